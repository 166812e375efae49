/*
 * Builds the protobuf file descriptor for the lake privilege messages once, during class
 * initialization, and hands it out through getDescriptor. The static block parses the serialized
 * descriptor, with the Record Layer options file as its only dependency. It then takes descriptors
 * for the three top-level messages, PrivilegeGrantInfo, PrivilegeGrantInfos and
 * PrincipalPrivilege, and for PrincipalPrivilege's three nested map entries covering users, groups
 * and roles. Each descriptor gets a FieldAccessorTable of camel-case field names. Finally the
 * file's options are reinterpreted with a registry that holds only the Record Layer schema
 * extension. The database and schema files also register the field and record extensions.
 */
package com.lorbenex.polars.lake.proto;

import com.apple.foundationdb.record.RecordMetaDataOptionsProto;

public final class PdlPrivilege  {
    private PdlPrivilege() {}

    public static void registerAllExtensions(
            com.lorbenex.polars.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * The cast selects the ExtensionRegistryLite overload. Without it, overload resolution would
     * choose this method again and recurse without end.
     */
    public static void registerAllExtensions(
            com.lorbenex.polars.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
                (com.lorbenex.polars.protobuf.ExtensionRegistryLite) registry);
    }

    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_PrivilegeGrantInfo_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_PrivilegeGrantInfo_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_PrivilegeGrantInfos_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_PrivilegeGrantInfos_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_PrincipalPrivilege_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_PrincipalPrivilege_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_PrincipalPrivilege_UserPrivilegesEntry_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_PrincipalPrivilege_UserPrivilegesEntry_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_PrincipalPrivilege_GroupPrivilegesEntry_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_PrincipalPrivilege_GroupPrivilegesEntry_fieldAccessorTable;
    static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_lake_PrincipalPrivilege_RolePrivilegesEntry_descriptor;
    static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_lake_PrincipalPrivilege_RolePrivilegesEntry_fieldAccessorTable;

    /**
     * Returns the descriptor built in the static block. A class that lists this file as a
     * dependency, such as PdlSchemaMate, triggers that block through this call.
     */
    public static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Written once, at the start of the static block. The lookups that follow read it back through
     * getDescriptor.
     */
    private static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
            descriptor;
    static {
        String[] descriptorData = {
                "\n\030lake/pdl_privilege.proto\022\004lake\032\035record_" +
                        "metadata_options.proto\"\213\001\n\022PrivilegeGran" +
                        "tInfo\022\021\n\tprivilege\030\001 \001(\t\022\022\n\ncreateTime\030" +
                        "\002 \001(\022\022\017\n\007grantor\030\003 \001(\t\022(\n\013grantorType\030\004" +
                        " \001(\0162\023.lake.PrincipalType\022\023\n\013grantOption" +
                        "\030\005 \001(\b\">\n\023PrivilegeGrantInfos\022\'\n\005infos\030\001" +
                        " \003(\0132\030.lake.PrivilegeGrantInfo\"\337\003\n\022Princ" +
                        "ipalPrivilege\022D\n\016userPrivileges\030\001 \003(\0132,." +
                        "lake.PrincipalPrivilege.UserPrivilegesEnt" +
                        "ry\022F\n\017groupPrivileges\030\002 \003(\0132-.lake.Princ" +
                        "ipalPrivilege.GroupPrivilegesEntry\022D\n\016rol" +
                        "ePrivileges\030\003 \003(\0132,.lake.PrincipalPrivile" +
                        "ge.RolePrivilegesEntry\032P\n\023UserPrivilegesE" +
                        "ntry\022\013\n\003key\030\001 \001(\t\022(\n\005value\030\002 \001(\0132\031.lake." +
                        "PrivilegeGrantInfos:\0028\001\032Q\n\024GroupPrivileg" +
                        "esEntry\022\013\n\003key\030\001 \001(\t\022(\n\005value\030\002 \001(\0132\031.la" +
                        "ke.PrivilegeGrantInfos:\0028\001\032P\n\023RolePrivil" +
                        "egesEntry\022\013\n\003key\030\001 \001(\t\022(\n\005value\030\002 \001(\0132\031." +
                        "lake.PrivilegeGrantInfos:\0028\001*.\n\rPrincipa" +
                        "lType\022\010\n\004USER\020\000\022\010\n\004ROLE\020\001\022\t\n\005GROUP\020\002B\047\n\036c" +
                        "om.lorbenex.polars.lake.protoP\001\212M\002\030\001b\006pr" +
                        "oto3"
        };
        // The dependency array must hold the built descriptor of each imported file so that
        // cross-file type references resolve. Evaluating RecordMetaDataOptionsProto.getDescriptor
        // here initializes that class first.
        descriptor = com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor[] {
                                RecordMetaDataOptionsProto.getDescriptor(),
                        });
        // getMessageTypes counts only messages, not enums, so indices 0, 1 and 2 are the three
        // top-level messages in declaration order.
        internal_static_lake_PrivilegeGrantInfo_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Name i is used for field i of PrivilegeGrantInfo. These five names must stay in the same
        // count and order as its fields.
        internal_static_lake_PrivilegeGrantInfo_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_PrivilegeGrantInfo_descriptor,
                new String[] { "Privilege", "CreateTime", "Grantor", "GrantorType", "GrantOption", });
        internal_static_lake_PrivilegeGrantInfos_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // PrivilegeGrantInfos has a single field, Infos, so its table holds one name.
        internal_static_lake_PrivilegeGrantInfos_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_PrivilegeGrantInfos_descriptor,
                new String[] { "Infos", });
        internal_static_lake_PrincipalPrivilege_descriptor =
                getDescriptor().getMessageTypes().get(2);
        // All three PrincipalPrivilege fields have nested entry types declared below them, so each
        // also needs its own entry descriptor and table.
        internal_static_lake_PrincipalPrivilege_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_PrincipalPrivilege_descriptor,
                new String[] { "UserPrivileges", "GroupPrivileges", "RolePrivileges", });
        // Nested indices 0, 1 and 2 follow the declaration order of the user, group and role
        // entries. The index must match the entry named in the field.
        internal_static_lake_PrincipalPrivilege_UserPrivilegesEntry_descriptor =
                internal_static_lake_PrincipalPrivilege_descriptor.getNestedTypes().get(0);
        internal_static_lake_PrincipalPrivilege_UserPrivilegesEntry_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_PrincipalPrivilege_UserPrivilegesEntry_descriptor,
                new String[] { "Key", "Value", });
        // The second nested type is the group entry. Like the other two entries, it uses Key and
        // Value as its accessor names.
        internal_static_lake_PrincipalPrivilege_GroupPrivilegesEntry_descriptor =
                internal_static_lake_PrincipalPrivilege_descriptor.getNestedTypes().get(1);
        internal_static_lake_PrincipalPrivilege_GroupPrivilegesEntry_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_PrincipalPrivilege_GroupPrivilegesEntry_descriptor,
                new String[] { "Key", "Value", });
        // The third nested type is the role entry. Swapping indices with the user or group entry
        // would bind the wrong descriptor to this field.
        internal_static_lake_PrincipalPrivilege_RolePrivilegesEntry_descriptor =
                internal_static_lake_PrincipalPrivilege_descriptor.getNestedTypes().get(2);
        internal_static_lake_PrincipalPrivilege_RolePrivilegesEntry_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_lake_PrincipalPrivilege_RolePrivilegesEntry_descriptor,
                new String[] { "Key", "Value", });
        // Only the schema extension is registered here. As a result, only options of that
        // extension are reinterpreted as typed values when the descriptor is updated.
        com.lorbenex.polars.protobuf.ExtensionRegistry registry =
                com.lorbenex.polars.protobuf.ExtensionRegistry.newInstance();
        registry.add(RecordMetaDataOptionsProto.schema);
        com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
                .internalUpdateFileDescriptor(descriptor, registry);
        // RecordMetaDataOptionsProto was already initialized through the dependency array, so this
        // call only returns its cached descriptor.
        RecordMetaDataOptionsProto.getDescriptor();
    }
}
