package com.lorbenex.polars.lake.proto;

import com.apple.foundationdb.record.RecordMetaDataOptionsProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class PdlTableMate {

    private static Descriptors.FileDescriptor descriptor;
    static final Descriptors.Descriptor internal_static_lake_Field_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_Field_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_Field_PropertiesEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_Field_PropertiesEntry_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_lake_Table_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_Table_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_Table_PropertiesEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_Table_PropertiesEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_StorageSpec_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_StorageSpec_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_StorageSpec_ParameterEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_StorageSpec_ParameterEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_PartitionSpec_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_PartitionSpec_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_OrderSpec_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_OrderSpec_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_PartitionField_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_PartitionField_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_Transform_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_Transform_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_Transform_PropertiesEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_Transform_PropertiesEntry_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_lake_SortField_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_SortField_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_lake_ColumnType_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_ColumnType_fieldAccessorTable;


    static final Descriptors.Descriptor internal_static_lake_ValueType_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_ValueType_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_ListValueTypeInner_descriptor;

    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_ListValueTypeInner_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_MapValueTypeInner_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_MapValueTypeInner_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_StructValueTypeInner_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_StructValueTypeInner_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_lake_NestedValueType_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_NestedValueType_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_lake_TableUnionDescriptor_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_lake_TableUnionDescriptor_fieldAccessorTable;


    static {
        String[] descriptorData = new String[]{"\n\u0019lake/pdl_table_mate.proto\u0012\u0004lake\u001a\u001drecord_metadata_options.proto\u001a\u0018lake/pdl_privilege.proto\"\u00aa\u0001\n\u0005Field\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007serials\u0018\u0002 \u0001(\u0011\u0012\u001e\n\u0004type\u0018\u0003 \u0001(\u000b2\u0010.lake.ColumnType\u0012/\n\nproperties\u0018\u0004 \u0003(\u000b2\u001b.lake.Field.PropertiesEntry\u001a1\n\u000fPropertiesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"\u00c9\u0001\n\u000bStorageSpec\u0012\u0010\n\blocation\u0018\u0002 \u0001(\t\u0012\u0013\n\u000binputFormat\u0018\u0003 \u0001(\t\u0012\u0014\n\foutputFormat\u0018\u0004 \u0001(\t\u0012\u0016\n\u000ecompressFormat\u0018\u0005 \u0001(\t\u00123\n\tparameter\u0018\u0006 \u0003(\u000b2 .lake.StorageSpec.ParameterEntry\u001a0\n\u000eParameterEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"J\n\rPartitionSpec\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0011\u0012-\n\u000fpartitionFields\u0018\u0002 \u0003(\u000b2\u0014.lake.PartitionField\"=\n\tOrderSpec\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0011\u0012$\n\u000borderFields\u0018\u0002 \u0003(\u000b2\u000f.lake.SortField\"j\n\u000ePartitionField\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007fieldId\u0018\u0002 \u0001(\u0011\u0012\u0015\n\rsourceFieldId\u0018\u0003 \u0001(\u0011\u0012\"\n\ttransform\u0018\u0004 \u0001(\u000b2\u000f.lake.Transform\"\u009b\u0001\n\tTransform\u0012&\n\ttransform\u0018\u0001 \u0001(\u000e2\u0013.lake.TransformType\u00123\n\nproperties\u0018\u0002 \u0003(\u000b2\u001f.lake.Transform.PropertiesEntry\u001a1\n\u000fPropertiesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"\u00b5\u0001\n\tSortField\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007fieldId\u0018\u0002 \u0001(\u0011\u0012\u0015\n\rsourceFieldId\u0018\u0003 \u0001(\u0011\u0012\"\n\ttransform\u0018\u0004 \u0001(\u000b2\u000f.lake.Transform\u0012*\n\rsortDirection\u0018\u0005 \u0001(\u000e2\u0013.lake.SortDirection\u0012\"\n\tnullOrder\u0018\u0006 \u0001(\u000e2\u000f.lake.NullOrder\"R\n\nColumnType\u0012!\n\bmainType\u0018\u0001 \u0001(\u000b2\u000f.lake.ValueType\u0012!\n\bsubTypes\u0018\u0002 \u0003(\u000b2\u000f.lake.ValueType\"\u00c4\u0001\n\tValueType\u0012%\n\btypeInfo\u0018\u0001 \u0001(\u000e2\u0013.lake.ValueTypeInfo\u0012(\n\u0004list\u0018\u0002 \u0001(\u000b2\u0018.lake.ListValueTypeInnerH\0\u0012&\n\u0003map\u0018\u0003 \u0001(\u000b2\u0017.lake.MapValueTypeInnerH\0\u0012,\n\u0006struct\u0018\u0004 \u0001(\u000b2\u001a.lake.StructValueTypeInnerH\0B\u0010\n\u000evalueTypeInner\":\n\u0012ListValueTypeInner\u0012$\n\u0005value\u0018\u0001 \u0001(\u000b2\u0015.lake.NestedValueType\"]\n\u0011MapValueTypeInner\u0012\"\n\u0003key\u0018\u0001 \u0001(\u000b2\u0015.lake.NestedValueType\u0012$\n\u0005value\u0018\u0002 \u0001(\u000b2\u0015.lake.NestedValueType\"=\n\u0014StructValueTypeInner\u0012%\n\u0006fields\u0018\u0001 \u0003(\u000b2\u0015.lake.NestedValueType\"s\n\u000fNestedValueType\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0011\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u0012\u001d\n\u0004type\u0018\u0003 \u0001(\u000b2\u000f.lake.ValueType\u0012\u0013\n\u000bdescription\u0018\u0004 \u0001(\t\u0012\u0012\n\nisOptional\u0018\u0005 \u0001(\b\"\u00c2\u0003\n\u0005Table\u0012\u0015\n\u0004name\u0018\u0001 \u0001(\tB\u0007\u008aM\u0004\u001a\u0002\u0010\u0001\u0012\u0011\n\u0002id\u0018\u0002 \u0001(\tB\u0005\u008aM\u0002\u0010\u0001\u0012\u001c\n\u0007columns\u0018\u0005 \u0003(\u000b2\u000b.lake.Field\u0012\u0011\n\ttableType\u0018\u0006 \u0001(\t\u0012\r\n\u0005owner\u0018\u0007 \u0001(\t\u0012\u0012\n\ncreateTime\u0018\b \u0001(\u0012\u0012&\n\u000bstorageSpec\u0018\t \u0001(\u000b2\u0011.lake.StorageSpec\u0012*\n\rpartitionSpec\u0018\n \u0001(\u000b2\u0013.lake.PartitionSpec\u0012\"\n\torderSpec\u0018\u000b \u0001(\u000b2\u000f.lake.OrderSpec\u0012+\n\tprivilege\u0018\f \u0001(\u000b2\u0018.lake.PrincipalPrivilege\u0012/\n\nproperties\u0018\r \u0003(\u000b2\u001b.lake.Table.PropertiesEntry\u0012\u0018\n\u0010viewOriginalText\u0018\u000e \u0001(\t\u0012\u0018\n\u0010viewExpandedText\u0018\u000f \u0001(\t\u001a1\n\u000fPropertiesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\":\n\u0014TableUnionDescriptor\u0012\u001b\n\u0006_Table\u0018\u0001 \u0001(\u000b2\u000b.lake.Table:\u0005\u008aM\u0002\b\u0002*E\n\rTransformType\u0012\u000e\n\nBUCKET_INT\u0010\0\u0012\u000f\n\u000bBUCKET_LONG\u0010\u0001\u0012\t\n\u0005HOURS\u0010\u0002\u0012\b\n\u0004DAYS\u0010\u0003*\"\n\rSortDirection\u0012\u0007\n\u0003ASC\u0010\0\u0012\b\n\u0004DESC\u0010\u0001*,\n\tNullOrder\u0012\u000f\n\u000bNULLS_FIRST\u0010\0\u0012\u000e\n\nNULLS_LAST\u0010\u0001*\u00db\u0001\n\rValueTypeInfo\u0012\u000b\n\u0007BOOLEAN\u0010\0\u0012\u000b\n\u0007INTEGER\u0010\u0001\u0012\b\n\u0004LONG\u0010\u0002\u0012\t\n\u0005FLOAT\u0010\u0003\u0012\n\n\u0006DOUBLE\u0010\u0004\u0012\b\n\u0004DATE\u0010\u0005\u0012\b\n\u0004TIME\u0010\u0006\u0012\r\n\tTIMESTAMP\u0010\u0007\u0012\n\n\u0006STRING\u0010\b\u0012\b\n\u0004UUID\u0010\t\u0012\t\n\u0005FIXED\u0010\n\u0012\n\n\u0006BINARY\u0010\u000b\u0012\u000b\n\u0007DECIMAL\u0010\f\u0012\n\n\u0006STRUCT\u0010\r\u0012\b\n\u0004LIST\u0010\u000e\u0012\u0007\n\u0003MAP\u0010\u000f\u0012\b\n\u0004NULL\u0010\u0014\u0012\t\n\u0005ERROR\u0010\u0015B&\n\u001dcom.fanruan.polars.lake.protoP\u0001\u008aM\u0002\u0018\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData, new Descriptors.FileDescriptor[]{
                        RecordMetaDataOptionsProto.getDescriptor(),
                        PdlPrivilege.getDescriptor()});
        internal_static_lake_Field_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_lake_Field_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(internal_static_lake_Field_descriptor,
                new String[]{"Name", "Serials", "Type", "Properties"});
        internal_static_lake_Field_PropertiesEntry_descriptor =
                (Descriptors.Descriptor) internal_static_lake_Field_descriptor.getNestedTypes()
                        .get(0);
        internal_static_lake_Field_PropertiesEntry_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_Field_PropertiesEntry_descriptor,
                        new String[]{"Key", "Value"});
        internal_static_lake_StorageSpec_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_lake_StorageSpec_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_StorageSpec_descriptor,
                new String[]{"Location", "InputFormat", "OutputFormat", "CompressFormat", "Parameter"});
        internal_static_lake_StorageSpec_ParameterEntry_descriptor =
                (Descriptors.Descriptor) internal_static_lake_StorageSpec_descriptor.getNestedTypes()
                .get(0);
        internal_static_lake_StorageSpec_ParameterEntry_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_StorageSpec_ParameterEntry_descriptor,
                new String[]{"Key", "Value"});
        internal_static_lake_PartitionSpec_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_lake_PartitionSpec_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_PartitionSpec_descriptor,
                new String[]{"Id", "PartitionFields"});
        internal_static_lake_OrderSpec_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
        internal_static_lake_OrderSpec_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_OrderSpec_descriptor,
                new String[]{"Id", "OrderFields"});
        internal_static_lake_PartitionField_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(4);
        internal_static_lake_PartitionField_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_PartitionField_descriptor,
                new String[]{"Name", "FieldId", "SourceFieldId", "Transform"});
        internal_static_lake_Transform_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(5);
        internal_static_lake_Transform_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_Transform_descriptor,
                new String[]{"Transform", "Properties"});
        internal_static_lake_Transform_PropertiesEntry_descriptor =
                (Descriptors.Descriptor) internal_static_lake_Transform_descriptor.getNestedTypes()
                        .get(0);
        internal_static_lake_Transform_PropertiesEntry_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_Transform_PropertiesEntry_descriptor,
                        new String[]{"Key", "Value"});
        internal_static_lake_SortField_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(6);
        internal_static_lake_SortField_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_SortField_descriptor,
                new String[]{"Name", "FieldId", "SourceFieldId", "Transform", "SortDirection", "NullOrder"});
        internal_static_lake_ColumnType_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(7);
        internal_static_lake_ColumnType_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_ColumnType_descriptor,
                new String[]{"MainType", "SubTypes"});
        internal_static_lake_ValueType_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(8);
        internal_static_lake_ValueType_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_ValueType_descriptor,
                new String[]{"TypeInfo", "List", "Map", "Struct", "ValueTypeInner"});
        internal_static_lake_ListValueTypeInner_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(9);
        internal_static_lake_ListValueTypeInner_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_ListValueTypeInner_descriptor,
                new String[]{"Value"});
        internal_static_lake_MapValueTypeInner_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(10);
        internal_static_lake_MapValueTypeInner_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_MapValueTypeInner_descriptor,
                new String[]{"Key", "Value"});
        internal_static_lake_StructValueTypeInner_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(11);
        internal_static_lake_StructValueTypeInner_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_StructValueTypeInner_descriptor,
                new String[]{"Fields"});
        internal_static_lake_NestedValueType_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(12);
        internal_static_lake_NestedValueType_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_NestedValueType_descriptor,
                new String[]{"Id", "Name", "Type", "Description", "IsOptional"});
        internal_static_lake_Table_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(13);
        internal_static_lake_Table_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_Table_descriptor,
                        new String[]{"Name", "Id", "Columns", "TableType", "Owner", "CreateTime", "StorageSpec",
                "PartitionSpec", "OrderSpec", "Privilege", "Properties", "ViewOriginalText", "ViewExpandedText"});
        internal_static_lake_Table_PropertiesEntry_descriptor =
                (Descriptors.Descriptor) internal_static_lake_Table_descriptor.getNestedTypes().get(0);
        internal_static_lake_Table_PropertiesEntry_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_Table_PropertiesEntry_descriptor,
                new String[]{"Key", "Value"});
        internal_static_lake_TableUnionDescriptor_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(14);
        internal_static_lake_TableUnionDescriptor_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_lake_TableUnionDescriptor_descriptor,
                new String[]{"Table"});

        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        registry.add(RecordMetaDataOptionsProto.field);
        registry.add(RecordMetaDataOptionsProto.record);
        registry.add(RecordMetaDataOptionsProto.schema);
        Descriptors.FileDescriptor.internalUpdateFileDescriptor(descriptor, registry);
        RecordMetaDataOptionsProto.getDescriptor();
        PdlPrivilege.getDescriptor();
    }

    private PdlTableMate() {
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
