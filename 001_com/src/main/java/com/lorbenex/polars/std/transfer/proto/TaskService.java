package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class TaskService {
    static final Descriptors.Descriptor internal_static_base_data_StdTaskTestRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskTestRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdTaskTestResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskTestResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdSendTaskRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdSendTaskRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdTaskBody_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskBody_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdParameterMap_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdParameterMap_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdParameterMap_ParameterEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdParameterMap_ParameterEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_InputProperty_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_InputProperty_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_InputProperty_InfosEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_InputProperty_InfosEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_InputInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_InputInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_InputInfos_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_InputInfos_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_OutputProperty_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_OutputProperty_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_PartitionedDesc_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_PartitionedDesc_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_BroadCastDesc_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_BroadCastDesc_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_RoundRobinDesc_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_RoundRobinDesc_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdSendTaskResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdSendTaskResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdSetOutputRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdSetOutputRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdSetOutputResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdSetOutputResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdSetInputRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdSetInputRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdSetInputResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdSetInputResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdAddSourceRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdAddSourceRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdAddSourceResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdAddSourceResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdStartTaskRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdStartTaskRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdStartTaskResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdStartTaskResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetTaskStatusRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetTaskStatusRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdTaskCancelRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskCancelRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdTaskCancelResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskCancelResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdTaskSuspendRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskSuspendRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdTaskSuspendResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskSuspendResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdTaskResumeRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskResumeRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdTaskResumeResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdTaskResumeResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetTaskStatusResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetTaskStatusResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetTaskExecutionRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetTaskExecutionRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetOutputInfoRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetOutputInfoRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetTaskExecutionResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetTaskExecutionResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetOutputInfoResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetOutputInfoResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetInputInfoRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetInputInfoRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetInputInfoResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetInputInfoResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdChannelInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdChannelInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdUpdateParameterRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdUpdateParameterRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdUpdateParameterResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdUpdateParameterResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n communication/task_service.proto\u0012" +
                        "\tbase.data\u001a\u001bgoogle/protobuf/empty.proto\u001a!" +
                        "communication/data_transfer.proto\"\u0014\n\u0012" +
                        "StdTaskTestRequest\"\u0015\n\u0013" +
                        "StdTaskTestResponse\"\u0089\u0001\n\u0012" +
                        "StdSendTaskRequest\u0012\u000f\n\u0007" +
                        "task_id\u0018\u0001 \u0001(\t\u0012\u0011\n" +
                        "\tsender_id\u0018\u0002 \u0001(\t\u0012$\n" +
                        "\u0004type\u0018\u0003 \u0001(\u000e2\u0016" +
                        ".base.data.StdTaskType\u0012)\n" +
                        "\ttask_body\u0018\u0004 \u0001(\u000b2\u0016" +
                        ".base.data.StdTaskBody\"\u00e9\u0001\n" +
                        "\u000bStdTaskBody\u0012'\n" +
                        "\u0005input\u0018\u0001 \u0001(\u000b2\u0018" +
                        ".base.data.InputProperty\u0012)\n" +
                        "\u0006output\u0018\u0002 \u0001(\u000b2\u0019" +
                        ".base.data.OutputProperty\u0012\u0011\n" +
                        "\ttask_desc\u0018\u0003 \u0001(\f\u0012\u0016\n" +
                        "\u000etransaction_id\u0018\u0004 \u0001(\u0012\u0012\u0019\n" +
                        "\u000fparameter_proto\u0018\u0005 \u0001(\fH\u0000\u00123\n\r" +
                        "parameter_map\u0018\u0006 \u0001(\u000b2\u001a." +
                        "base.data.StdParameterMapH\u0000B\u000b\n" +
                        "\tparameter\"\u0081\u0001\n" +
                        "\u000fStdParameterMap\u0012<\n" +
                        "\tparameter\u0018\u0001 \u0003(\u000b2).base.data.StdP" +
                        "arameterMap.ParameterEntry\u001a0\n" +
                        "\u000eParameterEntry\u0012\u000b\n" +
                        "\u0003key\u0018\u0001 \u0001(\t\u0012\r\n" +
                        "\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"\u0088\u0001\n\r" +
                        "InputProperty\u00122\n" +
                        "\u0005infos\u0018\u0001 \u0003(\u000b2#.base.data.Inpu" +
                        "tProperty.InfosEntry\u001aC\n\n" +
                        "InfosEntry\u0012\u000b\n" +
                        "\u0003key\u0018\u0001 \u0001(\u0003\u0012$\n" +
                        "\u0005value\u0018\u0002 \u0001(\u000b2\u0015.base.data.InputI" +
                        "nfos:\u00028\u0001\"R\n" +
                        "\tInputInfo\u0012\u000e\n" +
                        "\u0006target\u0018\u0001 \u0001(\t\u00125\n" +
                        "\n" +
                        "channel_id\u0018\u0002 \u0001(\u000b2!.base.data.StdDataCha" +
                        "nnelIdentity\"0\n" +
                        "\n" +
                        "InputInfos\u0012\"\n" +
                        "\u0004info\u0018\u0001 \u0003(\u000b2\u0014.base.data.InputInfo\"\u0095\u0002\n" +
                        "\u000eOutputProperty\u0012#\n" +
                        "\u0004kind\u0018\u0001 \u0001(\u000e2\u0015.base.data.Outpu" +
                        "tKind\u00126\n" +
                        "\u0010partitioned_desc\u0018\u0002 \u0001(\u000b2\u001a.base.dat" +
                        "a.PartitionedDescH\u0000\u00122\n" +
                        "\u000ebroadcast_desc\u0018\u0003 \u0001(\u000b2\u0018.base.dat" +
                        "a.BroadCastDescH\u0000\u00125\n" +
                        "\u0010round_robin_desc\u0018\u0004 \u0001(\u000b2\u0019.base.data" +
                        ".RoundRobinDescH\u0000\u0012-\n" +
                        "\u000bsingle_desc\u0018\u0005 \u0001(\u000b2\u0016.google.pro" +
                        "tobuf.EmptyH\u0000B\f\n" +
                        "\n" +
                        "OutputDesc\"\u001f\n" +
                        "\u000fPartitionedDesc\u0012\f\n" +
                        "\u0004size\u0018\u0001 \u0001(\u0011\"\u001d\n\r" +
                        "BroadCastDesc\u0012\f\n" +
                        "\u0004size\u0018\u0001 \u0001(\u0011\"\u001e\n" +
                        "\u000eRoundRobinDesc\u0012\f\n" +
                        "\u0004size\u0018\u0001 \u0001(\u0011\"@\n" +
                        "\u0013StdSendTaskResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info\"Q\n" +
                        "\u0013StdSetOutputRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\u0012)\n" +
                        "\u0006output\u0018\u0002 \u0001(\u000b2\u0019.base.data.Out" +
                        "putProperty\"A\n" +
                        "\u0014StdSetOutputResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info\"N\n" +
                        "\u0012StdSetInputRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\u0012'\n" +
                        "\u0005input\u0018\u0002 \u0001(\u000b2\u0018.base.data.Input" +
                        "Property\"@\n" +
                        "\u0013StdSetInputResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info\"\u0015\n" +
                        "\u0013StdAddSourceRequest\"A\n" +
                        "\u0014StdAddSourceResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info\"&\n" +
                        "\u0013StdStartTaskRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\"A\n" +
                        "\u0014StdStartTaskResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info\"*\n" +
                        "\u0017StdGetTaskStatusRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\"'\n" +
                        "\u0014StdTaskCancelRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\"B\n" +
                        "\u0015StdTaskCancelResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info\"(\n" +
                        "\u0015StdTaskSuspendRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\"C\n" +
                        "\u0016StdTaskSuspendResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info\"'\n" +
                        "\u0014StdTaskResumeRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\"B\n" +
                        "\u0015StdTaskResumeResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info\"\u009c\u0001\n" +
                        "\u0018StdGetTaskStatusResponse\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\u0012&\n" +
                        "\u0005state\u0018\u0002 \u0001(\u000e2\u0017.base.data.StdTa" +
                        "skState\u0012\u0012\n\n" +
                        "state_desc\u0018\u0003 \u0001(\t\u0012\u0019\n" +
                        "\u0011state_reason_code\u0018\u0004 \u0001(\u0011\u0012\u0018\n" +
                        "\u0010create_timestamp\u0018\u0005 \u0001(\u0012\"-\n" +
                        "\u001aStdGetTaskExecutionRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\"*\n" +
                        "\u0017StdGetOutputInfoRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\"\u0080\u0002\n" +
                        "\u001bStdGetTaskExecutionResponse\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\u0012\u0014\n" +
                        "\ftotal_stages\u0018\u0002 \u0001(\u0011\u0012\u0015\n\r" +
                        "queued_stages\u0018\u0003 \u0001(\u0011\u0012\u0016\n" +
                        "\u000erunning_stages\u0018\u0004 \u0001(\u0011\u0012\u0016\n" +
                        "\u000eblocked_stages\u0018\u0005 \u0001(\u0011\u0012\u0018\n" +
                        "\u0010completed_stages\u0018\u0006 \u0001(\u0011\u0012\u001f\n" +
                        "\u0017total_scheduled_time_ms\u0018\u0007 \u0001(\u0012\u0012\u0019\n" +
                        "\u0011total_cpu_time_ms\u0018\b \u0001(\u0012\u0012\u001d\n" +
                        "\u0015total_blocked_time_ms\u0018\t \u0001(\u0012\"t\n" +
                        "\u0018StdGetOutputInfoResponse\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\u0012\u0015\n\r" +
                        "channel_count\u0018\u0002 \u0001(\u0011\u00120\n\r" +
                        "channel_infos\u0018\u0004 \u0003(\u000b2\u0019.base.data.St" +
                        "dChannelInfo\")\n" +
                        "\u0016StdGetInputInfoRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\"\u0019\n" +
                        "\u0017StdGetInputInfoResponse\"\u00a7\u0001\n" +
                        "\u000eStdChannelInfo\u0012\u0015\n\r" +
                        "channel_index\u0018\u0001 \u0001(\u0011\u0012\u0014\n" +
                        "\fno_more_data\u0018\u0002 \u0001(\b\u0012\u0018\n" +
                        "\u0010total_sent_bytes\u0018\u0004 \u0001(\u0012\u0012\u0017\n" +
                        "\u000ftotal_sent_rows\u0018\u0005 \u0001(\u0012\u0012\u001a\n" +
                        "\u0012total_buffer_bytes\u0018\u0006 \u0001(\u0012\u0012\u0019\n" +
                        "\u0011total_buffer_rows\u0018\u0007 \u0001(\u0012\"\u0089\u0001\n" +
                        "\u0019StdUpdateParameterRequest\u0012\u000f\n" +
                        "\u0007task_id\u0018\u0001 \u0001(\t\u0012\u0019\n" +
                        "\u000fparameter_proto\u0018\u0002 \u0001(\fH\u0000\u00123\n\r" +
                        "parameter_map\u0018\u0003 \u0001(\u000b2\u001a.base.data.St" +
                        "dParameterMapH\u0000B\u000b\n" +
                        "\tparameter\"G\n" +
                        "\u001aStdUpdateParameterResponse\u0012\r\n" +
                        "\u0005is_ok\u0018\u0001 \u0001(\b\u0012\u0011\n" +
                        "\u0004info\u0018\u0002 \u0001(\tH\u0000\u0088\u0001\u0001B\u0007\n" +
                        "\u0005_info*8\n" +
                        "\u000bStdTaskType\u0012\f\n" +
                        "\bMPP_TASK\u0010\u0000\u0012\u0012\n" +
                        "\u000eMPP_STAGE_TASK\u0010\u0001\u0012\u0007\n" +
                        "\u0003SQL\u0010\u0002*I\n\n" +
                        "OutputKind\u0012\u000f\n" +
                        "\u000bPARTITIONED\u0010\u0000\u0012\r\n" +
                        "\tBROADCAST\u0010\u0001\u0012\u000f\n" +
                        "\u000bROUND_ROBIN\u0010\u0002\u0012\n\n" +
                        "\u0006SINGLE\u0010\u0003*\u0097\u0001\n" +
                        "\fStdTaskState\u0012\u000b\n" +
                        "\u0007RUNNING\u0010\u0000\u0012\n\n" +
                        "\u0006FINISH\u0010\u0001\u0012\r\n" +
                        "\tCANCELLED\u0010\u0002\u0012\u000e\n\n" +
                        "SUSPENDING\u0010\u0004\u0012\r\n" +
                        "\tSUSPENDED\u0010\u0005\u0012\f\n" +
                        "\bRESUMING\u0010\u0006\u0012\n\n" +
                        "\u0006FAILED\u0010\u0007\u0012\u000b\n" +
                        "\u0007BLOCKED\u0010\b\u0012\u000e\n" +
                        "\n" +
                        "SCHEDULING\u0010\t\u0012\t\n" +
                        "\u0005QUEUE\u0010\n" +
                        "2\u009e\t\n" +
                        "\u000eStdTaskService\u0012G\n" +
                        "\u0004Send\u0012\u001d.base.data.StdSendTas" +
                        "kRequest\u001a\u001e.base.data.StdSendTaskR" +
                        "esponse\"\u0000\u0012N\n" +
                        "\tSetOutput\u0012\u001e.base.data.StdSetOutpu" +
                        "tRequest\u001a\u001f.base.data.StdSetOutputRe" +
                        "sponse\"\u0000\u0012K\n" +
                        "\bSetInput\u0012\u001d.base.data." +
                        "StdSetInputRequest\u001a\u001e.base.data.StdSe" +
                        "tInputResponse\"\u0000\u0012N\n" +
                        "\tAddSource\u0012\u001e.base.data.StdAddSou" +
                        "rceRequest\u001a\u001f.base.data.StdAddSource" +
                        "Response\"\u0000\u0012J\n" +
                        "\u0005Start\u0012\u001e.base.data.StdStartTask" +
                        "Request\u001a\u001f.base.data.StdStartTaskRes" +
                        "ponse\"\u0000\u0012Z\n\r" +
                        "GetTaskStatus\u0012\".base.data.Std" +
                        "GetTaskStatusRequest\u001a#.base.data.StdGet" +
                        "TaskStatusResponse\"\u0000\u0012^\n" +
                        "\u000bGetTaskInfo\u0012%.base.data.StdG" +
                        "etTaskExecutionRequest\u001a&.base.data.Std" +
                        "GetTaskExecutionResponse\"\u0000\u0012Z\n\r" +
                        "GetOutputInfo\u0012\".base.data.StdGetOut" +
                        "putInfoRequest\u001a#.base.data.StdGetOutputInfoResponse\"\u0000\u0012W" +
                        "\n" +
                        "\fGetInputInfo\u0012!.base.data.StdGetI" +
                        "nputInfoRequest\u001a\".base.data.StdGetInpu" +
                        "tInfoResponse\"\u0000\u0012`\n" +
                        "\u000fUpdateParameter\u0012$.base.data.StdUpd" +
                        "ateParameterRequest\u001a%.base.data.StdUpda" +
                        "teParameterResponse\"\u0000\u0012M\n" +
                        "\u0006Cancel\u0012\u001f.base.data.StdTaskCancel" +
                        "Request\u001a .base.data.StdTaskCancelRespo" +
                        "nse\"\u0000\u0012P\n" +
                        "\u0007Suspend\u0012 .base.data.StdTaskSuspend" +
                        "Request\u001a!.base.data.StdTaskSuspendRespo" +
                        "nse\"\u0000\u0012M\n" +
                        "\u0006Resume\u0012\u001f.base.data.StdTaskResum" +
                        "eRequest\u001a .base.data.StdTaskResumeResp" +
                        "onse\"\u0000\u0012G\n" +
                        "\u0004Test\u0012\u001d.base.data.StdTaskTestR" +
                        "equest\u001a\u001e.base.data.StdTaskTestRespons" +
                        "e\"\u0000B\u002a\n" +
                        "\u0026com.lorbenex.polars.std.transfer.protoP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        EmptyProto.getDescriptor(),
                        DataTransfer.getDescriptor(),});
        internal_static_base_data_StdTaskTestRequest_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_base_data_StdTaskTestRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskTestRequest_descriptor,
                new String[]{});
        internal_static_base_data_StdTaskTestResponse_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_base_data_StdTaskTestResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskTestResponse_descriptor,
                new String[]{});
        internal_static_base_data_StdSendTaskRequest_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_base_data_StdSendTaskRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdSendTaskRequest_descriptor,
                new String[]{"TaskId", "SenderId", "Type", "TaskBody",});
        internal_static_base_data_StdTaskBody_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_base_data_StdTaskBody_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskBody_descriptor,
                new String[]{"Input", "Output", "TaskDesc", "TransactionId", "ParameterProto", "ParameterMap", "Parameter",});
        internal_static_base_data_StdParameterMap_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_base_data_StdParameterMap_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdParameterMap_descriptor,
                new String[]{"Parameter",});
        internal_static_base_data_StdParameterMap_ParameterEntry_descriptor =
                internal_static_base_data_StdParameterMap_descriptor.getNestedTypes().get(0);
        internal_static_base_data_StdParameterMap_ParameterEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdParameterMap_ParameterEntry_descriptor,
                new String[]{"Key", "Value",});
        internal_static_base_data_InputProperty_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_base_data_InputProperty_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_InputProperty_descriptor,
                new String[]{"Infos",});
        internal_static_base_data_InputProperty_InfosEntry_descriptor =
                internal_static_base_data_InputProperty_descriptor.getNestedTypes().get(0);
        internal_static_base_data_InputProperty_InfosEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_InputProperty_InfosEntry_descriptor,
                new String[]{"Key", "Value",});
        internal_static_base_data_InputInfo_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_base_data_InputInfo_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_InputInfo_descriptor,
                new String[]{"Target", "ChannelId",});
        internal_static_base_data_InputInfos_descriptor =
                getDescriptor().getMessageTypes().get(7);
        internal_static_base_data_InputInfos_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_InputInfos_descriptor,
                new String[]{"Info",});
        internal_static_base_data_OutputProperty_descriptor =
                getDescriptor().getMessageTypes().get(8);
        internal_static_base_data_OutputProperty_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_OutputProperty_descriptor,
                new String[]{"Kind", "PartitionedDesc", "BroadcastDesc", "RoundRobinDesc", "SingleDesc", "OutputDesc",});
        internal_static_base_data_PartitionedDesc_descriptor =
                getDescriptor().getMessageTypes().get(9);
        internal_static_base_data_PartitionedDesc_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_PartitionedDesc_descriptor,
                new String[]{"Size",});
        internal_static_base_data_BroadCastDesc_descriptor =
                getDescriptor().getMessageTypes().get(10);
        internal_static_base_data_BroadCastDesc_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_BroadCastDesc_descriptor,
                new String[]{"Size",});
        internal_static_base_data_RoundRobinDesc_descriptor =
                getDescriptor().getMessageTypes().get(11);
        internal_static_base_data_RoundRobinDesc_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_RoundRobinDesc_descriptor,
                new String[]{"Size",});
        internal_static_base_data_StdSendTaskResponse_descriptor =
                getDescriptor().getMessageTypes().get(12);
        internal_static_base_data_StdSendTaskResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdSendTaskResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        internal_static_base_data_StdSetOutputRequest_descriptor =
                getDescriptor().getMessageTypes().get(13);
        internal_static_base_data_StdSetOutputRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdSetOutputRequest_descriptor,
                new String[]{"TaskId", "Output",});
        internal_static_base_data_StdSetOutputResponse_descriptor =
                getDescriptor().getMessageTypes().get(14);
        internal_static_base_data_StdSetOutputResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdSetOutputResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        internal_static_base_data_StdSetInputRequest_descriptor =
                getDescriptor().getMessageTypes().get(15);
        internal_static_base_data_StdSetInputRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdSetInputRequest_descriptor,
                new String[]{"TaskId", "Input",});
        internal_static_base_data_StdSetInputResponse_descriptor =
                getDescriptor().getMessageTypes().get(16);
        internal_static_base_data_StdSetInputResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdSetInputResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        internal_static_base_data_StdAddSourceRequest_descriptor =
                getDescriptor().getMessageTypes().get(17);
        internal_static_base_data_StdAddSourceRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdAddSourceRequest_descriptor,
                new String[]{});
        internal_static_base_data_StdAddSourceResponse_descriptor =
                getDescriptor().getMessageTypes().get(18);
        internal_static_base_data_StdAddSourceResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdAddSourceResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        internal_static_base_data_StdStartTaskRequest_descriptor =
                getDescriptor().getMessageTypes().get(19);
        internal_static_base_data_StdStartTaskRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdStartTaskRequest_descriptor,
                new String[]{"TaskId",});
        internal_static_base_data_StdStartTaskResponse_descriptor =
                getDescriptor().getMessageTypes().get(20);
        internal_static_base_data_StdStartTaskResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdStartTaskResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        internal_static_base_data_StdGetTaskStatusRequest_descriptor =
                getDescriptor().getMessageTypes().get(21);
        internal_static_base_data_StdGetTaskStatusRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetTaskStatusRequest_descriptor,
                new String[]{"TaskId",});
        internal_static_base_data_StdTaskCancelRequest_descriptor =
                getDescriptor().getMessageTypes().get(22);
        internal_static_base_data_StdTaskCancelRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskCancelRequest_descriptor,
                new String[]{"TaskId",});
        internal_static_base_data_StdTaskCancelResponse_descriptor =
                getDescriptor().getMessageTypes().get(23);
        internal_static_base_data_StdTaskCancelResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskCancelResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        internal_static_base_data_StdTaskSuspendRequest_descriptor =
                getDescriptor().getMessageTypes().get(24);
        internal_static_base_data_StdTaskSuspendRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskSuspendRequest_descriptor,
                new String[]{"TaskId",});
        internal_static_base_data_StdTaskSuspendResponse_descriptor =
                getDescriptor().getMessageTypes().get(25);
        internal_static_base_data_StdTaskSuspendResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskSuspendResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        internal_static_base_data_StdTaskResumeRequest_descriptor =
                getDescriptor().getMessageTypes().get(26);
        internal_static_base_data_StdTaskResumeRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskResumeRequest_descriptor,
                new String[]{"TaskId",});
        internal_static_base_data_StdTaskResumeResponse_descriptor =
                getDescriptor().getMessageTypes().get(27);
        internal_static_base_data_StdTaskResumeResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdTaskResumeResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        internal_static_base_data_StdGetTaskStatusResponse_descriptor =
                getDescriptor().getMessageTypes().get(28);
        internal_static_base_data_StdGetTaskStatusResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetTaskStatusResponse_descriptor,
                new String[]{"TaskId", "State", "StateDesc", "StateReasonCode", "CreateTimestamp",});
        internal_static_base_data_StdGetTaskExecutionRequest_descriptor =
                getDescriptor().getMessageTypes().get(29);
        internal_static_base_data_StdGetTaskExecutionRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetTaskExecutionRequest_descriptor,
                new String[]{"TaskId",});
        internal_static_base_data_StdGetOutputInfoRequest_descriptor =
                getDescriptor().getMessageTypes().get(30);
        internal_static_base_data_StdGetOutputInfoRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetOutputInfoRequest_descriptor,
                new String[]{"TaskId",});
        internal_static_base_data_StdGetTaskExecutionResponse_descriptor =
                getDescriptor().getMessageTypes().get(31);
        internal_static_base_data_StdGetTaskExecutionResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetTaskExecutionResponse_descriptor,
                new String[]{"TaskId", "TotalStages", "QueuedStages", "RunningStages", "BlockedStages", "CompletedStages", "TotalScheduledTimeMs", "TotalCpuTimeMs", "TotalBlockedTimeMs",});
        internal_static_base_data_StdGetOutputInfoResponse_descriptor =
                getDescriptor().getMessageTypes().get(32);
        internal_static_base_data_StdGetOutputInfoResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetOutputInfoResponse_descriptor,
                new String[]{"TaskId", "ChannelCount", "ChannelInfos",});
        internal_static_base_data_StdGetInputInfoRequest_descriptor =
                getDescriptor().getMessageTypes().get(33);
        internal_static_base_data_StdGetInputInfoRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetInputInfoRequest_descriptor,
                new String[]{"TaskId",});
        internal_static_base_data_StdGetInputInfoResponse_descriptor =
                getDescriptor().getMessageTypes().get(34);
        internal_static_base_data_StdGetInputInfoResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetInputInfoResponse_descriptor,
                new String[]{});
        internal_static_base_data_StdChannelInfo_descriptor =
                getDescriptor().getMessageTypes().get(35);
        internal_static_base_data_StdChannelInfo_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdChannelInfo_descriptor,
                new String[]{"ChannelIndex", "NoMoreData", "TotalSentBytes", "TotalSentRows", "TotalBufferBytes", "TotalBufferRows",});
        internal_static_base_data_StdUpdateParameterRequest_descriptor =
                getDescriptor().getMessageTypes().get(36);
        internal_static_base_data_StdUpdateParameterRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdUpdateParameterRequest_descriptor,
                new String[]{"TaskId", "ParameterProto", "ParameterMap", "Parameter",});
        internal_static_base_data_StdUpdateParameterResponse_descriptor =
                getDescriptor().getMessageTypes().get(37);
        internal_static_base_data_StdUpdateParameterResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdUpdateParameterResponse_descriptor,
                new String[]{"IsOk", "Info", "Info",});
        EmptyProto.getDescriptor();
        DataTransfer.getDescriptor();
    }

    private TaskService() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
