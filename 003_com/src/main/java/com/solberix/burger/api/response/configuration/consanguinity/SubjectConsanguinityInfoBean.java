/*
 * Carries lineage for a subject as a flat list of SubjectConsanguinityItemBean entries, where each
 * entry names its parents by String ids instead of nesting them, plus the same four String-keyed
 * maps of table, report, doc and widget usage that ConsanguinityInfoBean holds. Every field starts
 * as an empty collection, and the setters replace references without copying. equals and hashCode
 * cover the same five fields. clone sets every field on a new instance from
 * BeanCloneUtils.cloneBeans of the matching field.
 */
package com.solberix.burger.api.response.configuration.consanguinity;

import com.solberix.burger.api.response.configuration.consanguinity.item.SimpleUsageReport;
import com.solberix.burger.api.response.configuration.consanguinity.item.SimpleUsageTable;
import com.solberix.burger.api.response.configuration.consanguinity.item.SimpleUsageWidget;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SubjectConsanguinityInfoBean implements Bean {

    /**
     * Has no access modifier, unlike the other fields, so classes in this package can read or
     * replace the list without the accessors.
     */
    List<SubjectConsanguinityItemBean> itemBeans = new ArrayList<SubjectConsanguinityItemBean>();

    private LinkedHashMap<String,SimpleUsageTable> tableMap = new LinkedHashMap<String, SimpleUsageTable>();

    private LinkedHashMap<String,SimpleUsageReport> reportMap = new LinkedHashMap<String, SimpleUsageReport>();

    /**
     * Holds SimpleUsageReport values, the same type as reportMap; only the map they sit in
     * separates doc entries from report entries.
     */
    private LinkedHashMap<String,SimpleUsageReport> docMap = new LinkedHashMap<String, SimpleUsageReport>();

    private LinkedHashMap<String,SimpleUsageWidget> widgetMap = new LinkedHashMap<String, SimpleUsageWidget>();

    /**
     * Returns the live list, so changes made through the result alter this bean.
     */
    public List<SubjectConsanguinityItemBean> getItemBeans() {
        return itemBeans;
    }

    public void setItemBeans(List<SubjectConsanguinityItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    public LinkedHashMap<String, SimpleUsageTable> getTableMap() {
        return tableMap;
    }

    public void setTableMap(LinkedHashMap<String, SimpleUsageTable> tableMap) {
        this.tableMap = tableMap;
    }

    public LinkedHashMap<String, SimpleUsageReport> getReportMap() {
        return reportMap;
    }

    public void setReportMap(LinkedHashMap<String, SimpleUsageReport> reportMap) {
        this.reportMap = reportMap;
    }

    public LinkedHashMap<String, SimpleUsageReport> getDocMap() {
        return docMap;
    }

    public void setDocMap(LinkedHashMap<String, SimpleUsageReport> docMap) {
        this.docMap = docMap;
    }

    public LinkedHashMap<String, SimpleUsageWidget> getWidgetMap() {
        return widgetMap;
    }

    public void setWidgetMap(LinkedHashMap<String, SimpleUsageWidget> widgetMap) {
        this.widgetMap = widgetMap;
    }

    @Override
    public boolean equals(Object o) {
        // null and other classes fail instanceof and return false; for a match the item list and
        // all four maps must each be equal.
        if (o instanceof SubjectConsanguinityInfoBean) {
            return AssistUtils.equals(this.itemBeans, ((SubjectConsanguinityInfoBean) o).itemBeans)
                    && AssistUtils.equals(this.tableMap, ((SubjectConsanguinityInfoBean) o).tableMap) &&
                    AssistUtils.equals(this.reportMap, ((SubjectConsanguinityInfoBean) o).reportMap) &&
                    AssistUtils.equals(this.docMap, ((SubjectConsanguinityInfoBean) o).docMap) &&
                    AssistUtils.equals(this.widgetMap, ((SubjectConsanguinityInfoBean) o).widgetMap);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.itemBeans,this.tableMap,this.reportMap,this.docMap,this.widgetMap);
    }

    @Override
    public SubjectConsanguinityInfoBean clone() {
        SubjectConsanguinityInfoBean subjectConsanguinityInfoBean = new SubjectConsanguinityInfoBean();
        // Every field of the new bean is set from BeanCloneUtils.cloneBeans, the lists and maps
        // alike; itemBeans is read directly here rather than through its getter.
        subjectConsanguinityInfoBean.setItemBeans(BeanCloneUtils.cloneBeans(itemBeans));
        subjectConsanguinityInfoBean.setTableMap(BeanCloneUtils.cloneBeans(tableMap));
        subjectConsanguinityInfoBean.setReportMap(BeanCloneUtils.cloneBeans(reportMap));
        subjectConsanguinityInfoBean.setDocMap(BeanCloneUtils.cloneBeans(docMap));
        subjectConsanguinityInfoBean.setWidgetMap(BeanCloneUtils.cloneBeans(widgetMap));
        return subjectConsanguinityInfoBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
