package com.adobe.dps.producer.entity.dto;

/**
 * A reference to an entity of the producer service.
 */
public class EntityLink {
}
