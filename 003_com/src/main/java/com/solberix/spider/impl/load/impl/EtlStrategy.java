/*
 * Runs an ETL definition as an asynchronous load that writes through PolarsEtlWriter. loadSync
 * completes the operator chain and executes it into a Table. While holding the lock, it builds a
 * LoadSink and publishes it to loadSinkRef. The sink then runs outside the lock: it translates the
 * Table to Spark SQL and writes it. cancel waits for the lock and stops the published sink. The
 * result carries a FullCommitMeta from a random dummy name to the real table name, and a failed
 * run drops that dummy table.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.write.EngineRoutingType;
import com.solberix.adapt.polars.impl.write.PolarsEtlWriter;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.adapt.polars.impl.write.etl.strategy.EtlWriteContext;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLInfo;
import com.solberix.api.operator.ETLOperator;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.config.SystemConfigManager;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.impl.operator.ETLLimitOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.selector.etl.executor.ETLExecutorManager;
import com.solberix.selector.optimize.utils.QueryOptimizeUtils;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.client.TableLocation;
import com.solberix.spider.client.TableOperateFactory;
import com.solberix.spider.db.table.sync.common.util.DummyNameHelper;
import com.solberix.spider.db.table.sync.loading.commit.FullCommitMeta;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.etl.common.Ref;
import com.solberix.spider.etl.job.common.DefaultEtlExecuteContext;
import com.solberix.spider.etl.job.common.EtlExecuteContext;
import com.solberix.spider.etl.job.common.sink.EtlSink;
import com.solberix.spider.etl.job.common.sink.LoadSink;
import com.solberix.spider.etl.job.common.source.handler.v3.EtlSourceEntityBuilderEntityHandler;
import com.solberix.spider.etl.job.common.source.handler.v3.EtlSourceEntityBuilderEntityHandlerFactory;
import com.solberix.spider.impl.etl.v3.SparkSqlTranslator;
import com.solberix.spider.impl.helper.ETLSourceHelper;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.EtlArgs;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class EtlStrategy extends AbstractAsyncTableLoadStrategy<EtlArgs, TableSavedInfo> {

    /**
     * Held only while the sink is built and published; cancel takes and releases it as a barrier,
     * and it is never held while the sink executes.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Shared by every call on this instance; it holds the last sink published, which is the one
     * cancel stops.
     */
    private final Ref<LoadSink> loadSinkRef = new Ref<>();

    public EtlStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    protected ExtensionInfo extensionInfo(EtlArgs args) {
        return new ExtensionInfoImpl(args.getEtlInfo().getTableName(), args.getEtlInfo().getTableName(), UpdateType.ETL);
    }

    @Override
    protected TableSavedInfo loadSync(EtlArgs args) {
        ETLInfo etlInfo = args.getEtlInfo();
        LoadSink loadSink;
        // Chosen before locking and used twice: as the table dropped if execution fails, and as
        // the source name in the commit meta.
        String randomDummyTable = DummyNameHelper.addRandomDummy(etlInfo.getTableName());

        try {
            lock.lock();
            // Read from system config on every call; only true is handled, and false ends in
            // UnsupportedOperationException.
            boolean updateUseSql = SystemConfigManager.getSystemConfig().getUpdateUseSql();
            List<ETLOperator> etlOperators = new ArrayList<>();
            // When the chain does not already begin with a select, one is prepended from the basic
            // criteria, followed by a limit if the criteria has one. For example, operators
            // [filter] with limit 100 become [select, limit 100, filter].
            if (!(CollectionUtils.getFirstElement(etlInfo.getETLOperators()) instanceof ETLSelectTableOperator)) {
                ETLSelectTableOperator etlSelectTableOperator = new ETLSelectTableOperator("",
                        etlInfo.getBasicTableCriteria(), (boolean) etlInfo.getParameter().getOrDefault("directToSpider", false));
                etlOperators.add(etlSelectTableOperator);
                if (etlInfo.getBasicTableCriteria().getLimit() != null) {
                    etlOperators.add(new ETLLimitOperator("", etlInfo.getBasicTableCriteria().getLimit()));
                }
            }
            etlOperators.addAll(etlInfo.getETLOperators());
            ETLContext etlContext = new ETLContext.Builder(etlInfo.getBasicTableCriteria().getEntity(), etlOperators).
                    setDialect(DirectDialectUtils.getSpiderSparkDialect()).build();
            // An empty result from process becomes an IllegalArgumentException.
            Table table = ETLExecutorManager.INSTANCE.createEtlExecutor(etlContext)
                    .process()
                    .orElseThrow(IllegalArgumentException::new);
            if (updateUseSql) {
                final EtlExecuteContext etlExecuteContext = new DefaultEtlExecuteContext();
                try {
                    // Checked before the sink is built. If this check or the sink creation throws,
                    // doPostProcess still runs and the error propagates.
                    QueryOptimizeUtils.checkComplexity(table);
                    loadSink = new LoadSink() {

                        // Assigned only inside execute, so stop acts on the writer of a run that
                        // has reached the constructor.
                        private PolarsEtlWriter polarsEtlWriter;

                        @Override
                        public TableSavedInfo execute() {
                            String tableName = etlInfo.getTableName();
                            try {
                                PolarsLoadUtils.logTableColumnNamesMessageBeforeUpdate(tableName);
                                // loadDataLimit and taskMemoryLimit are read as Long and stay null
                                // when they are not set.
                                polarsEtlWriter = new PolarsEtlWriter(etlOperators, etlInfo.getBasicTableCriteria().getEntity(),
                                        etlInfo.getTableName(), "", (Long) etlInfo.getParameter().getOrDefault("loadDataLimit", null), (Long) etlInfo.getParameter().getOrDefault("taskMemoryLimit", null));
                                // Only spider sources use the writer's drop-row check; for any
                                // other source, every name reports no dropped rows.
                                if (ETLSourceHelper.isSpiderSource(etlInfo.getBasicTableCriteria())) {
                                    etlExecuteContext.getDescription().setHasDropRowFun(polarsEtlWriter::hasDropRow);
                                } else {
                                    etlExecuteContext.getDescription().setHasDropRowFun(name -> false);
                                }
                                etlExecuteContext.getDescription().setJoinCacheValid(polarsEtlWriter::isJoinCacheValid);
                                // The SQL is stored on the description before doPreProcess and
                                // buildDescription run. The table-name, schema and source-view
                                // mappings read from the description afterwards feed the write
                                // context.
                                String sql = translatorSql(table, etlExecuteContext);
                                etlExecuteContext.getDescription().setSql(sql);
                                etlExecuteContext.doPreProcess();
                                etlExecuteContext.getDescription().buildDescription();
                                EtlWriteContext context = new EtlWriteContext.Builder()
                                        .sql(sql)
                                        .tableViewMapping(etlExecuteContext.getDescription().getTableNameMapping())
                                        .tableSchemaMapping(etlExecuteContext.getDescription().getTableSchemaMapping())
                                        .sourceViewSet(etlExecuteContext.getDescription().getSourceViewSet())
                                        .build();
                                // Routing defaults to POLARS. A RoutingType parameter, when
                                // present, must be an Integer, since it is cast to int and passed
                                // to EngineRoutingType.get.
                                EngineRoutingType routingType = EngineRoutingType.POLARS;
                                Object obj = etlInfo.getParameter().getOrDefault("RoutingType", null);
                                if(Objects.nonNull(obj)){
                                    routingType = EngineRoutingType.get((int)obj);
                                }
                                TableSavedInfo tableSavedInfo = this.polarsEtlWriter.loadSync(context, routingType, true);
                                PolarsLoadUtils.logTableColumnNamesMessageBeforeUpdate(tableName);
                                return tableSavedInfo;
                            } catch (Throwable e) {
                                // Failures leave as PolarsEngineWrapException: an existing one is
                                // rethrown as is, and anything else is wrapped.
                                if (e instanceof PolarsEngineWrapException) {
                                    throw (PolarsEngineWrapException) e;
                                }
                                throw new PolarsEngineWrapException(e);
                            } finally {
                                // Runs on success and on any failure, even one raised before
                                // doPreProcess was reached.
                                etlExecuteContext.doPostProcess();
                            }
                        }

                        @Override
                        public void stop() {
                            polarsEtlWriter.cancel();
                        }
                    };
                } catch (Throwable t) {
                    etlExecuteContext.doPostProcess();
                    throw t;
                }
            } else {
                throw new UnsupportedOperationException("must use sql to execute polars etl task");
            }
            // Published while the lock is still held, so cancel, which waits for the lock, sees
            // this sink.
            loadSinkRef.setValue(loadSink);
        } finally {
            lock.unlock();
        }
        // Executed after the lock is released, so cancel can reach the sink while it runs; the
        // commit meta is set after from(...) copies the sink's info.
        return TableSavedInfo.Builder.builder().from(execute(loadSink, randomDummyTable))
                .commitMeta(new FullCommitMeta(randomDummyTable, etlInfo.getTableName()))
                .build();
    }

    /**
     * Lets the entity handler created for the table and context rewrite it, optimizes it while
     * keeping original names, and translates it to Spark SQL with the same dialect as the ETL
     * context.
     */
    private String translatorSql(Table table, EtlExecuteContext etlExecuteContext) {
        table = (Table) EtlSourceEntityBuilderEntityHandlerFactory.INSTANCE
                .createHandler((Entity) table, etlExecuteContext)
                .map(EtlSourceEntityBuilderEntityHandler::handle)
                .get();
        table = QueryOptimizeUtils.optimizeSqlWithOriginalName(table, false, false);
        SparkSqlTranslator translator = new SparkSqlTranslator(DirectDialectUtils.getSpiderSparkDialect());
        return translator.translate(table);
    }

    /**
     * On any failure, tries to drop the dummy table from the cache DB. A failure of that drop is
     * only logged, and the original error is rethrown.
     */
    private TableSavedInfo execute(LoadSink loadSink, String randomDummyTable) {
        try {
            return loadSink.execute();
        } catch (Throwable e) {
            try {
                TableLocation tableLocation = new TableLocation(ExecuteContext.getCacheDBName(), randomDummyTable);
                TableOperateFactory.create().deleteTable(tableLocation);
            } catch (Throwable e1) {
                FineLoggerFactory.getLogger().error(e1, "delete table {} fail after execute", randomDummyTable);
            }
            throw e;
        }
    }

    @Override
    protected BoolFunc0 cancel(EtlArgs args) {
        return () -> {
            lock.lock();
            lock.unlock();
            loadSinkRef.get().ifPresent(EtlSink::stop);
            return true;
        };
    }
}
