package com.solberix.common.api.datasource;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.common.api.vo.table.datasource.TableDataSourceConfigVO;

/**
 * Converts the data sources of one driver type between their stored form and the form shown to
 * users.
 */
public interface DataSourceVODriver {

    DriverType getType();

    /**
     * The table type code of the view form, the one TableDataSourceConfigVO.getType gives.
     */
    int getTypeValue();

    /**
     * @return null when the info is not of this driver's type
     */
    TableDataSourceConfigVO toVO(DataSourceInfo dataSourceInfo);

    /**
     * @return null when the view is not of this driver's type
     */
    DataSourceInfo toInfo(TableDataSourceConfigVO tableDataSourceConfigVO);

    /**
     * A copy of the info updated with what importing the table found.
     */
    DataSourceInfo updateDataSourceProperties(DataSourceInfo dataSourceInfo, DatabaseTableImportResult databaseTableImportResult);
}
