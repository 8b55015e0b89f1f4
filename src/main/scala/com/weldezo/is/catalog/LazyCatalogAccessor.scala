/*
 * Defers building the wrapped accessor until first use, then reuses it.
 */
package com.weldezo.is.catalog

class LazyCatalogAccessor(accessorProducer: => CatalogAccessor) extends CatalogAccessorProxy {
  protected override lazy val delegate: CatalogAccessor = accessorProducer
}
