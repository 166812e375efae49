package com.solberix.persist.impl.datasource;

import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.persist.api.po.table.datasource.DataSourcePO;

/**
 * Tells which stored class holds the data sources of a driver type, so stored data can be read
 * back. This one is for plain database tables, whose stored form is given by subclasses.
 */
public abstract class DBDataSourcePODriver {

    /**
     * The name of the driver type, as the stored form gives it.
     */
    public String getType() {
        return DefaultDriverTypes.DATABASE.getName();
    }

    public abstract Class<? extends DataSourcePO> getPOClass();
}
