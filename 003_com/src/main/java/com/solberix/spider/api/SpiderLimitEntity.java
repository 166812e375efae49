/*
 * Wraps a SpiderEntity together with a Limit. Metadata calls for names, schema, fields, types,
 * alias and DB pass straight to the wrapped entity, while getDataModel builds criteria carrying
 * both entity and limit and runs it on SpiderExecManager's default engine. Equality and hashing
 * depend on the entity and the limit.
 */
package com.solberix.spider.api;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Fromable;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.RowIterator;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.Type;
import com.solberix.spider.db.DB;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.iterator.DataModelRowIterator;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Objects;

public class SpiderLimitEntity implements DSEntity, LimitEntity, Fromable {
    /**
     * Held by reference, not copied: setTableName writes through to it, so every holder of the
     * same SpiderEntity sees the new name.
     */
    private SpiderEntity entity;
    private Limit limit;

    public SpiderLimitEntity(SpiderEntity entity, Limit limit) {
        this.entity = entity;
        this.limit = limit;
    }

    public SpiderEntity getEntity() {
        return entity;
    }

    @Override
    public Limit getLimit() {
        return limit;
    }

    public DB getDB() {
        return entity.getDB();
    }

    @Override
    public String getTableName() {
        return this.entity.getTableName();
    }

    @Override
    public String getFrom() {
        return entity.getFrom();
    }

    /**
     * Renames the shared wrapped entity, which also changes this object's equals and hashCode
     * results.
     */
    public void setTableName(String tableName) {
        this.entity.setTableName(tableName);
    }

    @Override
    public Type getType(String fieldName) {
        return entity.getType(fieldName);
    }

    @Override
    public Field getField(String fieldName) {
        return entity.getField(fieldName);
    }

    @Override
    public List<Field> getFields() {
        return entity.getFields();
    }

    @Override
    public String getAlias() {
        return entity.getAlias();
    }

    @Override
    public DriverType getEntityType() {
        return entity.getEntityType();
    }


    @Override
    public String getTableSchema() {
        return entity.getTableSchema();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpiderLimitEntity that = (SpiderLimitEntity) o;
        return AssistUtils.equals(entity, that.entity) &&
                AssistUtils.equals(limit, that.limit);
    }

    @Override
    public int hashCode() {

        return Objects.hash(entity, limit);
    }

    /**
     * Unlike SpiderEntity.getDataModel, the criteria carry the limit as well, and each call runs
     * the query again on the engine held at call time.
     */
    @Override
    public DataModel getDataModel() {
        BaseCriteria limitCriteria = new BaseCriteriaBuilder().setEntity(entity).setLimit(limit).build();
        return SpiderExecManager.defaultEngine().apply(limitCriteria);

    }

    @Override
    public RowIterator getRowIterator() {
        // One Type per wrapped field in field order, read from the copy that getFields returns.
        Type[] types = this.entity.getFields().stream().map(ColumnMeta::getType).toArray(Type[]::new);
        return new DataModelRowIterator(getDataModel(), types);
    }

    @Override
    public String toString() {
        return "SpiderLimitEntity{" +
                "entity=" + entity +
                ", limit=" + limit +
                '}';
    }

    /**
     * Clones the inner entity with the new alias and reuses the same Limit object.
     */
    @Override
    public SpiderLimitEntity cloneAndSetAlias(String newAlias) {
        return new SpiderLimitEntity(this.entity.cloneAndSetAlias(newAlias), this.limit);
    }
}
