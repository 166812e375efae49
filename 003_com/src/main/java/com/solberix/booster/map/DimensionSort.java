/*
 * A dimension container that also tells, for each position, whether that dimension sorts
 * ascending.
 */
package com.solberix.booster.map;

import com.solberix.booster.context.DimensionContainer;

public interface DimensionSort extends DimensionContainer {
    boolean isAsc(int index);
}
