/*
 * Carries one flag saying whether an update is needed, built through create and serialized by
 * Jackson under the key "update" rather than the field name.
 */
package com.solberix.burger.api.response.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class GlobalNeedUpdateResponseBean implements Bean {
    @JsonProperty("update")
    private boolean needUpdate;

    /**
     * Factory that sets the flag on a new bean; create(true) gives a bean whose JSON form is
     * {"update":true}.
     */
    public static GlobalNeedUpdateResponseBean create(boolean needUpdate) {
        GlobalNeedUpdateResponseBean clone = new GlobalNeedUpdateResponseBean();
        clone.setNeedUpdate(needUpdate);
        return clone;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Two beans are equal only when both are of this type and their flags match; hashCode hashes
     * the same single field, so the two stay consistent.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof GlobalNeedUpdateResponseBean &&
                AssistUtils.equals(this.needUpdate, ((GlobalNeedUpdateResponseBean) o).needUpdate);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(needUpdate);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public GlobalNeedUpdateResponseBean clone() {
        GlobalNeedUpdateResponseBean clone = new GlobalNeedUpdateResponseBean();
        clone.setNeedUpdate(this.needUpdate);
        return clone;
    }
}
