/*
 * Removes from the left input every row that matches the other input. The left rows are made
 * distinct first, then joined to the other input with a left anti join on paired equal-field
 * conditions.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.JoinEntityGroup;
import com.fr.dp.etl.common.JoinOnCondition;
import com.fr.dp.etl.common.JoinOnConditionGroup;
import com.fr.dp.etl.common.spark.SparkJoinEntity;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * 给定表T1和转换表T2，去掉T1与T2关联的记录，输出剩余记录
 * 存在一些语义上的限制
 *
 * [1] T1与T2的关联条件只支持字段相等，以及多个关联表达式之间and的关系
 */
public class SparkDeleteJoinHandler implements SparkStepHandler<Dataset<Row>> {
    private List<String> targetCondition;
    private List<String> originCondition;
    private String leftTable;

    // 目前只支持这一个
    public final static String JOIN_TYPE = "leftanti";

    public SparkDeleteJoinHandler(Configuration options) {
        if (options == null) {
            // 不应该走到这里
            return;
        }

        this.targetCondition = options.getList("targetCondition", String.class);

        this.originCondition = options.getList("originCondition", String.class);

        this.leftTable = options.getString("leftTable");

    }

    @Override
    public ETLFrame handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        // The other input is the first map entry whose key is not leftTable, and with only one
        // input it stays null.
        ETLFrame leftFrame = etlFrameMap.get(leftTable);

        ETLFrame rightFrame = null;

        for (Map.Entry<String, ETLFrame<Dataset<Row>>> entrys : etlFrameMap.entrySet()) {
            if (!leftTable.equals(entrys.getKey())) {
                rightFrame = entrys.getValue();
                break;
            }
        }

        JoinEntityGroup<Dataset<Row>> joinEntityGroup = new JoinEntityGroup<>();

        JoinOnConditionGroup joinOnConditionGroup = new JoinOnConditionGroup();

        // targetCondition and originCondition are paired by index, so originCondition needs at
        // least as many entries; e.g. targetCondition [id, code] and originCondition [uid, code]
        // give two conditions, id with uid and code with code.
        for (int i = 0; i < targetCondition.size(); i++) {
            joinOnConditionGroup.addCondition(new JoinOnCondition(leftFrame.frameId(), targetCondition.get(i), originCondition.get(i)));
        }

        joinEntityGroup.addJoin(new SparkJoinEntity(JOIN_TYPE, (ETLFrame<Dataset<Row>>) rightFrame, joinOnConditionGroup));

        // 原表distinct
        leftFrame = leftFrame.distinct(leftFrame.frameId());

        // Because the left frame was deduplicated first, each surviving row appears only once in
        // the result.
        return leftFrame.join(stepId, joinEntityGroup);
    }
}
