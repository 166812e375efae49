/*
 * Holds one tree-sort setting as an immutable protobuf message with four scalar fields: a
 * sort-type enum, a sort-field index, a sort-target index and an order enum, each kept as a raw
 * int. Instances come either from the nested Builder, which gathers values and copies them over in
 * buildPartial, or from PARSER, which reads tag and value pairs off a CodedInputStream in the
 * private stream constructor. writeTo and getSerializedSize leave out fields that equal their
 * defaults, and both append any unknown fields kept from parsing. Size and hash code are cached
 * after the first call, since no method of a built message changes its fields.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.ScalarKindProto;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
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

/**
 * <p>
 * 树形排序信息 所有排序维表函数都用由这些信息生成
 * </p>
 */
public final class TreeSortInfoProto extends
        GeneratedMessageV3 implements
        TreeSortInfoProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use TreeSortInfoProto.newBuilder() to construct.
    private TreeSortInfoProto(GeneratedMessageV3.Builder<?> builder) {
        // Field values are not set here; buildPartial assigns all four right after this call
        // returns.
        super(builder);
    }
    /**
     * Used for DEFAULT_INSTANCE and as the starting state for parsing; the enum fields are set to
     * 0 here, and the two indexes start at the int default of 0.
     */
    private TreeSortInfoProto() {
        sortType_ = 0;
        order_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new TreeSortInfoProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds every tag the parse loop did not recognise, so such data survives a parse followed
        // by a write.
        return this.unknownFields;
    }
    private TreeSortInfoProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-arg constructor first so any field missing from the input keeps its default.
        this();
        // A null registry fails here at once, before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects unrecognised tags; it is built in the finally block, so a failed parse still
        // attaches what was collected to the partial message.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, and case 0 ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Any tag other than 8, 16, 24 or 32 is stored in unknownFields;
                    // parseUnknownField returns false when the tag ends a group, which also stops
                    // the loop.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with varint wire type, (1 << 3) | 0; the raw number is kept
                    // even if no TreeSortTypeProto constant matches it.
                    case 8: {
                        int rawValue = input.readEnum();

                        // If the same tag appears twice, the later value overwrites the earlier
                        // one, so the last occurrence in the input wins.
                        sortType_ = rawValue;
                        break;
                    }
                    // Tag 16 is field 2, (2 << 3) | 0, read as a plain varint int32.
                    case 16: {

                        sortFieldIndex_ = input.readInt32();
                        break;
                    }
                    // Tag 24 is field 3, (3 << 3) | 0.
                    case 24: {

                        sortTargetIndex_ = input.readInt32();
                        break;
                    }
                    // Tag 32 is field 4, (4 << 3) | 0; as with sortType, an enum number with no
                    // matching constant is stored unchanged.
                    case 32: {
                        int rawValue = input.readEnum();

                        order_ = rawValue;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this lets callers recover the fields read before the error through
            // getUnfinishedMessage, which Builder.mergeFrom relies on.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // A plain I/O failure is wrapped, so this constructor only throws
            // InvalidProtocolBufferException, still carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so a partial message also holds the unknown
            // fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_TreeSortInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the shared table to this class and its Builder, so
        // reflective calls such as setField(FieldDescriptor, Object) reach the typed fields.
        return WorkerServiceProto.internal_static_grpc_TreeSortInfoProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TreeSortInfoProto.class, TreeSortInfoProto.Builder.class);
    }

    /**
     * Field numbers match the wire tags as number << 3; for example, 1 gives the tag 8 handled in
     * parsing. They also feed hashCode.
     */
    public static final int SORTTYPE_FIELD_NUMBER = 1;
    /**
     * Kept as the wire number rather than the enum, so values without a matching constant are
     * preserved.
     */
    private int sortType_;
    /**
     * <pre>
     * 排序类型
     * </pre>
     *
     * <code>TreeSortTypeProto sortType = 1;</code>
     * @return The enum numeric value on the wire for sortType.
     */
    @Override public int getSortTypeValue() {
        return sortType_;
    }
    /**
     * <pre>
     * 排序类型
     * </pre>
     *
     * <code>TreeSortTypeProto sortType = 1;</code>
     * @return The sortType.
     */
    @Override public TreeSortTypeProto getSortType() {
        @SuppressWarnings("deprecation")
        TreeSortTypeProto result = TreeSortTypeProto.valueOf(sortType_);
        // valueOf gives null for a number with no constant, and that is reported as UNRECOGNIZED;
        // getSortTypeValue still returns the number itself.
        return result == null ? TreeSortTypeProto.UNRECOGNIZED : result;
    }

    public static final int SORTFIELDINDEX_FIELD_NUMBER = 2;
    /**
     * No range check is made when parsing or building, so any int, including a negative one, is
     * kept.
     */
    private int sortFieldIndex_;
    /**
     * <pre>
     * 排序字段序号 如，某个按作者排序，SortInfo 放在工作表节点上，如果这个作者在第1个维度上，这个字段就是0
     * </pre>
     *
     * <code>int32 sortFieldIndex = 2;</code>
     * @return The sortFieldIndex.
     */
    @Override
    public int getSortFieldIndex() {
        return sortFieldIndex_;
    }

    public static final int SORTTARGETINDEX_FIELD_NUMBER = 3;
    /**
     * Like sortFieldIndex_, any int value is accepted and stored unchanged.
     */
    private int sortTargetIndex_;
    /**
     * <pre>
     * 排序目标序号 如按作者排序时候，根据作者A计算的销售额降序排 sortFieldIndex为0，sortTargetIndex为0
     * </pre>
     *
     * <code>int32 sortTargetIndex = 3;</code>
     * @return The sortTargetIndex.
     */
    @Override
    public int getSortTargetIndex() {
        return sortTargetIndex_;
    }

    public static final int ORDER_FIELD_NUMBER = 4;
    /**
     * Kept as the raw wire number for the same reason as sortType_.
     */
    private int order_;
    /**
     * <pre>
     * 升序 PLUS、降序 MINUS
     * </pre>
     *
     * <code>ScalarKindProto order = 4;</code>
     * @return The enum numeric value on the wire for order.
     */
    @Override public int getOrderValue() {
        return order_;
    }
    /**
     * <pre>
     * 升序 PLUS、降序 MINUS
     * </pre>
     *
     * <code>ScalarKindProto order = 4;</code>
     * @return The order.
     */
    @Override public ScalarKindProto getOrder() {
        @SuppressWarnings("deprecation")
        ScalarKindProto result = ScalarKindProto.valueOf(order_);
        // Same mapping as getSortType: a number with no ScalarKindProto constant is reported as
        // UNRECOGNIZED.
        return result == null ? ScalarKindProto.UNRECOGNIZED : result;
    }

    /**
     * Cache for isInitialized, where -1 means not yet computed and 1 means true; with no required
     * fields, the check always ends true.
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

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Each field is written only when it differs from its default: the number of
        // TreeSortTypeProto.Dimension for sortType, 0 for the two indexes and the number of
        // ScalarKindProto.PLUS for order.
        if (sortType_ != TreeSortTypeProto.Dimension.getNumber()) {
            output.writeEnum(1, sortType_);
        }
        if (sortFieldIndex_ != 0) {
            output.writeInt32(2, sortFieldIndex_);
        }
        if (sortTargetIndex_ != 0) {
            output.writeInt32(3, sortTargetIndex_);
        }
        if (order_ != ScalarKindProto.PLUS.getNumber()) {
            output.writeEnum(4, order_);
        }
        // Unknown fields are written last, after the known fields in field-number order.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize stays -1 until the first call, and the result is reused afterwards; this
        // depends on the message not changing after it is built.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Must apply exactly the same skip tests as writeTo, or the reported size would not match
        // the bytes written.
        if (sortType_ != TreeSortTypeProto.Dimension.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, sortType_);
        }
        // Example: sortFieldIndex_ = 5 adds computeInt32Size(2, 5) = 1 tag byte + 1 value byte =
        // 2, while -1 adds 1 + 10 = 11, because a negative int32 is sign-extended to a ten-byte
        // varint.
        if (sortFieldIndex_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, sortFieldIndex_);
        }
        if (sortTargetIndex_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, sortTargetIndex_);
        }
        if (order_ != ScalarKindProto.PLUS.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(4, order_);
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
        if (!(obj instanceof TreeSortInfoProto)) {
            // Objects of other types are passed to the base class comparison instead of returning
            // false at once.
            return super.equals(obj);
        }
        TreeSortInfoProto other = (TreeSortInfoProto) obj;

        // Enums are compared by raw number, so two messages holding the same unrecognised number
        // are equal.
        if (sortType_ != other.sortType_) return false;
        if (getSortFieldIndex()
                != other.getSortFieldIndex()) return false;
        if (getSortTargetIndex()
                != other.getSortTargetIndex()) return false;
        if (order_ != other.order_) return false;
        // Unknown fields count as well, so messages parsed from inputs with different extra tags
        // are not equal even when all four known fields match.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed, so a hash that really comes out as 0 is recomputed on every
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each field mixes in its number and then its value; for example, the sortType step turns
        // h into 53 * (37 * h + 1) + sortType_. Int overflow simply wraps, and changing the order
        // of steps changes every hash.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + SORTTYPE_FIELD_NUMBER;
        hash = (53 * hash) + sortType_;
        hash = (37 * hash) + SORTFIELDINDEX_FIELD_NUMBER;
        hash = (53 * hash) + getSortFieldIndex();
        hash = (37 * hash) + SORTTARGETINDEX_FIELD_NUMBER;
        hash = (53 * hash) + getSortTargetIndex();
        hash = (37 * hash) + ORDER_FIELD_NUMBER;
        hash = (53 * hash) + order_;
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The buffer, ByteString and array overloads report bad bytes as
     * InvalidProtocolBufferException; every overload goes through PARSER and so ends in the
     * private stream constructor.
     */
    public static TreeSortInfoProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static TreeSortInfoProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static TreeSortInfoProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static TreeSortInfoProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static TreeSortInfoProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static TreeSortInfoProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream overloads use parseWithIOException, which lets a plain IOException from the
     * stream propagate instead of wrapping it.
     */
    public static TreeSortInfoProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static TreeSortInfoProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and parses only that many bytes, so several messages can
     * follow one another on one stream; at a clean end of stream it returns null.
     */
    public static TreeSortInfoProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static TreeSortInfoProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static TreeSortInfoProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static TreeSortInfoProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // toBuilder sees DEFAULT_INSTANCE and returns an empty Builder without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(TreeSortInfoProto prototype) {
        // Merging into an empty builder amounts to a copy, because every builder field starts at 0
        // and mergeFrom only skips zero values.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance needs no copy, since a new Builder already holds all zeros.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is notified through onChanged whenever this builder is edited.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * 树形排序信息 所有排序维表函数都用由这些信息生成
     * </pre>
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            TreeSortInfoProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_TreeSortInfoProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_TreeSortInfoProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TreeSortInfoProto.class, TreeSortInfoProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.TreeSortInfoProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (TreeSortInfoProto.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // super.clear() drops the unknown fields, and the four values then go back to 0, the
            // same state as a fresh builder.
            super.clear();
            sortType_ = 0;

            sortFieldIndex_ = 0;

            sortTargetIndex_ = 0;

            order_ = 0;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_TreeSortInfoProto_descriptor;
        }

        @Override
        public TreeSortInfoProto getDefaultInstanceForType() {
            return TreeSortInfoProto.getDefaultInstance();
        }

        @Override
        public TreeSortInfoProto build() {
            // isInitialized is always true for this type, so build never throws here and acts like
            // buildPartial.
            TreeSortInfoProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public TreeSortInfoProto buildPartial() {
            // The ints are copied by value, so later edits to this builder do not reach the
            // message returned here.
            TreeSortInfoProto result = new TreeSortInfoProto(this);
            result.sortType_ = sortType_;
            result.sortFieldIndex_ = sortFieldIndex_;
            result.sortTargetIndex_ = sortTargetIndex_;
            result.order_ = order_;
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
            // Another TreeSortInfoProto takes the typed path below; any other message type goes
            // through the base class's descriptor-based merge.
            if (other instanceof TreeSortInfoProto) {
                return mergeFrom((TreeSortInfoProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(TreeSortInfoProto other) {
            // Merging the default instance changes nothing, so this returns early without calling
            // onChanged.
            if (other == TreeSortInfoProto.getDefaultInstance()) return this;
            // Only non-zero values overwrite. Merging a message whose sortFieldIndex is 0 leaves
            // this builder's index alone, so a field cannot be reset to 0 by a merge; use the
            // clear methods for that.
            if (other.sortType_ != 0) {
                setSortTypeValue(other.getSortTypeValue());
            }
            if (other.getSortFieldIndex() != 0) {
                setSortFieldIndex(other.getSortFieldIndex());
            }
            if (other.getSortTargetIndex() != 0) {
                setSortTargetIndex(other.getSortTargetIndex());
            }
            if (other.order_ != 0) {
                setOrderValue(other.getOrderValue());
            }
            // Unknown fields from the other message are merged in after the known fields.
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
            TreeSortInfoProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Whatever was read before the error is merged in the finally block before the
                // exception propagates, so the builder can hold part of the input after a failure.
                parsedMessage = (TreeSortInfoProto) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the stream itself
                // failed, and otherwise rethrows the parse error.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Starts at 0, the value mergeFrom treats as unset.
         */
        private int sortType_ = 0;
        /**
         * <pre>
         * 排序类型
         * </pre>
         *
         * <code>TreeSortTypeProto sortType = 1;</code>
         * @return The enum numeric value on the wire for sortType.
         */
        @Override public int getSortTypeValue() {
            return sortType_;
        }
        /**
         * <pre>
         * 排序类型
         * </pre>
         *
         * <code>TreeSortTypeProto sortType = 1;</code>
         * @param value The enum numeric value on the wire for sortType to set.
         * @return This builder for chaining.
         */
        public Builder setSortTypeValue(int value) {

            // Any int is accepted, including numbers with no TreeSortTypeProto constant;
            // getSortType then reports UNRECOGNIZED.
            sortType_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 排序类型
         * </pre>
         *
         * <code>TreeSortTypeProto sortType = 1;</code>
         * @return The sortType.
         */
        @Override
        public TreeSortTypeProto getSortType() {
            @SuppressWarnings("deprecation")
            TreeSortTypeProto result = TreeSortTypeProto.valueOf(sortType_);
            return result == null ? TreeSortTypeProto.UNRECOGNIZED : result;
        }
        /**
         * <pre>
         * 排序类型
         * </pre>
         *
         * <code>TreeSortTypeProto sortType = 1;</code>
         * @param value The sortType to set.
         * @return This builder for chaining.
         */
        public Builder setSortType(TreeSortTypeProto value) {
            // Null is rejected; use clearSortType to reset the field instead.
            if (value == null) {
                throw new NullPointerException();
            }

            sortType_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 排序类型
         * </pre>
         *
         * <code>TreeSortTypeProto sortType = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearSortType() {

            // Resets to 0, which buildPartial copies and writeTo then compares against Dimension's
            // number.
            sortType_ = 0;
            onChanged();
            return this;
        }

        private int sortFieldIndex_ ;
        /**
         * <pre>
         * 排序字段序号 如，某个按作者排序，SortInfo 放在工作表节点上，如果这个作者在第1个维度上，这个字段就是0
         * </pre>
         *
         * <code>int32 sortFieldIndex = 2;</code>
         * @return The sortFieldIndex.
         */
        @Override
        public int getSortFieldIndex() {
            return sortFieldIndex_;
        }
        /**
         * <pre>
         * 排序字段序号 如，某个按作者排序，SortInfo 放在工作表节点上，如果这个作者在第1个维度上，这个字段就是0
         * </pre>
         *
         * <code>int32 sortFieldIndex = 2;</code>
         * @param value The sortFieldIndex to set.
         * @return This builder for chaining.
         */
        public Builder setSortFieldIndex(int value) {

            // No range check; negative or out-of-range indexes are stored unchanged.
            sortFieldIndex_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 排序字段序号 如，某个按作者排序，SortInfo 放在工作表节点上，如果这个作者在第1个维度上，这个字段就是0
         * </pre>
         *
         * <code>int32 sortFieldIndex = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearSortFieldIndex() {

            // Back to 0, which writeTo leaves off the wire.
            sortFieldIndex_ = 0;
            onChanged();
            return this;
        }

        private int sortTargetIndex_ ;
        /**
         * <pre>
         * 排序目标序号 如按作者排序时候，根据作者A计算的销售额降序排 sortFieldIndex为0，sortTargetIndex为0
         * </pre>
         *
         * <code>int32 sortTargetIndex = 3;</code>
         * @return The sortTargetIndex.
         */
        @Override
        public int getSortTargetIndex() {
            return sortTargetIndex_;
        }
        /**
         * <pre>
         * 排序目标序号 如按作者排序时候，根据作者A计算的销售额降序排 sortFieldIndex为0，sortTargetIndex为0
         * </pre>
         *
         * <code>int32 sortTargetIndex = 3;</code>
         * @param value The sortTargetIndex to set.
         * @return This builder for chaining.
         */
        public Builder setSortTargetIndex(int value) {

            // No range check, as with setSortFieldIndex.
            sortTargetIndex_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 排序目标序号 如按作者排序时候，根据作者A计算的销售额降序排 sortFieldIndex为0，sortTargetIndex为0
         * </pre>
         *
         * <code>int32 sortTargetIndex = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearSortTargetIndex() {

            sortTargetIndex_ = 0;
            onChanged();
            return this;
        }

        private int order_ = 0;
        /**
         * <pre>
         * 升序 PLUS、降序 MINUS
         * </pre>
         *
         * <code>ScalarKindProto order = 4;</code>
         * @return The enum numeric value on the wire for order.
         */
        @Override public int getOrderValue() {
            return order_;
        }
        /**
         * <pre>
         * 升序 PLUS、降序 MINUS
         * </pre>
         *
         * <code>ScalarKindProto order = 4;</code>
         * @param value The enum numeric value on the wire for order to set.
         * @return This builder for chaining.
         */
        public Builder setOrderValue(int value) {

            // Any int is accepted; getOrder reports UNRECOGNIZED for numbers with no
            // ScalarKindProto constant.
            order_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 升序 PLUS、降序 MINUS
         * </pre>
         *
         * <code>ScalarKindProto order = 4;</code>
         * @return The order.
         */
        @Override
        public ScalarKindProto getOrder() {
            @SuppressWarnings("deprecation")
            ScalarKindProto result = ScalarKindProto.valueOf(order_);
            return result == null ? ScalarKindProto.UNRECOGNIZED : result;
        }
        /**
         * <pre>
         * 升序 PLUS、降序 MINUS
         * </pre>
         *
         * <code>ScalarKindProto order = 4;</code>
         * @param value The order to set.
         * @return This builder for chaining.
         */
        public Builder setOrder(ScalarKindProto value) {
            // Null is rejected; use clearOrder to reset the field.
            if (value == null) {
                throw new NullPointerException();
            }

            order_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 升序 PLUS、降序 MINUS
         * </pre>
         *
         * <code>ScalarKindProto order = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearOrder() {

            // Resets to 0, which mergeFrom treats as unset.
            order_ = 0;
            onChanged();
            return this;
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

    }

    private static final TreeSortInfoProto DEFAULT_INSTANCE;
    static {
        // Created once when the class loads; newBuilder, toBuilder and Builder.mergeFrom compare
        // against this instance by identity.
        DEFAULT_INSTANCE = new TreeSortInfoProto();
    }

    public static TreeSortInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<TreeSortInfoProto>
            PARSER = new AbstractParser<TreeSortInfoProto>() {
        @Override
        public TreeSortInfoProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call creates a fresh message, so PARSER keeps no state of its own between
            // calls.
            return new TreeSortInfoProto(input, extensionRegistry);
        }
    };

    public static Parser<TreeSortInfoProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<TreeSortInfoProto> getParserForType() {
        return PARSER;
    }

    @Override
    public TreeSortInfoProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
