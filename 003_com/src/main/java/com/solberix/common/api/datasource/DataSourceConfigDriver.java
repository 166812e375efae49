package com.solberix.common.api.datasource;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.common.api.structure.table.parameter.ParameterInfo;

import java.util.List;

/**
 * Answers configuration questions about the data sources of one driver type.
 */
public interface DataSourceConfigDriver {

    DriverType getType();

    boolean isParameterSupported();

    List<ParameterInfo> getParameterInfos(DataSourceInfo dataSourceInfo);
}
