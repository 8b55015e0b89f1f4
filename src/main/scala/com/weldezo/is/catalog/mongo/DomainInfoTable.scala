package com.weldezo.is.catalog.mongo

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, ObjectInputStream, ObjectOutputStream}

import com.mongodb.{DBObject, WriteConcern}
import com.mongodb.casbah.Imports.MongoCollection
import com.weldezo.is.catalog.DomainInfo

/**
 * The domain infos by domain name, each stored in Java serialized form.
 *
 * @param collection the table, null for none
 */
class DomainInfoTable(collection: MongoCollection)
  extends TimeStampedCollectionWithEmbeddedTimeStampsImpl[String, DomainInfo, Array[Byte], DomainInfoTable](collection, "domain") {

  // getN of a write needs its acknowledgement
  if (collection != null) collection.setWriteConcern(WriteConcern.ACKNOWLEDGED)

  protected def lastModified(v: DomainInfo): Option[Long] = v.lastModified

  protected def query(k: String): DBObject = new com.mongodb.BasicDBObject("domain", k)

  protected def key(dbObject: DBObject): String = dbObject.get("domain").asInstanceOf[String]

  protected def marshal(v: DomainInfo): Array[Byte] = {
    val bytes = new ByteArrayOutputStream
    val out = new ObjectOutputStream(bytes)
    out.writeObject(v)
    out.close()
    bytes.toByteArray
  }

  protected def unmarshal(v: Array[Byte], lm: Option[Long], ts: Long): DomainInfo =
    new ObjectInputStream(new ByteArrayInputStream(v)).readObject().asInstanceOf[DomainInfo]
}
