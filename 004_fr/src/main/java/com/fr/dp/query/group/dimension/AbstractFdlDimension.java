/*
 * Shared base for dimensions: it holds a field name, an alias and a field type, plus an injected
 * function that apply runs on this dimension. setFunction must be called before apply; otherwise
 * apply logs an error and throws UnsupportedOperationException. checkValid appends message keys to
 * the caller's list instead of throwing, so a caller can collect every problem at once.
 */
package com.fr.dp.query.group.dimension;

import com.fr.dp.log.DPLogger;
import com.fr.dp.query.group.BaseFdlMeasure;
import com.fr.dp.query.group.FdlMeasure;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.function.Function;

abstract class AbstractFdlDimension implements FdlDimension {

    protected String fieldName;
    protected String alias;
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

    @Override
    public BaseFdlMeasure buildBaseFdlMeasure() {
        // Turns the dimension into a plain measure that carries the same field name, alias and
        // type.
        return new BaseFdlMeasure(fieldName, alias, fieldType);
    }

    @Override
    public void checkValid(List<String> results) {
        if (StringUtils.isEmpty(fieldName)) {
            results.add("FDL_DataDev_Data_Field_Empty");
        }
        if (StringUtils.isEmpty(alias)) {
            results.add("FDL_DataDev_Data_Alias_Empty");
        }
    }

    /**
     * Copies the field name, alias and type into the target for renderParam clones. The function
     * is not copied, so a clone needs its own setFunction call before apply will work.
     */
    protected void cloneDimension(AbstractFdlDimension measure) {
        measure.setAlias(this.alias);
        measure.setFieldType(this.fieldType);
        measure.setFieldName(this.fieldName);
    }

    @Override
    public void setFunction(Function<FdlMeasure, Object> function) {
        this.function = function;
    }

    @Override
    public Object apply() {
        if (function == null) {
            DPLogger.getLogger().error("function not initialized");
            throw new UnsupportedOperationException("function not initialized");
        }

        return function.apply(this);
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }
}
