/*
 * Checks how ImageAnchorFactory maps paths to IPP image anchors and profile requests, using the
 * server that IppFixture starts. Storage-prefixed paths become S3 or random-access URL anchors.
 * jcr-storage paths need credentials bound by withJcrCredentials, either a user:name key with a
 * password or a header name with its value. Profile paths are looked up by file or by URI, and S3
 * profile paths are rejected.
 */
package com.weldezo.is.sleng.ipp

import com.weldezo.is.ipp.messages._
import com.weldezo.is.sleng.{ColorConvertOptions, ColorSpaceEnum, RenderIntentEnum}
import org.junit.Assert._
import org.junit.Test

class ImageAnchorFactoryTest extends IppFixture {
  private val options = new ColorConvertOptions(RenderIntentEnum.PERCEPTUAL, true, false)

  @Test def anchorsProfilesAndProfileRequests(): Unit = {
    import ImageAnchorFactory._
    assertEquals(new IppImageAnchorS3File("sc-storage://bucket/a.jpg"), toIppImageAnchor("./sc-storage:/bucket/a.jpg", false))
    assertEquals(new IppImageAnchorFileName("img/a.jpg", 65538), toIppImageAnchor("img/a.jpg", true))
    // With no credentials bound, a jcr-storage path fails with IllegalStateException.
    try { toIppImageAnchor("/jcr-storage:/host%3A4502/a/b.jpg", false); fail() }
    catch { case e: IllegalStateException => }
    withJcrCredentials("user:bob", "pw") {
      // %3A in the path decodes to the port colon. A user: key supplies the user and password and
      // no headers.
      assertEquals(new IppImageAnchorRandomAccessUrl("host:4502/a/b.jpg", "bob", "pw", Array(), Array(), 65537),
        toIppImageAnchor("/jcr-storage:/host%3A4502/a/b.jpg", false))
    }
    withJcrCredentials("X-Token", "t1") {
      // Any other key is sent as a header, with an empty user and password.
      assertEquals(new IppImageAnchorRandomAccessUrl("host/a.jpg", "", "", Array("X-Token"), Array("t1"), 65537),
        toIppImageAnchor("/jcr-storage:/host/a.jpg", false))
      // the binding is nested and restored
      withJcrCredentials("user:ann", "pw2") {
        assertEquals("ann", toIppImageAnchor("/jcr-storage:/host/a.jpg", false).asInstanceOf[IppImageAnchorRandomAccessUrl].user)
      }
      assertEquals("", toIppImageAnchor("/jcr-storage:/host/a.jpg", false).asInstanceOf[IppImageAnchorRandomAccessUrl].user)
    }

    // profile lookups go out as file or URI requests; the info keeps the path asked for
    IppFixture.profile(new java.io.File(root, "http/host/p.icc"), java.awt.color.ColorSpace.CS_GRAY)
    val byUri = withJcrCredentials("user:bob", "pw") { getProfileInfo("http://host/p.icc", connection) }
    assertEquals(ColorSpaceEnum.GRAY, byUri.getColorSpace)
    assertEquals("http://host/p.icc", byUri.getFilePath)
    // The URI request carries the bound user and password, and exactly one such request reached
    // the server.
    assertEquals(1, requests("ReqColorProfileInfoUri[IppUri(http://host/p.icc, bob, pw").size)
    assertEquals(ColorSpaceEnum.RGB, getProfileInfo("profiles/sRGB.icc", connection).getColorSpace)
    try { getProfileInfo("./sc-storage:/p.icc", connection); fail() } catch { case e: IllegalArgumentException => }

    // conversion and association requests
    assertEquals("ReqImageOpCMS(4, 65537, 196609, true, false, a.icc, b.icc)", getImageOpCMS(4, options, "a.icc", "b.icc").toString)
    withJcrCredentials("user:bob", "pw") {
      // A URI in either profile path makes the URI variant of the conversion and association
      // requests.
      assertTrue(getImageOpCMS(4, options, "", "http://host/p.icc").isInstanceOf[ReqImageOpCMSUri])
      assertTrue(associateProfileReq("http://host/p.icc", 4).isInstanceOf[ReqImageOpAssociateProfileUri])
    }
    assertEquals("ReqImageOpAssociateProfile(4, a.icc)", associateProfileReq("a.icc", 4).toString)
  }

  /** An S3 profile path is an illegal argument, as in the other profile requests. */
  @Test def s3ProfilesAreIllegalArguments(): Unit = {
    for ((src, dst) <- Seq(("./sc-storage:/a.icc", "b.icc"), ("a.icc", "./sc-storage:/b.icc"))) {
      try { ImageAnchorFactory.getImageOpCMS(4, options, src, dst); fail() }
      catch { case e: IllegalArgumentException => assertTrue(e.getMessage.contains("S3")) }
    }
  }
}
