/*
 * Decides whether a BICriteria fits a booster path by running an ordered list of rules and logging
 * the result with the elapsed time. Subclasses keep the matching loop and only supply their own
 * rule list through init and their own name through tag.
 */
package com.solberix.booster.api;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.booster.flow.strategy.BIConditionRule;
import com.solberix.booster.flow.strategy.BIDimensionGVIRule;
import com.solberix.booster.flow.strategy.BIOrderRule;
import com.solberix.booster.flow.strategy.BITargetRule;
import com.solberix.booster.flow.strategy.EntityRule;
import com.solberix.booster.flow.strategy.GroupBreakRule;
import com.solberix.booster.flow.strategy.GroupDimensionRule;
import com.solberix.booster.flow.strategy.GroupPageInfoRule;
import com.solberix.booster.flow.strategy.LimitRule;
import com.solberix.booster.flow.strategy.PageConditionRule;
import com.solberix.booster.flow.strategy.PageProjectionRule;
import com.solberix.booster.flow.strategy.Rule;
import com.solberix.procedure.routing.Strategy;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class GroupBoosterStrategy implements Strategy<BICriteria> {
    
    /**
     * The field initialiser runs before the constructor body, so the list exists when init adds to
     * it. A subclass init that skips super.init ends up with only its own rules.
     */
    protected List<Rule<BICriteria>> rules = new ArrayList<>();
    
    public GroupBoosterStrategy() {
        init();
    }
    
    protected void init() {
        rules.add(new EntityRule());
        rules.add(new GroupPageInfoRule());
        rules.add(new GroupBreakRule());
        rules.add(new GroupDimensionRule());
        rules.add(new BIOrderRule());
        rules.add(new BITargetRule());
        rules.add(new BIConditionRule());
        rules.add(new PageProjectionRule());
        rules.add(new PageConditionRule());
        rules.add(new LimitRule());
        rules.add(new BIDimensionGVIRule());
    }
    
    /**
     * A rule whose breakWhileTrue is true ends the loop with a match as soon as it matches, and is
     * passed over when it does not. Any other rule must match, or the strategy misses at once.
     * With Entity then a breaking PageInfo rule: failing Entity returns false, while passing both
     * returns true before later rules run. Reaching the end with no miss counts as a match.
     */
    @Override
    public boolean match(BICriteria biCriteria) {
        long time = System.currentTimeMillis();
        for (Rule<BICriteria> rule : rules) {
            if (rule.match(biCriteria)) {
                if (rule.breakWhileTrue()) {
                    // Elapsed time is measured from the start of this call. A match log is written
                    // on this early return and at the end.
                    FineLoggerFactory.getLogger().info("[Spider-Paging] match strategy {}, cost {}ms\n", tag(), System.currentTimeMillis() - time);
                    return true;
                }
            } else if (!rule.breakWhileTrue()) {
                FineLoggerFactory.getLogger().info("[Spider-Paging] miss strategy {}, {} is false, cost {}ms\n", tag(), rule.getClass().getSimpleName(), System.currentTimeMillis() - time);
                return false;
            }
        }
        FineLoggerFactory.getLogger().info("[Spider-Paging] match strategy {}, cost {}ms\n", tag(), System.currentTimeMillis() - time);
        return true;
    }
    
    protected String tag() {
        return "GroupBooster";
    }
}
