/*
 * Checks that the JAXB ObjectFactory classes of packages _5 and target build elements that marshal
 * to XML containing their element name, and that unmarshal back to the same name and value class.
 * It also checks that the CatalogException element wraps a fault value, which
 * _5_5.CatalogException keeps as its fault info.
 */
package com.weldezo.is.catalog

import java.io.{StringReader, StringWriter}
import javax.xml.bind.{JAXBContext, JAXBElement}

import org.junit.Assert._
import org.junit.Test

class ObjectFactoryTest {
  @Test def bothFactoriesBuildAndRoundTripTheirElements() {
    // One context holds both factories, so elements from either package can be marshalled and
    // unmarshalled.
    val context = JAXBContext.newInstance(classOf[_5.ObjectFactory], classOf[target.ObjectFactory])
    val f5 = new _5.ObjectFactory
    val f2 = new target.ObjectFactory
    for (e <- Seq[JAXBElement[_]](f5.createGetCatalog(f5.createGetCatalog()), f2.createReset(f2.createReset()))) {
      val xml = new StringWriter
      context.createMarshaller().marshal(e, xml)
      assertTrue(xml.toString, xml.toString.contains(e.getName.getLocalPart))
      val back = context.createUnmarshaller().unmarshal(new StringReader(xml.toString)).asInstanceOf[JAXBElement[_]]
      assertEquals(e.getName, back.getName)
      assertEquals(e.getDeclaredType, back.getValue.getClass)
    }
    val fault = f5.createCatalogException()
    val wrapped = f5.createCatalogException(fault)
    assertEquals("CatalogException", wrapped.getName.getLocalPart)
    assertSame(fault, new _5_5.CatalogException("no such catalog", wrapped.getValue).getFaultInfo)
  }
}
