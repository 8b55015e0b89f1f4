/*
 * Tests IppSimpleConnection and IppImageServer against the server that IppFixture starts on a
 * temporary root. The root holds a red 40x30 photo.png at 150 dpi with an XMP packet, gray.jpg,
 * notes.txt and two ICC profiles. The tests cover error replies turned into exceptions, dropped
 * and refused connections, server and image properties, version keys, profile lookup and
 * resolution, image validity, the save cycle, pixel reads and missing property flags. requests()
 * filters the requests the server has received by prefix, so tests can count calls.
 */
package com.weldezo.is.sleng.ipp

import java.awt.Rectangle
import java.io.{DataInputStream, File}
import java.net.ServerSocket
import java.util.Collections
import javax.imageio.ImageIO

import com.weldezo.is.ipp.messages._
import com.weldezo.is.sleng.{Anchor, ColorProfileInfo, ColorSpaceEnum, ImageAccessException, ImageInfo}
import org.junit.Assert._
import org.junit.Test

class IppImageServerTest extends IppFixture {

  @Test def connectionHandsShakesAnswersAndTurnsErrorsIntoExceptions(): Unit = {
    assertTrue(connection.send(new ReqServerFundamentals(0, 0)).isInstanceOf[ResServerFundamentals])
    // an error reply becomes its exception, and the connection stays usable
    try { connection.send(new ReqImageProps(0, new IppImageAnchorFileName("img/none.png", 65537), 0)); fail() }
    catch { case e: IppFileNotFoundException => assertEquals(IppAccessExceptionFactory.FILE_NOT_FOUND, e.getCode) }
    // A file that exists but is not an image gives IppBadImageAnchorException carrying the path it
    // resolved to.
    try { connection.send(new ReqImageProps(0, new IppImageAnchorFileName("img/notes.txt", 65537), 0)); fail() }
    catch { case e: IppBadImageAnchorException => assertTrue(e.getResolvedPath.endsWith("notes.txt")) }
    assertFalse(connection.isClosed)
    assertTrue(connection.send(new ReqImageViewProps(0, openPhoto().getViewId, 0)).isInstanceOf[ResImageViewProps])
    // Every send above goes over the one fixture connection, so the handshake went out once.
    assertEquals(1, requests("ReqClientConnect").size)

    // a server that drops the connection after the handshake
    val dropping = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress)
    new Thread(new Runnable {
      def run(): Unit = {
        // Accepts one client and reads its request header and its body, whose length is the int at
        // header offset 12. It answers with a ResClientConnect that echoes the int at offset 4,
        // then reads the next header and closes.
        val socket = dropping.accept()
        val in = new DataInputStream(socket.getInputStream)
        val header = new Array[Byte](Ipp.HEADER_SIZE)
        in.readFully(header)
        in.readFully(new Array[Byte](Ipp.UnstuffInt(header, 12)))
        val body = Ipp.encode(Array[AnyRef](Int.box(7)))
        socket.getOutputStream.write(Ipp.header(0, Ipp.UnstuffInt(header, 4),
          MessageHandler.messageId(classOf[ResClientConnect]), body.length, 0L, 0L) ++ body)
        in.readFully(header)
        socket.close()
      }
    }).start()
    val doomed = new IppSimpleConnection(host, dropping.getLocalPort, 5000)
    // The handshake succeeds, but the first real request finds the socket closed. This gives
    // IppConnectionException with code 0, and the connection marks itself closed.
    try { doomed.send(new ReqServerFundamentals(0, 0)); fail() }
    catch { case e: IppConnectionException => assertEquals(0, e.getCode) }
    assertTrue(doomed.isClosed)
    dropping.close()
    // With the listening socket closed, the constructor itself fails, with code 2.
    try { new IppSimpleConnection(host, dropping.getLocalPort, 5000); fail() }
    catch { case e: IppConnectionException =>
      assertEquals(2, e.getCode)
      assertTrue(e.getMessage.contains("Unable to connect to ImageServer"))
    }
  }

  @Test def serverProps(): Unit = {
    val props = server.getServerProps
    assertEquals("IPP stand-in", props.getProperty("version"))
    assertEquals(System.getProperty("os.name"), props.getProperty("osName"))
    assertEquals("false", props.getProperty("irAvailable"))
    assertNotNull(props.getProperty("startTime"))
  }

  @Test def imagePropsVersionAndTimes(): Unit = {
    val file = new File(root, "img/photo.png")
    val info = server.getImageProps(new Anchor("img/photo.png", false))
    assertEquals(new java.awt.Dimension(40, 30), info.getSize)
    assertEquals(150.0, info.getXDpi, 0.01)
    assertEquals("png", info.getFormat)
    assertTrue(info.hasAlpha)
    // The reported file size equals the file length, which includes the XMP text appended after
    // the image data.
    assertEquals(file.length.toInt, info.getFileSize)
    assertEquals(ColorSpaceEnum.RGB, info.getProfileInfo.getColorSpace)
    assertFalse(info.hasEmbeddedProfile)
    assertTrue(info.hasEmbeddedXmpData)
    assertFalse(info.hasEmbeddedPhotoshopPaths)
    assertTrue(info.getPhotoshopPathnames.isEmpty)
    assertEquals(file.lastModified, info.getFileLastModified)
    assertNull(info.getVignetteProps.getType)
    // Opening with the flag set gives a vignette named after the file; without it the vignette has
    // no type.
    assertEquals("photo.png", server.getImageProps(new Anchor("img/photo.png", true)).getVignetteProps.getName)

    val anchor = new Anchor("img/photo.png", false)
    // The version key stays the same while the file is unchanged and differs once its modification
    // time moves back a minute.
    val key = server.getAnchorVersion(anchor)
    assertArrayEquals(key, server.getAnchorVersion(anchor))
    assertTrue(file.setLastModified(file.lastModified - 60000))
    assertFalse(java.util.Arrays.equals(key, server.getAnchorVersion(anchor)))
    assertEquals(file.lastModified, server.getAnchorTimes(anchor).getModified)
  }

  @Test def profileLookupAndResolution(): Unit = {
    val srgb = server.getProfileInfo("profiles/sRGB.icc")
    assertEquals(ColorSpaceEnum.RGB, srgb.getColorSpace)
    assertTrue(srgb.getDescription, srgb.getDescription.contains("sRGB"))
    assertEquals("profiles/sRGB.icc", srgb.getFilePath)
    assertEquals(ColorSpaceEnum.GRAY, server.getProfileInfo("profiles/gray.icc").getColorSpace)
    try { server.getProfileInfo("profiles/none.icc"); fail() }
    catch { case e: IppAccessException => assertEquals(IppAccessExceptionFactory.PROFILE_NOT_FOUND, e.getCode) }

    // Builds an ImageInfo whose RGB profile is marked embedded or not and carries the given
    // digest.
    def info(embedded: Boolean, digest: String) = {
      val builder = new ImageInfo.Builder
      builder.setHasEmbeddedProfile(embedded)
      builder.setProfileInfo(new ColorProfileInfo(ColorSpaceEnum.RGB, null, digest, embedded))
      builder.getResult
    }
    val embedded = info(embedded = true, "a")
    // An embedded profile wins over the default. Without one, the default is returned, or null
    // when there is no default. A non-embedded profile with digest "other" against srgb is
    // rejected as a conflict.
    assertSame(embedded.getProfileInfo, server.resolveProfile(embedded, srgb))
    assertSame(srgb, server.resolveProfile(info(embedded = false, null), srgb))
    assertNull(server.resolveProfile(info(embedded = false, null), null))
    try { server.resolveProfile(info(embedded = false, "other"), srgb); fail() }
    catch { case e: IllegalArgumentException => assertTrue(e.getMessage.contains("conflict")) }
  }

  @Test def imageValidity(): Unit = {
    assertTrue(server.isImageValid("img/photo.png"))
    assertTrue(server.isImageValid("img/gray.jpg"))
    assertFalse(server.isImageValid("img/none.png"))
    assertFalse(server.isImageValid("img/notes.txt"))
    // Two destroy requests were made, one for each of the two valid images.
    assertEquals(2, requests("ReqImageViewDestroy").size)
  }

  @Test def saveFollowedToTheEndPixelsAndXmp(): Unit = {
    val access = openPhoto()
    val id = server.saveInit(access, "out/saved.png")
    // The first progress poll reports processing and the next reports done, with 1200 pixels in
    // total (40 x 30).
    assertEquals("processing", server.saveProgress(id).get("status"))
    val done = server.saveProgress(id)
    assertEquals("done", done.get("status"))
    assertEquals("100", done.get("progress"))
    assertEquals("1200", done.get("pixelsTotal"))
    assertFalse(done.containsKey("failure"))
    val saved = ImageIO.read(new File(root, "out/saved.png"))
    assertEquals((40, 30), (saved.getWidth, saved.getHeight))
    assertEquals(0xFF0000, saved.getRGB(3, 3) & 0xFFFFFF)
    server.saveRelease(id)
    // After saveRelease the id is no longer known to the server.
    try { server.saveProgress(id); fail() } catch { case e: IppAccessException => }

    val canceled = server.saveInit(access, "out/canceled.png")
    server.saveCancel(canceled)
    assertEquals("canceled", server.saveProgress(canceled).get("status"))
    assertFalse(new File(root, "out/canceled.png").exists)
    // An id that is not base16 fails with ImageAccessException code 11.
    try { server.saveCancel("not base16"); fail() } catch { case e: ImageAccessException => assertEquals(11, e.getCode) }

    val pixels = server.getPixels(access, new Rectangle(0, 0, 2, 1), 1.0)
    // The two red pixels come back as four bytes each: 255, 0, 0, 255.
    assertEquals(Seq(255, 0, 0, 255, 255, 0, 0, 255), pixels.toSeq.map(_ & 0xFF))
    assertEquals("<x:xmpmeta>label</x:xmpmeta>", server.getEmbeddedXmpData(access.getViewId, 0))
  }

  /** A view without the embedded flags reads as not embedded instead of failing. */
  @Test def missingFlagsReadAsFalse(): Unit = {
    val props = new java.util.EnumMap[IppPropEnum, AnyRef](classOf[IppPropEnum])
    // Only the pixel type is set, so the embedded-profile flag is absent and reads as false.
    props.put(IppPropEnum.IMAGE_PIXEL_TYPE, Int.box(IppColorSpaceMap.slengToPixelType(ColorSpaceEnum.GRAY)))
    assertFalse(server.getProfileInfo(props).isEmbedded)
    assertFalse(server.hasEmbeddedPhotoshopPaths(Collections.emptyMap()))
    assertFalse(server.hasEmbeddedXmpData(Collections.emptyMap()))
  }

  private def openPhoto(): IppImageAccess = server.openImage("img/photo.png", false)
}
