/*
 * Holds a plan node message with four fields and converts it to and from the protobuf wire format:
 * a 64-bit id (field 1), a nested PlanNodeProto source (field 2), a byte string snapTable (field
 * 3) and a repeated UTF-8 string list colNames (field 4). Reading goes through the static PARSER,
 * which runs the private stream constructor. Writing goes through writeTo and getSerializedSize,
 * which skip fields holding their default values. The message is not changed after construction,
 * so its size and hash are cached. Changes are made on the nested Builder, which shares its
 * colNames list with each built message and copies it before its next change.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.protobuf.GeneratedMessageV3;

/**
 * Protobuf type {@code plannode.StatisticWriterNodeProto}
 */
public final class StatisticWriterNodeProto extends
        GeneratedMessageV3 implements
        StatisticWriterNodeProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use StatisticWriterNodeProto.newBuilder() to construct.
    private StatisticWriterNodeProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Sets every field to its default (id 0, no source, empty bytes, empty shared name list); the
     * default instance and the parsing constructor both start from this state.
     */
    private StatisticWriterNodeProto() {
        snapTable_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
        colNames_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new StatisticWriterNodeProto();
    }

    @Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads fields from the stream until tag 0 (end of input) or an end-group tag, keeping
     * unrecognised fields so they are written back unchanged; extensionRegistry must not be null.
     */
    private StatisticWriterNodeProto(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records that colNames_ has been replaced with a fresh list for this message, so
        // the first name read allocates it and later names append to it.
        int mutable_bitField0_ = 0;
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left by three, ORed with the wire type, so id
                // is 1<<3|0 = 8 (varint) and source, snapTable and colNames are 18, 26 and 34
                // (length-delimited, type 2).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {

                        id_ = input.readInt64();
                        break;
                    }
                    // If field 2 occurs more than once, each later copy is merged into the earlier
                    // one rather than replacing it, following protobuf's rule for repeated
                    // singular message fields.
                    case 18: {
                        PlanNodeProto.Builder subBuilder = null;
                        if (source_ != null) {
                            subBuilder = source_.toBuilder();
                        }
                        source_ = input.readMessage(PlanNodeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(source_);
                            source_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 26: {

                        snapTable_ = input.readBytes();
                        break;
                    }
                    // readStringRequireUtf8 fails the parse on bytes that are not valid UTF-8, so
                    // every stored name is a valid string.
                    case 34: {
                        String s = input.readStringRequireUtf8();
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            colNames_ = new com.lorbenex.polars.protobuf.LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        colNames_.add(s);
                        break;
                    }
                    // Unknown tags are kept in unknownFields; parseUnknownField returns false only
                    // for an end-group tag, which ends this message.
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
            // The partly filled message is attached to the exception so a caller such as
            // Builder.mergeFrom can still take the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O errors are wrapped in the same exception type, so every parse failure
            // reaches callers as InvalidProtocolBufferException.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the name list and unknown fields of a
            // partial message are frozen before anyone can see it.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                colNames_ = colNames_.getUnmodifiableView();
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return PlannodeMeta.internal_static_plannode_StatisticWriterNodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PlannodeMeta.internal_static_plannode_StatisticWriterNodeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        StatisticWriterNodeProto.class, Builder.class);
    }

    public static final int ID_FIELD_NUMBER = 1;
    private long id_;
    @Override
    public long getId() {
        return id_;
    }

    public static final int SOURCE_FIELD_NUMBER = 2;
    /**
     * Null means the field is absent; hasSource tests this, and getSource returns the
     * PlanNodeProto default instance instead of null.
     */
    private PlanNodeProto source_;
    @Override
    public boolean hasSource() {
        return source_ != null;
    }
    @Override
    public PlanNodeProto getSource() {
        return source_ == null ? PlanNodeProto.getDefaultInstance() : source_;
    }
    @Override
    public PlanNodeProtoOrBuilder getSourceOrBuilder() {
        return getSource();
    }

    public static final int SNAPTABLE_FIELD_NUMBER = 3;
    private com.lorbenex.polars.protobuf.ByteString snapTable_;
    @Override
    public com.lorbenex.polars.protobuf.ByteString getSnapTable() {
        return snapTable_;
    }

    public static final int COLNAMES_FIELD_NUMBER = 4;
    private com.lorbenex.polars.protobuf.LazyStringList colNames_;
    @Override
    public com.lorbenex.polars.protobuf.ProtocolStringList
    getColNamesList() {
        return colNames_;
    }
    @Override
    public int getColNamesCount() {
        return colNames_.size();
    }
    @Override
    public String getColNames(int index) {
        return colNames_.get(index);
    }
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getColNamesBytes(int index) {
        return colNames_.getByteString(index);
    }

    /**
     * Caches the result of isInitialized: -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so the check always succeeds and is cached as 1.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Fields are written in field-number order, and a field holding its default (id 0, absent
        // source, empty bytes, no names) is left out, so the default instance serializes to zero
        // bytes apart from any unknown fields.
        if (id_ != 0L) {
            output.writeInt64(1, id_);
        }
        if (source_ != null) {
            output.writeMessage(2, getSource());
        }
        if (!snapTable_.isEmpty()) {
            output.writeBytes(3, snapTable_);
        }
        // getRaw returns the stored String or ByteString as it is, so writeString can write a
        // ByteString without decoding it first.
        for (int i = 0; i < colNames_.size(); i++) {
            GeneratedMessageV3.writeString(output, 4, colNames_.getRaw(i));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1; the message does not change after construction, so a size
        // computed once remains correct for later calls.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // An id of 300 costs one tag byte plus a two-byte varint, 3 bytes in all; a negative id is
        // sign-extended to ten varint bytes, 11 bytes in all.
        if (id_ != 0L) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeInt64Size(1, id_);
        }
        if (source_ != null) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(2, getSource());
        }
        if (!snapTable_.isEmpty()) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeBytesSize(3, snapTable_);
        }
        {
            int dataSize = 0;
            for (int i = 0; i < colNames_.size(); i++) {
                dataSize += computeStringSizeNoTag(colNames_.getRaw(i));
            }
            size += dataSize;
            // Each name carries a one-byte tag because 34 is below 128. For names "a" and "bc",
            // dataSize is (1+1)+(1+2) = 5 for the length prefixes and bytes, and the tags add 2,
            // giving 7.
            size += 1 * getColNamesList().size();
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
        // A different message type is passed to the superclass comparison rather than being
        // treated as unequal here.
        if (!(obj instanceof StatisticWriterNodeProto)) {
            return super.equals(obj);
        }
        StatisticWriterNodeProto other = (StatisticWriterNodeProto) obj;

        // Compares field by field, source only when both sides have it, then the unknown fields;
        // an absent source is not equal to a source that is present but empty.
        if (getId()
                != other.getId()) return false;
        if (hasSource() != other.hasSource()) return false;
        if (hasSource()) {
            if (!getSource()
                    .equals(other.getSource())) return false;
        }
        if (!getSnapTable()
                .equals(other.getSnapTable())) return false;
        if (!getColNamesList()
                .equals(other.getColNamesList())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Starts from the descriptor hash, then mixes in each field number and value with fixed
        // multipliers. id and snapTable always contribute, even at their defaults, while source
        // and colNames contribute only when present or non-empty.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
                getId());
        if (hasSource()) {
            hash = (37 * hash) + SOURCE_FIELD_NUMBER;
            hash = (53 * hash) + getSource().hashCode();
        }
        hash = (37 * hash) + SNAPTABLE_FIELD_NUMBER;
        hash = (53 * hash) + getSnapTable().hashCode();
        if (getColNamesCount() > 0) {
            hash = (37 * hash) + COLNAMES_FIELD_NUMBER;
            hash = (53 * hash) + getColNamesList().hashCode();
        }
        // A computed hash is cached in memoizedHashCode, but because 0 means not computed, a hash
        // that works out to 0 is recalculated on each call.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static StatisticWriterNodeProto parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // All parseFrom overloads go through PARSER, which also checks isInitialized; that check
        // always passes here.
        return PARSER.parseFrom(data);
    }
    public static StatisticWriterNodeProto parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static StatisticWriterNodeProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static StatisticWriterNodeProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static StatisticWriterNodeProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static StatisticWriterNodeProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static StatisticWriterNodeProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static StatisticWriterNodeProto parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from a single stream.
     */
    public static StatisticWriterNodeProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static StatisticWriterNodeProto parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static StatisticWriterNodeProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static StatisticWriterNodeProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StatisticWriterNodeProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets an empty builder; any other message
        // is merged into a new builder field by field.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder created with a parent notifies that parent when it changes, so an enclosing
        // message builder can see edits made through this one.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code plannode.StatisticWriterNodeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            StatisticWriterNodeProtoOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return PlannodeMeta.internal_static_plannode_StatisticWriterNodeProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMeta.internal_static_plannode_StatisticWriterNodeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            StatisticWriterNodeProto.class, Builder.class);
        }

        // Construct using StatisticWriterNodeProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        /**
         * No nested builder here is created ahead of use, so the alwaysUseFieldBuilders flag
         * changes nothing in this builder.
         */
        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        /**
         * Resets every field to its default and drops any source field builder; clearing bit 0x1
         * means the next name added makes a fresh list instead of changing the shared empty one.
         */
        @Override
        public Builder clear() {
            super.clear();
            id_ = 0L;

            if (sourceBuilder_ == null) {
                source_ = null;
            } else {
                source_ = null;
                sourceBuilder_ = null;
            }
            snapTable_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

            colNames_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return PlannodeMeta.internal_static_plannode_StatisticWriterNodeProto_descriptor;
        }

        @Override
        public StatisticWriterNodeProto getDefaultInstanceForType() {
            return StatisticWriterNodeProto.getDefaultInstance();
        }

        /**
         * Only buildPartial's result is checked, and because isInitialized is always true, build
         * never throws here.
         */
        @Override
        public StatisticWriterNodeProto build() {
            StatisticWriterNodeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public StatisticWriterNodeProto buildPartial() {
            // Copies the field values into a new message; a source held in a field builder is
            // built at this point, so later edits to that builder do not reach the returned
            // message.
            StatisticWriterNodeProto result = new StatisticWriterNodeProto(this);
            int from_bitField0_ = bitField0_;
            result.id_ = id_;
            if (sourceBuilder_ == null) {
                result.source_ = source_;
            } else {
                result.source_ = sourceBuilder_.build();
            }
            result.snapTable_ = snapTable_;
            // While bit 0x1 is set the builder owns a private list. Freezing it and clearing the
            // bit lets the new message share the list without a copy, and the next change on the
            // builder copies it again.
            if (((bitField0_ & 0x00000001) != 0)) {
                colNames_ = colNames_.getUnmodifiableView();
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.colNames_ = colNames_;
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
            if (other instanceof StatisticWriterNodeProto) {
                return mergeFrom((StatisticWriterNodeProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Fields of other that hold their defaults leave this builder's values as they are; a set
         * id or snapTable replaces the current one, source is merged recursively, and names are
         * appended.
         */
        public Builder mergeFrom(StatisticWriterNodeProto other) {
            // Merging the default instance changes nothing, so the builder is returned before any
            // onChanged notice.
            if (other == StatisticWriterNodeProto.getDefaultInstance()) return this;
            if (other.getId() != 0L) {
                setId(other.getId());
            }
            if (other.hasSource()) {
                mergeSource(other.getSource());
            }
            // The test compares object identity with the shared EMPTY value, so only an empty byte
            // string that is that very object leaves this builder's snapTable unchanged.
            if (other.getSnapTable() != com.lorbenex.polars.protobuf.ByteString.EMPTY) {
                setSnapTable(other.getSnapTable());
            }
            // An empty builder list takes other's frozen list as it is, with bit 0x1 cleared so
            // the list is copied before any later change; a non-empty list is made mutable first
            // and then extended.
            if (!other.colNames_.isEmpty()) {
                if (colNames_.isEmpty()) {
                    colNames_ = other.colNames_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    ensureColNamesIsMutable();
                    colNames_.addAll(other.colNames_);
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
            // Whatever was read before a failure is still merged in the finally block, and the
            // error is then rethrown as the underlying IOException where there is one.
            StatisticWriterNodeProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (StatisticWriterNodeProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Only bit 0x1 is used, marking that colNames_ is a private, mutable list owned by this
         * builder.
         */
        private int bitField0_;

        private long id_ ;
        @Override
        public long getId() {
            return id_;
        }
        public Builder setId(long value) {

            id_ = value;
            onChanged();
            return this;
        }
        public Builder clearId() {

            id_ = 0L;
            onChanged();
            return this;
        }

        /**
         * The source is held either as a plain message in source_ or inside sourceBuilder_, never
         * both; getSourceFieldBuilder moves it from the first to the second.
         */
        private PlanNodeProto source_;
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder> sourceBuilder_;
        @Override
        public boolean hasSource() {
            // In field-builder mode the field counts as set even when nothing has been written to
            // the nested builder yet.
            return sourceBuilder_ != null || source_ != null;
        }
        @Override
        public PlanNodeProto getSource() {
            if (sourceBuilder_ == null) {
                return source_ == null ? PlanNodeProto.getDefaultInstance() : source_;
            } else {
                return sourceBuilder_.getMessage();
            }
        }
        public Builder setSource(PlanNodeProto value) {
            if (sourceBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                source_ = value;
                onChanged();
            } else {
                sourceBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * The given builder is built immediately, so later changes to it are not seen by this
         * builder.
         */
        public Builder setSource(
                PlanNodeProto.Builder builderForValue) {
            if (sourceBuilder_ == null) {
                source_ = builderForValue.build();
                onChanged();
            } else {
                sourceBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * If a source is already present, the set fields of value overwrite or extend it in a
         * copy; if not, value is stored as it is.
         */
        public Builder mergeSource(PlanNodeProto value) {
            if (sourceBuilder_ == null) {
                if (source_ != null) {
                    source_ =
                            PlanNodeProto.newBuilder(source_).mergeFrom(value).buildPartial();
                } else {
                    source_ = value;
                }
                onChanged();
            } else {
                sourceBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * In field-builder mode the nested builder is dropped as well, so a nested builder
         * obtained earlier through getSourceBuilder no longer affects this one.
         */
        public Builder clearSource() {
            if (sourceBuilder_ == null) {
                source_ = null;
                onChanged();
            } else {
                source_ = null;
                sourceBuilder_ = null;
            }

            return this;
        }
        /**
         * Switches to field-builder mode, so edits made through the returned builder show up in
         * getSource and in the next build.
         */
        public PlanNodeProto.Builder getSourceBuilder() {

            onChanged();
            return getSourceFieldBuilder().getBuilder();
        }
        @Override
        public PlanNodeProtoOrBuilder getSourceOrBuilder() {
            if (sourceBuilder_ != null) {
                return sourceBuilder_.getMessageOrBuilder();
            } else {
                return source_ == null ?
                        PlanNodeProto.getDefaultInstance() : source_;
            }
        }
        /**
         * Created on first use with the current source (or the default instance) and this builder
         * as its parent; source_ is then set to null so only one place holds the value.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder>
        getSourceFieldBuilder() {
            if (sourceBuilder_ == null) {
                sourceBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder>(
                        getSource(),
                        getParentForChildren(),
                        isClean());
                source_ = null;
            }
            return sourceBuilder_;
        }

        private com.lorbenex.polars.protobuf.ByteString snapTable_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
        @Override
        public com.lorbenex.polars.protobuf.ByteString getSnapTable() {
            return snapTable_;
        }
        public Builder setSnapTable(com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }

            snapTable_ = value;
            onChanged();
            return this;
        }
        public Builder clearSnapTable() {

            // Resets to the default instance's value, the empty byte string, which writeTo then
            // leaves out.
            snapTable_ = getDefaultInstance().getSnapTable();
            onChanged();
            return this;
        }

        private com.lorbenex.polars.protobuf.LazyStringList colNames_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
        /**
         * Copies the list into a new one owned by this builder the first time it is changed after
         * creation, clear, merge or build, so lists shared with built messages or other builders
         * are never changed in place.
         */
        private void ensureColNamesIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                colNames_ = new com.lorbenex.polars.protobuf.LazyStringArrayList(colNames_);
                bitField0_ |= 0x00000001;
            }
        }
        @Override
        public com.lorbenex.polars.protobuf.ProtocolStringList
        getColNamesList() {
            // Returns a read-only view, so callers cannot change the builder's list without going
            // through its setters.
            return colNames_.getUnmodifiableView();
        }
        @Override
        public int getColNamesCount() {
            return colNames_.size();
        }
        @Override
        public String getColNames(int index) {
            return colNames_.get(index);
        }
        @Override
        public com.lorbenex.polars.protobuf.ByteString
        getColNamesBytes(int index) {
            return colNames_.getByteString(index);
        }
        /**
         * Replaces the name at index; an index outside 0 to count minus one is rejected by the
         * underlying list.
         */
        public Builder setColNames(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureColNamesIsMutable();
            colNames_.set(index, value);
            onChanged();
            return this;
        }
        public Builder addColNames(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureColNamesIsMutable();
            colNames_.add(value);
            onChanged();
            return this;
        }
        /**
         * Makes the list mutable once, then appends each element of values in order.
         */
        public Builder addAllColNames(
                Iterable<String> values) {
            ensureColNamesIsMutable();
            com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                    values, colNames_);
            onChanged();
            return this;
        }
        public Builder clearColNames() {
            // Points back to the shared empty list rather than emptying the current one, which may
            // be shared with a built message.
            colNames_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }
        /**
         * Rejects byte strings that are not valid UTF-8 before storing them, keeping the same rule
         * the parser applies to field 4.
         */
        public Builder addColNamesBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            ensureColNamesIsMutable();
            colNames_.add(value);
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
     * The single all-defaults message, returned by getDefaultInstance and used as the starting
     * point of newBuilder and for identity checks in mergeFrom and toBuilder.
     */
    private static final StatisticWriterNodeProto DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new StatisticWriterNodeProto();
    }

    public static StatisticWriterNodeProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.lorbenex.polars.protobuf.Parser<StatisticWriterNodeProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<StatisticWriterNodeProto>() {
        @Override
        public StatisticWriterNodeProto parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            // The parsing constructor does the work; on error, the partly read message travels
            // inside the exception.
            return new StatisticWriterNodeProto(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<StatisticWriterNodeProto> parser() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<StatisticWriterNodeProto> getParserForType() {
        return PARSER;
    }

    @Override
    public StatisticWriterNodeProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
