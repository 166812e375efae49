package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.proto.CommonAPIProto;
import com.lorbenex.polars.api.proto.MetaAPIProto;
import com.lorbenex.polars.api.proto.NodeAPIProto;
import com.lorbenex.polars.api.proto.StatementAPIProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.StructProto;
import com.lorbenex.polars.protobuf.WrappersProto;
import com.lorbenex.polars.server.worker.WorkerServiceProto;
import com.lorbenex.polars.sun.proto.SunExpImp;

public final class MetaServiceProto {
    static final Descriptors.Descriptor internal_static_grpc_GetSnapTableMetaDataRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_GetSnapTableMetaDataRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_TableRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_TableRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_TableRequestWithTableUuid_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_TableRequestWithTableUuid_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_SpecifyTableRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_SpecifyTableRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_SpecifyPersistTableRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_SpecifyPersistTableRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_AlterTableRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_AlterTableRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_AddTableMetaRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_AddTableMetaRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_TableMetaQueryRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_TableMetaQueryRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_TaskIdentityProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_TaskIdentityProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_TaskInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_TaskInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_CancelTaskInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_CancelTaskInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_TransactionIdListProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_TransactionIdListProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_AddTableGalleryRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_AddTableGalleryRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_GetSchemaDescResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_GetSchemaDescResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_GetSnapTableMetaResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_GetSnapTableMetaResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private MetaServiceProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\n\u0017grpc/meta_service.proto\u0012\u0004grpc\u001a\u0014api/common_api.proto\u001a\u0012api/node_api.proto\u001a\u0012api/meta_api.proto\u001a\u0017api/statement_api.proto\u001a\u0015sun/sun_exp_imp.proto\u001a\u0019grpc/worker_service.proto\u001a\u001bgoogle/protobuf/empty.proto\u001a\u001egoogle/protobuf/wrappers.proto\u001a\u001cgoogle/protobuf/struct.proto\"\u0081\u0001\n\u001bGetSnapTableMetaDataRequest\u0012\r\n\u0005isTxn\u0018\u0001 \u0001(\b\u0012*\n\u000btransaction\u0018\u0002 \u0001(\u000b2\u0015.api.TransactionProto\u0012'\n\u0002id\u0018\u0003 \u0001(\u000b2\u001b.api.SnapTableIdentityProto\"c\n\fTableRequest\u0012*\n\u000btransaction\u0018\u0001 \u0001(\u000b2\u0015.api.TransactionProto\u0012\u0012\n\ntable_name\u0018\u0002 \u0001(\t\u0012\u0013\n\u000bschema_name\u0018\u0003 \u0001(\t\"\u008c\u0001\n\u0019TableRequestWithTableUuid\u0012*\n\u000btransaction\u0018\u0001 \u0001(\u000b2\u0015.api.TransactionProto\u00120\n\u000eschemaIdentity\u0018\u0002 \u0001(\u000b2\u0018.api.SchemaIdentityProto\u0012\u0011\n\ttableUuid\u0018\u0003 \u0001(\t\"P\n\u0013SpecifyTableRequest\u0012(\n\ftableRequest\u0018\u0001 \u0001(\u000b2\u0012.grpc.TableRequest\u0012\u000f\n\u0007version\u0018\u0002 \u0001(\u0004\"»\u0001\n\u001aSpecifyPersistTableRequest\u0012*\n\u000btransaction\u0018\u0001 \u0001(\u000b2\u0015.api.TransactionProto\u00120\n\u000eschemaIdentity\u0018\u0002 \u0001(\u000b2\u0018.api.SchemaIdentityProto\u0012.\n\rtableIdentity\u0018\u0003 \u0001(\u000b2\u0017.api.TableIdentityProto\u0012\u000f\n\u0007version\u0018\u0004 \u0001(\u0004\"o\n\u0011AlterTableRequest\u0012*\n\u000btransaction\u0018\u0001 \u0001(\u000b2\u0015.api.TransactionProto\u0012.\n\u0010alter_table_info\u0018\u0002 \u0001(\u000b2\u0014.api.AlterTableProto\"g\n\u0013AddTableMetaRequest\u0012*\n\u000btransaction\u0018\u0001 \u0001(\u000b2\u0015.api.TransactionProto\u0012$\n\u0004meta\u0018\u0002 \u0001(\u000b2\u0016.api.AddTableMetaProto\"Å\u0001\n\u0015TableMetaQueryRequest\u0012\u0011\n\ttableName\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007colName\u0018\u0002 \u0001(\t\u0012\u000f\n\u0007version\u0018\u0003 \u0001(\u0003\u0012*\n\u000btransaction\u0018\u0004 \u0001(\u000b2\u0015.api.TransactionProto\u0012#\n\u0003key\u0018\u0005 \u0001(\u000e2\u0016.api.TableMetaKeyProto\u0012\u0012\n\nhasColName\u0018\u0006 \u0001(\b\u0012\u0012\n\nschemaName\u0018\u0007 \u0001(\t\"8\n\u0011TaskIdentityProto\u0012\u0010\n\btaskName\u0018\u0001 \u0001(\t\u0012\u0011\n\ttaskScope\u0018\u0002 \u0001(\t\"X\n\rTaskInfoProto\u0012\u0010\n\btaskName\u0018\u0001 \u0001(\t\u0012\"\n\u0005state\u0018\u0002 \u0001(\u000e2\u0013.grpc.TaskStateType\u0012\u0011\n\ttaskExist\u0018\u0003 \u0001(\b\"J\n\u0013CancelTaskInfoProto\u0012%\n\u0004task\u0018\u0001 \u0001(\u000b2\u0017.grpc.TaskIdentityProto\u0012\f\n\u0004info\u0018\u0002 \u0001(\t\"%\n\u0016TransactionIdListProto\u0012\u000b\n\u0003ids\u0018\u0001 \u0003(\u0003\"r\n\u0016AddTableGalleryRequest\u0012,\n\ftableGallery\u0018\u0001 \u0001(\u000b2\u0016.api.TableGalleryProto\u0012\u0016\n\u000etableSpaceName\u0018\u0002 \u0001(\t\u0012\u0012\n\nschemaName\u0018\u0003 \u0001(\t\"R\n\u0015GetSchemaDescResponse\u0012\u000f\n\u0007isEmpty\u0018\u0001 \u0001(\b\u0012(\n\nschemaDesc\u0018\u0002 \u0001(\u000b2\u0014.api.SchemaDescProto\"=\n\u0018GetSnapTableMetaResponse\u0012\u000f\n\u0007isEmpty\u0018\u0001 \u0001(\b\u0012\u0010\n\bmetaData\u0018\u0002 \u0001(\f*^\n\rTaskStateType\u0012\b\n\u0004INIT\u0010\u0000\u0012\t\n\u0005QUEUE\u0010\u0001\u0012\b\n\u0004WAIT\u0010\u0002\u0012\u0007\n\u0003RUN\u0010\u0003\u0012\n\n\u0006FINISH\u0010\u0004\u0012\r\n\tCANCELLED\u0010\u0005\u0012\n\n\u0006FAILED\u0010\u00062\u00a6\u0018\n\u000bMetaService\u0012=\n\u0010EnsureTableSpace\u0012\u0014.api.TableSpaceProto\u001a\u0011.api.InfoResponse\"\u0000\u0012=\n\u0010DeleteTableSpace\u0012\u0014.api.TableSpaceProto\u001a\u0011.api.InfoResponse\"\u0000\u00127\n\u000bCreateTable\u0012\u0013.api.TableInfoProto\u001a\u0011.api.InfoResponse\"\u0000\u0012@\n\fCreateSchema\u0012\u001b.api.SchemaDescriptionProto\u001a\u0011.api.InfoResponse\"\u0000\u0012;\n\nDropSchema\u0012\u0018.api.DropSchemaInfoProto\u001a\u0011.api.InfoResponse\"\u0000\u0012?\n\fUnloadSchema\u0012\u001a.api.UnloadSchemaInfoProto\u001a\u0011.api.InfoResponse\"\u0000\u0012;\n\nLoadSchema\u0012\u0018.api.LoadSchemaInfoProto\u001a\u0011.api.InfoResponse\"\u0000\u00127\n\u000bDeleteTable\u0012\u0013.api.TableInfoProto\u001a\u0011.api.InfoResponse\"\u0000\u0012H\n\fGetTableInfo\u0012\u0013.api.TableInfoProto\u001a!.api.TableDetailInfoOptionalProto\"\u0000\u0012F\n\u000eGetTableSpaces\u0012\u0016.google.protobuf.Empty\u001a\u001a.google.protobuf.ListValue\"\u0000\u0012C\n\u0013GetSchemaTableNames\u0012\u000e.api.NameProto\u001a\u001a.google.protobuf.ListValue\"\u0000\u0012>\n\u000eGetSchemaNames\u0012\u000e.api.NameProto\u001a\u001a.google.protobuf.ListValue\"\u0000\u0012F\n\u0012GetLatestSnapTable\u0012\u0019.api.SchemaTableNameProto\u001a\u0013.api.SnapTableProto\"\u0000\u0012@\n\bGetTable\u0012\u0019.api.SchemaTableNameProto\u001a\u0017.api.ReadOnlyTableProto\"\u0000\u0012D\n\rGetSchemaDesc\u0012\u0014.api.SchemaNameProto\u001a\u001b.grpc.GetSchemaDescResponse\"\u0000\u0012R\n\u001cGetAllSchemaDescInTableSpace\u0012\u0016.google.protobuf.Value\u001a\u0018.api.SchemaDescListProto\"\u0000\u0012[\n\u0014GetSnapTableMetaData\u0012!.grpc.GetSnapTableMetaDataRequest\u001a\u001e.grpc.GetSnapTableMetaResponse\"\u0000\u0012O\n\u0017ExportSnapTableMetaData\u0012\u0015.sun.SunExportRequest\u001a\u001b.google.protobuf.BytesValue\"\u0000\u0012J\n\u0017ImportSnapTableMetaData\u0012\u0015.sun.SunImportRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012D\n\u000fAddTableGallery\u0012\u001c.grpc.AddTableGalleryRequest\u001a\u0011.api.InfoResponse\"\u0000\u0012K\n\u0010executeStatement\u0012\u001a.api.StatementRequestProto\u001a\u0019.api.StatementResultProto\"\u0000\u0012D\n\fExportSchema\u0012\u0015.sun.SunExportRequest\u001a\u001b.google.protobuf.BytesValue\"\u0000\u0012?\n\fImportSchema\u0012\u0015.sun.SunImportRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012C\n\u0013CreateResourceSpace\u0012\u0017.api.ResourceSpaceProto\u001a\u0011.api.InfoResponse\"\u0000\u0012J\n\u0010GetResourceSpace\u0012\u001b.api.ResourceSpaceNameProto\u001a\u0017.api.ResourceSpaceProto\"\u0000\u0012G\n\u0013DeleteResourceSpace\u0012\u001b.api.ResourceSpaceNameProto\u001a\u0011.api.InfoResponse\"\u0000\u0012>\n\u000fGetResourceInfo\u0012\u0016.api.ResourceInfoProto\u001a\u0011.api.InfoResponse\"\u0000\u0012I\n\u0011GetTableSpaceUuid\u0012\u0018.api.TableSpaceNameProto\u001a\u0018.api.TableSpaceUuidProto\"\u0000\u0012N\n\u0014GetAliveTransactions\u0012\u0016.google.protobuf.Value\u001a\u001c.grpc.TransactionIdListProto\"\u0000\u00129\n\u0007GetTask\u0012\u0017.grpc.TaskIdentityProto\u001a\u0013.grpc.TaskInfoProto\"\u0000\u0012<\n\nCancelTask\u0012\u0019.grpc.CancelTaskInfoProto\u001a\u0011.api.InfoResponse\"\u0000\u0012'\n\u0005Begin\u0012\u000e.api.NameProto\u001a\f.api.IdProto\"\u0000\u00126\n\bRollback\u0012\u0015.api.TransactionProto\u001a\u0011.api.InfoResponse\"\u0000\u00124\n\u0006Commit\u0012\u0015.api.TransactionProto\u001a\u0011.api.InfoResponse\"\u0000\u0012N\n\u001bGetLatestTableInTransaction\u0012\u0012.grpc.TableRequest\u001a\u0019.api.TableDetailInfoProto\"\u0000\u0012F\n\u0015GetTableInTransaction\u0012\u0012.grpc.TableRequest\u001a\u0017.api.ReadOnlyTableProto\"\u0000\u0012L\n\u001fGetLatestSnapTableInTransaction\u0012\u0012.grpc.TableRequest\u001a\u0013.api.SnapTableProto\"\u0000\u0012_\n%GetLatestSnapTableByUuidInTransaction\u0012\u001f.grpc.TableRequestWithTableUuid\u001a\u0013.api.SnapTableProto\"\u0000\u0012]\n!GetSpecificSnapTableInTransaction\u0012\u0019.grpc.SpecifyTableRequest\u001a\u001b.api.SnapTableOptionalProto\"\u0000\u0012k\n(GetSpecificPersistSnapTableInTransaction\u0012 .grpc.SpecifyPersistTableRequest\u001a\u001b.api.SnapTableOptionalProto\"\u0000\u0012:\n\nAlterTable\u0012\u0017.grpc.AlterTableRequest\u001a\u0011.api.InfoResponse\"\u0000\u0012>\n\fAddTableMeta\u0012\u0019.grpc.AddTableMetaRequest\u001a\u0011.api.InfoResponse\"\u0000\u0012B\n\fGetTableMeta\u0012\u001b.grpc.TableMetaQueryRequest\u001a\u0013.api.TableMetaProto\"\u0000\u0012C\n\u000fDeleteTableMeta\u0012\u001b.grpc.TableMetaQueryRequest\u001a\u0011.api.InfoResponse\"\u0000B4\n\u001ecom.fanruan.polars.server.metaB\u0010MetaServiceProtoP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{CommonAPIProto.getDescriptor(), NodeAPIProto.getDescriptor(), MetaAPIProto.getDescriptor(), StatementAPIProto.getDescriptor(), SunExpImp.getDescriptor(), WorkerServiceProto.getDescriptor(), EmptyProto.getDescriptor(), WrappersProto.getDescriptor(), StructProto.getDescriptor()});
        internal_static_grpc_GetSnapTableMetaDataRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_grpc_GetSnapTableMetaDataRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_GetSnapTableMetaDataRequest_descriptor, new String[]{"IsTxn", "Transaction", "Id"});
        internal_static_grpc_TableRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_grpc_TableRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_TableRequest_descriptor, new String[]{"Transaction", "TableName", "SchemaName"});
        internal_static_grpc_TableRequestWithTableUuid_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_grpc_TableRequestWithTableUuid_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_TableRequestWithTableUuid_descriptor, new String[]{"Transaction", "SchemaIdentity", "TableUuid"});
        internal_static_grpc_SpecifyTableRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
        internal_static_grpc_SpecifyTableRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_SpecifyTableRequest_descriptor, new String[]{"TableRequest", "Version"});
        internal_static_grpc_SpecifyPersistTableRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(4);
        internal_static_grpc_SpecifyPersistTableRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_SpecifyPersistTableRequest_descriptor, new String[]{"Transaction", "SchemaIdentity", "TableIdentity", "Version"});
        internal_static_grpc_AlterTableRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(5);
        internal_static_grpc_AlterTableRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_AlterTableRequest_descriptor, new String[]{"Transaction", "AlterTableInfo"});
        internal_static_grpc_AddTableMetaRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(6);
        internal_static_grpc_AddTableMetaRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_AddTableMetaRequest_descriptor, new String[]{"Transaction", "Meta"});
        internal_static_grpc_TableMetaQueryRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(7);
        internal_static_grpc_TableMetaQueryRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_TableMetaQueryRequest_descriptor, new String[]{"TableName", "ColName", "Version", "Transaction", "Key", "HasColName", "SchemaName"});
        internal_static_grpc_TaskIdentityProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(8);
        internal_static_grpc_TaskIdentityProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_TaskIdentityProto_descriptor, new String[]{"TaskName", "TaskScope"});
        internal_static_grpc_TaskInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(9);
        internal_static_grpc_TaskInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_TaskInfoProto_descriptor, new String[]{"TaskName", "State", "TaskExist"});
        internal_static_grpc_CancelTaskInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(10);
        internal_static_grpc_CancelTaskInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_CancelTaskInfoProto_descriptor, new String[]{"Task", "Info"});
        internal_static_grpc_TransactionIdListProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(11);
        internal_static_grpc_TransactionIdListProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_TransactionIdListProto_descriptor, new String[]{"Ids"});
        internal_static_grpc_AddTableGalleryRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(12);
        internal_static_grpc_AddTableGalleryRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_AddTableGalleryRequest_descriptor, new String[]{"TableGallery", "TableSpaceName", "SchemaName"});
        internal_static_grpc_GetSchemaDescResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(13);
        internal_static_grpc_GetSchemaDescResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_GetSchemaDescResponse_descriptor, new String[]{"IsEmpty", "SchemaDesc"});
        internal_static_grpc_GetSnapTableMetaResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(14);
        internal_static_grpc_GetSnapTableMetaResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_GetSnapTableMetaResponse_descriptor, new String[]{"IsEmpty", "MetaData"});
        CommonAPIProto.getDescriptor();
        NodeAPIProto.getDescriptor();
        MetaAPIProto.getDescriptor();
        StatementAPIProto.getDescriptor();
        SunExpImp.getDescriptor();
        WorkerServiceProto.getDescriptor();
        EmptyProto.getDescriptor();
        WrappersProto.getDescriptor();
        StructProto.getDescriptor();
    }
}
