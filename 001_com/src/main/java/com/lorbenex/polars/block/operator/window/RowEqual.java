/*
 * Decides whether two rows, given by their indexes, count as equal.
 */
package com.lorbenex.polars.block.operator.window;

public interface RowEqual {

    boolean eq(int r1, int r2);

}
