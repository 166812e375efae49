/*
 * Holds one page of column values for an analysis: a list of ColumnValueBean entries, the counts
 * times and rowSize, and a flag for whether more follow. All four fields feed equals and hashCode,
 * and clone copies the numbers and the flag directly while handing the value list to
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class AnalysisColumnValueResult implements Bean {
    /**
     * Starts as an empty list, so a freshly built result exposes no entries rather than null;
     * setValue can still replace it with null.
     */
    private List<ColumnValueBean> value = new ArrayList<>();
    private int times;
    private int rowSize;
    /**
     * Jackson writes and reads this flag under the JSON name hasNext instead of the field name
     * next.
     */
    @JsonProperty("hasNext")
    private boolean next;

    public List<ColumnValueBean> getValue() {
        return value;
    }

    public void setValue(List<ColumnValueBean> value) {
        this.value = value;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getRowSize() {
        return rowSize;
    }

    public void setRowSize(int rowSize) {
        this.rowSize = rowSize;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof AnalysisColumnValueResult
                && AssistUtils.equals(this.times, ((AnalysisColumnValueResult) o).times)
                && AssistUtils.equals(this.rowSize, ((AnalysisColumnValueResult) o).rowSize)
                && AssistUtils.equals(this.next, ((AnalysisColumnValueResult) o).next)
                && AssistUtils.equals(this.value, ((AnalysisColumnValueResult) o).value));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.value, this.times, this.rowSize, this.next);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AnalysisColumnValueResult clone() {
        AnalysisColumnValueResult bean = new AnalysisColumnValueResult();
        bean.setNext(next);
        bean.setRowSize(rowSize);
        bean.setTimes(times);
        // The value list goes through BeanCloneUtils.cloneBeans rather than being assigned
        // directly, while times, rowSize and next are primitives copied by value.
        bean.setValue(BeanCloneUtils.cloneBeans(value));

        return bean;
    }
}
