/*
 * Builds the query pipelines for the hyper layer by chaining procedure steps with
 * ProcedureBuilderFactory: begin opens a chain, each link adds the next step in order, and end
 * closes it with an engine-backed procedure, while build closes it with no engine. The group,
 * cross, text and tree pipelines each translate HyperCriteria into DirectCriteria near the end and
 * hand off to directProcedure, which in turn ends in the supplied SQL engine. The detail pipeline
 * goes to an analysis engine instead. Every private helper creates a new instance on each call, so
 * no two pipelines share a step object; only the constant tags and operations are shared.
 */
package com.solberix.direct.impl.hyper.procedure;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.direct.base.procedure.AnalysisSameDimensionProcedure;
import com.solberix.direct.impl.direct.base.procedure.InvalidYoyMomProcedure;
import com.solberix.direct.impl.direct.base.procedure.PeriodHandleProcedure;
import com.solberix.direct.impl.direct.base.procedure.PolarsSameDimensionProcedure;
import com.solberix.direct.impl.hyper.SqlEngineProcedure;
import com.solberix.direct.impl.hyper.procedure.expand.CrossExpandFunctionProcedure;
import com.solberix.direct.impl.hyper.procedure.expand.TreeExpandFunctionProcedure;
import com.solberix.direct.impl.hyper.procedure.filter.HyperFilterProcedure;
import com.solberix.direct.impl.hyper.procedure.filter.HyperTabCalFilterCrossProcedure;
import com.solberix.direct.impl.hyper.procedure.filter.HyperTabCalFilterTreeProcedure;
import com.solberix.direct.impl.hyper.procedure.filter.HyperTextFilterProcedure;
import com.solberix.direct.impl.hyper.procedure.make.cross.DataModelToCrassTabProcedure;
import com.solberix.direct.impl.hyper.procedure.make.tree.DataModelToTreeProcedure;
import com.solberix.direct.impl.hyper.procedure.multi.DirectPostGroupProcedure;
import com.solberix.direct.impl.hyper.procedure.multi.FormulaMultiHyperProcedure;
import com.solberix.direct.impl.hyper.procedure.operation.DirectPerformHyperOperations;
import com.solberix.direct.impl.hyper.procedure.sort.CrossSortProcedure;
import com.solberix.direct.impl.hyper.procedure.sort.CustomSortProcedure;
import com.solberix.direct.impl.hyper.procedure.sort.TreeSortProcedure;
import com.solberix.direct.impl.hyper.procedure.split.CrossTierSplitProcedure;
import com.solberix.direct.impl.hyper.procedure.split.GroupTierSplitProcedure;
import com.solberix.direct.impl.hyper.procedure.trans.HyperTranslateAnalysisProcedure;
import com.solberix.direct.impl.hyper.procedure.trans.HyperTranslateDirectProcedure;
import com.solberix.direct.impl.hyper.procedure.trans.HyperTranslateDirectSupportOrderProcedure;
import com.solberix.direct.impl.procedure.AggFormulaProcedure;
import com.solberix.procedure.PipeTagProcedure;
import com.solberix.procedure.ProcedureBuilderFactory;
import com.solberix.procedure.RouteEngineCostProcedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.procedure.DefineAddSubTranslateProcedure;
import com.solberix.selector.impl.procedure.DefineDimensionSimplifyProcedure;
import com.solberix.selector.impl.procedure.DefineEarlierFillDetailProcedure;
import com.solberix.selector.impl.procedure.DefineEarlierFillProcedure;
import com.solberix.selector.impl.procedure.DefineFilterSimpleProcedure;
import com.solberix.selector.impl.procedure.DirectSameDimensionProcedure;
import com.solberix.selector.impl.procedure.WindowLegalRefreshProcedure;

@SuppressWarnings("all")
public class HyperProcedures {

    /**
     * Runs the tree filter, expand, sort and tier split, then the remaining grouping steps. The
     * tier split is given a supplier for groupTierSplitProcedure, which repeats exactly the steps
     * that follow it here (hyperGroupFilter through directProcedure).
     */
    public static TagProcedure<HyperCriteria, DataModelTree> hyperGroupProcedure(final SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        // Link order is the order the steps run, so moving a link changes what later steps see;
        // for example, makeTree must precede postGroup and multi, which sit between it and the
        // translation to DirectCriteria.
        return ProcedureBuilderFactory.begin(tabCalFilter())
                .link(treeExpand())
                .link(treeSort())
                .link(tierSplit(sqlEngine))
                .link(hyperGroupFilter())
                .link(makeTree())
                .link(postGroup())
                .link(multi())
                .link(toDirectCriteria())
                .end(directProcedure(sqlEngine));

    }

    /**
     * Cross-tab counterpart of hyperGroupProcedure: it uses the cross filter, expand, sort and
     * split variants, and it has no hyperGroupFilter step. crossTierSplitProcedure repeats the
     * steps after crossSplit, starting from makeCross.
     */
    public static TagProcedure<HyperCriteria, CrossTab> hyperCrossProcedure(final SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(tabCalFilterCross())
                .link(crossExpand())
                .link(crossSort())
                .link(crossSplit(sqlEngine))
                .link(makeCross())
                .link(postGroup())
                .link(multi())
                .link(toDirectCriteria())
                .end(directProcedure(sqlEngine));

    }

    /**
     * Translates to AnalysisCriteria first, so the same-dimension mapping and the detail
     * earlier-fill step work on analysis criteria. The chain ends directly in the analysis engine
     * and never passes through directProcedure, so none of the direct-stage steps such as period
     * handling or route recording run here.
     */
    public static TagProcedure<HyperCriteria, DataModel> hyperDetailProcedure(final SqlEngineProcedure<AnalysisCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(toAnalysisCriteria())
                .link(analysisSameMap())
                .link(defEarlierFillAnalysis())
                .end(sqlEngine);
    }

    /**
     * Custom sort and the text filter run before the tree is made. The translation step is the
     * order-supporting variant rather than the plain one used by the group and tree pipelines.
     */
    public static TagProcedure<HyperCriteria, DataModelTree> hyperTextProcedure(final SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(customSort())
                .link(hyperTextFilter())
                .link(makeTree())
                .link(toCriteriaSupportOrder())
                .end(directProcedure(sqlEngine));
    }

    /**
     * Shortest hyper pipeline to the direct stage: it has no tab-cal filter, expand, split or
     * multi step, only sort, tree making, post-group and translation.
     */
    public static TagProcedure<HyperCriteria, DataModelTree> hyperTreeProcedure(final SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(treeSort())
                .link(makeTree())
                .link(postGroup())
                .link(toDirectCriteria())
                .end(directProcedure(sqlEngine));

    }

    /**
     * Shared direct stage that every hyper pipeline except detail ends in. AggFormulaProcedure
     * always runs first, and routeRecord runs last, right before the engine receives the criteria.
     * Among the direct-stage chains, defFilterToAggFilter and invalidMap appear only here.
     */
    public static TagProcedure<DirectCriteria, DataModel> directProcedure(final SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(refactoring())
                .link(defFilterToAggFilter())
                .link(defAddHandle())
                .link(defEarlierFill())
                .link(windowLegal())
                .link(directSameMap())
                .link(invalidMap())
                .link(periodHandle())
                .link(routeRecord())
                .end(sqlEngine);
    }

    /**
     * Differs from directProcedure in four ways: it has no filter simplification step, it uses the
     * Polars same-dimension mapping instead of the direct one, it has no invalid-map step, and it
     * adds dimension simplification right after that mapping.
     */
    public static TagProcedure<DirectCriteria, DataModel> polarsProcedure(final SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(refactoring())
                .link(defAddHandle())
                .link(defEarlierFill())
                .link(windowLegal())
                .link(directSameTargetMap())
                .link(defSimplify())
                .link(periodHandle())
                .link(routeRecord())
                .end(sqlEngine);
    }

    private static TreeExpandFunctionProcedure treeExpand() {
        return new TreeExpandFunctionProcedure();
    }

    private static GroupTierSplitProcedure tierSplit(SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        // The supplier defers building the nested chain until the split procedure calls it, and
        // each call builds a completely new sub-pipeline, including its own directProcedure.
        return new GroupTierSplitProcedure(() -> groupTierSplitProcedure(sqlEngine));
    }

    private static CrossTierSplitProcedure crossSplit(SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return new CrossTierSplitProcedure(() -> crossTierSplitProcedure(sqlEngine));
    }

    private static CrossExpandFunctionProcedure crossExpand() {
        return new CrossExpandFunctionProcedure();
    }

    private static CrossSortProcedure crossSort() {
        return new CrossSortProcedure();
    }

    /**
     * Sub-pipeline passed to the group tier split; it must stay identical to the tail of
     * hyperGroupProcedure, or split and unsplit requests would be processed differently.
     */
    private static TagProcedure<HyperCriteria, DataModelTree> groupTierSplitProcedure(SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(hyperGroupFilter())
                .link(makeTree())
                .link(postGroup())
                .link(multi())
                .link(toDirectCriteria())
                .end(directProcedure(sqlEngine));
    }

    /**
     * Sub-pipeline for the cross tier split; like the group variant, it mirrors the tail of
     * hyperCrossProcedure.
     */
    private static TagProcedure<HyperCriteria, CrossTab> crossTierSplitProcedure(SqlEngineProcedure<DirectCriteria, DataModel> sqlEngine) {
        return ProcedureBuilderFactory.begin(makeCross())
                .link(postGroup())
                .link(multi())
                .link(toDirectCriteria())
                .end(directProcedure(sqlEngine));
    }

    /**
     * Built with build instead of end, so no SQL engine or directProcedure is attached. The chain
     * stops after AggFormulaProcedure, the same step that opens directProcedure. It omits the
     * tab-cal filter, expand, sort and split steps of hyperGroupProcedure.
     */
    public static PipeTagProcedure<HyperCriteria, DirectCriteria, DataModel, DataModelTree> hitDataModelCacheWithoutFilter() {
        return ProcedureBuilderFactory.begin(hyperGroupFilter())
                .link(makeTree())
                .link(postGroup())
                .link(multi())
                .link(toDirectCriteria())
                .link(new AggFormulaProcedure())
                .build();
    }

    /**
     * Keeps only tree making and the order-supporting translation of hyperTextProcedure, dropping
     * its custom sort and text filter.
     */
    public static PipeTagProcedure<HyperCriteria, DirectCriteria, DataModel, DataModelTree> textHitDataModelCacheWithoutFilter() {
        return ProcedureBuilderFactory.begin(makeTree())
                .link(toCriteriaSupportOrder())
                .build();
    }

    private static CustomSortProcedure customSort() {
        return new CustomSortProcedure();
    }

    private static TreeSortProcedure treeSort() {
        return new TreeSortProcedure();
    }

    private static DataModelToTreeProcedure makeTree() {
        // Tree construction is parameterised by the TREE_MAKE operation constant.
        return new DataModelToTreeProcedure(DirectPerformHyperOperations.TREE_MAKE);
    }

    private static DataModelToCrassTabProcedure makeCross() {
        return new DataModelToCrassTabProcedure();
    }

    private static HyperTranslateDirectProcedure toDirectCriteria() {
        return new HyperTranslateDirectProcedure();
    }

    private static HyperTranslateDirectSupportOrderProcedure toCriteriaSupportOrder() {
        return new HyperTranslateDirectSupportOrderProcedure();
    }

    private static HyperTranslateAnalysisProcedure toAnalysisCriteria() {
        return new HyperTranslateAnalysisProcedure();
    }

    private static FormulaMultiHyperProcedure multi() {
        // Tag.make is invoked on every call, so each pipeline's multi step receives its own tag
        // object built from the same name.
        return new FormulaMultiHyperProcedure(Tag.make("multi"));
    }

    private static DirectPostGroupProcedure postGroup() {
        // Configured with both the POST_GROUP operation and the POST_GROUP tag; this same step
        // appears in every group, cross and tree chain.
        return new DirectPostGroupProcedure(DirectPerformHyperOperations.POST_GROUP, Tags.POST_GROUP);
    }

    private static HyperFilterProcedure hyperGroupFilter() {
        return new HyperFilterProcedure();
    }

    private static HyperTextFilterProcedure hyperTextFilter() {
        return new HyperTextFilterProcedure();
    }

    private static HyperTabCalFilterTreeProcedure tabCalFilter() {
        return new HyperTabCalFilterTreeProcedure();
    }

    private static HyperTabCalFilterCrossProcedure tabCalFilterCross() {
        return new HyperTabCalFilterCrossProcedure();
    }

    /**
     * Returns AggFormulaProcedure, the first step of both directProcedure and polarsProcedure.
     */
    private static AggFormulaProcedure refactoring() {
        return new AggFormulaProcedure();
    }

    /**
     * Public, unlike the other step helpers. It carries the SAMEMAP tag, which the Polars and
     * analysis same-dimension steps also use.
     */
    public static DirectSameDimensionProcedure directSameMap() {
        return new DirectSameDimensionProcedure(Tags.SAMEMAP);
    }


    private static DefineAddSubTranslateProcedure defAddHandle() {
        return new DefineAddSubTranslateProcedure();
    }

    private static WindowLegalRefreshProcedure windowLegal() {
        return new WindowLegalRefreshProcedure();
    }

    private static PolarsSameDimensionProcedure directSameTargetMap() {
        return new PolarsSameDimensionProcedure(Tags.SAMEMAP);
    }

    private static DefineFilterSimpleProcedure defFilterToAggFilter() {
        return new DefineFilterSimpleProcedure();
    }

    private static DefineEarlierFillProcedure defEarlierFill() {
        return new DefineEarlierFillProcedure();
    }

    private static DefineEarlierFillDetailProcedure defEarlierFillAnalysis() {
        return new DefineEarlierFillDetailProcedure();
    }

    private static DefineDimensionSimplifyProcedure defSimplify() {
        return new DefineDimensionSimplifyProcedure();
    }

    private static PeriodHandleProcedure periodHandle() {
        return new PeriodHandleProcedure();
    }

    private static AnalysisSameDimensionProcedure analysisSameMap() {
        return new AnalysisSameDimensionProcedure(Tags.SAMEMAP);
    }

    private static InvalidYoyMomProcedure invalidMap() {
        // Tagged INVALIDMAP and linked only in directProcedure, after the same-dimension mapping
        // and before period handling.
        return new InvalidYoyMomProcedure(Tags.INVALIDMAP);
    }

    /**
     * The type parameter C is inferred from where the step is linked, so one helper serves the
     * DirectCriteria chains. A new instance is created per call, so the direct and Polars chains
     * never share a route-recording step.
     */
    private static <C> RouteEngineCostProcedure<C> routeRecord() {
        return new RouteEngineCostProcedure<C>();
    }

}
