package com.adobe.dps.producer.entity.dto;

/**
 * A article entity of the producer service.
 */
public class ArticleEntity extends Entity {
}
