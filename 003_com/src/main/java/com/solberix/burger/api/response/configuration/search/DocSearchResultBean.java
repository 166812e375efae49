/*
 * Holds the document part of a search response. It has two DocCollectionResponseBean groups
 * serialized as "find" and "match", a result count and a page count serialized as "count" and
 * "pageCount", and an insertion-ordered map from string keys to SimplestSubjectSearchBean. All
 * five fields take part in equals, hashCode and clone, so a new field must be added to each of the
 * three to keep equal beans hashing alike and clones complete. clone returns the concrete type, so
 * callers need no cast.
 */
package com.solberix.burger.api.response.configuration.search;

import com.solberix.burger.api.response.configuration.doc.DocCollectionResponseBean;
import com.solberix.burger.api.response.configuration.subject.SimplestSubjectSearchBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;

/**
 * 包含查询条件的数据资产
 *
 *
 */
public class DocSearchResultBean implements Bean {

    /**
     * The JSON names find, match, count and pageCount are the same across the folder, report and
     * subject result beans, so each section has the same key layout.
     */
    @JsonProperty("find")
    private DocCollectionResponseBean findDocs;
    @JsonProperty("match")
    private DocCollectionResponseBean matchDocs;
    /**
     * Both counts default to 0 when unset; neither is derived here from findDocs or matchDocs.
     */
    @JsonProperty("count")
    private int docResultCount;
    @JsonProperty("pageCount")
    private int docResultPageCount;

    /**
     * Has no JsonProperty, so Jackson names it from its getter as docSubjectMapper. LinkedHashMap
     * keeps entries in insertion order, and the setter requires that class rather than any Map.
     */
    private LinkedHashMap<String, SimplestSubjectSearchBean> docSubjectMapper;

    public DocCollectionResponseBean getFindDocs() {
        return findDocs;
    }

    public void setFindDocs(DocCollectionResponseBean findDocs) {
        this.findDocs = findDocs;
    }

    public DocCollectionResponseBean getMatchDocs() {
        return matchDocs;
    }

    public void setMatchDocs(DocCollectionResponseBean matchDocs) {
        this.matchDocs = matchDocs;
    }

    public int getDocResultCount() {
        return docResultCount;
    }

    public void setDocResultCount(int docResultCount) {
        this.docResultCount = docResultCount;
    }

    public LinkedHashMap<String, SimplestSubjectSearchBean> getDocSubjectMapper() {
        return docSubjectMapper;
    }

    public void setDocSubjectMapper(LinkedHashMap<String, SimplestSubjectSearchBean> docSubjectMapper) {
        this.docSubjectMapper = docSubjectMapper;
    }

    public int getDocResultPageCount() {
        return docResultPageCount;
    }

    public void setDocResultPageCount(int docResultPageCount) {
        this.docResultPageCount = docResultPageCount;
    }

    @Override
    public boolean equals(Object another) {
        // A null argument fails the instanceof test, and subclasses pass it. Fields are compared
        // in order, stopping at the first mismatch.
        return another instanceof DocSearchResultBean
                && AssistUtils.equals(findDocs, ((DocSearchResultBean) another).findDocs)
                && AssistUtils.equals(matchDocs, ((DocSearchResultBean) another).matchDocs)
                && AssistUtils.equals(docResultCount, ((DocSearchResultBean) another).docResultCount)
                && AssistUtils.equals(docResultPageCount, ((DocSearchResultBean) another).docResultPageCount)
                && AssistUtils.equals(docSubjectMapper, ((DocSearchResultBean) another).docSubjectMapper);
    }

    @Override
    public int hashCode() {
        // Lists the same five fields as equals, so equal beans produce equal hashes.
        return AssistUtils.hashCode(new Object[]{findDocs, matchDocs, docResultCount, docResultPageCount, docSubjectMapper});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DocSearchResultBean clone() {
        DocSearchResultBean cloneValue = new DocSearchResultBean();
        // Nested single beans go through cloneBean and the map goes through cloneBeans, while the
        // two counts copy by value.
        cloneValue.setFindDocs(BeanCloneUtils.cloneBean(this.findDocs));
        cloneValue.setMatchDocs(BeanCloneUtils.cloneBean(this.matchDocs));
        cloneValue.setDocResultCount(this.docResultCount);
        cloneValue.setDocResultPageCount(this.docResultPageCount);
        cloneValue.setDocSubjectMapper(BeanCloneUtils.cloneBeans(this.docSubjectMapper));
        return cloneValue;
    }
}
