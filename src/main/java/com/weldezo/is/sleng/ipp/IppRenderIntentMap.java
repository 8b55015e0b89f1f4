package com.weldezo.is.sleng.ipp;

import com.weldezo.is.sleng.RenderIntentEnum;

import org.jetbrains.annotations.NotNull;

/**
 * IPP rendering intent codes: 0x30001 + the intent's ordinal.
 */
final class IppRenderIntentMap {
    private IppRenderIntentMap() {
    }

    static int slengToIpp(@NotNull RenderIntentEnum intent) {
        return 0x30001 + intent.ordinal();
    }
}
