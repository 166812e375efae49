/*
 * Gathers one measure's data: four lists of string ids for its source tables, widgets, reports and
 * parent measures, plus three nested beans for its index, config text and config model. The lists
 * start empty and the nested beans start null. A new bean can have ids added to its lists at once,
 * but the nested beans must be set before they are read. equals and hashCode cover all seven
 * fields, and clone copies each one in turn through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.migration.subject.measure;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class MeasureMigrationBean implements Bean {
    /**
     * Each list is created here so the getters never return null on a new bean. A setter can still
     * replace a list with null, or with a list that another owner also holds.
     */
    private List<String> tableNames = new ArrayList<String>();//字段的来源表id集合
    private List<String> widgetIds = new ArrayList<String>();//字段的widget
    private List<String> reportIds = new ArrayList<String>();//字段的report
    private List<String> parentMeasureIds = new ArrayList<String>();//与之关联的原始数据的
    /**
     * These three stay null until their setters run. Nothing here checks that the measureId inside
     * the config bean matches the one inside the config model bean.
     */
    private MeasureIndexMigrationBean measureIndexMigrationBean;
    private MeasureConfigMigrationBean measureConfigMigrationBean;
    private MeasureConfigModelMigrationBean measureConfigModelMigrationBean;

    public MeasureIndexMigrationBean getMeasureIndexMigrationBean() {
        return measureIndexMigrationBean;
    }

    public void setMeasureIndexMigrationBean(MeasureIndexMigrationBean measureIndexMigrationBean) {
        this.measureIndexMigrationBean = measureIndexMigrationBean;
    }

    public MeasureConfigMigrationBean getMeasureConfigMigrationBean() {
        return measureConfigMigrationBean;
    }

    public void setMeasureConfigMigrationBean(MeasureConfigMigrationBean measureConfigMigrationBean) {
        this.measureConfigMigrationBean = measureConfigMigrationBean;
    }

    public MeasureConfigModelMigrationBean getMeasureConfigModelMigrationBean() {
        return measureConfigModelMigrationBean;
    }

    public void setMeasureConfigModelMigrationBean(MeasureConfigModelMigrationBean measureConfigModelMigrationBean) {
        this.measureConfigModelMigrationBean = measureConfigModelMigrationBean;
    }

    /**
     * Returns the live list, not a copy. A caller who adds a table id through it changes this
     * bean, its equality and its hashCode.
     */
    public List<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }

    public List<String> getWidgetIds() {
        return widgetIds;
    }

    public void setWidgetIds(List<String> widgetIds) {
        this.widgetIds = widgetIds;
    }

    public List<String> getReportIds() {
        return reportIds;
    }

    public void setReportIds(List<String> reportIds) {
        this.reportIds = reportIds;
    }

    public List<String> getParentMeasureIds() {
        return parentMeasureIds;
    }

    public void setParentMeasureIds(List<String> parentMeasureIds) {
        this.parentMeasureIds = parentMeasureIds;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MeasureMigrationBean &&
                AssistUtils.equals(tableNames, ((MeasureMigrationBean) o).tableNames) &&
                AssistUtils.equals(widgetIds, ((MeasureMigrationBean) o).widgetIds) &&
                AssistUtils.equals(reportIds, ((MeasureMigrationBean) o).reportIds) &&
                AssistUtils.equals(parentMeasureIds, ((MeasureMigrationBean) o).parentMeasureIds) &&
                AssistUtils.equals(measureIndexMigrationBean, ((MeasureMigrationBean) o).measureIndexMigrationBean) &&
                AssistUtils.equals(measureConfigMigrationBean, ((MeasureMigrationBean) o).measureConfigMigrationBean) &&
                AssistUtils.equals(measureConfigModelMigrationBean, ((MeasureMigrationBean) o).measureConfigModelMigrationBean);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal beans hash alike. If a list
        // is mutated after the bean is stored in a hash-based collection, the bean stays filed
        // under its old hash.
        return AssistUtils.hashCode(tableNames, widgetIds, reportIds, parentMeasureIds, measureIndexMigrationBean, measureConfigMigrationBean, measureConfigModelMigrationBean);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MeasureMigrationBean clone() {
        // Nested beans go through cloneBean and the string lists through clone. The order of the
        // setter calls does not matter, since each call touches a separate field.
        MeasureMigrationBean clone = new MeasureMigrationBean();
        clone.setMeasureConfigMigrationBean(BeanCloneUtils.cloneBean(measureConfigMigrationBean));
        clone.setMeasureIndexMigrationBean(BeanCloneUtils.cloneBean(measureIndexMigrationBean));
        clone.setMeasureConfigModelMigrationBean(BeanCloneUtils.cloneBean(measureConfigModelMigrationBean));
        clone.setParentMeasureIds(BeanCloneUtils.clone(parentMeasureIds));
        clone.setTableNames(BeanCloneUtils.clone(tableNames));
        clone.setWidgetIds(BeanCloneUtils.clone(widgetIds));
        clone.setReportIds(BeanCloneUtils.clone(reportIds));
        return clone;
    }
}
