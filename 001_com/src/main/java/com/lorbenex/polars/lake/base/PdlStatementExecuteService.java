/*
 * Runs data-lake statements by passing each one to a nested router, which picks a handler from the
 * statement's concrete type. Handlers either delegate to services reached through the shared lake
 * manager (catalog manager, appender schedule, table-transaction manager, append-result processor
 * registry) or work on an Iceberg catalog directly. For the direct case they map catalog, schema
 * and table names to a catalog, a single-level namespace and a table identifier. Table creation,
 * dropping and direct schema changes also publish lake events through the manager's event
 * consumer, and creation and dropping record timing histograms and meters. Every handler returns a
 * new result object, and anything a handler throws is turned into an error result by the outer
 * execute method instead of reaching the caller.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.lake.LakeAlterTableEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeCreateTableEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeDropTableEvent;
import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.lake.PolarsDataLakeManager;
import com.lorbenex.polars.lake.PolarsDataLakeMetricIterm;
import com.lorbenex.polars.lake.base.result.PdlAlterCatalogInfoResult;
import com.lorbenex.polars.lake.base.result.PdlAppendBlockProcessIdResult;
import com.lorbenex.polars.lake.base.result.PdlApplyAppenderIdResult;
import com.lorbenex.polars.lake.base.result.PdlBeginTableTxnResult;
import com.lorbenex.polars.lake.base.result.PdlCheckCatalogExistedResult;
import com.lorbenex.polars.lake.base.result.PdlCommitAppenderResult;
import com.lorbenex.polars.lake.base.result.PdlCommitTableTxnResult;
import com.lorbenex.polars.lake.base.result.PdlCreateCatalogResult;
import com.lorbenex.polars.lake.base.result.PdlCreateSchemaIfNotExistedResult;
import com.lorbenex.polars.lake.base.result.PdlCreateTableIfNotExistedResult;
import com.lorbenex.polars.lake.base.result.PdlDropCatalogResult;
import com.lorbenex.polars.lake.base.result.PdlDropLakeTableResult;
import com.lorbenex.polars.lake.base.result.PdlDropSchemaResult;
import com.lorbenex.polars.lake.base.result.PdlGetCatalogInfoResult;
import com.lorbenex.polars.lake.base.result.PdlGetTableCurrentCheckPointIdResult;
import com.lorbenex.polars.lake.base.result.PdlGetTablePropertiesResult;
import com.lorbenex.polars.lake.base.result.PdlRegisterAppendResultConsumerResult;
import com.lorbenex.polars.lake.base.result.PdlRollbackAppenderResult;
import com.lorbenex.polars.lake.base.result.PdlRollbackTableTxnResult;
import com.lorbenex.polars.lake.base.result.PdlTableChangeResult;
import com.lorbenex.polars.lake.base.result.PdlUpdateTablePropertiesResult;
import com.lorbenex.polars.lake.base.statement.LakeTableCreateInfo;
import com.lorbenex.polars.lake.base.statement.PdlAlterCatalogStatement;
import com.lorbenex.polars.lake.base.statement.PdlAppendBlockStatement;
import com.lorbenex.polars.lake.base.statement.PdlApplyAppenderIdStatement;
import com.lorbenex.polars.lake.base.statement.PdlBeginTableTxnStatement;
import com.lorbenex.polars.lake.base.statement.PdlCheckCatalogExistedStatement;
import com.lorbenex.polars.lake.base.statement.PdlCommitAppenderStatement;
import com.lorbenex.polars.lake.base.statement.PdlCommitTableTxnStatement;
import com.lorbenex.polars.lake.base.statement.PdlCreateCatalogStatement;
import com.lorbenex.polars.lake.base.statement.PdlCreateSchemaIfNotExistedStatement;
import com.lorbenex.polars.lake.base.statement.PdlCreateTableIfNotExistedStatement;
import com.lorbenex.polars.lake.base.statement.PdlDropCatalogStatement;
import com.lorbenex.polars.lake.base.statement.PdlDropLakeTableStatement;
import com.lorbenex.polars.lake.base.statement.PdlDropSchemaStatement;
import com.lorbenex.polars.lake.base.statement.PdlGetCatalogInfoStatement;
import com.lorbenex.polars.lake.base.statement.PdlGetTableCurrentCheckPointIdStatement;
import com.lorbenex.polars.lake.base.statement.PdlGetTablePropertiesStatement;
import com.lorbenex.polars.lake.base.statement.PdlRegisterAppenderResultAccepterStatement;
import com.lorbenex.polars.lake.base.statement.PdlRollbackAppenderStatement;
import com.lorbenex.polars.lake.base.statement.PdlRollbackTableTxnStatement;
import com.lorbenex.polars.lake.base.statement.PdlStatement;
import com.lorbenex.polars.lake.base.statement.PdlTableChangeStatement;
import com.lorbenex.polars.lake.base.statement.PdlUpdatePropertiesStatement;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.lake.data.utils.SnapTableUtils;
import com.lorbenex.polars.lake.table.IcebergTableChangeProcessor;
import com.lorbenex.polars.metric.MetricsSystem;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.StatementResults;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.iceberg.Schema;
import org.apache.iceberg.Snapshot;
import org.apache.iceberg.Table;
import org.apache.iceberg.Transaction;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.SupportsNamespaces;
import org.apache.iceberg.catalog.TableIdentifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdlStatementExecuteService extends BaseCloseable implements StatementExecuteService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PdlStatementExecuteService.class);
    /**
     * Sole collaborator: every statement goes through this router, which carries the lake manager
     * reference the handlers use.
     */
    private final Router router;

    public PdlStatementExecuteService(Router router) {
        this.router = router;
    }

    /**
     * Nothing to start, because the service holds no resources of its own beyond the router given
     * in the constructor.
     */
    @Override
    protected void start0() {

    }

    /**
     * The statement and transaction contexts are forwarded to the router, but none of the handlers
     * read them; the transaction context only matters when an error result is built.
     */
    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        try {
            // The cast assumes a lake statement; any other Statement type raises
            // ClassCastException here, which the catch below turns into an error result just like
            // a handler failure.
            return router.route((PdlStatement) statement, context, txnContext);
        } catch (Throwable e) {
            // Catching Throwable rather than Exception means Errors raised inside a handler also
            // come back as error results tied to the caller's transaction context instead of
            // propagating.
            return StatementResults.createErrorResult(txnContext, e);
        }
    }

    /**
     * Maps each concrete statement type to one handler method, which talks to the lake manager's
     * services or to an Iceberg catalog and returns the matching result type.
     */
    public static class Router {
        /**
         * Single entry point to the catalog manager, appender schedule, transaction manager,
         * append-result processor registry and event consumer used by the handlers.
         */
        private final PolarsDataLakeManager polarsDatalakeManager;

        public Router(PolarsDataLakeManager polarsDatalakeManager) {
            this.polarsDatalakeManager = polarsDatalakeManager;
        }

        /**
         * Dispatch is a chain of instanceof tests checked top to bottom, so the first matching
         * type wins. A new statement type needs its own branch here or it falls through to the
         * exception at the end. The first seven branches cover the append and table-transaction
         * flow; the rest cover catalog, schema and table metadata.
         */
        private StatementResult route(PdlStatement statement, StatementContext context, TxnContext txnContext) {
            if (statement instanceof PdlAppendBlockStatement) {
                return dealAppend((PdlAppendBlockStatement) statement, context, txnContext);
            } else if (statement instanceof PdlApplyAppenderIdStatement) {
                return dealApplyAppenderId((PdlApplyAppenderIdStatement) statement, context, txnContext);
            } else if (statement instanceof PdlBeginTableTxnStatement) {
                return dealBeginTxn((PdlBeginTableTxnStatement) statement, context, txnContext);
            } else if (statement instanceof PdlCommitAppenderStatement) {
                return dealCommitAppender((PdlCommitAppenderStatement) statement, context, txnContext);
            } else if (statement instanceof PdlCommitTableTxnStatement) {
                return dealCommitTableTxn((PdlCommitTableTxnStatement) statement, context, txnContext);
            } else if (statement instanceof PdlRollbackAppenderStatement) {
                return dealRollbackAppender((PdlRollbackAppenderStatement) statement, context, txnContext);
            } else if (statement instanceof PdlRollbackTableTxnStatement) {
                return dealRollbackTableTxn((PdlRollbackTableTxnStatement) statement, context, txnContext);

                /*catalog操作*/
            } else if (statement instanceof PdlCreateCatalogStatement) {
                return dealCreateCatalog((PdlCreateCatalogStatement) statement, context, txnContext);
            } else if (statement instanceof PdlDropCatalogStatement) {
                return dealDropCatalog((PdlDropCatalogStatement) statement, context, txnContext);
            } else if (statement instanceof PdlCheckCatalogExistedStatement) {
                return dealCheckCatalogExisted((PdlCheckCatalogExistedStatement) statement, context, txnContext);
            } else if (statement instanceof PdlUpdatePropertiesStatement) {
                return dealUpdateTableProperties((PdlUpdatePropertiesStatement) statement, context, txnContext);
            } else if (statement instanceof PdlRegisterAppenderResultAccepterStatement) {
                return dealRegisterAppenderResultAccepter((PdlRegisterAppenderResultAccepterStatement) statement, context, txnContext);
            } else if (statement instanceof PdlGetTablePropertiesStatement) {
                return dealGetTableProperties((PdlGetTablePropertiesStatement) statement, context, txnContext);
            } else if (statement instanceof PdlGetTableCurrentCheckPointIdStatement) {
                return dealGetTableCurrentCheckPointId((PdlGetTableCurrentCheckPointIdStatement) statement, context, txnContext);
            } else if (statement instanceof PdlCreateTableIfNotExistedStatement) {
                return dealCreateTableIfNotExisted((PdlCreateTableIfNotExistedStatement) statement, context, txnContext);
            } else if (statement instanceof PdlDropLakeTableStatement) {
                return dealDropTable((PdlDropLakeTableStatement) statement, context, txnContext);
            } else if (statement instanceof PdlCreateSchemaIfNotExistedStatement) {
                return dealCreateSchemaIfNotExistedStatement((PdlCreateSchemaIfNotExistedStatement) statement, context, txnContext);
            } else if (statement instanceof PdlDropSchemaStatement) {
                return dealDropSchema((PdlDropSchemaStatement) statement, context, txnContext);
            } else if (statement instanceof PdlTableChangeStatement) {
                return dealTableChangeStatement((PdlTableChangeStatement) statement, context, txnContext);
            } else if (statement instanceof PdlGetCatalogInfoStatement) {
                return dealGetCatalogInfoStatement((PdlGetCatalogInfoStatement) statement, context, txnContext);
            } else if (statement instanceof PdlAlterCatalogStatement) {
                return dealAlterCatalogInfoStatement((PdlAlterCatalogStatement) statement, context, txnContext);
            } else {
                // Unrecognized statement types fail with their class name in the message, and
                // execute reports this as an error result rather than ignoring the statement.
                throw new UnsupportedOperationException("statement:" + statement.getClass());
            }
        }

        /**
         * Passes the new configuration straight to the catalog manager; no existence check is made
         * here, so handling of an unknown catalog name is left to that manager.
         */
        private StatementResult dealAlterCatalogInfoStatement(PdlAlterCatalogStatement pdlAlterCatalogStatement, StatementContext context, TxnContext txnContext) {
            String catalogName = pdlAlterCatalogStatement.getCatalogName();
            polarsDatalakeManager.getCatalogManager().alterCatalogConfig(catalogName, pdlAlterCatalogStatement.getConfig());
            return new PdlAlterCatalogInfoResult();
        }

        private StatementResult dealGetCatalogInfoStatement(PdlGetCatalogInfoStatement pdlGetCatalogInfoStatement, StatementContext context, TxnContext txnContext) {
            String catalogName = pdlGetCatalogInfoStatement.getCatalogName();
            Optional<CatalogMeatStore.CatalogInfo> catalogInfo = polarsDatalakeManager.getCatalogManager().getCatalogInfo(catalogName);
            // An unknown catalog is not an error: the empty Optional becomes a null payload, so
            // callers must check the result for null.
            return new PdlGetCatalogInfoResult(catalogInfo.orElse(null));
        }

        /**
         * Drops a schema, which is an Iceberg namespace, and on request the tables in it. A schema
         * that does not exist is a no-op that still reports success.
         */
        private StatementResult dealDropSchema(PdlDropSchemaStatement pdlDropSchemaStatement, StatementContext context, TxnContext txnContext) {
            String catalogName = pdlDropSchemaStatement.getCatalogName();
            Optional<Catalog> catalog = polarsDatalakeManager.getCatalogManager().getCatalog(catalogName);
            // An unknown catalog and a catalog without namespace support are both rejected with
            // UnsupportedOperationException, which execute turns into an error result.
            if (!catalog.isPresent()) {
                throw new UnsupportedOperationException("Can't find catalog : " + catalogName);
            }
            if (!(catalog.get() instanceof SupportsNamespaces)) {
                throw new UnsupportedOperationException(String.format("Catalog can't support name space, catalog : [name:%s " +
                        "   impl:%s]", catalog.get().name(), catalog.get().getClass().getName()));
            }
            Namespace namespace = Namespace.of(pdlDropSchemaStatement.getSchemaName());
            // Existence is checked first, so dropping an absent schema succeeds quietly instead of
            // depending on how the catalog treats a missing namespace.
            if (((SupportsNamespaces) catalog.get()).namespaceExists(namespace)) {
                // Tables are dropped one by one before the namespace, each with the statement's
                // purge flag. If one drop throws, the loop stops: earlier tables stay dropped and
                // the namespace remains. Without this option, a schema that still holds tables is
                // subject to the catalog's own dropNamespace rules, and Iceberg may refuse a
                // non-empty namespace.
                if (pdlDropSchemaStatement.isCleanTable()) {
                    catalog.get().listTables(namespace).forEach(tableIdentifier -> catalog.get().dropTable(tableIdentifier, pdlDropSchemaStatement.isCleanTablePurge()));
                }
                ((SupportsNamespaces) catalog.get()).dropNamespace(Namespace.of(pdlDropSchemaStatement.getSchemaName()));
            }

            return new PdlDropSchemaResult();
        }

        /**
         * Creates a single-level namespace named after the schema unless one already exists, so
         * repeating the statement is harmless.
         */
        private StatementResult dealCreateSchemaIfNotExistedStatement(PdlCreateSchemaIfNotExistedStatement pdlCreateSchemaIfNotExistedStatement, StatementContext context, TxnContext txnContext) {
            String catalogName = pdlCreateSchemaIfNotExistedStatement.getCatalogName();
            Optional<Catalog> catalog = polarsDatalakeManager.getCatalogManager().getCatalog(catalogName);
            if (!catalog.isPresent()) {
                throw new UnsupportedOperationException("Can't find catalog : " + catalogName);
            }
            if (!(catalog.get() instanceof SupportsNamespaces)) {
                throw new UnsupportedOperationException(String.format("Catalog can't support name space, catalog : [name:%s " +
                        "   impl:%s]", catalog.get().name(), catalog.get().getClass().getName()));
            }

            // The namespace is built twice from the same schema name; both builds refer to the
            // same single-level namespace.
            if (!((SupportsNamespaces) catalog.get()).namespaceExists(Namespace.of(pdlCreateSchemaIfNotExistedStatement.getSchemaName()))) {
                ((SupportsNamespaces) catalog.get()).createNamespace(Namespace.of(pdlCreateSchemaIfNotExistedStatement.getSchemaName()));
            }
            return new PdlCreateSchemaIfNotExistedResult();
        }

        /**
         * The identifier's table-space name selects the catalog, the schema name becomes the
         * namespace, and the table's property map is returned as Iceberg reports it.
         */
        private StatementResult dealGetTableProperties(PdlGetTablePropertiesStatement pdlGetTablePropertiesResult, StatementContext context, TxnContext txnContext) {
            String catalogName = pdlGetTablePropertiesResult.getTableIdentifier().getTableSpaceName();
            Optional<Catalog> catalog = polarsDatalakeManager.getCatalogManager().getCatalog(catalogName);
            if (!catalog.isPresent()) {
                throw new UnsupportedOperationException("Can't find catalog : " + catalogName);
            }
            // Iceberg's loadTable throws NoSuchTableException when the table is missing, which
            // reaches the caller as an error result.
            Table table = catalog.get().loadTable(TableIdentifier.of(Namespace.of(pdlGetTablePropertiesResult.getTableIdentifier().getSchemaName()), pdlGetTablePropertiesResult.getTableIdentifier().getTableName()));

            return new PdlGetTablePropertiesResult(table.properties());
        }

        /**
         * Creates the table only when the Iceberg identifier is absent. It never compares an
         * existing table's schema, partitioning or properties with the request.
         */
        private StatementResult dealCreateTableIfNotExisted(PdlCreateTableIfNotExistedStatement pdlCreateTableIfNotExistedStatement, StatementContext context, TxnContext txnContext) {
            LakeTableCreateInfo lakeTableCreateInfo = pdlCreateTableIfNotExistedStatement.getLakeTableCreateInfo();
            com.lorbenex.polars.schema.table.TableIdentifier tableIdentifier = lakeTableCreateInfo.getTableIdentifier();
            // Timing starts before the catalog lookup, so the creation histogram covers the
            // lookup, the existence check, schema conversion and the create call.
            long start = System.currentTimeMillis();
            Optional<Catalog> catalog = polarsDatalakeManager.getCatalogManager().getCatalog(tableIdentifier.getTableSpaceName());
            // An unknown catalog fails this precondition check instead of throwing
            // UnsupportedOperationException as several other handlers do; either way execute
            // returns an error result.
            Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : %s", tableIdentifier.getTableSpaceName());
            // The polars identifier maps to Iceberg by using its schema name as a single-level
            // namespace and its table name as the table name.
            org.apache.iceberg.catalog.TableIdentifier icebergIdentifier = org.apache.iceberg.catalog.TableIdentifier.of(Namespace.of(tableIdentifier.getSchemaName()), tableIdentifier.getTableName());
            if (!IcebergTableUtils.checkTableExisted(catalog.get(), icebergIdentifier)) {
                // The Iceberg schema is converted from the create info's variables only on the
                // path that actually creates a table.
                Schema icebergSchema = DataTypeConvertor.convertPolarsVariables2IcebergSchema(lakeTableCreateInfo.getVariables());
                // Defaults are copied into a fresh map first and the caller's table config is laid
                // over them, so caller keys win. For example, a default k=a with config k=b gives
                // k=b, while keys found only in the defaults survive.
                Map<String, String> config = new HashMap<>(PolarsIcebergTableDefaultProperties.getAllDefaultProperties());
                config.putAll(lakeTableCreateInfo.getTableConfig());
                IcebergTableUtils.createLakeTable(catalog.get(), icebergIdentifier, icebergSchema, lakeTableCreateInfo.getPartitionFields(), config);
                // Creation metrics are recorded only when a table was actually created in this
                // call.
                MetricsSystem.histogram(PolarsDataLakeMetricIterm.CREATE_TABLE_COST_HISTOGRAM.getMetricName()).update(System.currentTimeMillis() - start);
                MetricsSystem.meter(PolarsDataLakeMetricIterm.CREATE_TABLE_METER.getMetricName()).mark();
                // The create event carries the caller's table config, not the merged map with
                // defaults, along with the column variables as a list and the partition fields. It
                // is sent only after the create call returns, so a failed create sends no event.
                polarsDatalakeManager.getEventConsumer().accept(
                        new LakeCreateTableEvent(SnapTableUtils.createSnapTable(tableIdentifier.getTableName(), SnapTable.SnapType.CREATION,
                                tableIdentifier.toString(), 0L,
                                System.currentTimeMillis(),
                                tableIdentifier.getTableSpaceName(),
                                tableIdentifier.getSchemaName(),
                                Arrays.stream(pdlCreateTableIfNotExistedStatement.getLakeTableCreateInfo().getVariables()).collect(Collectors.toList())),
                                lakeTableCreateInfo.getPartitionFields(), lakeTableCreateInfo.getTableConfig(), Event.SourceActor.LAKE_SPACE)
                );

            }
            // This meter counts every call that gets past the precondition, whether or not a table
            // was created.
            MetricsSystem.meter(PolarsDataLakeMetricIterm.CREATE_TABLE_IF_NOT_EXISTED_METER.getMetricName()).mark();
            return new PdlCreateTableIfNotExistedResult();
        }

        /**
         * Drops the table with the statement's purge flag, without first checking that it exists.
         */
        private StatementResult dealDropTable(PdlDropLakeTableStatement pdlDropLakeTableStatement, StatementContext context, TxnContext txnContext) {
            com.lorbenex.polars.schema.table.TableIdentifier tableIdentifier = pdlDropLakeTableStatement.getTableIdentifier();
            long start = System.currentTimeMillis();
            Optional<Catalog> catalog = polarsDatalakeManager.getCatalogManager().getCatalog(tableIdentifier.getTableSpaceName());
            Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : %s", tableIdentifier.getTableSpaceName());
            org.apache.iceberg.catalog.TableIdentifier icebergIdentifier = org.apache.iceberg.catalog.TableIdentifier.of(Namespace.of(tableIdentifier.getSchemaName()), tableIdentifier.getTableName());
            // Iceberg's dropTable returns false when nothing was dropped; that value is ignored,
            // so the metrics and the drop event below are emitted in either case.
            catalog.get().dropTable(icebergIdentifier, pdlDropLakeTableStatement.isPurge());
            MetricsSystem.histogram(PolarsDataLakeMetricIterm.DROP_TABLE_HISTOGRAM.getMetricName()).update(System.currentTimeMillis() - start);
            MetricsSystem.meter(PolarsDataLakeMetricIterm.DROP_TABLE_METER.getMetricName()).mark();
            // The drop event identifies the table by catalog, schema and name, and repeats the
            // purge flag.
            polarsDatalakeManager.getEventConsumer().accept(
                    new LakeDropTableEvent(TableIdentity.create(
                            tableIdentifier.getTableSpaceName(),
                            tableIdentifier.getSchemaName(),
                            tableIdentifier.getTableName()
                    ), pdlDropLakeTableStatement.isPurge(), Event.SourceActor.LAKE_SPACE)
            );
            return new PdlDropLakeTableResult();
        }

        /**
         * Registers the supplied append-result processor under the statement's connection id in
         * the manager's registry.
         */
        private StatementResult dealRegisterAppenderResultAccepter(PdlRegisterAppenderResultAccepterStatement pdlRegisterAppenderResultAccepterStatement, StatementContext context, TxnContext txnContext) {
            polarsDatalakeManager.getAppendResultProcessorManager().registerAppendResultProcessor(pdlRegisterAppenderResultAccepterStatement.getConnectionId(), pdlRegisterAppenderResultAccepterStatement.getAppendResultProcessor());
            return new PdlRegisterAppendResultConsumerResult();
        }

        /**
         * Hands one data block to the appender schedule for the given connection and appender id,
         * the kind of id dealApplyAppenderId hands out. The process id the schedule returns is
         * passed back unchanged in the result.
         */
        private StatementResult dealAppend(PdlAppendBlockStatement pdlAppendStatement, StatementContext context, TxnContext txnContext) {
            AppenderOperationSchedule appenderOperationManager = polarsDatalakeManager.getAppenderOperationSchedule();
            String processId = appenderOperationManager.append(pdlAppendStatement.getConnectionId(), pdlAppendStatement.getAppenderId(), pdlAppendStatement.getData());
            return new PdlAppendBlockProcessIdResult(processId);
        }

        /**
         * Starts a table transaction for the connection on the catalog, schema and table named in
         * the statement. The returned id is the value later carried as the table transaction id by
         * commit, rollback, apply-appender-id and table-change statements.
         */
        private StatementResult dealBeginTxn(PdlBeginTableTxnStatement pdlBeginTableTxnStatement, StatementContext context, TxnContext txnContext) {
            String txnId = polarsDatalakeManager.getAppenderOperationSchedule()
                    .beginTableTxn(pdlBeginTableTxnStatement.getConnectionId(),
                            com.lorbenex.polars.schema.table.TableIdentifier.create(pdlBeginTableTxnStatement.getCatalog(),
                            pdlBeginTableTxnStatement.getSchema(),
                            pdlBeginTableTxnStatement.getTable()));
            return new PdlBeginTableTxnResult(txnId);
        }

        /**
         * Commits the table transaction by id; all of the work happens in the appender schedule.
         */
        private StatementResult dealCommitTableTxn(PdlCommitTableTxnStatement pdlCommitTableTxnStatement, StatementContext context, TxnContext txnContext) {
            polarsDatalakeManager.getAppenderOperationSchedule()
                    .commitTableTxn(pdlCommitTableTxnStatement.getTableTxnId());
            return new PdlCommitTableTxnResult();
        }

        /**
         * Commits one appender, passing the statement's tag along to the schedule.
         */
        private StatementResult dealCommitAppender(PdlCommitAppenderStatement pdlCommitAppenderStatement, StatementContext context, TxnContext txnContext) {
            polarsDatalakeManager.getAppenderOperationSchedule()
                    .commitAppender(pdlCommitAppenderStatement.getAppenderId(), pdlCommitAppenderStatement.getTag());
            return new PdlCommitAppenderResult();
        }

        /**
         * Rolls back the whole table transaction by id through the appender schedule.
         */
        private StatementResult dealRollbackTableTxn(PdlRollbackTableTxnStatement pdlRollbackTableTxnStatement, StatementContext context, TxnContext txnContext) {
            polarsDatalakeManager.getAppenderOperationSchedule()
                    .rollbackTableTxn(pdlRollbackTableTxnStatement.getTableTxnId());
            return new PdlRollbackTableTxnResult();
        }

        /**
         * Rolls back a single appender by id through the appender schedule; the table transaction
         * itself is not touched here.
         */
        private StatementResult dealRollbackAppender(PdlRollbackAppenderStatement pdlRollbackAppenderStatement, StatementContext context, TxnContext txnContext) {
            polarsDatalakeManager.getAppenderOperationSchedule()
                    .rollbackAppender(pdlRollbackAppenderStatement.getAppenderId());
            return new PdlRollbackAppenderResult();
        }

        /**
         * Opens an appender for the connection inside a table transaction on the named table,
         * using the statement's write info and properties. The id it returns is what later append,
         * commit-appender and rollback-appender statements refer to.
         */
        private StatementResult dealApplyAppenderId(PdlApplyAppenderIdStatement pdlApplyAppenderIdStatement, StatementContext context, TxnContext txnContext) {
            String appenderId = polarsDatalakeManager.getAppenderOperationSchedule()
                    .openAppender(pdlApplyAppenderIdStatement.getConnectionId(),
                            pdlApplyAppenderIdStatement.getTableTxnId(),
                            com.lorbenex.polars.schema.table.TableIdentifier.create(pdlApplyAppenderIdStatement.getCatalog(),
                                    pdlApplyAppenderIdStatement.getSchema(),
                                    pdlApplyAppenderIdStatement.getTable()),
                            pdlApplyAppenderIdStatement.getWriteInfo(),
                            pdlApplyAppenderIdStatement.getProperties());
            return new PdlApplyAppenderIdResult(appenderId);
        }

        /**
         * Creates a catalog under the given name and config; how a duplicate name is handled is up
         * to the catalog manager.
         */
        private StatementResult dealCreateCatalog(PdlCreateCatalogStatement pdlCreateCatalogStatement, StatementContext context, TxnContext txnContext) {
            polarsDatalakeManager.getCatalogManager()
                    .createCatalog(pdlCreateCatalogStatement.getCatalogName(), pdlCreateCatalogStatement.getConfig());
            return new PdlCreateCatalogResult();
        }

        /**
         * Drops the named catalog through the catalog manager; tables and schemas in it are not
         * touched by this handler.
         */
        private StatementResult dealDropCatalog(PdlDropCatalogStatement pdlDropCatalogStatement, StatementContext context, TxnContext txnContext) {
            polarsDatalakeManager.getCatalogManager().dropCatalog(pdlDropCatalogStatement.getCatalogName());
            return new PdlDropCatalogResult();
        }

        /**
         * Returns whether the catalog manager knows the name, as a boolean wrapped in the result.
         */
        private StatementResult dealCheckCatalogExisted(PdlCheckCatalogExistedStatement pdlCheckCatalogExistedStatement, StatementContext context, TxnContext txnContext) {
            boolean res = polarsDatalakeManager.getCatalogManager().checkCatalogExisted(pdlCheckCatalogExistedStatement.getCatalogName());
            return new PdlCheckCatalogExistedResult(res);
        }

        /**
         * Applies the statement's property changes to one table through IcebergTableUtils, after
         * confirming the catalog exists.
         */
        private StatementResult dealUpdateTableProperties(PdlUpdatePropertiesStatement pdlUpdatePropertiesStatement, StatementContext context, TxnContext txnContext) {
            Optional<Catalog> catalog = polarsDatalakeManager.getCatalogManager().getCatalog(pdlUpdatePropertiesStatement.getCatalog());
            if (!catalog.isPresent()) {
                throw new UnsupportedOperationException("Can't find catalog : " + pdlUpdatePropertiesStatement.getCatalog());
            }
            // The Iceberg identifier uses the schema name as a single-level namespace and the
            // table name as the table.
            IcebergTableUtils.updateTableProperty(catalog.get(), org.apache.iceberg.catalog.TableIdentifier.of(
                            Namespace.of(pdlUpdatePropertiesStatement.getSchemaName()), pdlUpdatePropertiesStatement.getTableName()),
                    pdlUpdatePropertiesStatement.getNeedChangeProperties());
            return new PdlUpdateTablePropertiesResult();
        }

        /**
         * Reads the checkpoint id recorded in the summary of the table's current snapshot.
         */
        private StatementResult dealGetTableCurrentCheckPointId(PdlGetTableCurrentCheckPointIdStatement pdlGetTableCurrentCheckPointIdStatement, StatementContext context, TxnContext txnContext) {
            Optional<Catalog> catalog = polarsDatalakeManager.getCatalogManager().getCatalog(pdlGetTableCurrentCheckPointIdStatement.getCatalog());
            if (!catalog.isPresent()) {
                throw new UnsupportedOperationException("Can't find catalog : " + pdlGetTableCurrentCheckPointIdStatement.getCatalog());
            }
            Table table = catalog.get().loadTable(TableIdentifier.of(Namespace.of(pdlGetTableCurrentCheckPointIdStatement.getSchemaName()), pdlGetTableCurrentCheckPointIdStatement.getTableName()));
            Snapshot snapshot = table.currentSnapshot();
            // The result carries null when the table has no snapshot yet (for example, right after
            // creation and before any commit), when the summary is null, or when the summary lacks
            // the checkpoint key.
            if (null != snapshot && null != snapshot.summary()) {
                // The value is returned as the raw string stored in the summary, without parsing.
                String checkPointId = snapshot.summary().get("polars.max-committed-checkpoint-id");
                if (checkPointId != null) {
                    return new PdlGetTableCurrentCheckPointIdResult(checkPointId);
                }
            }
            return new PdlGetTableCurrentCheckPointIdResult(null);
        }

        /**
         * Applies schema or property changes either inside an open table transaction or as one
         * immediate Iceberg transaction, depending on whether the statement names a transaction
         * id.
         */
        private StatementResult dealTableChangeStatement(PdlTableChangeStatement pdlTableChangeStatement, StatementContext context, TxnContext txnContext) {
            Optional<String> tableTxnId = pdlTableChangeStatement.getTableTxnId();
            if (tableTxnId.isPresent()) {
                Optional<TableTransaction> transaction = polarsDatalakeManager.getTransactionManager().getTransaction(tableTxnId.get());
                // An unknown transaction id is rejected and comes back as an error result. This
                // branch never sends an alter event.
                Preconditions.checkArgument(transaction.isPresent(), "Can't find table transaction : %s", tableTxnId.get());
                // After the precondition the Optional is always present, so ifPresent here always
                // applies the change items to that transaction.
                transaction.ifPresent(tableTransaction -> tableTransaction.applyTableChanges(pdlTableChangeStatement.getTableChangeItems()));
            } else {
                // Without a transaction id the change goes straight to the catalog's table, and an
                // unknown catalog is rejected.
                Optional<Catalog> catalog = polarsDatalakeManager.getCatalogManager().getCatalog(pdlTableChangeStatement.getCatalog());
                if (!catalog.isPresent()) {
                    throw new UnsupportedOperationException("Can't find catalog : " + pdlTableChangeStatement.getCatalog());
                }
                Table table = catalog.get().loadTable(TableIdentifier.of(Namespace.of(pdlTableChangeStatement.getSchemaName()), pdlTableChangeStatement.getTableName()));
                // All change items are staged on one Iceberg transaction so they commit together.
                // If the processor or the commit throws, nothing is committed and no event is
                // sent.
                Transaction transaction = table.newTransaction();
                IcebergTableChangeProcessor icebergTableChangeProcessor = new IcebergTableChangeProcessor(transaction);
                icebergTableChangeProcessor.process(pdlTableChangeStatement.getTableChangeItems());
                transaction.commitTransaction();
                // The alter event is built only after a successful commit, from the column and
                // property changes the processor collected. The table identity's display name is
                // in catalog.schema.table form, so catalog c, schema s and table t give c.s.t.
                polarsDatalakeManager.getEventConsumer().accept(
                        new LakeAlterTableEvent(
                                null,
                                TableIdentity.create(pdlTableChangeStatement.getCatalog(),
                                        pdlTableChangeStatement.getSchemaName(),
                                        pdlTableChangeStatement.getTableName(),
                                        pdlTableChangeStatement.getCatalog() + "." + pdlTableChangeStatement.getSchemaName() + "." + pdlTableChangeStatement.getTableName()),
                                Event.SourceActor.LAKE_SPACE,
                                "",
                                icebergTableChangeProcessor.getAddColumns(),
                                new HashMap<>(),
                                icebergTableChangeProcessor.getModifyColumnNames(),
                                icebergTableChangeProcessor.getDropColumns(),
                                icebergTableChangeProcessor.getUpdateColumnTypes(),
                                icebergTableChangeProcessor.getSetProperties(),
                                icebergTableChangeProcessor.getRemoveProperties()
                        ));
            }
            // Both paths end with the same empty result; failures surface only as exceptions
            // turned into error results by execute.
            return new PdlTableChangeResult();
        }
    }
}
