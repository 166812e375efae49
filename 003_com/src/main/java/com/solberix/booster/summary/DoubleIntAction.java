/*
 * Row action base whose instance initializer sets a double accumulator to -Double.MAX_VALUE and an
 * int counter to 0. AvgValue uses it for sum and count.
 */
package com.solberix.booster.summary;

import com.solberix.base.gvi.RowTraversalAction;

abstract class DoubleIntAction implements RowTraversalAction {

    protected double d;
    protected int i;

    {
        d = -Double.MAX_VALUE;
        i = 0;
    }

    @Override
    public abstract void actionPerform(int row);

    public double getDouble() {
        return d;
    }

    public int getInt() {
        return i;
    }
}
