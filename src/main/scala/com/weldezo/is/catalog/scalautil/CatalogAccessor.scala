/*
 * Plugs a MongoCatalogAccessor into CatalogAccessorProxy by returning the constructor argument as
 * the delegate on every call.
 */
package com.weldezo.is.catalog.scalautil

import com.weldezo.is.catalog.mongo.MongoCatalogAccessor
import com.weldezo.is.catalog.CatalogAccessorProxy

class CatalogAccessor(delegatee: MongoCatalogAccessor) extends CatalogAccessorProxy {
  override def delegate: MongoCatalogAccessor = delegatee
}
