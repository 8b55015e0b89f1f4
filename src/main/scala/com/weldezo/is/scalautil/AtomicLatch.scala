package com.weldezo.is.scalautil

/**
 * Class assumes that the method to initialize the value could return null
 */
class AtomicLatch[A](f: () => A) {
  val lock = new Object
  @volatile var value: Option[A] = None

  /**
   * @return latched value, result of invocation @{f} if it is the first call to apply
   */
  def apply(): Option[A] = {
    if (value.isEmpty) {
      lock.synchronized {
        if (value.isEmpty) {
          val v = f()
          // A null result is not latched: value stays None, and the next call runs f again.
          if (v != null) {
            value = Some(v)
          }
        }
      }
    }
    value
  }
}
