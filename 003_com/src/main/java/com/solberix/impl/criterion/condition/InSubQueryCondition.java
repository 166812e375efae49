/*
 * Holds a test of one main-query projection against the rows of a sub-query table. Its accept
 * overloads route condition, single-condition and sub-query visitors to their visit for this
 * class. Equality and hashing cover the projection and the table.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.condition.SubQueryConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

public class InSubQueryCondition implements SubQueryCondition {
    /**
     * Main-query side of the test; the replace visitor swaps only this value and passes the table
     * on unchanged.
     */
    private Projection projection;
    private Table table;

    public InSubQueryCondition(Projection projection, Table table) {
        this.projection = projection;
        this.table = table;
    }

    public Projection getProjection() {
        return projection;
    }

    public Table getTable() {
        return table;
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
        return o instanceof InSubQueryCondition &&
                AssistUtils.equals(this.projection, ((InSubQueryCondition) o).projection) &&
                AssistUtils.equals(this.table, ((InSubQueryCondition) o).table);
    }

    @Override
    public int hashCode() {
        // Mixing in the class name keeps this hash apart from other condition types holding the
        // same projection and table.
        return AssistUtils.hashCode("InSubQueryCondition", projection, table);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InSubQueryCondition{");
        sb.append("\"projection\":").append(projection);
        sb.append(",\"table\":").append(table);
        sb.append('}');
        return sb.toString();
    }
}
