/*
 * Turns a BICriteria and a ServiceResource into a PageContext by filling one shared
 * PageContextBuilder step by step. Each adapt method reads one part of the criteria, stores its
 * result in the builder and returns the adapter so calls can chain. create then builds the context
 * from whatever the builder holds at that moment. Parts whose criteria are empty leave their
 * builder field null, and subclasses add the dimension scope and page limit steps.
 */
package com.solberix.booster.context.impl;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.booster.context.BoosterConditionConverter;
import com.solberix.booster.context.PageContext;
import com.solberix.booster.context.PageContextAdapter;
import com.solberix.booster.context.TargetCalculatorImpl;
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.api.Cost;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.filter.FilterFactory;
import com.solberix.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractPageContextAdapter implements PageContextAdapter {
    protected BICriteria biCriteria;
    protected ServiceResource serviceResource;
    /**
     * Each adapt method here writes its own builder field, so their relative order does not change
     * the result, but create must come after all of them.
     */
    protected PageContextBuilder builder;

    public AbstractPageContextAdapter(BICriteria biCriteria, ServiceResource serviceResource) {
        this.biCriteria = biCriteria;
        this.serviceResource = serviceResource;
        this.builder = new PageContextBuilder();
    }

    @Override
    public PageContextAdapter adaptDimension() {
        // With no dimensions, the dimension container stays null in the built context.
        if (!EmptyUtils.isEmpty(biCriteria.getBIDimensions())) {
            this.builder.setDimensionContainer(new ListDimensionContainer(biCriteria.getBIDimensions(), serviceResource));
        }
        return this;
    }

    @Override
    public PageContextAdapter adaptTarget(SpiderExecContext spiderExecContext) {
        if (!EmptyUtils.isEmpty(biCriteria.getBITargets())) {
            TargetContainerImpl container = new TargetContainerImpl(spiderExecContext);
            // Only BIBasicTarget entries are kept, in criteria order, so container index i is the
            // i-th basic target. If none are basic, the container is still set, with size zero.
            List<BITarget> biBasicTargets = biCriteria.getBITargets().stream().filter(biTarget -> biTarget instanceof BIBasicTarget).collect(Collectors.toList());
            for (BITarget basicTarget : biBasicTargets) {
                BIBasicTarget biBasicTarget = (BIBasicTarget) basicTarget;
                // The projection must be an AggregateBasicFunctionProjection, or this cast throws
                // ClassCastException.
                AggregateBasicFunctionProjection projection = (AggregateBasicFunctionProjection) biBasicTarget.getProjection();
                container.add(new TargetCalculatorImpl()
                        .setService(serviceResource.readOrGet(projection))
                        .setProjection(projection)
                        .setFilterGVI(FilterFactory.hungryFilterWithoutMark(getAggFilters(projection), serviceResource, spiderExecContext)));

            }
            this.builder.setTargetContainer(container);
        }
        return this;

    }

    /**
     * Yields the projection's own condition as a one-element list, or an empty list when it has
     * none, so each target filter uses only that condition.
     */
    private List<Condition> getAggFilters(AggregateBasicFunctionProjection projection) {
        if (projection.getCondition() == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(projection.getCondition());
    }

    @Override
    public PageContextAdapter adaptFilter(TaskContext taskContext) {
        // Joins the base criteria conditions, if any, with the converted BI conditions, and builds
        // a single page filter index from all of them.
        List<Condition> conditions = new ArrayList<>();
        if (!EmptyUtils.isEmpty(biCriteria.getBaseCriteria().getConditions())) {
            conditions.addAll(biCriteria.getBaseCriteria().getConditions());
        }
        List<Condition> simpleBIConditions = BoosterConditionConverter.convert(biCriteria.getBIConditions());
        conditions.addAll(simpleBIConditions);
        this.builder.setFilterGVI(FilterFactory.hungryFilter(conditions, serviceResource, taskContext));
        return this;
    }

    @Override
    public PageContextAdapter adaptExpander() {
        this.builder.setExpander(biCriteria.getYExpander());
        return this;
    }

    @Override
    public PageContextAdapter adaptTaskContext(TaskContext taskContext) {
        this.builder.setTaskContext(taskContext);
        return this;
    }

    @Override
    public PageContextAdapter adaptCost(Cost cost) {
        this.builder.setCost(cost);
        return this;
    }

    @Override
    public PageContext create() {
        return builder.build();
    }
}
