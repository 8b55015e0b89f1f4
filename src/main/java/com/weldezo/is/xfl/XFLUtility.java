package com.weldezo.is.xfl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Query and XML text helpers of the XFL request path.
 */
public final class XFLUtility {
    private static final Pattern START_TAG = Pattern.compile("<([\\w:.-]+)[^>]*>");
    private static final Pattern ID_ATTRIBUTE = Pattern.compile("\\sid\\s*=\\s*([\"'])(.*?)\\1");
    private static final Pattern DOCTYPE = Pattern.compile("<!DOCTYPE\\s+[\\w:.-]+[^\\[>]*([\\[>])");

    private XFLUtility() {
    }

    /**
     * @param key a parameter name, with or without its trailing '='
     * @return the raw (not decoded) value of the first parameter named key, "" when there is none
     */
    @NotNull
    public static String getPostQueryVariable(@NotNull String key, @NotNull String query) {
        final String name = key.endsWith("=") ? key.substring(0, key.length() - 1) : key;
        for (String param : query.split("&")) {
            if (param.equals(name)) {
                return "";
            }
            if (param.startsWith(name + "=")) {
                return param.substring(name.length() + 1);
            }
        }
        return "";
    }

    /**
     * Applies a difference request to the XFL XML of the record named id: each top level element of
     * differences replaces the element of source with the same id attribute. Then each "name=value"
     * of entities (separated by '&amp;') is added as an internal entity.
     *
     * @throws XFLServerResponseException if an element of differences has no id, or source has no
     *         element of that id
     */
    @NotNull
    public static StringBuffer processDiffRequest(@NotNull String id, @NotNull String entities, @NotNull String differences,
                                                  @NotNull StringBuffer source) throws XFLServerResponseException {
        StringBuffer result = new StringBuffer(source);
        final Matcher difference = START_TAG.matcher(differences);
        int from = 0;
        while (difference.find(from)) {
            final int end = elementEnd(differences, difference);
            final Matcher elementId = ID_ATTRIBUTE.matcher(difference.group());
            if (!elementId.find()) {
                throw new XFLServerResponseException("A difference for " + id + " has no id: " + difference.group());
            }
            final Matcher target = Pattern.compile("<([\\w:.-]+)[^>]*\\sid\\s*=\\s*([\"'])" + Pattern.quote(elementId.group(2))
                    + "\\2[^>]*>").matcher(result);
            if (!target.find()) {
                throw new XFLServerResponseException("No element " + elementId.group(2) + " in " + id);
            }
            result.replace(target.start(), elementEnd(result, target), differences.substring(difference.start(), end));
            from = end;
        }
        for (String entity : entities.split("&")) {
            final int eq = entity.indexOf('=');
            if (eq > 0) {
                result = addInternalEntity(result, entity.substring(0, eq), entity.substring(eq + 1));
            }
        }
        return result;
    }

    /**
     * @return xml with an internal entity declaration of name, whose replacement is value as text,
     *         first in the internal subset of the document type (created if absent), so it takes
     *         precedence over a declaration of the same name in the document
     */
    @NotNull
    public static StringBuffer addInternalEntity(@NotNull StringBuffer xml, @NotNull String name, @NotNull String value) {
        final String declaration = "<!ENTITY " + name + " \"" + value.replace("&", "&#38;#38;").replace("<", "&#38;#60;")
                .replace("\"", "&#34;").replace("%", "&#37;") + "\">";
        final StringBuffer result = new StringBuffer(xml);
        final Matcher doctype = DOCTYPE.matcher(xml);
        if (doctype.find()) {
            final boolean hasSubset = doctype.group(1).equals("[");
            result.insert(doctype.end() - (hasSubset ? 0 : 1), hasSubset ? declaration : " [" + declaration + "]");
        } else {
            final Matcher root = START_TAG.matcher(xml);
            if (root.find()) {
                result.insert(root.start(), "<!DOCTYPE " + root.group(1) + " [" + declaration + "]>\n");
            }
        }
        return result;
    }

    /**
     * @param startTag a match of START_TAG in text
     * @return the index after the element that starts there
     */
    private static int elementEnd(@NotNull CharSequence text, @NotNull Matcher startTag) {
        if (startTag.group().endsWith("/>")) {
            return startTag.end();
        }
        final Matcher tag = Pattern.compile("<(/?)" + Pattern.quote(startTag.group(1)) + "(\\s[^>]*)?>").matcher(text);
        int depth = 0;
        int at = startTag.start();
        while (tag.find(at)) {
            at = tag.end();
            if (!tag.group().endsWith("/>")) {
                depth += tag.group(1).isEmpty() ? 1 : -1;
            }
            if (depth == 0) {
                return at;
            }
        }
        return text.length();
    }
}
