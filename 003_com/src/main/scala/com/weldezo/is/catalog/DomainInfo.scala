package com.weldezo.is.catalog

/**
 * What the catalog knows of a domain that requests images.
 *
 * @param lastModified the publisher's version time; a stored domain info is replaced only by a newer one
 */
class DomainInfo(val lastModified: Option[Long]) extends Serializable

/**
 * The domain info of a domain that may reach every catalog.
 */
case class DomainUnrestricted() extends DomainInfo(None)
