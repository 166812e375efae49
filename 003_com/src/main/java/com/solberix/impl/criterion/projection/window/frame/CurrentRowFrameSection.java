/*
 * Frame boundary at the current row; it carries no data, so every instance equals every other.
 */
package com.solberix.impl.criterion.projection.window.frame;

import com.fr.stable.AssistUtils;

/**
 * 当前行
 */
public class CurrentRowFrameSection implements FrameSection {
    @Override
    public <T> T accept(FrameSectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Hashing the simple class name gives all instances one hash, which agrees with equals.
        return AssistUtils.hashCode(getClass().getSimpleName());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CurrentRowFrameSection;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
