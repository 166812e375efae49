/*
 * Pairs an int type with an UpdateDetailConditionBean to form one detail query. equals and
 * hashCode cover both fields. clone copies the type and delegates the condition to its own clone.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateDetailQueryBean implements Bean {
    private static final long serialVersionUID = -347651200527941583L;
    private int type;
    /**
     * Has no initial value, so it stays null until setCondition is called.
     */
    private UpdateDetailConditionBean condition;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UpdateDetailConditionBean getCondition() {
        return condition;
    }

    public void setCondition(UpdateDetailConditionBean condition) {
        this.condition = condition;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateDetailQueryBean
                && AssistUtils.equals(type, ((UpdateDetailQueryBean) obj).type)
                && AssistUtils.equals(condition, ((UpdateDetailQueryBean) obj).condition);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, condition);
    }

    @Override
    public UpdateDetailQueryBean clone() {
        UpdateDetailQueryBean bean = new UpdateDetailQueryBean();
        bean.setType(type);
        // The null check is needed because condition has no default. Otherwise
        // UpdateDetailConditionBean.clone builds a new condition with the same ids and paging
        // values, with its sort list passed through cloneBeans.
        bean.setCondition(condition == null ? null : condition.clone());
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
