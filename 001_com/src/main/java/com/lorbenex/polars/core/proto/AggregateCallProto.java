/*
 * Holds one aggregate call of a plan node as an immutable protobuf message, with two Builder-made
 * copies of it living side by side: the message for reading and serialising, the nested Builder
 * for assembling. Bytes enter through the static parseFrom overloads, which hand off to PARSER and
 * from there to the private stream constructor; that constructor reads tag after tag and fills the
 * fields directly. Output runs the other way through writeTo and getSerializedSize, which skip
 * scalar fields holding 0, false or an empty string and message fields that are null. A Builder
 * keeps its own field copies and can lazily switch singular and repeated message fields over to
 * nested field builders. buildPartial copies every value into a new message and hands its lists
 * over, using the bits in bitField0_ to know which lists it owns and must copy before its next
 * change. A single DEFAULT_INSTANCE with all fields unset is shared by getDefaultInstance,
 * newBuilder and the early return in mergeFrom.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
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
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances never change after construction; every field is written either by the stream
 * constructor or by Builder.buildPartial. Readers go through the AggregateCallProtoOrBuilder
 * interface, which both this class and its Builder implement, so the same reading code works on a
 * finished message and on a builder still being filled.
 */
public final class AggregateCallProto extends
        GeneratedMessageV3 implements
        AggregateCallProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use AggregateCallProto.newBuilder() to construct.
    private AggregateCallProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Sets alias_ and both lists to non-null defaults so that getters and writeTo never meet null
     * for them. Scalars stay 0 or false and message fields stay null, and null is what the has
     * methods read as "absent". DEFAULT_INSTANCE, newInstance and the stream constructor all start
     * from this state.
     */
    private AggregateCallProto() {
        alias_ = "";
        operands_ = Collections.emptyList();
        orderKeys_ = Collections.emptyList();
    }

    /**
     * Returns a new empty message; the argument is a marker type and is not read.
     */
    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new AggregateCallProto();
    }

    /**
     * After parsing this holds every tag the switch below did not recognise, so those tags can be
     * written out again by writeTo.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads fields one tag at a time until the tag value is 0 or an unknown field ends the loop. A
     * field that appears more than once is handled by wire rules: scalars and the string take the
     * last value, singular messages merge together, and repeated fields append one element per
     * occurrence. Even when parsing fails, the finally block leaves a consistent partial message
     * that is attached to the exception.
     */
    private AggregateCallProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry is checked before any byte is read, so a null registry fails at once and
        // not partway through the stream.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 is set once operands_ has been replaced by a fresh ArrayList in this parse, and
        // bit 0x2 does the same for orderKeys_. Until then both fields still hold the shared
        // immutable empty list from the no-arg constructor, which cannot be added to.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs the field number and the wire type as number << 3 | type. For
                // example, field 6 as a length-delimited value (type 2) gives 6 << 3 | 2 = 50, the
                // alias case below.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when the input has no more bytes, so this case is the
                    // normal end of the message.
                    case 0:
                        done = true;
                        break;
                    // 8 = field 1 << 3 | wire type 0 (varint).
                    case 8: {

                        // A second occurrence of field 1 overwrites the first, so the last value
                        // in the stream wins.
                        aggregation_ = input.readInt32();
                        break;
                    }
                    // 18 = field 2 << 3 | wire type 2. When argType_ was already filled by an
                    // earlier occurrence, the new value is merged into the old one through a
                    // builder, not swapped in, so two partial occurrences combine into one
                    // message.
                    case 18: {
                        RowexpressionMeta.DataTypeProto.Builder subBuilder = null;
                        if (argType_ != null) {
                            subBuilder = argType_.toBuilder();
                        }
                        argType_ = input.readMessage(RowexpressionMeta.DataTypeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(argType_);
                            argType_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 26 = field 3 << 3 | 2; the merge of repeated occurrences follows the same
                    // steps as argType.
                    case 26: {
                        RowexpressionMeta.DataTypeProto.Builder subBuilder = null;
                        if (returnType_ != null) {
                            subBuilder = returnType_.toBuilder();
                        }
                        returnType_ = input.readMessage(RowexpressionMeta.DataTypeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(returnType_);
                            returnType_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 34 = field 4 << 3 | 2. Here input is the stream parameter, while input_ is
                    // the message field being filled.
                    case 34: {
                        RowexpressionMeta.VariableReferenceProto.Builder subBuilder = null;
                        if (input_ != null) {
                            subBuilder = input_.toBuilder();
                        }
                        input_ = input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(input_);
                            input_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 40 = field 5 << 3 | 0 (varint); the last occurrence wins.
                    case 40: {

                        aggregatePeriod_ = input.readInt32();
                        break;
                    }
                    // 50 = field 6 << 3 | 2. readStringRequireUtf8 throws
                    // InvalidProtocolBufferException on bytes that are not valid UTF-8, so alias_
                    // is always stored here as a decoded String.
                    case 50: {
                        String s = input.readStringRequireUtf8();

                        alias_ = s;
                        break;
                    }
                    // 56 = field 7 << 3 | 0; a bool is read as a varint where any non-zero value
                    // means true.
                    case 56: {

                        distinct_ = input.readBool();
                        break;
                    }
                    // 64 = field 8 << 3 | 0.
                    case 64: {

                        approximate_ = input.readBool();
                        break;
                    }
                    // 72 = field 9 << 3 | 0.
                    case 72: {

                        ignoreNulls_ = input.readBool();
                        break;
                    }
                    // 82 = field 10 << 3 | 2. Each occurrence carries one element. The first one
                    // swaps in a new ArrayList and sets bit 0x1, so elements from later
                    // occurrences are appended in stream order.
                    case 82: {
                        if ((mutable_bitField0_ & 0x00000001) == 0) {
                            operands_ = new ArrayList<RowexpressionMeta.RowExpressionProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        operands_.add(
                                input.readMessage(RowexpressionMeta.RowExpressionProto.parser(), extensionRegistry));
                        break;
                    }
                    // 90 = field 11 << 3 | 2. It follows the same steps as operands and uses bit
                    // 0x2.
                    case 90: {
                        if ((mutable_bitField0_ & 0x00000002) == 0) {
                            orderKeys_ = new ArrayList<SortSchemaProto>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        orderKeys_.add(
                                input.readMessage(SortSchemaProto.parser(), extensionRegistry));
                        break;
                    }
                    // 98 = field 12 << 3 | 2; repeated occurrences merge like argType.
                    case 98: {
                        RowexpressionMeta.RowExpressionProto.Builder subBuilder = null;
                        if (filter_ != null) {
                            subBuilder = filter_.toBuilder();
                        }
                        filter_ = input.readMessage(RowexpressionMeta.RowExpressionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(filter_);
                            filter_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Any other tag is copied into unknownFields with its data. A false result
                    // from parseUnknownField ends the loop just as tag 0 does.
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
            // The partly filled message travels with the exception;
            // Builder.mergeFrom(CodedInputStream, ...) takes it back out with getUnfinishedMessage
            // and merges what was read.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O failures are wrapped so that callers of the parser see only
            // InvalidProtocolBufferException, still carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike. A list whose bit is set is the mutable
            // ArrayList made above and gets wrapped read-only; a list whose bit is clear is still
            // the immutable empty list and needs no wrapping.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                operands_ = Collections.unmodifiableList(operands_);
            }
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                orderKeys_ = Collections.unmodifiableList(orderKeys_);
            }
            // The builder is built here so that even a failed parse leaves a finished
            // unknown-field set on the partial message.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * The descriptor comes from PlannodeMeta. hashCode mixes it in, so messages of different types
     * with equal field values do not hash alike.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return PlannodeMeta.internal_static_plannode_AggregateCallProto_descriptor;
    }

    /**
     * The table binds the message and Builder classes to the descriptor, which lets the reflective
     * setField, clearField and mergeFrom(Message) paths reach the typed accessors;
     * ensureFieldAccessorsInitialized fills it in on first use.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PlannodeMeta.internal_static_plannode_AggregateCallProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AggregateCallProto.class, AggregateCallProto.Builder.class);
    }

    /**
     * The *_FIELD_NUMBER constants match the numbers written by writeTo and hidden in the parse
     * tags, and hashCode mixes them in as well.
     */
    public static final int AGGREGATION_FIELD_NUMBER = 1;
    /**
     * A value of 0 is not written by writeTo, so after a round trip 0 and "never set" look the
     * same.
     */
    private int aggregation_;
    /**
     * <code>int32 aggregation = 1;</code>
     * @return The aggregation.
     */
    @Override
    public int getAggregation() {
        return aggregation_;
    }

    public static final int ARGTYPE_FIELD_NUMBER = 2;
    /**
     * null means absent. getArgType hides that by returning the default instance, so hasArgType is
     * the only way to tell an absent value from one that is present but holds only defaults.
     */
    private RowexpressionMeta.DataTypeProto argType_;
    /**
     * <code>.plannode.DataTypeProto argType = 2;</code>
     * @return Whether the argType field is set.
     */
    @Override
    public boolean hasArgType() {
        return argType_ != null;
    }
    /**
     * <code>.plannode.DataTypeProto argType = 2;</code>
     * @return The argType.
     */
    @Override
    public RowexpressionMeta.DataTypeProto getArgType() {
        // Never returns null; an absent field reads as DataTypeProto's default instance.
        return argType_ == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : argType_;
    }
    /**
     * <code>.plannode.DataTypeProto argType = 2;</code>
     */
    @Override
    public RowexpressionMeta.DataTypeProtoOrBuilder getArgTypeOrBuilder() {
        // A built message holds no nested builder, so the message itself serves as the OrBuilder
        // view.
        return getArgType();
    }

    public static final int RETURNTYPE_FIELD_NUMBER = 3;
    private RowexpressionMeta.DataTypeProto returnType_;
    /**
     * <code>.plannode.DataTypeProto returnType = 3;</code>
     * @return Whether the returnType field is set.
     */
    @Override
    public boolean hasReturnType() {
        return returnType_ != null;
    }
    /**
     * <code>.plannode.DataTypeProto returnType = 3;</code>
     * @return The returnType.
     */
    @Override
    public RowexpressionMeta.DataTypeProto getReturnType() {
        return returnType_ == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : returnType_;
    }
    /**
     * <code>.plannode.DataTypeProto returnType = 3;</code>
     */
    @Override
    public RowexpressionMeta.DataTypeProtoOrBuilder getReturnTypeOrBuilder() {
        return getReturnType();
    }

    public static final int INPUT_FIELD_NUMBER = 4;
    /**
     * Same presence rule as argType_: null means absent, and getInput falls back to the default
     * VariableReferenceProto.
     */
    private RowexpressionMeta.VariableReferenceProto input_;
    /**
     * <pre>
     * 计算的输入
     * </pre>
     *
     * <code>.plannode.VariableReferenceProto input = 4;</code>
     * @return Whether the input field is set.
     */
    @Override
    public boolean hasInput() {
        return input_ != null;
    }
    /**
     * <pre>
     * 计算的输入
     * </pre>
     *
     * <code>.plannode.VariableReferenceProto input = 4;</code>
     * @return The input.
     */
    @Override
    public RowexpressionMeta.VariableReferenceProto getInput() {
        return input_ == null ? RowexpressionMeta.VariableReferenceProto.getDefaultInstance() : input_;
    }
    /**
     * <pre>
     * 计算的输入
     * </pre>
     *
     * <code>.plannode.VariableReferenceProto input = 4;</code>
     */
    @Override
    public RowexpressionMeta.VariableReferenceProtoOrBuilder getInputOrBuilder() {
        return getInput();
    }

    public static final int AGGREGATEPERIOD_FIELD_NUMBER = 5;
    /**
     * Like aggregation_, a 0 value is skipped on output and reads back as 0.
     */
    private int aggregatePeriod_;
    /**
     * <code>int32 aggregatePeriod = 5;</code>
     * @return The aggregatePeriod.
     */
    @Override
    public int getAggregatePeriod() {
        return aggregatePeriod_;
    }

    public static final int ALIAS_FIELD_NUMBER = 6;
    /**
     * Holds either a String or a ByteString holding the same UTF-8 text. Each getter converts to
     * the form it needs and stores the result back, so later calls skip the conversion; volatile
     * makes that stored value visible to other threads reading the same message.
     */
    private volatile Object alias_;
    /**
     * <code>string alias = 6;</code>
     * @return The alias.
     */
    @Override
    public String getAlias() {
        // Comes from the parser as a String, but from a builder it may be a ByteString that
        // setAliasBytes stored. The first getAlias call on such a message decodes the bytes once
        // and caches the String.
        Object ref = alias_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            alias_ = s;
            return s;
        }
    }
    /**
     * <code>string alias = 6;</code>
     * @return The bytes for alias.
     */
    @Override
    public ByteString
    getAliasBytes() {
        // Encodes a String once and caches the ByteString. Because writeTo and getSerializedSize
        // call this to test for emptiness, alias_ normally holds bytes after the first
        // serialisation.
        Object ref = alias_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            alias_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int DISTINCT_FIELD_NUMBER = 7;
    /**
     * false is the default and is not written by writeTo.
     */
    private boolean distinct_;
    /**
     * <code>bool distinct = 7;</code>
     * @return The distinct.
     */
    @Override
    public boolean getDistinct() {
        return distinct_;
    }

    public static final int APPROXIMATE_FIELD_NUMBER = 8;
    private boolean approximate_;
    /**
     * <pre>
     *近似
     * </pre>
     *
     * <code>bool approximate = 8;</code>
     * @return The approximate.
     */
    @Override
    public boolean getApproximate() {
        return approximate_;
    }

    public static final int IGNORENULLS_FIELD_NUMBER = 9;
    private boolean ignoreNulls_;
    /**
     * <pre>
     *是否忽略空值
     * </pre>
     *
     * <code>bool ignoreNulls = 9;</code>
     * @return The ignoreNulls.
     */
    @Override
    public boolean getIgnoreNulls() {
        return ignoreNulls_;
    }

    public static final int OPERANDS_FIELD_NUMBER = 10;
    /**
     * Never null in a message. It is the immutable empty list, the read-only list built during
     * parsing, or the list that Builder.buildPartial handed over.
     */
    private List<RowexpressionMeta.RowExpressionProto> operands_;
    /**
     * <pre>
     *计算的参数非 aggregation、arg、returnType时使用operands
     * </pre>
     *
     * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
     */
    @Override
    public List<RowexpressionMeta.RowExpressionProto> getOperandsList() {
        // Returns the stored list itself without copying; it cannot be modified through this
        // reference.
        return operands_;
    }
    /**
     * <pre>
     *计算的参数非 aggregation、arg、returnType时使用operands
     * </pre>
     *
     * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
     */
    @Override
    public List<? extends RowexpressionMeta.RowExpressionProtoOrBuilder>
    getOperandsOrBuilderList() {
        // Every element is a message and so already an OrBuilder, so the same list object serves
        // both getters.
        return operands_;
    }
    /**
     * <pre>
     *计算的参数非 aggregation、arg、returnType时使用operands
     * </pre>
     *
     * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
     */
    @Override
    public int getOperandsCount() {
        return operands_.size();
    }
    /**
     * <pre>
     *计算的参数非 aggregation、arg、returnType时使用operands
     * </pre>
     *
     * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
     */
    @Override
    public RowexpressionMeta.RowExpressionProto getOperands(int index) {
        // An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
        return operands_.get(index);
    }
    /**
     * <pre>
     *计算的参数非 aggregation、arg、returnType时使用operands
     * </pre>
     *
     * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
     */
    @Override
    public RowexpressionMeta.RowExpressionProtoOrBuilder getOperandsOrBuilder(
            int index) {
        return operands_.get(index);
    }

    public static final int ORDERKEYS_FIELD_NUMBER = 11;
    /**
     * Follows the same rules as operands_: never null, never copied by the getters.
     */
    private List<SortSchemaProto> orderKeys_;
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public List<SortSchemaProto> getOrderKeysList() {
        return orderKeys_;
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public List<? extends SortSchemaProtoOrBuilder>
    getOrderKeysOrBuilderList() {
        return orderKeys_;
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public int getOrderKeysCount() {
        return orderKeys_.size();
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public SortSchemaProto getOrderKeys(int index) {
        return orderKeys_.get(index);
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public SortSchemaProtoOrBuilder getOrderKeysOrBuilder(
            int index) {
        return orderKeys_.get(index);
    }

    public static final int FILTER_FIELD_NUMBER = 12;
    /**
     * null means absent, as for argType_. getFilter falls back to the default RowExpressionProto.
     */
    private RowexpressionMeta.RowExpressionProto filter_;
    /**
     * <code>.plannode.RowExpressionProto filter = 12;</code>
     * @return Whether the filter field is set.
     */
    @Override
    public boolean hasFilter() {
        return filter_ != null;
    }
    /**
     * <code>.plannode.RowExpressionProto filter = 12;</code>
     * @return The filter.
     */
    @Override
    public RowexpressionMeta.RowExpressionProto getFilter() {
        return filter_ == null ? RowexpressionMeta.RowExpressionProto.getDefaultInstance() : filter_;
    }
    /**
     * <code>.plannode.RowExpressionProto filter = 12;</code>
     */
    @Override
    public RowexpressionMeta.RowExpressionProtoOrBuilder getFilterOrBuilder() {
        return getFilter();
    }

    /**
     * -1 means not yet checked and 1 means initialized. This class has no required fields, so the
     * only value it ever stores is 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field needs checking, so the first call records true and every later call returns
        // early.
        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in ascending number order, then the unknown fields. Scalars equal to 0 or
     * false and an empty alias are left out, so a message with aggregation 0 writes no field 1 and
     * reads back with 0. Message fields are written whenever they are non-null, even with default
     * contents, so hasArgType and the others survive a round trip.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        if (aggregation_ != 0) {
            output.writeInt32(1, aggregation_);
        }
        if (argType_ != null) {
            output.writeMessage(2, getArgType());
        }
        if (returnType_ != null) {
            output.writeMessage(3, getReturnType());
        }
        if (input_ != null) {
            output.writeMessage(4, getInput());
        }
        if (aggregatePeriod_ != 0) {
            output.writeInt32(5, aggregatePeriod_);
        }
        // getAliasBytes is used only for the emptiness test; writeString receives the raw alias_
        // object, whether it is a String or a ByteString.
        if (!getAliasBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, alias_);
        }
        if (distinct_ != false) {
            output.writeBool(7, distinct_);
        }
        if (approximate_ != false) {
            output.writeBool(8, approximate_);
        }
        if (ignoreNulls_ != false) {
            output.writeBool(9, ignoreNulls_);
        }
        // Each element goes out as its own field-10 record, matching the parser, which reads one
        // element per occurrence.
        for (int i = 0; i < operands_.size(); i++) {
            output.writeMessage(10, operands_.get(i));
        }
        for (int i = 0; i < orderKeys_.size(); i++) {
            output.writeMessage(11, orderKeys_.get(i));
        }
        if (filter_ != null) {
            output.writeMessage(12, getFilter());
        }
        // Tags the parser did not recognise are written back last, so passing a message through
        // this class keeps them.
        unknownFields.writeTo(output);
    }

    /**
     * memoizedSize is -1 until the first call. The cached total stays valid because the fields
     * never change after construction. For example, a message whose only set field is aggregation
     * = 5 costs one tag byte plus one varint byte, so the total is 2. A negative int32 is encoded
     * as a 10-byte varint, so aggregation = -1 alone gives 11.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (aggregation_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, aggregation_);
        }
        if (argType_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getArgType());
        }
        if (returnType_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(3, getReturnType());
        }
        if (input_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(4, getInput());
        }
        if (aggregatePeriod_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(5, aggregatePeriod_);
        }
        // The same emptiness test writeTo uses, so the computed size always matches the bytes
        // writeTo emits.
        if (!getAliasBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(6, alias_);
        }
        if (distinct_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(7, distinct_);
        }
        if (approximate_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(8, approximate_);
        }
        if (ignoreNulls_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(9, ignoreNulls_);
        }
        for (int i = 0; i < operands_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(10, operands_.get(i));
        }
        for (int i = 0; i < orderKeys_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(11, orderKeys_.get(i));
        }
        if (filter_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(12, getFilter());
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * A different type falls through to the reflective comparison in the base class. For message
     * fields presence is compared before contents, so an absent argType and a present
     * default-valued argType count as different. Lists are compared element by element in order,
     * so [a, b] does not equal [b, a].
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AggregateCallProto)) {
            return super.equals(obj);
        }
        AggregateCallProto other = (AggregateCallProto) obj;

        if (getAggregation()
                != other.getAggregation()) return false;
        if (hasArgType() != other.hasArgType()) return false;
        if (hasArgType()) {
            if (!getArgType()
                    .equals(other.getArgType())) return false;
        }
        if (hasReturnType() != other.hasReturnType()) return false;
        if (hasReturnType()) {
            if (!getReturnType()
                    .equals(other.getReturnType())) return false;
        }
        if (hasInput() != other.hasInput()) return false;
        if (hasInput()) {
            if (!getInput()
                    .equals(other.getInput())) return false;
        }
        if (getAggregatePeriod()
                != other.getAggregatePeriod()) return false;
        if (!getAlias()
                .equals(other.getAlias())) return false;
        if (getDistinct()
                != other.getDistinct()) return false;
        if (getApproximate()
                != other.getApproximate()) return false;
        if (getIgnoreNulls()
                != other.getIgnoreNulls()) return false;
        if (!getOperandsList()
                .equals(other.getOperandsList())) return false;
        if (!getOrderKeysList()
                .equals(other.getOrderKeysList())) return false;
        if (hasFilter() != other.hasFilter()) return false;
        if (hasFilter()) {
            if (!getFilter()
                    .equals(other.getFilter())) return false;
        }
        // Two messages that differ only in unrecognised tags are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    /**
     * 0 in memoizedHashCode means not yet computed, so a hash that happens to come out as 0 is
     * computed again on every call. Each field adds its number (times 37) and then its value
     * (times 53). Message and list fields add nothing when absent or empty, which keeps equal
     * messages equal in hash, since equals treats absence the same way.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixing in the descriptor keeps messages of different types with matching fields from
        // colliding.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + AGGREGATION_FIELD_NUMBER;
        hash = (53 * hash) + getAggregation();
        if (hasArgType()) {
            hash = (37 * hash) + ARGTYPE_FIELD_NUMBER;
            hash = (53 * hash) + getArgType().hashCode();
        }
        if (hasReturnType()) {
            hash = (37 * hash) + RETURNTYPE_FIELD_NUMBER;
            hash = (53 * hash) + getReturnType().hashCode();
        }
        if (hasInput()) {
            hash = (37 * hash) + INPUT_FIELD_NUMBER;
            hash = (53 * hash) + getInput().hashCode();
        }
        hash = (37 * hash) + AGGREGATEPERIOD_FIELD_NUMBER;
        hash = (53 * hash) + getAggregatePeriod();
        hash = (37 * hash) + ALIAS_FIELD_NUMBER;
        hash = (53 * hash) + getAlias().hashCode();
        hash = (37 * hash) + DISTINCT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getDistinct());
        hash = (37 * hash) + APPROXIMATE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getApproximate());
        hash = (37 * hash) + IGNORENULLS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getIgnoreNulls());
        if (getOperandsCount() > 0) {
            hash = (37 * hash) + OPERANDS_FIELD_NUMBER;
            hash = (53 * hash) + getOperandsList().hashCode();
        }
        if (getOrderKeysCount() > 0) {
            hash = (37 * hash) + ORDERKEYS_FIELD_NUMBER;
            hash = (53 * hash) + getOrderKeysList().hashCode();
        }
        if (hasFilter()) {
            hash = (37 * hash) + FILTER_FIELD_NUMBER;
            hash = (53 * hash) + getFilter().hashCode();
        }
        // Unknown fields are hashed as well, matching their part in equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands off to PARSER. The in-memory forms (ByteBuffer, ByteString,
     * byte[]) fail with InvalidProtocolBufferException; the stream forms below go through
     * parseWithIOException, which passes on plain IOExceptions from the stream.
     */
    public static AggregateCallProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AggregateCallProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AggregateCallProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AggregateCallProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AggregateCallProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AggregateCallProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads the rest of the stream as a single message, so it cannot separate several messages
     * written one after another.
     */
    public static AggregateCallProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static AggregateCallProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, which lets several
     * messages share one stream when each was written with a matching length-prefixed write.
     */
    public static AggregateCallProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static AggregateCallProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Used when the caller already holds a CodedInputStream, for example while reading a larger
     * enclosing message.
     */
    public static AggregateCallProto parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static AggregateCallProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * DEFAULT_INSTANCE.toBuilder() takes the branch that skips merging, so this gives a Builder
     * with every field at its default.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * The copy goes through mergeFrom, which transfers only non-default scalars, present message
     * fields and non-empty lists. The result still equals the prototype, because the skipped
     * values are already the Builder's defaults.
     */
    public static Builder newBuilder(AggregateCallProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The default instance has nothing worth merging, so it gets a bare Builder; any other message
     * is merged in field by field.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Creates a builder tied to a parent builder, so that changes made here mark the parent as
     * changed.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code plannode.AggregateCallProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            AggregateCallProtoOrBuilder {
        /**
         * Bit 0x1 is set when operands_ is an ArrayList this builder made and may change in place,
         * and bit 0x2 means the same for orderKeys_. A clear bit means the list may be shared with
         * a built message or another message, so it must be copied before any change.
         */
        private int bitField0_;

        public static final Descriptors.Descriptor
        getDescriptor() {
            return PlannodeMeta.internal_static_plannode_AggregateCallProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMeta.internal_static_plannode_AggregateCallProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AggregateCallProto.class, AggregateCallProto.Builder.class);
        }

        // Construct using AggregateCallProto.newBuilder()
        private Builder() {
            // Both constructors run the same check, so the nested list builders exist from the
            // start whenever the library flag asks for them.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        /**
         * When alwaysUseFieldBuilders is set the list builders are made eagerly; otherwise they
         * are made only on first builder-style access.
         */
        private void maybeForceBuilderInitialization() {
            if (AggregateCallProto.alwaysUseFieldBuilders) {
                getOperandsFieldBuilder();
                getOrderKeysFieldBuilder();
            }
        }
        /**
         * Returns every field to its default. For singular messages the nested builder is dropped,
         * so a later getXBuilder starts again from the default instance. For lists with a nested
         * builder, that builder is emptied in place and kept.
         */
        @Override
        public Builder clear() {
            super.clear();
            aggregation_ = 0;

            if (argTypeBuilder_ == null) {
                argType_ = null;
            } else {
                argType_ = null;
                argTypeBuilder_ = null;
            }
            if (returnTypeBuilder_ == null) {
                returnType_ = null;
            } else {
                returnType_ = null;
                returnTypeBuilder_ = null;
            }
            if (inputBuilder_ == null) {
                input_ = null;
            } else {
                input_ = null;
                inputBuilder_ = null;
            }
            aggregatePeriod_ = 0;

            alias_ = "";

            distinct_ = false;

            approximate_ = false;

            ignoreNulls_ = false;

            // The shared empty list is restored and the ownership bit cleared, so the next add
            // copies into a new ArrayList rather than touching the shared one.
            if (operandsBuilder_ == null) {
                operands_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                operandsBuilder_.clear();
            }
            if (orderKeysBuilder_ == null) {
                orderKeys_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
            } else {
                orderKeysBuilder_.clear();
            }
            if (filterBuilder_ == null) {
                filter_ = null;
            } else {
                filter_ = null;
                filterBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return PlannodeMeta.internal_static_plannode_AggregateCallProto_descriptor;
        }

        @Override
        public AggregateCallProto getDefaultInstanceForType() {
            return AggregateCallProto.getDefaultInstance();
        }

        /**
         * This message has no required fields, so the isInitialized check always passes and build
         * returns the same result as buildPartial.
         */
        @Override
        public AggregateCallProto build() {
            AggregateCallProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies each scalar across, builds any nested singular builders, and hands lists to the
         * new message. Lists are handed over, not copied; see the ownership steps below.
         */
        @Override
        public AggregateCallProto buildPartial() {
            AggregateCallProto result = new AggregateCallProto(this);
            int from_bitField0_ = bitField0_;
            result.aggregation_ = aggregation_;
            if (argTypeBuilder_ == null) {
                result.argType_ = argType_;
            } else {
                result.argType_ = argTypeBuilder_.build();
            }
            if (returnTypeBuilder_ == null) {
                result.returnType_ = returnType_;
            } else {
                result.returnType_ = returnTypeBuilder_.build();
            }
            if (inputBuilder_ == null) {
                result.input_ = input_;
            } else {
                result.input_ = inputBuilder_.build();
            }
            result.aggregatePeriod_ = aggregatePeriod_;
            result.alias_ = alias_;
            result.distinct_ = distinct_;
            result.approximate_ = approximate_;
            result.ignoreNulls_ = ignoreNulls_;
            if (operandsBuilder_ == null) {
                // The message and the builder now share one list. Wrapping it read-only and
                // clearing bit 0x1 makes the next builder change copy first. Example:
                // addOperands(a) gives [a] with the bit set; buildPartial gives the message a
                // read-only [a] and clears the bit; addOperands(b) copies to a new [a, b], and the
                // message still sees [a].
                if (((bitField0_ & 0x00000001) != 0)) {
                    operands_ = Collections.unmodifiableList(operands_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.operands_ = operands_;
            } else {
                // With a nested list builder, build produces the list for the message and the
                // builder keeps its own state.
                result.operands_ = operandsBuilder_.build();
            }
            if (orderKeysBuilder_ == null) {
                // Same handover and copy-on-next-change steps as operands, using bit 0x2.
                if (((bitField0_ & 0x00000002) != 0)) {
                    orderKeys_ = Collections.unmodifiableList(orderKeys_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.orderKeys_ = orderKeys_;
            } else {
                result.orderKeys_ = orderKeysBuilder_.build();
            }
            if (filterBuilder_ == null) {
                result.filter_ = filter_;
            } else {
                result.filter_ = filterBuilder_.build();
            }
            // Tells the base builder that a message was built; this runs after every field has
            // been assigned.
            onBuilt();
            return result;
        }

        /**
         * These overrides pass straight to the base class and exist only to return this Builder
         * type for chaining; the reflective ones find the typed setters through the field accessor
         * table.
         */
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
        /**
         * A message of the same type takes the typed merge below; any other Message is merged
         * reflectively by descriptor.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof AggregateCallProto) {
                return mergeFrom((AggregateCallProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Scalars and alias are copied only when other's value is not the default. Message fields
         * merge recursively and lists are appended after the current elements. Example: with this
         * aggregation 3 and other aggregation 0 the result keeps 3, but other 7 replaces it; with
         * this operands [a] and other [b, c] the result is [a, b, c].
         */
        public Builder mergeFrom(AggregateCallProto other) {
            // An identity check against the shared default instance; merging it would change
            // nothing, so the method returns without calling onChanged.
            if (other == AggregateCallProto.getDefaultInstance()) return this;
            if (other.getAggregation() != 0) {
                setAggregation(other.getAggregation());
            }
            if (other.hasArgType()) {
                mergeArgType(other.getArgType());
            }
            if (other.hasReturnType()) {
                mergeReturnType(other.getReturnType());
            }
            if (other.hasInput()) {
                mergeInput(other.getInput());
            }
            if (other.getAggregatePeriod() != 0) {
                setAggregatePeriod(other.getAggregatePeriod());
            }
            // The raw object is copied, whether String or ByteString, so no UTF-8 conversion runs
            // during the merge.
            if (!other.getAlias().isEmpty()) {
                alias_ = other.alias_;
                onChanged();
            }
            if (other.getDistinct() != false) {
                setDistinct(other.getDistinct());
            }
            if (other.getApproximate() != false) {
                setApproximate(other.getApproximate());
            }
            if (other.getIgnoreNulls() != false) {
                setIgnoreNulls(other.getIgnoreNulls());
            }
            if (operandsBuilder_ == null) {
                if (!other.operands_.isEmpty()) {
                    // With an empty list here, other's list object is used as is, without copying;
                    // clearing the bit makes a later change copy it first, so other stays
                    // untouched. Otherwise the list is made mutable and other's elements are
                    // appended.
                    if (operands_.isEmpty()) {
                        operands_ = other.operands_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureOperandsIsMutable();
                        operands_.addAll(other.operands_);
                    }
                    onChanged();
                }
            } else {
                if (!other.operands_.isEmpty()) {
                    // When the nested builder holds no elements it is disposed and other's list is
                    // used as is, just as in the plain path. A new nested builder is made again
                    // only when the library flag asks for one.
                    if (operandsBuilder_.isEmpty()) {
                        operandsBuilder_.dispose();
                        operandsBuilder_ = null;
                        operands_ = other.operands_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        operandsBuilder_ =
                                AggregateCallProto.alwaysUseFieldBuilders ?
                                        getOperandsFieldBuilder() : null;
                    } else {
                        // The nested builder already holds elements, so other's are appended after
                        // them.
                        operandsBuilder_.addAllMessages(other.operands_);
                    }
                }
            }
            // The same steps as operands, applied to orderKeys with bit 0x2.
            if (orderKeysBuilder_ == null) {
                if (!other.orderKeys_.isEmpty()) {
                    if (orderKeys_.isEmpty()) {
                        orderKeys_ = other.orderKeys_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureOrderKeysIsMutable();
                        orderKeys_.addAll(other.orderKeys_);
                    }
                    onChanged();
                }
            } else {
                if (!other.orderKeys_.isEmpty()) {
                    if (orderKeysBuilder_.isEmpty()) {
                        orderKeysBuilder_.dispose();
                        orderKeysBuilder_ = null;
                        orderKeys_ = other.orderKeys_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        orderKeysBuilder_ =
                                AggregateCallProto.alwaysUseFieldBuilders ?
                                        getOrderKeysFieldBuilder() : null;
                    } else {
                        orderKeysBuilder_.addAllMessages(other.orderKeys_);
                    }
                }
            }
            if (other.hasFilter()) {
                mergeFilter(other.getFilter());
            }
            // Unknown fields from other are merged in, then onChanged is called once for the whole
            // merge.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * No field is required, so a builder in any state can be built.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * The whole input is parsed into a separate message and then merged in. On a parse error,
         * the partly read message is still merged in the finally block before the underlying
         * IOException is rethrown, so the builder keeps every field read before the failure.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            AggregateCallProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (AggregateCallProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Holds the value that setAggregation wrote; 0 is the default that clear and
         * clearAggregation restore.
         */
        private int aggregation_;
        /**
         * <code>int32 aggregation = 1;</code>
         * @return The aggregation.
         */
        @Override
        public int getAggregation() {
            return aggregation_;
        }
        /**
         * <code>int32 aggregation = 1;</code>
         * @param value The aggregation to set.
         * @return This builder for chaining.
         */
        public Builder setAggregation(int value) {
            // Accepts any int. Setting 0 changes nothing in the serialised form, because writeTo
            // skips 0.
            aggregation_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int32 aggregation = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearAggregation() {

            aggregation_ = 0;
            onChanged();
            return this;
        }

        /**
         * Only one of these two holds the value at any time. Before getArgTypeFieldBuilder runs,
         * argType_ does and argTypeBuilder_ is null; afterwards argType_ is null and the nested
         * builder does.
         */
        private RowexpressionMeta.DataTypeProto argType_;
        private SingleFieldBuilderV3<
                RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder> argTypeBuilder_;
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         * @return Whether the argType field is set.
         */
        public boolean hasArgType() {
            // Once a nested builder exists the field counts as present, even if nothing was ever
            // set through it.
            return argTypeBuilder_ != null || argType_ != null;
        }
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         * @return The argType.
         */
        public RowexpressionMeta.DataTypeProto getArgType() {
            // With a nested builder, getMessage builds the current value from it; without one, an
            // absent field reads as the default instance.
            if (argTypeBuilder_ == null) {
                return argType_ == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : argType_;
            } else {
                return argTypeBuilder_.getMessage();
            }
        }
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         */
        public Builder setArgType(RowexpressionMeta.DataTypeProto value) {
            // A null value is rejected here. With a nested builder present, the new value is
            // passed to it, which keeps that builder as the holder.
            if (argTypeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                argType_ = value;
                onChanged();
            } else {
                argTypeBuilder_.setMessage(value);
            }
            return this;
        }
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         */
        public Builder setArgType(
                RowexpressionMeta.DataTypeProto.Builder builderForValue) {
            // The given builder is built right away, so changes made to it after this call do not
            // reach this field.
            if (argTypeBuilder_ == null) {
                argType_ = builderForValue.build();
                onChanged();
            } else {
                argTypeBuilder_.setMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         */
        public Builder mergeArgType(RowexpressionMeta.DataTypeProto value) {
            // An existing value is merged with the new one through a temporary builder, in which
            // the new value's set fields win. With no existing value the argument is stored as it
            // is. buildPartial is used so an incomplete result is not rejected.
            if (argTypeBuilder_ == null) {
                if (argType_ != null) {
                    argType_ =
                            RowexpressionMeta.DataTypeProto.newBuilder(argType_).mergeFrom(value).buildPartial();
                } else {
                    argType_ = value;
                }
                onChanged();
            } else {
                argTypeBuilder_.mergeFrom(value);
            }
            return this;
        }
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         */
        public Builder clearArgType() {
            // Dropping the nested builder too means a later getArgTypeBuilder starts again from
            // the default instance, not from the old contents.
            if (argTypeBuilder_ == null) {
                argType_ = null;
                onChanged();
            } else {
                argType_ = null;
                argTypeBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         */
        public RowexpressionMeta.DataTypeProto.Builder getArgTypeBuilder() {

            // Switches this field to a nested builder seeded with its current value. From then on
            // hasArgType is true, and edits made through the returned builder show up at
            // buildPartial.
            onChanged();
            return getArgTypeFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         */
        public RowexpressionMeta.DataTypeProtoOrBuilder getArgTypeOrBuilder() {
            // Gives read access without forcing a nested builder into existence, so a read never
            // changes how the field is stored.
            if (argTypeBuilder_ != null) {
                return argTypeBuilder_.getMessageOrBuilder();
            } else {
                return argType_ == null ?
                        RowexpressionMeta.DataTypeProto.getDefaultInstance() : argType_;
            }
        }
        /**
         * <code>.plannode.DataTypeProto argType = 2;</code>
         */
        private SingleFieldBuilderV3<
                RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder>
        getArgTypeFieldBuilder() {
            // Seeds the nested builder with getArgType(), which is the default instance when the
            // field is absent, and then sets argType_ to null so the nested builder is the only
            // holder. getParentForChildren ties the nested builder's changes back to this builder.
            if (argTypeBuilder_ == null) {
                argTypeBuilder_ = new SingleFieldBuilderV3<
                        RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder>(
                        getArgType(),
                        getParentForChildren(),
                        isClean());
                argType_ = null;
            }
            return argTypeBuilder_;
        }

        /**
         * Same dual storage as argType: at most one of returnType_ and returnTypeBuilder_ holds
         * the value.
         */
        private RowexpressionMeta.DataTypeProto returnType_;
        private SingleFieldBuilderV3<
                RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder> returnTypeBuilder_;
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         * @return Whether the returnType field is set.
         */
        public boolean hasReturnType() {
            return returnTypeBuilder_ != null || returnType_ != null;
        }
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         * @return The returnType.
         */
        public RowexpressionMeta.DataTypeProto getReturnType() {
            if (returnTypeBuilder_ == null) {
                return returnType_ == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : returnType_;
            } else {
                return returnTypeBuilder_.getMessage();
            }
        }
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         */
        public Builder setReturnType(RowexpressionMeta.DataTypeProto value) {
            // A null value is rejected while no nested builder exists; otherwise it is passed to
            // the nested builder.
            if (returnTypeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                returnType_ = value;
                onChanged();
            } else {
                returnTypeBuilder_.setMessage(value);
            }
            return this;
        }
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         */
        public Builder setReturnType(
                RowexpressionMeta.DataTypeProto.Builder builderForValue) {
            if (returnTypeBuilder_ == null) {
                returnType_ = builderForValue.build();
                onChanged();
            } else {
                returnTypeBuilder_.setMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         */
        public Builder mergeReturnType(RowexpressionMeta.DataTypeProto value) {
            // Same merge rule as mergeArgType: existing contents merged with the new value, or the
            // new value stored as it is when none is set.
            if (returnTypeBuilder_ == null) {
                if (returnType_ != null) {
                    returnType_ =
                            RowexpressionMeta.DataTypeProto.newBuilder(returnType_).mergeFrom(value).buildPartial();
                } else {
                    returnType_ = value;
                }
                onChanged();
            } else {
                returnTypeBuilder_.mergeFrom(value);
            }
            return this;
        }
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         */
        public Builder clearReturnType() {
            // Dropping returnTypeBuilder_ means the next builder access starts from the default
            // DataTypeProto.
            if (returnTypeBuilder_ == null) {
                returnType_ = null;
                onChanged();
            } else {
                returnType_ = null;
                returnTypeBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         */
        public RowexpressionMeta.DataTypeProto.Builder getReturnTypeBuilder() {

            // Once this returns, hasReturnType reports true even if the returned builder is never
            // touched.
            onChanged();
            return getReturnTypeFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         */
        public RowexpressionMeta.DataTypeProtoOrBuilder getReturnTypeOrBuilder() {
            if (returnTypeBuilder_ != null) {
                return returnTypeBuilder_.getMessageOrBuilder();
            } else {
                return returnType_ == null ?
                        RowexpressionMeta.DataTypeProto.getDefaultInstance() : returnType_;
            }
        }
        /**
         * <code>.plannode.DataTypeProto returnType = 3;</code>
         */
        private SingleFieldBuilderV3<
                RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder>
        getReturnTypeFieldBuilder() {
            // The seed value is read through getReturnType before returnType_ is set to null; done
            // in the other order, the nested builder would start from the default instance.
            if (returnTypeBuilder_ == null) {
                returnTypeBuilder_ = new SingleFieldBuilderV3<
                        RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder>(
                        getReturnType(),
                        getParentForChildren(),
                        isClean());
                returnType_ = null;
            }
            return returnTypeBuilder_;
        }

        /**
         * Same dual storage as argType, for the VariableReferenceProto input.
         */
        private RowexpressionMeta.VariableReferenceProto input_;
        private SingleFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> inputBuilder_;
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         * @return Whether the input field is set.
         */
        public boolean hasInput() {
            return inputBuilder_ != null || input_ != null;
        }
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         * @return The input.
         */
        public RowexpressionMeta.VariableReferenceProto getInput() {
            if (inputBuilder_ == null) {
                return input_ == null ? RowexpressionMeta.VariableReferenceProto.getDefaultInstance() : input_;
            } else {
                return inputBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         */
        public Builder setInput(RowexpressionMeta.VariableReferenceProto value) {
            // Replaces any earlier input outright; use mergeInput to combine with it.
            if (inputBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                input_ = value;
                onChanged();
            } else {
                inputBuilder_.setMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         */
        public Builder setInput(
                RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (inputBuilder_ == null) {
                input_ = builderForValue.build();
                onChanged();
            } else {
                inputBuilder_.setMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         */
        public Builder mergeInput(RowexpressionMeta.VariableReferenceProto value) {
            // Merges into an existing input through a temporary VariableReferenceProto builder;
            // with no existing input the argument is stored as it is.
            if (inputBuilder_ == null) {
                if (input_ != null) {
                    input_ =
                            RowexpressionMeta.VariableReferenceProto.newBuilder(input_).mergeFrom(value).buildPartial();
                } else {
                    input_ = value;
                }
                onChanged();
            } else {
                inputBuilder_.mergeFrom(value);
            }
            return this;
        }
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         */
        public Builder clearInput() {
            // Both storage fields end up null, so hasInput reports false afterwards.
            if (inputBuilder_ == null) {
                input_ = null;
                onChanged();
            } else {
                input_ = null;
                inputBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder getInputBuilder() {

            // Forces the nested-builder form for input; later reads go through inputBuilder_.
            onChanged();
            return getInputFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         */
        public RowexpressionMeta.VariableReferenceProtoOrBuilder getInputOrBuilder() {
            if (inputBuilder_ != null) {
                return inputBuilder_.getMessageOrBuilder();
            } else {
                return input_ == null ?
                        RowexpressionMeta.VariableReferenceProto.getDefaultInstance() : input_;
            }
        }
        /**
         * <pre>
         * 计算的输入
         * </pre>
         *
         * <code>.plannode.VariableReferenceProto input = 4;</code>
         */
        private SingleFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getInputFieldBuilder() {
            // Seeds the nested builder from getInput() and sets input_ to null so the value has
            // one holder.
            if (inputBuilder_ == null) {
                inputBuilder_ = new SingleFieldBuilderV3<
                        RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>(
                        getInput(),
                        getParentForChildren(),
                        isClean());
                input_ = null;
            }
            return inputBuilder_;
        }

        /**
         * Holds the value that setAggregatePeriod wrote; clear restores 0.
         */
        private int aggregatePeriod_;
        /**
         * <code>int32 aggregatePeriod = 5;</code>
         * @return The aggregatePeriod.
         */
        @Override
        public int getAggregatePeriod() {
            return aggregatePeriod_;
        }
        /**
         * <code>int32 aggregatePeriod = 5;</code>
         * @param value The aggregatePeriod to set.
         * @return This builder for chaining.
         */
        public Builder setAggregatePeriod(int value) {
            // Like aggregation, a 0 value is not written on serialisation.
            aggregatePeriod_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int32 aggregatePeriod = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearAggregatePeriod() {

            aggregatePeriod_ = 0;
            onChanged();
            return this;
        }

        /**
         * Starts as "" so getAlias never returns null; it may later hold a String or a ByteString.
         */
        private Object alias_ = "";
        /**
         * <code>string alias = 6;</code>
         * @return The alias.
         */
        public String getAlias() {
            // A ByteString stored by setAliasBytes or copied in by mergeFrom is decoded once and
            // cached as a String.
            Object ref = alias_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                alias_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string alias = 6;</code>
         * @return The bytes for alias.
         */
        public ByteString
        getAliasBytes() {
            // A String is encoded once and cached as a ByteString; the two forms stay
            // interchangeable.
            Object ref = alias_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                alias_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string alias = 6;</code>
         * @param value The alias to set.
         * @return This builder for chaining.
         */
        public Builder setAlias(
                String value) {
            // Null is rejected; an empty string is accepted, and writeTo will then leave field 6
            // out.
            if (value == null) {
                throw new NullPointerException();
            }

            alias_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string alias = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearAlias() {

            // Restores the default instance's alias, which is the empty string set by the no-arg
            // constructor.
            alias_ = getDefaultInstance().getAlias();
            onChanged();
            return this;
        }
        /**
         * <code>string alias = 6;</code>
         * @param value The bytes for alias to set.
         * @return This builder for chaining.
         */
        public Builder setAliasBytes(
                ByteString value) {
            // checkByteStringIsUtf8 throws on bytes that are not valid UTF-8, so whatever is
            // stored here can always be decoded by getAlias.
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            alias_ = value;
            onChanged();
            return this;
        }

        /**
         * Holds the flag that setDistinct wrote; false is the default and is not serialised.
         */
        private boolean distinct_ ;
        /**
         * <code>bool distinct = 7;</code>
         * @return The distinct.
         */
        @Override
        public boolean getDistinct() {
            return distinct_;
        }
        /**
         * <code>bool distinct = 7;</code>
         * @param value The distinct to set.
         * @return This builder for chaining.
         */
        public Builder setDistinct(boolean value) {

            // Setting false has the same serialised effect as clearDistinct.
            distinct_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>bool distinct = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearDistinct() {

            distinct_ = false;
            onChanged();
            return this;
        }

        /**
         * Holds the flag that setApproximate wrote; false is the default and is not serialised.
         */
        private boolean approximate_ ;
        /**
         * <pre>
         *近似
         * </pre>
         *
         * <code>bool approximate = 8;</code>
         * @return The approximate.
         */
        @Override
        public boolean getApproximate() {
            return approximate_;
        }
        /**
         * <pre>
         *近似
         * </pre>
         *
         * <code>bool approximate = 8;</code>
         * @param value The approximate to set.
         * @return This builder for chaining.
         */
        public Builder setApproximate(boolean value) {

            approximate_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *近似
         * </pre>
         *
         * <code>bool approximate = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearApproximate() {

            approximate_ = false;
            onChanged();
            return this;
        }

        /**
         * Holds the flag that setIgnoreNulls wrote; false is the default and is not serialised.
         */
        private boolean ignoreNulls_ ;
        /**
         * <pre>
         *是否忽略空值
         * </pre>
         *
         * <code>bool ignoreNulls = 9;</code>
         * @return The ignoreNulls.
         */
        @Override
        public boolean getIgnoreNulls() {
            return ignoreNulls_;
        }
        /**
         * <pre>
         *是否忽略空值
         * </pre>
         *
         * <code>bool ignoreNulls = 9;</code>
         * @param value The ignoreNulls to set.
         * @return This builder for chaining.
         */
        public Builder setIgnoreNulls(boolean value) {

            ignoreNulls_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *是否忽略空值
         * </pre>
         *
         * <code>bool ignoreNulls = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearIgnoreNulls() {

            ignoreNulls_ = false;
            onChanged();
            return this;
        }

        /**
         * Starts as the shared immutable empty list with bit 0x1 clear, so the first change goes
         * through ensureOperandsIsMutable and gets a list of its own.
         */
        private List<RowexpressionMeta.RowExpressionProto> operands_ =
                Collections.emptyList();
        /**
         * Copies before writing: with bit 0x1 clear, the current elements are copied into a new
         * ArrayList and the bit is set. Example: after mergeFrom takes another message's [x] as
         * is, addOperands(y) copies to a new [x] and appends y, and the other message keeps [x].
         */
        private void ensureOperandsIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                operands_ = new ArrayList<RowexpressionMeta.RowExpressionProto>(operands_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * When non-null this holds the elements, and operands_ is null; it is made by
         * getOperandsFieldBuilder.
         */
        private RepeatedFieldBuilderV3<
                RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder> operandsBuilder_;

        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public List<RowexpressionMeta.RowExpressionProto> getOperandsList() {
            // Returns a read-only view, so callers cannot change the builder through it.
            if (operandsBuilder_ == null) {
                return Collections.unmodifiableList(operands_);
            } else {
                return operandsBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public int getOperandsCount() {
            if (operandsBuilder_ == null) {
                return operands_.size();
            } else {
                return operandsBuilder_.getCount();
            }
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public RowexpressionMeta.RowExpressionProto getOperands(int index) {
            if (operandsBuilder_ == null) {
                return operands_.get(index);
            } else {
                return operandsBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder setOperands(
                int index, RowexpressionMeta.RowExpressionProto value) {
            // The index must lie in 0 to size minus 1, or List.set throws
            // IndexOutOfBoundsException. ensureOperandsIsMutable runs first so a shared list is
            // never written.
            if (operandsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOperandsIsMutable();
                operands_.set(index, value);
                onChanged();
            } else {
                operandsBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder setOperands(
                int index, RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
            // The builder argument is built at once; later changes to it are not seen.
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                operands_.set(index, builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder addOperands(RowexpressionMeta.RowExpressionProto value) {
            // Null is rejected before the list is copied, so a failed call leaves the ownership
            // state as it was.
            if (operandsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOperandsIsMutable();
                operands_.add(value);
                onChanged();
            } else {
                operandsBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder addOperands(
                int index, RowexpressionMeta.RowExpressionProto value) {
            // The index may be 0 to size; size appends at the end.
            if (operandsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOperandsIsMutable();
                operands_.add(index, value);
                onChanged();
            } else {
                operandsBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder addOperands(
                RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                operands_.add(builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder addOperands(
                int index, RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                operands_.add(index, builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder addAllOperands(
                Iterable<? extends RowexpressionMeta.RowExpressionProto> values) {
            // The list is made mutable first, then all values are appended in iteration order.
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, operands_);
                onChanged();
            } else {
                operandsBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder clearOperands() {
            // The shared empty list is restored and the ownership bit cleared; with a nested
            // builder, that builder is emptied instead.
            if (operandsBuilder_ == null) {
                operands_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                operandsBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public Builder removeOperands(int index) {
            // The index must be in range; later elements shift down by one.
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                operands_.remove(index);
                onChanged();
            } else {
                operandsBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public RowexpressionMeta.RowExpressionProto.Builder getOperandsBuilder(
                int index) {
            // Switches the whole list to the nested-builder form for good; from then on operands_
            // is null and every accessor goes through operandsBuilder_.
            return getOperandsFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public RowexpressionMeta.RowExpressionProtoOrBuilder getOperandsOrBuilder(
                int index) {
            // Reads one element without switching to the nested-builder form.
            if (operandsBuilder_ == null) {
                return operands_.get(index);  } else {
                return operandsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public List<? extends RowexpressionMeta.RowExpressionProtoOrBuilder>
        getOperandsOrBuilderList() {
            if (operandsBuilder_ != null) {
                return operandsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(operands_);
            }
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public RowexpressionMeta.RowExpressionProto.Builder addOperandsBuilder() {
            // Appends a default RowExpressionProto element and returns its builder for filling in
            // place.
            return getOperandsFieldBuilder().addBuilder(
                    RowexpressionMeta.RowExpressionProto.getDefaultInstance());
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public RowexpressionMeta.RowExpressionProto.Builder addOperandsBuilder(
                int index) {
            // Inserts a default element at index, which may be 0 to size, and returns its builder.
            return getOperandsFieldBuilder().addBuilder(
                    index, RowexpressionMeta.RowExpressionProto.getDefaultInstance());
        }
        /**
         * <pre>
         *计算的参数非 aggregation、arg、returnType时使用operands
         * </pre>
         *
         * <code>repeated .plannode.RowExpressionProto operands = 10;</code>
         */
        public List<RowexpressionMeta.RowExpressionProto.Builder>
        getOperandsBuilderList() {
            return getOperandsFieldBuilder().getBuilderList();
        }
        /**
         * Passes the current list and its ownership bit to the new nested builder, so a shared
         * list is still copied before any change, then sets operands_ to null.
         */
        private RepeatedFieldBuilderV3<
                RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder>
        getOperandsFieldBuilder() {
            if (operandsBuilder_ == null) {
                operandsBuilder_ = new RepeatedFieldBuilderV3<
                        RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder>(
                        operands_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                operands_ = null;
            }
            return operandsBuilder_;
        }

        /**
         * Same ownership scheme as operands_, tracked by bit 0x2.
         */
        private List<SortSchemaProto> orderKeys_ =
                Collections.emptyList();
        /**
         * Copies into a new ArrayList only when bit 0x2 is clear, so a list shared with a built
         * message is never changed.
         */
        private void ensureOrderKeysIsMutable() {
            if (!((bitField0_ & 0x00000002) != 0)) {
                orderKeys_ = new ArrayList<SortSchemaProto>(orderKeys_);
                bitField0_ |= 0x00000002;
            }
        }

        private RepeatedFieldBuilderV3<
                SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder> orderKeysBuilder_;

        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public List<SortSchemaProto> getOrderKeysList() {
            if (orderKeysBuilder_ == null) {
                return Collections.unmodifiableList(orderKeys_);
            } else {
                return orderKeysBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public int getOrderKeysCount() {
            if (orderKeysBuilder_ == null) {
                return orderKeys_.size();
            } else {
                return orderKeysBuilder_.getCount();
            }
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProto getOrderKeys(int index) {
            if (orderKeysBuilder_ == null) {
                return orderKeys_.get(index);
            } else {
                return orderKeysBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder setOrderKeys(
                int index, SortSchemaProto value) {
            // The index must lie in 0 to size minus 1; the list is made mutable before the write.
            if (orderKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOrderKeysIsMutable();
                orderKeys_.set(index, value);
                onChanged();
            } else {
                orderKeysBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder setOrderKeys(
                int index, SortSchemaProto.Builder builderForValue) {
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                orderKeys_.set(index, builderForValue.build());
                onChanged();
            } else {
                orderKeysBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addOrderKeys(SortSchemaProto value) {
            // Null is rejected before any copy, so a failed call changes nothing.
            if (orderKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOrderKeysIsMutable();
                orderKeys_.add(value);
                onChanged();
            } else {
                orderKeysBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addOrderKeys(
                int index, SortSchemaProto value) {
            if (orderKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOrderKeysIsMutable();
                orderKeys_.add(index, value);
                onChanged();
            } else {
                orderKeysBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addOrderKeys(
                SortSchemaProto.Builder builderForValue) {
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                orderKeys_.add(builderForValue.build());
                onChanged();
            } else {
                orderKeysBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addOrderKeys(
                int index, SortSchemaProto.Builder builderForValue) {
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                orderKeys_.add(index, builderForValue.build());
                onChanged();
            } else {
                orderKeysBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addAllOrderKeys(
                Iterable<? extends SortSchemaProto> values) {
            // Appends all values in iteration order after making the list mutable.
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, orderKeys_);
                onChanged();
            } else {
                orderKeysBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder clearOrderKeys() {
            // Restores the shared empty list and clears bit 0x2, so the next add copies first.
            if (orderKeysBuilder_ == null) {
                orderKeys_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                orderKeysBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder removeOrderKeys(int index) {
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                orderKeys_.remove(index);
                onChanged();
            } else {
                orderKeysBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProto.Builder getOrderKeysBuilder(
                int index) {
            // Switches orderKeys to the nested-builder form for good.
            return getOrderKeysFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProtoOrBuilder getOrderKeysOrBuilder(
                int index) {
            if (orderKeysBuilder_ == null) {
                return orderKeys_.get(index);  } else {
                return orderKeysBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public List<? extends SortSchemaProtoOrBuilder>
        getOrderKeysOrBuilderList() {
            if (orderKeysBuilder_ != null) {
                return orderKeysBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(orderKeys_);
            }
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProto.Builder addOrderKeysBuilder() {
            // Appends a default SortSchemaProto and returns its builder.
            return getOrderKeysFieldBuilder().addBuilder(
                    SortSchemaProto.getDefaultInstance());
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProto.Builder addOrderKeysBuilder(
                int index) {
            return getOrderKeysFieldBuilder().addBuilder(
                    index, SortSchemaProto.getDefaultInstance());
        }
        /**
         * <pre>
         *排序
         * </pre>
         *
         * <code>repeated .plannode.SortSchemaProto orderKeys = 11;</code>
         */
        public List<SortSchemaProto.Builder>
        getOrderKeysBuilderList() {
            return getOrderKeysFieldBuilder().getBuilderList();
        }
        /**
         * Passes orderKeys_ and its ownership bit to the nested builder, then sets orderKeys_ to
         * null.
         */
        private RepeatedFieldBuilderV3<
                SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder>
        getOrderKeysFieldBuilder() {
            if (orderKeysBuilder_ == null) {
                orderKeysBuilder_ = new RepeatedFieldBuilderV3<
                        SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder>(
                        orderKeys_,
                        ((bitField0_ & 0x00000002) != 0),
                        getParentForChildren(),
                        isClean());
                orderKeys_ = null;
            }
            return orderKeysBuilder_;
        }

        /**
         * Same dual storage as argType, for the filter expression.
         */
        private RowexpressionMeta.RowExpressionProto filter_;
        private SingleFieldBuilderV3<
                RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder> filterBuilder_;
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         * @return Whether the filter field is set.
         */
        public boolean hasFilter() {
            return filterBuilder_ != null || filter_ != null;
        }
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         * @return The filter.
         */
        public RowexpressionMeta.RowExpressionProto getFilter() {
            if (filterBuilder_ == null) {
                return filter_ == null ? RowexpressionMeta.RowExpressionProto.getDefaultInstance() : filter_;
            } else {
                return filterBuilder_.getMessage();
            }
        }
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         */
        public Builder setFilter(RowexpressionMeta.RowExpressionProto value) {
            // A null value is rejected while no nested builder exists; otherwise the value goes to
            // the nested builder.
            if (filterBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                filter_ = value;
                onChanged();
            } else {
                filterBuilder_.setMessage(value);
            }
            return this;
        }
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         */
        public Builder setFilter(
                RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
            if (filterBuilder_ == null) {
                filter_ = builderForValue.build();
                onChanged();
            } else {
                filterBuilder_.setMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         */
        public Builder mergeFilter(RowexpressionMeta.RowExpressionProto value) {
            // Merges into an existing filter through a temporary RowExpressionProto builder; with
            // no existing filter the argument is stored as it is.
            if (filterBuilder_ == null) {
                if (filter_ != null) {
                    filter_ =
                            RowexpressionMeta.RowExpressionProto.newBuilder(filter_).mergeFrom(value).buildPartial();
                } else {
                    filter_ = value;
                }
                onChanged();
            } else {
                filterBuilder_.mergeFrom(value);
            }
            return this;
        }
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         */
        public Builder clearFilter() {
            // Both storage fields end up null, so hasFilter reports false and a later builder
            // access starts from the default.
            if (filterBuilder_ == null) {
                filter_ = null;
                onChanged();
            } else {
                filter_ = null;
                filterBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         */
        public RowexpressionMeta.RowExpressionProto.Builder getFilterBuilder() {

            // After this call hasFilter reports true, even if the returned builder is left
            // untouched.
            onChanged();
            return getFilterFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         */
        public RowexpressionMeta.RowExpressionProtoOrBuilder getFilterOrBuilder() {
            if (filterBuilder_ != null) {
                return filterBuilder_.getMessageOrBuilder();
            } else {
                return filter_ == null ?
                        RowexpressionMeta.RowExpressionProto.getDefaultInstance() : filter_;
            }
        }
        /**
         * <code>.plannode.RowExpressionProto filter = 12;</code>
         */
        private SingleFieldBuilderV3<
                RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder>
        getFilterFieldBuilder() {
            // Seeds from getFilter() before setting filter_ to null, so the nested builder starts
            // from the current value.
            if (filterBuilder_ == null) {
                filterBuilder_ = new SingleFieldBuilderV3<
                        RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder>(
                        getFilter(),
                        getParentForChildren(),
                        isClean());
                filter_ = null;
            }
            return filterBuilder_;
        }
        /**
         * Both overrides pass to the base class and only narrow the return type to this Builder.
         */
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
     * Built once in the static block with every field at its default. mergeFrom compares against
     * it by identity, and toBuilder uses that identity to skip merging.
     */
    private static final AggregateCallProto DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new AggregateCallProto();
    }

    public static AggregateCallProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse runs the stream constructor, so partial data and error handling follow the rules
     * given there.
     */
    private static final Parser<AggregateCallProto>
            PARSER = new AbstractParser<AggregateCallProto>() {
        @Override
        public AggregateCallProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new AggregateCallProto(input, extensionRegistry);
        }
    };

    /**
     * Returns the same shared PARSER that getParserForType returns.
     */
    public static Parser<AggregateCallProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<AggregateCallProto> getParserForType() {
        return PARSER;
    }

    /**
     * Returns the shared instance with every field at its default.
     */
    @Override
    public AggregateCallProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
