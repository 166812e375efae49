package com.solberix.update.core.api.datasource;

import com.solberix.base.driver.DriverType;

/**
 * Updates the tables of one data source driver type.
 */
public interface TableUpdateManager {

    DriverType getType();
}
