/*
 * A protobuf message carrying a single int32 field, channel (field number 1), together with its
 * wire parsing, serialization, equality, hashing and a mutable Builder. Incoming bytes go from the
 * static parseFrom and parseDelimitedFrom overloads through PARSER into the private stream
 * constructor, which fills channel_ and collects unknown fields. Outgoing messages are assembled
 * with Builder.setChannel and then build or buildPartial, which copy the builder's value into a
 * fresh instance. All instances share one DEFAULT_INSTANCE whose channel is 0, along with a
 * descriptor and accessor table held by TaskResult. Serialized size and hash code are memoized per
 * instance.
 */
package com.lorbenex.polars.mpp.task.proto;

/**
 * Protobuf type {@code com.lorbenex.polars.mpp.task.proto.TaskDataChannel}
 */
public final class TaskDataChannel extends com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.lorbenex.polars.mpp.task.proto.TaskDataChannel)
        TaskDataChannelOrBuilder {
private static final long serialVersionUID = 0L;
  // Use TaskDataChannel.newBuilder() to construct.
  private TaskDataChannel(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves channel_ at 0; both DEFAULT_INSTANCE and the stream constructor start from this empty
   * state.
   */
  private TaskDataChannel() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // The protobuf runtime calls this to obtain a fresh empty instance of the concrete type.
    return new TaskDataChannel();
  }

  @Override
  public final com.lorbenex.polars.protobuf.UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private TaskDataChannel(
      com.lorbenex.polars.protobuf.CodedInputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    // Running the empty constructor first gives every field its default before any tag is read, so
    // absent fields stay 0.
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
        com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of the input, which the case below treats as the end of the
        // message.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 8 is (field number 1 << 3) | wire type 0 (varint). If the field appears more than
          // once, each read overwrites channel_, so the last value wins.
          case 8: {

            channel_ = input.readInt32();
            break;
          }
          default: {
            // Unrecognized tags are stored in unknownFields so they survive a later writeTo. A
            // false result means an end-group tag was read, which ends this message.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
      // Attaching the partly filled message lets Builder.mergeFrom recover the fields that were
      // read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Any other I/O failure is wrapped so that callers see a single exception type that still
      // carries the unfinished message.
      throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // This runs even when parsing fails, so a partial message still carries the unknown fields
      // gathered so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return TaskResult.internal_static_com_lorbenex_polars_mpp_task_proto_TaskDataChannel_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the reflective field accessors to this class and its Builder on first use and reuses
    // them on later calls.
    return TaskResult.internal_static_com_lorbenex_polars_mpp_task_proto_TaskDataChannel_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.lorbenex.polars.mpp.task.proto.TaskDataChannel.class, com.lorbenex.polars.mpp.task.proto.TaskDataChannel.Builder.class);
  }

  public static final int CHANNEL_FIELD_NUMBER = 1;
  /**
   * Holds 0 until a parse or a build sets it. Proto3 has no presence bit, so an explicit 0 cannot
   * be told apart from an absent field.
   */
  private int channel_;
  /**
   * <code>int32 channel = 1;</code>
   * @return The channel.
   */
  public int getChannel() {
    return channel_;
  }

  /**
   * Takes -1 when not yet computed, 0 for false and 1 for true. This message has no required
   * fields, so the first call stores 1 and every later call returns true.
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
  public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // A value of 0 is omitted, so a default message writes no bytes for this field. For example,
    // channel 5 is written as tag byte 8 followed by varint 5, two bytes in all.
    if (channel_ != 0) {
      output.writeInt32(1, channel_);
    }
    // Unknown fields are written after the known field, so a message parsed from newer data
    // re-emits those fields unchanged.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means the size has not been computed. The message is immutable, so the cached
    // size stays valid once stored.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (channel_ != 0) {
      // For channel 5 this adds 2 (one tag byte and one value byte). A negative int32 is
      // sign-extended to 64 bits as a varint and takes 11 bytes including the tag.
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeInt32Size(1, channel_);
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
    if (!(obj instanceof com.lorbenex.polars.mpp.task.proto.TaskDataChannel)) {
      // Any object of another type is passed to the base class comparison rather than rejected
      // here.
      return super.equals(obj);
    }
    com.lorbenex.polars.mpp.task.proto.TaskDataChannel other = (com.lorbenex.polars.mpp.task.proto.TaskDataChannel) obj;

    if (getChannel()
        != other.getChannel()) return false;
    // Unknown fields count toward equality, so two messages with the same channel but different
    // unknown fields are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A stored 0 means the hash is not yet computed. A hash that really comes out as 0 is
    // therefore recomputed on every call, which gives the same result each time.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixes the descriptor, the field number, the channel value and the unknown fields with
    // separate multipliers. The field number is included even when the value is 0.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + CHANNEL_FIELD_NUMBER;
    hash = (53 * hash) + getChannel();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(
      java.nio.ByteBuffer data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    // Every byte-based overload hands the data to PARSER, which throws
    // InvalidProtocolBufferException on malformed input.
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(
      java.nio.ByteBuffer data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(
      com.lorbenex.polars.protobuf.ByteString data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(
      com.lorbenex.polars.protobuf.ByteString data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(byte[] data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(
      byte[] data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The stream variants rethrow underlying IOExceptions directly instead of wrapping them.
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(
      java.io.InputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Delimited parsing first reads a varint length prefix, then reads exactly that many bytes as
    // one message, so several messages can share a stream.
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseDelimitedFrom(
      java.io.InputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(
      com.lorbenex.polars.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel parseFrom(
      com.lorbenex.polars.protobuf.CodedInputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from the default instance yields a builder whose channel is 0 and which has no
    // unknown fields.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.lorbenex.polars.mpp.task.proto.TaskDataChannel prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // For the default instance there is nothing to copy, so the merge is skipped.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent link lets a builder nested inside another message's builder report its changes
    // upward.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.lorbenex.polars.mpp.task.proto.TaskDataChannel}
   */
  public static final class Builder extends
      com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.lorbenex.polars.mpp.task.proto.TaskDataChannel)
      com.lorbenex.polars.mpp.task.proto.TaskDataChannelOrBuilder {
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return TaskResult.internal_static_com_lorbenex_polars_mpp_task_proto_TaskDataChannel_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TaskResult.internal_static_com_lorbenex_polars_mpp_task_proto_TaskDataChannel_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.mpp.task.proto.TaskDataChannel.class, com.lorbenex.polars.mpp.task.proto.TaskDataChannel.Builder.class);
    }

    // Construct using com.lorbenex.polars.mpp.task.proto.TaskDataChannel.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // The base clear handles shared builder state, and channel_ is reset here to its default of
      // 0.
      channel_ = 0;
      return this;
    }

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return TaskResult.internal_static_com_lorbenex_polars_mpp_task_proto_TaskDataChannel_descriptor;
    }

    @Override
    public com.lorbenex.polars.mpp.task.proto.TaskDataChannel getDefaultInstanceForType() {
      return com.lorbenex.polars.mpp.task.proto.TaskDataChannel.getDefaultInstance();
    }

    @Override
    public com.lorbenex.polars.mpp.task.proto.TaskDataChannel build() {
      // This message's isInitialized only ever returns true, so the exception branch is not
      // reached for this type.
      com.lorbenex.polars.mpp.task.proto.TaskDataChannel result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public com.lorbenex.polars.mpp.task.proto.TaskDataChannel buildPartial() {
      // The new message receives a copy of the builder's channel_, so later setChannel calls on
      // this builder do not affect messages already built.
      com.lorbenex.polars.mpp.task.proto.TaskDataChannel result = new com.lorbenex.polars.mpp.task.proto.TaskDataChannel(this);
      result.channel_ = channel_;
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
      // A TaskDataChannel takes the typed merge below, and any other message type goes through the
      // base class's generic merge.
      if (other instanceof com.lorbenex.polars.mpp.task.proto.TaskDataChannel) {
        return mergeFrom((com.lorbenex.polars.mpp.task.proto.TaskDataChannel)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.lorbenex.polars.mpp.task.proto.TaskDataChannel other) {
      // Merging the shared default instance changes nothing, so it returns at once without calling
      // onChanged.
      if (other == com.lorbenex.polars.mpp.task.proto.TaskDataChannel.getDefaultInstance()) return this;
      // Only a nonzero value overrides. For example, a builder holding 7 keeps 7 after merging a
      // message with channel 0, but becomes 3 after merging one with channel 3.
      if (other.getChannel() != 0) {
        setChannel(other.getChannel());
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
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      com.lorbenex.polars.mpp.task.proto.TaskDataChannel parsedMessage = null;
      try {
        // The whole message is parsed first and merged afterwards. If parsing fails, the finally
        // block still merges whatever was read before the exception propagates.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        parsedMessage = (com.lorbenex.polars.mpp.task.proto.TaskDataChannel) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * This is the builder's own working copy, separate from the channel_ of any message it has
     * built.
     */
    private int channel_ ;
    /**
     * <code>int32 channel = 1;</code>
     * @return The channel.
     */
    public int getChannel() {
      return channel_;
    }
    /**
     * <code>int32 channel = 1;</code>
     * @param value The channel to set.
     * @return This builder for chaining.
     */
    public Builder setChannel(int value) {
      
      // Any int is accepted. Setting 0 has the same effect on the wire as clearChannel, because
      // writeTo omits zero.
      channel_ = value;
      // Notifies a parent builder, if there is one, that this builder's content has changed.
      onChanged();
      return this;
    }
    /**
     * <code>int32 channel = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearChannel() {
      
      channel_ = 0;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.lorbenex.polars.mpp.task.proto.TaskDataChannel)
  }

  // @@protoc_insertion_point(class_scope:com.lorbenex.polars.mpp.task.proto.TaskDataChannel)
  private static final com.lorbenex.polars.mpp.task.proto.TaskDataChannel DEFAULT_INSTANCE;
  static {
    // The default instance is built with the empty constructor, so its channel is 0 and it has no
    // unknown fields.
    DEFAULT_INSTANCE = new com.lorbenex.polars.mpp.task.proto.TaskDataChannel();
  }

  public static com.lorbenex.polars.mpp.task.proto.TaskDataChannel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.lorbenex.polars.protobuf.Parser<TaskDataChannel>
      PARSER = new com.lorbenex.polars.protobuf.AbstractParser<TaskDataChannel>() {
    @Override
    public TaskDataChannel parsePartialFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      // Each call builds a new instance straight from the stream. parsePartialFrom does not check
      // initialization itself, and for this message that check would always pass.
      return new TaskDataChannel(input, extensionRegistry);
    }
  };

  public static com.lorbenex.polars.protobuf.Parser<TaskDataChannel> parser() {
    // The same stateless PARSER instance serves every caller.
    return PARSER;
  }

  @Override
  public com.lorbenex.polars.protobuf.Parser<TaskDataChannel> getParserForType() {
    return PARSER;
  }

  @Override
  public com.lorbenex.polars.mpp.task.proto.TaskDataChannel getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
