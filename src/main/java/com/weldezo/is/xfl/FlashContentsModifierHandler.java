package com.weldezo.is.xfl;

import com.weldezo.is.provider.catalog.Catalog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The modifiers of an XFL request that change the contents of the Flash file: content modifiers
 * such as <code>fxg$('title').text=Hello</code> (whose whole text is the key, see
 * XFLQueryProcessor), and entity variables <code>$name=value</code>.
 */
public class FlashContentsModifierHandler {
    private static final Pattern CONTENT_MODIFIER = Pattern.compile("\\w*\\$\\('([^']+)'\\)\\.(\\w+)=(.*)", Pattern.DOTALL);

    private final TreeSet<String> modifiers = new TreeSet<String>();
    private final TreeSet<String> fonts = new TreeSet<String>();

    /**
     * @param modifiers the request modifiers, raw (URL encoded)
     * @param catalog the catalog of the requested record
     * @throws XFLServerResponseException for a content modifier of another form
     */
    public FlashContentsModifierHandler(@NotNull Map<String, String> modifiers, @NotNull Catalog catalog)
            throws XFLServerResponseException, UnsupportedEncodingException {
        for (Map.Entry<String, String> modifier : modifiers.entrySet()) {
            final String key = modifier.getKey();
            if (key.indexOf('(') > -1) {
                final Matcher content = CONTENT_MODIFIER.matcher(URLDecoder.decode(key, "UTF-8"));
                if (!content.matches()) {
                    throw new XFLServerResponseException("Invalid content modifier " + key);
                }
                if (content.group(2).equalsIgnoreCase("font") || content.group(2).equalsIgnoreCase("fontFamily")) {
                    fonts.add(content.group(3));
                }
                this.modifiers.add("&" + key);
            } else if (URLDecoder.decode(key, "UTF-8").startsWith("$")) {
                this.modifiers.add("&" + key + "=" + modifier.getValue());
            }
        }
    }

    /**
     * @return the contents modifiers, each as "&amp;key=value", in a fixed order
     */
    @NotNull
    public String getModifiers() {
        final StringBuilder sb = new StringBuilder();
        for (String modifier : modifiers) {
            sb.append(modifier);
        }
        return sb.toString();
    }

    /**
     * @return the names of the fonts the content modifiers set
     */
    @NotNull
    public Vector<String> getFontsUsed() {
        return new Vector<String>(fonts);
    }
}
