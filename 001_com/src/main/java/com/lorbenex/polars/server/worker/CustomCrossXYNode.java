/*
 * CustomCrossXYNode carries two CustomNodeProto sub-messages (fields 1 and 2), a map from int64
 * keys to CustomNodeValuesProto values (field 3) and three int32 counts (fields 4 to 6) in the
 * protocol buffers wire format. Bytes come in through the static parseFrom methods, which all
 * reach PARSER and then the private stream constructor that reads tag by tag into the fields.
 * writeTo and getSerializedSize turn the fields back into bytes, skipping unset sub-messages and
 * zero counts. Instances are made with the nested Builder, whose buildPartial copies its fields
 * into a new message and hands over its table MapField; buildPartial makes that map immutable and
 * the builder copies it before its next change, so a built message does not see later builder
 * edits.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapEntry;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

public final class CustomCrossXYNode extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.CustomCrossXYNode)
        CustomCrossXYNodeOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use CustomCrossXYNode.newBuilder() to construct.
    private CustomCrossXYNode(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Leaves sub-messages and table_ null and the counts 0, the unset state that DEFAULT_INSTANCE
     * and the parsing constructor start from.
     */
    private CustomCrossXYNode() {
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new CustomCrossXYNode();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Each tag is (field number << 3) | wire type, so field 1 as a length-delimited message
     * arrives as 1*8+2 = 10, field 3 as 3*8+2 = 26, and the varint counts as 4*8 = 32, 5*8 = 40
     * and 6*8 = 48; fields may come in any order and more than once.
     */
    private CustomCrossXYNode(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is refused before any input is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records whether table_ was already created during this parse, so the map is made
        // once and later entries are added to it rather than replacing it.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is used up, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    // If field 1 appears a second time, the new value is merged into the earlier
                    // one field by field instead of replacing it, as protocol buffers require for
                    // embedded messages.
                    case 10: {
                        CustomNodeProto.Builder subBuilder = null;
                        if (xNode_ != null) {
                            subBuilder = xNode_.toBuilder();
                        }
                        xNode_ = input.readMessage(CustomNodeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(xNode_);
                            xNode_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Same merge-on-repeat handling as field 1, for yNode_.
                    case 18: {
                        CustomNodeProto.Builder subBuilder = null;
                        if (yNode_ != null) {
                            subBuilder = yNode_.toBuilder();
                        }
                        yNode_ = input.readMessage(CustomNodeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(yNode_);
                            yNode_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 26: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            table_ = MapField.newMapField(
                                    TableDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // Each map entry is its own length-delimited message holding a key and a
                        // value; a missing key or value inside the entry takes the defaults from
                        // TableDefaultEntryHolder.
                        MapEntry<Long, CustomNodeValuesProto> table__ = input.readMessage(
                                TableDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // A key that appears twice keeps the value of its last occurrence, since
                        // put replaces.
                        table_.getMutableMap().put(table__.getKey(), table__.getValue());
                        break;
                    }
                    case 32: {

                        xTotalSize_ = input.readInt32();
                        break;
                    }
                    case 40: {

                        yTotalSize_ = input.readInt32();
                        break;
                    }
                    case 48: {

                        totalSize_ = input.readInt32();
                        break;
                    }
                    // Unrecognised tags are kept in unknownFields so they are written back out by
                    // writeTo; a false return (an end-group tag) stops the loop.
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so a caller such as
            // Builder.mergeFrom can still take what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so callers only need to handle
            // InvalidProtocolBufferException, with the partial message attached in the same way.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even the unfinished message attached to an
            // exception has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_CustomCrossXYNode_descriptor;
    }

    /**
     * Reflection-based map access goes through here; field 3 is the only map field, and any other
     * number is a programming error reported with that number.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
            int number) {
        switch (number) {
            case 3:
                return internalGetTable();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_CustomCrossXYNode_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CustomCrossXYNode.class, Builder.class);
    }

    public static final int XNODE_FIELD_NUMBER = 1;
    private CustomNodeProto xNode_;

    /**
     * <code>.grpc.CustomNodeProto xNode = 1;</code>
     */
    @Override
    public boolean hasXNode() {
        // Presence of a message field is tracked by the reference alone: a null xNode_ means field
        // 1 was never set or parsed.
        return xNode_ != null;
    }

    /**
     * <code>.grpc.CustomNodeProto xNode = 1;</code>
     */
    @Override
    public CustomNodeProto getXNode() {
        // Unset reads as the default CustomNodeProto instead of null, so callers must use hasXNode
        // to tell unset from set-to-default.
        return xNode_ == null ? CustomNodeProto.getDefaultInstance() : xNode_;
    }

    /**
     * <code>.grpc.CustomNodeProto xNode = 1;</code>
     */
    @Override
    public CustomNodeProtoOrBuilder getXNodeOrBuilder() {
        return getXNode();
    }

    public static final int YNODE_FIELD_NUMBER = 2;
    /**
     * Holds field 2 with the same null-means-unset rule as xNode_.
     */
    private CustomNodeProto yNode_;

    /**
     * <code>.grpc.CustomNodeProto yNode = 2;</code>
     */
    @Override
    public boolean hasYNode() {
        return yNode_ != null;
    }

    /**
     * <code>.grpc.CustomNodeProto yNode = 2;</code>
     */
    @Override
    public CustomNodeProto getYNode() {
        return yNode_ == null ? CustomNodeProto.getDefaultInstance() : yNode_;
    }

    /**
     * <code>.grpc.CustomNodeProto yNode = 2;</code>
     */
    @Override
    public CustomNodeProtoOrBuilder getYNodeOrBuilder() {
        return getYNode();
    }

    public static final int TABLE_FIELD_NUMBER = 3;

    /**
     * Nested holder so the default entry is created only when the map is first used; it is the
     * template for parsing, sizing and writing entries, with key 0L and the default
     * CustomNodeValuesProto as value.
     */
    private static final class TableDefaultEntryHolder {
        static final MapEntry<
                Long, CustomNodeValuesProto> defaultEntry =
                MapEntry.
                        <Long, CustomNodeValuesProto>
                                newDefaultInstance(
                        WorkerServiceProto.internal_static_grpc_CustomCrossXYNode_TableEntry_descriptor,
                        WireFormat.FieldType.INT64,
                        0L,
                        WireFormat.FieldType.MESSAGE,
                        CustomNodeValuesProto.getDefaultInstance());
    }

    /**
     * Stays null when no entry was parsed, as in DEFAULT_INSTANCE; readers go through
     * internalGetTable instead of this field.
     */
    @SuppressWarnings("serial")
    private MapField<
            Long, CustomNodeValuesProto> table_;

    private MapField<Long, CustomNodeValuesProto>
    internalGetTable() {
        // A null table is presented as an empty map, so every read accessor works without null
        // checks.
        if (table_ == null) {
            return MapField.emptyMapField(
                    TableDefaultEntryHolder.defaultEntry);
        }
        return table_;
    }

    public int getTableCount() {
        return internalGetTable().getMap().size();
    }

    /**
     * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
     */

    @Override
    public boolean containsTable(
            long key) {

        return internalGetTable().getMap().containsKey(key);
    }

    /**
     * Use {@link #getTableMap()} instead.
     */
    @Deprecated
    @Override
    public Map<Long, CustomNodeValuesProto> getTable() {
        return getTableMap();
    }

    /**
     * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
     */
    @Override

    public Map<Long, CustomNodeValuesProto> getTableMap() {
        return internalGetTable().getMap();
    }

    /**
     * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
     */
    @Override

    public CustomNodeValuesProto getTableOrDefault(
            long key,

            CustomNodeValuesProto defaultValue) {

        Map<Long, CustomNodeValuesProto> map = internalGetTable().getMap();
        // Absent keys return the caller's defaultValue as given, which may itself be null.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
     */
    @Override

    public CustomNodeValuesProto getTableOrThrow(
            long key) {

        Map<Long, CustomNodeValuesProto> map = internalGetTable().getMap();
        // An absent key throws an IllegalArgumentException without a message; use containsTable or
        // getTableOrDefault when absence is expected.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int XTOTALSIZE_FIELD_NUMBER = 4;
    private int xTotalSize_;

    /**
     * <code>int32 xTotalSize = 4;</code>
     */
    @Override
    public int getXTotalSize() {
        return xTotalSize_;
    }

    public static final int YTOTALSIZE_FIELD_NUMBER = 5;
    private int yTotalSize_;

    /**
     * <code>int32 yTotalSize = 5;</code>
     */
    @Override
    public int getYTotalSize() {
        return yTotalSize_;
    }

    public static final int TOTALSIZE_FIELD_NUMBER = 6;
    private int totalSize_;

    /**
     * <code>int32 totalSize = 6;</code>
     */
    @Override
    public int getTotalSize() {
        return totalSize_;
    }

    /**
     * Caches the result of isInitialized: -1 not yet checked, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so the first call stores 1 and every call returns
        // true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in number order 1 to 6, with unknown fields last; unset sub-messages
        // are left out entirely.
        if (xNode_ != null) {
            output.writeMessage(1, getXNode());
        }
        if (yNode_ != null) {
            output.writeMessage(2, getYNode());
        }
        // Writes every table entry as a separate field 3 message containing key and value; an
        // empty table writes nothing.
        GeneratedMessageV3
                .serializeLongMapTo(
                        output,
                        internalGetTable(),
                        TableDefaultEntryHolder.defaultEntry,
                        3);
        // Zero counts are not written at all, so a reader cannot tell 0 from never set.
        if (xTotalSize_ != 0) {
            output.writeInt32(4, xTotalSize_);
        }
        if (yTotalSize_ != 0) {
            output.writeInt32(5, yTotalSize_);
        }
        if (totalSize_ != 0) {
            output.writeInt32(6, totalSize_);
        }
        // Unknown fields collected during parsing are written back, so data from fields this class
        // does not know survives a parse and write.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until first computed; afterwards the cached value is returned without
        // walking the fields again.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (xNode_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getXNode());
        }
        if (yNode_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getYNode());
        }
        for (Map.Entry<Long, CustomNodeValuesProto> entry
                : internalGetTable().getMap().entrySet()) {
            // Each entry is wrapped in a MapEntry only to measure it, so the size counts the
            // entry's own key and value tags as writeTo produces them.
            MapEntry<Long, CustomNodeValuesProto>
                    table__ = TableDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream
                    .computeMessageSize(3, table__);
        }
        // A varint int32 costs its tag byte plus value bytes: xTotalSize_ = 5 adds 1 + 1 = 2
        // bytes, while a negative value is sign-extended to 10 bytes and adds 11.
        if (xTotalSize_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, xTotalSize_);
        }
        if (yTotalSize_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(5, yTotalSize_);
        }
        if (totalSize_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(6, totalSize_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Same-reference check first; any object of another type is handed to the superclass
        // comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CustomCrossXYNode)) {
            return super.equals(obj);
        }
        CustomCrossXYNode other = (CustomCrossXYNode) obj;

        // Presence is compared before content, so a message with xNode set to the default
        // CustomNodeProto differs from one with xNode unset.
        if (hasXNode() != other.hasXNode()) return false;
        if (hasXNode()) {
            if (!getXNode()
                    .equals(other.getXNode())) return false;
        }
        if (hasYNode() != other.hasYNode()) return false;
        if (hasYNode()) {
            if (!getYNode()
                    .equals(other.getYNode())) return false;
        }
        // Maps compare by entries regardless of the order they were added in.
        if (!internalGetTable().equals(
                other.internalGetTable())) return false;
        if (getXTotalSize()
                != other.getXTotalSize()) return false;
        if (getYTotalSize()
                != other.getYTotalSize()) return false;
        if (getTotalSize()
                != other.getTotalSize()) return false;
        // Unknown fields take part in equality, so two messages that differ only in fields this
        // class cannot read are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks "not yet computed", so a hash that truly works out to 0 is recomputed on
        // every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each present field mixes in its field number (times 37) and then its value (times 53);
        // counts are mixed even when 0, while sub-messages and the table only when present or
        // non-empty, matching what equals compares.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasXNode()) {
            hash = (37 * hash) + XNODE_FIELD_NUMBER;
            hash = (53 * hash) + getXNode().hashCode();
        }
        if (hasYNode()) {
            hash = (37 * hash) + YNODE_FIELD_NUMBER;
            hash = (53 * hash) + getYNode().hashCode();
        }
        if (!internalGetTable().getMap().isEmpty()) {
            hash = (37 * hash) + TABLE_FIELD_NUMBER;
            hash = (53 * hash) + internalGetTable().hashCode();
        }
        hash = (37 * hash) + XTOTALSIZE_FIELD_NUMBER;
        hash = (53 * hash) + getXTotalSize();
        hash = (37 * hash) + YTOTALSIZE_FIELD_NUMBER;
        hash = (53 * hash) + getYTotalSize();
        hash = (37 * hash) + TOTALSIZE_FIELD_NUMBER;
        hash = (53 * hash) + getTotalSize();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload delegates to PARSER, which builds the message through the stream
     * constructor.
     */
    public static CustomCrossXYNode parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CustomCrossXYNode parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CustomCrossXYNode parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CustomCrossXYNode parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CustomCrossXYNode parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CustomCrossXYNode parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream input goes through parseWithIOException so I/O errors reach the caller as IOException
     * instead of a wrapped protocol buffer error.
     */
    public static CustomCrossXYNode parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static CustomCrossXYNode parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can sit
     * back to back in one stream.
     */
    public static CustomCrossXYNode parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static CustomCrossXYNode parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static CustomCrossXYNode parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static CustomCrossXYNode parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static CustomCrossXYNode.Builder newBuilder() {
        // The default instance's toBuilder returns a fresh empty Builder, so nothing is copied.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static CustomCrossXYNode.Builder newBuilder(CustomCrossXYNode prototype) {
        // Starts empty and merges the prototype, so only its set sub-messages, its table entries
        // and its non-zero counts are copied.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public CustomCrossXYNode.Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new CustomCrossXYNode.Builder() : new CustomCrossXYNode.Builder().mergeFrom(this);
    }

    /**
     * A builder made with a parent reports its changes to that parent, which is how nested
     * builders keep an enclosing builder's state current.
     */
    @Override
    protected Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.CustomCrossXYNode}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.CustomCrossXYNode)
            CustomCrossXYNodeOrBuilder {
        /**
         * Builder for CustomCrossXYNode; each sub-message is held either as a finished value or
         * through a SingleFieldBuilderV3, and the table uses copy-on-write against messages
         * already built.
         */
        private int bitField0_;

        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_CustomCrossXYNode_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 3:
                    return internalGetTable();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        /**
         * Reflective writes to field 3 go through internalGetMutableTable, so they get the same
         * copy-on-write and change notification as putTable.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            switch (number) {
                case 3:
                    return internalGetMutableTable();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_CustomCrossXYNode_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CustomCrossXYNode.class, Builder.class);
        }

        // Construct using CustomCrossXYNode.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (CustomCrossXYNode.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            // Dropping xNodeBuilder_ detaches any builder returned earlier by getXNodeBuilder, so
            // edits made through it no longer reach this builder.
            if (xNodeBuilder_ == null) {
                xNode_ = null;
            } else {
                xNode_ = null;
                xNodeBuilder_ = null;
            }
            if (yNodeBuilder_ == null) {
                yNode_ = null;
            } else {
                yNode_ = null;
                yNodeBuilder_ = null;
            }
            // Cleared through the mutable accessor, which copies a map still shared with a built
            // message first, so that message keeps its entries.
            internalGetMutableTable().clear();
            xTotalSize_ = 0;

            yTotalSize_ = 0;

            totalSize_ = 0;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_CustomCrossXYNode_descriptor;
        }

        @Override
        public CustomCrossXYNode getDefaultInstanceForType() {
            return CustomCrossXYNode.getDefaultInstance();
        }

        @Override
        public CustomCrossXYNode build() {
            CustomCrossXYNode result = buildPartial();
            // isInitialized of the message always returns true, so this check does not throw for
            // this type.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public CustomCrossXYNode buildPartial() {
            CustomCrossXYNode result = new CustomCrossXYNode(this);
            int from_bitField0_ = bitField0_;
            // When a field builder is active the sub-message is built from it; otherwise the
            // stored value, possibly null, is passed on as is.
            if (xNodeBuilder_ == null) {
                result.xNode_ = xNode_;
            } else {
                result.xNode_ = xNodeBuilder_.build();
            }
            if (yNodeBuilder_ == null) {
                result.yNode_ = yNode_;
            } else {
                result.yNode_ = yNodeBuilder_.build();
            }
            // The builder hands its MapField to the result and freezes it; the builder keeps the
            // same reference, and its next table change makes a copy (internalGetMutableTable), so
            // the message does not change afterwards.
            result.table_ = internalGetTable();
            // Example: build a message, then putTable(7, v); the builder copies the frozen map
            // before adding key 7, and the first message still lacks key 7.
            result.table_.makeImmutable();
            result.xTotalSize_ = xTotalSize_;
            result.yTotalSize_ = yTotalSize_;
            result.totalSize_ = totalSize_;
            onBuilt();
            return result;
        }

        @Override
        public CustomCrossXYNode.Builder clone() {
            return super.clone();
        }

        @Override
        public CustomCrossXYNode.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public CustomCrossXYNode.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public CustomCrossXYNode.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public CustomCrossXYNode.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public CustomCrossXYNode.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public CustomCrossXYNode.Builder mergeFrom(Message other) {
            // Same-type input takes the typed field-by-field merge; any other Message is merged
            // reflectively by the superclass.
            if (other instanceof CustomCrossXYNode) {
                return mergeFrom((CustomCrossXYNode) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public CustomCrossXYNode.Builder mergeFrom(CustomCrossXYNode other) {
            // Merging the shared default instance would change nothing, so it returns at once.
            if (other == CustomCrossXYNode.getDefaultInstance()) {
                return this;
            }
            // Set sub-messages are merged into the current values rather than replacing them (see
            // mergeXNode).
            if (other.hasXNode()) {
                mergeXNode(other.getXNode());
            }
            if (other.hasYNode()) {
                mergeYNode(other.getYNode());
            }
            // Entries from other are added, and on a shared key other's value replaces this
            // builder's.
            internalGetMutableTable().mergeFrom(
                    other.internalGetTable());
            // Counts are copied only when non-zero, so a merge cannot reset a count to 0: with
            // xTotalSize 8 here, other's 0 leaves 8 and other's 3 gives 3.
            if (other.getXTotalSize() != 0) {
                setXTotalSize(other.getXTotalSize());
            }
            if (other.getYTotalSize() != 0) {
                setYTotalSize(other.getYTotalSize());
            }
            if (other.getTotalSize() != 0) {
                setTotalSize(other.getTotalSize());
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Always true: the message type has no required fields.
            return true;
        }

        @Override
        public CustomCrossXYNode.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            CustomCrossXYNode parsedMessage = null;
            try {
                // parsePartialFrom runs the stream constructor without the initialization check.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the partly read message is kept, and the underlying IOException
                // is rethrown where one caused the error.
                parsedMessage = (CustomCrossXYNode) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Runs before the exception leaves the method, so whatever was read is merged into
                // this builder even when parsing fails.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Field 1 lives in exactly one of these two: xNode_ until getXNodeFieldBuilder creates
         * xNodeBuilder_, after which xNode_ is null and every access goes through the field
         * builder.
         */
        private CustomNodeProto xNode_;
        private SingleFieldBuilderV3<
                CustomNodeProto, CustomNodeProto.Builder, CustomNodeProtoOrBuilder> xNodeBuilder_;

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        public boolean hasXNode() {
            // Set if either representation holds a value; an active field builder counts as set
            // even if nothing was put in it.
            return xNodeBuilder_ != null || xNode_ != null;
        }

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        public CustomNodeProto getXNode() {
            if (xNodeBuilder_ == null) {
                return xNode_ == null ? CustomNodeProto.getDefaultInstance() : xNode_;
            } else {
                return xNodeBuilder_.getMessage();
            }
        }

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        public CustomCrossXYNode.Builder setXNode(CustomNodeProto value) {
            if (xNodeBuilder_ == null) {
                // In direct mode a null value is rejected here; in field-builder mode the value is
                // passed on to setMessage.
                if (value == null) {
                    throw new NullPointerException();
                }
                xNode_ = value;
                onChanged();
            } else {
                xNodeBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        public CustomCrossXYNode.Builder setXNode(
                CustomNodeProto.Builder builderForValue) {
            if (xNodeBuilder_ == null) {
                // The given builder is built now, so later changes to builderForValue are not seen
                // by this builder.
                xNode_ = builderForValue.build();
                onChanged();
            } else {
                xNodeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        public CustomCrossXYNode.Builder mergeXNode(CustomNodeProto value) {
            if (xNodeBuilder_ == null) {
                // An existing value is merged field by field with the new one through a temporary
                // builder; with no existing value the argument is stored as it is.
                if (xNode_ != null) {
                    xNode_ =
                            CustomNodeProto.newBuilder(xNode_).mergeFrom(value).buildPartial();
                } else {
                    xNode_ = value;
                }
                onChanged();
            } else {
                xNodeBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        public CustomCrossXYNode.Builder clearXNode() {
            // In field-builder mode the field builder is dropped as well, so edits through a
            // previously returned getXNodeBuilder result no longer count.
            if (xNodeBuilder_ == null) {
                xNode_ = null;
                onChanged();
            } else {
                xNode_ = null;
                xNodeBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        public CustomNodeProto.Builder getXNodeBuilder() {

            // Switches field 1 to field-builder mode; later edits to the returned builder show up
            // in this builder's next build.
            onChanged();
            return getXNodeFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        public CustomNodeProtoOrBuilder getXNodeOrBuilder() {
            // Returns a live view when a field builder exists, avoiding a build just to read
            // values.
            if (xNodeBuilder_ != null) {
                return xNodeBuilder_.getMessageOrBuilder();
            } else {
                return xNode_ == null ?
                        CustomNodeProto.getDefaultInstance() : xNode_;
            }
        }

        /**
         * <code>.grpc.CustomNodeProto xNode = 1;</code>
         */
        private SingleFieldBuilderV3<
                CustomNodeProto, CustomNodeProto.Builder, CustomNodeProtoOrBuilder>
        getXNodeFieldBuilder() {
            // The field builder starts from the current value, the default CustomNodeProto when
            // unset, and xNode_ is nulled so the field builder is the only source from then on.
            if (xNodeBuilder_ == null) {
                xNodeBuilder_ = new SingleFieldBuilderV3<>(
                        getXNode(),
                        getParentForChildren(),
                        isClean());
                xNode_ = null;
            }
            return xNodeBuilder_;
        }

        /**
         * Field 2, kept with the same two-representation rule as xNode_ and xNodeBuilder_.
         */
        private CustomNodeProto yNode_;
        private SingleFieldBuilderV3<
                CustomNodeProto, CustomNodeProto.Builder, CustomNodeProtoOrBuilder> yNodeBuilder_;

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        public boolean hasYNode() {
            // Set if either yNodeBuilder_ or yNode_ is non-null, as for field 1.
            return yNodeBuilder_ != null || yNode_ != null;
        }

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        public CustomNodeProto getYNode() {
            if (yNodeBuilder_ == null) {
                return yNode_ == null ? CustomNodeProto.getDefaultInstance() : yNode_;
            } else {
                return yNodeBuilder_.getMessage();
            }
        }

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        public CustomCrossXYNode.Builder setYNode(CustomNodeProto value) {
            if (yNodeBuilder_ == null) {
                // Null is rejected only in direct mode, as in setXNode.
                if (value == null) {
                    throw new NullPointerException();
                }
                yNode_ = value;
                onChanged();
            } else {
                yNodeBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        public CustomCrossXYNode.Builder setYNode(
                CustomNodeProto.Builder builderForValue) {
            if (yNodeBuilder_ == null) {
                // Builds builderForValue immediately; its later changes are not seen here.
                yNode_ = builderForValue.build();
                onChanged();
            } else {
                yNodeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        public CustomCrossXYNode.Builder mergeYNode(CustomNodeProto value) {
            if (yNodeBuilder_ == null) {
                // Merges into an existing value field by field, or stores the argument when none
                // is set.
                if (yNode_ != null) {
                    yNode_ =
                            CustomNodeProto.newBuilder(yNode_).mergeFrom(value).buildPartial();
                } else {
                    yNode_ = value;
                }
                onChanged();
            } else {
                yNodeBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        public CustomCrossXYNode.Builder clearYNode() {
            // Also drops yNodeBuilder_, detaching any builder handed out earlier.
            if (yNodeBuilder_ == null) {
                yNode_ = null;
                onChanged();
            } else {
                yNode_ = null;
                yNodeBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        public CustomNodeProto.Builder getYNodeBuilder() {

            // Moves field 2 into field-builder mode and returns the live nested builder.
            onChanged();
            return getYNodeFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        public CustomNodeProtoOrBuilder getYNodeOrBuilder() {
            // Reads through the field builder when active, otherwise the stored value or the
            // default instance.
            if (yNodeBuilder_ != null) {
                return yNodeBuilder_.getMessageOrBuilder();
            } else {
                return yNode_ == null ?
                        CustomNodeProto.getDefaultInstance() : yNode_;
            }
        }

        /**
         * <code>.grpc.CustomNodeProto yNode = 2;</code>
         */
        private SingleFieldBuilderV3<
                CustomNodeProto, CustomNodeProto.Builder, CustomNodeProtoOrBuilder>
        getYNodeFieldBuilder() {
            // Seeds the field builder with the current value and nulls yNode_ so only the field
            // builder holds field 2.
            if (yNodeBuilder_ == null) {
                yNodeBuilder_ = new SingleFieldBuilderV3<>(
                        getYNode(),
                        getParentForChildren(),
                        isClean());
                yNode_ = null;
            }
            return yNodeBuilder_;
        }

        /**
         * Null until the first change; after buildPartial it may be the frozen MapField now owned
         * by a built message.
         */
        private MapField<
                Long, CustomNodeValuesProto> table_;

        private MapField<Long, CustomNodeValuesProto>
        internalGetTable() {
            // Read path: never creates or copies the map, so reads do not count as changes.
            if (table_ == null) {
                return MapField.emptyMapField(
                        TableDefaultEntryHolder.defaultEntry);
            }
            return table_;
        }

        private MapField<Long, CustomNodeValuesProto>
        internalGetMutableTable() {
            // Change notification comes first, so even getMutableTable, which may only read, marks
            // the builder changed.
            onChanged();
            if (table_ == null) {
                table_ = MapField.newMapField(
                        TableDefaultEntryHolder.defaultEntry);
            }
            // A map frozen by buildPartial belongs to the built message, so it is copied before
            // any change here.
            if (!table_.isMutable()) {
                table_ = table_.copy();
            }
            return table_;
        }

        public int getTableCount() {
            return internalGetTable().getMap().size();
        }

        /**
         * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
         */

        @Override
        public boolean containsTable(
                long key) {

            return internalGetTable().getMap().containsKey(key);
        }

        /**
         * Use {@link #getTableMap()} instead.
         */
        @Deprecated
        @Override
        public Map<Long, CustomNodeValuesProto> getTable() {
            return getTableMap();
        }

        /**
         * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
         */
        @Override

        public Map<Long, CustomNodeValuesProto> getTableMap() {
            return internalGetTable().getMap();
        }

        /**
         * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
         */
        @Override

        public CustomNodeValuesProto getTableOrDefault(
                long key,

                CustomNodeValuesProto defaultValue) {

            Map<Long, CustomNodeValuesProto> map =
                    internalGetTable().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
         */
        @Override

        public CustomNodeValuesProto getTableOrThrow(
                long key) {

            Map<Long, CustomNodeValuesProto> map =
                    internalGetTable().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Clears a private copy when the map was shared with a built message, so that message is
         * untouched.
         */
        public CustomCrossXYNode.Builder clearTable() {
            internalGetMutableTable().getMutableMap()
                    .clear();
            return this;
        }

        /**
         * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
         */

        public CustomCrossXYNode.Builder removeTable(
                long key) {

            // Removing a key that is absent changes no entries but still marks the builder
            // changed.
            internalGetMutableTable().getMutableMap()
                    .remove(key);
            return this;
        }

        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated

        public Map<Long, CustomNodeValuesProto>
        getMutableTable() {
            // Writes to the returned map go straight into this builder; keep it only until the
            // next build, since buildPartial hands the underlying MapField to the message.
            return internalGetMutableTable().getMutableMap();
        }

        /**
         * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
         */
        public CustomCrossXYNode.Builder putTable(
                long key,
                CustomNodeValuesProto value) {

            // Null values are refused before the map is touched; a key already present has its
            // value replaced.
            if (value == null) {
                throw new NullPointerException();
            }

            internalGetMutableTable().getMutableMap()
                    .put(key, value);
            return this;
        }

        /**
         * <code>map&lt;int64, .grpc.CustomNodeValuesProto&gt; table = 3;</code>
         */

        public CustomCrossXYNode.Builder putAllTable(
                Map<Long, CustomNodeValuesProto> values) {
            // Adds every entry of values, replacing values for keys already present.
            internalGetMutableTable().getMutableMap()
                    .putAll(values);
            return this;
        }

        private int xTotalSize_;

        /**
         * <code>int32 xTotalSize = 4;</code>
         */
        @Override
        public int getXTotalSize() {
            return xTotalSize_;
        }

        /**
         * <code>int32 xTotalSize = 4;</code>
         */
        public CustomCrossXYNode.Builder setXTotalSize(int value) {

            // Any int is accepted, including negatives; setting 0 has the same effect on the wire
            // as clearXTotalSize, since zero counts are not written.
            xTotalSize_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 xTotalSize = 4;</code>
         */
        public CustomCrossXYNode.Builder clearXTotalSize() {

            xTotalSize_ = 0;
            onChanged();
            return this;
        }

        private int yTotalSize_;

        /**
         * <code>int32 yTotalSize = 5;</code>
         */
        @Override
        public int getYTotalSize() {
            return yTotalSize_;
        }

        /**
         * <code>int32 yTotalSize = 5;</code>
         */
        public CustomCrossXYNode.Builder setYTotalSize(int value) {

            // Any int is accepted; 0 is not written by the built message.
            yTotalSize_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 yTotalSize = 5;</code>
         */
        public CustomCrossXYNode.Builder clearYTotalSize() {

            yTotalSize_ = 0;
            onChanged();
            return this;
        }

        private int totalSize_;

        /**
         * <code>int32 totalSize = 6;</code>
         */
        @Override
        public int getTotalSize() {
            return totalSize_;
        }

        /**
         * <code>int32 totalSize = 6;</code>
         */
        public CustomCrossXYNode.Builder setTotalSize(int value) {

            // Any int is accepted; 0 is not written by the built message.
            totalSize_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 totalSize = 6;</code>
         */
        public CustomCrossXYNode.Builder clearTotalSize() {

            totalSize_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final CustomCrossXYNode.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final CustomCrossXYNode.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.CustomCrossXYNode)
    }

    // @@protoc_insertion_point(class_scope:grpc.CustomCrossXYNode)
    private static final CustomCrossXYNode DEFAULT_INSTANCE;

    static {
        // The shared empty message: no sub-messages, no table map and zero counts; newBuilder and
        // merge shortcuts compare against it by reference.
        DEFAULT_INSTANCE = new CustomCrossXYNode();
    }

    public static CustomCrossXYNode getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each parse creates a new message through the stream constructor, so parsed messages share no
     * state with each other.
     */
    private static final Parser<CustomCrossXYNode>
            PARSER = new AbstractParser<CustomCrossXYNode>() {
        @Override
        public CustomCrossXYNode parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new CustomCrossXYNode(input, extensionRegistry);
        }
    };

    public static Parser<CustomCrossXYNode> parser() {
        // Same parser instance for every caller; it keeps no per-parse state.
        return PARSER;
    }

    @Override
    public Parser<CustomCrossXYNode> getParserForType() {
        return PARSER;
    }

    @Override
    public CustomCrossXYNode getDefaultInstanceForType() {
        // Returns the shared empty instance, the same object as getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

}
