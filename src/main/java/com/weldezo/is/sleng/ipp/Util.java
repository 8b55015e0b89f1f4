package com.weldezo.is.sleng.ipp;

import com.weldezo.is.ipp.messages.IppImageAnchor;
import com.weldezo.is.ipp.messages.IppPixel;
import com.weldezo.is.ipp.messages.IppProp;
import com.weldezo.is.ipp.messages.IppPropDouble;
import com.weldezo.is.ipp.messages.IppPropInt;
import com.weldezo.is.ipp.messages.IppPropString;
import com.weldezo.is.sleng.Anchor;
import com.weldezo.is.sleng.Color;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Conversions between sleng values and IPP message values.
 */
public final class Util {
    private Util() {
    }

    @NotNull
    static IppImageAnchor toIppAnchor(@NotNull Anchor anchor) {
        return ImageAnchorFactory.toIppImageAnchor(anchor.getPath(), anchor.isVignette());
    }

    /**
     * The colour's components and alpha scaled to 0..255, in the pixel type of its colour space.
     */
    @NotNull
    public static IppPixel toIppPixel(@NotNull Color color) {
        int count = color.getColorSpace().getComponentCount();
        int[] values = new int[count + 1];
        for (int i = 0; i < count; i++) {
            values[i] = Math.round(color.getComp(i) * 255.0f);
        }
        values[count] = Math.round(color.getAlpha() * 255.0f);
        return new IppPixel(IppColorSpaceMap.slengToPixelType(color.getColorSpace()), values);
    }

    /**
     * Integer, Double and String values become typed props, a Boolean an int prop of 0 or 1, and any other
     * value (a document, a URI) a plain prop.
     */
    @NotNull
    static List<IppProp> remap(@NotNull Map<IppPropEnum, Object> props) {
        List<IppProp> result = new ArrayList<IppProp>(props.size());
        for (Map.Entry<IppPropEnum, Object> entry : props.entrySet()) {
            int id = entry.getKey().id();
            Object value = entry.getValue();
            if (value instanceof Integer) {
                result.add(new IppPropInt(id, (Integer) value));
            } else if (value instanceof Double) {
                result.add(new IppPropDouble(id, (Double) value));
            } else if (value instanceof String) {
                result.add(new IppPropString(id, (String) value));
            } else if (value instanceof Boolean) {
                result.add(new IppPropInt(id, (Boolean) value ? 1 : 0));
            } else {
                result.add(new IppProp(id, value));
            }
        }
        return result;
    }

    /**
     * The props by enum; props with ids the enum does not know are left out.
     */
    @NotNull
    static Map<IppPropEnum, Object> propMap(@NotNull IppProp[] props) {
        Map<IppPropEnum, Object> result = new EnumMap<IppPropEnum, Object>(IppPropEnum.class);
        for (IppProp prop : props) {
            IppPropEnum key = IppPropEnum.forId(prop.id());
            if (key != null) {
                result.put(key, prop.getValue());
            }
        }
        return result;
    }
}
