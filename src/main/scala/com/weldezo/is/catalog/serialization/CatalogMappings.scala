/*
 * Names the catalog schema versions by QName and supplies serializers for catalogs and records.
 * forSchema maps a QName recorded in a database back to one of the three versions, or None if it
 * matches none of them. Every version here serializes the same way, using Java serialization with
 * an int length prefix.
 */
package com.weldezo.is.catalog.serialization

import java.io._
import javax.xml.namespace.QName

import com.weldezo.is.catalog.{CatalogAttributes, CatalogRecord}
import com.weldezo.is.util.serializers.Serializer

/**
 * A version of the catalog schema: its QName, which a database records, and how catalogs and
 * records are stored.
 */
class CatalogMappings private(val version: String) {
  /**
   * Only the version differs between QNames: it fills one path segment of the namespace, and the
   * local part is always CatalogLookupService.
   */
  val qName = new QName(s"http://www.weldezo.com/is/catalog/$version/", "CatalogLookupService")

  def catalogSerializer(): Serializer[CatalogAttributes] = new CatalogMappings.JavaSerializer[CatalogAttributes]

  def recordSerializer(): Serializer[CatalogRecord] = new CatalogMappings.JavaSerializer[CatalogRecord]
}

object CatalogMappings {
  val catalogMappings = new CatalogMappings("5.5")
  val legacyMappings = new CatalogMappings("5.4")
  val legacyMappings_5_2 = new CatalogMappings("5.2")

  def forSchema(qName: QName): Option[CatalogMappings] =
    List(catalogMappings, legacyMappings, legacyMappings_5_2).find(_.qName == qName)

  /**
   * Java serialization, preceded by its length.
   */
  private class JavaSerializer[T] extends Serializer[T] {
    /**
     * Returns -1 because there is no fixed length; each value carries its own.
     */
    def dataLength(): Int = -1

    def store(value: T, out: DataOutput) {
      val bytes = new ByteArrayOutputStream
      val objects = new ObjectOutputStream(bytes)
      objects.writeObject(value)
      objects.close()
      // The length is written first so that load reads exactly this object's bytes and leaves the
      // stream just after them.
      out.writeInt(bytes.size)
      out.write(bytes.toByteArray)
    }

    def load(in: DataInput): T = {
      val bytes = new Array[Byte](in.readInt())
      in.readFully(bytes)
      new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject().asInstanceOf[T]
    }
  }
}
