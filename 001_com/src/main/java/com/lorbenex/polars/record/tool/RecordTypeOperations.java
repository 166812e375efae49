package com.lorbenex.polars.record.tool;

import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;

/**
 * 包含常用的 RecordType 的操作。
 *
 * @param <T> 在此 RecordType 下存储的记录的类型
 */
public interface RecordTypeOperations<T extends Message> {

    /**
     * 获取记录类型名称。 应该等同于 {@link IdNameRecordType#getTypeName()}
     */
    String getRecordTypeName();

    /**
     * 初始化此记录类型
     */
    void init(MetaContext context);

    /**
     * 获取此 RecordType 下面存储的数据数目。 需要创建index
     *
     * @param context context
     * @return number of records under this type
     */
    Long getSize(MetaContext context);

    /**
     * Gets the record info of the specified name if exists.
     */
    Optional<T> getRecordByName(MetaContext context, String name);

    /**
     * check whether the record with specified name exist.
     */
    Boolean isRecordExist(MetaContext context, String name);

    /**
     * Gets the record info of the specified id if exists.
     *
     * <p>We return an {@link Optional} record to represent whether the record exists or not. A
     * record is returned if it exists, otherwise an empty optional will be returned.
     */
    Optional<T> getRecordById(MetaContext context, String id);

    /**
     * Create a new one.
     *
     * @param context MetaContext
     * @param message base
     * @return T message
     */
    T saveRecord(MetaContext context, T message);

    /**
     * Update entry.
     *
     * @param context MetaContext
     * @param message base
     * @return T message
     */
    T update(MetaContext context, T message);

    /**
     * Delete the data with specified name.
     */
    Boolean delete(MetaContext context, String name);

    /**
     * Get all records of the underlying type.
     */
    CloseableIterator<T> getAllRecords(MetaContext context);

    /**
     * Delete all the records for this record type.
     */
    void deleteAll(MetaContext context);
}
