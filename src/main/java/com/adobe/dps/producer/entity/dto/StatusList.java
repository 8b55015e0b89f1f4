package com.adobe.dps.producer.entity.dto;

/**
 * The publish status of an entity in the producer service.
 */
public class StatusList {
}
