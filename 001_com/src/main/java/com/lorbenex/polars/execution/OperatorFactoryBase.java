/*
 * Provides the shared tree plumbing for operator factories: an array of sources, the optional
 * query node, and a back-link to the downstream factory. Whenever sources are set, each source is
 * pointed at this factory as its downstream. createSources builds the child operators, wrapping
 * them with metrics when the context asks for it and tracking depth as it goes.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.operator.MetricOperatorFactory;
import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryNodeWithPlanNode;
import com.lorbenex.polars.execution.wrapper.FactoryWrapper;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OperatorFactoryBase implements OperatorFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperatorFactoryBase.class);

    /**
     * Never null after construction, because a null array becomes an empty one.
     */
    protected OperatorFactory[] sources;
    protected QueryNode queryNode;

    protected OperatorFactory downstream;

    public OperatorFactoryBase(QueryNode queryNode, OperatorFactory[] sources) {
        setSources(sources);
        this.queryNode = queryNode;
    }


    @Override
    public Optional<OperatorFactory> getDownstream() {
        return Optional.ofNullable(this.downstream);
    }

    @Override
    public void setDownstream(OperatorFactory downstream) {
        this.downstream = downstream;
    }

    @Override
    public Optional<QueryNode> getQueryNode() {
        return Optional.ofNullable(queryNode);
    }


    /**
     * Hands out an immutable list; changes to the tree go through replaceSource or replaceSources,
     * which also set the downstream links.
     */
    @Override
    public ImmutableList<OperatorFactory> getSources() {
        return ImmutableList.copyOf(sources);
    }

    /**
     * Each element of a non-null array must itself be non-null, since every one gets
     * setDownstream(this).
     */
    private void setSources(OperatorFactory[] sources) {
        if (sources == null) {
            this.sources = new OperatorFactory[0];
        } else {
            this.sources = sources;
            for (OperatorFactory s : sources) {
                s.setDownstream(this);
            }
        }
    }

    @Override
    public void beforeCreate(OperatorFactoryContext operatorFactoryContext) {
        // Passes the call to each source, so subclasses that keep this default reach the whole
        // subtree.
        Arrays.stream(sources).forEach(s -> s.beforeCreate(operatorFactoryContext));
    }

    @Override
    public void reset(OperatorFactoryContext operatorFactoryContext) {

    }

    @Override
    public void replaceSources(OperatorFactory... origin) {
        setSources(origin);
    }

    /**
     * Matches by identity and replaces every occurrence on a copy, then resets the sources so the
     * new target points back here. Example: sources [A, B, A] with replaceSource(A, C) become [C,
     * B, C]; a source that is absent leaves the array unchanged.
     */
    @Override
    public void replaceSource(OperatorFactory source, OperatorFactory target) {
        OperatorFactory[] temp = Arrays.copyOf(this.sources, this.sources.length);
        for (int i = 0; i < temp.length; ++i) {
            if (temp[i] == source) {
                temp[i] = target;
            }
        }
        this.setSources(temp);
    }

    public BlockIterator<Context>[] createSources(OperatorFactoryContext operatorFactoryContext) {
        DepthNote depth = operatorFactoryContext.getDepth();
        depth.dive();
        try {
            BlockIterator<Context>[] result;
            if (operatorFactoryContext.isMetric()) {
                result = Arrays.stream(sources).map(f -> {
                    if (f.getClass().isAnnotationPresent(FactoryWrapper.class)) {
                        return f.create(operatorFactoryContext);
                    } else {
                        Optional<PlanNodeId> planNodeId = Optional.empty();
                        if (f.getQueryNode().isPresent()) {
                            QueryNode queryNode = f.getQueryNode().get();
                            if (queryNode instanceof QueryNodeWithPlanNode) {
                                planNodeId = Optional.of(((QueryNodeWithPlanNode) queryNode).getPlanNode().getId());
                            }
                        }
                        return MetricOperatorFactory.create(f.create(operatorFactoryContext),
                                planNodeId,
                                operatorFactoryContext.getId(),
                                depth.getDepth());
                    }
                }).toArray(BlockIterator[]::new);
            } else {
                result = Arrays.stream(sources).map(f -> f.create(operatorFactoryContext)).toArray(BlockIterator[]::new);
            }
            return result;
        } finally {
            depth.up();
        }
    }


}
