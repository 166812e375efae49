/*
 * Query plan node visitor that answers false for each of the nine node kinds it handles, without
 * looking at the node. A subclass can override only the node kinds it needs to accept and inherit
 * false for every other kind.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;

public class DefaultFalseQueryNodeVisitor implements QueryNodeVisitor<Boolean> {
    @Override
    public Boolean visit(QueryFilter node) {
        return false;
    }

    @Override
    public Boolean visit(QueryProject node) {
        return false;
    }

    @Override
    public Boolean visit(QueryGroup node) {
        return false;
    }

    @Override
    public Boolean visit(QuerySort node) {
        return false;
    }

    @Override
    public Boolean visit(QueryLimit node) {
        return false;
    }

    @Override
    public Boolean visit(QueryTable node) {
        return false;
    }

    @Override
    public Boolean visit(QueryJoin node) {
        return false;
    }

    @Override
    public Boolean visit(QueryUnion node) {
        return false;
    }

    /**
     * The CTE node, like every other node kind here, answers false, and its children are never
     * visited.
     */
    @Override
    public Boolean visit(QueryCTE node) {
        return false;
    }
}
