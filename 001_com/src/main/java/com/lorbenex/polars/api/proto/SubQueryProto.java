/*
 * Defines the immutable message for a subquery node and its mutable Builder, which read and write
 * the protobuf wire format for four fields: an enum kind, an optional nested query node, a
 * repeated list of row-expression operands and a repeated list of boolean null-equality flags.
 * Bytes come in through the static parse methods, which all go through PARSER into the private
 * parsing constructor. Messages are assembled through Builder, whose buildPartial hands its lists
 * to the new message and then treats them as shared. Serialization must compute the size before
 * writing, because writeTo reads the packed-list length that getSerializedSize stores. Sizes, hash
 * codes and the initialization check are cached on each instance.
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
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 *
 * SubQueryProto
 * SubQuery Node.
 *
 *
 * Protobuf type {@code api.SubQueryProto}
 */
public  final class SubQueryProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.SubQueryProto)
        SubQueryProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use SubQueryProto.newBuilder() to construct.
    private SubQueryProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Sets every field to its empty value: kind 0, no query, and shared empty lists that stay in
     * place until a parse or a builder puts real data there. DEFAULT_INSTANCE, newInstance and the
     * parsing constructor all start from this state.
     */
    private SubQueryProto() {
        kind_ = 0;
        operands_ = java.util.Collections.emptyList();
        nullEqual_ = emptyBooleanList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new SubQueryProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return unknownFields;
    }
    /**
     * Reads fields one tag at a time until end of input, filling this instance directly rather
     * than going through a Builder. Fields it does not recognise are kept in an UnknownFieldSet so
     * that they are written back out unchanged. A null extension registry is rejected before any
     * bytes are read.
     */
    private SubQueryProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records that operands_ has been replaced with a fresh ArrayList, and bit 0x2
        // records the same for nullEqual_. Without these bits a later element would be added to
        // the shared empty default list, and the finally block could not tell which lists it has
        // to freeze.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type. For example, field 3 with wire type 2
                // (length-delimited) gives 3*8+2 = 26.
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input has no more bytes, so the loop stops.
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 with wire type 0, a varint. The enum number is read here.
                    case 8: {
                            int rawValue = input.readEnum();

                            // The raw number is stored without checking it against
                            // RelationKindProto, so values this code does not know survive a read
                            // and rewrite; getKind reports them as UNRECOGNIZED.
                            kind_ = rawValue;
                            break;
                        }
                    // Tag 18 is field 2, the nested NodeProto, sent length-delimited.
                    case 18: {
                            NodeProto.Builder subBuilder = null;
                            // If field 2 appears more than once, the new occurrence is merged into
                            // the earlier one rather than replacing it. Scalar fields from the
                            // later copy win, and repeated fields from both copies are
                            // concatenated.
                            if (query_ != null) {
                                subBuilder = query_.toBuilder();
                            }
                            query_ = input.readMessage(NodeProto.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(query_);
                                query_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                    // Tag 26 is field 3. Each occurrence carries exactly one RowExpressionProto,
                    // appended in the order it appears on the wire.
                    case 26: {
                            // The first operand swaps the immutable empty list for a new ArrayList
                            // and sets bit 0x1, so each later operand only appends.
                            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                                operands_ = new java.util.ArrayList<RowExpressionProto>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            operands_.add(
                                    input.readMessage(RowExpressionProto.parser(), extensionRegistry));
                            break;
                        }
                    // Tag 32 is field 4 in unpacked form: wire type 0, one bool per tag.
                    case 32: {
                            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                                nullEqual_ = newBooleanList();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            nullEqual_.addBoolean(input.readBool());
                            break;
                        }
                    // Tag 34 is field 4 in packed form: one length prefix followed by that many
                    // bytes of bools. Both tag 32 and tag 34 are accepted, and values from both
                    // forms are added to the same list.
                    case 34: {
                            int length = input.readRawVarint32();
                            // pushLimit confines reads to the packed payload. For example, a
                            // length of 3 makes getBytesUntilLimit fall from 3 to 0 after three
                            // one-byte bools; popLimit then restores the outer limit.
                            int limit = input.pushLimit(length);
                            // A zero-length packed field does not allocate a list, so nullEqual_
                            // keeps the shared empty default.
                            if (!((mutable_bitField0_ & 0x00000002) != 0) && input.getBytesUntilLimit() > 0) {
                                nullEqual_ = newBooleanList();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            while (input.getBytesUntilLimit() > 0) {
                                nullEqual_.addBoolean(input.readBool());
                            }
                            input.popLimit(limit);
                            break;
                        }
                    // Any other tag is stored as an unknown field. parseUnknownField returns false
                    // on an end-group tag, and that ends this message.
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
            // The partly filled instance is attached to the exception so that callers such as
            // Builder.mergeFrom can still recover the fields read so far.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are wrapped as a protocol exception, with the partial message
            // attached in the same way.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so a partly parsed message still exposes lists
            // that cannot be changed. Only lists this constructor allocated are frozen; the shared
            // defaults are left as they are.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                operands_ = java.util.Collections.unmodifiableList(operands_);
            }
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                nullEqual_.makeImmutable();
            }
            // The unknown-field set is built even after an error, so the partial message has a
            // valid one.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return NodeAPIProto.internal_static_api_SubQueryProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return NodeAPIProto.internal_static_api_SubQueryProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        SubQueryProto.class, SubQueryProto.Builder.class);
    }

    public static final int KIND_FIELD_NUMBER = 1;
    /**
     * Holds the raw wire number of the enum rather than the constant, so numbers outside
     * RelationKindProto are preserved.
     */
    private int kind_;
    /**
     * <code>.api.RelationKindProto kind = 1;</code>
     * @return The enum numeric value on the wire for kind.
     */
    @Override
    public int getKindValue() {
        return kind_;
    }
    /**
     * <code>.api.RelationKindProto kind = 1;</code>
     * @return The kind.
     */
    @Override
    public RelationKindProto getKind() {
        // valueOf returns null for a number with no constant. That null is mapped to UNRECOGNIZED
        // so callers never get null from this method.
        RelationKindProto result = RelationKindProto.valueOf(kind_);
        return result == null ? RelationKindProto.UNRECOGNIZED : result;
    }

    public static final int QUERY_FIELD_NUMBER = 2;
    /**
     * Null means the field was never set. Presence is tracked by this null check rather than by a
     * bit.
     */
    private NodeProto query_;
    /**
     * <pre>
     ** QuerySubQueryNode
     * </pre>
     *
     * <code>.api.NodeProto query = 2;</code>
     * @return Whether the query field is set.
     */
    @Override
    public boolean hasQuery() {
        return query_ != null;
    }
    /**
     * <pre>
     ** QuerySubQueryNode
     * </pre>
     *
     * <code>.api.NodeProto query = 2;</code>
     * @return The query.
     */
    @Override
    public NodeProto getQuery() {
        // An unset query reads as the NodeProto default instance, never null. Use hasQuery to tell
        // an unset query apart from one that was set to the default.
        return query_ == null ? NodeProto.getDefaultInstance() : query_;
    }
    /**
     * <pre>
     ** QuerySubQueryNode
     * </pre>
     *
     * <code>.api.NodeProto query = 2;</code>
     */
    @Override
    public NodeProtoOrBuilder getQueryOrBuilder() {
        return getQuery();
    }

    public static final int OPERANDS_FIELD_NUMBER = 3;
    /**
     * Always non-null and, once built or parsed, unmodifiable. The getters below return this list
     * itself rather than a copy.
     */
    private List<RowExpressionProto> operands_;
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    @Override
    public List<RowExpressionProto> getOperandsList() {
        return operands_;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    @Override
    public List<? extends RowExpressionProtoOrBuilder>
    getOperandsOrBuilderList() {
        return operands_;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    @Override
    public int getOperandsCount() {
        return operands_.size();
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    @Override
    public RowExpressionProto getOperands(int index) {
        return operands_.get(index);
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getOperandsOrBuilder(
            int index) {
        return operands_.get(index);
    }

    public static final int NULL_EQUAL_FIELD_NUMBER = 4;
    /**
     * Holds the flags as primitive booleans. It is frozen by the parsing constructor or by
     * buildPartial before this message can be seen.
     */
    private Internal.BooleanList nullEqual_;
    /**
     * <pre>
     ** null equal flags.
     * </pre>
     *
     * <code>repeated bool null_equal = 4;</code>
     * @return A list containing the nullEqual.
     */
    @Override
    public List<Boolean>
    getNullEqualList() {
        return nullEqual_;
    }
    /**
     * <pre>
     ** null equal flags.
     * </pre>
     *
     * <code>repeated bool null_equal = 4;</code>
     * @return The count of nullEqual.
     */
    public int getNullEqualCount() {
        return nullEqual_.size();
    }
    /**
     * <pre>
     ** null equal flags.
     * </pre>
     *
     * <code>repeated bool null_equal = 4;</code>
     * @param index The index of the element to return.
     * @return The nullEqual at the given index.
     */
    public boolean getNullEqual(int index) {
        return nullEqual_.getBoolean(index);
    }
    /**
     * The payload byte count of the packed null_equal field, stored by getSerializedSize and read
     * by writeTo for the length prefix. It stays -1 until getSerializedSize has run.
     */
    private int nullEqualMemoizedSerializedSize = -1;

    /**
     * -1 means not yet computed, 0 means false and 1 means true. The message has no required
     * fields, so the check below always settles on true.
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
            throws java.io.IOException {
        // Called for its side effect: it sets nullEqualMemoizedSerializedSize, which is needed for
        // the length prefix written below.
        getSerializedSize();
        // Kind is left off the wire when it equals FORMULA's number. The reader then falls back to
        // the constructor's default of 0.
        if (kind_ != RelationKindProto.FORMULA.getNumber()) {
            output.writeEnum(1, kind_);
        }
        // Field 2 is written only when it was set, which matches hasQuery.
        if (query_ != null) {
            output.writeMessage(2, getQuery());
        }
        for (int i = 0; i < operands_.size(); i++) {
            output.writeMessage(3, operands_.get(i));
        }
        // Field 4 is always written packed, using tag 34 and then the byte length. An empty list
        // writes nothing at all, not even the tag.
        if (getNullEqualList().size() > 0) {
            output.writeUInt32NoTag(34);
            output.writeUInt32NoTag(nullEqualMemoizedSerializedSize);
        }
        // Each bool is written without its own tag, one byte per value, inside the packed payload.
        for (int i = 0; i < nullEqual_.size(); i++) {
            output.writeBoolNoTag(nullEqual_.getBoolean(i));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call. After that the cached value is returned. This
        // is sound because the message's fields do not change once it is built.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (kind_ != RelationKindProto.FORMULA.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, kind_);
        }
        if (query_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getQuery());
        }
        for (int i = 0; i < operands_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, operands_.get(i));
        }
        {
            int dataSize = 0;
            // Every bool takes exactly one byte. For example, three flags give dataSize 3; adding
            // 1 tag byte and 1 length byte gives 5 bytes for field 4.
            dataSize = 1 * getNullEqualList().size();
            size += dataSize;
            if (!getNullEqualList().isEmpty()) {
                // This single byte is tag 34, which fits in one varint byte.
                size += 1;
                size += CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            // The payload size is stored even when it is 0, so writeTo always has a current value
            // once this method has run.
            nullEqualMemoizedSerializedSize = dataSize;
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares the kind as a raw number, query presence and content, both lists in order, and
        // the unknown fields. Two messages that differ only in unknown fields are therefore not
        // equal.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SubQueryProto)) {
            // Objects that are not SubQueryProto are handed to the superclass comparison instead
            // of returning false at once.
            return super.equals(obj);
        }
        SubQueryProto other = (SubQueryProto) obj;

        if (kind_ != other.kind_) return false;
        if (hasQuery() != other.hasQuery()) return false;
        if (hasQuery()) {
            if (!getQuery()
                    .equals(other.getQuery())) return false;
        }
        if (!getOperandsList()
                .equals(other.getOperandsList())) return false;
        if (!getNullEqualList()
                .equals(other.getNullEqualList())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means not computed. If the real hash comes out as 0, it is simply
        // recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from the message descriptor, then mixes in each set field together with its field
        // number. An empty list adds nothing, so it hashes the same as an absent one, which is
        // consistent with equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + KIND_FIELD_NUMBER;
        hash = (53 * hash) + kind_;
        if (hasQuery()) {
            hash = (37 * hash) + QUERY_FIELD_NUMBER;
            hash = (53 * hash) + getQuery().hashCode();
        }
        if (getOperandsCount() > 0) {
            hash = (37 * hash) + OPERANDS_FIELD_NUMBER;
            hash = (53 * hash) + getOperandsList().hashCode();
        }
        if (getNullEqualCount() > 0) {
            hash = (37 * hash) + NULL_EQUAL_FIELD_NUMBER;
            hash = (53 * hash) + getNullEqualList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom and parseDelimitedFrom overload below forwards to PARSER, which runs the
     * parsing constructor. The InputStream variants report stream failures as IOException instead
     * of wrapping them.
     */
    public static SubQueryProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static SubQueryProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SubQueryProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static SubQueryProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SubQueryProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static SubQueryProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SubQueryProto parseFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static SubQueryProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * The delimited form first reads a varint length and then parses exactly that many bytes. This
     * lets several messages share one stream.
     */
    public static SubQueryProto parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static SubQueryProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static SubQueryProto parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static SubQueryProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // newBuilder starts an empty builder from the default instance. newBuilder(prototype)
        // starts one that already holds a copy of prototype's fields.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(SubQueryProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a bare Builder. Any other message
        // is merged into a new Builder field by field.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes to that parent. This is how an enclosing
        // message's builder learns that a nested one has changed.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     *
     * SubQueryProto
     * SubQuery Node.
     *
     *
     * Protobuf type {@code api.SubQueryProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.SubQueryProto)
            SubQueryProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_SubQueryProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_SubQueryProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SubQueryProto.class, SubQueryProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.SubQueryProto.newBuilder()
        private Builder() {
            // A builder begins in the same state as the default message: kind 0, no query and
            // empty lists.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            // When the static alwaysUseFieldBuilders flag is set, the operands field builder is
            // created at once instead of on first use.
            if (SubQueryProto
                    .alwaysUseFieldBuilders) {
                getOperandsFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // Resets all four fields to their empty values. The list ownership bits are cleared so
            // that the next mutation allocates a fresh private list.
            super.clear();
            kind_ = 0;

            // Both branches set query_ to null. The field builder is dropped rather than cleared,
            // so a nested builder handed out earlier is no longer connected to this one.
            if (queryBuilder_ == null) {
                query_ = null;
            } else {
                query_ = null;
                queryBuilder_ = null;
            }
            // When an operands field builder exists it is kept and emptied, so its connection to
            // the parent stays in place.
            if (operandsBuilder_ == null) {
                operands_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                operandsBuilder_.clear();
            }
            nullEqual_ = emptyBooleanList();
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_SubQueryProto_descriptor;
        }

        @Override
        public SubQueryProto getDefaultInstanceForType() {
            return SubQueryProto.getDefaultInstance();
        }

        @Override
        public SubQueryProto build() {
            // The initialization check always passes for this message type, so build behaves the
            // same as buildPartial.
            SubQueryProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public SubQueryProto buildPartial() {
            // Moves the builder's state into a new message. Lists are not copied; they are frozen
            // and then shared with the message.
            SubQueryProto result = new SubQueryProto(this);
            int from_bitField0_ = bitField0_;
            result.kind_ = kind_;
            // If a nested query builder exists, it produces the query, which captures any edits
            // made through getQueryBuilder.
            if (queryBuilder_ == null) {
                result.query_ = query_;
            } else {
                result.query_ = queryBuilder_.build();
            }
            if (operandsBuilder_ == null) {
                // The private ArrayList is wrapped as unmodifiable and bit 0x1 is cleared. The
                // message and the builder now share that list, and the builder's next mutation
                // copies it first through ensureOperandsIsMutable, so the built message never
                // changes.
                if (((bitField0_ & 0x00000001) != 0)) {
                    operands_ = java.util.Collections.unmodifiableList(operands_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.operands_ = operands_;
            } else {
                result.operands_ = operandsBuilder_.build();
            }
            // The same hand-off for the flags: the list is frozen in place and the bit is cleared,
            // so a later addNullEqual copies it instead of writing into the built message.
            if (((bitField0_ & 0x00000002) != 0)) {
                nullEqual_.makeImmutable();
                bitField0_ = (bitField0_ & ~0x00000002);
            }
            result.nullEqual_ = nullEqual_;
            // Tells the superclass the build is done, so later edits report changes again.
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
            // A SubQueryProto goes through the typed merge below. Any other Message is merged by
            // the superclass.
            if (other instanceof SubQueryProto) {
                return mergeFrom((SubQueryProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges other into this builder following protobuf rules: a nonzero kind overwrites, the
         * query is merged recursively, and both lists are appended. Merging the default instance
         * returns early without changes.
         */
        public Builder mergeFrom(SubQueryProto other) {
            if (other == SubQueryProto.getDefaultInstance()) {
                return this;
            }
            // A kind of 0 counts as unset and never overwrites the kind already held, so merging
            // cannot reset the kind to 0.
            if (other.kind_ != 0) {
                setKindValue(other.getKindValue());
            }
            // An existing query is merged field by field with other's query, not replaced by it.
            if (other.hasQuery()) {
                mergeQuery(other.getQuery());
            }
            if (operandsBuilder_ == null) {
                if (!other.operands_.isEmpty()) {
                    // If this builder has no operands, it adopts other's list without copying and
                    // clears bit 0x1 to mark it as shared. A later add then copies the list before
                    // writing.
                    if (operands_.isEmpty()) {
                        operands_ = other.operands_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureOperandsIsMutable();
                        operands_.addAll(other.operands_);
                    }
                    onChanged();
                }
            } else {
                if (!other.operands_.isEmpty()) {
                    // An empty field builder is thrown away and other's list is adopted directly.
                    // This avoids wrapping every element in its own builder.
                    if (operandsBuilder_.isEmpty()) {
                        operandsBuilder_.dispose();
                        operandsBuilder_ = null;
                        operands_ = other.operands_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        operandsBuilder_ =
                                SubQueryProto.alwaysUseFieldBuilders ?
                                        getOperandsFieldBuilder() : null;
                    } else {
                        operandsBuilder_.addAllMessages(other.operands_);
                    }
                }
            }
            // The same adopt-or-append rule for the flags. Adopting shares other's list, and
            // appending first takes a private copy.
            if (!other.nullEqual_.isEmpty()) {
                if (nullEqual_.isEmpty()) {
                    nullEqual_ = other.nullEqual_;
                    bitField0_ = (bitField0_ & ~0x00000002);
                } else {
                    ensureNullEqualIsMutable();
                    nullEqual_.addAll(other.nullEqual_);
                }
                onChanged();
            }
            // Unknown fields from other are combined with those already held here.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Always true, because the message has no required fields.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Parses a complete message and then merges it in. It does not write into this builder
            // while bytes are still being read.
            SubQueryProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // When parsing fails, the fields read so far are still merged in by the finally
                // block before the underlying IOException is rethrown.
                parsedMessage = (SubQueryProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0x1 means operands_ is a private ArrayList this builder may change. Bit 0x2 means
         * the same for nullEqual_. A cleared bit means the list may be shared with a built message
         * or with another builder's message and must be copied before any change.
         */
        private int bitField0_;

        private int kind_ = 0;
        /**
         * <code>.api.RelationKindProto kind = 1;</code>
         * @return The enum numeric value on the wire for kind.
         */
        @Override
        public int getKindValue() {
            return kind_;
        }
        /**
         * <code>.api.RelationKindProto kind = 1;</code>
         * @param value The enum numeric value on the wire for kind to set.
         * @return This builder for chaining.
         */
        public Builder setKindValue(int value) {

            // Any int is accepted, including numbers with no RelationKindProto constant. getKind
            // then returns UNRECOGNIZED for them.
            kind_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.api.RelationKindProto kind = 1;</code>
         * @return The kind.
         */
        @Override
        public RelationKindProto getKind() {
            RelationKindProto result = RelationKindProto.valueOf(kind_);
            return result == null ? RelationKindProto.UNRECOGNIZED : result;
        }
        /**
         * <code>.api.RelationKindProto kind = 1;</code>
         * @param value The kind to set.
         * @return This builder for chaining.
         */
        public Builder setKind(RelationKindProto value) {
            // Null is rejected here; use clearKind to reset the kind.
            if (value == null) {
                throw new NullPointerException();
            }

            kind_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.api.RelationKindProto kind = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearKind() {

            // Resets to 0, the same value a new builder starts with.
            kind_ = 0;
            onChanged();
            return this;
        }

        private NodeProto query_;
        /**
         * Once this field builder exists it owns the query and query_ stays null, so every
         * accessor below checks queryBuilder_ first.
         */
        private SingleFieldBuilderV3<
                NodeProto, NodeProto.Builder, NodeProtoOrBuilder> queryBuilder_;
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         * @return Whether the query field is set.
         */
        public boolean hasQuery() {
            // A query counts as set if it lives in either place: the stored message or the nested
            // field builder.
            return queryBuilder_ != null || query_ != null;
        }
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         * @return The query.
         */
        public NodeProto getQuery() {
            if (queryBuilder_ == null) {
                return query_ == null ? NodeProto.getDefaultInstance() : query_;
            } else {
                return queryBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         */
        public Builder setQuery(NodeProto value) {
            // Without a field builder a null value is rejected here. With one, the value is handed
            // to that builder.
            if (queryBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                query_ = value;
                onChanged();
            } else {
                queryBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         */
        public Builder setQuery(
                NodeProto.Builder builderForValue) {
            if (queryBuilder_ == null) {
                query_ = builderForValue.build();
                onChanged();
            } else {
                queryBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         */
        public Builder mergeQuery(NodeProto value) {
            // With an existing query, a new NodeProto builder merges value into it. With no query,
            // value is adopted as it is. Either way the change is reported through onChanged.
            if (queryBuilder_ == null) {
                if (query_ != null) {
                    query_ =
                            NodeProto.newBuilder(query_).mergeFrom(value).buildPartial();
                } else {
                    query_ = value;
                }
                onChanged();
            } else {
                queryBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         */
        public Builder clearQuery() {
            // Dropping the field builder in the else branch disconnects any nested builder handed
            // out earlier.
            if (queryBuilder_ == null) {
                query_ = null;
                onChanged();
            } else {
                query_ = null;
                queryBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         */
        public NodeProto.Builder getQueryBuilder() {

            // Asking for the nested builder counts as a change, because the caller may edit
            // through it at any time.
            onChanged();
            return getQueryFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         */
        @Override
        public NodeProtoOrBuilder getQueryOrBuilder() {
            // While a field builder exists, its live view is returned, so edits made through the
            // nested builder are visible here.
            if (queryBuilder_ != null) {
                return queryBuilder_.getMessageOrBuilder();
            } else {
                return query_ == null ?
                        NodeProto.getDefaultInstance() : query_;
            }
        }
        /**
         * <pre>
         ** QuerySubQueryNode
         * </pre>
         *
         * <code>.api.NodeProto query = 2;</code>
         */
        private SingleFieldBuilderV3<
                NodeProto, NodeProto.Builder, NodeProtoOrBuilder>
        getQueryFieldBuilder() {
            // Created on first use with the current query as its start value. query_ is then set
            // to null so the query lives in only one place.
            if (queryBuilder_ == null) {
                queryBuilder_ = new SingleFieldBuilderV3<
                        NodeProto, NodeProto.Builder, NodeProtoOrBuilder>(
                        getQuery(),
                        getParentForChildren(),
                        isClean());
                query_ = null;
            }
            return queryBuilder_;
        }

        /**
         * Starts as the shared immutable empty list. Bit 0x1 in bitField0_ says whether it has
         * since been replaced with a private copy.
         */
        private List<RowExpressionProto> operands_ =
                java.util.Collections.emptyList();
        /**
         * Copy-on-write: the first mutation after a hand-off copies the list and sets bit 0x1.
         * Later mutations change that copy directly.
         */
        private void ensureOperandsIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                operands_ = new java.util.ArrayList<RowExpressionProto>(operands_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * When present, this builder holds the operands and operands_ is null. Each accessor below
         * picks its branch with the operandsBuilder_ null check.
         */
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> operandsBuilder_;
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public List<RowExpressionProto> getOperandsList() {
            // Wraps the list as unmodifiable, so a caller cannot change the builder's list without
            // going through these methods.
            if (operandsBuilder_ == null) {
                return java.util.Collections.unmodifiableList(operands_);
            } else {
                return operandsBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public int getOperandsCount() {
            if (operandsBuilder_ == null) {
                return operands_.size();
            } else {
                return operandsBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public RowExpressionProto getOperands(int index) {
            if (operandsBuilder_ == null) {
                return operands_.get(index);
            } else {
                return operandsBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder setOperands(
                int index, RowExpressionProto value) {
            // Copies the list first if it is shared, then replaces the element. An index outside 0
            // to size-1 throws from List.set.
            if (operandsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOperandsIsMutable();
                operands_.set(index, value);
                onChanged();
            } else {
                operandsBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder setOperands(
                int index, RowExpressionProto.Builder builderForValue) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                operands_.set(index, builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder addOperands(RowExpressionProto value) {
            if (operandsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOperandsIsMutable();
                operands_.add(value);
                onChanged();
            } else {
                operandsBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder addOperands(
                int index, RowExpressionProto value) {
            // Inserts at index and shifts later operands to the right. The index may equal the
            // size, which appends.
            if (operandsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOperandsIsMutable();
                operands_.add(index, value);
                onChanged();
            } else {
                operandsBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder addOperands(
                RowExpressionProto.Builder builderForValue) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                operands_.add(builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder addOperands(
                int index, RowExpressionProto.Builder builderForValue) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                operands_.add(index, builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder addAllOperands(
                Iterable<? extends RowExpressionProto> values) {
            // Copies the list first if it is shared, then appends each value through the protobuf
            // helper, which handles both collections and plain iterables.
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, operands_);
                onChanged();
            } else {
                operandsBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder clearOperands() {
            // Goes back to the shared empty list and clears the ownership bit. The next add
            // allocates a new private list.
            if (operandsBuilder_ == null) {
                operands_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                operandsBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public Builder removeOperands(int index) {
            // Removes by position and shifts later operands to the left.
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                operands_.remove(index);
                onChanged();
            } else {
                operandsBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public RowExpressionProto.Builder getOperandsBuilder(
                int index) {
            // Switches to the field builder for good, then returns a live builder for one element.
            // Edits made through it show up when this builder is built.
            return getOperandsFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public RowExpressionProtoOrBuilder getOperandsOrBuilder(
                int index) {
            if (operandsBuilder_ == null) {
                return operands_.get(index);
            } else {
                return operandsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public List<? extends RowExpressionProtoOrBuilder>
        getOperandsOrBuilderList() {
            if (operandsBuilder_ != null) {
                return operandsBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(operands_);
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public RowExpressionProto.Builder addOperandsBuilder() {
            // Appends a default RowExpressionProto and returns its live builder, so the caller
            // fills in the new operand in place.
            return getOperandsFieldBuilder().addBuilder(
                    RowExpressionProto.getDefaultInstance());
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public RowExpressionProto.Builder addOperandsBuilder(
                int index) {
            return getOperandsFieldBuilder().addBuilder(
                    index, RowExpressionProto.getDefaultInstance());
        }
        /**
         * <code>repeated .api.RowExpressionProto operands = 3;</code>
         */
        public List<RowExpressionProto.Builder>
        getOperandsBuilderList() {
            return getOperandsFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getOperandsFieldBuilder() {
            // Created on first use from the current list. The ownership bit tells it whether it
            // may change that list directly or must copy it first. operands_ is then set to null
            // so the list lives in only one place.
            if (operandsBuilder_ == null) {
                operandsBuilder_ = new RepeatedFieldBuilderV3<
                        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                        operands_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                operands_ = null;
            }
            return operandsBuilder_;
        }

        /**
         * Starts as the shared empty boolean list. Bit 0x2 tracks whether it has been replaced
         * with a private copy.
         */
        private Internal.BooleanList nullEqual_ = emptyBooleanList();
        /**
         * Copy-on-write for the flags, mirroring ensureOperandsIsMutable. mutableCopy duplicates
         * the current values into a new list this builder owns.
         */
        private void ensureNullEqualIsMutable() {
            if (!((bitField0_ & 0x00000002) != 0)) {
                nullEqual_ = mutableCopy(nullEqual_);
                bitField0_ |= 0x00000002;
            }
        }
        /**
         * <pre>
         ** null equal flags.
         * </pre>
         *
         * <code>repeated bool null_equal = 4;</code>
         * @return A list containing the nullEqual.
         */
        public List<Boolean>
        getNullEqualList() {
            // A private list is wrapped as unmodifiable before it is returned. When the bit is
            // clear, the list is not this builder's own and is returned as it is.
            return ((bitField0_ & 0x00000002) != 0) ?
                    java.util.Collections.unmodifiableList(nullEqual_) : nullEqual_;
        }
        /**
         * <pre>
         ** null equal flags.
         * </pre>
         *
         * <code>repeated bool null_equal = 4;</code>
         * @return The count of nullEqual.
         */
        public int getNullEqualCount() {
            return nullEqual_.size();
        }
        /**
         * <pre>
         ** null equal flags.
         * </pre>
         *
         * <code>repeated bool null_equal = 4;</code>
         * @param index The index of the element to return.
         * @return The nullEqual at the given index.
         */
        public boolean getNullEqual(int index) {
            return nullEqual_.getBoolean(index);
        }
        /**
         * <pre>
         ** null equal flags.
         * </pre>
         *
         * <code>repeated bool null_equal = 4;</code>
         * @param index The index to set the value at.
         * @param value The nullEqual to set.
         * @return This builder for chaining.
         */
        public Builder setNullEqual(
                int index, boolean value) {
            // Copies the list first if it is shared, then overwrites the flag at index.
            ensureNullEqualIsMutable();
            nullEqual_.setBoolean(index, value);
            onChanged();
            return this;
        }
        /**
         * <pre>
         ** null equal flags.
         * </pre>
         *
         * <code>repeated bool null_equal = 4;</code>
         * @param value The nullEqual to add.
         * @return This builder for chaining.
         */
        public Builder addNullEqual(boolean value) {
            ensureNullEqualIsMutable();
            nullEqual_.addBoolean(value);
            onChanged();
            return this;
        }
        /**
         * <pre>
         ** null equal flags.
         * </pre>
         *
         * <code>repeated bool null_equal = 4;</code>
         * @param values The nullEqual to add.
         * @return This builder for chaining.
         */
        public Builder addAllNullEqual(
                Iterable<? extends Boolean> values) {
            // Copies the list first if it is shared, then appends every value from the iterable in
            // order.
            ensureNullEqualIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, nullEqual_);
            onChanged();
            return this;
        }
        /**
         * <pre>
         ** null equal flags.
         * </pre>
         *
         * <code>repeated bool null_equal = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearNullEqual() {
            // Goes back to the shared empty list and clears bit 0x2, so the next add allocates a
            // fresh private list.
            nullEqual_ = emptyBooleanList();
            bitField0_ = (bitField0_ & ~0x00000002);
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

        // @@protoc_insertion_point(builder_scope:api.SubQueryProto)
    }

    // @@protoc_insertion_point(class_scope:api.SubQueryProto)
    private static final SubQueryProto DEFAULT_INSTANCE;
    static {
        // Built with the no-arg constructor, so it holds only empty values. getDefaultInstance,
        // the toBuilder shortcut and the early return in mergeFrom all compare against this single
        // object by identity.
        DEFAULT_INSTANCE = new SubQueryProto();
    }

    public static SubQueryProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The single parser shared by every static parse method and by getParserForType.
     */
    private static final Parser<SubQueryProto>
            PARSER = new AbstractParser<SubQueryProto>() {
        @Override
        public SubQueryProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse creates a new message through the parsing constructor. A failure carries
            // the partial message inside the thrown exception.
            return new SubQueryProto(input, extensionRegistry);
        }
    };
    public static Parser<SubQueryProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<SubQueryProto> getParserForType() {
        return PARSER;
    }

    @Override
    public SubQueryProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
