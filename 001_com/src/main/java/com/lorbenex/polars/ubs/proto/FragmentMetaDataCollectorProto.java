/*
 * Holds a message whose single field, number 1, is a repeated list of FragmentMetaDataProto
 * entries, and converts it to and from the protocol buffer wire format. Bytes come in through the
 * static parseFrom overloads, which all go through PARSER into the stream constructor; that
 * constructor reads tagged entries into collector_ and then freezes the list. Output goes the
 * other way through writeTo and getSerializedSize, which both walk collector_ in order and then
 * append the unknown fields kept from parsing. The nested Builder collects entries either in a
 * plain list or, once a nested builder is requested, in a RepeatedFieldBuilderV3, and buildPartial
 * hands the finished list to a new message. FragmentMetaDataCollectorProtoOrBuilder gives messages
 * and builders the same read accessors.
 */
package com.lorbenex.polars.ubs.proto;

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

import java.nio.ByteBuffer;
import java.util.List;

public final class FragmentMetaDataCollectorProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:matrix.FragmentMetaDataCollectorProto)
        FragmentMetaDataCollectorProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use FragmentMetaDataCollectorProto.newBuilder() to construct.
    private FragmentMetaDataCollectorProto(
            GeneratedMessageV3.Builder<?> builder) {
        // The superclass constructor takes the builder's unknown fields; buildPartial then fills
        // collector_ on the new instance.
        super(builder);
    }

    private FragmentMetaDataCollectorProto() {
        // Starts with the shared empty list, so an instance with no entries, DEFAULT_INSTANCE
        // included, never holds null. The parsing constructor keeps this default when the input
        // has no field 1.
        collector_ = java.util.Collections.emptyList();
    }

    @Override
    @SuppressWarnings({ "unused" })
    protected Object newInstance(UnusedPrivateParameter unused) {
        // Gives the library a blank instance built with the no-argument constructor, so it starts
        // with the empty list.
        return new FragmentMetaDataCollectorProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Parses one message from the stream. Both PARSER.parsePartialFrom and every static parseFrom
     * overload end up here.
     */
    private FragmentMetaDataCollectorProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 1 records whether collector_ has been replaced with a private ArrayList during this
        // parse. Until the first entry arrives it still points at the shared empty list, which
        // must not be added to.
        int mutable_bitField0_ = 0;
        // Tags this message does not recognise are gathered here, so writeTo can emit them again
        // and equals and hashCode take them into account.
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                .newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    done = true;
                    break;
                default: {
                    // parseUnknownField returns false when the tag closes a group, which also ends
                    // this message.
                    if (!parseUnknownField(input, unknownFields,
                            extensionRegistry, tag)) {
                        done = true;
                    }
                    break;
                }
                // Tag 10 is field number 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                // Each occurrence adds one element, so entries keep the order in which they appear
                // in the bytes.
                case 10: {
                    // The first entry swaps the shared empty list for a new ArrayList and sets bit
                    // 1, so later entries reuse that list.
                    if (!((mutable_bitField0_ & 1) != 0)) {
                        collector_ = new java.util.ArrayList<FragmentMetaDataProto>();
                        mutable_bitField0_ |= 1;
                    }
                    // readMessage reads the length prefix and then parses exactly that many bytes
                    // as one FragmentMetaDataProto.
                    collector_.add(
                            input.readMessage(FragmentMetaDataProto.parser(), extensionRegistry));
                    break;
                }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message, so callers such as Builder.mergeFrom can still
            // use the entries read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure is wrapped the same way, so this constructor only throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure alike, so the unfinished message attached to an
            // exception also holds an unmodifiable list. When no entry was read, the shared empty
            // list stays in place.
            if ((mutable_bitField0_ & 1) != 0) {
                collector_ = java.util.Collections.unmodifiableList(collector_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return FragmentEntity.internal_static_matrix_FragmentMetaDataCollectorProto_descriptor;
    }

    /**
     * Lets the reflection-based accessors of the superclass reach this class and its Builder. The
     * table is set up on first use.
     */
    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return FragmentEntity.internal_static_matrix_FragmentMetaDataCollectorProto_fieldAccessorTable.ensureFieldAccessorsInitialized(
                FragmentMetaDataCollectorProto.class,
                Builder.class);
    }

    /**
     * Field number 1 matches tag 10 in the parser, the first argument of writeMessage and
     * computeMessageSize, and the term added in hashCode.
     */
    public static final int COLLECTOR_FIELD_NUMBER = 1;
    /**
     * Never null: it holds the shared empty list, the unmodifiable list built by parsing, or the
     * list the builder handed over in buildPartial.
     */
    private List<FragmentMetaDataProto> collector_;

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    @Override
    public List<FragmentMetaDataProto> getCollectorList() {
        // Returns the stored list itself, not a copy.
        return collector_;
    }

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    @Override
    public List<? extends FragmentMetaDataProtoOrBuilder> getCollectorOrBuilderList() {
        // Returns the same list as getCollectorList, typed as the read-only interface.
        return collector_;
    }

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    @Override
    public int getCollectorCount() {
        return collector_.size();
    }

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    @Override
    public FragmentMetaDataProto getCollector(int index) {
        // List.get throws IndexOutOfBoundsException for an index below 0 or at or beyond
        // getCollectorCount().
        return collector_.get(index);
    }

    /**
     * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
     */
    @Override
    public FragmentMetaDataProtoOrBuilder getCollectorOrBuilder(
            int index) {
        // Messages are their own read view, so this returns the same element as getCollector.
        return collector_.get(index);
    }

    /**
     * -1 means not yet checked, 1 means initialized and 0 means not; the result is cached after
     * the first call.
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

        // Nothing is checked between the cache test and this store, so the first call records 1
        // and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Each element is written as its own field-1 entry (tag, length, then body) in list order.
        // An empty list writes nothing for this field.
        for (int i = 0; i < collector_.size(); i++) {
            output.writeMessage(1, collector_.get(i));
        }
        // Unknown fields always come after the known field, so a message that was parsed and
        // written again keeps them.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed; once computed it is cached in memoizedSize.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < collector_.size(); i++) {
            // computeMessageSize counts the tag, the length prefix and the body. For example, one
            // element with a 5-byte body gives 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, collector_.get(i));
        }
        // Unknown fields are counted too, so this total matches exactly what writeTo produces.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FragmentMetaDataCollectorProto)) {
            // An object of another type is handed to the superclass comparison instead of being
            // declared unequal here.
            return super.equals(obj);
        }
        FragmentMetaDataCollectorProto other = (FragmentMetaDataCollectorProto) obj;

        // List equality compares element by element in order, so the same entries in a different
        // order make the messages unequal.
        if (!getCollectorList()
                .equals(other.getCollectorList())) {
            return false;
        }
        // Two messages with equal entries but different unknown fields are unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks a hash not yet computed. A hash that really came out as 0 would be recomputed on
        // every call, with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The seed is 41 and then 19 * 41 = 779 plus the descriptor's hash. Each further step
        // multiplies by a different prime before adding, so the order in which terms are added
        // changes the result.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // The field adds to the hash only when it has entries, so an empty list leaves the hash as
        // it would be without the field. This agrees with equals, which treats two empty lists as
        // equal.
        if (getCollectorCount() > 0) {
            hash = (37 * hash) + COLLECTOR_FIELD_NUMBER;
            hash = (53 * hash) + getCollectorList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static FragmentMetaDataCollectorProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every byte-based overload hands the input to PARSER. A malformed input surfaces as
        // InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static FragmentMetaDataCollectorProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FragmentMetaDataCollectorProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static FragmentMetaDataCollectorProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FragmentMetaDataCollectorProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static FragmentMetaDataCollectorProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FragmentMetaDataCollectorProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // parseWithIOException lets read errors from the stream surface as a plain IOException
        // instead of wrapping them.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static FragmentMetaDataCollectorProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input,
                extensionRegistry);
    }

    public static FragmentMetaDataCollectorProto parseDelimitedFrom(
            java.io.InputStream input)
            throws java.io.IOException {
        // The delimited form first reads a varint length and then parses only that many bytes, so
        // several messages can be read one after another from the same stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static FragmentMetaDataCollectorProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input,
                        extensionRegistry);
    }

    public static FragmentMetaDataCollectorProto parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static FragmentMetaDataCollectorProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input,
                extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // A builder taken from the default instance starts with no entries.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(
            FragmentMetaDataCollectorProto prototype) {
        // Copies the entries and unknown fields of prototype onto an empty builder.
        return DEFAULT_INSTANCE.toBuilder()
                .mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // For the default instance the merge is skipped, because there is nothing to carry over.
        return this == DEFAULT_INSTANCE
                ? new Builder()
                : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent link lets changes in this builder be reported upward through onChanged when
        // it is nested in another builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code matrix.FragmentMetaDataCollectorProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:matrix.FragmentMetaDataCollectorProto)
            FragmentMetaDataCollectorProtoOrBuilder {
        /**
         * Builder state: in list mode collector_ holds the entries and bit 0x1 of bitField0_ says
         * whether this builder owns that list. In field-builder mode collectorBuilder_ holds them
         * and collector_ is null. Once a builder is in field-builder mode it stays there, except
         * in the empty-merge case of mergeFrom.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return FragmentEntity.internal_static_matrix_FragmentMetaDataCollectorProto_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return FragmentEntity.internal_static_matrix_FragmentMetaDataCollectorProto_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    FragmentMetaDataCollectorProto.class,
                    Builder.class);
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
            // When the library flag alwaysUseFieldBuilders is set, the builder enters
            // field-builder mode at once instead of waiting for the first nested-builder request.
            if (FragmentMetaDataCollectorProto.alwaysUseFieldBuilders) {
                getCollectorFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            // In list mode clear returns to the shared empty list and drops ownership. In
            // field-builder mode it empties the field builder and stays in that mode.
            if (collectorBuilder_ == null) {
                collector_ = java.util.Collections
                        .emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                collectorBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return FragmentEntity.internal_static_matrix_FragmentMetaDataCollectorProto_descriptor;
        }

        @Override
        public FragmentMetaDataCollectorProto getDefaultInstanceForType() {
            return FragmentMetaDataCollectorProto.getDefaultInstance();
        }

        @Override
        public FragmentMetaDataCollectorProto build() {
            FragmentMetaDataCollectorProto result = buildPartial();
            // isInitialized in this class always returns true, so this check never throws and
            // build returns the same result as buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public FragmentMetaDataCollectorProto buildPartial() {
            FragmentMetaDataCollectorProto result = new FragmentMetaDataCollectorProto(
                    this);
            int from_bitField0_ = bitField0_;
            if (collectorBuilder_ == null) {
                // An owned list is frozen and ownership is dropped before the message shares it.
                // Any later edit on this builder goes through ensureCollectorIsMutable, which
                // copies first, so the built message never sees that edit.
                if ((bitField0_ & 0x00000001) != 0) {
                    collector_ = java.util.Collections
                            .unmodifiableList(collector_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.collector_ = collector_;
            } else {
                // In field-builder mode the field builder produces the list, building any nested
                // entry builders first.
                result.collector_ = collectorBuilder_.build();
            }
            // onBuilt tells the superclass the builder has produced a message, so later changes
            // are reported to a parent again.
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
            if (other instanceof FragmentMetaDataCollectorProto) {
                // A message of this exact type takes the typed fast path. Anything else goes
                // through the superclass's field-by-field merge.
                return mergeFrom((FragmentMetaDataCollectorProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(FragmentMetaDataCollectorProto other) {
            // Merging the default instance changes nothing, so it returns at once without calling
            // onChanged.
            if (other == FragmentMetaDataCollectorProto.getDefaultInstance()) {
                return this;
            }
            if (collectorBuilder_ == null) {
                if (!other.collector_.isEmpty()) {
                    // If this builder holds no entries, it takes the other message's list by
                    // reference and clears the ownership bit, so the next add copies first. For
                    // example, merging a 3-entry message into an empty builder shares that list,
                    // and a later addCollector copies it into a new 4-element ArrayList.
                    if (collector_.isEmpty()) {
                        collector_ = other.collector_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Otherwise the other message's entries are appended after this builder's
                        // own, in their original order.
                        ensureCollectorIsMutable();
                        collector_.addAll(other.collector_);
                    }
                    onChanged();
                }
            } else {
                if (!other.collector_.isEmpty()) {
                    // An empty field builder is disposed of and the other list is shared as in
                    // list mode. A new field builder is created right away only when
                    // alwaysUseFieldBuilders is set.
                    if (collectorBuilder_.isEmpty()) {
                        collectorBuilder_.dispose();
                        collectorBuilder_ = null;
                        collector_ = other.collector_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        collectorBuilder_ = FragmentMetaDataCollectorProto.alwaysUseFieldBuilders
                                ? getCollectorFieldBuilder()
                                : null;
                    } else {
                        collectorBuilder_.addAllMessages(other.collector_);
                    }
                }
            }
            // Unknown fields are merged on every path. onChanged then runs even when only unknown
            // fields were added.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Builders report themselves initialized unconditionally, matching the message's
            // isInitialized.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            FragmentMetaDataCollectorProto parsedMessage = null;
            try {
                // Parses a whole message first and merges it afterwards, so this builder is
                // changed only through the typed mergeFrom.
                parsedMessage = (FragmentMetaDataCollectorProto) PARSER
                        .parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the entries read so far are merged by the finally block. The
                // exception is then rethrown as its IOException cause, or as itself when it has
                // none.
                parsedMessage = (FragmentMetaDataCollectorProto) e
                        .getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0x1 set means collector_ is an ArrayList this builder created and may modify in
         * place. When it is clear, the list may be shared with a message or be the shared empty
         * list.
         */
        private int bitField0_;

        /**
         * Used only in list mode. getCollectorFieldBuilder sets it to null when the entries move
         * into collectorBuilder_.
         */
        private List<FragmentMetaDataProto> collector_ = java.util.Collections
                .emptyList();

        private void ensureCollectorIsMutable() {
            // Copy-on-write: a shared or empty list is copied into a new ArrayList before the
            // first edit, and later edits reuse that copy.
            if (!((bitField0_ & 0x00000001) != 0)) {
                collector_ = new java.util.ArrayList<FragmentMetaDataProto>(
                        collector_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null until a nested builder is requested or alwaysUseFieldBuilders forces it. Every
         * accessor tests it first to choose between the two modes.
         */
        private RepeatedFieldBuilderV3<FragmentMetaDataProto, FragmentMetaDataProto.Builder, FragmentMetaDataProtoOrBuilder> collectorBuilder_;

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        @Override
        public List<FragmentMetaDataProto> getCollectorList() {
            if (collectorBuilder_ == null) {
                // The view is unmodifiable, so callers cannot change the list without going
                // through ensureCollectorIsMutable.
                return java.util.Collections.unmodifiableList(collector_);
            } else {
                return collectorBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        @Override
        public int getCollectorCount() {
            if (collectorBuilder_ == null) {
                return collector_.size();
            } else {
                return collectorBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        @Override
        public FragmentMetaDataProto getCollector(int index) {
            if (collectorBuilder_ == null) {
                return collector_.get(index);
            } else {
                return collectorBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder setCollector(
                int index, FragmentMetaDataProto value) {
            if (collectorBuilder_ == null) {
                // In list mode null is rejected before anything is copied. In field-builder mode
                // the field builder handles the value.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureCollectorIsMutable();
                // List.set throws IndexOutOfBoundsException unless 0 <= index < the current count.
                collector_.set(index, value);
                onChanged();
            } else {
                collectorBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder setCollector(
                int index,
                FragmentMetaDataProto.Builder builderForValue) {
            if (collectorBuilder_ == null) {
                ensureCollectorIsMutable();
                // The entry is built immediately, so later changes to builderForValue do not
                // affect the stored element.
                collector_.set(index, builderForValue.build());
                onChanged();
            } else {
                collectorBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder addCollector(FragmentMetaDataProto value) {
            if (collectorBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureCollectorIsMutable();
                // Appends at the end; duplicates are allowed, and each copy is written as its own
                // entry.
                collector_.add(value);
                onChanged();
            } else {
                collectorBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder addCollector(
                int index, FragmentMetaDataProto value) {
            if (collectorBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureCollectorIsMutable();
                // Inserting shifts later entries up by one. An index equal to the count appends,
                // and a larger index throws.
                collector_.add(index, value);
                onChanged();
            } else {
                collectorBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder addCollector(
                FragmentMetaDataProto.Builder builderForValue) {
            if (collectorBuilder_ == null) {
                ensureCollectorIsMutable();
                collector_.add(builderForValue.build());
                onChanged();
            } else {
                collectorBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder addCollector(
                int index,
                FragmentMetaDataProto.Builder builderForValue) {
            if (collectorBuilder_ == null) {
                ensureCollectorIsMutable();
                collector_.add(index, builderForValue.build());
                onChanged();
            } else {
                collectorBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder addAllCollector(
                Iterable<? extends FragmentMetaDataProto> values) {
            if (collectorBuilder_ == null) {
                ensureCollectorIsMutable();
                // The library helper appends each value in iteration order to the now-owned list.
                AbstractMessageLite.Builder.addAll(
                        values, collector_);
                onChanged();
            } else {
                collectorBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder clearCollector() {
            if (collectorBuilder_ == null) {
                // The shared empty list replaces the old one without copying, and ownership is
                // dropped because this builder does not own the shared list.
                collector_ = java.util.Collections
                        .emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                collectorBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public Builder removeCollector(int index) {
            if (collectorBuilder_ == null) {
                ensureCollectorIsMutable();
                // Removing shifts later entries down by one; an out-of-range index throws.
                collector_.remove(index);
                onChanged();
            } else {
                collectorBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public FragmentMetaDataProto.Builder getCollectorBuilder(
                int index) {
            // Requesting an element builder moves this builder into field-builder mode. Edits made
            // through the returned builder show up in this builder's list.
            return getCollectorFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        @Override
        public FragmentMetaDataProtoOrBuilder getCollectorOrBuilder(
                int index) {
            if (collectorBuilder_ == null) {
                // In list mode the stored message is returned; in field-builder mode the live
                // element builder may be returned instead.
                return collector_.get(index);
            } else {
                return collectorBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        @Override
        public List<? extends FragmentMetaDataProtoOrBuilder> getCollectorOrBuilderList() {
            if (collectorBuilder_ != null) {
                return collectorBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections
                        .unmodifiableList(collector_);
            }
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public FragmentMetaDataProto.Builder addCollectorBuilder() {
            // Appends a new entry that starts as the default FragmentMetaDataProto and returns its
            // builder for filling in.
            return getCollectorFieldBuilder().addBuilder(
                    FragmentMetaDataProto.getDefaultInstance());
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public FragmentMetaDataProto.Builder addCollectorBuilder(
                int index) {
            return getCollectorFieldBuilder().addBuilder(
                    index, FragmentMetaDataProto.getDefaultInstance());
        }

        /**
         * <code>repeated .matrix.FragmentMetaDataProto collector = 1;</code>
         */
        public List<FragmentMetaDataProto.Builder> getCollectorBuilderList() {
            // The returned builders are live, so any element can be edited in place through them.
            return getCollectorFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<FragmentMetaDataProto, FragmentMetaDataProto.Builder, FragmentMetaDataProtoOrBuilder> getCollectorFieldBuilder() {
            // Makes the switch from list mode only once. The field builder receives the current
            // list, the ownership bit telling it whether it may modify that list, and
            // getParentForChildren so edits in nested builders mark this builder as changed.
            if (collectorBuilder_ == null) {
                collectorBuilder_ = new RepeatedFieldBuilderV3<FragmentMetaDataProto, FragmentMetaDataProto.Builder, FragmentMetaDataProtoOrBuilder>(
                        collector_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                // The entries now live in the field builder; every accessor checks
                // collectorBuilder_ first and does not read this field again.
                collector_ = null;
            }
            return collectorBuilder_;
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

        // @@protoc_insertion_point(builder_scope:matrix.FragmentMetaDataCollectorProto)
    }

    // @@protoc_insertion_point(class_scope:matrix.FragmentMetaDataCollectorProto)
    private static final FragmentMetaDataCollectorProto DEFAULT_INSTANCE;
    static {
        // Uses the no-argument constructor, so the default instance has an empty list. newBuilder,
        // toBuilder and mergeFrom compare against this one object.
        DEFAULT_INSTANCE = new FragmentMetaDataCollectorProto();
    }

    public static FragmentMetaDataCollectorProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<FragmentMetaDataCollectorProto>
            PARSER = new AbstractParser<FragmentMetaDataCollectorProto>() {
                @Override
                public FragmentMetaDataCollectorProto parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    // Each parse creates a fresh message through the stream constructor.
                    // AbstractParser builds the byte-array, ByteBuffer, ByteString and stream
                    // variants on top of this method.
                    return new FragmentMetaDataCollectorProto(input,
                            extensionRegistry);
                }
            };

    public static Parser<FragmentMetaDataCollectorProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<FragmentMetaDataCollectorProto> getParserForType() {
        return PARSER;
    }

    @Override
    public FragmentMetaDataCollectorProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
