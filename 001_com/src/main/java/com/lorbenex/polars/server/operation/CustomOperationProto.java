/*
 * Defines a protocol-buffer message with six fields: four UTF-8 strings (fields 1–4), a signed
 * 64-bit number (field 5) and a raw byte payload (field 6), together with a Builder that assembles
 * it. Decoding goes through the static PARSER into a private stream constructor, and every
 * parseFrom variant funnels into that parser. Encoding in writeTo and getSerializedSize leaves out
 * any field still at its default ("" / 0 / empty bytes) and appends unrecognised fields kept from
 * parsing. The string fields hold either a String or a ByteString and switch form lazily on first
 * access of the other kind. Serialized size, hash code and the initialization check are computed
 * once and then cached on the instance.
 */
package com.lorbenex.polars.server.operation;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Message values have no public setters: changes go through toBuilder/newBuilder, then build,
 * which yields a new instance.
 */
public final class CustomOperationProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.CustomOperationProto)
        CustomOperationProtoOrBuilder {
  private static final long serialVersionUID = 0L;

  // Use CustomOperationProto.newBuilder() to construct.
  private CustomOperationProto(GeneratedMessageV3.Builder<?> builder) {
    // Used only by Builder.buildPartial, which assigns the six field values right after this call
    // returns.
    super(builder);
  }

  /**
   * Sets every field to its default. DEFAULT_INSTANCE, newInstance and the stream constructor (via
   * this()) all start from these values.
   */
  private CustomOperationProto() {
    moduleName_ = "";
    operationName_ = "";
    operationTypeUuid_ = "";
    operationDesc_ = "";
    parameter_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
  }

  /**
   * Returns a blank instance with default field values, as the base class requires.
   */
  @Override
  protected Object newInstance(
          UnusedPrivateParameter unused) {
    return new CustomOperationProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    // Holds tags the parser did not recognise, so they can be written back out unchanged.
    return unknownFields;
  }

  /**
   * Reads fields from the stream until end of input. A field that appears more than once keeps its
   * last value, because each case simply overwrites the field.
   */
  private CustomOperationProto(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    // Runs the no-arg constructor first so any field absent from the input keeps its default
    // value.
    this();
    // A null registry is rejected up front rather than failing later inside parseUnknownField.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Collects tags outside fields 1–6 so they survive a parse-then-write round trip.
    UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag combines the field number and wire type as (number << 3) | type; a result of 0
        // means the input has ended.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Placed ahead of the numbered cases, which has no effect on matching in a Java switch.
          // parseUnknownField returns false when it reads a group-end tag, which also stops the
          // loop.
          default: {
            if (!parseUnknownField(
                    input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // 10 = (1 << 3) | 2: field 1 with length-delimited wire type.
          case 10: {
            // Throws InvalidProtocolBufferException if the bytes are not valid UTF-8, so the
            // stored String always comes from well-formed text.
            String s = input.readStringRequireUtf8();

            moduleName_ = s;
            break;
          }
          // 18 = (2 << 3) | 2: field 2, length-delimited.
          case 18: {
            String s = input.readStringRequireUtf8();

            operationName_ = s;
            break;
          }
          // 26 = (3 << 3) | 2: field 3, length-delimited.
          case 26: {
            String s = input.readStringRequireUtf8();

            operationTypeUuid_ = s;
            break;
          }
          // 34 = (4 << 3) | 2: field 4, length-delimited.
          case 34: {
            String s = input.readStringRequireUtf8();

            operationDesc_ = s;
            break;
          }
          // 40 = (5 << 3) | 0: field 5 as a varint. A negative value is read correctly, since
          // int64 varints carry the full two's-complement value.
          case 40: {

            operationCreation_ = input.readInt64();
            break;
          }
          // 50 = (6 << 3) | 2: field 6, stored as raw bytes with no UTF-8 check.
          case 50: {

            parameter_ = input.readBytes();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the half-read message so callers such as Builder.mergeFrom can still get at the
      // fields decoded before the error.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O failures are wrapped so this constructor only throws
      // InvalidProtocolBufferException, as the PARSER contract requires.
      throw new InvalidProtocolBufferException(
              e).setUnfinishedMessage(this);
    } finally {
      // Runs on failure too, so the unfinished message attached above still carries the unknown
      // fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor
  getDescriptor() {
    // The descriptor is held by OperationServiceProto and shared by the message and its Builder.
    return OperationServiceProto.internal_static_grpc_CustomOperationProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    // Lets reflective field access (getField/setField by descriptor) map onto this class and its
    // Builder.
    return OperationServiceProto.internal_static_grpc_CustomOperationProto_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                    CustomOperationProto.class, CustomOperationProto.Builder.class);
  }

  public static final int MODULENAME_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString. Volatile so that another thread sees the converted form
   * when a getter swaps it in.
   */
  private volatile Object moduleName_;

  /**
   * <pre>
   * 业务对象名称
   * </pre>
   *
   * <code>string moduleName = 1;</code>
   */
  @Override
  public String getModuleName() {
    // If the field holds a ByteString (for example after setModuleNameBytes), it is decoded once
    // and the String replaces it. A later call then returns the cached String without decoding
    // again.
    Object ref = moduleName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      moduleName_ = s;
      return s;
    }
  }

  /**
   * <pre>
   * 业务对象名称
   * </pre>
   *
   * <code>string moduleName = 1;</code>
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString
  getModuleNameBytes() {
    // The reverse of getModuleName: a String is encoded to UTF-8 once and the ByteString is cached
    // in its place. writeTo and getSerializedSize rely on this to avoid encoding twice.
    Object ref = moduleName_;
    if (ref instanceof String) {
      com.lorbenex.polars.protobuf.ByteString b =
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                      (String) ref);
      moduleName_ = b;
      return b;
    } else {
      return (com.lorbenex.polars.protobuf.ByteString) ref;
    }
  }

  public static final int OPERATIONNAME_FIELD_NUMBER = 2;
  /**
   * Same String/ByteString caching scheme as moduleName_.
   */
  private volatile Object operationName_;

  /**
   * <pre>
   * 定制算子名称
   * </pre>
   *
   * <code>string operationName = 2;</code>
   */
  @Override
  public String getOperationName() {
    Object ref = operationName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      operationName_ = s;
      return s;
    }
  }

  /**
   * <pre>
   * 定制算子名称
   * </pre>
   *
   * <code>string operationName = 2;</code>
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString
  getOperationNameBytes() {
    Object ref = operationName_;
    if (ref instanceof String) {
      com.lorbenex.polars.protobuf.ByteString b =
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                      (String) ref);
      operationName_ = b;
      return b;
    } else {
      return (com.lorbenex.polars.protobuf.ByteString) ref;
    }
  }

  public static final int OPERATIONTYPEUUID_FIELD_NUMBER = 3;
  /**
   * Same String/ByteString caching scheme as moduleName_.
   */
  private volatile Object operationTypeUuid_;

  /**
   * <pre>
   * 定制算子类型
   * </pre>
   *
   * <code>string operationTypeUuid = 3;</code>
   */
  @Override
  public String getOperationTypeUuid() {
    Object ref = operationTypeUuid_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      operationTypeUuid_ = s;
      return s;
    }
  }

  /**
   * <pre>
   * 定制算子类型
   * </pre>
   *
   * <code>string operationTypeUuid = 3;</code>
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString
  getOperationTypeUuidBytes() {
    Object ref = operationTypeUuid_;
    if (ref instanceof String) {
      com.lorbenex.polars.protobuf.ByteString b =
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                      (String) ref);
      operationTypeUuid_ = b;
      return b;
    } else {
      return (com.lorbenex.polars.protobuf.ByteString) ref;
    }
  }

  public static final int OPERATIONDESC_FIELD_NUMBER = 4;
  /**
   * Same String/ByteString caching scheme as moduleName_.
   */
  private volatile Object operationDesc_;

  /**
   * <pre>
   * 定制算子描述
   * </pre>
   *
   * <code>string operationDesc = 4;</code>
   */
  @Override
  public String getOperationDesc() {
    Object ref = operationDesc_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      operationDesc_ = s;
      return s;
    }
  }

  /**
   * <pre>
   * 定制算子描述
   * </pre>
   *
   * <code>string operationDesc = 4;</code>
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString
  getOperationDescBytes() {
    Object ref = operationDesc_;
    if (ref instanceof String) {
      com.lorbenex.polars.protobuf.ByteString b =
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                      (String) ref);
      operationDesc_ = b;
      return b;
    } else {
      return (com.lorbenex.polars.protobuf.ByteString) ref;
    }
  }

  public static final int OPERATIONCREATION_FIELD_NUMBER = 5;
  /**
   * 0 is both the default value and the "absent" value; a stored 0 is not written out.
   */
  private long operationCreation_;

  /**
   * <pre>
   * 创建时间
   * </pre>
   *
   * <code>int64 operationCreation = 5;</code>
   */
  @Override
  public long getOperationCreation() {
    return operationCreation_;
  }

  public static final int PARAMETER_FIELD_NUMBER = 6;
  /**
   * Starts as ByteString.EMPTY. Because ByteString is immutable, getParameter can hand out this
   * reference directly.
   */
  private com.lorbenex.polars.protobuf.ByteString parameter_;

  /**
   * <pre>
   * 序列化后的业务参数
   * </pre>
   *
   * <code>bytes parameter = 6;</code>
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString getParameter() {
    return parameter_;
  }

  /**
   * Cache for isInitialized: -1 means not yet checked and 1 means initialized.
   */
  private byte memoizedIsInitialized = -1;

  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    // The message has no required fields, so the check always succeeds and the result is cached as
    // 1.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending field-number order, then the unknown fields. The order must match
   * getSerializedSize, which computes the same bytes.
   */
  @Override
  public void writeTo(CodedOutputStream output)
          throws IOException {
    // Calling the Bytes getter first caches the UTF-8 form in moduleName_, so writeString is
    // passed a ByteString and does not encode again. Empty strings are skipped, so "" round-trips
    // as absent.
    if (!getModuleNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, moduleName_);
    }
    if (!getOperationNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, operationName_);
    }
    if (!getOperationTypeUuidBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, operationTypeUuid_);
    }
    if (!getOperationDescBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 4, operationDesc_);
    }
    // Only non-zero values are written. A negative value costs 10 bytes on the wire, because int64
    // is varint-encoded without zigzag.
    if (operationCreation_ != 0L) {
      output.writeInt64(5, operationCreation_);
    }
    if (!parameter_.isEmpty()) {
      output.writeBytes(6, parameter_);
    }
    // Written last, so unrecognised tags from the input are kept when the message is written
    // again.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is shared with the base class; -1 marks "not yet computed". Safe to cache
    // because the message's field values cannot change after construction.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (!getModuleNameBytes().isEmpty()) {
      // Tag byte + length varint + bytes: for moduleName "abc" this gives 1 + 1 + 3 = 5.
      size += GeneratedMessageV3.computeStringSize(1, moduleName_);
    }
    if (!getOperationNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, operationName_);
    }
    if (!getOperationTypeUuidBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, operationTypeUuid_);
    }
    if (!getOperationDescBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(4, operationDesc_);
    }
    if (operationCreation_ != 0L) {
      // For example, a value of 300 takes 1 tag byte plus a 2-byte varint, 3 bytes in all.
      size += CodedOutputStream
              .computeInt64Size(5, operationCreation_);
    }
    if (!parameter_.isEmpty()) {
      size += CodedOutputStream
              .computeBytesSize(6, parameter_);
    }
    // Includes unknown fields so the total matches exactly what writeTo emits.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof CustomOperationProto)) {
      // For another Message type, the base class decides (by comparing descriptors and field
      // values).
      return super.equals(obj);
    }
    CustomOperationProto other = (CustomOperationProto) obj;

    // Compares decoded Strings, so the stored representation does not matter.
    if (!getModuleName()
            .equals(other.getModuleName())) {
      return false;
    }
    if (!getOperationName()
            .equals(other.getOperationName())) {
      return false;
    }
    if (!getOperationTypeUuid()
            .equals(other.getOperationTypeUuid())) {
      return false;
    }
    if (!getOperationDesc()
            .equals(other.getOperationDesc())) {
      return false;
    }
    if (getOperationCreation()
            != other.getOperationCreation()) {
      return false;
    }
    if (!getParameter()
            .equals(other.getParameter())) {
      return false;
    }
    // Messages that differ only in unrecognised tags are not equal.
    if (!unknownFields.equals(other.unknownFields)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks "not yet computed". A hash that really is 0 is simply recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes the descriptor, then each field number with its value, using fixed multipliers. This
    // keeps the result consistent with equals: equal field values give equal hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + MODULENAME_FIELD_NUMBER;
    hash = (53 * hash) + getModuleName().hashCode();
    hash = (37 * hash) + OPERATIONNAME_FIELD_NUMBER;
    hash = (53 * hash) + getOperationName().hashCode();
    hash = (37 * hash) + OPERATIONTYPEUUID_FIELD_NUMBER;
    hash = (53 * hash) + getOperationTypeUuid().hashCode();
    hash = (37 * hash) + OPERATIONDESC_FIELD_NUMBER;
    hash = (53 * hash) + getOperationDesc().hashCode();
    hash = (37 * hash) + OPERATIONCREATION_FIELD_NUMBER;
    // Folds the 64-bit value into an int, so values that differ only in the high 32 bits still
    // change the hash.
    hash = (53 * hash) + Internal.hashLong(
            getOperationCreation());
    hash = (37 * hash) + PARAMETER_FIELD_NUMBER;
    hash = (53 * hash) + getParameter().hashCode();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static CustomOperationProto parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
    // Each parseFrom overload delegates to PARSER, which ends in the stream constructor and
    // rejects input that is malformed.
    return PARSER.parseFrom(data);
  }

  public static CustomOperationProto parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static CustomOperationProto parseFrom(
          com.lorbenex.polars.protobuf.ByteString data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static CustomOperationProto parseFrom(
          com.lorbenex.polars.protobuf.ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static CustomOperationProto parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static CustomOperationProto parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static CustomOperationProto parseFrom(InputStream input)
          throws IOException {
    // The stream variants report read failures as IOException, unwrapped from the protocol
    // exception.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static CustomOperationProto parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static CustomOperationProto parseDelimitedFrom(InputStream input)
          throws IOException {
    // Reads a varint length prefix first, then exactly that many bytes as one message. This allows
    // several messages to be read back to back from one stream.
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static CustomOperationProto parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static CustomOperationProto parseFrom(
          CodedInputStream input)
          throws IOException {
    // For a stream the caller already has open; reading continues from its current position.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static CustomOperationProto parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public CustomOperationProto.Builder newBuilderForType() {
    // Used by reflective code to get a fresh builder for this message type.
    return newBuilder();
  }

  public static CustomOperationProto.Builder newBuilder() {
    // toBuilder on the default instance returns an empty Builder, so no merge step is needed.
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static CustomOperationProto.Builder newBuilder(CustomOperationProto prototype) {
    // Starts empty, then copies in the prototype's non-default fields and its unknown fields.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  public CustomOperationProto.Builder toBuilder() {
    // Building from the default instance skips the merge, since there is nothing non-default to
    // copy.
    return this == DEFAULT_INSTANCE
            ? new CustomOperationProto.Builder() : new CustomOperationProto.Builder().mergeFrom(this);
  }

  @Override
  protected CustomOperationProto.Builder newBuilderForType(
          BuilderParent parent) {
    // The parent is notified through onChanged when this builder changes, which matters when it is
    // nested inside another builder.
    CustomOperationProto.Builder builder = new CustomOperationProto.Builder(parent);
    return builder;
  }

  /**
   * <pre>
   * 定制算子
   * </pre>
   *
   * Protobuf type {@code grpc.CustomOperationProto}
   */
  public static final class Builder extends
          GeneratedMessageV3.Builder<CustomOperationProto.Builder> implements
          // @@protoc_insertion_point(builder_implements:grpc.CustomOperationProto)
          CustomOperationProtoOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
      // The Builder shares the message's descriptor and accessor table, so reflective access on
      // either side sees the same fields.
      return OperationServiceProto.internal_static_grpc_CustomOperationProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return OperationServiceProto.internal_static_grpc_CustomOperationProto_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      CustomOperationProto.class, CustomOperationProto.Builder.class);
    }

    /**
     * Builder fields start at the same defaults as the message: empty strings, 0 and empty bytes.
     */
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
            BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
      if (CustomOperationProto.alwaysUseFieldBuilders) {
      }
    }

    @Override
    public CustomOperationProto.Builder clear() {
      // super.clear resets the unknown fields; the six fields are then set back to their defaults
      // by hand.
      super.clear();
      moduleName_ = "";

      operationName_ = "";

      operationTypeUuid_ = "";

      operationDesc_ = "";

      operationCreation_ = 0L;

      parameter_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

      return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
      return OperationServiceProto.internal_static_grpc_CustomOperationProto_descriptor;
    }

    @Override
    public CustomOperationProto getDefaultInstanceForType() {
      return CustomOperationProto.getDefaultInstance();
    }

    @Override
    public CustomOperationProto build() {
      // The message has no required fields, so isInitialized has no failing path and this returns
      // buildPartial's result.
      CustomOperationProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public CustomOperationProto buildPartial() {
      // Copies references rather than content. Strings and ByteStrings are immutable, and later
      // setters only replace the builder's references, so the built message is not affected.
      CustomOperationProto result = new CustomOperationProto(this);
      result.moduleName_ = moduleName_;
      result.operationName_ = operationName_;
      result.operationTypeUuid_ = operationTypeUuid_;
      result.operationDesc_ = operationDesc_;
      result.operationCreation_ = operationCreation_;
      result.parameter_ = parameter_;
      // Tells the base builder a message was built, so a later change can notify the parent again.
      onBuilt();
      return result;
    }

    @Override
    public CustomOperationProto.Builder clone() {
      return super.clone();
    }

    @Override
    public CustomOperationProto.Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
      // The reflective overrides below only narrow the return type to this Builder and leave the
      // behavior to the base class.
      return super.setField(field, value);
    }

    @Override
    public CustomOperationProto.Builder clearField(
            Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }

    @Override
    public CustomOperationProto.Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }

    @Override
    public CustomOperationProto.Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }

    @Override
    public CustomOperationProto.Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
      return super.addRepeatedField(field, value);
    }

    @Override
    public CustomOperationProto.Builder mergeFrom(Message other) {
      // Merges a message of the same type field by field; any other Message goes through the base
      // class's reflective merge.
      if (other instanceof CustomOperationProto) {
        return mergeFrom((CustomOperationProto) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public CustomOperationProto.Builder mergeFrom(CustomOperationProto other) {
      // Merging the default instance changes nothing, so the method returns at once.
      if (other == CustomOperationProto.getDefaultInstance())
        return this;
      // Only non-empty strings overwrite, so merging cannot clear a field. For example, a builder
      // with moduleName "a" merged with a message whose moduleName is "" keeps "a".
      if (!other.getModuleName().isEmpty()) {
        // Copies the raw String-or-ByteString object, which skips a decode.
        moduleName_ = other.moduleName_;
        onChanged();
      }
      if (!other.getOperationName().isEmpty()) {
        operationName_ = other.operationName_;
        onChanged();
      }
      if (!other.getOperationTypeUuid().isEmpty()) {
        operationTypeUuid_ = other.operationTypeUuid_;
        onChanged();
      }
      if (!other.getOperationDesc().isEmpty()) {
        operationDesc_ = other.operationDesc_;
        onChanged();
      }
      // Goes through the setter so onChanged fires, as it does for the other fields.
      if (other.getOperationCreation() != 0L) {
        setOperationCreation(other.getOperationCreation());
      }
      if (other.getParameter() != com.lorbenex.polars.protobuf.ByteString.EMPTY) {
        setParameter(other.getParameter());
      }
      // Unknown fields are combined, not replaced: tags from both sides are kept.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so a Builder is always complete enough to build.
      return true;
    }

    @Override
    public CustomOperationProto.Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      // On a parse error, whatever was decoded before the failure is still merged in the finally
      // block, and then the underlying error is rethrown.
      CustomOperationProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (CustomOperationProto) e.getUnfinishedMessage();
        // Rethrows the original IOException if that was the cause, otherwise the protocol
        // exception itself.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Same String/ByteString dual holder as in the message, but not volatile, since a Builder is
     * used without that guarantee.
     */
    private Object moduleName_ = "";

    /**
     * <pre>
     * 业务对象名称
     * </pre>
     *
     * <code>string moduleName = 1;</code>
     */
    @Override
    public String getModuleName() {
      // Decodes a ByteString set through setModuleNameBytes or merged from a parsed message, then
      // caches the String.
      Object ref = moduleName_;
      if (!(ref instanceof String)) {
        com.lorbenex.polars.protobuf.ByteString bs =
                (com.lorbenex.polars.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        moduleName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     * <pre>
     * 业务对象名称
     * </pre>
     *
     * <code>string moduleName = 1;</code>
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getModuleNameBytes() {
      Object ref = moduleName_;
      if (ref instanceof String) {
        com.lorbenex.polars.protobuf.ByteString b =
                com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                        (String) ref);
        moduleName_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }

    /**
     * <pre>
     * 业务对象名称
     * </pre>
     *
     * <code>string moduleName = 1;</code>
     */
    public CustomOperationProto.Builder setModuleName(
            String value) {
      // Null is not accepted as "unset"; use clearModuleName to reset the field.
      if (value == null) {
        throw new NullPointerException();
      }

      moduleName_ = value;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 业务对象名称
     * </pre>
     *
     * <code>string moduleName = 1;</code>
     */
    public CustomOperationProto.Builder clearModuleName() {

      // Resets to the default instance's value, the empty string.
      moduleName_ = getDefaultInstance().getModuleName();
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 业务对象名称
     * </pre>
     *
     * <code>string moduleName = 1;</code>
     */
    public CustomOperationProto.Builder setModuleNameBytes(
            com.lorbenex.polars.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Rejects invalid UTF-8 here, so the getters never have to decode bad bytes.
      checkByteStringIsUtf8(value);

      moduleName_ = value;
      onChanged();
      return this;
    }

    /**
     * Same String/ByteString dual holder as moduleName_.
     */
    private Object operationName_ = "";

    /**
     * <pre>
     * 定制算子名称
     * </pre>
     *
     * <code>string operationName = 2;</code>
     */
    @Override
    public String getOperationName() {
      Object ref = operationName_;
      if (!(ref instanceof String)) {
        com.lorbenex.polars.protobuf.ByteString bs =
                (com.lorbenex.polars.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        operationName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     * <pre>
     * 定制算子名称
     * </pre>
     *
     * <code>string operationName = 2;</code>
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getOperationNameBytes() {
      Object ref = operationName_;
      if (ref instanceof String) {
        com.lorbenex.polars.protobuf.ByteString b =
                com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                        (String) ref);
        operationName_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }

    /**
     * <pre>
     * 定制算子名称
     * </pre>
     *
     * <code>string operationName = 2;</code>
     */
    public CustomOperationProto.Builder setOperationName(
            String value) {
      // Null is rejected; clearOperationName resets to "".
      if (value == null) {
        throw new NullPointerException();
      }

      operationName_ = value;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 定制算子名称
     * </pre>
     *
     * <code>string operationName = 2;</code>
     */
    public CustomOperationProto.Builder clearOperationName() {

      operationName_ = getDefaultInstance().getOperationName();
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 定制算子名称
     * </pre>
     *
     * <code>string operationName = 2;</code>
     */
    public CustomOperationProto.Builder setOperationNameBytes(
            com.lorbenex.polars.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Validates UTF-8 before storing, as setModuleNameBytes does.
      checkByteStringIsUtf8(value);

      operationName_ = value;
      onChanged();
      return this;
    }

    /**
     * Same String/ByteString dual holder as moduleName_.
     */
    private Object operationTypeUuid_ = "";

    /**
     * <pre>
     * 定制算子类型
     * </pre>
     *
     * <code>string operationTypeUuid = 3;</code>
     */
    @Override
    public String getOperationTypeUuid() {
      Object ref = operationTypeUuid_;
      if (!(ref instanceof String)) {
        com.lorbenex.polars.protobuf.ByteString bs =
                (com.lorbenex.polars.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        operationTypeUuid_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     * <pre>
     * 定制算子类型
     * </pre>
     *
     * <code>string operationTypeUuid = 3;</code>
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getOperationTypeUuidBytes() {
      Object ref = operationTypeUuid_;
      if (ref instanceof String) {
        com.lorbenex.polars.protobuf.ByteString b =
                com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                        (String) ref);
        operationTypeUuid_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }

    /**
     * <pre>
     * 定制算子类型
     * </pre>
     *
     * <code>string operationTypeUuid = 3;</code>
     */
    public CustomOperationProto.Builder setOperationTypeUuid(
            String value) {
      // Null is rejected; clearOperationTypeUuid resets to "".
      if (value == null) {
        throw new NullPointerException();
      }

      operationTypeUuid_ = value;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 定制算子类型
     * </pre>
     *
     * <code>string operationTypeUuid = 3;</code>
     */
    public CustomOperationProto.Builder clearOperationTypeUuid() {

      operationTypeUuid_ = getDefaultInstance().getOperationTypeUuid();
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 定制算子类型
     * </pre>
     *
     * <code>string operationTypeUuid = 3;</code>
     */
    public CustomOperationProto.Builder setOperationTypeUuidBytes(
            com.lorbenex.polars.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Validates UTF-8 before storing, as the other Bytes setters do.
      checkByteStringIsUtf8(value);

      operationTypeUuid_ = value;
      onChanged();
      return this;
    }

    /**
     * Same String/ByteString dual holder as moduleName_.
     */
    private Object operationDesc_ = "";

    /**
     * <pre>
     * 定制算子描述
     * </pre>
     *
     * <code>string operationDesc = 4;</code>
     */
    @Override
    public String getOperationDesc() {
      Object ref = operationDesc_;
      if (!(ref instanceof String)) {
        com.lorbenex.polars.protobuf.ByteString bs =
                (com.lorbenex.polars.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        operationDesc_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     * <pre>
     * 定制算子描述
     * </pre>
     *
     * <code>string operationDesc = 4;</code>
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getOperationDescBytes() {
      Object ref = operationDesc_;
      if (ref instanceof String) {
        com.lorbenex.polars.protobuf.ByteString b =
                com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                        (String) ref);
        operationDesc_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }

    /**
     * <pre>
     * 定制算子描述
     * </pre>
     *
     * <code>string operationDesc = 4;</code>
     */
    public CustomOperationProto.Builder setOperationDesc(
            String value) {
      // Null is rejected; clearOperationDesc resets to "".
      if (value == null) {
        throw new NullPointerException();
      }

      operationDesc_ = value;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 定制算子描述
     * </pre>
     *
     * <code>string operationDesc = 4;</code>
     */
    public CustomOperationProto.Builder clearOperationDesc() {

      operationDesc_ = getDefaultInstance().getOperationDesc();
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 定制算子描述
     * </pre>
     *
     * <code>string operationDesc = 4;</code>
     */
    public CustomOperationProto.Builder setOperationDescBytes(
            com.lorbenex.polars.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Validates UTF-8 before storing, as the other Bytes setters do.
      checkByteStringIsUtf8(value);

      operationDesc_ = value;
      onChanged();
      return this;
    }

    /**
     * 0 means unset; negative values are kept and encoded as 10-byte varints.
     */
    private long operationCreation_;

    /**
     * <pre>
     * 创建时间
     * </pre>
     *
     * <code>int64 operationCreation = 5;</code>
     */
    @Override
    public long getOperationCreation() {
      return operationCreation_;
    }

    /**
     * <pre>
     * 创建时间
     * </pre>
     *
     * <code>int64 operationCreation = 5;</code>
     */
    public CustomOperationProto.Builder setOperationCreation(long value) {

      // Accepts any long without range checks; setting 0 has the same effect as
      // clearOperationCreation.
      operationCreation_ = value;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 创建时间
     * </pre>
     *
     * <code>int64 operationCreation = 5;</code>
     */
    public CustomOperationProto.Builder clearOperationCreation() {

      operationCreation_ = 0L;
      onChanged();
      return this;
    }

    /**
     * Starts empty; the contents are opaque to this class and are never checked for UTF-8.
     */
    private com.lorbenex.polars.protobuf.ByteString parameter_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

    /**
     * <pre>
     * 序列化后的业务参数
     * </pre>
     *
     * <code>bytes parameter = 6;</code>
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString getParameter() {
      return parameter_;
    }

    /**
     * <pre>
     * 序列化后的业务参数
     * </pre>
     *
     * <code>bytes parameter = 6;</code>
     */
    public CustomOperationProto.Builder setParameter(com.lorbenex.polars.protobuf.ByteString value) {
      // Null is rejected; pass ByteString.EMPTY or call clearParameter for "no payload".
      if (value == null) {
        throw new NullPointerException();
      }

      parameter_ = value;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 序列化后的业务参数
     * </pre>
     *
     * <code>bytes parameter = 6;</code>
     */
    public CustomOperationProto.Builder clearParameter() {

      // Resets to the default instance's value, an empty ByteString.
      parameter_ = getDefaultInstance().getParameter();
      onChanged();
      return this;
    }

    @Override
    public final CustomOperationProto.Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
      // Replaces every unknown field rather than combining them; mergeUnknownFields is the variant
      // that combines.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final CustomOperationProto.Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

    // @@protoc_insertion_point(builder_scope:grpc.CustomOperationProto)
  }

  // @@protoc_insertion_point(class_scope:grpc.CustomOperationProto)
  private static final CustomOperationProto DEFAULT_INSTANCE;

  static {
    // Created once when the class loads. It serves as the reference for "nothing to merge" and as
    // the starting point for newBuilder.
    DEFAULT_INSTANCE = new CustomOperationProto();
  }

  public static CustomOperationProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<CustomOperationProto>
          PARSER = new AbstractParser<CustomOperationProto>() {
    @Override
    public CustomOperationProto parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Partial parsing simply runs the stream constructor. Because no field is required, a
      // partial result is already a complete message.
      return new CustomOperationProto(input, extensionRegistry);
    }
  };

  public static Parser<CustomOperationProto> parser() {
    // Exposes the shared parser for callers that need a Parser object, such as stream readers.
    return PARSER;
  }

  @Override
  public Parser<CustomOperationProto> getParserForType() {
    // Instance-level access to the same shared PARSER.
    return PARSER;
  }

  @Override
  public CustomOperationProto getDefaultInstanceForType() {
    // The same shared empty instance that getDefaultInstance returns.
    return DEFAULT_INSTANCE;
  }

}
