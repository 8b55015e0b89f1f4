/*
 * Maps IPP message classes to numeric wire ids and back, using each simple class name's position
 * in one table. The static block builds the reverse map once, when the class loads. messageId
 * serves outgoing messages. messageName and allocateIncomingMessage turn an id read from the wire
 * into a name, then into a fresh reply object created by reflection in this package.
 */
package com.weldezo.is.ipp.messages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The message ids: each request and reply class has the id of its place in {@link #NAMES}, counted from 1.
 */
public final class MessageHandler {
    /**
     * Order here is the wire contract: moving, inserting or removing an entry shifts the id of
     * every later message. Requests and replies are not listed in the same order, so each entry
     * keeps its own position.
     */
    private static final String[] NAMES = {
            "ReqClientConnect",
            "ReqServerFundamentals",
            "ReqImageProps",
            "ReqImageTimes",
            "ReqImagePhotoshopPaths",
            "ReqImageVersionKey",
            "ReqImageSave",
            "ReqImageRect",
            "ReqImageSaveRelease",
            "ReqImageSaveCancel",
            "ReqImageSaveProgress",
            "ReqImageSaveInfo",
            "ReqImageGetNamedPathsBbox",
            "ReqImageViewCopyImage",
            "ReqImageViewDestroy",
            "ReqImageViewCreate",
            "ReqImageViewProps",
            "ReqImageViewXmp",
            "ReqColorProfileInfo",
            "ReqColorProfileInfoUri",
            "ReqImageOpCMS",
            "ReqImageOpCMSUri",
            "ReqImageOpAssociateProfile",
            "ReqImageOpAssociateProfileUri",
            "ReqImageOpExtractAlpha",
            "ReqImageOpRemoveAlpha",
            "ReqImageOpBlur",
            "ReqImageOpAddNoise",
            "ReqImageOpDilate",
            "ReqImageOpCache",
            "ReqImageOpColorBalance",
            "ReqImageOpColorize2",
            "ReqImageOpShadeColor",
            "ReqImageOpBrightnessContrast",
            "ReqImageOpContrast",
            "ReqImageOpBlurSharpen",
            "ReqImageOpHLS",
            "ReqImageOpOpacity",
            "ReqImageOpInvert",
            "ReqImageOpInvertAlpha",
            "ReqImageOpSharpenEdges",
            "ReqImageOpUnsharpMask",
            "ReqImageOpRotate",
            "ReqImageOpAffine",
            "ReqImageOpPixelType",
            "ReqImageOpClipPath",
            "ReqImageOpClipNamedPath",
            "ReqImageOpCropNamedPath",
            "ReqImageOpScaleWithPrefilter",
            "ReqImageOpText",
            "ReqImageOpCrop",
            "ReqImageOpMerge",
            "ReqImageOpMask",
            "ReqImageOpPerspective",
            "ReqImageOpApplyRenderState",
            "ResClientConnect",
            "ResServerFundamentals",
            "ResImageProps",
            "ResImageTimes",
            "ResImagePhotoshopPaths",
            "ResImageVersionKey",
            "ResImageSave",
            "ResImageRect",
            "ResImageSaveProgress",
            "ResImageSaveInfo",
            "ResImageSaveRelease",
            "ResImageSaveCancel",
            "ResImageGetNamedPathsBbox",
            "ResImageOp",
            "ResImageViewCreate",
            "ResImageViewDestroy",
            "ResImageViewProps",
            "ResImageViewXmp",
            "ResColorProfileInfo",
            "ResColorProfileInfoUri",
            "ErrMessage"
    };

    private static final Map<String, Integer> IDS = new HashMap<String, Integer>();

    static {
        // Ids start at 1, so NAMES[0] ("ReqClientConnect") gets 1 and NAMES[1] gets 2. If a name
        // appeared twice, only the later id would be kept.
        for (int i = 0; i < NAMES.length; i++) {
            IDS.put(NAMES[i], i + 1);
        }
    }

    /**
     * No instances; every member is static.
     */
    private MessageHandler() {
    }

    public static int messageId(@NotNull Class<?> messageClass) {
        // The key is the simple name alone, so the class's package plays no part in the lookup.
        Integer id = IDS.get(messageClass.getSimpleName());
        if (id == null) {
            throw new IllegalArgumentException("Not an IPP message: " + messageClass.getName());
        }
        return id;
    }

    /**
     * @return the simple class name of the message with this id
     * @throws IOException for an unknown id
     */
    @NotNull
    public static String messageName(int messageId) throws IOException {
        // Bounds mirror the 1-based ids: 0, negatives and anything above the table length are
        // rejected, and id n reads NAMES[n - 1].
        if (messageId < 1 || messageId > NAMES.length) {
            throw new IOException("Unknown IPP message id " + messageId);
        }
        return NAMES[messageId - 1];
    }

    /**
     * @throws IOException for an id that is not a reply
     */
    @NotNull
    public static InMessage allocateIncomingMessage(int messageId) throws IOException {
        // The range check runs first, so an out-of-range id fails before any reflection.
        String name = messageName(messageId);
        try {
            // The class is loaded from this package by its table name and built with its
            // no-argument constructor. A request class such as ReqClientConnect loads, but fails
            // the cast to InMessage.
            return (InMessage) Class.forName(MessageHandler.class.getPackage().getName() + '.' + name)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A missing class, an absent or failing constructor and a failed cast all surface as
            // one IOException that keeps the cause.
            throw new IOException("Not an IPP reply: " + name, e);
        }
    }
}
