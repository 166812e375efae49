/*
 * Holds three int64 counters as a protobuf message and converts it to and from the protobuf wire
 * format. Instances come either from the parsing constructor, reached through PARSER and every
 * parseFrom overload, or from Builder.buildPartial, which copies the builder's three fields.
 * Nothing assigns the message fields after that, so the cached size and hash stay valid. Zero is
 * the default for each counter: writeTo and getSerializedSize skip zero values, and
 * Builder.mergeFrom ignores them. Unrecognised tags are kept in unknownFields and written back
 * after the known fields.
 */
package com.lorbenex.polars.lake.expand;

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
 * Read-only form of the three counters. Changes go through Builder, and BottleStatisticOrBuilder
 * lets callers read either form through one type.
 */
public final class BottleStatistic extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.BottleStatistic)
        BottleStatisticOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use BottleStatistic.newBuilder() to construct.
    private BottleStatistic(GeneratedMessageV3.Builder<?> builder) {
        // Leaves the counters at zero; buildPartial assigns them right after this constructor
        // returns.
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance, so every counter stays at its zero default.
     */
    private BottleStatistic() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new BottleStatistic();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tag/value pairs until the input ends (tag 0) or parseUnknownField returns false. A
     * field that appears twice keeps the last value read, because each case simply overwrites.
     */
    private BottleStatistic(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any input is consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // Each tag is the field number shifted left three bits, ORed with the wire type.
                // Varint fields 1, 2 and 3 therefore give (1<<3)|0 = 8, then 16 and 24. A known
                // field number sent with another wire type, such as 10 for field 1
                // length-delimited, lands in default and is kept as unknown.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {

                        touchCount_ = input.readInt64();
                        break;
                    }
                    case 16: {

                        lastFlushTimeStamp_ = input.readInt64();
                        break;
                    }
                    case 24: {

                        passiveFlushCount_ = input.readInt64();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message, so a caller such as Builder.mergeFrom can still
            // merge what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are wrapped into the protobuf exception type, carrying the same
            // partial message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even a partial message has a built unknown-field
            // set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return ExpandSink.internal_static_grpc_BottleStatistic_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return ExpandSink.internal_static_grpc_BottleStatistic_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        BottleStatistic.class, Builder.class);
    }

    /**
     * These field-number constants match the tags decoded in the parsing constructor and are mixed
     * into hashCode.
     */
    public static final int TOUCHCOUNT_FIELD_NUMBER = 1;
    private long touchCount_;

    /**
     * <pre>
     *从桶创建，总共的数据接收count
     * </pre>
     *
     * <code>int64 touchCount = 1;</code>
     */
    @Override
    public long getTouchCount() {
        return touchCount_;
    }

    public static final int LASTFLUSHTIMESTAMP_FIELD_NUMBER = 2;
    private long lastFlushTimeStamp_;

    /**
     * <pre>
     *最后一次flush的时间戳
     * </pre>
     *
     * <code>int64 lastFlushTimeStamp = 2;</code>
     */
    @Override
    public long getLastFlushTimeStamp() {
        return lastFlushTimeStamp_;
    }

    public static final int PASSIVEFLUSHCOUNT_FIELD_NUMBER = 3;
    private long passiveFlushCount_;

    /**
     * <pre>
     *被动flush的数量
     * </pre>
     *
     * <code>int64 passiveFlushCount = 3;</code>
     */
    @Override
    public long getPassiveFlushCount() {
        return passiveFlushCount_;
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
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

        // No field is required, so the check succeeds and the answer is cached as 1.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // A zero counter is omitted and reads back as zero anyway. Fields are written in number
        // order, then the unknown fields.
        if (touchCount_ != 0L) {
            output.writeInt64(1, touchCount_);
        }
        if (lastFlushTimeStamp_ != 0L) {
            output.writeInt64(2, lastFlushTimeStamp_);
        }
        if (passiveFlushCount_ != 0L) {
            output.writeInt64(3, passiveFlushCount_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until computed. The sum must match, field by field, exactly what
        // writeTo emits.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Example: a touchCount of 300 costs one tag byte plus a two-byte varint, 3 bytes in all.
        // Any negative int64 takes a ten-byte varint, 11 bytes in all.
        if (touchCount_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(1, touchCount_);
        }
        if (lastFlushTimeStamp_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, lastFlushTimeStamp_);
        }
        if (passiveFlushCount_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(3, passiveFlushCount_);
        }
        size += unknownFields.getSerializedSize();
        // Cached because no counter or unknown field of the message is reassigned after
        // construction.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Any other object is compared by the base class. For two BottleStatistic instances, all
        // three counters and the unknown fields must match.
        if (!(obj instanceof BottleStatistic)) {
            return super.equals(obj);
        }
        BottleStatistic other = (BottleStatistic) obj;

        if (getTouchCount()
                != other.getTouchCount()) {
            return false;
        }
        if (getLastFlushTimeStamp()
                != other.getLastFlushTimeStamp()) {
            return false;
        }
        if (getPassiveFlushCount()
                != other.getPassiveFlushCount()) {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not computed, so a message whose hash happens to be 0 recomputes it
        // on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from the descriptor's hash, then folds in each field number and its value with
        // fixed prime multipliers, and the unknown fields last. Messages that are equal by equals
        // therefore get equal hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TOUCHCOUNT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getTouchCount());
        hash = (37 * hash) + LASTFLUSHTIMESTAMP_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLastFlushTimeStamp());
        hash = (37 * hash) + PASSIVEFLUSHCOUNT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getPassiveFlushCount());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The ByteBuffer, ByteString and byte-array overloads all parse through PARSER and report
     * malformed input as InvalidProtocolBufferException.
     */
    public static BottleStatistic parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static BottleStatistic parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static BottleStatistic parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static BottleStatistic parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static BottleStatistic parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static BottleStatistic parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream overloads read the rest of the stream as one message and can also throw
     * IOException from the stream itself.
     */
    public static BottleStatistic parseFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static BottleStatistic parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * The delimited forms first read a varint length prefix and parse only that many bytes, so
     * several messages can be read back to back from one stream.
     */
    public static BottleStatistic parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static BottleStatistic parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static BottleStatistic parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static BottleStatistic parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Builders start from the default instance, so every counter begins at zero.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(BottleStatistic prototype) {
        // Only the prototype's non-zero counters are copied, because mergeFrom skips zeros.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance has nothing to merge, so a bare Builder is returned for it.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // This builder is tied to a parent builder, which its onChanged calls notify.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.BottleStatistic}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<
                    Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.BottleStatistic)
            BottleStatisticOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return ExpandSink.internal_static_grpc_BottleStatistic_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return ExpandSink.internal_static_grpc_BottleStatistic_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            BottleStatistic.class, Builder.class);
        }

        // Construct using BottleStatistic.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * There are no nested message fields, so there are no field builders to create even when
         * alwaysUseFieldBuilders is set.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // The base clear handles the state the base class owns; the three counters are zeroed
            // here.
            super.clear();
            touchCount_ = 0L;

            lastFlushTimeStamp_ = 0L;

            passiveFlushCount_ = 0L;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return ExpandSink.internal_static_grpc_BottleStatistic_descriptor;
        }

        @Override
        public BottleStatistic getDefaultInstanceForType() {
            return BottleStatistic.getDefaultInstance();
        }

        @Override
        public BottleStatistic build() {
            // isInitialized always returns true for this type, so build never throws and yields
            // the same result as buildPartial.
            BottleStatistic result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public BottleStatistic buildPartial() {
            // Copies the current values into a new message. The builder keeps its values and can
            // be changed or built again without affecting this result.
            BottleStatistic result = new BottleStatistic(this);
            result.touchCount_ = touchCount_;
            result.lastFlushTimeStamp_ = lastFlushTimeStamp_;
            result.passiveFlushCount_ = passiveFlushCount_;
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
            // A message of this exact type takes the typed path. Any other Message goes through
            // the base class's merge.
            if (other instanceof BottleStatistic) {
                return mergeFrom((BottleStatistic) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(BottleStatistic other) {
            // Merging the default instance would change nothing, so the method returns at once.
            if (other == BottleStatistic.getDefaultInstance())
                return this;
            // A zero in other never overwrites. Merging a touchCount of 0 into a builder holding 5
            // keeps 5, while merging 7 sets 7. To reset a counter, use its clear method.
            if (other.getTouchCount() != 0L) {
                setTouchCount(other.getTouchCount());
            }
            if (other.getLastFlushTimeStamp() != 0L) {
                setLastFlushTimeStamp(other.getLastFlushTimeStamp());
            }
            if (other.getPassiveFlushCount() != 0L) {
                setPassiveFlushCount(other.getPassiveFlushCount());
            }
            // The unknown fields of other are merged into this builder's, then onChanged notifies
            // any parent.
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
            BottleStatistic parsedMessage = null;
            try {
                // Parses a whole message first, then merges it, rather than reading straight into
                // the builder.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the partly read message is taken from the exception. The
                // finally block still merges it before the unwrapped exception propagates.
                parsedMessage = (BottleStatistic) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private long touchCount_;

        /**
         * <pre>
         *从桶创建，总共的数据接收count
         * </pre>
         *
         * <code>int64 touchCount = 1;</code>
         */
        @Override
        public long getTouchCount() {
            return touchCount_;
        }

        /**
         * <pre>
         *从桶创建，总共的数据接收count
         * </pre>
         *
         * <code>int64 touchCount = 1;</code>
         */
        public Builder setTouchCount(long value) {

            // Any long is accepted, including negatives. onChanged lets a parent builder see the
            // change.
            touchCount_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *从桶创建，总共的数据接收count
         * </pre>
         *
         * <code>int64 touchCount = 1;</code>
         */
        public Builder clearTouchCount() {

            // Setting zero is the same as leaving the field unset, since zero is neither written
            // nor merged.
            touchCount_ = 0L;
            onChanged();
            return this;
        }

        private long lastFlushTimeStamp_;

        /**
         * <pre>
         *最后一次flush的时间戳
         * </pre>
         *
         * <code>int64 lastFlushTimeStamp = 2;</code>
         */
        @Override
        public long getLastFlushTimeStamp() {
            return lastFlushTimeStamp_;
        }

        /**
         * <pre>
         *最后一次flush的时间戳
         * </pre>
         *
         * <code>int64 lastFlushTimeStamp = 2;</code>
         */
        public Builder setLastFlushTimeStamp(long value) {

            lastFlushTimeStamp_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *最后一次flush的时间戳
         * </pre>
         *
         * <code>int64 lastFlushTimeStamp = 2;</code>
         */
        public Builder clearLastFlushTimeStamp() {

            lastFlushTimeStamp_ = 0L;
            onChanged();
            return this;
        }

        private long passiveFlushCount_;

        /**
         * <pre>
         *被动flush的数量
         * </pre>
         *
         * <code>int64 passiveFlushCount = 3;</code>
         */
        @Override
        public long getPassiveFlushCount() {
            return passiveFlushCount_;
        }

        /**
         * <pre>
         *被动flush的数量
         * </pre>
         *
         * <code>int64 passiveFlushCount = 3;</code>
         */
        public Builder setPassiveFlushCount(long value) {

            passiveFlushCount_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *被动flush的数量
         * </pre>
         *
         * <code>int64 passiveFlushCount = 3;</code>
         */
        public Builder clearPassiveFlushCount() {

            passiveFlushCount_ = 0L;
            onChanged();
            return this;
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

    // @@protoc_insertion_point(class_scope:grpc.BottleStatistic)
    private static final BottleStatistic DEFAULT_INSTANCE;

    static {
        // Created once at class load with all counters zero. toBuilder and Builder.mergeFrom
        // compare against this exact instance by reference.
        DEFAULT_INSTANCE = new BottleStatistic();
    }

    public static BottleStatistic getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The parser has no fields of its own, and each call builds a fresh message through the
     * parsing constructor, so no parse shares message state with another.
     */
    private static final Parser<BottleStatistic>
            PARSER = new AbstractParser<BottleStatistic>() {
        @Override
        public BottleStatistic parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new BottleStatistic(input, extensionRegistry);
        }
    };

    public static Parser<BottleStatistic> parser() {
        return PARSER;
    }

    @Override
    public Parser<BottleStatistic> getParserForType() {
        return PARSER;
    }

    @Override
    public BottleStatistic getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
