/*
 * Builds the connection checker for an XStream source by registering six check executors in its
 * constructor: version, replication and privilege checks specific to XStream, followed by Oracle
 * supplemental logging, column type and CDB checks.
 */
package com.fr.dp.datasource.ri.reader.xstream.checker;

import com.fr.dp.datasource.ri.reader.check.OracleCDBCheck;
import com.fr.dp.datasource.ri.reader.check.OracleColumnTypesCheck;
import com.fr.dp.datasource.ri.reader.check.OracleDatabaseSupplementalLoggingCheck;
import com.fr.dp.datasource.ri.reader.xstream.checker.check.XStreamDatasourceReplicationCheck;
import com.fr.dp.datasource.ri.reader.xstream.checker.check.XStreamDatasourceVersionCheck;
import com.fr.dp.datasource.ri.reader.xstream.checker.check.XStreamPrivilegesCheck;
import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

public class XStreamFrontEndConnectionChecker extends AbstractConnectionChecker {

    /**
     * The checks are handed to addConnectionExecutor in this order, and this class keeps no other
     * state of its own.
     */
    public XStreamFrontEndConnectionChecker() {
        addConnectionExecutor(new XStreamDatasourceVersionCheck());
        addConnectionExecutor(new XStreamDatasourceReplicationCheck());
        addConnectionExecutor(new XStreamPrivilegesCheck());
        addConnectionExecutor(new OracleDatabaseSupplementalLoggingCheck());
        addConnectionExecutor(new OracleColumnTypesCheck());
        addConnectionExecutor(new OracleCDBCheck());
    }


}
