/*
 * Holds a shuffle-output description as a protobuf message with five wire fields. It carries a
 * 64-bit id, a shuffle type enum, an output format enum, and a oneof that holds either an Empty
 * singleInfo or a HashPartitionInfoProto hashInfo. Bytes come in through the static parseFrom
 * overloads, which all route through PARSER into the stream-reading constructor. Bytes go out
 * through writeTo, and getSerializedSize must apply the same skip tests as writeTo. A built
 * message is not changed by any of its methods, so edits go through the nested Builder, whose
 * buildPartial copies its fields into a new message. Both classes track the oneof as a case number
 * (0, 3 or 4) paired with one Object slot, and the accessors check that case before casting the
 * slot.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.EmptyOrBuilder;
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
 * Protobuf type {@code plannode.v2.ShuffleOutputProto}
 */
public  final class ShuffleOutputProto extends
        GeneratedMessageV3 implements
        ShuffleOutputProtoOrBuilder {
/**
 * Fixed at 0 so Java serialization of this class does not depend on a computed class hash.
 */
private static final long serialVersionUID = 0L;
  // Use ShuffleOutputProto.newBuilder() to construct.
  private ShuffleOutputProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets both enum fields to number 0, leaves id_ at Java's 0L and the oneof unset. This is the
   * state of DEFAULT_INSTANCE and the starting point of the parsing constructor.
   */
  private ShuffleOutputProto() {
    shuffleType_ = 0;
    outputFormat_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new ShuffleOutputProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads fields from the stream until input ends, in whatever order they appear on the wire.
   * Recognized tags fill the fields directly, and anything else goes into unknownFields so that it
   * is kept.
   */
  private ShuffleOutputProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // Rejects a null registry before any byte is read, because the nested readMessage calls pass
    // it on.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      // Loops until readTag returns 0, which marks the end of input, or until parseUnknownField
      // asks to stop.
      while (!done) {
        int tag = input.readTag();
        // Each tag is the field number shifted left by three, ORed with the wire type. For example
        // 8 = 1<<3|0 is id as a varint, and 16 = 2<<3|0 is shuffleType as a varint.
        switch (tag) {
          case 0:
            done = true;
            break;
          case 8: {

            id_ = input.readInt64();
            break;
          }
          case 16: {
            // The raw number is stored without checking it against ShuffleTypeProto. An unknown
            // number therefore survives parsing and is written back by writeTo, while
            // getShuffleType reports it as UNRECOGNIZED.
            int rawValue = input.readEnum();

            shuffleType_ = rawValue;
            break;
          }
          // 26 = 3<<3|2, a length-delimited singleInfo message.
          case 26: {
            Empty.Builder subBuilder = null;
            // If singleInfo already appeared earlier in the same input, the new copy is merged
            // into the old one rather than replacing it, following the protobuf rule for a
            // repeated embedded message.
            if (shuffleInfoCase_ == 3) {
              subBuilder = ((Empty) shuffleInfo_).toBuilder();
            }
            shuffleInfo_ =
                    input.readMessage(Empty.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Empty) shuffleInfo_);
              shuffleInfo_ = subBuilder.buildPartial();
            }
            // Setting the case here overwrites any hashInfo read earlier, so the last oneof member
            // on the wire wins. For example, bytes with field 4 followed by field 3 parse to a
            // message holding only singleInfo.
            shuffleInfoCase_ = 3;
            break;
          }
          // 34 = 4<<3|2, a length-delimited hashInfo message. It gets the same merge and last-wins
          // handling as singleInfo.
          case 34: {
            HashPartitionInfoProto.Builder subBuilder = null;
            if (shuffleInfoCase_ == 4) {
              subBuilder = ((HashPartitionInfoProto) shuffleInfo_).toBuilder();
            }
            shuffleInfo_ =
                    input.readMessage(HashPartitionInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((HashPartitionInfoProto) shuffleInfo_);
              shuffleInfo_ = subBuilder.buildPartial();
            }
            shuffleInfoCase_ = 4;
            break;
          }
          // 56 = 7<<3|0, the outputFormat varint. Like shuffleType, it is stored unchecked.
          case 56: {
            int rawValue = input.readEnum();

            outputFormat_ = rawValue;
            break;
          }
          // Unrecognized tags are copied into unknownFields so writeTo can re-emit them. A false
          // return, as for an end-group tag, ends the loop.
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
      // Attaches this partly filled message to the exception, so Builder.mergeFrom can still merge
      // the fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Any other I/O failure is wrapped so callers only see InvalidProtocolBufferException, still
      // carrying the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even an unfinished message carries the unknown
      // fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PlannodeMetaV2.internal_static_plannode_v2_ShuffleOutputProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds reflective field access for this message and its Builder on first use, and returns the
    // already-bound table after that.
    return PlannodeMetaV2.internal_static_plannode_v2_ShuffleOutputProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ShuffleOutputProto.class, ShuffleOutputProto.Builder.class);
  }

  /**
   * The numbers match the field numbers of the oneof members, and 0 stands for no member set.
   */
  public enum ShuffleInfoCase implements Internal.EnumLite,
  AbstractMessageLite.InternalOneOfEnum {
    SINGLEINFO(3),
    HASHINFO(4),
    SHUFFLEINFO_NOT_SET(0);
    private final int value;
    private ShuffleInfoCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ShuffleInfoCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number other than 0, 3 or 4. getShuffleInfoCase relies on the case
     * field only ever being assigned those three values.
     */
    public static ShuffleInfoCase forNumber(int value) {
      switch (value) {
        case 3: return SINGLEINFO;
        case 4: return HASHINFO;
        case 0: return SHUFFLEINFO_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public ShuffleInfoCase
  getShuffleInfoCase() {
    // Maps the stored case number to the enum, giving SHUFFLEINFO_NOT_SET when neither member has
    // been set or parsed.
    return ShuffleInfoCase.forNumber(
        shuffleInfoCase_);
  }

  /**
   * Pairs with shuffleInfo_. When the case is 3 the slot holds an Empty, when it is 4 it holds a
   * HashPartitionInfoProto, and when it is 0 the slot is not read.
   */
  private int shuffleInfoCase_ = 0;
  private Object shuffleInfo_;
  public static final int ID_FIELD_NUMBER = 1;
  private long id_;
  /**
   * <pre>
   * unique ID of the shuffle
   * </pre>
   *
   * <code>int64 id = 1;</code>
   * @return The id.
   */
  @Override
  public long getId() {
    return id_;
  }

  public static final int SHUFFLETYPE_FIELD_NUMBER = 2;
  private int shuffleType_;
  /**
   * <pre>
   * type of shuffle
   * </pre>
   *
   * <code>.plannode.v2.ShuffleTypeProto shuffleType = 2;</code>
   * @return The enum numeric value on the wire for shuffleType.
   */
  @Override public int getShuffleTypeValue() {
    return shuffleType_;
  }
  /**
   * <pre>
   * type of shuffle
   * </pre>
   *
   * <code>.plannode.v2.ShuffleTypeProto shuffleType = 2;</code>
   * @return The shuffleType.
   */
  @Override public ShuffleTypeProto getShuffleType() {
    // valueOf gives null for an unknown number, and the ternary turns that into UNRECOGNIZED so
    // this getter never returns null.
    @SuppressWarnings("deprecation")
    ShuffleTypeProto result = ShuffleTypeProto.valueOf(shuffleType_);
    return result == null ? ShuffleTypeProto.UNRECOGNIZED : result;
  }

  public static final int SINGLEINFO_FIELD_NUMBER = 3;
  /**
   * <pre>
   * shuffle info based on type
   * </pre>
   *
   * <code>.google.protobuf.Empty singleInfo = 3;</code>
   * @return Whether the singleInfo field is set.
   */
  @Override
  public boolean hasSingleInfo() {
    return shuffleInfoCase_ == 3;
  }
  /**
   * <pre>
   * shuffle info based on type
   * </pre>
   *
   * <code>.google.protobuf.Empty singleInfo = 3;</code>
   * @return The singleInfo.
   */
  @Override
  public Empty getSingleInfo() {
    // Gives the shared empty default when the case is 4 or 0. Callers must use hasSingleInfo to
    // tell an explicit Empty from no value.
    if (shuffleInfoCase_ == 3) {
       return (Empty) shuffleInfo_;
    }
    return Empty.getDefaultInstance();
  }
  /**
   * <pre>
   * shuffle info based on type
   * </pre>
   *
   * <code>.google.protobuf.Empty singleInfo = 3;</code>
   */
  @Override
  public EmptyOrBuilder getSingleInfoOrBuilder() {
    if (shuffleInfoCase_ == 3) {
       return (Empty) shuffleInfo_;
    }
    return Empty.getDefaultInstance();
  }

  public static final int HASHINFO_FIELD_NUMBER = 4;
  /**
   * <pre>
   * hash info
   * </pre>
   *
   * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
   * @return Whether the hashInfo field is set.
   */
  @Override
  public boolean hasHashInfo() {
    return shuffleInfoCase_ == 4;
  }
  /**
   * <pre>
   * hash info
   * </pre>
   *
   * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
   * @return The hashInfo.
   */
  @Override
  public HashPartitionInfoProto getHashInfo() {
    // Gives HashPartitionInfoProto's default instance unless hashInfo is the selected member. A
    // default returned here does not mean hashInfo was set.
    if (shuffleInfoCase_ == 4) {
       return (HashPartitionInfoProto) shuffleInfo_;
    }
    return HashPartitionInfoProto.getDefaultInstance();
  }
  /**
   * <pre>
   * hash info
   * </pre>
   *
   * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
   */
  @Override
  public HashPartitionInfoProtoOrBuilder getHashInfoOrBuilder() {
    if (shuffleInfoCase_ == 4) {
       return (HashPartitionInfoProto) shuffleInfo_;
    }
    return HashPartitionInfoProto.getDefaultInstance();
  }

  public static final int OUTPUTFORMAT_FIELD_NUMBER = 7;
  private int outputFormat_;
  /**
   * <pre>
   * output format
   * </pre>
   *
   * <code>.plannode.v2.DataFormatProto outputFormat = 7;</code>
   * @return The enum numeric value on the wire for outputFormat.
   */
  @Override public int getOutputFormatValue() {
    return outputFormat_;
  }
  /**
   * <pre>
   * output format
   * </pre>
   *
   * <code>.plannode.v2.DataFormatProto outputFormat = 7;</code>
   * @return The outputFormat.
   */
  @Override public DataFormatProto getOutputFormat() {
    @SuppressWarnings("deprecation")
    DataFormatProto result = DataFormatProto.valueOf(outputFormat_);
    // Unknown numbers come back as UNRECOGNIZED, while getOutputFormatValue still exposes the raw
    // number.
    return result == null ? DataFormatProto.UNRECOGNIZED : result;
  }

  /**
   * A value of -1 means not yet checked, 0 means invalid and 1 means valid. This message has no
   * required fields, so the first call stores 1 and every later call returns true.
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
    // Fields are written in ascending field-number order. An id of 0 is left off the wire, so a
    // reader gets 0 back either way.
    if (id_ != 0L) {
      output.writeInt64(1, id_);
    }
    // shuffleType is skipped when it equals SINGLE_PARTITION's number, and outputFormat is skipped
    // when it equals BLOCK's number.
    if (shuffleType_ != ShuffleTypeProto.SINGLE_PARTITION.getNumber()) {
      output.writeEnum(2, shuffleType_);
    }
    // Only one of these two branches can run, because the oneof is a single case number.
    if (shuffleInfoCase_ == 3) {
      output.writeMessage(3, (Empty) shuffleInfo_);
    }
    if (shuffleInfoCase_ == 4) {
      output.writeMessage(4, (HashPartitionInfoProto) shuffleInfo_);
    }
    if (outputFormat_ != DataFormatProto.BLOCK.getNumber()) {
      output.writeEnum(7, outputFormat_);
    }
    // Unknown fields from parsing or merging are appended after the known ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means the size has not been computed yet. The cached size stays valid because
    // no method reassigns the fields of a built message.
    int size = memoizedSize;
    if (size != -1) return size;

    // Every condition mirrors writeTo, so the computed size matches the bytes actually written.
    // For example, id = 300 adds computeInt64Size(1, 300) = 1 tag byte + 2 varint bytes = 3.
    size = 0;
    if (id_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(1, id_);
    }
    if (shuffleType_ != ShuffleTypeProto.SINGLE_PARTITION.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, shuffleType_);
    }
    if (shuffleInfoCase_ == 3) {
      size += CodedOutputStream
        .computeMessageSize(3, (Empty) shuffleInfo_);
    }
    if (shuffleInfoCase_ == 4) {
      size += CodedOutputStream
        .computeMessageSize(4, (HashPartitionInfoProto) shuffleInfo_);
    }
    if (outputFormat_ != DataFormatProto.BLOCK.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(7, outputFormat_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity short-cut first. Objects of other types are handed to the superclass comparison.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof ShuffleOutputProto)) {
      return super.equals(obj);
    }
    ShuffleOutputProto other = (ShuffleOutputProto) obj;

    if (getId()
        != other.getId()) return false;
    // The raw enum numbers are compared, so two unrecognized values are equal only when their
    // numbers match.
    if (shuffleType_ != other.shuffleType_) return false;
    if (outputFormat_ != other.outputFormat_) return false;
    // The oneof case is compared before the payload, so singleInfo and hashInfo never compare
    // equal to each other, even when both are at their defaults.
    if (!getShuffleInfoCase().equals(other.getShuffleInfoCase())) return false;
    switch (shuffleInfoCase_) {
      case 3:
        if (!getSingleInfo()
            .equals(other.getSingleInfo())) return false;
        break;
      case 4:
        if (!getHashInfo()
            .equals(other.getHashInfo())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields count toward equality, so two messages that differ only in unknown fields are
    // not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A value of 0 means not yet computed, so a hash that happens to come out as 0 is recomputed
    // on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each field number followed by its value. Because the oneof
    // member's field number is mixed in, singleInfo and hashInfo payloads hash differently.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ID_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getId());
    hash = (37 * hash) + SHUFFLETYPE_FIELD_NUMBER;
    hash = (53 * hash) + shuffleType_;
    hash = (37 * hash) + OUTPUTFORMAT_FIELD_NUMBER;
    hash = (53 * hash) + outputFormat_;
    switch (shuffleInfoCase_) {
      case 3:
        hash = (37 * hash) + SINGLEINFO_FIELD_NUMBER;
        hash = (53 * hash) + getSingleInfo().hashCode();
        break;
      case 4:
        hash = (37 * hash) + HASHINFO_FIELD_NUMBER;
        hash = (53 * hash) + getHashInfo().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static ShuffleOutputProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // All the parseFrom overloads delegate to PARSER, which builds the message through the stream
    // constructor.
    return PARSER.parseFrom(data);
  }
  public static ShuffleOutputProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ShuffleOutputProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ShuffleOutputProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ShuffleOutputProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ShuffleOutputProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ShuffleOutputProto parseFrom(InputStream input)
      throws IOException {
    // The InputStream and CodedInputStream variants rethrow underlying stream failures as
    // IOException rather than wrapping them.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ShuffleOutputProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static ShuffleOutputProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first and then only that many bytes, so several messages can be
    // read one after another from one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static ShuffleOutputProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static ShuffleOutputProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ShuffleOutputProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE makes toBuilder return a fresh, empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ShuffleOutputProto prototype) {
    // Seeds the new builder with the prototype using the same merge rules as Builder.mergeFrom, so
    // a zero id or enum in the prototype leaves the builder's default.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance needs no merge, because merging it would change nothing.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Takes the parent so that edits made through this nested builder can notify the enclosing
    // builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code plannode.v2.ShuffleOutputProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      ShuffleOutputProtoOrBuilder {
    /**
     * The Builder keeps its own copy of every field and of the oneof case and slot. Its getters
     * and setters work on that copy until buildPartial copies it into a new message.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PlannodeMetaV2.internal_static_plannode_v2_ShuffleOutputProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PlannodeMetaV2.internal_static_plannode_v2_ShuffleOutputProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ShuffleOutputProto.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.proto.v2.plannode.ShuffleOutputProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (ShuffleOutputProto
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to the same values as DEFAULT_INSTANCE and leaves no oneof member
      // selected.
      super.clear();
      id_ = 0L;

      shuffleType_ = 0;

      outputFormat_ = 0;

      shuffleInfoCase_ = 0;
      shuffleInfo_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return PlannodeMetaV2.internal_static_plannode_v2_ShuffleOutputProto_descriptor;
    }

    @Override
    public ShuffleOutputProto getDefaultInstanceForType() {
      return ShuffleOutputProto.getDefaultInstance();
    }

    @Override
    public ShuffleOutputProto build() {
      // ShuffleOutputProto.isInitialized always returns true, so this never throws the
      // uninitialized-message exception.
      ShuffleOutputProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public ShuffleOutputProto buildPartial() {
      // Scalars are copied directly. For the oneof, the value comes from the field builder when
      // one exists, because the slot is null in that mode.
      ShuffleOutputProto result = new ShuffleOutputProto(this);
      result.id_ = id_;
      result.shuffleType_ = shuffleType_;
      if (shuffleInfoCase_ == 3) {
        if (singleInfoBuilder_ == null) {
          result.shuffleInfo_ = shuffleInfo_;
        } else {
          result.shuffleInfo_ = singleInfoBuilder_.build();
        }
      }
      if (shuffleInfoCase_ == 4) {
        if (hashInfoBuilder_ == null) {
          result.shuffleInfo_ = shuffleInfo_;
        } else {
          result.shuffleInfo_ = hashInfoBuilder_.build();
        }
      }
      result.outputFormat_ = outputFormat_;
      // The case is copied last, so the result's case always matches the payload stored just
      // above.
      result.shuffleInfoCase_ = shuffleInfoCase_;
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
      // A message of the same type takes the typed merge. Any other message goes through the
      // superclass's descriptor-based merge.
      if (other instanceof ShuffleOutputProto) {
        return mergeFrom((ShuffleOutputProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ShuffleOutputProto other) {
      // Merging the default instance is a no-op, so it returns at once.
      if (other == ShuffleOutputProto.getDefaultInstance()) return this;
      // Only non-zero scalars overwrite this builder. With this id = 5, an other.id of 0 leaves 5,
      // while an other.id of 7 sets 7.
      if (other.getId() != 0L) {
        setId(other.getId());
      }
      if (other.shuffleType_ != 0) {
        setShuffleTypeValue(other.getShuffleTypeValue());
      }
      if (other.outputFormat_ != 0) {
        setOutputFormatValue(other.getOutputFormatValue());
      }
      // The oneof member of other is merged into this builder. If this builder holds the other
      // member, that member is replaced and the case changes.
      switch (other.getShuffleInfoCase()) {
        case SINGLEINFO: {
          mergeSingleInfo(other.getSingleInfo());
          break;
        }
        case HASHINFO: {
          mergeHashInfo(other.getHashInfo());
          break;
        }
        case SHUFFLEINFO_NOT_SET: {
          break;
        }
      }
      // Unknown fields are merged too, then listeners are told of the change.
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
      ShuffleOutputProto parsedMessage = null;
      try {
        // On failure the partly parsed message is still merged in the finally block before the
        // exception propagates, so the builder keeps the fields read before the error.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (ShuffleOutputProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * The builder's own oneof state. While a field builder is active the slot is null and the
     * value lives in that field builder.
     */
    private int shuffleInfoCase_ = 0;
    private Object shuffleInfo_;
    public ShuffleInfoCase
        getShuffleInfoCase() {
      return ShuffleInfoCase.forNumber(
          shuffleInfoCase_);
    }

    /**
     * Deselects both members at once, but leaves any field builder objects in place.
     */
    public Builder clearShuffleInfo() {
      shuffleInfoCase_ = 0;
      shuffleInfo_ = null;
      onChanged();
      return this;
    }


    private long id_ ;
    /**
     * <pre>
     * unique ID of the shuffle
     * </pre>
     *
     * <code>int64 id = 1;</code>
     * @return The id.
     */
    @Override
    public long getId() {
      return id_;
    }
    /**
     * <pre>
     * unique ID of the shuffle
     * </pre>
     *
     * <code>int64 id = 1;</code>
     * @param value The id to set.
     * @return This builder for chaining.
     */
    public Builder setId(long value) {
      
      // Any long is accepted, including 0, which writeTo then leaves off the wire.
      id_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * unique ID of the shuffle
     * </pre>
     *
     * <code>int64 id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearId() {
      
      id_ = 0L;
      onChanged();
      return this;
    }

    private int shuffleType_ = 0;
    /**
     * <pre>
     * type of shuffle
     * </pre>
     *
     * <code>.plannode.v2.ShuffleTypeProto shuffleType = 2;</code>
     * @return The enum numeric value on the wire for shuffleType.
     */
    @Override public int getShuffleTypeValue() {
      return shuffleType_;
    }
    /**
     * <pre>
     * type of shuffle
     * </pre>
     *
     * <code>.plannode.v2.ShuffleTypeProto shuffleType = 2;</code>
     * @param value The enum numeric value on the wire for shuffleType to set.
     * @return This builder for chaining.
     */
    public Builder setShuffleTypeValue(int value) {
      
      // Takes any int without checking it, so numbers that ShuffleTypeProto does not know can be
      // stored and written out.
      shuffleType_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * type of shuffle
     * </pre>
     *
     * <code>.plannode.v2.ShuffleTypeProto shuffleType = 2;</code>
     * @return The shuffleType.
     */
    @Override
    public ShuffleTypeProto getShuffleType() {
      @SuppressWarnings("deprecation")
      ShuffleTypeProto result = ShuffleTypeProto.valueOf(shuffleType_);
      return result == null ? ShuffleTypeProto.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * type of shuffle
     * </pre>
     *
     * <code>.plannode.v2.ShuffleTypeProto shuffleType = 2;</code>
     * @param value The shuffleType to set.
     * @return This builder for chaining.
     */
    public Builder setShuffleType(ShuffleTypeProto value) {
      // A null enum is rejected. The enum's wire number is what gets stored.
      if (value == null) {
        throw new NullPointerException();
      }
      
      shuffleType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * type of shuffle
     * </pre>
     *
     * <code>.plannode.v2.ShuffleTypeProto shuffleType = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearShuffleType() {
      
      // Resets the type to number 0, the same value a fresh builder starts with.
      shuffleType_ = 0;
      onChanged();
      return this;
    }

    /**
     * Stays null until getSingleInfoBuilder is first called. After that, the singleInfo value is
     * kept here instead of in shuffleInfo_.
     */
    private SingleFieldBuilderV3<
            Empty, Empty.Builder, EmptyOrBuilder> singleInfoBuilder_;
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     * @return Whether the singleInfo field is set.
     */
    @Override
    public boolean hasSingleInfo() {
      return shuffleInfoCase_ == 3;
    }
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     * @return The singleInfo.
     */
    @Override
    public Empty getSingleInfo() {
      // Reads from the field builder when one exists, because the slot has been nulled in that
      // case.
      if (singleInfoBuilder_ == null) {
        if (shuffleInfoCase_ == 3) {
          return (Empty) shuffleInfo_;
        }
        return Empty.getDefaultInstance();
      } else {
        if (shuffleInfoCase_ == 3) {
          return singleInfoBuilder_.getMessage();
        }
        return Empty.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     */
    public Builder setSingleInfo(Empty value) {
      // The null check covers only the direct path. Either way the case becomes 3, which displaces
      // any hashInfo.
      if (singleInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        shuffleInfo_ = value;
        onChanged();
      } else {
        singleInfoBuilder_.setMessage(value);
      }
      shuffleInfoCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     */
    public Builder setSingleInfo(
        Empty.Builder builderForValue) {
      if (singleInfoBuilder_ == null) {
        // Builds the value immediately, so later changes to builderForValue are not seen by this
        // builder.
        shuffleInfo_ = builderForValue.build();
        onChanged();
      } else {
        singleInfoBuilder_.setMessage(builderForValue.build());
      }
      shuffleInfoCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     */
    public Builder mergeSingleInfo(Empty value) {
      if (singleInfoBuilder_ == null) {
        // A real merge happens only when singleInfo is already selected and holds a non-default
        // value. Otherwise value is taken as it is, replacing hashInfo if that was set.
        if (shuffleInfoCase_ == 3 &&
            shuffleInfo_ != Empty.getDefaultInstance()) {
          shuffleInfo_ = Empty.newBuilder((Empty) shuffleInfo_)
                  .mergeFrom(value).buildPartial();
        } else {
          shuffleInfo_ = value;
        }
        onChanged();
      } else {
        if (shuffleInfoCase_ == 3) {
          singleInfoBuilder_.mergeFrom(value);
        } else {
          singleInfoBuilder_.setMessage(value);
        }
      }
      shuffleInfoCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     */
    public Builder clearSingleInfo() {
      // Resets the oneof only when singleInfo is the selected member. Calling it while hashInfo is
      // set leaves hashInfo in place.
      if (singleInfoBuilder_ == null) {
        if (shuffleInfoCase_ == 3) {
          shuffleInfoCase_ = 0;
          shuffleInfo_ = null;
          onChanged();
        }
      } else {
        if (shuffleInfoCase_ == 3) {
          shuffleInfoCase_ = 0;
          shuffleInfo_ = null;
        }
        // The field builder, when present, is cleared even if singleInfo was not selected.
        singleInfoBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     */
    public Empty.Builder getSingleInfoBuilder() {
      // Has a side effect: it selects singleInfo, displacing any hashInfo, even if the caller only
      // reads the builder.
      return getSingleInfoFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     */
    @Override
    public EmptyOrBuilder getSingleInfoOrBuilder() {
      // Prefers the live field builder so that callers see edits made through
      // getSingleInfoBuilder.
      if ((shuffleInfoCase_ == 3) && (singleInfoBuilder_ != null)) {
        return singleInfoBuilder_.getMessageOrBuilder();
      } else {
        if (shuffleInfoCase_ == 3) {
          return (Empty) shuffleInfo_;
        }
        return Empty.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * shuffle info based on type
     * </pre>
     *
     * <code>.google.protobuf.Empty singleInfo = 3;</code>
     */
    private SingleFieldBuilderV3<
        Empty, Empty.Builder, EmptyOrBuilder>
        getSingleInfoFieldBuilder() {
      if (singleInfoBuilder_ == null) {
        // Seeds the new field builder with the current value, or with the default when another
        // member was selected.
        if (!(shuffleInfoCase_ == 3)) {
          shuffleInfo_ = Empty.getDefaultInstance();
        }
        singleInfoBuilder_ = new SingleFieldBuilderV3<>(
                (Empty) shuffleInfo_,
                getParentForChildren(),
                isClean());
        // Ownership moves to the field builder, so the slot is nulled and later reads must go
        // through singleInfoBuilder_.
        shuffleInfo_ = null;
      }
      // Runs on every call, not just the first, so each use reselects singleInfo.
      shuffleInfoCase_ = 3;
      onChanged();;
      return singleInfoBuilder_;
    }

    /**
     * Stays null until getHashInfoBuilder is first called. From then on, hashInfo's value lives
     * here and the slot is null.
     */
    private SingleFieldBuilderV3<
            HashPartitionInfoProto, HashPartitionInfoProto.Builder, HashPartitionInfoProtoOrBuilder> hashInfoBuilder_;
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     * @return Whether the hashInfo field is set.
     */
    @Override
    public boolean hasHashInfo() {
      return shuffleInfoCase_ == 4;
    }
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     * @return The hashInfo.
     */
    @Override
    public HashPartitionInfoProto getHashInfo() {
      // Reads from the field builder when one exists, and otherwise returns the slot or the
      // default, depending on the case.
      if (hashInfoBuilder_ == null) {
        if (shuffleInfoCase_ == 4) {
          return (HashPartitionInfoProto) shuffleInfo_;
        }
        return HashPartitionInfoProto.getDefaultInstance();
      } else {
        if (shuffleInfoCase_ == 4) {
          return hashInfoBuilder_.getMessage();
        }
        return HashPartitionInfoProto.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     */
    public Builder setHashInfo(HashPartitionInfoProto value) {
      // Rejects null only on the direct path, and always switches the case to 4, dropping any
      // singleInfo.
      if (hashInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        shuffleInfo_ = value;
        onChanged();
      } else {
        hashInfoBuilder_.setMessage(value);
      }
      shuffleInfoCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     */
    public Builder setHashInfo(
        HashPartitionInfoProto.Builder builderForValue) {
      if (hashInfoBuilder_ == null) {
        // The builder's current state is copied at call time, and later edits to builderForValue
        // are not picked up.
        shuffleInfo_ = builderForValue.build();
        onChanged();
      } else {
        hashInfoBuilder_.setMessage(builderForValue.build());
      }
      shuffleInfoCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     */
    public Builder mergeHashInfo(HashPartitionInfoProto value) {
      if (hashInfoBuilder_ == null) {
        // Merges field by field only into an existing non-default hashInfo. Otherwise value
        // replaces whatever the oneof held, including singleInfo.
        if (shuffleInfoCase_ == 4 &&
            shuffleInfo_ != HashPartitionInfoProto.getDefaultInstance()) {
          shuffleInfo_ = HashPartitionInfoProto.newBuilder((HashPartitionInfoProto) shuffleInfo_)
                  .mergeFrom(value).buildPartial();
        } else {
          shuffleInfo_ = value;
        }
        onChanged();
      } else {
        // When the field builder is active, value is merged into it if hashInfo is set, else the
        // builder is left holding value.
        if (shuffleInfoCase_ == 4) {
          hashInfoBuilder_.mergeFrom(value);
        } else {
          hashInfoBuilder_.setMessage(value);
        }
      }
      shuffleInfoCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     */
    public Builder clearHashInfo() {
      // Has no effect on the oneof unless hashInfo is selected, but clears hashInfoBuilder_
      // whenever it exists.
      if (hashInfoBuilder_ == null) {
        if (shuffleInfoCase_ == 4) {
          shuffleInfoCase_ = 0;
          shuffleInfo_ = null;
          onChanged();
        }
      } else {
        if (shuffleInfoCase_ == 4) {
          shuffleInfoCase_ = 0;
          shuffleInfo_ = null;
        }
        hashInfoBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     */
    public HashPartitionInfoProto.Builder getHashInfoBuilder() {
      // Selects hashInfo as a side effect, discarding any singleInfo, so it should only be called
      // when hashInfo is meant to be set.
      return getHashInfoFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     */
    @Override
    public HashPartitionInfoProtoOrBuilder getHashInfoOrBuilder() {
      // A live field builder takes precedence so that in-progress edits are visible. Otherwise the
      // slot or the default is returned.
      if ((shuffleInfoCase_ == 4) && (hashInfoBuilder_ != null)) {
        return hashInfoBuilder_.getMessageOrBuilder();
      } else {
        if (shuffleInfoCase_ == 4) {
          return (HashPartitionInfoProto) shuffleInfo_;
        }
        return HashPartitionInfoProto.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * hash info
     * </pre>
     *
     * <code>.plannode.v2.HashPartitionInfoProto hashInfo = 4;</code>
     */
    private SingleFieldBuilderV3<
            HashPartitionInfoProto, HashPartitionInfoProto.Builder, HashPartitionInfoProtoOrBuilder>
        getHashInfoFieldBuilder() {
      if (hashInfoBuilder_ == null) {
        // When hashInfo was not selected, the field builder starts from the default instance
        // rather than from the other member's value.
        if (!(shuffleInfoCase_ == 4)) {
          shuffleInfo_ = HashPartitionInfoProto.getDefaultInstance();
        }
        hashInfoBuilder_ = new SingleFieldBuilderV3<>(
                (HashPartitionInfoProto) shuffleInfo_,
                getParentForChildren(),
                isClean());
        // The slot is nulled because the field builder now owns the value.
        shuffleInfo_ = null;
      }
      // Reselects hashInfo on every call, not just when the field builder is created.
      shuffleInfoCase_ = 4;
      onChanged();;
      return hashInfoBuilder_;
    }

    private int outputFormat_ = 0;
    /**
     * <pre>
     * output format
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto outputFormat = 7;</code>
     * @return The enum numeric value on the wire for outputFormat.
     */
    @Override public int getOutputFormatValue() {
      return outputFormat_;
    }
    /**
     * <pre>
     * output format
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto outputFormat = 7;</code>
     * @param value The enum numeric value on the wire for outputFormat to set.
     * @return This builder for chaining.
     */
    public Builder setOutputFormatValue(int value) {
      
      // Stores any int unchecked. Unknown numbers are later read back as UNRECOGNIZED by
      // getOutputFormat.
      outputFormat_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * output format
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto outputFormat = 7;</code>
     * @return The outputFormat.
     */
    @Override
    public DataFormatProto getOutputFormat() {
      @SuppressWarnings("deprecation")
      DataFormatProto result = DataFormatProto.valueOf(outputFormat_);
      return result == null ? DataFormatProto.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * output format
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto outputFormat = 7;</code>
     * @param value The outputFormat to set.
     * @return This builder for chaining.
     */
    public Builder setOutputFormat(DataFormatProto value) {
      // A null enum is rejected, and the stored value is the enum's wire number.
      if (value == null) {
        throw new NullPointerException();
      }
      
      outputFormat_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * output format
     * </pre>
     *
     * <code>.plannode.v2.DataFormatProto outputFormat = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearOutputFormat() {
      
      // Returns outputFormat to number 0, the same value a fresh builder starts with.
      outputFormat_ = 0;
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

  private static final ShuffleOutputProto DEFAULT_INSTANCE;
  static {
    // Built once at class load with every field at its default. It is shared by getDefaultInstance
    // and by the getters' fallbacks.
    DEFAULT_INSTANCE = new ShuffleOutputProto();
  }

  public static ShuffleOutputProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<ShuffleOutputProto>
      PARSER = new AbstractParser<ShuffleOutputProto>() {
    @Override
    public ShuffleOutputProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        // Returns the message without an initialization check. The parseFrom methods inherited
        // from AbstractParser add that check, which always passes here.
        return new ShuffleOutputProto(input, extensionRegistry);
    }
  };

  public static Parser<ShuffleOutputProto> parser() {
    // The same parser instance serves both the static parseFrom helpers and getParserForType.
    return PARSER;
  }

  @Override
  public Parser<ShuffleOutputProto> getParserForType() {
    return PARSER;
  }

  @Override
  public ShuffleOutputProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
