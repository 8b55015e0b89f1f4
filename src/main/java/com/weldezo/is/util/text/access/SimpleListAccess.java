package com.weldezo.is.util.text.access;

import com.weldezo.is.util.text.ParamAccess;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parameter access to the elements of a comma separated list; the keys are the 0-based indices
 * "0", "1", ... Elements are trimmed.
 */
public class SimpleListAccess extends ParamAccess {
  @NotNull
  private final String[] items;

  public SimpleListAccess(@NotNull String commaList) {
    this.items = commaList.split(",", -1);
  }

  @Override
  @Nullable
  protected String getValue(@NotNull String key) {
    final int index;
    try {
      index = Integer.parseInt(key);
    } catch (NumberFormatException e) {
      return null;
    }
    return index >= 0 && index < items.length ? items[index].trim() : null;
  }
}
