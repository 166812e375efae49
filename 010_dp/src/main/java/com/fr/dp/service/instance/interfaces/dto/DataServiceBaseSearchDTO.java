/*
 * Carries the search filters for data service lists: a time range, a file id, a keyword and the
 * column it applies to, sorting, and paging. Fields are protected and have no other behaviour, so
 * subclasses add their own filters and read these through the getters when converting to other
 * query types.
 */
package com.fr.dp.service.instance.interfaces.dto;

public class DataServiceBaseSearchDTO {
    /**
     * Boxed Long, so a bound that is never set stays null rather than 0 and can be told apart from
     * a real value.
     */
    protected Long startTime;
    protected Long endTime;
    protected String fileId;
    protected String searchColumn;
    protected String keyword;
    /**
     * page and numPerPage are primitives, so an unset value reads as 0, and no range check is made
     * here.
     */
    protected int page;
    protected String sortColumn;
    /**
     * When never set, desc is false.
     */
    protected boolean desc;
    protected int numPerPage;

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getFileId() {
        return fileId;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPage() {
        return page;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    public String getSearchColumn() {
        return searchColumn;
    }

    public void setSearchColumn(String searchColumn) {
        this.searchColumn = searchColumn;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }
}
