/*
 * Frame boundary with no limit on one side, for example unbounded preceding. Only the direction
 * distinguishes instances.
 */
package com.solberix.impl.criterion.projection.window.frame;

import com.fr.stable.AssistUtils;

/**
 * 无限制边界
 */
public class UnboundedFrameSection implements FrameSection {
    private FrameDirection direction;

    public UnboundedFrameSection(FrameDirection direction) {
        this.direction = direction;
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
        // Includes the class name, so this hash differs from an offset section that has the same
        // direction.
        return AssistUtils.hashCode(getClass().getSimpleName(), direction);
    }

    @Override
    public boolean equals(Object o) {
        // Two sections are equal when their directions match, including when both are null.
        return o instanceof UnboundedFrameSection
                && AssistUtils.equals(this.getDirection(), ((UnboundedFrameSection) o).getDirection());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        // Uses "=" as the separator, matching Frame's toString style.
        sb.append("\"direction\"=").append(direction);
        sb.append('}');
        return sb.toString();
    }
}
