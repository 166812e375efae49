/*
 * Holds one record made of an index, a type number and a choice between an aggregate-kind number
 * and a formula expression, and converts it to and from the Protocol Buffers wire format. Parsing
 * goes through PARSER, which runs the stream constructor; that constructor reads tags until the
 * input ends and keeps any unrecognized fields. writeTo and getSerializedSize emit only fields
 * that differ from their defaults. The two choice members share detail_, and detailCase_ tells
 * which one is live (0 none, 3 aggregate kind, 4 formula), so setting one discards the other. A
 * built message does not change, which lets its size and hash be cached; all edits go through
 * Builder, whose buildPartial copies the fields into a new message.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.AggregateKindProto;
import com.lorbenex.polars.api.proto.RowExpressionProto;
import com.lorbenex.polars.api.proto.RowExpressionProtoOrBuilder;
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
 * Protobuf type {@code grpc.SecondaryIndexAggregationPairProto}
 */
public final class SecondaryIndexAggregationPairProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.SecondaryIndexAggregationPairProto)
        SecondaryIndexAggregationPairProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use SecondaryIndexAggregationPairProto.newBuilder() to construct.
  private SecondaryIndexAggregationPairProto(GeneratedMessageV3.Builder<?> builder) {
    // Reached only from Builder.buildPartial, which assigns every field on the new instance right
    // after this call.
    super(builder);
  }
  /**
   * The no-arg form backs DEFAULT_INSTANCE, newInstance and the parsing constructor, so index_ and
   * detailCase_ start at zero and detail_ starts null.
   */
  private SecondaryIndexAggregationPairProto() {
    type_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new SecondaryIndexAggregationPairProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private SecondaryIndexAggregationPairProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Tags are read one by one until tag 0 marks the end of input or parseUnknownField returns
    // false. Each tag packs field number times 8 plus wire type: 8 is field 1 as a varint, 16 is
    // field 2, 24 is field 3, and 34 is field 4 length-delimited (4*8+2). A later occurrence of a
    // scalar field overwrites an earlier one.
    this();
    // The registry is passed down into nested formula parsing, so a null one is rejected before
    // any byte is read.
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
          case 8: {

            index_ = input.readInt32();
            break;
          }
          case 16: {
            // The raw number is kept even when SecondaryAggregationType has no constant for it;
            // getType then reports UNRECOGNIZED, while writeTo still emits the original number.
            int rawValue = input.readEnum();

            type_ = rawValue;
            break;
          }
          case 24: {
            int rawValue = input.readEnum();
            // Selecting the aggregate kind replaces whatever detail_ held, so a formula read
            // earlier in the same input is dropped and the last choice member on the wire wins.
            detailCase_ = 3;
            detail_ = rawValue;
            break;
          }
          case 34: {
            RowExpressionProto.Builder subBuilder = null;
            // When a formula is already live, the newly read formula is merged into it instead of
            // replacing it. For example, two formula records that set different subfields yield
            // one formula holding both.
            if (detailCase_ == 4) {
              subBuilder = ((RowExpressionProto) detail_).toBuilder();
            }
            detail_ =
                input.readMessage(RowExpressionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((RowExpressionProto) detail_);
              detail_ = subBuilder.buildPartial();
            }
            detailCase_ = 4;
            break;
          }
          default: {
            // Tags for any other field number go into unknownFields, so writeTo can emit them
            // again unchanged.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Both failure paths attach the partly filled message to the exception, so a caller such as
      // Builder.mergeFrom can recover the fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // This runs on success and on failure alike, so the partial message handed to the exception
      // also carries the unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return WorkerServiceProto.internal_static_grpc_SecondaryIndexAggregationPairProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds reflective field access to this class and its Builder; the accessor table is set up on
    // first use and reused after that.
    return WorkerServiceProto.internal_static_grpc_SecondaryIndexAggregationPairProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            SecondaryIndexAggregationPairProto.class, SecondaryIndexAggregationPairProto.Builder.class);
  }

  /**
   * Tag of the live choice member. Every read of detail_ checks it first, because detail_ is an
   * Integer when it is 3, a RowExpressionProto when it is 4, and null when it is 0.
   */
  private int detailCase_ = 0;
  private Object detail_;
  /**
   * Names the three detailCase_ values so callers can switch on which member is set; forNumber
   * maps 3, 4 and 0 and returns null for any other number.
   */
  public enum DetailCase
      implements Internal.EnumLite,
          AbstractMessageLite.InternalOneOfEnum {
    AGGREGATEKIND(3),
    FORMULA(4),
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

    public static DetailCase forNumber(int value) {
      switch (value) {
        case 3: return AGGREGATEKIND;
        case 4: return FORMULA;
        case 0: return DETAIL_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * The message stores only 0, 3 or 4 in detailCase_, so this result is never null.
   */
  public DetailCase
  getDetailCase() {
    return DetailCase.forNumber(
        detailCase_);
  }

  public static final int INDEX_FIELD_NUMBER = 1;
  /**
   * Zero is the default; writeTo and getSerializedSize leave the field out while it is zero.
   */
  private int index_;
  /**
   * <code>int32 index = 1;</code>
   * @return The index.
   */
  @Override
  public int getIndex() {
    return index_;
  }

  public static final int TYPE_FIELD_NUMBER = 2;
  private int type_;
  /**
   * <code>.grpc.SecondaryAggregationType type = 2;</code>
   * @return The enum numeric value on the wire for type.
   */
  @Override public int getTypeValue() {
    return type_;
  }
  /**
   * <code>.grpc.SecondaryAggregationType type = 2;</code>
   * @return The type.
   */
  @Override public SecondaryAggregationType getType() {
    // valueOf gives null for a number without a constant; mapping that case to UNRECOGNIZED keeps
    // this getter non-null, while getTypeValue still returns the raw number.
    @SuppressWarnings("deprecation")
    SecondaryAggregationType result = SecondaryAggregationType.valueOf(type_);
    return result == null ? SecondaryAggregationType.UNRECOGNIZED : result;
  }

  public static final int AGGREGATEKIND_FIELD_NUMBER = 3;
  /**
   * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
   * @return Whether the aggregateKind field is set.
   */
  @Override
  public boolean hasAggregateKind() {
    return detailCase_ == 3;
  }
  /**
   * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
   * @return The enum numeric value on the wire for aggregateKind.
   */
  @Override
  public int getAggregateKindValue() {
    // Returns 0 when the formula or nothing is selected, so a zero result alone cannot tell an
    // unset member from one holding number 0; hasAggregateKind settles that.
    if (detailCase_ == 3) {
      return (Integer) detail_;
    }
    return 0;
  }
  /**
   * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
   * @return The aggregateKind.
   */
  @Override
  public AggregateKindProto getAggregateKind() {
    if (detailCase_ == 3) {
      @SuppressWarnings("deprecation")
      AggregateKindProto result = AggregateKindProto.valueOf(
          (Integer) detail_);
      return result == null ? AggregateKindProto.UNRECOGNIZED : result;
    }
    // Falls back to AGG_SUM when aggregateKind is not the live member, so callers must check
    // hasAggregateKind before relying on this value.
    return AggregateKindProto.AGG_SUM;
  }

  public static final int FORMULA_FIELD_NUMBER = 4;
  /**
   * <code>.grpc.RowExpressionProto formula = 4;</code>
   * @return Whether the formula field is set.
   */
  @Override
  public boolean hasFormula() {
    return detailCase_ == 4;
  }
  /**
   * <code>.grpc.RowExpressionProto formula = 4;</code>
   * @return The formula.
   */
  @Override
  public RowExpressionProto getFormula() {
    // When another member is live, the shared default formula comes back instead of null, so
    // callers can read it without a null check.
    if (detailCase_ == 4) {
       return (RowExpressionProto) detail_;
    }
    return RowExpressionProto.getDefaultInstance();
  }
  /**
   * <code>.grpc.RowExpressionProto formula = 4;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getFormulaOrBuilder() {
    if (detailCase_ == 4) {
       return (RowExpressionProto) detail_;
    }
    return RowExpressionProto.getDefaultInstance();
  }

  /**
   * A value of -1 means not yet checked. This message declares no required fields, so the first
   * check stores 1 and every later call returns true from the cache.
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
    // Fields are written in field-number order, and only when they differ from their default, so
    // an all-default message with no unknown fields writes zero bytes.
    if (index_ != 0) {
      output.writeInt32(1, index_);
    }
    // Type is left out whenever it holds Aggregate's number, so a reader sees that value as an
    // absent field.
    if (type_ != SecondaryAggregationType.Aggregate.getNumber()) {
      output.writeEnum(2, type_);
    }
    // At most one of these two branches runs, because detailCase_ holds a single value.
    if (detailCase_ == 3) {
      output.writeEnum(3, (int) ((Integer) detail_));
    }
    if (detailCase_ == 4) {
      output.writeMessage(4, (RowExpressionProto) detail_);
    }
    // Unknown fields kept from parsing are written last, after all known fields.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1. A built message cannot change, so the first computed size is
    // cached and reused. This size matches writeTo's output because both apply the same skip
    // rules.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // For example, index_ 300 costs 3 bytes: one tag byte plus a two-byte varint, because 300
    // needs 9 bits. A negative index costs 11 bytes, because negative int32 values are
    // sign-extended to ten varint bytes.
    if (index_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(1, index_);
    }
    if (type_ != SecondaryAggregationType.Aggregate.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, type_);
    }
    if (detailCase_ == 3) {
      size += CodedOutputStream
        .computeEnumSize(3, (int) ((Integer) detail_));
    }
    if (detailCase_ == 4) {
      size += CodedOutputStream
        .computeMessageSize(4, (RowExpressionProto) detail_);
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
    // An object that is not this type defers to the inherited comparison.
    if (!(obj instanceof SecondaryIndexAggregationPairProto)) {
      return super.equals(obj);
    }
    SecondaryIndexAggregationPairProto other = (SecondaryIndexAggregationPairProto) obj;

    if (getIndex()
        != other.getIndex()) return false;
    // Raw numbers are compared, so two messages with the same unrecognized type number are equal.
    if (type_ != other.type_) return false;
    // Checking the case first keeps the switch below sound: both sides then hold the same kind of
    // value in detail_.
    if (!getDetailCase().equals(other.getDetailCase())) return false;
    switch (detailCase_) {
      case 3:
        if (getAggregateKindValue()
            != other.getAggregateKindValue()) return false;
        break;
      case 4:
        if (!getFormula()
            .equals(other.getFormula())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields count too, so two messages that differ only in fields this class does not
    // know are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero marks a hash that has not been computed yet. A message whose hash really comes out as 0
    // is recomputed on each call, which gives the same result every time.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field mixes in its field number and its value with fixed multipliers, and only the live
    // choice member contributes. The inputs are the same ones that equals compares, so equal
    // messages get equal hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + INDEX_FIELD_NUMBER;
    hash = (53 * hash) + getIndex();
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + type_;
    switch (detailCase_) {
      case 3:
        hash = (37 * hash) + AGGREGATEKIND_FIELD_NUMBER;
        hash = (53 * hash) + getAggregateKindValue();
        break;
      case 4:
        hash = (37 * hash) + FORMULA_FIELD_NUMBER;
        hash = (53 * hash) + getFormula().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each byte-source overload delegates to PARSER and throws InvalidProtocolBufferException on
   * malformed input. The stream overloads further down let the stream's IOException through
   * instead.
   */
  public static SecondaryIndexAggregationPairProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (SecondaryIndexAggregationPairProto)
        PARSER.parseFrom(data);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (SecondaryIndexAggregationPairProto)
        PARSER.parseFrom(data, extensionRegistry);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (SecondaryIndexAggregationPairProto)
        PARSER.parseFrom(data);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (SecondaryIndexAggregationPairProto)
        PARSER.parseFrom(data, extensionRegistry);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (SecondaryIndexAggregationPairProto)
        PARSER.parseFrom(data);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (SecondaryIndexAggregationPairProto)
        PARSER.parseFrom(data, extensionRegistry);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static SecondaryIndexAggregationPairProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and then exactly that many bytes, so several messages can be
    // read one after another from a single stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static SecondaryIndexAggregationPairProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SecondaryIndexAggregationPairProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from the default instance means a new builder has every field at its default and no
    // detail selected.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SecondaryIndexAggregationPairProto prototype) {
    // The prototype is copied by merging it into an empty builder; fields still at their default
    // in the prototype are skipped, which leaves the same defaults in place.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance needs no merge, because a fresh Builder already matches it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent link lets this nested builder report its changes to an enclosing builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code grpc.SecondaryIndexAggregationPairProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:grpc.SecondaryIndexAggregationPairProto)
      SecondaryIndexAggregationPairProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return WorkerServiceProto.internal_static_grpc_SecondaryIndexAggregationPairProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return WorkerServiceProto.internal_static_grpc_SecondaryIndexAggregationPairProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SecondaryIndexAggregationPairProto.class, SecondaryIndexAggregationPairProto.Builder.class);
    }

    // Construct using SecondaryIndexAggregationPairProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (SecondaryIndexAggregationPairProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Setting detailCase_ to 0 is enough to hide any formula, because every getter and
      // buildPartial consult it before reading detail_ or formulaBuilder_.
      super.clear();
      index_ = 0;

      type_ = 0;

      detailCase_ = 0;
      detail_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return WorkerServiceProto.internal_static_grpc_SecondaryIndexAggregationPairProto_descriptor;
    }

    @Override
    public SecondaryIndexAggregationPairProto getDefaultInstanceForType() {
      return SecondaryIndexAggregationPairProto.getDefaultInstance();
    }

    @Override
    public SecondaryIndexAggregationPairProto build() {
      // Throws when isInitialized is false; this message's check always passes, so build returns
      // the same result as buildPartial.
      SecondaryIndexAggregationPairProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SecondaryIndexAggregationPairProto buildPartial() {
      // Copies the builder's fields into a new message. A formula held in formulaBuilder_ is built
      // into a fixed message at this point, so later edits through that builder do not reach the
      // result.
      SecondaryIndexAggregationPairProto result = new SecondaryIndexAggregationPairProto(this);
      result.index_ = index_;
      result.type_ = type_;
      // detail_ is copied only for a live member, so with detailCase_ 0 the result keeps detail_
      // null.
      if (detailCase_ == 3) {
        result.detail_ = detail_;
      }
      if (detailCase_ == 4) {
        if (formulaBuilder_ == null) {
          result.detail_ = detail_;
        } else {
          result.detail_ = formulaBuilder_.build();
        }
      }
      result.detailCase_ = detailCase_;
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
      // A message of any other type goes through the reflective merge in the base class.
      if (other instanceof SecondaryIndexAggregationPairProto) {
        return mergeFrom((SecondaryIndexAggregationPairProto) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SecondaryIndexAggregationPairProto other) {
      // Merging the shared default instance would change nothing, so the method returns at once.
      if (other == SecondaryIndexAggregationPairProto.getDefaultInstance()) return this;
      // Scalars are copied only when they are non-zero in other, so a merge never resets index or
      // type to 0. For example, merging index 0 into a builder holding 7 leaves 7.
      if (other.getIndex() != 0) {
        setIndex(other.getIndex());
      }
      if (other.type_ != 0) {
        setTypeValue(other.getTypeValue());
      }
      // The choice follows other: an aggregate kind replaces any formula held here, while a
      // formula is merged into an existing one through mergeFormula.
      switch (other.getDetailCase()) {
        case AGGREGATEKIND: {
          setAggregateKindValue(other.getAggregateKindValue());
          break;
        }
        case FORMULA: {
          mergeFormula(other.getFormula());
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
      SecondaryIndexAggregationPairProto parsedMessage = null;
      // Even when parsing fails, the finally block merges whatever was read before the error and
      // only then lets the exception propagate, so the builder can end up partly updated.
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (SecondaryIndexAggregationPairProto) e.getUnfinishedMessage();
        // The exception is unwrapped so that a failure in the underlying stream surfaces as that
        // stream's IOException.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Uses the same encoding as the message's detailCase_, except that once formulaBuilder_
     * exists, a live formula is held there and detail_ is null.
     */
    private int detailCase_ = 0;
    private Object detail_;
    public DetailCase
        getDetailCase() {
      return DetailCase.forNumber(
          detailCase_);
    }

    /**
     * Drops whichever member is live, whether aggregateKind or formula.
     */
    public Builder clearDetail() {
      detailCase_ = 0;
      detail_ = null;
      onChanged();
      return this;
    }


    private int index_ ;
    /**
     * <code>int32 index = 1;</code>
     * @return The index.
     */
    @Override
    public int getIndex() {
      return index_;
    }
    /**
     * <code>int32 index = 1;</code>
     * @param value The index to set.
     * @return This builder for chaining.
     */
    public Builder setIndex(int value) {
      
      index_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 index = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearIndex() {
      
      index_ = 0;
      onChanged();
      return this;
    }

    private int type_ = 0;
    /**
     * <code>.grpc.SecondaryAggregationType type = 2;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override public int getTypeValue() {
      return type_;
    }
    /**
     * <code>.grpc.SecondaryAggregationType type = 2;</code>
     * @param value The enum numeric value on the wire for type to set.
     * @return This builder for chaining.
     */
    public Builder setTypeValue(int value) {
      
      // Any number is accepted, including ones SecondaryAggregationType lacks; getType then
      // reports UNRECOGNIZED for it.
      type_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.grpc.SecondaryAggregationType type = 2;</code>
     * @return The type.
     */
    @Override
    public SecondaryAggregationType getType() {
      @SuppressWarnings("deprecation")
      SecondaryAggregationType result = SecondaryAggregationType.valueOf(type_);
      return result == null ? SecondaryAggregationType.UNRECOGNIZED : result;
    }
    /**
     * <code>.grpc.SecondaryAggregationType type = 2;</code>
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public Builder setType(SecondaryAggregationType value) {
      // Null is refused here because type_ holds a plain number and has no null state.
      if (value == null) {
        throw new NullPointerException();
      }
      
      type_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.grpc.SecondaryAggregationType type = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearType() {
      
      type_ = 0;
      onChanged();
      return this;
    }

    /**
     * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
     * @return Whether the aggregateKind field is set.
     */
    @Override
    public boolean hasAggregateKind() {
      return detailCase_ == 3;
    }
    /**
     * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
     * @return The enum numeric value on the wire for aggregateKind.
     */
    @Override
    public int getAggregateKindValue() {
      if (detailCase_ == 3) {
        return ((Integer) detail_).intValue();
      }
      return 0;
    }
    /**
     * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
     * @param value The enum numeric value on the wire for aggregateKind to set.
     * @return This builder for chaining.
     */
    public Builder setAggregateKindValue(int value) {
      // Switching to aggregateKind overwrites detail_ and discards a formula stored there. An
      // existing formulaBuilder_ stays allocated but is ignored while the case is 3.
      detailCase_ = 3;
      detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
     * @return The aggregateKind.
     */
    @Override
    public AggregateKindProto getAggregateKind() {
      if (detailCase_ == 3) {
        @SuppressWarnings("deprecation")
        AggregateKindProto result = AggregateKindProto.valueOf(
            (Integer) detail_);
        return result == null ? AggregateKindProto.UNRECOGNIZED : result;
      }
      return AggregateKindProto.AGG_SUM;
    }
    /**
     * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
     * @param value The aggregateKind to set.
     * @return This builder for chaining.
     */
    public Builder setAggregateKind(AggregateKindProto value) {
      // Null is refused, because detail_ stores only the constant's number.
      if (value == null) {
        throw new NullPointerException();
      }
      detailCase_ = 3;
      detail_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.grpc.AggregateKindProto aggregateKind = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearAggregateKind() {
      // Clears only when aggregateKind is the live member, so calling this while a formula is set
      // leaves the formula alone.
      if (detailCase_ == 3) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * Created lazily by getFormulaFieldBuilder. Once it exists, it owns the formula value, and the
     * formula methods below route through it instead of detail_.
     */
    private SingleFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> formulaBuilder_;
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     * @return Whether the formula field is set.
     */
    @Override
    public boolean hasFormula() {
      return detailCase_ == 4;
    }
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     * @return The formula.
     */
    @Override
    public RowExpressionProto getFormula() {
      // There are two storage modes: while formulaBuilder_ is null the value sits in detail_, and
      // after that in the field builder. In either mode a formula that is not live reads as the
      // default instance.
      if (formulaBuilder_ == null) {
        if (detailCase_ == 4) {
          return (RowExpressionProto) detail_;
        }
        return RowExpressionProto.getDefaultInstance();
      } else {
        if (detailCase_ == 4) {
          return formulaBuilder_.getMessage();
        }
        return RowExpressionProto.getDefaultInstance();
      }
    }
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     */
    public Builder setFormula(RowExpressionProto value) {
      if (formulaBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        detail_ = value;
        onChanged();
      } else {
        formulaBuilder_.setMessage(value);
      }
      // Both paths end by making formula the live member, which replaces any aggregate kind.
      detailCase_ = 4;
      return this;
    }
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     */
    public Builder setFormula(
        RowExpressionProto.Builder builderForValue) {
      if (formulaBuilder_ == null) {
        // The passed builder is built at call time, so later changes to it do not affect this
        // field.
        detail_ = builderForValue.build();
        onChanged();
      } else {
        formulaBuilder_.setMessage(builderForValue.build());
      }
      detailCase_ = 4;
      return this;
    }
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     */
    public Builder mergeFormula(RowExpressionProto value) {
      if (formulaBuilder_ == null) {
        // Merges field by field only when a non-default formula is already live; otherwise value
        // is stored as given. For example, with aggregateKind live, mergeFormula(f) simply stores
        // f and switches the case to 4.
        if (detailCase_ == 4 &&
            detail_ != RowExpressionProto.getDefaultInstance()) {
          detail_ = RowExpressionProto.newBuilder((RowExpressionProto) detail_)
              .mergeFrom(value).buildPartial();
        } else {
          detail_ = value;
        }
        onChanged();
      } else {
        if (detailCase_ == 4) {
          formulaBuilder_.mergeFrom(value);
        } else {
          formulaBuilder_.setMessage(value);
        }
      }
      detailCase_ = 4;
      return this;
    }
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     */
    public Builder clearFormula() {
      // In the builder path the field builder is cleared too, even when the formula was not the
      // live member; an aggregate kind that is live stays untouched.
      if (formulaBuilder_ == null) {
        if (detailCase_ == 4) {
          detailCase_ = 0;
          detail_ = null;
          onChanged();
        }
      } else {
        if (detailCase_ == 4) {
          detailCase_ = 0;
          detail_ = null;
        }
        formulaBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     */
    public RowExpressionProto.Builder getFormulaBuilder() {
      // Returns a nested builder that stays linked to this one. Calling it makes formula the live
      // member even if it was unset, which drops any aggregate kind.
      return getFormulaFieldBuilder().getBuilder();
    }
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getFormulaOrBuilder() {
      // While formulaBuilder_ exists and formula is live, edits made through it show up here
      // without a rebuild.
      if ((detailCase_ == 4) && (formulaBuilder_ != null)) {
        return formulaBuilder_.getMessageOrBuilder();
      } else {
        if (detailCase_ == 4) {
          return (RowExpressionProto) detail_;
        }
        return RowExpressionProto.getDefaultInstance();
      }
    }
    /**
     * <code>.grpc.RowExpressionProto formula = 4;</code>
     */
    private SingleFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getFormulaFieldBuilder() {
      // On first use the current formula, or the default instance when another member was live, is
      // handed to a new field builder, and detail_ is cleared so that builder alone owns the
      // value. The case is then forced to 4: after setAggregateKindValue(2), calling this leaves
      // detailCase_ 4, and getAggregateKindValue then returns 0.
      if (formulaBuilder_ == null) {
        if (!(detailCase_ == 4)) {
          detail_ = RowExpressionProto.getDefaultInstance();
        }
        formulaBuilder_ = new SingleFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                (RowExpressionProto) detail_,
                getParentForChildren(),
                isClean());
        detail_ = null;
      }
      detailCase_ = 4;
      onChanged();;
      return formulaBuilder_;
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


    // @@protoc_insertion_point(builder_scope:grpc.SecondaryIndexAggregationPairProto)
  }

  // @@protoc_insertion_point(class_scope:grpc.SecondaryIndexAggregationPairProto)
  private static final SecondaryIndexAggregationPairProto DEFAULT_INSTANCE;
  static {
    // Built with the no-arg constructor, so every field is zero and no detail is set. newBuilder,
    // toBuilder and the merge shortcut all start from or compare against this single shared
    // instance.
    DEFAULT_INSTANCE = new SecondaryIndexAggregationPairProto();
  }

  public static SecondaryIndexAggregationPairProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<SecondaryIndexAggregationPairProto>
      PARSER = new AbstractParser<SecondaryIndexAggregationPairProto>() {
    @Override
    public SecondaryIndexAggregationPairProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse builds a fresh message through the stream constructor, so parsed messages never
      // share state.
      return new SecondaryIndexAggregationPairProto(input, extensionRegistry);
    }
  };

  /**
   * Gives static access to the same parser instance that getParserForType returns.
   */
  public static Parser<SecondaryIndexAggregationPairProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<SecondaryIndexAggregationPairProto> getParserForType() {
    return PARSER;
  }

  @Override
  public SecondaryIndexAggregationPairProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
