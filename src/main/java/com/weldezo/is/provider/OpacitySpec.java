package com.weldezo.is.provider;

/**
 * An opacity modifier value. Requests only store and hand it on; nothing here reads inside it.
 */
public final class OpacitySpec {
}
