package com.weldezo.is.provider;

import com.weldezo.is.scalautil.collections.JavaPropsWriter;
import com.weldezo.is.util.TextEncodingTypeEnum;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.collections.CollectionUtil;
import com.weldezo.is.util.error.Scaffold;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TextResponseGenerator {
    private static final DocumentBuilder DOCUMENT_BUILDER;
    private static final Transformer TRANSFORMER;

    static {
        try {
            DOCUMENT_BUILDER = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            TRANSFORMER = TransformerFactory.newInstance().newTransformer();
        } catch (ParserConfigurationException e) {
            throw Scaffold.error(e);
        } catch (TransformerConfigurationException e) {
            throw Scaffold.error(e);
        }
    }

    @NotNull
    public static byte[] generateNoTextComments(@NotNull Map<String, ?> map, @NotNull TextResponseTypeEnum format,
                                                @NotNull String jsonId, @NotNull String jsonHandler) {
        return generateText(CollectionUtil.treeMap(map), format, callbackToOption(jsonHandler), jsonId, false);
    }

    @NotNull
    public static byte[] generate(@NotNull Properties props, @NotNull TextResponseTypeEnum format, @NotNull String jsonId, @NotNull String jsonHandler) {
        return generateText(CollectionUtil.treeMap(props), format, callbackToOption(jsonHandler), jsonId, true);
    }

    @NotNull
    public static byte[] generate(@NotNull Map<String, ?> map, @NotNull TextResponseTypeEnum format, @NotNull String jsonId, @NotNull String jsonHandler) {
        return generateText(CollectionUtil.treeMap(map), format, callbackToOption(jsonHandler), jsonId, true);
    }

    @NotNull
    public static byte[] generateError(@NotNull Properties props, @NotNull TextResponseTypeEnum format, @NotNull String jsonId) {
        return generateText(CollectionUtil.treeMap(props), format, Option.some("s7jsonError"), jsonId, true);
    }

    @NotNull
    public static Option<String> callbackToOption(@Nullable String value) {
        return value == null || value.isEmpty() ? Option.<String>none() : Option.some(value);
    }

    @NotNull
    private static byte[] generateText(
            @NotNull Map<String, ?> map, @NotNull TextResponseTypeEnum format, @NotNull Option<String> jsonCallback, @NotNull String jsonId, boolean writeTextComments) {
        switch (format) {
            case XML:
                return convertToXML(map);
            case JAVASCRIPT:
                return convertToJavaScript(map);
            case JSON:
                return convertToJson(map, jsonCallback, jsonId);
            default:
                return convertToText(map, writeTextComments);
        }
    }

    private static byte[] convertToJavaScript(Map<String, ?> src) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintWriter out = new PrintWriter(buffer);
        for (Map.Entry<String, ?> entry : src.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                out.println(MessageFormat.format("{0} = ''{1}''", name, stringEncode((String) value)));
            } else if (value instanceof List) {
                StringBuilder stringBuffer = new StringBuilder();
                List list = (List) value;
                Iterator iter = list.iterator();
                boolean first = true;
                stringBuffer.append("[");
                while (iter.hasNext()) {
                    Object object = iter.next();
                    if (object instanceof String) {
                        String tmp = stringEncode((String) object);
                        if (!first)
                            stringBuffer.append(",");
                        else
                            first = false;
                        stringBuffer.append("\"");
                        stringBuffer.append(tmp);
                        stringBuffer.append("\"");
                    } else
                        throw new AssertionError("Object " + object.toString() + " is not a String");
                }
                stringBuffer.append("]");
                out.println(MessageFormat.format("{0} = {1}", name, stringBuffer.toString()));
            } else
                throw new AssertionError("Object " + value.toString() + " is neither a String nor a List");
        }
        out.close();
        return buffer.toByteArray();
    }

    private static String stringEncode(String value) {
        try {
            StringReader in = new StringReader(value);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            PrintWriter out = new PrintWriter(buffer);
            int c;
            while ((c = in.read()) != -1) {
                switch ((char) c) {
                    case '\0':
                        out.print("\\0");
                        break;
                    case '\b':
                        out.print("\\b");
                        break;
                    case '\t':
                        out.print("\\t");
                        break;
                    case '\n':
                        out.print("\\n");
                        break;
                    case 11:
                        out.print("\\v");
                        break;
                    case '\f':
                        out.print("\\f");
                        break;
                    case '\r':
                        out.print("\\r");
                        break;
                    case '\"':
                        out.print("\\\"");
                        break;
                    case '\'':
                        out.print("\\\'");
                        break;
                    case '\\':
                        out.print("\\\\");
                        break;
                    default:
                        if (c < 128 && c >= 32)
                            out.print((char) c);
                        else if (c <= Character.MAX_VALUE) {
                            String hexValue = Integer.toHexString(c);
                            hexValue = "\\u0000".substring(0, 6 - hexValue.length()) + hexValue;
                            out.print(hexValue);
                        } else
                            throw Scaffold.error(c);
                        break;
                }
            }
            out.close();
            in.close();
            return buffer.toString();
        } catch (IOException e) {
            throw Scaffold.error(e);
        }
    }

    private static byte[] convertToText(Map<String, ?> src, boolean writeComments) {
        Map<String, String> props = CollectionUtil.treeMap();
        for (Map.Entry<String, ?> entry : src.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                props.put(entry.getKey(), (String) value);
            } else if (value instanceof List) {
                StringBuilder buffer = new StringBuilder();
                List list = (List) value;
                Iterator iter = list.iterator();
                boolean first = true;
                while (iter.hasNext()) {
                    Object object = iter.next();
                    if (object instanceof String) {
                        String tmp = ((String) object).replaceAll("\"", "\"\"");
                        if (!first)
                            buffer.append(", ");
                        else
                            first = false;
                        buffer.append("\"");
                        buffer.append(tmp);
                        buffer.append("\"");
                    } else
                        throw new AssertionError("Object " + object.toString() + " is not a String");
                }
                props.put(entry.getKey(), buffer.toString());
            } else
                throw new AssertionError("Object " + value.toString() + " is neither a String nor a List");
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            JavaPropsWriter writer = new JavaPropsWriter(buffer);
            if (writeComments) {
                writer.writeComments("S7Z OK");
                writer.writeComments(new Date().toString());
            }
            writer.write(props);
        } finally {
            IOUtils.closeQuietly(buffer);
        }
        return buffer.toByteArray();
    }

    private static final String GROUP_TAG = "prop-group";
    private static final String PROP_TAG = "property";
    private static final String PROP_NAME_ATTR = "name";
    private static final String PROP_VALUE_ATTR = "value";
    private static final String GROUP_NAME_ATTR = "name";

    private static byte[] convertToXML(Map<String, ?> src) {
        try {
            Document document = DOCUMENT_BUILDER.newDocument();

            Element root = document.createElement(GROUP_TAG);
            document.insertBefore(root, null);
            for (Map.Entry<String, ?> entry : src.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                addElement(root, key, value);
            }

            StringWriter out = new StringWriter();
            Source source = new DOMSource(document);
            Result result = new StreamResult(out);
            synchronized (TRANSFORMER) {
                TRANSFORMER.transform(source, result);
            }
            return out.toString().getBytes(StandardCharsets.UTF_8);
        } catch (TransformerException e) {
            throw Scaffold.error(e);
        }
    }

    private static void addElement(Element root, String propName, Object propValue) {
        String remainingName = propName;
        Element group = root;
        // Each dot-separated prefix of the name becomes a nested group
        for (int i = remainingName.indexOf('.', 0); i != -1; i = remainingName.indexOf('.', 0)) {
            String groupName = remainingName.substring(0, i);
            remainingName = remainingName.substring(i + 1);
            group = findCreateGroup(group, groupName);
        }
        Document document = root.getOwnerDocument();
        if (propValue instanceof String) {
            Element prop = document.createElement(PROP_TAG);
            prop.setAttribute(PROP_NAME_ATTR, remainingName);
            prop.setAttribute(PROP_VALUE_ATTR, (String) propValue);
            group.insertBefore(prop, null);
        } else if (propValue instanceof List) {
            List list = (List) propValue;
            for (Object object : list) {
                if (object instanceof String) {
                    Element prop = document.createElement(PROP_TAG);
                    prop.setAttribute(PROP_NAME_ATTR, remainingName);
                    prop.setAttribute(PROP_VALUE_ATTR, (String) object);
                    group.insertBefore(prop, null);
                } else
                    throw new AssertionError("Object " + object.toString() + " is not a String");
            }
        } else
            throw new AssertionError("Object " + propValue.toString() + " is neither a String nor a List");
    }

    private static Element findCreateGroup(Element parent, String groupName) {
        NodeList nodeList = parent.getChildNodes();
        for (int i = nodeList.getLength() - 1; i >= 0; i--) {
            Element group = (Element) nodeList.item(i);
            if (GROUP_TAG.equals(group.getTagName()) && groupName.equals(group.getAttribute(GROUP_NAME_ATTR))) {
                return group;
            }
        }
        Document document = parent.getOwnerDocument();
        Element group = document.createElement(GROUP_TAG);
        group.setAttribute(GROUP_NAME_ATTR, groupName);
        parent.insertBefore(group, null);
        return group;
    }

    private static byte[] convertToJson(Map<String, ?> src, Option<String> callback, String id) {
        return JsonResponse.generateJsonResponse(callback, src, id).getBytes();
    }

    public static byte[] convertToScene7Json(JSONObject o, @NotNull String callback, String id, TextEncodingTypeEnum encoding) throws UnsupportedEncodingException {
        return JsonResponse.generateJsonResponse(callbackToOption(callback), o, id).getBytes(encoding.toString());
    }

}
