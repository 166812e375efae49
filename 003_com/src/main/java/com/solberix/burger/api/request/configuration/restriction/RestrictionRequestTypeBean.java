/*
 * Pairs an int restriction type code with the string id of the item it applies to, with value
 * equality, hashing and copying over both.
 */
package com.solberix.burger.api.request.configuration.restriction;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * Which restrictions a request is about: the restriction type and the item it is set on.
 */
public class RestrictionRequestTypeBean implements Bean {
    private int type;
    private String id;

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

    /**
     * Type is compared before id; both must match for the beans to be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RestrictionRequestTypeBean)) {
            return false;
        }
        RestrictionRequestTypeBean that = (RestrictionRequestTypeBean) o;
        return AssistUtils.equals(type, that.type)
                && AssistUtils.equals(id, that.id);
    }

    /**
     * Hash takes the fields in the same order, type then id.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, id);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Returns a new bean holding the same type and id.
     */
    @Override
    public RestrictionRequestTypeBean clone() {
        RestrictionRequestTypeBean clone = new RestrictionRequestTypeBean();
        clone.type = type;
        clone.id = id;
        return clone;
    }
}
