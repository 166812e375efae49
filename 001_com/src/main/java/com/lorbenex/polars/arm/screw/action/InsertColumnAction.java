/*
 * Data-flow action that adds one column to the destination table and then redirects the flow to
 * the altered table. exec first checks that the destination matches the configured tablespace and
 * table uuid. It then runs an add-column alter in its own probe transaction, verifies the commit
 * and its single table result, and rereads the table snapshot. The returned statement keeps the
 * original transformation, task and config but targets the new snapshot through a cover
 * destination.
 */
package com.lorbenex.polars.arm.screw.action;

import com.lorbenex.polars.arm.ArmCenter;
import com.lorbenex.polars.arm.screw.ScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewPipeline;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionResult;
import com.lorbenex.polars.etl.DataFlow;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.etl.SimpleDataFlow;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.TableCommitResult;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertColumnAction extends ScrewActionBase<DataFlowStatement> {

    private static final Logger LOGGER = LoggerFactory.getLogger(InsertColumnAction.class);

    /**
     * These fields identify the only table this action may alter; exec rejects any flow whose
     * destination differs.
     */
    private final String tableSpace;
    private final String tableUuid;
    private final Column targetColumn;

    public InsertColumnAction(ScrewEntity screwEntity, ScrewPipeline screwPipeline, ArmCenter armCenter, String tableSpace, String tableUuid, Column targetColumn) {
        super(DataFlowStatement.class, screwEntity, screwPipeline, armCenter);
        this.tableSpace = tableSpace;
        this.tableUuid = tableUuid;
        this.targetColumn = targetColumn;
    }

    @Override
    public void uninstall0() {
        // do nothing
    }

    @Override
    public DataFlowStatement exec(DataFlowStatement statement) {
        DataFlow dataFlow = statement.getDataFlow();
        SnapTable snapTable = dataFlow.getDestination().getSnapTable();
        // Both checks throw IllegalArgumentException before any transaction begins, so a
        // mismatched flow leaves the schema unchanged.
        Preconditions.checkArgument(Objects.equals(snapTable.uuid, tableUuid));
        Preconditions.checkArgument(Objects.equals(snapTable.tablespace, tableSpace));
        // alter table add column
        Probe probe = Probe.create(armCenter.getDBManager());
        ProbeTransaction txn = probe.begin(tableSpace);
        // The map key is the current column count, so the new column goes after the last one. For
        // example, a table with 5 origin columns gets the new column at index 5. The snapshot's
        // version is passed along with the change.
        txn.executeAutoThrown(Statements.createAlterTableAddColumn(tableSpace,
                snapTable.schemaName, snapTable.name,
                ImmutableMap.of(snapTable.originColumns.length, targetColumn),
                snapTable.version));
        TransactionResult commit = (TransactionResult) txn.commit();
        // A non-COMMIT outcome throws IllegalStateException. Exactly one table result is required
        // because only one table was altered.
        Preconditions.checkState(commit.getOutcome() == TransactionResult.OutcomeType.COMMIT);
        TableCommitResult tableResult = commit.getTableResult();
        Preconditions.checkState(tableResult.getResult().size() == 1);
        TableCommitResult.ResultItem resultItem = tableResult.getResult().get(0);
        // A per-table failure is raised with its recorded message and cause even though the
        // transaction as a whole reported COMMIT.
        if (!resultItem.success) {
            throw new IllegalStateException(resultItem.errorInfo, resultItem.error);
        }
        // The table is reread by name so that the returned flow writes to the snapshot that
        // includes the new column. get() throws NoSuchElementException if no table of that name is
        // found.
        snapTable = txn.getLatestSnapTableByTableIdentifier4Test(snapTable.name).get();
        return Statements.createDataFlow(statement.getTable(),
                new SimpleDataFlow(dataFlow.getTransformation(),
                        Destination.createCover(snapTable)),
                statement.getTask(), statement.getConfig());
    }

}
