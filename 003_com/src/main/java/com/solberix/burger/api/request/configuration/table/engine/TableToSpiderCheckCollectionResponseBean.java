/*
 * Gathers the results of a table-to-spider check into one response: several lists of table names,
 * a list of subject edit entries, an overLimit flag and an ordered map from names to
 * ResourceInfoBean. A checker can start from the empty constructor and fill the ready-made
 * collections, or pass all eight values at once. equals, hashCode and clone each cover all eight
 * fields, so a new field has to be added to each of them and to the full constructor.
 */
package com.solberix.burger.api.request.configuration.table.engine;

import com.solberix.burger.api.request.configuration.ResourceInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TableToSpiderCheckCollectionResponseBean implements Bean {

    /**
     * Collections start empty rather than null, so a caller can add to them right after the empty
     * constructor without a null check.
     */
    private List<String> childTablesInDirect = new ArrayList<String>();
    private boolean overLimit;
    private List<String> tableContainSqlParameter = new ArrayList<String>();
    private List<String> publishedTables = new ArrayList<String>();
    private List<SubjectEditInfoBean> subjectInEdit = new ArrayList<SubjectEditInfoBean>();
    private List<String> relatedTables = new ArrayList<String>();
    /**
     * Unlike the other collections this one starts null, so readers must handle null here even on
     * a freshly built bean.
     */
    private List<String> userNameTable;
    /**
     * Declared as LinkedHashMap, not Map, so entries iterate in the order they were put in, and
     * callers have to supply that type.
     */
    private LinkedHashMap<String, ResourceInfoBean> tableInfoMap = new LinkedHashMap<String, ResourceInfoBean>();

    public TableToSpiderCheckCollectionResponseBean() {
    }

    /**
     * Stores every argument as given, with no copy and no null check, so a null passed here
     * replaces the empty default and the caller's collections stay shared with this bean.
     */
    public TableToSpiderCheckCollectionResponseBean(List<String> childTablesInDirect, boolean overLimit, List<String> tableContainSqlParameter, List<String> publishedTables, List<SubjectEditInfoBean> subjectInEdit, List<String> relatedTables, List<String> userNameTable, LinkedHashMap<String, ResourceInfoBean> tableInfoMap) {
        this.childTablesInDirect = childTablesInDirect;
        this.overLimit = overLimit;
        this.tableContainSqlParameter = tableContainSqlParameter;
        this.publishedTables = publishedTables;
        this.subjectInEdit = subjectInEdit;
        this.relatedTables = relatedTables;
        this.userNameTable = userNameTable;
        this.tableInfoMap = tableInfoMap;
    }

    public List<String> getChildTablesInDirect() {
        return childTablesInDirect;
    }

    public void setChildTablesInDirect(List<String> childTablesInDirect) {
        this.childTablesInDirect = childTablesInDirect;
    }

    public boolean isOverLimit() {
        return overLimit;
    }

    public void setOverLimit(boolean overLimit) {
        this.overLimit = overLimit;
    }

    public List<String> getTableContainSqlParameter() {
        return tableContainSqlParameter;
    }

    public void setTableContainSqlParameter(List<String> tableContainSqlParameter) {
        this.tableContainSqlParameter = tableContainSqlParameter;
    }

    public List<String> getPublishedTables() {
        return publishedTables;
    }

    public void setPublishedTables(List<String> publishedTables) {
        this.publishedTables = publishedTables;
    }

    public List<SubjectEditInfoBean> getSubjectInEdit() {
        return subjectInEdit;
    }

    public void setSubjectInEdit(List<SubjectEditInfoBean> subjectInEdit) {
        this.subjectInEdit = subjectInEdit;
    }

    public List<String> getRelatedTables() {
        return relatedTables;
    }

    public void setRelatedTables(List<String> relatedTables) {
        this.relatedTables = relatedTables;
    }

    public List<String> getUserNameTable() {
        return userNameTable;
    }

    public void setUserNameTable(List<String> userNameTable) {
        this.userNameTable = userNameTable;
    }

    /**
     * Returns the map itself, so puts made by a caller land in this bean.
     */
    public LinkedHashMap<String, ResourceInfoBean> getTableInfoMap() {
        return tableInfoMap;
    }

    public void setTableInfoMap(LinkedHashMap<String, ResourceInfoBean> tableInfoMap) {
        this.tableInfoMap = tableInfoMap;
    }

    @Override
    public boolean equals(Object obj) {
        // overLimit is compared first, so two responses whose flags differ are told apart before
        // any list or the map is walked; null or another type yields false through instanceof.
        return obj instanceof TableToSpiderCheckCollectionResponseBean
                && AssistUtils.equals(overLimit, ((TableToSpiderCheckCollectionResponseBean) obj).overLimit)
                && AssistUtils.equals(childTablesInDirect, ((TableToSpiderCheckCollectionResponseBean) obj).childTablesInDirect)
                && AssistUtils.equals(tableContainSqlParameter, ((TableToSpiderCheckCollectionResponseBean) obj).tableContainSqlParameter)
                && AssistUtils.equals(publishedTables, ((TableToSpiderCheckCollectionResponseBean) obj).publishedTables)
                && AssistUtils.equals(subjectInEdit, ((TableToSpiderCheckCollectionResponseBean) obj).subjectInEdit)
                && AssistUtils.equals(relatedTables, ((TableToSpiderCheckCollectionResponseBean) obj).relatedTables)
                && AssistUtils.equals(userNameTable, ((TableToSpiderCheckCollectionResponseBean) obj).userNameTable)
                && AssistUtils.equals(tableInfoMap, ((TableToSpiderCheckCollectionResponseBean) obj).tableInfoMap);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, so equal responses hash alike; the order
        // differing from equals does not affect that.
        return AssistUtils.hashCode(childTablesInDirect,
                overLimit,
                tableContainSqlParameter,
                publishedTables,
                subjectInEdit,
                relatedTables,
                userNameTable,
                tableInfoMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableToSpiderCheckCollectionResponseBean clone() {
        TableToSpiderCheckCollectionResponseBean clone = new TableToSpiderCheckCollectionResponseBean();
        // The flag copies by value; every collection, including the nested SubjectEditInfoBean
        // list and the map, goes through BeanCloneUtils.clone instead of straight to the setters.
        clone.setOverLimit(overLimit);
        clone.setChildTablesInDirect(BeanCloneUtils.clone(childTablesInDirect));
        clone.setTableContainSqlParameter(BeanCloneUtils.clone(tableContainSqlParameter));
        clone.setPublishedTables(BeanCloneUtils.clone(publishedTables));
        clone.setSubjectInEdit(BeanCloneUtils.clone(subjectInEdit));
        clone.setRelatedTables(BeanCloneUtils.clone(relatedTables));
        clone.setUserNameTable(BeanCloneUtils.clone(userNameTable));
        clone.setTableInfoMap(BeanCloneUtils.clone(tableInfoMap));
        return clone;
    }
}
