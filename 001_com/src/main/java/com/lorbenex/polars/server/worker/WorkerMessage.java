/*
 * WorkerMessage holds a version number, two enum fields kept as raw wire numbers, an opaque byte
 * body and a string-to-string property map. Bytes come in through the static parseFrom methods,
 * which go through PARSER to the private stream-reading constructor. Bytes go out through writeTo
 * and getSerializedSize, which must encode the same fields in the same order. A built message does
 * not change; the nested Builder holds its own field values and buildPartial hands them over,
 * sharing the property map but freezing it so the next builder edit copies it first. Serialized
 * size and hash code are cached on the message after their first computation.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapEntry;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;
import com.lorbenex.polars.std.transfer.proto.StdMessageBodySerType;
import com.lorbenex.polars.std.transfer.proto.StdOperationType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Protobuf type {@code grpc.WorkerMessage}
 */
public  final class WorkerMessage extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:grpc.WorkerMessage)
    WorkerMessageOrBuilder {
/**
 * Fixed serial version for Java serialization of this message type.
 */
private static final long serialVersionUID = 0L;
  // Use WorkerMessage.newBuilder() to construct.
  private WorkerMessage(GeneratedMessageV3.Builder<?> builder) {
    // Only the base state is taken from the builder here; buildPartial assigns each field value
    // after this constructor returns.
    super(builder);
  }
  /**
   * Sets the unset defaults: enum numbers 0 and an empty body. messageVersion_ keeps the Java
   * default 0, and the property map stays null, which internalGetMessageProperties reads as an
   * empty map.
   */
  private WorkerMessage() {
    messageType_ = 0;
    messageBodySerType_ = 0;
    messageBody_ = ByteString.EMPTY;
  }

  /**
   * Gives the base class's reflective machinery a fresh message holding only default values.
   */
  @Override
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new WorkerMessage();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tag after tag until tag 0 or until parseUnknownField refuses a tag. A scalar field seen
   * twice keeps its last value, while map entries accumulate.
   */
  private WorkerMessage(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any byte is read, so the stream is left untouched.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records whether this parse has already created the property map, so the map is
    // allocated once on the first entry and then reused.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // Each tag packs the field number and the wire type as number << 3 | type, so the case
        // labels below encode both values.
        int tag = input.readTag();
        switch (tag) {
          // Zero means the input is exhausted.
          case 0:
            done = true;
            break;
          // 8 = (1 << 3) | 0: field 1 as a varint.
          case 8: {

            messageVersion_ = input.readInt32();
            break;
          }
          // 16 = field 2 as a varint. The raw number is stored even if StdOperationType has no
          // constant for it, so unknown values survive a round trip.
          case 16: {
            int rawValue = input.readEnum();

            messageType_ = rawValue;
            break;
          }
          // 24 = field 3 as a varint, kept raw for the same reason as field 2.
          case 24: {
            int rawValue = input.readEnum();

            messageBodySerType_ = rawValue;
            break;
          }
          // 34 = (4 << 3) | 2: field 4 as length-delimited bytes.
          case 34: {

            messageBody_ = input.readBytes();
            break;
          }
          // 42 = (5 << 3) | 2: a single map entry, encoded as a nested message with a key and a
          // value.
          case 42: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              messageProperties_ = MapField.newMapField(
                  MessagePropertiesDefaultEntryHolder.defaultEntry);
              mutable_bitField0_ |= 0x00000001;
            }
            MapEntry<String, String>
            messageProperties__ = input.readMessage(
                MessagePropertiesDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
            // With a duplicate key, the later entry in the stream replaces the earlier value.
            messageProperties_.getMutableMap().put(
                messageProperties__.getKey(), messageProperties__.getValue());
            break;
          }
          // Unrecognised fields are kept in the unknown set so that writeTo can emit them again. A
          // false return, as for an end-group tag, stops the loop.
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
      // Attaches the partly filled message so that a caller such as Builder.mergeFrom can keep the
      // fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped in the protobuf exception type and carry the same partial
      // message.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so a partially parsed message also carries the
      // unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * Descriptor shared by the message and its Builder for reflective access.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return WorkerServiceProto.internal_static_grpc_WorkerMessage_descriptor;
  }

  /**
   * Reflection hook for map fields. Only field 5 is a map, so any other number throws.
   */
  @SuppressWarnings({"rawtypes"})
  @Override
  protected MapField internalGetMapField(
      int number) {
    switch (number) {
      case 5:
        return internalGetMessageProperties();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  /**
   * Binds the accessor table to this class and its Builder on first reflective use.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return WorkerServiceProto.internal_static_grpc_WorkerMessage_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WorkerMessage.class, Builder.class);
  }

  public static final int MESSAGE_VERSION_FIELD_NUMBER = 1;
  /**
   * A value of 0 is never written to the wire, so an explicit 0 and an absent field decode to the
   * same message.
   */
  private int messageVersion_;
  /**
   * <pre>
   * 消息协议版本
   * </pre>
   *
   * <code>int32 message_version = 1;</code>
   * @return The messageVersion.
   */
  @Override
  public int getMessageVersion() {
    return messageVersion_;
  }

  public static final int MESSAGE_TYPE_FIELD_NUMBER = 2;
  /**
   * Stored as the raw enum number rather than the constant, so values outside StdOperationType are
   * preserved.
   */
  private int messageType_;
  /**
   * <pre>
   * 消息类型
   * </pre>
   *
   * <code>.grpc.StdOperationType message_type = 2;</code>
   * @return The enum numeric value on the wire for messageType.
   */
  @Override public int getMessageTypeValue() {
    return messageType_;
  }
  /**
   * <pre>
   * 消息类型
   * </pre>
   *
   * <code>.grpc.StdOperationType message_type = 2;</code>
   * @return The messageType.
   */
  @Override public StdOperationType getMessageType() {
    // valueOf returns null for a number with no constant. It is mapped to UNRECOGNIZED so callers
    // never see null; getMessageTypeValue still gives the actual number.
    StdOperationType result = StdOperationType.valueOf(messageType_);
    return result == null ? StdOperationType.UNRECOGNIZED : result;
  }

  public static final int MESSAGE_BODY_SER_TYPE_FIELD_NUMBER = 3;
  private int messageBodySerType_;
  /**
   * <pre>
   * 消息体序列化方式
   * </pre>
   *
   * <code>.grpc.StdMessageBodySerType message_body_ser_type = 3;</code>
   * @return The enum numeric value on the wire for messageBodySerType.
   */
  @Override public int getMessageBodySerTypeValue() {
    return messageBodySerType_;
  }
  /**
   * <pre>
   * 消息体序列化方式
   * </pre>
   *
   * <code>.grpc.StdMessageBodySerType message_body_ser_type = 3;</code>
   * @return The messageBodySerType.
   */
  @Override public StdMessageBodySerType getMessageBodySerType() {
    // Same mapping as getMessageType: an unknown number reads as UNRECOGNIZED, and the raw number
    // stays available through getMessageBodySerTypeValue.
    StdMessageBodySerType result = StdMessageBodySerType.valueOf(messageBodySerType_);
    return result == null ? StdMessageBodySerType.UNRECOGNIZED : result;
  }

  public static final int MESSAGE_BODY_FIELD_NUMBER = 4;
  /**
   * Never null: the private constructor sets ByteString.EMPTY, and the builder setter rejects
   * null.
   */
  private ByteString messageBody_;
  /**
   * <pre>
   * 消息体
   * </pre>
   *
   * <code>bytes message_body = 4;</code>
   * @return The messageBody.
   */
  @Override
  public ByteString getMessageBody() {
    return messageBody_;
  }

  public static final int MESSAGE_PROPERTIES_FIELD_NUMBER = 5;
  /**
   * Java initialises this nested class on first use, so the entry template is built only when the
   * map field is first touched. The template is used both to parse and to write entries, with
   * empty strings as the key and value defaults.
   */
  private static final class MessagePropertiesDefaultEntryHolder {
    static final MapEntry<
        String, String> defaultEntry =
            MapEntry
            .<String, String>newDefaultInstance(
                WorkerServiceProto.internal_static_grpc_WorkerMessage_MessagePropertiesEntry_descriptor, 
                WireFormat.FieldType.STRING,
                "",
                WireFormat.FieldType.STRING,
                "");
  }
  /**
   * Null until an entry is parsed or handed over by a builder; all reads go through
   * internalGetMessageProperties.
   */
  private MapField<
      String, String> messageProperties_;
  private MapField<String, String>
  internalGetMessageProperties() {
    // Returns a shared empty map field instead of allocating one, so a message without properties
    // keeps this field null.
    if (messageProperties_ == null) {
      return MapField.emptyMapField(
          MessagePropertiesDefaultEntryHolder.defaultEntry);
    }
    return messageProperties_;
  }

  @Override
  public int getMessagePropertiesCount() {
    return internalGetMessageProperties().getMap().size();
  }
  /**
   * <pre>
   * 消息属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; message_properties = 5;</code>
   */

  @Override
  public boolean containsMessageProperties(
      String key) {
    // Null keys are rejected up front because the map never stores them.
    if (key == null) { throw new NullPointerException(); }
    return internalGetMessageProperties().getMap().containsKey(key);
  }
  /**
   * Use {@link #getMessagePropertiesMap()} instead.
   */
  @Override
  @Deprecated
  public Map<String, String> getMessageProperties() {
    return getMessagePropertiesMap();
  }
  /**
   * <pre>
   * 消息属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; message_properties = 5;</code>
   */
  @Override

  public Map<String, String> getMessagePropertiesMap() {
    return internalGetMessageProperties().getMap();
  }
  /**
   * <pre>
   * 消息属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; message_properties = 5;</code>
   */
  @Override

  public String getMessagePropertiesOrDefault(
      String key,
      String defaultValue) {
    if (key == null) { throw new NullPointerException(); }
    Map<String, String> map = internalGetMessageProperties().getMap();
    // put rejects null values, so containsKey alone decides between a stored value and the
    // default. For example, an absent key "a" returns defaultValue.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <pre>
   * 消息属性
   * </pre>
   *
   * <code>map&lt;string, string&gt; message_properties = 5;</code>
   */
  @Override

  public String getMessagePropertiesOrThrow(
      String key) {
    if (key == null) { throw new NullPointerException(); }
    Map<String, String> map = internalGetMessageProperties().getMap();
    if (!map.containsKey(key)) {
      // An absent key throws with no message text.
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  /**
   * Cache with three states: -1 not yet computed, 1 initialised, 0 not initialised.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The type has no required fields, so the answer is always true; caching it lets later calls
    // return at once.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Emits the fields in field-number order and skips default values. The sizes computed in
   * getSerializedSize must match exactly what this method writes.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (messageVersion_ != 0) {
      output.writeInt32(1, messageVersion_);
    }
    // The field is skipped when its number equals that of STD_QUERY_REQUEST.
    if (messageType_ != StdOperationType.STD_QUERY_REQUEST.getNumber()) {
      output.writeEnum(2, messageType_);
    }
    if (messageBodySerType_ != StdMessageBodySerType.STD_MESSAGE_SER_PROTO.getNumber()) {
      output.writeEnum(3, messageBodySerType_);
    }
    // An empty body is not written, and a reader then gets ByteString.EMPTY.
    if (!messageBody_.isEmpty()) {
      output.writeBytes(4, messageBody_);
    }
    // Each pair is written as its own field-5 entry message holding a key and a value; an empty
    // map writes nothing.
    GeneratedMessageV3
      .serializeStringMapTo(
        output,
        internalGetMessageProperties(),
        MessagePropertiesDefaultEntryHolder.defaultEntry,
        5);
    // Unknown fields go last, so fields this type does not declare pass through unchanged.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call. Caching works because a built message does not
    // change.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (messageVersion_ != 0) {
      // Example: version 3 costs 1 tag byte plus 1 varint byte, so 2 bytes. A negative int32 is
      // sign-extended to a 10-byte varint.
      size += CodedOutputStream
        .computeInt32Size(1, messageVersion_);
    }
    if (messageType_ != StdOperationType.STD_QUERY_REQUEST.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, messageType_);
    }
    if (messageBodySerType_ != StdMessageBodySerType.STD_MESSAGE_SER_PROTO.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(3, messageBodySerType_);
    }
    if (!messageBody_.isEmpty()) {
      // Example: a 10-byte body costs 1 tag byte plus 1 length byte plus 10 data bytes, so 12
      // bytes.
      size += CodedOutputStream
        .computeBytesSize(4, messageBody_);
    }
    // A temporary entry is built for each pair so that its size matches what serializeStringMapTo
    // writes.
    for (Map.Entry<String, String> entry
         : internalGetMessageProperties().getMap().entrySet()) {
      MapEntry<String, String>
      messageProperties__ = MessagePropertiesDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += CodedOutputStream.computeMessageSize(5, messageProperties__);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Enum fields are compared by raw number, so two different unknown numbers that both read as
   * UNRECOGNIZED still make the messages unequal. Unknown fields also count.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects of another type are passed to the base class comparison.
    if (!(obj instanceof WorkerMessage)) {
      return super.equals(obj);
    }
    WorkerMessage other = (WorkerMessage) obj;

    if (getMessageVersion()
        != other.getMessageVersion()) return false;
    if (messageType_ != other.messageType_) return false;
    if (messageBodySerType_ != other.messageBodySerType_) return false;
    if (!getMessageBody()
        .equals(other.getMessageBody())) return false;
    if (!internalGetMessageProperties().equals(
        other.internalGetMessageProperties())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // memoizedHashCode uses 0 to mean not yet computed, so a hash that actually comes out as 0 is
    // recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Each field mixes in its field number and then its value, using different multipliers so that
    // equal values in different fields hash differently.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + MESSAGE_VERSION_FIELD_NUMBER;
    hash = (53 * hash) + getMessageVersion();
    hash = (37 * hash) + MESSAGE_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + messageType_;
    hash = (37 * hash) + MESSAGE_BODY_SER_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + messageBodySerType_;
    hash = (37 * hash) + MESSAGE_BODY_FIELD_NUMBER;
    hash = (53 * hash) + getMessageBody().hashCode();
    // The map is mixed in only when it is non-empty, so an absent map and an empty map hash alike,
    // just as equals treats them.
    if (!internalGetMessageProperties().getMap().isEmpty()) {
      hash = (37 * hash) + MESSAGE_PROPERTIES_FIELD_NUMBER;
      hash = (53 * hash) + internalGetMessageProperties().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload delegates to PARSER and so to the stream constructor. The buffer,
   * ByteString and byte-array forms report bad input as InvalidProtocolBufferException.
   */
  public static WorkerMessage parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WorkerMessage parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WorkerMessage parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WorkerMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WorkerMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WorkerMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream forms read to the end of the stream and surface I/O failures as IOException.
   */
  public static WorkerMessage parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WorkerMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * follow one another on a single stream.
   */
  public static WorkerMessage parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static WorkerMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static WorkerMessage parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WorkerMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, for which toBuilder returns an empty Builder.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WorkerMessage prototype) {
    // Only the prototype's non-default fields are copied over; see mergeFrom(WorkerMessage).
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging the default instance would add nothing, so a bare Builder is returned instead.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder with a parent reports its changes to that parent through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code grpc.WorkerMessage}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:grpc.WorkerMessage)
      WorkerMessageOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return WorkerServiceProto.internal_static_grpc_WorkerMessage_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
        int number) {
      // Read-side map hook for reflection; as in the message, only field 5 is a map.
      switch (number) {
        case 5:
          return internalGetMessageProperties();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMutableMapField(
        int number) {
      // Write-side map hook for reflection; it goes through the copy-on-write accessor.
      switch (number) {
        case 5:
          return internalGetMutableMessageProperties();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return WorkerServiceProto.internal_static_grpc_WorkerMessage_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WorkerMessage.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.server.worker.WorkerMessage.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.server.worker.WorkerMessage.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to its default value. The map is cleared through the mutable accessor,
      // so a map shared with a built message is copied and then emptied, leaving the built message
      // untouched.
      super.clear();
      messageVersion_ = 0;

      messageType_ = 0;

      messageBodySerType_ = 0;

      messageBody_ = ByteString.EMPTY;

      internalGetMutableMessageProperties().clear();
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return WorkerServiceProto.internal_static_grpc_WorkerMessage_descriptor;
    }

    @Override
    public WorkerMessage getDefaultInstanceForType() {
      return WorkerMessage.getDefaultInstance();
    }

    @Override
    public WorkerMessage build() {
      // isInitialized is always true for this type, so this check never throws here.
      WorkerMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public WorkerMessage buildPartial() {
      // Copies each field value into a new message; the builder itself stays usable afterwards.
      WorkerMessage result = new WorkerMessage(this);
      int from_bitField0_ = bitField0_;
      result.messageVersion_ = messageVersion_;
      result.messageType_ = messageType_;
      result.messageBodySerType_ = messageBodySerType_;
      result.messageBody_ = messageBody_;
      // The map is shared, not copied. makeImmutable freezes it so the built message cannot
      // change, and the next builder edit copies it through internalGetMutableMessageProperties.
      result.messageProperties_ = internalGetMessageProperties();
      result.messageProperties_.makeImmutable();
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
      // A message of the same type is merged field by field; any other Message goes through the
      // base class's reflective merge.
      if (other instanceof WorkerMessage) {
        return mergeFrom((WorkerMessage)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Scalar and enum fields are overwritten only when the other value is non-zero. Example: a
     * builder at version 2 merging an other at version 0 stays at 2, and merging an other at
     * version 5 becomes 5. Map entries are merged with the other message winning on duplicate
     * keys, and unknown fields are merged too.
     */
    public Builder mergeFrom(WorkerMessage other) {
      // The default instance holds only default values, so merging it changes nothing.
      if (other == WorkerMessage.getDefaultInstance()) return this;
      if (other.getMessageVersion() != 0) {
        setMessageVersion(other.getMessageVersion());
      }
      if (other.messageType_ != 0) {
        setMessageTypeValue(other.getMessageTypeValue());
      }
      if (other.messageBodySerType_ != 0) {
        setMessageBodySerTypeValue(other.getMessageBodySerTypeValue());
      }
      if (other.getMessageBody() != ByteString.EMPTY) {
        setMessageBody(other.getMessageBody());
      }
      // Goes through the copy-on-write accessor, so a map frozen by an earlier build is copied
      // before entries are added.
      internalGetMutableMessageProperties().mergeFrom(
          other.internalGetMessageProperties());
      mergeUnknownFields(other.unknownFields);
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
      // The stream is parsed into a complete message first and then merged, instead of writing
      // into this builder field by field.
      WorkerMessage parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the partially parsed message is still merged in the finally block
        // before the exception is rethrown, so the builder keeps the fields read before the
        // failure.
        parsedMessage = (WorkerMessage) e.getUnfinishedMessage();
        // unwrapIOException returns the underlying IOException when the failure came from I/O, and
        // the protobuf exception otherwise.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private int bitField0_;

    private int messageVersion_ ;
    /**
     * <pre>
     * 消息协议版本
     * </pre>
     *
     * <code>int32 message_version = 1;</code>
     * @return The messageVersion.
     */
    @Override
    public int getMessageVersion() {
      return messageVersion_;
    }
    /**
     * <pre>
     * 消息协议版本
     * </pre>
     *
     * <code>int32 message_version = 1;</code>
     * @param value The messageVersion to set.
     * @return This builder for chaining.
     */
    public Builder setMessageVersion(int value) {

      // Every setter here calls onChanged so that a parent builder, if there is one, sees the
      // change.
      messageVersion_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 消息协议版本
     * </pre>
     *
     * <code>int32 message_version = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageVersion() {

      messageVersion_ = 0;
      onChanged();
      return this;
    }

    private int messageType_ = 0;
    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>.grpc.StdOperationType message_type = 2;</code>
     * @return The enum numeric value on the wire for messageType.
     */
    @Override public int getMessageTypeValue() {
      return messageType_;
    }
    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>.grpc.StdOperationType message_type = 2;</code>
     * @param value The enum numeric value on the wire for messageType to set.
     * @return This builder for chaining.
     */
    public Builder setMessageTypeValue(int value) {
      
      // Any int is accepted, including numbers outside StdOperationType; such numbers are stored
      // and written as they are.
      messageType_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>.grpc.StdOperationType message_type = 2;</code>
     * @return The messageType.
     */
    @Override
    public StdOperationType getMessageType() {
      StdOperationType result = StdOperationType.valueOf(messageType_);
      return result == null ? StdOperationType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>.grpc.StdOperationType message_type = 2;</code>
     * @param value The messageType to set.
     * @return This builder for chaining.
     */
    public Builder setMessageType(StdOperationType value) {
      // There is no null representation for an enum field, so null is rejected.
      if (value == null) {
        throw new NullPointerException();
      }
      
      // The number is stored, not the constant, so getters and the wire see the same form that
      // setMessageTypeValue produces.
      messageType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>.grpc.StdOperationType message_type = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageType() {
      
      // Resets to the number that the private constructor gives an unset field.
      messageType_ = 0;
      onChanged();
      return this;
    }

    private int messageBodySerType_ = 0;
    /**
     * <pre>
     * 消息体序列化方式
     * </pre>
     *
     * <code>.grpc.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @return The enum numeric value on the wire for messageBodySerType.
     */
    @Override public int getMessageBodySerTypeValue() {
      return messageBodySerType_;
    }
    /**
     * <pre>
     * 消息体序列化方式
     * </pre>
     *
     * <code>.grpc.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @param value The enum numeric value on the wire for messageBodySerType to set.
     * @return This builder for chaining.
     */
    public Builder setMessageBodySerTypeValue(int value) {
      
      // Like setMessageTypeValue, this accepts numbers outside the enum unchanged.
      messageBodySerType_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 消息体序列化方式
     * </pre>
     *
     * <code>.grpc.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @return The messageBodySerType.
     */
    @Override
    public StdMessageBodySerType getMessageBodySerType() {
      StdMessageBodySerType result = StdMessageBodySerType.valueOf(messageBodySerType_);
      return result == null ? StdMessageBodySerType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 消息体序列化方式
     * </pre>
     *
     * <code>.grpc.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @param value The messageBodySerType to set.
     * @return This builder for chaining.
     */
    public Builder setMessageBodySerType(StdMessageBodySerType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      messageBodySerType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 消息体序列化方式
     * </pre>
     *
     * <code>.grpc.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageBodySerType() {
      
      messageBodySerType_ = 0;
      onChanged();
      return this;
    }

    private ByteString messageBody_ = ByteString.EMPTY;
    /**
     * <pre>
     * 消息体
     * </pre>
     *
     * <code>bytes message_body = 4;</code>
     * @return The messageBody.
     */
    @Override
    public ByteString getMessageBody() {
      return messageBody_;
    }
    /**
     * <pre>
     * 消息体
     * </pre>
     *
     * <code>bytes message_body = 4;</code>
     * @param value The messageBody to set.
     * @return This builder for chaining.
     */
    public Builder setMessageBody(ByteString value) {
      // Null is rejected; use clearMessageBody to reset the body instead.
      if (value == null) {
        throw new NullPointerException();
      }
      
      messageBody_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 消息体
     * </pre>
     *
     * <code>bytes message_body = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageBody() {
      
      // The default instance's body is ByteString.EMPTY, as set by the private constructor.
      messageBody_ = getDefaultInstance().getMessageBody();
      onChanged();
      return this;
    }

    /**
     * Null until the first write. After buildPartial it may be the same frozen object as the built
     * message's map.
     */
    private MapField<
        String, String> messageProperties_;
    private MapField<String, String>
    internalGetMessageProperties() {
      if (messageProperties_ == null) {
        return MapField.emptyMapField(
            MessagePropertiesDefaultEntryHolder.defaultEntry);
      }
      return messageProperties_;
    }
    private MapField<String, String>
    internalGetMutableMessageProperties() {
      // Called before the map is touched because every caller of this method goes on to mutate the
      // map.
      onChanged();
      if (messageProperties_ == null) {
        messageProperties_ = MapField.newMapField(
            MessagePropertiesDefaultEntryHolder.defaultEntry);
      }
      // A map frozen by buildPartial is copied here, so edits never reach a message that has
      // already been built.
      if (!messageProperties_.isMutable()) {
        messageProperties_ = messageProperties_.copy();
      }
      return messageProperties_;
    }

    @Override
    public int getMessagePropertiesCount() {
      return internalGetMessageProperties().getMap().size();
    }
    /**
     * <pre>
     * 消息属性
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */

    @Override
    public boolean containsMessageProperties(
        String key) {
      if (key == null) { throw new NullPointerException(); }
      return internalGetMessageProperties().getMap().containsKey(key);
    }
    /**
     * Use {@link #getMessagePropertiesMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getMessageProperties() {
      return getMessagePropertiesMap();
    }
    /**
     * <pre>
     * 消息属性
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */
    @Override

    public Map<String, String> getMessagePropertiesMap() {
      return internalGetMessageProperties().getMap();
    }
    /**
     * <pre>
     * 消息属性
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */
    @Override

    public String getMessagePropertiesOrDefault(
        String key,
        String defaultValue) {
      if (key == null) { throw new NullPointerException(); }
      Map<String, String> map = internalGetMessageProperties().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * 消息属性
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */
    @Override

    public String getMessagePropertiesOrThrow(
        String key) {
      if (key == null) { throw new NullPointerException(); }
      Map<String, String> map = internalGetMessageProperties().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder clearMessageProperties() {
      // Goes through the copy-on-write accessor, so clearing never empties a map that a built
      // message still holds.
      internalGetMutableMessageProperties().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <pre>
     * 消息属性
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */

    public Builder removeMessageProperties(
        String key) {
      if (key == null) { throw new NullPointerException(); }
      // Removing an absent key leaves the map as it was.
      internalGetMutableMessageProperties().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public Map<String, String>
    getMutableMessageProperties() {
      return internalGetMutableMessageProperties().getMutableMap();
    }
    /**
     * <pre>
     * 消息属性
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */
    public Builder putMessageProperties(
        String key,
        String value) {
      // Both checks run before the mutable accessor, so a rejected put neither copies the map nor
      // changes it.
      if (key == null) { throw new NullPointerException(); }
      if (value == null) { throw new NullPointerException(); }
      internalGetMutableMessageProperties().getMutableMap()
          .put(key, value);
      return this;
    }
    /**
     * <pre>
     * 消息属性
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */

    public Builder putAllMessageProperties(
        Map<String, String> values) {
      // For keys already present, the values from the given map replace the current ones.
      internalGetMutableMessageProperties().getMutableMap()
          .putAll(values);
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


    // @@protoc_insertion_point(builder_scope:grpc.WorkerMessage)
  }

  // @@protoc_insertion_point(class_scope:grpc.WorkerMessage)
  private static final WorkerMessage DEFAULT_INSTANCE;
  static {
    // Every field holds its default and the map is null. The same instance is returned by
    // getDefaultInstance and is used as the identity check in mergeFrom and toBuilder.
    DEFAULT_INSTANCE = new WorkerMessage();
  }

  public static WorkerMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<WorkerMessage>
      PARSER = new AbstractParser<WorkerMessage>() {
    @Override
    public WorkerMessage parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new WorkerMessage(input, extensionRegistry);
    }
  };

  public static Parser<WorkerMessage> parser() {
    return PARSER;
  }

  @Override
  public Parser<WorkerMessage> getParserForType() {
    return PARSER;
  }

  @Override
  public WorkerMessage getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
