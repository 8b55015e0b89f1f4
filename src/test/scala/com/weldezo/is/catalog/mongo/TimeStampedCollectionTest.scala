package com.weldezo.is.catalog.mongo

import com.mongodb.casbah.{MongoClient, MongoClientURI}
import com.weldezo.is.catalog.{DomainInfo, DomainUnrestricted, MongoStandIn}
import com.weldezo.is.catalog.service.publish.PublishingAction._
import org.junit.Assert._
import org.junit.Test

class TimeStampedCollectionTest {
  @Test def newerWinsSoftDeletesAndCleansUp() {
    val (server, host) = MongoStandIn.start()
    val client = MongoClient(MongoClientURI(s"mongodb://$host"))
    val db = client("tsc")
    try {
      val table = new SimpleTimeStampedCollection[String, String](db("simple"))
      assertTrue(table.update("a", Some(10L))("ten"))
      // A stamp equal to the stored 10 is not newer, so this write is refused.
      assertFalse(table.update("a", Some(10L))("ten again"))
      assertTrue(table.update("a", Some(11L))("eleven"))
      // touch gives 1 for the stored key and 0 for a missing one; get on the missing key gives
      // None.
      assertEquals((1, 0, None), (table.touch("a"), table.touch("b"), table.get("b")))
      assertEquals(Some(("eleven", Some(11L))), table.get("a").map(e => (e._1, e._2)))
      // Stamp 5 is older than the stored 11 and is refused; 12 succeeds and leaves a marker that
      // keys still lists.
      assertFalse(table.delete("a", Some(5L)))
      assertTrue(table.delete("a", Some(12L)))
      assertEquals(None, table.get("a"))
      assertEquals(List("a"), table.keys.toList)
      // Long.MaxValue as the cutoff lets cleanup drop the deleted "a", so it counts 1.
      assertEquals(1, table.cleanup(Long.MaxValue))
      assertEquals(Nil, table.keys.toList)

      val replica = new SimpleTimeStampedCollection[String, String](db("replica"))
      // An undated (None) write through the replicator is accepted and reaches the replica.
      assertTrue(table.replicator(replica).update("b", None)("bee"))
      assertEquals(Some("bee"), replica.get("b").map(_._1))
      // clear finds one entry here, so the replicator also wrote "b" into table itself.
      assertEquals(1, table.clear())

      val domains = new DomainInfoTable(db("domains"))
      assertTrue(domains.update(CREATE, "example.com", new DomainInfo(Some(5L))))
      // UPDATE with stamp 4 is older than the stored 5 and is refused.
      assertFalse(domains.update(UPDATE, "example.com", new DomainInfo(Some(4L))))
      assertEquals(Some(Some(5L)), domains.get("example.com").map(_.lastModified))
      // FORCE_CREATE stores the undated DomainUnrestricted value.
      assertTrue(domains.update(FORCE_CREATE, "free.com", DomainUnrestricted()))
      assertEquals(Some(DomainUnrestricted()), domains.get("free.com"))
      assertTrue(domains.update(DELETE, "example.com", new DomainInfo(Some(6L))))
      assertEquals(None, domains.get("example.com"))
      // Only the deleted example.com is removed; free.com stays.
      assertEquals(1, domains.cleanup(Long.MaxValue))
      assertEquals(List("free.com"), domains.keys.toList)
      assertEquals(1, domains.clear())

      // The dummy table refuses every write and keeps nothing.
      assertFalse(DummyDomainInfoTable.update(CREATE, "example.com", DomainUnrestricted()))
      assertEquals((None, Nil, 0, 0), (DummyDomainInfoTable.get("example.com"), DummyDomainInfoTable.keys.toList,
        DummyDomainInfoTable.cleanup(0), DummyDomainInfoTable.clear()))
      val tail = new MultiMongoTail(db("updates"))
      // A fresh tail has fetched nothing, so both values are still null.
      assertTrue(tail.lastFetched == null && tail.getUpdates() == null)
    } finally {
      client.close()
      server.shutdownNow()
    }
  }
}
