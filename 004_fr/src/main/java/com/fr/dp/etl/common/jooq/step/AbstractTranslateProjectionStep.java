/*
 * SELECT stage of the translation chain. It takes the select step and source fields from the FROM
 * stage and converts each measure into a jOOQ field, aliased by the subclass. Each field is
 * appended to the SELECT clause and recorded in fields. The GROUP BY stage calls back into
 * parseProjectionToCaseWhenField with isIndex set, so that it refers to select columns by
 * position.
 */
package com.fr.dp.etl.common.jooq.step;

import com.lorbenex.naming.bean.Pair;
import com.fr.dp.etl.common.jooq.function.FdlJooqMeasureFunction;
import com.fr.dp.query.FdlQueryPlanTable;
import com.fr.dp.query.group.FdlMeasure;

import java.util.ArrayList;
import java.util.List;

import org.jooq.Field;
import org.jooq.SelectJoinStep;
import org.jooq.SelectSelectStep;
import org.jooq.impl.DSL;

/**
 * select部分解析
 */
public abstract class AbstractTranslateProjectionStep extends AbstractTranslateStep<SelectJoinStep, Pair<SelectSelectStep, List<Field>>> {

    /**
     * The source fields handed over by the FROM stage, kept for subclasses.
     */
    protected List<Field> preFields;

    /**
     * Nothing in this class clears the list, so each realTranslate call appends to it again.
     */
    protected final List<Field> fields = new ArrayList<>();

    public AbstractTranslateProjectionStep(FdlQueryPlanTable summaryTable) {
        super(summaryTable);
    }

    @Override
    protected SelectJoinStep realTranslate(Pair<SelectSelectStep, List<Field>> selectStepWithFields) {
        SelectSelectStep selectStep = selectStepWithFields.getFirst();
        preFields = selectStepWithFields.getSecond();

        // Select映射与转换
        List<FdlMeasure> measures = summaryTable.getMeasures();
        // A null or empty measure list leaves the select step without any added columns.
        if (measures != null && !measures.isEmpty()) {
            for (FdlMeasure measure : measures) {
                String alias = getProjectionAlias(measure);
                Field field = parseProjectionToCaseWhenField(measure).as(alias);
                fields.add(field);
                selectStep = selectStep.select(field);
            }
        }
        // The cast works because jOOQ's select builder is a single object that implements each
        // step interface.
        return (SelectJoinStep) selectStep;
    }

    public Field parseProjectionToCaseWhenField(FdlMeasure measure) {
        return parseProjectionToCaseWhenField(measure, false);
    }

    /**
     * With isIndex, the result is a 1-based position literal. Example: a measure at list index 2
     * gives 3, which renders as GROUP BY 3 on the third select column. A measure missing from the
     * list gets indexOf -1 and therefore yields 0.
     */
    public Field parseProjectionToCaseWhenField(FdlMeasure measure, boolean isIndex) {
        if (isIndex) {
            List<FdlMeasure> projections = summaryTable.getMeasures();
            int index = projections.indexOf(measure);
            // 位置索引从1开始
            return DSL.val(index + 1);
        }
        return parseProjectionToField(measure);
    }

    /**
     * 按指标类型设置取值函数，并转化成字段
     */
    public Field parseProjectionToField(FdlMeasure fdlMeasure) {
        // Attaches the function to the measure itself on every call; a type with no registered
        // function gets null.
        fdlMeasure.setFunction(FdlJooqMeasureFunction.INSTANCE.getFunction(fdlMeasure.getType()));
        return (Field) fdlMeasure.apply();
    }

    public abstract String getProjectionAlias(FdlMeasure measure);
}
