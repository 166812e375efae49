/*
 * Builds the descriptor for the catalog manager service proto file, plus the message descriptors
 * and reflection tables that the generated message classes read. A static initializer parses an
 * embedded serialized file descriptor and links it against the descriptors of four imported files.
 * It then picks message types by position and wraps each one in a FieldAccessorTable keyed by
 * camel-cased field names. DropCatalogRequest and its Builder reach these static fields from
 * getDescriptor and internalGetFieldAccessorTable, so this class is initialized before either can
 * be reflected on.
 */
package com.lorbenex.polars.catalog;

import com.lorbenex.polars.api.proto.CommonAPIProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.StructProto;
import com.lorbenex.polars.protobuf.WrappersProto;

public final class CatalogManagerServiceOuterClass {
    private CatalogManagerServiceOuterClass() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // The full registry is passed down as a lite registry, so both overloads do the same
        // thing, and the lite overload's body is empty.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * Package-private so that the message classes in this package can read the descriptors and
     * accessor tables assigned in the static block below.
     */
    static final Descriptors.Descriptor
            internal_static_lake_RegisterCatalogRequest_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_RegisterCatalogRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_lake_RegisterCatalogRequest_PropertiesEntry_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_RegisterCatalogRequest_PropertiesEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_lake_DropCatalogRequest_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_DropCatalogRequest_fieldAccessorTable;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized descriptor bytes in escaped form. The order of messages inside it fixes the
        // indexes passed to getMessageTypes and getNestedTypes below, so it must stay in step with
        // them.
        String[] descriptorData = {"\n\035catalog_manager_service.proto\022\004lake\032\033google/protobuf/empty.proto\032\034google/protobuf/struct.proto\032\036google/protobuf/wrappers.proto\032\024api/common_api.proto\"\242\001\n\026RegisterCatalogRequest\022\023\n\013catalogName\030\001 \001(\t\022@\n\nproperties\030\002 \003(\0132,.lake.RegisterCatalogRequest.PropertiesEntry\0321\n\017PropertiesEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"=\n\022DropCatalogRequest\022\023\n\013catalogName\030\001 \001(\t\022\022\n\nneedExists\030\002 \001(\b2\201\003\n\025CatalogManagerService\022I\n\017registerCatalog\022\034.lake.RegisterCatalogRequest\032\026.google.protobuf.Empty\"\000\022A\n\013dropCatalog\022\030.lake.DropCatalogRequest\032\026.google.protobuf.Empty\"\000\022P\n\022checkCatalogExists\022\034.google.protobuf.StringValue\032\032.google.protobuf.BoolValue\"\000\022G\n\016getCatalogInfo\022\034.google.protobuf.StringValue\032\025.api.CatalogInfoProto\"\000\022?\n\falterCatalog\022\025.api.CatalogInfoProto\032\026.google.protobuf.Empty\"\000B\037\n\033com.lorbenex.polars.catalogP\001b\006proto3"};
        // The dependency descriptors let references to imported types in the data resolve while
        // the file descriptor is built.
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{com.lorbenex.polars.protobuf.EmptyProto.getDescriptor(), com.lorbenex.polars.protobuf.StructProto.getDescriptor(), com.lorbenex.polars.protobuf.WrappersProto.getDescriptor(), com.lorbenex.polars.api.proto.CommonAPIProto.getDescriptor()});
        // Index 0 is the first top-level message in the data. Index 1, at the DropCatalogRequest
        // assignment, is the second.
        internal_static_lake_RegisterCatalogRequest_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // These names must match the accessor method stems on the message and its builder
        // (getCatalogName, getProperties and so on). Binding happens later, on the first
        // ensureFieldAccessorsInitialized call.
        internal_static_lake_RegisterCatalogRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_RegisterCatalogRequest_descriptor,
                new String[]{"CatalogName", "Properties",});
        // The properties map is stored as a nested entry message with Key and Value fields, and it
        // is reached through the parent's nested types.
        internal_static_lake_RegisterCatalogRequest_PropertiesEntry_descriptor =
                internal_static_lake_RegisterCatalogRequest_descriptor.getNestedTypes().get(0);
        internal_static_lake_RegisterCatalogRequest_PropertiesEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_RegisterCatalogRequest_PropertiesEntry_descriptor,
                new String[]{"Key", "Value",});
        internal_static_lake_DropCatalogRequest_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_lake_DropCatalogRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_DropCatalogRequest_descriptor,
                new String[]{"CatalogName", "NeedExists",});
        // The results are discarded. These calls only make sure each dependency's descriptor class
        // has been initialized.
        com.lorbenex.polars.protobuf.EmptyProto.getDescriptor();
        com.lorbenex.polars.protobuf.StructProto.getDescriptor();
        com.lorbenex.polars.protobuf.WrappersProto.getDescriptor();
        com.lorbenex.polars.api.proto.CommonAPIProto.getDescriptor();
    }
}
