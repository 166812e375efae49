/*
 * Holds one column record: an int32 row count, a DataTypeProto and four NativeSliceProto
 * sub-messages (data, offset, null-bit-word and error-code buffers), where a null sub-message
 * means the field is absent. The private stream constructor, reached only through PARSER, decodes
 * wire tags into these fields. writeTo and getSerializedSize encode the same fields in
 * field-number order and skip a zero row count and any absent sub-message. equals and hashCode use
 * the same presence checks, and the size and the hash are cached after their first computation
 * because a built message never changes. The nested Builder assembles instances, holding each
 * sub-message either as a plain value or, once a nested builder is requested, inside a
 * SingleFieldBuilderV3 that then owns it.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

/**
 * Protobuf type {@code nativebridge.NativeColumnProto}
 */
public final class NativeColumnProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:nativebridge.NativeColumnProto)
        NativeColumnProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use NativeColumnProto.newBuilder() to construct.
    private NativeColumnProto(GeneratedMessageV3.Builder<?> builder) {
        // Only buildPartial calls this constructor; the base class takes the builder's
        // unknown-field set from it, and buildPartial then copies each typed field across.
        super(builder);
    }

    /**
     * Yields an empty message with rowSize_ zero and every sub-message null; it serves as
     * DEFAULT_INSTANCE, as the result of newInstance and as the starting state for stream parsing.
     */
    private NativeColumnProto() {
    }

    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Lets the base class obtain a fresh empty instance; the parameter type exists only so
        // that outside code cannot call this overload.
        return new NativeColumnProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        // Unknown fields are the tags the parse loop did not recognise; keeping them lets writeTo
        // emit them again so they survive a round trip.
        return unknownFields;
    }

    private NativeColumnProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any reading starts, because every nested readMessage
        // call below passes it on.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects unrecognised fields during the loop; it is turned into an immutable set in the
        // finally block whether parsing succeeds or fails.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at end of input, which ends the loop; any other tag packs the
                // field number and the wire type as (number << 3) | type.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 with wire type 0, since 1 << 3 | 0 = 8, a varint row count;
                    // if the tag appears twice, the later value overwrites the earlier.
                    case 8: {

                        rowSize_ = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2, since 2 << 3 | 2 = 18: a
                    // length-delimited DataTypeProto.
                    case 18: {
                        DataTypeProto.Builder subBuilder = null;
                        // When field 2 has already been read, the new occurrence is merged into
                        // the earlier value instead of replacing it, following protobuf's rule for
                        // a singular message field that appears more than once.
                        if (type_ != null) {
                            subBuilder = type_.toBuilder();
                        }
                        type_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
                        // The combined value comes from buildPartial, so an incomplete sub-message
                        // does not abort the parse at this point.
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(type_);
                            type_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 26 is field 3 (3 << 3 | 2 = 26); it uses the same merge-on-repeat
                    // handling as field 2.
                    case 26: {
                        NativeSliceProto.Builder subBuilder = null;
                        if (dataBuffer_ != null) {
                            subBuilder = dataBuffer_.toBuilder();
                        }
                        dataBuffer_ = input.readMessage(NativeSliceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(dataBuffer_);
                            dataBuffer_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 34 is field 4 (4 << 3 | 2 = 34), read and merged the same way as field
                    // 3.
                    case 34: {
                        NativeSliceProto.Builder subBuilder = null;
                        if (offsetBuffer_ != null) {
                            subBuilder = offsetBuffer_.toBuilder();
                        }
                        offsetBuffer_ = input.readMessage(NativeSliceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(offsetBuffer_);
                            offsetBuffer_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 42 is field 5 (5 << 3 | 2 = 42), again with merge-on-repeat.
                    case 42: {
                        NativeSliceProto.Builder subBuilder = null;
                        if (nullBitWordBuffer_ != null) {
                            subBuilder = nullBitWordBuffer_.toBuilder();
                        }
                        nullBitWordBuffer_ = input.readMessage(NativeSliceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(nullBitWordBuffer_);
                            nullBitWordBuffer_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 50 is field 6 (6 << 3 | 2 = 50), the last known field.
                    case 50: {
                        NativeSliceProto.Builder subBuilder = null;
                        if (errorCodeBuffer_ != null) {
                            subBuilder = errorCodeBuffer_.toBuilder();
                        }
                        errorCodeBuffer_ = input.readMessage(NativeSliceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(errorCodeBuffer_);
                            errorCodeBuffer_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Any other tag goes into unknownFields, including a known field number sent
                    // with an unexpected wire type, such as field 1 as tag 10 (1 << 3 | 2);
                    // parseUnknownField returns false on an end-group tag, which stops the loop.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so that a caller such as
            // Builder.mergeFrom can still merge whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O errors are wrapped, so this constructor throws only
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure alike, so even an unfinished message carried by
            // an exception has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is held by the NativeServiceProto holder class; reflective field access
        // goes through it and the accessor table below.
        return NativeServiceProto.internal_static_nativebridge_NativeColumnProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the table to this class and its Builder on first
        // use, so that reflective getField and setField calls reach the typed accessors.
        return NativeServiceProto.internal_static_nativebridge_NativeColumnProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        NativeColumnProto.class, NativeColumnProto.Builder.class);
    }

    /**
     * These field-number constants must agree with the tags in the stream constructor; for
     * example, field 1 is read from tag 8 and written by writeInt32(1, ...).
     */
    public static final int ROWSIZE_FIELD_NUMBER = 1;
    /**
     * Zero is the default and counts as unset: writeTo, getSerializedSize and Builder.mergeFrom
     * all skip a zero row count.
     */
    private int rowSize_;

    /**
     * <pre>
     * 行数
     * </pre>
     *
     * <code>int32 rowSize = 1;</code>
     * @return The rowSize.
     */
    @Override
    public int getRowSize() {
        return rowSize_;
    }

    public static final int TYPE_FIELD_NUMBER = 2;
    /**
     * Null means field 2 is absent; the getters substitute the shared default instance, so only
     * hasType can tell an absent type from a present but empty one.
     */
    private DataTypeProto type_;

    /**
     * <pre>
     * 数据类型
     * </pre>
     *
     * <code>DataTypeProto type = 2;</code>
     * @return Whether the type field is set.
     */
    @Override
    public boolean hasType() {
        return type_ != null;
    }
    /**
     * <pre>
     * 数据类型
     * </pre>
     *
     * <code>DataTypeProto type = 2;</code>
     * @return The type.
     */
    @Override
    public DataTypeProto getType() {
        return type_ == null ? DataTypeProto.getDefaultInstance() : type_;
    }
    /**
     * <pre>
     * 数据类型
     * </pre>
     *
     * <code>DataTypeProto type = 2;</code>
     */
    @Override
    public DataTypeProtoOrBuilder getTypeOrBuilder() {
        // A built message cannot change, so it serves as its own read-only view.
        return getType();
    }

    public static final int DATABUFFER_FIELD_NUMBER = 3;
    /**
     * As with type_, null marks absence here and in the three slice fields that follow.
     */
    private NativeSliceProto dataBuffer_;

    /**
     * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
     * @return Whether the dataBuffer field is set.
     */
    @Override
    public boolean hasDataBuffer() {
        return dataBuffer_ != null;
    }
    /**
     * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
     * @return The dataBuffer.
     */
    @Override
    public NativeSliceProto getDataBuffer() {
        // An absent buffer reads as NativeSliceProto's default instance, never as null.
        return dataBuffer_ == null ? NativeSliceProto.getDefaultInstance() : dataBuffer_;
    }
    /**
     * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
     */
    @Override
    public NativeSliceProtoOrBuilder getDataBufferOrBuilder() {
        return getDataBuffer();
    }

    public static final int OFFSETBUFFER_FIELD_NUMBER = 4;
    /**
     * Field 4 follows the same null-means-absent rule as field 3.
     */
    private NativeSliceProto offsetBuffer_;

    /**
     * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
     * @return Whether the offsetBuffer field is set.
     */
    @Override
    public boolean hasOffsetBuffer() {
        return offsetBuffer_ != null;
    }
    /**
     * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
     * @return The offsetBuffer.
     */
    @Override
    public NativeSliceProto getOffsetBuffer() {
        return offsetBuffer_ == null ? NativeSliceProto.getDefaultInstance() : offsetBuffer_;
    }
    /**
     * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
     */
    @Override
    public NativeSliceProtoOrBuilder getOffsetBufferOrBuilder() {
        return getOffsetBuffer();
    }

    public static final int NULLBITWORDBUFFER_FIELD_NUMBER = 5;
    /**
     * Field 5 follows the same null-means-absent rule.
     */
    private NativeSliceProto nullBitWordBuffer_;

    /**
     * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
     * @return Whether the nullBitWordBuffer field is set.
     */
    @Override
    public boolean hasNullBitWordBuffer() {
        return nullBitWordBuffer_ != null;
    }
    /**
     * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
     * @return The nullBitWordBuffer.
     */
    @Override
    public NativeSliceProto getNullBitWordBuffer() {
        return nullBitWordBuffer_ == null ? NativeSliceProto.getDefaultInstance() : nullBitWordBuffer_;
    }
    /**
     * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
     */
    @Override
    public NativeSliceProtoOrBuilder getNullBitWordBufferOrBuilder() {
        return getNullBitWordBuffer();
    }

    public static final int ERRORCODEBUFFER_FIELD_NUMBER = 6;
    /**
     * Field 6, the last slice field, follows the same rule.
     */
    private NativeSliceProto errorCodeBuffer_;

    /**
     * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
     * @return Whether the errorCodeBuffer field is set.
     */
    @Override
    public boolean hasErrorCodeBuffer() {
        return errorCodeBuffer_ != null;
    }
    /**
     * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
     * @return The errorCodeBuffer.
     */
    @Override
    public NativeSliceProto getErrorCodeBuffer() {
        return errorCodeBuffer_ == null ? NativeSliceProto.getDefaultInstance() : errorCodeBuffer_;
    }
    /**
     * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
     */
    @Override
    public NativeSliceProtoOrBuilder getErrorCodeBufferOrBuilder() {
        return getErrorCodeBuffer();
    }

    /**
     * Caches the result of isInitialized: -1 means not yet computed, 0 false and 1 true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field of this message is required, so there is nothing to check; the check always
        // settles on true and caches it.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fields are written in ascending field number. A zero row count is left out entirely, so
        // a message with row count 0 and no sub-messages encodes to its unknown fields alone.
        if (rowSize_ != 0) {
            output.writeInt32(1, rowSize_);
        }
        // Presence is tested on the raw field, while the value is written through the getter.
        if (type_ != null) {
            output.writeMessage(2, getType());
        }
        if (dataBuffer_ != null) {
            output.writeMessage(3, getDataBuffer());
        }
        if (offsetBuffer_ != null) {
            output.writeMessage(4, getOffsetBuffer());
        }
        if (nullBitWordBuffer_ != null) {
            output.writeMessage(5, getNullBitWordBuffer());
        }
        if (errorCodeBuffer_ != null) {
            output.writeMessage(6, getErrorCodeBuffer());
        }
        // Unknown fields are appended last, so data from a newer schema passes through
        // re-serialization unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The base class starts memoizedSize at -1; once computed, the size is cached, which holds
        // only because a built message never changes.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // For example, a row count of 5 costs 2 bytes, one tag byte and one varint byte; a
        // negative int32 is sign-extended to ten varint bytes, 11 bytes in all.
        if (rowSize_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, rowSize_);
        }
        // computeMessageSize counts the tag, the length prefix and the sub-message body, so a
        // present but empty sub-message still costs 2 bytes.
        if (type_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getType());
        }
        if (dataBuffer_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(3, getDataBuffer());
        }
        if (offsetBuffer_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(4, getOffsetBuffer());
        }
        if (nullBitWordBuffer_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(5, getNullBitWordBuffer());
        }
        if (errorCodeBuffer_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(6, getErrorCodeBuffer());
        }
        // Unknown fields count toward the total because writeTo emits them.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // The identity check avoids comparing every field when both sides are the same object.
        if (obj == this) {
            return true;
        }
        // Any other type is handed to the base-class comparison.
        if (!(obj instanceof NativeColumnProto)) {
            return super.equals(obj);
        }
        NativeColumnProto other = (NativeColumnProto) obj;

        // Row counts compare by value; an explicit zero and a never-set row count both read as 0
        // and are equal.
        if (getRowSize()
                != other.getRowSize()) return false;
        // Presence is compared first, so an absent type never equals a present but empty one, even
        // though both getters return equal default messages.
        if (hasType() != other.hasType()) return false;
        if (hasType()) {
            if (!getType()
                    .equals(other.getType())) return false;
        }
        if (hasDataBuffer() != other.hasDataBuffer()) return false;
        if (hasDataBuffer()) {
            if (!getDataBuffer()
                    .equals(other.getDataBuffer())) return false;
        }
        if (hasOffsetBuffer() != other.hasOffsetBuffer()) return false;
        if (hasOffsetBuffer()) {
            if (!getOffsetBuffer()
                    .equals(other.getOffsetBuffer())) return false;
        }
        if (hasNullBitWordBuffer() != other.hasNullBitWordBuffer()) return false;
        if (hasNullBitWordBuffer()) {
            if (!getNullBitWordBuffer()
                    .equals(other.getNullBitWordBuffer())) return false;
        }
        if (hasErrorCodeBuffer() != other.hasErrorCodeBuffer()) return false;
        if (hasErrorCodeBuffer()) {
            if (!getErrorCodeBuffer()
                    .equals(other.getErrorCodeBuffer())) return false;
        }
        // Unknown fields must match as well, so two messages that differ only in unrecognised
        // fields are unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode is 0 until computed, so a hash that happens to come out as 0 is
        // recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The hash starts at 41 and mixes in the descriptor; then, for each field it covers, it
        // mixes the field number times 37 and the value times 53. Int arithmetic wraps silently on
        // overflow.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ROWSIZE_FIELD_NUMBER;
        // The row count is mixed in every time, even when it is zero, whereas absent sub-messages
        // add nothing, matching how equals treats them.
        hash = (53 * hash) + getRowSize();
        if (hasType()) {
            hash = (37 * hash) + TYPE_FIELD_NUMBER;
            hash = (53 * hash) + getType().hashCode();
        }
        if (hasDataBuffer()) {
            hash = (37 * hash) + DATABUFFER_FIELD_NUMBER;
            hash = (53 * hash) + getDataBuffer().hashCode();
        }
        if (hasOffsetBuffer()) {
            hash = (37 * hash) + OFFSETBUFFER_FIELD_NUMBER;
            hash = (53 * hash) + getOffsetBuffer().hashCode();
        }
        if (hasNullBitWordBuffer()) {
            hash = (37 * hash) + NULLBITWORDBUFFER_FIELD_NUMBER;
            hash = (53 * hash) + getNullBitWordBuffer().hashCode();
        }
        if (hasErrorCodeBuffer()) {
            hash = (37 * hash) + ERRORCODEBUFFER_FIELD_NUMBER;
            hash = (53 * hash) + getErrorCodeBuffer().hashCode();
        }
        // Unknown fields are folded in last, consistent with equals comparing them.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands its input to PARSER, which runs the stream constructor; the
     * byte-based forms report malformed input as InvalidProtocolBufferException.
     */
    public static NativeColumnProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static NativeColumnProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static NativeColumnProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static NativeColumnProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static NativeColumnProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static NativeColumnProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * parseWithIOException unwraps an IOException that the parser had wrapped, so callers reading
     * a stream see the original I/O failure.
     */
    public static NativeColumnProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static NativeColumnProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Delimited parsing first reads a varint length prefix and then only that many bytes, so
     * several messages can follow one another in a stream; it returns null if the stream is
     * already at its end.
     */
    public static NativeColumnProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static NativeColumnProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * These overloads take an already-open CodedInputStream, for a caller that is reading several
     * values from one stream.
     */
    public static NativeColumnProto parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static NativeColumnProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // A new builder for this type always starts empty, never from this instance's values.
        return newBuilder();
    }
    public static Builder newBuilder() {
        // Starting from DEFAULT_INSTANCE sends toBuilder down its shortcut branch, which returns
        // an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(NativeColumnProto prototype) {
        // Fields set in prototype are copied into a fresh builder under mergeFrom's rules, so a
        // zero row count and absent sub-messages stay unset.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so mergeFrom is skipped for it; any other
        // message is merged field by field into a new Builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message is edited as a nested field of another builder; the parent is
        // notified of changes so that it can refresh its own cached state.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code nativebridge.NativeColumnProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:nativebridge.NativeColumnProto)
            NativeColumnProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Builder reports the same descriptor as the message, so reflective access resolves to
            // the same six fields.
            return NativeServiceProto.internal_static_nativebridge_NativeColumnProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NativeServiceProto.internal_static_nativebridge_NativeColumnProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            NativeColumnProto.class, NativeColumnProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.nativebridge.NativeColumnProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // With a parent attached, onChanged calls in this builder propagate upward.
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (NativeColumnProto.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Every field returns to its unset state; any nested field builder is dropped rather
            // than cleared, so a builder obtained earlier from getTypeBuilder or a similar getter
            // stops feeding this one.
            super.clear();
            rowSize_ = 0;

            if (typeBuilder_ == null) {
                type_ = null;
            } else {
                type_ = null;
                typeBuilder_ = null;
            }
            if (dataBufferBuilder_ == null) {
                dataBuffer_ = null;
            } else {
                dataBuffer_ = null;
                dataBufferBuilder_ = null;
            }
            if (offsetBufferBuilder_ == null) {
                offsetBuffer_ = null;
            } else {
                offsetBuffer_ = null;
                offsetBufferBuilder_ = null;
            }
            if (nullBitWordBufferBuilder_ == null) {
                nullBitWordBuffer_ = null;
            } else {
                nullBitWordBuffer_ = null;
                nullBitWordBufferBuilder_ = null;
            }
            if (errorCodeBufferBuilder_ == null) {
                errorCodeBuffer_ = null;
            } else {
                errorCodeBuffer_ = null;
                errorCodeBufferBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NativeServiceProto.internal_static_nativebridge_NativeColumnProto_descriptor;
        }

        @Override
        public NativeColumnProto getDefaultInstanceForType() {
            return NativeColumnProto.getDefaultInstance();
        }

        @Override
        public NativeColumnProto build() {
            // build differs from buildPartial only by the isInitialized check, which cannot fail
            // for this message.
            NativeColumnProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public NativeColumnProto buildPartial() {
            // Each sub-message comes from its nested field builder when one exists, and otherwise
            // from the plain field, which may be null to leave the field absent.
            NativeColumnProto result = new NativeColumnProto(this);
            result.rowSize_ = rowSize_;
            if (typeBuilder_ == null) {
                result.type_ = type_;
            } else {
                // A pending nested builder is built here, fixing its current contents into the
                // result.
                result.type_ = typeBuilder_.build();
            }
            if (dataBufferBuilder_ == null) {
                result.dataBuffer_ = dataBuffer_;
            } else {
                result.dataBuffer_ = dataBufferBuilder_.build();
            }
            if (offsetBufferBuilder_ == null) {
                result.offsetBuffer_ = offsetBuffer_;
            } else {
                result.offsetBuffer_ = offsetBufferBuilder_.build();
            }
            if (nullBitWordBufferBuilder_ == null) {
                result.nullBitWordBuffer_ = nullBitWordBuffer_;
            } else {
                result.nullBitWordBuffer_ = nullBitWordBufferBuilder_.build();
            }
            if (errorCodeBufferBuilder_ == null) {
                result.errorCodeBuffer_ = errorCodeBuffer_;
            } else {
                result.errorCodeBuffer_ = errorCodeBufferBuilder_.build();
            }
            // onBuilt marks this builder clean so that the next change notifies the parent again.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // This and the following reflective overrides only narrow the base-class return type
            // to Builder so that calls can be chained.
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
            // A message of this exact type takes the typed merge below; any other Message goes
            // through the reflective merge of the base class.
            if (other instanceof NativeColumnProto) {
                return mergeFrom((NativeColumnProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(NativeColumnProto other) {
            // Merging the default instance changes nothing, and an identity check skips all the
            // field checks.
            if (other == NativeColumnProto.getDefaultInstance()) return this;
            // The row count merges by overwrite, but only from a non-zero source: 7 merged with 0
            // stays 7, while 7 merged with 3 becomes 3.
            if (other.getRowSize() != 0) {
                setRowSize(other.getRowSize());
            }
            // Sub-messages merge recursively instead of being replaced, so fields set only in the
            // existing value survive.
            if (other.hasType()) {
                mergeType(other.getType());
            }
            if (other.hasDataBuffer()) {
                mergeDataBuffer(other.getDataBuffer());
            }
            if (other.hasOffsetBuffer()) {
                mergeOffsetBuffer(other.getOffsetBuffer());
            }
            if (other.hasNullBitWordBuffer()) {
                mergeNullBitWordBuffer(other.getNullBitWordBuffer());
            }
            if (other.hasErrorCodeBuffer()) {
                mergeErrorCodeBuffer(other.getErrorCodeBuffer());
            }
            // Unknown fields from the source are added to those already held.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // With no required fields, any builder state can be built.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            NativeColumnProto parsedMessage = null;
            try {
                // The input is decoded into a separate message first and then merged, so fields
                // that the input lacks keep their existing values in this builder.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On failure, the part decoded before the error is still merged by the finally
                // block before the exception leaves this method, so a failed merge can leave the
                // builder partly updated.
                parsedMessage = (NativeColumnProto) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the parse failure
                // came from the stream itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Holds the row count being built; zero means unset and is left out of the encoded form.
         */
        private int rowSize_;

        /**
         * <pre>
         * 行数
         * </pre>
         *
         * <code>int32 rowSize = 1;</code>
         * @return The rowSize.
         */
        @Override
        public int getRowSize() {
            return rowSize_;
        }
        /**
         * <pre>
         * 行数
         * </pre>
         *
         * <code>int32 rowSize = 1;</code>
         * @param value The rowSize to set.
         * @return This builder for chaining.
         */
        public Builder setRowSize(int value) {

            // Any int is accepted, including negatives, which encode as ten-byte varints;
            // onChanged tells a parent builder that this one has changed.
            rowSize_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 行数
         * </pre>
         *
         * <code>int32 rowSize = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearRowSize() {

            // Setting zero is the same as never setting the field, since zero is never encoded.
            rowSize_ = 0;
            onChanged();
            return this;
        }

        private DataTypeProto type_;
        /**
         * Until a nested builder is requested the value lives in type_; after that typeBuilder_
         * owns it and type_ stays null, which is why every accessor checks typeBuilder_ first.
         */
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> typeBuilder_;
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         * @return Whether the type field is set.
         */
        public boolean hasType() {
            // A field builder counts as present even if nothing was set through it, so calling
            // getTypeBuilder alone makes field 2 present and encoded as an empty DataTypeProto.
            return typeBuilder_ != null || type_ != null;
        }
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         * @return The type.
         */
        public DataTypeProto getType() {
            if (typeBuilder_ == null) {
                // Without a field builder, an absent type reads as the default instance, never as
                // null.
                return type_ == null ? DataTypeProto.getDefaultInstance() : type_;
            } else {
                return typeBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         */
        public Builder setType(DataTypeProto value) {
            // On the plain path a null value is rejected at once; on the field-builder path the
            // value is handed to setMessage.
            if (typeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                type_ = value;
                onChanged();
            } else {
                typeBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         */
        public Builder setType(
                DataTypeProto.Builder builderForValue) {
            if (typeBuilder_ == null) {
                // builderForValue is built immediately, so later changes to it do not reach this
                // field.
                type_ = builderForValue.build();
                onChanged();
            } else {
                typeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         */
        public Builder mergeType(DataTypeProto value) {
            if (typeBuilder_ == null) {
                // An existing value is combined with the incoming one through buildPartial, so
                // fields set in either survive and the incoming value wins where both are set;
                // with no existing value, the incoming one is adopted as it is.
                if (type_ != null) {
                    type_ =
                            DataTypeProto.newBuilder(type_).mergeFrom(value).buildPartial();
                } else {
                    type_ = value;
                }
                onChanged();
            } else {
                typeBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         */
        public Builder clearType() {
            // Dropping the field builder, rather than clearing it, detaches any builder previously
            // returned by getTypeBuilder.
            if (typeBuilder_ == null) {
                type_ = null;
                onChanged();
            } else {
                type_ = null;
                typeBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         */
        public DataTypeProto.Builder getTypeBuilder() {

            // Calling this switches field 2 into builder mode and marks it present; edits made
            // through the returned builder flow back into this one.
            onChanged();
            return getTypeFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         */
        public DataTypeProtoOrBuilder getTypeOrBuilder() {
            // In builder mode this returns a live view of the nested builder, so reads reflect
            // edits not yet built.
            if (typeBuilder_ != null) {
                return typeBuilder_.getMessageOrBuilder();
            } else {
                return type_ == null ?
                        DataTypeProto.getDefaultInstance() : type_;
            }
        }
        /**
         * <pre>
         * 数据类型
         * </pre>
         *
         * <code>DataTypeProto type = 2;</code>
         */
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getTypeFieldBuilder() {
            // The field builder is seeded with the current value, or the default instance, and is
            // given this builder as its parent; type_ is then set to null so that typeBuilder_
            // alone holds field 2.
            if (typeBuilder_ == null) {
                typeBuilder_ = new SingleFieldBuilderV3<>(
                        getType(),
                        getParentForChildren(),
                        isClean());
                type_ = null;
            }
            return typeBuilder_;
        }

        /**
         * dataBuffer_ and dataBufferBuilder_ follow the same two-holder rule as type_ and
         * typeBuilder_: at most one of them carries the value.
         */
        private NativeSliceProto dataBuffer_;
        private SingleFieldBuilderV3<
                NativeSliceProto, NativeSliceProto.Builder, NativeSliceProtoOrBuilder> dataBufferBuilder_;
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         * @return Whether the dataBuffer field is set.
         */
        public boolean hasDataBuffer() {
            // Either holder being non-null means field 3 is present and will be encoded.
            return dataBufferBuilder_ != null || dataBuffer_ != null;
        }
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         * @return The dataBuffer.
         */
        public NativeSliceProto getDataBuffer() {
            if (dataBufferBuilder_ == null) {
                return dataBuffer_ == null ? NativeSliceProto.getDefaultInstance() : dataBuffer_;
            } else {
                return dataBufferBuilder_.getMessage();
            }
        }
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         */
        public Builder setDataBuffer(NativeSliceProto value) {
            if (dataBufferBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The message is stored by reference on the plain path; since built messages never
                // change, sharing it is sound.
                dataBuffer_ = value;
                onChanged();
            } else {
                dataBufferBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         */
        public Builder setDataBuffer(
                NativeSliceProto.Builder builderForValue) {
            if (dataBufferBuilder_ == null) {
                // The given builder is built at once, taking a snapshot of its current contents.
                dataBuffer_ = builderForValue.build();
                onChanged();
            } else {
                dataBufferBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         */
        public Builder mergeDataBuffer(NativeSliceProto value) {
            if (dataBufferBuilder_ == null) {
                // An existing buffer is combined with the incoming one, the incoming fields taking
                // precedence where both are set; otherwise the incoming buffer is adopted.
                if (dataBuffer_ != null) {
                    dataBuffer_ =
                            NativeSliceProto.newBuilder(dataBuffer_).mergeFrom(value).buildPartial();
                } else {
                    dataBuffer_ = value;
                }
                onChanged();
            } else {
                dataBufferBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         */
        public Builder clearDataBuffer() {
            // Clearing drops both holders, so field 3 becomes absent and the next build leaves it
            // out.
            if (dataBufferBuilder_ == null) {
                dataBuffer_ = null;
                onChanged();
            } else {
                dataBuffer_ = null;
                dataBufferBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         */
        public NativeSliceProto.Builder getDataBufferBuilder() {

            // Requesting the nested builder makes field 3 present even if nothing is then set on
            // it.
            onChanged();
            return getDataBufferFieldBuilder().getBuilder();
        }
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         */
        public NativeSliceProtoOrBuilder getDataBufferOrBuilder() {
            if (dataBufferBuilder_ != null) {
                return dataBufferBuilder_.getMessageOrBuilder();
            } else {
                return dataBuffer_ == null ?
                        NativeSliceProto.getDefaultInstance() : dataBuffer_;
            }
        }
        /**
         * <code>.nativebridge.NativeSliceProto dataBuffer = 3;</code>
         */
        private SingleFieldBuilderV3<
                NativeSliceProto, NativeSliceProto.Builder, NativeSliceProtoOrBuilder>
        getDataBufferFieldBuilder() {
            if (dataBufferBuilder_ == null) {
                // After the move into the field builder, dataBuffer_ is nulled so the value has a
                // single owner.
                dataBufferBuilder_ = new SingleFieldBuilderV3<>(
                        getDataBuffer(),
                        getParentForChildren(),
                        isClean());
                dataBuffer_ = null;
            }
            return dataBufferBuilder_;
        }

        /**
         * offsetBuffer_ and offsetBufferBuilder_ share the two-holder rule used for fields 2 and
         * 3.
         */
        private NativeSliceProto offsetBuffer_;
        private SingleFieldBuilderV3<
                NativeSliceProto, NativeSliceProto.Builder, NativeSliceProtoOrBuilder> offsetBufferBuilder_;
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         * @return Whether the offsetBuffer field is set.
         */
        public boolean hasOffsetBuffer() {
            // Presence of field 4 is the same either-holder test used for the other sub-messages.
            return offsetBufferBuilder_ != null || offsetBuffer_ != null;
        }
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         * @return The offsetBuffer.
         */
        public NativeSliceProto getOffsetBuffer() {
            if (offsetBufferBuilder_ == null) {
                return offsetBuffer_ == null ? NativeSliceProto.getDefaultInstance() : offsetBuffer_;
            } else {
                return offsetBufferBuilder_.getMessage();
            }
        }
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         */
        public Builder setOffsetBuffer(NativeSliceProto value) {
            if (offsetBufferBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // A non-null value is stored as given and onChanged notifies any parent.
                offsetBuffer_ = value;
                onChanged();
            } else {
                offsetBufferBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         */
        public Builder setOffsetBuffer(
                NativeSliceProto.Builder builderForValue) {
            if (offsetBufferBuilder_ == null) {
                offsetBuffer_ = builderForValue.build();
                onChanged();
            } else {
                offsetBufferBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         */
        public Builder mergeOffsetBuffer(NativeSliceProto value) {
            if (offsetBufferBuilder_ == null) {
                // Merge combines existing and incoming offset buffers with the incoming values
                // winning, or adopts the incoming one when none is held.
                if (offsetBuffer_ != null) {
                    offsetBuffer_ =
                            NativeSliceProto.newBuilder(offsetBuffer_).mergeFrom(value).buildPartial();
                } else {
                    offsetBuffer_ = value;
                }
                onChanged();
            } else {
                offsetBufferBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         */
        public Builder clearOffsetBuffer() {
            if (offsetBufferBuilder_ == null) {
                // Both holders are reset, so field 4 is omitted from the next build.
                offsetBuffer_ = null;
                onChanged();
            } else {
                offsetBuffer_ = null;
                offsetBufferBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         */
        public NativeSliceProto.Builder getOffsetBufferBuilder() {

            // This switches field 4 into builder mode; the returned builder is live until clear or
            // clearOffsetBuffer detaches it.
            onChanged();
            return getOffsetBufferFieldBuilder().getBuilder();
        }
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         */
        public NativeSliceProtoOrBuilder getOffsetBufferOrBuilder() {
            if (offsetBufferBuilder_ != null) {
                return offsetBufferBuilder_.getMessageOrBuilder();
            } else {
                return offsetBuffer_ == null ?
                        NativeSliceProto.getDefaultInstance() : offsetBuffer_;
            }
        }
        /**
         * <code>.nativebridge.NativeSliceProto offsetBuffer = 4;</code>
         */
        private SingleFieldBuilderV3<
                NativeSliceProto, NativeSliceProto.Builder, NativeSliceProtoOrBuilder>
        getOffsetBufferFieldBuilder() {
            if (offsetBufferBuilder_ == null) {
                // The field builder is seeded from getOffsetBuffer, which yields the default
                // instance when the field is absent, and offsetBuffer_ is then nulled.
                offsetBufferBuilder_ = new SingleFieldBuilderV3<>(
                        getOffsetBuffer(),
                        getParentForChildren(),
                        isClean());
                offsetBuffer_ = null;
            }
            return offsetBufferBuilder_;
        }

        /**
         * nullBitWordBuffer_ and its field builder follow the same two-holder rule as the other
         * sub-messages.
         */
        private NativeSliceProto nullBitWordBuffer_;
        private SingleFieldBuilderV3<
                NativeSliceProto, NativeSliceProto.Builder, NativeSliceProtoOrBuilder> nullBitWordBufferBuilder_;
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         * @return Whether the nullBitWordBuffer field is set.
         */
        public boolean hasNullBitWordBuffer() {
            return nullBitWordBufferBuilder_ != null || nullBitWordBuffer_ != null;
        }
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         * @return The nullBitWordBuffer.
         */
        public NativeSliceProto getNullBitWordBuffer() {
            if (nullBitWordBufferBuilder_ == null) {
                // An absent field 5 reads as the default NativeSliceProto rather than null.
                return nullBitWordBuffer_ == null ? NativeSliceProto.getDefaultInstance() : nullBitWordBuffer_;
            } else {
                return nullBitWordBufferBuilder_.getMessage();
            }
        }
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         */
        public Builder setNullBitWordBuffer(NativeSliceProto value) {
            if (nullBitWordBufferBuilder_ == null) {
                // As with the other setters, a null value is refused on the plain path.
                if (value == null) {
                    throw new NullPointerException();
                }
                nullBitWordBuffer_ = value;
                onChanged();
            } else {
                nullBitWordBufferBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         */
        public Builder setNullBitWordBuffer(
                NativeSliceProto.Builder builderForValue) {
            if (nullBitWordBufferBuilder_ == null) {
                nullBitWordBuffer_ = builderForValue.build();
                onChanged();
            } else {
                nullBitWordBufferBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         */
        public Builder mergeNullBitWordBuffer(NativeSliceProto value) {
            if (nullBitWordBufferBuilder_ == null) {
                // Merging combines the two buffers, the incoming values taking precedence where
                // both are set; with no existing buffer the incoming one is taken as it is.
                if (nullBitWordBuffer_ != null) {
                    nullBitWordBuffer_ =
                            NativeSliceProto.newBuilder(nullBitWordBuffer_).mergeFrom(value).buildPartial();
                } else {
                    nullBitWordBuffer_ = value;
                }
                onChanged();
            } else {
                nullBitWordBufferBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         */
        public Builder clearNullBitWordBuffer() {
            if (nullBitWordBufferBuilder_ == null) {
                // After this, hasNullBitWordBuffer returns false and field 5 is not encoded.
                nullBitWordBuffer_ = null;
                onChanged();
            } else {
                nullBitWordBuffer_ = null;
                nullBitWordBufferBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         */
        public NativeSliceProto.Builder getNullBitWordBufferBuilder() {

            // The returned nested builder marks field 5 present straight away.
            onChanged();
            return getNullBitWordBufferFieldBuilder().getBuilder();
        }
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         */
        public NativeSliceProtoOrBuilder getNullBitWordBufferOrBuilder() {
            if (nullBitWordBufferBuilder_ != null) {
                return nullBitWordBufferBuilder_.getMessageOrBuilder();
            } else {
                return nullBitWordBuffer_ == null ?
                        NativeSliceProto.getDefaultInstance() : nullBitWordBuffer_;
            }
        }
        /**
         * <code>.nativebridge.NativeSliceProto nullBitWordBuffer = 5;</code>
         */
        private SingleFieldBuilderV3<
                NativeSliceProto, NativeSliceProto.Builder, NativeSliceProtoOrBuilder>
        getNullBitWordBufferFieldBuilder() {
            if (nullBitWordBufferBuilder_ == null) {
                // Moving the value into the field builder leaves nullBitWordBuffer_ null so that
                // only one holder is live.
                nullBitWordBufferBuilder_ = new SingleFieldBuilderV3<>(
                        getNullBitWordBuffer(),
                        getParentForChildren(),
                        isClean());
                nullBitWordBuffer_ = null;
            }
            return nullBitWordBufferBuilder_;
        }

        /**
         * errorCodeBuffer_ and errorCodeBufferBuilder_ hold field 6 under the same two-holder
         * rule.
         */
        private NativeSliceProto errorCodeBuffer_;
        private SingleFieldBuilderV3<
                NativeSliceProto, NativeSliceProto.Builder, NativeSliceProtoOrBuilder> errorCodeBufferBuilder_;
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         * @return Whether the errorCodeBuffer field is set.
         */
        public boolean hasErrorCodeBuffer() {
            return errorCodeBufferBuilder_ != null || errorCodeBuffer_ != null;
        }
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         * @return The errorCodeBuffer.
         */
        public NativeSliceProto getErrorCodeBuffer() {
            if (errorCodeBufferBuilder_ == null) {
                // Without a field builder, the plain field or the default instance is returned.
                return errorCodeBuffer_ == null ? NativeSliceProto.getDefaultInstance() : errorCodeBuffer_;
            } else {
                return errorCodeBufferBuilder_.getMessage();
            }
        }
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         */
        public Builder setErrorCodeBuffer(NativeSliceProto value) {
            if (errorCodeBufferBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // A non-null value replaces any previous error-code buffer outright, without
                // merging.
                errorCodeBuffer_ = value;
                onChanged();
            } else {
                errorCodeBufferBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         */
        public Builder setErrorCodeBuffer(
                NativeSliceProto.Builder builderForValue) {
            if (errorCodeBufferBuilder_ == null) {
                errorCodeBuffer_ = builderForValue.build();
                onChanged();
            } else {
                errorCodeBufferBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         */
        public Builder mergeErrorCodeBuffer(NativeSliceProto value) {
            if (errorCodeBufferBuilder_ == null) {
                // Merging combines both error-code buffers, the incoming values winning where both
                // are set, or adopts the incoming one when none is held.
                if (errorCodeBuffer_ != null) {
                    errorCodeBuffer_ =
                            NativeSliceProto.newBuilder(errorCodeBuffer_).mergeFrom(value).buildPartial();
                } else {
                    errorCodeBuffer_ = value;
                }
                onChanged();
            } else {
                errorCodeBufferBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         */
        public Builder clearErrorCodeBuffer() {
            if (errorCodeBufferBuilder_ == null) {
                errorCodeBuffer_ = null;
                onChanged();
            } else {
                // In builder mode the field builder is discarded, detaching any builder handed out
                // earlier.
                errorCodeBuffer_ = null;
                errorCodeBufferBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         */
        public NativeSliceProto.Builder getErrorCodeBufferBuilder() {

            // onChanged runs before the field builder is created, so a parent learns of the switch
            // into builder mode.
            onChanged();
            return getErrorCodeBufferFieldBuilder().getBuilder();
        }
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         */
        public NativeSliceProtoOrBuilder getErrorCodeBufferOrBuilder() {
            if (errorCodeBufferBuilder_ != null) {
                return errorCodeBufferBuilder_.getMessageOrBuilder();
            } else {
                return errorCodeBuffer_ == null ?
                        NativeSliceProto.getDefaultInstance() : errorCodeBuffer_;
            }
        }
        /**
         * <code>.nativebridge.NativeSliceProto errorCodeBuffer = 6;</code>
         */
        private SingleFieldBuilderV3<
                NativeSliceProto, NativeSliceProto.Builder, NativeSliceProtoOrBuilder>
        getErrorCodeBufferFieldBuilder() {
            if (errorCodeBufferBuilder_ == null) {
                // The field builder is seeded from the current value or the default instance, and
                // errorCodeBuffer_ is then nulled.
                errorCodeBufferBuilder_ = new SingleFieldBuilderV3<>(
                        getErrorCodeBuffer(),
                        getParentForChildren(),
                        isClean());
                errorCodeBuffer_ = null;
            }
            return errorCodeBufferBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the whole unknown-field set that writeTo will emit last, rather than
            // merging into it.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Adds the given unknown fields to those already held; mergeFrom uses this to carry
            // over a source message's unrecognised data.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:nativebridge.NativeColumnProto)
    }

    // @@protoc_insertion_point(class_scope:nativebridge.NativeColumnProto)
    private static final NativeColumnProto DEFAULT_INSTANCE;
    static {
        // The shared empty instance: toBuilder recognises it by identity, and mergeFrom treats it
        // as a no-op.
        DEFAULT_INSTANCE = new NativeColumnProto();
    }

    public static NativeColumnProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<NativeColumnProto>
            PARSER = new AbstractParser<NativeColumnProto>() {
        @Override
        public NativeColumnProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new NativeColumnProto(input, extensionRegistry);
        }
    };

    /**
     * Exposed so that an enclosing message can decode this one as a nested field, as the stream
     * constructor does with DataTypeProto.parser().
     */
    public static Parser<NativeColumnProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<NativeColumnProto> getParserForType() {
        // The instance accessor returns the same shared parser as the static one.
        return PARSER;
    }

    @Override
    public NativeColumnProto getDefaultInstanceForType() {
        // Every instance reports the one shared empty instance as its default.
        return DEFAULT_INSTANCE;
    }

}
