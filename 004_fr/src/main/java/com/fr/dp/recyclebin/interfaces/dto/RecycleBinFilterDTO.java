/*
 * Plain mutable bean that carries the filter of a recycle bin listing to the code that runs the
 * query. It makes no checks of its own, so empty, inverted or negative values pass through as
 * given.
 */
package com.fr.dp.recyclebin.interfaces.dto;

import java.util.List;

/**
 * Recycle bin query: keyword, creators, deleters, deletion time range, sorting and 1-based paging.
 */
public class RecycleBinFilterDTO {

    private String keyWord;

    /**
     * The list fields stay null when they are not set, not empty, so a reader must tell null apart
     * from an empty list.
     */
    private List<String> creators;

    private List<String> deleters;

    /**
     * Primitive longs, so an unset start or end time reads as 0 rather than null, and this class
     * alone cannot tell a missing bound from a bound of 0.
     */
    private long startTime;

    private long endTime;

    private String sortColumn;

    /**
     * False when not set, so an unset filter asks for ascending order.
     */
    private boolean desc;

    /**
     * Both paging ints default to 0 when not set, which for page is below the first 1-based page.
     */
    private int numPerPage;

    private int page;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public List<String> getCreators() {
        return creators;
    }

    public void setCreators(List<String> creators) {
        this.creators = creators;
    }

    public List<String> getDeleters() {
        return deleters;
    }

    public void setDeleters(List<String> deleters) {
        this.deleters = deleters;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
