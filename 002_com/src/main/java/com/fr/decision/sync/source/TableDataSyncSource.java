/*
 * Reads user data from a server data set. createDataModelCreator looks the data set up by name
 * once and returns a supplier. On each call, that supplier builds a new data model with a fresh
 * formula calculator and the given timeout in seconds.
 */
package com.fr.decision.sync.source;

import com.fr.base.TableData;
import com.fr.file.TableDataConfig;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;

/**
 * 以服务器数据集为来源的用户同步
 */
public class TableDataSyncSource implements SyncSourceProvider {

    /**
     * 按超时取一个数据集的数据
     */
    public interface DataModelSupplier {
        /**
         * @param timeout 超时(秒)
         */
        DataModel createDataModelWithTimeout(int timeout) throws TableDataException;
    }

    public TableDataSyncSource() {
    }

    /**
     * @throws TableDataException 数据集不存在
     */
    public DataModelSupplier createDataModelCreator(String dataSetName) throws TableDataException {
        TableData tableData = TableDataConfig.getInstance().getTableData(dataSetName);
        // A missing data set fails here, before any fetch is attempted.
        if (tableData == null) {
            throw new TableDataException("Server data set " + dataSetName + " not found");
        }
        return timeout -> tableData.createDataModelWithTimeout(Calculator.createCalculator(), timeout);
    }
}
