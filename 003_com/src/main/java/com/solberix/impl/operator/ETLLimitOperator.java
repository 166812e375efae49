/*
 * Carries a named limit step for an ETL pipeline: the name and the Limit given at construction,
 * with no setters, reported as type LIMIT. equals and hashCode both draw on the same two fields,
 * so operators built from equal arguments compare equal and land together in hash-based
 * collections.
 */
package com.solberix.impl.operator;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;

/**
 * Keeps at most the limit's number of rows, after its offset.
 */
public class ETLLimitOperator implements ETLOperator {

    private String name;
    private Limit limit;

    public ETLLimitOperator(String name, Limit limit) {
        this.name = name;
        this.limit = limit;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.LIMIT;
    }

    public Limit getLimit() {
        return limit;
    }

    /**
     * An object of any other class, and null, is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLLimitOperator
                && AssistUtils.equals(this.name, ((ETLLimitOperator) obj).name)
                && AssistUtils.equals(this.limit, ((ETLLimitOperator) obj).limit);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.limit});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
