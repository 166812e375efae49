/*
 * Describes where metadata records live in FoundationDB and opens the stores that hold them.
 * create registers three id-and-name stores on one module descriptor: databases, schemas and
 * tables. Under the module directory, a string directory meta_type chooses the kind of store, and
 * a store_id directory below it separates store instances. Databases share one store per module
 * directory value. Each database gets its own schema store, keyed by its id. Each schema gets its
 * own table store, keyed by its id. This forms the chain that RootStore, SchemaStore and
 * TableStore follow downward.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.keyspace.DirectoryLayerDirectory;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpaceDirectory;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.record.StoreKeySpaceDescriptor;
import com.lorbenex.polars.record.model.IdNameRecordType;
import com.lorbenex.polars.record.model.IdNameStoreDescriptor;
import com.lorbenex.polars.record.model.ModuleDescriptor;
import com.lorbenex.polars.record.model.StoreDescriptor;
import com.lorbenex.polars.record.proto.StoreInfo;
import com.lorbenex.polars.utils.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdlModuleStore {

  public static final String TABLE_STORE_NAME = "tableStore";
  public static final String SCHEMA_STORE_NAME = "schemaStore";
  public static final String DB_STORE_NAME = "DBStore";
  /**
   * The module name used when only a module directory value is given.
   */
  public static final String MODULE_NAME = "polars_table_meta_store";
  public static final String META_STORE_TYPE_DIR_NAME = "meta_type";
  /**
   * The meta_type values that separate the three kinds of store under one module directory.
   */
  public static final String META_STORE_TYPE_DIR_VALUE_DB_STORE = "db_store";

  public static final String META_STORE_TYPE_DIR_VALUE_SCHEMA_STORE = "schema_store";

  public static final String META_STORE_TYPE_DIR_VALUE_TABLE_STORE = "table_store";
  /**
   * Handled by a DirectoryLayerDirectory, so each id string is mapped through the FoundationDB
   * directory layer.
   */
  public static final String META_STORE_ID_DIR_NAME = "store_id";
  private static final Logger LOGGER = LoggerFactory.getLogger(PdlModuleStore.class);

  private final ModuleDescriptor moduleDescriptor;

  public PdlModuleStore(ModuleDescriptor moduleDescriptor) {
    this.moduleDescriptor = moduleDescriptor;
  }

  /**
   * Uses the default module name. moduleDirectoryValue separates one metadata instance from
   * another in the key space.
   */
  public static PdlModuleStore create(String moduleDirectoryValue) {
    return create(MODULE_NAME, moduleDirectoryValue);
  }

  public static PdlModuleStore create(String moduleName, String moduleDirectoryValue) {
    // Layout for the module: a meta_type string directory with a store_id directory below it.
    final KeySpaceDirectory module = new KeySpaceDirectory(META_STORE_TYPE_DIR_NAME,
        KeySpaceDirectory.KeyType.STRING).addSubdirectory(new DirectoryLayerDirectory(META_STORE_ID_DIR_NAME));
    final StoreKeySpaceDescriptor keySpaceDescriptor = StoreKeySpaceDescriptor.newBuilder()
        .addModuleDirectory(module).build();
    final ModuleDescriptor moduleDescriptor = ModuleDescriptor.create(moduleName,
        moduleDirectoryValue,
        module,
        keySpaceDescriptor);
    // Registers each store under the name that openDBStore, createSchemaStore and createTableStore
    // later look up.
    moduleDescriptor.add(buildDBStore(moduleDescriptor));
    moduleDescriptor.add(buildSchemaStore(moduleDescriptor));
    moduleDescriptor.add(buildTableStore(moduleDescriptor));
    return new PdlModuleStore(moduleDescriptor);
  }

  public static StoreDescriptor buildDBStore(ModuleDescriptor moduleDescriptor) {
    // The database store has an empty key space descriptor, so its records sit only under the
    // module path that openDBStore builds.
    return buildIdName(DB_STORE_NAME, "F0559569-0DBC-4099-9501-CC14A3759DF4",
        Database.getDescriptor(), StoreKeySpaceDescriptor.newBuilder()
        .build(),
        moduleDescriptor);
  }

  public static StoreDescriptor buildSchemaStore(ModuleDescriptor moduleDescriptor) {
    // Schema records sit under a store_id value, which createSchemaStore fills with the owning
    // database's id.
    return buildIdName(SCHEMA_STORE_NAME, "BB122EDC-1471-4CDC-AE7F-0BA5E34C4D6E",
        Schema.getDescriptor(), StoreKeySpaceDescriptor.newBuilder()
        .addModuleDirectory(new KeySpaceDirectory(META_STORE_TYPE_DIR_NAME,
            KeySpaceDirectory.KeyType.STRING).addSubdirectory(new DirectoryLayerDirectory(META_STORE_ID_DIR_NAME))) //entry_path -> db_id
        .build(),
        moduleDescriptor);
  }

  public static StoreDescriptor buildTableStore(ModuleDescriptor moduleDescriptor) {
    // Table records sit under a store_id value, which createTableStore fills with the owning
    // schema's id.
    return buildIdName(TABLE_STORE_NAME, "3D323D34-695E-485D-B2C2-7259024FEC08",
        Table.getDescriptor(), StoreKeySpaceDescriptor.newBuilder()
        .addModuleDirectory(new KeySpaceDirectory(META_STORE_TYPE_DIR_NAME,
            KeySpaceDirectory.KeyType.STRING).addSubdirectory(new DirectoryLayerDirectory(
            META_STORE_ID_DIR_NAME))) //entry_path -> parent_id
        .build(),
        moduleDescriptor);
  }

  /**
   * The record type is named after the protobuf message, and the store info pairs the store name
   * with its fixed id string.
   */
  public static StoreDescriptor buildIdName(String name,
                                            String uuid,
                                            Descriptors.Descriptor descriptor,
                                            StoreKeySpaceDescriptor spaceDescriptor,
                                            ModuleDescriptor moduleDescriptor) {
    IdNameRecordType type = IdNameRecordType.create(descriptor.getName(), descriptor);
    return new IdNameStoreDescriptor(spaceDescriptor,
        StoreInfo.newBuilder().setName(name).setId(uuid).build(),
        moduleDescriptor,
        type);
  }

  public KeySpacePath getModuleRootPath() {
    return moduleDescriptor.getModuleRootPath();
  }

  /**
   * Sets only meta_type, so all databases of this module directory value share one store.
   */
  public SimpleRootStore openDBStore() {
    StoreKeySpaceDescriptor.PathBuilder pathBuilder = moduleDescriptor.getStoreKeySpaceDescriptor()
        .newPathBuilder()
        .setModuleUniqueName(moduleDescriptor.getModuleDirectoryValue());
    pathBuilder.addPathValue(META_STORE_TYPE_DIR_NAME, META_STORE_TYPE_DIR_VALUE_DB_STORE);
    return SimpleRootStore.open(moduleDescriptor.getStoreDescriptor(DB_STORE_NAME),
        pathBuilder,
        Constants.FDB_ITERATOR_PER_SCAN_LIMIT);
  }

  public SimpleSchemaStore createSchemaStore(Database database) {
    StoreKeySpaceDescriptor.PathBuilder pathBuilder = moduleDescriptor.getStoreKeySpaceDescriptor()
        .newPathBuilder()
        .setModuleUniqueName(moduleDescriptor.getModuleDirectoryValue());
    pathBuilder.addPathValue(META_STORE_TYPE_DIR_NAME, META_STORE_TYPE_DIR_VALUE_SCHEMA_STORE);
    // The database id forms part of the key path. A database whose id changes would no longer find
    // the schemas stored under its old id.
    pathBuilder.addPathValue(META_STORE_ID_DIR_NAME, database.getId());
    return SimpleSchemaStore.create(database,
        moduleDescriptor.getStoreDescriptor(SCHEMA_STORE_NAME),
        pathBuilder,
        Constants.FDB_ITERATOR_PER_SCAN_LIMIT);
  }

  public SimpleTableStore createTableStore(String databaseId, Schema schema) {
    StoreKeySpaceDescriptor.PathBuilder pathBuilder = moduleDescriptor.getStoreKeySpaceDescriptor()
        .newPathBuilder()
        .setModuleUniqueName(moduleDescriptor.getModuleDirectoryValue());
    pathBuilder.addPathValue(META_STORE_TYPE_DIR_NAME, META_STORE_TYPE_DIR_VALUE_TABLE_STORE);
    // The path is keyed by the schema id alone, so every schema has its own table store.
    pathBuilder.addPathValue(META_STORE_ID_DIR_NAME, schema.getId());
    return SimpleTableStore.create(schema,
        moduleDescriptor.getStoreDescriptor(TABLE_STORE_NAME),
        pathBuilder,
        Constants.FDB_ITERATOR_PER_SCAN_LIMIT);
  }
}
