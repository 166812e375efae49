/*
 * Assembles the front-end checks that must run before real-time reading from community-edition
 * PostgreSQL through wal2json. The constructor registers seven executors with the inherited
 * checker. Compared with the AWS RDS checker, it checks privilege through role attributes and does
 * not check the rds.logical_replication parameter.
 */
package com.fr.dp.datasource.ri.reader.wal2json.checker;

import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLCommunityVersionWal2jsonReplicationPrivilegeCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonDatabaseVersionCompatabilityCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonMaxReplicationSlotsCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonReplicaIdentityCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonReplicationConnectionCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonWalLevelCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonWalSendersCheck;
import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

/**
 * 使用wal2json插件对社区版PostgreSQL实时读的前置检查器
 *
 */
public class PostgreSQLCommunityWal2jsonPipelineFrontEndChecker extends AbstractConnectionChecker {
    /**
     * This is the only place checks are registered for this class. A check that both editions need
     * must be added here and in the RDS checker.
     */
    public PostgreSQLCommunityWal2jsonPipelineFrontEndChecker() {
        addConnectionExecutor(new PostgreSQLWal2jsonDatabaseVersionCompatabilityCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonWalLevelCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonWalSendersCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonMaxReplicationSlotsCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonReplicationConnectionCheck());
        addConnectionExecutor(new PostgreSQLCommunityVersionWal2jsonReplicationPrivilegeCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonReplicaIdentityCheck());
    }
}
