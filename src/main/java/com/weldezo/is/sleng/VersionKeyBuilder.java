package com.weldezo.is.sleng;

import com.weldezo.is.util.Digest;

import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the keys under which rendered intermediate images are cached, so a new renderer version never
 * reuses an old result.
 */
public final class VersionKeyBuilder {
    private VersionKeyBuilder() {
    }

    @NotNull
    public static VersionKey buildVersionKey(@NotNull ImageServer imageServer, @NotNull FXGServer fxgServer,
                                             @NotNull byte[] embedCode) throws ImageAccessException {
        MessageDigest digest = Digest.createMessageDigest();
        Digest.updateDigest(digest, imageServer.getServerProps().getProperty("version"));
        Digest.updateDigest(digest, fxgServer.getVersion());
        return new VersionKey(digest.digest(), embedCode);
    }
}
