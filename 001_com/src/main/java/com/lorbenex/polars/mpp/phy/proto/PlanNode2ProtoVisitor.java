package com.lorbenex.polars.mpp.phy.proto;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Objects;

/**
 * Converts a plan read in one transaction into the PidPlanNodeProto of the engine, as the engine's
 * own converter does, with no operator parameters. Data sources that are neither table scans nor
 * common table expressions are numbered in a map of this visitor.
 */
public class PlanNode2ProtoVisitor
        extends com.lorbenex.polars.transform.proto.PlanNode2ProtoVisitor
{
    /**
     * The transaction the plan's tables were read in.
     */
    private final Transaction txn;

    public PlanNode2ProtoVisitor(Transaction txn)
    {
        super(new HashMap<>(), ImmutableMap.of());
        this.txn = Objects.requireNonNull(txn, "txn is null");
    }
}
