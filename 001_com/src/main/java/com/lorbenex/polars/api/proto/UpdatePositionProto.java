/*
 * Holds an immutable message with a repeated UTF-8 string list (field 1) and an optional nested
 * ColumnPositionProto (field 2), together with the mutable Builder that assembles it. Bytes enter
 * through the static parseFrom overloads and PARSER, which run the private stream constructor to
 * read tags until end of input. Values set on a Builder are passed to a new message by
 * buildPartial. A bit in bitField0_ makes the builder and the messages share one string list, with
 * copy-on-write, until either side needs to change it. writeTo and the memoized getSerializedSize
 * turn the message back into bytes, and one shared DEFAULT_INSTANCE stands for the empty message.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.LazyStringArrayList;
import com.lorbenex.polars.protobuf.LazyStringList;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.ProtocolStringList;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code api.UpdatePositionProto}
 */
public final class UpdatePositionProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.UpdatePositionProto)
        UpdatePositionProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use UpdatePositionProto.newBuilder() to construct.
    private UpdatePositionProto(GeneratedMessageV3.Builder<?> builder) {
        // The base constructor takes the builder's unknown fields; the two declared fields are
        // assigned afterwards by Builder.buildPartial.
        super(builder);
    }
    private UpdatePositionProto() {
        // Starting from the shared empty list means the getters never see null; parsing swaps in a
        // private list only when a field 1 entry actually arrives.
        filedNames_ = LazyStringArrayList.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Gives the runtime a fresh empty message whose list is already non-null.
        return new UpdatePositionProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds any tags other than 1 and 2 found while parsing, so writeTo can emit them again
        // unchanged.
        return this.unknownFields;
    }
    private UpdatePositionProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Running the no-arg constructor first leaves filedNames_ valid even if the input has no
        // field 1 at all.
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records whether filedNames_ has been replaced by a private growable list during
        // this parse, so the shared empty list is never appended to.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at end of input; otherwise tag = fieldNumber << 3 | wireType,
                // so 10 = (1 << 3) | 2 is a length-delimited field 1 and 18 = (2 << 3) | 2 is a
                // length-delimited field 2.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // Fails with InvalidProtocolBufferException when the bytes are not valid
                        // UTF-8.
                        String s = input.readStringRequireUtf8();
                        // Only the first string of a parse allocates the list; later ones append,
                        // so entries keep their wire order and duplicates are kept.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            filedNames_ = new LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        filedNames_.add(s);
                        break;
                    }
                    case 18: {
                        ColumnPositionProto.Builder subBuilder = null;
                        // A second occurrence of field 2 is merged into the first instead of
                        // replacing it: the earlier value is held in subBuilder, the new one is
                        // read, then merged over it.
                        if (columnPosition_ != null) {
                            subBuilder = columnPosition_.toBuilder();
                        }
                        columnPosition_ = input.readMessage(ColumnPositionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(columnPosition_);
                            columnPosition_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    default: {
                        // Unrecognised tags are kept in unknownFields; a false result, as for an
                        // end-group tag, stops the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partly read message lets callers such as Builder.mergeFrom keep what
            // was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is rethrown in the same exception type, also with the partial
            // message attached.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on failure too, so even a partial message ends with a read-only list and built
            // unknown fields.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                filedNames_ = filedNames_.getUnmodifiableView();
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return MetaAPIProto.internal_static_api_UpdatePositionProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Accessors for reflective get/set are bound lazily on first use and reused after that.
        return MetaAPIProto.internal_static_api_UpdatePositionProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        UpdatePositionProto.class, UpdatePositionProto.Builder.class);
    }

    public static final int FILEDNAMES_FIELD_NUMBER = 1;
    /**
     * Either the shared empty list or a read-only view; LazyStringList keeps each entry as a
     * String or as ByteString and converts on demand.
     */
    private LazyStringList filedNames_;
    /**
     * <pre>
     *字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @return A list containing the filedNames.
     */
    public ProtocolStringList
    getFiledNamesList() {
        // Returns the internal list without copying.
        return filedNames_;
    }
    /**
     * <pre>
     *字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @return The count of filedNames.
     */
    public int getFiledNamesCount() {
        return filedNames_.size();
    }
    /**
     * <pre>
     *字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param index The index of the element to return.
     * @return The filedNames at the given index.
     */
    public String getFiledNames(int index) {
        // An index outside 0 to count - 1 throws IndexOutOfBoundsException from the list.
        return filedNames_.get(index);
    }
    /**
     * <pre>
     *字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param index The index of the value to return.
     * @return The bytes of the filedNames at the given index.
     */
    public ByteString
    getFiledNamesBytes(int index) {
        // Returns the entry's UTF-8 bytes, encoding it first if it is stored as a String.
        return filedNames_.getByteString(index);
    }

    public static final int COLUMNPOSITION_FIELD_NUMBER = 2;
    /**
     * null means field 2 is absent; the getters substitute the default instance.
     */
    private ColumnPositionProto columnPosition_;
    /**
     * <code>.api.ColumnPositionProto columnPosition = 2;</code>
     * @return Whether the columnPosition field is set.
     */
    public boolean hasColumnPosition() {
        return columnPosition_ != null;
    }
    /**
     * <code>.api.ColumnPositionProto columnPosition = 2;</code>
     * @return The columnPosition.
     */
    public ColumnPositionProto getColumnPosition() {
        // Never returns null, so callers can read sub-fields without checking presence first.
        return columnPosition_ == null ? ColumnPositionProto.getDefaultInstance() : columnPosition_;
    }
    /**
     * <code>.api.ColumnPositionProto columnPosition = 2;</code>
     */
    public ColumnPositionProtoOrBuilder getColumnPositionOrBuilder() {
        return getColumnPosition();
    }

    /**
     * Caches the check: -1 not yet computed, 1 true, 0 false; with no required fields the first
     * call stores 1.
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
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Each entry becomes its own tag 1 record; getRaw passes the stored String or ByteString
        // so no conversion is forced.
        for (int i = 0; i < filedNames_.size(); i++) {
            GeneratedMessageV3.writeString(output, 1, filedNames_.getRaw(i));
        }
        // An absent nested message writes nothing, while one that is set but empty still writes a
        // zero-length record.
        if (columnPosition_ != null) {
            output.writeMessage(2, getColumnPosition());
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the message cannot change, so the cached size stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < filedNames_.size(); i++) {
                // Each entry costs a varint length plus its bytes, e.g. "id" is 1 + 2 = 3.
                dataSize += computeStringSizeNoTag(filedNames_.getRaw(i));
            }
            size += dataSize;
            // Adds one tag byte per entry because tag 10 fits in a single byte; ["id", "name"]
            // gives (3 + 5) + 2 = 10.
            size += 1 * getFiledNamesList().size();
        }
        if (columnPosition_ != null) {
            // Counts the tag, the length prefix and the nested message's own size.
            size += CodedOutputStream
                    .computeMessageSize(2, getColumnPosition());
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
        if (!(obj instanceof UpdatePositionProto)) {
            // Objects of other types are compared by the superclass.
            return super.equals(obj);
        }
        UpdatePositionProto other = (UpdatePositionProto) obj;

        // The list comparison depends on order; presence is checked before the nested value, so
        // unset and set-to-default are not equal.
        if (!getFiledNamesList()
                .equals(other.getFiledNamesList())) return false;
        if (hasColumnPosition() != other.hasColumnPosition()) return false;
        if (hasColumnPosition()) {
            if (!getColumnPosition()
                    .equals(other.getColumnPosition())) return false;
        }
        // Messages that differ only in kept unknown tags are also unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not computed; if a hash really comes out as 0 it is simply recomputed on each
        // call, still giving the same value.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Fields are mixed in, together with their field number, only when non-empty or present,
        // so that equal messages hash equally.
        if (getFiledNamesCount() > 0) {
            hash = (37 * hash) + FILEDNAMES_FIELD_NUMBER;
            hash = (53 * hash) + getFiledNamesList().hashCode();
        }
        if (hasColumnPosition()) {
            hash = (37 * hash) + COLUMNPOSITION_FIELD_NUMBER;
            hash = (53 * hash) + getColumnPosition().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static UpdatePositionProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each in-memory parseFrom overload goes through PARSER and reports malformed data as
        // InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }
    public static UpdatePositionProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UpdatePositionProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static UpdatePositionProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UpdatePositionProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static UpdatePositionProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UpdatePositionProto parseFrom(InputStream input)
            throws IOException {
        // The stream overloads throw the underlying IOException rather than a wrapped one.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static UpdatePositionProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static UpdatePositionProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length first and then exactly that many bytes, so several messages can
        // follow one another in a single stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static UpdatePositionProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static UpdatePositionProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static UpdatePositionProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // DEFAULT_INSTANCE.toBuilder takes the branch that returns a fresh, empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(UpdatePositionProto prototype) {
        // Starts empty and copies the prototype's fields through the typed mergeFrom.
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
        // A builder with a parent reports its changes to that parent through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.UpdatePositionProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.UpdatePositionProto)
            UpdatePositionProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MetaAPIProto.internal_static_api_UpdatePositionProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the same accessor table as the message, with this Builder as the mutable
            // class.
            return MetaAPIProto.internal_static_api_UpdatePositionProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            UpdatePositionProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.UpdatePositionProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // Registers the parent so that changes to this builder mark the enclosing builder as
            // changed.
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Points back to the shared empty list instead of clearing in place, so messages that
            // share the old list keep their entries.
            super.clear();
            filedNames_ = LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            // The nested field builder is dropped too, which returns field 2 to plain-value mode.
            if (columnPositionBuilder_ == null) {
                columnPosition_ = null;
            } else {
                columnPosition_ = null;
                columnPositionBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MetaAPIProto.internal_static_api_UpdatePositionProto_descriptor;
        }

        @Override
        public UpdatePositionProto getDefaultInstanceForType() {
            return UpdatePositionProto.getDefaultInstance();
        }

        @Override
        public UpdatePositionProto build() {
            // With no required fields, isInitialized is true for every result, so build behaves
            // like buildPartial.
            UpdatePositionProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public UpdatePositionProto buildPartial() {
            UpdatePositionProto result = new UpdatePositionProto(this);
            int from_bitField0_ = bitField0_;
            // When the builder owns a mutable list, it is frozen, handed to the message, and the
            // bit is cleared; adding "a", building, then adding "b" makes the builder copy first,
            // so the message keeps ["a"].
            if (((bitField0_ & 0x00000001) != 0)) {
                filedNames_ = filedNames_.getUnmodifiableView();
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.filedNames_ = filedNames_;
            // A nested field builder is built into a fixed message; otherwise the plain value is
            // passed as is.
            if (columnPositionBuilder_ == null) {
                result.columnPosition_ = columnPosition_;
            } else {
                result.columnPosition_ = columnPositionBuilder_.build();
            }
            // Tells the base builder that a message was produced from its current state.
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
            // These reflective setters delegate to the base class, which reaches the fields
            // through the accessor table.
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
            // Uses the typed merge when possible and falls back to the generic merge for any other
            // message type.
            if (other instanceof UpdatePositionProto) {
                return mergeFrom((UpdatePositionProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(UpdatePositionProto other) {
            // Merging the default instance is a no-op.
            if (other == UpdatePositionProto.getDefaultInstance()) return this;
            if (!other.filedNames_.isEmpty()) {
                // An empty builder list simply shares the other message's list and clears the bit
                // so a later change copies it; otherwise the other entries are appended to a
                // private copy, e.g. ["a"] merged with ["b"] gives ["a", "b"].
                if (filedNames_.isEmpty()) {
                    filedNames_ = other.filedNames_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    ensureFiledNamesIsMutable();
                    filedNames_.addAll(other.filedNames_);
                }
                onChanged();
            }
            // Field 2 is merged field by field, not replaced.
            if (other.hasColumnPosition()) {
                mergeColumnPosition(other.getColumnPosition());
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            UpdatePositionProto parsedMessage = null;
            try {
                // On failure the finally block still merges the partial message before the
                // exception leaves, so the builder keeps the fields read up to the error.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (UpdatePositionProto) e.getUnfinishedMessage();
                // Rethrows the underlying IOException when one caused the failure.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0x1 is set only while filedNames_ is a private mutable copy owned by this builder.
         */
        private int bitField0_;

        /**
         * Starts on the shared empty list; nothing is copied until the first change.
         */
        private LazyStringList filedNames_ = LazyStringArrayList.EMPTY;
        private void ensureFiledNamesIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                // Copies the current entries into a new list so the shared one, whether empty, a
                // message's view or another message's list, is never changed.
                filedNames_ = new LazyStringArrayList(filedNames_);
                bitField0_ |= 0x00000001;
            }
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @return A list containing the filedNames.
         */
        public ProtocolStringList
        getFiledNamesList() {
            // A read-only view keeps callers from changing the list without onChanged.
            return filedNames_.getUnmodifiableView();
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @return The count of filedNames.
         */
        public int getFiledNamesCount() {
            return filedNames_.size();
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @param index The index of the element to return.
         * @return The filedNames at the given index.
         */
        public String getFiledNames(int index) {
            return filedNames_.get(index);
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @param index The index of the value to return.
         * @return The bytes of the filedNames at the given index.
         */
        public ByteString
        getFiledNamesBytes(int index) {
            return filedNames_.getByteString(index);
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @param index The index to set the value at.
         * @param value The filedNames to set.
         * @return This builder for chaining.
         */
        public Builder setFiledNames(
                int index, String value) {
            // The null check comes before the copy, so a rejected value leaves the builder
            // unchanged.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFiledNamesIsMutable();
            // Throws IndexOutOfBoundsException unless index is within 0 to count - 1.
            filedNames_.set(index, value);
            onChanged();
            return this;
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @param value The filedNames to add.
         * @return This builder for chaining.
         */
        public Builder addFiledNames(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFiledNamesIsMutable();
            // onChanged forwards the change to a parent builder, if there is one.
            filedNames_.add(value);
            onChanged();
            return this;
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @param values The filedNames to add.
         * @return This builder for chaining.
         */
        public Builder addAllFiledNames(
                Iterable<String> values) {
            ensureFiledNamesIsMutable();
            // Appends every element of values after the list has been made mutable.
            AbstractMessageLite.Builder.addAll(
                    values, filedNames_);
            onChanged();
            return this;
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearFiledNames() {
            // Switching back to the shared empty list also clears ownership, so the next add
            // copies again.
            filedNames_ = LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *字段名
         * </pre>
         *
         * <code>repeated string filedNames = 1;</code>
         * @param value The bytes of the filedNames to add.
         * @return This builder for chaining.
         */
        public Builder addFiledNamesBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8 before storing them; the entry stays a
            // ByteString until it is read as a String.
            checkByteStringIsUtf8(value);
            ensureFiledNamesIsMutable();
            filedNames_.add(value);
            onChanged();
            return this;
        }

        /**
         * Only one of columnPosition_ and columnPositionBuilder_ holds the value at a time;
         * creating the field builder nulls columnPosition_.
         */
        private ColumnPositionProto columnPosition_;
        private SingleFieldBuilderV3<
                ColumnPositionProto, ColumnPositionProto.Builder, ColumnPositionProtoOrBuilder> columnPositionBuilder_;
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         * @return Whether the columnPosition field is set.
         */
        public boolean hasColumnPosition() {
            // Field 2 is present if either storage form holds it.
            return columnPositionBuilder_ != null || columnPosition_ != null;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         * @return The columnPosition.
         */
        public ColumnPositionProto getColumnPosition() {
            if (columnPositionBuilder_ == null) {
                return columnPosition_ == null ? ColumnPositionProto.getDefaultInstance() : columnPosition_;
            } else {
                // Returns the field builder's current state as a message.
                return columnPositionBuilder_.getMessage();
            }
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         */
        public Builder setColumnPosition(ColumnPositionProto value) {
            if (columnPositionBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                columnPosition_ = value;
                onChanged();
            } else {
                // In builder mode the field builder takes the value and sends its own change
                // notice.
                columnPositionBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         */
        public Builder setColumnPosition(
                ColumnPositionProto.Builder builderForValue) {
            if (columnPositionBuilder_ == null) {
                // Takes a snapshot; later edits to builderForValue do not reach this builder.
                columnPosition_ = builderForValue.build();
                onChanged();
            } else {
                columnPositionBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         */
        public Builder mergeColumnPosition(ColumnPositionProto value) {
            if (columnPositionBuilder_ == null) {
                if (columnPosition_ != null) {
                    // Merges value into the existing nested message so fields set in value win and
                    // the rest are kept.
                    columnPosition_ =
                            ColumnPositionProto.newBuilder(columnPosition_).mergeFrom(value).buildPartial();
                } else {
                    // With nothing to merge into, value is used as is.
                    columnPosition_ = value;
                }
                onChanged();
            } else {
                columnPositionBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         */
        public Builder clearColumnPosition() {
            // Clears both storage forms so hasColumnPosition returns false.
            if (columnPositionBuilder_ == null) {
                columnPosition_ = null;
                onChanged();
            } else {
                columnPosition_ = null;
                columnPositionBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         */
        public ColumnPositionProto.Builder getColumnPositionBuilder() {

            // Switches field 2 to builder mode; edits to the returned builder show up in this
            // builder, and a missing value starts as the default, after which hasColumnPosition is
            // true.
            onChanged();
            return getColumnPositionFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         */
        public ColumnPositionProtoOrBuilder getColumnPositionOrBuilder() {
            if (columnPositionBuilder_ != null) {
                // In builder mode the live nested builder is returned, so callers see its current,
                // unbuilt state.
                return columnPositionBuilder_.getMessageOrBuilder();
            } else {
                return columnPosition_ == null ?
                        ColumnPositionProto.getDefaultInstance() : columnPosition_;
            }
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 2;</code>
         */
        private SingleFieldBuilderV3<
                ColumnPositionProto, ColumnPositionProto.Builder, ColumnPositionProtoOrBuilder>
        getColumnPositionFieldBuilder() {
            if (columnPositionBuilder_ == null) {
                // The field builder is seeded with the current value (the default if none), the
                // parent for change notices and the clean flag; nulling columnPosition_ afterwards
                // leaves the field builder as the only store.
                columnPositionBuilder_ = new SingleFieldBuilderV3<
                        ColumnPositionProto, ColumnPositionProto.Builder, ColumnPositionProtoOrBuilder>(
                        getColumnPosition(),
                        getParentForChildren(),
                        isClean());
                columnPosition_ = null;
            }
            return columnPositionBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces all unknown fields by way of the base builder.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Adds the given unknown fields to those already held.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:api.UpdatePositionProto)
    }

    // @@protoc_insertion_point(class_scope:api.UpdatePositionProto)
    private static final UpdatePositionProto DEFAULT_INSTANCE;
    static {
        // The shared empty message, used by getDefaultInstance, by newBuilder and as the no-op
        // case in mergeFrom.
        DEFAULT_INSTANCE = new UpdatePositionProto();
    }

    public static UpdatePositionProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<UpdatePositionProto>
            PARSER = new AbstractParser<UpdatePositionProto>() {
        @Override
        public UpdatePositionProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs the stream constructor without an initialization check.
            return new UpdatePositionProto(input, extensionRegistry);
        }
    };

    public static Parser<UpdatePositionProto> parser() {
        // Exposes the same parser for callers that read this message as a nested field or from
        // streams.
        return PARSER;
    }

    @Override
    public Parser<UpdatePositionProto> getParserForType() {
        return PARSER;
    }

    @Override
    public UpdatePositionProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
