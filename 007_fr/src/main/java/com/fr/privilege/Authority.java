/*
 * A role in the legacy privilege model, identified only by its name. equals and hashCode both use
 * the name, and two roles with null names are equal, so roles can be compared in sets and maps.
 */
package com.fr.privilege;

import java.io.Serializable;

/**
 * 旧权限体系中的一个角色, 以名称区分
 */
public class Authority implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public Authority(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Authority)) {
            return false;
        }
        Authority other = (Authority) o;
        // Null-safe comparison, so two unnamed roles are equal.
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
