package com.weldezo.is.catalog.mongo

import com.weldezo.is.catalog.service.publish.RecordKey

/**
 * An entry of the catalog update log.
 *
 * @param rootId the catalog changed, None for all of them
 * @param record the record changed, None if the catalog itself changed
 * @param reset  whether the catalog (or all) was reset, so that everything cached of it is stale
 */
case class Update(time: Long, rootId: Option[String], record: Option[RecordKey], reset: Boolean)
