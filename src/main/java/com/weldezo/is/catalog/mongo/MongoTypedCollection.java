/*
 * Exposes a query's results as a Collection: each iterator works on its own copy of the cursor and
 * converts every document through the converter, while size asks the cursor for a count instead of
 * iterating.
 */
package com.weldezo.is.catalog.mongo;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.weldezo.is.util.Converter;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * A collection view of the documents a query finds, each converted on access. Every iteration
 * runs the query anew.
 */
public final class MongoTypedCollection<T> extends AbstractCollection<T> {
    @NotNull
    private final DBCursor cursor;
    @NotNull
    private final Converter<DBObject, T> converter;

    @NotNull
    public static <T> Collection<T> mongoTypedCollection(@NotNull DBCursor cursor, @NotNull Converter<DBObject, T> converter) {
        return new MongoTypedCollection<T>(cursor, converter);
    }

    private MongoTypedCollection(@NotNull DBCursor cursor, @NotNull Converter<DBObject, T> converter) {
        this.cursor = cursor;
        this.converter = converter;
    }

    @NotNull
    @Override
    public Iterator<T> iterator() {
        // Copying leaves the held cursor unadvanced, so it can be copied again for the next
        // iteration and iterators do not share a position.
        return new DBCursorIterator<T>(cursor.copy()) {
            @Override
            protected T load(DBObject dbObject) {
                // Each document is converted only as the iterator reaches it, so a failing
                // conversion surfaces during iteration, not at construction.
                return converter.convert(dbObject);
            }
        };
    }

    @Override
    public int size() {
        // Counted on the cursor's query rather than by iterating, so no documents are fetched or
        // converted here.
        return cursor.count();
    }
}
