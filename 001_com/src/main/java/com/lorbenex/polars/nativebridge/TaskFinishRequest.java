/*
 * Holds a protocol buffers message with one string field, number 1, and converts it to and from
 * the wire format using the protobuf runtime classes under com.lorbenex.polars.protobuf. Bytes
 * come in through the static parseFrom methods, which pass through PARSER into the private stream
 * constructor. Values set in code go through Builder, whose buildPartial copies its field into a
 * new instance. The field is stored as either a String or a ByteString, and each getter caches the
 * form it returns in that same slot. Serialization writes the field only when it is non-empty,
 * then appends any unknown fields kept from parsing.
 */
package com.lorbenex.polars.nativebridge;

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

public final class TaskFinishRequest extends
        GeneratedMessageV3 implements
        TaskFinishRequestOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Used by Builder.buildPartial, which assigns taskId_ after this returns.
     */
    private TaskFinishRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Starts with an empty task id; DEFAULT_INSTANCE, newInstance and the parsing constructor
     * (through this()) all rely on that default.
     */
    private TaskFinishRequest() {
        taskId_ = "";
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new TaskFinishRequest();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until the end of input (tag 0) or until parseUnknownField refuses a tag. A
     * repeated field 1 overwrites the earlier value, so the last one on the wire wins.
     */
    private TaskFinishRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected up front, even though the registry is only consulted for
        // unknown tags.
        if (extensionRegistry == null) {
            throw new NullPointerException();

        }
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        continue;

                    // Tag 10 is field number 1 with the length-delimited wire type: (1 << 3) | 2 =
                    // 10.
                    case 10:
                        // Invalid UTF-8 fails here with InvalidProtocolBufferException rather than
                        // being stored.
                        String s = input.readStringRequireUtf8();
                        this.taskId_ = s;
                        continue;

                    default:
                        // Unrecognised tags are kept in unknownFields; a false return, as for an
                        // end-group tag, ends the loop.
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so Builder.mergeFrom can recover the fields read
            // before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on failure too, so even an unfinished message carries the unknown fields
            // gathered so far.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }

    }


    public static final Descriptors.Descriptor getDescriptor() {
        return NativeServiceProto.internal_static_nativebridge_TaskFinishRequest_descriptor;
    }


    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NativeServiceProto.internal_static_nativebridge_TaskFinishRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(TaskFinishRequest.class, Builder.class);

    }


    public static final int TASKID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; volatile so a getter's cached swap becomes visible to
     * other threads. A race only replaces one equal form with the other.
     */
    private volatile Object taskId_;

    /**
     * Decodes a ByteString once and stores the String back, so later calls return it without
     * decoding.
     */
    public String getTaskId() {
        Object ref = this.taskId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.taskId_ = s;
            return s;
        }
    }

    /**
     * Encodes the String to UTF-8 and stores the ByteString back, which writeTo and
     * getSerializedSize then reuse.
     */
    public ByteString getTaskIdBytes() {
        Object ref = this.taskId_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.taskId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * -1 means not yet computed, 0 false, 1 true; nothing here ever stores 0.
     */
    private byte memoizedIsInitialized = -1;


    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }


    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty task id is left off the wire entirely, so a parsed message with no field 1 and
        // one set to "" are indistinguishable.
        if (!this.getTaskIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.taskId_);
        }

        // Unknown fields are written after the known field, so fields read from newer senders
        // survive a round trip.
        this.unknownFields.writeTo(output);
    }


    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; caching is sound because the message does not
        // change after construction.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!this.getTaskIdBytes().isEmpty()) {
                // Counts one tag byte, a varint length and the UTF-8 bytes: "abc" gives 1 + 1 + 3
                // = 5.
                size += GeneratedMessageV3.computeStringSize(1, this.taskId_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof TaskFinishRequest)) {
            // Objects of another type are handed to the superclass comparison.
            return super.equals(obj);
        } else {
            TaskFinishRequest other = (TaskFinishRequest) obj;
            // Compares decoded strings, so an instance holding a ByteString equals one holding the
            // same text as a String.
            if (!this.getTaskId().equals(other.getTaskId())) {
                return false;
            } else {
                return this.unknownFields.equals(other.unknownFields);
            }
        }
    }


    @Override
    public int hashCode() {
        // 0 doubles as "not computed", so a hash that happens to be 0 is recalculated on every
        // call.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            // Mixes in the descriptor, the field number 1 and the value, so equal messages always
            // produce equal hashes.
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getTaskId().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * The buffer, ByteString and array overloads report bad input as
     * InvalidProtocolBufferException; the stream overloads below surface IOException instead.
     */
    public static TaskFinishRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static TaskFinishRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TaskFinishRequest parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static TaskFinishRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TaskFinishRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static TaskFinishRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TaskFinishRequest parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static TaskFinishRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, which lets several messages share one stream.
     */
    public static TaskFinishRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static TaskFinishRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static TaskFinishRequest parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static TaskFinishRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public TaskFinishRequest.Builder newBuilderForType() {
        return newBuilder();
    }

    public static TaskFinishRequest.Builder newBuilder() {
        // toBuilder on the default instance skips the merge, so this yields a fresh empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static TaskFinishRequest.Builder newBuilder(TaskFinishRequest prototype) {
        // Starts empty and merges the prototype, so an empty task id in the prototype leaves the
        // builder's "" unchanged.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public TaskFinishRequest.Builder toBuilder() {
        // Merging the default instance would copy nothing, so that case builds directly.
        return this == DEFAULT_INSTANCE ? new TaskFinishRequest.Builder() : (new TaskFinishRequest.Builder()).mergeFrom(this);
    }

    /**
     * Used when this message is nested inside another builder, which the parent is then notified
     * through.
     */
    protected TaskFinishRequest.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        TaskFinishRequest.Builder builder = new TaskFinishRequest.Builder(parent);
        return builder;
    }

    public static final class Builder extends GeneratedMessageV3.Builder<TaskFinishRequest.Builder> implements TaskFinishRequestOrBuilder {

        public static final Descriptors.Descriptor getDescriptor() {
            return NativeServiceProto.internal_static_nativebridge_TaskFinishRequest_descriptor;
        }


        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NativeServiceProto.internal_static_nativebridge_TaskFinishRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(TaskFinishRequest.class, TaskFinishRequest.Builder.class);

        }


        private Builder() {
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
        }

        /**
         * Empty because the message has no nested message fields that would need field builders.
         */
        private void maybeForceBuilderInitialization() {
            if (TaskFinishRequest.alwaysUseFieldBuilders) {

            }

        }


        /**
         * Resets the task id to "" after the superclass clears the unknown fields.
         */
        public TaskFinishRequest.Builder clear() {
            super.clear();
            this.taskId_ = "";
            return this;
        }


        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NativeServiceProto.internal_static_nativebridge_TaskFinishRequest_descriptor;
        }


        @Override
        public TaskFinishRequest getDefaultInstanceForType() {
            return TaskFinishRequest.getDefaultInstance();
        }


        @Override
        public TaskFinishRequest build() {
            // With no required fields, isInitialized is always true here, so build and
            // buildPartial return the same result.
            TaskFinishRequest result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }


        @Override
        public TaskFinishRequest buildPartial() {
            TaskFinishRequest result = new TaskFinishRequest(this);
            // Shares the String or ByteString reference; both types are immutable, so the built
            // message cannot be changed through the builder.
            result.taskId_ = this.taskId_;
            this.onBuilt();
            return result;
        }


        @Override
        public TaskFinishRequest.Builder clone() {
            return super.clone();
        }


        @Override
        public TaskFinishRequest.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }


        @Override
        public TaskFinishRequest.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }


        @Override
        public TaskFinishRequest.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }


        @Override
        public TaskFinishRequest.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }


        @Override
        public TaskFinishRequest.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }


        @Override
        public TaskFinishRequest.Builder mergeFrom(Message other) {
            // A message of this exact type takes the typed path below; any other message is merged
            // field by field through the superclass.
            if (other instanceof TaskFinishRequest) {
                return this.mergeFrom((TaskFinishRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public TaskFinishRequest.Builder mergeFrom(TaskFinishRequest other) {
            // The default instance is recognised by identity and has nothing to merge.
            if (other == TaskFinishRequest.getDefaultInstance()) {
                return this;
            } else {
                // Only a non-empty value replaces the current one: a builder holding "a" that
                // merges a message with "" keeps "a".
                if (!other.getTaskId().isEmpty()) {
                    this.taskId_ = other.taskId_;
                    this.onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                // Parent builders are notified even if nothing was merged.
                this.onChanged();
                return this;
            }
        }


        @Override
        public final boolean isInitialized() {
            return true;
        }


        @Override
        public TaskFinishRequest.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // If parsing fails, the finally block still merges the partial message, so the builder
            // keeps every field read before the error.
            TaskFinishRequest parsedMessage = null;
            try {
                parsedMessage = (TaskFinishRequest) TaskFinishRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (TaskFinishRequest) e.getUnfinishedMessage();
                // Rethrows the underlying IOException when the parse failure came from the stream,
                // otherwise the parse exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        /**
         * Uses the same String-or-ByteString convention as the message's field, but without
         * volatile.
         */
        private Object taskId_ = "";

        public String getTaskId() {
            Object ref = this.taskId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.taskId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getTaskIdBytes() {
            Object ref = this.taskId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.taskId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Null is rejected; use clearTaskId to return to the default.
         */
        public TaskFinishRequest.Builder setTaskId(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.taskId_ = value;
                this.onChanged();
                return this;
            }
        }

        public TaskFinishRequest.Builder clearTaskId() {
            // Restores the default instance's value, which is "".
            this.taskId_ = TaskFinishRequest.getDefaultInstance().getTaskId();
            this.onChanged();
            return this;
        }

        public TaskFinishRequest.Builder setTaskIdBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                // Bytes that are not valid UTF-8 are rejected before being stored.
                checkByteStringIsUtf8(value);
                this.taskId_ = value;
                this.onChanged();
                return this;
            }
        }


        /**
         * Overridden only to narrow the return type for chaining.
         */
        public final TaskFinishRequest.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final TaskFinishRequest.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty message used as the prototype for builders and as the merge shortcut in
     * Builder.mergeFrom.
     */
    private static final TaskFinishRequest DEFAULT_INSTANCE;

    public static TaskFinishRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new TaskFinishRequest();
    }

    /**
     * Every parse path ends in the stream constructor, which tracks unknown fields and unfinished
     * messages.
     */
    private static final Parser<TaskFinishRequest> PARSER = new AbstractParser<TaskFinishRequest>() {
        public TaskFinishRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new TaskFinishRequest(input, extensionRegistry);
        }
    };

    public static Parser<TaskFinishRequest> parser() {
        return PARSER;
    }

    public Parser<TaskFinishRequest> getParserForType() {
        return PARSER;
    }

    public TaskFinishRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
