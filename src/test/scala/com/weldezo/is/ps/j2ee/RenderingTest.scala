/*
 * Drives the shared WebApp.default over HTTP to check image rendering sessions, layered-document
 * rendering, the empty layered request and failure statuses from the image engine. Each test sends
 * GET requests and checks the status, headers and decoded image size, or the request attributes
 * that WebApp records from Jetty's request log. All tests share one running application, so the
 * test that stops the image server restarts it in a finally block before its last check.
 */
package com.weldezo.is.ps.j2ee

import org.junit.Assert._
import org.junit.Test

/**
 * Image rendering and layered-document requests, and engine trouble, on the running web application.
 */
class RenderingTest {
  private val app = WebApp.default

  /** A request that names no session is served without one. */
  @Test def imageRenderingWithoutSession(): Unit = {
    val reply = app.get("/ir/render/acme/room?fmt=png")
    assertEquals(200, reply.status)
    assertEquals((80, 60), reply.size)
  }

  @Test def imageRenderingSessionRemembersItsVignette(): Unit = {
    // The second request names no catalog path, so its image can come only from what session s1
    // kept from the first request. Session s2 kept nothing and gets 403.
    assertEquals((40, 30), app.get("/ir/render/acme/room?session=s1&wid=40&fmt=png").size)
    assertEquals((20, 15), app.get("/ir/render/?session=s1&wid=20&fmt=png").size)
    assertEquals(403, app.get("/ir/render/?session=s2&fmt=png").status)
  }

  @Test def layeredDocumentRenderedByPablo(): Unit = {
    val reply = app.get("/is/layered/acme/flyer?wid=20&hei=10&fmt=png")
    assertEquals(200, reply.status)
    assertEquals("image/png", reply.headers("content-type"))
    assertEquals((20, 10), reply.size)
    // Pablo refuses a document without size: the catalog's error image answers
    assertEquals((48, 16), app.get("/is/layered/acme/flyer?fmt=png").size)
  }

  @Test def emptyLayeredDocumentRequestAnswersServerProperties(): Unit = {
    // The path has no query, so attributesOf looks it up under "/is/layered?null", which matches
    // the key the request log builds from a null query string.
    val reply = app.get("/is/layered")
    assertEquals(200, reply.status)
    assertTrue(reply.text, reply.text.contains("server.startTime="))
    assertEquals("SAFESERVERPROPS", app.attributesOf("/is/layered")("ReqType").toString)
  }

  @Test def stoppedImageServerAnswers503WithTheCommunicationSubtype(): Unit = {
    // stopIpp closes the image server the application talks to. restartIpp in the finally block
    // starts a new one on the same port and root, so later tests that share WebApp.default still
    // find it.
    app.stopIpp()
    try {
      val reply = app.get("/is/image/acme/shoe?wid=8")
      assertEquals(503, reply.status)
      assertEquals("Server temporarily unavailable", reply.text)
      val attributes = app.attributesOf("/is/image/acme/shoe?wid=8")
      assertTrue(attributes("CommunicationFailureImageServer").toString.startsWith("Url: /is/image/acme/shoe?wid=8"))
    } finally {
      app.restartIpp()
    }
    // After the restart the same request succeeds, so the outage does not stick to later requests.
    assertEquals(200, app.get("/is/image/acme/shoe?wid=8").status)
  }

  @Test def criticalEngineErrorAnswers500(): Unit = {
    val reply = app.get("/is/image/acme/broken")
    assertEquals(500, reply.status)
    assertEquals(3, app.attributesOf("/is/image/acme/broken")("ProcessingStatus"))
  }
}
