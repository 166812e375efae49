/*
 * Day choice meaning every day, identified by type number 1, which ExecuteDayBeanTypeIdResolver
 * maps back to this class. It still carries an Integer list as its value. equals and hashCode use
 * only that list, and clone copies it through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 执行日期为每一天，类型为1
 */
public class ExecuteDayEveryDayBean implements ExecuteDayBean<List<Integer>> {
    private List<Integer> value;

    @Override
    public int getType() {
        // Must stay 1 to match case 1 in the resolver; any other number would bring stored beans
        // back as another class or as null.
        return 1;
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
        return o instanceof ExecuteDayEveryDayBean
                && AssistUtils.equals(this.value, ((ExecuteDayEveryDayBean) o).value);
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
    public ExecuteDayEveryDayBean clone() {
        ExecuteDayEveryDayBean bean = new ExecuteDayEveryDayBean();
        bean.setValue(BeanCloneUtils.clone(this.value));

        return bean;
    }

}
