package com.fr.tenant;

import java.io.Serializable;
import java.util.Objects;

/**
 * 租户
 */
public class Tenant implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 没有指定租户时使用的租户
     */
    public static final String DEFAULT_ID = "default";

    private final String id;

    public Tenant(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return DEFAULT_ID.equals(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tenant && Objects.equals(id, ((Tenant) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
