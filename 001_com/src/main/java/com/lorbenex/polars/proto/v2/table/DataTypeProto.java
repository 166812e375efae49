/*
 * Holds one column data type as an immutable protocol-buffers message with four fields: a raw enum
 * code for the primitive type, two boolean flags, and an opaque byte payload. A message is made in
 * one of two ways. The nested Builder's buildPartial copies its four fields onto a new instance.
 * PARSER runs the stream constructor, which reads tags until end of input and keeps any tag it
 * does not handle in an unknown-field set. writeTo and getSerializedSize both skip a false flag,
 * an empty payload and an enum code equal to BIT's number. The size and hash are cached after
 * their first computation, which stays correct because no field changes after construction.
 */
package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code table.v2.DataTypeProto}
 */
public final class DataTypeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:table.v2.DataTypeProto)
        DataTypeProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use DataTypeProto.newBuilder() to construct.
  private DataTypeProto(GeneratedMessageV3.Builder<?> builder) {
    // Field values are not copied here; buildPartial assigns them on the new instance right after
    // this call returns.
    super(builder);
  }
  private DataTypeProto() {
    // Sets the defaults: enum code 0 and an empty payload, while both flags keep Java's default
    // false. DEFAULT_INSTANCE, newInstance and the parsing constructor all start from this state.
    primitiveType_ = 0;
    extra_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Returns a fresh default-valued message rather than the shared DEFAULT_INSTANCE.
    return new DataTypeProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private DataTypeProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the defaults, so any field absent from the stream keeps its default value.
    this();
    // A null registry is rejected before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Collects fields whose tags are not handled below, so writeTo can emit them again and they
    // survive a round trip.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input, and case 0 turns that into the end of the loop.
        int tag = input.readTag();
        // A tag is the field number shifted left by three bits, OR'ed with the wire type. For
        // example, 8 = field 1 as a varint, 16 = field 2 as a varint, 24 = field 3 as a varint,
        // and 34 = (4 << 3) | 2 = field 4 as a length-delimited value.
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // A false return ends parsing at this tag; otherwise the field is stored in
            // unknownFields and the loop continues.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            // readEnum yields the raw number without checking it against the enum's constants, so
            // an unknown code is kept as is and later reported as UNRECOGNIZED by
            // getPrimitiveType.
            int rawValue = input.readEnum();

            primitiveType_ = rawValue;
            break;
          }
          case 16: {

            // If a field appears more than once in the stream, the later value overwrites the
            // earlier one.
            isNullable_ = input.readBool();
            break;
          }
          case 24: {

            isErrable_ = input.readBool();
            break;
          }
          case 34: {

            extra_ = input.readBytes();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message to the exception, so Builder.mergeFrom can still merge
      // the fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Any other I/O failure is wrapped as a protocol-buffer exception that carries the same
      // partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on both success and failure, so even a partial message has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return com.lorbenex.polars.proto.v2.table.TableMetaV2.internal_static_table_v2_DataTypeProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Ties reflective field access to this class and its Builder; the table is filled in on first
    // use.
    return com.lorbenex.polars.proto.v2.table.TableMetaV2.internal_static_table_v2_DataTypeProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.lorbenex.polars.proto.v2.table.DataTypeProto.class, com.lorbenex.polars.proto.v2.table.DataTypeProto.Builder.class);
  }

  public static final int PRIMITIVETYPE_FIELD_NUMBER = 1;
  /**
   * Raw wire number as read or set; it need not match a defined enum constant.
   */
  private int primitiveType_;
  /**
   * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
   * @return The enum numeric value on the wire for primitiveType.
   */
  @Override
  public int getPrimitiveTypeValue() {
    return primitiveType_;
  }
  /**
   * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
   * @return The primitiveType.
   */
  @Override
  public com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto getPrimitiveType() {
    @SuppressWarnings("deprecation")
    com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto result = com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto.valueOf(primitiveType_);
    // valueOf returns null for a number with no matching constant, and this maps that case to
    // UNRECOGNIZED instead of returning null.
    return result == null ? com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto.UNRECOGNIZED : result;
  }

  public static final int ISNULLABLE_FIELD_NUMBER = 2;
  private boolean isNullable_;
  /**
   * <code>bool isNullable = 2;</code>
   * @return The isNullable.
   */
  @Override
  public boolean getIsNullable() {
    return isNullable_;
  }

  public static final int ISERRABLE_FIELD_NUMBER = 3;
  private boolean isErrable_;
  /**
   * <code>bool isErrable = 3;</code>
   * @return The isErrable.
   */
  @Override
  public boolean getIsErrable() {
    return isErrable_;
  }

  public static final int EXTRA_FIELD_NUMBER = 4;
  private com.lorbenex.polars.protobuf.ByteString extra_;
  /**
   * <code>bytes extra = 4;</code>
   * @return The extra.
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString getExtra() {
    return extra_;
  }

  /**
   * Cache for isInitialized: -1 means not yet checked, 1 means true and 0 means false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is required, so the check always succeeds and caches 1.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields are written in field-number order. The enum is left out when its code equals BIT's
    // number.
    if (primitiveType_ != com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto.BIT.getNumber()) {
      output.writeEnum(1, primitiveType_);
    }
    if (isNullable_ != false) {
      output.writeBool(2, isNullable_);
    }
    if (isErrable_ != false) {
      output.writeBool(3, isErrable_);
    }
    // An empty payload is not written at all.
    if (!extra_.isEmpty()) {
      output.writeBytes(4, extra_);
    }
    // Unknown fields kept from parsing are written after the known ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    // memoizedSize holds -1 until the first computation.
    if (size != -1) return size;

    // Example: with only isNullable true, the size is 1 tag byte plus 1 value byte, giving 2.
    // Adding a 3-byte payload adds 1 tag byte, 1 length byte and 3 data bytes, for a total of 7.
    size = 0;
    if (primitiveType_ != com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto.BIT.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(1, primitiveType_);
    }
    if (isNullable_ != false) {
      size += CodedOutputStream
        .computeBoolSize(2, isNullable_);
    }
    if (isErrable_ != false) {
      size += CodedOutputStream
        .computeBoolSize(3, isErrable_);
    }
    if (!extra_.isEmpty()) {
      size += CodedOutputStream
        .computeBytesSize(4, extra_);
    }
    size += unknownFields.getSerializedSize();
    // No field changes after construction, so the cached size stays valid for the life of the
    // message.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof com.lorbenex.polars.proto.v2.table.DataTypeProto)) {
      // An object of another type is handed to the base-class comparison.
      return super.equals(obj);
    }
    com.lorbenex.polars.proto.v2.table.DataTypeProto other = (com.lorbenex.polars.proto.v2.table.DataTypeProto) obj;

    // Raw codes are compared, so two different unknown codes are unequal even though both report
    // UNRECOGNIZED.
    if (primitiveType_ != other.primitiveType_) return false;
    if (getIsNullable()
        != other.getIsNullable()) return false;
    if (getIsErrable()
        != other.getIsErrable()) return false;
    // ByteString equality compares contents, not identity.
    if (!getExtra()
        .equals(other.getExtra())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero means the hash has not been computed yet. A hash that happens to come out as 0 is
    // therefore recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor and then each field number with its value, so messages that are
    // equal under equals always hash alike.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + PRIMITIVETYPE_FIELD_NUMBER;
    hash = (53 * hash) + primitiveType_;
    hash = (37 * hash) + ISNULLABLE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIsNullable());
    hash = (37 * hash) + ISERRABLE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIsErrable());
    hash = (37 * hash) + EXTRA_FIELD_NUMBER;
    hash = (53 * hash) + getExtra().hashCode();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each byte-source overload hands its input straight to PARSER, which builds the message through
   * the stream constructor.
   */
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(
      com.lorbenex.polars.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream overloads go through parseWithIOException, which is why they declare IOException
   * rather than only the parse exception.
   */
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then parses exactly that many bytes as one message.
   */
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.proto.v2.table.DataTypeProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder takes its first branch, so this yields an empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.lorbenex.polars.proto.v2.table.DataTypeProto prototype) {
    // Only the prototype's non-default fields are copied; see Builder.mergeFrom.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging from the default instance would copy nothing, so that step is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent lets an enclosing builder be notified when this one changes.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code table.v2.DataTypeProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:table.v2.DataTypeProto)
      com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.lorbenex.polars.proto.v2.table.TableMetaV2.internal_static_table_v2_DataTypeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.lorbenex.polars.proto.v2.table.TableMetaV2.internal_static_table_v2_DataTypeProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.proto.v2.table.DataTypeProto.class, com.lorbenex.polars.proto.v2.table.DataTypeProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.proto.v2.table.DataTypeProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.proto.v2.table.DataTypeProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to the same defaults the no-arg message constructor uses.
      super.clear();
      primitiveType_ = 0;

      isNullable_ = false;

      isErrable_ = false;

      extra_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return com.lorbenex.polars.proto.v2.table.TableMetaV2.internal_static_table_v2_DataTypeProto_descriptor;
    }

    @Override
    public com.lorbenex.polars.proto.v2.table.DataTypeProto getDefaultInstanceForType() {
      return com.lorbenex.polars.proto.v2.table.DataTypeProto.getDefaultInstance();
    }

    @Override
    public com.lorbenex.polars.proto.v2.table.DataTypeProto build() {
      com.lorbenex.polars.proto.v2.table.DataTypeProto result = buildPartial();
      // isInitialized always returns true, so in practice build behaves exactly like buildPartial.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public com.lorbenex.polars.proto.v2.table.DataTypeProto buildPartial() {
      // The copies below are primitives and an immutable ByteString, so later changes to this
      // builder do not affect the returned message.
      com.lorbenex.polars.proto.v2.table.DataTypeProto result = new com.lorbenex.polars.proto.v2.table.DataTypeProto(this);
      result.primitiveType_ = primitiveType_;
      result.isNullable_ = isNullable_;
      result.isErrable_ = isErrable_;
      result.extra_ = extra_;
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
      // A message of this exact type takes the typed path below; any other Message is merged
      // through the base class's reflective field handling.
      if (other instanceof com.lorbenex.polars.proto.v2.table.DataTypeProto) {
        return mergeFrom((com.lorbenex.polars.proto.v2.table.DataTypeProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.lorbenex.polars.proto.v2.table.DataTypeProto other) {
      // The default instance has no non-default fields, so there is nothing to merge.
      if (other == com.lorbenex.polars.proto.v2.table.DataTypeProto.getDefaultInstance()) return this;
      // Only non-default values overwrite. For example, a builder with isNullable true merged with
      // a message whose flag is false keeps true.
      if (other.primitiveType_ != 0) {
        setPrimitiveTypeValue(other.getPrimitiveTypeValue());
      }
      if (other.getIsNullable() != false) {
        setIsNullable(other.getIsNullable());
      }
      if (other.getIsErrable() != false) {
        setIsErrable(other.getIsErrable());
      }
      // This compares by reference. An empty payload held in a different object than EMPTY is
      // still copied, which leaves the value empty either way.
      if (other.getExtra() != com.lorbenex.polars.protobuf.ByteString.EMPTY) {
        setExtra(other.getExtra());
      }
      // Unknown fields from the other message are added to this builder's own.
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
      com.lorbenex.polars.proto.v2.table.DataTypeProto parsedMessage = null;
      try {
        // Parsing runs through the same stream constructor used by parseFrom.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // Recovers the fields read before the error, so the finally block can still merge them.
        parsedMessage = (com.lorbenex.polars.proto.v2.table.DataTypeProto) e.getUnfinishedMessage();
        // Rethrows the underlying IOException when the failure came from one; otherwise the parse
        // exception itself is rethrown.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          // Runs before any exception leaves the method, so a failed parse still updates the
          // builder with what was read.
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private int primitiveType_ = 0;
    /**
     * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
     * @return The enum numeric value on the wire for primitiveType.
     */
    @Override
    public int getPrimitiveTypeValue() {
      return primitiveType_;
    }
    /**
     * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
     * @param value The enum numeric value on the wire for primitiveType to set.
     * @return This builder for chaining.
     */
    public Builder setPrimitiveTypeValue(int value) {
      // Accepts any int, including codes with no matching constant.
      primitiveType_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
     * @return The primitiveType.
     */
    @Override
    public com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto getPrimitiveType() {
      @SuppressWarnings("deprecation")
      com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto result = com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto.valueOf(primitiveType_);
      return result == null ? com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto.UNRECOGNIZED : result;
    }
    /**
     * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
     * @param value The primitiveType to set.
     * @return This builder for chaining.
     */
    public Builder setPrimitiveType(com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto value) {
      // null is rejected; clearPrimitiveType is the way to reset the field.
      if (value == null) {
        throw new NullPointerException();
      }

      primitiveType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.table.v2.PrimitiveDataTypeProto primitiveType = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearPrimitiveType() {

      // Restores code 0, the same default the message constructor sets.
      primitiveType_ = 0;
      onChanged();
      return this;
    }

    private boolean isNullable_ ;
    /**
     * <code>bool isNullable = 2;</code>
     * @return The isNullable.
     */
    @Override
    public boolean getIsNullable() {
      return isNullable_;
    }
    /**
     * <code>bool isNullable = 2;</code>
     * @param value The isNullable to set.
     * @return This builder for chaining.
     */
    public Builder setIsNullable(boolean value) {

      isNullable_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool isNullable = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsNullable() {

      isNullable_ = false;
      onChanged();
      return this;
    }

    private boolean isErrable_ ;
    /**
     * <code>bool isErrable = 3;</code>
     * @return The isErrable.
     */
    @Override
    public boolean getIsErrable() {
      return isErrable_;
    }
    /**
     * <code>bool isErrable = 3;</code>
     * @param value The isErrable to set.
     * @return This builder for chaining.
     */
    public Builder setIsErrable(boolean value) {

      isErrable_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool isErrable = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsErrable() {

      isErrable_ = false;
      onChanged();
      return this;
    }

    /**
     * Starts empty, matching the message default.
     */
    private com.lorbenex.polars.protobuf.ByteString extra_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
    /**
     * <code>bytes extra = 4;</code>
     * @return The extra.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString getExtra() {
      return extra_;
    }
    /**
     * <code>bytes extra = 4;</code>
     * @param value The extra to set.
     * @return This builder for chaining.
     */
    public Builder setExtra(com.lorbenex.polars.protobuf.ByteString value) {
      // null is rejected; clearExtra resets the payload instead.
      if (value == null) {
    throw new NullPointerException();
  }

      extra_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bytes extra = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearExtra() {

      // Takes the default instance's payload, which its constructor sets to EMPTY.
      extra_ = getDefaultInstance().getExtra();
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


    // @@protoc_insertion_point(builder_scope:table.v2.DataTypeProto)
  }

  // @@protoc_insertion_point(class_scope:table.v2.DataTypeProto)
  private static final com.lorbenex.polars.proto.v2.table.DataTypeProto DEFAULT_INSTANCE;
  static {
    // Created once when the class is initialized, and shared by newBuilder, getDefaultInstance and
    // the merge shortcuts.
    DEFAULT_INSTANCE = new com.lorbenex.polars.proto.v2.table.DataTypeProto();
  }

  public static com.lorbenex.polars.proto.v2.table.DataTypeProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.lorbenex.polars.protobuf.Parser<DataTypeProto>
      PARSER = new com.lorbenex.polars.protobuf.AbstractParser<DataTypeProto>() {
    @Override
    public DataTypeProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return new DataTypeProto(input, extensionRegistry);
    }
  };

  /**
   * Exposes the same shared PARSER that the static parseFrom methods use.
   */
  public static com.lorbenex.polars.protobuf.Parser<DataTypeProto> parser() {
    return PARSER;
  }

  @Override
  public com.lorbenex.polars.protobuf.Parser<DataTypeProto> getParserForType() {
    return PARSER;
  }

  @Override
  public com.lorbenex.polars.proto.v2.table.DataTypeProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
