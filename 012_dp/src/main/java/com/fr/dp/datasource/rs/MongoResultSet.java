/*
 * Reads documents from a MongoDB collection, through either a find query or an aggregate pipeline,
 * and turns each one into a record whose values follow the column list. Values are normalized
 * first: Date values follow the connection time zone, and nested documents, binaries and arrays
 * are converted recursively. When no columns are given, the constructor opens the cursor, reads up
 * to parseNumber documents, and infers columns and types from the union of their keys. next
 * returns those cached documents first and then continues on the same cursor. close releases both
 * the cursor and the client.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.client.DPMongoClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.mongo.MongoConnection;
import com.fr.dp.datasource.dialect.field.type.MongoFieldTypeResolver;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.datasource.util.MongoDBUtil;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.Binary;

public class MongoResultSet extends AbstractResultSet<Column, Record> {
    private final DPMongoClient client;
    private final String database;
    private final String collection;
    private final String query;
    private final String aggregate;
    /**
     * -1 means no limit on a find query; an aggregate pipeline does not use this value.
     */
    private final int limit;
    /**
     * Time zone from the connection settings, used to shift or format every Date value.
     */
    private final String timeZone;

    /**
     * Opened in the constructor when columns must be inferred, otherwise lazily on the first call
     * to next.
     */
    private MongoCursor<Document> documentMongoCursor;
    private final NRdbmsRecordHandler recordHandler;
    private final List<DialectMetaColumn> metaColumns;
    /**
     * Documents already read and converted while columns were inferred; next returns these before
     * reading further from the cursor.
     */
    private final List<Document> cachedDocuments;
    private Record currentRecord;

    public MongoResultSet(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns, int limit) {

        String connName = (String) conf.get("connName");
        database = (String) conf.get("database");
        collection = (String) conf.get("collection");
        query = (String) conf.get("query");
        aggregate = (String) conf.get("aggregate");
        MongoConnection connection = (MongoConnection) DPConnectionPool.getNRdbmsConnection(connName, "mongodb");
        timeZone = connection.getConnectionConf().getTimeZone();
        client = connection.getDPClient();
        this.limit = limit;
        this.recordHandler = recordHandler;
        this.cachedDocuments = new ArrayList<>();
        // The sampled documents are cached so that the same cursor can carry on after them without
        // losing those rows.
        if (CollectionUtils.isEmpty(metaColumns)) {
            // Insertion order keeps columns in the order their keys are first seen: documents
            // {a:1,b:2} and {b:3,c:4} give a, b, c.
            Set<String> columnNameSet = new LinkedHashSet<>();
            int parseNumber = ResourcesMonitor.get().getParseNumber();
            this.documentMongoCursor = getDocumentCursor(client.getCollection(database, collection), query, aggregate, limit);
            for (int i = 0; i < parseNumber && this.documentMongoCursor.hasNext(); i++) {
                Document next = this.documentMongoCursor.next();
                dealDocument(next);
                cachedDocuments.add(next);
                columnNameSet.addAll(next.keySet());
            }
            List<List<Object>> solvedRows = new ArrayList<>();
            for (Document cachedDocument : cachedDocuments) {
                // Each row is aligned to the full key list and a key absent from a document yields
                // null, so the example rows are [1,2,null] and [null,3,4].
                List<Object> solvedRow = columnNameSet.stream().map(cachedDocument::get).collect(Collectors.toList());
                solvedRows.add(solvedRow);
            }
            //从前parseNumber条数据中推算字段
            ColumnTypeResolver columnTypeResolver = new MongoFieldTypeResolver(solvedRows, new ArrayList<>(columnNameSet));
            this.metaColumns = columnTypeResolver.resolveColumns();
        } else {
            this.metaColumns = metaColumns;
        }
    }

    @Override
    public boolean next() {

        // Only taken when columns were supplied to the constructor, since inferring columns opens
        // the cursor itself.
        if (documentMongoCursor == null) {
            this.documentMongoCursor = getDocumentCursor(client.getCollection(database, collection), query, aggregate, limit);
        }

        // Cached documents are served first; dealDocument already converted them, so they are not
        // converted again.
        if (curs + 1 < cachedDocuments.size()) {
            Document currentDocument = cachedDocuments.get(++curs);
            List<Object> datas = new ArrayList<>();
            for (DialectMetaColumn metaColumn : metaColumns) {
                // Document keys without a matching column are dropped, and a column missing from
                // the document gets null.
                Object data = currentDocument.get(metaColumn.getName());
                datas.add(data);
            }
            DefaultRecord defaultRecord = new DefaultRecord();
            recordHandler.wrapperRecord(defaultRecord, datas, metaColumns);
            currentRecord = defaultRecord;
            return true;
        } else if (documentMongoCursor.hasNext()) {
            Document currentDocument = documentMongoCursor.next();
            // Documents read from the cursor are converted here, just before they are mapped to a
            // record.
            dealDocument(currentDocument);
            curs++;
            List<Object> datas = new ArrayList<>();
            for (DialectMetaColumn metaColumn : metaColumns) {
                Object data = currentDocument.get(metaColumn.getName());
                datas.add(data);
            }
            DefaultRecord defaultRecord = new DefaultRecord();
            recordHandler.wrapperRecord(defaultRecord, datas, metaColumns);
            currentRecord = defaultRecord;
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void dealDocument(Document document) {
        for (String key : document.keySet()) {
            Object o = document.get(key);
            if (o instanceof Date) {
                document.put(key, TimeUtil.getDateOfOffset((Date) o, timeZone));
            } else if (o instanceof Document) {
                document.put(key, convertDocumentData(o));
            } else if (o instanceof Binary) {
                document.put(key, ((Binary) o).getData());
            } else if (o instanceof ArrayList) {
                List list = (List) o;
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    list.set(i, convertListData(item));
                }
            }
        }
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return this.metaColumns;
    }

    @Override
    public Record getRow() {
        return currentRecord;
    }

    public int columnSize() {
        return this.metaColumns.size();
    }

    private MongoCursor<Document> getDocumentCursor(MongoCollection<Document> mongoCollection, String query, String aggregate, int limit) {
        // A non-empty aggregate pipeline takes precedence over query, and the limit is not applied
        // to it.
        if (StringUtils.isNotEmpty(aggregate)) {
            List<Bson> pipeline = MongoDBUtil.jsonPipelineToBsonList(aggregate);
            return mongoCollection.aggregate(pipeline).iterator();
        } else {
            // query is parsed as a JSON array whose first element is the filter; a second element
            // becomes the projection only when the array has exactly two elements, and an empty
            // array matches every document.
            List<Bson> queryPipeLine = MongoDBUtil.jsonPipelineToBsonList(query);
            Bson queryBson = queryPipeLine.isEmpty() ?
                    new BasicDBObject() :
                    queryPipeLine.get(0);
            Bson queryProjection = queryPipeLine.size() == 2 ?
                    queryPipeLine.get(1) :
                    new BasicDBObject();
            // -1 means no limit; noCursorTimeout stops the server from closing the cursor while a
            // long read is idle.
            FindIterable<Document> documents = limit == -1 ?
                    mongoCollection.find(queryBson).projection(queryProjection).noCursorTimeout(true) :
                    mongoCollection.find(queryBson).projection(queryProjection).noCursorTimeout(true).limit(limit);
            return documents.iterator();
        }
    }

    @SuppressWarnings("unchecked")
    private Object convertDocumentData(Object o) {
        if (o instanceof Date) {
            return TimeUtil.getDateOfOffset((Date) o, timeZone);
        } else if (o instanceof Document) {
            Document document = (Document) o;
            document.replaceAll((k, v) -> convertDocumentData(document.get(k)));
        } else if (o instanceof ArrayList) {
            List list = (List) o;
            list.replaceAll(this::convertDocumentData);
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private Object convertListData(Object o) {
        if (o instanceof Date) {
            return TimeUtil.format(((Date) o).getTime(), MongoDBUtil.DATE_TIME_FORMATTER, timeZone);
        } else if (o instanceof Document) {
            return convertDocumentData(o);
        } else if (o instanceof Binary) {
            byte[] data = ((Binary) o).getData();
            try {
                // Binary is turned into text, and if that throws, the bytes are printed as a list
                // such as [1, 2, 3].
                return new BytesColumn(data).asString();
            } catch (Exception e) {
                return Arrays.toString(data);
            }
        } else if (o instanceof ArrayList) {
            List list = (List) o;
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                list.set(i, convertListData(item));
            }
        }
        return o;
    }

    @Override
    public void close() {
        if (this.documentMongoCursor != null) {
            this.documentMongoCursor.close();
        }
        if (this.client != null) {
            this.client.close();
        }
    }
}
