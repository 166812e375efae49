/*
 * Holds a SQL Server source table's new capture instance together with the CDC change-table
 * information tied to it; both are set once in the constructor and are only read afterwards.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.integration.datasource.rdbms.sqlserver.CaptureInstance;

/**
 * Description:
 * <pre>
 *      记录了sqlserver源表新的capture instance相关联的CDC表信息
 * </pre>
 */
class CaptureInstanceCheckPoint {

    private final SqlServerCdcTableInfo newChangeTableInfo;

    private final CaptureInstance newCaptureInstance;

    public CaptureInstanceCheckPoint(SqlServerCdcTableInfo newChangeTableInfo,
                                     CaptureInstance newCaptureInstance) {
        this.newChangeTableInfo = newChangeTableInfo;
        this.newCaptureInstance = newCaptureInstance;
    }

    public SqlServerCdcTableInfo getNewChangeTableInfo() {
        return newChangeTableInfo;
    }

    public CaptureInstance getNewCaptureInstance() {
        return newCaptureInstance;
    }
}
