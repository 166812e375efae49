/*
 * Describes the inferred type of a formula operand, or flags it as null; the type checks treat a
 * null operand as matching any type.
 */
package com.fr.dp.formula.check;

import com.fr.dp.formula.contanst.Type;

public interface CheckType {
    Type getType();

    boolean isNull();
}
