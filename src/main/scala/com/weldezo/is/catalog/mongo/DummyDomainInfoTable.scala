/*
 * A do-nothing DomainInfoTable: lookups find nothing, updates return false, cleanup and clear
 * return 0, and there are no keys.
 */
package com.weldezo.is.catalog.mongo

import com.weldezo.is.catalog.DomainInfo
import com.weldezo.is.catalog.service.publish.PublishingAction

/**
 * Passes null to the DomainInfoTable constructor; none of the members overridden here use that
 * argument.
 */
object DummyDomainInfoTable extends DomainInfoTable(null) {

  override def get(k: String): None.type = None

  override def update(action: PublishingAction, k: String, v: DomainInfo): Boolean = false

  override def cleanup(time: Long): Int = 0

  override def clear(): Int = 0

  override def keys: Iterator[Nothing] = Iterator.empty

}
