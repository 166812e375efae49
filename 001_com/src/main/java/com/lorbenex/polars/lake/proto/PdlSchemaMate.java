/*
 * Builds the protobuf file descriptor for the lake Schema messages during class initialization and
 * exposes it through getDescriptor. The file depends on both PdlPrivilege and the Record Layer
 * options file. Because of that, initializing this class first initializes PdlPrivilege and builds
 * its descriptor. The static block then takes the descriptors for Schema, its nested
 * PropertiesEntry map entry and SchemaUnionDescriptor, and pairs each with a FieldAccessorTable.
 * Last, it reinterprets the file's options using the Record Layer field, record and schema
 * extensions.
 */
package com.lorbenex.polars.lake.proto;

import com.apple.foundationdb.record.RecordMetaDataOptionsProto;

public final class PdlSchemaMate  {
    private PdlSchemaMate() {}

    public static void registerAllExtensions(
            com.lorbenex.polars.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * The cast routes the call to the ExtensionRegistryLite overload. Without it, this method
     * would call itself until the stack overflows.
     */
    public static void registerAllExtensions(
            com.lorbenex.polars.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
                (com.lorbenex.polars.protobuf.ExtensionRegistryLite) registry);
    }

    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_Schema_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_Schema_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_Schema_PropertiesEntry_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_Schema_PropertiesEntry_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_SchemaUnionDescriptor_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_SchemaUnionDescriptor_fieldAccessorTable;

    public static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Assigned once, at the top of the static block. All later steps in the block read it through
     * getDescriptor.
     */
    private static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
            descriptor;
    static {
        String[] descriptorData = {
                "\n\032lake/pdl_schema_mate.proto\022\004lake\032\030lake/" +
                        "pdl_privilege.proto\032\035record_metadata_opt" +
                        "ions.proto\"\321\002\n\006Schema\022\025\n\004name\030\001 \001(\tB\007\212M\004" +
                        "\032\002\020\001\022\021\n\002id\030\002 \001(\tB\005\212M\002\020\001\022\023\n\013description\030\003 " +
                        "\001(\t\022\023\n\013locationUri\030\004 \001(\t\022\021\n\townerName\030\005 " +
                        "\001(\t\022+\n\tprivilege\030\006 \001(\0132\030.lake.PrincipalP" +
                        "rivilege\022\022\n\nschemaType\030\007 \001(\t\022&\n\townerTy" +
                        "pe\030\010 \001(\0162\023.lake.PrincipalType\022\022\n\ncreateT" +
                        "ime\030\t \001(\022\0220\n\nproperties\030\n \003(\0132\034.lake.Sc" +
                        "hema.PropertiesEntry\0321\n\017PropertiesEntry\022" +
                        "\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"=\n\025Schem" +
                        "aUnionDescriptor\022\035\n\007_Schema\030\001 \001(\0132\014.lake" +
                        ".Schema:\005\212M\002\010\002B\047\n\036com.lorbenex.polars.lak" +
                        "e.protoP\001\212M\002\030\001b\006proto3"
        };
        // PdlPrivilege.getDescriptor runs PdlPrivilege's static block if it has not run yet. This
        // lets any references from this file into the privilege file resolve against a fully built
        // descriptor.
        descriptor = com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor[] {
                                PdlPrivilege.getDescriptor(),
                                RecordMetaDataOptionsProto.getDescriptor(),
                        });
        // Index 0 and index 1 follow the declaration order of the top-level messages, Schema first
        // and SchemaUnionDescriptor second.
        internal_static_lake_Schema_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Name i labels field i of Schema. Adding a field therefore means inserting its camel-case
        // name at the matching position among these ten.
        internal_static_lake_Schema_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_Schema_descriptor,
                new String[] { "Name", "Id", "Description", "LocationUri", "OwnerName", "Privilege", "SchemaType", "OwnerType", "CreateTime", "Properties", });
        // Schema's map field is backed by its first nested type, an entry message whose accessors
        // are named Key and Value.
        internal_static_lake_Schema_PropertiesEntry_descriptor =
                internal_static_lake_Schema_descriptor.getNestedTypes().get(0);
        internal_static_lake_Schema_PropertiesEntry_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_Schema_PropertiesEntry_descriptor,
                new String[] { "Key", "Value", });
        // The second top-level message has a single Schema field, so its table holds one name.
        internal_static_lake_SchemaUnionDescriptor_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_lake_SchemaUnionDescriptor_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_SchemaUnionDescriptor_descriptor,
                new String[] { "Schema", });
        // Without these extensions, the custom options in this file would stay as unknown fields
        // after parsing. Updating the descriptor with them turns those options into typed values.
        com.lorbenex.polars.protobuf.ExtensionRegistry registry =
                com.lorbenex.polars.protobuf.ExtensionRegistry.newInstance();
        registry.add(RecordMetaDataOptionsProto.field);
        registry.add(RecordMetaDataOptionsProto.record);
        registry.add(RecordMetaDataOptionsProto.schema);
        com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
                .internalUpdateFileDescriptor(descriptor, registry);
        // Both dependency classes were initialized through the array above, so these calls only
        // return their cached descriptors.
        PdlPrivilege.getDescriptor();
        RecordMetaDataOptionsProto.getDescriptor();
    }
}
