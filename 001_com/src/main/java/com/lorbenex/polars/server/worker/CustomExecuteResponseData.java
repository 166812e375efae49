/*
 * Holds one worker response as a protocol buffers message: a numeric type code plus at most one
 * detail, which is a JSON string, a BlockProto or a CustomCrossXYNode. Bytes come in through the
 * static parseFrom methods or Builder.mergeFrom, which all reach the private stream constructor
 * through PARSER, and go out through writeTo, whose length getSerializedSize computes. The detail
 * is a oneof kept in two fields: detailCase_ holds the active field number and detail_ holds its
 * value, so setting one detail replaces any other. A built message does not change; the nested
 * Builder edits its own copies of these fields and hands them over in buildPartial.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.BlockProtoOrBuilder;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.nio.ByteBuffer;

/**
 * Protobuf type {@code grpc.CustomExecuteResponseData}
 */
public final class CustomExecuteResponseData extends
        GeneratedMessageV3 implements
        CustomExecuteResponseDataOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use CustomExecuteResponseData.newBuilder() to construct.
    private CustomExecuteResponseData(GeneratedMessageV3.Builder<?> builder) {
        // Used only by buildPartial, which copies type_ and the detail fields into the new
        // instance after this call.
        super(builder);
    }
    /**
     * Starting state for the default instance, newInstance and the parsing constructor: type code
     * 0 and no detail, with detailCase_ 0 and detail_ null.
     */
    private CustomExecuteResponseData() {
        type_ = 0;
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
            UnusedPrivateParameter unused) {
        return new CustomExecuteResponseData();
    }

    @java.lang.Override
    public final UnknownFieldSet getUnknownFields() {
        // unknownFields keeps any field numbers this message does not declare, captured while
        // parsing, so writeTo can write them out again unchanged.
        return this.unknownFields;
    }
    /**
     * Reads tags until the stream ends (tag 0) or parseUnknownField reports an end-group tag. A
     * tag is the field number shifted left three bits plus the wire type, so 8 is field 1 as a
     * varint and 18, 26 and 34 are fields 2, 3 and 4 as length-delimited data.
     */
    private CustomExecuteResponseData(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry fails at once with NullPointerException, before any byte is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Fields with other numbers go into the unknown-field builder; a false
                        // return means an end-group tag closed this message, which also ends the
                        // loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        int rawValue = input.readEnum();

                        // The enum number is stored raw, without checking it against
                        // CustomExecutorResponseDataType, so numbers without a constant survive a
                        // round trip and getType reports them as UNRECOGNIZED.
                        type_ = rawValue;
                        break;
                    }
                    case 18: {
                        // readStringRequireUtf8 rejects invalid UTF-8 with
                        // InvalidProtocolBufferException; the string then becomes the active
                        // detail and drops any block or node read earlier.
                        String s = input.readStringRequireUtf8();
                        detailCase_ = 2;
                        detail_ = s;
                        break;
                    }
                    case 26: {
                        BlockProto.Builder subBuilder = null;
                        // When field 3 occurs more than once, the later copy is merged into the
                        // earlier one rather than replacing it; a detail of another kind read
                        // before is simply replaced.
                        if (detailCase_ == 3) {
                            subBuilder = ((BlockProto) detail_).toBuilder();
                        }
                        detail_ = input.readMessage(BlockProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((BlockProto) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 3;
                        break;
                    }
                    case 34: {
                        // Same merge rule as for field 3: a repeated field 4 merges into the node
                        // already read, while any other detail is replaced.
                        CustomCrossXYNode.Builder subBuilder = null;
                        if (detailCase_ == 4) {
                            subBuilder = ((CustomCrossXYNode) detail_).toBuilder();
                        }
                        detail_ = input.readMessage(CustomCrossXYNode.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((CustomCrossXYNode) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 4;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Both error paths attach this partly filled message, so callers such as
            // Builder.mergeFrom can keep what was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O errors are wrapped, so this constructor only throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs even when parsing fails, so the unfinished message handed out with the
            // exception still carries the unknown fields gathered so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_CustomExecuteResponseData_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The runtime's reflective accessors use this table; ensureFieldAccessorsInitialized binds
        // it to this class and its Builder on first use.
        return WorkerServiceProto.internal_static_grpc_CustomExecuteResponseData_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CustomExecuteResponseData.class, CustomExecuteResponseData.Builder.class);
    }

    /**
     * Names the active detail field; each constant's value equals the field number stored in
     * detailCase_, and 0 means no detail.
     */
    public enum DetailCase
            implements com.lorbenex.polars.protobuf.Internal.EnumLite,
            InternalOneOfEnum {
        JSONRESPONSE(2),
        BLOCKRESPONSE(3),
        CROSSXYNODE(4),
        DETAIL_NOT_SET(0);
        private final int value;
        DetailCase(int value) {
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
         * Maps a field number to its constant, so 3 gives BLOCKRESPONSE; any number other than 0,
         * 2, 3 or 4 yields null.
         */
        public static DetailCase forNumber(int value) {
            switch (value) {
                case 2: return JSONRESPONSE;
                case 3: return BLOCKRESPONSE;
                case 4: return CROSSXYNODE;
                case 0: return DETAIL_NOT_SET;
                default: return null;
            }
        }
        public int getNumber() {
            return this.value;
        }
    }

    /**
     * Field number of the active detail, 0 for none or else 2, 3 or 4; every getter checks it
     * before casting detail_.
     */
    private int detailCase_ = 0;
    /**
     * Value of the active detail: a String or a ByteString for case 2, a BlockProto for 3, a
     * CustomCrossXYNode for 4, and null when no detail is set.
     */
    private java.lang.Object detail_;
    public DetailCase
    getDetailCase() {
        return DetailCase.forNumber(
                detailCase_);
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Raw enum number of the type field; it may hold a number with no matching constant.
     */
    private int type_;
    /**
     * <code>.grpc.CustomExecutorResponseDataType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override public int getTypeValue() {
        return type_;
    }
    /**
     * <code>.grpc.CustomExecutorResponseDataType type = 1;</code>
     * @return The type.
     */
    @Override public CustomExecutorResponseDataType getType() {
        // A null from valueOf is mapped to UNRECOGNIZED, so this getter never returns null.
        CustomExecutorResponseDataType result = CustomExecutorResponseDataType.valueOf(type_);
        return result == null ? CustomExecutorResponseDataType.UNRECOGNIZED : result;
    }

    public static final int JSONRESPONSE_FIELD_NUMBER = 2;
    /**
     * <code>string jsonResponse = 2;</code>
     * @return Whether the jsonResponse field is set.
     */
    public boolean hasJsonResponse() {
        // True only while the JSON string is the active detail; an empty string set on purpose
        // still counts as present.
        return detailCase_ == 2;
    }
    /**
     * <code>string jsonResponse = 2;</code>
     * @return The jsonResponse.
     */
    public String getJsonResponse() {
        // Starts from the empty string, so an inactive detail reads as "" rather than null.
        java.lang.Object ref = "";
        if (detailCase_ == 2) {
            ref = detail_;
        }
        // After parsing the value is a String; a ByteString arrives here through
        // Builder.setJsonResponseBytes or Builder.mergeFrom.
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            // The decoded String is cached back into detail_ only while case 2 is still active, so
            // later calls skip the UTF-8 decode.
            String s = bs.toStringUtf8();
            if (detailCase_ == 2) {
                detail_ = s;
            }
            return s;
        }
    }
    /**
     * <code>string jsonResponse = 2;</code>
     * @return The bytes for jsonResponse.
     */
    public com.lorbenex.polars.protobuf.ByteString
    getJsonResponseBytes() {
        // Counterpart of getJsonResponse: it returns UTF-8 bytes and caches them in detail_, so
        // detail_ can switch between String and ByteString while keeping the same value. For an
        // inactive detail, "" is encoded to an empty ByteString and nothing is cached.
        java.lang.Object ref = "";
        if (detailCase_ == 2) {
            ref = detail_;
        }
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b =
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            if (detailCase_ == 2) {
                detail_ = b;
            }
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    public static final int BLOCKRESPONSE_FIELD_NUMBER = 3;
    /**
     * <code>.grpc.BlockProto blockResponse = 3;</code>
     * @return Whether the blockResponse field is set.
     */
    @Override
    public boolean hasBlockResponse() {
        return detailCase_ == 3;
    }
    /**
     * <code>.grpc.BlockProto blockResponse = 3;</code>
     * @return The blockResponse.
     */
    @Override
    public BlockProto getBlockResponse() {
        // Outside case 3 the shared default BlockProto is returned, never null.
        if (detailCase_ == 3) {
            return (BlockProto) detail_;
        }
        return BlockProto.getDefaultInstance();
    }
    /**
     * <code>.grpc.BlockProto blockResponse = 3;</code>
     */
    @Override
    public BlockProtoOrBuilder getBlockResponseOrBuilder() {
        // A built BlockProto does not change, so the stored message itself serves as the read-only
        // view.
        if (detailCase_ == 3) {
            return (BlockProto) detail_;
        }
        return BlockProto.getDefaultInstance();
    }

    public static final int CROSSXYNODE_FIELD_NUMBER = 4;
    /**
     * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
     * @return Whether the crossXYNode field is set.
     */
    @Override
    public boolean hasCrossXYNode() {
        return detailCase_ == 4;
    }
    /**
     * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
     * @return The crossXYNode.
     */
    @Override
    public CustomCrossXYNode getCrossXYNode() {
        // Outside case 4 the shared default CustomCrossXYNode is returned, never null.
        if (detailCase_ == 4) {
            return (CustomCrossXYNode) detail_;
        }
        return CustomCrossXYNode.getDefaultInstance();
    }
    /**
     * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
     */
    @Override
    public CustomCrossXYNodeOrBuilder getCrossXYNodeOrBuilder() {
        // As with getBlockResponseOrBuilder, the stored message doubles as its read-only view.
        if (detailCase_ == 4) {
            return (CustomCrossXYNode) detail_;
        }
        return CustomCrossXYNode.getDefaultInstance();
    }

    /**
     * Cache for isInitialized: -1 means unknown, 1 true, 0 false. This message has no required
     * fields, so the check always ends by storing 1 and returning true.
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

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // The type field is left out when it holds the CustomJsonResponse number; parsing such
        // bytes then leaves type_ at 0 from the no-arg constructor.
        if (type_ != CustomExecutorResponseDataType.CustomJsonResponse.getNumber()) {
            output.writeEnum(1, type_);
        }
        // At most one of these three branches writes, because detailCase_ holds a single number;
        // writeString accepts detail_ as either String or ByteString.
        if (detailCase_ == 2) {
            GeneratedMessageV3.writeString(output, 2, detail_);
        }
        if (detailCase_ == 3) {
            output.writeMessage(3, (BlockProto) detail_);
        }
        if (detailCase_ == 4) {
            output.writeMessage(4, (CustomCrossXYNode) detail_);
        }
        // Unknown fields kept from parsing are written last, after the declared fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call; the message does not change after building, so
        // the cached size stays valid.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each condition mirrors one in writeTo; changing one without the other makes the length
        // prefix of a nested or delimited message disagree with the bytes actually written.
        if (type_ != CustomExecutorResponseDataType.CustomJsonResponse.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        if (detailCase_ == 2) {
            size += GeneratedMessageV3.computeStringSize(2, detail_);
        }
        if (detailCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (BlockProto) detail_);
        }
        if (detailCase_ == 4) {
            size += CodedOutputStream
                    .computeMessageSize(4, (CustomCrossXYNode) detail_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of other types go to the superclass comparison instead of returning false here.
        if (!(obj instanceof CustomExecuteResponseData)) {
            return super.equals(obj);
        }
        CustomExecuteResponseData other = (CustomExecuteResponseData) obj;

        // Compares raw numbers, so two unknown type values are equal only when their numbers
        // match.
        if (type_ != other.type_) {
            return false;
        }
        // Different active detail kinds are unequal even when both values would read as defaults.
        if (!getDetailCase().equals(other.getDetailCase())) {
            return false;
        }
        switch (detailCase_) {
            case 2:
                // getJsonResponse yields decoded strings, so a side holding a String and one
                // holding a ByteString with the same UTF-8 content compare equal.
                if (!getJsonResponse()
                        .equals(other.getJsonResponse())) {
                    return false;
                }
                break;
            case 3:
                if (!getBlockResponse()
                        .equals(other.getBlockResponse())) {
                    return false;
                }
                break;
            case 4:
                if (!getCrossXYNode()
                        .equals(other.getCrossXYNode())) {
                    return false;
                }
                break;
            case 0:
            default:
        }
        // Unknown fields count too: equal declared fields with different extra fields are unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a hash that itself works out to 0 is recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each step folds in a field number and then its value with its own prime, so the first
        // step gives 19 * 41 = 779 plus the descriptor hash. Only the active detail is folded in,
        // which keeps the result consistent with equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        switch (detailCase_) {
            case 2:
                hash = (37 * hash) + JSONRESPONSE_FIELD_NUMBER;
                hash = (53 * hash) + getJsonResponse().hashCode();
                break;
            case 3:
                hash = (37 * hash) + BLOCKRESPONSE_FIELD_NUMBER;
                hash = (53 * hash) + getBlockResponse().hashCode();
                break;
            case 4:
                hash = (37 * hash) + CROSSXYNODE_FIELD_NUMBER;
                hash = (53 * hash) + getCrossXYNode().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static CustomExecuteResponseData parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload delegates to PARSER, which runs the private stream constructor.
        return PARSER.parseFrom(data);
    }
    public static CustomExecuteResponseData parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CustomExecuteResponseData parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CustomExecuteResponseData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CustomExecuteResponseData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CustomExecuteResponseData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CustomExecuteResponseData parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // The InputStream and CodedInputStream overloads go through parseWithIOException, so they
        // declare IOException rather than only InvalidProtocolBufferException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static CustomExecuteResponseData parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static CustomExecuteResponseData parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // The delimited form reads a varint length first and then exactly that many bytes, so
        // several messages can be read one after another from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static CustomExecuteResponseData parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static CustomExecuteResponseData parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static CustomExecuteResponseData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // toBuilder on the default instance returns a fresh empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CustomExecuteResponseData prototype) {
        // Starts empty, then merges the prototype: its type when non-zero, its detail and its
        // unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is told about changes when this builder sits inside another message's
        // builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code grpc.CustomExecuteResponseData}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            CustomExecuteResponseDataOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_CustomExecuteResponseData_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_CustomExecuteResponseData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CustomExecuteResponseData.class, CustomExecuteResponseData.Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.CustomExecuteResponseData.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (CustomExecuteResponseData.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Resets the type to 0 and drops the detail; field builders created earlier stay in
            // place, but while detailCase_ is 0 the getters ignore them.
            super.clear();
            type_ = 0;

            detailCase_ = 0;
            detail_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_CustomExecuteResponseData_descriptor;
        }

        @Override
        public CustomExecuteResponseData getDefaultInstanceForType() {
            return CustomExecuteResponseData.getDefaultInstance();
        }

        @Override
        public CustomExecuteResponseData build() {
            // Differs from buildPartial only by the isInitialized check, which always passes for
            // this message.
            CustomExecuteResponseData result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public CustomExecuteResponseData buildPartial() {
            // A JSON string is handed over as stored. For a message detail the field builder's
            // result is used when one exists, because detail_ is null for that case once
            // getBlockResponseFieldBuilder or getCrossXYNodeFieldBuilder has taken the value over.
            CustomExecuteResponseData result = new CustomExecuteResponseData(this);
            result.type_ = type_;
            if (detailCase_ == 2) {
                result.detail_ = detail_;
            }
            if (detailCase_ == 3) {
                if (blockResponseBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = blockResponseBuilder_.build();
                }
            }
            if (detailCase_ == 4) {
                if (crossXYNodeBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = crossXYNodeBuilder_.build();
                }
            }
            // The case is copied last, after whichever branch filled result.detail_, so the two
            // fields agree in the new message.
            result.detailCase_ = detailCase_;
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
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            // Other message types fall back to the reflective merge in the superclass.
            if (other instanceof CustomExecuteResponseData) {
                return mergeFrom((CustomExecuteResponseData)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(CustomExecuteResponseData other) {
            // Merging the default instance changes nothing, so it returns early without calling
            // onChanged.
            if (other == CustomExecuteResponseData.getDefaultInstance()) {
                return this;
            }
            // A type of 0 is treated as unset and does not overwrite this builder's type.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            switch (other.getDetailCase()) {
                case JSONRESPONSE: {
                    detailCase_ = 2;
                    // The JSON value is copied as stored, String or ByteString, and replaces any
                    // other detail.
                    detail_ = other.detail_;
                    onChanged();
                    break;
                }
                case BLOCKRESPONSE: {
                    // A message detail is merged into an existing detail of the same kind rather
                    // than replacing it; mergeBlockResponse and mergeCrossXYNode decide how.
                    mergeBlockResponse(other.getBlockResponse());
                    break;
                }
                case CROSSXYNODE: {
                    mergeCrossXYNode(other.getCrossXYNode());
                    break;
                }
                case DETAIL_NOT_SET: {
                    break;
                }
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            CustomExecuteResponseData parsedMessage = null;
            try {
                // parsePartialFrom skips the initialized check. On failure the partly read message
                // taken from the exception is still merged in the finally block before the error
                // is rethrown, so this builder keeps the fields read up to the failure.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (CustomExecuteResponseData) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the parse error
                // wrapped one.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * The builder's own detail case; while a field builder exists for the active message case,
         * the value lives in that field builder and detail_ is null.
         */
        private int detailCase_ = 0;
        private java.lang.Object detail_;
        public DetailCase
        getDetailCase() {
            return DetailCase.forNumber(
                    detailCase_);
        }

        public Builder clearDetail() {
            // Drops any detail, but as in clear, a field builder created earlier is left in place.
            detailCase_ = 0;
            detail_ = null;
            onChanged();
            return this;
        }

        private int type_ = 0;
        /**
         * <code>.grpc.CustomExecutorResponseDataType type = 1;</code>
         * @return The enum numeric value on the wire for type.
         */
        @Override public int getTypeValue() {
            return type_;
        }
        /**
         * <code>.grpc.CustomExecutorResponseDataType type = 1;</code>
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeValue(int value) {
            // Accepts any number, including ones that CustomExecutorResponseDataType has no
            // constant for.
            type_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.grpc.CustomExecutorResponseDataType type = 1;</code>
         * @return The type.
         */
        @Override
        public CustomExecutorResponseDataType getType() {
            CustomExecutorResponseDataType result = CustomExecutorResponseDataType.valueOf(type_);
            return result == null ? CustomExecutorResponseDataType.UNRECOGNIZED : result;
        }
        /**
         * <code>.grpc.CustomExecutorResponseDataType type = 1;</code>
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(CustomExecutorResponseDataType value) {
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.grpc.CustomExecutorResponseDataType type = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearType() {

            // 0 is the value the no-arg constructor uses and the one mergeFrom treats as unset.
            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>string jsonResponse = 2;</code>
         * @return Whether the jsonResponse field is set.
         */
        @Override
        public boolean hasJsonResponse() {
            return detailCase_ == 2;
        }
        /**
         * <code>string jsonResponse = 2;</code>
         * @return The jsonResponse.
         */
        @Override
        public String getJsonResponse() {
            java.lang.Object ref = "";
            if (detailCase_ == 2) {
                ref = detail_;
            }
            // Same lazy conversion as the message getter: a ByteString is decoded once and cached
            // as a String while case 2 stays active.
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (detailCase_ == 2) {
                    detail_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string jsonResponse = 2;</code>
         * @return The bytes for jsonResponse.
         */
        @Override
        public com.lorbenex.polars.protobuf.ByteString
        getJsonResponseBytes() {
            java.lang.Object ref = "";
            if (detailCase_ == 2) {
                ref = detail_;
            }
            // Encodes a stored String to bytes once and caches them while case 2 stays active; an
            // inactive detail yields an empty ByteString.
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b =
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                if (detailCase_ == 2) {
                    detail_ = b;
                }
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string jsonResponse = 2;</code>
         * @param value The jsonResponse to set.
         * @return This builder for chaining.
         */
        public Builder setJsonResponse(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Makes the string the active detail, so a block or node held in detail_ is dropped.
            detailCase_ = 2;
            detail_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string jsonResponse = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearJsonResponse() {
            // Acts only when the JSON string is active, so it never clears a block or node detail.
            if (detailCase_ == 2) {
                detailCase_ = 0;
                detail_ = null;
                onChanged();
            }
            return this;
        }
        /**
         * <code>string jsonResponse = 2;</code>
         * @param value The bytes for jsonResponse to set.
         * @return This builder for chaining.
         */
        public Builder setJsonResponseBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not valid
            // UTF-8, so getJsonResponse can always decode what is stored here.
            checkByteStringIsUtf8(value);
            detailCase_ = 2;
            detail_ = value;
            onChanged();
            return this;
        }

        /**
         * Created on the first call to getBlockResponseFieldBuilder; from then on it owns the
         * BlockProto value for case 3, and detail_ stays null for that case.
         */
        private SingleFieldBuilderV3<
                BlockProto, BlockProto.Builder, BlockProtoOrBuilder> blockResponseBuilder_;
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         * @return Whether the blockResponse field is set.
         */
        @Override
        public boolean hasBlockResponse() {
            return detailCase_ == 3;
        }
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         * @return The blockResponse.
         */
        @Override
        public BlockProto getBlockResponse() {
            // Reads from the field builder when one exists; either way, any case other than 3
            // yields the default BlockProto.
            if (blockResponseBuilder_ == null) {
                if (detailCase_ == 3) {
                    return (BlockProto) detail_;
                }
                return BlockProto.getDefaultInstance();
            } else {
                if (detailCase_ == 3) {
                    return blockResponseBuilder_.getMessage();
                }
                return BlockProto.getDefaultInstance();
            }
        }
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         */
        public Builder setBlockResponse(BlockProto value) {
            // Without a field builder the value goes straight into detail_; with one, setMessage
            // takes it. Either way case 3 becomes active and replaces a JSON string or node.
            if (blockResponseBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                blockResponseBuilder_.setMessage(value);
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         */
        public Builder setBlockResponse(
                BlockProto.Builder builderForValue) {
            if (blockResponseBuilder_ == null) {
                // builderForValue.build() runs here, so later changes to that builder do not reach
                // this one.
                detail_ = builderForValue.build();
                onChanged();
            } else {
                blockResponseBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         */
        public Builder mergeBlockResponse(BlockProto value) {
            if (blockResponseBuilder_ == null) {
                // Only a non-default BlockProto that is already active is merged into; otherwise
                // the incoming value is stored as is. With a JSON string active, for example,
                // merging a block just makes that block the detail.
                if (detailCase_ == 3 &&
                        detail_ != BlockProto.getDefaultInstance()) {
                    detail_ = BlockProto.newBuilder((BlockProto) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                // With a field builder, mergeFrom combines the value into its current message when
                // case 3 is active; otherwise setMessage replaces the old content.
                if (detailCase_ == 3) {
                    blockResponseBuilder_.mergeFrom(value);
                } else {
                    blockResponseBuilder_.setMessage(value);
                }
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         */
        public Builder clearBlockResponse() {
            // Without a field builder nothing happens unless case 3 is active. With one, its
            // content is cleared even when another detail is active, but detailCase_ changes only
            // when it was 3.
            if (blockResponseBuilder_ == null) {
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
                blockResponseBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         */
        public BlockProto.Builder getBlockResponseBuilder() {
            // Asking for the nested builder makes blockResponse the active detail, replacing a
            // JSON string or node, even if the caller never edits it.
            return getBlockResponseFieldBuilder().getBuilder();
        }
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         */
        @Override
        public BlockProtoOrBuilder getBlockResponseOrBuilder() {
            // While the field builder exists, its live view is returned, so callers see edits that
            // have not been built yet.
            if ((detailCase_ == 3) && (blockResponseBuilder_ != null)) {
                return blockResponseBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 3) {
                    return (BlockProto) detail_;
                }
                return BlockProto.getDefaultInstance();
            }
        }
        /**
         * <code>.grpc.BlockProto blockResponse = 3;</code>
         */
        private SingleFieldBuilderV3<
                BlockProto, BlockProto.Builder, BlockProtoOrBuilder>
        getBlockResponseFieldBuilder() {
            // Seeds the new field builder with the active BlockProto, or the default one when
            // another case was active, then clears detail_ because the field builder now owns the
            // value; getParentForChildren links it so its edits mark this builder changed.
            if (blockResponseBuilder_ == null) {
                if (!(detailCase_ == 3)) {
                    detail_ = BlockProto.getDefaultInstance();
                }
                blockResponseBuilder_ = new SingleFieldBuilderV3<
                        BlockProto, BlockProto.Builder, BlockProtoOrBuilder>(
                        (BlockProto) detail_,
                        getParentForChildren(),
                        isClean());
                detail_ = null;
            }
            // Sets case 3 even when the field builder already existed, so a call after clearDetail
            // makes the block the detail again.
            detailCase_ = 3;
            onChanged();;
            return blockResponseBuilder_;
        }

        /**
         * Same ownership rule as blockResponseBuilder_, for case 4: once created it holds the
         * CustomCrossXYNode and detail_ stays null for that case.
         */
        private SingleFieldBuilderV3<
                CustomCrossXYNode, CustomCrossXYNode.Builder, CustomCrossXYNodeOrBuilder> crossXYNodeBuilder_;
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         * @return Whether the crossXYNode field is set.
         */
        @Override
        public boolean hasCrossXYNode() {
            return detailCase_ == 4;
        }
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         * @return The crossXYNode.
         */
        @Override
        public CustomCrossXYNode getCrossXYNode() {
            // Reads from the field builder when one exists; any case other than 4 yields the
            // default CustomCrossXYNode.
            if (crossXYNodeBuilder_ == null) {
                if (detailCase_ == 4) {
                    return (CustomCrossXYNode) detail_;
                }
                return CustomCrossXYNode.getDefaultInstance();
            } else {
                if (detailCase_ == 4) {
                    return crossXYNodeBuilder_.getMessage();
                }
                return CustomCrossXYNode.getDefaultInstance();
            }
        }
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         */
        public Builder setCrossXYNode(CustomCrossXYNode value) {
            // Without a field builder the value goes straight into detail_; with one, setMessage
            // takes it. Case 4 then replaces any JSON string or block.
            if (crossXYNodeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                crossXYNodeBuilder_.setMessage(value);
            }
            detailCase_ = 4;
            return this;
        }
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         */
        public Builder setCrossXYNode(
                CustomCrossXYNode.Builder builderForValue) {
            if (crossXYNodeBuilder_ == null) {
                // The given builder is built here, so its later changes do not reach this builder.
                detail_ = builderForValue.build();
                onChanged();
            } else {
                crossXYNodeBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 4;
            return this;
        }
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         */
        public Builder mergeCrossXYNode(CustomCrossXYNode value) {
            if (crossXYNodeBuilder_ == null) {
                // Only a non-default node that is already active is merged into; otherwise the
                // incoming value becomes the detail as is.
                if (detailCase_ == 4 &&
                        detail_ != CustomCrossXYNode.getDefaultInstance()) {
                    detail_ = CustomCrossXYNode.newBuilder((CustomCrossXYNode) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                // With a field builder, the value is merged only when case 4 is active; otherwise
                // setMessage replaces the field builder's content.
                if (detailCase_ == 4) {
                    crossXYNodeBuilder_.mergeFrom(value);
                } else {
                    crossXYNodeBuilder_.setMessage(value);
                }
            }
            detailCase_ = 4;
            return this;
        }
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         */
        public Builder clearCrossXYNode() {
            // Without a field builder nothing happens unless case 4 is active; with one, its
            // content is cleared even when another detail is active.
            if (crossXYNodeBuilder_ == null) {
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
                crossXYNodeBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         */
        public CustomCrossXYNode.Builder getCrossXYNodeBuilder() {
            // Makes crossXYNode the active detail, replacing a JSON string or block, even if the
            // returned builder is never edited.
            return getCrossXYNodeFieldBuilder().getBuilder();
        }
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         */
        @Override
        public CustomCrossXYNodeOrBuilder getCrossXYNodeOrBuilder() {
            // Returns the field builder's live view while it exists and case 4 is active, so
            // unbuilt edits are visible.
            if ((detailCase_ == 4) && (crossXYNodeBuilder_ != null)) {
                return crossXYNodeBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 4) {
                    return (CustomCrossXYNode) detail_;
                }
                return CustomCrossXYNode.getDefaultInstance();
            }
        }
        /**
         * <code>.grpc.CustomCrossXYNode crossXYNode = 4;</code>
         */
        private SingleFieldBuilderV3<
                CustomCrossXYNode, CustomCrossXYNode.Builder, CustomCrossXYNodeOrBuilder>
        getCrossXYNodeFieldBuilder() {
            // Seeds the field builder with the active node, or the default one when another case
            // was active, then hands ownership over by clearing detail_.
            if (crossXYNodeBuilder_ == null) {
                if (!(detailCase_ == 4)) {
                    detail_ = CustomCrossXYNode.getDefaultInstance();
                }
                crossXYNodeBuilder_ = new SingleFieldBuilderV3<
                        CustomCrossXYNode, CustomCrossXYNode.Builder, CustomCrossXYNodeOrBuilder>(
                        (CustomCrossXYNode) detail_,
                        getParentForChildren(),
                        isClean());
                detail_ = null;
            }
            // Sets case 4 even when the field builder already existed, so the node becomes the
            // detail again after a clear.
            detailCase_ = 4;
            onChanged();;
            return crossXYNodeBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Overridden only so the call returns this Builder type for chaining; the behaviour is
            // the superclass's.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    /**
     * Shared empty instance with type 0 and no detail; getDefaultInstance returns it and
     * Builder.mergeFrom compares against it to skip empty merges.
     */
    private static final CustomExecuteResponseData DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new CustomExecuteResponseData();
    }

    public static CustomExecuteResponseData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The single shared parser: parsePartialFrom builds through the stream constructor, and every
     * static parseFrom and Builder.mergeFrom go through it.
     */
    private static final Parser<CustomExecuteResponseData>
            PARSER = new AbstractParser<CustomExecuteResponseData>() {
        @Override
        public CustomExecuteResponseData parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new CustomExecuteResponseData(input, extensionRegistry);
        }
    };

    public static Parser<CustomExecuteResponseData> parser() {
        return PARSER;
    }

    @Override
    public Parser<CustomExecuteResponseData> getParserForType() {
        // Returns the same shared PARSER that parser() exposes.
        return PARSER;
    }

    @Override
    public CustomExecuteResponseData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
