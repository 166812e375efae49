/*
 * Immutable cache key for a compiled calculator, made of the formula, a variable-name list string,
 * a variable-type list string and a component id. Two keys are equal only when all four strings
 * are equal, with null matching null.
 */
package com.fr.dp.formula.polars.cache;

import java.util.Objects;

public final class ExpressionCalculatorKey {

    private final String keyListStr;
    private final String typeListStr;
    private final String formula;
    private final String componentId; // 组件id，导致不同组件相同表达式和类型不复用

    public ExpressionCalculatorKey(String formula, String keyListStr, String typeListStr, String componentId) {
        this.formula = formula;
        this.keyListStr = keyListStr;
        this.typeListStr = typeListStr;
        this.componentId = componentId;
    }

    /**
     * Same as the constructor. Both take the formula first, then keys, types and component id,
     * which is not the order in which the fields are declared.
     */
    public static ExpressionCalculatorKey create(String formula, String keyListStr, String typeListStr, String componentId) {
        return new ExpressionCalculatorKey(formula, keyListStr, typeListStr, componentId);
    }

    public String getKeyListStr() {
        return keyListStr;
    }

    public String getTypeListStr() {
        return typeListStr;
    }

    public String getFormula() {
        return formula;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExpressionCalculatorKey that = (ExpressionCalculatorKey) o;
        // All four fields take part, so the same formula with the same keys but a different type
        // list string gives a separate cache entry.
        return Objects.equals(keyListStr, that.keyListStr) &&
                Objects.equals(typeListStr, that.typeListStr) &&
                Objects.equals(formula, that.formula) &&
                Objects.equals(componentId, that.componentId);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, as required for a hash-based cache key.
        return Objects.hash(keyListStr, typeListStr, formula, componentId);
    }
}
