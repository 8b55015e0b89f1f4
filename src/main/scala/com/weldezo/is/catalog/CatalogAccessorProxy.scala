/*
 * Forwards each CatalogAccessor call it defines, with the same arguments, to the accessor that the
 * abstract delegate returns, and hands back that accessor's result. A subclass supplies delegate
 * and can override single methods to change them while the rest keep forwarding. Return types are
 * inferred from the delegate's methods, so they match the accessor's own.
 */
package com.weldezo.is.catalog

import com.weldezo.is.catalog.service.schema.FontSpec
import com.weldezo.is.catalog.util.ObjectTypeEnum
import com.weldezo.is.sleng.{FontId, IccProfile}
import com.weldezo.is.util.callbacks.{Option => JOption}

/**
 * A CatalogAccessor that hands every call to delegate.
 */
abstract class CatalogAccessorProxy extends CatalogAccessor {
  /**
   * Since this is a def, it is read again on each forwarded call, and each method below calls it
   * exactly once. An implementation may return one fixed accessor or pick one per call.
   */
  protected def delegate: CatalogAccessor

  def reset(resetUpdateLog: Boolean) = delegate.reset(resetUpdateLog)
  def updatesSince(time: Long) = delegate.updatesSince(time)
  def lastUpdated() = delegate.lastUpdated()
  def getDisabledRecordIds(rootId: String, expectedType: ObjectTypeEnum) = delegate.getDisabledRecordIds(rootId, expectedType)
  def getDisabledRootIds() = delegate.getDisabledRootIds()
  def getRecordIds(rootId: String, expectedType: ObjectTypeEnum) = delegate.getRecordIds(rootId, expectedType)
  def getRecords(rootId: String) = delegate.getRecords(rootId)
  def getRootIds() = delegate.getRootIds()
  def getFonts(rootId: String) = delegate.getFonts(rootId)
  def getProfiles(rootId: String) = delegate.getProfiles(rootId)
  def getDisabledFonts(rootId: String) = delegate.getDisabledFonts(rootId)
  def getDisabledProfiles(rootId: String) = delegate.getDisabledProfiles(rootId)
  def getCatalog(rootId: String) = delegate.getCatalog(rootId)
  def catalogExists(rootId: String) = delegate.catalogExists(rootId)
  def getRecord(rootId: String, recordId: String, expectedType: ObjectTypeEnum) = delegate.getRecord(rootId, recordId, expectedType)
  /**
   * The ": _*" spreads the received sequence back into the delegate's varargs, so the delegate
   * gets the same records as separate arguments rather than one Seq.
   */
  def addRecords(records: CatalogRecord*) = delegate.addRecords(records: _*)
  /**
   * Each cleanup overload forwards on its own. Overriding one of them in a subclass leaves the
   * other going straight to the delegate.
   */
  def cleanup(timeout: Long, sideEffect: CatalogRecord => Unit) = delegate.cleanup(timeout, sideEffect)
  def cleanup(timeout: Long) = delegate.cleanup(timeout)
  def clearCatalogLastModified(rootId: String) = delegate.clearCatalogLastModified(rootId)
  def clearFontLastModified(rootId: String, fontId: FontId) = delegate.clearFontLastModified(rootId, fontId)
  def clearProfileLastModified(rootId: String, name: String) = delegate.clearProfileLastModified(rootId, name)
  def clearRecordLastModified(rootId: String, recordId: String, t: ObjectTypeEnum) = delegate.clearRecordLastModified(rootId, recordId, t)
  def createCatalog(catalog: CatalogAttributes) = delegate.createCatalog(catalog)
  /**
   * The lastModified option is handed on as received. What an empty option means for the delete is
   * up to the delegate.
   */
  def deleteCatalog(rootId: String, lastModified: JOption[java.lang.Long]) = delegate.deleteCatalog(rootId, lastModified)
  def deleteFont(rootId: String, fontId: FontId, lastModified: JOption[java.lang.Long]) = delegate.deleteFont(rootId, fontId, lastModified)
  def deleteProfile(rootId: String, name: String, lastModified: JOption[java.lang.Long]) = delegate.deleteProfile(rootId, name, lastModified)
  def deleteRecord(rootId: String, recordId: String, t: ObjectTypeEnum, lastModified: JOption[java.lang.Long]) = delegate.deleteRecord(rootId, recordId, t, lastModified)
  def getRecordVersions(rootId: String) = delegate.getRecordVersions(rootId)
  def removeRecordsByType(rootId: String, t: ObjectTypeEnum) = delegate.removeRecordsByType(rootId, t)
  def updateCatalog(catalog: CatalogAttributes) = delegate.updateCatalog(catalog)
  def updateFont(rootId: String, fontId: FontId, fontSpec: FontSpec) = delegate.updateFont(rootId, fontId, fontSpec)
  def updateProfile(rootId: String, name: String, profile: IccProfile) = delegate.updateProfile(rootId, name, profile)
  def updateRecord(record: CatalogRecord) = delegate.updateRecord(record)
  def touchRecord(rootId: String, recordId: String, t: ObjectTypeEnum) = delegate.touchRecord(rootId, recordId, t)
  def domainInfo() = delegate.domainInfo()
  def companyAliases() = delegate.companyAliases()
  /**
   * Disposing the proxy disposes whatever accessor delegate returns at that moment.
   */
  def dispose() = delegate.dispose()
}
