/*
 * Answers writer preview requests for a Mongo write node by dispatching on the preview type. For
 * target fields it opens a pooled Mongo connection, a result set over the configured database and
 * collection, and a client. If the collection is missing, it converts the incoming fields.
 * Otherwise it takes the collection's columns, marks the ones the collection validator requires to
 * be non-null, and gives each column that shares a name with an incoming field a Mongo type.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.mongo.MongoConnection;
import com.fr.dp.datasource.dialect.field.type.MongoFieldType;
import com.fr.dp.datasource.ds.MongoDBDataSource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.rs.MongoResultSet;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.node.domain.entities.MongoWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.bean.MongoFieldBean;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bson.Document;

public class MongoWriterPreviewExecutor extends AbstractWriterPreviewExecutor<MongoWriteNode> {

    public MongoWriterPreviewExecutor(MongoWriteNode node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    @Override
    protected Object previewAction() throws Exception {

        // Only three preview types are served here; any other type fails with
        // UnsupportedOperationException.
        switch (previewType) {
            case SOURCE_FIELDS:
                return getSourceFields();
            case TARGET_FIELDS:
                return getTargetFields();
            case FIELD_TRANSFER:
                return getTransferBean();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    protected List<SqlFieldBean> getTargetFields(List<SqlFieldBean> originFields) {
        String dsType = node.getToDatasourceType();
        String connectionName = node.getConnName();
        String database = node.getDatabase();
        String collection = node.getCollection();
        // The connection is looked up by the node's connection name and target datasource type and
        // cast to the Mongo kind, so a different kind under that name fails with
        // ClassCastException.
        MongoConnection connection = (MongoConnection) DPConnectionPool.getNRdbmsConnection(connectionName, dsType);
        MongoDBDataSource datasource = (MongoDBDataSource) connection.getDatasource();
        Map<String, Object> conf = new HashMap<>();
        conf.put("connName", connectionName);
        conf.put("database", database);
        conf.put("collection", collection);
        conf.put("query", "");
        conf.put("aggregate", "");

        // Both resources close when the block ends, the client first and then the result set. Any
        // failure, including one on close, is rethrown wrapped in a RuntimeException.
        try (MongoResultSet mongoResultSet = new MongoResultSet(conf, datasource.getRecordHandler(), new ArrayList<>(), ResourcesMonitor.get().getParseNumber());
             DPMongoClient mongoClient = connection.getDPClient()) {
            List<String> collections = mongoClient.listCollections(database);
            // With no incoming fields passed in, they are fetched with getPreviewFields().
            if (originFields == null) {
                originFields = getPreviewFields();
            }
            // A collection that does not exist yet has no stored columns to read, so the incoming
            // fields, converted to Mongo field beans, become the target fields.
            if (!collections.contains(collection)) {
                return originFields.stream()
                        .map(MongoFieldBean::from)
                        .collect(Collectors.toList());
            }

            List<DialectMetaColumn> metaColumns = mongoResultSet.getMetaColumns();
            Document validation = mongoClient.getCollectionValidation(database, collection);
            markNotNullFields(metaColumns, validation);
            LinkedList<SqlFieldBean> targetFields = PreviewUtils.toSqlFieldBeans(metaColumns);
            // The lambda below cannot capture the reassigned parameter, so it is copied into an
            // effectively final local.
            List<SqlFieldBean> finalOriginFields = originFields;
            targetFields.forEach(targetField -> finalOriginFields.stream()
                    .filter(filed -> filed.getName().equals(targetField.getName()))
                    .findFirst()
                    .ifPresent(sourceField -> {
                        // Names must match exactly, and only the first incoming field with a name
                        // is used. Target columns with no match keep the type read from the
                        // collection. A source type name that is already a Mongo dialect name is
                        // copied as is; otherwise the Mongo type is derived from the source's SQL
                        // type code.
                        if (MongoFieldType.dialectMatched(sourceField.getDialectTypeName())) {
                            targetField.setDialectTypeName(sourceField.getDialectTypeName());
                        } else {

                            targetField.setDialectTypeName(
                                    MongoFieldType.getMongoFieldTypeBySqlType(sourceField.getType()).getDialectName());
                        }
                    })
            );
            return targetFields;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets nullable to false, in place, on each column whose validator entry has the form {name:
     * {$ne: null}}. Example: with columns a and b and validator {a: {$ne: null}, b: {$exists:
     * true}}, only a becomes non-nullable.
     */
    private void markNotNullFields(List<DialectMetaColumn> metaColumns, Document validator) {
        List<String> filedNames = metaColumns.stream()
                .map(DPMetaColumn::getName)
                .collect(Collectors.toList());
        List<String> notNullFiledNames = filedNames.stream()
                .filter(filedName -> {
                    // A column absent from the validator gets an empty document, which has no $ne
                    // key and is skipped.
                    Document filedValidator = validator.get(filedName, new Document());
                    return filedValidator.containsKey("$ne") && filedValidator.get("$ne") == null;
                })
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toList());
        metaColumns.stream()
                .filter(column -> notNullFiledNames.contains(column.getName()))
                .forEach(column -> column.setNullable(false));
    }
}
