package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpApplyRenderState; its fields go on the wire in constructor order.
 */
public class ReqImageOpApplyRenderState extends OutMessage {
    public ReqImageOpApplyRenderState(int clientId, int viewId, int renderStateId, double width, double height, String camera, int mask, String selectedObject, int tag) {
        super(clientId, tag, viewId, renderStateId, width, height, camera, mask, selectedObject);
    }
}
