/*
 * Each getter builds a new procedure graph. For group and cross queries, a routing procedure gets
 * two registrations: a Polars engine as a strategy, then a route whose predicate accepts every
 * criteria and runs the hyper pipeline over the spider Polars query procedure. Detail, text and
 * tree queries have no router and go straight to their hyper pipeline. Only detail queries use the
 * analysis Polars query procedure.
 */
package com.solberix.spider.impl.router;

import com.solberix.adapt.execute.AnalysisPolarsQueryProcedure;
import com.solberix.adapt.execute.SpiderPolarsQueryProcedure;
import com.solberix.adapt.route.PolarsCrossEngine;
import com.solberix.adapt.route.PolarsGroupEngine;
import com.solberix.direct.impl.hyper.procedure.HyperProcedures;
import com.solberix.procedure.Procedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.routing.RoutingProcedure;
import com.solberix.procedure.routing.StrategyProcedure;
import com.solberix.selector.api.hyper.HyperCriteria;

/**
 * The procedures that run the dashboard queries of the extraction engine. Group and cross queries
 * go to the Polars pull-down engines when those take them, and otherwise through the hyper
 * pipelines over the Polars SQL engine. Every call builds new procedures.
 */
public class SpiderExecutorRouter {

    private SpiderExecutorRouter() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Procedure<HyperCriteria, Object> getGroup() {
        RoutingProcedure<HyperCriteria, Object> router = new RoutingProcedure<>();
        // Registered before the catch-all route; the raw cast lets the Polars engine be registered
        // on a router typed for HyperCriteria and Object.
        router.register((StrategyProcedure) new PolarsGroupEngine());
        // The predicate criteria -> true accepts every query, so this route can serve any criteria
        // the router passes to it.
        router.register(criteria -> true, (TagProcedure) HyperProcedures.hyperGroupProcedure(new SpiderPolarsQueryProcedure()));
        return router;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Procedure<HyperCriteria, Object> getCross() {
        RoutingProcedure<HyperCriteria, Object> router = new RoutingProcedure<>();
        router.register((StrategyProcedure) new PolarsCrossEngine());
        router.register(criteria -> true, (TagProcedure) HyperProcedures.hyperCrossProcedure(new SpiderPolarsQueryProcedure()));
        return router;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Procedure<HyperCriteria, Object> getDetail() {
        // The raw cast widens the pipeline type to a Procedure of HyperCriteria and Object, the
        // return type shared by every getter here.
        return (Procedure) HyperProcedures.hyperDetailProcedure(new AnalysisPolarsQueryProcedure());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Procedure<HyperCriteria, Object> getText() {
        return (Procedure) HyperProcedures.hyperTextProcedure(new SpiderPolarsQueryProcedure());
    }

    /**
     * Max/min queries are group queries.
     */
    public static Procedure<HyperCriteria, Object> getMinMax() {
        // Returns a new group router on each call, so max/min and group queries share no procedure
        // instance.
        return getGroup();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Procedure<HyperCriteria, Object> getTreeController() {
        return (Procedure) HyperProcedures.hyperTreeProcedure(new SpiderPolarsQueryProcedure());
    }
}
