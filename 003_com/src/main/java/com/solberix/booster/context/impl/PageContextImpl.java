/*
 * Final-field holder for one page computation's inputs. Dimensions, targets, dimension scope, page
 * limit, expander and filter index are returned exactly as given, while id, interruption checks
 * and close are forwarded to the stored TaskContext. Fields may be null when the builder never set
 * them: the getters pass null through, but the task-context methods need a non-null task context.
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
import com.solberix.utils.CloseUtils;

/**
 * {@link PageContext} 实现
 */
class PageContextImpl implements PageContext {

    private final DimensionContainer dimensionContainer;
    private final TargetContainer targetContainer;
    private final DimensionScope dimensionScopes;
    private final PageLimit pageLimit;
    private final Expander expander;
    private final GroupValueIndex filterGVI;
    private final TaskContext taskContext;
    private final Cost cost;

    PageContextImpl(DimensionContainer dimensionContainer,
                    TargetContainer targetContainer,
                    DimensionScope dimensionScopes,
                    PageLimit pageLimit,
                    Expander expander,
                    GroupValueIndex filterGVI,
                    TaskContext taskContext,
                    Cost cost) {
        // The constructor is package-private, so contexts are created inside this package, as
        // PageContextBuilder does.
        this.dimensionContainer = dimensionContainer;
        this.targetContainer = targetContainer;
        this.dimensionScopes = dimensionScopes;
        this.pageLimit = pageLimit;
        this.expander = expander;
        this.filterGVI = filterGVI;
        this.taskContext = taskContext;
        this.cost = cost;
    }

    @Override
    public DimensionContainer getDimensionContainer() {
        return dimensionContainer;
    }

    @Override
    public TargetContainer getTargetContainer() {
        return targetContainer;
    }

    @Override
    public DimensionScope getDimensionScope() {
        return dimensionScopes;
    }

    @Override
    public PageLimit getPageLimit() {
        return pageLimit;
    }

    @Override
    public Expander getExpander() {
        return this.expander;
    }

    @Override
    public GroupValueIndex getFilterGVI() {
        return filterGVI;
    }

    /**
     * Id and interruption state live in the task context, so every context sharing that
     * TaskContext reports the same id and sees the same interrupt mark.
     */
    @Override
    public long id() {
        return taskContext.id();
    }

    @Override
    public boolean isInterrupted() {
        return taskContext.isInterrupted();
    }

    @Override
    public void markedInterrupted() {
        taskContext.markedInterrupted();
    }

    @Override
    public Cost getCost() {
        return this.cost;
    }

    /**
     * Closes only the task context, through CloseUtils.closeSafety; the containers, filter index
     * and cost are not closed here.
     */
    @Override
    public void close() {
        CloseUtils.closeSafety(taskContext);
    }
}
