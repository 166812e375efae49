/*
 * Request for information about one table, identified by tablespace, schema and name. It accepts
 * any context and serializes to a StatementProto of type GET_TABLE_INFO.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.api.proto.TableAwareInfoProto;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.TableAwareStatement;

public class GetTableInfoStatement extends TableAwareStatement {

    public GetTableInfoStatement(String tableSpace, String schemaName, String table) {
        super(tableSpace, schemaName, table);
    }

    @Override
    public void validateContext(StatementContext context) throws StatementExecutionException {

    }

    /**
     * Unlike the block-id statements here, the payload is the bare TableAwareInfoProto with no
     * wrapper message around it.
     */
    @Override
    public byte[] serialize() {
        return StatementProto.newBuilder()
                .setType(StatementTypeProto.GET_TABLE_INFO)
                .setStatement(TableAwareInfoProto.newBuilder()
                        .setTableSpace(tableSpace)
                        .setSchema(getSchemaName())
                        .setTable(table)
                        .build().toByteString())
                .build().toByteArray();
    }
}
