/*
 * Wraps one check flag, false by default, and bases equality, hashing, string form and copying on
 * that flag alone.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SmsNotifyBean implements Bean {
    private boolean check=false;

    public SmsNotifyBean() {
    }

    /**
     * ResultNotifyBean passes false here, the same value the no-argument constructor leaves.
     */
    public SmsNotifyBean(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SmsNotifyBean &&
                AssistUtils.equals(check, ((SmsNotifyBean) obj).check);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(check);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Returns the type Bean, so callers that want an SmsNotifyBean must cast.
     */
    @Override
    public Bean clone() {
        SmsNotifyBean bean = new SmsNotifyBean();
        bean.setCheck(check);
        return bean;
    }
}
