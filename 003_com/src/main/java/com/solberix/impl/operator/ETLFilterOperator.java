/*
 * Holds a name and a list of Condition objects and reports the FILTER ETL type. Equality and the
 * hash code are computed from the name and the list together.
 */
package com.solberix.impl.operator;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;

import java.util.List;

/**
 * Keeps the rows that meet all of the conditions.
 */
public class ETLFilterOperator implements ETLOperator {

    private String name;
    private List<Condition> conditions;

    public ETLFilterOperator(String name, List<Condition> conditions) {
        this.name = name;
        this.conditions = conditions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.FILTER;
    }

    public List<Condition> getConditions() {
        // Callers receive the stored list itself, not a copy, so any change made through it is
        // seen by this operator.
        return conditions;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLFilterOperator
                && AssistUtils.equals(this.name, ((ETLFilterOperator) obj).name)
                && AssistUtils.equals(this.conditions, ((ETLFilterOperator) obj).conditions);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.conditions});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
