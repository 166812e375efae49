/*
 * Adds a Limit to the source entity so it also serves as a LimitEntity; everything else comes from
 * RPCSourceEntity.
 */
package com.solberix.spider.impl.bean;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.model.RowIterator;
import com.solberix.base.driver.DriverType;

import java.util.List;

public class RPCSourceLimitEntity extends RPCSourceEntity implements LimitEntity {
    private Limit limit;

    /**
     * Goes through a parent constructor that leaves dataModel null.
     */
    public RPCSourceLimitEntity(RowIterator rowIterator, List<Field> fields, String alias, DriverType entityType, Limit limit) {
        super(rowIterator, fields, alias, entityType);
        this.limit = limit;
    }

    public RPCSourceLimitEntity(List<Field> fields, String alias, DriverType entityType, Limit limit) {
        super(fields, alias, entityType);
        this.limit = limit;
    }

    @Override
    public Limit getLimit() {
        return limit;
    }

    @Override
    public Entity cloneAndSetAlias(String newAlias) {
        return new RPCSourceLimitEntity(rowIterator, fields, newAlias, entityType, limit);
    }
}
