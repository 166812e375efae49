/*
 * Turns one planned stage into a running operator chain. create builds a factory context from the
 * stage context and the original plan node, and lets CustomOperatorWrapperManager wrap the
 * factory. It calls beforeCreate before create. The result may then be decorated with a metric
 * operator and with a managed-closeable operator.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.operator.MetricOperator;
import com.lorbenex.polars.block.operator.base.ManageOperator;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.wrapper.CustomOperatorWrapperManager;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行单元
 *
 */
public class ExecutionStage {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionStage.class);

    private final Stage stage;
    private final OperatorFactory operatorFactory;
    private final PlanNode original;

    public ExecutionStage(Stage stage, OperatorFactory operatorFactory, PlanNode original) {
        this.stage = stage;
        this.operatorFactory = operatorFactory;
        this.original = original;
    }

    public Stage getStage() {
        return stage;
    }

    public int getStageIndex() {
        return stage.index;
    }

    public OperatorFactory getOperatorFactory() {
        return operatorFactory;
    }

    /**
     * Each call builds a fresh context, so operators from separate calls share no factory-context
     * state; the operator parameters are copied into an immutable map.
     */
    public BlockIterator<Context> create(ExecutionStageContext stageContext) {
        SimpleOperatorFactoryContext context = new SimpleOperatorFactoryContext(stageContext.getDBManager(), original,
                stageContext.getTxn(), ImmutableMap.copyOf(stageContext.getOperatorParameters()));
        OperatorFactory wrapped = CustomOperatorWrapperManager.wrap(operatorFactory, context);
        // beforeCreate runs on the wrapped factory against the same context that create then
        // receives, so whatever it records on the context is visible during create.
        wrapped.beforeCreate(context);
        BlockIterator<Context> source;
        // When metrics are on, the created operator is wrapped in a MetricOperator tagged with the
        // context id and plan depth.
        if (context.isMetric()) {
            source = new MetricOperator(wrapped.create(context), Optional.empty(), context.getId(), context.getDepth().getDepth());
        } else {
            source = wrapped.create(context);
        }
        return wrapCloseable(source, context);
    }

    /**
     * Applied last, so a managed closeable, when present, wraps the metric operator as well.
     */
    private BlockIterator<Context> wrapCloseable(BlockIterator<Context> source, OperatorFactoryContext context) {
        if (context.getManagedCloseable().isPresent()) {
            return new ManageOperator(source, context.getManagedCloseable().get());
        } else {
            return source;
        }
    }


}
