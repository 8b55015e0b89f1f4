package com.adobe.dps.client.producer.exceptions;

/**
 * Thrown when a request to the producer service fails.
 */
public class ProducerRequestException extends Exception {
}
