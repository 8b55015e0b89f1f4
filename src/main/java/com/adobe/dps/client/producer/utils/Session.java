package com.adobe.dps.client.producer.utils;

/**
 * The access token of a producer service session.
 */
public class Session {
}
