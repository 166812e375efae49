/*
 * Describes where a plan writes: tablespace, schema, target table, the columns being written and
 * the write Type. The shorter constructors take missing values from the SnapTable (its tablespace,
 * schemaName and originColumns), and those without a type argument use WRITE. createCover and
 * createAppend are shorthands for WRITE and APPEND over all original columns. DataFlow2PlanNode
 * reads the type and columns to decide which accessory columns to generate, and reads all fields
 * to build the destination node.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.report.common.base.Preconditions;

public class Destination {

    private final String tableSpace;
    private final String schemaName;
    private final SnapTable snapTable;
    private final Type type;
    private final Column[] columns;

    public Destination(String tableSpace, String schemaName, SnapTable snapTable, Column[] columns, Type type) {
        // Only the tablespace and the table are null-checked. Schema, columns and type may be
        // null, and the columns array is stored without copying.
        this.tableSpace = Preconditions.checkNotNull(tableSpace);
        this.schemaName = schemaName;
        this.snapTable = Preconditions.checkNotNull(snapTable);
        this.type = type;
        this.columns = columns;
    }

    public Destination(String tableSpace, SnapTable snapTable, Column[] columns, Type type) {
        this(tableSpace, snapTable.schemaName, snapTable, columns, type);
    }

    public Destination(String tableSpace, SnapTable snapTable, Type type) {
        this(tableSpace, snapTable.schemaName, snapTable, snapTable.originColumns, type);
    }

    public Destination(String tableSpace, SnapTable snapTable) {
        this(tableSpace, snapTable.schemaName, snapTable, snapTable.originColumns, Type.WRITE);
    }

    public Destination(String tableSpace, String schemaName, SnapTable snapTable) {
        this(tableSpace, schemaName, snapTable, snapTable.originColumns, Type.WRITE);
    }

    public Destination(String tableSpace, String schemaName, SnapTable snapTable, Type type) {
        this(tableSpace, schemaName, snapTable, snapTable.originColumns, type);
    }

    public Destination(SnapTable snapTable) {
        // Chains through the two-argument constructor, so the type is WRITE and the columns are
        // the table's originColumns.
        this(snapTable.tablespace, snapTable);
    }

    public Destination(SnapTable snapTable, Type type) {
        this(snapTable.tablespace, snapTable.schemaName, snapTable, snapTable.originColumns, type);
    }


    public static Destination createCover(SnapTable snapTable) {
        return new Destination(snapTable, Type.WRITE);
    }

    public static Destination createAppend(SnapTable snapTable) {
        return new Destination(snapTable, Type.APPEND);
    }


    public String getSchemaName() {
        return schemaName;
    }

    public Type getType() {
        return type;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    public SnapTable getSnapTable() {
        return snapTable;
    }

    public Column[] getColumns() {
        return columns;
    }

    public enum Type {
        /**
         * The int value is the code read by valueOf(int) and getValue. The name is a separate
         * lower-case label: for example, COLUMN_OVERWRITE is labelled "column_write".
         */
        WRITE(1, "write"),
        APPEND(2, "append"),
        COLUMN_OVERWRITE(3, "column_write"),

        /**
         * EMPTY makes appendDestinationOperation skip accessory columns entirely.
         */
        EMPTY(4, "empty");

        /**
         * Enum.name() still returns the constant's name, while getName returns this label.
         */
        private final String name;
        private final int value;

        Type(int value, String name) {
            this.name = name;
            this.value = value;
        }

        /**
         * Numeric lookup, separate from the inherited valueOf(String). An unknown value throws.
         */
        public static Type valueOf(int value) {
            switch (value) {
                case 1:
                    return WRITE;
                case 2:
                    return APPEND;
                case 3:
                    return COLUMN_OVERWRITE;
                case 4:
                    return EMPTY;
                default:
                    // For example, valueOf(3) returns COLUMN_OVERWRITE, and valueOf(0) throws with
                    // the message "0".
                    throw new UnsupportedOperationException("" + value);
            }
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
