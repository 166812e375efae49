/*
 * Query plan node visitor base that sends each of the nine node kinds it handles to one abstract
 * handler and returns that handler's result. A subclass implements the handler as its fallback and
 * overrides only the visit methods for the node kinds it treats specially.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;

public abstract class DefaultHandleQueryNodeVisitor<T> implements QueryNodeVisitor<T> {

    @Override
    public T visit(QueryFilter node) {
        return defaultHandle(node);
    }
    @Override
    public T visit(QueryProject node) {
        return defaultHandle(node);
    }
    @Override
    public T visit(QueryGroup node) {
        return defaultHandle(node);
    }
    @Override
    public T visit(QuerySort node) {
        return defaultHandle(node);
    }
    @Override
    public T visit(QueryLimit node) {
        return defaultHandle(node);
    }
    @Override
    public T visit(QueryTable node) {
        return defaultHandle(node);
    }
    @Override
    public T visit(QueryJoin node) {
        return defaultHandle(node);
    }
    @Override
    public T visit(QueryUnion node) {
        return defaultHandle(node);
    }
    @Override
    public T visit(QueryCTE node) {
        return defaultHandle(node);
    }

    /**
     * Receives the node typed only as the general node interface; the shared fallback result is
     * whatever this returns for any kind that is not overridden.
     */
    public abstract T defaultHandle(QueryNode node);
}
