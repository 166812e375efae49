/*
 * Holds a message with an optional nested WindowBIBoxProto field "over" (number 1) and a repeated
 * WindowBICallProto field "calls" (number 2), and converts it to and from the protocol buffer wire
 * format. Parsing runs through PARSER into the private stream constructor, and building runs
 * through Builder.buildPartial; these are the only places that fill a message's fields. Both leave
 * calls_ as an unmodifiable list, so a built message does not change afterwards. The Builder holds
 * each field either in a plain member (over_, calls_) or in a lazily created field builder, never
 * both, and every Builder accessor branches on which one is active. Serialized size and hash code
 * are computed once and cached on the message.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Equality and hashing cover both fields plus any unknown fields kept from parsing, so two
 * messages parsed from bytes with different unrecognized content are not equal.
 */
public final class WindowBIProto extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.WindowBIProto)
        WindowBIProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use WindowBIProto.newBuilder() to construct.
    private WindowBIProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Starts calls_ as the shared immutable empty list so the repeated field is never null, while
     * over_ stays null to mean unset. DEFAULT_INSTANCE, newInstance and the parsing constructor
     * all start here.
     */
    private WindowBIProto() {
        calls_ = java.util.Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new WindowBIProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tags until the end of input (tag 0) or until parseUnknownField returns false, filling
     * this instance directly. A null extension registry is rejected up front even though no case
     * reads extensions.
     */
    private WindowBIProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records that calls_ was replaced by a fresh ArrayList during this parse, so only
        // the first calls entry allocates and the finally block knows whether there is a list to
        // wrap.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag combines field number and wire type as (number << 3) | type; with the
                // length-delimited type 2, field 1 gives 10 and field 2 gives 18. Any other tag,
                // including these fields sent with another wire type, falls to the default branch
                // and is kept as an unknown field. Listing default first does not affect matching.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // A repeated occurrence of field 1 is merged into the value already read
                        // instead of replacing it, so sub-fields set only by the first copy
                        // survive while those set by the later copy take its values.
                        WindowBIBoxProto.Builder subBuilder = null;
                        if (over_ != null) {
                            subBuilder = over_.toBuilder();
                        }
                        over_ = input.readMessage(WindowBIBoxProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(over_);
                            over_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 18: {
                        // Each field-2 record appends one entry in wire order; a message with no
                        // calls keeps the shared empty list.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            calls_ = new ArrayList<WindowBICallProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        calls_.add(
                                input.readMessage(WindowBICallProto.parser(), extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception; the finally block runs
            // before the exception leaves, so that message already has a read-only calls list and
            // its unknown fields.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped so the constructor throws only
            // InvalidProtocolBufferException, matching the parser's signature.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so every instance that leaves this constructor
            // exposes calls_ read-only and has unknownFields set.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                calls_ = java.util.Collections.unmodifiableList(calls_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // The same descriptor is returned by Builder.getDescriptor and getDescriptorForType;
        // hashCode mixes it in as well.
        return NodeAPIProto.internal_static_api_WindowBIProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return NodeAPIProto.internal_static_api_WindowBIProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WindowBIProto.class, WindowBIProto.Builder.class);
    }

    public static final int OVER_FIELD_NUMBER = 1;
    /**
     * Null means unset; readers go through hasOver and getOver rather than testing this member.
     */
    private WindowBIBoxProto over_;

    /**
     * <code>.api.WindowBIBoxProto over = 1;</code>
     * @return Whether the over field is set.
     */
    @Override
    public boolean hasOver() {
        return over_ != null;
    }

    /**
     * <code>.api.WindowBIBoxProto over = 1;</code>
     * @return The over.
     */
    @Override
    public WindowBIBoxProto getOver() {
        // Never returns null: an unset field reads as WindowBIBoxProto's default instance, so
        // hasOver is the only way to tell unset from set to an empty value.
        return over_ == null ? WindowBIBoxProto.getDefaultInstance() : over_;
    }

    /**
     * <code>.api.WindowBIBoxProto over = 1;</code>
     */
    @Override
    public WindowBIBoxProtoOrBuilder getOverOrBuilder() {
        return getOver();
    }

    public static final int CALLS_FIELD_NUMBER = 2;
    /**
     * Never null in any instance, and read-only: either the shared empty list, a list wrapped by
     * the parsing constructor, or one frozen by buildPartial.
     */
    private List<WindowBICallProto> calls_;
    /**
     * <code>repeated .api.WindowBICallProto calls = 2;</code>
     */
    @Override
    public List<WindowBICallProto> getCallsList() {
        // Returned without copying; callers get the message's own read-only list, so attempts to
        // change it throw UnsupportedOperationException.
        return calls_;
    }
    /**
     * <code>repeated .api.WindowBICallProto calls = 2;</code>
     */
    @Override
    public List<? extends WindowBICallProtoOrBuilder>
    getCallsOrBuilderList() {
        return calls_;
    }
    /**
     * <code>repeated .api.WindowBICallProto calls = 2;</code>
     */
    @Override
    public int getCallsCount() {
        return calls_.size();
    }
    /**
     * <code>repeated .api.WindowBICallProto calls = 2;</code>
     */
    @Override
    public WindowBICallProto getCalls(int index) {
        // The index must lie in 0 to getCallsCount() - 1, otherwise List.get throws
        // IndexOutOfBoundsException.
        return calls_.get(index);
    }
    /**
     * <code>repeated .api.WindowBICallProto calls = 2;</code>
     */
    @Override
    public WindowBICallProtoOrBuilder getCallsOrBuilder(
            int index) {
        return calls_.get(index);
    }

    /**
     * Minus one means not yet computed, zero false, one true. No check sets it to zero, so the
     * first call stores one and every call returns true.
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
            throws IOException {
        // Fields go out in field-number order: over first if set, then each call as its own
        // field-2 record in list order, then the unknown fields kept from parsing, so
        // re-serializing keeps data this type does not recognize.
        if (over_ != null) {
            output.writeMessage(1, getOver());
        }
        for (int i = 0; i < calls_.size(); i++) {
            output.writeMessage(2, calls_.get(i));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Minus one marks the size as not yet computed; caching holds because no field of a built
        // message changes after construction.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (over_ != null) {
            // computeMessageSize counts the tag, the length prefix and the body: a 5-byte
            // WindowBIBoxProto body costs 1 tag byte (10) plus 1 length byte plus 5, giving 7.
            size += CodedOutputStream
                    .computeMessageSize(1, getOver());
        }
        for (int i = 0; i < calls_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(2, calls_.get(i));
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
        if (!(obj instanceof WindowBIProto)) {
            // Objects of other types are left to the base class comparison.
            return super.equals(obj);
        }
        WindowBIProto other = (WindowBIProto) obj;

        // Presence is compared first, so an unset over and an over set to the default instance are
        // unequal, even though getOver returns equal values for both.
        if (hasOver() != other.hasOver()) return false;
        if (hasOver()) {
            if (!getOver()
                    .equals(other.getOver())) return false;
        }
        // List equality is element by element in order, so the same calls in a different order
        // make the messages unequal.
        if (!getCallsList()
                .equals(other.getCallsList())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero doubles as the not-yet-computed marker, so a hash that happens to come out as zero
        // is recomputed on each call, with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each present field mixes in its number (times 37) and then its value (times 53), so the
        // same value under another field number changes the hash. An empty calls list adds
        // nothing, which matches equals treating any two empty lists as equal.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasOver()) {
            hash = (37 * hash) + OVER_FIELD_NUMBER;
            hash = (53 * hash) + getOver().hashCode();
        }
        if (getCallsCount() > 0) {
            hash = (37 * hash) + CALLS_FIELD_NUMBER;
            hash = (53 * hash) + getCallsList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static WindowBIProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload hands its input to PARSER, which ends in the parsing
        // constructor; the InputStream and CodedInputStream overloads use the helpers that report
        // failures as IOException.
        return PARSER.parseFrom(data);
    }
    public static WindowBIProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WindowBIProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WindowBIProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WindowBIProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WindowBIProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WindowBIProto parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WindowBIProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static WindowBIProto parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        // The delimited form reads a varint length prefix and then exactly that many bytes, so
        // several messages can be read one after another from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WindowBIProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static WindowBIProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WindowBIProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Starting from the default instance takes the toBuilder branch that returns a fresh,
        // empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WindowBIProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy; any other instance is merged into a fresh
        // builder, which takes over its read-only calls list without copying (see mergeFrom).
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is passed on so changes in this builder reach the enclosing builder through
        // onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.WindowBIProto}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.WindowBIProto)
            WindowBIProtoOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_WindowBIProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_WindowBIProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WindowBIProto.class, WindowBIProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.WindowBIProto.newBuilder()
        private Builder() {
            // With alwaysUseFieldBuilders set, the calls field builder is created at once, moving
            // calls_ into callsBuilder_; otherwise the plain list is used until a builder-style
            // accessor is called.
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
                getCallsFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // An existing over field builder is dropped rather than cleared, so builders handed
            // out earlier by getOverBuilder no longer affect this Builder; an existing calls field
            // builder stays active and is emptied in place.
            super.clear();
            if (overBuilder_ == null) {
                over_ = null;
            } else {
                over_ = null;
                overBuilder_ = null;
            }
            if (callsBuilder_ == null) {
                calls_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                callsBuilder_.clear();
            }
            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_WindowBIProto_descriptor;
        }

        @Override
        public WindowBIProto getDefaultInstanceForType() {
            return WindowBIProto.getDefaultInstance();
        }

        @Override
        public WindowBIProto build() {
            // isInitialized always returns true for this type, so build never throws here and
            // gives the same result as buildPartial.
            WindowBIProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WindowBIProto buildPartial() {
            // The built message shares calls_ with the builder: freezing it and clearing bit 0
            // makes the next builder mutation copy into a new ArrayList first. For example, add A,
            // buildPartial gives a message with [A]; a later addCalls(B) copies before adding, so
            // the builder holds [A, B] and the message still holds [A].
            WindowBIProto result = new WindowBIProto(this);
            int from_bitField0_ = bitField0_;
            if (overBuilder_ == null) {
                result.over_ = over_;
            } else {
                result.over_ = overBuilder_.build();
            }
            if (callsBuilder_ == null) {
                if (((bitField0_ & 0x00000001) != 0)) {
                    calls_ = java.util.Collections.unmodifiableList(calls_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.calls_ = calls_;
            } else {
                result.calls_ = callsBuilder_.build();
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
            // Messages of other types are merged by the base class.
            if (other instanceof WindowBIProto) {
                return mergeFrom((WindowBIProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(WindowBIProto other) {
            // This is an identity check, so only the shared default instance is skipped; an equal
            // but distinct empty message still runs the merge, which calls onChanged.
            if (other == WindowBIProto.getDefaultInstance()) return this;
            if (other.hasOver()) {
                // Over is merged, not replaced, following the same rule as mergeOver.
                mergeOver(other.getOver());
            }
            if (callsBuilder_ == null) {
                if (!other.calls_.isEmpty()) {
                    // With no calls of its own, this builder takes the other message's read-only
                    // list without copying and clears bit 0 so any later edit copies first.
                    // Otherwise the other entries are appended after the existing ones: merging
                    // [C] into [A, B] gives [A, B, C].
                    if (calls_.isEmpty()) {
                        calls_ = other.calls_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureCallsIsMutable();
                        calls_.addAll(other.calls_);
                    }
                    onChanged();
                }
            } else {
                if (!other.calls_.isEmpty()) {
                    // An empty field builder is discarded and the other list is taken the same way
                    // as on the plain path; the field builder is recreated only when
                    // alwaysUseFieldBuilders requires it.
                    if (callsBuilder_.isEmpty()) {
                        callsBuilder_.dispose();
                        callsBuilder_ = null;
                        calls_ = other.calls_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        callsBuilder_ = com.lorbenex.polars.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                                getCallsFieldBuilder() : null;
                    } else {
                        callsBuilder_.addAllMessages(other.calls_);
                    }
                }
            }
            // Unknown fields from the other message are merged as well, so a merged builder
            // re-emits both sets.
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
            WindowBIProto parsedMessage = null;
            try {
                // The whole message is parsed first and then merged in. On a parse failure the
                // finally block still merges whatever was read before the error, and the exception
                // then leaves as its underlying IOException where there is one, so the builder can
                // hold partial data after a throw.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (WindowBIProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0 (0x00000001) means calls_ is an ArrayList this builder created and may change in
         * place; when it is clear, calls_ may be shared (the empty list or another message's list)
         * and must be copied before any change.
         */
        private int bitField0_;

        /**
         * Holds the value only while overBuilder_ is null; once the field builder exists this is
         * set to null and the field builder holds the value.
         */
        private WindowBIBoxProto over_;
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                WindowBIBoxProto, WindowBIBoxProto.Builder, WindowBIBoxProtoOrBuilder> overBuilder_;
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         * @return Whether the over field is set.
         */
        public boolean hasOver() {
            // True whenever the field builder exists, even if getOverBuilder was called and
            // nothing was changed; buildPartial then builds a non-null over, so the built message
            // reports the field as set.
            return overBuilder_ != null || over_ != null;
        }
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         * @return The over.
         */
        public WindowBIBoxProto getOver() {
            if (overBuilder_ == null) {
                return over_ == null ? WindowBIBoxProto.getDefaultInstance() : over_;
            } else {
                return overBuilder_.getMessage();
            }
        }
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         */
        public Builder setOver(WindowBIBoxProto value) {
            // On the plain path a null value is rejected before anything is stored, leaving the
            // previous value in place.
            if (overBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                over_ = value;
                onChanged();
            } else {
                overBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         */
        public Builder setOver(
                WindowBIBoxProto.Builder builderForValue) {
            if (overBuilder_ == null) {
                // builderForValue is built at this moment; later changes to that builder are not
                // seen here.
                over_ = builderForValue.build();
                onChanged();
            } else {
                overBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         */
        public Builder mergeOver(WindowBIBoxProto value) {
            // With no current value the argument is stored as is; otherwise a new message is made
            // from a copy of the current one with value merged on top, and the old over_ object is
            // left unchanged.
            if (overBuilder_ == null) {
                if (over_ != null) {
                    over_ =
                            WindowBIBoxProto.newBuilder(over_).mergeFrom(value).buildPartial();
                } else {
                    over_ = value;
                }
                onChanged();
            } else {
                overBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         */
        public Builder clearOver() {
            // Dropping the field builder as well means hasOver returns false afterwards, whichever
            // mode was active.
            if (overBuilder_ == null) {
                over_ = null;
                onChanged();
            } else {
                over_ = null;
                overBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         */
        public WindowBIBoxProto.Builder getOverBuilder() {

            // Creates the field builder if needed, so from here on the field counts as set (see
            // hasOver) and is emitted by build.
            onChanged();
            return getOverFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         */
        public WindowBIBoxProtoOrBuilder getOverOrBuilder() {
            if (overBuilder_ != null) {
                return overBuilder_.getMessageOrBuilder();
            } else {
                return over_ == null ?
                        WindowBIBoxProto.getDefaultInstance() : over_;
            }
        }
        /**
         * <code>.api.WindowBIBoxProto over = 1;</code>
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                WindowBIBoxProto, WindowBIBoxProto.Builder, WindowBIBoxProtoOrBuilder>
        getOverFieldBuilder() {
            if (overBuilder_ == null) {
                // The field builder is seeded with the current value (the default instance if
                // unset); over_ is then nulled so only one place holds the value.
                overBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        WindowBIBoxProto, WindowBIBoxProto.Builder, WindowBIBoxProtoOrBuilder>(
                        getOver(),
                        getParentForChildren(),
                        isClean());
                over_ = null;
            }
            return overBuilder_;
        }

        /**
         * Starts as the shared empty list with bit 0 clear, so the first change allocates an
         * ArrayList.
         */
        private List<WindowBICallProto> calls_ = java.util.Collections.emptyList();
        private void ensureCallsIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                // Copy on write: the current contents are copied once into a new ArrayList, and
                // later calls with bit 0 set change it in place. After mergeFrom took another
                // message's [A], addCalls(B) copies to a new [A] and then appends, giving [A, B]
                // while the other message keeps [A].
                calls_ = new ArrayList<WindowBICallProto>(calls_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Stays null until getCallsBuilder, addCallsBuilder, getCallsBuilderList or
         * alwaysUseFieldBuilders creates it; from then on calls_ is null and every calls accessor
         * goes through this.
         */
        private com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                WindowBICallProto, WindowBICallProto.Builder, WindowBICallProtoOrBuilder> callsBuilder_;

        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public List<WindowBICallProto> getCallsList() {
            if (callsBuilder_ == null) {
                // A read-only view, not a copy: it shows later in-place edits to the current
                // calls_ list, but not a later replacement of calls_ such as by clearCalls.
                return java.util.Collections.unmodifiableList(calls_);
            } else {
                return callsBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public int getCallsCount() {
            if (callsBuilder_ == null) {
                return calls_.size();
            } else {
                return callsBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public WindowBICallProto getCalls(int index) {
            if (callsBuilder_ == null) {
                return calls_.get(index);
            } else {
                return callsBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder setCalls(
                int index, WindowBICallProto value) {
            // The index must name an existing entry; on the plain path ArrayList.set throws
            // IndexOutOfBoundsException, after ensureCallsIsMutable has already made its copy.
            if (callsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureCallsIsMutable();
                calls_.set(index, value);
                onChanged();
            } else {
                callsBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder setCalls(
                int index, WindowBICallProto.Builder builderForValue) {
            if (callsBuilder_ == null) {
                ensureCallsIsMutable();
                calls_.set(index, builderForValue.build());
                onChanged();
            } else {
                callsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder addCalls(WindowBICallProto value) {
            if (callsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureCallsIsMutable();
                calls_.add(value);
                onChanged();
            } else {
                callsBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder addCalls(
                int index, WindowBICallProto value) {
            if (callsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureCallsIsMutable();
                // The index may range from 0 to the current size; the entries from that position
                // onward shift one place to the right.
                calls_.add(index, value);
                onChanged();
            } else {
                callsBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder addCalls(
                WindowBICallProto.Builder builderForValue) {
            if (callsBuilder_ == null) {
                ensureCallsIsMutable();
                calls_.add(builderForValue.build());
                onChanged();
            } else {
                callsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder addCalls(
                int index, WindowBICallProto.Builder builderForValue) {
            if (callsBuilder_ == null) {
                ensureCallsIsMutable();
                calls_.add(index, builderForValue.build());
                onChanged();
            } else {
                callsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder addAllCalls(
                Iterable<? extends WindowBICallProto> values) {
            if (callsBuilder_ == null) {
                ensureCallsIsMutable();
                // Appends each element of values to calls_ in iteration order, after the list has
                // been made mutable.
                AbstractMessageLite.Builder.addAll(
                        values, calls_);
                onChanged();
            } else {
                callsBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder clearCalls() {
            if (callsBuilder_ == null) {
                // calls_ is replaced instead of emptied in place, so views returned earlier by
                // getCallsList keep the entries they showed.
                calls_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                callsBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public Builder removeCalls(int index) {
            if (callsBuilder_ == null) {
                ensureCallsIsMutable();
                // Removes by position, shifting later entries left; an index outside the list
                // throws IndexOutOfBoundsException.
                calls_.remove(index);
                onChanged();
            } else {
                callsBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public WindowBICallProto.Builder getCallsBuilder(
                int index) {
            // Switches this builder to field-builder mode for calls; edits made through the
            // returned builder appear in the next build.
            return getCallsFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public WindowBICallProtoOrBuilder getCallsOrBuilder(
                int index) {
            if (callsBuilder_ == null) {
                return calls_.get(index);  } else {
                return callsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public List<? extends WindowBICallProtoOrBuilder>
        getCallsOrBuilderList() {
            if (callsBuilder_ != null) {
                return callsBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(calls_);
            }
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public WindowBICallProto.Builder addCallsBuilder() {
            // The new entry starts as WindowBICallProto's default instance and is part of the list
            // even if the returned builder is never touched.
            return getCallsFieldBuilder().addBuilder(
                    WindowBICallProto.getDefaultInstance());
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public WindowBICallProto.Builder addCallsBuilder(
                int index) {
            return getCallsFieldBuilder().addBuilder(
                    index, WindowBICallProto.getDefaultInstance());
        }
        /**
         * <code>repeated .api.WindowBICallProto calls = 2;</code>
         */
        public List<WindowBICallProto.Builder>
        getCallsBuilderList() {
            return getCallsFieldBuilder().getBuilderList();
        }
        private com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                WindowBICallProto, WindowBICallProto.Builder, WindowBICallProtoOrBuilder>
        getCallsFieldBuilder() {
            if (callsBuilder_ == null) {
                // The field builder receives the current list together with bit 0, telling it
                // whether the list is already its own to change; calls_ is then nulled so only one
                // place holds the entries.
                callsBuilder_ = new com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
                        WindowBICallProto, WindowBICallProto.Builder, WindowBICallProtoOrBuilder>(
                        calls_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                calls_ = null;
            }
            return callsBuilder_;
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


        // @@protoc_insertion_point(builder_scope:api.WindowBIProto)
    }

    // @@protoc_insertion_point(class_scope:api.WindowBIProto)
    private static final WindowBIProto DEFAULT_INSTANCE;
    static {
        // Over unset and calls empty; newBuilder, toBuilder and the identity check in mergeFrom
        // all compare against this one object.
        DEFAULT_INSTANCE = new WindowBIProto();
    }

    public static WindowBIProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.lorbenex.polars.protobuf.Parser<WindowBIProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<WindowBIProto>() {
        @Override
        public WindowBIProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Returns the message without an initialization check; callers that need one get it
            // from the parse path, and it always passes for this type.
            return new WindowBIProto(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<WindowBIProto> parser() {
        // Lets other code read this type from a stream without a builder, for example as a nested
        // field of an enclosing message.
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<WindowBIProto> getParserForType() {
        return PARSER;
    }

    @Override
    public WindowBIProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
