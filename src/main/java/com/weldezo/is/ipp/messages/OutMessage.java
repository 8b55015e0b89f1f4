/*
 * Holds a request's field values and produces the wire buffers: an encoded body, computed once and
 * cached, and a header rebuilt on every call from the current client id and tag, the
 * MessageHandler id and the body length.
 */
package com.weldezo.is.ipp.messages;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the IPP requests. The client id and tag are stuffed into the header just before sending.
 */
public abstract class OutMessage {
    @NotNull
    private final Object[] fields;

    private int clientId;

    private int tag;

    private byte[] body;

    protected OutMessage(int clientId, int tag, @NotNull Object... fields) {
        this.clientId = clientId;
        this.tag = tag;
        this.fields = fields;
    }

    public void stuffClientId(int clientId) {
        this.clientId = clientId;
    }

    public void stuffTag(int tag) {
        this.tag = tag;
    }

    @NotNull
    public byte[] headBuffer() {
        // Because the header is never cached, stuffed ids show up here, and each call takes a new
        // timestamp.
        return Ipp.header(clientId, tag, MessageHandler.messageId(getClass()), bodyBuffer().length, 0L,
                          System.currentTimeMillis());
    }

    @NotNull
    public byte[] bodyBuffer() {
        if (body == null) {
            body = Ipp.encode(fields);
        }
        return body;
    }

    @Override
    public String toString() {
        String text = Arrays.deepToString(fields);
        // Drops the outer brackets: fields {7, "a"} print as "7, a" inside the parentheses, and
        // ReqServerFundamentals prints as ReqServerFundamentals().
        return getClass().getSimpleName() + '(' + text.substring(1, text.length() - 1) + ')';
    }
}
