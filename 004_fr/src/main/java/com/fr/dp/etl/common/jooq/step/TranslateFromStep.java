/*
 * Head of the translation chain. It overrides translate, so it never consults a predecessor. It
 * starts a select from the WITH step and builds the FROM clause for the summary table's name
 * through JooqTranslateUtils. It returns that step paired with the source fields for the
 * projection stage.
 */
package com.fr.dp.etl.common.jooq.step;

import com.lorbenex.naming.bean.Pair;
import com.fr.dp.etl.common.jooq.utils.JooqTranslateUtils;
import com.fr.dp.query.FdlQueryPlanTable;

import java.util.List;

import org.jooq.Field;
import org.jooq.Query;
import org.jooq.Record;
import org.jooq.SelectJoinStep;
import org.jooq.SelectSelectStep;
import org.jooq.WithStep;

/**
 * 用于解析Summary表的from语句
 */
public class TranslateFromStep extends AbstractTranslateStep<Pair<SelectSelectStep, List<Field>>, Query> {

    protected WithStep withStep;

    public TranslateFromStep(FdlQueryPlanTable summaryTable, WithStep withStep) {
        super(summaryTable);
        this.withStep = withStep;
    }

    @Override
    public Pair<SelectSelectStep, List<Field>> translate() {
        Pair<SelectJoinStep<Record>, List<Field>> joinStepWithFields =
                JooqTranslateUtils.translateFromWithFields(withStep.select(), summaryTable, summaryTable.getTableName());
        // The join step is cast to a select step so the projection stage can add columns to it;
        // one jOOQ builder object implements both.
        return new Pair<SelectSelectStep, List<Field>>((SelectSelectStep) joinStepWithFields.getFirst(), joinStepWithFields.getSecond());
    }

    @Override
    protected Pair<SelectSelectStep, List<Field>> realTranslate(Query query) {
        return null;
    }
}
