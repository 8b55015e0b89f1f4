package com.adobe.dps.client.producer.exceptions;

/**
 * Thrown when a producer service call fails.
 */
public class ProducerException extends Exception {
}
