/*
 * Presents a table name, its fields and an already built DataModel as a query Entity; the table
 * name also serves as the alias.
 */
package com.solberix.spider.api;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.model.DataModel;
import com.solberix.base.driver.DriverType;

import java.util.ArrayList;
import java.util.List;

public class SpiderDataModelEntity implements Entity {

    private String tableName;
    private List<? extends Field> fields;
    private DataModel dataModel;

    public SpiderDataModelEntity(String tableName, List<? extends Field> fields, DataModel dataModel) {
        this.tableName = tableName;
        this.fields = fields;
        this.dataModel = dataModel;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    @Override
    public List<Field> getFields() {
        // Copies into a new list, which also turns the wildcard element type into List<Field>.
        return new ArrayList<>(this.fields);
    }

    @Override
    public String getAlias() {
        return tableName;
    }

    @Override
    public DriverType getEntityType() {
        // DriverType is given as a method reference, so its single method yields this class's
        // simple name.
        return SpiderDataModelEntity.class::getSimpleName;
    }

    @Override
    public SpiderDataModelEntity cloneAndSetAlias(String newAlias) {
        return new SpiderDataModelEntity(newAlias, fields, dataModel);
    }
}
