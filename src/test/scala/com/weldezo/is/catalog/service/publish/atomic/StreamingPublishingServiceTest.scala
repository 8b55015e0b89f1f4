/*
 * Round-trips publishing calls through the streaming service. publish makes one fixed sequence of
 * calls, which the streaming service writes to a data stream. receive then replays the stream onto
 * a Recorder, and its text must match that of a Recorder called directly. The test also checks
 * that calls without a timestamp fail with IllegalArgumentException before any byte reaches the
 * stream. Finally it checks that the throwing credentials store refuses get, set and delete alike.
 */
package com.weldezo.is.catalog.service.publish.atomic

import java.io._

import com.weldezo.is.catalog.{CatalogAttributes, CatalogAttributesBean, CatalogRecord}
import com.weldezo.is.catalog.util.ObjectTypeEnum
import org.junit.Assert._
import org.junit.Test

class StreamingPublishingServiceTest {
  /**
   * Writes each call it gets as a line of text.
   */
  private class Recorder extends PublishingService {
    /**
     * One line per call, so comparing two recorders' text compares the calls, their order and
     * every argument.
     */
    val calls = new StringBuilder

    private def call(args: Any*) { calls ++= args.mkString(",") + "\n" }

    def test(rootId: String) { call("test", rootId) }
    def updateAsset(asset: CatalogRecord, resource: Option[Rendition]) {
      // A rendition is recorded as content type and body text, e.g. image/png:png, and an absent
      // one as None.
      call("updateAsset", asset.getRootId, asset.getId, asset.getType, asset.getLastModified, resource.map(r => r.contentType + ":" + new String(r.data)))
    }
    def updateCatalog(catalog: CatalogAttributes) { call("updateCatalog", catalog.getRootId, catalog.getLastModified, catalog.getUseDatabase) }
    def deleteAsset(rootId: String, assetId: String, assetType: ObjectTypeEnum, timeStamp: Long) { call("deleteAsset", rootId, assetId, assetType, timeStamp) }
    def updateMacro(rootId: String, name: String, value: String, timeStamp: Long) { call("updateMacro", rootId, name, value, timeStamp) }
    def deleteMacro(rootId: String, name: String, timeStamp: Long) { call("deleteMacro", rootId, name, timeStamp) }
  }

  /**
   * Calls every PublishingService method once with stamps 5 to 10, including one asset with a
   * rendition and one without.
   */
  private def publish(service: PublishingService) {
    service.test("co")
    service.updateAsset(new CatalogRecord("co", "img", ObjectTypeEnum.FLA, 5L), Some(Rendition("image/png", "png".getBytes)))
    service.updateAsset(new CatalogRecord("co", "vnt", ObjectTypeEnum.IR_VNT, 6L), None)
    service.updateCatalog(new CatalogAttributesBean("co", 7L, false))
    service.deleteAsset("co", "img", ObjectTypeEnum.FLA, 8)
    service.updateMacro("co", "m", "v", 9)
    service.deleteMacro("co", "m", 10)
  }

  @Test def replaysEveryCallAndRefusesUndatedOnes() {
    val bytes = new ByteArrayOutputStream
    val out = new DataOutputStream(bytes)
    publish(StreamingPublishingService(out))
    val in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray))
    val (expected, received) = (new Recorder, new Recorder)
    publish(expected)
    // Calls receive until the buffer is drained, replaying every written call onto received.
    while (in.available > 0) StreamingPublishingService.receive(in, received)
    assertEquals(expected.calls.toString, received.calls.toString)

    // Byte count before the undated calls, compared afterwards to show that the refusals wrote
    // nothing.
    val size = out.size
    val service = StreamingPublishingService(out)
    // A null lastModified on either the record or the catalog attributes counts as undated.
    for (undated <- Seq(() => service.updateAsset(new CatalogRecord("co", "img", ObjectTypeEnum.IS, null), None),
                        () => service.updateCatalog(new CatalogAttributesBean("co", null, true)))) {
      try { undated(); fail() } catch { case _: IllegalArgumentException => }
    }
    assertEquals(size, out.size)
  }

  @Test def throwingCredentialsRefuseEveryCall() {
    val store: CredentialsStore = ThrowingCredentials
    for (call <- Seq(() => store.get("t"), () => store.set("t", "secret"), () => store.delete("t"))) {
      try { call(); fail() } catch { case _: UnsupportedOperationException => }
    }
  }
}
