package com.fr.dp.query.group.dimension;

import com.fr.dp.param.DPParam;
import com.fr.dp.query.group.FdlMeasure;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * 维度
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = FieldDimension.class)
@JsonSubTypes({@JsonSubTypes.Type(value = FieldDimension.class, name = FieldDimension.TYPE),
        @JsonSubTypes.Type(value = CaseWhenDimension.class, name = CaseWhenDimension.TYPE),
        @JsonSubTypes.Type(value = DateFunctionDimension.class, name = DateFunctionDimension.TYPE)})
@JsonIgnoreProperties("type")
public interface FdlDimension extends FdlMeasure {

    /**
     * 在维度信息中，可能有用户指定的数据分组，需要用参数渲染。渲染后不能改变原有对象，应该产生新的克隆。
     * @param dpParams 参数
     * @return 渲染结果
     */
    FdlDimension renderParam(List<DPParam> dpParams);



}
