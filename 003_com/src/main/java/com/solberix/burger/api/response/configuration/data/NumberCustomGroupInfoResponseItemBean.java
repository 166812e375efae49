/*
 * Describes a numeric grouping with max, min and step strings plus an interval string array,
 * created through the static create factory or the individual setters. Because interval is an
 * array, equals and hashCode use java.util.Arrays, so two beans compare by array contents rather
 * than by array identity. clone passes the array to BeanCloneUtils.clone and assigns the strings
 * directly.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

@SuppressWarnings("unused")
public class NumberCustomGroupInfoResponseItemBean implements Bean{
    private String max;//最大值
    private String min;//最小值
    private String step;//分段座区间值
    private String[] interval;//区间值

    /**
     * Parameters run in the order max, min, step, interval, which differs from the order clone
     * sets them. The array reference is stored as passed in.
     */
    public static NumberCustomGroupInfoResponseItemBean create(String max, String min, String step, String[] interval){
        NumberCustomGroupInfoResponseItemBean bean = new NumberCustomGroupInfoResponseItemBean();
        bean.setMax(max);
        bean.setMin(min);
        bean.setStep(step);
        bean.setInterval(interval);
        return bean;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this bean's contents and
     * its hash.
     */
    public String[] getInterval() {
        return interval;
    }

    public void setInterval(String[] interval) {
        this.interval = interval;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals treats two null arrays as equal and compares non-null arrays element by
        // element. For example, intervals {"0","10"} and a separately built {"0","10"} match,
        // while {"0","10"} and {"10","0"} do not.
        return  o instanceof NumberCustomGroupInfoResponseItemBean &&
                AssistUtils.equals( this.max, ((NumberCustomGroupInfoResponseItemBean) o).max) &&
                AssistUtils.equals( this.min, ((NumberCustomGroupInfoResponseItemBean) o).min) &&
                Arrays.equals(this.interval, ((NumberCustomGroupInfoResponseItemBean) o).interval) &&
                AssistUtils.equals( this.step, ((NumberCustomGroupInfoResponseItemBean) o).step);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode turns the array into a content-based int (0 for a null array), which
        // keeps the hash consistent with the Arrays.equals check.
        return AssistUtils.hashCode( new Object[]{ max, min, step, Arrays.hashCode(interval) });
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public NumberCustomGroupInfoResponseItemBean clone() {
        NumberCustomGroupInfoResponseItemBean variable = new NumberCustomGroupInfoResponseItemBean();
        variable.setMin( min);
        variable.setMax( max);
        variable.setStep( step);
        variable.setInterval(BeanCloneUtils.clone(interval));
        return variable;
    }
}
