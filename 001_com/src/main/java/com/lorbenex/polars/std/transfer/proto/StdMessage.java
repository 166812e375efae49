/*
 * Holds one transfer envelope as a protocol-buffers message with five numbered fields: an
 * operation-type enum (1), a 64-bit version (2), a body serialization-type enum (3), an opaque
 * byte body (4) and a string-to-string property map (5). Incoming bytes go through the static
 * parseFrom overloads to PARSER and then into the private stream constructor, which reads tag
 * after tag, fills the fields and keeps anything it does not match as unknown fields. Built
 * messages do not change; new ones come from Builder, whose buildPartial copies its fields across
 * and freezes the property map it hands over. writeTo and getSerializedSize emit the same fields
 * in field-number order and skip default values, so their conditions must stay in step.
 */
package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

/**
 * Immutable message object: every field is set either by the parsing constructor or by
 * Builder.buildPartial, and nothing changes afterwards, which is what lets the size and hash
 * caches below be reused.
 */
public final class StdMessage extends
        GeneratedMessageV3 implements
        StdMessageOrBuilder {
private static final long serialVersionUID = 0L;
  /**
   * Base class takes what it needs from the builder; the field values themselves are copied in
   * afterwards by Builder.buildPartial.
   */
  private StdMessage(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Both enums start at number 0 and the body starts empty; messageVersion_ keeps the Java default
   * 0L and messageProperties_ stays null, which internalGetMessageProperties reads as an empty
   * map.
   */
  private StdMessage() {
    operationType_ = 0;
    messageBodySerType_ = 0;
    messageBody_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
  }

  /**
   * Returns a fresh default-valued instance; the parameter only selects this overload and is never
   * read.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new StdMessage();
  }

  /**
   * Holds fields read from the wire whose tags matched none of the five cases, so writeTo can emit
   * them again unchanged.
   */
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Parsing constructor used only by PARSER: reads tags until end of input or an ending tag,
   * storing each known field as it arrives, so a field that appears twice keeps its last value.
   */
  private StdMessage(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // Fails at once on a null registry, even when the input holds no map entries that would use
    // it.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records whether the property map was created during this parse, so the first field-5
    // entry allocates it and later entries add to it.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is (field number << 3) | wire type, and readTag returns 0 at end of input, which
        // ends the loop through case 0.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // 8 = (1 << 3) | 0, field 1 as a varint; the raw number is stored without checking it
          // against the enum, so numbers with no constant are kept.
          case 8: {
            int rawValue = input.readEnum();

            operationType_ = rawValue;
            break;
          }
          // 16 = (2 << 3) | 0, field 2 as a varint.
          case 16: {

            messageVersion_ = input.readInt64();
            break;
          }
          // 24 = (3 << 3) | 0, field 3 as a varint, stored raw like field 1.
          case 24: {
            int rawValue = input.readEnum();

            messageBodySerType_ = rawValue;
            break;
          }
          // 34 = (4 << 3) | 2, field 4 as length-delimited bytes; a second occurrence replaces the
          // first.
          case 34: {

            messageBody_ = input.readBytes();
            break;
          }
          // 42 = (5 << 3) | 2: each map pair arrives as its own length-delimited entry message
          // holding a key and a value.
          case 42: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              messageProperties_ = com.lorbenex.polars.protobuf.MapField.newMapField(
                  MessagePropertiesDefaultEntryHolder.defaultEntry);
              mutable_bitField0_ |= 0x00000001;
            }
            com.lorbenex.polars.protobuf.MapEntry<String, String>
            messageProperties__ = input.readMessage(
                MessagePropertiesDefaultEntryHolder.defaultEntry.getParserForType(),
                extensionRegistry);
            // A key seen twice keeps the value of its later entry, because put overwrites.
            messageProperties_.getMutableMap().put(
                messageProperties__.getKey(), messageProperties__.getValue());
            break;
          }
          // Any other tag, including a known field number sent with a different wire type (field 1
          // as length-delimited would be tag 10), is kept as an unknown field; when
          // parseUnknownField reports that the tag ends the message, the loop stops.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
      // Attaches the partly filled object to the exception so a caller can still reach the fields
      // read before the error, as Builder.mergeFrom(CodedInputStream, ...) does.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O failures are wrapped in the same exception type and carry the partial message as
      // well.
      throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message carries a built
      // unknown-field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * Schema object held by StdMessageOuterClass; the reflective accessors and the field accessor
   * table are keyed on it.
   */
  public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return StdMessageOuterClass.internal_static_base_data_StdMessage_descriptor;
  }

  /**
   * Reflection hook for map fields: number 5 is the only map field, and any other number throws.
   */
  @Override
  @SuppressWarnings({"rawtypes"})
  protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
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
   * The shared accessor table is bound to this class and its Builder on first use and reused after
   * that.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return StdMessageOuterClass.internal_static_base_data_StdMessage_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            StdMessage.class, StdMessage.Builder.class);
  }

  /**
   * Field numbers used in the tag arithmetic of the parser, the writeTo calls and the hashCode
   * mixing.
   */
  public static final int OPERATION_TYPE_FIELD_NUMBER = 1;
  private int operationType_;
  /**
   * <pre>
   * 操作类型,int
   * </pre>
   *
   * <code>.base_data.StdOperationType operation_type = 1;</code>
   * @return The enum numeric value on the wire for operationType.
   */
  @Override public int getOperationTypeValue() {
    // Raw wire number, including numbers that match no StdOperationType constant.
    return operationType_;
  }
  /**
   * <pre>
   * 操作类型,int
   * </pre>
   *
   * <code>.base_data.StdOperationType operation_type = 1;</code>
   * @return The operationType.
   */
  @Override public StdOperationType getOperationType() {
    // valueOf returns null for a number with no constant; mapping that to UNRECOGNIZED means
    // callers never receive null, while getOperationTypeValue still yields the raw number.
    @SuppressWarnings("deprecation")
    StdOperationType result = StdOperationType.valueOf(operationType_);
    return result == null ? StdOperationType.UNRECOGNIZED : result;
  }

  public static final int MESSAGE_VERSION_FIELD_NUMBER = 2;
  private long messageVersion_;
  /**
   * <pre>
   * 消息版本号,version
   * </pre>
   *
   * <code>int64 message_version = 2;</code>
   * @return The messageVersion.
   */
  @Override
  public long getMessageVersion() {
    return messageVersion_;
  }

  public static final int MESSAGE_BODY_SER_TYPE_FIELD_NUMBER = 3;
  private int messageBodySerType_;
  /**
   * <pre>
   * 信息体序列化类型,ms_ser_type
   * </pre>
   *
   * <code>.base_data.StdMessageBodySerType message_body_ser_type = 3;</code>
   * @return The enum numeric value on the wire for messageBodySerType.
   */
  @Override public int getMessageBodySerTypeValue() {
    return messageBodySerType_;
  }
  /**
   * <pre>
   * 信息体序列化类型,ms_ser_type
   * </pre>
   *
   * <code>.base_data.StdMessageBodySerType message_body_ser_type = 3;</code>
   * @return The messageBodySerType.
   */
  @Override public StdMessageBodySerType getMessageBodySerType() {
    // Same mapping as getOperationType: an unmatched number becomes UNRECOGNIZED.
    @SuppressWarnings("deprecation")
    StdMessageBodySerType result = StdMessageBodySerType.valueOf(messageBodySerType_);
    return result == null ? StdMessageBodySerType.UNRECOGNIZED : result;
  }

  public static final int MESSAGE_BODY_FIELD_NUMBER = 4;
  private com.lorbenex.polars.protobuf.ByteString messageBody_;
  /**
   * <pre>
   * 消息体,ms_body
   * </pre>
   *
   * <code>bytes message_body = 4;</code>
   * @return The messageBody.
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString getMessageBody() {
    // Returns the stored ByteString itself; a message that never received field 4 returns EMPTY.
    return messageBody_;
  }

  public static final int MESSAGE_PROPERTIES_FIELD_NUMBER = 5;
  /**
   * Prototype map entry with string key and string value, both defaulting to empty; it is used to
   * create map fields, to parse entries and to write them. Being in a nested holder, it is
   * initialized only when first touched.
   */
  private static final class MessagePropertiesDefaultEntryHolder {
    static final com.lorbenex.polars.protobuf.MapEntry<
        String, String> defaultEntry =
            com.lorbenex.polars.protobuf.MapEntry
            .<String, String>newDefaultInstance(
                StdMessageOuterClass.internal_static_base_data_StdMessage_MessagePropertiesEntry_descriptor,
                com.lorbenex.polars.protobuf.WireFormat.FieldType.STRING,
                "",
                com.lorbenex.polars.protobuf.WireFormat.FieldType.STRING,
                "");
  }
  @SuppressWarnings("serial")
  private com.lorbenex.polars.protobuf.MapField<
      String, String> messageProperties_;
  /**
   * A null field is read as an empty map field, so messages that never received properties
   * allocate nothing.
   */
  private com.lorbenex.polars.protobuf.MapField<String, String>
  internalGetMessageProperties() {
    if (messageProperties_ == null) {
      return com.lorbenex.polars.protobuf.MapField.emptyMapField(
          MessagePropertiesDefaultEntryHolder.defaultEntry);
    }
    return messageProperties_;
  }

  @Override
  public int getMessagePropertiesCount() {
    // Counts the distinct keys in the map.
    return internalGetMessageProperties().getMap().size();
  }
  /**
   * <pre>
   * 消息扩展属性,ms_properties
   * </pre>
   *
   * <code>map&lt;string, string&gt; message_properties = 5;</code>
   */

  @Override
  public boolean containsMessageProperties(
      String key) {
    // Null keys are rejected before lookup; no stored key can be null anyway.
    if (key == null) { throw new NullPointerException(); }
    return internalGetMessageProperties().getMap().containsKey(key);
  }
  /**
   * Use {@link #getMessagePropertiesMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<String, String> getMessageProperties() {
    // Deprecated alias that returns the same map as getMessagePropertiesMap.
    return getMessagePropertiesMap();
  }
  /**
   * <pre>
   * 消息扩展属性,ms_properties
   * </pre>
   *
   * <code>map&lt;string, string&gt; message_properties = 5;</code>
   */
  @Override

  public java.util.Map<String, String> getMessagePropertiesMap() {
    // For a built message the underlying map field was frozen by Builder.buildPartial, so this map
    // reflects only what the builder held at build time.
    return internalGetMessageProperties().getMap();
  }
  /**
   * <pre>
   * 消息扩展属性,ms_properties
   * </pre>
   *
   * <code>map&lt;string, string&gt; message_properties = 5;</code>
   */
  @Override

  public java.lang.String getMessagePropertiesOrDefault(
      String key,
      String defaultValue) {
    if (key == null) { throw new NullPointerException(); }
    java.util.Map<String, String> map =
        internalGetMessageProperties().getMap();
    // The default is returned only when the key is absent; a key stored with an empty-string value
    // returns that empty string.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <pre>
   * 消息扩展属性,ms_properties
   * </pre>
   *
   * <code>map&lt;string, string&gt; message_properties = 5;</code>
   */
  @Override

  public java.lang.String getMessagePropertiesOrThrow(
      String key) {
    if (key == null) { throw new NullPointerException(); }
    java.util.Map<String, String> map =
        internalGetMessageProperties().getMap();
    if (!map.containsKey(key)) {
      // An absent key throws IllegalArgumentException with no message instead of returning null.
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  /**
   * Cache for isInitialized: -1 means not yet checked, 1 true, 0 false. With no required fields
   * the first call stores 1, and every call returns true.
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
                      throws java.io.IOException {
    // Fields are written in number order 1 to 5 and then the unknown fields; a scalar is skipped
    // when it equals its default, which for the enums means the constant it is compared with here.
    if (operationType_ != StdOperationType.STD_QUERY_REQUEST.getNumber()) {
      output.writeEnum(1, operationType_);
    }
    if (messageVersion_ != 0L) {
      output.writeInt64(2, messageVersion_);
    }
    if (messageBodySerType_ != StdMessageBodySerType.STD_MESSAGE_SER_PROTO.getNumber()) {
      output.writeEnum(3, messageBodySerType_);
    }
    // An empty body is never written, and a parsed message without field 4 ends up with EMPTY, so
    // an empty body and an absent one cannot be told apart.
    if (!messageBody_.isEmpty()) {
      output.writeBytes(4, messageBody_);
    }
    // Each map pair is written as its own field-5 entry message, and an empty map writes nothing.
    com.lorbenex.polars.protobuf.GeneratedMessageV3
      .serializeStringMapTo(
        output,
        internalGetMessageProperties(),
        MessagePropertiesDefaultEntryHolder.defaultEntry,
        5);
    // Unknown fields go last, so field numbers outside 1 to 5 read from the input survive a round
    // trip.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call; the cached value can be reused because the fields
    // do not change after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Each condition here must match the one in writeTo; if they differ, the size used for length
    // prefixes no longer matches the bytes written.
    if (operationType_ != StdOperationType.STD_QUERY_REQUEST.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(1, operationType_);
    }
    if (messageVersion_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(2, messageVersion_);
    }
    if (messageBodySerType_ != StdMessageBodySerType.STD_MESSAGE_SER_PROTO.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(3, messageBodySerType_);
    }
    if (!messageBody_.isEmpty()) {
      size += CodedOutputStream
        .computeBytesSize(4, messageBody_);
    }
    // Sizes each pair by building a temporary entry, so the first call costs work in proportion to
    // the map size; later calls return the cached total.
    for (java.util.Map.Entry<String, String> entry
         : internalGetMessageProperties().getMap().entrySet()) {
      com.lorbenex.polars.protobuf.MapEntry<String, String>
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

  @Override
  public boolean equals(final Object obj) {
    // Objects of other types go to the superclass comparison.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof StdMessage)) {
      return super.equals(obj);
    }
    StdMessage other = (StdMessage) obj;

    // Raw enum numbers are compared, so two messages holding different unmatched numbers are
    // unequal even though both report UNRECOGNIZED.
    if (operationType_ != other.operationType_) return false;
    if (getMessageVersion()
        != other.getMessageVersion()) return false;
    if (messageBodySerType_ != other.messageBodySerType_) return false;
    if (!getMessageBody()
        .equals(other.getMessageBody())) return false;
    // Maps are compared by content, so a null map field and an empty one compare equal.
    if (!internalGetMessageProperties().equals(
        other.internalGetMessageProperties())) return false;
    // Unknown fields count too: two messages with the same five fields but different extra wire
    // fields are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks no hash cached yet, so a hash that happens to work out to 0 is computed again on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts at 41 and folds in the descriptor; then, for each field, the running hash is
    // multiplied by 37 and the field number added, then multiplied by 53 and the value's hash
    // added. For field 1 that is hash = 37*hash + 1, then hash = 53*hash + operationType_.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + OPERATION_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + operationType_;
    hash = (37 * hash) + MESSAGE_VERSION_FIELD_NUMBER;
    hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
        getMessageVersion());
    hash = (37 * hash) + MESSAGE_BODY_SER_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + messageBodySerType_;
    hash = (37 * hash) + MESSAGE_BODY_FIELD_NUMBER;
    hash = (53 * hash) + getMessageBody().hashCode();
    // An empty map adds nothing, so messages that equals treats as equal (null map or empty map)
    // also hash the same.
    if (!internalGetMessageProperties().getMap().isEmpty()) {
      hash = (37 * hash) + MESSAGE_PROPERTIES_FIELD_NUMBER;
      hash = (53 * hash) + internalGetMessageProperties().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands the input to PARSER; the in-memory forms throw
   * InvalidProtocolBufferException, while the stream forms below throw IOException.
   */
  public static StdMessage parseFrom(
      java.nio.ByteBuffer data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StdMessage parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StdMessage parseFrom(
      com.lorbenex.polars.protobuf.ByteString data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StdMessage parseFrom(
      com.lorbenex.polars.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StdMessage parseFrom(byte[] data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StdMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StdMessage parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static StdMessage parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * The delimited forms first read a varint length and then exactly that many bytes, so several
   * messages can be read one after another from one stream.
   */
  public static StdMessage parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static StdMessage parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static StdMessage parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static StdMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starting from the default instance yields an empty builder through the toBuilder shortcut.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * The prototype is copied through mergeFrom(StdMessage), so only its non-default fields and its
   * map entries and unknown fields are taken over.
   */
  public static Builder newBuilder(StdMessage prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it gets a bare builder; any other message is
    // merged into a new one.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Builder tied to a parent builder, which hears about changes through onChanged.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code base_data.StdMessage}
   */
  public static final class Builder extends
      com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
      StdMessageOrBuilder {
    /**
     * The builder reports the same schema as the message it builds.
     */
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return StdMessageOuterClass.internal_static_base_data_StdMessage_descriptor;
    }

    @Override
    @SuppressWarnings({"rawtypes"})
    protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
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
     * Mutable lookup for reflective setters; it goes through the copy-on-write accessor, so a map
     * already handed to a built message is copied before any change.
     */
    @Override
    @SuppressWarnings({"rawtypes"})
    protected com.lorbenex.polars.protobuf.MapField internalGetMutableMapField(
        int number) {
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
      return StdMessageOuterClass.internal_static_base_data_StdMessage_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              StdMessage.class, Builder.class);
    }

    // Construct using StdMessage.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (StdMessage
              .alwaysUseFieldBuilders) {
      }
    }
    /**
     * Resets every field to the same defaults as the no-arg message constructor; the map is
     * cleared through the mutable accessor, which copies it first if a previous build froze it, so
     * earlier built messages keep their entries.
     */
    @Override
    public Builder clear() {
      super.clear();
      operationType_ = 0;
      
      messageVersion_ = 0L;

      messageBodySerType_ = 0;
      
      messageBody_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

      internalGetMutableMessageProperties().clear();
      return this;
    }

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return StdMessageOuterClass.internal_static_base_data_StdMessage_descriptor;
    }

    @Override
    public StdMessage getDefaultInstanceForType() {
      return StdMessage.getDefaultInstance();
    }

    /**
     * isInitialized on this message always returns true, so build never throws here and behaves
     * like buildPartial.
     */
    @Override
    public StdMessage build() {
      StdMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StdMessage buildPartial() {
      // The base class takes its share from the builder, and then every field is copied across.
      StdMessage result = new StdMessage(this);
      int from_bitField0_ = bitField0_;
      result.operationType_ = operationType_;
      result.messageVersion_ = messageVersion_;
      result.messageBodySerType_ = messageBodySerType_;
      result.messageBody_ = messageBody_;
      // The map field is handed over, not copied, and then frozen; the next change on this builder
      // makes a private copy in internalGetMutableMessageProperties, so the built message never
      // sees later builder writes.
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
    /**
     * Messages of the same type take the field-by-field path below; any other Message goes through
     * the superclass's reflective merge.
     */
    @Override
    public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
      if (other instanceof StdMessage) {
        return mergeFrom((StdMessage)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(StdMessage other) {
      // Merging the default instance would change nothing, so it returns early.
      if (other == StdMessage.getDefaultInstance()) return this;
      // Only fields of other that differ from their defaults overwrite this builder: with version
      // 7 here and 0 in other the result stays 7, while 9 in other gives 9.
      if (other.operationType_ != 0) {
        setOperationTypeValue(other.getOperationTypeValue());
      }
      if (other.getMessageVersion() != 0L) {
        setMessageVersion(other.getMessageVersion());
      }
      if (other.messageBodySerType_ != 0) {
        setMessageBodySerTypeValue(other.getMessageBodySerTypeValue());
      }
      if (other.getMessageBody() != com.lorbenex.polars.protobuf.ByteString.EMPTY) {
        setMessageBody(other.getMessageBody());
      }
      // Pairs from other are added, replacing values of keys present in both; keys only here are
      // kept.
      internalGetMutableMessageProperties().mergeFrom(
          other.internalGetMessageProperties());
      // Unknown fields of other are added to this builder's set.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses a whole message first and then merges it; on a parse error the fields read before the
     * failure are still merged in the finally block before the exception leaves.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      StdMessage parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        parsedMessage = (StdMessage) e.getUnfinishedMessage();
        // Throws the original IOException when the failure was a wrapped one, such as those made
        // by the parsing constructor's second catch.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private int bitField0_;

    private int operationType_ = 0;
    /**
     * <pre>
     * 操作类型,int
     * </pre>
     *
     * <code>.base_data.StdOperationType operation_type = 1;</code>
     * @return The enum numeric value on the wire for operationType.
     */
    @Override public int getOperationTypeValue() {
      return operationType_;
    }
    /**
     * <pre>
     * 操作类型,int
     * </pre>
     *
     * <code>.base_data.StdOperationType operation_type = 1;</code>
     * @param value The enum numeric value on the wire for operationType to set.
     * @return This builder for chaining.
     */
    public Builder setOperationTypeValue(int value) {
      // Any int is accepted without a check; getOperationType then reports UNRECOGNIZED when no
      // constant has that number.
      operationType_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 操作类型,int
     * </pre>
     *
     * <code>.base_data.StdOperationType operation_type = 1;</code>
     * @return The operationType.
     */
    @Override
    public StdOperationType getOperationType() {
      @SuppressWarnings("deprecation")
      StdOperationType result = StdOperationType.valueOf(operationType_);
      return result == null ? StdOperationType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 操作类型,int
     * </pre>
     *
     * <code>.base_data.StdOperationType operation_type = 1;</code>
     * @param value The operationType to set.
     * @return This builder for chaining.
     */
    public Builder setOperationType(StdOperationType value) {
      // Null is rejected; the constant's number is what gets stored.
      if (value == null) {
        throw new NullPointerException();
      }
      
      operationType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 操作类型,int
     * </pre>
     *
     * <code>.base_data.StdOperationType operation_type = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearOperationType() {
      
      // Resets to number 0, the same value as a fresh builder.
      operationType_ = 0;
      onChanged();
      return this;
    }

    private long messageVersion_ ;
    /**
     * <pre>
     * 消息版本号,version
     * </pre>
     *
     * <code>int64 message_version = 2;</code>
     * @return The messageVersion.
     */
    @Override
    public long getMessageVersion() {
      return messageVersion_;
    }
    /**
     * <pre>
     * 消息版本号,version
     * </pre>
     *
     * <code>int64 message_version = 2;</code>
     * @param value The messageVersion to set.
     * @return This builder for chaining.
     */
    public Builder setMessageVersion(long value) {
      
      // Any long is accepted; 0 is the default and is not written by writeTo.
      messageVersion_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 消息版本号,version
     * </pre>
     *
     * <code>int64 message_version = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageVersion() {
      
      messageVersion_ = 0L;
      onChanged();
      return this;
    }

    private int messageBodySerType_ = 0;
    /**
     * <pre>
     * 信息体序列化类型,ms_ser_type
     * </pre>
     *
     * <code>.base_data.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @return The enum numeric value on the wire for messageBodySerType.
     */
    @Override public int getMessageBodySerTypeValue() {
      return messageBodySerType_;
    }
    /**
     * <pre>
     * 信息体序列化类型,ms_ser_type
     * </pre>
     *
     * <code>.base_data.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @param value The enum numeric value on the wire for messageBodySerType to set.
     * @return This builder for chaining.
     */
    public Builder setMessageBodySerTypeValue(int value) {
      // Any int is accepted without a check, as with setOperationTypeValue.
      messageBodySerType_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 信息体序列化类型,ms_ser_type
     * </pre>
     *
     * <code>.base_data.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @return The messageBodySerType.
     */
    @Override
    public StdMessageBodySerType getMessageBodySerType() {
      @SuppressWarnings("deprecation")
      StdMessageBodySerType result = StdMessageBodySerType.valueOf(messageBodySerType_);
      return result == null ? StdMessageBodySerType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 信息体序列化类型,ms_ser_type
     * </pre>
     *
     * <code>.base_data.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @param value The messageBodySerType to set.
     * @return This builder for chaining.
     */
    public Builder setMessageBodySerType(StdMessageBodySerType value) {
      // Null is rejected; the constant's number is stored.
      if (value == null) {
        throw new NullPointerException();
      }
      
      messageBodySerType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 信息体序列化类型,ms_ser_type
     * </pre>
     *
     * <code>.base_data.StdMessageBodySerType message_body_ser_type = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageBodySerType() {
      
      // Resets to number 0, the same value as a fresh builder.
      messageBodySerType_ = 0;
      onChanged();
      return this;
    }

    /**
     * Starts empty, matching the message's default body.
     */
    private com.lorbenex.polars.protobuf.ByteString messageBody_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
    /**
     * <pre>
     * 消息体,ms_body
     * </pre>
     *
     * <code>bytes message_body = 4;</code>
     * @return The messageBody.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString getMessageBody() {
      return messageBody_;
    }
    /**
     * <pre>
     * 消息体,ms_body
     * </pre>
     *
     * <code>bytes message_body = 4;</code>
     * @param value The messageBody to set.
     * @return This builder for chaining.
     */
    public Builder setMessageBody(com.lorbenex.polars.protobuf.ByteString value) {
      // Null is rejected; an empty ByteString is accepted and then left out by writeTo.
      if (value == null) {
        throw new NullPointerException();
      }
      
      messageBody_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 消息体,ms_body
     * </pre>
     *
     * <code>bytes message_body = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageBody() {
      
      // The default instance's body is EMPTY, set by the message's no-arg constructor.
      messageBody_ = getDefaultInstance().getMessageBody();
      onChanged();
      return this;
    }

    private com.lorbenex.polars.protobuf.MapField<
        String, String> messageProperties_;
    /**
     * Read path: never allocates, and returns an empty map field while nothing has been stored.
     */
    private com.lorbenex.polars.protobuf.MapField<String, String>
        internalGetMessageProperties() {
      if (messageProperties_ == null) {
        return com.lorbenex.polars.protobuf.MapField.emptyMapField(
            MessagePropertiesDefaultEntryHolder.defaultEntry);
      }
      return messageProperties_;
    }
    /**
     * Copy-on-write accessor for every write: it creates the map on first use and copies it when a
     * previous buildPartial froze it, so built messages keep their contents.
     */
    private com.lorbenex.polars.protobuf.MapField<String, String>
        internalGetMutableMessageProperties() {
      // The builder is marked changed before the map is touched, even if the caller ends up
      // writing nothing.
      onChanged();;
      if (messageProperties_ == null) {
        messageProperties_ = com.lorbenex.polars.protobuf.MapField.newMapField(
            MessagePropertiesDefaultEntryHolder.defaultEntry);
      }
      if (!messageProperties_.isMutable()) {
        messageProperties_ = messageProperties_.copy();
      }
      return messageProperties_;
    }

    @Override
    public int getMessagePropertiesCount() {
      // Counts the distinct keys currently in the builder's map.
      return internalGetMessageProperties().getMap().size();
    }
    /**
     * <pre>
     * 消息扩展属性,ms_properties
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */

    @Override
    public boolean containsMessageProperties(
        String key) {
      // Null keys are rejected before lookup.
      if (key == null) { throw new NullPointerException(); }
      return internalGetMessageProperties().getMap().containsKey(key);
    }
    /**
     * Use {@link #getMessagePropertiesMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<String, String> getMessageProperties() {
      // Deprecated alias that returns the same map as getMessagePropertiesMap.
      return getMessagePropertiesMap();
    }
    /**
     * <pre>
     * 消息扩展属性,ms_properties
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */
    @Override

    public java.util.Map<String, String> getMessagePropertiesMap() {
      // Read-only path; a builder with no stored properties returns an empty map.
      return internalGetMessageProperties().getMap();
    }
    /**
     * <pre>
     * 消息扩展属性,ms_properties
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */
    @Override

    public java.lang.String getMessagePropertiesOrDefault(
        String key,
        String defaultValue) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<String, String> map =
          internalGetMessageProperties().getMap();
      // The default is returned only for an absent key; a stored empty string is returned as it
      // is.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * 消息扩展属性,ms_properties
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */
    @Override

    public java.lang.String getMessagePropertiesOrThrow(
        String key) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<String, String> map =
          internalGetMessageProperties().getMap();
      if (!map.containsKey(key)) {
        // An absent key throws IllegalArgumentException with no message.
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    /**
     * Empties only this builder's copy; a map already frozen into a built message is copied first
     * and keeps its entries.
     */
    public Builder clearMessageProperties() {
      internalGetMutableMessageProperties().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <pre>
     * 消息扩展属性,ms_properties
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */

    public Builder removeMessageProperties(
        String key) {
      // Null keys are rejected; removing an absent key changes nothing.
      if (key == null) { throw new NullPointerException(); }
      internalGetMutableMessageProperties().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<String, String>
        getMutableMessageProperties() {
      // Returns the builder's live map, so writes made through it change the builder directly.
      return internalGetMutableMessageProperties().getMutableMap();
    }
    /**
     * <pre>
     * 消息扩展属性,ms_properties
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */
    public Builder putMessageProperties(
        String key,
        String value) {
      // Both key and value must be non-null; an existing key has its value replaced.
      if (key == null) { throw new NullPointerException(); }
      if (value == null) { throw new NullPointerException(); }
      internalGetMutableMessageProperties().getMutableMap()
          .put(key, value);
      return this;
    }
    /**
     * <pre>
     * 消息扩展属性,ms_properties
     * </pre>
     *
     * <code>map&lt;string, string&gt; message_properties = 5;</code>
     */

    public Builder putAllMessageProperties(
        java.util.Map<String, String> values) {
      // Adds every pair from values, replacing the values of keys already present.
      internalGetMutableMessageProperties().getMutableMap()
          .putAll(values);
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces the whole unknown-field set instead of merging into it.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Adds the given unknown fields to those already held.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:base_data.StdMessage)
  }

  // @@protoc_insertion_point(class_scope:base_data.StdMessage)
  private static final StdMessage DEFAULT_INSTANCE;
  static {
    // Default instance built with the no-arg constructor, so every field holds its default;
    // newBuilder, toBuilder, mergeFrom and clearMessageBody all depend on it.
    DEFAULT_INSTANCE = new StdMessage();
  }

  public static StdMessage getDefaultInstance() {
    // Returns the single shared default-valued instance.
    return DEFAULT_INSTANCE;
  }

  private static final com.lorbenex.polars.protobuf.Parser<StdMessage>
      PARSER = new com.lorbenex.polars.protobuf.AbstractParser<StdMessage>() {
    @Override
    public StdMessage parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      // Each parse creates a new message through the private stream constructor.
      return new StdMessage(input, extensionRegistry);
    }
  };

  public static com.lorbenex.polars.protobuf.Parser<StdMessage> parser() {
    // Gives callers the same parser object that the parseFrom overloads use.
    return PARSER;
  }

  @Override
  public com.lorbenex.polars.protobuf.Parser<StdMessage> getParserForType() {
    // Same PARSER as parser(), reached through the instance.
    return PARSER;
  }

  @Override
  public StdMessage getDefaultInstanceForType() {
    // Same shared instance as getDefaultInstance.
    return DEFAULT_INSTANCE;
  }

}
