package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a result of sleng code: a digest of the renderers' versions, and the code itself.
 */
public final class VersionKey {
    @NotNull
    private final byte[] digest;

    @NotNull
    private final byte[] code;

    VersionKey(@NotNull byte[] digest, @NotNull byte[] code) {
        this.digest = digest;
        this.code = code;
    }

    /**
     * @return the digest followed by the code
     */
    @NotNull
    public byte[] getBytesWithCode() {
        byte[] bytes = new byte[digest.length + code.length];
        System.arraycopy(digest, 0, bytes, 0, digest.length);
        System.arraycopy(code, 0, bytes, digest.length, code.length);
        return bytes;
    }
}
