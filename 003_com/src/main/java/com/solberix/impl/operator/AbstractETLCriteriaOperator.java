/*
 * Base for ETL operators described by a name and a BaseCriteria: subclasses supply getETLType,
 * while equality, hashing and the text form come from these two fields.
 */
package com.solberix.impl.operator;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.operator.ETLOperator;
import com.fr.stable.AssistUtils;

public abstract class AbstractETLCriteriaOperator implements ETLOperator {
    protected String name;
    protected BaseCriteria baseCriteria;

    public AbstractETLCriteriaOperator(String name, BaseCriteria entity) {
        this.name = name;
        this.baseCriteria = entity;
    }

    public String getName() {
        return name;
    }

    public BaseCriteria getBaseCriteria() {
        return baseCriteria;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so operators of different subclasses can match here unless a subclass
        // narrows equals; hashCode reads the same two fields.
        return obj instanceof AbstractETLCriteriaOperator && AssistUtils.equals(this.name, ((AbstractETLCriteriaOperator) obj).name) && AssistUtils.equals(this.baseCriteria, ((AbstractETLCriteriaOperator) obj).baseCriteria);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.baseCriteria});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
