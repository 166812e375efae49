/*
 * Holds what a source entity exposes to the query layer: a data model, a row iterator, the field
 * list, an alias and a driver type, each replaceable through its setter. The three constructors
 * differ only in which of data model and row iterator they fill, and any field left out stays
 * null. cloneAndSetAlias builds a new instance that shares the same data model, iterator and field
 * list references and changes only the alias, so the original keeps its own alias.
 */
package com.solberix.spider.impl.bean;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.RowIterator;
import com.solberix.base.driver.DriverType;

import java.util.List;

public class RPCSourceEntity implements SourceEntity {
    protected RowIterator rowIterator;
    protected List<Field> fields;
    protected DriverType entityType;
    private DataModel dataModel;
    private String alias;

    public RPCSourceEntity(DataModel dataModel, RowIterator rowIterator, List<Field> fields, String alias, DriverType entityType) {
        this.dataModel = dataModel;
        this.rowIterator = rowIterator;
        this.fields = fields;
        this.alias = alias;
        this.entityType = entityType;
    }

    /**
     * Leaves dataModel null, so getDataModel returns null until setDataModel is called.
     */
    public RPCSourceEntity(RowIterator rowIterator, List<Field> fields, String alias, DriverType entityType) {
        this.rowIterator = rowIterator;
        this.fields = fields;
        this.alias = alias;
        this.entityType = entityType;
    }

    /**
     * Leaves both dataModel and rowIterator null until their setters are called.
     */
    public RPCSourceEntity(List<Field> fields, String alias, DriverType entityType) {
        this.fields = fields;
        this.alias = alias;
        this.entityType = entityType;
    }

    @Override
    public DataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public RowIterator getRowIterator() {
        return rowIterator;
    }

    public void setRowIterator(RowIterator rowIterator) {
        this.rowIterator = rowIterator;
    }

    @Override
    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public DriverType getEntityType() {
        return entityType;
    }

    public void setEntityType(DriverType entityType) {
        this.entityType = entityType;
    }

    @Override
    public Entity cloneAndSetAlias(String newAlias) {
        return new RPCSourceEntity(dataModel, rowIterator, fields, newAlias, entityType);
    }
}
