package com.weldezo.is.catalog._5;

/**
 * Bean of the catalog service 5.5 schema, built by ObjectFactory.
 */
public class GetFontsResponse {
}
