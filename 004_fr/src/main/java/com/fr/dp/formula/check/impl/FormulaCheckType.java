/*
 * Stores a type and a null flag exactly as passed, both final; it does not check that they agree,
 * so CheckTypeFactory is what pairs a null type with the flag set.
 */
package com.fr.dp.formula.check.impl;

import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.contanst.Type;

public class FormulaCheckType implements CheckType {
    private final Type type;
    private final boolean isNull;

    public FormulaCheckType(Type type, boolean isNull) {
        this.type = type;
        this.isNull = isNull;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean isNull() {
        return isNull;
    }
}
