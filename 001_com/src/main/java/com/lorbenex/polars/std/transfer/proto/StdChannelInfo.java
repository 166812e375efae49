/*
 * Holds one channel's transfer status as an immutable protocol buffer message with six scalar
 * fields: a channel index, an end-of-data flag, sent byte and row totals, and receive-buffer byte
 * and row totals. Bytes become a message through PARSER, which runs the stream constructor; tags
 * it does not recognise are kept as unknown fields. The nested Builder holds mutable copies of the
 * same six fields, and buildPartial copies them into a new message. writeTo and getSerializedSize
 * skip every field that holds its zero or false default and then append the unknown fields.
 * getSerializedSize and hashCode cache their results, which is valid because a built message never
 * changes.
 */
package com.lorbenex.polars.std.transfer.proto;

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
 * <p>
 * 通道信息
 * </p>
 *
 * Protobuf type {@code base_data.StdChannelInfo}
 */
public  final class StdChannelInfo extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:base_data.StdChannelInfo)
        StdChannelInfoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use StdChannelInfo.newBuilder() to construct.
    private StdChannelInfo(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Leaves all six fields at the Java defaults 0, 0L and false, which match the wire defaults,
     * so an instance made here equals an empty message; DEFAULT_INSTANCE and newInstance both use
     * it.
     */
    private StdChannelInfo() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new StdChannelInfo();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    private StdChannelInfo(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from the all-default state so that any field absent from the input keeps its
        // default value.
        this();
        // A null registry is rejected before any byte is read, so no partial message exists in
        // that case.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            // The loop ends on tag 0 or when parseUnknownField reports an end-group tag; every
            // other tag is consumed and the loop reads the next one.
            boolean done = false;
            while (!done) {
                // readTag returns 0 once the input is exhausted, which the case below turns into
                // the end of the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // A tag is the field number shifted left by three bits, OR'ed with the wire
                    // type: 8 is field 1 with varint type 0.
                    case 8: {

                        // readSInt32 undoes zigzag encoding, so wire value 1 gives -1 and 2 gives
                        // 1; if the tag appears twice, the later value overwrites the earlier one.
                        channelIndex_ = input.readSInt32();
                        break;
                    }
                    case 16: {

                        // Tag 16 is field 2 as a varint, and any nonzero varint reads as true.
                        noMoreData_ = input.readBool();
                        break;
                    }
                    // Tag 32 is field 4 (4 << 3 = 32). Field number 3 has no case, so its tag 24
                    // reaches default and is stored as an unknown field.
                    case 32: {

                        // Tags 32 to 56 are fields 4 to 7, each read as a zigzag sint64 that
                        // overwrites any earlier value for the same field.
                        totalSentBytes_ = input.readSInt64();
                        break;
                    }
                    case 40: {

                        totalSentRows_ = input.readSInt64();
                        break;
                    }
                    case 48: {

                        totalBufferBytes_ = input.readSInt64();
                        break;
                    }
                    case 56: {

                        totalBufferRows_ = input.readSInt64();
                        break;
                    }
                    default: {
                        // Unrecognised tags, including a known field number sent with a different
                        // wire type, are copied into unknownFields so they survive a later
                        // writeTo.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            // parseUnknownField returns false only on an end-group tag, which ends
                            // this message.
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled object is attached to the exception so callers such as
            // Builder.mergeFrom can still merge whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped so that callers see a single exception type that
            // also carries the unfinished message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the unfinished message attached above also
            // holds the unknown fields read up to that point.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return TaskService.internal_static_base_data_StdChannelInfo_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Builds the reflective accessor table on first use, binding descriptor fields to the
        // getters of this class and its Builder.
        return TaskService.internal_static_base_data_StdChannelInfo_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        StdChannelInfo.class, StdChannelInfo.Builder.class);
    }

    /**
     * The field-number constants match the numbers written in writeTo and are mixed into hashCode.
     */
    public static final int CHANNEL_INDEX_FIELD_NUMBER = 1;
    private int channelIndex_;

    /**
     * <pre>
     * 通道序号
     * </pre>
     *
     * <code>sint32 channel_index = 1;</code>
     * @return The channelIndex.
     */
    @Override
    public int getChannelIndex() {
        // Returns 0 when the field was absent on the wire, because absence and an explicit 0
        // cannot be told apart after parsing.
        return channelIndex_;
    }

    public static final int NO_MORE_DATA_FIELD_NUMBER = 2;
    private boolean noMoreData_;

    /**
     * <pre>
     * 是否发送完数据了
     * </pre>
     *
     * <code>bool no_more_data = 2;</code>
     * @return The noMoreData.
     */
    @Override
    public boolean getNoMoreData() {
        return noMoreData_;
    }

    public static final int TOTAL_SENT_BYTES_FIELD_NUMBER = 4;
    private long totalSentBytes_;

    /**
     * <pre>
     * sender 发送的总字节数
     * </pre>
     *
     * <code>sint64 total_sent_bytes = 4;</code>
     * @return The totalSentBytes.
     */
    @Override
    public long getTotalSentBytes() {
        return totalSentBytes_;
    }

    public static final int TOTAL_SENT_ROWS_FIELD_NUMBER = 5;
    private long totalSentRows_;

    /**
     * <pre>
     * sender 发送的总行数
     * </pre>
     *
     * <code>sint64 total_sent_rows = 5;</code>
     * @return The totalSentRows.
     */
    @Override
    public long getTotalSentRows() {
        return totalSentRows_;
    }

    public static final int TOTAL_BUFFER_BYTES_FIELD_NUMBER = 6;
    private long totalBufferBytes_;

    /**
     * <pre>
     * receive buffer 总字节数
     * </pre>
     *
     * <code>sint64 total_buffer_bytes = 6;</code>
     * @return The totalBufferBytes.
     */
    @Override
    public long getTotalBufferBytes() {
        return totalBufferBytes_;
    }

    public static final int TOTAL_BUFFER_ROWS_FIELD_NUMBER = 7;
    private long totalBufferRows_;

    /**
     * <pre>
     * receive buffer 总行数
     * </pre>
     *
     * <code>sint64 total_buffer_rows = 7;</code>
     * @return The totalBufferRows.
     */
    @Override
    public long getTotalBufferRows() {
        return totalBufferRows_;
    }

    /**
     * -1 means not yet computed, 1 means initialized, and 0 means not initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field here is required, so the check always succeeds and the result is cached as 1.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Only non-default values are written, so a message whose six fields are all default and
        // which has no unknown fields serializes to zero bytes.
        if (channelIndex_ != 0) {
            output.writeSInt32(1, channelIndex_);
        }
        if (noMoreData_ != false) {
            output.writeBool(2, noMoreData_);
        }
        if (totalSentBytes_ != 0L) {
            output.writeSInt64(4, totalSentBytes_);
        }
        if (totalSentRows_ != 0L) {
            output.writeSInt64(5, totalSentRows_);
        }
        if (totalBufferBytes_ != 0L) {
            output.writeSInt64(6, totalBufferBytes_);
        }
        if (totalBufferRows_ != 0L) {
            output.writeSInt64(7, totalBufferRows_);
        }
        // Unknown fields are written after the known fields, so data with unrecognised tags that
        // was read at parse time is sent on unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call; the value is then reused, which holds because
        // the fields never change after construction.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (channelIndex_ != 0) {
            // For example, channelIndex -1 zigzags to 1, giving one tag byte plus one value byte,
            // 2 in all; the size checks mirror writeTo so the count matches what is written.
            size += CodedOutputStream
                    .computeSInt32Size(1, channelIndex_);
        }
        if (noMoreData_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(2, noMoreData_);
        }
        if (totalSentBytes_ != 0L) {
            // For example, totalSentBytes 100 zigzags to 200, which needs a two-byte varint, so
            // the field adds 3 bytes including its tag.
            size += CodedOutputStream
                    .computeSInt64Size(4, totalSentBytes_);
        }
        if (totalSentRows_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(5, totalSentRows_);
        }
        if (totalBufferBytes_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(6, totalBufferBytes_);
        }
        if (totalBufferRows_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(7, totalBufferRows_);
        }
        // The unknown fields count toward the size because writeTo emits them too.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StdChannelInfo)) {
            // An object of another type is passed to the superclass comparison instead of being
            // rejected outright.
            return super.equals(obj);
        }
        StdChannelInfo other = (StdChannelInfo) obj;

        if (getChannelIndex()
                != other.getChannelIndex()) return false;
        if (getNoMoreData()
                != other.getNoMoreData()) return false;
        if (getTotalSentBytes()
                != other.getTotalSentBytes()) return false;
        if (getTotalSentRows()
                != other.getTotalSentRows()) return false;
        if (getTotalBufferBytes()
                != other.getTotalBufferBytes()) return false;
        if (getTotalBufferRows()
                != other.getTotalBufferRows()) return false;
        // Unknown fields take part in equality, so two messages with the same six values but
        // different unrecognised data are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not yet computed; a hash that happens to come out as 0 is therefore
        // computed again on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixing in the descriptor's hash, then each field number before its value, makes equal
        // values in different fields or message types hash differently.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + CHANNEL_INDEX_FIELD_NUMBER;
        hash = (53 * hash) + getChannelIndex();
        hash = (37 * hash) + NO_MORE_DATA_FIELD_NUMBER;
        // Boolean and long values go through Internal helpers that turn them into int hash parts.
        hash = (53 * hash) + Internal.hashBoolean(
                getNoMoreData());
        hash = (37 * hash) + TOTAL_SENT_BYTES_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getTotalSentBytes());
        hash = (37 * hash) + TOTAL_SENT_ROWS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getTotalSentRows());
        hash = (37 * hash) + TOTAL_BUFFER_BYTES_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getTotalBufferBytes());
        hash = (37 * hash) + TOTAL_BUFFER_ROWS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getTotalBufferRows());
        // Unknown fields enter the hash, matching their part in equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload goes through PARSER, which builds the message with the stream
     * constructor; the byte-based forms throw InvalidProtocolBufferException on malformed input.
     */
    public static StdChannelInfo parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static StdChannelInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static StdChannelInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static StdChannelInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static StdChannelInfo parseFrom(InputStream input)
            throws IOException {
        // The stream-based forms go through GeneratedMessageV3 helpers and declare IOException, so
        // read failures of the stream itself also reach the caller.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static StdChannelInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static StdChannelInfo parseDelimitedFrom(InputStream input)
            throws IOException {
        // The delimited forms read a varint length prefix first and parse exactly that many bytes,
        // so several messages can follow one another on one stream.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static StdChannelInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static StdChannelInfo parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static StdChannelInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static StdChannelInfo parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static StdChannelInfo parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // DEFAULT_INSTANCE.toBuilder takes the first branch of toBuilder, so a new builder starts
        // with every field at its default.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StdChannelInfo prototype) {
        // Only the prototype's non-default fields are copied, which on a fresh builder gives a
        // builder equal to the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Merging from the default instance would copy nothing, so an empty Builder is made
        // directly in that case.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is notified through onChanged when this builder is modified.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * 通道信息
     * </pre>
     *
     * Protobuf type {@code base_data.StdChannelInfo}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:base_data.StdChannelInfo)
            StdChannelInfoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return TaskService.internal_static_base_data_StdChannelInfo_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TaskService.internal_static_base_data_StdChannelInfo_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            StdChannelInfo.class, StdChannelInfo.Builder.class);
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
            // Every field is a scalar, so there are no nested field builders to set up.
            if (StdChannelInfo.alwaysUseFieldBuilders) {

            }
        }
        @Override
        public Builder clear() {
            // Resets the six fields to the same defaults the no-argument message constructor
            // leaves, and the superclass clears the unknown fields.
            super.clear();
            channelIndex_ = 0;

            noMoreData_ = false;

            totalSentBytes_ = 0L;

            totalSentRows_ = 0L;

            totalBufferBytes_ = 0L;

            totalBufferRows_ = 0L;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return TaskService.internal_static_base_data_StdChannelInfo_descriptor;
        }

        @Override
        public StdChannelInfo getDefaultInstanceForType() {
            return StdChannelInfo.getDefaultInstance();
        }

        @Override
        public StdChannelInfo build() {
            // Because isInitialized on this message always returns true, build returns the same
            // result as buildPartial.
            StdChannelInfo result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public StdChannelInfo buildPartial() {
            // The fields are primitives copied by value, so changing the builder afterwards does
            // not alter the returned message.
            StdChannelInfo result = new StdChannelInfo(this);
            result.channelIndex_ = channelIndex_;
            result.noMoreData_ = noMoreData_;
            result.totalSentBytes_ = totalSentBytes_;
            result.totalSentRows_ = totalSentRows_;
            result.totalBufferBytes_ = totalBufferBytes_;
            result.totalBufferRows_ = totalBufferRows_;
            // onBuilt lets the superclass record that a message was built from this builder.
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
            // A message of this type takes the typed merge below; any other message is merged
            // field by field through reflection in the superclass.
            if (other instanceof StdChannelInfo) {
                return mergeFrom((StdChannelInfo)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(StdChannelInfo other) {
            // Identity check against the shared default instance: merging it would change nothing,
            // so it returns at once.
            if (other == StdChannelInfo.getDefaultInstance()) {
                return this;
            }
            // Only non-default values overwrite: if this builder holds channelIndex 5 and other
            // holds 0, the index stays 5, so merging cannot reset a field to its default.
            if (other.getChannelIndex() != 0) {
                setChannelIndex(other.getChannelIndex());
            }
            if (other.getNoMoreData() != false) {
                setNoMoreData(other.getNoMoreData());
            }
            if (other.getTotalSentBytes() != 0L) {
                setTotalSentBytes(other.getTotalSentBytes());
            }
            if (other.getTotalSentRows() != 0L) {
                setTotalSentRows(other.getTotalSentRows());
            }
            if (other.getTotalBufferBytes() != 0L) {
                setTotalBufferBytes(other.getTotalBufferBytes());
            }
            if (other.getTotalBufferRows() != 0L) {
                setTotalBufferRows(other.getTotalBufferRows());
            }
            // Unknown fields from other are added to this builder's own instead of replacing them.
            this.mergeUnknownFields(other.unknownFields);
            // onChanged tells a parent builder, if one exists, that this builder was modified.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder can always be built.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            StdChannelInfo parsedMessage = null;
            try {
                // parsePartialFrom reads the whole message through the stream constructor and then
                // merges it as one unit.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the partly read message attached by the stream constructor is
                // recovered before the cause is rethrown.
                parsedMessage = (StdChannelInfo) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Runs on success and on failure, so after an error the builder still holds every
                // field read before the failure.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private int channelIndex_ ;
        /**
         * <pre>
         * 通道序号
         * </pre>
         *
         * <code>sint32 channel_index = 1;</code>
         * @return The channelIndex.
         */
        @Override
        public int getChannelIndex() {
            return channelIndex_;
        }
        /**
         * <pre>
         * 通道序号
         * </pre>
         *
         * <code>sint32 channel_index = 1;</code>
         * @param value The channelIndex to set.
         * @return This builder for chaining.
         */
        public Builder setChannelIndex(int value) {
            
            // Any int is accepted, negatives included; zigzag encoding keeps small negative values
            // short on the wire.
            channelIndex_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 通道序号
         * </pre>
         *
         * <code>sint32 channel_index = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearChannelIndex() {
            
            // Setting 0 makes the field default again, so writeTo will omit it.
            channelIndex_ = 0;
            onChanged();
            return this;
        }

        private boolean noMoreData_ ;
        /**
         * <pre>
         * 是否发送完数据了
         * </pre>
         *
         * <code>bool no_more_data = 2;</code>
         * @return The noMoreData.
         */
        @Override
        public boolean getNoMoreData() {
            return noMoreData_;
        }
        /**
         * <pre>
         * 是否发送完数据了
         * </pre>
         *
         * <code>bool no_more_data = 2;</code>
         * @param value The noMoreData to set.
         * @return This builder for chaining.
         */
        public Builder setNoMoreData(boolean value) {
            
            // true is the only value that writeTo emits for this field; false is the default and
            // is left out.
            noMoreData_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 是否发送完数据了
         * </pre>
         *
         * <code>bool no_more_data = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearNoMoreData() {
            
            noMoreData_ = false;
            onChanged();
            return this;
        }

        private long totalSentBytes_ ;
        /**
         * <pre>
         * sender 发送的总字节数
         * </pre>
         *
         * <code>sint64 total_sent_bytes = 4;</code>
         * @return The totalSentBytes.
         */
        @Override
        public long getTotalSentBytes() {
            return totalSentBytes_;
        }
        /**
         * <pre>
         * sender 发送的总字节数
         * </pre>
         *
         * <code>sint64 total_sent_bytes = 4;</code>
         * @param value The totalSentBytes to set.
         * @return This builder for chaining.
         */
        public Builder setTotalSentBytes(long value) {
            
            // Like the other setters, it accepts any value and calls onChanged so a parent builder
            // sees the change.
            totalSentBytes_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * sender 发送的总字节数
         * </pre>
         *
         * <code>sint64 total_sent_bytes = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearTotalSentBytes() {
            
            // Zeroing the field means it is left out of the next serialized form.
            totalSentBytes_ = 0L;
            onChanged();
            return this;
        }

        private long totalSentRows_ ;
        /**
         * <pre>
         * sender 发送的总行数
         * </pre>
         *
         * <code>sint64 total_sent_rows = 5;</code>
         * @return The totalSentRows.
         */
        @Override
        public long getTotalSentRows() {
            return totalSentRows_;
        }
        /**
         * <pre>
         * sender 发送的总行数
         * </pre>
         *
         * <code>sint64 total_sent_rows = 5;</code>
         * @param value The totalSentRows to set.
         * @return This builder for chaining.
         */
        public Builder setTotalSentRows(long value) {
            
            totalSentRows_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * sender 发送的总行数
         * </pre>
         *
         * <code>sint64 total_sent_rows = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearTotalSentRows() {
            
            totalSentRows_ = 0L;
            onChanged();
            return this;
        }

        private long totalBufferBytes_ ;
        /**
         * <pre>
         * receive buffer 总字节数
         * </pre>
         *
         * <code>sint64 total_buffer_bytes = 6;</code>
         * @return The totalBufferBytes.
         */
        @Override
        public long getTotalBufferBytes() {
            return totalBufferBytes_;
        }
        /**
         * <pre>
         * receive buffer 总字节数
         * </pre>
         *
         * <code>sint64 total_buffer_bytes = 6;</code>
         * @param value The totalBufferBytes to set.
         * @return This builder for chaining.
         */
        public Builder setTotalBufferBytes(long value) {
            
            totalBufferBytes_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * receive buffer 总字节数
         * </pre>
         *
         * <code>sint64 total_buffer_bytes = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearTotalBufferBytes() {
            
            totalBufferBytes_ = 0L;
            onChanged();
            return this;
        }

        private long totalBufferRows_ ;
        /**
         * <pre>
         * receive buffer 总行数
         * </pre>
         *
         * <code>sint64 total_buffer_rows = 7;</code>
         * @return The totalBufferRows.
         */
        @Override
        public long getTotalBufferRows() {
            return totalBufferRows_;
        }
        /**
         * <pre>
         * receive buffer 总行数
         * </pre>
         *
         * <code>sint64 total_buffer_rows = 7;</code>
         * @param value The totalBufferRows to set.
         * @return This builder for chaining.
         */
        public Builder setTotalBufferRows(long value) {
            
            totalBufferRows_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * receive buffer 总行数
         * </pre>
         *
         * <code>sint64 total_buffer_rows = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearTotalBufferRows() {
            
            // Every clear method resets its field to the same default that clear() uses for it.
            totalBufferRows_ = 0L;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces all unknown fields, unlike mergeUnknownFields, which adds to the existing
            // set.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:base_data.StdChannelInfo)
    }

    // @@protoc_insertion_point(class_scope:base_data.StdChannelInfo)
    private static final StdChannelInfo DEFAULT_INSTANCE;
    static {
        // Built once when the class is initialized and shared; it is the target of toBuilder's
        // shortcut and of the identity check in mergeFrom.
        DEFAULT_INSTANCE = new StdChannelInfo();
    }

    public static StdChannelInfo getDefaultInstance() {
        // The shared default instance has every field at its default and so serializes to zero
        // bytes.
        return DEFAULT_INSTANCE;
    }

    /**
     * A single stateless parser shared by all parseFrom methods, parser() and getParserForType.
     */
    private static final Parser<StdChannelInfo>
            PARSER = new AbstractParser<StdChannelInfo>() {
        @Override
        public StdChannelInfo parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call reads from the given stream and constructs a new message; errors carry the
            // partly read message through setUnfinishedMessage.
            return new StdChannelInfo(input, extensionRegistry);
        }
    };

    public static Parser<StdChannelInfo> parser() {
        return PARSER;
    }

    @Override
    public Parser<StdChannelInfo> getParserForType() {
        // Returns the same shared PARSER as parser(), so reflective and static parsing behave
        // alike.
        return PARSER;
    }

    @Override
    public StdChannelInfo getDefaultInstanceForType() {
        // Gives the same shared instance as getDefaultInstance, whichever message it is called on.
        return DEFAULT_INSTANCE;
    }

}
