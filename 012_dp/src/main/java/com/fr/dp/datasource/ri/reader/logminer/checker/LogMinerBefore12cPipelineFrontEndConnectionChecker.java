/*
 * Builds the front-end connection check list for LogMiner pipelines on Oracle versions before 12c,
 * registering eight executors with the inherited addConnectionExecutor. The CDB check and the
 * LogMining privilege check are not registered here.
 */
package com.fr.dp.datasource.ri.reader.logminer.checker;

import com.fr.dp.datasource.ri.reader.check.OracleArchiveLogModeCheck;
import com.fr.dp.datasource.ri.reader.check.OracleColumnTypesCheck;
import com.fr.dp.datasource.ri.reader.check.OracleDatabaseAllSupplementalLoggingCheck;
import com.fr.dp.datasource.ri.reader.check.OracleDatabaseSupplementalLoggingCheck;
import com.fr.dp.datasource.ri.reader.logminer.checker.check.OracleLogMinerDatabaseVersionCompatibilityCheck;
import com.fr.dp.datasource.ri.reader.logminer.checker.check.OracleLogMinerTableAndColumnNameCheck;
import com.fr.dp.datasource.ri.reader.logminer.checker.check.OracleLogMinerUserExecuteOnDbmsLogmnrPrivilegeCheck;
import com.fr.dp.datasource.ri.reader.logminer.checker.check.OracleLogMinerUserSelectAnyDictionaryPrivilegeCheck;
import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

/**
 * 12c以下版本Logminer管道前端检查项
 */
public class LogMinerBefore12cPipelineFrontEndConnectionChecker extends AbstractConnectionChecker {

    /**
     * The registration order follows the 12c-and-later list with those two entries left out. A
     * check that applies to all versions needs adding in both constructors, since neither list is
     * derived from the other.
     */
    public LogMinerBefore12cPipelineFrontEndConnectionChecker() {
        // 检查Oracle数据库版本
        this.addConnectionExecutor(new OracleLogMinerDatabaseVersionCompatibilityCheck());
        // 检查Logminer用户是否有select any dictionary权限
        this.addConnectionExecutor(new OracleLogMinerUserSelectAnyDictionaryPrivilegeCheck());
        // 检查Oracle数据库是否启用归档日志
        this.addConnectionExecutor(new OracleArchiveLogModeCheck());
        // 数据库层面补充日志检查
        this.addConnectionExecutor(new OracleDatabaseAllSupplementalLoggingCheck());
        // 检查Logminer用户是否有权限执行dbms_logmnr.add_logfile存储过程
        this.addConnectionExecutor(new OracleLogMinerUserExecuteOnDbmsLogmnrPrivilegeCheck());
        // 表级别补充日志检查
        this.addConnectionExecutor(new OracleDatabaseSupplementalLoggingCheck());
        // Oracle表名和列名长度是否超过30个字节检查
        this.addConnectionExecutor(new OracleLogMinerTableAndColumnNameCheck());
        // Oracle源端存在数据库不支持的数据类型检查
        this.addConnectionExecutor(new OracleColumnTypesCheck());
    }
}
