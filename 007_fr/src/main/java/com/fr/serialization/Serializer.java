/*
 * The stream-based contract that GZipSerializerWrapper, SerializerHelper and
 * SerializerSummaryAdaptor build on; both methods may throw any exception.
 */
package com.fr.serialization;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 序列化器
 *
 * @param <T> 对象类型
 */
public interface Serializer<T> {

    void serialize(T object, OutputStream out) throws Exception;

    T deserialize(InputStream in) throws Exception;
}
