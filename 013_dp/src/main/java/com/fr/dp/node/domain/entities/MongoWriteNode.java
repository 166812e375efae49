/*
 * Models a MongoDB write step: the target connection, database and collection, a numeric write
 * type, and a WriteConf whose concrete class follows that type. check gathers validation results
 * into the build log, and render makes a parameter-substituted copy only for incremental configs.
 * build turns the field mappings, write type and config into a MongoWriterBuilder with a matching
 * sync strategy. writeType and writeConfig must agree, since deserialization picks the WriteConf
 * subclass from writeType and build casts writeConfig according to it.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.MongoWriterBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.entities.writeconf.WriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.MongoFieldTransferPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.MongoTargetFieldPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.MongoWriterPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class MongoWriteNode extends AbstractOutputNode implements DataConnectionProvider {

    /**
     * Datasource type reported through DataConnectionProvider and used by check for the datasource
     * validation.
     */
    private String toDatasourceType;

    private String connName;

    private String database;

    private String collection;

    /**
     * Code resolved by DataFlowWriteType.getByType; build handles DELETE_AND_WRITE, APPEND and
     * INCREMENTAL and throws for any other resolved value.
     */
    private int writeType;

    /**
     * Defaults to 0 and is carried over by renderIncremental.
     */
    private int collectionMode = 0;

    /**
     * Must be an AppendWriteConf for APPEND and an IncrementalWriteConf for INCREMENTAL, because
     * build casts it to those classes.
     */
    private WriteConf writeConfig;

    @Override
    public String datasourceType() {
        return toDatasourceType;
    }

    @Override
    public String connectionName() {
        return connName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.connName = connectionName;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // Every problem is collected before logging, so one run reports them all; the datasource
        // check uses toDatasourceType rather than a fixed type.
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        DevCheckUtils.dataSourcesCheck(getToDatasourceType(), getConnName(), results);
        if (!DevCheckUtils.check(database)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_DBWriter_Check_Database")));
        }
        if (!DevCheckUtils.check(collection)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_DBWriter_Check_Collection")));
        }
        if (!DataFlowWriteType.valid(getWriteType())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_WriteType")));
        }
        NodeCheckUtils.fieldTransferCheck(getWriteConfig(), getFieldTransferItems(), results);
        NodeCheckUtils.writeConfigCheck(getWriteConfig(), results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public AbstractDataFlowNode render(List<DPParam> params) {
        // Only an incremental config produces a rendered copy. For any other config this same
        // instance is returned, so changes to the result also change this node.
        if (writeConfig instanceof IncrementalWriteConf) {
            MongoWriteNode node = new MongoWriteNode();
            return renderIncremental(node, params);
        }
        return this;
    }

    protected MongoWriteNode renderIncremental(MongoWriteNode node, List<DPParam> params) {
        // Base output state is copied first, then the Mongo fields, and then a new
        // IncrementalWriteConf is filled field by field.
        copyOutNode(this, node);
        node.setToDatasourceType(toDatasourceType);
        node.setConnectionName(connName);
        node.setDatabase(database);
        node.setCollection(collection);
        node.setWriteType(writeType);
        node.setCollectionMode(collectionMode);
        IncrementalWriteConf renderedWriteConf = new IncrementalWriteConf();
        IncrementalWriteConf writeConf = (IncrementalWriteConf) this.writeConfig;
        renderedWriteConf.setDeleteMode(writeConf.getDeleteMode());
        renderedWriteConf.setUpdateNull(writeConf.isUpdateNull());
        // The logical primary key list is passed by reference, so the copy and this node share it.
        renderedWriteConf.setLogicalPrimaryKey(
                writeConf.getLogicalPrimaryKey() == null ? null : writeConf.getLogicalPrimaryKey());
        renderedWriteConf.setRelationMarkField(writeConf.getRelationMarkField());
        // A new map keeps this node's relation mark values unrendered; each value is rendered with
        // the params while its key stays the same.
        Map<String, String> renderedRelationMark = new HashMap<>();
        writeConf.getRelationMarkValues().forEach((key, value) -> renderedRelationMark.put(key, ParamRenderUtil.renderParam(value, params)));
        renderedWriteConf.setRelationMarkValues(renderedRelationMark);
        renderedWriteConf.setStartWorkflow(writeConf.isStartWorkflow());
        renderedWriteConf.setStartTrigger(writeConf.isStartTrigger());
        node.setWriteConfig(renderedWriteConf);
        return node;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Requires connName to resolve to a pooled connection, and the writer is built on that
        // connection's datasource.
        DPDatasource datasource = DPConnectionPool.getConnection(connName).getDatasource();
        // Deleted mappings are dropped from both the source names and the target meta columns,
        // which keeps the two lists aligned by index. E.g. mappings a→x, b→y (deleted) and c→z
        // give sources [a, c] and targets [x, z].
        MongoWriterBuilder mongoWriterBuilder = new MongoWriterBuilder(getId(), datasource)
                .wDatabase(database)
                .wConnName(connName)
                .wCollection(collection)
                .wSourceColumns(fieldTransferItems.stream()
                        .filter(field -> !field.isDeleted())
                        .map(e -> e.getReadColumn().getName())
                        .collect(Collectors.toList()))
                .wMetaColumns(fieldTransferItems.stream()
                        .filter(field -> !field.isDeleted())
                        .map(FieldTransferBean::getWriteColumn)
                        .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                        .collect(Collectors.toList()));
        // requireNonNull makes a write type code that getByType cannot resolve fail with a
        // NullPointerException before any strategy is set.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(writeType))) {
            case DELETE_AND_WRITE:
                mongoWriterBuilder.wSyncStrategy(SyncStrategy.TRUNCATE_AND_WRITE);
                break;
            case APPEND:
                // 追加写
                AppendWriteConf appendWriteConf = (AppendWriteConf) writeConfig;
                AppendWriteConf.UpdateStrategy updateStrategy = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                // Each logical primary key entry is a list whose element at index 1 becomes a
                // compare column; e.g. [["id", "_id"]] gives compare columns ["_id"].
                mongoWriterBuilder.wCompareColumns(appendWriteConf.getLogicalPrimaryKey().stream()
                        .map(list -> list.get(1))
                        .collect(Collectors.toList()));
                // Each update strategy maps to one sync strategy, and any other value leaves none
                // set on the builder.
                switch (updateStrategy) {
                    case UPDATE_SAME_KEY:
                        mongoWriterBuilder.wSyncStrategy(SyncStrategy.FORCE_UPDATE);
                        break;
                    case IGNORE_SAME_KEY:
                        mongoWriterBuilder.wSyncStrategy(SyncStrategy.IGNORE_SAME_KEY);
                        break;
                    case DIRTY_DATA_SAME_KEY:
                        mongoWriterBuilder.wSyncStrategy(SyncStrategy.COLLECT_ON_UNIQUE_VIOLATION);
                        break;
                    case NONE_KEY:
                        mongoWriterBuilder.wSyncStrategy(SyncStrategy.APPEND_INSERT);
                        break;
                    default:
                        break;
                }
                break;
            case INCREMENTAL:
                // 增量更新
                IncrementalWriteConf writeConf = (IncrementalWriteConf) writeConfig;
                String relationMarkField = writeConf.getRelationMarkField();
                // Finds the first non-deleted mapping whose read column is the relation mark field
                // and takes its write column name, or null when none matches. E.g. a mapping
                // status→state with mark field status gives "state".
                String markFiled = getFieldTransferItems().stream()
                        .filter(i -> !i.isDeleted() && relationMarkField.equals(i.getReadColumn().getName()))
                        .findFirst().map(f -> f.getWriteColumn().getName())
                        .orElse(null);
                // The mark column gets the source field name, while the delete mark column gets
                // the mapped target name found above; compare columns are taken from index 1, as
                // in append mode.
                mongoWriterBuilder
                        .wSyncStrategy(SyncStrategy.MARK_WRITE)
                        .wCompareColumns(writeConf.getLogicalPrimaryKey().stream()
                                .map(list -> list.get(1))
                                .collect(Collectors.toList()))
                        .wMarkColumn(writeConf.getRelationMarkField())
                        .wMarkValueMap(writeConf.getRelationMarkValues())
                        .wDeleteMarkColumn(markFiled)
                        .wDeleteMode(writeConf.getDeleteMode())
                        .wUpdateNull(writeConf.isUpdateNull());
                break;
            default:
                // Reached for a resolved write type that has no case above.
                throw new IllegalArgumentException("[DP] write type " + writeType + " is invalid.");
        }
        builder.addNode(mongoWriterBuilder.build());
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new MongoWriterPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Target-field and field-transfer previews use Mongo-specific executors; every other type
        // goes to the inherited factory.
        switch (type) {
            case TARGET_FIELDS:
                return (PreviewCacheExecutor) new MongoTargetFieldPreviewExecutor(this);
            case FIELD_TRANSFER:
                return (PreviewCacheExecutor) new MongoFieldTransferPreviewExecutor(this);
            default:
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    public String getToDatasourceType() {
        return toDatasourceType;
    }

    public void setToDatasourceType(String toDatasourceType) {
        this.toDatasourceType = toDatasourceType;
    }

    public String getConnName() {
        return connName;
    }

    public void setConnName(String connName) {
        this.connName = connName;
    }

    public int getCollectionMode() {
        return collectionMode;
    }

    public void setCollectionMode(int collectionMode) {
        this.collectionMode = collectionMode;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public int getWriteType() {
        return writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public WriteConf getWriteConfig() {
        return writeConfig;
    }

    /**
     * The WriteConf subclass is chosen from the sibling writeType property: "5" selects
     * AppendWriteConf and "6" selects IncrementalWriteConf.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "writeType")
    @JsonSubTypes({
            @JsonSubTypes.Type(value = AppendWriteConf.class, name = "5"),
            @JsonSubTypes.Type(value = IncrementalWriteConf.class, name = "6")
    })
    public void setWriteConfig(WriteConf writeConfig) {
        this.writeConfig = writeConfig;
    }
}
