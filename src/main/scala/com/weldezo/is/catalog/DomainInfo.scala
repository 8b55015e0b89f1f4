package com.weldezo.is.catalog

import com.weldezo.is.util.callbacks.{Option => JOption}

/**
 * What the catalog knows of a domain that requests images.
 *
 * @param lastModified the publisher's version time; a stored domain info is replaced only by a newer one
 * @param mapping the catalog path the domain's relative paths are prefixed with, if any
 * @param allowedCompanies the root ids of the catalogs the domain may reach; None for all of them
 */
class DomainInfo(val lastModified: Option[Long], mapping: Option[String] = None,
                 allowedCompanies: Option[Set[String]] = None) extends Serializable {
  def getMapping: JOption[String] = mapping.fold(JOption.none[String])(JOption.some(_))

  def isCompanyAllowed(rootId: String): Boolean = allowedCompanies.forall(_.contains(rootId))
}

/**
 * The domain info of a domain that may reach every catalog.
 */
case class DomainUnrestricted() extends DomainInfo(None)
