/*
 * Builds the bounds of window frames. Three shared instances cover unbounded preceding, unbounded
 * following and the current row. The preceding and following factories make a new bounded instance
 * for each call, holding an offset expression, and the int overloads wrap the number in a literal
 * first. Each private bound class overrides only the WindowBound queries that apply to it. The
 * unbounded and current-row classes keep identity equality, so only the shared instances compare
 * equal to each other.
 */
package com.lorbenex.polars.api.relation.expresion;

import java.util.Objects;

/**
 * The bounds of window frames: unbounded preceding or following, the current row, or an offset
 * from the current row.
 */
public final class WindowBounds {
    /**
     * These singletons do not override equals, so code comparing bounds relies on these exact
     * instances being reused.
     */
    public static final WindowBound UNBOUNDED_PRECEDING = new UnboundedWindowBound(true);
    public static final WindowBound UNBOUNDED_FOLLOWING = new UnboundedWindowBound(false);
    public static final WindowBound CURRENT_ROW = new CurrentRowWindowBound();

    private WindowBounds() {
    }

    /**
     * offset rows before the current row.
     */
    public static WindowBound preceding(RowExpression offset) {
        return new BoundedWindowBound(true, offset);
    }

    /**
     * Shorthand that wraps the int in a RowExpressionLiteral, so preceding(3) and
     * preceding(literal 3) compare equal whenever those literals are equal.
     */
    public static WindowBound preceding(int offset) {
        return preceding(new RowExpressionLiteral(offset));
    }

    /**
     * offset rows after the current row.
     */
    public static WindowBound following(RowExpression offset) {
        return new BoundedWindowBound(false, offset);
    }

    public static WindowBound following(int offset) {
        return following(new RowExpressionLiteral(offset));
    }

    /**
     * One class serves both unbounded directions. The flag picks the direction, and isFollowing is
     * its negation, so exactly one of the two is true.
     */
    private static final class UnboundedWindowBound extends WindowBound {
        private final boolean preceding;

        UnboundedWindowBound(boolean preceding) {
            this.preceding = preceding;
        }

        @Override
        public boolean isUnbounded() {
            return true;
        }

        @Override
        public boolean isPreceding() {
            return preceding;
        }

        @Override
        public boolean isFollowing() {
            return !preceding;
        }

        @Override
        public String toString() {
            return preceding ? "UNBOUNDED PRECEDING" : "UNBOUNDED FOLLOWING";
        }
    }

    /**
     * The current row overrides neither isPreceding nor isFollowing, so it answers those from
     * WindowBound.
     */
    private static final class CurrentRowWindowBound extends WindowBound {
        @Override
        public boolean isCurrentRow() {
            return true;
        }

        @Override
        public String toString() {
            return "CURRENT ROW";
        }
    }

    /**
     * A bound offset rows away from the current row: before it when preceding, after it otherwise.
     */
    private static final class BoundedWindowBound extends WindowBound {
        private final boolean preceding;
        private final RowExpression offset;

        /**
         * A null offset is rejected here, so getOffset on a bounded bound never returns null.
         */
        BoundedWindowBound(boolean preceding, RowExpression offset) {
            this.preceding = preceding;
            this.offset = Objects.requireNonNull(offset, "offset is null");
        }

        @Override
        public boolean isPreceding() {
            return preceding;
        }

        @Override
        public boolean isFollowing() {
            return !preceding;
        }

        @Override
        public RowExpression getOffset() {
            return offset;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            BoundedWindowBound that = (BoundedWindowBound) o;
            // Direction and offset both count: preceding(2) and following(2) hold equal offsets
            // but are not equal.
            return preceding == that.preceding && offset.equals(that.offset);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal bounds hash alike.
            return Objects.hash(preceding, offset);
        }

        @Override
        public String toString() {
            // The offset's own text comes first, then the direction word, with a space before it.
            return offset + (preceding ? " PRECEDING" : " FOLLOWING");
        }
    }
}
