package com.solberix.burger.api.response.configuration.report;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class ReportWidgetsMapBean implements Bean {

    /**
     * Package-private, so classes in this package can reach the map without the getter.
     * LinkedHashMap keeps keys in insertion order.
     */
    LinkedHashMap<String, List<String>> reportWidgetsMap;

    public LinkedHashMap<String, List<String>> getReportWidgetsMap() {
        return reportWidgetsMap;
    }

    public void setReportWidgetsMap(LinkedHashMap<String, List<String>> reportWidgetsMap) {
        this.reportWidgetsMap = reportWidgetsMap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportWidgetsMapBean
                && AssistUtils.equals(reportWidgetsMap, ((ReportWidgetsMapBean) o).reportWidgetsMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(reportWidgetsMap);
    }

    @Override
    public Bean clone() {
        // The clone gets its own copy of the map and of each list, so edits to the map or its
        // lists through one bean do not show in the other.
        ReportWidgetsMapBean clone = new ReportWidgetsMapBean();
        clone.setReportWidgetsMap(BeanCloneUtils.cloneListMap(this.reportWidgetsMap));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
