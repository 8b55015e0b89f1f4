package com.adobe.dps.producer.entity.dto;

/**
 * An entity of the producer service, the common base of the entity types.
 */
public class Entity {
}
