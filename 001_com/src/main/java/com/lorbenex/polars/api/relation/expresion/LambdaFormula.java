/*
 * Holds a formula string with a map from parameter names to expression trees, as an expression
 * node that dispatches to visitLambdaFormula in both visitor kinds. Its kind is FORMULA, and it
 * reports itself as scalar, never as aggregate or window.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;

import java.util.Map;
import java.util.Objects;

public class LambdaFormula extends RowExpression {
    private final String formula;

    private final Map<String, RowExpression> paraMap;

    /**
     * Package-private, so nodes are created from within this package; the map reference is kept as
     * passed.
     */
    LambdaFormula(String formula, Map<String, RowExpression> paraMap) {
        this.formula = formula;
        this.paraMap = paraMap;
    }

    public RelationKind getKind() {
        return RelationKind.FORMULA;
    }

    @Override
    public <R> R accept(ExpressionVisitor<R> visitor) {
        return visitor.visitLambdaFormula(this);
    }

    @Override
    public <R, P> R accept(ExpressionBiVisitor<R, P> visitor, P context) {
        return visitor.visitLambdaFormula(this, context);
    }

    @Override
    public boolean isScalar() {
        return true;
    }

    @Override
    public boolean isWindowBI() {
        return false;
    }

    @Override
    public boolean isWindow() {
        return false;
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    public String toString() {
        // The inherited digest field is computed on first use and then reused, so later calls
        // return the cached string.
        if (this.digest == null) {
            this.digest = this.computeDigest();
        }

        return this.digest;
    }

    private String computeDigest() {
        StringBuilder sb = new StringBuilder();
        // Example: formula x+y with a one-entry paraMap for x gives [x+y]{x=...}, with the map
        // rendered by its own toString.
        sb.append("[").append(this.formula).append("]").append(this.paraMap);
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            LambdaFormula that = (LambdaFormula) o;
            // Both fields are compared by value, matching hashCode.
            return Objects.equals(this.formula, that.formula) && Objects.equals(this.paraMap, that.paraMap);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.formula, this.paraMap});
    }

    public String getFormula() {
        return formula;
    }

    public Map<String, RowExpression> getParaMap() {
        return paraMap;
    }
}
