package com.fr.esd.core.statistic;

import java.io.Serializable;
import java.util.Objects;

/**
 * Name of an extra figure kept with a cache's statistics; the type parameter is the figure's type.
 */
public final class ExtendedKey<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public ExtendedKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExtendedKey && Objects.equals(name, ((ExtendedKey<?>) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
