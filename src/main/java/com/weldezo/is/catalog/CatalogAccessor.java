package com.weldezo.is.catalog;

import com.weldezo.is.catalog.mongo.AliasTable;
import com.weldezo.is.catalog.mongo.DomainInfoTable;
import com.weldezo.is.catalog.mongo.Update;
import com.weldezo.is.catalog.service.publish.RecordKey;
import com.weldezo.is.catalog.service.schema.FontSpec;
import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.sleng.FontId;
import com.weldezo.is.sleng.IccProfile;
import com.weldezo.is.util.callbacks.Tuple2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import scala.Function1;
import scala.Option;
import scala.Unit;

/**
 * Read and write access to a catalog store: catalogs, their records, fonts and ICC profiles, each
 * versioned by lastModified (a write wins only over an older entry) and soft-deleted, plus the log of
 * changes. Java interface, so that cleanup takes a Function1 of Unit as Java sees it.
 */
public interface CatalogAccessor {
    /**
     * Removes every catalog, record, font, profile, domain info and alias. The update log is wiped,
     * or else told that everything was reset.
     */
    void reset(boolean resetUpdateLog);

    /**
     * The changes logged after time, oldest first.
     */
    scala.collection.immutable.List<Update> updatesSince(long time);

    /**
     * Time of the latest logged change, 0 if none.
     */
    long lastUpdated();

    Collection<String> getDisabledRecordIds(@NotNull String rootId, @NotNull ObjectTypeEnum expectedType) throws CatalogException;

    Collection<String> getDisabledRootIds();

    Collection<String> getRecordIds(@NotNull String rootId, @NotNull ObjectTypeEnum expectedType) throws CatalogException;

    Iterator<CatalogRecord> getRecords(@NotNull String rootId);

    Collection<String> getRootIds();

    Map<FontId, FontSpec> getFonts(@NotNull String rootId);

    Map<String, IccProfile> getProfiles(@NotNull String rootId);

    Map<FontId, FontSpec> getDisabledFonts(@NotNull String rootId);

    Map<String, IccProfile> getDisabledProfiles(@NotNull String rootId);

    Option<CatalogAttributes> getCatalog(@NotNull String rootId);

    boolean catalogExists(@NotNull String rootId);

    Option<CatalogRecord> getRecord(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum expectedType) throws CatalogException;

    void addRecords(@NotNull CatalogRecord... records) throws CatalogException;

    /**
     * Purges entries soft-deleted at least timeout ms ago, handing each purged record to sideEffect
     * first.
     */
    void cleanup(long timeout, Function1<CatalogRecord, Unit> sideEffect);

    void cleanup(long timeout);

    void clearCatalogLastModified(@NotNull String rootId);

    void clearFontLastModified(@NotNull String rootId, @NotNull FontId fontId);

    void clearProfileLastModified(@NotNull String rootId, @NotNull String name);

    void clearRecordLastModified(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum type);

    /**
     * Stores a catalog, disabling the entries older than it.
     */
    boolean createCatalog(@NotNull CatalogAttributes catalog);

    boolean deleteCatalog(@NotNull String rootId, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified);

    boolean deleteFont(@NotNull String rootId, @NotNull FontId fontId, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified);

    boolean deleteProfile(@NotNull String rootId, @NotNull String name, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified);

    boolean deleteRecord(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum type, @NotNull com.weldezo.is.util.callbacks.Option<Long> lastModified);

    Iterator<Tuple2<RecordKey, byte[]>> getRecordVersions(String rootId);

    void removeRecordsByType(@NotNull String rootId, @NotNull ObjectTypeEnum type);

    boolean updateCatalog(@NotNull CatalogAttributes catalog);

    boolean updateFont(@NotNull String rootId, @NotNull FontId fontId, @NotNull FontSpec fontSpec);

    boolean updateProfile(@NotNull String rootId, @NotNull String name, @NotNull IccProfile profile);

    boolean updateRecord(@NotNull CatalogRecord record);

    boolean touchRecord(@NotNull String rootId, @NotNull String recordId, @NotNull ObjectTypeEnum objType);

    DomainInfoTable domainInfo();

    AliasTable companyAliases();

    /**
     * Releases the connection; a temporary database is dropped.
     */
    void dispose();
}
