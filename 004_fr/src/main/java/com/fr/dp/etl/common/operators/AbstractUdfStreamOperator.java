/*
 * Adds a required user function to the base operator, for subclasses that apply it to each record.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.etl.common.functions.Function;

import java.util.Objects;

public abstract class AbstractUdfStreamOperator<OUT, F extends Function>
        extends AbstractStreamOperator<OUT> {
    protected final F userFunction;

    public AbstractUdfStreamOperator(String operatorId, String operatorName, F userFunction) {
        super(operatorId, operatorName);
        // A null function fails here with NullPointerException, so subclasses can call
        // userFunction without checks.
        this.userFunction = Objects.requireNonNull(userFunction);
    }

    public F getUserFunction() {
        return userFunction;
    }

}
