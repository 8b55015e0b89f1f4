package com.weldezo.is.catalog.mongo

/**
 * Follows the changes written to MongoDB collections.
 */
trait MongoTail {
  /**
   * Time of the latest change fetched.
   */
  def lastFetched: Option[Long]

  /**
   * The changes since the last call.
   */
  def getUpdates(): List[Update]
}
