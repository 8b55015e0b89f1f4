package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.catalog.util.localization.LocaleMap;
import com.weldezo.is.catalog.util.localization.LocalizedText;
import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.provider.UserData;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.sleng.HotSpot;
import com.weldezo.is.util.Rect;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.weldezo.is.provider.UserDataToStringConverter.userDataToStringConverter;

/**
 * Last stage of the pipeline: writes the response. The response is a set: its type, name (the
 * request's net path) and version, its meta data, and an "item" list. Each item has a type and a
 * name; an image has its width and height, a video its bitrate, a set its meta data and items of
 * its own; each may have a swatch. Meta data is the label (the user data property the label key
 * names, in the locale asked for), the user data, and "target" and "map" lists of named regions.
 * Types are the lower case names of MediaSetSetType and MediaSetItemType. Subclasses turn this
 * tree of maps and lists into their format in postProcess.
 */
public abstract class MediaSetNodeWriter extends FvctxNode {
    static final String ITEM = "item";

    @NotNull
    private final String labelKey;
    private final int brochureLimit;
    /**
     * The set being written and its open sets, innermost first.
     */
    private final Deque<Map<String, Object>> sets = new ArrayDeque<Map<String, Object>>();
    @NotNull
    private final Map<String, Object> root;

    /**
     * @param brochureLimit at most this many pages of an e-catalog are written; 0 or less writes all
     */
    protected MediaSetNodeWriter(int fvctxVersion, @NotNull LocaleMap localeMap, @NotNull String locale, @NotNull String labelKey,
                                 @NotNull MediaSetMetaData metaData, @NotNull MediaSetSetType setType, @NotNull String netPath,
                                 int brochureLimit) {
        super(null);
        this.labelKey = labelKey;
        this.brochureLimit = brochureLimit;
        root = node(setType.name(), netPath, null);
        root.put("version", fvctxVersion);
        addMetaData(root, metaData, localeMap, locale);
        sets.push(root);
    }

    /**
     * Turns what was written into the product.
     */
    public abstract void postProcess();

    /**
     * @return the response, once postProcess has run
     */
    @NotNull
    public abstract Object getProduct();

    /**
     * @return the response's set, with everything written into it
     */
    @NotNull
    protected Map<String, Object> getRoot() {
        return root;
    }

    @Override
    public void beginSet(@NotNull MediaSetItemType type, @NotNull String name, @Nullable ImageSetItem swatch,
                         @NotNull MediaSetMetaData metaData) throws IZoomException {
        Map<String, Object> set = node(type.name(), name, swatch);
        addMetaData(set, metaData, metaData.getLocaleMap(), metaData.getLocale());
        add(set);
        sets.push(set);
    }

    @Override
    public void endSet() throws IZoomException {
        sets.pop();
    }

    @Override
    public void image(@NotNull String name, @Nullable Request request, @Nullable FvctxImageProps props,
                      @Nullable ImageSetItem swatch) throws IZoomException {
        Map<String, Object> image = node(MediaSetItemType.IMG.name(), name, swatch);
        if (props != null && props.getSize() != null) {
            image.put("width", props.getSize().width);
            image.put("height", props.getSize().height);
        }
        add(image);
    }

    @Override
    public void video(@NotNull String name, @NotNull MediaSetVideoEntry entry, @Nullable ImageSetItem swatch) throws IZoomException {
        Map<String, Object> video = node(entry.getItemType().name(), name, swatch);
        video.put("bitrate", entry.getRequest().getCatalogValue(ModifierEnum.I_BITRATE));
        add(video);
    }

    /**
     * Adds the item to the innermost open set, unless that is an e-catalog holding brochureLimit pages.
     */
    private void add(@NotNull Map<String, Object> item) {
        Map<String, Object> set = sets.peek();
        @SuppressWarnings("unchecked")
        List<Object> items = (List<Object>) set.get(ITEM);
        if (items == null) {
            items = new ArrayList<Object>();
            set.put(ITEM, items);
        }
        if (brochureLimit > 0 && MediaSetItemType.ECAT.name().toLowerCase().equals(set.get("type")) && items.size() >= brochureLimit) {
            return;
        }
        items.add(item);
    }

    @NotNull
    private static Map<String, Object> node(@NotNull String type, @NotNull String name, @Nullable ImageSetItem swatch) {
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("type", type.toLowerCase());
        node.put("name", name);
        if (swatch != null) {
            node.put("swatch", swatch.getPath());
        }
        return node;
    }

    private void addMetaData(@NotNull Map<String, Object> node, @NotNull MediaSetMetaData metaData, @NotNull LocaleMap localeMap,
                             @NotNull String locale) {
        String textLocale = localeMap.getTextLocale(locale);
        for (UserData userData : metaData.getUserData()) {
            LocalizedText label = userData.props.get(labelKey);
            if (label != null && !node.containsKey("label")) {
                node.put("label", label.getText(textLocale));
            }
            String text = userDataToStringConverter().convert(userData);
            if (!text.isEmpty()) {
                node.put("userdata", text);
            }
        }
        List<Object> targets = new ArrayList<Object>();
        for (Map.Entry<String, Rect> target : metaData.getTargets().getTargets().entrySet()) {
            targets.add(region("name", target.getKey(), target.getValue()));
        }
        List<Object> maps = new ArrayList<Object>();
        for (HotSpot map : metaData.getMaps()) {
            maps.add(region("target", map.getTarget(), map.getRect()));
        }
        if (!targets.isEmpty()) {
            node.put("target", targets);
        }
        if (!maps.isEmpty()) {
            node.put("map", maps);
        }
    }

    @NotNull
    private static Map<String, Object> region(@NotNull String key, @NotNull String name, @NotNull Rect rect) {
        Map<String, Object> region = new LinkedHashMap<String, Object>();
        region.put(key, name);
        region.put("x", rect.x);
        region.put("y", rect.y);
        region.put("width", rect.width);
        region.put("height", rect.height);
        return region;
    }
}
