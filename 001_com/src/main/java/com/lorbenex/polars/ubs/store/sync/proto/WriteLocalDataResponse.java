/*
 * Holds a protocol buffer message with a single int64 field, elapsedTime (field number 2), and
 * converts it to and from wire bytes. Values enter through the Builder, whose buildPartial copies
 * its own elapsedTime_ into a fresh instance, or through PARSER, which runs the private stream
 * constructor that reads tags until input ends. Writing emits elapsedTime only when it is nonzero,
 * then any unknown fields kept from parsing. Size and hash are cached on first use, because an
 * instance never changes once built. A shared DEFAULT_INSTANCE with elapsedTime 0 seeds new
 * builders and short-cuts merges.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Immutable once constructed: the only field is set either inside the parsing constructor or by
 * Builder.buildPartial before the instance is returned.
 */
public final class WriteLocalDataResponse extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:matrix.WriteLocalDataResponse)
        WriteLocalDataResponseOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use WriteLocalDataResponse.newBuilder() to construct.
    private WriteLocalDataResponse(GeneratedMessageV3.Builder<?> builder) {
        // The base constructor takes the builder's unknown fields, so buildPartial only has to
        // copy elapsedTime_ afterwards.
        super(builder);
    }

    /**
     * Leaves elapsedTime_ at 0 and unknown fields empty; this is the state of DEFAULT_INSTANCE and
     * the starting point of the parsing constructor.
     */
    private WriteLocalDataResponse() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new WriteLocalDataResponse();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private WriteLocalDataResponse(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-arg constructor first so the fields hold defaults before any tag is read,
        // and rejects a null registry before touching the input.
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Unrecognised fields go into a separate builder that is frozen in the finally block, so
        // even a partially read message carries what was seen.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, which ends the loop; a tag is fieldNumber
                // << 3 | wireType, so elapsedTime as a varint arrives as 2 << 3 | 0 = 16.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField keeps fields this message does not declare and returns
                        // false on an end-group tag, which also stops reading.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 16: {

                        // If tag 16 appears more than once, each read overwrites the last, so the
                        // final value in the stream wins.
                        elapsedTime_ = input.readInt64();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the half-built message lets Builder.mergeFrom recover the fields read
            // before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are rewrapped so every caller of this constructor deals with one
            // exception type.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return SyncBenchmarkService.internal_static_matrix_WriteLocalDataResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return SyncBenchmarkService.internal_static_matrix_WriteLocalDataResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WriteLocalDataResponse.class, WriteLocalDataResponse.Builder.class);
    }

    /**
     * Used by writeTo and getSerializedSize as the field number on the wire, and mixed into
     * hashCode.
     */
    public static final int ELAPSEDTIME_FIELD_NUMBER = 2;
    private long elapsedTime_;

    /**
     * <code>int64 elapsedTime = 2;</code>
     *
     * @return The elapsedTime.
     */
    @Override
    public long getElapsedTime() {
        return elapsedTime_;
    }

    /**
     * Cache of the initialization check: -1 not yet checked, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // There are no required fields to check, so the first call records 1 and every later call
        // returns true from the cache.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A zero value is skipped entirely, so a reader cannot tell an explicit 0 from an absent
        // field; both read back as 0.
        if (elapsedTime_ != 0L) {
            output.writeInt64(2, elapsedTime_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until first computed; since the instance never changes, the cached
        // size stays correct.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (elapsedTime_ != 0L) {
            // A tag byte plus a varint: 300 needs 9 bits, so two varint bytes and 3 bytes in all,
            // while any negative value takes 10 varint bytes, 11 in all.
            size += CodedOutputStream
                    .computeInt64Size(2, elapsedTime_);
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
        // Objects of another type fall back to the base class comparison rather than returning
        // false directly.
        if (!(obj instanceof WriteLocalDataResponse)) {
            return super.equals(obj);
        }
        WriteLocalDataResponse other = (WriteLocalDataResponse) obj;

        // Equal only when both elapsedTime and the kept unknown fields match.
        if (getElapsedTime()
                != other.getElapsedTime()) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks "not computed"; a hash that really comes out as 0 is simply recomputed on each
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Descriptor, field number, value and unknown fields are folded in with different
        // multipliers so they do not cancel each other.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ELAPSEDTIME_FIELD_NUMBER;
        // Internal.hashLong folds the 64-bit value into an int by xoring its high and low halves.
        hash = (53 * hash) + Internal.hashLong(
                getElapsedTime());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * All parseFrom overloads delegate to PARSER; those taking bytes or buffers report
     * InvalidProtocolBufferException, while the stream forms go through parseWithIOException and
     * let raw IOExceptions through.
     */
    public static WriteLocalDataResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteLocalDataResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteLocalDataResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteLocalDataResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteLocalDataResponse parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WriteLocalDataResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static WriteLocalDataResponse parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteLocalDataResponse parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream; at a clean end of stream it returns null.
     */
    public static WriteLocalDataResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WriteLocalDataResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WriteLocalDataResponse parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WriteLocalDataResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public WriteLocalDataResponse.Builder newBuilderForType() {
        return newBuilder();
    }

    public static WriteLocalDataResponse.Builder newBuilder() {
        // Going through DEFAULT_INSTANCE.toBuilder yields an empty builder without a merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static WriteLocalDataResponse.Builder newBuilder(WriteLocalDataResponse prototype) {
        // Starts empty and copies the prototype in with the typed mergeFrom, so a zero elapsedTime
        // in the prototype leaves the builder at 0.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public WriteLocalDataResponse.Builder toBuilder() {
        // The default instance has nothing to copy, so a plain builder is returned instead of
        // merging it.
        return this == DEFAULT_INSTANCE
                ? new WriteLocalDataResponse.Builder() : new WriteLocalDataResponse.Builder().mergeFrom(this);
    }

    @Override
    protected WriteLocalDataResponse.Builder newBuilderForType(
            BuilderParent parent) {
        // A builder created with a parent reports its changes to that parent through onChanged.
        WriteLocalDataResponse.Builder builder = new WriteLocalDataResponse.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code matrix.WriteLocalDataResponse}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<WriteLocalDataResponse.Builder> implements
            // @@protoc_insertion_point(builder_implements:matrix.WriteLocalDataResponse)
            WriteLocalDataResponseOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return SyncBenchmarkService.internal_static_matrix_WriteLocalDataResponse_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SyncBenchmarkService.internal_static_matrix_WriteLocalDataResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WriteLocalDataResponse.class, WriteLocalDataResponse.Builder.class);
        }

        // Construct using com.lorbenex.polars.ubs.store.sync.proto.WriteLocalDataResponse.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (WriteLocalDataResponse.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public WriteLocalDataResponse.Builder clear() {
            // super.clear resets the unknown fields; the field is then put back to its default of
            // 0.
            super.clear();
            elapsedTime_ = 0L;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return SyncBenchmarkService.internal_static_matrix_WriteLocalDataResponse_descriptor;
        }

        @Override
        public WriteLocalDataResponse getDefaultInstanceForType() {
            return WriteLocalDataResponse.getDefaultInstance();
        }

        @Override
        public WriteLocalDataResponse build() {
            // Because isInitialized always holds for this message, build never throws here and
            // returns the same result as buildPartial.
            WriteLocalDataResponse result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WriteLocalDataResponse buildPartial() {
            // The builder keeps its own values after this, so it can be changed and built again
            // without affecting earlier results.
            WriteLocalDataResponse result = new WriteLocalDataResponse(this);
            result.elapsedTime_ = elapsedTime_;
            onBuilt();
            return result;
        }

        @Override
        public WriteLocalDataResponse.Builder clone() {
            return super.clone();
        }

        /**
         * These overrides only narrow the return type to this Builder so chained calls keep the
         * concrete type.
         */
        @Override
        public WriteLocalDataResponse.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public WriteLocalDataResponse.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public WriteLocalDataResponse.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public WriteLocalDataResponse.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public WriteLocalDataResponse.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public WriteLocalDataResponse.Builder mergeFrom(Message other) {
            // Messages of this exact type take the typed merge; any other message is merged field
            // by field through descriptors in the base class.
            if (other instanceof WriteLocalDataResponse) {
                return mergeFrom((WriteLocalDataResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public WriteLocalDataResponse.Builder mergeFrom(WriteLocalDataResponse other) {
            // Merging the default instance would change nothing, so it returns at once.
            if (other == WriteLocalDataResponse.getDefaultInstance()) return this;
            // Only a nonzero value overwrites: a builder holding 5 merged with 0 keeps 5, merged
            // with 7 becomes 7.
            if (other.getElapsedTime() != 0L) {
                setElapsedTime(other.getElapsedTime());
            }
            // Unknown fields from the other message are added to this builder's, not replacing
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
        public WriteLocalDataResponse.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // On a parse error the fields read so far are still merged in the finally block before
            // the original exception, unwrapped from its protobuf wrapper when it was an
            // IOException, is rethrown.
            WriteLocalDataResponse parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (WriteLocalDataResponse) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * The builder's own copy of the field, 0 until set or merged.
         */
        private long elapsedTime_;

        /**
         * <code>int64 elapsedTime = 2;</code>
         *
         * @return The elapsedTime.
         */
        @Override
        public long getElapsedTime() {
            return elapsedTime_;
        }

        /**
         * <code>int64 elapsedTime = 2;</code>
         *
         * @param value The elapsedTime to set.
         * @return This builder for chaining.
         */
        public WriteLocalDataResponse.Builder setElapsedTime(long value) {

            // Any long, including 0 and negative values, is accepted; onChanged notifies a parent
            // builder if there is one.
            elapsedTime_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int64 elapsedTime = 2;</code>
         *
         * @return This builder for chaining.
         */
        public WriteLocalDataResponse.Builder clearElapsedTime() {

            // Resetting to 0 means the field is left out when a built message is written.
            elapsedTime_ = 0L;
            onChanged();
            return this;
        }

        @Override
        public final WriteLocalDataResponse.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final WriteLocalDataResponse.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:matrix.WriteLocalDataResponse)
    }

    // @@protoc_insertion_point(class_scope:matrix.WriteLocalDataResponse)
    private static final WriteLocalDataResponse DEFAULT_INSTANCE;

    static {
        // Created once when the class loads and shared by newBuilder, getDefaultInstance and the
        // typed mergeFrom check.
        DEFAULT_INSTANCE = new WriteLocalDataResponse();
    }

    public static WriteLocalDataResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each parse builds a new instance through the stream constructor, so the parser itself holds
     * no state between calls.
     */
    private static final Parser<WriteLocalDataResponse>
            PARSER = new AbstractParser<WriteLocalDataResponse>() {
        @Override
        public WriteLocalDataResponse parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new WriteLocalDataResponse(input, extensionRegistry);
        }
    };

    /**
     * Returns the same shared parser used by every parseFrom overload.
     */
    public static Parser<WriteLocalDataResponse> parser() {
        return PARSER;
    }

    @Override
    public Parser<WriteLocalDataResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public WriteLocalDataResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
