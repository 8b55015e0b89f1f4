package com.weldezo.is.util.diskcache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to a cache entry kept in one file. The payload is written as raw bytes (a byte[]) or
 * Java-serialized; every call looks at the file as it is at that moment.
 */
public class DiskCacheAccess extends CacheAccess {
  @NotNull
  private final File file;
  private final boolean cacheRawData;

  public DiskCacheAccess(@NotNull File file, boolean cacheRawData) {
    this.file = file;
    this.cacheRawData = cacheRawData;
  }

  @Override
  public boolean isCacheHit() {
    return file.isFile();
  }

  /**
   * @return the size of the entry's file in bytes, 0 if there is none
   */
  public long getSize() {
    return file.length();
  }

  @Override
  @Nullable
  public Object getPayload() throws CacheException {
    if (!isCacheHit()) {
      return null;
    }
    try {
      if (cacheRawData) {
        return FileUtils.readFileToByteArray(file);
      }
      final ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
      try {
        return in.readObject();
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new CacheException(1, "Failed to read cache entry " + file, e);
    } catch (ClassNotFoundException e) {
      throw new CacheException(1, "Failed to read cache entry " + file, e);
    }
  }

  /**
   * @param payload a byte[] if raw data is cached, otherwise a serializable object
   */
  @Override
  public void setPayload(Object payload) throws CacheException {
    try {
      FileUtils.forceMkdirParent(file);
      final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      try {
        if (cacheRawData) {
          out.write((byte[]) payload);
        } else {
          final ObjectOutputStream objectOut = new ObjectOutputStream(out);
          objectOut.writeObject(payload);
          objectOut.flush();
        }
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new CacheException(1, "Failed to write cache entry " + file, e);
    }
  }

  @Override
  public void clear() throws CacheException {
    if (!file.delete() && file.exists()) {
      throw new CacheException(1, "Failed to delete cache entry " + file, null);
    }
  }

  @Override
  public String toString() {
    return file.toString();
  }
}
