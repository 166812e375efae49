/*
 * Builds on the shared real-time consumer to write into a relational target. The constructor
 * borrows a pooled connection and takes its dialect to quote the target name, then asks the
 * subclass for its datasource and builds the DDL context from both. Column setup runs
 * doInitColumns, which first prepares the target table and only then reads column metadata, so any
 * columns it adds are already visible. Preparing the table means either running the auto-create
 * job or adding the timestamp and logical delete columns and backfilling them. After column
 * initialisation the subclass rebuilds its statements through initSql.
 */
package com.fr.dp.integration.core.taskgroup.writer.rdbms;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.ColumnConverter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeConsumer;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.util.PipelineDefaultConfig;
import com.fr.dp.integration.core.util.PipelineDefaultConfigManager;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.integration.datasource.rdbms.ddl.CommonJdbcDdlHandler;
import com.fr.dp.integration.datasource.rdbms.ddl.DdlHandlerContext;
import com.fr.dp.integration.datasource.rdbms.ddl.DefaultDdlHandlerContext;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

abstract public class RdbmsRealTimeConsumer extends RealTimeConsumer {

    /**
     * Obtained from the pool by connection name in the constructor; the dialect is read from it,
     * so it must be assigned first.
     */
    protected final DPRdbmsConnection connection;
    protected final DPDialect dialect;
    protected final RdbmsDatasource dataSource;


    public RdbmsRealTimeConsumer(final RealTimeTaskConfig realTimeTaskConfig,
                                 Configuration originalConfig,
                                 RealtimeLogAdapter logAdapter,
                                 RealTimeConsumerEventListener eventListener) {

        super(realTimeTaskConfig, originalConfig, logAdapter, eventListener);
        connection = DPConnectionPool
                .getRdbmsConnection(realTimeTaskConfig.getConnName());
        this.dialect = connection.getDialect();
        // The quoted full name is built once here and later used by doInitColumns for the metadata
        // select.
        this.targetFullName = dialect.fullNameWithQuote(targetDbTable);

        this.dataSource = getDataSource();

        // Must follow the dialect and dataSource assignments, because the context captures both
        // fields.
        this.ddlHandlerContext = getDdlHandlerContext();
    }

    /**
     * Runs from this class's constructor, so an implementation sees its own subclass instance
     * fields still at their defaults; initTable calls it again to build the auto-create job.
     */
    protected abstract RdbmsDatasource getDataSource();

    @Override
    protected void initColumns() {
        // Regenerates the subclass statements after the inherited column setup so they match the
        // current column lists.
        super.initColumns();
        initSql();
    }

    @Override
    public void initColumnsAfterColumnChange() {
        // An empty mapping after a column change stops the task with a terminable exception
        // instead of building statements with no columns.
        if (!columnConfigs.isEmpty()) {
            initColumns();
            initSql();
        } else {
            TerminableExceptionUtils.throwTerminableException(InterProviderFactory.getProvider()
                    .getLocText("Dec-Fdl_PipelineRuntimeError-011"));
        }

    }

    protected abstract void initSql();

    protected void initTable() {
        // Without the original job configuration there are no column-adding statements or extra
        // table settings to read, so table preparation is skipped.
        if (this.originalConfig == null) {
            return;
        }

        // Auto-create is delegated to the generic writer job; its failures are only logged, so
        // column setup continues against whatever table exists.
        if (autoCreateTable) {
            try {
                CommonRdbmsWriter.Job job = new CommonRdbmsWriter.Job(getDataSource());
                job.init(originalConfig);
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
            }
        } else if (realTimeTaskConfig.isAddUpdateTimestampEnabled() ||
                realTimeTaskConfig.isLogicalDeleteEnabled() ||
                inGroup
        ) {
            // Current target columns keyed by exact, case-sensitive name; Collectors.toMap throws
            // IllegalStateException if two columns report the same name.
            List<DPMetaColumn> columnMetaData = dataSource.getColumnMetaDataByTable(this.realTimeTaskConfig.getConnName(), this.targetDbTable);
            Map<String, DPMetaColumn> nameMetaColumnMap = columnMetaData.stream().collect(Collectors.toMap(DPMetaColumn::getName, Function.identity()));
            //执行sql 以0 1 2 3 代表执行的sql
            List<String> sqls = new ArrayList<>();
            // Backfill code. A new timestamp column without a default adds 1, and a new logical
            // delete column adds 2. If both are missing and the timestamp has no default, the code
            // is 1 + 2 = 3. If both are missing but the timestamp has a default, the code is 2. If
            // nothing is missing, it stays 0 and no backfill runs.
            int flag = 0;
            if (realTimeTaskConfig.isAddUpdateTimestampEnabled() && !nameMetaColumnMap.containsKey(PipelineDefaultConfig.UPDATE_TIMESTAMP.getColumnName())) {
                sqls.add(originalConfig.getString("addTimestampColumnSql"));
                if (!originalConfig.getBool("timestampColumnHasDefaultVal")) {
                    flag++;
                }
            }
            if (realTimeTaskConfig.isLogicalDeleteEnabled() && !nameMetaColumnMap.containsKey(PipelineDefaultConfig.LOGICAL_DELETE.getColumnName())) {
                sqls.add(originalConfig.getString("addLogicalDeleteColumnSql"));
                flag += 2;
            }
            // The columns are added before the backfill runs, since the backfill statement sets
            // values in them.
            WriterUtil.addColumns(this.realTimeTaskConfig.getConnName(), sqls);

            // The extra config supplies the actual column names that the backfill statement uses.
            final TableExtraConfig tableExtraConfig = JsonUtil.parseToObject(originalConfig.getString("tableExtraConfig"), TableExtraConfig.class);
            final Optional<String> flushSqlOptional = flushSql(flag, tableExtraConfig);
            if (flushSqlOptional.isPresent()) {
                // A failed backfill is reported through the task log rather than thrown, so
                // initialisation goes on.
                try {
                    WriterUtil.executeSqls(this.realTimeTaskConfig.getConnName(), Collections.singletonList(flushSqlOptional.get()), dataSource);
                } catch (Exception e) {
                    logAdapter.errorTaskTargetWrite(I18nUtil.getLocText("FDL_Pipeline_Consumer_Sql_Execute_Failed", new String[]{flushSqlOptional.get()}), e);
                }
            }
        }
    }

    /**
     * Maps the flag from initTable to one backfill statement. Any other value, including 0, gives
     * an empty Optional. Case 1 limits the timestamp update by the logical delete column equalling
     * 'false' only when logical delete is enabled. Case 2 sets only the logical delete column. Case 3 also
     * stamps the timestamp.
     */
    protected Optional<String> flushSql(int flag, TableExtraConfig tableExtraConfig) {
        String sql = null;
        switch (flag) {
            case 1:
                //更新时间戳
                sql = PipelineDefaultConfigManager.getBatchUpdateUpdateTimestampColumnSql(dialect, targetDbTable, realTimeTaskConfig.isLogicalDeleteEnabled(), tableExtraConfig);
                break;
            case 2:
                //更新逻辑删除
                sql = PipelineDefaultConfigManager.getBatchUpdateLogicalDeleteColumnToFalseSql(dialect, targetDbTable, false, tableExtraConfig);
                break;
            case 3:
                sql = PipelineDefaultConfigManager.getBatchUpdateLogicalDeleteColumnToFalseSql(dialect, targetDbTable, true, tableExtraConfig);
                break;
        }
        return Optional.ofNullable(sql);
    }

    @Override
    protected void doInitColumns() {

        // Table preparation runs first so that columns it adds appear in the metadata read below.
        initTable();

        ColumnConverter columnConverter = new ColumnConverter(this.columnConfigs);
        allFdlMappedTargetColumns = columnConverter.getTargetColumns();
        targetPrimaryColumns = columnConverter.getTargetPrimaryColumns();
        sourceColumns = columnConverter.getSourceColumns();
        // A copy of the mapped columns, so the timestamp column can later be removed from it
        // without changing the mapped list.
        allSettableTargetColumns = new ArrayList<>(allFdlMappedTargetColumns);
        targetPkColsInSourceTable = columnConverter.getSourcePrimaryColumns();

        primaryColumnMetaInfoList = new ArrayList<>();

        beforeGetColumnMetaData();
        // Metadata comes from a select over the mapped columns on the quoted target name rather
        // than from the table catalogue.
        final String selectSql = dataSource.getDialect(realTimeTaskConfig.getConnName())
                .selectSql(allFdlMappedTargetColumns, targetFullName);
        allFdlMappedTargetColumnsMetaInfoList = dataSource.getColumnMetaDataTerminable(realTimeTaskConfig.getConnName(), selectSql);
        allSettableTargetColumnsMetaInfoList = new ArrayList<>(allFdlMappedTargetColumnsMetaInfoList);

        // Primary key flags come from the column mapping, not from database constraints; matching
        // is by exact name, and the pk list keeps metadata order.
        for (final DPMetaColumn metaColumn : allFdlMappedTargetColumnsMetaInfoList) {
            if (targetPrimaryColumns.contains(metaColumn.getName())) {
                metaColumn.setPk(true);
                primaryColumnMetaInfoList.add(metaColumn);
            }
        }

        // The update timestamp is dropped from the source and settable lists so no source value is
        // set into it through them, while it stays in the mapped list and its metadata.
        if (realTimeTaskConfig.isAddUpdateTimestampEnabled()) {
            sourceColumns.removeIf(columnName -> StringUtils.equals(columnName, updateTimestampColumnName));

            allSettableTargetColumns.removeIf(columnName -> StringUtils.equals(columnName, updateTimestampColumnName));
            allSettableTargetColumnsMetaInfoList.removeIf(column -> StringUtils.equals(column.getName(), updateTimestampColumnName));
        }

    }

    @Override
    protected DdlHandlerContext getDdlHandlerContext() {
        // The context captures the current column configs and a method reference that maps source
        // names to target names. It also gets an executor bound to this connection name for
        // running DDL.
        return new DefaultDdlHandlerContext(this.columnConfigs,
                this.targetDbTable,
                this.dialect,
                this.dataSource,
                this::getTargetColumnNameBySourceColumnName,
                this.isApplyDdl(),
                this.caseRule,
                this.logAdapter,
                this.eventListener,
                this.mappingRule,
                new IndependentExecutor(realTimeTaskConfig.getConnName()));
    }


    @Override
    protected void initDdlHandler() {
        // Every relational consumer shares the same handler instance returned by getInstance.
        this.ddlHandler = CommonJdbcDdlHandler.getInstance();
    }


    public DPDialect getDialect() {
        return dialect;
    }


}
