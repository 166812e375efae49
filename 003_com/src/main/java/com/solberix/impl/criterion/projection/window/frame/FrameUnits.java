package com.solberix.impl.criterion.projection.window.frame;

/**
 * How frame bounds are counted: by rows or by the value range of the order key.
 */
public enum FrameUnits {
    ROW,
    RANGE
}
