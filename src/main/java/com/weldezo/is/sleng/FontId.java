package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a font of a catalog: a family name with its bold and italic flags, or a PostScript
 * name (postscript true, bold and italic false).
 */
public final class FontId {
    @NotNull
    public final String name;
    public final boolean italic;
    public final boolean bold;
    public final boolean postscript;

    @NotNull
    public static FontId createFontId(@NotNull String name, boolean bold, boolean italic) {
        return new FontId(name, italic, bold, false);
    }

    @NotNull
    public static FontId createPostScriptFontId(@NotNull String name) {
        return new FontId(name, false, false, true);
    }

    private FontId(@NotNull String name, boolean italic, boolean bold, boolean postscript) {
        this.name = name;
        this.italic = italic;
        this.bold = bold;
        this.postscript = postscript;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FontId)) {
            return false;
        }
        FontId other = (FontId) o;
        return name.equals(other.name) && italic == other.italic && bold == other.bold && postscript == other.postscript;
    }

    @Override
    public int hashCode() {
        return ((name.hashCode() * 2 + (italic ? 1 : 0)) * 2 + (bold ? 1 : 0)) * 2 + (postscript ? 1 : 0);
    }

}
