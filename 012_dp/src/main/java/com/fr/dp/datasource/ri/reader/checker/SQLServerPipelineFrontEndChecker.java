/*
 * Front-end connection checker for SQL Server CDC pipelines. Its constructor registers three
 * executors, checking version compatibility, database CDC enable status and table CDC setup;
 * AbstractConnectionChecker decides how they run.
 */
package com.fr.dp.datasource.ri.reader.checker;

import com.fr.dp.datasource.ri.reader.checker.check.SQLServerCDCDatabaseVersionCompatibilityCheck;
import com.fr.dp.datasource.ri.reader.checker.check.SQLServerCDCEnableStatusCheck;
import com.fr.dp.datasource.ri.reader.checker.check.SQLServerCDCTableCheck;
import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

public class SQLServerPipelineFrontEndChecker extends AbstractConnectionChecker {

    public SQLServerPipelineFrontEndChecker() {
        addConnectionExecutor(new SQLServerCDCDatabaseVersionCompatibilityCheck());
        addConnectionExecutor(new SQLServerCDCEnableStatusCheck());
        addConnectionExecutor(new SQLServerCDCTableCheck());
    }
}
