/*
 * Day choice by days of the month, type number 3, with the chosen days held as an Integer list;
 * the resolver maps id 3 back to this class. equals and hashCode use only the list, and clone
 * copies it through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ExecuteDayMonthDayBean implements ExecuteDayBean<List<Integer>> {
    /**
     * 每一月的第几天
     */
    private List<Integer> value;

    @Override
    public int getType() {
        // Must stay 3 to match case 3 in ExecuteDayBeanTypeIdResolver. Changing it to 2 would read
        // stored beans back as ExecuteDayWeekDayBean, and an unmapped number would give null.
        return 3;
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
        return o instanceof ExecuteDayMonthDayBean
                && AssistUtils.equals(this.value, ((ExecuteDayMonthDayBean) o).value);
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
    public ExecuteDayMonthDayBean clone() {
        ExecuteDayMonthDayBean bean = new ExecuteDayMonthDayBean();
        bean.setValue(BeanCloneUtils.clone(this.value));

        return bean;
    }

}
