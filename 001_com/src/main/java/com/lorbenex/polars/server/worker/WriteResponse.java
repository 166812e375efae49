/*
 * Defines an immutable protobuf message carrying a numeric response type plus a one-of "detail"
 * that holds either a transaction source name string or a nested InfoResponse, and a mutable
 * Builder that produces it. Bytes enter through the static parseFrom overloads, which all reach
 * PARSER and then the private stream constructor; data leaves through writeTo and
 * getSerializedSize. The message and its Builder each keep the same pair of fields, detailCase_
 * and detail_, where the case number (0 none, 2 string, 3 InfoResponse) says how to read the
 * untyped detail_ object. For field 2, detail_ may hold either a String or a ByteString, and each
 * getter converts and caches the other form on demand. The Builder may also hand field 3 over to a
 * nested field builder, after which that builder holds the value instead of detail_.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.InfoResponseOrBuilder;

/**
 * Protobuf type {@code grpc.WriteResponse}
 */
public final class WriteResponse extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        WriteResponseOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use WriteResponse.newBuilder() to construct.
    private WriteResponse(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * The no-argument constructor builds the empty state shared by DEFAULT_INSTANCE, newInstance
     * and the parsing constructor, which calls this() before reading.
     */
    private WriteResponse() {
        type_ = 0;
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
            com.lorbenex.polars.protobuf.GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Used by the protobuf runtime to create a blank instance reflectively; it carries no
        // field values.
        return new WriteResponse();
    }

    @java.lang.Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Fills a new message straight from the wire, reading one tag at a time until the input ends
     * or an end-group tag is met. A later occurrence of a field overrides or merges with an
     * earlier one, as each case shows.
     */
    private WriteResponse(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are consumed, so the stream position is
        // left untouched.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which is what the first case below
                // uses to stop the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 with varint encoding. The raw number is stored even when
                    // WriteResponseType has no constant for it, so getTypeValue still returns it
                    // and getType maps it to UNRECOGNIZED.
                    case 8: {
                        int rawValue = input.readEnum();

                        type_ = rawValue;
                        break;
                    }
                    // Tag 18 is field 2, length-delimited; readStringRequireUtf8 fails on invalid
                    // UTF-8. Setting the case to 2 discards any InfoResponse read earlier, because
                    // both share detail_.
                    case 18: {
                        java.lang.String s = input.readStringRequireUtf8();
                        detailCase_ = 2;
                        detail_ = s;
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. When an earlier field 3 was already
                    // read, the new message is merged into it instead of replacing it, so two
                    // partial InfoResponse entries in one stream combine their fields.
                    case 26: {
                        InfoResponse.Builder subBuilder = null;
                        if (detailCase_ == 3) {
                            subBuilder = ((InfoResponse) detail_).toBuilder();
                        }
                        detail_ =
                                input.readMessage(InfoResponse.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((InfoResponse) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 3;
                        break;
                    }
                    // Unrecognised tags are kept in unknownFields so writeTo emits them again.
                    // parseUnknownField returns false for an end-group tag, which ends this
                    // message.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets a caller such as Builder.mergeFrom recover
            // the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O failures are wrapped so callers see a single exception type that still
            // carries the partial message.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the partial message attached to an
            // exception still has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_WriteResponse_descriptor;
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_WriteResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WriteResponse.class, WriteResponse.Builder.class);
    }

    /**
     * Selects which one-of member detail_ holds: 0 for none, 2 for the name string, 3 for
     * InfoResponse. detail_ is only read when the case matches, so a stale value under another
     * case is never returned.
     */
    private int detailCase_ = 0;
    private java.lang.Object detail_;

    /**
     * Maps the one-of case numbers, which are the field numbers of its members, to named
     * constants; DETAIL_NOT_SET uses 0.
     */
    public enum DetailCase
            implements com.lorbenex.polars.protobuf.Internal.EnumLite,
            com.lorbenex.polars.protobuf
                    .AbstractMessageLite.InternalOneOfEnum {
        TRANS_SOURCE_NAME(2),
        INFO_RESPONSE(3),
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
        @java.lang.Deprecated
        public static DetailCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any number that is not 0, 2 or 3; the fields in this class are only
         * ever assigned those three values.
         */
        public static DetailCase forNumber(int value) {
            switch (value) {
                case 2:
                    return TRANS_SOURCE_NAME;
                case 3:
                    return INFO_RESPONSE;
                case 0:
                    return DETAIL_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    ;

    /**
     * Turns the stored case number into its enum constant on each call; nothing is cached.
     */
    public DetailCase getDetailCase() {
        return DetailCase.forNumber(detailCase_);
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Holds the raw wire number of the type field, not the enum constant, so numbers unknown to
     * this program survive a parse and a write.
     */
    private int type_;

    /**
     * <code>.grpc.WriteResponseType type = 1;</code>
     *
     * @return The enum numeric value on the wire for type.
     */
    public int getTypeValue() {
        return type_;
    }

    /**
     * <code>.grpc.WriteResponseType type = 1;</code>
     *
     * @return The type.
     */
    public WriteResponseType getType() {
        // valueOf returns null for a number with no constant, and that case is reported as
        // UNRECOGNIZED instead of null.
        WriteResponseType result = WriteResponseType.valueOf(type_);
        return result == null ? WriteResponseType.UNRECOGNIZED : result;
    }

    public static final int TRANS_SOURCE_NAME_FIELD_NUMBER = 2;

    /**
     * <code>string trans_source_name = 2;</code>
     *
     * @return Whether the transSourceName field is set.
     */
    public boolean hasTransSourceName() {
        return detailCase_ == 2;
    }

    /**
     * <code>string trans_source_name = 2;</code>
     *
     * @return The transSourceName.
     */
    public java.lang.String getTransSourceName() {
        // When field 2 is not the active case, ref stays the empty string, so the result is "" and
        // never null. A ByteString value is decoded once and stored back as a String, so later
        // calls skip the decoding; the write-back only happens while the case is still 2.
        java.lang.Object ref = "";
        if (detailCase_ == 2) {
            ref = detail_;
        }
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            if (detailCase_ == 2) {
                detail_ = s;
            }
            return s;
        }
    }

    /**
     * <code>string trans_source_name = 2;</code>
     *
     * @return The bytes for transSourceName.
     */
    public com.lorbenex.polars.protobuf.ByteString
    getTransSourceNameBytes() {
        // Mirror of getTransSourceName: a String value is encoded to UTF-8 once and cached as a
        // ByteString. With no name set, the empty string is encoded and returned without touching
        // detail_.
        java.lang.Object ref = "";
        if (detailCase_ == 2) {
            ref = detail_;
        }
        if (ref instanceof java.lang.String) {
            com.lorbenex.polars.protobuf.ByteString b =
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (java.lang.String) ref);
            if (detailCase_ == 2) {
                detail_ = b;
            }
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    public static final int INFO_RESPONSE_FIELD_NUMBER = 3;

    /**
     * <code>.grpc.InfoResponse info_response = 3;</code>
     *
     * @return Whether the infoResponse field is set.
     */
    public boolean hasInfoResponse() {
        return detailCase_ == 3;
    }

    /**
     * <code>.grpc.InfoResponse info_response = 3;</code>
     *
     * @return The infoResponse.
     */
    public InfoResponse getInfoResponse() {
        // Returns the shared default InfoResponse rather than null when the active member is
        // something else or nothing, so callers can read fields without a null check.
        if (detailCase_ == 3) {
            return (InfoResponse) detail_;
        }
        return InfoResponse.getDefaultInstance();
    }

    /**
     * <code>.grpc.InfoResponse info_response = 3;</code>
     */
    public InfoResponseOrBuilder
    getInfoResponseOrBuilder() {
        if (detailCase_ == 3) {
            return (InfoResponse) detail_;
        }
        return InfoResponse.getDefaultInstance();
    }

    /**
     * Caches the initialization check: -1 means not yet computed, 1 true, 0 false. This class has
     * no required fields, and the method below only ever stores 1.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Emits fields in field-number order, then any unknown fields kept from parsing. Only the
     * active one-of member is written, so at most one of fields 2 and 3 appears.
     */
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // The type is omitted when it equals the number of WRITE_SOURCE_REQUEST; a reader that
        // sees no field 1 keeps type_ at the constructor value 0.
        if (type_ != WriteResponseType.WRITE_SOURCE_REQUEST.getNumber()) {
            output.writeEnum(1, type_);
        }
        if (detailCase_ == 2) {
            // writeString accepts detail_ in either its String or ByteString form, so no
            // conversion to a single form is needed first.
            com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 2, detail_);
        }
        if (detailCase_ == 3) {
            output.writeMessage(3, (InfoResponse) detail_);
        }
        unknownFields.writeTo(output);
    }

    /**
     * memoizedSize is -1 until the first call. It can be cached because a built message's fields
     * do not change afterwards, apart from swapping the name between its equal String and
     * ByteString forms.
     */
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        // The checks mirror writeTo exactly, so the size matches the bytes writeTo produces;
        // changing one without the other would break length-prefixed framing.
        size = 0;
        if (type_ != WriteResponseType.WRITE_SOURCE_REQUEST.getNumber()) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        if (detailCase_ == 2) {
            size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(
                    2, detail_);
        }
        if (detailCase_ == 3) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(3, (InfoResponse) detail_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares the raw type number, then the one-of case, then only the active member's value,
     * then unknown fields. Going through getTransSourceName means a String-held name and a
     * ByteString-held name with the same text compare equal.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WriteResponse)) {
            // For an object of another class, the decision is left to the base implementation
            // rather than returning false here.
            return super.equals(obj);
        }
        WriteResponse other = (WriteResponse) obj;

        if (type_ != other.type_) return false;
        if (!getDetailCase().equals(other.getDetailCase())) return false;
        switch (detailCase_) {
            case 2:
                if (!getTransSourceName()
                        .equals(other.getTransSourceName())) return false;
                break;
            case 3:
                if (!getInfoResponse()
                        .equals(other.getInfoResponse())) return false;
                break;
            case 0:
            default:
        }
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @java.lang.Override
    public int hashCode() {
        // A memoized 0 means not yet computed. A hash that really works out to 0 is recomputed on
        // each call, but the result stays the same.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the descriptor and, for each present field, its field number and then its
        // value. This keeps two messages whose values match but sit in different fields from
        // always colliding.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        // Only the active one-of member contributes, matching equals, which ignores whatever
        // detail_ might hold under another case.
        switch (detailCase_) {
            case 2:
                hash = (37 * hash) + TRANS_SOURCE_NAME_FIELD_NUMBER;
                hash = (53 * hash) + getTransSourceName().hashCode();
                break;
            case 3:
                hash = (37 * hash) + INFO_RESPONSE_FIELD_NUMBER;
                hash = (53 * hash) + getInfoResponse().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands its input to PARSER. The variants taking an extension registry
     * pass it on to the parsing constructor, which rejects null.
     */
    public static WriteResponse parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteResponse parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteResponse parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteResponse parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteResponse parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteResponse parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream variants go through parseWithIOException so that I/O failures reach the caller as
     * IOException rather than being wrapped.
     */
    public static WriteResponse parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WriteResponse parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Delimited parsing first reads a varint length prefix and then exactly that many bytes. This
     * lets several messages share one stream.
     */
    public static WriteResponse parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WriteResponse parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WriteResponse parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WriteResponse parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Starting from DEFAULT_INSTANCE takes the toBuilder shortcut, so a new builder is empty
        // without any merge step.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WriteResponse prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        // Merging the default instance would copy nothing, so it is skipped; any other message has
        // its fields copied into a fresh builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports changes upward, so an enclosing builder learns when this
        // nested one is edited.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.WriteResponse}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder>
            implements
            WriteResponseOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_WriteResponse_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_WriteResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WriteResponse.class, WriteResponse.Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.WriteResponse.newBuilder()
        private Builder() {
            // maybeForceBuilderInitialization has an empty body here, so construction does no work
            // beyond the base class.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }

        /**
         * Resets type to 0 and empties the one-of, after super.clear() has reset the state the
         * base class keeps, such as unknown fields.
         */
        public Builder clear() {
            super.clear();
            type_ = 0;

            detailCase_ = 0;
            detail_ = null;
            return this;
        }

        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_WriteResponse_descriptor;
        }

        public WriteResponse getDefaultInstanceForType() {
            return WriteResponse.getDefaultInstance();
        }

        /**
         * result.isInitialized() only fails when memoizedIsInitialized is 0, which this class
         * never stores, so build returns the same message buildPartial would.
         */
        public WriteResponse build() {
            WriteResponse result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies the builder state into a new message. When a nested field builder owns field 3,
         * the InfoResponse is built from it; otherwise detail_ is passed over as is. The case
         * number is copied last, together with whichever value was set.
         */
        public WriteResponse buildPartial() {
            WriteResponse result = new WriteResponse(this);
            result.type_ = type_;
            if (detailCase_ == 2) {
                result.detail_ = detail_;
            }
            if (detailCase_ == 3) {
                if (infoResponseBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = infoResponseBuilder_.build();
                }
            }
            result.detailCase_ = detailCase_;
            // onBuilt tells the base builder that a message was produced from its current state.
            onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        public Builder setField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        public Builder clearField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearOneof(
                com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder setRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Messages of other types are merged by the base class using descriptors; a WriteResponse
         * takes the typed path below.
         */
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            if (other instanceof WriteResponse) {
                return mergeFrom((WriteResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merging the default instance changes nothing and returns early. A type of 0 in other is
         * not copied, so a builder holding type value 4 keeps 4 when merged with a message whose
         * type is 0.
         */
        public Builder mergeFrom(WriteResponse other) {
            if (other == WriteResponse.getDefaultInstance()) return this;
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            // A name in other replaces whatever the builder's one-of held, while an InfoResponse
            // in other is merged into the builder's own when the builder already holds one.
            switch (other.getDetailCase()) {
                case TRANS_SOURCE_NAME: {
                    detailCase_ = 2;
                    detail_ = other.detail_;
                    onChanged();
                    break;
                }
                case INFO_RESPONSE: {
                    mergeInfoResponse(other.getInfoResponse());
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

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message first and then merges it. On failure, the partial message is
         * still merged in the finally block before the exception is rethrown, so the builder can
         * end up partly updated.
         */
        public Builder mergeFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            WriteResponse parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf
                    .InvalidProtocolBufferException e) {
                parsedMessage = (WriteResponse) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Same case/value pair as the message. While infoResponseBuilder_ owns field 3, detail_ is
         * null even though the case is 3.
         */
        private int detailCase_ = 0;
        private java.lang.Object detail_;

        public DetailCase getDetailCase() {
            return DetailCase.forNumber(
                    detailCase_);
        }

        /**
         * Empties the one-of whichever member was active and marks the builder as changed.
         */
        public Builder clearDetail() {
            detailCase_ = 0;
            detail_ = null;
            onChanged();
            return this;
        }

        private int type_ = 0;

        /**
         * <code>.grpc.WriteResponseType type = 1;</code>
         *
         * @return The enum numeric value on the wire for type.
         */
        public int getTypeValue() {
            return type_;
        }

        /**
         * <code>.grpc.WriteResponseType type = 1;</code>
         *
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeValue(int value) {
            // Accepts any int, including numbers WriteResponseType does not define; getType then
            // reports UNRECOGNIZED for such a value.
            type_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>.grpc.WriteResponseType type = 1;</code>
         *
         * @return The type.
         */
        public WriteResponseType getType() {
            WriteResponseType result = WriteResponseType.valueOf(type_);
            return result == null ? WriteResponseType.UNRECOGNIZED : result;
        }

        /**
         * <code>.grpc.WriteResponseType type = 1;</code>
         *
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(WriteResponseType value) {
            // Null is rejected before any state changes, so a failed call leaves the builder as it
            // was.
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.grpc.WriteResponseType type = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearType() {

            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>string trans_source_name = 2;</code>
         *
         * @return Whether the transSourceName field is set.
         */
        public boolean hasTransSourceName() {
            return detailCase_ == 2;
        }

        /**
         * <code>string trans_source_name = 2;</code>
         *
         * @return The transSourceName.
         */
        public java.lang.String getTransSourceName() {
            // Same lazy String/ByteString conversion and caching as the message getter, with the
            // branch order flipped. With no name set, it returns "".
            java.lang.Object ref = "";
            if (detailCase_ == 2) {
                ref = detail_;
            }
            if (!(ref instanceof java.lang.String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (detailCase_ == 2) {
                    detail_ = s;
                }
                return s;
            } else {
                return (java.lang.String) ref;
            }
        }

        /**
         * <code>string trans_source_name = 2;</code>
         *
         * @return The bytes for transSourceName.
         */
        public com.lorbenex.polars.protobuf.ByteString
        getTransSourceNameBytes() {
            java.lang.Object ref = "";
            if (detailCase_ == 2) {
                ref = detail_;
            }
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b =
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                if (detailCase_ == 2) {
                    detail_ = b;
                }
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }

        /**
         * <code>string trans_source_name = 2;</code>
         *
         * @param value The transSourceName to set.
         * @return This builder for chaining.
         */
        public Builder setTransSourceName(
                java.lang.String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Setting the name switches the one-of to case 2, dropping any InfoResponse held in
            // detail_.
            detailCase_ = 2;
            detail_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string trans_source_name = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearTransSourceName() {
            // Only clears when the name is the active member, so calling it while an InfoResponse
            // is set leaves that value in place.
            if (detailCase_ == 2) {
                detailCase_ = 0;
                detail_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <code>string trans_source_name = 2;</code>
         *
         * @param value The bytes for transSourceName to set.
         * @return This builder for chaining.
         */
        public Builder setTransSourceNameBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before the one-of is touched, so the builder keeps its
            // earlier detail when the bytes are rejected.
            checkByteStringIsUtf8(value);

            detailCase_ = 2;
            detail_ = value;
            onChanged();
            return this;
        }

        /**
         * Created on demand by getInfoResponseFieldBuilder. Once present, the InfoResponse for
         * field 3 lives here and every field 3 accessor goes through it.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                InfoResponse, InfoResponse.Builder, InfoResponseOrBuilder> infoResponseBuilder_;

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         *
         * @return Whether the infoResponse field is set.
         */
        public boolean hasInfoResponse() {
            return detailCase_ == 3;
        }

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         *
         * @return The infoResponse.
         */
        public InfoResponse getInfoResponse() {
            // Reads from whichever holder currently owns field 3. Either way, the default instance
            // is returned when field 3 is not the active case.
            if (infoResponseBuilder_ == null) {
                if (detailCase_ == 3) {
                    return (InfoResponse) detail_;
                }
                return InfoResponse.getDefaultInstance();
            } else {
                if (detailCase_ == 3) {
                    return infoResponseBuilder_.getMessage();
                }
                return InfoResponse.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         */
        public Builder setInfoResponse(InfoResponse value) {
            // The null check sits only on the path without a field builder; with a field builder,
            // the value goes straight to setMessage.
            if (infoResponseBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                infoResponseBuilder_.setMessage(value);
            }
            // The case is set after storing the value, replacing a name string if one was active.
            detailCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         */
        public Builder setInfoResponse(
                InfoResponse.Builder builderForValue) {
            if (infoResponseBuilder_ == null) {
                // The given builder is built at once, so later edits to builderForValue do not
                // reach this message.
                detail_ = builderForValue.build();
                onChanged();
            } else {
                infoResponseBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         */
        public Builder mergeInfoResponse(InfoResponse value) {
            // Merges field by field only when an InfoResponse other than the default instance is
            // already held. Otherwise the value replaces detail_; for example, a builder holding a
            // name string ends up with just this InfoResponse and the name is gone.
            if (infoResponseBuilder_ == null) {
                if (detailCase_ == 3 &&
                        detail_ != InfoResponse.getDefaultInstance()) {
                    detail_ = InfoResponse.newBuilder((InfoResponse) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                // With a field builder, merging is only correct when it currently holds field 3;
                // if the case was different, its content is stale and gets overwritten with
                // setMessage.
                if (detailCase_ == 3) {
                    infoResponseBuilder_.mergeFrom(value);
                } else {
                    infoResponseBuilder_.setMessage(value);
                }
            }
            detailCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         */
        public Builder clearInfoResponse() {
            // Only clears when field 3 is the active member. When a field builder exists, it is
            // cleared in every case, so its content does not come back later.
            if (infoResponseBuilder_ == null) {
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
                infoResponseBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         */
        public InfoResponse.Builder getInfoResponseBuilder() {
            // Obtaining the nested builder makes field 3 the active member, which discards a name
            // string if one was set.
            return getInfoResponseFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         */
        public InfoResponseOrBuilder getInfoResponseOrBuilder() {
            // Prefers the live field builder so the view reflects edits not yet built; otherwise
            // it falls back to the stored message or the default instance.
            if ((detailCase_ == 3) && (infoResponseBuilder_ != null)) {
                return infoResponseBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 3) {
                    return (InfoResponse) detail_;
                }
                return InfoResponse.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.InfoResponse info_response = 3;</code>
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                InfoResponse, InfoResponse.Builder, InfoResponseOrBuilder>
        getInfoResponseFieldBuilder() {
            // Creates the nested builder on first use, seeding it with the current InfoResponse,
            // or with the default instance when field 3 was not active.
            if (infoResponseBuilder_ == null) {
                if (!(detailCase_ == 3)) {
                    detail_ = InfoResponse.getDefaultInstance();
                }
                infoResponseBuilder_ = new com.lorbenex.polars.protobuf
                        .SingleFieldBuilderV3<
                        InfoResponse, InfoResponse.Builder, InfoResponseOrBuilder>(
                        (InfoResponse) detail_,
                        getParentForChildren(),
                        isClean());
                // Ownership of the value passes to the field builder, so detail_ is cleared to
                // avoid holding two copies that could drift apart.
                detail_ = null;
            }
            // Setting the case and reporting a change on every call means even a read-only call
            // through getInfoResponseBuilder switches the one-of to field 3.
            detailCase_ = 3;
            onChanged();
            ;
            return infoResponseBuilder_;
        }

        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    /**
     * Holds type 0 and no detail. newBuilder, toBuilder and mergeFrom compare against it by
     * identity to skip needless copying.
     */
    private static final WriteResponse DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new WriteResponse();
    }

    public static WriteResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The single parser shared by every parseFrom overload and by Builder.mergeFrom;
     * parsePartialFrom delegates to the private stream constructor.
     */
    private static final com.lorbenex.polars.protobuf.Parser<WriteResponse>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<WriteResponse>() {
        public WriteResponse parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return new WriteResponse(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<WriteResponse> parser() {
        return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Parser<WriteResponse> getParserForType() {
        return PARSER;
    }

    public WriteResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
