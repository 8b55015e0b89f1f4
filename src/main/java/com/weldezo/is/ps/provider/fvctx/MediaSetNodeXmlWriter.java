/*
 * Turns the writer's tree of maps and lists into a DOM once writing is done. postProcess creates a
 * fresh document and converts the root map recursively through toElement. getProduct is null until
 * postProcess runs, and a second run replaces the document.
 */
package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.catalog.util.localization.LocaleMap;

import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the response as an XML document with a {@code set} root element: values as attributes,
 * lists as child elements named by the list (item, target, map).
 */
public class MediaSetNodeXmlWriter extends MediaSetNodeWriter {
    private Document product;

    public MediaSetNodeXmlWriter(int fvctxVersion, @NotNull LocaleMap localeMap, @NotNull String locale, @NotNull String labelKey,
                                 @NotNull MediaSetMetaData metaData, @NotNull MediaSetSetType setType, @NotNull String netPath,
                                 int brochureLimit) {
        super(fvctxVersion, localeMap, locale, labelKey, metaData, setType, netPath, brochureLimit);
    }

    @Override
    public void postProcess() {
        try {
            product = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // The default factory builds plain documents.
            throw new AssertionError(e);
        }
        // The root element's name comes from this call; the root map's own "type" entry becomes an
        // attribute.
        product.appendChild(toElement("set", getRoot()));
    }

    @NotNull
    private Element toElement(@NotNull String name, @NotNull Map<String, Object> node) {
        Element element = product.createElement(name);
        for (Map.Entry<String, Object> entry : node.entrySet()) {
            // A list becomes one child element per entry, each named by the list's key, so an
            // "item" list of two images yields two item elements.
            if (entry.getValue() instanceof List) {
                for (Object child : (List<?>) entry.getValue()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> childNode = (Map<String, Object>) child;
                    element.appendChild(toElement(entry.getKey(), childNode));
                }
            } else {
                // Scalars go through String.valueOf, so a width of 640 becomes the attribute value
                // "640".
                element.setAttribute(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return element;
    }

    /**
     * @return a DOM Document
     */
    @NotNull
    @Override
    public Object getProduct() {
        return product;
    }
}
