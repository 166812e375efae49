/*
 * Dimension that groups rows by one part of a date, with JSON type id "date". The part comes from
 * a DateDisaggregateFunction, and no parameters are rendered.
 */
package com.fr.dp.query.group.dimension;

import com.fr.dp.param.DPParam;
import com.fr.dp.query.group.functions.DateDisaggregateFunction;

import java.util.List;

/**
 * 表示一个日期函数类型维度，用该类的实现需要明确指定日期函数的种类。
 *
 */
public class DateFunctionDimension extends AbstractFdlDimension {

    public static final String TYPE = "date";
    private DateDisaggregateFunction dateFunction;

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Returns this same instance rather than a clone, so the caller shares it with the unrendered
     * dimension.
     */
    @Override
    public FdlDimension renderParam(List<DPParam> dpParams) {
        //目前在日期函数中没用到参数。
        return this;
    }

    @Override
    public void checkValid(List<String> results) {
        super.checkValid(results);
        if (dateFunction == null) {
            results.add("FDL_DataDev_Data_Group_Summary_Dimension_Parameters_Missing");
        }
    }

    public DateDisaggregateFunction getDateFunction() {
        return dateFunction;
    }

}
