/*
 * Holds a two-field reply message, a boolean is_ok flag and an optional info string, and converts
 * it to and from the protocol buffer wire format. Incoming bytes go through the static parseFrom
 * overloads, which all hand off to PARSER, whose parsePartialFrom runs the private stream
 * constructor that reads tags until end of input. New values are assembled in the nested Builder,
 * whose buildPartial copies the flag, the info value and its presence bit into a fresh message. A
 * single bit in bitField0_ records whether info was set, and writeTo, getSerializedSize, equals
 * and hashCode all consult that bit rather than the string's contents. The info field holds either
 * a String or a ByteString, and each accessor converts and caches whichever form is asked for.
 */
package com.lorbenex.polars.std.transfer.proto;

/**
 * Protobuf type {@code base_data.StdTaskSuspendResponse}
 */
public final class StdTaskSuspendResponse extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        StdTaskSuspendResponseOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use StdTaskSuspendResponse.newBuilder() to construct.
    private StdTaskSuspendResponse(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Starts info as the empty string with its presence bit clear; DEFAULT_INSTANCE and
     * newInstance both come from here, so an unset info reads back as "" rather than null.
     */
    private StdTaskSuspendResponse() {
        info_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new StdTaskSuspendResponse();
    }

    @Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads one message from the stream and is reached through PARSER.parsePartialFrom. It loops
     * over tags until readTag returns 0 at end of input, or until parseUnknownField returns false.
     */
    private StdTaskSuspendResponse(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        this();
        // The registry must be non-null even though no field here is read through it; passing null
        // fails before any byte is consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        int mutable_bitField0_ = 0;
        // Fields with numbers this message does not declare are collected here, so writeTo can
        // emit them again and a round trip keeps them.
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        continue;
                    // Tag 8 is field 1 with varint wire type ((1 << 3) | 0), the is_ok flag; a
                    // later occurrence overwrites an earlier one.
                    case 8: {

                        isOk_ = input.readBool();
                        continue;
                    }
                    // Tag 18 is field 2 with length-delimited wire type ((2 << 3) | 2). The bytes
                    // must be valid UTF-8 or the read throws, and setting the presence bit here is
                    // what makes hasInfo true even for an empty string.
                    case 18: {
                        String s = input.readStringRequireUtf8();
                        bitField0_ |= 0x00000001;
                        info_ = s;
                        continue;
                    }
                    default: {
                        // Any other tag is stored in unknownFields; a false return ends the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        continue;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaching this partly filled object lets callers such as Builder.mergeFrom keep the
            // fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O errors are rewrapped so a failure always leaves as
            // InvalidProtocolBufferException with the partial message attached.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even an unfinished message carries the unknown
            // fields gathered so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return TaskService.internal_static_base_data_StdTaskSuspendResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds this class and Builder to the shared accessor
        // table before reflective field access uses it.
        return TaskService.internal_static_base_data_StdTaskSuspendResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        StdTaskSuspendResponse.class, Builder.class);
    }

    /**
     * Bit 0x1 records whether info was explicitly set; is_ok has no presence bit, so its only
     * states are true and false.
     */
    private int bitField0_;
    public static final int IS_OK_FIELD_NUMBER = 1;
    private boolean isOk_;

    /**
     * <code>bool is_ok = 1;</code>
     */
    @Override
    public boolean getIsOk() {
        return isOk_;
    }

    public static final int INFO_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a UTF-8 ByteString; getInfo and getInfoBytes replace it with
     * whichever form they produce, and volatile makes that replaced reference visible to other
     * threads.
     */
    private volatile Object info_;

    /**
     * <code>optional string info = 2;</code>
     */
    @Override
    public boolean hasInfo() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <code>optional string info = 2;</code>
     */
    @Override
    public String getInfo() {
        // A ByteString left by parsing is decoded once and the String is cached in info_, so later
        // calls take the instanceof branch without decoding again.
        Object ref = info_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            info_ = s;
            return s;
        }
    }

    /**
     * <code>optional string info = 2;</code>
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getInfoBytes() {
        // The reverse conversion: a String is encoded to UTF-8 once and the ByteString is cached;
        // writeTo and getSerializedSize pass info_ on in whatever form it holds at that moment.
        Object ref = info_;
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b =
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            info_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    /**
     * -1 means not yet checked, 1 means valid and 0 means invalid.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field is required, so the check succeeds and is remembered as 1 for later calls.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // is_ok is written only when true, so a false flag takes no bytes and the reader's default
        // of false restores it.
        if (isOk_ != false) {
            output.writeBool(1, isOk_);
        }
        // info is written whenever its presence bit is set, including an empty string, so the
        // reader's hasInfo matches the sender's.
        if (((bitField0_ & 0x00000001) != 0)) {
            com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 2, info_);
        }
        // Unknown fields kept from parsing are appended after the known ones.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not computed yet; afterwards the cached size is returned, since only the
        // parsing constructor and Builder.buildPartial assign the fields.
        int size = memoizedSize;
        if (size != -1) return size;

        // Example: is_ok true and info "ab" give computeBoolSize 2 (one tag byte, one value byte)
        // plus computeStringSize 4 (tag byte, length byte 2, two data bytes), 6 bytes before
        // unknown fields.
        size = 0;
        if (isOk_ != false) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeBoolSize(1, isOk_);
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(2, info_);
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
        // Objects of any other type are compared by the superclass.
        if (!(obj instanceof StdTaskSuspendResponse)) {
            return super.equals(obj);
        }
        StdTaskSuspendResponse other = (StdTaskSuspendResponse) obj;

        if (getIsOk()
                != other.getIsOk()) return false;
        // Presence is compared first, so a message with info set to "" differs from one with info
        // unset even though getInfo returns "" for both.
        if (hasInfo() != other.hasInfo()) return false;
        if (hasInfo()) {
            if (!getInfo()
                    .equals(other.getInfo()))
                return false;
        }
        // Unknown fields count too: two messages with equal known fields but different unknown
        // ones are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks a hash that has not been computed yet.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, each field number and value, and the unknown fields with separate
        // multipliers; is_ok is always included and info only when set, matching what equals
        // compares.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + IS_OK_FIELD_NUMBER;
        hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashBoolean(
                getIsOk());
        if (hasInfo()) {
            hash = (37 * hash) + INFO_FIELD_NUMBER;
            hash = (53 * hash) + getInfo().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload hands off to PARSER; the byte-based ones throw
     * InvalidProtocolBufferException, while the stream-based ones may also throw a plain
     * IOException.
     */
    public static StdTaskSuspendResponse parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StdTaskSuspendResponse parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StdTaskSuspendResponse parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StdTaskSuspendResponse parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StdTaskSuspendResponse parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StdTaskSuspendResponse parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StdTaskSuspendResponse parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static StdTaskSuspendResponse parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then that many bytes as one message, for streams that
     * hold several messages back to back.
     */
    public static StdTaskSuspendResponse parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static StdTaskSuspendResponse parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }


    public static StdTaskSuspendResponse parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static StdTaskSuspendResponse parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Starts from the default instance, so the builder begins with is_ok false and info unset.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(StdTaskSuspendResponse prototype) {
        // Copies the prototype's non-default fields into a fresh builder by the mergeFrom rules
        // below.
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
        // A builder created with a parent reports its changes to that parent through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code base_data.StdTaskSuspendResponse}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            StdTaskSuspendResponseOrBuilder {
        /**
         * Tracks info presence with the same 0x1 bit as the message; buildPartial copies it
         * across.
         */
        private int bitField0_;

        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return TaskService.internal_static_base_data_StdTaskSuspendResponse_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TaskService.internal_static_base_data_StdTaskSuspendResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            StdTaskSuspendResponse.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.std.transfer.proto.StdTaskSuspendResponse.newBuilder()
        private Builder() {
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

        @Override
        public Builder clear() {
            super.clear();
            // Resets both fields to their defaults and clears the info presence bit, leaving the
            // builder in the state newBuilder returns.
            isOk_ = false;

            info_ = "";
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return TaskService.internal_static_base_data_StdTaskSuspendResponse_descriptor;
        }

        @Override
        public StdTaskSuspendResponse getDefaultInstanceForType() {
            return StdTaskSuspendResponse.getDefaultInstance();
        }

        @Override
        public StdTaskSuspendResponse build() {
            StdTaskSuspendResponse result = buildPartial();
            // isInitialized returns true for this type, so this check does not throw here; build
            // differs from buildPartial only by making it.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public StdTaskSuspendResponse buildPartial() {
            // Copies field values by reference, including info_ in whichever String or ByteString
            // form it holds; only the presence bit is checked, moving bit 0x1 into the message's
            // own field.
            StdTaskSuspendResponse result = new StdTaskSuspendResponse(this);
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            result.isOk_ = isOk_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                to_bitField0_ |= 0x00000001;
            }
            result.info_ = info_;
            result.bitField0_ = to_bitField0_;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            // A message of this exact type takes the field-by-field path; any other Message goes
            // through the superclass's reflective merge.
            if (other instanceof StdTaskSuspendResponse) {
                return mergeFrom((StdTaskSuspendResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(StdTaskSuspendResponse other) {
            // Merging the default instance changes nothing, so it returns early.
            if (other == StdTaskSuspendResponse.getDefaultInstance()) return this;
            // is_ok is copied only when the other side holds true: merging a message whose flag is
            // false never clears a true flag already in this builder.
            if (other.getIsOk() != false) {
                setIsOk(other.getIsOk());
            }
            // info is copied whenever the other message set it, overwriting this builder's value
            // even when the incoming string is empty.
            if (other.hasInfo()) {
                bitField0_ |= 0x00000001;
                info_ = other.info_;
                onChanged();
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
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            StdTaskSuspendResponse parsedMessage = null;
            try {
                // parsePartialFrom reads without the initialization check that build performs.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                // On a parse error the fields read before it are taken from the exception and
                // merged in the finally block before the underlying error is rethrown, so the
                // builder can be left partly updated.
                parsedMessage = (StdTaskSuspendResponse) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private boolean isOk_;

        /**
         * <code>bool is_ok = 1;</code>
         */
        @Override
        public boolean getIsOk() {
            return isOk_;
        }

        /**
         * <code>bool is_ok = 1;</code>
         */
        public Builder setIsOk(boolean value) {

            // is_ok has no presence bit, so storing false here has the same effect as clearIsOk.
            isOk_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>bool is_ok = 1;</code>
         */
        public Builder clearIsOk() {

            isOk_ = false;
            onChanged();
            return this;
        }

        private Object info_ = "";

        /**
         * <code>optional string info = 2;</code>
         */
        @Override
        public boolean hasInfo() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>optional string info = 2;</code>
         */
        @Override
        public String getInfo() {
            // Same cache-on-read conversion as the message's getInfo, applied to the builder's own
            // field.
            Object ref = info_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                info_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>optional string info = 2;</code>
         */
        @Override
        public com.lorbenex.polars.protobuf.ByteString
        getInfoBytes() {
            Object ref = info_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b =
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                info_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }

        /**
         * <code>optional string info = 2;</code>
         */
        public Builder setInfo(
                String value) {
            // Null is rejected before any state changes; clearInfo is the way to unset info.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            info_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>optional string info = 2;</code>
         */
        public Builder clearInfo() {
            bitField0_ = (bitField0_ & ~0x00000001);
            // Restores the default instance's "" and clears the bit, so hasInfo becomes false and
            // writeTo leaves the field out.
            info_ = getDefaultInstance().getInfo();
            onChanged();
            return this;
        }

        /**
         * <code>optional string info = 2;</code>
         */
        public Builder setInfoBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The UTF-8 check runs before the presence bit and value change, so a rejected call
            // leaves the builder as it was.
            checkByteStringIsUtf8(value);
            bitField0_ |= 0x00000001;
            info_ = value;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    /**
     * Shared empty message returned by getDefaultInstance and used as the base for every new
     * builder; its static initializer runs before PARSER is assigned.
     */
    private static final StdTaskSuspendResponse DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new StdTaskSuspendResponse();
    }

    public static StdTaskSuspendResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.lorbenex.polars.protobuf.Parser<StdTaskSuspendResponse>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<StdTaskSuspendResponse>() {
        @Override
        public StdTaskSuspendResponse parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return new StdTaskSuspendResponse(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<StdTaskSuspendResponse> parser() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<StdTaskSuspendResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public StdTaskSuspendResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
