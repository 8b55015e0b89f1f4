/*
 * Checks which XFL XML RequestProcessor.processRequest returns: the document posted in s7xfl, a
 * differences fragment merged into the source, or the source itself. Query variables prefixed with
 * $ replace the document's entity values. The text helper reparses each result with DOM and reads
 * an element's text by its id attribute, so the assertions see entity references already resolved.
 */
package com.weldezo.is.xfl

import java.io.ByteArrayInputStream
import java.net.URLEncoder
import javax.xml.parsers.DocumentBuilderFactory

import org.junit.Assert._
import org.junit.Test

object RequestProcessorTest {
  /** The text of the element whose id attribute is id, entities resolved. */
  def text(xml: StringBuffer, id: String): String = {
    // The default DocumentBuilder expands entities declared in the DOCTYPE, so getTextContent
    // returns the replaced text and not &who;.
    val doc = DocumentBuilderFactory.newInstance.newDocumentBuilder.parse(new ByteArrayInputStream(xml.toString.getBytes("UTF-8")))
    val all = doc.getElementsByTagName("*")
    (0 until all.getLength).map(all.item).find(_.getAttributes.getNamedItem("id") match {
      case null => false
      case a => a.getNodeValue == id
    }).get.getTextContent
  }
}

class RequestProcessorTest {
  import RequestProcessorTest._
  private val source = "<?xml version=\"1.0\"?>\n<!DOCTYPE DOMDocument [<!ENTITY who \"file\">]>\n" +
    "<DOMDocument width=\"550\"><t id=\"a\">A &who;</t><g id=\"b\"><g id=\"c\">C</g></g></DOMDocument>"

  @Test def xflXmlComesFromTheRequestTheDifferencesOrTheSourceWithEntities(): Unit = {
    val processor = new RequestProcessor
    val posted = "<DOMDocument><t id=\"a\">&who; posted</t></DOMDocument>"
    // %24who decodes to $who, and its value a&b<c has to be escaped in the result for the XML to
    // parse back to the same text.
    val fromRequest = processor.processRequest("s7xfl=" + URLEncoder.encode(posted, "UTF-8") + "&%24who=a%26b<c", new StringBuffer(source))
    assertEquals("a&b<c posted", text(fromRequest, "a"))

    val diff = URLEncoder.encode("<g id=\"b\"><u id=\"d\">&who;&amp;D</u></g>", "UTF-8")
    // The fragment replaces the content of element b, which removes c. The request's $who=req wins
    // over who=mine from the entities parameter.
    val diffed = processor.processRequest("ipsid=acme%2Fbanner&differences=" + diff + "&entities=who%3Dmine&$who=req", new StringBuffer(source))
    assertEquals("req&D", text(diffed, "d"))
    assertFalse(diffed.toString.contains("id=\"c\""))

    assertEquals("A file", text(processor.processRequest("fmt=png", new StringBuffer(source)), "a"))
    // With fmt=xflraw the source entity value is kept and $who is not applied.
    assertEquals("A file", text(processor.processRequest("fmt=xflraw&$who=req", new StringBuffer(source)), "a"))
    // A source without a DOCTYPE still gets who defined from the request variable.
    assertEquals("A x", text(processor.processRequest("$who=x", new StringBuffer("<r><t id=\"a\">A &who;</t></r>")), "a"))
    // A key missing from the query gives an empty string.
    assertEquals("", XFLUtility.getPostQueryVariable("entities=", "ipsid=x"))
  }
}
