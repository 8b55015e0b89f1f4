/*
 * Checks DatabaseHelper's schema handling on an in-memory MongoDB. It covers the default database
 * name and how mappings are resolved for empty, initialized, legacy-named and unknown databases.
 * It also checks that validation refuses mismatched mappings with IllegalStateException.
 */
package com.weldezo.is.catalog.mongo

import com.mongodb.casbah.{MongoClient, MongoClientURI}
import com.mongodb.casbah.commons.MongoDBObject
import com.weldezo.is.catalog.MongoStandIn
import com.weldezo.is.catalog.serialization.CatalogMappings._
import org.junit.Assert._
import org.junit.Test

class DatabaseHelperTest {
  /**
   * True only when code throws IllegalStateException; any other exception propagates.
   */
  private def fails(code: => Any): Boolean = try { code; false } catch { case _: IllegalStateException => true }

  @Test def detectsValidatesAndRefusesSchemas() {
    val (server, host) = MongoStandIn.start()
    val client = MongoClient(MongoClientURI(s"mongodb://$host"))
    try {
      // With no database in the URI, connect picks catalog-5_5.
      assertEquals("catalog-5_5", DatabaseHelper.connect(MongoClientURI(s"mongodb://$host"), None).name)
      val fresh = DatabaseHelper.connect(MongoClientURI(s"mongodb://$host/mine"), Some(legacyMappings))
      assertEquals("mine", fresh.name)
      val helper = DatabaseHelper(fresh)
      // An empty database resolves to the given mappings, or to catalogMappings with None, and it
      // passes validation without gaining any collection.
      assertSame(catalogMappings, helper.resolveMappings(None))
      assertSame(legacyMappings, helper.resolveMappings(Some(legacyMappings)))
      helper.validateDatabase(catalogMappings)
      assertTrue(fresh.collectionNames().isEmpty)

      // After initSchema the stored schema wins: None resolves to legacyMappings, and asking for
      // other mappings fails.
      helper.initSchema(legacyMappings)
      assertSame(legacyMappings, helper.resolveMappings(None))
      helper.validateDatabase(legacyMappings)
      assertTrue(fails(helper.resolveMappings(Some(catalogMappings))))
      assertTrue(fails(helper.validateDatabase(catalogMappings)))

      val legacy = client("catalog-5_2")
      // A database named catalog-5_2 that holds records is taken as the 5_2 legacy schema, and
      // afterwards the property table names that schema.
      legacy("records").insert(MongoDBObject("rootId" -> "a"))
      DatabaseHelper(legacy).validateDatabase(legacyMappings_5_2)
      assertTrue(fails(DatabaseHelper(legacy).validateDatabase(catalogMappings)))
      assertSame(legacyMappings_5_2, DatabaseHelper(legacy).resolveMappings(None))
      assertEquals(Some(legacyMappings_5_2.qName.toString), PropertyTable(legacy)[String](PropertyTable.CatalogSchema))

      val other = client("other")
      // A database with records under any other name has no known schema, so both validation and
      // resolution fail.
      other("records").insert(MongoDBObject("rootId" -> "a"))
      assertTrue(fails(DatabaseHelper(other).validateDatabase(catalogMappings)))
      assertTrue(fails(DatabaseHelper(other).resolveMappings(None)))
    } finally {
      client.close()
      server.shutdownNow()
    }
  }
}
