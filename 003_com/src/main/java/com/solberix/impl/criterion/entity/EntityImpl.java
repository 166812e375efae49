/*
 * Holds a fixed array of fields with an alias and a table name, and answers name lookups by a
 * linear scan of that array.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

import java.util.Arrays;
import java.util.List;

public class EntityImpl implements Entity {
    private final Field[] fields;
    private final String alias;
    private final String tableName;

    /**
     * Uses the alias as the table name too.
     */
    public EntityImpl(String alias, Field[] fields) {
        this(fields, alias, alias);
    }

    public EntityImpl(Field[] fields, String alias, String tableName) {
        // Cloning the array keeps later writes to the caller's array out of this entity, though
        // the Field objects themselves are shared.
        this.fields = fields.clone();
        this.alias = alias;
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    /**
     * Returns the type of the first field whose name equals the argument, or null; the name must
     * not be null, since equals is called on it.
     */
    @Override
    public Type getType(String name) {
        for (Field field : fields) {
            if (name.equals(field.getName())) {
                return field.getType();
            }
        }
        return null;
    }

    @Override
    public Field getField(String fieldName) {
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the internal array.
     */
    @Override
    public List<Field> getFields() {
        return Arrays.asList(fields);
    }

    @Override
    public String getAlias() {
        return alias;
    }

    /**
     * No driver type is reported here; callers receive null.
     */
    @Override
    public DriverType getEntityType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityImpl
                && Arrays.equals(fields, ((EntityImpl) o).fields)
                && AssistUtils.equals(tableName, ((EntityImpl) o).tableName)
                && AssistUtils.equals(alias, ((EntityImpl) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(Arrays.hashCode(fields), tableName, alias);
    }

    @Override
    public EntityImpl cloneAndSetAlias(final String newAlias) {
        return new EntityImpl(fields, newAlias, this.tableName);
    }
}
