/*
 * Holds a message with three fields (a string id, a 64-bit version and a string role name) and
 * converts it to and from the protocol buffers binary wire format. Reading goes through the static
 * PARSER, which calls the private stream constructor to turn tags into field values. Writing goes
 * through writeTo and getSerializedSize, which both skip fields that hold default values. To
 * change values you use the nested Builder, which starts from DEFAULT_INSTANCE or is merged from
 * an existing message, and build then produces a new message. Each string field is held as either
 * a String or a ByteString, converted when first read in the other form, and the converted form is
 * cached.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Internal;

/**
 * The read methods come from NodeSnapRoleIdentityProtoOrBuilder, which Builder also implements, so
 * code that only reads fields can accept either a message or a builder.
 */
public final class NodeSnapRoleIdentityProto extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        NodeSnapRoleIdentityProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use NodeSnapRoleIdentityProto.newBuilder() to construct.
    private NodeSnapRoleIdentityProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Sets both strings to "" so the getters never see null; version_ keeps Java's default of 0.
     * DEFAULT_INSTANCE, newInstance and the stream constructor all start from this state.
     */
    private NodeSnapRoleIdentityProto() {
        id_ = "";
        roleName_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
        // Returns a blank instance for the library's reflective creation path, with the same
        // defaults as DEFAULT_INSTANCE.
        return new NodeSnapRoleIdentityProto();
    }

    @Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tags until readTag returns 0 at end of input, or until parseUnknownField reports an
     * end-group tag. A tag packs the field number and wire type as (number << 3) | type. So 10 =
     * (1 << 3) | 2 is field 1, length-delimited; 16 = (2 << 3) | 0 is field 2, varint; and 26 = (3
     * << 3) | 2 is field 3, length-delimited. If a field appears twice, the last value wins,
     * because each case overwrites the field.
     */
    private NodeSnapRoleIdentityProto(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // Runs the default constructor first so that any field absent from the input keeps its
        // default.
        this();
        // A null registry is rejected before any byte is read, because parseUnknownField needs it.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
            com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags outside the three known ones are copied into unknownFields and
                        // kept, so writeTo can emit them again.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // readStringRequireUtf8 rejects invalid UTF-8 with
                        // InvalidProtocolBufferException, so a parsed id_ is always a decoded
                        // String.
                        String s = input.readStringRequireUtf8();

                        id_ = s;
                        break;
                    }
                    case 16: {

                        // The int64 is read as a varint; a negative version takes ten bytes on the
                        // wire.
                        version_ = input.readInt64();
                        break;
                    }
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        roleName_ = s;
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so callers such as
            // Builder.mergeFrom can keep the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are wrapped the same way, so callers only have to handle
            // InvalidProtocolBufferException.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
        } finally {
            // This is in finally, so it runs on failure as well as success, and the unfinished
            // message also carries the unknown fields collected so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // The descriptor comes from CommonAPIProto. hashCode mixes it in, and the builder's
        // descriptor methods return the same object.
        return CommonAPIProto.internal_static_api_NodeSnapRoleIdentityProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective accessors for both the message and
        // Builder classes before the table is used.
        return CommonAPIProto.internal_static_api_NodeSnapRoleIdentityProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        NodeSnapRoleIdentityProto.class, Builder.class);
    }

    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString of the same text. It is volatile so that a form cached
     * by one thread's getter is visible to other threads.
     */
    private volatile Object id_;
    /**
     * <code>string id = 1;</code>
     * @return The id.
     */
    @Override
    public String getId() {
        // When the field holds bytes, it decodes them as UTF-8 once and stores the String. Later
        // getId calls then return it directly, until getIdBytes swaps the form back.
        Object ref = id_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            id_ = s;
            return s;
        }
    }
    /**
     * <code>string id = 1;</code>
     * @return The bytes for id.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getIdBytes() {
        // This is the mirror of getId: it encodes a String to UTF-8 and caches the ByteString.
        // Alternating getId and getIdBytes calls therefore convert on each switch.
        Object ref = id_;
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b =
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            id_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    public static final int VERSION_FIELD_NUMBER = 2;
    /**
     * A value of 0 is the default, so it is neither written nor used to overwrite during a merge.
     */
    private long version_;
    /**
     * <code>int64 version = 2;</code>
     * @return The version.
     */
    @Override
    public long getVersion() {
        return version_;
    }

    public static final int ROLE_NAME_FIELD_NUMBER = 3;
    /**
     * Uses the same String-or-ByteString scheme as id_.
     */
    private volatile Object roleName_;
    /**
     * <code>string role_name = 3;</code>
     * @return The roleName.
     */
    @Override
    public String getRoleName() {
        // Decodes and caches the same way as getId.
        Object ref = roleName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            roleName_ = s;
            return s;
        }
    }
    /**
     * <code>string role_name = 3;</code>
     * @return The bytes for roleName.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getRoleNameBytes() {
        // Encodes and caches the same way as getIdBytes.
        Object ref = roleName_;
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b =
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            roleName_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    /**
     * -1 means not yet checked and 1 means initialized. This message has no required fields, so
     * the first call stores 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Fields equal to their default ("" or 0) are left out, so a default message writes only
        // its unknown fields. Calling getIdBytes also caches the byte form, which writeString can
        // then write without encoding again.
        if (!getIdBytes().isEmpty()) {
            com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 1, id_);
        }
        if (version_ != 0L) {
            output.writeInt64(2, version_);
        }
        if (!getRoleNameBytes().isEmpty()) {
            com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 3, roleName_);
        }
        // Unknown fields go after the known ones, so fields from a wider schema make a round trip
        // through this type.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call. Field values don't change after build, so one
        // computation serves later calls.
        int size = memoizedSize;
        if (size != -1) return size;

        // This must skip the same defaults as writeTo so the size matches the bytes written. For
        // example, with id "ab", version 5 and role name "", field 1 costs 1 tag + 1 length + 2
        // bytes = 4, field 2 costs 1 tag + 1 varint byte = 2, and the total is 6.
        size = 0;
        if (!getIdBytes().isEmpty()) {
            size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(1, id_);
        }
        if (version_ != 0L) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeInt64Size(2, version_);
        }
        if (!getRoleNameBytes().isEmpty()) {
            size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(3, roleName_);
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
        // Objects of other types are handed to the superclass comparison instead of returning
        // false at once.
        if (!(obj instanceof NodeSnapRoleIdentityProto)) {
            return super.equals(obj);
        }
        NodeSnapRoleIdentityProto other = (NodeSnapRoleIdentityProto) obj;

        // Strings are compared through the getters, so the String form and the ByteString form of
        // the same text compare equal.
        if (!getId()
                .equals(other.getId())) return false;
        if (getVersion()
                != other.getVersion()) return false;
        if (!getRoleName()
                .equals(other.getRoleName())) return false;
        // Two messages whose known fields match but whose unknown fields differ are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A value of 0 means nothing is cached yet. A hash that really comes out as 0 is therefore
        // recomputed on each call, but it gives the same result every time.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor and each field's number and value, using fixed multipliers.
        // Internal.hashLong folds the 64-bit version into an int. equals compares the same fields,
        // so equal messages get equal hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + getId().hashCode();
        hash = (37 * hash) + VERSION_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getVersion());
        hash = (37 * hash) + ROLE_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getRoleName().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static NodeSnapRoleIdentityProto parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // Each parseFrom overload hands the input to PARSER, which runs the stream constructor.
        return PARSER.parseFrom(data);
    }
    public static NodeSnapRoleIdentityProto parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static NodeSnapRoleIdentityProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static NodeSnapRoleIdentityProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static NodeSnapRoleIdentityProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static NodeSnapRoleIdentityProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static NodeSnapRoleIdentityProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // parseWithIOException reports a plain I/O failure as IOException, not wrapped in
        // InvalidProtocolBufferException.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static NodeSnapRoleIdentityProto parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static NodeSnapRoleIdentityProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages can
        // follow one another on the same stream.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static NodeSnapRoleIdentityProto parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static NodeSnapRoleIdentityProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static NodeSnapRoleIdentityProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Starting from DEFAULT_INSTANCE gives a builder with every field at its default.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(NodeSnapRoleIdentityProto prototype) {
        // The merge copies only the prototype's non-default fields into the fresh builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it skips mergeFrom and returns an empty
        // builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent lets a builder nested inside another message's builder report its changes
        // upward through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.NodeSnapRoleIdentityProto}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            NodeSnapRoleIdentityProtoOrBuilder {
public static final Descriptors.Descriptor
        getDescriptor() {
            return CommonAPIProto.internal_static_api_NodeSnapRoleIdentityProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return CommonAPIProto.internal_static_api_NodeSnapRoleIdentityProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            NodeSnapRoleIdentityProto.class, Builder.class);
        }

        // Construct using NodeSnapRoleIdentityProto.newBuilder()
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
            // super.clear drops the unknown fields, and the three resets match the defaults set by
            // the message's no-argument constructor.
            super.clear();
            id_ = "";

            version_ = 0L;

            roleName_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CommonAPIProto.internal_static_api_NodeSnapRoleIdentityProto_descriptor;
        }

        @Override
        public NodeSnapRoleIdentityProto getDefaultInstanceForType() {
            return NodeSnapRoleIdentityProto.getDefaultInstance();
        }

        @Override
        public NodeSnapRoleIdentityProto build() {
            // isInitialized returns true for this type because it has no required fields;
            // buildPartial does the actual work.
            NodeSnapRoleIdentityProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public NodeSnapRoleIdentityProto buildPartial() {
            // Copies each field reference in whatever form the builder holds, String or
            // ByteString; the message getters convert it later if needed.
            NodeSnapRoleIdentityProto result = new NodeSnapRoleIdentityProto(this);
            result.id_ = id_;
            result.version_ = version_;
            result.roleName_ = roleName_;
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
            // Messages of other types are merged field by field through descriptors by the
            // superclass.
            if (other instanceof NodeSnapRoleIdentityProto) {
                return mergeFrom((NodeSnapRoleIdentityProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(NodeSnapRoleIdentityProto other) {
            // The default instance holds only defaults and no unknown fields, so it returns at
            // once.
            if (other == NodeSnapRoleIdentityProto.getDefaultInstance()) return this;
            // Only non-default values overwrite. For example, if the builder has id "a" and
            // version 3 and other has id "" and version 7, the result keeps id "a" and takes
            // version 7. The raw id_ is copied, so its String or ByteString form carries over as
            // it is.
            if (!other.getId().isEmpty()) {
                id_ = other.id_;
                onChanged();
            }
            if (other.getVersion() != 0L) {
                setVersion(other.getVersion());
            }
            if (!other.getRoleName().isEmpty()) {
                roleName_ = other.roleName_;
                onChanged();
            }
            // Unknown fields are merged rather than replaced, and onChanged runs even when no
            // field changed.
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
            // Parses a complete message and then merges it. If parsing fails, the finally block
            // still merges the unfinished message, so fields read before the error end up in this
            // builder before the exception is thrown.
            NodeSnapRoleIdentityProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (NodeSnapRoleIdentityProto) e.getUnfinishedMessage();
                // unwrapIOException throws the original IOException when the failure was an I/O
                // error wrapped by the stream constructor.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Uses the same String-or-ByteString scheme as the message field, but this field is not
         * volatile.
         */
        private Object id_ = "";
        /**
         * <code>string id = 1;</code>
         * @return The id.
         */
        @Override
        public String getId() {
            // The branches are in the opposite order from the message's getId, but the result is
            // the same: bytes are decoded once and cached.
            Object ref = id_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                id_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string id = 1;</code>
         * @return The bytes for id.
         */
        @Override
        public com.lorbenex.polars.protobuf.ByteString
        getIdBytes() {
            Object ref = id_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b =
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                id_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string id = 1;</code>
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(
                String value) {
            // Null is rejected. An empty string is allowed; it equals the default, so writeTo
            // leaves the field out.
            if (value == null) {
                throw new NullPointerException();
            }

            id_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearId() {
            
            // Resets to the default instance's id, which is "".
            id_ = getDefaultInstance().getId();
            onChanged();
            return this;
        }
        /**
         * <code>string id = 1;</code>
         * @param value The bytes for id to set.
         * @return This builder for chaining.
         */
        public Builder setIdBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8, so later getId calls can decode them. Valid
            // bytes are stored as they are.
            checkByteStringIsUtf8(value);

            id_ = value;
            onChanged();
            return this;
        }

        private long version_ ;
        /**
         * <code>int64 version = 2;</code>
         * @return The version.
         */
        @Override
        public long getVersion() {
            return version_;
        }
        /**
         * <code>int64 version = 2;</code>
         * @param value The version to set.
         * @return This builder for chaining.
         */
        public Builder setVersion(long value) {
            
            // Any long is accepted. Setting 0 has the same effect on the output as clearVersion,
            // because 0 is not written.
            version_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 version = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearVersion() {
            
            version_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Uses the same String-or-ByteString scheme as id_ in this builder.
         */
        private Object roleName_ = "";
        /**
         * <code>string role_name = 3;</code>
         * @return The roleName.
         */
        @Override
        public String getRoleName() {
            Object ref = roleName_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                roleName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string role_name = 3;</code>
         * @return The bytes for roleName.
         */
        @Override
        public com.lorbenex.polars.protobuf.ByteString
        getRoleNameBytes() {
            Object ref = roleName_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b =
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                roleName_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string role_name = 3;</code>
         * @param value The roleName to set.
         * @return This builder for chaining.
         */
        public Builder setRoleName(
                String value) {
            // Null is rejected, and an empty name is left out when written, just like id.
            if (value == null) {
                throw new NullPointerException();
            }

            roleName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string role_name = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearRoleName() {
            
            // Resets to "", the default instance's role name.
            roleName_ = getDefaultInstance().getRoleName();
            onChanged();
            return this;
        }
        /**
         * <code>string role_name = 3;</code>
         * @param value The bytes for roleName to set.
         * @return This builder for chaining.
         */
        public Builder setRoleNameBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Applies the same UTF-8 check as setIdBytes before storing the bytes unchanged.
            checkByteStringIsUtf8(value);

            roleName_ = value;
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
     * A shared empty message built once in the static initializer. toBuilder and mergeFrom compare
     * against it by reference to skip work.
     */
    private static final NodeSnapRoleIdentityProto DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new NodeSnapRoleIdentityProto();
    }

    public static NodeSnapRoleIdentityProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.lorbenex.polars.protobuf.Parser<NodeSnapRoleIdentityProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<NodeSnapRoleIdentityProto>() {
        @Override
        public NodeSnapRoleIdentityProto parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return new NodeSnapRoleIdentityProto(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<NodeSnapRoleIdentityProto> parser() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<NodeSnapRoleIdentityProto> getParserForType() {
        return PARSER;
    }

    @Override
    public NodeSnapRoleIdentityProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
