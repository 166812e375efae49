/*
 * Holds one statistics result as a protobuf message with three fields: a flag saying whether
 * table-level statistics exist, a byte blob holding the serialized table-level statistics, and a
 * map from string keys to serialized column statistics. A message is read from the wire through
 * the shared PARSER, which runs the private stream constructor, or is assembled in the nested
 * Builder and finished with build or buildPartial. The Builder keeps its own copies of the three
 * fields and passes its map to the message after marking it immutable. A later Builder mutation
 * then copies the map first, so a built message is not changed by further Builder calls.
 * Serialization, size computation, equality and hashing all read the same three fields plus any
 * unknown fields kept from parsing.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Protobuf type {@code api.StatisticResultProto}
 */
public final class StatisticResultProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.StatisticResultProto)
        StatisticResultProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use StatisticResultProto.newBuilder() to construct.
  private StatisticResultProto(GeneratedMessageV3.Builder<?> builder) {
    // Called only from Builder.buildPartial, which assigns the three fields right after this
    // returns; the superclass takes the unknown fields from the builder.
    super(builder);
  }
  private StatisticResultProto() {
    // tableStat_ starts as the shared empty value, so writeTo, equals and hashCode can call
    // methods on it without a null check; exist_ starts false, and colStats_ stays null until a
    // map entry arrives.
    tableStat_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
          UnusedPrivateParameter unused) {
    // Lets the protobuf runtime create a fresh default-valued instance without going through a
    // Builder.
    return new StatisticResultProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    // Holds fields with unknown tag numbers that were kept during parsing; writeTo emits them
    // after the known fields.
    return this.unknownFields;
  }
  private StatisticResultProto(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    // Running the no-argument constructor first means a stream without field 2 still leaves
    // tableStat_ at the empty value rather than null.
    this();
    // The registry is checked before any byte is read, so passing null fails without consuming
    // input.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records whether this parse has already created colStats_; the first map entry creates
    // the map and later entries only add to it.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of the input, which the case below turns into the end of
        // the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 shifted left by three bits with wire type 0 (varint): 1 << 3 | 0 = 8.
          case 8: {

            exist_ = input.readBool();
            break;
          }
          // Tag 18 is field 2 with wire type 2 (length-delimited): 2 << 3 | 2 = 18.
          case 18: {

            tableStat_ = input.readBytes();
            break;
          }
          // Tag 26 is field 3 with wire type 2: 3 << 3 | 2 = 26; each map entry arrives as its own
          // length-delimited submessage holding one key and one value.
          case 26: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              colStats_ = MapField.newMapField(
                      ColStatsDefaultEntryHolder.defaultEntry);
              mutable_bitField0_ |= 0x00000001;
            }
            com.lorbenex.polars.protobuf.MapEntry<String, com.lorbenex.polars.protobuf.ByteString>
            colStats__ = input.readMessage(
                    ColStatsDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
            // A key that repeats in the stream is overwritten, so the last entry read for that key
            // wins.
            colStats_.getMutableMap().put(
                    colStats__.getKey(), colStats__.getValue());
            break;
          }
          default: {
            // A false result stops the loop; otherwise the field is stored in unknownFields and so
            // is written back out unchanged by writeTo.
            if (!parseUnknownField(
                    input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message to the exception so Builder.mergeFrom can still merge
      // the fields that were read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O errors are wrapped so that every parse failure surfaces as
      // InvalidProtocolBufferException, with the partial message attached.
      throw new InvalidProtocolBufferException(
              e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the partial message carried by a thrown exception
      // also has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
  getDescriptor() {
    // The descriptor lives in StatementAPIProto, which describes all message types of the same
    // schema.
    return StatementAPIProto.internal_static_api_StatisticResultProto_descriptor;
  }

  @Override
  @SuppressWarnings({"rawtypes"})
  protected MapField internalGetMapField(
          int number) {
    // Reflection asks for map fields by field number; 3 is the only map field here, and any other
    // number throws.
    switch (number) {
      case 3:
        return internalGetColStats();
      default:
        throw new RuntimeException(
                "Invalid map field number: " + number);
    }
  }
  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    // The accessor table is initialized on first use and lets reflective access reach the getters
    // of both this class and its Builder.
    return StatementAPIProto.internal_static_api_StatisticResultProto_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                    StatisticResultProto.class, StatisticResultProto.Builder.class);
  }

  public static final int EXIST_FIELD_NUMBER = 1;
  /**
   * Defaults to false; a false value is not written by writeTo and adds nothing to
   * getSerializedSize.
   */
  private boolean exist_;
  /**
   * <pre>
   * 是否存在表级别的统计信息
   * </pre>
   *
   * <code>bool exist = 1;</code>
   * @return The exist.
   */
  @Override
  public boolean getExist() {
    return exist_;
  }

  public static final int TABLESTAT_FIELD_NUMBER = 2;
  /**
   * Never null: the constructor sets it to the empty value and parsing only replaces it with bytes
   * read from the stream.
   */
  private com.lorbenex.polars.protobuf.ByteString tableStat_;
  /**
   * <pre>
   * 表级别统计信息的统计量列表序列化结果
   * </pre>
   *
   * <code>bytes tableStat = 2;</code>
   * @return The tableStat.
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString getTableStat() {
    return tableStat_;
  }

  public static final int COLSTATS_FIELD_NUMBER = 3;
  /**
   * Holds the prototype map entry, typed string to bytes, which parsing, serialization and size
   * computation all use to read or build single entries. Being in a nested holder, it is created
   * only when first touched.
   */
  private static final class ColStatsDefaultEntryHolder {
    static final com.lorbenex.polars.protobuf.MapEntry<
            String, com.lorbenex.polars.protobuf.ByteString> defaultEntry =
            com.lorbenex.polars.protobuf.MapEntry
                    .<String, com.lorbenex.polars.protobuf.ByteString>newDefaultInstance(
                            StatementAPIProto.internal_static_api_StatisticResultProto_ColStatsEntry_descriptor,
                            WireFormat.FieldType.STRING,
                            "",
                            WireFormat.FieldType.BYTES,
                            com.lorbenex.polars.protobuf.ByteString.EMPTY);
  }
  /**
   * Null until parsing sees tag 26 or buildPartial assigns the Builder's map, so readers go
   * through internalGetColStats instead of reading the field directly.
   */
  @SuppressWarnings("serial")
  private MapField<
          String, com.lorbenex.polars.protobuf.ByteString> colStats_;
  private MapField<String, com.lorbenex.polars.protobuf.ByteString>
  internalGetColStats() {
    // A message with no entries gets an empty map field, so count, lookup, equals and hashCode
    // need no null handling.
    if (colStats_ == null) {
      return MapField.emptyMapField(
              ColStatsDefaultEntryHolder.defaultEntry);
    }
    return colStats_;
  }

  public int getColStatsCount() {
    return internalGetColStats().getMap().size();
  }
  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */
  @Override
  public boolean containsColStats(
          String key) {
    // Null keys are rejected up front, because protobuf maps never hold a null key.
    if (key == null) { throw new NullPointerException(); }
    return internalGetColStats().getMap().containsKey(key);
  }
  /**
   * Use {@link #getColStatsMap()} instead.
   */
  @Override
  @Deprecated
  public Map<String, com.lorbenex.polars.protobuf.ByteString> getColStats() {
    return getColStatsMap();
  }
  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */
  @Override

  public Map<String, com.lorbenex.polars.protobuf.ByteString> getColStatsMap() {
    return internalGetColStats().getMap();
  }
  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */
  @Override

  public com.lorbenex.polars.protobuf.ByteString getColStatsOrDefault(
          String key,

          com.lorbenex.polars.protobuf.ByteString defaultValue) {
    if (key == null) { throw new NullPointerException(); }
    Map<String, com.lorbenex.polars.protobuf.ByteString> map =
            internalGetColStats().getMap();
    // An absent key returns defaultValue unchanged, even when the caller passes null; for example
    // a lookup of a missing column with EMPTY as the default yields EMPTY.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <pre>
   * 列统计信息
   * </pre>
   *
   * <code>map&lt;string, bytes&gt; colStats = 3;</code>
   */
  @Override

  public com.lorbenex.polars.protobuf.ByteString getColStatsOrThrow(
          String key) {
    if (key == null) { throw new NullPointerException(); }
    Map<String, com.lorbenex.polars.protobuf.ByteString> map =
            internalGetColStats().getMap();
    if (!map.containsKey(key)) {
      // Signals a missing key with an IllegalArgumentException that carries no message text.
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  /**
   * Tri-state cache: -1 means not yet checked, 1 means initialized, 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The message has no required fields, so the first check always records and returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
          throws IOException {
    // Fields at their default value (false, empty bytes) are left out entirely, so a default
    // message serializes to no bytes except any unknown fields.
    if (exist_ != false) {
      output.writeBool(1, exist_);
    }
    if (!tableStat_.isEmpty()) {
      output.writeBytes(2, tableStat_);
    }
    // Writes each map entry as a separate field-3 submessage built from the prototype entry.
    serializeStringMapTo(
            output,
            internalGetColStats(),
            ColStatsDefaultEntryHolder.defaultEntry,
            3);
    // Unknown fields go last, after all known fields, so they survive a parse-and-write round
    // trip.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until first computed; caching is valid because the message is not changed
    // after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (exist_ != false) {
      size += CodedOutputStream
              .computeBoolSize(1, exist_);
    }
    if (!tableStat_.isEmpty()) {
      size += CodedOutputStream
              .computeBytesSize(2, tableStat_);
    }
    // Must mirror writeTo exactly: each entry is rebuilt as a map entry message and sized with tag
    // 3, otherwise length prefixes written by callers would not match the bytes.
    for (Map.Entry<String, com.lorbenex.polars.protobuf.ByteString> entry
            : internalGetColStats().getMap().entrySet()) {
      com.lorbenex.polars.protobuf.MapEntry<String, com.lorbenex.polars.protobuf.ByteString>
      colStats__ = ColStatsDefaultEntryHolder.defaultEntry.newBuilderForType()
              .setKey(entry.getKey())
              .setValue(entry.getValue())
              .build();
      size += CodedOutputStream.computeMessageSize(3, colStats__);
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
    if (!(obj instanceof StatisticResultProto)) {
      // Any other kind of object is left to the superclass comparison.
      return super.equals(obj);
    }
    StatisticResultProto other = (StatisticResultProto) obj;

    if (getExist()
            != other.getExist()) return false;
    if (!getTableStat()
            .equals(other.getTableStat())) return false;
    // Compares through internalGetColStats, so a message whose map is null equals one whose map is
    // empty.
    if (!internalGetColStats().equals(
            other.internalGetColStats())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed; a hash that really comes out as 0 is therefore recomputed on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + EXIST_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
            getExist());
    hash = (37 * hash) + TABLESTAT_FIELD_NUMBER;
    hash = (53 * hash) + getTableStat().hashCode();
    // The map only contributes when it has entries, which keeps a null map and an empty map
    // hashing the same, as equals requires.
    if (!internalGetColStats().getMap().isEmpty()) {
      hash = (37 * hash) + COLSTATS_FIELD_NUMBER;
      hash = (53 * hash) + internalGetColStats().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static StatisticResultProto parseFrom(
          java.nio.ByteBuffer data)
          throws InvalidProtocolBufferException {
    // Every parse overload hands the bytes to PARSER, which runs the stream constructor; malformed
    // input throws InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
  }
  public static StatisticResultProto parseFrom(
          java.nio.ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StatisticResultProto parseFrom(
          com.lorbenex.polars.protobuf.ByteString data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StatisticResultProto parseFrom(
          com.lorbenex.polars.protobuf.ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StatisticResultProto parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StatisticResultProto parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StatisticResultProto parseFrom(InputStream input)
          throws IOException {
    // The stream variants rethrow plain I/O errors from the stream as IOException rather than
    // wrapping them.
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
  }
  public static StatisticResultProto parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static StatisticResultProto parseDelimitedFrom(InputStream input)
          throws IOException {
    // Reads a varint length prefix and then exactly that many bytes, so several messages written
    // with writeDelimitedTo can be read one after another from the same stream.
    return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input);
  }
  public static StatisticResultProto parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static StatisticResultProto parseFrom(
          CodedInputStream input)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
  }
  public static StatisticResultProto parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // The default instance's toBuilder yields a fresh empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StatisticResultProto prototype) {
    // Starts empty and copies in the prototype's non-default fields, map entries and unknown
    // fields.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so merging is skipped for it.
    return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
          BuilderParent parent) {
    // The parent is notified through onChanged when this Builder changes.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.StatisticResultProto}
   */
  public static final class Builder extends
          GeneratedMessageV3.Builder<Builder> implements
          // @@protoc_insertion_point(builder_implements:api.StatisticResultProto)
          StatisticResultProtoOrBuilder {

    private int bitField0_;

    public static final Descriptors.Descriptor
    getDescriptor() {
      return StatementAPIProto.internal_static_api_StatisticResultProto_descriptor;
    }

    /**
     * Read-only lookup for reflection; returns the shared empty map field when no entry was ever
     * added.
     */
    @SuppressWarnings({"rawtypes"})
    protected MapField internalGetMapField(
            int number) {
      switch (number) {
        case 3:
          return internalGetColStats();
        default:
          throw new RuntimeException(
                  "Invalid map field number: " + number);
      }
    }
    /**
     * Mutable lookup for reflection; goes through internalGetMutableColStats, so it creates or
     * copies the map as needed.
     */
    @SuppressWarnings({"rawtypes"})
    protected MapField internalGetMutableMapField(
            int number) {
      switch (number) {
        case 3:
          return internalGetMutableColStats();
        default:
          throw new RuntimeException(
                  "Invalid map field number: " + number);
      }
    }
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return StatementAPIProto.internal_static_api_StatisticResultProto_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      StatisticResultProto.class, StatisticResultProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.StatisticResultProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
            BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // The map is cleared through internalGetMutableColStats, so a map already handed to a built
      // message is copied rather than cleared in place.
      super.clear();
      exist_ = false;

      tableStat_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

      internalGetMutableColStats().clear();
      return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
      return StatementAPIProto.internal_static_api_StatisticResultProto_descriptor;
    }

    @Override
    public StatisticResultProto getDefaultInstanceForType() {
      return StatisticResultProto.getDefaultInstance();
    }

    @Override
    public StatisticResultProto build() {
      // isInitialized always returns true here, so build never throws and gives the same result as
      // buildPartial.
      StatisticResultProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StatisticResultProto buildPartial() {
      StatisticResultProto result = new StatisticResultProto(this);
      int from_bitField0_ = bitField0_;
      result.exist_ = exist_;
      result.tableStat_ = tableStat_;
      // The Builder's map object is shared with the result; makeImmutable freezes it, and the next
      // Builder mutation copies it at the isMutable check below.
      result.colStats_ = internalGetColStats();
      result.colStats_.makeImmutable();
      // Clears the Builder's change tracking after it hands off its state.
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
      // A message of this same type takes the typed path below; any other message is merged field
      // by field through reflection.
      if (other instanceof StatisticResultProto) {
        return mergeFrom((StatisticResultProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(StatisticResultProto other) {
      // Merging the default instance changes nothing, so the method returns before touching any
      // field.
      if (other == StatisticResultProto.getDefaultInstance()) return this;
      // Only non-default values overwrite: if this Builder has exist true and other has false,
      // exist stays true.
      if (other.getExist() != false) {
        setExist(other.getExist());
      }
      // Only a tableStat that is not the shared empty instance replaces the Builder's value.
      if (other.getTableStat() != com.lorbenex.polars.protobuf.ByteString.EMPTY) {
        setTableStat(other.getTableStat());
      }
      // Entries from other are added, and a key present in both takes other's value.
      internalGetMutableColStats().mergeFrom(
              other.internalGetColStats());
      // Unknown fields from other are merged into this Builder's unknown fields.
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
      StatisticResultProto parsedMessage = null;
      try {
        // Parses without checking initialization; the result is merged into this Builder in the
        // finally block.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On failure the partly parsed message is taken from the exception, so the finally block
        // still merges the fields read before the error.
        parsedMessage = (StatisticResultProto) e.getUnfinishedMessage();
        // Throws the underlying IOException if the parse error wrapped one, otherwise the parse
        // exception itself.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private boolean exist_;
    /**
     * <pre>
     * 是否存在表级别的统计信息
     * </pre>
     *
     * <code>bool exist = 1;</code>
     * @return The exist.
     */
    @Override
    public boolean getExist() {
      return exist_;
    }
    /**
     * <pre>
     * 是否存在表级别的统计信息
     * </pre>
     *
     * <code>bool exist = 1;</code>
     * @param value The exist to set.
     * @return This builder for chaining.
     */
    public Builder setExist(boolean value) {

      // onChanged tells any parent builder that this Builder now differs.
      exist_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 是否存在表级别的统计信息
     * </pre>
     *
     * <code>bool exist = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearExist() {

      exist_ = false;
      onChanged();
      return this;
    }

    private com.lorbenex.polars.protobuf.ByteString tableStat_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
    /**
     * <pre>
     * 表级别统计信息的统计量列表序列化结果
     * </pre>
     *
     * <code>bytes tableStat = 2;</code>
     * @return The tableStat.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString getTableStat() {
      return tableStat_;
    }
    /**
     * <pre>
     * 表级别统计信息的统计量列表序列化结果
     * </pre>
     *
     * <code>bytes tableStat = 2;</code>
     * @param value The tableStat to set.
     * @return This builder for chaining.
     */
    public Builder setTableStat(com.lorbenex.polars.protobuf.ByteString value) {
      // Null is rejected; clearTableStat restores the empty value instead.
      if (value == null) {
        throw new NullPointerException();
      }
      tableStat_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 表级别统计信息的统计量列表序列化结果
     * </pre>
     *
     * <code>bytes tableStat = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearTableStat() {

      // Restores the default instance's value, which is the shared empty value.
      tableStat_ = getDefaultInstance().getTableStat();
      onChanged();
      return this;
    }

    private MapField<
            String, com.lorbenex.polars.protobuf.ByteString> colStats_;
    private MapField<String, com.lorbenex.polars.protobuf.ByteString>
    internalGetColStats() {
      // Readers get the shared empty map field without the Builder creating its own.
      if (colStats_ == null) {
        return MapField.emptyMapField(
                ColStatsDefaultEntryHolder.defaultEntry);
      }
      return colStats_;
    }
    private MapField<String, com.lorbenex.polars.protobuf.ByteString>
    internalGetMutableColStats() {
      // onChanged runs before anything changes, so even fetching the mutable map through
      // getMutableColStats counts as a change.
      onChanged();
      if (colStats_ == null) {
        colStats_ = MapField.newMapField(
                ColStatsDefaultEntryHolder.defaultEntry);
      }
      if (!colStats_.isMutable()) {
        // After buildPartial froze the shared map, the Builder copies it here so later changes
        // stay out of the built message.
        colStats_ = colStats_.copy();
      }
      return colStats_;
    }

    public int getColStatsCount() {
      return internalGetColStats().getMap().size();
    }
    /**
     * <pre>
     * 列统计信息
     * </pre>
     *
     * <code>map&lt;string, bytes&gt; colStats = 3;</code>
     */

    @Override
    public boolean containsColStats(
            String key) {
      if (key == null) { throw new NullPointerException(); }
      return internalGetColStats().getMap().containsKey(key);
    }
    /**
     * Use {@link #getColStatsMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, com.lorbenex.polars.protobuf.ByteString> getColStats() {
      return getColStatsMap();
    }
    /**
     * <pre>
     * 列统计信息
     * </pre>
     *
     * <code>map&lt;string, bytes&gt; colStats = 3;</code>
     */
    @Override

    public Map<String, com.lorbenex.polars.protobuf.ByteString> getColStatsMap() {
      return internalGetColStats().getMap();
    }
    /**
     * <pre>
     * 列统计信息
     * </pre>
     *
     * <code>map&lt;string, bytes&gt; colStats = 3;</code>
     */
    @Override

    public com.lorbenex.polars.protobuf.ByteString getColStatsOrDefault(
            String key,

            com.lorbenex.polars.protobuf.ByteString defaultValue) {
      if (key == null) { throw new NullPointerException(); }
      Map<String, com.lorbenex.polars.protobuf.ByteString> map = internalGetColStats().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * 列统计信息
     * </pre>
     *
     * <code>map&lt;string, bytes&gt; colStats = 3;</code>
     */
    @Override

    public com.lorbenex.polars.protobuf.ByteString getColStatsOrThrow(
            String key) {
      if (key == null) { throw new NullPointerException(); }
      Map<String, com.lorbenex.polars.protobuf.ByteString> map =
              internalGetColStats().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder clearColStats() {
      // Clears only the Builder's own map, copying it first if a built message still shares it.
      internalGetMutableColStats().getMutableMap()
              .clear();
      return this;
    }
    /**
     * <pre>
     * 列统计信息
     * </pre>
     *
     * <code>map&lt;string, bytes&gt; colStats = 3;</code>
     */

    public Builder removeColStats(
            String key) {
      if (key == null) { throw new NullPointerException(); }
      // Removing a key that is not present changes nothing.
      internalGetMutableColStats().getMutableMap()
              .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public Map<String, com.lorbenex.polars.protobuf.ByteString>
    getMutableColStats() {
      // Returns a live, changeable view, so edits made through it show up in this Builder
      // directly.
      return internalGetMutableColStats().getMutableMap();
    }
    /**
     * <pre>
     * 列统计信息
     * </pre>
     *
     * <code>map&lt;string, bytes&gt; colStats = 3;</code>
     */
    public Builder putColStats(
            String key,
            com.lorbenex.polars.protobuf.ByteString value) {
      // Null keys and null values are both rejected before the map is touched.
      if (key == null) { throw new NullPointerException(); }
      if (value == null) { throw new NullPointerException(); }
      internalGetMutableColStats().getMutableMap()
              .put(key, value);
      return this;
    }
    /**
     * <pre>
     * 列统计信息
     * </pre>
     *
     * <code>map&lt;string, bytes&gt; colStats = 3;</code>
     */

    public Builder putAllColStats(
            Map<String, com.lorbenex.polars.protobuf.ByteString> values) {
      // Adds every entry of values, and a key already present takes the new value.
      internalGetMutableColStats().getMutableMap()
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


    // @@protoc_insertion_point(builder_scope:api.StatisticResultProto)
  }

  // @@protoc_insertion_point(class_scope:api.StatisticResultProto)
  private static final StatisticResultProto DEFAULT_INSTANCE;
  static {
    // All fields hold their defaults; newBuilder, getDefaultInstance and the typed mergeFrom use
    // this one shared instance.
    DEFAULT_INSTANCE = new StatisticResultProto();
  }

  public static StatisticResultProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<StatisticResultProto>
          PARSER = new AbstractParser<StatisticResultProto>() {
    @Override
    public StatisticResultProto parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Each parse runs the stream constructor, which fills a fresh message directly from the
      // input.
      return new StatisticResultProto(input, extensionRegistry);
    }
  };

  /**
   * Gives callers the same shared PARSER that the static parseFrom methods use.
   */
  public static Parser<StatisticResultProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<StatisticResultProto> getParserForType() {
    return PARSER;
  }

  @Override
  public StatisticResultProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
