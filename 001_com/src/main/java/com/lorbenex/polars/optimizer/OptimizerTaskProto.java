/*
 * Holds one optimizer task as a protobuf message: a task name, a table identifier, a numeric task
 * type, and at most one of four task-detail messages that share a single oneof slot. Bytes become
 * an instance through PARSER, whose parsePartialFrom runs the private stream constructor; writeTo
 * and getSerializedSize turn it back into bytes and leave out default values. The message itself
 * has no setters, so changes go through the nested Builder. The Builder mirrors the same fields,
 * can hand out live sub-builders for the nested messages, and produces a new message in
 * buildPartial. The oneof is tracked by an integer case equal to the member's field number, with 0
 * meaning no member is set.
 */
package com.lorbenex.polars.optimizer;

import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.api.proto.TableIdentifierProtoOrBuilder;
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
 * Protobuf type {@code grpc.OptimizerTaskProto}
 */
public final class OptimizerTaskProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.OptimizerTaskProto)
        OptimizerTaskProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use OptimizerTaskProto.newBuilder() to construct.
    private OptimizerTaskProto(GeneratedMessageV3.Builder<?> builder) {
        // Used by Builder.buildPartial, which copies every field into the new instance right after
        // this call; the superclass takes the builder's unknown fields.
        super(builder);
    }

    private OptimizerTaskProto() {
        // These are the proto3 defaults: an empty name and type number 0. tableIdentity_ stays
        // null and the oneof case stays 0, which the has-methods report as unset.
        taskName_ = "";
        type_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Runtime hook that creates a blank instance. The parameter only gives the method a
        // distinct signature and is never read.
        return new OptimizerTaskProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private OptimizerTaskProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from the defaults, so any field absent from the input keeps its default value.
        // Only PARSER.parsePartialFrom calls this constructor.
        this();
        // The registry is rejected before any byte is read, so a null registry never leaves a
        // half-read stream behind.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Fields this class does not recognise are gathered here rather than dropped, so writeTo
        // can emit them again and a round trip keeps them.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs (fieldNumber << 3) | wireType. readTag returns 0 at end of input, or
                // at the end of the length limit an enclosing message has set, and that 0 ends the
                // loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 10 is (1 << 3) | 2, field 1 as a length-delimited value.
                    // readStringRequireUtf8 throws on invalid UTF-8, so after parsing taskName_
                    // always holds a String.
                    case 10: {
                        String s = input.readStringRequireUtf8();

                        taskName_ = s;
                        break;
                    }
                    case 18: {
                        // When field 2 appears more than once on the wire, the later copy is
                        // merged into the earlier one instead of replacing it. The earlier value
                        // is turned into a builder before the new copy is read.
                        TableIdentifierProto.Builder subBuilder = null;
                        if (tableIdentity_ != null) {
                            subBuilder = tableIdentity_.toBuilder();
                        }
                        // Example: if the first copy sets one subfield and the second sets
                        // another, mergeFrom keeps both. Each scalar subfield present in both
                        // copies takes the value from the second.
                        tableIdentity_ = input.readMessage(TableIdentifierProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(tableIdentity_);
                            tableIdentity_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 24 is (3 << 3) | 0, field 3 as a varint. The raw number is stored without
                    // checking it against OptimizerTaskType, so a number this code has no constant
                    // for still survives and is written back out.
                    case 24: {
                        int rawValue = input.readEnum();

                        type_ = rawValue;
                        break;
                    }
                    // 34 is (4 << 3) | 2. The data is merged only if the oneof already holds field
                    // 4. If another member is set, say case 5, that value is replaced and lost,
                    // because all four members share optimizerInfo_.
                    case 34: {
                        CompactDataFileTaskInfo.Builder subBuilder = null;
                        if (optimizerInfoCase_ == 4) {
                            subBuilder = ((CompactDataFileTaskInfo) optimizerInfo_).toBuilder();
                        }
                        optimizerInfo_ =
                                input.readMessage(CompactDataFileTaskInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((CompactDataFileTaskInfo) optimizerInfo_);
                            optimizerInfo_ = subBuilder.buildPartial();
                        }
                        // The case is set only after readMessage succeeds. If the read throws, the
                        // case and slot keep whatever they held before.
                        optimizerInfoCase_ = 4;
                        break;
                    }
                    // 42 is (5 << 3) | 2. This follows the same merge-or-replace rule as field 4,
                    // keyed on case 5.
                    case 42: {
                        CompactManifestFileTaskInfo.Builder subBuilder = null;
                        if (optimizerInfoCase_ == 5) {
                            subBuilder = ((CompactManifestFileTaskInfo) optimizerInfo_).toBuilder();
                        }
                        optimizerInfo_ =
                                input.readMessage(CompactManifestFileTaskInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((CompactManifestFileTaskInfo) optimizerInfo_);
                            optimizerInfo_ = subBuilder.buildPartial();
                        }
                        optimizerInfoCase_ = 5;
                        break;
                    }
                    // 50 is (6 << 3) | 2. This follows the same merge-or-replace rule, keyed on
                    // case 6.
                    case 50: {
                        CleanOrphanFileTaskInfo.Builder subBuilder = null;
                        if (optimizerInfoCase_ == 6) {
                            subBuilder = ((CleanOrphanFileTaskInfo) optimizerInfo_).toBuilder();
                        }
                        optimizerInfo_ =
                                input.readMessage(CleanOrphanFileTaskInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((CleanOrphanFileTaskInfo) optimizerInfo_);
                            optimizerInfo_ = subBuilder.buildPartial();
                        }
                        optimizerInfoCase_ = 6;
                        break;
                    }
                    // 58 is (7 << 3) | 2. This follows the same merge-or-replace rule, keyed on
                    // case 7.
                    case 58: {
                        ExpireSnapshotTaskInfo.Builder subBuilder = null;
                        if (optimizerInfoCase_ == 7) {
                            subBuilder = ((ExpireSnapshotTaskInfo) optimizerInfo_).toBuilder();
                        }
                        optimizerInfo_ =
                                input.readMessage(ExpireSnapshotTaskInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((ExpireSnapshotTaskInfo) optimizerInfo_);
                            optimizerInfo_ = subBuilder.buildPartial();
                        }
                        optimizerInfoCase_ = 7;
                        break;
                    }
                    // Handles unknown field numbers, and also known numbers that arrive with an
                    // unexpected wire type. For example, tag 16 is field 2 sent as a varint; it
                    // lands in the unknown set, not in tableIdentity_. parseUnknownField returns
                    // false on an end-group tag, which stops the loop.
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
            // The partly filled instance is attached to the exception so callers such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped in the protocol exception type, so the constructor
            // declares only InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure, so an unfinished message handed out through the
            // exception also carries the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is built and stored in OptimizerTaskManagerServiceOuterClass. It drives
        // reflection and the field accessor table below.
        return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_OptimizerTaskProto_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table backs reflective calls such as setField and getField. It binds the
        // descriptor's fields to this class's and the Builder's accessor methods on first use.
        return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_OptimizerTaskProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        OptimizerTaskProto.class, Builder.class);
    }

    /**
     * Holds 0 for no member, or 4 to 7, naming which field number currently occupies
     * optimizerInfo_. Every has/get method for the oneof reads this value rather than inspecting
     * the object's type.
     */
    private int optimizerInfoCase_ = 0;
    /**
     * The member message whose field number equals optimizerInfoCase_. It is null when the case is
     * 0.
     */
    private Object optimizerInfo_;

    /**
     * Constant values equal the member field numbers, and OPTIMIZERINFO_NOT_SET is 0. This matches
     * the integers stored in optimizerInfoCase_.
     */
    public enum OptimizerInfoCase
            implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
        COMPACTDATAFILETASKINFO(4),
        COMPACTMANIFESTFILETASKINFO(5),
        CLEANORPHANFILETASKINFO(6),
        EXPIRESNAPSHOTTASKINFO(7),
        OPTIMIZERINFO_NOT_SET(0);
        private final int value;

        private OptimizerInfoCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static OptimizerInfoCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any number outside 0 and 4 to 7. Callers here only ever pass values
         * this class assigned itself.
         */
        public static OptimizerInfoCase forNumber(int value) {
            switch (value) {
                case 4:
                    return COMPACTDATAFILETASKINFO;
                case 5:
                    return COMPACTMANIFESTFILETASKINFO;
                case 6:
                    return CLEANORPHANFILETASKINFO;
                case 7:
                    return EXPIRESNAPSHOTTASKINFO;
                case 0:
                    return OPTIMIZERINFO_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            // This is the field number of the member, or 0. It is the same integer kept in
            // optimizerInfoCase_.
            return this.value;
        }
    }

    ;

    public OptimizerInfoCase
    getOptimizerInfoCase() {
        // Every assignment to optimizerInfoCase_ in this file uses 0 or 4 to 7, so this never
        // returns null. equals relies on that when it calls equals on the result.
        return OptimizerInfoCase.forNumber(
                optimizerInfoCase_);
    }

    /**
     * The field-number constants are mixed into hashCode and name the numbers used on the wire.
     */
    public static final int TASKNAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString, and converts lazily in whichever direction a
     * caller asks for. It is volatile so the cached replacement written by a getter is visible to
     * other threads.
     */
    private volatile Object taskName_;

    /**
     * <code>string taskName = 1;</code>
     */
    @Override
    public String getTaskName() {
        // Example: a message built with setTaskNameBytes holds a ByteString. The first call
        // decodes it and stores the String back, so later calls return it without decoding.
        Object ref = taskName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            taskName_ = s;
            return s;
        }
    }

    /**
     * <code>string taskName = 1;</code>
     */
    @Override
    public ByteString
    getTaskNameBytes() {
        // This is the reverse cache. writeTo and getSerializedSize both call it, so the UTF-8
        // encoding is done once and then reused on every later serialization.
        Object ref = taskName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            taskName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int TABLEIDENTITY_FIELD_NUMBER = 2;
    /**
     * A null value means field 2 is absent, which is distinct from being set to an empty
     * TableIdentifierProto.
     */
    private TableIdentifierProto tableIdentity_;

    /**
     * <pre>
     *表信息
     * </pre>
     *
     * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
     */
    @Override
    public boolean hasTableIdentity() {
        // Presence comes only from the null check. A value set to the default instance still
        // counts as present and is serialized.
        return tableIdentity_ != null;
    }

    /**
     * <pre>
     *表信息
     * </pre>
     *
     * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
     */
    @Override
    public TableIdentifierProto getTableIdentity() {
        // Never returns null. An absent field reads as the shared default instance, so callers
        // cannot tell absence from an empty value without hasTableIdentity.
        return tableIdentity_ == null ? TableIdentifierProto.getDefaultInstance() : tableIdentity_;
    }

    /**
     * <pre>
     *表信息
     * </pre>
     *
     * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
     */
    @Override
    public TableIdentifierProtoOrBuilder getTableIdentityOrBuilder() {
        // An immutable message is its own OrBuilder view, so this returns the same object as
        // getTableIdentity.
        return getTableIdentity();
    }

    public static final int TYPE_FIELD_NUMBER = 3;
    /**
     * This is the raw enum number as read or set. It is not limited to the numbers
     * OptimizerTaskType defines.
     */
    private int type_;

    /**
     * <pre>
     * 任务类型
     * </pre>
     *
     * <code>.grpc.OptimizerTaskType type = 3;</code>
     */
    @Override
    public int getTypeValue() {
        return type_;
    }

    /**
     * <pre>
     * 任务类型
     * </pre>
     *
     * <code>.grpc.OptimizerTaskType type = 3;</code>
     */
    @Override
    public OptimizerTaskType getType() {
        // Example: if the wire carried a number with no matching constant, valueOf yields null and
        // this returns UNRECOGNIZED. getTypeValue still returns the original number.
        OptimizerTaskType result = OptimizerTaskType.valueOf(type_);
        return result == null ? OptimizerTaskType.UNRECOGNIZED : result;
    }

    public static final int COMPACTDATAFILETASKINFO_FIELD_NUMBER = 4;

    /**
     * <pre>
     *任务信息
     * </pre>
     *
     * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
     */
    @Override
    public boolean hasCompactDataFileTaskInfo() {
        // Presence of a oneof member is read entirely from the case. There is no null check on
        // optimizerInfo_.
        return optimizerInfoCase_ == 4;
    }

    /**
     * <pre>
     *任务信息
     * </pre>
     *
     * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
     */
    @Override
    public CompactDataFileTaskInfo getCompactDataFileTaskInfo() {
        if (optimizerInfoCase_ == 4) {
            // The cast holds because case 4 is only ever set together with a
            // CompactDataFileTaskInfo in the slot.
            return (CompactDataFileTaskInfo) optimizerInfo_;
        }
        // When another member, or none, is set, this returns the default instance rather than null
        // or the other member's value.
        return CompactDataFileTaskInfo.getDefaultInstance();
    }

    /**
     * <pre>
     *任务信息
     * </pre>
     *
     * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
     */
    @Override
    public CompactDataFileTaskInfoOrBuilder getCompactDataFileTaskInfoOrBuilder() {
        if (optimizerInfoCase_ == 4) {
            return (CompactDataFileTaskInfo) optimizerInfo_;
        }
        return CompactDataFileTaskInfo.getDefaultInstance();
    }

    public static final int COMPACTMANIFESTFILETASKINFO_FIELD_NUMBER = 5;

    /**
     * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
     */
    @Override
    public boolean hasCompactManifestFileTaskInfo() {
        // This returns false whenever another member holds the slot, even if a manifest task was
        // set earlier and later replaced.
        return optimizerInfoCase_ == 5;
    }

    /**
     * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
     */
    @Override
    public CompactManifestFileTaskInfo getCompactManifestFileTaskInfo() {
        if (optimizerInfoCase_ == 5) {
            // The cast is guarded by case 5, which is only ever set together with a
            // CompactManifestFileTaskInfo value.
            return (CompactManifestFileTaskInfo) optimizerInfo_;
        }
        return CompactManifestFileTaskInfo.getDefaultInstance();
    }

    /**
     * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
     */
    @Override
    public CompactManifestFileTaskInfoOrBuilder getCompactManifestFileTaskInfoOrBuilder() {
        if (optimizerInfoCase_ == 5) {
            return (CompactManifestFileTaskInfo) optimizerInfo_;
        }
        return CompactManifestFileTaskInfo.getDefaultInstance();
    }

    public static final int CLEANORPHANFILETASKINFO_FIELD_NUMBER = 6;

    /**
     * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
     */
    @Override
    public boolean hasCleanOrphanFileTaskInfo() {
        // This is true only while case 6 holds the slot.
        return optimizerInfoCase_ == 6;
    }

    /**
     * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
     */
    @Override
    public CleanOrphanFileTaskInfo getCleanOrphanFileTaskInfo() {
        if (optimizerInfoCase_ == 6) {
            // The cast is guarded by case 6, which is only ever set together with a
            // CleanOrphanFileTaskInfo value.
            return (CleanOrphanFileTaskInfo) optimizerInfo_;
        }
        return CleanOrphanFileTaskInfo.getDefaultInstance();
    }

    /**
     * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
     */
    @Override
    public CleanOrphanFileTaskInfoOrBuilder getCleanOrphanFileTaskInfoOrBuilder() {
        if (optimizerInfoCase_ == 6) {
            return (CleanOrphanFileTaskInfo) optimizerInfo_;
        }
        return CleanOrphanFileTaskInfo.getDefaultInstance();
    }

    public static final int EXPIRESNAPSHOTTASKINFO_FIELD_NUMBER = 7;

    /**
     * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
     */
    @Override
    public boolean hasExpireSnapshotTaskInfo() {
        // This is true only while case 7 holds the slot.
        return optimizerInfoCase_ == 7;
    }

    /**
     * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
     */
    @Override
    public ExpireSnapshotTaskInfo getExpireSnapshotTaskInfo() {
        if (optimizerInfoCase_ == 7) {
            // The cast is guarded by case 7, which is only ever set together with an
            // ExpireSnapshotTaskInfo value.
            return (ExpireSnapshotTaskInfo) optimizerInfo_;
        }
        return ExpireSnapshotTaskInfo.getDefaultInstance();
    }

    /**
     * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
     */
    @Override
    public ExpireSnapshotTaskInfoOrBuilder getExpireSnapshotTaskInfoOrBuilder() {
        if (optimizerInfoCase_ == 7) {
            return (ExpireSnapshotTaskInfo) optimizerInfo_;
        }
        return ExpireSnapshotTaskInfo.getDefaultInstance();
    }

    /**
     * A value of -1 means not yet computed, 1 means initialized and 0 means not. Only -1 and 1 are
     * ever stored here.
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

        // This message defines no required fields in this check, so the first call caches 1 and
        // every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in field-number order and defaults are skipped. An empty name writes
        // nothing for field 1, and a reader then falls back to "" anyway.
        if (!getTaskNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, taskName_);
        }
        if (tableIdentity_ != null) {
            output.writeMessage(2, getTableIdentity());
        }
        // Field 3 is written only when its number differs from the COMPACT_DATA_FILE number. Any
        // other raw value is written as is, including numbers without a constant.
        if (type_ != OptimizerTaskType.COMPACT_DATA_FILE.getNumber()) {
            output.writeEnum(3, type_);
        }
        // At most one of these four conditions can match, because they test a single case value.
        // At most one oneof member reaches the output.
        if (optimizerInfoCase_ == 4) {
            output.writeMessage(4, (CompactDataFileTaskInfo) optimizerInfo_);
        }
        if (optimizerInfoCase_ == 5) {
            output.writeMessage(5, (CompactManifestFileTaskInfo) optimizerInfo_);
        }
        if (optimizerInfoCase_ == 6) {
            output.writeMessage(6, (CleanOrphanFileTaskInfo) optimizerInfo_);
        }
        if (optimizerInfoCase_ == 7) {
            output.writeMessage(7, (ExpireSnapshotTaskInfo) optimizerInfo_);
        }
        // Unknown fields captured at parse time go last, after the known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means not yet computed. Caching is sound because nothing in this class
        // changes a field after construction. The result must match exactly what writeTo emits,
        // because an enclosing message writes this length before the bytes.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // This follows the same conditions and order as writeTo, field by field, so the byte count
        // agrees with the write.
        if (!getTaskNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, taskName_);
        }
        if (tableIdentity_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getTableIdentity());
        }
        if (type_ != OptimizerTaskType.COMPACT_DATA_FILE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(3, type_);
        }
        if (optimizerInfoCase_ == 4) {
            size += CodedOutputStream.computeMessageSize(4, (CompactDataFileTaskInfo) optimizerInfo_);
        }
        if (optimizerInfoCase_ == 5) {
            size += CodedOutputStream.computeMessageSize(5, (CompactManifestFileTaskInfo) optimizerInfo_);
        }
        if (optimizerInfoCase_ == 6) {
            size += CodedOutputStream.computeMessageSize(6, (CleanOrphanFileTaskInfo) optimizerInfo_);
        }
        if (optimizerInfoCase_ == 7) {
            size += CodedOutputStream.computeMessageSize(7, (ExpireSnapshotTaskInfo) optimizerInfo_);
        }
        size += unknownFields.getSerializedSize();
        // The cached size is reused on every later call, including the length prefix of each
        // nested write.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Comparison is by field values, not by identity or by the memoized caches.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OptimizerTaskProto)) {
            // Objects of another class are handed to the superclass's generic comparison.
            return super.equals(obj);
        }
        OptimizerTaskProto other = (OptimizerTaskProto) obj;

        if (!getTaskName()
                .equals(other.getTaskName())) return false;
        // Presence is compared before value. A message holding an empty TableIdentifierProto is
        // therefore unequal to one with no identity at all.
        if (hasTableIdentity() != other.hasTableIdentity()) return false;
        if (hasTableIdentity()) {
            if (!getTableIdentity()
                    .equals(other.getTableIdentity())) return false;
        }
        // Raw numbers are compared. Two messages with different unrecognised type numbers differ,
        // even though getType returns UNRECOGNIZED for both.
        if (type_ != other.type_) return false;
        // The case must match first. The switch below then compares only the member that is set,
        // so the case-0 branch adds no further check.
        if (!getOptimizerInfoCase().equals(other.getOptimizerInfoCase())) return false;
        switch (optimizerInfoCase_) {
            case 4:
                if (!getCompactDataFileTaskInfo()
                        .equals(other.getCompactDataFileTaskInfo())) return false;
                break;
            case 5:
                if (!getCompactManifestFileTaskInfo()
                        .equals(other.getCompactManifestFileTaskInfo())) return false;
                break;
            case 6:
                if (!getCleanOrphanFileTaskInfo()
                        .equals(other.getCleanOrphanFileTaskInfo())) return false;
                break;
            case 7:
                if (!getExpireSnapshotTaskInfo()
                        .equals(other.getExpireSnapshotTaskInfo())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields also count. Two messages equal in every known field differ if one carried
        // an extra unrecognised field.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not computed. A hash that really works out to 0 is therefore recomputed on
        // each call, but still gives the same value.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Example: starting at 41, this step gives 19 * 41 = 779 plus the descriptor's hash. Each
        // field then contributes 37 * hash + field number, followed by 53 * hash + value hash.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TASKNAME_FIELD_NUMBER;
        hash = (53 * hash) + getTaskName().hashCode();
        // The identity is hashed only when present. This matches equals, which treats presence as
        // part of the value.
        if (hasTableIdentity()) {
            hash = (37 * hash) + TABLEIDENTITY_FIELD_NUMBER;
            hash = (53 * hash) + getTableIdentity().hashCode();
        }
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        // The raw type number is mixed in directly, consistent with equals comparing type_
        // numerically.
        hash = (53 * hash) + type_;
        // Only the member that is set contributes, tagged with its field number. Equal payloads
        // under different members therefore hash differently.
        switch (optimizerInfoCase_) {
            case 4:
                hash = (37 * hash) + COMPACTDATAFILETASKINFO_FIELD_NUMBER;
                hash = (53 * hash) + getCompactDataFileTaskInfo().hashCode();
                break;
            case 5:
                hash = (37 * hash) + COMPACTMANIFESTFILETASKINFO_FIELD_NUMBER;
                hash = (53 * hash) + getCompactManifestFileTaskInfo().hashCode();
                break;
            case 6:
                hash = (37 * hash) + CLEANORPHANFILETASKINFO_FIELD_NUMBER;
                hash = (53 * hash) + getCleanOrphanFileTaskInfo().hashCode();
                break;
            case 7:
                hash = (37 * hash) + EXPIRESNAPSHOTTASKINFO_FIELD_NUMBER;
                hash = (53 * hash) + getExpireSnapshotTaskInfo().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields are folded in last, mirroring their role in equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static OptimizerTaskProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload delegates to PARSER. The input must hold exactly one message,
        // and a failure throws InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static OptimizerTaskProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static OptimizerTaskProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static OptimizerTaskProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static OptimizerTaskProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static OptimizerTaskProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static OptimizerTaskProto parseFrom(InputStream input)
            throws IOException {
        // The stream variants go through parseWithIOException, which rethrows the underlying
        // IOException instead of leaving it wrapped in the protocol exception.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static OptimizerTaskProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static OptimizerTaskProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first, then exactly that many bytes. This lets several
        // messages share one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static OptimizerTaskProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static OptimizerTaskProto parseFrom(
            CodedInputStream input)
            throws IOException {
        // This reads from an already positioned CodedInputStream until the stream ends or hits its
        // current limit.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static OptimizerTaskProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // This returns a fresh empty Builder, the same as the static newBuilder.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on the default instance skips the merge and returns an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(OptimizerTaskProto prototype) {
        // Uses merge semantics: a prototype's empty name and zero type are not copied. On a fresh
        // builder those defaults already hold, so the result still equals the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // For any instance other than the default, a new Builder is filled with mergeFrom(this).
        // Later edits to the builder never affect this message.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent tells that parent when it changes, so an enclosing builder sees
        // edits made through this nested one.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.OptimizerTaskProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.OptimizerTaskProto)
            OptimizerTaskProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_OptimizerTaskProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // This is the same accessor table as the message uses, so the reflective overrides
            // below act on this Builder's fields.
            return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_OptimizerTaskProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            OptimizerTaskProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.optimizer.OptimizerTaskProto.newBuilder()
        private Builder() {
            // Builders start with proto3 defaults from their field initialisers: empty name, type
            // 0 and no oneof member.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            // The parent passed here receives change notifications from this builder.
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (OptimizerTaskProto.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            // Resets every field to the defaults a new builder has, and returns this so calls can
            // be chained.
            taskName_ = "";

            // Both branches null the value. The second also drops the nested field builder, so a
            // sub-builder handed out earlier no longer feeds this builder.
            if (tableIdentityBuilder_ == null) {
                tableIdentity_ = null;
            } else {
                tableIdentity_ = null;
                tableIdentityBuilder_ = null;
            }
            type_ = 0;

            // With the case at 0, every oneof getter ignores any member field builder that is
            // still held and reports the default instance.
            optimizerInfoCase_ = 0;
            optimizerInfo_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_OptimizerTaskProto_descriptor;
        }

        @Override
        public OptimizerTaskProto getDefaultInstanceForType() {
            return OptimizerTaskProto.getDefaultInstance();
        }

        @Override
        public OptimizerTaskProto build() {
            // isInitialized always returns true here, so this check never throws for this message
            // itself.
            OptimizerTaskProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public OptimizerTaskProto buildPartial() {
            // The fields are copied one by one into a new instance. Nested values come from their
            // field builders when those exist.
            OptimizerTaskProto result = new OptimizerTaskProto(this);
            result.taskName_ = taskName_;
            // Once a field builder exists, the plain tableIdentity_ was nulled when it was made.
            // The field builder is then the only holder of the value and must be built.
            if (tableIdentityBuilder_ == null) {
                result.tableIdentity_ = tableIdentity_;
            } else {
                result.tableIdentity_ = tableIdentityBuilder_.build();
            }
            result.type_ = type_;
            // Only the branch for the current case runs. Field builders for other members are
            // neither read nor cleared.
            if (optimizerInfoCase_ == 4) {
                if (compactDataFileTaskInfoBuilder_ == null) {
                    result.optimizerInfo_ = optimizerInfo_;
                } else {
                    result.optimizerInfo_ = compactDataFileTaskInfoBuilder_.build();
                }
            }
            if (optimizerInfoCase_ == 5) {
                if (compactManifestFileTaskInfoBuilder_ == null) {
                    result.optimizerInfo_ = optimizerInfo_;
                } else {
                    result.optimizerInfo_ = compactManifestFileTaskInfoBuilder_.build();
                }
            }
            if (optimizerInfoCase_ == 6) {
                if (cleanOrphanFileTaskInfoBuilder_ == null) {
                    result.optimizerInfo_ = optimizerInfo_;
                } else {
                    result.optimizerInfo_ = cleanOrphanFileTaskInfoBuilder_.build();
                }
            }
            if (optimizerInfoCase_ == 7) {
                if (expireSnapshotTaskInfoBuilder_ == null) {
                    result.optimizerInfo_ = optimizerInfo_;
                } else {
                    result.optimizerInfo_ = expireSnapshotTaskInfoBuilder_.build();
                }
            }
            // The case is copied last, alongside the slot value chosen above, so the new message's
            // case and slot always agree.
            result.optimizerInfoCase_ = optimizerInfoCase_;
            // Records in the superclass that the builder has been built. The next change then
            // notifies the builder's parent again.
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
            // These reflective setters, clearers and adders only delegate to the superclass, which
            // routes each call through the field accessor table to the typed methods.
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
            // A message of the same class takes the typed path below. Anything else is merged
            // field by field through reflection in the superclass.
            if (other instanceof OptimizerTaskProto) {
                return mergeFrom((OptimizerTaskProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(OptimizerTaskProto other) {
            // Merging the shared default instance changes nothing, so it returns at once without
            // marking the builder changed.
            if (other == OptimizerTaskProto.getDefaultInstance()) return this;
            if (!other.getTaskName().isEmpty()) {
                // The raw holder is copied, String or ByteString, without converting it. An empty
                // name in other never overwrites a non-empty one here.
                taskName_ = other.taskName_;
                onChanged();
            }
            if (other.hasTableIdentity()) {
                mergeTableIdentity(other.getTableIdentity());
            }
            // A zero type counts as unset and is not copied. A builder's type can therefore not be
            // reset to 0 through a merge.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            // The member set in other is merged in. Example: this builder holds case 4 and other
            // holds case 5, so mergeCompactManifestFileTaskInfo replaces the slot and the case
            // becomes 5, dropping the data-file task.
            switch (other.getOptimizerInfoCase()) {
                case COMPACTDATAFILETASKINFO: {
                    mergeCompactDataFileTaskInfo(other.getCompactDataFileTaskInfo());
                    break;
                }
                case COMPACTMANIFESTFILETASKINFO: {
                    mergeCompactManifestFileTaskInfo(other.getCompactManifestFileTaskInfo());
                    break;
                }
                case CLEANORPHANFILETASKINFO: {
                    mergeCleanOrphanFileTaskInfo(other.getCleanOrphanFileTaskInfo());
                    break;
                }
                case EXPIRESNAPSHOTTASKINFO: {
                    mergeExpireSnapshotTaskInfo(other.getExpireSnapshotTaskInfo());
                    break;
                }
                case OPTIMIZERINFO_NOT_SET: {
                    break;
                }
            }
            // Unknown fields are combined with this builder's own, not replaced.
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
            OptimizerTaskProto parsedMessage = null;
            try {
                // parsePartialFrom builds the message without the initialization check, so
                // whatever was read can be merged.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the partly read message is taken from the exception. The
                // finally block merges it before the exception leaves, so the builder keeps the
                // fields read up to the failure.
                parsedMessage = (OptimizerTaskProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // On success the parsed message is merged here as well, so existing builder fields
                // combine with the input rather than being cleared.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Same encoding as the message: 0 or a member field number. While a member has a field
         * builder, optimizerInfo_ is null and the value lives in that field builder.
         */
        private int optimizerInfoCase_ = 0;
        private Object optimizerInfo_;

        public OptimizerInfoCase
        getOptimizerInfoCase() {
            return OptimizerInfoCase.forNumber(
                    optimizerInfoCase_);
        }

        public Builder clearOptimizerInfo() {
            // Only the case and slot are reset. Member field builders stay allocated, but every
            // getter ignores them while the case is 0.
            optimizerInfoCase_ = 0;
            optimizerInfo_ = null;
            onChanged();
            return this;
        }


        /**
         * Holds a String or a ByteString, with the same lazy conversion and caching as the
         * message's field.
         */
        private Object taskName_ = "";

        /**
         * <code>string taskName = 1;</code>
         */
        public String getTaskName() {
            Object ref = taskName_;
            // A ByteString set through setTaskNameBytes is decoded on first read and cached as a
            // String.
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                taskName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string taskName = 1;</code>
         */
        public ByteString
        getTaskNameBytes() {
            Object ref = taskName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                taskName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string taskName = 1;</code>
         */
        public Builder setTaskName(
                String value) {
            // Null is rejected because proto3 strings have no null state. Setting "" is the way to
            // clear the field.
            if (value == null) {
                throw new NullPointerException();
            }

            taskName_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string taskName = 1;</code>
         */
        public Builder clearTaskName() {

            // The default instance's name is "", so after this call writeTo omits field 1.
            taskName_ = getDefaultInstance().getTaskName();
            onChanged();
            return this;
        }

        /**
         * <code>string taskName = 1;</code>
         */
        public Builder setTaskNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws IllegalArgumentException here, before the value is stored. A
            // later getTaskName can then always decode it.
            checkByteStringIsUtf8(value);

            taskName_ = value;
            onChanged();
            return this;
        }

        private TableIdentifierProto tableIdentity_;
        /**
         * This is created lazily by getTableIdentityFieldBuilder. From then on it owns the value
         * and tableIdentity_ stays null.
         */
        private SingleFieldBuilderV3<
                TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder> tableIdentityBuilder_;

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        public boolean hasTableIdentity() {
            // Either holder counts as present. Once a field builder exists, the field reads as
            // present even if nothing was set through it.
            return tableIdentityBuilder_ != null || tableIdentity_ != null;
        }

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        public TableIdentifierProto getTableIdentity() {
            if (tableIdentityBuilder_ == null) {
                return tableIdentity_ == null ? TableIdentifierProto.getDefaultInstance() : tableIdentity_;
            } else {
                // getMessage builds the current state of the nested builder, so the value reflects
                // edits made through getTableIdentityBuilder.
                return tableIdentityBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        public Builder setTableIdentity(TableIdentifierProto value) {
            // In field-builder mode the value goes through setMessage. The nested builder then
            // holds this value and keeps notifying the parent.
            if (tableIdentityBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableIdentity_ = value;
                onChanged();
            } else {
                tableIdentityBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        public Builder setTableIdentity(
                TableIdentifierProto.Builder builderForValue) {
            if (tableIdentityBuilder_ == null) {
                // The value is built immediately. Later edits to builderForValue do not reach this
                // builder.
                tableIdentity_ = builderForValue.build();
                onChanged();
            } else {
                tableIdentityBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        public Builder mergeTableIdentity(TableIdentifierProto value) {
            if (tableIdentityBuilder_ == null) {
                // Example: if an identity is already held, each subfield set in value overwrites
                // the current one and the rest keep their current values. With nothing held, value
                // is adopted as is.
                if (tableIdentity_ != null) {
                    tableIdentity_ =
                            TableIdentifierProto.newBuilder(tableIdentity_).mergeFrom(value).buildPartial();
                } else {
                    tableIdentity_ = value;
                }
                onChanged();
            } else {
                // In field-builder mode the merge happens inside the nested builder, so any
                // sub-builder already handed out sees it.
                tableIdentityBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        public Builder clearTableIdentity() {
            if (tableIdentityBuilder_ == null) {
                tableIdentity_ = null;
                onChanged();
            } else {
                tableIdentity_ = null;
                // Dropping the field builder detaches any sub-builder handed out earlier. Later
                // edits to it no longer reach this builder.
                tableIdentityBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        public TableIdentifierProto.Builder getTableIdentityBuilder() {

            onChanged();
            // Calling this alone makes hasTableIdentity true, because it creates the field
            // builder, so an empty identity will be written and built.
            return getTableIdentityFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        public TableIdentifierProtoOrBuilder getTableIdentityOrBuilder() {
            if (tableIdentityBuilder_ != null) {
                // This returns the live nested builder view instead of building a snapshot.
                return tableIdentityBuilder_.getMessageOrBuilder();
            } else {
                return tableIdentity_ == null ?
                        TableIdentifierProto.getDefaultInstance() : tableIdentity_;
            }
        }

        /**
         * <pre>
         *表信息
         * </pre>
         *
         * <code>.grpc.TableIdentifierProto tableIdentity = 2;</code>
         */
        private SingleFieldBuilderV3<
                TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder>
        getTableIdentityFieldBuilder() {
            if (tableIdentityBuilder_ == null) {
                // The field builder is seeded with the current value, or the default instance when
                // unset. It also gets this builder's parent link and its clean flag, so changes
                // inside notify upward.
                tableIdentityBuilder_ = new SingleFieldBuilderV3<
                        TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder>(
                        getTableIdentity(),
                        getParentForChildren(),
                        isClean());
                // The plain holder is nulled so the field builder is the only source of the value
                // from now on.
                tableIdentity_ = null;
            }
            return tableIdentityBuilder_;
        }

        /**
         * This is the raw enum number, with the same meaning as the message's type_.
         */
        private int type_ = 0;

        /**
         * <pre>
         * 任务类型
         * </pre>
         *
         * <code>.grpc.OptimizerTaskType type = 3;</code>
         */
        public int getTypeValue() {
            return type_;
        }

        /**
         * <pre>
         * 任务类型
         * </pre>
         *
         * <code>.grpc.OptimizerTaskType type = 3;</code>
         */
        public Builder setTypeValue(int value) {
            // No range check is made: any int is kept, and getType maps numbers without a constant
            // to UNRECOGNIZED.
            type_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 任务类型
         * </pre>
         *
         * <code>.grpc.OptimizerTaskType type = 3;</code>
         */
        public OptimizerTaskType getType() {
            OptimizerTaskType result = OptimizerTaskType.valueOf(type_);
            return result == null ? OptimizerTaskType.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 任务类型
         * </pre>
         *
         * <code>.grpc.OptimizerTaskType type = 3;</code>
         */
        public Builder setType(OptimizerTaskType value) {
            if (value == null) {
                throw new NullPointerException();
            }

            // The constant's number is stored, so the builder only ever holds an int for this
            // field.
            type_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 任务类型
         * </pre>
         *
         * <code>.grpc.OptimizerTaskType type = 3;</code>
         */
        public Builder clearType() {

            // Zero is the default number, and mergeFrom treats a zero type in another message as
            // unset.
            type_ = 0;
            onChanged();
            return this;
        }

        private SingleFieldBuilderV3<
                CompactDataFileTaskInfo, CompactDataFileTaskInfo.Builder, CompactDataFileTaskInfoOrBuilder> compactDataFileTaskInfoBuilder_;

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        public boolean hasCompactDataFileTaskInfo() {
            return optimizerInfoCase_ == 4;
        }

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        public CompactDataFileTaskInfo getCompactDataFileTaskInfo() {
            // In both storage modes the case decides the result. A field builder left from earlier
            // does not count while another member is set.
            if (compactDataFileTaskInfoBuilder_ == null) {
                if (optimizerInfoCase_ == 4) {
                    return (CompactDataFileTaskInfo) optimizerInfo_;
                }
                return CompactDataFileTaskInfo.getDefaultInstance();
            } else {
                if (optimizerInfoCase_ == 4) {
                    return compactDataFileTaskInfoBuilder_.getMessage();
                }
                return CompactDataFileTaskInfo.getDefaultInstance();
            }
        }

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        public Builder setCompactDataFileTaskInfo(CompactDataFileTaskInfo value) {
            if (compactDataFileTaskInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                optimizerInfo_ = value;
                onChanged();
            } else {
                compactDataFileTaskInfoBuilder_.setMessage(value);
            }
            // The case is updated in both modes. Setting this member therefore replaces whatever
            // other member held the slot, and that value is lost.
            optimizerInfoCase_ = 4;
            return this;
        }

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        public Builder setCompactDataFileTaskInfo(
                CompactDataFileTaskInfo.Builder builderForValue) {
            if (compactDataFileTaskInfoBuilder_ == null) {
                // The builder argument is built once here. Later changes to it are not seen.
                optimizerInfo_ = builderForValue.build();
                onChanged();
            } else {
                compactDataFileTaskInfoBuilder_.setMessage(builderForValue.build());
            }
            optimizerInfoCase_ = 4;
            return this;
        }

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        public Builder mergeCompactDataFileTaskInfo(CompactDataFileTaskInfo value) {
            if (compactDataFileTaskInfoBuilder_ == null) {
                if (optimizerInfoCase_ == 4 &&
                        optimizerInfo_ != CompactDataFileTaskInfo.getDefaultInstance()) {
                    optimizerInfo_ = CompactDataFileTaskInfo.newBuilder((CompactDataFileTaskInfo) optimizerInfo_)
                            .mergeFrom(value).buildPartial();
                } else {
                    optimizerInfo_ = value;
                }
                onChanged();
            } else {
                if (optimizerInfoCase_ == 4) {
                    compactDataFileTaskInfoBuilder_.mergeFrom(value);
                } else {
                    // When another member was active, the field builder's content is replaced, not
                    // merged. Its old data would not belong to the new value.
                    compactDataFileTaskInfoBuilder_.setMessage(value);
                }
            }
            optimizerInfoCase_ = 4;
            return this;
        }

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        public Builder clearCompactDataFileTaskInfo() {
            if (compactDataFileTaskInfoBuilder_ == null) {
                // The slot is cleared only if this member is the one set. Calling this while
                // another member is set leaves that member untouched.
                if (optimizerInfoCase_ == 4) {
                    optimizerInfoCase_ = 0;
                    optimizerInfo_ = null;
                    onChanged();
                }
            } else {
                if (optimizerInfoCase_ == 4) {
                    optimizerInfoCase_ = 0;
                    optimizerInfo_ = null;
                }
                // The field builder is emptied whatever the case, so a stale data-file value
                // cannot come back later through it.
                compactDataFileTaskInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        public CompactDataFileTaskInfo.Builder getCompactDataFileTaskInfoBuilder() {
            // This switches the oneof to case 4, replacing any other member, and returns a nested
            // builder whose edits flow into this builder.
            return getCompactDataFileTaskInfoFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        public CompactDataFileTaskInfoOrBuilder getCompactDataFileTaskInfoOrBuilder() {
            // While this member is active with a field builder, its live view is returned.
            // Otherwise the plain slot or the default instance is returned.
            if ((optimizerInfoCase_ == 4) && (compactDataFileTaskInfoBuilder_ != null)) {
                return compactDataFileTaskInfoBuilder_.getMessageOrBuilder();
            } else {
                if (optimizerInfoCase_ == 4) {
                    return (CompactDataFileTaskInfo) optimizerInfo_;
                }
                return CompactDataFileTaskInfo.getDefaultInstance();
            }
        }

        /**
         * <pre>
         *任务信息
         * </pre>
         *
         * <code>.grpc.CompactDataFileTaskInfo compactDataFileTaskInfo = 4;</code>
         */
        private SingleFieldBuilderV3<
                CompactDataFileTaskInfo, CompactDataFileTaskInfo.Builder, CompactDataFileTaskInfoOrBuilder>
        getCompactDataFileTaskInfoFieldBuilder() {
            if (compactDataFileTaskInfoBuilder_ == null) {
                // Example: if case 5 holds a manifest task, the slot is reset to an empty
                // data-file task first. The manifest value is discarded before the field builder
                // is seeded.
                if (!(optimizerInfoCase_ == 4)) {
                    optimizerInfo_ = CompactDataFileTaskInfo.getDefaultInstance();
                }
                compactDataFileTaskInfoBuilder_ = new SingleFieldBuilderV3<
                        CompactDataFileTaskInfo, CompactDataFileTaskInfo.Builder, CompactDataFileTaskInfoOrBuilder>(
                        (CompactDataFileTaskInfo) optimizerInfo_,
                        getParentForChildren(),
                        isClean());
                // The slot is nulled so the field builder is the single holder of the member
                // value.
                optimizerInfo_ = null;
            }
            // The case becomes 4 even when the field builder already existed, so asking for the
            // builder always selects this member.
            optimizerInfoCase_ = 4;
            onChanged();
            ;
            return compactDataFileTaskInfoBuilder_;
        }

        private SingleFieldBuilderV3<
                CompactManifestFileTaskInfo, CompactManifestFileTaskInfo.Builder, CompactManifestFileTaskInfoOrBuilder> compactManifestFileTaskInfoBuilder_;

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        public boolean hasCompactManifestFileTaskInfo() {
            return optimizerInfoCase_ == 5;
        }

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        public CompactManifestFileTaskInfo getCompactManifestFileTaskInfo() {
            // Returns the default instance unless case 5 is set. A held field builder is consulted
            // only in that case.
            if (compactManifestFileTaskInfoBuilder_ == null) {
                if (optimizerInfoCase_ == 5) {
                    return (CompactManifestFileTaskInfo) optimizerInfo_;
                }
                return CompactManifestFileTaskInfo.getDefaultInstance();
            } else {
                if (optimizerInfoCase_ == 5) {
                    return compactManifestFileTaskInfoBuilder_.getMessage();
                }
                return CompactManifestFileTaskInfo.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        public Builder setCompactManifestFileTaskInfo(CompactManifestFileTaskInfo value) {
            if (compactManifestFileTaskInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                optimizerInfo_ = value;
                onChanged();
            } else {
                compactManifestFileTaskInfoBuilder_.setMessage(value);
            }
            // Setting field 5 moves the case to 5, so any data-file, orphan-file or snapshot task
            // held before is dropped.
            optimizerInfoCase_ = 5;
            return this;
        }

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        public Builder setCompactManifestFileTaskInfo(
                CompactManifestFileTaskInfo.Builder builderForValue) {
            if (compactManifestFileTaskInfoBuilder_ == null) {
                // The builder argument is built immediately, so edits made to it afterwards do not
                // reach this builder.
                optimizerInfo_ = builderForValue.build();
                onChanged();
            } else {
                compactManifestFileTaskInfoBuilder_.setMessage(builderForValue.build());
            }
            optimizerInfoCase_ = 5;
            return this;
        }

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        public Builder mergeCompactManifestFileTaskInfo(CompactManifestFileTaskInfo value) {
            if (compactManifestFileTaskInfoBuilder_ == null) {
                // Example: this builder holds case 4 and value has fields set. The case check
                // fails, the slot simply takes value, and the case becomes 5.
                if (optimizerInfoCase_ == 5 &&
                        optimizerInfo_ != CompactManifestFileTaskInfo.getDefaultInstance()) {
                    optimizerInfo_ = CompactManifestFileTaskInfo.newBuilder((CompactManifestFileTaskInfo) optimizerInfo_)
                            .mergeFrom(value).buildPartial();
                } else {
                    optimizerInfo_ = value;
                }
                onChanged();
            } else {
                if (optimizerInfoCase_ == 5) {
                    compactManifestFileTaskInfoBuilder_.mergeFrom(value);
                } else {
                    // When another member was active, the field builder's content is replaced
                    // instead of merged.
                    compactManifestFileTaskInfoBuilder_.setMessage(value);
                }
            }
            optimizerInfoCase_ = 5;
            return this;
        }

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        public Builder clearCompactManifestFileTaskInfo() {
            if (compactManifestFileTaskInfoBuilder_ == null) {
                // This only acts when field 5 holds the slot, and leaves any other member as it
                // is.
                if (optimizerInfoCase_ == 5) {
                    optimizerInfoCase_ = 0;
                    optimizerInfo_ = null;
                    onChanged();
                }
            } else {
                if (optimizerInfoCase_ == 5) {
                    optimizerInfoCase_ = 0;
                    optimizerInfo_ = null;
                }
                compactManifestFileTaskInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        public CompactManifestFileTaskInfo.Builder getCompactManifestFileTaskInfoBuilder() {
            // This selects field 5 in the oneof and returns a nested builder for it, discarding
            // any other member.
            return getCompactManifestFileTaskInfoFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        public CompactManifestFileTaskInfoOrBuilder getCompactManifestFileTaskInfoOrBuilder() {
            // The live view is used only while case 5 is set and a field builder exists.
            if ((optimizerInfoCase_ == 5) && (compactManifestFileTaskInfoBuilder_ != null)) {
                return compactManifestFileTaskInfoBuilder_.getMessageOrBuilder();
            } else {
                if (optimizerInfoCase_ == 5) {
                    return (CompactManifestFileTaskInfo) optimizerInfo_;
                }
                return CompactManifestFileTaskInfo.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.CompactManifestFileTaskInfo compactManifestFileTaskInfo = 5;</code>
         */
        private SingleFieldBuilderV3<
                CompactManifestFileTaskInfo, CompactManifestFileTaskInfo.Builder, CompactManifestFileTaskInfoOrBuilder>
        getCompactManifestFileTaskInfoFieldBuilder() {
            if (compactManifestFileTaskInfoBuilder_ == null) {
                // When another member holds the slot, it is discarded and the field builder starts
                // from an empty manifest task.
                if (!(optimizerInfoCase_ == 5)) {
                    optimizerInfo_ = CompactManifestFileTaskInfo.getDefaultInstance();
                }
                compactManifestFileTaskInfoBuilder_ = new SingleFieldBuilderV3<
                        CompactManifestFileTaskInfo, CompactManifestFileTaskInfo.Builder, CompactManifestFileTaskInfoOrBuilder>(
                        (CompactManifestFileTaskInfo) optimizerInfo_,
                        getParentForChildren(),
                        isClean());
                optimizerInfo_ = null;
            }
            // Requesting the field builder always makes field 5 the active member, even when it
            // existed already.
            optimizerInfoCase_ = 5;
            onChanged();
            ;
            return compactManifestFileTaskInfoBuilder_;
        }

        private SingleFieldBuilderV3<
                CleanOrphanFileTaskInfo, CleanOrphanFileTaskInfo.Builder, CleanOrphanFileTaskInfoOrBuilder> cleanOrphanFileTaskInfoBuilder_;

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        public boolean hasCleanOrphanFileTaskInfo() {
            return optimizerInfoCase_ == 6;
        }

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        public CleanOrphanFileTaskInfo getCleanOrphanFileTaskInfo() {
            // The value comes from the plain slot or from the field builder, depending on which
            // holds it. Any case other than 6 gives the default instance.
            if (cleanOrphanFileTaskInfoBuilder_ == null) {
                if (optimizerInfoCase_ == 6) {
                    return (CleanOrphanFileTaskInfo) optimizerInfo_;
                }
                return CleanOrphanFileTaskInfo.getDefaultInstance();
            } else {
                if (optimizerInfoCase_ == 6) {
                    return cleanOrphanFileTaskInfoBuilder_.getMessage();
                }
                return CleanOrphanFileTaskInfo.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        public Builder setCleanOrphanFileTaskInfo(CleanOrphanFileTaskInfo value) {
            if (cleanOrphanFileTaskInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                optimizerInfo_ = value;
                onChanged();
            } else {
                cleanOrphanFileTaskInfoBuilder_.setMessage(value);
            }
            // The case becomes 6 in both modes, so this replaces whichever member was set.
            optimizerInfoCase_ = 6;
            return this;
        }

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        public Builder setCleanOrphanFileTaskInfo(
                CleanOrphanFileTaskInfo.Builder builderForValue) {
            if (cleanOrphanFileTaskInfoBuilder_ == null) {
                // The argument is built now; later edits to it are not seen.
                optimizerInfo_ = builderForValue.build();
                onChanged();
            } else {
                cleanOrphanFileTaskInfoBuilder_.setMessage(builderForValue.build());
            }
            optimizerInfoCase_ = 6;
            return this;
        }

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        public Builder mergeCleanOrphanFileTaskInfo(CleanOrphanFileTaskInfo value) {
            if (cleanOrphanFileTaskInfoBuilder_ == null) {
                // The merge into the existing value happens only when case 6 already holds a
                // non-default orphan-file task. Otherwise value is adopted directly.
                if (optimizerInfoCase_ == 6 &&
                        optimizerInfo_ != CleanOrphanFileTaskInfo.getDefaultInstance()) {
                    optimizerInfo_ = CleanOrphanFileTaskInfo.newBuilder((CleanOrphanFileTaskInfo) optimizerInfo_)
                            .mergeFrom(value).buildPartial();
                } else {
                    optimizerInfo_ = value;
                }
                onChanged();
            } else {
                if (optimizerInfoCase_ == 6) {
                    cleanOrphanFileTaskInfoBuilder_.mergeFrom(value);
                } else {
                    // Coming from another member, setMessage overwrites the field builder's
                    // content rather than merging old data.
                    cleanOrphanFileTaskInfoBuilder_.setMessage(value);
                }
            }
            optimizerInfoCase_ = 6;
            return this;
        }

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        public Builder clearCleanOrphanFileTaskInfo() {
            if (cleanOrphanFileTaskInfoBuilder_ == null) {
                // The slot is cleared only if field 6 is the active member.
                if (optimizerInfoCase_ == 6) {
                    optimizerInfoCase_ = 0;
                    optimizerInfo_ = null;
                    onChanged();
                }
            } else {
                if (optimizerInfoCase_ == 6) {
                    optimizerInfoCase_ = 0;
                    optimizerInfo_ = null;
                }
                // The field builder is emptied even if another member is active, so its stale
                // content cannot come back.
                cleanOrphanFileTaskInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        public CleanOrphanFileTaskInfo.Builder getCleanOrphanFileTaskInfoBuilder() {
            // This makes field 6 the active member and returns a nested builder wired to this one.
            return getCleanOrphanFileTaskInfoFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        public CleanOrphanFileTaskInfoOrBuilder getCleanOrphanFileTaskInfoOrBuilder() {
            // The live view is returned only while case 6 is set and a field builder exists.
            // Otherwise the slot value or the default instance is returned.
            if ((optimizerInfoCase_ == 6) && (cleanOrphanFileTaskInfoBuilder_ != null)) {
                return cleanOrphanFileTaskInfoBuilder_.getMessageOrBuilder();
            } else {
                if (optimizerInfoCase_ == 6) {
                    return (CleanOrphanFileTaskInfo) optimizerInfo_;
                }
                return CleanOrphanFileTaskInfo.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = 6;</code>
         */
        private SingleFieldBuilderV3<
                CleanOrphanFileTaskInfo, CleanOrphanFileTaskInfo.Builder, CleanOrphanFileTaskInfoOrBuilder>
        getCleanOrphanFileTaskInfoFieldBuilder() {
            if (cleanOrphanFileTaskInfoBuilder_ == null) {
                // Another member's value is dropped here, and the field builder starts from an
                // empty orphan-file task.
                if (!(optimizerInfoCase_ == 6)) {
                    optimizerInfo_ = CleanOrphanFileTaskInfo.getDefaultInstance();
                }
                cleanOrphanFileTaskInfoBuilder_ = new SingleFieldBuilderV3<
                        CleanOrphanFileTaskInfo, CleanOrphanFileTaskInfo.Builder, CleanOrphanFileTaskInfoOrBuilder>(
                        (CleanOrphanFileTaskInfo) optimizerInfo_,
                        getParentForChildren(),
                        isClean());
                optimizerInfo_ = null;
            }
            // Requesting this field builder always activates field 6.
            optimizerInfoCase_ = 6;
            onChanged();
            ;
            return cleanOrphanFileTaskInfoBuilder_;
        }

        private SingleFieldBuilderV3<
                ExpireSnapshotTaskInfo, ExpireSnapshotTaskInfo.Builder, ExpireSnapshotTaskInfoOrBuilder> expireSnapshotTaskInfoBuilder_;

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        public boolean hasExpireSnapshotTaskInfo() {
            return optimizerInfoCase_ == 7;
        }

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        public ExpireSnapshotTaskInfo getExpireSnapshotTaskInfo() {
            // Unless case 7 is set, this returns the default instance, whichever holder has data.
            if (expireSnapshotTaskInfoBuilder_ == null) {
                if (optimizerInfoCase_ == 7) {
                    return (ExpireSnapshotTaskInfo) optimizerInfo_;
                }
                return ExpireSnapshotTaskInfo.getDefaultInstance();
            } else {
                if (optimizerInfoCase_ == 7) {
                    return expireSnapshotTaskInfoBuilder_.getMessage();
                }
                return ExpireSnapshotTaskInfo.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        public Builder setExpireSnapshotTaskInfo(ExpireSnapshotTaskInfo value) {
            if (expireSnapshotTaskInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                optimizerInfo_ = value;
                onChanged();
            } else {
                expireSnapshotTaskInfoBuilder_.setMessage(value);
            }
            // The case becomes 7 in both modes, replacing any other member of the oneof.
            optimizerInfoCase_ = 7;
            return this;
        }

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        public Builder setExpireSnapshotTaskInfo(
                ExpireSnapshotTaskInfo.Builder builderForValue) {
            if (expireSnapshotTaskInfoBuilder_ == null) {
                // The argument is built here; later changes to it do not reach this builder.
                optimizerInfo_ = builderForValue.build();
                onChanged();
            } else {
                expireSnapshotTaskInfoBuilder_.setMessage(builderForValue.build());
            }
            optimizerInfoCase_ = 7;
            return this;
        }

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        public Builder mergeExpireSnapshotTaskInfo(ExpireSnapshotTaskInfo value) {
            if (expireSnapshotTaskInfoBuilder_ == null) {
                // The existing snapshot task is merged with value only when it is active and not
                // the shared default instance. Otherwise value replaces the slot.
                if (optimizerInfoCase_ == 7 &&
                        optimizerInfo_ != ExpireSnapshotTaskInfo.getDefaultInstance()) {
                    optimizerInfo_ = ExpireSnapshotTaskInfo.newBuilder((ExpireSnapshotTaskInfo) optimizerInfo_)
                            .mergeFrom(value).buildPartial();
                } else {
                    optimizerInfo_ = value;
                }
                onChanged();
            } else {
                if (optimizerInfoCase_ == 7) {
                    expireSnapshotTaskInfoBuilder_.mergeFrom(value);
                } else {
                    // Coming from another member, the field builder's content is replaced instead
                    // of merged.
                    expireSnapshotTaskInfoBuilder_.setMessage(value);
                }
            }
            optimizerInfoCase_ = 7;
            return this;
        }

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        public Builder clearExpireSnapshotTaskInfo() {
            if (expireSnapshotTaskInfoBuilder_ == null) {
                // This only clears when field 7 holds the slot; another active member is left
                // alone.
                if (optimizerInfoCase_ == 7) {
                    optimizerInfoCase_ = 0;
                    optimizerInfo_ = null;
                    onChanged();
                }
            } else {
                if (optimizerInfoCase_ == 7) {
                    optimizerInfoCase_ = 0;
                    optimizerInfo_ = null;
                }
                // The field builder is emptied regardless of the case.
                expireSnapshotTaskInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        public ExpireSnapshotTaskInfo.Builder getExpireSnapshotTaskInfoBuilder() {
            // This makes field 7 the active member and returns a nested builder tied to this one.
            return getExpireSnapshotTaskInfoFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        public ExpireSnapshotTaskInfoOrBuilder getExpireSnapshotTaskInfoOrBuilder() {
            // The live view is used only while case 7 is set and a field builder exists.
            if ((optimizerInfoCase_ == 7) && (expireSnapshotTaskInfoBuilder_ != null)) {
                return expireSnapshotTaskInfoBuilder_.getMessageOrBuilder();
            } else {
                if (optimizerInfoCase_ == 7) {
                    return (ExpireSnapshotTaskInfo) optimizerInfo_;
                }
                return ExpireSnapshotTaskInfo.getDefaultInstance();
            }
        }

        /**
         * <code>.grpc.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = 7;</code>
         */
        private SingleFieldBuilderV3<
                ExpireSnapshotTaskInfo, ExpireSnapshotTaskInfo.Builder, ExpireSnapshotTaskInfoOrBuilder>
        getExpireSnapshotTaskInfoFieldBuilder() {
            if (expireSnapshotTaskInfoBuilder_ == null) {
                // When another member is active, its value is discarded and the field builder is
                // seeded with an empty snapshot task.
                if (!(optimizerInfoCase_ == 7)) {
                    optimizerInfo_ = ExpireSnapshotTaskInfo.getDefaultInstance();
                }
                expireSnapshotTaskInfoBuilder_ = new SingleFieldBuilderV3<
                        ExpireSnapshotTaskInfo, ExpireSnapshotTaskInfo.Builder, ExpireSnapshotTaskInfoOrBuilder>(
                        (ExpireSnapshotTaskInfo) optimizerInfo_,
                        getParentForChildren(),
                        isClean());
                optimizerInfo_ = null;
            }
            // Requesting this field builder always activates field 7.
            optimizerInfoCase_ = 7;
            onChanged();
            ;
            return expireSnapshotTaskInfoBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // This replaces the builder's whole unknown-field set, unlike mergeUnknownFields
            // below, which combines the two sets.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Combines the given unknown fields with the ones already held.
            // mergeFrom(OptimizerTaskProto) calls this.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.OptimizerTaskProto)
    }

    // @@protoc_insertion_point(class_scope:grpc.OptimizerTaskProto)
    private static final OptimizerTaskProto DEFAULT_INSTANCE;

    static {
        // The shared default holds an empty name, type 0, no identity and no oneof member.
        // Default-instance getters and toBuilder compare against this exact object.
        DEFAULT_INSTANCE = new OptimizerTaskProto();
    }

    public static OptimizerTaskProto getDefaultInstance() {
        // Getters for the nested messages fall back to their own types' default instances. This
        // method supplies the default for this type.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<OptimizerTaskProto>
            PARSER = new AbstractParser<OptimizerTaskProto>() {
        @Override
        public OptimizerTaskProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call runs the stream constructor, so parse errors come out carrying the partly
            // read message.
            return new OptimizerTaskProto(input, extensionRegistry);
        }
    };

    public static Parser<OptimizerTaskProto> parser() {
        // Exposed so enclosing messages can read this type as a nested field.
        return PARSER;
    }

    @Override
    public Parser<OptimizerTaskProto> getParserForType() {
        return PARSER;
    }

    @Override
    public OptimizerTaskProto getDefaultInstanceForType() {
        // This returns the same shared instance as the static getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

}
