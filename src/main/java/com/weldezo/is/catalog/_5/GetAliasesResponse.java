package com.weldezo.is.catalog._5;

import javax.xml.bind.annotation.XmlType;

/**
 * Bean of the catalog service 5.5 schema, built by ObjectFactory.
 */
public class GetAliasesResponse {

    @XmlType(name = "")
    public static class Return {
    }
}
