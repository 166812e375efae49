/*
 * Base for group-summary metrics: holds the field name, alias and field type, turns them into a
 * BaseFdlMeasure, and checks that name and alias are set. A computation is injected through
 * setFunction and run by apply, which passes this metric itself as the FdlMeasure argument, so
 * setFunction must be called before apply.
 */
package com.fr.dp.query.group.metric;

import com.fr.dp.log.DPLogger;
import com.fr.dp.query.group.BaseFdlMeasure;
import com.fr.dp.query.group.FdlMeasure;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.function.Function;

abstract class AbstractFdlMetric implements FdlMetric {

    protected String fieldName;

    protected String alias;

    /**
     * 字段类型
     */
    protected int fieldType;

    protected Function<FdlMeasure, Object> function;


    @Override
    public String getFieldName() {
        return fieldName;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    /**
     * 根据当前的指标类型构造对应的{@link FdlMeasure}对象
     *
     * @return 返回{@link FdlMeasure}的对象
     */
    @Override
    public BaseFdlMeasure buildBaseFdlMeasure() {
        return new BaseFdlMeasure(fieldName, alias, fieldType);
    }

    @Override
    public void checkValid(List<String> results) {
        // Appends message keys to the caller's list instead of throwing, so a metric with neither
        // name nor alias adds both keys.
        if (StringUtils.isEmpty(fieldName)) {
            results.add("FDL_DataDev_Data_Field_Empty");
        }
        if (StringUtils.isEmpty(alias)) {
            results.add("FDL_DataDev_Data_Alias_Empty");
        }
    }

    @Override
    public void setFunction(Function<FdlMeasure, Object> function) {
        this.function = function;
    }

    @Override
    public Object apply() {
        // Without an injected function the call is logged and fails with
        // UnsupportedOperationException instead of returning null.
        if (function == null) {
            DPLogger.getLogger().error("function not initialized");
            throw new UnsupportedOperationException("function not initialized");
        }
        return function.apply(this);
    }

    @Override
    public int getFieldType() {
        return fieldType;
    }

}
