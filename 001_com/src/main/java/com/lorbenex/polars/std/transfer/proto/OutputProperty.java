/*
 * Holds one output setting as a protobuf message: a raw enum number for the kind (field 1) plus at
 * most one of four descriptor messages (fields 2 to 5). The descriptor lives in the single slot
 * outputDesc_, and its type is named by outputDescCase_, which is 0 when nothing is set. Bytes
 * enter through PARSER, which runs the stream-reading constructor, and leave through writeTo and
 * getSerializedSize. Both of those branch on the same case number, so the slot and the number have
 * to change together. The nested Builder keeps its own copy of that pair, can hand the active
 * descriptor to a lazily made SingleFieldBuilderV3, and buildPartial copies the pair into a new
 * message that is never changed afterwards.
 */
package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.EmptyOrBuilder;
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
 * Protobuf type {@code base_data.OutputProperty}
 */
public final  class OutputProperty extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:base_data.OutputProperty)
        OutputPropertyOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use OutputProperty.newBuilder() to construct.
    private OutputProperty(GeneratedMessageV3.Builder<?> builder) {
        // Within this type, only Builder.buildPartial reaches this constructor. It fills kind_,
        // outputDesc_ and outputDescCase_ right after this call returns.
        super(builder);
    }
    private OutputProperty() {
        // The blank state is kind_ 0 with case 0 and a null slot. DEFAULT_INSTANCE, newInstance
        // and the parsing constructor all start from this state.
        kind_ = 0;

    }

    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        // This is the hook the base message class uses to get a fresh blank instance of this exact
        // type.
        return new OutputProperty();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Fields whose tag this type does not handle are kept here by the parsing constructor, and
        // writeTo writes them back out, so they survive a read-then-write round trip.
        return this.unknownFields;
    }
    private OutputProperty(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starting from the blank state means that any field missing from the input keeps its
        // default: kind_ stays 0 and the case stays 0.
        this();
        // A null registry is rejected before any bytes are read, not at the first nested message.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Unknown fields are collected in a local builder and attached in the finally block, so a
        // message left unfinished by an error still carries the ones read so far.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            // Reading stops at tag 0, which marks the end of input, or when parseUnknownField
            // returns false on an end-group tag.
            while (!done) {
                // Each tag is the field number shifted left by three bits, ORed with the wire
                // type. For example, 8 = (1 << 3) | 0 is the varint kind, and 18 = (2 << 3) | 2 is
                // the length-delimited partitioned_desc; 26, 34 and 42 are fields 3, 4 and 5 in
                // the same way.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        // The number is stored as read, even if no OutputKind constant has it.
                        // getKindValue and writeTo then keep the exact number, while getKind
                        // reports UNRECOGNIZED.
                        int rawValue = input.readEnum();

                        kind_ = rawValue;
                        break;
                    }
                    case 18: {
                        PartitionedDesc.Builder subBuilder = null;
                        // If the same member already appeared earlier in the stream, the new copy
                        // is merged into the earlier one instead of replacing it. For example,
                        // partitioned_desc sent twice gives one merged PartitionedDesc, while
                        // partitioned_desc followed by broadcast_desc leaves only the broadcast
                        // one.
                        if (outputDescCase_ == 2) {
                            subBuilder = ((PartitionedDesc) outputDesc_).toBuilder();
                        }
                        outputDesc_ =
                                input.readMessage(PartitionedDesc.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((PartitionedDesc) outputDesc_);
                            outputDesc_ = subBuilder.buildPartial();
                        }
                        // The case number is assigned only after readMessage has returned. If the
                        // read throws, the earlier slot and case stay paired.
                        outputDescCase_ = 2;
                        break;
                    }
                    case 26: {
                        BroadCastDesc.Builder subBuilder = null;
                        // This is the same merge-or-replace handling as field 2, applied to
                        // broadcast_desc (tag 26, field 3, length-delimited).
                        if (outputDescCase_ == 3) {
                            subBuilder = ((BroadCastDesc) outputDesc_).toBuilder();
                        }
                        outputDesc_ =
                                input.readMessage(BroadCastDesc.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((BroadCastDesc) outputDesc_);
                            outputDesc_ = subBuilder.buildPartial();
                        }
                        outputDescCase_ = 3;
                        break;
                    }
                    case 34: {
                        RoundRobinDesc.Builder subBuilder = null;
                        // round_robin_desc (tag 34, field 4) follows the same rule: it merges into
                        // an earlier round_robin_desc and replaces any other member.
                        if (outputDescCase_ == 4) {
                            subBuilder = ((RoundRobinDesc) outputDesc_).toBuilder();
                        }
                        outputDesc_ =
                                input.readMessage(RoundRobinDesc.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((RoundRobinDesc) outputDesc_);
                            outputDesc_ = subBuilder.buildPartial();
                        }
                        outputDescCase_ = 4;
                        break;
                    }
                    case 42: {
                        Empty.Builder subBuilder = null;
                        // single_desc (tag 42, field 5) is an Empty message, so merging two of
                        // them changes no content. What matters is that the case becomes 5.
                        if (outputDescCase_ == 5) {
                            subBuilder = ((Empty) outputDesc_).toBuilder();
                        }
                        outputDesc_ =
                                input.readMessage(Empty.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((Empty) outputDesc_);
                            outputDesc_ = subBuilder.buildPartial();
                        }
                        outputDescCase_ = 5;
                        break;
                    }
                    default: {
                        // An unrecognised tag is copied into unknownFields. A false return means
                        // an end-group tag was met, and that ends the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets a caller such as Builder.mergeFrom keep
            // the fields that were read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped as an InvalidProtocolBufferException that carries
            // the same unfinished message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // The finally block runs on success and on failure, so unknown fields are attached in
            // both cases before the constructor exits.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // This is the schema descriptor for base_data.OutputProperty, held by TaskService.
        // hashCode mixes its hash in, and reflection-based access reads fields through it.
        return TaskService.internal_static_base_data_OutputProperty_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table links descriptor fields to the getters and setters of this class and
        // of Builder. ensureFieldAccessorsInitialized fills that link on first use.
        return TaskService.internal_static_base_data_OutputProperty_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        OutputProperty.class, OutputProperty.Builder.class);
    }

    /**
     * The case holds the field number of the active member, or 0 if there is none. Every cast in
     * the getters relies on the rule that case 2 means outputDesc_ is a PartitionedDesc, 3 a
     * BroadCastDesc, 4 a RoundRobinDesc and 5 an Empty.
     */
    private int outputDescCase_ = 0;
    private Object outputDesc_;
    /**
     * Each constant's value equals the proto field number of its member, and 0 stands for no
     * member. This lets outputDescCase_ be turned into a constant without any lookup table.
     */
    public enum OutputDescCase
            implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
        PARTITIONED_DESC(2),
        BROADCAST_DESC(3),
        ROUND_ROBIN_DESC(4),
        SINGLE_DESC(5),
        OUTPUTDESC_NOT_SET(0);
        private final int value;
        private OutputDescCase(int value) {
            this.value = value;
        }
        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static OutputDescCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Any number other than 0, 2, 3, 4 or 5 yields null. Within this type, outputDescCase_ is
         * only ever given one of those five values.
         */
        public static OutputDescCase forNumber(int value) {
            switch (value) {
                case 2: return PARTITIONED_DESC;
                case 3: return BROADCAST_DESC;
                case 4: return ROUND_ROBIN_DESC;
                case 5: return SINGLE_DESC;
                case 0: return OUTPUTDESC_NOT_SET;
                default: return null;
            }
        }
        @Override
        public int getNumber() {
            // For example, BROADCAST_DESC returns 3, which is the same number used as its field
            // tag in writeTo.
            return this.value;
        }
    };

    public OutputDescCase
    getOutputDescCase() {
        // The stored int is converted to its enum constant on each call; no enum value is cached.
        return OutputDescCase.forNumber(
                outputDescCase_);
    }

    /**
     * This constant is mixed into hashCode, together with kind_, so that the kind field is told
     * apart from the member fields.
     */
    public static final int KIND_FIELD_NUMBER = 1;
    /**
     * kind_ holds the raw wire number rather than an OutputKind constant, so numbers that have no
     * constant are kept.
     */
    private int kind_;
    /**
     * <code>.base_data.OutputKind kind = 1;</code>
     */
    public int getKindValue() {
        // Unlike getKind, this returns the stored number unchanged, including numbers that
        // OutputKind does not define.
        return kind_;
    }
    /**
     * <code>.base_data.OutputKind kind = 1;</code>
     */
    public OutputKind getKind() {
        // OutputKind.valueOf(int) gives null for a number with no constant, and that null becomes
        // UNRECOGNIZED here. For example, a kind_ read from newer data with an unknown number
        // makes getKind return UNRECOGNIZED while getKindValue still returns the number.
        OutputKind result = OutputKind.valueOf(kind_);
        return result == null ? OutputKind.UNRECOGNIZED : result;
    }

    public static final int PARTITIONED_DESC_FIELD_NUMBER = 2;
    /**
     * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
     * @return Whether the partitionedDesc field is set.
     */
    public boolean hasPartitionedDesc() {
        // Presence depends only on the case number. A member explicitly set to its default
        // instance still counts as present.
        return outputDescCase_ == 2;
    }
    /**
     * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
     * @return The partitionedDesc.
     */
    public PartitionedDesc getPartitionedDesc() {
        // This never returns null. When another member or no member is active, the default
        // instance comes back, so callers need hasPartitionedDesc to tell "unset" apart from "set
        // to the default".
        if (outputDescCase_ == 2) {
            return (PartitionedDesc) outputDesc_;
        }
        return PartitionedDesc.getDefaultInstance();
    }
    /**
     * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
     */
    public PartitionedDescOrBuilder getPartitionedDescOrBuilder() {
        // The message is never changed once built, so the stored object also serves as its own
        // read-only view.
        if (outputDescCase_ == 2) {
            return (PartitionedDesc) outputDesc_;
        }
        return PartitionedDesc.getDefaultInstance();
    }

    public static final int BROADCAST_DESC_FIELD_NUMBER = 3;
    /**
     * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
     * @return Whether the broadcastDesc field is set.
     */
    public boolean hasBroadcastDesc() {
        // This is true only while field 3 holds the shared slot; setting any other member makes it
        // false.
        return outputDescCase_ == 3;
    }
    /**
     * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
     * @return The broadcastDesc.
     */
    public BroadCastDesc getBroadcastDesc() {
        // If the case is not 3, the default BroadCastDesc is returned, even when the slot holds
        // another member's object.
        if (outputDescCase_ == 3) {
            return (BroadCastDesc) outputDesc_;
        }
        return BroadCastDesc.getDefaultInstance();
    }
    /**
     * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
     */
    public BroadCastDescOrBuilder getBroadcastDescOrBuilder() {
        // This returns the stored message as its read-only view, or the default instance when
        // field 3 is not the active member.
        if (outputDescCase_ == 3) {
            return (BroadCastDesc) outputDesc_;
        }
        return BroadCastDesc.getDefaultInstance();
    }

    public static final int ROUND_ROBIN_DESC_FIELD_NUMBER = 4;
    /**
     * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
     * @return Whether the roundRobinDesc field is set.
     */
    public boolean hasRoundRobinDesc() {
        // Field 4 is present exactly when outputDescCase_ is 4, whatever the contents of the
        // RoundRobinDesc are.
        return outputDescCase_ == 4;
    }
    /**
     * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
     * @return The roundRobinDesc.
     */
    public RoundRobinDesc getRoundRobinDesc() {
        // A cast is needed because the slot is typed Object. The case check guarantees the object
        // really is a RoundRobinDesc.
        if (outputDescCase_ == 4) {
            return (RoundRobinDesc) outputDesc_;
        }
        return RoundRobinDesc.getDefaultInstance();
    }
    /**
     * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
     */
    public RoundRobinDescOrBuilder getRoundRobinDescOrBuilder() {
        // This returns the same object as getRoundRobinDesc, typed as the read-only interface.
        if (outputDescCase_ == 4) {
            return (RoundRobinDesc) outputDesc_;
        }
        return RoundRobinDesc.getDefaultInstance();
    }

    public static final int SINGLE_DESC_FIELD_NUMBER = 5;
    /**
     * <code>.google.protobuf.Empty single_desc = 5;</code>
     * @return Whether the singleDesc field is set.
     */
    public boolean hasSingleDesc() {
        // An Empty message carries no fields, so the case number being 5 is the only information
        // single_desc conveys.
        return outputDescCase_ == 5;
    }
    /**
     * <code>.google.protobuf.Empty single_desc = 5;</code>
     * @return The singleDesc.
     */
    public Empty getSingleDesc() {
        // An active single_desc and the default Empty hold the same (empty) content. Only
        // hasSingleDesc separates "set" from "not set".
        if (outputDescCase_ == 5) {
            return (Empty) outputDesc_;
        }
        return Empty.getDefaultInstance();
    }
    /**
     * <code>.google.protobuf.Empty single_desc = 5;</code>
     */
    public EmptyOrBuilder getSingleDescOrBuilder() {
        // The default Empty comes back whenever another member is active or no member is set.
        if (outputDescCase_ == 5) {
            return (Empty) outputDesc_;
        }
        return Empty.getDefaultInstance();
    }

    /**
     * The cache uses -1 for not yet computed, 1 for initialized and 0 for not initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // There are no required fields to check, so the first call stores 1 and every call returns
        // true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // kind is written only when it differs from PARTITIONED's number, which this code treats
        // as the default value. A reader that finds no field 1 leaves kind_ at 0.
        if (kind_ != OutputKind.PARTITIONED.getNumber()) {
            output.writeEnum(1, kind_);
        }
        // At most one of these four branches runs, because the case holds a single number. Members
        // are written under their own field numbers, 2 to 5.
        if (outputDescCase_ == 2) {
            output.writeMessage(2, (PartitionedDesc) outputDesc_);
        }
        if (outputDescCase_ == 3) {
            output.writeMessage(3, (BroadCastDesc) outputDesc_);
        }
        if (outputDescCase_ == 4) {
            output.writeMessage(4, (RoundRobinDesc) outputDesc_);
        }
        if (outputDescCase_ == 5) {
            output.writeMessage(5, (Empty) outputDesc_);
        }
        // Unknown fields go after all known ones, so data this type cannot read is passed on
        // unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call. Caching is valid because the fields do not
        // change after construction.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each branch here mirrors a branch in writeTo, so the computed size equals the number of
        // bytes written. A change to one method needs the same change in the other.
        if (kind_ != OutputKind.PARTITIONED.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, kind_);
        }
        if (outputDescCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (PartitionedDesc) outputDesc_);
        }
        if (outputDescCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (BroadCastDesc) outputDesc_);
        }
        if (outputDescCase_ == 4) {
            size += CodedOutputStream
                    .computeMessageSize(4, (RoundRobinDesc) outputDesc_);
        }
        if (outputDescCase_ == 5) {
            size += CodedOutputStream
                    .computeMessageSize(5, (Empty) outputDesc_);
        }
        // This includes the bytes of any unknown fields kept from parsing.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Two messages are equal when they have the same raw kind number, the same active member
        // with equal contents, and equal unknown fields. Objects of other types are handed to the
        // base-class equals.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OutputProperty)) {
            return super.equals(obj);
        }
        OutputProperty other = (OutputProperty) obj;

        if (kind_ != other.kind_) return false;
        // The cases are compared first, so the switch below only has to compare the one active
        // member on each side.
        if (!getOutputDescCase().equals(other.getOutputDescCase())) return false;
        switch (outputDescCase_) {
            case 2:
                if (!getPartitionedDesc()
                        .equals(other.getPartitionedDesc())) return false;
                break;
            case 3:
                if (!getBroadcastDesc()
                        .equals(other.getBroadcastDesc())) return false;
                break;
            case 4:
                if (!getRoundRobinDesc()
                        .equals(other.getRoundRobinDesc())) return false;
                break;
            case 5:
                if (!getSingleDesc()
                        .equals(other.getSingleDesc())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields count toward equality. Two messages with the same known fields but
        // different unknown bytes are therefore not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means "not computed". A hash that happens to equal 0 is recomputed
        // on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The hash starts at 41, mixes in the descriptor, then folds in each present field as its
        // field number followed by its value, and ends with the unknown fields. Because the field
        // number is included, an Empty under single_desc hashes differently from an unset member.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + KIND_FIELD_NUMBER;
        hash = (53 * hash) + kind_;
        // Only the active member contributes to the hash. Case 0 adds nothing beyond kind and the
        // unknown fields.
        switch (outputDescCase_) {
            case 2:
                hash = (37 * hash) + PARTITIONED_DESC_FIELD_NUMBER;
                hash = (53 * hash) + getPartitionedDesc().hashCode();
                break;
            case 3:
                hash = (37 * hash) + BROADCAST_DESC_FIELD_NUMBER;
                hash = (53 * hash) + getBroadcastDesc().hashCode();
                break;
            case 4:
                hash = (37 * hash) + ROUND_ROBIN_DESC_FIELD_NUMBER;
                hash = (53 * hash) + getRoundRobinDesc().hashCode();
                break;
            case 5:
                hash = (37 * hash) + SINGLE_DESC_FIELD_NUMBER;
                hash = (53 * hash) + getSingleDesc().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static OutputProperty parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload hands off to PARSER. Overloads that take a buffer, byte string
        // or array throw InvalidProtocolBufferException on malformed input.
        return PARSER.parseFrom(data);
    }
    public static OutputProperty parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OutputProperty parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static OutputProperty parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OutputProperty parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static OutputProperty parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Overloads that take a stream throw plain IOException. parseWithIOException unwraps a read
     * failure out of the protocol exception.
     */
    public static OutputProperty parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static OutputProperty parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static OutputProperty parseDelimitedFrom(InputStream input)
            throws IOException {
        // A delimited read first takes a varint byte count and then parses exactly that many
        // bytes. This lets several messages share one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static OutputProperty parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static OutputProperty parseFrom(
            CodedInputStream input)
            throws IOException {
        // This overload reads from a CodedInputStream that is already open, with no extension
        // registry.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static OutputProperty parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Every new builder starts from DEFAULT_INSTANCE, which means kind 0 and no member set.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(OutputProperty prototype) {
        // The prototype's fields are merged into an empty builder through
        // mergeFrom(OutputProperty), so prototype's kind 0 and no-member state leave the builder
        // unchanged.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped and a bare Builder is
        // returned.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is notified when this builder changes, which lets an enclosing message's
        // builder track edits made through a nested builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code base_data.OutputProperty}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:base_data.OutputProperty)
            OutputPropertyOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return TaskService.internal_static_base_data_OutputProperty_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TaskService.internal_static_base_data_OutputProperty_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            OutputProperty.class, OutputProperty.Builder.class);
        }

        // Construct using com.lorbenex.polars.std.transfer.proto.OutputProperty.newBuilder()
        private Builder() {
            // A builder starts with kind_ 0 and no member, matching DEFAULT_INSTANCE. buildPartial
            // copies its kind_, case and slot into each message it makes.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (OutputProperty.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Base-class state, including unknown fields, is reset first, then kind and the member
            // pair. Any nested field builder object stays referenced, but with case 0 the getters
            // ignore it.
            super.clear();
            kind_ = 0;

            outputDescCase_ = 0;
            outputDesc_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return TaskService.internal_static_base_data_OutputProperty_descriptor;
        }

        @Override
        public OutputProperty getDefaultInstanceForType() {
            return OutputProperty.getDefaultInstance();
        }

        @Override
        public OutputProperty build() {
            // isInitialized always returns true for this type, so build gives the same result as
            // buildPartial and never throws here.
            OutputProperty result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public OutputProperty buildPartial() {
            // Only the branch matching the active case runs. It takes either the plain stored
            // message or a build of the nested field builder, depending on which storage mode that
            // member is in. The builder stays usable after this call.
            OutputProperty result = new OutputProperty(this);
            result.kind_ = kind_;
            if (outputDescCase_ == 2) {
                if (partitionedDescBuilder_ == null) {
                    result.outputDesc_ = outputDesc_;
                } else {
                    result.outputDesc_ = partitionedDescBuilder_.build();
                }
            }
            if (outputDescCase_ == 3) {
                if (broadcastDescBuilder_ == null) {
                    result.outputDesc_ = outputDesc_;
                } else {
                    result.outputDesc_ = broadcastDescBuilder_.build();
                }
            }
            if (outputDescCase_ == 4) {
                if (roundRobinDescBuilder_ == null) {
                    result.outputDesc_ = outputDesc_;
                } else {
                    result.outputDesc_ = roundRobinDescBuilder_.build();
                }
            }
            if (outputDescCase_ == 5) {
                if (singleDescBuilder_ == null) {
                    result.outputDesc_ = outputDesc_;
                } else {
                    result.outputDesc_ = singleDescBuilder_.build();
                }
            }
            // The case is copied last. With case 0, the result keeps a null slot, just like the
            // blank constructor.
            result.outputDescCase_ = outputDescCase_;
            // onBuilt is the base-class hook that records that a message was just produced from
            // this builder.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // These overrides only narrow the return type to Builder so calls can be chained. All
            // the work happens in the base class.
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
            // An OutputProperty takes the typed merge below. Any other Message is merged field by
            // field through the descriptor in the base class.
            if (other instanceof OutputProperty) {
                return mergeFrom((OutputProperty)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(OutputProperty other) {
            // Merging the default instance would change nothing, so the method returns before
            // touching kind, the member or the change notifications.
            if (other == OutputProperty.getDefaultInstance()) return this;
            // kind is copied only when the source's number is nonzero. For example, if this
            // builder holds kind 2 and other holds 0, this builder keeps 2.
            if (other.kind_ != 0) {
                setKindValue(other.getKindValue());
            }
            // The source's active member is merged in. If this builder already holds the same
            // member, the two are combined; if it holds a different one, that member is replaced.
            // A source with no member leaves the slot as it is.
            switch (other.getOutputDescCase()) {
                case PARTITIONED_DESC: {
                    mergePartitionedDesc(other.getPartitionedDesc());
                    break;
                }
                case BROADCAST_DESC: {
                    mergeBroadcastDesc(other.getBroadcastDesc());
                    break;
                }
                case ROUND_ROBIN_DESC: {
                    mergeRoundRobinDesc(other.getRoundRobinDesc());
                    break;
                }
                case SINGLE_DESC: {
                    mergeSingleDesc(other.getSingleDesc());
                    break;
                }
                case OUTPUTDESC_NOT_SET: {
                    break;
                }
            }
            // The source's unknown fields are added to this builder's unknown fields.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // The builder also has no required fields, so it is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            OutputProperty parsedMessage = null;
            try {
                // parsePartialFrom runs the parsing constructor without an initialization check.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, whatever was read before the failure is still merged in the
                // finally block. Then the underlying IOException, or the protocol exception
                // itself, is rethrown.
                parsedMessage = (OutputProperty) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * This is the builder's own case and slot pair. While a member's nested field builder
         * exists, that member's value lives in the field builder, and the slot is set to null when
         * the field builder is made.
         */
        private int outputDescCase_ = 0;
        private Object outputDesc_;
        public OutputDescCase
        getOutputDescCase() {
            return OutputDescCase.forNumber(
                    outputDescCase_);
        }

        /**
         * The case is reset to 0 and the slot emptied. Nested field builders stay allocated, but
         * the getters check the case first and so return defaults.
         */
        public Builder clearOutputDesc() {
            outputDescCase_ = 0;
            outputDesc_ = null;
            onChanged();
            return this;
        }


        private int kind_ = 0;
        /**
         * <code>.base_data.OutputKind kind = 1;</code>
         */
        public int getKindValue() {
            return kind_;
        }
        /**
         * <code>.base_data.OutputKind kind = 1;</code>
         */
        public Builder setKindValue(int value) {
            // Any int is accepted, including numbers that have no OutputKind constant. getKind
            // then reports UNRECOGNIZED for them.
            kind_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.base_data.OutputKind kind = 1;</code>
         */
        public OutputKind getKind() {
            OutputKind result = OutputKind.valueOf(kind_);
            return result == null ? OutputKind.UNRECOGNIZED : result;
        }
        /**
         * <code>.base_data.OutputKind kind = 1;</code>
         */
        public Builder setKind(OutputKind value) {
            // A null constant is rejected before kind_ changes, so a failed call leaves the
            // builder as it was.
            if (value == null) {
                throw new NullPointerException();
            }

            kind_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.base_data.OutputKind kind = 1;</code>
         */
        public Builder clearKind() {

            // Clearing sets the number to 0, the same value a fresh builder starts with.
            kind_ = 0;
            onChanged();
            return this;
        }

        /**
         * This is created lazily by getPartitionedDescFieldBuilder. From then on, partitioned_desc
         * is edited inside it rather than stored in outputDesc_.
         */
        private SingleFieldBuilderV3<
                PartitionedDesc, PartitionedDesc.Builder, PartitionedDescOrBuilder> partitionedDescBuilder_;
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         * @return Whether the partitionedDesc field is set.
         */
        @Override
        public boolean hasPartitionedDesc() {
            return outputDescCase_ == 2;
        }
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         * @return The partitionedDesc.
         */
        @Override
        public PartitionedDesc getPartitionedDesc() {
            // There are two storage modes: a plain message in the slot, or a nested field builder.
            // Either way, the case decides whether the value or the default instance comes back.
            if (partitionedDescBuilder_ == null) {
                if (outputDescCase_ == 2) {
                    return (PartitionedDesc) outputDesc_;
                }
                return PartitionedDesc.getDefaultInstance();
            } else {
                if (outputDescCase_ == 2) {
                    return partitionedDescBuilder_.getMessage();
                }
                return PartitionedDesc.getDefaultInstance();
            }
        }
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         */
        public Builder setPartitionedDesc(PartitionedDesc value) {
            // In plain mode, null is rejected here and the value goes into the slot. In
            // field-builder mode, the value is handed to the nested builder.
            if (partitionedDescBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                outputDesc_ = value;
                onChanged();
            } else {
                partitionedDescBuilder_.setMessage(value);
            }
            // Setting the case switches away from any other member, whose value is lost because
            // the slot is shared. For example, after setBroadcastDesc then setPartitionedDesc,
            // hasBroadcastDesc returns false.
            outputDescCase_ = 2;
            return this;
        }
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         */
        public Builder setPartitionedDesc(
                PartitionedDesc.Builder builderForValue) {
            if (partitionedDescBuilder_ == null) {
                // builderForValue is built once at this point. Later edits to that builder do not
                // reach this field.
                outputDesc_ = builderForValue.build();
                onChanged();
            } else {
                partitionedDescBuilder_.setMessage(builderForValue.build());
            }
            outputDescCase_ = 2;
            return this;
        }
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         */
        public Builder mergePartitionedDesc(PartitionedDesc value) {
            if (partitionedDescBuilder_ == null) {
                // When partitioned_desc is already active with a non-default value, the two are
                // combined field by field into a new message. Otherwise the given value simply
                // takes the slot. Skipping the default instance avoids copying a message that has
                // nothing to merge into.
                if (outputDescCase_ == 2 &&
                        outputDesc_ != PartitionedDesc.getDefaultInstance()) {
                    outputDesc_ = PartitionedDesc.newBuilder((PartitionedDesc) outputDesc_)
                            .mergeFrom(value).buildPartial();
                } else {
                    outputDesc_ = value;
                }
                onChanged();
            } else {
                // In field-builder mode, the value is merged into the nested builder if this
                // member is active, and replaces its content otherwise.
                if (outputDescCase_ == 2) {
                    partitionedDescBuilder_.mergeFrom(value);
                } else {
                    partitionedDescBuilder_.setMessage(value);
                }
            }
            outputDescCase_ = 2;
            return this;
        }
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         */
        public Builder clearPartitionedDesc() {
            // In plain mode, nothing happens unless partitioned_desc is the active member. In
            // field-builder mode, the nested builder is emptied even when another member is
            // active.
            if (partitionedDescBuilder_ == null) {
                if (outputDescCase_ == 2) {
                    outputDescCase_ = 0;
                    outputDesc_ = null;
                    onChanged();
                }
            } else {
                if (outputDescCase_ == 2) {
                    outputDescCase_ = 0;
                    outputDesc_ = null;
                }
                partitionedDescBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         */
        public PartitionedDesc.Builder getPartitionedDescBuilder() {
            // Asking for the nested builder makes partitioned_desc the active member at once. On
            // an empty builder, hasPartitionedDesc then returns true with default contents, even
            // if nothing is edited afterwards.
            return getPartitionedDescFieldBuilder().getBuilder();
        }
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         */
        @Override
        public PartitionedDescOrBuilder getPartitionedDescOrBuilder() {
            // While a nested builder exists for the active member, it gives a live view that
            // reflects edits not yet built.
            if ((outputDescCase_ == 2) && (partitionedDescBuilder_ != null)) {
                return partitionedDescBuilder_.getMessageOrBuilder();
            } else {
                if (outputDescCase_ == 2) {
                    return (PartitionedDesc) outputDesc_;
                }
                return PartitionedDesc.getDefaultInstance();
            }
        }
        /**
         * <code>.base_data.PartitionedDesc partitioned_desc = 2;</code>
         */
        private SingleFieldBuilderV3<
                PartitionedDesc, PartitionedDesc.Builder, PartitionedDescOrBuilder> 
        getPartitionedDescFieldBuilder() {
            // On first use, the field builder is seeded with the current PartitionedDesc, or with
            // the default one if another member held the slot, which drops that member. The slot
            // is then nulled because the field builder now owns the value. isClean tells it
            // whether edits must be reported upward.
            if (partitionedDescBuilder_ == null) {
                if (!(outputDescCase_ == 2)) {
                    outputDesc_ = PartitionedDesc.getDefaultInstance();
                }
                partitionedDescBuilder_ = new SingleFieldBuilderV3<
                        PartitionedDesc, PartitionedDesc.Builder, PartitionedDescOrBuilder>(
                        (PartitionedDesc) outputDesc_,
                        getParentForChildren(),
                        isClean());
                outputDesc_ = null;
            }
            // The case is set even when the field builder already existed. Calling this method
            // therefore reactivates partitioned_desc after another member was chosen.
            outputDescCase_ = 2;
            onChanged();;
            return partitionedDescBuilder_;
        }

        private SingleFieldBuilderV3<
                BroadCastDesc, BroadCastDesc.Builder, BroadCastDescOrBuilder> broadcastDescBuilder_;
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         * @return Whether the broadcastDesc field is set.
         */
        @Override
        public boolean hasBroadcastDesc() {
            // Presence of field 3 in the builder depends on the case number alone, not on the slot
            // or on broadcastDescBuilder_.
            return outputDescCase_ == 3;
        }
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         * @return The broadcastDesc.
         */
        @Override
        public BroadCastDesc getBroadcastDesc() {
            // In field-builder mode, getMessage builds the nested builder's current state, so the
            // result reflects edits made through getBroadcastDescBuilder.
            if (broadcastDescBuilder_ == null) {
                if (outputDescCase_ == 3) {
                    return (BroadCastDesc) outputDesc_;
                }
                return BroadCastDesc.getDefaultInstance();
            } else {
                if (outputDescCase_ == 3) {
                    return broadcastDescBuilder_.getMessage();
                }
                return BroadCastDesc.getDefaultInstance();
            }
        }
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         */
        public Builder setBroadcastDesc(BroadCastDesc value) {
            // Like setPartitionedDesc, this takes over the shared slot, so a previously set
            // round_robin_desc or single_desc is dropped.
            if (broadcastDescBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                outputDesc_ = value;
                onChanged();
            } else {
                broadcastDescBuilder_.setMessage(value);
            }
            outputDescCase_ = 3;
            return this;
        }
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         */
        public Builder setBroadcastDesc(
                BroadCastDesc.Builder builderForValue) {
            if (broadcastDescBuilder_ == null) {
                // The given builder is built immediately and its result stored. Changes made to
                // that builder afterwards are not seen here.
                outputDesc_ = builderForValue.build();
                onChanged();
            } else {
                broadcastDescBuilder_.setMessage(builderForValue.build());
            }
            outputDescCase_ = 3;
            return this;
        }
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         */
        public Builder mergeBroadcastDesc(BroadCastDesc value) {
            if (broadcastDescBuilder_ == null) {
                // A non-default BroadCastDesc that is already active is merged with value.
                // Anything else, including the default instance or another member, is replaced by
                // value.
                if (outputDescCase_ == 3 &&
                        outputDesc_ != BroadCastDesc.getDefaultInstance()) {
                    outputDesc_ = BroadCastDesc.newBuilder((BroadCastDesc) outputDesc_)
                            .mergeFrom(value).buildPartial();
                } else {
                    outputDesc_ = value;
                }
                onChanged();
            } else {
                // With a nested builder, an active member is merged in place and an inactive one
                // is overwritten by setMessage.
                if (outputDescCase_ == 3) {
                    broadcastDescBuilder_.mergeFrom(value);
                } else {
                    broadcastDescBuilder_.setMessage(value);
                }
            }
            outputDescCase_ = 3;
            return this;
        }
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         */
        public Builder clearBroadcastDesc() {
            // Case and slot are cleared only if broadcast_desc is the active member, so this call
            // cannot remove another member.
            if (broadcastDescBuilder_ == null) {
                if (outputDescCase_ == 3) {
                    outputDescCase_ = 0;
                    outputDesc_ = null;
                    onChanged();
                }
            } else {
                if (outputDescCase_ == 3) {
                    outputDescCase_ = 0;
                    outputDesc_ = null;
                }
                broadcastDescBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         */
        public BroadCastDesc.Builder getBroadcastDescBuilder() {
            // This activates broadcast_desc and returns a builder whose edits appear in later
            // getBroadcastDesc calls and in buildPartial.
            return getBroadcastDescFieldBuilder().getBuilder();
        }
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         */
        @Override
        public BroadCastDescOrBuilder getBroadcastDescOrBuilder() {
            // When the member is active in field-builder mode, the view comes from the nested
            // builder. Otherwise it is the stored message or the default instance.
            if ((outputDescCase_ == 3) && (broadcastDescBuilder_ != null)) {
                return broadcastDescBuilder_.getMessageOrBuilder();
            } else {
                if (outputDescCase_ == 3) {
                    return (BroadCastDesc) outputDesc_;
                }
                return BroadCastDesc.getDefaultInstance();
            }
        }
        /**
         * <code>.base_data.BroadCastDesc broadcast_desc = 3;</code>
         */
        private SingleFieldBuilderV3<
                BroadCastDesc, BroadCastDesc.Builder, BroadCastDescOrBuilder> 
        getBroadcastDescFieldBuilder() {
            // The field builder is seeded from the slot only when broadcast_desc is active;
            // otherwise it starts from the default BroadCastDesc. In both cases the slot is then
            // cleared.
            if (broadcastDescBuilder_ == null) {
                if (!(outputDescCase_ == 3)) {
                    outputDesc_ = BroadCastDesc.getDefaultInstance();
                }
                broadcastDescBuilder_ = new SingleFieldBuilderV3<
                        BroadCastDesc, BroadCastDesc.Builder, BroadCastDescOrBuilder>(
                        (BroadCastDesc) outputDesc_,
                        getParentForChildren(),
                        isClean());
                outputDesc_ = null;
            }
            // Setting the case here means even a read-only caller of getBroadcastDescBuilder makes
            // field 3 the active member.
            outputDescCase_ = 3;
            onChanged();;
            return broadcastDescBuilder_;
        }

        private SingleFieldBuilderV3<
                RoundRobinDesc, RoundRobinDesc.Builder, RoundRobinDescOrBuilder> roundRobinDescBuilder_;
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         * @return Whether the roundRobinDesc field is set.
         */
        @Override
        public boolean hasRoundRobinDesc() {
            // This reads the builder's case number, which may differ from that of any message
            // already built from this builder.
            return outputDescCase_ == 4;
        }
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         * @return The roundRobinDesc.
         */
        @Override
        public RoundRobinDesc getRoundRobinDesc() {
            // The same two-mode lookup as the other members: check the nested builder first, then
            // the plain slot, and fall back to the default.
            if (roundRobinDescBuilder_ == null) {
                if (outputDescCase_ == 4) {
                    return (RoundRobinDesc) outputDesc_;
                }
                return RoundRobinDesc.getDefaultInstance();
            } else {
                if (outputDescCase_ == 4) {
                    return roundRobinDescBuilder_.getMessage();
                }
                return RoundRobinDesc.getDefaultInstance();
            }
        }
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         */
        public Builder setRoundRobinDesc(RoundRobinDesc value) {
            // null is refused only in plain mode. The case moves to 4 after either branch.
            if (roundRobinDescBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                outputDesc_ = value;
                onChanged();
            } else {
                roundRobinDescBuilder_.setMessage(value);
            }
            outputDescCase_ = 4;
            return this;
        }
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         */
        public Builder setRoundRobinDesc(
                RoundRobinDesc.Builder builderForValue) {
            // This stores a snapshot of builderForValue, so reusing that builder later does not
            // affect this one.
            if (roundRobinDescBuilder_ == null) {
                outputDesc_ = builderForValue.build();
                onChanged();
            } else {
                roundRobinDescBuilder_.setMessage(builderForValue.build());
            }
            outputDescCase_ = 4;
            return this;
        }
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         */
        public Builder mergeRoundRobinDesc(RoundRobinDesc value) {
            // The identity check against the default instance decides between combining the two
            // messages and replacing the stored one. For example, if the stored message is the
            // default and value has fields, value is simply stored.
            if (roundRobinDescBuilder_ == null) {
                if (outputDescCase_ == 4 &&
                        outputDesc_ != RoundRobinDesc.getDefaultInstance()) {
                    outputDesc_ = RoundRobinDesc.newBuilder((RoundRobinDesc) outputDesc_)
                            .mergeFrom(value).buildPartial();
                } else {
                    outputDesc_ = value;
                }
                onChanged();
            } else {
                // Nested-builder mode: an active member merges, and an inactive one is replaced.
                if (outputDescCase_ == 4) {
                    roundRobinDescBuilder_.mergeFrom(value);
                } else {
                    roundRobinDescBuilder_.setMessage(value);
                }
            }
            outputDescCase_ = 4;
            return this;
        }
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         */
        public Builder clearRoundRobinDesc() {
            // Only the active round_robin_desc is cleared. A nested builder, if one exists, is
            // emptied regardless of the case.
            if (roundRobinDescBuilder_ == null) {
                if (outputDescCase_ == 4) {
                    outputDescCase_ = 0;
                    outputDesc_ = null;
                    onChanged();
                }
            } else {
                if (outputDescCase_ == 4) {
                    outputDescCase_ = 0;
                    outputDesc_ = null;
                }
                roundRobinDescBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         */
        public RoundRobinDesc.Builder getRoundRobinDescBuilder() {
            // Calling this makes round_robin_desc active even before any edit is made.
            return getRoundRobinDescFieldBuilder().getBuilder();
        }
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         */
        @Override
        public RoundRobinDescOrBuilder getRoundRobinDescOrBuilder() {
            // A live view is returned only when the member is active and a nested builder exists.
            // Otherwise this falls back to the slot or the default.
            if ((outputDescCase_ == 4) && (roundRobinDescBuilder_ != null)) {
                return roundRobinDescBuilder_.getMessageOrBuilder();
            } else {
                if (outputDescCase_ == 4) {
                    return (RoundRobinDesc) outputDesc_;
                }
                return RoundRobinDesc.getDefaultInstance();
            }
        }
        /**
         * <code>.base_data.RoundRobinDesc round_robin_desc = 4;</code>
         */
        private SingleFieldBuilderV3<
                RoundRobinDesc, RoundRobinDesc.Builder, RoundRobinDescOrBuilder> 
        getRoundRobinDescFieldBuilder() {
            // The nested builder is seeded with the active RoundRobinDesc, or with the default if
            // another member held the slot. Ownership of the value then passes to the builder and
            // the slot is nulled.
            if (roundRobinDescBuilder_ == null) {
                if (!(outputDescCase_ == 4)) {
                    outputDesc_ = RoundRobinDesc.getDefaultInstance();
                }
                roundRobinDescBuilder_ = new SingleFieldBuilderV3<
                        RoundRobinDesc, RoundRobinDesc.Builder, RoundRobinDescOrBuilder>(
                        (RoundRobinDesc) outputDesc_,
                        getParentForChildren(),
                        isClean());
                outputDesc_ = null;
            }
            // The case is forced to 4 on every call, not only on the first one.
            outputDescCase_ = 4;
            onChanged();;
            return roundRobinDescBuilder_;
        }

        private SingleFieldBuilderV3<
                Empty, Empty.Builder, EmptyOrBuilder> singleDescBuilder_;
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         * @return Whether the singleDesc field is set.
         */
        @Override
        public boolean hasSingleDesc() {
            // Since Empty has no fields, this check is the only way to learn that single_desc was
            // chosen.
            return outputDescCase_ == 5;
        }
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         * @return The singleDesc.
         */
        @Override
        public Empty getSingleDesc() {
            // Both branches can only yield an Empty. What differs is whether the value comes from
            // the plain slot or from the nested builder.
            if (singleDescBuilder_ == null) {
                if (outputDescCase_ == 5) {
                    return (Empty) outputDesc_;
                }
                return Empty.getDefaultInstance();
            } else {
                if (outputDescCase_ == 5) {
                    return singleDescBuilder_.getMessage();
                }
                return Empty.getDefaultInstance();
            }
        }
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         */
        public Builder setSingleDesc(Empty value) {
            // Setting an Empty still carries meaning: it moves the case to 5 and drops any other
            // member.
            if (singleDescBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                outputDesc_ = value;
                onChanged();
            } else {
                singleDescBuilder_.setMessage(value);
            }
            outputDescCase_ = 5;
            return this;
        }
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         */
        public Builder setSingleDesc(
                Empty.Builder builderForValue) {
            // Building an Empty.Builder always gives an Empty, so this form differs from the
            // message form only in where the value comes from.
            if (singleDescBuilder_ == null) {
                outputDesc_ = builderForValue.build();
                onChanged();
            } else {
                singleDescBuilder_.setMessage(builderForValue.build());
            }
            outputDescCase_ = 5;
            return this;
        }
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         */
        public Builder mergeSingleDesc(Empty value) {
            // Merging two Empty values leaves the content unchanged. The main effect of this call
            // is to make single_desc the active member.
            if (singleDescBuilder_ == null) {
                if (outputDescCase_ == 5 &&
                        outputDesc_ != Empty.getDefaultInstance()) {
                    outputDesc_ = Empty.newBuilder((Empty) outputDesc_)
                            .mergeFrom(value).buildPartial();
                } else {
                    outputDesc_ = value;
                }
                onChanged();
            } else {
                if (outputDescCase_ == 5) {
                    singleDescBuilder_.mergeFrom(value);
                } else {
                    singleDescBuilder_.setMessage(value);
                }
            }
            outputDescCase_ = 5;
            return this;
        }
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         */
        public Builder clearSingleDesc() {
            // Clearing resets the case only when single_desc is active. In field-builder mode the
            // nested builder is also cleared.
            if (singleDescBuilder_ == null) {
                if (outputDescCase_ == 5) {
                    outputDescCase_ = 0;
                    outputDesc_ = null;
                    onChanged();
                }
            } else {
                if (outputDescCase_ == 5) {
                    outputDescCase_ = 0;
                    outputDesc_ = null;
                }
                singleDescBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         */
        public Empty.Builder getSingleDescBuilder() {
            // This gives a builder for an Empty and activates single_desc as a side effect.
            return getSingleDescFieldBuilder().getBuilder();
        }
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         */
        @Override
        public EmptyOrBuilder getSingleDescOrBuilder() {
            // If a nested builder exists for the active member, its view is returned; otherwise
            // the stored Empty, or the default instance.
            if ((outputDescCase_ == 5) && (singleDescBuilder_ != null)) {
                return singleDescBuilder_.getMessageOrBuilder();
            } else {
                if (outputDescCase_ == 5) {
                    return (Empty) outputDesc_;
                }
                return Empty.getDefaultInstance();
            }
        }
        /**
         * <code>.google.protobuf.Empty single_desc = 5;</code>
         */
        private SingleFieldBuilderV3<
                Empty, Empty.Builder, EmptyOrBuilder> 
        getSingleDescFieldBuilder() {
            // The nested builder is seeded with the active Empty, or with the default one if
            // another member was set, and then takes over the slot.
            if (singleDescBuilder_ == null) {
                if (!(outputDescCase_ == 5)) {
                    outputDesc_ = Empty.getDefaultInstance();
                }
                singleDescBuilder_ = new SingleFieldBuilderV3<
                        Empty, Empty.Builder, EmptyOrBuilder>(
                        (Empty) outputDesc_,
                        getParentForChildren(),
                        isClean());
                outputDesc_ = null;
            }
            // The case is set to 5 and a change is reported each time this helper runs.
            outputDescCase_ = 5;
            onChanged();;
            return singleDescBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // This delegates to the base builder and keeps the return type Builder for chaining.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // New unknown fields are combined with those the builder already holds instead of
            // replacing them.
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:base_data.OutputProperty)
    }

    // @@protoc_insertion_point(class_scope:base_data.OutputProperty)
    private static final OutputProperty DEFAULT_INSTANCE;
    static {
        // A single blank instance is shared as the default. newBuilder starts from it, and
        // mergeFrom and toBuilder check for it by identity to skip needless copying.
        DEFAULT_INSTANCE = new OutputProperty();
    }

    public static OutputProperty getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse route ends in parsePartialFrom, which runs the stream constructor. The base
     * parser's full parse adds an initialization check that always passes for this type.
     */
    private static final Parser<OutputProperty>
            PARSER = new AbstractParser<OutputProperty>() {
        @Override
        public OutputProperty parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new OutputProperty(input, extensionRegistry);
        }
    };

    public static Parser<OutputProperty> parser() {
        // Nested parsing of this message elsewhere can use this shared parser instance.
        return PARSER;
    }

    @Override
    public Parser<OutputProperty> getParserForType() {
        // This is the same PARSER returned by parser(), exposed through the message instance.
        return PARSER;
    }

    @Override
    public OutputProperty getDefaultInstanceForType() {
        // This is the same shared blank instance that getDefaultInstance returns.
        return DEFAULT_INSTANCE;
    }

}
