/*
 * Defines an immutable message holding a repeated list of name strings, an optional nested
 * DataTypeProto, a comment string and an optional nested ColumnPositionProto, plus a Builder for
 * composing it. Bytes flow in through PARSER, which runs the private stream constructor and
 * returns a finished message; writeTo and getSerializedSize turn it back into bytes in
 * field-number order. The Builder copies a shared name list before changing it (bit 0x1 of
 * bitField0_ marks a list it owns), and each nested field is held either as a plain value or
 * inside a lazily created SingleFieldBuilderV3. buildPartial hands the Builder's current values to
 * a new message, and mergeFrom combines two messages field by field.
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
 * Protobuf type {@code api.AddColumnProto}
 */
public final class AddColumnProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.AddColumnProto)
        AddColumnProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use AddColumnProto.newBuilder() to construct.
    private AddColumnProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Sets the empty defaults: the shared immutable empty list and an empty comment, with both
     * nested fields left null, meaning absent. DEFAULT_INSTANCE and the parsing constructor,
     * through this(), both start from these values.
     */
    private AddColumnProto() {
        filedNames_ = LazyStringArrayList.EMPTY;
        comment_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new AddColumnProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tags until end of input or an end-group tag, filling fields directly on this instance;
     * the finally block then freezes whatever was read, so a failed parse still leaves a
     * consistent partial message attached to the exception.
     */
    private AddColumnProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records that a fresh mutable list was allocated for filedNames_, so the
        // defaults' shared EMPTY list is never appended to and the finally block knows to wrap the
        // new list.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left three bits ORed with the wire type;
                // readTag returns 0 at end of input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    // Each occurrence appends one name, so repeated entries keep their order and
                    // duplicates are kept.
                    case 10: {
                        String s = input.readStringRequireUtf8();
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            filedNames_ = new LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        filedNames_.add(s);
                        break;
                    }
                    // Tag 18 is field 2, length-delimited. If dataType already arrived earlier in
                    // the stream, the new occurrence is merged into the old one instead of
                    // replacing it.
                    case 18: {
                        DataTypeProto.Builder subBuilder = null;
                        if (dataType_ != null) {
                            subBuilder = dataType_.toBuilder();
                        }
                        dataType_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(dataType_);
                            dataType_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 26 is field 3; for this singular string a later occurrence simply
                    // overwrites an earlier one.
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        comment_ = s;
                        break;
                    }
                    // Tag 34 is field 4, merged into any earlier occurrence the same way as
                    // dataType.
                    case 34: {
                        ColumnPositionProto.Builder subBuilder = null;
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
                    // Unrecognised tags are kept in unknownFields so they are written back out
                    // unchanged; parseUnknownField returns false on an end-group tag, which stops
                    // the loop.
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
            // Attaching this half-built instance lets callers such as
            // Builder.mergeFrom(CodedInputStream) recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Wraps the list only when this constructor allocated it; otherwise filedNames_ is
            // still the immutable EMPTY list.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                filedNames_ = filedNames_.getUnmodifiableView();
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return MetaAPIProto.internal_static_api_AddColumnProto_descriptor;
    }

    /**
     * Reflection support: the table is taken from MetaAPIProto and bound to this class and its
     * Builder before use.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return MetaAPIProto.internal_static_api_AddColumnProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AddColumnProto.class, Builder.class);
    }

    /**
     * Field numbers here must match the tags used by the parser and by writeTo.
     */
    public static final int FILEDNAMES_FIELD_NUMBER = 1;
    private LazyStringList filedNames_;
    /**
     * <code>repeated string filedNames = 1;</code>
     */
    public ProtocolStringList
    getFiledNamesList() {
        // Returns the stored list itself, which after parsing or buildPartial is an unmodifiable
        // view, so callers cannot alter the message through it.
        return filedNames_;
    }
    /**
     * <code>repeated string filedNames = 1;</code>
     */
    public int getFiledNamesCount() {
        return filedNames_.size();
    }
    /**
     * <code>repeated string filedNames = 1;</code>
     */
    public String getFiledNames(int index) {
        return filedNames_.get(index);
    }
    /**
     * <code>repeated string filedNames = 1;</code>
     */
    public ByteString
    getFiledNamesBytes(int index) {
        return filedNames_.getByteString(index);
    }

    public static final int DATATYPE_FIELD_NUMBER = 2;
    private DataTypeProto dataType_;
    /**
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public boolean hasDataType() {
        // Presence of a message field is tracked by null; a message built with an explicit default
        // DataTypeProto still reports true here.
        return dataType_ != null;
    }
    /**
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public DataTypeProto getDataType() {
        // Never returns null: an absent field reads as the default instance, so check hasDataType
        // to tell absent from empty.
        return dataType_ == null ? DataTypeProto.getDefaultInstance() : dataType_;
    }
    /**
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public DataTypeProtoOrBuilder
    getDataTypeOrBuilder() {
        return getDataType();
    }

    public static final int COMMENT_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a ByteString and is swapped between the two on demand; volatile
     * makes the swapped reference visible to other threads reading the same message.
     */
    private volatile Object comment_;
    /**
     * <code>string comment = 3;</code>
     */
    public String getComment() {
        // When the field holds bytes, as after parsing, they are decoded once and the String is
        // cached in comment_, so later calls skip the decoding.
        final Object ref = comment_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            final String s = bs.toStringUtf8();
            comment_ = s;
            return s;
        }
    }
    /**
     * <code>string comment = 3;</code>
     */
    public ByteString
    getCommentBytes() {
        // The reverse cache: a String is encoded to UTF-8 once and the bytes replace it, which
        // serving writeTo and getSerializedSize avoids re-encoding.
        final Object ref = comment_;
        if (ref instanceof String) {
            final ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            comment_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int COLUMNPOSITION_FIELD_NUMBER = 4;
    private ColumnPositionProto columnPosition_;
    /**
     * <code>.api.ColumnPositionProto columnPosition = 4;</code>
     */
    public boolean hasColumnPosition() {
        return columnPosition_ != null;
    }
    /**
     * <code>.api.ColumnPositionProto columnPosition = 4;</code>
     */
    public ColumnPositionProto getColumnPosition() {
        return columnPosition_ == null ? ColumnPositionProto.getDefaultInstance() : columnPosition_;
    }
    /**
     * <code>.api.ColumnPositionProto columnPosition = 4;</code>
     */
    public ColumnPositionProtoOrBuilder
    getColumnPositionOrBuilder() {
        return getColumnPosition();
    }

    /**
     * -1 means not yet computed, 1 initialized, 0 uninitialized; the byte caches the answer across
     * calls.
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

        // With no further checks the answer is stored as 1 on first call, so isInitialized returns
        // true for every instance.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending field-number order, each name as its own tag-1 record,
        // followed by any preserved unknown fields.
        for (int i = 0; i < filedNames_.size(); i++) {
            GeneratedMessageV3.writeString(output, 1, filedNames_.getRaw(i));
        }
        if (dataType_ != null) {
            output.writeMessage(2, getDataType());
        }
        // An empty comment is the default value and is omitted from the output; a reader then sees
        // "" again.
        if (!getCommentBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, comment_);
        }
        if (columnPosition_ != null) {
            output.writeMessage(4, getColumnPosition());
        }
        // Unknown fields captured during parsing are re-emitted so round-tripping keeps data this
        // class does not interpret.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1; once computed, the size is reused, which is only correct
        // because the message cannot change after construction.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < filedNames_.size(); i++) {
                dataSize += computeStringSizeNoTag(filedNames_.getRaw(i));
            }
            size += dataSize;
            // Adds one byte per name for its tag, since tag 10 fits in one varint byte. Example:
            // names "a" and "bc" cost (1+1) + (1+2) = 5 data bytes plus 2 tag bytes, 7 in all.
            size += 1 * getFiledNamesList().size();
        }
        if (dataType_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getDataType());
        }
        if (!getCommentBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, comment_);
        }
        if (columnPosition_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(4, getColumnPosition());
        }
        size += unknownFields.getSerializedSize();
        // Caches the total so writeTo's nested-length computations and repeated calls do not walk
        // the fields again.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares field by field: list contents in order, presence then value of each nested
        // message, the comment text and the unknown fields; an object of another type falls back
        // to the superclass comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AddColumnProto)) {
            return super.equals(obj);
        }
        AddColumnProto other = (AddColumnProto) obj;

        if (!getFiledNamesList()
                .equals(other.getFiledNamesList())) return false;
        if (hasDataType() != other.hasDataType()) return false;
        if (hasDataType()) {
            if (!getDataType()
                    .equals(other.getDataType())) return false;
        }
        // Comparing decoded strings makes a String-backed and a ByteString-backed comment with the
        // same text equal.
        if (!getComment()
                .equals(other.getComment())) return false;
        if (hasColumnPosition() != other.hasColumnPosition()) return false;
        if (hasColumnPosition()) {
            if (!getColumnPosition()
                    .equals(other.getColumnPosition())) return false;
        }
        // Two messages with the same known fields but different preserved unknown fields are not
        // equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means not yet computed, so a hash that truly comes out as 0 is
        // recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor and, for each present field, its field number then its value, so
        // equal messages give equal hashes consistent with equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (getFiledNamesCount() > 0) {
            hash = (37 * hash) + FILEDNAMES_FIELD_NUMBER;
            hash = (53 * hash) + getFiledNamesList().hashCode();
        }
        if (hasDataType()) {
            hash = (37 * hash) + DATATYPE_FIELD_NUMBER;
            hash = (53 * hash) + getDataType().hashCode();
        }
        // The comment always contributes, even when empty, matching equals, which always compares
        // it.
        hash = (37 * hash) + COMMENT_FIELD_NUMBER;
        hash = (53 * hash) + getComment().hashCode();
        if (hasColumnPosition()) {
            hash = (37 * hash) + COLUMNPOSITION_FIELD_NUMBER;
            hash = (53 * hash) + getColumnPosition().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The static parse helpers all delegate to PARSER; the InputStream and CodedInputStream forms
     * go through parseWithIOException so stream read failures surface as IOException.
     */
    public static AddColumnProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AddColumnProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AddColumnProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AddColumnProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AddColumnProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AddColumnProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AddColumnProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static AddColumnProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Delimited forms first read a varint length prefix and then parse exactly that many bytes, so
     * several messages can be read one after another from one stream.
     */
    public static AddColumnProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static AddColumnProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static AddColumnProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static AddColumnProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from DEFAULT_INSTANCE, which toBuilder turns into a fresh empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies every set field of prototype into a new Builder; the prototype itself is not changed.
     */
    public static Builder newBuilder(AddColumnProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Skipping mergeFrom for the default instance avoids a pointless merge, since it has no
        // set fields.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Nested builders get a parent so that edits inside them mark the enclosing builder as
        // changed.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.AddColumnProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.AddColumnProto)
            AddColumnProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MetaAPIProto.internal_static_api_AddColumnProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MetaAPIProto.internal_static_api_AddColumnProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AddColumnProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.AddColumnProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        /**
         * The branch is empty, so nested field builders are always created lazily, on the first
         * getDataTypeBuilder or getColumnPositionBuilder call.
         */
        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Resets every field to its default; clearing bit 0x1 means the next edit of the names
            // copies from EMPTY again instead of writing into a list a built message may share.
            super.clear();
            filedNames_ = LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            if (dataTypeBuilder_ == null) {
                dataType_ = null;
            } else {
                dataType_ = null;
                dataTypeBuilder_ = null;
            }
            comment_ = "";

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
            return MetaAPIProto.internal_static_api_AddColumnProto_descriptor;
        }

        @Override
        public AddColumnProto getDefaultInstanceForType() {
            return AddColumnProto.getDefaultInstance();
        }

        @Override
        public AddColumnProto build() {
            // Because isInitialized always returns true for this type, build never throws here and
            // behaves like buildPartial.
            AddColumnProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public AddColumnProto buildPartial() {
            // Transfers the current values to a new message; the Builder stays usable afterwards.
            AddColumnProto result = new AddColumnProto(this);
            int from_bitField0_ = bitField0_;
            // The owned list is frozen and handed to the result, and the bit is cleared, so a
            // later edit on this Builder copies the list first instead of changing the built
            // message.
            if (((bitField0_ & 0x00000001) != 0)) {
                filedNames_ = filedNames_.getUnmodifiableView();
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.filedNames_ = filedNames_;
            if (dataTypeBuilder_ == null) {
                result.dataType_ = dataType_;
            } else {
                // When a nested builder is active, its content is built into an immutable message
                // for the result.
                result.dataType_ = dataTypeBuilder_.build();
            }
            result.comment_ = comment_;
            if (columnPositionBuilder_ == null) {
                result.columnPosition_ = columnPosition_;
            } else {
                result.columnPosition_ = columnPositionBuilder_.build();
            }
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
        public Builder mergeFrom(Message other) {
            // Messages of this exact type take the typed fast path; any other Message goes through
            // reflective merging in the superclass.
            if (other instanceof AddColumnProto) {
                return mergeFrom((AddColumnProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(AddColumnProto other) {
            // Merging the default instance adds nothing, so it returns at once.
            if (other == AddColumnProto.getDefaultInstance()) return this;
            // Names from other are appended after this Builder's names, keeping both orders;
            // duplicates are kept.
            if (!other.filedNames_.isEmpty()) {
                // When this list is empty, other's immutable list is shared instead of copied and
                // the ownership bit is cleared, so a later edit still copies before writing.
                if (filedNames_.isEmpty()) {
                    filedNames_ = other.filedNames_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    ensureFiledNamesIsMutable();
                    filedNames_.addAll(other.filedNames_);
                }
                onChanged();
            }
            if (other.hasDataType()) {
                mergeDataType(other.getDataType());
            }
            // A non-empty comment in other replaces this one; an empty one leaves this comment as
            // it is.
            if (!other.getComment().isEmpty()) {
                comment_ = other.comment_;
                onChanged();
            }
            if (other.hasColumnPosition()) {
                mergeColumnPosition(other.getColumnPosition());
            }
            // Nested fields are merged, not replaced, by the mergeDataType and mergeColumnPosition
            // calls, and unknown fields are combined.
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
                throws IOException {
            AddColumnProto parsedMessage = null;
            try {
                // parsePartialFrom runs the parsing constructor on the remaining stream.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the fields read so far are still merged by the finally block
                // before the underlying exception is rethrown.
                parsedMessage = (AddColumnProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Only bit 0x1 is used: set when filedNames_ is a list this Builder allocated and may
         * change in place.
         */
        private int bitField0_;

        /**
         * Starts out as the shared immutable EMPTY list, so the first change must go through
         * ensureFiledNamesIsMutable.
         */
        private LazyStringList filedNames_ = LazyStringArrayList.EMPTY;
        /**
         * Copy-on-write: copies the current list, which may be EMPTY, another message's list or a
         * frozen view, into a new mutable list the first time it is needed.
         */
        private void ensureFiledNamesIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                filedNames_ = new LazyStringArrayList(filedNames_);
                bitField0_ |= 0x00000001;
            }
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public ProtocolStringList
        getFiledNamesList() {
            // Returns a read-only view, so callers reading the list cannot bypass the
            // copy-on-write rule.
            return filedNames_.getUnmodifiableView();
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public int getFiledNamesCount() {
            return filedNames_.size();
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public String getFiledNames(int index) {
            return filedNames_.get(index);
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public ByteString
        getFiledNamesBytes(int index) {
            return filedNames_.getByteString(index);
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public Builder setFiledNames(
                int index, String value) {
            // setFiledNames replaces an existing position; an index outside the list fails in the
            // underlying list's set.
            if (value == null) { throw new NullPointerException(); }
            ensureFiledNamesIsMutable();
            filedNames_.set(index, value);
            onChanged();
            return this;
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public Builder addFiledNames(
                String value) {
            if (value == null) { throw new NullPointerException(); }
            ensureFiledNamesIsMutable();
            filedNames_.add(value);
            onChanged();
            return this;
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public Builder addAllFiledNames(
                Iterable<String> values) {
            ensureFiledNamesIsMutable();
            // Adds each value from values in iteration order.
            AbstractMessageLite.Builder.addAll(
                    values, filedNames_);
            onChanged();
            return this;
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public Builder clearFiledNames() {
            // Points back at the shared EMPTY list rather than clearing in place, since the
            // current list may be shared with a built message.
            filedNames_ = LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }
        /**
         * <code>repeated string filedNames = 1;</code>
         */
        public Builder addFiledNamesBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Bytes are rejected unless they are valid UTF-8, the same rule the parser applies to
            // names read from a stream.
            checkByteStringIsUtf8(value);
            ensureFiledNamesIsMutable();
            filedNames_.add(value);
            onChanged();
            return this;
        }

        /**
         * Only one of dataType_ and dataTypeBuilder_ holds the value at a time; once the field
         * builder exists, dataType_ stays null.
         */
        private DataTypeProto dataType_;
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> dataTypeBuilder_;
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        public boolean hasDataType() {
            // Counts as present when either representation is held, so calling getDataTypeBuilder
            // makes the field present even before anything is set in it.
            return dataTypeBuilder_ != null || dataType_ != null;
        }
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        public DataTypeProto getDataType() {
            if (dataTypeBuilder_ == null) {
                return dataType_ == null ? DataTypeProto.getDefaultInstance() : dataType_;
            } else {
                return dataTypeBuilder_.getMessage();
            }
        }
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        public Builder setDataType(DataTypeProto value) {
            if (dataTypeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                dataType_ = value;
                onChanged();
            } else {
                dataTypeBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        public Builder setDataType(
                DataTypeProto.Builder builderForValue) {
            // The given builder is built immediately, so later changes to it do not reach this
            // Builder.
            if (dataTypeBuilder_ == null) {
                dataType_ = builderForValue.build();
                onChanged();
            } else {
                dataTypeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        public Builder mergeDataType(DataTypeProto value) {
            // With an existing value the two are merged field by field into a new message; with
            // none, value is taken as it is.
            if (dataTypeBuilder_ == null) {
                if (dataType_ != null) {
                    dataType_ =
                            DataTypeProto.newBuilder(dataType_).mergeFrom(value).buildPartial();
                } else {
                    dataType_ = value;
                }
                onChanged();
            } else {
                dataTypeBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        public Builder clearDataType() {
            // Outside nested-builder mode onChanged is called; dropping an active nested builder
            // here does not call it.
            if (dataTypeBuilder_ == null) {
                dataType_ = null;
                onChanged();
            } else {
                dataType_ = null;
                dataTypeBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        public DataTypeProto.Builder getDataTypeBuilder() {

            // Switches the field into nested-builder mode, creating the SingleFieldBuilderV3 from
            // the current value if needed, and returns a builder that edits this field in place.
            onChanged();
            return getDataTypeFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        public DataTypeProtoOrBuilder
        getDataTypeOrBuilder() {
            if (dataTypeBuilder_ != null) {
                return dataTypeBuilder_.getMessageOrBuilder();
            } else {
                return dataType_ == null ?
                        DataTypeProto.getDefaultInstance() : dataType_;
            }
        }
        /**
         * <code>.api.DataTypeProto dataType = 2;</code>
         */
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getDataTypeFieldBuilder() {
            if (dataTypeBuilder_ == null) {
                // The nested builder is seeded with the current value, or the default instance
                // when absent, and reports changes to this Builder through getParentForChildren.
                dataTypeBuilder_ = new SingleFieldBuilderV3<
                        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                        getDataType(),
                        getParentForChildren(),
                        isClean());
                // After the hand-off the nested builder holds the only copy, so the plain field is
                // cleared to keep the one-owner rule.
                dataType_ = null;
            }
            return dataTypeBuilder_;
        }

        /**
         * Like the message's field, holds a String or a ByteString and is converted lazily by the
         * two getters below.
         */
        private Object comment_ = "";
        /**
         * <code>string comment = 3;</code>
         */
        public String getComment() {
            final Object ref = comment_;
            if (!(ref instanceof String)) {
                final ByteString bs =
                        (ByteString) ref;
                final String s = bs.toStringUtf8();
                comment_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string comment = 3;</code>
         */
        public ByteString
        getCommentBytes() {
            final Object ref = comment_;
            if (ref instanceof String) {
                final ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                comment_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string comment = 3;</code>
         */
        public Builder setComment(
                String value) {
            // Null is rejected; an empty string is accepted and is then left out when serialized.
            if (value == null) { throw new NullPointerException(); }

            comment_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string comment = 3;</code>
         */
        public Builder clearComment() {

            // The default instance's comment is "", so this resets to empty.
            comment_ = getDefaultInstance().getComment();
            onChanged();
            return this;
        }
        /**
         * <code>string comment = 3;</code>
         */
        public Builder setCommentBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Invalid UTF-8 is rejected here so getComment can always decode the stored bytes.
            checkByteStringIsUtf8(value);

            comment_ = value;
            onChanged();
            return this;
        }

        private ColumnPositionProto columnPosition_;
        private SingleFieldBuilderV3<
                ColumnPositionProto, ColumnPositionProto.Builder, ColumnPositionProtoOrBuilder> columnPositionBuilder_;
        /**
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        public boolean hasColumnPosition() {
            // Same two-representation presence rule as hasDataType.
            return columnPositionBuilder_ != null || columnPosition_ != null;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        public ColumnPositionProto getColumnPosition() {
            if (columnPositionBuilder_ == null) {
                return columnPosition_ == null ? ColumnPositionProto.getDefaultInstance() : columnPosition_;
            } else {
                return columnPositionBuilder_.getMessage();
            }
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        public Builder setColumnPosition(ColumnPositionProto value) {
            if (columnPositionBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                columnPosition_ = value;
                onChanged();
            } else {
                columnPositionBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        public Builder setColumnPosition(
                ColumnPositionProto.Builder builderForValue) {
            if (columnPositionBuilder_ == null) {
                columnPosition_ = builderForValue.build();
                onChanged();
            } else {
                columnPositionBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        public Builder mergeColumnPosition(ColumnPositionProto value) {
            // Same merge rule as mergeDataType: field-wise merge into an existing value, otherwise
            // adopt value directly.
            if (columnPositionBuilder_ == null) {
                if (columnPosition_ != null) {
                    columnPosition_ =
                            ColumnPositionProto.newBuilder(columnPosition_).mergeFrom(value).buildPartial();
                } else {
                    columnPosition_ = value;
                }
                onChanged();
            } else {
                columnPositionBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        public Builder clearColumnPosition() {
            // Clears both representations; as with clearDataType, onChanged runs only when no
            // nested builder was active.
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
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        public ColumnPositionProto.Builder getColumnPositionBuilder() {

            // Enters nested-builder mode for columnPosition; the returned builder edits this field
            // directly.
            onChanged();
            return getColumnPositionFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        public ColumnPositionProtoOrBuilder
        getColumnPositionOrBuilder() {
            if (columnPositionBuilder_ != null) {
                return columnPositionBuilder_.getMessageOrBuilder();
            } else {
                return columnPosition_ == null ?
                        ColumnPositionProto.getDefaultInstance() : columnPosition_;
            }
        }
        /**
         * <code>.api.ColumnPositionProto columnPosition = 4;</code>
         */
        private SingleFieldBuilderV3<
                ColumnPositionProto, ColumnPositionProto.Builder, ColumnPositionProtoOrBuilder>
        getColumnPositionFieldBuilder() {
            // Created on first use from the current value; columnPosition_ is then cleared so the
            // nested builder is the single holder.
            if (columnPositionBuilder_ == null) {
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
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:api.AddColumnProto)
    }

    // @@protoc_insertion_point(class_scope:api.AddColumnProto)
    private static final AddColumnProto DEFAULT_INSTANCE;
    static {
        // Built with the no-arg constructor, so it holds an empty name list, an empty comment and
        // both nested fields absent.
        DEFAULT_INSTANCE = new AddColumnProto();
    }

    public static AddColumnProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Single shared parser; each parse creates a new message through the private stream
     * constructor.
     */
    private static final Parser<AddColumnProto>
            PARSER = new AbstractParser<AddColumnProto>() {
        @Override
        public AddColumnProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Returns whatever the constructor read; a decoding failure arrives as
            // InvalidProtocolBufferException carrying the partly read message.
            return new AddColumnProto(input, extensionRegistry);
        }
    };

    /**
     * Nested fields of this type in other messages are read with this parser, as this class does
     * with DataTypeProto.parser() and ColumnPositionProto.parser().
     */
    public static Parser<AddColumnProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<AddColumnProto> getParserForType() {
        return PARSER;
    }

    @Override
    public AddColumnProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
