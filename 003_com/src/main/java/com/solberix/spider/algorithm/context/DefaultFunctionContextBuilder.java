/*
 * A fluent builder that collects the parts of a DefaultFunctionContext. Each with-method stores
 * one value and returns the same builder, and build hands all the stored values to the
 * constructor. Reference fields that are never set stay null, while multiThreading defaults to
 * true.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.spider.api.Cost;
import com.solberix.spider.api.TaskContext;

public final class DefaultFunctionContextBuilder {
    private Select select;
    private Where where;
    private Group group;
    private Order order;
    private Limit limit;
    private Restrictions restrictions;
    /**
     * Defaults to true, so a context is multi-threaded unless withMultiThreading(false) is called.
     */
    private boolean multiThreading = true;
    private TaskContext taskContext;
    private Cost cost;

    public DefaultFunctionContextBuilder withSelect(Select select) {
        this.select = select;
        return this;
    }

    public DefaultFunctionContextBuilder withWhere(Where where) {
        this.where = where;
        return this;
    }

    public DefaultFunctionContextBuilder withGroup(Group group) {
        this.group = group;
        return this;
    }

    public DefaultFunctionContextBuilder withOrder(Order order) {
        this.order = order;
        return this;
    }

    public DefaultFunctionContextBuilder withLimit(Limit limit) {
        this.limit = limit;
        return this;
    }

    public DefaultFunctionContextBuilder withRestriction(Restrictions restrictions) {
        this.restrictions = restrictions;
        return this;
    }

    public DefaultFunctionContextBuilder withMultiThreading(boolean multiThreading) {
        this.multiThreading = multiThreading;
        return this;
    }

    /**
     * The stored TaskContext gives the built context its id, its interruption flag and its close
     * behaviour.
     */
    public DefaultFunctionContextBuilder withJobContext(TaskContext taskContext) {
        this.taskContext = taskContext;
        return this;
    }

    public DefaultFunctionContextBuilder withCost(Cost cost) {
        this.cost = cost;
        return this;
    }

    /**
     * No copying or validation happens here. Calling build twice gives two contexts that share the
     * same part objects, and any part left unset is passed on as null.
     */
    public DefaultFunctionContext build() {
        return new DefaultFunctionContext(select, where, group, order, limit, restrictions, multiThreading, taskContext, cost);
    }
}
