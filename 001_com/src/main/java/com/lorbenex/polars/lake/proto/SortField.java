/*
 * Holds one sort key of a table as an immutable protocol buffer message with six fields: a UTF-8
 * name, two zigzag-encoded integer ids, an optional nested Transform message, and two enums kept
 * as raw wire numbers. Bytes enter through the static parseFrom methods, which all go to PARSER
 * and from there to the private stream constructor that reads tags until the end of the input.
 * Values built in code go through Builder, whose buildPartial copies its fields into a new
 * instance. writeTo and getSerializedSize share one rule: a field is emitted only when it differs
 * from its default, and unknown fields read from the wire are written back after the known ones.
 * Size and hash results are memoized in the instance, which relies on the field values not
 * changing once the message exists.
 */
package com.lorbenex.polars.lake.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Implements SortFieldOrBuilder so that code which only reads the fields can accept either this
 * message or its Builder.
 */
public final class SortField extends
        GeneratedMessageV3 implements
        SortFieldOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use SortField.newBuilder() to construct.
    private SortField(GeneratedMessageV3.Builder<?> builder) {
        // The superclass constructor takes the builder's unknown fields; buildPartial then copies
        // each declared field into the new instance after this returns.
        super(builder);
    }

    /**
     * Sets the defaults: an empty name and enum number 0 for both enums, while the int ids and
     * transform_ keep Java's 0 and null. Used for DEFAULT_INSTANCE and as the first step of the
     * parsing constructor.
     */
    private SortField() {
        name_ = "";
        sortDirection_ = 0;
        nullOrder_ = 0;
    }

    @Override
    @SuppressWarnings({ "unused" })
    protected Object newInstance(
                                 UnusedPrivateParameter unused) {
        // Gives the base class a fresh instance holding the same defaults as the no-argument
        // constructor.
        return new SortField();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return unknownFields;
    }

    private SortField(
                      CodedInputStream input,
                      ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starting from the defaults means any field absent from the input keeps its default
        // value.
        this();
        // A null registry is refused before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects every field this message does not declare, so those fields survive a parse and
        // write round trip.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which ends the loop. Each tag is the
                // field number shifted left by three, with the wire type in the low three bits: 10
                // is field 1 length-delimited (1<<3|2), 16, 24, 40 and 48 are fields 2, 3, 5 and 6
                // as varints (n<<3|0), and 34 is field 4 length-delimited (4<<3|2).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Any tag not listed below is kept in unknownFields, including a known field
                    // number sent with a different wire type, such as 17. Parsing stops when
                    // parseUnknownField returns false.
                    default: {
                        if (!parseUnknownField(
                            input, unknownFields,
                            extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // Rejects bytes that are not valid UTF-8. If field 1 appears more than
                        // once, the last value wins.
                        String s =
                                input.readStringRequireUtf8();

                        name_ = s;
                        break;
                    }
                    case 16: {

                        // sint32 is zigzag encoded: -3 arrives as varint 5 and 3 arrives as 6, so
                        // small negative ids stay one byte long. As with the name, a repeated
                        // occurrence overwrites the earlier one.
                        fieldId_ = input.readSInt32();
                        break;
                    }
                    case 24: {

                        sourceFieldId_ = input.readSInt32();
                        break;
                    }
                    case 34: {
                        // When field 4 occurs more than once, the new occurrence is merged into
                        // the previous one field by field instead of replacing it, as protobuf
                        // requires for message fields.
                        Transform.Builder subBuilder = null;
                        if (transform_ != null) {
                            subBuilder = transform_.toBuilder();
                        }
                        transform_ = input.readMessage(Transform.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(transform_);
                            transform_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 40: {
                        // The raw number is stored without being checked against SortDirection, so
                        // numbers this code has no constant for survive a round trip.
                        // getSortDirection maps such numbers to UNRECOGNIZED.
                        int rawValue = input.readEnum();

                        sortDirection_ = rawValue;
                        break;
                    }
                    case 48: {
                        // Same handling as field 5: the unchecked number is kept.
                        int rawValue = input.readEnum();

                        nullOrder_ = rawValue;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so a caller such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are wrapped in the same way, so the constructor throws only
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so an unfinished message attached to an exception
            // also carries the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return PdlTableMate.internal_static_lake_SortField_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table backs the descriptor-driven field access of the base class, such as
        // the setField and clearField calls that Builder forwards to its superclass.
        return PdlTableMate.internal_static_lake_SortField_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        SortField.class, SortField.Builder.class);
    }

    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString, and the two getters below convert between them
     * on demand, caching the result back here. volatile makes the swapped reference visible to
     * other threads. Both forms hold the same text, so a race between two threads only repeats a
     * conversion.
     */
    private volatile Object name_;
    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    public String getName() {
        // name_ is a ByteString when it came from Builder.setNameBytes or after getNameBytes has
        // run; it is decoded once and replaced by the String.
        Object ref = name_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            name_ = s;
            return s;
        }
    }
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    public ByteString
        getNameBytes() {
        // Encodes the String once and caches the bytes. writeTo and getSerializedSize call this
        // only to test for an empty name, and that call also leaves the encoded form ready for
        // writing.
        Object ref = name_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            name_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int FIELDID_FIELD_NUMBER = 2;
    /**
     * 0 is the default and is not written to the wire.
     */
    private int fieldId_;
    /**
     * <pre>
     * Field id of the table field
     * </pre>
     *
     * <code>sint32 field_id = 2;</code>
     * @return The fieldId.
     */
    public int getFieldId() {
        return fieldId_;
    }

    public static final int SOURCEFIELDID_FIELD_NUMBER = 3;
    private int sourceFieldId_;
    /**
     * <pre>
     * Field id of the data field
     * </pre>
     *
     * <code>sint32 source_field_id = 3;</code>
     * @return The sourceFieldId.
     */
    public int getSourceFieldId() {
        return sourceFieldId_;
    }

    public static final int TRANSFORM_FIELD_NUMBER = 4;
    /**
     * null means the field is absent, which is what hasTransform reports. getTransform substitutes
     * the default Transform so that its callers get a message rather than null.
     */
    private Transform transform_;
    /**
     * <pre>
     * Transform gives information about how the table field is derived from the data field
     * </pre>
     *
     * <code>.lake.Transform transform = 4;</code>
     * @return Whether the transform field is set.
     */
    public boolean hasTransform() {
        return transform_ != null;
    }
    /**
     * <pre>
     * Transform gives information about how the table field is derived from the data field
     * </pre>
     *
     * <code>.lake.Transform transform = 4;</code>
     * @return The transform.
     */
    public Transform getTransform() {
        return transform_ == null ? Transform.getDefaultInstance() : transform_;
    }
    /**
     * <pre>
     * Transform gives information about how the table field is derived from the data field
     * </pre>
     *
     * <code>.lake.Transform transform = 4;</code>
     */
    public TransformOrBuilder getTransformOrBuilder() {
        // The immutable message has no nested builder, so the read view is the message itself.
        return getTransform();
    }

    public static final int SORTDIRECTION_FIELD_NUMBER = 5;
    /**
     * Raw wire number of the enum, which may have no matching SortDirection constant.
     */
    private int sortDirection_;
    /**
     * <code>.lake.SortDirection sort_direction = 5;</code>
     * @return The enum numeric value on the wire for sortDirection.
     */
    public int getSortDirectionValue() {
        return sortDirection_;
    }
    /**
     * <code>.lake.SortDirection sort_direction = 5;</code>
     * @return The sortDirection.
     */
    public SortDirection getSortDirection() {
        @SuppressWarnings("deprecation")
        SortDirection result = SortDirection.valueOf(sortDirection_);
        // valueOf returns null for a number SortDirection does not define. Such a value is
        // reported as UNRECOGNIZED while getSortDirectionValue still returns the raw number.
        return result == null ? SortDirection.UNRECOGNIZED : result;
    }

    public static final int NULLORDER_FIELD_NUMBER = 6;
    /**
     * Raw wire number of the enum, handled the same way as sortDirection_.
     */
    private int nullOrder_;
    /**
     * <code>.lake.NullOrder null_order = 6;</code>
     * @return The enum numeric value on the wire for nullOrder.
     */
    public int getNullOrderValue() {
        return nullOrder_;
    }
    /**
     * <code>.lake.NullOrder null_order = 6;</code>
     * @return The nullOrder.
     */
    public NullOrder getNullOrder() {
        @SuppressWarnings("deprecation")
        NullOrder result = NullOrder.valueOf(nullOrder_);
        // Same mapping as getSortDirection: a number with no NullOrder constant reads as
        // UNRECOGNIZED.
        return result == null ? NullOrder.UNRECOGNIZED : result;
    }

    /**
     * -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message declares no required fields, so the check has nothing to test: it stores 1
        // at the first call and later calls return at the first branch.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fields are written in field-number order and only when they differ from their default.
        // Example: fieldId -3 with every other field at its default emits the tag byte 16 followed
        // by the varint 5, which is two bytes plus any unknown fields.
        if (!getNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, name_);
        }
        if (fieldId_ != 0) {
            output.writeSInt32(2, fieldId_);
        }
        if (sourceFieldId_ != 0) {
            output.writeSInt32(3, sourceFieldId_);
        }
        if (transform_ != null) {
            output.writeMessage(4, getTransform());
        }
        // The enum fields are compared with the numbers of ASC and NULLS_FIRST, not with 0. An
        // unrecognized number is written back unchanged.
        if (sortDirection_ != SortDirection.ASC.getNumber()) {
            output.writeEnum(5, sortDirection_);
        }
        if (nullOrder_ != NullOrder.NULLS_FIRST.getNumber()) {
            output.writeEnum(6, nullOrder_);
        }
        // Unknown fields come after all known ones, so a message parsed and written again keeps
        // data it did not declare.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize uses -1 to mean not yet computed. Each condition below must stay in step
        // with writeTo, because a length prefix written from this value has to match the bytes
        // writeTo emits.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getNameBytes().isEmpty()) {
            // Example: the name "id" costs one tag byte, one length byte and two data bytes, so 4.
            size += GeneratedMessageV3.computeStringSize(1, name_);
        }
        if (fieldId_ != 0) {
            size += CodedOutputStream
                    .computeSInt32Size(2, fieldId_);
        }
        if (sourceFieldId_ != 0) {
            size += CodedOutputStream
                    .computeSInt32Size(3, sourceFieldId_);
        }
        if (transform_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(4, getTransform());
        }
        if (sortDirection_ != SortDirection.ASC.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(5, sortDirection_);
        }
        if (nullOrder_ != NullOrder.NULLS_FIRST.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(6, nullOrder_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // An argument that is not a SortField falls back to the superclass comparison.
        if (!(obj instanceof SortField)) {
            return super.equals(obj);
        }
        SortField other = (SortField) obj;

        // Names are compared as text through getName, which may decode a cached ByteString on
        // either side.
        if (!getName()
                .equals(other.getName())) return false;
        if (getFieldId()
                != other.getFieldId()) return false;
        if (getSourceFieldId()
                != other.getSourceFieldId()) return false;
        // Presence is compared before value, so a missing transform is not equal to a transform
        // set to the default Transform.
        if (hasTransform() != other.hasTransform()) return false;
        if (hasTransform()) {
            if (!getTransform()
                    .equals(other.getTransform())) return false;
        }
        // Enums are compared by raw number, so two different unrecognized numbers are unequal even
        // though both read as UNRECOGNIZED.
        if (sortDirection_ != other.sortDirection_) return false;
        if (nullOrder_ != other.nullOrder_) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not yet computed.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, then each field number followed by its value, using the
        // multipliers 37 and 53, so the same value in two different fields contributes
        // differently. transform takes part only when present, which keeps the hash consistent
        // with equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + NAME_FIELD_NUMBER;
        hash = (53 * hash) + getName().hashCode();
        hash = (37 * hash) + FIELDID_FIELD_NUMBER;
        hash = (53 * hash) + getFieldId();
        hash = (37 * hash) + SOURCEFIELDID_FIELD_NUMBER;
        hash = (53 * hash) + getSourceFieldId();
        if (hasTransform()) {
            hash = (37 * hash) + TRANSFORM_FIELD_NUMBER;
            hash = (53 * hash) + getTransform().hashCode();
        }
        hash = (37 * hash) + SORTDIRECTION_FIELD_NUMBER;
        hash = (53 * hash) + sortDirection_;
        hash = (37 * hash) + NULLORDER_FIELD_NUMBER;
        hash = (53 * hash) + nullOrder_;
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static SortField parseFrom(
                                      ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload hands its input to PARSER, which runs the stream constructor.
        // Malformed input raises InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }
    public static SortField parseFrom(
                                      ByteBuffer data,
                                      ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SortField parseFrom(
                                      ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static SortField parseFrom(
                                      ByteString data,
                                      ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SortField parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static SortField parseFrom(
                                      byte[] data,
                                      ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SortField parseFrom(java.io.InputStream input)
            throws IOException {
        // The stream variants let a plain IOException from the stream pass through instead of
        // wrapping it.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static SortField parseFrom(
                                      java.io.InputStream input,
                                      ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static SortField parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        // Reads a varint length prefix first and parses only that many bytes, so several messages
        // can follow one another in one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static SortField parseDelimitedFrom(
                                      java.io.InputStream input,
                                      ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static SortField parseFrom(
                                      CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static SortField parseFrom(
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
        // Starting from DEFAULT_INSTANCE takes the shortcut in toBuilder, giving an empty Builder
        // without a merge.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(
                                     SortField prototype) {
        // Copies the prototype's non-default fields into a fresh builder through
        // mergeFrom(SortField).
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // A builder made from the default instance has nothing to copy, so it skips the merge.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
                                        BuilderParent parent) {
        // The parent is passed to the base class so that this builder can report changes to an
        // enclosing builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * SortField is a single field used for table sorting
     * </pre>
     *
     * Protobuf type {@code lake.SortField}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            SortFieldOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return PdlTableMate.internal_static_lake_SortField_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PdlTableMate.internal_static_lake_SortField_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SortField.class, SortField.Builder.class);
        }

        // Construct using SortField.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                        BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (SortField.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Resets every field to the defaults used by the no-argument SortField constructor.
            // Dropping transformBuilder_ detaches any nested builder handed out earlier, so later
            // edits to that builder no longer reach this one.
            super.clear();
            name_ = "";

            fieldId_ = 0;

            sourceFieldId_ = 0;

            if (transformBuilder_ == null) {
                transform_ = null;
            } else {
                transform_ = null;
                transformBuilder_ = null;
            }
            sortDirection_ = 0;

            nullOrder_ = 0;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return PdlTableMate.internal_static_lake_SortField_descriptor;
        }

        @Override
        public SortField getDefaultInstanceForType() {
            return SortField.getDefaultInstance();
        }

        @Override
        public SortField build() {
            // isInitialized on SortField always returns true, so build yields the same message as
            // buildPartial.
            SortField result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public SortField buildPartial() {
            // The new message takes the name_ object and the Transform reference from this builder
            // instead of copying them; neither can be changed in place, so later builder changes
            // do not reach the built message. When a nested transform builder is in use, its
            // current state is built into a message here.
            SortField result = new SortField(this);
            result.name_ = name_;
            result.fieldId_ = fieldId_;
            result.sourceFieldId_ = sourceFieldId_;
            if (transformBuilder_ == null) {
                result.transform_ = transform_;
            } else {
                result.transform_ = transformBuilder_.build();
            }
            result.sortDirection_ = sortDirection_;
            result.nullOrder_ = nullOrder_;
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
            // SortField arguments take the typed path below; any other message goes through the
            // descriptor-driven merge of the base class.
            if (other instanceof SortField) {
                return mergeFrom((SortField) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(SortField other) {
            // Merging the default instance changes nothing, so it returns at once. Scalars and
            // enums are copied only when non-empty or nonzero, so a merge never resets a field to
            // its default. For example, merging a message with fieldId 0 leaves this builder's
            // fieldId as it was. transform is merged recursively rather than replaced.
            if (other == SortField.getDefaultInstance()) return this;
            if (!other.getName().isEmpty()) {
                // Copies name_ directly instead of calling setName, which keeps the other
                // message's String or ByteString form without converting it.
                name_ = other.name_;
                onChanged();
            }
            if (other.getFieldId() != 0) {
                setFieldId(other.getFieldId());
            }
            if (other.getSourceFieldId() != 0) {
                setSourceFieldId(other.getSourceFieldId());
            }
            if (other.hasTransform()) {
                mergeTransform(other.getTransform());
            }
            // Compares the raw number with 0, so an unrecognized number is carried over unchanged.
            if (other.sortDirection_ != 0) {
                setSortDirectionValue(other.getSortDirectionValue());
            }
            if (other.nullOrder_ != 0) {
                setNullOrderValue(other.getNullOrderValue());
            }
            mergeUnknownFields(other.unknownFields);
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
            // Parses a complete SortField first and merges it afterwards, so each field follows
            // the mergeFrom(SortField) rules. On a parse error the partial message from the
            // exception is still merged in the finally block before the underlying IOException is
            // rethrown, so this builder keeps whatever was read before the failure.
            SortField parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (SortField) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Like the message's name_, this holds either a String or a UTF-8 ByteString and is
         * converted on demand by the getters.
         */
        private Object name_ = "";
        /**
         * <code>string name = 1;</code>
         * @return The name.
         */
        public String getName() {
            Object ref = name_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                name_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string name = 1;</code>
         * @return The bytes for name.
         */
        public ByteString
            getNameBytes() {
            Object ref = name_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string name = 1;</code>
         * @param value The name to set.
         * @return This builder for chaining.
         */
        public Builder setName(
                String value) {
            // Null is refused; an empty string is allowed and is the default, which writeTo skips.
            if (value == null) { throw new NullPointerException(); }

            name_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string name = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearName() {

            // Resets to the default instance's name, the empty string.
            name_ = getDefaultInstance().getName();
            onChanged();
            return this;
        }
        /**
         * <code>string name = 1;</code>
         * @param value The bytes for name to set.
         * @return This builder for chaining.
         */
        public Builder setNameBytes(
                                    ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Rejects bytes that are not valid UTF-8 when they are set, matching the check
            // readStringRequireUtf8 applies when parsing.
            checkByteStringIsUtf8(value);

            name_ = value;
            onChanged();
            return this;
        }

        private int fieldId_;
        /**
         * <pre>
         * Field id of the table field
         * </pre>
         *
         * <code>sint32 field_id = 2;</code>
         * @return The fieldId.
         */
        public int getFieldId() {
            return fieldId_;
        }
        /**
         * <pre>
         * Field id of the table field
         * </pre>
         *
         * <code>sint32 field_id = 2;</code>
         * @param value The fieldId to set.
         * @return This builder for chaining.
         */
        public Builder setFieldId(int value) {

            // Any int is accepted, including negatives, which the zigzag encoding keeps short.
            fieldId_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * Field id of the table field
         * </pre>
         *
         * <code>sint32 field_id = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearFieldId() {

            // 0 is the default, so a cleared id is not written by writeTo and is not copied by
            // mergeFrom(SortField).
            fieldId_ = 0;
            onChanged();
            return this;
        }

        private int sourceFieldId_;
        /**
         * <pre>
         * Field id of the data field
         * </pre>
         *
         * <code>sint32 source_field_id = 3;</code>
         * @return The sourceFieldId.
         */
        public int getSourceFieldId() {
            return sourceFieldId_;
        }
        /**
         * <pre>
         * Field id of the data field
         * </pre>
         *
         * <code>sint32 source_field_id = 3;</code>
         * @param value The sourceFieldId to set.
         * @return This builder for chaining.
         */
        public Builder setSourceFieldId(int value) {

            // Any int is accepted; 0 is treated as unset when writing and merging.
            sourceFieldId_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * Field id of the data field
         * </pre>
         *
         * <code>sint32 source_field_id = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearSourceFieldId() {

            sourceFieldId_ = 0;
            onChanged();
            return this;
        }

        /**
         * transform_ and transformBuilder_ are used one at a time. While transformBuilder_ is null
         * the value lives in transform_; once getTransformFieldBuilder creates the nested builder,
         * that builder holds the value and transform_ is set to null.
         */
        private Transform transform_;
        private SingleFieldBuilderV3<
                Transform, Transform.Builder, TransformOrBuilder> transformBuilder_;
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         * @return Whether the transform field is set.
         */
        public boolean hasTransform() {
            // Either holder counts as present, because in builder mode transform_ has already been
            // set to null.
            return transformBuilder_ != null || transform_ != null;
        }
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         * @return The transform.
         */
        public Transform getTransform() {
            // Reads from whichever holder is active; in direct mode an absent value yields the
            // default Transform rather than null.
            if (transformBuilder_ == null) {
                return transform_ == null ? Transform.getDefaultInstance() : transform_;
            } else {
                return transformBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         */
        public Builder setTransform(Transform value) {
            // In direct mode a null value is refused here; in builder mode the value replaces the
            // nested builder's message instead.
            if (transformBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                transform_ = value;
                onChanged();
            } else {
                transformBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         */
        public Builder setTransform(
                                    Transform.Builder builderForValue) {
            if (transformBuilder_ == null) {
                // The given builder is built at once, so later changes to it do not affect this
                // field.
                transform_ = builderForValue.build();
                onChanged();
            } else {
                transformBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         */
        public Builder mergeTransform(Transform value) {
            // With an existing value, the two are merged field by field into a new Transform; with
            // none, the given value is taken as is. For example, an existing transform with only
            // one field set, merged with a value that sets only a second field, ends up with both
            // set.
            if (transformBuilder_ == null) {
                if (transform_ != null) {
                    transform_ =
                            Transform.newBuilder(transform_).mergeFrom(value).buildPartial();
                } else {
                    transform_ = value;
                }
                onChanged();
            } else {
                transformBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         */
        public Builder clearTransform() {
            // Both modes end with the field absent; in builder mode the nested builder is dropped,
            // so a builder obtained earlier no longer affects this field.
            if (transformBuilder_ == null) {
                transform_ = null;
                onChanged();
            } else {
                transform_ = null;
                transformBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         */
        public Transform.Builder getTransformBuilder() {

            // Switches the field into builder mode, so edits to the returned builder appear at
            // this builder's next buildPartial. Asking for it also marks the field as present,
            // because hasTransform then sees a non-null transformBuilder_.
            onChanged();
            return getTransformFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         */
        public TransformOrBuilder getTransformOrBuilder() {
            // Returns a read view without switching to builder mode, so calling it does not mark
            // the field as present.
            if (transformBuilder_ != null) {
                return transformBuilder_.getMessageOrBuilder();
            } else {
                return transform_ == null ?
                        Transform.getDefaultInstance() : transform_;
            }
        }
        /**
         * <pre>
         * Transform gives information about how the table field is derived from the data field
         * </pre>
         *
         * <code>.lake.Transform transform = 4;</code>
         */
        private SingleFieldBuilderV3<
                Transform, Transform.Builder, TransformOrBuilder>
        getTransformFieldBuilder() {
            if (transformBuilder_ == null) {
                // Seeds the nested builder with the current value (the default Transform when
                // absent) and with this builder as its parent, then drops transform_ so that only
                // one holder has the value.
                transformBuilder_ = new SingleFieldBuilderV3<>(
                        getTransform(),
                        getParentForChildren(),
                        isClean());
                transform_ = null;
            }
            return transformBuilder_;
        }

        /**
         * Raw enum number, starting at 0 like the message's default.
         */
        private int sortDirection_ = 0;
        /**
         * <code>.lake.SortDirection sort_direction = 5;</code>
         * @return The enum numeric value on the wire for sortDirection.
         */
        public int getSortDirectionValue() {
            return sortDirection_;
        }
        /**
         * <code>.lake.SortDirection sort_direction = 5;</code>
         * @param value The enum numeric value on the wire for sortDirection to set.
         * @return This builder for chaining.
         */
        public Builder setSortDirectionValue(int value) {

            // The number is not checked, so a value with no SortDirection constant can be set and
            // is later read back as UNRECOGNIZED.
            sortDirection_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.lake.SortDirection sort_direction = 5;</code>
         * @return The sortDirection.
         */
        public SortDirection getSortDirection() {
            @SuppressWarnings("deprecation")
            SortDirection result = SortDirection.valueOf(sortDirection_);
            return result == null ? SortDirection.UNRECOGNIZED : result;
        }
        /**
         * <code>.lake.SortDirection sort_direction = 5;</code>
         * @param value The sortDirection to set.
         * @return This builder for chaining.
         */
        public Builder setSortDirection(SortDirection value) {
            if (value == null) { throw new NullPointerException(); }

            // Stores the constant's wire number, the same form setSortDirectionValue takes.
            sortDirection_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.lake.SortDirection sort_direction = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearSortDirection() {

            // 0 is the value a fresh builder starts with.
            sortDirection_ = 0;
            onChanged();
            return this;
        }

        private int nullOrder_ = 0;
        /**
         * <code>.lake.NullOrder null_order = 6;</code>
         * @return The enum numeric value on the wire for nullOrder.
         */
        public int getNullOrderValue() {
            return nullOrder_;
        }
        /**
         * <code>.lake.NullOrder null_order = 6;</code>
         * @param value The enum numeric value on the wire for nullOrder to set.
         * @return This builder for chaining.
         */
        public Builder setNullOrderValue(int value) {

            // Not checked against NullOrder, in the same way as setSortDirectionValue.
            nullOrder_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.lake.NullOrder null_order = 6;</code>
         * @return The nullOrder.
         */
        public NullOrder getNullOrder() {
            @SuppressWarnings("deprecation")
            NullOrder result = NullOrder.valueOf(nullOrder_);
            return result == null ? NullOrder.UNRECOGNIZED : result;
        }
        /**
         * <code>.lake.NullOrder null_order = 6;</code>
         * @param value The nullOrder to set.
         * @return This builder for chaining.
         */
        public Builder setNullOrder(NullOrder value) {
            if (value == null) { throw new NullPointerException(); }

            // Stores the constant's wire number, as setSortDirection does.
            nullOrder_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.lake.NullOrder null_order = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearNullOrder() {

            // Back to 0, the starting value of a fresh builder.
            nullOrder_ = 0;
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

    /**
     * The shared all-default message, created once when the class is loaded. newBuilder, toBuilder
     * and mergeFrom(SortField) compare against it by identity to skip needless work.
     */
    private static final SortField DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new SortField();
    }

    public static SortField getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Builds a new message through the stream constructor on each parse; on failure the partial
     * result comes from the setUnfinishedMessage calls made there.
     */
    private static final Parser<SortField>
        PARSER = new AbstractParser<SortField>() {
        @Override
        public SortField parsePartialFrom(
                                          CodedInputStream input,
                                          ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new SortField(input, extensionRegistry);
        }
    };

    /**
     * Exposes the same parser, which is how a message that nests SortField would read it, in the
     * same way this class reads its transform with Transform.parser().
     */
    public static Parser<SortField> parser() {
        return PARSER;
    }

    @Override
    public Parser<SortField> getParserForType() {
        return PARSER;
    }

    @Override
    public SortField getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
