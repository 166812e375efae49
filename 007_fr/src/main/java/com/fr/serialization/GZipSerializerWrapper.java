/*
 * Wraps another Serializer so its output is gzip-compressed and its input decompressed; wrap is
 * the only way to build one.
 */
package com.fr.serialization;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 在序列化器外面套一层 gzip 压缩
 *
 * @param <T> 对象类型
 */
public class GZipSerializerWrapper<T> implements Serializer<T> {

    private final Serializer<T> serializer;

    private GZipSerializerWrapper(Serializer<T> serializer) {
        this.serializer = serializer;
    }

    public static <T> GZipSerializerWrapper<T> wrap(Serializer<T> serializer) {
        return new GZipSerializerWrapper<>(serializer);
    }

    @Override
    public void serialize(T object, OutputStream out) throws Exception {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // The inner serializer writes into the gzip stream, not directly to out.
        serializer.serialize(object, gzip);
        // finish writes the trailer but leaves the caller's stream open
        gzip.finish();
        // flush pushes the compressed bytes on to the caller's stream after finish.
        gzip.flush();
    }

    @Override
    public T deserialize(InputStream in) throws Exception {
        // The GZIPInputStream constructor reads the gzip header immediately, so input that is not
        // gzip fails here with an exception.
        return serializer.deserialize(new GZIPInputStream(in));
    }
}
