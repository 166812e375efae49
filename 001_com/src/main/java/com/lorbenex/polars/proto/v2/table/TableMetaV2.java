/*
 * Builds the protobuf file descriptor for the table_v2 schema once, when the class is initialized,
 * and keeps reflection handles for each of its messages. The static block parses an embedded
 * serialized descriptor and links it against the Any, Wrappers and Empty descriptors. It then
 * takes each message type by its position and pairs it with a FieldAccessorTable that names its
 * fields. getDescriptor returns the parsed result, the static fields hold the handles for each
 * message, and extension registration does nothing because both overloads end in an empty method.
 */
package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.AnyProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.WrappersProto;

public final class TableMetaV2 {

    /**
     * Not final, but it is assigned only once, in the static block, so any caller that reaches
     * getDescriptor after class initialization gets a non-null value.
     */
    private static Descriptors.FileDescriptor descriptor;
    /**
     * The class holds only static state, so the private constructor keeps it from being
     * instantiated.
     */
    private TableMetaV2() {
    }

    /**
     * These descriptor and accessor-table pairs have no access modifier, so they can be seen only
     * inside this package. Each one is final and is assigned exactly once in the static block
     * below.
     */
    static final Descriptors.Descriptor
            internal_static_table_v2_DataTypeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_table_v2_DataTypeProto_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_table_v2_FieldTypeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_table_v2_FieldTypeProto_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_table_v2_SnapTableInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_table_v2_SnapTableInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_table_v2_BlockIdSquareProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_table_v2_BlockIdSquareProto_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_table_v2_BlockIdSquareProto_Column2IndexMapEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_table_v2_BlockIdSquareProto_Column2IndexMapEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_table_v2_ColumnInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_table_v2_ColumnInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_table_v2_ColumnProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_table_v2_ColumnProto_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_table_v2_BlockProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_table_v2_BlockProto_fieldAccessorTable;

    /**
     * Returns the descriptor built in the static block; every call returns the same object.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Casts the full registry to its lite supertype and delegates, so both registry kinds share
     * one code path.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * The body is empty, so calling either overload with any registry, including null, adds
     * nothing.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    static {
        // The adjacent literals are compile-time constants and join into one string, so the array
        // has a single element. Its contents are binary descriptor bytes, not readable text, and
        // must not be edited by hand.
        String[] descriptorData = {
                "\n\031table/table_meta_v2.proto\022\010table_v2\032\031go" +
                "ogle/protobuf/any.proto\032\036google/protobuf" +
                "/wrappers.proto\032\033google/protobuf/empty.p" +
                "roto\"~\n\rDataTypeProto\0227\n\rprimitiveType\030\001" +
                " \001(\0162 .table_v2.PrimitiveDataTypeProto\022\022" +
                "\n\nisNullable\030\002 \001(\010\022\021\n\tisErrable\030\003 \001(\010\022\r\n" +
                "\005extra\030\004 \001(\014\"n\n\016FieldTypeProto\022)\n\010dataTy" +
                "pe\030\001 \001(\0132\027.table_v2.DataTypeProto\0221\n\nlay" +
                "outType\030\002 \001(\0162\035.table_v2.DataLayoutTypeP" +
                "roto\"\265\002\n\022SnapTableInfoProto\022\023\n\013table_spa" +
                "ce\030\001 \001(\t\022\022\n\ntable_name\030\002 \001(\t\022\017\n\007version\030" +
                "\003 \001(\003\022.\n\013column_info\030\004 \003(\0132\031.table_v2.Co" +
                "lumnInfoProto\022&\n\ttableType\030\006 \001(\0162\023.table" +
                "_v2.TableType\0223\n\roperationType\030\007 \001(\0162\034.t" +
                "able_v2.TableOperationType\022/\n\013storageTyp" +
                "e\030\010 \001(\0162\032.table_v2.StorageTypeProto\022\023\n\013sc" +
                "hema_name\030\t \001(\t\022\022\n\ncreateTime\030\n \001(\003\"\301\001\n\022" +
                "BlockIdSquareProto\022J\n\017column2IndexMap\030\001 " +
                "\003(\01321.table_v2.BlockIdSquareProto.Column2" +
                "IndexMapEntry\022\025\n\rblockIdLength\030\002 \001(\005\022\020\n\b" +
                "blockIds\030\003 \003(\003\0326\n\024Column2IndexMapEntry\022\013" +
                "\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\"L\n\017ColumnI" +
                "nfoProto\022\014\n\004name\030\001 \001(\t\022+\n\tfieldType\030\002 \001(" +
                "\0132\030.table_v2.FieldTypeProto\" \n\013ColumnPro" +
                "to\022\021\n\tsteamData\030\001 \001(\014\"u\n\nBlockProto\022\013\n\003r" +
                "ow\030\001 \001(\005\022.\n\013column_info\030\002 \003(\0132\031.table_v2" +
                ".ColumnInfoProto\022*\n\013column_data\030\003 \003(\0132\025.t" +
                "able_v2.ColumnProto*\331\001\n\026PrimitiveDataTyp" +
                "eProto\022\007\n\003BIT\020\000\022\010\n\004BYTE\020\001\022\010\n\004BOOL\020\002\022\t\n\005S" +
                "HORT\020\003\022\010\n\004CHAR\020\004\022\007\n\003INT\020\005\022\t\n\005FLOAT\020\006\022\010\n\004" +
                "LONG\020\007\022\n\n\006DOUBLE\020\010\022\n\n\006STRING\020\t\022\010\n\004TIME\020\013" +
                "\022\r\n\tTIMESTAMP\020\014\022\010\n\004DATE\020\r\022\010\n\004NULL\020\016\022\t\n\005AR" +
                "RAY\020\017\022\016\n\nLINE_ARRAY\020\020\022\017\n\013USER_DEFINE\020\021*2" +
                "\n\023DataLayoutTypeProto\022\010\n\004NONE\020\000\022\010\n\004DICT\020" +
                "\001\022\007\n\003REL\020\002*8\n\tTableType\022\026\n\022TABLE_TYPE_UNK" +
                "NOWN\020\000\022\007\n\003XDB\020\001\022\n\n\006AURORA\020\002*M\n\020StorageTyp" +
                "eProto\022\013\n\007VIRTUAL\020\000\022\n\n\006DIRECT\020\001\022\n\n\006SPIDE" +
                "R\020\005\022\007\n\003MEM\020\002\022\013\n\007CLUSTER\020\006*\261\001\n\022TableOpera" +
                "tionType\022\024\n\020TABLE_OP_UNKNOWN\020\000\022\014\n\010CREATIO" +
                "N\020\001\022\021\n\rBLOCK_OVERLAP\020\002\022\022\n\016BLOCK_MODIFIED" +
                "\020\003\022\023\n\017ALTER_DATA_META\020\004\022\023\n\017ALTER_NAME_ME" +
                "TA\020\005\022\023\n\017REFRESH_VERSION\020\006\022\021\n\rBLOCK_WRITIN" +
                "G\020\007B\046\n\042com.lorbenex.polars.proto.v2.table" +
                "P\001b\006proto3"
        };
        // The dependency array supplies the descriptors that the embedded data imports. If one of
        // the imported files cannot be matched here, building the descriptor fails, and the class
        // then fails to initialize.
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                AnyProto.getDescriptor(),
                                WrappersProto.getDescriptor(),
                                EmptyProto.getDescriptor(),
                        });
        // Messages are chosen by position in the file's message list, so each index from 0 to 6
        // must match the order in the embedded data. Reordering either side would bind an accessor
        // table to the wrong message.
        internal_static_table_v2_DataTypeProto_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names are camel-case bases that reflection turns into accessor names, for example
        // PrimitiveType resolving to getPrimitiveType. Each array lists one name per field, in
        // declaration order.
        internal_static_table_v2_DataTypeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_table_v2_DataTypeProto_descriptor,
                new String[]{"PrimitiveType", "IsNullable", "IsErrable", "Extra",});
        internal_static_table_v2_FieldTypeProto_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_table_v2_FieldTypeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_table_v2_FieldTypeProto_descriptor,
                new String[]{"DataType", "LayoutType",});
        internal_static_table_v2_SnapTableInfoProto_descriptor =
                getDescriptor().getMessageTypes().get(2);
        // The nine names follow field order, not field numbers. The interface shows numbers 1 to 4
        // and then 6 to 10, so TableType, the fifth name, belongs to field 6. ColumnInfo is
        // repeated, so reflection looks for list-style accessors such as getColumnInfoList and
        // getColumnInfoCount.
        internal_static_table_v2_SnapTableInfoProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_table_v2_SnapTableInfoProto_descriptor,
                new String[]{"TableSpace", "TableName", "Version", "ColumnInfo", "TableType", "OperationType", "StorageType", "SchemaName", "CreateTime",});
        internal_static_table_v2_BlockIdSquareProto_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_table_v2_BlockIdSquareProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_table_v2_BlockIdSquareProto_descriptor,
                new String[]{"Column2IndexMap", "BlockIdLength", "BlockIds",});
        // The entry type is read from the nested types of BlockIdSquareProto. That means the
        // parent descriptor must already be assigned, which it is two statements earlier. Moving
        // this statement above that assignment would make it fail with a NullPointerException
        // during class initialization.
        internal_static_table_v2_BlockIdSquareProto_Column2IndexMapEntry_descriptor =
                internal_static_table_v2_BlockIdSquareProto_descriptor.getNestedTypes().get(0);
        // Key and Value are the two fields of the entry message; reflection uses them to read each
        // pair in Column2IndexMap.
        internal_static_table_v2_BlockIdSquareProto_Column2IndexMapEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_table_v2_BlockIdSquareProto_Column2IndexMapEntry_descriptor,
                new String[]{"Key", "Value",});
        internal_static_table_v2_ColumnInfoProto_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_table_v2_ColumnInfoProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_table_v2_ColumnInfoProto_descriptor,
                new String[]{"Name", "FieldType",});
        internal_static_table_v2_ColumnProto_descriptor =
                getDescriptor().getMessageTypes().get(5);
        // SteamData is the single field of this message, so its accessor table holds one name.
        internal_static_table_v2_ColumnProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_table_v2_ColumnProto_descriptor,
                new String[]{"SteamData",});
        internal_static_table_v2_BlockProto_descriptor =
                getDescriptor().getMessageTypes().get(6);
        // BlockProto reuses the ColumnInfo base name, so its accessors share that name with the
        // ones on SnapTableInfoProto. The two tables stay separate because each is tied to its own
        // descriptor.
        internal_static_table_v2_BlockProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_table_v2_BlockProto_descriptor,
                new String[]{"Row", "ColumnInfo", "ColumnData",});
        // The returned descriptors are discarded, so these three calls have no effect beyond
        // referencing the dependency classes.
        AnyProto.getDescriptor();
        WrappersProto.getDescriptor();
        EmptyProto.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)
}
