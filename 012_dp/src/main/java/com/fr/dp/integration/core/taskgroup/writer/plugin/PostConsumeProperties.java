/*
 * Read-only holder for the context passed to each post-consume handler: the real-time task config,
 * the targetPkColsInSourceTable column list, and the source and target table metadata. Fields are
 * set once in the constructor and exposed only through getters. The list is stored as given, not
 * copied.
 */
package com.fr.dp.integration.core.taskgroup.writer.plugin;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;

import java.util.List;

public class PostConsumeProperties {

    private RealTimeTaskConfig realTimeTaskConfig;
    private List<String> targetPkColsInSourceTable;
    private DBTable sourceDbTable;
    private DBTable targetDbTable;

    public PostConsumeProperties(RealTimeTaskConfig realTimeTaskConfig, List<String> targetPkColsInSourceTable,
                                 DBTable sourceDbTable, DBTable targetDbTable) {
        this.realTimeTaskConfig = realTimeTaskConfig;
        this.targetPkColsInSourceTable = targetPkColsInSourceTable;
        this.sourceDbTable = sourceDbTable;
        this.targetDbTable = targetDbTable;
    }

    public RealTimeTaskConfig getRealTimeTaskConfig() {
        return realTimeTaskConfig;
    }

    public List<String> getTargetPkColsInSourceTable() {
        return targetPkColsInSourceTable;
    }

    public DBTable getSourceDbTable() {
        return sourceDbTable;
    }

    public DBTable getTargetDbTable() {
        return targetDbTable;
    }
}
