/*
 * Wraps one boolean used flag for a response, serialized under the key used. It has a static
 * factory and equality, hashing and cloning over that flag.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class ItemUsedStatusResponseBean implements Bean {
    /**
     * Pins the JSON key to used explicitly, independent of how Jackson would derive a name from
     * the isUsed getter.
     */
    @JsonProperty("used")
    private boolean used;

    /**
     * Builds a new bean with the flag set; for example, create(true) returns a bean whose isUsed()
     * is true.
     */
    public static ItemUsedStatusResponseBean create(boolean used){
        ItemUsedStatusResponseBean clone = new ItemUsedStatusResponseBean();
        clone.setUsed(used);
        return clone;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemUsedStatusResponseBean &&
               AssistUtils.equals(used, ((ItemUsedStatusResponseBean)obj).used);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(used);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemUsedStatusResponseBean clone() {
        ItemUsedStatusResponseBean cloned = new ItemUsedStatusResponseBean();
        cloned.setUsed(used);
        return cloned;
    }
}
