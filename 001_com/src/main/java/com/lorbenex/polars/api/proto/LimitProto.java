/*
 * Holds a message with two optional nested RowExpressionProto fields, fetch (field 1) and offset
 * (field 2), and converts it to and from the Protocol Buffers wire format. Every static parseFrom
 * overload goes through PARSER to the private stream constructor, which fills the fields and keeps
 * any field it does not recognize in unknownFields. The message has no setters of its own, so all
 * edits go through the nested Builder. The Builder stores each field either as a plain message or,
 * once a nested builder is requested, in a SingleFieldBuilderV3, and buildPartial copies whichever
 * form is active into a new message. Serialized size and hash code are computed once and cached on
 * the instance.
 */
package com.lorbenex.polars.api.proto;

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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 * limit的执行单元
 * </pre>
 *
 * Protobuf type {@code api.LimitProto}
 */
public final class LimitProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.LimitProto)
        LimitProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use LimitProto.newBuilder() to construct.
    private LimitProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Leaves both fields null, meaning unset. DEFAULT_INSTANCE, newInstance and the stream
     * constructor all start from this state.
     */
    private LimitProto() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a fresh message with both fields unset, for the base class to create instances
        // reflectively.
        return new LimitProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        // Filled by the stream constructor, or taken from the builder, so that tags outside this
        // schema survive a round trip through writeTo.
        return this.unknownFields;
    }
    private LimitProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starting from the empty state means a tag missing from the input leaves its field null,
        // which hasFetch and hasOffset report as unset.
        this();
        // A null registry is rejected before any byte is consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects every tag the switch below does not handle, so those fields can be written back
        // out unchanged.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which is the normal way the loop
                // ends.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    case 10: {
                        RowExpressionProto.Builder subBuilder = null;
                        // If fetch occurs more than once in the input, the later copy is merged
                        // into the earlier one instead of replacing it. For example, a first copy
                        // that sets only some subfields, followed by a second that sets others,
                        // gives a fetch with both sets.
                        if (fetch_ != null) {
                            subBuilder = fetch_.toBuilder();
                        }
                        fetch_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(fetch_);
                            fetch_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 18 is field 2 with wire type 2: (2 << 3) | 2 = 18. The merge of repeated
                    // copies works the same way as for fetch.
                    case 18: {
                        RowExpressionProto.Builder subBuilder = null;
                        if (offset_ != null) {
                            subBuilder = offset_.toBuilder();
                        }
                        offset_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(offset_);
                            offset_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    default: {
                        // A false result from parseUnknownField also stops the loop, in the same
                        // way as tag 0.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception. Callers such as
            // Builder.mergeFrom can then recover the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // A plain I/O failure is wrapped so that callers only have to handle
            // InvalidProtocolBufferException, which still carries the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even a partial message has a built
            // unknown-field set rather than a builder.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // Looks up the schema descriptor held by NodeAPIProto, which reflection-based operations
        // use.
        return NodeAPIProto.internal_static_api_LimitProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its Builder on first use, and
        // returns the cached table after that.
        return NodeAPIProto.internal_static_api_LimitProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LimitProto.class, LimitProto.Builder.class);
    }

    /**
     * Equals the tag value shifted right by three: 10 >> 3 = 1. hashCode also mixes this number
     * in.
     */
    public static final int FETCH_FIELD_NUMBER = 1;
    /**
     * A null value means the field is unset. Only the stream constructor and Builder.buildPartial
     * assign it.
     */
    private RowExpressionProto fetch_;
    /**
     * <code>.api.RowExpressionProto fetch = 1;</code>
     * @return Whether the fetch field is set.
     */
    @Override
    public boolean hasFetch() {
        return fetch_ != null;
    }
    /**
     * <code>.api.RowExpressionProto fetch = 1;</code>
     * @return The fetch.
     */
    @Override
    public RowExpressionProto getFetch() {
        // Never returns null. An unset field reads as the shared default RowExpressionProto, so
        // use hasFetch to tell "unset" from "set to default".
        return fetch_ == null ? RowExpressionProto.getDefaultInstance() : fetch_;
    }
    /**
     * <code>.api.RowExpressionProto fetch = 1;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getFetchOrBuilder() {
        // An immutable message serves as its own read-only view, so this just returns getFetch().
        return getFetch();
    }

    public static final int OFFSET_FIELD_NUMBER = 2;
    /**
     * A null value means unset, with the same rules as fetch_.
     */
    private RowExpressionProto offset_;
    /**
     * <code>.api.RowExpressionProto offset = 2;</code>
     * @return Whether the offset field is set.
     */
    @Override
    public boolean hasOffset() {
        return offset_ != null;
    }
    /**
     * <code>.api.RowExpressionProto offset = 2;</code>
     * @return The offset.
     */
    @Override
    public RowExpressionProto getOffset() {
        // Like getFetch, this returns the default instance rather than null when the field is
        // unset.
        return offset_ == null ? RowExpressionProto.getDefaultInstance() : offset_;
    }
    /**
     * <code>.api.RowExpressionProto offset = 2;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getOffsetOrBuilder() {
        return getOffset();
    }

    /**
     * Cache with three states: -1 not yet computed, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so this class only ever caches 1.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes only fields that are set, in field-number order (fetch, then offset), followed by
        // any unknown fields kept from parsing.
        if (fetch_ != null) {
            output.writeMessage(1, getFetch());
        }
        if (offset_ != null) {
            output.writeMessage(2, getOffset());
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means the size has not been computed yet. Because the message does not
        // change after it is built, the first result stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (fetch_ != null) {
            // Each nested field costs one tag byte, a varint length and the body. For example, a
            // fetch whose body is 3 bytes adds 1 + 1 + 3 = 5.
            size += CodedOutputStream
                    .computeMessageSize(1, getFetch());
        }
        if (offset_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getOffset());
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
        // Any other type is handed to the base class's equality check.
        if (!(obj instanceof LimitProto)) {
            return super.equals(obj);
        }
        LimitProto other = (LimitProto) obj;

        // Whether each field is set is compared before its value. An unset field therefore never
        // equals a field explicitly set to the default RowExpressionProto.
        if (hasFetch() != other.hasFetch()) return false;
        if (hasFetch()) {
            if (!getFetch()
                    .equals(other.getFetch())) return false;
        }
        if (hasOffset() != other.hasOffset()) return false;
        if (hasOffset()) {
            if (!getOffset()
                    .equals(other.getOffset())) return false;
        }
        // Unknown fields also take part, so two messages that differ only in unrecognized tags are
        // not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means "not computed", so the hash is computed on the first call and
        // reused after that.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from the descriptor's hash. For each set field it mixes in the field number and
        // then the value, so swapping the same value between fetch and offset changes the result.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasFetch()) {
            hash = (37 * hash) + FETCH_FIELD_NUMBER;
            hash = (53 * hash) + getFetch().hashCode();
        }
        if (hasOffset()) {
            hash = (37 * hash) + OFFSET_FIELD_NUMBER;
            hash = (53 * hash) + getOffset().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every byte-based overload parses the whole input through PARSER. Malformed data raises
     * InvalidProtocolBufferException.
     */
    public static LimitProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LimitProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LimitProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LimitProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LimitProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LimitProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream overloads go through parseWithIOException, which reports stream failures as
     * IOException instead of wrapping them.
     */
    public static LimitProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LimitProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and parses only that many bytes. This allows several
     * messages to be read one after another from a single stream.
     */
    public static LimitProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static LimitProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static LimitProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LimitProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Starts from an empty Builder because DEFAULT_INSTANCE has no fields set.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(LimitProto prototype) {
        // Copies only the fields that are set in prototype, plus its unknown fields, into a new
        // Builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is told about changes, so an enclosing builder that holds this one as a
        // nested field sees its edits.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * limit的执行单元
     * </pre>
     *
     * Protobuf type {@code api.LimitProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.LimitProto)
            LimitProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_LimitProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_LimitProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LimitProto.class, LimitProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.LimitProto.newBuilder()
        private Builder() {
            // Constructor used by newBuilder(). The new builder starts with both fields unset.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // After the base class reset, both storage forms of each field are dropped, so
            // hasFetch and hasOffset return false.
            super.clear();
            if (fetchBuilder_ == null) {
                fetch_ = null;
            } else {
                fetch_ = null;
                fetchBuilder_ = null;
            }
            if (offsetBuilder_ == null) {
                offset_ = null;
            } else {
                offset_ = null;
                offsetBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_LimitProto_descriptor;
        }

        @Override
        public LimitProto getDefaultInstanceForType() {
            return LimitProto.getDefaultInstance();
        }

        @Override
        public LimitProto build() {
            // Calls buildPartial and then checks isInitialized. With no required fields this check
            // always passes.
            LimitProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LimitProto buildPartial() {
            // Takes each field from whichever storage is active: the nested field builder if one
            // was created, otherwise the plain message, which may be null.
            LimitProto result = new LimitProto(this);
            if (fetchBuilder_ == null) {
                result.fetch_ = fetch_;
            } else {
                result.fetch_ = fetchBuilder_.build();
            }
            if (offsetBuilder_ == null) {
                result.offset_ = offset_;
            } else {
                result.offset_ = offsetBuilder_.build();
            }
            // Tells the base class the builder has produced a message, so later edits are reported
            // again to any parent.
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
            // Dispatches to the typed merge when possible. Other message types go through the base
            // class's descriptor-driven merge.
            if (other instanceof LimitProto) {
                return mergeFrom((LimitProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(LimitProto other) {
            // Merging the default instance would change nothing, so it returns right away.
            if (other == LimitProto.getDefaultInstance()) return this;
            if (other.hasFetch()) {
                // Only set fields are merged, so an unset field in other never clears one already
                // set here.
                mergeFetch(other.getFetch());
            }
            if (other.hasOffset()) {
                mergeOffset(other.getOffset());
            }
            // Unknown fields from other are added to this builder's own set.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Always true, because the schema has no required fields.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            LimitProto parsedMessage = null;
            try {
                // Parses into a separate message first, then merges it in. Fields already set here
                // are merged with the parsed ones rather than replaced.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the fields read before the failure are still recovered from
                // the exception. The finally block merges them before the exception is rethrown.
                parsedMessage = (LimitProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Plain storage, used until getFetchFieldBuilder runs. After that it stays null and
         * fetchBuilder_ holds the value.
         */
        private RowExpressionProto fetch_;
        /**
         * Once created, this holds the field's value for the life of the builder, until clear or
         * clearFetch drops it.
         */
        private SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> fetchBuilder_;
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         * @return Whether the fetch field is set.
         */
        public boolean hasFetch() {
            // The field counts as set if either storage form holds it. Asking for a nested builder
            // therefore marks the field as set.
            return fetchBuilder_ != null || fetch_ != null;
        }
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         * @return The fetch.
         */
        public RowExpressionProto getFetch() {
            // Reads from whichever storage is active. An unset field returns the default instance
            // rather than null.
            if (fetchBuilder_ == null) {
                return fetch_ == null ? RowExpressionProto.getDefaultInstance() : fetch_;
            } else {
                return fetchBuilder_.getMessage();
            }
        }
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         */
        public Builder setFetch(RowExpressionProto value) {
            // In plain mode a null value is rejected. In builder mode the value goes to the field
            // builder instead.
            if (fetchBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                fetch_ = value;
                onChanged();
            } else {
                fetchBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         */
        public Builder setFetch(
                RowExpressionProto.Builder builderForValue) {
            if (fetchBuilder_ == null) {
                // The given builder is built right away, so later edits to it do not reach this
                // field.
                fetch_ = builderForValue.build();
                onChanged();
            } else {
                fetchBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         */
        public Builder mergeFetch(RowExpressionProto value) {
            // When a value is already present, the two are combined field by field into a new
            // message. When the field is empty, the argument is taken as it is.
            if (fetchBuilder_ == null) {
                if (fetch_ != null) {
                    // Example: an existing fetch with one subfield set, merged with a value that
                    // sets another, gives a fetch with both subfields set. A subfield set in both
                    // takes the argument's value.
                    fetch_ =
                            RowExpressionProto.newBuilder(fetch_).mergeFrom(value).buildPartial();
                } else {
                    fetch_ = value;
                }
                onChanged();
            } else {
                fetchBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         */
        public Builder clearFetch() {
            // Resets both storage forms, so the field reads as unset again.
            if (fetchBuilder_ == null) {
                fetch_ = null;
                onChanged();
            } else {
                fetch_ = null;
                fetchBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         */
        public RowExpressionProto.Builder getFetchBuilder() {

            // Returns a mutable nested builder for fetch. Edits to it show up in the next
            // buildPartial, and the field now counts as set.
            onChanged();
            return getFetchFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         */
        public RowExpressionProtoOrBuilder getFetchOrBuilder() {
            // In builder mode this returns the live builder's view, which reflects edits not yet
            // built.
            if (fetchBuilder_ != null) {
                return fetchBuilder_.getMessageOrBuilder();
            } else {
                return fetch_ == null ?
                        RowExpressionProto.getDefaultInstance() : fetch_;
            }
        }
        /**
         * <code>.api.RowExpressionProto fetch = 1;</code>
         */
        private SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getFetchFieldBuilder() {
            // Switches the field to builder mode on first use. The current value, or the default
            // if unset, seeds the nested builder, and the builder is linked to this one so changes
            // propagate.
            if (fetchBuilder_ == null) {
                fetchBuilder_ = new SingleFieldBuilderV3<>(
                        getFetch(),
                        getParentForChildren(),
                        isClean());
                // Nulling the plain copy keeps a single active storage form, which buildPartial
                // and getFetch rely on.
                fetch_ = null;
            }
            return fetchBuilder_;
        }

        /**
         * Offset works exactly like fetch: plain storage here until getOffsetFieldBuilder switches
         * it to offsetBuilder_.
         */
        private RowExpressionProto offset_;
        private SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> offsetBuilder_;
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         * @return Whether the offset field is set.
         */
        public boolean hasOffset() {
            // As for fetch, creating the nested builder alone makes this true.
            return offsetBuilder_ != null || offset_ != null;
        }
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         * @return The offset.
         */
        public RowExpressionProto getOffset() {
            if (offsetBuilder_ == null) {
                return offset_ == null ? RowExpressionProto.getDefaultInstance() : offset_;
            } else {
                return offsetBuilder_.getMessage();
            }
        }
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         */
        public Builder setOffset(RowExpressionProto value) {
            // A null value is rejected only in plain mode, matching setFetch.
            if (offsetBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                offset_ = value;
                onChanged();
            } else {
                offsetBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         */
        public Builder setOffset(
                RowExpressionProto.Builder builderForValue) {
            if (offsetBuilder_ == null) {
                // Built immediately, so later edits to builderForValue do not affect offset.
                offset_ = builderForValue.build();
                onChanged();
            } else {
                offsetBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         */
        public Builder mergeOffset(RowExpressionProto value) {
            // Combines an existing value with the argument field by field. When offset is empty,
            // the argument is used directly.
            if (offsetBuilder_ == null) {
                if (offset_ != null) {
                    offset_ =
                            RowExpressionProto.newBuilder(offset_).mergeFrom(value).buildPartial();
                } else {
                    offset_ = value;
                }
                onChanged();
            } else {
                offsetBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         */
        public Builder clearOffset() {
            // Drops both storage forms, so hasOffset returns false afterwards.
            if (offsetBuilder_ == null) {
                offset_ = null;
                onChanged();
            } else {
                offset_ = null;
                offsetBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         */
        public RowExpressionProto.Builder getOffsetBuilder() {

            // Marks the builder changed and returns the nested builder. The field counts as set
            // from this point on.
            onChanged();
            return getOffsetFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         */
        public RowExpressionProtoOrBuilder getOffsetOrBuilder() {
            // Prefers the live nested builder so that edits not yet built are visible.
            if (offsetBuilder_ != null) {
                return offsetBuilder_.getMessageOrBuilder();
            } else {
                return offset_ == null ?
                        RowExpressionProto.getDefaultInstance() : offset_;
            }
        }
        /**
         * <code>.api.RowExpressionProto offset = 2;</code>
         */
        private SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getOffsetFieldBuilder() {
            // First call moves the current offset, or the default, into a new linked field builder
            // and clears the plain copy.
            if (offsetBuilder_ == null) {
                offsetBuilder_ = new SingleFieldBuilderV3<>(
                        getOffset(),
                        getParentForChildren(),
                        isClean());
                offset_ = null;
            }
            return offsetBuilder_;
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


        // @@protoc_insertion_point(builder_scope:api.LimitProto)
    }

    // @@protoc_insertion_point(class_scope:api.LimitProto)
    private static final LimitProto DEFAULT_INSTANCE;
    static {
        // Shared empty message with both fields unset. getFetch and getOffset on other messages
        // also return a shared default, from RowExpressionProto.
        DEFAULT_INSTANCE = new LimitProto();
    }

    public static LimitProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse builds a new message through the stream constructor. Errors carry the partial
     * result described there.
     */
    private static final Parser<LimitProto>
            PARSER = new AbstractParser<LimitProto>() {
        @Override
        public LimitProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new LimitProto(input, extensionRegistry);
        }
    };

    /**
     * Returns the shared parser, so other messages can read this type as a nested field.
     */
    public static Parser<LimitProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<LimitProto> getParserForType() {
        return PARSER;
    }

    @Override
    public LimitProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
