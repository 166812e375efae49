/*
 * Links Iceberg table metadata to a table record held behind MetaStoreClient. Refresh loads the
 * record, checks that it is an Iceberg table and reloads metadata from the location stored in its
 * parameters. Commit gets a metadata file location and reloads the record. It then does an
 * optimistic check that the stored location still equals the base location. After that it rebuilds
 * the record's fields and parameters and either creates or alters the record. The parameters carry
 * Iceberg properties, uuid, type, metadata locations and snapshot stats, plus JSON snapshot,
 * schema, spec and sort-order values when the size limit allows them.
 */
package com.lorbenex.polars.lake.iceberg;

import com.lorbenex.polars.lake.model.PdlTable;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.utils.UUID;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.iceberg.BaseMetastoreTableOperations;
import org.apache.iceberg.PartitionSpecParser;
import org.apache.iceberg.SchemaParser;
import org.apache.iceberg.Snapshot;
import org.apache.iceberg.SortOrderParser;
import org.apache.iceberg.TableMetadata;
import org.apache.iceberg.exceptions.AlreadyExistsException;
import org.apache.iceberg.exceptions.CommitFailedException;
import org.apache.iceberg.exceptions.NoSuchIcebergTableException;
import org.apache.iceberg.exceptions.NoSuchTableException;
import org.apache.iceberg.io.FileIO;
import org.apache.iceberg.relocated.com.google.common.annotations.VisibleForTesting;
import org.apache.iceberg.relocated.com.google.common.collect.BiMap;
import org.apache.iceberg.relocated.com.google.common.collect.ImmutableBiMap;
import org.apache.iceberg.relocated.com.google.common.collect.ImmutableMap;
import org.apache.iceberg.relocated.com.google.common.collect.Maps;
import org.apache.iceberg.util.JsonUtil;
import org.apache.iceberg.util.PropertyUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsTableOperations extends BaseMetastoreTableOperations {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsTableOperations.class);
    /**
     * Property key for the largest character length allowed for the optional JSON-valued
     * parameters; a value of zero or below turns those parameters off entirely.
     */
    private static final String FDB_TABLE_PROPERTY_MAX_SIZE = "iceberg.fdb.table-property-max-size";
    private static final long FDB_TABLE_PROPERTY_MAX_SIZE_DEFAULT = 32672;
    private final int metadataRefreshMaxRetries;
    private final long maxFdbTablePropertySize;
    private final String fullName;
    private final String databaseName;
    private final String schemaName;
    private final String tableName;
    private final FileIO fileIO;
    private final MetaStoreClient metaStore;

    private final Map<String, String> properties;

    /**
     * The map is empty, so getOrDefault returns the key itself and every Iceberg property is
     * copied under its own name.
     */
    private static final BiMap<String, String> ICEBERG_TO_PDL_TRANSLATION = ImmutableBiMap.of();



    public PolarsTableOperations(FileIO fileIO, Map<String, String> properties, MetaStoreClient pdlMetaStore, String databaseName, String schemaName, String tableName) {
        super();
        this.databaseName = databaseName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        // Dotted database.schema.table name, used in every error and log message and returned as
        // tableName().
        this.fullName = databaseName + "." + schemaName + "." + tableName;
        this.fileIO = fileIO;
        this.metaStore = pdlMetaStore;
        this.properties = properties;
        // Missing key falls back to 32672; a negative or zero value disables the snapshot, schema,
        // spec and sort-order parameters.
        this.maxFdbTablePropertySize = PropertyUtil.propertyAsLong(properties, FDB_TABLE_PROPERTY_MAX_SIZE, FDB_TABLE_PROPERTY_MAX_SIZE_DEFAULT);
        // Defaults to 3 tries when reloading metadata; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException here in the constructor.
        this.metadataRefreshMaxRetries = Integer.parseInt(properties.getOrDefault("metadata-refresh-max-retries", "3"));
    }

    @Override
    protected String tableName() {
        return fullName;
    }

    @Override
    public FileIO io() {
        return fileIO;
    }

    @Override
    protected void doRefresh() {
        PdlTable table = loadPDLTable();
        // A missing record is an error only if metadata was already loaded, meaning the table
        // vanished under us; otherwise the table simply does not exist yet and base-class
        // refreshing is switched off.
        if (table == null) {
            if (currentMetadataLocation() != null) {
                throw new NoSuchTableException("Failed to load table %s from database %s: dropped by another process", fullName, databaseName);
            }
            disableRefresh();

            return;
        }
        validateTableIsIceberg(table, fullName);
        // The metadata-location parameter is the only link from the record to the Iceberg metadata
        // file, so a null value is rejected before refreshing.
        String newMetadataLocation = table.getParameters().get(METADATA_LOCATION_PROP);
        Preconditions.checkState(newMetadataLocation != null, "Invalid table %s: metadata location is null", fullName);
        refreshFromMetadataLocation(newMetadataLocation, metadataRefreshMaxRetries);
    }

    @Override
    public void doCommit(TableMetadata base, TableMetadata metadata) {
        long start = System.currentTimeMillis();
        // On a create whose metadata already names a file, that file is reused; otherwise a new
        // metadata file is written one version past the current one, e.g. current version 4 gives
        // version 5.
        String newMetadataLocation = (base == null && metadata.metadataFileLocation() != null) ? metadata.metadataFileLocation() : writeNewMetadata(metadata, currentVersion() + 1);
        long endGotMetaLocation = System.currentTimeMillis();
        boolean updateHiveTable = false;
        PdlTable tbl = loadPDLTable();
        long endLoadTable = System.currentTimeMillis();
        if (tbl != null) {
            // A create fails only if the existing record already points at metadata; a record
            // without a location is taken over and altered instead.
            if (base == null && tbl.getParameters().get(METADATA_LOCATION_PROP) != null) {
                throw new AlreadyExistsException("Table already exists: %s", this.fullName);
            }

            updateHiveTable = true;
            LOGGER.debug("Committing existing table: {}", this.fullName);
        } else {
            tbl = newPDLTable();
            LOGGER.debug("Committing new table: {}", this.fullName);
        }

        String metadataLocation = tbl.getParameters().get(METADATA_LOCATION_PROP);
        String baseMetadataLocation = base != null ? base.metadataFileLocation() : null;
        // Optimistic concurrency check: the stored location must still equal the location this
        // commit started from. For a brand-new record both sides are null, so the check passes.
        if (!Objects.equals(baseMetadataLocation, metadataLocation)) {
            throw new CommitFailedException("Base metadata location '%s' is not same as the current table metadata location '%s' for %s", new Object[]{baseMetadataLocation, metadataLocation, this.fullName});
        } else {
            Set<String> removedProps = Collections.emptySet();
            if (base != null) {
                // Keys present in the old properties but absent from the new ones; they are
                // stripped later, because the existing parameters are copied first and would
                // otherwise keep stale values.
                removedProps = base.properties().keySet().stream().filter((key) -> {
                    return !metadata.properties().containsKey(key);
                }).collect(Collectors.toSet());
            }

            // With no current snapshot the summary is an empty map, so every stats step below is
            // skipped.
            Map<String, String> summary = (Map) Optional.ofNullable(metadata.currentSnapshot()).map(Snapshot::summary).orElseGet(ImmutableMap::of);
            this.setPdlTableParameters(newMetadataLocation, tbl, metadata, removedProps, summary);

            long startPersist = System.currentTimeMillis();
            // Parameters must be fully built before this call, since the record is written in a
            // single create or alter.
            this.persistTable(tbl, updateHiveTable);
            long end = System.currentTimeMillis();

            LOGGER.debug("Polars catalog commit table {} in {}ms,got metaLocation cost: {}ms,loadPdlMetaCost :" +
                            " {}ms, persist table cost : {}ms"
                    , tbl.getName()
                    , end - start
                    , endGotMetaLocation - start
                    , endLoadTable - endGotMetaLocation
                    , end - startPersist);
        }
    }

    /**
     * The comparison ignores case, so the upper-case value written on commit still passes; a
     * missing or other type raises NoSuchIcebergTableException.
     */
    static void validateTableIsIceberg(PdlTable table, String fullName) {
        String tableType = table.getParameters().get("table_type");
        NoSuchIcebergTableException.check(tableType != null && tableType.equalsIgnoreCase("iceberg"), "Not an iceberg table: %s (type=%s)", fullName, tableType);
    }

    /**
     * Returns null rather than an empty Optional when the record is absent; a missing database or
     * schema surfaces as NoSuchNamespaceException from the client.
     */
    private PdlTable loadPDLTable() {
        TableIdentifier tableIdentifier = TableIdentifier.create(databaseName, schemaName, tableName);
        Optional<Table> optionalTable = metaStore.loadTable(tableIdentifier);

        if (!optionalTable.isPresent()) {
            LOGGER.warn("Table not found {}", fullName);
            return null;
        } else {
            Table table = optionalTable.get();

            return PdlTableUtil.convertTable(table);
        }
    }

    private PdlTable newPDLTable() {
        long currentTimeMillis = System.currentTimeMillis();

        // The new record gets a random UUID, type "iceberg" and a creation time in whole seconds,
        // e.g. 12345 ms becomes 12.
        PdlTable newTable = new PdlTable(tableName,
                UUID.randomUUID().toString(),
                "iceberg",
                currentTimeMillis / (long) 1000,
                Maps.newHashMap());

        newTable.getParameters().put("EXTERNAL", "TRUE");

        return newTable;
    }

    @VisibleForTesting
    void persistTable(PdlTable pdlTable, boolean updateHiveTable) {
        if (updateHiveTable) {
            metaStore.alterTable(databaseName, schemaName, PdlTableUtil.convertPdlTable(pdlTable));
        } else {
            metaStore.createTable(databaseName, schemaName, PdlTableUtil.convertPdlTable(pdlTable));
        }
    }

    private void setPdlTableParameters(String newMetadataLocation, PdlTable tbl, TableMetadata metadata, Set<String> obsoleteProps, Map<String, String> summary) {
        tbl.setFields(PdlSchemaUtil.convert(metadata.schema()));
        // Existing parameters are copied first so that unrelated keys survive the commit.
        Map<String, String> parameters = new HashMap();
        if (tbl.getParameters() != null) {
            parameters.putAll(tbl.getParameters());
        }

        metadata.properties().forEach((key, value) -> {
            String hmsKey = ICEBERG_TO_PDL_TRANSLATION.getOrDefault(key, key);
            parameters.put(hmsKey, value);
        });
        if (metadata.uuid() != null) {
            parameters.put("uuid", metadata.uuid());
        }

        // Obsolete keys are removed after the property overlay, so a property dropped in this
        // commit disappears even though it was copied from the old record.
        obsoleteProps.forEach(parameters::remove);

        // Fixed keys are written after the properties so that they win over any property with the
        // same name.
        parameters.put(TABLE_TYPE_PROP, ICEBERG_TABLE_TYPE_VALUE.toUpperCase(Locale.ENGLISH));
        parameters.put(METADATA_LOCATION_PROP, newMetadataLocation);
        // Records the location being replaced; it is skipped on the first commit, when nothing has
        // been loaded yet.
        if (currentMetadataLocation() != null && !currentMetadataLocation().isEmpty()) {
            parameters.put(PREVIOUS_METADATA_LOCATION_PROP, currentMetadataLocation());
        }

        // Iceberg summary totals are mapped to the numFiles, numRows and totalSize keys; when a
        // total is absent, the value copied from the old record stays as it was.
        if (summary.get("total-data-files") != null) {
            parameters.put("numFiles", summary.get("total-data-files"));
        }

        if (summary.get("total-records") != null) {
            parameters.put("numRows", summary.get("total-records"));
        }

        if (summary.get("total-files-size") != null) {
            parameters.put("totalSize", summary.get("total-files-size"));
        }

        this.setSnapshotStats(metadata, parameters);
        this.setSchema(metadata, parameters);
        this.setPartitionSpec(metadata, parameters);
        this.setSortOrder(metadata, parameters);
        tbl.setParameters(parameters);
    }

    @VisibleForTesting
    void setSnapshotStats(TableMetadata metadata, Map<String, String> parameters) {
        // The snapshot keys are removed first so that a value from an older commit cannot survive
        // when there is no snapshot or exposure is off; snapshot-count is written in every case.
        parameters.remove("current-snapshot-id");
        parameters.remove("current-snapshot-timestamp-ms");
        parameters.remove("current-snapshot-summary");
        Snapshot currentSnapshot = metadata.currentSnapshot();
        if (this.exposeInFdbProperties() && currentSnapshot != null) {
            parameters.put("current-snapshot-id", String.valueOf(currentSnapshot.snapshotId()));
            parameters.put("current-snapshot-timestamp-ms", String.valueOf(currentSnapshot.timestampMillis()));
            this.setSnapshotSummary(parameters, currentSnapshot);
        }

        parameters.put("snapshot-count", String.valueOf(metadata.snapshots().size()));
    }

    void setField(TableMetadata metadata, PdlTable pdlTable) {
        PdlSchemaUtil.convert(metadata.schema());
    }

    @VisibleForTesting
    void setSnapshotSummary(Map<String, String> parameters, Snapshot currentSnapshot) {
        try {
            String summary = JsonUtil.mapper().writeValueAsString(currentSnapshot.summary());
            if ((long) summary.length() <= this.maxFdbTablePropertySize) {
                parameters.put("current-snapshot-summary", summary);
            } else {
                LOGGER.warn("Not exposing the current snapshot({}) summary in fdb since it exceeds {} characters", currentSnapshot.snapshotId(), this.maxFdbTablePropertySize);
            }
        } catch (JsonProcessingException e) {
            LOGGER.warn("Failed to convert current snapshot({}) summary to a json string", currentSnapshot.snapshotId(), e);
        }

    }

    @VisibleForTesting
    void setSchema(TableMetadata metadata, Map<String, String> parameters) {
        // Uses the same remove-then-maybe-add pattern as the snapshot keys, so the key reflects
        // only the metadata being committed.
        parameters.remove("current-schema");
        if (this.exposeInFdbProperties() && metadata.schema() != null) {
            String schema = SchemaParser.toJson(metadata.schema());
            this.setField(parameters, "current-schema", schema);
        }

    }

    @VisibleForTesting
    void setPartitionSpec(TableMetadata metadata, Map<String, String> parameters) {
        parameters.remove("default-partition-spec");
        // An unpartitioned spec leaves the key absent rather than storing an empty spec.
        if (this.exposeInFdbProperties() && metadata.spec() != null && metadata.spec().isPartitioned()) {
            String spec = PartitionSpecParser.toJson(metadata.spec());
            this.setField(parameters, "default-partition-spec", spec);
        }

    }

    @VisibleForTesting
    void setSortOrder(TableMetadata metadata, Map<String, String> parameters) {
        parameters.remove("default-sort-order");
        // An unsorted order leaves the key absent.
        if (this.exposeInFdbProperties() && metadata.sortOrder() != null && metadata.sortOrder().isSorted()) {
            String sortOrder = SortOrderParser.toJson(metadata.sortOrder());
            this.setField(parameters, "default-sort-order", sortOrder);
        }

    }

    private void setField(Map<String, String> parameters, String key, String value) {
        // Compares the character count with the limit and allows equality; with the default 32672,
        // a 40000-character schema JSON is left out with a warning.
        if ((long) value.length() <= this.maxFdbTablePropertySize) {
            parameters.put(key, value);
        } else {
            LOGGER.warn("Not exposing {} in fdb since it exceeds {} characters", key, this.maxFdbTablePropertySize);
        }

    }

    private boolean exposeInFdbProperties() {
        // One switch controls all four optional keys: snapshot details, schema, partition spec and
        // sort order.
        return this.maxFdbTablePropertySize > 0L;
    }


}
