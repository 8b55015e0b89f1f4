package com.weldezo.is.catalog

import scala.beans.BeanProperty

import com.weldezo.is.catalog.util.ObjectTypeEnum
import com.weldezo.is.scalautil.Interval

/**
 * A record of a catalog, keyed by root id, id and type.
 *
 * @param lastModified the publisher's version time; a stored record is replaced only by a newer one
 */
class CatalogRecord(@BeanProperty val rootId: String, @BeanProperty val id: String, @BeanProperty val `type`: ObjectTypeEnum,
                    @BeanProperty val lastModified: java.lang.Long) extends Serializable {
  /**
   * Time of the last write to the store.
   */
  @BeanProperty var timeStamp: Long = 0

  /**
   * The period (from, until) in which the record is in effect, if limited.
   */
  @BeanProperty var active: Option[Interval[java.lang.Long]] = None

  /**
   * The record's catalog fields by name (Path, AssetType, ImageSet, UserData ...): they hold for
   * the record in place of its catalog's.
   */
  @BeanProperty var fields: java.util.Map[String, String] = new java.util.HashMap[String, String]
}
