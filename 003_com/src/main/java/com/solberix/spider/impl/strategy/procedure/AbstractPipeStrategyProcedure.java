/*
 * Chains procedures into a singly linked pipeline. A matching link may rewrite the criteria and
 * return a result. Otherwise the criteria passes to the next link, and the chain ends in null when
 * no link answers.
 */
package com.solberix.spider.impl.strategy.procedure;

import com.solberix.procedure.routing.StrategyProcedure;

import java.util.Optional;

public abstract class AbstractPipeStrategyProcedure<C, R> implements StrategyProcedure<C, R> {
    private AbstractPipeStrategyProcedure<C, R> next;

    /**
     * Returns the added link rather than this, so calls chain as a.setNext(b).setNext(c).
     */
    public AbstractPipeStrategyProcedure<C, R> setNext(AbstractPipeStrategyProcedure<C, R> next) {
        this.next = next;
        return next;
    }

    @Override
    public R process(C criteria) {
        if (processMatch(criteria)) {
            C c = handleInput(criteria);
            // When process0 gives nothing, the rewritten criteria, not the original, continues
            // down the chain.
            return process0(c).orElseGet(() -> next(c));
        } else {
            return next(criteria);
        }
    }

    private R next(C criteria) {
        return Optional.ofNullable(next).map(c -> c.process(criteria)).orElse(null);
    }

    protected Optional<R> process0(C c) {
        return Optional.empty();
    }

    protected C handleInput(C c) {
        return c;
    }

    protected boolean processMatch(C c) {
        return match0(c);
    }

    @Override
    public boolean match(C c) {
        return match0(c) || Optional.ofNullable(next).map(p -> p.match(c)).orElse(false);
    }

    abstract boolean match0(C criteria);
}
