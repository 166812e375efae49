/*
 * Four long counters for one value of RelateAreaBean's per-user map: sonTableCount, widgetCount,
 * reportCount and docCount. The class has no Excel annotations, so none of its fields maps to a
 * sheet column. equals, hashCode and clone each read all four counters.
 */
package com.solberix.burger.api.response.configuration.datamanage;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RelateAreaPerUserDetailBean implements Bean {
    private long sonTableCount;
    private long widgetCount;
    private long reportCount;
    private long docCount;

    public long getSonTableCount() {
        return sonTableCount;
    }

    public void setSonTableCount(long sonTableCount) {
        this.sonTableCount = sonTableCount;
    }

    public long getWidgetCount() {
        return widgetCount;
    }

    public void setWidgetCount(long widgetCount) {
        this.widgetCount = widgetCount;
    }

    public long getReportCount() {
        return reportCount;
    }

    public void setReportCount(long reportCount) {
        this.reportCount = reportCount;
    }

    public long getDocCount() {
        return docCount;
    }

    public void setDocCount(long docCount) {
        this.docCount = docCount;
    }

    @Override
    public boolean equals(Object o) {
        // Only the four counters decide equality. For example, two entries that both have 3
        // reports and 0 docs are equal exactly when their son table and widget counts also match.
        return o instanceof RelateAreaPerUserDetailBean
                && sonTableCount == ((RelateAreaPerUserDetailBean) o).sonTableCount
                && widgetCount == ((RelateAreaPerUserDetailBean) o).widgetCount
                && reportCount == ((RelateAreaPerUserDetailBean) o).reportCount
                && docCount == ((RelateAreaPerUserDetailBean) o).docCount;
    }
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sonTableCount, widgetCount, reportCount, docCount);
    }


    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RelateAreaPerUserDetailBean clone() {
        // The setters are called in a different order from the field declarations. This does not
        // matter, because each setter only assigns its own field.
        RelateAreaPerUserDetailBean relateAreaPerUserDetailBean = new RelateAreaPerUserDetailBean();
        relateAreaPerUserDetailBean.setReportCount(reportCount);
        relateAreaPerUserDetailBean.setWidgetCount(widgetCount);
        relateAreaPerUserDetailBean.setSonTableCount(sonTableCount);
        relateAreaPerUserDetailBean.setDocCount(docCount);
        return relateAreaPerUserDetailBean;

    }
}
