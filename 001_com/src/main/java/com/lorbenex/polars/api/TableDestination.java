/*
 * Describes a write target: schema and table names, the table version the write expects, a write
 * type and, for column writes, the target columns. Shorter constructors fill in "default_schema",
 * an empty column array and the WRITE type. Only COLUMN_WRITE requires a non-empty column list.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.NodeBase;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Arrays;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableDestination extends NodeBase implements Destination {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableDestination.class);
    private final String schemaName;
    private final String tableName;
    private final long expectVersion;
    private final Destination.Type type;
    private final String[] columnNames;

    /**
     * Chains to the full constructor with "default_schema" and no columns. A COLUMN_WRITE type
     * therefore fails its check.
     */
    public TableDestination(String tableName, long expectVersion, Destination.Type type) {
        this("default_schema", tableName, expectVersion, type, new String[0]);
    }

    public TableDestination(String schemaName, String tableName, long expectVersion, Destination.Type type) {
        this(schemaName, tableName, expectVersion, type, new String[0]);
    }

    /**
     * A COLUMN_WRITE with a null or empty column array fails checkArgument with a message naming
     * the table. Other types accept any array, including null.
     */
    public TableDestination(String schemaName, String tableName, long expectVersion, Destination.Type type, String... columnNames) {
        if (type == Type.COLUMN_WRITE) {
            Preconditions.checkArgument(columnNames != null && columnNames.length != 0, "Destination:[%s] column write type must provide target columns", new Object[]{tableName});
        }

        this.schemaName = schemaName;
        this.tableName = tableName;
        this.expectVersion = expectVersion;
        this.type = type;
        // Stores the varargs array itself, so getColumnNames hands out that same array.
        this.columnNames = columnNames;
    }

    /**
     * Defaults to Type.WRITE, which needs no columns.
     */
    public TableDestination(String tableName, long expectVersion) {
        this(tableName, expectVersion, Type.WRITE);
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    /**
     * Columns are compared by Arrays.equals, element by element and in order.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            TableDestination that = (TableDestination)o;
            return this.expectVersion == that.expectVersion && Objects.equals(this.tableName, that.tableName) && this.type == that.type && Arrays.equals(this.columnNames, that.columnNames);
        } else {
            return false;
        }
    }

    /**
     * Starts from the hash of table name, version and type, then folds in
     * Arrays.hashCode(columnNames) as 31 * result + arrayHash, so equal column contents hash
     * alike.
     */
    public int hashCode() {
        int result = Objects.hash(new Object[]{this.tableName, this.expectVersion, this.type});
        result = 31 * result + Arrays.hashCode(this.columnNames);
        return result;
    }

    public void explain(RelationWriter pw, WriterContext context) {
        // Emits table, version, type name and column list, then done(this, context) finishes the
        // entry. A null type or column array throws here.
        pw.item("table", this.tableName).item("version", this.expectVersion).item("type", this.type.name()).item("columns", Arrays.asList(this.columnNames)).done(this, context);
    }

    public String getTableName() {
        return this.tableName;
    }

    public long getExpectVersion() {
        return this.expectVersion;
    }

    public Destination.Type getType() {
        return this.type;
    }

    public String[] getColumnNames() {
        return this.columnNames;
    }
}
