/*
 * Immutable protobuf message for an aggregation plan node, with a nested Builder that assembles
 * it. It holds an int64 id and four repeated fields: group keys, aggregation keys, aggregate calls
 * and outputs. Data comes in through the Builder's setters and merges, or through PARSER, which
 * runs the stream-reading constructor; both paths end with every list wrapped unmodifiable so the
 * message can be shared freely. writeTo and getSerializedSize walk the fields in field-number
 * order, and equals and hashCode cover the same fields plus unknown fields. Inside the Builder
 * each repeated field lives in a plain list guarded by a bit of bitField0_, or in a
 * RepeatedFieldBuilderV3 once one is requested, and the code keeps only one of the two in use.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 聚合的逻辑算子
 * </p>
 *
 */
public final class AggregateNodeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode_v2.AggregateNodeProto)
        AggregateNodeProtoOrBuilder {
/**
 * Java serialization version identifier for the message class; changing it makes instances
 * serialized under the old value fail to deserialize.
 */
private static final long serialVersionUID = 0L;
    // Use AggregateNodeProto.newBuilder() to construct.
    private AggregateNodeProto(GeneratedMessageV3.Builder<?> builder) {
        // Only Builder.buildPartial uses this constructor, and it assigns id and all four lists on
        // the result right after this call.
        super(builder);
    }
    private AggregateNodeProto() {
        // Each repeated field starts on the shared immutable empty list, so the getters never
        // return null, even for the default instance or for a field that never appears on the
        // wire.
        groupKeys_ = java.util.Collections.emptyList();
        aggregationsKey_ = java.util.Collections.emptyList();
        aggregationsValue_ = java.util.Collections.emptyList();
        outputs_ = java.util.Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Reflection hook of the protobuf runtime for making a fresh instance; the result is an
        // empty message equivalent to the default instance.
        return new AggregateNodeProto();
    }

    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        // Holds fields whose tags this class does not recognise, kept by the parsing constructor
        // so that writeTo can emit them back unchanged.
        return this.unknownFields;
    }
    private AggregateNodeProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // this() runs first and sets all four lists to the empty list, so a field absent from the
        // input keeps an empty, non-null value.
        this();
        // A null registry is rejected before any byte is read, so no partial message comes out of
        // this case.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Holds one bit per repeated field: 0x1 groupKeys, 0x2 aggregationsKey, 0x4
        // aggregationsValue, 0x8 outputs. A set bit means that field already got its own
        // ArrayList, so the empty placeholder is replaced only on the field's first occurrence.
        int mutable_bitField0_ = 0;
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            // Reads tag after tag until the end of input or until parseUnknownField returns false.
            // Fields may arrive in any order and may repeat.
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 with the varint wire type (1 << 3 | 0 = 8). If the id
                    // appears twice, the later value overwrites the earlier one.
                    case 8: {

                        id_ = input.readInt64();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited (2 << 3 | 2 = 18). Each occurrence
                    // appends one parsed VariableReferenceProto, so three such records give a
                    // three-element groupKeys list in stream order.
                    case 18: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            groupKeys_ = new ArrayList<VariableReferenceProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        groupKeys_.add(
                                input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 26 is field 3, length-delimited (3 << 3 | 2 = 26). Each record is
                    // appended to aggregationsKey_ in the order read, after the list is allocated
                    // on first sight.
                    case 26: {
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            aggregationsKey_ =
                                    new ArrayList<VariableReferenceProto>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        aggregationsKey_.add(
                                input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 34 is field 4, length-delimited (4 << 3 | 2 = 34). The payload is parsed
                    // as an AggregateCallProto rather than a variable reference and appended to
                    // aggregationsValue_.
                    case 34: {
                        if (!((mutable_bitField0_ & 0x00000004) != 0)) {
                            aggregationsValue_ = new ArrayList<AggregateCallProto>();
                            mutable_bitField0_ |= 0x00000004;
                        }
                        aggregationsValue_.add(
                                input.readMessage(AggregateCallProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 42 is field 5, length-delimited (5 << 3 | 2 = 42). Each record is
                    // appended to outputs_.
                    case 42: {
                        if (!((mutable_bitField0_ & 0x00000008) != 0)) {
                            outputs_ = new ArrayList<VariableReferenceProto>();
                            mutable_bitField0_ |= 0x00000008;
                        }
                        outputs_.add(
                                input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
                        break;
                    }
                    // Any other tag, including a known field number with an unexpected wire type,
                    // goes to the unknown-field set. A false return from parseUnknownField stops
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
            // Attaches the partly filled message to the exception, so a caller such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped as InvalidProtocolBufferException and carry the same
            // partial message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure. Each list that was freshly allocated is wrapped
            // unmodifiable, so a parsed message, even a partial one attached to an exception,
            // cannot be changed through its getters.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                groupKeys_ = java.util.Collections.unmodifiableList(groupKeys_);
            }
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                aggregationsKey_ = java.util.Collections.unmodifiableList(aggregationsKey_);
            }
            if (((mutable_bitField0_ & 0x00000004) != 0)) {
                aggregationsValue_ = java.util.Collections.unmodifiableList(aggregationsValue_);
            }
            if (((mutable_bitField0_ & 0x00000008) != 0)) {
                outputs_ = java.util.Collections.unmodifiableList(outputs_);
            }
            // Unknown fields are built and extensions frozen here as well, so a partial message
            // still carries everything that was read.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // Schema descriptor from the generated metadata class. It feeds reflection,
        // getDescriptorForType and the seed of hashCode.
        return PlannodeMetaV2.internal_static_plannode_v2_AggregateNodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its Builder; the first call does
        // the binding and later calls reuse it.
        return PlannodeMetaV2.internal_static_plannode_v2_AggregateNodeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AggregateNodeProto.class, AggregateNodeProto.Builder.class);
    }

    /**
     * These field numbers must match the tag cases in the parsing constructor and the numbers
     * passed in writeTo; changing one breaks compatibility with data already encoded.
     */
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Defaults to 0, and 0 is also treated as not set: writeTo and getSerializedSize skip it, and
     * Builder.mergeFrom does not copy it.
     */
    private long id_;
    /**
     * <pre>
     * 物理算子 ID
     * </pre>
     *
     * <code>int64 id = 1;</code>
     * @return The id.
     */
    public long getId() {
        return id_;
    }

    public static final int GROUPKEYS_FIELD_NUMBER = 2;
    /**
     * After construction this is either the shared empty list or an unmodifiable wrapper, which is
     * why the getters below can hand it out directly without copying.
     */
    private List<VariableReferenceProto> groupKeys_;
    /**
     * <pre>
     * group by 的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
     */
    @Override
    public java.util.List<VariableReferenceProto> getGroupKeysList() {
        // Returns the stored list itself. It is never null and rejects modification, so callers
        // cannot change the message through it.
        return groupKeys_;
    }
    /**
     * <pre>
     * group by 的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
     */
    @Override
    public java.util.List<? extends VariableReferenceProtoOrBuilder>
    getGroupKeysOrBuilderList() {
        // Returns the same list object as getGroupKeysList, typed as read-only views.
        return groupKeys_;
    }
    /**
     * <pre>
     * group by 的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
     */
    @Override
    public int getGroupKeysCount() {
        return groupKeys_.size();
    }
    /**
     * <pre>
     * group by 的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
     */
    @Override
    public VariableReferenceProto getGroupKeys(int index) {
        // An index outside 0 to getGroupKeysCount() - 1 throws IndexOutOfBoundsException from
        // List.get.
        return groupKeys_.get(index);
    }
    /**
     * <pre>
     * group by 的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
     */
    @Override
    public VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
            int index) {
        return groupKeys_.get(index);
    }

    public static final int AGGREGATIONSKEY_FIELD_NUMBER = 3;
    /**
     * Follows the same immutability rule as groupKeys_. It is the third field on the wire and
     * holds variable references, not calls.
     */
    private List<VariableReferenceProto> aggregationsKey_;
    /**
     * <pre>
     * 需要计算的字段的 key 列表
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
     */
    @Override
    public java.util.List<VariableReferenceProto> getAggregationsKeyList() {
        return aggregationsKey_;
    }
    /**
     * <pre>
     * 需要计算的字段的 key 列表
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
     */
    @Override
    public java.util.List<? extends VariableReferenceProtoOrBuilder>
    getAggregationsKeyOrBuilderList() {
        return aggregationsKey_;
    }
    /**
     * <pre>
     * 需要计算的字段的 key 列表
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
     */
    @Override
    public int getAggregationsKeyCount() {
        return aggregationsKey_.size();
    }
    /**
     * <pre>
     * 需要计算的字段的 key 列表
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
     */
    @Override
    public VariableReferenceProto getAggregationsKey(int index) {
        return aggregationsKey_.get(index);
    }
    /**
     * <pre>
     * 需要计算的字段的 key 列表
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
     */
    @Override
    public VariableReferenceProtoOrBuilder getAggregationsKeyOrBuilder(
            int index) {
        return aggregationsKey_.get(index);
    }

    public static final int AGGREGATIONSVALUE_FIELD_NUMBER = 4;
    /**
     * The only repeated field here holding AggregateCallProto elements; it is immutable after
     * construction like the other lists.
     */
    private List<AggregateCallProto> aggregationsValue_;
    /**
     * <pre>
     * 需要计算的字段的 value 列表
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    @Override
    public java.util.List<AggregateCallProto> getAggregationsValueList() {
        return aggregationsValue_;
    }
    /**
     * <pre>
     * 需要计算的字段的 value 列表
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    @Override
    public java.util.List<? extends AggregateCallProtoOrBuilder>
    getAggregationsValueOrBuilderList() {
        return aggregationsValue_;
    }
    /**
     * <pre>
     * 需要计算的字段的 value 列表
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    @Override
    public int getAggregationsValueCount() {
        return aggregationsValue_.size();
    }
    /**
     * <pre>
     * 需要计算的字段的 value 列表
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    @Override
    public AggregateCallProto getAggregationsValue(int index) {
        return aggregationsValue_.get(index);
    }
    /**
     * <pre>
     * 需要计算的字段的 value 列表
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    @Override
    public AggregateCallProtoOrBuilder getAggregationsValueOrBuilder(
            int index) {
        return aggregationsValue_.get(index);
    }

    public static final int OUTPUTS_FIELD_NUMBER = 5;
    /**
     * Immutable after construction; written last among the known fields because it has the highest
     * field number, 5.
     */
    private List<VariableReferenceProto> outputs_;
    /**
     * <pre>
     * 聚合算子输出的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
     */
    @Override
    public java.util.List<VariableReferenceProto> getOutputsList() {
        return outputs_;
    }
    /**
     * <pre>
     * 聚合算子输出的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
     */
    @Override
    public java.util.List<? extends VariableReferenceProtoOrBuilder>
    getOutputsOrBuilderList() {
        return outputs_;
    }
    /**
     * <pre>
     * 聚合算子输出的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
     */
    @Override
    public int getOutputsCount() {
        return outputs_.size();
    }
    /**
     * <pre>
     * 聚合算子输出的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
     */
    @Override
    public VariableReferenceProto getOutputs(int index) {
        return outputs_.get(index);
    }
    /**
     * <pre>
     * 聚合算子输出的字段
     * </pre>
     *
     * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
     */
    @Override
    public VariableReferenceProtoOrBuilder getOutputsOrBuilder(
            int index) {
        return outputs_.get(index);
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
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

        // No field is checked, so the first call stores 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // An id of 0 is not written at all; a reader then falls back to the default 0, so the
        // round trip still gives the same value.
        if (id_ != 0L) {
            output.writeInt64(1, id_);
        }
        // Each element is written as its own tagged, length-prefixed record, in list order. Fields
        // go out in ascending field number, so parsing rebuilds the same lists in the same order.
        for (int i = 0; i < groupKeys_.size(); i++) {
            output.writeMessage(2, groupKeys_.get(i));
        }
        for (int i = 0; i < aggregationsKey_.size(); i++) {
            output.writeMessage(3, aggregationsKey_.get(i));
        }
        for (int i = 0; i < aggregationsValue_.size(); i++) {
            output.writeMessage(4, aggregationsValue_.get(i));
        }
        for (int i = 0; i < outputs_.size(); i++) {
            output.writeMessage(5, outputs_.get(i));
        }
        // Unknown fields collected during parsing are appended after the known fields, unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Any value other than -1 is a size computed earlier. Caching works because the fields do
        // not change after construction.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // This must mirror writeTo exactly, including skipping an id of 0, or the computed size
        // would not match the bytes written. For example, id 5 costs one tag byte plus one varint
        // byte, 2 bytes in all.
        if (id_ != 0L) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeInt64Size(1, id_);
        }
        // Each element adds its tag, its length prefix and its body. An element whose body is 3
        // bytes adds 1 + 1 + 3 = 5 bytes.
        for (int i = 0; i < groupKeys_.size(); i++) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(2, groupKeys_.get(i));
        }
        for (int i = 0; i < aggregationsKey_.size(); i++) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(3, aggregationsKey_.get(i));
        }
        for (int i = 0; i < aggregationsValue_.size(); i++) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(4, aggregationsValue_.get(i));
        }
        for (int i = 0; i < outputs_.size(); i++) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(5, outputs_.get(i));
        }
        size += unknownFields.getSerializedSize();
        // The computed size is stored so that later calls, including the ones made while writing
        // nested messages, return at once.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // The same object is trivially equal, which skips the field-by-field comparison.
        if (obj == this) {
            return true;
        }
        // An object of another type falls back to the base-class comparison instead of returning
        // false directly.
        if (!(obj instanceof AggregateNodeProto)) {
            return super.equals(obj);
        }
        AggregateNodeProto other = (AggregateNodeProto) obj;

        // Compares id, then each list element by element, then the unknown fields. Two messages
        // that differ only in an unrecognised field are therefore unequal.
        if (getId()
                != other.getId()) return false;
        if (!getGroupKeysList()
                .equals(other.getGroupKeysList())) return false;
        if (!getAggregationsKeyList()
                .equals(other.getAggregationsKeyList())) return false;
        if (!getAggregationsValueList()
                .equals(other.getAggregationsValueList())) return false;
        if (!getOutputsList()
                .equals(other.getOutputsList())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A stored 0 means not yet computed. A hash that really comes out as 0 is recomputed on
        // each call but stays correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from 41, mixes in the descriptor hash with factor 19, then for each field adds 37
        // * hash + fieldNumber followed by 53 * hash + valueHash. The id is always mixed in, even
        // when it is 0, while empty lists are skipped.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
                getId());
        if (getGroupKeysCount() > 0) {
            hash = (37 * hash) + GROUPKEYS_FIELD_NUMBER;
            hash = (53 * hash) + getGroupKeysList().hashCode();
        }
        if (getAggregationsKeyCount() > 0) {
            hash = (37 * hash) + AGGREGATIONSKEY_FIELD_NUMBER;
            hash = (53 * hash) + getAggregationsKeyList().hashCode();
        }
        if (getAggregationsValueCount() > 0) {
            hash = (37 * hash) + AGGREGATIONSVALUE_FIELD_NUMBER;
            hash = (53 * hash) + getAggregationsValueList().hashCode();
        }
        if (getOutputsCount() > 0) {
            hash = (37 * hash) + OUTPUTS_FIELD_NUMBER;
            hash = (53 * hash) + getOutputsList().hashCode();
        }
        // Unknown fields are mixed in last with factor 29, which matches equals also comparing
        // them.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The byte-oriented parseFrom variants all delegate to PARSER, which builds the message
     * through the stream constructor; malformed input throws InvalidProtocolBufferException.
     */
    public static AggregateNodeProto parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AggregateNodeProto parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AggregateNodeProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AggregateNodeProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AggregateNodeProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AggregateNodeProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream variants go through parseWithIOException, so a genuine I/O failure reaches the
     * caller as IOException rather than as a protocol error.
     */
    public static AggregateNodeProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static AggregateNodeProto parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * The delimited variants first read a varint length and then parse exactly that many bytes, so
     * several messages can be read one after another from one stream.
     */
    public static AggregateNodeProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static AggregateNodeProto parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from an already positioned CodedInputStream, consuming up to its limit or its end.
     */
    public static AggregateNodeProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static AggregateNodeProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * toBuilder on the default instance returns a plain new Builder, so this gives an empty
     * builder without any merge.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype into a fresh builder through the typed mergeFrom. Because every field of
     * the fresh builder is empty, the lists are taken over without copying.
     */
    public static Builder newBuilder(AggregateNodeProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped; any other message is
        // merged into a new Builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Creates a builder nested under a parent builder, so that edits made here notify the
        // parent through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * 聚合的逻辑算子
     * </pre>
     *
     * Protobuf type {@code plannode_v2.AggregateNodeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:plannode_v2.AggregateNodeProto)
            AggregateNodeProtoOrBuilder {
        /**
         * Uses the same bit layout as the parsing constructor. A set bit means this builder owns a
         * private ArrayList for that field and may mutate it; a clear bit means the list may be
         * shared, with the empty list or with a built message, and must be copied before any
         * write.
         */
        private int bitField0_;

        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return PlannodeMetaV2.internal_static_plannode_v2_AggregateNodeProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMetaV2.internal_static_plannode_v2_AggregateNodeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AggregateNodeProto.class, Builder.class);
        }

        // Construct using AggregateNodeProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        /**
         * When the runtime flag alwaysUseFieldBuilders is set, all four repeated fields move into
         * their RepeatedFieldBuilderV3 right at construction instead of on the first
         * nested-builder request.
         */
        private void maybeForceBuilderInitialization() {
            if (AggregateNodeProto.alwaysUseFieldBuilders) {
                getGroupKeysFieldBuilder();
                getAggregationsKeyFieldBuilder();
                getAggregationsValueFieldBuilder();
                getOutputsFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // Resets id to 0. A field already held by a RepeatedFieldBuilderV3 is emptied inside
            // that builder, which is kept; otherwise the list goes back to the shared empty list
            // and its ownership bit is dropped.
            super.clear();
            id_ = 0L;

            if (groupKeysBuilder_ == null) {
                groupKeys_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                groupKeysBuilder_.clear();
            }
            if (aggregationsKeyBuilder_ == null) {
                aggregationsKey_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
            } else {
                aggregationsKeyBuilder_.clear();
            }
            if (aggregationsValueBuilder_ == null) {
                aggregationsValue_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
            } else {
                aggregationsValueBuilder_.clear();
            }
            if (outputsBuilder_ == null) {
                outputs_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
            } else {
                outputsBuilder_.clear();
            }
            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return PlannodeMetaV2.internal_static_plannode_v2_AggregateNodeProto_descriptor;
        }

        @Override
        public AggregateNodeProto getDefaultInstanceForType() {
            return AggregateNodeProto.getDefaultInstance();
        }

        @Override
        public AggregateNodeProto build() {
            // The result's isInitialized always returns true, so the exception branch is not taken
            // and build returns the same message as buildPartial.
            AggregateNodeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public AggregateNodeProto buildPartial() {
            // The result shares its lists with this builder instead of copying them; the bit
            // handling below keeps that sharing from leaking later edits into the result.
            AggregateNodeProto result = new AggregateNodeProto(this);
            int from_bitField0_ = bitField0_;
            result.id_ = id_;
            if (groupKeysBuilder_ == null) {
                // Wraps the owned list unmodifiable and clears its bit, so the builder and the
                // result share one list object. The next edit through this builder copies the list
                // first in ensureGroupKeysIsMutable, leaving the built message unchanged.
                if (((bitField0_ & 0x00000001) != 0)) {
                    groupKeys_ = java.util.Collections.unmodifiableList(groupKeys_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.groupKeys_ = groupKeys_;
            } else {
                // With a field builder, its build() supplies the list of built elements.
                result.groupKeys_ = groupKeysBuilder_.build();
            }
            if (aggregationsKeyBuilder_ == null) {
                if (((bitField0_ & 0x00000002) != 0)) {
                    aggregationsKey_ = java.util.Collections.unmodifiableList(aggregationsKey_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.aggregationsKey_ = aggregationsKey_;
            } else {
                result.aggregationsKey_ = aggregationsKeyBuilder_.build();
            }
            if (aggregationsValueBuilder_ == null) {
                if (((bitField0_ & 0x00000004) != 0)) {
                    aggregationsValue_ = java.util.Collections.unmodifiableList(aggregationsValue_);
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.aggregationsValue_ = aggregationsValue_;
            } else {
                result.aggregationsValue_ = aggregationsValueBuilder_.build();
            }
            if (outputsBuilder_ == null) {
                if (((bitField0_ & 0x00000008) != 0)) {
                    outputs_ = java.util.Collections.unmodifiableList(outputs_);
                    bitField0_ = (bitField0_ & ~0x00000008);
                }
                result.outputs_ = outputs_;
            } else {
                result.outputs_ = outputsBuilder_.build();
            }
            // Marks the builder as built, so that later changes go through the normal
            // change-notification path again.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Returns a copy of this builder; the copy and the original can then be edited
            // separately.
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
            // Merges a message of the same type through the typed mergeFrom; any other message
            // type goes through the reflective merge of the base class.
            if (other instanceof AggregateNodeProto) {
                return mergeFrom((AggregateNodeProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(AggregateNodeProto other) {
            // Merging the default instance changes nothing, so the method returns at once without
            // marking the builder changed.
            if (other == AggregateNodeProto.getDefaultInstance()) return this;
            // An id of 0 counts as not set and never overwrites the builder's id. Any other value
            // replaces it: merging id 7 into a builder that holds 3 leaves 7.
            if (other.getId() != 0L) {
                setId(other.getId());
            }
            // Repeated fields append. Merging a message whose groupKeys is [c] into a builder
            // holding [a, b] gives [a, b, c]. If the builder's list is empty it simply takes the
            // other message's immutable list and clears the ownership bit, so the copy waits until
            // the next edit.
            if (groupKeysBuilder_ == null) {
                if (!other.groupKeys_.isEmpty()) {
                    if (groupKeys_.isEmpty()) {
                        groupKeys_ = other.groupKeys_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureGroupKeysIsMutable();
                        groupKeys_.addAll(other.groupKeys_);
                    }
                    onChanged();
                }
            } else {
                // With a field builder present, an empty one is discarded and the other message's
                // list taken over, re-wrapped in a new field builder only under
                // alwaysUseFieldBuilders; a non-empty one gets the other message's elements
                // appended.
                if (!other.groupKeys_.isEmpty()) {
                    if (groupKeysBuilder_.isEmpty()) {
                        groupKeysBuilder_.dispose();
                        groupKeysBuilder_ = null;
                        groupKeys_ = other.groupKeys_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        groupKeysBuilder_ =
                                AggregateNodeProto.alwaysUseFieldBuilders ?
                                        getGroupKeysFieldBuilder() : null;
                    } else {
                        groupKeysBuilder_.addAllMessages(other.groupKeys_);
                    }
                }
            }
            // Uses the same append-or-adopt rule as groupKeys, with bit 0x2 tracking ownership of
            // aggregationsKey_.
            if (aggregationsKeyBuilder_ == null) {
                if (!other.aggregationsKey_.isEmpty()) {
                    if (aggregationsKey_.isEmpty()) {
                        aggregationsKey_ = other.aggregationsKey_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureAggregationsKeyIsMutable();
                        aggregationsKey_.addAll(other.aggregationsKey_);
                    }
                    onChanged();
                }
            } else {
                if (!other.aggregationsKey_.isEmpty()) {
                    if (aggregationsKeyBuilder_.isEmpty()) {
                        aggregationsKeyBuilder_.dispose();
                        aggregationsKeyBuilder_ = null;
                        aggregationsKey_ = other.aggregationsKey_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        aggregationsKeyBuilder_ =
                                AggregateNodeProto.alwaysUseFieldBuilders ?
                                        getAggregationsKeyFieldBuilder() : null;
                    } else {
                        aggregationsKeyBuilder_.addAllMessages(other.aggregationsKey_);
                    }
                }
            }
            // Uses the same append-or-adopt rule for the aggregate calls, tracked by bit 0x4.
            // Merging two nodes with one call each gives two calls, in builder-then-other order.
            if (aggregationsValueBuilder_ == null) {
                if (!other.aggregationsValue_.isEmpty()) {
                    if (aggregationsValue_.isEmpty()) {
                        aggregationsValue_ = other.aggregationsValue_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureAggregationsValueIsMutable();
                        aggregationsValue_.addAll(other.aggregationsValue_);
                    }
                    onChanged();
                }
            } else {
                if (!other.aggregationsValue_.isEmpty()) {
                    if (aggregationsValueBuilder_.isEmpty()) {
                        aggregationsValueBuilder_.dispose();
                        aggregationsValueBuilder_ = null;
                        aggregationsValue_ = other.aggregationsValue_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                        aggregationsValueBuilder_ =
                                AggregateNodeProto.alwaysUseFieldBuilders ?
                                        getAggregationsValueFieldBuilder() : null;
                    } else {
                        aggregationsValueBuilder_.addAllMessages(other.aggregationsValue_);
                    }
                }
            }
            // Uses the same append-or-adopt rule for outputs, tracked by bit 0x8.
            if (outputsBuilder_ == null) {
                if (!other.outputs_.isEmpty()) {
                    if (outputs_.isEmpty()) {
                        outputs_ = other.outputs_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                    } else {
                        ensureOutputsIsMutable();
                        outputs_.addAll(other.outputs_);
                    }
                    onChanged();
                }
            } else {
                if (!other.outputs_.isEmpty()) {
                    if (outputsBuilder_.isEmpty()) {
                        outputsBuilder_.dispose();
                        outputsBuilder_ = null;
                        outputs_ = other.outputs_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                        outputsBuilder_ =
                                AggregateNodeProto.alwaysUseFieldBuilders ?
                                        getOutputsFieldBuilder() : null;
                    } else {
                        outputsBuilder_.addAllMessages(other.outputs_);
                    }
                }
            }
            // Unknown fields of the other message are merged too, then listeners are notified once
            // for the whole merge.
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
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Parses a complete message first and then merges it, so the values from the stream
            // follow the usual merge rules: the id is replaced when it is not 0 and the lists are
            // appended.
            AggregateNodeProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                // On a parse error the fields read before the failure are still merged in the
                // finally block before the error is rethrown, so the builder can end up partly
                // updated.
                parsedMessage = (AggregateNodeProto) e.getUnfinishedMessage();
                // If the protocol error wraps an IOException, that underlying exception is
                // rethrown instead.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * The id in progress. It starts at 0, which buildPartial copies as is and writeTo later
         * omits.
         */
        private long id_ ;
        /**
         * <pre>
         * 物理算子 ID
         * </pre>
         *
         * <code>int64 id = 1;</code>
         * @return The id.
         */
        @Override
        public long getId() {
            return id_;
        }
        /**
         * <pre>
         * 物理算子 ID
         * </pre>
         *
         * <code>int64 id = 1;</code>
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(long value) {

            // Any long value is accepted, including 0; setting 0 leaves the same encoded message
            // as calling clearId.
            id_ = value;
            // Tells a parent builder, if there is one, that this builder's content changed.
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 物理算子 ID
         * </pre>
         *
         * <code>int64 id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearId() {

            // Resets the id to 0, which means not set, so build produces a message with no id on
            // the wire.
            id_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Starts on the shared empty list with bit 0x1 clear. It is set to null while
         * groupKeysBuilder_ holds the field.
         */
        private List<VariableReferenceProto> groupKeys_ =
                java.util.Collections.emptyList();
        /**
         * Copy-on-write. The first write after the list came from outside (the empty list, a built
         * message's list or a merge) copies it into a new ArrayList and sets bit 0x1; later writes
         * reuse that copy.
         */
        private void ensureGroupKeysIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                groupKeys_ = new ArrayList<VariableReferenceProto>(groupKeys_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null until a nested-builder accessor asks for it. Once created, it owns the field and
         * every accessor below routes to it.
         */
        private RepeatedFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> groupKeysBuilder_;

        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        @Override
        public java.util.List<VariableReferenceProto> getGroupKeysList() {
            if (groupKeysBuilder_ == null) {
                // Returns a read-only view, so callers cannot change the list behind the ownership
                // bit.
                return java.util.Collections.unmodifiableList(groupKeys_);
            } else {
                return groupKeysBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        @Override
        public int getGroupKeysCount() {
            if (groupKeysBuilder_ == null) {
                return groupKeys_.size();
            } else {
                return groupKeysBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        @Override
        public VariableReferenceProto getGroupKeys(int index) {
            if (groupKeysBuilder_ == null) {
                return groupKeys_.get(index);
            } else {
                return groupKeysBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder setGroupKeys(
                int index, VariableReferenceProto value) {
            if (groupKeysBuilder_ == null) {
                // A null element is rejected before the list is copied or changed.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupKeysIsMutable();
                // An index outside 0 to count - 1 throws IndexOutOfBoundsException, after the list
                // may already have been copied.
                groupKeys_.set(index, value);
                onChanged();
            } else {
                groupKeysBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder setGroupKeys(
                int index, VariableReferenceProto.Builder builderForValue) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                // The given builder is built at once, so the element stored is a finished message.
                groupKeys_.set(index, builderForValue.build());
                onChanged();
            } else {
                groupKeysBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addGroupKeys(VariableReferenceProto value) {
            if (groupKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupKeysIsMutable();
                // Appends at the end: adding x to [a, b] gives [a, b, x].
                groupKeys_.add(value);
                onChanged();
            } else {
                groupKeysBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addGroupKeys(
                int index, VariableReferenceProto value) {
            if (groupKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupKeysIsMutable();
                // Inserts at index and shifts the later elements: adding x at 1 to [a, b] gives
                // [a, x, b]. The index may equal the count, which appends.
                groupKeys_.add(index, value);
                onChanged();
            } else {
                groupKeysBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addGroupKeys(
                VariableReferenceProto.Builder builderForValue) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                groupKeys_.add(builderForValue.build());
                onChanged();
            } else {
                groupKeysBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addGroupKeys(
                int index, VariableReferenceProto.Builder builderForValue) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                groupKeys_.add(index, builderForValue.build());
                onChanged();
            } else {
                groupKeysBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addAllGroupKeys(
                Iterable<? extends VariableReferenceProto> values) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                // The runtime helper appends each value in iteration order and rejects null
                // elements.
                com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                        values, groupKeys_);
                onChanged();
            } else {
                groupKeysBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder clearGroupKeys() {
            if (groupKeysBuilder_ == null) {
                // Drops back to the shared empty list instead of clearing in place, because the
                // current list may be shared with a message already built.
                groupKeys_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                groupKeysBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder removeGroupKeys(int index) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                // Copies first, so removing from a list shared with a built message does not
                // change that message; [a, b, c] minus index 1 gives [a, c].
                groupKeys_.remove(index);
                onChanged();
            } else {
                groupKeysBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public VariableReferenceProto.Builder getGroupKeysBuilder(
                int index) {
            // Moves the field into the field builder for good, so later plain accessors also go
            // through it. The index must lie within 0 to count - 1.
            return getGroupKeysFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        @Override
        public VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
                int index) {
            if (groupKeysBuilder_ == null) {
                // Without a field builder the stored message itself serves as the read-only view.
                return groupKeys_.get(index);  } else {
                return groupKeysBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        @Override
        public java.util.List<? extends VariableReferenceProtoOrBuilder>
        getGroupKeysOrBuilderList() {
            if (groupKeysBuilder_ != null) {
                return groupKeysBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(groupKeys_);
            }
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public VariableReferenceProto.Builder addGroupKeysBuilder() {
            // Appends a default element and returns its builder; edits made through that builder
            // change the appended element up to the next build.
            return getGroupKeysFieldBuilder().addBuilder(
                    VariableReferenceProto.getDefaultInstance());
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public VariableReferenceProto.Builder addGroupKeysBuilder(
                int index) {
            // Inserts a default element at index and returns its builder; later elements shift up
            // by one.
            return getGroupKeysFieldBuilder().addBuilder(
                    index, VariableReferenceProto.getDefaultInstance());
        }
        /**
         * <pre>
         * group by 的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto groupKeys = 2;</code>
         */
        public java.util.List<VariableReferenceProto.Builder>
        getGroupKeysBuilderList() {
            // Returns live builders for every element, which switches the field into the field
            // builder if it was not already.
            return getGroupKeysFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getGroupKeysFieldBuilder() {
            if (groupKeysBuilder_ == null) {
                // Hands the current list and its ownership flag to the field builder, together
                // with the parent link and the clean state used for change notifications.
                groupKeysBuilder_ = new RepeatedFieldBuilderV3<
                        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                        groupKeys_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                // Nulls the plain list so that the field builder is its only holder from here on.
                groupKeys_ = null;
            }
            return groupKeysBuilder_;
        }

        /**
         * Plain storage for field 3, guarded by bit 0x2 and set to null once
         * aggregationsKeyBuilder_ exists.
         */
        private List<VariableReferenceProto> aggregationsKey_ =
                java.util.Collections.emptyList();
        /**
         * Copies a shared list into a private ArrayList on the first write and sets bit 0x2; a
         * list already owned is left as it is.
         */
        private void ensureAggregationsKeyIsMutable() {
            if (!((bitField0_ & 0x00000002) != 0)) {
                aggregationsKey_ = new ArrayList<VariableReferenceProto>(aggregationsKey_);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * Null until a nested builder for an aggregation key is requested; after that it holds the
         * aggregation keys and the plain list is unused.
         */
        private RepeatedFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> aggregationsKeyBuilder_;

        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        @Override
        public java.util.List<VariableReferenceProto> getAggregationsKeyList() {
            if (aggregationsKeyBuilder_ == null) {
                // Read-only view of the plain list, so callers cannot skip the copy-on-write step.
                return java.util.Collections.unmodifiableList(aggregationsKey_);
            } else {
                return aggregationsKeyBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        @Override
        public int getAggregationsKeyCount() {
            if (aggregationsKeyBuilder_ == null) {
                return aggregationsKey_.size();
            } else {
                return aggregationsKeyBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        @Override
        public VariableReferenceProto getAggregationsKey(int index) {
            if (aggregationsKeyBuilder_ == null) {
                return aggregationsKey_.get(index);
            } else {
                return aggregationsKeyBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder setAggregationsKey(
                int index, VariableReferenceProto value) {
            if (aggregationsKeyBuilder_ == null) {
                // A null element is refused before any copy is made, so a failed call leaves the
                // list untouched.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.set(index, value);
                onChanged();
            } else {
                aggregationsKeyBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder setAggregationsKey(
                int index, VariableReferenceProto.Builder builderForValue) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                // The builder passed in is built immediately and its result replaces the element
                // at index.
                aggregationsKey_.set(index, builderForValue.build());
                onChanged();
            } else {
                aggregationsKeyBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAggregationsKey(VariableReferenceProto value) {
            if (aggregationsKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsKeyIsMutable();
                // Appends at the end after making sure the list is owned.
                aggregationsKey_.add(value);
                onChanged();
            } else {
                aggregationsKeyBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAggregationsKey(
                int index, VariableReferenceProto value) {
            if (aggregationsKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsKeyIsMutable();
                // Inserts at index; an index equal to the count appends and a larger one throws.
                aggregationsKey_.add(index, value);
                onChanged();
            } else {
                aggregationsKeyBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAggregationsKey(
                VariableReferenceProto.Builder builderForValue) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.add(builderForValue.build());
                onChanged();
            } else {
                aggregationsKeyBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAggregationsKey(
                int index, VariableReferenceProto.Builder builderForValue) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.add(index, builderForValue.build());
                onChanged();
            } else {
                aggregationsKeyBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAllAggregationsKey(
                Iterable<? extends VariableReferenceProto> values) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                // Appends every value in iteration order through the runtime helper, which refuses
                // null elements.
                com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                        values, aggregationsKey_);
                onChanged();
            } else {
                aggregationsKeyBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder clearAggregationsKey() {
            if (aggregationsKeyBuilder_ == null) {
                // Resets to the shared empty list instead of clearing the current list, which may
                // belong to a built message.
                aggregationsKey_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                aggregationsKeyBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder removeAggregationsKey(int index) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                // Copies before removing, so a message built earlier keeps its own elements.
                aggregationsKey_.remove(index);
                onChanged();
            } else {
                aggregationsKeyBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public VariableReferenceProto.Builder getAggregationsKeyBuilder(
                int index) {
            // Switches aggregationsKey to the field builder and returns a live builder for the
            // element at index.
            return getAggregationsKeyFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        @Override
        public VariableReferenceProtoOrBuilder getAggregationsKeyOrBuilder(
                int index) {
            if (aggregationsKeyBuilder_ == null) {
                return aggregationsKey_.get(index);  } else {
                return aggregationsKeyBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        @Override
        public java.util.List<? extends VariableReferenceProtoOrBuilder>
        getAggregationsKeyOrBuilderList() {
            if (aggregationsKeyBuilder_ != null) {
                return aggregationsKeyBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(aggregationsKey_);
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public VariableReferenceProto.Builder addAggregationsKeyBuilder() {
            // Appends a default aggregation key and returns its builder for filling in.
            return getAggregationsKeyFieldBuilder().addBuilder(
                    VariableReferenceProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public VariableReferenceProto.Builder addAggregationsKeyBuilder(
                int index) {
            return getAggregationsKeyFieldBuilder().addBuilder(
                    index, VariableReferenceProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 需要计算的字段的 key 列表
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto aggregationsKey = 3;</code>
         */
        public java.util.List<VariableReferenceProto.Builder>
        getAggregationsKeyBuilderList() {
            return getAggregationsKeyFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getAggregationsKeyFieldBuilder() {
            if (aggregationsKeyBuilder_ == null) {
                // Moves the aggregation-key list, with its ownership flag, into a new field
                // builder tied to this builder's parent.
                aggregationsKeyBuilder_ = new RepeatedFieldBuilderV3<
                        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                        aggregationsKey_,
                        ((bitField0_ & 0x00000002) != 0),
                        getParentForChildren(),
                        isClean());
                // The plain list is dropped here so that the field builder is its only holder.
                aggregationsKey_ = null;
            }
            return aggregationsKeyBuilder_;
        }

        /**
         * Plain storage for field 4, the aggregate calls, guarded by bit 0x4.
         */
        private List<AggregateCallProto> aggregationsValue_ =
                java.util.Collections.emptyList();
        /**
         * On the first write to a shared list, copies the calls into a new ArrayList and marks bit
         * 0x4.
         */
        private void ensureAggregationsValueIsMutable() {
            if (!((bitField0_ & 0x00000004) != 0)) {
                aggregationsValue_ = new ArrayList<AggregateCallProto>(aggregationsValue_);
                bitField0_ |= 0x00000004;
            }
        }

        /**
         * Null until a nested AggregateCallProto builder is requested; once created, every
         * aggregate-call accessor routes to it.
         */
        private RepeatedFieldBuilderV3<
                AggregateCallProto, AggregateCallProto.Builder, AggregateCallProtoOrBuilder> aggregationsValueBuilder_;

        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        @Override
        public java.util.List<AggregateCallProto> getAggregationsValueList() {
            if (aggregationsValueBuilder_ == null) {
                // Read-only view over the calls held in the plain list.
                return java.util.Collections.unmodifiableList(aggregationsValue_);
            } else {
                return aggregationsValueBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        @Override
        public int getAggregationsValueCount() {
            if (aggregationsValueBuilder_ == null) {
                return aggregationsValue_.size();
            } else {
                return aggregationsValueBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        @Override
        public AggregateCallProto getAggregationsValue(int index) {
            if (aggregationsValueBuilder_ == null) {
                return aggregationsValue_.get(index);
            } else {
                return aggregationsValueBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder setAggregationsValue(
                int index, AggregateCallProto value) {
            if (aggregationsValueBuilder_ == null) {
                // A null call is refused before the list is copied or changed.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsValueIsMutable();
                aggregationsValue_.set(index, value);
                onChanged();
            } else {
                aggregationsValueBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder setAggregationsValue(
                int index, AggregateCallProto.Builder builderForValue) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                // Stores the built form of the given call builder at index.
                aggregationsValue_.set(index, builderForValue.build());
                onChanged();
            } else {
                aggregationsValueBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAggregationsValue(AggregateCallProto value) {
            if (aggregationsValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsValueIsMutable();
                // Appends one call. A node with calls [sum] becomes [sum, count] after adding
                // count.
                aggregationsValue_.add(value);
                onChanged();
            } else {
                aggregationsValueBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAggregationsValue(
                int index, AggregateCallProto value) {
            if (aggregationsValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsValueIsMutable();
                // Inserts a call at index, shifting the later calls up by one.
                aggregationsValue_.add(index, value);
                onChanged();
            } else {
                aggregationsValueBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAggregationsValue(
                AggregateCallProto.Builder builderForValue) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                aggregationsValue_.add(builderForValue.build());
                onChanged();
            } else {
                aggregationsValueBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAggregationsValue(
                int index, AggregateCallProto.Builder builderForValue) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                aggregationsValue_.add(index, builderForValue.build());
                onChanged();
            } else {
                aggregationsValueBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAllAggregationsValue(
                Iterable<? extends AggregateCallProto> values) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                // Appends every call in iteration order and rejects null elements through the
                // runtime helper.
                com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                        values, aggregationsValue_);
                onChanged();
            } else {
                aggregationsValueBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder clearAggregationsValue() {
            if (aggregationsValueBuilder_ == null) {
                // Points back to the shared empty list, leaving any message built earlier with its
                // own calls.
                aggregationsValue_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
                onChanged();
            } else {
                aggregationsValueBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder removeAggregationsValue(int index) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                // Removes the call at index from a private copy of the list.
                aggregationsValue_.remove(index);
                onChanged();
            } else {
                aggregationsValueBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public AggregateCallProto.Builder getAggregationsValueBuilder(
                int index) {
            // Switches the calls into the field builder and returns a live builder for the call at
            // index.
            return getAggregationsValueFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        @Override
        public AggregateCallProtoOrBuilder getAggregationsValueOrBuilder(
                int index) {
            if (aggregationsValueBuilder_ == null) {
                return aggregationsValue_.get(index);  } else {
                return aggregationsValueBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        @Override
        public java.util.List<? extends AggregateCallProtoOrBuilder>
        getAggregationsValueOrBuilderList() {
            if (aggregationsValueBuilder_ != null) {
                return aggregationsValueBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(aggregationsValue_);
            }
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public AggregateCallProto.Builder addAggregationsValueBuilder() {
            // Appends a default AggregateCallProto and returns its builder; the element changes as
            // the builder is edited.
            return getAggregationsValueFieldBuilder().addBuilder(
                    AggregateCallProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public AggregateCallProto.Builder addAggregationsValueBuilder(
                int index) {
            return getAggregationsValueFieldBuilder().addBuilder(
                    index, AggregateCallProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 需要计算的字段的 value 列表
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public java.util.List<AggregateCallProto.Builder>
        getAggregationsValueBuilderList() {
            return getAggregationsValueFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                AggregateCallProto, AggregateCallProto.Builder, AggregateCallProtoOrBuilder>
        getAggregationsValueFieldBuilder() {
            if (aggregationsValueBuilder_ == null) {
                // Passes the calls list and its ownership flag into the new field builder.
                aggregationsValueBuilder_ = new RepeatedFieldBuilderV3<
                        AggregateCallProto, AggregateCallProto.Builder, AggregateCallProtoOrBuilder>(
                        aggregationsValue_,
                        ((bitField0_ & 0x00000004) != 0),
                        getParentForChildren(),
                        isClean());
                // Drops the plain list so that only the field builder holds the calls.
                aggregationsValue_ = null;
            }
            return aggregationsValueBuilder_;
        }

        /**
         * Plain storage for field 5, the outputs, guarded by bit 0x8.
         */
        private List<VariableReferenceProto> outputs_ =
                java.util.Collections.emptyList();
        /**
         * Gives the builder a private copy of outputs on the first write and sets bit 0x8.
         */
        private void ensureOutputsIsMutable() {
            if (!((bitField0_ & 0x00000008) != 0)) {
                outputs_ = new ArrayList<VariableReferenceProto>(outputs_);
                bitField0_ |= 0x00000008;
            }
        }

        /**
         * Null until an output element builder is requested; after that it holds the outputs.
         */
        private RepeatedFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> outputsBuilder_;

        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        @Override
        public java.util.List<VariableReferenceProto> getOutputsList() {
            if (outputsBuilder_ == null) {
                // Read-only view over the plain outputs list.
                return java.util.Collections.unmodifiableList(outputs_);
            } else {
                return outputsBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        @Override
        public int getOutputsCount() {
            if (outputsBuilder_ == null) {
                return outputs_.size();
            } else {
                return outputsBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        @Override
        public VariableReferenceProto getOutputs(int index) {
            if (outputsBuilder_ == null) {
                return outputs_.get(index);
            } else {
                return outputsBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder setOutputs(
                int index, VariableReferenceProto value) {
            if (outputsBuilder_ == null) {
                // A null output is refused before anything changes.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOutputsIsMutable();
                outputs_.set(index, value);
                onChanged();
            } else {
                outputsBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder setOutputs(
                int index, VariableReferenceProto.Builder builderForValue) {
            if (outputsBuilder_ == null) {
                ensureOutputsIsMutable();
                // Builds the given builder and stores the result at index.
                outputs_.set(index, builderForValue.build());
                onChanged();
            } else {
                outputsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder addOutputs(VariableReferenceProto value) {
            if (outputsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOutputsIsMutable();
                // Appends one output at the end.
                outputs_.add(value);
                onChanged();
            } else {
                outputsBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder addOutputs(
                int index, VariableReferenceProto value) {
            if (outputsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOutputsIsMutable();
                // Inserts an output at index; an index equal to the count appends.
                outputs_.add(index, value);
                onChanged();
            } else {
                outputsBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder addOutputs(
                VariableReferenceProto.Builder builderForValue) {
            if (outputsBuilder_ == null) {
                ensureOutputsIsMutable();
                outputs_.add(builderForValue.build());
                onChanged();
            } else {
                outputsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder addOutputs(
                int index, VariableReferenceProto.Builder builderForValue) {
            if (outputsBuilder_ == null) {
                ensureOutputsIsMutable();
                outputs_.add(index, builderForValue.build());
                onChanged();
            } else {
                outputsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder addAllOutputs(
                Iterable<? extends VariableReferenceProto> values) {
            if (outputsBuilder_ == null) {
                ensureOutputsIsMutable();
                // Appends each output in iteration order; null elements are refused by the runtime
                // helper.
                com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
                        values, outputs_);
                onChanged();
            } else {
                outputsBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder clearOutputs() {
            if (outputsBuilder_ == null) {
                // Returns to the shared empty list rather than clearing a list that may be shared.
                outputs_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
                onChanged();
            } else {
                outputsBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public Builder removeOutputs(int index) {
            if (outputsBuilder_ == null) {
                ensureOutputsIsMutable();
                // Copies before removing, so outputs of a message built earlier stay as they were.
                outputs_.remove(index);
                onChanged();
            } else {
                outputsBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public VariableReferenceProto.Builder getOutputsBuilder(
                int index) {
            // Moves the outputs into the field builder and returns a live builder for the element
            // at index.
            return getOutputsFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        @Override
        public VariableReferenceProtoOrBuilder getOutputsOrBuilder(
                int index) {
            if (outputsBuilder_ == null) {
                return outputs_.get(index);  } else {
                return outputsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        @Override
        public java.util.List<? extends VariableReferenceProtoOrBuilder>
        getOutputsOrBuilderList() {
            if (outputsBuilder_ != null) {
                return outputsBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(outputs_);
            }
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public VariableReferenceProto.Builder addOutputsBuilder() {
            // Appends a default output and returns its builder.
            return getOutputsFieldBuilder().addBuilder(
                    VariableReferenceProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public VariableReferenceProto.Builder addOutputsBuilder(
                int index) {
            return getOutputsFieldBuilder().addBuilder(
                    index, VariableReferenceProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 聚合算子输出的字段
         * </pre>
         *
         * <code>repeated .row_expression.VariableReferenceProto outputs = 5;</code>
         */
        public java.util.List<VariableReferenceProto.Builder>
        getOutputsBuilderList() {
            return getOutputsFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getOutputsFieldBuilder() {
            if (outputsBuilder_ == null) {
                // Moves the outputs list and its ownership flag into a new field builder.
                outputsBuilder_ = new RepeatedFieldBuilderV3<
                        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                        outputs_,
                        ((bitField0_ & 0x00000008) != 0),
                        getParentForChildren(),
                        isClean());
                // Nulls the plain list so that only the field builder holds the outputs.
                outputs_ = null;
            }
            return outputsBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            // Replaces the whole unknown-field set; it is declared final so that subclasses cannot
            // change this behaviour.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            // Merges extra unknown fields into the existing set rather than replacing it.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:plannode_v2.AggregateNodeProto)
    }

    // @@protoc_insertion_point(class_scope:plannode_v2.AggregateNodeProto)
    private static final AggregateNodeProto DEFAULT_INSTANCE;
    static {
        // Built with the private no-argument constructor: id 0 and four empty lists. newBuilder,
        // toBuilder and getDefaultInstance rely on it, and mergeFrom compares against it by
        // identity.
        DEFAULT_INSTANCE = new AggregateNodeProto();
    }

    public static AggregateNodeProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @SuppressWarnings("Unused")
    private static final com.lorbenex.polars.protobuf.Parser<AggregateNodeProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<AggregateNodeProto>() {
        @Override
        public AggregateNodeProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // A failure here carries the partial message on the exception, which Builder.mergeFrom
            // uses to keep the fields already read.
            return new AggregateNodeProto(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<AggregateNodeProto> parser() {
        // Gives other messages' parsers, such as a parent node's, access to this parser for nested
        // fields.
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<AggregateNodeProto> getParserForType() {
        // Returns the same shared parser instance as parser().
        return PARSER;
    }

    @Override
    public AggregateNodeProto getDefaultInstanceForType() {
        // Returns the shared empty instance, the same object as getDefaultInstance returns.
        return DEFAULT_INSTANCE;
    }

}
