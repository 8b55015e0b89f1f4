/*
 * Holds a catalog's attributes as a mutable bean that can be serialized with Java serialization.
 * The root id, lastModified and useDatabase are fixed by the constructor, and every other setting
 * is a @BeanProperty with generated get and set methods and a default value. Fonts and profiles
 * are @transient, so they come back null after deserialization until they are set again.
 */
package com.weldezo.is.catalog

import scala.beans.BeanProperty

import com.weldezo.is.catalog.service.schema.FontSpec
import com.weldezo.is.provider.{ErrorDetailEnum, JpegQualitySpec}
import com.weldezo.is.sleng.{ColorSpaceEnum, FontId, IccProfile}
import com.weldezo.is.util.Size

/**
 * Catalog attributes as stored. Fonts and profiles are kept in their own tables, so they are not
 * serialized with the catalog.
 */
class CatalogAttributesBean(rootId: String, lastModified: java.lang.Long, useDatabase: Boolean)
  extends CatalogAttributes with Serializable {

  def getRootId: String = rootId

  def getLastModified: java.lang.Long = lastModified

  def getUseDatabase: Boolean = useDatabase

  /**
   * Null until set. It is left out of serialization.
   */
  @BeanProperty @transient var fonts: java.util.Map[FontId, FontSpec] = _

  @BeanProperty @transient var profiles: java.util.Map[String, IccProfile] = _

  @BeanProperty var errorDetail: ErrorDetailEnum = ErrorDetailEnum.BRIEF

  @BeanProperty var ruleSet: String = ""

  @BeanProperty var allowDirectAccess: Boolean = false

  @BeanProperty var errorImage: String = _

  @BeanProperty var irErrorImage: String = _

  @BeanProperty var defaultImage: String = _

  @BeanProperty var clientAddressFilter: String = ""

  @BeanProperty var catalogBasedValidation: Boolean = false

  /**
   * A value of 0 ms is the default time to live.
   */
  @BeanProperty var expiration: Long = 0

  /**
   * The default is a JPEG quality of 85.
   */
  @BeanProperty var jpegQuality: JpegQualitySpec = JpegQualitySpec.jpegQualitySpec(85)

  /**
   * The zero size leaves both dimensions unlimited.
   */
  @BeanProperty var maxPix: Size = Size.zeroSize

  @BeanProperty var defaultPix: Size = Size.zeroSize

  /**
   * Each bean starts with its own empty map, so two beans share a map only if one is set into
   * both.
   */
  @BeanProperty var defaultProfiles: java.util.Map[ColorSpaceEnum, String] = new java.util.HashMap[ColorSpaceEnum, String]

  @BeanProperty var defaultSrcProfiles: java.util.Map[ColorSpaceEnum, String] = new java.util.HashMap[ColorSpaceEnum, String]

  @BeanProperty var fields: java.util.Map[String, String] = new java.util.HashMap[String, String]
}
