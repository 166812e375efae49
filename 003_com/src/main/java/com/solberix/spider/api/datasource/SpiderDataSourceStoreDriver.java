package com.solberix.spider.api.datasource;

import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.datasource.DataSourceConfigDriver;

/**
 * Prepares tables of one data source type for storing in the extract (spider) engine.
 */
public interface SpiderDataSourceStoreDriver extends DataSourceConfigDriver {

    /**
     * The table info to save in place of the given one.
     */
    BasicTableInfoBO beforeSave(BasicTableInfoBO tableInfoBO);
}
