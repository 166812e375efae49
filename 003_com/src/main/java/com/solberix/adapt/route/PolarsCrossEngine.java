/*
 * Routes a cross-table hyper query to a Polars pull-down route. It holds one route, which wraps a
 * strategy test and a procedure chain whose last step is the pull-down cross route. That route
 * reads its data through a Polars query procedure. match needs the pull-down mode in the system
 * config to be positive and at least one route to accept the criteria. process does not check the
 * config switch itself, so callers are expected to call match first.
 */
package com.solberix.adapt.route;

import com.solberix.adapt.execute.SpiderPolarsQueryProcedure;
import com.solberix.adapt.route.common.DefineFilterHandleHyperProcedure;
import com.solberix.adapt.route.cross.PolarsPullDownCrossRoute;
import com.solberix.adapt.route.cross.PolarsPullDownCrossStrategy;
import com.solberix.api.model.Cross;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.config.SystemConfigManager;
import com.solberix.direct.impl.hyper.procedure.HyperProcedures;
import com.solberix.procedure.Procedure;
import com.solberix.procedure.ProcedureBuilderFactory;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.routing.AbstractStrategyProcedure;
import com.solberix.procedure.routing.Strategy;
import com.solberix.procedure.routing.StrategyProcedure;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class PolarsCrossEngine implements StrategyProcedure<HyperCriteria, Cross<? extends Tree>> {

    /**
     * Filled once in the constructor and never changed afterwards. process takes the first route
     * whose match is true, so list order decides which route wins.
     */
    private final List<StrategyProcedure<HyperCriteria, Cross<? extends Tree>>> routes = new ArrayList<>();

    public PolarsCrossEngine() {
        initRoutes();
    }

    private void initRoutes() {
        this.routes.add(this.buildStrategy(new PolarsPullDownCrossStrategy(), this.buildRoute(new PolarsPullDownCrossRoute(getPolarsSourceEngine()))));
    }

    @Override
    public boolean match(HyperCriteria criteria) {
        // The config check runs first and short-circuits, so with the mode at zero or below no
        // route strategy is evaluated.
        return this.openEngine() && this.routes.stream().anyMatch(route -> route.match(criteria));
    }

    @Override
    public Cross<? extends Tree> process(HyperCriteria criteria) {
        FineLoggerFactory.getLogger().info("process in polars full engine");
        // Runs each route's match again rather than reusing the result from match. If no route
        // accepts the criteria, this throws UnsupportedOperationException.
        return this.routes.stream().filter(route -> route.match(criteria)).findFirst().orElseThrow(UnsupportedOperationException::new).process(criteria);
    }

    private StrategyProcedure<HyperCriteria, Cross<? extends Tree>> buildStrategy(Strategy<HyperCriteria> strategy, TagProcedure<HyperCriteria, Cross<? extends Tree>> procedure) {
        return new AbstractStrategyProcedure<>(strategy, procedure);
    }

    private TagProcedure<HyperCriteria, Cross<? extends Tree>> buildRoute(TagProcedure<HyperCriteria, Cross<? extends Tree>> route) {
        // The route is placed after DefineFilterHandleHyperProcedure in the chain, so the filter
        // step is applied before the route produces its result.
        return ProcedureBuilderFactory.begin(new DefineFilterHandleHyperProcedure<Cross<? extends Tree>>()).end(route);
    }

    private Procedure<DirectCriteria, DataModel> getPolarsSourceEngine() {
        // Each call of the returned lambda builds a new Polars procedure around a new
        // SpiderPolarsQueryProcedure, so nothing is shared between queries.
        return criteria -> HyperProcedures.polarsProcedure(new SpiderPolarsQueryProcedure()).process(criteria);
    }

    private boolean openEngine() {
        // Any positive value turns the engine on. Individual bits of the same value are tested by
        // the route strategies.
        return SystemConfigManager.getSystemConfig().getPolarsPullDownMode() > 0;
    }
}
