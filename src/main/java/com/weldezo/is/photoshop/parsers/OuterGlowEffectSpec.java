package com.weldezo.is.photoshop.parsers;

/**
 * A parsed layer modifier value. Requests only store and hand it on; nothing here reads inside it.
 */
public final class OuterGlowEffectSpec {
}
