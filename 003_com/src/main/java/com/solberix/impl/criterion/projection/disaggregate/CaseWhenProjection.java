/*
 * Represents a non-aggregating CASE WHEN projection in one of two shapes: a source projection
 * paired with a custom group column, or an ordered list of condition/projection pairs. Every field
 * is set once through the five-argument constructor, to which the two shorter constructors
 * delegate with nulls for the shape they do not use. getName prefers the alias and otherwise
 * derives a label from whichever shape is filled. Both accept overloads hand this object to the
 * visitor's visit method. equals and hashCode cover all five fields.
 */
package com.solberix.impl.criterion.projection.disaggregate;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

import java.util.List;

public class CaseWhenProjection implements DisaggregateProjection {

    private DisaggregateProjection projection;
    private CustomGroupColumn caseWhen;
    private List<Pair<Condition, DisaggregateProjection>> options;
    private Type type;
    private String alias;


    public CaseWhenProjection(DisaggregateProjection projection, CustomGroupColumn caseWhen, Type type, String alias) {
        // Leaves options null, so with no alias getName labels this by the source projection.
        this(projection, caseWhen, null, type, alias);
    }

    public CaseWhenProjection(List<Pair<Condition, DisaggregateProjection>> options, Type type, String alias) {
        // Leaves projection and caseWhen null, so with no alias getName takes the options branch;
        // options must then be non-null or getName throws a NullPointerException.
        this(null, null, options, type, alias);
    }

    public CaseWhenProjection(DisaggregateProjection projection, CustomGroupColumn caseWhen,
                              List<Pair<Condition, DisaggregateProjection>> options, Type type, String alias) {
        this.projection = projection;
        this.caseWhen = caseWhen;
        this.options = options;
        this.type = type;
        this.alias = alias;
    }


    public DisaggregateProjection getProjection() {
        return projection;
    }

    public CustomGroupColumn getCaseWhen() {
        return caseWhen;
    }

    public List<Pair<Condition, DisaggregateProjection>> getOptions() {
        return options;
    }

    @Override
    public String getName() {
        if (alias != null) {
            return alias;
        }
        // A source projection named "amount" gives "case_when(amount)", and the case-when column
        // plays no part in that name. The options form embeds the list's hash code, so equal
        // option lists give the same name.
        return projection != null ? "case_when(" + projection.getName() + ")" : "options(" + options.hashCode() + ")";
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public <T> T accept(ProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public boolean equals(Object o) {
        // Alias is compared too, so two projections that differ only in alias are not equal.
        return o instanceof CaseWhenProjection &&
                AssistUtils.equals(projection, ((CaseWhenProjection) o).projection) &&
                AssistUtils.equals(caseWhen, ((CaseWhenProjection) o).caseWhen) &&
                AssistUtils.equals(options, ((CaseWhenProjection) o).options) &&
                AssistUtils.equals(type, ((CaseWhenProjection) o).type) &&
                AssistUtils.equals(alias, ((CaseWhenProjection) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(projection, caseWhen, options, type, alias);
    }

    @Override
    public String toString() {
        // The options field is printed under the label conditionProjections.
        return "CaseWhenProjection{" +
                "projection=" + projection +
                ", caseWhen=" + caseWhen +
                ", conditionProjections=" + options +
                ", type=" + type +
                ", alias='" + alias + '\'' +
                '}';
    }
}
