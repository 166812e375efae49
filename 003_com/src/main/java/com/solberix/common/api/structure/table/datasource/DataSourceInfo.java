package com.solberix.common.api.structure.table.datasource;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.structure.Structure;

/**
 * Where a table's data comes from; the type picks the drivers that read and store it.
 */
public interface DataSourceInfo extends Structure {

    DriverType getType();

    @Override
    DataSourceInfo clone();
}
