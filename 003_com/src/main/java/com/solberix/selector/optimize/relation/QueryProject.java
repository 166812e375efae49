/*
 * Plan node that computes a list of projections over one input.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

public class QueryProject extends SingleInput {
    private List<Projection> projections;

    /**
     * The projections list is stored as passed, without a copy.
     */
    public QueryProject(QueryNode input, List<Projection> projections) {
        super(input);
        this.projections = projections;
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public List<Projection> getProjections() {
        return projections;
    }

    /**
     * Hash and equality combine the projections with the child node, so the same projections over
     * different inputs are not equal.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(projections, getInputs());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryProject)) {
            return false;
        }
        QueryProject that = (QueryProject) obj;
        return AssistUtils.equals(this.projections, that.projections) &&
                AssistUtils.equals(getInputs(), that.getInputs());
    }
}
