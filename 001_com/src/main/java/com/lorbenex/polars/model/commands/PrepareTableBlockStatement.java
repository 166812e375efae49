/*
 * Describes a request to prepare a block of a table for a given set of target columns, destination
 * type and data version mode. serialize() turns it into a StatementProto tagged
 * PREPARE_TABLE_BLOCK. The payload of that StatementProto is the bytes of a
 * PrepareTableBlockStatementInfoProto. That inner message nests the table identity and one
 * ColumnDetailProto per target column.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.ColumnDetailProto;
import com.lorbenex.polars.api.proto.PrepareTableBlockStatementInfoProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.api.proto.TableAwareInfoProto;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.model.DMLStatement;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;

public class PrepareTableBlockStatement extends DMLStatement {
    /**
     * Column order matters: each column is written at its own array index in the proto column
     * list.
     */
    private final Column[] targetColumn;
    private final Destination.Type type;
    private final TransactionTableStatus.DataVersionMode mode;

    public PrepareTableBlockStatement(String tableSpace, String schemaName, String tableName, Column[] targetColumn, Destination.Type type, TransactionTableStatus.DataVersionMode mode) {
        super(tableSpace, schemaName, tableName);
        this.targetColumn = targetColumn;
        this.type = type;
        this.mode = mode;
    }

    public Column[] getTargetColumn() {
        return targetColumn;
    }

    public Destination.Type getType() {
        return type;
    }

    public TransactionTableStatus.DataVersionMode getMode() {
        return mode;
    }

    @Override
    public byte[] serialize() {
        // tableSpace and table are inherited fields; the schema comes through getSchemaName().
        TableAwareInfoProto tableAware = TableAwareInfoProto.newBuilder()
                .setTableSpace(tableSpace)
                .setSchema(getSchemaName())
                .setTable(table)
                .build();
        PrepareTableBlockStatementInfoProto.Builder prepare = PrepareTableBlockStatementInfoProto.newBuilder()
                .setTableAware(tableAware)
                .setDestinationType(type.getValue())
                .setDataVersionMode(mode.value());

        // Builds columns in array order, so addColumns(i, ...) always inserts at the current end;
        // for columns [a, b], a lands at index 0 and b at index 1, and an empty array yields no
        // columns.
        for (int i = 0; i < targetColumn.length; i++) {
            // The column type goes through FieldTypeEncoding.encode into bytes, which are copied
            // into a ByteString; name and serialPosition are copied directly.
            ColumnDetailProto columnProto = ColumnDetailProto.newBuilder()
                    .setName(targetColumn[i].name)
                    .setType(ByteString.copyFrom(FieldTypeEncoding.encode(targetColumn[i].type)))
                    .setSerialPosition(targetColumn[i].serialPosition)
                    .build();
            prepare.addColumns(i, columnProto);
        }

        // The inner message is embedded as opaque bytes, so a receiver must read the type tag
        // before it knows how to parse the payload.
        return StatementProto.newBuilder()
                .setType(StatementTypeProto.PREPARE_TABLE_BLOCK)
                .setStatement(prepare.build().toByteString())
                .build()
                .toByteArray();
    }

}
