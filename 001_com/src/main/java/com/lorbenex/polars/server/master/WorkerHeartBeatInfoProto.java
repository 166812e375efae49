/*
 * Defines a protocol buffer message with two optional nested NodeSnapRoleIdentityProto values
 * (fields 1 and 2) and a repeated list of HeartBeatMessage entries (field 3), plus a Builder for
 * assembling it. Parsing goes from the static parseFrom methods through PARSER into the private
 * stream constructor, which reads tags one at a time, fills the fields and keeps unrecognized
 * fields in an UnknownFieldSet. writeTo and getSerializedSize emit the fields in number order and
 * cache the computed size. The Builder holds each field either as a plain value or in a lazily
 * created nested field builder, and buildPartial copies whichever form is active into a new
 * message. DEFAULT_INSTANCE and PARSER are shared singletons set up during class initialization.
 */
package com.lorbenex.polars.server.master;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The message and its Builder both implement WorkerHeartBeatInfoProtoOrBuilder, so read-only code
 * can accept either one.
 */
public final class WorkerHeartBeatInfoProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.WorkerHeartBeatInfoProto)
        WorkerHeartBeatInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use WorkerHeartBeatInfoProto.newBuilder() to construct.
  private WorkerHeartBeatInfoProto(GeneratedMessageV3.Builder<?> builder) {
    // Only Builder.buildPartial uses this constructor, and it assigns every field directly after
    // this call returns.
    super(builder);
  }
  private WorkerHeartBeatInfoProto() {
    // The list starts as the shared empty list, so count, get and iteration never meet null. Both
    // DEFAULT_INSTANCE and the parsing constructor (through this()) start from this state.
    appendMessages_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Hook the base class calls to get a fresh empty message. The parameter only distinguishes the
    // signature.
    return new WorkerHeartBeatInfoProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private WorkerHeartBeatInfoProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The parser starts from an empty message and fills in fields as their tags arrive.
    this();
    // A null registry is rejected before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records whether appendMessages_ has been replaced by a private ArrayList during this
    // parse. It decides both the first-element allocation and the read-only wrapping in the
    // finally block.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input. Any other value is the field number shifted left by
        // three, ORed with the wire type.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is (1 << 3) | 2: field 1 with the length-delimited wire type.
          case 10: {
            com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder subBuilder = null;
            // If field 1 occurs more than once, the earlier value is turned into a builder, and
            // the newly read value is merged into it. Repeated occurrences therefore combine
            // instead of replacing each other.
            if (worker_ != null) {
              subBuilder = worker_.toBuilder();
            }
            worker_ = input.readMessage(com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(worker_);
              worker_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 18 is (2 << 3) | 2: field 2, length-delimited. It is handled the same way as field
          // 1, including merging of repeats.
          case 18: {
            com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder subBuilder = null;
            if (monitor_ != null) {
              subBuilder = monitor_.toBuilder();
            }
            monitor_ = input.readMessage(com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(monitor_);
              monitor_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 26 is (3 << 3) | 2: field 3. Each occurrence appends exactly one HeartBeatMessage,
          // so three such records yield a list of size 3 in arrival order.
          case 26: {
            // The first element swaps the shared empty list for a new ArrayList. Later elements
            // reuse that ArrayList because the bit is already set.
            if (((mutable_bitField0_ & 0x00000001) == 0)) {
              appendMessages_ = new java.util.ArrayList<HeartBeatMessage>();
              mutable_bitField0_ |= 0x00000001;
            }
            appendMessages_.add(
                input.readMessage(HeartBeatMessage.parser(), extensionRegistry));
            break;
          }
          // Every other tag goes here, including a known field number sent with an unexpected wire
          // type. It is kept in unknownFields, and a false return from parseUnknownField ends the
          // loop.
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
      // The partly filled message is attached to the exception, so a caller can still get the
      // fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped as InvalidProtocolBufferException, which also carries the
      // partial message.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // The finally block runs on success and on failure alike. A list that was filled becomes
      // read-only and the collected unknown fields are frozen, so even a partial message cannot be
      // changed later through its list.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        appendMessages_ = java.util.Collections.unmodifiableList(appendMessages_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor lives in MasterServiceProto. It supplies the field metadata that reflection,
    // equals and hashCode rely on.
    return MasterServiceProto.internal_static_grpc_WorkerHeartBeatInfoProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The accessor table maps the descriptor's fields to this class and its Builder for reflective
    // get and set calls. It is initialized on first use.
    return MasterServiceProto.internal_static_grpc_WorkerHeartBeatInfoProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WorkerHeartBeatInfoProto.class, Builder.class);
  }

  public static final int WORKER_FIELD_NUMBER = 1;
  /**
   * Null means field 1 is absent. hasWorker tests exactly that, and writeTo skips the field when
   * it is null.
   */
  private com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto worker_;
  /**
   * <pre>
   *work节点本身的信息状态
   * </pre>
   *
   * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
   */
  @Override
  public boolean hasWorker() {
    return worker_ != null;
  }
  /**
   * <pre>
   *work节点本身的信息状态
   * </pre>
   *
   * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
   */
  @Override
  public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto getWorker() {
    // An absent value is reported as the default instance rather than null, so callers can read
    // nested fields without a null check. Use hasWorker to tell absent from empty.
    return worker_ == null ? com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.getDefaultInstance() : worker_;
  }
  /**
   * <pre>
   *work节点本身的信息状态
   * </pre>
   *
   * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
   */
  @Override
  public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder getWorkerOrBuilder() {
    // A built message is its own read-only view, so the getter result is returned as the
    // OrBuilder.
    return getWorker();
  }

  public static final int MONITOR_FIELD_NUMBER = 2;
  /**
   * Null means field 2 is absent. It follows the same presence rules as worker_.
   */
  private com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto monitor_;
  /**
   * <pre>
   *work节点对应进程发过来的监控信息
   * </pre>
   *
   * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
   */
  @Override
  public boolean hasMonitor() {
    return monitor_ != null;
  }
  /**
   * <pre>
   *work节点对应进程发过来的监控信息
   * </pre>
   *
   * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
   */
  @Override
  public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto getMonitor() {
    // An absent monitor reads as the default instance, just like getWorker.
    return monitor_ == null ? com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
  }
  /**
   * <pre>
   *work节点对应进程发过来的监控信息
   * </pre>
   *
   * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
   */
  @Override
  public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder getMonitorOrBuilder() {
    return getMonitor();
  }

  public static final int APPENDMESSAGES_FIELD_NUMBER = 3;
  /**
   * This field is never null. It holds the empty list from the constructor, the read-only list
   * from parsing, or the list handed over by Builder.buildPartial.
   */
  private List<HeartBeatMessage> appendMessages_;
  /**
   * <pre>
   *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
   * </pre>
   *
   * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
   */
  @Override
  public List<HeartBeatMessage> getAppendMessagesList() {
    // The stored list is returned as is, without another wrapper, because it is already read-only
    // or empty.
    return appendMessages_;
  }
  /**
   * <pre>
   *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
   * </pre>
   *
   * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
   */
  @Override
  public List<? extends HeartBeatMessageOrBuilder>
      getAppendMessagesOrBuilderList() {
    return appendMessages_;
  }
  /**
   * <pre>
   *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
   * </pre>
   *
   * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
   */
  @Override
  public int getAppendMessagesCount() {
    // An empty list gives 0, which hashCode uses to decide whether field 3 contributes at all.
    return appendMessages_.size();
  }
  /**
   * <pre>
   *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
   * </pre>
   *
   * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
   */
  @Override
  public HeartBeatMessage getAppendMessages(int index) {
    // An index outside 0..count-1 throws IndexOutOfBoundsException from List.get.
    return appendMessages_.get(index);
  }
  /**
   * <pre>
   *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
   * </pre>
   *
   * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
   */
  @Override
  public HeartBeatMessageOrBuilder getAppendMessagesOrBuilder(
      int index) {
    return appendMessages_.get(index);
  }

  /**
   * The cache uses -1 for not yet computed, 1 for initialized and 0 for not initialized.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is checked, so the first call stores 1 and every later call returns true at once.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Absent nested messages are skipped entirely. A present but empty one is still written, as a
    // tag with length 0.
    if (worker_ != null) {
      output.writeMessage(1, getWorker());
    }
    if (monitor_ != null) {
      output.writeMessage(2, getMonitor());
    }
    // Each element is written as its own field 3 record, which matches how the parser appends one
    // element per tag 26.
    for (int i = 0; i < appendMessages_.size(); i++) {
      output.writeMessage(3, appendMessages_.get(i));
    }
    // Unknown fields are written last, so fields this class does not recognize survive a
    // read-and-write round trip.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize stays -1 until the first computation. After that the stored total is reused.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (worker_ != null) {
      // computeMessageSize counts the tag, the length prefix and the nested body. For a 5-byte
      // worker body that is 1 tag byte (10) plus 1 length byte plus 5, giving 7.
      size += CodedOutputStream
        .computeMessageSize(1, getWorker());
    }
    if (monitor_ != null) {
      size += CodedOutputStream
        .computeMessageSize(2, getMonitor());
    }
    // Every list element adds its own tag and length prefix, just as writeTo emits them.
    for (int i = 0; i < appendMessages_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, appendMessages_.get(i));
    }
    size += unknownFields.getSerializedSize();
    // The size is cached on this message, so it stays valid only because the fields never change
    // after construction.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof WorkerHeartBeatInfoProto)) {
      // Objects of any other type are handed to the base class comparison.
      return super.equals(obj);
    }
    WorkerHeartBeatInfoProto other = (WorkerHeartBeatInfoProto) obj;

    // Presence is compared before values, so a message whose worker is set to the default instance
    // is not equal to one with worker absent.
    if (hasWorker() != other.hasWorker()) return false;
    if (hasWorker()) {
      if (!getWorker()
          .equals(other.getWorker())) return false;
    }
    if (hasMonitor() != other.hasMonitor()) return false;
    if (hasMonitor()) {
      if (!getMonitor()
          .equals(other.getMonitor())) return false;
    }
    // List.equals compares the lists element by element, so the same entries in a different order
    // make the messages unequal.
    if (!getAppendMessagesList()
        .equals(other.getAppendMessagesList())) return false;
    // Unknown fields take part in equality, so two messages that differ only in unrecognized data
    // are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks the hash as not yet computed. A hash that really comes out as 0 is therefore
    // recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // The hash is seeded from the descriptor, so messages of different types with the same
    // contents tend to hash differently.
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasWorker()) {
      // Mixing in the field number makes the same nested value hash differently depending on
      // whether it sits in worker or in monitor.
      hash = (37 * hash) + WORKER_FIELD_NUMBER;
      hash = (53 * hash) + getWorker().hashCode();
    }
    if (hasMonitor()) {
      hash = (37 * hash) + MONITOR_FIELD_NUMBER;
      hash = (53 * hash) + getMonitor().hashCode();
    }
    // An empty list contributes nothing, consistent with equals treating all empty lists as equal.
    if (getAppendMessagesCount() > 0) {
      hash = (37 * hash) + APPENDMESSAGES_FIELD_NUMBER;
      hash = (53 * hash) + getAppendMessagesList().hashCode();
    }
    // The result is cached; this is valid only because a built message's fields never change.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static WorkerHeartBeatInfoProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every parseFrom overload hands the input to PARSER. The byte-based forms throw
    // InvalidProtocolBufferException for malformed data.
    return PARSER.parseFrom(data);
  }
  public static WorkerHeartBeatInfoProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WorkerHeartBeatInfoProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WorkerHeartBeatInfoProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WorkerHeartBeatInfoProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WorkerHeartBeatInfoProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WorkerHeartBeatInfoProto parseFrom(InputStream input)
      throws IOException {
    // The stream forms pass through parseWithIOException, so genuine read errors reach the caller
    // as IOException rather than as a protocol error.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WorkerHeartBeatInfoProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static WorkerHeartBeatInfoProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // The delimited forms first read a varint length and then parse only that many bytes. This
    // allows several messages to be read one after another from a single stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static WorkerHeartBeatInfoProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static WorkerHeartBeatInfoProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WorkerHeartBeatInfoProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // A new builder starts from the default instance, so every field begins absent and the list
    // begins empty.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WorkerHeartBeatInfoProto prototype) {
    // The prototype's fields are merged into a fresh builder. Nested messages are shared with the
    // prototype, not deep copied by this method.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent builder is passed in so that edits to this nested builder are reported up to the
    // enclosing message's builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   **
   *work节点发送的心跳请求 包含work本身的状态 还有工作进程发过来的监控信息
   * </pre>
   *
   * Protobuf type {@code grpc.WorkerHeartBeatInfoProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:grpc.WorkerHeartBeatInfoProto)
      WorkerHeartBeatInfoProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Returns the same descriptor as the message class, so reflection sees one field layout for
      // both.
      return MasterServiceProto.internal_static_grpc_WorkerHeartBeatInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MasterServiceProto.internal_static_grpc_WorkerHeartBeatInfoProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WorkerHeartBeatInfoProto.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.server.master.WorkerHeartBeatInfoProto.newBuilder()
    private Builder() {
      // alwaysUseFieldBuilders is a base-class flag. When it is set, the list's field builder is
      // created at once instead of on first use.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // Only the repeated field is created eagerly here. The single-message field builders are
      // still created on demand.
      if (com.lorbenex.polars.server.master.WorkerHeartBeatInfoProto.alwaysUseFieldBuilders) {
        getAppendMessagesFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      // The base class clears unknown fields first. The lines that follow reset this builder's own
      // three fields.
      super.clear();
      if (workerBuilder_ == null) {
        worker_ = null;
      } else {
        worker_ = null;
        // The field builder is dropped along with the value, so a later getWorkerBuilder starts
        // again from the default instance.
        workerBuilder_ = null;
      }
      if (monitorBuilder_ == null) {
        monitor_ = null;
      } else {
        monitor_ = null;
        monitorBuilder_ = null;
      }
      if (appendMessagesBuilder_ == null) {
        appendMessages_ = java.util.Collections.emptyList();
        // Clearing bit 0 marks the shared empty list as not owned, so the next mutation copies it
        // instead of writing into it.
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        // The list's field builder is kept and only emptied, unlike the single-message builders,
        // which are discarded.
        appendMessagesBuilder_.clear();
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return MasterServiceProto.internal_static_grpc_WorkerHeartBeatInfoProto_descriptor;
    }

    @Override
    public WorkerHeartBeatInfoProto getDefaultInstanceForType() {
      return WorkerHeartBeatInfoProto.getDefaultInstance();
    }

    @Override
    public WorkerHeartBeatInfoProto build() {
      // buildPartial does the work. The initialization check can never fail for this type because
      // isInitialized always returns true.
      WorkerHeartBeatInfoProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public WorkerHeartBeatInfoProto buildPartial() {
      WorkerHeartBeatInfoProto result = new WorkerHeartBeatInfoProto(this);
      // This local copy of bitField0_ is not read again; the list branch below tests and clears
      // the field itself.
      int from_bitField0_ = bitField0_;
      if (workerBuilder_ == null) {
        result.worker_ = worker_;
      } else {
        // When a nested field builder is active, its current state is built into the result rather
        // than read from worker_.
        result.worker_ = workerBuilder_.build();
      }
      if (monitorBuilder_ == null) {
        result.monitor_ = monitor_;
      } else {
        result.monitor_ = monitorBuilder_.build();
      }
      if (appendMessagesBuilder_ == null) {
        // The builder's private list is wrapped read-only and bit 0 is cleared before the list is
        // shared. A later add on this builder then copies it first, so the built message never
        // changes.
        if (((bitField0_ & 0x00000001) != 0)) {
          appendMessages_ = java.util.Collections.unmodifiableList(appendMessages_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.appendMessages_ = appendMessages_;
      } else {
        result.appendMessages_ = appendMessagesBuilder_.build();
      }
      // Notifies the base class that a message has been produced from this builder.
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      // This override and the ones after it only call the base class. They narrow the return type
      // to Builder so calls can be chained.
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
      // A message of this exact type takes the field-by-field merge below. Any other message goes
      // through the base class's reflective merge.
      if (other instanceof WorkerHeartBeatInfoProto) {
        return mergeFrom((WorkerHeartBeatInfoProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(WorkerHeartBeatInfoProto other) {
      // Merging the default instance changes nothing, so it returns at once without calling
      // onChanged.
      if (other == WorkerHeartBeatInfoProto.getDefaultInstance()) return this;
      if (other.hasWorker()) {
        // Nested messages are merged into any existing value rather than replacing it. See
        // mergeWorker.
        mergeWorker(other.getWorker());
      }
      if (other.hasMonitor()) {
        mergeMonitor(other.getMonitor());
      }
      if (appendMessagesBuilder_ == null) {
        if (!other.appendMessages_.isEmpty()) {
          // If this builder's list is empty, it adopts the other message's read-only list by
          // reference. Clearing bit 0 makes the next mutation copy that list before changing it.
          if (appendMessages_.isEmpty()) {
            appendMessages_ = other.appendMessages_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            // Otherwise the list is made private if needed, then the other elements are appended.
            // For example, 2 entries here plus 3 from other give 5, with this builder's entries
            // first.
            ensureAppendMessagesIsMutable();
            appendMessages_.addAll(other.appendMessages_);
          }
          onChanged();
        }
      } else {
        if (!other.appendMessages_.isEmpty()) {
          // An empty list builder is discarded, and the other list is adopted the same way. A new
          // field builder is recreated only when alwaysUseFieldBuilders asks for one.
          if (appendMessagesBuilder_.isEmpty()) {
            appendMessagesBuilder_.dispose();
            appendMessagesBuilder_ = null;
            appendMessages_ = other.appendMessages_;
            bitField0_ = (bitField0_ & ~0x00000001);
            appendMessagesBuilder_ =
              com.lorbenex.polars.server.master.WorkerHeartBeatInfoProto.alwaysUseFieldBuilders ?
                 getAppendMessagesFieldBuilder() : null;
          } else {
            // A non-empty list builder keeps its own elements and appends the other message's
            // elements after them.
            appendMessagesBuilder_.addAllMessages(other.appendMessages_);
          }
        }
      }
      // Unknown fields from the other message are merged as well, so data this class cannot
      // interpret is still carried across.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so a builder is always ready to build.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      WorkerHeartBeatInfoProto parsedMessage = null;
      try {
        // The whole input is parsed into a separate message first, and only then merged into this
        // builder.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, whatever was read before the failure is kept. unwrapIOException
        // rethrows a wrapped I/O failure in its original form.
        parsedMessage = (WorkerHeartBeatInfoProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        // The finally block merges even the partial message, so a failed read still leaves earlier
        // fields in this builder.
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0 means appendMessages_ is a private ArrayList owned by this builder and may be changed
     * in place.
     */
    private int bitField0_;

    /**
     * The worker value is held either here or inside workerBuilder_, never in both. Creating the
     * field builder moves the value into it and nulls this field.
     */
    private com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto worker_;
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder> workerBuilder_;
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    public boolean hasWorker() {
      // The value counts as present when either holder is set. Once getWorkerBuilder has been
      // called, the field stays present even if nothing was edited.
      return workerBuilder_ != null || worker_ != null;
    }
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto getWorker() {
      if (workerBuilder_ == null) {
        // Without a field builder, this reads the plain value. An absent value reads as the
        // default instance, as on the message.
        return worker_ == null ? com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.getDefaultInstance() : worker_;
      } else {
        return workerBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    public Builder setWorker(com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto value) {
      if (workerBuilder_ == null) {
        // A null value is rejected on the plain-value path before it can be stored.
        if (value == null) {
          throw new NullPointerException();
        }
        worker_ = value;
        onChanged();
      } else {
        workerBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    public Builder setWorker(
        com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder builderForValue) {
      if (workerBuilder_ == null) {
        // The supplied builder is built at once, so later edits to that builder do not reach this
        // field.
        worker_ = builderForValue.build();
        onChanged();
      } else {
        workerBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    public Builder mergeWorker(com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto value) {
      if (workerBuilder_ == null) {
        if (worker_ != null) {
          // An existing value is combined with the new one: fields set in value overwrite, nested
          // messages merge, and repeated fields append. Without an existing value, value is stored
          // as it is.
          worker_ =
            com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.newBuilder(worker_).mergeFrom(value).buildPartial();
        } else {
          worker_ = value;
        }
        onChanged();
      } else {
        // When a field builder is active, the merge goes into the builder's live state instead.
        workerBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    public Builder clearWorker() {
      if (workerBuilder_ == null) {
        worker_ = null;
        onChanged();
      } else {
        worker_ = null;
        // Dropping the field builder returns the field to plain-value mode and marks it absent.
        workerBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder getWorkerBuilder() {
      
      // The returned builder edits the field in place. Its later changes appear in the next
      // buildPartial without any call to setWorker.
      onChanged();
      return getWorkerFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder getWorkerOrBuilder() {
      if (workerBuilder_ != null) {
        // With a field builder active, the live builder view is returned, so the caller sees edits
        // made through getWorkerBuilder.
        return workerBuilder_.getMessageOrBuilder();
      } else {
        return worker_ == null ?
            com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.getDefaultInstance() : worker_;
      }
    }
    /**
     * <pre>
     *work节点本身的信息状态
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto worker = 1;</code>
     */
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder>
        getWorkerFieldBuilder() {
      if (workerBuilder_ == null) {
        // The field builder is created lazily, seeded with the current value (or the default
        // instance), and linked to this builder's parent for change notices.
        workerBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
            com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder>(
                getWorker(),
                getParentForChildren(),
                isClean());
        // worker_ is nulled so that the field builder is the only holder of the value from now on.
        worker_ = null;
      }
      return workerBuilder_;
    }

    private com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto monitor_;
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder> monitorBuilder_;
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    public boolean hasMonitor() {
      // monitor uses the same dual storage as worker: the plain value or monitorBuilder_, never
      // both.
      return monitorBuilder_ != null || monitor_ != null;
    }
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto getMonitor() {
      if (monitorBuilder_ == null) {
        // An absent monitor reads as the default instance without creating a field builder.
        return monitor_ == null ? com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
      } else {
        return monitorBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    public Builder setMonitor(com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto value) {
      if (monitorBuilder_ == null) {
        // A null value is rejected on the plain-value path.
        if (value == null) {
          throw new NullPointerException();
        }
        monitor_ = value;
        onChanged();
      } else {
        monitorBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    public Builder setMonitor(
        com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder builderForValue) {
      if (monitorBuilder_ == null) {
        // The builder argument is built immediately, so its later changes do not reach this field.
        monitor_ = builderForValue.build();
        onChanged();
      } else {
        monitorBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    public Builder mergeMonitor(com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto value) {
      if (monitorBuilder_ == null) {
        if (monitor_ != null) {
          // Merges into an existing monitor value, or takes value as it is when there is none,
          // exactly as mergeWorker does.
          monitor_ =
            com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.newBuilder(monitor_).mergeFrom(value).buildPartial();
        } else {
          monitor_ = value;
        }
        onChanged();
      } else {
        monitorBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    public Builder clearMonitor() {
      if (monitorBuilder_ == null) {
        monitor_ = null;
        onChanged();
      } else {
        monitor_ = null;
        // Both holders are cleared, so hasMonitor reports false until the field is set again.
        monitorBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder getMonitorBuilder() {
      
      // After this call hasMonitor returns true, because the field builder now exists even if it
      // holds only default values.
      onChanged();
      return getMonitorFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    public com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder getMonitorOrBuilder() {
      if (monitorBuilder_ != null) {
        // Returns the live builder view when one exists, so pending edits are visible to the
        // caller.
        return monitorBuilder_.getMessageOrBuilder();
      } else {
        return monitor_ == null ?
            com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
      }
    }
    /**
     * <pre>
     *work节点对应进程发过来的监控信息
     * </pre>
     *
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 2;</code>
     */
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder>
        getMonitorFieldBuilder() {
      if (monitorBuilder_ == null) {
        // The field builder is created lazily with the current monitor value. The plain field is
        // then nulled so there is a single holder.
        monitorBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
            com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto.Builder, com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder>(
                getMonitor(),
                getParentForChildren(),
                isClean());
        monitor_ = null;
      }
      return monitorBuilder_;
    }

    /**
     * The builder starts by sharing the global empty list, with bit 0 clear, so nothing is
     * allocated until the first mutation.
     */
    private List<HeartBeatMessage> appendMessages_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write guard. When bit 0 is clear, the list may be shared with a built or merged
     * message, so it is first copied into a new ArrayList. A shared 3-element list becomes a
     * private 3-element copy that can then be changed.
     */
    private void ensureAppendMessagesIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        appendMessages_ = new java.util.ArrayList<HeartBeatMessage>(appendMessages_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * When this is non-null it owns the elements, and appendMessages_ is null, so every list
     * method checks it first.
     */
    private com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
        HeartBeatMessage, HeartBeatMessage.Builder, HeartBeatMessageOrBuilder> appendMessagesBuilder_;

    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public List<HeartBeatMessage> getAppendMessagesList() {
      if (appendMessagesBuilder_ == null) {
        // Callers get a read-only view. Changes must go through the builder methods, which
        // maintain bit 0.
        return java.util.Collections.unmodifiableList(appendMessages_);
      } else {
        return appendMessagesBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public int getAppendMessagesCount() {
      if (appendMessagesBuilder_ == null) {
        return appendMessages_.size();
      } else {
        // In field-builder mode the count comes from the builder, because appendMessages_ is null
        // then.
        return appendMessagesBuilder_.getCount();
      }
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public HeartBeatMessage getAppendMessages(int index) {
      if (appendMessagesBuilder_ == null) {
        return appendMessages_.get(index);
      } else {
        return appendMessagesBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder setAppendMessages(
        int index, HeartBeatMessage value) {
      if (appendMessagesBuilder_ == null) {
        // Nulls are rejected before the list is touched, so a failed call leaves the list
        // unchanged.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureAppendMessagesIsMutable();
        // List.set throws IndexOutOfBoundsException for an index outside 0..count-1; the element
        // count stays the same.
        appendMessages_.set(index, value);
        onChanged();
      } else {
        appendMessagesBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder setAppendMessages(
        int index, HeartBeatMessage.Builder builderForValue) {
      if (appendMessagesBuilder_ == null) {
        ensureAppendMessagesIsMutable();
        // The element builder is built now, so later edits to it are not seen by this list.
        appendMessages_.set(index, builderForValue.build());
        onChanged();
      } else {
        appendMessagesBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder addAppendMessages(HeartBeatMessage value) {
      if (appendMessagesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureAppendMessagesIsMutable();
        // The element is appended at the end, so its position equals the previous count.
        appendMessages_.add(value);
        onChanged();
      } else {
        appendMessagesBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder addAppendMessages(
        int index, HeartBeatMessage value) {
      if (appendMessagesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureAppendMessagesIsMutable();
        // Inserting at index shifts that element and all later ones up by one. An index equal to
        // the count appends.
        appendMessages_.add(index, value);
        onChanged();
      } else {
        appendMessagesBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder addAppendMessages(
        HeartBeatMessage.Builder builderForValue) {
      if (appendMessagesBuilder_ == null) {
        ensureAppendMessagesIsMutable();
        appendMessages_.add(builderForValue.build());
        onChanged();
      } else {
        appendMessagesBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder addAppendMessages(
        int index, HeartBeatMessage.Builder builderForValue) {
      if (appendMessagesBuilder_ == null) {
        ensureAppendMessagesIsMutable();
        appendMessages_.add(index, builderForValue.build());
        onChanged();
      } else {
        appendMessagesBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder addAllAppendMessages(
        Iterable<? extends HeartBeatMessage> values) {
      if (appendMessagesBuilder_ == null) {
        ensureAppendMessagesIsMutable();
        // AbstractMessageLite.Builder.addAll appends every value in iteration order to the private
        // list.
        AbstractMessageLite.Builder.addAll(
            values, appendMessages_);
        onChanged();
      } else {
        appendMessagesBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder clearAppendMessages() {
      if (appendMessagesBuilder_ == null) {
        // Goes back to the shared empty list and clears bit 0, rather than emptying a possibly
        // shared list in place.
        appendMessages_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        appendMessagesBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public Builder removeAppendMessages(int index) {
      if (appendMessagesBuilder_ == null) {
        ensureAppendMessagesIsMutable();
        // Later elements shift down by one. An index outside 0..count-1 throws from List.remove.
        appendMessages_.remove(index);
        onChanged();
      } else {
        appendMessagesBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public HeartBeatMessage.Builder getAppendMessagesBuilder(
        int index) {
      // Switches the list into field-builder mode for good. The returned builder edits element
      // index in place.
      return getAppendMessagesFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public HeartBeatMessageOrBuilder getAppendMessagesOrBuilder(
        int index) {
      if (appendMessagesBuilder_ == null) {
        // In plain mode the stored element itself serves as the read-only view.
        return appendMessages_.get(index);  } else {
        return appendMessagesBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public List<? extends HeartBeatMessageOrBuilder>
         getAppendMessagesOrBuilderList() {
      if (appendMessagesBuilder_ != null) {
        // In field-builder mode the views reflect pending element builders as well as built
        // elements.
        return appendMessagesBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(appendMessages_);
      }
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public HeartBeatMessage.Builder addAppendMessagesBuilder() {
      // Appends a default HeartBeatMessage and returns its builder, so the new element can be
      // filled in place.
      return getAppendMessagesFieldBuilder().addBuilder(
          HeartBeatMessage.getDefaultInstance());
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public HeartBeatMessage.Builder addAppendMessagesBuilder(
        int index) {
      // Inserts a default element at index, shifting later ones up, and returns its builder.
      return getAppendMessagesFieldBuilder().addBuilder(
          index, HeartBeatMessage.getDefaultInstance());
    }
    /**
     * <pre>
     *以下时各个业务对应的业务数据 可根据不同类型的业务在这里自助扩充
     * </pre>
     *
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 3;</code>
     */
    public List<HeartBeatMessage.Builder>
         getAppendMessagesBuilderList() {
      // Returns one builder per element. Obtaining them moves the list into field-builder mode.
      return getAppendMessagesFieldBuilder().getBuilderList();
    }
    private com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
        HeartBeatMessage, HeartBeatMessage.Builder, HeartBeatMessageOrBuilder>
        getAppendMessagesFieldBuilder() {
      if (appendMessagesBuilder_ == null) {
        // The field builder takes over the current list, together with bit 0, which records
        // whether the list is this builder's own mutable copy. appendMessages_ is then nulled so
        // there is only one owner.
        appendMessagesBuilder_ = new com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3<
            HeartBeatMessage, HeartBeatMessage.Builder, HeartBeatMessageOrBuilder>(
                appendMessages_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        appendMessages_ = null;
      }
      return appendMessagesBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Delegates to the base class. It is declared final so that subclasses cannot change how
      // unknown fields are stored.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Merges the given unknown fields into the ones already collected; used at the end of
      // mergeFrom.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:grpc.WorkerHeartBeatInfoProto)
  }

  // @@protoc_insertion_point(class_scope:grpc.WorkerHeartBeatInfoProto)
  private static final WorkerHeartBeatInfoProto DEFAULT_INSTANCE;
  static {
    // The no-arg constructor leaves both nested fields absent and the list empty, which is what
    // hasWorker, getWorker and newBuilder rely on.
    DEFAULT_INSTANCE = new WorkerHeartBeatInfoProto();
  }

  public static WorkerHeartBeatInfoProto getDefaultInstance() {
    // Every caller gets this one shared instance, so checks such as other == getDefaultInstance()
    // compare by identity.
    return DEFAULT_INSTANCE;
  }

  private static final Parser<WorkerHeartBeatInfoProto>
      PARSER = new AbstractParser<WorkerHeartBeatInfoProto>() {
    @Override
    public WorkerHeartBeatInfoProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        // Every parse entry point ends here. The base parser's parseFrom variants call
        // parsePartialFrom and then check the result for initialization.
        return new WorkerHeartBeatInfoProto(input, extensionRegistry);
    }
  };

  public static Parser<WorkerHeartBeatInfoProto> parser() {
    // Exposes the shared parser; readMessage calls elsewhere use it to read this type as a nested
    // field.
    return PARSER;
  }

  @Override
  public Parser<WorkerHeartBeatInfoProto> getParserForType() {
    // Same parser as parser(), reached through an instance for generic code.
    return PARSER;
  }

  @Override
  public WorkerHeartBeatInfoProto getDefaultInstanceForType() {
    // The message side returns the same shared DEFAULT_INSTANCE as getDefaultInstance.
    return DEFAULT_INSTANCE;
  }

}
