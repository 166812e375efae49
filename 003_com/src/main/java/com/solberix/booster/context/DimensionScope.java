/*
 * Answers, for each dimension index, whether its default order is ascending.
 */
package com.solberix.booster.context;

public interface DimensionScope {

    boolean isDefaultAsc(int index);
}
