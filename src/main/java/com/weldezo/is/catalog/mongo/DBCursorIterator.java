package com.weldezo.is.catalog.mongo;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.weldezo.is.provider.catalog.CatalogException;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates a cursor, turning each document into a value with load. The cursor is closed when it
 * is exhausted.
 */
public abstract class DBCursorIterator<T> implements Iterator<T> {
    @NotNull
    private final DBCursor cursor;

    protected DBCursorIterator(@NotNull DBCursor cursor) {
        this.cursor = cursor;
    }

    protected abstract T load(DBObject dbObject) throws CatalogException;

    @Override
    public boolean hasNext() {
        boolean result = cursor.hasNext();
        if (!result) {
            cursor.close();
        }
        return result;
    }

    /**
     * @throws IllegalStateException if load fails
     */
    @Override
    public T next() {
        try {
            return load(cursor.next());
        } catch (CatalogException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
