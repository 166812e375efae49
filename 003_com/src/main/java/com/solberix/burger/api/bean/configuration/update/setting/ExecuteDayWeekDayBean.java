/*
 * Day choice by days of the week, type number 2, with the chosen day codes held as an Integer
 * list; the resolver maps id 2 back to this class. equals and hashCode use only the list, and
 * clone copies it through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ExecuteDayWeekDayBean implements ExecuteDayBean<List<Integer>> {
    /**
     * 每一周的周几，也就是第几天code
     */
    private List<Integer> value;

    @Override
    public int getType() {
        // Must stay 2 to match case 2 in ExecuteDayBeanTypeIdResolver; another number would read
        // stored beans back as a different day bean or as null.
        return 2;
    }

    @Override
    public List<Integer> getValue() {
        return value;
    }

    public void setValue(List<Integer> value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExecuteDayWeekDayBean
                && AssistUtils.equals(this.value, ((ExecuteDayWeekDayBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExecuteDayWeekDayBean clone() {
        ExecuteDayWeekDayBean bean = new ExecuteDayWeekDayBean();
        bean.setValue(BeanCloneUtils.clone(this.value));

        return bean;
    }

}
