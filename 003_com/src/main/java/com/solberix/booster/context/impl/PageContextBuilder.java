/*
 * Collects the eight parts of a page context through chained setters and, on build, hands them as
 * they stand to a new PageContextImpl. Neither the setters nor build check anything, so any part
 * that was never set reaches the context as null. The builder stays mutable: building again after
 * more setter calls gives a second context with the newer values, while the first context keeps
 * its own.
 */
package com.solberix.booster.context.impl;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.DimensionContainer;
import com.solberix.booster.context.DimensionScope;
import com.solberix.booster.context.PageContext;
import com.solberix.booster.context.PageLimit;
import com.solberix.booster.context.TargetContainer;
import com.solberix.spider.api.Cost;
import com.solberix.spider.api.TaskContext;

public class PageContextBuilder {
    private DimensionContainer dimensionContainer;
    private TargetContainer targetContainer;
    private DimensionScope dimensionScope;
    private PageLimit pageLimit;
    private Expander expander;
    private GroupValueIndex filterGVI;
    private TaskContext taskContext;
    private Cost cost;

    public PageContextBuilder setDimensionContainer(DimensionContainer dimensionContainer) {
        this.dimensionContainer = dimensionContainer;
        return this;
    }

    public PageContextBuilder setTargetContainer(TargetContainer targetContainer) {
        this.targetContainer = targetContainer;
        return this;
    }

    public PageContextBuilder setDimensionScope(DimensionScope dimensionScope) {
        this.dimensionScope = dimensionScope;
        return this;
    }

    public PageContextBuilder setPageLimit(PageLimit pageLimit) {
        this.pageLimit = pageLimit;
        return this;
    }

    public PageContextBuilder setExpander(Expander expander) {
        this.expander = expander;
        return this;
    }

    public PageContextBuilder setFilterGVI(GroupValueIndex filterGVI) {
        this.filterGVI = filterGVI;
        return this;
    }

    public PageContextBuilder setTaskContext(TaskContext taskContext) {
        this.taskContext = taskContext;
        return this;
    }

    public PageContextBuilder setCost(Cost cost) {
        this.cost = cost;
        return this;
    }

    /**
     * Each call creates a new context without clearing the builder's fields, and the arguments
     * follow the constructor's parameter order.
     */
    public PageContext build() {
        return new PageContextImpl(this.dimensionContainer,
                this.targetContainer,
                this.dimensionScope,
                this.pageLimit,
                this.expander,
                this.filterGVI,
                this.taskContext,
                this.cost);
    }
}
