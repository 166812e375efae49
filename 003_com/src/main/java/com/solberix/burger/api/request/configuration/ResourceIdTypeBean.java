/*
 * An element bean pairing a string id with an int itemType, used as the list element of
 * ResourceCollectionRequestBean. Equality and hashing cover both fields, so two entries with the
 * same id but a different itemType are distinct.
 */
package com.solberix.burger.api.request.configuration;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ResourceIdTypeBean  implements Bean {
    private String id;
    /**
     * Defaults to 0 when never set, so an unset type cannot be told apart from an explicit 0.
     */
    private int itemType;

    public ResourceIdTypeBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceIdTypeBean && (AssistUtils.equals(this.id, ((ResourceIdTypeBean) o).id)
                && AssistUtils.equals(this.itemType, ((ResourceIdTypeBean) o).itemType));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.itemType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceIdTypeBean clone() {
        ResourceIdTypeBean clone = new ResourceIdTypeBean();
        clone.setId(this.id);
        clone.setItemType(this.itemType);
        return clone;
    }
}
