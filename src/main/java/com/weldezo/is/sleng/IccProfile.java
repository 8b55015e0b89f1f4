package com.weldezo.is.sleng;

import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.text.ParsingException;

import org.jetbrains.annotations.NotNull;

/**
 * An ICC color profile of a catalog, given by the path of its file.
 */
public final class IccProfile {
    @NotNull
    private final String path;
    /**
     * The publisher's version time, if known.
     */
    @NotNull
    public final Option<Long> lastModified;

    /**
     * @throws ParsingException if path is blank
     */
    @NotNull
    public static IccProfile iccProfile(@NotNull String path, @NotNull Option<Long> lastModified) throws ParsingException {
        if (path.trim().isEmpty()) {
            throw new ParsingException(4, "ICC profile path is empty", null);
        }
        return new IccProfile(path, lastModified);
    }

    private IccProfile(@NotNull String path, @NotNull Option<Long> lastModified) {
        this.path = path;
        this.lastModified = lastModified;
    }

    @NotNull
    public String path() {
        return path;
    }
}
