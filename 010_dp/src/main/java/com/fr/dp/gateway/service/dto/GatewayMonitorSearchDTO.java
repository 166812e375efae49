/*
 * Plain mutable holder of a call record search. The no-arg constructor supports framework binding
 * and starts with page 1, ten rows per page and ascending order. The full constructor sets every
 * field except searchColumn and keyword, which stay null until their setters run.
 */
package com.fr.dp.gateway.service.dto;

import java.util.List;
import java.util.Set;

/**
 * Filters, sorting and 1-based paging of a gateway call record search. A null apiIds or an
 * empty appIds means no filter on it.
 */
public class GatewayMonitorSearchDTO {

    private Set<String> apiIds;

    private Set<String> appIds;

    /**
     * Time bounds are boxed, so an unset bound stays null rather than zero.
     */
    private Long startTime;

    private Long endTime;

    /**
     * Status codes to match; a list, so the same code may appear more than once.
     */
    private List<Integer> statusCode;

    /**
     * Set together with the keyword through the setters only.
     */
    private String searchColumn;

    private String keyword;

    private String sortColumn;

    /**
     * False means ascending order, the default of both constructors unless passed otherwise.
     */
    private boolean desc;

    /**
     * These defaults hold only for the no-arg constructor; the full constructor replaces them with
     * whatever is passed, including zero.
     */
    private int page = 1;

    private int numPerPage = 10;

    public GatewayMonitorSearchDTO() {
    }

    /**
     * Parameter order differs from field order, and apiIds and appIds have the same type, so
     * swapping them still compiles and silently exchanges the filters.
     */
    public GatewayMonitorSearchDTO(Long startTime, Long endTime, List<Integer> statusCode, Set<String> apiIds,
                                   Set<String> appIds, int page, String sortColumn, boolean desc, int numPerPage) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.statusCode = statusCode;
        this.apiIds = apiIds;
        this.appIds = appIds;
        this.page = page;
        this.sortColumn = sortColumn;
        this.desc = desc;
        this.numPerPage = numPerPage;
    }

    public Set<String> getApiIds() {
        return apiIds;
    }

    public void setApiIds(Set<String> apiIds) {
        this.apiIds = apiIds;
    }

    public Set<String> getAppIds() {
        return appIds;
    }

    public void setAppIds(Set<String> appIds) {
        this.appIds = appIds;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public List<Integer> getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(List<Integer> statusCode) {
        this.statusCode = statusCode;
    }

    public String getSearchColumn() {
        return searchColumn;
    }

    public void setSearchColumn(String searchColumn) {
        this.searchColumn = searchColumn;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }
}
