/*
 * Checks the set (req=set) and multi-bitrate set (req=mbrset) answers of the running web
 * application. These are XML or JSONP bodies listing each item with its image size or bitrate, and
 * the manifests and playlists for video sets. The tests also check the error codes for unknown set
 * types and formats, and the server cache key. The helpers answer and failure wrap WebApp.get and
 * attributesOf; failure reads the IZoomException left in the request's Exception attribute. All
 * tests share WebApp.default, so cache entries carry over between requests.
 */
package com.weldezo.is.ps.provider.fvctx

import com.weldezo.is.ps.j2ee.WebApp
import com.weldezo.is.ps.provider.IZoomException
import org.junit.Assert._
import org.junit.Test

/**
 * Media set and multi-bitrate set requests to the running web application, for the sample catalog's
 * sets (images from the IPP stand-in: shoe 64x48, hat 40x40).
 */
class MediaSetRequestsTest {
  private val app = WebApp.default

  private def answer(pathAndQuery: String, contentType: String): String = {
    val reply = app.get(pathAndQuery)
    // Status and content type are compared as one pair with the body as the message, so the
    // server's text shows whenever either is wrong.
    assertEquals(reply.text, (200, contentType), (reply.status, reply.headers("content-type")))
    reply.text
  }

  private def failure(pathAndQuery: String): Int = {
    assertEquals(403, app.get(pathAndQuery).status)
    // attributesOf waits up to 2 s for the request-log entry under the same path and query. A
    // missing Exception attribute fails with NoSuchElementException from the Map.
    app.attributesOf(pathAndQuery)("Exception").asInstanceOf[IZoomException].getCode
  }

  private def assertContains(text: String, part: String): Unit = assertTrue(text, text.contains(part))

  @Test def setsAnswerTheirItemsWithTheImageSizes(): Unit = {
    val xml = "text/xml;charset=utf-8"
    // With locale=fr_FR and labelkey=title, the label is the French entry of the title userdata
    // (Chaussures), while userdata keeps all the localized values.
    val shoes = answer("/is/image/acme/shoes?req=set&locale=fr_FR&labelkey=title", xml)
    assertContains(shoes, """<set label="Chaussures" name="acme/shoes" type="img_set" userdata="title=Shoes^loc=fr^Chaussures" version="1">""" +
      """<item height="48" name="acme/shoe" swatch="acme/hat" type="img" width="64"/><item height="40" name="acme/hat" type="img" width="40"/></set>""")
    assertContains(answer("/is/image/acme/spin?req=set", xml), """type="spin" version="1"><item height="48" name="acme/shoe" type="img" width="64"/>""")
    assertContains(answer("/is/image/acme/brochure?req=set", xml), """type="ecat" version="1"><item height="48" name="acme/shoe"""")
    assertContains(answer("/is/image/acme/clips?req=set", xml),
      """type="video_set" version="1"><item bitrate="800000" name="acme/clip" type="video"/><item bitrate="1600000" name="acme/clip2" type="video"/>""")
    // With req=set,json plus handler and id, the JSON is wrapped as show(..., "7"). Nested sets
    // appear inline with their own items.
    val mixed = answer("/is/image/acme/mixed?req=set,json&handler=show&id=7&labelkey=title", "text/javascript;charset=UTF-8")
    assertTrue(mixed, mixed.startsWith("""show({"set":{"type":"media_set","name":"acme/mixed","version":1,"item":[""" +
      """{"type":"img_set","name":"acme/shoes","swatch":"acme/hat","label":"Shoes","""))
    assertContains(mixed, """{"type":"spin","name":"acme/spin","item":[{"type":"img","name":"acme/shoe","width":64,"height":48},""")
    assertContains(mixed, """{"type":"video_set","name":"acme/clips","item":[{"type":"video","name":"acme/clip","bitrate":800000},""")
    assertTrue(mixed, mixed.endsWith("""]}},"7");"""))
    assertEquals(IZoomException.UNKNOWN_SET_TYPE, failure("/is/image/acme/odd?req=set"))
  }

  @Test def multiBitrateSetsAnswerF4MByDefaultOrM3U8(): Unit = {
    assertContains(answer("/is/image/acme/clips?req=mbrset", "text/xml;charset=utf-8"),
      """<manifest><id>acme/clips</id><media bitrate="800000" href="/hds/acme/clip.mp4"/><media bitrate="1600000" href="/hds/acme/clip2.mp4"/></manifest>""")
    // fmt=m3u8 gives a plain-text playlist with one STREAM-INF entry per video, in the order the
    // set lists them.
    assertEquals("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n/hls/acme/clip.mp4\n#EXT-X-STREAM-INF:BANDWIDTH=1600000\n/hls/acme/clip2.mp4\n",
      answer("/is/image/acme/clips?req=mbrset&fmt=m3u8", "text/plain;charset=utf-8"))
    assertEquals(IZoomException.INVALID_MBR_SET_FORMAT, failure("/is/image/acme/clips?req=mbrset&fmt=png"))
  }

  @Test def cacheKeyIsADigestOfCatalogPathAndTheModifiersTheAnswerDependsOn(): Unit = {
    // Sends the request, then returns the CacheKey attribute and the CacheUse text recorded for
    // it.
    def cached(pathAndQuery: String) = {
      answer(pathAndQuery, if (pathAndQuery.contains("json")) "text/javascript;charset=UTF-8" else "text/xml;charset=utf-8")
      val attributes = app.attributesOf(pathAndQuery)
      (attributes("CacheKey"), attributes("CacheUse").toString)
    }
    val (key, use) = cached("/is/image/acme/spin?req=set&locale=de")
    // The key is 32 characters long, and the first request creates the cache entry.
    assertEquals((key.toString.length, "CREATED"), (32, use))
    // the cache setting and unknown modifiers are left out: the same key, and the answer comes from the server cache
    assertEquals((key, "USED"), cached("/is/image/acme/spin?req=set&locale=de&cache=on&nosuch=1"))
    // Each of these changes the key: a different locale, JSON output, an added $v modifier,
    // another catalog path or the mbrset request type.
    for (other <- Seq("/is/image/acme/spin?req=set&locale=fr", "/is/image/acme/spin?req=set,json&locale=de",
                      "/is/image/acme/spin?req=set&locale=de&$v=1", "/is/image/acme/brochure?req=set&locale=de", "/is/image/acme/spin?req=mbrset&locale=de"))
      assertNotEquals(other, key, cached(other)._1)
  }
}
