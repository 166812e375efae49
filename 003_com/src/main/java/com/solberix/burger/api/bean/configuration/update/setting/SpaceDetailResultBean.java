/*
 * Carries three doubles named total, used and remaining as a value bean; each is set
 * independently, so nothing here keeps remaining equal to total minus used.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SpaceDetailResultBean implements Bean {
    private double total;
    private double used;
    private double remaining;

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getUsed() {
        return used;
    }

    public void setUsed(double used) {
        this.used = used;
    }

    public double getRemaining() {
        return remaining;
    }

    public void setRemaining(double remaining) {
        this.remaining = remaining;
    }

    /**
     * Compares the three doubles through AssistUtils in a different order from the field
     * declarations, which does not change the result because all three must match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SpaceDetailResultBean
                && AssistUtils.equals(total, ((SpaceDetailResultBean) o).total)
                && AssistUtils.equals(remaining, ((SpaceDetailResultBean) o).remaining)
                && AssistUtils.equals(used, ((SpaceDetailResultBean) o).used);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(total, remaining, used);
    }

    /**
     * All three values are primitives, so the copy shares nothing with this bean.
     */
    @Override
    public SpaceDetailResultBean clone() {
        SpaceDetailResultBean bean = new SpaceDetailResultBean();
        bean.setRemaining(remaining);
        bean.setTotal(total);
        bean.setUsed(used);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


}
