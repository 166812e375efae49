package com.solberix.direct.api.datasource;

import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.datasource.DataSourceConfigDriver;
import com.solberix.common.api.datasource.TableInfoForAfterDelete;

/**
 * Prepares tables of one data source type for direct (live) queries, and cleans up after one is
 * deleted.
 */
public interface DirectDataSourceStoreDriver extends DataSourceConfigDriver {

    /**
     * The table info to save in place of the given one.
     */
    BasicTableInfoBO beforeSave(BasicTableInfoBO tableInfoBO);

    /**
     * Drops what was kept for the deleted table, such as its cached results.
     */
    void afterRecycle(TableInfoForAfterDelete tableInfoBO);
}
