/*
 * Defines a protocol-buffer message type with no declared fields, so its only content is its set
 * of unknown fields. Parsing reads tags until end of input and hands each nonzero tag to
 * parseUnknownField; serialization, size, equality and hashing all work only on the resulting
 * unknown-field set. Builder produces instances through buildPartial, which passes itself to the
 * private constructor, and merging copies unknown fields from another instance. A single
 * DEFAULT_INSTANCE made at class initialization is the starting point for newBuilder, and every
 * static parseFrom overload goes through PARSER, which wraps the stream constructor. The
 * descriptor and field accessor table come from TaskService.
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

public final class StdTaskTestRequest extends
        GeneratedMessageV3 implements
        StdTaskTestRequestOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Used only by buildPartial; the superclass constructor takes the builder's unknown fields,
     * which are all this message holds.
     */
    private StdTaskTestRequest(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Yields an empty message; used for DEFAULT_INSTANCE, for newInstance and as the first step of
     * the stream constructor.
     */
    private StdTaskTestRequest() {
    }

    @Override
    protected java.lang.Object newInstance(
            UnusedPrivateParameter unused) {
        return new StdTaskTestRequest();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Stream constructor behind PARSER: the loop ends when readTag returns 0 or when
     * parseUnknownField returns false.
     */
    private StdTaskTestRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry must be non-null, and this is checked before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // With no declared field numbers, every nonzero tag is kept as an unknown
                        // field; a false result stops the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry,
                                tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly built message to the exception so Builder.mergeFrom can still
            // merge what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // A plain IOException from the stream is wrapped so callers see the same exception
            // type, again carrying the unfinished message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs in finally so the unknown fields read so far are stored even when parsing
            // throws, which keeps the unfinished message usable.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return com.lorbenex.polars.std.transfer.proto.TaskService.internal_static_base_data_StdTaskTestRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the shared table to this class and its Builder
        // before reflective field access uses it.
        return com.lorbenex.polars.std.transfer.proto.TaskService.internal_static_base_data_StdTaskTestRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.class, com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder.class);
    }

    /**
     * Tri-state cache: -1 means not yet checked, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // There are no required fields, so the first call stores 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes only the unknown fields, so re-serializing a parsed message writes out the fields
        // it read.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        // memoizedSize is -1 until first computed; afterwards the cached total of the
        // unknown-field size is returned.
        if (size != -1) return size;

        size = 0;
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest)) {
            // Objects of any other type are left to the superclass comparison.
            return super.equals(obj);
        }
        com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest other = (com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest) obj;

        // Two instances are equal exactly when their unknown-field sets are equal, so two empty
        // instances compare equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A stored 0 means not yet computed, so a hash that happened to equal 0 would be
        // recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor's hash before the unknown fields, so the result depends on both
        // the message type and its content.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each byte-array, ByteBuffer and ByteString overload delegates to PARSER and reports bad
        // input as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(InputStream input)
            throws IOException {
        // The stream overloads go through parseWithIOException, which lets an I/O failure of the
        // stream surface as IOException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes as the message.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder newBuilderForType() {
        return newBuilder();
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder newBuilder() {
        // DEFAULT_INSTANCE.toBuilder takes the branch that makes a fresh empty Builder without
        // merging.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder newBuilder(com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest prototype) {
        // Starts from an empty builder and merges the prototype; a default-instance prototype
        // leaves it empty.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder() : new com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder().mergeFrom(this);
    }

    @Override
    protected com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder newBuilderForType(
            BuilderParent parent) {
        // A builder linked to a parent builder, so changes made through it are reported to that
        // parent.
        com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder builder = new com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code base_data.StdTaskTestRequest}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            com.lorbenex.polars.std.transfer.proto.StdTaskTestRequestOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return com.lorbenex.polars.std.transfer.proto.TaskService.internal_static_base_data_StdTaskTestRequest_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return com.lorbenex.polars.std.transfer.proto.TaskService.internal_static_base_data_StdTaskTestRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.class, com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder.class);
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        // Construct using com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder clear() {
            // The superclass clear drops the unknown fields, which is all this builder holds.
            super.clear();
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return com.lorbenex.polars.std.transfer.proto.TaskService.internal_static_base_data_StdTaskTestRequest_descriptor;
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest getDefaultInstanceForType() {
            return com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.getDefaultInstance();
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest build() {
            com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest result = buildPartial();
            // isInitialized always returns true for this type, so this check never throws and
            // build returns the same as buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest buildPartial() {
            // The private constructor takes the builder's unknown fields; onBuilt then tells the
            // superclass a message was built from this builder.
            com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest result = new com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest(this);
            onBuilt();
            return result;
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder clone() {
            return super.clone();
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // These reflective overrides only delegate to the superclass and narrow the return
            // type so calls can be chained on this Builder.
            return super.setField(field, value);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder mergeFrom(Message other) {
            // An instance of this type goes to the typed overload; any other message falls back to
            // the superclass reflective merge.
            if (other instanceof com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest) {
                return mergeFrom((com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder mergeFrom(com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest other) {
            // Identity check against the default instance skips both the merge and the onChanged
            // notification.
            if (other == com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.getDefaultInstance()) {
                return this;
            }
            // Unknown fields are the only content to merge; onChanged then reports the change to a
            // parent builder, if any.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields, so a builder is always complete.
            return true;
        }

        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parsedMessage = null;
            try {
                // parsePartialFrom runs the stream constructor without checking initialization.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Recovers the partly parsed message carried by the exception; unwrapIOException
                // rethrows the underlying IOException when one was wrapped.
                parsedMessage = (com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    // Runs in finally, so fields read before a failure are merged into this
                    // builder even when an exception propagates.
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public final com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Created once during class initialization; toBuilder and Builder.mergeFrom compare against it
     * by identity.
     */
    private static final com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest();
    }

    public static com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<StdTaskTestRequest>
            PARSER = new AbstractParser<StdTaskTestRequest>() {
        @Override
        public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse builds a new instance through the stream constructor; AbstractParser
            // supplies the other input forms and the completeness check on top of this.
            return new com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest(input, extensionRegistry);
        }
    };

    public static Parser<StdTaskTestRequest> parser() {
        // Same instance that getParserForType returns.
        return PARSER;
    }

    @Override
    public Parser<StdTaskTestRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.std.transfer.proto.StdTaskTestRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
