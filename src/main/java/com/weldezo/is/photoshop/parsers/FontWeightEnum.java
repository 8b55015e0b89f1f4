/*
 * Lists font weights, builds a read-only name lookup, ordered list and count once at class load,
 * and writes a weight as its ordinal.
 */
package com.weldezo.is.photoshop.parsers;

import com.weldezo.is.util.Writable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum FontWeightEnum implements Writable {
  REGULAR,
  BOLD;

  public static final Map<String, FontWeightEnum> VALUE_MAP;
  public static final List<FontWeightEnum> VALUES;

  public static final int COUNT;

  static {
    final Map<String, FontWeightEnum> valueMap = new HashMap<String, FontWeightEnum>();
    final List<FontWeightEnum> valueList = new ArrayList<FontWeightEnum>();
    for (FontWeightEnum value : values()) {
      // Keys come from toString(), which here gives the constant name, so "BOLD" maps to BOLD.
      valueMap.put(value.toString(), value);
      valueList.add(value);
    }
    VALUE_MAP = Collections.unmodifiableMap(valueMap);
    VALUES = Collections.unmodifiableList(valueList);

    COUNT = VALUES.size();

  }

  public void write(final DataOutputStream out) throws IOException {
    // Writes a four-byte big-endian int: REGULAR is 0 and BOLD is 1, so reordering the constants
    // changes the written values.
    out.writeInt(ordinal());
  }
}
