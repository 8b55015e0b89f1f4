/*
 * Holds the catalog bean of the 5.5 schema. Its five nested types have an empty XmlType name, so
 * JAXB maps each one as an anonymous schema type.
 */
package com.weldezo.is.catalog._5;

import javax.xml.bind.annotation.XmlType;

/**
 * Bean of the catalog service 5.5 schema, built by ObjectFactory.
 */
public class CatalogAttributes {

    @XmlType(name = "")
    public static class DefaultProfiles {
    }

    @XmlType(name = "")
    public static class DefaultSrcProfiles {
    }

    @XmlType(name = "")
    public static class LocaleMap {
    }

    @XmlType(name = "")
    public static class LocaleStrMap {
    }

    @XmlType(name = "")
    public static class Macros {
    }
}
