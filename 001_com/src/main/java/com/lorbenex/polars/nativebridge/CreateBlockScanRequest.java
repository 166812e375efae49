/*
 * Holds a protobuf message with three fields (a task id string, an optional SnapTableIdentityProto
 * and a repeated list of int64 serials) and converts it to and from the wire format. Messages come
 * from the private parsing constructor, reached through PARSER and the static parseFrom methods,
 * or from the nested Builder, whose buildPartial hands its field values to a new message. A built
 * message has no setters and caches its serialized size and hash code; writeTo needs
 * getSerializedSize to have filled the packed length of serials before it writes. The Builder
 * tracks with one bit whether it owns a mutable copy of serials, so built messages and builders
 * can share a list until one side edits it.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.api.proto.SnapTableIdentityProto;
import com.lorbenex.polars.api.proto.SnapTableIdentityProtoOrBuilder;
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
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code nativebridge.CreateBlockScanRequest}
 */
public final class CreateBlockScanRequest extends
                               GeneratedMessageV3 implements
                               CreateBlockScanRequestOrBuilder {
private static final long serialVersionUID = 0L;
  // Use CreateBlockScanRequest.newBuilder() to construct.
  private CreateBlockScanRequest(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Builds the empty state used by DEFAULT_INSTANCE and as the start of parsing: an empty task id
   * and the shared empty long list, with snapTable_ left null to mean unset.
   */
  private CreateBlockScanRequest() {
    taskId_ = "";
    serials_ = emptyLongList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new CreateBlockScanRequest();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads fields until tag 0 (end of input) or an end-group tag that parseUnknownField refuses.
   * Each tag is the field number shifted left three bits plus the wire type, so 10 is field 1
   * length-delimited, 18 is field 2 length-delimited, 24 is field 3 as a single varint and 26 is
   * field 3 packed. A null registry is rejected before any byte is read.
   */
  private CreateBlockScanRequest(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records that serials_ has been replaced by a fresh growable list during this parse, so
    // the shared empty list is never written to and the list is frozen only if one was created.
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
            continue;
          case 10: {
            // Throws on bytes that are not valid UTF-8; a later occurrence of field 1 replaces the
            // earlier value.
            String s = input.readStringRequireUtf8();

            taskId_ = s;
            continue;
          }
          case 18: {
            // When field 2 appears more than once, the new value is merged into the earlier one
            // rather than replacing it, so fields set only in the first occurrence survive.
            SnapTableIdentityProto.Builder subBuilder = null;
            if (snapTable_ != null) {
              subBuilder = snapTable_.toBuilder();
            }
            snapTable_ = input.readMessage(SnapTableIdentityProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(snapTable_);
              snapTable_ = subBuilder.buildPartial();
            }

            continue;
          }
          case 24: {
            // Accepts serials sent one per tag; the list is created lazily on the first element.
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              serials_ = newLongList();
              mutable_bitField0_ |= 0x00000001;
            }
            serials_.addLong(input.readInt64());
            continue;
          }
          case 26: {
            // Packed form: a byte length followed by back-to-back varints. pushLimit stops
            // readInt64 at the end of that block, and the list is created only when the block is
            // non-empty, so a zero-length block leaves the empty list in place. Both forms append,
            // so packed and unpacked runs mix in arrival order.
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            if (!((mutable_bitField0_ & 0x00000001) != 0) && input.getBytesUntilLimit() > 0) {
              serials_ = newLongList();
              mutable_bitField0_ |= 0x00000001;
            }
            while (input.getBytesUntilLimit() > 0) {
              serials_.addLong(input.readInt64());
            }
            input.popLimit(limit);
            continue;
          }
          default: {
            // Fields this type does not know are kept in unknownFields so they are written back
            // out; a false return means an end-group tag, which ends the message.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            continue;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching the partly filled message lets callers recover what was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so even an unfinished message carries a frozen serials
      // list and built unknown fields.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        serials_.makeImmutable();
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return NativeServiceProto.internal_static_nativebridge_CreateBlockScanRequest_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return NativeServiceProto.internal_static_nativebridge_CreateBlockScanRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CreateBlockScanRequest.class, Builder.class);
  }

  public static final int TASKID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString with the UTF-8 bytes; each getter converts on demand and
   * caches its form back here, and volatile makes the cached reference visible across threads.
   */
  private volatile Object taskId_;
  /**
   * <code>string taskId = 1;</code>
   * @return The taskId.
   */
  @Override
  public String getTaskId() {
    Object ref = taskId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      // Decodes once and caches the String, so later calls skip the conversion.
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      taskId_ = s;
      return s;
    }
  }
  /**
   * <code>string taskId = 1;</code>
   * @return The bytes for taskId.
   */
  @Override
  public ByteString
      getTaskIdBytes() {
    Object ref = taskId_;
    if (ref instanceof String) {
      // Encodes once and caches the bytes, which writeTo and getSerializedSize both reach through
      // their isEmpty checks.
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      taskId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int SNAPTABLE_FIELD_NUMBER = 2;
  /**
   * Null means field 2 is unset; getSnapTable then returns the default instance instead of null,
   * so hasSnapTable is the only way to tell unset from set-but-empty.
   */
  private SnapTableIdentityProto snapTable_;
  /**
   * <code>SnapTableIdentityProto snapTable = 2;</code>
   * @return Whether the snapTable field is set.
   */
  @Override
  public boolean hasSnapTable() {
    return snapTable_ != null;
  }
  /**
   * <code>SnapTableIdentityProto snapTable = 2;</code>
   * @return The snapTable.
   */
  @Override
  public SnapTableIdentityProto getSnapTable() {
    return snapTable_ == null ? SnapTableIdentityProto.getDefaultInstance() : snapTable_;
  }
  /**
   * <code>SnapTableIdentityProto snapTable = 2;</code>
   */
  @Override
  public SnapTableIdentityProtoOrBuilder getSnapTableOrBuilder() {
    return getSnapTable();
  }

  public static final int SERIALS_FIELD_NUMBER = 3;
  private Internal.LongList serials_;
  /**
   * <code>repeated int64 serials = 3;</code>
   * @return A list containing the serials.
   */
  @Override
  public List<Long>
      getSerialsList() {
    // Returns the stored list itself; after parsing or building it is either the shared empty list
    // or one that has been made immutable.
    return serials_;
  }
  /**
   * <code>repeated int64 serials = 3;</code>
   * @return The count of serials.
   */
  public int getSerialsCount() {
    return serials_.size();
  }
  /**
   * <code>repeated int64 serials = 3;</code>
   * @param index The index of the element to return.
   * @return The serials at the given index.
   */
  public long getSerials(int index) {
    return serials_.getLong(index);
  }
  /**
   * Byte length of the packed serials payload, set by getSerializedSize and read by writeTo for
   * the length prefix; -1 until the size has been computed.
   */
  private int serialsMemoizedSerializedSize = -1;

  /**
   * Caches the isInitialized answer: -1 unknown, 0 false, 1 true. No field is required, so the
   * check settles on true.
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
    // Called for its side effect: it fills serialsMemoizedSerializedSize, which the length prefix
    // below needs.
    getSerializedSize();
    // Proto3 defaults are skipped: an empty task id is not written, while a present snapTable is
    // written even if all its own fields are default.
    if (!getTaskIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, taskId_);
    }
    if (snapTable_ != null) {
      output.writeMessage(2, getSnapTable());
    }
    // Serials go out packed as tag 26 (field 3, length-delimited), the payload length, then each
    // value as an untagged varint; an empty list writes nothing, as the loop below does not run
    // either.
    if (getSerialsList().size() > 0) {
      output.writeUInt32NoTag(26);
      output.writeUInt32NoTag(serialsMemoizedSerializedSize);
    }
    for (int i = 0; i < serials_.size(); i++) {
      output.writeInt64NoTag(serials_.getLong(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A memoizedSize of -1 means not yet computed; the message cannot change, so the first result
    // is reused.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getTaskIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, taskId_);
    }
    if (snapTable_ != null) {
      size += CodedOutputStream.computeMessageSize(2, getSnapTable());
    }
    {
      // Worked example: serials [1, 300] take 1 and 2 varint bytes, so dataSize is 3; the block
      // then adds 1 byte for tag 26 and 1 byte for the length 3, giving 5. A negative int64 takes
      // 10 bytes.
      int dataSize = 0;
      for (int i = 0; i < serials_.size(); i++) {
        dataSize += CodedOutputStream
          .computeInt64SizeNoTag(serials_.getLong(i));
      }
      size += dataSize;
      if (!getSerialsList().isEmpty()) {
        size += 1;
        size += CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
      // Stored even when the list is empty, where it is 0.
      serialsMemoizedSerializedSize = dataSize;
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Compares task id text, presence and value of snapTable, serials in order, and unknown
    // fields; an object of another type is handed to the superclass comparison.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof CreateBlockScanRequest)) {
      return super.equals(obj);
    }
    CreateBlockScanRequest other = (CreateBlockScanRequest) obj;

    if (!getTaskId()
        .equals(other.getTaskId())) return false;
    // Presence is compared first because getSnapTable returns a default instance when unset, which
    // could equal an explicitly set empty value.
    if (hasSnapTable() != other.hasSnapTable()) return false;
    if (hasSnapTable()) {
      if (!getSnapTable()
          .equals(other.getSnapTable())) return false;
    }
    if (!getSerialsList()
        .equals(other.getSerialsList())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero doubles as not computed, so a message whose hash works out to 0 recomputes it on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each field number and value with the primes 37 and 53,
    // skipping snapTable when unset and serials when empty, and finally the unknown fields with
    // 29.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TASKID_FIELD_NUMBER;
    hash = (53 * hash) + getTaskId().hashCode();
    if (hasSnapTable()) {
      hash = (37 * hash) + SNAPTABLE_FIELD_NUMBER;
      hash = (53 * hash) + getSnapTable().hashCode();
    }
    if (getSerialsCount() > 0) {
      hash = (37 * hash) + SERIALS_FIELD_NUMBER;
      hash = (53 * hash) + getSerialsList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands the data to PARSER; the InputStream and CodedInputStream forms
   * go through parseWithIOException so a stream read failure is reported as an IOException.
   */
  public static CreateBlockScanRequest parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CreateBlockScanRequest parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CreateBlockScanRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CreateBlockScanRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CreateBlockScanRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CreateBlockScanRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CreateBlockScanRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CreateBlockScanRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and parses only that many bytes, so several messages can be
   * read in turn from one stream.
   */
  public static CreateBlockScanRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static CreateBlockScanRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static CreateBlockScanRequest parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CreateBlockScanRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, which toBuilder turns into a fresh empty Builder.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(CreateBlockScanRequest prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Skips the merge for the default instance, since it has nothing to copy.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a Builder attached to a parent builder, so edits here are reported to the enclosing
   * builder.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code nativebridge.CreateBlockScanRequest}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      CreateBlockScanRequestOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return NativeServiceProto.internal_static_nativebridge_CreateBlockScanRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NativeServiceProto.internal_static_nativebridge_CreateBlockScanRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CreateBlockScanRequest.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.nativebridge.CreateBlockScanRequest.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (CreateBlockScanRequest.alwaysUseFieldBuilders) {
      }
    }
    /**
     * Resets every field to its default and drops any nested snapTable builder, so a later
     * getSnapTableBuilder starts from the default value rather than an old one.
     */
    @Override
    public Builder clear() {
      super.clear();
      taskId_ = "";

      if (snapTableBuilder_ == null) {
        snapTable_ = null;
      } else {
        snapTable_ = null;
        snapTableBuilder_ = null;
      }
      serials_ = CreateBlockScanRequest.emptyLongList();
      // Clearing bit 0 marks the shared empty list as not owned, so the next edit copies it before
      // writing.
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return NativeServiceProto.internal_static_nativebridge_CreateBlockScanRequest_descriptor;
    }

    @Override
    public CreateBlockScanRequest getDefaultInstanceForType() {
      return CreateBlockScanRequest.getDefaultInstance();
    }

    @Override
    public CreateBlockScanRequest build() {
      // Adds the isInitialized check to buildPartial; with no required fields the check passes for
      // any field values.
      CreateBlockScanRequest result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public CreateBlockScanRequest buildPartial() {
      // Copies field values into a new message. A nested snapTable builder is built at this point;
      // the task id is passed on in whichever form, String or ByteString, it currently has.
      CreateBlockScanRequest result = new CreateBlockScanRequest(this);
      int from_bitField0_ = bitField0_;
      result.taskId_ = taskId_;
      if (snapTableBuilder_ == null) {
        result.snapTable_ = snapTable_;
      } else {
        result.snapTable_ = snapTableBuilder_.build();
      }
      // If the builder owns a mutable serials list, it is frozen and handed to the message, and
      // bit 0 is cleared so any later edit on this builder copies the list instead of changing the
      // built message.
      if (((bitField0_ & 0x00000001) != 0)) {
        serials_.makeImmutable();
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.serials_ = serials_;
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
      // Merges another message of this type field by field; other message types go through the
      // superclass's descriptor-based merge.
      if (other instanceof CreateBlockScanRequest) {
        return mergeFrom((CreateBlockScanRequest)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(CreateBlockScanRequest other) {
      // A non-empty task id replaces this one, a present snapTable is merged into the current one,
      // serials are appended and unknown fields are merged. The default instance returns early
      // because all its fields are defaults.
      if (other == CreateBlockScanRequest.getDefaultInstance()) return this;
      if (!other.getTaskId().isEmpty()) {
        taskId_ = other.taskId_;
        onChanged();
      }
      if (other.hasSnapTable()) {
        mergeSnapTable(other.getSnapTable());
      }
      if (!other.serials_.isEmpty()) {
        // When this builder has no serials, the other message's immutable list is adopted without
        // copying and bit 0 is cleared, so a later edit copies it first; otherwise this builder's
        // list is made mutable and the other values are appended after the existing ones.
        if (serials_.isEmpty()) {
          serials_ = other.serials_;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          ensureSerialsIsMutable();
          serials_.addAll(other.serials_);
        }
        onChanged();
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
      // Parses a whole message first and merges it in; on a parse error the finally block still
      // merges the part read before the error, then the underlying IOException, if any, is
      // rethrown.
      CreateBlockScanRequest parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (CreateBlockScanRequest) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0 (0x1) set means serials_ is a mutable list owned by this builder alone; when clear,
     * serials_ may be shared with a built message or be the empty default, and must be copied
     * before any write.
     */
    private int bitField0_;

    /**
     * Like the message's field, holds a String or a ByteString and caches whichever form a getter
     * last produced.
     */
    private Object taskId_ = "";
    /**
     * <code>string taskId = 1;</code>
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
     * <code>string taskId = 1;</code>
     * @return The bytes for taskId.
     */
    public ByteString
        getTaskIdBytes() {
      Object ref = taskId_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        taskId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string taskId = 1;</code>
     * @param value The taskId to set.
     * @return This builder for chaining.
     */
    public Builder setTaskId(
        String value) {
      // A null value is rejected; an empty string gives the field its default, which writeTo then
      // omits.
      if (value == null) {
    throw new NullPointerException();
  }

      taskId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string taskId = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearTaskId() {

      // Resets to the default instance's value, the empty string.
      taskId_ = getDefaultInstance().getTaskId();
      onChanged();
      return this;
    }
    /**
     * <code>string taskId = 1;</code>
     * @param value The bytes for taskId to set.
     * @return This builder for chaining.
     */
    public Builder setTaskIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8, since field 1 is a proto3 string.
  checkByteStringIsUtf8(value);

      taskId_ = value;
      onChanged();
      return this;
    }

    /**
     * The snapTable value lives in at most one of these two fields: snapTable_ while no nested
     * builder exists, snapTableBuilder_ once getSnapTableFieldBuilder has created one, at which
     * point snapTable_ is set to null.
     */
    private SnapTableIdentityProto snapTable_;
    private SingleFieldBuilderV3<
            SnapTableIdentityProto, SnapTableIdentityProto.Builder, SnapTableIdentityProtoOrBuilder> snapTableBuilder_;
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     * @return Whether the snapTable field is set.
     */
    public boolean hasSnapTable() {
      // Set if either holder is non-null; a nested builder counts as set even if nothing was
      // written into it.
      return snapTableBuilder_ != null || snapTable_ != null;
    }
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     * @return The snapTable.
     */
    public SnapTableIdentityProto getSnapTable() {
      if (snapTableBuilder_ == null) {
        return snapTable_ == null ? SnapTableIdentityProto.getDefaultInstance() : snapTable_;
      } else {
        return snapTableBuilder_.getMessage();
      }
    }
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     */
    public Builder setSnapTable(SnapTableIdentityProto value) {
      // Without a nested builder the value is stored directly and null is rejected here; with one,
      // the value is handed to the nested builder instead.
      if (snapTableBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        snapTable_ = value;
        onChanged();
      } else {
        snapTableBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     */
    public Builder setSnapTable(
        SnapTableIdentityProto.Builder builderForValue) {
      if (snapTableBuilder_ == null) {
        snapTable_ = builderForValue.build();
        onChanged();
      } else {
        snapTableBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     */
    public Builder mergeSnapTable(SnapTableIdentityProto value) {
      if (snapTableBuilder_ == null) {
        // Merges into an existing value by building a copy with the new fields layered on; if none
        // is set, the given value is stored as is.
        if (snapTable_ != null) {
          snapTable_ =
            SnapTableIdentityProto.newBuilder(snapTable_).mergeFrom(value).buildPartial();
        } else {
          snapTable_ = value;
        }
        onChanged();
      } else {
        snapTableBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     */
    public Builder clearSnapTable() {
      // Drops the nested builder too, so a builder reference a caller still holds no longer
      // affects this message.
      if (snapTableBuilder_ == null) {
        snapTable_ = null;
        onChanged();
      } else {
        snapTable_ = null;
        snapTableBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     */
    public SnapTableIdentityProto.Builder getSnapTableBuilder() {

      // Switches the field to nested-builder mode; changes made through the returned builder are
      // picked up by this builder's later buildPartial.
      onChanged();
      return getSnapTableFieldBuilder().getBuilder();
    }
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     */
    public SnapTableIdentityProtoOrBuilder getSnapTableOrBuilder() {
      if (snapTableBuilder_ != null) {
        return snapTableBuilder_.getMessageOrBuilder();
      } else {
        return snapTable_ == null ?
            SnapTableIdentityProto.getDefaultInstance() : snapTable_;
      }
    }
    /**
     * <code>SnapTableIdentityProto snapTable = 2;</code>
     */
    private SingleFieldBuilderV3<
            SnapTableIdentityProto, SnapTableIdentityProto.Builder, SnapTableIdentityProtoOrBuilder>
        getSnapTableFieldBuilder() {
      if (snapTableBuilder_ == null) {
        // The nested builder starts from the current value, or the default if unset, and reports
        // its changes to this builder as its parent.
        snapTableBuilder_ = new SingleFieldBuilderV3<>(
                getSnapTable(),
                getParentForChildren(),
                isClean());
        snapTable_ = null;
      }
      return snapTableBuilder_;
    }

    private Internal.LongList serials_ = CreateBlockScanRequest.emptyLongList();
    /**
     * Copy-on-write step: makes a private mutable copy of serials the first time a method writes
     * to it while shared, then sets bit 0 so later writes skip the copy.
     */
    private void ensureSerialsIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        serials_ = CreateBlockScanRequest.mutableCopy(serials_);
        bitField0_ |= 0x00000001;
       }
    }
    /**
     * <code>repeated int64 serials = 3;</code>
     * @return A list containing the serials.
     */
    public List<Long>
        getSerialsList() {
      // While the list is owned and mutable, callers get a read-only view so they cannot change it
      // behind the builder's back; otherwise the list is already unchangeable and returned
      // directly.
      return ((bitField0_ & 0x00000001) != 0) ?
               Collections.unmodifiableList(serials_) : serials_;
    }
    /**
     * <code>repeated int64 serials = 3;</code>
     * @return The count of serials.
     */
    public int getSerialsCount() {
      return serials_.size();
    }
    /**
     * <code>repeated int64 serials = 3;</code>
     * @param index The index of the element to return.
     * @return The serials at the given index.
     */
    public long getSerials(int index) {
      return serials_.getLong(index);
    }
    /**
     * <code>repeated int64 serials = 3;</code>
     * @param index The index to set the value at.
     * @param value The serials to set.
     * @return This builder for chaining.
     */
    public Builder setSerials(
        int index, long value) {
      ensureSerialsIsMutable();
      // The index must be below getSerialsCount(); setLong replaces an element and never grows the
      // list.
      serials_.setLong(index, value);
      onChanged();
      return this;
    }
    /**
     * <code>repeated int64 serials = 3;</code>
     * @param value The serials to add.
     * @return This builder for chaining.
     */
    public Builder addSerials(long value) {
      ensureSerialsIsMutable();
      serials_.addLong(value);
      onChanged();
      return this;
    }
    /**
     * <code>repeated int64 serials = 3;</code>
     * @param values The serials to add.
     * @return This builder for chaining.
     */
    public Builder addAllSerials(
        Iterable<? extends Long> values) {
      ensureSerialsIsMutable();
      // Values are appended after the existing ones in iteration order.
      AbstractMessageLite.Builder.addAll(
          values, serials_);
      onChanged();
      return this;
    }
    /**
     * <code>repeated int64 serials = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSerials() {
      // Replaces the list with the shared empty one instead of clearing in place, since the
      // current list may be shared with a built message.
      serials_ = CreateBlockScanRequest.emptyLongList();
      bitField0_ = (bitField0_ & ~0x00000001);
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
   * Shared empty message returned by getDefaultInstance and used as the starting point of
   * newBuilder.
   */
  private static final CreateBlockScanRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new CreateBlockScanRequest();
  }

  public static CreateBlockScanRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The single parser behind every parseFrom method; parsePartialFrom runs the parsing
   * constructor, and AbstractParser's parse methods add the isInitialized check, which passes here
   * since no field is required.
   */
  private static final Parser<CreateBlockScanRequest>
      PARSER = new AbstractParser<CreateBlockScanRequest>() {
    @Override
    public CreateBlockScanRequest parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new CreateBlockScanRequest(input, extensionRegistry);
    }
  };

  public static Parser<CreateBlockScanRequest> parser() {
    return PARSER;
  }

  @Override
  public Parser<CreateBlockScanRequest> getParserForType() {
    return PARSER;
  }

  @Override
  public CreateBlockScanRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
