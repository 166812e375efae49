/*
 * Extends the primary context with what a factory needs while creating operators: the metric
 * switch and the tree depth used by createSources, a factory id, the original plan node, operator
 * parameters, named CTE producers and managed closeables.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.operator.CommonTableExpressionProducer;
import com.lorbenex.polars.block.operator.base.ManagedCloseable;
import com.lorbenex.polars.block.planner.plan.PlanNode;

import java.io.Closeable;
import java.util.Map;
import java.util.Optional;

public interface OperatorFactoryContext extends PrimaryContext {

    /**
     * 是否有采集
     *
     * @return bool
     */
    boolean isMetric();

    /**
     * 遍历时的层级
     *
     * @return 当前 Factory 的层级
     */
    DepthNote getDepth();

    /**
     * Get the id for factory
     * @return factory id
     */
    int getId();

    Optional<PlanNode> getOriginalPlanNode();

    Map<String, String> getOperatorParameter();

    CommonTableExpressionProducer registerCTE(String name, CommonTableExpressionProducer producer);

    /**
     * Looks up a producer under the same name that registerCTE takes.
     */
    Optional<CommonTableExpressionProducer> getCTE(String name);

    void registerManagedCloseable(ManagedCloseable closeable);

    Optional<Closeable> getManagedCloseable();
}
