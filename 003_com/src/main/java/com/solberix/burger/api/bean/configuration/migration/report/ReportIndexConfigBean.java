/*
 * Carries a report's index settings for migration: an id, a name, a creation time, a creator and a
 * watermark flag. equals, hashCode and clone all cover exactly these five fields, and clone copies
 * them one by one.
 */
package com.solberix.burger.api.bean.configuration.migration.report;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ReportIndexConfigBean implements Bean {
    private String reportId;
    private String name;
    private long initTime;
    private String createBy;
    /**
     * Starts true, so a bean that is never given setWatermark(false) counts as watermarked.
     */
    private boolean watermark = true;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    @Override
    public boolean equals(Object o) {
        // initTime and watermark are primitives and are boxed before AssistUtils.equals. Both take
        // part, so two beans with the same reportId but a different initTime are unequal.
        return o instanceof ReportIndexConfigBean
                && AssistUtils.equals(initTime, ((ReportIndexConfigBean) o).initTime)
                && AssistUtils.equals(watermark, ((ReportIndexConfigBean) o).watermark)
                && AssistUtils.equals(reportId, ((ReportIndexConfigBean) o).reportId)
                && AssistUtils.equals(name, ((ReportIndexConfigBean) o).name)
                && AssistUtils.equals(createBy, ((ReportIndexConfigBean) o).createBy);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(reportId, name, initTime, createBy, watermark);
    }

    @Override
    public ReportIndexConfigBean clone() {
        // Every field is a String, long or boolean, so plain assignment gives a copy that shares
        // nothing mutable with the original, since Strings are immutable.
        ReportIndexConfigBean clone = new ReportIndexConfigBean();
        clone.setReportId(reportId);
        clone.setName(name);
        clone.setInitTime(initTime);
        clone.setCreateBy(createBy);
        clone.setWatermark(watermark);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
