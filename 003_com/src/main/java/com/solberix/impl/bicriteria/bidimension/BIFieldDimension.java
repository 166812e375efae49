/*
 * Represents a BI dimension as a fixed projection plus an optional display name, with equality and
 * hashing based on both values.
 */
package com.solberix.impl.bicriteria.bidimension;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

/**
 * A dimension of BI backed by a field.
 */
public class BIFieldDimension implements BIDimension {
    private final Projection projection;
    /**
     * Display name. It stays null until setName is called, because the constructor never sets it.
     */
    private String name;

    /**
     * To create a dimension of the field.
     *
     * @param projection A field corresponding to this dimension
     */
    public BIFieldDimension(Projection projection) {
        this.projection = projection;

    }


    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns this instance so that construction and naming can be chained in one expression.
     */
    public BIFieldDimension setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public boolean equals(Object o) {
        // Equality covers both projection and name, so changing the name through setName also
        // changes the results of equals and hashCode.
        return (o instanceof BIFieldDimension)
                && AssistUtils.equals(projection, ((BIFieldDimension) o).projection)
                && AssistUtils.equals(name, ((BIFieldDimension) o).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(projection, name);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
