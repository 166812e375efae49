/*
 * Commits the table changes a transaction has staged in a table space, grouped by schema, and runs
 * the transaction table status hooks on commit and on rollback. commitTxn goes through the
 * transaction's table views. It hands each view that has a current head to the owning schema's
 * DDL, then fires the commit hook. Failures are recorded on the commit result helper rather than
 * thrown. The nested enum sorts commit operations into metadata kinds and data kinds.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.utils.TableCommitResult;
import com.lorbenex.polars.utils.TransactionCommitResult;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTableSpaceDDL implements TableSpaceDDL {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableSpaceDDL.class);

    /**
     * Read once from the space at construction and used only in log messages.
     */
    private final String tableSpaceName;
    private final SpaceCenter tableSpace;

    public SimpleTableSpaceDDL(SpaceCenter tableSpace) {
        this.tableSpaceName = tableSpace.getTableSpaceName();
        this.tableSpace = tableSpace;
    }

    @Override
    public void beginTxn(Transaction transaction, OperationSequenceNumber position, long txnId, boolean recovery) {
        // nothing
    }

    @Override
    public void commitTxn(Transaction transaction, OperationSequenceNumber position, boolean recovery, TransactionCommitResult helper) {
        try {
            LOGGER.info("txn:[{}].try to commit table space staff:[{}]", transaction.getTransactionId(), tableSpaceName);
            // The table space passed on is the one the transaction reports, not the field held by
            // this object.
            commitTable(transaction, helper.getTableCommitResult(), transaction.getTableSpace());
        } catch (Exception e) {
            // The error is recorded on the helper and swallowed, so the caller can go on
            // committing the rest of the transaction.
            helper.failed(e);
            LOGGER.error("txn:[{}].table space:[{}],commit all alter table failed.current transaction just out the error info and will continue to commit the rest in transaction", transaction.getTransactionId(), transaction.getTableSpaceName(), e);
        }

        LOGGER.info("txn:[{}].finish commit table space staff:[{}]", transaction.getTransactionId(), tableSpaceName);
    }

    private void commitTable(@NotNull Transaction transaction, TableCommitResult tableCommitResult, SpaceCenter tableSpace) {
        // 把缓存的数据 例如 header chunk data 对象 update 提交。
        Map<SchemaIdentity, Set<TransactionTableStatus.TableView>> schemaIdentitySetMap = transaction.getTableStatus().getTableViews();
        for (Map.Entry<SchemaIdentity, Set<TransactionTableStatus.TableView>> entry : schemaIdentitySetMap.entrySet()) {
            Set<TransactionTableStatus.TableView> tableViews = entry.getValue();
            SchemaIdentity schemaIdentity = entry.getKey();
            for (TransactionTableStatus.TableView tableView : tableViews) {
                // Views with no head, or with a head that has no current value, are skipped.
                if (tableView.head == null || tableView.head.current == null) {
                    continue;
                }
                // An exception here leaves the remaining views uncommitted and skips the commit
                // hook. It then reaches the catch in commitTxn.
                tableSpace.getSchema0(schemaIdentity).getDDL().commitTableInternal(schemaIdentity, transaction, tableCommitResult, tableSpace, tableView);
            }
        }
        commitFinishAspect(transaction);
    }

    private void commitFinishAspect(Transaction transaction) {
        try {
            // Hook errors are only logged, so a failing hook does not mark the commit as failed.
            transaction.getTableStatus().commitHook();
        } catch (Exception e) {
            LOGGER.error("Commit finish aspect got error", e);
        }
    }

    @Override
    public void rollbackTxn(Transaction transaction, OperationSequenceNumber position, boolean recovery, TransactionCommitResult helper) {
        // Unlike commit, nothing catches here, so an exception from the hook reaches the caller.
        transaction.getTableStatus().rollbackHook();
    }

    public enum CommitResultTableOperationType {

        UNKNOWN,
        // 全部的动作。
        ALL,
        // 表结构的操作。
        CREATION,
        ALTER,
        // 表内容的操作。
        DATA_BLOCK,
        DATA_BLOCK_OVER_WRITE,
        DATA_BLOCK_MODIFIED,
        DATA_MAP;


        /**
         * UNKNOWN and ALL count as neither metadata nor data. For example, ALTER gives isMeta true
         * and isData false.
         */
        public boolean isMeta() {
            return this == CREATION || this == ALTER;
        }

        public boolean isData() {
            return this == DATA_BLOCK || this == DATA_BLOCK_OVER_WRITE || this == DATA_BLOCK_MODIFIED || this == DATA_MAP;
        }
    }
}
