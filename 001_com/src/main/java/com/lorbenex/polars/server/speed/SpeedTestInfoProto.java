/*
 * Defines an immutable proto3 message with three int32 settings (queue size, buffer count, buffer
 * size) and one int64 wait time-out. Callers create it through the nested Builder or parse it
 * through PARSER, and PARSER always runs the stream-reading constructor. Serialization writes only
 * fields that are non-zero, then any unknown fields, and caches both the byte size and the hash
 * after they are first computed. The descriptor and field accessor table are read from
 * SpeedTestProto's static fields, so that class is initialized before any reflective access works.
 * getDefaultInstance() hands out one shared all-zero instance, and newBuilder() starts from it.
 */
package com.lorbenex.polars.server.speed;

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
 * Protobuf type {@code grpc.SpeedTestInfoProto}
 */
public final class SpeedTestInfoProto extends
        GeneratedMessageV3 implements
        SpeedTestInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use SpeedTestInfoProto.newBuilder() to construct.
  private SpeedTestInfoProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves every field at zero; DEFAULT_INSTANCE and the stream constructor both start from this
   * state.
   */
  private SpeedTestInfoProto() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
          UnusedPrivateParameter unused) {
    // Gives the base class a fresh all-zero instance when it needs to create one without a
    // builder.
    return new SpeedTestInfoProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags one at a time until tag 0 (end of input), or until parseUnknownField returns false,
   * which ends the loop on an end-group tag.
   */
  private SpeedTestInfoProto(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    this();
    // An extension registry must be passed even though this message declares no extensions; a null
    // registry fails at once, before anything is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs (field number << 3) | wire type, so a varint field 1 arrives as 8 and field
        // 4 arrives as 32; the case labels below rely on this.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 8: {

            queueSize_ = input.readInt32();
            break;
          }
          case 16: {

            bufferCount_ = input.readInt32();
            break;
          }
          case 24: {

            bufferSize_ = input.readInt32();
            break;
          }
          case 32: {

            // Field 4 uses the same varint wire type as the int32 fields, but it is read as a full
            // 64-bit value.
            waitTimeOut_ = input.readInt64();
            break;
          }
          default: {
            // Any other tag, including a known field number sent with a different wire type, is
            // stored in unknownFields so that writeTo sends it back out unchanged.
            if (!parseUnknownField(
                    input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so that Builder.mergeFrom can still merge the fields
      // read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so that every parse failure reaches the caller as one
      // exception type that carries the unfinished message.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // This runs in finally so that unknown fields read before a failure are still attached to
      // the unfinished message.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
  getDescriptor() {
    // Reading this field triggers SpeedTestProto's static initializer, which builds the descriptor
    // on first use.
    return SpeedTestProto.internal_static_grpc_SpeedTestInfoProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    // On first use, binds the accessor names listed in SpeedTestProto to this class's getters and
    // to the Builder's setters.
    return SpeedTestProto.internal_static_grpc_SpeedTestInfoProto_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                    SpeedTestInfoProto.class, SpeedTestInfoProto.Builder.class);
  }

  public static final int QUEUE_SIZE_FIELD_NUMBER = 1;
  /**
   * Under proto3 rules zero is both the default and "not set"; nothing records whether the field
   * was present on the wire.
   */
  private int queueSize_;
  /**
   * <code>int32 queue_size = 1;</code>
   */
  @Override
  public int getQueueSize() {
    return queueSize_;
  }

  public static final int BUFFER_COUNT_FIELD_NUMBER = 2;
  private int bufferCount_;
  /**
   * <code>int32 buffer_count = 2;</code>
   */
  @Override
  public int getBufferCount() {
    return bufferCount_;
  }

  public static final int BUFFER_SIZE_FIELD_NUMBER = 3;
  private int bufferSize_;
  /**
   * <code>int32 buffer_size = 3;</code>
   */
  @Override
  public int getBufferSize() {
    return bufferSize_;
  }

  public static final int WAIT_TIME_OUT_FIELD_NUMBER = 4;
  private long waitTimeOut_;
  /**
   * <code>int64 wait_time_out = 4;</code>
   */
  @Override
  public long getWaitTimeOut() {
    return waitTimeOut_;
  }

  /**
   * -1 means not yet checked, 1 means true and 0 means false; with no required fields the check
   * always settles on 1.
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
    // Zero values are skipped, so a message with all four fields at zero and no unknown fields
    // serializes to zero bytes.
    if (queueSize_ != 0) {
      output.writeInt32(1, queueSize_);
    }
    if (bufferCount_ != 0) {
      output.writeInt32(2, bufferCount_);
    }
    if (bufferSize_ != 0) {
      output.writeInt32(3, bufferSize_);
    }
    if (waitTimeOut_ != 0L) {
      output.writeInt64(4, waitTimeOut_);
    }
    // Unknown fields go after the known ones, so bytes kept from parsing survive a round trip.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet; caching is sound because the fields never
    // change after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (queueSize_ != 0) {
      // Example: queueSize 100 costs one tag byte plus one varint byte, so 2 bytes; a negative
      // int32 is sign-extended and its varint takes 10 bytes.
      size += CodedOutputStream
              .computeInt32Size(1, queueSize_);
    }
    if (bufferCount_ != 0) {
      size += CodedOutputStream
              .computeInt32Size(2, bufferCount_);
    }
    if (bufferSize_ != 0) {
      size += CodedOutputStream
              .computeInt32Size(3, bufferSize_);
    }
    if (waitTimeOut_ != 0L) {
      // The int64 is also a varint, so small positive time-outs stay short on the wire, while
      // negative ones take 10 bytes plus the tag.
      size += CodedOutputStream
              .computeInt64Size(4, waitTimeOut_);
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
    if (!(obj instanceof SpeedTestInfoProto)) {
      // Objects of any other type are handed to the base class to compare.
      return super.equals(obj);
    }
    SpeedTestInfoProto other = (SpeedTestInfoProto) obj;

    if (getQueueSize()
            != other.getQueueSize()) return false;
    if (getBufferCount()
            != other.getBufferCount()) return false;
    if (getBufferSize()
            != other.getBufferSize()) return false;
    if (getWaitTimeOut()
            != other.getWaitTimeOut()) return false;
    // Unknown fields count toward equality, so two messages with the same four values but
    // different leftover bytes are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed, so a hash that happens to come out as 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Each field adds its field number and then its value, each times a different prime, so
    // swapping values between fields changes the hash.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + QUEUE_SIZE_FIELD_NUMBER;
    hash = (53 * hash) + getQueueSize();
    hash = (37 * hash) + BUFFER_COUNT_FIELD_NUMBER;
    hash = (53 * hash) + getBufferCount();
    hash = (37 * hash) + BUFFER_SIZE_FIELD_NUMBER;
    hash = (53 * hash) + getBufferSize();
    hash = (37 * hash) + WAIT_TIME_OUT_FIELD_NUMBER;
    // hashLong folds the 64-bit time-out into an int before mixing it in.
    hash = (53 * hash) + Internal.hashLong(
            getWaitTimeOut());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static SpeedTestInfoProto parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
    // Every parseFrom overload goes through PARSER; the byte-based forms throw
    // InvalidProtocolBufferException, while the stream forms surface IOException.
    return PARSER.parseFrom(data);
  }
  public static SpeedTestInfoProto parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SpeedTestInfoProto parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SpeedTestInfoProto parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SpeedTestInfoProto parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SpeedTestInfoProto parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SpeedTestInfoProto parseFrom(InputStream input)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
  }
  public static SpeedTestInfoProto parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * The delimited forms first read a varint length prefix and then parse only that many bytes, so
   * several messages can share one stream.
   */
  public static SpeedTestInfoProto parseDelimitedFrom(InputStream input)
          throws IOException {
    return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input);
  }
  public static SpeedTestInfoProto parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SpeedTestInfoProto parseFrom(
          CodedInputStream input)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
  }
  public static SpeedTestInfoProto parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder() takes the plain new Builder() branch, so a new builder starts
    // with all fields at zero.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SpeedTestInfoProto prototype) {
    // Merging copies only the prototype's non-zero fields and its unknown fields into the empty
    // builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance holds nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
          BuilderParent parent) {
    // The parent builder is told about changes through onChanged, which is how this builder works
    // when nested inside another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code grpc.SpeedTestInfoProto}
   */
  public static final class Builder extends
          GeneratedMessageV3.Builder<Builder> implements
          SpeedTestInfoProtoOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
      return SpeedTestProto.internal_static_grpc_SpeedTestInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return SpeedTestProto.internal_static_grpc_SpeedTestInfoProto_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      SpeedTestInfoProto.class, SpeedTestInfoProto.Builder.class);
    }

    // Construct using SpeedTestInfoProto.newBuilder()
    private Builder() {
      // The helper body is empty because this message has no message-typed fields needing nested
      // builders.
      maybeForceBuilderInitialization();
    }

    private Builder(
            BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (SpeedTestInfoProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // The base clear resets unknown fields; the four values are reset here by hand.
      super.clear();
      queueSize_ = 0;

      bufferCount_ = 0;

      bufferSize_ = 0;

      waitTimeOut_ = 0L;

      return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
      return SpeedTestProto.internal_static_grpc_SpeedTestInfoProto_descriptor;
    }

    @Override
    public SpeedTestInfoProto getDefaultInstanceForType() {
      return SpeedTestInfoProto.getDefaultInstance();
    }

    @Override
    public SpeedTestInfoProto build() {
      // isInitialized is always true for this message, so build never throws and behaves like
      // buildPartial.
      SpeedTestInfoProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SpeedTestInfoProto buildPartial() {
      // The values are copied, so later builder changes do not reach an already built message.
      SpeedTestInfoProto result = new SpeedTestInfoProto(this);
      result.queueSize_ = queueSize_;
      result.bufferCount_ = bufferCount_;
      result.bufferSize_ = bufferSize_;
      result.waitTimeOut_ = waitTimeOut_;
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
      if (other instanceof SpeedTestInfoProto) {
        // Same-type messages take the direct field-by-field merge; any other Message is merged by
        // the base class through descriptors.
        return mergeFrom((SpeedTestInfoProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SpeedTestInfoProto other) {
      // Only the exact shared default instance is skipped; another all-zero message still runs the
      // checks below, and only its unknown fields have any effect.
      if (other == SpeedTestInfoProto.getDefaultInstance()) return this;
      // A zero in other never overwrites: if this builder holds queueSize 5, merging 0 keeps 5 and
      // merging 7 gives 7, so a merge can never clear a field.
      if (other.getQueueSize() != 0) {
        setQueueSize(other.getQueueSize());
      }
      if (other.getBufferCount() != 0) {
        setBufferCount(other.getBufferCount());
      }
      if (other.getBufferSize() != 0) {
        setBufferSize(other.getBufferSize());
      }
      if (other.getWaitTimeOut() != 0L) {
        setWaitTimeOut(other.getWaitTimeOut());
      }
      this.mergeUnknownFields(other.unknownFields);
      // Notifies any parent builder once, after all fields are merged.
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
      // Parses a complete message first and then merges it; if parsing fails, the finally block
      // still merges whatever fields were read.
      SpeedTestInfoProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (SpeedTestInfoProto) e.getUnfinishedMessage();
        // Rethrows the underlying IOException if there is one, so callers see the original stream
        // error rather than the wrapper.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private int queueSize_ ;
    /**
     * <code>int32 queue_size = 1;</code>
     */
    @Override
    public int getQueueSize() {
      return queueSize_;
    }
    /**
     * <code>int32 queue_size = 1;</code>
     */
    public Builder setQueueSize(int value) {

      // Any int is accepted, including zero and negatives; zero behaves exactly like
      // clearQueueSize.
      queueSize_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 queue_size = 1;</code>
     */
    public Builder clearQueueSize() {

      queueSize_ = 0;
      onChanged();
      return this;
    }

    private int bufferCount_ ;
    /**
     * <code>int32 buffer_count = 2;</code>
     */
    @Override
    public int getBufferCount() {
      return bufferCount_;
    }
    /**
     * <code>int32 buffer_count = 2;</code>
     */
    public Builder setBufferCount(int value) {

      bufferCount_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 buffer_count = 2;</code>
     */
    public Builder clearBufferCount() {

      bufferCount_ = 0;
      onChanged();
      return this;
    }

    private int bufferSize_ ;
    /**
     * <code>int32 buffer_size = 3;</code>
     */
    @Override
    public int getBufferSize() {
      return bufferSize_;
    }
    /**
     * <code>int32 buffer_size = 3;</code>
     */
    public Builder setBufferSize(int value) {

      bufferSize_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 buffer_size = 3;</code>
     */
    public Builder clearBufferSize() {

      bufferSize_ = 0;
      onChanged();
      return this;
    }

    private long waitTimeOut_ ;
    /**
     * <code>int64 wait_time_out = 4;</code>
     */
    @Override
    public long getWaitTimeOut() {
      return waitTimeOut_;
    }
    /**
     * <code>int64 wait_time_out = 4;</code>
     */
    public Builder setWaitTimeOut(long value) {

      waitTimeOut_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 wait_time_out = 4;</code>
     */
    public Builder clearWaitTimeOut() {

      waitTimeOut_ = 0L;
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

  /**
   * One shared all-zero instance; newBuilder, toBuilder and mergeFrom compare against it by
   * identity.
   */
  private static final SpeedTestInfoProto DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new SpeedTestInfoProto();
  }

  public static SpeedTestInfoProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<SpeedTestInfoProto>
          PARSER = new AbstractParser<SpeedTestInfoProto>() {
    @Override
    public SpeedTestInfoProto parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Every parse path ends here, in the stream constructor, which fills the fields and attaches
      // unknown fields.
      return new SpeedTestInfoProto(input, extensionRegistry);
    }
  };

  public static Parser<SpeedTestInfoProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<SpeedTestInfoProto> getParserForType() {
    return PARSER;
  }

  @Override
  public SpeedTestInfoProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
