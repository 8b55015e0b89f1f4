/*
 * Maps error message text to configuration keys. Each constant pairs a reason substring with a
 * key, and parsing tests the constants in declaration order, returning the key of the first whose
 * reason appears in the message. Constants with an empty reason are never matched by parsing, so
 * they are reached only through their key, for example via equalConfigKey.
 */
package com.weldezo.is.util;

import org.jetbrains.annotations.Nullable;

public enum ErrorSubType {
    //IS error subtypes
    COMMUNICATION_ERROR_IS("Unable to connect to ImageServer", "CommunicationFailureImageServer"),
    COMMUNICATION_ERROR_TXT("Problems sending or receiving data to Text Server", "CommunicationFailureTextServer"),
    COMMUNICATION_ERROR_SVG("SVG: Unable to open session", "CommunicationFailureSVGServer"),
    MEMORY_ALLOCATION_ERROR("", "MemoryAllocationError"), //OOM
    MISSING_IMAGE_ERROR("", "MissingImageError"),
    MISSING_STATIC_CONTENT_ERROR("", "MissingStaticContentError"),
    AGM_SERVER_ERROR("", "AgmServerError"),
    UNKNOWN("", "Unknown");

    private final String exceptionReason;
    private final String configKey;

    ErrorSubType(String subtypeReason, String configKey) {
        this.exceptionReason = subtypeReason;
        this.configKey = configKey;
    }

    @Nullable
    public String parseSubTypeFromException(String exceptionMessage) {
        String subtype = null;
        // The receiver constant is ignored: every constant is tried, and the first match wins, so
        // declaration order settles overlaps. When nothing matches, the result is null.
        for (ErrorSubType est : ErrorSubType.values()) {
            if (matchSubType(exceptionMessage, est.exceptionReason)) {
                subtype = est.getConfigKey();
                break;
            }
        }
        return subtype;
    }

    public boolean equalConfigKey(String other){
        return configKey.equals(other);
    }

    public String getConfigKey() {
        return configKey;
    }


    private boolean matchSubType(String message, String subtypeReason) {
        boolean matched = false;
        // An empty reason is skipped because every string contains the empty string, which would
        // make it match any message.
        if (subtypeReason.length() > 0) {
            matched = message.contains(subtypeReason);
        }

        return matched;
    }



}
