/**
 * Binds every JAXB type of this package to the catalog 5.5 XML namespace.
 */
@XmlSchema(namespace = "http://www.weldezo.com/is/catalog/5.5/")
package com.weldezo.is.catalog._5;

import javax.xml.bind.annotation.XmlSchema;
