/*
 * Describes a window frame as a frame type with a lower and an upper bound, and offers two shared
 * presets and int-based factories. Its fields are final, and equality and hashing use all three.
 */
package com.lorbenex.polars.api.relation.expresion;

import java.util.Objects;

public class WindowFrame {

    /**
     * A ROWS frame from unbounded preceding to unbounded following; WindowBox.create and
     * WindowCall.create(alias, function) use it as their default.
     */
    public static final WindowFrame OVER =
            new WindowFrame(WindowType.ROWS,
                    WindowBounds.UNBOUNDED_PRECEDING,
                    WindowBounds.UNBOUNDED_FOLLOWING);

    /**
     * A RANGE frame from unbounded preceding to the current row.
     */
    public static final WindowFrame ORDERED =
            new WindowFrame(WindowType.RANGE,
                    WindowBounds.UNBOUNDED_PRECEDING,
                    WindowBounds.CURRENT_ROW);

    private final WindowType windowType;
    private final WindowBound lowerBound;
    private final WindowBound upperBound;

    public WindowFrame(WindowType windowType, WindowBound lowerBound, WindowBound upperBound) {
        this.windowType = windowType;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Turns the preceding count into the lower bound and the following count into the upper bound
     * through WindowBounds; range builds its bounds the same way but with the RANGE type.
     */
    public static WindowFrame rows(int preceding, int following) {
        return new WindowFrame(WindowType.ROWS, WindowBounds.preceding(preceding), WindowBounds.following(following));
    }

    public static WindowFrame range(int preceding, int following) {
        return new WindowFrame(WindowType.RANGE, WindowBounds.preceding(preceding), WindowBounds.following(following));
    }

    public WindowType getWindowType() {
        return windowType;
    }

    public WindowBound getLowerBound() {
        return lowerBound;
    }

    public WindowBound getUpperBound() {
        return upperBound;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WindowFrame that = (WindowFrame) o;
        return Objects.equals(windowType, that.windowType)
                && Objects.equals(lowerBound, that.lowerBound)
                && Objects.equals(upperBound, that.upperBound);
    }

    @Override
    public int hashCode() {
        return Objects.hash(windowType, lowerBound, upperBound);
    }

    /**
     * Prints the type, then "between", the lower bound, "and" and the upper bound, so a ROWS frame
     * starts with "ROWS between ".
     */
    @Override
    public String toString() {
        return windowType + " between " + lowerBound + " and " + upperBound;
    }
}
