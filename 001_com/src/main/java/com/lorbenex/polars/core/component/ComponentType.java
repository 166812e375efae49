/*
 * Identifies a kind of component by name together with the service class it offers, and T ties it
 * to a FunctionCore subtype at compile time only. Equality and hashing use the name alone, so two
 * types with the same name but different service classes are equal.
 */
package com.lorbenex.polars.core.component;

import java.util.Objects;

/**
 * Names a kind of component and the service it provides; T is the core the component wraps.
 */
public final class ComponentType<T extends FunctionCore> {
    private final String name;
    private final Class<?> serviceClass;

    public ComponentType(String name, Class<?> serviceClass) {
        // Both values are required; a null name or service class fails here with a
        // NullPointerException.
        this.name = Objects.requireNonNull(name, "name is null");
        this.serviceClass = Objects.requireNonNull(serviceClass, "serviceClass is null");
    }

    public String getName() {
        return name;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return name.equals(((ComponentType<?>) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
