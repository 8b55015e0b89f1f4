/*
 * Builds XFLQueryProcessor over a proxy Catalog and checks the server request it rewrites from a
 * query string, the flags and fields it exposes, and the queries it refuses with
 * XFLServerResponseException. The catalog supplies jpeg quality, default size and the pixel limit,
 * which appear in the request when the query does not set them.
 */
package com.weldezo.is.xfl

import java.lang.reflect.{InvocationHandler, Method, Proxy}

import com.weldezo.is.provider.{JpegQualitySpec, TextResponseTypeEnum}
import com.weldezo.is.provider.catalog.Catalog
import com.weldezo.is.util.Size
import org.junit.Assert._
import org.junit.Test

object XFLQueryProcessorTest {
  /** A catalog with jpeg quality 70, max pix 2000x1500 and default pix 400x300. */
  def catalog: Catalog = Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[Catalog]), new InvocationHandler {
    def invoke(proxy: Any, method: Method, args: Array[AnyRef]): AnyRef = method.getName match {
      case "getJpegQuality" => JpegQualitySpec.jpegQualitySpec(70)
      case "getMaxPix" => Size.size(2000, 1500)
      case "getDefaultPix" => Size.size(400, 300)
      case "getRootId" => "acme"
      case other => throw new UnsupportedOperationException(other)
    }
  }).asInstanceOf[Catalog]

  /**
   * The second argument is the server-side path, which is why the expected server requests begin
   * with "/src".
   */
  def query(path: String, query: String) = new XFLQueryProcessor(path, "/src" + path, query, catalog, "http://localhost")
}

class XFLQueryProcessorTest {
  import XFLQueryProcessorTest._

  @Test def queryGivesOptionsIdentityAndServerRequest(): Unit = {
    val q = query("/acme/banner", "fmt=png&cache=off&req=exists,json&frame=[1-3,8]&loops=2&id=7&handler=cb1&" +
      "fxg$('t').font=Arial&fxg$('t').text=Hi&$who=x&shrink=on")
    // Modifiers come first, then the catalog defaults qlt=70, wid=400 and hei=300. The range
    // [1-3,8] expands to 1,2,3,8 with a trailing comma, and maxpix is written with three decimals.
    // The cache, req, id and handler parameters are not passed on.
    assertEquals("/src/acme/banner?&shrink=on&$who=x&fxg$('t').font=Arial&fxg$('t').text=Hi&qlt=70&wid=400&hei=300" +
      "&scl=-1.0&frame=1,2,3,8,&loops=2&maxpix=2000.000,1500.000&fmt=png", q.getFlamotionServerRequest)
    // getBytes repeats the same request without the "/src" prefix and keeps cache=off.
    assertEquals("/acme/banner?&shrink=on&$who=x&fxg$('t').font=Arial&fxg$('t').text=Hi&qlt=70&wid=400&hei=300" +
      "&scl=-1.0&frame=1,2,3,8,&loops=2&maxpix=2000.000,1500.000&fmt=png&cache=off", new String(q.getBytes))
    assertTrue(q.isExistsRequest && !q.getCacheOnClient && !q.getCacheOnServer && q.isHandlerValid)
    assertEquals(TextResponseTypeEnum.JSON, q.getRequestFormat)
    assertEquals(("7", "cb1", "[Arial]"), (q.getID, q.getHandler, q.getFontsInModifiers.toString))
    // A handler name containing a dot is not valid.
    assertFalse(query("/b", "handler=a.b").isHandlerValid)
    assertEquals("?", query("/", "req=validate").getFlamotionServerRequest)
    for (bad <- Seq("wid=x", "fmt=bmp", "frame=-2", "loops=z", "fxg$(t).text=x"))
      try { query("/b", bad); fail(bad) } catch { case e: XFLServerResponseException => }
  }

  @Test def frameStartStepEndWithEqualEndsAddsTheFrameOnce(): Unit =
    // In the start,step,end form, 3,1,3 lists frame 3 once.
    assertTrue(query("/b", "fmt=gif&frame=3,1,3").getFlamotionServerRequest.contains("&frame=3,&"))

  @Test def frameListRangeWithEqualEndsAddsTheFrame(): Unit =
    // The range [5-5] adds frame 5 once, and the list continues with 1.
    assertTrue(query("/b", "fmt=gif&frame=[5-5,1]").getFlamotionServerRequest.contains("&frame=5,1,&"))

  /**
   * The timeout stops the test instead of letting it hang if a frame loop near Int.MaxValue never
   * ends.
   */
  @Test(timeout = 20000) def frameRangesEndAtTheIntegerLimitAndRefuseMoreFramesThanATimelineHolds(): Unit = {
    // 2147483000 plus the step 1000 passes 2147483647, so only the start frame is listed.
    assertTrue(query("/b", "fmt=gif&frame=2147483000,1000,2147483647").getFlamotionServerRequest.contains("&frame=2147483000,&"))
    assertTrue(query("/b", "fmt=gif&frame=[2147483646-2147483647]").getFlamotionServerRequest.contains("&frame=2147483646,2147483647,&"))
    for (bad <- Seq("frame=[0-2000000000]", "frame=0,1,2000000000"))
      try { query("/b", bad); fail(bad) } catch { case e: XFLServerResponseException => }
  }

  @Test(expected = classOf[XFLServerResponseException]) def badQualityIsAnXFLError(): Unit =
    query("/b", "fmt=jpg&qlt=abc")
}
