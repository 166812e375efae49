/*
 * Holds an immutable protobuf message with two enum settings, one at field 1 and one at field 4,
 * plus a oneof whose single member is one of four sub-messages at fields 2, 3, 5 or 6. The field
 * modeInfoCase_ records which member is present. Every static parseFrom variant goes through
 * PARSER to the private stream constructor, which reads tags until the end and keeps unrecognised
 * fields. writeTo and getSerializedSize walk the same fields in field-number order, leaving out
 * enums at their default and members that are not set. The nested Builder holds a mutable copy of
 * this state, and buildPartial copies it into a new message.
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
 * Protobuf type {@code grpc.LakeWriteInfoProto}
 */
public final class LakeWriteInfoProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.LakeWriteInfoProto)
        LakeWriteInfoProtoOrBuilder {
    /**
     * Version tag for Java serialization of the message object; it does not affect the protobuf
     * wire format.
     */
    private static final long serialVersionUID = 0L;

    // Use LakeWriteInfoProto.newBuilder() to construct.
    private LakeWriteInfoProto(GeneratedMessageV3.Builder<?> builder) {
        // The base constructor takes over the builder's unknown fields; buildPartial then assigns
        // the declared fields itself, after this constructor returns.
        super(builder);
    }

    /**
     * Builds the empty message used for DEFAULT_INSTANCE and as the starting state of the parsing
     * constructor. Both enum numbers start at 0. The oneof case is already 0 from its field
     * initializer, so no member is selected.
     */
    private LakeWriteInfoProto() {
        writeMode_ = 0;
        writeFileFormat_ = 0;
    }

    /**
     * Hook the protobuf runtime calls to get a fresh empty instance of this type without going
     * through a builder.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new LakeWriteInfoProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        // Holds the fields whose tags the parsing constructor did not recognise. writeTo writes
        // them back out, and equals and hashCode include them, so unknown data survives a
        // parse-then-serialize round trip.
        return this.unknownFields;
    }

    /**
     * Reads one message from the stream, field by field, into the fields set up by this(). A field
     * that appears twice overwrites an enum, while a sub-message for the same oneof member is
     * merged with the earlier one.
     */
    private LakeWriteInfoProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A registry is required even though this message declares no extensions, because it is
        // passed on to every nested readMessage and to parseUnknownField.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag packs (fieldNumber << 3) | wireType. For example, 8 = (1 << 3) | 0 is
                // field 1 as a varint, 18 = (2 << 3) | 2 is field 2 length-delimited, and 32 = (4
                // << 3) | 0 is field 4 as a varint.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // readTag returns 0 at the end of the input, which is the normal way the
                        // loop ends.
                        done = true;
                        break;
                    case 8: {
                        // The raw number is stored without checking it against the enum, so a
                        // value unknown to this build is kept and shows up later as UNRECOGNIZED
                        // in getWriteMode.
                        int rawValue = input.readEnum();

                        writeMode_ = rawValue;
                        break;
                    }
                    case 18: {
                        com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.Builder subBuilder = null;
                        // If field 2 was already read earlier in the same stream, its builder is
                        // taken first so the new occurrence can be merged into it rather than
                        // replace it.
                        if (modeInfoCase_ == 2) {
                            subBuilder = ((com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_).toBuilder();
                        }
                        modeInfo_ =
                                input.readMessage(com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            // Protobuf merge rules apply: set scalar fields of the later
                            // occurrence win, and nested messages combine. buildPartial skips the
                            // required-field check, which is left to the caller.
                            subBuilder.mergeFrom((com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_);
                            modeInfo_ = subBuilder.buildPartial();
                        }
                        // The case is set only after a successful read, so a failed readMessage
                        // leaves the earlier member and case in place for the unfinished message.
                        modeInfoCase_ = 2;
                        break;
                    }
                    case 26: {
                        com.lorbenex.polars.server.worker.LakeOverwriteModeProto.Builder subBuilder = null;
                        // Same merge-on-repeat handling as field 2, for the member at field 3. If
                        // a different member was selected before, its object is simply replaced
                        // and the case moves to 3.
                        if (modeInfoCase_ == 3) {
                            subBuilder = ((com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_).toBuilder();
                        }
                        modeInfo_ =
                                input.readMessage(com.lorbenex.polars.server.worker.LakeOverwriteModeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_);
                            modeInfo_ = subBuilder.buildPartial();
                        }
                        modeInfoCase_ = 3;
                        break;
                    }
                    case 32: {
                        int rawValue = input.readEnum();

                        writeFileFormat_ = rawValue;
                        break;
                    }
                    case 42: {
                        com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.Builder subBuilder = null;
                        // Field 5 takes the same path. A stream that holds fields 2 and then 5
                        // ends with only the field-5 sub-message, because the oneof keeps only the
                        // last member read.
                        if (modeInfoCase_ == 5) {
                            subBuilder = ((com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_).toBuilder();
                        }
                        modeInfo_ =
                                input.readMessage(com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_);
                            modeInfo_ = subBuilder.buildPartial();
                        }
                        modeInfoCase_ = 5;
                        break;
                    }
                    case 50: {
                        com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.Builder subBuilder = null;
                        // Field 6 takes the same path, and modeInfoCase_ ends as 6.
                        if (modeInfoCase_ == 6) {
                            subBuilder = ((com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_).toBuilder();
                        }
                        modeInfo_ =
                                input.readMessage(com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_);
                            modeInfo_ = subBuilder.buildPartial();
                        }
                        modeInfoCase_ = 6;
                        break;
                    }
                    default: {
                        // Unrecognised tags are stored in unknownFields. A false return, such as
                        // for an end-group tag, stops the loop as if the input had ended.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so callers such as
            // Builder.mergeFrom can still use the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped so callers only see InvalidProtocolBufferException,
            // still carrying the unfinished message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even the unfinished message attached to an
            // exception has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is held by WorkerServiceProto; reflection-based access, text formatting
        // and the accessor table below all read field layout from it.
        return WorkerServiceProto.internal_static_grpc_LakeWriteInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective accessors to this class and its
        // Builder on first use. The same table serves later calls, so the binding cost is paid
        // once.
        return WorkerServiceProto.internal_static_grpc_LakeWriteInfoProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        com.lorbenex.polars.server.worker.LakeWriteInfoProto.class, com.lorbenex.polars.server.worker.LakeWriteInfoProto.Builder.class);
    }

    /**
     * Names which oneof member is present. Each constant's value is the member's field number, and
     * 0 means none is set.
     */
    public enum ModeInfoCase
            implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
        UPSERT(2),
        OVERWRITE(3),
        DELETE(5),
        DELTA(6),
        MODEINFO_NOT_SET(0);
        private final int value;

        private ModeInfoCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ModeInfoCase valueOf(int value) {
            // Kept for source compatibility; it simply forwards to forNumber, including its null
            // result for unknown numbers.
            return forNumber(value);
        }

        public static ModeInfoCase forNumber(int value) {
            // Returns null for any number that is not a oneof member. For example, forNumber(4) is
            // null because field 4 is the file-format enum, not part of the oneof.
            switch (value) {
                case 2:
                    return UPSERT;
                case 3:
                    return OVERWRITE;
                case 5:
                    return DELETE;
                case 6:
                    return DELTA;
                case 0:
                    return MODEINFO_NOT_SET;
                default:
                    return null;
            }
        }

        @Override
        public int getNumber() {
            // Returns the field number stored at construction, such as 5 for DELETE, matching the
            // values held in modeInfoCase_.
            return this.value;
        }
    }

    ;

    /**
     * Field number of the present oneof member, 2, 3, 5 or 6, or 0 when none is set. Every getter,
     * writeTo and equals branch on this number before casting modeInfo_.
     */
    private int modeInfoCase_ = 0;
    /**
     * The single stored oneof member, typed Object. Its real class is the sub-message type that
     * matches modeInfoCase_, and it is null or stale when the case is 0.
     */
    private Object modeInfo_;

    public ModeInfoCase
    getModeInfoCase() {
        // Converts the stored number to the enum. Since modeInfoCase_ is only ever set to 0, 2, 3,
        // 5 or 6 here, the result is never null for a message built by this class.
        return ModeInfoCase.forNumber(
                modeInfoCase_);
    }

    /**
     * Field-number constants are also used as mixing inputs in hashCode.
     */
    public static final int WRITEMODE_FIELD_NUMBER = 1;
    private int writeMode_;

    /**
     * <code>.grpc.LakeWriteModeProto writeMode = 1;</code>
     *
     * @return The enum numeric value on the wire for writeMode.
     */
    @Override
    public int getWriteModeValue() {
        // Raw wire number, which can be a value outside the enum. Use it when forwarding data that
        // must keep unknown values exactly.
        return writeMode_;
    }

    /**
     * <code>.grpc.LakeWriteModeProto writeMode = 1;</code>
     *
     * @return The writeMode.
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeWriteModeProto getWriteMode() {
        @SuppressWarnings("deprecation")
        com.lorbenex.polars.server.worker.LakeWriteModeProto result = com.lorbenex.polars.server.worker.LakeWriteModeProto.valueOf(writeMode_);
        return result == null ? com.lorbenex.polars.server.worker.LakeWriteModeProto.UNRECOGNIZED : result;
    }

    public static final int UPSERT_FIELD_NUMBER = 2;

    /**
     * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
     *
     * @return Whether the upsert field is set.
     */
    @Override
    public boolean hasUpsert() {
        // Presence is decided only by the case number. A member set to its own default instance
        // still counts as present and is written to the wire.
        return modeInfoCase_ == 2;
    }

    /**
     * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
     *
     * @return The upsert.
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto getUpsert() {
        // When another member, or none, is selected, the shared default instance of the
        // sub-message is returned rather than null, so chained reads need no null check.
        if (modeInfoCase_ == 2) {
            return (com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_;
        }
        return com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.getDefaultInstance();
    }

    /**
     * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeUpsertWriteModeProtoOrBuilder getUpsertOrBuilder() {
        // On the immutable message the stored member is already a message, so the same object
        // serves as the OrBuilder view.
        if (modeInfoCase_ == 2) {
            return (com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_;
        }
        return com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.getDefaultInstance();
    }

    public static final int OVERWRITE_FIELD_NUMBER = 3;

    /**
     * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
     *
     * @return Whether the overwrite field is set.
     */
    @Override
    public boolean hasOverwrite() {
        // True only while the oneof holds field 3; selecting any other member turns this false.
        return modeInfoCase_ == 3;
    }

    /**
     * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
     *
     * @return The overwrite.
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeOverwriteModeProto getOverwrite() {
        // Same fallback as getUpsert: with the case not 3, the default instance comes back, so a
        // caller cannot tell an unset member from an empty one without hasOverwrite.
        if (modeInfoCase_ == 3) {
            return (com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_;
        }
        return com.lorbenex.polars.server.worker.LakeOverwriteModeProto.getDefaultInstance();
    }

    /**
     * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeOverwriteModeProtoOrBuilder getOverwriteOrBuilder() {
        if (modeInfoCase_ == 3) {
            return (com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_;
        }
        return com.lorbenex.polars.server.worker.LakeOverwriteModeProto.getDefaultInstance();
    }

    public static final int DELETE_FIELD_NUMBER = 5;

    /**
     * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
     *
     * @return Whether the delete field is set.
     */
    @Override
    public boolean hasDelete() {
        // True only while the oneof holds field 5.
        return modeInfoCase_ == 5;
    }

    /**
     * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
     *
     * @return The delete.
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto getDelete() {
        // Returns the stored field-5 member, or the default instance when the case is anything
        // else.
        if (modeInfoCase_ == 5) {
            return (com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_;
        }
        return com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.getDefaultInstance();
    }

    /**
     * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeDeleteWriteModeProtoOrBuilder getDeleteOrBuilder() {
        if (modeInfoCase_ == 5) {
            return (com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_;
        }
        return com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.getDefaultInstance();
    }

    public static final int DELTA_FIELD_NUMBER = 6;

    /**
     * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
     *
     * @return Whether the delta field is set.
     */
    @Override
    public boolean hasDelta() {
        // True only while the oneof holds field 6.
        return modeInfoCase_ == 6;
    }

    /**
     * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
     *
     * @return The delta.
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto getDelta() {
        // Returns the stored field-6 member, or the default instance when the case is anything
        // else.
        if (modeInfoCase_ == 6) {
            return (com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_;
        }
        return com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.getDefaultInstance();
    }

    /**
     * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeDeltaWriteModeProtoOrBuilder getDeltaOrBuilder() {
        if (modeInfoCase_ == 6) {
            return (com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_;
        }
        return com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.getDefaultInstance();
    }

    /**
     * Field 4 sits between oneof members 3 and 5 in number order, which is why writeTo and
     * getSerializedSize emit it between them.
     */
    public static final int WRITEFILEFORMAT_FIELD_NUMBER = 4;
    private int writeFileFormat_;

    /**
     * <code>.grpc.LakeWriteFileFormatProto writeFileFormat = 4;</code>
     *
     * @return The enum numeric value on the wire for writeFileFormat.
     */
    @Override
    public int getWriteFileFormatValue() {
        // Raw wire number, which can be an undeclared value kept from parsing.
        return writeFileFormat_;
    }

    /**
     * <code>.grpc.LakeWriteFileFormatProto writeFileFormat = 4;</code>
     *
     * @return The writeFileFormat.
     */
    @Override
    public com.lorbenex.polars.server.worker.LakeWriteFileFormatProto getWriteFileFormat() {
        @SuppressWarnings("deprecation")
        com.lorbenex.polars.server.worker.LakeWriteFileFormatProto result = com.lorbenex.polars.server.worker.LakeWriteFileFormatProto.valueOf(writeFileFormat_);
        return result == null ? com.lorbenex.polars.server.worker.LakeWriteFileFormatProto.UNRECOGNIZED : result;
    }

    /**
     * Cached result of isInitialized: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // No field here needs checking, so the first call stores 1 and every later call returns
        // from the cache.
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
        // Enum fields equal to the number of the enum's named default constant are left out of the
        // output; a reader then gets the value that its no-arg constructor sets.
        if (writeMode_ != com.lorbenex.polars.server.worker.LakeWriteModeProto.APPEND.getNumber()) {
            output.writeEnum(1, writeMode_);
        }
        // Exactly one of the four member checks can match, because modeInfoCase_ holds a single
        // number; with case 0 none of them writes anything.
        if (modeInfoCase_ == 2) {
            output.writeMessage(2, (com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_);
        }
        if (modeInfoCase_ == 3) {
            output.writeMessage(3, (com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_);
        }
        if (writeFileFormat_ != com.lorbenex.polars.server.worker.LakeWriteFileFormatProto.PARQUET.getNumber()) {
            output.writeEnum(4, writeFileFormat_);
        }
        if (modeInfoCase_ == 5) {
            output.writeMessage(5, (com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_);
        }
        if (modeInfoCase_ == 6) {
            output.writeMessage(6, (com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_);
        }
        // Unknown fields go last, after the known fields in number order, so bytes kept from
        // parsing are passed on unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call. The message never changes after construction,
        // so the cached size stays valid.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each branch mirrors one branch of writeTo with the same condition, so the computed size
        // matches the bytes writeTo emits.
        if (writeMode_ != com.lorbenex.polars.server.worker.LakeWriteModeProto.APPEND.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, writeMode_);
        }
        if (modeInfoCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_);
        }
        if (modeInfoCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_);
        }
        if (writeFileFormat_ != com.lorbenex.polars.server.worker.LakeWriteFileFormatProto.PARQUET.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(4, writeFileFormat_);
        }
        if (modeInfoCase_ == 5) {
            size += CodedOutputStream
                    .computeMessageSize(5, (com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_);
        }
        if (modeInfoCase_ == 6) {
            size += CodedOutputStream
                    .computeMessageSize(6, (com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_);
        }
        // Adds the bytes the preserved unknown fields will take when written.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Comparing an object with itself returns true at once, with no field checks.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof com.lorbenex.polars.server.worker.LakeWriteInfoProto)) {
            // For objects of another class the comparison goes to the base implementation, which
            // compares through descriptors and reflection.
            return super.equals(obj);
        }
        com.lorbenex.polars.server.worker.LakeWriteInfoProto other = (com.lorbenex.polars.server.worker.LakeWriteInfoProto) obj;

        // Enums are compared by raw number, so two messages holding the same unrecognised value
        // are still equal.
        if (writeMode_ != other.writeMode_) {
            return false;
        }
        if (writeFileFormat_ != other.writeFileFormat_) {
            return false;
        }
        // The cases must match before the members are compared, so an upsert and an overwrite are
        // never equal even when both are default instances.
        if (!getModeInfoCase().equals(other.getModeInfoCase())) {
            return false;
        }
        // Only the active member is compared; for case 0 nothing more is checked here.
        switch (modeInfoCase_) {
            case 2:
                if (!getUpsert()
                        .equals(other.getUpsert())) {
                    return false;
                }
                break;
            case 3:
                if (!getOverwrite()
                        .equals(other.getOverwrite())) {
                    return false;
                }
                break;
            case 5:
                if (!getDelete()
                        .equals(other.getDelete())) {
                    return false;
                }
                break;
            case 6:
                if (!getDelta()
                        .equals(other.getDelta())) {
                    return false;
                }
                break;
            case 0:
            default:
        }
        // Unknown fields count too, so two messages that differ only in unrecognised data are not
        // equal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed. A hash that really works out to 0 is recomputed on every call
        // but gives the same value each time.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from 41, mixes in the descriptor, then each field number followed by its value,
        // using different multipliers for keys and values; for writeMode the step is hash =
        // 37*hash + 1 then hash = 53*hash + writeMode_.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + WRITEMODE_FIELD_NUMBER;
        hash = (53 * hash) + writeMode_;
        hash = (37 * hash) + WRITEFILEFORMAT_FIELD_NUMBER;
        hash = (53 * hash) + writeFileFormat_;
        // Only the active oneof member is mixed in, together with its field number, so equal
        // messages always hash alike, which keeps hashCode consistent with equals.
        switch (modeInfoCase_) {
            case 2:
                hash = (37 * hash) + UPSERT_FIELD_NUMBER;
                hash = (53 * hash) + getUpsert().hashCode();
                break;
            case 3:
                hash = (37 * hash) + OVERWRITE_FIELD_NUMBER;
                hash = (53 * hash) + getOverwrite().hashCode();
                break;
            case 5:
                hash = (37 * hash) + DELETE_FIELD_NUMBER;
                hash = (53 * hash) + getDelete().hashCode();
                break;
            case 6:
                hash = (37 * hash) + DELTA_FIELD_NUMBER;
                hash = (53 * hash) + getDelta().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields are mixed in last, matching their inclusion in equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Parses a whole buffer. Each in-memory overload throws InvalidProtocolBufferException for
        // malformed data and goes through PARSER to the stream constructor.
        return PARSER.parseFrom(data);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The registry is passed on to nested sub-message parsing; it must not be null, because
        // the constructor rejects null.
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Same as the buffer form, reading from an immutable ByteString.
        return PARSER.parseFrom(data);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        // Parses the whole array as one message; trailing bytes count as part of it.
        return PARSER.parseFrom(data);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(InputStream input)
            throws IOException {
        // Reads the stream until it ends, and lets stream IOExceptions through unwrapped instead
        // of as InvalidProtocolBufferException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // First reads a varint length and then exactly that many bytes, so several messages can be
        // read back to back from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(
            CodedInputStream input)
            throws IOException {
        // Reads from an already positioned CodedInputStream, which lets a caller share one stream
        // across several reads.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Returns an empty builder of this type, used by generic code that only holds a message
        // instance.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // The default instance is empty, so toBuilder returns a bare Builder and no merge work is
        // done.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(com.lorbenex.polars.server.worker.LakeWriteInfoProto prototype) {
        // Starts empty and merges the prototype, so the new builder gets a copy of every set field
        // and the active member.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Skips the merge for the default instance, since there is nothing to copy; any other
        // instance is merged into a fresh Builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is notified when this builder changes, which lets a builder nested inside
        // another builder report changes upward.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.LakeWriteInfoProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.LakeWriteInfoProto)
            com.lorbenex.polars.server.worker.LakeWriteInfoProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // The Builder keeps its own copies of the two enum numbers, the oneof case and either
            // a plain member object or a lazily created field builder per member, and buildPartial
            // turns that state into a new immutable message. It reports the same descriptor as the
            // message.
            return WorkerServiceProto.internal_static_grpc_LakeWriteInfoProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds reflective accessors for builder-side getters and setters, sharing the same
            // table as the message.
            return WorkerServiceProto.internal_static_grpc_LakeWriteInfoProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.lorbenex.polars.server.worker.LakeWriteInfoProto.class, com.lorbenex.polars.server.worker.LakeWriteInfoProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.LakeWriteInfoProto.newBuilder()
        private Builder() {
            // Standalone builder with no parent; changes are tracked but reported to no one.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // Builder nested under a parent builder, created through
            // newBuilderForType(BuilderParent).
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.server.worker.LakeWriteInfoProto.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            // Resets both enums to 0 and deselects the oneof, as well as the base state such as
            // unknown fields, leaving the builder as if just created.
            writeMode_ = 0;

            writeFileFormat_ = 0;

            modeInfoCase_ = 0;
            modeInfo_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_LakeWriteInfoProto_descriptor;
        }

        @Override
        public com.lorbenex.polars.server.worker.LakeWriteInfoProto getDefaultInstanceForType() {
            return com.lorbenex.polars.server.worker.LakeWriteInfoProto.getDefaultInstance();
        }

        @Override
        public com.lorbenex.polars.server.worker.LakeWriteInfoProto build() {
            // Builds first and then checks. The check always passes for this type, so build never
            // throws the uninitialized-message exception.
            com.lorbenex.polars.server.worker.LakeWriteInfoProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public com.lorbenex.polars.server.worker.LakeWriteInfoProto buildPartial() {
            // The base constructor takes the unknown fields; the declared fields are copied in
            // afterwards.
            com.lorbenex.polars.server.worker.LakeWriteInfoProto result = new LakeWriteInfoProto(this);
            result.writeMode_ = writeMode_;
            if (modeInfoCase_ == 2) {
                // A member edited through its field builder is taken from that builder; otherwise
                // the plain object stored in modeInfo_ is used. Only the branch matching the
                // current case runs.
                if (upsertBuilder_ == null) {
                    result.modeInfo_ = modeInfo_;
                } else {
                    result.modeInfo_ = upsertBuilder_.build();
                }
            }
            if (modeInfoCase_ == 3) {
                if (overwriteBuilder_ == null) {
                    result.modeInfo_ = modeInfo_;
                } else {
                    result.modeInfo_ = overwriteBuilder_.build();
                }
            }
            if (modeInfoCase_ == 5) {
                if (deleteBuilder_ == null) {
                    result.modeInfo_ = modeInfo_;
                } else {
                    result.modeInfo_ = deleteBuilder_.build();
                }
            }
            if (modeInfoCase_ == 6) {
                if (deltaBuilder_ == null) {
                    result.modeInfo_ = modeInfo_;
                } else {
                    result.modeInfo_ = deltaBuilder_.build();
                }
            }
            result.writeFileFormat_ = writeFileFormat_;
            // The case is copied last, so the new message reports the same member the builder had
            // selected.
            result.modeInfoCase_ = modeInfoCase_;
            // Marks the builder as clean, so that later edits notify the parent again.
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
            // A message of this same type takes the typed merge below; any other Message is merged
            // reflectively by the base class.
            if (other instanceof com.lorbenex.polars.server.worker.LakeWriteInfoProto) {
                return mergeFrom((com.lorbenex.polars.server.worker.LakeWriteInfoProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(com.lorbenex.polars.server.worker.LakeWriteInfoProto other) {
            // Merging the default instance changes nothing, and this identity check skips all the
            // field work.
            if (other == com.lorbenex.polars.server.worker.LakeWriteInfoProto.getDefaultInstance()) {
                return this;
            }
            // A zero in the other message never overwrites a value here. For example, with this
            // writeMode at 2 and the other at 0, the result keeps 2.
            if (other.writeMode_ != 0) {
                setWriteModeValue(other.getWriteModeValue());
            }
            if (other.writeFileFormat_ != 0) {
                setWriteFileFormatValue(other.getWriteFileFormatValue());
            }
            // Merges only the other's active member. If that member differs from the one selected
            // here, the merge helper replaces the current member and changes the case.
            switch (other.getModeInfoCase()) {
                case UPSERT: {
                    mergeUpsert(other.getUpsert());
                    break;
                }
                case OVERWRITE: {
                    mergeOverwrite(other.getOverwrite());
                    break;
                }
                case DELETE: {
                    mergeDelete(other.getDelete());
                    break;
                }
                case DELTA: {
                    mergeDelta(other.getDelta());
                    break;
                }
                case MODEINFO_NOT_SET: {
                    break;
                }
            }
            // Unknown fields from both sides are combined, and onChanged then notifies any parent.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Nothing here needs checking, so build never fails on this check.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            com.lorbenex.polars.server.worker.LakeWriteInfoProto parsedMessage = null;
            try {
                // parsePartialFrom reads without the initialization check and builds through the
                // stream constructor.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, whatever was read before the failure is taken from the
                // exception; unwrapIOException rethrows a plain IOException when one was wrapped.
                parsedMessage = (com.lorbenex.polars.server.worker.LakeWriteInfoProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    // Runs on both success and failure, so fields read before an error are already
                    // merged into this builder when the exception reaches the caller.
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Builder-side oneof state. While a member's field builder exists, that builder holds the
         * value and modeInfo_ is left null.
         */
        private int modeInfoCase_ = 0;
        private Object modeInfo_;

        public ModeInfoCase
        getModeInfoCase() {
            return ModeInfoCase.forNumber(
                    modeInfoCase_);
        }

        public Builder clearModeInfo() {
            // Deselects whichever member is present and drops the stored object.
            modeInfoCase_ = 0;
            modeInfo_ = null;
            onChanged();
            return this;
        }

        private int writeMode_ = 0;

        /**
         * <code>.grpc.LakeWriteModeProto writeMode = 1;</code>
         *
         * @return The enum numeric value on the wire for writeMode.
         */
        @Override
        public int getWriteModeValue() {
            // Raw wire number, which can be one not declared in the enum.
            return writeMode_;
        }

        /**
         * <code>.grpc.LakeWriteModeProto writeMode = 1;</code>
         *
         * @param value The enum numeric value on the wire for writeMode to set.
         * @return This builder for chaining.
         */
        public Builder setWriteModeValue(int value) {
            // Stores any int as is, with no range check; numbers outside the enum read back as
            // UNRECOGNIZED through getWriteMode.
            writeMode_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>.grpc.LakeWriteModeProto writeMode = 1;</code>
         *
         * @return The writeMode.
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeWriteModeProto getWriteMode() {
            @SuppressWarnings("deprecation")
            com.lorbenex.polars.server.worker.LakeWriteModeProto result = com.lorbenex.polars.server.worker.LakeWriteModeProto.valueOf(writeMode_);
            return result == null ? com.lorbenex.polars.server.worker.LakeWriteModeProto.UNRECOGNIZED : result;
        }

        /**
         * <code>.grpc.LakeWriteModeProto writeMode = 1;</code>
         *
         * @param value The writeMode to set.
         * @return This builder for chaining.
         */
        public Builder setWriteMode(com.lorbenex.polars.server.worker.LakeWriteModeProto value) {
            // Null is refused here, so the field can only be emptied by clearWriteMode.
            if (value == null) {
                throw new NullPointerException();
            }

            writeMode_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.grpc.LakeWriteModeProto writeMode = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearWriteMode() {

            // Goes back to number 0, the value a new builder starts with.
            writeMode_ = 0;
            onChanged();
            return this;
        }

        /**
         * Created only when getUpsertBuilder or getUpsertFieldBuilder is called; until then the
         * upsert value lives in modeInfo_.
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto, com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeUpsertWriteModeProtoOrBuilder> upsertBuilder_;

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         *
         * @return Whether the upsert field is set.
         */
        @Override
        public boolean hasUpsert() {
            return modeInfoCase_ == 2;
        }

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         *
         * @return The upsert.
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto getUpsert() {
            // Reads from the field builder once it exists, otherwise from modeInfo_, and in both
            // cases falls back to the default instance when the case is not 2.
            if (upsertBuilder_ == null) {
                if (modeInfoCase_ == 2) {
                    return (com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_;
                }
                return com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.getDefaultInstance();
            } else {
                if (modeInfoCase_ == 2) {
                    return upsertBuilder_.getMessage();
                }
                return com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         */
        public Builder setUpsert(com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto value) {
            // Without a field builder, null is refused here; with one, the value goes to
            // setMessage and the oneof switches to upsert either way.
            if (upsertBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                modeInfo_ = value;
                onChanged();
            } else {
                upsertBuilder_.setMessage(value);
            }
            // Selecting upsert drops any other member the oneof held.
            modeInfoCase_ = 2;
            return this;
        }

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         */
        public Builder setUpsert(
                com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.Builder builderForValue) {
            if (upsertBuilder_ == null) {
                // Builds the given builder at once, so later edits to that builder do not reach
                // this one.
                modeInfo_ = builderForValue.build();
                onChanged();
            } else {
                upsertBuilder_.setMessage(builderForValue.build());
            }
            modeInfoCase_ = 2;
            return this;
        }

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         */
        public Builder mergeUpsert(com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto value) {
            // Merges into an existing upsert, or installs the value when upsert is not selected.
            if (upsertBuilder_ == null) {
                // Merging into the shared default instance would only copy the value, so that case
                // simply stores the value instead. For example, with overwrite selected,
                // mergeUpsert(v) leaves modeInfo_ as v and the case as 2.
                if (modeInfoCase_ == 2 &&
                        modeInfo_ != com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.getDefaultInstance()) {
                    modeInfo_ = com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.newBuilder((com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_)
                            .mergeFrom(value).buildPartial();
                } else {
                    modeInfo_ = value;
                }
                onChanged();
            } else {
                if (modeInfoCase_ == 2) {
                    // With a field builder in place and upsert selected, fields are merged into
                    // the builder; otherwise its content is replaced.
                    upsertBuilder_.mergeFrom(value);
                } else {
                    upsertBuilder_.setMessage(value);
                }
            }
            modeInfoCase_ = 2;
            return this;
        }

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         */
        public Builder clearUpsert() {
            // Does nothing when another member is selected, so the other member stays present.
            if (upsertBuilder_ == null) {
                if (modeInfoCase_ == 2) {
                    modeInfoCase_ = 0;
                    modeInfo_ = null;
                    onChanged();
                }
            } else {
                if (modeInfoCase_ == 2) {
                    modeInfoCase_ = 0;
                    modeInfo_ = null;
                }
                // The field builder is emptied even when upsert was not selected, so a later
                // getUpsertBuilder starts from an empty value.
                upsertBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         */
        public com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.Builder getUpsertBuilder() {
            // Calling this selects upsert: with overwrite set, for example, the case becomes 2 and
            // the returned builder starts empty, and the overwrite value is dropped.
            return getUpsertFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeUpsertWriteModeProtoOrBuilder getUpsertOrBuilder() {
            // Gives a read-only view from the field builder when one exists and upsert is
            // selected; otherwise it falls back as getUpsert does.
            if ((modeInfoCase_ == 2) && (upsertBuilder_ != null)) {
                return upsertBuilder_.getMessageOrBuilder();
            } else {
                if (modeInfoCase_ == 2) {
                    return (com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_;
                }
                return com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.LakeUpsertWriteModeProto upsert = 2;</code>
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto, com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeUpsertWriteModeProtoOrBuilder>
        getUpsertFieldBuilder() {
            // Creates the field builder on first use, seeded with the current upsert when case is
            // 2, or with the default instance otherwise.
            if (upsertBuilder_ == null) {
                if (!(modeInfoCase_ == 2)) {
                    modeInfo_ = com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.getDefaultInstance();
                }
                upsertBuilder_ = new SingleFieldBuilderV3<
                        com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto, com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeUpsertWriteModeProtoOrBuilder>(
                        (com.lorbenex.polars.server.worker.LakeUpsertWriteModeProto) modeInfo_,
                        getParentForChildren(),
                        isClean());
                // Ownership of the value passes to the field builder, so modeInfo_ is cleared to
                // keep one source of truth.
                modeInfo_ = null;
            }
            // Always selects upsert and notifies the parent, even when the field builder already
            // existed.
            modeInfoCase_ = 2;
            onChanged();
            return upsertBuilder_;
        }

        /**
         * Lazily created holder for the field-3 member; it follows the same pattern as
         * upsertBuilder_, with case 3.
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.server.worker.LakeOverwriteModeProto, com.lorbenex.polars.server.worker.LakeOverwriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeOverwriteModeProtoOrBuilder> overwriteBuilder_;

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         *
         * @return Whether the overwrite field is set.
         */
        @Override
        public boolean hasOverwrite() {
            return modeInfoCase_ == 3;
        }

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         *
         * @return The overwrite.
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeOverwriteModeProto getOverwrite() {
            if (overwriteBuilder_ == null) {
                if (modeInfoCase_ == 3) {
                    return (com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_;
                }
                return com.lorbenex.polars.server.worker.LakeOverwriteModeProto.getDefaultInstance();
            } else {
                if (modeInfoCase_ == 3) {
                    return overwriteBuilder_.getMessage();
                }
                return com.lorbenex.polars.server.worker.LakeOverwriteModeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         */
        public Builder setOverwrite(com.lorbenex.polars.server.worker.LakeOverwriteModeProto value) {
            // Same null rule as setUpsert: null is refused only when no field builder exists yet.
            if (overwriteBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                modeInfo_ = value;
                onChanged();
            } else {
                overwriteBuilder_.setMessage(value);
            }
            modeInfoCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         */
        public Builder setOverwrite(
                com.lorbenex.polars.server.worker.LakeOverwriteModeProto.Builder builderForValue) {
            if (overwriteBuilder_ == null) {
                modeInfo_ = builderForValue.build();
                onChanged();
            } else {
                overwriteBuilder_.setMessage(builderForValue.build());
            }
            modeInfoCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         */
        public Builder mergeOverwrite(com.lorbenex.polars.server.worker.LakeOverwriteModeProto value) {
            // Merges into an existing overwrite, or installs the value and selects case 3.
            if (overwriteBuilder_ == null) {
                if (modeInfoCase_ == 3 &&
                        modeInfo_ != com.lorbenex.polars.server.worker.LakeOverwriteModeProto.getDefaultInstance()) {
                    modeInfo_ = com.lorbenex.polars.server.worker.LakeOverwriteModeProto.newBuilder((com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_)
                            .mergeFrom(value).buildPartial();
                } else {
                    modeInfo_ = value;
                }
                onChanged();
            } else {
                if (modeInfoCase_ == 3) {
                    overwriteBuilder_.mergeFrom(value);
                } else {
                    overwriteBuilder_.setMessage(value);
                }
            }
            modeInfoCase_ = 3;
            return this;
        }

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         */
        public Builder clearOverwrite() {
            // Clears only when case 3 is selected, while a field builder, if one exists, is always
            // emptied.
            if (overwriteBuilder_ == null) {
                if (modeInfoCase_ == 3) {
                    modeInfoCase_ = 0;
                    modeInfo_ = null;
                    onChanged();
                }
            } else {
                if (modeInfoCase_ == 3) {
                    modeInfoCase_ = 0;
                    modeInfo_ = null;
                }
                overwriteBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         */
        public com.lorbenex.polars.server.worker.LakeOverwriteModeProto.Builder getOverwriteBuilder() {
            return getOverwriteFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeOverwriteModeProtoOrBuilder getOverwriteOrBuilder() {
            if ((modeInfoCase_ == 3) && (overwriteBuilder_ != null)) {
                return overwriteBuilder_.getMessageOrBuilder();
            } else {
                if (modeInfoCase_ == 3) {
                    return (com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_;
                }
                return com.lorbenex.polars.server.worker.LakeOverwriteModeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.LakeOverwriteModeProto overwrite = 3;</code>
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.server.worker.LakeOverwriteModeProto, com.lorbenex.polars.server.worker.LakeOverwriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeOverwriteModeProtoOrBuilder>
        getOverwriteFieldBuilder() {
            // Creates the field-3 builder on first use, seeded from the current member when case
            // is 3, then clears modeInfo_ and selects case 3.
            if (overwriteBuilder_ == null) {
                if (!(modeInfoCase_ == 3)) {
                    modeInfo_ = com.lorbenex.polars.server.worker.LakeOverwriteModeProto.getDefaultInstance();
                }
                overwriteBuilder_ = new SingleFieldBuilderV3<
                        com.lorbenex.polars.server.worker.LakeOverwriteModeProto, com.lorbenex.polars.server.worker.LakeOverwriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeOverwriteModeProtoOrBuilder>(
                        (com.lorbenex.polars.server.worker.LakeOverwriteModeProto) modeInfo_,
                        getParentForChildren(),
                        isClean());
                modeInfo_ = null;
            }
            modeInfoCase_ = 3;
            onChanged();
            return overwriteBuilder_;
        }

        /**
         * Lazily created holder for the field-5 member; it follows the same pattern, with case 5.
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto, com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeDeleteWriteModeProtoOrBuilder> deleteBuilder_;

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         *
         * @return Whether the delete field is set.
         */
        @Override
        public boolean hasDelete() {
            return modeInfoCase_ == 5;
        }

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         *
         * @return The delete.
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto getDelete() {
            if (deleteBuilder_ == null) {
                if (modeInfoCase_ == 5) {
                    return (com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_;
                }
                return com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.getDefaultInstance();
            } else {
                if (modeInfoCase_ == 5) {
                    return deleteBuilder_.getMessage();
                }
                return com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         */
        public Builder setDelete(com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto value) {
            // Null is refused when no field builder exists; the oneof switches to case 5 either
            // way.
            if (deleteBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                modeInfo_ = value;
                onChanged();
            } else {
                deleteBuilder_.setMessage(value);
            }
            modeInfoCase_ = 5;
            return this;
        }

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         */
        public Builder setDelete(
                com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.Builder builderForValue) {
            if (deleteBuilder_ == null) {
                modeInfo_ = builderForValue.build();
                onChanged();
            } else {
                deleteBuilder_.setMessage(builderForValue.build());
            }
            modeInfoCase_ = 5;
            return this;
        }

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         */
        public Builder mergeDelete(com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto value) {
            // Merges into an existing delete member, or replaces whatever member was present and
            // selects case 5.
            if (deleteBuilder_ == null) {
                if (modeInfoCase_ == 5 &&
                        modeInfo_ != com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.getDefaultInstance()) {
                    modeInfo_ = com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.newBuilder((com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_)
                            .mergeFrom(value).buildPartial();
                } else {
                    modeInfo_ = value;
                }
                onChanged();
            } else {
                if (modeInfoCase_ == 5) {
                    deleteBuilder_.mergeFrom(value);
                } else {
                    deleteBuilder_.setMessage(value);
                }
            }
            modeInfoCase_ = 5;
            return this;
        }

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         */
        public Builder clearDelete() {
            // Clears only when case 5 is selected, while a field builder, if one exists, is always
            // emptied.
            if (deleteBuilder_ == null) {
                if (modeInfoCase_ == 5) {
                    modeInfoCase_ = 0;
                    modeInfo_ = null;
                    onChanged();
                }
            } else {
                if (modeInfoCase_ == 5) {
                    modeInfoCase_ = 0;
                    modeInfo_ = null;
                }
                deleteBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         */
        public com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.Builder getDeleteBuilder() {
            return getDeleteFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeDeleteWriteModeProtoOrBuilder getDeleteOrBuilder() {
            if ((modeInfoCase_ == 5) && (deleteBuilder_ != null)) {
                return deleteBuilder_.getMessageOrBuilder();
            } else {
                if (modeInfoCase_ == 5) {
                    return (com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_;
                }
                return com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.LakeDeleteWriteModeProto delete = 5;</code>
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto, com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeDeleteWriteModeProtoOrBuilder>
        getDeleteFieldBuilder() {
            // Creates the field-5 builder on first use and, as with the other members, selects
            // case 5 whenever it is called.
            if (deleteBuilder_ == null) {
                if (!(modeInfoCase_ == 5)) {
                    modeInfo_ = com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.getDefaultInstance();
                }
                deleteBuilder_ = new SingleFieldBuilderV3<
                        com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto, com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeDeleteWriteModeProtoOrBuilder>(
                        (com.lorbenex.polars.server.worker.LakeDeleteWriteModeProto) modeInfo_,
                        getParentForChildren(),
                        isClean());
                modeInfo_ = null;
            }
            modeInfoCase_ = 5;
            onChanged();
            return deleteBuilder_;
        }

        /**
         * Lazily created holder for the field-6 member; it follows the same pattern, with case 6.
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto, com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeDeltaWriteModeProtoOrBuilder> deltaBuilder_;

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         *
         * @return Whether the delta field is set.
         */
        @Override
        public boolean hasDelta() {
            return modeInfoCase_ == 6;
        }

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         *
         * @return The delta.
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto getDelta() {
            if (deltaBuilder_ == null) {
                if (modeInfoCase_ == 6) {
                    return (com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_;
                }
                return com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.getDefaultInstance();
            } else {
                if (modeInfoCase_ == 6) {
                    return deltaBuilder_.getMessage();
                }
                return com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         */
        public Builder setDelta(com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto value) {
            // Null is refused when no field builder exists; the oneof switches to case 6 either
            // way.
            if (deltaBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                modeInfo_ = value;
                onChanged();
            } else {
                deltaBuilder_.setMessage(value);
            }
            modeInfoCase_ = 6;
            return this;
        }

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         */
        public Builder setDelta(
                com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.Builder builderForValue) {
            if (deltaBuilder_ == null) {
                modeInfo_ = builderForValue.build();
                onChanged();
            } else {
                deltaBuilder_.setMessage(builderForValue.build());
            }
            modeInfoCase_ = 6;
            return this;
        }

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         */
        public Builder mergeDelta(com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto value) {
            // Merges into an existing delta member, or replaces whatever member was present and
            // selects case 6.
            if (deltaBuilder_ == null) {
                if (modeInfoCase_ == 6 &&
                        modeInfo_ != com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.getDefaultInstance()) {
                    modeInfo_ = com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.newBuilder((com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_)
                            .mergeFrom(value).buildPartial();
                } else {
                    modeInfo_ = value;
                }
                onChanged();
            } else {
                if (modeInfoCase_ == 6) {
                    deltaBuilder_.mergeFrom(value);
                } else {
                    deltaBuilder_.setMessage(value);
                }
            }
            modeInfoCase_ = 6;
            return this;
        }

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         */
        public Builder clearDelta() {
            // Clears only when case 6 is selected, while a field builder, if one exists, is always
            // emptied.
            if (deltaBuilder_ == null) {
                if (modeInfoCase_ == 6) {
                    modeInfoCase_ = 0;
                    modeInfo_ = null;
                    onChanged();
                }
            } else {
                if (modeInfoCase_ == 6) {
                    modeInfoCase_ = 0;
                    modeInfo_ = null;
                }
                deltaBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         */
        public com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.Builder getDeltaBuilder() {
            return getDeltaFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeDeltaWriteModeProtoOrBuilder getDeltaOrBuilder() {
            if ((modeInfoCase_ == 6) && (deltaBuilder_ != null)) {
                return deltaBuilder_.getMessageOrBuilder();
            } else {
                if (modeInfoCase_ == 6) {
                    return (com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_;
                }
                return com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.LakeDeltaWriteModeProto delta = 6;</code>
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto, com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeDeltaWriteModeProtoOrBuilder>
        getDeltaFieldBuilder() {
            // Creates the field-6 builder on first use, seeded from the current member when case
            // is 6, then clears modeInfo_ and selects case 6.
            if (deltaBuilder_ == null) {
                if (!(modeInfoCase_ == 6)) {
                    modeInfo_ = com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.getDefaultInstance();
                }
                deltaBuilder_ = new SingleFieldBuilderV3<
                        com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto, com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto.Builder, com.lorbenex.polars.server.worker.LakeDeltaWriteModeProtoOrBuilder>(
                        (com.lorbenex.polars.server.worker.LakeDeltaWriteModeProto) modeInfo_,
                        getParentForChildren(),
                        isClean());
                modeInfo_ = null;
            }
            modeInfoCase_ = 6;
            onChanged();
            return deltaBuilder_;
        }

        /**
         * Builder copy of field 4, starting at 0 as in the no-arg message constructor.
         */
        private int writeFileFormat_ = 0;

        /**
         * <code>.grpc.LakeWriteFileFormatProto writeFileFormat = 4;</code>
         *
         * @return The enum numeric value on the wire for writeFileFormat.
         */
        @Override
        public int getWriteFileFormatValue() {
            return writeFileFormat_;
        }

        /**
         * <code>.grpc.LakeWriteFileFormatProto writeFileFormat = 4;</code>
         *
         * @param value The enum numeric value on the wire for writeFileFormat to set.
         * @return This builder for chaining.
         */
        public Builder setWriteFileFormatValue(int value) {
            // Accepts any int with no check, the same as setWriteModeValue.
            writeFileFormat_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>.grpc.LakeWriteFileFormatProto writeFileFormat = 4;</code>
         *
         * @return The writeFileFormat.
         */
        @Override
        public com.lorbenex.polars.server.worker.LakeWriteFileFormatProto getWriteFileFormat() {
            @SuppressWarnings("deprecation")
            com.lorbenex.polars.server.worker.LakeWriteFileFormatProto result = com.lorbenex.polars.server.worker.LakeWriteFileFormatProto.valueOf(writeFileFormat_);
            return result == null ? com.lorbenex.polars.server.worker.LakeWriteFileFormatProto.UNRECOGNIZED : result;
        }

        /**
         * <code>.grpc.LakeWriteFileFormatProto writeFileFormat = 4;</code>
         *
         * @param value The writeFileFormat to set.
         * @return This builder for chaining.
         */
        public Builder setWriteFileFormat(com.lorbenex.polars.server.worker.LakeWriteFileFormatProto value) {
            // Null is refused; the enum's number is stored, and clearWriteFileFormat goes back to
            // 0.
            if (value == null) {
                throw new NullPointerException();
            }

            writeFileFormat_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.grpc.LakeWriteFileFormatProto writeFileFormat = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearWriteFileFormat() {

            // Resets to 0. writeTo leaves the field out only when 0 equals PARQUET's number.
            writeFileFormat_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the builder's unknown fields wholesale; the base class does the work.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Combines with the unknown fields already held instead of replacing them.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.LakeWriteInfoProto)
    }

    // @@protoc_insertion_point(class_scope:grpc.LakeWriteInfoProto)
    private static final com.lorbenex.polars.server.worker.LakeWriteInfoProto DEFAULT_INSTANCE;

    static {
        // Shared empty instance behind getDefaultInstance, newBuilder and the default fallbacks of
        // the member getters of other messages. It is created when the class initialises, before
        // PARSER.
        DEFAULT_INSTANCE = new com.lorbenex.polars.server.worker.LakeWriteInfoProto();
    }

    public static com.lorbenex.polars.server.worker.LakeWriteInfoProto getDefaultInstance() {
        // Every caller gets the same object, so identity checks such as the one in
        // Builder.mergeFrom can recognise it.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<LakeWriteInfoProto>
            PARSER = new AbstractParser<LakeWriteInfoProto>() {
        @Override
        public LakeWriteInfoProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse path ends here. The constructor reads the stream itself, and the result
            // can be partial if an exception carries it out.
            return new LakeWriteInfoProto(
                    input, extensionRegistry);
        }
    };

    public static Parser<LakeWriteInfoProto> parser() {
        // Shared parser, used by other messages when they read this one as a nested field.
        return PARSER;
    }

    @Override
    public Parser<LakeWriteInfoProto> getParserForType() {
        // Same shared parser, reached through an instance for generic code.
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.server.worker.LakeWriteInfoProto getDefaultInstanceForType() {
        // Instance-side access to the shared empty message.
        return DEFAULT_INSTANCE;
    }

}
