/*
 * Carries three string lists, mapped to the JSON keys tables, packs and subjects: table names,
 * package ids and subject ids. Each list starts as an empty ArrayList, so a bean built without
 * setters, or read from JSON that lacks a key, holds an empty list for that key rather than null.
 * equals, hashCode and toString cover all three lists, and clone copies each one through
 * BeanCloneUtils.clone.
 */
package com.solberix.burger.api.request.configuration.pack;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PackageIdTableNameSubjectIdListRequestBean implements Bean {

    @JsonProperty("tables")
    private List<String> tableNameList = new ArrayList<String>();
    @JsonProperty("packs")
    private List<String> packIdList = new ArrayList<String>();
    @JsonProperty("subjects")
    private List<String> subjectIdList = new ArrayList<String>();

    public List<String> getPackIdList() {
        return packIdList;
    }

    /**
     * A setter can still replace the empty default with null, so callers should not assume the
     * lists are non-null once a setter has been called.
     */
    public void setPackIdList(List<String> packIdList) {
        this.packIdList = packIdList;
    }

    public List<String> getTableNameList() {
        return tableNameList;
    }

    public void setTableNameList(List<String> tableNameList) {
        this.tableNameList = tableNameList;
    }

    public List<String> getSubjectIdList() {
        return subjectIdList;
    }

    public void setSubjectIdList(List<String> subjectIdList) {
        this.subjectIdList = subjectIdList;
    }

    @Override
    public boolean equals(Object o) {
        // Fields are declared, and their getters listed, in different orders, but equals and
        // hashCode use the same three lists. Keep the two methods aligned when a list is added.
        return o instanceof PackageIdTableNameSubjectIdListRequestBean
                && AssistUtils.equals(this.tableNameList, ((PackageIdTableNameSubjectIdListRequestBean) o).tableNameList)
                && AssistUtils.equals(this.packIdList, ((PackageIdTableNameSubjectIdListRequestBean) o).packIdList)
                && AssistUtils.equals(this.subjectIdList, ((PackageIdTableNameSubjectIdListRequestBean) o).subjectIdList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{tableNameList, packIdList, subjectIdList});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PackageIdTableNameSubjectIdListRequestBean clone() {
        PackageIdTableNameSubjectIdListRequestBean bean = new PackageIdTableNameSubjectIdListRequestBean();
        bean.setTableNameList(BeanCloneUtils.clone(this.tableNameList));
        bean.setPackIdList(BeanCloneUtils.clone(this.packIdList));
        bean.setSubjectIdList(BeanCloneUtils.clone(this.subjectIdList));
        return bean;
    }
}
