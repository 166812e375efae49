/*
 * Rewrites a Table in three passes, and each pass runs only when ModelHandleUtils reports that
 * kind of model in the table. Each pass builds a ModelTraverseHelper from a match predicate and a
 * transform, then applies it to the table. The cross and calculate transforms first split the
 * criteria with ModelCriteriaAggHandler, handle the inner criteria, and then re-wrap the result.
 * The basic transform calls its handler directly.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.Table;

/**
 * @description 模型细节的处理，注意顺序
 */
public class DetailModelSplitHandler {

    public static Table handle(Table table) {
        // The nesting fixes the order as cross, then calculate, then basic, and each pass works on
        // the output of the pass before it.
        return handleBasicModel(handleCalculateModel(handleCrossModel(table)));
    }

    private static Table handleCrossModel(Table table) {
        if (ModelHandleUtils.containCrossModel(table)) {
            return new ModelTraverseHelper(
                    CrossModelHandler::match,
                    c -> {
                        ModelCriteriaAggHandler aggHandler = new ModelCriteriaAggHandler(c);
                        // The handler only sees the inner criteria of the aggregation split.
                        // buildBaseCriteria puts the outer layer back, or returns the handled
                        // criteria unchanged when no split was made.
                        return aggHandler.buildBaseCriteria(new CrossModelHandler(aggHandler.getInnerBaseCriteria()).handle());
                    }).handle(table);
        } else {
            return table;
        }
    }

    private static Table handleCalculateModel(Table table) {
        if (ModelHandleUtils.containCalculateModel(table)) {
            return new ModelTraverseHelper(
                    CalculateModelHandler::match,
                    c -> {
                        ModelCriteriaAggHandler aggHandler = new ModelCriteriaAggHandler(c);
                        return aggHandler.buildBaseCriteria(new CalculateModelHandler(aggHandler.getInnerBaseCriteria()).handle());
                    }).handle(table);
        } else {
            return table;
        }
    }

    private static Table handleBasicModel(Table table) {
        if (ModelHandleUtils.containBasicModel(table)) {
            return new ModelTraverseHelper(
                    BasicModelHandler::match,
                    c -> new BasicDetailModelHandler(c).handle()).handle(table);
        } else {
            return table;
        }
    }
}
