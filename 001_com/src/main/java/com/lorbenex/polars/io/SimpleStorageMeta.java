/*
 * Holds a storage's block layout (column names and field types) together with a block size, and
 * writes it in one of two wire formats. The Output/Input pair uses fixed-width ints, writeString
 * and byte-wise type encoding. The ExtendedData streams use variable-length ints and raw byte
 * arrays. Each serialize must be read back by its matching deserialize, and both formats write
 * blockSize, then the name count and names, then the type count and encoded types.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;

/**
 * SimpleStorageMeta contains meta-info of a storage.
 */
public class SimpleStorageMeta implements StorageMeta {
    /**
     * Stays 0 for metas built from names and types until setBlockSize is called; trim and both
     * serialization formats carry it along.
     */
    protected int blockSize = 0;
    protected BlockMeta blockMeta;

    public SimpleStorageMeta() {
    }

    private SimpleStorageMeta(String[] dataColumnNames, FieldType[] dataTypes) {
        this.blockMeta = BlockMeta.create(dataColumnNames, dataTypes);
    }

    public SimpleStorageMeta(BlockMeta blockMeta, int blockSize) {
        this.blockSize = blockSize;
        this.blockMeta = blockMeta;
    }

    private SimpleStorageMeta(BlockMeta blockMeta) {
        this.blockMeta = blockMeta;
    }

    public static SimpleStorageMeta create(String[] dataColumnNames, FieldType[] dataTypes) {
        return new SimpleStorageMeta(dataColumnNames, dataTypes);
    }

    public static SimpleStorageMeta create(BlockMeta blockMeta, int blockSize) {
        return new SimpleStorageMeta(blockMeta, blockSize);
    }

    public BlockMeta getBlockMeta() {
        return blockMeta;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    @Override
    public FieldType[] fieldTypes() {
        return blockMeta.fieldTypes();
    }

    @Override
    public StorageMeta trim(String[] names) {
        // The trimmed meta keeps this meta's block size; only the block layout is narrowed to the
        // given names.
        return create(BlockMetaUtils.trim(blockMeta, names), blockSize);
    }

    @Override
    public int blockSize() {
        return blockSize;
    }

    @Override
    public String[] columnNames() {
        return blockMeta.columnNames();
    }


    @Override
    public void serialize(Output output) throws IOException {
        output.writeInt(blockSize); // blockSize

        // The column count is written twice, once before the names and once before the types,
        // because deserialize reads each as the length of its own array.
        output.writeInt(blockMeta.size());
        for (String s : blockMeta.columnNames()) {
            output.writeString(s);
        }


        output.writeInt(blockMeta.size());
        for (FieldType t : blockMeta.fieldTypes()) {
            // Each field type is encoded through writeByte; deserialize(Input) decodes the types
            // with readByte in the same order.
            FieldTypeEncoding.encode(t, output::writeByte);
        }
    }

    public void serialize(ExtendedDataOutputStream output) throws IOException {
        output.writeVInt(blockSize); // blockSize

        output.writeVInt(blockMeta.size());
        for (String s : blockMeta.columnNames()) {
            // Names are written with String.getBytes() in the platform default charset and read
            // back with new String(bytes) in the default charset, so non-ASCII names round-trip
            // only when both sides share that charset.
            output.writeArray(s.getBytes());
        }

        output.writeVInt(blockMeta.size());
        for (FieldType t : blockMeta.fieldTypes()) {
            FieldTypeEncoding.encode(t, output);
        }
    }

    public void deserialize(ExtendedDataInputStream input) throws IOException {
        // Fields are read in exactly the order serialize(ExtendedDataOutputStream) wrote them;
        // bytes in the other format would have their lengths misread here.
        this.blockSize = input.readVInt(); // blockSize

        int size = input.readVInt(); // length of names
        String[] dataColumnNames = new String[size];
        for (int i = 0; i < dataColumnNames.length; i++) {
            dataColumnNames[i] = new String(input.readArray());
        }

        size = input.readVInt(); // length of types
        FieldType[] fieldTypes = new FieldType[size];
        for (int i = 0; i < fieldTypes.length; i++) {
            fieldTypes[i] = FieldTypeEncoding.decode(input);
        }

        this.blockMeta = BlockMetaUtils.create(dataColumnNames, fieldTypes);
    }

    @Override
    public void deserialize(Input input) throws IOException {
        this.blockSize = input.readInt(); // blockSize

        int size = input.readInt(); // length of names
        String[] dataColumnNames = new String[size];
        for (int i = 0; i < dataColumnNames.length; i++) {
            dataColumnNames[i] = input.readString();
        }

        size = input.readInt(); // length of types
        FieldType[] fieldTypes = new FieldType[size];
        for (int i = 0; i < fieldTypes.length; i++) {
            fieldTypes[i] = FieldTypeEncoding.decode(input::readByte);

        }

        this.blockMeta = BlockMeta.create(dataColumnNames, fieldTypes);
    }


}
