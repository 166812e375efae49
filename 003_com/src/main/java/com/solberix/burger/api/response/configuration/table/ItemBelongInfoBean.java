/*
 * Describes where an item sits: a folder, a subject, a business table, a report index and a widget
 * index, plus an integer module type. Each of the six fields is compared in equals, hashed in
 * hashCode and copied in clone, so a field added here must go into all three. Nothing in the class
 * requires any of the five reference fields to be set, so each may stay null.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.SimplifiedBusinessTableBean;
import com.solberix.burger.api.response.configuration.folder.SimpleFolderBean;
import com.solberix.burger.api.response.configuration.report.ReportIndexBean;
import com.solberix.burger.api.response.configuration.report.WidgetIndexBean;
import com.solberix.burger.api.response.configuration.subject.SimpleSubjectBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ItemBelongInfoBean implements Bean {
    private SimpleFolderBean folder;

    private SimpleSubjectBean subject;

    private SimplifiedBusinessTableBean table;

    private ReportIndexBean report;

    private WidgetIndexBean widget;

    /**
     * An int, so a bean built with new reports 0 until setModuleType is called.
     */
    private int moduleType;

    public SimpleFolderBean getFolder() {
        return folder;
    }

    public void setFolder(SimpleFolderBean folder) {
        this.folder = folder;
    }

    public SimpleSubjectBean getSubject() {
        return subject;
    }

    public void setSubject(SimpleSubjectBean subject) {
        this.subject = subject;
    }

    public SimplifiedBusinessTableBean getTable() {
        return table;
    }

    public void setTable(SimplifiedBusinessTableBean table) {
        this.table = table;
    }

    public ReportIndexBean getReport() {
        return report;
    }

    public void setReport(ReportIndexBean report) {
        this.report = report;
    }

    public WidgetIndexBean getWidget() {
        return widget;
    }

    public void setWidget(WidgetIndexBean widget) {
        this.widget = widget;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public boolean equals(Object obj) {
        // null or a foreign type fails the instanceof and yields false. moduleType is compared
        // first, so beans of different module types are told apart before any nested bean's equals
        // runs.
        return obj instanceof ItemBelongInfoBean
                && AssistUtils.equals(moduleType, ((ItemBelongInfoBean) obj).moduleType)
                && AssistUtils.equals(folder, ((ItemBelongInfoBean) obj).folder)
                && AssistUtils.equals(subject, ((ItemBelongInfoBean) obj).subject)
                && AssistUtils.equals(table, ((ItemBelongInfoBean) obj).table)
                && AssistUtils.equals(report, ((ItemBelongInfoBean) obj).report)
                && AssistUtils.equals(widget, ((ItemBelongInfoBean) obj).widget);
    }

    @Override
    public int hashCode() {
        // Covers the same six fields that equals uses, keeping equal beans at equal hashes.
        return AssistUtils.hashCode(folder, subject, table, report, widget, moduleType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ItemBelongInfoBean clone() {
        // Each of the five nested beans passes through BeanCloneUtils.cloneBean, and moduleType, a
        // primitive, is copied by value.
        ItemBelongInfoBean cloned = new ItemBelongInfoBean();
        cloned.setFolder(BeanCloneUtils.cloneBean(folder));
        cloned.setSubject(BeanCloneUtils.cloneBean(subject));
        cloned.setTable(BeanCloneUtils.cloneBean(table));
        cloned.setReport(BeanCloneUtils.cloneBean(report));
        cloned.setWidget(BeanCloneUtils.cloneBean(widget));
        cloned.setModuleType(moduleType);
        return cloned;
    }
}
