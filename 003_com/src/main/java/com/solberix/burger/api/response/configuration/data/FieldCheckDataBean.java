/*
 * Holds three field statistics (average, sum and distinct count), each as a String, so any number
 * formatting is up to whoever calls the setters. Equality, hashing and clone all use the same
 * three members.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class FieldCheckDataBean implements Bean {
    private String avg;
    private String sum;
    private String distinctCount;

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getDistinctCount() {
        return distinctCount;
    }

    public void setDistinctCount(String distinctCount) {
        this.distinctCount = distinctCount;
    }

    @Override
    public boolean equals(Object o) {
        // True only when all three strings match. The instanceof test also makes a comparison with
        // null return false.
        return o instanceof FieldCheckDataBean
                && AssistUtils.equals(this.avg, ((FieldCheckDataBean) o).avg)
                && AssistUtils.equals(this.sum, ((FieldCheckDataBean) o).sum)
                && AssistUtils.equals(this.distinctCount, ((FieldCheckDataBean) o).distinctCount);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(avg,sum,distinctCount);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FieldCheckDataBean clone() {
        // Strings are immutable, so assigning the same references already gives an independent
        // copy without any cloning helper.
        FieldCheckDataBean clone=new FieldCheckDataBean();
        clone.setAvg(avg);
        clone.setSum(sum);
        clone.setDistinctCount(distinctCount);
        return clone;
    }
}
