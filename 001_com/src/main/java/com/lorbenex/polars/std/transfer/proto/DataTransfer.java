/*
 * Builds, once when the class is loaded, the protocol-buffer file descriptor for a data-channel
 * transfer schema, then takes one message descriptor and one reflection field-accessor table from
 * it for each of eight message types. The static initializer parses the serialized descriptor
 * against its one dependency, the Empty descriptor. It then indexes the resulting message types by
 * position and pairs each with the field names used for reflective access. Message classes in the
 * same package can reach these pairs through the package-private static fields, and outside
 * callers can reach the file descriptor through getDescriptor. No state changes after class
 * initialization, so every member is read-only afterwards.
 */
package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

/**
 * Holder for static schema objects only; final with a private constructor so it is never
 * subclassed or instantiated.
 */
public final class DataTransfer {

    private DataTransfer() { }

    /**
     * No extensions are declared in this schema, so there is nothing to add and the registry is
     * left untouched.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * The cast is needed because, without it, overload resolution would pick this more specific
     * overload again and recurse forever; with it, the call goes to the no-op lite overload.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * Each descriptor/table pair is final and assigned exactly once in the static block below, in
     * the same order as the message types appear in the file descriptor.
     */
    static final Descriptors.Descriptor internal_static_base_data_StdDataChannelIdentity_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdDataChannelIdentity_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetDataRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetDataRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetDataResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetDataResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdAckRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdAckRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetDataChannelStatusRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetDataChannelStatusRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetDataChannelStatusResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetDataChannelStatusResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetDataTokenRangeRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetDataTokenRangeRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_base_data_StdGetDataTokenRangeResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_base_data_StdGetDataTokenRangeResponse_fieldAccessorTable;

    /**
     * Class initialization finishes before any outside caller can reach this method, so outside
     * callers always get the built descriptor. Inside the static block it is only called after the
     * descriptor is assigned.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Declared before the static block and with no initializer, so the assignment in the block is
     * not later overwritten by a textual-order field initializer.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized file descriptor of communication/data_transfer.proto
        String[] descriptorData = {
                "\n!communication/data_transfer.proto\022\tb"
                        + "ase.data\032\033google/protobuf/empty.proto\"A\n\026S"
                        + "tdDataChannelIdentity\022\026\n\016data_tunnel_id\030"
                        + "\001 \001(\t\022\017\n\007channel\030\002 \001(\021\"\264\001\n\021StdGetDataRequ"
                        + "est\0225\n\nchannel_id\030\001 \001(\0132!.base.data.StdD"
                        + "ataChannelIdentity\022\026\n\016sequence_token\030\002 \001"
                        + "(\022\022\027\n\017max_token_count\030\003 \001(\021\022\021\n\tmax_bytes"
                        + "\030\004 \001(\022\022\022\n\ntimeout_ms\030\005 \001(\022\022\020\n\010auto_ack\030\006"
                        + " \001(\b\"\206\001\n\022StdGetDataResponse\022\021\n\tavailable\030"
                        + "\001 \001(\b\022\021\n\tis_finish\030\002 \001(\b\022\036\n\026current_sequ"
                        + "ence_token\030\003 \001(\022\022\034\n\024sequence_token_count\030"
                        + "\004 \001(\022\022\014\n\004data\030\005 \003(\f\"^\n\rStdAckRequest\0225\n\n"
                        + "channel_id\030\001 \001(\0132!.base.data.StdDataChann"
                        + "elIdentity\022\026\n\016sequence_token\030\002 \003(\022\"W\n\036Std"
                        + "GetDataChannelStatusRequest\0225\n\nchannel_id"
                        + "\030\001 \001(\0132!.base.data.StdDataChannelIdentity"
                        + "\"P\n\037StdGetDataChannelStatusResponse\022-\n\005st"
                        + "ate\030\003 \001(\0162\036.base.data.StdDataChannelState"
                        + "\"T\n\033StdGetDataTokenRangeRequest\0225\n\nchanne"
                        + "l_id\030\001 \001(\0132!.base.data.StdDataChannelIden"
                        + "tity\"T\n\034StdGetDataTokenRangeResponse\022\021\n\ti"
                        + "s_finish\030\002 \001(\b\022!\n\031available_sequence_toke"
                        + "ns\030\001 \003(\022*>\n\023StdDataChannelState\022\023\n\017CHANN"
                        + "EL_RUNNING\020\000\022\022\n\016CHANNEL_FINISH\020\0012\276\003\n\016StdD"
                        + "ataService\022R\n\rGetDataStream\022\034.base.data."
                        + "StdGetDataRequest\032\035.base.data.StdGetDataR"
                        + "esponse\"\000(\0010\001\022H\n\007GetData\022\034.base.data.StdG"
                        + "etDataRequest\032\035.base.data.StdGetDataRespo"
                        + "nse\"\000\0229\n\003Ack\022\030.base.data.StdAckRequest\032\026."
                        + "google.protobuf.Empty\"\000\022o\n\024GetDataChannel"
                        + "Status\022).base.data.StdGetDataChannelStatu"
                        + "sRequest\032*.base.data.StdGetDataChannelSta"
                        + "tusResponse\"\000\022b\n\rGetTokenRange\022&.base.dat"
                        + "a.StdGetDataTokenRangeRequest\032\'.base.data"
                        + ".StdGetDataTokenRangeResponse\"\000B)\n%com.fa"
                        + "nruan.polars.std.transfer.protoP\001b\006proto"
                        + "3"
        };
        // The dependency array supplies the descriptors of the files the serialized schema refers
        // to. If a dependency were missing, cross-references such as the Empty return type could
        // not be resolved and building would fail.
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                EmptyProto.getDescriptor(),
                        });
        // The index is the message's position in the descriptor, so 0 through 7 must track the
        // declaration order. Reordering the messages without renumbering would bind the wrong
        // descriptor to each field.
        internal_static_base_data_StdDataChannelIdentity_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names are camel-case field names, listed in field-number order of declaration. The
        // table uses them to find the get and set accessors on the message and builder classes
        // when those classes are bound to it later.
        internal_static_base_data_StdDataChannelIdentity_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdDataChannelIdentity_descriptor,
                new String[]{"DataTunnelId", "Channel",});
        internal_static_base_data_StdGetDataRequest_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Six names, one per field of the request. The array length must match the descriptor's
        // field count, or the table cannot be set up.
        internal_static_base_data_StdGetDataRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetDataRequest_descriptor,
                new String[]{"ChannelId", "SequenceToken", "MaxTokenCount", "MaxBytes", "TimeoutMs", "AutoAck",});
        internal_static_base_data_StdGetDataResponse_descriptor =
                getDescriptor().getMessageTypes().get(2);
        // Five names for the response's fields. "Data" is the only repeated field here, so its
        // accessors are list-based.
        internal_static_base_data_StdGetDataResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdGetDataResponse_descriptor,
                new String[]{"Available", "IsFinish", "CurrentSequenceToken", "SequenceTokenCount", "Data",});
        internal_static_base_data_StdAckRequest_descriptor =
                getDescriptor().getMessageTypes().get(3);
        // The acknowledgement request has two fields, the channel identity and the sequence tokens
        // being acknowledged.
        internal_static_base_data_StdAckRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_base_data_StdAckRequest_descriptor,
                new String[]{"ChannelId", "SequenceToken",});
        internal_static_base_data_StdGetDataChannelStatusRequest_descriptor =
                getDescriptor().getMessageTypes().get(4);
        // The status request carries only the channel identity, so the table has a single name.
        internal_static_base_data_StdGetDataChannelStatusRequest_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_base_data_StdGetDataChannelStatusRequest_descriptor,
                        new String[]{"ChannelId",});
        internal_static_base_data_StdGetDataChannelStatusResponse_descriptor =
                getDescriptor().getMessageTypes().get(5);
        // The single field of the status response is an enum-typed state.
        internal_static_base_data_StdGetDataChannelStatusResponse_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_base_data_StdGetDataChannelStatusResponse_descriptor,
                        new String[]{"State",});
        internal_static_base_data_StdGetDataTokenRangeRequest_descriptor =
                getDescriptor().getMessageTypes().get(6);
        // Like the status request, the token-range request holds just the channel identity.
        internal_static_base_data_StdGetDataTokenRangeRequest_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_base_data_StdGetDataTokenRangeRequest_descriptor,
                        new String[]{"ChannelId",});
        internal_static_base_data_StdGetDataTokenRangeResponse_descriptor =
                getDescriptor().getMessageTypes().get(7);
        // The names follow declaration order, not field-number order: IsFinish comes before
        // AvailableSequenceTokens here.
        internal_static_base_data_StdGetDataTokenRangeResponse_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_base_data_StdGetDataTokenRangeResponse_descriptor,
                        new String[]{"IsFinish", "AvailableSequenceTokens",});
        // The result is discarded; the call only makes sure the Empty descriptor's class has been
        // initialized before this class finishes loading.
        EmptyProto.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)
}
