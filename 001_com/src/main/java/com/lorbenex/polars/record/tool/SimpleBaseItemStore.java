/*
 * Exposes one record type's operations as child "stores" of a parent value, turning each child
 * record into a CHILD_WRAPPER through childContainerCreator. Lookups map their Optional through
 * the creator, createStore saves the record and then wraps the same input object, and getAll wraps
 * lazily as the iterator is read. Both operation fields hold the same instance, so routing a call
 * through either one behaves identically.
 */
package com.lorbenex.polars.record.tool;

import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;
import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleBaseItemStore<P, CHILD extends Message, CHILD_WRAPPER> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleBaseItemStore.class);

    //体现它的行为model
    private final RecordTypeOperations<CHILD> recordTypeOperations;
    //包含常用的 RecordType 的操作
    private final RecordTypeOperations<CHILD> recordTypeSyncOperations;
    /**
     * Parent value that getSelf hands back. No other method here reads it.
     */
    private final P self;
    //Message的封装
    private final Function<CHILD, CHILD_WRAPPER> childContainerCreator;

    public SimpleBaseItemStore(
            RecordTypeOperations<CHILD> recordTypeOperations,
            P self,
            Function<CHILD, CHILD_WRAPPER> childContainerCreator
    ) {
        this.recordTypeOperations = recordTypeOperations;
        // Aliases the same object, so the sync and non-sync fields cannot differ.
        this.recordTypeSyncOperations = this.recordTypeOperations;
        this.self = self;
        this.childContainerCreator = childContainerCreator;
    }

    public P getSelf() {
        return self;
    }

    /**
     * 获取行的数量
     *
     * @param context context
     * @return number of children
     */
    public long getSize(MetaContext context) {
        return recordTypeSyncOperations.getSize(context);
    }

    public Optional<CHILD_WRAPPER> getStoreByName(MetaContext context, String name) {
        Optional<CHILD> optional = recordTypeSyncOperations.getRecordByName(context, name);
        // The creator runs only when a record was found.
        return optional.map(childContainerCreator);
    }

    /**
     * Duplicate names throw from the underlying name query instead of returning true.
     */
    public boolean isStoreExist(MetaContext context, String name) {
        return recordTypeSyncOperations.isRecordExist(context, name);
    }

    public void init(MetaContext context) {
        recordTypeSyncOperations.init(context);
    }

    public Optional<CHILD_WRAPPER> getStoreById(MetaContext context, String id) {
        Optional<CHILD> child = recordTypeSyncOperations.getRecordById(context, id);
        return child.map(childContainerCreator);
    }

    public CHILD_WRAPPER createStore(MetaContext context, CHILD desc) {
        // Fails when a record with the same primary key exists. The wrapper is built from desc
        // itself, not from a re-read record.
        recordTypeSyncOperations.saveRecord(context, desc);
        return childContainerCreator.apply(desc);
    }

    public CHILD update(MetaContext context, CHILD desc) {
        // Returns the updated record itself, without a wrapper.
        return recordTypeSyncOperations.update(context, desc);
    }

    public boolean deleteStore(MetaContext context, String name) {
        // Resolves the name to an id first and returns false when no record has that name.
        return recordTypeSyncOperations.delete(context, name);
    }

    public CloseableIterator<CHILD_WRAPPER> getAll(MetaContext context) {
        CloseableIterator<CHILD> allRecords = recordTypeOperations.getAllRecords(context);
        // Each element is wrapped as it is read, and closing the result is the way to close the
        // scan underneath.
        return CloseableIterator.transform(allRecords, new com.lorbenex.polars.report.common.base.Function<CHILD, CHILD_WRAPPER>() {
            @Nullable
            @Override
            public CHILD_WRAPPER apply(@Nullable CHILD input) {
                return childContainerCreator.apply(input);
            }
        });
    }

    public void deleteAll(MetaContext context) {
        // Clears every record in the underlying store, not only this type's records.
        recordTypeOperations.deleteAll(context);
    }
}
