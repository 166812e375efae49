/*
 * Default SQL text that checks a PostgreSQL server's replication settings (WAL level, sender and
 * slot limits) and the current user's replication rights, with variants for Amazon RDS. The
 * methods only build queries.
 */
package com.fr.dp.datasource.dialect;

/**
 * Postgres数据库管道读取方言
 * <p>
 *
 */
public interface PostgresPipelineReaderDialect extends PipelineReaderDialect {

    default String checkMaxWalSendersSql() {
        return "SHOW max_wal_senders";
    }

    default String checkWalLevelSql() {
        return "SHOW wal_level";
    }

    default String checkMaxReplicationSlotsSql() {
        return "SHOW max_replication_slots";
    }

    /**
     * Returns the superuser and replication flags of every role the current user is a member of,
     * the user's own role included.
     */
    default String checkReplicationPrivilegeSql() {
        return "SELECT rolsuper, rolreplication\n" +
                "FROM pg_roles\n" +
                "WHERE PG_HAS_ROLE(oid, 'member')";
    }

    // 用于检查amazon RDS类型PostgresSQL数据库用户权限
    default String checkAwsReplicationPrivilegeSql() {
        // Lists the names of the roles granted to the current user through pg_auth_members.
        return "SELECT b.rolname AS rolename\n" +
                "FROM pg_catalog.pg_auth_members m\n" +
                "         JOIN pg_catalog.pg_roles b ON (m.roleid = b.oid)\n" +
                "WHERE m.member = (select oid from pg_roles where rolname = current_user)";
    }

    // 用于检查amazon RDS数据库是否启用logical replication
    default String checkRdsLogicalReplicationSql() {
        return "SHOW rds.logical_replication";
    }

}
