/*
 * Holds one column change as a protobuf message: a numeric change type in field 1 plus at most one
 * payload chosen from six nested messages in fields 2 to 7, which share a single oneof slot.
 * Immutable instances come from one of two places: the private stream constructor, which PARSER
 * runs for every parseFrom overload, or Builder.buildPartial, which copies the builder's type and
 * active payload onto a fresh instance. The pair columnChangesCase_ and columnChanges_ is the
 * shared state: the int names the field that is set, and the Object holds that field's message.
 * Every getter checks the case before it casts. The parser switch, writeTo, getSerializedSize,
 * equals, hashCode and buildPartial all walk the same case numbers, so any new payload has to be
 * added to each of them.
 */
package com.lorbenex.polars.api.proto;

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
 * Protobuf type {@code api.ColumnChangeProto}
 */
public final class ColumnChangeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.ColumnChangeProto)
        ColumnChangeProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use ColumnChangeProto.newBuilder() to construct.
    private ColumnChangeProto(GeneratedMessageV3.Builder<?> builder) {
        // Only Builder.buildPartial calls this constructor. The superclass receives the builder,
        // and buildPartial then copies type_ and the oneof pair onto the result itself.
        super(builder);
    }
    private ColumnChangeProto() {
        // Starts with type 0 and no payload, because columnChangesCase_ keeps its field
        // initializer of 0. DEFAULT_INSTANCE and the stream constructor both begin from this
        // state.
        type_ = 0;
    }

@Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Gives the runtime a blank instance with the same defaults as DEFAULT_INSTANCE.
        return new ColumnChangeProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Unrecognised tags collected while parsing end up here. writeTo and getSerializedSize
        // include them, so they survive a read-then-write round trip.
        return this.unknownFields;
    }
    private ColumnChangeProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Chains to the no-arg constructor, so type_ is 0 and no oneof case is set before any tag
        // is read. Fields absent from the input keep these defaults.
        this();
        // The registry is passed to every nested readMessage and to parseUnknownField, so a null
        // one is refused before any reading starts.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects tags this message does not know. The finally block builds it into unknownFields
        // even when parsing fails partway.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            // Reads tag after tag until the input ends. Each tag is the field number shifted left
            // three bits, ORed with the wire type, which is why the cases below are fixed numbers.
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unrecognised tags are skipped into the unknown set. parseUnknownField
                        // returns false when the tag closes a group, and that also stops this
                        // loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), so the change type
                        // arrives as a varint.
                        int rawValue = input.readEnum();

                        // Stored raw, with no check against ColumnChangeType, so a number without
                        // a constant is kept. getType then reports UNRECOGNIZED, while
                        // getTypeValue still returns the number.
                        type_ = rawValue;
                        break;
                    }
                    case 18: {
                        // Tag 18 is field 2, length-delimited (2 << 3 | 2). If an earlier
                        // occurrence already made addColumn the active case, its builder is kept
                        // so the two copies get merged rather than the later one replacing the
                        // first.
                        AddColumnProto.Builder subBuilder = null;
                        if (columnChangesCase_ == 2) {
                            subBuilder = ((AddColumnProto) columnChanges_).toBuilder();
                        }
                        // The new payload is read first. If a different oneof member was active,
                        // it is simply overwritten, so the last member on the wire wins. For
                        // example, fields 3 then 2 leave case 2; field 2 twice leaves case 2
                        // holding both copies merged.
                        columnChanges_ =
                                input.readMessage(AddColumnProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((AddColumnProto) columnChanges_);
                            // buildPartial stores the merged value without running an
                            // initialization check on it.
                            columnChanges_ = subBuilder.buildPartial();
                        }
                        // The case is set after the payload, so the two fields agree once this
                        // branch finishes.
                        columnChangesCase_ = 2;
                        break;
                    }
                    case 26: {
                        // Tag 26 is field 3 (3 << 3 | 2). It gets the same merge-or-replace
                        // handling as addColumn, keyed on case 3.
                        UpdatePositionProto.Builder subBuilder = null;
                        if (columnChangesCase_ == 3) {
                            subBuilder = ((UpdatePositionProto) columnChanges_).toBuilder();
                        }
                        columnChanges_ =
                                input.readMessage(UpdatePositionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((UpdatePositionProto) columnChanges_);
                            columnChanges_ = subBuilder.buildPartial();
                        }
                        columnChangesCase_ = 3;
                        break;
                    }
                    case 34: {
                        // Tag 34 is field 4 (4 << 3 | 2). An earlier updateComment is merged with
                        // this one; any other active member is replaced.
                        UpdateCommentProto.Builder subBuilder = null;
                        if (columnChangesCase_ == 4) {
                            subBuilder = ((UpdateCommentProto) columnChanges_).toBuilder();
                        }
                        columnChanges_ =
                                input.readMessage(UpdateCommentProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((UpdateCommentProto) columnChanges_);
                            columnChanges_ = subBuilder.buildPartial();
                        }
                        columnChangesCase_ = 4;
                        break;
                    }
                    case 42: {
                        // Tag 42 is field 5 (5 << 3 | 2), handled like the other payload branches
                        // but with case 5.
                        UpdateTypeProto.Builder subBuilder = null;
                        if (columnChangesCase_ == 5) {
                            subBuilder = ((UpdateTypeProto) columnChanges_).toBuilder();
                        }
                        columnChanges_ =
                                input.readMessage(UpdateTypeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((UpdateTypeProto) columnChanges_);
                            columnChanges_ = subBuilder.buildPartial();
                        }
                        columnChangesCase_ = 5;
                        break;
                    }
                    case 50: {
                        // Tag 50 is field 6 (6 << 3 | 2), handled the same way under case 6.
                        DeleteColumnProto.Builder subBuilder = null;
                        if (columnChangesCase_ == 6) {
                            subBuilder = ((DeleteColumnProto) columnChanges_).toBuilder();
                        }
                        columnChanges_ =
                                input.readMessage(DeleteColumnProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((DeleteColumnProto) columnChanges_);
                            columnChanges_ = subBuilder.buildPartial();
                        }
                        columnChangesCase_ = 6;
                        break;
                    }
                    case 58: {
                        // Tag 58 is field 7 (7 << 3 | 2), the rename payload, stored under case 7.
                        RenameColumnProto.Builder subBuilder = null;
                        if (columnChangesCase_ == 7) {
                            subBuilder = ((RenameColumnProto) columnChanges_).toBuilder();
                        }
                        columnChanges_ =
                                input.readMessage(RenameColumnProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((RenameColumnProto) columnChanges_);
                            columnChanges_ = subBuilder.buildPartial();
                        }
                        columnChangesCase_ = 7;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this half-filled message lets a caller recover what was parsed before the
            // error, as Builder.mergeFrom does.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped so callers see one exception type, again carrying
            // the partial message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so the partial message handed out with an
            // exception still has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // Schema description shared by the message and its Builder. hashCode mixes its hash into
        // every result.
        return MetaAPIProto.internal_static_api_ColumnChangeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Reflection accessors are bound to this class and Builder the first time they are needed,
        // then reused.
        return MetaAPIProto.internal_static_api_ColumnChangeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ColumnChangeProto.class, Builder.class);
    }
    /**
     * Names the oneof member that is set: 0 for none, otherwise the field number 2 to 7. Those are
     * the only values this class assigns.
     */
    private int columnChangesCase_ = 0;
    /**
     * The active payload message, or null when the case is 0. Its class matches the case number,
     * and every cast in the getters relies on that.
     */
    private Object columnChanges_;
    /**
     * Maps the oneof's field numbers to names. COLUMNCHANGES_NOT_SET carries 0, the value
     * columnChangesCase_ holds when no payload is set.
     */
    public enum ColumnChangesCase
            implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
        ADDCOLUMN(2),
        UPDATEPOSITION(3),
        UPDATECOMMENT(4),
        UPDATETYPE(5),
        DELETECOLUMN(6),
        RENAME(7),
        COLUMNCHANGES_NOT_SET(0);
        /**
         * The field number each constant stands for; getNumber returns it and forNumber maps back
         * from it.
         */
        private final int value;
        private ColumnChangesCase(int value) {
            this.value = value;
        }
        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ColumnChangesCase valueOf(int value) {
            // Gives the same result as forNumber, including null for numbers that match no
            // constant.
            return forNumber(value);
        }

        public static ColumnChangesCase forNumber(int value) {
            // Returns null for any number other than 0 and 2 to 7. For example, forNumber(1) is
            // null, because field 1 is the type and not a oneof member.
            switch (value) {
                case 2: return ADDCOLUMN;
                case 3: return UPDATEPOSITION;
                case 4: return UPDATECOMMENT;
                case 5: return UPDATETYPE;
                case 6: return DELETECOLUMN;
                case 7: return RENAME;
                case 0: return COLUMNCHANGES_NOT_SET;
                default: return null;
            }
        }
        /**
         * The wire field number of the member, or 0 for the unset constant.
         */
        public int getNumber() {
            return this.value;
        }
    };

    public ColumnChangesCase
    getColumnChangesCase() {
        // This class only ever stores 0 or 2 to 7 in the int, so for its own instances the lookup
        // always finds a constant.
        return ColumnChangesCase.forNumber(
                columnChangesCase_);
    }

    /**
     * hashCode mixes these field numbers in, so equal values held in different fields hash
     * differently.
     */
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Raw enum number as read from the wire or copied from the builder; 0 when field 1 was absent.
     */
    private int type_;
    /**
     * <code>.api.ColumnChangeType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override public int getTypeValue() {
        return type_;
    }
    /**
     * <code>.api.ColumnChangeType type = 1;</code>
     * @return The type.
     */
    @Override public ColumnChangeType getType() {
        // valueOf yields null for numbers without a constant. That null is mapped to UNRECOGNIZED,
        // so this getter never returns null.
        ColumnChangeType result = ColumnChangeType.valueOf(type_);
        return result == null ? ColumnChangeType.UNRECOGNIZED : result;
    }

    public static final int ADDCOLUMN_FIELD_NUMBER = 2;
    /**
     * <code>.api.AddColumnProto addColumn = 2;</code>
     * @return Whether the addColumn field is set.
     */
    @Override
    public boolean hasAddColumn() {
        // Presence depends only on the case number, so an addColumn equal to its default instance
        // still counts as set once chosen.
        return columnChangesCase_ == 2;
    }
    /**
     * <code>.api.AddColumnProto addColumn = 2;</code>
     * @return The addColumn.
     */
    @Override
    public AddColumnProto getAddColumn() {
        // The cast is valid only because case 2 was checked. Any other case yields the shared
        // default instance, never null.
        if (columnChangesCase_ == 2) {
            return (AddColumnProto) columnChanges_;
        }
        return AddColumnProto.getDefaultInstance();
    }
    /**
     * <code>.api.AddColumnProto addColumn = 2;</code>
     */
    @Override
    public AddColumnProtoOrBuilder getAddColumnOrBuilder() {
        // On the immutable message the OrBuilder view is just the stored message, with the same
        // default fallback.
        if (columnChangesCase_ == 2) {
            return (AddColumnProto) columnChanges_;
        }
        return AddColumnProto.getDefaultInstance();
    }

    public static final int UPDATEPOSITION_FIELD_NUMBER = 3;
    /**
     * <code>.api.UpdatePositionProto updatePosition = 3;</code>
     * @return Whether the updatePosition field is set.
     */
    @Override
    public boolean hasUpdatePosition() {
        // True only while field 3 is the active member; choosing any other payload turns this
        // false.
        return columnChangesCase_ == 3;
    }
    /**
     * <code>.api.UpdatePositionProto updatePosition = 3;</code>
     * @return The updatePosition.
     */
    @Override
    public UpdatePositionProto getUpdatePosition() {
        // Returns the shared UpdatePositionProto default when another member is active. Callers
        // therefore need hasUpdatePosition to tell an unset value from an empty one.
        if (columnChangesCase_ == 3) {
            return (UpdatePositionProto) columnChanges_;
        }
        return UpdatePositionProto.getDefaultInstance();
    }
    /**
     * <code>.api.UpdatePositionProto updatePosition = 3;</code>
     */
    @Override
    public UpdatePositionProtoOrBuilder getUpdatePositionOrBuilder() {
        // Same lookup as getUpdatePosition, typed as the read-only view.
        if (columnChangesCase_ == 3) {
            return (UpdatePositionProto) columnChanges_;
        }
        return UpdatePositionProto.getDefaultInstance();
    }

    public static final int UPDATECOMMENT_FIELD_NUMBER = 4;
    /**
     * <code>.api.UpdateCommentProto updateComment = 4;</code>
     * @return Whether the updateComment field is set.
     */
    @Override
    public boolean hasUpdateComment() {
        // True only while updateComment holds the oneof; the payload stays in place until a parsed
        // or built message chooses another member.
        return columnChangesCase_ == 4;
    }
    /**
     * <code>.api.UpdateCommentProto updateComment = 4;</code>
     * @return The updateComment.
     */
    @Override
    public UpdateCommentProto getUpdateComment() {
        // With case 4 inactive, the empty UpdateCommentProto default is returned rather than null.
        if (columnChangesCase_ == 4) {
            return (UpdateCommentProto) columnChanges_;
        }
        return UpdateCommentProto.getDefaultInstance();
    }
    /**
     * <code>.api.UpdateCommentProto updateComment = 4;</code>
     */
    @Override
    public UpdateCommentProtoOrBuilder getUpdateCommentOrBuilder() {
        // Read-only view of the same value, with the same fallback.
        if (columnChangesCase_ == 4) {
            return (UpdateCommentProto) columnChanges_;
        }
        return UpdateCommentProto.getDefaultInstance();
    }

    public static final int UPDATETYPE_FIELD_NUMBER = 5;
    /**
     * <code>.api.UpdateTypeProto updateType = 5;</code>
     * @return Whether the updateType field is set.
     */
    @Override
    public boolean hasUpdateType() {
        // Case 5 marks updateType as the chosen member.
        return columnChangesCase_ == 5;
    }
    /**
     * <code>.api.UpdateTypeProto updateType = 5;</code>
     * @return The updateType.
     */
    @Override
    public UpdateTypeProto getUpdateType() {
        // The UpdateTypeProto default stands in whenever another member, or none, is active.
        if (columnChangesCase_ == 5) {
            return (UpdateTypeProto) columnChanges_;
        }
        return UpdateTypeProto.getDefaultInstance();
    }
    /**
     * <code>.api.UpdateTypeProto updateType = 5;</code>
     */
    @Override
    public UpdateTypeProtoOrBuilder getUpdateTypeOrBuilder() {
        if (columnChangesCase_ == 5) {
            return (UpdateTypeProto) columnChanges_;
        }
        return UpdateTypeProto.getDefaultInstance();
    }

    public static final int DELETECOLUMN_FIELD_NUMBER = 6;
    /**
     * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
     * @return Whether the deleteColumn field is set.
     */
    @Override
    public boolean hasDeleteColumn() {
        // Case 6 marks deleteColumn as the chosen member.
        return columnChangesCase_ == 6;
    }
    /**
     * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
     * @return The deleteColumn.
     */
    @Override
    public DeleteColumnProto getDeleteColumn() {
        // Returns the DeleteColumnProto default unless case 6 is active.
        if (columnChangesCase_ == 6) {
            return (DeleteColumnProto) columnChanges_;
        }
        return DeleteColumnProto.getDefaultInstance();
    }
    /**
     * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
     */
    @Override
    public DeleteColumnProtoOrBuilder getDeleteColumnOrBuilder() {
        if (columnChangesCase_ == 6) {
            return (DeleteColumnProto) columnChanges_;
        }
        return DeleteColumnProto.getDefaultInstance();
    }

    public static final int RENAME_FIELD_NUMBER = 7;
    /**
     * <code>.api.RenameColumnProto rename = 7;</code>
     * @return Whether the rename field is set.
     */
    @Override
    public boolean hasRename() {
        // Case 7 marks rename as the chosen member.
        return columnChangesCase_ == 7;
    }
    /**
     * <code>.api.RenameColumnProto rename = 7;</code>
     * @return The rename.
     */
    @Override
    public RenameColumnProto getRename() {
        // Returns the RenameColumnProto default unless case 7 is active.
        if (columnChangesCase_ == 7) {
            return (RenameColumnProto) columnChanges_;
        }
        return RenameColumnProto.getDefaultInstance();
    }
    /**
     * <code>.api.RenameColumnProto rename = 7;</code>
     */
    @Override
    public RenameColumnProtoOrBuilder getRenameOrBuilder() {
        if (columnChangesCase_ == 7) {
            return (RenameColumnProto) columnChanges_;
        }
        return RenameColumnProto.getDefaultInstance();
    }

    /**
     * Caches the initialization check: -1 means not yet computed, 1 means true, 0 means false.
     * Caching is sound because a built message's fields are not reassigned.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field of this message is required, so the first call just records true. build
        // therefore never throws because a field is missing.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field 1 is skipped when type_ equals ADD_COLUMN's number, so that value costs no bytes.
        // A reader that finds no field 1 leaves type_ at 0.
        if (type_ != ColumnChangeType.ADD_COLUMN.getNumber()) {
            output.writeEnum(1, type_);
        }
        // At most one of these branches runs, because the case holds a single number. The payload
        // is written under its own field number with a length prefix, and the branches go in
        // ascending field order.
        if (columnChangesCase_ == 2) {
            output.writeMessage(2, (AddColumnProto) columnChanges_);
        }
        if (columnChangesCase_ == 3) {
            output.writeMessage(3, (UpdatePositionProto) columnChanges_);
        }
        if (columnChangesCase_ == 4) {
            output.writeMessage(4, (UpdateCommentProto) columnChanges_);
        }
        if (columnChangesCase_ == 5) {
            output.writeMessage(5, (UpdateTypeProto) columnChanges_);
        }
        if (columnChangesCase_ == 6) {
            output.writeMessage(6, (DeleteColumnProto) columnChanges_);
        }
        if (columnChangesCase_ == 7) {
            output.writeMessage(7, (RenameColumnProto) columnChanges_);
        }
        // Unknown fields are written last, after the known ones, which preserves data the parser
        // did not recognise.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. Once computed, the size is cached, and the cached value stays
        // correct because a built message never changes.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Skips exactly the fields writeTo skips, so the cached size matches the bytes written.
        // For example, a written type value of 2 costs one tag byte plus one varint byte, 2 bytes
        // in all.
        if (type_ != ColumnChangeType.ADD_COLUMN.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        // computeMessageSize counts the tag, the length varint and the nested message's own
        // serialized size.
        if (columnChangesCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (AddColumnProto) columnChanges_);
        }
        if (columnChangesCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (UpdatePositionProto) columnChanges_);
        }
        if (columnChangesCase_ == 4) {
            size += CodedOutputStream
                    .computeMessageSize(4, (UpdateCommentProto) columnChanges_);
        }
        if (columnChangesCase_ == 5) {
            size += CodedOutputStream
                    .computeMessageSize(5, (UpdateTypeProto) columnChanges_);
        }
        if (columnChangesCase_ == 6) {
            size += CodedOutputStream
                    .computeMessageSize(6, (DeleteColumnProto) columnChanges_);
        }
        if (columnChangesCase_ == 7) {
            size += CodedOutputStream
                    .computeMessageSize(7, (RenameColumnProto) columnChanges_);
        }
        // Unknown fields count toward the size, since writeTo emits them too.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Checks identity first. A different message class is then handed to the superclass
        // comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ColumnChangeProto)) {
            return super.equals(obj);
        }
        ColumnChangeProto other = (ColumnChangeProto) obj;

        // Compares the raw type number, so two unrecognised types are equal only when their
        // numbers match.
        if (type_ != other.type_) return false;
        // Differing oneof cases make two messages unequal, even when both payloads are default
        // instances.
        if (!getColumnChangesCase().equals(other.getColumnChangesCase())) return false;
        // Only the active member is compared; the inactive ones are not stored, so nothing else
        // needs checking.
        switch (columnChangesCase_) {
            case 2:
                if (!getAddColumn()
                        .equals(other.getAddColumn())) return false;
                break;
            case 3:
                if (!getUpdatePosition()
                        .equals(other.getUpdatePosition())) return false;
                break;
            case 4:
                if (!getUpdateComment()
                        .equals(other.getUpdateComment())) return false;
                break;
            case 5:
                if (!getUpdateType()
                        .equals(other.getUpdateType())) return false;
                break;
            case 6:
                if (!getDeleteColumn()
                        .equals(other.getDeleteColumn())) return false;
                break;
            case 7:
                if (!getRename()
                        .equals(other.getRename())) return false;
                break;
            // Case 0 means neither side has a payload, which the case check has already shown
            // equal.
            case 0:
            default:
        }
        // Unknown fields take part in equality, so two messages that differ only in unrecognised
        // data are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks a hash that has not been computed yet; any other value is returned from the
        // cache.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Seeds with 41 and the descriptor hash. For each field it then mixes in the field number
        // times 37 and the value times 53. For type alone: h = 19*41 + descriptorHash, then h =
        // 37*h + 1, then h = 53*h + type_.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        // Only the active payload is mixed in, matching what equals compares.
        switch (columnChangesCase_) {
            case 2:
                hash = (37 * hash) + ADDCOLUMN_FIELD_NUMBER;
                hash = (53 * hash) + getAddColumn().hashCode();
                break;
            case 3:
                hash = (37 * hash) + UPDATEPOSITION_FIELD_NUMBER;
                hash = (53 * hash) + getUpdatePosition().hashCode();
                break;
            case 4:
                hash = (37 * hash) + UPDATECOMMENT_FIELD_NUMBER;
                hash = (53 * hash) + getUpdateComment().hashCode();
                break;
            case 5:
                hash = (37 * hash) + UPDATETYPE_FIELD_NUMBER;
                hash = (53 * hash) + getUpdateType().hashCode();
                break;
            case 6:
                hash = (37 * hash) + DELETECOLUMN_FIELD_NUMBER;
                hash = (53 * hash) + getDeleteColumn().hashCode();
                break;
            case 7:
                hash = (37 * hash) + RENAME_FIELD_NUMBER;
                hash = (53 * hash) + getRename().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields are folded in last with factor 29, consistent with equals comparing them.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static ColumnChangeProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload delegates to PARSER, which runs the stream constructor. Input
        // that is not a valid encoding fails with InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }
    public static ColumnChangeProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The registry is handed down to each nested payload parse.
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ColumnChangeProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static ColumnChangeProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ColumnChangeProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        // Parses a whole byte array as exactly one message.
        return PARSER.parseFrom(data);
    }
    public static ColumnChangeProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ColumnChangeProto parseFrom(InputStream input)
            throws IOException {
        // Stream variants go through parseWithIOException, so real I/O errors surface as
        // IOException rather than wrapped in InvalidProtocolBufferException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static ColumnChangeProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ColumnChangeProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can be read one after another from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static ColumnChangeProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ColumnChangeProto parseFrom(
            CodedInputStream input)
            throws IOException {
        // Parses from a CodedInputStream the caller already holds, reading until that stream
        // reports its end.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static ColumnChangeProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Always returns a fresh empty builder, independent of this instance's values.
        return newBuilder();
    }
    public static Builder newBuilder() {
        // toBuilder on the default instance takes the cheap branch and returns an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ColumnChangeProto prototype) {
        // Starts empty and merges prototype in, so the builder holds a copy of prototype's type
        // and active payload.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it; any other
        // message is merged into the new builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message sits inside another builder. The parent is told whenever this
        // builder changes.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.ColumnChangeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.ColumnChangeProto)
            ColumnChangeProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor the message class returns, reachable without an instance.
            return MetaAPIProto.internal_static_api_ColumnChangeProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Shares the message's accessor table, so reflection on builder and message sees the
            // same fields.
            return MetaAPIProto.internal_static_api_ColumnChangeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ColumnChangeProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.ColumnChangeProto.newBuilder()
        private Builder() {
            // Nested payload builders are not created here. Each get...FieldBuilder method creates
            // its own on first use.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // The parent reference lets edits in this builder mark an enclosing builder as
            // changed.
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.api.proto.ColumnChangeProto.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Resets the type to 0 and unsets the oneof. Nested field builders are kept, but
            // buildPartial ignores them while the case is 0.
            super.clear();
            type_ = 0;

            columnChangesCase_ = 0;
            columnChanges_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            // Builder and message report the same descriptor.
            return MetaAPIProto.internal_static_api_ColumnChangeProto_descriptor;
        }

        @Override
        public ColumnChangeProto getDefaultInstanceForType() {
            return ColumnChangeProto.getDefaultInstance();
        }

        @Override
        public ColumnChangeProto build() {
            // isInitialized is always true for this message, so build returns the same result as
            // buildPartial.
            ColumnChangeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public ColumnChangeProto buildPartial() {
            // Copies the builder's state onto a new message. When no nested builder exists for the
            // active case, the stored payload is shared by reference; otherwise the nested builder
            // builds a fresh message.
            ColumnChangeProto result = new ColumnChangeProto(this);
            result.type_ = type_;
            // Only the branch for the active case runs. A nested builder belonging to an inactive
            // case is left out of the result.
            if (columnChangesCase_ == 2) {
                if (addColumnBuilder_ == null) {
                    result.columnChanges_ = columnChanges_;
                } else {
                    result.columnChanges_ = addColumnBuilder_.build();
                }
            }
            if (columnChangesCase_ == 3) {
                if (updatePositionBuilder_ == null) {
                    result.columnChanges_ = columnChanges_;
                } else {
                    result.columnChanges_ = updatePositionBuilder_.build();
                }
            }
            if (columnChangesCase_ == 4) {
                if (updateCommentBuilder_ == null) {
                    result.columnChanges_ = columnChanges_;
                } else {
                    result.columnChanges_ = updateCommentBuilder_.build();
                }
            }
            if (columnChangesCase_ == 5) {
                if (updateTypeBuilder_ == null) {
                    result.columnChanges_ = columnChanges_;
                } else {
                    result.columnChanges_ = updateTypeBuilder_.build();
                }
            }
            if (columnChangesCase_ == 6) {
                if (deleteColumnBuilder_ == null) {
                    result.columnChanges_ = columnChanges_;
                } else {
                    result.columnChanges_ = deleteColumnBuilder_.build();
                }
            }
            if (columnChangesCase_ == 7) {
                if (renameBuilder_ == null) {
                    result.columnChanges_ = columnChanges_;
                } else {
                    result.columnChanges_ = renameBuilder_.build();
                }
            }
            // The case is copied last. When it is 0, no branch ran and the result keeps a null
            // payload.
            result.columnChangesCase_ = columnChangesCase_;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Delegates to the superclass, which returns a new builder with the same state.
            return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // These reflection setters defer to the superclass, which routes them through the
            // field accessor table.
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
            // A message of another type falls back to reflection-based merging in the superclass;
            // this type takes the typed path below.
            if (other instanceof ColumnChangeProto) {
                return mergeFrom((ColumnChangeProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(ColumnChangeProto other) {
            // Merging the default instance would change nothing, so the method returns at once.
            if (other == ColumnChangeProto.getDefaultInstance()) return this;
            // A type of 0 in other counts as absent and does not overwrite this builder's type;
            // any non-zero value replaces it. For example, a builder with type 3 merged with type
            // 0 stays 3.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            // Other's active payload goes through the matching merge method. That method switches
            // this builder's oneof to the member if a different one was set.
            switch (other.getColumnChangesCase()) {
                case ADDCOLUMN: {
                    mergeAddColumn(other.getAddColumn());
                    break;
                }
                case UPDATEPOSITION: {
                    mergeUpdatePosition(other.getUpdatePosition());
                    break;
                }
                case UPDATECOMMENT: {
                    mergeUpdateComment(other.getUpdateComment());
                    break;
                }
                case UPDATETYPE: {
                    mergeUpdateType(other.getUpdateType());
                    break;
                }
                case DELETECOLUMN: {
                    mergeDeleteColumn(other.getDeleteColumn());
                    break;
                }
                case RENAME: {
                    mergeRename(other.getRename());
                    break;
                }
                case COLUMNCHANGES_NOT_SET: {
                    break;
                }
            }
            // Unknown fields are merged rather than replaced, then onChanged notifies any parent.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // There are no required fields, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Stays null only when parsing fails before any message exists, in which case nothing
            // is merged.
            ColumnChangeProto parsedMessage = null;
            try {
                // On error, the partially read message is taken from the exception. The finally
                // block still merges it before the underlying IOException is rethrown, so the
                // builder keeps everything read before the failure.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ColumnChangeProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * The builder keeps its own oneof pair. While a nested field builder exists for the active
         * case, columnChanges_ is null and the value lives in that field builder.
         */
        private int columnChangesCase_ = 0;
        private Object columnChanges_;
        public ColumnChangesCase
        getColumnChangesCase() {
            return ColumnChangesCase.forNumber(
                    columnChangesCase_);
        }

        /**
         * Unsets whichever member is active. Nested field builders are left alone, and
         * buildPartial ignores them until their case is chosen again.
         */
        public Builder clearColumnChanges() {
            columnChangesCase_ = 0;
            columnChanges_ = null;
            onChanged();
            return this;
        }

        /**
         * Raw enum number, 0 by default, copied unchanged into the built message.
         */
        private int type_ = 0;
        /**
         * <code>.api.ColumnChangeType type = 1;</code>
         * @return The enum numeric value on the wire for type.
         */
        @Override public int getTypeValue() {
            return type_;
        }
        /**
         * <code>.api.ColumnChangeType type = 1;</code>
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeValue(int value) {

            // Accepts any int, including numbers without a ColumnChangeType constant; getType then
            // reports UNRECOGNIZED.
            type_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.api.ColumnChangeType type = 1;</code>
         * @return The type.
         */
        @Override
        public ColumnChangeType getType() {
            ColumnChangeType result = ColumnChangeType.valueOf(type_);
            return result == null ? ColumnChangeType.UNRECOGNIZED : result;
        }
        /**
         * <code>.api.ColumnChangeType type = 1;</code>
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(ColumnChangeType value) {
            // Null is rejected; otherwise the constant's number is stored, so setType and
            // setTypeValue share one field.
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.api.ColumnChangeType type = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearType() {

            // Returns to 0, the same value the no-arg constructor and clear use, and the value
            // mergeFrom treats as absent.
            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * Created lazily by getAddColumnFieldBuilder. Once it exists, it rather than
         * columnChanges_ holds the addColumn value whenever case 2 is active.
         */
        private SingleFieldBuilderV3<
                AddColumnProto, AddColumnProto.Builder, AddColumnProtoOrBuilder> addColumnBuilder_;
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         * @return Whether the addColumn field is set.
         */
        @Override
        public boolean hasAddColumn() {
            return columnChangesCase_ == 2;
        }
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         * @return The addColumn.
         */
        @Override
        public AddColumnProto getAddColumn() {
            // Reads from the nested field builder when one exists, otherwise from columnChanges_.
            // Either way, a different active case yields the default instance.
            if (addColumnBuilder_ == null) {
                if (columnChangesCase_ == 2) {
                    return (AddColumnProto) columnChanges_;
                }
                return AddColumnProto.getDefaultInstance();
            } else {
                if (columnChangesCase_ == 2) {
                    return addColumnBuilder_.getMessage();
                }
                return AddColumnProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         */
        public Builder setAddColumn(AddColumnProto value) {
            // Without a field builder, the value is stored directly and null is rejected here.
            // With one, the value goes to setMessage.
            if (addColumnBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                columnChanges_ = value;
                onChanged();
            } else {
                addColumnBuilder_.setMessage(value);
            }
            // The case is set on both paths, so this replaces any other active payload.
            columnChangesCase_ = 2;
            return this;
        }
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         */
        public Builder setAddColumn(
                AddColumnProto.Builder builderForValue) {
            if (addColumnBuilder_ == null) {
                // The passed builder is built at once, so later changes to it do not reach this
                // message.
                columnChanges_ = builderForValue.build();
                onChanged();
            } else {
                addColumnBuilder_.setMessage(builderForValue.build());
            }
            columnChangesCase_ = 2;
            return this;
        }
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         */
        public Builder mergeAddColumn(AddColumnProto value) {
            if (addColumnBuilder_ == null) {
                // Merges field by field only if addColumn is already active and is not the shared
                // default; otherwise value replaces what was there. For example, with updateType
                // active, mergeAddColumn(v) discards updateType and stores v under case 2.
                if (columnChangesCase_ == 2 &&
                        columnChanges_ != AddColumnProto.getDefaultInstance()) {
                    columnChanges_ = AddColumnProto.newBuilder((AddColumnProto) columnChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    columnChanges_ = value;
                }
                onChanged();
            } else {
                if (columnChangesCase_ == 2) {
                    // With a field builder present, an active case merges value into it, and an
                    // inactive case resets it to value.
                    addColumnBuilder_.mergeFrom(value);
                } else {
                    addColumnBuilder_.setMessage(value);
                }
            }
            columnChangesCase_ = 2;
            return this;
        }
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         */
        public Builder clearAddColumn() {
            // Only touches the oneof when addColumn is the active member; clearing it while
            // another member is active leaves that member in place.
            if (addColumnBuilder_ == null) {
                if (columnChangesCase_ == 2) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                    onChanged();
                }
            } else {
                if (columnChangesCase_ == 2) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                }
                // The nested field builder is cleared whatever the case.
                addColumnBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         */
        public AddColumnProto.Builder getAddColumnBuilder() {
            // Asking for the nested builder makes addColumn the active member, starting from the
            // default instance if another member was active. Calling it merely to inspect the
            // value therefore changes the builder.
            return getAddColumnFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         */
        @Override
        public AddColumnProtoOrBuilder getAddColumnOrBuilder() {
            // Prefers the live field-builder view, so callers see edits in progress without
            // building.
            if ((columnChangesCase_ == 2) && (addColumnBuilder_ != null)) {
                return addColumnBuilder_.getMessageOrBuilder();
            } else {
                if (columnChangesCase_ == 2) {
                    return (AddColumnProto) columnChanges_;
                }
                return AddColumnProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.AddColumnProto addColumn = 2;</code>
         */
        private SingleFieldBuilderV3<
                AddColumnProto, AddColumnProto.Builder, AddColumnProtoOrBuilder>
        getAddColumnFieldBuilder() {
            // Moves the current payload into a new field builder, seeding it with the default
            // instance when case 2 was not active.
            if (addColumnBuilder_ == null) {
                if (!(columnChangesCase_ == 2)) {
                    columnChanges_ = AddColumnProto.getDefaultInstance();
                }
                addColumnBuilder_ = new SingleFieldBuilderV3<
                        AddColumnProto, AddColumnProto.Builder, AddColumnProtoOrBuilder>(
                        (AddColumnProto) columnChanges_,
                        getParentForChildren(),
                        isClean());
                // columnChanges_ is dropped so the value is held in one place only, inside the
                // field builder.
                columnChanges_ = null;
            }
            // The case and the change notification are applied even when the field builder already
            // existed.
            columnChangesCase_ = 2;
            onChanged();;
            return addColumnBuilder_;
        }

        /**
         * Lazily created holder for updatePosition; while it exists, it owns the value for case 3
         * and columnChanges_ stays null.
         */
        private SingleFieldBuilderV3<
                UpdatePositionProto, UpdatePositionProto.Builder, UpdatePositionProtoOrBuilder> updatePositionBuilder_;
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         * @return Whether the updatePosition field is set.
         */
        @Override
        public boolean hasUpdatePosition() {
            // Depends only on case 3, not on whether the value held is empty.
            return columnChangesCase_ == 3;
        }
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         * @return The updatePosition.
         */
        @Override
        public UpdatePositionProto getUpdatePosition() {
            // Falls back to the UpdatePositionProto default if case 3 is not active, whichever
            // storage is in use.
            if (updatePositionBuilder_ == null) {
                if (columnChangesCase_ == 3) {
                    return (UpdatePositionProto) columnChanges_;
                }
                return UpdatePositionProto.getDefaultInstance();
            } else {
                if (columnChangesCase_ == 3) {
                    return updatePositionBuilder_.getMessage();
                }
                return UpdatePositionProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         */
        public Builder setUpdatePosition(UpdatePositionProto value) {
            // Replaces any active payload with value and selects case 3; null is refused on the
            // direct-storage path.
            if (updatePositionBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                columnChanges_ = value;
                onChanged();
            } else {
                updatePositionBuilder_.setMessage(value);
            }
            columnChangesCase_ = 3;
            return this;
        }
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         */
        public Builder setUpdatePosition(
                UpdatePositionProto.Builder builderForValue) {
            if (updatePositionBuilder_ == null) {
                // Builds builderForValue immediately, so the stored message is a snapshot of it.
                columnChanges_ = builderForValue.build();
                onChanged();
            } else {
                updatePositionBuilder_.setMessage(builderForValue.build());
            }
            columnChangesCase_ = 3;
            return this;
        }
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         */
        public Builder mergeUpdatePosition(UpdatePositionProto value) {
            if (updatePositionBuilder_ == null) {
                // An existing non-default updatePosition is merged with value; otherwise value is
                // stored as is, discarding any other member.
                if (columnChangesCase_ == 3 &&
                        columnChanges_ != UpdatePositionProto.getDefaultInstance()) {
                    columnChanges_ = UpdatePositionProto.newBuilder((UpdatePositionProto) columnChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    columnChanges_ = value;
                }
                onChanged();
            } else {
                if (columnChangesCase_ == 3) {
                    // Inside the field builder, merge when case 3 is active, otherwise overwrite.
                    updatePositionBuilder_.mergeFrom(value);
                } else {
                    updatePositionBuilder_.setMessage(value);
                }
            }
            columnChangesCase_ = 3;
            return this;
        }
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         */
        public Builder clearUpdatePosition() {
            // A no-op for the oneof unless updatePosition is active; the field builder, if any, is
            // still cleared.
            if (updatePositionBuilder_ == null) {
                if (columnChangesCase_ == 3) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                    onChanged();
                }
            } else {
                if (columnChangesCase_ == 3) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                }
                updatePositionBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         */
        public UpdatePositionProto.Builder getUpdatePositionBuilder() {
            // Switches the oneof to updatePosition as a side effect, discarding any other active
            // payload.
            return getUpdatePositionFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         */
        @Override
        public UpdatePositionProtoOrBuilder getUpdatePositionOrBuilder() {
            // The live field builder view is used only when case 3 is active and a field builder
            // exists.
            if ((columnChangesCase_ == 3) && (updatePositionBuilder_ != null)) {
                return updatePositionBuilder_.getMessageOrBuilder();
            } else {
                if (columnChangesCase_ == 3) {
                    return (UpdatePositionProto) columnChanges_;
                }
                return UpdatePositionProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.UpdatePositionProto updatePosition = 3;</code>
         */
        private SingleFieldBuilderV3<
                UpdatePositionProto, UpdatePositionProto.Builder, UpdatePositionProtoOrBuilder>
        getUpdatePositionFieldBuilder() {
            // Hands ownership of the value to a new field builder, seeded with the default
            // instance if another member was active.
            if (updatePositionBuilder_ == null) {
                if (!(columnChangesCase_ == 3)) {
                    columnChanges_ = UpdatePositionProto.getDefaultInstance();
                }
                updatePositionBuilder_ = new SingleFieldBuilderV3<
                        UpdatePositionProto, UpdatePositionProto.Builder, UpdatePositionProtoOrBuilder>(
                        (UpdatePositionProto) columnChanges_,
                        getParentForChildren(),
                        isClean());
                columnChanges_ = null;
            }
            // Case 3 is set even if the field builder was already there, so this always selects
            // updatePosition.
            columnChangesCase_ = 3;
            onChanged();;
            return updatePositionBuilder_;
        }

        /**
         * Lazily created holder for updateComment, owning the value for case 4 once it exists.
         */
        private SingleFieldBuilderV3<
                UpdateCommentProto, UpdateCommentProto.Builder, UpdateCommentProtoOrBuilder> updateCommentBuilder_;
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         * @return Whether the updateComment field is set.
         */
        @Override
        public boolean hasUpdateComment() {
            return columnChangesCase_ == 4;
        }
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         * @return The updateComment.
         */
        @Override
        public UpdateCommentProto getUpdateComment() {
            // Reads through the field builder when present; the default instance is returned
            // unless case 4 is active.
            if (updateCommentBuilder_ == null) {
                if (columnChangesCase_ == 4) {
                    return (UpdateCommentProto) columnChanges_;
                }
                return UpdateCommentProto.getDefaultInstance();
            } else {
                if (columnChangesCase_ == 4) {
                    return updateCommentBuilder_.getMessage();
                }
                return UpdateCommentProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         */
        public Builder setUpdateComment(UpdateCommentProto value) {
            // Selects case 4 with value, replacing whichever member was set before.
            if (updateCommentBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                columnChanges_ = value;
                onChanged();
            } else {
                updateCommentBuilder_.setMessage(value);
            }
            columnChangesCase_ = 4;
            return this;
        }
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         */
        public Builder setUpdateComment(
                UpdateCommentProto.Builder builderForValue) {
            if (updateCommentBuilder_ == null) {
                // Stores a built snapshot of the given builder, not the builder itself.
                columnChanges_ = builderForValue.build();
                onChanged();
            } else {
                updateCommentBuilder_.setMessage(builderForValue.build());
            }
            columnChangesCase_ = 4;
            return this;
        }
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         */
        public Builder mergeUpdateComment(UpdateCommentProto value) {
            if (updateCommentBuilder_ == null) {
                // Field-by-field merge happens only onto an existing non-default updateComment;
                // any other state is replaced by value.
                if (columnChangesCase_ == 4 &&
                        columnChanges_ != UpdateCommentProto.getDefaultInstance()) {
                    columnChanges_ = UpdateCommentProto.newBuilder((UpdateCommentProto) columnChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    columnChanges_ = value;
                }
                onChanged();
            } else {
                if (columnChangesCase_ == 4) {
                    updateCommentBuilder_.mergeFrom(value);
                } else {
                    updateCommentBuilder_.setMessage(value);
                }
            }
            columnChangesCase_ = 4;
            return this;
        }
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         */
        public Builder clearUpdateComment() {
            // Leaves the oneof untouched unless updateComment is the active member.
            if (updateCommentBuilder_ == null) {
                if (columnChangesCase_ == 4) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                    onChanged();
                }
            } else {
                if (columnChangesCase_ == 4) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                }
                updateCommentBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         */
        public UpdateCommentProto.Builder getUpdateCommentBuilder() {
            // Makes updateComment active, starting empty if it was not already set.
            return getUpdateCommentFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         */
        @Override
        public UpdateCommentProtoOrBuilder getUpdateCommentOrBuilder() {
            // Returns the in-progress view when a field builder holds case 4, so unbuilt edits are
            // visible.
            if ((columnChangesCase_ == 4) && (updateCommentBuilder_ != null)) {
                return updateCommentBuilder_.getMessageOrBuilder();
            } else {
                if (columnChangesCase_ == 4) {
                    return (UpdateCommentProto) columnChanges_;
                }
                return UpdateCommentProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.UpdateCommentProto updateComment = 4;</code>
         */
        private SingleFieldBuilderV3<
                UpdateCommentProto, UpdateCommentProto.Builder, UpdateCommentProtoOrBuilder>
        getUpdateCommentFieldBuilder() {
            if (updateCommentBuilder_ == null) {
                // Seeds the new field builder with the default instance when updateComment was not
                // the active member.
                if (!(columnChangesCase_ == 4)) {
                    columnChanges_ = UpdateCommentProto.getDefaultInstance();
                }
                updateCommentBuilder_ = new SingleFieldBuilderV3<
                        UpdateCommentProto, UpdateCommentProto.Builder, UpdateCommentProtoOrBuilder>(
                        (UpdateCommentProto) columnChanges_,
                        getParentForChildren(),
                        isClean());
                columnChanges_ = null;
            }
            // Selects case 4 and reports a change on every call.
            columnChangesCase_ = 4;
            onChanged();;
            return updateCommentBuilder_;
        }

        /**
         * Lazily created holder for updateType, owning the value for case 5 once it exists.
         */
        private SingleFieldBuilderV3<
                UpdateTypeProto, UpdateTypeProto.Builder, UpdateTypeProtoOrBuilder> updateTypeBuilder_;
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         * @return Whether the updateType field is set.
         */
        @Override
        public boolean hasUpdateType() {
            return columnChangesCase_ == 5;
        }
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         * @return The updateType.
         */
        @Override
        public UpdateTypeProto getUpdateType() {
            // The UpdateTypeProto default is returned unless case 5 is active.
            if (updateTypeBuilder_ == null) {
                if (columnChangesCase_ == 5) {
                    return (UpdateTypeProto) columnChanges_;
                }
                return UpdateTypeProto.getDefaultInstance();
            } else {
                if (columnChangesCase_ == 5) {
                    return updateTypeBuilder_.getMessage();
                }
                return UpdateTypeProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         */
        public Builder setUpdateType(UpdateTypeProto value) {
            // Replaces any active payload with value under case 5; null is refused when no field
            // builder exists.
            if (updateTypeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                columnChanges_ = value;
                onChanged();
            } else {
                updateTypeBuilder_.setMessage(value);
            }
            columnChangesCase_ = 5;
            return this;
        }
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         */
        public Builder setUpdateType(
                UpdateTypeProto.Builder builderForValue) {
            if (updateTypeBuilder_ == null) {
                // Stores a built snapshot; later edits to builderForValue are not seen.
                columnChanges_ = builderForValue.build();
                onChanged();
            } else {
                updateTypeBuilder_.setMessage(builderForValue.build());
            }
            columnChangesCase_ = 5;
            return this;
        }
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         */
        public Builder mergeUpdateType(UpdateTypeProto value) {
            if (updateTypeBuilder_ == null) {
                // For example, merging into an active updateType combines the fields, while
                // merging with case 2 active drops the addColumn payload.
                if (columnChangesCase_ == 5 &&
                        columnChanges_ != UpdateTypeProto.getDefaultInstance()) {
                    columnChanges_ = UpdateTypeProto.newBuilder((UpdateTypeProto) columnChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    columnChanges_ = value;
                }
                onChanged();
            } else {
                if (columnChangesCase_ == 5) {
                    updateTypeBuilder_.mergeFrom(value);
                } else {
                    updateTypeBuilder_.setMessage(value);
                }
            }
            columnChangesCase_ = 5;
            return this;
        }
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         */
        public Builder clearUpdateType() {
            if (updateTypeBuilder_ == null) {
                // The oneof is reset only if updateType is active; otherwise the current member
                // survives.
                if (columnChangesCase_ == 5) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                    onChanged();
                }
            } else {
                if (columnChangesCase_ == 5) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                }
                updateTypeBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         */
        public UpdateTypeProto.Builder getUpdateTypeBuilder() {
            // Selects updateType and returns its nested builder, whose edits reach this builder
            // through the parent link.
            return getUpdateTypeFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         */
        @Override
        public UpdateTypeProtoOrBuilder getUpdateTypeOrBuilder() {
            if ((columnChangesCase_ == 5) && (updateTypeBuilder_ != null)) {
                return updateTypeBuilder_.getMessageOrBuilder();
            } else {
                if (columnChangesCase_ == 5) {
                    return (UpdateTypeProto) columnChanges_;
                }
                return UpdateTypeProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.UpdateTypeProto updateType = 5;</code>
         */
        private SingleFieldBuilderV3<
                UpdateTypeProto, UpdateTypeProto.Builder, UpdateTypeProtoOrBuilder>
        getUpdateTypeFieldBuilder() {
            if (updateTypeBuilder_ == null) {
                // Seeds the field builder with the default instance unless case 5 was already
                // active.
                if (!(columnChangesCase_ == 5)) {
                    columnChanges_ = UpdateTypeProto.getDefaultInstance();
                }
                updateTypeBuilder_ = new SingleFieldBuilderV3<
                        UpdateTypeProto, UpdateTypeProto.Builder, UpdateTypeProtoOrBuilder>(
                        (UpdateTypeProto) columnChanges_,
                        getParentForChildren(),
                        isClean());
                columnChanges_ = null;
            }
            columnChangesCase_ = 5;
            onChanged();;
            return updateTypeBuilder_;
        }

        /**
         * Lazily created holder for deleteColumn, owning the value for case 6 once it exists.
         */
        private SingleFieldBuilderV3<
                DeleteColumnProto, DeleteColumnProto.Builder, DeleteColumnProtoOrBuilder> deleteColumnBuilder_;
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         * @return Whether the deleteColumn field is set.
         */
        @Override
        public boolean hasDeleteColumn() {
            return columnChangesCase_ == 6;
        }
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         * @return The deleteColumn.
         */
        @Override
        public DeleteColumnProto getDeleteColumn() {
            // The DeleteColumnProto default is returned unless case 6 is active.
            if (deleteColumnBuilder_ == null) {
                if (columnChangesCase_ == 6) {
                    return (DeleteColumnProto) columnChanges_;
                }
                return DeleteColumnProto.getDefaultInstance();
            } else {
                if (columnChangesCase_ == 6) {
                    return deleteColumnBuilder_.getMessage();
                }
                return DeleteColumnProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         */
        public Builder setDeleteColumn(DeleteColumnProto value) {
            // Selects case 6 with value; null is refused when stored directly.
            if (deleteColumnBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                columnChanges_ = value;
                onChanged();
            } else {
                deleteColumnBuilder_.setMessage(value);
            }
            columnChangesCase_ = 6;
            return this;
        }
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         */
        public Builder setDeleteColumn(
                DeleteColumnProto.Builder builderForValue) {
            if (deleteColumnBuilder_ == null) {
                // Builds builderForValue now and keeps the resulting message.
                columnChanges_ = builderForValue.build();
                onChanged();
            } else {
                deleteColumnBuilder_.setMessage(builderForValue.build());
            }
            columnChangesCase_ = 6;
            return this;
        }
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         */
        public Builder mergeDeleteColumn(DeleteColumnProto value) {
            if (deleteColumnBuilder_ == null) {
                // Merges only onto an existing non-default deleteColumn; otherwise value takes the
                // slot.
                if (columnChangesCase_ == 6 &&
                        columnChanges_ != DeleteColumnProto.getDefaultInstance()) {
                    columnChanges_ = DeleteColumnProto.newBuilder((DeleteColumnProto) columnChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    columnChanges_ = value;
                }
                onChanged();
            } else {
                if (columnChangesCase_ == 6) {
                    deleteColumnBuilder_.mergeFrom(value);
                } else {
                    deleteColumnBuilder_.setMessage(value);
                }
            }
            columnChangesCase_ = 6;
            return this;
        }
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         */
        public Builder clearDeleteColumn() {
            if (deleteColumnBuilder_ == null) {
                // The oneof is reset only when deleteColumn is the active member.
                if (columnChangesCase_ == 6) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                    onChanged();
                }
            } else {
                if (columnChangesCase_ == 6) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                }
                deleteColumnBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         */
        public DeleteColumnProto.Builder getDeleteColumnBuilder() {
            // Selects deleteColumn as a side effect of returning its builder.
            return getDeleteColumnFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         */
        @Override
        public DeleteColumnProtoOrBuilder getDeleteColumnOrBuilder() {
            if ((columnChangesCase_ == 6) && (deleteColumnBuilder_ != null)) {
                return deleteColumnBuilder_.getMessageOrBuilder();
            } else {
                if (columnChangesCase_ == 6) {
                    return (DeleteColumnProto) columnChanges_;
                }
                return DeleteColumnProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.DeleteColumnProto deleteColumn = 6;</code>
         */
        private SingleFieldBuilderV3<
                DeleteColumnProto, DeleteColumnProto.Builder, DeleteColumnProtoOrBuilder>
        getDeleteColumnFieldBuilder() {
            if (deleteColumnBuilder_ == null) {
                // Seeds the field builder with the default instance unless case 6 was already
                // active.
                if (!(columnChangesCase_ == 6)) {
                    columnChanges_ = DeleteColumnProto.getDefaultInstance();
                }
                deleteColumnBuilder_ = new SingleFieldBuilderV3<
                        DeleteColumnProto, DeleteColumnProto.Builder, DeleteColumnProtoOrBuilder>(
                        (DeleteColumnProto) columnChanges_,
                        getParentForChildren(),
                        isClean());
                columnChanges_ = null;
            }
            columnChangesCase_ = 6;
            onChanged();;
            return deleteColumnBuilder_;
        }

        /**
         * Lazily created holder for rename, owning the value for case 7 once it exists.
         */
        private SingleFieldBuilderV3<
                RenameColumnProto, RenameColumnProto.Builder, RenameColumnProtoOrBuilder> renameBuilder_;
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         * @return Whether the rename field is set.
         */
        @Override
        public boolean hasRename() {
            return columnChangesCase_ == 7;
        }
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         * @return The rename.
         */
        @Override
        public RenameColumnProto getRename() {
            // The RenameColumnProto default is returned unless case 7 is active.
            if (renameBuilder_ == null) {
                if (columnChangesCase_ == 7) {
                    return (RenameColumnProto) columnChanges_;
                }
                return RenameColumnProto.getDefaultInstance();
            } else {
                if (columnChangesCase_ == 7) {
                    return renameBuilder_.getMessage();
                }
                return RenameColumnProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         */
        public Builder setRename(RenameColumnProto value) {
            // Selects case 7 with value, replacing any other payload; null is refused when stored
            // directly.
            if (renameBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                columnChanges_ = value;
                onChanged();
            } else {
                renameBuilder_.setMessage(value);
            }
            columnChangesCase_ = 7;
            return this;
        }
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         */
        public Builder setRename(
                RenameColumnProto.Builder builderForValue) {
            if (renameBuilder_ == null) {
                // Keeps a built snapshot of builderForValue.
                columnChanges_ = builderForValue.build();
                onChanged();
            } else {
                renameBuilder_.setMessage(builderForValue.build());
            }
            columnChangesCase_ = 7;
            return this;
        }
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         */
        public Builder mergeRename(RenameColumnProto value) {
            if (renameBuilder_ == null) {
                // Merges onto an existing non-default rename; otherwise value replaces the current
                // member.
                if (columnChangesCase_ == 7 &&
                        columnChanges_ != RenameColumnProto.getDefaultInstance()) {
                    columnChanges_ = RenameColumnProto.newBuilder((RenameColumnProto) columnChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    columnChanges_ = value;
                }
                onChanged();
            } else {
                if (columnChangesCase_ == 7) {
                    renameBuilder_.mergeFrom(value);
                } else {
                    renameBuilder_.setMessage(value);
                }
            }
            columnChangesCase_ = 7;
            return this;
        }
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         */
        public Builder clearRename() {
            if (renameBuilder_ == null) {
                // The oneof is reset only when rename is active.
                if (columnChangesCase_ == 7) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                    onChanged();
                }
            } else {
                if (columnChangesCase_ == 7) {
                    columnChangesCase_ = 0;
                    columnChanges_ = null;
                }
                renameBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         */
        public RenameColumnProto.Builder getRenameBuilder() {
            // Selects rename and returns its nested builder, starting from the default if rename
            // was not set.
            return getRenameFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         */
        @Override
        public RenameColumnProtoOrBuilder getRenameOrBuilder() {
            // The live view is used when case 7 is active and a field builder exists; otherwise
            // the stored message or the default is used.
            if ((columnChangesCase_ == 7) && (renameBuilder_ != null)) {
                return renameBuilder_.getMessageOrBuilder();
            } else {
                if (columnChangesCase_ == 7) {
                    return (RenameColumnProto) columnChanges_;
                }
                return RenameColumnProto.getDefaultInstance();
            }
        }
        /**
         * <code>.api.RenameColumnProto rename = 7;</code>
         */
        private SingleFieldBuilderV3<
                RenameColumnProto, RenameColumnProto.Builder, RenameColumnProtoOrBuilder>
        getRenameFieldBuilder() {
            if (renameBuilder_ == null) {
                // Seeds the field builder with the default instance unless rename was already
                // active.
                if (!(columnChangesCase_ == 7)) {
                    columnChanges_ = RenameColumnProto.getDefaultInstance();
                }
                renameBuilder_ = new SingleFieldBuilderV3<
                        RenameColumnProto, RenameColumnProto.Builder, RenameColumnProtoOrBuilder>(
                        (RenameColumnProto) columnChanges_,
                        getParentForChildren(),
                        isClean());
                columnChanges_ = null;
            }
            // Always leaves case 7 selected, even if the field builder existed already.
            columnChangesCase_ = 7;
            onChanged();;
            return renameBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the unknown set wholesale, unlike mergeUnknownFields.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Used by mergeFrom to add other's unknown fields to those already held.
            return super.mergeUnknownFields(unknownFields);
        }

    }

    // @@protoc_insertion_point(class_scope:api.ColumnChangeProto)
    private static final ColumnChangeProto DEFAULT_INSTANCE;
    static {
        // Built once at class load through the no-arg constructor, with type 0 and no payload.
        // newBuilder, toBuilder and mergeFrom compare against this object by identity.
        DEFAULT_INSTANCE = new ColumnChangeProto();
    }

    public static ColumnChangeProto getDefaultInstance() {
        // The same object is returned every time, and it is the object toBuilder and mergeFrom
        // test against.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<ColumnChangeProto>
            PARSER = new AbstractParser<ColumnChangeProto>() {
        @Override
        public ColumnChangeProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse path ends here. The constructor either returns a complete message or
            // throws an exception carrying the partial one.
            return new ColumnChangeProto(input, extensionRegistry);
        }
    };

    public static Parser<ColumnChangeProto> parser() {
        // Exposed so enclosing messages can parse this type as a nested field, just as the stream
        // constructor uses the payload types' parser() methods.
        return PARSER;
    }

    @Override
    public Parser<ColumnChangeProto> getParserForType() {
        // Same PARSER as the static parser(), reached through an instance.
        return PARSER;
    }

    @Override
    public ColumnChangeProto getDefaultInstanceForType() {
        // Same object as getDefaultInstance, reached through an instance.
        return DEFAULT_INSTANCE;
    }

}
