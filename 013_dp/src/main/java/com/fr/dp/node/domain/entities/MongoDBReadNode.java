/*
 * Models a MongoDB read step in a data flow. It holds the connection, database, collection, field
 * list and one of three ways to query. inputReadPreviewEntity resolves that choice into a query or
 * aggregate string and packs it into a map with the location and fields. build reads the query and
 * aggregate back from that map, so job configuration and preview resolve the query the same way.
 * render yields a parameter-substituted copy, encrypt and decrypt rewrite the query and aggregate
 * text in place, and mongoDBCheck collects validation results shared by check and the data preview
 * path.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.fr.cert.token.lang.Collections;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.reader.MongoReaderBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.MongoDBCondition;
import com.fr.dp.node.domain.valueobject.MongoDBConditionCreator;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.MongoReaderPreviewerExecutor;
import com.fr.dp.node.infrastructure.executor.MongoRefreshFieldsExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class MongoDBReadNode extends AbstractInputNode implements DataConnectionProvider {

    private String connName;

    private String database;

    private String collection;

    private List<SqlFieldBean> columns;

    /**
     * Selects the query source: "filterQuery" builds it from filter, "query" uses the query text,
     * and any other value, null included, uses aggregate.
     */
    private String queryMethod;

    /**
     * Read only when queryMethod is "filterQuery"; a null filter there leaves both query and
     * aggregate empty.
     */
    private DPConditionEntity filter;

    private String query;

    private String aggregate;

    public MongoDBReadNode() {
    }

    public MongoDBReadNode(String connName, String database, String collection, List<SqlFieldBean> columns, String queryMethod, DPConditionEntity filter, String query, String aggregate) {
        this.connName = connName;
        this.database = database;
        this.collection = collection;
        this.columns = columns;
        this.queryMethod = queryMethod;
        this.filter = filter;
        this.query = query;
        this.aggregate = aggregate;
    }

    public String getConnName() {
        return connName;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public List<SqlFieldBean> getColumns() {
        return columns;
    }

    public String getQueryMethod() {
        return queryMethod;
    }

    public DPConditionEntity getFilter() {
        return filter;
    }

    public String getQuery() {
        return query;
    }

    public String getAggregate() {
        return aggregate;
    }

    public void setConnName(String connName) {
        this.connName = connName;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setColumns(List<SqlFieldBean> columns) {
        this.columns = columns;
    }

    public void setQueryMethod(String queryMethod) {
        this.queryMethod = queryMethod;
    }

    public void setFilter(DPConditionEntity filter) {
        this.filter = filter;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setAggregate(String aggregate) {
        this.aggregate = aggregate;
    }

    @Override
    public void decrypt(String decryptType) {
        // Only query and aggregate are transformed, and in place, so each call applies the
        // transformation again to the current text; filter and the other fields are untouched.
        query = EncryptUtil.decrypt(query, decryptType);
        aggregate = EncryptUtil.decrypt(aggregate, decryptType);
    }

    @Override
    public void encrypt(String encryptType) {
        query = EncryptUtil.encrypt(query, encryptType);
        aggregate = EncryptUtil.encrypt(aggregate, encryptType);
    }

    @Override
    public MongoDBReadNode render(List<DPParam> params) {
        // Works on a fresh node so this one keeps its unrendered text; inherited input state is
        // copied first, then the Mongo fields.
        MongoDBReadNode renderedNode = new MongoDBReadNode();
        copyInputNode(this, renderedNode);
        renderedNode.setConnName(connName);
        renderedNode.setDatabase(database);
        renderedNode.setCollection(collection);
        // The list is copied, but its SqlFieldBean items are shared with this node.
        renderedNode.setColumns(new ArrayList<>(columns));
        renderedNode.setQueryMethod(queryMethod);
        // A missing filter stays null on the copy; otherwise the condition entity renders its own
        // parameters.
        if (filter != null) {
            renderedNode.setFilter(filter.renderParam(params));
        }
        renderedNode.setQuery(ParamRenderUtil.renderParam(query, params));
        renderedNode.setAggregate(ParamRenderUtil.renderParam(aggregate, params));
        return renderedNode;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Query and aggregate come from the preview map rather than the fields. This turns the
        // filterQuery mode into a query string here, and the unused one of the two is an empty
        // string.
        Map<String, Object> entityMap = inputReadPreviewEntity();
        // The converted columns are split into parallel lists of names, types, precisions and
        // scales, where position i in each list describes the same field.
        List<DialectMetaColumn> columns = this.columns.stream().map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn).collect(Collectors.toList());
        // The datasource is looked up by the fixed type "mongodb", not by fromDatasourceType.
        builder.addNode(new MongoReaderBuilder(id, DatasourceService.INSTANCE.getDatasourceByDsType("mongodb"))
                .newReader()
                .rConnName(connName)
                .rDatabase(database)
                .rCollection(collection)
                .rQuery((String) entityMap.get("query"))
                .rAggregate((String) entityMap.get("aggregate"))
                .rMetaColumns(columns)
                .rColumns(columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))
                .rColumnTypes(columns.stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList()))
                .rColumnPrecision(columns.stream().map(DPMetaColumn::getPrecision).collect(Collectors.toList()))
                .rColumnScale(columns.stream().map(DPMetaColumn::getScale).collect(Collectors.toList()))
                .build()
        );
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new MongoReaderPreviewerExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Field-listing previews get a Mongo-specific executor. A data preview first runs
        // mongoDBCheck and then, like every other type, falls through to the inherited factory.
        switch (type) {
            case INPUT_FIELDS:
            case REFRESH_INPUT_FIELDS:
                return (PreviewCacheExecutor) new MongoRefreshFieldsExecutor(this);
            case INPUT_DATA_PREVIEW:
                List<ValidityResult> results = new ArrayList<>();
                mongoDBCheck(results);
                // The first invalid result, in the order mongoDBCheck adds them, aborts the
                // preview with its message.
                for (ValidityResult result : results) {
                    if (!result.isValid()) {
                        throw FineDPException.asException(NodeErrorCode.PREVIEW_CHECK_ERROR, result.getMessage());
                    }
                }
                break;
            default:
                break;
        }
        return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
    }

    @Override
    public Map<String, Object> inputReadPreviewEntity() {
        // Both start empty so the map carries "" for the unused string rather than null; e.g.
        // queryMethod "query" gives query = this.query and aggregate = "".
        String query = "";
        String aggregate = "";
        if ("filterQuery".equals(queryMethod)) {
            if (null != filter) {
                MongoDBCondition creator = MongoDBConditionCreator.create(filter);
                query = creator.getQuery(connName);
            }
        } else if ("query".equals(queryMethod)) {
            query = this.query;
        } else {
            aggregate = this.aggregate;
        }
        // An empty column list yields an immutable empty list instead of being converted.
        List<SqlFieldBean> columns = this.columns;
        List<DialectMetaColumn> mongoColumns = Collections.isEmpty(columns) ?
                java.util.Collections.emptyList() :
                columns.stream().map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn).collect(Collectors.toList());
        Map<String, Object> resultMap = buildMongoInputMap(fromDatasourceType,
                connName,
                database,
                collection,
                query,
                aggregate,
                mongoColumns);
        // A null samples value is replaced by an empty list, so the "samples" entry is never null.
        resultMap.put("samples", Optional.ofNullable(samples).orElse(new ArrayList<>()));
        return resultMap;
    }

    /**
     * build reads the "query" and "aggregate" entries back by these exact keys, so renaming either
     * key breaks job building.
     */
    private Map<String, Object> buildMongoInputMap(String dsType, String connName, String database, String collection, String query, String aggregate, List<DialectMetaColumn> columns) {
        Map<String, Object> previewMap = new HashMap<>();
        previewMap.put("dsType", dsType);
        previewMap.put("connName", connName);
        previewMap.put("database", database);
        previewMap.put("collection", collection);
        previewMap.put("query", query);
        previewMap.put("aggregate", aggregate);
        previewMap.put("columns", columns);
        return previewMap;
    }

    @Override
    public  void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // Runs the id check and the Mongo checks, then writes every failure into the build log
        // under this node's name instead of throwing.
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        mongoDBCheck(results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    /**
     * Appends a result for each problem without stopping, so one call can report connection,
     * database, collection and field problems together.
     */
    public void mongoDBCheck(List<ValidityResult> results) {
        DevCheckUtils.dataSourcesCheck("mongodb", getConnName(), results);
        if (!DevCheckUtils.check(getDatabase())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Mongo_Database_Empty")));
        }
        if (!DevCheckUtils.check(getCollection())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Mongo_Collection_Empty")));
        }
        // The per-field check runs only when the list is non-empty. A field fails when its name is
        // empty or its type code is 0; e.g. a single field named "a" with type 0 adds the
        // name-or-type message.
        if (CollectionUtils.isEmpty(getColumns())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Mongo_Column_Empty")));
        } else if(getColumns().stream().anyMatch(m -> StringUtils.isEmpty(m.getName()) || m.getType() == 0)){
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Field_NAME_OR_TYPE_EMPTY")));
        }
    }

    /**
     * Returns the inherited fromDatasourceType. connectionName and setConnectionName read and
     * replace connName, so rebinding through DataConnectionProvider changes what build and the
     * checks use.
     */
    @Override
    public String datasourceType() {
        return fromDatasourceType;
    }

    @Override
    public String connectionName() {
        return connName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.connName = connectionName;
    }
}
