/*
 * Extends the import check result with nullable Integer counts of tables, widgets, reports and
 * docs, each paired with an origin-prefixed count. It reuses the parent's fields through
 * inheritance and its getters. It folds the parent's equals and hashCode into its own, so the ten
 * inherited fields and the eight new counts are all compared and hashed. clone copies all eighteen
 * values into a fresh subclass instance instead of calling the parent's clone, which would return
 * a plain MigrationImportCheckResultBean.
 */
package com.solberix.burger.api.response.configuration.migation;

import com.fr.stable.AssistUtils;

import org.jetbrains.annotations.Nullable;

public class MigrationSubjectImportCheckResultBean extends MigrationImportCheckResultBean {

    /**
     * The counts are boxed Integer rather than int, so an unset count stays null, distinct from 0.
     * Unboxing a getter result into an int when it is null throws NullPointerException.
     */
    @Nullable
    private Integer tableCount;
    @Nullable
    private Integer widgetCount;
    @Nullable
    private Integer reportCount;
    @Nullable
    private Integer docCount;
    @Nullable
    private Integer originTableCount;
    @Nullable
    private Integer originWidgetCount;
    @Nullable
    private Integer originReportCount;
    @Nullable
    private Integer originDocCount;


    public Integer getTableCount() {
        return tableCount;
    }

    public void setTableCount(Integer tableCount) {
        this.tableCount = tableCount;
    }

    public Integer getWidgetCount() {
        return widgetCount;
    }

    public void setWidgetCount(Integer widgetCount) {
        this.widgetCount = widgetCount;
    }

    public Integer getReportCount() {
        return reportCount;
    }

    public void setReportCount(Integer reportCount) {
        this.reportCount = reportCount;
    }

    public Integer getDocCount() {
        return docCount;
    }

    public void setDocCount(Integer docCount) {
        this.docCount = docCount;
    }

    public Integer getOriginTableCount() {
        return originTableCount;
    }

    public void setOriginTableCount(Integer originTableCount) {
        this.originTableCount = originTableCount;
    }

    public Integer getOriginWidgetCount() {
        return originWidgetCount;
    }

    public void setOriginWidgetCount(Integer originWidgetCount) {
        this.originWidgetCount = originWidgetCount;
    }

    public Integer getOriginReportCount() {
        return originReportCount;
    }

    public void setOriginReportCount(Integer originReportCount) {
        this.originReportCount = originReportCount;
    }

    public Integer getOriginDocCount() {
        return originDocCount;
    }

    public void setOriginDocCount(Integer originDocCount) {
        this.originDocCount = originDocCount;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check comes first so the casts below cannot fail. super.equals then
        // compares the ten inherited fields. Only after both pass are the eight counts compared,
        // each through AssistUtils.equals on the boxed values.
        return o instanceof MigrationSubjectImportCheckResultBean
                && super.equals(o)
                && AssistUtils.equals(tableCount, ((MigrationSubjectImportCheckResultBean) o).tableCount)
                && AssistUtils.equals(widgetCount, ((MigrationSubjectImportCheckResultBean) o).widgetCount)
                && AssistUtils.equals(reportCount, ((MigrationSubjectImportCheckResultBean) o).reportCount)
                && AssistUtils.equals(docCount, ((MigrationSubjectImportCheckResultBean) o).docCount)
                && AssistUtils.equals(originTableCount, ((MigrationSubjectImportCheckResultBean) o).originTableCount)
                && AssistUtils.equals(originWidgetCount, ((MigrationSubjectImportCheckResultBean) o).originWidgetCount)
                && AssistUtils.equals(originReportCount, ((MigrationSubjectImportCheckResultBean) o).originReportCount)
                && AssistUtils.equals(originDocCount, ((MigrationSubjectImportCheckResultBean) o).originDocCount);

    }

    @Override
    public int hashCode() {
        // super.hashCode() is passed as the first value, so the inherited fields shape the result
        // too. Two beans that are equal under equals above agree on all eighteen fields and
        // therefore hash alike.
        return AssistUtils.hashCode(super.hashCode(), tableCount, widgetCount, reportCount, docCount,
                originTableCount, originWidgetCount, originReportCount, originDocCount);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MigrationSubjectImportCheckResultBean clone() {
        // Inherited fields are read through the parent's getters because they are private there.
        // The counts are Integer objects and Strings are immutable, so copying references gives an
        // independent bean. Any field added to either class must be copied here too.
        MigrationSubjectImportCheckResultBean bean = new MigrationSubjectImportCheckResultBean();
        bean.setImportType(super.getImportType());
        bean.setCreatorName(super.getCreatorName());
        bean.setCreatorId(super.getCreatorId());
        bean.setPath(super.getPath());
        bean.setResourceId(super.getResourceId());
        bean.setResourceName(super.getResourceName());
        bean.setType(super.getType());
        bean.setOriginCreatorName(super.getOriginCreatorName());
        bean.setOriginResourceName(super.getOriginResourceName());
        bean.setOriginPath(super.getOriginPath());
        bean.setTableCount(tableCount);
        bean.setWidgetCount(widgetCount);
        bean.setReportCount(reportCount);
        bean.setDocCount(docCount);
        bean.setOriginTableCount(originTableCount);
        bean.setOriginWidgetCount(originWidgetCount);
        bean.setOriginReportCount(originReportCount);
        bean.setOriginDocCount(originDocCount);
        return bean;
    }
}
