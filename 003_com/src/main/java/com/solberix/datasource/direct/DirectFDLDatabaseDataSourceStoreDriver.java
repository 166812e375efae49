/*
 * Handles the save and recycle hooks for these tables in direct mode, inheriting its configuration
 * behaviour from FDLDatabaseDataSourceConfigDriver. beforeSave copies the database table name and
 * database name into a cloned create info, and afterRecycle removes cached data for a deleted
 * table.
 */
package com.solberix.datasource.direct;

import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.datasource.TableInfoForAfterDelete;
import com.solberix.common.api.datasource.model.BasicTableInfoWrapper;
import com.solberix.common.api.structure.table.EntryCreateInfo;
import com.solberix.datasource.common.FDLDatabaseDataSourceConfigDriver;
import com.solberix.datasource.conf.info.FDLDataSourceInfo;
import com.solberix.direct.api.cell.DirectCellManager;
import com.solberix.direct.api.datasource.DirectDataSourceStoreDriver;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.selector.etl.cube.CacheServiceFactory;

public class DirectFDLDatabaseDataSourceStoreDriver extends FDLDatabaseDataSourceConfigDriver
    implements DirectDataSourceStoreDriver {


    public BasicTableInfoBO beforeSave(BasicTableInfoBO tableInfoBO) {
        // Rejects a null BO, a missing entry data source info, or any info that is not an
        // FDLDataSourceInfo, so the cast below cannot fail.
        if(null == tableInfoBO || null == tableInfoBO.getEntryDataSourceInfo()
            || !(tableInfoBO.getEntryDataSourceInfo().getInfo() instanceof FDLDataSourceInfo)) {
            throw new UnsupportedEngineException("unsupported table found in DataBase driver");
        }
        FDLDataSourceInfo dataSourceInfo = (FDLDataSourceInfo) tableInfoBO.getEntryDataSourceInfo().getInfo();
        // Edits a clone instead of the BO's own create info, and returns a wrapper that carries
        // the new create info.
        EntryCreateInfo newCreateInfo = tableInfoBO.getEntryCreateInfo().clone();
        newCreateInfo.setDbTableName(dataSourceInfo.getDbTableName());
        newCreateInfo.setConnectionName(dataSourceInfo.getDbName());
        return new BasicTableInfoWrapper(tableInfoBO).setNewCreateInfo(newCreateInfo);
    }

    public void afterRecycle(TableInfoForAfterDelete tableInfoBO) {
        // A null argument is ignored. Otherwise the direct cell's table cache is cleared first and
        // the table is then dropped from the cache service, both by table name.
        if (null != tableInfoBO) {
            DirectCellManager.getCell().cacheCell().clearTableCache(tableInfoBO.getName());
            CacheServiceFactory.getService().dropTable(tableInfoBO.getName());
        }
    }
}
