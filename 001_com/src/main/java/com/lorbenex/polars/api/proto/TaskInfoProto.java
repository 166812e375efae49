/*
 * Holds one task's status record, made of four text fields (name, state, type, description) and
 * four 64-bit counters (queued, resource-waiting, planning and execution time), and moves it to
 * and from the protobuf binary wire format. The nested Builder collects values through setters or
 * merges, and buildPartial copies them into a new message whose values don't change afterward.
 * Incoming bytes go through the static PARSER, whose parsePartialFrom runs the stream constructor
 * that reads tagged fields until the input ends; every parseFrom overload ends up there. Output
 * goes through writeTo, which skips default values, and getSerializedSize and hashCode are cached
 * after their first use.
 */
package com.lorbenex.polars.api.proto;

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
 * 任务执行状态信息
 *
 * Protobuf type {@code api.TaskInfoProto}
 */
public  final class TaskInfoProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.TaskInfoProto)
        TaskInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use TaskInfoProto.newBuilder() to construct.
  private TaskInfoProto(GeneratedMessageV3.Builder<?> builder) {
    // Used by buildPartial. The base class constructor takes what it needs from the builder, and
    // buildPartial then copies each field value in.
    super(builder);
  }
  /**
   * Sets the four text fields to empty strings, the protobuf defaults; the long fields already
   * start at 0. DEFAULT_INSTANCE and the parsing constructor both start from this state.
   */
  private TaskInfoProto() {
    taskName_ = "";
    taskState_ = "";
    taskType_ = "";
    taskDesc_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      GeneratedMessageV3.UnusedPrivateParameter unused) {
    // Gives the base class a fresh empty message when it needs a new instance; the parameter only
    // marks which overload this is.
    return new TaskInfoProto();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    // Fields read from the wire whose tags match no case in the parsing constructor end up here,
    // so they can be written back out unchanged.
    return this.unknownFields;
  }
  private TaskInfoProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the empty defaults, so any field absent from the input stays empty or zero.
    this();
    // A missing registry is rejected before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Collects fields whose tags match none of the cases below; the finally block turns it into
    // unknownFields.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // Each tag packs the field number and wire type as (number << 3) | type. readTag returns 0
        // once the input is exhausted, and that ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tags for other field numbers are stored as unknown fields. parseUnknownField returns
          // false on an end-group tag, which also stops the loop. Where this case sits among the
          // others has no effect on matching.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 = 1 << 3 | 2, field 1 with the length-delimited wire type.
          // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes that aren't valid
          // UTF-8. If the field appears twice, the later value replaces the earlier one.
          case 10: {
            String s = input.readStringRequireUtf8();

            taskName_ = s;
            break;
          }
          // Tag 18 = 2 << 3 | 2, field 2.
          case 18: {
            String s = input.readStringRequireUtf8();

            taskState_ = s;
            break;
          }
          // Tag 26 = 3 << 3 | 2, field 3.
          case 26: {
            String s = input.readStringRequireUtf8();

            taskType_ = s;
            break;
          }
          // Tag 34 = 4 << 3 | 2, field 4.
          case 34: {
            String s = input.readStringRequireUtf8();

            taskDesc_ = s;
            break;
          }
          // Tag 40 = 5 << 3 | 0, field 5 as a varint. readInt64 decodes it as a signed 64-bit
          // value, so a negative number arrives as a ten-byte varint.
          case 40: {

            queuedTime_ = input.readInt64();
            break;
          }
          // Tag 48 = 6 << 3 | 0, field 6.
          case 48: {

            resourceWaitingTime_ = input.readInt64();
            break;
          }
          // Tag 56 = 7 << 3 | 0, field 7.
          case 56: {

            planningTime_ = input.readInt64();
            break;
          }
          // Tag 64 = 8 << 3 | 0, field 8.
          case 64: {

            executionTime_ = input.readInt64();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message travels with the exception, so callers such as Builder.mergeFrom
      // can still use the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O errors are wrapped the same way, so callers see one exception type that carries
      // the partial message.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so a partial message attached to an exception also
      // has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // Schema descriptor for this message type, held as a static in CommonAPIProto and shared with
    // Builder.
    return CommonAPIProto.internal_static_api_TaskInfoProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Reflective field access by descriptor is served through this table.
    // ensureFieldAccessorsInitialized binds it to this class and its Builder before returning it.
    return CommonAPIProto.internal_static_api_TaskInfoProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TaskInfoProto.class, TaskInfoProto.Builder.class);
  }

  /**
   * Field numbers match the tags read by the parsing constructor, where tag = number << 3 | wire
   * type.
   */
  public static final int TASKNAME_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString with the same UTF-8 text. Each getter converts on demand
   * and stores the result back, so later calls of the same kind skip the conversion. volatile
   * makes the swapped reference visible across threads; both forms carry the same text, so a race
   * only repeats a conversion.
   */
  private volatile Object taskName_;
  /**
   * <pre>
   * Task Name
   * </pre>
   *
   * <code>string taskName = 1;</code>
   */
  public String getTaskName() {
    // After getTaskNameBytes has run (writeTo and getSerializedSize both call it), the field holds
    // a ByteString. This decodes it back to a String and caches that.
    Object ref = taskName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      taskName_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Task Name
   * </pre>
   *
   * <code>string taskName = 1;</code>
   */
  public ByteString
      getTaskNameBytes() {
    // Encodes the String as UTF-8 once and keeps the ByteString, so the emptiness checks in
    // writeTo and getSerializedSize don't re-encode.
    Object ref = taskName_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      taskName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TASKSTATE_FIELD_NUMBER = 2;
  /**
   * Same String-or-ByteString caching as taskName_.
   */
  private volatile Object taskState_;
  /**
   * <pre>
   * Task State
   * </pre>
   *
   * <code>string taskState = 2;</code>
   */
  public String getTaskState() {
    Object ref = taskState_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      taskState_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Task State
   * </pre>
   *
   * <code>string taskState = 2;</code>
   */
  public ByteString
      getTaskStateBytes() {
    Object ref = taskState_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      taskState_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TASKTYPE_FIELD_NUMBER = 3;
  private volatile Object taskType_;
  /**
   * <pre>
   * Task Type
   * </pre>
   *
   * <code>string taskType = 3;</code>
   */
  public String getTaskType() {
    Object ref = taskType_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      taskType_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Task Type
   * </pre>
   *
   * <code>string taskType = 3;</code>
   */
  public ByteString
      getTaskTypeBytes() {
    Object ref = taskType_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      taskType_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TASKDESC_FIELD_NUMBER = 4;
  private volatile Object taskDesc_;
  /**
   * <pre>
   * Task Description
   * </pre>
   *
   * <code>string taskDesc = 4;</code>
   */
  public String getTaskDesc() {
    Object ref = taskDesc_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      taskDesc_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Task Description
   * </pre>
   *
   * <code>string taskDesc = 4;</code>
   */
  public ByteString
      getTaskDescBytes() {
    Object ref = taskDesc_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      taskDesc_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int QUEUEDTIME_FIELD_NUMBER = 5;
  /**
   * Proto3 scalar: 0 is the default and is never written to the wire.
   */
  private long queuedTime_;
  /**
   * <pre>
   * Queued Time
   * </pre>
   *
   * <code>int64 queuedTime = 5;</code>
   */
  public long getQueuedTime() {
    return queuedTime_;
  }

  public static final int RESOURCEWAITINGTIME_FIELD_NUMBER = 6;
  /**
   * Like queuedTime_, left out of the output when 0.
   */
  private long resourceWaitingTime_;
  /**
   * <pre>
   * Resource Waiting Time
   * </pre>
   *
   * <code>int64 resourceWaitingTime = 6;</code>
   */
  public long getResourceWaitingTime() {
    return resourceWaitingTime_;
  }

  public static final int PLANNINGTIME_FIELD_NUMBER = 7;
  private long planningTime_;
  /**
   * <pre>
   * Planning Time
   * </pre>
   *
   * <code>int64 planningTime = 7;</code>
   */
  public long getPlanningTime() {
    return planningTime_;
  }

  public static final int EXECUTIONTIME_FIELD_NUMBER = 8;
  private long executionTime_;
  /**
   * <pre>
   * Execution Time
   * </pre>
   *
   * <code>int64 executionTime = 8;</code>
   */
  public long getExecutionTime() {
    return executionTime_;
  }

  /**
   * -1 means not yet checked, 1 means true and 0 means false. The message has no required fields,
   * so the check always stores 1 and returns true.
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
    // Only non-empty strings are written; the reader sees an empty string whether or not the field
    // is present. writeString accepts either the String or the ByteString form held in the field.
    if (!getTaskNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, taskName_);
    }
    if (!getTaskStateBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, taskState_);
    }
    if (!getTaskTypeBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, taskType_);
    }
    if (!getTaskDescBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 4, taskDesc_);
    }
    // Zero longs are skipped the same way; writeInt64 emits tag 40 for field 5, followed by the
    // varint.
    if (queuedTime_ != 0L) {
      output.writeInt64(5, queuedTime_);
    }
    if (resourceWaitingTime_ != 0L) {
      output.writeInt64(6, resourceWaitingTime_);
    }
    if (planningTime_ != 0L) {
      output.writeInt64(7, planningTime_);
    }
    if (executionTime_ != 0L) {
      output.writeInt64(8, executionTime_);
    }
    // Unknown fields from parsing are written last, so bytes this class doesn't know survive a
    // read-then-write round trip.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first computation. The message's values don't change afterward,
    // so the cached total stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    // Each included field costs its tag plus its encoded value, and the skip rules match writeTo
    // so the count matches the bytes written. Example: taskName "ab" costs 1 tag byte + 1 length
    // byte + 2 data bytes = 4, and queuedTime 300 costs 1 tag byte + 2 varint bytes = 3. A message
    // with only those two fields is 7 bytes.
    size = 0;
    if (!getTaskNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, taskName_);
    }
    if (!getTaskStateBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, taskState_);
    }
    if (!getTaskTypeBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, taskType_);
    }
    if (!getTaskDescBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(4, taskDesc_);
    }
    if (queuedTime_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(5, queuedTime_);
    }
    if (resourceWaitingTime_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(6, resourceWaitingTime_);
    }
    if (planningTime_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(7, planningTime_);
    }
    if (executionTime_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(8, executionTime_);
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
    // Objects of any other type are handed to the base class comparison.
    if (!(obj instanceof TaskInfoProto)) {
      return super.equals(obj);
    }
    TaskInfoProto other = (TaskInfoProto) obj;

    // Strings are compared by decoded text through the getters, so a field in String form and one
    // in ByteString form with the same text are equal.
    if (!getTaskName()
        .equals(other.getTaskName())) return false;
    if (!getTaskState()
        .equals(other.getTaskState())) return false;
    if (!getTaskType()
        .equals(other.getTaskType())) return false;
    if (!getTaskDesc()
        .equals(other.getTaskDesc())) return false;
    if (getQueuedTime()
        != other.getQueuedTime()) return false;
    if (getResourceWaitingTime()
        != other.getResourceWaitingTime()) return false;
    if (getPlanningTime()
        != other.getPlanningTime()) return false;
    if (getExecutionTime()
        != other.getExecutionTime()) return false;
    // Unknown fields count too: two messages that differ only in unrecognized input bytes are not
    // equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed; the first computed value is stored for later calls.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each field number followed by its value, so a value's
    // contribution depends on which field holds it. hashLong folds a long into an int.
    // Default-valued fields are included too, matching equals, which compares every field.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TASKNAME_FIELD_NUMBER;
    hash = (53 * hash) + getTaskName().hashCode();
    hash = (37 * hash) + TASKSTATE_FIELD_NUMBER;
    hash = (53 * hash) + getTaskState().hashCode();
    hash = (37 * hash) + TASKTYPE_FIELD_NUMBER;
    hash = (53 * hash) + getTaskType().hashCode();
    hash = (37 * hash) + TASKDESC_FIELD_NUMBER;
    hash = (53 * hash) + getTaskDesc().hashCode();
    hash = (37 * hash) + QUEUEDTIME_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getQueuedTime());
    hash = (37 * hash) + RESOURCEWAITINGTIME_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getResourceWaitingTime());
    hash = (37 * hash) + PLANNINGTIME_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getPlanningTime());
    hash = (37 * hash) + EXECUTIONTIME_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getExecutionTime());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static TaskInfoProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Each byte-source overload hands off to PARSER, which builds a message through the parsing
    // constructor and throws InvalidProtocolBufferException on malformed input.
    return PARSER.parseFrom(data);
  }
  public static TaskInfoProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TaskInfoProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TaskInfoProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TaskInfoProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TaskInfoProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TaskInfoProto parseFrom(InputStream input)
      throws IOException {
    // Stream overloads go through parseWithIOException, so a real I/O failure surfaces as
    // IOException rather than as a protocol error.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TaskInfoProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static TaskInfoProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // The delimited form first reads a varint length prefix and then exactly that many bytes, so
    // several messages can follow one another on one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static TaskInfoProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static TaskInfoProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TaskInfoProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder() takes the default branch of toBuilder and returns an empty
    // Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(TaskInfoProto prototype) {
    // Starts empty and merges the prototype, so only the prototype's non-empty and non-zero fields
    // are copied.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging the default instance would copy nothing, so it gets a plain new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Used when this message is edited as part of an enclosing builder; the parent is passed on to
    // the base class.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * 任务执行状态信息
   * </pre>
   *
   * Protobuf type {@code api.TaskInfoProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:api.TaskInfoProto)
      TaskInfoProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return CommonAPIProto.internal_static_api_TaskInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CommonAPIProto.internal_static_api_TaskInfoProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              TaskInfoProto.class, TaskInfoProto.Builder.class);
    }

    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (TaskInfoProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to the same defaults as an empty message, after super.clear() resets
      // the state held by the base class.
      super.clear();
      taskName_ = "";

      taskState_ = "";

      taskType_ = "";

      taskDesc_ = "";

      queuedTime_ = 0L;

      resourceWaitingTime_ = 0L;

      planningTime_ = 0L;

      executionTime_ = 0L;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return CommonAPIProto.internal_static_api_TaskInfoProto_descriptor;
    }

    @Override
    public TaskInfoProto getDefaultInstanceForType() {
      return TaskInfoProto.getDefaultInstance();
    }

    @Override
    public TaskInfoProto build() {
      // isInitialized always returns true for this message, so build behaves like buildPartial and
      // never throws here.
      TaskInfoProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public TaskInfoProto buildPartial() {
      // Copies field references as they are, in whichever String or ByteString form the builder
      // holds. onBuilt then lets the base class record that a message was produced.
      TaskInfoProto result = new TaskInfoProto(this);
      result.taskName_ = taskName_;
      result.taskState_ = taskState_;
      result.taskType_ = taskType_;
      result.taskDesc_ = taskDesc_;
      result.queuedTime_ = queuedTime_;
      result.resourceWaitingTime_ = resourceWaitingTime_;
      result.planningTime_ = planningTime_;
      result.executionTime_ = executionTime_;
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      // This and the overrides down to mergeFrom(Message) only pass through to the base class,
      // with Builder as the return type.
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
      // A message of this type goes to the field-by-field merge below; any other message goes
      // through the base class's descriptor-based merge.
      if (other instanceof TaskInfoProto) {
        return mergeFrom((TaskInfoProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(TaskInfoProto other) {
      // Merging the default instance changes nothing, so it returns at once. Otherwise a field is
      // copied only when the other message's value is non-empty or non-zero. For example, with
      // queuedTime 5 here and 0 in other, queuedTime stays 5, so a merge can never reset a field
      // to empty or zero; the clear methods do that.
      if (other == TaskInfoProto.getDefaultInstance()) return this;
      if (!other.getTaskName().isEmpty()) {
        // The raw stored reference is copied, so a ByteString form stays undecoded.
        taskName_ = other.taskName_;
        onChanged();
      }
      if (!other.getTaskState().isEmpty()) {
        taskState_ = other.taskState_;
        onChanged();
      }
      if (!other.getTaskType().isEmpty()) {
        taskType_ = other.taskType_;
        onChanged();
      }
      if (!other.getTaskDesc().isEmpty()) {
        taskDesc_ = other.taskDesc_;
        onChanged();
      }
      if (other.getQueuedTime() != 0L) {
        setQueuedTime(other.getQueuedTime());
      }
      if (other.getResourceWaitingTime() != 0L) {
        setResourceWaitingTime(other.getResourceWaitingTime());
      }
      if (other.getPlanningTime() != 0L) {
        setPlanningTime(other.getPlanningTime());
      }
      if (other.getExecutionTime() != 0L) {
        setExecutionTime(other.getExecutionTime());
      }
      // Unknown fields are added to, not replaced. onChanged runs once more even if no field was
      // copied.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No required fields exist, so a builder is always ready to build.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // Parses into a separate message and merges that in, so stream input follows the same field
      // rules as mergeFrom(TaskInfoProto).
      TaskInfoProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the finally block still merges the fields read before the failure.
        // unwrapIOException then rethrows the underlying IOException if one caused the error, and
        // otherwise this exception.
        parsedMessage = (TaskInfoProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Same String-or-ByteString storage as in the message, but not volatile. A Builder's getters
     * store the converted form back, just as the message's do.
     */
    private Object taskName_ = "";
    /**
     * <pre>
     * Task Name
     * </pre>
     *
     * <code>string taskName = 1;</code>
     */
    public String getTaskName() {
      // Tests for the non-String case first, the reverse order of the message getter, with the
      // same outcome.
      Object ref = taskName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        taskName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * Task Name
     * </pre>
     *
     * <code>string taskName = 1;</code>
     */
    public ByteString
        getTaskNameBytes() {
      Object ref = taskName_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        taskName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * Task Name
     * </pre>
     *
     * <code>string taskName = 1;</code>
     */
    public Builder setTaskName(
        String value) {
      // Null is refused. An unset value is the empty string, which clearTaskName sets.
      if (value == null) {
    throw new NullPointerException();
  }

      taskName_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Task Name
     * </pre>
     *
     * <code>string taskName = 1;</code>
     */
    public Builder clearTaskName() {

      // The default instance's value is the empty string from the no-argument constructor.
      taskName_ = TaskInfoProto.getDefaultInstance().getTaskName();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Task Name
     * </pre>
     *
     * <code>string taskName = 1;</code>
     */
    public Builder setTaskNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected here, so a stored ByteString always decodes
  // cleanly when getTaskName reads it.
  checkByteStringIsUtf8(value);

      taskName_ = value;
      onChanged();
      return this;
    }

    /**
     * Stored the same way as taskName_, with the same setter, clear and UTF-8 rules.
     */
    private Object taskState_ = "";
    /**
     * <pre>
     * Task State
     * </pre>
     *
     * <code>string taskState = 2;</code>
     */
    public String getTaskState() {
      Object ref = taskState_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        taskState_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * Task State
     * </pre>
     *
     * <code>string taskState = 2;</code>
     */
    public ByteString
        getTaskStateBytes() {
      Object ref = taskState_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        taskState_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * Task State
     * </pre>
     *
     * <code>string taskState = 2;</code>
     */
    public Builder setTaskState(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      taskState_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Task State
     * </pre>
     *
     * <code>string taskState = 2;</code>
     */
    public Builder clearTaskState() {

      taskState_ = TaskInfoProto.getDefaultInstance().getTaskState();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Task State
     * </pre>
     *
     * <code>string taskState = 2;</code>
     */
    public Builder setTaskStateBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      taskState_ = value;
      onChanged();
      return this;
    }

    /**
     * Third text field, handled exactly like taskName_.
     */
    private Object taskType_ = "";
    /**
     * <pre>
     * Task Type
     * </pre>
     *
     * <code>string taskType = 3;</code>
     */
    public String getTaskType() {
      Object ref = taskType_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        taskType_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * Task Type
     * </pre>
     *
     * <code>string taskType = 3;</code>
     */
    public ByteString
        getTaskTypeBytes() {
      Object ref = taskType_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        taskType_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * Task Type
     * </pre>
     *
     * <code>string taskType = 3;</code>
     */
    public Builder setTaskType(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      taskType_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Task Type
     * </pre>
     *
     * <code>string taskType = 3;</code>
     */
    public Builder clearTaskType() {

      taskType_ = TaskInfoProto.getDefaultInstance().getTaskType();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Task Type
     * </pre>
     *
     * <code>string taskType = 3;</code>
     */
    public Builder setTaskTypeBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      taskType_ = value;
      onChanged();
      return this;
    }

    /**
     * Last text field. Its bytes setter, like the others, runs the null check before the UTF-8
     * check, so null fails with NullPointerException.
     */
    private Object taskDesc_ = "";
    /**
     * <pre>
     * Task Description
     * </pre>
     *
     * <code>string taskDesc = 4;</code>
     */
    public String getTaskDesc() {
      Object ref = taskDesc_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        taskDesc_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * Task Description
     * </pre>
     *
     * <code>string taskDesc = 4;</code>
     */
    public ByteString
        getTaskDescBytes() {
      Object ref = taskDesc_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        taskDesc_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * Task Description
     * </pre>
     *
     * <code>string taskDesc = 4;</code>
     */
    public Builder setTaskDesc(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      taskDesc_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Task Description
     * </pre>
     *
     * <code>string taskDesc = 4;</code>
     */
    public Builder clearTaskDesc() {

      taskDesc_ = TaskInfoProto.getDefaultInstance().getTaskDesc();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Task Description
     * </pre>
     *
     * <code>string taskDesc = 4;</code>
     */
    public Builder setTaskDescBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      taskDesc_ = value;
      onChanged();
      return this;
    }

    /**
     * Builder copy of queuedTime. It is 0 on a fresh builder, the same as unset, and a built
     * message leaves it out of its output.
     */
    private long queuedTime_ ;
    /**
     * <pre>
     * Queued Time
     * </pre>
     *
     * <code>int64 queuedTime = 5;</code>
     */
    public long getQueuedTime() {
      return queuedTime_;
    }
    /**
     * <pre>
     * Queued Time
     * </pre>
     *
     * <code>int64 queuedTime = 5;</code>
     */
    public Builder setQueuedTime(long value) {

      // Any long is accepted, negative values included; a negative value costs ten varint bytes
      // when written.
      queuedTime_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Queued Time
     * </pre>
     *
     * <code>int64 queuedTime = 5;</code>
     */
    public Builder clearQueuedTime() {

      // Clearing means zero, which writeTo treats as absent.
      queuedTime_ = 0L;
      onChanged();
      return this;
    }

    private long resourceWaitingTime_ ;
    /**
     * <pre>
     * Resource Waiting Time
     * </pre>
     *
     * <code>int64 resourceWaitingTime = 6;</code>
     */
    public long getResourceWaitingTime() {
      return resourceWaitingTime_;
    }
    /**
     * <pre>
     * Resource Waiting Time
     * </pre>
     *
     * <code>int64 resourceWaitingTime = 6;</code>
     */
    public Builder setResourceWaitingTime(long value) {

      // Like setQueuedTime, this accepts any long and marks the builder changed.
      resourceWaitingTime_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Resource Waiting Time
     * </pre>
     *
     * <code>int64 resourceWaitingTime = 6;</code>
     */
    public Builder clearResourceWaitingTime() {

      resourceWaitingTime_ = 0L;
      onChanged();
      return this;
    }

    private long planningTime_ ;
    /**
     * <pre>
     * Planning Time
     * </pre>
     *
     * <code>int64 planningTime = 7;</code>
     */
    public long getPlanningTime() {
      return planningTime_;
    }
    /**
     * <pre>
     * Planning Time
     * </pre>
     *
     * <code>int64 planningTime = 7;</code>
     */
    public Builder setPlanningTime(long value) {

      // No range check; the value goes into the built message unchanged.
      planningTime_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Planning Time
     * </pre>
     *
     * <code>int64 planningTime = 7;</code>
     */
    public Builder clearPlanningTime() {

      planningTime_ = 0L;
      onChanged();
      return this;
    }

    private long executionTime_ ;
    /**
     * <pre>
     * Execution Time
     * </pre>
     *
     * <code>int64 executionTime = 8;</code>
     */
    public long getExecutionTime() {
      return executionTime_;
    }
    /**
     * <pre>
     * Execution Time
     * </pre>
     *
     * <code>int64 executionTime = 8;</code>
     */
    public Builder setExecutionTime(long value) {

      // Last of the four counters, handled like the other three.
      executionTime_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Execution Time
     * </pre>
     *
     * <code>int64 executionTime = 8;</code>
     */
    public Builder clearExecutionTime() {

      executionTime_ = 0L;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces all unknown fields held by the builder; mergeUnknownFields below adds to them
      // instead.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:api.TaskInfoProto)
  }

  // @@protoc_insertion_point(class_scope:api.TaskInfoProto)
  private static final TaskInfoProto DEFAULT_INSTANCE;
  static {
    // Built with the no-argument constructor, so every field is empty or zero. newBuilder, the
    // clear methods and mergeFrom's early return all read from or compare against this one object.
    DEFAULT_INSTANCE = new TaskInfoProto();
  }

  public static TaskInfoProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<TaskInfoProto>
      PARSER = new AbstractParser<TaskInfoProto>() {
    @Override
    public TaskInfoProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse builds a new message through the stream-reading constructor. parsePartialFrom
      // makes no required-field check, and this message has none to fail.
      return new TaskInfoProto(input, extensionRegistry);
    }
  };

  public static Parser<TaskInfoProto> parser() {
    // Public access to the same single parser that every parseFrom method uses.
    return PARSER;
  }

  @Override
  public Parser<TaskInfoProto> getParserForType() {
    return PARSER;
  }

  @Override
  public TaskInfoProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
