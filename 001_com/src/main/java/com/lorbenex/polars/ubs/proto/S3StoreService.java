package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class S3StoreService {
    static final Descriptors.Descriptor internal_static_matrix_ChunkMetaRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ChunkMetaRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ChunkMetaResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ChunkMetaResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ChunkMetaSaveRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_matrix_ChunkMetaSaveRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ChunkMetaSaveResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_matrix_ChunkMetaSaveResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_DeleteChunksRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_DeleteChunksRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_S3ChunkMeta_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_S3ChunkMeta_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_S3ChunkMeta_ValueEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_matrix_S3ChunkMeta_ValueEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_S3ChunkMeta_RangeEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_matrix_S3ChunkMeta_RangeEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_S3ChunkMeta_DeleteMarkEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_matrix_S3ChunkMeta_DeleteMarkEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_DeleteRange_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_DeleteRange_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_DeleteRange_RangeEntry_descriptor;

    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_matrix_DeleteRange_RangeEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_Range_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_Range_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_Range_StartEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_Range_StartEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_Range_EndEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_Range_EndEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ChunkPos_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ChunkPos_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = new String[]{"\n\u001dmatrix/s3_store_service.proto\u0012\u0006matrix\"3\n\u0010ChunkMetaRequest\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012\u0010\n\bchunkIds\u0018\u0002 \u0003(\u0012\"E\n\u0011ChunkMetaResponse\u0012\r\n\u0005exist\u0018\u0001 \u0001(\b\u0012!\n\u0004meta\u0018\u0002 \u0001(\u000b2\u0013.matrix.S3ChunkMeta\"H\n\u0014ChunkMetaSaveRequest\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012!\n\u0004meta\u0018\u0002 \u0001(\u000b2\u0013.matrix.S3ChunkMeta\"&\n\u0015ChunkMetaSaveResponse\u0012\r\n\u0005value\u0018\u0001 \u0001(\b\"6\n\u0013DeleteChunksRequest\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012\u0010\n\bchunkIds\u0018\u0002 \u0003(\u0012\"\u00e9\u0002\n\u000bS3ChunkMeta\u0012-\n\u0005value\u0018\u0001 \u0003(\u000b2\u001e.matrix.S3ChunkMeta.ValueEntry\u0012-\n\u0005range\u0018\u0002 \u0003(\u000b2\u001e.matrix.S3ChunkMeta.RangeEntry\u00127\n\ndeleteMark\u0018\u0003 \u0003(\u000b2#.matrix.S3ChunkMeta.DeleteMarkEntry\u001a>\n\nValueEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0012\u0012\u001f\n\u0005value\u0018\u0002 \u0001(\u000b2\u0010.matrix.ChunkPos:\u00028\u0001\u001a;\n\nRangeEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\u001c\n\u0005value\u0018\u0002 \u0001(\u000b2\r.matrix.Range:\u00028\u0001\u001aF\n\u000fDeleteMarkEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\"\n\u0005value\u0018\u0002 \u0001(\u000b2\u0013.matrix.DeleteRange:\u00028\u0001\"j\n\u000bDeleteRange\u0012-\n\u0005range\u0018\u0001 \u0003(\u000b2\u001e.matrix.DeleteRange.RangeEntry\u001a,\n\nRangeEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0004\u0012\r\n\u0005value\u0018\u0002 \u0001(\u0004:\u00028\u0001\"\u00af\u0001\n\u0005Range\u0012'\n\u0005start\u0018\u0001 \u0003(\u000b2\u0018.matrix.Range.StartEntry\u0012#\n\u0003end\u0018\u0002 \u0003(\u000b2\u0016.matrix.Range.EndEntry\u001a,\n\nStartEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\r\u0012\r\n\u0005value\u0018\u0002 \u0001(\u0004:\u00028\u0001\u001a*\n\bEndEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\r\u0012\r\n\u0005value\u0018\u0002 \u0001(\u0004:\u00028\u0001\"P\n\bChunkPos\u0012\u0012\n\nobjectPath\u0018\u0001 \u0001(\t\u0012\u0011\n\tpartIndex\u0018\u0002 \u0001(\r\u0012\u0010\n\bpos2Part\u0018\u0003 \u0001(\r\u0012\u000b\n\u0003len\u0018\u0004 \u0001(\r2\u00c8\u0002\n\u0012S3ChunkMetaService\u0012F\n\rgetChunkMetas\u0012\u0018.matrix.ChunkMetaRequest\u001a\u0019.matrix.ChunkMetaResponse\"\u0000\u0012N\n\rsaveChunkMeta\u0012\u001c.matrix.ChunkMetaSaveRequest\u001a\u001d.matrix.ChunkMetaSaveResponse\"\u0000\u0012L\n\u000fdeleteChunkMeta\u0012\u0018.matrix.ChunkMetaRequest\u001a\u001d.matrix.ChunkMetaSaveResponse\"\u0000\u0012L\n\fdeleteChunks\u0012\u001b.matrix.DeleteChunksRequest\u001a\u001d.matrix.ChunkMetaSaveResponse\"\u0000B \n\u001ccom.fanruan.polars.ubs.protoP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
        internal_static_matrix_ChunkMetaRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_matrix_ChunkMetaRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ChunkMetaRequest_descriptor, new String[]{"Xpath", "ChunkIds"});
        internal_static_matrix_ChunkMetaResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_matrix_ChunkMetaResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ChunkMetaResponse_descriptor, new String[]{"Exist", "Meta"});
        internal_static_matrix_ChunkMetaSaveRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_matrix_ChunkMetaSaveRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ChunkMetaSaveRequest_descriptor, new String[]{"Xpath", "Meta"});
        internal_static_matrix_ChunkMetaSaveResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
        internal_static_matrix_ChunkMetaSaveResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ChunkMetaSaveResponse_descriptor, new String[]{"Value"});
        internal_static_matrix_DeleteChunksRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(4);
        internal_static_matrix_DeleteChunksRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_DeleteChunksRequest_descriptor, new String[]{"Xpath", "ChunkIds"});
        internal_static_matrix_S3ChunkMeta_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(5);
        internal_static_matrix_S3ChunkMeta_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_S3ChunkMeta_descriptor, new String[]{"Value", "Range", "DeleteMark"});
        internal_static_matrix_S3ChunkMeta_ValueEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_S3ChunkMeta_descriptor.getNestedTypes().get(0);
        internal_static_matrix_S3ChunkMeta_ValueEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_S3ChunkMeta_ValueEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_S3ChunkMeta_RangeEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_S3ChunkMeta_descriptor.getNestedTypes().get(1);
        internal_static_matrix_S3ChunkMeta_RangeEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_S3ChunkMeta_RangeEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_S3ChunkMeta_DeleteMarkEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_S3ChunkMeta_descriptor.getNestedTypes().get(2);
        internal_static_matrix_S3ChunkMeta_DeleteMarkEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_S3ChunkMeta_DeleteMarkEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_DeleteRange_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(6);
        internal_static_matrix_DeleteRange_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_DeleteRange_descriptor, new String[]{"Range"});
        internal_static_matrix_DeleteRange_RangeEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_DeleteRange_descriptor.getNestedTypes().get(0);
        internal_static_matrix_DeleteRange_RangeEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_DeleteRange_RangeEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_Range_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(7);
        internal_static_matrix_Range_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_Range_descriptor, new String[]{"Start", "End"});
        internal_static_matrix_Range_StartEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_Range_descriptor.getNestedTypes().get(0);
        internal_static_matrix_Range_StartEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_Range_StartEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_Range_EndEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_Range_descriptor.getNestedTypes().get(1);
        internal_static_matrix_Range_EndEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_Range_EndEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_ChunkPos_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(8);
        internal_static_matrix_ChunkPos_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ChunkPos_descriptor, new String[]{"ObjectPath", "PartIndex", "Pos2Part", "Len"});
    }

    private S3StoreService() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
