/*
 * Represents the application of a scalar function to a list of operand expressions. The three
 * classification checks are computed lazily from the operands and memoized in int fields. The
 * printed digest is cached in the inherited digest field. equals and hashCode use the operator and
 * operands only.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class RowExpressionCall extends RowExpression {
    public final ScalarFunction op;
    public final ImmutableList<RowExpression> operands;
    /**
     * Tri-state caches: -1 means not computed yet, 1 true, 0 false; operands are final, so the
     * first result is kept for the node's life.
     */
    private int scalarDone = -1;
    private int windowBIDone = -1;
    private int aggregateDone = -1;

    RowExpressionCall(ScalarFunction op, List<? extends RowExpression> operands) {
        // A null operator fails at once with NullPointerException.
        this.op = Objects.requireNonNull(op);
        this.operands = ImmutableList.copyOf(operands);
    }

    public final String toString() {
        String digest = this.digest;
        if (digest == null) {
            this.digest = this.computeDigest();
            digest = this.digest;
        }

        return digest;
    }

    public RelationKind getKind() {
        return RelationKind.CALL;
    }

    public ScalarKind getScalarKind() {
        return (ScalarKind) op.getKind();
    }

    public <R> R accept(ExpressionVisitor<R> v) {
        return v.visitCall(this);
    }

    public <R, P> R accept(ExpressionBiVisitor<R, P> visitor, P arg) {
        return visitor.visitCall(this, arg);
    }

    /**
     * A call is scalar only if every operand is scalar; with no operands it counts as scalar.
     */
    private boolean scalar() {
        for (RowExpression r : operands) {
            if (!r.isScalar()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if any operand is a window BI expression; the loop does not stop early, and no operands
     * gives false.
     */
    private boolean windowBI() {
        boolean windowBI = false;
        for (RowExpression r : operands) {
            if (r.isWindowBI()) {
                windowBI = true;
            }
        }
        return windowBI;
    }

    /**
     * Same rule as windowBI but for aggregates: a single aggregate operand makes the whole call
     * aggregate.
     */
    private boolean aggregate() {
        boolean aggregate = false;
        for (RowExpression r : operands) {
            if (r.isAggregate()) {
                aggregate = true;
            }
        }
        return aggregate;
    }

    public boolean isScalar() {
        if (scalarDone == -1) {
            scalarDone = (scalar() ? 1 : 0);
        }
        return scalarDone == 1;
    }

    public boolean isWindowBI() {
        if (windowBIDone == -1) {
            windowBIDone = (windowBI() ? 1 : 0);
        }
        return windowBIDone == 1;
    }

    public boolean isWindow() {
        return false;
    }

    public boolean isAggregate() {
        if (aggregateDone == -1) {
            aggregateDone = (aggregate() ? 1 : 0);
        }
        return aggregateDone == 1;
    }

    private void appendOperands(StringBuilder sb) {
        for (int i = 0; i < operands.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            RowExpression operand = operands.get(i);
            // Literals print through computeDigest, giving their type followed by the value in
            // parentheses.
            if (!(operand instanceof RowExpressionLiteral)) {
                sb.append(operand);
            } else {
                sb.append(((RowExpressionLiteral) operand).computeDigest());
            }
        }
    }

    private String computeDigest() {
        // Calls of kind OTHER print the function name and all others print the kind, e.g. an OTHER
        // function named f over an operand a and a literal 1 prints f(a, T(1)), where T is the
        // literal's type.
        StringBuilder sb = new StringBuilder(this.op.kind == ScalarKind.OTHER ? this.op.getName() : this.op.kind.toString());
        // A call with no operands prints with no parentheses at all.
        if (operands.size() != 0) {
            sb.append("(");
            this.appendOperands(sb);
            sb.append(")");
        }
        return sb.toString();
    }

    public List<RowExpression> getOperands() {
        return operands;
    }

    public ScalarFunction getOperator() {
        return op;
    }

    /**
     * Same operator with new operands; a new node is returned and this one is left unchanged.
     */
    public RowExpressionCall clone(List<RowExpression> newOperands) {
        return new RowExpressionCall(op, newOperands);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            RowExpressionCall that = (RowExpressionCall) o;
            return Objects.equals(this.op, that.op) && Objects.equals(this.operands, that.operands);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(op, operands);
    }
}
