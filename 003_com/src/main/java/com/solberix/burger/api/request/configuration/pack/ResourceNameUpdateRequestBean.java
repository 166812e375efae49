/*
 * Carries a new resource name and an int module type for a rename request. The name is read from
 * the JSON key name and passes through XSSContentDeserialize when Jackson deserializes it.
 * Equality, hashing and cloning cover both fields.
 */
package com.solberix.burger.api.request.configuration.pack;

import com.solberix.burger.api.bean.serialize.XSSContentDeserialize;
import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

public class ResourceNameUpdateRequestBean implements Bean {
    @JsonProperty("name")
    @JsonDeserialize(using = XSSContentDeserialize.class)
    private String newName;
    /**
     * As a primitive int this defaults to 0 when unset and can never be null.
     */
    private int moduleType;

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public boolean equals(Object o) {
        // moduleType is autoboxed to an Integer for AssistUtils.equals. The module type is
        // compared first, then the name.
        return o instanceof ResourceNameUpdateRequestBean
                && AssistUtils.equals(moduleType, ((ResourceNameUpdateRequestBean) o).moduleType)
                && AssistUtils.equals(newName, ((ResourceNameUpdateRequestBean) o).newName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{newName, moduleType});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceNameUpdateRequestBean clone() {
        ResourceNameUpdateRequestBean bean = new ResourceNameUpdateRequestBean();
        bean.setNewName(newName);
        bean.setModuleType(moduleType);
        return bean;
    }

}
