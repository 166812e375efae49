/*
 * Holds one restriction as a type code, the id of the item it is set on and its value, all mutable
 * through setters. Equality, hashing and clone cover all three fields, so two beans for the same
 * item and type but with different values stay distinct.
 */
package com.solberix.burger.api.response.configuration.restriction;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * One restriction: its type code, the item it is set on and its value.
 */
public class RestrictionDetailResponseBean implements Bean {
    private int type;
    private String id;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null, so no cast is reached for a null argument.
        if (!(o instanceof RestrictionDetailResponseBean)) {
            return false;
        }
        RestrictionDetailResponseBean that = (RestrictionDetailResponseBean) o;
        return AssistUtils.equals(type, that.type)
                && AssistUtils.equals(id, that.id)
                && AssistUtils.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, id, value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RestrictionDetailResponseBean clone() {
        // Copies the fields one by one into a new bean; the int and the immutable strings leave
        // the copy independent of this one.
        RestrictionDetailResponseBean clone = new RestrictionDetailResponseBean();
        clone.type = type;
        clone.id = id;
        clone.value = value;
        return clone;
    }
}
