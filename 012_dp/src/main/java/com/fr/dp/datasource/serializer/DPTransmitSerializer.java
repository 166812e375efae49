/*
 * Contract for writing records to an output of type T: prepare from a configuration, serialize
 * record lists into the consumer, then destroy to release resources.
 */
package com.fr.dp.datasource.serializer;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.util.Configuration;

import java.util.List;

public interface DPTransmitSerializer<T> {

    /**
     * 构建数据输出前的准备
     */
    void prepare(Configuration configuration);

    /**
     * 数据的序列化(写入)
     */
    void serialize(List<Record> recordCollector, T recordConsumer);

    /**
     * 释放对象中占用的资源
     */
    void destroy();
}
