/*
 * Base for strategies that turn a TableScanProto into a plan node. Subclasses receive the
 * DBManagerService and the TransactionProto fixed at construction, and they implement apply to add
 * the scan to the given PlanNodeBuilder.
 */
package com.lorbenex.polars.data.consumer;

import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.db.client.DBManagerService;

public abstract class TableScanConsumer {
    protected final DBManagerService manager;
    protected final TransactionProto transaction;

    protected TableScanConsumer(DBManagerService manager, TransactionProto transaction) {
        this.manager = manager;
        this.transaction = transaction;
    }

    /**
     * 处理 TableScanProto
     * @param tableScanProto
     * @param builder
     */
    public abstract void apply(TableScanProto tableScanProto, PlanNodeBuilder builder);
}
