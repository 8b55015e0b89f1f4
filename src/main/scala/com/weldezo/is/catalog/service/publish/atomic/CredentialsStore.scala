/*
 * Declares a store of string values kept per tenant identifier, which can be read, written and
 * deleted.
 */
package com.weldezo.is.catalog.service.publish.atomic

import com.weldezo.is.scalautil.collections.LookupTable

trait CredentialsStore extends LookupTable[String, String] {
  def get(tenantId: String): Option[String]
  def set(tenantId: String, value: String): Unit

  def delete(tenantId: String): Unit
}
