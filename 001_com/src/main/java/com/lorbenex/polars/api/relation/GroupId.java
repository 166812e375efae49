/*
 * Wraps one input with a set of expressions and the name of one extra column, which its output
 * appends after the input's columns. The expressions are copied into a HashSet, so duplicates
 * collapse and their order is lost; both arguments must be non-null. Unlike the other nodes it
 * builds its column list on every call, and accept throws UnsupportedOperationException instead of
 * dispatching to a visitor.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class GroupId extends SingleRelation {

    private final Set<RowExpression> groupingSet;
    private final String newColumnName;

    protected GroupId(RelationNode input, Collection<RowExpression> groupingSet, String newColumnName) {
        super(input);
        this.groupingSet = new HashSet<>(Objects.requireNonNull(groupingSet, "groupingSet is null"));
        this.newColumnName = Objects.requireNonNull(newColumnName, "newColumnName is null");
    }

    public Set<RowExpression> getGroupingSet() {
        return groupingSet;
    }

    public String getNewColumnName() {
        return newColumnName;
    }

    @Override
    public List<String> getColNames() {
        // Builds a fresh mutable list on each call: input columns [a, b] with newColumnName gid
        // give [a, b, gid].
        List<String> ret = new ArrayList<>(input.getColNames());
        ret.add(newColumnName);
        return ret;
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 1);
        return new GroupId(newInput.get(0), groupingSet, newColumnName);
    }


    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        return super.explainTerms(pw, context)
                .item("newColumnName", newColumnName)
                .item("groupingSet", new ArrayList<>(groupingSet));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GroupId groupId = (GroupId) o;
        return Objects.equals(groupingSet, groupId.groupingSet) && Objects.equals(newColumnName, groupId.newColumnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), groupingSet, newColumnName);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> visitor, C context) {
        throw new UnsupportedOperationException();
    }

}
