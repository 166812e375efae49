/*
 * Row action base with two double accumulators, both starting at -Double.MAX_VALUE, and an int
 * counter starting at 0. Callers read all three through the getters after traversal.
 */
package com.solberix.booster.summary;

import com.solberix.base.gvi.RowTraversalAction;

abstract class DoubleDoubleIntAction implements RowTraversalAction {
    protected double d1 = -Double.MAX_VALUE;
    protected double d2 = -Double.MAX_VALUE;
    protected int i = 0;

    @Override
    public abstract void actionPerform(int row);

    public double getDouble1() {
        return d1;
    }

    public double getDouble2() {
        return d2;
    }

    public int getInt() {
        return i;
    }
}
