/*
 * Adapter-side table description, copied from the engine's TableInfo or assembled with a Builder.
 * create copies a TableInfo, but turns a table whose only column carries the empty-table name from
 * BlockMetaHelper into one with zero columns. The Builder starts from default table space, schema,
 * storage type and table type, and lets callers add or replace columns. build checks that a name
 * is set and that column names are unique, then copies the columns into an array.
 */
package com.solberix.adapt.polars.spi;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.DataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableInfoBI {
    public final String name;
    public final String schemaName;
    public final String tablespace;
    public final com.lorbenex.polars.api.ColumnInfo[] columns;
    public final long version;
    public final long createTime;
    public final com.lorbenex.polars.api.TableInfo.StorageType storageType;
    public final com.lorbenex.polars.api.TableInfo.TableType tableType;

    /**
     * Package-private. The argument order (tablespace, schema, name, ..., tableType, storageType)
     * differs from the field order, so check positions when calling it.
     */
    TableInfoBI(String tablespace, String schemaName, String name, com.lorbenex.polars.api.ColumnInfo[] columns,
                long version, long createTime, com.lorbenex.polars.api.TableInfo.TableType tableType,
                com.lorbenex.polars.api.TableInfo.StorageType storageType) {
        this.name = name;
        this.schemaName = schemaName;
        this.tablespace = tablespace;
        this.columns = columns;
        this.version = version;
        this.storageType = storageType;
        this.tableType = tableType;
        this.createTime = createTime;
    }

    static public TableInfoBI create(TableInfo tableInfo) {
        return dealWithEmptyTable(tableInfo);
    }

    static public Builder builder() {
        return new Builder();
    }

    /**
     * True only when there is exactly one column, named as the empty-table column for this table.
     * Null columns or any other count give false, so that column standing beside real columns is
     * kept.
     */
    private static boolean isEmptyTable(TableInfo tableInfo) {
        if (tableInfo.columns != null) {
            if (tableInfo.columns.length == 1) {
                return BlockMetaHelper.emptyColName(tableInfo.name).equals(tableInfo.columns[0].getName());
            }
        }
        return false;
    }

    /**
     * Example: a table "t" whose single column is the empty-table column for "t" comes back with
     * all metadata copied and an empty columns array.
     */
    private static TableInfoBI dealWithEmptyTable(TableInfo resultTableInfo) {
        if (isEmptyTable(resultTableInfo)) {
            return TableInfoBI.builder()
                    .setName(resultTableInfo.name)
                    .setTableSpace(resultTableInfo.tablespace)
                    .setSchemaName(resultTableInfo.schemaName)
                    .setColumns(new com.lorbenex.polars.api.ColumnInfo[0])
                    .setVersion(resultTableInfo.version)
                    .setCreateTime(resultTableInfo.createTime)
                    .setStorageType(resultTableInfo.storageType)
                    .setTableType(resultTableInfo.tableType)
                    .build();
        }
        // Other tables go through from, which needs a non-null columns array because Arrays.asList
        // rejects null. They then pass build's name and duplicate checks.
        return TableInfoBI.builder().from(resultTableInfo).build();
    }

    public static class Builder {
        /**
         * Stamped when the Builder is created, not when build runs; from, cloning and
         * setCreateTime overwrite it.
         */
        public long createTime = System.currentTimeMillis();
        protected List<com.lorbenex.polars.api.ColumnInfo> columns = new ArrayList<com.lorbenex.polars.api.ColumnInfo>();
        protected String name;
        /**
         * Defaults used unless overridden: the constant table space and schema, VIRTUAL storage
         * and XDB table type. Version starts at 0.
         */
        protected String tableSpace = Constants.TABLE_SPACE;
        protected long version;
        protected com.lorbenex.polars.api.TableInfo.StorageType storageType = com.lorbenex.polars.api.TableInfo.StorageType.VIRTUAL;
        protected com.lorbenex.polars.api.TableInfo.TableType tableType = com.lorbenex.polars.api.TableInfo.TableType.XDB;
        protected String schemaName = Constants.SPIDER_SCHEMA;

        /**
         * Private, so outside TableInfoBI a Builder is obtained only through builder().
         */
        private Builder() {

        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Replaces any columns added earlier, unlike cloning, which appends.
         */
        public Builder from(TableInfo resultTableInfo) {
            this.storageType = resultTableInfo.storageType;
            this.schemaName = resultTableInfo.schemaName;
            this.columns.clear();
            this.columns.addAll(Arrays.asList(resultTableInfo.columns));
            this.name = resultTableInfo.name;
            this.tableSpace = resultTableInfo.tablespace;
            this.version = resultTableInfo.version;
            this.tableType = resultTableInfo.tableType;
            this.createTime = resultTableInfo.createTime;
            return this;
        }

        public Builder setTableType(com.lorbenex.polars.api.TableInfo.TableType tableType) {
            this.tableType = tableType;
            return this;
        }

        public Builder setStorageType(com.lorbenex.polars.api.TableInfo.StorageType storageType) {
            this.storageType = storageType;
            return this;
        }

        /**
         * Appends the column; a repeated name is not caught here but fails at build.
         */
        public Builder column(String name, FieldType fieldType) {
            this.columns.add(com.lorbenex.polars.api.ColumnInfo.column(name, fieldType));
            return this;
        }

        /**
         * Uses the LZ4 field type for the data type; the three-argument overload takes an explicit
         * layout instead.
         */
        public Builder column(String name, DataType type) {
            return column(name, FieldTypes.createLz4(type));
        }

        public Builder column(String name, DataType type, DataLayoutType dataLayoutType) {
            return column(name, FieldTypes.create(type, dataLayoutType));
        }

        public Builder setTableSpace(String tableSpace) {
            this.tableSpace = tableSpace;
            return this;
        }

        /**
         * Each BlockMeta entry becomes a column with its name and field type, in the meta's order,
         * and the result replaces the current columns.
         */
        public Builder setColumns(BlockMeta blockMeta) {
            return setColumns(blockMeta.stream()
                    .map(var -> com.lorbenex.polars.api.ColumnInfo.column(var.getName(), var.getFieldType()))
                    .toArray(com.lorbenex.polars.api.ColumnInfo[]::new));
        }

        public Builder setColumns(com.lorbenex.polars.api.ColumnInfo[] columns) {
            this.columns.clear();
            this.columns.addAll(Arrays.asList(columns));
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setSchemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        /**
         * Example: columns a, b, a give a set of 2 against a list of 3, so build throws "table:t
         * column can't be same name:[a, b, a]". The columns are copied into a new array, so later
         * builder calls do not change the built table's array.
         */
        public TableInfoBI build() {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("name is not defined");
            }
            if (!isColumnNameValid()) {
                throw new IllegalArgumentException("table:" + name + " column can't be same name:" +
                        Arrays.toString(columns.stream()
                                .map(c -> c.name)
                                .toArray()));
            }

            return new TableInfoBI(
                    this.tableSpace, this.schemaName,
                    this.name, this.columns.toArray(new com.lorbenex.polars.api.ColumnInfo[0]),
                    this.version, this.createTime, this.tableType,
                    this.storageType);
        }

        /**
         * Names are compared exactly and case-sensitively, as the HashSet sees them.
         */
        public boolean isColumnNameValid() {
            Set<String> names = new HashSet<String>();
            this.columns.forEach(column -> names.add(column.name));
            return names.size() == this.columns.size();
        }

        /**
         * Appends the table's columns to any already present and copies its other fields. Calling
         * it after column() can therefore produce duplicates, which build rejects.
         */
        public Builder cloning(TableInfoBI table) {
            columns.addAll(Arrays.asList(table.columns));
            name = table.name;
            tableSpace = table.tablespace;
            tableType = table.tableType;
            createTime = table.createTime;
            version = table.version;
            this.schemaName = table.schemaName;
            this.storageType = table.storageType;
            return this;
        }
    }
}
