package com.fr.dp.query.group.metric;

import com.fr.dp.param.DPParam;
import com.fr.dp.query.group.FdlMeasure;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * 指标. The JSON "type" picks the implementation; a missing type reads as {@link CommonMetric}.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = CommonMetric.class)
@JsonSubTypes({@JsonSubTypes.Type(value = CommonMetric.class, name = CommonMetric.TYPE)})
@JsonIgnoreProperties("type")
public interface FdlMetric extends FdlMeasure {

    /**
     * Renders params in the metric; a metric with params returns a new instance, leaving this one
     * unchanged.
     *
     * @param paramList 参数
     * @return 渲染结果
     */
    FdlMetric renderParam(List<DPParam> paramList);
}
