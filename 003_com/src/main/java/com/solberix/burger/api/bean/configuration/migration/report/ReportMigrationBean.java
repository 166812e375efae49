/*
 * Bundles what migration carries for one report: a parent id, an update time, the index, bundle
 * and share configs, a public link and attachment entries. create fills only the parent id, update
 * time, index config and bundle config. The share config and public link stay null, and
 * attachments stay an empty list, until their setters run. equals and hashCode cover all seven
 * fields. clone runs each nested bean and the attachment list through BeanCloneUtils and copies
 * the id and time directly.
 */
package com.solberix.burger.api.bean.configuration.migration.report;

import com.solberix.burger.api.bean.configuration.migration.AttachmentMigrationBean;
import com.solberix.burger.api.response.configuration.report.PublicLinkBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class ReportMigrationBean implements Bean {
    private String parentId;
    private ReportIndexConfigBean reportIndexConfigBean;
    private ReportBundleConfigBean reportBundleConfigBean;
    private ReportShareConfigBean reportShareConfigBean;
    private PublicLinkBean publicLinkBean;
    private long updateTime;
    /**
     * Collections.emptyList() is immutable, so calling add on the list a fresh bean's getter
     * returns throws UnsupportedOperationException. Replace the list through
     * setAttachmentMigrationBeans instead.
     */
    private List<AttachmentMigrationBean> attachmentMigrationBeans = Collections.emptyList();

    /**
     * Static factory for the common case. For example, create("p1", 0L, index, bundle) yields a
     * bean whose getReportShareConfigBean() and getPublicLinkBean() both return null.
     */
    public static ReportMigrationBean create(String parentId, long updateTime, ReportIndexConfigBean reportIndexConfigBean, ReportBundleConfigBean reportBundleConfigBean) {
        ReportMigrationBean bean = new ReportMigrationBean();
        bean.setParentId(parentId);
        bean.setUpdateTime(updateTime);
        bean.setReportIndexConfigBean(reportIndexConfigBean);
        bean.setReportBundleConfigBean(reportBundleConfigBean);
        return bean;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ReportIndexConfigBean getReportIndexConfigBean() {
        return reportIndexConfigBean;
    }

    public void setReportIndexConfigBean(ReportIndexConfigBean reportIndexConfigBean) {
        this.reportIndexConfigBean = reportIndexConfigBean;
    }

    public ReportBundleConfigBean getReportBundleConfigBean() {
        return reportBundleConfigBean;
    }

    public void setReportBundleConfigBean(ReportBundleConfigBean reportBundleConfigBean) {
        this.reportBundleConfigBean = reportBundleConfigBean;
    }

    public ReportShareConfigBean getReportShareConfigBean() {
        return reportShareConfigBean;
    }

    public void setReportShareConfigBean(ReportShareConfigBean reportShareConfigBean) {
        this.reportShareConfigBean = reportShareConfigBean;
    }

    public PublicLinkBean getPublicLinkBean() {
        return publicLinkBean;
    }

    public void setPublicLinkBean(PublicLinkBean publicLinkBean) {
        this.publicLinkBean = publicLinkBean;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to a mutable list passed to the
     * setter show up in this bean.
     */
    public List<AttachmentMigrationBean> getAttachmentMigrationBeans() {
        return attachmentMigrationBeans;
    }

    public void setAttachmentMigrationBeans(List<AttachmentMigrationBean> attachmentMigrationBeans) {
        this.attachmentMigrationBeans = attachmentMigrationBeans;
    }

    @Override
    public boolean equals(Object o) {
        // updateTime is boxed before comparison. Because it takes part, two beans that differ only
        // in update time are unequal.
        return o instanceof ReportMigrationBean
                && AssistUtils.equals(updateTime, ((ReportMigrationBean) o).updateTime)
                && AssistUtils.equals(parentId, ((ReportMigrationBean) o).parentId)
                && AssistUtils.equals(reportIndexConfigBean, ((ReportMigrationBean) o).reportIndexConfigBean)
                && AssistUtils.equals(reportBundleConfigBean, ((ReportMigrationBean) o).reportBundleConfigBean)
                && AssistUtils.equals(reportShareConfigBean, ((ReportMigrationBean) o).reportShareConfigBean)
                && AssistUtils.equals(publicLinkBean, ((ReportMigrationBean) o).publicLinkBean)
                && AssistUtils.equals(attachmentMigrationBeans, ((ReportMigrationBean) o).attachmentMigrationBeans);
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, in a different order; add any new field to both
        // methods.
        return AssistUtils.hashCode(parentId, reportIndexConfigBean, reportBundleConfigBean, reportShareConfigBean, publicLinkBean, updateTime, attachmentMigrationBeans);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportMigrationBean clone() {
        ReportMigrationBean clone = new ReportMigrationBean();
        // parentId is a String and updateTime a long, so they are assigned directly. The nested
        // config beans and the attachment list go through BeanCloneUtils.
        clone.setParentId(parentId);
        clone.setReportIndexConfigBean(BeanCloneUtils.cloneBean(reportIndexConfigBean));
        clone.setReportBundleConfigBean(BeanCloneUtils.cloneBean(reportBundleConfigBean));
        clone.setReportShareConfigBean(BeanCloneUtils.cloneBean(reportShareConfigBean));
        clone.setPublicLinkBean(BeanCloneUtils.cloneBean(publicLinkBean));
        clone.setUpdateTime(updateTime);
        clone.setAttachmentMigrationBeans(BeanCloneUtils.cloneBeans(attachmentMigrationBeans));
        return clone;
    }
}
