/*
 * Holds one page of table search results for a response: two table collections, a total count, a
 * page count and a string-keyed map of subject summaries. Callers build it with the no-argument
 * constructor and then fill it through the setters. No setter checks its input, so any field may
 * stay null or zero. Four fields are renamed for JSON by their annotations. equals, hashCode and
 * clone all cover the same five fields, so a new field has to be added to all three.
 */
package com.solberix.burger.api.response.configuration.search;

import com.solberix.burger.api.response.configuration.subject.SimplestSubjectSearchBean;
import com.solberix.burger.api.response.configuration.table.TableCollectionResponseBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;

public class TableSearchResultBean implements Bean {

    /**
     * Serialized as "find", while the getter and setter keep the Java name, so JSON clients and
     * Java callers use different names for the same collection.
     */
    @JsonProperty("find")
    private TableCollectionResponseBean findTables;
    @JsonProperty("match")
    private TableCollectionResponseBean matchTables;
    /**
     * Serialized as "count" and left at 0 when never set; nothing here ties it to the sizes of the
     * two collections or to pageCount.
     */
    @JsonProperty("count")
    private int tableResultCount;
    @JsonProperty("pageCount")
    private int tableResultPageCount;
    private LinkedHashMap<String, SimplestSubjectSearchBean> tableSubjectMapper;

    public TableSearchResultBean() {
    }

    public TableCollectionResponseBean getFindTables() {
        return findTables;
    }

    public void setFindTables(TableCollectionResponseBean findTables) {
        this.findTables = findTables;
    }

    public TableCollectionResponseBean getMatchTables() {
        return matchTables;
    }

    public void setMatchTables(TableCollectionResponseBean matchTables) {
        this.matchTables = matchTables;
    }

    public int getTableResultCount() {
        return tableResultCount;
    }

    public void setTableResultCount(int tableResultCount) {
        this.tableResultCount = tableResultCount;
    }

    public LinkedHashMap<String, SimplestSubjectSearchBean> getTableSubjectMapper() {
        return tableSubjectMapper;
    }

    public void setTableSubjectMapper(LinkedHashMap<String, SimplestSubjectSearchBean> tableSubjectMapper) {
        this.tableSubjectMapper = tableSubjectMapper;
    }

    public int getTableResultPageCount() {
        return tableResultPageCount;
    }

    public void setTableResultPageCount(int tableResultPageCount) {
        this.tableResultPageCount = tableResultPageCount;
    }

    @Override
    public boolean equals(Object obj) {
        // All five fields must match, the two int counts included, which go through
        // AssistUtils.equals like the object fields. hashCode below lists the same five fields,
        // and the two methods must change together so that equal beans keep hashing alike.
        return obj instanceof TableSearchResultBean &&
                AssistUtils.equals(findTables, ((TableSearchResultBean) obj).findTables) &&
                AssistUtils.equals(matchTables, ((TableSearchResultBean) obj).matchTables) &&
                AssistUtils.equals(tableSubjectMapper, ((TableSearchResultBean) obj).tableSubjectMapper) &&
                AssistUtils.equals(tableResultPageCount, ((TableSearchResultBean) obj).tableResultPageCount)
                && AssistUtils.equals(tableResultCount, ((TableSearchResultBean) obj).tableResultCount);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(findTables, matchTables, tableSubjectMapper, tableResultPageCount, tableResultCount);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Builds a fresh bean and fills it through the setters. The two collections and the subject
     * map are passed through BeanCloneUtils, while the two counts are primitives copied by value,
     * so later changing a count on the copy leaves this bean as it was.
     */
    @Override
    public TableSearchResultBean clone() {
        TableSearchResultBean tableSearchResultBean = new TableSearchResultBean();
        tableSearchResultBean.setFindTables(BeanCloneUtils.cloneBean(this.findTables));
        tableSearchResultBean.setMatchTables(BeanCloneUtils.cloneBean(this.matchTables));
        tableSearchResultBean.setTableSubjectMapper(BeanCloneUtils.cloneBeans(this.tableSubjectMapper));
        tableSearchResultBean.setTableResultCount(this.tableResultCount);
        tableSearchResultBean.setTableResultPageCount(this.tableResultPageCount);
        return tableSearchResultBean;
    }
}
