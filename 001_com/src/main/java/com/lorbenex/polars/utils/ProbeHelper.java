/*
 * ProbeHelper runs a single drop statement in its own transaction through a Probe that has no
 * default space. dropTable begins a transaction on the named space and issues the drop. It commits
 * when the result is not a StatementErrorResult, and otherwise logs the exception and rolls back.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProbeHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeHelper.class);

    private final DBManagerService dbManager;

    private final Probe probe;

    public ProbeHelper(DBManagerService dbManager) {
        this.dbManager = dbManager;
        // This Probe has no default table space, so each operation has to name its space and go
        // through begin(String).
        this.probe = Probe.create(dbManager);
    }

    public static ProbeHelper create(DBManagerService manager) {
        return new ProbeHelper(manager);
    }

    /**
     * 删除表
     * @param schemaName schema名字
     * @param tableName 表名
     *
     * */
    public void dropTable(String tableSpace, String schemaName, String tableName) {
        // begin fails on a null or unknown space before any transaction exists, so that path
        // leaves nothing to roll back.
        ProbeTransaction txn = probe.begin(tableSpace);

        StatementResult statementResult = txn.dropTable(schemaName, tableName);
        if(statementResult instanceof StatementErrorResult) {
            LOGGER.error("Drop table:{}.{} failed.", tableSpace, tableName, ((StatementErrorResult) statementResult).getException());
            txn.rollback();
        } else {
            txn.commit();
        }
    }
}
