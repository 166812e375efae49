package com.fr.schedule.feature.service.restriction;

/**
 * Paging of a search: the page (from 1) and how many items a page holds.
 */
public class BaseRestriction {

    private int page = 1;

    private int count = 20;

    public BaseRestriction() {
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
