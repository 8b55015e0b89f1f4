package com.weldezo.is.sleng;

import com.weldezo.is.util.error.ApplicationException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Failure of the image engine or of an image operation, with an error code and named details (paths,
 * request, channel ...) that the message lists.
 */
public class ImageAccessException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    @NotNull
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public ImageAccessException(int code, String text, Throwable cause) {
        super(code, text, cause);
    }

    public void setProperty(@NotNull String name, String value) {
        properties.put(name, value);
    }

    @Nullable
    public String getProperty(@NotNull String name) {
        return properties.get(name);
    }

    @Override
    public String getMessage() {
        return properties.isEmpty() ? super.getMessage() : super.getMessage() + ' ' + properties;
    }
}
