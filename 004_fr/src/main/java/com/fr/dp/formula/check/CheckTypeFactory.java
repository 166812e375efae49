/*
 * Creates check types: create wraps a concrete type with the null flag off, while createNull sets
 * the flag and leaves the type null.
 */
package com.fr.dp.formula.check;

import com.fr.dp.formula.check.impl.FormulaCheckType;
import com.fr.dp.formula.contanst.Type;

public class CheckTypeFactory {
    public static CheckType create(Type type) {
        return new FormulaCheckType(type, false);
    }

    public static CheckType createNull() {
        return new FormulaCheckType(null, true);
    }
}
