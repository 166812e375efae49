/*
 * Stores lake metadata in two MongoDB collections, one for schema documents and one for table
 * documents, and maps them to and from the protobuf Schema, Table and Field messages. Schemas are
 * keyed by db_name plus schema_name, and tables add table_name; the constructor builds unique
 * compound indexes on these keys before any other call runs. Property keys pass through MongoUtils
 * so their dots become '%' on write and return as dots on read. Column types are stored as Base64
 * protobuf strings through ProtobufObjectSerializer, and create calls check for an existing
 * document before they insert.
 */
package com.lorbenex.polars.lake.iceberg.catalog.mongo;

import com.lorbenex.polars.lake.iceberg.MetaStoreClient;
import com.lorbenex.polars.lake.iceberg.PdlTableUtil;
import com.lorbenex.polars.lake.proto.ColumnType;
import com.lorbenex.polars.lake.proto.Field;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.Projections;
import com.mongodb.client.model.Updates;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.iceberg.exceptions.AlreadyExistsException;
import org.apache.iceberg.exceptions.CommitFailedException;
import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonInt64;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.conversions.Bson;

public class MongoMetaStoreClient implements MetaStoreClient {
  /**
   * Field names shared by both collections; db_name and schema_name appear in schema and table
   * documents alike, so the same filters and index keys serve both.
   */
  private static final String FIELD_DB_NAME = "db_name";
  private static final String FIELD_SCHEMA_NAME = "schema_name";
  private static final String FIELD_SCHEMA_TYPE = "schema_type";
  private static final String FIELD_LOCATION_URI = "location_uri";
  private static final String FIELD_DESCRIPTION = "description";

  private static final String FIELD_TABLE_NAME = "table_name";
  private static final String FIELD_TABLE_ID = "table_id";
  private static final String FIELD_PROPERTIES = "properties";
  private static final String FIELD_TABLE_TYPE = "table_type";
  private static final String FIELD_TABLE_FIELDS = "fields";
  private static final String FIELD_CREATE_TIME = "create_time";

  /**
   * Shared client from the factory for this connection string; the database and collections are
   * looked up again on every call rather than cached here.
   */
  private final MongoClient mongoClient;

  private final String databaseName;
  private final String schemaCollection;
  private final String tableCollection;

  public MongoMetaStoreClient(String connectionString, String databaseName, String schemaCollection, String tableCollection) {
    mongoClient = MongoClientFactory.getOrCreate(connectionString);

    this.databaseName = databaseName;
    this.schemaCollection = schemaCollection;
    this.tableCollection = tableCollection;
    // Runs after the three names are assigned because it reads them, so every construction sends
    // the createIndex requests to the server.
    ensureIndexes();
  }

  @Override
  public boolean isSchemaExist(String dbName, String schemaName) {
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, dbName),
      Filters.eq(FIELD_SCHEMA_NAME, schemaName)
    );
    // first() returns null when nothing matches, and limit(1) stops the scan after one hit.
    return getSchemaCollection().find(filter).limit(1).first() != null;
  }

  @Override
  public void createSchema(String dbName, Schema schema) {
    String schemaName = schema.getName();
    // Another writer can insert the same schema between this check and insertOne; the unique index
    // from ensureIndexes then makes the server reject the second insert.
    if (isSchemaExist(dbName, schemaName)) {
      throw new AlreadyExistsException("Schema %s.%s already exists!", dbName, schemaName);
    }

    // Keys are made dot-free, so "write.format" is stored as "write%format"; if two keys convert
    // to the same name ("a.b" and "a%b"), Collectors.toMap throws on the duplicate.
    Map<String, BsonString> metadata = formatPropertiesKey(PdlTableUtil.convertToMetadata(schema));

    BsonDocument metadataDoc = new BsonDocument();
    metadataDoc.putAll(metadata);

    // create_time is epoch milliseconds from this process's clock, written once here and read back
    // by documentToSchema.
    BsonDocument schemaDoc = new BsonDocument()
      .append(FIELD_DB_NAME, new BsonString(dbName))
      .append(FIELD_SCHEMA_NAME, new BsonString(schemaName))
      .append(FIELD_PROPERTIES, metadataDoc)
      .append(FIELD_SCHEMA_TYPE, new BsonString(schema.getSchemaType()))
      .append(FIELD_DESCRIPTION, new BsonString(schema.getDescription()))
      .append(FIELD_LOCATION_URI, new BsonString(schema.getLocationUri()))
      .append(FIELD_CREATE_TIME, new BsonInt64(new Date().getTime()));

    getSchemaCollection().insertOne(schemaDoc);
  }

  @Override
  public boolean alterSchema(String dbName, Schema schema) {
    String schemaName = schema.getName();
    Map<String, String> metadata = PdlTableUtil.convertToMetadata(schema);
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, dbName),
      Filters.eq(FIELD_SCHEMA_NAME, schemaName)
    );
    // 逐个转换每一个key，按 properties.<key> 单独更新
    List<Bson> updates = metadata.entrySet().stream().map(this::propertyEntryToUpdate).collect(Collectors.toList());
    // The schema type is always overwritten, while empty location and description are skipped
    // below, so an empty string can never clear a stored value.
    updates.add(Updates.set(FIELD_SCHEMA_TYPE, schema.getSchemaType()));
    if (!schema.getLocationUri().isEmpty()) {
      updates.add(Updates.set(FIELD_LOCATION_URI, schema.getLocationUri()));
    }
    if (!schema.getDescription().isEmpty()) {
      updates.add(Updates.set(FIELD_DESCRIPTION, schema.getDescription()));
    }
    // No upsert option is set, so a missing schema is not created; modifiedCount is 0 both when
    // nothing matches and when every value already equals the stored one, and either case returns
    // false.
    UpdateResult result = getSchemaCollection().updateOne(filter, Updates.combine(updates));

    return result.getModifiedCount() > 0;
  }

  @Override
  public List<Schema> getSchemas(String dbName) {
    // Each matching document goes through documentToSchema, which throws if schema_name or
    // create_time is missing.
    return getSchemaCollection().find(Filters.eq(FIELD_DB_NAME, dbName))
      .map(this::documentToSchema)
      .into(new ArrayList<>());
  }

  @Override
  public Optional<Schema> getSchema(String dbName, String schemaName) {
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, dbName),
      Filters.eq(FIELD_SCHEMA_NAME, schemaName)
    );
    BsonDocument doc = getSchemaCollection().find(filter).limit(1).first();
    return Optional.ofNullable(doc).map(this::documentToSchema);
  }

  /**
   * schema_name and create_time are required, since getString and getNumber throw when the key is
   * absent or of another type; the optional string fields are only copied when present as strings,
   * and properties is read as createSchema writes it.
   */
  private Schema documentToSchema(BsonDocument doc) {
    String schemaName = doc.getString(FIELD_SCHEMA_NAME).getValue();
    long createTime = doc.getNumber(FIELD_CREATE_TIME).longValue();

    Schema.Builder schemaBuilder = Schema.newBuilder().setName(schemaName).setCreateTime(createTime);

    BsonValue schemaTypeObj = doc.get(FIELD_SCHEMA_TYPE);
    if (schemaTypeObj != null && schemaTypeObj.isString()) {
      schemaBuilder.setSchemaType(schemaTypeObj.asString().getValue());
    }

    BsonValue descriptionObj = doc.get(FIELD_DESCRIPTION);
    if (descriptionObj != null && descriptionObj.isString()) {
      schemaBuilder.setDescription(descriptionObj.asString().getValue());
    }

    BsonValue locationUriObj = doc.get(FIELD_LOCATION_URI);
    if (locationUriObj != null && locationUriObj.isString()) {
      schemaBuilder.setLocationUri(locationUriObj.asString().getValue());
    }

    BsonValue properties = doc.get(FIELD_PROPERTIES);
    if (properties.isDocument()) {
      // Non-string values inside properties are skipped and each key gets its dots back.
      Map<String, String> metadata = documentToProperties(properties.asDocument());
      schemaBuilder.putAllProperties(metadata);
    }

    return schemaBuilder.build();
  }

  @Override
  public boolean dropSchema(String dbName, String schemaName) {
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, dbName),
      Filters.eq(FIELD_SCHEMA_NAME, schemaName)
    );
    // Only the schema document is removed; table documents under the same db_name and schema_name
    // stay in the table collection.
    DeleteResult result = getSchemaCollection().deleteOne(filter);
    return result.getDeletedCount() > 0;
  }

  @Override
  public List<String> getSchemaNames(String dbName) {
    // The projection returns only schema_name (plus _id), so no full documents are decoded.
    return getSchemaCollection().find(Filters.eq(FIELD_DB_NAME, dbName))
      .projection(Projections.include(FIELD_SCHEMA_NAME))
      .map(doc -> doc.getString(FIELD_SCHEMA_NAME).getValue())
      .into(new ArrayList<>());
  }

  @Override
  public void createTable(String dbName, String schemaName, Table table) {
    String tableName = table.getName();
    // Unlike the schema path, no check is made that the parent schema exists; the same
    // unique-index guard applies to concurrent inserts.
    BsonDocument existsTable = getTableCollection().find(Filters.and(
        Filters.eq(FIELD_DB_NAME, dbName),
        Filters.eq(FIELD_SCHEMA_NAME, schemaName),
        Filters.eq(FIELD_TABLE_NAME, tableName)
      ))
      .first();
    if (existsTable != null) {
      throw new AlreadyExistsException("Table %s.%s.%s already exists!", dbName, schemaName, tableName);
    }

    String tableType = table.getTableType();
    // Top-level table properties go through formatPropertiesKey, which throws on colliding keys,
    // while column properties go through propertiesToDocument, where a later colliding key
    // overwrites the earlier one.
    Map<String, BsonString> properties = formatPropertiesKey(table.getPropertiesMap());
    BsonDocument propertiesDoc = new BsonDocument();
    propertiesDoc.putAll(properties);

    List<Field> columns = table.getColumnsList();
    // Each column becomes a subdocument holding its name, its Base64-encoded type and its own
    // property map, kept in column order.
    List<BsonDocument> fields = columns.stream().map(this::fieldToDocument).collect(Collectors.toList());

    BsonDocument tableDoc = new BsonDocument()
      .append(FIELD_DB_NAME, new BsonString(dbName))
      .append(FIELD_SCHEMA_NAME, new BsonString(schemaName))
      .append(FIELD_TABLE_NAME, new BsonString(tableName))
      .append(FIELD_TABLE_ID, new BsonString(table.getId()))
      .append(FIELD_TABLE_TYPE, new BsonString(tableType))
      .append(FIELD_PROPERTIES, propertiesDoc)
      .append(FIELD_TABLE_FIELDS, new BsonArray(fields))
      .append(FIELD_CREATE_TIME, new BsonInt64(new Date().getTime()));

    getTableCollection().insertOne(tableDoc);
  }

  @Override
  public Optional<Table> loadTable(TableIdentifier tableIdentifier) {
    // The identifier's table space name fills the db_name field.
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, tableIdentifier.getTableSpaceName()),
      Filters.eq(FIELD_SCHEMA_NAME, tableIdentifier.getSchemaName()),
      Filters.eq(FIELD_TABLE_NAME, tableIdentifier.getTableName())
    );
    BsonDocument document = getTableCollection().find(filter).limit(1).first();
    return Optional.ofNullable(document).map(this::documentToTable);
  }

  @Override
  public List<String> getAllTableNames(String dbName, String schemaName) {
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, dbName),
      Filters.eq(FIELD_SCHEMA_NAME, schemaName)
    );
    return getTableCollection().find(filter)
      .projection(Projections.include(FIELD_TABLE_NAME))
      .map(doc -> doc.getString(FIELD_TABLE_NAME).getValue())
      .into(new ArrayList<>());
  }

  @Override
  public List<Table> getAllTableObjects(String dbName, String schemaName) {
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, dbName),
      Filters.eq(FIELD_SCHEMA_NAME, schemaName)
    );
    return getTableCollection().find(filter)
      .map(this::documentToTable)
      .into(new ArrayList<>());
  }

  @Override
  public List<Table> getTableObjectsByName(String dbName, String schemaName, List<String> tableNames) {
    // An empty tableNames list makes $in match nothing, so the result is empty.
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, dbName),
      Filters.eq(FIELD_SCHEMA_NAME, schemaName),
      Filters.in(FIELD_TABLE_NAME, tableNames)
    );
    return getTableCollection().find(filter)
      .map(this::documentToTable)
      .into(new ArrayList<>());
  }

  /**
   * Properties are merged key by key, a null value unsets that key, and the fields array is
   * replaced as a whole, so dropped columns disappear. The result is false when no table matches
   * or nothing changed.
   */
  @Override
  public boolean alterTable(String dbName, String schemaName, Table table) throws CommitFailedException {
    String tableName = table.getName();
    String tableType = table.getTableType();
    Map<String, String> properties = table.getPropertiesMap();

    List<Field> columns = table.getColumnsList();

    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, dbName),
      Filters.eq(FIELD_SCHEMA_NAME, schemaName),
      Filters.eq(FIELD_TABLE_NAME, tableName)
    );

    List<BsonDocument> fields = columns.stream().map(this::fieldToDocument).collect(Collectors.toList());
    List<Bson> updates = properties.entrySet().stream().map(this::propertyEntryToUpdate).collect(Collectors.toList());
    updates.add(Updates.set(FIELD_TABLE_TYPE, tableType));
    updates.add(Updates.set(FIELD_TABLE_FIELDS, fields));
    // setOnInsert only takes effect on an upsert; updateOne here runs without one, so the
    // create_time written by createTable is kept.
    updates.add(Updates.setOnInsert(FIELD_CREATE_TIME, new Date().getTime()));

    Bson update = Updates.combine(updates);

    UpdateResult result = getTableCollection().updateOne(filter, update);
    return result.getModifiedCount() > 0;
  }

  @Override
  public boolean dropTable(TableIdentifier tableIdentifier) {
    Bson filter = Filters.and(
      Filters.eq(FIELD_DB_NAME, tableIdentifier.getTableSpaceName()),
      Filters.eq(FIELD_SCHEMA_NAME, tableIdentifier.getSchemaName()),
      Filters.eq(FIELD_TABLE_NAME, tableIdentifier.getTableName())
    );
    DeleteResult result = getTableCollection().deleteOne(filter);
    return result.getDeletedCount() > 0;
  }

  /**
   * The ColumnType message is kept as one Base64 string, so nested type structure does not need
   * its own BSON mapping.
   */
  private BsonDocument fieldToDocument(Field field) {
    BsonDocument doc = new BsonDocument();

    BsonDocument properties = propertiesToDocument(field.getPropertiesMap());

    doc.put("name", new BsonString(field.getName()));
    doc.put("type", new BsonString(ProtobufObjectSerializer.serialize(field.getType())));
    doc.put(FIELD_PROPERTIES, properties);

    return doc;
  }

  /**
   * Requires name, type and properties, since getString and getDocument throw when any is missing.
   */
  private Field documentToField(BsonDocument doc) {
    String name = doc.getString("name").getValue();
    BsonDocument properties = doc.getDocument(FIELD_PROPERTIES);
    BsonString type = doc.getString("type");

    Map<String, String> metadata = documentToProperties(properties);
    ColumnType columnType = ProtobufObjectSerializer.deserialize(type.getValue(), ColumnType.newBuilder());

    return Field.newBuilder().setName(name).setType(columnType).putAllProperties(metadata).build();
  }

  /**
   * table_name, table_type and table_id are required; when properties is not a document the table
   * comes back with only name, id and type, leaving out columns and create time.
   */
  private Table documentToTable(BsonDocument doc) {
    String tableName = doc.getString(FIELD_TABLE_NAME).getValue();
    String tableType = doc.getString(FIELD_TABLE_TYPE).getValue();
    String tableId = doc.getString(FIELD_TABLE_ID).getValue();
    BsonValue properties = doc.get(FIELD_PROPERTIES);
    BsonValue createTime = doc.get(FIELD_CREATE_TIME);
    if (!properties.isDocument()) {
      return Table.newBuilder()
        .setName(tableName)
        .setId(tableId)
        .setTableType(tableType)
        .build();
    }

    Map<String, String> metadata = documentToProperties(properties.asDocument());
    List<Field> fields = doc.getArray(FIELD_TABLE_FIELDS).stream()
      .map(BsonValue::asDocument)
      .map(this::documentToField)
      .collect(Collectors.toList());

    Table.Builder builder = Table.newBuilder()
      .setName(tableName)
      .setId(tableId)
      .setTableType(tableType)
      .putAllProperties(metadata)
      .addAllColumns(fields);

    // create_time is copied only when it is numeric, which the BsonInt64 written by createTable
    // satisfies.
    if (createTime.isNumber()) {
      builder.setCreateTime(createTime.asNumber().longValue());
    }

    return builder.build();
  }

  private BsonDocument propertiesToDocument(Map<String, String> properties) {
    BsonDocument doc = new BsonDocument();
    // Iteration order of the map decides which value wins when two keys convert to the same name.
    properties.forEach((key, value) -> {
      String safeKey = MongoUtils.getSafeKey(key);
      doc.put(safeKey, new BsonString(value));
    });

    return doc;
  }

  private Map<String, String> documentToProperties(BsonDocument doc) {
    Map<String, String> metadata = new HashMap<>();
    doc.asDocument().forEach((k, v) -> {
      if (v.isString()) {
        // Keys that already held '%' before storage come back with '.', e.g. "a%b" is read as
        // "a.b".
        metadata.put(MongoUtils.parseSafeKey(k), v.asString().getValue());
      }
    });
    return metadata;
  }

  private Bson propertyEntryToUpdate(Map.Entry<String, String> e) {
    // Targets one subfield, e.g. "write.format" gives "properties.write%format"; without the
    // conversion the dot would address a nested path properties.write.format.
    String updateKey = FIELD_PROPERTIES + "." + MongoUtils.getSafeKey(e.getKey());
    String value = e.getValue();
    return value == null ? Updates.unset(updateKey) : Updates.set(updateKey, value);
  }

  private Map<String, BsonString> formatPropertiesKey(Map<String, String> properties) {
    return properties.entrySet()
      .stream()
      .collect(Collectors.toMap(entry -> MongoUtils.getSafeKey(entry.getKey()), entry -> new BsonString(entry.getValue())));
  }

  private MongoDatabase getDatabase() {
    return mongoClient.getDatabase(databaseName);
  }

  private MongoCollection<BsonDocument> getSchemaCollection() {
    return getDatabase().getCollection(schemaCollection, BsonDocument.class);
  }

  private MongoCollection<BsonDocument> getTableCollection() {
    return getDatabase().getCollection(tableCollection, BsonDocument.class);
  }

  /**
   * Both indexes are unique, so they reject duplicate schema or table keys even when the existence
   * checks race; repeating createIndex with the same definition leaves an existing index as it is.
   */
  private void ensureIndexes() {
    MongoCollection<BsonDocument> schema = getSchemaCollection();
    MongoCollection<BsonDocument> table = getTableCollection();

    IndexOptions schemaIndexOptions = new IndexOptions().background(true).unique(true);
    schema.createIndex(Indexes.compoundIndex(
      Indexes.ascending(FIELD_DB_NAME),
      Indexes.ascending(FIELD_SCHEMA_NAME)
    ), schemaIndexOptions);

    IndexOptions tableIndexOptions = new IndexOptions().background(true).unique(true);
    table.createIndex(Indexes.compoundIndex(
      Indexes.ascending(FIELD_DB_NAME),
      Indexes.ascending(FIELD_SCHEMA_NAME),
      Indexes.ascending(FIELD_TABLE_NAME)
    ), tableIndexOptions);
  }
}
