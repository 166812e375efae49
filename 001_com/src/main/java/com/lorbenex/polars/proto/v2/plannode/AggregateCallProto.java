/*
 * Defines the immutable protobuf message for one aggregate call and its mutable Builder. The
 * message holds two enum fields, three single sub-messages (argument type, return type, input
 * reference), an alias string, three boolean flags, two repeated sub-message lists and a filter
 * expression. Bytes become a message through PARSER, which runs the streaming constructor; that
 * constructor switches on each wire tag and freezes the repeated lists when it finishes. A message
 * becomes bytes through writeTo and the memoized getSerializedSize, which skip default values
 * under the same conditions. The Builder keeps either plain field values or lazily created nested
 * field builders, and buildPartial copies whichever form is active into a new message.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProtoOrBuilder;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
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

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * <pre>
 * 统计函数
 * </pre>
 *
 * Protobuf type {@code plannode_v2.AggregateCallProto}
 */
public final class AggregateCallProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode_v2.AggregateCallProto)
        AggregateCallProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use AggregateCallProto.newBuilder() to construct.
    private AggregateCallProto(GeneratedMessageV3.Builder<?> builder) {
        // Called only from Builder.buildPartial. The superclass constructor takes the builder's
        // unknown fields; buildPartial then assigns each declared field itself, so a field added
        // here must also be copied there.
        super(builder);
    }
    private AggregateCallProto() {
        // Fields start at their defaults: zero enum numbers, an empty alias, shared empty lists
        // and null sub-messages. Because of this, list getters never return null and hasX is false
        // on a fresh instance. DEFAULT_INSTANCE is built this way, and the parsing constructor
        // calls it through this() before it reads any tag.
        aggregationType_ = 0;
        aggregatePeriodType_ = 0;
        alias_ = "";
        operands_ = java.util.Collections.emptyList();
        orderKeys_ = java.util.Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // The protobuf runtime calls this hook when it needs a fresh empty instance of this type.
        // It returns the same defaults as the no-argument constructor.
        return new AggregateCallProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds every field whose tag number or wire type is not matched by the parsing switch.
        // Keeping them lets writeTo, equals and hashCode treat them like known fields, so data
        // written by a newer schema survives a read and write cycle.
        return this.unknownFields;
    }
    private AggregateCallProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Running this() first puts every field at its default. A tag that never appears in the
        // input therefore leaves its field at the same value a new message would have.
        this();
        // The registry is rejected before any byte is read, so a null argument fails at once and
        // never yields a partial message.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records that operands_ was replaced by a fresh ArrayList during this parse, and
        // bit 0x2 does the same for orderKeys_. The finally block wraps only the lists these bits
        // mark, so untouched fields keep the shared empty list.
        int mutable_bitField0_ = 0;
        // Unrecognised fields collect in this builder while the loop runs. The finally block
        // freezes it into unknownFields even when parsing fails.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag packs the field number and wire type as number << 3 | type. For
                // example, 34 = 4 << 3 | 2 is field 4 (input) encoded length-delimited, and 40 = 5
                // << 3 | 0 is field 5 encoded as a varint.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // readTag returns 0 once the input is exhausted, so a message with no
                        // bytes at all parses to a message with all defaults.
                        done = true;
                        break;
                    case 8: {
                        // Tag 8 is field 1 as a varint. The raw number is stored without checking
                        // it against AggregateTypeProto. Numbers without a constant therefore
                        // survive, and getAggregationType maps them to UNRECOGNIZED.
                        int rawValue = input.readEnum();

                        aggregationType_ = rawValue;
                        break;
                    }
                    case 18: {
                        DataTypeProto.Builder subBuilder = null;
                        // Tag 18 is field 2, length-delimited. When the field appears more than
                        // once, the value already read becomes a builder and the new value is
                        // merged into it. A second occurrence therefore merges field by field
                        // rather than replacing the first.
                        if (argType_ != null) {
                            subBuilder = argType_.toBuilder();
                        }
                        argType_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(argType_);
                            argType_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 26: {
                        DataTypeProto.Builder subBuilder = null;
                        // Tag 26 is field 3 (returnType). It uses the same merge-on-repeat rule as
                        // argType: a repeated occurrence is merged into the earlier value through
                        // a temporary builder.
                        if (returnType_ != null) {
                            subBuilder = returnType_.toBuilder();
                        }
                        returnType_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(returnType_);
                            returnType_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 34: {
                        VariableReferenceProto.Builder subBuilder = null;
                        // Tag 34 is field 4 (input), a VariableReferenceProto. Repeated
                        // occurrences merge into one value in the same way as the type fields
                        // above.
                        if (input_ != null) {
                            subBuilder = input_.toBuilder();
                        }
                        input_ = input.readMessage(VariableReferenceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(input_);
                            input_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 40: {
                        // Tag 40 is field 5 as a varint. Like field 1, the raw number is kept
                        // unchecked, and a later occurrence simply overwrites an earlier one.
                        int rawValue = input.readEnum();

                        aggregatePeriodType_ = rawValue;
                        break;
                    }
                    case 50: {
                        // Tag 50 is field 6, length-delimited. readStringRequireUtf8 rejects bytes
                        // that are not valid UTF-8 with InvalidProtocolBufferException. Unlike the
                        // message fields, a second occurrence of the alias replaces the first.
                        String s = input.readStringRequireUtf8();

                        alias_ = s;
                        break;
                    }
                    case 56: {

                        // Tags 56, 64 and 72 are fields 7, 8 and 9 as varints (7 << 3 = 56).
                        // readBool treats any nonzero varint as true, and the last occurrence
                        // wins.
                        distinct_ = input.readBool();
                        break;
                    }
                    case 64: {

                        approximate_ = input.readBool();
                        break;
                    }
                    case 72: {

                        ignoreNulls_ = input.readBool();
                        break;
                    }
                    case 82: {
                        // Tag 82 is field 10. Each occurrence appends one element, so element
                        // order follows wire order. The first element swaps the immutable empty
                        // list for an ArrayList, because the empty list rejects add.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            operands_ = new java.util.ArrayList<RowExpressionProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        operands_.add(
                                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
                        break;
                    }
                    case 90: {
                        // Tag 90 (11 << 3 | 2) carries one order key per occurrence. It uses the
                        // same first-element list swap, marked by bit 0x2.
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            orderKeys_ = new java.util.ArrayList<SortSchemaProto>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        orderKeys_.add(
                                input.readMessage(SortSchemaProto.parser(), extensionRegistry));
                        break;
                    }
                    case 98: {
                        RowExpressionProto.Builder subBuilder = null;
                        // Tag 98 (12 << 3 | 2) is the filter expression. Repeated occurrences
                        // merge into the earlier value rather than replace it.
                        if (filter_ != null) {
                            subBuilder = filter_.toBuilder();
                        }
                        filter_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(filter_);
                            filter_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    default: {
                        // Any other tag goes to parseUnknownField, which records it in
                        // unknownFields. This includes a known field number sent with an
                        // unexpected wire type, for example tag 10, which is field 1
                        // length-delimited. A false return ends the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception. A caller such as
            // Builder.mergeFrom can then still take the fields that were read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped as protocol errors that carry the partial message, so
            // callers catch one exception type either way.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure alike, so even the unfinished message attached
            // to an exception exposes only read-only lists.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                operands_ = java.util.Collections.unmodifiableList(operands_);
            }
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                orderKeys_ = java.util.Collections.unmodifiableList(orderKeys_);
            }
            // Unknown fields are frozen here too, because the message must not change after the
            // constructor returns.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor comes from the static metadata in PlannodeMetaV2. Reflection uses it, and
        // hashCode mixes its hash in, so messages of other types hash differently.
        return PlannodeMetaV2.internal_static_plannode_v2_AggregateCallProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table is initialised lazily on first use. It binds the reflective field
        // accessors to this class and to its Builder.
        return PlannodeMetaV2.internal_static_plannode_v2_AggregateCallProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AggregateCallProto.class, AggregateCallProto.Builder.class);
    }

    /**
     * These constants repeat the field numbers encoded in the parser's tags. hashCode also mixes
     * them in, so each field contributes at a distinct position.
     */
    public static final int AGGREGATIONTYPE_FIELD_NUMBER = 1;
    /**
     * Holds the raw wire number rather than the enum, so unknown numbers are preserved exactly.
     */
    private int aggregationType_;
    /**
     * <pre>
     * 统计函数名
     * </pre>
     *
     * <code>.plannode_v2.AggregateTypeProto aggregationType = 1;</code>
     * @return The enum numeric value on the wire for aggregationType.
     */
    @Override
    public int getAggregationTypeValue() {
        // Returns the stored number even when AggregateTypeProto has no constant for it.
        return aggregationType_;
    }
    /**
     * <pre>
     * 统计函数名
     * </pre>
     *
     * <code>.plannode_v2.AggregateTypeProto aggregationType = 1;</code>
     * @return The aggregationType.
     */
    @Override public AggregateTypeProto getAggregationType() {
        @SuppressWarnings("deprecation")
        AggregateTypeProto result = AggregateTypeProto.valueOf(aggregationType_);
        // valueOf returns null for a number with no constant. That null is turned into
        // UNRECOGNIZED, so this getter never returns null.
        return result == null ? AggregateTypeProto.UNRECOGNIZED : result;
    }

    public static final int ARGTYPE_FIELD_NUMBER = 2;
    /**
     * A null value means field 2 is unset. hasArgType, writeTo, equals and hashCode all test that
     * null rather than comparing with a default.
     */
    private DataTypeProto argType_;
    /**
     * <pre>
     * 参数类型
     * </pre>
     *
     * <code>.table.DataTypeProto argType = 2;</code>
     * @return Whether the argType field is set.
     */
    @Override
    public boolean hasArgType() {
        return argType_ != null;
    }
    /**
     * <pre>
     * 参数类型
     * </pre>
     *
     * <code>.table.DataTypeProto argType = 2;</code>
     * @return The argType.
     */
    @Override
    public DataTypeProto getArgType() {
        // An unset field reads as the shared DataTypeProto default instance. Callers that must
        // tell unset from empty need hasArgType.
        return argType_ == null ? DataTypeProto.getDefaultInstance() : argType_;
    }
    /**
     * <pre>
     * 参数类型
     * </pre>
     *
     * <code>.table.DataTypeProto argType = 2;</code>
     */
    @Override
    public DataTypeProtoOrBuilder getArgTypeOrBuilder() {
        // A built message is already its own read view, so the OrBuilder getter returns the same
        // object as getArgType.
        return getArgType();
    }

    public static final int RETURNTYPE_FIELD_NUMBER = 3;
    private DataTypeProto returnType_;
    /**
     * <pre>
     * 返回值类型
     * </pre>
     *
     * <code>.table.DataTypeProto returnType = 3;</code>
     * @return Whether the returnType field is set.
     */
    @Override
    public boolean hasReturnType() {
        // As with argType, presence is exactly a non-null field; a message set to an empty
        // DataTypeProto still counts as present.
        return returnType_ != null;
    }
    /**
     * <pre>
     * 返回值类型
     * </pre>
     *
     * <code>.table.DataTypeProto returnType = 3;</code>
     * @return The returnType.
     */
    @Override
    public DataTypeProto getReturnType() {
        // Unset reads as DataTypeProto's default instance, never null.
        return returnType_ == null ? DataTypeProto.getDefaultInstance() : returnType_;
    }
    /**
     * <pre>
     * 返回值类型
     * </pre>
     *
     * <code>.table.DataTypeProto returnType = 3;</code>
     */
    @Override
    public DataTypeProtoOrBuilder getReturnTypeOrBuilder() {
        return getReturnType();
    }

    public static final int INPUT_FIELD_NUMBER = 4;
    private VariableReferenceProto input_;
    /**
     * <pre>
     * 参与字段
     * </pre>
     *
     * <code>.row_expression.VariableReferenceProto input = 4;</code>
     * @return Whether the input field is set.
     */
    @Override
    public boolean hasInput() {
        // Presence of the input reference is tracked only by the null check on input_.
        return input_ != null;
    }
    /**
     * <pre>
     * 参与字段
     * </pre>
     *
     * <code>.row_expression.VariableReferenceProto input = 4;</code>
     * @return The input.
     */
    @Override
    public VariableReferenceProto getInput() {
        // An absent input yields VariableReferenceProto's default instance, so chained getters on
        // the result do not throw.
        return input_ == null ? VariableReferenceProto.getDefaultInstance() : input_;
    }
    /**
     * <pre>
     * 参与字段
     * </pre>
     *
     * <code>.row_expression.VariableReferenceProto input = 4;</code>
     */
    @Override
    public VariableReferenceProtoOrBuilder getInputOrBuilder() {
        return getInput();
    }

    public static final int AGGREGATEPERIODTYPE_FIELD_NUMBER = 5;
    private int aggregatePeriodType_;
    /**
     * <pre>
     * 同比/环比
     * </pre>
     *
     * <code>.plannode_v2.AggregatePeriodTypeProto aggregatePeriodType = 5;</code>
     * @return The enum numeric value on the wire for aggregatePeriodType.
     */
    @Override
    public int getAggregatePeriodTypeValue() {
        // Like aggregationType, returns the raw number, including values with no
        // AggregatePeriodTypeProto constant.
        return aggregatePeriodType_;
    }
    /**
     * <pre>
     * 同比/环比
     * </pre>
     *
     * <code>.plannode_v2.AggregatePeriodTypeProto aggregatePeriodType = 5;</code>
     * @return The aggregatePeriodType.
     */
    @Override public AggregatePeriodTypeProto getAggregatePeriodType() {
        @SuppressWarnings("deprecation")
        AggregatePeriodTypeProto result = AggregatePeriodTypeProto.valueOf(aggregatePeriodType_);
        // Unknown numbers map to UNRECOGNIZED instead of null.
        return result == null ? AggregatePeriodTypeProto.UNRECOGNIZED : result;
    }

    public static final int ALIAS_FIELD_NUMBER = 6;
    /**
     * Holds either a String or its UTF-8 ByteString, whichever was last produced. Each getter
     * converts and caches the other form. volatile makes the swapped reference visible to other
     * threads; a race between readers only repeats the conversion.
     */
    private volatile Object alias_;
    /**
     * <pre>
     * 别名
     * </pre>
     *
     * <code>string alias = 6;</code>
     * @return The alias.
     */
    @Override
    public String getAlias() {
        Object ref = alias_;
        // The parser stores a String, so this branch is the usual case. A ByteString appears only
        // after getAliasBytes or a builder has set bytes.
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            // Decodes once and caches the String, so repeated getAlias calls after a byte-form
            // swap do not decode again.
            String s = bs.toStringUtf8();
            alias_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 别名
     * </pre>
     *
     * <code>string alias = 6;</code>
     * @return The bytes for alias.
     */
    @Override
    public ByteString
    getAliasBytes() {
        Object ref = alias_;
        if (ref instanceof String) {
            // Encodes once and caches the bytes. writeTo and getSerializedSize both call this to
            // test for emptiness, so after the first serialization alias_ holds the ByteString
            // form.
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
     * The three booleans default to false, and false is never written to the wire, so an absent
     * field and an explicit false parse the same.
     */
    private boolean distinct_;
    /**
     * <pre>
     * 是否去重
     * </pre>
     *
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
     * 计算是否允许近似结果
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
     * 计算时是否忽略空值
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
     * After construction this is either the shared empty list or a read-only wrapped list, so the
     * getters below return it without copying.
     */
    private List<RowExpressionProto> operands_;
    /**
     * <pre>
     * 参与计算的值，一个数列中的一个元素
     * </pre>
     *
     * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
     */
    @Override
    public List<RowExpressionProto> getOperandsList() {
        // Returns the stored list itself. Its element order is the wire order from parsing, or the
        // order in which the builder added elements.
        return operands_;
    }
    /**
     * <pre>
     * 参与计算的值，一个数列中的一个元素
     * </pre>
     *
     * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
     */
    @Override
    public List<? extends RowExpressionProtoOrBuilder>
    getOperandsOrBuilderList() {
        // The same list serves as the OrBuilder view, because each element is a built message.
        return operands_;
    }
    /**
     * <pre>
     * 参与计算的值，一个数列中的一个元素
     * </pre>
     *
     * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
     */
    @Override
    public int getOperandsCount() {
        // Counts elements without materialising anything. A count of 0 also tells hashCode to skip
        // this field.
        return operands_.size();
    }
    /**
     * <pre>
     * 参与计算的值，一个数列中的一个元素
     * </pre>
     *
     * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
     */
    @Override
    public RowExpressionProto getOperands(int index) {
        // Delegates to List.get, so an index outside 0 to count minus 1 throws
        // IndexOutOfBoundsException.
        return operands_.get(index);
    }
    /**
     * <pre>
     * 参与计算的值，一个数列中的一个元素
     * </pre>
     *
     * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getOperandsOrBuilder(
            int index) {
        return operands_.get(index);
    }

    public static final int ORDERKEYS_FIELD_NUMBER = 11;
    /**
     * Holds the sort keys in the order given. It has the same read-only guarantees as operands_
     * once construction ends.
     */
    private List<SortSchemaProto> orderKeys_;
    /**
     * <pre>
     * 排序字段
     * </pre>
     *
     * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public List<SortSchemaProto> getOrderKeysList() {
        // Returns the stored list without a copy.
        return orderKeys_;
    }
    /**
     * <pre>
     * 排序字段
     * </pre>
     *
     * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public List<? extends SortSchemaProtoOrBuilder>
    getOrderKeysOrBuilderList() {
        return orderKeys_;
    }
    /**
     * <pre>
     * 排序字段
     * </pre>
     *
     * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public int getOrderKeysCount() {
        // Size of the order-key list; 0 when none were set or parsed.
        return orderKeys_.size();
    }
    /**
     * <pre>
     * 排序字段
     * </pre>
     *
     * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public SortSchemaProto getOrderKeys(int index) {
        // Indexing follows List.get bounds rules.
        return orderKeys_.get(index);
    }
    /**
     * <pre>
     * 排序字段
     * </pre>
     *
     * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
     */
    @Override
    public SortSchemaProtoOrBuilder getOrderKeysOrBuilder(
            int index) {
        return orderKeys_.get(index);
    }

    public static final int FILTER_FIELD_NUMBER = 12;
    /**
     * A null filter means field 12 is absent. An absent filter is neither written, compared nor
     * hashed.
     */
    private RowExpressionProto filter_;
    /**
     * <pre>
     * 构建的filter表达式
     * </pre>
     *
     * <code>.row_expression.RowExpressionProto filter = 12;</code>
     * @return Whether the filter field is set.
     */
    @Override
    public boolean hasFilter() {
        return filter_ != null;
    }
    /**
     * <pre>
     * 构建的filter表达式
     * </pre>
     *
     * <code>.row_expression.RowExpressionProto filter = 12;</code>
     * @return The filter.
     */
    @Override
    public RowExpressionProto getFilter() {
        // An unset filter reads as RowExpressionProto's default instance.
        return filter_ == null ? RowExpressionProto.getDefaultInstance() : filter_;
    }
    /**
     * <pre>
     * 构建的filter表达式
     * </pre>
     *
     * <code>.row_expression.RowExpressionProto filter = 12;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getFilterOrBuilder() {
        return getFilter();
    }

    /**
     * Caches the result of isInitialized: -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // No field is checked here, so the first call stores 1 and every call returns true. build
        // and PARSER.parseFrom therefore never reject a message of this type for missing fields.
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
        // Fields are written in ascending field-number order. A field is skipped when it holds its
        // default: enum numbers equal to the listed constant's number, null sub-messages, an empty
        // alias, false booleans and empty lists. Field 1 is omitted only when its number matches
        // FIRST.
        if (aggregationType_ != com.lorbenex.polars.proto.v2.plannode.AggregateTypeProto.FIRST.getNumber()) {
            output.writeEnum(1, aggregationType_);
        }
        if (argType_ != null) {
            // getArgType returns the non-null field here, since the surrounding check has just
            // ruled out null.
            output.writeMessage(2, getArgType());
        }
        if (returnType_ != null) {
            output.writeMessage(3, getReturnType());
        }
        if (input_ != null) {
            output.writeMessage(4, getInput());
        }
        // Field 5 is omitted when its number equals that of YOY_RATE.
        if (aggregatePeriodType_ != com.lorbenex.polars.proto.v2.plannode.AggregatePeriodTypeProto.YOY_RATE.getNumber()) {
            output.writeEnum(5, aggregatePeriodType_);
        }
        // Emptiness is tested on the byte form. This also caches the encoded bytes, so writeString
        // does not encode the alias a second time.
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
        // Each element is written as its own field-10 record with a length prefix. Reading them
        // back appends in the same order.
        for (int i = 0; i < operands_.size(); i++) {
            output.writeMessage(10, operands_.get(i));
        }
        for (int i = 0; i < orderKeys_.size(); i++) {
            output.writeMessage(11, orderKeys_.get(i));
        }
        if (filter_ != null) {
            output.writeMessage(12, getFilter());
        }
        // Unknown fields go last, after every known field, so fields kept from a newer schema are
        // written back out.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call. Because no field changes after construction,
        // the first result is cached and returned from then on.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // The skip conditions must match writeTo exactly. An enclosing message writes this
        // message's length prefix from this size, so any mismatch would leave the length prefix
        // out of step with the bytes actually written. For example, field 1 with number 3 costs 2
        // bytes: the tag byte 8 plus a one-byte varint.
        if (aggregationType_ != com.lorbenex.polars.proto.v2.plannode.AggregateTypeProto.FIRST.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, aggregationType_);
        }
        if (argType_ != null) {
            // A sub-message costs its tag, a varint length and its own serialized size. A 5-byte
            // DataTypeProto body adds 1 + 1 + 5 = 7 bytes.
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
        if (aggregatePeriodType_ != com.lorbenex.polars.proto.v2.plannode.AggregatePeriodTypeProto.YOY_RATE.getNumber()) {
            // A negative raw number, which setAggregatePeriodTypeValue accepts, costs ten bytes
            // here, because negative ints are sign-extended to 64-bit varints.
            size += CodedOutputStream
                    .computeEnumSize(5, aggregatePeriodType_);
        }
        if (!getAliasBytes().isEmpty()) {
            // The check for an empty alias also caches the byte form that computeStringSize then
            // measures.
            size += GeneratedMessageV3.computeStringSize(6, alias_);
        }
        if (distinct_ != false) {
            // A true boolean costs 2 bytes: one tag byte and one value byte. A false boolean costs
            // nothing.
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
            // Each element costs its own tag and length prefix, so three 4-byte operands add 3 ×
            // (1 + 1 + 4) = 18 bytes.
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
        // Unknown fields are counted too, to match the bytes writeTo emits for them.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity is tested first. Objects of other types fall back to the superclass comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AggregateCallProto)) {
            return super.equals(obj);
        }
        AggregateCallProto other = (AggregateCallProto) obj;

        // The enums are compared as raw numbers, so two different unrecognised values compare
        // unequal even though both getters return UNRECOGNIZED.
        if (aggregationType_ != other.aggregationType_) {
            return false;
        }
        // Presence is compared before value. An unset argType and one set to an empty
        // DataTypeProto are therefore unequal, even though both read back the same default.
        if (hasArgType() != other.hasArgType()) {
            return false;
        }
        if (hasArgType()) {
            if (!getArgType()
                    .equals(other.getArgType())) {
                return false;
            }
        }
        if (hasReturnType() != other.hasReturnType()) {
            return false;
        }
        if (hasReturnType()) {
            if (!getReturnType()
                    .equals(other.getReturnType())) {
                return false;
            }
        }
        if (hasInput() != other.hasInput()) {
            return false;
        }
        if (hasInput()) {
            if (!getInput()
                    .equals(other.getInput())) {
                return false;
            }
        }
        if (aggregatePeriodType_ != other.aggregatePeriodType_) {
            return false;
        }
        // The alias is compared as decoded strings, which may convert and cache either message's
        // alias form.
        if (!getAlias()
                .equals(other.getAlias())) {
            return false;
        }
        if (getDistinct()
                != other.getDistinct()) {
            return false;
        }
        if (getApproximate()
                != other.getApproximate()) {
            return false;
        }
        if (getIgnoreNulls()
                != other.getIgnoreNulls()) {
            return false;
        }
        // The lists are compared element by element in order, so the same operands in a different
        // order make the messages unequal.
        if (!getOperandsList()
                .equals(other.getOperandsList())) {
            return false;
        }
        if (!getOrderKeysList()
                .equals(other.getOrderKeysList())) {
            return false;
        }
        if (hasFilter() != other.hasFilter()) {
            return false;
        }
        if (hasFilter()) {
            if (!getFilter()
                    .equals(other.getFilter())) {
                return false;
            }
        }
        // Unknown fields take part in equality, so two messages with the same known fields but
        // different extra data differ.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is cached, with 0 meaning not computed. A hash that really equals 0 is
        // recomputed on every call but gives the same value.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The hash starts at 41 and mixes in the descriptor hash, giving 19 × 41 = 779 plus that
        // hash. Each field then adds 37 × hash + its field number and 53 × hash + its value hash,
        // with int overflow wrapping silently.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + AGGREGATIONTYPE_FIELD_NUMBER;
        hash = (53 * hash) + aggregationType_;
        // Sub-messages and lists are mixed in only when present or non-empty, mirroring the
        // presence checks in equals, so equal messages always hash alike.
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
        hash = (37 * hash) + AGGREGATEPERIODTYPE_FIELD_NUMBER;
        hash = (53 * hash) + aggregatePeriodType_;
        hash = (37 * hash) + ALIAS_FIELD_NUMBER;
        hash = (53 * hash) + getAlias().hashCode();
        hash = (37 * hash) + DISTINCT_FIELD_NUMBER;
        // Internal.hashBoolean gives 1231 for true and 1237 for false, the same values as
        // Boolean.hashCode.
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
        // Unknown fields are mixed in with multiplier 29, just as equals includes them.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static AggregateCallProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload delegates to PARSER, which runs the streaming constructor. The
        // byte-source variants report malformed data as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }
    public static AggregateCallProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The registry is passed on to nested parsing; a null registry makes the streaming
        // constructor throw NullPointerException.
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
    public static AggregateCallProto parseFrom(InputStream input)
            throws IOException {
        // The stream variants go through parseWithIOException, so an underlying I/O failure
        // reaches the caller as IOException rather than a wrapped protocol error.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static AggregateCallProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static AggregateCallProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then exactly that many bytes. Several messages can
        // therefore share one stream; a clean end of stream before the prefix yields null.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static AggregateCallProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static AggregateCallProto parseFrom(
            CodedInputStream input)
            throws IOException {
        // The CodedInputStream variants parse straight from the caller's stream, which stays
        // positioned after the message.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static AggregateCallProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // DEFAULT_INSTANCE.toBuilder() takes the branch that returns a plain new Builder, with
        // nothing to merge.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(AggregateCallProto prototype) {
        // Copies the prototype through mergeFrom. Because the builder starts empty, only fields
        // set to non-default values in the prototype need copying.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message is edited as a child of another builder. The parent receives
        // change notifications from this builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * 统计函数
     * </pre>
     *
     * Protobuf type {@code plannode_v2.AggregateCallProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:plannode_v2.AggregateCallProto)
            AggregateCallProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor the message class returns, so reflection works on builders too.
            return PlannodeMetaV2.internal_static_plannode_v2_AggregateCallProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMetaV2.internal_static_plannode_v2_AggregateCallProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AggregateCallProto.class, AggregateCallProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.proto.v2.plannode.AggregateCallProto.newBuilder()
        private Builder() {
            // When the library's alwaysUseFieldBuilders flag is set, the repeated-field builders
            // are created eagerly and the plain list paths are never used.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // The parent is stored by the superclass, and later onChanged calls mark it dirty.
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (AggregateCallProto.alwaysUseFieldBuilders) {
                getOperandsFieldBuilder();
                getOrderKeysFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // Every field returns to its message default. Nested single-field builders are dropped
            // rather than cleared, so hasArgType and the other presence checks report false
            // afterwards.
            super.clear();
            aggregationType_ = 0;

            // Both branches null the value. The else branch also drops the nested builder, because
            // the builder's mere existence would still count as present.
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
            aggregatePeriodType_ = 0;

            alias_ = "";

            distinct_ = false;

            approximate_ = false;

            ignoreNulls_ = false;

            // Clearing bit 0x1 marks the list as shared again: emptyList is immutable, so the next
            // add must first copy it into an ArrayList. An existing repeated builder is cleared in
            // place instead.
            if (operandsBuilder_ == null) {
                operands_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                operandsBuilder_.clear();
            }
            if (orderKeysBuilder_ == null) {
                orderKeys_ = java.util.Collections.emptyList();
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
            // Matches the message's getDescriptor, for use by reflective callers.
            return PlannodeMetaV2.internal_static_plannode_v2_AggregateCallProto_descriptor;
        }

        @Override
        public AggregateCallProto getDefaultInstanceForType() {
            // Returns the shared empty message of this type.
            return AggregateCallProto.getDefaultInstance();
        }

        @Override
        public AggregateCallProto build() {
            // Since isInitialized always returns true, this check never throws for this type, and
            // build behaves like buildPartial.
            AggregateCallProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public AggregateCallProto buildPartial() {
            // The new message receives the current values, or a freshly built value from each
            // active nested builder. The builder stays usable afterwards.
            AggregateCallProto result = new AggregateCallProto(this);
            int from_bitField0_ = bitField0_;
            result.aggregationType_ = aggregationType_;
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
            result.aggregatePeriodType_ = aggregatePeriodType_;
            result.alias_ = alias_;
            result.distinct_ = distinct_;
            result.approximate_ = approximate_;
            result.ignoreNulls_ = ignoreNulls_;
            if (operandsBuilder_ == null) {
                // Copy-on-write hand-off: a privately owned list is wrapped read-only and its bit
                // cleared, so the message and the builder share it. Any later edit copies it first
                // through ensureOperandsIsMutable, leaving the built message unchanged.
                if (((bitField0_ & 0x00000001) != 0)) {
                    operands_ = java.util.Collections.unmodifiableList(operands_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.operands_ = operands_;
            } else {
                // A nested repeated builder produces its own list of built elements.
                result.operands_ = operandsBuilder_.build();
            }
            if (orderKeysBuilder_ == null) {
                // The same hand-off as for operands, using bit 0x2.
                if (((bitField0_ & 0x00000002) != 0)) {
                    orderKeys_ = java.util.Collections.unmodifiableList(orderKeys_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.orderKeys_ = orderKeys_;
            } else {
                result.orderKeys_ = orderKeysBuilder_.build();
            }
            if (filterBuilder_ == null) {
                result.filter_ = filter_;
            } else {
                // A live filter builder is built into a fresh RowExpressionProto; otherwise the
                // stored value, possibly null, is copied as is.
                result.filter_ = filterBuilder_.build();
            }
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // clone copies the builder state through the superclass, giving an independent
            // builder.
            return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // Reflective setters are routed through the superclass, which dispatches through the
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
            // Reflective add goes through the same accessor table as the typed addOperands and
            // addOrderKeys.
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
            // A message of this exact type takes the typed merge below. Any other message type is
            // merged reflectively by the superclass.
            if (other instanceof AggregateCallProto) {
                return mergeFrom((AggregateCallProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(AggregateCallProto other) {
            // The default instance has no set fields, so merging it changes nothing and does not
            // even fire onChanged.
            if (other == AggregateCallProto.getDefaultInstance()) return this;
            // Scalars are copied only when the other value is non-default, so a merge can never
            // reset a field. For example, if this builder has distinct true and the other message
            // has false, distinct stays true.
            if (other.aggregationType_ != 0) {
                setAggregationTypeValue(other.getAggregationTypeValue());
            }
            if (other.hasArgType()) {
                // Sub-messages merge recursively when the other message has them set, rather than
                // replacing the whole value.
                mergeArgType(other.getArgType());
            }
            if (other.hasReturnType()) {
                mergeReturnType(other.getReturnType());
            }
            if (other.hasInput()) {
                mergeInput(other.getInput());
            }
            if (other.aggregatePeriodType_ != 0) {
                setAggregatePeriodTypeValue(other.getAggregatePeriodTypeValue());
            }
            if (!other.getAlias().isEmpty()) {
                // The raw alias object, String or ByteString, is copied without conversion.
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
                // If this list is empty, the other message's read-only list is adopted without
                // copying and bit 0x1 is cleared, so a later edit copies it. Otherwise the lists
                // are concatenated: [a] merged with [b, c] gives [a, b, c].
                if (!other.operands_.isEmpty()) {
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
                    // An empty nested builder is discarded so that the other list can be adopted
                    // directly. The nested builder is recreated only when the library flag forces
                    // field builders.
                    if (operandsBuilder_.isEmpty()) {
                        operandsBuilder_.dispose();
                        operandsBuilder_ = null;
                        operands_ = other.operands_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        operandsBuilder_ =
                                AggregateCallProto.alwaysUseFieldBuilders ?
                                        getOperandsFieldBuilder() : null;
                    } else {
                        operandsBuilder_.addAllMessages(other.operands_);
                    }
                }
            }
            if (orderKeysBuilder_ == null) {
                // Order keys are appended under the same adopt-or-concatenate rule, using bit 0x2.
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
                // The filter merges into any existing filter rather than replacing it.
                mergeFilter(other.getFilter());
            }
            // Unknown fields from both sides are combined.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is checked, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            AggregateCallProto parsedMessage = null;
            try {
                // A whole message is parsed first and then merged in, so repeated-field and
                // sub-message merge rules apply to stream input as well.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the partial message is kept; the finally block merges it before
                // the exception propagates, so fields read before the failure stay in this
                // builder.
                parsedMessage = (AggregateCallProto) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the protocol error
                // wraps one; otherwise it rethrows the protocol error itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0x1 means operands_ is an ArrayList owned by this builder and safe to mutate; bit
         * 0x2 means the same for orderKeys_. A cleared bit means the list may be shared or
         * immutable.
         */
        private int bitField0_;

        /**
         * Raw enum number, 0 by default, matching a new message.
         */
        private int aggregationType_ = 0;
        /**
         * <pre>
         * 统计函数名
         * </pre>
         *
         * <code>.plannode_v2.AggregateTypeProto aggregationType = 1;</code>
         * @return The enum numeric value on the wire for aggregationType.
         */
        @Override public int getAggregationTypeValue() {
            return aggregationType_;
        }
        /**
         * <pre>
         * 统计函数名
         * </pre>
         *
         * <code>.plannode_v2.AggregateTypeProto aggregationType = 1;</code>
         * @param value The enum numeric value on the wire for aggregationType to set.
         * @return This builder for chaining.
         */
        public Builder setAggregationTypeValue(int value) {

            // Any int is accepted, including numbers with no constant. Such a value is written as
            // is, and getAggregationType reads it back as UNRECOGNIZED.
            aggregationType_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 统计函数名
         * </pre>
         *
         * <code>.plannode_v2.AggregateTypeProto aggregationType = 1;</code>
         * @return The aggregationType.
         */
        @Override
        public AggregateTypeProto getAggregationType() {
            @SuppressWarnings("deprecation")
            AggregateTypeProto result = AggregateTypeProto.valueOf(aggregationType_);
            // Maps the stored number the same way as the message getter.
            return result == null ? AggregateTypeProto.UNRECOGNIZED : result;
        }
        /**
         * <pre>
         * 统计函数名
         * </pre>
         *
         * <code>.plannode_v2.AggregateTypeProto aggregationType = 1;</code>
         * @param value The aggregationType to set.
         * @return This builder for chaining.
         */
        public Builder setAggregationType(AggregateTypeProto value) {
            if (value == null) {
                // A null enum is rejected before anything changes.
                throw new NullPointerException();
            }

            aggregationType_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 统计函数名
         * </pre>
         *
         * <code>.plannode_v2.AggregateTypeProto aggregationType = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearAggregationType() {

            // Resets to 0 and notifies the parent, if any.
            aggregationType_ = 0;
            onChanged();
            return this;
        }

        /**
         * At most one of argType_ and argTypeBuilder_ holds the value. Once getArgTypeFieldBuilder
         * creates the nested builder, argType_ is nulled and the nested builder owns the value.
         */
        private DataTypeProto argType_;
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> argTypeBuilder_;
        /**
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         * @return Whether the argType field is set.
         */
        public boolean hasArgType() {
            // An existing nested builder counts as present even if it was never edited. Calling
            // getArgTypeBuilder alone therefore makes the field set in the built message.
            return argTypeBuilder_ != null || argType_ != null;
        }
        /**
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         * @return The argType.
         */
        public DataTypeProto getArgType() {
            if (argTypeBuilder_ == null) {
                // Without a nested builder, an unset field reads as the default instance.
                return argType_ == null ? DataTypeProto.getDefaultInstance() : argType_;
            } else {
                return argTypeBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         */
        public Builder setArgType(DataTypeProto value) {
            if (argTypeBuilder_ == null) {
                // The null check applies only on the plain path; on the nested path, setMessage
                // receives the value directly.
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
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         */
        public Builder setArgType(
                DataTypeProto.Builder builderForValue) {
            if (argTypeBuilder_ == null) {
                // The argument builder is built immediately, so later edits to it do not reach
                // this builder.
                argType_ = builderForValue.build();
                onChanged();
            } else {
                argTypeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         */
        public Builder mergeArgType(DataTypeProto value) {
            if (argTypeBuilder_ == null) {
                // An existing value is combined with the new one field by field through a
                // temporary DataTypeProto builder. If no value is set, the argument is adopted as
                // is.
                if (argType_ != null) {
                    argType_ =
                            DataTypeProto.newBuilder(argType_).mergeFrom(value).buildPartial();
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
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         */
        public Builder clearArgType() {
            if (argTypeBuilder_ == null) {
                // The else branch drops the nested builder too, since hasArgType treats its
                // existence as presence.
                argType_ = null;
                onChanged();
            } else {
                argType_ = null;
                argTypeBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         */
        public DataTypeProto.Builder getArgTypeBuilder() {

            // The parent is notified before the nested builder is handed out. Edits made through
            // the returned builder then flow into this field, which reports set from now on.
            onChanged();
            return getArgTypeFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         */
        public DataTypeProtoOrBuilder getArgTypeOrBuilder() {
            if (argTypeBuilder_ != null) {
                // Reads the nested builder's current state without building it.
                return argTypeBuilder_.getMessageOrBuilder();
            } else {
                return argType_ == null ?
                        DataTypeProto.getDefaultInstance() : argType_;
            }
        }
        /**
         * <pre>
         * 参数类型
         * </pre>
         *
         * <code>.table.DataTypeProto argType = 2;</code>
         */
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getArgTypeFieldBuilder() {
            if (argTypeBuilder_ == null) {
                // The nested builder is seeded with the current value, or the default instance
                // when unset, and linked to this builder for change propagation. argType_ is
                // nulled so the value is not held twice.
                argTypeBuilder_ = new SingleFieldBuilderV3<
                        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                        getArgType(),
                        getParentForChildren(),
                        isClean());
                argType_ = null;
            }
            return argTypeBuilder_;
        }

        private DataTypeProto returnType_;
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> returnTypeBuilder_;
        /**
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         * @return Whether the returnType field is set.
         */
        public boolean hasReturnType() {
            // The return type follows the same rule: a created nested builder alone makes the
            // field present.
            return returnTypeBuilder_ != null || returnType_ != null;
        }
        /**
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         * @return The returnType.
         */
        public DataTypeProto getReturnType() {
            if (returnTypeBuilder_ == null) {
                // Unset and no nested builder gives the DataTypeProto default instance.
                return returnType_ == null ? DataTypeProto.getDefaultInstance() : returnType_;
            } else {
                return returnTypeBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         */
        public Builder setReturnType(DataTypeProto value) {
            if (returnTypeBuilder_ == null) {
                // The plain path rejects null before replacing the value.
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
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         */
        public Builder setReturnType(
                DataTypeProto.Builder builderForValue) {
            if (returnTypeBuilder_ == null) {
                // A snapshot of the argument builder is taken at call time.
                returnType_ = builderForValue.build();
                onChanged();
            } else {
                returnTypeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         */
        public Builder mergeReturnType(DataTypeProto value) {
            if (returnTypeBuilder_ == null) {
                // Merges into an existing return type; when none is set, the argument is adopted
                // directly.
                if (returnType_ != null) {
                    returnType_ =
                            DataTypeProto.newBuilder(returnType_).mergeFrom(value).buildPartial();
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
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         */
        public Builder clearReturnType() {
            if (returnTypeBuilder_ == null) {
                // Dropping the nested builder is needed for hasReturnType to become false.
                returnType_ = null;
                onChanged();
            } else {
                returnType_ = null;
                returnTypeBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         */
        public DataTypeProto.Builder getReturnTypeBuilder() {

            // From this call on, the nested builder is the only holder of the return type.
            onChanged();
            return getReturnTypeFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         */
        public DataTypeProtoOrBuilder getReturnTypeOrBuilder() {
            if (returnTypeBuilder_ != null) {
                // Returns the live nested builder as a read view when one exists.
                return returnTypeBuilder_.getMessageOrBuilder();
            } else {
                return returnType_ == null ?
                        DataTypeProto.getDefaultInstance() : returnType_;
            }
        }
        /**
         * <pre>
         * 返回值类型
         * </pre>
         *
         * <code>.table.DataTypeProto returnType = 3;</code>
         */
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getReturnTypeFieldBuilder() {
            if (returnTypeBuilder_ == null) {
                // Seeds from getReturnType, which yields the default instance when unset, so the
                // nested builder never starts from null.
                returnTypeBuilder_ = new SingleFieldBuilderV3<
                        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                        getReturnType(),
                        getParentForChildren(),
                        isClean());
                returnType_ = null;
            }
            return returnTypeBuilder_;
        }

        private VariableReferenceProto input_;
        private SingleFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> inputBuilder_;
        /**
         * <pre>
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         * @return Whether the input field is set.
         */
        public boolean hasInput() {
            // Presence of input is likewise either a stored value or a created nested builder.
            return inputBuilder_ != null || input_ != null;
        }
        /**
         * <pre>
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         * @return The input.
         */
        public VariableReferenceProto getInput() {
            if (inputBuilder_ == null) {
                // Absent input reads as VariableReferenceProto's default instance.
                return input_ == null ? VariableReferenceProto.getDefaultInstance() : input_;
            } else {
                return inputBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         */
        public Builder setInput(VariableReferenceProto value) {
            if (inputBuilder_ == null) {
                // A null input is rejected on the plain path.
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
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         */
        public Builder setInput(
                VariableReferenceProto.Builder builderForValue) {
            if (inputBuilder_ == null) {
                // The argument builder's state is captured at call time.
                input_ = builderForValue.build();
                onChanged();
            } else {
                inputBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         */
        public Builder mergeInput(VariableReferenceProto value) {
            if (inputBuilder_ == null) {
                // Field-by-field merge into an existing input reference; an unset field simply
                // takes the argument.
                if (input_ != null) {
                    input_ =
                            VariableReferenceProto.newBuilder(input_).mergeFrom(value).buildPartial();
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
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         */
        public Builder clearInput() {
            if (inputBuilder_ == null) {
                // Clears both the value and any nested builder so that hasInput becomes false.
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
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         */
        public VariableReferenceProto.Builder getInputBuilder() {

            // Marks this builder changed and switches the field permanently to nested-builder
            // mode.
            onChanged();
            return getInputFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         */
        public VariableReferenceProtoOrBuilder getInputOrBuilder() {
            if (inputBuilder_ != null) {
                // Reads through the nested builder when active, otherwise the stored or default
                // value.
                return inputBuilder_.getMessageOrBuilder();
            } else {
                return input_ == null ?
                        VariableReferenceProto.getDefaultInstance() : input_;
            }
        }
        /**
         * <pre>
         * 参与字段
         * </pre>
         *
         * <code>.row_expression.VariableReferenceProto input = 4;</code>
         */
        private SingleFieldBuilderV3<
                VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getInputFieldBuilder() {
            if (inputBuilder_ == null) {
                // input_ is nulled after seeding, so getInput then reads only from the nested
                // builder.
                inputBuilder_ = new SingleFieldBuilderV3<
                        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                        getInput(),
                        getParentForChildren(),
                        isClean());
                input_ = null;
            }
            return inputBuilder_;
        }

        /**
         * Stored as a raw number, 0 by default.
         */
        private int aggregatePeriodType_ = 0;
        /**
         * <pre>
         * 同比/环比
         * </pre>
         *
         * <code>.plannode_v2.AggregatePeriodTypeProto aggregatePeriodType = 5;</code>
         * @return The enum numeric value on the wire for aggregatePeriodType.
         */
        @Override public int getAggregatePeriodTypeValue() {
            return aggregatePeriodType_;
        }
        /**
         * <pre>
         * 同比/环比
         * </pre>
         *
         * <code>.plannode_v2.AggregatePeriodTypeProto aggregatePeriodType = 5;</code>
         * @param value The enum numeric value on the wire for aggregatePeriodType to set.
         * @return This builder for chaining.
         */
        public Builder setAggregatePeriodTypeValue(int value) {

            // Like setAggregationTypeValue, any int is stored unchecked.
            aggregatePeriodType_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 同比/环比
         * </pre>
         *
         * <code>.plannode_v2.AggregatePeriodTypeProto aggregatePeriodType = 5;</code>
         * @return The aggregatePeriodType.
         */
        @Override
        public AggregatePeriodTypeProto getAggregatePeriodType() {
            @SuppressWarnings("deprecation")
            AggregatePeriodTypeProto result = AggregatePeriodTypeProto.valueOf(aggregatePeriodType_);
            // Numbers without a constant read as UNRECOGNIZED.
            return result == null ? AggregatePeriodTypeProto.UNRECOGNIZED : result;
        }
        /**
         * <pre>
         * 同比/环比
         * </pre>
         *
         * <code>.plannode_v2.AggregatePeriodTypeProto aggregatePeriodType = 5;</code>
         * @param value The aggregatePeriodType to set.
         * @return This builder for chaining.
         */
        public Builder setAggregatePeriodType(AggregatePeriodTypeProto value) {
            if (value == null) {
                // Null is rejected before the stored number changes.
                throw new NullPointerException();
            }

            aggregatePeriodType_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 同比/环比
         * </pre>
         *
         * <code>.plannode_v2.AggregatePeriodTypeProto aggregatePeriodType = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearAggregatePeriodType() {

            // Resets the period kind to number 0.
            aggregatePeriodType_ = 0;
            onChanged();
            return this;
        }

        /**
         * Holds a String or a ByteString, like the message field, but is not volatile because a
         * builder is used by one thread.
         */
        private Object alias_ = "";
        /**
         * <pre>
         * 别名
         * </pre>
         *
         * <code>string alias = 6;</code>
         * @return The alias.
         */
        public String getAlias() {
            Object ref = alias_;
            // Decodes a byte-form alias once and caches the String.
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
         * <pre>
         * 别名
         * </pre>
         *
         * <code>string alias = 6;</code>
         * @return The bytes for alias.
         */
        public ByteString
        getAliasBytes() {
            Object ref = alias_;
            // Encodes a String alias once and caches the bytes.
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
         * <pre>
         * 别名
         * </pre>
         *
         * <code>string alias = 6;</code>
         * @param value The alias to set.
         * @return This builder for chaining.
         */
        public Builder setAlias(
                String value) {
            if (value == null) {
                // A String needs no UTF-8 check, only a null check.
                throw new NullPointerException();
            }

            alias_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 别名
         * </pre>
         *
         * <code>string alias = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearAlias() {

            // Resets to the default instance's alias, which is the empty string set by the
            // no-argument constructor.
            alias_ = getDefaultInstance().getAlias();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 别名
         * </pre>
         *
         * <code>string alias = 6;</code>
         * @param value The bytes for alias to set.
         * @return This builder for chaining.
         */
        public Builder setAliasBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not valid
            // UTF-8. This keeps getAlias able to decode whatever was stored.
            checkByteStringIsUtf8(value);

            alias_ = value;
            onChanged();
            return this;
        }

        /**
         * Defaults to false, which is never serialized.
         */
        private boolean distinct_ ;
        /**
         * <pre>
         * 是否去重
         * </pre>
         *
         * <code>bool distinct = 7;</code>
         * @return The distinct.
         */
        @Override
        public boolean getDistinct() {
            return distinct_;
        }
        /**
         * <pre>
         * 是否去重
         * </pre>
         *
         * <code>bool distinct = 7;</code>
         * @param value The distinct to set.
         * @return This builder for chaining.
         */
        public Builder setDistinct(boolean value) {

            // Setting false is allowed and equals clearing, since false is the default.
            distinct_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 是否去重
         * </pre>
         *
         * <code>bool distinct = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearDistinct() {

            distinct_ = false;
            onChanged();
            return this;
        }

        /**
         * Defaults to false like the other flags.
         */
        private boolean approximate_ ;
        /**
         * <pre>
         * 计算是否允许近似结果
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
         * 计算是否允许近似结果
         * </pre>
         *
         * <code>bool approximate = 8;</code>
         * @param value The approximate to set.
         * @return This builder for chaining.
         */
        public Builder setApproximate(boolean value) {

            // Stores the flag and notifies any parent builder.
            approximate_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 计算是否允许近似结果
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
         * Third boolean flag, default false.
         */
        private boolean ignoreNulls_ ;
        /**
         * <pre>
         * 计算时是否忽略空值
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
         * 计算时是否忽略空值
         * </pre>
         *
         * <code>bool ignoreNulls = 9;</code>
         * @param value The ignoreNulls to set.
         * @return This builder for chaining.
         */
        public Builder setIgnoreNulls(boolean value) {

            // Stores the flag; false here equals the cleared state.
            ignoreNulls_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 计算时是否忽略空值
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
         * Starts as the shared immutable empty list with bit 0x1 clear, so the first edit copies
         * it.
         */
        private List<RowExpressionProto> operands_ =
                java.util.Collections.emptyList();
        private void ensureOperandsIsMutable() {
            // Copy-on-write: while bit 0x1 is clear the list may be shared with a built message,
            // so it is copied into a private ArrayList first. For example, after build returns a
            // message with [x], addOperands(y) copies [x] and then appends, and the message still
            // holds [x].
            if (!((bitField0_ & 0x00000001) != 0)) {
                operands_ = new java.util.ArrayList<RowExpressionProto>(operands_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Once created, this holds the elements and operands_ is null, so each method below
         * branches on it.
         */
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> operandsBuilder_;

        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public List<RowExpressionProto> getOperandsList() {
            if (operandsBuilder_ == null) {
                // Returns a read-only view rather than a copy.
                return java.util.Collections.unmodifiableList(operands_);
            } else {
                return operandsBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public int getOperandsCount() {
            if (operandsBuilder_ == null) {
                // Counts from whichever store is active.
                return operands_.size();
            } else {
                return operandsBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public RowExpressionProto getOperands(int index) {
            if (operandsBuilder_ == null) {
                // An index out of range throws IndexOutOfBoundsException.
                return operands_.get(index);
            } else {
                return operandsBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder setOperands(
                int index, RowExpressionProto value) {
            if (operandsBuilder_ == null) {
                // The plain path rejects null and copies a shared list before replacing the
                // element; the index must already exist.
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
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder setOperands(
                int index, RowExpressionProto.Builder builderForValue) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                // The argument builder is built at call time, and the result replaces the element.
                operands_.set(index, builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder addOperands(RowExpressionProto value) {
            if (operandsBuilder_ == null) {
                // Appends after the copy-on-write step, so previously built messages are
                // unaffected.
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
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder addOperands(
                int index, RowExpressionProto value) {
            if (operandsBuilder_ == null) {
                // Inserts at index and shifts later elements right; the index may equal the
                // current count to append.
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
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder addOperands(
                RowExpressionProto.Builder builderForValue) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                // Appends a snapshot of the argument builder.
                operands_.add(builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder addOperands(
                int index, RowExpressionProto.Builder builderForValue) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                // Inserts a snapshot of the argument builder at the given position.
                operands_.add(index, builderForValue.build());
                onChanged();
            } else {
                operandsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder addAllOperands(
                Iterable<? extends RowExpressionProto> values) {
            if (operandsBuilder_ == null) {
                ensureOperandsIsMutable();
                // Copies the elements from any Iterable into the private list, using the library's
                // bulk-add helper.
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
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder clearOperands() {
            if (operandsBuilder_ == null) {
                // Returns to the shared empty list and clears bit 0x1, so no copy is made until
                // the next edit.
                operands_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                operandsBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public Builder removeOperands(int index) {
            if (operandsBuilder_ == null) {
                // Copies a shared list first, then removes the element and shifts later ones left.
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
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public RowExpressionProto.Builder getOperandsBuilder(
                int index) {
            // Switches operands permanently to nested-builder mode and returns the builder for the
            // existing element at index.
            return getOperandsFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public RowExpressionProtoOrBuilder getOperandsOrBuilder(
                int index) {
            if (operandsBuilder_ == null) {
                // Plain mode returns the stored element, which serves as its own read view.
                return operands_.get(index);  } else {
                return operandsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public List<? extends RowExpressionProtoOrBuilder>
        getOperandsOrBuilderList() {
            if (operandsBuilder_ != null) {
                // A nested builder supplies views that reflect in-progress edits.
                return operandsBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(operands_);
            }
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public RowExpressionProto.Builder addOperandsBuilder() {
            // Appends a default-instance element and returns its builder for in-place editing.
            return getOperandsFieldBuilder().addBuilder(
                    RowExpressionProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public RowExpressionProto.Builder addOperandsBuilder(
                int index) {
            // Inserts a default-instance element at index and returns its builder.
            return getOperandsFieldBuilder().addBuilder(
                    index, RowExpressionProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 参与计算的值，一个数列中的一个元素
         * </pre>
         *
         * <code>repeated .row_expression.RowExpressionProto operands = 10;</code>
         */
        public List<RowExpressionProto.Builder>
        getOperandsBuilderList() {
            // Exposes builders for every element, in order.
            return getOperandsFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getOperandsFieldBuilder() {
            if (operandsBuilder_ == null) {
                // The current list and its ownership bit go to the nested builder, telling it
                // whether it may mutate the list or must copy it first. operands_ is then nulled
                // so the list has one owner.
                operandsBuilder_ = new RepeatedFieldBuilderV3<
                        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                        operands_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                operands_ = null;
            }
            return operandsBuilder_;
        }

        /**
         * Starts shared and empty, with bit 0x2 clear.
         */
        private List<SortSchemaProto> orderKeys_ =
                java.util.Collections.emptyList();
        private void ensureOrderKeysIsMutable() {
            // Same copy-on-write guard as for operands, keyed on bit 0x2.
            if (!((bitField0_ & 0x00000002) != 0)) {
                orderKeys_ = new java.util.ArrayList<SortSchemaProto>(orderKeys_);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * When present, this holds the order keys and orderKeys_ is null.
         */
        private RepeatedFieldBuilderV3<
                SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder> orderKeysBuilder_;

        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public List<SortSchemaProto> getOrderKeysList() {
            if (orderKeysBuilder_ == null) {
                // Read-only view of the current order keys.
                return java.util.Collections.unmodifiableList(orderKeys_);
            } else {
                return orderKeysBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public int getOrderKeysCount() {
            if (orderKeysBuilder_ == null) {
                // Size from whichever store is active.
                return orderKeys_.size();
            } else {
                return orderKeysBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProto getOrderKeys(int index) {
            if (orderKeysBuilder_ == null) {
                // The index must lie within the current count.
                return orderKeys_.get(index);
            } else {
                return orderKeysBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder setOrderKeys(
                int index, SortSchemaProto value) {
            if (orderKeysBuilder_ == null) {
                // Null is rejected, and a shared list is copied before the element is replaced.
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
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder setOrderKeys(
                int index, SortSchemaProto.Builder builderForValue) {
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                // Replaces the element with a snapshot built now.
                orderKeys_.set(index, builderForValue.build());
                onChanged();
            } else {
                orderKeysBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addOrderKeys(SortSchemaProto value) {
            if (orderKeysBuilder_ == null) {
                // Appends one order key; earlier built messages keep their own list.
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
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addOrderKeys(
                int index, SortSchemaProto value) {
            if (orderKeysBuilder_ == null) {
                // Inserts at index, shifting later keys.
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
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addOrderKeys(
                SortSchemaProto.Builder builderForValue) {
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                // Appends a snapshot of the given builder.
                orderKeys_.add(builderForValue.build());
                onChanged();
            } else {
                orderKeysBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addOrderKeys(
                int index, SortSchemaProto.Builder builderForValue) {
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                // Inserts a built snapshot at index.
                orderKeys_.add(index, builderForValue.build());
                onChanged();
            } else {
                orderKeysBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder addAllOrderKeys(
                Iterable<? extends SortSchemaProto> values) {
            if (orderKeysBuilder_ == null) {
                ensureOrderKeysIsMutable();
                // Bulk-appends the given keys in iteration order.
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
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder clearOrderKeys() {
            if (orderKeysBuilder_ == null) {
                // Back to the shared empty list, with ownership bit 0x2 cleared.
                orderKeys_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                orderKeysBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public Builder removeOrderKeys(int index) {
            if (orderKeysBuilder_ == null) {
                // Copies if shared, then removes the element at index.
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
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProto.Builder getOrderKeysBuilder(
                int index) {
            // Enters nested-builder mode for order keys and returns the element's builder.
            return getOrderKeysFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProtoOrBuilder getOrderKeysOrBuilder(
                int index) {
            if (orderKeysBuilder_ == null) {
                // Plain mode gives the built element as its own read view.
                return orderKeys_.get(index);  } else {
                return orderKeysBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public List<? extends SortSchemaProtoOrBuilder>
        getOrderKeysOrBuilderList() {
            if (orderKeysBuilder_ != null) {
                // Views come from the nested builder when active.
                return orderKeysBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(orderKeys_);
            }
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProto.Builder addOrderKeysBuilder() {
            // Appends a default SortSchemaProto and returns its builder.
            return getOrderKeysFieldBuilder().addBuilder(
                    SortSchemaProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public SortSchemaProto.Builder addOrderKeysBuilder(
                int index) {
            // Inserts a default SortSchemaProto at index and returns its builder.
            return getOrderKeysFieldBuilder().addBuilder(
                    index, SortSchemaProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 排序字段
         * </pre>
         *
         * <code>repeated .plannode_v2.SortSchemaProto orderKeys = 11;</code>
         */
        public List<SortSchemaProto.Builder>
        getOrderKeysBuilderList() {
            // Builders for all order keys, in order.
            return getOrderKeysFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder>
        getOrderKeysFieldBuilder() {
            if (orderKeysBuilder_ == null) {
                // Hands over the list with its ownership bit, then nulls orderKeys_ so only the
                // nested builder holds it.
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
         * The filter uses the same value-or-nested-builder pairing as the other single
         * sub-messages.
         */
        private RowExpressionProto filter_;
        private SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> filterBuilder_;
        /**
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         * @return Whether the filter field is set.
         */
        public boolean hasFilter() {
            // A created filter builder makes the filter present even if untouched.
            return filterBuilder_ != null || filter_ != null;
        }
        /**
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         * @return The filter.
         */
        public RowExpressionProto getFilter() {
            if (filterBuilder_ == null) {
                // Unset reads as the RowExpressionProto default instance.
                return filter_ == null ? RowExpressionProto.getDefaultInstance() : filter_;
            } else {
                return filterBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         */
        public Builder setFilter(RowExpressionProto value) {
            if (filterBuilder_ == null) {
                // The plain path rejects a null filter.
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
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         */
        public Builder setFilter(
                RowExpressionProto.Builder builderForValue) {
            if (filterBuilder_ == null) {
                // Captures the argument builder's current state.
                filter_ = builderForValue.build();
                onChanged();
            } else {
                filterBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         */
        public Builder mergeFilter(RowExpressionProto value) {
            if (filterBuilder_ == null) {
                // Combines with an existing filter field by field, or adopts the argument when
                // none is set.
                if (filter_ != null) {
                    filter_ =
                            RowExpressionProto.newBuilder(filter_).mergeFrom(value).buildPartial();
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
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         */
        public Builder clearFilter() {
            if (filterBuilder_ == null) {
                // Clears the value and drops any nested builder so hasFilter becomes false.
                filter_ = null;
                onChanged();
            } else {
                filter_ = null;
                filterBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         */
        public RowExpressionProto.Builder getFilterBuilder() {

            // After this call the filter counts as set and is edited through the returned builder.
            onChanged();
            return getFilterFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         */
        public RowExpressionProtoOrBuilder getFilterOrBuilder() {
            if (filterBuilder_ != null) {
                // Reads the live nested builder when one exists.
                return filterBuilder_.getMessageOrBuilder();
            } else {
                return filter_ == null ?
                        RowExpressionProto.getDefaultInstance() : filter_;
            }
        }
        /**
         * <pre>
         * 构建的filter表达式
         * </pre>
         *
         * <code>.row_expression.RowExpressionProto filter = 12;</code>
         */
        private SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getFilterFieldBuilder() {
            if (filterBuilder_ == null) {
                // Seeds from getFilter, then nulls filter_ so the nested builder alone owns the
                // value.
                filterBuilder_ = new SingleFieldBuilderV3<
                        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                        getFilter(),
                        getParentForChildren(),
                        isClean());
                filter_ = null;
            }
            return filterBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the builder's unknown fields through the superclass; final keeps subclasses
            // from changing this.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Combines the given unknown fields with those already held.
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:plannode_v2.AggregateCallProto)
    }

    // @@protoc_insertion_point(class_scope:plannode_v2.AggregateCallProto)
    private static final AggregateCallProto DEFAULT_INSTANCE;
    static {
        // Built once when the class loads, with every field at its default. newBuilder, toBuilder
        // and the equality shortcut in mergeFrom depend on this single instance.
        DEFAULT_INSTANCE = new AggregateCallProto();
    }

    public static AggregateCallProto getDefaultInstance() {
        // Returns the one shared instance, never a copy.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<AggregateCallProto>
            PARSER = new AbstractParser<AggregateCallProto>() {
        @Override
        public AggregateCallProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse creates a new message through the streaming constructor. The library's
            // parseFrom then adds its initialization check, which always passes for this type.
            return new AggregateCallProto(input, extensionRegistry);
        }
    };

    public static Parser<AggregateCallProto> parser() {
        // Static access to the parser, used by enclosing messages when they read this type as a
        // sub-message.
        return PARSER;
    }

    @Override
    public Parser<AggregateCallProto> getParserForType() {
        // Returns the same parser for any instance.
        return PARSER;
    }

    @Override
    public AggregateCallProto getDefaultInstanceForType() {
        // Returns the shared empty message for this type.
        return DEFAULT_INSTANCE;
    }

}
