/*
 * Holds a cancel message made of two strings, a task name and a task id, and converts it to and
 * from the protobuf wire format. Bytes enter through PARSER, which runs the stream constructor,
 * and every static parseFrom overload passes its input to PARSER, either directly or through a
 * GeneratedMessageV3 helper. Each string field holds either a String or a UTF-8 ByteString and
 * switches to whichever form was last requested, so the getters, writeTo and getSerializedSize all
 * share that cache. Messages are assembled through the nested Builder, whose merge skips empty
 * fields, and the instance memoizes its size, hash and initialization result.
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

public final class NativeCancelRequest extends GeneratedMessageV3 implements NativeCancelRequestOrBuilder {
    private static final long serialVersionUID = 0L;
    public static final int TASKNAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString, and the getters swap one form for the other in place;
     * it is volatile so that swap is seen by other threads.
     */
    private volatile Object taskName_;
    public static final int TASKID_FIELD_NUMBER = 2;
    /**
     * Uses the same String-or-ByteString storage as taskName_, for field number 2.
     */
    private volatile Object taskId_;

    /**
     * Leaves both fields unset; Builder.buildPartial assigns them right after this constructor
     * returns.
     */
    private NativeCancelRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Both fields start as the empty string, as in DEFAULT_INSTANCE and at the start of the stream
     * constructor.
     */
    private NativeCancelRequest() {
        this.taskName_ = "";
        this.taskId_ = "";
    }

    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new NativeCancelRequest();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until readTag returns 0 at end of input. Tag 10 is field 1 with the
     * length-delimited wire type (1 << 3 | 2 = 10) and tag 18 is field 2 (2 << 3 | 2 = 18); if a
     * tag repeats, the later value overwrites the earlier one.
     */
    private NativeCancelRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // A null registry is refused before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            // readStringRequireUtf8 fails on bytes that are not valid UTF-8, so
                            // this path stores only decoded text.
                            String s = input.readStringRequireUtf8();
                            this.taskName_ = s;
                            break;
                        case 18:
                            String s_ = input.readStringRequireUtf8();
                            this.taskId_ = s_;
                            break;
                        default:
                            // Unrecognized fields are kept in unknownFields so writeTo emits them
                            // again; a false return ends the loop.
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching the partial message lets Builder.mergeFrom recover the fields read
                // before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O failures are wrapped so every parse error from this constructor is an
                // InvalidProtocolBufferException.
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even a partial message carries the unknown
                // fields collected so far.
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NativeServiceProto.internal_static_nativebridge_NativeCancelRequest_descriptor;
    }

    /**
     * Binds the reflective field accessors to this class and its Builder; the descriptor tables
     * live in NativeServiceProto.
     */
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return NativeServiceProto.internal_static_nativebridge_NativeCancelRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(NativeCancelRequest.class, Builder.class);
    }

    /**
     * Decodes a ByteString once and caches the resulting String in the field, so later calls skip
     * the decoding.
     */
    public String getTaskName() {
        Object ref = this.taskName_;
        if (ref instanceof String) {
            String s = (String)ref;
            return s;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.taskName_ = s;
            return s;
        }
    }

    /**
     * Works the other way round from getTaskName: it encodes to UTF-8 once and caches the
     * ByteString, which writeTo and getSerializedSize then reuse.
     */
    public ByteString getTaskNameBytes() {
        Object ref = this.taskName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.taskName_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * Uses the same decode-and-cache step as getTaskName, for the task id.
     */
    public String getTaskId() {
        Object ref = this.taskId_;
        if (ref instanceof String) {
            String s = (String)ref;
            return s;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.taskId_ = s;
            return s;
        }
    }

    public ByteString getTaskIdBytes() {
        Object ref = this.taskId_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.taskId_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * There are no required fields to check, so the first call stores 1 and every call returns
     * true.
     */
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

    /**
     * Empty strings are skipped, so a field left at its default takes no bytes on the wire; the
     * getTaskNameBytes check also leaves taskName_ in ByteString form for writeString.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.getTaskNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.taskName_);
        }

        if (!this.getTaskIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, this.taskId_);
        }

        this.unknownFields.writeTo(output);
    }

    /**
     * Computed once and cached in memoizedSize, where -1 means not yet computed. Example: task
     * name "ab" with an empty id and no unknown fields takes 1 tag byte, 1 length byte and 2 data
     * bytes, so the size is 4.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!this.getTaskNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, this.taskName_);
            }

            if (!this.getTaskIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, this.taskId_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Compares the decoded strings and then the unknown fields; for an object of any other type
     * the superclass comparison decides.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof NativeCancelRequest)) {
            return super.equals(obj);
        } else {
            NativeCancelRequest other = (NativeCancelRequest)obj;
            return !this.getTaskName().equals(other.getTaskName()) ? false : (!this.getTaskId().equals(other.getTaskId()) ? false : this.unknownFields.equals(other.unknownFields));
        }
    }

    /**
     * Mixes the descriptor, each field number with its value, and the unknown fields using fixed
     * multipliers; the result is cached in memoizedHashCode, where 0 means not yet computed.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getTaskName().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getTaskId().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    public static NativeCancelRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NativeCancelRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NativeCancelRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NativeCancelRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NativeCancelRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NativeCancelRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream variants go through parseWithIOException, so failures reach callers as IOException.
     */
    public static NativeCancelRequest parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NativeCancelRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, so several
     * messages can follow one another on a stream.
     */
    public static NativeCancelRequest parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static NativeCancelRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static NativeCancelRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NativeCancelRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(NativeCancelRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance has only empty fields, so a fresh Builder is equivalent to it and the
     * merge can be skipped.
     */
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Mutable builder for the message; it keeps each field in the same String-or-ByteString form
     * and buildPartial hands those references straight to the message it creates.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NativeCancelRequestOrBuilder {
        public static final Descriptors.Descriptor getDescriptor() {
            return NativeServiceProto.internal_static_nativebridge_NativeCancelRequest_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return NativeServiceProto.internal_static_nativebridge_NativeCancelRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(NativeCancelRequest.class, Builder.class);
        }

        /**
         * Both fields start as the empty string, matching the default instance.
         */
        private Builder() {
            this.taskName_ = "";
            this.taskId_ = "";
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.taskName_ = "";
            this.taskId_ = "";
            this.maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (NativeCancelRequest.alwaysUseFieldBuilders) {
            }

        }

        /**
         * Resets both fields to empty, and super.clear resets the base builder state, including
         * unknown fields.
         */
        public Builder clear() {
            super.clear();
            this.taskName_ = "";
            this.taskId_ = "";
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return NativeServiceProto.internal_static_nativebridge_NativeCancelRequest_descriptor;
        }

        public NativeCancelRequest getDefaultInstanceForType() {
            return NativeCancelRequest.getDefaultInstance();
        }

        /**
         * isInitialized on this message type returns true, so build returns the same result as
         * buildPartial.
         */
        public NativeCancelRequest build() {
            NativeCancelRequest result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Copies the field references unchanged, in String or ByteString form; onBuilt tells the
         * base builder that a message was produced.
         */
        public NativeCancelRequest buildPartial() {
            NativeCancelRequest result = new NativeCancelRequest(this);
            result.taskName_ = this.taskName_;
            result.taskId_ = this.taskId_;
            this.onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * A message of this type takes the field-by-field merge below, and any other message type
         * uses the reflective merge in the superclass.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof NativeCancelRequest) {
                return this.mergeFrom((NativeCancelRequest)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Only non-empty fields overwrite this builder, so merging a message whose task id is
         * empty keeps the builder's current id; unknown fields are merged, not replaced.
         */
        public Builder mergeFrom(NativeCancelRequest other) {
            if (other == NativeCancelRequest.getDefaultInstance()) {
                return this;
            } else {
                if (!other.getTaskName().isEmpty()) {
                    this.taskName_ = other.taskName_;
                    this.onChanged();
                }

                if (!other.getTaskId().isEmpty()) {
                    this.taskId_ = other.taskId_;
                    this.onChanged();
                }

                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * If parsing fails, the finally block still merges the partly read message before the
         * error is rethrown, so the builder keeps the fields that were read.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            NativeCancelRequest parsedMessage = null;

            try {
                parsedMessage = (NativeCancelRequest)NativeCancelRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (NativeCancelRequest)e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        private Object taskName_;

        public String getTaskName() {
            Object ref = this.taskName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.taskName_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public ByteString getTaskNameBytes() {
            Object ref = this.taskName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.taskName_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        /**
         * Null is refused with NullPointerException; clearTaskName resets the field to empty.
         */
        public Builder setTaskName(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.taskName_ = value;
                this.onChanged();
                return this;
            }
        }

        public Builder clearTaskName() {
            // Resets to the default instance's value, which is the empty string.
            this.taskName_ = NativeCancelRequest.getDefaultInstance().getTaskName();
            this.onChanged();
            return this;
        }

        /**
         * Bytes that are not valid UTF-8 are rejected before they are stored, so a later
         * getTaskName never decodes invalid UTF-8.
         */
        public Builder setTaskNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                NativeCancelRequest.checkByteStringIsUtf8(value);
                this.taskName_ = value;
                this.onChanged();
                return this;
            }
        }

        private Object taskId_;

        public String getTaskId() {
            Object ref = this.taskId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.taskId_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public ByteString getTaskIdBytes() {
            Object ref = this.taskId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.taskId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        /**
         * Null is refused here in the same way as in setTaskName.
         */
        public Builder setTaskId(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.taskId_ = value;
                this.onChanged();
                return this;
            }
        }

        public Builder clearTaskId() {
            this.taskId_ = NativeCancelRequest.getDefaultInstance().getTaskId();
            this.onChanged();
            return this;
        }

        /**
         * Applies the same UTF-8 check as setTaskNameBytes before storing the bytes.
         */
        public Builder setTaskIdBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                NativeCancelRequest.checkByteStringIsUtf8(value);
                this.taskId_ = value;
                this.onChanged();
                return this;
            }
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty message returned by getDefaultInstance; toBuilder and mergeFrom compare against
     * it by reference.
     */
    private static final NativeCancelRequest DEFAULT_INSTANCE = new NativeCancelRequest();

    public static NativeCancelRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each static parse method reaches this parser; parsePartialFrom runs the stream constructor
     * and does not check initialization.
     */
    private static final Parser<NativeCancelRequest> PARSER = new AbstractParser<NativeCancelRequest>() {
        public NativeCancelRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new NativeCancelRequest(input, extensionRegistry);
        }
    };

    public static Parser<NativeCancelRequest> parser() {
        return PARSER;
    }

    public Parser<NativeCancelRequest> getParserForType() {
        return PARSER;
    }

    public NativeCancelRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
