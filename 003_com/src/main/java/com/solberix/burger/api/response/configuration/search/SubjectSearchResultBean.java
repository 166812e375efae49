/*
 * Holds the subject part of a search response: two SimpleSubjectBean lists serialized as "find"
 * and "match", and a result count and a page count serialized as "count" and "pageCount". It
 * follows the same pattern as the folder result bean. equals, hashCode and clone cover all four
 * fields, so adding a field means updating each of them. clone returns SubjectSearchResultBean, so
 * callers avoid a cast.
 */
package com.solberix.burger.api.response.configuration.search;

import com.solberix.burger.api.response.configuration.subject.SimpleSubjectBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 包含查询条件的主题
 *
 *
 */
public class SubjectSearchResultBean implements Bean {

    /**
     * The find and match lists are set separately, and nothing in this class relates one to the
     * other.
     */
    @JsonProperty("find")
    private List<SimpleSubjectBean> findSubjects;
    @JsonProperty("match")
    private List<SimpleSubjectBean> matchSubjects;
    /**
     * Defaults to 0, as does the page count; both are stored as given and never computed from the
     * lists.
     */
    @JsonProperty("count")
    private int subjectResultCount;
    @JsonProperty("pageCount")
    private int subjectResultPageCount;

    public List<SimpleSubjectBean> getFindSubjects() {
        return findSubjects;
    }

    public void setFindSubjects(List<SimpleSubjectBean> findSubjects) {
        this.findSubjects = findSubjects;
    }

    public List<SimpleSubjectBean> getMatchSubjects() {
        return matchSubjects;
    }

    public void setMatchSubjects(List<SimpleSubjectBean> matchSubjects) {
        this.matchSubjects = matchSubjects;
    }

    public int getSubjectResultCount() {
        return subjectResultCount;
    }

    public void setSubjectResultCount(int subjectResultCount) {
        this.subjectResultCount = subjectResultCount;
    }

    public int getSubjectResultPageCount() {
        return subjectResultPageCount;
    }

    public void setSubjectResultPageCount(int subjectResultPageCount) {
        this.subjectResultPageCount = subjectResultPageCount;
    }

    @Override
    public boolean equals(Object another) {
        // A null argument fails instanceof. Page count is compared before count, which only
        // changes where evaluation stops.
        return another instanceof SubjectSearchResultBean
                && AssistUtils.equals(findSubjects, ((SubjectSearchResultBean) another).findSubjects)
                && AssistUtils.equals(matchSubjects, ((SubjectSearchResultBean) another).matchSubjects)
                && AssistUtils.equals(subjectResultPageCount, ((SubjectSearchResultBean) another).subjectResultPageCount)
                && AssistUtils.equals(subjectResultCount, ((SubjectSearchResultBean) another).subjectResultCount);
    }

    @Override
    public int hashCode() {
        // The array order follows equals, so the hash stays consistent with equality; reordering
        // it changes hash values only.
        return AssistUtils.hashCode(new Object[]{findSubjects, matchSubjects, subjectResultPageCount, subjectResultCount});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectSearchResultBean clone() {
        SubjectSearchResultBean cloneValue = new SubjectSearchResultBean();
        // Lists go through BeanCloneUtils.cloneBeans rather than sharing references, and the two
        // counts copy by value.
        cloneValue.setFindSubjects(BeanCloneUtils.cloneBeans(this.findSubjects));
        cloneValue.setMatchSubjects(BeanCloneUtils.cloneBeans(this.matchSubjects));
        cloneValue.setSubjectResultCount(this.subjectResultCount);
        cloneValue.setSubjectResultPageCount(this.subjectResultPageCount);
        return cloneValue;
    }
}
