/*
 * A rank function carrying a limit n that is fixed at construction; it dispatches to the visitor's
 * TopDenseRank overload, and equality, hashing and text all depend on the class and on n.
 */
package com.solberix.impl.criterion.projection.window.function.rank;

import com.fr.stable.AssistUtils;

public class TopDenseRank implements RankFunction {

    private final long n;

    public TopDenseRank(long n) {
        this.n = n;
    }

    public long getN() {
        return n;
    }

    @Override
    public <T> T accept(RankFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getClass().getSimpleName(), n);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances match only when both are TopDenseRank and their n values are equal.
        return o instanceof TopDenseRank && AssistUtils.equals(this.n, ((TopDenseRank) o).n);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append("{");
        // For n = 3 the result is TopDenseRank{"n":3}.
        sb.append("\"n\":").append(n);
        sb.append('}');
        return sb.toString();
    }

}
