package com.weldezo.is.sleng.ipp.operations;

import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ResImageOp;
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.ipp.IppConnection;
import com.weldezo.is.util.SizeInt;

import org.jetbrains.annotations.NotNull;

/**
 * An operation sent as one request that the server answers with the view's new state.
 */
public abstract class ViewOp implements SlengOp<ImageState> {
    @NotNull
    protected abstract OutMessage request();

    /**
     * @throws ImageAccessException code 10 if the result would have no pixels
     */
    @Override
    @NotNull
    public ImageState execute(@NotNull IppConnection connection) throws ImageAccessException {
        ResImageOp res = (ResImageOp) connection.send(request());
        if (res.xDim() <= 0 || res.yDim() <= 0) {
            throw new ImageAccessException(10, "Image operation leads to zero size image", null);
        }
        return new ImageState(res.viewId(), res.stateId(), new SizeInt(res.xDim(), res.yDim()));
    }
}
