/*
 * Implements the credentials store with every operation delegating to ExecutionUtil.unsupported,
 * so no call reads or writes any value.
 */
package com.weldezo.is.catalog.service.publish.atomic

import com.weldezo.is.scalautil.ExecutionUtil

object ThrowingCredentials extends CredentialsStore {
  override def get(tenantId: String) = ExecutionUtil.unsupported
  override def set(tenantId: String, value: String) = ExecutionUtil.unsupported
  override def delete(tenantId: String) = ExecutionUtil.unsupported
}
