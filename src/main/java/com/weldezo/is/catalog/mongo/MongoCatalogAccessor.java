/*
 * Stores catalogs, catalog records, fonts and ICC profiles in four MongoDB collections keyed by
 * root id, with the catalog and record contents kept as binary blobs written by the serializers of
 * the catalog mappings. Writes are upserts guarded by a lastModified comparison plus unique
 * indexes, so an older write cannot replace a newer one. Deletes are soft: they stamp the disabled
 * field with the deletion time, and reads filter on the ENABLED marker. A throttled cleanup later
 * purges entries that have been disabled longer than a timeout. Each effective change is reported
 * to the update log for every alias of the root id, and the accessor owns its connection, closing
 * it on dispose and dropping temporary test databases.
 */
package com.weldezo.is.catalog.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;
import com.mongodb.Mongo;
import com.mongodb.MongoOptions;
import com.mongodb.ServerAddress;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;
import com.mongodb.casbah.MongoClient;
import com.mongodb.casbah.MongoClient$;
import com.mongodb.casbah.MongoClientURI;
import com.mongodb.casbah.MongoCollection;
import com.mongodb.casbah.MongoDB;
import com.weldezo.is.catalog.CatalogAccessor;
import com.weldezo.is.catalog.CatalogAttributes;
import com.weldezo.is.catalog.CatalogAttributesBean;
import com.weldezo.is.catalog.CatalogRecord;
import com.weldezo.is.catalog.serialization.CatalogMappings;
import com.weldezo.is.catalog.service.publish.RecordKey;
import com.weldezo.is.catalog.service.schema.FontSpec;
import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.scalautil.Interval;
import com.weldezo.is.scalautil.javautil.Conversions;
import com.weldezo.is.scalautil.javautil.Lambda0;
import com.weldezo.is.scalautil.javautil.Lambda1;
import com.weldezo.is.scalautil.javautil.OptionUtil;
import com.weldezo.is.sleng.FontId;
import com.weldezo.is.sleng.IccProfile;
import com.weldezo.is.util.Converter;
import com.weldezo.is.util.ObjectUtil;
import com.weldezo.is.util.SystemProps;
import com.weldezo.is.util.callbacks.Tuple2;
import com.weldezo.is.util.collections.CollectionUtil;
import com.weldezo.is.util.serializers.Serializer;
import com.weldezo.is.util.serializers.SerializerUtil;
import com.weldezo.is.util.text.ParsingException;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import scala.Function1;
import scala.Option;
import scala.Unit;
import scala.runtime.BoxedUnit;

import static com.weldezo.is.catalog.mongo.MongoQueryUtil.is;
import static com.weldezo.is.catalog.mongo.MongoQueryUtil.lessThenOrEqual;
import static com.weldezo.is.catalog.mongo.MongoQueryUtil.notEqual;
import static com.weldezo.is.catalog.mongo.MongoQueryUtil.query;
import static com.weldezo.is.catalog.mongo.MongoQueryUtil.set;

public class MongoCatalogAccessor implements CatalogAccessor {
    @NotNull
    public static final Logger LOGGER = Logger.getLogger(MongoCatalogAccessor.class.getName());

    /**
     * Document field names shared by the collections and the index definitions built in the
     * constructor; renaming one changes the stored layout and the unique keys.
     */
    @NotNull
    public static final String ROOT_ID = "rootId";
    @NotNull
    public static final String LAST_MODIFIED = "lastModified";
    @NotNull
    public static final String DISABLED = "disabled";
    @NotNull
    public static final String TIME_STAMP = "timeStamp";
    @NotNull
    public static final String RECORD_ID = "id";
    @NotNull
    public static final String RECORD_TYPE = "type";
    @NotNull
    public static final String RECORD_VERSION = "version";
    @NotNull
    public static final String ACTIVE = "active";
    @NotNull
    public static final String ACTIVE_FROM = "from";
    @NotNull
    public static final String ACTIVE_UNTIL = "until";
    @NotNull
    public static final String FONT_NAME = "name";
    @NotNull
    public static final String FONT_BOLD = "bold";
    @NotNull
    public static final String FONT_ITALIC = "italic";
    @NotNull
    public static final String FONT_POSTSCRIPT = "postscript";
    public static final String FONT_PATH = "path";
    public static final String FONT_KERNING_PATH = "kerningPath";
    public static final String FONT_METRICS_PATH = "mertricsPath";

    @NotNull
    public static final String PROFILE_NAME = "name";
    @NotNull
    public static final String PROFILE_PATH = "path";
    @NotNull
    public static final String DATA = "data";

    /**
     * Sentinels for lastModified: an absent value is queried as NEWER_THEN_ANYTHING, so any stored
     * value below it matches, and is stored as OLDER_THEN_ANYTHING, which getLastModified reads
     * back as none and any later dated write beats.
     */
    public static final long NEWER_THEN_ANYTHING = Long.MAX_VALUE;
    public static final long OLDER_THEN_ANYTHING = Long.MIN_VALUE;
    /**
     * Value of the disabled field for a live entry; a disabled entry holds its deletion time in
     * milliseconds instead, which is smaller, so the cleanup query disabled <= cutoff leaves live
     * entries alone.
     */
    public static final long ENABLED = Long.MAX_VALUE;

    @NotNull
    private static final ObjectTypeEnum DEFAULT_TYPE = ObjectTypeEnum.IS;

    /**
     * Builds an ascending index over the keys in the given order. Uniqueness matters beyond lookup
     * speed: a guarded upsert whose lastModified condition fails tries to insert a second document
     * with the same key, and this index turns that into the DuplicateKeyException that upsert
     * reports as a rejected write.
     */
    private static void ensureUniqueIndex(@NotNull DBCollection collection, @NotNull String indexName, @NotNull String... keys) {
        DBObject pattern = new BasicDBObject();
        for (String key : keys) {
            pattern.put(key, 1);
        }
        collection.createIndex(pattern, indexName, true);
    }

    /**
     * Non-unique ascending index, used here on the disabled field that the enabled/disabled
     * filters and cleanup query.
     */
    private static void ensureIndex(@NotNull DBCollection collection, @NotNull String indexName, @NotNull String... keys) {
        DBObject pattern = new BasicDBObject();
        for (String key : keys) {
            pattern.put(key, 1);
        }
        collection.createIndex(pattern, indexName, false);
    }

    @NotNull
    private static DBObject catalogKey(@NotNull String rootId) {
        DBObject dbObject = new BasicDBObject();
        dbObject.put(ROOT_ID, rootId);
        return dbObject;
    }

    /**
     * Full unique record key; the type is stored as the enum's toString and getRecordVersions
     * reads it back with valueOf, so the two must stay in step.
     */
    @NotNull
    private static DBObject recordKey(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum type) {
        DBObject dbObject = new BasicDBObject();
        dbObject.put(ROOT_ID, rootId);
        dbObject.put(RECORD_ID, recordId);
        dbObject.put(RECORD_TYPE, type.toString());
        return dbObject;

    }

    private static DBObject recordQuery(@NotNull String rootId) {
        DBObject result = new BasicDBObject();
        result.put(ROOT_ID, rootId);
        result.put(DISABLED, ENABLED);
        return result;
    }

    /**
     * One address uses the single-server constructor, several the list constructor, and an empty
     * list is rejected; slaveOk lets reads go to secondaries.
     */
    private static com.mongodb.Mongo mongo(MongoOptions options, List<ServerAddress> servers) {
        Mongo result;
        if (servers.size() == 1) {
            result = new Mongo(servers.get(0), options);
        } else if (servers.size() > 1) {
            result = new Mongo(servers, options);
        } else {
            throw new IllegalArgumentException("At least 1 mongodb host must be specified: " + servers);
        }
        result.slaveOk();
        return result;
    }

    /**
     * The database name comes from the URI when it names one; otherwise it is derived from the
     * mappings version, e.g. version 2.4 gives catalog-2_4.
     */
    public static CatalogAccessor mongoCatalogAccessor(MongoClientURI uri, final CatalogMappings mappings) throws UnknownHostException {
        MongoClient client = MongoClient$.MODULE$.apply(uri);
        String dbName = uri.database().getOrElse(new Lambda0<String>() {
            @Override
            public String apply() {
                return "catalog-" + mappings.version().replace(".", "_");
            }
        });
        MongoDB db = client.apply(dbName);
        return new MongoCatalogAccessor(db.underlying(), OptionUtil.some(mappings), false, false);
    }

    public static CatalogAccessor mongoCatalogAccessor(MongoDB db) {
        return new MongoCatalogAccessor(db.underlying(), OptionUtil.some(CatalogMappings.catalogMappings()), false, false);
    }

    public static CatalogAccessor mongoCatalogAccessor(MongoDB db, CatalogMappings mappings) {
        return new MongoCatalogAccessor(db.underlying(), OptionUtil.some(mappings), false, false);
    }

    @NotNull
    public static MongoCatalogAccessor mongoCatalogAccessor() {
        return mongoCatalogAccessor(CatalogMappings.catalogMappings());
    }

    /**
     * Test factory: the host comes from test-mongodb.host (default localhost:27017) and the name
     * is per process, with every dot replaced, e.g. version 1.0 ends in _1_0. The tempDb flag
     * makes dispose or JVM shutdown drop this database.
     */
    @NotNull
    public static MongoCatalogAccessor mongoCatalogAccessor(@NotNull CatalogMappings catalogMappings) {
        String mongoHost = System.getProperty("test-mongodb.host", "localhost:27017");
        ServerAddress serverAddress = new ServerAddress(mongoHost);
        String dbName = ("test-" + SystemProps.processGuid() + '_' + catalogMappings.version()).replaceAll("\\.", "_");
        return new MongoCatalogAccessor(database(new MongoOptions(), CollectionUtil.listOf(serverAddress), dbName), OptionUtil.some(catalogMappings), false, true);
    }

    @NotNull
    public static MongoCatalogAccessor mongoCatalogAccessor(@NotNull List<ServerAddress> servers, @NotNull MongoOptions databaseOptions) {
        return mongoCatalogAccessor(servers, databaseOptions, CatalogMappings.catalogMappings());
    }

    @NotNull
    public static MongoCatalogAccessor mongoCatalogAccessor(@NotNull List<ServerAddress> servers, @NotNull CatalogMappings catalogMappings) {
        return mongoCatalogAccessor(servers, new MongoOptions(), catalogMappings);
    }

    @NotNull
    public static MongoCatalogAccessor mongoCatalogAccessor(@NotNull String host, int port, @NotNull CatalogMappings catalogMappings) throws UnknownHostException {
        return mongoCatalogAccessor(host, port, dbName(catalogMappings), catalogMappings);
    }

    @NotNull
    public static MongoCatalogAccessor mongoCatalogAccessor(@NotNull List<ServerAddress> servers, @NotNull String dbName, @NotNull CatalogMappings catalogMappings) {
        return mongoCatalogAccessor(servers, new MongoOptions(), dbName, catalogMappings, false);
    }

    @NotNull
    public static MongoCatalogAccessor mongoCatalogAccessor(@NotNull List<ServerAddress> servers, @NotNull MongoOptions options, @NotNull CatalogMappings catalogMappings) {
        return mongoCatalogAccessor(servers, options, dbName(catalogMappings), catalogMappings, false);
    }

    @NotNull
    public static MongoCatalogAccessor mongoCatalogAccessor(@NotNull String host, int port, @NotNull String dbName, @NotNull CatalogMappings catalogMappings) throws UnknownHostException {
        return mongoCatalogAccessor(Arrays.asList(new ServerAddress(host, port)), dbName, catalogMappings);
    }

    /**
     * The list-based factories end here; simulateAliases picks the alias table kind in the
     * constructor.
     */
    @NotNull
    @SuppressWarnings({"unchecked"})
    public static MongoCatalogAccessor mongoCatalogAccessor(@NotNull List<ServerAddress> servers, @NotNull MongoOptions options, @NotNull String dbName, @NotNull CatalogMappings catalogMappings, boolean simulateAliases) {
        return new MongoCatalogAccessor(database(options, servers, dbName), OptionUtil.some(catalogMappings), simulateAliases, false);
    }

    /**
     * The mappings may be none; they are passed on unresolved for the constructor's helper to
     * resolve against the database.
     */
    public static MongoCatalogAccessor mongoCatalogAccessor(MongoClientURI mongoUri, Option<CatalogMappings> catalogMappings, boolean simulateAliases) throws UnknownHostException {
        DB db = DatabaseHelper.connect(mongoUri, catalogMappings).underlying();
        return new MongoCatalogAccessor(db, catalogMappings, simulateAliases, false);
    }

    private static DB database(MongoOptions options, List<ServerAddress> servers, String dbName) {
        return mongo(options, servers).getDB(dbName);
    }

    /**
     * Runs the admin ismaster command; a missing field counts as false, so on a secondary the
     * constructor skips index and schema setup.
     */
    private static boolean isMaster(Mongo mongo) {
        DB admin = mongo.getDB("admin");
        DBObject isMaster = new BasicDBObject("ismaster", 1);
        CommandResult result = admin.command(isMaster);
        return result.getBoolean("ismaster", false);
    }

    /**
     * Single-document upsert (upsert=true, multi=false); success means a document matched or was
     * inserted. When the query's lastModified condition excludes the existing document, the insert
     * collides with the unique index, and that DuplicateKeyException is logged and returned as
     * false instead of being thrown.
     */
    private static boolean upsert(@NotNull DBCollection collection, @NotNull DBObject query, @NotNull DBObject update) {
        long startTime = System.currentTimeMillis();
        try {
            WriteResult result = collection.update(query, update, true, false);
            long elapsed = System.currentTimeMillis() - startTime;
            boolean succeeded = result.getN() > 0;
            reportChange(collection, query, update, elapsed, succeeded);
            return succeeded;
        } catch (DuplicateKeyException e) {
            long elapsed = System.currentTimeMillis() - startTime;
            reportChange(collection, query, update, elapsed, false);
            LOGGER.log(Level.INFO, e.getMessage() + " most likely caused by misordered updates");
            LOGGER.log(Level.FINE, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Does nothing unless INFO is enabled. Logs the query's fields sorted and without the data
     * blob and version digest, then the update's top-level entries whose value differs from the
     * string logged for the same query key, with the elapsed time and whether the write took
     * effect.
     */
    private static void reportChange(DBCollection collection, DBObject query, DBObject update, long elapsed, boolean succeeded) {
        if (!LOGGER.isLoggable(Level.INFO)) {
            return;
        }
        Map<String, String> srcAtt = CollectionUtil.treeMap();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) query.toMap()).entrySet()) {
            String key = entry.getKey();
            if (!key.equals(DATA) && !key.equals(RECORD_VERSION)) {
                srcAtt.put(key, String.valueOf(entry.getValue()));
            }
        }
        Map<String, String> dstAtt = CollectionUtil.treeMap();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) update.toMap()).entrySet()) {
            String key = entry.getKey();
            if (!key.equals(DATA) && !key.equals(RECORD_VERSION)) {
                Object value = entry.getValue();
                if (!value.equals(srcAtt.get(key))) {
                    dstAtt.put(key, String.valueOf(value));
                }
            }
        }
        LOGGER.info((succeeded ? "Updated" : "Ignored") + ": " + collection.getFullName() + ':' + srcAtt + " to: " + dstAtt + ' ' + elapsed + "ms");
    }

    /**
     * All five fields form the unique fontIndex; on insert the upsert also writes them into the
     * new document, where loadFonts reads them back.
     */
    private static DBObject fontKey(String rootId, FontId fontId) {
        return query(
                is(ROOT_ID, rootId),
                is(FONT_NAME, fontId.name),
                is(FONT_ITALIC, fontId.italic),
                is(FONT_BOLD, fontId.bold),
                is(FONT_POSTSCRIPT, fontId.postscript));
    }

    // Writes only when the stored lastModified is older than the given one
    private static boolean upsertTimeStamped(@NotNull DBCollection collection, @NotNull DBObject query, @NotNull DBObject fields, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified) {
        // Example: stored lastModified 200, incoming some(100): the query lastModified < 100
        // matches nothing, the upsert tries an insert, hits the unique index and returns false.
        // Incoming 300 matches and replaces the fields; with none, any stored value below
        // Long.MAX_VALUE matches.
        timeStampQuery(query, lastModified);
        timeStampUpdate(fields, lastModified);
        // An accepted write also revives a soft-deleted entry by setting disabled back to ENABLED.
        setEnableOnUpdate(fields);
        DBObject update = query("$set", fields);
        return upsert(collection, query, update);
    }

    /**
     * Sets timeStamp to now with no upsert and no lastModified condition, returning false when no
     * document has the key; the key has no disabled filter, so disabled records are touched too.
     */
    private static boolean touch(DBCollection collection, DBObject query) {
        long timeStamp = System.currentTimeMillis();
        DBObject update = query(set(Tuple2.<String, com.weldezo.is.util.callbacks.Option<Object>>tuple2(TIME_STAMP, com.weldezo.is.util.callbacks.Option.some((Object) timeStamp))));
        WriteResult result = collection.update(query, update, false, false);
        return result.getN() > 0;
    }

    // Soft delete: marks the entry disabled with the current time instead of removing it
    private static boolean deleteTimeStamped(@NotNull DBObject query, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified, @NotNull DBCollection collection) {
        // When nothing is stored, the upsert inserts a disabled tombstone carrying lastModified,
        // so a later-arriving update with an older lastModified is rejected by the unique index.
        // Example: delete at 300 with no font stored, then update at 200: the query lastModified <
        // 200 fails, the insert collides, and the result is false.
        timeStampQuery(query, lastModified);
        DBObject update = query(set(is(LAST_MODIFIED, lastModified.getOrElse(OLDER_THEN_ANYTHING)), is(DISABLED, System.currentTimeMillis())));
        return upsert(collection, query, update);
    }

    /**
     * Mutates the given query by adding lastModified < value; with none the bound is
     * Long.MAX_VALUE, so in practice only the key restricts the match.
     */
    private static void timeStampQuery(DBObject query, com.weldezo.is.util.callbacks.Option<Long> lastModified) {
        query.put(LAST_MODIFIED, query("$lt", lastModified.getOrElse(NEWER_THEN_ANYTHING)));
    }

    private static void timeStampUpdate(DBObject update, com.weldezo.is.util.callbacks.Option<Long> lastModified) {
        update.put(LAST_MODIFIED, lastModified.getOrElse(OLDER_THEN_ANYTHING));
    }

    private static void setEnableOnUpdate(DBObject update) {
        update.put(DISABLED, ENABLED);
    }


    private static DBObject profileKey(String rootId, String name) {
        return query(
                is(ROOT_ID, rootId),
                is(PROFILE_NAME, name));
    }

    /**
     * The assert runs only with assertions enabled; without them a missing field yields null.
     */
    @NotNull
    @SuppressWarnings({"unchecked"})
    private static <T> T getOrFail(DBObject object, String key) {
        T result = (T) object.get(key);
        assert result != null;
        return result;
    }

    @NotNull
    private static com.weldezo.is.util.callbacks.Option<Long> getLastModified(DBObject object) {
        Long value = getOrFail(object, LAST_MODIFIED);
        return value == OLDER_THEN_ANYTHING ? com.weldezo.is.util.callbacks.Option.<Long>none() : com.weldezo.is.util.callbacks.Option.some(value);
    }

    /**
     * Wraps the raw value in some even when the field is absent, giving some(null), so callers
     * must check the content.
     */
    @NotNull
    private static <T> com.weldezo.is.util.callbacks.Option<T> get(DBObject object, String key) {
        return com.weldezo.is.util.callbacks.Option.some((T) object.get(key));
    }

    /**
     * Falls back to defaultValue only when the field is missing; a stored value is cast unchecked
     * to T.
     */
    @NotNull
    private static <T> T get(DBObject object, String key, @NotNull T defaultValue) {
        Object result = object.get(key);
        return result != null ? (T) result : defaultValue;
    }

    private final DB db;
    /**
     * Connection the db was obtained from; this accessor closes it in doDispose.
     */
    @NotNull
    private final Mongo mongo;
    @NotNull
    private final Serializer<CatalogAttributes> catalogSerializer;
    @NotNull
    private final Serializer<CatalogRecord> recordSerializer;
    @NotNull
    private final DBCollection catalogs;
    @NotNull
    private final DBCollection records;
    @NotNull
    private final DBCollection fonts;
    @NotNull
    private final DBCollection profiles;
    @NotNull
    private final DomainInfoTable domainInfo;
    private final AliasTable companyAliases;
    @NotNull
    private final DBCollection state;

    @NotNull
    private final CatalogUpdateMongoLog updateLog;

    private final Object initLock = new Object();

    /**
     * True only on the test factory path; the database is then dropped on disposal.
     */
    private final boolean tempDb;
    /**
     * Makes doDispose run at most once when both dispose and the shutdown hook fire.
     */
    private final AtomicBoolean disposed = new AtomicBoolean();

    @NotNull
    @SuppressWarnings({"UseOfObsoleteCollectionType"})
    private final Thread shutdownHook = new Thread("mongodb cleanup") {
        @Override
        public void run() {
            doDispose();
        }
    };
    private boolean initialized;
    /**
     * In-memory time of this instance's last cleanup attempt, used to throttle cleanup before the
     * state collection is read.
     */
    private long lastCleanupAttempt;

    /**
     * Hard-deletes every document of the four collections instead of soft-disabling them, and
     * clears the domain and alias tables; the flag chooses between the update log's reset() and
     * resetAll().
     */
    @Override
    public void reset(boolean resetUpdateLog) {
        catalogs.remove(new BasicDBObject(), WriteConcern.SAFE);
        records.remove(new BasicDBObject(), WriteConcern.SAFE);
        fonts.remove(new BasicDBObject(), WriteConcern.SAFE);
        profiles.remove(new BasicDBObject(), WriteConcern.SAFE);
        domainInfo.clear();
        companyAliases.clear();
        if (resetUpdateLog) {
            updateLog.reset();
        } else {
            updateLog.resetAll();
        }
    }

    @Override
    @NotNull
    public scala.collection.immutable.List<Update> updatesSince(long time) {
        return updateLog.updatesSince(time);
    }

    @Override
    public long lastUpdated() {
        return updateLog.lastUpdated();
    }

    @Override
    @NotNull
    public Collection<String> getDisabledRecordIds(@NotNull String rootId, @NotNull ObjectTypeEnum expectedType) throws CatalogException {
        // Disabled means any disabled value other than ENABLED, i.e. a stored deletion time; only
        // the id field is projected and each document is converted to its id string.
        final DBObject query = query(is(ROOT_ID, rootId), is(RECORD_TYPE, expectedType.toString()), notEqual(DISABLED, ENABLED));
        DBObject columns = query(RECORD_ID, 1);
        final DBCursor dbCursor = records.find(query, columns);
        return MongoTypedCollection.mongoTypedCollection(dbCursor, new Converter<DBObject, String>(DBObject.class, String.class) {
            @Override
            @NotNull
            public String convert(@NotNull DBObject src) throws ConversionException {
                return (String) src.get(RECORD_ID);
            }
        });
    }

    @Override
    @NotNull
    public Collection<String> getDisabledRootIds() {
        // Collects the root ids of soft-deleted catalogs into a set, loading the full documents.
        DBObject query = query(notEqual(DISABLED, ENABLED));
        Collection<String> result = CollectionUtil.set();
        DBCursor cursor = catalogs.find(query);
        for (DBObject dbObject : cursor) {
            String rootId = (String) dbObject.get(ROOT_ID);
            result.add(rootId);
        }
        return result;
    }

    @Override
    @NotNull
    public Collection<String> getRecordIds(@NotNull String rootId, @NotNull ObjectTypeEnum expectedType) throws CatalogException {
        final DBObject query = query(is(ROOT_ID, rootId), is(RECORD_TYPE, expectedType.toString()), is(DISABLED, ENABLED));
        DBObject columns = query(RECORD_ID, 1);
        // Same projection as getDisabledRecordIds but over live records, fetched 1000 documents
        // per batch.
        final DBCursor dbCursor = records.find(query, columns).batchSize(1000);
        return MongoTypedCollection.mongoTypedCollection(dbCursor, new Converter<DBObject, String>(DBObject.class, String.class) {
            @Override
            @NotNull
            public String convert(@NotNull DBObject src) throws ConversionException {
                return (String) src.get(RECORD_ID);
            }
        });
    }

    @Override
    @NotNull
    public Iterator<CatalogRecord> getRecords(@NotNull String rootId) {
        // The returned iterator deserializes each live record's data blob as it reaches that
        // document.
        DBObject query = query(is(ROOT_ID, rootId), is(DISABLED, ENABLED));
        final DBCursor cursor = records.find(query);
        return new DBCursorIterator<CatalogRecord>(cursor) {
            @Override
            protected CatalogRecord load(DBObject dbObject) {
                byte[] data = getOrFail(dbObject, DATA);
                return SerializerUtil.load(recordSerializer, data);
            }
        };
    }

    @Override
    @NotNull
    public Collection<String> getRootIds() {
        // Live catalogs only, projecting just rootId into a set.
        DBObject query = query(is(DISABLED, ENABLED));
        DBObject columns = query(ROOT_ID, 1);
        Collection<String> result = CollectionUtil.set();
        DBCursor cursor = catalogs.find(query, columns);
        for (DBObject dbObject : cursor) {
            String rootId = (String) dbObject.get(ROOT_ID);
            result.add(rootId);
        }
        return result;
    }

    @Override
    @NotNull
    public Map<FontId, FontSpec> getFonts(@NotNull String rootId) {
        // Fonts and profiles live in their own collections, so a catalog's fonts are read here and
        // not through getCatalog.
        DBObject query = query(is(ROOT_ID, rootId), is(DISABLED, ENABLED));
        return loadFonts(query);
    }

    @Override
    @NotNull
    public Map<String, IccProfile> getProfiles(@NotNull String rootId) {
        DBObject query = query(is(ROOT_ID, rootId), is(DISABLED, ENABLED));
        return loadProfiles(query);
    }

    @Override
    @NotNull
    public Map<FontId, FontSpec> getDisabledFonts(@NotNull String rootId) {
        DBObject query = query(is(ROOT_ID, rootId), notEqual(DISABLED, ENABLED));
        return loadFonts(query);
    }

    @Override
    @NotNull
    public Map<String, IccProfile> getDisabledProfiles(@NotNull String rootId) {
        DBObject query = query(is(ROOT_ID, rootId), notEqual(DISABLED, ENABLED));
        return loadProfiles(query);
    }

    @Override
    @Nullable
    public Option<CatalogAttributes> getCatalog(@NotNull String rootId) {
        // Only the data blob is fetched; slaveOk permits reading from a secondary, which may lag
        // behind recent writes.
        DBObject key = query(is(ROOT_ID, rootId), is(DISABLED, ENABLED));
        DBObject columns = query(DATA, 1);
        catalogs.getDB().getMongo().slaveOk();
        DBObject dbObject = catalogs.findOne(key, columns);
        if (dbObject != null) {
            byte[] data = getOrFail(dbObject, DATA);
            // The cast requires the catalog serializer to produce a CatalogAttributesBean. Fonts
            // and profiles are emptied because they are served from their own collections by
            // getFonts and getProfiles.
            CatalogAttributesBean result = (CatalogAttributesBean) SerializerUtil.load(catalogSerializer, data);
            if (result != null) {
                result.setProfiles(Collections.<String, IccProfile>emptyMap());
                result.setFonts(Collections.<FontId, FontSpec>emptyMap());
            }
            return Option.apply(result);
        }
        return Option.apply((CatalogAttributes) null);
    }

    @Override
    public boolean catalogExists(@NotNull String rootId) {
        // Same live-catalog filter as getCatalog, so a soft-deleted catalog counts as absent.
        DBObject key = query(is(ROOT_ID, rootId), is(DISABLED, ENABLED));
        DBObject columns = query(DATA, 1);
        catalogs.getDB().getMongo().slaveOk();
        DBObject dbObject = catalogs.findOne(key, columns);
        return dbObject != null;
    }

    @Override
    public Option<CatalogRecord> getRecord(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum expectedType) throws CatalogException {
        // The key has no disabled filter: a soft-deleted record is found here and then rejected by
        // the ENABLED check.
        DBObject key = recordKey(rootId, recordId, expectedType);
        DBObject object = records.findOne(key);
        if (object != null && object.get(DISABLED).equals(ENABLED)) {
            CatalogRecord result = toRecord(object);
            // The stored timeStamp, set on every update or touch, overrides the one in the blob;
            // when absent, the deserialized value stays.
            result.setTimeStamp(get(object, TIME_STAMP, result.getTimeStamp()));
            com.weldezo.is.util.callbacks.Option<DBObject> active = get(object, ACTIVE);
            // A record without the field reads some(null): only a stored interval is set.
            for (DBObject act : active) {
                if (act != null) {
                    // Missing bounds of a stored interval default to 0.
                    result.setActive(OptionUtil.<Interval<Long>>some(Conversions.interval(get(act, ACTIVE_FROM, 0L), get(act, ACTIVE_UNTIL, 0L))));
                }
            }
            return Option.apply(result);
        }
        return Option.apply((CatalogRecord) null);
    }

    @Override
    public void addRecords(@NotNull CatalogRecord... records) throws CatalogException {
        String checkedRootId = null;
        for (CatalogRecord record : records) {
            String rootId = record.getRootId();
            if (!rootId.equals(checkedRootId)) {
                if (catalogs.findOne(catalogKey(rootId)) == null) {
                    throw new CatalogException("Catalog does not exist: " + rootId, null);
                }
            }
            updateRecord(record);
        }
    }

    /**
     * Shared cleanup time in the state collection, seen by every accessor on the same database; 0
     * when never written or null.
     */
    private long lastCleanup() {
        DBObject rec = state.findOne(query("name", "lastCleanup"));
        if (rec == null) {
            return 0;
        }
        return ObjectUtil.notNull((Long) rec.get("value"), 0L);
    }

    /**
     * Unguarded upsert of the shared cleanup time, written before the purge starts.
     */
    private void lastCleanup(long time) {
        upsert(state, query("name", "lastCleanup"), query(set(is("value", time))));
    }

    /**
     * Skips on a negative timeout, or when this instance tried within the last timeout/10 ms, or
     * when any accessor recorded a cleanup after the cutoff; otherwise it records now and purges.
     * Example: timeout 60000 at time 1,000,000 gives cutoff 940,000, attempts within 6000 ms are
     * skipped, and entries disabled at or before 940,000 are removed.
     */
    @Override
    public void cleanup(long timeout, Function1<CatalogRecord, Unit> sideEffect) {
        if (timeout < 0) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastCleanupAttempt) < (timeout / 10)) {
            return;
        }
        lastCleanupAttempt = currentTime;

        long timeStamp = currentTime - timeout;
        if (lastCleanup() > timeStamp) {
            return;
        }
        lastCleanup(currentTime);

        // Records are removed one at a time so sideEffect sees each deserialized record before its
        // document goes; the cursor is closed even if sideEffect throws.
        DBObject query = query(lessThenOrEqual(DISABLED, timeStamp));
        DBCursor cursor = records.find(query);
        try {
            for (DBObject obj : cursor) {
                sideEffect.apply(toRecord(obj));
                records.remove(obj);
            }
        } finally {
            cursor.close();
        }
        // Catalogs, fonts and profiles are removed in bulk with the same cutoff, which is then
        // passed on to the domain table.
        catalogs.remove(query);
        fonts.remove(query);
        profiles.remove(query);
        domainInfo.cleanup(timeStamp);
    }

    /**
     * Same throttling and cutoff as the variant with a side effect, but records are removed in one
     * bulk remove without being loaded.
     */
    @Override
    public void cleanup(long timeout) {
        if (timeout < 0) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastCleanupAttempt) < (timeout / 10)) {
            return;
        }
        lastCleanupAttempt = currentTime;

        long timeStamp = currentTime - timeout;
        if (lastCleanup() > timeStamp) {
            return;
        }
        lastCleanup(currentTime);

        DBObject query = query(lessThenOrEqual(DISABLED, timeStamp));
        records.remove(query);
        catalogs.remove(query);
        fonts.remove(query);
        profiles.remove(query);
        domainInfo.cleanup(timeStamp);
    }

    @Override
    public void clearCatalogLastModified(@NotNull String rootId) {
        // Setting lastModified to OLDER_THEN_ANYTHING lets the next guarded write with any
        // lastModified succeed; there is no upsert, so nothing is created when the entry is
        // absent.
        DBObject query = catalogKey(rootId);
        DBObject update = query(set(is(LAST_MODIFIED, OLDER_THEN_ANYTHING)));
        catalogs.update(query, update, false, true);
    }

    @Override
    public void clearFontLastModified(@NotNull String rootId, @NotNull FontId fontId) {
        DBObject query = fontKey(rootId, fontId);
        DBObject update = query(set(is(LAST_MODIFIED, OLDER_THEN_ANYTHING)));
        fonts.update(query, update, false, true);
    }

    @Override
    public void clearProfileLastModified(@NotNull String rootId, @NotNull String name) {
        DBObject query = profileKey(rootId, name);
        DBObject update = query(set(is(LAST_MODIFIED, OLDER_THEN_ANYTHING)));
        profiles.update(query, update, false, true);
    }

    @Override
    public void clearRecordLastModified(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum type) {
        // Single-document update, because recordKey is the full unique key.
        DBObject query = recordKey(rootId, recordId, type);
        DBObject update = query(set(is(LAST_MODIFIED, OLDER_THEN_ANYTHING)));
        records.update(query, update, false, false);
    }

    /**
     * Disables the root id's existing records, fonts and profiles that are older than the new
     * catalog and resets the update log for each alias, then returns the result of updateCatalog.
     * The reset happens whether or not that write wins.
     */
    @Override
    public boolean createCatalog(@NotNull CatalogAttributes catalog) {
        String rootId = catalog.getRootId();
        deleteAssociatedRecords(rootId, com.weldezo.is.util.callbacks.Option.some(catalog.getLastModified()));
        companyAliases.getAliases(rootId).foreach(updateLog.resetCatalogFun());
        return updateCatalog(catalog);
    }

    /**
     * Associated entries are disabled first, whatever the outcome of the catalog delete; the alias
     * reset happens only when the catalog tombstone was written.
     */
    @Override
    public boolean deleteCatalog(@NotNull String rootId, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified) {
        deleteAssociatedRecords(rootId, lastModified);
        DBObject query = query(ROOT_ID, rootId);
        boolean updated = deleteTimeStamped(query, lastModified, catalogs);
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.resetCatalogFun());
        }
        return updated;
    }

    /**
     * A font or profile belongs to its catalog, so an effective delete logs a catalog update for
     * each alias rather than a record update.
     */
    @Override
    public boolean deleteFont(@NotNull String rootId, @NotNull FontId fontId, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified) {
        DBObject query = fontKey(rootId, fontId);
        boolean updated = deleteTimeStamped(query, lastModified, fonts);
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.updateCatalogFun());
        }
        return updated;
    }

    @Override
    public boolean deleteProfile(@NotNull String rootId, @NotNull String name, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified) {
        DBObject query = profileKey(rootId, name);
        boolean updated = deleteTimeStamped(query, lastModified, profiles);
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.updateCatalogFun());
        }
        return updated;
    }

    @Override
    public boolean deleteRecord(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum type, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified) {
        DBObject query = recordKey(rootId, recordId, type);
        boolean updated = deleteTimeStamped(query, lastModified, records);
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.updateRecordFun(recordId, type));
        }
        return updated;
    }

    /**
     * Yields each live record's key with its stored version digest; a record stored without a
     * digest has it recomputed from a fresh getRecord, which costs another query for each such
     * record.
     */
    @Override
    public Iterator<Tuple2<RecordKey, byte[]>> getRecordVersions(final String rootId) {
        DBObject query = query(is(ROOT_ID, rootId), is(DISABLED, ENABLED));
        DBCursor cursor = records.find(query);
        return new DBCursorIterator<Tuple2<RecordKey, byte[]>>(cursor) {
            @Override
            protected Tuple2<RecordKey, byte[]> load(DBObject dbObject) throws CatalogException {
                String id = (String) dbObject.get(RECORD_ID);
                ObjectTypeEnum type = ObjectTypeEnum.valueOf((String) dbObject.get(RECORD_TYPE));
                RecordKey key = RecordKey.recordKey(id, type);
                byte[] version = (byte[]) dbObject.get(RECORD_VERSION);
                if (version == null) {
                    LOGGER.log(Level.WARNING, "No stored version for " + rootId + ':' + key);
                    Option<CatalogRecord> record = getRecord(rootId, id, type);
                    assert record.isDefined();
                    version = digest(record.get());
                }
                return Tuple2.tuple2(key, version);
            }
        };
    }

    /**
     * Hard delete of every record of one type under the root id, without lastModified guard,
     * tombstone or update-log entry.
     */
    @Override
    public void removeRecordsByType(@NotNull String rootId, @NotNull ObjectTypeEnum type) {
        final DBObject key = new BasicDBObject();
        key.put(ROOT_ID, rootId);
        key.put(RECORD_TYPE, type.toString());
        LOGGER.info("Deleting records: " + rootId + ":*:" + type);
        records.remove(key);
    }

    @Override
    public boolean updateCatalog(@NotNull CatalogAttributes catalog) {
        // lastModified is always some here, so catalog writes always take the guarded path; an
        // effective write logs a catalog update for each alias.
        com.weldezo.is.util.callbacks.Option<Long> lastModified = com.weldezo.is.util.callbacks.Option.some(catalog.getLastModified());
        String rootId = catalog.getRootId();
        DBObject query = catalogKey(rootId);
        DBObject update = query(is(DATA, SerializerUtil.store(catalogSerializer, catalog)));
        boolean updated = upsertTimeStamped(catalogs, query, update, lastModified);
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.updateCatalogFun());
        }
        return updated;
    }

    @Override
    public boolean updateFont(@NotNull String rootId, @NotNull FontId fontId, @NotNull FontSpec fontSpec) {
        DBObject query = fontKey(rootId, fontId);
        // The key fields come from fontKey and land in a new document through the upsert; only the
        // paths and the disabled marker are set here.
        DBObject update = query(is(DISABLED, ENABLED), is(FONT_PATH, fontSpec.fontPath), is(FONT_KERNING_PATH, fontSpec.kerningPath), is(FONT_METRICS_PATH, fontSpec.metricsPath));
        boolean updated = upsertTimeStamped(fonts, query, update, com.weldezo.is.util.callbacks.Option.some(fontSpec.lastModified));
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.updateCatalogFun());
        }
        return updated;
    }

    @Override
    public boolean updateProfile(@NotNull String rootId, @NotNull String name, @NotNull IccProfile profile) {
        DBObject query = profileKey(rootId, name);
        DBObject update = query(is(PROFILE_PATH, profile.path()));
        // profile.lastModified is already an Option, so a profile without one stores
        // OLDER_THEN_ANYTHING and any later dated write replaces it.
        boolean updated = upsertTimeStamped(profiles, query, update, profile.lastModified);
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.updateCatalogFun());
        }
        return updated;
    }

    @Override
    public boolean updateRecord(@NotNull CatalogRecord record) {
        com.weldezo.is.util.callbacks.Option<Long> lastModified = com.weldezo.is.util.callbacks.Option.some(record.getLastModified());
        String rootId = record.getRootId();
        String recId = record.getId();
        ObjectTypeEnum recType = record.getType();
        DBObject query = recordKey(rootId, recId, recType);
        byte[] data = SerializerUtil.store(recordSerializer, record);
        // The digest ignores the timestamp (see digest), so unchanged content stores the same
        // version even though timeStamp changes on every write.
        byte[] version = digest(record);
        DBObject update = query(is(DATA, data), is(RECORD_VERSION, version), is(TIME_STAMP, System.currentTimeMillis()));
        // $set leaves a previously stored active interval in place when the record has none.
        for (Interval<Long> act : OptionUtil.iter(record.getActive())) {
            update.put(ACTIVE, query(is(ACTIVE_FROM, act.start()),
                    is(ACTIVE_UNTIL, act.end())));
        }
        boolean updated = upsertTimeStamped(records, query, update, lastModified);
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.updateRecordFun(recId, recType));
        }
        return updated;
    }

    @Override
    public boolean touchRecord(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum objType) {
        // touch has no lastModified guard, but an effective touch still logs a record update for
        // each alias.
        boolean updated = touch(records, recordKey(rootId, recordId, objType));
        if (updated) {
            companyAliases.getAliases(rootId).foreach(updateLog.updateRecordFun(recordId, objType));
        }
        return updated;
    }

    @Override
    public DomainInfoTable domainInfo() {
        return domainInfo;
    }

    @Override
    public AliasTable companyAliases() {
        return companyAliases;
    }

    @Override
    public final void dispose() {
        // Unregisters the hook first so the runtime no longer holds this instance; removing a hook
        // that was never registered just returns false.
        Runtime.getRuntime().removeShutdownHook(shutdownHook);
        doDispose();
    }

    @SuppressWarnings({"UnnecessaryUnboxing"})
    private Map<FontId, FontSpec> loadFonts(DBObject query) {
        // Reads in batches of 1000 and allows secondaries, as the catalog reads do.
        DBCursor cursor = fonts.find(query).batchSize(1000).slaveOk();
        Map<FontId, FontSpec> result = CollectionUtil.map();
        for (DBObject dbObject : cursor) {
            String name = getOrFail(dbObject, FONT_NAME);
            FontId fontId;
            // PostScript fonts are identified by name alone; the others by name with bold and
            // italic, which default to false when missing.
            if (Boolean.TRUE.equals(dbObject.get(FONT_POSTSCRIPT))) {
                fontId = FontId.createPostScriptFontId(name);
            } else {
                boolean bold = get(dbObject, FONT_BOLD, false).booleanValue();
                boolean italic = get(dbObject, FONT_ITALIC, false).booleanValue();
                fontId = FontId.createFontId(name, bold, italic);
            }
            String path = getOrFail(dbObject, FONT_PATH);
            com.weldezo.is.util.callbacks.Option<String> metricsPath = get(dbObject, FONT_METRICS_PATH);
            com.weldezo.is.util.callbacks.Option<String> kerningPath = get(dbObject, FONT_KERNING_PATH);
            // lastModified must be present in the document; getOrFail checks this only when
            // assertions are enabled.
            com.weldezo.is.util.callbacks.Option<Long> lastModified = getLastModified(dbObject);
            FontSpec fontSpec = FontSpec.fontSpec(path, metricsPath.toScalaOption(), kerningPath.toScalaOption(), lastModified.toScalaOption());
            result.put(fontId, fontSpec);
        }
        return result;
    }

    @SuppressWarnings({"UnnecessaryUnboxing"})
    private Map<String, IccProfile> loadProfiles(DBObject query) {
        DBCursor cursor = profiles.find(query).batchSize(1000).slaveOk();
        Map<String, IccProfile> result = CollectionUtil.map();
        for (DBObject dbObject : cursor) {
            String name = getOrFail(dbObject, PROFILE_NAME);
            String path = getOrFail(dbObject, PROFILE_PATH);
            com.weldezo.is.util.callbacks.Option<Long> lastModified = getLastModified(dbObject);
            try {
                // A stored path that fails to parse is raised as AssertionError instead of being
                // skipped, which aborts the whole load.
                IccProfile profile = IccProfile.iccProfile(path, lastModified);
                result.put(name, profile);
            } catch (ParsingException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    /**
     * Multi-document soft delete of the root id's records, fonts and profiles whose lastModified
     * is below the given one, so newer entries survive. Example: with some(500), entries at 400
     * are disabled and entries at 600 stay. There is no upsert, so nothing is inserted.
     */
    private void deleteAssociatedRecords(@NotNull String rootId, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified) {
        DBObject query = query(ROOT_ID, rootId);
        timeStampQuery(query, lastModified);
        DBObject update = query(set(is(LAST_MODIFIED, lastModified.getOrElse(OLDER_THEN_ANYTHING)), is(DISABLED, System.currentTimeMillis())));
        records.update(query, update, false, true);
        fonts.update(query, update, false, true);
        profiles.update(query, update, false, true);
    }

    private void doDispose() {
        // Drops the database before closing the connection, since dropDatabase needs the open
        // connection.
        if (!disposed.getAndSet(true)) {
            if (tempDb) {
                db.dropDatabase();
            }
            mongo.close();
        }
    }

    /**
     * Order matters: mappings are resolved and validated before any field is set, the hook is
     * registered next, and only after that can dispose() be used to clean up on failure.
     */
    private MongoCatalogAccessor(DB db, Option<CatalogMappings> optionalMappings, boolean simulateAliases, boolean tempDb) {
        DatabaseHelper helper = DatabaseHelper.apply(db);
        CatalogMappings mappings;
        try {
            mappings = helper.resolveMappings(optionalMappings);
            helper.validateDatabase(mappings);
        } catch (RuntimeException e) {
            db.getMongo().close();   // as dispose() would, whose fields are not set yet
            throw e;
        }

        catalogSerializer = mappings.catalogSerializer();
        recordSerializer = mappings.recordSerializer();
        this.tempDb = tempDb;
        this.db = db;
        mongo = db.getMongo();
        if (tempDb) {
            Runtime.getRuntime().addShutdownHook(shutdownHook);
        }
        try {
            catalogs = db.getCollection("catalogs");
            catalogs.setWriteConcern(WriteConcern.SAFE);
            records = db.getCollection("records");
            records.setWriteConcern(WriteConcern.SAFE);
            fonts = db.getCollection("fonts");
            fonts.setWriteConcern(WriteConcern.SAFE);
            profiles = db.getCollection("profiles");
            profiles.setWriteConcern(WriteConcern.SAFE);
            state = db.getCollection("state");
            state.setWriteConcern(WriteConcern.SAFE);
            domainInfo = new DomainInfoTable(new MongoCollection(db.getCollection("domains")));
            updateLog = new CatalogUpdateMongoLog(db);
            if (simulateAliases) {
                companyAliases = new IdentityAliasTable();
            } else {
                // The callback records a catalog update and then a reset in the log for the alias
                // it is given.
                companyAliases = new MongoAliasTable(new MongoCollection(db.getCollection("companyAliases")), new Lambda1<String, BoxedUnit>() {
                    @Nullable
                    @Override
                    public BoxedUnit apply(String alias) {
                        updateLog.updateCatalog(alias);
                        updateLog.resetCatalog(alias);
                        return null;
                    }
                });
            }

            // Index and schema creation runs only against a primary, since secondaries do not
            // accept writes.
            if (isMaster(mongo)) {
                ensureUniqueIndex(catalogs, "catalogIndex", ROOT_ID);
                ensureUniqueIndex(records, "recordIndex", ROOT_ID, RECORD_ID, RECORD_TYPE);
                ensureUniqueIndex(fonts, "fontIndex", ROOT_ID, FONT_NAME, FONT_BOLD, FONT_ITALIC, FONT_POSTSCRIPT);
                ensureUniqueIndex(profiles, "profileIndex", ROOT_ID, PROFILE_NAME);

                ensureIndex(catalogs, "disabledCatalogs", DISABLED);
                ensureIndex(records, "disabledRecords", DISABLED);
                ensureIndex(fonts, "disabledFonts", DISABLED);
                ensureIndex(profiles, "disabledProfiles", DISABLED);

                helper.initSchema(mappings);
            }
        } catch (Error e) {
            dispose();
            throw e;
        } catch (RuntimeException e) {
            dispose();
            throw e;
        }
    }

    /**
     * The record is reserialized into a copy so the caller's object keeps its timeStamp; zeroing
     * it makes the digest depend on content alone. It uses the default mappings' record
     * serializer, not the accessor's own.
     */
    public static byte[] digest(@NotNull CatalogRecord record) {
        CatalogRecord copy = SerializerUtil.reserialize(CatalogMappings.catalogMappings().recordSerializer(), record);
        copy.setTimeStamp(0);
        return SerializerUtil.digest(CatalogMappings.catalogMappings().recordSerializer(), copy);
    }

    /**
     * Example: version 1.2.3 becomes catalog-1_2_3.
     */
    private static String dbName(CatalogMappings mappings) {
        return "catalog-" + mappings.version().replaceAll("\\.", "_");
    }

    /**
     * Shared by getRecord and the side-effect cleanup; the data field must be present.
     */
    private CatalogRecord toRecord(DBObject obj) {
        byte[] data = getOrFail(obj, DATA);
        return SerializerUtil.load(recordSerializer, data);
    }

}
