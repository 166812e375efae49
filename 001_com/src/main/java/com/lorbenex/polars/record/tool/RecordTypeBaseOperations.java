/*
 * Implements the record-type operations for one id/name record type on a FoundationDB Record Layer
 * store. Each call binds a copy of the shared store builder to the caller's FDBRecordContext and
 * creates or opens the store in that transaction. Records are stored as raw Messages and turned
 * into T by the des function. Lookups by id read the primary key Tuple.from(id). Lookups by name
 * run an equality query on the type's name field, and delete turns a name into an id before
 * removing the record. getAllRecords pages through the type in batches of fdbIteratorPerScanLimit
 * scanned records, and each batch runs in a new transaction of its own.
 */
package com.lorbenex.polars.record.tool;

import com.apple.foundationdb.record.ExecuteProperties;
import com.apple.foundationdb.record.IsolationLevel;
import com.apple.foundationdb.record.RecordCursor;
import com.apple.foundationdb.record.RecordCursorResult;
import com.apple.foundationdb.record.cursors.AutoContinuingCursor;
import com.apple.foundationdb.record.metadata.Index;
import com.apple.foundationdb.record.metadata.IndexAggregateFunction;
import com.apple.foundationdb.record.metadata.Key;
import com.apple.foundationdb.record.provider.foundationdb.FDBQueriedRecord;
import com.apple.foundationdb.record.provider.foundationdb.FDBRecordContext;
import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStore;
import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStoreBase;
import com.apple.foundationdb.record.provider.foundationdb.FDBStoredRecord;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.apple.foundationdb.record.query.RecordQuery;
import com.apple.foundationdb.record.query.expressions.Query;
import com.apple.foundationdb.subspace.Subspace;
import com.apple.foundationdb.tuple.Tuple;
import com.lorbenex.polars.common.SimpleStoreTimer;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.record.model.IdNameRecordType;
import com.lorbenex.polars.record.model.StoreMetaBuilder;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.tools.CloseableIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 需要有name、有id
 */
public class RecordTypeBaseOperations<T extends Message> implements RecordTypeOperations<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RecordTypeBaseOperations.class);
    /**
     * Supplies the type name, the name field name and the row-count index name that the queries
     * and the size lookup use.
     */
    private final IdNameRecordType recordType;
    /**
     * Template builder. Every open works on copyBuilder(), so setting a context never changes this
     * shared instance.
     */
    private final FDBRecordStore.Builder recordStoreBuilder;
    /**
     * Turns each loaded raw Message into T, in the id, name, update and full-scan paths.
     */
    private final Function<Message, T> des;
    /**
     * Used only by delete, to build the primary key of the record it found by name.
     */
    private final Function<T, String> idGetter;
    private final Function<T, String> nameGetter;
    /**
     * Cap on scanned records for each underlying query in getAllRecords. When the cap is reached
     * the auto-continuing cursor resumes in a new transaction.
     */
    private final int fdbIteratorPerScanLimit;
    private volatile boolean isInit = false;

    /**
     * Package-private, so outside code goes through create or createDefaultMeta. recordType, the
     * builder and both getters are null-checked here, while des and the limit are not.
     */
    RecordTypeBaseOperations(
        IdNameRecordType recordType,
        FDBRecordStore.Builder recordStoreBuilder,
        Function<T, String> nameGetter,
        Function<T, String> idGetter,
        Function<Message, T> des,
        int fdbIteratorPerScanLimit) {
        this.recordType = Preconditions.checkNotNull(recordType);
        this.recordStoreBuilder = Preconditions.checkNotNull(recordStoreBuilder);
        this.idGetter = Preconditions.checkNotNull(idGetter);
        this.nameGetter = Preconditions.checkNotNull(nameGetter);
        this.des = des;
        this.fdbIteratorPerScanLimit = fdbIteratorPerScanLimit;
    }

    /**
     * Runs an equality filter query on fieldName for the given type and drains the cursor
     * synchronously into a list. The list is empty when nothing matches, and try-with-resources
     * closes the cursor even if getNext throws.
     */
    public static List<Message> getMessageBySecondIndex(FDBRecordStore store, String recordType, String fieldName, Object value) {
        List<Message> r = new ArrayList<>();
        RecordQuery query = RecordQuery.newBuilder()
                .setRecordType(recordType)
                .setFilter(Query.field(fieldName).equalsValue(value))
                .build();
        try (RecordCursor<FDBQueriedRecord<Message>> cursor = store.executeQuery(query)) {
            RecordCursorResult<FDBQueriedRecord<Message>> result;
            // getNext blocks until the next result is ready. The loop ends at the first result
            // that has no value, and that result is not added.
            do {
                result = cursor.getNext();
                if (result.hasNext()) {
                    r.add(result.get().getRecord());
                }
            } while (result.hasNext());
        }
        return r;
    }

    //name:nameGetter  id:idGetter
    public static <T extends Message> RecordTypeBaseOperations<T> create(IdNameRecordType recordType, FDBRecordStore.Builder recordStoreBuilder, Function<T, String> nameGetter, Function<T, String> idGetter, Function<Message, T> des, int fdbIteratorPerScanLimit) {
        return new RecordTypeBaseOperations<>(
            recordType,
            recordStoreBuilder,
            nameGetter,
            idGetter,
            des,
            fdbIteratorPerScanLimit
        );
    }

    //将id作为主键，name做二级索引
    public static <T extends Message> RecordTypeBaseOperations<T> createDefaultMeta(IdNameRecordType recordType, KeySpacePath path, Function<T, String> nameGetter, Function<T, String> idGetter, Function<Message, T> des, int iteratorScanLimit) {
        // Builds the store builder from path and recordType through StoreMetaBuilder. Everything
        // else is the same as create.
        return new RecordTypeBaseOperations<>(
                recordType,
                StoreMetaBuilder.createDefaultNameIdTypRecordStoreBuilder(path, recordType),
                nameGetter,
                idGetter,
                des,
                iteratorScanLimit);
    }

    /**
     * Does the same as createAndOpenStore. createOrOpen creates the store in the current
     * transaction if it does not exist yet.
     */
    private FDBRecordStore open(MetaContext cx) {
        return recordStoreBuilder.copyBuilder().setContext(cx.getUnderContext(FDBRecordContext.class)).createOrOpen();
    }

    @Override
    public String getRecordTypeName() {
        return recordType.getTypeName();
    }

    //创建或打开 RecordStore
    protected FDBRecordStore createAndOpenStore(MetaContext cx) {
        return recordStoreBuilder.copyBuilder().setContext(cx.getUnderContext(FDBRecordContext.class)).createOrOpen();
    }

    /**
     * Resolves the subspace only so it can be logged, then runs createOrOpen and discards the
     * store. This makes sure the store exists under the context's transaction.
     */
    @Override
    public void init(MetaContext cx) {
        FDBRecordStore.Builder builder = this.recordStoreBuilder.copyBuilder();
        Subspace subspace = builder.getSubspaceProvider().getSubspace(cx.getUnderContext(FDBRecordContext.class));
        LOGGER.info("Try init store builder:[{}] under path tuple:[{}]", this.recordType.getTypeName(), subspace);
        builder.setContext(cx.getUnderContext(FDBRecordContext.class)).createOrOpen();
    }

    @Override
    public Long getSize(MetaContext context) {
        //open 这个 RecordStore
        FDBRecordStore fdbRecordStore = createAndOpenStore(context);
        //获取行数索引
        Index index = Preconditions.checkNotNull(fdbRecordStore.getRecordMetaData().getIndex(recordType.getRowCountIndexName()), "the row count index:[%s] not exist", recordType.getRowCountIndexName());
        // The lookup on the line above throws, naming the index, when the metadata has no
        // row-count index. Here a "count" aggregate is built over that index's root expression.
        IndexAggregateFunction function = new IndexAggregateFunction("count", index.getRootExpression(), index.getName());
        // Evaluates the count for this single type over the whole index, because the key is EMPTY.
        // SNAPSHOT isolation keeps the read out of the transaction's conflict set. The first tuple
        // element is the count, and the call blocks until it is ready.
        return context.asyncToSync(null, SimpleStoreTimer.Waits.WAIT_BASE_STORE_GET_SIZE, fdbRecordStore.evaluateAggregateFunction(Collections.singletonList(recordType.getTypeName()), function, Key.Evaluated.EMPTY, IsolationLevel.SNAPSHOT).thenApply(tuple -> tuple.getLong(0)));
    }

    //根据名字来查询 这个Tuble
    public Optional<T> getByName(MetaContext metaContext, String name) {
        // Names must be unique. Zero matches give an empty Optional, one match gives that record,
        // and two or more throw below with every match in the message.
        FDBRecordStore fdbRecordStore = this.open(metaContext);
        List<Message> messageBySecondIndex = getMessageBySecondIndex(fdbRecordStore, recordType.getTypeName(), this.recordType.getNameFieldName(), name);
        //组装这个列表
        List<T> recordBaseDesc = messageBySecondIndex.stream().map(new java.util.function.Function<Message, T>() {
            @Override
            public T apply(Message message) {
                return des.apply(message);
            }
        }).collect(Collectors.toList());
        if (recordBaseDesc.size() > 1) {
            throw new IllegalStateException(String.format("The record with name:[%s] more than one,detail:%s", name, recordBaseDesc));
        }
        if (recordBaseDesc.isEmpty()) {
            return Optional.empty();
        }
        // ofNullable, so a des that returns null yields an empty Optional rather than an
        // exception.
        return Optional.ofNullable(recordBaseDesc.get(0));
    }

    //通过名字中检查Type是否存在
    @Override
    public Boolean isRecordExist(MetaContext context, String name) {
        // Goes through the name query, so a duplicated name throws instead of returning true.
        return this.getRecordByName(context, name).isPresent();
    }

    //根据名字获取Type
    @Override
    public Optional<T> getRecordByName(MetaContext context, String name) {
        return this.getByName(context, name);
    }

    //根据Id获取Type
    @Override
    public Optional<T> getRecordById(MetaContext context, String id) {
        // loadRecord returns null when no record has the single-element key Tuple.from(id), and
        // that case becomes an empty Optional.
        FDBRecordStore fdbRecordStore = this.open(context);
        FDBStoredRecord<Message> messageFDBStoredRecord = fdbRecordStore.loadRecord(Tuple.from(id));
        if (messageFDBStoredRecord != null) {
            return Optional.of(this.des.apply(messageFDBStoredRecord.getRecord()));
        }
        return Optional.empty();
    }

    //FDBRecordStore 保存 已存在就报错
    @Override
    public T saveRecord(MetaContext context, T t) {
        // ERROR_IF_EXISTS makes the save fail when a record with the same primary key is already
        // stored. The method returns the argument itself, not a re-read copy.
        FDBRecordStore andOpenStore = this.createAndOpenStore(context);
        andOpenStore.saveRecord(t, FDBRecordStoreBase.RecordExistenceCheck.ERROR_IF_EXISTS);
        return t;
    }

    //更新Record
    @Override
    public T update(MetaContext context, T t) {
        // Record Layer's updateRecord requires the record to exist already. The stored record it
        // returns is converted through des.
        FDBRecordStore fdbRecordStore = createAndOpenStore(context);
        return des.apply(fdbRecordStore.updateRecord(t).getRecord());
    }

    //删除数据
    @Override
    public Boolean delete(MetaContext context, String name) {
        // The name lookup below opens the store again on the same context.
        // Key.Evaluated.scalar(id).toTuple() gives the same single-element key that getRecordById
        // uses. The result is false when no record has the name, and otherwise it is
        // deleteRecord's own result.
        FDBRecordStore fdbRecordStore = this.createAndOpenStore(context);
        Optional<T> t = this.getRecordByName(context, name);
        if (t.isPresent()) {
            return fdbRecordStore.deleteRecord(Key.Evaluated.scalar(idGetter.apply(t.get())).toTuple());
        }
        return false;
    }

    //连根删除
    @Override
    public void deleteAll(MetaContext context) {
        // deleteAllRecords clears the whole store the builder points at, with its index data, not
        // only records of this type.
        FDBRecordStore store = this.createAndOpenStore(context);
        store.deleteAllRecords();
    }

    //获取records的信息
    @Override
    public CloseableIterator<T> getAllRecords(MetaContext context) {
        RecordQuery recordQuery = RecordQuery.newBuilder()
                .setRecordType(this.recordType.getTypeName())
                .setRequiredResults(Arrays.asList(Key.Expressions.field(this.recordType.getNameFieldName())))
                .build();

        // Without this limit one query could scan the whole type inside one transaction. With it,
        // each query stops after the given number of scanned records and hands back a
        // continuation.
        ExecuteProperties properties = ExecuteProperties.newBuilder().setScannedRecordsLimit(fdbIteratorPerScanLimit).build();
        // The runner opens a new transaction for each continuation. Rows read after the first
        // batch are therefore not part of the caller's transaction, and the cursor must be closed
        // by the caller.
        AutoContinuingCursor<FDBQueriedRecord<Message>> fdbQueriedRecordRecordCursor = new AutoContinuingCursor<>(
                //用 runner 在新事务中自动续接游标
                context.getUnderContext(FDBRecordContext.class).getDatabase().newRunner(),
                (fdbRecordContext, bytes) -> {
                    // Reopens the store against the runner's new context, not the caller's, and
                    // resumes the query from the continuation bytes.
                    FDBRecordStore fdbRecordStore = this.recordStoreBuilder.copyBuilder().setContext(fdbRecordContext).createOrOpen();
                    return fdbRecordStore.executeQuery(recordQuery, bytes, properties);
                });

        // Turns the async cursor into a blocking iterator in which each next waits for one cursor
        // result. close closes the underlying cursor.
        return new CloseableIterator<T>() {
            private final Iterator<T> iterator = new AbstractIterator<T>() {
                @Override
                protected T computeNext() {
                    CompletableFuture<RecordCursorResult<FDBQueriedRecord<Message>>> recordCursorResultCompletableFuture = fdbQueriedRecordRecordCursor.onNext();
                    T t = null;
                    try {
                        t = recordCursorResultCompletableFuture.thenApply(fdbQueriedRecordRecordCursorResult -> {
                            if (fdbQueriedRecordRecordCursorResult.hasNext()) {
                                return des.apply(fdbQueriedRecordRecordCursorResult.get().getRecord());
                            }
                            // A result without a value maps to null, which ends iteration. A
                            // record that des turns into null ends it in the same way.
                            return null;
                        }).get();
                        if (t != null) {
                            return t;
                        }
                        return this.endOfData();
                    } catch (Exception e) {
                        // Failures from the cursor or from des surface as IllegalStateException,
                        // thrown out of hasNext or next.
                        this.endOfData();
                        throw new IllegalStateException(e);
                    }
                }
            };

            @Override
            public void close() throws IOException {
                fdbQueriedRecordRecordCursor.close();
            }

            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override
            public T next() {
                return this.iterator.next();
            }
        };
    }


}
