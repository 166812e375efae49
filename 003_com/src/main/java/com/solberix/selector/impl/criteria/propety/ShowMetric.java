/*
 * Holds a global flag for showing metrics and a list of flags, one per group; isGroupMetric is
 * true only when both the global flag and that group's entry are true.
 */
package com.solberix.selector.impl.criteria.propety;

import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ShowMetric implements Serializable {
    private boolean showMetric;
    private List<Boolean> groupMetric;

    public ShowMetric() {
        this.showMetric = false;
        this.groupMetric = Collections.emptyList();
    }

    public ShowMetric(boolean showMetric, List<Boolean> groupMetric) {
        this.showMetric = showMetric;
        this.groupMetric = groupMetric;
    }

    public boolean isShowMetric() {
        return showMetric;
    }

    /**
     * Returns false for a null or empty list or when showMetric is false; otherwise the index must
     * be within the list. For example, showMetric true with [true, false] gives true for 0 and
     * false for 1.
     */
    public boolean isGroupMetric(int index) {
        if (groupMetric == null || groupMetric.isEmpty()) {
            return false;
        }
        return showMetric ? groupMetric.get(index) : false;
    }

    @Override
    public boolean equals(Object o){
        return o instanceof ShowMetric && AssistUtils.equals(showMetric, ((ShowMetric) o).showMetric)
                && AssistUtils.equals(groupMetric, ((ShowMetric) o).groupMetric);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(showMetric, groupMetric);
    }
}
