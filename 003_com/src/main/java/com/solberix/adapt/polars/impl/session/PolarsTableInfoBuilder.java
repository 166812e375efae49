/*
 * Fluent builder that turns column definitions and table settings into a TableInfo. Fields start
 * from defaults (the constant table space and schema, SPIDER storage, CREATION operation, version
 * 0) and can be replaced one by one or all at once from a TableInfoBI. build copies the settings
 * into TableInfo.Builder and, if no columns were added, first adds a placeholder column named from
 * the table name, so the resulting table always has at least one column.
 */
package com.solberix.adapt.polars.impl.session;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolarsTableInfoBuilder {
    /**
     * Columns keep the order in which they were added.
     */
    private final List<ColumnInfo> columns = new ArrayList<>();
    private long version;
    private String tableName;
    private String tableSpace = Constants.TABLE_SPACE;
    private String schema = Constants.SPIDER_SCHEMA;
    private TableInfo.StorageType storageType = TableInfo.StorageType.SPIDER;
    private TableInfo.OperationType operationType = TableInfo.OperationType.CREATION;


    public static PolarsTableInfoBuilder builder() {
        return new PolarsTableInfoBuilder();
    }

    /**
     * Copies every field that from() handles; the operation type stays CREATION.
     */
    public static TableInfo create(TableInfoBI tableInfoBI) {
        return builder().from(tableInfoBI).build();
    }

    /**
     * 添加字段
     *
     * @param name 字段名
     * @param type 字段类型
     * @return
     */
    public PolarsTableInfoBuilder column(String name, DataType type) {
        // The DataType is wrapped through BlockMetaHelper.createCompressFieldType before the
        // column is stored.
        columns.add(ColumnInfo.column(name, BlockMetaHelper.createCompressFieldType(type)));
        return this;
    }

    /**
     * 添加字段
     *
     * @param name 字段名
     * @param type 字段类型
     * @return
     */
    public PolarsTableInfoBuilder column(String name, FieldType type) {
        columns.add(ColumnInfo.column(name, type));
        return this;
    }

    /**
     * 设置字段
     *
     * @param blockMeta
     * @return
     */
    public PolarsTableInfoBuilder setColumns(BlockMeta blockMeta) {
        // Appends one column per meta entry after any existing columns; it does not clear the list
        // first.
        blockMeta.forEach(meta -> column(meta.getName(), meta.getFieldType()));
        return this;
    }

    /**
     * 设置表名
     *
     * @param tableName
     * @return
     */
    public PolarsTableInfoBuilder setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * 设置表空间
     *
     * @param tableSpace
     * @return
     */
    public PolarsTableInfoBuilder setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
        return this;
    }

    /**
     * 设置存储类型
     *
     * @param storageType
     * @return
     */
    public PolarsTableInfoBuilder setStorageType(TableInfo.StorageType storageType) {
        this.storageType = storageType;
        return this;
    }

    /**
     * 设置表操作类型
     *
     * @param operationType
     * @return
     */
    public PolarsTableInfoBuilder setOperationType(TableInfo.OperationType operationType) {
        this.operationType = operationType;
        return this;
    }

    /**
     * 设置表版本号
     *
     * @param version
     * @return
     */
    public PolarsTableInfoBuilder setVersion(long version) {
        this.version = version;
        return this;
    }

    public PolarsTableInfoBuilder setSchema(String schema) {
        this.schema = schema;
        return this;
    }

    /**
     * Replaces the name, version, table space, schema, storage type and all columns, but keeps the
     * current operation type.
     */
    public PolarsTableInfoBuilder from(TableInfoBI tableInfoBI) {
        this.tableName = tableInfoBI.name;
        this.version = tableInfoBI.version;
        this.tableSpace = tableInfoBI.tablespace;
        this.schema = tableInfoBI.schemaName;
        this.storageType = tableInfoBI.storageType;
        this.columns.clear();
        this.columns.addAll(Arrays.asList(tableInfoBI.columns));
        return this;
    }

    public TableInfo build() {
        TableInfo.Builder builder = TableInfo.builder().setName(tableName)
                .setTableSpace(tableSpace)
                .setSchemaName(schema)
                .setStorageType(storageType)
                .setOperationType(operationType)
                .setVersion(version);
        // Columns are added after the table settings, in list order.
        dealWithEmptyCol().forEach(columnInfo -> builder.column(columnInfo.getName(), columnInfo.type));
        return builder.build();
    }

    /**
     * columns为空时补一个空列
     */
    private List<ColumnInfo> dealWithEmptyCol() {
        if (!columns.isEmpty()) {
            return columns;
        }
        // The placeholder is added to the builder's own list, so a later build on the same builder
        // reuses it and another column added afterwards sits next to it.
        columns.add(ColumnInfo.column(BlockMetaHelper.emptyColName(tableName), BlockMetaHelper.emptyColDataType()));
        return columns;
    }
}
