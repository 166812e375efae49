package com.fr.data;

import com.fr.general.data.Condition;
import com.fr.stable.script.CalculatorProvider;

import java.io.Serializable;

/**
 * Base of dictionaries: keeps the filter condition; depends on nothing and has no state to reset
 * unless a subclass says otherwise.
 */
public abstract class AbstractDict implements Dictionary, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private Condition condition;

    @Override
    public Condition getCondition() {
        return condition;
    }

    @Override
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public void reset() {
    }

    @Override
    public String[] dependence(CalculatorProvider calculator) {
        return new String[0];
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
