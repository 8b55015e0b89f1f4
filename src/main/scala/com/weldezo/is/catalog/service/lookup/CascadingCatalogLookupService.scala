/*
 * Routes catalog, record and domain lookups to a database-backed or file-backed
 * CatalogLookupService, chosen by a mode that can change at runtime. One mode applies when
 * irLookup is true and another otherwise, and domain lookups always use the latter. In CASCADED
 * mode the database delegate answers first, and a per-call predicate decides whether that answer
 * is kept or the same call is repeated on the file delegate. Both modes start as CASCADED and are
 * set by name through the string properties.
 */
package com.weldezo.is.catalog.service.lookup

import com.weldezo.is.catalog.{CatalogRecord, CatalogAttributes, DomainUnrestricted, DomainInfo}
import com.weldezo.is.catalog.util.ObjectTypeEnum
import org.jetbrains.annotations.{NotNull, Nullable}
import com.weldezo.is.scalautil.logging.Logging

object CascadingCatalogLookupService extends Logging {
  def warning(message: String) {
    log(Warning, message)
  }

  private object LookupMode extends Enumeration {
    type LookupMode = Value

    val DATABASE, FILE, CASCADED = Value
  }
}

class CascadingCatalogLookupService(val dbDelegate: CatalogLookupService, fileDelegate: CatalogLookupService) extends CatalogLookupService {

  import CascadingCatalogLookupService.LookupMode

  /**
   * Volatile so that a mode set on one thread is seen by lookups on other threads without locking.
   */
  @volatile private var _irLookupMode: LookupMode.Value = LookupMode.CASCADED
  @volatile private var _isLookupMode: LookupMode.Value = LookupMode.CASCADED

  private def lookupMode(irLookup: Boolean): LookupMode.Value = {
    irLookup match {
      case true => _irLookupMode
      case false => _isLookupMode
    }
  }

  @NotNull
  def lookupCatalog(path: String, irLookup: Boolean): CatalogAttributes = {
    lookupMode(irLookup) match {
      case LookupMode.DATABASE => dbDelegate.lookupCatalog(path, irLookup)
      case LookupMode.FILE => fileDelegate.lookupCatalog(path, irLookup)
      case LookupMode.CASCADED => lookupCatalogCascaded(path, irLookup)
      // Any value beyond the three known ones throws an AssertionError that carries the value.
      case other => throw new AssertionError(other)
    }
  }

  def lookupRecord(contextRootId: String, path: String, expectedType: ObjectTypeEnum, irLookup: Boolean, doIpsLookup: Boolean): CatalogRecord = {
    lookupMode(irLookup) match {
      case LookupMode.FILE => fileDelegate.lookupRecord(contextRootId, path, expectedType, irLookup, doIpsLookup)
      case LookupMode.DATABASE => dbDelegate.lookupRecord(contextRootId, path, expectedType, irLookup, doIpsLookup)
      case LookupMode.CASCADED => lookupRecordCascaded(contextRootId, path, expectedType, irLookup, doIpsLookup)
      case other => throw new AssertionError(other)
    }
  }

  @NotNull
  def getDomainInfo(domain: String): DomainInfo = {
    lookupMode(false) match {
      // FILE mode consults no delegate here and treats every domain as unrestricted.
      case LookupMode.FILE => DomainUnrestricted()
      case LookupMode.DATABASE => dbDelegate.getDomainInfo(domain)
      // The predicate accepts every database answer, so the file delegate is reached only through
      // the missing-default-catalog assertion.
      case LookupMode.CASCADED => lookupCascaded(_.getDomainInfo(domain))(_ => true)
    }
  }

  private def lookupCatalogCascaded(path: String, irLookup: Boolean): CatalogAttributes = {
    lookupCascaded(_.lookupCatalog(path, irLookup))(_.getUseDatabase)
  }

  private def lookupRecordCascaded(@NotNull contextRootId: String, @NotNull path: String, @Nullable expectedType: ObjectTypeEnum, irLookup: Boolean, doIpsLookup: Boolean): CatalogRecord = {
    lookupCascaded(_.lookupRecord(contextRootId, path, expectedType, irLookup, doIpsLookup))(r => {
      val rootId = r.getRootId
      // The record's root catalog is resolved through lookupCatalog, so the current mode applies
      // again; a different root id fails the assertion.
      val catalog = lookupCatalog(rootId, irLookup)
      assert(catalog.getRootId == rootId, catalog.getRootId + "," + rootId)
      catalog.getUseDatabase
    })
  }

  def isLookupMode: String = _isLookupMode.toString

  def isLookupMode_=(lookupMode: String) {
    // Matching ignores case, so "file" becomes FILE; an unknown name makes withName throw
    // NoSuchElementException and leaves the mode unchanged.
    _isLookupMode = LookupMode.withName(lookupMode.toUpperCase)
  }

  def irLookupMode: String = _irLookupMode.toString

  def irLookupMode_=(lookupMode: String) {
    _irLookupMode = LookupMode.withName(lookupMode.toUpperCase)
  }

  // Tries the database delegate first and falls back to the file delegate when the result is not to be used
  // or the database catalog lacks a default catalog.
  private def lookupCascaded[T](lookup: CatalogLookupService => T)(useDatabase: T => Boolean) = {
    try {
      val result = lookup(dbDelegate)
      // The predicate runs inside the try, so a missing-default-catalog assertion raised while
      // checking the result also falls back.
      if (useDatabase(result)) result else lookup(fileDelegate)
    } catch {
      // Only an AssertionError with exactly this message falls back to files; any other
      // AssertionError, including the root id check of lookupRecordCascaded, propagates.
      case e: AssertionError if "missing default catalog" == e.getMessage =>
        CascadingCatalogLookupService.warning("Misconfigured database catalog: " + e.getMessage + ". Falling back to file based lookup")
        // This call is outside the guarded block, so a failure from the file delegate propagates.
        lookup(fileDelegate)
    }
  }

}
