/*
 * Pairs a strategy with a procedure so a router can treat them as one route. match asks only the
 * strategy, while process and handleTag go only to the procedure, so a router can test the route
 * first and then run it.
 */
package com.solberix.procedure.routing;

import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;

/**
 * Pairs a strategy with the procedure that runs when the strategy matches.
 */
public class AbstractStrategyProcedure<C, R> implements StrategyProcedure<C, R> {

    private final Strategy<C> strategy;
    private final TagProcedure<C, R> procedure;

    public AbstractStrategyProcedure(Strategy<C> strategy, TagProcedure<C, R> procedure) {
        this.strategy = strategy;
        this.procedure = procedure;
    }

    @Override
    public boolean match(C criteria) {
        return strategy.match(criteria);
    }

    @Override
    public R process(C criteria) {
        return procedure.process(criteria);
    }

    @Override
    public Tag handleTag(C criteria) {
        // The tag comes from the wrapped procedure, not the strategy, so the route reports exactly
        // the work its procedure reports.
        return procedure.handleTag(criteria);
    }
}
