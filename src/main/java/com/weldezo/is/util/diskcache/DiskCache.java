package com.weldezo.is.util.diskcache;

import com.weldezo.is.util.ArrayUtil;
import com.weldezo.is.util.KeyValuePair;
import com.weldezo.is.util.collections.LinearOpenAddressingHashListBig;
import com.weldezo.is.util.collections.LinearOpenAddressingHashListBuffer;
import com.weldezo.is.util.collections.SetWithSettableCapacity;
import com.weldezo.is.util.concurrent.ConcurrencyLimitingExecutor;
import com.weldezo.is.util.text.ParamAccess;
import com.weldezo.is.util.text.ParameterException;
import com.weldezo.is.util.text.ParsingException;
import com.weldezo.is.util.text.access.PropertiesAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cache relying on disk storage for data.
 * Implements a LRU policy to remove entries when the cache gets too big.
 * Cache size limits current size and maximum number of entries. If either one
 * is reached, LRUs are cleared.<br>
 */
public class DiskCache implements Cache {

  /**
   * Each directory level holds 256 subdirectories, so one level consumes one byte of the hash or
   * two hex digits of the name.
   */
  private static final int NUM_DIRECTORIES = 256;

  private static final String PROP_MINOR_VERSION = "version.minor";
  private static final String PROP_MAJOR_VERSION = "version.major";    
  private static final int MINOR_VERSION = 0;
  private static final int MAJOR_VERSION = 6;
  private static final String VERSION_FILE_NAME = "version";
  private static final String STATUS_FILE_NAME = "status";
  private static final float LOAD_FACTOR = .75f;
  /**
   * Starts with no permits; the background loader releases one when it finishes scanning, and
   * setPayload acquires it before writing.
   */
  private Semaphore semaphore = new Semaphore(0);

  private final File root;
  private final int directoryLevels;
  private long maxSize;
  private int maxEntries;
  private final boolean useOffHeapMemory;
  private final boolean loadSync;
  private final boolean useHashCode;

  private final boolean cacheRawData;

  private SetWithSettableCapacity<CacheKey> lruMap = null;
  /**
   * Becomes false only while a background reload is running; setPayload then refuses writes until
   * the loader releases the semaphore.
   */
  private boolean cacheLoaded = true;
  
  private final Object compactLock = new Object();

  private AtomicLong size = new AtomicLong(0);

  private static final Logger LOGGER = Logger.getLogger(DiskCache.class.getName());

  private final CacheAccessFactory accessFactory;

  /**
   * Creates cache rooted at 'root'. Cache size is limited by 'maxSize' or by
   * number of entries as given by 'maxEntries'.
   *
   * @param root root directory of cache
   * @param maxSize maximum cache size in bytes
   * @param maxEntries maximum number of entries allowed
   * @throws CacheException if cache loading fails
   */
  public DiskCache(@NotNull File root, long maxSize, int maxEntries) throws CacheException {
    this(root, maxSize, maxEntries, 1, true, false, new ConcurrencyLimitingExecutor("cache wait throttler", Integer.MAX_VALUE), false, true);
  }

  public DiskCache(@NotNull File root, long maxSize, int maxEntries, @NotNull ConcurrencyLimitingExecutor waitThrottler)
      throws CacheException{
    this(root, maxSize, maxEntries, 1, true, false, waitThrottler, false, true);
  }

  /**
   * Creates cache rooted at 'root'. Cache size is limited by 'maxSize' or by
   * number of entries as given by 'maxEntries'.
   * Directory levels determine how the cache entries are distributed
   * across directories. Directory levels range from 1 through 4.
   *
   * @param root           root directory of cache
   * @param maxSize        maximum cache size in bytes
   * @param maxEntries     maximum number of entries allowed
   * @param directoryLevels number of directory levels (1-4)
   * @param useHashCode    true to use hash code for dir names
   * @param cacheRawData   cache raw data argument
   * @throws CacheException if cache loading fails
   */
  public DiskCache(@NotNull File root, long maxSize, int maxEntries, int directoryLevels, boolean useHashCode, boolean cacheRawData,
                   @NotNull ConcurrencyLimitingExecutor waitThrottler) throws CacheException {
    this(root, maxSize, maxEntries, directoryLevels, useHashCode, cacheRawData, waitThrottler, false, true);

  }

  public DiskCache(@NotNull File root, long maxSize, int maxEntries, int directoryLevels, boolean useHashCode, boolean cacheRawData,
                   @NotNull ConcurrencyLimitingExecutor waitThrottler, boolean useOffHeapMemory) throws CacheException {
    this(root, maxSize, maxEntries, directoryLevels, useHashCode, cacheRawData, waitThrottler, useOffHeapMemory, true);
  }

  public DiskCache(@NotNull File root, long maxSize, int maxEntries, int directoryLevels, boolean useHashCode, boolean cacheRawData,
                   @NotNull ConcurrencyLimitingExecutor waitThrottler, boolean useOffHeapMemory, boolean loadSync) throws CacheException {
    // Only levels 1 through 4 are accepted, matching the range given in the constructor
    // documentation.
    if (directoryLevels <= 0 || directoryLevels > 4) {
      throw new IllegalArgumentException("number of directory levels must be positive and no bigger than 4");
    }

    // Access creation is sent back to the cache so that every handed-out entry also updates the
    // LRU order.
    accessFactory = new CacheAccessFactory(waitThrottler) {
      @Override
        protected CacheAccess createCacheAccess(CacheKey key) {
        return DiskCache.this.createCacheAccess(key);
      }
    };

    this.root = root;
    this.maxSize = maxSize;
    this.maxEntries = maxEntries;
    this.directoryLevels = directoryLevels;
    this.useHashCode = useHashCode;
    this.cacheRawData = cacheRawData;
    this.useOffHeapMemory = useOffHeapMemory;
    this.loadSync = loadSync;

    if (this.useOffHeapMemory) {
      LOGGER.log(Level.INFO, "Cache using off heap memory");
    } else {
      LOGGER.log(Level.INFO,"Cache using on heap memory");
    }


    try {
      loadCache();

      // Fix the map capacity to the entry limit plus some spare slots and stop it from growing further.
      // A background loader may be adding keys, so this holds the lock that guards the map.
      synchronized (accessFactory) {
        lruMap.setCapacity(Capacity(maxEntries));
        // Growth is switched off so the map stays at the fixed capacity; the cast has to match the
        // map class chosen in initCache or restoreStatus.
        if (useOffHeapMemory) {
          ((LinearOpenAddressingHashListBuffer) lruMap).setAutoGrow(false);
        } else {
          ((LinearOpenAddressingHashListBig) lruMap).setAutoGrow(false);
        }
      }
    } catch (IOException e) {
      throw new CacheException(1, "Failed to load cache", e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag that was cleared when InterruptedException was thrown, so
      // callers can still see it.
      Thread.currentThread().interrupt(); // reset this thread status
      throw new CacheException(1, "Failed to load cache", e);
    }
  }

  /*
    Map capacity for the given entry limit: a few spare slots are kept above
    maxEntries for entries added while access to them is being obtained.
  */
  private static int Capacity (int numEntries) {
    // Example: a limit of 1000 entries gives a map capacity of 1010.
    return numEntries+10;
  }


  @Override
  public CacheAccess lookup(CacheKey key) throws CacheException {
    // Lookups are serialized on the factory, the same lock that guards every read or change of the
    // LRU map.
    synchronized (accessFactory) {
      CacheAccess result = accessFactory.getEntryAccess(key, false);
      assert result != null;
      return result;
    }
  }

  @Override
  @Nullable
  public CacheAccess lookupSkipInUse(CacheKey key) throws CacheException {
    synchronized (accessFactory) {
      return accessFactory.getEntryAccess(key, true);
    }
  }


  /**
   * Returns cache root directory
   * @return cache root directory
   */
  public File getRoot() {
    return root;
  }

  /**
   * Checks if stored version is compatible with current cache version
   * @return true if items stored in cache are compatible, false otherwise
   */
  private boolean isRightVersion() {
    File versionFile = new File(root, VERSION_FILE_NAME);
    if (versionFile.exists()) {
      try {
        ParamAccess params = new PropertiesAccess(versionFile.getAbsolutePath());
        int minorVersion = params.getAsInt(PROP_MINOR_VERSION);
        int majorVersion = params.getAsInt(PROP_MAJOR_VERSION);

        if (MAJOR_VERSION != majorVersion) {
          LOGGER.warning("Cache major version mismatch");
          return false;
        }

        // A stored minor version older than or equal to the current one is accepted; only a newer
        // stored minor version is rejected.
        if (MINOR_VERSION < minorVersion) {
            LOGGER.warning("Cache minor version mismatch");
            return false;
        }
      } catch (ParameterException e) {
        LOGGER.log(Level.SEVERE, "Cache version file corrupted: {0}", (Object) e);
        LOGGER.log(Level.FINER, "Reason: ", e);
        return false;
      } catch (IOException e) {
        LOGGER.log(Level.SEVERE, "Failed to load cache version: {0}", (Object) e);
        LOGGER.log(Level.FINER, "Reason: ", e);
        return false;
      }
    }
    else return false;

    return true;
  }

  @Override
  public synchronized void setSizeLimit(long maxSize) throws CacheException {
    if (this.maxSize == maxSize) {
      return;
    }
    long oldMaxSize = this.maxSize;
    this.maxSize = maxSize;
    try {
      compactCache();
    } catch (CacheException e) {
      // The old limit is restored when compaction fails, so the stored limit never stays below
      // what the cache can actually hold.
      this.maxSize = oldMaxSize;  // no compaction, so old value was ok.
      throw e;
    }
  }

  @Override
  public synchronized void setMaxEntries(int maxEntries) throws CacheException {
    if (this.maxEntries == maxEntries) {
      return;
    }

    int oldMaxEntries = this.maxEntries;
    this.maxEntries = maxEntries;

    int capacity = Capacity(maxEntries);
    // When the limit grows, capacity is raised before compaction so the map has room; when it
    // shrinks, capacity is lowered only after compaction has removed the extra entries.
    if (maxEntries > oldMaxEntries) {
        synchronized (accessFactory) {
            lruMap.setCapacity(capacity);
        }
    }

    try {
      compactCache();
    } catch (CacheException e) {
      this.maxEntries = oldMaxEntries;
      throw e;  // no compaction, so old value was ok.
    }

    if (maxEntries < oldMaxEntries) {
        synchronized (accessFactory) {
            lruMap.setCapacity(capacity);
        }
    }
  }


  @Override
  public long getSizeLimit() {
    return maxSize;
  }

  @Override
  public int getMaxEntries() {
    return maxEntries;
  }

  @Override
  public long getCount() {
    return lruMap.size();
  }

  @Override
  public long getSize() {
    return size.get();
  }

  /**
   * Dispose of the cache object, saving its status to disk. Cache object wont be usable after dispose() call.
   */
  @Override
  public void dispose() {

    synchronized (accessFactory) {
        accessFactory.dispose();
    }

    try {
      saveStatus();
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "Failed to save cache status: ", e);
    }
  }


  /**
   * Get all cache properties, as the string map {@code (cache property name, property value)}.
   *
   * @return So far, {@code (count, current count as a string), (size, current size as a string), (maxSize, size limit as a string),
   * (maxEntries, limit on number of entries, as a string)}.
   */
  @Override
  public Map<String,Object> getStatisticsProps() {
      Map<String, Object> props = new HashMap<String, Object>();

      long count = getCount();
      long size = getSize();
      long sizeLimit = getSizeLimit();
      int numEntriesLimit = getMaxEntries();

      props.put("cache.count", String.valueOf(count));
      props.put("cache.size", String.valueOf(size));
      props.put("cache.maxSize", String.valueOf(sizeLimit));
      props.put("cache.maxEntries", String.valueOf(numEntriesLimit));

      return props;
  }


  /**
   * The key is removed and added again so that it moves to the most recently used end; the caller
   * must hold the accessFactory lock.
   */
  private LruEntryAccess createCacheAccess(CacheKey key) {
    //updates LRU list
    lruMap.remove(key);
    lruMap.add(key);

    return new LruEntryAccess(key, cacheRawData);
  }


  private class LruEntryAccess extends DiskCacheAccess {
    private final CacheKey key;

    LruEntryAccess(@NotNull CacheKey key, boolean cacheRawData) {
      super(fileFromKey(key), cacheRawData);
      this.key = key;
    }

    @SuppressWarnings({"SuspiciousEqualsCheck"})
    @Override
    public void setPayload(Object payload) throws CacheException {
      // While a background load is running, each write tries once, without waiting, to take the
      // loader's completion permit.
      if (!cacheLoaded) {
        cacheLoaded = semaphore.tryAcquire();
      }

      if (!cacheLoaded) {
        Exception ex = new Exception("Cache has not finished loading cache files");
        throw new CacheException(3, "Cache has not finished loading cache files", ex);
      }

      assert getSize() >= 0;

      // subtract place taken up by old entry
      //
      size.addAndGet(-getSize());
      if (cacheRawData) {
        super.setPayload(payload);
      } else {
        // Unless raw data is cached, the key digest is stored with the payload so that reads can
        // detect two keys mapping to the same file.
        super.setPayload(KeyValuePair.keyValuePair(key.getDigest(), payload));
      }

      // An entry larger than the whole size limit is never kept, because compaction could never
      // make room for it.
      if (getSize() > maxSize) {
        LOGGER.log(Level.WARNING,
            "New entry size of {0} bytes exceeds cache size limit of {1} bytes. Entry {2} will not be cached",
            new Object[]{getSize(), maxSize, this});
        //delete the file - cache won't be able to keep any of it
        super.clear();
      }
      else if (maxEntries <= 0) {
        LOGGER.log(Level.WARNING,
            "Maximum number of cache entries is {0}. Entry {1} will not be cached",
            new Object[]{maxEntries, this});
        super.clear();
      }
      else {
        // now, add the size of the new entry.
        //
        size.addAndGet(getSize());
        try {
          compactCache();
          LOGGER.log(Level.FINEST, "Cache updated: {0}", this);
        } catch (CacheException e) {
          //undo changes to the file - cache size too big
          size.addAndGet(-getSize());
          super.clear();
          LOGGER.log(Level.WARNING,
              "Undersized cache. Unable to make space for entry: {0}", this);
        }
      }
    }

    @Override
    public Object getPayload() throws CacheException {
      if (cacheRawData) {
        return super.getPayload();
      } else {
        KeyValuePair<byte[],Object> tmp = (KeyValuePair<byte[],Object>) super.getPayload();
        if (tmp == null) {
          return null;   // a miss
        }
        byte[] key = tmp.getKey();
        // When the stored digest differs from this key, the entry belongs to another key; it is
        // cleared and the read fails rather than return foreign data.
        if (Arrays.equals(this.key.getDigest(), key)) {
          return tmp.getValue();
        } else {
          clear();
          String message = "Conflicting cache key detected, expected: " + ArrayUtil.toHexString(this.key.getDigest())
            + " actual: " + ArrayUtil.toHexString(key);
          throw new CacheException(1, message, null);
        }
      }
    }

    @Override
    public void clear() throws CacheException {
      // Only existing entries change the running size; clearing an entry that is not there changes
      // nothing.
      if (isCacheHit()) {
        assert getSize() >= 0;
        size.addAndGet(-getSize());
        super.clear();
      }
    }

    @Override
    public void dispose() {
      super.dispose();
      // An entry with no file at dispose time is dropped from the LRU map so that a saved status
      // will not list it.
      if (!isCacheHit()) {
        //erase this previously removed entry so that future
        //use of it won't cause the cache to load with stale values
        removeEntry(key);
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // support for LRU

  /**
   * Gets the least recently used entry that is not in use, for cleanup.
   *
   * @return least recently used entry
   */
  private CacheAccess getLru() throws CacheException {
      CacheAccess entry;
      synchronized (accessFactory) {
          // Iteration runs from the least recently used key; entries currently in use return null
          // and are skipped.
          for (CacheKey key : lruMap) {
              entry = accessFactory.getEntryAccess(key, true);

              if (entry != null) {                 // skip entries that are in use
                  return entry;
              }
          }
      }

    //throw exception if no entry could be obtained
    throw new CacheException(1,
        "No more elements available for cleanup (undersized cache?) "
            + "Current number of entries of " + getCount() + " and current size of " + getSize(), null);
  }



  private void removeEntry(CacheKey key) {
    synchronized (accessFactory) {
      lruMap.remove(key);
    }
  }

  ///////////////////////////////////////////////////////////////////////////////
  // support for compaction

  /**
   * Removes least recently used entries until the cache is within its size and entry limits.
   *
   * @throws CacheException if no entry is available for removal
   */
  protected void compactCache() throws CacheException {
    // Runs until both the size and the entry limits hold; it fails through getLru when every
    // remaining entry is in use.
    while (size.get() > maxSize || getCount() > maxEntries) {
      synchronized (compactLock) {

        CacheAccess entry = getLru();
        try {
          entry.clear();
        }
        finally {
          entry.dispose();
        }
      }
    }
  }

  /**
   * Obtains File for this entry.
   *
   * @param key entry key
   * @return File object
   */
  @NotNull
  private File fileFromKey(@NotNull CacheKey key) {
    //use base 16 digest as file name
    String fileName = key.getBase16Digest();
    int hash = 0;
    int dir;
    String dirName;
    File parent = root;
    if (useHashCode) {
      // Example: with two levels, a hash of 0x1234 gives directory 34 and then directory 12,
      // written in hex without padding.
      hash = Math.abs(fileName.hashCode());
      for (int i = 0; i < directoryLevels; ++i) {
        dir = hash % NUM_DIRECTORIES;
        hash /= NUM_DIRECTORIES;
        dirName = Integer.toHexString(dir);
        parent = new File(parent, dirName);
      }
      return new File(parent, fileName);
    }
    fileName = fileName.toLowerCase();

    int numChars = 2;

    // Two hex characters are needed for each level, plus the remaining file name.
    assert fileName.length() > numChars * directoryLevels;

    for (int i = 0; i < directoryLevels; ++i) {
      dirName = fileName.substring(i * numChars, (i + 1) * numChars);
      parent = new File(parent, dirName);
    }
    return new File(parent, fileName);
  }

  /**
   * Obtains cache entry key from file.
   *
   * @param file file representing the cache entry
   * @return cache entry key
   * @throws ParsingException if file name is not valid cache entry name
   */
  @NotNull
  private static CacheKey keyFromFile(@NotNull File file) throws ParsingException {
    String fileName = file.getName();
    return DigestKey.createDigestKeyFromBase16Digest(fileName);
  }

  private void makeDirs() {
    root.mkdirs();
    makeSubDirs(root, 0);
  }

  private void makeSubDirs(File parent, int level) {
    if (level >= directoryLevels) {
      return;
    }
    // numHexDigits is 2, so unhashed directory names are padded, for example "0a"; hashed names
    // are not padded, matching fileFromKey.
    int numHexDigits = Integer.toHexString(NUM_DIRECTORIES - 1).length();
    for (int i = 0; i < NUM_DIRECTORIES; ++i) {
      String dirName = Integer.toHexString(i);
    
      if (!useHashCode) {
        while(dirName.length() < numHexDigits) {
          dirName = "0" + dirName;
        }
      }
      File cacheDir = new File(parent, dirName);
      cacheDir.mkdir();
      makeSubDirs(cacheDir, level + 1);
    }
  }

  /**
   * Loads cache from its root directory
   *
   * @throws com.weldezo.is.util.diskcache.CacheException if cache can't be loaded    
   * @throws java.io.IOException in case of I/O problems dealing with the previous on-disk cache content
   * @throws java.lang.InterruptedException if interrupted while waiting for I/O completion
   */
  private void loadCache() throws CacheException, IOException, InterruptedException{
    if (root.exists()) {
      if (isRightVersion()) {
        LOGGER.fine("Matching cache version found");
        loadStatus();
        compactCache();
      } else {
        //if cache does not have right version, get rid of it completely. 
        LOGGER.fine("Deleting incompatible cache");
        // Incompatible cache content is deleted completely instead of being migrated.
        FileUtils.forceDelete(root);
        initCache();
      }
    } else {
      //create new empty cache if none exists 
      initCache();
    }
  }

  /**
   * Saves current status of the cache. It is to be called before cache is
   * shut down and disposed.
   *
   * @throws IOException if status can't be saved
   */
  private void saveStatus() throws IOException {
    LOGGER.fine("Saving cache status...");
    File statusFile = new File(root, STATUS_FILE_NAME);
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(statusFile));
    try {
      // The write order is the LRU map first and then the size; loadStatus reads them in the same
      // order.
      out.writeObject(lruMap);
      out.writeLong(size.get());
    } finally {
      IOUtils.closeQuietly(out);
    }
    LOGGER.fine("Cache status saved successfully");
  }

  @SuppressWarnings({"unchecked"})
  private void loadStatus() throws CacheException, InterruptedException {
    LOGGER.fine("Loading cache status...");
    makeDirs();
    File statusFile = new File(root, STATUS_FILE_NAME);
    if (statusFile.exists()) {
      //load LRU list and size from file
      try {
        FileInputStream file = new FileInputStream(statusFile);
        ObjectInputStream in = null;
        try {
          in = new ObjectInputStream(file);
          lruMap = (SetWithSettableCapacity<CacheKey>) in.readObject();
          if (useOffHeapMemory != lruMap instanceof LinearOpenAddressingHashListBuffer) {
            throw new IOException("status was saved with the other memory setting");
          }
          size = new AtomicLong(in.readLong());
        } finally {
          IOUtils.closeQuietly(in);
          IOUtils.closeQuietly(file);
          // The status file is deleted even after a successful read, so a crash before the next
          // save makes the next start rebuild from the directory scan.
          statusFile.delete(); //if status can't be loaded from this file, we shouldn't try it again later. 
        }
        LOGGER.fine("Cache status loaded successfully");
      } catch (ClassNotFoundException e) {
        LOGGER.warning("Cache status incompatible." + e.getMessage());
        restoreStatus();
      } catch (IOException e ) {
        LOGGER.warning("Error reading cache status." + e.getMessage());
        restoreStatus();
      }
    } else {
      LOGGER.warning("Cache status missing...");
      restoreStatus();
    }
  }

  /**
   * Initializes empty cache.
   */
  private void initCache() throws CacheException{
    LOGGER.fine("Initializing cache...");

    // One buffer is used per started block of ten million entries, for example 25,000,000 entries
    // gives 3 buffers, and at least one buffer is used.
    int nBuffers = maxEntries == 0 ? 1 : (int) Math.ceil(maxEntries / 10000000d);

    lruMap = useOffHeapMemory
        ? new LinearOpenAddressingHashListBuffer<CacheKey>(CacheKeySerializer.cacheKeySerializer(), Capacity(maxEntries), nBuffers, LOAD_FACTOR)
        : new LinearOpenAddressingHashListBig<CacheKey>(CacheKeySerializer.cacheKeySerializer(), Capacity(maxEntries), nBuffers, LOAD_FACTOR) ;
    
    makeDirs();
    //store version
    //write properties to a version file
    Properties props = new Properties();
    props.setProperty(PROP_MINOR_VERSION, String.valueOf(MINOR_VERSION));
    props.setProperty(PROP_MAJOR_VERSION, String.valueOf(MAJOR_VERSION));

    File versionFile = new File(root, VERSION_FILE_NAME);
    try {
      OutputStream out = new FileOutputStream(versionFile);
      try {
        props.store(out, "Copyright (c) 2008 Example Corp. All rights reserved");
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new CacheException(1, String.valueOf(versionFile), e);
    }
    LOGGER.fine("Cache initialized successfully");
  }

  private void restoreStatus() throws InterruptedException {
    LOGGER.info("Restoring cache status...");
    int nBuffers = maxEntries == 0 ? 1 : (int) Math.ceil(maxEntries / 10000000d);

    lruMap = useOffHeapMemory
          ? new LinearOpenAddressingHashListBuffer<CacheKey>(CacheKeySerializer.cacheKeySerializer(), Capacity(maxEntries), nBuffers, LOAD_FACTOR)
          : new LinearOpenAddressingHashListBig<CacheKey>(CacheKeySerializer.cacheKeySerializer(), Capacity(maxEntries), nBuffers, LOAD_FACTOR);

    // The directory scan runs on its own thread; when loadSync is set, the constructor blocks
    // until the scan releases the semaphore.
    Thread thread = new LoadDiskCache(this, semaphore);
    thread.start();

    cacheLoaded = false;  
    if (loadSync) {
      semaphore.acquire();
      cacheLoaded = true;
    }
  }

  /**
   * Restores LRU map
   *
   * @param parent parent directory
   * @param level directory level
   */
  protected void loadSubDirectory(File parent, int level) {
    if (level < directoryLevels) {
      int progress = 0;
      int numHexDigits = Integer.toHexString(NUM_DIRECTORIES - 1).length();
      for (int i = 0; i < NUM_DIRECTORIES; ++i) {
        String dirName = Integer.toHexString(i);
        if (!useHashCode) {
          while(dirName.length() < numHexDigits) {
              dirName = "0" + dirName;
          }
        }
        File cacheDir = new File(parent, dirName);
        loadSubDirectory(cacheDir, level + 1);
        if (level == 0) {
          // Progress is logged only at the top level and only when the tens digit of the
          // percentage changes.
          int perCentDone = (i * 100) / NUM_DIRECTORIES;
          if (perCentDone / 10 != progress / 10) {
            progress = perCentDone;
            LOGGER.log(Level.INFO, "Scanning cache entries " + perCentDone + "% done..." );
          }
        }
      }
    } else {
      File[] files = parent.listFiles();
      for (File file : files) {
        try {
          CacheKey key = keyFromFile(file);
          //create entry
          LruEntryAccess entry ;
          //noinspection SynchronizationOnLocalVariableOrMethodParameter
          synchronized (accessFactory) {
            entry = createCacheAccess(key);
          }
          // Every file that is found is counted into the size and the limits are enforced straight
          // away, so a shrunk limit trims entries while they load.
          size.addAndGet(entry.getSize());
          compactCache();
        } catch (ParsingException ex) {
          /* file name doesn't represent a cache entry: */
          LOGGER.log(Level.WARNING, "Found bad cache entry " + file.toString(), ex);
        } catch (CacheException ex) {
          LOGGER.log(Level.WARNING, "Problem compacting cache while loading it", ex);
        }
        // The scan stops early when the loading thread is interrupted.
        if (Thread.currentThread().isInterrupted()) return;
      }
    }
  }
}
