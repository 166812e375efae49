/*
 * Condition kind tied to one HyperSummary, read with getHyperSummary.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.api.hyper.summary.HyperSummary;

public interface HyperMeasureCondition extends HyperCondition {
    HyperSummary getHyperSummary();
}
