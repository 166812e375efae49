/*
 * Describes a database source as its field list, FROM text, alias, connection creator and driver
 * type, all fixed at construction. Connections are not kept: each createConnection call asks the
 * creator for one. A new alias gives a new instance that shares everything else. Equality covers
 * fields, from, alias and creator.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.DBEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.datasource.ConnectionCreator;
import com.solberix.base.driver.DriverType;
import com.fr.stable.AssistUtils;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

/**
 * A database table or query read over the connections of its creator. {@link #getFrom()} is the
 * quoted table name or a parenthesised sub-query.
 */
public class DatabaseEntity implements DBEntity {

    private static final long serialVersionUID = 1L;

    /**
     * An unmodifiable view over the list the caller passed in; a null list makes the constructor
     * throw NullPointerException.
     */
    private final List<Field> fields;
    private final String from;
    private final String alias;
    /**
     * Supplies connections on demand; it also takes part in equality.
     */
    private final ConnectionCreator creator;
    private final DriverType entityType;

    public DatabaseEntity(List<Field> fields, String from, String alias, ConnectionCreator creator, DriverType entityType) {
        this.fields = Collections.unmodifiableList(fields);
        this.from = from;
        this.alias = alias;
        this.creator = creator;
        this.entityType = entityType;
    }

    @Override
    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public DriverType getEntityType() {
        return entityType;
    }

    @Override
    public ConnectionCreator getCreator() {
        return creator;
    }

    /**
     * Each call delegates to the creator, so repeated calls may yield separate connections; this
     * method keeps no reference to them.
     */
    @Override
    public Connection createConnection() {
        return creator.create();
    }

    @Override
    public String getFrom() {
        return from;
    }

    /**
     * Only the alias changes. The field list view, FROM text, creator and driver type are shared
     * with this instance.
     */
    @Override
    public DatabaseEntity cloneAndSetAlias(String newAlias) {
        return new DatabaseEntity(fields, from, newAlias, creator, entityType);
    }

    /**
     * The driver type takes no part in equality, so two entities that differ only in entityType
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseEntity
                && AssistUtils.equals(fields, ((DatabaseEntity) o).fields)
                && AssistUtils.equals(from, ((DatabaseEntity) o).from)
                && AssistUtils.equals(alias, ((DatabaseEntity) o).alias)
                && AssistUtils.equals(creator, ((DatabaseEntity) o).creator);
    }

    /**
     * Hashes the same four values that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields, from, alias, creator);
    }

    @Override
    public String toString() {
        // Creator and driver type are left out of the text.
        return "DatabaseEntity{" + "from='" + from + '\'' + ", alias='" + alias + '\'' + ", fields=" + fields + '}';
    }
}
