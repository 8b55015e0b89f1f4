package com.adobe.dps.client.producer;

/**
 * The query options of an entity listing.
 */
public class EntityListOptions {
}
