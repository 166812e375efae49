/*
 * Builds the procedure chains that turn a criteria into a data model. Strategy procedures are kept
 * in two static registries: one for ordinary queries and one for data preparation. Each chain
 * method links fixed stages through ProcedureBuilderFactory and ends with a routing procedure
 * filled from one of these registries. A new routing procedure is built on every call, so a later
 * registration reaches only chains built after it. Registration and the copy into a routing
 * procedure both synchronize on the class, so a registry is never iterated while it is being added
 * to.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.direct.base.procedure.SqlCacheHitProcedure;
import com.solberix.direct.impl.procedure.routing.BaseEditMemEngineStrategyProcedure;
import com.solberix.direct.impl.procedure.routing.strategy.AnalysisStrategyProcedure;
import com.solberix.direct.impl.procedure.routing.strategy.DirectSourceStrategyProcedure;
import com.solberix.direct.impl.procedure.routing.strategy.DistinctDimensionProcedure;
import com.solberix.direct.impl.procedure.routing.strategy.SourceStrategyProcedure;
import com.solberix.impl.procedure.SourceProcedure;
import com.solberix.procedure.ProcedureBuilderFactory;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.routing.RoutingProcedure;
import com.solberix.procedure.routing.StrategyProcedure;
import com.solberix.procedure.tag.Tags;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Procedures {
    /**
     * Query strategies, newest first. After the static block the order is
     * BaseEditMemEngineStrategyProcedure, DirectSourceStrategyProcedure, SourceStrategyProcedure.
     */
    private static List<StrategyProcedure<BaseCriteria, DataModel>> registerProcedures = new ArrayList<StrategyProcedure<BaseCriteria, DataModel>>();
    /**
     * Data-preparation strategies, newest first. After the static block the order is
     * DirectSourceStrategyProcedure, AnalysisStrategyProcedure, SourceStrategyProcedure; only this
     * registry holds the analysis strategy.
     */
    private static List<StrategyProcedure<BaseCriteria, DataModel>> dataPrepareRegisterProcedures = new ArrayList<StrategyProcedure<BaseCriteria, DataModel>>();

    static {

        registerAllDataModelProcedure(new SourceStrategyProcedure());
        registerAllDataModelProcedure(new AnalysisStrategyProcedure());
        registerAllDataModelProcedure(new DirectSourceStrategyProcedure());

        // The query registry gets its own instances, so no strategy object is shared with the
        // data-preparation list.
        registerQueryDataModelProcedure(new SourceStrategyProcedure());
        registerQueryDataModelProcedure(new DirectSourceStrategyProcedure());
        //单表的修改缓存也加入内存处理方案的分支，最后注册因此最先考虑
        registerQueryDataModelProcedure(new BaseEditMemEngineStrategyProcedure());

    }

    public static synchronized void registerAllDataModelProcedure(StrategyProcedure<BaseCriteria, DataModel> procedure) {
        // Inserting at index 0 puts the latest registration at the head, ahead of every earlier
        // one.
        dataPrepareRegisterProcedures.add(0, procedure);
    }

    public static synchronized void registerQueryDataModelProcedure(StrategyProcedure<BaseCriteria, DataModel> procedure) {
        registerProcedures.add(0, procedure);
    }

    /**
     * 数据源
     */
    public static TagProcedure<BaseCriteria, DataModel> source() {
        // The chain begins from ProcedureFactory.emptyCriteria() instead of taking a criteria
        // argument, and ends at a new SourceProcedure.
        return ProcedureBuilderFactory.begin(ProcedureFactory.emptyCriteria())
                .end(new SourceProcedure());
    }
    /**
     * 分路由
     */
    private static RoutingProcedure<BaseCriteria, DataModel> defaultRoutingProcedure() {
        return registeredDataModelProcedure();
    }

    /**
     * Copies the query registry into a fresh RoutingProcedure in list order, newest registration
     * first. The method is synchronized so a concurrent register call cannot change the ArrayList
     * during the loop.
     */
    private static synchronized RoutingProcedure<BaseCriteria, DataModel> registeredDataModelProcedure() {
        RoutingProcedure<BaseCriteria, DataModel> routingProcedure = new RoutingProcedure<BaseCriteria, DataModel>();
        for (StrategyProcedure<BaseCriteria, DataModel> procedure : registerProcedures) {

            routingProcedure.register(procedure);
        }
        return routingProcedure;
    }

    private static RoutingProcedure<BaseCriteria, DataModel> dataPrepareRoutingProcedure() {
        return registeredDataPrepareDataModelProcedure();
    }

    /**
     * Same copy as registeredDataModelProcedure, but it reads the data-preparation registry.
     */
    private static synchronized RoutingProcedure<BaseCriteria, DataModel> registeredDataPrepareDataModelProcedure() {
        RoutingProcedure<BaseCriteria, DataModel> routingProcedure = new RoutingProcedure<BaseCriteria, DataModel>();
        for (StrategyProcedure<BaseCriteria, DataModel> procedure : dataPrepareRegisterProcedures) {

            routingProcedure.register(procedure);
        }
        return routingProcedure;
    }

    @NotNull
    public static SqlCacheHitProcedure getSqlCacheHitProcedure() {
        // Returns a new instance on every call; nothing is cached here.
        return new SqlCacheHitProcedure();
    }

    /**
     * 正向sql调用
     */
    public static TagProcedure<BaseCriteria, DataModel> basicQueryProcedureChain() {
        // Returns the query routing procedure alone, with no join or grouping stage in front of
        // it.
        return defaultRoutingProcedure();
    }

    /**
     * 集合运算调用
     */

    public static TagProcedure<BaseCriteria, DataModel> groupProcedure() {
        // Stages are linked in this order: post-group, multi, refactoring, same-map distinct
        // dimension, join, then a freshly built query routing procedure.
        return ProcedureBuilderFactory.begin(ProcedureFactory.postGroup())
                .link(ProcedureFactory.multi())
                .link(ProcedureFactory.refactoring())
                .link(sameMap())
                .link(ProcedureFactory.join())
                .end(defaultRoutingProcedure());
    }

    /**
     * 无集合运算的明细表调用
     */
    public static TagProcedure<BaseCriteria, DataModel> detailProcedure() {
        return ProcedureBuilderFactory.begin(ProcedureFactory.join())
                .end(defaultRoutingProcedure());
    }

    /**
     * 数据准备中的明细表调用
     */
    public static TagProcedure<BaseCriteria, DataModel> dataPrepareProcedure() {

        // Differs from detailProcedure only in ending at the data-preparation registry, which is
        // where the analysis strategy is available.
        return ProcedureBuilderFactory.begin(ProcedureFactory.join())
                .end(dataPrepareRoutingProcedure());
    }

    public static TagProcedure<BaseCriteria, DataModel> multiProcedure() {
        // Same as groupProcedure without the post-group, multi and same-map stages.
        return ProcedureBuilderFactory.begin(ProcedureFactory.refactoring())
                .link(ProcedureFactory.join())
                .end(defaultRoutingProcedure());
    }

    public static DistinctDimensionProcedure sameMap() {

        // A new DistinctDimensionProcedure tagged SAMEMAP is made on every call.
        return new DistinctDimensionProcedure(Tags.SAMEMAP);
    }
}
