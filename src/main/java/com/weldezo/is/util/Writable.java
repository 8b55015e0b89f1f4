package com.weldezo.is.util;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A value that writes itself to a binary stream.
 */
public interface Writable {
  void write(DataOutputStream out) throws IOException;
}
