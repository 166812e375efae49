/*
 * Carries the outcome of a resource handover in three values: a success flag, a locked flag and an
 * ItemIdsBean of the resources that failed. The setters store what they are given unchanged.
 * equals, hashCode and clone each cover all three fields, so a new field must be added to all
 * three to keep equal beans hashing alike and copies complete.
 */
package com.solberix.burger.api.response.configuration.handover;

import com.solberix.burger.api.bean.configuration.item.ItemIdsBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ResourceHandoverResponseBean implements Bean {

    private ItemIdsBean failResource;
    private boolean locked;
    private boolean success;

    public ItemIdsBean getFailResource() {
        return failResource;
    }

    public void setFailResource(ItemIdsBean failResource) {
        this.failResource = failResource;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public boolean equals(Object o) {
        // The two booleans are autoboxed to go through AssistUtils.equals. failResource is
        // compared as an object, so the result there depends on ItemIdsBean's own equals.
        return o instanceof ResourceHandoverResponseBean
                && AssistUtils.equals(locked, ((ResourceHandoverResponseBean) o).locked)
                && AssistUtils.equals(success, ((ResourceHandoverResponseBean) o).success)
                && AssistUtils.equals(failResource, ((ResourceHandoverResponseBean) o).failResource);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(failResource, locked, success);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceHandoverResponseBean clone() {
        // Builds a fresh instance instead of calling Object.clone. failResource goes through
        // BeanCloneUtils.cloneBean, while both flags are plain values and copy directly.
        ResourceHandoverResponseBean resource = new ResourceHandoverResponseBean();
        resource.setFailResource(BeanCloneUtils.cloneBean(failResource));
        resource.setLocked(locked);
        resource.setSuccess(success);
        return resource;
    }
}
