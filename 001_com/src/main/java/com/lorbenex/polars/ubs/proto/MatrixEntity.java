package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class MatrixEntity {
    static final Descriptors.Descriptor internal_static_matrix_VCSFileSystemMetaProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_VCSFileSystemMetaProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_Id2PathEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_Id2PathEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_VCSFileSystemMetaTrashProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_VCSFileSystemMetaTrashProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_UbsFileMetaProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_UbsFileMetaProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_UbsColumnProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_UbsColumnProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_XpathInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_XpathInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_BatchXpathInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_BatchXpathInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_XpathColumnNamesProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_XpathColumnNamesProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_MatrixColumnProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_MatrixColumnProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_OptionalMatrixColumnProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_OptionalMatrixColumnProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_MatrixFileMetaProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_MatrixFileMetaProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_MatrixColumnResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_MatrixColumnResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_MatrixLocalFileHeaderProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_MatrixLocalFileHeaderProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_TierProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_TierProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_TiersProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_TiersProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_StackFrameProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_StackFrameProto_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private MatrixEntity() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\n\u001amatrix/matrix_entity.proto\u0012\u0006matrix\"(\n\u0016VCSFileSystemMetaProto\u0012\u000e\n\u0006pathId\u0018\u0001 \u0001(\t\"¢\u0001\n$VCSFileSystemMetaDroppedPathIdsProto\u0012J\n\u0007id2Path\u0018\u0001 \u0003(\u000b29.matrix.VCSFileSystemMetaDroppedPathIdsProto.Id2PathEntry\u001a.\n\fId2PathEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"N\n\u001bVCSFileSystemMetaTrashProto\u0012/\n\u0007trashes\u0018\u0001 \u0003(\u000b2\u001e.matrix.VCSFileSystemMetaProto\"b\n\u0010UbsFileMetaProto\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012'\n\u0007columns\u0018\u0002 \u0003(\u000b2\u0016.matrix.UbsColumnProto\u0012\u0017\n\u000fcreateTimestamp\u0018\u0003 \u0001(\u0003\".\n\u000eUbsColumnProto\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006serial\u0018\u0002 \u0001(\u0011\"\u001e\n\u000eXpathInfoProto\u0012\f\n\u0004path\u0018\u0001 \u0001(\t\"$\n\u0013BatchXpathInfoProto\u0012\r\n\u0005paths\u0018\u0001 \u0003(\t\"9\n\u0015XpathColumnNamesProto\u0012\f\n\u0004path\u0018\u0001 \u0001(\t\u0012\u0012\n\ncolumnName\u0018\u0002 \u0003(\t\"1\n\u0011MatrixColumnProto\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006serial\u0018\u0002 \u0001(\u0011\"V\n\u0019OptionalMatrixColumnProto\u0012\u000e\n\u0006isNull\u0018\u0001 \u0001(\b\u0012)\n\u0006column\u0018\u0002 \u0001(\u000b2\u0019.matrix.MatrixColumnProto\"\u009a\u0001\n\u0013MatrixFileMetaProto\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\f\n\u0004uuid\u0018\u0002 \u0001(\t\u0012\u0010\n\buserPath\u0018\u0003 \u0001(\t\u0012\u0011\n\ttimestamp\u0018\u0004 \u0001(\u0012\u0012\u0016\n\u000ecolumnMaxIndex\u0018\u0005 \u0001(\u0011\u0012*\n\u0007columns\u0018\u0006 \u0003(\u000b2\u0019.matrix.MatrixColumnProto\"H\n\u0012MatrixColumnResult\u00122\n\u0007columns\u0018\u0001 \u0003(\u000b2!.matrix.OptionalMatrixColumnProto\"è\u0002\n\u001aMatrixLocalFileHeaderProto\u0012\u0017\n\u000fcreateTimestamp\u0018\u0001 \u0001(\u0012\u0012\u0011\n\treadCount\u0018\u0002 \u0001(\u0012\u0012\u0012\n\nwriteCount\u0018\u0003 \u0001(\u0012\u0012\u000f\n\u0007gcCount\u0018\u0004 \u0001(\u0012\u0012\u001d\n\u0015lastOpenReadTimestamp\u0018\u0005 \u0001(\u0012\u0012\u001e\n\u0016lastOpenWriteTimestamp\u0018\u0006 \u0001(\u0012\u0012\u001b\n\u0013lastOpenGcTimestamp\u0018\u0007 \u0001(\u0012\u0012\u001e\n\u0016lastCloseReadTimestamp\u0018\b \u0001(\u0012\u0012\u001f\n\u0017lastCloseWriteTimestamp\u0018\t \u0001(\u0012\u0012\u001c\n\u0014lastCloseGcTimestamp\u0018\n \u0001(\u0012\u00120\n\u0004flag\u0018\u000b \u0001(\u000e2\".matrix.MatrixLocalFileStatusProto\u0012\f\n\u0004info\u0018\f \u0001(\f\"\u0094\u0001\n\tTierProto\u0012\"\n\btierType\u0018\u0001 \u0001(\u000e2\u0010.matrix.TierType\u0012\u0010\n\bdiskPath\u0018\u0002 \u0001(\t\u0012\u0015\n\rsliceSerialId\u0018\u0003 \u0001(\u0003\u0012\u0012\n\nsliceIndex\u0018\u0004 \u0001(\u0003\u0012\u0012\n\ndataOffset\u0018\u0005 \u0001(\u0003\u0012\u0012\n\ndataLength\u0018\u0006 \u0001(\u0003\".\n\nTiersProto\u0012 \n\u0005tiers\u0018\u0001 \u0003(\u000b2\u0011.matrix.TierProto\"I\n\u000fStackFrameProto\u0012\u000f\n\u0007blockId\u0018\u0001 \u0001(\u0003\u0012%\n\ttiersList\u0018\u0002 \u0003(\u000b2\u0012.matrix.TiersProto*?\n\u001aVCSFileSystemMetaFlagProto\u0012\u0011\n\rVCS_AVAILABLE\u0010\u0000\u0012\u000e\n\nVCS_DELETE\u0010\u0001*@\n\u001aMatrixLocalFileStatusProto\u0012\r\n\tAVAILABLE\u0010\u0000\u0012\n\n\u0006DELETE\u0010\u0001\u0012\u0007\n\u0003PIN\u0010\u0002*$\n\bTierType\u0012\u0007\n\u0003NAS\u0010\u0000\u0012\u0007\n\u0003VCS\u0010\u0001\u0012\u0006\n\u0002S3\u0010\u0002B\u0021\n\u001dcom.lorbenex.polars.ubs.protoP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
        internal_static_matrix_VCSFileSystemMetaProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_matrix_VCSFileSystemMetaProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_VCSFileSystemMetaProto_descriptor, new String[]{"PathId"});
        internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
        internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_descriptor, new String[]{"Id2Path"});
        internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_Id2PathEntry_descriptor = (Descriptors.Descriptor)internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_descriptor.getNestedTypes().get(0);
        internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_Id2PathEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_VCSFileSystemMetaDroppedPathIdsProto_Id2PathEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_VCSFileSystemMetaTrashProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
        internal_static_matrix_VCSFileSystemMetaTrashProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_VCSFileSystemMetaTrashProto_descriptor, new String[]{"Trashes"});
        internal_static_matrix_UbsFileMetaProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
        internal_static_matrix_UbsFileMetaProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_UbsFileMetaProto_descriptor, new String[]{"Name", "Columns", "CreateTimestamp"});
        internal_static_matrix_UbsColumnProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(4);
        internal_static_matrix_UbsColumnProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_UbsColumnProto_descriptor, new String[]{"Name", "Serial"});
        internal_static_matrix_XpathInfoProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(5);
        internal_static_matrix_XpathInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_XpathInfoProto_descriptor, new String[]{"Path"});
        internal_static_matrix_BatchXpathInfoProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(6);
        internal_static_matrix_BatchXpathInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_BatchXpathInfoProto_descriptor, new String[]{"Paths"});
        internal_static_matrix_XpathColumnNamesProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(7);
        internal_static_matrix_XpathColumnNamesProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_XpathColumnNamesProto_descriptor, new String[]{"Path", "ColumnName"});
        internal_static_matrix_MatrixColumnProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(8);
        internal_static_matrix_MatrixColumnProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_MatrixColumnProto_descriptor, new String[]{"Name", "Serial"});
        internal_static_matrix_OptionalMatrixColumnProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(9);
        internal_static_matrix_OptionalMatrixColumnProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_OptionalMatrixColumnProto_descriptor, new String[]{"IsNull", "Column"});
        internal_static_matrix_MatrixFileMetaProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(10);
        internal_static_matrix_MatrixFileMetaProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_MatrixFileMetaProto_descriptor, new String[]{"Name", "Uuid", "UserPath", "Timestamp", "ColumnMaxIndex", "Columns"});
        internal_static_matrix_MatrixColumnResult_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(11);
        internal_static_matrix_MatrixColumnResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_MatrixColumnResult_descriptor, new String[]{"Columns"});
        internal_static_matrix_MatrixLocalFileHeaderProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(12);
        internal_static_matrix_MatrixLocalFileHeaderProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_MatrixLocalFileHeaderProto_descriptor, new String[]{"CreateTimestamp", "ReadCount", "WriteCount", "GcCount", "LastOpenReadTimestamp", "LastOpenWriteTimestamp", "LastOpenGcTimestamp", "LastCloseReadTimestamp", "LastCloseWriteTimestamp", "LastCloseGcTimestamp", "Flag", "Info"});
        internal_static_matrix_TierProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(13);
        internal_static_matrix_TierProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_TierProto_descriptor, new String[]{"TierType", "DiskPath", "SliceSerialId", "SliceIndex", "DataOffset", "DataLength"});
        internal_static_matrix_TiersProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(14);
        internal_static_matrix_TiersProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_TiersProto_descriptor, new String[]{"Tiers"});
        internal_static_matrix_StackFrameProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(15);
        internal_static_matrix_StackFrameProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_StackFrameProto_descriptor, new String[]{"BlockId", "TiersList"});
    }
}
