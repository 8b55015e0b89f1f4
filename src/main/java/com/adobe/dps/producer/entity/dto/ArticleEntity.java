package com.adobe.dps.producer.entity.dto;

/**
 * An article entity of the producer service.
 */
public class ArticleEntity extends Entity {
}
