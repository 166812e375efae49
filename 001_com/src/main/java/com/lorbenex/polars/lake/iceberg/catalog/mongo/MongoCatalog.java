/*
 * Implements an Iceberg catalog whose namespaces and table records live in a metastore reached
 * through MetaStoreClient. By default that client is a MongoMetaStoreClient built from the
 * mongo.uri and mongo.database properties. initialize must run before other calls: it sets the
 * catalog name, the metastore client, the Hadoop configuration and the wrapped FileIO that every
 * table operation shares. A one-level namespace maps to a metastore schema named by that level.
 * Table calls pass the catalog, schema and table names to PolarsTableOperations or to the client.
 * A new table's location comes from its schema's location URI, or else from the warehouse path, an
 * optional hash prefix and the catalog name.
 */
package com.lorbenex.polars.lake.iceberg.catalog.mongo;

import com.lorbenex.polars.lake.iceberg.MetaStoreClient;
import com.lorbenex.polars.lake.iceberg.PdlTableUtil;
import com.lorbenex.polars.lake.iceberg.PolarsCatalog;
import com.lorbenex.polars.lake.iceberg.PolarsTableOperations;
import com.lorbenex.polars.lake.iceberg.PolarsWrapFileIO;
import com.lorbenex.polars.lake.model.PdlTable;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.Maps;
import com.lorbenex.polars.visual.utils.ParamSignatureCalculator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.hadoop.conf.Configurable;
import org.apache.hadoop.conf.Configuration;
import org.apache.iceberg.BaseMetastoreCatalog;
import org.apache.iceberg.BaseMetastoreTableOperations;
import org.apache.iceberg.CatalogProperties;
import org.apache.iceberg.CatalogUtil;
import org.apache.iceberg.TableMetadata;
import org.apache.iceberg.TableOperations;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.SupportsNamespaces;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.exceptions.NamespaceNotEmptyException;
import org.apache.iceberg.exceptions.NoSuchIcebergTableException;
import org.apache.iceberg.exceptions.NoSuchNamespaceException;
import org.apache.iceberg.exceptions.NoSuchTableException;
import org.apache.iceberg.exceptions.NotFoundException;
import org.apache.iceberg.hadoop.HadoopFileIO;
import org.apache.iceberg.util.LocationUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongoCatalog extends BaseMetastoreCatalog implements SupportsNamespaces, Configurable {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsCatalog.class);
    private static final String CATALOG_NAME = "mongo";
    private static final String CONNECT_URI_KEY = "mongo.uri";
    private static final String DATABASE_NAME_KEY = "mongo.database";
    private static final String NAMESPACE_COLLECTION_KEY = "lake_namespaces";
    private static final String TABLE_COLLECTION_KEY = "lake_tables";
    /**
     * When this property parses to false, initialize keeps whatever client the constructor set
     * instead of building a Mongo one; when it is absent, it counts as true.
     */
    public static final String INIT_META_STORE_CLIENT_KEY = "init_meta_store_client";
    public static final String ENABLE_WAREHOUSE_LOCATION_PREFIX_KEY = "enable_warehouse_location_prefix";
    public static final String DEFAULT_ENABLE_WAREHOUSE_LOCATION_PREFIX = String.valueOf(false);
    /**
     * Number of leading characters of the table-name hash used as a directory prefix when
     * enable_warehouse_location_prefix is true.
     */
    public static final int DEFAULT_WAREHOUSE_LOCATION_PREFIX_LEN = 4;
    public static final String DEFAULT_FILE_IO_IMP = "org.apache.iceberg.hadoop.HadoopFileIO";

    private Configuration conf;
    private MetaStoreClient metaStoreClient;
    private PolarsWrapFileIO polarsWrapFileIO;
    private String catalogName;
    private Map<String, String> catalogProperties;
    /**
     * Fixed catalog-level properties returned by properties(), which also passes them to every
     * PolarsTableOperations; initialize fills them in.
     */
    private final Map<String, String> externalProperties = new HashMap<>();

    public MongoCatalog() {
    }

    /**
     * Supplies a ready client, which is used only if initialize is later told not to build its own
     * through init_meta_store_client=false.
     */
    public MongoCatalog(MetaStoreClient metaStoreClient) {
        this.metaStoreClient = metaStoreClient;
    }

    @Override
    public void initialize(String name, Map<String, String> properties) {
        // The properties are copied, so catalogLocation and getWarehouseLocationPrefix later read
        // them as they were at initialize time.
        this.catalogProperties = ImmutableMap.copyOf(properties);
        this.catalogName = name;
        boolean initMetaStore = Boolean.parseBoolean(properties.getOrDefault(INIT_META_STORE_CLIENT_KEY, "true"));
        if (initMetaStore) {
            String connectionString = properties.get(CONNECT_URI_KEY);
            String databaseName = properties.get(DATABASE_NAME_KEY);
            Preconditions.checkArgument(connectionString != null, "Missing required property: %s", CONNECT_URI_KEY);
            Preconditions.checkArgument(databaseName != null, "Missing required property: %s", DATABASE_NAME_KEY);
            this.metaStoreClient = new MongoMetaStoreClient(connectionString, databaseName, NAMESPACE_COLLECTION_KEY, TABLE_COLLECTION_KEY);
        }
        // setConf may have run before initialize; a configuration given that way is kept, and an
        // empty one is made only when none exists.
        if (conf == null) {
            conf = new Configuration();
        }
        if (properties.get("io-impl") == null) {
            // 没有传io-impl属性的时候, 使用默认的HadoopFileIO
            polarsWrapFileIO = new PolarsWrapFileIO(new HadoopFileIO(conf));
        } else {
            String fileIOImpl = properties.getOrDefault(CatalogProperties.FILE_IO_IMPL, DEFAULT_FILE_IO_IMP);
            polarsWrapFileIO = new PolarsWrapFileIO(CatalogUtil.loadFileIO(fileIOImpl, properties, conf));
        }
        polarsWrapFileIO.setRealClose(false);
        // Iceberg's table builder reads table-default. entries from properties() as defaults for
        // new tables, so tables created here get lz4 Parquet compression and format version 2
        // unless told otherwise.
        externalProperties.put("table-default.write.parquet.compression-codec", "lz4");
        externalProperties.put("table-default.format-version", "2");
    }

    @Override
    public void createNamespace(Namespace namespace, Map<String, String> metadata) {
        Preconditions.checkArgument(
                !namespace.isEmpty(), "Cannot create namespace with invalid name: %s", namespace);
        // Only single-level namespaces are accepted, because the metastore has one schema level
        // under the catalog.
        Preconditions.checkArgument(isValidateNamespace(namespace),
                "Cannot support multi part namespace in PDL Metastore: %s", namespace);
        metaStoreClient.createSchema(catalogName, PdlTableUtil.createSchema(namespace, metadata));
    }

    @Override
    public List<Namespace> listNamespaces() {
        return metaStoreClient.getSchemas(catalogName).stream().map(
                schema -> Namespace.of(schema.getName())).collect(Collectors.toList());
    }

    @Override
    public List<Namespace> listNamespaces(Namespace namespace) throws NoSuchNamespaceException {
        // A multi-level namespace is reported as missing, the empty namespace lists every schema,
        // and a single-level one returns an empty list because schemas cannot nest.
        if (!isValidateNamespace(namespace) && !namespace.isEmpty()) {
            throw new NoSuchNamespaceException("Namespace does not exist: %s", namespace);
        }
        if (namespace.isEmpty()) {
            return listNamespaces();
        }
        return ImmutableList.of();
    }

    @Override
    public Map<String, String> loadNamespaceMetadata(Namespace namespace) throws NoSuchNamespaceException {
        // The empty namespace also fails here, since it has zero levels.
        if (!isValidateNamespace(namespace)) {
            throw new NoSuchNamespaceException("Namespace does not exist: %s", namespace);
        }
        Optional<Schema> optionalSchema = metaStoreClient.getSchema(catalogName, namespace.level(0));
        if (!optionalSchema.isPresent()) {
            throw new NoSuchNamespaceException("Namespace does not exist: %s", namespace);
        }
        return PdlTableUtil.convertToMetadata(optionalSchema.get());
    }

    @Override
    public boolean dropNamespace(Namespace namespace) throws NamespaceNotEmptyException {
        // A multi-level namespace returns false without calling the metastore; otherwise the
        // result is whatever dropSchema reports.
        if (!isValidateNamespace(namespace)) {
            return false;
        }
        return this.metaStoreClient.dropSchema(catalogName, namespace.level(0));
    }

    @Override
    protected Map<String, String> properties() {
        return ImmutableMap.copyOf(externalProperties);
    }

    @Override
    public boolean setProperties(Namespace namespace, Map<String, String> properties) throws NoSuchNamespaceException {
        // The namespace and the given properties are converted to a schema, and the metastore's
        // alterSchema applies it.
        Schema schema = PdlTableUtil.createSchema(namespace, properties);
        return metaStoreClient.alterSchema(catalogName, schema);
    }

    @Override
    public boolean removeProperties(Namespace namespace, Set<String> properties) throws NoSuchNamespaceException {
        Map<String, String> parameter = Maps.newHashMap();
        // Each key to remove is mapped to null and sent through the same alterSchema path that
        // setProperties uses.
        properties.forEach(key -> parameter.put(key, null));
        Schema schema = PdlTableUtil.createSchema(namespace, parameter);
        return metaStoreClient.alterSchema(catalogName, schema);
    }

    @Override
    protected TableOperations newTableOps(TableIdentifier tableIdentifier) {
        // Only the first namespace level is used as the schema name.
        String schemaName = tableIdentifier.namespace().level(0);
        String tableName = tableIdentifier.name();

        return new PolarsTableOperations(polarsWrapFileIO, properties(), metaStoreClient, catalogName, schemaName, tableName);
    }

    @Override
    protected String defaultWarehouseLocation(TableIdentifier tableIdentifier) {
        if (!isValidIdentifier(tableIdentifier)) {
            throw new NoSuchNamespaceException("Invalid identifier: %s", tableIdentifier);
        }
        // Even when the identifier is accepted, the schema must exist in the metastore, or the
        // call fails as a missing namespace.
        Optional<Schema> schemaOptional = metaStoreClient.getSchema(catalogName, tableIdentifier.namespace().level(0));
        if (!schemaOptional.isPresent()) {
            throw new NoSuchNamespaceException("Invalid identifier: %s", tableIdentifier);
        }
        String schemaPath = schemaOptional.get().getLocationUri();
        if (isValidPath(schemaPath)) {
            schemaPath = LocationUtil.stripTrailingSlash(schemaPath);
            return String.format("%s/%s", schemaPath, tableIdentifier.name());
        }
        return String.format("%s/%s/%s", catalogLocation(tableIdentifier),
                tableIdentifier.namespace().level(0), tableIdentifier.name());
    }

    @Override
    public String name() {
        return catalogName;
    }

    @Override
    public List<TableIdentifier> listTables(Namespace namespace) {
        Preconditions.checkArgument(isValidateNamespace(namespace), "Missing schema in namespace: %s", namespace);
        String schemaName = namespace.level(0);
        return metaStoreClient.getAllTableObjects(catalogName, schemaName).stream()
                .map(table -> TableIdentifier.of(namespace, table.getName()))
                .collect(Collectors.toList());
    }

    @Override
    public boolean dropTable(TableIdentifier identifier, boolean purge) {
        if (!isValidIdentifier(identifier)) {
            return false;
        }
        TableOperations ops = newTableOps(identifier);
        TableMetadata lastMetadata = null;
        // The metadata is read before the metastore record is dropped, because the purge below
        // needs it to find the table's files. If it cannot be loaded, the drop goes on without
        // deleting data.
        if (purge) {
            try {
                lastMetadata = ops.current();
            } catch (NotFoundException e) {
                LOGGER.warn("Failed to load table metadata for table: {}, continuing drop without purge", identifier, e);
            }
        }
        com.lorbenex.polars.schema.table.TableIdentifier pdlTableIdentifier = PdlTableUtil.convertToIdentifier(identifier,
                catalogName);
        boolean dropResult = metaStoreClient.dropTable(pdlTableIdentifier);
        // Data files are deleted only after the metastore drop succeeds, so a failed drop leaves
        // both the record and the data in place.
        if (!dropResult) {
            return false;
        }
        if (purge && lastMetadata != null) {
            CatalogUtil.dropTableData(ops.io(), lastMetadata);
        }
        return true;
    }

    @Override
    public void renameTable(TableIdentifier from, TableIdentifier originalTo) {
        if (!isValidIdentifier(from)) {
            throw new NoSuchTableException("Invalid identifier: %s", from);
        }

        // The target may carry the catalog name as an extra leading level; removeDatabaseName may
        // strip it before the target is validated.
        TableIdentifier to = removeDatabaseName(originalTo);
        Preconditions.checkArgument(isValidIdentifier(to), "Invalid identifier: %s", to);

        String fromSchemaName = from.namespace().level(0);
        String fromName = from.name();
        // The table is renamed within its schema only, so a target in another schema is refused
        // rather than renamed in place.
        Preconditions.checkArgument(fromSchemaName.equals(to.namespace().level(0)), "Cannot rename %s to another schema: %s", from, to);
        Optional<Table> tableOpt = metaStoreClient.loadTable(PdlTableUtil.convertIdentifier(catalogName, fromSchemaName, fromName));
        if (!tableOpt.isPresent()) {
            throw new NoSuchTableException("Table does not exist: %s", from);
        }

        // A rename loads the stored record, checks that it is an Iceberg table, changes only its
        // name and writes it back with alterTable under the source schema.
        PdlTable pdlTable = PdlTableUtil.convertTable(tableOpt.get());
        validateTableIsIceberg(pdlTable, fullTableName(catalogName, from));
        pdlTable.setName(to.name());
        metaStoreClient.alterTable(catalogName, fromSchemaName, PdlTableUtil.convertPdlTable(pdlTable));
    }

    @Override
    public void setConf(Configuration configuration) {
        // The given configuration is copied, so later changes to the caller's object do not reach
        // this catalog.
        this.conf = new Configuration(configuration);
    }

    @Override
    public Configuration getConf() {
        return this.conf;
    }

    private boolean isValidateNamespace(Namespace namespace) {
        // Zero levels, as in the empty namespace, and two or more levels both fail this check.
        return namespace.levels().length == 1;
    }

    private boolean isValidPath(String location) {
        return location != null && !location.isEmpty();
    }

    private TableIdentifier removeDatabaseName(TableIdentifier to) {
        if (isValidIdentifier(to)) {
            return to;
        }
        // strip the catalog name if it is the first level of the 'to' namespace
        Namespace namespace = to.namespace();
        // When isValidIdentifier rejects the target and its two-level namespace starts with the
        // catalog name in any case, that level is dropped: with catalog "lake", lake.db.t2 becomes
        // db.t2. Any other shape is returned unchanged.
        if (namespace.levels().length == 2 && this.catalogName.equalsIgnoreCase(namespace.level(0))) {
            return TableIdentifier.of(Namespace.of(namespace.level(1)), to.name());
        }
        return to;
    }

    private void validateTableIsIceberg(PdlTable table, String fullName) {
        String tableType = table.getParameters().get(BaseMetastoreTableOperations.TABLE_TYPE_PROP);
        // A missing table_type parameter also fails this check; the type must equal the Iceberg
        // value, ignoring case.
        NoSuchIcebergTableException.check(tableType != null && tableType.equalsIgnoreCase(BaseMetastoreTableOperations.ICEBERG_TABLE_TYPE_VALUE),
                "Not an iceberg table: %s (type=%s)", fullName, tableType);
    }

    protected String catalogLocation(TableIdentifier tableIdentifier) {
        // This path is needed only when the schema has no location of its own; without a warehouse
        // property, defaultWarehouseLocation fails here.
        String warehouseLocation = catalogProperties.get(CatalogProperties.WAREHOUSE_LOCATION);
        Preconditions.checkArgument(
                isValidPath(warehouseLocation),
                "Cannot get default warehouse location because warehousePath must not be null or empty");
        String pathPrefix = getWarehouseLocationPrefix(tableIdentifier);
        warehouseLocation = LocationUtil.stripTrailingSlash(warehouseLocation);
        if (!pathPrefix.isEmpty()) {
            return String.format("%s/%s/%s", warehouseLocation, pathPrefix, catalogName);
        }
        return String.format("%s/%s", warehouseLocation, catalogName);
    }

    protected String getWarehouseLocationPrefix(TableIdentifier tableIdentifier) {
        String enableWarehouseLocationPrefix = catalogProperties.getOrDefault(ENABLE_WAREHOUSE_LOCATION_PREFIX_KEY, DEFAULT_ENABLE_WAREHOUSE_LOCATION_PREFIX);
        boolean enablePrefix = Boolean.parseBoolean(enableWarehouseLocationPrefix);
        if (enablePrefix) {
            String hash = ParamSignatureCalculator.getMD5(tableIdentifier.name());
            // An empty hash gives no prefix, so the location falls back to the unprefixed form.
            if (!hash.isEmpty()) {
                return hash.substring(0, DEFAULT_WAREHOUSE_LOCATION_PREFIX_LEN);
            }
        }
        return "";
    }
}
