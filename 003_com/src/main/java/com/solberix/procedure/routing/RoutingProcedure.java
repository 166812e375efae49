/*
 * Dispatches a criteria to the first registered strategy that matches it, in both process and
 * handleTag, and throws UnsupportedEngineException when none match. All registrations live in one
 * ordered list: register appends and registerTop inserts at the front, so list order decides which
 * of several matching strategies wins. Each registration pairs a strategy with its procedure in an
 * AbstractStrategyProcedure wrapper.
 */
package com.solberix.procedure.routing;

import com.solberix.exception.RuntimeEngineException;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class RoutingProcedure<C, R> implements TagProcedure<C, R> {
    private List<StrategyProcedure<C, R>> strategyProcedures = new ArrayList<>();

    @Override
    public R process(C criteria) {
        TagProcedure<C, R> procedure = findStrategy(criteria);
        if (procedure == null) {
            throw new UnsupportedEngineException();
        } else {
            return procedure.process(criteria);
        }
    }

    /**
     * Scans in list order and returns the wrapper itself; null means nothing matched, which both
     * callers turn into UnsupportedEngineException.
     */
    private TagProcedure<C, R> findStrategy(C criteria) {
        for (StrategyProcedure<C, R> strategyProcedure : strategyProcedures) {
            if (strategyProcedure.match(criteria)) {
                return strategyProcedure;
            }
        }
        return null;
    }

    private void register(Strategy<C> strategy, TagProcedure<C, R> procedure, boolean isTop) {
        if (strategy == null) {
            Exception e = new RuntimeEngineException("null strategy");
            FineLoggerFactory.getLogger().error(e, e.getMessage());
        }
        if (isTop) {
            // Index 0 puts this entry ahead of all earlier ones: register A, then register B, then
            // registerTop C gives the lookup order C, A, B.
            strategyProcedures.add(0, new AbstractStrategyProcedure<C, R>(strategy, procedure));
        } else {
            strategyProcedures.add(new AbstractStrategyProcedure<C, R>(strategy, procedure));
        }
    }

    public void register(Strategy<C> strategy, TagProcedure<C, R> procedure) {
        register(strategy, procedure, false);
    }

    public void registerTop(Strategy<C> strategy, TagProcedure<C, R> procedure) {
        register(strategy, procedure, true);
    }

    /**
     * A StrategyProcedure acts as both the matcher and the procedure, so the same object is passed
     * in both roles.
     */
    public void register(StrategyProcedure<C, R> procedure) {
        register(procedure, procedure);
    }

    public void registerTop(StrategyProcedure<C, R> procedure) {
        registerTop(procedure, procedure);
    }

    @Override
    public Tag handleTag(C criteria) {
        TagProcedure<C, R> procedure = findStrategy(criteria);
        if (procedure == null) {
            throw new UnsupportedEngineException();
        }
        return procedure.handleTag(criteria);
    }
}
