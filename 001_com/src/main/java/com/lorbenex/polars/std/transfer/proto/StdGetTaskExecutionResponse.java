/*
 * Holds a task-execution response with a task ID string, five 32-bit stage counts and three 64-bit
 * millisecond totals, and converts it to and from the protocol buffers wire format. Bytes come in
 * through the static PARSER, which runs the stream constructor: it reads tags in a loop, fills the
 * matching fields and keeps any unrecognised field in unknownFields. Bytes go out through writeTo
 * and getSerializedSize, which skip every field still at its default of empty or zero. The message
 * has no setters; values are set on Builder and copied across in buildPartial. The task ID is
 * stored as either a String or a ByteString and is converted on demand, with the converted form
 * cached.
 */
package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public  final class StdGetTaskExecutionResponse extends
    GeneratedMessageV3 implements
    
  StdGetTaskExecutionResponseOrBuilder {
private static final long serialVersionUID = 0L;
  // Use StdGetTaskExecutionResponse.newBuilder() to construct.
  private StdGetTaskExecutionResponse(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Starts taskId_ at "" so getTaskId never sees null; the numeric fields are already zero by Java
   * default. This constructor creates DEFAULT_INSTANCE, and the parsing constructor calls it first
   * so that any field missing from the input keeps its default.
   */
  private StdGetTaskExecutionResponse() {
    taskId_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new StdGetTaskExecutionResponse();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Decodes one message from the stream into a new instance. If the same field number appears more
   * than once, the later value overwrites the earlier one, because each case simply assigns its
   * field.
   */
  private StdGetTaskExecutionResponse(
      CodedInputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before anything is read, so no partial message is produced in
    // that case.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // Each tag is the field number shifted left by three, OR'd with the wire type. So 10 is
        // field 1 with type 2 (length-delimited), 16 is field 2 with type 0 (varint), and 72 is
        // field 9 with type 0. A tag of 0 means the input has ended.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // Input that is not valid UTF-8 throws InvalidProtocolBufferException here, so the
            // task ID can never hold malformed text.
            String s = input.readStringRequireUtf8();

            taskId_ = s;
            break;
          }
          case 16: {

            // sint32 values are ZigZag-decoded, so small negative numbers stay short on the wire.
            // For example, a raw varint of 3 decodes to -2 and a raw 4 decodes to 2.
            totalStages_ = input.readSInt32();
            break;
          }
          case 24: {

            queuedStages_ = input.readSInt32();
            break;
          }
          case 32: {

            runningStages_ = input.readSInt32();
            break;
          }
          case 40: {

            blockedStages_ = input.readSInt32();
            break;
          }
          case 48: {

            completedStages_ = input.readSInt32();
            break;
          }
          case 56: {

            // The three millisecond totals use the 64-bit ZigZag form in the same way, so negative
            // durations decode correctly.
            totalScheduledTimeMs_ = input.readSInt64();
            break;
          }
          case 64: {

            totalCpuTimeMs_ = input.readSInt64();
            break;
          }
          case 72: {

            totalBlockedTimeMs_ = input.readSInt64();
            break;
          }
          default: {
            // Unrecognised tags are kept in unknownFields and written back out by writeTo, so
            // fields this class does not know about survive a round trip. A false return, for
            // example on an end-group tag, stops the loop.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The half-filled message is attached to the exception, so Builder.mergeFrom can still
      // recover the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // This runs in finally so that unknownFields is set even when parsing fails, leaving the
      // unfinished message usable.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return TaskService.internal_static_base_data_StdGetTaskExecutionResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return TaskService.internal_static_base_data_StdGetTaskExecutionResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            StdGetTaskExecutionResponse.class, StdGetTaskExecutionResponse.Builder.class);
  }

  public static final int TASK_ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; the getters below swap between the two forms and cache
   * the result. It is volatile so a cached form written by one thread can be seen by others.
   */
  private volatile Object taskId_;
  

  
  @Override
  public String getTaskId() {
    // If the field holds a ByteString, for example straight after parsing, it is decoded as UTF-8
    // once and the String replaces it for later calls.
    Object ref = taskId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      taskId_ = s;
      return s;
    }
  }
  
  @Override
  public ByteString
      getTaskIdBytes() {
    // Encodes a String form to UTF-8 and caches the ByteString. After this call, getTaskId has to
    // decode again, because the field now holds bytes.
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

  public static final int TOTAL_STAGES_FIELD_NUMBER = 2;
  private int totalStages_;
  
  @Override
  public int getTotalStages() {
    return totalStages_;
  }

  public static final int QUEUED_STAGES_FIELD_NUMBER = 3;
  private int queuedStages_;
  
  @Override
  public int getQueuedStages() {
    return queuedStages_;
  }

  public static final int RUNNING_STAGES_FIELD_NUMBER = 4;
  private int runningStages_;
  
  @Override
  public int getRunningStages() {
    return runningStages_;
  }

  public static final int BLOCKED_STAGES_FIELD_NUMBER = 5;
  private int blockedStages_;
  
  @Override
  public int getBlockedStages() {
    return blockedStages_;
  }

  public static final int COMPLETED_STAGES_FIELD_NUMBER = 6;
  private int completedStages_;
  
  @Override
  public int getCompletedStages() {
    return completedStages_;
  }

  public static final int TOTAL_SCHEDULED_TIME_MS_FIELD_NUMBER = 7;
  private long totalScheduledTimeMs_;
  
  @Override
  public long getTotalScheduledTimeMs() {
    return totalScheduledTimeMs_;
  }

  public static final int TOTAL_CPU_TIME_MS_FIELD_NUMBER = 8;
  private long totalCpuTimeMs_;
  
  @Override
  public long getTotalCpuTimeMs() {
    return totalCpuTimeMs_;
  }

  public static final int TOTAL_BLOCKED_TIME_MS_FIELD_NUMBER = 9;
  private long totalBlockedTimeMs_;
  
  @Override
  public long getTotalBlockedTimeMs() {
    return totalBlockedTimeMs_;
  }

  /**
   * Tri-state cache: -1 means not yet checked, 0 means false and 1 means true. This message has no
   * required fields, so the first check always stores 1.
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
    // Fields equal to their default (an empty string or zero) are left out of the output entirely.
    // A message with every field at its default therefore writes only its unknown fields, which is
    // zero bytes when there are none.
    if (!getTaskIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, taskId_);
    }
    if (totalStages_ != 0) {
      output.writeSInt32(2, totalStages_);
    }
    if (queuedStages_ != 0) {
      output.writeSInt32(3, queuedStages_);
    }
    if (runningStages_ != 0) {
      output.writeSInt32(4, runningStages_);
    }
    if (blockedStages_ != 0) {
      output.writeSInt32(5, blockedStages_);
    }
    if (completedStages_ != 0) {
      output.writeSInt32(6, completedStages_);
    }
    if (totalScheduledTimeMs_ != 0L) {
      output.writeSInt64(7, totalScheduledTimeMs_);
    }
    if (totalCpuTimeMs_ != 0L) {
      output.writeSInt64(8, totalCpuTimeMs_);
    }
    if (totalBlockedTimeMs_ != 0L) {
      output.writeSInt64(9, totalBlockedTimeMs_);
    }
    // Unknown fields kept from parsing are written after the known fields.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A memoizedSize of -1 means the size has not been computed yet. Changing taskId_ between
    // String and ByteString does not change the encoded bytes, so the cached size stays correct.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getTaskIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, taskId_);
    }
    // The size counts both the tag and the ZigZag value. For example, totalStages_ = 5 zigzags to
    // 10, which takes one byte; with a one-byte tag the field costs 2 bytes. The value -1 zigzags
    // to 1 and also costs 2 bytes.
    if (totalStages_ != 0) {
      size += CodedOutputStream
        .computeSInt32Size(2, totalStages_);
    }
    if (queuedStages_ != 0) {
      size += CodedOutputStream
        .computeSInt32Size(3, queuedStages_);
    }
    if (runningStages_ != 0) {
      size += CodedOutputStream
        .computeSInt32Size(4, runningStages_);
    }
    if (blockedStages_ != 0) {
      size += CodedOutputStream
        .computeSInt32Size(5, blockedStages_);
    }
    if (completedStages_ != 0) {
      size += CodedOutputStream
        .computeSInt32Size(6, completedStages_);
    }
    if (totalScheduledTimeMs_ != 0L) {
      size += CodedOutputStream
        .computeSInt64Size(7, totalScheduledTimeMs_);
    }
    if (totalCpuTimeMs_ != 0L) {
      size += CodedOutputStream
        .computeSInt64Size(8, totalCpuTimeMs_);
    }
    if (totalBlockedTimeMs_ != 0L) {
      size += CodedOutputStream
        .computeSInt64Size(9, totalBlockedTimeMs_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Compares field by field. Objects of any other type go to the superclass comparison.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof StdGetTaskExecutionResponse)) {
      return super.equals(obj);
    }
    StdGetTaskExecutionResponse other = (StdGetTaskExecutionResponse) obj;

    // The decoded strings are compared, so a ByteString form and a String form holding the same
    // text count as equal.
    if (!getTaskId()
        .equals(other.getTaskId())) return false;
    if (getTotalStages()
        != other.getTotalStages()) return false;
    if (getQueuedStages()
        != other.getQueuedStages()) return false;
    if (getRunningStages()
        != other.getRunningStages()) return false;
    if (getBlockedStages()
        != other.getBlockedStages()) return false;
    if (getCompletedStages()
        != other.getCompletedStages()) return false;
    if (getTotalScheduledTimeMs()
        != other.getTotalScheduledTimeMs()) return false;
    if (getTotalCpuTimeMs()
        != other.getTotalCpuTimeMs()) return false;
    if (getTotalBlockedTimeMs()
        != other.getTotalBlockedTimeMs()) return false;
    // Two messages whose known fields match but whose kept unknown fields differ are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A memoizedHashCode of 0 means the hash has not been computed. A message whose hash really is
    // 0 is recomputed on every call but still gives the same value.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each field number and its value, multiplying by different
    // primes. The long fields are folded into an int with Internal.hashLong. Equal messages hash
    // the same because the same fields are used as in equals.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TASK_ID_FIELD_NUMBER;
    hash = (53 * hash) + getTaskId().hashCode();
    hash = (37 * hash) + TOTAL_STAGES_FIELD_NUMBER;
    hash = (53 * hash) + getTotalStages();
    hash = (37 * hash) + QUEUED_STAGES_FIELD_NUMBER;
    hash = (53 * hash) + getQueuedStages();
    hash = (37 * hash) + RUNNING_STAGES_FIELD_NUMBER;
    hash = (53 * hash) + getRunningStages();
    hash = (37 * hash) + BLOCKED_STAGES_FIELD_NUMBER;
    hash = (53 * hash) + getBlockedStages();
    hash = (37 * hash) + COMPLETED_STAGES_FIELD_NUMBER;
    hash = (53 * hash) + getCompletedStages();
    hash = (37 * hash) + TOTAL_SCHEDULED_TIME_MS_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getTotalScheduledTimeMs());
    hash = (37 * hash) + TOTAL_CPU_TIME_MS_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getTotalCpuTimeMs());
    hash = (37 * hash) + TOTAL_BLOCKED_TIME_MS_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getTotalBlockedTimeMs());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each in-memory overload hands its input to PARSER and reports malformed data as
   * InvalidProtocolBufferException.
   */
  public static StdGetTaskExecutionResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StdGetTaskExecutionResponse parseFrom(
      ByteBuffer data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StdGetTaskExecutionResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StdGetTaskExecutionResponse parseFrom(
      ByteString data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StdGetTaskExecutionResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StdGetTaskExecutionResponse parseFrom(
      byte[] data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream overloads go through parseWithIOException, so a read failure on the stream comes
   * out as a plain IOException.
   */
  public static StdGetTaskExecutionResponse parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static StdGetTaskExecutionResponse parseFrom(
      InputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes. This lets several
   * messages be read one after another from the same stream.
   */
  public static StdGetTaskExecutionResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static StdGetTaskExecutionResponse parseDelimitedFrom(
      InputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static StdGetTaskExecutionResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static StdGetTaskExecutionResponse parseFrom(
      CodedInputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder() takes the short path below and returns an empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StdGetTaskExecutionResponse prototype) {
    // Merging copies only the prototype's non-default fields, but because the builder starts empty
    // the result still matches the prototype.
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
    // The parent builder is given onChanged notifications when this builder is nested inside
    // another one.
    Builder builder = new Builder(parent);
    return builder;
  }
  
  /**
   * Mutable counterpart of the message with its own copy of every field. Setters change only the
   * builder; build or buildPartial copies the current values into a new message, and the builder
   * can keep being used afterwards.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      
  
  
  StdGetTaskExecutionResponseOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return TaskService.internal_static_base_data_StdGetTaskExecutionResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TaskService.internal_static_base_data_StdGetTaskExecutionResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              StdGetTaskExecutionResponse.class, StdGetTaskExecutionResponse.Builder.class);
    }

    // Construct using StdGetTaskExecutionResponse.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (StdGetTaskExecutionResponse.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Puts every field back to the same default the message constructor uses, so building right
      // after clear gives a message equal to the default instance.
      super.clear();
      taskId_ = "";

      totalStages_ = 0;

      queuedStages_ = 0;

      runningStages_ = 0;

      blockedStages_ = 0;

      completedStages_ = 0;

      totalScheduledTimeMs_ = 0L;

      totalCpuTimeMs_ = 0L;

      totalBlockedTimeMs_ = 0L;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return TaskService.internal_static_base_data_StdGetTaskExecutionResponse_descriptor;
    }

    @Override
    public StdGetTaskExecutionResponse getDefaultInstanceForType() {
      return StdGetTaskExecutionResponse.getDefaultInstance();
    }

    @Override
    public StdGetTaskExecutionResponse build() {
      // isInitialized on this message always returns true, so this check never throws here.
      StdGetTaskExecutionResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StdGetTaskExecutionResponse buildPartial() {
      // The message constructor takes the builder, and the fields are copied after it. taskId_ is
      // passed in whichever form, String or ByteString, the builder currently holds.
      StdGetTaskExecutionResponse result = new StdGetTaskExecutionResponse(this);
      result.taskId_ = taskId_;
      result.totalStages_ = totalStages_;
      result.queuedStages_ = queuedStages_;
      result.runningStages_ = runningStages_;
      result.blockedStages_ = blockedStages_;
      result.completedStages_ = completedStages_;
      result.totalScheduledTimeMs_ = totalScheduledTimeMs_;
      result.totalCpuTimeMs_ = totalCpuTimeMs_;
      result.totalBlockedTimeMs_ = totalBlockedTimeMs_;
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
      // A message of the same type goes to the typed merge below. Any other message goes to the
      // superclass merge, which works through the descriptors.
      if (other instanceof StdGetTaskExecutionResponse) {
        return mergeFrom((StdGetTaskExecutionResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(StdGetTaskExecutionResponse other) {
      // The default instance has nothing to merge, so the method returns at once.
      if (other == StdGetTaskExecutionResponse.getDefaultInstance()) return this;
      // Only the other message's non-default fields overwrite this builder, so a zero or empty
      // value in other never clears a value here. For example, if the builder has totalStages 7,
      // merging other with 0 keeps 7, while merging other with 3 sets 3.
      if (!other.getTaskId().isEmpty()) {
        // The stored form is copied as it is, so neither side has to convert it.
        taskId_ = other.taskId_;
        onChanged();
      }
      if (other.getTotalStages() != 0) {
        setTotalStages(other.getTotalStages());
      }
      if (other.getQueuedStages() != 0) {
        setQueuedStages(other.getQueuedStages());
      }
      if (other.getRunningStages() != 0) {
        setRunningStages(other.getRunningStages());
      }
      if (other.getBlockedStages() != 0) {
        setBlockedStages(other.getBlockedStages());
      }
      if (other.getCompletedStages() != 0) {
        setCompletedStages(other.getCompletedStages());
      }
      if (other.getTotalScheduledTimeMs() != 0L) {
        setTotalScheduledTimeMs(other.getTotalScheduledTimeMs());
      }
      if (other.getTotalCpuTimeMs() != 0L) {
        setTotalCpuTimeMs(other.getTotalCpuTimeMs());
      }
      if (other.getTotalBlockedTimeMs() != 0L) {
        setTotalBlockedTimeMs(other.getTotalBlockedTimeMs());
      }
      // Unknown fields from other are added to this builder's own unknown fields rather than
      // replacing them.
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
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // Parses into a separate message and then merges it. On failure, the finally block still
      // merges whatever was read from the unfinished message before the exception is rethrown.
      StdGetTaskExecutionResponse parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (StdGetTaskExecutionResponse) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException when the parse failure was caused
        // by a read error.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    

    /**
     * Same String-or-ByteString storage as the message field, starting out empty.
     */
    private Object taskId_ = "";
    
    @Override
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
    
    @Override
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
     * Null is rejected; use clearTaskId to get back to the empty default.
     */
    public Builder setTaskId(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      taskId_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearTaskId() {
      
      // Resets to the default instance's value, which is the empty string set by the no-argument
      // constructor.
      taskId_ = getDefaultInstance().getTaskId();
      onChanged();
      return this;
    }
    
    public Builder setTaskIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected before they are stored, so getTaskId can always
  // decode what this builder holds.
  checkByteStringIsUtf8(value);
      
      taskId_ = value;
      onChanged();
      return this;
    }

    private int totalStages_ ;
    
    @Override
    public int getTotalStages() {
      return totalStages_;
    }
    
    /**
     * Any int is accepted, negative values included; setting 0 makes writeTo leave the field out.
     */
    public Builder setTotalStages(int value) {
      
      totalStages_ = value;
      // onChanged tells a parent builder, if there is one, that this builder's contents have
      // changed.
      onChanged();
      return this;
    }
    
    public Builder clearTotalStages() {
      
      totalStages_ = 0;
      onChanged();
      return this;
    }

    private int queuedStages_ ;
    
    @Override
    public int getQueuedStages() {
      return queuedStages_;
    }
    
    public Builder setQueuedStages(int value) {
      
      queuedStages_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearQueuedStages() {
      
      queuedStages_ = 0;
      onChanged();
      return this;
    }

    private int runningStages_ ;
    
    @Override
    public int getRunningStages() {
      return runningStages_;
    }
    
    public Builder setRunningStages(int value) {
      
      runningStages_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearRunningStages() {
      
      runningStages_ = 0;
      onChanged();
      return this;
    }

    private int blockedStages_ ;
    
    @Override
    public int getBlockedStages() {
      return blockedStages_;
    }
    
    public Builder setBlockedStages(int value) {
      
      blockedStages_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearBlockedStages() {
      
      blockedStages_ = 0;
      onChanged();
      return this;
    }

    private int completedStages_ ;
    
    @Override
    public int getCompletedStages() {
      return completedStages_;
    }
    
    public Builder setCompletedStages(int value) {
      
      completedStages_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearCompletedStages() {
      
      completedStages_ = 0;
      onChanged();
      return this;
    }

    private long totalScheduledTimeMs_ ;
    
    @Override
    public long getTotalScheduledTimeMs() {
      return totalScheduledTimeMs_;
    }
    
    /**
     * Negative values are accepted and encode compactly through sint64. Setting 0L makes writeTo
     * leave the field out.
     */
    public Builder setTotalScheduledTimeMs(long value) {
      
      totalScheduledTimeMs_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearTotalScheduledTimeMs() {
      
      totalScheduledTimeMs_ = 0L;
      onChanged();
      return this;
    }

    private long totalCpuTimeMs_ ;
    
    @Override
    public long getTotalCpuTimeMs() {
      return totalCpuTimeMs_;
    }
    
    public Builder setTotalCpuTimeMs(long value) {
      
      totalCpuTimeMs_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearTotalCpuTimeMs() {
      
      totalCpuTimeMs_ = 0L;
      onChanged();
      return this;
    }

    private long totalBlockedTimeMs_ ;
    
    @Override
    public long getTotalBlockedTimeMs() {
      return totalBlockedTimeMs_;
    }
    
    public Builder setTotalBlockedTimeMs(long value) {
      
      totalBlockedTimeMs_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearTotalBlockedTimeMs() {
      
      totalBlockedTimeMs_ = 0L;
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

    

    // @@protoc_insertion_point(builder_scope:base_data.StdGetTaskExecutionResponse)
  }

  // @@protoc_insertion_point(class_scope:base_data.StdGetTaskExecutionResponse)
  private static final StdGetTaskExecutionResponse DEFAULT_INSTANCE;
  static {
    // Shared instance with every field at its default. mergeFrom and toBuilder compare against it
    // by identity, and getDefaultInstanceForType returns it.
    DEFAULT_INSTANCE = new StdGetTaskExecutionResponse();
  }

  public static StdGetTaskExecutionResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<StdGetTaskExecutionResponse>
      PARSER = new com.lorbenex.polars.protobuf.AbstractParser<StdGetTaskExecutionResponse>() {
    @Override
    public StdGetTaskExecutionResponse parsePartialFrom(
        CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Runs the stream constructor directly, without checking required fields, so a message cut
      // short by an error is still handed back through the exception.
      return new StdGetTaskExecutionResponse(input, extensionRegistry);
    }
  };

  /**
   * Returns the same shared parser that all the parseFrom overloads use.
   */
  public static Parser<StdGetTaskExecutionResponse> parser() {
    return PARSER;
  }

  @Override
  public Parser<StdGetTaskExecutionResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public StdGetTaskExecutionResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
