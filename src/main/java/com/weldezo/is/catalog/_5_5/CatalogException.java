/*
 * Turns a catalog service SOAP fault into a checked exception. The message and an optional cause
 * sit alongside a fault-detail bean from the sibling _5 package, which callers read through
 * getFaultInfo.
 */
package com.weldezo.is.catalog._5_5;

import javax.xml.ws.WebFault;

@WebFault(name = "CatalogException", targetNamespace = "http://www.weldezo.com/is/catalog/5.5/")
public class CatalogException extends Exception {
    public static final long serialVersionUID = 20170201164509L;

    private com.weldezo.is.catalog._5.CatalogException catalogException;

    public CatalogException() {
    }

    public CatalogException(String message) {
        super(message);
    }

    public CatalogException(String message, Throwable cause) {
        super(message, cause);
    }

    public CatalogException(String message, com.weldezo.is.catalog._5.CatalogException catalogException) {
        super(message);
        this.catalogException = catalogException;
    }

    public CatalogException(String message, com.weldezo.is.catalog._5.CatalogException catalogException, Throwable cause) {
        super(message, cause);
        this.catalogException = catalogException;
    }

    /**
     * Returns null when the exception was built by a constructor that takes no fault-detail bean.
     */
    public com.weldezo.is.catalog._5.CatalogException getFaultInfo() {
        return this.catalogException;
    }

}
