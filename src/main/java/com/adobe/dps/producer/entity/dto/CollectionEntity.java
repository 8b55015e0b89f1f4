package com.adobe.dps.producer.entity.dto;

/**
 * A collection entity of the producer service.
 */
public class CollectionEntity extends Entity {
}
