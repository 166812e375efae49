/*
 * Groups an id and a name with a list of ResourceInfoBean entries. Equality and hashing include
 * the list along with id and name. clone assigns the two Strings directly and builds its list
 * through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.burger.api.request.configuration.ResourceInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectPublishResourceInfoBean implements Bean {
    private String id;
    private String name;
    /**
     * setResourceList stores the caller's list reference and getResourceList returns that same
     * reference. Changes made to the list through either side therefore show up in this bean.
     */
    private List<ResourceInfoBean> resourceList;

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

    public List<ResourceInfoBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<ResourceInfoBean> resourceList) {
        this.resourceList = resourceList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectPublishResourceInfoBean
                && AssistUtils.equals(this.id, ((SubjectPublishResourceInfoBean) o).id)
                && AssistUtils.equals(this.name, ((SubjectPublishResourceInfoBean) o).name)
                && AssistUtils.equals(this.resourceList, ((SubjectPublishResourceInfoBean) o).resourceList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{id, name, resourceList});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectPublishResourceInfoBean clone() {
        SubjectPublishResourceInfoBean clone = new SubjectPublishResourceInfoBean();
        clone.setId(this.id);
        clone.setName(this.name);
        // Only the list goes through BeanCloneUtils; the Strings are immutable and are assigned as
        // they are.
        clone.setResourceList(BeanCloneUtils.cloneBeans(this.resourceList));
        return clone;
    }
}
