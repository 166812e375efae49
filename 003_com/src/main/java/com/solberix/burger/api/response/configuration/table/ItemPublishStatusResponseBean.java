/*
 * Wraps one integer publish status for a response, with a static factory and equality, hashing and
 * cloning over that single value.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ItemPublishStatusResponseBean implements Bean {
    /**
     * Defaults to 0 when the bean is built with new instead of create.
     */
    private int publishStatus;

    /**
     * The parameter is called type but fills publishStatus; for example, create(1) returns a bean
     * whose getPublishStatus() is 1.
     */
    public static ItemPublishStatusResponseBean create(int type){
        ItemPublishStatusResponseBean bean = new ItemPublishStatusResponseBean();
        bean.setPublishStatus(type);
        return bean;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemPublishStatusResponseBean &&
               AssistUtils.equals(publishStatus, ((ItemPublishStatusResponseBean)obj).publishStatus);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(publishStatus);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemPublishStatusResponseBean clone() {
        ItemPublishStatusResponseBean cloned = new ItemPublishStatusResponseBean();
        cloned.setPublishStatus(publishStatus);
        return cloned;
    }
}
