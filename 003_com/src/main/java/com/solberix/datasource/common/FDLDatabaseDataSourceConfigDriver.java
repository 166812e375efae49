/*
 * Exposes the query parameters stored on an FDL data source so callers can list them, and reports
 * parameters as always supported for this driver type.
 */
package com.solberix.datasource.common;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.datasource.DataSourceConfigDriver;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.common.api.structure.table.parameter.ParameterInfo;
import com.solberix.datasource.FDLDriverType;
import com.solberix.datasource.conf.info.FDLDataSourceInfo;

import java.util.Collections;
import java.util.List;

/**
 * @description: 配置参数驱动
 */
public class FDLDatabaseDataSourceConfigDriver implements DataSourceConfigDriver {

    public DriverType getType() {
        return FDLDriverType.INSTANCE;
    }

    public boolean isParameterSupported() {
        return true;
    }

    /**
     * Returns an empty list for a non-FDL info or a null parameter list. Otherwise it returns a
     * read-only view of the info's own list, so later changes to that list show through but
     * callers cannot change it.
     */
    public List<ParameterInfo> getParameterInfos(DataSourceInfo dataSourceInfo) {
        List<ParameterInfo> result = Collections.emptyList();
        if (dataSourceInfo instanceof FDLDataSourceInfo) {
            List<ParameterInfo> parameterInfos = ((FDLDataSourceInfo) dataSourceInfo).getParamSetting();
            if (null != parameterInfos) {
                result = Collections.unmodifiableList(parameterInfos);
            }
        }
        return result;
    }
}
