/*
 * Holds one immutable plan-node message with four fields: a 64-bit id, a list of variable
 * references forming the grouping set, a new column name, and a nested source PlanNodeProto. The
 * static PARSER drives the private stream constructor, which reads the protobuf wire format tag by
 * tag and keeps any fields it does not recognise. writeTo and getSerializedSize emit the fields in
 * field-number order and skip values equal to their defaults. The nested Builder holds mutable
 * copies of the same fields and switches lazily from plain values to nested field builders;
 * buildPartial hands that state to a new message. DEFAULT_INSTANCE is the shared empty message
 * that newBuilder starts from.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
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
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code plannode.GroupIdNodeProto}
 */
public final class GroupIdNodeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.GroupIdNodeProto)
        GroupIdNodeProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use GroupIdNodeProto.newBuilder() to construct.
    private GroupIdNodeProto(GeneratedMessageV3.Builder<?> builder) {
        // Used by Builder.buildPartial, which then assigns each field of the new message directly;
        // the superclass constructor takes what it needs from the builder.
        super(builder);
    }

    /**
     * Sets the defaults that the wire format leaves out: a shared empty immutable list and an
     * empty name, while id_ stays 0 and source_ stays null. DEFAULT_INSTANCE, newInstance and the
     * parsing constructor all start from this state.
     */
    private GroupIdNodeProto() {
        groupingSet_ = Collections.emptyList();
        newColumnName_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Supplies a fresh message at its defaults whenever the runtime asks for a new instance.
        return new GroupIdNodeProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        // Holds whatever the parsing constructor or the builder collected under tags this class
        // does not handle.
        return this.unknownFields;
    }

    /**
     * Reads one message until tag 0 or until parseUnknownField reports an end. Scalars keep the
     * last value seen, grouping entries are appended, and repeated occurrences of source are
     * merged. The finally block runs even when an exception is thrown, so a partial message
     * attached to that exception still has an unmodifiable list and its unknown fields.
     */
    private GroupIdNodeProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is refused before any byte is read, rather than failing later when a
        // nested message is parsed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records whether this parse replaced the shared empty list with a fresh ArrayList;
        // the finally block wraps the list only in that case.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs the field number and the wire type as (number << 3) | type; a tag of
                // 0 means the input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 with varint wire type 0, since (1 << 3) | 0 = 8.
                    case 8: {

                        id_ = input.readInt64();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited, since (2 << 3) | 2 = 18. The first
                    // occurrence swaps the shared empty list for an ArrayList. Each later
                    // occurrence appends, so three grouping entries on the wire give a list of
                    // three in wire order.
                    case 18: {
                        if ((mutable_bitField0_ & 0x00000001) == 0) {
                            groupingSet_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        groupingSet_.add(
                                input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. Bytes that are not valid UTF-8 raise
                    // InvalidProtocolBufferException, and a later occurrence overwrites an earlier
                    // one.
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        newColumnName_ = s;
                        break;
                    }
                    // Tag 34 is field 4. If source has already appeared in the stream, the new
                    // value is merged onto the old one rather than replacing it, following the
                    // protobuf rule for repeated occurrences of a singular message field.
                    case 34: {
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
                    // Any other tag, such as a field from a newer schema, goes into unknownFields.
                    // A false return means an end-group tag was reached, which ends this message.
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
            // Attaches the partly filled message so that callers such as Builder.mergeFrom can
            // still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so that every parse error has the same exception
            // type; the wrapper also carries the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                groupingSet_ = Collections.unmodifiableList(groupingSet_);
            }
            this.unknownFields = unknownFields.build();
            // Completes freezing the parsed state before the message is returned or attached to an
            // exception.
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // PlannodeMeta owns the schema for this message type, and reflection-based protobuf APIs
        // read field layouts from it.
        return PlannodeMeta.internal_static_plannode_GroupIdNodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table is filled on first use and binds reflective field access to this
        // class and to its Builder.
        return PlannodeMeta.internal_static_plannode_GroupIdNodeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        GroupIdNodeProto.class, GroupIdNodeProto.Builder.class);
    }

    /**
     * The field-number constants match the numbers packed into the wire tags read by the parsing
     * constructor.
     */
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * A value of 0 means unset. writeTo leaves it out and Builder.mergeFrom does not copy it, so
     * an id of 0 cannot be told apart from an absent id.
     */
    private long id_;

    /**
     * <code>int64 id = 1;</code>
     *
     * @return The id.
     */
    @Override
    public long getId() {
        return id_;
    }

    public static final int GROUPINGSET_FIELD_NUMBER = 2;
    /**
     * Holds either the shared empty list or a list wrapped as unmodifiable by whichever code
     * created it (parsing or buildPartial), so the getters below return it without copying.
     */
    private List<RowexpressionMeta.VariableReferenceProto> groupingSet_;

    /**
     * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
     */
    @Override
    public List<RowexpressionMeta.VariableReferenceProto> getGroupingSetList() {
        return groupingSet_;
    }

    /**
     * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
     */
    @Override
    public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
    getGroupingSetOrBuilderList() {
        // The same list serves as the OrBuilder view, because each element type also implements
        // its OrBuilder interface.
        return groupingSet_;
    }

    /**
     * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
     */
    @Override
    public int getGroupingSetCount() {
        // Counts elements in wire order, duplicates included.
        return groupingSet_.size();
    }

    /**
     * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
     */
    @Override
    public RowexpressionMeta.VariableReferenceProto getGroupingSet(int index) {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from the list.
        return groupingSet_.get(index);
    }

    /**
     * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
     */
    @Override
    public RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupingSetOrBuilder(
            int index) {
        return groupingSet_.get(index);
    }

    public static final int NEWCOLUMNNAME_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a UTF-8 ByteString, whichever form was last needed. It is volatile
     * so that a conversion cached by one getter is visible to other threads. A race only repeats
     * the conversion, because both forms carry the same text.
     */
    private volatile Object newColumnName_;

    /**
     * <code>string newColumnName = 3;</code>
     *
     * @return The newColumnName.
     */
    @Override
    public String getNewColumnName() {
        // A ByteString arrives here when the builder was given bytes through
        // setNewColumnNameBytes. The first call decodes it and caches the String, so later calls
        // skip the decoding.
        Object ref = newColumnName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            newColumnName_ = s;
            return s;
        }
    }

    /**
     * <code>string newColumnName = 3;</code>
     *
     * @return The bytes for newColumnName.
     */
    @Override
    public ByteString
    getNewColumnNameBytes() {
        // Encodes the String once and caches the bytes. writeTo and getSerializedSize call this
        // method to test for emptiness, so after one serialization the field holds the ByteString
        // form.
        Object ref = newColumnName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            newColumnName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SOURCE_FIELD_NUMBER = 4;
    /**
     * Null means the field is absent. getSource substitutes the default instance so callers never
     * receive null, which leaves hasSource as the only way to detect absence.
     */
    private PlanNodeProto source_;

    /**
     * <code>.plannode.PlanNodeProto source = 4;</code>
     *
     * @return Whether the source field is set.
     */
    @Override
    public boolean hasSource() {
        // Presence is tracked by reference rather than by content, so an explicitly set empty
        // PlanNodeProto still counts as present.
        return source_ != null;
    }

    /**
     * <code>.plannode.PlanNodeProto source = 4;</code>
     *
     * @return The source.
     */
    @Override
    public PlanNodeProto getSource() {
        return source_ == null ? PlanNodeProto.getDefaultInstance() : source_;
    }

    /**
     * <code>.plannode.PlanNodeProto source = 4;</code>
     */
    @Override
    public PlanNodeProtoOrBuilder getSourceOrBuilder() {
        // The message is immutable, so its own value is also its OrBuilder view.
        return getSource();
    }

    /**
     * Caches the result of isInitialized: -1 means not yet computed, 1 means true and 0 means
     * false. Nothing in this class checks a field, so the first call stores 1 and every call
     * returns true.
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
        // Default values are skipped: an id of 0, an empty name and a null source write nothing.
        // The default message therefore serializes to no bytes apart from any unknown fields.
        if (id_ != 0L) {
            output.writeInt64(1, id_);
        }
        // Each element is written as its own field-2 record, in list order, which the parsing
        // constructor reads back as appends.
        for (int i = 0; i < groupingSet_.size(); i++) {
            output.writeMessage(2, groupingSet_.get(i));
        }
        if (!getNewColumnNameBytes().isEmpty()) {
            // writeString accepts either the String or the cached ByteString form held in
            // newColumnName_.
            GeneratedMessageV3.writeString(output, 3, newColumnName_);
        }
        if (source_ != null) {
            output.writeMessage(4, getSource());
        }
        // Unknown fields kept from parsing are written last, so data under field numbers this
        // class does not know survives a parse-and-write round trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. Because the message is immutable, the size is computed once
        // and cached.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // For example, an id of 5 costs one tag byte plus one varint byte, 2 bytes in total. A
        // negative id always takes a 10-byte varint plus the tag.
        if (id_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(1, id_);
        }
        for (int i = 0; i < groupingSet_.size(); i++) {
            // Each entry costs its tag, a varint length prefix and the entry's own serialized
            // size.
            size += CodedOutputStream
                    .computeMessageSize(2, groupingSet_.get(i));
        }
        if (!getNewColumnNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, newColumnName_);
        }
        if (source_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(4, getSource());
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
        if (!(obj instanceof GroupIdNodeProto)) {
            // Objects that are not GroupIdNodeProto are passed to the superclass comparison
            // instead of returning false here.
            return super.equals(obj);
        }
        GroupIdNodeProto other = (GroupIdNodeProto) obj;

        if (getId()
                != other.getId()) {
            return false;
        }
        if (!getGroupingSetList()
                .equals(other.getGroupingSetList())) {
            return false;
        }
        if (!getNewColumnName()
                .equals(other.getNewColumnName())) {
            return false;
        }
        // Presence is compared first because getSource returns the default instance when the field
        // is unset. Otherwise an unset source and an explicitly empty one would compare equal.
        if (hasSource() != other.hasSource()) {
            return false;
        }
        if (hasSource()) {
            if (!getSource()
                    .equals(other.getSource())) {
                return false;
            }
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A stored 0 means not yet computed, so a hash that happens to be 0 is recomputed on every
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor and then each field number with its value, in a fixed order. The
        // grouping list and source contribute only when present, in step with what equals
        // compares, so equal messages get equal hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getId());
        if (getGroupingSetCount() > 0) {
            hash = (37 * hash) + GROUPINGSET_FIELD_NUMBER;
            hash = (53 * hash) + getGroupingSetList().hashCode();
        }
        hash = (37 * hash) + NEWCOLUMNNAME_FIELD_NUMBER;
        hash = (53 * hash) + getNewColumnName().hashCode();
        if (hasSource()) {
            hash = (37 * hash) + SOURCE_FIELD_NUMBER;
            hash = (53 * hash) + getSource().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static GroupIdNodeProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload delegates to PARSER, which ends in the private stream
        // constructor.
        return PARSER.parseFrom(data);
    }

    public static GroupIdNodeProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static GroupIdNodeProto parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static GroupIdNodeProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static GroupIdNodeProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static GroupIdNodeProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static GroupIdNodeProto parseFrom(InputStream input)
            throws IOException {
        // The stream-based overloads rethrow an underlying IOException as itself rather than as
        // InvalidProtocolBufferException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static GroupIdNodeProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static GroupIdNodeProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages can
        // follow one another in one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static GroupIdNodeProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static GroupIdNodeProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static GroupIdNodeProto parseFrom(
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

    public static Builder newBuilder() {
        // Starts from the empty default message; toBuilder recognises DEFAULT_INSTANCE and skips
        // the merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(GroupIdNodeProto prototype) {
        // Copies the prototype into a fresh builder through mergeFrom, so fields at default values
        // in the prototype are not copied; the fresh builder already holds those defaults.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Any other message is copied with mergeFrom, so editing the builder never changes this
        // immutable message.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder created with a parent reports its changes to that parent builder, which keeps
        // nested editing in step.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code plannode.GroupIdNodeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:plannode.GroupIdNodeProto)
            GroupIdNodeProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return PlannodeMeta.internal_static_plannode_GroupIdNodeProto_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMeta.internal_static_plannode_GroupIdNodeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GroupIdNodeProto.class, Builder.class);
        }

        /**
         * A Builder keeps each field as a plain value until a nested field builder is requested.
         * From then on the field builder alone owns that field, and every accessor below branches
         * on which form is live.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * When the runtime flag alwaysUseFieldBuilders is on, the grouping list moves into a
         * RepeatedFieldBuilderV3 at once. Otherwise the plain list is used until a builder view is
         * asked for.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getGroupingSetFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            id_ = 0L;

            // The grouping field builder is cleared in place rather than dropped, so element
            // builders already handed out stay attached to it. The source builder, by contrast, is
            // dropped below.
            if (groupingSetBuilder_ == null) {
                groupingSet_ = Collections.emptyList();
                // Clearing bit 0 marks the list as shared again, so the next edit makes a private
                // copy first.
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                groupingSetBuilder_.clear();
            }
            newColumnName_ = "";

            if (sourceBuilder_ == null) {
                source_ = null;
            } else {
                source_ = null;
                // Dropping sourceBuilder_ detaches any PlanNodeProto.Builder handed out earlier;
                // later edits through it no longer reach this builder.
                sourceBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return PlannodeMeta.internal_static_plannode_GroupIdNodeProto_descriptor;
        }

        @Override
        public GroupIdNodeProto getDefaultInstanceForType() {
            return GroupIdNodeProto.getDefaultInstance();
        }

        @Override
        public GroupIdNodeProto build() {
            // buildPartial does the work. Since isInitialized always returns true here, build
            // never throws.
            GroupIdNodeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public GroupIdNodeProto buildPartial() {
            GroupIdNodeProto result = new GroupIdNodeProto(this);
            // from_bitField0_ is read but not used further in this method.
            int from_bitField0_ = bitField0_;
            result.id_ = id_;
            if (groupingSetBuilder_ == null) {
                // When this builder owns a mutable list, the list is wrapped and bit 0 is cleared,
                // handing it over to the message. Any later edit on this builder then copies the
                // list first through ensureGroupingSetIsMutable, so the built message never
                // changes after it is returned.
                if (((bitField0_ & 0x00000001) != 0)) {
                    groupingSet_ = Collections.unmodifiableList(groupingSet_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.groupingSet_ = groupingSet_;
            } else {
                result.groupingSet_ = groupingSetBuilder_.build();
            }
            // Copied as it stands, in whichever String or ByteString form the builder currently
            // holds.
            result.newColumnName_ = newColumnName_;
            if (sourceBuilder_ == null) {
                result.source_ = source_;
            } else {
                result.source_ = sourceBuilder_.build();
            }
            // Lets the runtime mark the builder clean, so the next edit notifies the parent again.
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
            // Messages of this same type take the field-by-field path below; any other message
            // goes through the reflective merge in the superclass.
            if (other instanceof GroupIdNodeProto) {
                return mergeFrom((GroupIdNodeProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Applies protobuf merge rules: a non-zero id overwrites, grouping entries are appended, a
         * non-empty name overwrites, and source is merged recursively. For example, merging a
         * message with id 0 into a builder with id 7 keeps 7, while merging one with id 9 replaces
         * it. Merging the default instance returns immediately.
         */
        public Builder mergeFrom(GroupIdNodeProto other) {
            if (other == GroupIdNodeProto.getDefaultInstance()) {
                return this;
            }
            if (other.getId() != 0L) {
                setId(other.getId());
            }
            if (groupingSetBuilder_ == null) {
                if (!other.groupingSet_.isEmpty()) {
                    // When this builder's list is empty, the other message's immutable list is
                    // shared rather than copied. Clearing bit 0 ensures the next edit copies it
                    // before changing anything.
                    if (groupingSet_.isEmpty()) {
                        groupingSet_ = other.groupingSet_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Copies the shared list if needed before appending, so the other
                        // message's list is never changed.
                        ensureGroupingSetIsMutable();
                        groupingSet_.addAll(other.groupingSet_);
                    }
                    onChanged();
                }
            } else {
                if (!other.groupingSet_.isEmpty()) {
                    if (groupingSetBuilder_.isEmpty()) {
                        // An empty field builder is discarded, and the other message's list is
                        // shared as for the plain path. A new field builder is set up again only
                        // if the runtime flag requires one.
                        groupingSetBuilder_.dispose();
                        groupingSetBuilder_ = null;
                        groupingSet_ = other.groupingSet_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        groupingSetBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getGroupingSetFieldBuilder() : null;
                    } else {
                        groupingSetBuilder_.addAllMessages(other.groupingSet_);
                    }
                }
            }
            if (!other.getNewColumnName().isEmpty()) {
                // Takes the other message's stored form directly, which avoids converting between
                // String and ByteString.
                newColumnName_ = other.newColumnName_;
                onChanged();
            }
            if (other.hasSource()) {
                mergeSource(other.getSource());
            }
            // Unknown fields from the other message are merged into this builder's unknown fields.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder can always be built.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            GroupIdNodeProto parsedMessage = null;
            try {
                // Parses a whole separate message first and merges it afterwards, instead of
                // reading fields straight into this builder.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (GroupIdNodeProto) e.getUnfinishedMessage();
                // Rethrows the underlying IOException if one caused the failure, otherwise the
                // parse exception itself. The finally block still merges whatever was read before
                // the failure.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0 set means groupingSet_ is a private ArrayList that this builder may change. Bit 0
         * clear means the list may be shared with a built or another message and must be copied
         * before any edit.
         */
        private int bitField0_;

        private long id_;

        /**
         * <code>int64 id = 1;</code>
         *
         * @return The id.
         */
        @Override
        public long getId() {
            return id_;
        }

        /**
         * <code>int64 id = 1;</code>
         *
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(long value) {

            id_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int64 id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearId() {

            id_ = 0L;
            onChanged();
            return this;
        }

        private List<RowexpressionMeta.VariableReferenceProto> groupingSet_ =
                Collections.emptyList();

        /**
         * Copy-on-write guard: it copies at most once, until bit 0 is cleared again by
         * buildPartial, clear or a shared-list merge.
         */
        private void ensureGroupingSetIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                groupingSet_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>(groupingSet_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Once this field builder is created, it owns the grouping entries and groupingSet_
         * becomes null, so every accessor first checks which of the two is live.
         */
        private RepeatedFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> groupingSetBuilder_;

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        @Override
        public List<RowexpressionMeta.VariableReferenceProto> getGroupingSetList() {
            if (groupingSetBuilder_ == null) {
                // Wrapped so that callers cannot bypass ensureGroupingSetIsMutable and change a
                // list that a built message may share.
                return Collections.unmodifiableList(groupingSet_);
            } else {
                return groupingSetBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        @Override
        public int getGroupingSetCount() {
            if (groupingSetBuilder_ == null) {
                return groupingSet_.size();
            } else {
                return groupingSetBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        @Override
        public RowexpressionMeta.VariableReferenceProto getGroupingSet(int index) {
            if (groupingSetBuilder_ == null) {
                return groupingSet_.get(index);
            } else {
                return groupingSetBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder setGroupingSet(
                int index, RowexpressionMeta.VariableReferenceProto value) {
            if (groupingSetBuilder_ == null) {
                // A null element is refused before the list is copied or changed.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupingSetIsMutable();
                groupingSet_.set(index, value);
                onChanged();
            } else {
                groupingSetBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder setGroupingSet(
                int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (groupingSetBuilder_ == null) {
                ensureGroupingSetIsMutable();
                // The given builder is built at once, so later edits to it do not reach this list.
                groupingSet_.set(index, builderForValue.build());
                onChanged();
            } else {
                groupingSetBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder addGroupingSet(RowexpressionMeta.VariableReferenceProto value) {
            if (groupingSetBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupingSetIsMutable();
                groupingSet_.add(value);
                onChanged();
            } else {
                groupingSetBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder addGroupingSet(
                int index, RowexpressionMeta.VariableReferenceProto value) {
            if (groupingSetBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupingSetIsMutable();
                groupingSet_.add(index, value);
                onChanged();
            } else {
                groupingSetBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder addGroupingSet(
                RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (groupingSetBuilder_ == null) {
                ensureGroupingSetIsMutable();
                groupingSet_.add(builderForValue.build());
                onChanged();
            } else {
                groupingSetBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder addGroupingSet(
                int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (groupingSetBuilder_ == null) {
                ensureGroupingSetIsMutable();
                groupingSet_.add(index, builderForValue.build());
                onChanged();
            } else {
                groupingSetBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder addAllGroupingSet(
                Iterable<? extends RowexpressionMeta.VariableReferenceProto> values) {
            if (groupingSetBuilder_ == null) {
                ensureGroupingSetIsMutable();
                // Adds the given values to the private copy in iteration order.
                AbstractMessageLite.Builder.addAll(
                        values, groupingSet_);
                onChanged();
            } else {
                groupingSetBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder clearGroupingSet() {
            if (groupingSetBuilder_ == null) {
                groupingSet_ = Collections.emptyList();
                // Points back at the shared empty list instead of clearing it in place, since the
                // old list may belong to a built message.
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                groupingSetBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public Builder removeGroupingSet(int index) {
            if (groupingSetBuilder_ == null) {
                ensureGroupingSetIsMutable();
                groupingSet_.remove(index);
                onChanged();
            } else {
                groupingSetBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder getGroupingSetBuilder(
                int index) {
            // Asking for an element builder moves the whole list into the field builder. Edits
            // made through the returned builder then appear in this builder's grouping set.
            return getGroupingSetFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        @Override
        public RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupingSetOrBuilder(
                int index) {
            if (groupingSetBuilder_ == null) {
                return groupingSet_.get(index);
            } else {
                return groupingSetBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        @Override
        public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getGroupingSetOrBuilderList() {
            if (groupingSetBuilder_ != null) {
                return groupingSetBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(groupingSet_);
            }
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder addGroupingSetBuilder() {
            return getGroupingSetFieldBuilder().addBuilder(
                    RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder addGroupingSetBuilder(
                int index) {
            return getGroupingSetFieldBuilder().addBuilder(
                    index, RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
        }

        /**
         * <code>repeated .rowexpression.VariableReferenceProto groupingSet = 2;</code>
         */
        public List<RowexpressionMeta.VariableReferenceProto.Builder>
        getGroupingSetBuilderList() {
            return getGroupingSetFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getGroupingSetFieldBuilder() {
            // Hands the current list to the field builder, passing bit 0 so it knows whether it
            // may change that list or must copy it. isClean tells it whether the parent needs a
            // change notification.
            if (groupingSetBuilder_ == null) {
                groupingSetBuilder_ = new RepeatedFieldBuilderV3<
                        RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder,
                        RowexpressionMeta.VariableReferenceProtoOrBuilder>(
                        groupingSet_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                // From here on groupingSet_ stays null until clear-like paths in mergeFrom dispose
                // of the field builder.
                groupingSet_ = null;
            }
            return groupingSetBuilder_;
        }

        /**
         * Uses the same String-or-ByteString caching as the message field, here without volatile.
         */
        private Object newColumnName_ = "";

        /**
         * <code>string newColumnName = 3;</code>
         *
         * @return The newColumnName.
         */
        @Override
        public String getNewColumnName() {
            Object ref = newColumnName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                newColumnName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string newColumnName = 3;</code>
         *
         * @return The bytes for newColumnName.
         */
        @Override
        public ByteString
        getNewColumnNameBytes() {
            Object ref = newColumnName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                newColumnName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string newColumnName = 3;</code>
         *
         * @param value The newColumnName to set.
         * @return This builder for chaining.
         */
        public Builder setNewColumnName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            newColumnName_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string newColumnName = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearNewColumnName() {

            // Resets to the default instance's value, which is the empty string set by the
            // no-argument constructor.
            newColumnName_ = getDefaultInstance().getNewColumnName();
            onChanged();
            return this;
        }

        /**
         * <code>string newColumnName = 3;</code>
         *
         * @param value The bytes for newColumnName to set.
         * @return This builder for chaining.
         */
        public Builder setNewColumnNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws for byte strings that are not valid UTF-8, so the stored bytes always decode
            // to text.
            checkByteStringIsUtf8(value);

            newColumnName_ = value;
            onChanged();
            return this;
        }

        private PlanNodeProto source_;
        private SingleFieldBuilderV3<
                PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder> sourceBuilder_;

        /**
         * <code>.plannode.PlanNodeProto source = 4;</code>
         *
         * @return Whether the source field is set.
         */
        @Override
        public boolean hasSource() {
            // True while either a plain value or a field builder exists. A field builder counts
            // even if it holds only the default message, because getSourceBuilder creates one on
            // demand.
            return sourceBuilder_ != null || source_ != null;
        }

        /**
         * <code>.plannode.PlanNodeProto source = 4;</code>
         *
         * @return The source.
         */
        @Override
        public PlanNodeProto getSource() {
            if (sourceBuilder_ == null) {
                // Returns the shared default instance when unset, never null.
                return source_ == null ? PlanNodeProto.getDefaultInstance() : source_;
            } else {
                return sourceBuilder_.getMessage();
            }
        }

        /**
         * <code>.plannode.PlanNodeProto source = 4;</code>
         */
        public Builder setSource(PlanNodeProto value) {
            if (sourceBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                source_ = value;
                onChanged();
            } else {
                // Once a field builder exists, values go through it so that outstanding views see
                // the change.
                sourceBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.plannode.PlanNodeProto source = 4;</code>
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
         * <code>.plannode.PlanNodeProto source = 4;</code>
         */
        public Builder mergeSource(PlanNodeProto value) {
            // With an existing value, the fields of value are merged onto it through a temporary
            // builder; without one, value is stored as it is. For example, an existing source with
            // only field A set, merged with a value that has only field B set, gives a source
            // holding both.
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
         * <code>.plannode.PlanNodeProto source = 4;</code>
         */
        public Builder clearSource() {
            if (sourceBuilder_ == null) {
                source_ = null;
                onChanged();
            } else {
                source_ = null;
                // Unlike the plain branch, no onChanged call is made here.
                sourceBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.plannode.PlanNodeProto source = 4;</code>
         */
        public PlanNodeProto.Builder getSourceBuilder() {

            // onChanged runs first because the caller is expected to edit the returned builder.
            // Calling this method marks source as present even if nothing is then edited.
            onChanged();
            return getSourceFieldBuilder().getBuilder();
        }

        /**
         * <code>.plannode.PlanNodeProto source = 4;</code>
         */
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
         * <code>.plannode.PlanNodeProto source = 4;</code>
         */
        private SingleFieldBuilderV3<
                PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder>
        getSourceFieldBuilder() {
            // Moves the current value, or the default instance, into a SingleFieldBuilderV3 and
            // nulls source_, so from then on only sourceBuilder_ holds the field.
            if (sourceBuilder_ == null) {
                sourceBuilder_ = new SingleFieldBuilderV3<
                        PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder>(
                        getSource(),
                        getParentForChildren(),
                        isClean());
                source_ = null;
            }
            return sourceBuilder_;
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

        // @@protoc_insertion_point(builder_scope:plannode.GroupIdNodeProto)
    }

    // @@protoc_insertion_point(class_scope:plannode.GroupIdNodeProto)
    private static final GroupIdNodeProto DEFAULT_INSTANCE;
    static {
        // Built with the no-argument constructor so every field sits at its default;
        // getDefaultInstance and newBuilder share this one object.
        DEFAULT_INSTANCE = new GroupIdNodeProto();
    }

    public static GroupIdNodeProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse path ends here. parsePartialFrom runs the stream constructor, and the
     * AbstractParser base adds the completeness check for non-partial parse calls.
     */
    private static final Parser<GroupIdNodeProto>
            PARSER = new AbstractParser<GroupIdNodeProto>() {
        @Override
        public GroupIdNodeProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new GroupIdNodeProto(input, extensionRegistry);
        }
    };

    public static Parser<GroupIdNodeProto> parser() {
        // Returns the same shared instance on every call, and nested message parsers use it
        // through parser() as well.
        return PARSER;
    }

    @Override
    public Parser<GroupIdNodeProto> getParserForType() {
        return PARSER;
    }

    @Override
    public GroupIdNodeProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
