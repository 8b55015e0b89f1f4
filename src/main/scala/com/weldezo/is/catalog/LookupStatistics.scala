/*
 * Gathers lookup counters for catalog and record lookups and turns them into periodic log lines of
 * rates, timings and hit ratios. Real fetches are timed through trackCatalogFetch and
 * trackRecordFetch, while callers report apparent hits and misses, split by a defined flag,
 * through the four hit and miss methods. logStatistics zeroes every counter and the interval start
 * with getAndSet, so each line covers only the time since the previous call. When statsDelay is
 * positive, a daemon actor calls logStatistics periodically, and close stops it with a synchronous
 * Quit message.
 */
package com.weldezo.is.catalog

import java.io.Closeable
import java.util.logging.Logger
import java.util.concurrent.atomic.{AtomicInteger, AtomicLong}
import com.weldezo.is.scalautil.stats.StatLogger
import com.weldezo.is.scalautil.ExecutionUtil

/**
 * Statistics and statistics logging for catalog lookups
 *
 * @param statsDelay logging delay in milliseconds, 0 to disable logging
 */
class LookupStatistics(logger: Logger = Logger.getLogger(classOf[LookupStatistics].getName),
                       headerFreq: Int = 10,
                       statsDelay: Long = 0) extends Closeable {
  /**
   * Measures invocation count, hit count, and total execution time of a function
   */
  private class Stats {
    val nanos = new AtomicLong(0)
    val hits = new AtomicInteger(0)
    val misses = new AtomicInteger(0)

    /**
     * Runs the by-name code exactly once, counting Some as a hit and None as a miss. If the code
     * throws, neither the time nor a hit or miss is recorded, and the exception propagates.
     */
    def track[A](code: => Option[A]): Option[A] = {
      val start = System.nanoTime
      val result = code
      val elapsed = System.nanoTime - start
      nanos.addAndGet(elapsed)

      result match {
        case Some(_) => hits.incrementAndGet
        case None => misses.incrementAndGet
      }

      result
    }

    /**
     * Each counter is read and zeroed in its own atomic step, so a track finishing between these
     * steps can have its count and its time fall into different intervals.
     */
    def get(): (Int, Int, Long) = (hits.getAndSet(0), misses.getAndSet(0), nanos.getAndSet(0))
  }

  /**
   * Start of the current logging interval in epoch milliseconds, replaced on each logStatistics
   * call.
   */
  private val intervalStart = new AtomicLong(System.currentTimeMillis)

  // real statistics: actual catalog and record fetches
  private val catalogStats = new Stats
  private val recordStats = new Stats

  // apparent statistics, split by defined/undefined
  private val recordHitsDefined = new AtomicInteger
  private val recordMissesDefined = new AtomicInteger
  private val catalogHitsDefined = new AtomicInteger
  private val catalogMissesDefined = new AtomicInteger

  private val recordHitsUnDefined = new AtomicInteger
  private val recordMissesUnDefined = new AtomicInteger
  private val catalogHitsUnDefined = new AtomicInteger
  private val catalogMissesUnDefined = new AtomicInteger

  /**
   * A zero denominator gives 0.0 rather than NaN or Infinity, so an interval with no requests logs
   * zeros.
   */
  def ratio(n: Long, d: Long): Double = if (d == 0) 0.0 else n.toDouble / d.toDouble

  private val statLogger = StatLogger(logger, headerFreq, Map(
    "fetch_rate" -> List("cat", "rec").map(new StatLogger.Float(_, 8, 1)),
    "fetch_time" -> List("cat", "rec").map(new StatLogger.Float(_, 5, 1)),
    "hit_rate" -> List("total", "cat", "rec", "subst").map(new StatLogger.Float(_, 5, 1)),
    "req_dist" -> List("cat", "rec", "subst").map(new StatLogger.Float(_, 5, 1))))

  def logStatistics() {
    val startTime = intervalStart.getAndSet(System.currentTimeMillis)
    val elapsedTime = intervalStart.get - startTime

    // apparent stats
    val rhd = recordHitsDefined.getAndSet(0)
    val rmd = recordMissesDefined.getAndSet(0)
    val rhu = recordHitsUnDefined.getAndSet(0)
    val rmu = recordMissesUnDefined.getAndSet(0)
    val chd = catalogHitsDefined.getAndSet(0)
    val cmd = catalogMissesDefined.getAndSet(0)
    val chu = catalogHitsUnDefined.getAndSet(0)
    val cmu = catalogMissesUnDefined.getAndSet(0)

    // real stats
    val (ch, cm, ctn) = catalogStats.get()
    val (rh, rm, rtn) = recordStats.get()

    // fetch rate, times
    val fetchRateCat = ratio(ch + cm, elapsedTime)*1000 // per second
    val fetchRateRec = ratio(rh + rm, elapsedTime)*1000 // per second
    // Mean nanoseconds per fetch converted to milliseconds, e.g. 30,000,000 ns over 10 fetches
    // gives 3.0 ms.
    val fetchTimeCat = ratio(ctn, ch + cm)/1000000.0 // milliseconds
    val fetchTimeRec = ratio(rtn, rh + rm)/1000000.0 // milliseconds

    // hit rate stats
    val hitsCat = chd + chu
    val hitsRec = rhd + rhu
    val hitsTot = hitsRec + hitsCat

    val missCat = cmd + cmu
    val missRec = rmd + rmu
    val missTot = missRec + missCat

    val reqsTot = hitsTot + missTot
    val hitRateTotal = 100.0*ratio(hitsTot, reqsTot)
    val hitRateCat = 100.0*ratio(hitsCat, hitsCat + missCat)
    val hitRateRec = 100.0*ratio(hitsRec, hitsRec + missRec)
    // The subst rate uses only undefined record lookups, e.g. rhu=3 and rmu=1 give 75.0.
    val hitRateSbs = 100.0*ratio(rhu, rhu + rmu)

    // percentage of requests
    val catDist = 100.0*ratio(hitsCat + missCat, reqsTot)
    val recDist = 100.0*ratio(hitsRec + missRec, reqsTot)
    val sbsDist = 100.0*ratio(rhu + rmu, reqsTot)

    // Eleven values, in the same order as the columns declared for statLogger: two fetch rates,
    // two fetch times, four hit rates and three distribution shares.
    statLogger.log(fetchRateCat, fetchRateRec, fetchTimeCat, fetchTimeRec, hitRateTotal, hitRateCat,
      hitRateRec, hitRateSbs, catDist, recDist, sbsDist)
  }

  /**
   * A zero delay gives a Closeable that does nothing, and a negative delay throws at construction.
   */
  private val loggerTask: Closeable =
    if (statsDelay == 0)
      new Closeable {
        def close() {}
      }
    else if (statsDelay > 0)
      ExecutionUtil.withSideEffect(
        new scala.actors.DaemonActor with Closeable {
          val Quit = new Object

          def act() {
            loop {
              // When no message arrives within statsDelay ms, the TIMEOUT message falls to the
              // second case and triggers a log. Any message other than Quit also triggers one.
              reactWithin(statsDelay) {
                case Quit => reply(Quit); exit()
                case _ => ExecutionUtil.doQuietly(logStatistics())
              }
            }
          }

          def close() {
            // Blocks until the actor answers Quit, so close returns only after the loop has
            // exited.
            val response = this !? Quit
            assert(response == Quit)
          }

        }
      ).withSideEffect(_.start())
    else throw new IllegalArgumentException("statsDelay=" + statsDelay + " (must be >= 0)")

  /**
   * The defined flag picks which counter to bump. Undefined record hits and misses also feed the
   * subst columns.
   */
  def recordHit(defined: Boolean) {
    if (defined) recordHitsDefined.incrementAndGet else recordHitsUnDefined.incrementAndGet
  }

  def recordMiss(defined: Boolean) {
    if (defined) recordMissesDefined.incrementAndGet else recordMissesUnDefined.incrementAndGet
  }

  def catalogHit(defined: Boolean) {
    if (defined) catalogHitsDefined.incrementAndGet else catalogHitsUnDefined.incrementAndGet
  }

  def catalogMiss(defined: Boolean) {
    if (defined) catalogMissesDefined.incrementAndGet else catalogMissesUnDefined.incrementAndGet
  }

  /**
   * Only calls routed through here count toward the cat fetch rate and fetch time.
   */
  def trackCatalogFetch(code: => Option[CatalogAttributes]): Option[CatalogAttributes] = catalogStats.track(code)

  def trackRecordFetch(code: => Option[CatalogRecord]): Option[CatalogRecord] = recordStats.track(code)

  /**
   * Stops only the logging actor. Counts gathered since the last logStatistics call are not
   * logged.
   */
  def close() {
    loggerTask.close()
  }
}
