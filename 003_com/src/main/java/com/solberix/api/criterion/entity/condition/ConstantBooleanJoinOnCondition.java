/*
 * Base for join-on conditions whose outcome is a fixed boolean tied to one field and table key;
 * subclasses supply that value through getBool. All subclasses share one visitor overload, because
 * accept here passes this typed as the base class.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

public abstract class ConstantBooleanJoinOnCondition implements JoinOnCondition {

    private final String tableKey;
    private final Field field;

    public ConstantBooleanJoinOnCondition(Field field, String tableKey) {
        this.tableKey = tableKey;
        this.field = field;
    }

    protected abstract boolean getBool();

    public boolean isTrue() {
        return getBool();
    }

    public boolean isFalse() {
        return !getBool();
    }

    public String getTableKey() {
        return tableKey;
    }

    public Field getField() {
        return field;
    }

    @Override
    public <T> T accept(JoinOnConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Including getBool keeps a true condition and a false condition on the same field and key
     * unequal. hashCode leaves it out, which stays consistent because equal objects still share
     * key and field.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ConstantBooleanJoinOnCondition
                && AssistUtils.equals(tableKey, ((ConstantBooleanJoinOnCondition) o).tableKey)
                && AssistUtils.equals(field, ((ConstantBooleanJoinOnCondition) o).field)
                && getBool() == ((ConstantBooleanJoinOnCondition) o).getBool();
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableKey, field);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
