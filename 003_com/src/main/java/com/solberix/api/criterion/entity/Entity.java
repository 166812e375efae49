/*
 * Base contract for query entities: a table with fields, an alias and a driver type. Field and
 * type lookup default to searching getFields, and the table name defaults to the alias.
 * cloneAndSetAlias throws unless overridden.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.Type;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

public interface Entity extends Table, Serializable, Immutable {

    default Type getType(String fieldName) {
        // Gives null when no field has that name.
        return Optional.ofNullable(getField(fieldName)).map(ColumnMeta::getType).orElse(null);
    }

    @Override
    default Field getField(String fieldName) {
        // Names must match exactly and case-sensitively; returns a field with that name, or null.
        return Optional.of(getFields()).flatMap(fields -> fields.stream().filter(field -> field.getName().equals(fieldName)).findAny()).orElse(null);
    }

    @Override
    List<Field> getFields();

    String getAlias();

    DriverType getEntityType();

    @Override
    default String getTableName() {
        return getAlias();
    }

    /**
     * 克隆一个对象，并修改为新的别名，然后返回
     *
     * @param newAlias 新的别名
     *
     * @return 新的对象
     */
    default Entity cloneAndSetAlias(String newAlias) {
        throw new UnsupportedOperationException(getClass().getName() + " does not implement cloneAndSetAlias.");
    }
}
