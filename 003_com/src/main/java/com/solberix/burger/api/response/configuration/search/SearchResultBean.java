/*
 * Aggregates per-kind search results into one response: folder, table, subject, report, doc and
 * widget sections, plus a user section typed as FolderSearchResultBean. Each field carries an
 * explicit JSON name equal to its field name. Any section left unset stays null and takes part in
 * equality and hashing as such. equals, hashCode and clone each cover all seven sections, and
 * clone copies each one through BeanCloneUtils.cloneBean. A section added here must be wired into
 * all three, or clones lose it and equal beans may hash differently.
 */
package com.solberix.burger.api.response.configuration.search;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * 响应的查询结果
 *
 *
 */
public class SearchResultBean implements Bean {

    /**
     * The explicit names match the field names, so a field rename leaves the JSON keys unchanged.
     */
    @JsonProperty("folderSearchResult")
    private FolderSearchResultBean folderSearchResult;
    @JsonProperty("tableSearchResult")
    private TableSearchResultBean tableSearchResult;
    @JsonProperty("subjectSearchResult")
    private SubjectSearchResultBean subjectSearchResult;
    @JsonProperty("reportSearchResult")
    private ReportSearchResultBean reportSearchResult;
    @JsonProperty("docSearchResult")
    private DocSearchResultBean docSearchResult;
    @JsonProperty("widgetSearchResult")
    private WidgetSearchResultBean widgetSearchResult;
    /**
     * Typed as FolderSearchResultBean, so the user section serializes with the same find, match,
     * count and pageCount keys as the folder section.
     */
    @JsonProperty("userSearchResult")
    private FolderSearchResultBean userSearchResult;

    public FolderSearchResultBean getFolderSearchResult() {
        return folderSearchResult;
    }

    public void setFolderSearchResult(FolderSearchResultBean folderSearchResult) {
        this.folderSearchResult = folderSearchResult;
    }

    public TableSearchResultBean getTableSearchResult() {
        return tableSearchResult;
    }

    public void setTableSearchResult(TableSearchResultBean tableSearchResult) {
        this.tableSearchResult = tableSearchResult;
    }

    public SubjectSearchResultBean getSubjectSearchResult() {
        return subjectSearchResult;
    }

    public void setSubjectSearchResult(SubjectSearchResultBean subjectSearchResult) {
        this.subjectSearchResult = subjectSearchResult;
    }

    public ReportSearchResultBean getReportSearchResult() {
        return reportSearchResult;
    }

    public void setReportSearchResult(ReportSearchResultBean reportSearchResult) {
        this.reportSearchResult = reportSearchResult;
    }

    public DocSearchResultBean getDocSearchResult() {
        return docSearchResult;
    }

    public void setDocSearchResult(DocSearchResultBean docSearchResult) {
        this.docSearchResult = docSearchResult;
    }

    public WidgetSearchResultBean getWidgetSearchResult() {
        return widgetSearchResult;
    }

    public void setWidgetSearchResult(WidgetSearchResultBean widgetSearchResult) {
        this.widgetSearchResult = widgetSearchResult;
    }

    public FolderSearchResultBean getUserSearchResult() {
        return userSearchResult;
    }

    public void setUserSearchResult(FolderSearchResultBean userSearchResult) {
        this.userSearchResult = userSearchResult;
    }

    @Override
    public boolean equals(Object another) {
        // userSearchResult is compared second, just after the folder section. The order only
        // affects where a mismatch cuts evaluation short.
        return another instanceof SearchResultBean
                && AssistUtils.equals(folderSearchResult, ((SearchResultBean) another).folderSearchResult)
                && AssistUtils.equals(userSearchResult, ((SearchResultBean) another).userSearchResult)
                && AssistUtils.equals(tableSearchResult, ((SearchResultBean) another).tableSearchResult)
                && AssistUtils.equals(subjectSearchResult, ((SearchResultBean) another).subjectSearchResult)
                && AssistUtils.equals(reportSearchResult, ((SearchResultBean) another).reportSearchResult)
                && AssistUtils.equals(docSearchResult, ((SearchResultBean) another).docSearchResult)
                && AssistUtils.equals(widgetSearchResult, ((SearchResultBean) another).widgetSearchResult);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven sections equals compares, in the same order as equals.
        return AssistUtils.hashCode(new Object[]{folderSearchResult, userSearchResult, tableSearchResult,
                subjectSearchResult, reportSearchResult, docSearchResult, widgetSearchResult});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SearchResultBean clone() {
        SearchResultBean cloneValue = new SearchResultBean();
        // Each section is cloned on its own through cloneBean. The calls run in a different order
        // from the declarations, but none of them depends on another.
        cloneValue.setFolderSearchResult(BeanCloneUtils.cloneBean(this.folderSearchResult));
        cloneValue.setUserSearchResult(BeanCloneUtils.cloneBean(this.userSearchResult));
        cloneValue.setTableSearchResult(BeanCloneUtils.cloneBean(this.tableSearchResult));
        cloneValue.setSubjectSearchResult(BeanCloneUtils.cloneBean(this.subjectSearchResult));
        cloneValue.setWidgetSearchResult(BeanCloneUtils.cloneBean(this.widgetSearchResult));
        cloneValue.setReportSearchResult(BeanCloneUtils.cloneBean(this.reportSearchResult));
        cloneValue.setDocSearchResult(BeanCloneUtils.cloneBean(this.docSearchResult));
        return cloneValue;
    }
}
