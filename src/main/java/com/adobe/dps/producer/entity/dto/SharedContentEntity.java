package com.adobe.dps.producer.entity.dto;

/**
 * A shared content entity of the producer service.
 */
public class SharedContentEntity extends Entity {
}
