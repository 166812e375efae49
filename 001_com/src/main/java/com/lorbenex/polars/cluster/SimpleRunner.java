/*
 * Runs a plan node locally without a database manager. It plans the node into a QueryNode,
 * executes it with a QUERY-type physical context, and builds the block iterator from an operator
 * factory context holding per-run state. A request for a database manager from the planning
 * context, the physical context or the factory context throws UnsupportedOperationException.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.block.operator.CommonTableExpressionProducer;
import com.lorbenex.polars.block.operator.base.ManagedCloseable;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryPlanContext;
import com.lorbenex.polars.core.phys.QueryPlanner;
import com.lorbenex.polars.execution.DepthNote;
import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 单机运行器
 */
public class SimpleRunner {
    private final PlanNode planNode;

    private final QueryPlanner planner;

    public SimpleRunner(PlanNode planNode) {
        this.planNode = planNode;
        this.planner = new QueryPlanner();
    }

    /**
     * Each call plans the stored node again and creates a new factory context, so CTE
     * registrations from one run do not carry into the next.
     */
    public BlockIterator<Context> run() {
        QueryNode queryNode = planner.plan(planNode, (QueryPlanContext) () -> {
            throw new UnsupportedOperationException("Simple runner can't support get db manager");
        });
        PhysContext physContext = new PhysContext() {
            @Override
            public ExecType getType() {
                return ExecType.QUERY;
            }

            @Override
            public DBManagerService getDBManager() {
                throw new UnsupportedOperationException("Simple runner can't support get db manager");
            }
        };
        return queryNode.exec(physContext)
                .create(new EmptyOperatorFactoryContext());
    }

    /**
     * Factory context for local runs: metrics off, id 0, no original plan node, a fresh empty
     * parameter map on each call, and a name-keyed CTE registry.
     */
    private class EmptyOperatorFactoryContext implements OperatorFactoryContext {

        private final DepthNote depthNote = new DepthNote();
        private final Map<String, CommonTableExpressionProducer> cteMap = new HashMap<>();

        @Override
        public boolean isMetric() {
            return false;
        }

        @Override
        public DepthNote getDepth() {
            return depthNote;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public Optional<PlanNode> getOriginalPlanNode() {
            return Optional.empty();
        }

        @Override
        public Map<String, String> getOperatorParameter() {
            return new HashMap<>();
        }

        @Override
        public CommonTableExpressionProducer registerCTE(String name, CommonTableExpressionProducer operator) {
            // putIfAbsent makes a repeated name fail rather than replace the earlier producer; on
            // success the previous value is null, and that null is what gets returned.
            CommonTableExpressionProducer commonTableExpressionProducer = cteMap.putIfAbsent(name, operator);
            if (commonTableExpressionProducer != null) {
                throw new IllegalArgumentException("Common table expression is existed, " + name);
            }
            return commonTableExpressionProducer;
        }

        @Override
        public Optional<CommonTableExpressionProducer> getCTE(String name) {
            return Optional.ofNullable(cteMap.get(name));
        }

        @Override
        public void registerManagedCloseable(ManagedCloseable item) {
            // Sets the item's mode to false and keeps no reference to it, which is why
            // getManagedCloseable has nothing to return.
            item.mode(false);
        }

        @Override
        public Optional<Closeable> getManagedCloseable() {
            return Optional.empty();
        }

        @Override
        public DBManagerService getDBManager() {
            throw new UnsupportedOperationException("Simple runner can't support get db manager");
        }

    }
}
