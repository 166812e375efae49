/*
 * Stores two ints, space and unit, as a copyable value bean whose equality and hash depend on
 * both.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SimpleRepeatExecuteBean implements Bean {
    /**
     * Both fields start at zero and accept any int; no range is checked here.
     */
    private int space;
    private int unit;

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Copies both ints by value, so the clone equals this bean until either one is changed.
     */
    @Override
    public SimpleRepeatExecuteBean clone() {
        SimpleRepeatExecuteBean bean = new SimpleRepeatExecuteBean();
        bean.setSpace(space);
        bean.setUnit(unit);
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleRepeatExecuteBean
                && AssistUtils.equals(space, ((SimpleRepeatExecuteBean) o).space)
                && AssistUtils.equals(unit, ((SimpleRepeatExecuteBean) o).unit);
    }

    /**
     * Hashes the same pair that equals compares.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(space, unit);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


}
