/*
 * Rewrites a table tree in three passes, always in the order cross, calculate, then basic, so each
 * pass sees the output of the one before. A pass runs only when ModelHandleUtils reports that
 * model in the table. ModelTraverseHelper then replaces each criteria accepted by that handler's
 * match. For cross and calculate, the criteria is split by ModelCriteriaAggHandler: its inner
 * criteria goes through the model handler and is then wrapped back into a rebuilt criteria. For
 * basic, the criteria goes straight to BasicModelHandler.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.Table;

/**
 * 依次拆分cross、calculate、basic模型
 */
public class ModelSplitHandler {


    public static Table handle(Table table) {
        return handleBasicModel(handleCalculateModel(handleCrossModel(table)));
    }


    private static Table handleCrossModel(Table table) {
        if (ModelHandleUtils.containCrossModel(table)) {
            return new ModelTraverseHelper(CrossModelHandler::match, c -> {
                ModelCriteriaAggHandler handler = new ModelCriteriaAggHandler(c);
                return handler.buildBaseCriteria(
                        new CrossModelHandler(handler.getInnerBaseCriteria())
                                .handle()
                );
            }).handle(table);
        }
        return table;
    }

    private static Table handleCalculateModel(Table table) {
        if (ModelHandleUtils.containCalculateModel(table)) {
            return new ModelTraverseHelper(CalculateModelHandler::match, c -> {
                ModelCriteriaAggHandler handler = new ModelCriteriaAggHandler(c);
                return handler.buildBaseCriteria(
                        new CalculateModelHandler(handler.getInnerBaseCriteria())
                                .handle()
                );
            }).handle(table);
        }
        return table;
    }

    private static Table handleBasicModel(Table table) {
        if (ModelHandleUtils.containBasicModel(table)) {
            return new ModelTraverseHelper(BasicModelHandler::match, c -> new BasicModelHandler(c).handle()).handle(table);
        }
        return table;
    }


}
