package com.lorbenex.polars.ubs;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.StructProto;
import com.lorbenex.polars.protobuf.WrappersProto;
import com.lorbenex.polars.sun.proto.SunExpImp;
import com.lorbenex.polars.ubs.proto.MatrixEntity;

public final class MatrixServiceOuterClass {
    static final Descriptors.Descriptor internal_static_grpc_InfoResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_InfoResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_OptionalMatrixFileMetaProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_OptionalMatrixFileMetaProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_MatrixFileBatchMetaResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_MatrixFileBatchMetaResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {"\n\u001bmatrix/matrix_service.proto\u0012\u0004grpc\u001a\u001amatrix/matrix_entity.proto\u001a\u0015sun/sun_exp_imp.proto\u001a\u001bgoogle/protobuf/empty.proto\u001a\u001cgoogle/protobuf/struct.proto\u001a\u001egoogle/protobuf/wrappers.proto\"*\n\fInfoResponse\u0012\f\n\u0004desc\u0018\u0001 \u0001(\t\u0012\f\n\u0004info\u0018\u0002 \u0001(\t\"[\n\u001bOptionalMatrixFileMetaProto\u0012\r\n\u0005exist\u0018\u0001 \u0001(\b\u0012-\n\bfileMeta\u0018\u0002 \u0001(\u000b2\u001b.matrix.MatrixFileMetaProto\"S\n\u001bMatrixFileBatchMetaResponse\u00124\n\tfileMetas\u0018\u0001 \u0003(\u000b2!.grpc.OptionalMatrixFileMetaProto2\u00a7\u0006\n\rMatrixService\u0012I\n\nGetColumns\u0012\u001d.matrix.XpathColumnNamesProto\u001a\u001a.matrix.MatrixColumnResult\"\u0000\u0012L\n\rEnsureColumns\u0012\u001d.matrix.XpathColumnNamesProto\u001a\u001a.matrix.MatrixColumnResult\"\u0000\u0012C\n\fDeleteColumn\u0012\u001d.matrix.XpathColumnNamesProto\u001a\u0012.grpc.InfoResponse\"\u0000\u0012J\n\u000bGetFileMeta\u0012\u0016.matrix.XpathInfoProto\u001a!.grpc.OptionalMatrixFileMetaProto\"\u0000\u0012P\n\fGetFileMetas\u0012\u001b.matrix.BatchXpathInfoProto\u001a!.grpc.MatrixFileBatchMetaResponse\"\u0000\u0012>\n\u000eDeleteFileMeta\u0012\u0016.matrix.XpathInfoProto\u001a\u0012.grpc.InfoResponse\"\u0000\u0012D\n\u000fDeleteFileMetas\u0012\u001b.matrix.BatchXpathInfoProto\u001a\u0012.grpc.InfoResponse\"\u0000\u0012G\n\u000eEnsureFileMeta\u0012\u0016.matrix.XpathInfoProto\u001a\u001b.matrix.MatrixFileMetaProto\"\u0000\u0012@\n\nGetAllPath\u0012\u0016.google.protobuf.Empty\u001a\u0016.matrix.XpathInfoProto\"\u00000\u0001\u0012A\n\u000eimportMetaInfo\u0012\u0015.sun.SunImportRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012F\n\u000eexportMetaInfo\u0012\u0015.sun.SunExportRequest\u001a\u001b.google.protobuf.BytesValue\"\u0000B\u001a\n\u0016com.fanruan.polars.ubsP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{MatrixEntity.getDescriptor(), SunExpImp.getDescriptor(), EmptyProto.getDescriptor(), StructProto.getDescriptor(), WrappersProto.getDescriptor()});
        internal_static_grpc_InfoResponse_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_grpc_InfoResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_InfoResponse_descriptor, new String[]{"Desc", "Info"});
        internal_static_grpc_OptionalMatrixFileMetaProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
        internal_static_grpc_OptionalMatrixFileMetaProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_OptionalMatrixFileMetaProto_descriptor, new String[]{"Exist", "FileMeta"});
        internal_static_grpc_MatrixFileBatchMetaResponse_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
        internal_static_grpc_MatrixFileBatchMetaResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_MatrixFileBatchMetaResponse_descriptor, new String[]{"FileMetas"});
        MatrixEntity.getDescriptor();
        SunExpImp.getDescriptor();
        EmptyProto.getDescriptor();
        StructProto.getDescriptor();
        WrappersProto.getDescriptor();
    }

    private MatrixServiceOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
