/*
 * Keeps one MongoDB document per key, holding the marshalled value, a write timestamp, an optional
 * lastModified version and a disabled flag for soft deletes. Subclasses supply the key query, key
 * extraction and value conversion. Each write first compares versions with a read (needsUpdate),
 * then does a conditional upsert whose find clause matches only older or unversioned documents.
 * Deletes only flag documents, and cleanup purges them later.
 */
package com.weldezo.is.catalog.mongo

import java.util.logging.{Level, Logger}

import com.mongodb.casbah.Imports.MongoCollection
import com.mongodb.casbah.query.Imports._
import com.weldezo.is.catalog.mongo.TimeStampedCollectionImpl._

abstract class TimeStampedCollectionImpl[K, V, T <: AnyRef, Repr <: TimeStampedCollectionImpl[K, V, T, Repr]]
(collection: MongoCollection, keyFields: Seq[String]) extends TimeStampedCollection[K, V, Repr] {

  if (collection != null) {
    // The unique key index turns a rejected conditional upsert into a DuplicateKeyException
    // instead of a second document for the same key.
    collection.createIndex(DBObject(keyFields.map(_ -> 1): _*), "key_index", unique = true)
    collection.createIndex(DBObject(Disabled -> 1, TimeStamp -> 1), "disabled_index", unique = false)
  }

  protected def query(k: K): DBObject

  protected def key(dbObject: DBObject): K

  protected def marshal(v: V): T

  protected def unmarshal(v: T, lm: Option[Long], ts: Long): V

  def get(k: K): Option[(V, Option[Long], Long)] = {
    // Soft-deleted documents are filtered out, so a deleted key reads as None until it is written
    // again.
    collection.findOne(query(k) ++ (mongoQueryStatements(Disabled) $exists false)) flatMap { obj => {
      val ts = getField[Long](obj, TimeStamp).get
      val lm = getField[Long](obj, LastModified)
      val dt = getField[T](obj, Data).get
      val result = unmarshal(dt, lm, ts)
      Some(result, lm, ts)
    }
    }
  }

  def keys: Iterator[K] = {
    collection.find(DBObject(), DBObject(keyFields.map(_ -> 1): _*)).map {
      key(_)
    }
  }

  def clear(): Int = {
    collection.remove(DBObject()).getN
  }

  /**
   * Removes only disabled documents whose timestamp is strictly before time, and returns how many
   * went.
   */
  def cleanup(time: Long): Int = {
    val cleanupQuery = $and(mongoQueryStatements(Disabled) $exists true, mongoQueryStatements(TimeStamp) $lt time)
    collection.remove(cleanupQuery).getN
  }

  def delete(k: K, lastModified: Option[Long], force: Boolean = false): Boolean = {
    update(query(k), lastModified, force)(deleteQuery(lastModified)) > 0
  }
  def update(k: K, lastModified: Option[Long], force: Boolean = false)(data: => V): Boolean = {
    update(query(k), lastModified, force)(updateQuery(data, lastModified)) > 0
  }

  /**
   * Refreshes the timestamp of an existing document only, since there is no upsert, so a missing
   * key yields 0.
   */
  def touch(k: K): Int = {
    collection.update(query(k), set(TimeStamp -> System.currentTimeMillis())).getN
  }

  private def update(find: DBObject, update: DBObject) =
    try {
      collection.update(find, update, upsert = true, multi = false).getN
    } catch {
      // Raised when the find clause skipped a stored document with an equal or newer lastModified
      // and the upsert tried to insert a duplicate key; counted as no write.
      case ex: com.mongodb.DuplicateKeyException =>
        logger.log(Level.WARNING, "Updating " + find + " with " + update + " lead to DuplicateKey exception (Ignored).")
        logger.log(Level.FINER, "Reason:", ex)
        0
    }

  /**
   * force skips only the preliminary read, not the $or clause. With stored lastModified 100 and
   * Some(90), needsUpdate fails and 0 is returned. Forced, the find misses, the insert hits the
   * unique index and 0 is returned as well. With Some(120) the document is written.
   */
  private def update(query: DBObject, lastModified: Option[Long], force: Boolean)(updateQuery: => DBObject): Int = {
    if (force || needsUpdate(query, lastModified)) {
      val findQuery = lastModified match {
        case None => query
        case Some(v) => query ++ (
          $or(
            mongoQueryStatements(LastModified) $lt v,
            mongoQueryStatements(LastModified) $exists false
          )
          )
      }
      update(findQuery, updateQuery)
    } else {
      0
    }
  }

  /**
   * With no version, lastModified is removed, so any later versioned write passes both checks;
   * either way the document is re-enabled.
   */
  private def updateQuery(data: V, lastModified: Option[Long]): DBObject = lastModified match {
    case None => set(
      TimeStamp -> System.currentTimeMillis(),
      Data -> marshal(data)
    ) ++ unset(Disabled, LastModified)
    case Some(lm) => set(
      TimeStamp -> System.currentTimeMillis(),
      Data -> marshal(data),
      LastModified -> lm
    ) ++ unset(Disabled)
  }

  /**
   * The document stays, flagged disabled with a fresh timestamp, so that a given lastModified
   * still blocks older writes.
   */
  private def deleteQuery(lastModified: Option[Long]): DBObject = lastModified match {
    case None => set(
      TimeStamp -> System.currentTimeMillis(),
      Disabled -> true
    ) ++ unset(LastModified)
    case Some(lm) => set(
      TimeStamp -> System.currentTimeMillis(),
      Disabled -> true,
      LastModified -> lm
    )
  }

  private def set(kvs: (String, Any)*) = $set(kvs: _*)

  private def unset(keys: String*) = $unset(keys: _*)

  /**
   * Extracts the field having the given name, if present.
   *
   * @param obj Mongo document to extract field from
   * @param key Name of the field to extract
   * @tparam A expected type of the field if exists
   * @return the field value, or None if the field is absent or null
   */
  private def getField[A](obj: DBObject, key: String): Option[A] = {
    Option(obj.get(key).asInstanceOf[A])
  }

  private def getLastModified(query: DBObject): Option[Long] = {
    collection.findOne(query, SelectLastModified) flatMap { getField(_, LastModified) }
  }

  /**
   * Equal versions are rejected. The read uses query(k) without the disabled filter, so
   * soft-deleted versions also count.
   */
  private def needsUpdate(query: DBObject, lastModified: Option[Long]): Boolean = lastModified match {
    case None => true
    case Some(lm) => getLastModified(query) match {
      case None => true
      case Some(existing) => existing < lm
    }
  }
}

object TimeStampedCollectionImpl {
  private val logger = Logger.getLogger(classOf[TimeStampedCollectionImpl[_, _, _, _]].getName)

  private val Data = "data"
  private val Disabled = "disabled"
  private val Version = "version"
  private val LastModified = "lastModified"
  private val TimeStamp = "timeStamp"
  private val SelectLastModified = DBObject(LastModified -> 1)
}
