/*
 * Opens a MongoDB catalog database and reconciles the catalog schema recorded in its property
 * table with the mappings a caller asks for. connect takes the database name from the URI or
 * derives it from a mappings version. resolveMappings compares the requested schema with the
 * detected one and stores a schema entry in legacy databases that lack one. validateDatabase
 * checks without writing, and initSchema records a schema for a new database.
 */
package com.weldezo.is.catalog.mongo

import javax.xml.namespace.QName

import com.mongodb.DB
import com.mongodb.casbah.{MongoClient, MongoClientURI, MongoDB}
import com.weldezo.is.catalog.serialization.CatalogMappings
import com.weldezo.is.catalog.serialization.CatalogMappings._

object DatabaseHelper {
  def apply(db: DB): DatabaseHelper = apply(new MongoDB(db))
  def apply(db: MongoDB): DatabaseHelper = new DatabaseHelper(db)

  def connect(uri: MongoClientURI, mappings: Option[CatalogMappings]): MongoDB = {
    val mongoClient = MongoClient(uri)
    // A name is derived only when the URI names no database; with no mappings given, the default
    // catalogMappings supply the version.
    val dbName = uri.database.getOrElse(defaultDbName(mappings.getOrElse(catalogMappings)))
    mongoClient(dbName)
  }

  def defaultDbName(mappings: CatalogMappings): String = {
    // Dots become underscores, so a version of 5.5 yields "catalog-5_5", the form the legacy names
    // below use.
    val suffix = mappings.version.replace(".", "_")
    s"catalog-$suffix"
  }
}

class DatabaseHelper(db: MongoDB) {
  def initSchema(mappings: CatalogMappings): Unit = {
    val props = PropertyTable(db)
    // Overwrites any existing entry with the QName's string form, which detectDatabaseSchema
    // parses back with QName.valueOf.
    props(PropertyTable.CatalogSchema) = mappings.qName.toString
  }

  /**
   * An empty database with no requested mappings gets the defaults, a requested or detected schema
   * otherwise decides, and a mismatch between the two throws.
   */
  def resolveMappings(optionalMappings: Option[CatalogMappings]): CatalogMappings = {
    (optionalMappings.map(_.qName), detectDatabaseSchema(db)) match {
      case (None, None) => catalogMappings
      case (Some(expected), None) => getMappings(expected)
      case (None, Some(actual)) => getMappings(actual)
      case (Some(expected), Some(actual)) if actual == expected => getMappings(actual)
      case (Some(expected), Some(actual)) =>
        throw new IllegalStateException(s"Invalid catalog data version. Expected '$expected', Actual: '$actual'.")
    }
  }

  private def detectDatabaseSchema(db: MongoDB): Option[QName] = {
    // A database with no collections counts as new and reports no schema.
    if (db.collectionNames.isEmpty) {
      None
    } else {
      val props = PropertyTable(db)
      // The property is written only when absent, so later calls find the derived schema stored.
      props[String](PropertyTable.CatalogSchema).map(QName.valueOf).orElse {
        // Legacy databases carry no schema reference; derive it from the database name and store it
        val name = db.name match {
          case "catalog-5_2" =>
            legacyMappings_5_2.qName
          case "catalog-5_4" =>
            legacyMappings.qName
          case "catalog-5_5" =>
            catalogMappings.qName
          case _ =>
            throw new IllegalStateException(s"The database '${db.name} does not contain schema reference and is not a legacy database")
        }
        props(PropertyTable.CatalogSchema) = name.toString
        Some(name)
      }
    }
  }

  /**
   * An unknown schema becomes an IllegalArgumentException instead of an empty Option.
   */
  private def getMappings(qName: QName): CatalogMappings = CatalogMappings.forSchema(qName).getOrElse(
    throw new IllegalArgumentException(s"Unsupported catalog schema: '$qName'")
  )

  /**
   * Never writes: it returns Unit or throws.
   */
  def validateDatabase(mappings: CatalogMappings): Any = {
    val expected = mappings.qName.toString
    def ok(): Unit = ()

    PropertyTable(db)[String](PropertyTable.CatalogSchema) match {
      case Some(`expected`) =>
        ok()
      case Some(actual) =>
        throw new IllegalStateException(s"Incorrect catalog data version. Expected '${mappings.qName}', Actual: '$actual'.")
      case None =>
        (db.name, expected) match {
          // Without a stored schema, a legacy name passes only when paired with the schema string
          // given for it; any other database must be empty.
          case ("catalog-5_2", "{http://www.weldezo.com/is/catalog/5.2/}CatalogLookupService") => ok()
          case ("catalog-5_4", "{http://www.weldezo.com/is/catalog/5.4/}CatalogLookupService") => ok()
          case ("catalog-5_5", "{http://www.weldezo.com/is/catalog/5.5/}CatalogLookupService") => ok()
          case _ =>
            if (db.collectionNames().isEmpty) {
              ok()
            } else {
              throw new IllegalStateException(s"'${db.name}' is not recognized as a catalog database")
            }
        }
    }
  }

}
