/*
 * Holds one aggregate call as an immutable protobuf message: three boolean flags, an int32
 * filterArg, a string alisa, two raw enum numbers (kind and period), an optional filter expression
 * and three ordered lists of RowExpressionProto (args, operands, orderKeys). Bytes come in through
 * the static parseFrom methods, which hand the input to PARSER and so to the private streaming
 * constructor. Bytes go out through writeTo, whose byte count getSerializedSize works out and
 * caches. The nested Builder assembles or changes values, and build or buildPartial copy its state
 * into a fresh message. Builder lists start as shared immutable instances and are copied on first
 * write, tracked by bits in bitField0_, and each list or the filter can switch to a nested field
 * builder for in-place editing of child messages. Tags the decoder does not handle are kept in
 * unknownFields and written back after the known fields.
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
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Protobuf type {@code api.AggregateCallProto}
 */
public final  class AggregateCallProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.AggregateCallProto)
        AggregateCallProtoOrBuilder {
/**
 * Fixed at zero; Java serialization matches stored objects of this class against this value, so
 * changing it stops earlier serialized objects from being read.
 */
private static final long serialVersionUID = 0L;
  // Use AggregateCallProto.newBuilder() to construct.
  private AggregateCallProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets the defaults that are not Java zero values: an empty alisa and empty immutable lists. The
   * booleans, filterArg_ and filter_ stay at false, 0 and null, and a null filter_ is what
   * hasFilter reads as unset. DEFAULT_INSTANCE and the parsing constructor both start from here.
   */
  private AggregateCallProto() {
    alisa_ = "";
    kind_ = 0;
    args_ = java.util.Collections.emptyList();
    period_ = 0;
    operands_ = java.util.Collections.emptyList();
    orderKeys_ = java.util.Collections.emptyList();
  }

  /**
   * Returns a blank message carrying the defaults from the no-argument constructor, for the
   * library's reflective creation paths.
   */
  @Override
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new AggregateCallProto();
  }

  /**
   * Tags the parsing loop did not recognise end up in this set; writeTo writes them back and
   * equals compares them.
   */
  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Streaming decoder behind PARSER: it reads tag and value pairs until the input ends, assigns
   * each recognised field and collects everything else as unknown fields. Input may list fields in
   * any order and may repeat them; scalars keep the last value seen, lists append, and filter
   * merges.
   */
  private AggregateCallProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the defaults, so any field absent from the input keeps its default value.
    this();
    // A registry is required before any byte is read; it is passed on to the parsing of nested
    // RowExpressionProto elements and the filter.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Local bits 0x2, 0x4 and 0x8 record that args_, operands_ and orderKeys_ were replaced by a
    // fresh ArrayList during this parse, so the finally block knows which lists to wrap.
    int mutable_bitField0_ = 0;
    // Unknown fields gather in a local builder and are attached only in the finally block, so a
    // partial message still carries the ones seen before a failure.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // Each tag packs the field number and wire type as (number << 3) | type; readTag returns 0
        // once the input is exhausted.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // 8 = (1 << 3) | 0, field 1 as a varint boolean; a repeated occurrence overwrites the
          // earlier value.
          case 8: {

            distinct_ = input.readBool();
            break;
          }
          // 16 = (2 << 3) | 0, field 2 as a varint boolean.
          case 16: {

            approximate_ = input.readBool();
            break;
          }
          // 24 = (3 << 3) | 0. Unlike the other scalars this one records presence in bit 0x1, so
          // an explicit false on the wire stays distinct from a missing field.
          case 24: {
            bitField0_ |= 0x00000001;
            ignoreNulls_ = input.readBool();
            break;
          }
          // 32 = (4 << 3) | 0, read as int32, so a negative value sent as a ten-byte varint comes
          // back negative.
          case 32: {

            filterArg_ = input.readInt32();
            break;
          }
          // 42 = (5 << 3) | 2, a length-delimited string; bytes that are not valid UTF-8 make this
          // read throw InvalidProtocolBufferException.
          case 42: {
            String s = input.readStringRequireUtf8();

            alisa_ = s;
            break;
          }
          // 48 = (6 << 3) | 0. The raw number is stored without checking it against
          // AggregateKindProto, so a number with no constant survives to getKindValue and is
          // written back unchanged, while getKind reports it as UNRECOGNIZED.
          case 48: {
            int rawValue = input.readEnum();

            kind_ = rawValue;
            break;
          }
          // 58 = (7 << 3) | 2: each occurrence carries one args element, appended in wire order.
          case 58: {
            // On the first element of this parse, the shared empty list from the constructor is
            // replaced by a private ArrayList before anything is added to it.
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              args_ = new java.util.ArrayList<RowExpressionProto>();
              mutable_bitField0_ |= 0x00000002;
            }
            args_.add(
                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
            break;
          }
          // 64 = (8 << 3) | 0; the raw period number is stored unchecked, as for kind.
          case 64: {
            int rawValue = input.readEnum();

            period_ = rawValue;
            break;
          }
          // 74 = (9 << 3) | 2: one operands element per occurrence, appended in wire order.
          case 74: {
            if (!((mutable_bitField0_ & 0x00000004) != 0)) {
              operands_ = new java.util.ArrayList<RowExpressionProto>();
              mutable_bitField0_ |= 0x00000004;
            }
            operands_.add(
                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
            break;
          }
          // 82 = (10 << 3) | 2. A second occurrence of filter is merged field by field into the
          // first through a RowExpressionProto builder instead of replacing it.
          case 82: {
            RowExpressionProto.Builder subBuilder = null;
            if (filter_ != null) {
              subBuilder = filter_.toBuilder();
            }
            // Reads the new occurrence; when an earlier one existed, subBuilder still holds it and
            // the new one is merged on top of it.
            filter_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(filter_);
              filter_ = subBuilder.buildPartial();
            }

            break;
          }
          // 90 = (11 << 3) | 2: one orderKeys element per occurrence, appended in wire order.
          case 90: {
            if (!((mutable_bitField0_ & 0x00000008) != 0)) {
              orderKeys_ = new java.util.ArrayList<RowExpressionProto>();
              mutable_bitField0_ |= 0x00000008;
            }
            orderKeys_.add(
                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
            break;
          }
          // Any other tag, including field numbers this message does not declare, is stored in
          // unknownFields; parseUnknownField returns false on an end-group tag, which also ends
          // the loop.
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
      // Attaches this partly filled message to the exception, so callers such as Builder.mergeFrom
      // can keep the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are wrapped the same way, so this constructor throws only
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike: each list created during this parse is wrapped
      // unmodifiable, so neither a finished nor a partial message can be changed through its list
      // getters.
      if (((mutable_bitField0_ & 0x00000002) != 0)) {
        args_ = java.util.Collections.unmodifiableList(args_);
      }
      if (((mutable_bitField0_ & 0x00000004) != 0)) {
        operands_ = java.util.Collections.unmodifiableList(operands_);
      }
      if (((mutable_bitField0_ & 0x00000008) != 0)) {
        orderKeys_ = java.util.Collections.unmodifiableList(orderKeys_);
      }
      // Freezes the collected unknown fields onto the message.
      this.unknownFields = unknownFields.build();
      // This class extends GeneratedMessageV3 directly and declares no extensions, so this library
      // hook has no extension state to freeze.
      makeExtensionsImmutable();
    }
  }
  /**
   * Schema descriptor held in NodeAPIProto; hashCode mixes its hash in first, so equal field
   * values in a different message type hash differently.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return NodeAPIProto.internal_static_api_AggregateCallProto_descriptor;
  }

  /**
   * Binds the reflective accessors behind descriptor-based getField and setField to this class and
   * its Builder the first time they are needed.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return NodeAPIProto.internal_static_api_AggregateCallProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            AggregateCallProto.class, AggregateCallProto.Builder.class);
  }

  /**
   * On the message, 0x1 is the only bit ever set: the parser sets it when ignoreNulls appears, and
   * buildPartial copies it from the builder.
   */
  private int bitField0_;
  /**
   * Each field number is mixed into hashCode just before that field's value.
   */
  public static final int DISTINCT_FIELD_NUMBER = 1;
  /**
   * Scalar without presence: false cannot be told apart from a missing field and is never written.
   */
  private boolean distinct_;
  /**
   * <pre>
   *区分
   * </pre>
   *
   * <code>bool distinct = 1;</code>
   * @return The distinct.
   */
  @Override
  public boolean getDistinct() {
    return distinct_;
  }

  public static final int APPROXIMATE_FIELD_NUMBER = 2;
  private boolean approximate_;
  /**
   * <pre>
   *是否正确 方差 相关系数 相关性分析
   * </pre>
   *
   * <code>bool approximate = 2;</code>
   * @return The approximate.
   */
  @Override
  public boolean getApproximate() {
    return approximate_;
  }

  public static final int IGNORENULLS_FIELD_NUMBER = 3;
  /**
   * Read it together with hasIgnoreNulls, since it is false both when unset and when explicitly
   * false.
   */
  private boolean ignoreNulls_;
  /**
   * <pre>
   *是否忽略NULL
   * </pre>
   *
   * <code>optional bool ignoreNulls = 3;</code>
   * @return Whether the ignoreNulls field is set.
   */
  @Override
  public boolean hasIgnoreNulls() {
    // Tells an explicit false apart from absence; equals and hashCode consult this before the
    // value.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   *是否忽略NULL
   * </pre>
   *
   * <code>optional bool ignoreNulls = 3;</code>
   * @return The ignoreNulls.
   */
  @Override
  public boolean getIgnoreNulls() {
    return ignoreNulls_;
  }

  public static final int FILTERARG_FIELD_NUMBER = 4;
  /**
   * Plain int32; zero is omitted from the encoding.
   */
  private int filterArg_;
  /**
   * <pre>
   *过滤条件
   * </pre>
   *
   * <code>int32 filterArg = 4;</code>
   * @return The filterArg.
   */
  @Override
  public int getFilterArg() {
    return filterArg_;
  }

  public static final int ALISA_FIELD_NUMBER = 5;
  /**
   * Holds either a String or the UTF-8 ByteString of the same text, whichever was last needed;
   * volatile, so the form swapped in by a getter is visible to other threads.
   */
  private volatile Object alisa_;
  /**
   * <pre>
   *别名
   * </pre>
   *
   * <code>string alisa = 5;</code>
   * @return The alisa.
   */
  @Override
  public String getAlisa() {
    // Decodes once and caches the String, so later calls skip the decoding.
    Object ref = alisa_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      alisa_ = s;
      return s;
    }
  }
  /**
   * <pre>
   *别名
   * </pre>
   *
   * <code>string alisa = 5;</code>
   * @return The bytes for alisa.
   */
  @Override
  public ByteString
      getAlisaBytes() {
    // Encodes once and caches the bytes; writeTo and getSerializedSize call this, so serializing
    // leaves alisa_ in its ByteString form.
    Object ref = alisa_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      alisa_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int KIND_FIELD_NUMBER = 6;
  /**
   * Raw wire number of kind, kept as an int so numbers unknown to AggregateKindProto are
   * preserved.
   */
  private int kind_;
  /**
   * <pre>
   *聚合函数返回的类型
   * </pre>
   *
   * <code>.api.AggregateKindProto kind = 6;</code>
   * @return The enum numeric value on the wire for kind.
   */
  @Override public int getKindValue() {
    return kind_;
  }
  /**
   * <pre>
   *聚合函数返回的类型
   * </pre>
   *
   * <code>.api.AggregateKindProto kind = 6;</code>
   * @return The kind.
   */
  @Override public AggregateKindProto getKind() {
    // valueOf returns null for a number with no constant, which is reported as UNRECOGNIZED;
    // getKindValue still returns the number itself.
    AggregateKindProto result = AggregateKindProto.valueOf(kind_);
    return result == null ? AggregateKindProto.UNRECOGNIZED : result;
  }

  public static final int ARGS_FIELD_NUMBER = 7;
  /**
   * The list getters return this field directly without copying; the parser and buildPartial wrap
   * the lists they create unmodifiable before storing them here.
   */
  private List<RowExpressionProto> args_;
  /**
   * <pre>
   *函数参数列表
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto args = 7;</code>
   */
  @Override
  public List<RowExpressionProto> getArgsList() {
    return args_;
  }
  /**
   * <pre>
   *函数参数列表
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto args = 7;</code>
   */
  @Override
  public List<? extends RowExpressionProtoOrBuilder> 
      getArgsOrBuilderList() {
    return args_;
  }
  /**
   * <pre>
   *函数参数列表
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto args = 7;</code>
   */
  @Override
  public int getArgsCount() {
    return args_.size();
  }
  /**
   * <pre>
   *函数参数列表
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto args = 7;</code>
   */
  @Override
  public RowExpressionProto getArgs(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getArgsCount() - 1.
    return args_.get(index);
  }
  /**
   * <pre>
   *函数参数列表
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto args = 7;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getArgsOrBuilder(
      int index) {
    return args_.get(index);
  }

  public static final int PERIOD_FIELD_NUMBER = 8;
  /**
   * Raw wire number of period, kept as an int for the same reason as kind_.
   */
  private int period_;
  /**
   * <pre>
   *周期时间函数
   * </pre>
   *
   * <code>.api.AggregatePeriod period = 8;</code>
   * @return The enum numeric value on the wire for period.
   */
  @Override public int getPeriodValue() {
    return period_;
  }
  /**
   * <pre>
   *周期时间函数
   * </pre>
   *
   * <code>.api.AggregatePeriod period = 8;</code>
   * @return The period.
   */
  @Override public AggregatePeriod getPeriod() {
    // Unknown numbers map to UNRECOGNIZED, as in getKind.
    AggregatePeriod result = AggregatePeriod.valueOf(period_);
    return result == null ? AggregatePeriod.UNRECOGNIZED : result;
  }

  public static final int OPERANDS_FIELD_NUMBER = 9;
  /**
   * Returned directly by the getters, like args_, and filled the same way.
   */
  private List<RowExpressionProto> operands_;
  /**
   * <pre>
   *加减乘除比例运算表达式
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 9;</code>
   */
  @Override
  public List<RowExpressionProto> getOperandsList() {
    return operands_;
  }
  /**
   * <pre>
   *加减乘除比例运算表达式
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 9;</code>
   */
  @Override
  public List<? extends RowExpressionProtoOrBuilder> 
      getOperandsOrBuilderList() {
    return operands_;
  }
  /**
   * <pre>
   *加减乘除比例运算表达式
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 9;</code>
   */
  @Override
  public int getOperandsCount() {
    return operands_.size();
  }
  /**
   * <pre>
   *加减乘除比例运算表达式
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 9;</code>
   */
  @Override
  public RowExpressionProto getOperands(int index) {
    return operands_.get(index);
  }
  /**
   * <pre>
   *加减乘除比例运算表达式
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 9;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getOperandsOrBuilder(
      int index) {
    return operands_.get(index);
  }

  public static final int FILTER_FIELD_NUMBER = 10;
  /**
   * Null means unset; getFilter substitutes the default instance, so only hasFilter tells an empty
   * filter from a missing one.
   */
  private RowExpressionProto filter_;
  /**
   * <pre>
   *过滤条件
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 10;</code>
   * @return Whether the filter field is set.
   */
  @Override
  public boolean hasFilter() {
    return filter_ != null;
  }
  /**
   * <pre>
   *过滤条件
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 10;</code>
   * @return The filter.
   */
  @Override
  public RowExpressionProto getFilter() {
    // Falls back to the default instance when unset instead of returning null.
    return filter_ == null ? RowExpressionProto.getDefaultInstance() : filter_;
  }
  /**
   * <pre>
   *过滤条件
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 10;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getFilterOrBuilder() {
    return getFilter();
  }

  public static final int ORDERKEYS_FIELD_NUMBER = 11;
  /**
   * Returned directly by the getters, like args_; order is kept as read or added.
   */
  private List<RowExpressionProto> orderKeys_;
  /**
   * <pre>
   *排序
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
   */
  @Override
  public List<RowExpressionProto> getOrderKeysList() {
    return orderKeys_;
  }
  /**
   * <pre>
   *排序
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
   */
  @Override
  public List<? extends RowExpressionProtoOrBuilder> 
      getOrderKeysOrBuilderList() {
    return orderKeys_;
  }
  /**
   * <pre>
   *排序
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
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
   * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
   */
  @Override
  public RowExpressionProto getOrderKeys(int index) {
    return orderKeys_.get(index);
  }
  /**
   * <pre>
   *排序
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getOrderKeysOrBuilder(
      int index) {
    return orderKeys_.get(index);
  }

  /**
   * Caches the initialization check: -1 not yet computed, 1 initialized, 0 not.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is required, so the first call stores 1 and later calls return true from the cache.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending field number, then the unknown fields. Scalars at zero or false, an
   * empty alisa and empty lists are skipped; ignoreNulls and filter are written whenever present,
   * even when false or empty.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (distinct_ != false) {
      output.writeBool(1, distinct_);
    }
    if (approximate_ != false) {
      output.writeBool(2, approximate_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeBool(3, ignoreNulls_);
    }
    if (filterArg_ != 0) {
      output.writeInt32(4, filterArg_);
    }
    // getAlisaBytes serves the emptiness test and leaves the ByteString cached, so writeString
    // then reuses those bytes instead of encoding again.
    if (!getAlisaBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 5, alisa_);
    }
    // kind is skipped when its raw number equals that of AggregateKindProto.AGG_SUM; any other
    // number, including unrecognised ones, is written.
    if (kind_ != AggregateKindProto.AGG_SUM.getNumber()) {
      output.writeEnum(6, kind_);
    }
    // Each element goes out as its own length-delimited record under tag 58, which is how the
    // parser rebuilds the list in order.
    for (int i = 0; i < args_.size(); i++) {
      output.writeMessage(7, args_.get(i));
    }
    // period is skipped when its raw number equals that of AggregatePeriod.YOY_RATE.
    if (period_ != AggregatePeriod.YOY_RATE.getNumber()) {
      output.writeEnum(8, period_);
    }
    for (int i = 0; i < operands_.size(); i++) {
      output.writeMessage(9, operands_.get(i));
    }
    // A set but empty filter is still written, as tag 82 with length 0, two bytes in all.
    if (filter_ != null) {
      output.writeMessage(10, getFilter());
    }
    for (int i = 0; i < orderKeys_.size(); i++) {
      output.writeMessage(11, orderKeys_.get(i));
    }
    // Unrecognised tags kept from parsing follow the known fields.
    unknownFields.writeTo(output);
  }

  /**
   * Must match writeTo condition for condition, since length prefixes of enclosing messages come
   * from this count. Example: distinct true and filterArg 5 give 2 + 2 = 4 bytes, one tag byte and
   * one value byte each; filterArg -1 alone takes 11 bytes, a tag byte plus a ten-byte varint.
   */
  @Override
  public int getSerializedSize() {
    // A memoizedSize of -1 means not yet computed; the message does not change, so the first
    // result is reused.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (distinct_ != false) {
      size += CodedOutputStream
        .computeBoolSize(1, distinct_);
    }
    if (approximate_ != false) {
      size += CodedOutputStream
        .computeBoolSize(2, approximate_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += CodedOutputStream
        .computeBoolSize(3, ignoreNulls_);
    }
    if (filterArg_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(4, filterArg_);
    }
    if (!getAlisaBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(5, alisa_);
    }
    if (kind_ != AggregateKindProto.AGG_SUM.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(6, kind_);
    }
    for (int i = 0; i < args_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(7, args_.get(i));
    }
    if (period_ != AggregatePeriod.YOY_RATE.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(8, period_);
    }
    for (int i = 0; i < operands_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(9, operands_.get(i));
    }
    if (filter_ != null) {
      size += CodedOutputStream
        .computeMessageSize(10, getFilter());
    }
    for (int i = 0; i < orderKeys_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(11, orderKeys_.get(i));
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Field-by-field value equality under the presence rules writeTo uses: ignoreNulls and filter
   * values are compared only when both sides have them, and kind and period compare raw numbers so
   * unrecognised values still count. An argument of another type is handed to the superclass
   * comparison.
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

    if (getDistinct()
        != other.getDistinct()) return false;
    if (getApproximate()
        != other.getApproximate()) return false;
    if (hasIgnoreNulls() != other.hasIgnoreNulls()) return false;
    if (hasIgnoreNulls()) {
      if (getIgnoreNulls()
          != other.getIgnoreNulls()) return false;
    }
    if (getFilterArg()
        != other.getFilterArg()) return false;
    // Compares decoded Strings, so a copy caching the String and one caching the ByteString of the
    // same text are equal.
    if (!getAlisa()
        .equals(other.getAlisa())) return false;
    if (kind_ != other.kind_) return false;
    // List equality is element by element and depends on order.
    if (!getArgsList()
        .equals(other.getArgsList())) return false;
    if (period_ != other.period_) return false;
    if (!getOperandsList()
        .equals(other.getOperandsList())) return false;
    if (hasFilter() != other.hasFilter()) return false;
    if (hasFilter()) {
      if (!getFilter()
          .equals(other.getFilter())) return false;
    }
    if (!getOrderKeysList()
        .equals(other.getOrderKeysList())) return false;
    // Two messages that differ only in unknown fields are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  /**
   * Mixes the same fields equals checks, each preceded by its field number so equal values in
   * different fields hash differently; ignoreNulls and filter are mixed only when present and
   * lists only when non-empty, matching equals.
   */
  @Override
  public int hashCode() {
    // 0 marks a hash not yet computed; a hash that really is 0 is recomputed on each call but
    // stays correct.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + DISTINCT_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getDistinct());
    hash = (37 * hash) + APPROXIMATE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getApproximate());
    if (hasIgnoreNulls()) {
      hash = (37 * hash) + IGNORENULLS_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashBoolean(
          getIgnoreNulls());
    }
    hash = (37 * hash) + FILTERARG_FIELD_NUMBER;
    hash = (53 * hash) + getFilterArg();
    hash = (37 * hash) + ALISA_FIELD_NUMBER;
    hash = (53 * hash) + getAlisa().hashCode();
    hash = (37 * hash) + KIND_FIELD_NUMBER;
    // Hashes the raw number, consistent with equals comparing kind_ directly.
    hash = (53 * hash) + kind_;
    if (getArgsCount() > 0) {
      hash = (37 * hash) + ARGS_FIELD_NUMBER;
      hash = (53 * hash) + getArgsList().hashCode();
    }
    hash = (37 * hash) + PERIOD_FIELD_NUMBER;
    hash = (53 * hash) + period_;
    if (getOperandsCount() > 0) {
      hash = (37 * hash) + OPERANDS_FIELD_NUMBER;
      hash = (53 * hash) + getOperandsList().hashCode();
    }
    if (hasFilter()) {
      hash = (37 * hash) + FILTER_FIELD_NUMBER;
      hash = (53 * hash) + getFilter().hashCode();
    }
    if (getOrderKeysCount() > 0) {
      hash = (37 * hash) + ORDERKEYS_FIELD_NUMBER;
      hash = (53 * hash) + getOrderKeysList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The byte-array, ByteString and ByteBuffer forms hand the input to PARSER and throw
   * InvalidProtocolBufferException on malformed data.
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
   * Stream forms go through parseWithIOException, so a failure of the stream itself surfaces as a
   * plain IOException instead of being wrapped.
   */
  public static AggregateCallProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static AggregateCallProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and parses exactly that many bytes, so several messages can
   * sit back to back on one stream.
   */
  public static AggregateCallProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }
  public static AggregateCallProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static AggregateCallProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static AggregateCallProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * DEFAULT_INSTANCE.toBuilder takes the first branch of toBuilder and yields an empty Builder.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * An empty builder with the prototype merged in under mergeFrom's rules.
   */
  public static Builder newBuilder(AggregateCallProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it gets a bare Builder without the merge.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Builder nested under a parent builder, which is notified of its changes through
    // BuilderParent.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.AggregateCallProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:api.AggregateCallProto)
      AggregateCallProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Same descriptor as the message's own getDescriptor.
      return NodeAPIProto.internal_static_api_AggregateCallProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NodeAPIProto.internal_static_api_AggregateCallProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              AggregateCallProto.class, AggregateCallProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.AggregateCallProto.newBuilder()
    private Builder() {
      // Plain builder for newBuilder and toBuilder; maybeForceBuilderInitialization may create the
      // list field builders at once.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      // Nested builder whose changes are reported to parent.
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When the library flag alwaysUseFieldBuilders is on, the three list fields switch to field
     * builders right away; the filter's field builder is not created here.
     */
    private void maybeForceBuilderInitialization() {
      if (AggregateCallProto.alwaysUseFieldBuilders) {
        getArgsFieldBuilder();
        getOperandsFieldBuilder();
        getOrderKeysFieldBuilder();
      }
    }
    /**
     * Resets every field to the state of a new builder. Lists without a field builder return to
     * the shared empty list with their owned bit cleared, lists with one are cleared in place, and
     * the filter's field builder is dropped so hasFilter reads false.
     */
    @Override
    public Builder clear() {
      super.clear();
      distinct_ = false;

      approximate_ = false;

      ignoreNulls_ = false;
      // Clears the presence bit as well, so hasIgnoreNulls turns false and not just the value.
      bitField0_ = (bitField0_ & ~0x00000001);
      filterArg_ = 0;

      alisa_ = "";

      kind_ = 0;

      if (argsBuilder_ == null) {
        args_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        argsBuilder_.clear();
      }
      period_ = 0;

      if (operandsBuilder_ == null) {
        operands_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
      } else {
        operandsBuilder_.clear();
      }
      if (filterBuilder_ == null) {
        filter_ = null;
      } else {
        filter_ = null;
        filterBuilder_ = null;
      }
      if (orderKeysBuilder_ == null) {
        orderKeys_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
      } else {
        orderKeysBuilder_.clear();
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return NodeAPIProto.internal_static_api_AggregateCallProto_descriptor;
    }

    @Override
    public AggregateCallProto getDefaultInstanceForType() {
      return AggregateCallProto.getDefaultInstance();
    }

    /**
     * isInitialized always returns true for this type, so build never throws and returns what
     * buildPartial does.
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
     * Copies the builder's state into a new message. Lists without a field builder are handed
     * over, not copied: the builder's list is wrapped unmodifiable and its owned bit cleared, so
     * the next edit here copies it first and leaves the built message alone. Example: addArgs(a),
     * buildPartial, then addArgs(b) copies [a] into a new ArrayList before adding, and the built
     * message keeps [a].
     */
    @Override
    public AggregateCallProto buildPartial() {
      AggregateCallProto result = new AggregateCallProto(this);
      // Only bit 0x1 carries over; the list bits describe ownership inside the builder and mean
      // nothing on the message.
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      result.distinct_ = distinct_;
      result.approximate_ = approximate_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.ignoreNulls_ = ignoreNulls_;
        to_bitField0_ |= 0x00000001;
      }
      result.filterArg_ = filterArg_;
      result.alisa_ = alisa_;
      result.kind_ = kind_;
      if (argsBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          args_ = java.util.Collections.unmodifiableList(args_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.args_ = args_;
      } else {
        // With a field builder, the list is built from it, including each nested builder's current
        // state.
        result.args_ = argsBuilder_.build();
      }
      result.period_ = period_;
      if (operandsBuilder_ == null) {
        if (((bitField0_ & 0x00000004) != 0)) {
          operands_ = java.util.Collections.unmodifiableList(operands_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        result.operands_ = operands_;
      } else {
        result.operands_ = operandsBuilder_.build();
      }
      // filter_ and filterBuilder_ are not both in use: getFilterFieldBuilder nulls filter_ when
      // it creates the field builder.
      if (filterBuilder_ == null) {
        result.filter_ = filter_;
      } else {
        result.filter_ = filterBuilder_.build();
      }
      if (orderKeysBuilder_ == null) {
        if (((bitField0_ & 0x00000008) != 0)) {
          orderKeys_ = java.util.Collections.unmodifiableList(orderKeys_);
          bitField0_ = (bitField0_ & ~0x00000008);
        }
        result.orderKeys_ = orderKeys_;
      } else {
        result.orderKeys_ = orderKeysBuilder_.build();
      }
      result.bitField0_ = to_bitField0_;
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
      // The typed path handles this message type; any other Message goes through reflective,
      // descriptor-driven merging.
      if (other instanceof AggregateCallProto) {
        return mergeFrom((AggregateCallProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merges other into this builder: scalars and alisa are taken only when other's value is
     * non-zero or non-empty, so a merge never resets them to false or 0; ignoreNulls is taken
     * whenever other has it, even as false; lists are appended; filter merges recursively.
     * Example: distinct true with args [a], merged with distinct false and args [b, c], gives
     * distinct true and args [a, b, c].
     */
    public Builder mergeFrom(AggregateCallProto other) {
      // The default instance contributes nothing, so it is skipped by identity.
      if (other == AggregateCallProto.getDefaultInstance()) return this;
      if (other.getDistinct() != false) {
        setDistinct(other.getDistinct());
      }
      if (other.getApproximate() != false) {
        setApproximate(other.getApproximate());
      }
      if (other.hasIgnoreNulls()) {
        setIgnoreNulls(other.getIgnoreNulls());
      }
      if (other.getFilterArg() != 0) {
        setFilterArg(other.getFilterArg());
      }
      // Copies other's stored form, String or ByteString, as it is, without converting.
      if (!other.getAlisa().isEmpty()) {
        alisa_ = other.alisa_;
        onChanged();
      }
      // Taken whenever other's raw number is non-zero, including numbers with no constant.
      if (other.kind_ != 0) {
        setKindValue(other.getKindValue());
      }
      if (argsBuilder_ == null) {
        if (!other.args_.isEmpty()) {
          // With no elements yet, this builder shares other's list instead of copying it; the
          // owned bit is cleared so the first later edit copies.
          if (args_.isEmpty()) {
            args_ = other.args_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            // Otherwise a private copy is made first and other's elements appended.
            ensureArgsIsMutable();
            args_.addAll(other.args_);
          }
          onChanged();
        }
      } else {
        if (!other.args_.isEmpty()) {
          // An empty field builder is discarded and replaced by other's list, recreated around it
          // only when the library flag requires field builders.
          if (argsBuilder_.isEmpty()) {
            argsBuilder_.dispose();
            argsBuilder_ = null;
            args_ = other.args_;
            bitField0_ = (bitField0_ & ~0x00000002);
            argsBuilder_ = 
              AggregateCallProto.alwaysUseFieldBuilders ?
                 getArgsFieldBuilder() : null;
          } else {
            // A non-empty field builder appends other's messages as further entries.
            argsBuilder_.addAllMessages(other.args_);
          }
        }
      }
      if (other.period_ != 0) {
        setPeriodValue(other.getPeriodValue());
      }
      if (operandsBuilder_ == null) {
        if (!other.operands_.isEmpty()) {
          if (operands_.isEmpty()) {
            operands_ = other.operands_;
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureOperandsIsMutable();
            operands_.addAll(other.operands_);
          }
          onChanged();
        }
      } else {
        if (!other.operands_.isEmpty()) {
          if (operandsBuilder_.isEmpty()) {
            operandsBuilder_.dispose();
            operandsBuilder_ = null;
            operands_ = other.operands_;
            bitField0_ = (bitField0_ & ~0x00000004);
            operandsBuilder_ = 
              AggregateCallProto.alwaysUseFieldBuilders ?
                 getOperandsFieldBuilder() : null;
          } else {
            operandsBuilder_.addAllMessages(other.operands_);
          }
        }
      }
      // Merges field by field into any existing filter instead of replacing it, matching how a
      // repeated filter tag is parsed.
      if (other.hasFilter()) {
        mergeFilter(other.getFilter());
      }
      if (orderKeysBuilder_ == null) {
        if (!other.orderKeys_.isEmpty()) {
          if (orderKeys_.isEmpty()) {
            orderKeys_ = other.orderKeys_;
            bitField0_ = (bitField0_ & ~0x00000008);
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
            bitField0_ = (bitField0_ & ~0x00000008);
            orderKeysBuilder_ = 
              AggregateCallProto.alwaysUseFieldBuilders ?
                 getOrderKeysFieldBuilder() : null;
          } else {
            orderKeysBuilder_.addAllMessages(other.orderKeys_);
          }
        }
      }
      this.mergeUnknownFields(other.unknownFields);
      // Called even when only unknown fields changed, so a parent builder hears about every merge
      // that reaches this point.
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so a builder is ready to build at any time.
      return true;
    }

    /**
     * Parses from the stream and merges the result into this builder. The finally block merges
     * whatever was parsed even when parsing fails, so fields read before the error are kept while
     * the error still propagates.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      AggregateCallProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The parsing constructor attached its partial message to the exception; it is picked up
        // here for the merge in the finally block.
        parsedMessage = (AggregateCallProto) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException when the stream itself failed,
        // otherwise this parse exception.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1: ignoreNulls is present. Bits 0x2, 0x4 and 0x8: args_, operands_ and orderKeys_ are
     * private ArrayLists this builder owns and may change in place; when clear, the list may be
     * shared or immutable and must be copied before any write.
     */
    private int bitField0_;

    private boolean distinct_ ;
    /**
     * <pre>
     *区分
     * </pre>
     *
     * <code>bool distinct = 1;</code>
     * @return The distinct.
     */
    @Override
    public boolean getDistinct() {
      return distinct_;
    }
    /**
     * <pre>
     *区分
     * </pre>
     *
     * <code>bool distinct = 1;</code>
     * @param value The distinct to set.
     * @return This builder for chaining.
     */
    public Builder setDistinct(boolean value) {
      
      distinct_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *区分
     * </pre>
     *
     * <code>bool distinct = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearDistinct() {
      
      distinct_ = false;
      onChanged();
      return this;
    }

    private boolean approximate_ ;
    /**
     * <pre>
     *是否正确 方差 相关系数 相关性分析
     * </pre>
     *
     * <code>bool approximate = 2;</code>
     * @return The approximate.
     */
    @Override
    public boolean getApproximate() {
      return approximate_;
    }
    /**
     * <pre>
     *是否正确 方差 相关系数 相关性分析
     * </pre>
     *
     * <code>bool approximate = 2;</code>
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
     *是否正确 方差 相关系数 相关性分析
     * </pre>
     *
     * <code>bool approximate = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearApproximate() {
      
      approximate_ = false;
      onChanged();
      return this;
    }

    private boolean ignoreNulls_ ;
    /**
     * <pre>
     *是否忽略NULL
     * </pre>
     *
     * <code>optional bool ignoreNulls = 3;</code>
     * @return Whether the ignoreNulls field is set.
     */
    @Override
    public boolean hasIgnoreNulls() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <pre>
     *是否忽略NULL
     * </pre>
     *
     * <code>optional bool ignoreNulls = 3;</code>
     * @return The ignoreNulls.
     */
    @Override
    public boolean getIgnoreNulls() {
      return ignoreNulls_;
    }
    /**
     * <pre>
     *是否忽略NULL
     * </pre>
     *
     * <code>optional bool ignoreNulls = 3;</code>
     * @param value The ignoreNulls to set.
     * @return This builder for chaining.
     */
    public Builder setIgnoreNulls(boolean value) {
      // Marks presence too, so hasIgnoreNulls becomes true even when value is false.
      bitField0_ |= 0x00000001;
      ignoreNulls_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *是否忽略NULL
     * </pre>
     *
     * <code>optional bool ignoreNulls = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearIgnoreNulls() {
      // Clears presence and value, so the field is omitted from the output again.
      bitField0_ = (bitField0_ & ~0x00000001);
      ignoreNulls_ = false;
      onChanged();
      return this;
    }

    private int filterArg_ ;
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>int32 filterArg = 4;</code>
     * @return The filterArg.
     */
    @Override
    public int getFilterArg() {
      return filterArg_;
    }
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>int32 filterArg = 4;</code>
     * @param value The filterArg to set.
     * @return This builder for chaining.
     */
    public Builder setFilterArg(int value) {
      
      filterArg_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>int32 filterArg = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearFilterArg() {
      
      filterArg_ = 0;
      onChanged();
      return this;
    }

    /**
     * Same String-or-ByteString scheme as the message's field; starts as an empty String.
     */
    private Object alisa_ = "";
    /**
     * <pre>
     *别名
     * </pre>
     *
     * <code>string alisa = 5;</code>
     * @return The alisa.
     */
    @Override
    public String getAlisa() {
      // Decodes a ByteString stored by setAlisaBytes or copied in by mergeFrom, then caches the
      // String.
      Object ref = alisa_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        alisa_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     *别名
     * </pre>
     *
     * <code>string alisa = 5;</code>
     * @return The bytes for alisa.
     */
    @Override
    public ByteString
        getAlisaBytes() {
      Object ref = alisa_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        alisa_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     *别名
     * </pre>
     *
     * <code>string alisa = 5;</code>
     * @param value The alisa to set.
     * @return This builder for chaining.
     */
    public Builder setAlisa(
        String value) {
      // Null is rejected; an empty String is accepted and leaves the field out of the encoding.
      if (value == null) {
    throw new NullPointerException();
  }
  
      alisa_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *别名
     * </pre>
     *
     * <code>string alisa = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearAlisa() {
      
      // Resets to the default instance's value, the empty String its constructor sets.
      alisa_ = getDefaultInstance().getAlisa();
      onChanged();
      return this;
    }
    /**
     * <pre>
     *别名
     * </pre>
     *
     * <code>string alisa = 5;</code>
     * @param value The bytes for alisa to set.
     * @return This builder for chaining.
     */
    public Builder setAlisaBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8, keeping the field decodable as text.
  checkByteStringIsUtf8(value);
      
      alisa_ = value;
      onChanged();
      return this;
    }

    /**
     * Raw enum number; new builders, clear and clearKind set 0.
     */
    private int kind_ = 0;
    /**
     * <pre>
     *聚合函数返回的类型
     * </pre>
     *
     * <code>.api.AggregateKindProto kind = 6;</code>
     * @return The enum numeric value on the wire for kind.
     */
    @Override public int getKindValue() {
      return kind_;
    }
    /**
     * <pre>
     *聚合函数返回的类型
     * </pre>
     *
     * <code>.api.AggregateKindProto kind = 6;</code>
     * @param value The enum numeric value on the wire for kind to set.
     * @return This builder for chaining.
     */
    public Builder setKindValue(int value) {
      
      // Accepts any int without checking it against AggregateKindProto; getKind reports unknown
      // numbers as UNRECOGNIZED.
      kind_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *聚合函数返回的类型
     * </pre>
     *
     * <code>.api.AggregateKindProto kind = 6;</code>
     * @return The kind.
     */
    @Override
    public AggregateKindProto getKind() {
      AggregateKindProto result = AggregateKindProto.valueOf(kind_);
      return result == null ? AggregateKindProto.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     *聚合函数返回的类型
     * </pre>
     *
     * <code>.api.AggregateKindProto kind = 6;</code>
     * @param value The kind to set.
     * @return This builder for chaining.
     */
    public Builder setKind(AggregateKindProto value) {
      // A null enum is rejected; otherwise its wire number is stored.
      if (value == null) {
        throw new NullPointerException();
      }
      
      kind_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     *聚合函数返回的类型
     * </pre>
     *
     * <code>.api.AggregateKindProto kind = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearKind() {
      
      kind_ = 0;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list, with owned bit 0x2 clear until the first edit.
     */
    private List<RowExpressionProto> args_ =
      java.util.Collections.emptyList();
    /**
     * Copy on write: the first edit after a share (the initial empty list, a buildPartial, or
     * mergeFrom adopting other's list) copies the elements into a new ArrayList and sets bit 0x2;
     * later edits change that list in place.
     */
    private void ensureArgsIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        args_ = new java.util.ArrayList<RowExpressionProto>(args_);
        bitField0_ |= 0x00000002;
       }
    }

    /**
     * While non-null, this holds the list and args_ is null, so every args accessor checks it
     * first.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> argsBuilder_;

    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    @Override
    public List<RowExpressionProto> getArgsList() {
      // Without a field builder, returns a read-only view of the builder's current list rather
      // than a copy.
      if (argsBuilder_ == null) {
        return java.util.Collections.unmodifiableList(args_);
      } else {
        return argsBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    @Override
    public int getArgsCount() {
      if (argsBuilder_ == null) {
        return args_.size();
      } else {
        return argsBuilder_.getCount();
      }
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    @Override
    public RowExpressionProto getArgs(int index) {
      if (argsBuilder_ == null) {
        return args_.get(index);
      } else {
        return argsBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder setArgs(
        int index, RowExpressionProto value) {
      // Replaces an existing element; List.set throws IndexOutOfBoundsException for an index
      // outside the list.
      if (argsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureArgsIsMutable();
        args_.set(index, value);
        onChanged();
      } else {
        argsBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder setArgs(
        int index, RowExpressionProto.Builder builderForValue) {
      // Builds the given builder now, so later changes to that builder do not reach this list.
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        args_.set(index, builderForValue.build());
        onChanged();
      } else {
        argsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder addArgs(RowExpressionProto value) {
      if (argsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureArgsIsMutable();
        args_.add(value);
        onChanged();
      } else {
        argsBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder addArgs(
        int index, RowExpressionProto value) {
      // Inserts at index and shifts later elements up; index may equal the count, which appends.
      if (argsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureArgsIsMutable();
        args_.add(index, value);
        onChanged();
      } else {
        argsBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder addArgs(
        RowExpressionProto.Builder builderForValue) {
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        args_.add(builderForValue.build());
        onChanged();
      } else {
        argsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder addArgs(
        int index, RowExpressionProto.Builder builderForValue) {
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        args_.add(index, builderForValue.build());
        onChanged();
      } else {
        argsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder addAllArgs(
        Iterable<? extends RowExpressionProto> values) {
      // Takes ownership of the list first, then appends the values in iteration order.
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, args_);
        onChanged();
      } else {
        argsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder clearArgs() {
      // Falls back to the shared empty list instead of clearing in place, so a list that may be
      // shared with a built message is left untouched.
      if (argsBuilder_ == null) {
        args_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        argsBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public Builder removeArgs(int index) {
      // Copies first if the list is shared, then removes; later elements shift down by one.
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        args_.remove(index);
        onChanged();
      } else {
        argsBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public RowExpressionProto.Builder getArgsBuilder(
        int index) {
      // Switches args to field-builder mode and returns an editable builder for the element; its
      // edits show up in the next build.
      return getArgsFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getArgsOrBuilder(
        int index) {
      if (argsBuilder_ == null) {
        return args_.get(index);  } else {
        return argsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    @Override
    public List<? extends RowExpressionProtoOrBuilder> 
         getArgsOrBuilderList() {
      if (argsBuilder_ != null) {
        return argsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(args_);
      }
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public RowExpressionProto.Builder addArgsBuilder() {
      // Appends a new element starting from the default RowExpressionProto and returns its builder
      // for filling in place.
      return getArgsFieldBuilder().addBuilder(
          RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public RowExpressionProto.Builder addArgsBuilder(
        int index) {
      return getArgsFieldBuilder().addBuilder(
          index, RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     *函数参数列表
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto args = 7;</code>
     */
    public List<RowExpressionProto.Builder> 
         getArgsBuilderList() {
      return getArgsFieldBuilder().getBuilderList();
    }
    /**
     * Created on first need with the current list and whether this builder owns it, so a shared
     * list is copied before any change; args_ is then nulled so the two cannot drift apart.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> 
        getArgsFieldBuilder() {
      if (argsBuilder_ == null) {
        argsBuilder_ = new RepeatedFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                args_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        args_ = null;
      }
      return argsBuilder_;
    }

    /**
     * Raw period number; new builders, clear and clearPeriod set 0.
     */
    private int period_ = 0;
    /**
     * <pre>
     *周期时间函数
     * </pre>
     *
     * <code>.api.AggregatePeriod period = 8;</code>
     * @return The enum numeric value on the wire for period.
     */
    @Override public int getPeriodValue() {
      return period_;
    }
    /**
     * <pre>
     *周期时间函数
     * </pre>
     *
     * <code>.api.AggregatePeriod period = 8;</code>
     * @param value The enum numeric value on the wire for period to set.
     * @return This builder for chaining.
     */
    public Builder setPeriodValue(int value) {
      
      // Accepts any int, as setKindValue does.
      period_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *周期时间函数
     * </pre>
     *
     * <code>.api.AggregatePeriod period = 8;</code>
     * @return The period.
     */
    @Override
    public AggregatePeriod getPeriod() {
      AggregatePeriod result = AggregatePeriod.valueOf(period_);
      return result == null ? AggregatePeriod.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     *周期时间函数
     * </pre>
     *
     * <code>.api.AggregatePeriod period = 8;</code>
     * @param value The period to set.
     * @return This builder for chaining.
     */
    public Builder setPeriod(AggregatePeriod value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      // Stores the wire number of the given constant.
      period_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     *周期时间函数
     * </pre>
     *
     * <code>.api.AggregatePeriod period = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearPeriod() {
      
      period_ = 0;
      onChanged();
      return this;
    }

    /**
     * Same copy-on-write scheme as args_, owned bit 0x4.
     */
    private List<RowExpressionProto> operands_ =
      java.util.Collections.emptyList();
    private void ensureOperandsIsMutable() {
      if (!((bitField0_ & 0x00000004) != 0)) {
        operands_ = new java.util.ArrayList<RowExpressionProto>(operands_);
        bitField0_ |= 0x00000004;
       }
    }

    /**
     * While non-null, holds operands and operands_ is null.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> operandsBuilder_;

    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    @Override
    public List<RowExpressionProto> getOperandsList() {
      if (operandsBuilder_ == null) {
        return java.util.Collections.unmodifiableList(operands_);
      } else {
        return operandsBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    @Override
    public int getOperandsCount() {
      if (operandsBuilder_ == null) {
        return operands_.size();
      } else {
        return operandsBuilder_.getCount();
      }
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    @Override
    public RowExpressionProto getOperands(int index) {
      if (operandsBuilder_ == null) {
        return operands_.get(index);
      } else {
        return operandsBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder setOperands(
        int index, RowExpressionProto value) {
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
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder setOperands(
        int index, RowExpressionProto.Builder builderForValue) {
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
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder addOperands(RowExpressionProto value) {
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
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder addOperands(
        int index, RowExpressionProto value) {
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
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder addOperands(
        RowExpressionProto.Builder builderForValue) {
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
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder addOperands(
        int index, RowExpressionProto.Builder builderForValue) {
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
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder addAllOperands(
        Iterable<? extends RowExpressionProto> values) {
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
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder clearOperands() {
      // Replaced by the shared empty list rather than cleared in place, as in clearArgs.
      if (operandsBuilder_ == null) {
        operands_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        operandsBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public Builder removeOperands(int index) {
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
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public RowExpressionProto.Builder getOperandsBuilder(
        int index) {
      // Switches operands to field-builder mode for in-place editing of the element.
      return getOperandsFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getOperandsOrBuilder(
        int index) {
      if (operandsBuilder_ == null) {
        return operands_.get(index);  } else {
        return operandsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    @Override
    public List<? extends RowExpressionProtoOrBuilder> 
         getOperandsOrBuilderList() {
      if (operandsBuilder_ != null) {
        return operandsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(operands_);
      }
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public RowExpressionProto.Builder addOperandsBuilder() {
      return getOperandsFieldBuilder().addBuilder(
          RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public RowExpressionProto.Builder addOperandsBuilder(
        int index) {
      return getOperandsFieldBuilder().addBuilder(
          index, RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     *加减乘除比例运算表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 9;</code>
     */
    public List<RowExpressionProto.Builder> 
         getOperandsBuilderList() {
      return getOperandsFieldBuilder().getBuilderList();
    }
    /**
     * Created on first need from the current list and owned bit 0x4, after which operands_ is
     * nulled.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> 
        getOperandsFieldBuilder() {
      if (operandsBuilder_ == null) {
        operandsBuilder_ = new RepeatedFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                operands_,
                ((bitField0_ & 0x00000004) != 0),
                getParentForChildren(),
                isClean());
        operands_ = null;
      }
      return operandsBuilder_;
    }

    /**
     * Holds the filter while no field builder exists; null means unset.
     */
    private RowExpressionProto filter_;
    /**
     * Editable holder for filter; once created, filter_ is null and this holds the value.
     */
    private SingleFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> filterBuilder_;
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     * @return Whether the filter field is set.
     */
    @Override
    public boolean hasFilter() {
      // True as soon as a field builder exists, even if nothing was set through it: calling
      // getFilterBuilder alone makes the field present with the default RowExpressionProto.
      return filterBuilder_ != null || filter_ != null;
    }
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     * @return The filter.
     */
    @Override
    public RowExpressionProto getFilter() {
      // Returns the default instance when unset.
      if (filterBuilder_ == null) {
        return filter_ == null ? RowExpressionProto.getDefaultInstance() : filter_;
      } else {
        return filterBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     */
    public Builder setFilter(RowExpressionProto value) {
      if (filterBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        filter_ = value;
        onChanged();
      } else {
        // With a field builder present, the value goes into it rather than into filter_.
        filterBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     */
    public Builder setFilter(
        RowExpressionProto.Builder builderForValue) {
      if (filterBuilder_ == null) {
        // Builds the given builder now; later changes to it are not seen.
        filter_ = builderForValue.build();
        onChanged();
      } else {
        filterBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     */
    public Builder mergeFilter(RowExpressionProto value) {
      // Merges into an existing filter through a temporary builder and buildPartial; with no
      // filter yet, value is stored as given.
      if (filterBuilder_ == null) {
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
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     */
    public Builder clearFilter() {
      // Either path leaves hasFilter false; an existing field builder is dropped rather than
      // cleared.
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
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     */
    public RowExpressionProto.Builder getFilterBuilder() {
      
      onChanged();
      // getFilterFieldBuilder seeds the field builder with the current filter, or the default
      // instance if unset, so returning it also makes hasFilter true.
      return getFilterFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getFilterOrBuilder() {
      // Prefers the field builder's live view when one exists.
      if (filterBuilder_ != null) {
        return filterBuilder_.getMessageOrBuilder();
      } else {
        return filter_ == null ?
            RowExpressionProto.getDefaultInstance() : filter_;
      }
    }
    /**
     * <pre>
     *过滤条件
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 10;</code>
     */
    private SingleFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> 
        getFilterFieldBuilder() {
      // Seeds the new field builder from getFilter, then nulls filter_ so the field builder is the
      // single holder of the value.
      if (filterBuilder_ == null) {
        filterBuilder_ = new SingleFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                getFilter(),
                getParentForChildren(),
                isClean());
        filter_ = null;
      }
      return filterBuilder_;
    }

    /**
     * Same copy-on-write scheme as args_, owned bit 0x8.
     */
    private List<RowExpressionProto> orderKeys_ =
      java.util.Collections.emptyList();
    private void ensureOrderKeysIsMutable() {
      if (!((bitField0_ & 0x00000008) != 0)) {
        orderKeys_ = new java.util.ArrayList<RowExpressionProto>(orderKeys_);
        bitField0_ |= 0x00000008;
       }
    }

    /**
     * While non-null, holds orderKeys and orderKeys_ is null.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> orderKeysBuilder_;

    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    @Override
    public List<RowExpressionProto> getOrderKeysList() {
      if (orderKeysBuilder_ == null) {
        return java.util.Collections.unmodifiableList(orderKeys_);
      } else {
        return orderKeysBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    @Override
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    @Override
    public RowExpressionProto getOrderKeys(int index) {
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public Builder setOrderKeys(
        int index, RowExpressionProto value) {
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public Builder setOrderKeys(
        int index, RowExpressionProto.Builder builderForValue) {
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public Builder addOrderKeys(RowExpressionProto value) {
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public Builder addOrderKeys(
        int index, RowExpressionProto value) {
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public Builder addOrderKeys(
        RowExpressionProto.Builder builderForValue) {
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public Builder addOrderKeys(
        int index, RowExpressionProto.Builder builderForValue) {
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public Builder addAllOrderKeys(
        Iterable<? extends RowExpressionProto> values) {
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public Builder clearOrderKeys() {
      // Replaced by the shared empty list rather than cleared in place, as in clearArgs.
      if (orderKeysBuilder_ == null) {
        orderKeys_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public RowExpressionProto.Builder getOrderKeysBuilder(
        int index) {
      // Switches orderKeys to field-builder mode for in-place editing of the element.
      return getOrderKeysFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getOrderKeysOrBuilder(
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
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    @Override
    public List<? extends RowExpressionProtoOrBuilder> 
         getOrderKeysOrBuilderList() {
      if (orderKeysBuilder_ != null) {
        return orderKeysBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(orderKeys_);
      }
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public RowExpressionProto.Builder addOrderKeysBuilder() {
      return getOrderKeysFieldBuilder().addBuilder(
          RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public RowExpressionProto.Builder addOrderKeysBuilder(
        int index) {
      return getOrderKeysFieldBuilder().addBuilder(
          index, RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     *排序
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 11;</code>
     */
    public List<RowExpressionProto.Builder> 
         getOrderKeysBuilderList() {
      return getOrderKeysFieldBuilder().getBuilderList();
    }
    /**
     * Created on first need from the current list and owned bit 0x8, after which orderKeys_ is
     * nulled.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> 
        getOrderKeysFieldBuilder() {
      if (orderKeysBuilder_ == null) {
        orderKeysBuilder_ = new RepeatedFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                orderKeys_,
                ((bitField0_ & 0x00000008) != 0),
                getParentForChildren(),
                isClean());
        orderKeys_ = null;
      }
      return orderKeysBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Typed override so chained calls keep the Builder type.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:api.AggregateCallProto)
  }

  // @@protoc_insertion_point(class_scope:api.AggregateCallProto)
  private static final AggregateCallProto DEFAULT_INSTANCE;
  static {
    // Built once from the no-argument constructor, so every field has its default;
    // getDefaultInstance, newBuilder and the identity check in mergeFrom all rely on this one
    // object.
    DEFAULT_INSTANCE = new AggregateCallProto();
  }

  public static AggregateCallProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Single parser for the type; parsePartialFrom builds through the streaming constructor and runs
   * no initialization check.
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

  public static Parser<AggregateCallProto> parser() {
    // Lets code that nests this message, as this one nests RowExpressionProto, parse it through
    // the same parser.
    return PARSER;
  }

  @Override
  public Parser<AggregateCallProto> getParserForType() {
    // Instance access to the same parser, for code that holds only a message.
    return PARSER;
  }

  @Override
  public AggregateCallProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
