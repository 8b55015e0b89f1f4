/*
 * Tests the sleng-to-IPP engine by building byte programs with IppFixture.code, running them
 * through the fixture's server, and checking the returned image access along with the IPP requests
 * the fixture recorded. Each test reads that request log through requests(prefix), or through one,
 * which insists on exactly one match. Sizes are worked from the 40x30 image that photo opens. The
 * last test swaps in a connection that answers two request kinds with canned replies and passes
 * every other request through to the fixture's connection.
 */
package com.weldezo.is.sleng.ipp

import java.awt.Rectangle
import java.util.Arrays.asList

import com.weldezo.is.ipp.messages._
import com.weldezo.is.sleng.SlengCodeInterpreter.Op._
import com.weldezo.is.sleng._
import com.weldezo.is.sleng.ir.RenderMaskEnum
import com.weldezo.is.util.{Rect, Size, SizeInt}
import org.junit.Assert._
import org.junit.Test

import IppFixture.code
import scala.collection.JavaConverters._

class SlengEngineTest extends IppFixture {
  /**
   * Minimal FXG server stub; it only supplies a version string, which is all these programs need
   * from it.
   */
  private val fxg = new FXGServer { def getVersion = "fxg 1" }
  private val red = Color.color(ColorSpaceEnum.RGB, Array(1f, 0f, 0f), 1f)
  /**
   * Program step that opens the sample image; later asserts treat it as 40x30.
   */
  private val photo = Seq(OPEN_IMAGE, "img/photo.png", false)

  /**
   * Uses caching unless a test passes CacheEnum.OFF, and casts so tests can read IPP-specific
   * state such as getStateId.
   */
  private def render(code: Array[Byte], cache: CacheEnum = CacheEnum.ON): IppImageAccess =
    server.getImageAccess(fxg, cache, code).asInstanceOf[IppImageAccess]

  /**
   * Fails, naming the prefix, unless exactly one recorded request matches it, then returns that
   * request's text for further checks.
   */
  private def one(prefix: String): String = {
    val found = requests(prefix)
    assertEquals(prefix, 1, found.size)
    found.head
  }

  @Test def opensImageSolidSvgAndFxgLayersAndHandsOutFactories(): Unit = {
    assertEquals(new SizeInt(40, 30), render(code(photo)).getSize)
    val solid = render(code(Seq(OPEN_SOLID, 8, 6, red, Some("profiles/sRGB.icc"))))
    assertEquals(new SizeInt(8, 6), solid.getSize)
    assertTrue(solid.getProfileInfo.getDescription.contains("sRGB"))
    one("ReqImageViewCreate[IppImageAnchorSolid(8, 6, IppPixel(131074, [255, 0, 0, 255]))")
    assertEquals(new SizeInt(12, 9), render(code(Seq(OPEN_SVG, 12, 9, "logo", "<svg/>".getBytes, 2.0, 2.0))).getSize)
    one("ReqImageViewCreate[IppImageAnchorSvg(12, 9, logo@2.0:2.0)")
    assertEquals(new SizeInt(5, 4), render(code(Seq(OPEN_FXG, "cards/a.fxg", "v1", 5, 4, ColorSpaceEnum.CMYK))).getSize)
    assertTrue(one("ReqImageViewCreate[IppImageAnchorFxg(5, 4, 131075, ").contains(":8080/is/agm/cards/a.fxg?v1"))
    // one-layer programs leave no intermediate view to destroy
    assertEquals(0, requests("ReqImageViewDestroy").size)

    // Through the RECT factory, a 2x scale of the 40x30 photo gives 80x60.
    val scaled = code(photo, Seq(SCALE, 2.0, 2.0, ResamplingModeEnum.BILINEAR, 0.0))
    val rect = server.getImageAccess(server.getLayerFactory(LayerFactoryTypeEnum.RECT, true), fxg, CacheEnum.ON, scaled)
    assertEquals(new SizeInt(80, 60), rect.getSize)
    assertTrue(server.getLayerFactory(LayerFactoryTypeEnum.HOTSPOTS, false).isInstanceOf[HotSpotLayerFactory])
    assertTrue(server.getLayerFactory(LayerFactoryTypeEnum.LAYER, false).isInstanceOf[IppLayerFactory])
    assertEquals(4, requests("ReqImageViewCreate").size)
  }

  @Test def geometry(): Unit = {
    val half = Seq(SCALE, 0.5, 0.5, ResamplingModeEnum.BILINEAR, 0.0)
    // The two half scales reach the server as one request at 0.25, so 40x30 becomes 10x7.5, which
    // rounds to 8 high, and the 90 degree turn swaps it to 8x10.
    assertEquals(new SizeInt(8, 10), render(code(photo, half, half, Seq(ROTATE, 90.0, ResamplingModeEnum.BILINEAR))).getSize)
    assertTrue(one("ReqImageOpScaleWithPrefilter").contains(", 0.25, 0.25, "))
    one("ReqImageOpRotate")

    // The crop at 12,12 is sent relative to the layer moved to 10,10, giving 2,2 with size 20x10,
    // and the 2x affine then doubles that to 40x20.
    val moved = render(code(photo, Seq(MOVE, 10.0, 10.0), Seq(CROP, 12.0, 12.0, 20.0, 10.0, false),
      Seq(AFFINE, 2.0, 0.0, 0.0, 2.0, 0.0, 0.0, ResamplingModeEnum.NEAREST)))
    assertEquals(new SizeInt(40, 20), moved.getSize)
    assertTrue(one("ReqImageOpCrop").contains(", 2.0, 2.0, 20.0, 10.0, "))

    // The perspective result takes the quad's bounding size, 30x20.
    val quad = Seq(PERSPECTIVE, 0.0, 0.0, 30.0, 0.0, 30.0, 20.0, 0.0, 20.0, "q", false)
    assertEquals(new SizeInt(30, 20), render(code(photo, quad)).getSize)
    one("ReqImageOpPerspective")

    // the buffer offset places the buffer in the layer; cropping to content of an aligned layer sends nothing
    val offset = render(code(photo, Seq(SET_BUFFER_OFFSET, 4.0, 3.0), Seq(CROP, 10.0, 10.0, 5.0, 5.0, false),
      Seq(CROP_TO_CONTENT)))
    assertEquals(new SizeInt(5, 5), offset.getSize)
    // With the buffer offset 4,3, the crop at 10,10 is sent as 6,7, and the total of two crop
    // requests in this test shows CROP_TO_CONTENT added none.
    assertTrue(requests("ReqImageOpCrop").last.contains(", 6.0, 7.0, 5.0, 5.0, "))
    assertEquals(2, requests("ReqImageOpCrop").size)
  }

  @Test def filtersAndAdjustments(): Unit = {
    val orange = Color.color(ColorSpaceEnum.RGB, Array(1f, 0.5f, 0f), 1f)
    val access = render(code(photo, Seq(BLUR, 2.0), Seq(ADD_NOISE, 10, NoiseDistributionEnum.GAUSSIAN, true),
      Seq(DILATE, 1.0), Seq(DILATE_MASK, 1.0, true), Seq(SHARPEN, 1.0), Seq(UNSHARP_MASK, 1.0, 2.0, 3.0, true, false),
      Seq(BLUR_SHARPEN, 0.5), Seq(COLOR_BALANCE, 0.5, 0.0, -0.5, true), Seq(COLORIZE2, orange),
      Seq(COLORIZE, orange, true, 0.5), Seq(BRIGHTNESS_CONTRAST, 0.1, 0.2), Seq(CONTRAST, 0.3), Seq(HLS, 10.0, 0.1, 0.2),
      Seq(OPACITY, 0.5), Seq(INVERT, CompEnum.ALL), Seq(INVERT, CompEnum.ALPHA)))
    assertEquals(new SizeInt(40, 30), access.getSize)
    // The state id 17 is asserted after one open followed by sixteen operations.
    assertEquals(17, access.getStateId)
    for (op <- Seq("Blur[", "AddNoise[", "SharpenEdges", "UnsharpMask", "BlurSharpen", "BrightnessContrast",
      "Contrast[", "HLS", "Opacity", "Invert[", "InvertAlpha")) one("ReqImageOp" + op)
    // DILATE and DILATE_MASK both reach the server as a dilate request.
    assertEquals(2, requests("ReqImageOpDilate").size)
    // The balances 0.5, 0 and -0.5 are sent as whole percents 50, 0 and -50, repeated three times,
    // with the final true sent as 1.
    assertTrue(one("ReqImageOpColorBalance").contains("[50, 0, -50, 50, 0, -50, 50, 0, -50, 1]"))
    // Orange (1, 0.5, 0) is sent packed as 255<<16 + 128<<8 + 0 = 16744448.
    assertTrue(one("ReqImageOpColorize2").endsWith(", 16744448]"))
    assertTrue(one("ReqImageOpShadeColor").contains(", 16744448, true, 0.5]"))
  }

  @Test def alphaMergeAndMask(): Unit = {
    assertEquals(ColorSpaceEnum.GRAY, render(code(photo, Seq(EXTRACT_ALPHA))).getProfileInfo.getColorSpace)
    val gray = Color.color(ColorSpaceEnum.GRAY, Array(0.5f), 1f)
    val access = render(code(photo, Seq(REMOVE_ALPHA), Seq(OPEN_SOLID, 10, 10, red, None), Seq(MOVE, 5.0, 6.0),
      Seq(MERGE, MergeOrderEnum.UNDER, BlendModeEnum.MULTIPLY, false), Seq(OPEN_SOLID, 10, 10, gray, None),
      Seq(MASK, true)))
    assertEquals(new SizeInt(40, 30), access.getSize)
    one("ReqImageOpRemoveAlpha")
    val views = requests("ReqImageViewCreate").size
    // The merge names the view created second to last (the red solid) and carries its 5,6 move.
    assertTrue(one("ReqImageOpMerge").endsWith(s", ${views - 1}, 1, 1, 5.0, 6.0, false]"))
    // The mask names the last created view (the gray solid). Both extra views are then destroyed
    // in creation order.
    assertTrue(one("ReqImageOpMask").endsWith(s", $views, true, 0, 0]"))
    assertEquals(Seq(s"ReqImageViewDestroy[${views - 1}]", s"ReqImageViewDestroy[$views]"), requests("ReqImageViewDestroy"))
  }

  @Test def clipProfilesCacheOutputAndRenderState(): Unit = {
    val access = render(code(photo, Seq(CLIP, "M0 0L9 0L9 9Z", false, 1.0, 1.0), Seq(CLIP_NAMED_PATH, Seq("a", "b"), true),
      Seq(SET_PROFILE, "profiles/sRGB.icc"), Seq(ASSOCIATE_PROFILE),
      Seq(COLOR_CONVERT_PROFILE, "profiles/gray.icc", RenderIntentEnum.PERCEPTUAL, true, false),
      Seq(CACHE, "embed".getBytes, CacheStorageEnum.MEMORY, true), Seq(OUTPUT, "jpeg", 5000, JpegProgressiveScanEnum.PROGRESSIVE, true),
      Seq(QUANTIZE, 16, true), Seq(RENDER_STATE, 7, Some("chair"))))
    one("ReqImageOpClipPath")
    assertTrue(one("ReqImageOpClipNamedPath").endsWith("[a, b], [true, true], [true, true]]"))
    assertTrue(one("ReqImageOpAssociateProfile[").endsWith(", profiles/sRGB.icc]"))
    assertTrue(one("ReqImageOpCMS[").endsWith("true, false, profiles/sRGB.icc, profiles/gray.icc]"))
    assertEquals(ColorSpaceEnum.GRAY, access.getProfileInfo.getColorSpace)
    one("ReqImageOpCache")
    // The output, quantize and render-state settings show up as properties only on the rect
    // request sent when pixels are read.
    server.getPixels(access, new Rectangle(0, 0, 1, 1), 1.0)
    val rect = one("ReqImageRect")
    for (prop <- Seq("IppPropInt(131584, 1)", "IppPropInt(131585, 5000)", "IppPropInt(131590, 16)", "IppPropInt(131592, 7)"))
      assertTrue(prop, rect.contains(prop))

    // With caching off, the CACHE step sends nothing, so the count stays at the one request from
    // the earlier program.
    render(code(photo, Seq(CACHE, "embed".getBytes, CacheStorageEnum.MEMORY, true)), CacheEnum.OFF)
    assertEquals(1, requests("ReqImageOpCache").size)
    assertEquals(ColorSpaceEnum.CMYK, render(code(photo, Seq(COLOR_CONVERT_SPACE, ColorSpaceEnum.CMYK))).getProfileInfo.getColorSpace)
    val ir = render(code(Seq(OPEN_SOLID, 10, 10, red, None),
      Seq(IR_APPLY_RENDER_STATE, 7, Some("chair"), 64.0, 48.0, Some("cam"), Some(RenderMaskEnum.OBJECT_MASK))))
    assertEquals(new SizeInt(64, 48), ir.getSize)
    assertTrue(one("ReqImageOpApplyRenderState").endsWith(", 7, 64.0, 48.0, cam, 1, chair]"))
  }

  @Test def layerLifeCycleAndHotSpots(): Unit = {
    val half = Seq(SCALE, 0.5, 0.5, ResamplingModeEnum.BILINEAR, 0.0)
    val access = render(code(photo, Seq(DUPLICATE), half, Seq(DISPOSE_LAYER), Seq(SET_FILL_COLOR, red),
      Seq(ROTATE, 45.0, ResamplingModeEnum.BICUBIC), Seq(SET_RESOLUTION, 300.0)))
    // The scale happened on the duplicate, which DISPOSE_LAYER dropped, so the 40x30 original is
    // rotated 45 degrees: 40*0.707 + 30*0.707 is about 49.5 per side, which rounds to 50x50.
    assertEquals(new SizeInt(50, 50), access.getSize)
    assertEquals(300.0, access.getXDpi, 0.0)
    one("ReqImageViewCopyImage")
    assertEquals(0, requests("ReqImageOpScaleWithPrefilter").size)
    one("ReqImageViewDestroy")
    // The fill color set beforehand travels inside the rotate request.
    assertTrue(one("ReqImageOpRotate").contains("IppPixel(131074, [255, 0, 0, 255]), 45.0, 262146]"))

    // Builds two solids, each with a hot spot, merges them, and returns the hot spot targets of
    // the result. The HOTSPOTS factory keeps both spots in order, while the RECT factory reports
    // none.
    def spots(kind: LayerFactoryTypeEnum) = server.getImageAccess(server.getLayerFactory(kind, false), fxg, CacheEnum.ON,
      code(Seq(OPEN_SOLID, 10, 10, red, None), Seq(ADD_HOT_SPOT, "a", 0.0, 0.0, 5.0, 5.0), Seq(OPEN_SOLID, 4, 4, red, None),
        Seq(ADD_HOT_SPOT, "b", 1.0, 1.0, 2.0, 2.0), Seq(MERGE, MergeOrderEnum.OVER, BlendModeEnum.NORMAL, false)))
      .asInstanceOf[RectImageAccess].getHotSpots.asScala.map(_.getTarget)
    assertEquals(Seq("a", "b"), spots(LayerFactoryTypeEnum.HOTSPOTS))
    assertEquals(Seq(), spots(LayerFactoryTypeEnum.RECT))
  }

  /** A named-path crop places the layer where the box lies, counting the buffer offset. */
  @Test def cropNamedPathCountsTheBufferOffset(): Unit = {
    // Server over a connection that answers the bounding-box query and the named-path crop with
    // fixed replies and forwards everything else to the fixture's connection.
    val paths = new IppImageServer(new IppConnection {
      def isClosed: Boolean = connection.isClosed
      def dispose(): Unit = connection.dispose()
      def okToChangeConnection(): Unit = {}
      def send(request: OutMessage): InMessage = request match {
        // The box of the named paths sits at 10,10 with size 20x10.
        case _: ReqImageGetNamedPathsBbox => reply(new ResImageGetNamedPathsBbox, new IppRect(10, 10, 20, 10))
        case r: ReqImageOpCropNamedPath =>
          reply(new ResImageOp, Int.box(1), Int.box(2), Int.box(20), Int.box(10),
            Array[IppProp](new IppPropInt(IppPropEnum.IMAGE_PIXEL_TYPE.id, 0x20002)))
        case _ => connection.send(request)
      }
    }, new com.weldezo.is.util.PSDeploymentConfig(0))
    val layer = paths.getLayerFactory(LayerFactoryTypeEnum.LAYER, true).createImageLayer("img/photo.png", false)
    layer.setBufferOffset(Size.size(4, 3))
    layer.cropNamedPath(new NamedPaths(asList("outline")))
    // The layer lands at the box position plus the buffer offset: 10+4 = 14 and 10+3 = 13, keeping
    // the box size 20x10.
    assertEquals(Rect.rect(14, 13, 20, 10), layer.getRect)
  }

  /**
   * Fills an inbound message by encoding the values as its payload and letting the message parse
   * them, so canned replies go through the same decoding as real ones.
   */
  private def reply(message: InMessage, values: AnyRef*): InMessage = {
    message.process(0, 0, Ipp.encode(values.toArray))
    message
  }
}
