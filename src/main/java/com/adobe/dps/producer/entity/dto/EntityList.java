package com.adobe.dps.producer.entity.dto;

/**
 * One page of an entity listing of the producer service.
 */
public class EntityList {
}
