/*
 * Pairs one page of results with the total number of matches. The total is set separately and is
 * not derived from the list size. The fluent list and totalCount forms call the setters and return
 * this.
 */
package com.fr.stable.query.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of results with the total number of matches.
 */
public class DataList<T> {

    private List<T> list = new ArrayList<T>();

    private long totalCount;

    public DataList() {
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public DataList<T> list(List<T> list) {
        setList(list);
        return this;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public DataList<T> totalCount(long totalCount) {
        setTotalCount(totalCount);
        return this;
    }

    public boolean isEmpty() {
        // setList may store null, so null is treated as an empty page here and in size.
        return list == null || list.isEmpty();
    }

    public int size() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String toString() {
        return "DataList{totalCount=" + totalCount + ", list=" + list + "}";
    }
}
