/*
 * Defines an immutable message that carries a numeric write type and a one-of "detail" value, plus
 * a Builder that assembles such messages. The detail is an InitWriteRequest sub-message, a
 * TransBlockRequest sub-message, or a finish block name string. Bytes come in through PARSER,
 * which runs the stream constructor; that constructor reads tags until input ends and fills type_,
 * detailCase_ and detail_. writeTo and getSerializedSize turn the same fields back into bytes.
 * Message and builder share one rule: detailCase_ says which branch detail_ holds, with 0 meaning
 * none, and the accessors test it before casting detail_. Callers get a builder from newBuilder or
 * toBuilder, set fields on it, then call build or buildPartial to produce a new message.
 */
package com.lorbenex.polars.server.worker;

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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code grpc.WriteRequest}
 */
public final class WriteRequest extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.WriteRequest)
        WriteRequestOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use WriteRequest.newBuilder() to construct.
    private WriteRequest(GeneratedMessageV3.Builder<?> builder) {
        // The base constructor takes the builder's unknown fields. buildPartial then copies type_,
        // detail_ and detailCase_ into the new object itself.
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE, by newInstance, and as the first step of the parsing constructor.
     * It leaves type_ at 0 and detailCase_ at 0, so no detail branch is set.
     */
    private WriteRequest() {
        type_ = 0;
    }

    @SuppressWarnings({"unused"})
    @Override
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a fresh empty object rather than DEFAULT_INSTANCE, so the caller gets an
        // instance it may fill in.
        return new WriteRequest();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return unknownFields;
    }

    /**
     * Called from PARSER.parsePartialFrom. It reads one tag at a time and dispatches on it until
     * the stream reports end of input or an end-group tag.
     */
    private WriteRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry is passed on to each nested readMessage call, so a null one is rejected
        // before any bytes are consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Fields with tag numbers this message does not know are gathered here. writeTo emits them
        // again, so they survive a parse and re-serialize round trip.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left by three bits, ORed with the wire type.
                // readTag returns 0 at end of input, which the case 0 branch turns into loop exit.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 (1 << 3 = 8) with wire type 0, a varint. The raw number is
                    // stored without checking it against the enum, so unknown values are kept and
                    // getType reports them as UNRECOGNIZED.
                    case 8: {
                        int rawValue = input.readEnum();

                        type_ = rawValue;
                        break;
                    }
                    // Tag 18 is field 2 (2 << 3 = 16) with wire type 2, length-delimited.
                    case 18: {
                        InitWriteRequest.Builder subBuilder = null;
                        // When an earlier occurrence already filled this branch, its builder is
                        // kept. The newly read message is then merged into it instead of replacing
                        // it.
                        if (detailCase_ == 2) {
                            subBuilder = ((InitWriteRequest) detail_).toBuilder();
                        }
                        detail_ =
                                input.readMessage(InitWriteRequest.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((InitWriteRequest) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        // detailCase_ is set after the read, so a later branch on the wire
                        // displaces an earlier, different branch. For example, fields 2 then 4
                        // leave only the string, with detailCase_ 4.
                        detailCase_ = 2;
                        break;
                    }
                    // Tag 26 is field 3 (3 << 3 = 24) with wire type 2. It gets the same
                    // merge-if-repeated handling as field 2.
                    case 26: {
                        TransBlockRequest.Builder subBuilder = null;
                        if (detailCase_ == 3) {
                            subBuilder = ((TransBlockRequest) detail_).toBuilder();
                        }
                        detail_ =
                                input.readMessage(TransBlockRequest.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((TransBlockRequest) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 3;
                        break;
                    }
                    // Tag 34 is field 4 (3 << 3 is 24, so 4 << 3 = 32, plus wire type 2).
                    // readStringRequireUtf8 fails on invalid UTF-8. Unlike the message branches, a
                    // repeated string replaces the earlier value.
                    case 34: {
                        String s = input.readStringRequireUtf8();
                        detailCase_ = 4;
                        detail_ = s;
                        break;
                    }
                    default: {
                        // parseUnknownField stores the field in unknownFields and returns true. It
                        // returns false on an end-group tag, which stops the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled object is attached to the exception.
            // Builder.mergeFrom(CodedInputStream) reads it back to keep whatever was decoded
            // before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped so the constructor only throws
            // InvalidProtocolBufferException, again carrying the partial message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even a partial message handed out through the
            // exception has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor comes from WorkerServiceProto, which holds the schema for this message
        // and its sibling types.
        return WorkerServiceProto.internal_static_grpc_WriteRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective accessors to this class and its
        // Builder on first use. Later calls return the prepared table.
        return WorkerServiceProto.internal_static_grpc_WriteRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WriteRequest.class, WriteRequest.Builder.class);
    }

    /**
     * detailCase_ is 0 when no branch is set; otherwise it holds the field number of the active
     * branch: 2, 3 or 4. For 2 and 3, detail_ holds the sub-message. For 4 it holds either a
     * String or a ByteString.
     */
    private int detailCase_ = 0;
    private Object detail_;

    /**
     * Each constant's number equals the field number of its branch, so detailCase_ maps straight
     * onto a constant through forNumber.
     */
    public enum DetailCase
            implements Internal.EnumLite,
            AbstractMessageLite.InternalOneOfEnum {
        INIT_WRITE_REQUEST(2),
        TRANS_BLOCK_REQUEST(3),
        FINISH_BLOCK_NAME(4),
        DETAIL_NOT_SET(0);
        private final int value;

        private DetailCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static DetailCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any number other than 0, 2, 3 or 4. getDetailCase therefore depends on
         * detailCase_ only ever being assigned those values, as the parser and builder do.
         */
        public static DetailCase forNumber(int value) {
            switch (value) {
                case 2:
                    return INIT_WRITE_REQUEST;
                case 3:
                    return TRANS_BLOCK_REQUEST;
                case 4:
                    return FINISH_BLOCK_NAME;
                case 0:
                    return DETAIL_NOT_SET;
                default:
                    return null;
            }
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    }

    ;

    @Override
    public DetailCase
    getDetailCase() {
        // Converts the stored int on each call; no enum object is cached.
        return DetailCase.forNumber(
                detailCase_);
    }

    /**
     * Besides identifying field 1, this constant is mixed into hashCode ahead of the type value.
     */
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Holds the raw wire number, which may be one the WriteRequestType enum does not define.
     */
    private int type_;

    /**
     * <pre>
     *写入类型INIT  TRANS FINISH
     * </pre>
     * <p>
     * <code>.grpc.WriteRequestType type = 1;</code>
     *
     * @return The enum numeric value on the wire for type.
     */
    @Override
    public int getTypeValue() {
        // Returns the number exactly as parsed or set, even when getType would report
        // UNRECOGNIZED.
        return type_;
    }

    /**
     * <pre>
     *写入类型INIT  TRANS FINISH
     * </pre>
     * <p>
     * <code>.grpc.WriteRequestType type = 1;</code>
     *
     * @return The type.
     */
    @Override
    public WriteRequestType getType() {
        @SuppressWarnings("deprecation")
        WriteRequestType result = WriteRequestType.valueOf(type_);
        // valueOf yields null for numbers the enum lacks. Mapping that to UNRECOGNIZED means this
        // getter never returns null.
        return result == null ? WriteRequestType.UNRECOGNIZED : result;
    }

    public static final int INIT_WRITE_REQUEST_FIELD_NUMBER = 2;

    /**
     * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
     *
     * @return Whether the initWriteRequest field is set.
     */
    @Override
    public boolean hasInitWriteRequest() {
        // True only while branch 2 is active. Setting any other branch makes this false.
        return detailCase_ == 2;
    }

    /**
     * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
     *
     * @return The initWriteRequest.
     */
    @Override
    public InitWriteRequest getInitWriteRequest() {
        // Never returns null. When another branch or none is active, it returns the shared default
        // InitWriteRequest.
        if (detailCase_ == 2) {
            return (InitWriteRequest) detail_;
        }
        return InitWriteRequest.getDefaultInstance();
    }

    /**
     * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
     */
    @Override
    public InitWriteRequestOrBuilder getInitWriteRequestOrBuilder() {
        // An immutable message is its own read view, so this returns the same object as
        // getInitWriteRequest.
        if (detailCase_ == 2) {
            return (InitWriteRequest) detail_;
        }
        return InitWriteRequest.getDefaultInstance();
    }

    public static final int TRANS_BLOCK_REQUEST_FIELD_NUMBER = 3;

    /**
     * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
     *
     * @return Whether the transBlockRequest field is set.
     */
    @Override
    public boolean hasTransBlockRequest() {
        // True only while branch 3 is the active one.
        return detailCase_ == 3;
    }

    /**
     * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
     *
     * @return The transBlockRequest.
     */
    @Override
    public TransBlockRequest getTransBlockRequest() {
        // Falls back to the default TransBlockRequest when branch 3 is not active, so callers need
        // no null check.
        if (detailCase_ == 3) {
            return (TransBlockRequest) detail_;
        }
        return TransBlockRequest.getDefaultInstance();
    }

    /**
     * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
     */
    @Override
    public TransBlockRequestOrBuilder getTransBlockRequestOrBuilder() {
        // Same object as getTransBlockRequest; the immutable message serves as its own read view.
        if (detailCase_ == 3) {
            return (TransBlockRequest) detail_;
        }
        return TransBlockRequest.getDefaultInstance();
    }

    public static final int FINISH_BLOCK_NAME_FIELD_NUMBER = 4;

    /**
     * <code>string finish_block_name = 4;</code>
     *
     * @return Whether the finishBlockName field is set.
     */
    @Override
    public boolean hasFinishBlockName() {
        // True only while branch 4 is active.
        return detailCase_ == 4;
    }

    /**
     * <code>string finish_block_name = 4;</code>
     *
     * @return The finishBlockName.
     */
    @Override
    public String getFinishBlockName() {
        // The parser stores a String here, but getFinishBlockNameBytes may have swapped in a
        // ByteString. The UTF-8 text is decoded on demand. When branch 4 is not active, ref stays
        // "" and that is what is returned.
        Object ref = "";
        if (detailCase_ == 4) {
            ref = detail_;
        }
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // The decoded String is cached back into detail_ only while branch 4 is still active,
            // so another branch's value is never overwritten.
            if (detailCase_ == 4) {
                detail_ = s;
            }
            return s;
        }
    }

    /**
     * <code>string finish_block_name = 4;</code>
     *
     * @return The bytes for finishBlockName.
     */
    @Override
    public ByteString
    getFinishBlockNameBytes() {
        // Reverse of getFinishBlockName: a String is encoded to UTF-8 once and the ByteString is
        // cached in detail_. Later calls then return it without encoding again.
        Object ref = "";
        if (detailCase_ == 4) {
            ref = detail_;
        }
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            // The guard keeps the cache write from touching detail_ when it belongs to another
            // branch.
            if (detailCase_ == 4) {
                detail_ = b;
            }
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * -1 means not yet checked, 1 means initialized, 0 means not initialized.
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

        // There are no required fields, so the first check stores 1 and every later call returns
        // at once.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field 1 is written only when type_ differs from INIT_WRITE's number. When the field is
        // absent, a reader leaves type_ at 0, as set by the no-arg constructor.
        if (type_ != WriteRequestType.INIT_WRITE.getNumber()) {
            output.writeEnum(1, type_);
        }
        // detailCase_ holds a single value, so at most one of the three branch blocks writes
        // anything.
        if (detailCase_ == 2) {
            output.writeMessage(2, (InitWriteRequest) detail_);
        }
        if (detailCase_ == 3) {
            output.writeMessage(3, (TransBlockRequest) detail_);
        }
        if (detailCase_ == 4) {
            // writeString accepts detail_ as either a String or a ByteString, so it works
            // whichever form the getters have cached.
            GeneratedMessageV3.writeString(output, 4, detail_);
        }
        // Unknown fields go last, after the known ones, so data from unrecognized tags is carried
        // through unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first computation. The message cannot change afterward, so
        // the cached value stays valid. It must agree byte for byte with writeTo, because it is
        // used for length prefixes.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Uses the same INIT_WRITE test as writeTo, so an omitted field adds nothing. For example,
        // type_ equal to INIT_WRITE's number gives size 0 for field 1.
        if (type_ != WriteRequestType.INIT_WRITE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        if (detailCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (InitWriteRequest) detail_);
        }
        if (detailCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (TransBlockRequest) detail_);
        }
        if (detailCase_ == 4) {
            // computeStringSize measures a String by its UTF-8 length, or a ByteString directly,
            // plus the tag and length prefix.
            size += GeneratedMessageV3.computeStringSize(4, detail_);
        }
        size += unknownFields.getSerializedSize();
        // Caching here means repeated size queries, such as those made while writing nested
        // messages, do not walk the fields again.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WriteRequest)) {
            // A non-WriteRequest argument is handed to the base class's equality check instead of
            // returning false at once.
            return super.equals(obj);
        }
        WriteRequest other = (WriteRequest) obj;

        // Compares raw numbers, so two messages with different unknown type numbers are unequal,
        // even though both report UNRECOGNIZED from getType.
        if (type_ != other.type_) {
            return false;
        }
        // Messages with different active branches are unequal, even when both branch values happen
        // to be defaults.
        if (!getDetailCase().equals(other.getDetailCase())) {
            return false;
        }
        switch (detailCase_) {
            case 2:
                if (!getInitWriteRequest()
                        .equals(other.getInitWriteRequest())) {
                    return false;
                }
                break;
            case 3:
                if (!getTransBlockRequest()
                        .equals(other.getTransBlockRequest())) {
                    return false;
                }
                break;
            case 4:
                // getFinishBlockName decodes a ByteString first. A message holding the bytes form
                // and one holding the String form of the same text therefore compare equal.
                if (!getFinishBlockName()
                        .equals(other.getFinishBlockName())) {
                    return false;
                }
                break;
            case 0:
            default:
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 doubles as "not computed", so a hash that happens to come out as 0 is recomputed on
        // every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each field number is mixed in before its value. Branches whose contents hash alike still
        // produce different results depending on which branch is set.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        // Mixes in the raw type number, keeping hashCode consistent with equals, which also
        // compares raw numbers.
        hash = (53 * hash) + type_;
        switch (detailCase_) {
            case 2:
                hash = (37 * hash) + INIT_WRITE_REQUEST_FIELD_NUMBER;
                hash = (53 * hash) + getInitWriteRequest().hashCode();
                break;
            case 3:
                hash = (37 * hash) + TRANS_BLOCK_REQUEST_FIELD_NUMBER;
                hash = (53 * hash) + getTransBlockRequest().hashCode();
                break;
            case 4:
                hash = (37 * hash) + FINISH_BLOCK_NAME_FIELD_NUMBER;
                // Hashes the decoded String, matching equals, so the String and ByteString forms
                // of one name give the same hash.
                hash = (53 * hash) + getFinishBlockName().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields take part in both equals and hashCode, so messages that differ only in
        // unrecognized data are distinct.
        hash = (29 * hash) + unknownFields.hashCode();
        // The message is immutable, so the cached hash never goes stale.
        memoizedHashCode = hash;
        return hash;
    }

    public static WriteRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each byte-source overload hands the data to PARSER, which runs the stream constructor.
        // Malformed input surfaces as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static WriteRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteRequest parseFrom(InputStream input)
            throws IOException {
        // parseWithIOException rethrows the stream's own IOException rather than wrapping it in
        // InvalidProtocolBufferException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WriteRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static WriteRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Expects a varint length prefix before the message bytes. Several messages can therefore
        // be read in turn from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WriteRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WriteRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WriteRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public WriteRequest.Builder newBuilderForType() {
        // Matches the static newBuilder, so reflective callers get the same empty builder.
        return newBuilder();
    }

    public static WriteRequest.Builder newBuilder() {
        // DEFAULT_INSTANCE.toBuilder takes the cheap path that skips merging, so the result is an
        // empty builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static WriteRequest.Builder newBuilder(WriteRequest prototype) {
        // Copies the prototype through mergeFrom. The type is copied only when it is nonzero, and
        // the prototype's active branch is merged in.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public WriteRequest.Builder toBuilder() {
        // Comparing by identity with DEFAULT_INSTANCE avoids merging a message that contributes
        // nothing. Any other instance is copied into the new builder.
        return this == DEFAULT_INSTANCE
                ? new WriteRequest.Builder() : new WriteRequest.Builder().mergeFrom(this);
    }

    @Override
    protected WriteRequest.Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is notified of changes, so a builder nested inside another builder marks its
        // container as modified.
        WriteRequest.Builder builder = new WriteRequest.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.WriteRequest}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<WriteRequest.Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.WriteRequest)
            WriteRequestOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Returns the same descriptor as the message class, so reflection sees one schema for
            // both.
            return WorkerServiceProto.internal_static_grpc_WriteRequest_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_WriteRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WriteRequest.class, WriteRequest.Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.WriteRequest.Builder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // A builder given a parent reports onChanged calls upward, so the enclosing builder's
            // cached message gets rebuilt.
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (WriteRequest.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public WriteRequest.Builder clear() {
            // Resets the base state, including unknown fields, then type_ and the one-of. The
            // branch field builders, if any, are kept as objects.
            super.clear();
            type_ = 0;

            detailCase_ = 0;
            detail_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_WriteRequest_descriptor;
        }

        @Override
        public WriteRequest getDefaultInstanceForType() {
            return WriteRequest.getDefaultInstance();
        }

        @Override
        public WriteRequest build() {
            // isInitialized is always true for this message, so in practice build returns what
            // buildPartial made.
            WriteRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WriteRequest buildPartial() {
            // The base constructor copies unknown fields. The fields set below then fill in type_
            // and the one-of value.
            WriteRequest result = new WriteRequest(this);
            result.type_ = type_;
            if (detailCase_ == 2) {
                // A message branch lives either in detail_ or in a field builder; it never lives
                // in both. Once a field builder exists, detail_ is null, so the value must come
                // from the builder's build.
                if (initWriteRequestBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = initWriteRequestBuilder_.build();
                }
            }
            if (detailCase_ == 3) {
                if (transBlockRequestBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = transBlockRequestBuilder_.build();
                }
            }
            if (detailCase_ == 4) {
                result.detail_ = detail_;
            }
            // Copied even when 0, so a builder with no branch produces a message whose
            // getDetailCase is DETAIL_NOT_SET.
            result.detailCase_ = detailCase_;
            // Marks this builder as built, so its parent is notified again of later edits.
            onBuilt();
            return result;
        }

        @Override
        public WriteRequest.Builder clone() {
            return super.clone();
        }

        @Override
        public WriteRequest.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public WriteRequest.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public WriteRequest.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public WriteRequest.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public WriteRequest.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public WriteRequest.Builder mergeFrom(Message other) {
            // A WriteRequest takes the typed merge below. Any other Message is merged field by
            // field through the base class's reflection.
            if (other instanceof WriteRequest) {
                return mergeFrom((WriteRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public WriteRequest.Builder mergeFrom(WriteRequest other) {
            // The default instance has no set fields and no unknown fields, so merging it would
            // change nothing.
            if (other == WriteRequest.getDefaultInstance()) {
                return this;
            }
            // A zero type in other counts as unset and never overwrites. For example, a builder
            // with type 2 merged with a message of type 0 keeps 2.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            // Sub-message branches merge into an existing branch of the same kind. A different
            // active branch is replaced.
            switch (other.getDetailCase()) {
                case INIT_WRITE_REQUEST: {
                    mergeInitWriteRequest(other.getInitWriteRequest());
                    break;
                }
                case TRANS_BLOCK_REQUEST: {
                    mergeTransBlockRequest(other.getTransBlockRequest());
                    break;
                }
                case FINISH_BLOCK_NAME: {
                    detailCase_ = 4;
                    // The string branch is copied as-is, whether String or ByteString. Both are
                    // immutable, so sharing the object is harmless.
                    detail_ = other.detail_;
                    onChanged();
                    break;
                }
                case DETAIL_NOT_SET: {
                    break;
                }
            }
            // Unknown fields from other are combined with this builder's own rather than replacing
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
        public WriteRequest.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            WriteRequest parsedMessage = null;
            try {
                // The bytes are parsed into a separate message first, then merged, so this builder
                // keeps its existing fields unless the input sets them.
                parsedMessage = WriteRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Takes back the partial message attached by the parsing constructor. The finally
                // block merges it before the exception leaves, so fields decoded before the error
                // are kept.
                parsedMessage = (WriteRequest) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying I/O error when one caused the failure;
                // otherwise it rethrows the parse exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Same encoding as the message's detailCase_ and detail_, with one addition. While a field
         * builder exists for branch 2 or 3, the branch content lives in that builder and detail_
         * is null.
         */
        private int detailCase_ = 0;
        private Object detail_;

        @Override
        public DetailCase
        getDetailCase() {
            return DetailCase.forNumber(
                    detailCase_);
        }

        public WriteRequest.Builder clearDetail() {
            // Resetting the case to 0 makes every branch getter return its default, whatever
            // detail_ or the field builders held.
            detailCase_ = 0;
            detail_ = null;
            onChanged();
            return this;
        }


        private int type_ = 0;

        /**
         * <pre>
         *写入类型INIT  TRANS FINISH
         * </pre>
         * <p>
         * <code>.grpc.WriteRequestType type = 1;</code>
         *
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            // May return a number the enum does not define, as set through setTypeValue or merged
            // from a parsed message.
            return type_;
        }

        /**
         * <pre>
         *写入类型INIT  TRANS FINISH
         * </pre>
         * <p>
         * <code>.grpc.WriteRequestType type = 1;</code>
         *
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public WriteRequest.Builder setTypeValue(int value) {
            // Accepts any int without validation. Numbers outside the enum are kept and written
            // out, and getType reports them as UNRECOGNIZED.
            type_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *写入类型INIT  TRANS FINISH
         * </pre>
         * <p>
         * <code>.grpc.WriteRequestType type = 1;</code>
         *
         * @return The type.
         */
        @Override
        public WriteRequestType getType() {
            @SuppressWarnings("deprecation")
            WriteRequestType result = WriteRequestType.valueOf(type_);
            // valueOf returns null for unknown numbers, and the builder maps that to UNRECOGNIZED
            // just as the message does.
            return result == null ? WriteRequestType.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         *写入类型INIT  TRANS FINISH
         * </pre>
         * <p>
         * <code>.grpc.WriteRequestType type = 1;</code>
         *
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public WriteRequest.Builder setType(WriteRequestType value) {
            // Null is rejected outright. The enum's number is what gets stored, so getTypeValue
            // afterward returns value.getNumber().
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <pre>
         *写入类型INIT  TRANS FINISH
         * </pre>
         * <p>
         * <code>.grpc.WriteRequestType type = 1;</code>
         *
         * @return This builder for chaining.
         */
        public WriteRequest.Builder clearType() {

            // Resets to 0, the same value a new builder starts with.
            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * Created lazily by getInitWriteRequestFieldBuilder. Once it exists, it holds the branch 2
         * value in place of detail_.
         */
        private SingleFieldBuilderV3<InitWriteRequest, InitWriteRequest.Builder, InitWriteRequestOrBuilder> initWriteRequestBuilder_;

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         *
         * @return Whether the initWriteRequest field is set.
         */
        @Override
        public boolean hasInitWriteRequest() {
            return detailCase_ == 2;
        }

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         *
         * @return The initWriteRequest.
         */
        @Override
        public InitWriteRequest getInitWriteRequest() {
            // Reads from whichever holder currently owns branch 2: detail_ before a field builder
            // exists, the field builder afterward. Either way, an inactive branch gives the
            // default instance.
            if (initWriteRequestBuilder_ == null) {
                if (detailCase_ == 2) {
                    return (InitWriteRequest) detail_;
                }
                return InitWriteRequest.getDefaultInstance();
            } else {
                if (detailCase_ == 2) {
                    return initWriteRequestBuilder_.getMessage();
                }
                return InitWriteRequest.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         */
        public WriteRequest.Builder setInitWriteRequest(InitWriteRequest value) {
            // Without a field builder, the value goes straight into detail_ after a null check.
            // With one, the field builder takes it.
            if (initWriteRequestBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                initWriteRequestBuilder_.setMessage(value);
            }
            // Setting the case makes branch 2 active, so any string or TransBlockRequest held
            // before is no longer visible.
            detailCase_ = 2;
            return this;
        }

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         */
        public WriteRequest.Builder setInitWriteRequest(
                InitWriteRequest.Builder builderForValue) {
            if (initWriteRequestBuilder_ == null) {
                // builderForValue is built at this moment. Later edits to that builder do not
                // reach this message.
                detail_ = builderForValue.build();
                onChanged();
            } else {
                initWriteRequestBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 2;
            return this;
        }

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         */
        public WriteRequest.Builder mergeInitWriteRequest(InitWriteRequest value) {
            if (initWriteRequestBuilder_ == null) {
                // The identity check against the default instance skips a pointless copy. Merging
                // into the default equals just taking value, so only a non-default current value
                // is merged field by field.
                if (detailCase_ == 2 &&
                        detail_ != InitWriteRequest.getDefaultInstance()) {
                    detail_ = InitWriteRequest.newBuilder((InitWriteRequest) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                // When branch 2 is already active, the field builder merges value in. Otherwise it
                // replaces whatever content it held, because that content belonged to an earlier,
                // since replaced, use of the branch.
                if (detailCase_ == 2) {
                    initWriteRequestBuilder_.mergeFrom(value);
                } else {
                    initWriteRequestBuilder_.setMessage(value);
                }
            }
            detailCase_ = 2;
            return this;
        }

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         */
        public WriteRequest.Builder clearInitWriteRequest() {
            if (initWriteRequestBuilder_ == null) {
                // Acts only when branch 2 is active, so clearing it never erases a different
                // active branch.
                if (detailCase_ == 2) {
                    detailCase_ = 0;
                    detail_ = null;
                    onChanged();
                }
            } else {
                if (detailCase_ == 2) {
                    detailCase_ = 0;
                    detail_ = null;
                }
                // The field builder is cleared whether or not branch 2 is active, so no old
                // content is left behind in it.
                initWriteRequestBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         */
        public InitWriteRequest.Builder getInitWriteRequestBuilder() {
            // Fetching the nested builder makes branch 2 active. Edits made through it show up in
            // this builder's later buildPartial calls.
            return getInitWriteRequestFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         */
        @Override
        public InitWriteRequestOrBuilder getInitWriteRequestOrBuilder() {
            // While a field builder owns the branch, it supplies a read view that tracks pending
            // edits. Otherwise the stored message or the default is returned.
            if ((detailCase_ == 2) && (initWriteRequestBuilder_ != null)) {
                return initWriteRequestBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 2) {
                    return (InitWriteRequest) detail_;
                }
                return InitWriteRequest.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.InitWriteRequest init_write_request = 2;</code>
         */
        private SingleFieldBuilderV3<
                InitWriteRequest, InitWriteRequest.Builder, InitWriteRequestOrBuilder>
        getInitWriteRequestFieldBuilder() {
            if (initWriteRequestBuilder_ == null) {
                // The field builder is seeded with the current branch 2 value. If another branch
                // or none was active, it starts from the default InitWriteRequest.
                if (!(detailCase_ == 2)) {
                    detail_ = InitWriteRequest.getDefaultInstance();
                }
                initWriteRequestBuilder_ = new SingleFieldBuilderV3<
                        InitWriteRequest, InitWriteRequest.Builder, InitWriteRequestOrBuilder>(
                        (InitWriteRequest) detail_,
                        getParentForChildren(),
                        isClean());
                // From here on the field builder owns the value. Clearing detail_ keeps
                // buildPartial from reading a stale copy.
                detail_ = null;
            }
            // Marks branch 2 active on every call, even when the field builder already existed,
            // because the caller is about to edit it.
            detailCase_ = 2;
            onChanged();
            ;
            return initWriteRequestBuilder_;
        }

        /**
         * Counterpart of initWriteRequestBuilder_ for branch 3. While it exists, it owns the
         * TransBlockRequest value and detail_ is null.
         */
        private SingleFieldBuilderV3<TransBlockRequest, TransBlockRequest.Builder, TransBlockRequestOrBuilder> transBlockRequestBuilder_;

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         *
         * @return Whether the transBlockRequest field is set.
         */
        @Override
        public boolean hasTransBlockRequest() {
            return detailCase_ == 3;
        }

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         *
         * @return The transBlockRequest.
         */
        @Override
        public TransBlockRequest getTransBlockRequest() {
            // Same rule as the branch 2 getter: read from detail_ or the field builder, whichever
            // owns the value, with the default when branch 3 is inactive.
            if (transBlockRequestBuilder_ == null) {
                if (detailCase_ == 3) {
                    return (TransBlockRequest) detail_;
                }
                return TransBlockRequest.getDefaultInstance();
            } else {
                if (detailCase_ == 3) {
                    return transBlockRequestBuilder_.getMessage();
                }
                return TransBlockRequest.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         */
        public WriteRequest.Builder setTransBlockRequest(TransBlockRequest value) {
            // Makes branch 3 active, displacing any InitWriteRequest or string that was set
            // before.
            if (transBlockRequestBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                transBlockRequestBuilder_.setMessage(value);
            }
            detailCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         */
        public WriteRequest.Builder setTransBlockRequest(
                TransBlockRequest.Builder builderForValue) {
            if (transBlockRequestBuilder_ == null) {
                detail_ = builderForValue.build();
                onChanged();
            } else {
                transBlockRequestBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         */
        public WriteRequest.Builder mergeTransBlockRequest(TransBlockRequest value) {
            if (transBlockRequestBuilder_ == null) {
                // The merge is skipped for a default current value, since merging into the default
                // gives the same result as taking value directly.
                if (detailCase_ == 3 &&
                        detail_ != TransBlockRequest.getDefaultInstance()) {
                    detail_ = TransBlockRequest.newBuilder((TransBlockRequest) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                if (detailCase_ == 3) {
                    transBlockRequestBuilder_.mergeFrom(value);
                } else {
                    transBlockRequestBuilder_.setMessage(value);
                }
            }
            detailCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         */
        public WriteRequest.Builder clearTransBlockRequest() {
            if (transBlockRequestBuilder_ == null) {
                // Does nothing unless branch 3 is active, so other branches stay untouched.
                if (detailCase_ == 3) {
                    detailCase_ = 0;
                    detail_ = null;
                    onChanged();
                }
            } else {
                if (detailCase_ == 3) {
                    detailCase_ = 0;
                    detail_ = null;
                }
                // The field builder is cleared whatever the active branch, so it holds no old
                // content.
                transBlockRequestBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         */
        public TransBlockRequest.Builder getTransBlockRequestBuilder() {
            // Like getInitWriteRequestBuilder, this switches the active branch to 3 before
            // returning the editable nested builder.
            return getTransBlockRequestFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         */
        @Override
        public TransBlockRequestOrBuilder getTransBlockRequestOrBuilder() {
            if ((detailCase_ == 3) && (transBlockRequestBuilder_ != null)) {
                return transBlockRequestBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 3) {
                    return (TransBlockRequest) detail_;
                }
                return TransBlockRequest.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.TransBlockRequest trans_block_request = 3;</code>
         */
        private SingleFieldBuilderV3<
                TransBlockRequest, TransBlockRequest.Builder, TransBlockRequestOrBuilder>
        getTransBlockRequestFieldBuilder() {
            if (transBlockRequestBuilder_ == null) {
                // Seeds the new field builder from detail_ when branch 3 is active; otherwise it
                // starts from the default TransBlockRequest.
                if (!(detailCase_ == 3)) {
                    detail_ = TransBlockRequest.getDefaultInstance();
                }
                transBlockRequestBuilder_ = new SingleFieldBuilderV3<
                        TransBlockRequest, TransBlockRequest.Builder, TransBlockRequestOrBuilder>(
                        (TransBlockRequest) detail_,
                        getParentForChildren(),
                        isClean());
                // Ownership passes to the field builder, so detail_ is cleared.
                detail_ = null;
            }
            // Marks branch 3 active each time the field builder is requested.
            detailCase_ = 3;
            onChanged();
            ;
            return transBlockRequestBuilder_;
        }

        /**
         * <code>string finish_block_name = 4;</code>
         *
         * @return Whether the finishBlockName field is set.
         */
        @Override
        public boolean hasFinishBlockName() {
            return detailCase_ == 4;
        }

        /**
         * <code>string finish_block_name = 4;</code>
         *
         * @return The finishBlockName.
         */
        @Override
        public String getFinishBlockName() {
            // detail_ may hold the String from setFinishBlockName or the ByteString from
            // setFinishBlockNameBytes. Bytes are decoded once and cached while branch 4 stays
            // active.
            Object ref = "";
            if (detailCase_ == 4) {
                ref = detail_;
            }
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (detailCase_ == 4) {
                    detail_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string finish_block_name = 4;</code>
         *
         * @return The bytes for finishBlockName.
         */
        @Override
        public ByteString
        getFinishBlockNameBytes() {
            // A String is encoded to UTF-8 and the ByteString cached, so repeated calls return the
            // same object.
            Object ref = "";
            if (detailCase_ == 4) {
                ref = detail_;
            }
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                if (detailCase_ == 4) {
                    detail_ = b;
                }
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string finish_block_name = 4;</code>
         *
         * @param value The finishBlockName to set.
         * @return This builder for chaining.
         */
        public WriteRequest.Builder setFinishBlockName(
                String value) {
            // Null is rejected. Setting the case to 4 makes this string the active branch,
            // replacing any sub-message branch.
            if (value == null) {
                throw new NullPointerException();
            }
            detailCase_ = 4;
            detail_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string finish_block_name = 4;</code>
         *
         * @return This builder for chaining.
         */
        public WriteRequest.Builder clearFinishBlockName() {
            // Clears only when branch 4 is active, so calling it while a sub-message branch is set
            // leaves that branch in place.
            if (detailCase_ == 4) {
                detailCase_ = 0;
                detail_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <code>string finish_block_name = 4;</code>
         *
         * @param value The bytes for finishBlockName to set.
         * @return This builder for chaining.
         */
        public WriteRequest.Builder setFinishBlockNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected here, so a stored ByteString can always be decoded by
            // getFinishBlockName.
            checkByteStringIsUtf8(value);
            detailCase_ = 4;
            detail_ = value;
            onChanged();
            return this;
        }

        @Override
        public final WriteRequest.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final WriteRequest.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:grpc.WriteRequest)
    }

    // @@protoc_insertion_point(class_scope:grpc.WriteRequest)
    private static final WriteRequest DEFAULT_INSTANCE;

    static {
        // Holds all defaults: type 0 and no branch. It is shared by every caller and compared by
        // identity in mergeFrom and toBuilder.
        DEFAULT_INSTANCE = new WriteRequest();
    }

    public static WriteRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parsing goes through the stream constructor, which throws InvalidProtocolBufferException
     * with the partial message attached on bad input.
     */
    private static final Parser<WriteRequest>
            PARSER = new AbstractParser<WriteRequest>() {
        @Override
        public WriteRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // The new message is built directly from the stream, without a builder; this is the
            // entry point for every parseFrom overload.
            return new WriteRequest(input, extensionRegistry);
        }
    };

    public static Parser<WriteRequest> parser() {
        // Exposes the shared parser so other code, such as enclosing messages, can read
        // WriteRequest values from their own streams.
        return PARSER;
    }

    @Override
    public Parser<WriteRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public WriteRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
