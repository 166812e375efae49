/*
 * Spark step that keeps only the rows of its input frame that meet a condition. The constructor
 * parses the condition JSON and turns it into an executor condition once. handle checks that every
 * field the condition names exists in the first input frame's columns, then applies the filter.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.condition.executor.value.FieldExecutorCondition;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkFilterDataHandler implements SparkStepHandler<Dataset<Row>> {
    private DPExecutorCondition dpExecutorCondition;

    public SparkFilterDataHandler(Configuration options) {
        //dpConditionEnity类型是传输对象，dp-etl层将其变为dp-job的执行对象，再变为具体计算对象
        String condition = options.getString("condition");
        DPConditionEntity dpConditionEntity = JsonUtil.parseToObject(condition, DPConditionEntity.class);
        this.dpExecutorCondition = ConditionConfCreator.buildExecutorCondition(dpConditionEntity);
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();

        checkConfig(etlFrame.output());
        return etlFrame.filter(stepId, dpExecutorCondition);
    }

    //检验Condition，输入字段是否在待做filter的input(上一节点）字段里面
    private void checkConfig(Dataset<Row> inputDataset) {
        List<String> columns = Arrays.stream(inputDataset.columns())
                .collect(Collectors.toList());
        // Field names come from the FieldExecutorCondition values of the condition and are matched
        // against the columns case-sensitively through List.contains.
        List<FieldExecutorCondition> conditionValue = dpExecutorCondition.getConditionValue(FieldExecutorCondition.class);

        // Missing names are bracketed and collected into a LinkedHashSet, which drops repeats but
        // keeps first-seen order; e.g. columns [a, b] with conditions on x, a, y, x give the
        // message [x],[y].
        Set<String> notExistColumns = conditionValue.stream()
                .filter(condition -> !columns.contains(condition.getFieldName()))
                .map(condition -> String.format("[%s]", condition.getFieldName()))
                .collect(Collectors.toCollection(LinkedHashSet::new));

        // A bad field name is reported with the full list of missing columns before the filter is
        // built.
        if (!notExistColumns.isEmpty()) {
            throw FineDPException.asException(ETLErrorCode.FILTER_COLUMN_NOT_IN_INPUT_COLUMNS,
                    String.join(",", notExistColumns));
        }
    }
}
