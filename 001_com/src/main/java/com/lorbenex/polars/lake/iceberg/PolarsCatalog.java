/*
 * Exposes a PDL metastore to Iceberg as a catalog, mapping one-level namespaces to metastore
 * schemas and Iceberg tables to metastore table entries. initialize must run before any other
 * method: it builds the FileIO, obtains the metastore client, creates the database if it is
 * missing and records the default table properties. setConf, if used, must come before initialize,
 * which keeps an existing Configuration and otherwise creates an empty one. Table loads and
 * commits go through a PolarsTableOperations built per call by newTableOps, which shares this
 * catalog's FileIO, metastore client and default properties. Namespace and table methods accept
 * only single-level namespaces; other shapes are rejected, answered with false, or, for rename
 * targets, stripped of a leading database name.
 */
package com.lorbenex.polars.lake.iceberg;

import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.lake.meta.PdlMetaStoreProducer;
import com.lorbenex.polars.lake.meta.PdlMetaStoreWrapper;
import com.lorbenex.polars.lake.model.PdlTable;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.Maps;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.map.HashedMap;
import org.apache.hadoop.conf.Configurable;
import org.apache.hadoop.conf.Configuration;
import org.apache.iceberg.BaseMetastoreCatalog;
import org.apache.iceberg.CatalogProperties;
import org.apache.iceberg.CatalogUtil;
import org.apache.iceberg.TableMetadata;
import org.apache.iceberg.TableOperations;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.SupportsNamespaces;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.exceptions.AlreadyExistsException;
import org.apache.iceberg.exceptions.NamespaceNotEmptyException;
import org.apache.iceberg.exceptions.NoSuchNamespaceException;
import org.apache.iceberg.exceptions.NoSuchTableException;
import org.apache.iceberg.exceptions.NotFoundException;
import org.apache.iceberg.hadoop.HadoopFileIO;
import org.apache.iceberg.io.FileIO;
import org.apache.iceberg.util.LocationUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Iceberg catalog backed by a PDL metastore. The catalog name is the database name,
 * and each namespace maps to a single schema inside that database.
 */
public class PolarsCatalog extends BaseMetastoreCatalog implements SupportsNamespaces, Configurable, Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsCatalog.class);

    public static final String DATA_BASE_KEY = "dataBase";
    public static final String MODULE_NAME_KEY = "moduleName";

    /**
     * Property key read by initialize; when it parses to true, listTables skips loading table
     * objects and returns every table name in the schema.
     */
    public static final String LIST_ALL_TABLES = "list-all-tables";
    public static final String LIST_ALL_TABLES_DEFAULT = "false";
    /**
     * Property key read by initMetaStore; only a value that parses to true, or an absent key,
     * makes the catalog build its own metastore client.
     */
    public static final String INIT_META_STORE_CLIENT = "init-meta-store-client";

    public static final String FDB_CONFIG_PATH = "fdb-config-path";
    public static final String PDL_MODULE_MAME = "pdl-module-name";

    /**
     * 参数默认值,默认由PDL加载模块
     */
    public static final String PDL_MODULE_MAME_DEFAULT_VALUE = PdlConfKey.PDL_CATALOG_MODULE_NAME.getValue();


    public static final String DEFAULT_FILE_IO_IMP = "org.apache.iceberg.hadoop.HadoopFileIO";

    /**
     * 通过接口访问不同存储层的各种方法
     */
    private MetaStoreClient metaStore;
    private String databaseName;
    /**
     * Stays false unless the list-all-tables property parses to true, so by default listTables
     * returns only entries whose table_type parameter is iceberg.
     */
    private boolean listAllTables = false;
    /**
     * Immutable copy of the properties given to initialize; in this class it is read only for the
     * warehouse location in databaseLocation.
     */
    private Map<String, String> catalogProperties;
    private Configuration conf;
    private FileIO fileIO;
    /**
     * Defaults for new tables, returned to Iceberg as copies through properties() rather than
     * exposed directly.
     */
    private final Map<String, String> externalProperties = new HashedMap();

    /**
     * A client passed here is kept only when the init-meta-store-client property is false;
     * otherwise initMetaStore replaces it.
     */
    public PolarsCatalog(MetaStoreClient pdlMetaStore) {
        this.metaStore = pdlMetaStore;
    }

    /**
     * Leaves metaStore null, so initialize must build the client through initMetaStore.
     */
    public PolarsCatalog() {
    }

    /**
     * 根据catalog属性初始化一些元信息
     */
    @Override
    public void initialize(String inputName, Map<String, String> properties) {
        // The database name doubles as the catalog name, so name() and every metastore call use
        // inputName.
        this.catalogProperties = ImmutableMap.copyOf(properties);
        this.databaseName = inputName;
        this.listAllTables = Boolean.parseBoolean(properties.getOrDefault(LIST_ALL_TABLES, LIST_ALL_TABLES_DEFAULT));
        if (conf == null) {
            conf = new Configuration();
        }

        // 创建FileIO
        if (properties.get(CatalogProperties.FILE_IO_IMPL) == null) {
            this.fileIO = new HadoopFileIO(conf);
        } else {
            // Reached only when the file-io-impl key is present, so the loaded class is always the
            // one the caller named.
            String fileIOImpl = properties.getOrDefault(CatalogProperties.FILE_IO_IMPL, DEFAULT_FILE_IO_IMP);
            this.fileIO = CatalogUtil.loadFileIO(fileIOImpl, properties, conf);
        }

        // 加载一系列MetaStore（加载所引用的module）
        initMetaStore(properties);

        // 新建表的默认属性
        externalProperties.put("table-default.write.parquet.compression-codec", "lz4");
        // These keys are written again on each initialize; because the map is never cleared, keys
        // put earlier stay.
        externalProperties.put("table-default.format-version", "2");
    }

    private void initMetaStore(Map<String, String> properties) {
        // An absent key counts as true; only an explicit non-true value skips loading, leaving
        // metaStore as set by the constructor.
        boolean loadMetaStore = Boolean.parseBoolean(properties.getOrDefault(INIT_META_STORE_CLIENT, "true"));
        if (!loadMetaStore) {
            return;
        }

        // May be null when the key is absent; the value is passed to the producer unchanged.
        String fdbPath = properties.get(FDB_CONFIG_PATH);
        String moduleName = properties.getOrDefault(PDL_MODULE_MAME, PDL_MODULE_MAME_DEFAULT_VALUE);

        PdlMetaStoreWrapper pdlMetaStoreWrapper = PdlMetaStoreProducer.produceMetaStore(fdbPath, moduleName);
        // Creating the database here lets schema and table calls assume it exists from the first
        // request.
        if (!pdlMetaStoreWrapper.isDatabaseExist(this.databaseName)) {
            pdlMetaStoreWrapper.createDatabase(this.databaseName);
        }
        this.metaStore = new SimplePdlMetaStoreClient(pdlMetaStoreWrapper);
    }

    @Override
    protected TableOperations newTableOps(TableIdentifier tableIdentifier) {
        // Assumes a namespace with at least one level; callers such as dropTable check the
        // identifier before asking for operations.
        String schemaName = tableIdentifier.namespace().level(0);
        String tableName = tableIdentifier.name();

        return new PolarsTableOperations(fileIO, properties(), metaStore, this.databaseName, schemaName, tableName);
    }

    @Override
    protected String defaultWarehouseLocation(TableIdentifier tableIdentifier) {
        if (!isValidIdentifier(tableIdentifier)) {
            throw new NoSuchNamespaceException("Invalid identifier: %s", tableIdentifier);
        }
        // The schema must already exist; a table cannot get a default location in an unknown
        // namespace.
        Optional<Schema> schemaOpt = this.metaStore.getSchema(this.databaseName, tableIdentifier.namespace().level(0));
        if (!schemaOpt.isPresent()) {
            throw new NoSuchNamespaceException("Invalid identifier: %s", tableIdentifier);
        }

        String schemaPath = schemaOpt.get().getLocationUri();
        // A schema location takes priority. For example, a location of /data/sales/ and table
        // orders give /data/sales/orders.
        if (isValidPath(schemaPath)) {
            schemaPath = LocationUtil.stripTrailingSlash(schemaPath);
            return String.format("%s/%s", schemaPath, tableIdentifier.name());
        } else {
            // Without a schema location the path is built from the warehouse. For example,
            // warehouse /wh/, database db1, namespace sales and table orders give
            // /wh/db1/sales/orders.
            return String.format("%s/%s/%s", databaseLocation(),
                    tableIdentifier.namespace().level(0),
                    tableIdentifier.name());
        }
    }

    private String databaseLocation() {
        String warehouseLocation = this.catalogProperties.get(CatalogProperties.WAREHOUSE_LOCATION);
        // Fails when the warehouse property is null or empty, so a table with no schema location
        // can only be placed under a configured warehouse.
        Preconditions.checkArgument(
                isValidPath(warehouseLocation),
                "Cannot get default warehouse location because warehousePath must not be null or empty");
        warehouseLocation = LocationUtil.stripTrailingSlash(warehouseLocation);

        // Trailing slashes are removed first, so a warehouse of /wh/ and database db1 give /wh/db1
        // rather than /wh//db1.
        return String.format("%s/%s", warehouseLocation, this.databaseName);
    }

    @Override
    public List<TableIdentifier> listTables(Namespace namespace) {
        Preconditions.checkArgument(
                isValidateNamespace(namespace), "Missing schema in namespace: %s", namespace);
        String schemaName = namespace.level(0);
        List<String> tableNames = this.metaStore.getAllTableNames(this.databaseName, schemaName);
        List<TableIdentifier> tableIdentifiers;

        // Trusts the name list as is: non-Iceberg tables in the schema are also returned in this
        // mode.
        if (this.listAllTables) {
            tableIdentifiers =
                    tableNames.stream()
                            .map(t -> TableIdentifier.of(namespace, t))
                            .collect(Collectors.toList());
        } else {
            List<PdlTable> tableObjects = PdlTableUtil.convertTables(
                    this.metaStore.getTableObjectsByName(this.databaseName, schemaName, tableNames));
            // A table whose parameters are null, or whose table_type is missing or differs, is
            // left out; the comparison ignores case, so ICEBERG also matches.
            tableIdentifiers =
                    tableObjects.stream()
                            .filter(
                                    table ->
                                            table.getParameters() != null
                                                    && "iceberg"
                                                    .equalsIgnoreCase(
                                                            table.getParameters()
                                                                    .get("table_type")))
                            .map(table -> TableIdentifier.of(namespace, table.getName()))
                            .collect(Collectors.toList());
        }
        LOGGER.debug(
                "Listing of namespace: {} resulted in the following tables: {}", namespace, tableIdentifiers);
        return tableIdentifiers;
    }

    @Override
    public boolean dropTable(TableIdentifier identifier, boolean purge) {
        if (!isValidIdentifier(identifier)) {
            return false;
        }
        TableOperations ops = newTableOps(identifier);
        TableMetadata lastMetadata = null;
        // Metadata is read before the metastore entry is removed, because the metadata location
        // can no longer be found once the entry is gone.
        if (purge) {
            try {
                lastMetadata = ops.current();
            } catch (NotFoundException e) {
                // A missing metadata file does not stop the drop; the metastore entry is still
                // removed but no data files are deleted.
                LOGGER.warn(
                        "Failed to load table metadata for table: {}, continuing drop without purge",
                        identifier,
                        e);
            }
        }

        com.lorbenex.polars.schema.table.TableIdentifier pdlTableIdentifier =
                PdlTableUtil.convertToIdentifier(identifier, this.databaseName);
        boolean dropResult = this.metaStore.dropTable(pdlTableIdentifier);

        // 表的元信息删除失败直接返回
        if (!dropResult) {
            return false;
        }

        // Data files are deleted only after the metastore drop succeeded and metadata was loaded,
        // so a failed drop leaves all files in place.
        if (purge && lastMetadata != null) {
            CatalogUtil.dropTableData(ops.io(), lastMetadata);
        }
        LOGGER.info("Dropped table: {}", identifier);
        return true;
    }

    @Override
    public void renameTable(TableIdentifier from, TableIdentifier originalTo) {
        if (!isValidIdentifier(from)) {
            throw new NoSuchTableException("Invalid identifier: %s", from);
        }

        // Lets callers pass the target with the catalog's database name in front, for example
        // db1.sales.orders2 becomes sales.orders2.
        TableIdentifier to = removeDatabaseName(originalTo);
        Preconditions.checkArgument(isValidIdentifier(to), "Invalid identifier: %s", to);

        String fromSchemaName = from.namespace().level(0);
        String fromName = from.name();
        // The metastore renames a table only within its schema, so a target in another schema is
        // refused rather than renamed in place.
        Preconditions.checkArgument(fromSchemaName.equals(to.namespace().level(0)), "Cannot rename %s to another schema: %s", from, to);

        Optional<Table> tableOpt = this.metaStore.loadTable(
                PdlTableUtil.convertIdentifier(this.databaseName, fromSchemaName, fromName)
        );
        if (!tableOpt.isPresent()) {
            throw new NoSuchTableException("Table does not exist: %s", from);
        }

        // Only the source entry is changed; nothing here checks whether a table with the target
        // name already exists.
        PdlTable pdlTable = PdlTableUtil.convertTable(tableOpt.get());
        //验证表是否是iceberg表
        PolarsTableOperations.validateTableIsIceberg(pdlTable, fullTableName(this.databaseName, from));
        // Only the name changes, within the source schema, which is the target's too.
        pdlTable.setName(to.name());
        // The altered entry still carries the source schema, which equals the target schema by the
        // check above.
        this.metaStore.alterTable(this.databaseName, fromSchemaName, PdlTableUtil.convertPdlTable(pdlTable));
    }

    private TableIdentifier removeDatabaseName(TableIdentifier to) {
        // A one-level identifier needs no change; any other shape that does not match the
        // two-level form is returned as is and rejected by the caller's check.
        if (isValidIdentifier(to)) {
            return to;
        } else {
            // check if the identifier includes the database name and remove it
            if (to.namespace().levels().length == 2
                    && this.databaseName.equalsIgnoreCase(to.namespace().level(0))) {
                return TableIdentifier.of(Namespace.of(to.namespace().level(1)), to.name());
            } else {
                return to;
            }
        }
    }

    @Override
    public void createNamespace(Namespace namespace, Map<String, String> metadata) {
        // An empty namespace is rejected with its own message before the level-count check, which
        // would reject it too.
        Preconditions.checkArgument(
                !namespace.isEmpty(), "Cannot create namespace with invalid name: %s", namespace);
        Preconditions.checkArgument(
                isValidateNamespace(namespace),
                "Cannot support multi part namespace in PDL Metastore: %s",
                namespace);
        String schemaName = namespace.level(0);
        // Duplicate schema names fail with AlreadyExistsException instead of being passed to
        // createSchema.
        if (this.metaStore.isSchemaExist(this.databaseName, schemaName)) {
            throw new AlreadyExistsException("Namespace '%s' already exists!", namespace);
        }
        metaStore.createSchema(this.databaseName, PdlTableUtil.createSchema(namespace, metadata));
    }

    @Override
    public List<Namespace> listNamespaces(Namespace namespace) throws NoSuchNamespaceException {
        // A nested namespace of two or more levels is unknown; a one-level namespace is valid but
        // has no children, so it gets an empty list.
        if (!isValidateNamespace(namespace) && !namespace.isEmpty()) {
            throw new NoSuchNamespaceException("Namespace does not exist: %s", namespace);
        }
        if (!namespace.isEmpty()) {
            return ImmutableList.of();
        }
        List<Schema> schemas = this.metaStore.getSchemas(this.databaseName);

        // An empty root is reported as a missing namespace rather than an empty list, so a
        // database without schemas makes this call throw.
        if (schemas == null || schemas.isEmpty()) {
            throw new NoSuchNamespaceException("Namespace does not exist: %s", namespace);
        }

        return schemas.stream().map(schema -> Namespace.of(schema.getName())).collect(Collectors.toList());
    }

    @Override
    public Map<String, String> loadNamespaceMetadata(Namespace namespace)
            throws NoSuchNamespaceException {
        if (!isValidateNamespace(namespace)) {
            throw new NoSuchNamespaceException("Namespace does not exist: %s", namespace);
        }

        Optional<Schema> optionalSchema = this.metaStore.getSchema(this.databaseName, namespace.level(0));
        if (!optionalSchema.isPresent()) {
            throw new NoSuchNamespaceException("Namespace does not exist: %s", namespace);
        }
        // The map comes from the stored schema, so setProperties and removeProperties start from
        // the same view that callers read here.
        return PdlTableUtil.convertToMetadata(optionalSchema.get());
    }

    @Override
    public boolean dropNamespace(Namespace namespace) throws NamespaceNotEmptyException {
        if (!isValidateNamespace(namespace)) {
            return false;
        }

        // Returns whatever the metastore reports; a multi-level namespace returns false without a
        // metastore call.
        return this.metaStore.dropSchema(this.databaseName, namespace.level(0));
    }

    @Override
    public boolean setProperties(Namespace namespace, Map<String, String> properties)
            throws NoSuchNamespaceException {
        // Existing metadata is copied first and the new properties second, so a key present in
        // both takes the new value; loading also makes an unknown namespace throw.
        Map<String, String> parameter = Maps.newHashMap();
        parameter.putAll(loadNamespaceMetadata(namespace));
        parameter.putAll(properties);
        Schema schema = PdlTableUtil.createSchema(namespace, parameter);

        return this.metaStore.alterSchema(this.databaseName, schema);
    }

    @Override
    public boolean removeProperties(Namespace namespace, Set<String> properties)
            throws NoSuchNamespaceException {
        Map<String, String> parameter = Maps.newHashMap();
        parameter.putAll(loadNamespaceMetadata(namespace));
        // Each removed key stays in the map with a null value rather than being deleted, and the
        // whole map is then sent as the new schema.
        properties.forEach(key -> parameter.put(key, null));

        Schema schema = PdlTableUtil.createSchema(namespace, parameter);
        return this.metaStore.alterSchema(this.databaseName, schema);
    }

    @Override
    protected Map<String, String> properties() {
        // A new copy is made on every call, so table operations cannot change the catalog's
        // defaults.
        return ImmutableMap.copyOf(this.externalProperties);
    }

    @Override
    public String name() {
        return this.databaseName;
    }

    @Override
    protected boolean isValidIdentifier(TableIdentifier tableIdentifier) {
        // Only single-level namespaces are valid; db1.sales.orders has two levels and fails, which
        // drives the stripping in removeDatabaseName.
        return tableIdentifier.namespace().levels().length == 1;
    }

    private boolean isValidateNamespace(Namespace namespace) {
        return namespace.levels().length == 1;
    }

    private boolean isValidPath(String location) {
        // Only null and the empty string count as invalid; a blank string such as a single space
        // passes.
        return location != null && location.length() != 0;
    }

    @Override
    public void setConf(Configuration configuration) {
        // The given Configuration is copied, so later changes by the caller do not reach this
        // catalog.
        this.conf = new Configuration(configuration);
    }

    @Override
    public Configuration getConf() {
        return this.conf;
    }

    @Override
    public void close() throws IOException {
        // Releases the FileIO built in initialize.
        this.fileIO.close();
    }
}
