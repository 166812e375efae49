/*
 * Holds the report part of a search response. It has two ReportCollectionResponseBean groups
 * serialized as "find" and "match", a result count and a page count serialized as "count" and
 * "pageCount", and an insertion-ordered map from string keys to SimplestSubjectSearchBean. The
 * layout mirrors the doc result bean field for field. All five fields feed equals, hashCode and
 * clone, so any new field must be added to all three. clone returns the concrete type.
 */
package com.solberix.burger.api.response.configuration.search;

import com.solberix.burger.api.response.configuration.report.ReportCollectionResponseBean;
import com.solberix.burger.api.response.configuration.subject.SimplestSubjectSearchBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;

/**
 * 包含查询条件的数据数据报表
 *
 *
 */
public class ReportSearchResultBean implements Bean {

    /**
     * Serialized under "find", and matchReports under "match", the same keys the other section
     * beans use for their two groups.
     */
    @JsonProperty("find")
    private ReportCollectionResponseBean findReports;
    @JsonProperty("match")
    private ReportCollectionResponseBean matchReports;
    /**
     * Defaults to 0 when unset, like the page count below; neither is derived from the report
     * groups here.
     */
    @JsonProperty("count")
    private int reportResultCount;
    @JsonProperty("pageCount")
    private int reportResultPageCount;

    /**
     * Has no JsonProperty, so Jackson takes its name, reportSubjectMapper, from the getter.
     * LinkedHashMap keeps insertion order, and the setter accepts only that class.
     */
    private LinkedHashMap<String, SimplestSubjectSearchBean> reportSubjectMapper;

    public ReportCollectionResponseBean getFindReports() {
        return findReports;
    }

    public void setFindReports(ReportCollectionResponseBean findReports) {
        this.findReports = findReports;
    }

    public ReportCollectionResponseBean getMatchReports() {
        return matchReports;
    }

    public void setMatchReports(ReportCollectionResponseBean matchReports) {
        this.matchReports = matchReports;
    }

    public int getReportResultCount() {
        return reportResultCount;
    }

    public void setReportResultCount(int reportResultCount) {
        this.reportResultCount = reportResultCount;
    }

    public LinkedHashMap<String, SimplestSubjectSearchBean> getReportSubjectMapper() {
        return reportSubjectMapper;
    }

    public void setReportSubjectMapper(LinkedHashMap<String,
            SimplestSubjectSearchBean> reportSubjectMapper) {
        this.reportSubjectMapper = reportSubjectMapper;
    }

    public int getReportResultPageCount() {
        return reportResultPageCount;
    }

    public void setReportResultPageCount(int reportResultPageCount) {
        this.reportResultPageCount = reportResultPageCount;
    }

    @Override
    public boolean equals(Object another) {
        // A null argument fails instanceof. The five fields are compared in order, and evaluation
        // stops at the first difference.
        return another instanceof ReportSearchResultBean
                && AssistUtils.equals(findReports, ((ReportSearchResultBean) another).findReports)
                && AssistUtils.equals(matchReports, ((ReportSearchResultBean) another).matchReports)
                && AssistUtils.equals(reportResultCount, ((ReportSearchResultBean) another).reportResultCount)
                && AssistUtils.equals(reportResultPageCount, ((ReportSearchResultBean) another).reportResultPageCount)
                && AssistUtils.equals(reportSubjectMapper, ((ReportSearchResultBean) another).reportSubjectMapper);
    }

    @Override
    public int hashCode() {
        // Contains the same five fields equals compares, keeping the hash consistent with
        // equality.
        return AssistUtils.hashCode(new Object[]{findReports, matchReports, reportResultCount, reportResultPageCount, reportSubjectMapper});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportSearchResultBean clone() {
        ReportSearchResultBean cloneValue = new ReportSearchResultBean();
        // Single nested beans use cloneBean while the map uses cloneBeans. The counts are
        // primitives and copy by value.
        cloneValue.setFindReports(BeanCloneUtils.cloneBean(this.findReports));
        cloneValue.setMatchReports(BeanCloneUtils.cloneBean(this.matchReports));
        cloneValue.setReportResultCount(this.reportResultCount);
        cloneValue.setReportResultPageCount(this.reportResultPageCount);
        cloneValue.setReportSubjectMapper(BeanCloneUtils.cloneBeans(this.reportSubjectMapper));
        return cloneValue;
    }
}
