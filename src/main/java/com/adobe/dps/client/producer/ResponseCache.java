package com.adobe.dps.client.producer;

/**
 * Holds the responses fetched ahead by ProducerApi.getEntitiesAsync.
 */
public class ResponseCache {
}
