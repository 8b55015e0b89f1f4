package com.adobe.dps.producer.entity.dto;

/**
 * A banner entity of the producer service.
 */
public class BannerEntity extends Entity {
}
