package com.weldezo.is.catalog

import scala.beans.BeanProperty

import com.weldezo.is.catalog.service.schema.FontSpec
import com.weldezo.is.sleng.{FontId, IccProfile}

/**
 * Catalog attributes as stored. Fonts and profiles are kept in their own tables, so they are not
 * serialized with the catalog.
 */
class CatalogAttributesBean(rootId: String, lastModified: java.lang.Long, useDatabase: Boolean)
  extends CatalogAttributes with Serializable {

  def getRootId: String = rootId

  def getLastModified: java.lang.Long = lastModified

  def getUseDatabase: Boolean = useDatabase

  @BeanProperty @transient var fonts: java.util.Map[FontId, FontSpec] = _

  @BeanProperty @transient var profiles: java.util.Map[String, IccProfile] = _
}
