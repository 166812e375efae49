/*
 * A protobuf message carrying a task identifier string, a zigzag-encoded channel count and a
 * repeated list of StdChannelInfo entries, with an immutable message class and a mutable Builder.
 * Reading bytes always ends in the private stream constructor reached through PARSER, which loops
 * over wire tags and then freezes the channel list. Building goes the other way:
 * Builder.buildPartial hands its list to a new message and drops its claim on it, so later builder
 * edits copy first. The task id is stored as either a String or a ByteString and converted lazily
 * on access. The Builder holds the channel list as a plain list guarded by an ownership bit until
 * a nested builder is requested, after which a RepeatedFieldBuilderV3 takes over and each list
 * method branches on which form is live.
 */
package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code base_data.StdGetOutputInfoResponse}
 */
public final class StdGetOutputInfoResponse extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:base_data.StdGetOutputInfoResponse)
        StdGetOutputInfoResponseOrBuilder {
private static final long serialVersionUID = 0L;
  // Use StdGetOutputInfoResponse.newBuilder() to construct.
  private StdGetOutputInfoResponse(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets the proto3 defaults, an empty string and the shared empty list. DEFAULT_INSTANCE is
   * created this way, and the parsing constructor also starts from these values through this(), so
   * any field absent from the input keeps its default.
   */
  private StdGetOutputInfoResponse() {
    taskId_ = "";
    channelInfos_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Returns a fresh default-valued instance for the runtime's reflective creation paths; the
    // unused parameter only restricts who can call this override.
    return new StdGetOutputInfoResponse();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0, which marks the end of input, or until parseUnknownField returns
   * false, which ends the message early. Each tag is the field number shifted left by three, ORed
   * with the wire type.
   */
  private StdGetOutputInfoResponse(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any byte is consumed.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that channelInfos_ was replaced by a new ArrayList during this parse. The
    // finally block uses it so that only a list created here is wrapped, and the shared empty list
    // is left alone.
    int mutable_bitField0_ = 0;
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
          // Tag 10 is field 1 with wire type 2 (length-delimited): task_id, read with UTF-8
          // validation. If the field appears more than once, the last value wins.
          case 10: {
            String s = input.readStringRequireUtf8();

            taskId_ = s;
            break;
          }
          // Tag 16 is field 2 with wire type 0 (varint). sint32 uses zigzag decoding, so wire
          // value 1 becomes -1 and 2 becomes 1, keeping small negative counts to one byte.
          case 16: {

            channelCount_ = input.readSInt32();
            break;
          }
          // Tag 34 is field 4 with wire type 2. Each occurrence appends one StdChannelInfo, so
          // entries keep their wire order, and the list is only allocated once the first entry
          // arrives.
          case 34: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              channelInfos_ = new ArrayList<StdChannelInfo>();
              mutable_bitField0_ |= 0x00000001;
            }
            channelInfos_.add(
                input.readMessage(StdChannelInfo.parser(), extensionRegistry));
            break;
          }
          // Any other tag, including field 3 which this type does not declare, is kept in
          // unknownFields so that writeTo emits it again unchanged.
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
      // The partly filled message is attached to the exception, so callers can still see the
      // fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even the unfinished message carried by an
      // exception has a frozen channel list and built unknown fields.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        channelInfos_ = java.util.Collections.unmodifiableList(channelInfos_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
  getDescriptor() {
    return TaskService.internal_static_base_data_StdGetOutputInfoResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    return TaskService.internal_static_base_data_StdGetOutputInfoResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            StdGetOutputInfoResponse.class, Builder.class);
  }

  public static final int TASK_ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString. Each getter below replaces it with the form it just
   * produced, so repeated calls of the same getter skip the conversion.
   */
  private volatile Object taskId_;
  /**
   * <code>string task_id = 1;</code>
   * @return The taskId.
   */
  @Override
  public String getTaskId() {
    Object ref = taskId_;
    // When the field came from parsing, it starts as bytes; the first call decodes it as UTF-8 and
    // caches the String.
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      taskId_ = s;
      return s;
    }
  }
  /**
   * <code>string task_id = 1;</code>
   * @return The bytes for taskId.
   */
  @Override
  public ByteString
      getTaskIdBytes() {
    Object ref = taskId_;
    // Encodes the cached String once and keeps the ByteString, which serialization then reuses.
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      taskId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int CHANNEL_COUNT_FIELD_NUMBER = 2;
  /**
   * Zero is the default and is not written to the wire, so an explicit 0 and an absent field read
   * back the same.
   */
  private int channelCount_;
  /**
   * <code>sint32 channel_count = 2;</code>
   * @return The channelCount.
   */
  @Override
  public int getChannelCount() {
    return channelCount_;
  }

  /**
   * Field 4 of the schema; number 3 is not declared by this type.
   */
  public static final int CHANNEL_INFOS_FIELD_NUMBER = 4;
  private List<StdChannelInfo> channelInfos_;
  /**
   * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
   */
  @Override
  public List<StdChannelInfo> getChannelInfosList() {
    // The list is either the shared empty list or one wrapped as unmodifiable in the parser or in
    // buildPartial, so callers cannot change the message through it.
    return channelInfos_;
  }
  /**
   * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
   */
  @Override
  public List<? extends StdChannelInfoOrBuilder>
      getChannelInfosOrBuilderList() {
    return channelInfos_;
  }
  /**
   * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
   */
  @Override
  public int getChannelInfosCount() {
    return channelInfos_.size();
  }
  /**
   * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
   */
  @Override
  public StdChannelInfo getChannelInfos(int index) {
    return channelInfos_.get(index);
  }
  /**
   * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
   */
  @Override
  public StdChannelInfoOrBuilder getChannelInfosOrBuilder(
      int index) {
    return channelInfos_.get(index);
  }

  /**
   * -1 means not yet checked, 1 true, 0 false. This type declares no required fields, so the check
   * records 1 and returns true.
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
    // Fields equal to their defaults (empty task id, zero count) are skipped. Calling
    // getTaskIdBytes caches the ByteString in taskId_, so writeString receives bytes that are
    // already encoded.
    if (!getTaskIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, taskId_);
    }
    if (channelCount_ != 0) {
      output.writeSInt32(2, channelCount_);
    }
    // Each element is written as its own field 4 record in list order, which is the same order the
    // parser appends them in.
    for (int i = 0; i < channelInfos_.size(); i++) {
      output.writeMessage(4, channelInfos_.get(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed. The message does not change after construction, so the cached
    // size stays valid. For example, task id "ab" costs one tag byte, one length byte and two data
    // bytes (4), and count -1 zigzags to 1 for one tag byte and one value byte (2), giving 6 with
    // no channels or unknown fields.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getTaskIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, taskId_);
    }
    if (channelCount_ != 0) {
      size += CodedOutputStream
        .computeSInt32Size(2, channelCount_);
    }
    for (int i = 0; i < channelInfos_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, channelInfos_.get(i));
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
    // A different type is handed to the superclass comparison instead of returning false at once.
    if (!(obj instanceof StdGetOutputInfoResponse)) {
      return super.equals(obj);
    }
    StdGetOutputInfoResponse other = (StdGetOutputInfoResponse) obj;

    // Compares the decoded strings, so two messages are equal whether each holds its task id as a
    // String or as a ByteString.
    if (!getTaskId()
        .equals(other.getTaskId())) return false;
    if (getChannelCount()
        != other.getChannelCount()) return false;
    if (!getChannelInfosList()
        .equals(other.getChannelInfosList())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // The cached hash is reused; a stored 0 counts as not yet computed.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TASK_ID_FIELD_NUMBER;
    hash = (53 * hash) + getTaskId().hashCode();
    hash = (37 * hash) + CHANNEL_COUNT_FIELD_NUMBER;
    hash = (53 * hash) + getChannelCount();
    // The channel list is only mixed in when it is non-empty, so messages with no entries hash the
    // same as when the field is absent.
    if (getChannelInfosCount() > 0) {
      hash = (37 * hash) + CHANNEL_INFOS_FIELD_NUMBER;
      hash = (53 * hash) + getChannelInfosList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static StdGetOutputInfoResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every parseFrom overload delegates to PARSER, which ends in the stream constructor; the
    // byte-based overloads report failures only as InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
  }
  public static StdGetOutputInfoResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StdGetOutputInfoResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StdGetOutputInfoResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StdGetOutputInfoResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StdGetOutputInfoResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StdGetOutputInfoResponse parseFrom(InputStream input)
      throws IOException {
    // The stream overloads go through parseWithIOException, so plain I/O errors reach the caller
    // as IOException rather than being wrapped.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static StdGetOutputInfoResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static StdGetOutputInfoResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first and then exactly that many bytes, so several messages can
    // be read one after another from one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static StdGetOutputInfoResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static StdGetOutputInfoResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static StdGetOutputInfoResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from the default instance, which toBuilder turns into an empty Builder without
    // merging anything.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StdGetOutputInfoResponse prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Nothing needs copying from the default instance, so the merge is skipped in that case.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Used when this message is nested inside another builder; the parent passed here is notified
    // when this builder changes.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code base_data.StdGetOutputInfoResponse}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:base_data.StdGetOutputInfoResponse)
      StdGetOutputInfoResponseOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Same descriptor as the message class, so reflection over a Builder sees the same three
      // fields.
      return TaskService.internal_static_base_data_StdGetOutputInfoResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TaskService.internal_static_base_data_StdGetOutputInfoResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              StdGetOutputInfoResponse.class, Builder.class);
    }

    // Construct using StdGetOutputInfoResponse.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      // Called from both constructors, so the switch to field-builder form happens before any
      // field is touched.
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When alwaysUseFieldBuilders is set, the channel list is moved into RepeatedFieldBuilderV3
      // form immediately instead of on first demand.
      if (StdGetOutputInfoResponse
              .alwaysUseFieldBuilders) {
        getChannelInfosFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      taskId_ = "";

      channelCount_ = 0;

      // In list mode the shared empty list is installed and the ownership bit dropped. In
      // field-builder mode that builder is emptied in place and kept.
      if (channelInfosBuilder_ == null) {
        channelInfos_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        channelInfosBuilder_.clear();
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return TaskService.internal_static_base_data_StdGetOutputInfoResponse_descriptor;
    }

    @Override
    public StdGetOutputInfoResponse getDefaultInstanceForType() {
      return StdGetOutputInfoResponse.getDefaultInstance();
    }

    @Override
    public StdGetOutputInfoResponse build() {
      StdGetOutputInfoResponse result = buildPartial();
      // The built message's isInitialized always returns true, so for this type build never throws
      // and behaves like buildPartial.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StdGetOutputInfoResponse buildPartial() {
      // In list mode the builder's list is wrapped and the ownership bit cleared before the
      // message takes it. For example: add A and build, and the message holds [A]; add B
      // afterwards, and ensureChannelInfosIsMutable copies to a new list [A, B] while the message
      // still holds [A].
      StdGetOutputInfoResponse result = new StdGetOutputInfoResponse(this);
      int from_bitField0_ = bitField0_;
      result.taskId_ = taskId_;
      result.channelCount_ = channelCount_;
      if (channelInfosBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          channelInfos_ = java.util.Collections.unmodifiableList(channelInfos_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.channelInfos_ = channelInfos_;
      } else {
        // In field-builder mode the message gets a list built from the current entries and any
        // nested builders.
        result.channelInfos_ = channelInfosBuilder_.build();
      }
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
      // A message of the same type takes the typed merge below; any other Message goes through the
      // superclass's descriptor-based merge.
      if (other instanceof StdGetOutputInfoResponse) {
        return mergeFrom((StdGetOutputInfoResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(StdGetOutputInfoResponse other) {
      // Merging the default instance changes nothing and skips onChanged.
      if (other == StdGetOutputInfoResponse.getDefaultInstance()) return this;
      // Scalars are copied only when the other value is non-default, so merging can never reset a
      // set task id to empty or a set count to zero.
      if (!other.getTaskId().isEmpty()) {
        taskId_ = other.taskId_;
        onChanged();
      }
      if (other.getChannelCount() != 0) {
        setChannelCount(other.getChannelCount());
      }
      if (channelInfosBuilder_ == null) {
        if (!other.channelInfos_.isEmpty()) {
          // If ours is empty, the other message's immutable list is shared and the ownership bit
          // is cleared, so the next write copies it first. Otherwise its entries are appended, for
          // example ours [A] merged with [B, C] gives [A, B, C].
          if (channelInfos_.isEmpty()) {
            channelInfos_ = other.channelInfos_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureChannelInfosIsMutable();
            channelInfos_.addAll(other.channelInfos_);
          }
          onChanged();
        }
      } else {
        if (!other.channelInfos_.isEmpty()) {
          // An empty field builder is discarded and the other list adopted directly. The field
          // builder is recreated straight away only when alwaysUseFieldBuilders demands it.
          if (channelInfosBuilder_.isEmpty()) {
            channelInfosBuilder_.dispose();
            channelInfosBuilder_ = null;
            channelInfos_ = other.channelInfos_;
            bitField0_ = (bitField0_ & ~0x00000001);
            channelInfosBuilder_ = 
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getChannelInfosFieldBuilder() : null;
          } else {
            channelInfosBuilder_.addAllMessages(other.channelInfos_);
          }
        }
      }
      // Unknown fields from the other message are merged rather than replacing ours.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      StdGetOutputInfoResponse parsedMessage = null;
      try {
        // The whole input is parsed into a separate message first and then merged field by field
        // using the rules of the typed mergeFrom.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, whatever was read before the failure is still merged in the finally
        // block, and then the exception is thrown again, unwrapped to an IOException where
        // possible.
        parsedMessage = (StdGetOutputInfoResponse) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 set means channelInfos_ is a private ArrayList owned by this builder. Bit clear
     * means the list may be shared with a built message or be the empty list, so it must be copied
     * before any change.
     */
    private int bitField0_;

    /**
     * Holds either a String or a ByteString, converted and cached the same way as in the message
     * class.
     */
    private Object taskId_ = "";
    /**
     * <code>string task_id = 1;</code>
     * @return The taskId.
     */
    public String getTaskId() {
      Object ref = taskId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        taskId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string task_id = 1;</code>
     * @return The bytes for taskId.
     */
    public ByteString
        getTaskIdBytes() {
      Object ref = taskId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        taskId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string task_id = 1;</code>
     * @param value The taskId to set.
     * @return This builder for chaining.
     */
    public Builder setTaskId(
        String value) {
      // Null is rejected; clearTaskId is how the field is reset.
      if (value == null) {
    throw new NullPointerException();
  }
  
      taskId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string task_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearTaskId() {
      
      // Resets to the default instance's value, the empty string, which writeTo then omits.
      taskId_ = getDefaultInstance().getTaskId();
      onChanged();
      return this;
    }
    /**
     * <code>string task_id = 1;</code>
     * @param value The bytes for taskId to set.
     * @return This builder for chaining.
     */
    public Builder setTaskIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected here, so a string field never holds undecodable
  // data.
  checkByteStringIsUtf8(value);
      
      taskId_ = value;
      onChanged();
      return this;
    }

    /**
     * Any int is accepted, including negatives, which zigzag encoding keeps short on the wire.
     */
    private int channelCount_ ;
    /**
     * <code>sint32 channel_count = 2;</code>
     * @return The channelCount.
     */
    @Override
    public int getChannelCount() {
      return channelCount_;
    }
    /**
     * <code>sint32 channel_count = 2;</code>
     * @param value The channelCount to set.
     * @return This builder for chaining.
     */
    public Builder setChannelCount(int value) {
      
      channelCount_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>sint32 channel_count = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearChannelCount() {
      
      channelCount_ = 0;
      onChanged();
      return this;
    }

    private List<StdChannelInfo> channelInfos_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write: the first change after sharing copies the list into a new ArrayList and sets
     * the ownership bit, so later changes go into that copy directly.
     */
    private void ensureChannelInfosIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        channelInfos_ = new ArrayList<StdChannelInfo>(channelInfos_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Stays null until a nested builder is requested. After getChannelInfosFieldBuilder creates
     * it, channelInfos_ is null and every list operation goes through it.
     */
    private RepeatedFieldBuilderV3<
        StdChannelInfo, StdChannelInfo.Builder, StdChannelInfoOrBuilder> channelInfosBuilder_;

    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    @Override
    public List<StdChannelInfo> getChannelInfosList() {
      if (channelInfosBuilder_ == null) {
        // The unmodifiable wrapper stops callers from changing the list without going through the
        // ownership bit.
        return java.util.Collections.unmodifiableList(channelInfos_);
      } else {
        return channelInfosBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    @Override
    public int getChannelInfosCount() {
      if (channelInfosBuilder_ == null) {
        return channelInfos_.size();
      } else {
        return channelInfosBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    @Override
    public StdChannelInfo getChannelInfos(int index) {
      if (channelInfosBuilder_ == null) {
        return channelInfos_.get(index);
      } else {
        return channelInfosBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder setChannelInfos(
        int index, StdChannelInfo value) {
      if (channelInfosBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureChannelInfosIsMutable();
        // An index outside 0..size-1 fails in List.set; the list is copied before the write, so a
        // message built earlier keeps its old entry.
        channelInfos_.set(index, value);
        onChanged();
      } else {
        channelInfosBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder setChannelInfos(
        int index, StdChannelInfo.Builder builderForValue) {
      if (channelInfosBuilder_ == null) {
        ensureChannelInfosIsMutable();
        // The builder is built at the time of the call, so later changes to builderForValue do not
        // reach this list.
        channelInfos_.set(index, builderForValue.build());
        onChanged();
      } else {
        channelInfosBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder addChannelInfos(StdChannelInfo value) {
      if (channelInfosBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureChannelInfosIsMutable();
        channelInfos_.add(value);
        onChanged();
      } else {
        channelInfosBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder addChannelInfos(
        int index, StdChannelInfo value) {
      if (channelInfosBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureChannelInfosIsMutable();
        // Inserts at index and shifts the later entries up; index may equal the size, which
        // appends.
        channelInfos_.add(index, value);
        onChanged();
      } else {
        channelInfosBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder addChannelInfos(
        StdChannelInfo.Builder builderForValue) {
      if (channelInfosBuilder_ == null) {
        ensureChannelInfosIsMutable();
        channelInfos_.add(builderForValue.build());
        onChanged();
      } else {
        channelInfosBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder addChannelInfos(
        int index, StdChannelInfo.Builder builderForValue) {
      if (channelInfosBuilder_ == null) {
        ensureChannelInfosIsMutable();
        channelInfos_.add(index, builderForValue.build());
        onChanged();
      } else {
        channelInfosBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder addAllChannelInfos(
        Iterable<? extends StdChannelInfo> values) {
      if (channelInfosBuilder_ == null) {
        ensureChannelInfosIsMutable();
        // Appends each element of values in iteration order to the owned copy.
        AbstractMessageLite.Builder.addAll(
            values, channelInfos_);
        onChanged();
      } else {
        channelInfosBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder clearChannelInfos() {
      if (channelInfosBuilder_ == null) {
        // Installs the shared empty list instead of emptying the current one, because that list
        // may belong to a built message.
        channelInfos_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        channelInfosBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public Builder removeChannelInfos(int index) {
      if (channelInfosBuilder_ == null) {
        ensureChannelInfosIsMutable();
        // Copies first when the list is shared, so removing an entry never affects a message built
        // earlier.
        channelInfos_.remove(index);
        onChanged();
      } else {
        channelInfosBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public StdChannelInfo.Builder getChannelInfosBuilder(
        int index) {
      // Forces the switch to field-builder mode; edits made through the returned builder show up
      // in later getChannelInfos calls and in the next build.
      return getChannelInfosFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    @Override
    public StdChannelInfoOrBuilder getChannelInfosOrBuilder(
        int index) {
      if (channelInfosBuilder_ == null) {
        return channelInfos_.get(index);  } else {
        return channelInfosBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    @Override
    public List<? extends StdChannelInfoOrBuilder> 
         getChannelInfosOrBuilderList() {
      if (channelInfosBuilder_ != null) {
        return channelInfosBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(channelInfos_);
      }
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public StdChannelInfo.Builder addChannelInfosBuilder() {
      // Appends a new default entry and returns its builder, so the entry can be filled in place.
      return getChannelInfosFieldBuilder().addBuilder(
          StdChannelInfo.getDefaultInstance());
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public StdChannelInfo.Builder addChannelInfosBuilder(
        int index) {
      return getChannelInfosFieldBuilder().addBuilder(
          index, StdChannelInfo.getDefaultInstance());
    }
    /**
     * <code>repeated .base_data.StdChannelInfo channel_infos = 4;</code>
     */
    public List<StdChannelInfo.Builder> 
         getChannelInfosBuilderList() {
      return getChannelInfosFieldBuilder().getBuilderList();
    }
    /**
     * A one-way switch. The current list and its ownership bit go to the field builder, so it
     * knows whether it may change the list in place or must copy it. channelInfos_ is then nulled
     * so that only one live copy remains.
     */
    private RepeatedFieldBuilderV3<
        StdChannelInfo, StdChannelInfo.Builder, StdChannelInfoOrBuilder> 
        getChannelInfosFieldBuilder() {
      if (channelInfosBuilder_ == null) {
        channelInfosBuilder_ = new RepeatedFieldBuilderV3<
            StdChannelInfo, StdChannelInfo.Builder, StdChannelInfoOrBuilder>(
                channelInfos_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        channelInfos_ = null;
      }
      return channelInfosBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces the unknown fields wholesale, unlike mergeUnknownFields below, which combines
      // them with the ones already present.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:base_data.StdGetOutputInfoResponse)
  }

  // @@protoc_insertion_point(class_scope:base_data.StdGetOutputInfoResponse)
  private static final StdGetOutputInfoResponse DEFAULT_INSTANCE;
  static {
    // Created once during class initialisation. It is the empty message that getDefaultInstance,
    // newBuilder and the merge shortcut compare against.
    DEFAULT_INSTANCE = new StdGetOutputInfoResponse();
  }

  public static StdGetOutputInfoResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The single parser for this type. Each static parseFrom and the Builder stream merge reach the
   * stream constructor through it.
   */
  private static final Parser<StdGetOutputInfoResponse>
      PARSER = new AbstractParser<StdGetOutputInfoResponse>() {
    @Override
    public StdGetOutputInfoResponse parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new StdGetOutputInfoResponse(input, extensionRegistry);
    }
  };

  /**
   * Lets messages that embed this type read it with readMessage, the same way the constructor
   * above reads StdChannelInfo entries.
   */
  public static Parser<StdGetOutputInfoResponse> parser() {
    return PARSER;
  }

  @Override
  public Parser<StdGetOutputInfoResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public StdGetOutputInfoResponse getDefaultInstanceForType() {
    // Returns the shared empty instance, the same object getDefaultInstance gives.
    return DEFAULT_INSTANCE;
  }

}
