/*
 * Identifies an item by id, a numeric item type and a numeric module type. The two ints default to
 * 0 when not set, so a bean built from a payload without them still compares and hashes on those
 * zeros. equals, hashCode and clone each work over exactly these three fields.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ItemBelongInfoRequestBean implements Bean {

    private String itemId;
    private int itemType;
    private int moduleType;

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

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public boolean equals(Object o) {
        // The checks here run in a different order from hashCode's arguments. That does not affect
        // correctness, because both use the same set of fields.
        return  o instanceof ItemBelongInfoRequestBean &&
                AssistUtils.equals(this.itemType, ((ItemBelongInfoRequestBean) o).itemType)
                && AssistUtils.equals(this.moduleType, ((ItemBelongInfoRequestBean) o).moduleType)
                && AssistUtils.equals(this.itemId, ((ItemBelongInfoRequestBean) o).itemId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(itemId, itemType, moduleType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemBelongInfoRequestBean clone() {
        ItemBelongInfoRequestBean itemBelongInfoRequestBean = new ItemBelongInfoRequestBean();
        itemBelongInfoRequestBean.setItemId(this.itemId);
        itemBelongInfoRequestBean.setItemType(this.itemType);
        itemBelongInfoRequestBean.setModuleType(this.moduleType);
        return itemBelongInfoRequestBean;

    }
}
