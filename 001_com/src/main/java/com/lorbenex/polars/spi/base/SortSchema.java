/*
 * Pairs a column name with a SortOrder held in the superclass field order. Both values are
 * required to be non-null, and equality, hashing and text use exactly these two, so ("price",
 * DESC_NULLS_LAST) prints "price DESC_NULLS_LAST".
 */
package com.lorbenex.polars.spi.base;

import java.util.Objects;

/**
 * A sort key: the column name and its order.
 */
public class SortSchema extends SortSchemaBase {
    private final String name;

    public SortSchema(String name, SortOrder order) {
        // order is checked before super stores it and name after; a null in either fails the
        // constructor with NullPointerException.
        super(Objects.requireNonNull(order, "order is null"));
        this.name = Objects.requireNonNull(name, "name is null");
    }

    public String getName() {
        return name;
    }

    /**
     * The same order on another column.
     */
    public SortSchema withName(String newName) {
        // Goes through the constructor, so a null newName throws there.
        return new SortSchema(newName, order);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SortSchema that = (SortSchema) o;
        // Enum constants compare by identity, and the getClass test above means a subclass
        // instance never equals a SortSchema.
        return name.equals(that.name) && order == that.order;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, order);
    }

    @Override
    public String toString() {
        return name + " " + order;
    }
}
