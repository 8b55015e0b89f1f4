package com.adobe.dps.producer.entity.dto;

/**
 * The download link of one content file of an entity.
 */
public class ResourceLink {
}
