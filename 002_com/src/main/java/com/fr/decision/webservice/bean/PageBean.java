/*
 * One page of results: the items plus a flag telling whether another page follows; they stay null
 * and false until set.
 */
package com.fr.decision.webservice.bean;

import java.util.List;

/**
 * 分页结果
 */
public class PageBean<T> {

    private List<T> items;
    private boolean next;

    public PageBean() {
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }
}
