/*
 * Serializes a LineArray tree as a flat, deduplicated list of columns and rebuilds it on read. On
 * write, a LineArrayVisitor walks the tree children first, giving each distinct column object an
 * id through an identity map, so a shared child is written once and the root gets the last id.
 * Each entry is written as its id, a tag byte, and then either child ids plus a field type (tag 0)
 * or a DataColumnSerde body (CODE_PLAIN). Reading resolves child ids against columns already read,
 * which works because children precede parents.
 */
package com.lorbenex.polars.spi.data.column.jsy;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.column.tools.IOUtils;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class LineArrayEncoding extends DataColumnEncoding {
    static final String NAME = "LINE_ARRAY_2021.9.8";
    private static final int CODE_PLAIN = 1;
    private static final int CODE_VALUE_REF = 2;
    private static final int CODE_VALUE_ARRAY = 3;
    private static final int CODE_NULL = 4;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
        LineArray lineArray = ((LineArray) dataColumn);

        // Hands out ids in visit order, so each column's id equals its index in objs.
        AtomicInteger growingId = new AtomicInteger(0);
        // Identity, not equals, decides whether a column was already seen, so only the very same
        // object is shared.
        IdentityHashMap<Object, Integer> objIds = new IdentityHashMap<>();
        List<DataColumn> objs = new ArrayList<>();

        // 写入字段类型
        FieldTypeEncoding.encode(lineArray.getFieldType(), outputStream);
        // 写入行数
        outputStream.write(EncodingUtils.toBytes(lineArray.rowSize()));

        // Post-order walk: for root R = [A, null, A] with int column A, A gets id 0, the second A
        // is skipped, null is ignored, then R gets id 1.
        new LineArrayVisitor() {
            @Override
            public void visitNullableIntArray(DataColumn dataColumn) {
                if (objIds.containsKey(dataColumn)) {
                    return;
                }
                objIds.put(dataColumn, growingId.getAndIncrement());
                objs.add(dataColumn);
            }

            @Override
            public void visitNullValue() {

            }

            @Override
            public void visitLineArray(LineArray dataColumn) {
                if (objIds.containsKey(dataColumn)) {
                    return;
                }
                // Children are numbered before their parent, so every reference written below
                // points to a smaller id.
                for (int i = 0; i < dataColumn.data.size(); i++) {
                    process(dataColumn.data.get(i));
                }
                objIds.put(dataColumn, growingId.getAndIncrement());
                objs.add(dataColumn);
            }
        }.process(lineArray);

        // 写入对象的数量
        outputStream.write(EncodingUtils.toBytes(objs.size()));
        for (int id = 0; id < objs.size(); id++) {
            DataColumn dc = objs.get(id);
            // 写入对象的id
            outputStream.write(EncodingUtils.toBytes(id));
            // Only exact LineArray instances get the reference form; any other collected column
            // goes through DataColumnSerde.
            if (dc.getClass() == LineArray.class) {
                List<DataColumn> data = ((LineArray) dc).data;
                int[] ids = new int[data.size()];
                // code for LineArray
                outputStream.write(0);
                for (int i = 0; i < ids.length; i++) {
                    DataColumn child = data.get(i);
                    if (child == null) {
                        // -1 marks a null row; for R above the ids written are [0, -1, 0].
                        ids[i] = -1;
                    } else {
                        ids[i] = objIds.get(child);
                    }
                }
                // 写入ids
                writeIntArray(ids, ids.length, outputStream);
                // 写入类型
                FieldTypeEncoding.encode(dc.getFieldType(), outputStream);
            } else {
                // 写入数据类型为 plain
                outputStream.write(CODE_PLAIN);
                // 委派给 DataColumnSerde
                DataColumnSerde.serialize(dc, outputStream);
            }
        }
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        int rowSize = EncodingUtils.readInt(inputStream);
        int objsCount = EncodingUtils.readInt(inputStream);
        List<DataColumn> objs = new ArrayList<>(objsCount);
        for (int i = 0; i < objsCount; i++) {
            // 读取 id
            int id = EncodingUtils.readInt(inputStream);
            // Ids must arrive as 0, 1, 2 and so on, because a child reference is resolved by its
            // position in objs.
            Preconditions.checkState(id == i);
            // 读取数据类型
            int tp = inputStream.read();
            if (tp == 0) { // line array
                int[] data = readIntArray(inputStream);
                List<DataColumn> data1 = new ArrayList<>(data.length);
                for (int ref : data) {
                    if (ref < 0) {
                        data1.add(null);
                    } else {
                        // ref indexes a column read earlier, and every repeated ref reuses that
                        // same object, restoring the sharing.
                        data1.add(objs.get(ref));
                    }
                }
                objs.add(new LineArray(FieldTypeEncoding.decode(inputStream).getDataType(), data1));
            } else if (tp == CODE_PLAIN) { // plain 数据
                objs.add(DataColumnSerde.deserialize(inputStream));
            } else {
                throw new IllegalStateException("illegal input stream " + tp);
            }
        }
        // The root is the last entry; its row count and field type must match the header read
        // first.
        DataColumn ret = objs.get(objsCount - 1);
        Preconditions.checkState(ret.rowSize() == rowSize);
        Preconditions.checkState(Objects.equals(ret.getFieldType(), fieldType));
        return ret;
    }

    private void writeIntArray(int[] data, int len, OutputStream outputStream) throws IOException {
        outputStream.write(EncodingUtils.toBytes(len));
        Slice slice = Slices.wrappedIntArray(data, 0, len);
        slice.getBytes(0, outputStream, slice.getLength());
    }

    private int[] readIntArray(InputStream inputStream) throws IOException {
        int rowSize = EncodingUtils.readInt(inputStream);
        // A length comes first, then four bytes per int, e.g. 3 ints read 12 bytes; multiplyExact
        // throws ArithmeticException if the byte count overflows int.
        byte[] data = new byte[Math.multiplyExact(rowSize, Integer.BYTES)];
        IOUtils.readRestrictFull(inputStream, data, 0, data.length);
        int[] data1 = new int[rowSize];
        // Raw bytes are copied straight into the int array, reversing the Slice over the int array
        // used by writeIntArray.
        Platform.copyMemoryNonOverlap(data, Platform.BYTE_ARRAY_OFFSET, data1, Platform.INT_ARRAY_OFFSET, data.length);
        return data1;
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<LineArrayEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        /**
         * Nothing to write: the encoding has no fields, so readEncoding just makes a new instance.
         */
        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, LineArrayEncoding encoding, OutputStream outputStream) throws IOException {

        }

        @Override
        public LineArrayEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            return new LineArrayEncoding();
        }
    }
}
