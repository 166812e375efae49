/*
 * Carries a resource id together with a flag for whether it is cooperated, as a Bean with
 * equality, hashing, string form and copying. Both fields take part in equals and hashCode, so two
 * beans match only when the id and the flag both match.
 */
package com.solberix.burger.api.response.configuration.cooperation;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ResourceCooperationStatusBean implements Bean {

    private String id;
    private boolean cooperated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCooperated() {
        return cooperated;
    }

    public void setCooperated(boolean cooperated) {
        this.cooperated = cooperated;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ResourceCooperationStatusBean
                && AssistUtils.equals(this.cooperated, ((ResourceCooperationStatusBean) o).cooperated)
                && AssistUtils.equals(this.id, ((ResourceCooperationStatusBean) o).id));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.cooperated);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceCooperationStatusBean clone() {
        // Builds the copy field by field; the id string reference is shared, which is harmless
        // because Java strings are immutable.
        ResourceCooperationStatusBean clone = new ResourceCooperationStatusBean();
        clone.setId(this.id);
        clone.setCooperated(this.cooperated);
        return clone;
    }
}
