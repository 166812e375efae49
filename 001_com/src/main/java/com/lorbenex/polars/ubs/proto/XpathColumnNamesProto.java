/*
 * Holds one protobuf message that pairs a path string (field 1) with an ordered list of
 * column-name strings (field 2), plus any unknown fields read from the wire. Bytes come in through
 * the static parseFrom and parseDelimitedFrom methods, which pass them to PARSER and then to the
 * private stream constructor. Bytes go out through writeTo, which is sized by getSerializedSize. A
 * built message's values cannot change; the nested Builder is the only way to set them, and
 * buildPartial freezes its column list before handing it over. Both classes store path_ as either
 * a String or a ByteString, convert it on first access and cache the result.
 */
package com.lorbenex.polars.ubs.proto;

/**
 * Protobuf type {@code matrix.XpathColumnNamesProto}
 */
public final class XpathColumnNamesProto extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:matrix.XpathColumnNamesProto)
        XpathColumnNamesProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use XpathColumnNamesProto.newBuilder() to construct.
    private XpathColumnNamesProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // The superclass constructor takes the builder's unknown fields; the two declared fields
        // are assigned by buildPartial after this returns.
        super(builder);
    }
    /**
     * Sets the proto3 defaults, an empty path and the shared empty list. DEFAULT_INSTANCE and
     * every freshly parsed message start from this state, so a field missing from the input keeps
     * these values.
     */
    private XpathColumnNamesProto() {
        path_ = "";
        columnName_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Gives a new message with default values, in the same state as DEFAULT_INSTANCE but as a
        // separate object.
        return new XpathColumnNamesProto();
    }

    @Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
            getUnknownFields() {
        // Unknown fields are tags this type does not declare. They are collected during parsing
        // and written back by writeTo, so a parse-then-serialize round trip keeps them.
        return this.unknownFields;
    }
    private XpathColumnNamesProto(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // Running the no-arg constructor first gives both fields their defaults, so a field absent
        // from the input stays empty rather than null.
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records that columnName_ has been swapped from the shared EMPTY list for a private
        // growable list; the shared constant must never be added to.
        int mutable_bitField0_ = 0;
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which ends the loop; every other tag
                // packs the field number and wire type as (field << 3) | type.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2, a length-delimited value: (1 << 3) | 2 =
                    // 10. If the path appears more than once, each later value overwrites the
                    // earlier one, so the last one wins.
                    case 10: {
                        // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes
                        // that are not valid UTF-8, so a bad path aborts the whole parse.
                        String s = input.readStringRequireUtf8();

                        path_ = s;
                        break;
                    }
                    // Tag 18 is field 2, length-delimited: (2 << 3) | 2 = 18. Each occurrence
                    // appends one name, so names keep their wire order and duplicates are kept.
                    case 18: {
                        String s = input.readStringRequireUtf8();
                        // Only the first column name allocates the list; later names find bit 0
                        // already set and append to it.
                        if (((mutable_bitField0_ & 0x00000001) == 0)) {
                            columnName_ = new com.lorbenex.polars.protobuf.LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        columnName_.add(s);
                        break;
                    }
                    default: {
                        // parseUnknownField stores the field in unknownFields and returns false
                        // only when the tag ends a group, which also stops the loop here.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaching this half-filled message lets a caller such as Builder.mergeFrom recover
            // the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures from the stream are wrapped, so the constructor only ever throws
            // InvalidProtocolBufferException, again carrying the partial message.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partly parsed message ends up with a
            // read-only column list.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                columnName_ = columnName_.getUnmodifiableView();
            }
            // Freezes the unknown fields collected so far; writeTo, equals and hashCode read them
            // from this field.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
        // Descriptor for this message type, held in the MatrixEntity class; the reflective
        // accessors and hashCode both use it.
        return com.lorbenex.polars.ubs.proto.MatrixEntity.internal_static_matrix_XpathColumnNamesProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
        // Maps descriptor fields to the accessor methods of this class and of Builder for
        // reflective get and set; the table is filled in on the first call.
        return com.lorbenex.polars.ubs.proto.MatrixEntity.internal_static_matrix_XpathColumnNamesProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        XpathColumnNamesProto.class, Builder.class);
    }

    public static final int PATH_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString of UTF-8 bytes, whichever form was last requested. It
     * is volatile so that a conversion cached by one thread is published whole to other threads.
     */
    private volatile Object path_;
    /**
     * <pre>
     * xpath
     * </pre>
     *
     * <code>string path = 1;</code>
     * @return The path.
     */
    @Override
    public String getPath() {
        // Reads the field once into a local, so the type test and the cast see the same object
        // even if another thread replaces the cached form.
        Object ref = path_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            // Decodes once and caches the string, so later calls return it without converting
            // again.
            String s = bs.toStringUtf8();
            path_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * xpath
     * </pre>
     *
     * <code>string path = 1;</code>
     * @return The bytes for path.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
        getPathBytes() {
        Object ref = path_;
        if (ref instanceof String) {
            // Encodes once and caches the bytes. writeTo and getSerializedSize call this on every
            // pass, so after the first call they reuse the cached ByteString.
            com.lorbenex.polars.protobuf.ByteString b = 
                com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                    (String) ref);
            path_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    public static final int COLUMNNAME_FIELD_NUMBER = 2;
    /**
     * Always read-only here: it is either the shared EMPTY list or a view frozen by the parsing
     * constructor or by buildPartial, so the getters below can return it directly.
     */
    private com.lorbenex.polars.protobuf.LazyStringList columnName_;
    /**
     * <pre>
     * 读列名列表
     * </pre>
     *
     * <code>repeated string columnName = 2;</code>
     * @return A list containing the columnName.
     */
    @Override
    public com.lorbenex.polars.protobuf.ProtocolStringList
            getColumnNameList() {
        // Returns the stored read-only list itself, not a copy; callers cannot add to it.
        return columnName_;
    }
    /**
     * <pre>
     * 读列名列表
     * </pre>
     *
     * <code>repeated string columnName = 2;</code>
     * @return The count of columnName.
     */
    public int getColumnNameCount() {
        return columnName_.size();
    }
    /**
     * <pre>
     * 读列名列表
     * </pre>
     *
     * <code>repeated string columnName = 2;</code>
     * @param index The index of the element to return.
     * @return The columnName at the given index.
     */
    public String getColumnName(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to getColumnNameCount() - 1.
        return columnName_.get(index);
    }
    /**
     * <pre>
     * 读列名列表
     * </pre>
     *
     * <code>repeated string columnName = 2;</code>
     * @param index The index of the value to return.
     * @return The bytes of the columnName at the given index.
     */
    public com.lorbenex.polars.protobuf.ByteString
        getColumnNameBytes(int index) {
        // Gives the UTF-8 bytes of one name, converting the element if it is held as a String.
        return columnName_.getByteString(index);
    }

    /**
     * -1 means not yet computed and 1 means initialized; because there are no required fields, the
     * check below never sets 0.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field is required, so the first call records true and every later call returns the
        // cached result.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
        // An empty path is the proto3 default and is left off the wire; a reader then gets "" from
        // its own default, which is the same value.
        if (!getPathBytes().isEmpty()) {
            com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 1, path_);
        }
        // Each name is written as its own tag-18 record, in list order and including empty
        // strings. getRaw passes the stored String or ByteString without forcing a conversion.
        for (int i = 0; i < columnName_.size(); i++) {
            com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 2, columnName_.getRaw(i));
        }
        // Unknown fields go last, after the declared fields, in the same order that
        // getSerializedSize counts them.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. The message cannot change, so the first computed size stays
        // valid for every later call.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getPathBytes().isEmpty()) {
            // computeStringSize counts the tag byte, the length varint and the UTF-8 bytes. For
            // example, path "ab" costs 1 + 1 + 2 = 4 bytes.
            size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(1, path_);
        }
        {
            int dataSize = 0;
            for (int i = 0; i < columnName_.size(); i++) {
                // Adds the length varint plus the bytes for each name but no tags; the tags are
                // added once for the whole list below.
                dataSize += computeStringSizeNoTag(columnName_.getRaw(i));
            }
            size += dataSize;
            // Field number 2 with wire type 2 encodes as the single byte 18, so each element costs
            // one tag byte. For example, names "a" and "bc" give a dataSize of (1+1) + (1+2) = 5,
            // plus 2 tag bytes, for 7 in total.
            size += 1 * getColumnNameList().size();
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
        if (!(obj instanceof XpathColumnNamesProto)) {
            // A message of another type is left to the superclass comparison rather than being
            // rejected outright.
            return super.equals(obj);
        }
        XpathColumnNamesProto other = (XpathColumnNamesProto) obj;

        // Compares decoded strings, so a path stored as a String equals the same path stored as
        // bytes.
        if (!getPath()
                .equals(other.getPath())) {
            return false;
        }
        // List equality depends on order: ["a","b"] and ["b","a"] are not equal.
        if (!getColumnNameList()
                .equals(other.getColumnNameList())) {
            return false;
        }
        // Unknown fields count too, so two messages with the same declared values but different
        // extra wire data are not equal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks the cache as empty; a hash that happens to be 0 is recomputed on each call but
        // is still correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // The path is mixed in even when it is empty, while the column list is mixed in only when
        // it is non-empty. Equal messages still hash alike because equals compares both fields.
        hash = (37 * hash) + PATH_FIELD_NUMBER;
        hash = (53 * hash) + getPath().hashCode();
        if (getColumnNameCount() > 0) {
            hash = (37 * hash) + COLUMNNAME_FIELD_NUMBER;
            hash = (53 * hash) + getColumnNameList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static XpathColumnNamesProto parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // Every parseFrom overload defers to PARSER, which runs the stream constructor and then
        // checks isInitialized. With no required fields, that check always passes.
        return PARSER.parseFrom(data);
    }
    public static XpathColumnNamesProto parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static XpathColumnNamesProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static XpathColumnNamesProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static XpathColumnNamesProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static XpathColumnNamesProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static XpathColumnNamesProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // The InputStream forms go through parseWithIOException, so read errors from the stream
        // reach the caller as IOException.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static XpathColumnNamesProto parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static XpathColumnNamesProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix first and parses only that many bytes, so several messages
        // can be read one after another from one stream. It returns null if the stream is already
        // at its end.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static XpathColumnNamesProto parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static XpathColumnNamesProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static XpathColumnNamesProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Builders start from the default instance, and toBuilder below returns an empty Builder
        // in that case, so no merge work is done.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(XpathColumnNamesProto prototype) {
        // Copies the prototype's non-default values into a new builder; the column list is shared
        // until the builder first changes it.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so only other messages go through mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent lets a builder that is nested inside another builder report its changes
        // upward.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code matrix.XpathColumnNamesProto}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:matrix.XpathColumnNamesProto)
            XpathColumnNamesProtoOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            getDescriptor() {
            return com.lorbenex.polars.ubs.proto.MatrixEntity.internal_static_matrix_XpathColumnNamesProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
            internalGetFieldAccessorTable() {
            return com.lorbenex.polars.ubs.proto.MatrixEntity.internal_static_matrix_XpathColumnNamesProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            XpathColumnNamesProto.class, Builder.class);
        }

        // Construct using XpathColumnNamesProto.newBuilder()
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
            // super.clear() drops the unknown fields; the two declared fields are reset below.
            super.clear();
            path_ = "";

            // Points back at the shared EMPTY list and clears bit 0, so the next add makes a fresh
            // private list instead of writing into EMPTY.
            columnName_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
                getDescriptorForType() {
            return com.lorbenex.polars.ubs.proto.MatrixEntity.internal_static_matrix_XpathColumnNamesProto_descriptor;
        }

        @Override
        public XpathColumnNamesProto getDefaultInstanceForType() {
            return XpathColumnNamesProto.getDefaultInstance();
        }

        @Override
        public XpathColumnNamesProto build() {
            XpathColumnNamesProto result = buildPartial();
            // Never throws for this type, because isInitialized always returns true; build and
            // buildPartial give the same result.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public XpathColumnNamesProto buildPartial() {
            XpathColumnNamesProto result = new XpathColumnNamesProto(this);
            int from_bitField0_ = bitField0_;
            // The path object, String or ByteString, is shared as it is with the new message; both
            // forms are immutable.
            result.path_ = path_;
            // If the builder owns a mutable list, the list is frozen and the ownership bit is
            // cleared. The message and the builder then share one read-only list, and the next
            // builder edit copies it first. Otherwise later builder edits would change the built
            // message.
            if (((bitField0_ & 0x00000001) != 0)) {
                columnName_ = columnName_.getUnmodifiableView();
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.columnName_ = columnName_;
            // Marks the builder clean, so that its next change notifies the parent again.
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
            // A message of this exact type takes the field-by-field merge below; any other message
            // goes through the reflective merge in the superclass.
            if (other instanceof XpathColumnNamesProto) {
                return mergeFrom((XpathColumnNamesProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(XpathColumnNamesProto other) {
            // Merging the default instance would change nothing, so the method returns at once.
            if (other == XpathColumnNamesProto.getDefaultInstance()) return this;
            // Proto3 string merge: a non-empty path in other replaces this one, but an empty path
            // never clears it.
            if (!other.getPath().isEmpty()) {
                path_ = other.path_;
                onChanged();
            }
            if (!other.columnName_.isEmpty()) {
                // When this list is empty, other's read-only list is adopted without copying. Bit
                // 0 is cleared so that the next edit copies the list first and other stays
                // untouched.
                if (columnName_.isEmpty()) {
                    columnName_ = other.columnName_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    // Otherwise other's names are appended after the current ones. For example,
                    // current ["a"] merged with other ["b","c"] gives ["a","b","c"].
                    ensureColumnNameIsMutable();
                    columnName_.addAll(other.columnName_);
                }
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
            XpathColumnNamesProto parsedMessage = null;
            try {
                // Parses a whole message from the stream and then merges it in, rather than
                // merging field by field.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                // On a parse error, the fields read before the error are kept: the finally block
                // merges the partial message, and the underlying IOException, if any, is rethrown.
                parsedMessage = (XpathColumnNamesProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0 set means columnName_ is a private mutable list that this builder owns. Clear
         * means it may be the shared EMPTY list or a list also held by a message.
         */
        private int bitField0_;

        /**
         * Uses the same String-or-ByteString scheme as the message field, but it is not volatile,
         * so a builder shared across threads needs outside locking.
         */
        private Object path_ = "";
        /**
         * <pre>
         * xpath
         * </pre>
         *
         * <code>string path = 1;</code>
         * @return The path.
         */
        public String getPath() {
            Object ref = path_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                // Here path_ may hold bytes from setPathBytes, which checked them as UTF-8 before
                // storing them.
                String s = bs.toStringUtf8();
                path_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * xpath
         * </pre>
         *
         * <code>string path = 1;</code>
         * @return The bytes for path.
         */
        public com.lorbenex.polars.protobuf.ByteString
            getPathBytes() {
            Object ref = path_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b = 
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                        (String) ref);
                path_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <pre>
         * xpath
         * </pre>
         *
         * <code>string path = 1;</code>
         * @param value The path to set.
         * @return This builder for chaining.
         */
        public Builder setPath(
                String value) {
            if (value == null) {
                // Null is refused because a proto3 string field has no null state; use clearPath
                // to go back to "".
                throw new NullPointerException();
            }
            
            path_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * xpath
         * </pre>
         *
         * <code>string path = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearPath() {
            
            // The default instance's path is "", so this resets the field to its default.
            path_ = getDefaultInstance().getPath();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * xpath
         * </pre>
         *
         * <code>string path = 1;</code>
         * @param value The bytes for path to set.
         * @return This builder for chaining.
         */
        public Builder setPathBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws IllegalArgumentException if the bytes are not valid UTF-8, so only decodable
            // bytes are ever stored.
            checkByteStringIsUtf8(value);
            
            path_ = value;
            onChanged();
            return this;
        }

        private com.lorbenex.polars.protobuf.LazyStringList columnName_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
        /**
         * Copy-on-write step run before every change to the list: when bit 0 is clear, it copies
         * the current contents into a new list and takes ownership. For example, after
         * buildPartial, addColumnName copies the frozen list, so the built message keeps its old
         * names.
         */
        private void ensureColumnNameIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                columnName_ = new com.lorbenex.polars.protobuf.LazyStringArrayList(columnName_);
                bitField0_ |= 0x00000001;
            }
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @return A list containing the columnName.
         */
        public com.lorbenex.polars.protobuf.ProtocolStringList
                getColumnNameList() {
            // Gives a read-only view, so callers cannot change the list without going through the
            // ownership bit.
            return columnName_.getUnmodifiableView();
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @return The count of columnName.
         */
        public int getColumnNameCount() {
            return columnName_.size();
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @param index The index of the element to return.
         * @return The columnName at the given index.
         */
        public String getColumnName(int index) {
            return columnName_.get(index);
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @param index The index of the value to return.
         * @return The bytes of the columnName at the given index.
         */
        public com.lorbenex.polars.protobuf.ByteString
        getColumnNameBytes(int index) {
            return columnName_.getByteString(index);
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @param index The index to set the value at.
         * @param value The columnName to set.
         * @return This builder for chaining.
         */
        public Builder setColumnName(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureColumnNameIsMutable();
            // set replaces an existing element and throws IndexOutOfBoundsException for an index
            // not below getColumnNameCount(); it never grows the list.
            columnName_.set(index, value);
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @param value The columnName to add.
         * @return This builder for chaining.
         */
        public Builder addColumnName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureColumnNameIsMutable();
            columnName_.add(value);
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @param values The columnName to add.
         * @return This builder for chaining.
         */
        public Builder addAllColumnName(
                Iterable<String> values) {
            ensureColumnNameIsMutable();
            // Appends every value, in iteration order, after the current names.
            com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                    values, columnName_);
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearColumnName() {
            // Drops the list without copying by pointing back at EMPTY and clearing bit 0, so a
            // built message that shares the old list is unaffected.
            columnName_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 读列名列表
         * </pre>
         *
         * <code>repeated string columnName = 2;</code>
         * @param value The bytes of the columnName to add.
         * @return This builder for chaining.
         */
        public Builder addColumnNameBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Same UTF-8 check as setPathBytes; the bytes are stored as given and decoded only
            // when a String is requested.
            checkByteStringIsUtf8(value);
            ensureColumnNameIsMutable();
            columnName_.add(value);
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


        // @@protoc_insertion_point(builder_scope:matrix.XpathColumnNamesProto)
    }

    // @@protoc_insertion_point(class_scope:matrix.XpathColumnNamesProto)
    private static final XpathColumnNamesProto DEFAULT_INSTANCE;
    static {
        // Built once with default values; newBuilder, toBuilder and mergeFrom compare against this
        // single object by identity.
        DEFAULT_INSTANCE = new XpathColumnNamesProto();
    }

    public static XpathColumnNamesProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.lorbenex.polars.protobuf.Parser<XpathColumnNamesProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<XpathColumnNamesProto>() {
        @Override
        public XpathColumnNamesProto parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            // Every parse path ends here in the private stream constructor; AbstractParser adds
            // the initialization check and exception handling around it.
            return new XpathColumnNamesProto(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<XpathColumnNamesProto> parser() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<XpathColumnNamesProto> getParserForType() {
        return PARSER;
    }

    @Override
    public XpathColumnNamesProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
