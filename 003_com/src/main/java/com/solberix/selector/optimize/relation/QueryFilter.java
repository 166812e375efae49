/*
 * Plan node that applies a list of conditions to one input; equality and hashing combine those
 * conditions with the child node.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 过滤查询非分析
 */
public class QueryFilter extends SingleInput {

    /**
     * Stored as passed, without a copy, so a change to the caller's list also changes this node.
     */
    private List<Condition> filter;

    public QueryFilter(QueryNode input, List<Condition> filter) {
        super(input);
        this.filter = filter;
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public List<Condition> getFilter() {
        return filter;
    }


    @Override
    public int hashCode() {
        return AssistUtils.hashCode(filter, getInputs());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryFilter)) {
            return false;
        }

        // Two filters are equal only when both their condition lists and their inputs match.
        QueryFilter that = (QueryFilter) obj;
        return AssistUtils.equals(filter, that.filter) && AssistUtils.equals(getInputs(), that.getInputs());
    }
}
