/*
 * A desensitization role identified only by its name. It is serializable, and clone returns a
 * shallow copy; the name is an immutable String, so the copy is independent.
 */
package com.fr.security.desensitization;

import com.fr.stable.FCloneable;

import java.io.Serializable;

/**
 * 脱敏角色，以名称区分
 */
public class DesensitizationRole implements Serializable, FCloneable {

    private static final long serialVersionUID = 1L;

    private String name;

    public DesensitizationRole() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
