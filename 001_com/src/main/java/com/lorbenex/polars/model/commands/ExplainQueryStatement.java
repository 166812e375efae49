/*
 * Request to explain a query plan within a tablespace. It holds the root plan node and serializes
 * to a StatementProto of type EXPLAIN_QUERY.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.api.proto.ExplainQueryStatementProto;
import com.lorbenex.polars.api.proto.StatementProto;
import com.lorbenex.polars.api.proto.StatementTypeProto;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.protobuf.ByteString;

public class ExplainQueryStatement extends Statement {

    private final PlanNode root;

    public ExplainQueryStatement(String tableSpace, PlanNode root) {
        super(tableSpace);
        this.root = root;
    }

    public PlanNode getRoot() {
        return root;
    }

    /**
     * The payload holds the tablespace and the bytes returned by root.encode(). It is nested as
     * bytes inside the outer envelope next to the type tag.
     */
    @Override
    public byte[] serialize() {
        StatementProto.Builder rtBuilder = StatementProto.newBuilder();
        rtBuilder.setType(StatementTypeProto.EXPLAIN_QUERY)
                .setStatement(ExplainQueryStatementProto.newBuilder()
                        .setTablespace(tableSpace)
                        .setNode(ByteString.copyFrom(root.encode()))
                        .build()
                        .toByteString());
        return rtBuilder.build().toByteArray();
    }
}
