/*
 * Holds the text of an explain plan for one transaction. serialize emits it as a
 * StatementResultProto of type EXPLAIN_RESULT whose payload is the plan's UTF-8 bytes. NANResult
 * builds a placeholder plan named "time out" for when no real cost is available.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.StatementResultTypeProto;
import com.lorbenex.polars.block.planner.cost.PlanNodeCostValue;
import com.lorbenex.polars.protobuf.ByteString;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

public class ExplainResult extends StatementResult {

    private final String explainPlan;

    public ExplainResult(long transactionId, String explainPlan) {
        super(transactionId);
        this.explainPlan = explainPlan;
    }

    public String getExplainPlan() {
        return explainPlan;
    }

    @Override
    public byte[] serialize() {
        StatementResultProto.Builder builder = StatementResultProto.newBuilder();
        builder.setType(StatementResultTypeProto.EXPLAIN_RESULT);
        builder.setTransactionId(transactionId);
        // The payload is the plain UTF-8 bytes of the plan string, not a nested message, so a
        // reader decodes it as text.
        builder.setStatementResult(ByteString.copyFrom(explainPlan, StandardCharsets.UTF_8));
        return builder.build().toByteArray();
    }

    /**
     * Serializes a cost value with NaN cpu and memory and -1 rows to JSON through Jackson. Any
     * JsonProcessingException is rethrown as a RuntimeException, so callers need no checked catch.
     */
    public static ExplainResult NANResult(long transactionId) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            String explainPlan = mapper.writeValueAsString(PlanNodeCostValue.create()
                    .name("time out")
                    .cpu(Double.NaN)
                    .memory(Double.NaN)
                    .rows(-1));
            return new ExplainResult(transactionId, explainPlan);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }
}
