/*
 * Supplies default statements a MySQL pipeline reader can run to check the binary log status, its
 * format and row-image settings, and the current user's grants.
 */
package com.fr.dp.datasource.dialect;

public interface MysqlPipelineReaderDialect extends PipelineReaderDialect {

    default String binlogStatus() {
        return "SHOW GLOBAL VARIABLES LIKE 'log_bin'";
    }

    default String binlogFormatRow() {
        return "SHOW GLOBAL VARIABLES LIKE 'binlog_format'";
    }

    default String binlogRowImageFull() {
        return "SHOW GLOBAL VARIABLES LIKE 'binlog_row_image'";
    }

    default String showReplicationSlavePrivilege() {
        return "SHOW GRANTS FOR CURRENT_USER";
    }


}
