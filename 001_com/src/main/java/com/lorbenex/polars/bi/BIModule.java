/*
 * Wires the BI engine into the host. register adds the spider pushdown rules, sets the smart
 * lambda creator, installs a planner sequence and swaps in the spider ETL save factory and data
 * source transform. These take effect at once. It then registers a module operation whose start
 * hook, given a database manager, installs the spider schema, formula calculator, dictionaries,
 * SQL parser, column encodings, commands, scan consumer and memory listener. The stop hook takes
 * back most of these, including the default planner. unregister restores the simple dictionary
 * store, dictionary manager and ETL factory and removes the module operation.
 */
package com.lorbenex.polars.bi;

import com.lorbenex.command.SpiderDiskCleanCommand;
import com.lorbenex.command.SpiderExpSuiteCommand;
import com.lorbenex.command.SpiderImpSuiteCommand;
import com.lorbenex.mem.PolarsTaskController;
import com.lorbenex.mem.TaskMemoryController;
import com.lorbenex.metric.PolarsMetric;
import com.lorbenex.polars.bi.formula.BIFormulaDriver;
import com.lorbenex.polars.block.operator.join.CrossJoinOperator;
import com.lorbenex.polars.block.planner.LogicalPlannerProgram;
import com.lorbenex.polars.block.planner.LogicalPlanners;
import com.lorbenex.polars.block.planner.RuleSetLogicalPlanner;
import com.lorbenex.polars.block.planner.plan.DataSourceTransformFactory;
import com.lorbenex.polars.block.planner.rule.CoreRules;
import com.lorbenex.polars.core.RowExpressionAddition;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.data.consumer.TableScanConsumerFactory;
import com.lorbenex.polars.datasource.PushLimitIntoDataSource;
import com.lorbenex.polars.datasource.SpiderDataSourceTransform;
import com.lorbenex.polars.datasource.SpiderPushAggFilter2Project;
import com.lorbenex.polars.datasource.SpiderPushDownAddition2DataSource;
import com.lorbenex.polars.datasource.SpiderPushDownAddition2Project;
import com.lorbenex.polars.datasource.SpiderPushDownExtractDate2DataSource;
import com.lorbenex.polars.datasource.SpiderPushDownExtractDate2Project;
import com.lorbenex.polars.dic.DictionaryManagers;
import com.lorbenex.polars.dic.DictionaryStoreFactory;
import com.lorbenex.polars.dic.LimitDictionaryStore;
import com.lorbenex.polars.dic.SimpleDictionaryManager;
import com.lorbenex.polars.dic.SpiderDictionaryManager;
import com.lorbenex.polars.dic.SpiderDictionaryMemStore;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.compiler.BICalculatorProvider;
import com.lorbenex.polars.formula.compiler.BISmartLambdaBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;
import com.lorbenex.polars.mem.MemListenerManager;
import com.lorbenex.polars.metric.TraceManager;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.optimizer.SpiderLogicalPlanner;
import com.lorbenex.polars.server.SpiderTableScanConsumer;
import com.lorbenex.polars.server.operation.CommandOperation;
import com.lorbenex.polars.server.operation.cmd.Command;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.etl.SimpleETLSaveFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingManager;
import com.lorbenex.polars.sql.Parsers;
import com.lorbenex.polars.sql.SpiderParserImpl;
import com.lorbenex.spider.column.tabledic.SpiderLowCardDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.lorbenex.spider.schema.SpiderSchema;
import com.lorbenex.spider.spark.SparkETLSaveFactory;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BIModule {


    /**
     * Key under which the module operation is registered; unregister removes it by this same key,
     * so both must stay equal.
     */
    public static String NAME = "BI";

    /**
     * Name of the memory listener added in the start hook; the stop hook removes the listener by
     * this same name.
     */
    private static String memListenerName = "BIMemListener";

    private static final Logger LOGGER = LoggerFactory.getLogger(BIModule.class);

    /**
     * Only the rule, planner, ETL, data source, metric and grouping-id registrations run at call
     * time. Everything inside the first lambda waits until ModuleManger invokes it with a database
     * manager, and the second lambda runs when the operation is stopped.
     */
    public static void register() {
        // Raises the protobuf nesting limit first, so deep relation trees can be decoded once the
        // planners below start encoding plans.
        BIModuleUtils.modifyGrpcRecursionLimit();
        //limit下推
        CoreRules.addRule(new PushLimitIntoDataSource());
        //函数信息下推SCAN
        CoreRules.addRule(new SpiderPushDownExtractDate2DataSource());
        //函数信息下推Project到SCAN
        CoreRules.addRule(new SpiderPushDownExtractDate2Project());
        CoreRules.addRule(new SpiderPushAggFilter2Project());
        //加法转换：将AggCall下推到Project
        CoreRules.addRule(new SpiderPushDownAddition2Project());
        //加法转换：推下到Scan
        CoreRules.addRule(new SpiderPushDownAddition2DataSource());
        //smart lambda
        SmartLambdaBuilder.creator = BISmartLambdaBuilder::new;
        //执行优化
        LogicalPlannerProgram.INSTANCE.registerPlanner(LogicalPlanners.sequence(
                LogicalPlanners.getDefault(),
                new RuleSetLogicalPlanner(CoreRules.getPushDownPredicate()),
                new SpiderLogicalPlanner()
        ));
        //导出etl
        ManagerHandler.INSTANCE.register(new SparkETLSaveFactory());
        // dataSource
        DataSourceTransformFactory.register(new SpiderDataSourceTransform());

        //init ModuleOperation
        ModuleManger.registerOperation(NAME, dbManager -> {
            //modify schema
            dbManager.getSchemaFactory().register(SpiderSchema.SPIDER_SCHEMA_TYPE_IDENTITY, (db, ts, schemaDes, schemaStorageSource) -> {
                // Each spider schema is built from its own table space's storage manager, storage
                // service and dictionary manager, so the schema reads the same dictionaries as the
                // table space that owns it.
                TableSpaceDictionaryCenter dictionaryCenter = ts.getDictionaryCenter();
                return SpiderSchema.create(ts.getSpaceStorageManager(), ts.getStorageService(), schemaStorageSource, schemaDes, dictionaryCenter.getDictionaryManager());
            });
            //计算引擎
            Calculators.register(new BICalculatorProvider());
            BIFormulaDriver.DRIVER.start();
            BIModuleUtils.registerBiCustomFormulaEncode();
            // 内存词典
            DictionaryStoreFactory.registerDictionaryStoreFactoryCreator((metaStore, root) ->
                    new SpiderDictionaryMemStore());
            // 内存词典管理器
            DictionaryManagers.register((pathSystem, metaStore, root, metadataManager) ->
                    new SpiderDictionaryManager(DictionaryStoreFactory.createDefaultStore(metaStore, root)));
            // sql parser
            Parsers.register(transaction -> new SpiderParserImpl(transaction, transaction.getTableSpace()));
            // The stop hook unregisters these six factories by passing new instances of the same
            // six classes, so any factory added here must also be added to that list.
            DataColumnEncodingManager.register(new SpiderNullableDataColumnEncoding.Factory());
            DataColumnEncodingManager.register(new SpiderByteArrayDataColumnEncoding.Factory());
            DataColumnEncodingManager.register(new SpiderIntArrayDataColumnEncoding.Factory());
            DataColumnEncodingManager.register(new SpiderLongArrayDataColumnEncoding.Factory());
            DataColumnEncodingManager.register(new SpiderVarLengthDataColumnEncoding.Factory());
            DataColumnEncodingManager.register(new SpiderLowCardDataColumnEncoding.Factory());
            CrossJoinOperator.SingleValueVisitorFactory.register(new SpiderSingleValueVisitor());

            // Commands are keyed by simple class name, except the disk-clean command, which uses
            // the literal "SpiderDiskInitCleanCommand"; the stop hook removes the same three keys,
            // so the literal must match in both places.
            CommandOperation.cmds.put(SpiderExpSuiteCommand.class.getSimpleName(), (Function<DBManagerService, Command>) SpiderExpSuiteCommand::new);

            CommandOperation.cmds.put(SpiderImpSuiteCommand.class.getSimpleName(), (Function<DBManagerService, Command>) SpiderImpSuiteCommand::new);

            CommandOperation.cmds.put("SpiderDiskInitCleanCommand", (Function<DBManagerService, Command>) SpiderDiskCleanCommand::new);

            TableScanConsumerFactory.INSTANCE.register(SpiderTableScanConsumer.class);
            // 注册内存监听，这里将监听能力注入 polars中
            MemListenerManager.registerMemListener(memListenerName, new TaskMemoryController(new PolarsTaskController(taskName -> {
                // Resolves a task name to the active task of that name in the default task pool;
                // the database manager is the one captured by this start hook invocation.
                return dbManager.getPolarsCenter().getCommonServiceManager().getTaskPoolManager().getDefaultPool().getActiveByName(taskName);
            })));

        }, () -> {
            // Runs in roughly the reverse role of the start hook: resets the formula driver, drops
            // the encodings and commands, and removes the memory listener. The schema, dictionary
            // and parser registrations are left as they are.
            BIFormulaDriver.DRIVER.reset();
            DataColumnEncodingManager.unregister(new SpiderNullableDataColumnEncoding.Factory());
            DataColumnEncodingManager.unregister(new SpiderByteArrayDataColumnEncoding.Factory());
            DataColumnEncodingManager.unregister(new SpiderIntArrayDataColumnEncoding.Factory());
            DataColumnEncodingManager.unregister(new SpiderLongArrayDataColumnEncoding.Factory());
            DataColumnEncodingManager.unregister(new SpiderVarLengthDataColumnEncoding.Factory());
            DataColumnEncodingManager.unregister(new SpiderLowCardDataColumnEncoding.Factory());

            CommandOperation.cmds.remove(SpiderExpSuiteCommand.class.getSimpleName());
            CommandOperation.cmds.remove(SpiderImpSuiteCommand.class.getSimpleName());
            CommandOperation.cmds.remove("SpiderDiskInitCleanCommand");

            // Replaces the planner sequence registered by register with the bare default planner.
            // A restart of the operation therefore runs without the spider planners unless
            // register is called again.
            LogicalPlannerProgram.INSTANCE.registerPlanner(LogicalPlanners.getDefault());
            // 内存监听移除
            MemListenerManager.unRegisterMemListener(memListenerName);

        });
        // 监控
        TraceManager.register(new PolarsMetric());
        // 虚拟列
        RowExpressionAddition.registerGroupingIdFilter();
    }

    /**
     * Restores the limit-based dictionary store, then removes the module operation, then installs
     * a SimpleDictionaryManager built on the default store with the metadata manager. The spider
     * pushdown rules added to CoreRules in register stay in place.
     */
    public static void unregister() {
        // 内存词典
        DictionaryStoreFactory.registerDictionaryStoreFactoryCreator(LimitDictionaryStore::new);
        ModuleManger.unregisterOperation(NAME);
        // Uses the store creator set two lines above, so a default store created after this call
        // is a LimitDictionaryStore.
        DictionaryManagers.register((pathSystem, metaStore, root, metadataManager) ->
                new SimpleDictionaryManager(DictionaryStoreFactory.createDefaultStore(metaStore, root), metadataManager));
        //导出etl
        ManagerHandler.INSTANCE.register(new SimpleETLSaveFactory());
    }
}
