/*
 * Summary expansion that also yields a single HyperSummary through getOrigin.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy;

import com.solberix.selector.api.hyper.summary.HyperSummary;

public interface ExpandSummaryStragery extends ExpandStrategy<HyperSummary> {

    HyperSummary getOrigin();

}
