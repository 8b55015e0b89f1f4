package com.weldezo.is.provider;

/**
 * A provider the servers can hand requests to, registered with them by name.
 */
public interface EmbeddedProvider {
}
