package com.solberix.persist.api.datasource;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.persist.api.po.table.datasource.DataSourcePO;

/**
 * Converts the data sources of one driver type between their engine and stored forms.
 */
public interface DataSourceConvertDriver {

    DriverType getType();

    /**
     * The driver type's name, the type the stored form gives.
     */
    String getTypeValue();

    /**
     * @return null when the stored form is not of this driver's type
     */
    DataSourceInfo toInfo(DataSourcePO dataSourcePO);

    /**
     * @return null when the info is not of this driver's type
     */
    DataSourcePO toPO(DataSourceInfo dataSourceInfo);
}
