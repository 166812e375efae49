/*
 * Plan node for grouping one input, holding group keys, output projections and having conditions.
 * Both constructors store the lists as passed. The three-argument constructor sets having to an
 * empty list, so getHaving returns no null from that path.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class QueryGroup extends SingleInput {

    private List<Group> groups;
    private List<Projection> projections;
    private List<Condition> having;

    public QueryGroup(QueryNode input, List<Group> groups, List<Projection> projection) {
        super(input);
        this.groups = groups;
        this.projections = projection;
        // An empty list here lets callers iterate the having conditions with no null check.
        this.having = Collections.emptyList();
    }

    /**
     * Use this constructor when having conditions apply; a null list passed here is stored as is.
     */
    public QueryGroup(QueryNode input, List<Group> groups, List<Projection> projection, List<Condition> having) {
        super(input);
        this.groups = groups;
        this.projections = projection;
        this.having = having;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<Projection> getProjections() {
        return projections;
    }


    public List<Condition> getHaving() {
        return having;
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Hash and equality include groups, projections, having and the child, so a new part must be
     * added to both methods together.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.groups, this.projections, this.having, getInputs());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryGroup)) {
            return false;
        }
        QueryGroup that = (QueryGroup) obj;
        return AssistUtils.equals(this.groups, that.groups) && AssistUtils.equals(this.projections, that.projections)
                && AssistUtils.equals(this.having, that.having)
                && AssistUtils.equals(getInputs(), that.getInputs());
    }
}
