/*
 * Wraps a DPParam and delegates every call to it, while recording the value used by the last parse
 * or parseFormula call.
 */
package com.fr.dp.devwork.work.param.impl;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;

/**
 * 可记录实际使用参数值的参数
 * 用于执行的预览中使用了函数作为参数，而最终呈现需要给用户看的公式时，使用
 */
public class UsedParam implements DPParam {
    private DPParam dpParam;
    /**
     * Null until parse or parseFormula is first called.
     */
    private String usedValue;

    public UsedParam(DPParam dpParam) {
        this.dpParam = dpParam;
    }

    @Override
    public String getName() {
        return dpParam.getName();
    }

    @Override
    public Object getValue() {
        return dpParam.getValue();
    }

    @Override
    public DPParamValueType getValueType() {
        return dpParam.getValueType();
    }

    @Override
    public String parse(String content) {
        String parse = dpParam.parse(content);
        // Records the plain string value after delegating, and returns the wrapped param's result
        // unchanged.
        usedValue = getValueAsString();
        return parse;
    }

    @Override
    public String parseFormula(String content) {
        String parse = dpParam.parseFormula(content);
        // Records the formula value instead, so usedValue reflects whichever of the two parse
        // methods ran last.
        usedValue = getFormulaValue();
        return parse;
    }

    @Override
    public String getReplaceName() {
        return dpParam.getReplaceName();
    }

    @Override
    public String getFormulaValue() {
        return dpParam.getFormulaValue();
    }

    @Override
    public String getValueAsString() {
        return dpParam.getValueAsString();
    }

    public String getUsedValue() {
        return usedValue;
    }
}
