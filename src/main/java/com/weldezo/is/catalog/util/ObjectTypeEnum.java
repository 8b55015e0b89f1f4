package com.weldezo.is.catalog.util;

/**
 * Type of a catalog record; a record is keyed by root id, record id and this type.
 */
public enum ObjectTypeEnum {
    /** image serving record */
    IS,
    /** image rendering vignette */
    IR_VNT,
    /** flash (SWF) asset */
    FLA
}
