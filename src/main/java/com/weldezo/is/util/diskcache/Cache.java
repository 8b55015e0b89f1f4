package com.weldezo.is.util.diskcache;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A cache of entries found by key and limited in size and number of entries.
 */
public interface Cache {
  /**
   * @return exclusive access to the entry of key, waiting while another holder has it; dispose it
   *         when done
   */
  CacheAccess lookup(CacheKey key) throws CacheException;

  /**
   * @return exclusive access to the entry of key, or null if another holder has it
   */
  @Nullable
  CacheAccess lookupSkipInUse(CacheKey key) throws CacheException;

  void setSizeLimit(long maxSize) throws CacheException;

  void setMaxEntries(int maxEntries) throws CacheException;

  long getSizeLimit();

  int getMaxEntries();

  long getCount();

  long getSize();

  /**
   * Shuts the cache down; it is not usable afterwards.
   */
  void dispose();

  Map<String, Object> getStatisticsProps();
}
