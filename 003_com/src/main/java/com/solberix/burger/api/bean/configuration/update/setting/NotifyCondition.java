/*
 * Holds a single boolean flag, onFailed, as a bean that can be compared, hashed, printed and
 * copied; it defaults to true, and both constructors and the setter write that same field.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class NotifyCondition implements Bean {

    private boolean onFailed = true;

    /**
     * Leaves onFailed at its initial true, so this bean equals one built with new
     * NotifyCondition(true).
     */
    public NotifyCondition() {
    }

    public NotifyCondition(boolean onFailed) {
        this.onFailed = onFailed;
    }

    public boolean isOnFailed() {
        return onFailed;
    }

    public void setOnFailed(boolean onFailed) {
        this.onFailed = onFailed;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NotifyCondition &&
                AssistUtils.equals(onFailed, ((NotifyCondition) obj).onFailed);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(onFailed);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NotifyCondition clone() {
        NotifyCondition bean = new NotifyCondition();
        bean.setOnFailed(onFailed);
        return bean;
    }
}
