/*
 * Wraps a MongoClient to give the data platform its MongoDB operations. Reads are handed to
 * MongoResultSet objects built only from a query config map. Writes, collection setup and metadata
 * lookups go straight through the driver, on a database and collection named in each call. Every
 * method that reaches the server resolves that database and collection again from the held client,
 * so no collection handle is kept between calls. Single-document writes turn MongoException into a
 * failed result, and bulk writes do the same only for MongoBulkWriteException. close releases the
 * driver.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.datasource.di.writer.result.MongoBulkWriteResult;
import com.fr.dp.datasource.di.writer.result.MongoSingleWriteResult;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.MongoResultSet;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoBulkWriteException;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.ClientSession;
import com.mongodb.client.ListCollectionsIterable;
import com.mongodb.client.ListDatabasesIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.TransactionBody;
import com.mongodb.client.model.BulkWriteOptions;
import com.mongodb.client.model.CreateCollectionOptions;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.UpdateOneModel;
import com.mongodb.client.model.ValidationOptions;
import com.mongodb.client.model.WriteModel;
import com.mongodb.client.result.UpdateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.bson.Document;

/**
 * mongodb 客户端
 */
public class DPMongoClient implements DPClient {

    /**
     * Driver handle shared by all server operations. It is not final because close sets it to
     * null.
     */
    private MongoClient client;

    private final String timeZone;

    public DPMongoClient(MongoClient client, String timeZone) {
        this.client = client;
        this.timeZone = timeZone;
    }

    /**
     * 查询数据
     *
     * @param conf          查询配置
     * @param recordHandler 结果集处理配置
     * @return 返回 ResultSet 结果集, 需要调用 close 方法
     */
    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler recordHandler) {
        // Delegates with a docLimit of -1 and no meta columns; MongoResultSet decides how -1 is
        // treated.
        return limitQuery(conf, recordHandler, -1);
    }

    @Override
    public MongoResultSet query(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns) {
        return limitQuery(conf, recordHandler, metaColumns, -1);
    }

    /**
     * 查询数据
     *
     * @param conf          查询配置
     * @param recordHandler 结果集处理配置
     * @param docLimit      查询记录条数
     * @return 返回 ResultSet 结果集, 需要调用 close 方法
     */
    @Override
    public MongoResultSet limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, int docLimit) {
        // Passes null metaColumns, so MongoResultSet receives no column metadata from this
        // overload.
        return limitQuery(conf, recordHandler, null, docLimit);
    }

    @Override
    public MongoResultSet limitQuery(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns, int docLimit) {
        // The held client is not passed in; the result set is built from conf, the handler, the
        // columns and the limit alone.
        return new MongoResultSet(conf, recordHandler, metaColumns, docLimit);
    }

    /**
     * 创建集合
     *
     * @param database   集合所在数据库名
     * @param collection 集合名
     * @param columns    字段
     */
    public void createCollection(String database, String collection, List<DialectMetaColumn> columns) {
        MongoDatabase mongoDatabase = client.getDatabase(database);
        // Fetches every collection name in the database to test existence. If the collection
        // already exists the method returns at once, so its validator is left as it was and the
        // given columns are not applied.
        ArrayList<String> isCollectionExist = mongoDatabase.listCollectionNames()
                .into(new ArrayList<String>());
        if (isCollectionExist.contains(collection)) {
            return;
        }
        Document doc = new Document();
        // Builds one {name: {$ne: null}} clause per non-nullable column. For example, columns a
        // (not nullable) and b (nullable) give {a: {$ne: null}}, which rejects documents where a
        // is missing or null. With no non-nullable columns the validator is an empty document.
        columns.stream().filter(column -> !column.isNullable())
                .map(DPMetaColumn::getName)
                .forEach(name -> {
                    doc.append(name, new Document("$ne", null));
                });
        CreateCollectionOptions options = new CreateCollectionOptions().validationOptions(new ValidationOptions().validator(doc));

        mongoDatabase.createCollection(collection, options);
    }

    /**
     * 清空集合
     */
    public void deleteAll(String database, String collection) {
        MongoDatabase mongoDatabase = client.getDatabase(database);
        MongoCollection<Document> mongoCollection = mongoDatabase.getCollection(collection);
        // An empty filter matches every document, so all documents go while the collection and its
        // validator stay.
        mongoCollection.deleteMany(new BasicDBObject());
    }

    /**
     * 更新数据
     */
    public MongoSingleWriteResult updateSingle(String database, String collection, UpdateOneModel<Document> model) {
        MongoCollection<Document> mongoCollection = client.getDatabase(database).getCollection(collection);
        // Checked only when JVM assertions are enabled; otherwise a null update reaches the driver
        // unchecked.
        assert model.getUpdate() != null;
        UpdateResult updateResult;
        try {
            // Uses the model's filter, update and options in one updateOne call, so at most one
            // matching document changes.
            updateResult = mongoCollection.updateOne(model.getFilter(), model.getUpdate(), model.getOptions());

        } catch (MongoException e) {
            // Server and driver failures come back inside the result object instead of being
            // thrown.
            return new MongoSingleWriteResult(false, e);
        }
        return new MongoSingleWriteResult(true, updateResult);
    }

    /**
     * Inserts the model's document and reports success without a driver result; a MongoException
     * is captured in the result, as in updateSingle.
     */
    public MongoSingleWriteResult insertSingle(String database, String collection, InsertOneModel<Document> model) {
        MongoCollection<Document> mongoCollection = client.getDatabase(database).getCollection(collection);
        try {
            mongoCollection.insertOne(model.getDocument());

        } catch (MongoException e) {
            return new MongoSingleWriteResult(false, e);
        }
        return new MongoSingleWriteResult(true);
    }

    /**
     * 查询数据
     *
     * @return 是否存在匹配的文档
     */
    public boolean querySingle(String database, String collection, Document filter) {
        MongoCollection<Document> mongoCollection = client.getDatabase(database).getCollection(collection);
        // limit(1) with first() reads at most one document, however many match the filter.
        return mongoCollection.find(filter).limit(1).first() != null;
    }

    /**
     * 批量提交
     *
     * @param needCheck 是否开启事务
     * @param models    bulk集合
     */
    public MongoBulkWriteResult commitBatch(String database, String collection,
                                            boolean needCheck, List<? extends WriteModel<Document>> models) {
        MongoDatabase mongoDatabase = client.getDatabase(database);
        MongoCollection<Document> mongoCollection = mongoDatabase.getCollection(collection);
        // With needCheck the bulk write runs inside a transaction on a new session, so an error
        // aborts the whole batch. try-with-resources closes the session whether the transaction
        // commits or fails. withTransaction may run the body again on transient transaction
        // errors.
        if (needCheck) {
            try (ClientSession clientSession = client.startSession()) {
                // Unordered: the server attempts every model even after one fails, and the
                // failures are gathered in the exception.
                BulkWriteOptions options = new BulkWriteOptions().ordered(false);
                TransactionBody<MongoBulkWriteResult> transactionBody = () -> {
                    BulkWriteResult bulkWriteResult = mongoCollection.bulkWrite(clientSession, models, options);
                    return new MongoBulkWriteResult(true, null, bulkWriteResult);
                };
                return clientSession.withTransaction(transactionBody);
            } catch (MongoBulkWriteException e) {
                // Only MongoBulkWriteException becomes a failed result, carrying the counts from
                // e.getWriteResult(). Other exceptions, including transaction errors, propagate to
                // the caller.
                return new MongoBulkWriteResult(false, e, e.getWriteResult());
            }

        } else {
            try {
                BulkWriteOptions options = new BulkWriteOptions().ordered(false);
                // Without a transaction, writes that succeed stay applied even when others in the
                // same batch fail.
                BulkWriteResult bulkWriteResult = mongoCollection.bulkWrite(models, options);
                return new MongoBulkWriteResult(true, null, bulkWriteResult);
            } catch (MongoBulkWriteException e) {
                return new MongoBulkWriteResult(false, e, e.getWriteResult());
            }
        }


    }

    /**
     * 获取集合
     */
    public MongoCollection<Document> getCollection(String database, String collection) {
        return client.getDatabase(database).getCollection(collection);
    }

    /**
     * 获取所有的数据库名称
     */
    public List<String> listDatabases() {
        List<String> databases = new ArrayList<>();
        // Collects the name field of each entry returned by listDatabases, in the order the cursor
        // yields them.
        ListDatabasesIterable<Document> documents = client.listDatabases();
        MongoCursor<Document> cursor = documents.iterator();
        while (cursor.hasNext()) {
            Document document = cursor.next();
            String name = document.getString("name");
            databases.add(name);
        }
        return databases;
    }

    /**
     * 根据数据库获取该数据库下的所有集合名称
     *
     * @param database 数据库名称
     * @return 按名称排序的集合名称
     */
    public List<String> listCollections(String database) {
        // TreeSet sorts names in natural String order and drops duplicates, so for example b, A, a
        // come back as A, a, b.
        Set<String> collections = new TreeSet<>();
        MongoDatabase mongoDatabase = client.getDatabase(database);
        ListCollectionsIterable<Document> documents = mongoDatabase.listCollections();
        MongoCursor<Document> cursor = documents.iterator();
        while (cursor.hasNext()) {
            Document document = cursor.next();
            String name = document.getString("name");
            collections.add(name);

        }
        return new ArrayList<>(collections);
    }

    private String getTimeZone() {
        return timeZone;
    }

    /**
     * 获取集合的校验规则 (validator) 信息
     */
    public Document getCollectionValidation(String database, String collection) {
        // Finds the collection's listCollections entry by name. A missing collection gives null,
        // which is wrapped in an Optional.
        Optional<Document> mongoCollection = Optional.ofNullable(client
                .getDatabase(database)
                .listCollections()
                .filter(Filters.eq("name", collection))
                .first());

        // Each step falls back to an empty Document, so a missing collection, missing options or
        // missing validator all give an empty document rather than null.
        return mongoCollection.orElse(new Document())
                .get("options", new Document())
                .get("validator", new Document());

    }


    /**
     * 判断该库是否支持事务
     *
     * @param databaseName 库名
     * @return 是否支持
     */
    public boolean isTransactionSupported(String databaseName) {
        MongoDatabase database = client.getDatabase(databaseName);
        // buildInfo supplies the server version string, such as 4.2.1.
        Document document = database.runCommand(new Document("buildInfo", 1));
        String version = document.get("version").toString();
        document = database.runCommand(new Document("isMaster", 1));
        // isMaster includes setName only when the server is a replica set member.
        boolean isReplicaSet = document.containsKey("setName");
        // 事务需要 4.0 及以上版本且为副本集
        String major = version.split("\\.")[0];
        // Example: version 4.2.1 gives major 4, so a replica set returns true, while 3.6.8 gives 3
        // and returns false. The regex stops parseInt from throwing on a non-numeric part, and the
        // nine-digit cap keeps the value within int range.
        return isReplicaSet && major.matches("\\d{1,9}") && Integer.parseInt(major) >= 4;
    }

    @Override
    public void close() {
        // With the field null, any later method that reaches the server throws
        // NullPointerException.
        this.client.close();
        this.client = null;
    }
}
