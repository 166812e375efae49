/*
 * Plan for cross queries, running the cross map-reduce through the shared plan steps.
 */
package com.solberix.booster.flow;

import com.solberix.api.model.Cross;

public class CrossBoosterPlanFunction extends BaseBoosterPlanFunction<Cross> {
    public CrossBoosterPlanFunction() {
        super(new CrossBoosterFunction());
    }
}
