/*
 * Routes a group (non-cross) hyper query to one of two Polars pull-down routes: paging and table
 * calculation. Each route is a strategy paired with a chain that runs
 * DefineFilterHandleHyperProcedure before the route. Both routes get a data source that runs a
 * Polars query. match needs a positive pull-down mode in the system config and at least one
 * accepting route. process picks the first accepting route and throws
 * UnsupportedOperationException when none accepts.
 */
package com.solberix.adapt.route;

import com.solberix.adapt.execute.SpiderPolarsQueryProcedure;
import com.solberix.adapt.route.cal.PolarsPullDownTableCalRoute;
import com.solberix.adapt.route.cal.PolarsPullDownTableCalStrategy;
import com.solberix.adapt.route.common.DefineFilterHandleHyperProcedure;
import com.solberix.adapt.route.page.PolarsPullDownPagingRoute;
import com.solberix.adapt.route.page.PolarsPullDownPagingStrategy;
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

public class PolarsGroupEngine implements StrategyProcedure<HyperCriteria, Tree> {

    /**
     * The list order is significant: when both strategies accept a query, paging is chosen because
     * it is added first.
     */
    private final List<StrategyProcedure<HyperCriteria, Tree>> routes = new ArrayList<>();

    public PolarsGroupEngine() {
        initRoutes();
    }

    private void initRoutes() {
        //PULL-DOWN PAGING
        this.routes.add(this.buildStrategy(new PolarsPullDownPagingStrategy(), this.buildRoute(new PolarsPullDownPagingRoute(getPolarsSourceEngine()))));
        //PULL-DOWN TABLE CALCULATE
        this.routes.add(this.buildStrategy(new PolarsPullDownTableCalStrategy(), this.buildRoute(new PolarsPullDownTableCalRoute(getPolarsSourceEngine()))));

    }

    @Override
    public boolean match(HyperCriteria criteria) {
        // The config check short-circuits, so a disabled mode skips every strategy test.
        return this.openEngine() && this.routes.stream().anyMatch(route -> route.match(criteria));
    }

    @Override
    public Tree process(HyperCriteria criteria) {
        FineLoggerFactory.getLogger().info("process in polars full engine");
        // Does not re-check the config switch, so this relies on match having been called first.
        return this.routes.stream().filter(route -> route.match(criteria)).findFirst().orElseThrow(UnsupportedOperationException::new).process(criteria);
    }

    private StrategyProcedure<HyperCriteria, Tree> buildStrategy(Strategy<HyperCriteria> strategy, TagProcedure<HyperCriteria, Tree> procedure) {
        return new AbstractStrategyProcedure<>(strategy, procedure);
    }

    private TagProcedure<HyperCriteria, Tree> buildRoute(TagProcedure<HyperCriteria, Tree> route) {
        // The route runs after the filter-handling procedure in the chain.
        return ProcedureBuilderFactory.begin(new DefineFilterHandleHyperProcedure<Tree>()).end(route);
    }

    private Procedure<DirectCriteria, DataModel> getPolarsSourceEngine() {
        // A new procedure is built on every call. The two routes receive separate lambdas but
        // behave the same.
        return criteria -> HyperProcedures.polarsProcedure(new SpiderPolarsQueryProcedure()).process(criteria);
    }

    private boolean openEngine() {
        // Any positive mode enables the engine. The table-calculation strategy then tests bits 1
        // and 7 of this same value.
        return SystemConfigManager.getSystemConfig().getPolarsPullDownMode() > 0;
    }
}
