/*
 * Defines an immutable protobuf message holding an optional nested SyncNodeInfo (field 1) and a
 * list of signed 64-bit chunk ids (field 3), plus a Builder that assembles it. Bytes enter through
 * PARSER, which runs the private stream constructor, and messages leave through writeTo, which
 * relies on getSerializedSize having cached the packed id payload length first. The Builder owns a
 * copy-on-write id list tracked by bit 0 of bitField0_, and buildPartial freezes that list before
 * handing it to the message. The nested field lives either as a plain message or inside a lazily
 * created SingleFieldBuilderV3, never both at once.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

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
 * Protobuf type {@code matrix.SyncNodeChunkItem}
 */
public final class SyncNodeChunkItem extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:matrix.SyncNodeChunkItem)
    SyncNodeChunkItemOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use SyncNodeChunkItem.newBuilder() to construct.
  private SyncNodeChunkItem(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Starts with the shared immutable empty list; both DEFAULT_INSTANCE and the stream constructor
   * begin from this state, so an id list is only allocated once an id is read.
   */
  private SyncNodeChunkItem() {
    chunkIds_ = emptyLongList();
  }

  @Override
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new SyncNodeChunkItem();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return unknownFields;
  }
  /**
   * Decodes one message tag by tag until tag 0 or an end-group tag, accepting field 3 in both
   * unpacked and packed form and keeping unrecognised fields for re-serialisation.
   */
  private SyncNodeChunkItem(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The registry is checked before any byte is read, so a null registry fails without consuming
    // input.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records that chunkIds_ has been replaced by a fresh mutable list; until then it is
    // still the shared empty list, which must not be written to.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of input, which ends the loop normally.
          case 0:
            done = true;
            continue;
          // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). If the field appears again, the new
          // value is merged onto the earlier one, so later scalar fields win and repeated ones
          // append.
          case 10: {
            SyncNodeInfo.Builder subBuilder = null;
            if (nodeInfo_ != null) {
              subBuilder = nodeInfo_.toBuilder();
            }
            nodeInfo_ = input.readMessage(SyncNodeInfo.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(nodeInfo_);
              nodeInfo_ = subBuilder.buildPartial();
            }

            continue;
          }
          // Tag 24 is field 3 with wire type 0 (3 << 3 | 0): a single unpacked id, zigzag-decoded
          // by readSInt64, so the stored 1 becomes -1 and 2 becomes 1.
          case 24: {
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              chunkIds_ = newLongList();
              mutable_bitField0_ |= 0x00000001;
            }
            chunkIds_.addLong(input.readSInt64());
            continue;
          }
          // Tag 26 is field 3 with wire type 2 (3 << 3 | 2): a length-prefixed packed run.
          // pushLimit confines reads to that run and popLimit restores the outer limit, so a run
          // may follow or precede unpacked ids and all land in one list.
          case 26: {
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            // A zero-length packed run allocates nothing, leaving the shared empty list in place.
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001) && input.getBytesUntilLimit() > 0) {
              chunkIds_ = newLongList();
              mutable_bitField0_ |= 0x00000001;
            }
            while (input.getBytesUntilLimit() > 0) {
              chunkIds_.addLong(input.readSInt64());
            }
            input.popLimit(limit);
            continue;
          }
          // Unrecognised tags go into unknownFields; parseUnknownField returns false on an
          // end-group tag, which also stops the loop.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            continue;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching the partly filled message lets Builder.mergeFrom recover whatever was read
      // before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message carries a frozen id list
      // and a built unknown-field set.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        chunkIds_.makeImmutable();
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return com.lorbenex.polars.ubs.store.sync.proto.SyncService.internal_static_matrix_SyncNodeChunkItem_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return com.lorbenex.polars.ubs.store.sync.proto.SyncService.internal_static_matrix_SyncNodeChunkItem_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem.class, com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem.Builder.class);
  }

  public static final int NODEINFO_FIELD_NUMBER = 1;
  private SyncNodeInfo nodeInfo_;
  /**
   * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
   */
  public boolean hasNodeInfo() {
    // Presence is tracked only by null, so an explicitly set default SyncNodeInfo still counts as
    // present.
    return nodeInfo_ != null;
  }
  /**
   * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
   */
  public SyncNodeInfo getNodeInfo() {
    // Callers never receive null; an absent field reads as the default instance, and hasNodeInfo
    // is the only way to tell the two apart.
    return nodeInfo_ == null ? SyncNodeInfo.getDefaultInstance() : nodeInfo_;
  }
  /**
   * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
   */
  public SyncNodeInfoOrBuilder getNodeInfoOrBuilder() {
    return getNodeInfo();
  }

  public static final int CHUNKIDS_FIELD_NUMBER = 3;
  private Internal.LongList chunkIds_;
  /**
   * <code>repeated sint64 chunkIds = 3;</code>
   */
  public List<Long>
      getChunkIdsList() {
    // Hands out the message's own list; both the stream constructor and buildPartial freeze it
    // first, and otherwise it is a list already shared with another message or the empty list.
    return chunkIds_;
  }
  /**
   * <code>repeated sint64 chunkIds = 3;</code>
   */
  public int getChunkIdsCount() {
    return chunkIds_.size();
  }
  /**
   * <code>repeated sint64 chunkIds = 3;</code>
   */
  public long getChunkIds(int index) {
    return chunkIds_.getLong(index);
  }
  /**
   * Byte length of the packed id payload without tag or length prefix; -1 until getSerializedSize
   * runs, after which writeTo uses it as the length prefix.
   */
  private int chunkIdsMemoizedSerializedSize = -1;

  /**
   * -1 means not yet checked, 1 true, 0 false; with no required fields the check always settles on
   * 1.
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

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    // Called for its side effect of filling chunkIdsMemoizedSerializedSize; skipping it on a fresh
    // message would write -1 as the packed length.
    getSerializedSize();
    if (nodeInfo_ != null) {
      output.writeMessage(1, getNodeInfo());
    }
    // Ids are always written packed, even if they arrived unpacked. For ids [1, -1] the zigzag
    // values 2 and 1 take one byte each, so the output is 26, 2, 2, 1; an empty list writes
    // nothing.
    if (getChunkIdsList().size() > 0) {
      output.writeUInt32NoTag(26);
      output.writeUInt32NoTag(chunkIdsMemoizedSerializedSize);
    }
    // Values follow with no per-item tag because the length prefix above already frames them.
    for (int i = 0; i < chunkIds_.size(); i++) {
      output.writeSInt64NoTag(chunkIds_.getLong(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not computed; the message is immutable, so the first result stays valid for later
    // calls.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (nodeInfo_ != null) {
      size += CodedOutputStream
        .computeMessageSize(1, getNodeInfo());
    }
    {
      int dataSize = 0;
      for (int i = 0; i < chunkIds_.size(); i++) {
        dataSize += CodedOutputStream
          .computeSInt64SizeNoTag(chunkIds_.getLong(i));
      }
      size += dataSize;
      // One byte covers tag 26, then the varint of dataSize. For 200 ids of one byte each,
      // dataSize is 200, whose varint needs two bytes, adding 203 in total.
      if (!getChunkIdsList().isEmpty()) {
        size += 1;
        size += CodedOutputStream
          .computeInt32SizeNoTag(dataSize);
      }
      // Stored even when the list is empty, so writeTo never sees -1 after this runs.
      chunkIdsMemoizedSerializedSize = dataSize;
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
    if (!(obj instanceof com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem)) {
      // Objects of other types fall back to the base comparison.
      return super.equals(obj);
    }
    com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem other = (com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem) obj;

    // Presence is compared before content, so an unset field and a set default instance make
    // messages unequal.
    if (hasNodeInfo() != other.hasNodeInfo()) return false;
    if (hasNodeInfo()) {
      if (!getNodeInfo()
          .equals(other.getNodeInfo())) return false;
    }
    // List equality compares the ids in order, so the same ids in a different order are unequal.
    if (!getChunkIdsList()
        .equals(other.getChunkIdsList())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks a hash not yet computed; a hash that happens to equal 0 is recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Fields only contribute when present or non-empty, matching equals so equal messages hash
    // alike.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasNodeInfo()) {
      hash = (37 * hash) + NODEINFO_FIELD_NUMBER;
      hash = (53 * hash) + getNodeInfo().hashCode();
    }
    if (getChunkIdsCount() > 0) {
      hash = (37 * hash) + CHUNKIDS_FIELD_NUMBER;
      hash = (53 * hash) + getChunkIdsList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands its input to PARSER; the InputStream and CodedInputStream forms
   * go through parseWithIOException so stream errors surface as IOException.
   */
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix before the message, so several messages can be read one after
   * another from the same stream.
   */
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // toBuilder on the default instance skips the merge and yields an empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem prototype) {
    // Starts empty and merges the prototype, so the builder sees a copy of its fields, not the
    // prototype itself.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is told about changes made through this builder when it is nested in another
    // builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code matrix.SyncNodeChunkItem}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:matrix.SyncNodeChunkItem)
      com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItemOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.lorbenex.polars.ubs.store.sync.proto.SyncService.internal_static_matrix_SyncNodeChunkItem_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.lorbenex.polars.ubs.store.sync.proto.SyncService.internal_static_matrix_SyncNodeChunkItem_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem.class, com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem.Builder.class);
    }

    // Construct using com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem.alwaysUseFieldBuilders) {
      }
    }
    /**
     * Drops both forms of the nested field and returns the list to the shared empty one with bit 0
     * cleared, so the next add copies instead of writing into a shared list.
     */
    @Override
    public Builder clear() {
      super.clear();
      if (nodeInfoBuilder_ == null) {
        nodeInfo_ = null;
      } else {
        nodeInfo_ = null;
        nodeInfoBuilder_ = null;
      }
      chunkIds_ = emptyLongList();
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return com.lorbenex.polars.ubs.store.sync.proto.SyncService.internal_static_matrix_SyncNodeChunkItem_descriptor;
    }

    @Override
    public com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem getDefaultInstanceForType() {
      return com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem.getDefaultInstance();
    }

    /**
     * isInitialized always returns true here, so this never throws and behaves like buildPartial.
     */
    @Override
    public com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem build() {
      com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem buildPartial() {
      com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem result = new com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem(this);
      int from_bitField0_ = bitField0_;
      if (nodeInfoBuilder_ == null) {
        result.nodeInfo_ = nodeInfo_;
      } else {
        result.nodeInfo_ = nodeInfoBuilder_.build();
      }
      // Freezing the list and clearing bit 0 hands the list to the message; the builder's next id
      // change then copies it, so later edits never reach the built message.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        chunkIds_.makeImmutable();
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.chunkIds_ = chunkIds_;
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
      // Messages of this exact type use the field-aware merge below; any other message goes
      // through the reflective merge in the base class.
      if (other instanceof com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem) {
        return mergeFrom((com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem other) {
      // Merging the default instance changes nothing, so it returns early without marking the
      // builder changed.
      if (other == com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem.getDefaultInstance()) return this;
      // The nested value is merged field by field rather than replaced.
      if (other.hasNodeInfo()) {
        mergeNodeInfo(other.getNodeInfo());
      }
      if (!other.chunkIds_.isEmpty()) {
        // An empty builder list simply shares the other message's frozen list with bit 0 cleared,
        // delaying any copy; otherwise it copies and appends. Builder [5] merged with [7, 8] gives
        // [5, 7, 8].
        if (chunkIds_.isEmpty()) {
          chunkIds_ = other.chunkIds_;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          ensureChunkIdsIsMutable();
          chunkIds_.addAll(other.chunkIds_);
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
      // Whatever was parsed before a failure is still merged in the finally block, then the
      // exception is rethrown, so the builder keeps partial data.
      com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 set means chunkIds_ is this builder's own mutable list; clear means it may be shared
     * or frozen.
     */
    private int bitField0_;

    /**
     * Used only while nodeInfoBuilder_ is null; once the field builder exists this is set to null
     * and the field builder holds the value.
     */
    private com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo nodeInfo_;
    private SingleFieldBuilderV3<
        com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo, com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo.Builder, com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfoOrBuilder> nodeInfoBuilder_;
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    public boolean hasNodeInfo() {
      // Either form being non-null means the field is set.
      return nodeInfoBuilder_ != null || nodeInfo_ != null;
    }
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    public com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo getNodeInfo() {
      if (nodeInfoBuilder_ == null) {
        return nodeInfo_ == null ? com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo.getDefaultInstance() : nodeInfo_;
      } else {
        return nodeInfoBuilder_.getMessage();
      }
    }
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    public Builder setNodeInfo(com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo value) {
      // A null value is rejected here; with a field builder in place, the value goes to setMessage
      // instead.
      if (nodeInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        nodeInfo_ = value;
        onChanged();
      } else {
        nodeInfoBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    public Builder setNodeInfo(
        com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo.Builder builderForValue) {
      // The passed builder is built now, so later changes to it do not affect this field.
      if (nodeInfoBuilder_ == null) {
        nodeInfo_ = builderForValue.build();
        onChanged();
      } else {
        nodeInfoBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    public Builder mergeNodeInfo(com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo value) {
      // With an existing value the two are merged through a temporary builder; with none, the
      // given value is taken as is.
      if (nodeInfoBuilder_ == null) {
        if (nodeInfo_ != null) {
          nodeInfo_ =
            com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo.newBuilder(nodeInfo_).mergeFrom(value).buildPartial();
        } else {
          nodeInfo_ = value;
        }
        onChanged();
      } else {
        nodeInfoBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    public Builder clearNodeInfo() {
      // Both forms are dropped, so a later getNodeInfoBuilder starts again from the default
      // instance.
      if (nodeInfoBuilder_ == null) {
        nodeInfo_ = null;
        onChanged();
      } else {
        nodeInfo_ = null;
        nodeInfoBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    public com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo.Builder getNodeInfoBuilder() {
      
      // Marks the builder changed, then switches to the field builder so edits made through the
      // returned builder show up in buildPartial.
      onChanged();
      return getNodeInfoFieldBuilder().getBuilder();
    }
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    public com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfoOrBuilder getNodeInfoOrBuilder() {
      if (nodeInfoBuilder_ != null) {
        return nodeInfoBuilder_.getMessageOrBuilder();
      } else {
        return nodeInfo_ == null ?
            com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo.getDefaultInstance() : nodeInfo_;
      }
    }
    /**
     * <code>.matrix.SyncNodeInfo nodeInfo = 1;</code>
     */
    private SingleFieldBuilderV3<
        com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo, com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo.Builder, com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfoOrBuilder> 
        getNodeInfoFieldBuilder() {
      // Created on first use, seeded with the current value, after which nodeInfo_ is nulled so
      // only one form holds the value.
      if (nodeInfoBuilder_ == null) {
        nodeInfoBuilder_ = new SingleFieldBuilderV3<
            com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo, com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo.Builder, com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfoOrBuilder>(
                getNodeInfo(),
                getParentForChildren(),
                isClean());
        nodeInfo_ = null;
      }
      return nodeInfoBuilder_;
    }

    private Internal.LongList chunkIds_ = emptyLongList();
    /**
     * Copy-on-write: a shared or frozen list is copied once, and bit 0 then marks the copy as
     * owned.
     */
    private void ensureChunkIdsIsMutable() {
      if (!((bitField0_ & 0x00000001) == 0x00000001)) {
        chunkIds_ = mutableCopy(chunkIds_);
        bitField0_ |= 0x00000001;
       }
    }
    /**
     * <code>repeated sint64 chunkIds = 3;</code>
     */
    public List<Long>
        getChunkIdsList() {
      // An owned mutable list is wrapped read-only so callers cannot change the builder behind its
      // back; a list not owned by the builder is returned directly.
      return ((bitField0_ & 0x00000001) == 0x00000001) ?
               Collections.unmodifiableList(chunkIds_) : chunkIds_;
    }
    /**
     * <code>repeated sint64 chunkIds = 3;</code>
     */
    public int getChunkIdsCount() {
      return chunkIds_.size();
    }
    /**
     * <code>repeated sint64 chunkIds = 3;</code>
     */
    public long getChunkIds(int index) {
      return chunkIds_.getLong(index);
    }
    /**
     * <code>repeated sint64 chunkIds = 3;</code>
     */
    public Builder setChunkIds(
        int index, long value) {
      // Copies first so a list shared with a built message or another builder is never changed in
      // place.
      ensureChunkIdsIsMutable();
      chunkIds_.setLong(index, value);
      onChanged();
      return this;
    }
    /**
     * <code>repeated sint64 chunkIds = 3;</code>
     */
    public Builder addChunkIds(long value) {
      ensureChunkIdsIsMutable();
      chunkIds_.addLong(value);
      onChanged();
      return this;
    }
    /**
     * <code>repeated sint64 chunkIds = 3;</code>
     */
    public Builder addAllChunkIds(
        Iterable<? extends Long> values) {
      // Like the single add, the list is made owned before the values are appended.
      ensureChunkIdsIsMutable();
      AbstractMessageLite.Builder.addAll(
          values, chunkIds_);
      onChanged();
      return this;
    }
    /**
     * <code>repeated sint64 chunkIds = 3;</code>
     */
    public Builder clearChunkIds() {
      // Returns to the shared empty list rather than emptying the current one, since that list may
      // belong to a built message.
      chunkIds_ = emptyLongList();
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


    // @@protoc_insertion_point(builder_scope:matrix.SyncNodeChunkItem)
  }

  // @@protoc_insertion_point(class_scope:matrix.SyncNodeChunkItem)
  private static final com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem DEFAULT_INSTANCE;
  static {
    // Has no nested value and the shared empty id list; newBuilder, toBuilder and mergeFrom
    // compare against it by identity.
    DEFAULT_INSTANCE = new com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem();
  }

  public static com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * parsePartialFrom runs the stream constructor directly; with no required fields, a partial
   * result is also a complete one.
   */
  private static final Parser<SyncNodeChunkItem>
      PARSER = new AbstractParser<SyncNodeChunkItem>() {
    @Override
    public SyncNodeChunkItem parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new SyncNodeChunkItem(input, extensionRegistry);
    }
  };

  /**
   * Shared by every parseFrom overload and by SyncNodeChunkItem values nested in other messages.
   */
  public static Parser<SyncNodeChunkItem> parser() {
    return PARSER;
  }

  @Override
  public Parser<SyncNodeChunkItem> getParserForType() {
    return PARSER;
  }

  @Override
  public com.lorbenex.polars.ubs.store.sync.proto.SyncNodeChunkItem getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
