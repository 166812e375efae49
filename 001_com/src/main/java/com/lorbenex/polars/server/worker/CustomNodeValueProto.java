/*
 * Holds one node value as a protobuf message: an enum-typed type field plus a one-of detail that
 * carries at most one of a double, a long, a string, an int error, a bool null flag or a nested
 * INT_ARRAY. Bytes come in through the static parseFrom overloads, which go through PARSER to the
 * stream constructor that fills type_, detailCase_ and detail_. Bytes go out through writeTo, and
 * getSerializedSize gives their length. The nested Builder keeps its own copy of the same three
 * fields, and buildPartial copies them into a new message. The number in detailCase_ decides how
 * every getter, writer, equals and hashCode casts the untyped detail_ object.
 */
package com.lorbenex.polars.server.worker;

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
 * Protobuf type {@code grpc.CustomNodeValueProto}
 */
public final class CustomNodeValueProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.CustomNodeValueProto)
    CustomNodeValueProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use CustomNodeValueProto.newBuilder() to construct.
  private CustomNodeValueProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Used by DEFAULT_INSTANCE, newInstance and the parsing constructor; detailCase_ keeps its field
   * initializer of 0, so a new instance has no detail set.
   */
  private CustomNodeValueProto() {
    type_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new CustomNodeValueProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until readTag returns 0 at end of input, or until parseUnknownField returns false.
   * Each tag is the field number shifted left three bits, ORed with the wire type. For example 17
   * is 2<<3|1 (a 64-bit double for field 2), and 34 is 4<<3|2 (a length-delimited string for field
   * 4). Tags that no case matches are kept in unknownFields.
   */
  private CustomNodeValueProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The registry is checked before any byte is read, so a null registry fails without consuming
    // input.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Java matches case labels no matter where they sit, so placing default first does not
          // shadow the numbered cases.
          default: {
            if (!parseUnknownField(
                    input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            // The raw number is stored even when CustomNodeValueType has no constant for it;
            // getType maps such a number to UNRECOGNIZED, and getTypeValue still returns it.
            int rawValue = input.readEnum();

            type_ = rawValue;
            break;
          }
          // Every detail case overwrites both detailCase_ and detail_. So if the input carries two
          // different detail fields, the last one read wins. For example, a double followed by an
          // int64 leaves case 3.
          case 17: {
            detailCase_ = 2;
            detail_ = input.readDouble();
            break;
          }
          case 24: {
            detailCase_ = 3;
            detail_ = input.readInt64();
            break;
          }
          case 34: {
            // Invalid UTF-8 makes readStringRequireUtf8 throw, which the catch below turns into a
            // parse failure; a valid string is stored as a String, not as bytes.
            String s = input.readStringRequireUtf8();
            detailCase_ = 4;
            detail_ = s;
            break;
          }
          case 40: {
            detailCase_ = 5;
            detail_ = input.readInt32();
            break;
          }
          case 48: {
            detailCase_ = 6;
            detail_ = input.readBool();
            break;
          }
          case 58: {
            // A repeated field 7 merges into an array already read, rather than replacing it. If
            // the current case is another member, subBuilder stays null and the new array simply
            // replaces it.
            INT_ARRAY.Builder subBuilder = null;
            if (detailCase_ == 7) {
              subBuilder = ((INT_ARRAY) detail_).toBuilder();
            }
            detail_ =
                input.readMessage(INT_ARRAY.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((INT_ARRAY) detail_);
              detail_ = subBuilder.buildPartial();
            }
            detailCase_ = 7;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message rides on the exception, so callers such as Builder.mergeFrom can
      // still merge what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message has its unknown fields set
      // and not left unbuilt.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return WorkerServiceProto.internal_static_grpc_CustomNodeValueProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return WorkerServiceProto.internal_static_grpc_CustomNodeValueProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CustomNodeValueProto.class, CustomNodeValueProto.Builder.class);
  }

  /**
   * Holds the field number of the detail member that is set, or 0 when none is set. Every
   * assignment in this class uses 0 or 2 through 7.
   */
  private int detailCase_ = 0;
  /**
   * Boxed value matching detailCase_: Double for 2, Long for 3, String or ByteString for 4,
   * Integer for 5, Boolean for 6, INT_ARRAY for 7.
   */
  private Object detail_;
  /**
   * Maps detail field numbers to names; DETAIL_NOT_SET stands for 0.
   */
  public enum DetailCase
      implements com.lorbenex.polars.protobuf.Internal.EnumLite,
      InternalOneOfEnum {
    DOUBLEVALUE(2),
    LONGVALUE(3),
    STRINGVALUE(4),
    ERROR(5),
    NULL(6),
    ARRAY(7),
    DETAIL_NOT_SET(0);
    private final int value;
    private DetailCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static DetailCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number outside 0 and 2 through 7.
     */
    public static DetailCase forNumber(int value) {
      switch (value) {
        case 2: return DOUBLEVALUE;
        case 3: return LONGVALUE;
        case 4: return STRINGVALUE;
        case 5: return ERROR;
        case 6: return NULL;
        case 7: return ARRAY;
        case 0: return DETAIL_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  @Override
  public DetailCase
  getDetailCase() {
    return DetailCase.forNumber(
        detailCase_);
  }

  public static final int TYPE_FIELD_NUMBER = 1;
  private int type_;
  /**
   * <code>.grpc.CustomNodeValueType type = 1;</code>
   * @return The enum numeric value on the wire for type.
   */
  @Override public int getTypeValue() {
    return type_;
  }
  /**
   * <code>.grpc.CustomNodeValueType type = 1;</code>
   * @return The type.
   */
  @Override public CustomNodeValueType getType() {
    // When valueOf has no constant for the stored number and gives null, UNRECOGNIZED is returned,
    // so this getter never returns null.
    CustomNodeValueType result = CustomNodeValueType.valueOf(type_);
    return result == null ? CustomNodeValueType.UNRECOGNIZED : result;
  }

  public static final int DOUBLEVALUE_FIELD_NUMBER = 2;
  /**
   * <code>double doubleValue = 2;</code>
   * @return Whether the doubleValue field is set.
   */
  @Override
  public boolean hasDoubleValue() {
    return detailCase_ == 2;
  }
  /**
   * <code>double doubleValue = 2;</code>
   * @return The doubleValue.
   */
  @Override
  public double getDoubleValue() {
    // Gives 0 when another member or none is set, so use hasDoubleValue to tell an explicit 0.0
    // from an absent value; the same holds for the other scalar getters below.
    if (detailCase_ == 2) {
      return (Double) detail_;
    }
    return 0D;
  }

  public static final int LONGVALUE_FIELD_NUMBER = 3;
  /**
   * <code>int64 longValue = 3;</code>
   * @return Whether the longValue field is set.
   */
  @Override
  public boolean hasLongValue() {
    return detailCase_ == 3;
  }
  /**
   * <code>int64 longValue = 3;</code>
   * @return The longValue.
   */
  @Override
  public long getLongValue() {
    if (detailCase_ == 3) {
      return (Long) detail_;
    }
    return 0L;
  }

  public static final int STRINGVALUE_FIELD_NUMBER = 4;
  /**
   * <code>string stringValue = 4;</code>
   * @return Whether the stringValue field is set.
   */
  public boolean hasStringValue() {
    return detailCase_ == 4;
  }
  /**
   * <code>string stringValue = 4;</code>
   * @return The stringValue.
   */
  public String getStringValue() {
    // detail_ may hold a String (after parsing) or a ByteString (set as bytes through the builder,
    // or cached by getStringValueBytes). A ByteString is decoded as UTF-8, and the String is
    // cached back into detail_ only while case 4 is current. When another member is set, ref stays
    // the empty String and is returned as is.
    Object ref = "";
    if (detailCase_ == 4) {
      ref = detail_;
    }
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (detailCase_ == 4) {
        detail_ = s;
      }
      return s;
    }
  }
  /**
   * <code>string stringValue = 4;</code>
   * @return The bytes for stringValue.
   */
  public ByteString
      getStringValueBytes() {
    // Works like getStringValue in reverse: a String is encoded to UTF-8 bytes, and those bytes
    // are cached in detail_ for later calls. When case 4 is not set, this returns the bytes of the
    // empty string.
    Object ref = "";
    if (detailCase_ == 4) {
      ref = detail_;
    }
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      if (detailCase_ == 4) {
        detail_ = b;
      }
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ERROR_FIELD_NUMBER = 5;
  /**
   * <code>int32 error = 5;</code>
   * @return Whether the error field is set.
   */
  public boolean hasError() {
    return detailCase_ == 5;
  }
  /**
   * <code>int32 error = 5;</code>
   * @return The error.
   */
  public int getError() {
    if (detailCase_ == 5) {
      return (Integer) detail_;
    }
    return 0;
  }

  public static final int NULL_FIELD_NUMBER = 6;
  /**
   * <code>bool null = 6;</code>
   * @return Whether the null field is set.
   */
  @Override
  public boolean hasNull() {
    return detailCase_ == 6;
  }
  /**
   * <code>bool null = 6;</code>
   * @return The null.
   */
  @Override
  public boolean getNull() {
    if (detailCase_ == 6) {
      return (Boolean) detail_;
    }
    return false;
  }

  public static final int ARRAY_FIELD_NUMBER = 7;
  /**
   * <code>.grpc.INT_ARRAY array = 7;</code>
   * @return Whether the array field is set.
   */
  @Override
  public boolean hasArray() {
    return detailCase_ == 7;
  }
  /**
   * <code>.grpc.INT_ARRAY array = 7;</code>
   * @return The array.
   */
  @Override
  public INT_ARRAY getArray() {
    // Never returns null: with no array set it gives INT_ARRAY's default instance, so hasArray is
    // the only way to tell absent from empty.
    if (detailCase_ == 7) {
       return (INT_ARRAY) detail_;
    }
    return INT_ARRAY.getDefaultInstance();
  }
  /**
   * <code>.grpc.INT_ARRAY array = 7;</code>
   */
  @Override
  public INT_ARRAYOrBuilder getArrayOrBuilder() {
    if (detailCase_ == 7) {
       return (INT_ARRAY) detail_;
    }
    return INT_ARRAY.getDefaultInstance();
  }

  /**
   * Cache of the isInitialized result: -1 not yet computed, 1 true, 0 false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field here is checked, so the cache is set to 1 on the first call and every call returns
    // true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Field 1 is skipped when type_ equals DOUBLE's number. A reader that sees no field 1 keeps
    // type_ at 0, as set by the no-arg constructor.
    if (type_ != CustomNodeValueType.DOUBLE.getNumber()) {
      output.writeEnum(1, type_);
    }
    // At most one of these six blocks writes, because detailCase_ holds a single number; unknown
    // fields always go last.
    if (detailCase_ == 2) {
      output.writeDouble(
          2, (double)((Double) detail_));
    }
    if (detailCase_ == 3) {
      output.writeInt64(
          3, (long)((Long) detail_));
    }
    if (detailCase_ == 4) {
      // writeString takes detail_ as it is, whether a String or a cached ByteString.
      GeneratedMessageV3.writeString(output, 4, detail_);
    }
    if (detailCase_ == 5) {
      output.writeInt32(
          5, (int)((Integer) detail_));
    }
    if (detailCase_ == 6) {
      output.writeBool(
          6, (boolean)((Boolean) detail_));
    }
    if (detailCase_ == 7) {
      output.writeMessage(7, (INT_ARRAY) detail_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize of -1 means not computed yet; after one pass the total is stored, and later
    // calls return it at once.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (type_ != CustomNodeValueType.DOUBLE.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(1, type_);
    }
    if (detailCase_ == 2) {
      // For example, with type_ at DOUBLE's number and doubleValue set and no unknown fields, the
      // total is 9: one tag byte plus eight fixed bytes for the double.
      size += CodedOutputStream
        .computeDoubleSize(
            2, (double)((Double) detail_));
    }
    if (detailCase_ == 3) {
      size += CodedOutputStream
        .computeInt64Size(
            3, (long)((Long) detail_));
    }
    if (detailCase_ == 4) {
      // computeStringSize accepts either representation in detail_, matching writeString in
      // writeTo.
      size += GeneratedMessageV3.computeStringSize(4, detail_);
    }
    if (detailCase_ == 5) {
      size += CodedOutputStream
        .computeInt32Size(
            5, (int)((Integer) detail_));
    }
    if (detailCase_ == 6) {
      size += CodedOutputStream
        .computeBoolSize(
            6, (boolean)((Boolean) detail_));
    }
    if (detailCase_ == 7) {
      size += CodedOutputStream
        .computeMessageSize(7, (INT_ARRAY) detail_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Objects of another class go to the superclass equals; two messages of this class are
    // compared by raw type number, detail case, the one set member and unknown fields.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof CustomNodeValueProto)) {
      return super.equals(obj);
    }
    CustomNodeValueProto other = (CustomNodeValueProto) obj;

    if (type_ != other.type_) return false;
    // Checking the case first lets the switch below compare only the set member. Two messages with
    // different members set are unequal even if both values are zero.
    if (!getDetailCase().equals(other.getDetailCase())) return false;
    switch (detailCase_) {
      case 2:
        // Doubles are compared by their bit patterns, so NaN equals NaN while 0.0 and -0.0 differ;
        // hashCode uses the same bits, so the two stay consistent.
        if (Double.doubleToLongBits(getDoubleValue())
            != Double.doubleToLongBits(
                other.getDoubleValue())) return false;
        break;
      case 3:
        if (getLongValue()
            != other.getLongValue()) return false;
        break;
      case 4:
        // getStringValue turns either side's ByteString into a String first, so one side holding
        // bytes and the other a String still compare by text.
        if (!getStringValue()
            .equals(other.getStringValue())) return false;
        break;
      case 5:
        if (getError()
            != other.getError()) return false;
        break;
      case 6:
        if (getNull()
            != other.getNull()) return false;
        break;
      case 7:
        if (!getArray()
            .equals(other.getArray())) return false;
        break;
      case 0:
      default:
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A memoized value of 0 means not computed yet. If the mixed result happens to be 0, it is
    // computed again on each call but stays the same.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts at 41 and folds in the descriptor, then field 1's number and raw value, then the set
    // member's number and value, and last the unknown fields. The multipliers 19, 37, 53 and 29
    // mix each step, so the same value in different fields hashes differently.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + type_;
    switch (detailCase_) {
      case 2:
        hash = (37 * hash) + DOUBLEVALUE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
            Double.doubleToLongBits(getDoubleValue()));
        break;
      case 3:
        hash = (37 * hash) + LONGVALUE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
            getLongValue());
        break;
      case 4:
        hash = (37 * hash) + STRINGVALUE_FIELD_NUMBER;
        hash = (53 * hash) + getStringValue().hashCode();
        break;
      case 5:
        hash = (37 * hash) + ERROR_FIELD_NUMBER;
        hash = (53 * hash) + getError();
        break;
      case 6:
        hash = (37 * hash) + NULL_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
            getNull());
        break;
      case 7:
        hash = (37 * hash) + ARRAY_FIELD_NUMBER;
        hash = (53 * hash) + getArray().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each byte-source overload hands off to PARSER, whose parsePartialFrom runs the stream
   * constructor; malformed input ends in InvalidProtocolBufferException.
   */
  public static CustomNodeValueProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CustomNodeValueProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CustomNodeValueProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CustomNodeValueProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CustomNodeValueProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CustomNodeValueProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads go through parseWithIOException, so plain I/O errors from the stream reach
   * the caller as IOException.
   */
  public static CustomNodeValueProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CustomNodeValueProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Delimited variants first read a varint length prefix and then parse just that many bytes, so
   * several messages can be read one after another from one stream.
   */
  public static CustomNodeValueProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static CustomNodeValueProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static CustomNodeValueProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CustomNodeValueProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * DEFAULT_INSTANCE.toBuilder takes the branch for the default instance, so this yields an empty
   * Builder with nothing to merge.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(CustomNodeValueProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging from the default instance would copy nothing, so it is skipped in favor of a bare
    // new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Used when this message sits inside a parent builder; the parent is passed up so that changes
    // here can reach it.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code grpc.CustomNodeValueProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:grpc.CustomNodeValueProto)
      CustomNodeValueProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return WorkerServiceProto.internal_static_grpc_CustomNodeValueProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return WorkerServiceProto.internal_static_grpc_CustomNodeValueProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CustomNodeValueProto.class, CustomNodeValueProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.server.worker.CustomNodeValueProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * The if body is empty, so this method changes no state whatever alwaysUseFieldBuilders holds.
     */
    private void maybeForceBuilderInitialization() {
      if (alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets type_ and the detail one-of; arrayBuilder_, if it was created, is left in place.
      super.clear();
      type_ = 0;

      detailCase_ = 0;
      detail_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return WorkerServiceProto.internal_static_grpc_CustomNodeValueProto_descriptor;
    }

    @Override
    public CustomNodeValueProto getDefaultInstanceForType() {
      return CustomNodeValueProto.getDefaultInstance();
    }

    @Override
    public CustomNodeValueProto build() {
      // isInitialized always returns true here, so build returns the same result as buildPartial
      // and never throws at this check.
      CustomNodeValueProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public CustomNodeValueProto buildPartial() {
      // Boxed scalars and the String or ByteString are shared with the result, not copied. For
      // case 7, arrayBuilder_ holds the value once it exists (detail_ is then null), so the array
      // is built from it.
      CustomNodeValueProto result = new CustomNodeValueProto(this);
      result.type_ = type_;
      if (detailCase_ == 2) {
        result.detail_ = detail_;
      }
      if (detailCase_ == 3) {
        result.detail_ = detail_;
      }
      if (detailCase_ == 4) {
        result.detail_ = detail_;
      }
      if (detailCase_ == 5) {
        result.detail_ = detail_;
      }
      if (detailCase_ == 6) {
        result.detail_ = detail_;
      }
      if (detailCase_ == 7) {
        if (arrayBuilder_ == null) {
          result.detail_ = detail_;
        } else {
          result.detail_ = arrayBuilder_.build();
        }
      }
      result.detailCase_ = detailCase_;
      // Tells the superclass that a message was built from this builder's state.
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
      // A message of this type merges field by field below; any other message goes to the
      // superclass merge, which works through descriptors.
      if (other instanceof CustomNodeValueProto) {
        return mergeFrom((CustomNodeValueProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(CustomNodeValueProto other) {
      // Identity check against the default instance, which has nothing to merge.
      if (other == CustomNodeValueProto.getDefaultInstance()) return this;
      // type is copied only when other's raw value is not 0, so merging a message with type 0
      // keeps this builder's type.
      if (other.type_ != 0) {
        setTypeValue(other.getTypeValue());
      }
      // A scalar member replaces whatever detail this builder holds. For example, a builder with
      // longValue 5 merged with stringValue "a" ends with case 4 and "a". An array is merged into
      // an existing array through mergeArray.
      switch (other.getDetailCase()) {
        case DOUBLEVALUE: {
          setDoubleValue(other.getDoubleValue());
          break;
        }
        case LONGVALUE: {
          setLongValue(other.getLongValue());
          break;
        }
        case STRINGVALUE: {
          detailCase_ = 4;
          // Copies other's raw detail_, String or ByteString, with no conversion and no UTF-8
          // check.
          detail_ = other.detail_;
          onChanged();
          break;
        }
        case ERROR: {
          setError(other.getError());
          break;
        }
        case NULL: {
          setNull(other.getNull());
          break;
        }
        case ARRAY: {
          mergeArray(other.getArray());
          break;
        }
        case DETAIL_NOT_SET: {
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

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // Whatever was parsed, whole or partial, is merged in the finally block before any exception
      // leaves. So the builder keeps fields read before a failure.
      CustomNodeValueProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (CustomNodeValueProto) e.getUnfinishedMessage();
        // unwrapIOException gives back the underlying IOException when the parse error wraps one,
        // so callers see the original I/O failure.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Mirrors the message's one-of, except that under case 7 detail_ becomes null once
     * arrayBuilder_ holds the array.
     */
    private int detailCase_ = 0;
    private Object detail_;
    public DetailCase
        getDetailCase() {
      return DetailCase.forNumber(
          detailCase_);
    }

    /**
     * Resets the case to 0 and drops the value whichever member was set.
     */
    public Builder clearDetail() {
      detailCase_ = 0;
      detail_ = null;
      onChanged();
      return this;
    }


    private int type_ = 0;
    /**
     * <code>.grpc.CustomNodeValueType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override public int getTypeValue() {
      return type_;
    }
    /**
     * <code>.grpc.CustomNodeValueType type = 1;</code>
     * @param value The enum numeric value on the wire for type to set.
     * @return This builder for chaining.
     */
    public Builder setTypeValue(int value) {
      
      // Takes any int without checking it against CustomNodeValueType; getType later reports
      // unknown numbers as UNRECOGNIZED.
      type_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.grpc.CustomNodeValueType type = 1;</code>
     * @return The type.
     */
    @Override
    public CustomNodeValueType getType() {
      CustomNodeValueType result = CustomNodeValueType.valueOf(type_);
      return result == null ? CustomNodeValueType.UNRECOGNIZED : result;
    }
    /**
     * <code>.grpc.CustomNodeValueType type = 1;</code>
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public Builder setType(CustomNodeValueType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      // Stores the constant's wire number, so getTypeValue and writeTo see the same int that
      // setTypeValue would store.
      type_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.grpc.CustomNodeValueType type = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearType() {
      
      type_ = 0;
      onChanged();
      return this;
    }

    /**
     * <code>double doubleValue = 2;</code>
     * @return Whether the doubleValue field is set.
     */
    public boolean hasDoubleValue() {
      return detailCase_ == 2;
    }
    /**
     * <code>double doubleValue = 2;</code>
     * @return The doubleValue.
     */
    public double getDoubleValue() {
      if (detailCase_ == 2) {
        return (Double) detail_;
      }
      return 0D;
    }
    /**
     * <code>double doubleValue = 2;</code>
     * @param value The doubleValue to set.
     * @return This builder for chaining.
     */
    public Builder setDoubleValue(double value) {
      // Setting one member ends any other. For example, setDoubleValue(1.5) followed by
      // setError(3) leaves hasDoubleValue false and getDoubleValue 0.
      detailCase_ = 2;
      detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>double doubleValue = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearDoubleValue() {
      // Clears only when this member is the one set, so clearing an absent member leaves another
      // member and the change notification untouched.
      if (detailCase_ == 2) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * <code>int64 longValue = 3;</code>
     * @return Whether the longValue field is set.
     */
    public boolean hasLongValue() {
      return detailCase_ == 3;
    }
    /**
     * <code>int64 longValue = 3;</code>
     * @return The longValue.
     */
    public long getLongValue() {
      if (detailCase_ == 3) {
        return (Long) detail_;
      }
      return 0L;
    }
    /**
     * <code>int64 longValue = 3;</code>
     * @param value The longValue to set.
     * @return This builder for chaining.
     */
    public Builder setLongValue(long value) {
      detailCase_ = 3;
      detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 longValue = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearLongValue() {
      if (detailCase_ == 3) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * <code>string stringValue = 4;</code>
     * @return Whether the stringValue field is set.
     */
    @Override
    public boolean hasStringValue() {
      return detailCase_ == 4;
    }
    /**
     * <code>string stringValue = 4;</code>
     * @return The stringValue.
     */
    @Override
    public String getStringValue() {
      // Same caching as the message's getter: a ByteString set through setStringValueBytes is
      // decoded once and kept as a String.
      Object ref = "";
      if (detailCase_ == 4) {
        ref = detail_;
      }
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (detailCase_ == 4) {
          detail_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string stringValue = 4;</code>
     * @return The bytes for stringValue.
     */
    @Override
    public ByteString
        getStringValueBytes() {
      Object ref = "";
      if (detailCase_ == 4) {
        ref = detail_;
      }
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        if (detailCase_ == 4) {
          detail_ = b;
        }
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string stringValue = 4;</code>
     * @param value The stringValue to set.
     * @return This builder for chaining.
     */
    public Builder setStringValue(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  detailCase_ = 4;
  detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string stringValue = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearStringValue() {
      if (detailCase_ == 4) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <code>string stringValue = 4;</code>
     * @param value The bytes for stringValue to set.
     * @return This builder for chaining.
     */
    public Builder setStringValueBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected before any field changes, so a failed call leaves
  // the previous detail in place.
  checkByteStringIsUtf8(value);
      detailCase_ = 4;
      detail_ = value;
      onChanged();
      return this;
    }

    /**
     * <code>int32 error = 5;</code>
     * @return Whether the error field is set.
     */
    public boolean hasError() {
      return detailCase_ == 5;
    }
    /**
     * <code>int32 error = 5;</code>
     * @return The error.
     */
    public int getError() {
      if (detailCase_ == 5) {
        return (Integer) detail_;
      }
      return 0;
    }
    /**
     * <code>int32 error = 5;</code>
     * @param value The error to set.
     * @return This builder for chaining.
     */
    public Builder setError(int value) {
      detailCase_ = 5;
      detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 error = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearError() {
      if (detailCase_ == 5) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * <code>bool null = 6;</code>
     * @return Whether the null field is set.
     */
    public boolean hasNull() {
      return detailCase_ == 6;
    }
    /**
     * <code>bool null = 6;</code>
     * @return The null.
     */
    public boolean getNull() {
      if (detailCase_ == 6) {
        return (Boolean) detail_;
      }
      return false;
    }
    /**
     * <code>bool null = 6;</code>
     * @param value The null to set.
     * @return This builder for chaining.
     */
    public Builder setNull(boolean value) {
      detailCase_ = 6;
      detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool null = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearNull() {
      if (detailCase_ == 6) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * Created lazily by getArrayFieldBuilder. From then on every array method goes through it, and
     * detail_ no longer holds the array.
     */
    private SingleFieldBuilderV3<
        INT_ARRAY, INT_ARRAY.Builder, INT_ARRAYOrBuilder> arrayBuilder_;
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     * @return Whether the array field is set.
     */
    @Override
    public boolean hasArray() {
      return detailCase_ == 7;
    }
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     * @return The array.
     */
    @Override
    public INT_ARRAY getArray() {
      // Reads from arrayBuilder_ once it exists, otherwise from detail_. Either way the default
      // instance comes back when case 7 is not set.
      if (arrayBuilder_ == null) {
        if (detailCase_ == 7) {
          return (INT_ARRAY) detail_;
        }
        return INT_ARRAY.getDefaultInstance();
      } else {
        if (detailCase_ == 7) {
          return arrayBuilder_.getMessage();
        }
        return INT_ARRAY.getDefaultInstance();
      }
    }
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     */
    public Builder setArray(INT_ARRAY value) {
      // On the direct path a null value is rejected before detail_ changes; with arrayBuilder_
      // present, the value goes to setMessage.
      if (arrayBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        detail_ = value;
        onChanged();
      } else {
        arrayBuilder_.setMessage(value);
      }
      detailCase_ = 7;
      return this;
    }
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     */
    public Builder setArray(
        INT_ARRAY.Builder builderForValue) {
      // The given builder is built at once, so later changes to builderForValue do not reach this
      // field.
      if (arrayBuilder_ == null) {
        detail_ = builderForValue.build();
        onChanged();
      } else {
        arrayBuilder_.setMessage(builderForValue.build());
      }
      detailCase_ = 7;
      return this;
    }
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     */
    public Builder mergeArray(INT_ARRAY value) {
      if (arrayBuilder_ == null) {
        // The check is by identity: a detail_ that is INT_ARRAY's default instance, or a different
        // member, is replaced by value, not merged with it.
        if (detailCase_ == 7 &&
            detail_ != INT_ARRAY.getDefaultInstance()) {
          detail_ = INT_ARRAY.newBuilder((INT_ARRAY) detail_)
              .mergeFrom(value).buildPartial();
        } else {
          detail_ = value;
        }
        onChanged();
      } else {
        // Without a current array, the field builder is given value as its message rather than
        // merging into the stale contents it may still hold.
        if (detailCase_ == 7) {
          arrayBuilder_.mergeFrom(value);
        } else {
          arrayBuilder_.setMessage(value);
        }
      }
      detailCase_ = 7;
      return this;
    }
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     */
    public Builder clearArray() {
      // With arrayBuilder_ present, the field builder is cleared too, even when another member is
      // set.
      if (arrayBuilder_ == null) {
        if (detailCase_ == 7) {
          detailCase_ = 0;
          detail_ = null;
          onChanged();
        }
      } else {
        if (detailCase_ == 7) {
          detailCase_ = 0;
          detail_ = null;
        }
        arrayBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     */
    public INT_ARRAY.Builder getArrayBuilder() {
      // Forces nested-builder mode and sets case 7, replacing any other member that was set.
      return getArrayFieldBuilder().getBuilder();
    }
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     */
    @Override
    public INT_ARRAYOrBuilder getArrayOrBuilder() {
      if ((detailCase_ == 7) && (arrayBuilder_ != null)) {
        return arrayBuilder_.getMessageOrBuilder();
      } else {
        if (detailCase_ == 7) {
          return (INT_ARRAY) detail_;
        }
        return INT_ARRAY.getDefaultInstance();
      }
    }
    /**
     * <code>.grpc.INT_ARRAY array = 7;</code>
     */
    private SingleFieldBuilderV3<
        INT_ARRAY, INT_ARRAY.Builder, INT_ARRAYOrBuilder>
        getArrayFieldBuilder() {
      // Seeds the new field builder with the current array, or with the default instance when
      // another member was set. detail_ is then nulled, because the field builder now holds the
      // value.
      if (arrayBuilder_ == null) {
        if (!(detailCase_ == 7)) {
          detail_ = INT_ARRAY.getDefaultInstance();
        }
        arrayBuilder_ = new SingleFieldBuilderV3<
            INT_ARRAY, INT_ARRAY.Builder, INT_ARRAYOrBuilder>(
                (INT_ARRAY) detail_,
                getParentForChildren(),
                isClean());
        detail_ = null;
      }
      detailCase_ = 7;
      onChanged();;
      return arrayBuilder_;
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


    // @@protoc_insertion_point(builder_scope:grpc.CustomNodeValueProto)
  }

  // @@protoc_insertion_point(class_scope:grpc.CustomNodeValueProto)
  private static final CustomNodeValueProto DEFAULT_INSTANCE;
  static {
    // Built with the no-arg constructor: type_ 0 and no detail member set.
    DEFAULT_INSTANCE = new CustomNodeValueProto();
  }

  public static CustomNodeValueProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * parsePartialFrom returns whatever the stream constructor builds; every static parseFrom and
   * parseDelimitedFrom in this class goes through here.
   */
  private static final Parser<CustomNodeValueProto>
      PARSER = new AbstractParser<CustomNodeValueProto>() {
    @Override
    public CustomNodeValueProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new CustomNodeValueProto(input, extensionRegistry);
    }
  };

  public static Parser<CustomNodeValueProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<CustomNodeValueProto> getParserForType() {
    return PARSER;
  }

  @Override
  public CustomNodeValueProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
