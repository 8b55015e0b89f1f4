package com.weldezo.is.catalog

import com.weldezo.is.provider.{ErrorDetailEnum, JpegQualitySpec}
import com.weldezo.is.sleng.{ColorSpaceEnum, IccProfile}
import com.weldezo.is.util.Size

/**
 * The attributes of a catalog, the root of a company's records.
 */
trait CatalogAttributes {
  def getRootId: String

  /**
   * The publisher's version time; a stored catalog is replaced only by a newer one. Null if unknown.
   */
  def getLastModified: java.lang.Long

  /**
   * False makes lookups of this catalog and its records go to the file-based service.
   */
  def getUseDatabase: Boolean

  // The settings requests read through the catalog client.

  /**
   * How much an error response tells the client.
   */
  def getErrorDetail: ErrorDetailEnum

  /**
   * The rule set, empty for none.
   */
  def getRuleSet: String

  def getAllowDirectAccess: Boolean

  /**
   * Path of the image shown for a failed request, null for none.
   */
  def getErrorImage: String

  /**
   * Path of the image shown for a failed image rendering request, null for none.
   */
  def getIrErrorImage: String

  /**
   * Id of the record shown for a missing one, null for none.
   */
  def getDefaultImage: String

  /**
   * The addresses of the clients the catalog serves, as an address filter list; empty for all.
   */
  def getClientAddressFilter: String

  /**
   * True validates cached responses against the record's last-modified time instead of letting
   * them expire.
   */
  def getCatalogBasedValidation: Boolean

  /**
   * Time to live of responses, in ms.
   */
  def getExpiration: Long

  /**
   * The quality of JPEG responses.
   */
  def getJpegQuality: JpegQualitySpec

  /**
   * The largest response size; a zero dimension is not limited.
   */
  def getMaxPix: Size

  /**
   * The response size of requests that give none; a zero dimension is not set.
   */
  def getDefaultPix: Size

  /**
   * The ICC profiles by name.
   */
  def getProfiles: java.util.Map[String, IccProfile]

  /**
   * Name of the profile images are converted to, per pixel type.
   */
  def getDefaultProfiles: java.util.Map[ColorSpaceEnum, String]

  /**
   * Name of the profile assumed for source images that carry none, per pixel type.
   */
  def getDefaultSrcProfiles: java.util.Map[ColorSpaceEnum, String]

  /**
   * The catalog's further fields by name, such as its LocaleStrMap; a record's own fields of the
   * same name hold in their place.
   */
  def getFields: java.util.Map[String, String]
}
