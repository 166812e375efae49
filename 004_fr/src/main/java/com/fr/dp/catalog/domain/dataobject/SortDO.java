/*
 * A serializable pair of a user id and a sort type. There are no setters, so the no-argument
 * constructor leaves both fields null for good.
 */
package com.fr.dp.catalog.domain.dataobject;

import java.io.Serializable;

public class SortDO implements Serializable {
    private String userId;
    private String sortType;

    public SortDO() {

    }

    public SortDO(String userId, String sortType) {
        this.userId = userId;
        this.sortType = sortType;
    }

    public String getUserId() {
        return userId;
    }

    public String getSortType() {
        return sortType;
    }
}
