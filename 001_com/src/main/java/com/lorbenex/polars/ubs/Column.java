/*
 * Holds an immutable pair of a name and a position, built through create and compared by value, so
 * it can key hash maps and sets; toString renders, for example, price#3.
 */
package com.lorbenex.polars.ubs;

import java.util.Objects;

/**
 * A column of a storage file: its name and its serial position in the file.
 */
public final class Column {
    public final String name;
    public final int serialPosition;

    private Column(String name, int serialPosition) {
        // Rejecting null here lets equals and hashCode use name without null checks.
        this.name = Objects.requireNonNull(name, "name is null");
        this.serialPosition = serialPosition;
    }

    public static Column create(String name, int serialPosition) {
        return new Column(name, serialPosition);
    }

    public String getName() {
        return name;
    }

    public int getSerialPosition() {
        return serialPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Column column = (Column) o;
        // Same name at different positions counts as distinct, e.g. a#0 and a#1.
        return serialPosition == column.serialPosition && name.equals(column.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, serialPosition);
    }

    @Override
    public String toString() {
        return name + "#" + serialPosition;
    }
}
