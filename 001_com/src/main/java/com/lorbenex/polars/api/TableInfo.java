/*
 * Holds a table's metadata: tablespace, schema, name, columns, version, creation time, table type
 * and storage type. The fields are public and final, and the constructor stores the columns array
 * as given. Instances come from the Builder, which checks the name and columns in build, or from
 * the eight-argument create, which stores its arguments unchecked. The nested enums map each
 * constant to an integer code and back through valueOf(int). Equality and hashing cover only name,
 * tablespace, version and columns.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableInfo.class);

    public final String name;
    public final String schemaName;
    public final String tablespace;
    /**
     * The direct create overloads pass the caller's array straight through, so such a table shares
     * it; tables from Builder.build get a newly made array.
     */
    public final ColumnInfo[] columns;
    public final long version;
    public final long createTime;
    public final TableType tableType;
    public final StorageType storageType;

    TableInfo(String tablespace, String schemaName, String name, ColumnInfo[] columns, long version, long createTime, TableType tableType, StorageType storageType) {
        this.name = name;
        this.schemaName = schemaName;
        this.tablespace = tablespace;
        this.columns = columns;
        this.createTime = createTime;
        this.version = version;
        this.tableType = tableType;
        this.storageType = storageType;
    }

    /**
     * Goes through the Builder and gets its defaults: schema "default_schema", table type XDB and
     * storage type VIRTUAL. It throws IllegalArgumentException on a null or empty name, no
     * columns, or duplicate column names. The create time is the current clock in milliseconds.
     */
    public static TableInfo create(String tablespace, String name, ColumnInfo[] columns, long version) {
        return TableInfo.builder()
                .setName(name)
                .setTableSpace(tablespace)
                .setColumns(columns)
                .setVersion(version)
                .setCreateTime(System.currentTimeMillis())
                .build();
    }

    /**
     * Same as the four-argument form, except that modifyTime is stored as the create time instead
     * of the current clock.
     */
    public static TableInfo create(String tablespace, String name, ColumnInfo[] columns, long version, long modifyTime) {
        return TableInfo.builder()
                .setName(name)
                .setTableSpace(tablespace)
                .setColumns(columns)
                .setVersion(version)
                .setCreateTime(modifyTime)
                .build();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds without any of the Builder checks, so an empty name or duplicate column names pass
     * through unchanged.
     */
    public static TableInfo create(String tablespace, String schemaName, String name, ColumnInfo[] columns, long version, long modifyTime, TableType tableType, StorageType storageType) {
        return new TableInfo(tablespace, schemaName, name, columns, version, modifyTime, tableType, storageType);
    }

    /**
     * Stamps the current time in milliseconds as the create time and delegates to the unchecked
     * eight-argument create.
     */
    public static TableInfo create(String tablespace, String schemaName, String name, ColumnInfo[] columns, long version, TableType tableType, StorageType storageType) {
        return TableInfo.create(tablespace, schemaName, name, columns, version, System.currentTimeMillis(), tableType, storageType);
    }

    public static TableInfo create(String tablespace, String name, ColumnInfo[] columns, long version, long modifyTime, TableType tableType, StorageType storageType) {
        // Fills in "default_schema", the same schema default the Builder uses, and skips the
        // Builder checks.
        return TableInfo.create(tablespace, "default_schema", name, columns, version, modifyTime, tableType, storageType);
    }

    public long getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TableInfo tableInfo = (TableInfo) o;
        // Only version, name, tablespace and columns are compared, so instances that differ only
        // in schemaName, createTime, tableType or storageType are equal. Columns compare element
        // by element through ColumnInfo.equals.
        return version == tableInfo.version &&
                Objects.equals(name, tableInfo.name) &&
                Objects.equals(tablespace, tableInfo.tablespace) &&
                Arrays.equals(columns, tableInfo.columns);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the two consistent; a
        // field added to equals must be added here too.
        int result = Objects.hash(name, tablespace, version);
        result = 31 * result + Arrays.hashCode(columns);
        return result;
    }

    @Override
    public String toString() {
        // Prints only name, tablespace, columns and version.
        return new StringJoiner(", ", TableInfo.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("tablespace='" + tablespace + "'")
                .add("columns=" + Arrays.toString(columns))
                .add("version=" + version)
                .toString();
    }

    /**
     * Each constant carries an integer code equal to its ordinal. valueOf(int) maps codes 0 to 3
     * back, and any other code throws UnsupportedOperationException.
     */
    public enum TableType {
        UNKNOWN(0),
        XDB(1),
        AURORA(2),
        DATA_LAKE(3),
        ;

        private final int value;

        TableType(int value) {
            this.value = value;
        }

        public static TableType valueOf(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return XDB;
                case 2:
                    return AURORA;
                case 3:
                    return DATA_LAKE;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public int value() {
            return value;
        }

    }

    /**
     * Codes do not follow declaration order: SPIDER is declared second with code 5, and MEM third
     * with code 2. So value() differs from ordinal(); encode with value() and decode with
     * valueOf(int). Codes 1, 3, 4 and anything above 8 have no constant and throw.
     */
    public enum StorageType {
        VIRTUAL(0),
        SPIDER(5),
        MEM(2),
        CLUSTER(6),
        DATA_LAKE(7),
        CONNECTOR(8),
        ;

        private final int value;

        StorageType(int value) {
            this.value = value;
        }

        public static StorageType valueOf(int value) {
            switch (value) {
                case 0:
                    return VIRTUAL;
                case 2:
                    return MEM;
                case 5:
                    return SPIDER;
                case 6:
                    return CLUSTER;
                case 7:
                    return DATA_LAKE;
                case 8:
                    return CONNECTOR;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public int value() {
            return value;
        }
    }

    /**
     * Codes 0 to 7 follow declaration order; any other code passed to valueOf(int) throws
     * UnsupportedOperationException.
     */
    public enum OperationType {
        UNKNOWN(0),
        CREATION(1),
        BLOCK_OVERLAP(2),
        BLOCK_MODIFIED(3),
        ALTER_DATA_META(4),
        ALTER_NAME_META(5),
        REFRESH_VERSION(6),
        BLOCK_WRITING(7),
        ;

        private final int value;

        OperationType(int value) {
            this.value = value;
        }

        public static OperationType valueOf(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return CREATION;
                case 2:
                    return BLOCK_OVERLAP;
                case 3:
                    return BLOCK_MODIFIED;
                case 4:
                    return ALTER_DATA_META;
                case 5:
                    return ALTER_NAME_META;
                case 6:
                    return REFRESH_VERSION;
                case 7:
                    return BLOCK_WRITING;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public int value() {
            return value;
        }

    }

    /**
     * Collects table fields in mutable state and checks them only in build. Unset fields keep
     * these values: table type XDB, storage type VIRTUAL, schema "default_schema", version and
     * create time 0, tablespace null.
     */
    public static class Builder {
        /**
         * The order in which columns are added is kept and becomes the column order of the built
         * table.
         */
        protected final List<ColumnInfo> columns = new ArrayList<>();
        protected String name;
        protected String tableSpace;
        protected long version;
        protected long createTime;
        protected TableType tableType = TableType.XDB;
        protected OperationType operationType = OperationType.CREATION;
        protected StorageType storageType = StorageType.VIRTUAL;
        protected String schemaName = "default_schema";

        private Builder() {
        }

        /**
         * Has the same effect as setName.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder clearColumns() {
            this.columns.clear();
            return this;
        }

        public Builder setStorageType(StorageType storageType) {
            this.storageType = storageType;
            return this;
        }

        /**
         * Appends without checking names; a duplicate is caught only when build runs.
         */
        public Builder column(String name, FieldType type) {
            this.columns.add(ColumnInfo.column(name, type));
            return this;
        }

        public Builder column(String name, DataType type) {
            // Converts the DataType with FieldTypes.createLz4 and then appends it like the
            // FieldType overload.
            return column(name, FieldTypes.createLz4(type));
        }

        public Builder setTableSpace(String tableSpace) {
            this.tableSpace = tableSpace;
            return this;
        }

        /**
         * Replaces any columns already held with the array's elements, in order; a null array
         * fails in Arrays.asList.
         */
        public Builder setColumns(ColumnInfo[] columnInfos) {
            this.columns.clear();
            this.columns.addAll(Arrays.asList(columnInfos));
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


        public Builder setTableType(TableType tableType) {
            this.tableType = tableType;
            return this;
        }

        public Builder setSchemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        public Builder setOperationType(OperationType operationType) {
            this.operationType = operationType;
            return this;
        }

        public TableInfo build() {
            // Checks run in this order: name, then at least one column, then unique column names.
            // The tablespace is never checked and may stay null.
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("name is not defined");
            }
            if (columns.isEmpty()) {
                throw new IllegalArgumentException("column is not defined");
            }
            // Example: columns a, b, a give a set of two names against a list of three, so this
            // throws and the message lists [a, b, a].
            if (!isColumnNameValid()) {
                throw new IllegalArgumentException("table:" + this.name + " column can't be same name:"
                        + Arrays.toString(this.columns.stream().map(c -> c.name).toArray()));
            }
            // toArray makes a new array, so later changes to this builder do not reach the built
            // table's columns.
            return TableInfo.create(tableSpace, schemaName, name, columns.toArray(new ColumnInfo[0]), version, createTime, tableType, storageType);
        }

        /**
         * Compares the number of distinct names with the number of columns. Names compare
         * case-sensitively through String.equals, and an empty list counts as valid.
         */
        public boolean isColumnNameValid() {
            Set<String> names = new HashSet<>();
            columns.forEach(column -> names.add(column.name));
            return names.size() == columns.size();
        }

        /**
         * Appends the table's columns to any already held instead of replacing them. Use it on a
         * fresh builder or after clearColumns, or build will see duplicate names. operationType is
         * left as it is.
         */
        public Builder cloning(TableInfo tableInfo) {
            this.columns.addAll(Arrays.asList(tableInfo.columns));
            this.name = tableInfo.name;
            this.tableSpace = tableInfo.tablespace;
            this.schemaName = tableInfo.schemaName;
            this.storageType = tableInfo.storageType;
            this.tableType = tableInfo.tableType;
            this.version = tableInfo.version;
            this.createTime = tableInfo.createTime;
            return this;
        }

    }
}
