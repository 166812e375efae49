/*
 * Wraps one check flag, false by default, and bases equality, hashing, string form and copying on
 * that flag alone.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PlatformNotifyBean implements Bean {
    private boolean check=false;

    public PlatformNotifyBean() {
    }

    /**
     * Lets a holder choose the starting flag; ResultNotifyBean uses it to start platform
     * notification with the flag set to true.
     */
    public PlatformNotifyBean(boolean check) {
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
        return obj instanceof PlatformNotifyBean &&
                AssistUtils.equals(check, ((PlatformNotifyBean) obj).check);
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
     * Declared to return Bean rather than PlatformNotifyBean, so a caller that needs the concrete
     * type must cast the result.
     */
    @Override
    public Bean clone() {
        PlatformNotifyBean bean = new PlatformNotifyBean();
        bean.setCheck(check);
        return bean;
    }
}
