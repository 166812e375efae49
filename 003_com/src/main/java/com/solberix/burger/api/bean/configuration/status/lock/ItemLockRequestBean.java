/*
 * Carries one lock request: which session and user want to lock which item, with the item's kind
 * given as an int. An instance is built either with the four-argument constructor or empty and
 * then filled through setters. Batches of these are held in the list of ItemsLockRequestBean.
 */
package com.solberix.burger.api.bean.configuration.status.lock;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ItemLockRequestBean implements Bean {
    private String sessionId;
    private String itemId;
    private int itemType;
    private String requestUserName;

    public ItemLockRequestBean(String sessionId, String itemId, int itemType, String requestUserName) {
        this.sessionId = sessionId;
        this.itemId = itemId;
        this.itemType = itemType;
        this.requestUserName = requestUserName;
    }

    /**
     * Leaves every String null and itemType at 0; clone starts from this state and then copies
     * each field through its setter.
     */
    public ItemLockRequestBean() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getRequestUserName() {
        return requestUserName;
    }

    public void setRequestUserName(String requestUserName) {
        this.requestUserName = requestUserName;
    }

    @Override
    public boolean equals(Object o) {
        // All four fields must match, itemType included, so the same session asking for the same
        // item under another user name is a different request.
        return (o instanceof ItemLockRequestBean)
                && AssistUtils.equals(this.itemType, ((ItemLockRequestBean) o).itemType)
                && AssistUtils.equals(this.sessionId, ((ItemLockRequestBean) o).sessionId)
                && AssistUtils.equals(this.itemId, ((ItemLockRequestBean) o).itemId)
                && AssistUtils.equals(this.requestUserName, ((ItemLockRequestBean) o).requestUserName);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields that equals compares, so equal requests hash alike; a new
        // field must be added to equals, hashCode and clone together.
        return AssistUtils.hashCode(sessionId, itemId, itemType, requestUserName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemLockRequestBean clone() {
        ItemLockRequestBean clone = new ItemLockRequestBean();
        clone.setItemId(itemId);
        clone.setSessionId(sessionId);
        clone.setItemType(itemType);
        clone.setRequestUserName(requestUserName);
        return clone;
    }
}
