package com.weldezo.is.ipp.messages;

import org.jetbrains.annotations.NotNull;

/**
 * The image file formats IPP reports, by code.
 */
public final class IppFormatType {
    private static final String[] NAMES = { "unknown", "jpeg", "png", "tiff", "gif", "bmp", "psd" };

    private IppFormatType() {
    }

    /**
     * @return the format name of the code; codes outside the table give "unknown"
     */
    @NotNull
    public static String stringStatic(int formatCode) {
        return formatCode > 0 && formatCode < NAMES.length ? NAMES[formatCode] : NAMES[0];
    }

    /**
     * @return the code of a format name as javax.imageio names it (case ignored), 0 if unknown
     */
    public static int code(@NotNull String formatName) {
        String name = formatName.toLowerCase();
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equals(name) || (name.equals("jpg") && i == 1) || (name.equals("tif") && i == 3)) {
                return i;
            }
        }
        return 0;
    }
}
