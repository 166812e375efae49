/*
 * Adapts an execution-layer Param to DPParam by delegating name and value to it. The formula value
 * and the type are derived from the wrapped value.
 */
package com.fr.dp.devwork.work.param.impl;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;
import com.fr.dp.param.EmbeddedParam;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;

/**
 * 传递到执行层的参数，用于定义执行层参数的一致处理方式
 */
public class ExecutorParam implements DPParam {

    private final Param param;

    public ExecutorParam(Param param) {
        this.param = param;
    }

    @Override
    public String getName() {
        return param.getName();
    }

    @Override
    public Object getValue() {
        return param.getValue();
    }

    /**
     * 获取用于公式编辑的值，如果param指定值则直接使用该值，反之获值如果是{@link EmbeddedParam}
     * 则取其{@link EmbeddedParam#getFormulaValue()}的值使用，在上述条件均不成立时，取参数的值
     * 使用双引号包裹起来
     * @return 用于公式编辑的值
     */
    @Override
    public String getFormulaValue() {
        // An explicit formula value on param takes priority over anything derived from the value.
        if (param.getFormulaValue() != null) {
            return param.getFormulaValue();
        }

        Object value = param.getValue();

        if (value instanceof EmbeddedParam) {
            return ((EmbeddedParam) value).getFormulaValue();
        }

        // Any other value is escaped and put in double quotes, so abc becomes "abc".
        return String.format("\"%s\"", FORMULA_ESCAPER.escape(getValueAsString()));
    }

    /**
     * 非{@link EmbeddedParam}的值都视为字符串
     */
    @Override
    public DPParamValueType getValueType() {
        Object value = param.getValue();
        // An EmbeddedParam supplies its own type. Any other value is reported as STRING, which
        // matches the quoted form that getFormulaValue produces for it.
        if (value instanceof EmbeddedParam) {
            return ((EmbeddedParam) value).getValueType();
        }
        return DPParamValueType.STRING;
    }
}
