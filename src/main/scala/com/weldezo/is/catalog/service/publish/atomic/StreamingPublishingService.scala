/*
 * Writes publishing-service calls as messages on a DataOutput, and replays them from a DataInput
 * against another service. Each call first stores a MessageId tag, then passes its arguments to
 * the matching helper, which writes the payload. `receive` loads the tag and sends the rest of the
 * message to that helper's receive, along with the delegate. The sender and the receiver must
 * therefore agree on the tag serializer and on each helper's payload layout.
 */
package com.weldezo.is.catalog.service.publish.atomic

import java.io._

import com.weldezo.is.catalog.{CatalogAttributes, CatalogRecord}
import com.weldezo.is.catalog.service.publish.atomic.helpers._
import com.weldezo.is.catalog.util.ObjectTypeEnum
import com.weldezo.is.scalautil.serializers.Serializers

/**
 * Transport-agnostic implementation of Catalog's publishing service.
 */
class StreamingPublishingService protected(out: DataOutput) extends PublishingService {

  import StreamingPublishingService._
  import Serializers._

  override def test(rootId: String) {
    // The tag must come before the payload, because receive reads it first to choose which helper
    // decodes the rest of the stream.
    out.store(MessageId.Test)
    TestHelper.send(rootId, out)
  }

  override def updateAsset(asset: CatalogRecord, resource: Option[Rendition]) {
    // This check runs before anything is stored, so a null lastModified throws
    // IllegalArgumentException without leaving a stray tag on the stream.
    require(asset.getLastModified != null, "Asset's lastModified property must be defined " + asset)

    out.store(MessageId.UpdateAsset)
    UpdateAssetHelper.send(asset, resource, out)
  }

  override def updateCatalog(catalog: CatalogAttributes) {
    require(catalog.getLastModified != null, "Catalog's lastModified property must be defined " + catalog)

    out.store(MessageId.UpdateCatalog)
    UpdateCatalogHelper.send(catalog, out)
  }

  override def deleteAsset(rootId: String, assetId: String, assetType: ObjectTypeEnum, timeStamp: Long) {
    out.store(MessageId.DeleteAsset)
    DeleteAssetHelper.send(rootId, assetId, assetType, timeStamp, out)
  }

  override def updateMacro(rootId: String, name: String, value: String, timeStamp: Long) {
    out.store(MessageId.UpdateMacro)
    UpdateMacroHelper.send(rootId, name, value, timeStamp, out)
  }

  override def deleteMacro(rootId: String, name: String, timeStamp: Long) {
    out.store(MessageId.DeleteMacro)
    DeleteMacroHelper.send(rootId, name, timeStamp, out)
  }

}

object StreamingPublishingService {

  def apply(out: DataOutput): PublishingService = new StreamingPublishingService(out)

  /**
   * Builds a fresh streaming service over out, passes it to f and returns f's result.
   */
  def send[T](out: DataOutput, directDelegate: PublishingService)(f: (PublishingService) => T): T = {
    val service = new StreamingPublishingService(out)
    f(service)
  }

  def receive(in: DataInput, delegate: PublishingService) {
    import Serializers._
    // Reads one tag and its payload per call, so each receive replays a single message to
    // delegate.
    val messageId: MessageId.MessageId = in.load[MessageId.MessageId]
    messageId match {
      case MessageId.Test => TestHelper.receive(in, delegate)
      case MessageId.UpdateAsset => UpdateAssetHelper.receive(in, delegate)
      case MessageId.UpdateCatalog => UpdateCatalogHelper.receive(in, delegate)
      case MessageId.DeleteAsset => DeleteAssetHelper.receive(in, delegate)
      case MessageId.UpdateMacro => UpdateMacroHelper.receive(in, delegate)
      case MessageId.DeleteMacro => DeleteMacroHelper.receive(in, delegate)
    }
  }

  private object MessageId extends Enumeration {
    type MessageId = Value

    val Test, UpdateAsset, DeleteAsset, UpdateCatalog, UpdateMacro, DeleteMacro = Value
  }

  /**
   * The class brings this implicit into scope by importing its companion, and store and load use
   * it to encode and decode MessageId values.
   */
  private implicit val messageIdSerializer: com.weldezo.is.util.serializers.Serializer[MessageId.Value] = Serializers.enumerationSerializer(MessageId)
}
