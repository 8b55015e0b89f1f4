package com.weldezo.is.util;

import java.io.ByteArrayOutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;

/**
 * XML helpers.
 */
public final class XMLUtil {
    private XMLUtil() {
    }

    /**
     * @param encoding the encoding of the bytes, also named in the XML declaration
     * @param indent   whether child elements go on lines of their own
     * @return the document as text in the encoding
     */
    @NotNull
    public static byte[] toXMLBytes(@NotNull Document document, @NotNull TextEncodingTypeEnum encoding, boolean indent) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, encoding.toString());
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toByteArray();
        } catch (TransformerException e) {
            // The default transformer writes any DOM tree to a byte stream.
            throw new AssertionError(e);
        }
    }
}
