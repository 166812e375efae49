/*
 * Holds a list of signed 64-bit chunk ids as protobuf field 1, written packed as zigzag varints,
 * plus any unknown fields kept from the wire. A message is read-only once built: the Builder
 * gathers ids in a copy-on-write LongList, and buildPartial freezes that list and hands it to the
 * new message. All static parse methods go through PARSER, whose parsePartialFrom runs the stream
 * constructor; the Builder's stream mergeFrom uses it too. writeTo calls getSerializedSize first
 * because it reuses the payload length that method memoizes. GrpcStoreChunkIdsResultOrBuilder
 * declares the read accessors that the message and the Builder share.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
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
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code grpc.GrpcStoreChunkIdsResult}
 */
public  final class GrpcStoreChunkIdsResult extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.GrpcStoreChunkIdsResult)
        GrpcStoreChunkIdsResultOrBuilder {
private static final long serialVersionUID = 0L;
    // Use GrpcStoreChunkIdsResult.newBuilder() to construct.
    private GrpcStoreChunkIdsResult(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    private GrpcStoreChunkIdsResult() {
        // Every instance starts with an empty list, so a message whose input holds no field-1
        // entries reports a count of zero and never a null list.
        chunkIds_ = emptyLongList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new GrpcStoreChunkIdsResult();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    private GrpcStoreChunkIdsResult(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-arg constructor first so chunkIds_ holds the empty list before any tag is
        // read.
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records whether chunkIds_ has been replaced by a fresh growable list; the first
        // field-1 entry allocates it and later entries append to the same list.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type, so field 1 gives 8 for a single varint
                // and 10 for a length-delimited packed run; 0 means the input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        if ((mutable_bitField0_ & 0x00000001) == 0) {
                            chunkIds_ = newLongList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // Unpacked form: one zigzag-decoded value per tag. Packed and unpacked
                        // entries may be mixed in one input and all end up in the same list in
                        // input order.
                        chunkIds_.addLong(input.readSInt64());
                        break;
                    }
                    case 10: {
                        int length = input.readRawVarint32();
                        // The limit confines the reads below to the packed payload. For example,
                        // length 4 with bytes for 1, -1 and 300 yields three values, and popLimit
                        // restores the outer bound.
                        int limit = input.pushLimit(length);
                        // A zero-length packed field allocates nothing and leaves the shared empty
                        // list in place.
                        if ((mutable_bitField0_ & 0x00000001) == 0 && input.getBytesUntilLimit() > 0) {
                            chunkIds_ = newLongList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        while (input.getBytesUntilLimit() > 0) {
                            chunkIds_.addLong(input.readSInt64());
                        }
                        input.popLimit(limit);
                        break;
                    }
                    default: {
                        // When parseUnknownField returns false, the loop ends as it would at tag
                        // 0.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the half-built message lets callers recover the fields read before the
            // failure; the finally block still freezes it first.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure. It makes the list read-only only if this constructor
            // allocated it, because the empty default needs no freezing.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                chunkIds_.makeImmutable();
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return GrpcStoreServiceOuterClass.internal_static_grpc_GrpcStoreChunkIdsResult_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return GrpcStoreServiceOuterClass.internal_static_grpc_GrpcStoreChunkIdsResult_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        GrpcStoreChunkIdsResult.class, GrpcStoreChunkIdsResult.Builder.class);
    }

    /**
     * Field number 1 appears in the tags 8 and 10 and is mixed into hashCode.
     */
    public static final int CHUNKIDS_FIELD_NUMBER = 1;
    /**
     * Never modified after construction completes; builders that receive it copy it before they
     * write.
     */
    private Internal.LongList chunkIds_;
    /**
     * @return A list containing the chunkIds.
     */
    @Override
    public List<Long> getChunkIdsList() {
        return chunkIds_;
    }
    /**
     * @return The count of chunkIds.
     */
    public int getChunkIdsCount() {
        return chunkIds_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The chunkIds at the given index.
     */
    public long getChunkIds(int index) {
        return chunkIds_.getLong(index);
    }
    /**
     * Stays -1 until getSerializedSize runs. It then holds only the payload bytes of the packed
     * ids, not the tag or length prefix, and writeTo writes it as the length.
     */
    private int chunkIdsMemoizedSerializedSize = -1;

    /**
     * -1 means not yet computed and 1 means initialized. Because the message has no required
     * fields, isInitialized returns true on every call.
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

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Called for its side effect: it fills chunkIdsMemoizedSerializedSize, which the next
        // lines write as the packed length.
        getSerializedSize();
        // Nothing is written for an empty list, so an empty message with no unknown fields
        // serializes to zero bytes.
        if (getChunkIdsList().size() > 0) {
            output.writeUInt32NoTag(10);
            output.writeUInt32NoTag(chunkIdsMemoizedSerializedSize);
        }
        for (int i = 0; i < chunkIds_.size(); i++) {
            output.writeSInt64NoTag(chunkIds_.getLong(i));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        // Example for ids [1, -1, 300]: zigzag gives 2, 1 and 600, which take 1, 1 and 2 bytes, so
        // dataSize is 4. Adding one tag byte and one length byte gives 6, plus the size of any
        // unknown fields.
        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < chunkIds_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeSInt64SizeNoTag(chunkIds_.getLong(i));
            }
            size += dataSize;
            // The tag and length prefix count only when ids exist, matching the skip in writeTo.
            if (!getChunkIdsList().isEmpty()) {
                size += 1;
                size += CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            chunkIdsMemoizedSerializedSize = dataSize;
        }
        size += unknownFields.getSerializedSize();
        // The cached total is returned directly on later calls; the message is read-only, so the
        // cached value stays correct.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GrpcStoreChunkIdsResult)) {
            // Objects of other types are left to the superclass comparison.
            return super.equals(obj);
        }
        GrpcStoreChunkIdsResult other = (GrpcStoreChunkIdsResult) obj;

        if (!getChunkIdsList()
                .equals(other.getChunkIdsList())) return false;
        // Unknown fields take part in equality, so two messages with the same ids but different
        // unknown data are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Ids are hashed only when present, so every empty instance hashes the same, in keeping
        // with equals.
        if (getChunkIdsCount() > 0) {
            hash = (37 * hash) + CHUNKIDS_FIELD_NUMBER;
            hash = (53 * hash) + getChunkIdsList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static GrpcStoreChunkIdsResult parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GrpcStoreChunkIdsResult parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GrpcStoreChunkIdsResult parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GrpcStoreChunkIdsResult parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GrpcStoreChunkIdsResult parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static GrpcStoreChunkIdsResult parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GrpcStoreChunkIdsResult parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static GrpcStoreChunkIdsResult parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static GrpcStoreChunkIdsResult parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static GrpcStoreChunkIdsResult parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static GrpcStoreChunkIdsResult parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static GrpcStoreChunkIdsResult parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public GrpcStoreChunkIdsResult.Builder newBuilderForType() { return newBuilder(); }
    public static GrpcStoreChunkIdsResult.Builder newBuilder() {
        // Each new builder starts from the empty default, so it begins with no ids.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static GrpcStoreChunkIdsResult.Builder newBuilder(GrpcStoreChunkIdsResult prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public GrpcStoreChunkIdsResult.Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a bare builder; any other message
        // is merged into a fresh one.
        return this == DEFAULT_INSTANCE
                ? new GrpcStoreChunkIdsResult.Builder() : new GrpcStoreChunkIdsResult.Builder().mergeFrom(this);
    }

    @Override
    protected GrpcStoreChunkIdsResult.Builder newBuilderForType(
            BuilderParent parent) {
        // This builder is attached to a parent builder, for use when the message sits inside
        // another message being built.
        GrpcStoreChunkIdsResult.Builder builder = new GrpcStoreChunkIdsResult.Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code grpc.GrpcStoreChunkIdsResult}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<GrpcStoreChunkIdsResult.Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.GrpcStoreChunkIdsResult)
            GrpcStoreChunkIdsResultOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return GrpcStoreServiceOuterClass.internal_static_grpc_GrpcStoreChunkIdsResult_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return GrpcStoreServiceOuterClass.internal_static_grpc_GrpcStoreChunkIdsResult_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GrpcStoreChunkIdsResult.class, GrpcStoreChunkIdsResult.Builder.class);
        }

        // Construct using com.lorbenex.polars.ubs.GrpcStoreChunkIdsResult.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (GrpcStoreChunkIdsResult.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public GrpcStoreChunkIdsResult.Builder clear() {
            super.clear();
            // Puts back the shared empty list and clears ownership, so the next edit copies before
            // writing.
            chunkIds_ = emptyLongList();
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return GrpcStoreServiceOuterClass.internal_static_grpc_GrpcStoreChunkIdsResult_descriptor;
        }

        @Override
        public GrpcStoreChunkIdsResult getDefaultInstanceForType() {
            return GrpcStoreChunkIdsResult.getDefaultInstance();
        }

        @Override
        public GrpcStoreChunkIdsResult build() {
            GrpcStoreChunkIdsResult result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public GrpcStoreChunkIdsResult buildPartial() {
            // The message constructor takes only the unknown fields and builder plumbing from the
            // superclass; the list is handed over below.
            GrpcStoreChunkIdsResult result = new GrpcStoreChunkIdsResult(this);
            int from_bitField0_ = bitField0_;
            if (((bitField0_ & 0x00000001) != 0)) {
                // Freezing and then giving up ownership means the built message and this builder
                // share one read-only list; any later builder edit copies it first, so the message
                // never changes.
                chunkIds_.makeImmutable();
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.chunkIds_ = chunkIds_;
            onBuilt();
            return result;
        }

        @Override
        public GrpcStoreChunkIdsResult.Builder clone() {
            return super.clone();
        }
        @Override
        public GrpcStoreChunkIdsResult.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public GrpcStoreChunkIdsResult.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public GrpcStoreChunkIdsResult.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public GrpcStoreChunkIdsResult.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public GrpcStoreChunkIdsResult.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public GrpcStoreChunkIdsResult.Builder mergeFrom(Message other) {
            // A message of the same type takes the direct typed merge; any other Message is merged
            // field by field through descriptors by the superclass.
            if (other instanceof GrpcStoreChunkIdsResult) {
                return mergeFrom((GrpcStoreChunkIdsResult)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public GrpcStoreChunkIdsResult.Builder mergeFrom(GrpcStoreChunkIdsResult other) {
            // Merging the default instance changes nothing, so it returns early.
            if (other == GrpcStoreChunkIdsResult.getDefaultInstance()) return this;
            if (!other.chunkIds_.isEmpty()) {
                if (chunkIds_.isEmpty()) {
                    // When this builder is empty, it shares the other message's list instead of
                    // copying it. Clearing the ownership bit makes the next edit copy first, which
                    // leaves the other message untouched.
                    chunkIds_ = other.chunkIds_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    ensureChunkIdsIsMutable();
                    // A non-empty builder appends, so merging [1, 2] into [5] gives [5, 1, 2].
                    chunkIds_.addAll(other.chunkIds_);
                }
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

        @Override
        public GrpcStoreChunkIdsResult.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            GrpcStoreChunkIdsResult parsedMessage = null;
            try {
                // If parsing fails partway, the finally block still merges whatever was read
                // before the exception reaches the caller, so the builder keeps those ids.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (GrpcStoreChunkIdsResult) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0x1 set means chunkIds_ is a private growable copy this builder owns and may write
         * to; clear means the list may be shared and must be copied before any write.
         */
        private int bitField0_;

        private Internal.LongList chunkIds_ = emptyLongList();
        /**
         * Copy-on-write guard that every method changing the list calls first; it copies at most
         * once until ownership is given up again.
         */
        private void ensureChunkIdsIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                chunkIds_ = mutableCopy(chunkIds_);
                bitField0_ |= 0x00000001;
            }
        }
        /**
         * @return A list containing the chunkIds.
         */
        public List<Long>
        getChunkIdsList() {
            // An owned list is wrapped so callers cannot change builder state past the ownership
            // rule; a shared list is returned as is, because the builder copies before writing to
            // it.
            return ((bitField0_ & 0x00000001) != 0) ?
                    Collections.unmodifiableList(chunkIds_) : chunkIds_;
        }
        /**
         * @return The count of chunkIds.
         */
        public int getChunkIdsCount() {
            return chunkIds_.size();
        }
        /**
         * @param index The index of the element to return.
         * @return The chunkIds at the given index.
         */
        public long getChunkIds(int index) {
            return chunkIds_.getLong(index);
        }
        /**
         * @param index The index to set the value at.
         * @param value The chunkIds to set.
         * @return This builder for chaining.
         */
        public GrpcStoreChunkIdsResult.Builder setChunkIds(
                int index, long value) {
            ensureChunkIdsIsMutable();
            chunkIds_.setLong(index, value);
            onChanged();
            return this;
        }
        /**
         * @param value The chunkIds to add.
         * @return This builder for chaining.
         */
        public GrpcStoreChunkIdsResult.Builder addChunkIds(long value) {
            ensureChunkIdsIsMutable();
            chunkIds_.addLong(value);
            onChanged();
            return this;
        }
        /**
         * @param values The chunkIds to add.
         * @return This builder for chaining.
         */
        public GrpcStoreChunkIdsResult.Builder addAllChunkIds(
                Iterable<? extends Long> values) {
            ensureChunkIdsIsMutable();
            // Copies the values into the list after ownership is taken, so an iterable that refers
            // to this builder's own data does not change the source of the merge.
            AbstractMessageLite.Builder.addAll(
                    values, chunkIds_);
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public GrpcStoreChunkIdsResult.Builder clearChunkIds() {
            // Drops the list rather than clearing it, because it may be shared with a built
            // message.
            chunkIds_ = emptyLongList();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }
        @Override
        public final GrpcStoreChunkIdsResult.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final GrpcStoreChunkIdsResult.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.GrpcStoreChunkIdsResult)
    }

    // @@protoc_insertion_point(class_scope:grpc.GrpcStoreChunkIdsResult)
    private static final GrpcStoreChunkIdsResult DEFAULT_INSTANCE;
    static {
        // The shared empty instance: it has no ids or unknown fields, and newBuilder and
        // getDefaultInstanceForType start from it.
        DEFAULT_INSTANCE = new GrpcStoreChunkIdsResult();
    }

    public static GrpcStoreChunkIdsResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<GrpcStoreChunkIdsResult>
            PARSER = new AbstractParser<GrpcStoreChunkIdsResult>() {
        @Override
        public GrpcStoreChunkIdsResult parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse builds a new message through the stream constructor; on failure, the
            // exception carries the partial message.
            return new GrpcStoreChunkIdsResult(input, extensionRegistry);
        }
    };

    public static Parser<GrpcStoreChunkIdsResult> parser() {
        return PARSER;
    }

    @Override
    public Parser<GrpcStoreChunkIdsResult> getParserForType() {
        return PARSER;
    }

    @Override
    public GrpcStoreChunkIdsResult getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
