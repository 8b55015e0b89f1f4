/*
 * Encodes each PublishingService call as bytes on a DataOutput and decodes them on the receiving
 * side to replay the call on a delegate. Each helper's send and receive must agree field for
 * field, in order and in width, because only the writeUTF lengths and the explicit ints mark where
 * fields end. A change to one side alone misreads every later field. Records and catalogs go
 * through the current catalogMappings serializers.
 */
package com.weldezo.is.catalog.service.publish.atomic

import java.io.{DataInput, DataOutput}

import com.weldezo.is.catalog.serialization.CatalogMappings.catalogMappings
import com.weldezo.is.catalog.util.ObjectTypeEnum
import com.weldezo.is.catalog.{CatalogAttributes, CatalogRecord}

/**
 * The payloads of the publishing messages: each send writes the arguments of one call, and the
 * matching receive reads them back in the same order and makes that call on the delegate.
 */
object helpers {

  object TestHelper {
    def send(rootId: String, out: DataOutput) {
      out.writeUTF(rootId)
    }

    def receive(in: DataInput, delegate: PublishingService) {
      delegate.test(in.readUTF())
    }
  }

  object UpdateAssetHelper {
    def send(asset: CatalogRecord, resource: Option[Rendition], out: DataOutput) {
      catalogMappings.recordSerializer().store(asset, out)
      // The flag tells receive whether a rendition follows; when it is false, nothing more is
      // written for the rendition.
      out.writeBoolean(resource.isDefined)
      for (r <- resource) {
        out.writeUTF(r.contentType)
        // The length comes before the bytes so that receive can size its array and read exactly
        // that many.
        out.writeInt(r.data.length)
        out.write(r.data)
      }
    }

    def receive(in: DataInput, delegate: PublishingService) {
      val asset = catalogMappings.recordSerializer().load(in)
      val resource = if (in.readBoolean()) {
        val contentType = in.readUTF()
        val data = new Array[Byte](in.readInt())
        in.readFully(data)
        Some(Rendition(contentType, data))
      } else None
      delegate.updateAsset(asset, resource)
    }
  }

  object UpdateCatalogHelper {
    def send(catalog: CatalogAttributes, out: DataOutput) {
      catalogMappings.catalogSerializer().store(catalog, out)
    }

    def receive(in: DataInput, delegate: PublishingService) {
      delegate.updateCatalog(catalogMappings.catalogSerializer().load(in))
    }
  }

  object DeleteAssetHelper {
    def send(rootId: String, assetId: String, assetType: ObjectTypeEnum, timeStamp: Long, out: DataOutput) {
      out.writeUTF(rootId)
      out.writeUTF(assetId)
      // The type travels as its enum name and comes back through valueOf, so both sides need the
      // same constant names.
      out.writeUTF(assetType.name)
      out.writeLong(timeStamp)
    }

    def receive(in: DataInput, delegate: PublishingService) {
      // Scala evaluates arguments left to right, so the reads run in send's order: root id, asset
      // id, type, then time stamp.
      delegate.deleteAsset(in.readUTF(), in.readUTF(), ObjectTypeEnum.valueOf(in.readUTF()), in.readLong())
    }
  }

  object UpdateMacroHelper {
    def send(rootId: String, name: String, value: String, timeStamp: Long, out: DataOutput) {
      out.writeUTF(rootId)
      out.writeUTF(name)
      // writeUTF holds at most 65535 encoded bytes, so a longer value makes send throw.
      out.writeUTF(value)
      out.writeLong(timeStamp)
    }

    def receive(in: DataInput, delegate: PublishingService) {
      delegate.updateMacro(in.readUTF(), in.readUTF(), in.readUTF(), in.readLong())
    }
  }

  object DeleteMacroHelper {
    def send(rootId: String, name: String, timeStamp: Long, out: DataOutput) {
      out.writeUTF(rootId)
      out.writeUTF(name)
      out.writeLong(timeStamp)
    }

    def receive(in: DataInput, delegate: PublishingService) {
      delegate.deleteMacro(in.readUTF(), in.readUTF(), in.readLong())
    }
  }
}
