/*
 * Wraps a single SortType so it can be sent or received as an object; the field stays null until
 * the constructor or setter fills it.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.catalog.domain.valueobject.SortType;

/**
 * The catalog sort order chosen by a user.
 */
public class SortTypeDTO {

    private SortType sortType;

    public SortTypeDTO() {
    }

    public SortTypeDTO(SortType sortType) {
        this.sortType = sortType;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }
}
