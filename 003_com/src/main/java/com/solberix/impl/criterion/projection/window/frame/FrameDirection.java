/*
 * Says on which side of the current row a boundary lies.
 */
package com.solberix.impl.criterion.projection.window.frame;

public enum FrameDirection {
    // 之前
    PRECEDING,
    // 之后
    FOLLOWING
}
