package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqClientConnect; its fields go on the wire in constructor order.
 */
public class ReqClientConnect extends OutMessage {
    public ReqClientConnect(int clientId, int flags, int versionMajor, int versionMinor, int versionPatch, String clientName, boolean keepAlive, int tag) {
        super(clientId, tag, flags, versionMajor, versionMinor, versionPatch, clientName, keepAlive);
    }
}
