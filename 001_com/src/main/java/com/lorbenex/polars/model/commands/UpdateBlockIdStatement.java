/*
 * DML statement that names a block id and column names for a table. serialize turns it into
 * protocol-buffer bytes inside a statement envelope of type UPDATE_BLOCKID. The column array is
 * stored as passed and returned by getColumns without a copy.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.api.proto.TableAwareInfoProto;
import com.lorbenex.polars.api.proto.UpdateBlockIdStatementInfoProto;
import com.lorbenex.polars.model.DMLStatement;

public class UpdateBlockIdStatement extends DMLStatement {
    protected final long blockId;
    protected final String[] columns;

    public UpdateBlockIdStatement(String tableSpace, String schemaName, String table, String[] columns, long blockId) {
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

    @Override
    public byte[] serialize() {
        // Adds column names in array order; a null columns array fails with a NullPointerException
        // in the loop. The table space, schema and table go into a TableAwareInfoProto, and the
        // inner message's bytes become the envelope payload.
        UpdateBlockIdStatementInfoProto.Builder update = UpdateBlockIdStatementInfoProto.newBuilder().setBlockId(blockId);
        for (String s : columns) {
            update.addColNames(s);
        }
        update.setTableAware(TableAwareInfoProto.newBuilder().setTableSpace(tableSpace).setSchema(getSchemaName()).setTable(table).build());
        StatementProto.Builder builder = StatementProto.newBuilder().setType(StatementTypeProto.UPDATE_BLOCKID).setStatement(update.build().toByteString());
        return builder.build().toByteArray();
    }
}
