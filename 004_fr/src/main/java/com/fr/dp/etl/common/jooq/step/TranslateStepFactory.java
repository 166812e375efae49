/*
 * Builds the chain of query-building steps that turns a query plan into one SELECT, then prints it
 * as SQL text in the Spark dialect. setPreStep links each step to the one before it, in the order
 * FROM, projection, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT, and callers translate the last step.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.SelectLimitStep;
import org.jooq.SelectUnionStep;
import org.jooq.WithStep;
import org.jooq.impl.DSL;

public enum TranslateStepFactory {
    INSTANCE;

    public TranslateStep<SelectUnionStep, SelectLimitStep> getDefaultTranslateList(FdlQueryPlanTable criteria, WithStep step) {
        TranslateFromStep translateTable = new TranslateFromStep(criteria, step);
        AbstractTranslateProjectionStep translateProjectionStep = new DefaultTranslateProjectionStep(criteria);
        // Besides their place in the chain, the condition, group and order steps are also handed
        // the projection step, and the HAVING step the condition step.
        AbstractConditionTranslateStep translateConditionStep = new ConditionTranslateStep(criteria, translateProjectionStep);
        GroupTranslateStep translateGroupByStep = new GroupTranslateStep(criteria, translateProjectionStep);
        HavingConditionTranslateStep translateHavingStep = new HavingConditionTranslateStep(criteria, translateConditionStep);
        OrderTranslateStep translateOrderStep = new OrderTranslateStep(criteria, translateProjectionStep);
        LimitTranslateStep translateLimitTranslateStep = new LimitTranslateStep(criteria);
        translateProjectionStep.setPreStep(translateTable);
        translateConditionStep.setPreStep(translateProjectionStep);
        translateGroupByStep.setPreStep(translateConditionStep);
        translateHavingStep.setPreStep(translateGroupByStep);
        translateOrderStep.setPreStep(translateHavingStep);
        translateLimitTranslateStep.setPreStep(translateOrderStep);
        // Only the tail of the chain is returned; the earlier steps are reachable only through the
        // pre-step links set above.
        return translateLimitTranslateStep;
    }

    public String getSql(FdlQueryPlanTable criteria) {
        // This context fixes the dialect used when the result is printed, and context.with()
        // starts the query with no common table expressions.
        DSLContext context = DSL.using(SQLDialect.SPARK);
        SelectUnionStep unionStep = getDefaultTranslateList(criteria, context.with()).translate();
        return unionStep.toString();
    }
}
