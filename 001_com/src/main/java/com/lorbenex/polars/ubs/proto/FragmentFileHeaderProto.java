/*
 * Holds a fragment file header as a read-only message of thirteen scalar fields: ten sint64
 * counters and timestamps, an enum status flag, a sint32 slice limit and a bytes blob. Values come
 * in two ways. PARSER's parsePartialFrom runs the stream-reading constructor tag by tag. The
 * nested Builder holds its own copy of every field, and buildPartial copies those into a new
 * instance. Output goes through writeTo, which must skip exactly the same default-valued fields
 * that getSerializedSize skips, or the cached size would not match the bytes written.
 * DEFAULT_INSTANCE is the all-defaults message behind newBuilder and clearInfo, and sizes and hash
 * codes are cached after their first computation.
 */
package com.lorbenex.polars.ubs.proto;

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
 * Protobuf type {@code matrix.FragmentFileHeaderProto}
 */
public final class FragmentFileHeaderProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:matrix.FragmentFileHeaderProto)
        FragmentFileHeaderProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use FragmentFileHeaderProto.newBuilder() to construct.
    private FragmentFileHeaderProto(GeneratedMessageV3.Builder<?> builder) {
        // Used by Builder.buildPartial, which assigns every field right after this call. The
        // superclass constructor takes over the builder's unknown fields, so those survive into
        // the built message.
        super(builder);
    }
    /**
     * Sets flag_ and info_ to their defaults; the long fields and sliceLimit_ keep Java's zero
     * initial value. DEFAULT_INSTANCE, newInstance and the parsing constructor all start from this
     * state.
     */
    private FragmentFileHeaderProto() {
        flag_ = 0;
        info_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a fresh all-defaults message. The unused parameter only limits who can call this
        // method.
        return new FragmentFileHeaderProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds fields whose tags the parsing switch does not recognise. Keeping them lets writeTo
        // emit them again, so a decode followed by an encode does not lose data.
        return this.unknownFields;
    }
    private FragmentFileHeaderProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from defaults, so any field missing from the input keeps its default (0, EMPTY).
        this();
        // A null registry is rejected up front, even though only the default branch passes the
        // registry on.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Unknown fields are gathered in a local builder and attached only in the finally block,
        // whether parsing succeeds or fails.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (fieldNumber << 3) | wireType, and 0 signals end of input. For example,
                // 8 is field 1 with wire type 0 (varint).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // readSInt64 undoes zigzag encoding, so small negative numbers stay short on
                    // the wire. For example, the varint 3 decodes to -2, and 2 decodes to 1.
                    case 8: {
                        createTimestamp_ = input.readSInt64();
                        break;
                    }
                    // Each following varint case adds 8 per field number: 16 is field 2, 24 is
                    // field 3, and so on up to 80 for field 10. All of them decode with zigzag
                    // sint64.
                    case 16: {
                        readCount_ = input.readSInt64();
                        break;
                    }
                    case 24: {
                        writeCount_ = input.readSInt64();
                        break;
                    }
                    case 32: {
                        gcCount_ = input.readSInt64();
                        break;
                    }
                    case 40: {
                        lastOpenReadTimestamp_ = input.readSInt64();
                        break;
                    }
                    // 88 is field 11 as a varint. The raw enum number is stored without checking
                    // it against the enum constants, so unknown numbers survive a round trip;
                    // getFlag maps them to UNRECOGNIZED.
                    case 48: {
                        lastOpenWriteTimestamp_ = input.readSInt64();
                        break;
                    }
                    case 56: {
                        lastOpenGcTimestamp_ = input.readSInt64();
                        break;
                    }
                    case 64: {
                        lastCloseReadTimestamp_ = input.readSInt64();
                        break;
                    }
                    case 72: {
                        lastCloseWriteTimestamp_ = input.readSInt64();
                        break;
                    }
                    case 80: {
                        lastCloseGcTimestamp_ = input.readSInt64();
                        break;
                    }
                    case 88: {
                        int rawValue = input.readEnum();

                        flag_ = rawValue;
                        break;
                    }
                    // 96 is field 12, a zigzag sint32.
                    case 96: {
                        sliceLimit_ = input.readSInt32();
                        break;
                    }
                    // 106 is (13 << 3) | 2, a length-delimited field. readBytes reads a length
                    // varint and then that many bytes.
                    case 106: {

                        info_ = input.readBytes();
                        break;
                    }
                    default: {
                        // Stores an unrecognised tag and its value in unknownFields. It returns
                        // false only when it meets an end-group tag, which ends the loop just as
                        // tag 0 does.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message, so a caller can still reach the fields decoded
            // before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped, so the parsing path only ever throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure. The unfinished message attached above therefore also
            // carries the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The schema descriptor used for reflective access. It is also mixed into hashCode.
        return FragmentEntity.internal_static_matrix_FragmentFileHeaderProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the shared accessor table to this class and its Builder the first time it is used,
        // which enables reflective getField and setField.
        return FragmentEntity.internal_static_matrix_FragmentFileHeaderProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        FragmentFileHeaderProto.class, FragmentFileHeaderProto.Builder.class);
    }

    /**
     * Field numbers match the tag cases in the parsing constructor: tag = number << 3 | wireType.
     */
    public static final int CREATETIMESTAMP_FIELD_NUMBER = 1;
    private long createTimestamp_;
    /**
     * created timestamp
     *
     * @return The createTimestamp.
     */
    @Override
    public long getCreateTimestamp() {
        return createTimestamp_;
    }

    public static final int READCOUNT_FIELD_NUMBER = 2;
    private long readCount_;
    /**
     * total read count
     *
     * @return The readCount.
     */
    @Override
    public long getReadCount() {
        return readCount_;
    }

    public static final int WRITECOUNT_FIELD_NUMBER = 3;
    private long writeCount_;
    /**
     * @return The writeCount.
     */
    @Override
    public long getWriteCount() {
        return writeCount_;
    }

    public static final int GCCOUNT_FIELD_NUMBER = 4;
    private long gcCount_;
    /**
     * @return The gcCount.
     */
    @Override
    public long getGcCount() {
        return gcCount_;
    }

    public static final int LASTOPENREADTIMESTAMP_FIELD_NUMBER = 5;
    private long lastOpenReadTimestamp_;
    /**
     * last open file for readonly
     *
     * @return The lastOpenReadTimestamp.
     */
    @Override
    public long getLastOpenReadTimestamp() {
        return lastOpenReadTimestamp_;
    }

    public static final int LASTOPENWRITETIMESTAMP_FIELD_NUMBER = 6;
    private long lastOpenWriteTimestamp_;
    /**
     * @return The lastOpenWriteTimestamp.
     */
    @Override
    public long getLastOpenWriteTimestamp() {
        return lastOpenWriteTimestamp_;
    }

    public static final int LASTOPENGCTIMESTAMP_FIELD_NUMBER = 7;
    private long lastOpenGcTimestamp_;
    /**
     * @return The lastOpenGcTimestamp.
     */
    @Override
    public long getLastOpenGcTimestamp() {
        return lastOpenGcTimestamp_;
    }

    public static final int LASTCLOSEREADTIMESTAMP_FIELD_NUMBER = 8;
    private long lastCloseReadTimestamp_;
    /**
     * last context closed readonly file
     *
     * @return The lastCloseReadTimestamp.
     */
    @Override
    public long getLastCloseReadTimestamp() {
        return lastCloseReadTimestamp_;
    }

    public static final int LASTCLOSEWRITETIMESTAMP_FIELD_NUMBER = 9;
    private long lastCloseWriteTimestamp_;
    /**
     * @return The lastCloseWriteTimestamp.
     */
    @Override
    public long getLastCloseWriteTimestamp() {
        return lastCloseWriteTimestamp_;
    }

    public static final int LASTCLOSEGCTIMESTAMP_FIELD_NUMBER = 10;
    private long lastCloseGcTimestamp_;
    /**
     * @return The lastCloseGcTimestamp.
     */
    @Override
    public long getLastCloseGcTimestamp() {
        return lastCloseGcTimestamp_;
    }

    public static final int FLAG_FIELD_NUMBER = 11;
    /**
     * Raw wire number of the status. It may hold a value that has no matching enum constant.
     */
    private int flag_;
    /**
     * file current status,reference FragmentLocalFileStatus
     *
     * @return The enum numeric value on the wire for flag.
     */
    @Override public int getFlagValue() {
        return flag_;
    }

    /**
     * file current status,reference FragmentLocalFileStatus
     *
     * @return The flag.
     */
    @Override public FragmentLocalFileStatusProto getFlag() {
        // valueOf returns null for a number with no constant.
        @SuppressWarnings("deprecation")
        FragmentLocalFileStatusProto result = FragmentLocalFileStatusProto.valueOf(flag_);
        // null becomes UNRECOGNIZED, so this getter never returns null. If flag_ held a number
        // with no constant, getFlagValue would still return that number while getFlag returns
        // UNRECOGNIZED.
        return result == null ? FragmentLocalFileStatusProto.UNRECOGNIZED : result;
    }

    public static final int SLICELIMIT_FIELD_NUMBER = 12;
    private int sliceLimit_;
    /**
     * @return The sliceLimit.
     */
    @Override
    public int getSliceLimit() {
        return sliceLimit_;
    }

    public static final int INFO_FIELD_NUMBER = 13;
    /**
     * Never null: it is set to EMPTY in the constructor, taken from readBytes, or copied from a
     * builder whose setter rejects null.
     */
    private com.lorbenex.polars.protobuf.ByteString info_;
    /**
     * @return The info.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString getInfo() {
        return info_;
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 0 means false, 1 means true.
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

        // The message has no required fields, so nothing can fail and true is cached on the first
        // call.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {

        // Writes each field only when it differs from its default, in field-number order. A reader
        // treats any missing field as its default, so omitting it changes nothing on decode.
        if (createTimestamp_ != 0L) {
            output.writeSInt64(1, createTimestamp_);
        }
        if (readCount_ != 0L) {
            output.writeSInt64(2, readCount_);
        }
        if (writeCount_ != 0L) {
            output.writeSInt64(3, writeCount_);
        }
        if (gcCount_ != 0L) {
            output.writeSInt64(4, gcCount_);
        }
        if (lastOpenReadTimestamp_ != 0L) {
            output.writeSInt64(5, lastOpenReadTimestamp_);
        }
        if (lastOpenWriteTimestamp_ != 0L) {
            output.writeSInt64(6, lastOpenWriteTimestamp_);
        }
        if (lastOpenGcTimestamp_ != 0L) {
            output.writeSInt64(7, lastOpenGcTimestamp_);
        }
        if (lastCloseReadTimestamp_ != 0L) {
            output.writeSInt64(8, lastCloseReadTimestamp_);
        }
        if (lastCloseWriteTimestamp_ != 0L) {
            output.writeSInt64(9, lastCloseWriteTimestamp_);
        }
        if (lastCloseGcTimestamp_ != 0L) {
            output.writeSInt64(10, lastCloseGcTimestamp_);
        }
        // The flag is compared with FRAGMENT_AVAILABLE's number rather than a literal 0, and
        // getSerializedSize uses the same test.
        if (flag_ != FragmentLocalFileStatusProto.FRAGMENT_AVAILABLE.getNumber()) {
            output.writeEnum(11, flag_);
        }
        if (sliceLimit_ != 0) {
            output.writeSInt32(12, sliceLimit_);
        }
        // Uses isEmpty, so an empty blob is never written, whichever ByteString instance holds it.
        if (!info_.isEmpty()) {
            output.writeBytes(13, info_);
        }
        // Unknown fields go last, so fields this class does not know are written back out.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed. A built message's fields do not change, so the
        // cached value stays valid.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        // Every addition below uses the same condition as writeTo. Example: createTimestamp_ = 64
        // zigzags to 128, a two-byte varint, plus one tag byte gives 3 bytes. A value of -1
        // zigzags to 1 and gives 2 bytes.
        size = 0;
        if (createTimestamp_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(1, createTimestamp_);
        }
        if (readCount_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(2, readCount_);
        }
        if (writeCount_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(3, writeCount_);
        }
        if (gcCount_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(4, gcCount_);
        }
        if (lastOpenReadTimestamp_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(5, lastOpenReadTimestamp_);
        }
        if (lastOpenWriteTimestamp_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(6, lastOpenWriteTimestamp_);
        }
        if (lastOpenGcTimestamp_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(7, lastOpenGcTimestamp_);
        }
        if (lastCloseReadTimestamp_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(8, lastCloseReadTimestamp_);
        }
        if (lastCloseWriteTimestamp_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(9, lastCloseWriteTimestamp_);
        }
        if (lastCloseGcTimestamp_ != 0L) {
            size += CodedOutputStream
                    .computeSInt64Size(10, lastCloseGcTimestamp_);
        }
        if (flag_ != FragmentLocalFileStatusProto.FRAGMENT_AVAILABLE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(11, flag_);
        }
        if (sliceLimit_ != 0) {
            size += CodedOutputStream
                    .computeSInt32Size(12, sliceLimit_);
        }
        if (!info_.isEmpty()) {
            // Counts tag, length varint and content. A 5-byte info gives 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeBytesSize(13, info_);
        }
        // Unknown fields are counted too, matching what writeTo emits.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Same object is equal to itself without comparing fields.
        if (obj == this) {
            return true;
        }
        // Objects of other types go to the superclass comparison.
        if (!(obj instanceof FragmentFileHeaderProto)) {
            return super.equals(obj);
        }
        FragmentFileHeaderProto other = (FragmentFileHeaderProto) obj;

        if (getCreateTimestamp()
                != other.getCreateTimestamp()) {
            return false;
        }
        if (getReadCount()
                != other.getReadCount()) {
            return false;
        }
        if (getWriteCount()
                != other.getWriteCount()) {
            return false;
        }
        if (getGcCount()
                != other.getGcCount()) {
            return false;
        }
        if (getLastOpenReadTimestamp()
                != other.getLastOpenReadTimestamp()) {
            return false;
        }
        if (getLastOpenWriteTimestamp()
                != other.getLastOpenWriteTimestamp()) {
            return false;
        }
        if (getLastOpenGcTimestamp()
                != other.getLastOpenGcTimestamp()) {
            return false;
        }
        if (getLastCloseReadTimestamp()
                != other.getLastCloseReadTimestamp()) {
            return false;
        }
        if (getLastCloseWriteTimestamp()
                != other.getLastCloseWriteTimestamp()) {
            return false;
        }
        if (getLastCloseGcTimestamp()
                != other.getLastCloseGcTimestamp()) {
            return false;
        }
        // Compares the raw numbers, so two different unrecognised flag values are unequal even
        // though getFlag returns UNRECOGNIZED for both.
        if (flag_ != other.flag_) {
            return false;
        }
        if (getSliceLimit()
                != other.getSliceLimit()) {
            return false;
        }
        if (!getInfo()
                .equals(other.getInfo())) {
            return false;
        }
        // Unknown fields count toward equality, so messages that differ only in unrecognised data
        // are unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed, so a hash that really comes out as 0 is recomputed on every
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Folds in the descriptor with factor 19, each field number with 37, each value with 53,
        // and unknown fields with 29. The int arithmetic wraps on overflow. The same fields feed
        // equals, so equal messages hash the same.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + CREATETIMESTAMP_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getCreateTimestamp());
        hash = (37 * hash) + READCOUNT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getReadCount());
        hash = (37 * hash) + WRITECOUNT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getWriteCount());
        hash = (37 * hash) + GCCOUNT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getGcCount());
        hash = (37 * hash) + LASTOPENREADTIMESTAMP_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLastOpenReadTimestamp());
        hash = (37 * hash) + LASTOPENWRITETIMESTAMP_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLastOpenWriteTimestamp());
        hash = (37 * hash) + LASTOPENGCTIMESTAMP_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLastOpenGcTimestamp());
        hash = (37 * hash) + LASTCLOSEREADTIMESTAMP_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLastCloseReadTimestamp());
        hash = (37 * hash) + LASTCLOSEWRITETIMESTAMP_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLastCloseWriteTimestamp());
        hash = (37 * hash) + LASTCLOSEGCTIMESTAMP_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLastCloseGcTimestamp());
        hash = (37 * hash) + FLAG_FIELD_NUMBER;
        // Uses the raw flag number, matching equals.
        hash = (53 * hash) + flag_;
        hash = (37 * hash) + SLICELIMIT_FIELD_NUMBER;
        hash = (53 * hash) + getSliceLimit();
        hash = (37 * hash) + INFO_FIELD_NUMBER;
        hash = (53 * hash) + getInfo().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The byte-array, ByteBuffer and ByteString overloads all go to PARSER and throw
     * InvalidProtocolBufferException on malformed input. PARSER's parseFrom also checks
     * isInitialized, which always passes here.
     */
    public static FragmentFileHeaderProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static FragmentFileHeaderProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static FragmentFileHeaderProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static FragmentFileHeaderProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static FragmentFileHeaderProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static FragmentFileHeaderProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream overloads go through parseWithIOException, which rethrows an underlying I/O
     * failure as a plain IOException rather than wrapping it.
     */
    public static FragmentFileHeaderProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static FragmentFileHeaderProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from a single stream.
     */
    public static FragmentFileHeaderProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static FragmentFileHeaderProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static FragmentFileHeaderProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static FragmentFileHeaderProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }
    public static Builder newBuilder() {
        // toBuilder on the default instance returns a fresh empty Builder without merging
        // anything.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(FragmentFileHeaderProto prototype) {
        // Copies only prototype's non-default fields into a fresh builder; see mergeFrom for the
        // merge rule.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Merging the default instance would add nothing, so only other instances are copied in
        // through mergeFrom(this).
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder linked to a parent, so its onChanged calls notify that parent.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code matrix.FragmentFileHeaderProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:matrix.FragmentFileHeaderProto)
            FragmentFileHeaderProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return FragmentEntity.internal_static_matrix_FragmentFileHeaderProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return FragmentEntity.internal_static_matrix_FragmentFileHeaderProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            FragmentFileHeaderProto.class, FragmentFileHeaderProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            // The body is empty, so this call has no effect whatever the flag says.
            if (FragmentFileHeaderProto.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // super.clear resets the unknown fields. Each field then returns to the same default
            // the no-arg message constructor gives.
            super.clear();
            createTimestamp_ = 0L;

            readCount_ = 0L;

            writeCount_ = 0L;

            gcCount_ = 0L;

            lastOpenReadTimestamp_ = 0L;

            lastOpenWriteTimestamp_ = 0L;

            lastOpenGcTimestamp_ = 0L;

            lastCloseReadTimestamp_ = 0L;

            lastCloseWriteTimestamp_ = 0L;

            lastCloseGcTimestamp_ = 0L;

            flag_ = 0;

            sliceLimit_ = 0;

            info_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return FragmentEntity.internal_static_matrix_FragmentFileHeaderProto_descriptor;
        }

        @Override
        public FragmentFileHeaderProto getDefaultInstanceForType() {
            return FragmentFileHeaderProto.getDefaultInstance();
        }

        @Override
        public FragmentFileHeaderProto build() {
            // result.isInitialized always returns true in the code shown, so build behaves like
            // buildPartial here.
            FragmentFileHeaderProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public FragmentFileHeaderProto buildPartial() {
            // Copies every field into a new message. info_ is shared by reference, and ByteString
            // is immutable.
            FragmentFileHeaderProto result = new FragmentFileHeaderProto(this);
            result.createTimestamp_ = createTimestamp_;
            result.readCount_ = readCount_;
            result.writeCount_ = writeCount_;
            result.gcCount_ = gcCount_;
            result.lastOpenReadTimestamp_ = lastOpenReadTimestamp_;
            result.lastOpenWriteTimestamp_ = lastOpenWriteTimestamp_;
            result.lastOpenGcTimestamp_ = lastOpenGcTimestamp_;
            result.lastCloseReadTimestamp_ = lastCloseReadTimestamp_;
            result.lastCloseWriteTimestamp_ = lastCloseWriteTimestamp_;
            result.lastCloseGcTimestamp_ = lastCloseGcTimestamp_;
            result.flag_ = flag_;
            result.sliceLimit_ = sliceLimit_;
            result.info_ = info_;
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
            // Same-type messages take the typed merge below; other Message types go through the
            // superclass's reflective merge.
            if (other instanceof FragmentFileHeaderProto) {
                return mergeFrom((FragmentFileHeaderProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(FragmentFileHeaderProto other) {
            // The default instance has nothing to merge, so this returns early.
            if (other == FragmentFileHeaderProto.getDefaultInstance()) return this;
            // Only non-default values in other overwrite this builder, so a zero never clears a
            // field already set here. Example: this builder has readCount 5; if other's readCount
            // is 0 it stays 5, and if other's is 7 it becomes 7.
            if (other.getCreateTimestamp() != 0L) {
                setCreateTimestamp(other.getCreateTimestamp());
            }
            if (other.getReadCount() != 0L) {
                setReadCount(other.getReadCount());
            }
            if (other.getWriteCount() != 0L) {
                setWriteCount(other.getWriteCount());
            }
            if (other.getGcCount() != 0L) {
                setGcCount(other.getGcCount());
            }
            if (other.getLastOpenReadTimestamp() != 0L) {
                setLastOpenReadTimestamp(other.getLastOpenReadTimestamp());
            }
            if (other.getLastOpenWriteTimestamp() != 0L) {
                setLastOpenWriteTimestamp(other.getLastOpenWriteTimestamp());
            }
            if (other.getLastOpenGcTimestamp() != 0L) {
                setLastOpenGcTimestamp(other.getLastOpenGcTimestamp());
            }
            if (other.getLastCloseReadTimestamp() != 0L) {
                setLastCloseReadTimestamp(other.getLastCloseReadTimestamp());
            }
            if (other.getLastCloseWriteTimestamp() != 0L) {
                setLastCloseWriteTimestamp(other.getLastCloseWriteTimestamp());
            }
            if (other.getLastCloseGcTimestamp() != 0L) {
                setLastCloseGcTimestamp(other.getLastCloseGcTimestamp());
            }
            // The flag is copied only when its raw number is not 0.
            if (other.flag_ != 0) {
                setFlagValue(other.getFlagValue());
            }
            if (other.getSliceLimit() != 0) {
                setSliceLimit(other.getSliceLimit());
            }
            // Identity comparison with the shared EMPTY instance, not isEmpty. Any other
            // ByteString object is copied, even an empty one.
            if (other.getInfo() != com.lorbenex.polars.protobuf.ByteString.EMPTY) {
                setInfo(other.getInfo());
            }
            // Unknown fields from other are merged in after the known fields, and a single
            // onChanged call follows.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            FragmentFileHeaderProto parsedMessage = null;
            try {
                // parsePartialFrom runs the parsing constructor without an initialization check.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On failure the partly parsed message is recovered, and the finally block merges
                // it. The builder thus keeps the fields read before the bad input before the
                // exception is rethrown. unwrapIOException gives back the underlying IOException
                // if there was one.
                parsedMessage = (FragmentFileHeaderProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Builder-side copy of field 1. Like every setter and clear method below, its setter calls
         * onChanged.
         */
        private long createTimestamp_ ;
        /**
         * created timestamp
         *
         * @return The createTimestamp.
         */
        @Override
        public long getCreateTimestamp() {
            return createTimestamp_;
        }
        /**
         * created timestamp
         *
         * @param value The createTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setCreateTimestamp(long value) {

            createTimestamp_ = value;
            // onChanged tells a parent builder, if there is one, that this builder's content
            // changed.
            onChanged();
            return this;
        }
        /**
         * created timestamp
         *
         * @return This builder for chaining.
         */
        public Builder clearCreateTimestamp() {

            createTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long readCount_ ;
        /**
         * total read count
         *
         * @return The readCount.
         */
        @Override
        public long getReadCount() {
            return readCount_;
        }
        /**
         * total read count
         *
         * @param value The readCount to set.
         * @return This builder for chaining.
         */
        public Builder setReadCount(long value) {

            readCount_ = value;
            onChanged();
            return this;
        }
        /**
         * total read count
         *
         * @return This builder for chaining.
         */
        public Builder clearReadCount() {

            readCount_ = 0L;
            onChanged();
            return this;
        }

        private long writeCount_ ;
        /**
         * @return The writeCount.
         */
        @Override
        public long getWriteCount() {
            return writeCount_;
        }
        /**
         * @param value The writeCount to set.
         * @return This builder for chaining.
         */
        public Builder setWriteCount(long value) {

            writeCount_ = value;
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearWriteCount() {

            writeCount_ = 0L;
            onChanged();
            return this;
        }

        private long gcCount_ ;
        /**
         * @return The gcCount.
         */
        @Override
        public long getGcCount() {
            return gcCount_;
        }
        /**
         * @param value The gcCount to set.
         * @return This builder for chaining.
         */
        public Builder setGcCount(long value) {

            gcCount_ = value;
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearGcCount() {

            gcCount_ = 0L;
            onChanged();
            return this;
        }

        private long lastOpenReadTimestamp_ ;
        /**
         * last open file for readonly
         *
         * @return The lastOpenReadTimestamp.
         */
        @Override
        public long getLastOpenReadTimestamp() {
            return lastOpenReadTimestamp_;
        }
        /**
         * last open file for readonly
         *
         * @param value The lastOpenReadTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastOpenReadTimestamp(long value) {

            lastOpenReadTimestamp_ = value;
            onChanged();
            return this;
        }
        /**
         * last open file for readonly
         *
         * @return This builder for chaining.
         */
        public Builder clearLastOpenReadTimestamp() {

            lastOpenReadTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastOpenWriteTimestamp_ ;
        /**
         * @return The lastOpenWriteTimestamp.
         */
        @Override
        public long getLastOpenWriteTimestamp() {
            return lastOpenWriteTimestamp_;
        }
        /**
         * @param value The lastOpenWriteTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastOpenWriteTimestamp(long value) {

            lastOpenWriteTimestamp_ = value;
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearLastOpenWriteTimestamp() {

            lastOpenWriteTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastOpenGcTimestamp_ ;
        /**
         * @return The lastOpenGcTimestamp.
         */
        @Override
        public long getLastOpenGcTimestamp() {
            return lastOpenGcTimestamp_;
        }
        /**
         * @param value The lastOpenGcTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastOpenGcTimestamp(long value) {

            lastOpenGcTimestamp_ = value;
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearLastOpenGcTimestamp() {

            lastOpenGcTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastCloseReadTimestamp_ ;
        /**
         * last context closed readonly file
         *
         * @return The lastCloseReadTimestamp.
         */
        @Override
        public long getLastCloseReadTimestamp() {
            return lastCloseReadTimestamp_;
        }
        /**
         * last context closed readonly file
         *
         * @param value The lastCloseReadTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastCloseReadTimestamp(long value) {

            lastCloseReadTimestamp_ = value;
            onChanged();
            return this;
        }
        /**
         * last context closed readonly file
         *
         * @return This builder for chaining.
         */
        public Builder clearLastCloseReadTimestamp() {

            lastCloseReadTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastCloseWriteTimestamp_ ;
        /**
         * @return The lastCloseWriteTimestamp.
         */
        @Override
        public long getLastCloseWriteTimestamp() {
            return lastCloseWriteTimestamp_;
        }
        /**
         * @param value The lastCloseWriteTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastCloseWriteTimestamp(long value) {

            lastCloseWriteTimestamp_ = value;
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearLastCloseWriteTimestamp() {

            lastCloseWriteTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastCloseGcTimestamp_ ;
        /**
         * @return The lastCloseGcTimestamp.
         */
        @Override
        public long getLastCloseGcTimestamp() {
            return lastCloseGcTimestamp_;
        }
        /**
         * @param value The lastCloseGcTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastCloseGcTimestamp(long value) {

            lastCloseGcTimestamp_ = value;
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearLastCloseGcTimestamp() {

            lastCloseGcTimestamp_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Default 0, the same as a fresh message and clearFlag.
         */
        private int flag_ = 0;
        /**
         * file current status,reference FragmentLocalFileStatus
         *
         * @return The enum numeric value on the wire for flag.
         */
        @Override public int getFlagValue() {
            return flag_;
        }
        /**
         * file current status,reference FragmentLocalFileStatus
         *
         * @param value The enum numeric value on the wire for flag to set.
         * @return This builder for chaining.
         */
        public Builder setFlagValue(int value) {

            // No range check: any int is accepted, and getFlag reads back a number with no
            // constant as UNRECOGNIZED.
            flag_ = value;
            onChanged();
            return this;
        }
        /**
         * file current status,reference FragmentLocalFileStatus
         *
         * @return The flag.
         */
        @Override
        public FragmentLocalFileStatusProto getFlag() {
            @SuppressWarnings("deprecation")
            FragmentLocalFileStatusProto result = FragmentLocalFileStatusProto.valueOf(flag_);
            return result == null ? FragmentLocalFileStatusProto.UNRECOGNIZED : result;
        }
        /**
         * file current status,reference FragmentLocalFileStatus
         *
         * @param value The flag to set.
         * @return This builder for chaining.
         */
        public Builder setFlag(FragmentLocalFileStatusProto value) {
            // A null enum is rejected before the stored number changes.
            if (value == null) {
                throw new NullPointerException();
            }

            // Stores the number, so getFlagValue and getFlag both read from the single flag_
            // field.
            flag_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * file current status,reference FragmentLocalFileStatus
         *
         * @return This builder for chaining.
         */
        public Builder clearFlag() {

            flag_ = 0;
            onChanged();
            return this;
        }

        private int sliceLimit_ ;
        /**
         * @return The sliceLimit.
         */
        @Override
        public int getSliceLimit() {
            return sliceLimit_;
        }
        /**
         * @param value The sliceLimit to set.
         * @return This builder for chaining.
         */
        public Builder setSliceLimit(int value) {

            sliceLimit_ = value;
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearSliceLimit() {

            sliceLimit_ = 0;
            onChanged();
            return this;
        }

        /**
         * Starts as EMPTY and never becomes null, because setInfo rejects null.
         */
        private ByteString info_ = ByteString.EMPTY;
        /**
         * @return The info.
         */
        @Override
        public com.lorbenex.polars.protobuf.ByteString getInfo() {
            return info_;
        }
        /**
         * @param value The info to set.
         * @return This builder for chaining.
         */
        public Builder setInfo(com.lorbenex.polars.protobuf.ByteString value) {
            // The null check runs before assignment, so info_ keeps its previous value when it
            // throws.
            if (value == null) {
                throw new NullPointerException();
            }

            info_ = value;
            onChanged();
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearInfo() {

            // Resets to the default instance's info, which that instance's constructor set to
            // EMPTY.
            info_ = getDefaultInstance().getInfo();
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Delegates to the base class; final keeps subclasses from changing this behaviour.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:matrix.FragmentFileHeaderProto)
    }

    // @@protoc_insertion_point(class_scope:matrix.FragmentFileHeaderProto)
    private static final FragmentFileHeaderProto DEFAULT_INSTANCE;
    static {
        // Built once at class initialization from the no-arg constructor, so every field holds its
        // default.
        DEFAULT_INSTANCE = new FragmentFileHeaderProto();
    }
    public static FragmentFileHeaderProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * One shared parser. parsePartialFrom skips the initialization check, and AbstractParser's
     * parseFrom methods add that check on top.
     */
    private static final Parser<FragmentFileHeaderProto>
            PARSER = new AbstractParser<FragmentFileHeaderProto>() {
        @Override
        public FragmentFileHeaderProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call decodes into a new message through the parsing constructor.
            return new FragmentFileHeaderProto(input, extensionRegistry);
        }
    };
    public static Parser<FragmentFileHeaderProto> parser() {
        // Returns the same shared PARSER, for code that takes a Parser directly, for example to
        // read delimited messages.
        return PARSER;
    }
    @Override
    public Parser<FragmentFileHeaderProto> getParserForType() {
        return PARSER;
    }
    @Override
    public FragmentFileHeaderProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
