/*
 * Per-user sort setting record that passes the user id and sort type to SortDO unchanged.
 */
package com.fr.dp.service.catalog.domain.dataobject;

import com.fr.dp.catalog.domain.dataobject.SortDO;

public class DataServiceSortDO extends SortDO {


    public DataServiceSortDO(){}

    public DataServiceSortDO(String userId, String sortType) {
        super(userId, sortType);
    }
}
