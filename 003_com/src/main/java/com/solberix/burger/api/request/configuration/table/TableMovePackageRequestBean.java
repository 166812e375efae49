/*
 * Wraps the single id of the package a table is to be moved into.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class TableMovePackageRequestBean implements Bean {

    /**
     * Jackson binds this field to the JSON key "packId", so payloads use that key while Java code
     * uses the newPackId accessors.
     */
    @JsonProperty("packId")
    private String newPackId;

    public String getNewPackId() {
        return newPackId;
    }

    public void setNewPackId(String newPackId) {
        this.newPackId = newPackId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on the one id alone, and hashCode uses the same field, so the two stay
        // consistent.
        return obj instanceof TableMovePackageRequestBean
                && AssistUtils.equals(newPackId, ((TableMovePackageRequestBean) obj).newPackId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(newPackId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableMovePackageRequestBean clone() {

        TableMovePackageRequestBean clone = new TableMovePackageRequestBean();
        clone.setNewPackId(newPackId);
        return clone;
    }
}
