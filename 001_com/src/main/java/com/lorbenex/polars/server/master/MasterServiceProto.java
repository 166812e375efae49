/*
 * Builds and holds the protobuf file descriptor for a master gRPC schema, along with a descriptor
 * and a field accessor table for each of its message types. A static initializer first parses the
 * embedded descriptor bytes, linking them against six dependency file descriptors. It then fetches
 * each message descriptor by its position in the file and pairs it with a table of camel-case
 * property names. Every static field is set only inside that block, so class initialization must
 * finish before any of them can be read. The extension registration methods add nothing to the
 * registry they receive.
 */
package com.lorbenex.polars.server.master;

import com.lorbenex.polars.api.proto.CommonAPIProto;
import com.lorbenex.polars.api.proto.NodeAPIProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.StructProto;
import com.lorbenex.polars.protobuf.WrappersProto;
import com.lorbenex.polars.server.worker.WorkerServiceProto;

/**
 * Holder for static schema state only; the private constructor below means no instance is ever
 * created, and every member is static.
 */
public final class MasterServiceProto {
    /**
     * Blocks instantiation, including from other classes in the package.
     */
    private MasterServiceProto() {}

     /**
      * Each message type gets a pair of fields, a descriptor and a field accessor table, declared
      * here and assigned once in the static block; the declarations sit in the same order as the
      * lookup indexes used there, from 0 up to 11.
      */
     static final Descriptors.Descriptor
     internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_descriptor;
    /**
     * A protobuf FieldAccessorTable binds a message descriptor to the camel-case property names
     * used to find reflective getters and setters; each table here is built from the descriptor
     * declared just above it.
     */
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_WorkerHeartBeatInfoProto_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_WorkerHeartBeatInfoProto_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_MonitorHeartBeatInfoProto_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_MonitorHeartBeatInfoProto_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_HeartBeatMessage_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_HeartBeatMessage_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_HeartBeatTaskInfoMessage_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_HeartBeatTaskInfoMessage_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_HeartBeatMemoryInfoMessage_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_HeartBeatMemoryInfoMessage_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_NodeSelectorResponse_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_NodeSelectorResponse_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_NodeStartInfoProto_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_NodeStartInfoProto_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_NodeStartInfoProto_StartupConfigEntry_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_NodeStartInfoProto_StartupConfigEntry_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_WorkerStateProto_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_WorkerStateProto_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_MonitorStateProto_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_MonitorStateProto_fieldAccessorTable;
     static final Descriptors.Descriptor
     internal_static_grpc_MasterStateProto_descriptor;
    static final com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
     internal_static_grpc_MasterStateProto_fieldAccessorTable;

    /**
     * Takes a lite registry and returns without registering anything, so calling it is harmless
     * and has no effect.
     */
    public static void registerAllExtensions(
         com.lorbenex.polars.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * The cast is needed: ExtensionRegistry is a subtype of ExtensionRegistryLite, so without it
     * this call would resolve to this same overload and recurse until the stack overflows; with
     * it, both overloads share the empty body above.
     */
    public static void registerAllExtensions(
         com.lorbenex.polars.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
             (com.lorbenex.polars.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * Returns the file descriptor built in the static block; the block itself calls this method
     * while it runs, which works only because the descriptor is assigned before the first of those
     * calls.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Not final, but it is written only once, by the static block, and read through getDescriptor.
     */
    private static  Descriptors.FileDescriptor
     descriptor;
    static {
        // The serialized schema is written as string literal pieces that the + operators join at
        // compile time into one array element; each char holds one byte through octal escapes, and
        // the runtime turns the chars back into bytes for parsing, so changing any escape changes
        // the parsed schema.
        java.lang.String[] descriptorData = {
            "\n\031grpc/master_service.proto\022\004grpc\032\024api/c" +
            "ommon_api.proto\032\022api/node_api.proto\032\031gr" +
            "pc/worker_service.proto\032\033google/protobu" +
            "f/empty.proto\032\034google/protobuf/struct.pr" +
            "oto\032\036google/protobuf/wrappers.proto\"\214\001\n-" +
            "WorkerRoleIdentityWithMonitorSnapRoleIde" +
            "ntity\022*\n\006worker\030\001 \001(\0132\032.api.NodeRoleIde" +
            "ntityProto\022/\n\007monitor\030\002 \001(\0132\036.api.NodeS" +
            "napRoleIdentityProto\"\224\001\n1WorkerSnapRole" +
            "IdentityWithMonitorSnapRoleIdentity\022.\n\006" +
            "worker\030\001 \001(\0132\036.api.NodeSnapRoleIdentity" +
            "Proto\022/\n\007monitor\030\002 \001(\0132\036.api.NodeSnapRo" +
            "leIdentityProto\"\253\001\n\030WorkerHeartBeatInfo" +
            "Proto\022.\n\006worker\030\001 \001(\0132\036.api.NodeSnapRol" +
            "eIdentityProto\022/\n\007monitor\030\002 \001(\0132\036.api.N" +
            "odeSnapRoleIdentityProto\022.\n\016appendMessag" +
            "es\030\003 \003(\0132\026.grpc.HeartBeatMessage\"|\n\031Moni" +
            "torHeartBeatInfoProto\022/\n\007monitor\030\001 \001(\0132" +
            "\036.api.NodeSnapRoleIdentityProto\022.\n\016appen" +
            "dMessages\030\002 \003(\0132\026.grpc.HeartBeatMessage" +
            "\"\264\001\n\020HeartBeatMessage\022(\n\004type\030\001 \001(\0162\032.gr" +
            "pc.HeartBeatMessageType\0223\n\ttask_info\030\002 \001" +
            "(\0132\036.grpc.HeartBeatTaskInfoMessageH\000\0227\n\013" +
            "memory_info\030\003 \001(\0132 .grpc.HeartBeatMemory" +
            "InfoMessageH\000B\010\n\006detail\")\n\030HeartBeatTask" +
            "InfoMessage\022\r\n\005bytes\030\001 \001(\f\"+\n\032HeartBeatM" +
            "emoryInfoMessage\022\r\n\005bytes\030\001 \001(\f\"=\n\024Node" +
            "SelectorResponse\022%\n\005nodes\030\001 \003(\0132\026.api.No" +
            "deRoleInfoProto\"\242\002\n\022NodeStartInfoProto\022(" +
            "\n\010roleInfo\030\001 \001(\0132\026.api.NodeRoleInfoProto" +
            "\022*\n\013machineInfo\030\002 \001(\0132\025.api.MachineInfoP" +
            "roto\022B\n\rstartupConfig\030\003 \003(\0132+.grpc.NodeS" +
            "tartInfoProto.StartupConfigEntry\022<\n\021runt" +
            "imeMemoryInfo\030\004 \001(\0132!.api.PolarsRuntimeM" +
            "emoryInfoProto\0324\n\022StartupConfigEntry\022\013\n\003k" +
            "ey\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"H\n\020WorkerSta" +
            "teProto\022\017\n\007present\030\001 \001(\010\022#\n\004type\030\002 \001(\0162\025" +
            ".grpc.WorkerStateType\"J\n\021MonitorStatePro" +
            "to\022\017\n\007present\030\001 \001(\010\022$\n\004type\030\002 \001(\0162\026.grpc" +
            ".MonitorStateType\"7\n\020MasterStateProto\022#\n" +
            "\004type\030\001 \001(\0162\025.grpc.MasterStateType*6\n\024He" +
            "artBeatMessageType\022\r\n\tTASK_INFO\020\000\022\017\n\013MEM" +
            "ORY_INFO\020\001*t\n\017WorkerStateType\022\021\n\rWORKER_" +
            "ONLINE\020\000\022\022\n\016WORKER_RUNNING\020\001\022\022\n\016WORKER_M" +
            "ISSING\020\002\022\022\n\016WORKER_CRASHED\020\003\022\022\n\016WORKER_O" +
            "FFLINE\020\004*x\n\020MonitorStateType\022\020\n\014MONITOR_" +
            "INIT\020\000\022\023\n\017MONITOR_RUNNING\020\001\022\023\n\017MONITOR_M" +
            "ISSING\020\002\022\023\n\017MONITOR_CRASHED\020\003\022\023\n\017MONITOR" +
            "_OFFLINE\020\004*\\\n\017MasterStateType\022\021\n\rMASTER_" +
            "ONLINE\020\000\022\020\n\014MASTER_ERROR\020\001\022\022\n\016MASTER_OFF" +
            "LINE\020\002\022\020\n\014MASTER_FATAL\020\0032\303\016\n\rMasterServi" +
            "ce\022f\n\020applyWorkerEpoch\0223.grpc.WorkerRoleI" +
            "dentityWithMonitorSnapRoleIdentity\032\033.goo" +
            "gle.protobuf.Int64Value\"\000\022N\n\021applyMonito" +
            "rEpoch\022\032.api.NodeRoleIdentityProto\032\033.goo" +
            "gle.protobuf.Int64Value\"\000\022S\n\032getWorkerHe" +
            "artbeatInterval\022\026.google.protobuf.Empty\032" +
            "\033.google.protobuf.Int64Value\"\000\022T\n\033getMoni" +
            "torHeartbeatInterval\022\026.google.protobuf.E" +
            "mpty\032\033.google.protobuf.Int64Value\"\000\022^\n\016re" +
            "gisterWorker\0227.grpc.WorkerSnapRoleIdenti" +
            "tyWithMonitorSnapRoleIdentity\032\021.api.Info" +
            "Response\"\000\022F\n\017registerMonitor\022\036.api.Node" +
            "SnapRoleIdentityProto\032\021.api.InfoResponse" +
            "\"\000\022=\n\014monitorStart\022\030.grpc.NodeStartInfoPr" +
            "oto\032\021.api.InfoResponse\"\000\022<\n\013workerStart\022" +
            "\030.grpc.NodeStartInfoProto\032\021.api.InfoResp" +
            "onse\"\000\022B\n\013workerCrash\022\036.api.NodeSnapRole" +
            "IdentityProto\032\021.api.InfoResponse\"\000\022G\n\020un" +
            "registerWorker\022\036.api.NodeSnapRoleIdentit" +
            "yProto\032\021.api.InfoResponse\"\000\022H\n\021unregiste" +
            "rMonitor\022\036.api.NodeSnapRoleIdentityProto" +
            "\032\021.api.InfoResponse\"\000\022F\n\017workerHeartBeat" +
            "\022\036.grpc.WorkerHeartBeatInfoProto\032\021.api.I" +
            "nfoResponse\"\000\022H\n\020monitorHeartBeat\022\037.grpc" +
            ".MonitorHeartBeatInfoProto\032\021.api.InfoRes" +
            "ponse\"\000\022K\n\022getNodesBySelector\022\027.grpc.Nod" +
            "eSelectorProto\032\032.grpc.NodeSelectorRespon" +
            "se\"\000\022N\n\022getNodesByIdentity\022\032.api.NodeRol" +
            "eIdentityProto\032\032.grpc.NodeSelectorRespon" +
            "se\"\000\022F\n\026getNodesByRelationNode\022\016.api.Nod" +
            "eProto\032\032.grpc.NodeSelectorResponse\"\000\022C\n\014" +
            "unloadWorker\022\036.api.NodeSnapRoleIdentityP" +
            "roto\032\021.api.InfoResponse\"\000\022D\n\runloadMonit" +
            "or\022\036.api.NodeSnapRoleIdentityProto\032\021.api" +
            ".InfoResponse\"\000\022U\n\025getWorkerPairsMonitor\022" +
            "\032.api.NodeRoleIdentityProto\032\036.api.NodeSn" +
            "apRoleIdentityProto\"\000\022P\n\024getWorkerStateB" +
            "ySnap\022\036.api.NodeSnapRoleIdentityProto\032\026.g" +
            "rpc.WorkerStateProto\"\000\022F\n\016getWorkerState" +
            "\022\032.api.NodeRoleIdentityProto\032\026.grpc.Work" +
            "erStateProto\"\000\022R\n\025getMonitorStateBySnap\022" +
            "\036.api.NodeSnapRoleIdentityProto\032\027.grpc.M" +
            "onitorStateProto\"\000\022H\n\017getMonitorState\022\032.a" +
            "pi.NodeRoleIdentityProto\032\027.grpc.MonitorS" +
            "tateProto\"\000\022B\n\016getMasterState\022\026.google.p" +
            "rotobuf.Empty\032\026.grpc.MasterStateProto\"\000B" +
            "\071\n\041com.lorbenex.polars.server.masterB\022Mas" +
            "terServiceProtoP\001b\006proto3"
        };
        // Parses the bytes and resolves every type the schema refers to against the array of
        // dependency descriptors; if a referenced file is missing from the array or the bytes are
        // malformed, the build throws, the static block fails, and this class cannot be
        // initialized.
        descriptor = Descriptors.FileDescriptor
          .internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[] {
              CommonAPIProto.getDescriptor(),
              NodeAPIProto.getDescriptor(),
              WorkerServiceProto.getDescriptor(),
              EmptyProto.getDescriptor(),
              StructProto.getDescriptor(),
              WrappersProto.getDescriptor(),
            });
        // Message lookups are by position in the parsed file, so index 0 must be the first message
        // declared in the data; if messages were reordered in the data and these indexes kept,
        // each field would be bound to the wrong type without any error.
        internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_descriptor =
          getDescriptor().getMessageTypes().get(0);
        // The names array lists one camel-case entry per field in declaration order; here "Worker"
        // and "Monitor" match the message's first and second fields.
        internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_descriptor,
            new java.lang.String[] { "Worker", "Monitor", });
        // Index 1 follows directly; the two identity pair messages use the same property names, so
        // their tables differ only in the descriptor passed.
        internal_static_grpc_WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity_descriptor =
          getDescriptor().getMessageTypes().get(1);
        internal_static_grpc_WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_WorkerSnapRoleIdentityWithMonitorSnapRoleIdentity_descriptor,
            new java.lang.String[] { "Worker", "Monitor", });
        // Index 2 is the worker heartbeat message.
        internal_static_grpc_WorkerHeartBeatInfoProto_descriptor =
          getDescriptor().getMessageTypes().get(2);
        // This table has three names: besides the identity pair it adds "AppendMessages", the
        // third field, which holds the attached heartbeat messages.
        internal_static_grpc_WorkerHeartBeatInfoProto_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_WorkerHeartBeatInfoProto_descriptor,
            new java.lang.String[] { "Worker", "Monitor", "AppendMessages", });
        // Index 3 carries only the monitor side, so its table below has two names, not three.
        internal_static_grpc_MonitorHeartBeatInfoProto_descriptor =
          getDescriptor().getMessageTypes().get(3);
        internal_static_grpc_MonitorHeartBeatInfoProto_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_MonitorHeartBeatInfoProto_descriptor,
            new java.lang.String[] { "Monitor", "AppendMessages", });
        // Index 4 is the heartbeat message whose table, below, is the only one here that names a
        // oneof.
        internal_static_grpc_HeartBeatMessage_descriptor =
          getDescriptor().getMessageTypes().get(4);
        // The first three names are fields and the fourth, "Detail", is the oneof group holding
        // TaskInfo and MemoryInfo; oneof names come after all field names, so this message has
        // three fields and one oneof, giving four entries.
        internal_static_grpc_HeartBeatMessage_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_HeartBeatMessage_descriptor,
            new java.lang.String[] { "Type", "TaskInfo", "MemoryInfo", "Detail", });
        // Indexes 5 and 6 are two one-field messages, each with a single "Bytes" entry in its
        // table.
        internal_static_grpc_HeartBeatTaskInfoMessage_descriptor =
          getDescriptor().getMessageTypes().get(5);
        internal_static_grpc_HeartBeatTaskInfoMessage_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_HeartBeatTaskInfoMessage_descriptor,
            new java.lang.String[] { "Bytes", });
        internal_static_grpc_HeartBeatMemoryInfoMessage_descriptor =
          getDescriptor().getMessageTypes().get(6);
        internal_static_grpc_HeartBeatMemoryInfoMessage_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_HeartBeatMemoryInfoMessage_descriptor,
            new java.lang.String[] { "Bytes", });
        // Index 7 is the selector response; its single "Nodes" entry is the list of returned
        // nodes.
        internal_static_grpc_NodeSelectorResponse_descriptor =
          getDescriptor().getMessageTypes().get(7);
        internal_static_grpc_NodeSelectorResponse_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_NodeSelectorResponse_descriptor,
            new java.lang.String[] { "Nodes", });
        // Index 8 is the start info message; its "StartupConfig" field is a map, whose entry type
        // is a nested message looked up separately just below.
        internal_static_grpc_NodeStartInfoProto_descriptor =
          getDescriptor().getMessageTypes().get(8);
        // Four names, one per field: RoleInfo, MachineInfo, StartupConfig and RuntimeMemoryInfo.
        internal_static_grpc_NodeStartInfoProto_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_NodeStartInfoProto_descriptor,
            new java.lang.String[] { "RoleInfo", "MachineInfo", "StartupConfig", "RuntimeMemoryInfo", });
        // Map entry types are nested inside their owning message, so this descriptor comes from
        // the parent's nested types rather than the file's list; it takes no file-level index,
        // which is why the next lookup uses 9, right after 8.
        internal_static_grpc_NodeStartInfoProto_StartupConfigEntry_descriptor =
          internal_static_grpc_NodeStartInfoProto_descriptor.getNestedTypes().get(0);
        // A map entry always has exactly two properties, "Key" and "Value".
        internal_static_grpc_NodeStartInfoProto_StartupConfigEntry_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_NodeStartInfoProto_StartupConfigEntry_descriptor,
            new java.lang.String[] { "Key", "Value", });
        // Index 9, the worker state message; its table and the monitor state table at index 10
        // list the same two names.
        internal_static_grpc_WorkerStateProto_descriptor =
          getDescriptor().getMessageTypes().get(9);
        internal_static_grpc_WorkerStateProto_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_WorkerStateProto_descriptor,
            new java.lang.String[] { "Present", "Type", });
        // Same "Present" and "Type" layout as the worker state at index 9, but built on a separate
        // descriptor.
        internal_static_grpc_MonitorStateProto_descriptor =
          getDescriptor().getMessageTypes().get(10);
        internal_static_grpc_MonitorStateProto_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_MonitorStateProto_descriptor,
            new java.lang.String[] { "Present", "Type", });
        // Index 11 is the last file-level lookup, so the file has twelve top-level message types
        // plus the one nested map entry.
        internal_static_grpc_MasterStateProto_descriptor =
          getDescriptor().getMessageTypes().get(11);
        // A single "Type" entry, since this state message has only one field.
        internal_static_grpc_MasterStateProto_fieldAccessorTable = new
          com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_MasterStateProto_descriptor,
            new java.lang.String[] { "Type", });
        CommonAPIProto.getDescriptor();
        NodeAPIProto.getDescriptor();
        WorkerServiceProto.getDescriptor();
        EmptyProto.getDescriptor();
        StructProto.getDescriptor();
        WrappersProto.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)
}
