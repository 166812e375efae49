/*
 * Plain measure holding a field name, an alias and an integer field type. buildBaseFdlMeasure
 * returns a new instance with the same three values. setFunction and checkValid do nothing, while
 * apply and getType throw UnsupportedOperationException.
 */
package com.fr.dp.query.group;

import java.util.List;
import java.util.function.Function;

public class BaseFdlMeasure implements FdlMeasure {

    protected String fieldName;

    protected String alias;

    protected int fieldType;


    /**
     * The dataType argument is stored as fieldType and returned by getFieldType.
     */
    public BaseFdlMeasure(String fieldName, String alias, int dataType) {
        this.fieldName = fieldName;
        this.alias = alias;
        this.fieldType = dataType;
    }

    @Override
    public String getFieldName() {
        return this.fieldName;
    }

    @Override
    public String getAlias() {
        return this.alias;
    }

    @Override
    public int getFieldType() {
        return this.fieldType;
    }

    @Override
    public BaseFdlMeasure buildBaseFdlMeasure() {
        return new BaseFdlMeasure(this.fieldName, this.alias, this.fieldType);
    }

    @Override
    public void setFunction(Function function) {

    }

    @Override
    public Object apply() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void checkValid(List<String> results) {

    }

    @Override
    public String getType() {
        throw new UnsupportedOperationException();
    }
}
