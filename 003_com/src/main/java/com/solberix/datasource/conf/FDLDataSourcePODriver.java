/*
 * Tells the inherited database PO driver that data sources typed with the FDL driver name are
 * stored as FDLDataSourcePO; all other behaviour comes from the parent class.
 */
package com.solberix.datasource.conf;

import com.solberix.datasource.FDLDriverType;
import com.solberix.datasource.conf.po.FDLDataSourcePO;
import com.solberix.persist.api.po.table.datasource.DataSourcePO;
import com.solberix.persist.impl.datasource.DBDataSourcePODriver;

/**
 * @description: 存储结构转译驱动
 */
public class FDLDataSourcePODriver extends DBDataSourcePODriver {

    public String getType() {
        return FDLDriverType.INSTANCE.getName();
    }

    public Class<? extends DataSourcePO> getPOClass() {
        return FDLDataSourcePO.class;
    }
}
