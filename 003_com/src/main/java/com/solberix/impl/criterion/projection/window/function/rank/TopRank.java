/*
 * A rank function holding a limit n that cannot change after construction; it dispatches to the
 * visitor's TopRank overload, and equals, hashCode and toString all take n into account.
 */
package com.solberix.impl.criterion.projection.window.function.rank;

import com.fr.stable.AssistUtils;

public class TopRank implements RankFunction {

    private final long n;

    public TopRank(long n) {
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
        // Equal only to another TopRank with the same n.
        return o instanceof TopRank && AssistUtils.equals(this.n, ((TopRank) o).n);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append("{");
        // For n = 10 this builds TopRank{"n":10}.
        sb.append("\"n\":").append(n);
        sb.append('}');
        return sb.toString();
    }

}
