/*
 * Carries the lineage picture around one item: the item itself, its downstream (son) and upstream
 * (father) items as lists of ConsanguinityItemBean, and four String-keyed maps of table, report,
 * doc and widget usage entries. All fields except currentItem start as empty collections, but the
 * setters accept any reference, null included. equals and hashCode read the same seven fields, so
 * the two stay consistent with each other. clone builds a new instance and fills every field with
 * the BeanCloneUtils result for the matching field instead of assigning the original references.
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

public class ConsanguinityInfoBean implements Bean {

    /**
     * Starts as null, unlike the collection fields, so code reading a freshly built bean must
     * allow for a missing current item.
     */
    private ConsanguinityItemBean currentItem;//当前项的信息

    private List<ConsanguinityItemBean> sonItems = new ArrayList<ConsanguinityItemBean>();//子项血缘，即当前项的下游血缘

    private List<ConsanguinityItemBean> fatherItems = new ArrayList<ConsanguinityItemBean>();//父项血缘，即当前项的上游血缘

    /**
     * LinkedHashMap keeps entries in insertion order, so code iterating this map sees them in the
     * order they were added.
     */
    private LinkedHashMap<String,SimpleUsageTable> tableMap = new LinkedHashMap<String, SimpleUsageTable>();

    private LinkedHashMap<String,SimpleUsageReport> reportMap = new LinkedHashMap<String, SimpleUsageReport>();

    /**
     * Uses SimpleUsageReport values like reportMap, so report and doc entries share one type and
     * are kept apart only by which map holds them.
     */
    private LinkedHashMap<String,SimpleUsageReport> docMap = new LinkedHashMap<String, SimpleUsageReport>();

    private LinkedHashMap<String,SimpleUsageWidget> widgetMap = new LinkedHashMap<String, SimpleUsageWidget>();

    public ConsanguinityItemBean getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(ConsanguinityItemBean currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove entries change this
     * bean directly.
     */
    public List<ConsanguinityItemBean> getSonItems() {
        return sonItems;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default list with null.
     */
    public void setSonItems(List<ConsanguinityItemBean> sonItems) {
        this.sonItems = sonItems;
    }

    public List<ConsanguinityItemBean> getFatherItems() {
        return fatherItems;
    }

    public void setFatherItems(List<ConsanguinityItemBean> fatherItems) {
        this.fatherItems = fatherItems;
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
        // instanceof rejects null and other types, which fall through to false, and accepts
        // subclasses; each of the seven fields must then match.
        if (o instanceof ConsanguinityInfoBean) {
            return AssistUtils.equals(this.currentItem, ((ConsanguinityInfoBean) o).currentItem)
                    && AssistUtils.equals(this.sonItems, ((ConsanguinityInfoBean) o).sonItems)
                    && AssistUtils.equals(this.fatherItems, ((ConsanguinityInfoBean) o).fatherItems)
                    && AssistUtils.equals(this.tableMap, ((ConsanguinityInfoBean) o).tableMap)
                    && AssistUtils.equals(this.reportMap, ((ConsanguinityInfoBean) o).reportMap)
                    && AssistUtils.equals(this.docMap, ((ConsanguinityInfoBean) o).docMap)
                    && AssistUtils.equals(this.widgetMap, ((ConsanguinityInfoBean) o).widgetMap);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.currentItem, this.sonItems, this.fatherItems,this.tableMap,this.reportMap,this.docMap,this.widgetMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConsanguinityInfoBean clone() {
        ConsanguinityInfoBean consanguinityInfoBean = new ConsanguinityInfoBean();
        // Each field is passed through BeanCloneUtils (cloneBean for the single item, cloneBeans
        // for the lists and maps) and the result is set on the new bean; the order of these calls
        // has no effect because each writes a separate field.
        consanguinityInfoBean.setCurrentItem(BeanCloneUtils.cloneBean(this.currentItem));
        consanguinityInfoBean.setFatherItems(BeanCloneUtils.cloneBeans(fatherItems));
        consanguinityInfoBean.setSonItems(BeanCloneUtils.cloneBeans(sonItems));
        consanguinityInfoBean.setTableMap(BeanCloneUtils.cloneBeans(tableMap));
        consanguinityInfoBean.setReportMap(BeanCloneUtils.cloneBeans(reportMap));
        consanguinityInfoBean.setDocMap(BeanCloneUtils.cloneBeans(docMap));
        consanguinityInfoBean.setWidgetMap(BeanCloneUtils.cloneBeans(widgetMap));
        return consanguinityInfoBean;
    }
}
