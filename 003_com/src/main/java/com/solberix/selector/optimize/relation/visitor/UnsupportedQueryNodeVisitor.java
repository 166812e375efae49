/*
 * Base visitor that throws UnsupportedOperationException from every visit method, so a subclass
 * overrides only the node kinds it handles and any other node kind fails at once instead of
 * quietly producing a value.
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
 * NullQueryNodeVisitor returns null for an unhandled node; this base throws an exception with no
 * message instead, so the stack trace is the only clue to which node kind reached it.
 */
public class UnsupportedQueryNodeVisitor<T> implements QueryNodeVisitor<T> {
    @Override
    public T visit(QueryFilter node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(QueryProject node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(QueryGroup node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(QuerySort node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(QueryLimit node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(QueryTable node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(QueryJoin node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(QueryUnion node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T visit(QueryCTE node) {
        throw new UnsupportedOperationException();
    }
}
