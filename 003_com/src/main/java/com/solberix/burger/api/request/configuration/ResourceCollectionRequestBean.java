/*
 * A request bean wrapping a list of ResourceIdTypeBean entries, each a string id paired with an
 * int item type. Equality and hashing delegate to the list, and clone hands the list to
 * BeanCloneUtils.cloneBeans instead of assigning the field directly.
 */
package com.solberix.burger.api.request.configuration;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ResourceCollectionRequestBean  implements Bean {
    /**
     * Starts null, and the setter stores the caller's list reference, so later changes to that
     * list show through the getter.
     */
    private List<ResourceIdTypeBean> resourceList;

    public ResourceCollectionRequestBean() {
    }

    public List<ResourceIdTypeBean> getResourceList() {
        return this.resourceList;
    }

    public void setResourceList(List<ResourceIdTypeBean> resourceList) {
        this.resourceList = resourceList;
    }
    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceCollectionRequestBean && (AssistUtils.equals(this.resourceList,
                ((ResourceCollectionRequestBean)o).resourceList));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.resourceList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceCollectionRequestBean clone() {
        ResourceCollectionRequestBean clone = new ResourceCollectionRequestBean();
        clone.setResourceList(BeanCloneUtils.cloneBeans(this.resourceList));
        return clone;
    }



}
