/*
 * Serializes a LineNumberDataColumn to a byte stream and reads it back. writeDataColumn writes the
 * field type, the row count and the keys as a length-prefixed int array, then the dictionary size
 * followed by each entry's index and value. readDataColumn reads the same fields in the same order
 * and validates sizes and indexes. Dictionary values are written recursively with a leading tag
 * byte (plain int array, single key reference, or array of values), and readValue dispatches on
 * that byte. The Factory stores no settings, so any instance reads back as a fresh encoding.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.spi.data.column.tools.IOUtils;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldType;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class LineNumberDataColumnEncoding extends DataColumnEncoding {
    final static String NAME = "LINE_NUMBER_2021.2";

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * Tag bytes for the value kinds. They are written through OutputStream.write(int), which keeps
     * only the low eight bits, and readValue compares the byte read back against them.
     */
    private static final int CODE_PLAIN = 1;
    private static final int CODE_VALUE_REF = CODE_PLAIN + 1;
    private static final int CODE_VALUE_ARRAY = CODE_VALUE_REF + 1;
    private static final int CODE_NULL = CODE_VALUE_ARRAY + 1;


    private void writeIntArray(int[] data, int len, OutputStream outputStream) throws IOException {
        // The length prefix comes first so readIntArray can size its buffers before reading the
        // data bytes.
        outputStream.write(EncodingUtils.toBytes(len));

        Slice slice = Slices.wrappedIntArray(data,0,len);
        slice.getBytes(0,outputStream,slice.getLength());
    }

    private int[] readIntArray(InputStream inputStream) throws IOException {
        // Reads a count, then count*4 bytes: the layout writeIntArray produces.
        int rowSize = EncodingUtils.readInt(inputStream);
        if (rowSize < 0) {
            throw new IOException("Invalid array size: " + rowSize);
        }
        // multiplyExact throws ArithmeticException when the byte count overflows an int. For
        // example, a count of 600,000,000 needs 2,400,000,000 bytes.
        byte[] data = new byte[Math.multiplyExact(rowSize , Integer.BYTES)];
        IOUtils.readRestrictFull(inputStream, data,0, data.length);


        int[] values = new int[rowSize];
        // Copies the bytes straight into the int array's memory, reversing the Slice write on the
        // other side.
        Platform.copyMemoryNonOverlap(
                data,
                Platform.BYTE_ARRAY_OFFSET,
                values,
                Platform.INT_ARRAY_OFFSET,
                data.length
                );
        return values;
    }

    private void writeValue(LineNumberDataColumn.DictionaryValue v, OutputStream outputStream) throws IOException {
        // Exact class checks, so a subclass of any value kind falls through to
        // UnsupportedEncodingException.
        if (v.getClass() == LineNumberDataColumn.PlainArray.class){
            outputStream.write(CODE_PLAIN);
            int[] d = ((LineNumberDataColumn.PlainArray) v).data;
            writeIntArray(d, d.length, outputStream);
        }else if (v.getClass() == LineNumberDataColumn.ValueRef.class){
            outputStream.write(CODE_VALUE_REF);
            outputStream.write(EncodingUtils.toBytes(((LineNumberDataColumn.ValueRef) v).key));
        }else if (v.getClass() == LineNumberDataColumn.ValueArray.class){
            outputStream.write(CODE_VALUE_ARRAY);
            LineNumberDataColumn.ValueArray arr = (LineNumberDataColumn.ValueArray) v;
            // The element count precedes the elements, each written recursively with its own tag,
            // so nested arrays of any depth round-trip.
            outputStream.write(EncodingUtils.toBytes(arr.data.length));
            for (int i = 0; i < arr.data.length; i++) {
                writeValue(arr.data[i], outputStream);
            }
        }else {
            throw new UnsupportedEncodingException(v.getClass().getName());
        }
    }

    private LineNumberDataColumn.DictionaryValue readValue(InputStream input) throws IOException {
        // read returns -1 at end of stream, which matches no case and ends in the
        // IllegalStateException below.
        int code = input.read();
        switch (code){
            case CODE_PLAIN:{
                int[] d = readIntArray(input);
                return new LineNumberDataColumn.PlainArray(d);
            }
            case CODE_VALUE_REF:{
                int key = EncodingUtils.readInt(input);
                return new LineNumberDataColumn.ValueRef(key);
            }
            case CODE_VALUE_ARRAY:{
                int size = EncodingUtils.readInt(input);
                if (size < 0) {
                    throw new IOException("Invalid value array size: " + size);
                }
                // Each element is decoded recursively, so a nested ValueArray consumes its own
                // tag, count and elements before the next sibling is read.
                ObjectArrayList<LineNumberDataColumn.DictionaryValue> elements = new ObjectArrayList<>();
                for (int i = 0; i < size; i++) {
                    elements.add(readValue(input));
                }
                return new LineNumberDataColumn.ValueArray(elements.toArray(new LineNumberDataColumn.DictionaryValue[0]));
            }
        }

        throw new IllegalStateException("未知 code：" + code);
    }


    @Override
    public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
        final LineNumberDataColumn dc = (LineNumberDataColumn) dataColumn;
        final int rowSize = dc.rowSize;
        final int[] keys = dc.keys;

        FieldTypeEncoding.encode(dc.fieldType, outputStream);
        // rowSize is written here and again as the length prefix of the keys array, so the reader
        // gets both and checks them against each other.
        outputStream.write(EncodingUtils.toBytes(rowSize));
        //write keys
        writeIntArray(keys,rowSize,outputStream);


        //write dictionary
        ObjectArrayList<LineNumberDataColumn.DictionaryValue> dictionary = dc.dictionary.data;
        //dictionary size
        outputStream.write(EncodingUtils.toBytes(dictionary.size()));
        // Entries go out in index order with their index written explicitly. The reader places
        // each value by that index, not by its position in the stream.
        for (int k = 0; k < dictionary.size(); k++) {
            LineNumberDataColumn.DictionaryValue v = dictionary.get(k);
            //write key
            outputStream.write(EncodingUtils.toBytes(k));
            //write value
            writeValue(v, outputStream);
        }
    }

    @Override
    public DataColumn readDataColumn(InputStream inputStream) throws IOException {
        FieldType fieldType = FieldTypeEncoding.decode(inputStream);
        int rowSize = EncodingUtils.readInt(inputStream);
        int[] keys = readIntArray(inputStream);
        // The keys array length read from the stream must cover rowSize. With the writer above,
        // the two values are equal.
        if (rowSize < 0 || rowSize > keys.length) {
            throw new IOException("Invalid row size: " + rowSize);
        }

        int dictionarySize = EncodingUtils.readInt(inputStream);
        if (dictionarySize < 0) {
            throw new IOException("Invalid dictionary size: " + dictionarySize);
        }
        LineNumberDataColumn.DictionaryValue[] elements = new LineNumberDataColumn.DictionaryValue[dictionarySize];
        for (int i = 0; i < dictionarySize; i++) {
            int k = EncodingUtils.readInt(inputStream);
            // An index outside 0..dictionarySize-1 is rejected before its value is read.
            if (k < 0 || k >= dictionarySize) {
                throw new IOException("Invalid dictionary key: " + k);
            }
            LineNumberDataColumn.DictionaryValue v = readValue(inputStream);
            elements[k] =v;
        }

        // Slot order in the array becomes the dictionary's key order, so row keys resolve to the
        // same values they had when written.
        LineNumberDataColumn.Dictionary dictionary = new LineNumberDataColumn.Dictionary(new ObjectArrayList<>(elements));


        return new LineNumberDataColumn(fieldType,dictionary,rowSize,keys);
    }

    @Override
    public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
        // This encoding does not read from a direct ByteBuffer.
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumnEncodingFactory<?> getEncodingFactory() {
        return new LineNumberDataColumnEncoding.Factory();
    }

    public static class Factory extends DataColumnEncodingFactory<LineNumberDataColumnEncoding> {

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, LineNumberDataColumnEncoding encoding, OutputStream outputStream) throws IOException {

        }

        @Override
        public LineNumberDataColumnEncoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            return new LineNumberDataColumnEncoding();
        }
    }
}
