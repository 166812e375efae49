/*
 * DML statement for dropping block ids from listed columns of a table at a given position. It
 * serializes to a StatementProto of type DROP_BLOCKID whose payload nests the table coordinates,
 * the position and the column names.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.DropBlockIdStatementInfoProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.api.proto.TableAwareInfoProto;
import com.lorbenex.polars.model.DMLStatement;

import java.util.Arrays;

public class DropBlockIdsStatement extends DMLStatement {

    /**
     * Position -1, which the four-argument constructor passes when no position is given.
     */
    public static final int DROP_ALL_ROW = -1;

    protected final int pos;
    /**
     * Held by reference without a copy or check. A null array makes serialize fail inside
     * Arrays.asList.
     */
    protected final String[] columns;

    public DropBlockIdsStatement(String tableSpace,
                                 String schemaName,
                                 String table,
                                 String[] columns,
                                 int pos) {
        super(tableSpace, schemaName, table);
        this.pos = pos;
        this.columns = columns;
    }

    public DropBlockIdsStatement(String tableSpace,
                                 String schemaName,
                                 String table,
                                 String[] columns) {
        this(tableSpace, schemaName, table, columns, DROP_ALL_ROW);
    }

    public String[] getColumns() {
        return columns;
    }

    public int getPos() {
        return pos;
    }

    /**
     * Shows only the position, under the label DeleteStatement.
     */
    @Override
    public String toString() {
        return "DeleteStatement{"
                + "blockPos=" + pos
                + '}';
    }

    /**
     * The table coordinates form a TableAwareInfoProto, which is nested in the drop payload, and
     * the payload is then wrapped with the type tag. For example, pos -1 and columns {a, b} give a
     * payload with pos -1 and columns a, b in array order.
     */
    @Override
    public byte[] serialize() {
        TableAwareInfoProto tableAware = TableAwareInfoProto.newBuilder()
                .setTableSpace(tableSpace)
                .setSchema(getSchemaName())
                .setTable(table)
                .build();
        DropBlockIdStatementInfoProto dropBlockIdStatementInfoProto = DropBlockIdStatementInfoProto.newBuilder()
                .setTableAware(tableAware)
                .setPos(pos)
                .addAllColumns(Arrays.asList(columns))
                .build();
        return StatementProto.newBuilder()
                .setType(StatementTypeProto.DROP_BLOCKID)
                .setStatement(dropBlockIdStatementInfoProto.toByteString())
                .build()
                .toByteArray();
    }
}
