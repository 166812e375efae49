/*
 * Holds one page of widget search results for a response, shaped like the table search result: two
 * widget collections, a result count, a page count and a string-keyed map of subject summaries.
 * Callers build it empty and fill it through setters that store values with no checks, so unset
 * fields read back as null or 0. Four fields carry JSON names that differ from their Java names.
 * equals, hashCode and clone each cover all five fields, so a new field has to be added to each of
 * them.
 */
package com.solberix.burger.api.response.configuration.search;

import com.solberix.burger.api.response.configuration.report.WidgetCollectionResponseBean;
import com.solberix.burger.api.response.configuration.subject.SimplestSubjectSearchBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;

public class WidgetSearchResultBean implements Bean {

    /**
     * Written to JSON as "match" for the second field below and "find" for this one. Java code
     * still sees getFindWidgets and getMatchWidgets.
     */
    @JsonProperty("find")
    private WidgetCollectionResponseBean findWidgets;
    @JsonProperty("match")
    private WidgetCollectionResponseBean matchWidgets;
    /**
     * Appears in JSON as "count". Like the page count below it, it is a plain int with no relation
     * to the collections enforced here.
     */
    @JsonProperty("count")
    private int widgetResultCount;
    @JsonProperty("pageCount")
    private int widgetResultPageCount;
    /**
     * Not annotated, so its JSON name comes from its getter. A LinkedHashMap keeps the insertion
     * order of its entries.
     */
    private LinkedHashMap<String, SimplestSubjectSearchBean> widgetSubjectMapper;

    public WidgetSearchResultBean() {
    }

    public WidgetCollectionResponseBean getFindWidgets() {
        return findWidgets;
    }

    public void setFindWidgets(WidgetCollectionResponseBean findWidgets) {
        this.findWidgets = findWidgets;
    }

    public WidgetCollectionResponseBean getMatchWidgets() {
        return matchWidgets;
    }

    public void setMatchWidgets(WidgetCollectionResponseBean matchWidgets) {
        this.matchWidgets = matchWidgets;
    }

    public int getWidgetResultCount() {
        return widgetResultCount;
    }

    public void setWidgetResultCount(int widgetResultCount) {
        this.widgetResultCount = widgetResultCount;
    }

    public LinkedHashMap<String, SimplestSubjectSearchBean> getWidgetSubjectMapper() {
        return widgetSubjectMapper;
    }

    public void setWidgetSubjectMapper(LinkedHashMap<String, SimplestSubjectSearchBean> widgetSubjectMapper) {
        this.widgetSubjectMapper = widgetSubjectMapper;
    }

    public int getWidgetResultPageCount() {
        return widgetResultPageCount;
    }

    public void setWidgetResultPageCount(int widgetResultPageCount) {
        this.widgetResultPageCount = widgetResultPageCount;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks the fields in a different order than the table result bean does, but over the
        // same kind of set. The hashCode below hashes exactly these five, which keeps equal beans
        // at equal hashes.
        return obj instanceof WidgetSearchResultBean &&
                AssistUtils.equals(findWidgets, ((WidgetSearchResultBean) obj).findWidgets) &&
                AssistUtils.equals(matchWidgets, ((WidgetSearchResultBean) obj).matchWidgets) &&
                AssistUtils.equals(widgetResultCount, ((WidgetSearchResultBean) obj).widgetResultCount) &&
                AssistUtils.equals(widgetResultPageCount, ((WidgetSearchResultBean) obj).widgetResultPageCount) &&
                AssistUtils.equals(widgetSubjectMapper, ((WidgetSearchResultBean) obj).widgetSubjectMapper);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(findWidgets, matchWidgets, widgetResultCount, widgetResultPageCount, widgetSubjectMapper);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public WidgetSearchResultBean clone() {
        // The collections go through BeanCloneUtils.cloneBean and the subject map through
        // cloneBeans. Both counts are ints assigned directly, so setting a count on the copy later
        // does not reach this bean.
        WidgetSearchResultBean widgetSearchResultBean = new WidgetSearchResultBean();
        widgetSearchResultBean.setFindWidgets(BeanCloneUtils.cloneBean(this.findWidgets));
        widgetSearchResultBean.setMatchWidgets(BeanCloneUtils.cloneBean(this.matchWidgets));
        widgetSearchResultBean.setWidgetResultCount(this.widgetResultCount);
        widgetSearchResultBean.setWidgetResultPageCount(this.widgetResultPageCount);
        widgetSearchResultBean.setWidgetSubjectMapper(BeanCloneUtils.cloneBeans(this.widgetSubjectMapper));
        return widgetSearchResultBean;
    }
}
