/*
 * Describes a window frame as an immutable triple of frame type (ROWS or RANGE), lower bound and
 * upper bound, with static factories for the common shapes. Because equals and hashCode cover all
 * three fields, two frames built separately with equal bounds compare equal. toString renders a
 * frame as "rows between <lower> and <upper>" or the "range between" form.
 */
package com.lorbenex.polars.block.planner.plan.window;

import java.util.Objects;

/**
 * frame between frame_start and frame_end
 */
public class WindowFrame {

    private final WindowType type;
    private final WindowBound lowerBound;
    private final WindowBound upperBound;

    public WindowFrame(WindowType type, WindowBound lowerBound, WindowBound upperBound) {
        this.type = type;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public static WindowFrame over() {
        return new WindowFrame(WindowType.ROWS, WindowBounds.UNBOUNDED_PRECEDING, WindowBounds.UNBOUNDED_FOLLOWING);
    }

    /**
     * RANGE from unbounded preceding to the current row; isOrderedDefault recognises exactly this
     * shape.
     */
    public static WindowFrame ordered() {
        return new WindowFrame(WindowType.RANGE, WindowBounds.UNBOUNDED_PRECEDING, WindowBounds.CURRENT_ROW);
    }

    public static WindowFrame range(WindowBound lower, WindowBound upper) {
        return new WindowFrame(WindowType.RANGE, lower, upper);
    }

    /**
     * The ints are turned into bounds by WindowBounds, so range(2, 1) gets a lower bound from
     * preceding(2) and an upper bound from following(1); rows(int, int) does the same with the
     * ROWS type.
     */
    public static WindowFrame range(int preceding, int following) {
        return new WindowFrame(WindowType.RANGE, WindowBounds.preceding(preceding), WindowBounds.following(following));
    }

    public static WindowFrame rows(int preceding, int following) {
        return new WindowFrame(WindowType.ROWS, WindowBounds.preceding(preceding), WindowBounds.following(following));
    }

    public static WindowFrame rows(WindowBound lower, WindowBound follow) {
        return new WindowFrame(WindowType.ROWS, lower, follow);
    }

    /**
     * Matches only RANGE frames whose lower bound reports unbounded and whose upper bound reports
     * current row. The constructor accepts null bounds, and a null bound makes this check throw
     * NullPointerException.
     */
    public static boolean isOrderedDefault(WindowFrame frame) {
        return frame.type == WindowType.RANGE
                && frame.lowerBound.isUnbounded()
                && frame.upperBound.isCurrentRow();
    }

    public WindowType getType() {
        return type;
    }


    public WindowBound getLowerBound() {
        return lowerBound;
    }


    public WindowBound getUpperBound() {
        return upperBound;
    }

    public enum WindowType {
        RANGE,
        ROWS,
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WindowFrame that = (WindowFrame) o;
        return Objects.equals(type, that.type) &&
                Objects.equals(lowerBound, that.lowerBound) &&
                Objects.equals(upperBound, that.upperBound);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, lowerBound, upperBound);
    }

    @Override
    public String toString() {
        return (type == WindowType.ROWS ? "rows between " : "range between ") + lowerBound + " and " + upperBound;
    }


}
