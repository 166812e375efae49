/*
 * Base row action with one double accumulator, d, that subclasses update for each row and callers
 * read with getValue() after traversal.
 */
package com.solberix.booster.summary;

import com.solberix.base.gvi.RowTraversalAction;

abstract class DoubleAction implements RowTraversalAction {

    protected double d = -Double.MAX_VALUE;

    DoubleAction() {
    }

    DoubleAction(double d) {
        this.d = d;
    }

    @Override
    public abstract void actionPerform(int row);

    public double getValue() {
        return d;
    }
}
