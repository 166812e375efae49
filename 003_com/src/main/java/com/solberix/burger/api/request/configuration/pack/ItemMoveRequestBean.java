/*
 * Pairs a parent id with the id of the item being moved. equals, hashCode, toString and clone all
 * work on these two strings.
 */
package com.solberix.burger.api.request.configuration.pack;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * 主题包项移动请求参数类，包含字段 1.父节点id 2.被移动的项id
 */
public class ItemMoveRequestBean implements Bean {

    /**
     * Jackson reads and writes this field under the JSON key pId, not under the field name pid.
     */
    @JsonProperty("pId")
    private String pid;

    private String itemId;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public boolean equals(Object o) {

        // instanceof rejects null and other types before the casts; then both ids must match.
        return  o instanceof ItemMoveRequestBean &&
                AssistUtils.equals(this.pid,((ItemMoveRequestBean)o).pid) &&
                AssistUtils.equals(this.itemId,((ItemMoveRequestBean)o).itemId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{pid,itemId});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemMoveRequestBean clone()  {
        // Both fields are immutable strings, so copying the references yields an independent bean.
        ItemMoveRequestBean bean = new ItemMoveRequestBean();
        bean.setPid(this.pid);
        bean.setItemId(this.itemId);
        return bean;
    }
}
