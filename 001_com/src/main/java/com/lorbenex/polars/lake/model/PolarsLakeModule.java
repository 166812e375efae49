/*
 * Wires the data lake feature into the Polars runtime. register() adds a planner rule straight
 * away, then gives ModuleManger a setup callback and an unregister callback, both keyed by NAME.
 * The setup callback splits by node role. A non-master cluster node reaches the master's catalog
 * over gRPC and registers lake storage, the scan consumer and the data source transform; on
 * "datalake" or "optimizer" workers it also starts a SimplePolarsDataLakeManager and routes lake
 * statements to it. Master or non-cluster nodes use a local catalog meta store, create two lake
 * schemas in "default_ts" and register the master task warehouse; both paths first make sure the
 * configured catalog database exists.
 */
package com.lorbenex.polars.lake.model;

import com.lorbenex.polars.block.planner.plan.DataSourceTransformFactory;
import com.lorbenex.polars.block.planner.rule.CoreRules;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.component.ClusterInfoManager;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.component.RocketContainer;
import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.data.consumer.TableScanConsumerFactory;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.execution.Rocket;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.lake.SimplePolarsDataLakeManager;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.lake.base.catalog.CatalogServiceClient;
import com.lorbenex.polars.lake.base.catalog.MasterLocalCatalogManager;
import com.lorbenex.polars.lake.base.catalog.WorkerWithMasterMetaCatalogManager;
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
import com.lorbenex.polars.lake.base.statement.PdlTableChangeStatement;
import com.lorbenex.polars.lake.base.statement.PdlUpdatePropertiesStatement;
import com.lorbenex.polars.lake.data.LakeDataSourceTransform;
import com.lorbenex.polars.lake.data.LakeMasterTaskWarehouse;
import com.lorbenex.polars.lake.data.scan.LakeTableFilterPushDownDataSource;
import com.lorbenex.polars.lake.data.scan.LakeTableScanConsumer;
import com.lorbenex.polars.lake.data.schema.LakeSchema;
import com.lorbenex.polars.lake.data.schema.LakeSchemaV1;
import com.lorbenex.polars.lake.data.storage.LakeStorageFactory;
import com.lorbenex.polars.lake.optimizer.GrpcTableOptimizerTaskReporter;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.model.exe.ExtendableStatementExecuteService;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.optimizer.OptimizerTaskManagerServiceGrpc;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.EmptyResourceSpace;
import com.lorbenex.polars.space.mem.LocalMemoryManager;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.visual.PolarsLakeVisualEngine;

import io.grpc.ManagedChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsLakeModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsLakeModule.class);
    /**
     * Key passed to ModuleManger for both registering and unregistering the setup operation, and
     * the name under which a started lake manager is registered with the module manager.
     */
    public static String NAME = "PolarsLakeModule";
    /**
     * Name under which a LakeMasterTaskWarehouse is registered with the MasterTaskManager on
     * master or non-cluster nodes.
     */
    public static String MASTER_TASK_LAKE_WAREHOUSE = "MasterTaskLakeWarehouse";

    /**
     * Registration happens in two stages: the planner rule is added when register() is called,
     * while the role-dependent work runs later, when ModuleManger invokes the callback with a
     * DBManagerService. The second lambda removes the operation again under the same NAME.
     */
    public static void register() {
        // Runs before any node role is known, so the filter push-down rule is present in CoreRules
        // on every node type.
        registerPlanNodeOptimizer();
        ModuleManger.registerOperation(
                NAME,
                dbManager -> {
                    PolarsCenter polarsCenter = dbManager.getPolarsCenter();
                    ClusterInfoManager clusterManager = polarsCenter.getClusterManager();
                    // Only cluster nodes that are not the master take this branch; a master and a
                    // node outside a cluster both fall through to the local meta store branch.
                    if (clusterManager.isCluster() && !clusterManager.isMaster()) {
                        DataSourceTransformFactory.register(new LakeDataSourceTransform());
                        PolarsOptions options = dbManager.getPolarsCenter().getOptions();
                        Optional<RoleInfo> master = options.getMaster();
                        // A worker cannot build its catalog client without a configured master, so
                        // setup stops here with an exception when none is set.
                        Preconditions.checkArgument(master.isPresent());
                        // This one channel to the master's default meta address is shared by the
                        // catalog client and by the optimizer task reporter stub built below.
                        final ManagedChannel channel = options.getChannelManager().getMasterChannel(master.get().getClusterAddressSet().getMasterDefaultMeta());
                        // On workers every catalog call goes to the master through
                        // CatalogServiceClient, using CLUSTER_NODE_CONNECTION_TIMEOUT_MS read as
                        // an int for the connection timeout.
                        CatalogManager catalogManager = new WorkerWithMasterMetaCatalogManager(
                                new CatalogServiceClient(channel, polarsCenter.getOptions().getConfiguration().getIntValue(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS))
                        );
                        // From here on, storage of type DATA_LAKE is created by LakeStorageFactory
                        // on top of the remote catalog manager.
                        SpaceStorageManager.outerRegister(
                                StorageType.DATA_LAKE,
                                new LakeStorageFactory(catalogManager)
                        );
                        // The catalog database name comes from PDL config; when it does not exist
                        // yet it is created with the full PDL property set, so running setup again
                        // creates nothing new.
                        String dbName = PdlConfig.getProperty(PdlConfKey.PDL_CATALOG_DATABASE_NAME.getKey());
                        if (!catalogManager.checkCatalogExisted(dbName)) {
                            catalogManager.createCatalog(
                                    dbName,
                                    PdlConfig.getPdlProperties()
                            );
                        }
                        // The scan consumer is registered for every worker, whatever its function
                        // type.
                        TableScanConsumerFactory.INSTANCE.register(LakeTableScanConsumer.class);
                        // The function type is compared case-insensitively, so "DataLake" or
                        // "OPTIMIZER" also match; other workers get catalog, storage and scan
                        // support but no lake manager and no lake statements.
                        if (options.getConfiguration().getStringValue(Keys.WORKER_FUNCTION_TYPE).equalsIgnoreCase("datalake")
                                || options.getConfiguration().getStringValue(Keys.WORKER_FUNCTION_TYPE).equalsIgnoreCase("optimizer")) {
                            // The manager receives the remote catalog, the status manager, a
                            // reporter that sends optimizer tasks under this node's identity over
                            // the master channel, a memory manager sized by the lake writer memory
                            // size that maps every key to an EmptyResourceSpace, and a visual
                            // engine that may be null.
                            SimplePolarsDataLakeManager simplePdlManager = new SimplePolarsDataLakeManager(
                                    catalogManager,
                                    dbManager.getPolarsCenter().getCommonServiceManager().getStatusManager(),
                                    new GrpcTableOptimizerTaskReporter(options.getSelfRole().getIdentity(), OptimizerTaskManagerServiceGrpc.newBlockingStub(channel)),
                                    new LocalMemoryManager(
                                            ResourcePlate.INSTANCE.getLakeWriterMemorySize(),
                                            s -> new EmptyResourceSpace()
                                    ),
                                    generateVisualEngine(polarsCenter)
                            );
                            // The manager is started before it is registered and before any
                            // statement type is routed to its executor, so routed statements only
                            // ever reach a started manager.
                            simplePdlManager.start();
                            dbManager.getPolarsCenter().getModuleManager().register(NAME, simplePdlManager);
                            // The cast requires the component manager's statement service to be an
                            // ExtendableStatementExecuteService; any other type throws
                            // ClassCastException and the statements are not registered.
                            ExtendableStatementExecuteService extendableStatementExecuteService = (ExtendableStatementExecuteService) polarsCenter.getComponentManager().getStatementExecuteService();
                            registerLakeStatement(extendableStatementExecuteService, simplePdlManager);
                        }
                    } else {
                        // On master or non-cluster nodes the catalog is backed directly by the
                        // local meta store, and setup fails with the given message when the store
                        // is absent.
                        Optional<CatalogMeatStore> catalogMeatStore = polarsCenter.getCommonServiceManager().getCatalogMeatStore();
                        Preconditions.checkArgument(catalogMeatStore.isPresent(), "Can't find catalog meta store");
                        final CatalogManager catalogManager = new MasterLocalCatalogManager(catalogMeatStore.get());
                        // Same existence check and create step as on workers, but applied to the
                        // local meta store.
                        String dbName = PdlConfig.getProperty(PdlConfKey.PDL_CATALOG_DATABASE_NAME.getKey());
                        if (!catalogManager.checkCatalogExisted(dbName)) {
                            catalogManager.createCatalog(
                                    dbName,
                                    PdlConfig.getPdlProperties()
                            );
                        }
                        // The deprecated schema type and the V1 type are both still registered,
                        // and each one creates its default schema when that schema is missing.
                        registerLakeSchema(dbManager, catalogManager);
                        registerLakeSchemaV1(dbManager, catalogManager);
                        // Lake master tasks depend on the master task manager; when it is missing,
                        // setup fails after both schemas have been registered.
                        Optional<MasterTaskManager> masterTaskManager = dbManager.getPolarsCenter().getCommonServiceManager().getMasterTaskManager();
                        Preconditions.checkArgument(masterTaskManager.isPresent(), "Can't find master task manager");
                        masterTaskManager.get().registerMasterTaskWarehouse(MASTER_TASK_LAKE_WAREHOUSE, new LakeMasterTaskWarehouse());
                    }
                },
                () -> ModuleManger.unregisterOperation(NAME)
        );
    }

    /**
     * Binds all 21 lake statement classes to the one executor of the given manager, so the execute
     * service hands each of these statements to that executor.
     */
    private static void registerLakeStatement(ExtendableStatementExecuteService extendableStatementExecuteService, SimplePolarsDataLakeManager simplePolarsDataLakeManager) {
        extendableStatementExecuteService.registerStatement(PdlApplyAppenderIdStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlAppendBlockStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlRollbackAppenderStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlCommitAppenderStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlBeginTableTxnStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlRollbackTableTxnStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlCommitTableTxnStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlCreateCatalogStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlDropCatalogStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlUpdatePropertiesStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlCheckCatalogExistedStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlRegisterAppenderResultAccepterStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlGetTablePropertiesStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlGetTableCurrentCheckPointIdStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlCreateTableIfNotExistedStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlDropLakeTableStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlCreateSchemaIfNotExistedStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlDropSchemaStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlTableChangeStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlGetCatalogInfoStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
        extendableStatementExecuteService.registerStatement(PdlAlterCatalogStatement.class, simplePolarsDataLakeManager.getStatementExecutor());
    }

    /**
     * Adds the rule that pushes filters down into lake table data sources to the core planner rule
     * set.
     */
    private static void registerPlanNodeOptimizer() {
        CoreRules.addRule(new LakeTableFilterPushDownDataSource());
    }

    /**
     * Builds a UI engine only when a Spark rocket exists and the UI enable property equals "true"
     * in any case; with "TRUE" and port "8080" the engine listens on 8080. In every other case it
     * returns null, and the manager is built with no visual engine. A port that is not numeric
     * throws NumberFormatException.
     */
    private static PolarsLakeVisualEngine generateVisualEngine(PolarsCenter polarsCenter) {
        Rocket sparkRocket = polarsCenter.getCommonServiceManager().getRocketContainer().getRocket(RocketContainer.SPARK_ROCKET_NAME);
        String enableUI = PdlConfig.getProperty(PdlConfKey.PDL_RESTFUL_UI_ENABLE.getKey());
        if (sparkRocket != null && enableUI.toLowerCase().equals("true")) {
            int uiPort = Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_RESTFUL_UI_PORT.getKey()));
            return new PolarsLakeVisualEngine(polarsCenter.getDBManager(), uiPort);
        } else {
            return null;
        }
    }

    /**
     * Registers a factory for the older lake schema type; each schema it creates takes the
     * tablespace's storage manager and storage service plus the shared catalog manager. It then
     * creates "data_lake_schema" of type "PolarsLakeSchemaType" with no properties in
     * "default_ts", but only if that schema is missing.
     */
    @Deprecated
    private static void registerLakeSchema(DBManagerService dbManager, CatalogManager catalogManager) {
        dbManager.getSchemaFactory().register(
                LakeSchema.POLARS_LAKE_SCHEMA_TYPE_IDENTITY,
                (dbService, tableSpace, description, schemaResource) -> LakeSchema.create(
                        schemaResource,
                        description,
                        tableSpace.getSpaceStorageManager(),
                        tableSpace.getStorageService(),
                        catalogManager
                )
        );
        Probe probe = Probe.create(dbManager);
        String tableSpace = "default_ts";
        // The default tablespace must exist before a transaction can be started on it.
        probe.ensureDefaultSpace(tableSpace);
        String schemaName = "data_lake_schema";
        ProbeTransaction transaction = probe.begin(tableSpace);
        // Because of this existence check, restarts leave an existing schema untouched.
        if (!transaction.getSchemaIdentity(schemaName).isPresent()) {
            StatementResult statementResult = transaction.executeAutoThrown(Statements.createSchemaStatement(
                    tableSpace,
                    schemaName,
                    "PolarsLakeSchemaType",
                    new HashMap<>()
            ));
            // An error result from the create statement is rethrown as a RuntimeException, so the
            // commit below is skipped.
            if (statementResult instanceof StatementErrorResult) {
                throw new RuntimeException(((StatementErrorResult) statementResult).getException());
            }
            transaction.commit();
            LOGGER.info("Register lake schema success");
        } else {
            // Nothing was changed, so the transaction is simply closed.
            transaction.rollback();
        }
    }

    /**
     * Same flow as registerLakeSchema, but for the V1 type: it creates "default_lake_schema" of
     * type "PolarsLakeSchemaTypeV1", and its factory builds schemas with LakeSchemaV1.
     */
    private static void registerLakeSchemaV1(DBManagerService dbManager, CatalogManager catalogManager) {
        dbManager.getSchemaFactory().register(
                LakeSchemaV1.POLARS_LAKE_SCHEMA_V1_TYPE_IDENTITY,
                (dbService, tableSpace, description, schemaResource) -> LakeSchemaV1.create(
                        schemaResource,
                        description,
                        tableSpace.getSpaceStorageManager(),
                        tableSpace.getStorageService(),
                        catalogManager
                )
        );
        Probe probe = Probe.create(dbManager);
        String tableSpace = "default_ts";
        probe.ensureDefaultSpace(tableSpace);
        String schemaName = "default_lake_schema";
        ProbeTransaction transaction = probe.begin(tableSpace);
        // These properties tie the created schema to lake database "default_db" and lake schema
        // "default_schema"; they are only used when the schema is created here.
        Map<String, String> property = new HashMap<>();
        property.put("lakeDbName", "default_db");
        property.put("lakeSchemaName", "default_schema");
        if (!transaction.getSchemaIdentity(schemaName).isPresent()) {
            StatementResult statementResult = transaction.executeAutoThrown(Statements.createSchemaStatement(
                    tableSpace,
                    schemaName,
                    "PolarsLakeSchemaTypeV1",
                    property
            ));
            // An error result from the create statement is rethrown, so the schema is never
            // committed half-made.
            if (statementResult instanceof StatementErrorResult) {
                throw new RuntimeException(((StatementErrorResult) statementResult).getException());
            }
            transaction.commit();
            LOGGER.info("Register lake schema v1 success");
        } else {
            // The schema already exists, so the transaction ends without changes.
            transaction.rollback();
        }
    }
}
