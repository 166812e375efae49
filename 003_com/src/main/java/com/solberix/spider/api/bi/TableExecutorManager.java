package com.solberix.spider.api.bi;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.booster.api.BoosterFactory;
import com.solberix.booster.api.CrossBoosterStrategy;
import com.solberix.booster.api.DetailBoosterStrategy;
import com.solberix.booster.api.GroupBoosterStrategy;
import com.solberix.direct.impl.procedure.Procedures;
import com.solberix.direct.impl.procedure.TextControllerProcedure;
import com.solberix.direct.impl.procedure.operation.PerformOperations;
import com.solberix.direct.impl.tree.operation.CrossMake;
import com.solberix.procedure.ProcedureBuilderFactory;
import com.solberix.procedure.tag.Tags;

/**
 * The executors of the dashboard queries given as BICriteria. Group, detail and cross queries go
 * to the booster when its strategy takes the criteria; otherwise the base criteria is queried and
 * the result is turned into a tree or a cross tab, filtered, sorted and paged. A cross query's
 * grouped model holds the y dimensions, then the x dimensions, then the targets.
 */
public class TableExecutorManager {

    private static final TableExecutor GROUP = TableExecutorManager::group;
    private static final TableExecutor DETAIL = TableExecutorManager::detail;
    private static final TableExecutor CROSS = TableExecutorManager::cross;
    private static final TableExecutor TEXT = TableExecutorManager::text;
    private static final TableExecutor TREE_CONTROLLER = TableExecutorManager::treeController;
    private static final GroupBoosterStrategy GROUP_BOOSTER = new GroupBoosterStrategy();
    private static final DetailBoosterStrategy DETAIL_BOOSTER = new DetailBoosterStrategy();
    private static final CrossBoosterStrategy CROSS_BOOSTER = new CrossBoosterStrategy();

    private TableExecutorManager() {
    }

    /**
     * Runs one kind of dashboard query.
     */
    @FunctionalInterface
    public interface TableExecutor {

        Object execute(BICriteria criteria);
    }

    public static TableExecutor getGroupExecutor() {
        return GROUP;
    }

    public static TableExecutor getDetailExecutor() {
        return DETAIL;
    }

    public static TableExecutor getCrossExecutor() {
        return CROSS;
    }

    public static TableExecutor getTextExecutor() {
        return TEXT;
    }

    /**
     * Max/min queries are group queries.
     */
    public static TableExecutor getMaxMinExecutor() {
        return GROUP;
    }

    public static TableExecutor getTreeControllerExecutor() {
        return TREE_CONTROLLER;
    }

    private static Object group(BICriteria criteria) {
        if (GROUP_BOOSTER.match(criteria)) {
            return new BoosterFactory().groupTable().process(criteria);
        }
        DataModelTree tree = makeTree(criteria, Procedures.groupProcedure().process(criteria.getBaseCriteria()));
        tree = new PerformOperations.PerformGroupTreeFilter().operate(criteria, tree);
        tree = new PerformOperations.PerformTreeFilter().operate(criteria, tree);
        tree = new PerformOperations.PerformTreeSort().operate(criteria, tree);
        return new PerformOperations.PerformGroupPage().operate(criteria, tree);
    }

    private static Object detail(BICriteria criteria) {
        if (DETAIL_BOOSTER.match(criteria)) {
            return new BoosterFactory().detailTable().process(criteria);
        }
        return Procedures.detailProcedure().process(criteria.getBaseCriteria());
    }

    private static Object cross(BICriteria criteria) {
        if (CROSS_BOOSTER.match(criteria)) {
            return new BoosterFactory().crossTable().process(criteria);
        }
        CrossTab crossTab = new CrossMake().operate(criteria, Procedures.groupProcedure().process(criteria.getBaseCriteria()));
        return new PerformOperations.PerformCrossPage().operate(criteria, crossTab);
    }

    /**
     * The values of a text controller: queried without its own NOT IN conditions, then grouped,
     * sorted and limited with the full criteria, and paged with every node expanded.
     */
    private static Object text(BICriteria criteria) {
        DataModel dataModel = ProcedureBuilderFactory.begin(new TextControllerProcedure(new PerformOperations.PerformTextController(), Tags.Text))
                .end(Procedures.detailProcedure())
                .process(criteria.getBaseCriteria());
        DataModelTree tree = new PerformOperations.PerformTreeSort().operate(criteria, makeTree(criteria, dataModel));
        return new PerformOperations.PerformStringPage().operate(criteria, tree);
    }

    private static Object treeController(BICriteria criteria) {
        DataModelTree tree = makeTree(criteria, Procedures.groupProcedure().process(criteria.getBaseCriteria()));
        tree = new PerformOperations.PerformTreeSort().operate(criteria, tree);
        return new PerformOperations.PerformTreeControllerFilter().operate(criteria, tree);
    }

    private static DataModelTree makeTree(BICriteria criteria, DataModel dataModel) {
        return new PerformOperations.PerformTreeMake().operate(criteria, dataModel);
    }
}
