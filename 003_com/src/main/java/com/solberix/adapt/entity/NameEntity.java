/*
 * An entity that carries only a table name: it exposes no fields, reports the name as its alias,
 * and identifies itself with a private driver type named block-name-type. getFields returns a new
 * empty list on each call.
 */
package com.solberix.adapt.entity;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;

import java.util.ArrayList;
import java.util.List;

public class NameEntity implements Entity {

    private final String tableName;

    public NameEntity(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public List<Field> getFields() {
        return new ArrayList<>();
    }

    @Override
    public String getAlias() {
        return tableName;
    }

    @Override
    public DriverType getEntityType() {
        return NameType.TYPE;
    }

    private enum NameType implements DriverType {
        TYPE;

        @Override
        public String getName() {
            return "block-name-type";
        }
    }
}
