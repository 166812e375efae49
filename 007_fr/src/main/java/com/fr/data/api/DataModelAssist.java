package com.fr.data.api;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * Runs server data sets by name.
 */
public final class DataModelAssist {

    private DataModelAssist() {
    }

    /**
     * Creates the data model of the server data set with the name, computed with the calculator.
     *
     * @return the data model, or null when no data set has the name
     */
    public static DataModel executeLiveDataModel(Calculator calculator, String dsName) {
        if (dsName == null || dsName.isEmpty()) {
            return null;
        }
        TableData tableData = TableDataAssist.getTableData(calculator, dsName);
        if (tableData == null) {
            return null;
        }
        return tableData.createDataModel(calculator);
    }
}
