package com.lorbenex.polars.api.proto;

/**
 * Read-only view shared by the AlterTableProto message and its builder. Each map field has a
 * count, a presence check, a Map view, an OrDefault lookup and an OrThrow lookup. The no-suffix
 * map getters are deprecated aliases of the Map forms.
 */
public interface AlterTableProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.AlterTableProto)
        com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * @return The tableSpace.
     */
    java.lang.String getTableSpace();
    /**
     * @return The bytes for tableSpace.
     */
    com.lorbenex.polars.protobuf.ByteString
    getTableSpaceBytes();

    /**
     * @return The tableName.
     */
    java.lang.String getTableName();
    /**
     * @return The bytes for tableName.
     */
    com.lorbenex.polars.protobuf.ByteString
    getTableNameBytes();

    /**
     * @return The newName.
     */
    java.lang.String getNewName();
    /**
     * @return The bytes for newName.
     */
    com.lorbenex.polars.protobuf.ByteString
    getNewNameBytes();

    /**
     * Number of entries in the insertColumns map. Keys are ints, so a repeated key keeps only one
     * entry.
     */
    int getInsertColumnsCount();

    boolean containsInsertColumns(
            int key);
    /**
     * Use {@link #getInsertColumnsMap()} instead.
     */
    @Deprecated
    java.util.Map<java.lang.Integer, ColumnInfoProto>
    getInsertColumns();

    java.util.Map<java.lang.Integer, ColumnInfoProto>
    getInsertColumnsMap();

    /**
     * Returns defaultValue instead of failing when key is absent.
     */
    ColumnInfoProto getInsertColumnsOrDefault(
            int key,
            ColumnInfoProto defaultValue);

    /**
     * Throws when key is absent. Use the OrDefault form when a missing entry is expected.
     */
    ColumnInfoProto getInsertColumnsOrThrow(
            int key);

    /**
     * @return A list containing the dropColumnNames.
     */
    java.util.List<java.lang.String>
    getDropColumnNamesList();
    /**
     * @return The count of dropColumnNames.
     */
    int getDropColumnNamesCount();
    /**
     * @param index The index of the element to return.
     * @return The dropColumnNames at the given index.
     */
    java.lang.String getDropColumnNames(int index);
    /**
     * @param index The index of the value to return.
     * @return The bytes of the dropColumnNames at the given index.
     */
    com.lorbenex.polars.protobuf.ByteString
    getDropColumnNamesBytes(int index);

    /**
     * Number of entries in the modifyColumnNames map, keyed by string.
     */
    int getModifyColumnNamesCount();

    boolean containsModifyColumnNames(
            java.lang.String key);
    /**
     * Use {@link #getModifyColumnNamesMap()} instead.
     */
    @Deprecated
    java.util.Map<java.lang.String, java.lang.String>
    getModifyColumnNames();

    java.util.Map<java.lang.String, java.lang.String>
    getModifyColumnNamesMap();

    java.lang.String getModifyColumnNamesOrDefault(
            java.lang.String key,
            java.lang.String defaultValue);

    /**
     * Throws when no entry exists for key.
     */
    java.lang.String getModifyColumnNamesOrThrow(
            java.lang.String key);

    /**
     * @return The version.
     */
    long getVersion();

    /**
     * Number of entries in the insertAccessoryColumns map, keyed by int.
     */
    int getInsertAccessoryColumnsCount();

    boolean containsInsertAccessoryColumns(
            int key);
    /**
     * Use {@link #getInsertAccessoryColumnsMap()} instead.
     */
    @Deprecated
    java.util.Map<java.lang.Integer, AccessoryColumnInfoProto>
    getInsertAccessoryColumns();

    java.util.Map<java.lang.Integer, AccessoryColumnInfoProto>
    getInsertAccessoryColumnsMap();

    AccessoryColumnInfoProto getInsertAccessoryColumnsOrDefault(
            int key,
            AccessoryColumnInfoProto defaultValue);

    AccessoryColumnInfoProto getInsertAccessoryColumnsOrThrow(
            int key);

    /**
     * @return The schemaName.
     */
    java.lang.String getSchemaName();
    /**
     * @return The bytes for schemaName.
     */
    com.lorbenex.polars.protobuf.ByteString
    getSchemaNameBytes();
}
