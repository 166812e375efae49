/*
 * Defines a data-flow node that writes rows into a relational table reached through a named
 * connection. Jackson fills its fields, and the value of writeType picks which concrete WriteConf
 * is created. build turns the node into a DBWriterBuilder configuration that matches the write
 * mode and adds it to the shared ConfigurationBuilder. check gathers ValidityResults into the
 * node's build log. render makes a copy with parameters substituted. The DDL helpers and the
 * preview executors get the dialect from a pooled connection, or the source datasource through the
 * flow lines, both looked up by connection name.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.DBWriterBuilder;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.write.TargetFieldNodeProvider;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.entities.writeconf.WriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.DBWriterNodeUtil;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DBWriterPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.NodesLayerUtil;
import com.fr.dp.node.infrastructure.executor.WriterChangeDDLPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.WriterChangeFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.WriterCreateSqlPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.WriterFieldTransferPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.WriterTargetTypesPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.preview.writer.WriterTargetFieldsPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Also acts as a TargetFieldNodeProvider and a DataConnectionProvider, so the target fields and
 * the connection name can be read without knowing the concrete node class.
 */
public class DBWriteNode extends AbstractOutputNode implements TargetFieldNodeProvider, DataConnectionProvider {
    // 数据源类型
    private String toDatasourceType;
    // 数据源名称
    protected String toConnectionName;
    // 目标数据库
    private String toDatabase;
    // 目标schema
    private String toSchema;
    // 目标表
    protected String toTable;
    // PostSql列表
    private List<String> postSqls;
    // 添加新字段Sql
    private List<String> addColumnSqls;
    // 建表sql
    protected String createTableSql;
    // PreSql列表
    private List<String> preSqls;
    // 建表方式
    private int toTableMode = 0;
    // 数据更新方式
    protected int writeType;
    // 写入配置
    protected WriteConf writeConfig;

    /**
     * Table comment; when it is null, addTableCommentSql returns an empty list without opening a
     * connection.
     */
    protected String comment;
    /**
     * Optional in the JSON; when the property is absent it stays false.
     */
    @JsonProperty(required = false)
    private boolean ddlNotification = false;

    public WriteConf getWriteConfig() {
        return writeConfig;
    }

    public int getWriteType() {
        return writeType;
    }

    public String getToDatasourceType() {
        return toDatasourceType;
    }

    @Override
    public String getToConnectionName() {
        return toConnectionName;
    }

    public String getToDatabase() {
        return toDatabase;
    }

    public String getToSchema() {
        return toSchema;
    }

    public String getToTable() {
        return toTable;
    }

    public List<String> getPostSqls() {
        return postSqls;
    }

    public List<String> getPreSqls() {
        return preSqls;
    }

    @Override
    public int getToTableMode() {
        return toTableMode;
    }

    /**
     * Builds a new DBTable from the three name fields on each call; the truncate SQL, the CREATE
     * TABLE name and the table checks all read it.
     */
    @Override
    public DBTable getDBTable() {
        return DBTable.ofDBTable(getToDatabase(), getToSchema(), getToTable());
    }


    public String getComment() {
        return comment;
    }

    public void setToDatasourceType(String toDatasourceType) {
        this.toDatasourceType = toDatasourceType;
    }

    public void setToConnectionName(String toConnectionName) {
        this.toConnectionName = toConnectionName;
    }

    public void setToDatabase(String toDatabase) {
        this.toDatabase = toDatabase;
    }

    public void setToSchema(String toSchema) {
        this.toSchema = toSchema;
    }

    public void setToTable(String toTable) {
        this.toTable = toTable;
    }

    public void setPostSqls(List<String> postSqls) {
        this.postSqls = postSqls;
    }

    public List<String> getAddColumnSqls() {
        return addColumnSqls;
    }

    public void setAddColumnSqls(List<String> addColumnSqls) {
        this.addColumnSqls = addColumnSqls;
    }


    public void setCreateTableSql(String createTableSqls) {
        this.createTableSql = createTableSqls;
    }

    public void setPreSqls(List<String> preSqls) {
        this.preSqls = preSqls;
    }

    public void setToTableMode(int toTableMode) {
        this.toTableMode = toTableMode;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The type comes from the sibling writeType property: "5" deserializes as AppendWriteConf and
     * "6" as IncrementalWriteConf, which the casts in build rely on.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "writeType")
    @JsonSubTypes({@JsonSubTypes.Type(value = AppendWriteConf.class, name = "5"),
            @JsonSubTypes.Type(value = IncrementalWriteConf.class, name = "6")})
    public void setWriteConfig(WriteConf writeConfig) {
        this.writeConfig = writeConfig;
    }

    public boolean isDdlNotification() {
        return ddlNotification;
    }

    public void setDdlNotification(boolean ddlNotification) {
        this.ddlNotification = ddlNotification;
    }

    /**
     * A stored createTableSql wins. Otherwise the statement is generated from the write column of
     * every field transfer item not marked deleted, using the target table name quoted by the
     * dialect.
     */
    public String createTableSql() {
        if (this.createTableSql != null) {
            return this.createTableSql;
        }
        // Requires a pooled connection registered under toConnectionName, because the dialect and
        // the DDL generation come from it.
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = connection.getDialect();
        List<DialectMetaColumn> writerField = getFieldTransferItems().stream().filter(fieldTransferBean -> !fieldTransferBean.isDeleted()).map(item -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(item.getWriteColumn())).collect(Collectors.toList());
        return connection.createTableSql(writerField, dpDialect.fullNameWithQuote(getDBTable()));
    }


    /**
     * Returns one statement per non-deleted write column whose comment is non-null. Dialects that
     * return an empty string are filtered out, so 3 columns with 2 comments, one of which renders
     * empty, give a list of 1.
     */
    public List<String> addFieldCommentSqls() {
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = connection.getDialect();
        List<DialectMetaColumn> writerField = getFieldTransferItems().stream().filter(fieldTransferBean -> !fieldTransferBean.isDeleted()).map(item -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(item.getWriteColumn())).collect(Collectors.toList());
        return writerField.stream()
                .filter(m -> m.getComment() != null)
                .map(m -> dpDialect.addFieldCommentSql(toDatabase, toSchema, toTable,
                        m.getName(), m.getDialectColumnTypeName(), m.isNullable(), m.getComment()))
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toList());
    }

    public List<String> addTableCommentSql() {
        if (this.comment == null) {
            return Collections.emptyList();
        }
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = connection.getDialect();
        String tableCommentSql = dpDialect.addTableCommentSql(toDatabase, toSchema, toTable, this.comment);
        // A dialect with no table-comment syntax yields an empty string, and that is turned into
        // an empty list so callers can add the result directly.
        return StringUtils.isEmpty(tableCommentSql) ? Collections.emptyList()
                : Collections.singletonList(tableCommentSql);
    }

    /**
     * Returns a new node and leaves this one untouched, so the same definition can be rendered
     * again with different parameters.
     */
    @Override
    public DBWriteNode render(List<DPParam> params) {
        DBWriteNode renderedNode = new DBWriteNode();
        renderParams(renderedNode, params);
        return renderedNode;
    }

    /**
     * Generic so that subclasses can pass an instance of their own type and reuse this copy logic
     * after copying their extra fields.
     */
    protected <T extends DBWriteNode> void renderParams(T renderedNode, List<DPParam> params) {
        copyOutNode(this, renderedNode);
        renderedNode.setToDatasourceType(this.toDatasourceType);
        renderedNode.setToConnectionName(this.toConnectionName);
        renderedNode.setToDatabase(this.toDatabase);
        renderedNode.setToSchema(this.toSchema);
        renderedNode.setToTable(this.toTable);
        // The SQL lists are copied into new lists, so changing a rendered node's lists does not
        // reach the source node; null stays null.
        renderedNode.setPostSqls(this.postSqls == null ? null : new ArrayList<>(this.postSqls));
        renderedNode.setAddColumnSqls(this.addColumnSqls == null ? null : new ArrayList<>(this.addColumnSqls));
        renderedNode.setCreateTableSql(this.createTableSql);
        renderedNode.setPreSqls(this.preSqls == null ? null : new ArrayList<>(this.preSqls));
        renderedNode.setToTableMode(this.toTableMode);
        renderedNode.setWriteType(this.writeType);
        renderedNode.setComment(this.comment);
        renderedNode.setDdlNotification(this.ddlNotification);
        // Only an incremental config is rebuilt, because it is the only one whose relation mark
        // values contain parameters to render.
        if (this.writeConfig instanceof IncrementalWriteConf) {
            IncrementalWriteConf renderedWriteConf = new IncrementalWriteConf();
            IncrementalWriteConf writeConf = (IncrementalWriteConf) this.writeConfig;
            renderedWriteConf.setDeleteMode(writeConf.getDeleteMode());
            renderedWriteConf.setUpdateNull(writeConf.isUpdateNull());
            renderedWriteConf.setLogicalPrimaryKey(writeConf.getLogicalPrimaryKey() == null ? null :
                    writeConf.getLogicalPrimaryKey());
            renderedWriteConf.setRelationMarkField(writeConf.getRelationMarkField());
            Map<String, String> renderedRelationMark = new HashMap<>();
            // Keys are kept as they are and each value is rendered against params; the put result
            // is not used.
            writeConf.getRelationMarkValues().forEach((key, value) -> {
                String s = renderedRelationMark.put(key, ParamRenderUtil.renderParam(value, params));
            });
            renderedWriteConf.setRelationMarkValues(renderedRelationMark);
            renderedWriteConf.setStartWorkflow(writeConf.isStartWorkflow());
            renderedWriteConf.setStartTrigger(writeConf.isStartTrigger());
            renderedNode.setWriteConfig(renderedWriteConf);
        } else {
            // Append or other configs are not rendered, so the rendered node shares the same
            // WriteConf instance with the source.
            renderedNode.setWriteConfig(this.writeConfig);
        }
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines,
                      ConfigurationBuilder builder) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(toConnectionName);
        // Keeps the full list, including deleted items, for DBWriterNodeUtil.writer before the
        // field is narrowed below.
        List<FieldTransferBean> originTransferBeans = new ArrayList<>(fieldTransferItems);
        // Replaces the node's own fieldTransferItems: deleted items and items without a write
        // column name are dropped, so the node stays narrowed after build returns.
        fieldTransferItems = fieldTransferItems.stream()
                .filter(field -> !field.isDeleted())
                .filter(item -> StringUtils.isNotEmpty (item.getWriteColumn().getName()))
                .collect(Collectors.toList());
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(toConnectionName).getDialect();
        DBWriterBuilder writerBuilder = DBWriterNodeUtil.writer(new DBWriterBuilder()
                .newWriter(this.id, datasource), this, originTransferBeans);
        // An unknown writeType makes getByType return null, so requireNonNull fails here before
        // the default branch is reached.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(writeType))) {
            // Clears the target with a truncate pre-SQL, then writes all rows.
            case DELETE_AND_WRITE:
                buildTruncateSqlConfig(writerBuilder, dialect);
                writerBuilder.wTruncateAndWrite(true);
                break;
            case APPEND:
                // Assumes writeConfig is an AppendWriteConf, which holds when writeType was "5"
                // during deserialization.
                AppendWriteConf appendWriteConf = (AppendWriteConf) writeConfig;
                AppendWriteConf.UpdateStrategy updateStrategy =
                        AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                writerBuilder.wLogicalPrimaryKey(appendWriteConf.getLogicalPrimaryKey());
                // Each branch adds extra config and registers the writer, then returns, so an
                // append node never reaches the shared steps after the outer switch.
                switch (updateStrategy) {
                    case UPDATE_SAME_KEY:
                        writerBuilder.wForceUpdate("true");
                        buildExtraConfig(writerBuilder);
                        builder.addNode(writerBuilder.build());
                        return;
                    // Dirty-data and no-key strategies both gather unique-key violations instead
                    // of overwriting rows.
                    case DIRTY_DATA_SAME_KEY:
                    case NONE_KEY:
                        writerBuilder.wCollectOnUniqueViolation("true");
                        buildExtraConfig(writerBuilder);
                        builder.addNode(writerBuilder.build());
                        return;
                    default:
                        buildExtraConfig(writerBuilder);
                        builder.addNode(writerBuilder.build());
                        return;
                }
            case INCREMENTAL:
                IncrementalWriteConf writeConf = (IncrementalWriteConf) writeConfig;
                // Incremental writes match rows by logical primary key and take the relation mark
                // field with its value map; the delete mark column comes from
                // DBWriterNodeUtil.getMarkField.
                writerBuilder.wLogicalPrimaryKey(writeConf.getLogicalPrimaryKey())
                        .wMarkColumn(writeConf.getRelationMarkField())
                        .wMarkValueMap(writeConf.getRelationMarkValues())
                        .wDeleteMarkColumn(DBWriterNodeUtil.getMarkField(this))
                        .wDeleteMode(writeConf.getDeleteMode())
                        .wUpdateNull(writeConf.isUpdateNull());
                break;
            default:
                throw new IllegalArgumentException("[DP] write type " + writeType + " is invalid.");
        }
        // Reached only by DELETE_AND_WRITE and INCREMENTAL.
        buildExtraConfig(writerBuilder);
        builder.addNode(writerBuilder.build());
    }

    /**
     * Protected so that subclasses can change how the table is cleared; the table name is quoted
     * by the dialect before it goes into the truncate statement.
     */
    protected void buildTruncateSqlConfig(DBWriterBuilder writerBuilder, DPDialect dialect) {
        String tableFullName = dialect.fullNameWithQuote(getDBTable());
        writerBuilder.wPreSqls(dialect.truncateSql(tableFullName));
    }

    /**
     * Empty hook that runs just before the writer is built, so subclasses can set more writer
     * options.
     */
    protected void buildExtraConfig(DBWriterBuilder writerBuilder) {
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                                         List<DPParam> params, int previewIndex, String componentName) {
        return new DBWriterPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    /**
     * TARGET_FIELDS, FIELD_TRANSFER and CHANGE_DDL_SQL need the upstream source datasource,
     * TARGET_TYPES takes the upstream connection name, and types not listed go to the parent
     * class.
     */
    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(
            PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        switch (type) {
            case TARGET_FIELDS:
                WriterTargetFieldsPreviewExecutor writerTargetFieldsPreviewExecutor = new WriterTargetFieldsPreviewExecutor(this);
                writerTargetFieldsPreviewExecutor.setSrcDatasource(getSrcDatasource(nodes, lines));
                return (PreviewCacheExecutor) writerTargetFieldsPreviewExecutor;
            case FIELD_TRANSFER:
                WriterFieldTransferPreviewExecutor writerFieldTransferPreviewExecutor = new WriterFieldTransferPreviewExecutor(this);
                writerFieldTransferPreviewExecutor.setSrcDatasource(getSrcDatasource(nodes, lines));
                return (PreviewCacheExecutor) writerFieldTransferPreviewExecutor;
            case CREATE_SQL:
                return (PreviewCacheExecutor) new WriterCreateSqlPreviewExecutor(this);
            case CHANGE_FIELDS:
                return (PreviewCacheExecutor) new WriterChangeFieldsPreviewExecutor(this);
            case CHANGE_DDL_SQL:
                WriterChangeDDLPreviewExecutor writerChangeDDLPreviewExecutor = new WriterChangeDDLPreviewExecutor(this);
                writerChangeDDLPreviewExecutor.setSrcDatasource(getSrcDatasource(nodes, lines));
                return (PreviewCacheExecutor) writerChangeDDLPreviewExecutor;
            case TARGET_TYPES:
                WriterTargetTypesPreviewExecutor writerTargetTypesPreviewExecutor = new WriterTargetTypesPreviewExecutor(this);
                writerTargetTypesPreviewExecutor.setSrcDatasource(getSrcConnectionName(nodes, lines));
                return (PreviewCacheExecutor) writerTargetTypesPreviewExecutor;
            default:
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    /**
     * All checks append to one list, and only at the end is it turned into error entries in
     * nodeBuildLog under this node's name.
     */
    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines,
                      BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<ValidityResult>();
        DevCheckUtils.idCheck(this.getId(), results);
        // The datasource check uses compatibleDatasourceTypeForCheck, so it follows whatever that
        // method gives for this node.
        DevCheckUtils.dataSourcesCheck(compatibleDatasourceTypeForCheck(), this.getToConnectionName(), results);
        dbTableCheck(results);
        if (!DataFlowWriteType.valid(this.getWriteType())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal(
                    "Dec-Plugin_Prep_Executor_Check_WriteType")));
        }
        NodeCheckUtils.fieldTransferCheck(this.getWriteConfig(), this.getFieldTransferItems(), results);
        NodeCheckUtils.writeConfigCheck(this.getWriteConfig(), results);

        // Adds the results of the external service check to those of the node's own checks.
        results.addAll(externalCheck(nodeBuildLog, componentId));
        NodeCheckUtils.buildErrorLogOfSubNode(results, this.getName(), nodeBuildLog);
    }

    /**
     * The build log id holds the work id and its version, which are split and passed to the
     * external service. Any failure is logged at debug level and gives an empty list, so it never
     * blocks the check.
     */
    protected List<ValidityResult> externalCheck(BuildLog nodeBuildLog, String componentId) {
        ExternalDataDevWorkService externalDataDevWorkService = DPServiceFactory.getService(ExternalDataDevWorkService.class);
        List<ValidityResult> results = new ArrayList<>();
        try {
            Pair<String, String> workIdWithVersion = WorkVersionUtil.splitWorkVersion(nodeBuildLog.getId());
            results.addAll(externalDataDevWorkService.check(workIdWithVersion.getLeft(), workIdWithVersion.getRight(), componentId, this));
        } catch (Exception e) {
            DPLogger.getLogger().debug("write node external node check error", e.getMessage());
        }
        return results;
    }

    /**
     * A table name is always required. Database and schema names are checked only when a
     * connection name is present and its datasource can be resolved.
     */
    public void dbTableCheck(List<ValidityResult> results) {
        if (!DevCheckUtils.check(getDBTable().getTableName())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_ToTable")));
        }
        if (DevCheckUtils.check(getToConnectionName())) {
            DPDatasource datasourceByDbName = null;
            try {
                datasourceByDbName = DatasourceService.INSTANCE
                        .getDatasourceByDbName(getToConnectionName());
            } catch (Exception ex) {
                // A failed lookup becomes an error result carrying the exception message, and the
                // schema-level checks are skipped.
                results.add(ValidityResult.ofFalse(ex.getMessage()));
            }
            if (datasourceByDbName != null) {
                // DATABASE-style sources require a database name, SCHEMA-style sources require a
                // schema name, and other types need neither.
                switch (datasourceByDbName.getSchemaType()) {
                    case DATABASE:
                        if (!DevCheckUtils.check(getDBTable().getDatabaseName())) {
                            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_DBWriter_Check_Database"));
                        }
                        break;
                    case SCHEMA:
                        if (!DevCheckUtils.check(getDBTable().getSchemaName())) {
                            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_DBWriter_Check_Schema"));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The DataConnectionProvider methods map to the target fields, so setConnectionName and
     * setToConnectionName write the same value.
     */
    @Override
    public String connectionName() {
        return toConnectionName;
    }

    @Override
    public String datasourceType() {
        return toDatasourceType;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.toConnectionName = connectionName;
    }

    /**
     * Returns "" unless findPreviousNodes returns exactly two nodes. In that case it reads
     * fromConnectionName from the node that the first returned line starts at.
     */
    protected String getSrcConnectionName(List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        // 获取上一个节点的fromConnectionName
        Pair<List<DataFlowNode>, List<IDataFlowLine>> previousNodes = NodesLayerUtil.findPreviousNodes(nodes, lines, Collections.singletonList(this));
        if (previousNodes.getLeft().size() == 2) {
            IDataFlowLine line = previousNodes.getRight().get(0);
            return previousNodes.getLeft().stream().filter(node -> Objects.equals(node.getId(), line.getFrom())).map(node -> {
                // Serializing the node to JSON lets any node type supply fromConnectionName
                // without a cast; a node without that property gives "".
                Configuration conf = Configuration.from(JsonUtil.toJsonString(node));
                return conf.getString("fromConnectionName", "");
            }).findFirst().orElse("");
        }
        return "";
    }

    /**
     * When the upstream connection name cannot be resolved, a FineDPException gives null, and the
     * preview executors receive null as the source datasource.
     */
    protected DPDatasource getSrcDatasource(List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        try {
            return DatasourceService.INSTANCE.getDatasourceByDbName(getSrcConnectionName(nodes, lines));
        } catch (FineDPException ignored) {
            return null;
        }
    }
}
