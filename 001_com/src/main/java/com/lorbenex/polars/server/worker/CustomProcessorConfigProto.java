/*
 * Holds one immutable protobuf configuration message: an enum-coded type number in field 1 and at
 * most one of four nested configuration messages in fields 2 to 5, all sharing a single oneof
 * slot. Bytes come in through the static parseFrom and parseDelimitedFrom methods, which hand them
 * to PARSER and so to the private stream constructor that decodes tag by tag. writeTo and
 * getSerializedSize send the same fields back out in field-number order, and both must agree on
 * which fields they skip. The nested Builder keeps a mutable copy of the same state and may create
 * a field builder for whichever oneof member is being edited. buildPartial snapshots that state
 * into a new message, and throughout both classes detailCase_ names the field number that detail_
 * holds, with 0 meaning none.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeProtoOrBuilder;
import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <p>
 * 用于自定义处理的算子配置信息
 * </p>
 *
 *  These are messages for custom process procedure.
 *
 * Protobuf type {@code grpc.CustomProcessorConfigProto}
 */
public final class CustomProcessorConfigProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.CustomProcessorConfigProto)
        CustomProcessorConfigProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use CustomProcessorConfigProto.newBuilder() to construct.
    private CustomProcessorConfigProto(GeneratedMessageV3.Builder<?> builder) {
        // Used only by Builder.buildPartial, which then assigns type_, detail_ and detailCase_
        // directly on the new instance; the superclass constructor takes over the builder's
        // unknown fields.
        super(builder);
    }
    /**
     * The no-argument form backs DEFAULT_INSTANCE, newInstance and the parsing constructor: type
     * number 0 and detailCase_ 0, so every oneof getter starts out returning a default instance.
     */
    private CustomProcessorConfigProto() {
        type_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Reflection hook the superclass uses to make a blank instance; the parameter only
        // distinguishes the signature and is ignored.
        return new CustomProcessorConfigProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds fields whose tags this class does not decode, so that writeTo, equals and hashCode
        // include them and a parse-then-write round trip keeps them.
        return this.unknownFields;
    }
    /**
     * Decodes one message from the stream. It stops when readTag returns 0 at end of input, or
     * when parseUnknownField reports an end-group tag. Each tag is the field number shifted left
     * by three bits, OR'd with the wire type. So 8 is field 1 as a varint, and 18, 26, 34 and 42
     * are fields 2 to 5 as length-delimited messages.
     */
    private CustomProcessorConfigProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry is required even though no field here is an extension, because it is passed
        // down to every nested readMessage call.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects fields with unrecognized tags; the finally block turns it into
        // this.unknownFields whether parsing finished or failed.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            // Fields may arrive in any order and may repeat; each case below decides whether a
            // later value overwrites or merges into an earlier one.
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        // The raw number is stored unchecked, so numbers with no matching constant
                        // survive; getType maps them to UNRECOGNIZED, while getTypeValue and
                        // writeTo keep the number itself.
                        int rawValue = input.readEnum();

                        type_ = rawValue;
                        break;
                    }
                    case 18: {
                        NodeProto.Builder subBuilder = null;
                        // When field 2 is already the active member, the newly read copy is merged
                        // into it, following the usual rule for repeated embedded messages. When a
                        // different member was set, subBuilder stays null and the new message
                        // simply replaces it. Example: tag 34 followed by tag 18 leaves
                        // detailCase_ 2, holding only the NodeProto.
                        if (detailCase_ == 2) {
                            subBuilder = ((NodeProto) detail_).toBuilder();
                        }
                        // readMessage reads a length prefix and parses exactly that many bytes
                        // with the nested parser, so a malformed nested message surfaces here as
                        // InvalidProtocolBufferException.
                        detail_ =
                                input.readMessage(NodeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((NodeProto) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        // The case is set right after detail_ in every branch, so the pair changes
                        // together and the casts elsewhere stay valid.
                        detailCase_ = 2;
                        break;
                    }
                    case 26: {
                        Blocks2CrossConfigProto.Builder subBuilder = null;
                        if (detailCase_ == 3) {
                            // A second field 3 record merges into the Blocks2CrossConfigProto read
                            // earlier; any other member that was active is discarded.
                            subBuilder = ((Blocks2CrossConfigProto) detail_).toBuilder();
                        }
                        detail_ =
                                input.readMessage(Blocks2CrossConfigProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((Blocks2CrossConfigProto) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 3;
                        break;
                    }
                    case 34: {
                        CrossSortConfigProto.Builder subBuilder = null;
                        // Two tag-34 records carrying different subfields end up as one
                        // CrossSortConfigProto holding both, because mergeFrom lets the later
                        // record's set scalar values win.
                        if (detailCase_ == 4) {
                            subBuilder = ((CrossSortConfigProto) detail_).toBuilder();
                        }
                        detail_ =
                                input.readMessage(CrossSortConfigProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((CrossSortConfigProto) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 4;
                        break;
                    }
                    case 42: {
                        StreamCrossConfigProto.Builder subBuilder = null;
                        // Field 5 is the last oneof member; after this case detailCase_ is 5
                        // whatever member came before.
                        if (detailCase_ == 5) {
                            subBuilder = ((StreamCrossConfigProto) detail_).toBuilder();
                        }
                        detail_ =
                                input.readMessage(StreamCrossConfigProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((StreamCrossConfigProto) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 5;
                        break;
                    }
                    default: {
                        // Unknown tags go into unknownFields, and so does a known field number
                        // sent with an unexpected wire type, such as tag 10 for field 1, since it
                        // matches no case above. A false return means an end-group tag, which ends
                        // this message.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message travels on the exception, so callers such as
            // Builder.mergeFrom can keep what was decoded before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain IO errors are wrapped, so every parse failure leaves as
            // InvalidProtocolBufferException, again carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even the unfinished message attached to an
            // exception has a non-null unknown-field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor lives in WorkerServiceProto; reflective access to field names and the
        // oneof goes through it.
        return WorkerServiceProto.internal_static_grpc_CustomProcessorConfigProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the shared reflective accessors to this class and
        // Builder on first use; later calls reuse them.
        return WorkerServiceProto.internal_static_grpc_CustomProcessorConfigProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CustomProcessorConfigProto.class, CustomProcessorConfigProto.Builder.class);
    }

    /**
     * Shared oneof selector: 0 when no detail is set, otherwise the field number (2 to 5) of the
     * member held in detail_. Every has-method, getter, writeTo, equals and hashCode checks it
     * before casting detail_.
     */
    private int detailCase_ = 0;
    /**
     * Holds the one active member as Object. Its runtime class must match detailCase_, for example
     * a CrossSortConfigProto only when detailCase_ is 4, or the casts in the getters fail.
     */
    private Object detail_;
    /**
     * Names the oneof members by their field numbers, so callers can switch on getDetailCase
     * instead of probing four has-methods.
     */
    public enum DetailCase
            implements Internal.EnumLite,
            AbstractMessageLite.InternalOneOfEnum {
        BLOCKREQUEST(2),
        BLOCK2CROSSCONFIG(3),
        CROSSSORTCONFIG(4),
        STREAMCROSSCONFIG(5),
        DETAIL_NOT_SET(0);
        private final int value;
        private DetailCase(int value) {
            this.value = value;
        }
        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static DetailCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a field number back to its constant; numbers outside 0 and 2 to 5, such as 1 or 6,
         * yield null.
         */
        public static DetailCase forNumber(int value) {
            switch (value) {
                case 2: return BLOCKREQUEST;
                case 3: return BLOCK2CROSSCONFIG;
                case 4: return CROSSSORTCONFIG;
                case 5: return STREAMCROSSCONFIG;
                case 0: return DETAIL_NOT_SET;
                default: return null;
            }
        }
        @Override
        public int getNumber() {
            return this.value;
        }
    };

    /**
     * detailCase_ is only ever assigned 0 or 2 to 5 in this class, so for messages built here this
     * never returns null.
     */
    public DetailCase
    getDetailCase() {
        return DetailCase.forNumber(
                detailCase_);
    }

    /**
     * The field number of type; hashCode also mixes it in before the value.
     */
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * The raw wire number of the type enum, kept as an int so that numbers unknown to
     * CustomExecutorRequestType can be carried through unchanged.
     */
    private int type_;
    /**
     * <pre>
     * 自定义执行的具体类型
     * </pre>
     *
     * <code>.grpc.CustomExecutorRequestType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override public int getTypeValue() {
        // Returns the stored number even when no constant matches it; for example, 99 stays 99.
        return type_;
    }
    /**
     * <pre>
     * 自定义执行的具体类型
     * </pre>
     *
     * <code>.grpc.CustomExecutorRequestType type = 1;</code>
     * @return The type.
     */
    @Override public CustomExecutorRequestType getType() {
        @SuppressWarnings("deprecation")
        CustomExecutorRequestType result = CustomExecutorRequestType.valueOf(type_);
        // Unknown numbers come back as UNRECOGNIZED rather than null, so callers can switch on the
        // result without a null check.
        return result == null ? CustomExecutorRequestType.UNRECOGNIZED : result;
    }

    /**
     * Field numbers 2 to 5 double as the detailCase_ values of their members, which is why the
     * checks below compare detailCase_ with the field number.
     */
    public static final int BLOCKREQUEST_FIELD_NUMBER = 2;
    /**
     * <pre>
     * 分块
     * </pre>
     *
     * <code>.grpc.NodeProto blockRequest = 2;</code>
     * @return Whether the blockRequest field is set.
     */
    @Override
    public boolean hasBlockRequest() {
        // True only while blockRequest is the active member; a message holding any other detail
        // member answers false.
        return detailCase_ == 2;
    }
    /**
     * <pre>
     * 分块
     * </pre>
     *
     * <code>.grpc.NodeProto blockRequest = 2;</code>
     * @return The blockRequest.
     */
    @Override
    public NodeProto getBlockRequest() {
        if (detailCase_ == 2) {
            return (NodeProto) detail_;
        }
        // Never returns null. When another member is active, or none is, the shared empty
        // NodeProto comes back, so callers need hasBlockRequest to tell unset from empty.
        return NodeProto.getDefaultInstance();
    }
    /**
     * <pre>
     * 分块
     * </pre>
     *
     * <code>.grpc.NodeProto blockRequest = 2;</code>
     */
    @Override
    public NodeProtoOrBuilder getBlockRequestOrBuilder() {
        if (detailCase_ == 2) {
            // The message is immutable, so it serves as its own read-only view.
            return (NodeProto) detail_;
        }
        return NodeProto.getDefaultInstance();
    }

    public static final int BLOCK2CROSSCONFIG_FIELD_NUMBER = 3;
    /**
     * <pre>
     * 分块转分片
     * </pre>
     *
     * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
     * @return Whether the block2CrossConfig field is set.
     */
    @Override
    public boolean hasBlock2CrossConfig() {
        // Presence of block2CrossConfig is decided only by detailCase_ being 3.
        return detailCase_ == 3;
    }
    /**
     * <pre>
     * 分块转分片
     * </pre>
     *
     * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
     * @return The block2CrossConfig.
     */
    @Override
    public Blocks2CrossConfigProto getBlock2CrossConfig() {
        if (detailCase_ == 3) {
            return (Blocks2CrossConfigProto) detail_;
        }
        // Falls back to the default instance like every member getter here; with detailCase_ 5,
        // for example, this returns an empty Blocks2CrossConfigProto, not the stream config.
        return Blocks2CrossConfigProto.getDefaultInstance();
    }
    /**
     * <pre>
     * 分块转分片
     * </pre>
     *
     * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
     */
    @Override
    public Blocks2CrossConfigProtoOrBuilder getBlock2CrossConfigOrBuilder() {
        if (detailCase_ == 3) {
            return (Blocks2CrossConfigProto) detail_;
        }
        return Blocks2CrossConfigProto.getDefaultInstance();
    }

    public static final int CROSSSORTCONFIG_FIELD_NUMBER = 4;
    /**
     * <pre>
     * 分片排序
     * </pre>
     *
     * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
     * @return Whether the crossSortConfig field is set.
     */
    @Override
    public boolean hasCrossSortConfig() {
        // A crossSortConfig parsed from a zero-length record still reports true, since presence is
        // tracked by detailCase_ and not by content.
        return detailCase_ == 4;
    }
    /**
     * <pre>
     * 分片排序
     * </pre>
     *
     * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
     * @return The crossSortConfig.
     */
    @Override
    public CrossSortConfigProto getCrossSortConfig() {
        if (detailCase_ == 4) {
            return (CrossSortConfigProto) detail_;
        }
        // The empty default comes back for any case other than 4, including DETAIL_NOT_SET.
        return CrossSortConfigProto.getDefaultInstance();
    }
    /**
     * <pre>
     * 分片排序
     * </pre>
     *
     * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
     */
    @Override
    public CrossSortConfigProtoOrBuilder getCrossSortConfigOrBuilder() {
        if (detailCase_ == 4) {
            return (CrossSortConfigProto) detail_;
        }
        return CrossSortConfigProto.getDefaultInstance();
    }

    public static final int STREAMCROSSCONFIG_FIELD_NUMBER = 5;
    /**
     * <pre>
     * 流处理
     * </pre>
     *
     * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
     * @return Whether the streamCrossConfig field is set.
     */
    @Override
    public boolean hasStreamCrossConfig() {
        // streamCrossConfig counts as present only when detailCase_ is 5.
        return detailCase_ == 5;
    }
    /**
     * <pre>
     * 流处理
     * </pre>
     *
     * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
     * @return The streamCrossConfig.
     */
    @Override
    public StreamCrossConfigProto getStreamCrossConfig() {
        if (detailCase_ == 5) {
            return (StreamCrossConfigProto) detail_;
        }
        // As with the other members, a missing stream config reads as the empty default instance,
        // never null.
        return StreamCrossConfigProto.getDefaultInstance();
    }
    /**
     * <pre>
     * 流处理
     * </pre>
     *
     * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
     */
    @Override
    public StreamCrossConfigProtoOrBuilder getStreamCrossConfigOrBuilder() {
        if (detailCase_ == 5) {
            return (StreamCrossConfigProto) detail_;
        }
        return StreamCrossConfigProto.getDefaultInstance();
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 0 false, 1 true. Only 1 is ever stored
     * here, because the check below finds nothing that can be missing.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // No field of this message is required, so the first call records true without inspecting
        // the nested messages.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // The type is left off the wire when it equals the number of CustomBlocksRequest, so a
        // reader falls back to its own default. This condition must stay identical to the one in
        // getSerializedSize, or the precomputed size and the bytes written disagree.
        if (type_ != CustomExecutorRequestType.CustomBlocksRequest.getNumber()) {
            output.writeEnum(1, type_);
        }
        // Only the active member is written, and at most one of these four branches runs; fields
        // go out in ascending field-number order after the type.
        if (detailCase_ == 2) {
            output.writeMessage(2, (NodeProto) detail_);
        }
        if (detailCase_ == 3) {
            output.writeMessage(3, (Blocks2CrossConfigProto) detail_);
        }
        if (detailCase_ == 4) {
            output.writeMessage(4, (CrossSortConfigProto) detail_);
        }
        if (detailCase_ == 5) {
            output.writeMessage(5, (StreamCrossConfigProto) detail_);
        }
        // Unknown fields kept from parsing are appended last, so a message that is parsed and
        // written again still carries them.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A memoizedSize of -1 means not yet computed; caching is sound because the message does
        // not change after construction.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (type_ != CustomExecutorRequestType.CustomBlocksRequest.getNumber()) {
            // computeEnumSize counts the one-byte tag plus the varint of type_; for example, type
            // 3 costs 1 + 1 = 2 bytes.
            size += CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        if (detailCase_ == 2) {
            // computeMessageSize adds the tag, the length prefix and the nested message's own
            // size; for example, a 5-byte NodeProto costs 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeMessageSize(2, (NodeProto) detail_);
        }
        if (detailCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (Blocks2CrossConfigProto) detail_);
        }
        if (detailCase_ == 4) {
            size += CodedOutputStream
                    .computeMessageSize(4, (CrossSortConfigProto) detail_);
        }
        if (detailCase_ == 5) {
            size += CodedOutputStream
                    .computeMessageSize(5, (StreamCrossConfigProto) detail_);
        }
        // Unknown fields are included so the total matches what writeTo emits byte for byte.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity is checked first; anything that is not this class falls through to the
        // superclass comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CustomProcessorConfigProto)) {
            return super.equals(obj);
        }
        CustomProcessorConfigProto other = (CustomProcessorConfigProto) obj;

        // Raw numbers are compared, so two messages holding unknown numbers 98 and 99 are unequal
        // even though both report UNRECOGNIZED.
        if (type_ != other.type_) return false;
        // Comparing the cases first guarantees that both sides hold the same member type before
        // the getters below compare their contents.
        if (!getDetailCase().equals(other.getDetailCase())) return false;
        switch (detailCase_) {
            case 2:
                if (!getBlockRequest()
                        .equals(other.getBlockRequest())) return false;
                break;
            case 3:
                if (!getBlock2CrossConfig()
                        .equals(other.getBlock2CrossConfig())) return false;
                break;
            case 4:
                if (!getCrossSortConfig()
                        .equals(other.getCrossSortConfig())) return false;
                break;
            case 5:
                if (!getStreamCrossConfig()
                        .equals(other.getStreamCrossConfig())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields count as well: two messages equal in every known field but carrying
        // different unrecognized tags are unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash, so a message whose hash really works out to 0 is recomputed
        // on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixing in the descriptor hash separates messages of other types that hold the same
        // values. Each field then adds its number times 37 and its value times 53, in turn.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        // The raw number is hashed, matching equals, which also compares raw numbers.
        hash = (53 * hash) + type_;
        // Only the active member feeds the hash, keyed by its field number, so messages that
        // equals treats as equal also hash equal.
        switch (detailCase_) {
            case 2:
                hash = (37 * hash) + BLOCKREQUEST_FIELD_NUMBER;
                hash = (53 * hash) + getBlockRequest().hashCode();
                break;
            case 3:
                hash = (37 * hash) + BLOCK2CROSSCONFIG_FIELD_NUMBER;
                hash = (53 * hash) + getBlock2CrossConfig().hashCode();
                break;
            case 4:
                hash = (37 * hash) + CROSSSORTCONFIG_FIELD_NUMBER;
                hash = (53 * hash) + getCrossSortConfig().hashCode();
                break;
            case 5:
                hash = (37 * hash) + STREAMCROSSCONFIG_FIELD_NUMBER;
                hash = (53 * hash) + getStreamCrossConfig().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static CustomProcessorConfigProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every byte-source overload hands its input to PARSER. PARSER runs the parsing
        // constructor and then checks that the result is initialized, which always passes for this
        // message.
        return PARSER.parseFrom(data);
    }
    public static CustomProcessorConfigProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CustomProcessorConfigProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CustomProcessorConfigProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CustomProcessorConfigProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CustomProcessorConfigProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CustomProcessorConfigProto parseFrom(InputStream input)
            throws IOException {
        // The InputStream and CodedInputStream forms let plain IOExceptions escape as they are,
        // instead of wrapping them all as InvalidProtocolBufferException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static CustomProcessorConfigProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static CustomProcessorConfigProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // The delimited form first reads a varint length prefix and then parses exactly that many
        // bytes, so several messages can be read one after another from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static CustomProcessorConfigProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static CustomProcessorConfigProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static CustomProcessorConfigProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Every new builder starts from the default instance, whose toBuilder returns an empty
        // Builder without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CustomProcessorConfigProto prototype) {
        // Copies the prototype into a fresh builder through mergeFrom; a type number of 0 on the
        // prototype is skipped, but the fresh builder already holds 0.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Skipping the merge for the default instance avoids copying an empty message; any other
        // instance is merged field by field into a new Builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message is edited as a nested field of another builder; the parent is
        // notified through onChanged when this child changes.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <p>
     * 用于自定义处理的算子配置信息
     * </p>
     *
     *  These are messages for custom process procedure.
     *
     * Protobuf type {@code grpc.CustomProcessorConfigProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.CustomProcessorConfigProto)
            CustomProcessorConfigProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_CustomProcessorConfigProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_CustomProcessorConfigProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CustomProcessorConfigProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.CustomProcessorConfigProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (CustomProcessorConfigProto.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Resets type and detail, but any nested field builder already created stays attached.
            // Because detailCase_ becomes 0, getters still return default instances until a member
            // is set again.
            super.clear();
            type_ = 0;
            detailCase_ = 0;
            detail_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_CustomProcessorConfigProto_descriptor;
        }

        @Override
        public CustomProcessorConfigProto getDefaultInstanceForType() {
            // Builders report the same shared empty message as the class itself.
            return CustomProcessorConfigProto.getDefaultInstance();
        }

        @Override
        public CustomProcessorConfigProto build() {
            // isInitialized always returns true for this message, so build never throws here and
            // gives the same result as buildPartial.
            CustomProcessorConfigProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public CustomProcessorConfigProto buildPartial() {
            // Copies the builder state into a new message. For the active member it takes the
            // field builder's built message when one exists, since detail_ is null in that state,
            // and detail_ otherwise. For example, after edits through getCrossSortConfigBuilder,
            // detailCase_ 4 yields crossSortConfigBuilder_.build().
            CustomProcessorConfigProto result = new CustomProcessorConfigProto(this);
            result.type_ = type_;
            if (detailCase_ == 2) {
                if (blockRequestBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = blockRequestBuilder_.build();
                }
            }
            if (detailCase_ == 3) {
                if (block2CrossConfigBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = block2CrossConfigBuilder_.build();
                }
            }
            if (detailCase_ == 4) {
                if (crossSortConfigBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = crossSortConfigBuilder_.build();
                }
            }
            if (detailCase_ == 5) {
                if (streamCrossConfigBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = streamCrossConfigBuilder_.build();
                }
            }
            // When detailCase_ is 0, none of the branches above ran and the new message's detail_
            // stays null, which matches a case of 0.
            result.detailCase_ = detailCase_;
            // Marks the builder clean, so that the next change notifies any parent builder again.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // clone, setField, clearField and the other reflective setters below only narrow the
            // return type to Builder and otherwise defer to the superclass.
            return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
            // A message of this exact class takes the typed merge below; any other Message goes
            // through the superclass's reflective merge by field descriptor.
            if (other instanceof CustomProcessorConfigProto) {
                return mergeFrom((CustomProcessorConfigProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(CustomProcessorConfigProto other) {
            // Merging the default instance changes nothing, so this returns at once without
            // calling onChanged.
            if (other == CustomProcessorConfigProto.getDefaultInstance()) return this;
            // A type of 0 counts as unset and never overwrites; any other number replaces the
            // builder's type, so merging type 2 into a builder holding 1 leaves 2.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            // When both sides hold the same member, the contents merge. When other holds a
            // different member, that member replaces the builder's, and DETAIL_NOT_SET leaves the
            // builder's member as it was.
            switch (other.getDetailCase()) {
                case BLOCKREQUEST: {
                    mergeBlockRequest(other.getBlockRequest());
                    break;
                }
                case BLOCK2CROSSCONFIG: {
                    mergeBlock2CrossConfig(other.getBlock2CrossConfig());
                    break;
                }
                case CROSSSORTCONFIG: {
                    mergeCrossSortConfig(other.getCrossSortConfig());
                    break;
                }
                case STREAMCROSSCONFIG: {
                    mergeStreamCrossConfig(other.getStreamCrossConfig());
                    break;
                }
                case DETAIL_NOT_SET: {
                    break;
                }
            }
            // Unknown fields are merged rather than replaced, so unrecognized tags from both sides
            // are kept.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Always true, because no field is required at any level this class checks.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            CustomProcessorConfigProto parsedMessage = null;
            try {
                // A complete message is parsed first and merged afterwards, so a successful call
                // updates the builder in one step.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the unfinished message carried by the exception is taken. The
                // finally block still merges what was decoded before the error, and then the
                // underlying IOException, if there is one, is rethrown.
                parsedMessage = (CustomProcessorConfigProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * The builder's own oneof pair follows the same rule as the message's. detailCase_ names
         * the member, and detail_ holds it, or is null while a field builder for that member owns
         * the value.
         */
        private int detailCase_ = 0;
        private Object detail_;
        public DetailCase
        getDetailCase() {
            return DetailCase.forNumber(
                    detailCase_);
        }

        /**
         * Drops whichever member is set; field builders already created stay in place but are
         * ignored while detailCase_ is 0.
         */
        public Builder clearDetail() {
            detailCase_ = 0;
            detail_ = null;
            onChanged();
            return this;
        }


        /**
         * Starts at 0, the same number the message class starts from and that mergeFrom treats as
         * unset.
         */
        private int type_ = 0;
        /**
         * <pre>
         * 自定义执行的具体类型
         * </pre>
         *
         * <code>.grpc.CustomExecutorRequestType type = 1;</code>
         * @return The enum numeric value on the wire for type.
         */
        @Override public int getTypeValue() {
            return type_;
        }
        /**
         * <pre>
         * 自定义执行的具体类型
         * </pre>
         *
         * <code>.grpc.CustomExecutorRequestType type = 1;</code>
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeValue(int value) {
            // Any int is accepted, including numbers with no matching constant; getType then
            // reports UNRECOGNIZED while the number itself is kept and written.
            type_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 自定义执行的具体类型
         * </pre>
         *
         * <code>.grpc.CustomExecutorRequestType type = 1;</code>
         * @return The type.
         */
        @Override
        public CustomExecutorRequestType getType() {
            @SuppressWarnings("deprecation")
            CustomExecutorRequestType result = CustomExecutorRequestType.valueOf(type_);
            // Same mapping as on the message: numbers without a constant read as UNRECOGNIZED,
            // never null.
            return result == null ? CustomExecutorRequestType.UNRECOGNIZED : result;
        }
        /**
         * <pre>
         * 自定义执行的具体类型
         * </pre>
         *
         * <code>.grpc.CustomExecutorRequestType type = 1;</code>
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(CustomExecutorRequestType value) {
            // Null is rejected up front; what gets stored is the constant's wire number, not the
            // constant.
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 自定义执行的具体类型
         * </pre>
         *
         * <code>.grpc.CustomExecutorRequestType type = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearType() {

            // Resets to 0, the number that mergeFrom skips as unset.
            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * Created on demand by getBlockRequestFieldBuilder. While it exists it owns the
         * blockRequest value instead of detail_, and the getters, setters and buildPartial all
         * check it first.
         */
        private SingleFieldBuilderV3<
                NodeProto, NodeProto.Builder, NodeProtoOrBuilder> blockRequestBuilder_;
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         * @return Whether the blockRequest field is set.
         */
        @Override
        public boolean hasBlockRequest() {
            return detailCase_ == 2;
        }
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         * @return The blockRequest.
         */
        @Override
        public NodeProto getBlockRequest() {
            // Reads from whichever holder owns the value; with a field builder present, getMessage
            // returns its current state as a message.
            if (blockRequestBuilder_ == null) {
                if (detailCase_ == 2) {
                    return (NodeProto) detail_;
                }
                return NodeProto.getDefaultInstance();
            } else {
                if (detailCase_ == 2) {
                    return blockRequestBuilder_.getMessage();
                }
                return NodeProto.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         */
        public Builder setBlockRequest(NodeProto value) {
            // Without a field builder, the value is stored directly and the previous member is
            // dropped, whatever its case. With one, that builder takes the message. Either way the
            // case switches to 2 at the end.
            if (blockRequestBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                blockRequestBuilder_.setMessage(value);
            }
            detailCase_ = 2;
            return this;
        }
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         */
        public Builder setBlockRequest(
                NodeProto.Builder builderForValue) {
            if (blockRequestBuilder_ == null) {
                // build() snapshots the given builder now, so later edits to builderForValue do
                // not reach this message.
                detail_ = builderForValue.build();
                onChanged();
            } else {
                blockRequestBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 2;
            return this;
        }
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         */
        public Builder mergeBlockRequest(NodeProto value) {
            if (blockRequestBuilder_ == null) {
                // Merges only when blockRequest is already the active member and not the shared
                // empty instance; otherwise value is stored as it is. Example: with detailCase_ 3,
                // merging a NodeProto discards the Blocks2CrossConfigProto and keeps value alone.
                if (detailCase_ == 2 &&
                        detail_ != NodeProto.getDefaultInstance()) {
                    detail_ = NodeProto.newBuilder((NodeProto) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                // With a field builder, mergeFrom combines into the existing value only if this
                // member is active; otherwise setMessage replaces whatever the builder still held
                // from earlier use.
                if (detailCase_ == 2) {
                    blockRequestBuilder_.mergeFrom(value);
                } else {
                    blockRequestBuilder_.setMessage(value);
                }
            }
            detailCase_ = 2;
            return this;
        }
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         */
        public Builder clearBlockRequest() {
            // Clears only when blockRequest is the active member; if another member is set, that
            // member is left untouched.
            if (blockRequestBuilder_ == null) {
                if (detailCase_ == 2) {
                    detailCase_ = 0;
                    detail_ = null;
                    onChanged();
                }
            } else {
                if (detailCase_ == 2) {
                    detailCase_ = 0;
                    detail_ = null;
                }
                // The field builder is reset even when another member is active, so its old
                // content cannot reappear when blockRequest is selected again.
                blockRequestBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         */
        public NodeProto.Builder getBlockRequestBuilder() {
            // This has a side effect: it selects blockRequest as the active member, creating it
            // empty if needed and discarding any other member, even when the caller only wants to
            // read.
            return getBlockRequestFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         */
        @Override
        public NodeProtoOrBuilder getBlockRequestOrBuilder() {
            // Prefers the live field builder's view when one exists, so callers see edits that
            // have not yet been built.
            if ((detailCase_ == 2) && (blockRequestBuilder_ != null)) {
                return blockRequestBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 2) {
                    return (NodeProto) detail_;
                }
                return NodeProto.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * 分块
         * </pre>
         *
         * <code>.grpc.NodeProto blockRequest = 2;</code>
         */
        private SingleFieldBuilderV3<
                NodeProto, NodeProto.Builder, NodeProtoOrBuilder>
        getBlockRequestFieldBuilder() {
            // On first call, ownership of the value moves from detail_ into a new field builder.
            // The current NodeProto is handed over when case 2 is active, and an empty one
            // otherwise; detail_ is then nulled so the two copies cannot diverge.
            if (blockRequestBuilder_ == null) {
                if (!(detailCase_ == 2)) {
                    detail_ = NodeProto.getDefaultInstance();
                }
                blockRequestBuilder_ = new SingleFieldBuilderV3<
                        NodeProto, NodeProto.Builder, NodeProtoOrBuilder>(
                        (NodeProto) detail_,
                        getParentForChildren(),
                        isClean());
                detail_ = null;
            }
            // The case is forced to 2 on every call, including when the field builder already
            // existed.
            detailCase_ = 2;
            onChanged();;
            return blockRequestBuilder_;
        }

        /**
         * Holder for block2CrossConfig, created on demand, with the same ownership rule as
         * blockRequestBuilder_: while non-null, detail_ is not consulted for field 3.
         */
        private SingleFieldBuilderV3<
                Blocks2CrossConfigProto, Blocks2CrossConfigProto.Builder, Blocks2CrossConfigProtoOrBuilder> block2CrossConfigBuilder_;
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         * @return Whether the block2CrossConfig field is set.
         */
        @Override
        public boolean hasBlock2CrossConfig() {
            return detailCase_ == 3;
        }
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         * @return The block2CrossConfig.
         */
        @Override
        public Blocks2CrossConfigProto getBlock2CrossConfig() {
            // The case check comes before the builder, so with a field builder present but
            // detailCase_ 5 this still returns the empty default.
            if (block2CrossConfigBuilder_ == null) {
                if (detailCase_ == 3) {
                    return (Blocks2CrossConfigProto) detail_;
                }
                return Blocks2CrossConfigProto.getDefaultInstance();
            } else {
                if (detailCase_ == 3) {
                    return block2CrossConfigBuilder_.getMessage();
                }
                return Blocks2CrossConfigProto.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         */
        public Builder setBlock2CrossConfig(Blocks2CrossConfigProto value) {
            // Replaces any active member with value and sets detailCase_ to 3; the null check only
            // guards the direct path.
            if (block2CrossConfigBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                block2CrossConfigBuilder_.setMessage(value);
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         */
        public Builder setBlock2CrossConfig(
                Blocks2CrossConfigProto.Builder builderForValue) {
            if (block2CrossConfigBuilder_ == null) {
                // The given builder is built at call time, and the stored copy is independent
                // afterwards.
                detail_ = builderForValue.build();
                onChanged();
            } else {
                block2CrossConfigBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         */
        public Builder mergeBlock2CrossConfig(Blocks2CrossConfigProto value) {
            if (block2CrossConfigBuilder_ == null) {
                // Merges field by field only into an existing, non-default block2CrossConfig; an
                // empty or absent one is simply replaced by value.
                if (detailCase_ == 3 &&
                        detail_ != Blocks2CrossConfigProto.getDefaultInstance()) {
                    detail_ = Blocks2CrossConfigProto.newBuilder((Blocks2CrossConfigProto) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                if (detailCase_ == 3) {
                    // Merging into the field builder keeps any edits already made through
                    // getBlock2CrossConfigBuilder.
                    block2CrossConfigBuilder_.mergeFrom(value);
                } else {
                    block2CrossConfigBuilder_.setMessage(value);
                }
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         */
        public Builder clearBlock2CrossConfig() {
            // Has no effect unless detailCase_ is 3, apart from resetting an existing field
            // builder.
            if (block2CrossConfigBuilder_ == null) {
                if (detailCase_ == 3) {
                    detailCase_ = 0;
                    detail_ = null;
                    onChanged();
                }
            } else {
                if (detailCase_ == 3) {
                    detailCase_ = 0;
                    detail_ = null;
                }
                block2CrossConfigBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         */
        public Blocks2CrossConfigProto.Builder getBlock2CrossConfigBuilder() {
            // Makes block2CrossConfig the active member as a side effect, discarding blockRequest,
            // crossSortConfig or streamCrossConfig if one was set.
            return getBlock2CrossConfigFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         */
        @Override
        public Blocks2CrossConfigProtoOrBuilder getBlock2CrossConfigOrBuilder() {
            // Returns the live builder view only when field 3 is both active and owned by a field
            // builder; otherwise it returns the stored message or the default.
            if ((detailCase_ == 3) && (block2CrossConfigBuilder_ != null)) {
                return block2CrossConfigBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 3) {
                    return (Blocks2CrossConfigProto) detail_;
                }
                return Blocks2CrossConfigProto.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * 分块转分片
         * </pre>
         *
         * <code>.grpc.Blocks2CrossConfigProto block2CrossConfig = 3;</code>
         */
        private SingleFieldBuilderV3<
                Blocks2CrossConfigProto, Blocks2CrossConfigProto.Builder, Blocks2CrossConfigProtoOrBuilder>
        getBlock2CrossConfigFieldBuilder() {
            // Seeds the new field builder with the current member when case 3 is active, otherwise
            // with an empty one, then clears detail_ so the field builder alone holds the value.
            if (block2CrossConfigBuilder_ == null) {
                if (!(detailCase_ == 3)) {
                    detail_ = Blocks2CrossConfigProto.getDefaultInstance();
                }
                block2CrossConfigBuilder_ = new SingleFieldBuilderV3<
                        Blocks2CrossConfigProto, Blocks2CrossConfigProto.Builder, Blocks2CrossConfigProtoOrBuilder>(
                        (Blocks2CrossConfigProto) detail_,
                        getParentForChildren(),
                        isClean());
                detail_ = null;
            }
            detailCase_ = 3;
            onChanged();;
            return block2CrossConfigBuilder_;
        }

        /**
         * Owner of crossSortConfig while non-null; it is created only through
         * getCrossSortConfigFieldBuilder, which getCrossSortConfigBuilder calls.
         */
        private SingleFieldBuilderV3<
                CrossSortConfigProto, CrossSortConfigProto.Builder, CrossSortConfigProtoOrBuilder> crossSortConfigBuilder_;
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         * @return Whether the crossSortConfig field is set.
         */
        @Override
        public boolean hasCrossSortConfig() {
            return detailCase_ == 4;
        }
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         * @return The crossSortConfig.
         */
        @Override
        public CrossSortConfigProto getCrossSortConfig() {
            // Which holder is read depends on the field builder existing, but either way an
            // inactive field 4 reads as the empty default.
            if (crossSortConfigBuilder_ == null) {
                if (detailCase_ == 4) {
                    return (CrossSortConfigProto) detail_;
                }
                return CrossSortConfigProto.getDefaultInstance();
            } else {
                if (detailCase_ == 4) {
                    return crossSortConfigBuilder_.getMessage();
                }
                return CrossSortConfigProto.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         */
        public Builder setCrossSortConfig(CrossSortConfigProto value) {
            // The direct path stores value and notifies listeners; the builder path lets the field
            // builder do both. The case moves to 4 afterwards.
            if (crossSortConfigBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                crossSortConfigBuilder_.setMessage(value);
            }
            detailCase_ = 4;
            return this;
        }
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         */
        public Builder setCrossSortConfig(
                CrossSortConfigProto.Builder builderForValue) {
            if (crossSortConfigBuilder_ == null) {
                // Builds the passed builder immediately, so the stored CrossSortConfigProto does
                // not track later changes to it.
                detail_ = builderForValue.build();
                onChanged();
            } else {
                crossSortConfigBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 4;
            return this;
        }
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         */
        public Builder mergeCrossSortConfig(CrossSortConfigProto value) {
            if (crossSortConfigBuilder_ == null) {
                // The comparison with the default instance is by identity: an empty
                // CrossSortConfigProto already stored counts as nothing to merge into, so value
                // takes its place.
                if (detailCase_ == 4 &&
                        detail_ != CrossSortConfigProto.getDefaultInstance()) {
                    detail_ = CrossSortConfigProto.newBuilder((CrossSortConfigProto) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                if (detailCase_ == 4) {
                    // Only an active field 4 is merged into; stale builder content from an
                    // earlier, inactive use is overwritten by setMessage below.
                    crossSortConfigBuilder_.mergeFrom(value);
                } else {
                    crossSortConfigBuilder_.setMessage(value);
                }
            }
            detailCase_ = 4;
            return this;
        }
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         */
        public Builder clearCrossSortConfig() {
            // Leaves any other active member alone; for example, with detailCase_ 2 the
            // blockRequest survives this call.
            if (crossSortConfigBuilder_ == null) {
                if (detailCase_ == 4) {
                    detailCase_ = 0;
                    detail_ = null;
                    onChanged();
                }
            } else {
                if (detailCase_ == 4) {
                    detailCase_ = 0;
                    detail_ = null;
                }
                crossSortConfigBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         */
        public CrossSortConfigProto.Builder getCrossSortConfigBuilder() {
            // Selecting the builder makes crossSortConfig active, with empty content if it was not
            // set before.
            return getCrossSortConfigFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         */
        @Override
        public CrossSortConfigProtoOrBuilder getCrossSortConfigOrBuilder() {
            // A live field builder is only used when field 4 is the active member.
            if ((detailCase_ == 4) && (crossSortConfigBuilder_ != null)) {
                return crossSortConfigBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 4) {
                    return (CrossSortConfigProto) detail_;
                }
                return CrossSortConfigProto.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * 分片排序
         * </pre>
         *
         * <code>.grpc.CrossSortConfigProto crossSortConfig = 4;</code>
         */
        private SingleFieldBuilderV3<
                CrossSortConfigProto, CrossSortConfigProto.Builder, CrossSortConfigProtoOrBuilder>
        getCrossSortConfigFieldBuilder() {
            // Takes over the existing CrossSortConfigProto when case 4 is active, otherwise an
            // empty one; afterwards detail_ is null and the field builder holds the value.
            if (crossSortConfigBuilder_ == null) {
                if (!(detailCase_ == 4)) {
                    detail_ = CrossSortConfigProto.getDefaultInstance();
                }
                crossSortConfigBuilder_ = new SingleFieldBuilderV3<
                        CrossSortConfigProto, CrossSortConfigProto.Builder, CrossSortConfigProtoOrBuilder>(
                        (CrossSortConfigProto) detail_,
                        getParentForChildren(),
                        isClean());
                detail_ = null;
            }
            // Every call forces case 4, so even a second call re-selects crossSortConfig.
            detailCase_ = 4;
            onChanged();;
            return crossSortConfigBuilder_;
        }

        /**
         * Holder for streamCrossConfig, created on demand; the same ownership rule as the other
         * three member builders applies.
         */
        private SingleFieldBuilderV3<
                StreamCrossConfigProto, StreamCrossConfigProto.Builder, StreamCrossConfigProtoOrBuilder> streamCrossConfigBuilder_;
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         * @return Whether the streamCrossConfig field is set.
         */
        @Override
        public boolean hasStreamCrossConfig() {
            return detailCase_ == 5;
        }
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         * @return The streamCrossConfig.
         */
        @Override
        public StreamCrossConfigProto getStreamCrossConfig() {
            // An inactive field 5 reads as the empty default, whether or not a field builder
            // exists.
            if (streamCrossConfigBuilder_ == null) {
                if (detailCase_ == 5) {
                    return (StreamCrossConfigProto) detail_;
                }
                return StreamCrossConfigProto.getDefaultInstance();
            } else {
                if (detailCase_ == 5) {
                    return streamCrossConfigBuilder_.getMessage();
                }
                return StreamCrossConfigProto.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         */
        public Builder setStreamCrossConfig(StreamCrossConfigProto value) {
            // Storing a stream config replaces any other member, because all four members share
            // detail_ and detailCase_.
            if (streamCrossConfigBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                streamCrossConfigBuilder_.setMessage(value);
            }
            detailCase_ = 5;
            return this;
        }
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         */
        public Builder setStreamCrossConfig(
                StreamCrossConfigProto.Builder builderForValue) {
            if (streamCrossConfigBuilder_ == null) {
                // The passed builder is built now; its later edits are not seen here.
                detail_ = builderForValue.build();
                onChanged();
            } else {
                streamCrossConfigBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 5;
            return this;
        }
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         */
        public Builder mergeStreamCrossConfig(StreamCrossConfigProto value) {
            if (streamCrossConfigBuilder_ == null) {
                // An absent or empty stream config is replaced by value; only a non-default active
                // one is merged into.
                if (detailCase_ == 5 &&
                        detail_ != StreamCrossConfigProto.getDefaultInstance()) {
                    detail_ = StreamCrossConfigProto.newBuilder((StreamCrossConfigProto) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                if (detailCase_ == 5) {
                    // Merging through the field builder keeps edits made via
                    // getStreamCrossConfigBuilder.
                    streamCrossConfigBuilder_.mergeFrom(value);
                } else {
                    streamCrossConfigBuilder_.setMessage(value);
                }
            }
            detailCase_ = 5;
            return this;
        }
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         */
        public Builder clearStreamCrossConfig() {
            // Clears only an active field 5; another active member is kept.
            if (streamCrossConfigBuilder_ == null) {
                if (detailCase_ == 5) {
                    detailCase_ = 0;
                    detail_ = null;
                    onChanged();
                }
            } else {
                if (detailCase_ == 5) {
                    detailCase_ = 0;
                    detail_ = null;
                }
                // Resets the field builder regardless of case, so a later selection of field 5
                // starts empty.
                streamCrossConfigBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         */
        public StreamCrossConfigProto.Builder getStreamCrossConfigBuilder() {
            // Calling this makes streamCrossConfig the active member and drops any other.
            return getStreamCrossConfigFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         */
        @Override
        public StreamCrossConfigProtoOrBuilder getStreamCrossConfigOrBuilder() {
            // Uses the field builder's view only when field 5 is active and owned by that field
            // builder.
            if ((detailCase_ == 5) && (streamCrossConfigBuilder_ != null)) {
                return streamCrossConfigBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 5) {
                    return (StreamCrossConfigProto) detail_;
                }
                return StreamCrossConfigProto.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * 流处理
         * </pre>
         *
         * <code>.grpc.StreamCrossConfigProto streamCrossConfig = 5;</code>
         */
        private SingleFieldBuilderV3<
                StreamCrossConfigProto, StreamCrossConfigProto.Builder, StreamCrossConfigProtoOrBuilder>
        getStreamCrossConfigFieldBuilder() {
            // Seeds the new field builder with the current stream config or an empty one, then
            // nulls detail_ and forces case 5.
            if (streamCrossConfigBuilder_ == null) {
                if (!(detailCase_ == 5)) {
                    detail_ = StreamCrossConfigProto.getDefaultInstance();
                }
                streamCrossConfigBuilder_ = new SingleFieldBuilderV3<
                        StreamCrossConfigProto, StreamCrossConfigProto.Builder, StreamCrossConfigProtoOrBuilder>(
                        (StreamCrossConfigProto) detail_,
                        getParentForChildren(),
                        isClean());
                detail_ = null;
            }
            detailCase_ = 5;
            onChanged();;
            return streamCrossConfigBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the whole unknown-field set; the override only narrows the return type.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Adds to the existing unknown fields rather than replacing them; mergeFrom above
            // relies on this.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.CustomProcessorConfigProto)
    }

    // @@protoc_insertion_point(class_scope:grpc.CustomProcessorConfigProto)
    private static final CustomProcessorConfigProto DEFAULT_INSTANCE;
    static {
        // Shared empty message: type 0 and no detail member. toBuilder and Builder.mergeFrom
        // compare against it by identity to skip work.
        DEFAULT_INSTANCE = new CustomProcessorConfigProto();
    }

    public static CustomProcessorConfigProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<CustomProcessorConfigProto>
            PARSER = new AbstractParser<CustomProcessorConfigProto>() {
        // Every parse entry point ends here. parsePartialFrom returns the message without the
        // initialization check, which AbstractParser adds for the parseFrom forms.
        @Override
        public CustomProcessorConfigProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new CustomProcessorConfigProto(input, extensionRegistry);
        }
    };

    public static Parser<CustomProcessorConfigProto> parser() {
        // Exposes the same single parser instance that getParserForType returns.
        return PARSER;
    }

    @Override
    public Parser<CustomProcessorConfigProto> getParserForType() {
        return PARSER;
    }

    @Override
    public CustomProcessorConfigProto getDefaultInstanceForType() {
        // Returns the same shared instance as getDefaultInstance, for code that only holds a
        // message reference.
        return DEFAULT_INSTANCE;
    }

}
