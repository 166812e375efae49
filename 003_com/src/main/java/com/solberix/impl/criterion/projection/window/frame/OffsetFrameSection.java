/*
 * Frame boundary a given number of rows or units away from the current row, toward the given
 * direction. Count and direction are set in the constructor, read through getters, and together
 * define equality.
 */
package com.solberix.impl.criterion.projection.window.frame;

import com.fr.stable.AssistUtils;

/**
 * 指定数量的偏移边界
 */
public class OffsetFrameSection implements FrameSection {

    /**
     * Stored as given; the constructor does not check the range, so zero or negative counts are
     * kept.
     */
    private int num;
    private FrameDirection direction;

    public OffsetFrameSection(int num, FrameDirection direction) {
        this.num = num;
        this.direction = direction;
    }

    public int getNum() {
        return num;
    }

    public FrameDirection getDirection() {
        return direction;
    }

    @Override
    public <T> T accept(FrameSectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // The class name is mixed into the hash together with the two fields equals compares.
        return AssistUtils.hashCode(getClass().getSimpleName(), num, direction);
    }

    @Override
    public boolean equals(Object o) {
        // Both count and direction must match, so three PRECEDING and three FOLLOWING are not
        // equal.
        return o instanceof OffsetFrameSection
                && AssistUtils.equals(this.getNum(), ((OffsetFrameSection) o).getNum())
                && AssistUtils.equals(this.getDirection(), ((OffsetFrameSection) o).getDirection());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"num\":").append(num);
        sb.append(",\"direction\":").append(direction);
        sb.append('}');
        return sb.toString();
    }
}
