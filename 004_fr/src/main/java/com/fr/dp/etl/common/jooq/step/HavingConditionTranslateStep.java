/*
 * HAVING stage of the chain: it hands the group step on to the ORDER BY stage as it is.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;

import org.jooq.SelectHavingStep;
import org.jooq.SelectOrderByStep;

public class HavingConditionTranslateStep extends AbstractTranslateStep<SelectOrderByStep, SelectHavingStep> {

    protected AbstractConditionTranslateStep conditionTranslateStep;

    public HavingConditionTranslateStep(FdlQueryPlanTable criteria, AbstractConditionTranslateStep conditionTranslateStep) {
        super(criteria);
        this.conditionTranslateStep = conditionTranslateStep;
    }

    @Override
    protected SelectOrderByStep realTranslate(SelectHavingStep selectHavingStep) {
        return parseHaving(selectHavingStep);
    }

    private SelectOrderByStep parseHaving(SelectHavingStep fromStep) {
        // 当前不附加 Having 条件
        return fromStep;
    }
}
