/*
 * Describes an inner query that selects one column of an entity class under a restriction, for
 * RestrictionFactory.inQuery or notInQuery. Fields are stored as given, with no copying or checks.
 */
package com.fr.stable.query.data;

import com.fr.stable.query.restriction.Restriction;

/**
 * A query whose selected column feeds an in/not-in restriction.
 */
public class SubQuery<T> {

    /**
     * The column the inner query selects; the outer column is tested against its values.
     */
    private DataColumn column;

    private Class<T> entityClass;

    private Restriction restriction;

    public SubQuery() {
    }

    public SubQuery(DataColumn column, Class<T> entityClass, Restriction restriction) {
        this.column = column;
        this.entityClass = entityClass;
        this.restriction = restriction;
    }

    public DataColumn getColumn() {
        return column;
    }

    public void setColumn(DataColumn column) {
        this.column = column;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }
}
