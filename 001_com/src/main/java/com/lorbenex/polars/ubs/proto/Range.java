/*
 * Holds an immutable message with two maps, start and end (field numbers 1 and 2). Each map goes
 * from uint32 keys to uint64 values, and unknown fields read from the wire are kept as well.
 * Parsing goes through PARSER into the private stream constructor, which fills the maps one entry
 * at a time. Serializing writes each map entry as a nested message and caches the total size. The
 * nested Builder keeps its own map fields and copies them before the first write if they are
 * frozen. buildPartial freezes those fields and hands them to the message, so a built Range's maps
 * cannot be changed. DEFAULT_INSTANCE is the empty message and seeds every new builder.
 */
package com.lorbenex.polars.ubs.proto;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Protobuf type {@code matrix.Range}
 */
public  final class Range extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:matrix.Range)
    RangeOrBuilder {
private static final long serialVersionUID = 0L;
  // Use Range.newBuilder() to construct.
  private Range(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  private Range() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new Range();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    // Holds the fields whose tags matched neither map during parsing, or that were merged in
    // through a builder. writeTo writes them back out after both maps.
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0 marks the end of input, or until parseUnknownField returns false. Each
   * map entry is added as soon as it is read, so the maps grow one entry per tag 10 or tag 18.
   */
  private Range(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The null check runs before any input is read, so a null registry fails with no side effects
    // on the stream.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that start_ has been created and bit 0x2 that end_ has. Each map is then
    // allocated once, on its first entry. A message with no entries for a field leaves that field
    // null, and the internalGet accessors replace null with a shared empty map.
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
          // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. Likewise,
          // tag 18 is (2 << 3) | 2 for field 2.
          case 10: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              start_ = MapField.newMapField(
                  StartDefaultEntryHolder.defaultEntry);
              mutable_bitField0_ |= 0x00000001;
            }
            // Each entry arrives as a small nested message holding a key and a value. If the entry
            // omits either part, the parsed entry keeps the default entry's 0 key or 0L value.
            MapEntry<Integer, Long>
            start__ = input.readMessage(
                StartDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
            // put replaces any earlier value for the same key, so when a key repeats on the wire
            // the last occurrence wins.
            start_.getMutableMap().put(
                start__.getKey(), start__.getValue());
            break;
          }
          case 18: {
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              end_ = MapField.newMapField(
                  EndDefaultEntryHolder.defaultEntry);
              mutable_bitField0_ |= 0x00000002;
            }
            MapEntry<Integer, Long>
            end__ = input.readMessage(
                EndDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
            end_.getMutableMap().put(
                end__.getKey(), end__.getValue());
            break;
          }
          default: {
            // Unrecognised tags are copied into unknownFields rather than dropped, so writeTo can
            // emit them again.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches this partly filled message to the exception so a caller can still reach the
      // entries read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so that callers only see InvalidProtocolBufferException,
      // carrying the unfinished message too.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // This runs in finally, so the unknown fields are frozen even when parsing fails and the
      // unfinished message attached to the exception is complete.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return S3StoreService.internal_static_matrix_Range_descriptor;
  }

  /**
   * Reflection-based access looks up map fields by number through this method. Only 1 and 2 are
   * valid; any other number throws RuntimeException.
   */
  @SuppressWarnings({"rawtypes"})
  @Override
  protected MapField internalGetMapField(
      int number) {
    switch (number) {
      case 1:
        return internalGetStart();
      case 2:
        return internalGetEnd();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return S3StoreService.internal_static_matrix_Range_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Range.class, Range.Builder.class);
  }

  public static final int START_FIELD_NUMBER = 1;
  /**
   * This holder class is initialized by the JVM on first use, so the default entry is built
   * lazily. It fixes the key as uint32 with default 0 and the value as uint64 with default 0L.
   * Parsing, serializing and empty-map creation all use it.
   */
  private static final class StartDefaultEntryHolder {
    static final MapEntry<
        Integer, Long> defaultEntry =
            MapEntry
            .<Integer, Long>newDefaultInstance(
                S3StoreService.internal_static_matrix_Range_StartEntry_descriptor, 
                WireFormat.FieldType.UINT32,
                0,
                WireFormat.FieldType.UINT64,
                0L);
  }
  /**
   * Stays null until the stream constructor reads a start entry or buildPartial assigns the
   * builder's field. Read it through internalGetStart, never directly.
   */
  private MapField<
      Integer, Long> start_;
  private MapField<Integer, Long>
  internalGetStart() {
    // Returns a shared empty MapField instead of null, so every reader can call getMap without a
    // null check.
    if (start_ == null) {
      return MapField.emptyMapField(
          StartDefaultEntryHolder.defaultEntry);
    }
    return start_;
  }

  @Override
  public int getStartCount() {
    return internalGetStart().getMap().size();
  }
  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */

  @Override
  public boolean containsStart(
      int key) {
    

    // The int key is boxed to Integer for the lookup. A uint32 key above 2147483647 is held as a
    // negative int, so such a key must be passed in that negative form.
    return internalGetStart().getMap().containsKey(key);
  }
  /**
   * Use {@link #getStartMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<Integer, Long> getStart() {
    return getStartMap();
  }
  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */
  @Override

  public java.util.Map<Integer, Long> getStartMap() {
    // Returns the MapField's map view. On a built message buildPartial has already frozen this
    // field.
    return internalGetStart().getMap();
  }
  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */
  @Override

  public long getStartOrDefault(
      int key,
      long defaultValue) {

    // With start {3: 40}, key 3 returns 40 and key 4 returns defaultValue. uint64 values live in a
    // signed long, so a value above Long.MAX_VALUE reads back as a negative number.
    java.util.Map<Integer, Long> map =
        internalGetStart().getMap();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;uint32, uint64&gt; start = 1;</code>
   */
  @Override

  public long getStartOrThrow(
      int key) {

    java.util.Map<Integer, Long> map =
        internalGetStart().getMap();
    // A missing key throws IllegalArgumentException with no message instead of returning 0, so
    // callers can tell an absent key from a stored 0.
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int END_FIELD_NUMBER = 2;
  private static final class EndDefaultEntryHolder {
    static final MapEntry<
        Integer, Long> defaultEntry =
            MapEntry
            .<Integer, Long>newDefaultInstance(
                S3StoreService.internal_static_matrix_Range_EndEntry_descriptor, 
                WireFormat.FieldType.UINT32,
                0,
                WireFormat.FieldType.UINT64,
                0L);
  }
  private MapField<
      Integer, Long> end_;
  /**
   * Same null-to-empty rule as internalGetStart, applied to field 2.
   */
  private MapField<Integer, Long>
  internalGetEnd() {
    if (end_ == null) {
      return MapField.emptyMapField(
          EndDefaultEntryHolder.defaultEntry);
    }
    return end_;
  }

  @Override
  public int getEndCount() {
    return internalGetEnd().getMap().size();
  }
  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */

  @Override
  public boolean containsEnd(
      int key) {
    

    return internalGetEnd().getMap().containsKey(key);
  }
  /**
   * Use {@link #getEndMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<Integer, Long> getEnd() {
    return getEndMap();
  }
  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */
  @Override

  public java.util.Map<Integer, Long> getEndMap() {
    return internalGetEnd().getMap();
  }
  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */
  @Override

  public long getEndOrDefault(
      int key,
      long defaultValue) {

    java.util.Map<Integer, Long> map =
        internalGetEnd().getMap();
    // Same lookup as getStartOrDefault, against the end map. For example, with end {3: 90}, key 5
    // returns defaultValue.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;uint32, uint64&gt; end = 2;</code>
   */
  @Override

  public long getEndOrThrow(
      int key) {

    java.util.Map<Integer, Long> map =
        internalGetEnd().getMap();
    // Throws for an absent key exactly as getStartOrThrow does.
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  /**
   * The cached value is -1 while unchecked and 1 once checked. No field here is required, so the
   * check always ends in true.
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
    // Writes every start entry as a nested message under field 1, then every end entry under field
    // 2, then the unknown fields. Field numbers therefore come out in ascending order.
    GeneratedMessageV3
    .serializeIntegerMapTo(
      output,
      internalGetStart(),
      StartDefaultEntryHolder.defaultEntry,
      1);
    GeneratedMessageV3
    .serializeIntegerMapTo(
      output,
      internalGetEnd(),
      EndDefaultEntryHolder.defaultEntry,
      2);
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet. Caching works because a built message's maps
    // are frozen.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    for (Map.Entry<Integer, Long> entry
         : internalGetStart().getMap().entrySet()) {
      // Builds a throwaway entry message for each map pair just to measure it. For key 1 and value
      // 5, the entry body is 4 bytes (two one-byte tags and two one-byte varints). With one tag
      // byte and one length byte added, the total is 6.
      MapEntry<Integer, Long>
      start__ = StartDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += CodedOutputStream
          .computeMessageSize(1, start__);
    }
    for (Map.Entry<Integer, Long> entry
         : internalGetEnd().getMap().entrySet()) {
      MapEntry<Integer, Long>
      end__ = EndDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += CodedOutputStream
          .computeMessageSize(2, end__);
    }
    // Unknown fields are counted too, so this size matches what writeTo emits.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Any other type goes to the base class comparison rather than simply returning false.
    if (!(obj instanceof Range)) {
      return super.equals(obj);
    }
    Range other = (Range) obj;

    // The maps are compared by content, and the unknown fields must match as well.
    if (!internalGetStart().equals(
        other.internalGetStart())) return false;
    if (!internalGetEnd().equals(
        other.internalGetEnd())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed. If a real hash ever came out as 0, it would be recomputed on every
    // call, but still with the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // Empty maps add nothing to the hash. Mixing in the field number before a map's hash keeps
    // identical entries in start and in end from hashing the same.
    if (!internalGetStart().getMap().isEmpty()) {
      hash = (37 * hash) + START_FIELD_NUMBER;
      hash = (53 * hash) + internalGetStart().hashCode();
    }
    if (!internalGetEnd().getMap().isEmpty()) {
      hash = (37 * hash) + END_FIELD_NUMBER;
      hash = (53 * hash) + internalGetEnd().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static Range parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every parseFrom overload goes through PARSER, which runs the stream constructor.
    return PARSER.parseFrom(data);
  }
  public static Range parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Range parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Range parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Range parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Range parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Range parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Range parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * The delimited form first reads a varint length, then parses exactly that many bytes. This lets
   * several messages be read one after another from one stream.
   */
  public static Range parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static Range parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static Range parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Range parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // The default instance's toBuilder returns a plain new Builder, so this starts empty.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Range prototype) {
    // Copies prototype's maps and unknown fields into a fresh builder. Later edits to the builder
    // leave prototype unchanged.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Skips the merge for the default instance because it has nothing to copy.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is notified of changes made through this builder, which is how a builder nested
    // in another message's builder reports edits.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code matrix.Range}
   */
  public  static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:matrix.Range)
      RangeOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return S3StoreService.internal_static_matrix_Range_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
        int number) {
      // Read-only lookup for reflection. It may return a shared empty map that must not be
      // changed.
      switch (number) {
        case 1:
          return internalGetStart();
        case 2:
          return internalGetEnd();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMutableMapField(
        int number) {
      // Writable lookup for reflection. Through internalGetMutableStart or internalGetMutableEnd
      // it creates or copies the map so writes never touch a frozen field.
      switch (number) {
        case 1:
          return internalGetMutableStart();
        case 2:
          return internalGetMutableEnd();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return S3StoreService.internal_static_matrix_Range_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Range.class, Range.Builder.class);
    }

    // Construct using Range.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (Range
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // super.clear resets the unknown fields. Both maps are then emptied through the mutable
      // accessors, which create a map if none exists.
      super.clear();
      internalGetMutableStart().clear();
      internalGetMutableEnd().clear();
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return S3StoreService.internal_static_matrix_Range_descriptor;
    }

    @Override
    public Range getDefaultInstanceForType() {
      return Range.getDefaultInstance();
    }

    @Override
    public Range build() {
      // isInitialized always returns true here, so build never throws for missing fields and gives
      // the same result as buildPartial.
      Range result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public Range buildPartial() {
      // The builder itself is passed so the base message can take over its unknown fields.
      Range result = new Range(this);
      int from_bitField0_ = bitField0_;
      // The builder's MapField is shared with the result and then frozen. The builder keeps the
      // same reference, so its next write goes through internalGetMutableStart, finds the field
      // immutable and copies it. The built message is left untouched. If the builder never touched
      // start, the result gets the shared empty field.
      result.start_ = internalGetStart();
      result.start_.makeImmutable();
      result.end_ = internalGetEnd();
      result.end_.makeImmutable();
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
      // A Range goes through the typed merge below. Any other message falls back to the base
      // class's descriptor-driven merge.
      if (other instanceof Range) {
        return mergeFrom((Range)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Range other) {
      // Merging the default instance is a no-op and skips onChanged.
      if (other == Range.getDefaultInstance()) return this;
      // Entries are merged key by key, and other's values replace existing ones. For example,
      // start {1: 5} merged with {1: 7, 2: 9} gives {1: 7, 2: 9}.
      internalGetMutableStart().mergeFrom(
          other.internalGetStart());
      internalGetMutableEnd().mergeFrom(
          other.internalGetEnd());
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
      Range parsedMessage = null;
      try {
        // Parses into a separate Range first and merges it in afterwards, rather than writing into
        // this builder while reading.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // If parsing fails, the partly parsed message is still merged in the finally block before
        // the exception propagates. The builder therefore keeps whatever entries were read before
        // the error.
        parsedMessage = (Range) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private int bitField0_;

    private MapField<
        Integer, Long> start_;
    private MapField<Integer, Long>
    internalGetStart() {
      if (start_ == null) {
        return MapField.emptyMapField(
            StartDefaultEntryHolder.defaultEntry);
      }
      return start_;
    }
    /**
     * onChanged fires on every call, even when the map is only fetched. A null field gets a new
     * map, and a frozen field (for example, one shared with a built message) is replaced by a
     * mutable copy before it is returned.
     */
    private MapField<Integer, Long>
    internalGetMutableStart() {
      onChanged();;
      if (start_ == null) {
        start_ = MapField.newMapField(
            StartDefaultEntryHolder.defaultEntry);
      }
      if (!start_.isMutable()) {
        start_ = start_.copy();
      }
      return start_;
    }

    @Override
    public int getStartCount() {
      return internalGetStart().getMap().size();
    }
    /**
     * <code>map&lt;uint32, uint64&gt; start = 1;</code>
     */

    @Override
    public boolean containsStart(
        int key) {
      

      return internalGetStart().getMap().containsKey(key);
    }
    /**
     * Use {@link #getStartMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<Integer, Long> getStart() {
      return getStartMap();
    }
    /**
     * <code>map&lt;uint32, uint64&gt; start = 1;</code>
     */
    @Override

    public java.util.Map<Integer, Long> getStartMap() {
      return internalGetStart().getMap();
    }
    /**
     * <code>map&lt;uint32, uint64&gt; start = 1;</code>
     */
    @Override

    public long getStartOrDefault(
        int key,
        long defaultValue) {

      java.util.Map<Integer, Long> map =
          internalGetStart().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;uint32, uint64&gt; start = 1;</code>
     */
    @Override

    public long getStartOrThrow(
        int key) {

      java.util.Map<Integer, Long> map =
          internalGetStart().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder clearStart() {
      internalGetMutableStart().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <code>map&lt;uint32, uint64&gt; start = 1;</code>
     */

    public Builder removeStart(
        int key) {

      // Removing an absent key changes no entries, but the call still goes through the mutable
      // accessor and so still counts as a change.
      internalGetMutableStart().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<Integer, Long>
    getMutableStart() {
      return internalGetMutableStart().getMutableMap();
    }
    /**
     * <code>map&lt;uint32, uint64&gt; start = 1;</code>
     */
    public Builder putStart(
        int key,
        long value) {

      // Replaces the value if key already exists. For example, putStart(2, 8) on {2: 3} leaves {2:
      // 8}.
      internalGetMutableStart().getMutableMap()
          .put(key, value);
      return this;
    }
    /**
     * <code>map&lt;uint32, uint64&gt; start = 1;</code>
     */

    public Builder putAllStart(
        java.util.Map<Integer, Long> values) {
      // Copies every pair from values. Where a key already exists, the value from values replaces
      // it.
      internalGetMutableStart().getMutableMap()
          .putAll(values);
      return this;
    }

    private MapField<
        Integer, Long> end_;
    private MapField<Integer, Long>
    internalGetEnd() {
      if (end_ == null) {
        return MapField.emptyMapField(
            EndDefaultEntryHolder.defaultEntry);
      }
      return end_;
    }
    /**
     * Same create-or-copy-on-write rule as internalGetMutableStart, applied to the end field.
     */
    private MapField<Integer, Long>
    internalGetMutableEnd() {
      onChanged();;
      if (end_ == null) {
        end_ = MapField.newMapField(
            EndDefaultEntryHolder.defaultEntry);
      }
      if (!end_.isMutable()) {
        end_ = end_.copy();
      }
      return end_;
    }

    @Override
    public int getEndCount() {
      return internalGetEnd().getMap().size();
    }
    /**
     * <code>map&lt;uint32, uint64&gt; end = 2;</code>
     */

    @Override
    public boolean containsEnd(
        int key) {
      

      return internalGetEnd().getMap().containsKey(key);
    }
    /**
     * Use {@link #getEndMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<Integer, Long> getEnd() {
      return getEndMap();
    }
    /**
     * <code>map&lt;uint32, uint64&gt; end = 2;</code>
     */
    @Override

    public java.util.Map<Integer, Long> getEndMap() {
      return internalGetEnd().getMap();
    }
    /**
     * <code>map&lt;uint32, uint64&gt; end = 2;</code>
     */
    @Override

    public long getEndOrDefault(
        int key,
        long defaultValue) {

      java.util.Map<Integer, Long> map =
          internalGetEnd().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;uint32, uint64&gt; end = 2;</code>
     */
    @Override

    public long getEndOrThrow(
        int key) {

      java.util.Map<Integer, Long> map =
          internalGetEnd().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder clearEnd() {
      // Leaves an empty but mutable end map in place, rather than going back to null.
      internalGetMutableEnd().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <code>map&lt;uint32, uint64&gt; end = 2;</code>
     */

    public Builder removeEnd(
        int key) {

      internalGetMutableEnd().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<Integer, Long>
    getMutableEnd() {
      return internalGetMutableEnd().getMutableMap();
    }
    /**
     * <code>map&lt;uint32, uint64&gt; end = 2;</code>
     */
    public Builder putEnd(
        int key,
        long value) {

      // As with putStart, a repeated key keeps the newest value.
      internalGetMutableEnd().getMutableMap()
          .put(key, value);
      return this;
    }
    /**
     * <code>map&lt;uint32, uint64&gt; end = 2;</code>
     */

    public Builder putAllEnd(
        java.util.Map<Integer, Long> values) {
      internalGetMutableEnd().getMutableMap()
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


    // @@protoc_insertion_point(builder_scope:matrix.Range)
  }

  // @@protoc_insertion_point(class_scope:matrix.Range)
  private static final Range DEFAULT_INSTANCE;
  static {
    // Both maps stay null in this instance, so its accessors report empty maps through the shared
    // empty fields.
    DEFAULT_INSTANCE = new Range();
  }

  public static Range getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<Range>
      PARSER = new AbstractParser<Range>() {
    @Override
    public Range parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Range(input, extensionRegistry);
    }
  };

  public static Parser<Range> parser() {
    return PARSER;
  }

  @Override
  public Parser<Range> getParserForType() {
    return PARSER;
  }

  @Override
  public Range getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
