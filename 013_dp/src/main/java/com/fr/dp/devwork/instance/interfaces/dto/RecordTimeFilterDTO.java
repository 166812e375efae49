/*
 * Holds the query settings for a run-record summary. The defaults give an empty keyword and page 1
 * of 10 rows whenever the request leaves those fields out. Nothing here checks the values.
 */
package com.fr.dp.devwork.instance.interfaces.dto;

/**
 * Run record summary filter: plan name keyword, time range (as text) and 1-based paging.
 */
public class RecordTimeFilterDTO {

    /**
     * Starts as the empty string, so a missing keyword matches on an empty string.
     */
    private String keyWord = "";

    private String startTime;

    private String endTime;

    /**
     * Values are stored as given, so 0 or a negative page is kept without change.
     */
    private int page = 1;

    private int numPerPage = 10;

    public String getKeyWord() {
        // Returns "" when setKeyWord(null) was called, so callers never get null from here.
        return keyWord == null ? "" : keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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
