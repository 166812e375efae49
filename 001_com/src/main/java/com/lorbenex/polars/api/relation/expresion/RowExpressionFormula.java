/*
 * Holds a formula text together with a map of parameter names to strings as one opaque expression.
 * It is always classified as scalar and never as window or aggregate. Its digest is cached after
 * the first toString and consists of the bracketed formula followed by the map's own string form.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;

import java.util.Map;
import java.util.Objects;

public class RowExpressionFormula extends RowExpression {
    private final String formula;
    private final Map<String, String> paraMap;

    /**
     * The map is stored as given, so later changes to the caller's map show up in getParaMap and
     * equals, but not in a digest that was already cached.
     */
    RowExpressionFormula(String formula, Map<String, String> paraMap) {
        this.formula = formula;
        this.paraMap = paraMap;
    }

    @Override
    public RelationKind getKind() {
        return RelationKind.FORMULA;
    }

    public <R> R accept(ExpressionVisitor<R> visitor) {
        return visitor.visitFormula(this);
    }

    public <R, P> R accept(ExpressionBiVisitor<R, P> visitor, P arg) {
        return visitor.visitFormula(this, arg);
    }

    public boolean isScalar() {
        return true;
    }

    public boolean isWindowBI() {
        return false;
    }

    public boolean isWindow() {
        return false;
    }

    public boolean isAggregate() {
        return false;
    }

    public String toString() {
        if (this.digest == null) {
            this.digest = this.computeDigest();
        }

        return this.digest;
    }

    private String computeDigest() {
        StringBuilder sb = new StringBuilder();
        // E.g. formula a+b with a map holding a mapped to x prints [a+b]{a=x} when the map uses
        // the standard Map string form.
        sb.append("[").append(formula).append("]").append(paraMap);
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            RowExpressionFormula that = (RowExpressionFormula) o;
            // Equal only when the classes match exactly and both the formula text and the
            // parameter map are equal.
            return Objects.equals(this.formula, that.formula) && Objects.equals(this.paraMap, that.paraMap);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(formula, paraMap);
    }

	public String getFormula() {
		return formula;
	}

	public Map<String, String> getParaMap() {
		return paraMap;
	}

}
