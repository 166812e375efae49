/*
 * Wraps one boolean flag, check, which is false unless the constructor or setter sets it; equals,
 * hashCode and clone use only that flag.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class EmailNotifyBean implements Bean {

    private boolean check = false;

    public EmailNotifyBean(boolean check) {
        this.check = check;
    }

    /**
     * Leaves check at false; clone builds its copy with this constructor and then copies the flag.
     */
    public EmailNotifyBean() {
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmailNotifyBean
                && AssistUtils.equals(this.check, ((EmailNotifyBean) o).check);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.check);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Returns Bean rather than EmailNotifyBean, so callers must cast to reach isCheck on the copy.
     */
    @Override
    public Bean clone() {
        EmailNotifyBean bean = new EmailNotifyBean();
        bean.setCheck(this.check);
        return bean;
    }
}
