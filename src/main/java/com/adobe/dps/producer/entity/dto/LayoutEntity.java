package com.adobe.dps.producer.entity.dto;

/**
 * A layout entity of the producer service.
 */
public class LayoutEntity extends Entity {
}
