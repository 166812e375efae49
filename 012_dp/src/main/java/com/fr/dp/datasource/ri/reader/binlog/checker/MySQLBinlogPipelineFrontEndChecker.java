/*
 * Bundles the MySQL binlog pipeline's front-end connection checks into one checker: constructing
 * it registers eight executors on the inherited AbstractConnectionChecker, which holds them. The
 * shown executors each read one server property over the named connection, such as version, binlog
 * settings, server_id or replication grants, and report PASS or NOT_PASS with a localized message.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker;

import com.fr.dp.datasource.ri.reader.binlog.checker.check.MySQLBinlogDatabaseVersionCompatibilityCheck;
import com.fr.dp.datasource.ri.reader.binlog.checker.check.MySQLBinlogFormatCheck;
import com.fr.dp.datasource.ri.reader.binlog.checker.check.MySQLBinlogReplicationClientPrivilegeCheck;
import com.fr.dp.datasource.ri.reader.binlog.checker.check.MySQLBinlogReplicationSlavePrivilegeCheck;
import com.fr.dp.datasource.ri.reader.binlog.checker.check.MySQLBinlogRowImageCheck;
import com.fr.dp.datasource.ri.reader.binlog.checker.check.MySQLBinlogStatusCheck;
import com.fr.dp.datasource.ri.reader.binlog.checker.check.MySQLServerIdCheck;
import com.fr.dp.datasource.ri.reader.binlog.checker.check.MysqlBinlogClientAuthedCheck;
import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

public class MySQLBinlogPipelineFrontEndChecker extends AbstractConnectionChecker {
    /**
     * Registration order follows the calls below, starting with the version check; adding or
     * removing a check means editing only this constructor.
     */
    public MySQLBinlogPipelineFrontEndChecker() {
        addConnectionExecutor(new MySQLBinlogDatabaseVersionCompatibilityCheck());
        addConnectionExecutor(new MySQLBinlogStatusCheck());
        addConnectionExecutor(new MySQLBinlogFormatCheck());
        addConnectionExecutor(new MySQLBinlogRowImageCheck());
        addConnectionExecutor(new MySQLServerIdCheck());
        addConnectionExecutor(new MySQLBinlogReplicationClientPrivilegeCheck());
        addConnectionExecutor(new MySQLBinlogReplicationSlavePrivilegeCheck());
        addConnectionExecutor(new MysqlBinlogClientAuthedCheck());
    }
}
