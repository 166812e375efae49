/*
 * Builds field types that pair a data type with a compression, a layout and an index setting, and
 * maps the byte marks stored for those settings back to the shared setting objects. The static
 * block registers each shared setting under its mark, one map per kind, and the getXxxType lookups
 * read those maps. Every factory returns a SimpleFieldType. The helpers that add one property
 * return their input unchanged when it already has that property, and otherwise copy it through a
 * FieldTypeVisitor with that one part changed.
 */
package com.lorbenex.polars.spi.field;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.ImpureDataType;
import com.lorbenex.polars.spi.data.utils.BytesHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FieldTypes {
    /**
     * There is one map per setting kind because the same mark bytes recur across kinds: {0} is the
     * none variant in all three maps, and {1} is a different setting in each map.
     */
    public static Map<BytesHolder, DataCompressType> compressTypeMap = new HashMap<>();
    public static Map<BytesHolder, DataIndexType> indexTypeMap = new HashMap<>();
    public static Map<BytesHolder, DataLayoutType> layoutTypeMap = new HashMap<>();

    public static NoneCompressType NONE_COMPRESS_TYPE = new NoneCompressType(new byte[]{0});
    public static Lz4DataCompressType LZ4_COMPRESS_TYPE = new Lz4DataCompressType(new byte[]{1});
    public static NoneDataLayoutType NONE_LAYOUT_TYPE = new NoneDataLayoutType(new byte[]{0});
    public static DictionaryDataLayoutType DIC_LAYOUT_TYPE = new DictionaryDataLayoutType(new byte[]{1});
    public static RLEDataLayoutType RLE_LAYOUT_TYPE = new RLEDataLayoutType(new byte[]{2});
    public static NoneDataIndexType NONE_INDEX_TYPE = new NoneDataIndexType(new byte[]{0});
    public static BitmapDataIndexType BITMAP_INDEX_TYPE = new BitmapDataIndexType(new byte[]{1});

    static {
        // Static initializers run in textual order, so this block runs after the instances above
        // are set; placed above them, it would call getMark on null. The lookups wrap their
        // argument with createAndHash in the same way as these keys are built.
        compressTypeMap.put(BytesHolder.createAndHash(NONE_COMPRESS_TYPE.getMark()), NONE_COMPRESS_TYPE);
        compressTypeMap.put(BytesHolder.createAndHash(LZ4_COMPRESS_TYPE.getMark()), LZ4_COMPRESS_TYPE);

        indexTypeMap.put(BytesHolder.createAndHash(NONE_INDEX_TYPE.getMark()), NONE_INDEX_TYPE);
        indexTypeMap.put(BytesHolder.createAndHash(BITMAP_INDEX_TYPE.getMark()), BITMAP_INDEX_TYPE);

        layoutTypeMap.put(BytesHolder.createAndHash(NONE_LAYOUT_TYPE.getMark()), NONE_LAYOUT_TYPE);
        layoutTypeMap.put(BytesHolder.createAndHash(DIC_LAYOUT_TYPE.getMark()), DIC_LAYOUT_TYPE);
        layoutTypeMap.put(BytesHolder.createAndHash(RLE_LAYOUT_TYPE.getMark()), RLE_LAYOUT_TYPE);
    }

    /**
     * The result has no compression, no layout and no index. The one-argument nullable and
     * low-card helpers start from it.
     */
    public static FieldType createSimplicity(DataType dataType) {
        return new SimpleFieldType(dataType, NONE_COMPRESS_TYPE, NONE_LAYOUT_TYPE, NONE_INDEX_TYPE);
    }

    public static FieldType createLz4(DataType dataType) {
        return new SimpleFieldType(dataType, LZ4_COMPRESS_TYPE, NONE_LAYOUT_TYPE, NONE_INDEX_TYPE);
    }

    /**
     * Compression defaults to LZ4 and there is no index. The three-argument overload takes the
     * layout before the compression, while the four-setting create takes the compression first.
     */
    public static FieldType create(DataType dataType, DataLayoutType dataLayoutType) {
        return new SimpleFieldType(dataType, LZ4_COMPRESS_TYPE, dataLayoutType, NONE_INDEX_TYPE);
    }

    public static FieldType create(DataType dataType, DataLayoutType dataLayoutType, DataCompressType dataCompressType) {
        return new SimpleFieldType(dataType, dataCompressType, dataLayoutType, NONE_INDEX_TYPE);
    }

    /**
     * Each data type goes through createSimplicity, in order, and an empty array gives an empty
     * array.
     */
    public static FieldType[] createSimplicity(DataType[] dataTypes) {
        return Arrays.stream(dataTypes)
                .map(FieldTypes::createSimplicity)
                .toArray(FieldType[]::new);
    }

    public static FieldType create(DataType dataType, DataCompressType dataCompressType, DataLayoutType dataLayoutType, DataIndexType dataIndexType) {
        return new SimpleFieldType(dataType, dataCompressType, dataLayoutType, dataIndexType);
    }

    /**
     * For example, mark {1} returns LZ4_COMPRESS_TYPE. An unregistered mark yields null from the
     * map, which is passed to Preconditions.checkNotNull.
     */
    public static DataCompressType getCompressType(byte[] mark) {
        return Preconditions.checkNotNull(compressTypeMap.get(BytesHolder.createAndHash(mark)));
    }

    public static DataIndexType getIndexType(byte[] mark) {
        return Preconditions.checkNotNull(indexTypeMap.get(BytesHolder.createAndHash(mark)));
    }

    public static DataLayoutType getLayoutType(byte[] mark) {
        return Preconditions.checkNotNull(layoutTypeMap.get(BytesHolder.createAndHash(mark)));
    }

    public static FieldType createNullable(DataType dataType) {
        return createNullable(createSimplicity(dataType));
    }

    /**
     * The field is rebuilt only when DataTypes.isNullable rejects its data type:
     * DataTypes.createNullable wraps the data type, and compression, layout and index are kept. An
     * already nullable field comes back as the same instance.
     */
    public static FieldType createNullable(FieldType fieldType) {
        if (!DataTypes.isNullable(fieldType.getDataType())) {
            return fieldType.accept(new FieldTypeVisitor<FieldType, Void>() {
                @Override
                public FieldType visitSimple(SimpleFieldType simpleFieldType, Void context) {
                    return new SimpleFieldType(DataTypes.createNullable(fieldType.getDataType()), fieldType.getCompressType(), fieldType.getDataLayoutType(), fieldType.getDataIndexType());
                }
            }, null);
        }

        return fieldType;
    }

    @Deprecated
    public static FieldType createLowCard(DataType dataType) {
        return createLowCard(createSimplicity(dataType));
    }

    /**
     * Swaps in the dictionary layout and keeps data type, compression and index, so an RLE layout
     * is replaced.
     */
    public static FieldType createLowCard(FieldType fieldType) {
        if (!isLowCard(fieldType)) {
            return fieldType.accept(new FieldTypeVisitor<FieldType, Void>() {
                @Override
                public FieldType visitSimple(SimpleFieldType simpleFieldType, Void context) {
                    return new SimpleFieldType(fieldType.getDataType(), fieldType.getCompressType(), DIC_LAYOUT_TYPE, fieldType.getDataIndexType());
                }
            }, null);
        }
        return fieldType;
    }

    public static FieldType createLz4LowCard(DataType dataType) {
        return new SimpleFieldType(dataType, LZ4_COMPRESS_TYPE, DIC_LAYOUT_TYPE, NONE_INDEX_TYPE);
    }

    /**
     * Sets the dictionary layout and the bitmap index in one copy. The test checks the layout
     * only, so a field that already uses the dictionary layout is returned unchanged even if its
     * index is none.
     */
    public static FieldType createLowCardBitMapIndex(FieldType fieldType) {
        if (!isLowCard(fieldType)) {
            return fieldType.accept(new FieldTypeVisitor<FieldType, Void>() {
                @Override
                public FieldType visitSimple(SimpleFieldType simpleFieldType, Void context) {
                    return new SimpleFieldType(fieldType.getDataType(), fieldType.getCompressType(), DIC_LAYOUT_TYPE, BITMAP_INDEX_TYPE);
                }
            }, null);
        }
        return fieldType;
    }

    /**
     * Unlike createLowCardBitMapIndex, this keeps the existing layout.
     */
    public static FieldType createBitMapIndex(FieldType fieldType) {
        if (!isBitMapIndex(fieldType)) {
            return fieldType.accept(new FieldTypeVisitor<FieldType, Void>() {
                @Override
                public FieldType visitSimple(SimpleFieldType simpleFieldType, Void context) {
                    return new SimpleFieldType(fieldType.getDataType(), fieldType.getCompressType(), fieldType.getDataLayoutType(), BITMAP_INDEX_TYPE);
                }
            }, null);
        }
        return fieldType;
    }

    public static FieldType createLz4LowCardBitMapIndex(DataType dataType) {
        return new SimpleFieldType(dataType, LZ4_COMPRESS_TYPE, DIC_LAYOUT_TYPE, BITMAP_INDEX_TYPE);
    }

    /**
     * Always builds a new field type, even when compression is already none, and copies the other
     * three parts.
     */
    public static FieldType ensureUncompress(FieldType fieldType) {
        return create(fieldType.getDataType(), NONE_COMPRESS_TYPE, fieldType.getDataLayoutType(), fieldType.getDataIndexType());
    }

    public static FieldType ensureLz4(FieldType fieldType) {
        return create(fieldType.getDataType(), LZ4_COMPRESS_TYPE, fieldType.getDataLayoutType(), fieldType.getDataIndexType());
    }

    /**
     * Compression is not compared, so an LZ4 field and an uncompressed field match if their data
     * type, layout and index agree.
     */
    public static boolean dataStructMatch(FieldType provideType, FieldType acceptType) {
        return dataTypeMatch(provideType.getDataType(), acceptType.getDataType()) &&
                Objects.equals(provideType.getDataIndexType(), acceptType.getDataIndexType()) &&
                Objects.equals(provideType.getDataLayoutType(), acceptType.getDataLayoutType());
    }

    /**
     * Not symmetric: it passes when the types are equal, or when the accepting type is an
     * ImpureDataType whose inner type equals the provided one. For example, providing T where an
     * impure wrapper of T is accepted gives true, while the swapped call gives false.
     */
    public static boolean dataTypeMatch(DataType provideType, DataType acceptType) {
        return Objects.equals(provideType, acceptType) || (acceptType instanceof ImpureDataType && acceptType.getInnerDataType().equals(provideType));
    }

    /**
     * Tests the layout's class rather than comparing it with DIC_LAYOUT_TYPE, so any
     * DictionaryDataLayoutType instance counts, whatever its mark.
     */
    public static boolean isLowCard(FieldType fieldType) {
        return fieldType.getDataLayoutType() instanceof DictionaryDataLayoutType;
    }

    public static boolean isBitMapIndex(FieldType fieldType) {
        return fieldType.getDataIndexType() instanceof BitmapDataIndexType;
    }
}
