package com.weldezo.is.provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The items of a set record, read from its catalog definition: items separated by ',', each a
 * record path optionally followed by ';' and the path of its swatch.
 */
public final class ImageSet {
    @NotNull
    private final List<ImageSetItem> items;

    public ImageSet(@NotNull List<ImageSetItem> items) {
        this.items = Collections.unmodifiableList(items);
    }

    @NotNull
    public static ImageSet parseImageSet(@NotNull String definition) {
        List<ImageSetItem> items = new ArrayList<ImageSetItem>();
        for (String item : definition.split(",")) {
            String[] parts = item.split(";", 2);
            if (parts[0].trim().isEmpty()) {
                continue;
            }
            ImageSetItem swatch = parts.length > 1 && !parts[1].trim().isEmpty() ? new ImageSetItem(parts[1].trim(), null) : null;
            items.add(new ImageSetItem(parts[0].trim(), swatch));
        }
        return new ImageSet(items);
    }

    @NotNull
    public List<ImageSetItem> getItems() {
        return items;
    }
}
