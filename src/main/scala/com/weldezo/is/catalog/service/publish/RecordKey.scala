/*
 * Pairs a record id with its type. toString joins the two with a colon, as in id:TYPE.
 */
package com.weldezo.is.catalog.service.publish

import com.weldezo.is.catalog.util.ObjectTypeEnum

/**
 * Identifies a record within its catalog.
 */
case class RecordKey(id: String, `type`: ObjectTypeEnum) {
  override def toString: String = id + ':' + `type`
}

object RecordKey {
  def recordKey(id: String, `type`: ObjectTypeEnum): RecordKey = RecordKey(id, `type`)
}
