/*
 * Holds a message with an ordered list of RowExpressionProto values (field 1) and one UTF-8
 * string, newColumnName (field 2), and converts it to and from the protocol buffer wire format.
 * Reading goes through the static PARSER, which runs the stream constructor to decode tags one at
 * a time. Writing goes through writeTo and getSerializedSize, which emit only non-empty fields
 * plus any unknown fields kept from parsing. Instances are assembled in the nested Builder, whose
 * buildPartial hands its fields to the private builder constructor, and both static newBuilder
 * methods start from the shared empty DEFAULT_INSTANCE.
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
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields are set only while the message is being constructed; afterwards the only change is
 * newColumnName_ switching between its String and ByteString forms as accessors cache conversions.
 */
public final class GroupIdProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.GroupIdProto)
        GroupIdProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use GroupIdProto.newBuilder() to construct.
    private GroupIdProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Gives both fields empty values so that neither the default instance nor a parsed message
     * whose input lacks a field ever holds null.
     */
    private GroupIdProto() {
        groupingSet_ = Collections.emptyList();
        newColumnName_ = "";
    }

    /**
     * Returns a fresh empty message for the base class to use when it needs a new instance of this
     * type.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new GroupIdProto();
    }

    /**
     * These are the fields with unrecognised tags kept by the parsing loop; writeTo,
     * getSerializedSize, equals and hashCode all include them.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Decodes one message from the stream, looping over tags until the end of input or an
     * end-group tag, and keeping fields it doesn't know so they can be written back out unchanged.
     */
    private GroupIdProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-arg constructor first, so any field absent from the input keeps its empty
        // default.
        this();
        // The registry must be non-null even though no case below uses it directly.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 1 records that groupingSet_ has been replaced by a private ArrayList; until then it
        // is the shared immutable empty list, which cannot be added to.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 once the input is exhausted, which is what ends the loop in
                // the normal case.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field number 1 with wire type 2 (length-delimited): (1 << 3) | 2 =
                    // 10.
                    case 10: {
                        // The first entry allocates the list and later ones append to it, so
                        // entries keep the order they had on the wire.
                        if ((mutable_bitField0_ & 1) == 0) {
                            groupingSet_ = new ArrayList<RowExpressionProto>();
                            mutable_bitField0_ |= 1;
                        }
                        groupingSet_.add(
                                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2: (2 << 3) | 2 = 18. Bytes that are not
                    // valid UTF-8 make readStringRequireUtf8 throw, and if the field appears
                    // twice, the later value overwrites the earlier one.
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        newColumnName_ = s;
                        break;
                    }
                    // parseUnknownField stores the field in unknownFields and returns false only
                    // on an end-group tag, which also stops the loop.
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
            // A plain read failure is wrapped so callers see one exception type, again carrying
            // the unfinished message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even the unfinished message attached to an
            // exception has a read-only list and its unknown fields.
            if (((mutable_bitField0_ & 1) != 0)) {
                groupingSet_ = Collections.unmodifiableList(groupingSet_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * The descriptor is also mixed into hashCode, so messages of different types with equal fields
     * still hash differently.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return NodeAPIProto.internal_static_api_GroupIdProto_descriptor;
    }

    /**
     * The accessor table lets reflective code in the base class read and write fields by
     * descriptor; it is set up on first use.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return NodeAPIProto.internal_static_api_GroupIdProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        GroupIdProto.class, GroupIdProto.Builder.class);
    }

    public static final int GROUPING_SET_FIELD_NUMBER = 1;
    /**
     * Never null after construction: either the shared empty list, a list made read-only by the
     * parser or builder, or a list adopted by the builder's merge. Getters return this same list,
     * not a copy.
     */
    private List<RowExpressionProto> groupingSet_;
    /**
     * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
     */
    public List<RowExpressionProto> getGroupingSetList() {
        return groupingSet_;
    }
    /**
     * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
     */
    public List<? extends RowExpressionProtoOrBuilder>
    getGroupingSetOrBuilderList() {
        return groupingSet_;
    }
    /**
     * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
     */
    public int getGroupingSetCount() {
        return groupingSet_.size();
    }
    /**
     * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
     */
    public RowExpressionProto getGroupingSet(int index) {
        // Delegates to List.get, so an index outside 0 to count - 1 throws
        // IndexOutOfBoundsException.
        return groupingSet_.get(index);
    }
    /**
     * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
     */
    public RowExpressionProtoOrBuilder getGroupingSetOrBuilder(
            int index) {
        return groupingSet_.get(index);
    }

    public static final int NEW_COLUMN_NAME_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString of its UTF-8 encoding; each getter converts and stores
     * the form it returns, and volatile makes a stored conversion visible to other threads.
     */
    private volatile Object newColumnName_;
    /**
     * <code>string newColumnName = 2;</code>
     */
    public String getNewColumnName() {
        // On the first call after parsing, the stored ByteString is decoded once and replaced by
        // the String, so later calls take the fast branch.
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
     * <code>string newColumnName = 2;</code>
     */
    public ByteString
    getNewColumnNameBytes() {
        // The mirror of getNewColumnName: encodes a stored String once and keeps the bytes, which
        // writeTo and getSerializedSize then reuse. For example, "ab" becomes the 2-byte
        // ByteString 0x61 0x62.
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
     * -1 means not yet checked, 1 true and 0 false; the message has no required fields, so the
     * check always ends by storing 1.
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

    /**
     * Writes field 1 entries in list order, then field 2 only when non-empty, then the kept
     * unknown fields; an empty string is left out entirely and reads back as "".
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        for (int i = 0; i < groupingSet_.size(); i++) {
            output.writeMessage(1, groupingSet_.get(i));
        }
        if (!getNewColumnNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, newColumnName_);
        }
        unknownFields.writeTo(output);
    }

    /**
     * The size is cached in memoizedSize (-1 means not yet computed); caching holds because the
     * fields do not change after construction. For newColumnName "ab" the string adds 1 tag byte +
     * 1 length byte + 2 data bytes = 4.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each entry costs its tag byte, a varint of its own length, and its own serialized size.
        for (int i = 0; i < groupingSet_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(1, groupingSet_.get(i));
        }
        if (!getNewColumnNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, newColumnName_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares the lists element by element, the decoded strings, and the unknown fields; an
     * object of another type is passed to the base class comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GroupIdProto)) {
            return super.equals(obj);
        }
        GroupIdProto other = (GroupIdProto) obj;

        if (!getGroupingSetList()
                .equals(other.getGroupingSetList())) return false;
        if (!getNewColumnName()
                .equals(other.getNewColumnName())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    /**
     * Cached in memoizedHashCode with 0 meaning not computed, so a hash that really equals 0 is
     * simply recomputed on each call.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // The list is mixed in only when non-empty, while the string is always mixed in, even when
        // empty; this keeps the hash consistent with equals, since an empty list equals any other
        // empty list.
        if (getGroupingSetCount() > 0) {
            hash = (37 * hash) + GROUPING_SET_FIELD_NUMBER;
            hash = (53 * hash) + getGroupingSetList().hashCode();
        }
        hash = (37 * hash) + NEW_COLUMN_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getNewColumnName().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload hands its input to PARSER; the byte-based ones throw
     * InvalidProtocolBufferException on malformed data.
     */
    public static GroupIdProto parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GroupIdProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GroupIdProto parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GroupIdProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GroupIdProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GroupIdProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream versions let a plain IOException from the stream through unchanged instead of
     * wrapping it.
     */
    public static GroupIdProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static GroupIdProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static GroupIdProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static GroupIdProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static GroupIdProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static GroupIdProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // The default instance's toBuilder returns a plain new Builder, so this gives a builder
        // with every field empty.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(GroupIdProto prototype) {
        // Starts empty and merges the prototype in, so the result holds the prototype's list
        // entries, its non-empty name and its unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * A builder made with a parent reports its changes to that parent, so an enclosing builder
     * learns when this nested one is edited.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.GroupIdProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.GroupIdProto)
            GroupIdProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_GroupIdProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_GroupIdProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GroupIdProto.class, GroupIdProto.Builder.class);
        }

        /**
         * Both constructors call this so the list starts in field-builder mode whenever the base
         * class flag asks for it.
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
         * With alwaysUseFieldBuilders set, the list is kept in a RepeatedFieldBuilderV3 from the
         * start instead of a plain list.
         */
        private void maybeForceBuilderInitialization() {
            if (GroupIdProto.alwaysUseFieldBuilders) {
                getGroupingSetFieldBuilder();
            }
        }
        /**
         * Resets each field in whichever storage mode the list is in; in list mode the bit is
         * cleared as well, so the next edit copies rather than writing into the shared empty list.
         */
        @Override
        public Builder clear() {
            super.clear();
            if (groupingSetBuilder_ == null) {
                groupingSet_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~1);
            } else {
                groupingSetBuilder_.clear();
            }
            newColumnName_ = "";
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_GroupIdProto_descriptor;
        }

        @Override
        public GroupIdProto getDefaultInstanceForType() {
            return GroupIdProto.getDefaultInstance();
        }

        /**
         * The message's isInitialized always ends up true here, so the exception branch is never
         * taken for this type.
         */
        @Override
        public GroupIdProto build() {
            GroupIdProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * In list mode the builder's list is frozen and handed over, and bit 1 is cleared, so any
         * later edit to the builder first copies the list. For example, add two expressions,
         * buildPartial, then add a third: ensureGroupingSetIsMutable copies the two into a new
         * ArrayList, and the built message keeps two.
         */
        @Override
        public GroupIdProto buildPartial() {
            GroupIdProto result = new GroupIdProto(this);
            int from_bitField0_ = bitField0_;
            if (groupingSetBuilder_ == null) {
                if (((bitField0_ & 1) != 0)) {
                    groupingSet_ = Collections.unmodifiableList(groupingSet_);
                    bitField0_ = (bitField0_ & ~1);
                }
                result.groupingSet_ = groupingSet_;
            } else {
                result.groupingSet_ = groupingSetBuilder_.build();
            }
            // The stored String or ByteString is passed on as is; both are immutable, so the
            // message and builder can share it.
            result.newColumnName_ = newColumnName_;
            onBuilt();
            return result;
        }

        /**
         * This override and the four below only narrow the return type to Builder so calls can be
         * chained; their behaviour is the base class's.
         */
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
        /**
         * Messages of this type take the typed merge below; anything else goes through the base
         * class's descriptor-driven merge.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof GroupIdProto) {
                return mergeFrom((GroupIdProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Appends the other message's list entries after this builder's, replaces the name only
         * when the other's is non-empty, and merges unknown fields; the default instance has
         * nothing to add and returns at once.
         */
        public Builder mergeFrom(GroupIdProto other) {
            if (other == GroupIdProto.getDefaultInstance()) return this;
            if (groupingSetBuilder_ == null) {
                if (!other.groupingSet_.isEmpty()) {
                    if (groupingSet_.isEmpty()) {
                        // An empty builder list adopts the other message's list without copying;
                        // clearing bit 1 means any later edit copies it first, so the other
                        // message's list is never modified.
                        groupingSet_ = other.groupingSet_;
                        bitField0_ = (bitField0_ & ~1);
                    } else {
                        ensureGroupingSetIsMutable();
                        groupingSet_.addAll(other.groupingSet_);
                    }
                    onChanged();
                }
            } else {
                if (!other.groupingSet_.isEmpty()) {
                    if (groupingSetBuilder_.isEmpty()) {
                        // An empty field builder is thrown away and the other list adopted the
                        // same way; a new field builder is made only when the base class flag
                        // requires that mode.
                        groupingSetBuilder_.dispose();
                        groupingSetBuilder_ = null;
                        groupingSet_ = other.groupingSet_;
                        bitField0_ = (bitField0_ & ~1);
                        groupingSetBuilder_ =
                                GroupIdProto.alwaysUseFieldBuilders ?
                                        getGroupingSetFieldBuilder() : null;
                    } else {
                        groupingSetBuilder_.addAllMessages(other.groupingSet_);
                    }
                }
            }
            // An empty name in the other message leaves this builder's name unchanged, so a merge
            // can't clear a name.
            if (!other.getNewColumnName().isEmpty()) {
                newColumnName_ = other.newColumnName_;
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

        /**
         * Parses a whole message and then merges it. If parsing fails, the fields read before the
         * failure are still merged in the finally block before the original IOException is
         * rethrown, so the builder keeps partial data.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            GroupIdProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (GroupIdProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 1 is set only while groupingSet_ is a private ArrayList owned by this builder and
         * free to modify.
         */
        private int bitField0_;

        /**
         * Starts as the shared immutable empty list; the first edit replaces it via
         * ensureGroupingSetIsMutable.
         */
        private List<RowExpressionProto> groupingSet_ =
                Collections.emptyList();
        /**
         * Copy-on-write: a shared or frozen list is copied into a new ArrayList once, and the bit
         * then lets later edits skip the copy.
         */
        private void ensureGroupingSetIsMutable() {
            if (!((bitField0_ & 1) != 0)) {
                groupingSet_ = new ArrayList<RowExpressionProto>(groupingSet_);
                bitField0_ |= 1;
            }
        }

        /**
         * Null while the list is kept in groupingSet_; once created it holds the list instead, and
         * each list method branches on which of the two is in use.
         */
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> groupingSetBuilder_;

        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public List<RowExpressionProto> getGroupingSetList() {
            // In list mode an unmodifiable view is returned, so callers cannot edit the list
            // behind the bit tracking or onChanged.
            if (groupingSetBuilder_ == null) {
                return Collections.unmodifiableList(groupingSet_);
            } else {
                return groupingSetBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public int getGroupingSetCount() {
            if (groupingSetBuilder_ == null) {
                return groupingSet_.size();
            } else {
                return groupingSetBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public RowExpressionProto getGroupingSet(int index) {
            if (groupingSetBuilder_ == null) {
                return groupingSet_.get(index);
            } else {
                return groupingSetBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder setGroupingSet(
                int index, RowExpressionProto value) {
            // In list mode null is rejected here; in field-builder mode the value goes straight to
            // the field builder.
            if (groupingSetBuilder_ == null) {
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
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder setGroupingSet(
                int index, RowExpressionProto.Builder builderForValue) {
            // Stores the message built from builderForValue at the time of the call, not the
            // builder itself.
            if (groupingSetBuilder_ == null) {
                ensureGroupingSetIsMutable();
                groupingSet_.set(index, builderForValue.build());
                onChanged();
            } else {
                groupingSetBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder addGroupingSet(RowExpressionProto value) {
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
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder addGroupingSet(
                int index, RowExpressionProto value) {
            if (groupingSetBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupingSetIsMutable();
                // Inserts at index and shifts later entries one place up; List.add allows an index
                // from 0 up to the current count.
                groupingSet_.add(index, value);
                onChanged();
            } else {
                groupingSetBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder addGroupingSet(
                RowExpressionProto.Builder builderForValue) {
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
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder addGroupingSet(
                int index, RowExpressionProto.Builder builderForValue) {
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
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder addAllGroupingSet(
                Iterable<? extends RowExpressionProto> values) {
            // Appends the values in iteration order after any existing entries, copying the list
            // first if it is shared.
            if (groupingSetBuilder_ == null) {
                ensureGroupingSetIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, groupingSet_);
                onChanged();
            } else {
                groupingSetBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder clearGroupingSet() {
            // In list mode this returns to the shared empty list and clears bit 1, so no copy is
            // made until the next edit.
            if (groupingSetBuilder_ == null) {
                groupingSet_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~1);
                onChanged();
            } else {
                groupingSetBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public Builder removeGroupingSet(int index) {
            // Removes the entry at index and shifts later entries down; an index outside the list
            // makes the removal throw.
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
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public RowExpressionProto.Builder getGroupingSetBuilder(
                int index) {
            return
                    getGroupingSetFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public RowExpressionProtoOrBuilder getGroupingSetOrBuilder(
                int index) {
            if (groupingSetBuilder_ == null) {
                return groupingSet_.get(index);  } else {
                return groupingSetBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public List<? extends RowExpressionProtoOrBuilder>
        getGroupingSetOrBuilderList() {
            if (groupingSetBuilder_ != null) {
                return groupingSetBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(groupingSet_);
            }
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public RowExpressionProto.Builder addGroupingSetBuilder() {
            // Appends an empty RowExpressionProto builder and returns it, so the new entry can be
            // filled in after it is added.
            return getGroupingSetFieldBuilder().addBuilder(
                    RowExpressionProto.getDefaultInstance());
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public RowExpressionProto.Builder addGroupingSetBuilder(
                int index) {
            return getGroupingSetFieldBuilder().addBuilder(
                    index, RowExpressionProto.getDefaultInstance());
        }
        /**
         * <code>repeated .api.RowExpressionProto groupingSet = 1;</code>
         */
        public List<RowExpressionProto.Builder>
        getGroupingSetBuilderList() {
            return getGroupingSetFieldBuilder().getBuilderList();
        }
        /**
         * Creates the field builder on first use from the current list, passing bit 1 to say
         * whether that list is already owned and free to modify.
         */
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getGroupingSetFieldBuilder() {
            if (groupingSetBuilder_ == null) {
                groupingSetBuilder_ = new RepeatedFieldBuilderV3<
                        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                        groupingSet_,
                        ((bitField0_ & 1) != 0),
                        getParentForChildren(),
                        isClean());
                // From here on the list lives only in the field builder, and every accessor checks
                // groupingSetBuilder_ first, so groupingSet_ is no longer read.
                groupingSet_ = null;
            }
            return groupingSetBuilder_;
        }

        /**
         * Like the message's field, this holds a String or a ByteString and caches whichever form
         * a getter last produced.
         */
        private Object newColumnName_ = "";
        /**
         * <code>string newColumnName = 2;</code>
         */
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
         * <code>string newColumnName = 2;</code>
         */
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
         * <code>string newColumnName = 2;</code>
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
         * <code>string newColumnName = 2;</code>
         */
        public Builder clearNewColumnName() {

            // Resets to the default instance's name, which the no-arg constructor sets to "".
            newColumnName_ = getDefaultInstance().getNewColumnName();
            onChanged();
            return this;
        }
        /**
         * <code>string newColumnName = 2;</code>
         */
        public Builder setNewColumnNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected here by an exception, so the field
            // always holds decodable text.
            checkByteStringIsUtf8(value);

            newColumnName_ = value;
            onChanged();
            return this;
        }
        /**
         * Both overrides are final and only narrow the return type to Builder.
         */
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


        // @@protoc_insertion_point(builder_scope:api.GroupIdProto)
    }

    // @@protoc_insertion_point(class_scope:api.GroupIdProto)
    private static final GroupIdProto DEFAULT_INSTANCE;
    static {
        // Built with the no-arg constructor, so it has an empty list and an empty name, and
        // newBuilder, getDefaultInstance and the merge shortcut all compare against this one
        // object.
        DEFAULT_INSTANCE = new GroupIdProto();
    }

    public static GroupIdProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * parsePartialFrom runs the stream constructor directly; the parseFrom methods AbstractParser
     * provides on top of it add the initialization check that parsePartialFrom skips.
     */
    private static final Parser<GroupIdProto>
            PARSER = new AbstractParser<GroupIdProto>() {
        @Override
        public GroupIdProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call decodes into a new message, so the parser holds no state between calls.
            return new GroupIdProto(input, extensionRegistry);
        }
    };

    public static Parser<GroupIdProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<GroupIdProto> getParserForType() {
        return PARSER;
    }

    @Override
    public GroupIdProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
