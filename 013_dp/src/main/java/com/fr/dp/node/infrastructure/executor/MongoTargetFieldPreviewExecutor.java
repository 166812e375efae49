/*
 * Produces the target field list for a MongoDB write node. If the target collection does not
 * exist, the upstream fields become the targets through MongoFieldBean.from. Otherwise the
 * collection's own columns are read, and fields its validator requires to be non-null are marked
 * not nullable. Each target that shares a name with an upstream field then takes its dialect type
 * from that field. The result set and the Mongo client are both closed when the method exits.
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
import com.fr.dp.devwork.preview.PreviewTypeFunction;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.node.domain.entities.MongoWriteNode;
import com.fr.dp.node.domain.entities.bean.MongoFieldBean;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bson.Document;

public class MongoTargetFieldPreviewExecutor extends AbstractPreviewExecutor<Map<String, List<DialectMetaColumn>>,
        List<SqlFieldBean>, List<SqlFieldBean>> {

    private final MongoWriteNode node;

    public MongoTargetFieldPreviewExecutor(MongoWriteNode node) {
        this.node = node;
    }

    public PreviewType getType() {
        return PreviewType.TARGET_FIELDS;
    }

    @Override
    public PreviewType getPreviousType() {
        return PreviewType.PREVIEW_FIELDS;
    }

    @Override
    public List<SqlFieldBean> preview(Map<String, List<DialectMetaColumn>> previousColumns) {
        // Only the first upstream column list is used as the source fields.
        List<DialectMetaColumn> columns = CollectionUtils.get(previousColumns, 0).getValue();
        String dsType = node.getToDatasourceType();
        String connectionName = node.getConnName();
        String database = node.getDatabase();
        String collection = node.getCollection();

        MongoConnection connection = (MongoConnection) DPConnectionPool
                .getNRdbmsConnection(connectionName, dsType);
        MongoDBDataSource datasource = (MongoDBDataSource) connection.getDatasource();

        // This config lets the result set read the target collection's column metadata, with empty
        // query and aggregate entries.
        Map<String, Object> conf = new HashMap<>();
        conf.put("connName", connectionName);
        conf.put("database", database);
        conf.put("collection", collection);
        conf.put("query", "");
        conf.put("aggregate", "");
        // The result set is opened before the collection check, so it is created even when the
        // collection is missing. Both it and the client are closed by try-with-resources on every
        // path.
        try (MongoResultSet mongoResultSet = new MongoResultSet(
                conf, datasource.getRecordHandler(), new ArrayList<>(),
                ResourcesMonitor.get().getParseNumber())) {
            try (DPMongoClient mongoClient = connection.getDPClient()) {
                List<String> collections = mongoClient.listCollections(database);
                List<SqlFieldBean> originFields = PreviewUtils.toPreviewSqlFieldBeans(columns, new PreviewTypeFunction());
                // A collection that does not exist has no columns to read, so the upstream fields
                // are mapped straight to target beans.
                if (!collections.contains(collection)) {
                    return originFields.stream().map(MongoFieldBean::from).collect(Collectors.toList());
                }
                List<DialectMetaColumn> metaColumns = mongoResultSet.getMetaColumns();
                Document validation = mongoClient.getCollectionValidation(database, collection);
                // Not-null marks are applied to the metadata before conversion, so the resulting
                // beans carry the nullability the validator implies.
                markNotNullFields(metaColumns, validation);
                LinkedList<SqlFieldBean> targetFields = PreviewUtils.toSqlFieldBeans(metaColumns);
                // For each target, the first upstream field with the same name decides its dialect
                // type. The upstream dialect name is kept if MongoFieldType matches it; otherwise
                // the Mongo type mapped from the upstream SQL type is used. Targets with no
                // same-named upstream field keep the type read from the collection. For example, a
                // target age whose upstream age has an unmatched dialect gets the Mongo type for
                // that field's SQL type.
                targetFields.forEach(targetField -> originFields.stream()
                        .filter(filed -> filed.getName().equals(targetField.getName()))
                        .findFirst().ifPresent(sourceField -> {
                            if (MongoFieldType.dialectMatched(sourceField.getDialectTypeName())) {
                                targetField.setDialectTypeName(sourceField.getDialectTypeName());
                            } else {
                                targetField.setDialectTypeName(MongoFieldType.getMongoFieldTypeBySqlType(sourceField.getType()).getDialectName());
                            }
                        }));
                return targetFields;
            }
        } catch (Exception e) {
            // Any failure while connecting or reading is passed on to the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Marks a column as not nullable when the validator holds, under that column's name, a
     * document whose $ne key maps to null; for example, {name: {$ne: null}} makes name
     * non-nullable. A column absent from the validator gets an empty document and keeps its
     * nullability. The validator argument itself must not be null.
     */
    private void markNotNullFields(List<DialectMetaColumn> metaColumns, Document validator) {
        List<String> filedNames = metaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
        List<String> notNullFiledNames = filedNames.stream().filter(filedName -> {
            Document filedValidator = validator.get(filedName, new Document());
            return filedValidator.containsKey("$ne") && filedValidator.get("$ne") == null;
        }).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        metaColumns.stream().filter(column -> notNullFiledNames.contains(column.getName()))
                .forEach(column -> column.setNullable(false));
    }
}
