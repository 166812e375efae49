/*
 * Base visitor whose every visit method returns null, for all nine node kinds, so a subclass can
 * override only the node kinds it handles and get null for the rest.
 */
package com.solberix.selector.optimize.relation.visitor;

import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;

/**
 * T is unconstrained, so null is the only value these defaults can return for any T; code that
 * gets a result from an unhandled node kind receives null and must check for it before using it.
 */
public class NullQueryNodeVisitor<T> implements QueryNodeVisitor<T> {

    @Override
    public T visit(QueryFilter node) {
        return null;
    }

    @Override
    public T visit(QueryProject node) {
        return null;
    }

    @Override
    public T visit(QueryGroup node) {
        return null;
    }

    @Override
    public T visit(QuerySort node) {
        return null;
    }

    @Override
    public T visit(QueryLimit node) {
        return null;
    }

    @Override
    public T visit(QueryTable node) {
        return null;
    }

    @Override
    public T visit(QueryJoin node) {
        return null;
    }

    @Override
    public T visit(QueryUnion node) {
        return null;
    }

    @Override
    public T visit(QueryCTE node) {
        return null;
    }
}
