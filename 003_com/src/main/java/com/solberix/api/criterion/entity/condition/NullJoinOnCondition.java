/*
 * Represents a single-table IS NULL or IS NOT NULL test on a field of the table named by a table
 * key, for use among join-on conditions. The two static factories fix the negation flag, and
 * accept hands the object to the visitor's NullJoinOnCondition overload. Equality compares field,
 * table key and the flag.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

/**
 * @description 为Null的跨源数据类型判断
 */
public class NullJoinOnCondition implements JoinOnCondition {
    private Field field;
    private String fromTableKey;
    /**
     * True means the test is negated (not null); notNull sets it and isNull clears it.
     */
    private boolean not;

    public NullJoinOnCondition(Field field, String fromTableKey, boolean not) {
        this.field = field;
        this.fromTableKey = fromTableKey;
        this.not = not;
    }

    public static NullJoinOnCondition isNull(Field field, String tableKey) {
        return new NullJoinOnCondition(field, tableKey, false);
    }

    public static NullJoinOnCondition notNull(Field field, String tableKey) {
        return new NullJoinOnCondition(field, tableKey, true);
    }

    public String getTableKey() {
        return fromTableKey;
    }

    public Field getField() {
        return field;
    }

    public boolean isNot() {
        return not;
    }

    @Override
    public <T> T accept(JoinOnConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // The negation flag is left out of the hash, so isNull and notNull on the same field and
        // table hash alike but stay unequal under equals.
        return AssistUtils.hashCode(field, fromTableKey);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NullJoinOnCondition
                && AssistUtils.equals(field, ((NullJoinOnCondition) o).getField())
                && AssistUtils.equals(fromTableKey, ((NullJoinOnCondition) o).getTableKey())
                && AssistUtils.equals(not, ((NullJoinOnCondition) o).isNot());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"field\":").append(field);
        sb.append(",\"tableKey\":").append(fromTableKey);
        sb.append(",\"not\":").append(not);
        sb.append('}');
        return sb.toString();
    }
}
