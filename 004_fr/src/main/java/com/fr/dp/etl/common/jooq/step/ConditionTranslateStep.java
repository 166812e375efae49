/*
 * Concrete WHERE stage that inherits its behavior from AbstractConditionTranslateStep unchanged.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;

public class ConditionTranslateStep extends AbstractConditionTranslateStep {

    public ConditionTranslateStep(FdlQueryPlanTable criteria, AbstractTranslateProjectionStep projectionStep) {
        super(criteria, projectionStep);
    }
}
