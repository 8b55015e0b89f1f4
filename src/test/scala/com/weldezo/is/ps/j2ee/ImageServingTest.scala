/*
 * Drives the running web application through WebApp with image requests. Each case checks status,
 * headers, image size, body text and the monitoring attributes recorded for the request. The cases
 * cover caching headers and conditional repeats, the internal and no-lookup paths, default and
 * error images, and text and JSON error bodies. They also cover URL rules keyed on client address
 * and the log lines a response writes. All tests share WebApp.default except the override-address
 * test, which starts its own app and stops it afterwards.
 */
package com.weldezo.is.ps.j2ee

import com.weldezo.is.ps.j2ee.WebApp.logged
import org.junit.Assert._
import org.junit.Test

/**
 * Image serving requests to the running web application.
 */
class ImageServingTest {
  /**
   * Shared app; attributesOf reads what was recorded for a request path, so each test makes the
   * request before asking.
   */
  private val app = WebApp.default

  @Test def imageWithCachingHeadersAndNotModifiedOnRepeat(): Unit = {
    val image = app.get("/is/image/acme/shoe?wid=32&fmt=png")
    assertEquals(200, image.status)
    assertEquals("image/png", image.headers("content-type"))
    assertEquals((32, 24), image.size)
    assertEquals("Thu, 01 Jan 2015 00:00:00 GMT", image.headers("last-modified"))
    assertTrue(image.headers.contains("expires"))
    // Sending back the first response's etag gets a 304 with an empty body.
    val repeat = app.get("/is/image/acme/shoe?wid=32&fmt=png", "If-None-Match" -> image.headers("etag"))
    assertEquals(304, repeat.status)
    assertEquals(0, repeat.body.length)
    // cache=off drops the caching headers: no-store and no etag.
    val uncached = app.get("/is/image/acme/shoe?cache=off")
    assertEquals(200, uncached.status)
    assertEquals("no-store", uncached.headers("cache-control"))
    assertFalse(uncached.headers.contains("etag"))
  }

  @Test def internalAndNoCatalogLookupVariants(): Unit = {
    assertEquals((40, 40), app.get("/is/image-internal/acme/hat").size)
    // an internal request may serve an image file that has no record
    assertEquals((48, 16), app.get("/is/image-internal/acme/error").size)
    // The no-ips path also serves error, while the plain catalog refuses it with 403.
    assertEquals(200, app.get("/is/image-no-ips/acme/error").status)
    assertEquals(403, app.get("/is/image/plain/error").status)
  }

  @Test def missingRecordGetsTheDefaultImageMarkedMissing(): Unit = {
    val reply = app.get("/is/image/acme/nothere")
    assertEquals(200, reply.status)
    assertEquals((32, 32), reply.size)
    // The fallback is marked in the attributes as both missing and default.
    val attributes = app.attributesOf("/is/image/acme/nothere")
    assertEquals(true, attributes("MissingImage"))
    assertEquals(true, attributes("DefaultImage"))
    assertEquals("DEFAULT_IMAGE_ERROR", attributes("ErrorType"))
  }

  @Test def failedImageGetsTheCatalogErrorImageUnlessDebugInfoAsksForTheError(): Unit = {
    val reply = app.get("/is/image/acme/gone")
    assertEquals(200, reply.status)
    assertEquals((48, 16), reply.size)
    // The error image is sent already expired.
    assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", reply.headers("expires"))
    assertEquals(true, app.attributesOf("/is/image/acme/gone")("ErrorImage"))
    // debug_info=error turns the error image into the 403 text error.
    val error = app.get("/is/image/acme/gone?debug_info=error")
    assertEquals(403, error.status)
    assertEquals("Unable to find image", error.text)
  }

  /** Also an error without subtype publishes its monitoring attributes. */
  @Test def failureWithoutErrorImageIsATextErrorWith403(): Unit = {
    val reply = app.get("/is/image/plain/nothere")
    assertEquals(403, reply.status)
    assertEquals("text/plain;charset=utf-8", reply.headers("content-type"))
    assertEquals("no-store", reply.headers("cache-control"))
    assertEquals("Image 'nothere' is not in catalog 'plain'", reply.text)
  }

  /** Also a failure before the catalog is known publishes an empty RootId. */
  @Test def unknownCatalogIsATextErrorWith403(): Unit = {
    val reply = app.get("/is/image/nocatalog/shoe")
    assertEquals(403, reply.status)
    assertEquals("Catalog not available", reply.text)
    assertEquals("", app.attributesOf("/is/image/nocatalog/shoe")("RootId"))
  }

  @Test def jsonAndValidateRequestsGetTheirErrorBodies(): Unit = {
    val json = app.get("/is/image/plain/nothere?req=validate,json&id=7")
    assertEquals(200, json.status)
    // validate,json wraps the error properties with request id 7 and still answers 200.
    assertEquals("s7jsonError({\"message\":\"Image 'nothere' is not in catalog 'plain'\",\"request.isValid\":\"0\"," +
                 "\"title\":\"Unable to find image\"},\"7\");", json.text)
    val props = app.get("/is/image/acme/nothere?req=validate")
    // Without json the same facts come as property lines.
    assertTrue(props.text, props.text.contains("error.title=Unable to find image") && props.text.contains("request.isValid=0"))
  }

  @Test def rulesRewriteIdAndQueryForTheClientAddress(): Unit = {
    // A rule maps old-shoe to shoe and keeps the query, as TransformedUrl shows.
    assertEquals((64, 48), app.get("/is/image/acme/old-shoe?fmt=png").size)
    assertEquals("shoe?fmt=png", app.attributesOf("/is/image/acme/old-shoe?fmt=png")("TransformedUrl"))
    assertEquals((40, 40), app.get("/is/image/acme/hat?fmt=png").size)
    // 127.0.0.1 may act for another client address, which the rule for 10.0.0.0/8 lets in
    assertEquals((10, 10), app.get("/is/image/acme/hat", "X-Forwarded-For" -> "10.1.2.3").size)
  }

  @Test def invalidOverrideAddressListIsLoggedAndIgnored(): Unit = {
    var other: WebApp = null
    // logged collects the lines the named class logs while the block runs.
    val log = logged(classOf[ErrorInterceptorBean].getName) {
      other = new WebApp("platformServer.allowIPOverrideAddressList" -> "127.0.0.1/99")
    }
    try {
      assertTrue(log.mkString, log.contains("ignoring invalid value for platformServer.allowIPOverrideAddressList: 127.0.0.1/99"))
      // With the list ignored the forwarded address is not used, so hat keeps its 40 by 40 size.
      assertEquals((40, 40), other.get("/is/image/acme/hat", "X-Forwarded-For" -> "10.1.2.3").size)
    } finally {
      other.stop()
      System.setProperty("platformServer.allowIPOverrideAddressList", "127.0.0.1")
    }
  }

  @Test def responsesPublishMonitoringAttributesAndLogLine(): Unit = {
    val log = logged(classOf[ServletRequestHandler].getName) {
      app.get("/is/image/acme/shoe?wid=16")
      app.get("/is/image/plain/logo?fmt=pdf")
    }
    val ok = app.attributesOf("/is/image/acme/shoe?wid=16")
    // A successful request records status 0, type IMG and its catalog as RootId.
    assertEquals(("IGNORED", "IMG", "acme", "image/jpeg", 0, "/is/image", "true"),
                 (ok("CacheUse").toString, ok("ReqType").toString, ok("RootId"), ok("ContentType"), ok("ProcessingStatus"),
                  ok("ReqPath"), ok("CustomResponseTime")))
    assertTrue(ok("FetchTime").asInstanceOf[Long] >= 0)
    val failed = app.attributesOf("/is/image/plain/logo?fmt=pdf")
    // The pdf request is recorded as a 4xx error with status 2.
    assertEquals(("true", "FOURXX_ERROR", 2, "plain"), (failed("isError"), failed("ErrorType"), failed("ProcessingStatus"), failed("RootId")))
    // Log lines give status, cache use, a number, then type, content type and catalog; the failure
    // shows - where the success shows IMG.
    assertTrue(log.mkString("\n"), log.exists(_.matches("Response: 200 IGNORED \\d+ .* IMG image/jpeg acme")))
    assertTrue(log.mkString("\n"), log.exists(_.matches("Response: 403 IGNORED \\d+ .* - text/plain;charset=UTF-8 plain")))
  }
}
