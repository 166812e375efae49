/*
 * Last stage of the chain: it hands the limit step on as the union step that ends the chain.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;

import org.jooq.SelectForUpdateStep;
import org.jooq.SelectLimitStep;
import org.jooq.SelectUnionStep;

public class LimitTranslateStep extends AbstractTranslateStep<SelectUnionStep, SelectLimitStep> {

    public LimitTranslateStep(FdlQueryPlanTable criteria) {
        super(criteria);
    }

    @Override
    protected SelectUnionStep realTranslate(SelectLimitStep selectLimitStep) {
        return parseLimit(selectLimitStep);
    }


    /**
     * Returning the limit step as a SelectForUpdateStep compiles through jOOQ's step inheritance,
     * and that type in turn satisfies SelectUnionStep.
     */
    private SelectForUpdateStep parseLimit(SelectLimitStep fromStep) {
        return fromStep;
    }
}
