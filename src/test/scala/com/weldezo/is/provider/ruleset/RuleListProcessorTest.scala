/*
 * Tests rule lists that rewrite an image id and query. Each line names a request kind, a client
 * network or *, a pattern and its replacement, and the # line is skipped. url runs the rules for
 * one client address and rebuilds the URL from the resulting id and query. A claimed address
 * replaces the real one only when the real one matches an override filter. Malformed lines,
 * unknown kinds, bad prefix lengths, host names and bad patterns all fail with parse code 4.
 */
package com.weldezo.is.provider.ruleset

import java.util.Collections

import com.weldezo.is.catalog.util.IPAddressFilter.ipAddressFilter
import com.weldezo.is.provider.RequestContextEnum.{IR, IS}
import com.weldezo.is.util.text.ParsingException
import org.junit.Assert._
import org.junit.Test

class RuleListProcessorTest {
  private val rules = "# resized for the 10.0.16.0/20 network\nIS 10.0.16.0/20 ^(\\w+)$ $1?wid=10\nIR * ^room$ hall"

  private def url(id: String, address: String, kind: com.weldezo.is.provider.RequestContextEnum = IS) = {
    val results = RuleListProcessor.processRuleSet(rules, id, "", address, kind, null, Collections.emptyList())
    Rule.buildURL(results.imageId, results.query)
  }

  @Test def rulesApplyToTheirRequestKindAndNetwork(): Unit = {
    assertEquals("shoe?wid=10", url("shoe", "10.0.31.255"))
    assertEquals("shoe", url("shoe", "10.0.32.0"))
    assertEquals("shoe", url("shoe", "::1"))
    // The IR rule is skipped for an IS request, so room gets the IS rule.
    assertEquals("room?wid=10", url("room", "10.0.16.1"))
    assertEquals("hall", url("room", "10.0.16.1", IR))
    // the claimed address counts only for clients on the override list
    val overridden = RuleListProcessor.processRuleSet(rules, "shoe", "", "127.0.0.1", IS, "10.0.16.9",
                                                      Collections.singletonList(ipAddressFilter("127.0.0.0/8")))
    assertEquals("wid=10", overridden.query)
    assertEquals("", RuleListProcessor.processRuleSet(rules, "shoe", "", "127.0.0.2", IS, "10.0.16.9",
                                                      Collections.singletonList(ipAddressFilter("::1"))).query)
  }

  @Test def malformedRulesAndAddressesAreRefused(): Unit = {
    for (bad <- Seq("IS * ^a", "XX * ^a b", "IS 10.0.0.1/33 ^a b", "IS localhost ^a b", "IS * ( b")) {
      try {
        RuleListProcessor.processRuleSet(bad, "a", "", "127.0.0.1", IS, null, Collections.emptyList())
        fail(bad)
      } catch {
        case e: ParsingException => assertEquals(4, e.getCode)
      }
    }
  }
}
