package com.weldezo.is.provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The records a request looked for and did not find (by absolute record path), and whether its
 * image may still be found through its path or a virtual path.
 */
public final class MissingRecordTracker {
  @NotNull
  private final List<String> missingRecords = new ArrayList<String>();
  private boolean enabled = true;
  private boolean pathBasedAccess = true;
  private boolean virtualPathAccess = true;

  /**
   * Notes a missing record, unless tracking is off.
   */
  public void addMissingRecord(@NotNull String absoluteRecordPath) {
    if (enabled && !missingRecords.contains(absoluteRecordPath)) {
      missingRecords.add(absoluteRecordPath);
    }
  }

  public void clearMissingRecord(@NotNull String absoluteRecordPath) {
    missingRecords.remove(absoluteRecordPath);
  }

  public void clearAllMissingRecords() {
    missingRecords.clear();
  }

  @NotNull
  public List<String> getMissingRecords() {
    return Collections.unmodifiableList(missingRecords);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isPathBasedAccess() {
    return pathBasedAccess;
  }

  public void setPathBasedAccess(boolean pathBasedAccess) {
    this.pathBasedAccess = pathBasedAccess;
  }

  public boolean isVirtualPathAccess() {
    return virtualPathAccess;
  }

  public void setVirtualPathAccess(boolean virtualPathAccess) {
    this.virtualPathAccess = virtualPathAccess;
  }
}
