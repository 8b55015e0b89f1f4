package com.weldezo.is.photoshop

import java.io.ByteArrayInputStream
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.util.{Arrays, LinkedHashMap}
import javax.imageio.ImageIO

import com.weldezo.is.photoshop.pablo.PabloServer
import com.weldezo.is.provider.{CacheSpec, FmtSpec}
import com.weldezo.is.provider.catalog.{Catalog, ObjectRecord}
import com.weldezo.is.ps.provider.util.{CatalogCachingPolicy, ExpirationPolicy}
import com.weldezo.is.sleng.{CacheEnum, FontId, FontSpec, ResponseFormatEnum}
import com.weldezo.is.stubs.pablo.PabloStandIn
import com.weldezo.is.util.MimeTypeEnum
import com.weldezo.is.util.callbacks.Option.some
import org.junit.Assert._
import org.junit.Test

class UtilTest {
  private def request(format: ResponseFormatEnum) = {
    val result = new PhotoshopRequest
    result.setFormat(some(new FmtSpec(format)))
    result
  }

  private def record(catalogBasedValidation: Boolean) = new ObjectRecord {
    // The proxy answers only these two methods; a call to any other method finds no case and
    // throws a MatchError.
    val catalog = Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[Catalog]), new InvocationHandler {
      def invoke(proxy: Any, method: Method, args: Array[AnyRef]): AnyRef = method.getName match {
        case "getCatalogBasedValidation" => Boolean.box(catalogBasedValidation)
        case "getExpiration" => Long.box(3600000L)
      }
    }).asInstanceOf[Catalog]
    def getCatalog = catalog
    def getLastModified = 1234L
    def getName = "doc"
    def getFields = java.util.Collections.emptyMap[String, String]
  }

  @Test def rendersTheCommandThroughAPabloServer(): Unit = {
    val standIn = new PabloStandIn(0)
    try {
      val server = new PabloServer(standIn.getAddress)
      // wid and hei size the rendered PNG to 40 by 30.
      val png = Util.getRequester("layer=0&wid=40&hei=30", "", request(ResponseFormatEnum.PNG), server).getPixels(CacheEnum.ON)
      val image = ImageIO.read(new ByteArrayInputStream(png))
      assertEquals((40, 30), (image.getWidth, image.getHeight))
      // Without wid and hei the test expects rendering to fail with RENDERING_FAILED.
      val unsized = Util.getRequester("layer=0", "", request(ResponseFormatEnum.JPEG), server)
      try {
        unsized.getPixels(CacheEnum.ON)
        fail()
      } catch {
        case e: PhotoshopException => assertEquals(PhotoshopException.RENDERING_FAILED, e.getCode)
      }
    } finally standIn.close()
  }

  @Test def mapsFormatsAndPicksTheCachingPolicy(): Unit = {
    // PJPEG is served under the plain JPEG type.
    assertEquals(MimeTypeEnum.IMAGE_JPEG, Util.getMimeType(ResponseFormatEnum.PJPEG))
    assertEquals(MimeTypeEnum.APPLICATION_PHOTOSHOP, Util.getMimeType(ResponseFormatEnum.PSD))
    val validated = request(ResponseFormatEnum.PNG)
    validated.setRecord(some(record(true)))
    // With validation on and no cache spec set, the policy takes CacheEnum.ON and the record's
    // lastModified 1234.
    val policy = Util.getCachingPolicy(validated).asInstanceOf[CatalogCachingPolicy]
    assertEquals((CacheEnum.ON, 1234L), (policy.cacheUse, policy.timeStamp))
    val expiring = request(ResponseFormatEnum.PNG)
    expiring.setRecord(some(record(false)))
    // The OFF cache spec carries into the expiration policy, along with the catalog's 3600000
    // expiration.
    expiring.setCache(some(new CacheSpec(CacheEnum.OFF)))
    val expiration = Util.getCachingPolicy(expiring).asInstanceOf[ExpirationPolicy]
    assertEquals((CacheEnum.OFF, 3600000L), (expiration.cacheUse, expiration.timeToLive))
  }

  @Test def convertsPostScriptNamesToFontPaths(): Unit = {
    val fonts = new LinkedHashMap[FontId, FontSpec]
    fonts.put(FontId.createFontId("Arial", false, false), new FontSpec("fonts/arial.ttf"))
    fonts.put(FontId.createPostScriptFontId("ArialMT"), new FontSpec("fonts/arial.ttf"))
    fonts.put(FontId.createPostScriptFontId("Verdana"), new FontSpec("fonts/verdana.ttf"))
    // Nope has no entry and is dropped; arial comes before verdana though Verdana was asked for
    // first, matching the map's insertion order.
    assertEquals(Arrays.asList("fonts/arial.ttf", "fonts/verdana.ttf"), Util.convertPostScripNamesToPaths(Arrays.asList("Verdana", "Nope", "ArialMT"), fonts))
  }
}
