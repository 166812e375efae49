/*
 * SortProto is a protobuf message that holds one ordered, repeated list of RowExpressionProto
 * entries under field number 1. Bytes come in through the static PARSER, which runs the private
 * stream constructor: it reads tag by tag, collects field-1 entries into a new list and keeps
 * every other tag as an unknown field. The nested Builder holds the entries in one of two ways: a
 * plain list, where bit 0 of bitField0_ marks a private mutable copy, or, once a nested builder is
 * asked for, a RepeatedFieldBuilderV3 that takes over for good. buildPartial gives whichever of
 * the two is active to a new message. writeTo emits each entry under field 1 and then the unknown
 * fields, and size and hash are memoized after their first computation.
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
 * Protobuf type {@code api.SortProto}
 */
public final class SortProto extends
        GeneratedMessageV3 implements
        SortProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use SortProto.newBuilder() to construct.
    private SortProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and as the first step of the parsing constructor, so a message
     * with no entries holds an empty list and never a null one.
     */
    private SortProto() {
        sortFields_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new SortProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Does the real decoding for PARSER: it loops until end of input or an end tag, and whatever
     * has been read so far stays on this instance even when an exception is thrown.
     */
    private SortProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry is only passed on to nested reads, but a null one is rejected before any
        // input is consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records whether sortFields_ has been swapped for a fresh ArrayList during this
        // parse; the finally block uses it to decide whether to freeze the list.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at end of input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. A
                    // sort_fields entry written in any other wire type does not match here and
                    // ends up in the unknown fields.
                    case 10: {
                        // The first occurrence replaces the shared empty list with a new
                        // ArrayList, and later occurrences append to it. Entries split across the
                        // stream are therefore joined in wire order: for example, tags 10, 18, 10
                        // give two entries and one unknown field.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            sortFields_ = new ArrayList<RowExpressionProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        sortFields_.add(
                                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
                        break;
                    }
                    default: {
                        // A false result (an end-group tag) stops the loop; any other unrecognised
                        // tag is stored in unknownFields so it can be written back out later.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partially filled message is attached to the exception, so callers such as
            // Builder.mergeFrom can recover the entries read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure alike, so even an unfinished message exposes a
            // read-only entry list and built unknown fields.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                sortFields_ = Collections.unmodifiableList(sortFields_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return NodeAPIProto.internal_static_api_SortProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return NodeAPIProto.internal_static_api_SortProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        SortProto.class, SortProto.Builder.class);
    }

    /**
     * The same number is used when writing entries and when mixing the field into hashCode.
     */
    public static final int SORT_FIELDS_FIELD_NUMBER = 1;
    private List<RowExpressionProto> sortFields_;

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    @Override
    public List<RowExpressionProto> getSortFieldsList() {
        // Returns the stored list itself, not a copy. Parsing and buildPartial store read-only
        // lists, so callers cannot change the message through it.
        return sortFields_;
    }

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    @Override
    public List<? extends RowExpressionProtoOrBuilder>
    getSortFieldsOrBuilderList() {
        return sortFields_;
    }

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    @Override
    public int getSortFieldsCount() {
        return sortFields_.size();
    }

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    @Override
    public RowExpressionProto getSortFields(int index) {
        return sortFields_.get(index);
    }

    /**
     * repeated .api.RowExpressionProto sort_fields = 1;
     */
    @Override
    public RowExpressionProtoOrBuilder getSortFieldsOrBuilder(
            int index) {
        return sortFields_.get(index);
    }

    /**
     * Caches the isInitialized answer: -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Nothing in this message can be left unset, so the first check records true and every
        // later call returns it at once.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Entries are written in list order, each as its own length-delimited field 1. Unknown
        // fields always follow them, so a round trip can move unknown data after the known
        // entries.
        for (int i = 0; i < sortFields_.size(); i++) {
            output.writeMessage(1, sortFields_.get(i));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize stays -1 until the first call; afterwards the stored total is returned
        // without walking the list again.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < sortFields_.size(); i++) {
            // computeMessageSize counts the tag, the length prefix and the body. An entry with a
            // 5-byte body adds 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, sortFields_.get(i));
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
        // Objects that are not SortProto fall back to the base class comparison instead of
        // returning false directly.
        if (!(obj instanceof SortProto)) {
            return super.equals(obj);
        }
        SortProto other = (SortProto) obj;

        // List equality is order-sensitive, so [a, b] and [b, a] are not equal.
        if (!getSortFieldsList()
                .equals(other.getSortFieldsList())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means "not computed", so a hash that happens to come out as 0 is computed again on
        // every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // An empty list adds nothing to the hash, which leaves it depending only on the descriptor
        // and the unknown fields.
        if (getSortFieldsCount() > 0) {
            hash = (37 * hash) + SORT_FIELDS_FIELD_NUMBER;
            hash = (53 * hash) + getSortFieldsList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload hands off to PARSER and throws InvalidProtocolBufferException on
     * malformed bytes; the stream variants may also raise plain IOException from the stream.
     */
    public static SortProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SortProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SortProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SortProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SortProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SortProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SortProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static SortProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * The delimited variants first read a varint length and then exactly that many bytes, so
     * several messages can be read one after another from one stream.
     */
    public static SortProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static SortProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static SortProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static SortProto parseFrom(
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
        // Starts from the empty default instance, which makes toBuilder return a fresh, empty
        // Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(SortProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Merging the default instance would add nothing, so that case skips mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes upward, which is needed when this message is
        // edited as a field inside another builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code api.SortProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            SortProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_SortProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_SortProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SortProto.class, SortProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.SortProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When the base class flag is set, the field builder is created right away, so the
            // plain-list path is never used.
            if (SortProto.alwaysUseFieldBuilders) {
                getSortFieldsFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            // Resets whichever representation is currently active. In list mode it also drops the
            // ownership bit, so the next edit copies the list before changing it.
            if (sortFieldsBuilder_ == null) {
                sortFields_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                sortFieldsBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_SortProto_descriptor;
        }

        @Override
        public SortProto getDefaultInstanceForType() {
            return SortProto.getDefaultInstance();
        }

        @Override
        public SortProto build() {
            SortProto result = buildPartial();
            // isInitialized is always true for this type, so this check never throws here.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public SortProto buildPartial() {
            SortProto result = new SortProto(this);
            int from_bitField0_ = bitField0_;
            if (sortFieldsBuilder_ == null) {
                // The list is frozen and the ownership bit dropped, so the built message and this
                // builder share one read-only list. The next edit here copies it first, which
                // leaves the message unchanged.
                if (((bitField0_ & 0x00000001) != 0)) {
                    sortFields_ = Collections.unmodifiableList(sortFields_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.sortFields_ = sortFields_;
            } else {
                // In field-builder mode the RepeatedFieldBuilderV3 produces the list of built
                // entries itself.
                result.sortFields_ = sortFieldsBuilder_.build();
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
            // A SortProto goes to the typed merge below; any other Message uses the generic
            // reflective merge of the base class.
            if (other instanceof SortProto) {
                return mergeFrom((SortProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(SortProto other) {
            // Merging the default instance is a no-op and does not call onChanged.
            if (other == SortProto.getDefaultInstance()) return this;
            if (sortFieldsBuilder_ == null) {
                if (!other.sortFields_.isEmpty()) {
                    // When this builder has no entries yet, it adopts the other message's list
                    // without copying. The bit is cleared so that any later edit copies the list
                    // first instead of changing the other message.
                    if (sortFields_.isEmpty()) {
                        sortFields_ = other.sortFields_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Otherwise the other entries are appended after the existing ones: [a, b]
                        // merged with [c] gives [a, b, c].
                        ensureSortFieldsIsMutable();
                        sortFields_.addAll(other.sortFields_);
                    }
                    onChanged();
                }
            } else {
                if (!other.sortFields_.isEmpty()) {
                    // An empty field builder is discarded in favour of adopting the list directly,
                    // and it is recreated only when alwaysUseFieldBuilders demands it.
                    if (sortFieldsBuilder_.isEmpty()) {
                        sortFieldsBuilder_.dispose();
                        sortFieldsBuilder_ = null;
                        sortFields_ = other.sortFields_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        sortFieldsBuilder_ =
                                SortProto.alwaysUseFieldBuilders ?
                                        getSortFieldsFieldBuilder() : null;
                    } else {
                        sortFieldsBuilder_.addAllMessages(other.sortFields_);
                    }
                }
            }
            // Unknown fields from the other message are merged as well, so they survive the merge.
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
                throws java.io.IOException {
            SortProto parsedMessage = null;
            try {
                // Partial parsing is used, so a build() call made later still performs any
                // initialization check.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // The finally block below merges whatever was parsed before the error, so the
                // builder keeps those entries even though the exception still reaches the caller.
                parsedMessage = (SortProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0 set means sortFields_ is an ArrayList that only this builder owns. When clear, the
         * list may be the shared empty list or another message's list and must be copied before
         * any change.
         */
        private int bitField0_;

        /**
         * This list is used only while sortFieldsBuilder_ is null; once the field builder exists,
         * this reference is set to null.
         */
        private List<RowExpressionProto> sortFields_ =
                Collections.emptyList();

        private void ensureSortFieldsIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                // Copy-on-write step: copies the possibly shared list into a new ArrayList once
                // and marks it owned, so later edits go straight to it.
                sortFields_ = new ArrayList<RowExpressionProto>(sortFields_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Once created, this builder holds every entry, and each accessor and mutator below routes
         * through it instead of sortFields_.
         */
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> sortFieldsBuilder_;

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        @Override
        public List<RowExpressionProto> getSortFieldsList() {
            if (sortFieldsBuilder_ == null) {
                // Wrapped so that callers cannot change the builder's list through the returned
                // view.
                return Collections.unmodifiableList(sortFields_);
            } else {
                return sortFieldsBuilder_.getMessageList();
            }
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        @Override
        public int getSortFieldsCount() {
            if (sortFieldsBuilder_ == null) {
                return sortFields_.size();
            } else {
                return sortFieldsBuilder_.getCount();
            }
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        @Override
        public RowExpressionProto getSortFields(int index) {
            if (sortFieldsBuilder_ == null) {
                return sortFields_.get(index);
            } else {
                return sortFieldsBuilder_.getMessage(index);
            }
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder setSortFields(
                int index, RowExpressionProto value) {
            if (sortFieldsBuilder_ == null) {
                // Null is rejected before the list is copied, so a failed call leaves the entries
                // unchanged.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSortFieldsIsMutable();
                sortFields_.set(index, value);
                onChanged();
            } else {
                sortFieldsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder setSortFields(
                int index, RowExpressionProto.Builder builderForValue) {
            // builderForValue is built immediately, so later changes to that builder do not reach
            // this list.
            if (sortFieldsBuilder_ == null) {
                ensureSortFieldsIsMutable();
                sortFields_.set(index, builderForValue.build());
                onChanged();
            } else {
                sortFieldsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder addSortFields(RowExpressionProto value) {
            if (sortFieldsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSortFieldsIsMutable();
                // Appends at the end; order is kept and later affects serialization and equality.
                sortFields_.add(value);
                onChanged();
            } else {
                sortFieldsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder addSortFields(
                int index, RowExpressionProto value) {
            if (sortFieldsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSortFieldsIsMutable();
                // Inserts at index and shifts later entries right, so inserting x at 1 into [a, b]
                // gives [a, x, b]. An index beyond the current size makes ArrayList throw
                // IndexOutOfBoundsException.
                sortFields_.add(index, value);
                onChanged();
            } else {
                sortFieldsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder addSortFields(
                RowExpressionProto.Builder builderForValue) {
            if (sortFieldsBuilder_ == null) {
                ensureSortFieldsIsMutable();
                sortFields_.add(builderForValue.build());
                onChanged();
            } else {
                sortFieldsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder addSortFields(
                int index, RowExpressionProto.Builder builderForValue) {
            if (sortFieldsBuilder_ == null) {
                ensureSortFieldsIsMutable();
                sortFields_.add(index, builderForValue.build());
                onChanged();
            } else {
                sortFieldsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder addAllSortFields(
                Iterable<? extends RowExpressionProto> values) {
            if (sortFieldsBuilder_ == null) {
                ensureSortFieldsIsMutable();
                // Every element of values is appended in iteration order, after the list has been
                // made owned.
                AbstractMessageLite.Builder.addAll(
                        values, sortFields_);
                onChanged();
            } else {
                sortFieldsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder clearSortFields() {
            if (sortFieldsBuilder_ == null) {
                // The list is replaced by the shared empty list instead of being cleared in place,
                // so a list still shared with a built message is left untouched.
                sortFields_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                sortFieldsBuilder_.clear();
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public Builder removeSortFields(int index) {
            if (sortFieldsBuilder_ == null) {
                ensureSortFieldsIsMutable();
                // Removing shifts later entries left; an index out of range throws from the list.
                sortFields_.remove(index);
                onChanged();
            } else {
                sortFieldsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public RowExpressionProto.Builder getSortFieldsBuilder(
                int index) {
            // Asking for a nested builder switches this builder into field-builder mode for good.
            return getSortFieldsFieldBuilder().getBuilder(index);
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        @Override
        public RowExpressionProtoOrBuilder getSortFieldsOrBuilder(
                int index) {
            if (sortFieldsBuilder_ == null) {
                return sortFields_.get(index);
            } else {
                return sortFieldsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        @Override
        public List<? extends RowExpressionProtoOrBuilder>
        getSortFieldsOrBuilderList() {
            if (sortFieldsBuilder_ != null) {
                return sortFieldsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(sortFields_);
            }
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public RowExpressionProto.Builder addSortFieldsBuilder() {
            // Appends a new entry set to the RowExpressionProto default and returns its builder;
            // edits made through that builder show up in this one's entries.
            return getSortFieldsFieldBuilder().addBuilder(
                    RowExpressionProto.getDefaultInstance());
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public RowExpressionProto.Builder addSortFieldsBuilder(
                int index) {
            return getSortFieldsFieldBuilder().addBuilder(
                    index, RowExpressionProto.getDefaultInstance());
        }

        /**
         * repeated .api.RowExpressionProto sort_fields = 1;
         */
        public List<RowExpressionProto.Builder>
        getSortFieldsBuilderList() {
            // Also forces field-builder mode, so the returned builders stay linked to this list.
            return getSortFieldsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getSortFieldsFieldBuilder() {
            if (sortFieldsBuilder_ == null) {
                // The current list is handed over together with its ownership bit, so the field
                // builder knows whether it must copy the list before changing it. sortFields_ is
                // then set to null so that only one representation is live.
                sortFieldsBuilder_ = new RepeatedFieldBuilderV3<
                        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                        sortFields_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                sortFields_ = null;
            }
            return sortFieldsBuilder_;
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

    /**
     * Shared empty message returned by getDefaultInstance; it is also the starting point for
     * newBuilder and the merge shortcut.
     */
    private static final SortProto DEFAULT_INSTANCE;

    static {
        // Created when the class is initialized, using the no-argument constructor, so it holds an
        // empty entry list.
        DEFAULT_INSTANCE = new SortProto();
    }

    public static SortProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<SortProto>
            PARSER = new AbstractParser<SortProto>() {
        @Override
        public SortProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new SortProto(input, extensionRegistry);
        }
    };

    public static Parser<SortProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<SortProto> getParserForType() {
        return PARSER;
    }

    @Override
    public SortProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
