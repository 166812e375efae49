/*
 * ORDER BY stage: it hands the order step on to the limit stage as it is.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;

import org.jooq.SelectLimitStep;
import org.jooq.SelectOrderByStep;

public class OrderTranslateStep extends AbstractTranslateStep<SelectLimitStep, SelectOrderByStep> {

    protected AbstractTranslateProjectionStep projectionStep;

    public OrderTranslateStep(FdlQueryPlanTable criteria, AbstractTranslateProjectionStep projectionStep) {
        super(criteria);
        this.projectionStep = projectionStep;
    }

    /**
     * Returning the order step as a SelectLimitStep relies on SelectOrderByStep inheriting from
     * SelectLimitStep.
     */
    @Override
    protected SelectLimitStep realTranslate(SelectOrderByStep selectOrderByStep) {
        return parseOrderBy(selectOrderByStep);
    }

    private SelectLimitStep parseOrderBy(SelectOrderByStep fromStep) {
        // 当前不附加排序
        return fromStep;
    }
}
