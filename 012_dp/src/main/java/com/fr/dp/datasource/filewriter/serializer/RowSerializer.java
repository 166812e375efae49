/*
 * Contract for turning one record into one line of text. Implementations must be Serializable.
 */
package com.fr.dp.datasource.filewriter.serializer;

import com.fr.dp.datasource.record.Record;

import java.io.Serializable;

/**
 *  行序列化器
 */
public interface RowSerializer<T extends Record> extends Serializable {

    String serialize(T row);

}
