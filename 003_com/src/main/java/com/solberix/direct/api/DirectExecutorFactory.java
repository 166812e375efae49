/*
 * Builds executors as lambdas that run HyperCriteria through DirectHyperProcedures pipelines. The
 * group, cross, text and tree executors choose an SQL engine procedure on each execute, so the
 * system config is read again every run. Cross, text and tree go through a RoutingProcedure with a
 * tree strategy and a full strategy, and both strategies are registered with the same pipeline.
 * The detail executor always uses AnalysisSqlQueryProcedure. The maxMin executor is the group
 * executor.
 */
package com.solberix.direct.api;

import com.solberix.api.model.Cross;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.config.SystemConfigManager;
import com.solberix.direct.impl.direct.base.procedure.AnalysisSqlQueryProcedure;
import com.solberix.direct.impl.direct.base.procedure.DirectSqlQueryProcedure;
import com.solberix.direct.impl.direct.base.procedure.EditMemEngineProcedure;
import com.solberix.direct.impl.hyper.SqlEngineProcedure;
import com.solberix.direct.impl.hyper.procedure.DirectHyperProcedures;
import com.solberix.direct.impl.route.DirectFullEngineStrategy;
import com.solberix.direct.impl.route.DirectTreeEngineStrategy;
import com.solberix.procedure.routing.RoutingProcedure;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.translator.helper.TableHelper;

public class DirectExecutorFactory {

    /**
     * Needs no router, because the group pipeline is run directly with the chosen engine.
     */
    public static DirectExecutor<Tree, HyperCriteria> groupDirectExecutor() {
        return hyperCriteria -> {
            SqlEngineProcedure<DirectCriteria, DataModel> engineRoute = getEngineProcedure(hyperCriteria);
            return DirectHyperProcedures.hyperGroupProcedure(engineRoute).process(hyperCriteria);
        };
    }

    public static DirectExecutor<Cross<? extends Tree>, HyperCriteria> crossDirectExecutor() {
        return hyperCriteria -> {
            SqlEngineProcedure<DirectCriteria, DataModel> engineRoute = getEngineProcedure(hyperCriteria);
            RoutingProcedure<HyperCriteria, Cross<? extends Tree>> router = new RoutingProcedure<>();
            // Both strategies map to the same cross pipeline, so the output does not depend on
            // which one the router picks. The raw Cross cast adapts the procedure's result type.
            router.register(new DirectTreeEngineStrategy(), criteria -> (Cross) DirectHyperProcedures.hyperCrossProcedure(engineRoute).process(criteria));
            router.register(new DirectFullEngineStrategy(), criteria -> (Cross) DirectHyperProcedures.hyperCrossProcedure(engineRoute).process(criteria));
            return (Cross<? extends Tree>) router.process(hyperCriteria);
        };
    }

    public static DirectExecutor<DataModel, HyperCriteria> detailDirectExecutor() {
        // Does not call getEngineProcedure, so the acceleration setting has no effect on detail
        // queries.
        return hyperCriteria -> DirectHyperProcedures.hyperDetailProcedure(new AnalysisSqlQueryProcedure()).process(hyperCriteria);
    }

    public static DirectExecutor<Tree, HyperCriteria> textDirectExecutor() {
        return hyperCriteria -> {
            SqlEngineProcedure<DirectCriteria, DataModel> engineRoute = getEngineProcedure(hyperCriteria);
            RoutingProcedure<HyperCriteria, Tree> router = new RoutingProcedure<>();
            // The text result is cast to DataModelTree, so the pipeline's result must be one or
            // the cast throws ClassCastException.
            router.register(new DirectTreeEngineStrategy(), criteria -> (DataModelTree) DirectHyperProcedures.hyperTextProcedure(engineRoute).process(criteria));
            router.register(new DirectFullEngineStrategy(), criteria -> (DataModelTree) DirectHyperProcedures.hyperTextProcedure(engineRoute).process(criteria));
            return router.process(hyperCriteria);
        };
    }

    public static DirectExecutor<Tree, HyperCriteria> maxMinExecutor() {
        // Returns a new group executor with no separate pipeline of its own.
        return groupDirectExecutor();
    }

    public static DirectExecutor<Tree, HyperCriteria> treeExecutor() {
        return hyperCriteria -> {
            SqlEngineProcedure<DirectCriteria, DataModel> engineRoute = getEngineProcedure(hyperCriteria);
            RoutingProcedure<HyperCriteria, Tree> router = new RoutingProcedure<>();
            router.register(new DirectTreeEngineStrategy(), criteria -> DirectHyperProcedures.hyperTreeProcedure(engineRoute).process(criteria));
            router.register(new DirectFullEngineStrategy(), criteria -> DirectHyperProcedures.hyperTreeProcedure(engineRoute).process(criteria));
            return router.process(hyperCriteria);
        };
    }

    /**
     * With dashboard acceleration on and a limit-source table, this gives EditMemEngineProcedure.
     * If either condition is false, it gives DirectSqlQueryProcedure.
     */
    private static SqlEngineProcedure<DirectCriteria, DataModel> getEngineProcedure(HyperCriteria criteria) {
        return isInnerLimit(criteria) ? new EditMemEngineProcedure() : new DirectSqlQueryProcedure();
    }

    private static boolean isInnerLimit(HyperCriteria criteria) {
        // Because of short-circuiting, TableHelper is not consulted when acceleration is off.
        return SystemConfigManager.getSystemConfig().getDashboardAcceleration() && TableHelper.isLimitSource(criteria.getTable());
    }
}
