/*
 * Defines one protobuf message with three fields: an int32 row value (field 1), a repeated list of
 * ColumnInfoProto entries (field 2) and a repeated list of ColumnProto entries (field 3). Bytes
 * come in through PARSER, which runs the private stream constructor to read tagged fields one by
 * one into the message's fields and then freezes both lists. writeTo and getSerializedSize walk
 * the same fields in field-number order, and equals and hashCode compare or mix them. The nested
 * Builder collects changes either in plain lists, guarded by ownership bits in bitField0_, or in
 * RepeatedFieldBuilderV3 instances once nested builders are asked for, and buildPartial hands that
 * state to a new message.
 */
package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code table.v2.BlockProto}
 */
public  final class BlockProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:table.v2.BlockProto)
        BlockProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use BlockProto.newBuilder() to construct.
    private BlockProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Both lists start as the shared immutable empty list, so getters never return null and a
     * message with no entries allocates nothing. row_ keeps its default of 0. DEFAULT_INSTANCE,
     * newInstance and the parsing constructor all start from here.
     */
    private BlockProto() {
        columnInfo_ = java.util.Collections.emptyList();
        columnData_ = java.util.Collections.emptyList();
    }

    /**
     * Reflective hook used by the base class when it needs a blank instance of this type.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new BlockProto();
    }

    /**
     * Holds every field whose tag was not 8, 18 or 26 during parsing. writeTo writes them back
     * out, so data from a wider schema survives a read and write round trip.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tags until end of input or an end-group tag. A tag is (field number << 3) | wire type,
     * which is why field 1 arrives as 8 and fields 2 and 3 as 18 and 26.
     */
    private BlockProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starting from the default constructor means a field never seen on the wire keeps its
        // empty or zero value.
        this();
        // A null registry is rejected up front, before any bytes are consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Local ownership bits: 0x1 is set once columnInfo_ has been swapped for a private
        // ArrayList, 0x2 the same for columnData_. The finally block uses them to wrap only the
        // lists that were replaced.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 when the input is exhausted, which the case 0 branch treats as
                // a normal end.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unknown tags go into the unknown-field set. A false return means an
                        // end-group tag was reached, and that stops the loop as well.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with wire type 0 (varint). If the field shows up more than
                    // once, each read overwrites the last, so the final occurrence wins.
                    case 8: {

                        row_ = input.readInt32();
                        break;
                    }
                    // Tag 18 is (2 << 3) | 2, a length-delimited nested message. On its first
                    // occurrence the shared empty list, which rejects add, is replaced by a
                    // private ArrayList.
                    case 18: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            columnInfo_ = new java.util.ArrayList<com.lorbenex.polars.proto.v2.table.ColumnInfoProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // Each occurrence adds exactly one entry, so list order matches wire
                        // order.
                        columnInfo_.add(
                                input.readMessage(com.lorbenex.polars.proto.v2.table.ColumnInfoProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 26 is (3 << 3) | 2, handled the same way as field 2 but stored in
                    // columnData_ under bit 0x2.
                    case 26: {
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            columnData_ = new java.util.ArrayList<com.lorbenex.polars.proto.v2.table.ColumnProto>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        columnData_.add(
                                input.readMessage(com.lorbenex.polars.proto.v2.table.ColumnProto.parser(), extensionRegistry));
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so callers such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped so this constructor only throws
            // InvalidProtocolBufferException.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure alike, so even a partial message has read-only
            // lists and cannot be changed later.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                columnInfo_ = java.util.Collections.unmodifiableList(columnInfo_);
            }
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                columnData_ = java.util.Collections.unmodifiableList(columnData_);
            }
            // The unknown fields collected so far are frozen into an immutable set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is held by TableMetaV2. hashCode mixes it in, and reflection-based access
        // resolves fields through it.
        return TableMetaV2.internal_static_table_v2_BlockProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its Builder. Binding happens on
        // first use and the result is reused after that.
        return TableMetaV2.internal_static_table_v2_BlockProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        BlockProto.class, Builder.class);
    }

    /**
     * Each field-number constant matches the number used in the wire tags: 1 << 3 = 8, 2 << 3 | 2
     * = 18, 3 << 3 | 2 = 26.
     */
    public static final int ROW_FIELD_NUMBER = 1;
    /**
     * The value 0 is never written by writeTo, so a row set to 0 and a row that was never set look
     * the same to a reader.
     */
    private int row_;
    /**
     * <pre>
     *块行
     * </pre>
     *
     * <code>int32 row = 1;</code>
     * @return The row.
     */
    public int getRow() {
        return row_;
    }

    public static final int COLUMN_INFO_FIELD_NUMBER = 2;
    /**
     * Once construction is done, this is either the shared empty list or an unmodifiable wrapper.
     * Getters hand it out directly, and callers cannot change it.
     */
    private java.util.List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto> columnInfo_;
    /**
     * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
     */
    public java.util.List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto> getColumnInfoList() {
        return columnInfo_;
    }
    /**
     * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
     */
    public java.util.List<? extends com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder>
    getColumnInfoOrBuilderList() {
        // The same list is returned here because each ColumnInfoProto also implements
        // ColumnInfoProtoOrBuilder.
        return columnInfo_;
    }
    /**
     * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
     */
    public int getColumnInfoCount() {
        return columnInfo_.size();
    }
    /**
     * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
     */
    public com.lorbenex.polars.proto.v2.table.ColumnInfoProto getColumnInfo(int index) {
        // An index outside 0..count-1 throws IndexOutOfBoundsException from the underlying list.
        return columnInfo_.get(index);
    }
    /**
     * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
     */
    public com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(
            int index) {
        return columnInfo_.get(index);
    }

    public static final int COLUMN_DATA_FIELD_NUMBER = 3;
    /**
     * Same rules as columnInfo_: it is never null and it is read-only after construction.
     */
    private java.util.List<com.lorbenex.polars.proto.v2.table.ColumnProto> columnData_;
    /**
     * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
     */
    public java.util.List<com.lorbenex.polars.proto.v2.table.ColumnProto> getColumnDataList() {
        return columnData_;
    }
    /**
     * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
     */
    public java.util.List<? extends com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder>
    getColumnDataOrBuilderList() {
        return columnData_;
    }
    /**
     * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
     */
    public int getColumnDataCount() {
        return columnData_.size();
    }
    /**
     * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
     */
    public com.lorbenex.polars.proto.v2.table.ColumnProto getColumnData(int index) {
        return columnData_.get(index);
    }
    /**
     * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
     */
    public com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder getColumnDataOrBuilder(
            int index) {
        return columnData_.get(index);
    }

    /**
     * Memo for isInitialized: -1 means not yet checked, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // This message has no required fields, so the first call stores 1, and the 0 branch is
        // never reached for objects built by this class.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
        // Fields are written in field-number order. A zero row is skipped entirely, and each list
        // entry is written as its own tagged, length-prefixed message.
        if (row_ != 0) {
            output.writeInt32(1, row_);
        }
        for (int i = 0; i < columnInfo_.size(); i++) {
            output.writeMessage(2, columnInfo_.get(i));
        }
        for (int i = 0; i < columnData_.size(); i++) {
            output.writeMessage(3, columnData_.get(i));
        }
        // Unknown fields are written last, after the known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. Caching the size works because none of the fields change
        // after construction.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (row_ != 0) {
            // For example, row_ = 5 costs 2 bytes: one tag byte plus one varint byte. A negative
            // row is sign-extended to a 10-byte varint, so it costs 11 bytes.
            size += CodedOutputStream
                    .computeInt32Size(1, row_);
        }
        for (int i = 0; i < columnInfo_.size(); i++) {
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // serialized size.
            size += CodedOutputStream
                    .computeMessageSize(2, columnInfo_.get(i));
        }
        for (int i = 0; i < columnData_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, columnData_.get(i));
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // When obj is not a BlockProto, the base class decides.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BlockProto)) {
            return super.equals(obj);
        }
        BlockProto other = (BlockProto) obj;

        // The lists are compared element by element in order, so the same entries in a different
        // order make two messages unequal.
        if (getRow()
                != other.getRow()) return false;
        if (!getColumnInfoList()
                .equals(other.getColumnInfoList())) return false;
        if (!getColumnDataList()
                .equals(other.getColumnDataList())) return false;
        // Unknown fields count too, so two messages that differ only in unrecognized data are not
        // equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means the hash has not been computed yet, so a hash that really
        // equals 0 is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The hash starts at 41 and mixes in the descriptor with 19. Each included field first
        // adds its field number with 37 and then its value with 53, and unknown fields are mixed
        // in last with 29.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ROW_FIELD_NUMBER;
        // row is always mixed in, even when it is 0, while each list is mixed in only when it is
        // non-empty. This keeps equal messages at equal hashes, because equals treats an empty
        // list and an absent field the same way.
        hash = (53 * hash) + getRow();
        if (getColumnInfoCount() > 0) {
            hash = (37 * hash) + COLUMN_INFO_FIELD_NUMBER;
            hash = (53 * hash) + getColumnInfoList().hashCode();
        }
        if (getColumnDataCount() > 0) {
            hash = (37 * hash) + COLUMN_DATA_FIELD_NUMBER;
            hash = (53 * hash) + getColumnDataList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static BlockProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // All parseFrom overloads go through PARSER. The buffer, ByteString and byte-array forms
        // throw InvalidProtocolBufferException, while the stream forms let plain IOException
        // through.
        return PARSER.parseFrom(data);
    }
    public static BlockProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BlockProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static BlockProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BlockProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static BlockProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BlockProto parseFrom(InputStream input)
            throws IOException {
        // The whole stream is read as one message with no length prefix, so the stream must end
        // where the message ends.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static BlockProto parseFrom(
            InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static BlockProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // A varint length prefix is read first and then exactly that many bytes, which lets
        // several messages share one stream.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static BlockProto parseDelimitedFrom(
            InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static BlockProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static BlockProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // The default instance's toBuilder takes the short path and returns an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(BlockProto prototype) {
        // Copies the prototype's fields into a fresh builder through mergeFrom(BlockProto). The
        // prototype's lists are shared until the builder's first change.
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
        // Creates a builder attached to a parent, so changes made here can notify the enclosing
        // builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code table.v2.BlockProto}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:table.v2.BlockProto)
            BlockProtoOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return TableMetaV2.internal_static_table_v2_BlockProto_descriptor;
        }

        @Override
        protected com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TableMetaV2.internal_static_table_v2_BlockProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            BlockProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.proto.v2.table.BlockProto.newBuilder()
        private Builder() {
            // A builder created without a parent still checks the global field-builder flag.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            // When this base-class flag is set, both RepeatedFieldBuilderV3 instances are created
            // at once, so the builder is in builder mode from the start.
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
                getColumnInfoFieldBuilder();
                getColumnDataFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // Resets base state, including unknown fields, before resetting this message's fields.
            super.clear();
            row_ = 0;

            // In list mode the list goes back to the shared empty list and its ownership bit is
            // cleared. In builder mode the existing field builder is kept and emptied.
            if (columnInfoBuilder_ == null) {
                columnInfo_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                columnInfoBuilder_.clear();
            }
            if (columnDataBuilder_ == null) {
                columnData_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
            } else {
                columnDataBuilder_.clear();
            }
            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return TableMetaV2.internal_static_table_v2_BlockProto_descriptor;
        }

        @Override
        public BlockProto getDefaultInstanceForType() {
            return BlockProto.getDefaultInstance();
        }

        @Override
        public BlockProto build() {
            // The check cannot fail for this type, because isInitialized always ends up true.
            // build therefore behaves like buildPartial.
            BlockProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public BlockProto buildPartial() {
            BlockProto result = new BlockProto(this);
            int from_bitField0_ = bitField0_;
            // A fresh message gets the builder's current row and lists. The builder stays usable
            // afterwards.
            result.row_ = row_;
            if (columnInfoBuilder_ == null) {
                // The owned list is wrapped as read-only before it is handed over, and the bit is
                // cleared. The next change to the builder then makes a new copy, so the built
                // message never sees later edits. For example, after add, build and add again, the
                // message keeps one entry and the builder holds two.
                if (((bitField0_ & 0x00000001) != 0)) {
                    columnInfo_ = java.util.Collections.unmodifiableList(columnInfo_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.columnInfo_ = columnInfo_;
            } else {
                // In builder mode the field builder builds each child and returns the resulting
                // list.
                result.columnInfo_ = columnInfoBuilder_.build();
            }
            if (columnDataBuilder_ == null) {
                if (((bitField0_ & 0x00000002) != 0)) {
                    columnData_ = java.util.Collections.unmodifiableList(columnData_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.columnData_ = columnData_;
            } else {
                result.columnData_ = columnDataBuilder_.build();
            }
            // Lets the base class know a message has been produced from this builder.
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
            // These overrides only call the base class. They narrow the return type to Builder so
            // calls can be chained.
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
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
        public Builder mergeFrom(Message other) {
            // A BlockProto takes the typed path below. Any other Message is merged by the base
            // class through reflection.
            if (other instanceof BlockProto) {
                return mergeFrom((BlockProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(BlockProto other) {
            // Merging the default instance changes nothing and does not fire onChanged.
            if (other == BlockProto.getDefaultInstance()) return this;
            // A zero row in other is skipped, so merging cannot reset a row that is already set to
            // 0.
            if (other.getRow() != 0) {
                setRow(other.getRow());
            }
            if (columnInfoBuilder_ == null) {
                if (!other.columnInfo_.isEmpty()) {
                    // If this builder's list is empty, it shares other's read-only list instead of
                    // copying it and clears the ownership bit. Otherwise both lists are joined: 2
                    // existing entries plus 3 from other give 5, in that order.
                    if (columnInfo_.isEmpty()) {
                        columnInfo_ = other.columnInfo_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureColumnInfoIsMutable();
                        columnInfo_.addAll(other.columnInfo_);
                    }
                    onChanged();
                }
            } else {
                if (!other.columnInfo_.isEmpty()) {
                    // An empty field builder is thrown away and other's list is adopted directly.
                    // A field builder is recreated only when the global flag demands one.
                    if (columnInfoBuilder_.isEmpty()) {
                        columnInfoBuilder_.dispose();
                        columnInfoBuilder_ = null;
                        columnInfo_ = other.columnInfo_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        columnInfoBuilder_ =
                                com.lorbenex.polars.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getColumnInfoFieldBuilder() : null;
                    } else {
                        // A non-empty field builder appends other's entries after its own.
                        columnInfoBuilder_.addAllMessages(other.columnInfo_);
                    }
                }
            }
            if (columnDataBuilder_ == null) {
                if (!other.columnData_.isEmpty()) {
                    if (columnData_.isEmpty()) {
                        columnData_ = other.columnData_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureColumnDataIsMutable();
                        columnData_.addAll(other.columnData_);
                    }
                    onChanged();
                }
            } else {
                if (!other.columnData_.isEmpty()) {
                    if (columnDataBuilder_.isEmpty()) {
                        columnDataBuilder_.dispose();
                        columnDataBuilder_ = null;
                        columnData_ = other.columnData_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        columnDataBuilder_ =
                                com.lorbenex.polars.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getColumnDataFieldBuilder() : null;
                    } else {
                        columnDataBuilder_.addAllMessages(other.columnData_);
                    }
                }
            }
            // Unknown fields from other are merged with this builder's own rather than replacing
            // them.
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
            BlockProto parsedMessage = null;
            try {
                // The whole message is parsed first and then merged.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the fields read so far are still merged in by the finally
                // block before the original error is rethrown. The builder therefore keeps a
                // partial result.
                parsedMessage = (BlockProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Ownership bits: 0x1 means columnInfo_ is a private ArrayList this builder may change in
         * place, and 0x2 means the same for columnData_. A cleared bit means the list may be
         * shared and must be copied before any change.
         */
        private int bitField0_;

        /**
         * Starts at 0, which matches the message default and is never serialized.
         */
        private int row_ ;
        /**
         * <pre>
         *块行
         * </pre>
         *
         * <code>int32 row = 1;</code>
         * @return The row.
         */
        @Override
        public int getRow() {
            return row_;
        }
        /**
         * <pre>
         *块行
         * </pre>
         *
         * <code>int32 row = 1;</code>
         * @param value The row to set.
         * @return This builder for chaining.
         */
        public Builder setRow(int value) {

            // Any int is accepted, including 0 and negative values. onChanged passes the change on
            // to a parent builder, if there is one.
            row_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *块行
         * </pre>
         *
         * <code>int32 row = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearRow() {

            // This gives the same result as setRow(0), because 0 is the default.
            row_ = 0;
            onChanged();
            return this;
        }

        /**
         * In list mode this holds the entries. It becomes null once getColumnInfoFieldBuilder
         * takes over, and from then on every access goes through columnInfoBuilder_.
         */
        private java.util.List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto> columnInfo_ =
                java.util.Collections.emptyList();
        /**
         * Copy-on-write: a shared or read-only list is copied into a new ArrayList once, and the
         * bit marks it as owned so later edits skip the copy.
         */
        private void ensureColumnInfoIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                columnInfo_ = new java.util.ArrayList<com.lorbenex.polars.proto.v2.table.ColumnInfoProto>(columnInfo_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * This stays null until a nested builder is asked for. While it is null, the builder works
         * on columnInfo_ directly.
         */
        private com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                com.lorbenex.polars.proto.v2.table.ColumnInfoProto, com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder> columnInfoBuilder_;

        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public java.util.List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto> getColumnInfoList() {
            if (columnInfoBuilder_ == null) {
                // The list is returned read-only, so callers cannot change it without going
                // through the setters and onChanged.
                return java.util.Collections.unmodifiableList(columnInfo_);
            } else {
                return columnInfoBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public int getColumnInfoCount() {
            if (columnInfoBuilder_ == null) {
                return columnInfo_.size();
            } else {
                return columnInfoBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnInfoProto getColumnInfo(int index) {
            if (columnInfoBuilder_ == null) {
                return columnInfo_.get(index);
            } else {
                return columnInfoBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder setColumnInfo(
                int index, com.lorbenex.polars.proto.v2.table.ColumnInfoProto value) {
            if (columnInfoBuilder_ == null) {
                // In list mode a null value is rejected before the list is touched.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnInfoIsMutable();
                // An index outside 0..count-1 throws IndexOutOfBoundsException, possibly after the
                // list has already been copied.
                columnInfo_.set(index, value);
                onChanged();
            } else {
                columnInfoBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder setColumnInfo(
                int index, com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder builderForValue) {
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                // The given builder is built at this point, so later changes to that builder do
                // not reach the stored entry.
                columnInfo_.set(index, builderForValue.build());
                onChanged();
            } else {
                columnInfoBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder addColumnInfo(com.lorbenex.polars.proto.v2.table.ColumnInfoProto value) {
            if (columnInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnInfoIsMutable();
                columnInfo_.add(value);
                onChanged();
            } else {
                columnInfoBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder addColumnInfo(
                int index, com.lorbenex.polars.proto.v2.table.ColumnInfoProto value) {
            if (columnInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnInfoIsMutable();
                // Inserting at an index moves the entry already there, and every entry after it,
                // one place later. An index equal to the count appends.
                columnInfo_.add(index, value);
                onChanged();
            } else {
                columnInfoBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder addColumnInfo(
                com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder builderForValue) {
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                columnInfo_.add(builderForValue.build());
                onChanged();
            } else {
                columnInfoBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder addColumnInfo(
                int index, com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder builderForValue) {
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                columnInfo_.add(index, builderForValue.build());
                onChanged();
            } else {
                columnInfoBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder addAllColumnInfo(
                Iterable<? extends com.lorbenex.polars.proto.v2.table.ColumnInfoProto> values) {
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                // The values are appended in iteration order to the list, which is now owned by
                // this builder.
                com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                        values, columnInfo_);
                onChanged();
            } else {
                columnInfoBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder clearColumnInfo() {
            if (columnInfoBuilder_ == null) {
                // The list goes back to the shared empty list without copying, and its ownership
                // bit is cleared.
                columnInfo_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                columnInfoBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public Builder removeColumnInfo(int index) {
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                // The list is made mutable first, because a shared read-only list would reject
                // remove.
                columnInfo_.remove(index);
                onChanged();
            } else {
                columnInfoBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder getColumnInfoBuilder(
                int index) {
            // Switches this field to builder mode for good and returns a live builder for one
            // entry. Edits made through that builder appear in the next build.
            return getColumnInfoFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(
                int index) {
            if (columnInfoBuilder_ == null) {
                return columnInfo_.get(index);
            } else {
                return columnInfoBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public java.util.List<? extends com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder>
        getColumnInfoOrBuilderList() {
            if (columnInfoBuilder_ != null) {
                return columnInfoBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(columnInfo_);
            }
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder addColumnInfoBuilder() {
            // Appends a default ColumnInfoProto entry and returns its builder. The caller fills in
            // the entry in place.
            return getColumnInfoFieldBuilder().addBuilder(
                    com.lorbenex.polars.proto.v2.table.ColumnInfoProto.getDefaultInstance());
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder addColumnInfoBuilder(
                int index) {
            return getColumnInfoFieldBuilder().addBuilder(
                    index, com.lorbenex.polars.proto.v2.table.ColumnInfoProto.getDefaultInstance());
        }
        /**
         * <code>repeated .table.v2.ColumnInfoProto columnInfo = 2;</code>
         */
        public java.util.List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder>
        getColumnInfoBuilderList() {
            // Returns live builders for every entry, which also switches the field to builder
            // mode.
            return getColumnInfoFieldBuilder().getBuilderList();
        }
        private com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                com.lorbenex.polars.proto.v2.table.ColumnInfoProto, com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder>
        getColumnInfoFieldBuilder() {
            if (columnInfoBuilder_ == null) {
                // The current list and its ownership bit are handed to the field builder, so an
                // owned list can be reused instead of copied. The clean state and parent are
                // passed on for change notification.
                columnInfoBuilder_ = new com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                        com.lorbenex.polars.proto.v2.table.ColumnInfoProto, com.lorbenex.polars.proto.v2.table.ColumnInfoProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder>(
                        columnInfo_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                // The plain list is dropped so that the field builder is the only place the
                // entries are kept.
                columnInfo_ = null;
            }
            return columnInfoBuilder_;
        }

        /**
         * Holds columnData_ in list mode and follows the same rules as columnInfo_, using
         * ownership bit 0x2.
         */
        private java.util.List<com.lorbenex.polars.proto.v2.table.ColumnProto> columnData_ =
                java.util.Collections.emptyList();
        /**
         * Copy-on-write for columnData_, using bit 0x2. It copies once and then edits the list in
         * place.
         */
        private void ensureColumnDataIsMutable() {
            if (!((bitField0_ & 0x00000002) != 0)) {
                columnData_ = new java.util.ArrayList<com.lorbenex.polars.proto.v2.table.ColumnProto>(columnData_);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * This stays null until getColumnDataFieldBuilder is first called. Until then, every
         * method works on columnData_.
         */
        private com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                com.lorbenex.polars.proto.v2.table.ColumnProto, com.lorbenex.polars.proto.v2.table.ColumnProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder> columnDataBuilder_;

        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public java.util.List<com.lorbenex.polars.proto.v2.table.ColumnProto> getColumnDataList() {
            if (columnDataBuilder_ == null) {
                // The list is returned read-only, for the same reason as getColumnInfoList.
                return java.util.Collections.unmodifiableList(columnData_);
            } else {
                return columnDataBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public int getColumnDataCount() {
            if (columnDataBuilder_ == null) {
                return columnData_.size();
            } else {
                return columnDataBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnProto getColumnData(int index) {
            if (columnDataBuilder_ == null) {
                return columnData_.get(index);
            } else {
                return columnDataBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder setColumnData(
                int index, com.lorbenex.polars.proto.v2.table.ColumnProto value) {
            if (columnDataBuilder_ == null) {
                // In list mode, a null ColumnProto is rejected before the list is copied or
                // changed.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnDataIsMutable();
                columnData_.set(index, value);
                onChanged();
            } else {
                columnDataBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder setColumnData(
                int index, com.lorbenex.polars.proto.v2.table.ColumnProto.Builder builderForValue) {
            if (columnDataBuilder_ == null) {
                ensureColumnDataIsMutable();
                // The given builder is built at this point, and the stored entry does not follow
                // later changes to it.
                columnData_.set(index, builderForValue.build());
                onChanged();
            } else {
                columnDataBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder addColumnData(com.lorbenex.polars.proto.v2.table.ColumnProto value) {
            if (columnDataBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnDataIsMutable();
                columnData_.add(value);
                onChanged();
            } else {
                columnDataBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder addColumnData(
                int index, com.lorbenex.polars.proto.v2.table.ColumnProto value) {
            if (columnDataBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnDataIsMutable();
                // Inserts at the index and moves later entries back by one place. An index equal
                // to the count appends.
                columnData_.add(index, value);
                onChanged();
            } else {
                columnDataBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder addColumnData(
                com.lorbenex.polars.proto.v2.table.ColumnProto.Builder builderForValue) {
            if (columnDataBuilder_ == null) {
                ensureColumnDataIsMutable();
                columnData_.add(builderForValue.build());
                onChanged();
            } else {
                columnDataBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder addColumnData(
                int index, com.lorbenex.polars.proto.v2.table.ColumnProto.Builder builderForValue) {
            if (columnDataBuilder_ == null) {
                ensureColumnDataIsMutable();
                columnData_.add(index, builderForValue.build());
                onChanged();
            } else {
                columnDataBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder addAllColumnData(
                Iterable<? extends com.lorbenex.polars.proto.v2.table.ColumnProto> values) {
            if (columnDataBuilder_ == null) {
                ensureColumnDataIsMutable();
                // Appends the values in iteration order after the existing entries.
                com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                        values, columnData_);
                onChanged();
            } else {
                columnDataBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder clearColumnData() {
            if (columnDataBuilder_ == null) {
                // The list is reset to the shared empty list, and bit 0x2 is cleared.
                columnData_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                columnDataBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public Builder removeColumnData(int index) {
            if (columnDataBuilder_ == null) {
                // The list is copied first if it is shared, so the built messages that still use
                // it are unaffected.
                ensureColumnDataIsMutable();
                columnData_.remove(index);
                onChanged();
            } else {
                columnDataBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnProto.Builder getColumnDataBuilder(
                int index) {
            // Switches columnData to builder mode for good and returns the live builder at that
            // index.
            return getColumnDataFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder getColumnDataOrBuilder(
                int index) {
            if (columnDataBuilder_ == null) {
                return columnData_.get(index);
            } else {
                return columnDataBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public java.util.List<? extends com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder>
        getColumnDataOrBuilderList() {
            if (columnDataBuilder_ != null) {
                return columnDataBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(columnData_);
            }
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnProto.Builder addColumnDataBuilder() {
            // Appends a default ColumnProto entry and returns its builder for editing in place.
            return getColumnDataFieldBuilder().addBuilder(
                    com.lorbenex.polars.proto.v2.table.ColumnProto.getDefaultInstance());
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public com.lorbenex.polars.proto.v2.table.ColumnProto.Builder addColumnDataBuilder(
                int index) {
            return getColumnDataFieldBuilder().addBuilder(
                    index, com.lorbenex.polars.proto.v2.table.ColumnProto.getDefaultInstance());
        }
        /**
         * <code>repeated .table.v2.ColumnProto columnData = 3;</code>
         */
        public java.util.List<com.lorbenex.polars.proto.v2.table.ColumnProto.Builder>
        getColumnDataBuilderList() {
            return getColumnDataFieldBuilder().getBuilderList();
        }
        private com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                com.lorbenex.polars.proto.v2.table.ColumnProto, com.lorbenex.polars.proto.v2.table.ColumnProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder>
        getColumnDataFieldBuilder() {
            if (columnDataBuilder_ == null) {
                // The current columnData_ list and bit 0x2 pass to the new field builder, and
                // columnData_ becomes null.
                columnDataBuilder_ = new com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                        com.lorbenex.polars.proto.v2.table.ColumnProto, com.lorbenex.polars.proto.v2.table.ColumnProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnProtoOrBuilder>(
                        columnData_,
                        ((bitField0_ & 0x00000002) != 0),
                        getParentForChildren(),
                        isClean());
                columnData_ = null;
            }
            return columnDataBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Only calls the base class. final keeps subclasses from changing how unknown fields
            // are handled.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:table.v2.BlockProto)
    }

    // @@protoc_insertion_point(class_scope:table.v2.BlockProto)
    private static final BlockProto DEFAULT_INSTANCE;
    static {
        // A single empty message that backs getDefaultInstance, newBuilder and toBuilder's short
        // path. mergeFrom also checks for it by identity.
        DEFAULT_INSTANCE = new BlockProto();
    }

    public static BlockProto getDefaultInstance() {
        // Every call returns the same instance, so comparing with == against it is reliable.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<BlockProto>
            PARSER = new AbstractParser<BlockProto>() {
        @Override
        public BlockProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse entry point ends here. The parseFrom helpers of AbstractParser add the
            // isInitialized check, which always passes for this type.
            return new BlockProto(input, extensionRegistry);
        }
    };

    public static Parser<BlockProto> parser() {
        // Lets other messages parse nested BlockProto entries.
        return PARSER;
    }

    @Override
    public Parser<BlockProto> getParserForType() {
        // Returns the same PARSER instance that the static parse methods use.
        return PARSER;
    }

    @Override
    public BlockProto getDefaultInstanceForType() {
        // Same instance as getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

}
