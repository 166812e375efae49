/*
 * DML statement inserting one block id for listed columns of a table. It serializes as a
 * StatementProto of type INSERT_BLOCKID.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.InsertBlockIdStatementInfoProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.api.proto.TableAwareInfoProto;
import com.lorbenex.polars.model.DMLStatement;

public class InsertBlockIdStatement extends DMLStatement {

    protected final long blockId;
    /**
     * Kept by reference and not copied. A null array makes the loop in serialize fail.
     */
    protected final String[] columns;

    public InsertBlockIdStatement(String tableSpace,
                                  String schemaName,
                                  String table,
                                  String[] columns,
                                  long blockId) {
        super(tableSpace, schemaName, table);
        this.blockId = blockId;
        this.columns = columns;
    }

    public String[] getColumns() {
        return columns;
    }

    public long getBlockId() {
        return blockId;
    }

    /**
     * Builds the table coordinates first, then the insert payload with the block id, adding column
     * names one at a time in array order. For example, columns {a, b} and block id 7 give colNames
     * a, b and blockId 7. The payload bytes are then wrapped with the type tag.
     */
    @Override
    public byte[] serialize() {
        TableAwareInfoProto tableAware = TableAwareInfoProto.newBuilder()
                .setTableSpace(tableSpace)
                .setSchema(getSchemaName())
                .setTable(table)
                .build();
        InsertBlockIdStatementInfoProto.Builder insert = InsertBlockIdStatementInfoProto.newBuilder()
                .setTableAware(tableAware)
                .setBlockId(blockId);
        for (String s : columns) {
            insert.addColNames(s);
        }

        return StatementProto.newBuilder()
                .setType(StatementTypeProto.INSERT_BLOCKID)
                .setStatement(insert.build().toByteString())
                .build()
                .toByteArray();

    }
}
