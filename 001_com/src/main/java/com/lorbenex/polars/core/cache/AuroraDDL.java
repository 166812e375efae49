/*
 * Creates cache tables as schema entries: createTable forces the table definition into an Aurora
 * creation snapshot, lets the parent schema logic record it, then registers the same definition
 * with the Aurora space behind the transaction's table space. Dropping a table always throws
 * UnsupportedOperationException here.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.aurora.AuroraSpace;
import com.lorbenex.polars.aurora.AuroraTableSpace;
import com.lorbenex.polars.core.SimpleSchemaDDL;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;
import com.lorbenex.polars.model.commands.Statements;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuroraDDL extends SimpleSchemaDDL {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuroraDDL.class);
    public AuroraDDL(String tableSpaceName){
        super(null);
    }

    @Override
    public void createTable(Transaction transaction, OperationSequenceNumber position, CreateTableStatement statement, boolean recovery) {
        // When the definition is already AURORA with snap type CREATION, it is used unchanged,
        // including its own schema name. Otherwise it is cloned with both types forced and the
        // schema set to default_schema, and a new statement is built that keeps the original
        // if-exists flag.
        if (statement.getSnapTableDefinition().tableType != SnapTable.TableType.AURORA
                || statement.getSnapTableDefinition().snapType != SnapTable.SnapType.CREATION) {
            SnapTable snapTable = SnapTable.builder().cloning(statement.getSnapTableDefinition())
                    .setTableType(SnapTable.TableType.AURORA)
                    .setSnapType(SnapTable.SnapType.CREATION)
                    .setSchemaName("default_schema")
                    .build();
            statement = Statements.createTableStatement(snapTable.schemaName, snapTable, statement.isIfExistsClause());
        }
        super.createTable(transaction, position, statement, recovery);
        // The parent schema step runs first. Only after it does the transaction's table space have
        // to be an AuroraTableSpace; any other kind raises an IllegalStateException that names its
        // class.
        SpaceCenter tableSpace = transaction.getTableSpace();
        if (tableSpace instanceof AuroraTableSpace) {
            AuroraSpace auroraSpace = ((AuroraTableSpace) tableSpace).getAuroraSpace();
            auroraSpace.createTable(statement.getSnapTableDefinition());
        } else {
            throw new IllegalStateException("Cache ddl space can't be:" + tableSpace.getClass());
        }
    }

    @Override
    public void dropTable(Transaction transaction, OperationSequenceNumber position, DropTableStatement statement, StatementContext statementContext, boolean recovery) {
        throw new UnsupportedOperationException("Schema todo");
    }
}
