package com.weldezo.is.sleng;

/**
 * Distributions of added noise.
 */
public enum NoiseDistributionEnum {
    UNIFORM,
    GAUSSIAN
}
