/*
 * WHERE stage of the translation chain: it takes the join step produced by the projection stage
 * and returns the condition step that the GROUP BY stage consumes.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;

import org.jooq.SelectConditionStep;
import org.jooq.SelectJoinStep;

public class AbstractConditionTranslateStep extends AbstractTranslateStep<SelectConditionStep, SelectJoinStep> {

    protected AbstractTranslateProjectionStep projectionStep;

    public AbstractConditionTranslateStep(FdlQueryPlanTable criteria, AbstractTranslateProjectionStep projectionStep) {
        super(criteria);
        this.projectionStep = projectionStep;
    }

    /**
     * Called by translate only when the preceding stage returned a non-null step.
     */
    @Override
    public SelectConditionStep realTranslate(SelectJoinStep joinStep) {
        return parseWhereCondition(joinStep);
    }

    private SelectConditionStep parseWhereCondition(SelectJoinStep fromStep) {
        // Where 条件，当前不附加任何条件
        SelectConditionStep whereConditionStep = fromStep.where();
        return whereConditionStep;
    }
}
