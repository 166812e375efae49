/*
 * Holds an immutable message with three fields, a map from int32 keys to int32 values (field 1),
 * one int32 length value (field 2) and a list of int64 ids (field 3), and converts it to and from
 * the protobuf wire format. Every static parseFrom method goes through PARSER, whose
 * parsePartialFrom runs the private stream constructor; that constructor fills the fields tag by
 * tag and freezes the list. The nested Builder keeps its own copies of the same fields, and
 * buildPartial hands them to a new message, freezing them so later builder edits copy first.
 * writeTo calls getSerializedSize before emitting the packed id list, because that method caches
 * the list's byte length, which writeTo writes as a prefix.
 */
package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapEntry;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Instances do not change once built or parsed, which lets sizes and hash codes be cached; the
 * shared DEFAULT_INSTANCE stands for a message with nothing set.
 */
public final class BlockIdSquareProto extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:table.v2.BlockIdSquareProto)
        BlockIdSquareProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use BlockIdSquareProto.newBuilder() to construct.
    private BlockIdSquareProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and as the first step of parsing; column2IndexMap_ stays null
     * here, and internalGetColumn2IndexMap reads null as an empty map.
     */
    private BlockIdSquareProto() {
        blockIds_ = emptyLongList();
    }

    @Override
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new BlockIdSquareProto();
    }

    /**
     * Returns the fields the parser met but did not recognise, which writeTo emits again after the
     * known fields.
     */
    @Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads one message from input until readTag returns 0 or parseUnknownField reports it could
     * not consume a tag. Fields may arrive in any order and may repeat; the bit flags below track
     * which containers this parse has already created.
     */
    private BlockIdSquareProto(
            CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected up front rather than failing later inside readMessage.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records that the map was created during this parse and bit 0x2 that blockIds_
        // was replaced by a fresh growable list; each is set at most once, so later elements reuse
        // the same container.
        int mutable_bitField0_ = 0;
        // Unrecognised tags collect here and are frozen in the finally block, so even a failed
        // parse leaves a consistent partial message.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Per the protobuf wire format each tag is (field number << 3) | wire type, which
                // is how 10, 16, 24 and 26 below map to fields 1, 2, 3 and 3.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        continue;
                    // Tag 10 is field 1 with wire type 2: one length-delimited map entry, parsed
                    // as a small message holding a key and a value; a later entry with the same
                    // key replaces the earlier value.
                    case 10: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            column2IndexMap_ = MapField.newMapField(
                                    Column2IndexMapDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        MapEntry<Integer, Integer>
                                column2IndexMap__ =
                                input.readMessage(
                                        Column2IndexMapDefaultEntryHolder.defaultEntry.getParserForType(),
                                        extensionRegistry);
                        column2IndexMap_.getMutableMap().put(column2IndexMap__.getKey(), column2IndexMap__.getValue());
                        continue;
                    }
                    // Tag 16 is field 2 as a varint; if it appears more than once, the last value
                    // read wins.
                    case 16: {
                        blockIdLength_ = input.readInt32();
                        continue;
                    }
                    // Tag 24 is field 3 with one unpacked varint per element; the list is created
                    // on the first element, so a message without ids keeps the empty list set by
                    // the constructor.
                    case 24: {
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            blockIds_ = newLongList();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        blockIds_.addLong(input.readInt64());
                        continue;
                    }
                    // Tag 26 is field 3 in packed form: a varint byte count followed by
                    // back-to-back varints, so a count of 3 covering bytes 01 02 03 yields ids 1,
                    // 2 and 3. pushLimit stops reads at the end of that run, and popLimit restores
                    // the outer limit so later tags are read normally.
                    case 26: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        // A zero-length packed run leaves the list as it is instead of swapping in
                        // an empty mutable one.
                        if (!((mutable_bitField0_ & 0x00000002) != 0) && input.getBytesUntilLimit() > 0) {
                            blockIds_ = newLongList();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        while (input.getBytesUntilLimit() > 0) {
                            blockIds_.addLong(input.readInt64());
                        }
                        input.popLimit(limit);
                        continue;
                    }
                    default: {
                        // Unknown tags are kept in unknownFields rather than dropped, so they can
                        // be written back out.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        continue;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // The partly filled message rides on the exception so callers such as
            // Builder.mergeFrom can still merge what was read.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O errors are wrapped so this constructor throws only
            // InvalidProtocolBufferException, again carrying the partial message.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike; only a list this parse created is frozen,
            // otherwise blockIds_ is still the one from emptyLongList().
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                blockIds_.makeImmutable();
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return TableMetaV2.internal_static_table_v2_BlockIdSquareProto_descriptor;
    }

    /**
     * Lets reflective access reach the map by field number; field 1 is the one map field handled
     * here, so any other number throws.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
            int number) {
        switch (number) {
            case 1:
                return internalGetColumn2IndexMap();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }

    /**
     * Binds the shared accessor table to this class and its Builder on first use, so reflective
     * field access resolves to the typed accessors.
     */
    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return TableMetaV2.internal_static_table_v2_BlockIdSquareProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        BlockIdSquareProto.class, BlockIdSquareProto.Builder.class);
    }

    public static final int COLUMN2INDEXMAP_FIELD_NUMBER = 1;

    /**
     * Prototype entry whose int32 key and int32 value both default to 0, used to parse, size and
     * write each map entry; as a nested holder class it is initialised on first use.
     */
    private static final class Column2IndexMapDefaultEntryHolder {
        static final MapEntry<
                Integer, Integer> defaultEntry =
                MapEntry.newDefaultInstance(
                        TableMetaV2.internal_static_table_v2_BlockIdSquareProto_Column2IndexMapEntry_descriptor,
                        WireFormat.FieldType.INT32,
                        0,
                        WireFormat.FieldType.INT32,
                        0);
    }

    /**
     * Null until parsing meets a map entry or buildPartial assigns one; readers go through
     * internalGetColumn2IndexMap rather than this field.
     */
    @SuppressWarnings("serial")
    private com.lorbenex.polars.protobuf.MapField<
            Integer, Integer> column2IndexMap_;

    /**
     * Turns a null field into an empty map field so callers need no null check.
     */
    private com.lorbenex.polars.protobuf.MapField<Integer, Integer>
    internalGetColumn2IndexMap() {
        if (column2IndexMap_ == null) {
            return com.lorbenex.polars.protobuf.MapField.emptyMapField(
                    Column2IndexMapDefaultEntryHolder.defaultEntry);
        }
        return column2IndexMap_;
    }

    /**
     * Counts distinct keys, since the map holds one value per key.
     */
    public int getColumn2IndexMapCount() {
        return internalGetColumn2IndexMap().getMap().size();
    }

    /**
     * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
     */
    @Override
    public boolean containsColumn2IndexMap(
            int key) {

        return internalGetColumn2IndexMap().getMap().containsKey(key);
    }

    /**
     * Use {@link #getColumn2IndexMapMap()} instead.
     */
    @Deprecated
    public java.util.Map<Integer, Integer>
    getColumn2IndexMap() {
        return getColumn2IndexMapMap();
    }

    /**
     * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
     */

    public java.util.Map<Integer, Integer> getColumn2IndexMapMap() {
        return internalGetColumn2IndexMap().getMap();
    }

    /**
     * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
     */

    public int getColumn2IndexMapOrDefault(
            int key,
            int defaultValue) {

        // Uses containsKey rather than a null check on get; for example with the map {5=2}, key 5
        // returns 2 and key 6 returns defaultValue.
        java.util.Map<Integer, Integer> map =
                internalGetColumn2IndexMap().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
     */

    public int getColumn2IndexMapOrThrow(
            int key) {

        java.util.Map<Integer, Integer> map =
                internalGetColumn2IndexMap().getMap();
        // A missing key throws IllegalArgumentException with no message instead of returning a
        // default.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int BLOCKIDLENGTH_FIELD_NUMBER = 2;
    /**
     * Stays 0 when the field was absent; writeTo and getSerializedSize skip a zero value, so 0 and
     * absent encode the same way.
     */
    private int blockIdLength_;

    /**
     * <code>int32 blockIdLength = 2;</code>
     *
     * @return The blockIdLength.
     */
    @Override
    public int getBlockIdLength() {
        return blockIdLength_;
    }

    public static final int BLOCKIDS_FIELD_NUMBER = 3;

    /**
     * After a build or parse this list is either frozen or the list from emptyLongList(), and
     * getBlockIdsList hands it out directly.
     */
    @SuppressWarnings("serial")
    private Internal.LongList blockIds_;

    /**
     * <code>repeated int64 blockIds = 3;</code>
     *
     * @return A list containing the blockIds.
     */
    @Override
    public List<Long>
    getBlockIdsList() {
        return blockIds_;
    }

    /**
     * <code>repeated int64 blockIds = 3;</code>
     *
     * @return The count of blockIds.
     */
    public int getBlockIdsCount() {
        return blockIds_.size();
    }

    /**
     * <code>repeated int64 blockIds = 3;</code>
     *
     * @param index The index of the element to return.
     * @return The blockIds at the given index.
     */
    public long getBlockIds(int index) {
        return blockIds_.getLong(index);
    }

    /**
     * Byte length of the packed id values alone, without the tag and length prefix;
     * getSerializedSize sets it and writeTo reads it, with -1 meaning not yet sized.
     */
    private int blockIdsMemoizedSerializedSize = -1;

    /**
     * Cache for isInitialized: -1 not yet checked, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * No field is required, so nothing can fail the check and the first call stores 1.
     */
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
        // Called for its side effect: it fills blockIdsMemoizedSerializedSize, which the packed
        // length prefix below depends on; without it the prefix could be the initial -1.
        getSerializedSize();
        // Each map entry is written as its own field-1 record; an empty map writes nothing.
        com.lorbenex.polars.protobuf.GeneratedMessageV3
                .serializeIntegerMapTo(
                        output,
                        internalGetColumn2IndexMap(),
                        Column2IndexMapDefaultEntryHolder.defaultEntry,
                        1);
        // Zero is the default value and is left out of the output.
        if (blockIdLength_ != 0) {
            output.writeInt32(2, blockIdLength_);
        }
        // Packed form: tag 26 (field 3, wire type 2), the cached byte count, then the bare
        // varints; with ids 1 and 300 the count is 3, one byte for 1 and two for 300.
        if (getBlockIdsList().size() > 0) {
            output.writeUInt32NoTag(26);
            output.writeUInt32NoTag(blockIdsMemoizedSerializedSize);
        }
        // Runs zero times for an empty list, matching the prefix skipped above.
        for (int i = 0; i < blockIds_.size(); i++) {
            output.writeInt64NoTag(blockIds_.getLong(i));
        }
        // Unknown fields from parsing go last, so they survive a parse-and-write round trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A value other than -1 means the size was already computed; since the message cannot
        // change, the cached value stays valid.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (java.util.Map.Entry<
                Integer, Integer> entry
                : internalGetColumn2IndexMap().getMap().entrySet()) {
            // Builds a temporary entry message per pair just to measure it; computeMessageSize
            // counts the field-1 tag and the entry's length prefix as well.
            com.lorbenex.polars.protobuf.MapEntry<Integer, Integer>
                    column2IndexMap__ =
                    Column2IndexMapDefaultEntryHolder.defaultEntry.newBuilderForType()
                            .setKey(entry.getKey())
                            .setValue(entry.getValue())
                            .build();
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(1, column2IndexMap__);
        }
        if (blockIdLength_ != 0) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeInt32Size(2, blockIdLength_);
        }
        {
            // Sums the varint size of each id, from one byte for small values up to ten bytes for
            // a negative int64.
            int dataSize = 0;
            for (int i = 0; i < blockIds_.size(); i++) {
                dataSize += com.lorbenex.polars.protobuf.CodedOutputStream
                        .computeInt64SizeNoTag(blockIds_.getLong(i));
            }
            size += dataSize;
            // The extra 1 is the tag byte 26, which fits in one varint byte; the tag and length
            // prefix count only when there are ids, matching writeTo.
            if (!getBlockIdsList().isEmpty()) {
                size += 1;
                size += com.lorbenex.polars.protobuf.CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            // Saved even when 0, so writeTo reads a value from this same sizing pass.
            blockIdsMemoizedSerializedSize = dataSize;
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares the map, blockIdLength, the id list and unknown fields in turn; an argument of
     * another type goes to the base class comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BlockIdSquareProto)) {
            return super.equals(obj);
        }
        BlockIdSquareProto other = (BlockIdSquareProto) obj;

        if (!internalGetColumn2IndexMap().equals(
                other.internalGetColumn2IndexMap())) {
            return false;
        }
        if (getBlockIdLength()
                != other.getBlockIdLength()) {
            return false;
        }
        if (!getBlockIdsList()
                .equals(other.getBlockIdsList())) {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A cached 0 is read as not yet computed, so a hash that works out to 0 is recomputed on
        // each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each field's number is mixed in before its value so equal values in different fields
        // hash apart; the map and list join only when non-empty, while blockIdLength is mixed in
        // even when 0.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (!internalGetColumn2IndexMap().getMap().isEmpty()) {
            hash = (37 * hash) + COLUMN2INDEXMAP_FIELD_NUMBER;
            hash = (53 * hash) + internalGetColumn2IndexMap().hashCode();
        }
        hash = (37 * hash) + BLOCKIDLENGTH_FIELD_NUMBER;
        hash = (53 * hash) + getBlockIdLength();
        if (getBlockIdsCount() > 0) {
            hash = (37 * hash) + BLOCKIDS_FIELD_NUMBER;
            hash = (53 * hash) + getBlockIdsList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands the whole input to PARSER; the overloads taking an
     * ExtensionRegistryLite pass it down to the stream constructor.
     */
    public static BlockIdSquareProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static BlockIdSquareProto parseFrom(
            ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static BlockIdSquareProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static BlockIdSquareProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static BlockIdSquareProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static BlockIdSquareProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The InputStream and CodedInputStream forms let a plain IOException from the stream through
     * instead of wrapping it.
     */
    public static BlockIdSquareProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static BlockIdSquareProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length first and then that many bytes, so several messages can follow one
     * another on one stream.
     */
    public static BlockIdSquareProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static BlockIdSquareProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static BlockIdSquareProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static BlockIdSquareProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from the default instance, which toBuilder turns into a fresh empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merges prototype into a fresh builder; later builder changes copy the map and list first, so
     * prototype is not altered.
     */
    public static Builder newBuilder(BlockIdSquareProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance skips the merge since it has nothing to copy.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Creates a builder tied to a parent builder, for use when this message is edited as part of
     * an enclosing message.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code table.v2.BlockIdSquareProto}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:table.v2.BlockIdSquareProto)
            BlockIdSquareProtoOrBuilder {
        /**
         * Only bit 0x2 is used: while set, blockIds_ is this builder's own mutable list; while
         * clear, the list may be shared with a built message or be the empty list and is copied
         * before any change.
         */
        private int bitField0_;

        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return TableMetaV2.internal_static_table_v2_BlockIdSquareProto_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 1:
                    return internalGetColumn2IndexMap();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            // Reflective writes come here; unlike internalGetMapField it copies a frozen map and
            // marks the builder changed.
            switch (number) {
                case 1:
                    return internalGetMutableColumn2IndexMap();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TableMetaV2.internal_static_table_v2_BlockIdSquareProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            BlockIdSquareProto.class, BlockIdSquareProto.Builder.class);
        }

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

        /**
         * Resets every field: the map is emptied through the mutable path, copied first if frozen,
         * while the list is swapped for the empty list and its ownership bit cleared.
         */
        @Override
        public Builder clear() {
            super.clear();
            internalGetMutableColumn2IndexMap().clear();
            blockIdLength_ = 0;
            blockIds_ = emptyLongList();
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return TableMetaV2.internal_static_table_v2_BlockIdSquareProto_descriptor;
        }

        @Override
        public BlockIdSquareProto getDefaultInstanceForType() {
            return BlockIdSquareProto.getDefaultInstance();
        }

        /**
         * Throws through newUninitializedMessageException if the result is not initialized;
         * isInitialized returns true here, so this returns what buildPartial built.
         */
        @Override
        public BlockIdSquareProto build() {
            BlockIdSquareProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Hands the builder's own map and list to the result instead of copying them, and freezes
         * both so later builder edits must copy: internalGetMutableColumn2IndexMap copies a frozen
         * map, and clearing bit 0x2 makes ensureBlockIdsIsMutable copy the list.
         */
        @Override
        public BlockIdSquareProto buildPartial() {
            BlockIdSquareProto result = new BlockIdSquareProto(this);
            int from_bitField0_ = bitField0_;
            result.column2IndexMap_ = internalGetColumn2IndexMap();
            result.column2IndexMap_.makeImmutable();
            result.blockIdLength_ = blockIdLength_;
            if (((bitField0_ & 0x00000002) != 0)) {
                blockIds_.makeImmutable();
                bitField0_ = (bitField0_ & ~0x00000002);
            }
            result.blockIds_ = blockIds_;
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
                int index,
                Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Uses the typed merge when other is this message type; any other message is merged field
         * by field through descriptors by the base class.
         */
        @Override
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            if (other instanceof BlockIdSquareProto) {
                return mergeFrom((BlockIdSquareProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Map entries from other overwrite matching keys here, and ids from other are appended
         * after ours, so [1, 2] merged with [3] gives [1, 2, 3]; merging the default instance
         * returns at once.
         */
        public Builder mergeFrom(BlockIdSquareProto other) {
            if (other == BlockIdSquareProto.getDefaultInstance()) {
                return this;
            }
            internalGetMutableColumn2IndexMap().mergeFrom(
                    other.internalGetColumn2IndexMap());
            // A zero in other cannot be told apart from absent, so it leaves our value as it is.
            if (other.getBlockIdLength() != 0) {
                setBlockIdLength(other.getBlockIdLength());
            }
            if (!other.blockIds_.isEmpty()) {
                // When our list is empty, other's list is shared rather than copied and bit 0x2 is
                // cleared, so the next change here copies it first.
                if (blockIds_.isEmpty()) {
                    blockIds_ = other.blockIds_;
                    bitField0_ = (bitField0_ & ~0x00000002);
                } else {
                    ensureBlockIdsIsMutable();
                    blockIds_.addAll(other.blockIds_);
                }
                onChanged();
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * No field is required, so a builder in any state counts as initialized.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message and merges it in; on a parse error the partly read message is
         * still merged in the finally block before the error is rethrown, so fields read before
         * the bad bytes are kept.
         */
        @Override
        public Builder mergeFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            BlockIdSquareProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (BlockIdSquareProto) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the failure came from
                // the stream itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Null until first written; after buildPartial it is the frozen map field shared with the
         * built message.
         */
        private com.lorbenex.polars.protobuf.MapField<
                Integer, Integer> column2IndexMap_;

        private com.lorbenex.polars.protobuf.MapField<Integer, Integer>
        internalGetColumn2IndexMap() {
            if (column2IndexMap_ == null) {
                return com.lorbenex.polars.protobuf.MapField.emptyMapField(
                        Column2IndexMapDefaultEntryHolder.defaultEntry);
            }
            return column2IndexMap_;
        }

        /**
         * Marks the builder changed on every call, even one that only reads afterwards; a map
         * frozen by buildPartial is copied first, so the built message keeps its entries.
         */
        private com.lorbenex.polars.protobuf.MapField<Integer, Integer>
        internalGetMutableColumn2IndexMap() {
            onChanged();
            if (column2IndexMap_ == null) {
                column2IndexMap_ = com.lorbenex.polars.protobuf.MapField.newMapField(
                        Column2IndexMapDefaultEntryHolder.defaultEntry);
            }
            if (!column2IndexMap_.isMutable()) {
                column2IndexMap_ = column2IndexMap_.copy();
            }
            return column2IndexMap_;
        }

        /**
         * Reads through the non-mutating path, so counting neither copies the map nor marks the
         * builder changed.
         */
        public int getColumn2IndexMapCount() {
            return internalGetColumn2IndexMap().getMap().size();
        }

        /**
         * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
         */
        @Override
        public boolean containsColumn2IndexMap(
                int key) {

            return internalGetColumn2IndexMap().getMap().containsKey(key);
        }

        /**
         * Use {@link #getColumn2IndexMapMap()} instead.
         */
        @Deprecated
        public java.util.Map<Integer, Integer>
        getColumn2IndexMap() {
            return getColumn2IndexMapMap();
        }

        /**
         * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
         */

        public java.util.Map<Integer, Integer> getColumn2IndexMapMap() {
            return internalGetColumn2IndexMap().getMap();
        }

        /**
         * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
         */

        public int getColumn2IndexMapOrDefault(
                int key,
                int defaultValue) {

            java.util.Map<Integer, Integer> map =
                    internalGetColumn2IndexMap().getMap();
            // Same lookup as on the message; for the map {5=2}, key 6 returns defaultValue.
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
         */

        public int getColumn2IndexMapOrThrow(
                int key) {

            java.util.Map<Integer, Integer> map =
                    internalGetColumn2IndexMap().getMap();
            // A missing key throws IllegalArgumentException with no message.
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Empties the map through the mutable path, so a map shared with a built message is copied
         * rather than cleared in place.
         */
        public Builder clearColumn2IndexMap() {
            internalGetMutableColumn2IndexMap().getMutableMap()
                    .clear();
            return this;
        }

        /**
         * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
         */

        public Builder removeColumn2IndexMap(
                int key) {

            // Removing an absent key leaves the entries as they are but still marks the builder
            // changed.
            internalGetMutableColumn2IndexMap().getMutableMap()
                    .remove(key);
            return this;
        }

        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public java.util.Map<Integer, Integer>
        getMutableColumn2IndexMap() {
            // Each call goes through internalGetMutableColumn2IndexMap, so it copies a frozen map
            // and marks the builder changed.
            return internalGetMutableColumn2IndexMap().getMutableMap();
        }

        /**
         * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
         */
        public Builder putColumn2IndexMap(
                int key,
                int value) {

            // A put replaces any value already stored for key.
            internalGetMutableColumn2IndexMap().getMutableMap()
                    .put(key, value);
            return this;
        }

        /**
         * <code>map&lt;int32, int32&gt; column2IndexMap = 1;</code>
         */

        public Builder putAllColumn2IndexMap(
                java.util.Map<Integer, Integer> values) {
            // Adds every pair from values; keys already present take the new values.
            internalGetMutableColumn2IndexMap().getMutableMap()
                    .putAll(values);
            return this;
        }

        private int blockIdLength_;

        /**
         * <code>int32 blockIdLength = 2;</code>
         *
         * @return The blockIdLength.
         */
        @Override
        public int getBlockIdLength() {
            return blockIdLength_;
        }

        /**
         * <code>int32 blockIdLength = 2;</code>
         *
         * @param value The blockIdLength to set.
         * @return This builder for chaining.
         */
        public Builder setBlockIdLength(int value) {

            // Setting 0 has the same effect as clearBlockIdLength, since 0 is not written.
            blockIdLength_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 blockIdLength = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBlockIdLength() {

            blockIdLength_ = 0;
            onChanged();
            return this;
        }

        /**
         * Starts as the empty list and is replaced by a private mutable copy before its first
         * change.
         */
        private Internal.LongList blockIds_ = emptyLongList();

        /**
         * Copies at most once while bit 0x2 stays set; after buildPartial or clearBlockIds clears
         * the bit, the next change copies again.
         */
        private void ensureBlockIdsIsMutable() {
            if (!((bitField0_ & 0x00000002) != 0)) {
                blockIds_ = mutableCopy(blockIds_);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * <code>repeated int64 blockIds = 3;</code>
         *
         * @return A list containing the blockIds.
         */
        public List<Long>
        getBlockIdsList() {
            // While the list is the builder's own mutable copy, callers get a read-only view so
            // edits must go through the builder; otherwise the list is returned as is.
            return ((bitField0_ & 0x00000002) != 0) ?
                    Collections.unmodifiableList(blockIds_) : blockIds_;
        }

        /**
         * <code>repeated int64 blockIds = 3;</code>
         *
         * @return The count of blockIds.
         */
        public int getBlockIdsCount() {
            return blockIds_.size();
        }

        /**
         * <code>repeated int64 blockIds = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The blockIds at the given index.
         */
        public long getBlockIds(int index) {
            return blockIds_.getLong(index);
        }

        /**
         * <code>repeated int64 blockIds = 3;</code>
         *
         * @param index The index to set the value at.
         * @param value The blockIds to set.
         * @return This builder for chaining.
         */
        public Builder setBlockIds(
                int index, long value) {

            // Copies the list first if it is not yet the builder's own, then replaces the element
            // at index.
            ensureBlockIdsIsMutable();
            blockIds_.setLong(index, value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int64 blockIds = 3;</code>
         *
         * @param value The blockIds to add.
         * @return This builder for chaining.
         */
        public Builder addBlockIds(long value) {

            // Appends after any ids already present, copying a shared list first.
            ensureBlockIdsIsMutable();
            blockIds_.addLong(value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int64 blockIds = 3;</code>
         *
         * @param values The blockIds to add.
         * @return This builder for chaining.
         */
        public Builder addAllBlockIds(
                Iterable<? extends Long> values) {
            // Appends every value in iteration order after the ids already present.
            ensureBlockIdsIsMutable();
            com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                    values, blockIds_);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int64 blockIds = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBlockIds() {
            // Drops the list instead of emptying it, so a list shared with a built message is left
            // intact.
            blockIds_ = emptyLongList();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            // Replaces the whole unknown set, while mergeUnknownFields below adds to the current
            // one.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:table.v2.BlockIdSquareProto)
    }

    // @@protoc_insertion_point(class_scope:table.v2.BlockIdSquareProto)
    private static final BlockIdSquareProto DEFAULT_INSTANCE;

    static {
        // Built with the no-argument constructor: an empty id list, a null map read as empty, and
        // blockIdLength 0.
        DEFAULT_INSTANCE = new BlockIdSquareProto();
    }

    public static BlockIdSquareProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared by every parseFrom method and by Builder.mergeFrom; all the parsing work happens in
     * the stream constructor.
     */
    private static final com.lorbenex.polars.protobuf.Parser<BlockIdSquareProto>
            PARSER = new AbstractParser<BlockIdSquareProto>() {
        @Override
        public BlockIdSquareProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new BlockIdSquareProto(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<BlockIdSquareProto> parser() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<BlockIdSquareProto> getParserForType() {
        return PARSER;
    }

    /**
     * Returns the shared empty message, which Builder.mergeFrom compares by identity to skip a
     * merge.
     */
    @Override
    public BlockIdSquareProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
