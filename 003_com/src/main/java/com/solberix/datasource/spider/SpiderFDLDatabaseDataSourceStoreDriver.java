/*
 * Runs before an FDL table is saved in spider mode. It rejects any BO that is not backed by an
 * FDLDataSourceInfo and returns a wrapper whose create info takes its table name and connection
 * name from the FDL source.
 */
package com.solberix.datasource.spider;

import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.datasource.model.BasicTableInfoWrapper;
import com.solberix.common.api.structure.table.EntryCreateInfo;
import com.solberix.datasource.common.FDLDatabaseDataSourceConfigDriver;
import com.solberix.datasource.conf.info.FDLDataSourceInfo;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.spider.api.datasource.SpiderDataSourceStoreDriver;

public class SpiderFDLDatabaseDataSourceStoreDriver extends FDLDatabaseDataSourceConfigDriver implements SpiderDataSourceStoreDriver {
    @Override
    public BasicTableInfoBO beforeSave(BasicTableInfoBO bo) {
        // A null BO, null entry info, or info of another type all throw
        // UnsupportedEngineException. A null info fails the instanceof test as well.
        if (null == bo || null == bo.getEntryDataSourceInfo() || !(bo.getEntryDataSourceInfo().getInfo() instanceof FDLDataSourceInfo)) {
            throw new UnsupportedEngineException("unsupported table found in DataBase driver");
        }
        FDLDataSourceInfo dataSourceInfo = (FDLDataSourceInfo) bo.getEntryDataSourceInfo().getInfo();
        // The new create info is built from clone() and attached through setNewCreateInfo, rather
        // than by setting fields on bo's create info. The create info must be non-null.
        EntryCreateInfo newCreateInfo = bo.getEntryCreateInfo().clone();
        newCreateInfo.setDbTableName(dataSourceInfo.getDbTableName());
        newCreateInfo.setConnectionName(dataSourceInfo.getDbName());
        return new BasicTableInfoWrapper(bo).setNewCreateInfo(newCreateInfo);
    }
}
