/*
 * Pairs an entity with a Table. The alias, the table name and single-field lookups come from the
 * entity, while the field list comes from the table. equals and hashCode cover both parts, and
 * getEntityType reports null.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.RealtimeExtractEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

import java.util.List;

public class RealtimeExtractEntityImpl implements RealtimeExtractEntity {
    private final Entity delegate;
    private final Table table;

    public RealtimeExtractEntityImpl(Entity delegate, Table table) {
        this.delegate = delegate;
        this.table = table;
    }

    @Override
    public Type getType(String fieldName) {
        return delegate.getType(fieldName);
    }

    @Override
    public Field getField(String fieldName) {
        return delegate.getField(fieldName);
    }

    @Override
    public String getTableName() {
        return delegate.getTableName();
    }

    /**
     * These fields are the table's, whereas getField and getType ask the delegate, so the two
     * answers come from different sources.
     */
    @Override
    public List<Field> getFields() {
        return table.getFields();
    }

    @Override
    public String getAlias() {
        return delegate.getAlias();
    }

    @Override
    public DriverType getEntityType() {
        return null;
    }

    @Override
    public Table getTable() {
        return table;
    }

    /**
     * The hash combines the delegate and the table, the same two parts that equals compares.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(delegate, table);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RealtimeExtractEntityImpl &&
                AssistUtils.equals(delegate, ((RealtimeExtractEntityImpl) obj).delegate) &&
                AssistUtils.equals(table, ((RealtimeExtractEntityImpl) obj).table);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RealtimeExtractEntityImpl cloneAndSetAlias(final String newAlias) {
        // The table is shared with the clone. The delegate's clone may be any kind of
        // Entity.
        return new RealtimeExtractEntityImpl(delegate.cloneAndSetAlias(newAlias), table);
    }
}
