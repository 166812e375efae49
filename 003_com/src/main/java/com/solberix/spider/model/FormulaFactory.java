/*
 * Chooses how formula column services are built. When PolarsExpression.useVerifyService is set,
 * the verify creator is used; otherwise the replaceable default creator is used. replace swaps the
 * default creator for all later calls, and reset restores PolarsFormulaService::new, while the
 * verify creator has no setter.
 */
package com.solberix.spider.model;

import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.expression.impl.polars.expression.PolarsExpression;
import com.solberix.spider.formula.crs.PolarsFormulaService;
import com.solberix.spider.formula.crs.PolarsVerifyFormulaService;

import java.util.Map;

public class FormulaFactory {

    public static ColReadService create(Map<String, ColReadService> map, String formula, Type type, int rowCount) {
        // The flag is read on every call, so changing it affects the next create without any
        // reset.
        if (PolarsExpression.useVerifyService) {
            return verifyCreator.create(map, formula, type, rowCount);
        } else {
            return creator.create(map, formula, type, rowCount);
        }
    }

    public static void replace(FormulaServiceCreator another) {
        creator = another;
    }

    public static void reset() {
        // This resets to the default formula service constructor, the initial value of creator.
        creator = PolarsFormulaService::new;
    }

    private static FormulaServiceCreator creator = PolarsFormulaService::new;
    private static FormulaServiceCreator verifyCreator = PolarsVerifyFormulaService::new;

    public interface FormulaServiceCreator {
        ColReadService create(Map<String, ColReadService> map, String formula, Type type, int rowCount);
    }
}
