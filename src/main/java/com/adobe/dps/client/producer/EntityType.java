package com.adobe.dps.client.producer;

/**
 * The kinds of entity of the producer service.
 */
public enum EntityType {
}
