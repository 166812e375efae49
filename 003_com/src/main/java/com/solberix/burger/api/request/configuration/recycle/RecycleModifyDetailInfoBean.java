/*
 * Names one recycle-bin item by its string id and int type code, and gives value equality, hashing
 * and copying over both.
 */
package com.solberix.burger.api.request.configuration.recycle;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * An item of the recycle bin to change: its id and type code.
 */
public class RecycleModifyDetailInfoBean implements Bean {
    private String id;
    /**
     * Defaults to 0 until set; any int is accepted.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The id and the type code must both match; the same id with another type is a different item.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecycleModifyDetailInfoBean)) {
            return false;
        }
        RecycleModifyDetailInfoBean that = (RecycleModifyDetailInfoBean) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies both fields into a new bean.
     */
    @Override
    public RecycleModifyDetailInfoBean clone() {
        RecycleModifyDetailInfoBean clone = new RecycleModifyDetailInfoBean();
        clone.id = id;
        clone.type = type;
        return clone;
    }
}
