/*
 * Each helper returns a (key, present value) pair; notEqual and lessThenOrEqual nest the value in
 * a one-key operator document, set nests a merged document of pairs, and query merges pairs into
 * one document.
 */
package com.weldezo.is.catalog.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.callbacks.Tuple2;

import org.jetbrains.annotations.NotNull;

/**
 * Builds MongoDB queries and updates from (field, value) pairs. A pair whose value is none is left
 * out.
 */
public final class MongoQueryUtil {
    private MongoQueryUtil() {
    }

    @NotNull
    public static Tuple2<String, Option<Object>> is(@NotNull String key, Object value) {
        return Tuple2.tuple2(key, Option.some(value));
    }

    @NotNull
    public static Tuple2<String, Option<Object>> notEqual(@NotNull String key, Object value) {
        // For example, notEqual("a", 1) gives ("a", {"$ne": 1}).
        return is(key, query("$ne", value));
    }

    @NotNull
    public static Tuple2<String, Option<Object>> lessThenOrEqual(@NotNull String key, Object value) {
        return is(key, query("$lte", value));
    }

    /**
     * @return the $set operation of the given fields, for an update
     */
    @NotNull
    @SafeVarargs
    public static Tuple2<String, Option<Object>> set(@NotNull Tuple2<String, Option<Object>>... fields) {
        // For example, set(is("a", 1)) gives ("$set", {"a": 1}).
        return is("$set", query(fields));
    }

    @NotNull
    @SafeVarargs
    public static DBObject query(@NotNull Tuple2<String, Option<Object>>... fields) {
        DBObject result = new BasicDBObject();
        for (Tuple2<String, Option<Object>> field : fields) {
            // Iterating the option yields its value when it is present and nothing otherwise.
            for (Object value : field.v2) {
                // A repeated key keeps the later pair's value, since put replaces the earlier one.
                result.put(field.v1, value);
            }
        }
        return result;
    }

    @NotNull
    public static DBObject query(@NotNull String key, Object value) {
        return new BasicDBObject(key, value);
    }
}
