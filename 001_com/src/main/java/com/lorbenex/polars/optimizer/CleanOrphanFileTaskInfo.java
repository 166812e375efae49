/*
 * Protocol buffer message with one int64 field, olderThanTimestamp (field number 1), plus any
 * unknown fields kept from parsing. Instances are immutable and are made through the nested
 * Builder or parsed through PARSER, whose parsePartialFrom calls the stream constructor; every
 * static parseFrom overload delegates to PARSER. Zero is the default and is never written, so a
 * message holding 0 serializes to its unknown fields alone. Serialized size and hash code are
 * computed once and cached in inherited memo fields.
 */
package com.lorbenex.polars.optimizer;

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
import java.nio.ByteBuffer;

public final class CleanOrphanFileTaskInfo extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.CleanOrphanFileTaskInfo)
        CleanOrphanFileTaskInfoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use CleanOrphanFileTaskInfo.newBuilder() to construct.
  private CleanOrphanFileTaskInfo(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Starting state for DEFAULT_INSTANCE and for stream parsing.
   */
  private CleanOrphanFileTaskInfo() {
    olderThanTimestamp_ = 0L;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new CleanOrphanFileTaskInfo();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Fields this
   * message does not define are kept in unknownFields, so they are written back unchanged.
   */
  private CleanOrphanFileTaskInfo(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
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
          // Any other tag, including field 1 sent with a different wire type, goes to the
          // unknown-field set.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 8 is field 1 with the varint wire type, (1 << 3) | 0; if the field appears more
          // than once, the last value read wins.
          case 8: {

            olderThanTimestamp_ = input.readInt64();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message is attached to the exception, so Builder.mergeFrom can still merge
      // what was read.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message has its unknown fields
      // set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_CleanOrphanFileTaskInfo_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_CleanOrphanFileTaskInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CleanOrphanFileTaskInfo.class, Builder.class);
  }

  /**
   * The field number used on the wire and mixed into hashCode.
   */
  public static final int OLDERTHANTIMESTAMP_FIELD_NUMBER = 1;
  private long olderThanTimestamp_;
  /**
   * <code>int64 olderThanTimestamp = 1;</code>
   */
  public long getOlderThanTimestamp() {
    return olderThanTimestamp_;
  }

  /**
   * -1 means not yet checked; with no required fields the check always settles on true.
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
    // The default 0 is left out of the output, so it cannot be told apart from an unset field.
    if (olderThanTimestamp_ != 0L) {
      output.writeInt64(1, olderThanTimestamp_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // Cached after the first call; this holds because the fields cannot change after build.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // For example, 0 adds nothing, and 5 adds 2 bytes: a 1-byte tag and a 1-byte varint.
    if (olderThanTimestamp_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(1, olderThanTimestamp_);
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
    // Objects of other types are left to the inherited comparison.
    if (!(obj instanceof CleanOrphanFileTaskInfo)) {
      return super.equals(obj);
    }
    CleanOrphanFileTaskInfo other = (CleanOrphanFileTaskInfo) obj;

    // Two messages are equal when their timestamps and their unknown fields match.
    if (getOlderThanTimestamp()
        != other.getOlderThanTimestamp()) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Cached in memoizedHashCode; mixing in the descriptor makes messages of different types with
    // equal field values hash differently.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + OLDERTHANTIMESTAMP_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getOlderThanTimestamp());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The byte-array and buffer overloads throw InvalidProtocolBufferException, while the stream
   * overloads go through parseWithIOException so plain I/O failures stay IOException.
   */
  public static CleanOrphanFileTaskInfo parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CleanOrphanFileTaskInfo parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CleanOrphanFileTaskInfo parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CleanOrphanFileTaskInfo parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CleanOrphanFileTaskInfo parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CleanOrphanFileTaskInfo parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CleanOrphanFileTaskInfo parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CleanOrphanFileTaskInfo parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * The delimited form first reads a varint length prefix, so several messages can share one
   * stream.
   */
  public static CleanOrphanFileTaskInfo parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static CleanOrphanFileTaskInfo parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static CleanOrphanFileTaskInfo parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CleanOrphanFileTaskInfo parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Builders start from the default instance, so a new builder holds 0.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(CleanOrphanFileTaskInfo prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so no merge is done for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code grpc.CleanOrphanFileTaskInfo}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:grpc.CleanOrphanFileTaskInfo)
      CleanOrphanFileTaskInfoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_CleanOrphanFileTaskInfo_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_CleanOrphanFileTaskInfo_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CleanOrphanFileTaskInfo.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.optimizer.CleanOrphanFileTaskInfo.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (CleanOrphanFileTaskInfo.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // After the inherited clear, the field is reset to its default 0.
      super.clear();
      olderThanTimestamp_ = 0L;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return OptimizerTaskManagerServiceOuterClass.internal_static_grpc_CleanOrphanFileTaskInfo_descriptor;
    }

    @Override
    public CleanOrphanFileTaskInfo getDefaultInstanceForType() {
      return CleanOrphanFileTaskInfo.getDefaultInstance();
    }

    @Override
    public CleanOrphanFileTaskInfo build() {
      // isInitialized is always true for this message, so build never throws for missing fields.
      CleanOrphanFileTaskInfo result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public CleanOrphanFileTaskInfo buildPartial() {
      // Copies the builder's value into a new message; later builder changes do not affect the
      // result.
      CleanOrphanFileTaskInfo result = new CleanOrphanFileTaskInfo(this);
      result.olderThanTimestamp_ = olderThanTimestamp_;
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
      // Messages of this type take the typed merge below; other messages are merged by the
      // superclass through their descriptors.
      if (other instanceof CleanOrphanFileTaskInfo) {
        return mergeFrom((CleanOrphanFileTaskInfo)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(CleanOrphanFileTaskInfo other) {
      // Merging the default instance does nothing, and only a nonzero timestamp overrides this
      // builder's value, because 0 cannot be told apart from unset.
      if (other == CleanOrphanFileTaskInfo.getDefaultInstance()) return this;
      if (other.getOlderThanTimestamp() != 0L) {
        setOlderThanTimestamp(other.getOlderThanTimestamp());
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
      CleanOrphanFileTaskInfo parsedMessage = null;
      try {
        // On a parse error, the partial message is still merged in the finally block before the
        // exception, unwrapped to its IOException cause where there is one, propagates.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (CleanOrphanFileTaskInfo) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private long olderThanTimestamp_ ;
    /**
     * <code>int64 olderThanTimestamp = 1;</code>
     */
    public long getOlderThanTimestamp() {
      return olderThanTimestamp_;
    }
    /**
     * <code>int64 olderThanTimestamp = 1;</code>
     */
    public Builder setOlderThanTimestamp(long value) {
      
      // Any value is accepted, including 0, which serializes as if the field were unset.
      olderThanTimestamp_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 olderThanTimestamp = 1;</code>
     */
    public Builder clearOlderThanTimestamp() {
      
      // Back to 0, the default, which writeTo leaves out.
      olderThanTimestamp_ = 0L;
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


    // @@protoc_insertion_point(builder_scope:grpc.CleanOrphanFileTaskInfo)
  }

  // @@protoc_insertion_point(class_scope:grpc.CleanOrphanFileTaskInfo)
  private static final CleanOrphanFileTaskInfo DEFAULT_INSTANCE;
  static {
    // Shared empty message created once at class load; newBuilder, toBuilder and mergeFrom compare
    // against it by identity.
    DEFAULT_INSTANCE = new CleanOrphanFileTaskInfo();
  }

  public static CleanOrphanFileTaskInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Builds each message through the stream constructor; every static parse method and
   * Builder.mergeFrom go through this one instance.
   */
  private static final Parser<CleanOrphanFileTaskInfo>
      PARSER = new AbstractParser<CleanOrphanFileTaskInfo>() {
    @Override
    public CleanOrphanFileTaskInfo parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new CleanOrphanFileTaskInfo(input, extensionRegistry);
    }
  };

  public static Parser<CleanOrphanFileTaskInfo> parser() {
    return PARSER;
  }

  @Override
  public Parser<CleanOrphanFileTaskInfo> getParserForType() {
    return PARSER;
  }

  @Override
  public CleanOrphanFileTaskInfo getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
