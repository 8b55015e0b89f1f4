/**
 * Binds every JAXB-mapped class of this package to one XML namespace.
 */
@XmlSchema(namespace = "http://www.weldezo.com/is/catalog/5.2/")
package target;

import javax.xml.bind.annotation.XmlSchema;
