/*
 * Builds jOOQ Conditions for each binary compare type from a left field and a right-hand field,
 * usually a bind Param. Text-style tests first pass the left side through JooqTypeHelper.toString.
 * Several of them read the raw Java value out of the right Param. BELONGS and NOT_BELONGS split
 * the right side's name on commas into an IN list. visitEquals can reassign rightValue, so one
 * instance serves one comparison.
 */
package com.fr.dp.condition.function;

import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Objects;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Param;
import org.jooq.impl.ConditionAsField;
import org.jooq.impl.DSL;

public class JooqCompareConditionVisitor implements CompareVisitor<Condition> {
    protected Field field;
    protected Field rightValue;

    public JooqCompareConditionVisitor(Field field, Field rightValue) {
        this.field = field;
        this.rightValue = rightValue;
    }


    @Override
    public Condition visitEquals() {
        // When the left side is a condition wrapped as a field and the right is a Boolean bind
        // value, the wrapped condition is returned directly, negated for false. No boolean
        // expression is compared with a literal.
        if (this.field instanceof ConditionAsField && this.rightValue instanceof Param
                && Boolean.class.isInstance(((Param) rightValue).getValue())) {
            if ((Boolean) ((Param) rightValue).getValue()) {
                return ((ConditionAsField) field).getCondition();
            } else {
                return ((ConditionAsField) field).getCondition().not();
            }
        }
        // When the left side is a bind of Integer 1 or 0 and the right is a Boolean bind, the
        // Boolean becomes 1 or 0, so 1 = true turns into 1 = 1. This reassigns rightValue for the
        // rest of this visitor's use.
        if (this.field instanceof Param && (Objects.equals(1,((Param) field).getValue()) ||
                Objects.equals(0,((Param) field).getValue())) &&
                this.rightValue instanceof Param &&
                ((Param) rightValue).getValue() instanceof Boolean) {
            if ((Boolean) ((Param) rightValue).getValue()) {
                rightValue = DSL.value(1);
            } else {
                rightValue = DSL.value(0);
            }
        }
        return this.field.eq(this.rightValue);
    }

    @Override
    public Condition visitNotEquals() {
        // Negates visitEquals, so both boolean rewrites apply here too. Under SQL rules, a NULL
        // column makes both the equality and its negation unknown.
        Condition condition = visitEquals();
        return condition.not();
    }

    @Override
    public Condition visitGreater() {
        return this.field.gt(this.rightValue);
    }

    @Override
    public Condition visitGreaterOrEqual() {
        return this.field.ge(this.rightValue);
    }

    @Override
    public Condition visitLess() {
        return this.field.lt(this.rightValue);
    }

    @Override
    public Condition visitLessOrEqual() {
        return this.field.le(this.rightValue);
    }


    @Override
    public Condition visitBeginWith() {
        // startsWith receives the right field as it is. The other text tests below pass the raw
        // Param value, so they require rightValue to be a Param, or the cast throws
        // ClassCastException.
        return JooqTypeHelper.toString(this.field).startsWith(this.rightValue);
    }

    @Override
    public Condition visitEndWith() {
        return JooqTypeHelper.toString(this.field).endsWith(((Param) this.rightValue).getValue());
    }

    @Override
    public Condition visitContains() {
        return JooqTypeHelper.toString(this.field).contains(((Param) this.rightValue).getValue());
    }

    @Override
    public Condition visitNotBeginWith() {
        return JooqTypeHelper.toString(this.field).notStartsWith(((Param) this.rightValue).getValue());
    }

    @Override
    public Condition visitNotEndWith() {
        return JooqTypeHelper.toString(this.field).notEndsWith(((Param) this.rightValue).getValue());
    }

    @Override
    public Condition visitNotContains() {
        return JooqTypeHelper.toString(this.field).notContains(((Param) this.rightValue).getValue());
    }


    @Override
    public Condition visitBeLongs() {
        return JooqTypeHelper.toString(this.field).in(getInContent());
    }

    @Override
    public Condition visitNotBelongs() {
        return JooqTypeHelper.toString(field).notIn(getInContent());
    }

    private Object[] getInContent() {
        // Reads the right field's name, not a Param value, as the comma-separated list. Each
        // element becomes its own string bind value, so a name "a,b" gives IN ('a', 'b').
        List<String> values = StringUtils.splitByComma(rightValue.getName());
        Object[] objects = new Object[values.size()];
        for (int i = 0; i < values.size(); i++) {
            objects[i] = DSL.val(values.get(i));
        }
        return objects;
    }

}
