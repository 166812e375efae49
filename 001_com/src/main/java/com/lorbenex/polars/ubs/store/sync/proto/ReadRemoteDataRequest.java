/*
 * Holds one immutable request message with three fields: a text path, a column number and a block
 * count. The message reads and writes them in protocol buffer wire format. Instances come from the
 * PARSER, which runs the streaming constructor, or from the nested Builder, whose buildPartial
 * copies its mutable fields into a fresh message. Serialized size, hash code and initialization
 * state are each computed once and then cached in the message. Fields left at their defaults
 * (empty text or zero) are not written, and unrecognized fields read from input are kept and
 * written back out.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

/**
 * <pre>
 *Read remote data request
 * </pre>
 *
 * Protobuf type {@code matrix.ReadRemoteDataRequest}
 */
public  final class ReadRemoteDataRequest extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:matrix.ReadRemoteDataRequest)
        ReadRemoteDataRequestOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use ReadRemoteDataRequest.newBuilder() to construct.
    private ReadRemoteDataRequest(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // Used only by the Builder path; the superclass takes the builder's unknown fields, and
        // buildPartial then assigns the three field values.
        super(builder);
    }
    private ReadRemoteDataRequest() {
        // The two int fields need no assignment because Java already starts them at zero.
        xpath_ = "";
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a fresh message with every field at its default value.
        return new ReadRemoteDataRequest();
    }

    @java.lang.Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        // Holds fields read from input whose tags this message does not recognize, so they can be
        // written out again unchanged.
        return this.unknownFields;
    }
    private ReadRemoteDataRequest(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // Runs the no-argument constructor first, so any field missing from the input keeps its
        // default.
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new java.lang.NullPointerException();
        }
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            // Reads fields in whatever order they arrive until end of input or an end-group tag
            // stops the loop.
            while (!done) {
                // A tag is the field number shifted left three bits, combined with the wire type;
                // readTag returns 0 at end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unrecognized tags are stored in unknownFields; parseUnknownField returns
                        // false only on an end-group tag, which ends this message.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is (1 << 3) | 2: field 1 (xpath) as a length-delimited value.
                    case 10: {
                        // Throws InvalidProtocolBufferException if the bytes are not valid UTF-8.
                        java.lang.String s = input.readStringRequireUtf8();

                        // If the field appears more than once, the last value read wins.
                        xpath_ = s;
                        break;
                    }
                    // Tag 16 is (2 << 3) | 0: field 2 (col) as a varint.
                    case 16: {

                        col_ = input.readInt32();
                        break;
                    }
                    // Tag 24 is (3 << 3) | 0: field 3 (blockCount) as a varint.
                    case 24: {

                        blockCount_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so callers such as
            // Builder.mergeFrom can recover what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other stream failure is wrapped in the protocol exception type, with the partial
            // message attached.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message has its unknown
            // fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return SyncBenchmarkService.internal_static_matrix_ReadRemoteDataRequest_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its Builder before they are
        // returned.
        return SyncBenchmarkService.internal_static_matrix_ReadRemoteDataRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ReadRemoteDataRequest.class, Builder.class);
    }

    public static final int XPATH_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; each getter converts and caches the other form on
     * demand, and volatile makes the cached form visible across threads.
     */
    private volatile java.lang.Object xpath_;
    /**
     * <code>string xpath = 1;</code>
     */
    public java.lang.String getXpath() {
        // A String is returned as is; a ByteString is decoded once and the result replaces it, so
        // later calls skip decoding.
        java.lang.Object ref = xpath_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            xpath_ = s;
            return s;
        }
    }
    /**
     * <code>string xpath = 1;</code>
     */
    public  com.lorbenex.polars.protobuf.ByteString
    getXpathBytes() {
        // Encodes to UTF-8 once and caches the bytes; writeTo and getSerializedSize call this, so
        // encoding happens once per message.
        java.lang.Object ref = xpath_;
        if (ref instanceof java.lang.String) {
            com.lorbenex.polars.protobuf.ByteString b =
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (java.lang.String) ref);
            xpath_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    public static final int COL_FIELD_NUMBER = 2;
    private int col_;
    /**
     * <code>int32 col = 2;</code>
     */
    public int getCol() {
        return col_;
    }

    public static final int BLOCKCOUNT_FIELD_NUMBER = 3;
    private int blockCount_;
    /**
     * <code>int32 blockCount = 3;</code>
     */
    public int getBlockCount() {
        return blockCount_;
    }

    /**
     * Cache states: -1 means not yet checked, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so the check always ends with true.
        memoizedIsInitialized = 1;
        return true;
    }

    @java.lang.Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Fields at their default values are skipped. For example, xpath "", col 0 and blockCount
        // 3 write only tag 24 and the varint 3, two bytes in total.
        if (!getXpathBytes().isEmpty()) {
            // Accepts xpath_ in either its String or its ByteString form.
            com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 1, xpath_);
        }
        if (col_ != 0) {
            output.writeInt32(2, col_);
        }
        if (blockCount_ != 0) {
            output.writeInt32(3, blockCount_);
        }
        // Unknown fields are written after the known ones, so data this message does not
        // understand survives a round trip.
        unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
        // A value of -1 means not yet computed; because the message never changes, a cached size
        // stays correct.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getXpathBytes().isEmpty()) {
            // Counts the tag byte, the length prefix and the UTF-8 bytes; for xpath "ab" that is 1
            // + 1 + 2 = 4 bytes.
            size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(1, xpath_);
        }
        if (col_ != 0) {
            // A negative int32 is sign-extended to a ten-byte varint, so a col of -1 costs 11
            // bytes including its tag.
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeInt32Size(2, col_);
        }
        if (blockCount_ != 0) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeInt32Size(3, blockCount_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of any other type are left to the superclass comparison.
        if (!(obj instanceof ReadRemoteDataRequest)) {
            return super.equals(obj);
        }
        ReadRemoteDataRequest other = (ReadRemoteDataRequest) obj;

        boolean result = true;
        // Compares decoded strings, so a String form and a ByteString form of the same text count
        // as equal.
        result = result && getXpath()
                .equals(other.getXpath());
        result = result && (getCol()
                == other.getCol());
        result = result && (getBlockCount()
                == other.getBlockCount());
        // Two messages that differ only in their unknown fields are not equal.
        result = result && unknownFields.equals(other.unknownFields);
        return result;
    }

    @java.lang.Override
    public int hashCode() {
        // Zero doubles as "not yet computed", so a hash that happens to be 0 is recomputed on each
        // call; the result stays the same.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes the descriptor, each field number and each field value with different multipliers;
        // it uses the same fields as equals, so equal messages hash alike.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + XPATH_FIELD_NUMBER;
        hash = (53 * hash) + getXpath().hashCode();
        hash = (37 * hash) + COL_FIELD_NUMBER;
        hash = (53 * hash) + getCol();
        hash = (37 * hash) + BLOCKCOUNT_FIELD_NUMBER;
        hash = (53 * hash) + getBlockCount();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static ReadRemoteDataRequest parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // Every parseFrom overload goes through PARSER and the streaming constructor; byte-based
        // inputs report failures as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }
    public static ReadRemoteDataRequest parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ReadRemoteDataRequest parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static ReadRemoteDataRequest parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ReadRemoteDataRequest parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static ReadRemoteDataRequest parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ReadRemoteDataRequest parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // The stream-based forms throw the underlying IOException itself instead of a wrapped
        // protocol exception.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static ReadRemoteDataRequest parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ReadRemoteDataRequest parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix, then exactly that many bytes, so several messages can be
        // read one after another from a single stream.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static ReadRemoteDataRequest parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ReadRemoteDataRequest parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static ReadRemoteDataRequest parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Goes through toBuilder on the default instance, which hands back an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ReadRemoteDataRequest prototype) {
        // Starts empty and merges the prototype; merging skips only default values, so the result
        // matches the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so merging is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent notifies that parent whenever it changes.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     *Read remote data request
     * </pre>
     *
     * Protobuf type {@code matrix.ReadRemoteDataRequest}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:matrix.ReadRemoteDataRequest)
            ReadRemoteDataRequestOrBuilder {
        /**
         * The Builder keeps its own mutable copies of the three fields; buildPartial copies them
         * into a new message, so later setter calls do not alter a message already built.
         */
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return SyncBenchmarkService.internal_static_matrix_ReadRemoteDataRequest_descriptor;
        }

        @java.lang.Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SyncBenchmarkService.internal_static_matrix_ReadRemoteDataRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ReadRemoteDataRequest.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.ubs.store.sync.proto.ReadRemoteDataRequest.newBuilder()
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
        @java.lang.Override
        public Builder clear() {
            // The superclass clears the unknown fields; the three fields then return to their
            // defaults.
            super.clear();
            xpath_ = "";

            col_ = 0;

            blockCount_ = 0;

            return this;
        }

        @java.lang.Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return SyncBenchmarkService.internal_static_matrix_ReadRemoteDataRequest_descriptor;
        }

        @java.lang.Override
        public ReadRemoteDataRequest getDefaultInstanceForType() {
            return ReadRemoteDataRequest.getDefaultInstance();
        }

        @java.lang.Override
        public ReadRemoteDataRequest build() {
            // Because isInitialized always returns true, this check never throws for this message.
            ReadRemoteDataRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @java.lang.Override
        public ReadRemoteDataRequest buildPartial() {
            // Passing this Builder hands its unknown fields to the new message; the field values
            // are copied just below.
            ReadRemoteDataRequest result = new ReadRemoteDataRequest(this);
            result.xpath_ = xpath_;
            result.col_ = col_;
            result.blockCount_ = blockCount_;
            onBuilt();
            return result;
        }

        @java.lang.Override
        public Builder clone() {
            return super.clone();
        }
        @java.lang.Override
        public Builder setField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                java.lang.Object value) {
            return super.setField(field, value);
        }
        @java.lang.Override
        public Builder clearField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @java.lang.Override
        public Builder clearOneof(
                com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @java.lang.Override
        public Builder setRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                int index, java.lang.Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @java.lang.Override
        public Builder addRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                java.lang.Object value) {
            return super.addRepeatedField(field, value);
        }
        @java.lang.Override
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            // Messages of any other type are merged reflectively by the superclass.
            if (other instanceof ReadRemoteDataRequest) {
                return mergeFrom((ReadRemoteDataRequest)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(ReadRemoteDataRequest other) {
            // Merging the default instance changes nothing, so it returns at once.
            if (other == ReadRemoteDataRequest.getDefaultInstance()) return this;
            // Only non-default values overwrite. For example, a builder with col 5 that merges a
            // message with col 0 keeps 5, so merging cannot reset a field to 0 or "".
            if (!other.getXpath().isEmpty()) {
                // Copies the stored form, String or ByteString, without decoding it.
                xpath_ = other.xpath_;
                onChanged();
            }
            if (other.getCol() != 0) {
                setCol(other.getCol());
            }
            if (other.getBlockCount() != 0) {
                setBlockCount(other.getBlockCount());
            }
            // Unknown fields from the other message are merged into this builder's set.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @java.lang.Override
        public final boolean isInitialized() {
            return true;
        }

        @java.lang.Override
        public Builder mergeFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // If parsing fails, whatever was read is still merged in the finally block and the
            // error is then rethrown, so the builder may hold partial data afterwards.
            ReadRemoteDataRequest parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (ReadRemoteDataRequest) e.getUnfinishedMessage();
                // Rethrows the underlying IOException when that caused the failure; otherwise
                // rethrows the protocol exception.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Like the message field, holds either a String or a ByteString and is converted lazily by
         * the getters.
         */
        private java.lang.Object xpath_ = "";
        /**
         * <code>string xpath = 1;</code>
         */
        public java.lang.String getXpath() {
            java.lang.Object ref = xpath_;
            if (!(ref instanceof java.lang.String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                xpath_ = s;
                return s;
            } else {
                return (java.lang.String) ref;
            }
        }
        /**
         * <code>string xpath = 1;</code>
         */
        public  com.lorbenex.polars.protobuf.ByteString
        getXpathBytes() {
            java.lang.Object ref = xpath_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b = 
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                xpath_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string xpath = 1;</code>
         */
        public Builder setXpath(
                java.lang.String value) {
            // Null is rejected; to return to the empty default, use clearXpath.
            if (value == null) {
                throw new NullPointerException();
            }

            xpath_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string xpath = 1;</code>
         */
        public Builder clearXpath() {

            // The default instance's xpath is the empty string.
            xpath_ = getDefaultInstance().getXpath();
            onChanged();
            return this;
        }
        /**
         * <code>string xpath = 1;</code>
         */
        public Builder setXpathBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected, so the field always holds decodable
            // text.
            checkByteStringIsUtf8(value);

            xpath_ = value;
            onChanged();
            return this;
        }

        private int col_ ;
        /**
         * <code>int32 col = 2;</code>
         */
        public int getCol() {
            return col_;
        }
        /**
         * <code>int32 col = 2;</code>
         */
        public Builder setCol(int value) {

            // Any int is accepted, including negative values, which take ten bytes on the wire.
            col_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int32 col = 2;</code>
         */
        public Builder clearCol() {

            col_ = 0;
            onChanged();
            return this;
        }

        private int blockCount_ ;
        /**
         * <code>int32 blockCount = 3;</code>
         */
        public int getBlockCount() {
            return blockCount_;
        }
        /**
         * <code>int32 blockCount = 3;</code>
         */
        public Builder setBlockCount(int value) {

            blockCount_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int32 blockCount = 3;</code>
         */
        public Builder clearBlockCount() {

            blockCount_ = 0;
            onChanged();
            return this;
        }
        @java.lang.Override
        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @java.lang.Override
        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:matrix.ReadRemoteDataRequest)
    }

    // @@protoc_insertion_point(class_scope:matrix.ReadRemoteDataRequest)
    private static final ReadRemoteDataRequest DEFAULT_INSTANCE;
    static {
        // Built with the no-argument constructor, so all fields hold defaults; every call to
        // newBuilder and getDefaultInstance shares this one immutable instance.
        DEFAULT_INSTANCE = new ReadRemoteDataRequest();
    }

    public static ReadRemoteDataRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.lorbenex.polars.protobuf.Parser<ReadRemoteDataRequest>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<ReadRemoteDataRequest>() {
        @java.lang.Override
        public ReadRemoteDataRequest parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            // Creates messages through the streaming constructor; it skips the initialization
            // check, which would always pass for this message anyway.
            return new ReadRemoteDataRequest(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<ReadRemoteDataRequest> parser() {
        // This is the same PARSER used by every static parseFrom method.
        return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Parser<ReadRemoteDataRequest> getParserForType() {
        return PARSER;
    }

    @java.lang.Override
    public ReadRemoteDataRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
