/*
 * Sends GET requests to the running web application from WebApp.default and checks the status,
 * content type and body of XFL replies: a rendered PNG and SWF, the validate answer, and 403 or
 * message replies for a bad parameter, an unknown record and a broken posted XFL.
 */
package com.weldezo.is.xfl

import com.weldezo.is.ps.j2ee.WebApp
import org.junit.Assert._
import org.junit.Test

/**
 * XFL requests to the running web application (the sample FLA record acme/banner, 300x100, rendered
 * by the XFL stand-in).
 */
class XFLWebTest {
  private val app = WebApp.default

  @Test def xflRequestAnswersTheRenderedOutput(): Unit = {
    val png = app.get("/is/xfl/acme/banner?fmt=png&wid=60&$headline=Sale")
    assertEquals(200, png.status)
    assertEquals("image/png", png.headers("content-type"))
    // A width of 60 on the 300x100 record scales the height to 20.
    assertEquals((60, 20), png.size)
    val swf = app.get("/is/xfl/acme/banner")
    // An uncompressed SWF file starts with the bytes FWS.
    assertEquals(("application/x-shockwave-flash", "FWS"), (swf.headers("content-type"), new String(swf.body.take(3), "US-ASCII")))
  }

  @Test def validateBadAndUnknownRequests(): Unit = {
    assertEquals((200, "VALID"), (app.get("/is/xfl/acme/banner?req=validate").status, app.get("/is/xfl/acme/banner?req=validate").text))
    val bad = app.get("/is/xfl/acme/banner?fmt=png&qlt=high")
    // An unparsable qlt gives 403 with a plain-text message.
    assertEquals((403, "Invalid qlt"), (bad.status, bad.text))
    assertTrue(bad.headers("content-type").startsWith("text/plain"))
    val unknown = app.get("/is/xfl/acme/nothing?fmt=png")
    assertEquals(403, unknown.status)
    assertTrue(unknown.text, unknown.text.contains("nothing"))
    val invalid = app.get("/is/xfl/acme/banner?req=validate&s7xfl=%3Cbroken")
    // A broken posted XFL is still answered with 200, and the text reports the problem.
    assertEquals(200, invalid.status)
    assertTrue(invalid.text, invalid.text.startsWith("Invalid XFL of banner"))
  }
}
