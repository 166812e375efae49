/*
 * Defines a message with a single UTF-8 string field, the task id, and moves it between its binary
 * wire form and Java objects. Bytes enter through the static parseFrom methods or the builder's
 * stream merge. Both hand them to PARSER, which runs the private stream constructor, so the
 * message is filled once and then only read. New values are assembled in the nested Builder and
 * copied out by buildPartial. The message and its builder both store the id as either a String or
 * a ByteString and convert it lazily, caching the last form asked for. Serialized size and hash
 * are computed once and memoized on the instance.
 */
package com.lorbenex.polars.std.transfer.proto;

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
import java.nio.ByteBuffer;

public final class StdGetTaskExecutionRequest extends
        GeneratedMessageV3 implements
        StdGetTaskExecutionRequestOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use StdGetTaskExecutionRequest.newBuilder() to construct.
    private StdGetTaskExecutionRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Sets the id to the empty string, the value a fresh message and the default instance report.
     * The parsing constructor also calls this first, so a stream without field 1 yields an empty
     * id rather than null.
     */
    private StdGetTaskExecutionRequest() {
        taskId_ = "";
    }

    /**
     * Gives the base class a fresh empty instance of this exact type when it needs one.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new StdGetTaskExecutionRequest();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tag after tag into this instance until the stream ends or an end-group tag stops the
     * loop. Fields it does not recognize are kept rather than dropped, so they can be written back
     * out unchanged.
     */
    private StdGetTaskExecutionRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry is only passed through to unknown-field parsing, but it is still required
        // to be non-null.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs the field number with the wire type as (number << 3) | type, and a
                // tag of 0 marks the end of the input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) | 2 = 10.
                    // Strings that are not valid UTF-8 are rejected here with an
                    // InvalidProtocolBufferException.
                    case 10: {
                        String s = input.readStringRequireUtf8();

                        taskId_ = s;
                        break;
                    }
                    // Any other tag is stored in unknownFields. The loop ends when
                    // parseUnknownField returns false, which happens on an end-group tag.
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
            // Attaches whatever was read so far, so a caller can still recover the partial message
            // from the exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so that every parse error reaches callers as
            // InvalidProtocolBufferException, with the partial message attached.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partially read message has a
            // non-null unknown-field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return TaskService.internal_static_base_data_StdGetTaskExecutionRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return TaskService.internal_static_base_data_StdGetTaskExecutionRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        StdGetTaskExecutionRequest.class, StdGetTaskExecutionRequest.Builder.class);
    }

    public static final int TASK_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. The accessors swap in whichever form was last
     * requested, and volatile keeps that swapped reference visible to other threads.
     */
    private volatile Object taskId_;

    /**
     * <code>string task_id = 1;</code>
     *
     * @return The taskId.
     */
    @Override
    public String getTaskId() {
        // On the first call after parsing the field holds bytes. Decoding them once and caching
        // the String makes later calls a plain cast.
        Object ref = taskId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            // Any value that is not a String is assumed to be a ByteString, the only other form
            // the field is given.
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            taskId_ = s;
            return s;
        }
    }

    /**
     * <code>string task_id = 1;</code>
     *
     * @return The bytes for taskId.
     */
    @Override
    public ByteString
    getTaskIdBytes() {
        // Encodes and caches the UTF-8 bytes. Serialization calls this method, so a String id is
        // encoded at most once until getTaskId swaps it back.
        Object ref = taskId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            taskId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Encodes three states: -1 not yet checked, 1 initialized, 0 not initialized.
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

        // The message has no required fields, so the first check stores 1 and every call
        // afterwards returns true at once.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty id is the default value and is left off the wire entirely, so the default
        // message serializes to just its unknown fields.
        if (!getTaskIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, taskId_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The cached size is trusted whenever it is not -1. This is sound only because a built
        // message is never changed after construction.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Uses the same empty-id rule as writeTo, so the computed size always matches what writeTo
        // emits.
        if (!getTaskIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, taskId_);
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
        if (!(obj instanceof StdGetTaskExecutionRequest)) {
            // For objects of another type the result comes from the base class comparison.
            return super.equals(obj);
        }
        StdGetTaskExecutionRequest other = (StdGetTaskExecutionRequest) obj;

        if (!getTaskId()
                .equals(other.getTaskId())) {
            return false;
        }
        // Unknown fields take part in equality, so two messages with the same id but different
        // preserved fields are not equal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means not computed yet. A hash that really comes out as 0 is simply
        // recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, the field number, the id and the unknown fields, each step using a
        // different prime multiplier.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TASK_ID_FIELD_NUMBER;
        hash = (53 * hash) + getTaskId().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static StdGetTaskExecutionRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Like every parseFrom overload, this delegates to PARSER, which builds the message
        // through the private stream constructor.
        return PARSER.parseFrom(data);
    }

    public static StdGetTaskExecutionRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StdGetTaskExecutionRequest parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StdGetTaskExecutionRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StdGetTaskExecutionRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StdGetTaskExecutionRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StdGetTaskExecutionRequest parseFrom(InputStream input)
            throws IOException {
        // The stream variants go through helpers that let plain IOException pass to the caller
        // instead of wrapping it.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static StdGetTaskExecutionRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static StdGetTaskExecutionRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can be read one after another from one stream.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static StdGetTaskExecutionRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static StdGetTaskExecutionRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static StdGetTaskExecutionRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder newBuilderForType() {
        return newBuilder();
    }

    public static com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder newBuilder() {
        // Builders are always made from the default instance, so a new builder starts with an
        // empty id.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder newBuilder(StdGetTaskExecutionRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a bare builder and skips the merge.
        return this == DEFAULT_INSTANCE
                ? new com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder() : new com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder().mergeFrom(this);
    }

    @Override
    protected com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is handed to the base builder so that edits can be reported upward when this
        // builder sits inside another.
        com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder builder = new com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code base_data.StdGetTaskExecutionRequest}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder> implements
            StdGetTaskExecutionRequestOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return TaskService.internal_static_base_data_StdGetTaskExecutionRequest_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TaskService.internal_static_base_data_StdGetTaskExecutionRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            StdGetTaskExecutionRequest.class, com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder.class);
        }

        // Construct using com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (StdGetTaskExecutionRequest.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder clear() {
            super.clear();
            // Restores the same empty default that the message's no-arg constructor uses.
            taskId_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return TaskService.internal_static_base_data_StdGetTaskExecutionRequest_descriptor;
        }

        @Override
        public StdGetTaskExecutionRequest getDefaultInstanceForType() {
            return StdGetTaskExecutionRequest.getDefaultInstance();
        }

        @Override
        public StdGetTaskExecutionRequest build() {
            StdGetTaskExecutionRequest result = buildPartial();
            // Cannot throw at present, because isInitialized always returns true for this type.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public StdGetTaskExecutionRequest buildPartial() {
            StdGetTaskExecutionRequest result = new StdGetTaskExecutionRequest(this);
            // Copies the reference in whichever form it is held, String or ByteString, so no
            // encoding or decoding happens here.
            result.taskId_ = taskId_;
            onBuilt();
            return result;
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder clone() {
            return super.clone();
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder mergeFrom(Message other) {
            if (other instanceof StdGetTaskExecutionRequest) {
                return mergeFrom((StdGetTaskExecutionRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder mergeFrom(StdGetTaskExecutionRequest other) {
            // Merging the default instance changes nothing, so the method returns straight away
            // without calling onChanged.
            if (other == StdGetTaskExecutionRequest.getDefaultInstance()) {
                return this;
            }
            // An empty id in the source never overwrites this builder's value. Merging a message
            // whose id is "" therefore leaves a previously set id in place.
            if (!other.getTaskId().isEmpty()) {
                taskId_ = other.taskId_;
                onChanged();
            }
            // Unknown fields are combined with the ones already present rather than replacing
            // them.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            StdGetTaskExecutionRequest parsedMessage = null;
            try {
                // Parses a whole standalone message first and only then merges it, so fields
                // already set in this builder survive unless the stream sets them again.
                parsedMessage = (StdGetTaskExecutionRequest) StdGetTaskExecutionRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On failure, the fields read before the error are still captured so that the
                // finally block can merge them.
                parsedMessage = (StdGetTaskExecutionRequest) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Runs before the exception leaves this method, so a failed parse still merges
                // everything read up to the error.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Like the message field, this holds a String or a ByteString and is swapped lazily
         * between the two by the accessors below.
         */
        private Object taskId_ = "";

        /**
         * <code>string task_id = 1;</code>
         *
         * @return The taskId.
         */
        @Override
        public String getTaskId() {
            Object ref = taskId_;
            // Mirrors the message accessor: bytes are decoded to a String once and then cached in
            // the builder.
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                taskId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string task_id = 1;</code>
         *
         * @return The bytes for taskId.
         */
        @Override
        public ByteString
        getTaskIdBytes() {
            Object ref = taskId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                taskId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string task_id = 1;</code>
         *
         * @param value The taskId to set.
         * @return This builder for chaining.
         */
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder setTaskId(
                String value) {
            // Null is rejected. To reset the id, use clearTaskId, which sets it to the empty
            // string.
            if (value == null) {
                throw new NullPointerException();
            }

            taskId_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string task_id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder clearTaskId() {

            // Takes the value from the default instance, which is the empty string.
            taskId_ = getDefaultInstance().getTaskId();
            onChanged();
            return this;
        }

        /**
         * <code>string task_id = 1;</code>
         *
         * @param value The bytes for taskId to set.
         * @return This builder for chaining.
         */
        public com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder setTaskIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes are checked as UTF-8 here, so invalid data fails on the set rather than later
            // when the message is parsed or read.
            checkByteStringIsUtf8(value);

            taskId_ = value;
            onChanged();
            return this;
        }

        @Override
        public final com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    private static final StdGetTaskExecutionRequest DEFAULT_INSTANCE;

    static {
        // Must be created before any newBuilder or getDefaultInstance call. All builders, and the
        // default-instance check in mergeFrom, rely on this single shared object.
        DEFAULT_INSTANCE = new StdGetTaskExecutionRequest();
    }

    public static StdGetTaskExecutionRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<StdGetTaskExecutionRequest>
            PARSER = new AbstractParser<StdGetTaskExecutionRequest>() {
        @Override
        public StdGetTaskExecutionRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // The parsing constructor fills all state, so each call returns a new, independent
            // message.
            return new StdGetTaskExecutionRequest(input, extensionRegistry);
        }
    };

    public static Parser<StdGetTaskExecutionRequest> parser() {
        return PARSER;
    }

    @Override
    public Parser<StdGetTaskExecutionRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public StdGetTaskExecutionRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
