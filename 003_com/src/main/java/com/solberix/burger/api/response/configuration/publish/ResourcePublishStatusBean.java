/*
 * Pairs a resource id with a publish flag in a small mutable bean, built either through the create
 * factory or the setters. equals, hashCode and clone all use both fields.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ResourcePublishStatusBean implements Bean {
    private String id;
    private boolean publish;

    /**
     * Fills both fields in one call: create("r1", true) yields the same state as setId("r1")
     * followed by setPublish(true).
     */
    public static ResourcePublishStatusBean create(String id, boolean publish){
        ResourcePublishStatusBean bean = new ResourcePublishStatusBean();
        bean.setId(id);
        bean.setPublish(publish);
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourcePublishStatusBean
                && AssistUtils.equals(this.publish, ((ResourcePublishStatusBean) o).publish)
                && AssistUtils.equals(this.id, ((ResourcePublishStatusBean) o).id);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{id, publish});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourcePublishStatusBean clone() {
        // Copies both fields directly. One is a primitive and the other an immutable String, so
        // the copy holds nothing that a change to the source could reach.
        ResourcePublishStatusBean clone = new ResourcePublishStatusBean();
        clone.setId(this.id);
        clone.setPublish(this.publish);
        return clone;
    }
}
