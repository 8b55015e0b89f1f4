/*
 * Tests the error subtype parser and the list that keeps only the slowest requests.
 */
package com.weldezo.is.util

import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConversions._

class UtilStatsTest {
  @Test def errorSubTypeFindsTheSubtypeOfAMessage() {
    val est = ErrorSubType.COMMUNICATION_ERROR_IS
    // The parse is called on UNKNOWN yet returns a text server subtype, so the test expects
    // matching to look at the message, not the value it is called on.
    assertEquals("CommunicationFailureTextServer",
      ErrorSubType.UNKNOWN.parseSubTypeFromException("x: Problems sending or receiving data to Text Server (42)"))
    assertEquals("CommunicationFailureImageServer", est.parseSubTypeFromException("Unable to connect to ImageServer"))
    // A message matching no subtype gives null.
    assertNull(est.parseSubTypeFromException("Out of memory"))
    assertTrue(ErrorSubType.MISSING_IMAGE_ERROR.equalConfigKey("MissingImageError"))
  }

  /**
   * With room for 3, logging 5, 9, 7, 1, 8 keeps 9 (b), 8 (e) and 7 (c), slowest first.
   */
  @Test def requestPerformanceListKeepsTheSlowest() {
    val list = new RequestPerformanceList(3)
    for ((r, t) <- Seq("a" -> 5L, "b" -> 9L, "c" -> 7L, "d" -> 1L, "e" -> 8L)) list.logRequest(r, t, "ref", "co")
    def names(l: RequestPerformanceList) = l.getListOfObjects.map(_.get("request")).mkString
    assertEquals("bec", names(list))

    // Rebuilding stats from the list's objects keeps the order and fields.
    val back = RequestPerformanceList.createList(list.getListOfObjects)
    assertEquals(Seq(9L, 8L, 7L), back.map(_.getResponseTime))
    assertEquals("co", back.get(0).getCompanyId)

    // Merging 10 (f) and 2 (g) gives f, b, e in a new list and leaves the original unchanged, as
    // the next assert checks.
    val merged = list.mergeList(Seq(new RequestPerformanceStats("f", 10, "r", "c"), new RequestPerformanceStats("g", 2, "r", "c")))
    assertEquals("fbe", names(merged))
    assertEquals("bec", names(list))
    // trimList keeps the first two, f and b.
    assertEquals(Seq("f", "b"), RequestPerformanceList.trimList(2, merged.getListOfObjects.map(new RequestPerformanceStats(_))).map(_.getRequest))
  }
}
