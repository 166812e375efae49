/*
 * Carries per-plan services and state that operator factories share while building operators: the
 * database manager, transaction, original plan node, parameters and a depth note. It hands out
 * ids, keeps named common table expression producers so they can be looked up by name, and
 * collects closeable items into one closer that is exposed only once something has been
 * registered.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.operator.CommonTableExpressionProducer;
import com.lorbenex.polars.block.operator.base.ManagedCloseable;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleOperatorFactoryContext implements OperatorFactoryContext {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleOperatorFactoryContext.class);
    private final DBManagerService manager;
    private final DepthNote note;
    private final AtomicInteger count = new AtomicInteger(0);
    private final PlanNode original;
    private final Transaction txn;
    private final ImmutableMap<String, String> operatorParameters;
    private final Map<String, CommonTableExpressionProducer> cteMap = new HashMap<>();
    private boolean withManagedCloser = false;
    private final Closer managedCloser = Closer.create();

    public SimpleOperatorFactoryContext(DBManagerService manager, PlanNode original, Transaction txn, ImmutableMap<String, String> operatorParameters) {
        this.manager = manager;
        this.note = new DepthNote();
        this.original = original;
        this.txn = txn;
        this.operatorParameters = operatorParameters;
    }

    @Override
    public boolean isMetric() {
        return true;
    }

    @Override
    public int getId() {
        // Ids are handed out as 0, 1, 2 and so on, and each call consumes one even when called
        // concurrently.
        return count.getAndIncrement();
    }

    @Override
    public Transaction getTxn() {
        return txn;
    }

    @Override
    public Optional<PlanNode> getOriginalPlanNode() {
        return Optional.ofNullable(original);
    }

    @Override
    public DepthNote getDepth() {
        return note;
    }

    @Override
    public Map<String, String> getOperatorParameter() {
        return this.operatorParameters;
    }

    @Override
    public DBManagerService getDBManager() {
        return manager;
    }

    @Override
    public CommonTableExpressionProducer registerCTE(String name, CommonTableExpressionProducer operator) {
        // A name can be registered only once; the map is a plain HashMap with no locking.
        if (cteMap.containsKey(name)) {
            throw new IllegalArgumentException("common table expression is existed, " + name);
        }
        cteMap.put(name, operator);
        return operator;
    }

    @Override
    public Optional<CommonTableExpressionProducer> getCTE(String name) {
        return Optional.ofNullable(cteMap.getOrDefault(name, null));
    }


    @Override
    public void registerManagedCloseable(ManagedCloseable item) {
        this.withManagedCloser = true;
        // Calls mode(true) on the item and registers its actualClose with the shared closer, so
        // the item is closed when that closer is closed.
        item.mode(true);
        this.managedCloser.register(item::actualClose);
    }

    @Override
    public Optional<Closeable> getManagedCloseable() {
        // Empty until the first registerManagedCloseable call, so callers can skip closing when
        // there is nothing to close.
        return this.withManagedCloser ? Optional.of(this.managedCloser) : Optional.empty();
    }
}
