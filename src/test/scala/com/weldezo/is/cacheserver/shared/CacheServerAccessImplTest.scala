/*
 * Runs CacheServerAccessImpl against local CacheServerStandIn servers on free ports and checks
 * server-list parsing, routing of keys by shard, put, get and setLastModified round trips, access
 * paths, and replies with no body. Each server is recorded, so the @After method closes them all
 * even when a test fails. Keys are one hex digit repeated 32 times, so their shard position
 * depends only on that digit.
 */
package com.weldezo.is.cacheserver.shared

import java.net.{InetAddress, InetSocketAddress, URL}

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import com.weldezo.is.cacheserver.shared.CacheServerAccess.PutResult
import com.weldezo.is.stubs.cacheserver.CacheServerStandIn
import com.weldezo.is.util.diskcache.DigestKey
import org.apache.commons.io.IOUtils
import org.junit.Assert._
import org.junit.{After, Test}

import scala.collection.JavaConversions._
import scala.collection.mutable.ListBuffer

class CacheServerAccessImplTest {
  private val standIns = new ListBuffer[CacheServerStandIn]
  /**
   * Port 0 asks for a free port; each server is kept in standIns so that stop() can close it.
   */
  private def standIn() = { val s = new CacheServerStandIn(0); standIns += s; s }
  @After def stop() { standIns.foreach(_.close()) }

  /** the shard value of a key is its last 8 hex digits as a fraction: 'a' gives 0.67, '2' gives 0.13 */
  private def key(digit: Char) = DigestKey.createDigestKeyFromBase16Digest(digit.toString * 32)
  /**
   * Builds an access object over a semicolon-separated list of server URLs.
   */
  private def access(urls: String) = new CacheServerAccessImpl(urls, 2000, 2000, 5)

  @Test def serverListKeepsKnownServersAndDropsThisMachine() {
    val a = standIn().getAddress
    val b = standIn().getAddress
    // The two port-1 URLs point at this machine and are dropped, leaving getServers equal to a
    // alone.
    val servers = access(a + ";http://localhost:1/;http://127.0.0.1:1/")
    assertEquals(a, servers.getServers)
    // A key with no stored value counts as one miss on the server the request went to.
    servers.get("cl", "co", "", "ref", key('1'))
    val live = servers.getCacheServerList.head
    assertEquals(1, live.getCacheMisses)

    // Replacing the list keeps the existing object for a, now at index 1, instead of making a new
    // one.
    servers.setServers(b + ";" + a)
    assertEquals(b + ";" + a, servers.getServers)
    assertSame(live, servers.getCacheServerList.get(1))
    // A snapshot taken with true reports the miss count, after which the live counter reads 0, so
    // this snapshot also resets the counters.
    assertEquals(1, servers.getCacheServerListSnapshot(true).get(1).getCacheMisses)
    assertEquals(0, live.getCacheMisses)
  }

  @Test def getReadsFromTheServerWhoseShardCoversTheKey() {
    val servers = access(standIn().getAddress + ";" + standIn().getAddress)
    // With the shard ranges split at 0.5, key 'a' at about 0.67 goes to high and key '2' at about
    // 0.13 goes to low.
    val Seq(low, high) = servers.getCacheServerList.toSeq
    low.setShardRange(0.0, 0.5)
    high.setShardRange(0.5, 1.0)
    servers.put("cl", "co", "ref", key('a'), Array[Byte](1, 2), 1700000000123L)
    assertEquals(1, high.getCacheCreates)

    // Extra query text such as &&x=1 does not change which entry is read.
    val hit = servers.get("cl", "co", "&&x=1", "ref", key('a'))
    assertArrayEquals(Array[Byte](1, 2), hit.getData)
    // The stored time 1700000000123 comes back as 1700000000000, so the last-modified time is kept
    // to whole seconds.
    assertEquals(1700000000000L, hit.getLastModified)
    val miss = servers.get("cl", "co", "", "ref", key('2'))
    assertNull(miss.getData)
    // The miss on key '2' is counted on low only, which confirms that reads follow the shard
    // ranges.
    assertEquals((1, 0), (low.getCacheMisses, high.getCacheMisses))
  }

  @Test def putStoresAndSetLastModifiedChangesOnlyTheTime() {
    val servers = access(standIn().getAddress)
    assertEquals(PutResult.CREATED, servers.put("cl", "co", "ref", key('b'), "payload".getBytes, 1000000L))
    // setLastModified returns true for a stored key and changes only the time, keeping the data;
    // for a key never stored it returns false.
    assertTrue(servers.setLastModified("cl", "co", "ref", key('b'), 5000000L))
    val entry = servers.get("cl", "co", "", "ref", key('b'))
    assertEquals("payload", new String(entry.getData))
    assertEquals(5000000L, entry.getLastModified)
    assertFalse(servers.setLastModified("cl", "co", "ref", key('c'), 1L))
  }

  @Test def cacheAccessUrlIsThePathOfTheStoredValue() {
    val server = standIn()
    access(server.getAddress).put("cl", "co", "ref", key('d'), Array[Byte](4), 0L)
    // The path puts the second argument before the first, then the key's hex digest; appended to
    // the server's base URL, it serves the stored bytes.
    val path = CacheServerAccessImpl.getCacheAccessUrl("cl", "co", key('d'))
    assertEquals("co/cl/" + "d" * 32, path)
    assertArrayEquals(Array[Byte](4), IOUtils.toByteArray(new URL(server.getAddress + path)))
  }

  @Test def errorRepliesWithoutBodyAreMissesAndFailures() {
    // A plain HTTP server on the same host drains each request body and then answers with 404 and
    // no body.
    val host = InetAddress.getByName(new URL(standIn().getAddress).getHost)
    val silent = HttpServer.create(new InetSocketAddress(host, 0), 0)
    silent.createContext("/", new com.sun.net.httpserver.HttpHandler {
      def handle(exchange: HttpExchange) { IOUtils.toByteArray(exchange.getRequestBody); exchange.sendResponseHeaders(404, -1); exchange.close() }
    })
    silent.start()
    try {
      // Against that server a get is a miss with null data and is counted as one, a put reports
      // NO_ACTION, and setLastModified returns false.
      val servers = access("http://" + host.getHostAddress + ":" + silent.getAddress.getPort + "/")
      assertNull(servers.get("cl", "co", "", "ref", key('e')).getData)
      assertEquals(1, servers.getCacheServerList.head.getCacheMisses)
      assertEquals(PutResult.NO_ACTION, servers.put("cl", "co", "ref", key('e'), Array[Byte](1), 0L))
      assertFalse(servers.setLastModified("cl", "co", "ref", key('e'), 0L))
    } finally silent.stop(0)
  }
}
