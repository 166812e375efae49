/*
 * Represents a membership test of one field, on the table named by tableKey, against a list of
 * values; the not flag switches it from in to not in. The in and notIn factories set that flag,
 * and accept hands the condition to the visitor's BelongJoinOnCondition overload.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.field.Field;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class BelongJoinOnCondition implements JoinOnCondition {
    private final Field field;
    private final String tableKey;
    private final List<Object> values;
    /**
     * false means the field must be among the values, true means it must not; notIn(f, "t", [1,
     * 2]) stores true.
     */
    private final boolean not;

    public BelongJoinOnCondition(Field field, String tableKey, List<Object> values, boolean not) {
        this.field = field;
        this.tableKey = tableKey;
        this.values = values;
        this.not = not;
    }

    public static BelongJoinOnCondition in(Field field, String tableKey, List<Object> values) {
        return new BelongJoinOnCondition(field, tableKey, values, false);
    }


    public static BelongJoinOnCondition notIn(Field field, String tableKey, List<Object> values) {
        return new BelongJoinOnCondition(field, tableKey, values, true);
    }

    public Field getField() {
        return field;
    }

    public String getTableKey() {
        return tableKey;
    }

    public boolean isNot() {
        return not;
    }

    /**
     * Returns the result of CollectionUtils.copy on the stored list rather than the list itself,
     * while equals and hashCode read the stored list directly.
     */
    public List<Object> getValues() {
        return CollectionUtils.copy(values);
    }

    @Override
    public <T> T accept(JoinOnConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BelongJoinOnCondition
                && AssistUtils.equals(not, ((BelongJoinOnCondition) o).not)
                && AssistUtils.equals(field, ((BelongJoinOnCondition) o).field)
                && AssistUtils.equals(tableKey, ((BelongJoinOnCondition) o).tableKey)
                && AssistUtils.equals(values, ((BelongJoinOnCondition) o).values);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(field, tableKey, values, not);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
