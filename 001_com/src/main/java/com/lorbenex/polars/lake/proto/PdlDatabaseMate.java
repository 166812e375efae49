/*
 * Builds the protobuf file descriptor for the lake Database messages once, when the class
 * initializes, and exposes it through getDescriptor. The static block parses the serialized
 * descriptor against the Record Layer options file. It then takes the descriptors for Database,
 * its nested PropertiesEntry map entry and DatabaseUnionDescriptor, and pairs each one with a
 * FieldAccessorTable of camel-case field names. Last, it reinterprets the file's options using a
 * registry that holds the Record Layer field, record and schema extensions. The static fields are
 * package-private, so code in this package can read them.
 */
package com.lorbenex.polars.lake.proto;

import com.apple.foundationdb.record.RecordMetaDataOptionsProto;

public final class PdlDatabaseMate  {
    private PdlDatabaseMate() {}

    public static void registerAllExtensions(
            com.lorbenex.polars.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * The cast makes Java pick the ExtensionRegistryLite overload. Without it, this call would
     * resolve to this same method and recurse until the stack overflows.
     */
    public static void registerAllExtensions(
            com.lorbenex.polars.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
                (com.lorbenex.polars.protobuf.ExtensionRegistryLite) registry);
    }

    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_Database_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_Database_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_Database_PropertiesEntry_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_Database_PropertiesEntry_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_DatabaseUnionDescriptor_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_DatabaseUnionDescriptor_fieldAccessorTable;

    public static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Set only by the first statement of the static block. Every later lookup in that block goes
     * through getDescriptor, so this assignment has to come first.
     */
    private static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
            descriptor;
    static {
        String[] descriptorData = {
                "\n\034lake/pdl_database_mate.proto\022\004lake\032\035rec" +
                        "ord_metadata_options.proto\"\331\001\n\010Database\022\025" +
                        "\n\004name\030\001 \001(\tB\007\212M\004\032\002\020\001\022\021\n\002id\030\002 \001(\tB\005\212M\002" +
                        "\020\001\022\023\n\013description\030\003 \001(\t\022\023\n\013locationUr" +
                        "i\030\004 \001(\t\022\022\n\ncreateTime\030\005 \001(\022\0222\n\nprope" +
                        "rties\030\006 \003(\0132\036.lake.Database.PropertiesE" +
                        "ntry\0321\n\017PropertiesEntry\022\013\n\003key\030\001 \001(\t\022\r\n" +
                        "\005value\030\002 \001(\t:\0028\001\"C\n\027DatabaseUnionDescrip" +
                        "tor\022!\n\t_Database\030\001 \001(\0132\016.lake.Database:" +
                        "\005\212M\002\010\002B\047\n\036com.lorbenex.polars.lake.protoP" +
                        "\001\212M\002\030\001b\006proto3"
        };
        // The dependency array supplies the built descriptor of each file that the serialized data
        // imports, so references across files can resolve. Calling
        // RecordMetaDataOptionsProto.getDescriptor here also makes that class initialize before
        // this one continues.
        descriptor = com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor[] {
                                RecordMetaDataOptionsProto.getDescriptor(),
                        });
        // Indices 0 and 1 follow the order in which the top-level messages are declared, so
        // reordering the messages would swap these descriptors.
        internal_static_lake_Database_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Name i labels field i of Database, so the six names must match the fields in count and
        // order. Protobuf turns these names into accessor methods only later, when the message
        // class calls ensureFieldAccessorsInitialized.
        internal_static_lake_Database_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_Database_descriptor,
                new String[] { "Name", "Id", "Description", "LocationUri", "CreateTime", "Properties", });
        // A map field is backed by a nested entry message with Key and Value fields; here it is
        // the first nested type of Database.
        internal_static_lake_Database_PropertiesEntry_descriptor =
                internal_static_lake_Database_descriptor.getNestedTypes().get(0);
        internal_static_lake_Database_PropertiesEntry_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_Database_PropertiesEntry_descriptor,
                new String[] { "Key", "Value", });
        internal_static_lake_DatabaseUnionDescriptor_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_lake_DatabaseUnionDescriptor_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_DatabaseUnionDescriptor_descriptor,
                new String[] { "Database", });
        // When the descriptor is parsed without a registry, custom options stay as unknown fields.
        // Updating the descriptor with these three extensions makes those options readable as
        // typed values.
        com.lorbenex.polars.protobuf.ExtensionRegistry registry =
                com.lorbenex.polars.protobuf.ExtensionRegistry.newInstance();
        registry.add(RecordMetaDataOptionsProto.field);
        registry.add(RecordMetaDataOptionsProto.record);
        registry.add(RecordMetaDataOptionsProto.schema);
        com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
                .internalUpdateFileDescriptor(descriptor, registry);
        // Repeats the dependency lookup. That class is already initialized at this point, so the
        // call only returns its cached descriptor.
        RecordMetaDataOptionsProto.getDescriptor();
    }
}
