/*
 * Represents a constant for a row expression as a protocol-buffer message: an optional data-type
 * message in field 1, and at most one literal chosen from a oneof of twelve wrapper-typed variants
 * in fields 2 to 13, held as the pair literalValueCase_ and literalValue_. Immutable instances
 * come from the parsing constructor, reached through PARSER and the static parseFrom overloads, or
 * from Builder.buildPartial and build. writeTo and getSerializedSize turn them back into bytes in
 * field-number order. Builder keeps its own copy of the same fields and can hand a field's value
 * to a lazily created nested field builder, after which reads and builds take the value from
 * there. equals and hashCode look at the data type's presence and value, the active case with its
 * value, and the unknown fields; the message caches its size and hash after the first computation.
 */
package com.lorbenex.polars.proto.v2.row_expression;

import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.BoolValueOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.BytesValueOrBuilder;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.DoubleValue;
import com.lorbenex.polars.protobuf.DoubleValueOrBuilder;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.EmptyOrBuilder;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.FloatValue;
import com.lorbenex.polars.protobuf.FloatValueOrBuilder;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Int32Value;
import com.lorbenex.polars.protobuf.Int32ValueOrBuilder;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.protobuf.Int64ValueOrBuilder;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.protobuf.StringValueOrBuilder;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

/**
 * Its data fields are assigned only in constructors, or by Builder.buildPartial on a fresh
 * instance, which is what lets size and hash be cached. Each oneof getter returns its type's
 * default instance when another variant is active. Callers must therefore check the matching has
 * method or getLiteralValueCase to tell an unset variant from one that holds a zero or empty
 * value.
 */
public final class ConstantExpressionProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:row_expression.v2.ConstantExpressionProto)
        ConstantExpressionProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use ConstantExpressionProto.newBuilder() to construct.
  private ConstantExpressionProto(GeneratedMessageV3.Builder<?> builder) {
    // The superclass takes what it needs from the builder; the data fields are filled in
    // afterwards by buildPartial, which writes this instance's private fields directly.
    super(builder);
  }
  /**
   * Leaves literalValueCase_ at 0 and both literalValue_ and dataType_ null, the fully unset state
   * used by DEFAULT_INSTANCE and newInstance.
   */
  private ConstantExpressionProto() {
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
      UnusedPrivateParameter unused) {
    // Gives the base class a new empty message in the same unset state as the default instance;
    // the parameter is only a marker type and is ignored.
    return new ConstantExpressionProto();
  }

  @java.lang.Override
  public final UnknownFieldSet
  getUnknownFields() {
    // Holds the tags outside fields 1 to 13, kept from parsing or copied from a builder; writeTo
    // appends them after the known fields, and equals and hashCode include them.
    return this.unknownFields;
  }
  /**
   * Parses one message from the stream. Every known tag here is (field number << 3) | 2, the
   * length-delimited wire type, so 10 is field 1 (1*8+2) and 106 is field 13 (13*8+2). Repeated
   * occurrences of the same message field are merged into the earlier value, while a switch to a
   * different oneof variant keeps only the last one read.
   */
  private ConstantExpressionProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the unset state, so the merge checks below see a null data type and case 0 on
    // the first read of each field.
    this();
    // Rejects a null registry before any bytes are consumed.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Collects fields this message does not know, so they survive a parse followed by
    // reserialization.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag of 0 marks the end of the input and ends the loop through case 0.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // subBuilder is non-null only when field 1 was already seen. The new data type is then
            // merged onto the old one, so two field-1 entries that set different sub-fields yield
            // one data type carrying both.
            DataTypeProto.Builder subBuilder = null;
            if (dataType_ != null) {
              subBuilder = dataType_.toBuilder();
            }
            dataType_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(dataType_);
              dataType_ = subBuilder.buildPartial();
            }

            break;
          }
          case 18: {
            Empty.Builder subBuilder = null;
            // Merges only when the previously read variant is also the null variant. If a bool
            // value (case 3) came first, that value is dropped and the null variant replaces it,
            // so the last oneof field in the stream wins.
            if (literalValueCase_ == 2) {
              subBuilder = ((Empty) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(Empty.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Empty) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            // The case is set only after readMessage returns, so an exception inside readMessage
            // leaves the earlier case and value still paired.
            literalValueCase_ = 2;
            break;
          }
          case 26: {
            BoolValue.Builder subBuilder = null;
            // The cast is valid only because case 3 is never stored with anything but a BoolValue;
            // the case number is the sole record of the stored type.
            if (literalValueCase_ == 3) {
              subBuilder = ((BoolValue) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(BoolValue.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((BoolValue) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            literalValueCase_ = 3;
            break;
          }
          case 34: {
            Int32Value.Builder subBuilder = null;
            if (literalValueCase_ == 4) {
              subBuilder = ((Int32Value) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(Int32Value.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Int32Value) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            // Field 4 holds an Int32Value, the same wrapper type as the error variant in field 13;
            // only this case number tells the two apart later.
            literalValueCase_ = 4;
            break;
          }
          case 42: {
            Int64Value.Builder subBuilder = null;
            // Fields 5, 8, 9 and 10 all decode into Int64Value, and each checks only its own case.
            // A time value (field 8) that follows a long value (field 5) therefore replaces it
            // rather than merging into it.
            if (literalValueCase_ == 5) {
              subBuilder = ((Int64Value) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(Int64Value.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Int64Value) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            literalValueCase_ = 5;
            break;
          }
          case 50: {
            FloatValue.Builder subBuilder = null;
            if (literalValueCase_ == 6) {
              subBuilder = ((FloatValue) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(FloatValue.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((FloatValue) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            literalValueCase_ = 6;
            break;
          }
          case 58: {
            DoubleValue.Builder subBuilder = null;
            if (literalValueCase_ == 7) {
              subBuilder = ((DoubleValue) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(DoubleValue.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((DoubleValue) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            literalValueCase_ = 7;
            break;
          }
          case 66: {
            Int64Value.Builder subBuilder = null;
            // Merges only with an earlier time value; a preceding long, timestamp or date value of
            // the same Int64Value type is not reused.
            if (literalValueCase_ == 8) {
              subBuilder = ((Int64Value) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(Int64Value.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Int64Value) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            // Case 8 marks this Int64Value as the time variant, and writeTo uses the same number
            // to emit it again under field 8.
            literalValueCase_ = 8;
            break;
          }
          case 74: {
            Int64Value.Builder subBuilder = null;
            if (literalValueCase_ == 9) {
              subBuilder = ((Int64Value) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(Int64Value.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Int64Value) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            // Case 9 marks the value as a timestamp, although the decoded type is the same as for
            // fields 5, 8 and 10.
            literalValueCase_ = 9;
            break;
          }
          case 82: {
            Int64Value.Builder subBuilder = null;
            if (literalValueCase_ == 10) {
              subBuilder = ((Int64Value) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(Int64Value.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Int64Value) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            // Case 10 marks the value as a date; getDateValue returns it only while this case
            // stays active.
            literalValueCase_ = 10;
            break;
          }
          case 90: {
            StringValue.Builder subBuilder = null;
            if (literalValueCase_ == 11) {
              subBuilder = ((StringValue) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(StringValue.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((StringValue) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            // The StringValue is kept as a message, so presence of an empty string stays visible
            // through hasStringValue.
            literalValueCase_ = 11;
            break;
          }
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
            // Case 12 ties the BytesValue to the bytes variant for the getters, writeTo and
            // equals.
            literalValueCase_ = 12;
            break;
          }
          case 106: {
            Int32Value.Builder subBuilder = null;
            if (literalValueCase_ == 13) {
              subBuilder = ((Int32Value) literalValue_).toBuilder();
            }
            literalValue_ =
                input.readMessage(Int32Value.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Int32Value) literalValue_);
              literalValue_ = subBuilder.buildPartial();
            }
            // Case 13 pairs with an Int32Value just as case 4 does; getErrorValue and getIntValue
            // never both return stored values, because only one case is kept.
            literalValueCase_ = 13;
            break;
          }
          default: {
            // parseUnknownField stores the field in unknownFields and returns false only for an
            // end-group tag, which ends this message just as tag 0 does.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches this partly filled message to the exception, so Builder.mergeFrom can still merge
      // the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O errors are wrapped, so callers of this constructor see only
      // InvalidProtocolBufferException, again carrying the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so an unfinished message still exposes the unknown fields
      // gathered before the error.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // Returns the descriptor held by RowexpressionMetaV2; the same object is mixed into hashCode
    // and returned by Builder.getDescriptor.
    return RowexpressionMetaV2.internal_static_row_expression_v2_ConstantExpressionProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds reflective, descriptor-based field access to this class and its Builder;
    // ensureFieldAccessorsInitialized does the binding on first use and returns the same table
    // afterwards.
    return RowexpressionMetaV2.internal_static_row_expression_v2_ConstantExpressionProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ConstantExpressionProto.class, ConstantExpressionProto.Builder.class);
  }

  /**
   * 0 means no literal is set. Otherwise the value equals the field number of the active variant,
   * 2 to 13, and literalValue_ holds that variant's message, which every reader casts according to
   * this number.
   */
  private int literalValueCase_ = 0;
  private Object literalValue_;
  /**
   * Each constant's number equals the field number of its variant, so getNumber matches both the
   * stored case and the *_FIELD_NUMBER constants. Field 1 lies outside the oneof and has no
   * constant.
   */
  public enum LiteralValueCase
      implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
    NULLVALUE(2),
    BOOLVALUE(3),
    INTVALUE(4),
    LONGVALUE(5),
    FLOATVALUE(6),
    DOUBLEVALUE(7),
    TIMEVALUE(8),
    TIMESTAMPVALUE(9),
    DATEVALUE(10),
    STRINGVALUE(11),
    BYTESVALUE(12),
    ERRORVALUE(13),
    LITERALVALUE_NOT_SET(0);
    private final int value;
    private LiteralValueCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static LiteralValueCase valueOf(int value) {
      // Same mapping as forNumber, including null for numbers that have no constant.
      return forNumber(value);
    }

    /**
     * Maps a stored case number back to its constant: 0 gives LITERALVALUE_NOT_SET, 2 to 13 give
     * the variants, and any other number, such as 1 (the data type field) or 14, gives null.
     */
    public static LiteralValueCase forNumber(int value) {
      switch (value) {
        case 2: return NULLVALUE;
        case 3: return BOOLVALUE;
        case 4: return INTVALUE;
        case 5: return LONGVALUE;
        case 6: return FLOATVALUE;
        case 7: return DOUBLEVALUE;
        case 8: return TIMEVALUE;
        case 9: return TIMESTAMPVALUE;
        case 10: return DATEVALUE;
        case 11: return STRINGVALUE;
        case 12: return BYTESVALUE;
        case 13: return ERRORVALUE;
        case 0: return LITERALVALUE_NOT_SET;
        default: return null;
      }
    }
    @java.lang.Override
    public int getNumber() {
      return this.value;
    }
  }

  @Override
  public LiteralValueCase
  getLiteralValueCase() {
    // The message stores only 0 or 2 to 13 in literalValueCase_, so this never returns null, and a
    // switch over the result can rely on LITERALVALUE_NOT_SET for the empty case.
    return LiteralValueCase.forNumber(
        literalValueCase_);
  }

  /**
   * Used by hashCode to tag the data type's contribution; it matches the field number that writeTo
   * writes.
   */
  public static final int DATATYPE_FIELD_NUMBER = 1;
  /**
   * Null means absent. The getters substitute the default instance, so hasDataType is the only way
   * to tell an absent data type from a present but empty one.
   */
  private DataTypeProto dataType_;
  /**
   * <pre>
   * 数值类型
   * </pre>
   *
   * @return Whether the dataType field is set.
   */
  @java.lang.Override
  public boolean hasDataType() {
    // Presence is tracked by null-ness, so a present but empty DataTypeProto still counts as set
    // and is still written by writeTo.
    return dataType_ != null;
  }
  /**
   * <pre>
   * 数值类型
   * </pre>
   *
   * @return The dataType.
   */
  @java.lang.Override
  public DataTypeProto getDataType() {
    // Never returns null; an absent data type reads as DataTypeProto's default instance.
    return dataType_ == null ? DataTypeProto.getDefaultInstance() : dataType_;
  }
  /**
   * <pre>
   * 数值类型
   * </pre>
   */
  @java.lang.Override
  public DataTypeProtoOrBuilder getDataTypeOrBuilder() {
    // On the immutable message, the read-only view is the message itself.
    return getDataType();
  }

  /**
   * Field numbers 2 to 13 double as the oneof case values stored in literalValueCase_.
   */
  public static final int NULLVALUE_FIELD_NUMBER = 2;
  /**
   * <pre>
   * null值
   * </pre>
   *
   * @return Whether the nullValue field is set.
   */
  @java.lang.Override
  public boolean hasNullValue() {
    // Empty carries no fields, so this presence test is the whole meaning of the null variant.
    return literalValueCase_ == 2;
  }
  /**
   * <pre>
   * null值
   * </pre>
   *
   * @return The nullValue.
   */
  @java.lang.Override
  public Empty getNullValue() {
    if (literalValueCase_ == 2) {
      return (Empty) literalValue_;
    }
    // Returns the shared default when another variant is active, so getNullValue alone cannot tell
    // whether this variant is set.
    return Empty.getDefaultInstance();
  }
  /**
   * <pre>
   * null值
   * </pre>
   */
  @java.lang.Override
  public EmptyOrBuilder getNullValueOrBuilder() {
    if (literalValueCase_ == 2) {
      return (Empty) literalValue_;
    }
    return Empty.getDefaultInstance();
  }

  public static final int BOOLVALUE_FIELD_NUMBER = 3;
  /**
   * <pre>
   * 布尔值
   * </pre>
   *
   * @return Whether the boolValue field is set.
   */
  @java.lang.Override
  public boolean hasBoolValue() {
    return literalValueCase_ == 3;
  }
  /**
   * <pre>
   * 布尔值
   * </pre>
   *
   * @return The boolValue.
   */
  @java.lang.Override
  public BoolValue getBoolValue() {
    if (literalValueCase_ == 3) {
      // The cast is valid because case 3 is only ever stored together with a BoolValue.
      return (BoolValue) literalValue_;
    }
    // If another variant is active, this yields a BoolValue whose value is false, which cannot be
    // told apart from a stored false without hasBoolValue.
    return BoolValue.getDefaultInstance();
  }
  /**
   * <pre>
   * 布尔值
   * </pre>
   */
  @java.lang.Override
  public BoolValueOrBuilder getBoolValueOrBuilder() {
    if (literalValueCase_ == 3) {
      return (BoolValue) literalValue_;
    }
    return BoolValue.getDefaultInstance();
  }

  public static final int INTVALUE_FIELD_NUMBER = 4;
  /**
   * <pre>
   * int类型
   * </pre>
   *
   * @return Whether the intValue field is set.
   */
  @java.lang.Override
  public boolean hasIntValue() {
    return literalValueCase_ == 4;
  }
  /**
   * <pre>
   * int类型
   * </pre>
   *
   * @return The intValue.
   */
  @java.lang.Override
  public Int32Value getIntValue() {
    if (literalValueCase_ == 4) {
      return (Int32Value) literalValue_;
    }
    // With a long value active, for example, this returns the default Int32Value, whose value is
    // 0.
    return Int32Value.getDefaultInstance();
  }
  /**
   * <pre>
   * int类型
   * </pre>
   */
  @java.lang.Override
  public Int32ValueOrBuilder getIntValueOrBuilder() {
    if (literalValueCase_ == 4) {
      return (Int32Value) literalValue_;
    }
    return Int32Value.getDefaultInstance();
  }

  public static final int LONGVALUE_FIELD_NUMBER = 5;
  /**
   * <pre>
   * long类型
   * </pre>
   *
   * @return Whether the longValue field is set.
   */
  @java.lang.Override
  public boolean hasLongValue() {
    return literalValueCase_ == 5;
  }
  /**
   * <pre>
   * long类型
   * </pre>
   *
   * @return The longValue.
   */
  @java.lang.Override
  public Int64Value getLongValue() {
    if (literalValueCase_ == 5) {
      return (Int64Value) literalValue_;
    }
    // Only case 5 reaches the cast; an active time, timestamp or date value, though also an
    // Int64Value, yields the default here.
    return Int64Value.getDefaultInstance();
  }
  /**
   * <pre>
   * long类型
   * </pre>
   */
  @java.lang.Override
  public Int64ValueOrBuilder getLongValueOrBuilder() {
    if (literalValueCase_ == 5) {
      return (Int64Value) literalValue_;
    }
    return Int64Value.getDefaultInstance();
  }

  public static final int FLOATVALUE_FIELD_NUMBER = 6;
  /**
   * <pre>
   * float类型
   * </pre>
   *
   * @return Whether the floatValue field is set.
   */
  @java.lang.Override
  public boolean hasFloatValue() {
    return literalValueCase_ == 6;
  }
  /**
   * <pre>
   * float类型
   * </pre>
   *
   * @return The floatValue.
   */
  @java.lang.Override
  public FloatValue getFloatValue() {
    if (literalValueCase_ == 6) {
      return (FloatValue) literalValue_;
    }
    return FloatValue.getDefaultInstance();
  }
  /**
   * <pre>
   * float类型
   * </pre>
   */
  @java.lang.Override
  public FloatValueOrBuilder getFloatValueOrBuilder() {
    if (literalValueCase_ == 6) {
      return (FloatValue) literalValue_;
    }
    return FloatValue.getDefaultInstance();
  }

  public static final int DOUBLEVALUE_FIELD_NUMBER = 7;
  /**
   * <pre>
   * double类型
   * </pre>
   *
   * @return Whether the doubleValue field is set.
   */
  @java.lang.Override
  public boolean hasDoubleValue() {
    return literalValueCase_ == 7;
  }
  /**
   * <pre>
   * double类型
   * </pre>
   *
   * @return The doubleValue.
   */
  @java.lang.Override
  public DoubleValue getDoubleValue() {
    if (literalValueCase_ == 7) {
      return (DoubleValue) literalValue_;
    }
    return DoubleValue.getDefaultInstance();
  }
  /**
   * <pre>
   * double类型
   * </pre>
   */
  @java.lang.Override
  public DoubleValueOrBuilder getDoubleValueOrBuilder() {
    if (literalValueCase_ == 7) {
      return (DoubleValue) literalValue_;
    }
    return DoubleValue.getDefaultInstance();
  }

  public static final int TIMEVALUE_FIELD_NUMBER = 8;
  /**
   * <pre>
   * 时间类型（天+其中的毫秒数）
   * </pre>
   *
   * @return Whether the timeValue field is set.
   */
  @java.lang.Override
  public boolean hasTimeValue() {
    // Time values share Int64Value with fields 5, 9 and 10; only case 8 marks one as a time value.
    return literalValueCase_ == 8;
  }
  /**
   * <pre>
   * 时间类型（天+其中的毫秒数）
   * </pre>
   *
   * @return The timeValue.
   */
  @java.lang.Override
  public Int64Value getTimeValue() {
    if (literalValueCase_ == 8) {
      return (Int64Value) literalValue_;
    }
    return Int64Value.getDefaultInstance();
  }
  /**
   * <pre>
   * 时间类型（天+其中的毫秒数）
   * </pre>
   */
  @java.lang.Override
  public Int64ValueOrBuilder getTimeValueOrBuilder() {
    if (literalValueCase_ == 8) {
      return (Int64Value) literalValue_;
    }
    return Int64Value.getDefaultInstance();
  }

  public static final int TIMESTAMPVALUE_FIELD_NUMBER = 9;
  /**
   * <pre>
   * 时间戳类型（天+其中的毫秒数）
   * </pre>
   *
   * @return Whether the timestampValue field is set.
   */
  @java.lang.Override
  public boolean hasTimestampValue() {
    return literalValueCase_ == 9;
  }
  /**
   * <pre>
   * 时间戳类型（天+其中的毫秒数）
   * </pre>
   *
   * @return The timestampValue.
   */
  @java.lang.Override
  public Int64Value getTimestampValue() {
    if (literalValueCase_ == 9) {
      return (Int64Value) literalValue_;
    }
    // A long value of 5 stored under case 5 is not returned here: this getter answers only for
    // case 9.
    return Int64Value.getDefaultInstance();
  }
  /**
   * <pre>
   * 时间戳类型（天+其中的毫秒数）
   * </pre>
   */
  @java.lang.Override
  public Int64ValueOrBuilder getTimestampValueOrBuilder() {
    if (literalValueCase_ == 9) {
      return (Int64Value) literalValue_;
    }
    return Int64Value.getDefaultInstance();
  }

  public static final int DATEVALUE_FIELD_NUMBER = 10;
  /**
   * <pre>
   * 日期类型（1970的第N天（无毫秒数））
   * </pre>
   *
   * @return Whether the dateValue field is set.
   */
  @java.lang.Override
  public boolean hasDateValue() {
    // Date values also use Int64Value; this test on case 10 separates them from time, timestamp
    // and long values.
    return literalValueCase_ == 10;
  }
  /**
   * <pre>
   * 日期类型（1970的第N天（无毫秒数））
   * </pre>
   *
   * @return The dateValue.
   */
  @java.lang.Override
  public Int64Value getDateValue() {
    if (literalValueCase_ == 10) {
      return (Int64Value) literalValue_;
    }
    return Int64Value.getDefaultInstance();
  }
  /**
   * <pre>
   * 日期类型（1970的第N天（无毫秒数））
   * </pre>
   */
  @java.lang.Override
  public Int64ValueOrBuilder getDateValueOrBuilder() {
    if (literalValueCase_ == 10) {
      return (Int64Value) literalValue_;
    }
    return Int64Value.getDefaultInstance();
  }

  public static final int STRINGVALUE_FIELD_NUMBER = 11;
  /**
   * <pre>
   * string类型
   * </pre>
   *
   * @return Whether the stringValue field is set.
   */
  @java.lang.Override
  public boolean hasStringValue() {
    return literalValueCase_ == 11;
  }
  /**
   * <pre>
   * string类型
   * </pre>
   *
   * @return The stringValue.
   */
  @java.lang.Override
  public StringValue getStringValue() {
    if (literalValueCase_ == 11) {
      return (StringValue) literalValue_;
    }
    return StringValue.getDefaultInstance();
  }
  /**
   * <pre>
   * string类型
   * </pre>
   */
  @java.lang.Override
  public StringValueOrBuilder getStringValueOrBuilder() {
    if (literalValueCase_ == 11) {
      return (StringValue) literalValue_;
    }
    return StringValue.getDefaultInstance();
  }

  public static final int BYTESVALUE_FIELD_NUMBER = 12;
  /**
   * <pre>
   * bytes类型
   * </pre>
   *
   * @return Whether the bytesValue field is set.
   */
  @java.lang.Override
  public boolean hasBytesValue() {
    return literalValueCase_ == 12;
  }
  /**
   * <pre>
   * bytes类型
   * </pre>
   *
   * @return The bytesValue.
   */
  @java.lang.Override
  public BytesValue getBytesValue() {
    if (literalValueCase_ == 12) {
      return (BytesValue) literalValue_;
    }
    // The default BytesValue comes back whenever case 12 is not the active one.
    return BytesValue.getDefaultInstance();
  }
  /**
   * <pre>
   * bytes类型
   * </pre>
   */
  @java.lang.Override
  public BytesValueOrBuilder getBytesValueOrBuilder() {
    if (literalValueCase_ == 12) {
      return (BytesValue) literalValue_;
    }
    return BytesValue.getDefaultInstance();
  }

  public static final int ERRORVALUE_FIELD_NUMBER = 13;
  /**
   * <pre>
   * 错误类型
   * </pre>
   *
   * @return Whether the errorValue field is set.
   */
  @java.lang.Override
  public boolean hasErrorValue() {
    return literalValueCase_ == 13;
  }
  /**
   * <pre>
   * 错误类型
   * </pre>
   *
   * @return The errorValue.
   */
  @java.lang.Override
  public Int32Value getErrorValue() {
    if (literalValueCase_ == 13) {
      return (Int32Value) literalValue_;
    }
    // With another variant active, this returns the default Int32Value, whose value is 0, the same
    // as a stored error value of 0.
    return Int32Value.getDefaultInstance();
  }
  /**
   * <pre>
   * 错误类型
   * </pre>
   */
  @java.lang.Override
  public Int32ValueOrBuilder getErrorValueOrBuilder() {
    if (literalValueCase_ == 13) {
      return (Int32Value) literalValue_;
    }
    return Int32Value.getDefaultInstance();
  }

  /**
   * -1 means not yet computed, 1 means initialized and 0 means not; the value lives on the message
   * so the check runs at most once.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The message has no required fields to verify, so the first call records 1 and every call
    // returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    // Field 1 is written first and only when present. Then at most one oneof branch below matches,
    // since literalValueCase_ holds a single number, which keeps the output in field-number order.
    if (dataType_ != null) {
      output.writeMessage(1, getDataType());
    }
    // Each branch casts literalValue_ to the type that matches its case, and the field number it
    // writes equals the case number.
    if (literalValueCase_ == 2) {
      output.writeMessage(2, (Empty) literalValue_);
    }
    if (literalValueCase_ == 3) {
      output.writeMessage(3, (BoolValue) literalValue_);
    }
    if (literalValueCase_ == 4) {
      output.writeMessage(4, (Int32Value) literalValue_);
    }
    if (literalValueCase_ == 5) {
      output.writeMessage(5, (Int64Value) literalValue_);
    }
    if (literalValueCase_ == 6) {
      output.writeMessage(6, (FloatValue) literalValue_);
    }
    if (literalValueCase_ == 7) {
      output.writeMessage(7, (DoubleValue) literalValue_);
    }
    if (literalValueCase_ == 8) {
      output.writeMessage(8, (Int64Value) literalValue_);
    }
    if (literalValueCase_ == 9) {
      output.writeMessage(9, (Int64Value) literalValue_);
    }
    if (literalValueCase_ == 10) {
      output.writeMessage(10, (Int64Value) literalValue_);
    }
    if (literalValueCase_ == 11) {
      output.writeMessage(11, (StringValue) literalValue_);
    }
    if (literalValueCase_ == 12) {
      output.writeMessage(12, (BytesValue) literalValue_);
    }
    if (literalValueCase_ == 13) {
      output.writeMessage(13, (Int32Value) literalValue_);
    }
    // Unknown fields go last, after all known fields.
    unknownFields.writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 means not yet computed; the result is cached in memoizedSize because the fields cannot
    // change after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (dataType_ != null) {
      // computeMessageSize counts the tag, the length varint and the nested payload. For example,
      // a message holding only a BoolValue of true has a 2-byte payload (tag 8, value 1), so field
      // 3 costs 1 tag byte plus 1 length byte plus 2, which is 4 bytes.
      size += CodedOutputStream
        .computeMessageSize(1, getDataType());
    }
    if (literalValueCase_ == 2) {
      size += CodedOutputStream
        .computeMessageSize(2, (Empty) literalValue_);
    }
    if (literalValueCase_ == 3) {
      size += CodedOutputStream
        .computeMessageSize(3, (BoolValue) literalValue_);
    }
    if (literalValueCase_ == 4) {
      size += CodedOutputStream
        .computeMessageSize(4, (Int32Value) literalValue_);
    }
    if (literalValueCase_ == 5) {
      size += CodedOutputStream
        .computeMessageSize(5, (Int64Value) literalValue_);
    }
    if (literalValueCase_ == 6) {
      size += CodedOutputStream
        .computeMessageSize(6, (FloatValue) literalValue_);
    }
    if (literalValueCase_ == 7) {
      size += CodedOutputStream
        .computeMessageSize(7, (DoubleValue) literalValue_);
    }
    if (literalValueCase_ == 8) {
      size += CodedOutputStream
        .computeMessageSize(8, (Int64Value) literalValue_);
    }
    if (literalValueCase_ == 9) {
      size += CodedOutputStream
        .computeMessageSize(9, (Int64Value) literalValue_);
    }
    if (literalValueCase_ == 10) {
      size += CodedOutputStream
        .computeMessageSize(10, (Int64Value) literalValue_);
    }
    if (literalValueCase_ == 11) {
      size += CodedOutputStream
        .computeMessageSize(11, (StringValue) literalValue_);
    }
    if (literalValueCase_ == 12) {
      size += CodedOutputStream
        .computeMessageSize(12, (BytesValue) literalValue_);
    }
    if (literalValueCase_ == 13) {
      size += CodedOutputStream
        .computeMessageSize(13, (Int32Value) literalValue_);
    }
    // Adds the unknown fields, matching what writeTo appends last.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    // Other types fall back to the superclass comparison rather than returning false outright.
    if (!(obj instanceof ConstantExpressionProto)) {
      return super.equals(obj);
    }
    ConstantExpressionProto other = (ConstantExpressionProto) obj;

    // Presence must match before values are compared. An absent data type and a present default
    // one are therefore unequal, even though getDataType returns equal messages for both.
    if (hasDataType() != other.hasDataType()) return false;
    if (hasDataType()) {
      if (!getDataType()
          .equals(other.getDataType())) return false;
    }
    // Cases are compared first, so a long value of 5 (case 5) and a timestamp value of 5 (case 9)
    // are unequal, although both are Int64Value holding 5.
    if (!getLiteralValueCase().equals(other.getLiteralValueCase())) return false;
    // Only the active variant's value is compared; when both sides have case 0, nothing in the
    // oneof is checked.
    switch (literalValueCase_) {
      case 2:
        if (!getNullValue()
            .equals(other.getNullValue())) return false;
        break;
      case 3:
        if (!getBoolValue()
            .equals(other.getBoolValue())) return false;
        break;
      case 4:
        if (!getIntValue()
            .equals(other.getIntValue())) return false;
        break;
      case 5:
        if (!getLongValue()
            .equals(other.getLongValue())) return false;
        break;
      case 6:
        if (!getFloatValue()
            .equals(other.getFloatValue())) return false;
        break;
      case 7:
        if (!getDoubleValue()
            .equals(other.getDoubleValue())) return false;
        break;
      case 8:
        if (!getTimeValue()
            .equals(other.getTimeValue())) return false;
        break;
      case 9:
        if (!getTimestampValue()
            .equals(other.getTimestampValue())) return false;
        break;
      case 10:
        if (!getDateValue()
            .equals(other.getDateValue())) return false;
        break;
      case 11:
        if (!getStringValue()
            .equals(other.getStringValue())) return false;
        break;
      case 12:
        if (!getBytesValue()
            .equals(other.getBytesValue())) return false;
        break;
      case 13:
        if (!getErrorValue()
            .equals(other.getErrorValue())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields count too, so two messages that differ only in an unrecognised field are
    // unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 doubles as "not computed", so a message whose hash works out to exactly 0 recomputes it on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts at 41 and mixes in the descriptor with factor 19. For each present field it
    // multiplies by 37 and adds the field number, then multiplies by 53 and adds the value's hash;
    // ints wrap on overflow. Including the number keeps same-typed variants apart, in line with
    // equals comparing the case.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasDataType()) {
      hash = (37 * hash) + DATATYPE_FIELD_NUMBER;
      hash = (53 * hash) + getDataType().hashCode();
    }
    // Only the active branch contributes, mirroring the switch in equals.
    switch (literalValueCase_) {
      case 2:
        hash = (37 * hash) + NULLVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getNullValue().hashCode();
        break;
      case 3:
        hash = (37 * hash) + BOOLVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getBoolValue().hashCode();
        break;
      case 4:
        hash = (37 * hash) + INTVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getIntValue().hashCode();
        break;
      case 5:
        hash = (37 * hash) + LONGVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getLongValue().hashCode();
        break;
      case 6:
        hash = (37 * hash) + FLOATVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getFloatValue().hashCode();
        break;
      case 7:
        hash = (37 * hash) + DOUBLEVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getDoubleValue().hashCode();
        break;
      case 8:
        hash = (37 * hash) + TIMEVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getTimeValue().hashCode();
        break;
      case 9:
        hash = (37 * hash) + TIMESTAMPVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getTimestampValue().hashCode();
        break;
      case 10:
        hash = (37 * hash) + DATEVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getDateValue().hashCode();
        break;
      case 11:
        hash = (37 * hash) + STRINGVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getStringValue().hashCode();
        break;
      case 12:
        hash = (37 * hash) + BYTESVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getBytesValue().hashCode();
        break;
      case 13:
        hash = (37 * hash) + ERRORVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getErrorValue().hashCode();
        break;
      case 0:
      default:
    }
    // Unknown fields are folded in last with factor 29, since equals compares them too.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static ConstantExpressionProto parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    // The byte-based overloads delegate straight to PARSER, which also checks initialization, and
    // report malformed data as InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
  }
  public static ConstantExpressionProto parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The registry is passed on to every nested readMessage call made by the parsing constructor.
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ConstantExpressionProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ConstantExpressionProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ConstantExpressionProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ConstantExpressionProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ConstantExpressionProto parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The stream-based overloads let I/O failures from the stream surface as IOException instead
    // of being wrapped.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ConstantExpressionProto parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static ConstantExpressionProto parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Reads a varint length prefix first and then exactly that many bytes, so several messages can
    // follow one another on one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static ConstantExpressionProto parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static ConstantExpressionProto parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ConstantExpressionProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Returns an empty builder, the same as newBuilder.
   */
  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE takes the short path in toBuilder and yields an empty
    // Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ConstantExpressionProto prototype) {
    // Copies the prototype by merging it into an empty builder; the prototype itself is not
    // changed.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it skips mergeFrom; any other instance is
    // merged field by field into a new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent receives change notifications from this builder, which is how the message is
    // edited as a nested field of another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code row_expression.v2.ConstantExpressionProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:row_expression.v2.ConstantExpressionProto)
      ConstantExpressionProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Returns the same descriptor as the message class, so reflective access sees one schema for
      // both.
      return RowexpressionMetaV2.internal_static_row_expression_v2_ConstantExpressionProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RowexpressionMetaV2.internal_static_row_expression_v2_ConstantExpressionProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ConstantExpressionProto.class, Builder.class);
    }

    private Builder() {
      // Builders are created only through newBuilder, toBuilder or newBuilderForType, since both
      // constructors are private.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @java.lang.Override
    public Builder clear() {
      // The superclass reset covers the unknown fields; the lines below reset the fields this
      // class declares.
      super.clear();
      // Either way the data type ends up absent and any field builder for it is dropped, so a
      // later getDataTypeBuilder starts from the default instance.
      if (dataTypeBuilder_ == null) {
        dataType_ = null;
      } else {
        dataType_ = null;
        dataTypeBuilder_ = null;
      }
      // The oneof returns to case 0. Variant field builders are not dropped, but buildPartial
      // ignores them while the case is 0, and a later setter for that variant writes through its
      // existing builder.
      literalValueCase_ = 0;
      literalValue_ = null;
      return this;
    }

    @java.lang.Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return RowexpressionMetaV2.internal_static_row_expression_v2_ConstantExpressionProto_descriptor;
    }

    @java.lang.Override
    public ConstantExpressionProto getDefaultInstanceForType() {
      return ConstantExpressionProto.getDefaultInstance();
    }

    @java.lang.Override
    public ConstantExpressionProto build() {
      // Because the message's isInitialized returns true, build never throws here and returns the
      // same result as buildPartial.
      ConstantExpressionProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public ConstantExpressionProto buildPartial() {
      // Builds onto a fresh instance, so this builder can keep being edited without affecting the
      // returned message.
      ConstantExpressionProto result = new ConstantExpressionProto(this);
      // The data type comes from its field builder when one exists, because dataType_ has then
      // been set to null and the value lives only in the builder.
      if (dataTypeBuilder_ == null) {
        result.dataType_ = dataType_;
      } else {
        result.dataType_ = dataTypeBuilder_.build();
      }
      // Only the active variant is copied. Its value is taken from that variant's field builder if
      // one exists, otherwise from literalValue_; the field builders of inactive variants are
      // never read.
      if (literalValueCase_ == 2) {
        if (nullValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = nullValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 3) {
        if (boolValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = boolValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 4) {
        if (intValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = intValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 5) {
        if (longValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = longValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 6) {
        if (floatValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = floatValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 7) {
        if (doubleValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = doubleValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 8) {
        if (timeValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = timeValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 9) {
        if (timestampValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = timestampValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 10) {
        if (dateValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = dateValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 11) {
        if (stringValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = stringValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 12) {
        if (bytesValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = bytesValueBuilder_.build();
        }
      }
      if (literalValueCase_ == 13) {
        if (errorValueBuilder_ == null) {
          result.literalValue_ = literalValue_;
        } else {
          result.literalValue_ = errorValueBuilder_.build();
        }
      }
      // Copying the case after the value keeps the two paired; with case 0, literalValue_ on the
      // result stays null.
      result.literalValueCase_ = literalValueCase_;
      // Tells the base builder that a message has been produced from the current state.
      onBuilt();
      return result;
    }

    @java.lang.Override
    public Builder clone() {
      // This and the overrides below only call the superclass and narrow the return type to
      // Builder, so calls can be chained.
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(Message other) {
      // Messages of this type take the typed merge below; any other message goes through the
      // superclass's descriptor-driven merge.
      if (other instanceof ConstantExpressionProto) {
        return mergeFrom((ConstantExpressionProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ConstantExpressionProto other) {
      // Merging the default instance would change nothing, so it returns at once and skips even
      // onChanged.
      if (other == ConstantExpressionProto.getDefaultInstance()) return this;
      // The data type is merged into the existing one rather than replacing it, so sub-fields
      // already set here and not set in other are kept.
      if (other.hasDataType()) {
        mergeDataType(other.getDataType());
      }
      // Each mergeX both merges and switches this builder's case, so a different active variant in
      // other replaces the one here: with an int value here and a string value in other, only the
      // string remains.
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
        case BYTESVALUE: {
          mergeBytesValue(other.getBytesValue());
          break;
        }
        case ERRORVALUE: {
          mergeErrorValue(other.getErrorValue());
          break;
        }
        // An unset oneof in other leaves this builder's literal untouched.
        case LITERALVALUE_NOT_SET: {
          break;
        }
      }
      // Unknown fields from other are combined with this builder's, and onChanged then notifies
      // any parent builder.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      // No required fields exist, so a builder is always ready to build.
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // parsedMessage stays null if parsing fails before the constructor can attach a partial
      // message.
      ConstantExpressionProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the fields read before the failure are kept: the partial message is
        // captured here and merged in the finally block before the exception propagates.
        parsedMessage = (ConstantExpressionProto) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException when the failure came from the
        // stream, otherwise the parse exception itself.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          // Runs on success and on failure, so this builder gains whatever was parsed either way.
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * The builder's own copy of the oneof. While a variant's field builder exists, that builder
     * owns the value and literalValue_ is null, so the getX methods consult the field builder
     * first.
     */
    private int literalValueCase_ = 0;
    private Object literalValue_;

    public LiteralValueCase
        getLiteralValueCase() {
      return LiteralValueCase.forNumber(
          literalValueCase_);
    }

    public Builder clearLiteralValue() {
      // Resets the case and value but keeps any variant field builders; clear explains how they
      // are treated afterwards.
      literalValueCase_ = 0;
      literalValue_ = null;
      onChanged();
      return this;
    }


    /**
     * At most one of dataType_ and dataTypeBuilder_ holds the value: once the field builder is
     * created, dataType_ is set to null.
     */
    private DataTypeProto dataType_;
    private SingleFieldBuilderV3<
        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> dataTypeBuilder_;
    /**
     * <pre>
     * 数值类型
     * </pre>
     *
     * @return Whether the dataType field is set.
     */
    public boolean hasDataType() {
      // True as soon as a field builder exists, even an unedited one, so calling
      // getDataTypeBuilder alone makes the data type present and it will be written.
      return dataTypeBuilder_ != null || dataType_ != null;
    }
    /**
     * <pre>
     * 数值类型
     * </pre>
     *
     * @return The dataType.
     */
    public DataTypeProto getDataType() {
      if (dataTypeBuilder_ == null) {
        return dataType_ == null ? DataTypeProto.getDefaultInstance() : dataType_;
      } else {
        // The field builder's getMessage reflects edits made through getDataTypeBuilder.
        return dataTypeBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 数值类型
     * </pre>
     */
    public Builder setDataType(DataTypeProto value) {
      // The null check applies only on the direct path; with a field builder, the value is handed
      // to its setMessage instead.
      if (dataTypeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        dataType_ = value;
        onChanged();
      } else {
        dataTypeBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     * 数值类型
     * </pre>
     */
    public Builder setDataType(
        DataTypeProto.Builder builderForValue) {
      if (dataTypeBuilder_ == null) {
        // build is called here, so later edits to builderForValue do not reach this builder.
        dataType_ = builderForValue.build();
        onChanged();
      } else {
        dataTypeBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * 数值类型
     * </pre>
     */
    public Builder mergeDataType(DataTypeProto value) {
      if (dataTypeBuilder_ == null) {
        // An existing value is merged with the new one through a fresh builder; with nothing
        // stored, the argument is adopted as it is.
        if (dataType_ != null) {
          dataType_ =
            DataTypeProto.newBuilder(dataType_).mergeFrom(value).buildPartial();
        } else {
          dataType_ = value;
        }
        onChanged();
      } else {
        // With a field builder present, the merge happens inside it.
        dataTypeBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     * 数值类型
     * </pre>
     */
    public Builder clearDataType() {
      if (dataTypeBuilder_ == null) {
        dataType_ = null;
        onChanged();
      } else {
        // Dropping the field builder means a later getDataTypeBuilder starts again from the
        // default instance instead of the cleared content.
        dataType_ = null;
        dataTypeBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * 数值类型
     * </pre>
     */
    public DataTypeProto.Builder getDataTypeBuilder() {

      // Marks the builder changed before handing out the nested builder, whose edits are read back
      // by getDataType and buildPartial.
      onChanged();
      return getDataTypeFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 数值类型
     * </pre>
     */
    public DataTypeProtoOrBuilder getDataTypeOrBuilder() {
      // Prefers the live field builder's view, so edits not yet built are visible.
      if (dataTypeBuilder_ != null) {
        return dataTypeBuilder_.getMessageOrBuilder();
      } else {
        return dataType_ == null ?
            DataTypeProto.getDefaultInstance() : dataType_;
      }
    }
    /**
     * <pre>
     * 数值类型
     * </pre>
     */
    private SingleFieldBuilderV3<
        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getDataTypeFieldBuilder() {
      // Created lazily and seeded with the current value or the default instance; dataType_ is
      // cleared afterwards, so the field builder is the only holder of the value.
      if (dataTypeBuilder_ == null) {
        dataTypeBuilder_ = new SingleFieldBuilderV3<
            DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                getDataType(),
                getParentForChildren(),
                isClean());
        dataType_ = null;
      }
      return dataTypeBuilder_;
    }

    /**
     * Exists only after getNullValueBuilder is called; from then on it, not literalValue_, holds
     * the null variant's value while case 2 is active.
     */
    private SingleFieldBuilderV3<
        Empty, Empty.Builder, EmptyOrBuilder> nullValueBuilder_;
    /**
     * <pre>
     * null值
     * </pre>
     *
     * @return Whether the nullValue field is set.
     */
    @java.lang.Override
    public boolean hasNullValue() {
      return literalValueCase_ == 2;
    }
    /**
     * <pre>
     * null值
     * </pre>
     *
     * @return The nullValue.
     */
    @java.lang.Override
    public Empty getNullValue() {
      // Without a field builder the value is read from literalValue_; with one it is read from the
      // builder. Either way a default comes back unless case 2 is active.
      if (nullValueBuilder_ == null) {
        if (literalValueCase_ == 2) {
          return (Empty) literalValue_;
        }
        return Empty.getDefaultInstance();
      } else {
        if (literalValueCase_ == 2) {
          return nullValueBuilder_.getMessage();
        }
        return Empty.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * null值
     * </pre>
     */
    public Builder setNullValue(Empty value) {
      // Storing the value and then setting case 2 replaces whichever variant was active: after
      // setBoolValue followed by setNullValue, hasBoolValue is false.
      if (nullValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        nullValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * null值
     * </pre>
     */
    public Builder setNullValue(
        Empty.Builder builderForValue) {
      // build is called on the argument, so later edits to builderForValue are not seen here.
      if (nullValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        nullValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * null值
     * </pre>
     */
    public Builder mergeNullValue(Empty value) {
      if (nullValueBuilder_ == null) {
        // The identity test against the shared default means a stored default instance is replaced
        // outright instead of being merged.
        if (literalValueCase_ == 2 &&
            literalValue_ != Empty.getDefaultInstance()) {
          literalValue_ = Empty.newBuilder((Empty) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        // With a field builder, an inactive variant means its builder may still hold content from
        // an earlier use, so the argument overwrites that content instead of merging into it.
        if (literalValueCase_ == 2) {
          nullValueBuilder_.mergeFrom(value);
        } else {
          nullValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * null值
     * </pre>
     */
    public Builder clearNullValue() {
      // On the direct path, clearing while another variant is active changes nothing.
      if (nullValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 2 was active, discarding any content it
        // kept.
        nullValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * null值
     * </pre>
     */
    public Empty.Builder getNullValueBuilder() {
      // Calling this switches the oneof to case 2 even if nothing is then edited, dropping
      // whatever other variant was active.
      return getNullValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * null值
     * </pre>
     */
    @java.lang.Override
    public EmptyOrBuilder getNullValueOrBuilder() {
      // Uses the field builder only while case 2 is active; otherwise it falls back to the stored
      // value or the default.
      if ((literalValueCase_ == 2) && (nullValueBuilder_ != null)) {
        return nullValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 2) {
          return (Empty) literalValue_;
        }
        return Empty.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * null值
     * </pre>
     */
    private SingleFieldBuilderV3<
        Empty, Empty.Builder, EmptyOrBuilder>
        getNullValueFieldBuilder() {
      if (nullValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the new field builder
        // starts from the default Empty.
        if (!(literalValueCase_ == 2)) {
          literalValue_ = Empty.getDefaultInstance();
        }
        nullValueBuilder_ = new SingleFieldBuilderV3<
            Empty, Empty.Builder, EmptyOrBuilder>(
                (Empty) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      // The case is set and onChanged runs even when the field builder already existed, because
      // this call always selects the variant.
      literalValueCase_ = 2;
      onChanged();
      return nullValueBuilder_;
    }

    /**
     * Holds the bool variant's value once getBoolValueBuilder has been called, with the same
     * ownership rule as the other variant builders.
     */
    private SingleFieldBuilderV3<
        BoolValue, BoolValue.Builder, BoolValueOrBuilder> boolValueBuilder_;
    /**
     * <pre>
     * 布尔值
     * </pre>
     *
     * @return Whether the boolValue field is set.
     */
    @java.lang.Override
    public boolean hasBoolValue() {
      return literalValueCase_ == 3;
    }
    /**
     * <pre>
     * 布尔值
     * </pre>
     *
     * @return The boolValue.
     */
    @java.lang.Override
    public BoolValue getBoolValue() {
      // With a field builder present, the value is still returned only while case 3 is active;
      // otherwise the default BoolValue, with value false, comes back.
      if (boolValueBuilder_ == null) {
        if (literalValueCase_ == 3) {
          return (BoolValue) literalValue_;
        }
        return BoolValue.getDefaultInstance();
      } else {
        if (literalValueCase_ == 3) {
          return boolValueBuilder_.getMessage();
        }
        return BoolValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 布尔值
     * </pre>
     */
    public Builder setBoolValue(BoolValue value) {
      // Replaces whichever variant was active: after setIntValue then setBoolValue, only the bool
      // remains and hasIntValue is false.
      if (boolValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        boolValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 布尔值
     * </pre>
     */
    public Builder setBoolValue(
        BoolValue.Builder builderForValue) {
      if (boolValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        boolValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 布尔值
     * </pre>
     */
    public Builder mergeBoolValue(BoolValue value) {
      if (boolValueBuilder_ == null) {
        // Merging into a stored value builds a new BoolValue from the old one with the argument
        // merged on top; the stored message itself is not modified.
        if (literalValueCase_ == 3 &&
            literalValue_ != BoolValue.getDefaultInstance()) {
          literalValue_ = BoolValue.newBuilder((BoolValue) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 3) {
          boolValueBuilder_.mergeFrom(value);
        } else {
          boolValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 布尔值
     * </pre>
     */
    public Builder clearBoolValue() {
      // Clearing the bool variant while another is active leaves that other variant in place.
      if (boolValueBuilder_ == null) {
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
        boolValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 布尔值
     * </pre>
     */
    public BoolValue.Builder getBoolValueBuilder() {
      // Switches the oneof to case 3 even if nothing is then edited, so an active int value
      // becomes an unset bool that reads as false.
      return getBoolValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 布尔值
     * </pre>
     */
    @java.lang.Override
    public BoolValueOrBuilder getBoolValueOrBuilder() {
      if ((literalValueCase_ == 3) && (boolValueBuilder_ != null)) {
        return boolValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 3) {
          return (BoolValue) literalValue_;
        }
        return BoolValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 布尔值
     * </pre>
     */
    private SingleFieldBuilderV3<
        BoolValue, BoolValue.Builder, BoolValueOrBuilder>
        getBoolValueFieldBuilder() {
      // If another variant is active, its value is discarded here and the new field builder starts
      // from the default BoolValue.
      if (boolValueBuilder_ == null) {
        if (!(literalValueCase_ == 3)) {
          literalValue_ = BoolValue.getDefaultInstance();
        }
        boolValueBuilder_ = new SingleFieldBuilderV3<
            BoolValue, BoolValue.Builder, BoolValueOrBuilder>(
                (BoolValue) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 3;
      onChanged();
      return boolValueBuilder_;
    }

    private SingleFieldBuilderV3<
        Int32Value, Int32Value.Builder, Int32ValueOrBuilder> intValueBuilder_;
    /**
     * <pre>
     * int类型
     * </pre>
     *
     * @return Whether the intValue field is set.
     */
    @java.lang.Override
    public boolean hasIntValue() {
      return literalValueCase_ == 4;
    }
    /**
     * <pre>
     * int类型
     * </pre>
     *
     * @return The intValue.
     */
    @java.lang.Override
    public Int32Value getIntValue() {
      // Reads from intValueBuilder_ once it exists, because literalValue_ is then null.
      if (intValueBuilder_ == null) {
        if (literalValueCase_ == 4) {
          return (Int32Value) literalValue_;
        }
        return Int32Value.getDefaultInstance();
      } else {
        if (literalValueCase_ == 4) {
          return intValueBuilder_.getMessage();
        }
        return Int32Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * int类型
     * </pre>
     */
    public Builder setIntValue(Int32Value value) {
      // With a bool active, setIntValue of an Int32Value holding 7 leaves case 4, and getBoolValue
      // returns the default afterwards.
      if (intValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        intValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * int类型
     * </pre>
     */
    public Builder setIntValue(
        Int32Value.Builder builderForValue) {
      if (intValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        intValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * int类型
     * </pre>
     */
    public Builder mergeIntValue(Int32Value value) {
      if (intValueBuilder_ == null) {
        // Merging builds a new Int32Value from the stored one with the argument merged on top,
        // leaving the stored message unchanged.
        if (literalValueCase_ == 4 &&
            literalValue_ != Int32Value.getDefaultInstance()) {
          literalValue_ = Int32Value.newBuilder((Int32Value) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        // An inactive case means the field builder may hold stale content from an earlier time
        // this variant was set, so the argument replaces it.
        if (literalValueCase_ == 4) {
          intValueBuilder_.mergeFrom(value);
        } else {
          intValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * int类型
     * </pre>
     */
    public Builder clearIntValue() {
      if (intValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 4 was active.
        intValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * int类型
     * </pre>
     */
    public Int32Value.Builder getIntValueBuilder() {
      // The returned builder stays linked to this one; its edits appear in getIntValue and in
      // buildPartial while case 4 remains active.
      return getIntValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * int类型
     * </pre>
     */
    @java.lang.Override
    public Int32ValueOrBuilder getIntValueOrBuilder() {
      if ((literalValueCase_ == 4) && (intValueBuilder_ != null)) {
        return intValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 4) {
          return (Int32Value) literalValue_;
        }
        return Int32Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * int类型
     * </pre>
     */
    private SingleFieldBuilderV3<
        Int32Value, Int32Value.Builder, Int32ValueOrBuilder>
        getIntValueFieldBuilder() {
      if (intValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default Int32Value.
        if (!(literalValueCase_ == 4)) {
          literalValue_ = Int32Value.getDefaultInstance();
        }
        intValueBuilder_ = new SingleFieldBuilderV3<
            Int32Value, Int32Value.Builder, Int32ValueOrBuilder>(
                (Int32Value) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 4;
      onChanged();
      return intValueBuilder_;
    }

    private SingleFieldBuilderV3<
        Int64Value, Int64Value.Builder, Int64ValueOrBuilder> longValueBuilder_;
    /**
     * <pre>
     * long类型
     * </pre>
     *
     * @return Whether the longValue field is set.
     */
    @java.lang.Override
    public boolean hasLongValue() {
      return literalValueCase_ == 5;
    }
    /**
     * <pre>
     * long类型
     * </pre>
     *
     * @return The longValue.
     */
    @java.lang.Override
    public Int64Value getLongValue() {
      // Reads from longValueBuilder_ once it exists; an active time, timestamp or date value still
      // yields the default here.
      if (longValueBuilder_ == null) {
        if (literalValueCase_ == 5) {
          return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
      } else {
        if (literalValueCase_ == 5) {
          return longValueBuilder_.getMessage();
        }
        return Int64Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * long类型
     * </pre>
     */
    public Builder setLongValue(Int64Value value) {
      // Stores under case 5; the same Int64Value passed to setTimeValue would instead be stored as
      // a time value, since the type alone does not fix the variant.
      if (longValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        longValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 5;
      return this;
    }
    /**
     * <pre>
     * long类型
     * </pre>
     */
    public Builder setLongValue(
        Int64Value.Builder builderForValue) {
      if (longValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        longValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 5;
      return this;
    }
    /**
     * <pre>
     * long类型
     * </pre>
     */
    public Builder mergeLongValue(Int64Value value) {
      if (longValueBuilder_ == null) {
        // A stored long value is merged with the argument only while case 5 is active; a long
        // value arriving over a time value replaces it.
        if (literalValueCase_ == 5 &&
            literalValue_ != Int64Value.getDefaultInstance()) {
          literalValue_ = Int64Value.newBuilder((Int64Value) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 5) {
          longValueBuilder_.mergeFrom(value);
        } else {
          longValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 5;
      return this;
    }
    /**
     * <pre>
     * long类型
     * </pre>
     */
    public Builder clearLongValue() {
      if (longValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 5 was active.
        longValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * long类型
     * </pre>
     */
    public Int64Value.Builder getLongValueBuilder() {
      // Switches the oneof to case 5, so any time, timestamp or date value stored before is
      // dropped.
      return getLongValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * long类型
     * </pre>
     */
    @java.lang.Override
    public Int64ValueOrBuilder getLongValueOrBuilder() {
      if ((literalValueCase_ == 5) && (longValueBuilder_ != null)) {
        return longValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 5) {
          return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * long类型
     * </pre>
     */
    private SingleFieldBuilderV3<
        Int64Value, Int64Value.Builder, Int64ValueOrBuilder>
        getLongValueFieldBuilder() {
      if (longValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default Int64Value.
        if (!(literalValueCase_ == 5)) {
          literalValue_ = Int64Value.getDefaultInstance();
        }
        longValueBuilder_ = new SingleFieldBuilderV3<
            Int64Value, Int64Value.Builder, Int64ValueOrBuilder>(
                (Int64Value) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 5;
      onChanged();
      return longValueBuilder_;
    }

    private SingleFieldBuilderV3<
        FloatValue, FloatValue.Builder, FloatValueOrBuilder> floatValueBuilder_;
    /**
     * <pre>
     * float类型
     * </pre>
     *
     * @return Whether the floatValue field is set.
     */
    @java.lang.Override
    public boolean hasFloatValue() {
      return literalValueCase_ == 6;
    }
    /**
     * <pre>
     * float类型
     * </pre>
     *
     * @return The floatValue.
     */
    @java.lang.Override
    public FloatValue getFloatValue() {
      // Reads from floatValueBuilder_ once it exists; otherwise from literalValue_ while case 6 is
      // active.
      if (floatValueBuilder_ == null) {
        if (literalValueCase_ == 6) {
          return (FloatValue) literalValue_;
        }
        return FloatValue.getDefaultInstance();
      } else {
        if (literalValueCase_ == 6) {
          return floatValueBuilder_.getMessage();
        }
        return FloatValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * float类型
     * </pre>
     */
    public Builder setFloatValue(FloatValue value) {
      // Stores under case 6 and replaces whichever variant was active before.
      if (floatValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        floatValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 6;
      return this;
    }
    /**
     * <pre>
     * float类型
     * </pre>
     */
    public Builder setFloatValue(
        FloatValue.Builder builderForValue) {
      if (floatValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        floatValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 6;
      return this;
    }
    /**
     * <pre>
     * float类型
     * </pre>
     */
    public Builder mergeFloatValue(FloatValue value) {
      if (floatValueBuilder_ == null) {
        // The identity test against the shared FloatValue default means a stored default is
        // replaced rather than merged.
        if (literalValueCase_ == 6 &&
            literalValue_ != FloatValue.getDefaultInstance()) {
          literalValue_ = FloatValue.newBuilder((FloatValue) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 6) {
          floatValueBuilder_.mergeFrom(value);
        } else {
          floatValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 6;
      return this;
    }
    /**
     * <pre>
     * float类型
     * </pre>
     */
    public Builder clearFloatValue() {
      if (floatValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 6 was active.
        floatValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * float类型
     * </pre>
     */
    public FloatValue.Builder getFloatValueBuilder() {
      // Switches the oneof to case 6 even if nothing is then edited.
      return getFloatValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * float类型
     * </pre>
     */
    @java.lang.Override
    public FloatValueOrBuilder getFloatValueOrBuilder() {
      if ((literalValueCase_ == 6) && (floatValueBuilder_ != null)) {
        return floatValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 6) {
          return (FloatValue) literalValue_;
        }
        return FloatValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * float类型
     * </pre>
     */
    private SingleFieldBuilderV3<
        FloatValue, FloatValue.Builder, FloatValueOrBuilder>
        getFloatValueFieldBuilder() {
      if (floatValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default FloatValue.
        if (!(literalValueCase_ == 6)) {
          literalValue_ = FloatValue.getDefaultInstance();
        }
        floatValueBuilder_ = new SingleFieldBuilderV3<
            FloatValue, FloatValue.Builder, FloatValueOrBuilder>(
                (FloatValue) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 6;
      onChanged();
      return floatValueBuilder_;
    }

    private SingleFieldBuilderV3<
        DoubleValue, DoubleValue.Builder, DoubleValueOrBuilder> doubleValueBuilder_;
    /**
     * <pre>
     * double类型
     * </pre>
     *
     * @return Whether the doubleValue field is set.
     */
    @java.lang.Override
    public boolean hasDoubleValue() {
      return literalValueCase_ == 7;
    }
    /**
     * <pre>
     * double类型
     * </pre>
     *
     * @return The doubleValue.
     */
    @java.lang.Override
    public DoubleValue getDoubleValue() {
      // Reads from doubleValueBuilder_ once it exists; otherwise from literalValue_ while case 7
      // is active.
      if (doubleValueBuilder_ == null) {
        if (literalValueCase_ == 7) {
          return (DoubleValue) literalValue_;
        }
        return DoubleValue.getDefaultInstance();
      } else {
        if (literalValueCase_ == 7) {
          return doubleValueBuilder_.getMessage();
        }
        return DoubleValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * double类型
     * </pre>
     */
    public Builder setDoubleValue(DoubleValue value) {
      // Stores under case 7 and replaces whichever variant was active before.
      if (doubleValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        doubleValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 7;
      return this;
    }
    /**
     * <pre>
     * double类型
     * </pre>
     */
    public Builder setDoubleValue(
            DoubleValue.Builder builderForValue) {
      if (doubleValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        doubleValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 7;
      return this;
    }
    /**
     * <pre>
     * double类型
     * </pre>
     */
    public Builder mergeDoubleValue(DoubleValue value) {
      if (doubleValueBuilder_ == null) {
        // A stored double value is merged with the argument only while case 7 is active and the
        // stored value is not the shared default.
        if (literalValueCase_ == 7 &&
                literalValue_ != DoubleValue.getDefaultInstance()) {
          literalValue_ = DoubleValue.newBuilder((DoubleValue) literalValue_)
                  .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 7) {
          doubleValueBuilder_.mergeFrom(value);
        } else {
          doubleValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 7;
      return this;
    }
    /**
     * <pre>
     * double类型
     * </pre>
     */
    public Builder clearDoubleValue() {
      if (doubleValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 7 was active.
        doubleValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * double类型
     * </pre>
     */
    public DoubleValue.Builder getDoubleValueBuilder() {
      // Switches the oneof to case 7 even if nothing is then edited.
      return getDoubleValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * double类型
     * </pre>
     */
    @java.lang.Override
    public DoubleValueOrBuilder getDoubleValueOrBuilder() {
      if ((literalValueCase_ == 7) && (doubleValueBuilder_ != null)) {
        return doubleValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 7) {
          return (DoubleValue) literalValue_;
        }
        return DoubleValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * double类型
     * </pre>
     */
    private SingleFieldBuilderV3<
            DoubleValue, DoubleValue.Builder, DoubleValueOrBuilder>
    getDoubleValueFieldBuilder() {
      if (doubleValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default DoubleValue.
        if (!(literalValueCase_ == 7)) {
          literalValue_ = DoubleValue.getDefaultInstance();
        }
        doubleValueBuilder_ = new SingleFieldBuilderV3<
                DoubleValue, DoubleValue.Builder, DoubleValueOrBuilder>(
                (DoubleValue) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 7;
      onChanged();
      return doubleValueBuilder_;
    }

    private SingleFieldBuilderV3<
        Int64Value, Int64Value.Builder, Int64ValueOrBuilder> timeValueBuilder_;
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     *
     * @return Whether the timeValue field is set.
     */
    @java.lang.Override
    public boolean hasTimeValue() {
      return literalValueCase_ == 8;
    }
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     *
     * @return The timeValue.
     */
    @java.lang.Override
    public Int64Value getTimeValue() {
      // Answers only for case 8; a long value of the same Int64Value type yields the default here.
      if (timeValueBuilder_ == null) {
        if (literalValueCase_ == 8) {
          return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
      } else {
        if (literalValueCase_ == 8) {
          return timeValueBuilder_.getMessage();
        }
        return Int64Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     */
    public Builder setTimeValue(Int64Value value) {
      // Stores under case 8; the same Int64Value passed to setLongValue would instead be stored as
      // a long value.
      if (timeValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        timeValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 8;
      return this;
    }
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     */
    public Builder setTimeValue(
        Int64Value.Builder builderForValue) {
      if (timeValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        timeValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 8;
      return this;
    }
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     */
    public Builder mergeTimeValue(Int64Value value) {
      if (timeValueBuilder_ == null) {
        // Merges only with an earlier time value; an active long, timestamp or date value is
        // replaced, not merged.
        if (literalValueCase_ == 8 &&
            literalValue_ != Int64Value.getDefaultInstance()) {
          literalValue_ = Int64Value.newBuilder((Int64Value) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 8) {
          timeValueBuilder_.mergeFrom(value);
        } else {
          timeValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 8;
      return this;
    }
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     */
    public Builder clearTimeValue() {
      if (timeValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 8 was active.
        timeValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     */
    public Int64Value.Builder getTimeValueBuilder() {
      // Switches the oneof to case 8, dropping any long, timestamp or date value stored before.
      return getTimeValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     */
    @java.lang.Override
    public Int64ValueOrBuilder getTimeValueOrBuilder() {
      if ((literalValueCase_ == 8) && (timeValueBuilder_ != null)) {
        return timeValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 8) {
          return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 时间类型（天+其中的毫秒数）
     * </pre>
     */
    private SingleFieldBuilderV3<
        Int64Value, Int64Value.Builder, Int64ValueOrBuilder>
        getTimeValueFieldBuilder() {
      if (timeValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default Int64Value.
        if (!(literalValueCase_ == 8)) {
          literalValue_ = Int64Value.getDefaultInstance();
        }
        timeValueBuilder_ = new SingleFieldBuilderV3<
            Int64Value, Int64Value.Builder, Int64ValueOrBuilder>(
                (Int64Value) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 8;
      onChanged();
      return timeValueBuilder_;
    }

    private SingleFieldBuilderV3<
        Int64Value, Int64Value.Builder, Int64ValueOrBuilder> timestampValueBuilder_;
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     *
     * @return Whether the timestampValue field is set.
     */
    @java.lang.Override
    public boolean hasTimestampValue() {
      return literalValueCase_ == 9;
    }
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     *
     * @return The timestampValue.
     */
    @java.lang.Override
    public Int64Value getTimestampValue() {
      // Answers only for case 9, although time, long and date values share the Int64Value type.
      if (timestampValueBuilder_ == null) {
        if (literalValueCase_ == 9) {
          return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
      } else {
        if (literalValueCase_ == 9) {
          return timestampValueBuilder_.getMessage();
        }
        return Int64Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     */
    public Builder setTimestampValue(Int64Value value) {
      // Stores under case 9 and replaces whichever variant was active before.
      if (timestampValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        timestampValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 9;
      return this;
    }
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     */
    public Builder setTimestampValue(
        Int64Value.Builder builderForValue) {
      if (timestampValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        timestampValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 9;
      return this;
    }
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     */
    public Builder mergeTimestampValue(Int64Value value) {
      if (timestampValueBuilder_ == null) {
        // Merges only with an earlier timestamp value; any other active variant is replaced by the
        // argument.
        if (literalValueCase_ == 9 &&
            literalValue_ != Int64Value.getDefaultInstance()) {
          literalValue_ = Int64Value.newBuilder((Int64Value) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 9) {
          timestampValueBuilder_.mergeFrom(value);
        } else {
          timestampValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 9;
      return this;
    }
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     */
    public Builder clearTimestampValue() {
      if (timestampValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 9 was active.
        timestampValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     */
    public Int64Value.Builder getTimestampValueBuilder() {
      // Switches the oneof to case 9 even if nothing is then edited.
      return getTimestampValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     */
    @java.lang.Override
    public Int64ValueOrBuilder getTimestampValueOrBuilder() {
      if ((literalValueCase_ == 9) && (timestampValueBuilder_ != null)) {
        return timestampValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 9) {
          return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 时间戳类型（天+其中的毫秒数）
     * </pre>
     */
    private SingleFieldBuilderV3<
        Int64Value, Int64Value.Builder, Int64ValueOrBuilder>
        getTimestampValueFieldBuilder() {
      if (timestampValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default Int64Value.
        if (!(literalValueCase_ == 9)) {
          literalValue_ = Int64Value.getDefaultInstance();
        }
        timestampValueBuilder_ = new SingleFieldBuilderV3<
            Int64Value, Int64Value.Builder, Int64ValueOrBuilder>(
                (Int64Value) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 9;
      onChanged();
      return timestampValueBuilder_;
    }

    private SingleFieldBuilderV3<
        Int64Value, Int64Value.Builder, Int64ValueOrBuilder> dateValueBuilder_;
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     *
     * @return Whether the dateValue field is set.
     */
    @java.lang.Override
    public boolean hasDateValue() {
      return literalValueCase_ == 10;
    }
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     *
     * @return The dateValue.
     */
    @java.lang.Override
    public Int64Value getDateValue() {
      // Answers only for case 10; other Int64Value variants yield the default here.
      if (dateValueBuilder_ == null) {
        if (literalValueCase_ == 10) {
          return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
      } else {
        if (literalValueCase_ == 10) {
          return dateValueBuilder_.getMessage();
        }
        return Int64Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     */
    public Builder setDateValue(Int64Value value) {
      // Stores under case 10 and replaces whichever variant was active before.
      if (dateValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        dateValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 10;
      return this;
    }
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     */
    public Builder setDateValue(
        Int64Value.Builder builderForValue) {
      if (dateValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        dateValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 10;
      return this;
    }
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     */
    public Builder mergeDateValue(Int64Value value) {
      if (dateValueBuilder_ == null) {
        // Merges only with an earlier date value; any other active variant is replaced by the
        // argument.
        if (literalValueCase_ == 10 &&
            literalValue_ != Int64Value.getDefaultInstance()) {
          literalValue_ = Int64Value.newBuilder((Int64Value) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 10) {
          dateValueBuilder_.mergeFrom(value);
        } else {
          dateValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 10;
      return this;
    }
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     */
    public Builder clearDateValue() {
      if (dateValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 10 was active.
        dateValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     */
    public Int64Value.Builder getDateValueBuilder() {
      // Switches the oneof to case 10 even if nothing is then edited.
      return getDateValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     */
    @java.lang.Override
    public Int64ValueOrBuilder getDateValueOrBuilder() {
      if ((literalValueCase_ == 10) && (dateValueBuilder_ != null)) {
        return dateValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 10) {
          return (Int64Value) literalValue_;
        }
        return Int64Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 日期类型（1970的第N天（无毫秒数））
     * </pre>
     */
    private SingleFieldBuilderV3<
        Int64Value, Int64Value.Builder, Int64ValueOrBuilder>
        getDateValueFieldBuilder() {
      if (dateValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default Int64Value.
        if (!(literalValueCase_ == 10)) {
          literalValue_ = Int64Value.getDefaultInstance();
        }
        dateValueBuilder_ = new SingleFieldBuilderV3<
            Int64Value, Int64Value.Builder, Int64ValueOrBuilder>(
                (Int64Value) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 10;
      onChanged();
      return dateValueBuilder_;
    }

    private SingleFieldBuilderV3<
        StringValue, StringValue.Builder, StringValueOrBuilder> stringValueBuilder_;
    /**
     * <pre>
     * string类型
     * </pre>
     *
     * @return Whether the stringValue field is set.
     */
    @java.lang.Override
    public boolean hasStringValue() {
      return literalValueCase_ == 11;
    }
    /**
     * <pre>
     * string类型
     * </pre>
     *
     * @return The stringValue.
     */
    @java.lang.Override
    public StringValue getStringValue() {
      // Reads from stringValueBuilder_ once it exists; otherwise from literalValue_ while case 11
      // is active.
      if (stringValueBuilder_ == null) {
        if (literalValueCase_ == 11) {
          return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
      } else {
        if (literalValueCase_ == 11) {
          return stringValueBuilder_.getMessage();
        }
        return StringValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * string类型
     * </pre>
     */
    public Builder setStringValue(StringValue value) {
      // Stores under case 11 and replaces whichever variant was active before.
      if (stringValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        stringValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 11;
      return this;
    }
    /**
     * <pre>
     * string类型
     * </pre>
     */
    public Builder setStringValue(
        StringValue.Builder builderForValue) {
      if (stringValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        stringValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 11;
      return this;
    }
    /**
     * <pre>
     * string类型
     * </pre>
     */
    public Builder mergeStringValue(StringValue value) {
      if (stringValueBuilder_ == null) {
        // A stored string value is merged with the argument only while case 11 is active and the
        // stored value is not the shared default.
        if (literalValueCase_ == 11 &&
            literalValue_ != StringValue.getDefaultInstance()) {
          literalValue_ = StringValue.newBuilder((StringValue) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 11) {
          stringValueBuilder_.mergeFrom(value);
        } else {
          stringValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 11;
      return this;
    }
    /**
     * <pre>
     * string类型
     * </pre>
     */
    public Builder clearStringValue() {
      if (stringValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 11 was active.
        stringValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * string类型
     * </pre>
     */
    public StringValue.Builder getStringValueBuilder() {
      // Switches the oneof to case 11 even if nothing is then edited.
      return getStringValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * string类型
     * </pre>
     */
    @java.lang.Override
    public StringValueOrBuilder getStringValueOrBuilder() {
      if ((literalValueCase_ == 11) && (stringValueBuilder_ != null)) {
        return stringValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 11) {
          return (StringValue) literalValue_;
        }
        return StringValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * string类型
     * </pre>
     */
    private SingleFieldBuilderV3<
        StringValue, StringValue.Builder, StringValueOrBuilder>
        getStringValueFieldBuilder() {
      if (stringValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default StringValue.
        if (!(literalValueCase_ == 11)) {
          literalValue_ = StringValue.getDefaultInstance();
        }
        stringValueBuilder_ = new SingleFieldBuilderV3<
            StringValue, StringValue.Builder, StringValueOrBuilder>(
                (StringValue) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 11;
      onChanged();
      return stringValueBuilder_;
    }

    private SingleFieldBuilderV3<
        BytesValue, BytesValue.Builder, BytesValueOrBuilder> bytesValueBuilder_;
    /**
     * <pre>
     * bytes类型
     * </pre>
     *
     * @return Whether the bytesValue field is set.
     */
    @java.lang.Override
    public boolean hasBytesValue() {
      return literalValueCase_ == 12;
    }
    /**
     * <pre>
     * bytes类型
     * </pre>
     *
     * @return The bytesValue.
     */
    @java.lang.Override
    public BytesValue getBytesValue() {
      // Reads from bytesValueBuilder_ once it exists; otherwise from literalValue_ while case 12
      // is active.
      if (bytesValueBuilder_ == null) {
        if (literalValueCase_ == 12) {
          return (BytesValue) literalValue_;
        }
        return BytesValue.getDefaultInstance();
      } else {
        if (literalValueCase_ == 12) {
          return bytesValueBuilder_.getMessage();
        }
        return BytesValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * bytes类型
     * </pre>
     */
    public Builder setBytesValue(BytesValue value) {
      // Stores under case 12 and replaces whichever variant was active before.
      if (bytesValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        bytesValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 12;
      return this;
    }
    /**
     * <pre>
     * bytes类型
     * </pre>
     */
    public Builder setBytesValue(
        BytesValue.Builder builderForValue) {
      if (bytesValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        bytesValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 12;
      return this;
    }
    /**
     * <pre>
     * bytes类型
     * </pre>
     */
    public Builder mergeBytesValue(BytesValue value) {
      if (bytesValueBuilder_ == null) {
        // A stored bytes value is merged with the argument only while case 12 is active and the
        // stored value is not the shared default.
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
          bytesValueBuilder_.mergeFrom(value);
        } else {
          bytesValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 12;
      return this;
    }
    /**
     * <pre>
     * bytes类型
     * </pre>
     */
    public Builder clearBytesValue() {
      if (bytesValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 12 was active.
        bytesValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * bytes类型
     * </pre>
     */
    public BytesValue.Builder getBytesValueBuilder() {
      // Switches the oneof to case 12 even if nothing is then edited.
      return getBytesValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * bytes类型
     * </pre>
     */
    @java.lang.Override
    public BytesValueOrBuilder getBytesValueOrBuilder() {
      if ((literalValueCase_ == 12) && (bytesValueBuilder_ != null)) {
        return bytesValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 12) {
          return (BytesValue) literalValue_;
        }
        return BytesValue.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * bytes类型
     * </pre>
     */
    private SingleFieldBuilderV3<
        BytesValue, BytesValue.Builder, BytesValueOrBuilder>
        getBytesValueFieldBuilder() {
      if (bytesValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default BytesValue.
        if (!(literalValueCase_ == 12)) {
          literalValue_ = BytesValue.getDefaultInstance();
        }
        bytesValueBuilder_ = new SingleFieldBuilderV3<
            BytesValue, BytesValue.Builder, BytesValueOrBuilder>(
                (BytesValue) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 12;
      onChanged();
      return bytesValueBuilder_;
    }

    private SingleFieldBuilderV3<
        Int32Value, Int32Value.Builder, Int32ValueOrBuilder> errorValueBuilder_;
    /**
     * <pre>
     * 错误类型
     * </pre>
     *
     * @return Whether the errorValue field is set.
     */
    @java.lang.Override
    public boolean hasErrorValue() {
      return literalValueCase_ == 13;
    }
    /**
     * <pre>
     * 错误类型
     * </pre>
     *
     * @return The errorValue.
     */
    @java.lang.Override
    public Int32Value getErrorValue() {
      // Answers only for case 13; an active int value of the same Int32Value type yields the
      // default here.
      if (errorValueBuilder_ == null) {
        if (literalValueCase_ == 13) {
          return (Int32Value) literalValue_;
        }
        return Int32Value.getDefaultInstance();
      } else {
        if (literalValueCase_ == 13) {
          return errorValueBuilder_.getMessage();
        }
        return Int32Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 错误类型
     * </pre>
     */
    public Builder setErrorValue(Int32Value value) {
      // Stores under case 13; the same Int32Value passed to setIntValue would instead be stored as
      // an int value.
      if (errorValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        literalValue_ = value;
        onChanged();
      } else {
        errorValueBuilder_.setMessage(value);
      }
      literalValueCase_ = 13;
      return this;
    }
    /**
     * <pre>
     * 错误类型
     * </pre>
     */
    public Builder setErrorValue(
        Int32Value.Builder builderForValue) {
      if (errorValueBuilder_ == null) {
        literalValue_ = builderForValue.build();
        onChanged();
      } else {
        errorValueBuilder_.setMessage(builderForValue.build());
      }
      literalValueCase_ = 13;
      return this;
    }
    /**
     * <pre>
     * 错误类型
     * </pre>
     */
    public Builder mergeErrorValue(Int32Value value) {
      if (errorValueBuilder_ == null) {
        // Merges only with an earlier error value; an active int value is replaced, not merged.
        if (literalValueCase_ == 13 &&
            literalValue_ != Int32Value.getDefaultInstance()) {
          literalValue_ = Int32Value.newBuilder((Int32Value) literalValue_)
              .mergeFrom(value).buildPartial();
        } else {
          literalValue_ = value;
        }
        onChanged();
      } else {
        if (literalValueCase_ == 13) {
          errorValueBuilder_.mergeFrom(value);
        } else {
          errorValueBuilder_.setMessage(value);
        }
      }
      literalValueCase_ = 13;
      return this;
    }
    /**
     * <pre>
     * 错误类型
     * </pre>
     */
    public Builder clearErrorValue() {
      if (errorValueBuilder_ == null) {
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
        // The field builder is cleared whether or not case 13 was active.
        errorValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 错误类型
     * </pre>
     */
    public Int32Value.Builder getErrorValueBuilder() {
      // Switches the oneof to case 13, dropping any int or other value stored before.
      return getErrorValueFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 错误类型
     * </pre>
     */
    @java.lang.Override
    public Int32ValueOrBuilder getErrorValueOrBuilder() {
      if ((literalValueCase_ == 13) && (errorValueBuilder_ != null)) {
        return errorValueBuilder_.getMessageOrBuilder();
      } else {
        if (literalValueCase_ == 13) {
          return (Int32Value) literalValue_;
        }
        return Int32Value.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 错误类型
     * </pre>
     */
    private SingleFieldBuilderV3<
        Int32Value, Int32Value.Builder, Int32ValueOrBuilder>
        getErrorValueFieldBuilder() {
      if (errorValueBuilder_ == null) {
        // If another variant is active, its value is discarded here and the field builder starts
        // from the default Int32Value.
        if (!(literalValueCase_ == 13)) {
          literalValue_ = Int32Value.getDefaultInstance();
        }
        errorValueBuilder_ = new SingleFieldBuilderV3<
            Int32Value, Int32Value.Builder, Int32ValueOrBuilder>(
                (Int32Value) literalValue_,
                getParentForChildren(),
                isClean());
        literalValue_ = null;
      }
      literalValueCase_ = 13;
      onChanged();
      return errorValueBuilder_;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces the whole set of unrecognised fields that buildPartial passes on through the
      // message constructor.
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Combines the given unrecognised fields with those already held; mergeFrom uses this to
      // carry over the other message's unknown fields.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:row_expression.v2.ConstantExpressionProto)
  }

  // @@protoc_insertion_point(class_scope:row_expression.v2.ConstantExpressionProto)
  private static final ConstantExpressionProto DEFAULT_INSTANCE;
  static {
    // Built with the no-arg constructor, so it has no data type and case 0. toBuilder, newBuilder
    // and mergeFrom compare against this single instance by identity.
    DEFAULT_INSTANCE = new ConstantExpressionProto();
  }

  public static ConstantExpressionProto getDefaultInstance() {
    // Every caller gets the same immutable instance, which keeps the identity checks in toBuilder
    // and mergeFrom valid.
    return DEFAULT_INSTANCE;
  }

  private static final Parser<ConstantExpressionProto>
      PARSER = new AbstractParser<ConstantExpressionProto>() {
    @java.lang.Override
    public ConstantExpressionProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse builds a new message through the parsing constructor; on failure the exception
      // carries the partial message attached there.
      return new ConstantExpressionProto(input, extensionRegistry);
    }
  };

  public static Parser<ConstantExpressionProto> parser() {
    // Exposes the same PARSER that the static parseFrom overloads use.
    return PARSER;
  }

  @java.lang.Override
  public Parser<ConstantExpressionProto> getParserForType() {
    // Returns the shared PARSER, so instance-level and static parsing behave the same way.
    return PARSER;
  }

  @java.lang.Override
  public ConstantExpressionProto getDefaultInstanceForType() {
    // Returns the shared empty instance, the same one getDefaultInstance returns.
    return DEFAULT_INSTANCE;
  }

}
