/*
 * GROUP BY stage: it groups the query by the summary table's dimensions, each referenced through
 * its 1-based position in the SELECT list produced by the projection stage.
 */
package com.fr.dp.etl.common.jooq.step;

import com.fr.dp.query.FdlQueryPlanTable;
import com.fr.dp.query.group.dimension.FdlDimension;

import java.util.List;

import org.jooq.Field;
import org.jooq.SelectConditionStep;
import org.jooq.SelectGroupByStep;
import org.jooq.SelectHavingStep;

public class GroupTranslateStep extends AbstractTranslateStep<SelectHavingStep, SelectConditionStep> {

    protected AbstractTranslateProjectionStep projectionStep;

    public GroupTranslateStep(FdlQueryPlanTable summaryTable, AbstractTranslateProjectionStep projectionStep) {
        super(summaryTable);
        this.projectionStep = projectionStep;
    }

    @Override
    public SelectHavingStep realTranslate(SelectConditionStep conditionStep) {
        return parseGroupBy(conditionStep);
    }

    /**
     * Accepts the condition step because SelectConditionStep extends SelectGroupByStep.
     */
    private SelectHavingStep parseGroupBy(SelectGroupByStep selectGroupByStep) {
        List<FdlDimension> groups = summaryTable.getDimensions();
        // Group By 条件转化，按位置索引分组
        if (groups != null && !groups.isEmpty()) {
            Field[] fields = new Field[groups.size()];

            for (int i = 0; i < groups.size(); i++) {
                FdlDimension measure = groups.get(i);
                // Example: dimensions that sit first and second in the measure list render as
                // GROUP BY 1, 2. Each dimension must appear among the measures, otherwise its
                // position becomes 0.
                fields[i] = projectionStep.parseProjectionToCaseWhenField(measure, true);
            }
            return selectGroupByStep.groupBy(fields);
        }
        // With no dimensions, no GROUP BY is added; the step is still returned as a
        // SelectHavingStep.
        return selectGroupByStep;
    }
}
