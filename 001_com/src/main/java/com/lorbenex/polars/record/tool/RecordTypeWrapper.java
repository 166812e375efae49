/*
 * Ties a RecordTypeBaseOperations to a Driver so callers work with a record type without handling
 * a MetaContext. Each method hands driver.run a function of the context and returns whatever that
 * run yields. Construction already runs init through the driver, so the store is created or opened
 * before the first other call.
 */
package com.lorbenex.polars.record.tool;

import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.record.Driver;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper used to keep track of context.
 */
public class RecordTypeWrapper<T extends Message> {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecordTypeWrapper.class);

    private final RecordTypeBaseOperations<T> operations;

    private final Driver driver;

    private RecordTypeWrapper(
            RecordTypeBaseOperations<T> operations,
            Driver driver) {
        this.operations = operations;
        this.driver = driver;
        // Runs createOrOpen through the driver as soon as the wrapper exists.
        this.driver.run(this.operations::init);
    }

    public static <T extends Message> RecordTypeWrapper<T> create(
            RecordTypeBaseOperations<T> operations,
            Driver driver) {
        return new RecordTypeWrapper<>(operations,
                driver);
    }


    /**
     * Runs createOrOpen again, which opens the store without change when it already exists.
     */
    public void init() {
        this.driver.run(this.operations::init);
    }

    public long getSize() {
        // The operations return a Long, which is unboxed here into the primitive long.
        return this.driver.run(operations::getSize);
    }

    public Optional<T> getRecordByName(String name) {
        return this.driver.run((MetaContext context) -> this.operations.getRecordByName(context, name));
    }

    public Boolean isRecordExist(String name) {
        return this.driver.run((MetaContext context) -> this.operations.isRecordExist(context, name));
    }

    public Optional<T> getRecordById(String id) {
        return this.driver.run((MetaContext context) -> this.operations.getRecordById(context, id));
    }

    public T saveRecord(T message) {
        return this.driver.run((MetaContext context) -> this.operations.saveRecord(context, message));
    }

    public T update(T message) {
        return this.driver.run((MetaContext context) -> this.operations.update(context, message));
    }

    public Boolean delete(String name) {
        return this.driver.run((MetaContext context) -> this.operations.delete(context, name));
    }

    public CloseableIterator<T> getAllRecords() {
        // The returned iterator continues in runner transactions of its own, apart from the
        // driver's context, and the caller must close it.
        return this.driver.run(this.operations::getAllRecords);
    }

    public void deleteAll() {
        this.driver.run(this.operations::deleteAll);
    }

}
