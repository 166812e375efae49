/*
 * Keeps a process-wide table from encoding name to factory, filled with the built-in encodings
 * when the class loads. An encoding is written as its name followed by whatever parameters its
 * factory writes. Reading looks the name up in the same table and lets that factory read the
 * parameters, so writer and reader need a factory registered under the same name. register and
 * unregister change the shared static table seen by every instance.
 */
package com.lorbenex.polars.spi.data.column.encoding;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.ArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.ConstantDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.IndexDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.NullDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.NullableDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.ParquetDicDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.jsy.LineArrayEncoding;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * DataColumnEncoding 二进制序列化
 */
public class DataColumnEncodingManager implements DataColumnEncodingSerde {

    /**
     * Static, so entries added or removed through register and unregister are seen by every
     * manager instance.
     */
    final static Map<String, DataColumnEncodingFactory<?>> encodings = new HashMap<>();


    static {
        // ByteArray 编解码
        register(new ByteArrayDataColumnEncoding.Factory());

        // IntArray 编解码
        register(new IntArrayDataColumnEncoding.Factory());

        // LongArray 编解码
        register(new LongArrayDataColumnEncoding.Factory());

        // VarLength 编解码
        register(new VarLengthDataColumnEncoding.Factory());

        // 可空列编解码
        register(new NullableDataColumnEncoding.Factory());

        // 常量列 编解码
        register(new ConstantDataColumnEncoding.Factory());

        // Array 编解码
        register(new ArrayDataColumnEncoding.Factory());

        // 空列编解码
        register(new NullDataColumnEncoding.Factory());

        // LineArray 编码器
        register(new LineArrayEncoding.Factory());

        // 低基数编码器
        register(new LowCardDataColumnEncoding.Factory());

        // 索引编码器
        register(new IndexDataColumnEncoding.Factory());

        register(new ParquetDicDataColumnEncoding.Factory());
    }


    public static void register(DataColumnEncodingFactory<?> factory) {
        // Names must be unique; a second factory under an existing name throws instead of
        // replacing the first.
        Preconditions.checkArgument(!encodings.containsKey(factory.getName()), "Name:" + factory.getName() + " exists");
        encodings.put(factory.getName(), factory);
    }


    public static void unregister(DataColumnEncodingFactory<?> factory) {
        // Only a present name may be removed; the check uses the name alone, so any factory
        // reporting that name removes the entry.
        Preconditions.checkArgument(encodings.containsKey(factory.getName()), "Name:" + factory.getName() + " not exist");
        encodings.remove(factory.getName());
    }


    @Override
    public void writeEncoding(DataColumnEncoding encoding, OutputStream outputStream) throws IOException {
        String name = encoding.getName();
        EncodingUtils.writeString(name, outputStream);

        // The encoding supplies its own factory, so the unchecked cast lines the factory's type
        // parameter up with the encoding passed in.
        DataColumnEncodingFactory<DataColumnEncoding> factory = (DataColumnEncodingFactory<DataColumnEncoding>) encoding.getEncodingFactory();
        factory.writeEncoding(this, encoding, outputStream);
        outputStream.flush();
    }

    @Override
    public DataColumnEncoding readEncoding(InputStream inputStream) throws IOException {
        int len = EncodingUtils.readInt(inputStream);
        // The name length is bounded to 0..256 bytes before the array is allocated, so a corrupt
        // prefix cannot request a huge buffer.
        if (len < 0 || len > 256) {
            throw new IllegalArgumentException("bad inputStream");
        }

        byte[] data = new byte[len];
        EncodingUtils.readRestrictFull(inputStream, data, 0, len);

        // Decoded with the JVM's default charset.
        String name = new String(data);
        DataColumnEncodingFactory<?> factory = encodings.get(name);
        // An unknown name throws with the name in the message rather than returning null.
        if (factory == null) {
            throw new  NullPointerException("找不到 DataColumnEncodingFactory  name=" +name);
        }

        return factory.readEncoding(this, inputStream);


    }
}
