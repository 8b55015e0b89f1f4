/*
 * A MongoTail whose lastFetched and getUpdates both return null, without ever reading the given
 * collection.
 */
package com.weldezo.is.catalog.mongo

import com.mongodb.casbah.Imports.MongoCollection

class MultiMongoTail(collections: MongoCollection) extends MongoTail {
  def lastFetched: Null = null

  def getUpdates(): Null = null
}
