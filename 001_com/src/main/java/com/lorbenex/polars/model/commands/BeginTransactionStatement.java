/*
 * Opens a transaction on a tablespace. serialize puts the tablespace name into a
 * BeginStatementInfoProto and wraps it in a StatementProto tagged BEGIN.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.BeginStatementInfoProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.model.Statement;

public class BeginTransactionStatement extends Statement {
    public BeginTransactionStatement(String tableSpace) {
        super(tableSpace);
    }

    @Override
    public byte[] serialize() {
        return StatementProto.newBuilder()
                .setType(StatementTypeProto.BEGIN)
                .setStatement(BeginStatementInfoProto.newBuilder()
                        .setTableSpace(tableSpace).build().toByteString())
                .build().toByteArray();
    }
}
