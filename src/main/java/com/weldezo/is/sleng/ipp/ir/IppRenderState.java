package com.weldezo.is.sleng.ipp.ir;

import com.weldezo.is.sleng.ir.RenderState;
import com.weldezo.is.util.callbacks.Option;

import org.jetbrains.annotations.NotNull;

/**
 * A 3-D render state held by the IPP server, with the object selected in it.
 */
public final class IppRenderState implements RenderState {
    private final int renderStateId;

    @NotNull
    private final Option<String> selectedObject;

    public IppRenderState(int renderStateId, @NotNull Option<String> selectedObject) {
        this.renderStateId = renderStateId;
        this.selectedObject = selectedObject;
    }

    public int getRenderStateId() {
        return renderStateId;
    }

    @NotNull
    public Option<String> getSelectedObject() {
        return selectedObject;
    }
}
