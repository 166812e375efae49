/*
 * Base holder for an embedded parameter value, with a no-argument constructor and a setter that
 * let Jackson fill it. By default it reports STRING and renders the value's toString as an
 * escaped, double-quoted formula literal.
 */
package com.fr.dp.param.embed;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;
import com.fr.dp.param.EmbeddedParam;

public abstract class AbstractEmbeddedParam<T> implements EmbeddedParam<T> {

    private static final long serialVersionUID = -2817535445467435165L;

    private T value;

    public AbstractEmbeddedParam() {
    }

    public AbstractEmbeddedParam(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return this.value;
    }

    @Override
    public String getFormulaValue() {
        // A null value throws here, while toString prints null.
        return String.format("\"%s\"", DPParam.FORMULA_ESCAPER.escape(getValue().toString()));
    }

    @Override
    public DPParamValueType getValueType() {
        return DPParamValueType.STRING;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
