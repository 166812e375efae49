/*
 * Wraps one open flag as a Bean, with equals, hashCode and clone based on that boolean alone.
 */
package com.solberix.burger.api.bean.configuration.cache.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TceridInfoBean implements Bean {
    /**
     * A new instance starts false.
     */
    private boolean open;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean equals(Object obj) {
        return obj instanceof TceridInfoBean && AssistUtils.equals(open, ((TceridInfoBean) obj).open);
    }

    public int hashCode() {
        return AssistUtils.hashCode(open);
    }

    @Override
    public TceridInfoBean clone() {
        TceridInfoBean tceridInfoBean = new TceridInfoBean();
        // The clone takes the primitive flag's value directly.
        tceridInfoBean.setOpen(open);
        return tceridInfoBean;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
