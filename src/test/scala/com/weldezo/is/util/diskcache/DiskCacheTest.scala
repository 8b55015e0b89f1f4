/*
 * Tests DiskCache: storing and reading entries, LRU eviction by count and by size, entries in use,
 * saving its status on dispose and reloading it, loading a directory in the background, and
 * rebuilding when the status was saved with the other memory kind. Each test uses a fresh temp
 * directory, and every entry taken by lookup is disposed.
 */
package com.weldezo.is.util.diskcache

import java.io.File
import java.nio.file.Files

import com.weldezo.is.util.concurrent.ConcurrencyLimitingExecutor
import org.junit.Assert._
import org.junit.Test

class DiskCacheTest {
  /**
   * Builds a key from 32 copies of one hex digit, one key per digit.
   */
  private def key(hexDigit: Char) = DigestKey.createDigestKeyFromBase16Digest(hexDigit.toString * 32)
  private def newDir() = Files.createTempDirectory("diskcache").toFile

  /** on-heap or off-heap, raw byte[] payloads, 1 unhashed directory level */
  private def open(dir: File, offHeap: Boolean, loadSync: Boolean = true) =
    new DiskCache(dir, 100000, 10, 1, false, true, new ConcurrencyLimitingExecutor("waits", 10), offHeap, loadSync)

  /**
   * The entry is disposed even when setPayload throws, so it doesn't stay in use.
   */
  private def put(cache: Cache, k: CacheKey, payload: AnyRef) {
    val entry = cache.lookup(k)
    try entry.setPayload(payload) finally entry.dispose()
  }

  /**
   * Gives null for a key with no stored payload.
   */
  private def get(cache: Cache, k: CacheKey): AnyRef = {
    val entry = cache.lookup(k)
    try entry.getPayload finally entry.dispose()
  }

  @Test def storesReadsAndEvictsLeastRecentlyUsedEntries() {
    // The count limit is 3.
    val cache = new DiskCache(newDir(), 100000, 3) // hashed directories, serialized payloads
    for (c <- "123") put(cache, key(c), "value " + c)
    assertEquals("value 1", get(cache, key('1'))) // 1 becomes the most recently used
    put(cache, key('4'), "value 4")
    assertEquals(3, cache.getCount)
    // Adding 4 as the fourth entry evicts 2, the least recently used, since 1 was just read.
    assertNull(get(cache, key('2')))
    assertEquals(3, cache.getCount)

    // Cutting the size limit by one evicts one more LRU entry, 3, leaving 1 and 4.
    cache.setSizeLimit(cache.getSize - 1)
    assertEquals(2, cache.getCount)
    assertNull(get(cache, key('3')))
    assertEquals("value 4", get(cache, key('4')))

    val held = cache.lookup(key('1'))
    // While held is undisposed, key 1 is in use and lookupSkipInUse returns null.
    assertNull(cache.lookupSkipInUse(key('1')))
    held.dispose()
    assertNotNull(cache.lookupSkipInUse(key('1')))
    assertEquals("2", cache.getStatisticsProps.get("cache.count"))
  }

  @Test def savesItsStatusOnDisposeAndReloadsIt() {
    for (offHeap <- Seq(false, true)) {
      val dir = newDir()
      val cache = open(dir, offHeap)
      for (c <- "abc") put(cache, key(c), Array[Byte](1, 2, 3))
      get(cache, key('a')) // LRU order is now b, c, a; a directory scan would give a, b, c
      cache.dispose()

      val reopened = open(dir, offHeap)
      assertEquals(3, reopened.getCount)
      // Three payloads of 3 bytes give a size of 9.
      assertEquals(9, reopened.getSize)
      // Limiting to one entry keeps a, the most recently read, so the LRU order b, c, a came back
      // from the saved status.
      reopened.setMaxEntries(1)
      assertArrayEquals(Array[Byte](1, 2, 3), get(reopened, key('a')).asInstanceOf[Array[Byte]])
      reopened.dispose()
    }
  }

  @Test def loadsAnExistingDirectoryInTheBackground() {
    val dir = newDir()
    val cache = open(dir, offHeap = false)
    for (c <- "abc") put(cache, key(c), Array[Byte](7))
    cache.dispose()
    // Without the status file, the reopened cache has to scan the directory.
    new File(dir, "status").delete()

    val loading = open(dir, offHeap = false, loadSync = false)
    val deadline = System.currentTimeMillis + 10000
    var written = false
    while (!written) {
      val entry = loading.lookup(key('d'))
      try {
        entry.setPayload(Array[Byte](8))
        written = true
      } catch {
        // Code 3 is retried every 10 ms until the deadline. Any other failure, or code 3 after the
        // deadline, ends the test.
        case e: CacheException if e.getCode == 3 && System.currentTimeMillis < deadline => Thread.sleep(10)
      } finally entry.dispose()
    }
    // The three scanned entries plus d, each one byte.
    assertEquals(4, loading.getCount)
    assertEquals(4, loading.getSize)
    assertArrayEquals(Array[Byte](7), get(loading, key('b')).asInstanceOf[Array[Byte]])
  }

  @Test def aStatusSavedWithTheOtherMemoryKindIsRebuiltFromTheDirectories() {
    val dir = newDir()
    // Each reopen finds a status written by the other memory kind. A count of 1 shows the entry
    // was rebuilt from the directory, not lost or counted twice.
    for (offHeap <- Seq(false, true, false)) {
      val cache = open(dir, offHeap)
      put(cache, key('e'), Array[Byte](5))
      assertEquals(1, cache.getCount)
      cache.dispose()
    }
  }
}
