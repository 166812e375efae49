/*
 * Identifies a resource by an id, a name and an int type code, with value equality, hashing and
 * copying over all three.
 */
package com.solberix.burger.api.request.configuration;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A resource (table, report or subject) named by its id, name and type code.
 */
public class ResourceInfoBean implements Bean {
    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * All three fields are compared, so the same id under a new name or type code gives an unequal
     * bean; a null argument returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResourceInfoBean)) {
            return false;
        }
        ResourceInfoBean that = (ResourceInfoBean) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(name, that.name)
                && AssistUtils.equals(type, that.type);
    }

    /**
     * Hashes the same three fields that equals uses.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies id, name and type into a fresh bean.
     */
    @Override
    public ResourceInfoBean clone() {
        ResourceInfoBean clone = new ResourceInfoBean();
        clone.id = id;
        clone.name = name;
        clone.type = type;
        return clone;
    }
}
