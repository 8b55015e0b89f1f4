package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpCache; its fields go on the wire in constructor order.
 */
public class ReqImageOpCache extends OutMessage {
    public ReqImageOpCache(int clientId, int viewId, byte[] cacheId, int storage, boolean cachePyramidLevels, int tag) {
        super(clientId, tag, viewId, cacheId, storage, cachePyramidLevels);
    }
}
