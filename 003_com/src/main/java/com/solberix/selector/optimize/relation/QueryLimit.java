/*
 * A plan node that keeps an offset and a limit over its one input. Visitors dispatch on it through
 * accept. equals and hashCode both use offset, limit and inputs, so two nodes built alike over
 * equal inputs match as map or set keys.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;

/**
 * Keeps at most limit rows of the input after skipping offset rows.
 */
public class QueryLimit extends SingleInput {

    /**
     * Set only in the constructor, as no setter exists, so a node's hash stays fixed once it is
     * built.
     */
    private int offset;
    private int limit;

    public QueryLimit(QueryNode input, int offset, int limit) {
        super(input);
        this.offset = offset;
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(offset, limit, getInputs());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryLimit)) {
            return false;
        }
        QueryLimit that = (QueryLimit) obj;
        return offset == that.offset && limit == that.limit && AssistUtils.equals(getInputs(), that.getInputs());
    }
}
