/*
 * Pairs a name with an in-memory DataModel and reports the DATA_MODEL ETL type; callers get the
 * rows back through getDataModel. Equality and hashing cover both fields, so whether two operators
 * match depends on the data models as well as the names.
 */
package com.solberix.impl.operator;

import com.fr.stable.AssistUtils;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;

/**
 * Reads its rows from a data model already in memory.
 */
public class ETLDataModelOperator implements ETLOperator {

    private String name;
    private DataModel dataModel;

    public ETLDataModelOperator(String name, DataModel dataModel) {
        this.name = name;
        this.dataModel = dataModel;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.DATA_MODEL;
    }

    public DataModel getDataModel() {
        // The stored model is returned itself, not copied, so reads see any later changes to it.
        return dataModel;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLDataModelOperator
                && AssistUtils.equals(this.name, ((ETLDataModelOperator) obj).name)
                && AssistUtils.equals(this.dataModel, ((ETLDataModelOperator) obj).dataModel);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: both use the name and the data model.
        return AssistUtils.hashCode(new Object[]{this.name, this.dataModel});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
