/*
 * Holds one table change record for the protocol buffers runtime imported here: a raw type number
 * plus at most one of three nested payloads (SetPropertyProto, RemovePropertyProto or
 * ColumnChangeProto) kept in a shared oneof slot. Bytes come in through the static parseFrom
 * methods, which all route through PARSER into the private stream constructor that reads tags
 * until end of input. writeTo and getSerializedSize turn the message back into bytes in field
 * order. The message has only getters, so changes go through Builder, whose setters, mergers and
 * lazily created nested field builders share a case number and payload slot that buildPartial
 * copies into a fresh message. DEFAULT_INSTANCE stands for the empty message and seeds newBuilder.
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
 * Callers read values through the getters declared by TableChangeProtoOrBuilder; the message has
 * no setters, and its fields are written only by the constructors and by Builder.buildPartial.
 */
public final class TableChangeProto extends
        GeneratedMessageV3 implements
        TableChangeProtoOrBuilder {

    private static final long serialVersionUID = 0L;

    /**
     * Used by Builder.buildPartial, which then writes type_, the oneof case and the payload
     * straight into the new instance's fields.
     */
    private TableChangeProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Starts the empty message with type number 0 and no payload (tableChangesCase_ stays 0);
     * DEFAULT_INSTANCE and the parsing constructor both begin here.
     */
    private TableChangeProto() {
        type_ = 0;
    }

    /**
     * Lets the runtime create a blank instance reflectively; the parameter is not read.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused
    ) {
        return new TableChangeProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads one message from the stream: tags are consumed until tag 0 or until parseUnknownField
     * says to stop, filling type_ and the oneof, while any other field lands in the unknown-field
     * set so a later writeTo can emit it again.
     */
    private TableChangeProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry
    )
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Unknown fields gather in a local builder and are attached in the finally block, so a
        // failed parse still leaves them on the partial message.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs the field number and wire type as (field << 3) | wireType, so each
                // case below matches one field in one encoding.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at end of input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 with wire type 0 (1 << 3 = 8, a varint). The raw number is
                    // stored without checking it against TableChangeType, so an unknown number
                    // survives and getType later reports UNRECOGNIZED.
                    case 8: {
                        int rawValue = input.readEnum();

                        type_ = rawValue;
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2 (2 << 3 = 16, plus 2), a length-delimited
                    // nested message.
                    case 18: {
                        SetPropertyProto.Builder subBuilder = null;
                        // If setProperty already appeared earlier in the same stream, the new
                        // occurrence is merged into it rather than replacing it; a payload of
                        // another oneof kind is simply overwritten.
                        if (tableChangesCase_ == 2) {
                            subBuilder = ((SetPropertyProto) tableChanges_).toBuilder();
                        }
                        tableChanges_ =
                                input.readMessage(SetPropertyProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((SetPropertyProto) tableChanges_);
                            tableChanges_ = subBuilder.buildPartial();
                        }
                        // The case is set only after the slot holds a SetPropertyProto, so the
                        // cast guarded by tableChangesCase_ above always meets the matching type.
                        tableChangesCase_ = 2;
                        break;
                    }
                    // Tag 26 is field 3, length-delimited (3 << 3 = 24, plus 2); handled like
                    // setProperty, merging with an earlier removeProperty.
                    case 26: {
                        RemovePropertyProto.Builder subBuilder = null;
                        if (tableChangesCase_ == 3) {
                            subBuilder = ((RemovePropertyProto) tableChanges_).toBuilder();
                        }
                        tableChanges_ =
                                input.readMessage(RemovePropertyProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((RemovePropertyProto) tableChanges_);
                            tableChanges_ = subBuilder.buildPartial();
                        }
                        tableChangesCase_ = 3;
                        break;
                    }
                    // Tag 34 is field 4, length-delimited (4 << 3 = 32, plus 2). Example: a stream
                    // carrying field 2 and then field 4 ends with case 4 and only the
                    // ColumnChangeProto, because a different kind replaces the slot.
                    case 34: {
                        ColumnChangeProto.Builder subBuilder = null;
                        if (tableChangesCase_ == 4) {
                            subBuilder = ((ColumnChangeProto) tableChanges_).toBuilder();
                        }
                        tableChanges_ =
                                input.readMessage(ColumnChangeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((ColumnChangeProto) tableChanges_);
                            tableChanges_ = subBuilder.buildPartial();
                        }
                        tableChangesCase_ = 4;
                        break;
                    }
                    // Any other tag, including a known field number sent with an unexpected wire
                    // type such as tag 10 (field 1, wire type 2), goes to the unknown-field set; a
                    // false result ends parsing.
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
            // Attaching this half-built message lets callers such as Builder.mergeFrom recover
            // whatever was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped so the constructor throws only
            // InvalidProtocolBufferException, again carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so the partial message handed out with an
            // exception also carries the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * The schema descriptor is held by MetaAPIProto; hashCode, reflection and the Builder all read
     * this same descriptor.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return MetaAPIProto.internal_static_api_TableChangeProto_descriptor;
    }

    /**
     * Reflective access such as Builder.setField and clearField resolves field numbers through
     * this table, bound to this class and its Builder.
     */
    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return MetaAPIProto.internal_static_api_TableChangeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TableChangeProto.class,
                        Builder.class
                );
    }

    /**
     * Oneof discriminator: 0 means no payload, and 2, 3 or 4 name the field number whose message
     * sits in tableChanges_. Every reader checks this number before casting tableChanges_.
     */
    private int tableChangesCase_ = 0;
    /**
     * Holds the one active payload, whose type is known only from tableChangesCase_; null when the
     * case is 0.
     */
    private Object tableChanges_;

    /**
     * Names the active oneof member; the constants carry the wire field numbers so forNumber can
     * map tableChangesCase_ straight to a constant.
     */
    public enum TableChangesCase
            implements Internal.EnumLite,
            AbstractMessageLite.InternalOneOfEnum {
        SETPROPERTY(2),
        REMOVEPROPERTY(3),
        COLUMNCHANG(4),
        TABLECHANGES_NOT_SET(0);
        private final int value;

        private TableChangesCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static TableChangesCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Unknown numbers give null rather than an exception, so callers that switch on the result
         * must handle null; tableChangesCase_ itself only takes 0, 2, 3 or 4 in this class.
         */
        public static TableChangesCase forNumber(int value) {
            switch (value) {
                case 2:
                    return SETPROPERTY;
                case 3:
                    return REMOVEPROPERTY;
                case 4:
                    return COLUMNCHANG;
                case 0:
                    return TABLECHANGES_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    /**
     * For a message with no payload this returns TABLECHANGES_NOT_SET, not null.
     */
    public TableChangesCase
    getTableChangesCase() {
        return TableChangesCase.forNumber(
                tableChangesCase_);
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Raw wire number of the change type, kept even when TableChangeType has no constant for it.
     */
    private int type_;

    /**
     * <code>.api.TableChangeType type = 1;</code>
     *
     * @return The enum numeric value on the wire for type.
     */
    @Override
    public int getTypeValue() {
        return type_;
    }

    /**
     * <code>.api.TableChangeType type = 1;</code>
     *
     * @return The type.
     */
    @Override
    public TableChangeType getType() {
        // An unknown raw number maps to UNRECOGNIZED instead of null, so callers needing the exact
        // number should use getTypeValue.
        TableChangeType result = TableChangeType.valueOf(type_);
        return result == null ? TableChangeType.UNRECOGNIZED : result;
    }

    public static final int SETPROPERTY_FIELD_NUMBER = 2;

    /**
     * <code>.api.SetPropertyProto setProperty = 2;</code>
     *
     * @return Whether the setProperty field is set.
     */
    @Override
    public boolean hasSetProperty() {
        return tableChangesCase_ == 2;
    }

    /**
     * <code>.api.SetPropertyProto setProperty = 2;</code>
     *
     * @return The setProperty.
     */
    @Override
    public SetPropertyProto getSetProperty() {
        // Returns the stored payload only when the case is 2, otherwise the shared default
        // instance and never null, so hasSetProperty is the way to tell an empty payload from an
        // absent one.
        if (tableChangesCase_ == 2) {
            return (SetPropertyProto) tableChanges_;
        }
        return SetPropertyProto.getDefaultInstance();
    }

    /**
     * <code>.api.SetPropertyProto setProperty = 2;</code>
     */
    @Override
    public SetPropertyProtoOrBuilder getSetPropertyOrBuilder() {
        // The message keeps no nested builder, so this view is the same object getSetProperty
        // would return.
        if (tableChangesCase_ == 2) {
            return (SetPropertyProto) tableChanges_;
        }
        return SetPropertyProto.getDefaultInstance();
    }

    public static final int REMOVEPROPERTY_FIELD_NUMBER = 3;

    /**
     * <code>.api.RemovePropertyProto removeProperty = 3;</code>
     *
     * @return Whether the removeProperty field is set.
     */
    @Override
    public boolean hasRemoveProperty() {
        return tableChangesCase_ == 3;
    }

    /**
     * <code>.api.RemovePropertyProto removeProperty = 3;</code>
     *
     * @return The removeProperty.
     */
    @Override
    public RemovePropertyProto getRemoveProperty() {
        // Same pattern as getSetProperty for case 3: a default RemovePropertyProto comes back when
        // another payload, or none, is set.
        if (tableChangesCase_ == 3) {
            return (RemovePropertyProto) tableChanges_;
        }
        return RemovePropertyProto.getDefaultInstance();
    }

    /**
     * <code>.api.RemovePropertyProto removeProperty = 3;</code>
     */
    @Override
    public RemovePropertyProtoOrBuilder getRemovePropertyOrBuilder() {
        if (tableChangesCase_ == 3) {
            return (RemovePropertyProto) tableChanges_;
        }
        return RemovePropertyProto.getDefaultInstance();
    }

    public static final int COLUMNCHANG_FIELD_NUMBER = 4;

    /**
     * <code>.api.ColumnChangeProto columnChang = 4;</code>
     *
     * @return Whether the columnChang field is set.
     */
    @Override
    public boolean hasColumnChang() {
        return tableChangesCase_ == 4;
    }

    /**
     * <code>.api.ColumnChangeProto columnChang = 4;</code>
     *
     * @return The columnChang.
     */
    @Override
    public ColumnChangeProto getColumnChang() {
        // Case 4 returns the stored ColumnChangeProto; any other case yields the default instance.
        if (tableChangesCase_ == 4) {
            return (ColumnChangeProto) tableChanges_;
        }
        return ColumnChangeProto.getDefaultInstance();
    }

    /**
     * <code>.api.ColumnChangeProto columnChang = 4;</code>
     */
    @Override
    public ColumnChangeProtoOrBuilder getColumnChangOrBuilder() {
        if (tableChangesCase_ == 4) {
            return (ColumnChangeProto) tableChanges_;
        }
        return ColumnChangeProto.getDefaultInstance();
    }

    /**
     * Memo for isInitialized: -1 means not yet checked, 1 checked and complete, 0 checked and
     * incomplete.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * No field here needs a required-field check, so the first call stores 1 and returns true and
     * later calls read the memo.
     */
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

    /**
     * Writes fields in number order, then unknown fields; getSerializedSize must count exactly the
     * same fields, or the length prefixes written by enclosing messages will not match.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field 1 is skipped when type_ equals SET_PROPERTY's number, so that type adds no bytes;
        // any other number, including unrecognized ones, is written as-is.
        if (this.type_ != TableChangeType.SET_PROPERTY.getNumber()) {
            output.writeEnum(1, this.type_);
        }
        // At most one of these three branches runs, because tableChangesCase_ holds a single
        // number.
        if (tableChangesCase_ == 2) {
            output.writeMessage(2, (SetPropertyProto) tableChanges_);
        }
        if (tableChangesCase_ == 3) {
            output.writeMessage(3, (RemovePropertyProto) tableChanges_);
        }
        if (tableChangesCase_ == 4) {
            output.writeMessage(4, (ColumnChangeProto) tableChanges_);
        }
        // Unknown fields read during parsing are written back, so a round trip keeps fields this
        // class does not understand.
        unknownFields.writeTo(output);
    }

    /**
     * Computes the byte length writeTo will produce and caches it in memoizedSize, where -1 means
     * not yet computed.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Mirrors the SET_PROPERTY test in writeTo; changing one without the other breaks nested
        // length prefixes.
        if (this.type_ != TableChangeType.SET_PROPERTY.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, this.type_);
        }
        // computeMessageSize counts the tag and the length prefix as well as the nested message's
        // own bytes.
        if (tableChangesCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (SetPropertyProto) tableChanges_);
        }
        if (tableChangesCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (RemovePropertyProto) tableChanges_);
        }
        if (tableChangesCase_ == 4) {
            size += CodedOutputStream
                    .computeMessageSize(4, (ColumnChangeProto) tableChanges_);
        }
        size += unknownFields.getSerializedSize();
        // Caching is sound because the message has no setters once constructed.
        memoizedSize = size;
        return size;
    }

    /**
     * Compares type_, the oneof case, the active payload and unknown fields; messages with
     * different payload kinds are unequal even if both payloads are empty.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of other types are handed to the superclass equals.
        if (!(obj instanceof TableChangeProto)) {
            return super.equals(obj);
        }
        TableChangeProto other = (TableChangeProto) obj;

        if (type_ != other.type_) {
            return false;
        }
        // Comparing cases first means the switch below compares the payload of only one kind.
        if (!getTableChangesCase().equals(other.getTableChangesCase())) {
            return false;
        }
        // Case 0 has no payload to compare and falls through to the unknown-field check.
        switch (tableChangesCase_) {
            case 2:
                if (!getSetProperty()
                        .equals(other.getSetProperty())) {
                    return false;
                }
                break;
            case 3:
                if (!getRemoveProperty()
                        .equals(other.getRemoveProperty())) {
                    return false;
                }
                break;
            case 4:
                if (!getColumnChang()
                        .equals(other.getColumnChang())) {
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

    /**
     * Mixes the descriptor, field numbers and values with small multipliers over the same fields
     * equals compares, so equal messages hash alike. Example: with type 0 and no payload, 41
     * becomes 19*41 plus the descriptor hash, then 37 times that plus 1, then 53 times that plus
     * 0, then unknown fields.
     */
    @Override
    public int hashCode() {
        // 0 doubles as the not-computed marker, so a message whose hash really is 0 recomputes it
        // on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        // Only the active payload contributes, preceded by its field number so equal-hash payloads
        // of different kinds still mix differently.
        switch (tableChangesCase_) {
            case 2:
                hash = (37 * hash) + SETPROPERTY_FIELD_NUMBER;
                hash = (53 * hash) + getSetProperty().hashCode();
                break;
            case 3:
                hash = (37 * hash) + REMOVEPROPERTY_FIELD_NUMBER;
                hash = (53 * hash) + getRemoveProperty().hashCode();
                break;
            case 4:
                hash = (37 * hash) + COLUMNCHANG_FIELD_NUMBER;
                hash = (53 * hash) + getColumnChang().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom and parseDelimitedFrom overload ends in PARSER and the private stream
     * constructor; they differ only in input source and whether an extension registry is passed.
     */
    public static TableChangeProto parseFrom(
            ByteBuffer data
    )
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static TableChangeProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry
    )
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TableChangeProto parseFrom(
            ByteString data
    )
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static TableChangeProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry
    )
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TableChangeProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static TableChangeProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry
    )
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream variants let I/O failures surface as IOException instead of wrapping them.
     */
    public static TableChangeProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static TableChangeProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry
    )
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(
                PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then that many bytes, so several messages can follow one
     * another in one stream.
     */
    public static TableChangeProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static TableChangeProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry
    )
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(
                PARSER, input, extensionRegistry);
    }

    public static TableChangeProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static TableChangeProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry
    )
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(
                PARSER, input, extensionRegistry);
    }

    /**
     * Builders for this type start from DEFAULT_INSTANCE, so they begin empty.
     */
    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies prototype into a fresh builder through mergeFrom, so fields unset in prototype keep
     * the builder's defaults.
     */
    public static Builder newBuilder(TableChangeProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance needs no merge, so its builder is a plain empty Builder; any other
     * instance is copied in through mergeFrom.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message is nested in another builder; the parent receives change
     * notifications from onChanged.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent
    ) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * <pre>
     * table 的更新事件
     * </pre>
     * <p>
     * Protobuf type {@code api.TableChangeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            TableChangeProtoOrBuilder {
        public static final Descriptors.Descriptor getDescriptor() {
            return MetaAPIProto.internal_static_api_TableChangeProto_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return MetaAPIProto.internal_static_api_TableChangeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TableChangeProto.class,
                            Builder.class
                    );
        }

        // Construct using com.lorbenex.polars.api.proto.TableChangeProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * Constructor for nested use; the parent is told of changes through onChanged.
         */
        private Builder(
                BuilderParent parent
        ) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (TableChangeProto.alwaysUseFieldBuilders) {
            }
        }

        /**
         * Resets to type 0 and no payload. Nested field builders are kept, but with the case at 0
         * buildPartial does not read them.
         */
        @Override
        public Builder clear() {
            super.clear();
            type_ = 0;

            tableChangesCase_ = 0;
            tableChanges_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return MetaAPIProto.internal_static_api_TableChangeProto_descriptor;
        }

        @Override
        public TableChangeProto getDefaultInstanceForType() {
            return TableChangeProto.getDefaultInstance();
        }

        /**
         * Differs from buildPartial only by the isInitialized check, which a freshly built message
         * of this type passes every time.
         */
        @Override
        public TableChangeProto build() {
            TableChangeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies builder state into a new message; for the active case, a nested field builder, if
         * one exists, supplies the payload through its build, otherwise the stored message is used
         * directly.
         */
        @Override
        public TableChangeProto buildPartial() {
            TableChangeProto result = new TableChangeProto(this);
            result.type_ = type_;
            // The nested builder comes first because getSetPropertyFieldBuilder nulls
            // tableChanges_ once it hands the payload over.
            if (tableChangesCase_ == 2) {
                if (setPropertyBuilder_ == null) {
                    result.tableChanges_ = tableChanges_;
                } else {
                    result.tableChanges_ = setPropertyBuilder_.build();
                }
            }
            if (tableChangesCase_ == 3) {
                if (removePropertyBuilder_ == null) {
                    result.tableChanges_ = tableChanges_;
                } else {
                    result.tableChanges_ = removePropertyBuilder_.build();
                }
            }
            if (tableChangesCase_ == 4) {
                if (columnChangBuilder_ == null) {
                    result.tableChanges_ = tableChanges_;
                } else {
                    result.tableChanges_ = columnChangBuilder_.build();
                }
            }
            // The case is copied even when 0, so a builder with no payload yields a message whose
            // tableChanges_ stays null.
            result.tableChangesCase_ = tableChangesCase_;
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
                Object value
        ) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field
        ) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof
        ) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value
        ) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value
        ) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Same-type messages take the typed path below; other Message types go through the
         * reflective superclass merge.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof TableChangeProto) {
                return mergeFrom((TableChangeProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * A nonzero type overwrites, the other message's payload is merged or replaces the current
         * one, and unknown fields are appended.
         */
        public Builder mergeFrom(TableChangeProto other) {
            // Identity check only: a separate empty instance still runs the whole merge.
            if (other == TableChangeProto.getDefaultInstance()) {
                return this;
            }
            // Type 0 in other never overwrites this builder's type, so merging cannot reset a
            // chosen type back to 0.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            // Example: if this builder holds removeProperty and other holds setProperty,
            // mergeSetProperty sees case 3, replaces the slot and leaves only setProperty;
            // payloads of the same kind are merged field by field.
            switch (other.getTableChangesCase()) {
                case SETPROPERTY: {
                    mergeSetProperty(other.getSetProperty());
                    break;
                }
                case REMOVEPROPERTY: {
                    mergeRemoveProperty(other.getRemoveProperty());
                    break;
                }
                case COLUMNCHANG: {
                    mergeColumnChang(other.getColumnChang());
                    break;
                }
                case TABLECHANGES_NOT_SET: {
                    break;
                }
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses into a temporary message and merges it; on a parse error the partly read message
         * is still merged before the exception propagates, so the builder keeps whatever was read.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry
        )
                throws IOException {
            TableChangeProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (TableChangeProto) e.getUnfinishedMessage();
                // Gives back the underlying IOException when the failure came from I/O, otherwise
                // the parse exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Builder copy of the oneof pair. A payload lives either here in tableChanges_ or, once
         * its nested builder has been created, inside that SingleFieldBuilderV3, in which case
         * tableChanges_ is null for that case.
         */
        private int tableChangesCase_ = 0;
        private Object tableChanges_;

        public TableChangesCase
        getTableChangesCase() {
            return TableChangesCase.forNumber(
                    tableChangesCase_);
        }

        /**
         * Drops the payload whatever its kind; a nested field builder stays but is ignored until
         * its case is chosen again.
         */
        public Builder clearTableChanges() {
            tableChangesCase_ = 0;
            tableChanges_ = null;
            onChanged();
            return this;
        }

        /**
         * Raw type number; setTypeValue accepts any int, including numbers TableChangeType does
         * not define.
         */
        private int type_ = 0;

        /**
         * <code>.api.TableChangeType type = 1;</code>
         *
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            return type_;
        }

        /**
         * <code>.api.TableChangeType type = 1;</code>
         *
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeValue(int value) {
            type_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>.api.TableChangeType type = 1;</code>
         *
         * @return The type.
         */
        @Override
        public TableChangeType getType() {
            TableChangeType result = TableChangeType.valueOf(type_);
            return result == null ? TableChangeType.UNRECOGNIZED : result;
        }

        /**
         * <code>.api.TableChangeType type = 1;</code>
         *
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(TableChangeType value) {
            // Null is rejected; the enum is stored as its wire number.
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.api.TableChangeType type = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearType() {

            // Resets to number 0, the value a fresh builder starts with.
            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * Created on the first getSetPropertyBuilder call; while null, a SetPropertyProto payload
         * lives in tableChanges_.
         */
        private SingleFieldBuilderV3<
                SetPropertyProto, SetPropertyProto.Builder, SetPropertyProtoOrBuilder> setPropertyBuilder_;

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         *
         * @return Whether the setProperty field is set.
         */
        @Override
        public boolean hasSetProperty() {
            return tableChangesCase_ == 2;
        }

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         *
         * @return The setProperty.
         */
        @Override
        public SetPropertyProto getSetProperty() {
            // Without a nested builder the payload is read from tableChanges_, with one it comes
            // from the nested builder; either way a default instance comes back when case 2 is not
            // active.
            if (setPropertyBuilder_ == null) {
                if (tableChangesCase_ == 2) {
                    return (SetPropertyProto) tableChanges_;
                }
                return SetPropertyProto.getDefaultInstance();
            } else {
                if (tableChangesCase_ == 2) {
                    return setPropertyBuilder_.getMessage();
                }
                return SetPropertyProto.getDefaultInstance();
            }
        }

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         */
        public Builder setSetProperty(SetPropertyProto value) {
            // Switches the oneof to setProperty, dropping any other payload kind; a null value
            // fails with NullPointerException on the direct path.
            if (setPropertyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableChanges_ = value;
                onChanged();
            } else {
                setPropertyBuilder_.setMessage(value);
            }
            tableChangesCase_ = 2;
            return this;
        }

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         */
        public Builder setSetProperty(
                SetPropertyProto.Builder builderForValue) {
            // builderForValue is built at once, so later edits to it do not reach this builder.
            if (setPropertyBuilder_ == null) {
                tableChanges_ = builderForValue.build();
                onChanged();
            } else {
                setPropertyBuilder_.setMessage(builderForValue.build());
            }
            tableChangesCase_ = 2;
            return this;
        }

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         */
        public Builder mergeSetProperty(SetPropertyProto value) {
            // Merges value into an active setProperty, or otherwise makes value the payload.
            // Example: holding a ColumnChangeProto (case 4), this replaces it and sets case 2.
            if (setPropertyBuilder_ == null) {
                // A default instance in the slot is replaced rather than merged, skipping a copy
                // of an empty message.
                if (tableChangesCase_ == 2 &&
                        tableChanges_ != SetPropertyProto.getDefaultInstance()) {
                    tableChanges_ = SetPropertyProto.newBuilder((SetPropertyProto) tableChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    tableChanges_ = value;
                }
                onChanged();
            } else {
                if (tableChangesCase_ == 2) {
                    setPropertyBuilder_.mergeFrom(value);
                } else {
                    setPropertyBuilder_.setMessage(value);
                }
            }
            tableChangesCase_ = 2;
            return this;
        }

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         */
        public Builder clearSetProperty() {
            // Acts only when setProperty is the active kind, so it never erases a removeProperty
            // or columnChang payload; a nested builder is emptied either way.
            if (setPropertyBuilder_ == null) {
                if (tableChangesCase_ == 2) {
                    tableChangesCase_ = 0;
                    tableChanges_ = null;
                    onChanged();
                }
            } else {
                if (tableChangesCase_ == 2) {
                    tableChangesCase_ = 0;
                    tableChanges_ = null;
                }
                setPropertyBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         */
        public SetPropertyProto.Builder getSetPropertyBuilder() {
            // Fetching the nested builder makes setProperty active even if nothing is edited, and
            // later edits to it show up in buildPartial.
            return getSetPropertyFieldBuilder().getBuilder();
        }

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         */
        @Override
        public SetPropertyProtoOrBuilder getSetPropertyOrBuilder() {
            // With a live nested builder the caller gets a view that follows later edits;
            // otherwise the stored message or a default.
            if ((tableChangesCase_ == 2) && (setPropertyBuilder_ != null)) {
                return setPropertyBuilder_.getMessageOrBuilder();
            } else {
                if (tableChangesCase_ == 2) {
                    return (SetPropertyProto) tableChanges_;
                }
                return SetPropertyProto.getDefaultInstance();
            }
        }

        /**
         * <code>.api.SetPropertyProto setProperty = 2;</code>
         */
        private SingleFieldBuilderV3<
                SetPropertyProto, SetPropertyProto.Builder, SetPropertyProtoOrBuilder>
        getSetPropertyFieldBuilder() {
            // Moves the payload into a new SingleFieldBuilderV3; if another kind was active it is
            // first replaced by an empty SetPropertyProto.
            if (setPropertyBuilder_ == null) {
                if (!(tableChangesCase_ == 2)) {
                    tableChanges_ = SetPropertyProto.getDefaultInstance();
                }
                setPropertyBuilder_ = new SingleFieldBuilderV3<
                        SetPropertyProto, SetPropertyProto.Builder, SetPropertyProtoOrBuilder>(
                        (SetPropertyProto) tableChanges_,
                        getParentForChildren(),
                        isClean());
                // From here on the case-2 value is read through setPropertyBuilder_, which is why
                // each accessor checks it first.
                tableChanges_ = null;
            }
            // The case switches to 2 on every call, even when the nested builder already existed.
            tableChangesCase_ = 2;
            onChanged();
            return setPropertyBuilder_;
        }

        /**
         * Lazily created holder for a RemovePropertyProto payload, with the same life cycle as
         * setPropertyBuilder_.
         */
        private SingleFieldBuilderV3<
                RemovePropertyProto, RemovePropertyProto.Builder,
                RemovePropertyProtoOrBuilder> removePropertyBuilder_;

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         *
         * @return Whether the removeProperty field is set.
         */
        @Override
        public boolean hasRemoveProperty() {
            return tableChangesCase_ == 3;
        }

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         *
         * @return The removeProperty.
         */
        @Override
        public RemovePropertyProto getRemoveProperty() {
            // Reads from tableChanges_ or the nested builder, whichever holds the case-3 value; a
            // default instance when inactive.
            if (removePropertyBuilder_ == null) {
                if (tableChangesCase_ == 3) {
                    return (RemovePropertyProto) tableChanges_;
                }
                return RemovePropertyProto.getDefaultInstance();
            } else {
                if (tableChangesCase_ == 3) {
                    return removePropertyBuilder_.getMessage();
                }
                return RemovePropertyProto.getDefaultInstance();
            }
        }

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         */
        public Builder setRemoveProperty(RemovePropertyProto value) {
            // Makes removeProperty the active kind, replacing any other payload.
            if (removePropertyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableChanges_ = value;
                onChanged();
            } else {
                removePropertyBuilder_.setMessage(value);
            }
            tableChangesCase_ = 3;
            return this;
        }

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         */
        public Builder setRemoveProperty(
                RemovePropertyProto.Builder builderForValue) {
            // builderForValue is built now, not kept for later edits.
            if (removePropertyBuilder_ == null) {
                tableChanges_ = builderForValue.build();
                onChanged();
            } else {
                removePropertyBuilder_.setMessage(builderForValue.build());
            }
            tableChangesCase_ = 3;
            return this;
        }

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         */
        public Builder mergeRemoveProperty(RemovePropertyProto value) {
            // Merge rules match mergeSetProperty: merge into an active non-default removeProperty,
            // else replace the slot and switch to case 3.
            if (removePropertyBuilder_ == null) {
                if (tableChangesCase_ == 3 &&
                        tableChanges_ != RemovePropertyProto.getDefaultInstance()) {
                    tableChanges_ = RemovePropertyProto
                            .newBuilder((RemovePropertyProto) tableChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    tableChanges_ = value;
                }
                onChanged();
            } else {
                if (tableChangesCase_ == 3) {
                    removePropertyBuilder_.mergeFrom(value);
                } else {
                    removePropertyBuilder_.setMessage(value);
                }
            }
            tableChangesCase_ = 3;
            return this;
        }

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         */
        public Builder clearRemoveProperty() {
            // No effect on other payload kinds; a nested builder, if present, is emptied
            // regardless.
            if (removePropertyBuilder_ == null) {
                if (tableChangesCase_ == 3) {
                    tableChangesCase_ = 0;
                    tableChanges_ = null;
                    onChanged();
                }
            } else {
                if (tableChangesCase_ == 3) {
                    tableChangesCase_ = 0;
                    tableChanges_ = null;
                }
                removePropertyBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         */
        public RemovePropertyProto.Builder getRemovePropertyBuilder() {
            // Marks removeProperty active and hands out its editable builder.
            return getRemovePropertyFieldBuilder().getBuilder();
        }

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         */
        @Override
        public RemovePropertyProtoOrBuilder getRemovePropertyOrBuilder() {
            if ((tableChangesCase_ == 3) &&
                    (removePropertyBuilder_ != null)) {
                return removePropertyBuilder_.getMessageOrBuilder();
            } else {
                if (tableChangesCase_ == 3) {
                    return (RemovePropertyProto) tableChanges_;
                }
                return RemovePropertyProto.getDefaultInstance();
            }
        }

        /**
         * <code>.api.RemovePropertyProto removeProperty = 3;</code>
         */
        private SingleFieldBuilderV3<
                RemovePropertyProto, RemovePropertyProto.Builder,
                RemovePropertyProtoOrBuilder>
        getRemovePropertyFieldBuilder() {
            // Moves the case-3 payload, or an empty one if another kind was active, into the
            // nested builder and nulls tableChanges_.
            if (removePropertyBuilder_ == null) {
                if (!(tableChangesCase_ == 3)) {
                    tableChanges_ = RemovePropertyProto.getDefaultInstance();
                }
                removePropertyBuilder_ = new SingleFieldBuilderV3<
                        RemovePropertyProto, RemovePropertyProto.Builder,
                        RemovePropertyProtoOrBuilder>(
                        (RemovePropertyProto) tableChanges_,
                        getParentForChildren(),
                        isClean());
                tableChanges_ = null;
            }
            tableChangesCase_ = 3;
            onChanged();
            return removePropertyBuilder_;
        }

        /**
         * Lazily created holder for the columnChang payload.
         */
        private SingleFieldBuilderV3<
                ColumnChangeProto, ColumnChangeProto.Builder,
                ColumnChangeProtoOrBuilder> columnChangBuilder_;

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         *
         * @return Whether the columnChang field is set.
         */
        @Override
        public boolean hasColumnChang() {
            return tableChangesCase_ == 4;
        }

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         *
         * @return The columnChang.
         */
        @Override
        public ColumnChangeProto getColumnChang() {
            // Same two-way read as the other payload getters, for case 4.
            if (columnChangBuilder_ == null) {
                if (tableChangesCase_ == 4) {
                    return (ColumnChangeProto) tableChanges_;
                }
                return ColumnChangeProto.getDefaultInstance();
            } else {
                if (tableChangesCase_ == 4) {
                    return columnChangBuilder_.getMessage();
                }
                return ColumnChangeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         */
        public Builder setColumnChang(ColumnChangeProto value) {
            // Makes columnChang the active kind; a setProperty or removeProperty payload is
            // dropped.
            if (columnChangBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableChanges_ = value;
                onChanged();
            } else {
                columnChangBuilder_.setMessage(value);
            }
            tableChangesCase_ = 4;
            return this;
        }

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         */
        public Builder setColumnChang(
                ColumnChangeProto.Builder builderForValue) {
            // builderForValue is built at once and not kept.
            if (columnChangBuilder_ == null) {
                tableChanges_ = builderForValue.build();
                onChanged();
            } else {
                columnChangBuilder_.setMessage(builderForValue.build());
            }
            tableChangesCase_ = 4;
            return this;
        }

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         */
        public Builder mergeColumnChang(ColumnChangeProto value) {
            // Merges into an active non-default columnChang; otherwise replaces the slot and
            // switches to case 4.
            if (columnChangBuilder_ == null) {
                if (tableChangesCase_ == 4 &&
                        tableChanges_ != ColumnChangeProto.getDefaultInstance()) {
                    tableChanges_ = ColumnChangeProto.newBuilder((ColumnChangeProto) tableChanges_)
                            .mergeFrom(value).buildPartial();
                } else {
                    tableChanges_ = value;
                }
                onChanged();
            } else {
                if (tableChangesCase_ == 4) {
                    columnChangBuilder_.mergeFrom(value);
                } else {
                    columnChangBuilder_.setMessage(value);
                }
            }
            tableChangesCase_ = 4;
            return this;
        }

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         */
        public Builder clearColumnChang() {
            // Leaves other kinds untouched; a nested builder, when present, is emptied.
            if (columnChangBuilder_ == null) {
                if (tableChangesCase_ == 4) {
                    tableChangesCase_ = 0;
                    tableChanges_ = null;
                    onChanged();
                }
            } else {
                if (tableChangesCase_ == 4) {
                    tableChangesCase_ = 0;
                    tableChanges_ = null;
                }
                columnChangBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         */
        public ColumnChangeProto.Builder getColumnChangBuilder() {
            // Fetching the builder selects columnChang, even with no edits.
            return getColumnChangFieldBuilder().getBuilder();
        }

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         */
        @Override
        public ColumnChangeProtoOrBuilder getColumnChangOrBuilder() {
            if ((tableChangesCase_ == 4) &&
                    (columnChangBuilder_ != null)) {
                return columnChangBuilder_.getMessageOrBuilder();
            } else {
                if (tableChangesCase_ == 4) {
                    return (ColumnChangeProto) tableChanges_;
                }
                return ColumnChangeProto.getDefaultInstance();
            }
        }

        /**
         * <code>.api.ColumnChangeProto columnChang = 4;</code>
         */
        private SingleFieldBuilderV3<
                ColumnChangeProto, ColumnChangeProto.Builder,
                ColumnChangeProtoOrBuilder>
        getColumnChangFieldBuilder() {
            // Transfers the payload to the nested builder and nulls tableChanges_, seeding it with
            // an empty ColumnChangeProto when another kind was active.
            if (columnChangBuilder_ == null) {
                if (!(tableChangesCase_ == 4)) {
                    tableChanges_ = ColumnChangeProto.getDefaultInstance();
                }
                columnChangBuilder_ = new SingleFieldBuilderV3<
                        ColumnChangeProto, ColumnChangeProto.Builder,
                        ColumnChangeProtoOrBuilder>(
                        (ColumnChangeProto) tableChanges_,
                        getParentForChildren(),
                        isClean());
                tableChanges_ = null;
            }
            tableChangesCase_ = 4;
            onChanged();
            return columnChangBuilder_;
        }

        /**
         * Replaces the builder's unknown fields wholesale, whereas mergeUnknownFields below
         * combines them.
         */
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields
        ) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields
        ) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty message: returned by getDefaultInstance, compared by identity in mergeFrom and
     * toBuilder, and the starting point of newBuilder.
     */
    private static final TableChangeProto DEFAULT_INSTANCE;

    static {
        // Built in a static initializer so it exists before any builder or parser uses it.
        DEFAULT_INSTANCE = new TableChangeProto();
    }

    public static TableChangeProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * One parser serves every parseFrom overload; its parsePartialFrom only constructs the message
     * from the stream.
     */
    private static final Parser<TableChangeProto>
            PARSER = new AbstractParser<TableChangeProto>() {
        @Override
        public TableChangeProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry
        )
                throws InvalidProtocolBufferException {
            return new TableChangeProto(input, extensionRegistry);
        }
    };

    /**
     * Exposed so an enclosing message can read this type as a nested field, the way this class
     * uses SetPropertyProto.parser().
     */
    public static Parser<TableChangeProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<TableChangeProto> getParserForType() {
        return PARSER;
    }

    @Override
    public TableChangeProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
