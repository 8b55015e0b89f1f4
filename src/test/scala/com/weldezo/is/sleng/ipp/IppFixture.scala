package com.weldezo.is.sleng.ipp

import java.awt.color.{ColorSpace, ICC_Profile}
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetAddress
import java.nio.file.{Files, StandardOpenOption}
import java.util.Properties
import javax.imageio.metadata.IIOMetadataNode
import javax.imageio.{ImageIO, ImageTypeSpecifier}

import com.weldezo.is.stubs.ipp.IppStandInServer
import com.weldezo.is.util.PSDeploymentConfig
import org.junit.{After, Before}

/** Starts the IPP stand-in on a root folder of generated images and profiles, and a client on it. */
trait IppFixture {
  var root: File = _
  var standIn: IppStandInServer = _
  var connection: IppSimpleConnection = _
  var server: IppImageServer = _

  val host: String = InetAddress.getLoopbackAddress.getHostAddress

  @Before def startStandIn(): Unit = {
    root = Files.createTempDirectory("ipp").toFile
    // 40x30 RGBA at 150 dpi with an XMP packet, a gray 20x10 JPEG, a text file, two ICC profiles
    IppFixture.png(new File(root, "img/photo.png"), 40, 30, 150, 0xFFFF0000, "<x:xmpmeta>label</x:xmpmeta>")
    val gray = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_GRAY)
    ImageIO.write(gray, "jpeg", IppFixture.mkdirs(new File(root, "img/gray.jpg")))
    Files.write(IppFixture.mkdirs(new File(root, "img/notes.txt")).toPath, "no image".getBytes)
    IppFixture.profile(new File(root, "profiles/sRGB.icc"), ColorSpace.CS_sRGB)
    IppFixture.profile(new File(root, "profiles/gray.icc"), ColorSpace.CS_GRAY)
    val settings = new Properties()
    settings.setProperty(IppStandInServer.PORT_SETTING, "0")
    settings.setProperty(IppStandInServer.ROOT_SETTING, root.getPath)
    standIn = IppStandInServer.start(settings)
    connection = new IppSimpleConnection(host, standIn.getPort, 5000)
    server = new IppImageServer(connection, new PSDeploymentConfig(8080))
  }

  @After def stopStandIn(): Unit = {
    server.dispose()
    standIn.close()
  }

  def requests(prefix: String): Seq[String] = {
    import scala.collection.JavaConverters._
    standIn.getRequests.asScala.filter(_.startsWith(prefix))
  }
}

object IppFixture {
  /**
   * Sleng code: each instruction is its Op followed by its arguments, written as SlengCodeInterpreter reads
   * them (a Seq is a counted list, an Option a flag and the value, a Color its space, components and alpha).
   */
  def code(instructions: Seq[Any]*): Array[Byte] = {
    val bytes = new java.io.ByteArrayOutputStream
    val out = new java.io.DataOutputStream(bytes)
    def write(value: Any): Unit = value match {
      case e: Enum[_] => out.writeByte(e.ordinal)
      case s: String => out.writeUTF(s)
      case i: Int => out.writeInt(i)
      case d: Double => out.writeDouble(d)
      case f: Float => out.writeFloat(f)
      case b: Boolean => out.writeBoolean(b)
      case a: Array[Byte] => out.writeInt(a.length); out.write(a)
      case Some(v) => out.writeBoolean(true); write(v)
      case None => out.writeBoolean(false)
      case c: com.weldezo.is.sleng.Color =>
        write(c.getColorSpace)
        for (i <- 0 until c.getColorSpace.getComponentCount) write(c.getComp(i))
        write(c.getAlpha)
      case s: Seq[_] => out.writeInt(s.size); s.foreach(write)
    }
    instructions.foreach(_.foreach(write))
    bytes.toByteArray
  }

  def mkdirs(file: File): File = { file.getParentFile.mkdirs(); file }

  /** A PNG of one ARGB colour at a resolution, with text appended after the image data. */
  def png(file: File, width: Int, height: Int, dpi: Double, argb: Int, trailer: String): Unit = {
    val image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    for (x <- 0 until width; y <- 0 until height) image.setRGB(x, y, argb)
    val writer = ImageIO.getImageWritersByFormatName("png").next()
    val metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null)
    val tree = new IIOMetadataNode("javax_imageio_1.0")
    val dimension = new IIOMetadataNode("Dimension")
    for (name <- Seq("HorizontalPixelSize", "VerticalPixelSize")) {
      val node = new IIOMetadataNode(name)
      // the JDK's PNG writer takes this value as pixels per mm, and its reader reports mm per pixel
      node.setAttribute("value", (dpi / 25.4).toString)
      dimension.appendChild(node)
    }
    tree.appendChild(dimension)
    metadata.mergeTree("javax_imageio_1.0", tree)
    val out = ImageIO.createImageOutputStream(mkdirs(file))
    writer.setOutput(out)
    writer.write(new javax.imageio.IIOImage(image, null, metadata))
    out.close()
    Files.write(file.toPath, trailer.getBytes("UTF-8"), StandardOpenOption.APPEND)
  }

  def profile(file: File, colorSpace: Int): Unit =
    Files.write(mkdirs(file).toPath, ICC_Profile.getInstance(colorSpace).getData)
}
