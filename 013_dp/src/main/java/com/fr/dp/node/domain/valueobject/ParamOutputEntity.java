/*
 * Describes a parameter taken from output by its column and row position, with an optional
 * separator type. toParamExecuteProcessor hands the name, column, row and separator type to
 * ParamExecuteProcessor.of; paramValue is not passed.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.datasource.di.param.ParamExecuteProcessor;
import com.fr.dp.param.ParamSeparatorType;

public class ParamOutputEntity {
    private String paramName;
    private int column;
    private int row;
    private String paramValue;
    private ParamSeparatorType separatorType;

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setSeparatorType(ParamSeparatorType separatorType) {
        this.separatorType = separatorType;
    }

    public String getParamName() {
        return paramName;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public String getParamValue() {
        return paramValue;
    }

    public ParamSeparatorType getSeparatorType() {
        // A separator type that was never set falls back to NUMBER, so callers of this getter,
        // including toParamExecuteProcessor, never receive null.
        if (separatorType == null) {
            //缺省情况默认取数字
            return ParamSeparatorType.NUMBER;
        }
        return separatorType;
    }

    public ParamExecuteProcessor toParamExecuteProcessor() {
        return ParamExecuteProcessor.of(getParamName(), getColumn(), getRow(), getSeparatorType());
    }
}
