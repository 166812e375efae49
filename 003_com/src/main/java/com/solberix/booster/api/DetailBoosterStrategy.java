/*
 * Strategy whose init replaces the inherited rules with just an entity rule and a detail order
 * rule.
 */
package com.solberix.booster.api;

import com.solberix.booster.flow.strategy.DetailOrderRule;
import com.solberix.booster.flow.strategy.EntityRule;

public class DetailBoosterStrategy extends GroupBoosterStrategy {

    @Override
    protected void init() {
        rules.add(new EntityRule());
        rules.add(new DetailOrderRule());
    }

    @Override
    public String tag() {
        return "DetailBooster";
    }
}
