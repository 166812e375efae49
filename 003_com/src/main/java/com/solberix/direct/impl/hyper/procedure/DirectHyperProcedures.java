/*
 * Assembles the direct-query procedure chains for each hyper result shape: group, cross, detail,
 * text and tree. Each public entry point starts a ProcedureBuilderFactory chain, links its paging,
 * caching or filter steps, and ends it with the matching HyperProcedures pipeline built on the
 * supplied SQL engine. Two further methods use build() rather than end() to produce
 * PipeTagProcedure chains for data-model cache hits, translating HyperCriteria to DirectCriteria.
 * The private factories create a new procedure instance on every call, so no step object is shared
 * between chains.
 */
package com.solberix.direct.impl.hyper.procedure;

import com.solberix.api.model.Cross;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.hyper.SqlEngineProcedure;
import com.solberix.direct.impl.hyper.procedure.cache.CrossCacheProcedure;
import com.solberix.direct.impl.hyper.procedure.cache.CrossPagingCacheProcedure;
import com.solberix.direct.impl.hyper.procedure.cache.GroupCacheProcedure;
import com.solberix.direct.impl.hyper.procedure.cache.GroupPagingCacheProcedure;
import com.solberix.direct.impl.hyper.procedure.cache.StringCacheProcedure;
import com.solberix.direct.impl.hyper.procedure.contoller.DirectTreeControllerFilterProcedure;
import com.solberix.direct.impl.hyper.procedure.filter.HyperFilterProcedure;
import com.solberix.direct.impl.hyper.procedure.make.tree.DataModelToTreeProcedure;
import com.solberix.direct.impl.hyper.procedure.multi.DirectPostGroupProcedure;
import com.solberix.direct.impl.hyper.procedure.multi.FormulaMultiHyperProcedure;
import com.solberix.direct.impl.hyper.procedure.operation.DirectPerformHyperOperations;
import com.solberix.direct.impl.hyper.procedure.page.CrossPageProcedure;
import com.solberix.direct.impl.hyper.procedure.page.DetailPageProcedure;
import com.solberix.direct.impl.hyper.procedure.page.GroupPageProcedure;
import com.solberix.direct.impl.hyper.procedure.trans.HyperTranslateDirectProcedure;
import com.solberix.direct.impl.hyper.procedure.trans.HyperTranslateDirectSupportOrderProcedure;
import com.solberix.direct.impl.procedure.AggFormulaProcedure;
import com.solberix.procedure.PipeTagProcedure;
import com.solberix.procedure.ProcedureBuilderFactory;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectHyperProcedures {
    /**
     * Chain order is the group paging cache, then group paging, then the group cache, ending with
     * the HyperProcedures group pipeline over the engine.
     */
    public static TagProcedure<HyperCriteria, Tree> hyperGroupProcedure(SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(groupPagingCache())
                .link(groupPage()).link(groupCache()).end(HyperProcedures.hyperGroupProcedure(sqlEngine));
    }

    /**
     * Same shape as the group chain, using the cross-specific paging cache, paging and cache
     * steps.
     */
    public static TagProcedure<HyperCriteria, Cross<? extends Tree>> hyperCrossProcedure(SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(crossPagingCache())
                .link(crossPage()).link(crossCache()).end(HyperProcedures.hyperCrossProcedure(sqlEngine));
    }

    /**
     * Only a paging step precedes the engine pipeline, and this engine takes AnalysisCriteria
     * rather than DirectCriteria.
     */
    public static TagProcedure<HyperCriteria, DataModel> hyperDetailProcedure(SqlEngineProcedure<AnalysisCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(detailPage()).end(HyperProcedures.hyperDetailProcedure(sqlEngine));
    }

    public static TagProcedure<HyperCriteria, DataModelTree> hyperTextProcedure(SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(stringCache())
                .end(HyperProcedures.hyperTextProcedure(sqlEngine));
    }

    /**
     * Links a GroupCacheProcedure, as the group chain does, but as a separate new instance placed
     * after the tree controller filter.
     */
    public static TagProcedure<HyperCriteria, Tree> hyperTreeProcedure(SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(treeControllerFilter())
                .link(groupCache())
                .end(HyperProcedures.hyperTreeProcedure(sqlEngine));
    }


    /**
     * Pairs the tree controller filter operation with its tag.
     */
    private static DirectTreeControllerFilterProcedure treeControllerFilter() {
        return new DirectTreeControllerFilterProcedure(
                DirectPerformHyperOperations.TREE_CONTROLLER_FILTER,
                Tags.TREE_CONTROLLER_FILTER);
    }

    /**
     * The steps run from tree making through post-grouping, multi-formula handling, translation to
     * DirectCriteria and aggregate formulas, ending with HyperProcedures.directSameMap. build()
     * returns the open pipe rather than closing it with an engine.
     */
    public static PipeTagProcedure<HyperCriteria, DirectCriteria, DataModel, DataModelTree> hitDataModelCacheWithoutFilter() {
        return ProcedureBuilderFactory.begin(makeTree())
                .link(postGroup())
                .link(multi())
                .link(toDirectCriteria())
                .link(new AggFormulaProcedure())
                .link(HyperProcedures.directSameMap())
                .build();
    }


    /**
     * The text variant skips post-grouping, multi and aggregate steps, linking only tree making
     * and the order-preserving translation.
     */
    public static PipeTagProcedure<HyperCriteria, DirectCriteria, DataModel, DataModelTree> textHitDataModelCacheWithoutFilter() {
        return ProcedureBuilderFactory.begin(makeTree())
                .link(toCriteriaSupportOrder())
                .build();
    }


    private static DataModelToTreeProcedure makeTree() {
        return new DataModelToTreeProcedure(DirectPerformHyperOperations.TREE_MAKE);
    }

    private static GroupCacheProcedure groupCache() {
        return new GroupCacheProcedure();
    }

    private static CrossCacheProcedure crossCache() {
        return new CrossCacheProcedure();
    }

    private static StringCacheProcedure stringCache() {return new StringCacheProcedure();}

    private static HyperTranslateDirectProcedure toDirectCriteria() {
        return new HyperTranslateDirectProcedure();
    }

    private static HyperTranslateDirectSupportOrderProcedure toCriteriaSupportOrder() {
        return new HyperTranslateDirectSupportOrderProcedure();
    }

    private static GroupPageProcedure groupPage() {
        return new GroupPageProcedure();
    }

    private static CrossPageProcedure crossPage() {
        return new CrossPageProcedure();
    }

    private static DetailPageProcedure detailPage() {
        return new DetailPageProcedure();
    }

    private static FormulaMultiHyperProcedure multi() {
        // The tag is created from a literal name here, whereas other steps take predefined Tags
        // constants.
        return new FormulaMultiHyperProcedure(Tag.make("multi"));
    }

    private static DirectPostGroupProcedure postGroup() {
        // Pairs the post-group operation with its matching tag.
        return new DirectPostGroupProcedure(DirectPerformHyperOperations.POST_GROUP, Tags.POST_GROUP);
    }

    private static GroupPagingCacheProcedure groupPagingCache() {
        return new GroupPagingCacheProcedure();
    }

    private static CrossPagingCacheProcedure crossPagingCache() {
        return new CrossPagingCacheProcedure();
    }

    private static HyperFilterProcedure hyperGroupFilter() {
        return new HyperFilterProcedure();
    }


}
