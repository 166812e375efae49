/*
 * Executes statements in process against local table spaces and resource spaces. executeInternal
 * first copies the default tablespace, the transaction and the PolarsCenter into the context. It
 * handles tablespace and resource-space administration itself, and refuses those statements inside
 * a transaction. Every other statement goes to the SpaceCenter named by its tablespace, and the
 * planner cache is cleared after a DDL statement runs there. Failures reach callers as
 * StatementExecutionException, which execute throws without declaring it.
 */
package com.lorbenex.polars.model.exe;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.component.FunctionCore;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.DDLStatement;
import com.lorbenex.polars.model.DDLStatementResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.model.TableSpaceNotExistException;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.AlterTableSpaceStatement;
import com.lorbenex.polars.model.commands.CreateResourceSpaceStatement;
import com.lorbenex.polars.model.commands.CreateTableSpaceStatement;
import com.lorbenex.polars.model.commands.DropResourceSpaceStatement;
import com.lorbenex.polars.model.commands.DropTableSpaceStatement;
import com.lorbenex.polars.model.commands.LoadSchemaStatement;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.space.ResourceSpaceExistsException;
import com.lorbenex.polars.space.ResourceSpaceManager;
import com.lorbenex.polars.sql.AbstractSQLPlanner;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理 各组件 Statement 的执行细节
 *
 */

public class StatementExecuteCore extends BaseCloseable implements FunctionCore, StatementExecuteService {
    private static final Logger LOGGER = LoggerFactory.getLogger(StatementExecuteCore.class);

    /**
     * Tablespace registry used both for administration and for finding the SpaceCenter that runs
     * ordinary statements.
     */
    private TableSpaceManagerService tableSpaceService;
    private ResourceSpaceManager resourceSpaceManager;
    /**
     * Used here only to clear its cache after DDL.
     */
    private AbstractSQLPlanner planner;
    /**
     * A supplier, so the current PolarsCenter is read at each execution instead of being held
     * directly.
     */
    private final Supplier<PolarsCenter> polarsCenterSupplier;

    public StatementExecuteCore(Supplier<PolarsCenter> polarsCenterSupplier,
                                TableSpaceManagerService tableSpaceService,
                                ResourceSpaceManager resourceSpaceManager,
                                AbstractSQLPlanner planner) {
        this.polarsCenterSupplier = polarsCenterSupplier;
        this.tableSpaceService = tableSpaceService;
        this.resourceSpaceManager = resourceSpaceManager;
        this.planner = planner;
    }

    /**
     * A validation error from the builder becomes a StatementExecutionException with the CREATE
     * TABLESPACE prefix. A StatementExecutionException from the service passes through unchanged,
     * and any other exception is wrapped.
     */
    private StatementResult createTableSpace(CreateTableSpaceStatement createTableSpaceStatement)
            throws StatementExecutionException {
        TableSpaceDesc tableSpaceDesc;
        try {
            tableSpaceDesc = TableSpaceDesc.builder()
                    .name(createTableSpaceStatement.getTableSpace())
                    .maxLeaderInactivityTime(createTableSpaceStatement.getMaxleaderinactivitytime())
                    .type(createTableSpaceStatement.getType())
                    .build();
        } catch (IllegalArgumentException invalid) {
            throw new StatementExecutionException("invalid CREATE TABLESPACE statement: " + invalid.getMessage(), invalid);
        }
        try {
            getTableSpaceService().createTableSpace(tableSpaceDesc);
            // Every administrative branch in this class returns a DDLStatementResult built with
            // -1.
            return new DDLStatementResult(-1);
        } catch (StatementExecutionException err) {
            // Rethrown as is, so the catch below does not wrap it a second time.
            throw err;
        } catch (Exception err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * Reads the named schema from the source tablespace and loads it into the statement's own
     * tablespace.
     */
    private StatementResult loadSchema(LoadSchemaStatement loadSchemaStatement)
            throws StatementExecutionException {
        try {
            Schema schema = getTableSpaceManager(loadSchemaStatement.getFromTableSpaceName())
                    .getSchema0(loadSchemaStatement.getSchemaName());
            getTableSpaceManager(loadSchemaStatement.getTableSpace())
                    .loadSchema(schema);
            return new DDLStatementResult(-1);
        } catch (StatementExecutionException err) {
            // Rethrown unchanged; any other failure from either tablespace is wrapped below.
            throw err;
        } catch (Exception err) {
            throw new StatementExecutionException(err);
        }
    }

    private StatementResult alterTableSpace(AlterTableSpaceStatement alterTableSpaceStatement)
            throws StatementExecutionException {
        try {
            // The existing description is required, because the new one is cloned from it with
            // only the name and the max leader inactivity time overridden.
            TableSpaceDesc prevTableSpaceDesc = getTableSpaceService().getTableSpaceDesc(alterTableSpaceStatement.getTableSpace());
            if (prevTableSpaceDesc == null) {
                throw new TableSpaceNotExistException(alterTableSpaceStatement.getTableSpace());
            }
            TableSpaceDesc tableSpaceDesc;
            try {
                tableSpaceDesc = TableSpaceDesc.builder().cloning(prevTableSpaceDesc)
                        .name(alterTableSpaceStatement.getTableSpace())
                        .maxLeaderInactivityTime(alterTableSpaceStatement.getMaxleaderinactivitytime())
                        .build();
            } catch (IllegalArgumentException invalid) {
                throw new StatementExecutionException("invalid ALTER TABLESPACE statement: " + invalid.getMessage(), invalid);
            }
            getTableSpaceService().alterTableSpace(tableSpaceDesc);
            return new DDLStatementResult(-1);
        } catch (Exception err) {
            // This catch wraps every exception in a new StatementExecutionException. That includes
            // the TableSpaceNotExistException and the StatementExecutionException from the builder
            // check above.
            throw new StatementExecutionException(err);
        }
    }

    private StatementResult dropTableSpace(DropTableSpaceStatement dropTableSpaceStatement)
            throws StatementExecutionException {
        try {
            // The drop passes the stored description, not one built from the statement.
            TableSpaceDesc prevTableSpaceDesc = getTableSpaceService().getTableSpaceDesc(dropTableSpaceStatement.getTableSpace());
            if (prevTableSpaceDesc == null) {
                throw new TableSpaceNotExistException(dropTableSpaceStatement.getTableSpace());
            }
            getTableSpaceService().dropTableSpace(prevTableSpaceDesc);
            return new DDLStatementResult(-1);
        } catch (Exception err) {
            throw new StatementExecutionException(err);
        }
    }

    /**
     * ResourceSpaceExistsException propagates to executeInternal, which wraps it.
     */
    private StatementResult createResourceSpace(CreateResourceSpaceStatement statement) throws ResourceSpaceExistsException {
        getResourceSpaceManager().apply(statement.buildInfoEntry());
        return new DDLStatementResult(-1);
    }

    /**
     * There is no existence check here; the name goes straight to the manager.
     */
    private StatementResult dropResourceSpace(DropResourceSpaceStatement statement){
        getResourceSpaceManager().destroy(statement.getSpaceName());
        return new DDLStatementResult(-1);
    }

    public TableSpaceManagerService getTableSpaceService() {
        return tableSpaceService;
    }

    public ResourceSpaceManager getResourceSpaceManager() {
        return resourceSpaceManager;
    }

    public AbstractSQLPlanner getPlanner() {
        return planner;
    }

    /**
     * Returns whatever the tablespace service holds under the name; executeInternal treats null as
     * an unknown tablespace.
     */
    public SpaceCenter getTableSpaceManager(String tableSpace) {
        return getTableSpaceService().getTableSpace(tableSpace);
    }

    public TableSpaceDesc getTableSpaceDesc(String tableSpaceName) {
        return getTableSpaceService().getTableSpaceDesc(tableSpaceName);
    }

    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        return executeInternal(statement, context, txnContext);
    }

    public StatementResult executeInternal(Statement statement, StatementContext context, TxnContext txnContext) {
        // The context is filled before the null check, so it is modified even when the statement
        // is then rejected.
        context.setDefaultTablespace(statement.getTableSpace());
        context.setTxnContext(txnContext);
        context.setPolarsCenter(polarsCenterSupplier.get());
        String tableSpace = statement.getTableSpace();
        // Every statement needs a tablespace, including the administrative ones handled below.
        if (tableSpace == null) {
            throw new StatementExecutionException("invalid null tableSpace");
        }
        if (statement instanceof CreateTableSpaceStatement) {
            // A transactionId above zero marks an open transaction; with zero or a negative id the
            // statement runs.
            if (txnContext.transactionId > 0) {
                throw new StatementExecutionException("CREATE TABLESPACE cannot be issued inside a transaction");
            }
            return createTableSpace((CreateTableSpaceStatement) statement);
        } else if (statement instanceof LoadSchemaStatement) {
            if (txnContext.transactionId > 0) {
                throw new StatementExecutionException("Load schema cannot be issued inside a transaction");
            }
            return loadSchema((LoadSchemaStatement) statement);
        } else if (statement instanceof AlterTableSpaceStatement) {
            if (txnContext.transactionId > 0) {
                throw new StatementExecutionException("ALTER TABLESPACE cannot be issued inside a transaction");
            }
            return alterTableSpace((AlterTableSpaceStatement) statement);
        } else if (statement instanceof DropTableSpaceStatement) {
            if (txnContext.transactionId > 0) {
                throw new StatementExecutionException("DROP TABLESPACE cannot be issued inside a transaction");
            }
            return dropTableSpace((DropTableSpaceStatement) statement);
        } else if (statement instanceof CreateResourceSpaceStatement){
            if (txnContext.transactionId > 0) {
                throw new StatementExecutionException("CREATE RESOURCE SPACE cannot be issued inside a transaction");
            }
            try {
                return createResourceSpace((CreateResourceSpaceStatement) statement);
            } catch (ResourceSpaceExistsException e) {
                // Wrapped here because execute declares no checked exceptions.
                throw new StatementExecutionException(e);
            }
        } else if(statement instanceof DropResourceSpaceStatement){
            if (txnContext.transactionId>0){
                throw new StatementExecutionException("DROP RESOURCE SPACE cannot be issued inside a transaction");
            }
            return dropResourceSpace((DropResourceSpaceStatement) statement);
        }
        // The administrative statements have all returned above, so only ordinary statements reach
        // this lookup, and their named tablespace must exist here.
        SpaceCenter tableSpaceManager = getTableSpaceService().getTableSpace(tableSpace);
        if (tableSpaceManager == null) {
            throw new StatementExecutionException("No such tableSpace:"
                    + tableSpace + " here. Maybe the server is closed or wrong name:" + tableSpace);
        }
        StatementResult res = tableSpaceManager.executeStatement(statement, context, txnContext);
        // The cache is cleared only after executeStatement returns; if that call throws, the cache
        // is left as it was.
        if (statement instanceof DDLStatement) {
            planner.clearCache();
        }
        return res;
    }

    @Override
    protected void start0() {

    }
}
