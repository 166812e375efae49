/*
 * Holds a sort choice for update monitoring: an int sort key and a descending flag, with value
 * equality, hashing, copying and string form built from those two fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateSortBean implements Bean {
    /**
     * Codes 1 and 2 name the sort keys that type can hold; setType does no range check, so any
     * other int is stored unchanged.
     */
    public static final int UPDATE_STATUS = 1;
    public static final int UPDATE_COST = 2;
    private static final long serialVersionUID = -5717488367982379609L;
    private int type;
    private boolean desc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    @Override
    public boolean equals(Object obj) {

        return obj instanceof UpdateSortBean
                && AssistUtils.equals(this.type, ((UpdateSortBean) obj).type)
                && AssistUtils.equals(this.desc, ((UpdateSortBean) obj).desc);
    }

    @Override
    public int hashCode() {

        return AssistUtils.hashCode(this.type, this.desc);
    }

    @Override
    public UpdateSortBean clone() {
        // Builds the copy through the setters instead of super.clone(); both fields are
        // primitives, so the copy shares no state with the original.
        UpdateSortBean bean = new UpdateSortBean();
        bean.setType(this.type);
        bean.setDesc(this.desc);
        return bean;
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }
}
