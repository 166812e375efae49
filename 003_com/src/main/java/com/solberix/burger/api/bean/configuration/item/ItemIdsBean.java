/*
 * Groups six lists of string identifiers (tables, widgets, reports, documents, subjects and packs)
 * into one bean. Each list starts as an empty ArrayList, and create replaces all six through the
 * setters. equals and hashCode take all six lists into account, and clone routes each list through
 * BeanCloneUtils.clone before storing it in a new instance.
 */
package com.solberix.burger.api.bean.configuration.item;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemIdsBean implements Bean {
    /**
     * The defaults are empty mutable lists, so a bean built with the no-arg constructor can be
     * filled through the getters. Any setter or create call replaces a default with the caller's
     * reference, and that reference may be null.
     */
    private List<String> tableNames = new ArrayList<String>();
    private List<String> widgetIds = new ArrayList<String>();
    private List<String> reportIds = new ArrayList<String>();
    private List<String> docIds = new ArrayList<String>();
    private List<String> subjectIds = new ArrayList<String>();
    private List<String> packIds = new ArrayList<String>();

    /**
     * Stores the six lists the caller passes, not copies of them. Later changes the caller makes
     * to those lists show through this bean and alter its equals and hashCode results.
     */
    public static ItemIdsBean create(List<String> tableNames, List<String> widgetIds, List<String> reportIds, List<String> docIds, List<String> subjectIds, List<String> packIds) {
        ItemIdsBean itemIdsBean = new ItemIdsBean();
        itemIdsBean.setTableNames(tableNames);
        itemIdsBean.setWidgetIds(widgetIds);
        itemIdsBean.setReportIds(reportIds);
        itemIdsBean.setDocIds(docIds);
        itemIdsBean.setSubjectIds(subjectIds);
        itemIdsBean.setPackIds(packIds);
        return itemIdsBean;
    }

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

    public List<String> getDocIds() {
        return docIds;
    }

    public void setDocIds(List<String> docIds) {
        this.docIds = docIds;
    }

    public List<String> getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(List<String> subjectIds) {
        this.subjectIds = subjectIds;
    }

    public List<String> getPackIds() {
        return packIds;
    }

    public void setPackIds(List<String> packIds) {
        this.packIds = packIds;
    }

    /**
     * The six lists are compared in field order. A new list field must be added here, in hashCode
     * and in clone together; otherwise two beans that differ only in that field compare equal or
     * lose it when copied.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemIdsBean
                && AssistUtils.equals(this.tableNames, ((ItemIdsBean) obj).tableNames)
                && AssistUtils.equals(this.widgetIds, ((ItemIdsBean) obj).widgetIds)
                && AssistUtils.equals(this.reportIds, ((ItemIdsBean) obj).reportIds)
                && AssistUtils.equals(this.docIds, ((ItemIdsBean) obj).docIds)
                && AssistUtils.equals(this.subjectIds, ((ItemIdsBean) obj).subjectIds)
                && AssistUtils.equals(this.packIds, ((ItemIdsBean) obj).packIds);
    }

    /**
     * Built from the same six lists that equals compares, which keeps the two methods aligned.
     * Because those lists are mutable, a bean should not be changed while it sits in a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableNames, widgetIds, reportIds, docIds, subjectIds, packIds);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Each list is passed through BeanCloneUtils.clone instead of being assigned directly. How far
     * the new bean is detached from this one therefore depends on that helper.
     */
    @Override
    public ItemIdsBean clone() {
        ItemIdsBean bean = new ItemIdsBean();
        bean.setTableNames(BeanCloneUtils.clone(this.tableNames));
        bean.setWidgetIds(BeanCloneUtils.clone(this.widgetIds));
        bean.setReportIds(BeanCloneUtils.clone(this.reportIds));
        bean.setDocIds(BeanCloneUtils.clone(this.docIds));
        bean.setSubjectIds(BeanCloneUtils.clone(this.subjectIds));
        bean.setPackIds(BeanCloneUtils.clone(this.packIds));
        return bean;
    }
}
