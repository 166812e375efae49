/*
 * Holds one function call as an immutable protobuf message and converts it to and from the wire
 * format. The call has an alias, a kind enum, lists of operand and order-key expressions, an
 * optional filter expression and three boolean flags. Reading goes through the static PARSER,
 * which runs the stream constructor tag by tag. Writing goes through writeTo, and
 * getSerializedSize computes the matching byte count. The nested Builder is the mutable side:
 * newBuilder or toBuilder creates one, setters and mergeFrom change it, and buildPartial moves its
 * state into a new message, sharing lists under copy-on-write rules.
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

/**
 * <pre>
 * 求解字段的算子
 * </pre>
 *
 */
public final class WindowBICallProto extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:api.WindowBICallProto)
    WindowBICallProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use WindowBICallProto.newBuilder() to construct.
  private WindowBICallProto(GeneratedMessageV3.Builder<?> builder) {
    // The base class takes the builder's unknown fields here; buildPartial then assigns every
    // declared field directly on the new object.
    super(builder);
  }
  private WindowBICallProto() {
    // Sets the wire defaults: an empty alias, kind number 0, and shared immutable empty lists.
    // filter_ stays null, which hasFilter reads as absent. DEFAULT_INSTANCE and the parsing
    // constructor both start from this state.
    alias_ = "";
    kind_ = 0;
    operands_ = java.util.Collections.emptyList();
    orderKeys_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Gives the base class a new message in the same default state as the no-argument constructor.
    return new WindowBICallProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    // Holds tags that were not recognised while parsing, or that a builder merged in. writeTo
    // writes them back out, so they survive a read and write round trip.
    return this.unknownFields;
  }
  private WindowBICallProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the default constructor first so that any field absent from the input keeps its default
    // value.
    this();
    // A null registry is rejected before any bytes are read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that operands_ has been replaced by a fresh ArrayList, and bit 0x2 does the
    // same for orderKeys_. Without these bits each element would either allocate a new list or be
    // added to the immutable empty list set by the constructor, and that add throws
    // UnsupportedOperationException.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // Each tag packs the field number and wire type as (number << 3) | type. For example, 26
        // is (3 << 3) | 2, a length-delimited field 3, and 48 is (6 << 3) | 0, a varint field 6.
        // readTag returns 0 at the end of input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // readStringRequireUtf8 rejects invalid UTF-8, so after this case alias_ holds a
            // decoded String. If the field appears more than once, the last occurrence wins.
            String s = input.readStringRequireUtf8();

            alias_ = s;
            break;
          }
          case 16: {
            // The raw number is kept even when no WindowBIKindProto constant has it. getKind then
            // reports UNRECOGNIZED while getKindValue still returns the number.
            int rawValue = input.readEnum();

            kind_ = rawValue;
            break;
          }
          case 26: {
            // On the first operand, the shared empty list is swapped for a mutable one and the bit
            // is set, so every later element is appended to that same list in wire order.
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              operands_ = new java.util.ArrayList<com.lorbenex.polars.api.proto.RowExpressionProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            operands_.add(
                input.readMessage(com.lorbenex.polars.api.proto.RowExpressionProto.parser(), extensionRegistry));
            break;
          }
          case 34: {
            // A repeated filter field is merged, not replaced: the earlier value becomes a
            // builder, the newly read message is merged into it, and the result is rebuilt. With a
            // single occurrence, subBuilder stays null and the parsed message is used as it is.
            com.lorbenex.polars.api.proto.RowExpressionProto.Builder subBuilder = null;
            if (filter_ != null) {
              subBuilder = filter_.toBuilder();
            }
            filter_ = input.readMessage(com.lorbenex.polars.api.proto.RowExpressionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(filter_);
              filter_ = subBuilder.buildPartial();
            }

            break;
          }
          case 42: {
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              orderKeys_ = new java.util.ArrayList<com.lorbenex.polars.api.proto.RowExpressionProto>();
              mutable_bitField0_ |= 0x00000002;
            }
            orderKeys_.add(
                input.readMessage(com.lorbenex.polars.api.proto.RowExpressionProto.parser(), extensionRegistry));
            break;
          }
          case 48: {
            // Only ignoreNulls has a presence bit. The bit is set even when the value read is
            // false, so hasIgnoreNulls can tell an explicit false from an absent field.
            bitField0_ |= 0x00000001;
            ignoreNulls_ = input.readBool();
            break;
          }
          case 56: {

            // distinct and approximate have no presence tracking, so an absent field and an
            // explicit false look the same after parsing.
            distinct_ = input.readBool();
            break;
          }
          case 64: {

            approximate_ = input.readBool();
            break;
          }
          default: {
            // Unrecognised tags are stored in unknownFields. If parseUnknownField returns false,
            // as it does for an end-group tag, the loop stops.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message to the exception, so a caller such as Builder.mergeFrom
      // can still recover the fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are wrapped, so this constructor throws only
      // InvalidProtocolBufferException, again carrying the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure. Lists created during parsing are frozen and the collected
      // unknown fields are built before the object escapes, so even a partial message is
      // immutable.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        operands_ = java.util.Collections.unmodifiableList(operands_);
      }
      if (((mutable_bitField0_ & 0x00000002) != 0)) {
        orderKeys_ = java.util.Collections.unmodifiableList(orderKeys_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // Returns the descriptor for api.WindowBICallProto held by NodeAPIProto; the reflective
    // accessor table below is keyed to it.
    return NodeAPIProto.internal_static_api_WindowBICallProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the reflective accessors to this class and its Builder on the first call, and returns
    // the same table on later calls.
    return NodeAPIProto.internal_static_api_WindowBICallProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WindowBICallProto.class, WindowBICallProto.Builder.class);
  }

  /**
   * Bit 0x1 is set only when ignoreNulls was present, either parsed or carried over from a builder
   * that had it set. No other field uses this word.
   */
  private int bitField0_;
  public static final int ALIAS_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString with the same UTF-8 text. The two getters below convert
   * on demand and store the converted form back here; volatile makes that swap visible to other
   * threads reading the field.
   */
  private volatile Object alias_;
  /**
   * <pre>
   * 别名
   * </pre>
   *
   * <code>string alias = 1;</code>
   */
  public String getAlias() {
    // A ByteString held here, for example one a builder received through setAliasBytes, is decoded
    // once and replaced by the String, so later calls skip the decoding.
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
   * <pre>
   * 别名
   * </pre>
   *
   * <code>string alias = 1;</code>
   */
  public ByteString
      getAliasBytes() {
    // Mirror of getAlias: a String is encoded to UTF-8 once and cached. writeTo and
    // getSerializedSize both call this, so serialising an alias held as a String performs that
    // encoding only once.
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

  public static final int KIND_FIELD_NUMBER = 2;
  /**
   * Stored as the raw enum number, so numbers without a matching constant survive parsing and
   * writing unchanged.
   */
  private int kind_;
  /**
   * <pre>
   * 函数名
   * </pre>
   *
   * <code>.api.WindowBIKindProto kind = 2;</code>
   */
  public int getKindValue() {
    return kind_;
  }
  /**
   * <pre>
   * 函数名
   * </pre>
   *
   * <code>.api.WindowBIKindProto kind = 2;</code>
   */
  public WindowBIKindProto getKind() {
    // When valueOf yields null for a number with no matching constant, the caller gets
    // UNRECOGNIZED instead of null.
    WindowBIKindProto result = WindowBIKindProto.valueOf(kind_);
    return result == null ? WindowBIKindProto.UNRECOGNIZED : result;
  }

  public static final int OPERANDS_FIELD_NUMBER = 3;
  /**
   * Returned directly by getOperandsList without copying. It is either the shared empty list, a
   * list frozen in the parsing constructor, or a list handed over by Builder.buildPartial, which
   * wraps any list the builder created as unmodifiable.
   */
  private java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto> operands_;
  /**
   * <pre>
   * 统计算子操作的字段 也可以是常量
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  public java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto> getOperandsList() {
    return operands_;
  }
  /**
   * <pre>
   * 统计算子操作的字段 也可以是常量
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  public java.util.List<? extends com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>
      getOperandsOrBuilderList() {
    // The same list as getOperandsList, seen through the read-only OrBuilder interface.
    return operands_;
  }
  /**
   * <pre>
   * 统计算子操作的字段 也可以是常量
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  public int getOperandsCount() {
    return operands_.size();
  }
  /**
   * <pre>
   * 统计算子操作的字段 也可以是常量
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  public com.lorbenex.polars.api.proto.RowExpressionProto getOperands(int index) {
    // Indexes the stored list directly, so an index outside 0 to getOperandsCount() - 1 throws
    // IndexOutOfBoundsException.
    return operands_.get(index);
  }
  /**
   * <pre>
   * 统计算子操作的字段 也可以是常量
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  public com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder getOperandsOrBuilder(
      int index) {
    return operands_.get(index);
  }

  public static final int FILTER_FIELD_NUMBER = 4;
  private com.lorbenex.polars.api.proto.RowExpressionProto filter_;
  /**
   * <pre>
   * filter(条件过滤)
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 4;</code>
   */
  public boolean hasFilter() {
    // Presence simply means non-null; a filter explicitly set to the default RowExpressionProto
    // still counts as present and is written.
    return filter_ != null;
  }
  /**
   * <pre>
   * filter(条件过滤)
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 4;</code>
   */
  public com.lorbenex.polars.api.proto.RowExpressionProto getFilter() {
    // Never returns null. An absent filter reads as the RowExpressionProto default instance, so
    // use hasFilter to tell the two cases apart.
    return filter_ == null ? com.lorbenex.polars.api.proto.RowExpressionProto.getDefaultInstance() : filter_;
  }
  /**
   * <pre>
   * filter(条件过滤)
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 4;</code>
   */
  public com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder getFilterOrBuilder() {
    return getFilter();
  }

  public static final int ORDERKEYS_FIELD_NUMBER = 5;
  /**
   * Follows the same immutability and sharing rules as operands_; element order is kept as read or
   * as added by the builder.
   */
  private java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto> orderKeys_;
  /**
   * <pre>
   * order by
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
   */
  public java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto> getOrderKeysList() {
    return orderKeys_;
  }
  /**
   * <pre>
   * order by
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
   */
  public java.util.List<? extends com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>
      getOrderKeysOrBuilderList() {
    return orderKeys_;
  }
  /**
   * <pre>
   * order by
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
   */
  public int getOrderKeysCount() {
    return orderKeys_.size();
  }
  /**
   * <pre>
   * order by
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
   */
  public com.lorbenex.polars.api.proto.RowExpressionProto getOrderKeys(int index) {
    return orderKeys_.get(index);
  }
  /**
   * <pre>
   * order by
   * </pre>
   *
   * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
   */
  public com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder getOrderKeysOrBuilder(
      int index) {
    return orderKeys_.get(index);
  }

  public static final int IGNORENULLS_FIELD_NUMBER = 6;
  /**
   * Meaningful only together with bit 0x1 of bitField0_. When that bit is clear the value is false
   * and is neither written nor hashed.
   */
  private boolean ignoreNulls_;
  /**
   * <pre>
   * 忽略空值
   * </pre>
   *
   * <code>optional bool ignoreNulls = 6;</code>
   */
  public boolean hasIgnoreNulls() {
    // Reports whether the field was present, not its value; an explicit false returns true here.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * 忽略空值
   * </pre>
   *
   * <code>optional bool ignoreNulls = 6;</code>
   */
  public boolean getIgnoreNulls() {
    return ignoreNulls_;
  }

  public static final int DISTINCT_FIELD_NUMBER = 7;
  private boolean distinct_;
  /**
   * <pre>
   * distinct
   * </pre>
   *
   * <code>bool distinct = 7;</code>
   */
  public boolean getDistinct() {
    return distinct_;
  }

  public static final int APPROXIMATE_FIELD_NUMBER = 8;
  private boolean approximate_;
  /**
   * <pre>
   * 近似
   * </pre>
   *
   * <code>bool approximate = 8;</code>
   */
  public boolean getApproximate() {
    return approximate_;
  }

  /**
   * -1 means not yet computed and 1 means initialized. The message has no required fields, so the
   * first call stores 1 and every call returns true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields are written in field-number order, each only when it differs from its default. The
    // defaults are an empty alias, kind equal to WINDOW_BI_RANK's number, empty lists, a null
    // filter, ignoreNulls unset, and false for the two flags. A default message therefore encodes
    // as nothing but its unknown fields.
    if (!getAliasBytes().isEmpty()) {
      // writeString takes alias_ in whichever form it holds, String or ByteString.
      GeneratedMessageV3.writeString(output, 1, alias_);
    }
    if (kind_ != WindowBIKindProto.WINDOW_BI_RANK.getNumber()) {
      output.writeEnum(2, kind_);
    }
    for (int i = 0; i < operands_.size(); i++) {
      // Each element becomes its own tag-3 record with a length prefix. The parsing constructor
      // appends them in order, which preserves the list order.
      output.writeMessage(3, operands_.get(i));
    }
    if (filter_ != null) {
      // filter_ is non-null here, so getFilter returns that same object.
      output.writeMessage(4, getFilter());
    }
    for (int i = 0; i < orderKeys_.size(); i++) {
      output.writeMessage(5, orderKeys_.get(i));
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      // Written whenever the presence bit is set, even when the value is false; this is what lets
      // a reader restore hasIgnoreNulls.
      output.writeBool(6, ignoreNulls_);
    }
    if (distinct_) {
      output.writeBool(7, distinct_);
    }
    if (approximate_) {
      output.writeBool(8, approximate_);
    }
    // Unknown fields come last, after all declared fields.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize caches the result, with -1 meaning not yet computed. The cache stays valid
    // because the message never changes after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Each term must match the condition and field number of the corresponding write in writeTo.
    // If the two drift apart, the length prefix an enclosing message writes for this one no longer
    // matches the bytes actually written.
    if (!getAliasBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, alias_);
    }
    if (kind_ != WindowBIKindProto.WINDOW_BI_RANK.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, kind_);
    }
    for (int i = 0; i < operands_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, operands_.get(i));
    }
    if (filter_ != null) {
      size += CodedOutputStream
        .computeMessageSize(4, getFilter());
    }
    for (int i = 0; i < orderKeys_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(5, orderKeys_.get(i));
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += CodedOutputStream
        .computeBoolSize(6, ignoreNulls_);
    }
    if (distinct_) {
      size += CodedOutputStream
        .computeBoolSize(7, distinct_);
    }
    if (approximate_) {
      size += CodedOutputStream
        .computeBoolSize(8, approximate_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity short-circuits the field-by-field comparison.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof WindowBICallProto)) {
      // For an object of another type, the decision falls to the base class comparison.
      return super.equals(obj);
    }
    WindowBICallProto other = (WindowBICallProto) obj;

    // Compares decoded Strings, so an alias held as a String in one message and as a ByteString in
    // the other still compares equal.
    if (!getAlias()
        .equals(other.getAlias())) return false;
    // kind is compared as a raw number, so two different unrecognised numbers are not equal even
    // though both report UNRECOGNIZED.
    if (kind_ != other.kind_) return false;
    if (!getOperandsList()
        .equals(other.getOperandsList())) return false;
    // Presence must match first, and contents are compared only when both have a filter.
    // ignoreNulls below follows the same pattern.
    if (hasFilter() != other.hasFilter()) return false;
    if (hasFilter()) {
      if (!getFilter()
          .equals(other.getFilter())) return false;
    }
    if (!getOrderKeysList()
        .equals(other.getOrderKeysList())) return false;
    if (hasIgnoreNulls() != other.hasIgnoreNulls()) return false;
    if (hasIgnoreNulls()) {
      if (getIgnoreNulls()
          != other.getIgnoreNulls()) return false;
    }
    // distinct and approximate are compared by value alone, since they have no presence.
    if (getDistinct()
        != other.getDistinct()) return false;
    if (getApproximate()
        != other.getApproximate()) return false;
    // Unknown fields count too, so two messages that differ only in unrecognised data are not
    // equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A value of 0 in memoizedHashCode means not yet computed; a hash that itself comes out as 0
    // is simply recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field mixes in its field number times 37, then its value times 53, so equal values in
    // different fields hash differently. Lists, filter and ignoreNulls are skipped when empty or
    // absent, while alias, kind and the two flags are always mixed in; this keeps messages that
    // equals treats as equal on the same hash.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ALIAS_FIELD_NUMBER;
    hash = (53 * hash) + getAlias().hashCode();
    hash = (37 * hash) + KIND_FIELD_NUMBER;
    // The raw number is used, so unrecognised kind numbers still hash apart from each other.
    hash = (53 * hash) + kind_;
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
    if (hasIgnoreNulls()) {
      hash = (37 * hash) + IGNORENULLS_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashBoolean(
          getIgnoreNulls());
    }
    hash = (37 * hash) + DISTINCT_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getDistinct());
    hash = (37 * hash) + APPROXIMATE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getApproximate());
    // Unknown fields are mixed in because equals compares them too.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static WindowBICallProto parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    // The ByteString, ByteBuffer and byte-array overloads delegate to PARSER and report malformed
    // input as InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
  }
  public static WindowBICallProto parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowBICallProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowBICallProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowBICallProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowBICallProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowBICallProto parseFrom(InputStream input)
      throws IOException {
    // The stream overloads go through parseWithIOException, so a plain IOException from the stream
    // reaches the caller unwrapped.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowBICallProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static WindowBICallProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and parses exactly that many bytes, so several messages can be
    // read one after another from the same stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static WindowBICallProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static WindowBICallProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowBICallProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // toBuilder on the default instance takes the branch that returns a plain new Builder, with no
    // merge step.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WindowBICallProto prototype) {
    // Starts from an empty builder and merges the prototype; because the builder is empty, the
    // prototype's lists are adopted rather than copied.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Any message other than the default instance is copied in through mergeFrom, so list fields
    // are shared until the builder first modifies them.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder created with a parent reports its changes to that parent, which is how it behaves
    // when edited as a nested field of another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * 求解字段的算子
   * </pre>
   *
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:api.WindowBICallProto)
      WindowBICallProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return NodeAPIProto.internal_static_api_WindowBICallProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NodeAPIProto.internal_static_api_WindowBICallProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WindowBICallProto.class, WindowBICallProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.WindowBICallProto.newBuilder()
    private Builder() {
      // Field builders are normally created only on demand; this hook may create them up front.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When the base class flag alwaysUseFieldBuilders is set, both repeated fields switch to
      // field builders immediately instead of on first nested-builder access.
      if (WindowBICallProto.alwaysUseFieldBuilders) {
        getOperandsFieldBuilder();
        getOrderKeysFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to the same defaults as the message's no-argument constructor.
      super.clear();
      alias_ = "";

      kind_ = 0;

      // Without a field builder, the list goes back to the shared empty list and its ownership bit
      // is cleared; with one, the field builder is emptied and kept.
      if (operandsBuilder_ == null) {
        operands_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        operandsBuilder_.clear();
      }
      // The filter field builder is dropped entirely, so the next nested edit creates a fresh one
      // seeded with the default instance.
      if (filterBuilder_ == null) {
        filter_ = null;
      } else {
        filter_ = null;
        filterBuilder_ = null;
      }
      if (orderKeysBuilder_ == null) {
        orderKeys_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        orderKeysBuilder_.clear();
      }
      ignoreNulls_ = false;
      // In the builder, bit 0x4 is the presence bit for ignoreNulls, because bits 0x1 and 0x2 mark
      // list ownership here.
      bitField0_ = (bitField0_ & ~0x00000004);
      distinct_ = false;

      approximate_ = false;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return NodeAPIProto.internal_static_api_WindowBICallProto_descriptor;
    }

    @Override
    public WindowBICallProto getDefaultInstanceForType() {
      return WindowBICallProto.getDefaultInstance();
    }

    @Override
    public WindowBICallProto build() {
      // isInitialized always returns true for this type, so build gives the same result as
      // buildPartial.
      WindowBICallProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public WindowBICallProto buildPartial() {
      WindowBICallProto result = new WindowBICallProto(this);
      // from_bitField0_ is captured before the list steps below clear bits 0x1 and 0x2. Only bit
      // 0x4 is carried over, mapped to the message's bit 0x1, so a builder that set ignoreNulls to
      // false yields a message whose hasIgnoreNulls is true.
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      result.alias_ = alias_;
      result.kind_ = kind_;
      if (operandsBuilder_ == null) {
        // The builder's own list is frozen and handed to the message, and the ownership bit is
        // cleared. The next builder edit then copies the list in ensureOperandsIsMutable rather
        // than changing the built message.
        if (((bitField0_ & 0x00000001) != 0)) {
          operands_ = java.util.Collections.unmodifiableList(operands_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.operands_ = operands_;
      } else {
        // With a field builder, the list is assembled from its current elements and any live
        // nested builders.
        result.operands_ = operandsBuilder_.build();
      }
      if (filterBuilder_ == null) {
        result.filter_ = filter_;
      } else {
        // A live nested filter builder is built now; later edits to it do not reach this message.
        result.filter_ = filterBuilder_.build();
      }
      // orderKeys_ follows the same hand-over and ownership steps as operands_ above, using bit
      // 0x2.
      if (orderKeysBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          orderKeys_ = java.util.Collections.unmodifiableList(orderKeys_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.orderKeys_ = orderKeys_;
      } else {
        result.orderKeys_ = orderKeysBuilder_.build();
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.ignoreNulls_ = ignoreNulls_;
        to_bitField0_ |= 0x00000001;
      }
      result.distinct_ = distinct_;
      result.approximate_ = approximate_;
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
      // A WindowBICallProto is merged through the typed overload below; any other message type
      // goes through the base class's reflective merge.
      if (other instanceof WindowBICallProto) {
        return mergeFrom((WindowBICallProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(WindowBICallProto other) {
      // Merging the default instance changes nothing, so it returns at once.
      if (other == WindowBICallProto.getDefaultInstance()) return this;
      // Only non-default scalar values overwrite this builder's values. An empty alias, kind 0, or
      // a false distinct or approximate in other leaves this builder unchanged, so a merge can set
      // these fields but never reset them.
      if (!other.getAlias().isEmpty()) {
        // Copies other's internal alias object, String or ByteString, as it is, without converting
        // it.
        alias_ = other.alias_;
        onChanged();
      }
      if (other.kind_ != 0) {
        setKindValue(other.getKindValue());
      }
      if (operandsBuilder_ == null) {
        if (!other.operands_.isEmpty()) {
          // If this builder has no operands, other's immutable list is adopted as it is and the
          // ownership bit is cleared, so a later add copies it first. Otherwise other's elements
          // are appended after this builder's own; for example, [a] merged with [b, c] gives [a,
          // b, c].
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
          // An empty field builder is discarded in favour of other's list, then recreated only if
          // alwaysUseFieldBuilders is set; a non-empty field builder appends other's elements.
          if (operandsBuilder_.isEmpty()) {
            operandsBuilder_.dispose();
            operandsBuilder_ = null;
            operands_ = other.operands_;
            bitField0_ = (bitField0_ & ~0x00000001);
            operandsBuilder_ =
              WindowBICallProto.alwaysUseFieldBuilders ?
                 getOperandsFieldBuilder() : null;
          } else {
            operandsBuilder_.addAllMessages(other.operands_);
          }
        }
      }
      // A present filter in other is merged field by field into this builder's filter, not
      // substituted for it.
      if (other.hasFilter()) {
        mergeFilter(other.getFilter());
      }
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
              WindowBICallProto.alwaysUseFieldBuilders ?
                 getOrderKeysFieldBuilder() : null;
          } else {
            orderKeysBuilder_.addAllMessages(other.orderKeys_);
          }
        }
      }
      // ignoreNulls is copied whenever other has it, even as false, which also marks it present
      // here.
      if (other.hasIgnoreNulls()) {
        setIgnoreNulls(other.getIgnoreNulls());
      }
      if (other.getDistinct() != false) {
        setDistinct(other.getDistinct());
      }
      if (other.getApproximate() != false) {
        setApproximate(other.getApproximate());
      }
      // Other's unknown fields are merged into this builder's own.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // The message has no required fields, so the builder can be built from any state.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      WindowBICallProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the partly read message is taken from the exception and merged by the
        // finally block, so fields read before the error remain in this builder. The underlying
        // IOException, if there is one, is then rethrown.
        parsedMessage = (WindowBICallProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 means operands_ is an ArrayList this builder may modify, and bit 0x2 means the same
     * for orderKeys_. Bit 0x4 means ignoreNulls was set.
     */
    private int bitField0_;

    /**
     * Holds a String or a ByteString, like the message's field, and starts as the empty string.
     */
    private Object alias_ = "";
    /**
     * <pre>
     * 别名
     * </pre>
     *
     * <code>string alias = 1;</code>
     */
    public String getAlias() {
      // Same decode-and-cache logic as the message's getter, with the type test reversed.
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
     * <pre>
     * 别名
     * </pre>
     *
     * <code>string alias = 1;</code>
     */
    public ByteString
        getAliasBytes() {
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
     * <pre>
     * 别名
     * </pre>
     *
     * <code>string alias = 1;</code>
     */
    public Builder setAlias(
        String value) {
      // null is rejected. An empty string is accepted, and writeTo treats it as unset.
      if (value == null) {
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
     * <code>string alias = 1;</code>
     */
    public Builder clearAlias() {
      
      // The default instance's alias is the empty string set by its constructor.
      alias_ = getDefaultInstance().getAlias();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 别名
     * </pre>
     *
     * <code>string alias = 1;</code>
     */
    public Builder setAliasBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes must be valid UTF-8, because the parsing constructor reads field 1 with
  // readStringRequireUtf8.
  checkByteStringIsUtf8(value);
      
      alias_ = value;
      onChanged();
      return this;
    }

    private int kind_ = 0;
    /**
     * <pre>
     * 函数名
     * </pre>
     *
     * <code>.api.WindowBIKindProto kind = 2;</code>
     */
    public int getKindValue() {
      return kind_;
    }
    /**
     * <pre>
     * 函数名
     * </pre>
     *
     * <code>.api.WindowBIKindProto kind = 2;</code>
     */
    public Builder setKindValue(int value) {
      // Stores any int without checking it against WindowBIKindProto; a number with no constant
      // reads back as UNRECOGNIZED from getKind.
      kind_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 函数名
     * </pre>
     *
     * <code>.api.WindowBIKindProto kind = 2;</code>
     */
    public WindowBIKindProto getKind() {
      WindowBIKindProto result = WindowBIKindProto.valueOf(kind_);
      return result == null ? WindowBIKindProto.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 函数名
     * </pre>
     *
     * <code>.api.WindowBIKindProto kind = 2;</code>
     */
    public Builder setKind(WindowBIKindProto value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      kind_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 函数名
     * </pre>
     *
     * <code>.api.WindowBIKindProto kind = 2;</code>
     */
    public Builder clearKind() {
      
      // Resets to 0, the same value the message constructor uses.
      kind_ = 0;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list, and ownership bit 0x1 stays clear until
     * ensureOperandsIsMutable copies it.
     */
    private java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto> operands_ =
      java.util.Collections.emptyList();
    private void ensureOperandsIsMutable() {
      // Copy-on-write: a list this builder does not own, such as the empty list, one adopted from
      // another message, or one already handed to a built message, is copied into a new ArrayList
      // before any change.
      if (!((bitField0_ & 0x00000001) != 0)) {
        operands_ = new java.util.ArrayList<com.lorbenex.polars.api.proto.RowExpressionProto>(operands_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Once created, operands_ is null and every operand method must go through this field builder;
     * only mergeFrom discards it, and only when it is empty.
     */
    private RepeatedFieldBuilderV3<
        com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder> operandsBuilder_;

    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto> getOperandsList() {
      if (operandsBuilder_ == null) {
        // Returns a read-only view, so callers cannot change the list behind the ownership bit.
        return java.util.Collections.unmodifiableList(operands_);
      } else {
        return operandsBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto getOperands(int index) {
      if (operandsBuilder_ == null) {
        return operands_.get(index);
      } else {
        return operandsBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder setOperands(
        int index, com.lorbenex.polars.api.proto.RowExpressionProto value) {
      if (operandsBuilder_ == null) {
        // null is rejected here; in field-builder mode the value goes to the field builder's
        // setMessage instead.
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder setOperands(
        int index, com.lorbenex.polars.api.proto.RowExpressionProto.Builder builderForValue) {
      if (operandsBuilder_ == null) {
        ensureOperandsIsMutable();
        // The nested builder is built at this point, so later edits to it do not reach this list.
        operands_.set(index, builderForValue.build());
        onChanged();
      } else {
        operandsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addOperands(com.lorbenex.polars.api.proto.RowExpressionProto value) {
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addOperands(
        int index, com.lorbenex.polars.api.proto.RowExpressionProto value) {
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addOperands(
        com.lorbenex.polars.api.proto.RowExpressionProto.Builder builderForValue) {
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addOperands(
        int index, com.lorbenex.polars.api.proto.RowExpressionProto.Builder builderForValue) {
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addAllOperands(
        Iterable<? extends com.lorbenex.polars.api.proto.RowExpressionProto> values) {
      if (operandsBuilder_ == null) {
        // The list is made owned first, so the added values never land in a list shared with a
        // message.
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder clearOperands() {
      if (operandsBuilder_ == null) {
        // Clearing goes back to the shared empty list and drops ownership instead of emptying the
        // current list, which may be shared with a built message.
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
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
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto.Builder getOperandsBuilder(
        int index) {
      // Forces the switch to field-builder mode and returns the live nested builder at index;
      // edits to it appear in later getOperands calls and in buildPartial.
      return getOperandsFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder getOperandsOrBuilder(
        int index) {
      if (operandsBuilder_ == null) {
        return operands_.get(index);  } else {
        return operandsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public java.util.List<? extends com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>
         getOperandsOrBuilderList() {
      if (operandsBuilder_ != null) {
        return operandsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(operands_);
      }
    }
    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto.Builder addOperandsBuilder() {
      // Appends a default RowExpressionProto and returns its nested builder so the new element can
      // be filled in place.
      return getOperandsFieldBuilder().addBuilder(
          com.lorbenex.polars.api.proto.RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto.Builder addOperandsBuilder(
        int index) {
      return getOperandsFieldBuilder().addBuilder(
          index, com.lorbenex.polars.api.proto.RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     * 统计算子操作的字段 也可以是常量
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto.Builder>
         getOperandsBuilderList() {
      return getOperandsFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>
        getOperandsFieldBuilder() {
      if (operandsBuilder_ == null) {
        // Hands the current list to the new field builder together with whether this builder owns
        // it, so an unowned list is copied before any change. operands_ is then set to null so no
        // path keeps using the stale list.
        operandsBuilder_ = new RepeatedFieldBuilderV3<
            com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>(
                operands_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        operands_ = null;
      }
      return operandsBuilder_;
    }

    private com.lorbenex.polars.api.proto.RowExpressionProto filter_;
    private SingleFieldBuilderV3<
        com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder> filterBuilder_;
    /**
     * <pre>
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    public boolean hasFilter() {
      // True as soon as a field builder exists, even if nothing was set, so calling
      // getFilterBuilder alone makes the filter present.
      return filterBuilder_ != null || filter_ != null;
    }
    /**
     * <pre>
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto getFilter() {
      if (filterBuilder_ == null) {
        return filter_ == null ? com.lorbenex.polars.api.proto.RowExpressionProto.getDefaultInstance() : filter_;
      } else {
        return filterBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    public Builder setFilter(com.lorbenex.polars.api.proto.RowExpressionProto value) {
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
     * <pre>
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    public Builder setFilter(
        com.lorbenex.polars.api.proto.RowExpressionProto.Builder builderForValue) {
      if (filterBuilder_ == null) {
        filter_ = builderForValue.build();
        onChanged();
      } else {
        filterBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    public Builder mergeFilter(com.lorbenex.polars.api.proto.RowExpressionProto value) {
      if (filterBuilder_ == null) {
        if (filter_ != null) {
          // An existing filter is copied into a builder, value is merged over it, and the result
          // is rebuilt; with no existing filter, value is taken as it is.
          filter_ =
            com.lorbenex.polars.api.proto.RowExpressionProto.newBuilder(filter_).mergeFrom(value).buildPartial();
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
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    public Builder clearFilter() {
      if (filterBuilder_ == null) {
        // Without a field builder, clearing is just dropping the reference, which makes hasFilter
        // false.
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
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto.Builder getFilterBuilder() {
      
      // Counts as a change and forces field-builder mode; the returned builder is seeded with the
      // current filter, or the default instance if none is set.
      onChanged();
      return getFilterFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder getFilterOrBuilder() {
      if (filterBuilder_ != null) {
        return filterBuilder_.getMessageOrBuilder();
      } else {
        return filter_ == null ?
            com.lorbenex.polars.api.proto.RowExpressionProto.getDefaultInstance() : filter_;
      }
    }
    /**
     * <pre>
     * filter(条件过滤)
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    private SingleFieldBuilderV3<
        com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>
        getFilterFieldBuilder() {
      if (filterBuilder_ == null) {
        // Seeds the field builder with getFilter(), which is the default instance when no filter
        // is set, then nulls filter_ so the field builder is the only holder of the value.
        filterBuilder_ = new SingleFieldBuilderV3<
            com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>(
                getFilter(),
                getParentForChildren(),
                isClean());
        filter_ = null;
      }
      return filterBuilder_;
    }

    /**
     * Starts as the shared immutable empty list; ownership bit 0x2 stays clear until
     * ensureOrderKeysIsMutable copies it.
     */
    private java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto> orderKeys_ =
      java.util.Collections.emptyList();
    private void ensureOrderKeysIsMutable() {
      // Same copy-on-write rule as ensureOperandsIsMutable, using bit 0x2.
      if (!((bitField0_ & 0x00000002) != 0)) {
        orderKeys_ = new java.util.ArrayList<com.lorbenex.polars.api.proto.RowExpressionProto>(orderKeys_);
        bitField0_ |= 0x00000002;
       }
    }

    /**
     * Once created, orderKeys_ is null and all order-key methods route through this field builder.
     */
    private RepeatedFieldBuilderV3<
        com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder> orderKeysBuilder_;

    /**
     * <pre>
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto> getOrderKeysList() {
      if (orderKeysBuilder_ == null) {
        return java.util.Collections.unmodifiableList(orderKeys_);
      } else {
        return orderKeysBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto getOrderKeys(int index) {
      if (orderKeysBuilder_ == null) {
        return orderKeys_.get(index);
      } else {
        return orderKeysBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public Builder setOrderKeys(
        int index, com.lorbenex.polars.api.proto.RowExpressionProto value) {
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public Builder setOrderKeys(
        int index, com.lorbenex.polars.api.proto.RowExpressionProto.Builder builderForValue) {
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public Builder addOrderKeys(com.lorbenex.polars.api.proto.RowExpressionProto value) {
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public Builder addOrderKeys(
        int index, com.lorbenex.polars.api.proto.RowExpressionProto value) {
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public Builder addOrderKeys(
        com.lorbenex.polars.api.proto.RowExpressionProto.Builder builderForValue) {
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public Builder addOrderKeys(
        int index, com.lorbenex.polars.api.proto.RowExpressionProto.Builder builderForValue) {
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public Builder addAllOrderKeys(
        Iterable<? extends com.lorbenex.polars.api.proto.RowExpressionProto> values) {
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public Builder clearOrderKeys() {
      if (orderKeysBuilder_ == null) {
        // Goes back to the shared empty list and drops ownership, leaving any list already given
        // to a built message untouched.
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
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
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto.Builder getOrderKeysBuilder(
        int index) {
      // Forces field-builder mode, like getOperandsBuilder, and returns the live nested builder at
      // index.
      return getOrderKeysFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder getOrderKeysOrBuilder(
        int index) {
      if (orderKeysBuilder_ == null) {
        return orderKeys_.get(index);  } else {
        return orderKeysBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public java.util.List<? extends com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>
         getOrderKeysOrBuilderList() {
      if (orderKeysBuilder_ != null) {
        return orderKeysBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(orderKeys_);
      }
    }
    /**
     * <pre>
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto.Builder addOrderKeysBuilder() {
      return getOrderKeysFieldBuilder().addBuilder(
          com.lorbenex.polars.api.proto.RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public com.lorbenex.polars.api.proto.RowExpressionProto.Builder addOrderKeysBuilder(
        int index) {
      return getOrderKeysFieldBuilder().addBuilder(
          index, com.lorbenex.polars.api.proto.RowExpressionProto.getDefaultInstance());
    }
    /**
     * <pre>
     * order by
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    public java.util.List<com.lorbenex.polars.api.proto.RowExpressionProto.Builder>
         getOrderKeysBuilderList() {
      return getOrderKeysFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>
        getOrderKeysFieldBuilder() {
      if (orderKeysBuilder_ == null) {
        // Mirrors getOperandsFieldBuilder: passes the list and its ownership bit 0x2, then nulls
        // orderKeys_.
        orderKeysBuilder_ = new RepeatedFieldBuilderV3<
            com.lorbenex.polars.api.proto.RowExpressionProto, com.lorbenex.polars.api.proto.RowExpressionProto.Builder, com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder>(
                orderKeys_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        orderKeys_ = null;
      }
      return orderKeysBuilder_;
    }

    private boolean ignoreNulls_ ;
    /**
     * <pre>
     * 忽略空值
     * </pre>
     *
     * <code>optional bool ignoreNulls = 6;</code>
     */
    public boolean hasIgnoreNulls() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <pre>
     * 忽略空值
     * </pre>
     *
     * <code>optional bool ignoreNulls = 6;</code>
     */
    public boolean getIgnoreNulls() {
      return ignoreNulls_;
    }
    /**
     * <pre>
     * 忽略空值
     * </pre>
     *
     * <code>optional bool ignoreNulls = 6;</code>
     */
    public Builder setIgnoreNulls(boolean value) {
      // Sets the presence bit together with the value, so even false marks the field present and
      // causes it to be written.
      bitField0_ |= 0x00000004;
      ignoreNulls_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 忽略空值
     * </pre>
     *
     * <code>optional bool ignoreNulls = 6;</code>
     */
    public Builder clearIgnoreNulls() {
      // Clears both the presence bit and the value, so the built message reports hasIgnoreNulls
      // false.
      bitField0_ = (bitField0_ & ~0x00000004);
      ignoreNulls_ = false;
      onChanged();
      return this;
    }

    private boolean distinct_ ;
    /**
     * <pre>
     * distinct
     * </pre>
     *
     * <code>bool distinct = 7;</code>
     */
    public boolean getDistinct() {
      return distinct_;
    }
    /**
     * <pre>
     * distinct
     * </pre>
     *
     * <code>bool distinct = 7;</code>
     */
    public Builder setDistinct(boolean value) {
      
      // Without a presence bit, setting false is the same as clearing: writeTo omits field 7
      // either way.
      distinct_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * distinct
     * </pre>
     *
     * <code>bool distinct = 7;</code>
     */
    public Builder clearDistinct() {
      
      distinct_ = false;
      onChanged();
      return this;
    }

    private boolean approximate_ ;
    /**
     * <pre>
     * 近似
     * </pre>
     *
     * <code>bool approximate = 8;</code>
     */
    public boolean getApproximate() {
      return approximate_;
    }
    /**
     * <pre>
     * 近似
     * </pre>
     *
     * <code>bool approximate = 8;</code>
     */
    public Builder setApproximate(boolean value) {
      
      // Like distinct, a false value is omitted from the wire form.
      approximate_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 近似
     * </pre>
     *
     * <code>bool approximate = 8;</code>
     */
    public Builder clearApproximate() {
      
      approximate_ = false;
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


    // @@protoc_insertion_point(builder_scope:api.WindowBICallProto)
  }

  // @@protoc_insertion_point(class_scope:api.WindowBICallProto)
  private static final WindowBICallProto DEFAULT_INSTANCE;
  static {
    // Created with the no-argument constructor. newBuilder and getDefaultInstance return or start
    // from this single shared object, and toBuilder and mergeFrom compare against it by identity.
    DEFAULT_INSTANCE = new WindowBICallProto();
  }

  public static WindowBICallProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<WindowBICallProto>
      PARSER = new AbstractParser<WindowBICallProto>() {
    @Override
    public WindowBICallProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse builds a new message through the stream constructor; a failure throws with the
      // partial message attached.
      return new WindowBICallProto(input, extensionRegistry);
    }
  };

  public static Parser<WindowBICallProto> parser() {
    // Exposed so other messages can read a nested WindowBICallProto field with this same parser.
    return PARSER;
  }

  @Override
  public Parser<WindowBICallProto> getParserForType() {
    return PARSER;
  }

  @Override
  public WindowBICallProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
