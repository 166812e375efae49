/*
 * Runs a Spark SQL string through Polars against tables found in a query table. execute builds a
 * relation node that scans each spider file-cache table and streaming source entity in the table.
 * It then sets up a query task config carrying the SQL, the view mapping and a memory flag, and
 * submits a cancelable query. executeSql runs that task under the Polars timeout, checks the row
 * count against the result-set limit, and converts columns to the types in the result's own
 * metadata. The table space and schema name given at construction locate the file-cache tables.
 */
package com.solberix.adapt.execute;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solberix.adapt.model.DataCuringDataModel;
import com.solberix.adapt.model.EmptyMetaDataModel;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.api.PolarsCancelableQuery;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.adapt.source.impl.iterator.RowIterator2BlockIterator;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.api.result.restriction.RowRestrictionImpl;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.selector.api.DirectEngineExecutorService;
import com.solberix.selector.helper.executor.TimeOutExecutor;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.utils.CollectionUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolarsSparkEngine {

    private final String tableSpace;
    private final String schemaName;

    public PolarsSparkEngine(String tableSpace, String schemaName) {
        this.tableSpace = tableSpace;
        this.schemaName = schemaName;
    }


    /**
     * viewMap is serialised to JSON for spark.sql.view.mapping, and iteratorLoadMemory is passed
     * as the string "true" or "false".
     */
    public DataModel execute(String executeSql, Map<String, String> viewMap, Table table, boolean iteratorLoadMemory) {
        // 动态生成RelationNode供Scan使用
        RelationNode relationNode = buildRelationNode(table);
        //打印完整sql
        FineLoggerFactory.getLogger().info("spark sql: {}", executeSql);
        QueryTaskConfig queryConfig = QueryTaskConfig.defaultConfig();
        QueryTaskConfig.Builder queryTaskConfigBuilder = new QueryTaskConfig.Builder()
                .setSpaceName(tableSpace)
                .setMemoryCapacity(queryConfig.getMemoryCapacity())
                .setThreadLimit(queryConfig.getThreadLimit())
                .setMemoryCapacity(Constants.POLARS_RESOURCE_LIMIT.POLARS_CORE_TASK_MEM_CAP);
        // Default parameters are copied onto the builder before the spark-specific entries are
        // added.
        queryConfig.getParameters().forEach(queryTaskConfigBuilder::addParameter);
        queryTaskConfigBuilder.sparkSql(executeSql);
        queryTaskConfigBuilder.addParameter("spark.enforce.exec", "true");
        queryTaskConfigBuilder.addParameter("spark.iterator.view.load.memory", String.valueOf(iteratorLoadMemory));
        // A view map Jackson cannot serialise aborts the call with a RuntimeException wrapping the
        // JsonProcessingException.
        try {
            queryTaskConfigBuilder.addParameter("spark.sql.view.mapping", new ObjectMapper().writeValueAsString(viewMap));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
        CancelableTask<QueryResult> queryTask = PolarsCancelableQuery
                .getInstance(Constants.TABLE_SPACE, queryTaskConfigBuilder.createQueryTaskConfig())
                .cancelableQuery("spark", relationNode, SystemConfigManager.getSystemConfig().getResultSetRowLimit() + 1, false);
        return executeSql(queryTask);
    }

    private RelationNode buildRelationNode(Table table) {
        // Keyed by table name with putIfAbsent, so a table reached twice keeps its first node and
        // is scanned once.
        Map<String, RelationNode> relationNodeMap = new HashMap<>();
        // Walks the entity tree depth-first: multiple entities visit each child, criteria, complex
        // and CTE entities descend into their inner entity or table, and only plain entities add
        // nodes.
        BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Void>() {
            @Override
            public Void visit(MultipleEntity table) {
                table.getTables().forEach(t -> {
                    Void v = BIDirectEntityUtils.accept(t, this);
                });
                return null;
            }

            @Override
            public Void visit(BaseCriteria table) {
                Entity entity = table.getEntity();
                return BIDirectEntityUtils.accept(entity, this);
            }

            @Override
            public Void visit(AbstractSqlEntity table) {
                // SQL entities add no scan and their contents are not visited.
                return null;
            }

            @Override
            public Void visit(ComplexEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public Void visit(CTEEntity table) {
                return BIDirectEntityUtils.accept(table.getTable(), this);
            }

            @Override
            public Void visit(Entity table) {
                // Spider entities are located by table space, schema and table name; source
                // entities are read from their row iterator; any other entity adds nothing.
                if (table instanceof SpiderEntity) {
                    // 文件缓存表
                    Pair<RelationTable, PolarsTableInfo> tableAndPolarsTableInfo = RelationBuilderHelper.getTableAndPolarsTableInfo(
                            tableSpace, schemaName, table.getTableName());
                    // Each scan projects only the entity's first field by name.
                    relationNodeMap.putIfAbsent(table.getTableName(),
                            RelationBuilder.create().scan(tableAndPolarsTableInfo.getKey())
                                    .project(table.getFields().get(0).getName())
                                    .build());
                } else if (table instanceof SourceEntity) {
                    // 流式数据源
                    SourceEntity sourceEntity = (SourceEntity) table;
                    // The row iterator is adapted to block form using the entity's own fields.
                    BlockIteratorHandler blockIterator = new RowIterator2BlockIterator(sourceEntity.getFields(),
                            sourceEntity.getRowIterator(), true);
                    relationNodeMap.putIfAbsent(table.getTableName(),
                            RelationBuilder.create().scan(new StreamDataSource(sourceEntity.getTableName(), blockIterator))
                                    .project(table.getFields().get(0).getName())
                                    .build());
                }
                return null;
            }
        });
        // Node order follows HashMap iteration, not the order entities appear in the table.
        List<RelationNode> relationNodes = new ArrayList<>(relationNodeMap.values());
        RelationBuilder relationBuilder = RelationBuilder.create();
        if (CollectionUtils.isNotEmpty(relationNodes)) {
            RelationNode first = relationNodes.get(0);
            // The first node is scanned alone, and each later node is scanned then combined with
            // union(true), so three nodes give one scan plus two scan-union pairs; with no nodes
            // an empty builder is built.
            relationBuilder.scan(first);
            for (int i = 1; i < relationNodes.size(); i++) {
                relationBuilder.scan(relationNodes.get(i));
                relationBuilder.union(true);
            }
        }
        return relationBuilder.build();
    }

    private DataModel executeSql(CancelableTask<QueryResult> queryTask) {
        // Always the Polars SQL timeout here, with no direct-step variant as in
        // PolarsSourceEngine.
        int timeoutSecond = SystemConfigManager.getSystemConfig().getPolarsSqlQueryTimeout();
        // The task's cancel is handed to TimeOutExecutor as the second callback, alongside any
        // cancel context registration below.
        DataModel dataModel = TimeOutExecutor.run(() -> {
            CancelContextManager.getCurrentContext()
                    .ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> {
                        queryTask.cancel();
                        return true;
                    }));
            MetaDataModel metaDataModel = queryTask
                    .execute()
                    .dataModel()
                    .orElseGet(EmptyMetaDataModel::create);
            // The limit is read here on every call.
            int limit = SystemConfigManager.getSystemConfig().getResultSetRowLimit();
            // The row check applies to every result here, not only dashboard queries.
            RowRestrictionImpl rowRestriction = new RowRestrictionImpl(limit);
            rowRestriction.handleIfOut(metaDataModel.getRowSize());
            // Column types come from the result's own metadata rather than from the input table's
            // fields.
            return new DataCuringDataModel(metaDataModel, metaDataModel.getMetaData().getColumnMetas().stream().map(ColumnMeta::getType).toArray(Type[]::new));
        }, queryTask::cancel, timeoutSecond, DirectEngineExecutorService.notLimitService);
        return dataModel;
    }
}
