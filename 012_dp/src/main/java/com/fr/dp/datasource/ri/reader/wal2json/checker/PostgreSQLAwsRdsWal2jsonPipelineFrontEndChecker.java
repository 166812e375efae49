/*
 * Assembles the front-end checks that must run before real-time reading from a PostgreSQL instance
 * on AWS RDS through the wal2json plugin. The constructor registers eight check executors with the
 * inherited checker. Most of them are shared with the community-edition checker. The privilege
 * check here is the RDS variant, which matches role names, and there is an extra check of the
 * rds.logical_replication parameter.
 */
package com.fr.dp.datasource.ri.reader.wal2json.checker;

import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLAwsRdsWal2jsonLogicalReplicationConfigCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLAwsRdsWal2jsonReplicationPrivilegeCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonDatabaseVersionCompatabilityCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonMaxReplicationSlotsCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonReplicaIdentityCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonReplicationConnectionCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonWalLevelCheck;
import com.fr.dp.datasource.ri.reader.wal2json.checker.check.PostgreSQLWal2jsonWalSendersCheck;
import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

/**
 * 使用wal2json插件对AWS RDS PostgreSQL实时读的前置检查器
 *
 */
public class PostgreSQLAwsRdsWal2jsonPipelineFrontEndChecker extends AbstractConnectionChecker {

    /**
     * Checks are registered only in this constructor, so every new instance carries the full set.
     * A new or reordered check is added here. Any executor listed here also needs its dialect SQL
     * to work against an RDS instance.
     */
    public PostgreSQLAwsRdsWal2jsonPipelineFrontEndChecker() {
        addConnectionExecutor(new PostgreSQLWal2jsonDatabaseVersionCompatabilityCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonWalLevelCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonWalSendersCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonMaxReplicationSlotsCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonReplicationConnectionCheck());
        addConnectionExecutor(new PostgreSQLAwsRdsWal2jsonReplicationPrivilegeCheck());
        addConnectionExecutor(new PostgreSQLAwsRdsWal2jsonLogicalReplicationConfigCheck());
        addConnectionExecutor(new PostgreSQLWal2jsonReplicaIdentityCheck());
    }
}
