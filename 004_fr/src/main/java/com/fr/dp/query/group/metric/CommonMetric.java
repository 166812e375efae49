/*
 * Plain aggregate metric carrying an aggregate function and a filter condition; rendering
 * parameters leaves it unchanged, and validation adds a missing-function check on top of the base
 * name and alias checks.
 */
package com.fr.dp.query.group.metric;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.param.DPParam;
import com.fr.dp.query.group.functions.FixedAggregateFunction;

import java.util.List;

/**
 * 一般的常规聚合指标
 *
 */
public class CommonMetric extends AbstractFdlMetric {

    public static final String TYPE = "COMMON_METRIC";
    /**
     * 聚合函数
     */
    private FixedAggregateFunction metricFunction;
    /**
     * 筛选条件
     */
    private DPConditionEntity conditionEntity;

    @Override
    public FdlMetric renderParam(List<DPParam> paramList) {
        // Parameters are ignored and the same instance is returned.
        return this;
    }

    @Override
    public void checkValid(List<String> results) {
        // Base checks run first, so their keys come before the function key in the list.
        super.checkValid(results);
        if (metricFunction == null) {
            results.add("FDL_DataDev_Data_Group_Summary_Metric_Parameters_Missing");
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public FixedAggregateFunction getMetricFunction() {
        return metricFunction;
    }

    public DPConditionEntity getConditionEntity() {
        return conditionEntity;
    }
}
