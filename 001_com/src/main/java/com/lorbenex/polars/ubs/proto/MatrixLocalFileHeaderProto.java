/*
 * Holds one local-file header record and converts it to and from the protocol buffer wire format.
 * The record has ten signed 64-bit counters and timestamps, a status number and a byte payload.
 * Bytes arrive through the parseFrom methods, which hand off to PARSER, and PARSER runs the
 * private stream constructor that reads tag after tag into the fields. New values are collected in
 * the nested Builder, and buildPartial copies them into a message that is not changed afterwards.
 * writeTo and getSerializedSize leave out every field that holds its default, and DEFAULT_INSTANCE
 * is the shared all-default message that toBuilder and mergeFrom test for by identity.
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

/**
 * <pre>
 * 文件头
 * </pre>
 *
 * Protobuf type {@code matrix.MatrixLocalFileHeaderProto}
 */
public final class MatrixLocalFileHeaderProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:matrix.MatrixLocalFileHeaderProto)
        MatrixLocalFileHeaderProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use MatrixLocalFileHeaderProto.newBuilder() to construct.
    private MatrixLocalFileHeaderProto(GeneratedMessageV3.Builder<?> builder) {
        // Only the Builder calls this constructor. buildPartial then copies each field value onto
        // the new object, so right after this call the fields still hold zero or null.
        super(builder);
    }

    /**
     * Sets the all-default state. DEFAULT_INSTANCE, newInstance and the parsing constructor
     * (through this()) all start from here, so any field missing from the input keeps these
     * values.
     */
    private MatrixLocalFileHeaderProto() {
        flag_ = 0;
        // Starting info_ at EMPTY rather than null lets writeTo, equals and hashCode call methods
        // on it without a null check.
        info_ = ByteString.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Returns a fresh all-default message, not the shared DEFAULT_INSTANCE.
        return new MatrixLocalFileHeaderProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds every field whose number does not match one of the twelve cases in the parser.
        // These fields are kept so that writeTo can emit them again after the known fields.
        return this.unknownFields;
    }

    private MatrixLocalFileHeaderProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Running the no-arg constructor first gives fields absent from the input their defaults:
        // 0 for numbers and EMPTY for info.
        this();
        // A null registry is rejected here, before any byte is read, instead of failing later
        // inside parseUnknownField.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects tags that no case below handles. The finally block turns it into the message's
        // unknownFields.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left by three, ORed with the wire type.
                // readTag returns 0 at the end of input, and that is the only normal way the loop
                // stops.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 8 is field 1 with wire type 0 (varint). readSInt64 undoes ZigZag coding, so
                    // wire value 1 becomes -1 and wire value 2 becomes 1. If the same field
                    // appears twice, the second assignment overwrites the first.
                    case 8: {

                        createTimestamp_ = input.readSInt64();
                        break;
                    }
                    // Cases 16 through 80 follow the same pattern, with n times 8 for field n: 16
                    // is readCount, 24 is writeCount and so on up to 80, which is
                    // lastCloseGcTimestamp.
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
                    // 88 is field 11 as a varint. The raw number is stored without being checked
                    // against the status constants, so an unlisted number survives a round trip;
                    // getFlag reports it as UNRECOGNIZED, while getFlagValue returns it as read.
                    case 88: {
                        int rawValue = input.readEnum();

                        flag_ = rawValue;
                        break;
                    }
                    // 98 is field 12 with wire type 2, which means length-delimited: a varint
                    // length followed by that many bytes.
                    case 98: {

                        info_ = input.readBytes();
                        break;
                    }
                    // Any other tag ends up here, including a known field number sent with an
                    // unexpected wire type. For example, field 1 sent length-delimited arrives as
                    // tag 10 and is kept as an unknown field. A false return stops the loop.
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
            // The partially filled message is attached to the exception, so a caller can recover
            // whatever fields were read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so that callers only deal with
            // InvalidProtocolBufferException, which also carries the partial message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure alike, so the partial message attached above
            // also holds the unknown fields collected up to the error.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor lives in MatrixEntity. The message and its Builder both return that same
        // object.
        return MatrixEntity.internal_static_matrix_MatrixLocalFileHeaderProto_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // This table backs reflective access through setField and similar calls.
        // ensureFieldAccessorsInitialized binds it to this class and Builder on first use.
        return MatrixEntity.internal_static_matrix_MatrixLocalFileHeaderProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        MatrixLocalFileHeaderProto.class, Builder.class);
    }

    /**
     * The field numbers below match the parser tags (tag equals number times 8 plus wire type).
     * hashCode also mixes them in.
     */
    public static final int CREATETIMESTAMP_FIELD_NUMBER = 1;
    /**
     * Stays 0 when field 1 is missing from the input. A value of 0 is also never written by
     * writeTo.
     */
    private long createTimestamp_;

    /**
     * <pre>
     * 创建时间
     * </pre>
     *
     * <code>sint64 createTimestamp = 1;</code>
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
     * <pre>
     * 读取次数
     * </pre>
     *
     * <code>sint64 readCount = 2;</code>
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
     * <pre>
     * 写入次数
     * </pre>
     *
     * <code>sint64 writeCount = 3;</code>
     *
     * @return The writeCount.
     */
    @Override
    public long getWriteCount() {
        return writeCount_;
    }

    public static final int GCCOUNT_FIELD_NUMBER = 4;
    private long gcCount_;

    /**
     * <pre>
     * gc次数
     * </pre>
     *
     * <code>sint64 gcCount = 4;</code>
     *
     * @return The gcCount.
     */
    @Override
    public long getGcCount() {
        return gcCount_;
    }

    public static final int LASTOPENREADTIMESTAMP_FIELD_NUMBER = 5;
    private long lastOpenReadTimestamp_;

    /**
     * <pre>
     * 上次打开时间_读取
     * </pre>
     *
     * <code>sint64 lastOpenReadTimestamp = 5;</code>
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
     * <pre>
     * 上次打开时间_写入
     * </pre>
     *
     * <code>sint64 lastOpenWriteTimestamp = 6;</code>
     *
     * @return The lastOpenWriteTimestamp.
     */
    @Override
    public long getLastOpenWriteTimestamp() {
        return lastOpenWriteTimestamp_;
    }

    public static final int LASTOPENGCTIMESTAMP_FIELD_NUMBER = 7;
    private long lastOpenGcTimestamp_;

    /**
     * <pre>
     * 上次打开时间_gc
     * </pre>
     *
     * <code>sint64 lastOpenGcTimestamp = 7;</code>
     *
     * @return The lastOpenGcTimestamp.
     */
    @Override
    public long getLastOpenGcTimestamp() {
        return lastOpenGcTimestamp_;
    }

    public static final int LASTCLOSEREADTIMESTAMP_FIELD_NUMBER = 8;
    private long lastCloseReadTimestamp_;

    /**
     * <pre>
     * 上次关闭时间_读取
     * </pre>
     *
     * <code>sint64 lastCloseReadTimestamp = 8;</code>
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
     * <pre>
     * 上次关闭时间_写入
     * </pre>
     *
     * <code>sint64 lastCloseWriteTimestamp = 9;</code>
     *
     * @return The lastCloseWriteTimestamp.
     */
    @Override
    public long getLastCloseWriteTimestamp() {
        return lastCloseWriteTimestamp_;
    }

    public static final int LASTCLOSEGCTIMESTAMP_FIELD_NUMBER = 10;
    private long lastCloseGcTimestamp_;

    /**
     * <pre>
     * 上次关闭时间_gc
     * </pre>
     *
     * <code>sint64 lastCloseGcTimestamp = 10;</code>
     *
     * @return The lastCloseGcTimestamp.
     */
    @Override
    public long getLastCloseGcTimestamp() {
        return lastCloseGcTimestamp_;
    }

    public static final int FLAG_FIELD_NUMBER = 11;
    /**
     * Holds the raw wire number, not the enum constant. This is how a number with no matching
     * constant is kept.
     */
    private int flag_;

    /**
     * <pre>
     * 状态值
     * </pre>
     *
     * <code>.matrix.MatrixLocalFileStatusProto flag = 11;</code>
     *
     * @return The enum numeric value on the wire for flag.
     */
    @Override
    public int getFlagValue() {
        return flag_;
    }

    /**
     * <pre>
     * 状态值
     * </pre>
     *
     * <code>.matrix.MatrixLocalFileStatusProto flag = 11;</code>
     *
     * @return The flag.
     */
    @Override
    public MatrixLocalFileStatusProto getFlag() {
        @SuppressWarnings("deprecation")
        MatrixLocalFileStatusProto result = MatrixLocalFileStatusProto.valueOf(flag_);
        return result == null ? MatrixLocalFileStatusProto.UNRECOGNIZED : result;
    }

    public static final int INFO_FIELD_NUMBER = 12;
    /**
     * Never null. The constructor starts it at EMPTY, the parser assigns the result of readBytes,
     * and the builder rejects null in setInfo.
     */
    private ByteString info_;

    /**
     * <pre>
     * 其他信息
     * </pre>
     *
     * <code>bytes info = 12;</code>
     *
     * @return The info.
     */
    @Override
    public ByteString getInfo() {
        return info_;
    }

    /**
     * Cache for isInitialized. -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        // Returns the cached answer when one exists. On the first call the code falls through and
        // stores 1.
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // There are no required fields to check, so the result is always true. The value 1 is
        // stored so that later calls return early.
        memoizedIsInitialized = 1;
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending field number. A zero counter or timestamp is skipped, so
        // an all-default message produces no known-field bytes, and the skipped field reads back
        // as 0 on the other side.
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
        // The flag is compared with the number of the AVAILABLE constant, not with a literal. The
        // same test appears in getSerializedSize, so the computed size matches the bytes written
        // here.
        if (flag_ != MatrixLocalFileStatusProto.AVAILABLE.getNumber()) {
            output.writeEnum(11, flag_);
        }
        // An empty payload is skipped. A reader then gets EMPTY through the no-arg constructor
        // defaults.
        if (!info_.isEmpty()) {
            output.writeBytes(12, info_);
        }
        // Unknown fields kept from parsing are written after the known ones, so a record read and
        // written back keeps them.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call. The fields do not change after build, so the
        // cached sum stays valid for the life of the message.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each present field costs one tag byte plus the ZigZag varint of its value. For example,
        // -1 encodes as 1 and takes 1 byte (2 in total), while 300 encodes as 600 and takes 2
        // bytes (3 in total).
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
        // This test must stay identical to the one in writeTo. Otherwise the reported size and the
        // bytes written would disagree for the flag.
        if (flag_ != MatrixLocalFileStatusProto.AVAILABLE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(11, flag_);
        }
        if (!info_.isEmpty()) {
            // computeBytesSize counts the tag, a varint length prefix and the payload bytes. A
            // 5-byte payload therefore costs 1 + 1 + 5 = 7.
            size += CodedOutputStream
                    .computeBytesSize(12, info_);
        }
        // Unknown fields count toward the size because writeTo emits them.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity is the fast path. A message always equals itself, even before any field is
        // compared.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MatrixLocalFileHeaderProto)) {
            // Objects of any other type go to the inherited equals instead of failing here.
            return super.equals(obj);
        }
        MatrixLocalFileHeaderProto other = (MatrixLocalFileHeaderProto) obj;

        // The ten numeric fields are compared directly as longs, in field-number order. The first
        // mismatch returns false.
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
        // The raw numbers are compared, so two different unlisted status numbers count as unequal
        // even though both report UNRECOGNIZED.
        if (flag_ != other.flag_) {
            return false;
        }
        if (!getInfo()
                .equals(other.getInfo())) {
            return false;
        }
        // Unknown fields take part too, so two messages with equal known fields but different
        // extra input are unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode 0 means not computed. A hash that really comes out as 0 is therefore
        // recomputed on every call, but the result is the same.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Starting from 41 and mixing in the descriptor's hash separates this type from other
        // message types that have the same field values.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + CREATETIMESTAMP_FIELD_NUMBER;
        // For each field, the number is mixed in with factor 37 and the value with factor 53.
        // Internal.hashLong folds the upper 32 bits into the lower 32 bits, so hashLong(1) and
        // hashLong(1L << 32) are both 1.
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
        // The raw flag number is added as is, which agrees with equals comparing flag_ directly.
        hash = (53 * hash) + flag_;
        hash = (37 * hash) + INFO_FIELD_NUMBER;
        hash = (53 * hash) + getInfo().hashCode();
        // Unknown fields are mixed in last with factor 29, so equal messages hash equally just as
        // equals requires.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static MatrixLocalFileHeaderProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload hands the bytes to PARSER, which runs the private stream
        // constructor above. Malformed input surfaces as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static MatrixLocalFileHeaderProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static MatrixLocalFileHeaderProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static MatrixLocalFileHeaderProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static MatrixLocalFileHeaderProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static MatrixLocalFileHeaderProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static MatrixLocalFileHeaderProto parseFrom(java.io.InputStream input)
            throws IOException {
        // parseWithIOException reports stream read failures as IOException rather than as a
        // protocol exception.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static MatrixLocalFileHeaderProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static MatrixLocalFileHeaderProto parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        // The delimited variants first read a varint length and then exactly that many bytes. This
        // lets several records follow one another in a single stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static MatrixLocalFileHeaderProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static MatrixLocalFileHeaderProto parseFrom(
            CodedInputStream input)
            throws IOException {
        // Reads from a stream that the caller already wraps, so the caller controls buffering and
        // any limits set on it.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static MatrixLocalFileHeaderProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Returns an empty builder, the same as newBuilder().
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Going through DEFAULT_INSTANCE.toBuilder() takes the shortcut below, which returns a
        // plain new Builder without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(MatrixLocalFileHeaderProto prototype) {
        // Copies prototype into a fresh builder through mergeFrom. Fields where prototype holds 0
        // or EMPTY stay at their defaults either way.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a bare Builder. Any other message
        // is merged field by field.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        // The parent lets a builder nested inside another builder report its changes upward.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * <pre>
     * 文件头
     * </pre>
     *
     * Protobuf type {@code matrix.MatrixLocalFileHeaderProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:matrix.MatrixLocalFileHeaderProto)
            MatrixLocalFileHeaderProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Returns the same descriptor object as the message's getDescriptor.
            return MatrixEntity.internal_static_matrix_MatrixLocalFileHeaderProto_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the shared accessor table to the message class and this builder class for
            // reflective field access.
            return MatrixEntity.internal_static_matrix_MatrixLocalFileHeaderProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            MatrixLocalFileHeaderProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.ubs.proto.MatrixLocalFileHeaderProto.newBuilder()
        private Builder() {
            // Uses the no-parent constructor of the superclass, so changes are not reported to any
            // other builder.
            maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            // The parent receives the change notifications that onChanged sends.
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (MatrixLocalFileHeaderProto.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // super.clear drops the inherited state, including unknown fields. The lines below
            // reset every field to the same values the no-arg message constructor uses.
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

            // After this reset, getFlag returns whichever constant has number 0, or UNRECOGNIZED
            // if no constant has it.
            flag_ = 0;

            info_ = ByteString.EMPTY;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MatrixEntity.internal_static_matrix_MatrixLocalFileHeaderProto_descriptor;
        }

        @Override
        public MatrixLocalFileHeaderProto getDefaultInstanceForType() {
            // Returns the shared all-default message, not a new one.
            return MatrixLocalFileHeaderProto.getDefaultInstance();
        }

        @Override
        public MatrixLocalFileHeaderProto build() {
            // isInitialized on the message always returns true, so this check always passes and
            // build behaves like buildPartial.
            MatrixLocalFileHeaderProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public MatrixLocalFileHeaderProto buildPartial() {
            // Each field is copied by value onto a new message. Later setter calls on this builder
            // do not change messages already built, and info_ is a ByteString shared by both.
            MatrixLocalFileHeaderProto result = new MatrixLocalFileHeaderProto(this);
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
            result.info_ = info_;
            // onBuilt runs after the copy, so the builder is marked as having produced a message.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Gives an independent builder with the same current field values.
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // These overrides only narrow the return type to Builder. The work goes through the
            // accessor table, which ends up calling the typed setters and clearers below.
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
                int index,
                Object value) {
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
            // A message of this exact type takes the typed path below. Any other Message goes to
            // the inherited reflective merge, which matches fields through the descriptor.
            if (other instanceof MatrixLocalFileHeaderProto) {
                return mergeFrom((MatrixLocalFileHeaderProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(MatrixLocalFileHeaderProto other) {
            // Merging the default instance changes nothing and skips the onChanged notification.
            if (other == MatrixLocalFileHeaderProto.getDefaultInstance()) {
                return this;
            }
            // Only non-zero values are copied. Merging a message whose field is 0 therefore leaves
            // this builder's value in place; clearing a field needs the matching clear method.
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
            // The test here is against 0, while writeTo uses the AVAILABLE constant's number. The
            // value is copied as a raw number, so unlisted values carry over.
            if (other.flag_ != 0) {
                setFlagValue(other.getFlagValue());
            }
            // This is a reference test against the shared EMPTY instance. Any other ByteString,
            // even one with no bytes, replaces this builder's info.
            if (other.getInfo() != ByteString.EMPTY) {
                setInfo(other.getInfo());
            }
            // The other message's unknown fields are added to those already here, not put in their
            // place.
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
                throws IOException {
            // If parsing fails, parsedMessage takes the unfinished message from the exception, and
            // the finally block merges it before the error is rethrown. Fields read before the
            // failure therefore still reach this builder.
            MatrixLocalFileHeaderProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (MatrixLocalFileHeaderProto) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying I/O error when one exists, and
                // otherwise rethrows the protocol exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            // Reached only when parsing succeeded and the parsed message has been merged.
            return this;
        }

        /**
         * The builder keeps its own copy of each field, starting at 0. buildPartial copies them
         * onto the message.
         */
        private long createTimestamp_;

        /**
         * <pre>
         * 创建时间
         * </pre>
         *
         * <code>sint64 createTimestamp = 1;</code>
         *
         * @return The createTimestamp.
         */
        @Override
        public long getCreateTimestamp() {
            return createTimestamp_;
        }

        /**
         * <pre>
         * 创建时间
         * </pre>
         *
         * <code>sint64 createTimestamp = 1;</code>
         *
         * @param value The createTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setCreateTimestamp(long value) {

            // Any long is accepted, including negatives, which ZigZag keeps short on the wire.
            // onChanged tells any parent builder that this one changed.
            createTimestamp_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 创建时间
         * </pre>
         *
         * <code>sint64 createTimestamp = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCreateTimestamp() {

            // After clearing, the value is 0 again, and writeTo then leaves field 1 out of the
            // output.
            createTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long readCount_;

        /**
         * <pre>
         * 读取次数
         * </pre>
         *
         * <code>sint64 readCount = 2;</code>
         *
         * @return The readCount.
         */
        @Override
        public long getReadCount() {
            // The remaining long fields repeat this get/set/clear pattern, each with its own field
            // number on the wire.
            return readCount_;
        }

        /**
         * <pre>
         * 读取次数
         * </pre>
         *
         * <code>sint64 readCount = 2;</code>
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
         * <pre>
         * 读取次数
         * </pre>
         *
         * <code>sint64 readCount = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearReadCount() {

            readCount_ = 0L;
            onChanged();
            return this;
        }

        private long writeCount_;

        /**
         * <pre>
         * 写入次数
         * </pre>
         *
         * <code>sint64 writeCount = 3;</code>
         *
         * @return The writeCount.
         */
        @Override
        public long getWriteCount() {
            return writeCount_;
        }

        /**
         * <pre>
         * 写入次数
         * </pre>
         *
         * <code>sint64 writeCount = 3;</code>
         *
         * @param value The writeCount to set.
         * @return This builder for chaining.
         */
        public Builder setWriteCount(long value) {

            writeCount_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 写入次数
         * </pre>
         *
         * <code>sint64 writeCount = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearWriteCount() {

            writeCount_ = 0L;
            onChanged();
            return this;
        }

        private long gcCount_;

        /**
         * <pre>
         * gc次数
         * </pre>
         *
         * <code>sint64 gcCount = 4;</code>
         *
         * @return The gcCount.
         */
        @Override
        public long getGcCount() {
            return gcCount_;
        }

        /**
         * <pre>
         * gc次数
         * </pre>
         *
         * <code>sint64 gcCount = 4;</code>
         *
         * @param value The gcCount to set.
         * @return This builder for chaining.
         */
        public Builder setGcCount(long value) {

            gcCount_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * gc次数
         * </pre>
         *
         * <code>sint64 gcCount = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearGcCount() {

            gcCount_ = 0L;
            onChanged();
            return this;
        }

        private long lastOpenReadTimestamp_;

        /**
         * <pre>
         * 上次打开时间_读取
         * </pre>
         *
         * <code>sint64 lastOpenReadTimestamp = 5;</code>
         *
         * @return The lastOpenReadTimestamp.
         */
        @Override
        public long getLastOpenReadTimestamp() {
            return lastOpenReadTimestamp_;
        }

        /**
         * <pre>
         * 上次打开时间_读取
         * </pre>
         *
         * <code>sint64 lastOpenReadTimestamp = 5;</code>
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
         * <pre>
         * 上次打开时间_读取
         * </pre>
         *
         * <code>sint64 lastOpenReadTimestamp = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLastOpenReadTimestamp() {

            lastOpenReadTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastOpenWriteTimestamp_;

        /**
         * <pre>
         * 上次打开时间_写入
         * </pre>
         *
         * <code>sint64 lastOpenWriteTimestamp = 6;</code>
         *
         * @return The lastOpenWriteTimestamp.
         */
        @Override
        public long getLastOpenWriteTimestamp() {
            return lastOpenWriteTimestamp_;
        }

        /**
         * <pre>
         * 上次打开时间_写入
         * </pre>
         *
         * <code>sint64 lastOpenWriteTimestamp = 6;</code>
         *
         * @param value The lastOpenWriteTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastOpenWriteTimestamp(long value) {

            lastOpenWriteTimestamp_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 上次打开时间_写入
         * </pre>
         *
         * <code>sint64 lastOpenWriteTimestamp = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLastOpenWriteTimestamp() {

            lastOpenWriteTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastOpenGcTimestamp_;

        /**
         * <pre>
         * 上次打开时间_gc
         * </pre>
         *
         * <code>sint64 lastOpenGcTimestamp = 7;</code>
         *
         * @return The lastOpenGcTimestamp.
         */
        @Override
        public long getLastOpenGcTimestamp() {
            return lastOpenGcTimestamp_;
        }

        /**
         * <pre>
         * 上次打开时间_gc
         * </pre>
         *
         * <code>sint64 lastOpenGcTimestamp = 7;</code>
         *
         * @param value The lastOpenGcTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastOpenGcTimestamp(long value) {

            lastOpenGcTimestamp_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 上次打开时间_gc
         * </pre>
         *
         * <code>sint64 lastOpenGcTimestamp = 7;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLastOpenGcTimestamp() {

            lastOpenGcTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastCloseReadTimestamp_;

        /**
         * <pre>
         * 上次关闭时间_读取
         * </pre>
         *
         * <code>sint64 lastCloseReadTimestamp = 8;</code>
         *
         * @return The lastCloseReadTimestamp.
         */
        @Override
        public long getLastCloseReadTimestamp() {
            return lastCloseReadTimestamp_;
        }

        /**
         * <pre>
         * 上次关闭时间_读取
         * </pre>
         *
         * <code>sint64 lastCloseReadTimestamp = 8;</code>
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
         * <pre>
         * 上次关闭时间_读取
         * </pre>
         *
         * <code>sint64 lastCloseReadTimestamp = 8;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLastCloseReadTimestamp() {

            lastCloseReadTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastCloseWriteTimestamp_;

        /**
         * <pre>
         * 上次关闭时间_写入
         * </pre>
         *
         * <code>sint64 lastCloseWriteTimestamp = 9;</code>
         *
         * @return The lastCloseWriteTimestamp.
         */
        @Override
        public long getLastCloseWriteTimestamp() {
            return lastCloseWriteTimestamp_;
        }

        /**
         * <pre>
         * 上次关闭时间_写入
         * </pre>
         *
         * <code>sint64 lastCloseWriteTimestamp = 9;</code>
         *
         * @param value The lastCloseWriteTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastCloseWriteTimestamp(long value) {

            lastCloseWriteTimestamp_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 上次关闭时间_写入
         * </pre>
         *
         * <code>sint64 lastCloseWriteTimestamp = 9;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLastCloseWriteTimestamp() {

            lastCloseWriteTimestamp_ = 0L;
            onChanged();
            return this;
        }

        private long lastCloseGcTimestamp_;

        /**
         * <pre>
         * 上次关闭时间_gc
         * </pre>
         *
         * <code>sint64 lastCloseGcTimestamp = 10;</code>
         *
         * @return The lastCloseGcTimestamp.
         */
        @Override
        public long getLastCloseGcTimestamp() {
            return lastCloseGcTimestamp_;
        }

        /**
         * <pre>
         * 上次关闭时间_gc
         * </pre>
         *
         * <code>sint64 lastCloseGcTimestamp = 10;</code>
         *
         * @param value The lastCloseGcTimestamp to set.
         * @return This builder for chaining.
         */
        public Builder setLastCloseGcTimestamp(long value) {

            lastCloseGcTimestamp_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 上次关闭时间_gc
         * </pre>
         *
         * <code>sint64 lastCloseGcTimestamp = 10;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLastCloseGcTimestamp() {

            lastCloseGcTimestamp_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Holds the raw status number. It starts at 0, matching the message default.
         */
        private int flag_ = 0;

        /**
         * <pre>
         * 状态值
         * </pre>
         *
         * <code>.matrix.MatrixLocalFileStatusProto flag = 11;</code>
         *
         * @return The enum numeric value on the wire for flag.
         */
        @Override
        public int getFlagValue() {
            return flag_;
        }

        /**
         * <pre>
         * 状态值
         * </pre>
         *
         * <code>.matrix.MatrixLocalFileStatusProto flag = 11;</code>
         *
         * @param value The enum numeric value on the wire for flag to set.
         * @return This builder for chaining.
         */
        public Builder setFlagValue(int value) {

            // Any int is accepted, including numbers that have no constant. getFlag then returns
            // UNRECOGNIZED, while the number is still written out as it is.
            flag_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 状态值
         * </pre>
         *
         * <code>.matrix.MatrixLocalFileStatusProto flag = 11;</code>
         *
         * @return The flag.
         */
        @Override
        public MatrixLocalFileStatusProto getFlag() {
            @SuppressWarnings("deprecation")
            MatrixLocalFileStatusProto result = MatrixLocalFileStatusProto.valueOf(flag_);
            return result == null ? MatrixLocalFileStatusProto.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 状态值
         * </pre>
         *
         * <code>.matrix.MatrixLocalFileStatusProto flag = 11;</code>
         *
         * @param value The flag to set.
         * @return This builder for chaining.
         */
        public Builder setFlag(MatrixLocalFileStatusProto value) {
            // null is rejected before anything is stored. Use clearFlag to return to the default.
            if (value == null) {
                throw new NullPointerException();
            }

            // Only the constant's number is stored, so setFlag and setFlagValue leave the builder
            // in the same state for the same number.
            flag_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 状态值
         * </pre>
         *
         * <code>.matrix.MatrixLocalFileStatusProto flag = 11;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFlag() {

            // Resets to number 0, the same default as a new message.
            flag_ = 0;
            onChanged();
            return this;
        }

        /**
         * Starts at EMPTY, so getInfo on a fresh builder returns a non-null value.
         */
        private ByteString info_ = ByteString.EMPTY;

        /**
         * <pre>
         * 其他信息
         * </pre>
         *
         * <code>bytes info = 12;</code>
         *
         * @return The info.
         */
        @Override
        public ByteString getInfo() {
            return info_;
        }

        /**
         * <pre>
         * 其他信息
         * </pre>
         *
         * <code>bytes info = 12;</code>
         *
         * @param value The info to set.
         * @return This builder for chaining.
         */
        public Builder setInfo(ByteString value) {
            // null is rejected to keep info_ non-null. An empty ByteString is allowed and is left
            // out by writeTo.
            if (value == null) {
                throw new NullPointerException();
            }

            info_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 其他信息
         * </pre>
         *
         * <code>bytes info = 12;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearInfo() {

            // The default instance's info is EMPTY, so after this call mergeFrom's reference test
            // treats the field as unset again.
            info_ = getDefaultInstance().getInfo();
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // These final overrides only narrow the return type to Builder and pass the call on
            // unchanged.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:matrix.MatrixLocalFileHeaderProto)
    }

    // @@protoc_insertion_point(class_scope:matrix.MatrixLocalFileHeaderProto)
    private static final MatrixLocalFileHeaderProto DEFAULT_INSTANCE;

    static {
        // The shared default instance is created when the class is initialized. newBuilder,
        // toBuilder and mergeFrom all compare against this one object by identity.
        DEFAULT_INSTANCE = new MatrixLocalFileHeaderProto();
    }

    public static MatrixLocalFileHeaderProto getDefaultInstance() {
        // Every call returns the same object. Its fields are all defaults and never change.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<MatrixLocalFileHeaderProto>
            PARSER = new AbstractParser<MatrixLocalFileHeaderProto>() {
        @Override
        public MatrixLocalFileHeaderProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse creates a new message through the stream constructor. That constructor
            // rejects a null registry and attaches partial results to any parse error.
            return new MatrixLocalFileHeaderProto(input, extensionRegistry);
        }
    };

    public static Parser<MatrixLocalFileHeaderProto> parser() {
        // Returns the single shared parser. It keeps no state between calls, so every parse starts
        // fresh.
        return PARSER;
    }

    @Override
    public Parser<MatrixLocalFileHeaderProto> getParserForType() {
        // Returns the same parser as the static parser().
        return PARSER;
    }

    @Override
    public MatrixLocalFileHeaderProto getDefaultInstanceForType() {
        // Returns the same shared instance as getDefaultInstance().
        return DEFAULT_INSTANCE;
    }

}
