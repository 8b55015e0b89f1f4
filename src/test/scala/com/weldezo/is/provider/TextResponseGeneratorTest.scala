/*
 * Tests how maps and Properties become text responses in each format. The formats are text with
 * leading comment lines, properties, XML property groups, JavaScript assignments, and JSON wrapped
 * in a callback. Keys come out sorted, which map gets from its TreeMap and the Properties case
 * shows with b set before a. Dotted keys become nested XML groups. Lists become repeated
 * properties, quoted comma lists or arrays, depending on the format. Errors use their own JSON
 * wrapper, and prepared JSON is encoded in the charset asked for.
 */
package com.weldezo.is.provider

import java.util.{Arrays, Properties, TreeMap}

import com.weldezo.is.util.TextEncodingTypeEnum
import net.sf.json.JSONObject
import org.junit.Assert._
import org.junit.Test

class TextResponseGeneratorTest {
  private def map(entries: (String, AnyRef)*) = {
    val m = new TreeMap[String, AnyRef]
    for ((k, v) <- entries) m.put(k, v)
    m
  }

  private def text(bytes: Array[Byte]) = new String(bytes, "UTF-8")

  /**
   * Declaration expected at the start of every XML response.
   */
  private val xmlHeader = """<?xml version="1.0" encoding="UTF-8" standalone="no"?>"""

  @Test def rendersPropertiesInEachFormat(): Unit = {
    val props = new Properties
    props.setProperty("b", "2")
    props.setProperty("a", "x=y")
    // TEXT output opens with comment lines: the first is the status line, and the second is left
    // unchecked.
    val withComments = text(TextResponseGenerator.generate(props, TextResponseTypeEnum.TEXT, "", "")).split("\n")
    assertEquals("#S7Z OK", withComments(0))
    // = inside a value is escaped as \=.
    assertEquals(List("a=x\\=y", "b=2"), withComments.drop(2).toList)
    val list = map("k" -> Arrays.asList("p", "q\"r"), "a.b" -> "1", "a.c" -> "2")
    // In PROPS a list becomes quoted items joined by a comma and space, with an embedded quote
    // doubled.
    assertEquals("a.b=1\na.c=2\nk=\"p\", \"q\"\"r\"\n",
      text(TextResponseGenerator.generateNoTextComments(list, TextResponseTypeEnum.PROPS, "", "")))
    // a.b and a.c share one group "a"; each list item becomes its own property, and quotes become
    // &quot;.
    assertEquals(xmlHeader + """<prop-group><prop-group name="a"><property name="b" value="1"/><property name="c" value="2"/></prop-group>""" +
      """<property name="k" value="p"/><property name="k" value="q&quot;r"/></prop-group>""",
      text(TextResponseGenerator.generate(list, TextResponseTypeEnum.XML, "", "")))
    // Strings go in single quotes, and lists become double-quoted arrays with backslash escapes.
    assertEquals("a.b = '1'\na.c = '2'\nk = [\"p\",\"q\\\"r\"]\n",
      text(TextResponseGenerator.generate(map("a.b" -> "1", "a.c" -> "2", "k" -> Arrays.asList("p", "q\"r")), TextResponseTypeEnum.JAVASCRIPT, "", "")))
    // A backslash is doubled and a newline written as \n inside array items.
    assertEquals("k = [\"a\\\\b\\nc\"]\n", text(TextResponseGenerator.generate(map("k" -> Arrays.asList("a\\b\nc")), TextResponseTypeEnum.JAVASCRIPT, "", "")))
    assertEquals("s = 'it\\'s\\n\\u00e9'\n", text(TextResponseGenerator.generate(map("s" -> "it's\n\u00e9"), TextResponseTypeEnum.JAVASCRIPT, "", "")))
    assertEquals("cb({\"k\":[\"p\",\"q\\\"r\"]},\"id1\");", text(TextResponseGenerator.generate(map("k" -> Arrays.asList("p", "q\"r")), TextResponseTypeEnum.JSON, "id1", "cb")))
    // With an empty callback name the default wrapper is used, and the request id follows the
    // object.
    assertEquals("s7jsonResponse({\"a\":\"1\"},\"id1\");", text(TextResponseGenerator.generate(map("a" -> "1"), TextResponseTypeEnum.JSON, "id1", "")))
  }

  @Test def rendersErrorsAndPreparedJson(): Unit = {
    val props = new Properties
    props.setProperty("message", "gone")
    assertEquals("s7jsonError({\"message\":\"gone\"},\"7\");", text(TextResponseGenerator.generateError(props, TextResponseTypeEnum.JSON, "7")))
    // TEXT errors end with the properties after the comment lines.
    assertTrue(text(TextResponseGenerator.generateError(props, TextResponseTypeEnum.TEXT, "7")).endsWith("\nmessage=gone\n"))
    val json = JSONObject.fromObject("{\"t\":\"caf\u00e9\"}")
    // Under ISO-8859-1 the é stays one byte instead of an escape.
    assertArrayEquals("s7jsonResponse({\"t\":\"caf\u00e9\"},\"i\");".getBytes("ISO-8859-1"),
      TextResponseGenerator.convertToScene7Json(json, "", "i", TextEncodingTypeEnum.ISO_8859_1))
  }

  /** A group is looked up among its parent's own groups, not among all groups below the parent. */
  @Test def nestsXmlGroupsUnderTheirOwnParent(): Unit = {
    // a.b.x nests b inside a, while the top-level b is both a property and a separate group, kept
    // apart from a's b.
    assertEquals(xmlHeader + """<prop-group><prop-group name="a"><prop-group name="b"><property name="x" value="1"/></prop-group></prop-group>""" +
      """<property name="b" value="0"/><prop-group name="b"><property name="y" value="2"/></prop-group></prop-group>""",
      text(TextResponseGenerator.generate(map("a.b.x" -> "1", "b" -> "0", "b.y" -> "2"), TextResponseTypeEnum.XML, "", "")))
  }
}
