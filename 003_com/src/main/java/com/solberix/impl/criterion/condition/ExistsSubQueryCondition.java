/*
 * Holds an exists or not-exists sub-query test: the join-on condition relating the main query to
 * the sub-query, the sub-query's table, and a negation flag. The three accept overloads let a
 * condition, single-condition or sub-query visitor reach its visit for this class. Equality and
 * hashing cover all three fields.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.condition.SubQueryConditionVisitor;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.fr.stable.AssistUtils;

public class ExistsSubQueryCondition implements SubQueryCondition {
    private JoinOnCondition condition;
    private Table table;
    /**
     * True for not exists; equals compares it, and visitors that rebuild the node read it to
     * choose between exists and not exists.
     */
    private boolean not;

    public ExistsSubQueryCondition(JoinOnCondition condition, Table table, boolean not) {
        this.condition = condition;
        this.table = table;
        this.not = not;
    }

    public JoinOnCondition getCondition() {
        return condition;
    }

    public Table getTable() {
        return table;
    }

    public boolean isNot() {
        return not;
    }

    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(SubQueryConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExistsSubQueryCondition &&
                AssistUtils.equals(this.condition, ((ExistsSubQueryCondition) o).condition) &&
                AssistUtils.equals(this.table, ((ExistsSubQueryCondition) o).table) &&
                AssistUtils.equals(this.not, ((ExistsSubQueryCondition) o).not);
    }

    @Override
    public int hashCode() {
        // Mixing in the class name keeps this hash apart from other condition types that hold
        // equal field values.
        return AssistUtils.hashCode("ExistsSubQueryCondition", condition, table, not);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExistsSubQueryCondition{");
        sb.append("\"condition\":").append(condition);
        sb.append(",\"table\":").append(table);
        sb.append(",\"not\":").append(not);
        sb.append('}');
        return sb.toString();
    }
}
