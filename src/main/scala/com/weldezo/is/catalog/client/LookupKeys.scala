package com.weldezo.is.catalog.client

import com.weldezo.is.catalog.util.ObjectTypeEnum

// Cache keys of CachingCatalogLookupService: one per lookup, holding all of its arguments.

case class CatalogLookupKey(path: String, irLookup: Boolean)

case class RecordLookupKey(contextRootId: String, path: String, expectedType: ObjectTypeEnum, irLookup: Boolean,
                           doIpsLookup: Boolean)

case class DomainInfoLookupKey(domain: String, irLookup: Boolean)
