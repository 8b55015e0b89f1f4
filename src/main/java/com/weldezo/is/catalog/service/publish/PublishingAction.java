package com.weldezo.is.catalog.service.publish;

/**
 * What a publication does to an entry. The FORCE_ variants skip the lastModified pre-check.
 */
public enum PublishingAction {
    CREATE,
    UPDATE,
    DELETE,
    FORCE_CREATE,
    FORCE_UPDATE,
    FORCE_DELETE
}
