/*
 * Routing strategy that reuses the group strategy's matching loop but runs cross-specific page
 * info, break and dimension rules in place of the group ones, in the same positions.
 */
package com.solberix.booster.api;

import com.solberix.booster.flow.strategy.BIConditionRule;
import com.solberix.booster.flow.strategy.BIDimensionGVIRule;
import com.solberix.booster.flow.strategy.BIOrderRule;
import com.solberix.booster.flow.strategy.BITargetRule;
import com.solberix.booster.flow.strategy.CrossBreakRule;
import com.solberix.booster.flow.strategy.CrossDimensionRule;
import com.solberix.booster.flow.strategy.CrossPageInfoRule;
import com.solberix.booster.flow.strategy.EntityRule;
import com.solberix.booster.flow.strategy.LimitRule;
import com.solberix.booster.flow.strategy.PageConditionRule;
import com.solberix.booster.flow.strategy.PageProjectionRule;

public class CrossBoosterStrategy extends GroupBoosterStrategy {
    /**
     * Does not call super.init, so rules holds only these eleven rules. Their order matters
     * because match returns at the first rule that decides the outcome.
     */
    @Override
    protected void init() {
        rules.add(new EntityRule());
        rules.add(new CrossPageInfoRule());
        rules.add(new CrossBreakRule());
        rules.add(new CrossDimensionRule());
        rules.add(new BIOrderRule());
        rules.add(new BITargetRule());
        rules.add(new BIConditionRule());
        rules.add(new PageProjectionRule());
        rules.add(new PageConditionRule());
        rules.add(new LimitRule());
        rules.add(new BIDimensionGVIRule());
    }

    /**
     * Widened to public. The value appears in the match and miss log lines.
     */
    @Override
    public String tag() {
        return "CrossBooster";
    }
}
