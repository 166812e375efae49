/*
 * Holds one literal value as a protobuf message whose payload is a oneof of thirteen alternatives:
 * an Empty marker, wrapped bool, int32, int64, float and double values, four StringValue members,
 * a ColumnProto, a BytesValue and a DataTypeProto. The pair literalValueCase_ and literalValue_
 * records which alternative is set and its message, so at most one is held at a time, and the has,
 * get, writeTo, getSerializedSize, equals and hashCode methods all branch on that case number.
 * Bytes come in through PARSER, which runs the private parsing constructor, and go out through
 * writeTo. The nested Builder keeps its own case and value pair and can hand a member to a
 * SingleFieldBuilderV3 for in-place editing. buildPartial then copies whichever of the two holds
 * the value into a new message.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.BoolValueOrBuilder;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.BytesValueOrBuilder;
import com.lorbenex.polars.protobuf.DoubleValue;
import com.lorbenex.polars.protobuf.DoubleValueOrBuilder;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.EmptyOrBuilder;
import com.lorbenex.polars.protobuf.FloatValue;
import com.lorbenex.polars.protobuf.FloatValueOrBuilder;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Int32Value;
import com.lorbenex.polars.protobuf.Int32ValueOrBuilder;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.protobuf.Int64ValueOrBuilder;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.protobuf.StringValueOrBuilder;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

/**
 * The message cannot be changed once built. Its memoized size and hash depend on that. Changes go
 * through toBuilder() or newBuilder(), whose Builder produces a new message.
 */
public final class LiteralProto extends com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        LiteralProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use LiteralProto.newBuilder() to construct.
    private LiteralProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Creates the empty message, with case 0 and a null value. DEFAULT_INSTANCE and newInstance
     * use it, and the parsing constructor starts from it.
     */
    private LiteralProto() {
    }

    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new LiteralProto();
    }

    /**
     * Returns the fields with unrecognised tags, either kept during parsing or carried over from
     * the builder, so that writeTo can emit them again unchanged.
     */
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tag and value pairs until tag 0 or an end-group tag. Each known member is stored in
     * literalValue_ and each unknown field goes into a side set. A tag packs the field number and
     * wire type as number*8 + type, and every known member here is length-delimited (type 2). So
     * field 1 arrives as tag 10, field 2 as tag 18, and field 13 as 13*8+2 = 106.
     */
    private LiteralProto(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        this();
        // The registry is required even though this message declares no extensions of its own. A
        // null fails fast, before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects every tag the switch does not list, so those fields survive a read-then-write
        // round trip.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the input is exhausted, which is how a well-formed
                    // message ends.
                    case 0:
                        done = true;
                        break;
                    // Field 1, tag 1*8+2 = 10. If the same member already appeared earlier in the
                    // stream, the earlier value becomes a builder and the new occurrence is merged
                    // into it instead of replacing it. That is the protobuf rule for a singular
                    // message field that occurs more than once.
                    case 10: {
                        Empty.Builder subBuilder = null;
                        if (literalValueCase_ == 1) {
                            subBuilder = ((Empty) literalValue_).toBuilder();
                        }
                        // readMessage reads a varint length and then exactly that many bytes,
                        // using the member type's own parser.
                        literalValue_ =
                                input.readMessage(Empty.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((Empty) literalValue_);
                            // buildPartial skips the initialization check, so a partly merged
                            // value is still kept.
                            literalValue_ = subBuilder.buildPartial();
                        }
                        // The case is set after the read. A later tag for a different member
                        // therefore replaces this one, so the last alternative seen in the stream
                        // wins.
                        literalValueCase_ = 1;
                        break;
                    }
                    // Field 2, tag 2*8+2 = 18, a wrapped boolean. It uses the same merge-on-repeat
                    // handling as field 1.
                    case 18: {
                        BoolValue.Builder subBuilder = null;
                        if (literalValueCase_ == 2) {
                            subBuilder = ((BoolValue) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(BoolValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((BoolValue) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 2;
                        break;
                    }
                    // Field 3, tag 26, holds the 32-bit integer wrapper. The next case, tag 34,
                    // holds the 64-bit wrapper, so the two widths stay separate members.
                    case 26: {
                        Int32Value.Builder subBuilder = null;
                        if (literalValueCase_ == 3) {
                            subBuilder = ((Int32Value) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(Int32Value.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((Int32Value) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 3;
                        break;
                    }
                    // Field 4, tag 4*8+2 = 34. An earlier Int64Value is merged with this one only
                    // when it also sat under case 4.
                    case 34: {
                        Int64Value.Builder subBuilder = null;
                        if (literalValueCase_ == 4) {
                            subBuilder = ((Int64Value) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(Int64Value.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((Int64Value) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 4;
                        break;
                    }
                    // Field 5, tag 42, the float wrapper. If the stream switches here from the
                    // double member, subBuilder stays null and the float simply replaces it.
                    case 42: {
                        FloatValue.Builder subBuilder = null;
                        if (literalValueCase_ == 5) {
                            subBuilder = ((FloatValue) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(FloatValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((FloatValue) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 5;
                        break;
                    }
                    // Field 6, tag 50, the double wrapper.
                    case 50: {
                        DoubleValue.Builder subBuilder = null;
                        if (literalValueCase_ == 6) {
                            subBuilder = ((DoubleValue) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(DoubleValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((DoubleValue) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 6;
                        break;
                    }
                    // Fields 7 to 10 (tags 58, 66, 74 and 82) all carry a StringValue. Only the
                    // field number, and so literalValueCase_, tells them apart. That is why the
                    // merge test compares the case number and not the Java type.
                    case 58: {
                        StringValue.Builder subBuilder = null;
                        if (literalValueCase_ == 7) {
                            subBuilder = ((StringValue) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(StringValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((StringValue) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 7;
                        break;
                    }
                    // Field 8, tag 66. Its StringValue is merged only with an earlier field-8
                    // value, never with one that arrived under field 7.
                    case 66: {
                        StringValue.Builder subBuilder = null;
                        if (literalValueCase_ == 8) {
                            subBuilder = ((StringValue) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(StringValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((StringValue) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 8;
                        break;
                    }
                    // Field 9, tag 9*8+2 = 74. Coming from another string member, subBuilder stays
                    // null and the new value replaces the old one.
                    case 74: {
                        StringValue.Builder subBuilder = null;
                        if (literalValueCase_ == 9) {
                            subBuilder = ((StringValue) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(StringValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((StringValue) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 9;
                        break;
                    }
                    // Field 10, tag 82, the last of the four StringValue members.
                    case 82: {
                        StringValue.Builder subBuilder = null;
                        if (literalValueCase_ == 10) {
                            subBuilder = ((StringValue) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(StringValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((StringValue) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 10;
                        break;
                    }
                    // Field 11, tag 90. A nested ColumnProto is read by its own parser with the
                    // same extension registry, so any unknown fields inside it stay with that
                    // nested message.
                    case 90: {
                        ColumnProto.Builder subBuilder = null;
                        if (literalValueCase_ == 11) {
                            subBuilder = ((ColumnProto) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(ColumnProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((ColumnProto) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 11;
                        break;
                    }
                    // Field 12, tag 98, a BytesValue wrapper around raw bytes.
                    case 98: {
                        BytesValue.Builder subBuilder = null;
                        if (literalValueCase_ == 12) {
                            subBuilder = ((BytesValue) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(BytesValue.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((BytesValue) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 12;
                        break;
                    }
                    // Field 13, tag 106, a DataTypeProto. It is the highest field number this
                    // parser recognises.
                    case 106: {
                        DataTypeProto.Builder subBuilder = null;
                        if (literalValueCase_ == 13) {
                            subBuilder = ((DataTypeProto) literalValue_).toBuilder();
                        }
                        literalValue_ =
                                input.readMessage(DataTypeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((DataTypeProto) literalValue_);
                            literalValue_ = subBuilder.buildPartial();
                        }
                        literalValueCase_ = 13;
                        break;
                    }
                    // Any other tag goes to parseUnknownField, including a known field number sent
                    // with a different wire type, such as field 1 as a varint (tag 8).
                    // parseUnknownField returns false on an end-group tag, and that also stops the
                    // loop.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so callers such as
            // Builder.mergeFrom can keep what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O failures are wrapped too. Every failure therefore leaves this constructor
            // as an InvalidProtocolBufferException with the partial message attached.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message ends up with a built
            // unknown-field set rather than the field's initial value.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Schema descriptor for this message, held by NodeAPIProto. Reflective access and hashCode
     * both use it.
     */
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return NodeAPIProto.internal_static_api_LiteralProto_descriptor;
    }

    /**
     * Returns the table the reflective API uses to reach the accessors of this class.
     * ensureFieldAccessorsInitialized binds it to the message and Builder classes on first use.
     */
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return NodeAPIProto.internal_static_api_LiteralProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LiteralProto.class, Builder.class);
    }

    /**
     * Case number of the oneof. It is 0 when nothing is set, otherwise the field number (1 to 13)
     * of the member held in literalValue_. The cast in every getter depends on these two fields
     * changing together.
     */
    private int literalValueCase_ = 0;
    /**
     * The current member's message, typed Object because its class differs per case. It stays null
     * while the case is 0.
     */
    private Object literalValue_;

    /**
     * Names the thirteen oneof members plus the unset state. Each constant carries its field
     * number, so wire numbers and constants map one to one.
     */
    public enum LiteralValueCase
            implements com.lorbenex.polars.protobuf.Internal.EnumLite,
            com.lorbenex.polars.protobuf.AbstractMessageLite.InternalOneOfEnum {
        NULLVALUE(1),
        BOOLVALUE(2),
        INTVALUE(3),
        LONGVALUE(4),
        FLOATVALUE(5),
        DOUBLEVALUE(6),
        /**
         * TIMEVALUE, TIMESTAMPVALUE, DATEVALUE and STRINGVALUE all hold a StringValue payload.
         * After parsing, the constant is the only thing that tells them apart.
         */
        TIMEVALUE(7),
        TIMESTAMPVALUE(8),
        DATEVALUE(9),
        STRINGVALUE(10),
        DATACOLUMNVALUE(11),
        UDFVALUE(12),
        NULLVALUEWITHTYPE(13),
        /**
         * Value 0 marks an empty oneof. It is declared last, but forNumber still maps 0 to it.
         */
        LITERALVALUE_NOT_SET(0);
        private final int value;

        private LiteralValueCase(int value) {
            this.value = value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static LiteralValueCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Translates a stored case number into its constant. Example: forNumber(11) gives
         * DATACOLUMNVALUE, and forNumber(14) gives null rather than an exception.
         */
        public static LiteralValueCase forNumber(int value) {
            switch (value) {
                case 1:
                    return NULLVALUE;
                case 2:
                    return BOOLVALUE;
                case 3:
                    return INTVALUE;
                case 4:
                    return LONGVALUE;
                case 5:
                    return FLOATVALUE;
                case 6:
                    return DOUBLEVALUE;
                case 7:
                    return TIMEVALUE;
                case 8:
                    return TIMESTAMPVALUE;
                case 9:
                    return DATEVALUE;
                case 10:
                    return STRINGVALUE;
                case 11:
                    return DATACOLUMNVALUE;
                case 12:
                    return UDFVALUE;
                case 13:
                    return NULLVALUEWITHTYPE;
                case 0:
                    return LITERALVALUE_NOT_SET;
                // Any number outside 0 to 13 returns null, so a caller that chains a method call
                // on the result must rule such numbers out first.
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    ;

    /**
     * This class only ever stores 0 to 13 in literalValueCase_. For messages it builds or parses,
     * the result is therefore never null, which equals relies on when it calls equals on it.
     */
    public LiteralValueCase
    getLiteralValueCase() {
        return LiteralValueCase.forNumber(
                literalValueCase_);
    }

    /**
     * Field numbers double as case numbers. hashCode mixes these constants into the hash.
     */
    public static final int NULLVALUE_FIELD_NUMBER = 1;

    /**
     * True only while field 1 is the current member. A message holding another member reports
     * false, even though getNullValue still returns an Empty.
     */
    public boolean hasNullValue() {
        return literalValueCase_ == 1;
    }

    /**
     * Returns the stored Empty, or the shared default Empty when another member or none is set.
     * Callers never receive null.
     */
    public Empty getNullValue() {
        if (literalValueCase_ == 1) {
            return (Empty) literalValue_;
        }
        return Empty.getDefaultInstance();
    }

    /**
     * On the message this is the same object getNullValue returns, because a built message also
     * serves as its own read-only view.
     */
    public EmptyOrBuilder getNullValueOrBuilder() {
        if (literalValueCase_ == 1) {
            return (Empty) literalValue_;
        }
        return Empty.getDefaultInstance();
    }

    /**
     * Field 2. hasBoolValue is what tells a stored false apart from an unset member, because
     * getBoolValue returns a wrapper whose value is false in both situations.
     */
    public static final int BOOLVALUE_FIELD_NUMBER = 2;

    public boolean hasBoolValue() {
        return literalValueCase_ == 2;
    }

    /**
     * The cast holds because only the BoolValue member is ever stored under case 2.
     */
    public BoolValue getBoolValue() {
        if (literalValueCase_ == 2) {
            return (BoolValue) literalValue_;
        }
        return BoolValue.getDefaultInstance();
    }

    public BoolValueOrBuilder getBoolValueOrBuilder() {
        if (literalValueCase_ == 2) {
            return (BoolValue) literalValue_;
        }
        return BoolValue.getDefaultInstance();
    }

    /**
     * Field 3, the 32-bit integer member. The separate field 4 carries 64-bit values.
     */
    public static final int INTVALUE_FIELD_NUMBER = 3;

    public boolean hasIntValue() {
        return literalValueCase_ == 3;
    }

    /**
     * Returns the default Int32Value, whose value is 0, when case 3 is not current. Use
     * hasIntValue to tell that apart from a stored 0.
     */
    public Int32Value getIntValue() {
        if (literalValueCase_ == 3) {
            return (Int32Value) literalValue_;
        }
        return Int32Value.getDefaultInstance();
    }

    public Int32ValueOrBuilder getIntValueOrBuilder() {
        if (literalValueCase_ == 3) {
            return (Int32Value) literalValue_;
        }
        return Int32Value.getDefaultInstance();
    }

    public static final int LONGVALUE_FIELD_NUMBER = 4;

    public boolean hasLongValue() {
        return literalValueCase_ == 4;
    }

    /**
     * The 64-bit member under case 4. When unset, the default wrapper carries 0L.
     */
    public Int64Value getLongValue() {
        if (literalValueCase_ == 4) {
            return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
    }

    public Int64ValueOrBuilder getLongValueOrBuilder() {
        if (literalValueCase_ == 4) {
            return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
    }

    public static final int FLOATVALUE_FIELD_NUMBER = 5;

    public boolean hasFloatValue() {
        return literalValueCase_ == 5;
    }

    /**
     * The float member, case 5. When unset, the default wrapper carries 0.0f.
     */
    public FloatValue getFloatValue() {
        if (literalValueCase_ == 5) {
            return (FloatValue) literalValue_;
        }
        return FloatValue.getDefaultInstance();
    }

    public FloatValueOrBuilder getFloatValueOrBuilder() {
        if (literalValueCase_ == 5) {
            return (FloatValue) literalValue_;
        }
        return FloatValue.getDefaultInstance();
    }

    public static final int DOUBLEVALUE_FIELD_NUMBER = 6;

    public boolean hasDoubleValue() {
        return literalValueCase_ == 6;
    }

    /**
     * The double member, case 6. A stored 0.0 and an unset member both yield a value of 0.0 here.
     */
    public DoubleValue getDoubleValue() {
        if (literalValueCase_ == 6) {
            return (DoubleValue) literalValue_;
        }
        return DoubleValue.getDefaultInstance();
    }

    public DoubleValueOrBuilder getDoubleValueOrBuilder() {
        if (literalValueCase_ == 6) {
            return (DoubleValue) literalValue_;
        }
        return DoubleValue.getDefaultInstance();
    }

    public static final int TIMEVALUE_FIELD_NUMBER = 7;

    public boolean hasTimeValue() {
        return literalValueCase_ == 7;
    }

    /**
     * Returns the field-7 wrapper only. A StringValue stored under case 8, 9 or 10 is not returned
     * here even though the type matches, because the test is on the case number.
     */
    public StringValue getTimeValue() {
        if (literalValueCase_ == 7) {
            return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
    }

    public StringValueOrBuilder getTimeValueOrBuilder() {
        if (literalValueCase_ == 7) {
            return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
    }

    public static final int TIMESTAMPVALUE_FIELD_NUMBER = 8;

    public boolean hasTimestampValue() {
        return literalValueCase_ == 8;
    }

    /**
     * The field-8 getter. The text is returned as stored; this class neither parses nor checks it.
     */
    public StringValue getTimestampValue() {
        if (literalValueCase_ == 8) {
            return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
    }

    public StringValueOrBuilder getTimestampValueOrBuilder() {
        if (literalValueCase_ == 8) {
            return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
    }

    public static final int DATEVALUE_FIELD_NUMBER = 9;

    public boolean hasDateValue() {
        return literalValueCase_ == 9;
    }

    /**
     * The field-9 getter. When unset, the default StringValue holds an empty string.
     */
    public StringValue getDateValue() {
        if (literalValueCase_ == 9) {
            return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
    }

    public StringValueOrBuilder getDateValueOrBuilder() {
        if (literalValueCase_ == 9) {
            return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
    }

    public static final int STRINGVALUE_FIELD_NUMBER = 10;

    public boolean hasStringValue() {
        return literalValueCase_ == 10;
    }

    /**
     * The field-10 getter, the plain string member.
     */
    public StringValue getStringValue() {
        if (literalValueCase_ == 10) {
            return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
    }

    public StringValueOrBuilder getStringValueOrBuilder() {
        if (literalValueCase_ == 10) {
            return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
    }

    public static final int DATACOLUMNVALUE_FIELD_NUMBER = 11;

    public boolean hasDataColumnValue() {
        return literalValueCase_ == 11;
    }

    /**
     * Field 11 returns a whole ColumnProto message. When unset it yields ColumnProto's default
     * instance, never null.
     */
    public ColumnProto getDataColumnValue() {
        if (literalValueCase_ == 11) {
            return (ColumnProto) literalValue_;
        }
        return ColumnProto.getDefaultInstance();
    }

    public ColumnProtoOrBuilder getDataColumnValueOrBuilder() {
        if (literalValueCase_ == 11) {
            return (ColumnProto) literalValue_;
        }
        return ColumnProto.getDefaultInstance();
    }

    public static final int UDFVALUE_FIELD_NUMBER = 12;

    public boolean hasUdfValue() {
        return literalValueCase_ == 12;
    }

    /**
     * Field 12 returns a BytesValue wrapper. When unset, the default wrapper holds empty bytes.
     */
    public BytesValue getUdfValue() {
        if (literalValueCase_ == 12) {
            return (BytesValue) literalValue_;
        }
        return BytesValue.getDefaultInstance();
    }

    public BytesValueOrBuilder getUdfValueOrBuilder() {
        if (literalValueCase_ == 12) {
            return (BytesValue) literalValue_;
        }
        return BytesValue.getDefaultInstance();
    }

    public static final int NULLVALUEWITHTYPE_FIELD_NUMBER = 13;

    public boolean hasNullValueWithType() {
        return literalValueCase_ == 13;
    }

    /**
     * Field 13 returns a DataTypeProto. Unlike field 1, whose Empty carries no content, this
     * member carries a message of its own.
     */
    public DataTypeProto getNullValueWithType() {
        if (literalValueCase_ == 13) {
            return (DataTypeProto) literalValue_;
        }
        return DataTypeProto.getDefaultInstance();
    }

    public DataTypeProtoOrBuilder getNullValueWithTypeOrBuilder() {
        if (literalValueCase_ == 13) {
            return (DataTypeProto) literalValue_;
        }
        return DataTypeProto.getDefaultInstance();
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means known false, 1 means known true.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Nothing in this message is checked. The first call stores 1 and returns true, and later
     * calls read the cache.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes at most one member, chosen by the case number, as a length-delimited field under its
     * own field number, then any unknown fields. getSerializedSize follows the same branches. If
     * one is changed without the other, the length that an enclosing message writes for this one
     * will not match the bytes.
     */
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Even Empty writes a tag and a zero length, so the marker survives a round trip: 1 tag
        // byte plus 1 length byte, 2 bytes in all.
        if (literalValueCase_ == 1) {
            output.writeMessage(1, (Empty) literalValue_);
        }
        if (literalValueCase_ == 2) {
            output.writeMessage(2, (BoolValue) literalValue_);
        }
        if (literalValueCase_ == 3) {
            output.writeMessage(3, (Int32Value) literalValue_);
        }
        if (literalValueCase_ == 4) {
            output.writeMessage(4, (Int64Value) literalValue_);
        }
        if (literalValueCase_ == 5) {
            output.writeMessage(5, (FloatValue) literalValue_);
        }
        if (literalValueCase_ == 6) {
            output.writeMessage(6, (DoubleValue) literalValue_);
        }
        if (literalValueCase_ == 7) {
            output.writeMessage(7, (StringValue) literalValue_);
        }
        if (literalValueCase_ == 8) {
            output.writeMessage(8, (StringValue) literalValue_);
        }
        if (literalValueCase_ == 9) {
            output.writeMessage(9, (StringValue) literalValue_);
        }
        if (literalValueCase_ == 10) {
            output.writeMessage(10, (StringValue) literalValue_);
        }
        if (literalValueCase_ == 11) {
            output.writeMessage(11, (ColumnProto) literalValue_);
        }
        if (literalValueCase_ == 12) {
            output.writeMessage(12, (BytesValue) literalValue_);
        }
        if (literalValueCase_ == 13) {
            output.writeMessage(13, (DataTypeProto) literalValue_);
        }
        // Unknown fields go last, so fields this class does not recognise are passed on unchanged.
        unknownFields.writeTo(output);
    }

    /**
     * Computes the encoded size once and caches it in memoizedSize, where -1 means not yet
     * computed. Caching is valid because the message never changes after construction.
     */
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // computeMessageSize counts the tag, the length prefix and the nested bytes. For the Empty
        // member that is 1 + 1 + 0 = 2.
        if (literalValueCase_ == 1) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(1, (Empty) literalValue_);
        }
        if (literalValueCase_ == 2) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(2, (BoolValue) literalValue_);
        }
        // Example: an Int32Value of 5 encodes inside as tag 8 plus varint 5, which is 2 bytes.
        // With a 1-byte tag and a 1-byte length in front, the total is 4.
        if (literalValueCase_ == 3) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(3, (Int32Value) literalValue_);
        }
        if (literalValueCase_ == 4) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(4, (Int64Value) literalValue_);
        }
        if (literalValueCase_ == 5) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(5, (FloatValue) literalValue_);
        }
        if (literalValueCase_ == 6) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(6, (DoubleValue) literalValue_);
        }
        if (literalValueCase_ == 7) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(7, (StringValue) literalValue_);
        }
        if (literalValueCase_ == 8) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(8, (StringValue) literalValue_);
        }
        if (literalValueCase_ == 9) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(9, (StringValue) literalValue_);
        }
        if (literalValueCase_ == 10) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(10, (StringValue) literalValue_);
        }
        if (literalValueCase_ == 11) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(11, (ColumnProto) literalValue_);
        }
        if (literalValueCase_ == 12) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(12, (BytesValue) literalValue_);
        }
        if (literalValueCase_ == 13) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(13, (DataTypeProto) literalValue_);
        }
        // Unknown fields are added last, in the same order writeTo emits them.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LiteralProto)) {
            return super.equals(obj);
        }
        LiteralProto other = (LiteralProto) obj;

        // Because cases are compared first, a time string and a plain string with identical text
        // are unequal, since they sit under cases 7 and 10.
        if (!getLiteralValueCase().equals(other.getLiteralValueCase())) return false;
        switch (literalValueCase_) {
            case 1:
                if (!getNullValue()
                        .equals(other.getNullValue())) return false;
                break;
            case 2:
                if (!getBoolValue()
                        .equals(other.getBoolValue())) return false;
                break;
            case 3:
                if (!getIntValue()
                        .equals(other.getIntValue())) return false;
                break;
            case 4:
                if (!getLongValue()
                        .equals(other.getLongValue())) return false;
                break;
            case 5:
                if (!getFloatValue()
                        .equals(other.getFloatValue())) return false;
                break;
            case 6:
                if (!getDoubleValue()
                        .equals(other.getDoubleValue())) return false;
                break;
            case 7:
                if (!getTimeValue()
                        .equals(other.getTimeValue())) return false;
                break;
            case 8:
                if (!getTimestampValue()
                        .equals(other.getTimestampValue())) return false;
                break;
            case 9:
                if (!getDateValue()
                        .equals(other.getDateValue())) return false;
                break;
            case 10:
                if (!getStringValue()
                        .equals(other.getStringValue())) return false;
                break;
            case 11:
                if (!getDataColumnValue()
                        .equals(other.getDataColumnValue())) return false;
                break;
            case 12:
                if (!getUdfValue()
                        .equals(other.getUdfValue())) return false;
                break;
            case 13:
                if (!getNullValueWithType()
                        .equals(other.getNullValueWithType()))
                    return false;
                break;
            // With nothing set there is no value to compare, so only the unknown fields decide.
            case 0:
            default:
        }
        // Unknown fields count as well: two messages with the same member but different
        // unrecognised data are unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts at 41 and mixes in the descriptor's hash (19*41 = 779 plus that hash). Then the
        // field number and the member's hash are mixed in, so the same StringValue under case 7
        // and under case 10 normally hashes differently.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        switch (literalValueCase_) {
            case 1:
                hash = (37 * hash) + NULLVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getNullValue()
                        .hashCode();
                break;
            case 2:
                hash = (37 * hash) + BOOLVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getBoolValue()
                        .hashCode();
                break;
            case 3:
                hash = (37 * hash) + INTVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getIntValue()
                        .hashCode();
                break;
            case 4:
                hash = (37 * hash) + LONGVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getLongValue()
                        .hashCode();
                break;
            case 5:
                hash = (37 * hash) + FLOATVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getFloatValue()
                        .hashCode();
                break;
            case 6:
                hash = (37 * hash) + DOUBLEVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getDoubleValue()
                        .hashCode();
                break;
            case 7:
                hash = (37 * hash) + TIMEVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getTimeValue()
                        .hashCode();
                break;
            case 8:
                hash = (37 * hash) + TIMESTAMPVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getTimestampValue()
                        .hashCode();
                break;
            case 9:
                hash = (37 * hash) + DATEVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getDateValue()
                        .hashCode();
                break;
            case 10:
                hash = (37 * hash) + STRINGVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getStringValue()
                        .hashCode();
                break;
            case 11:
                hash = (37 * hash) + DATACOLUMNVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getDataColumnValue()
                        .hashCode();
                break;
            case 12:
                hash = (37 * hash) + UDFVALUE_FIELD_NUMBER;
                hash = (53 * hash) + getUdfValue()
                        .hashCode();
                break;
            case 13:
                hash = (37 * hash) + NULLVALUEWITHTYPE_FIELD_NUMBER;
                hash = (53 * hash) + getNullValueWithType()
                        .hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields enter the hash just as equals compares them, which keeps equal messages
        // at equal hashes.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands its input to PARSER, which runs the parsing constructor. The
     * protobuf parser then checks isInitialized, which always passes for this message.
     */
    public static LiteralProto parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    /**
     * Same as above, with a caller-supplied registry. The parsing constructor throws
     * NullPointerException if that registry is null.
     */
    public static LiteralProto parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * ByteString input; otherwise the same as the ByteBuffer form.
     */
    public static LiteralProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LiteralProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Byte-array input. A truncated member raises InvalidProtocolBufferException with the partial
     * message attached.
     */
    public static LiteralProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LiteralProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream input goes through parseWithIOException, which lets real I/O errors surface as
     * IOException instead of as parse errors.
     */
    public static LiteralProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static LiteralProto parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length first and then exactly that many bytes, so several messages can be
     * read one after another from one stream. At end of stream it returns null.
     */
    public static LiteralProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static LiteralProto parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * For a CodedInputStream already positioned at a message. Reading continues until the stream's
     * current limit or its end.
     */
    public static LiteralProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static LiteralProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Returns a fresh empty builder; this message's content is not copied into it.
     */
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starting from DEFAULT_INSTANCE gives an empty Builder with case 0, because toBuilder skips
     * merging for the default instance.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype's member and unknown fields into a new builder through mergeFrom.
     */
    public static Builder newBuilder(LiteralProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance holds nothing, so merging it would be wasted work. Any other message is
     * merged into a fresh builder.
     */
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected final Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Mutable counterpart of the message. The chosen member lives either directly in literalValue_
     * or, once a getXBuilder method has been called, inside that member's SingleFieldBuilderV3,
     * with literalValue_ set to null. That is why reads and buildPartial look at the field builder
     * first. Setting any member overwrites the case number, so only the last one set is kept.
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            LiteralProtoOrBuilder {
        /**
         * The same descriptor as the message, exposed statically on the builder.
         */
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_LiteralProto_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_LiteralProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LiteralProto.class, LiteralProto.Builder.class);
        }

        /**
         * Used by newBuilder and toBuilder for a standalone builder that has no parent to notify.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * Nested form: changes made here are reported to parent while this builder is being edited
         * inside another message's builder.
         */
        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }

        /**
         * Resets the inherited state, such as unknown fields, then empties the oneof by resetting
         * both the case and the stored value.
         */
        public Builder clear() {
            super.clear();
            literalValueCase_ = 0;
            literalValue_ = null;
            return this;
        }

        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_LiteralProto_descriptor;
        }

        public LiteralProto getDefaultInstanceForType() {
            return LiteralProto.getDefaultInstance();
        }

        /**
         * Same as buildPartial plus the initialization check. Because this message's isInitialized
         * always returns true, the exception is not thrown.
         */
        public LiteralProto build() {
            LiteralProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies the current member into a new message without checks. The value comes from the
         * member's field builder when one exists, otherwise from literalValue_. Only the branch
         * for the current case runs, so a field builder left over from an earlier member is
         * ignored.
         */
        public LiteralProto buildPartial() {
            LiteralProto result = new LiteralProto(this);
            if (literalValueCase_ == 1) {
                if (nullValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    // build() on the field builder gives a finished message, so later edits made
                    // through getNullValueBuilder do not change this result.
                    result.literalValue_ = nullValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 2) {
                if (boolValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = boolValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 3) {
                if (intValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = intValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 4) {
                if (longValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = longValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 5) {
                if (floatValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = floatValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 6) {
                if (doubleValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = doubleValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 7) {
                if (timeValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = timeValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 8) {
                if (timestampValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = timestampValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 9) {
                if (dateValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = dateValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 10) {
                if (stringValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = stringValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 11) {
                if (dataColumnValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = dataColumnValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 12) {
                if (udfValueBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = udfValueBuilder_.build();
                }
            }
            if (literalValueCase_ == 13) {
                if (nullValueWithTypeBuilder_ == null) {
                    result.literalValue_ = literalValue_;
                } else {
                    result.literalValue_ = nullValueWithTypeBuilder_.build();
                }
            }
            // The case is copied even when it is 0. The result's literalValue_ then stays null and
            // every has-method returns false.
            result.literalValueCase_ = literalValueCase_;
            // onBuilt tells the parent-tracking logic that this builder has been built from, so
            // the next change notifies the parent again.
            onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        /**
         * Reflective setters delegate to the superclass, which dispatches through the field
         * accessor table to the typed methods below.
         */
        public Builder setField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        public Builder clearField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearOneof(
                com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder setRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Uses the typed merge when other is a LiteralProto, and otherwise falls back to
         * reflective, field-by-field merging.
         */
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            if (other instanceof LiteralProto) {
                return mergeFrom((LiteralProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merging the default instance is a no-op. Otherwise other's member is merged in: if both
         * hold the same member, their contents are combined; if they differ, other's member
         * replaces this one. Example: if this holds a bool and other an int, the result holds the
         * int.
         */
        public Builder mergeFrom(LiteralProto other) {
            if (other == LiteralProto.getDefaultInstance()) return this;
            switch (other.getLiteralValueCase()) {
                case NULLVALUE: {
                    mergeNullValue(other.getNullValue());
                    break;
                }
                case BOOLVALUE: {
                    mergeBoolValue(other.getBoolValue());
                    break;
                }
                case INTVALUE: {
                    mergeIntValue(other.getIntValue());
                    break;
                }
                case LONGVALUE: {
                    mergeLongValue(other.getLongValue());
                    break;
                }
                case FLOATVALUE: {
                    mergeFloatValue(other.getFloatValue());
                    break;
                }
                case DOUBLEVALUE: {
                    mergeDoubleValue(other.getDoubleValue());
                    break;
                }
                case TIMEVALUE: {
                    mergeTimeValue(other.getTimeValue());
                    break;
                }
                case TIMESTAMPVALUE: {
                    mergeTimestampValue(other.getTimestampValue());
                    break;
                }
                case DATEVALUE: {
                    mergeDateValue(other.getDateValue());
                    break;
                }
                case STRINGVALUE: {
                    mergeStringValue(other.getStringValue());
                    break;
                }
                case DATACOLUMNVALUE: {
                    mergeDataColumnValue(other.getDataColumnValue());
                    break;
                }
                case UDFVALUE: {
                    mergeUdfValue(other.getUdfValue());
                    break;
                }
                case NULLVALUEWITHTYPE: {
                    mergeNullValueWithType(other.getNullValueWithType());
                    break;
                }
                // When other has nothing set, this builder's member is left untouched and only
                // unknown fields are merged.
                case LITERALVALUE_NOT_SET: {
                    break;
                }
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * There are no required fields, so a builder is always complete.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a message from input and merges it in. On a parse error, the finally block still
         * merges the partial message taken from the exception before the error propagates, so this
         * builder keeps everything read up to the failure.
         */
        public Builder mergeFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            LiteralProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (LiteralProto) e.getUnfinishedMessage();
                // unwrapIOException rethrows the original IOException when the failure came from
                // I/O, and otherwise the parse exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * The builder's own copy of the case. While a member's field builder is active,
         * literalValue_ is null and this number alone records which member is set.
         */
        private int literalValueCase_ = 0;
        /**
         * Plain storage for the current member while that member has no field builder.
         */
        private Object literalValue_;

        public LiteralValueCase
        getLiteralValueCase() {
            return LiteralValueCase.forNumber(
                    literalValueCase_);
        }

        /**
         * Empties the oneof whichever member is set, and notifies the parent.
         */
        public Builder clearLiteralValue() {
            literalValueCase_ = 0;
            literalValue_ = null;
            onChanged();
            return this;
        }


        /**
         * Created lazily by getNullValueFieldBuilder. Once it exists, it holds field 1's value
         * instead of literalValue_.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                Empty, Empty.Builder, EmptyOrBuilder> nullValueBuilder_;

        public boolean hasNullValue() {
            return literalValueCase_ == 1;
        }

        /**
         * Prefers the field builder when one exists; getMessage builds a message from its current
         * content.
         */
        public Empty getNullValue() {
            if (nullValueBuilder_ == null) {
                if (literalValueCase_ == 1) {
                    return (Empty) literalValue_;
                }
                return Empty.getDefaultInstance();
            } else {
                if (literalValueCase_ == 1) {
                    return nullValueBuilder_.getMessage();
                }
                return Empty.getDefaultInstance();
            }
        }

        /**
         * Null is checked here only on the plain path; with a field builder, the value goes to
         * setMessage. Setting field 1 discards any other member, because the case is overwritten.
         */
        public Builder setNullValue(Empty value) {
            if (nullValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                nullValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 1;
            return this;
        }

        /**
         * Builds builderForValue right away, so later changes to that builder are not seen here.
         */
        public Builder setNullValue(
                Empty.Builder builderForValue) {
            if (nullValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                nullValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 1;
            return this;
        }

        /**
         * If field 1 already holds an Empty other than the default instance, the two are merged
         * into a new message; otherwise value replaces it. The reference comparison with the
         * default instance avoids a pointless merge into an empty message.
         */
        public Builder mergeNullValue(Empty value) {
            if (nullValueBuilder_ == null) {
                if (literalValueCase_ == 1 &&
                        literalValue_ != Empty.getDefaultInstance()) {
                    literalValue_ = Empty.newBuilder((Empty) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 1) {
                    nullValueBuilder_.mergeFrom(value);
                } else {
                    nullValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 1;
            return this;
        }

        /**
         * On the plain path this clears only if field 1 is the current member, so calling it while
         * another member is set changes nothing. When a field builder exists, that builder is
         * reset either way.
         */
        public Builder clearNullValue() {
            if (nullValueBuilder_ == null) {
                if (literalValueCase_ == 1) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 1) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                nullValueBuilder_.clear();
            }
            return this;
        }

        /**
         * Handing out the nested builder switches the oneof to field 1 even if another member was
         * set, because getNullValueFieldBuilder sets the case.
         */
        public Empty.Builder getNullValueBuilder() {
            return getNullValueFieldBuilder().getBuilder();
        }

        /**
         * Returns a live view while a field builder exists, so it reflects later edits, unlike the
         * finished message from getNullValue.
         */
        public EmptyOrBuilder getNullValueOrBuilder() {
            if ((literalValueCase_ == 1) &&
                    (nullValueBuilder_ != null)) {
                return nullValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 1) {
                    return (Empty) literalValue_;
                }
                return Empty.getDefaultInstance();
            }
        }

        /**
         * Creates the field builder on first use. It is seeded with the current Empty, or with the
         * default when another member is set. Ownership then passes to the field builder and
         * literalValue_ is cleared, so the value is never held in both places. isClean tells the
         * field builder whether its edits must be reported upward.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                Empty, Empty.Builder, EmptyOrBuilder>
        getNullValueFieldBuilder() {
            if (nullValueBuilder_ == null) {
                if (!(literalValueCase_ == 1)) {
                    literalValue_ = Empty.getDefaultInstance();
                }
                nullValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        Empty, Empty.Builder, EmptyOrBuilder>(
                        (Empty) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 1;
            onChanged();
            ;
            return nullValueBuilder_;
        }

        /**
         * Holder for field 2. It stays null until getBoolValueBuilder is first called.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                BoolValue, BoolValue.Builder, BoolValueOrBuilder> boolValueBuilder_;

        public boolean hasBoolValue() {
            return literalValueCase_ == 2;
        }

        public BoolValue getBoolValue() {
            if (boolValueBuilder_ == null) {
                if (literalValueCase_ == 2) {
                    return (BoolValue) literalValue_;
                }
                return BoolValue.getDefaultInstance();
            } else {
                if (literalValueCase_ == 2) {
                    return boolValueBuilder_.getMessage();
                }
                return BoolValue.getDefaultInstance();
            }
        }

        /**
         * Example: calling setBoolValue on a builder holding an Int32Value under case 3 replaces
         * that value; hasIntValue becomes false and hasBoolValue true.
         */
        public Builder setBoolValue(BoolValue value) {
            if (boolValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                boolValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 2;
            return this;
        }

        public Builder setBoolValue(
                BoolValue.Builder builderForValue) {
            if (boolValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                boolValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 2;
            return this;
        }

        /**
         * Merging a BoolValue of false into a stored true leaves true, because a proto3 scalar at
         * its default is not copied during a merge. Merging true into false gives true.
         */
        public Builder mergeBoolValue(BoolValue value) {
            if (boolValueBuilder_ == null) {
                if (literalValueCase_ == 2 &&
                        literalValue_ != BoolValue.getDefaultInstance()) {
                    literalValue_ = BoolValue.newBuilder((BoolValue) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 2) {
                    boolValueBuilder_.mergeFrom(value);
                } else {
                    boolValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 2;
            return this;
        }

        public Builder clearBoolValue() {
            if (boolValueBuilder_ == null) {
                if (literalValueCase_ == 2) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 2) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                boolValueBuilder_.clear();
            }
            return this;
        }

        public BoolValue.Builder getBoolValueBuilder() {
            return getBoolValueFieldBuilder().getBuilder();
        }

        public BoolValueOrBuilder getBoolValueOrBuilder() {
            if ((literalValueCase_ == 2) &&
                    (boolValueBuilder_ != null)) {
                return boolValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 2) {
                    return (BoolValue) literalValue_;
                }
                return BoolValue.getDefaultInstance();
            }
        }

        /**
         * The case-2 field builder. If another member is current, it starts from the default
         * BoolValue, so calling getBoolValueBuilder on a builder that holds an int drops that int.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                BoolValue, BoolValue.Builder, BoolValueOrBuilder>
        getBoolValueFieldBuilder() {
            if (boolValueBuilder_ == null) {
                if (!(literalValueCase_ == 2)) {
                    literalValue_ = BoolValue.getDefaultInstance();
                }
                boolValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        BoolValue, BoolValue.Builder, BoolValueOrBuilder>(
                        (BoolValue) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 2;
            onChanged();
            ;
            return boolValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                Int32Value, Int32Value.Builder, Int32ValueOrBuilder> intValueBuilder_;

        public boolean hasIntValue() {
            return literalValueCase_ == 3;
        }

        public Int32Value getIntValue() {
            if (intValueBuilder_ == null) {
                if (literalValueCase_ == 3) {
                    return (Int32Value) literalValue_;
                }
                return Int32Value.getDefaultInstance();
            } else {
                if (literalValueCase_ == 3) {
                    return intValueBuilder_.getMessage();
                }
                return Int32Value.getDefaultInstance();
            }
        }

        /**
         * A null value is refused with NullPointerException on the plain path, before any state
         * changes.
         */
        public Builder setIntValue(Int32Value value) {
            if (intValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                intValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 3;
            return this;
        }

        public Builder setIntValue(
                Int32Value.Builder builderForValue) {
            if (intValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                intValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 3;
            return this;
        }

        /**
         * Merging an Int32Value of 7 into a stored 3 yields 7. Merging 0 into a stored 3 keeps 3,
         * because a zero scalar is not copied in a merge.
         */
        public Builder mergeIntValue(Int32Value value) {
            if (intValueBuilder_ == null) {
                if (literalValueCase_ == 3 &&
                        literalValue_ != Int32Value.getDefaultInstance()) {
                    literalValue_ = Int32Value.newBuilder((Int32Value) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 3) {
                    intValueBuilder_.mergeFrom(value);
                } else {
                    intValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 3;
            return this;
        }

        /**
         * Calling this while case 5 is current does nothing on the plain path; the float member
         * stays.
         */
        public Builder clearIntValue() {
            if (intValueBuilder_ == null) {
                if (literalValueCase_ == 3) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 3) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                intValueBuilder_.clear();
            }
            return this;
        }

        public Int32Value.Builder getIntValueBuilder() {
            return getIntValueFieldBuilder().getBuilder();
        }

        public Int32ValueOrBuilder getIntValueOrBuilder() {
            if ((literalValueCase_ == 3) &&
                    (intValueBuilder_ != null)) {
                return intValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 3) {
                    return (Int32Value) literalValue_;
                }
                return Int32Value.getDefaultInstance();
            }
        }

        /**
         * Seeds from the stored Int32Value when case 3 is current, otherwise from the default
         * value 0, and then clears literalValue_.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                Int32Value, Int32Value.Builder, Int32ValueOrBuilder>
        getIntValueFieldBuilder() {
            if (intValueBuilder_ == null) {
                if (!(literalValueCase_ == 3)) {
                    literalValue_ = Int32Value.getDefaultInstance();
                }
                intValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        Int32Value, Int32Value.Builder, Int32ValueOrBuilder>(
                        (Int32Value) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 3;
            onChanged();
            ;
            return intValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                Int64Value, Int64Value.Builder, Int64ValueOrBuilder> longValueBuilder_;

        public boolean hasLongValue() {
            return literalValueCase_ == 4;
        }

        public Int64Value getLongValue() {
            if (longValueBuilder_ == null) {
                if (literalValueCase_ == 4) {
                    return (Int64Value) literalValue_;
                }
                return Int64Value.getDefaultInstance();
            } else {
                if (literalValueCase_ == 4) {
                    return longValueBuilder_.getMessage();
                }
                return Int64Value.getDefaultInstance();
            }
        }

        public Builder setLongValue(Int64Value value) {
            if (longValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                longValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 4;
            return this;
        }

        public Builder setLongValue(
                Int64Value.Builder builderForValue) {
            if (longValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                longValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 4;
            return this;
        }

        /**
         * The same merge rule for 64-bit values: merging an Int64Value of 0 into 9000000000 keeps
         * 9000000000.
         */
        public Builder mergeLongValue(Int64Value value) {
            if (longValueBuilder_ == null) {
                if (literalValueCase_ == 4 &&
                        literalValue_ != Int64Value.getDefaultInstance()) {
                    literalValue_ = Int64Value.newBuilder((Int64Value) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 4) {
                    longValueBuilder_.mergeFrom(value);
                } else {
                    longValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 4;
            return this;
        }

        public Builder clearLongValue() {
            if (longValueBuilder_ == null) {
                if (literalValueCase_ == 4) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 4) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                longValueBuilder_.clear();
            }
            return this;
        }

        /**
         * Returns an editable Int64Value.Builder. Edits made through it show up in the next
         * buildPartial without another call to setLongValue.
         */
        public Int64Value.Builder getLongValueBuilder() {
            return getLongValueFieldBuilder().getBuilder();
        }

        /**
         * While case 4 has a field builder this returns the live builder view; otherwise it
         * returns the stored message or the default.
         */
        public Int64ValueOrBuilder getLongValueOrBuilder() {
            if ((literalValueCase_ == 4) &&
                    (longValueBuilder_ != null)) {
                return longValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 4) {
                    return (Int64Value) literalValue_;
                }
                return Int64Value.getDefaultInstance();
            }
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                Int64Value, Int64Value.Builder, Int64ValueOrBuilder>
        getLongValueFieldBuilder() {
            if (longValueBuilder_ == null) {
                if (!(literalValueCase_ == 4)) {
                    literalValue_ = Int64Value.getDefaultInstance();
                }
                longValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        Int64Value, Int64Value.Builder, Int64ValueOrBuilder>(
                        (Int64Value) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 4;
            onChanged();
            ;
            return longValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                FloatValue, FloatValue.Builder, FloatValueOrBuilder> floatValueBuilder_;

        public boolean hasFloatValue() {
            return literalValueCase_ == 5;
        }

        public FloatValue getFloatValue() {
            if (floatValueBuilder_ == null) {
                if (literalValueCase_ == 5) {
                    return (FloatValue) literalValue_;
                }
                return FloatValue.getDefaultInstance();
            } else {
                if (literalValueCase_ == 5) {
                    return floatValueBuilder_.getMessage();
                }
                return FloatValue.getDefaultInstance();
            }
        }

        /**
         * Stores the FloatValue as given. NaN and infinities pass through, since this class makes
         * no range check.
         */
        public Builder setFloatValue(FloatValue value) {
            if (floatValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                floatValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 5;
            return this;
        }

        public Builder setFloatValue(
                FloatValue.Builder builderForValue) {
            if (floatValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                floatValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 5;
            return this;
        }

        /**
         * Merging a FloatValue of 1.5f into a stored 2.0f gives 1.5f. Merging 0.0f keeps 2.0f.
         */
        public Builder mergeFloatValue(FloatValue value) {
            if (floatValueBuilder_ == null) {
                if (literalValueCase_ == 5 &&
                        literalValue_ != FloatValue.getDefaultInstance()) {
                    literalValue_ = FloatValue.newBuilder((FloatValue) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 5) {
                    floatValueBuilder_.mergeFrom(value);
                } else {
                    floatValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 5;
            return this;
        }

        public Builder clearFloatValue() {
            if (floatValueBuilder_ == null) {
                if (literalValueCase_ == 5) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 5) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                floatValueBuilder_.clear();
            }
            return this;
        }

        public FloatValue.Builder getFloatValueBuilder() {
            return getFloatValueFieldBuilder().getBuilder();
        }

        public FloatValueOrBuilder getFloatValueOrBuilder() {
            if ((literalValueCase_ == 5) &&
                    (floatValueBuilder_ != null)) {
                return floatValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 5) {
                    return (FloatValue) literalValue_;
                }
                return FloatValue.getDefaultInstance();
            }
        }

        /**
         * The field builder for case 5, created on the first call to getFloatValueBuilder. Each
         * call sets the case to 5 and calls onChanged, even when the builder already exists.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                FloatValue, FloatValue.Builder, FloatValueOrBuilder>
        getFloatValueFieldBuilder() {
            if (floatValueBuilder_ == null) {
                if (!(literalValueCase_ == 5)) {
                    literalValue_ = FloatValue.getDefaultInstance();
                }
                floatValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        FloatValue, FloatValue.Builder, FloatValueOrBuilder>(
                        (FloatValue) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 5;
            onChanged();
            ;
            return floatValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                DoubleValue, DoubleValue.Builder, DoubleValueOrBuilder> doubleValueBuilder_;

        public boolean hasDoubleValue() {
            return literalValueCase_ == 6;
        }

        public DoubleValue getDoubleValue() {
            if (doubleValueBuilder_ == null) {
                if (literalValueCase_ == 6) {
                    return (DoubleValue) literalValue_;
                }
                return DoubleValue.getDefaultInstance();
            } else {
                if (literalValueCase_ == 6) {
                    return doubleValueBuilder_.getMessage();
                }
                return DoubleValue.getDefaultInstance();
            }
        }

        public Builder setDoubleValue(DoubleValue value) {
            if (doubleValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                doubleValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 6;
            return this;
        }

        public Builder setDoubleValue(
                DoubleValue.Builder builderForValue) {
            if (doubleValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                doubleValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 6;
            return this;
        }

        /**
         * Merges like the float member: a nonzero incoming double replaces the stored one, and 0.0
         * leaves it as it is.
         */
        public Builder mergeDoubleValue(DoubleValue value) {
            if (doubleValueBuilder_ == null) {
                if (literalValueCase_ == 6 &&
                        literalValue_ != DoubleValue.getDefaultInstance()) {
                    literalValue_ = DoubleValue.newBuilder((DoubleValue) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 6) {
                    doubleValueBuilder_.mergeFrom(value);
                } else {
                    doubleValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 6;
            return this;
        }

        public Builder clearDoubleValue() {
            if (doubleValueBuilder_ == null) {
                if (literalValueCase_ == 6) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 6) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                doubleValueBuilder_.clear();
            }
            return this;
        }

        /**
         * Getting this builder commits the oneof to the double member.
         */
        public DoubleValue.Builder getDoubleValueBuilder() {
            return getDoubleValueFieldBuilder().getBuilder();
        }

        public DoubleValueOrBuilder getDoubleValueOrBuilder() {
            if ((literalValueCase_ == 6) &&
                    (doubleValueBuilder_ != null)) {
                return doubleValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 6) {
                    return (DoubleValue) literalValue_;
                }
                return DoubleValue.getDefaultInstance();
            }
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                DoubleValue, DoubleValue.Builder, DoubleValueOrBuilder>
        getDoubleValueFieldBuilder() {
            if (doubleValueBuilder_ == null) {
                if (!(literalValueCase_ == 6)) {
                    literalValue_ = DoubleValue.getDefaultInstance();
                }
                doubleValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        DoubleValue, DoubleValue.Builder, DoubleValueOrBuilder>(
                        (DoubleValue) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 6;
            onChanged();
            ;
            return doubleValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                StringValue, StringValue.Builder, StringValueOrBuilder> timeValueBuilder_;

        public boolean hasTimeValue() {
            return literalValueCase_ == 7;
        }

        public StringValue getTimeValue() {
            if (timeValueBuilder_ == null) {
                if (literalValueCase_ == 7) {
                    return (StringValue) literalValue_;
                }
                return StringValue.getDefaultInstance();
            } else {
                if (literalValueCase_ == 7) {
                    return timeValueBuilder_.getMessage();
                }
                return StringValue.getDefaultInstance();
            }
        }

        /**
         * Accepts any StringValue; the text is not checked here as a time of day.
         */
        public Builder setTimeValue(StringValue value) {
            if (timeValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                timeValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 7;
            return this;
        }

        public Builder setTimeValue(
                StringValue.Builder builderForValue) {
            if (timeValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                timeValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 7;
            return this;
        }

        /**
         * Merging an empty StringValue into stored text keeps the text, because the empty string
         * is the proto3 default and is not copied. A non-empty incoming string replaces it.
         */
        public Builder mergeTimeValue(StringValue value) {
            if (timeValueBuilder_ == null) {
                if (literalValueCase_ == 7 &&
                        literalValue_ != StringValue.getDefaultInstance()) {
                    literalValue_ = StringValue.newBuilder((StringValue) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 7) {
                    timeValueBuilder_.mergeFrom(value);
                } else {
                    timeValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 7;
            return this;
        }

        public Builder clearTimeValue() {
            if (timeValueBuilder_ == null) {
                if (literalValueCase_ == 7) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 7) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                timeValueBuilder_.clear();
            }
            return this;
        }

        public StringValue.Builder getTimeValueBuilder() {
            return getTimeValueFieldBuilder().getBuilder();
        }

        public StringValueOrBuilder getTimeValueOrBuilder() {
            if ((literalValueCase_ == 7) &&
                    (timeValueBuilder_ != null)) {
                return timeValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 7) {
                    return (StringValue) literalValue_;
                }
                return StringValue.getDefaultInstance();
            }
        }

        /**
         * Cases 7 to 10 share the StringValue type but each has its own field builder. This one is
         * consulted only while the case is 7.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                StringValue, StringValue.Builder, StringValueOrBuilder>
        getTimeValueFieldBuilder() {
            if (timeValueBuilder_ == null) {
                if (!(literalValueCase_ == 7)) {
                    literalValue_ = StringValue.getDefaultInstance();
                }
                timeValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        StringValue, StringValue.Builder, StringValueOrBuilder>(
                        (StringValue) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 7;
            onChanged();
            ;
            return timeValueBuilder_;
        }

        /**
         * A holder separate from timeValueBuilder_, although both edit a StringValue.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                StringValue, StringValue.Builder, StringValueOrBuilder> timestampValueBuilder_;

        public boolean hasTimestampValue() {
            return literalValueCase_ == 8;
        }

        public StringValue getTimestampValue() {
            if (timestampValueBuilder_ == null) {
                if (literalValueCase_ == 8) {
                    return (StringValue) literalValue_;
                }
                return StringValue.getDefaultInstance();
            } else {
                if (literalValueCase_ == 8) {
                    return timestampValueBuilder_.getMessage();
                }
                return StringValue.getDefaultInstance();
            }
        }

        public Builder setTimestampValue(StringValue value) {
            if (timestampValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                timestampValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 8;
            return this;
        }

        public Builder setTimestampValue(
                StringValue.Builder builderForValue) {
            if (timestampValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                timestampValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 8;
            return this;
        }

        /**
         * Merges only with a stored field-8 value. A StringValue stored under case 7 is replaced
         * rather than merged, because the test is on case 8.
         */
        public Builder mergeTimestampValue(StringValue value) {
            if (timestampValueBuilder_ == null) {
                if (literalValueCase_ == 8 &&
                        literalValue_ != StringValue.getDefaultInstance()) {
                    literalValue_ = StringValue.newBuilder((StringValue) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 8) {
                    timestampValueBuilder_.mergeFrom(value);
                } else {
                    timestampValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 8;
            return this;
        }

        public Builder clearTimestampValue() {
            if (timestampValueBuilder_ == null) {
                if (literalValueCase_ == 8) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 8) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                timestampValueBuilder_.clear();
            }
            return this;
        }

        public StringValue.Builder getTimestampValueBuilder() {
            return getTimestampValueFieldBuilder().getBuilder();
        }

        /**
         * Returns the live view only when case 8 is current and its field builder exists.
         */
        public StringValueOrBuilder getTimestampValueOrBuilder() {
            if ((literalValueCase_ == 8) &&
                    (timestampValueBuilder_ != null)) {
                return timestampValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 8) {
                    return (StringValue) literalValue_;
                }
                return StringValue.getDefaultInstance();
            }
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                StringValue, StringValue.Builder, StringValueOrBuilder>
        getTimestampValueFieldBuilder() {
            if (timestampValueBuilder_ == null) {
                if (!(literalValueCase_ == 8)) {
                    literalValue_ = StringValue.getDefaultInstance();
                }
                timestampValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        StringValue, StringValue.Builder, StringValueOrBuilder>(
                        (StringValue) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 8;
            onChanged();
            ;
            return timestampValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                StringValue, StringValue.Builder, StringValueOrBuilder> dateValueBuilder_;

        public boolean hasDateValue() {
            return literalValueCase_ == 9;
        }

        public StringValue getDateValue() {
            if (dateValueBuilder_ == null) {
                if (literalValueCase_ == 9) {
                    return (StringValue) literalValue_;
                }
                return StringValue.getDefaultInstance();
            } else {
                if (literalValueCase_ == 9) {
                    return dateValueBuilder_.getMessage();
                }
                return StringValue.getDefaultInstance();
            }
        }

        /**
         * Stores the date text as given, under case 9.
         */
        public Builder setDateValue(StringValue value) {
            if (dateValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                dateValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 9;
            return this;
        }

        public Builder setDateValue(
                StringValue.Builder builderForValue) {
            if (dateValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                dateValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 9;
            return this;
        }

        public Builder mergeDateValue(StringValue value) {
            if (dateValueBuilder_ == null) {
                if (literalValueCase_ == 9 &&
                        literalValue_ != StringValue.getDefaultInstance()) {
                    literalValue_ = StringValue.newBuilder((StringValue) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 9) {
                    dateValueBuilder_.mergeFrom(value);
                } else {
                    dateValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 9;
            return this;
        }

        /**
         * Calling clearDateValue on a builder at case 8 leaves the timestamp in place;
         * clearLiteralValue empties whatever member is set.
         */
        public Builder clearDateValue() {
            if (dateValueBuilder_ == null) {
                if (literalValueCase_ == 9) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 9) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                dateValueBuilder_.clear();
            }
            return this;
        }

        public StringValue.Builder getDateValueBuilder() {
            return getDateValueFieldBuilder().getBuilder();
        }

        /**
         * Returns the default StringValue, not null, when case 9 is not current.
         */
        public StringValueOrBuilder getDateValueOrBuilder() {
            if ((literalValueCase_ == 9) &&
                    (dateValueBuilder_ != null)) {
                return dateValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 9) {
                    return (StringValue) literalValue_;
                }
                return StringValue.getDefaultInstance();
            }
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                StringValue, StringValue.Builder, StringValueOrBuilder>
        getDateValueFieldBuilder() {
            if (dateValueBuilder_ == null) {
                if (!(literalValueCase_ == 9)) {
                    literalValue_ = StringValue.getDefaultInstance();
                }
                dateValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        StringValue, StringValue.Builder, StringValueOrBuilder>(
                        (StringValue) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 9;
            onChanged();
            ;
            return dateValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                StringValue, StringValue.Builder, StringValueOrBuilder> stringValueBuilder_;

        public boolean hasStringValue() {
            return literalValueCase_ == 10;
        }

        public StringValue getStringValue() {
            if (stringValueBuilder_ == null) {
                if (literalValueCase_ == 10) {
                    return (StringValue) literalValue_;
                }
                return StringValue.getDefaultInstance();
            } else {
                if (literalValueCase_ == 10) {
                    return stringValueBuilder_.getMessage();
                }
                return StringValue.getDefaultInstance();
            }
        }

        /**
         * The plain string member, case 10. Setting it discards any time, timestamp or date value
         * held before.
         */
        public Builder setStringValue(StringValue value) {
            if (stringValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                stringValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 10;
            return this;
        }

        public Builder setStringValue(
                StringValue.Builder builderForValue) {
            if (stringValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                stringValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 10;
            return this;
        }

        /**
         * Combines with a stored case-10 string only. A value under cases 7 to 9 is replaced, even
         * though the types match.
         */
        public Builder mergeStringValue(StringValue value) {
            if (stringValueBuilder_ == null) {
                if (literalValueCase_ == 10 &&
                        literalValue_ != StringValue.getDefaultInstance()) {
                    literalValue_ = StringValue.newBuilder((StringValue) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 10) {
                    stringValueBuilder_.mergeFrom(value);
                } else {
                    stringValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 10;
            return this;
        }

        public Builder clearStringValue() {
            if (stringValueBuilder_ == null) {
                if (literalValueCase_ == 10) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 10) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                stringValueBuilder_.clear();
            }
            return this;
        }

        /**
         * Switches the oneof to case 10 and returns its editable StringValue.Builder.
         */
        public StringValue.Builder getStringValueBuilder() {
            return getStringValueFieldBuilder().getBuilder();
        }

        public StringValueOrBuilder getStringValueOrBuilder() {
            if ((literalValueCase_ == 10) &&
                    (stringValueBuilder_ != null)) {
                return stringValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 10) {
                    return (StringValue) literalValue_;
                }
                return StringValue.getDefaultInstance();
            }
        }

        /**
         * Seeds from the stored case-10 value or the default empty string, and then owns the
         * value.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                StringValue, StringValue.Builder, StringValueOrBuilder>
        getStringValueFieldBuilder() {
            if (stringValueBuilder_ == null) {
                if (!(literalValueCase_ == 10)) {
                    literalValue_ = StringValue.getDefaultInstance();
                }
                stringValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        StringValue, StringValue.Builder, StringValueOrBuilder>(
                        (StringValue) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 10;
            onChanged();
            ;
            return stringValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                ColumnProto, ColumnProto.Builder, ColumnProtoOrBuilder> dataColumnValueBuilder_;

        public boolean hasDataColumnValue() {
            return literalValueCase_ == 11;
        }

        public ColumnProto getDataColumnValue() {
            if (dataColumnValueBuilder_ == null) {
                if (literalValueCase_ == 11) {
                    return (ColumnProto) literalValue_;
                }
                return ColumnProto.getDefaultInstance();
            } else {
                if (literalValueCase_ == 11) {
                    return dataColumnValueBuilder_.getMessage();
                }
                return ColumnProto.getDefaultInstance();
            }
        }

        /**
         * Stores the ColumnProto as given; its content is not inspected here.
         */
        public Builder setDataColumnValue(ColumnProto value) {
            if (dataColumnValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                dataColumnValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 11;
            return this;
        }

        public Builder setDataColumnValue(
                ColumnProto.Builder builderForValue) {
            if (dataColumnValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                dataColumnValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 11;
            return this;
        }

        /**
         * Merging two ColumnProto messages combines their fields by ColumnProto's own merge rules
         * instead of replacing the whole column.
         */
        public Builder mergeDataColumnValue(ColumnProto value) {
            if (dataColumnValueBuilder_ == null) {
                if (literalValueCase_ == 11 &&
                        literalValue_ != ColumnProto.getDefaultInstance()) {
                    literalValue_ = ColumnProto.newBuilder((ColumnProto) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 11) {
                    dataColumnValueBuilder_.mergeFrom(value);
                } else {
                    dataColumnValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 11;
            return this;
        }

        public Builder clearDataColumnValue() {
            if (dataColumnValueBuilder_ == null) {
                if (literalValueCase_ == 11) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 11) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                dataColumnValueBuilder_.clear();
            }
            return this;
        }

        /**
         * Edits made through the returned ColumnProto.Builder reach this builder through
         * getParentForChildren, so a builder that holds this one sees them too.
         */
        public ColumnProto.Builder getDataColumnValueBuilder() {
            return getDataColumnValueFieldBuilder().getBuilder();
        }

        public ColumnProtoOrBuilder getDataColumnValueOrBuilder() {
            if ((literalValueCase_ == 11) &&
                    (dataColumnValueBuilder_ != null)) {
                return dataColumnValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 11) {
                    return (ColumnProto) literalValue_;
                }
                return ColumnProto.getDefaultInstance();
            }
        }

        /**
         * The field builder for case 11, seeded from the stored column or from ColumnProto's
         * default instance.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                ColumnProto, ColumnProto.Builder, ColumnProtoOrBuilder>
        getDataColumnValueFieldBuilder() {
            if (dataColumnValueBuilder_ == null) {
                if (!(literalValueCase_ == 11)) {
                    literalValue_ = ColumnProto.getDefaultInstance();
                }
                dataColumnValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        ColumnProto, ColumnProto.Builder, ColumnProtoOrBuilder>(
                        (ColumnProto) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 11;
            onChanged();
            ;
            return dataColumnValueBuilder_;
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                BytesValue, BytesValue.Builder, BytesValueOrBuilder> udfValueBuilder_;

        public boolean hasUdfValue() {
            return literalValueCase_ == 12;
        }

        public BytesValue getUdfValue() {
            if (udfValueBuilder_ == null) {
                if (literalValueCase_ == 12) {
                    return (BytesValue) literalValue_;
                }
                return BytesValue.getDefaultInstance();
            } else {
                if (literalValueCase_ == 12) {
                    return udfValueBuilder_.getMessage();
                }
                return BytesValue.getDefaultInstance();
            }
        }

        /**
         * Stores the BytesValue wrapper; the bytes are kept as given.
         */
        public Builder setUdfValue(BytesValue value) {
            if (udfValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                udfValueBuilder_.setMessage(value);
            }
            literalValueCase_ = 12;
            return this;
        }

        public Builder setUdfValue(
                BytesValue.Builder builderForValue) {
            if (udfValueBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                udfValueBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 12;
            return this;
        }

        /**
         * Merging a BytesValue with non-empty bytes replaces the stored bytes. Merging empty bytes
         * keeps them, because empty is the default.
         */
        public Builder mergeUdfValue(BytesValue value) {
            if (udfValueBuilder_ == null) {
                if (literalValueCase_ == 12 &&
                        literalValue_ != BytesValue.getDefaultInstance()) {
                    literalValue_ = BytesValue.newBuilder((BytesValue) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 12) {
                    udfValueBuilder_.mergeFrom(value);
                } else {
                    udfValueBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 12;
            return this;
        }

        /**
         * Clears only when case 12 is current; on the plain path any other member is left as it
         * is.
         */
        public Builder clearUdfValue() {
            if (udfValueBuilder_ == null) {
                if (literalValueCase_ == 12) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 12) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                udfValueBuilder_.clear();
            }
            return this;
        }

        /**
         * Switches the oneof to case 12 and returns its editable BytesValue.Builder.
         */
        public BytesValue.Builder getUdfValueBuilder() {
            return getUdfValueFieldBuilder().getBuilder();
        }

        public BytesValueOrBuilder getUdfValueOrBuilder() {
            if ((literalValueCase_ == 12) &&
                    (udfValueBuilder_ != null)) {
                return udfValueBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 12) {
                    return (BytesValue) literalValue_;
                }
                return BytesValue.getDefaultInstance();
            }
        }

        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                BytesValue, BytesValue.Builder, BytesValueOrBuilder>
        getUdfValueFieldBuilder() {
            if (udfValueBuilder_ == null) {
                if (!(literalValueCase_ == 12)) {
                    literalValue_ = BytesValue.getDefaultInstance();
                }
                udfValueBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        BytesValue, BytesValue.Builder, BytesValueOrBuilder>(
                        (BytesValue) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 12;
            onChanged();
            ;
            return udfValueBuilder_;
        }

        /**
         * Holder for the last member, field 13. It stays null until getNullValueWithTypeBuilder is
         * called.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> nullValueWithTypeBuilder_;

        public boolean hasNullValueWithType() {
            return literalValueCase_ == 13;
        }

        public DataTypeProto getNullValueWithType() {
            if (nullValueWithTypeBuilder_ == null) {
                if (literalValueCase_ == 13) {
                    return (DataTypeProto) literalValue_;
                }
                return DataTypeProto.getDefaultInstance();
            } else {
                if (literalValueCase_ == 13) {
                    return nullValueWithTypeBuilder_.getMessage();
                }
                return DataTypeProto.getDefaultInstance();
            }
        }

        /**
         * Stores the DataTypeProto under case 13, discarding any other member.
         */
        public Builder setNullValueWithType(DataTypeProto value) {
            if (nullValueWithTypeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                literalValue_ = value;
                onChanged();
            } else {
                nullValueWithTypeBuilder_.setMessage(value);
            }
            literalValueCase_ = 13;
            return this;
        }

        public Builder setNullValueWithType(
                DataTypeProto.Builder builderForValue) {
            if (nullValueWithTypeBuilder_ == null) {
                literalValue_ = builderForValue.build();
                onChanged();
            } else {
                nullValueWithTypeBuilder_.setMessage(builderForValue.build());
            }
            literalValueCase_ = 13;
            return this;
        }

        /**
         * With a stored case-13 value that is not the default instance, the two DataTypeProto
         * messages are merged; otherwise value replaces what was there.
         */
        public Builder mergeNullValueWithType(DataTypeProto value) {
            if (nullValueWithTypeBuilder_ == null) {
                if (literalValueCase_ == 13 &&
                        literalValue_ != DataTypeProto.getDefaultInstance()) {
                    literalValue_ = DataTypeProto.newBuilder((DataTypeProto) literalValue_)
                            .mergeFrom(value).buildPartial();
                } else {
                    literalValue_ = value;
                }
                onChanged();
            } else {
                if (literalValueCase_ == 13) {
                    nullValueWithTypeBuilder_.mergeFrom(value);
                } else {
                    nullValueWithTypeBuilder_.setMessage(value);
                }
            }
            literalValueCase_ = 13;
            return this;
        }

        public Builder clearNullValueWithType() {
            if (nullValueWithTypeBuilder_ == null) {
                if (literalValueCase_ == 13) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                    onChanged();
                }
            } else {
                if (literalValueCase_ == 13) {
                    literalValueCase_ = 0;
                    literalValue_ = null;
                }
                nullValueWithTypeBuilder_.clear();
            }
            return this;
        }

        /**
         * Switches the oneof to case 13 and returns its editable DataTypeProto.Builder.
         */
        public DataTypeProto.Builder getNullValueWithTypeBuilder() {
            return getNullValueWithTypeFieldBuilder().getBuilder();
        }

        public DataTypeProtoOrBuilder getNullValueWithTypeOrBuilder() {
            if ((literalValueCase_ == 13) &&
                    (nullValueWithTypeBuilder_ != null)) {
                return nullValueWithTypeBuilder_.getMessageOrBuilder();
            } else {
                if (literalValueCase_ == 13) {
                    return (DataTypeProto) literalValue_;
                }
                return DataTypeProto.getDefaultInstance();
            }
        }

        /**
         * Follows the same lifecycle as the other members: created on demand, seeded from the
         * current value or the default, and then owning the value.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getNullValueWithTypeFieldBuilder() {
            if (nullValueWithTypeBuilder_ == null) {
                if (!(literalValueCase_ == 13)) {
                    literalValue_ = DataTypeProto.getDefaultInstance();
                }
                nullValueWithTypeBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                        (DataTypeProto) literalValue_,
                        getParentForChildren(),
                        isClean());
                literalValue_ = null;
            }
            literalValueCase_ = 13;
            onChanged();
            ;
            return nullValueWithTypeBuilder_;
        }

        /**
         * Replaces all unknown fields. buildPartial carries them into the message through the
         * superclass constructor.
         */
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        /**
         * Adds to the unknown fields already held. mergeFrom(LiteralProto) uses it to keep other's
         * unrecognised data.
         */
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    /**
     * The shared empty message, with case 0. getDefaultInstance and getDefaultInstanceForType
     * return it, and newBuilder starts from it.
     */
    private static final LiteralProto DEFAULT_INSTANCE;

    static {
        // Built in a static initializer, so it exists before any builder or parser asks for it.
        DEFAULT_INSTANCE = new LiteralProto();
    }

    public static LiteralProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The parser behind every parseFrom overload and Builder.mergeFrom. parsePartialFrom skips the
     * initialization check, which AbstractParser.parseFrom adds itself.
     */
    private static final com.lorbenex.polars.protobuf.Parser<LiteralProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<LiteralProto>() {
        public LiteralProto parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            // Each call creates a new message by running the parsing constructor over input.
            return new LiteralProto(input, extensionRegistry);
        }
    };

    /**
     * Static access to PARSER, for code that reads a LiteralProto nested inside another message,
     * the way the parsing constructor here uses ColumnProto.parser().
     */
    public static com.lorbenex.polars.protobuf.Parser<LiteralProto> parser() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<LiteralProto> getParserForType() {
        return PARSER;
    }

    public LiteralProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
