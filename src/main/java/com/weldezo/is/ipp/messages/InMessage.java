package com.weldezo.is.ipp.messages;

import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the IPP replies; {@link #process} decodes the body, and the subclasses' accessors read its fields.
 */
public abstract class InMessage {
    @NotNull
    protected Object[] values = new Object[0];

    /**
     * @param client the client id from the header
     * @param offset where the fields start in body
     * @throws IOException if the body does not decode
     */
    public void process(int client, int offset, @NotNull byte[] body) throws IOException {
        values = Ipp.decode(body, offset);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.deepToString(values);
    }
}
