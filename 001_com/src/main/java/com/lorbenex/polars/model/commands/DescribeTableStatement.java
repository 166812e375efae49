/*
 * Describe request for one snap table, optionally limited to named columns and optionally
 * extended. It serializes to a StatementProto of type DESCRIBE_TABLE that embeds the table's own
 * serialized bytes, the column names in list order and the extended flag.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.DescribeTableStatementProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;

public class DescribeTableStatement extends Statement {

    private final SnapTable table;

    private final boolean extended;

    private final ImmutableList<String> colNames;

    public DescribeTableStatement(SnapTable table, List<String> colNames, boolean extended) {
        super(table.tablespace);
        this.table = table;
        this.extended = extended;
        // Copying into an ImmutableList freezes the column list, so later changes to the caller's
        // list do not reach this statement.
        this.colNames = ImmutableList.copyOf(colNames);
    }

    public SnapTable getTable() {
        return table;
    }

    public boolean isExtended() {
        return extended;
    }

    public List<String> getColNames() {
        return colNames;
    }

    /**
     * Builds the inner DescribeTableStatementProto first, then stores its bytes in the outer
     * envelope next to the type tag. An empty column list yields a payload with no colNames
     * entries.
     */
    @Override
    public byte[] serialize() {
        StatementProto.Builder stBuilder = StatementProto.newBuilder();
        stBuilder.setType(StatementTypeProto.DESCRIBE_TABLE);
        DescribeTableStatementProto.Builder describeBuilder = DescribeTableStatementProto.newBuilder();
        describeBuilder.setTable(ByteString.copyFrom(table.serialize()));
        Iterator iterator = colNames.iterator();
        while (iterator.hasNext()) {
            String colName = (String) iterator.next();
            describeBuilder.addColNames(colName);
        }
        describeBuilder.setExtended(extended);
        stBuilder.setStatement(describeBuilder.build().toByteString());
        return stBuilder.build().toByteArray();
    }
}
