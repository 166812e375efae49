/*
 * Defines the FileState enum and five protobuf message types (BlockDataMeta, FileMeta, FileSystem,
 * SpaceMeta and AuroraTableConfig) on the protobuf runtime under com.lorbenex.polars.protobuf.
 * Each message is an immutable value. It comes either from its Builder or from its PARSER, which
 * runs a private constructor that reads tags from a CodedInputStream until the input ends.
 * FileMeta keeps BlockDataMeta values in a map keyed by a signed 64-bit number and stores a
 * FileState number in its state field. writeTo and getSerializedSize skip fields that hold their
 * default value, then append any preserved unknown fields. All types share static descriptors and
 * field accessor tables that the static block at the end fills in when the outer class
 * initialises, and descriptor and reflective access depend on that block having run.
 */
package com.lorbenex.polars.proto.aurora;

import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;

/**
 * Outer holder for every type in the file. The private constructor stops instances, so its members
 * are only static nested types, static descriptor state and the two registration methods.
 */
public final class AuroraMeta {
  private AuroraMeta() {}
  /**
   * Registers nothing, because the body is empty. Callers can still pass any lite registry in a
   * uniform way.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full registry. It shares the empty registration of the lite overload.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The cast selects the ExtensionRegistryLite overload. Without it this call would resolve to
    // this same method and recurse without end.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Protobuf enum {@code space.FileState}
   */
  public enum FileState
      implements com.lorbenex.polars.protobuf.ProtocolMessageEnum {
    /**
     * <code>INIT = 0;</code>
     */
    INIT(0),
    /**
     * <code>WRITING = 1;</code>
     */
    WRITING(1),
    /**
     * <code>FINISH = 2;</code>
     */
    FINISH(2),
    /**
     * <code>CORRUPTION = 3;</code>
     */
    CORRUPTION(3),
    /**
     * UNRECOGNIZED stands for any wire number that forNumber does not map, for example 7. Its -1
     * matches none of the switch cases, and it has no descriptor entry, which is why getNumber and
     * getValueDescriptor reject it.
     */
    UNRECOGNIZED(-1),
    /**
     * The lone semicolon ends the constant list so that fields and methods can follow inside the
     * enum body.
     */
    ;

    /**
     * <code>INIT = 0;</code>
     */
    public static final int INIT_VALUE = 0;
    /**
     * <code>WRITING = 1;</code>
     */
    public static final int WRITING_VALUE = 1;
    /**
     * <code>FINISH = 2;</code>
     */
    public static final int FINISH_VALUE = 2;
    /**
     * <code>CORRUPTION = 3;</code>
     */
    public static final int CORRUPTION_VALUE = 3;


    /**
     * Returns the wire number given to the constructor, for example 2 for FINISH. It throws
     * IllegalArgumentException for UNRECOGNIZED, so code that must keep unknown numbers should
     * read FileMeta.getStateValue instead.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static FileState valueOf(int value) {
      // Deprecated alias that only forwards to forNumber. FileMeta.getState still calls it and
      // turns its null result into UNRECOGNIZED.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static FileState forNumber(int value) {
      // Maps a wire number to a constant through a fixed switch: 0 gives INIT, 1 WRITING, 2 FINISH
      // and 3 CORRUPTION.
      switch (value) {
        case 0: return INIT;
        case 1: return WRITING;
        case 2: return FINISH;
        case 3: return CORRUPTION;
        // Any other number, negative ones included, yields null and not UNRECOGNIZED. Callers such
        // as FileMeta.getState must handle the null themselves.
        default: return null;
      }
    }

    /**
     * Exposes the shared number-to-enum lookup object that the protobuf runtime uses when it
     * handles this enum by number.
     */
    public static com.lorbenex.polars.protobuf.Internal.EnumLiteMap<FileState>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The anonymous lookup only forwards to forNumber, so the map and forNumber cannot disagree
     * about which numbers are known.
     */
    private static final com.lorbenex.polars.protobuf.Internal.EnumLiteMap<
        FileState> internalValueMap =
          new com.lorbenex.polars.protobuf.Internal.EnumLiteMap<FileState>() {
            // Returns null for unknown numbers, just as forNumber does.
            public FileState findValueByNumber(int number) {
              return FileState.forNumber(number);
            }
          };

    /**
     * Finds this constant's entry in the enum descriptor by ordinal. This is correct only while
     * INIT through CORRUPTION keep the same declaration order as the values in the descriptor.
     */
    public final com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // UNRECOGNIZED is declared last and has no matching descriptor value, so it is refused here
      // with IllegalStateException instead of indexing past the list.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      // For example, FINISH has ordinal 2, so the descriptor value at index 2 is returned.
      return getDescriptor().getValues().get(ordinal());
    }
    public final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Resolves the enum descriptor as the first enum type of this file's descriptor. Calling it
     * runs the outer static block if that has not happened yet.
     */
    public static final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      return com.lorbenex.polars.proto.aurora.AuroraMeta.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because each call to values() returns a new array. valueOf(EnumValueDescriptor)
     * indexes this copy instead.
     */
    private static final FileState[] VALUES = values();

    /**
     * Converts a reflective EnumValueDescriptor back to a constant. It relies on the same index
     * and ordinal alignment as getValueDescriptor.
     */
    public static FileState valueOf(
        com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor desc) {
      // A descriptor from any other enum type is rejected, so an index from a foreign enum cannot
      // pick a wrong constant.
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // An index of -1 marks a value unknown to the descriptor and maps to UNRECOGNIZED.
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      // For example, a descriptor with index 3 returns VALUES[3], which is CORRUPTION.
      return VALUES[desc.getIndex()];
    }

    /**
     * Wire number fixed at construction. It is -1 only for UNRECOGNIZED, which getNumber refuses
     * to expose.
     */
    private final int value;

    private FileState(int value) {
      // Stores the number from the constant declaration, for example 1 for WRITING.
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:space.FileState)
  }

  /**
   * Immutable message with four sint64 values (id, offset, length and originalLength) and one
   * bytes value (checksum). FileMeta stores it as the value type of its dataMetas map.
   */
  public static final class BlockDataMeta extends
      com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:space.BlockDataMeta)
      BlockDataMetaOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use BlockDataMeta.newBuilder() to construct.
    private BlockDataMeta(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Used by Builder.buildPartial. The base class receives the builder, and buildPartial then
      // assigns every field itself.
      super(builder);
    }
    /**
     * Creates the all-default state used by DEFAULT_INSTANCE and by the parsing constructor: longs
     * stay 0 and checksum_ starts as the shared EMPTY ByteString instead of null.
     */
    private BlockDataMeta() {
      checksum_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
    }

    /**
     * Lets the protobuf runtime create a fresh, empty instance reflectively. The unused parameter
     * only tells this overload apart.
     */
    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      return new BlockDataMeta();
    }

    /**
     * Returns the tags this class does not know, as captured during parsing or from the builder.
     * writeTo writes them back, so unknown data survives a round trip.
     */
    @java.lang.Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parsing constructor that PARSER calls. It fills the fields directly from the stream and is
     * the only path that turns bytes into a BlockDataMeta.
     */
    private BlockDataMeta(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      // Runs the no-arg constructor first so that any field missing from the input keeps its
      // default, for example an empty checksum.
      this();
      // A null registry fails with NullPointerException before any byte is read.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      // Collects every tag not handled by a case below, so that unknown fields are kept instead of
      // dropped.
      com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        // Loops until readTag returns 0 at the end of input, or until parseUnknownField reports an
        // end-group tag.
        while (!done) {
          // A tag is (field number << 3) | wire type. 8 is field 1 as a varint (1<<3|0), 16, 24
          // and 32 are fields 2 to 4, and 42 is field 5 as length-delimited bytes (5<<3|2).
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 means the input is exhausted, so the loop ends normally.
            case 0:
              done = true;
              break;
            // Placing default before the other cases does not change Java switch matching. Unknown
            // tags are stored in unknownFields, and a false return, which marks an end-group tag,
            // stops the loop.
            default: {
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              // readSInt64 undoes ZigZag encoding: varint 1 becomes -1, 2 becomes 1 and 3 becomes
              // -2. If field 1 occurs twice, the later value overwrites the earlier one.
              id_ = input.readSInt64();
              break;
            }
            case 16: {

              // Same ZigZag decoding as id. A repeated tag 16 keeps its last value.
              offset_ = input.readSInt64();
              break;
            }
            case 24: {

              // Same ZigZag decoding. A repeated tag 24 keeps its last value.
              length_ = input.readSInt64();
              break;
            }
            case 32: {

              // Same ZigZag decoding. A repeated tag 32 keeps its last value.
              originalLength_ = input.readSInt64();
              break;
            }
            case 42: {

              // Reads a varint length followed by that many bytes. A repeated tag 42 replaces the
              // checksum instead of appending to it.
              checksum_ = input.readBytes();
              break;
            }
          }
        }
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        // Attaches this partly filled object to the exception, so callers such as
        // Builder.mergeFrom can recover the fields read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped, so the constructor only ever throws
        // InvalidProtocolBufferException, still carrying the partial message.
        throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so the partial message handed to the exception
        // also holds the unknown fields read so far.
        this.unknownFields = unknownFields.build();
        // Freezes extension state. Nothing in this message registers extensions, so parsing leaves
        // nothing else to freeze.
        makeExtensionsImmutable();
      }
    }
    /**
     * The descriptor lives in a static field of the outer class. The first access triggers the
     * outer static block that fills it.
     */
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_BlockDataMeta_descriptor;
    }

    /**
     * Binds the shared accessor table to this message and its Builder on first use, so
     * descriptor-based get and set calls reach the typed methods.
     */
    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_BlockDataMeta_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta.class, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta.Builder.class);
    }

    /**
     * Field number constant. It is folded into hashCode and corresponds to tag 8 on the wire (1<<3
     * with varint type 0).
     */
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Defaults to 0. A value of 0 is never written by writeTo, so after a round trip 0 cannot be
     * told apart from absent.
     */
    private long id_;
    /**
     * <code>sint64 id = 1;</code>
     * @return The id.
     */
    public long getId() {
      return id_;
    }

    /**
     * Field number 2, which is tag 16 when read and written.
     */
    public static final int OFFSET_FIELD_NUMBER = 2;
    /**
     * Defaults to 0 and is omitted from output while 0.
     */
    private long offset_;
    /**
     * <code>sint64 offset = 2;</code>
     * @return The offset.
     */
    public long getOffset() {
      return offset_;
    }

    /**
     * Field number 3, which is tag 24 on the wire.
     */
    public static final int LENGTH_FIELD_NUMBER = 3;
    /**
     * Defaults to 0 and is omitted from output while 0.
     */
    private long length_;
    /**
     * <code>sint64 length = 3;</code>
     * @return The length.
     */
    public long getLength() {
      return length_;
    }

    /**
     * Field number 4, which is tag 32 on the wire.
     */
    public static final int ORIGINALLENGTH_FIELD_NUMBER = 4;
    /**
     * Defaults to 0 and is omitted from output while 0.
     */
    private long originalLength_;
    /**
     * <code>sint64 originalLength = 4;</code>
     * @return The originalLength.
     */
    public long getOriginalLength() {
      return originalLength_;
    }

    /**
     * Field number 5. Its wire tag is 42 because bytes use the length-delimited wire type 2
     * (5<<3|2).
     */
    public static final int CHECKSUM_FIELD_NUMBER = 5;
    /**
     * Starts as ByteString.EMPTY through the no-arg constructor. Builder.setChecksum rejects null,
     * and an empty value is skipped by writeTo.
     */
    private com.lorbenex.polars.protobuf.ByteString checksum_;
    /**
     * <code>bytes checksum = 5;</code>
     * @return The checksum.
     */
    public com.lorbenex.polars.protobuf.ByteString getChecksum() {
      return checksum_;
    }

    /**
     * Caches the initialization check: -1 means not yet computed and 1 means initialized. No code
     * in this class stores 0, so the false branch below is never taken here.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // This message has no required fields, so the first call stores 1 and the method returns
      // true.
      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Each scalar is written only when non-zero, which is the proto3 default rule, and fields go
      // out in field-number order.
      if (id_ != 0L) {
        // For example, id -1 is ZigZag-encoded as 1 and written as bytes 0x08 0x01, while id 1
        // becomes 0x08 0x02.
        output.writeSInt64(1, id_);
      }
      if (offset_ != 0L) {
        output.writeSInt64(2, offset_);
      }
      if (length_ != 0L) {
        output.writeSInt64(3, length_);
      }
      if (originalLength_ != 0L) {
        output.writeSInt64(4, originalLength_);
      }
      // An empty checksum writes nothing. A 4-byte checksum writes tag 0x2A, length 4 and then the
      // four bytes.
      if (!checksum_.isEmpty()) {
        output.writeBytes(5, checksum_);
      }
      // Unknown fields captured at parse time are appended after all known fields.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // memoizedSize comes from the base class. -1 means not computed, and the cached value stays
      // valid because the fields do not change after construction.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // The conditions here must match writeTo exactly. Otherwise length-prefixed writes would
      // announce a size that differs from the bytes actually written.
      if (id_ != 0L) {
        // computeSInt64Size counts the tag and the ZigZag varint. For example, -1 takes 1+1 = 2
        // bytes, and 64 becomes ZigZag 128, which needs two varint bytes, so 3 in total.
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeSInt64Size(1, id_);
      }
      if (offset_ != 0L) {
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeSInt64Size(2, offset_);
      }
      if (length_ != 0L) {
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeSInt64Size(3, length_);
      }
      if (originalLength_ != 0L) {
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeSInt64Size(4, originalLength_);
      }
      if (!checksum_.isEmpty()) {
        // Counts the tag, the length varint and the payload. A 4-byte checksum adds 1+1+4 = 6
        // bytes.
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeBytesSize(5, checksum_);
      }
      // Adds the exact byte count of the preserved unknown fields, mirroring the last step of
      // writeTo.
      size += unknownFields.getSerializedSize();
      // Cached so that repeated size calls, for example during delimited writes, do not recompute
      // it.
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      // The identity check returns quickly when both references are the same object.
      if (obj == this) {
       return true;
      }
      // For objects of any other class, the base class decides equality instead of this
      // field-by-field comparison.
      if (!(obj instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta)) {
        return super.equals(obj);
      }
      com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta other = (com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta) obj;

      // The four longs are compared by value. Zero and absent are the same because unset fields
      // hold 0.
      if (getId()
          != other.getId()) return false;
      if (getOffset()
          != other.getOffset()) return false;
      if (getLength()
          != other.getLength()) return false;
      if (getOriginalLength()
          != other.getOriginalLength()) return false;
      // ByteString equality compares contents, so two separately built checksums with equal bytes
      // match.
      if (!getChecksum()
          .equals(other.getChecksum())) return false;
      // Unknown fields count too: two messages with equal known fields but different preserved
      // unknown tags are not equal.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      // memoizedHashCode uses 0 to mean not computed. A hash that happens to be 0 is therefore
      // recomputed on every call, with the same result.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // The hash starts from 41 and the descriptor hash. For each field it mixes in 37*h + field
      // number and then 53*h + value hash, so equal values in different fields hash differently.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + ID_FIELD_NUMBER;
      // hashLong folds the 64-bit id into an int before mixing.
      hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
          getId());
      hash = (37 * hash) + OFFSET_FIELD_NUMBER;
      hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
          getOffset());
      hash = (37 * hash) + LENGTH_FIELD_NUMBER;
      hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
          getLength());
      hash = (37 * hash) + ORIGINALLENGTH_FIELD_NUMBER;
      hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
          getOriginalLength());
      hash = (37 * hash) + CHECKSUM_FIELD_NUMBER;
      // ByteString hashCode depends on content, which keeps it consistent with the content-based
      // equals above.
      hash = (53 * hash) + getChecksum().hashCode();
      // Unknown fields are mixed in last with factor 29, matching their part in equals.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every parseFrom overload ends in PARSER, which builds the message through the private
     * parsing constructor. Malformed input raises InvalidProtocolBufferException.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    /**
     * Same as the overload above but with an extension registry. It must not be null, because the
     * parsing constructor throws NullPointerException for null.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Parses from an immutable ByteString through the same PARSER.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(
        com.lorbenex.polars.protobuf.ByteString data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(
        com.lorbenex.polars.protobuf.ByteString data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Parses a whole byte array as exactly one message. Trailing bytes would be read as more
     * fields of the same message.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(byte[] data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(
        byte[] data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream variants go through parseWithIOException, which surfaces stream failures as
     * IOException instead of only as InvalidProtocolBufferException.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream. At a clean end of stream the runtime returns null instead of a message.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from an already positioned CodedInputStream. Parsing continues until tag 0, which is
     * the end of that stream's current limit.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * DEFAULT_INSTANCE.toBuilder() takes the short path and returns a fresh Builder without any
     * merge work.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Starts from an empty builder and merges the prototype, so only its non-default fields and
     * its unknown fields are copied.
     */
    public static Builder newBuilder(com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance has nothing to copy. Any other instance is merged in, giving the
      // builder independent copies of its non-default values.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Creates a builder tied to a parent builder, so that edits reported through onChanged can
     * reach that parent.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code space.BlockDataMeta}
     */
    public static final class Builder extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:space.BlockDataMeta)
        com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMetaOrBuilder {
      /**
       * The Builder below is the mutable counterpart of BlockDataMeta. It holds its own copies of
       * the five fields until buildPartial copies them into a new message. This method returns the
       * same shared descriptor as the message class.
       */
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_BlockDataMeta_descriptor;
      }

      /**
       * Uses the same accessor table as the message, bound to both classes, so reflective edits on
       * the builder call its typed setters.
       */
      @java.lang.Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_BlockDataMeta_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta.class, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta.Builder.class);
      }

      // Construct using com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta.newBuilder()
      private Builder() {
        // Constructors only run the hook below. All fields keep their inline defaults: 0 for the
        // longs and EMPTY for checksum.
        maybeForceBuilderInitialization();
      }

      private Builder(
          com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
        // The parent is kept by the base builder for change notification.
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * The flag check has an empty body because this message has no singular message fields that
       * would need nested field builders.
       */
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @java.lang.Override
      public Builder clear() {
        // super.clear() resets the state held in the base builder, including unknown fields. The
        // lines below then restore each field default.
        super.clear();
        id_ = 0L;

        offset_ = 0L;

        length_ = 0L;

        originalLength_ = 0L;

        // checksum goes back to the shared EMPTY value, not null, which keeps getChecksum and
        // writeTo free of null checks.
        checksum_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

        return this;
      }

      @java.lang.Override
      public com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_BlockDataMeta_descriptor;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDefaultInstanceForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta.getDefaultInstance();
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta build() {
        // build() is buildPartial() plus the initialization check. With no required fields, the
        // check always passes here.
        com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta result = buildPartial();
        if (!result.isInitialized()) {
          // Shown for completeness. It would report missing required fields, but isInitialized
          // always returns true for this message.
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta buildPartial() {
        // Creates the message through the builder constructor and then copies each field. Later
        // builder edits change only the builder's own fields, not the returned message.
        com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta result = new com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta(this);
        result.id_ = id_;
        result.offset_ = offset_;
        result.length_ = length_;
        result.originalLength_ = originalLength_;
        // The same ByteString object is shared. ByteString is immutable, so later setChecksum
        // calls replace the builder's reference without touching the message.
        result.checksum_ = checksum_;
        // Tells the base builder that a message was produced from its current state.
        onBuilt();
        return result;
      }

      @java.lang.Override
      public Builder clone() {
        return super.clone();
      }
      /**
       * These reflective mutators, together with clearField, clearOneof and the repeated-field
       * variants that follow, only delegate to the base class. They exist to return this Builder
       * type for chaining.
       */
      @java.lang.Override
      public Builder setField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @java.lang.Override
      public Builder clearField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @java.lang.Override
      public Builder clearOneof(
          com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @java.lang.Override
      public Builder setRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @java.lang.Override
      public Builder addRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * Dispatches on the runtime type. A BlockDataMeta takes the typed merge below, and any other
       * Message goes through the base class's descriptor-driven merge.
       */
      @java.lang.Override
      public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
        if (other instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta) {
          return mergeFrom((com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merges another BlockDataMeta into this builder using proto3 rules: only non-default values
       * overwrite.
       */
      public Builder mergeFrom(com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta other) {
        // The default instance carries no non-default values, so merging it returns at once
        // without calling onChanged.
        if (other == com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta.getDefaultInstance()) return this;
        // For example, if the builder holds id 5, merging id 0 keeps 5 and merging id 7 gives 7.
        // Merging can therefore never reset a field to 0; clearId does that.
        if (other.getId() != 0L) {
          setId(other.getId());
        }
        // Same rule for offset: a zero value in other leaves this builder's offset unchanged.
        if (other.getOffset() != 0L) {
          setOffset(other.getOffset());
        }
        // Same rule for length: only a non-zero length from other is copied.
        if (other.getLength() != 0L) {
          setLength(other.getLength());
        }
        // Same rule for originalLength: only a non-zero value from other is copied.
        if (other.getOriginalLength() != 0L) {
          setOriginalLength(other.getOriginalLength());
        }
        // This compares references with the shared EMPTY instance. The checksum is copied whenever
        // other holds any other ByteString object.
        if (other.getChecksum() != com.lorbenex.polars.protobuf.ByteString.EMPTY) {
          setChecksum(other.getChecksum());
        }
        // Unknown fields from other are merged into those already held, so neither side's
        // preserved tags are lost.
        this.mergeUnknownFields(other.unknownFields);
        // Signals the change to the base builder even if no field above was copied.
        onChanged();
        return this;
      }

      /**
       * No required fields exist, so a builder is always ready for build().
       */
      @java.lang.Override
      public final boolean isInitialized() {
        return true;
      }

      @java.lang.Override
      public Builder mergeFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Parses a whole message from the stream first and merges it afterwards. A failure halfway
        // still contributes the fields read before the bad byte.
        com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
          // Recovers the partially filled message that the parsing constructor attached to the
          // exception.
          parsedMessage = (com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta) e.getUnfinishedMessage();
          // If the failure began as an IOException, that original exception is rethrown. The
          // finally block runs before it leaves.
          throw e.unwrapIOException();
        } finally {
          // Merges whatever was parsed, either complete or partial. null only remains when the
          // exception carried no unfinished message.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of id, starting at 0 and copied into the message by buildPartial.
       */
      private long id_ ;
      /**
       * <code>sint64 id = 1;</code>
       * @return The id.
       */
      public long getId() {
        return id_;
      }
      /**
       * <code>sint64 id = 1;</code>
       * @param value The id to set.
       * @return This builder for chaining.
       */
      public Builder setId(long value) {
        
        // Accepts any long, including 0, which buildPartial copies as is and writeTo then omits.
        id_ = value;
        // Marks the builder as changed so a parent builder, if any, sees the edit.
        onChanged();
        return this;
      }
      /**
       * <code>sint64 id = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearId() {
        
        // Clearing sets 0, the same as never setting the field, so the built message will not
        // write field 1.
        id_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Builder copy of offset, starting at 0.
       */
      private long offset_ ;
      /**
       * <code>sint64 offset = 2;</code>
       * @return The offset.
       */
      public long getOffset() {
        return offset_;
      }
      /**
       * <code>sint64 offset = 2;</code>
       * @param value The offset to set.
       * @return This builder for chaining.
       */
      public Builder setOffset(long value) {
        
        // Stores any long. A negative offset is kept and serialized with ZigZag like any other
        // value.
        offset_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>sint64 offset = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearOffset() {
        
        // Restores 0, the proto3 default that writeTo skips.
        offset_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Builder copy of length, starting at 0.
       */
      private long length_ ;
      /**
       * <code>sint64 length = 3;</code>
       * @return The length.
       */
      public long getLength() {
        return length_;
      }
      /**
       * <code>sint64 length = 3;</code>
       * @param value The length to set.
       * @return This builder for chaining.
       */
      public Builder setLength(long value) {
        
        // Stores the value unchecked. No range rule is enforced here.
        length_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>sint64 length = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearLength() {
        
        // Restores 0, which is omitted on output.
        length_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Builder copy of originalLength, starting at 0.
       */
      private long originalLength_ ;
      /**
       * <code>sint64 originalLength = 4;</code>
       * @return The originalLength.
       */
      public long getOriginalLength() {
        return originalLength_;
      }
      /**
       * <code>sint64 originalLength = 4;</code>
       * @param value The originalLength to set.
       * @return This builder for chaining.
       */
      public Builder setOriginalLength(long value) {
        
        // Stores the value unchecked, like the other long setters.
        originalLength_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>sint64 originalLength = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearOriginalLength() {
        
        // Restores 0, which is omitted on output.
        originalLength_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Starts as EMPTY so the builder never holds a null checksum.
       */
      private com.lorbenex.polars.protobuf.ByteString checksum_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
      /**
       * <code>bytes checksum = 5;</code>
       * @return The checksum.
       */
      public com.lorbenex.polars.protobuf.ByteString getChecksum() {
        return checksum_;
      }
      /**
       * <code>bytes checksum = 5;</code>
       * @param value The checksum to set.
       * @return This builder for chaining.
       */
      public Builder setChecksum(com.lorbenex.polars.protobuf.ByteString value) {
        // null is refused with NullPointerException. Use clearChecksum to return to empty.
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Stores the reference. ByteString is immutable, so no defensive copy is needed.
        checksum_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>bytes checksum = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearChecksum() {
        
        // Takes the value from the default instance, which is the shared EMPTY ByteString.
        checksum_ = getDefaultInstance().getChecksum();
        onChanged();
        return this;
      }
      /**
       * Final override that delegates, so that chaining returns this Builder type.
       */
      @java.lang.Override
      public final Builder setUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      /**
       * Final override that delegates, so that chaining returns this Builder type.
       */
      @java.lang.Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }

      
      // @@protoc_insertion_point(builder_scope:space.BlockDataMeta)
    }

    // @@protoc_insertion_point(class_scope:space.BlockDataMeta)
    private static final com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta DEFAULT_INSTANCE;
    static {
      // Built once when the class initialises, with all longs 0, an empty checksum and no unknown
      // fields. It is the shared starting point for newBuilder and getDefaultInstance.
      DEFAULT_INSTANCE = new com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta();
    }

    /**
     * Returns the shared all-default instance. Callers can compare against it by reference, as
     * Builder.mergeFrom does.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Single shared parser. Its parseFrom methods end in parsePartialFrom, which uses the private
     * stream constructor above.
     */
    private static final com.lorbenex.polars.protobuf.Parser<BlockDataMeta>
        PARSER = new com.lorbenex.polars.protobuf.AbstractParser<BlockDataMeta>() {
      @java.lang.Override
      public BlockDataMeta parsePartialFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // A new message per call, so a parser can be reused for any number of inputs.
        return new BlockDataMeta(input, extensionRegistry);
      }
    };

    /**
     * Exposes the shared parser, for example to read length-delimited sequences in a loop.
     */
    public static com.lorbenex.polars.protobuf.Parser<BlockDataMeta> parser() {
      return PARSER;
    }

    /**
     * Instance-level access to the same static PARSER.
     */
    @java.lang.Override
    public com.lorbenex.polars.protobuf.Parser<BlockDataMeta> getParserForType() {
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view implemented by both BlockDataMeta and its Builder, so code can read fields
   * without caring which it holds.
   */
  public interface BlockDataMetaOrBuilder extends
      // @@protoc_insertion_point(interface_extends:space.BlockDataMeta)
      com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>sint64 id = 1;</code>
     * @return The id.
     */
    long getId();

    /**
     * <code>sint64 offset = 2;</code>
     * @return The offset.
     */
    long getOffset();

    /**
     * <code>sint64 length = 3;</code>
     * @return The length.
     */
    long getLength();

    /**
     * <code>sint64 originalLength = 4;</code>
     * @return The originalLength.
     */
    long getOriginalLength();

    /**
     * <code>bytes checksum = 5;</code>
     * @return The checksum.
     */
    com.lorbenex.polars.protobuf.ByteString getChecksum();
  }
  /**
   * Protobuf type {@code space.FileMeta}
   */
  public static final class FileMeta extends
      com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:space.FileMeta)
      FileMetaOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use FileMeta.newBuilder() to construct.
    private FileMeta(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Used by Builder.buildPartial. It then copies xpath, state, the map and corruptInfo itself.
      super(builder);
    }
    /**
     * Sets the default state used by DEFAULT_INSTANCE and parsing: both strings are empty, state
     * is 0 (INIT) and dataMetas_ stays null until entries exist.
     */
    private FileMeta() {
      xpath_ = "";
      // 0 is the INIT number, so a message without a state field reads as INIT.
      state_ = 0;
      corruptInfo_ = "";
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      // Fresh empty instance for reflective creation by the runtime.
      return new FileMeta();
    }

    @java.lang.Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Unknown tags captured during parsing or from the builder are returned here and written
      // back by writeTo.
      return this.unknownFields;
    }
    /**
     * Parsing constructor called by PARSER. It reads the four known fields and keeps any other
     * tags as unknown fields.
     */
    private FileMeta(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      // Applies the defaults first, so missing fields read as "", INIT and an empty map.
      this();
      // Refuses a null registry before consuming input.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      // Bit 0x1 records whether dataMetas_ has been created during this parse, so the first map
      // entry allocates a fresh MapField and later entries reuse it.
      int mutable_bitField0_ = 0;
      com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // Tags: 10 is field 1 length-delimited (1<<3|2), 16 is field 2 varint, 26 is field 3 map
          // entry and 34 is field 4 string.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Tags this class does not know are stored for round-tripping. A false result, which
              // marks an end-group tag, stops the loop.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8, so
              // xpath_ always holds a decodable String after parsing.
              java.lang.String s = input.readStringRequireUtf8();

              // A repeated tag 10 overwrites, so the last xpath in the input wins.
              xpath_ = s;
              break;
            }
            case 16: {
              // The raw number is kept without checking it against FileState. For example, 9 is
              // stored, re-serialized unchanged, and reported as UNRECOGNIZED by getState.
              int rawValue = input.readEnum();

              state_ = rawValue;
              break;
            }
            case 26: {
              // Only the first map entry in this parse creates the MapField. The bit set below
              // prevents a second allocation.
              if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                dataMetas_ = com.lorbenex.polars.protobuf.MapField.newMapField(
                    DataMetasDefaultEntryHolder.defaultEntry);
                mutable_bitField0_ |= 0x00000001;
              }
              // Each map entry arrives as its own embedded message with key and value fields.
              // Parsing it with the default entry's parser makes a missing key read as 0 and a
              // missing value read as an empty BlockDataMeta.
              com.lorbenex.polars.protobuf.MapEntry<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>
              dataMetas__ = input.readMessage(
                  DataMetasDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              // Entries are put into the map one by one, so a repeated key keeps the later value:
              // entries (5, A) then (5, B) leave 5 mapped to B.
              dataMetas_.getMutableMap().put(
                  dataMetas__.getKey(), dataMetas__.getValue());
              break;
            }
            case 34: {
              // Same UTF-8 requirement as xpath. Invalid bytes abort the parse.
              java.lang.String s = input.readStringRequireUtf8();

              // A repeated tag 34 overwrites, so the last corruptInfo wins.
              corruptInfo_ = s;
              break;
            }
          }
        }
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        // The partial message is attached so that Builder.mergeFrom can keep the fields read
        // before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are wrapped, keeping InvalidProtocolBufferException as the only
        // checked failure of this constructor.
        throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on every exit path, so even a failed parse leaves unknown fields set on the partial
        // message.
        this.unknownFields = unknownFields.build();
        // No extensions are declared for this message, so this only finalises the base class's
        // extension state.
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Shared descriptor from the outer class. The first access runs the outer static
      // initialisation.
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileMeta_descriptor;
    }

    /**
     * Lets reflective map access find the MapField by field number. Only 3 (dataMetas) is a map
     * here.
     */
    @SuppressWarnings({"rawtypes"})
    @java.lang.Override
    protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
        int number) {
      switch (number) {
        case 3:
          return internalGetDataMetas();
        default:
          // Any other number fails with RuntimeException naming it, because no other field of this
          // message is a map.
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the shared accessor table to FileMeta and its Builder on first use.
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileMeta_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta.class, com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta.Builder.class);
    }

    /**
     * Field number 1, sent with tag 10 because strings are length-delimited.
     */
    public static final int XPATH_FIELD_NUMBER = 1;
    /**
     * Holds either a String or its UTF-8 ByteString. The getters below switch between the two
     * forms and cache the last one, and volatile publishes that cached swap to other threads.
     */
    private volatile java.lang.Object xpath_;
    /**
     * <code>string xpath = 1;</code>
     * @return The xpath.
     */
    public java.lang.String getXpath() {
      // Reads the cached form once, so a concurrent swap between the check and the cast cannot mix
      // forms.
      java.lang.Object ref = xpath_;
      if (ref instanceof java.lang.String) {
        // Fast path: the field already holds a String, as it does after parsing or after building
        // from setXpath.
        return (java.lang.String) ref;
      } else {
        com.lorbenex.polars.protobuf.ByteString bs = 
            (com.lorbenex.polars.protobuf.ByteString) ref;
        // Decodes UTF-8 and stores the String back, so the next getXpath call skips decoding.
        java.lang.String s = bs.toStringUtf8();
        xpath_ = s;
        return s;
      }
    }
    /**
     * <code>string xpath = 1;</code>
     * @return The bytes for xpath.
     */
    public com.lorbenex.polars.protobuf.ByteString
        getXpathBytes() {
      // Returns the encoded bytes and caches them. writeTo calls this first, so after serializing
      // once xpath_ holds a ByteString.
      java.lang.Object ref = xpath_;
      if (ref instanceof java.lang.String) {
        // Encodes the String as UTF-8. For example, "a/b" becomes three bytes.
        com.lorbenex.polars.protobuf.ByteString b = 
            com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        xpath_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 2. It is a plain varint enum, so CORRUPTION is written as tag 0x10 followed by
     * 0x03.
     */
    public static final int STATE_FIELD_NUMBER = 2;
    /**
     * Raw wire number, kept even when FileState has no constant for it.
     */
    private int state_;
    /**
     * <code>.space.FileState state = 2;</code>
     * @return The enum numeric value on the wire for state.
     */
    public int getStateValue() {
      // Returns the stored number unchanged, including unknown values such as 9, which getState
      // would report as UNRECOGNIZED.
      return state_;
    }
    /**
     * <code>.space.FileState state = 2;</code>
     * @return The state.
     */
    public com.lorbenex.polars.proto.aurora.AuroraMeta.FileState getState() {
      // valueOf returns null for numbers outside 0 to 3.
      com.lorbenex.polars.proto.aurora.AuroraMeta.FileState result = com.lorbenex.polars.proto.aurora.AuroraMeta.FileState.valueOf(state_);
      // Maps null to UNRECOGNIZED, so callers get a constant, never null. For example, state_ 9
      // gives UNRECOGNIZED while getStateValue still returns 9.
      return result == null ? com.lorbenex.polars.proto.aurora.AuroraMeta.FileState.UNRECOGNIZED : result;
    }

    /**
     * Field number 3, sent with tag 26 as one length-delimited entry message per map pair.
     */
    public static final int DATAMETAS_FIELD_NUMBER = 3;
    /**
     * Holder class whose prototype entry is created on first use of the holder. It fixes the key
     * as sint64 with default 0 and the value as a message whose default is an empty BlockDataMeta.
     */
    private static final class DataMetasDefaultEntryHolder {
      /**
       * This prototype entry is used for parsing entries, for sizing them and for serializing the
       * map, so its types must match the descriptor for dataMetas.
       */
      static final com.lorbenex.polars.protobuf.MapEntry<
          Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> defaultEntry =
              com.lorbenex.polars.protobuf.MapEntry
              .<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>newDefaultInstance(
                  com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileMeta_DataMetasEntry_descriptor, 
                  com.lorbenex.polars.protobuf.WireFormat.FieldType.SINT64,
                  0L,
                  com.lorbenex.polars.protobuf.WireFormat.FieldType.MESSAGE,
                  com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta.getDefaultInstance());
    }
    /**
     * Null until an entry is parsed or the message comes from a builder. Readers must go through
     * internalGetDataMetas, which substitutes an empty map.
     */
    @SuppressWarnings("serial")
    private com.lorbenex.polars.protobuf.MapField<
        Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> dataMetas_;
    /**
     * Single access point for readers. It hides the null case so counts and lookups work on
     * messages without entries.
     */
    private com.lorbenex.polars.protobuf.MapField<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>
    internalGetDataMetas() {
      if (dataMetas_ == null) {
        // Returns an empty map field built from the same prototype entry, for example for
        // DEFAULT_INSTANCE.
        return com.lorbenex.polars.protobuf.MapField.emptyMapField(
            DataMetasDefaultEntryHolder.defaultEntry);
      }
      return dataMetas_;
    }

    public int getDataMetasCount() {
      // The count comes from the map view, so it is 0 both for a null field and for an empty map.
      return internalGetDataMetas().getMap().size();
    }
    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */

    public boolean containsDataMetas(
        long key) {
      
      // The key is a primitive long, so no null check is needed. It is boxed to Long for the
      // lookup.
      return internalGetDataMetas().getMap().containsKey(key);
    }
    /**
     * Use {@link #getDataMetasMap()} instead.
     */
    @java.lang.Deprecated
    public java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> getDataMetas() {
      // Deprecated alias that returns the same map as getDataMetasMap.
      return getDataMetasMap();
    }
    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */
    public java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> getDataMetasMap() {
      // Returns the map that backs this message, not a copy. A message built from a builder holds
      // a frozen map, since buildPartial makes it immutable.
      return internalGetDataMetas().getMap();
    }
    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */
    public com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDataMetasOrDefault(
        long key,
        com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta defaultValue) {
      
      java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> map =
          internalGetDataMetas().getMap();
      // Checks containsKey before get, so a present key always returns its value. An absent key
      // such as 3 returns defaultValue, which may be null because it is not checked.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */
    public com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDataMetasOrThrow(
        long key) {
      
      java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> map =
          internalGetDataMetas().getMap();
      // An absent key fails with IllegalArgumentException that carries no message. Check
      // containsDataMetas first if that is not wanted.
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }

    /**
     * Field number 4, sent with tag 34 as a length-delimited string.
     */
    public static final int CORRUPTINFO_FIELD_NUMBER = 4;
    /**
     * Holds a String or a ByteString, converted and cached the same way as xpath_.
     */
    private volatile java.lang.Object corruptInfo_;
    /**
     * <code>string corruptInfo = 4;</code>
     * @return The corruptInfo.
     */
    public java.lang.String getCorruptInfo() {
      java.lang.Object ref = corruptInfo_;
      if (ref instanceof java.lang.String) {
        // Fast path when a String is already cached.
        return (java.lang.String) ref;
      } else {
        com.lorbenex.polars.protobuf.ByteString bs = 
            (com.lorbenex.polars.protobuf.ByteString) ref;
        // Decodes once and caches the String for later calls.
        java.lang.String s = bs.toStringUtf8();
        corruptInfo_ = s;
        return s;
      }
    }
    /**
     * <code>string corruptInfo = 4;</code>
     * @return The bytes for corruptInfo.
     */
    public com.lorbenex.polars.protobuf.ByteString
        getCorruptInfoBytes() {
      java.lang.Object ref = corruptInfo_;
      if (ref instanceof java.lang.String) {
        // Encodes once and caches the bytes. writeTo relies on this form.
        com.lorbenex.polars.protobuf.ByteString b = 
            com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        corruptInfo_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }

    /**
     * Caches the initialization check. It is only ever set to 1 in this class.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // FileMeta has no required fields, and its map values are BlockDataMeta messages, which are
      // always initialized, so the result is true.
      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Calling getXpathBytes here converts and caches the bytes, so the writeString call below
      // finds xpath_ already encoded.
      if (!getXpathBytes().isEmpty()) {
        com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 1, xpath_);
      }
      // A state equal to INIT's number 0 is omitted. Any other number is written, including
      // unknown ones, so raw values survive a round trip.
      if (state_ != com.lorbenex.polars.proto.aurora.AuroraMeta.FileState.INIT.getNumber()) {
        // Enums are written as plain varints, not ZigZag. For example, WRITING becomes 0x10 0x01.
        output.writeEnum(2, state_);
      }
      // Writes one tag-26 entry message per map pair. An empty map writes nothing.
      com.lorbenex.polars.protobuf.GeneratedMessageV3
        .serializeLongMapTo(
          output,
          internalGetDataMetas(),
          DataMetasDefaultEntryHolder.defaultEntry,
          3);
      // corruptInfo is omitted while empty. Otherwise it is written as tag 34, length and UTF-8
      // bytes.
      if (!getCorruptInfoBytes().isEmpty()) {
        com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 4, corruptInfo_);
      }
      // Unknown fields go last, after all known fields.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // The cached size is valid because a built or parsed message does not change afterwards.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Must match the writeTo conditions one for one, or delimited output would carry a wrong
      // length.
      if (!getXpathBytes().isEmpty()) {
        size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(1, xpath_);
      }
      // Same INIT test as writeTo. computeEnumSize counts the tag and the varint, for example 2
      // bytes for state 3.
      if (state_ != com.lorbenex.polars.proto.aurora.AuroraMeta.FileState.INIT.getNumber()) {
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeEnumSize(2, state_);
      }
      // Builds a temporary entry message for each pair just to measure it. This costs work
      // proportional to the map size, but only on the first call because of memoization.
      for (java.util.Map.Entry<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> entry
           : internalGetDataMetas().getMap().entrySet()) {
        com.lorbenex.polars.protobuf.MapEntry<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>
        dataMetas__ = DataMetasDefaultEntryHolder.defaultEntry.newBuilderForType()
            .setKey(entry.getKey())
            .setValue(entry.getValue())
            .build();
        // Each entry counts its tag byte, its length varint and the entry body. For example, key 1
        // with an empty BlockDataMeta takes 1+1+4 = 6 bytes, since the entry writes the key as
        // 0x08 0x02 and the empty value as 0x12 0x00.
        size += com.lorbenex.polars.protobuf.CodedOutputStream
            .computeMessageSize(3, dataMetas__);
      }
      // Same emptiness rule as writeTo for field 4.
      if (!getCorruptInfoBytes().isEmpty()) {
        size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(4, corruptInfo_);
      }
      size += unknownFields.getSerializedSize();
      // Stored for reuse by later size queries and delimited writes.
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      // Identity check first.
      if (obj == this) {
       return true;
      }
      // Other classes are left to the base class comparison.
      if (!(obj instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta)) {
        return super.equals(obj);
      }
      com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta other = (com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta) obj;

      // Compares decoded strings, so a String cache and a ByteString cache of the same text are
      // equal.
      if (!getXpath()
          .equals(other.getXpath())) return false;
      // Compares raw numbers, so two different unknown states such as 7 and 9 are unequal even
      // though both read as UNRECOGNIZED.
      if (state_ != other.state_) return false;
      // MapField equality compares the maps' contents. A null field and an empty one both compare
      // as empty, because internalGetDataMetas replaces null.
      if (!internalGetDataMetas().equals(
          other.internalGetDataMetas())) return false;
      if (!getCorruptInfo()
          .equals(other.getCorruptInfo())) return false;
      // Preserved unknown fields take part in equality.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      // 0 means not yet computed, so a hash that is truly 0 is recomputed on each call, with the
      // same result.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + XPATH_FIELD_NUMBER;
      // Uses the decoded String's hash, so it does not depend on which form is cached.
      hash = (53 * hash) + getXpath().hashCode();
      hash = (37 * hash) + STATE_FIELD_NUMBER;
      // Mixes the raw state number, matching equals, which compares state_ directly.
      hash = (53 * hash) + state_;
      // The map is mixed in only when non-empty. This keeps equal messages with a null field and
      // an empty map on the same hash.
      if (!internalGetDataMetas().getMap().isEmpty()) {
        hash = (37 * hash) + DATAMETAS_FIELD_NUMBER;
        hash = (53 * hash) + internalGetDataMetas().hashCode();
      }
      hash = (37 * hash) + CORRUPTINFO_FIELD_NUMBER;
      hash = (53 * hash) + getCorruptInfo().hashCode();
      // Unknown fields are mixed in last, as in equals.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Parses from a ByteBuffer through the shared PARSER. Malformed input throws
     * InvalidProtocolBufferException.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    /**
     * Registry variant. A null registry fails in the parsing constructor.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Parses from a ByteString through the same PARSER.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(
        com.lorbenex.polars.protobuf.ByteString data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(
        com.lorbenex.polars.protobuf.ByteString data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Treats the whole array as one FileMeta.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(byte[] data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(
        byte[] data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream parsing reports stream failures as IOException.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then one message. At a clean end of stream the runtime
     * returns null.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from a CodedInputStream until tag 0.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Fresh builder, because toBuilder on the default instance skips merging.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's non-default fields, its map entries and its unknown fields into a new
     * builder.
     */
    public static Builder newBuilder(com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // Non-default instances are merged into a new builder. Their frozen map is copied on the
      // builder's first map write, not here.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Builder tied to a parent builder for change notification.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code space.FileMeta}
     */
    public static final class Builder extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:space.FileMeta)
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileMetaOrBuilder {
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // The Builder below is FileMeta's mutable counterpart. It holds xpath, state, the map and
        // corruptInfo until buildPartial hands them to a new message. This returns the shared
        // FileMeta descriptor.
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileMeta_descriptor;
      }

      /**
       * Read-only map lookup by field number for reflection. It returns the current map or the
       * shared empty one.
       */
      @SuppressWarnings({"rawtypes"})
      protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
          int number) {
        switch (number) {
          case 3:
            return internalGetDataMetas();
          default:
            throw new RuntimeException(
                "Invalid map field number: " + number);
        }
      }
      /**
       * Reflective writes come through here and use internalGetMutableDataMetas, so copy-on-write
       * also applies to reflective edits.
       */
      @SuppressWarnings({"rawtypes"})
      protected com.lorbenex.polars.protobuf.MapField internalGetMutableMapField(
          int number) {
        switch (number) {
          case 3:
            return internalGetMutableDataMetas();
          default:
            // Numbers other than 3 fail, because dataMetas is the only map.
            throw new RuntimeException(
                "Invalid map field number: " + number);
        }
      }
      @java.lang.Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Same accessor table as the message, bound to both classes.
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileMeta_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta.class, com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta.Builder.class);
      }

      // Construct using com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta.newBuilder()
      private Builder() {
        // Inline defaults apply: empty strings, state 0 and no map yet.
        maybeForceBuilderInitialization();
      }

      private Builder(
          com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Empty flag check, because FileMeta has no singular message field that needs a nested
       * builder.
       */
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @java.lang.Override
      public Builder clear() {
        // Resets base builder state, including unknown fields, before the fields below are reset.
        super.clear();
        xpath_ = "";

        // 0 restores INIT.
        state_ = 0;

        // Going through the mutable accessor allocates or copies the map before clearing. After
        // clear(), dataMetas_ is a non-null, empty and mutable map.
        internalGetMutableDataMetas().clear();
        corruptInfo_ = "";

        return this;
      }

      @java.lang.Override
      public com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileMeta_descriptor;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta getDefaultInstanceForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta.getDefaultInstance();
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta build() {
        // build() adds the initialization check, which always passes for FileMeta.
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta buildPartial() {
        // Creates the message and copies each field.
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta result = new com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta(this);
        int from_bitField0_ = bitField0_;
        // Copies whichever form xpath_ currently holds, String or ByteString. The message getters
        // convert it later if needed.
        result.xpath_ = xpath_;
        result.state_ = state_;
        // The message takes the builder's map field itself, or the shared empty one when none
        // exists, rather than a copy.
        result.dataMetas_ = internalGetDataMetas();
        // Freezing the shared map protects the message. The builder's next map write sees it is no
        // longer mutable and copies first. For example, after build(), putDataMetas(1, x) changes
        // only the builder, and the message's count stays the same.
        result.dataMetas_.makeImmutable();
        result.corruptInfo_ = corruptInfo_;
        // Notifies the base builder that a message was produced.
        onBuilt();
        return result;
      }

      @java.lang.Override
      public Builder clone() {
        return super.clone();
      }
      /**
       * These reflective mutators and the overrides that follow only delegate. They exist to
       * return this Builder type for chaining.
       */
      @java.lang.Override
      public Builder setField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @java.lang.Override
      public Builder clearField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @java.lang.Override
      public Builder clearOneof(
          com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @java.lang.Override
      public Builder setRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @java.lang.Override
      public Builder addRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * A FileMeta takes the typed merge. Any other Message goes through the base class's
       * descriptor-driven merge.
       */
      @java.lang.Override
      public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
        if (other instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta) {
          return mergeFrom((com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta other) {
        // Merging the default instance changes nothing, so it returns without notification.
        if (other == com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta.getDefaultInstance()) return this;
        // A non-empty xpath from other overwrites this one. Its raw String or ByteString form is
        // copied without conversion, and an empty xpath never clears an existing one.
        if (!other.getXpath().isEmpty()) {
          xpath_ = other.xpath_;
          onChanged();
        }
        // A non-zero state number is copied, including unknown ones, through setStateValue. A
        // state of 0 (INIT) cannot overwrite a set state; use clearState for that.
        if (other.state_ != 0) {
          setStateValue(other.getStateValue());
        }
        // Adds other's entries into this builder's map, after getting a mutable and, if needed,
        // copied map.
        internalGetMutableDataMetas().mergeFrom(
            other.internalGetDataMetas());
        // Same rule as xpath: only a non-empty corruptInfo overwrites.
        if (!other.getCorruptInfo().isEmpty()) {
          corruptInfo_ = other.corruptInfo_;
          onChanged();
        }
        // Unknown fields from both sides are combined.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        // No required fields, so the builder is always ready to build.
        return true;
      }

      @java.lang.Override
      public Builder mergeFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Parses a whole message first. The finally block below merges it even when parsing fails
        // partway.
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
          // Takes the partial message attached by the parsing constructor.
          parsedMessage = (com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta) e.getUnfinishedMessage();
          // Rethrows the original IOException if the failure began as one.
          throw e.unwrapIOException();
        } finally {
          // Fields read before the failure are merged before the exception leaves this method.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      /**
       * Holds a String or a ByteString, like the message field, and starts as an empty String.
       */
      private java.lang.Object xpath_ = "";
      /**
       * <code>string xpath = 1;</code>
       * @return The xpath.
       */
      public java.lang.String getXpath() {
        java.lang.Object ref = xpath_;
        // Decodes a cached ByteString once and stores the String, so later calls return at once.
        if (!(ref instanceof java.lang.String)) {
          com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          xpath_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string xpath = 1;</code>
       * @return The bytes for xpath.
       */
      public com.lorbenex.polars.protobuf.ByteString
          getXpathBytes() {
        java.lang.Object ref = xpath_;
        // Encodes once and caches the bytes, so the cached form alternates with use.
        if (ref instanceof String) {
          com.lorbenex.polars.protobuf.ByteString b = 
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          xpath_ = b;
          return b;
        } else {
          return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string xpath = 1;</code>
       * @param value The xpath to set.
       * @return This builder for chaining.
       */
      public Builder setXpath(
          java.lang.String value) {
        // null is refused. Use clearXpath to return to the empty default.
        if (value == null) {
    throw new NullPointerException();
  }
  
        xpath_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string xpath = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearXpath() {
        
        // Takes "" from the default instance, so the built message omits field 1.
        xpath_ = getDefaultInstance().getXpath();
        onChanged();
        return this;
      }
      /**
       * <code>string xpath = 1;</code>
       * @param value The bytes for xpath to set.
       * @return This builder for chaining.
       */
      public Builder setXpathBytes(
          com.lorbenex.polars.protobuf.ByteString value) {
        // null is refused before the UTF-8 check.
        if (value == null) {
    throw new NullPointerException();
  }
  // Throws if the bytes are not valid UTF-8, so getXpath can always decode what is stored.
  checkByteStringIsUtf8(value);
        
        // Stores the bytes as given. getXpath decodes them on first use.
        xpath_ = value;
        onChanged();
        return this;
      }

      /**
       * Raw state number, starting at 0 (INIT).
       */
      private int state_ = 0;
      /**
       * <code>.space.FileState state = 2;</code>
       * @return The enum numeric value on the wire for state.
       */
      public int getStateValue() {
        // Returns the stored number, including unknown values.
        return state_;
      }
      /**
       * <code>.space.FileState state = 2;</code>
       * @param value The enum numeric value on the wire for state to set.
       * @return This builder for chaining.
       */
      public Builder setStateValue(int value) {
        
        // Accepts any int with no check against FileState. For example, setStateValue(9) is kept
        // and written out, and getState then returns UNRECOGNIZED.
        state_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>.space.FileState state = 2;</code>
       * @return The state.
       */
      public com.lorbenex.polars.proto.aurora.AuroraMeta.FileState getState() {
        // Maps the raw number through valueOf. null for unknown numbers becomes UNRECOGNIZED
        // below.
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileState result = com.lorbenex.polars.proto.aurora.AuroraMeta.FileState.valueOf(state_);
        return result == null ? com.lorbenex.polars.proto.aurora.AuroraMeta.FileState.UNRECOGNIZED : result;
      }
      /**
       * <code>.space.FileState state = 2;</code>
       * @param value The state to set.
       * @return This builder for chaining.
       */
      public Builder setState(com.lorbenex.polars.proto.aurora.AuroraMeta.FileState value) {
        // null is refused. UNRECOGNIZED is refused too, because getNumber throws
        // IllegalArgumentException for it.
        if (value == null) {
          throw new NullPointerException();
        }
        
        // Stores the constant's wire number, for example 3 for CORRUPTION.
        state_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <code>.space.FileState state = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearState() {
        
        // Restores 0, which is INIT and is omitted on output.
        state_ = 0;
        onChanged();
        return this;
      }

      /**
       * Null until the first mutation. After a build it is shared with the built message and
       * frozen, until copied.
       */
      private com.lorbenex.polars.protobuf.MapField<
          Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> dataMetas_;
      /**
       * Read path for the builder. It never allocates and substitutes the shared empty map while
       * the field is null.
       */
      private com.lorbenex.polars.protobuf.MapField<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>
      internalGetDataMetas() {
        if (dataMetas_ == null) {
          return com.lorbenex.polars.protobuf.MapField.emptyMapField(
              DataMetasDefaultEntryHolder.defaultEntry);
        }
        return dataMetas_;
      }
      /**
       * Every mutation of the map goes through here. It notifies change first, then makes sure the
       * builder holds its own mutable map.
       */
      private com.lorbenex.polars.protobuf.MapField<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>
      internalGetMutableDataMetas() {
        onChanged();;
        // The first write allocates a new map field from the prototype entry.
        if (dataMetas_ == null) {
          dataMetas_ = com.lorbenex.polars.protobuf.MapField.newMapField(
              DataMetasDefaultEntryHolder.defaultEntry);
        }
        // A frozen map, left by buildPartial or taken from a message, is replaced by a mutable
        // copy, so the built message keeps its entries.
        if (!dataMetas_.isMutable()) {
          dataMetas_ = dataMetas_.copy();
        }
        return dataMetas_;
      }

      public int getDataMetasCount() {
        // Counts entries without allocating. The result is 0 when no map exists yet.
        return internalGetDataMetas().getMap().size();
      }
      /**
       * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
       */

      public boolean containsDataMetas(
          long key) {
        
        // The long key is boxed for the lookup, and no null case exists.
        return internalGetDataMetas().getMap().containsKey(key);
      }
      /**
       * Use {@link #getDataMetasMap()} instead.
       */
      @java.lang.Deprecated
      public java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> getDataMetas() {
        // Deprecated alias for getDataMetasMap.
        return getDataMetasMap();
      }
      /**
       * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
       */
      public java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> getDataMetasMap() {
        // Returns the current map, which may be the shared empty map or one frozen by a build.
        // Edit through the put and remove methods, not this view.
        return internalGetDataMetas().getMap();
      }
      /**
       * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
       */
      public com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDataMetasOrDefault(
          long key,
          com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta defaultValue) {
        
        java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> map =
            internalGetDataMetas().getMap();
        // An absent key returns defaultValue unchecked, so null may come back.
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
       */
      public com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDataMetasOrThrow(
          long key) {
        
        java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> map =
            internalGetDataMetas().getMap();
        // An absent key fails with IllegalArgumentException without a message.
        if (!map.containsKey(key)) {
          throw new java.lang.IllegalArgumentException();
        }
        return map.get(key);
      }

      public Builder clearDataMetas() {
        // Clears through the mutable accessor, so a map shared with a built message is copied
        // first and the message keeps its entries.
        internalGetMutableDataMetas().getMutableMap()
            .clear();
        return this;
      }
      /**
       * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
       */

      public Builder removeDataMetas(
          long key) {
        
        // Removing an absent key leaves the map unchanged. The map is still copied if it was
        // shared, and change is still signalled.
        internalGetMutableDataMetas().getMutableMap()
            .remove(key);
        return this;
      }
      /**
       * Use alternate mutation accessors instead.
       */
      @java.lang.Deprecated
      public java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>
      getMutableDataMetas() {
        // Returns the live mutable map. Edits through it go straight into the builder, but
        // onChanged is called only when this method runs.
        return internalGetMutableDataMetas().getMutableMap();
      }
      /**
       * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
       */
      public Builder putDataMetas(
          long key,
          com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta value) {
        // A null value is refused. The long key cannot be null.
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Replaces any existing value for the same key. For example, putting key 5 twice keeps the
        // second value.
        internalGetMutableDataMetas().getMutableMap()
            .put(key, value);
        return this;
      }
      /**
       * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
       */

      public Builder putAllDataMetas(
          java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta> values) {
        // Adds every pair from values. Existing keys take the new values, and no null check is
        // made here.
        internalGetMutableDataMetas().getMutableMap()
            .putAll(values);
        return this;
      }

      /**
       * Holds a String or a ByteString, starting as an empty String.
       */
      private java.lang.Object corruptInfo_ = "";
      /**
       * <code>string corruptInfo = 4;</code>
       * @return The corruptInfo.
       */
      public java.lang.String getCorruptInfo() {
        java.lang.Object ref = corruptInfo_;
        // Decodes cached bytes once and stores the String.
        if (!(ref instanceof java.lang.String)) {
          com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          corruptInfo_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string corruptInfo = 4;</code>
       * @return The bytes for corruptInfo.
       */
      public com.lorbenex.polars.protobuf.ByteString
          getCorruptInfoBytes() {
        java.lang.Object ref = corruptInfo_;
        // Encodes once and caches the bytes.
        if (ref instanceof String) {
          com.lorbenex.polars.protobuf.ByteString b = 
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          corruptInfo_ = b;
          return b;
        } else {
          return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string corruptInfo = 4;</code>
       * @param value The corruptInfo to set.
       * @return This builder for chaining.
       */
      public Builder setCorruptInfo(
          java.lang.String value) {
        // null is refused. Use clearCorruptInfo for empty.
        if (value == null) {
    throw new NullPointerException();
  }
  
        corruptInfo_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string corruptInfo = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearCorruptInfo() {
        
        // Takes "" from the default instance, so field 4 is omitted after building.
        corruptInfo_ = getDefaultInstance().getCorruptInfo();
        onChanged();
        return this;
      }
      /**
       * <code>string corruptInfo = 4;</code>
       * @param value The bytes for corruptInfo to set.
       * @return This builder for chaining.
       */
      public Builder setCorruptInfoBytes(
          com.lorbenex.polars.protobuf.ByteString value) {
        // null is refused before validation.
        if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws here, so the text can later be decoded.
  checkByteStringIsUtf8(value);
        
        corruptInfo_ = value;
        onChanged();
        return this;
      }
      /**
       * Final override so that chaining keeps the Builder type.
       */
      @java.lang.Override
      public final Builder setUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      /**
       * Final override so that chaining keeps the Builder type.
       */
      @java.lang.Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }

      
      // @@protoc_insertion_point(builder_scope:space.FileMeta)
    }

    // @@protoc_insertion_point(class_scope:space.FileMeta)
    private static final com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta DEFAULT_INSTANCE;
    static {
      // Shared all-default FileMeta with empty strings, INIT, no map and no unknown fields.
      DEFAULT_INSTANCE = new com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta();
    }

    /**
     * Callers and Builder.mergeFrom compare against this by reference.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared parser whose parsePartialFrom runs the private stream constructor.
     */
    private static final com.lorbenex.polars.protobuf.Parser<FileMeta>
        PARSER = new com.lorbenex.polars.protobuf.AbstractParser<FileMeta>() {
      @java.lang.Override
      public FileMeta parsePartialFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // A new message per call, so the parser can be reused.
        return new FileMeta(input, extensionRegistry);
      }
    };

    /**
     * Public access to the shared parser.
     */
    public static com.lorbenex.polars.protobuf.Parser<FileMeta> parser() {
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Parser<FileMeta> getParserForType() {
      // Instance access to the same static parser.
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta getDefaultInstanceForType() {
      // Instance access to the shared default.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view shared by FileMeta and its Builder, covering both string forms, the raw and
   * mapped state, and the map accessors.
   */
  public interface FileMetaOrBuilder extends
      // @@protoc_insertion_point(interface_extends:space.FileMeta)
      com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>string xpath = 1;</code>
     * @return The xpath.
     */
    java.lang.String getXpath();
    /**
     * <code>string xpath = 1;</code>
     * @return The bytes for xpath.
     */
    com.lorbenex.polars.protobuf.ByteString
        getXpathBytes();

    /**
     * <code>.space.FileState state = 2;</code>
     * @return The enum numeric value on the wire for state.
     */
    int getStateValue();
    /**
     * <code>.space.FileState state = 2;</code>
     * @return The state.
     */
    com.lorbenex.polars.proto.aurora.AuroraMeta.FileState getState();

    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */
    int getDataMetasCount();
    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */
    boolean containsDataMetas(
        long key);
    /**
     * Use {@link #getDataMetasMap()} instead.
     */
    @java.lang.Deprecated
    java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>
    getDataMetas();
    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */
    java.util.Map<Long, com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta>
    getDataMetasMap();
    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */

    com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDataMetasOrDefault(
        long key,
        com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta defaultValue);
    /**
     * <code>map&lt;sint64, .space.BlockDataMeta&gt; dataMetas = 3;</code>
     */

    com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta getDataMetasOrThrow(
        long key);

    /**
     * <code>string corruptInfo = 4;</code>
     * @return The corruptInfo.
     */
    java.lang.String getCorruptInfo();
    /**
     * <code>string corruptInfo = 4;</code>
     * @return The bytes for corruptInfo.
     */
    com.lorbenex.polars.protobuf.ByteString
        getCorruptInfoBytes();
  }
  /**
   * Protobuf type {@code space.FileSystem}
   */
  public static final class FileSystem extends
      com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:space.FileSystem)
      FileSystemOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use FileSystem.newBuilder() to construct.
    private FileSystem(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Used by Builder.buildPartial, which then assigns both maps.
      super(builder);
    }
    /**
     * Nothing to set: both map fields stay null until entries arrive, and the internalGet methods
     * substitute empty maps.
     */
    private FileSystem() {
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      // Fresh empty instance for reflective creation.
      return new FileSystem();
    }

    @java.lang.Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Returns the preserved unknown tags, which writeTo writes back after both maps.
      return this.unknownFields;
    }
    /**
     * Parsing constructor used by PARSER. It reads the entries of the two string-to-int maps.
     */
    private FileSystem(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      // Defaults first, so a map with no entries in the input reads as empty.
      this();
      // A null registry is refused before reading.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      // Bit 0x1 records that allPaths_ was created during this parse, and bit 0x2 does the same
      // for uselessPaths_. Each map is allocated on its first entry only.
      int mutable_bitField0_ = 0;
      com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // Tag 10 is a field 1 entry and tag 18 a field 2 entry. Both are length-delimited (wire
          // type 2).
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unknown tags are kept. An end-group tag stops the loop.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              // First allPaths entry in this parse: create the map field and set bit 0x1.
              if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                allPaths_ = com.lorbenex.polars.protobuf.MapField.newMapField(
                    AllPathsDefaultEntryHolder.defaultEntry);
                mutable_bitField0_ |= 0x00000001;
              }
              // Parses one entry message. A missing key reads as "" and a missing value as 0, the
              // defaults in the holder.
              com.lorbenex.polars.protobuf.MapEntry<java.lang.String, java.lang.Integer>
              allPaths__ = input.readMessage(
                  AllPathsDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              // A repeated key keeps the later value: ("p", 1) then ("p", 2) leaves "p" mapped to
              // 2.
              allPaths_.getMutableMap().put(
                  allPaths__.getKey(), allPaths__.getValue());
              break;
            }
            case 18: {
              // First uselessPaths entry: create the second map field and set bit 0x2.
              if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                uselessPaths_ = com.lorbenex.polars.protobuf.MapField.newMapField(
                    UselessPathsDefaultEntryHolder.defaultEntry);
                mutable_bitField0_ |= 0x00000002;
              }
              // Same entry parsing as allPaths, with its own prototype entry.
              com.lorbenex.polars.protobuf.MapEntry<java.lang.String, java.lang.Integer>
              uselessPaths__ = input.readMessage(
                  UselessPathsDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              // A repeated key keeps the later value, as for allPaths.
              uselessPaths_.getMutableMap().put(
                  uselessPaths__.getKey(), uselessPaths__.getValue());
              break;
            }
          }
        }
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        // The partial message with the entries read so far goes with the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are wrapped, so only InvalidProtocolBufferException leaves the
        // constructor.
        throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Unknown fields are set on every exit path, so a partial message has them too.
        this.unknownFields = unknownFields.build();
        // Finalises extension state. No extensions are declared.
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Shared descriptor, filled by the outer static block.
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileSystem_descriptor;
    }

    /**
     * Reflective map lookup by field number. Both fields of this message are maps.
     */
    @SuppressWarnings({"rawtypes"})
    @java.lang.Override
    protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
        int number) {
      switch (number) {
        // Field 1 resolves to allPaths.
        case 1:
          return internalGetAllPaths();
        // Field 2 resolves to uselessPaths.
        case 2:
          return internalGetUselessPaths();
        default:
          // No other map fields exist, so other numbers throw.
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the shared accessor table on first use.
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileSystem_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem.class, com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem.Builder.class);
    }

    /**
     * Field number 1, sent as tag 10 entries.
     */
    public static final int ALLPATHS_FIELD_NUMBER = 1;
    /**
     * Holder class whose prototype entry is created on first use. Keys are strings defaulting to
     * "", and values are sint32 ZigZag numbers defaulting to 0.
     */
    private static final class AllPathsDefaultEntryHolder {
      static final com.lorbenex.polars.protobuf.MapEntry<
          java.lang.String, java.lang.Integer> defaultEntry =
              com.lorbenex.polars.protobuf.MapEntry
              .<java.lang.String, java.lang.Integer>newDefaultInstance(
                  com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileSystem_AllPathsEntry_descriptor, 
                  com.lorbenex.polars.protobuf.WireFormat.FieldType.STRING,
                  "",
                  com.lorbenex.polars.protobuf.WireFormat.FieldType.SINT32,
                  0);
    }
    /**
     * Null until the first entry is parsed or a builder supplies it. Read it only through
     * internalGetAllPaths.
     */
    @SuppressWarnings("serial")
    private com.lorbenex.polars.protobuf.MapField<
        java.lang.String, java.lang.Integer> allPaths_;
    /**
     * Hides the null case behind a shared empty map field.
     */
    private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.Integer>
    internalGetAllPaths() {
      if (allPaths_ == null) {
        return com.lorbenex.polars.protobuf.MapField.emptyMapField(
            AllPathsDefaultEntryHolder.defaultEntry);
      }
      return allPaths_;
    }

    public int getAllPathsCount() {
      // Counts entries. The result is 0 for a null or empty map.
      return internalGetAllPaths().getMap().size();
    }
    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */

    public boolean containsAllPaths(
        java.lang.String key) {
      // A null key throws NullPointerException before the lookup. Map keys in this message are
      // never null.
      if (key == null) { throw new NullPointerException(); }
      return internalGetAllPaths().getMap().containsKey(key);
    }
    /**
     * Use {@link #getAllPathsMap()} instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.Integer> getAllPaths() {
      // Deprecated alias for getAllPathsMap.
      return getAllPathsMap();
    }
    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */
    public java.util.Map<java.lang.String, java.lang.Integer> getAllPathsMap() {
      // Returns the backing map. A message built by a builder holds a frozen map.
      return internalGetAllPaths().getMap();
    }
    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */
    public int getAllPathsOrDefault(
        java.lang.String key,
        int defaultValue) {
      // A null key is refused up front.
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.Integer> map =
          internalGetAllPaths().getMap();
      // Unboxes the stored Integer when present. For example, absent "a" with default -1 returns
      // -1.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */
    public int getAllPathsOrThrow(
        java.lang.String key) {
      // A null key is refused.
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.Integer> map =
          internalGetAllPaths().getMap();
      // An absent key fails with IllegalArgumentException without a message.
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      // The value is unboxed to int. Stored values come from sint32 entries.
      return map.get(key);
    }

    /**
     * Field number 2, sent as tag 18 entries.
     */
    public static final int USELESSPATHS_FIELD_NUMBER = 2;
    /**
     * Separate holder for field 2 with the same key and value types as allPaths, but bound to its
     * own entry descriptor.
     */
    private static final class UselessPathsDefaultEntryHolder {
      static final com.lorbenex.polars.protobuf.MapEntry<
          java.lang.String, java.lang.Integer> defaultEntry =
              com.lorbenex.polars.protobuf.MapEntry
              .<java.lang.String, java.lang.Integer>newDefaultInstance(
                  com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileSystem_UselessPathsEntry_descriptor, 
                  com.lorbenex.polars.protobuf.WireFormat.FieldType.STRING,
                  "",
                  com.lorbenex.polars.protobuf.WireFormat.FieldType.SINT32,
                  0);
    }
    /**
     * Null until entries exist, like allPaths_.
     */
    @SuppressWarnings("serial")
    private com.lorbenex.polars.protobuf.MapField<
        java.lang.String, java.lang.Integer> uselessPaths_;
    /**
     * Substitutes a shared empty map field while the field is null.
     */
    private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.Integer>
    internalGetUselessPaths() {
      if (uselessPaths_ == null) {
        return com.lorbenex.polars.protobuf.MapField.emptyMapField(
            UselessPathsDefaultEntryHolder.defaultEntry);
      }
      return uselessPaths_;
    }

    public int getUselessPathsCount() {
      // Entry count, 0 when no map exists.
      return internalGetUselessPaths().getMap().size();
    }
    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */

    public boolean containsUselessPaths(
        java.lang.String key) {
      // A null key is refused before the lookup.
      if (key == null) { throw new NullPointerException(); }
      return internalGetUselessPaths().getMap().containsKey(key);
    }
    /**
     * Use {@link #getUselessPathsMap()} instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.Integer> getUselessPaths() {
      // Deprecated alias for getUselessPathsMap.
      return getUselessPathsMap();
    }
    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */
    public java.util.Map<java.lang.String, java.lang.Integer> getUselessPathsMap() {
      // Returns the backing map for field 2.
      return internalGetUselessPaths().getMap();
    }
    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */
    public int getUselessPathsOrDefault(
        java.lang.String key,
        int defaultValue) {
      // A null key is refused. An absent key returns the given default.
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.Integer> map =
          internalGetUselessPaths().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */
    public int getUselessPathsOrThrow(
        java.lang.String key) {
      // A null key is refused. An absent key then fails with IllegalArgumentException.
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.Integer> map =
          internalGetUselessPaths().getMap();
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }

    /**
     * Cached initialization result. Only 1 is ever stored in this class.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields, so the result is always true.
      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Writes one tag-10 entry per allPaths pair. An empty map writes nothing.
      com.lorbenex.polars.protobuf.GeneratedMessageV3
        .serializeStringMapTo(
          output,
          internalGetAllPaths(),
          AllPathsDefaultEntryHolder.defaultEntry,
          1);
      // Then writes one tag-18 entry per uselessPaths pair, after all of field 1.
      com.lorbenex.polars.protobuf.GeneratedMessageV3
        .serializeStringMapTo(
          output,
          internalGetUselessPaths(),
          UselessPathsDefaultEntryHolder.defaultEntry,
          2);
      // Unknown fields follow both maps.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // The cached size stays valid because the message does not change.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Measures each allPaths pair by building a temporary entry message. This must match what
      // serializeStringMapTo writes.
      for (java.util.Map.Entry<java.lang.String, java.lang.Integer> entry
           : internalGetAllPaths().getMap().entrySet()) {
        com.lorbenex.polars.protobuf.MapEntry<java.lang.String, java.lang.Integer>
        allPaths__ = AllPathsDefaultEntryHolder.defaultEntry.newBuilderForType()
            .setKey(entry.getKey())
            .setValue(entry.getValue())
            .build();
        // For example, key "ab" with value 1 gives an entry of 0x0A 0x02 'a' 'b' plus 0x10 0x02
        // (ZigZag 2), which is 6 bytes. With tag and length it counts 1+1+6 = 8.
        size += com.lorbenex.polars.protobuf.CodedOutputStream
            .computeMessageSize(1, allPaths__);
      }
      // Same measurement for uselessPaths, counted under field 2.
      for (java.util.Map.Entry<java.lang.String, java.lang.Integer> entry
           : internalGetUselessPaths().getMap().entrySet()) {
        com.lorbenex.polars.protobuf.MapEntry<java.lang.String, java.lang.Integer>
        uselessPaths__ = UselessPathsDefaultEntryHolder.defaultEntry.newBuilderForType()
            .setKey(entry.getKey())
            .setValue(entry.getValue())
            .build();
        size += com.lorbenex.polars.protobuf.CodedOutputStream
            .computeMessageSize(2, uselessPaths__);
      }
      // Unknown field bytes are added last, as in writeTo.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      // Identity shortcut.
      if (obj == this) {
       return true;
      }
      // Other classes are left to the base class.
      if (!(obj instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem)) {
        return super.equals(obj);
      }
      com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem other = (com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem) obj;

      // Compares map contents. A null field and an empty map compare equal through the empty
      // substitute.
      if (!internalGetAllPaths().equals(
          other.internalGetAllPaths())) return false;
      // The second map is compared the same way.
      if (!internalGetUselessPaths().equals(
          other.internalGetUselessPaths())) return false;
      // Unknown fields take part in equality.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      // 0 means not computed, so a real hash of 0 is recomputed on each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // Each map is mixed in only when non-empty, matching equals, which treats null and empty
      // alike.
      if (!internalGetAllPaths().getMap().isEmpty()) {
        hash = (37 * hash) + ALLPATHS_FIELD_NUMBER;
        hash = (53 * hash) + internalGetAllPaths().hashCode();
      }
      if (!internalGetUselessPaths().getMap().isEmpty()) {
        hash = (37 * hash) + USELESSPATHS_FIELD_NUMBER;
        hash = (53 * hash) + internalGetUselessPaths().hashCode();
      }
      // Unknown fields are mixed in last.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Parses from a ByteBuffer through the shared PARSER.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(
        com.lorbenex.polars.protobuf.ByteString data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(
        com.lorbenex.polars.protobuf.ByteString data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Treats the whole array as one FileSystem message.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(byte[] data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(
        byte[] data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream variant that surfaces stream failures as IOException.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length and then one message. At a clean end of stream the runtime returns
     * null.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Fresh builder with both maps absent.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's entries and unknown fields into a new builder.
     */
    public static Builder newBuilder(com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance gives an empty builder. Others are merged in, and their frozen maps
      // are copied on the first write.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Builder tied to a parent for change notification.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code space.FileSystem}
     */
    public static final class Builder extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:space.FileSystem)
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystemOrBuilder {
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // The Builder below is FileSystem's mutable counterpart. It holds both maps until
        // buildPartial hands them over. This returns the shared FileSystem descriptor.
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileSystem_descriptor;
      }

      /**
       * Read-only reflective map lookup by number.
       */
      @SuppressWarnings({"rawtypes"})
      protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
          int number) {
        switch (number) {
          case 1:
            return internalGetAllPaths();
          case 2:
            return internalGetUselessPaths();
          default:
            throw new RuntimeException(
                "Invalid map field number: " + number);
        }
      }
      /**
       * Reflective writes use the mutable accessors, so copy-on-write protects built messages here
       * too.
       */
      @SuppressWarnings({"rawtypes"})
      protected com.lorbenex.polars.protobuf.MapField internalGetMutableMapField(
          int number) {
        switch (number) {
          case 1:
            return internalGetMutableAllPaths();
          case 2:
            return internalGetMutableUselessPaths();
          default:
            throw new RuntimeException(
                "Invalid map field number: " + number);
        }
      }
      @java.lang.Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Same accessor table, bound to message and builder.
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileSystem_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem.class, com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem.Builder.class);
      }

      // Construct using com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem.newBuilder()
      private Builder() {
        // No eager setup: maps are created on first write.
        maybeForceBuilderInitialization();
      }

      private Builder(
          com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Empty flag check, because this message has no singular message fields.
       */
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @java.lang.Override
      public Builder clear() {
        // Resets base builder state, including unknown fields.
        super.clear();
        // The mutable accessor allocates or copies the map before clearing it, so a built message
        // keeps its entries.
        internalGetMutableAllPaths().clear();
        // Same for uselessPaths: after clear(), both maps are empty, mutable and owned by this
        // builder.
        internalGetMutableUselessPaths().clear();
        return this;
      }

      @java.lang.Override
      public com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_FileSystem_descriptor;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem getDefaultInstanceForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem.getDefaultInstance();
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem build() {
        // The initialization check always passes.
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem buildPartial() {
        // Creates the message from the builder.
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem result = new com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem(this);
        int from_bitField0_ = bitField0_;
        // The message takes the builder's map field directly, or the shared empty one when none
        // exists.
        result.allPaths_ = internalGetAllPaths();
        // Frozen so that later builder edits, which copy first, cannot change the message.
        result.allPaths_.makeImmutable();
        // Same hand-over for uselessPaths.
        result.uselessPaths_ = internalGetUselessPaths();
        // Freezes the second map for the same reason.
        result.uselessPaths_.makeImmutable();
        onBuilt();
        return result;
      }

      @java.lang.Override
      public Builder clone() {
        return super.clone();
      }
      /**
       * These reflective mutators and those that follow only delegate. They exist to return this
       * Builder type.
       */
      @java.lang.Override
      public Builder setField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @java.lang.Override
      public Builder clearField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @java.lang.Override
      public Builder clearOneof(
          com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @java.lang.Override
      public Builder setRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @java.lang.Override
      public Builder addRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * A FileSystem takes the typed merge. Other messages use the base class's descriptor-driven
       * merge.
       */
      @java.lang.Override
      public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
        if (other instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem) {
          return mergeFrom((com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem other) {
        // Merging the default instance is a no-op.
        if (other == com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem.getDefaultInstance()) return this;
        // Adds other's allPaths entries into a mutable, owned copy of this builder's map.
        internalGetMutableAllPaths().mergeFrom(
            other.internalGetAllPaths());
        // Adds other's uselessPaths entries the same way.
        internalGetMutableUselessPaths().mergeFrom(
            other.internalGetUselessPaths());
        // Unknown fields from both sides are combined.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        // No required fields, so the builder is always buildable.
        return true;
      }

      @java.lang.Override
      public Builder mergeFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Parses fully first. A failure still merges the partial message in the finally block.
        com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
          // Recovers the partial message from the exception.
          parsedMessage = (com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem) e.getUnfinishedMessage();
          // Rethrows the original IOException when there is one.
          throw e.unwrapIOException();
        } finally {
          // Entries read before the failure reach this builder.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      /**
       * Null until the first write. It may be shared with a built message and then frozen.
       */
      private com.lorbenex.polars.protobuf.MapField<
          java.lang.String, java.lang.Integer> allPaths_;
      /**
       * Read path. It does not allocate and returns the shared empty map while null.
       */
      private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.Integer>
      internalGetAllPaths() {
        if (allPaths_ == null) {
          return com.lorbenex.polars.protobuf.MapField.emptyMapField(
              AllPathsDefaultEntryHolder.defaultEntry);
        }
        return allPaths_;
      }
      /**
       * Mutation path: signal change, allocate if absent, and copy if frozen.
       */
      private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.Integer>
      internalGetMutableAllPaths() {
        onChanged();;
        // The first write creates the map field from the prototype entry.
        if (allPaths_ == null) {
          allPaths_ = com.lorbenex.polars.protobuf.MapField.newMapField(
              AllPathsDefaultEntryHolder.defaultEntry);
        }
        // A frozen map from a build or merge is replaced by this builder's own copy.
        if (!allPaths_.isMutable()) {
          allPaths_ = allPaths_.copy();
        }
        return allPaths_;
      }

      public int getAllPathsCount() {
        // 0 when no map exists yet.
        return internalGetAllPaths().getMap().size();
      }
      /**
       * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
       */

      public boolean containsAllPaths(
          java.lang.String key) {
        // A null key is refused before the lookup.
        if (key == null) { throw new NullPointerException(); }
        return internalGetAllPaths().getMap().containsKey(key);
      }
      /**
       * Use {@link #getAllPathsMap()} instead.
       */
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, java.lang.Integer> getAllPaths() {
        // Deprecated alias for getAllPathsMap.
        return getAllPathsMap();
      }
      /**
       * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
       */
      public java.util.Map<java.lang.String, java.lang.Integer> getAllPathsMap() {
        // Current map view. Change it through the put and remove methods.
        return internalGetAllPaths().getMap();
      }
      /**
       * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
       */
      public int getAllPathsOrDefault(
          java.lang.String key,
          int defaultValue) {
        // A null key is refused. An absent key returns the given default.
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, java.lang.Integer> map =
            internalGetAllPaths().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
       */
      public int getAllPathsOrThrow(
          java.lang.String key) {
        // A null key is refused. An absent key throws IllegalArgumentException.
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, java.lang.Integer> map =
            internalGetAllPaths().getMap();
        if (!map.containsKey(key)) {
          throw new java.lang.IllegalArgumentException();
        }
        return map.get(key);
      }

      public Builder clearAllPaths() {
        // Clears an owned copy, so entries of any built message stay intact.
        internalGetMutableAllPaths().getMutableMap()
            .clear();
        return this;
      }
      /**
       * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
       */

      public Builder removeAllPaths(
          java.lang.String key) {
        // A null key is refused before any copy is made.
        if (key == null) { throw new NullPointerException(); }
        // Removing an absent key leaves the map unchanged. A shared map is still copied first.
        internalGetMutableAllPaths().getMutableMap()
            .remove(key);
        return this;
      }
      /**
       * Use alternate mutation accessors instead.
       */
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, java.lang.Integer>
      getMutableAllPaths() {
        // Live mutable map. Later edits through it bypass onChanged, which runs only on this call.
        return internalGetMutableAllPaths().getMutableMap();
      }
      /**
       * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
       */
      public Builder putAllPaths(
          java.lang.String key,
          int value) {
        // A null key is refused. The int value is primitive and cannot be null.
        if (key == null) { throw new NullPointerException(); }
        
        // Replaces any existing value: putting "p" with 1 and then with 2 leaves 2.
        internalGetMutableAllPaths().getMutableMap()
            .put(key, value);
        return this;
      }
      /**
       * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
       */

      public Builder putAllAllPaths(
          java.util.Map<java.lang.String, java.lang.Integer> values) {
        // Adds all pairs, and existing keys take the new values. No null check is made here.
        internalGetMutableAllPaths().getMutableMap()
            .putAll(values);
        return this;
      }

      /**
       * Second builder map, with the same lifecycle as allPaths_.
       */
      private com.lorbenex.polars.protobuf.MapField<
          java.lang.String, java.lang.Integer> uselessPaths_;
      /**
       * Read path with the shared empty substitute.
       */
      private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.Integer>
      internalGetUselessPaths() {
        if (uselessPaths_ == null) {
          return com.lorbenex.polars.protobuf.MapField.emptyMapField(
              UselessPathsDefaultEntryHolder.defaultEntry);
        }
        return uselessPaths_;
      }
      /**
       * Mutation path: signal change, allocate on first use, and copy when frozen.
       */
      private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.Integer>
      internalGetMutableUselessPaths() {
        onChanged();;
        if (uselessPaths_ == null) {
          uselessPaths_ = com.lorbenex.polars.protobuf.MapField.newMapField(
              UselessPathsDefaultEntryHolder.defaultEntry);
        }
        // Replaces a frozen map, shared with a built message, with an owned copy.
        if (!uselessPaths_.isMutable()) {
          uselessPaths_ = uselessPaths_.copy();
        }
        return uselessPaths_;
      }

      public int getUselessPathsCount() {
        // 0 when no map exists yet.
        return internalGetUselessPaths().getMap().size();
      }
      /**
       * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
       */

      public boolean containsUselessPaths(
          java.lang.String key) {
        // A null key is refused before the lookup.
        if (key == null) { throw new NullPointerException(); }
        return internalGetUselessPaths().getMap().containsKey(key);
      }
      /**
       * Use {@link #getUselessPathsMap()} instead.
       */
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, java.lang.Integer> getUselessPaths() {
        // Deprecated alias for getUselessPathsMap.
        return getUselessPathsMap();
      }
      /**
       * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
       */
      public java.util.Map<java.lang.String, java.lang.Integer> getUselessPathsMap() {
        // Current map view for field 2.
        return internalGetUselessPaths().getMap();
      }
      /**
       * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
       */
      public int getUselessPathsOrDefault(
          java.lang.String key,
          int defaultValue) {
        // A null key is refused. An absent key returns the default.
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, java.lang.Integer> map =
            internalGetUselessPaths().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
       */
      public int getUselessPathsOrThrow(
          java.lang.String key) {
        // A null key is refused. An absent key throws IllegalArgumentException.
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, java.lang.Integer> map =
            internalGetUselessPaths().getMap();
        if (!map.containsKey(key)) {
          throw new java.lang.IllegalArgumentException();
        }
        return map.get(key);
      }

      public Builder clearUselessPaths() {
        // Clears an owned copy of the map.
        internalGetMutableUselessPaths().getMutableMap()
            .clear();
        return this;
      }
      /**
       * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
       */

      public Builder removeUselessPaths(
          java.lang.String key) {
        // A null key is refused. Removing an absent key changes nothing.
        if (key == null) { throw new NullPointerException(); }
        internalGetMutableUselessPaths().getMutableMap()
            .remove(key);
        return this;
      }
      /**
       * Use alternate mutation accessors instead.
       */
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, java.lang.Integer>
      getMutableUselessPaths() {
        // Live map. Edits through it are not signalled again.
        return internalGetMutableUselessPaths().getMutableMap();
      }
      /**
       * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
       */
      public Builder putUselessPaths(
          java.lang.String key,
          int value) {
        // A null key is refused. An existing key is overwritten.
        if (key == null) { throw new NullPointerException(); }
        
        internalGetMutableUselessPaths().getMutableMap()
            .put(key, value);
        return this;
      }
      /**
       * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
       */

      public Builder putAllUselessPaths(
          java.util.Map<java.lang.String, java.lang.Integer> values) {
        // Bulk add through the owned map. Existing keys take the new values.
        internalGetMutableUselessPaths().getMutableMap()
            .putAll(values);
        return this;
      }
      /**
       * Final override so that chaining keeps the Builder type.
       */
      @java.lang.Override
      public final Builder setUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      /**
       * Final override so that chaining keeps the Builder type.
       */
      @java.lang.Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }

      
      // @@protoc_insertion_point(builder_scope:space.FileSystem)
    }

    // @@protoc_insertion_point(class_scope:space.FileSystem)
    private static final com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem DEFAULT_INSTANCE;
    static {
      // Shared default FileSystem with both maps absent.
      DEFAULT_INSTANCE = new com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem();
    }

    /**
     * Shared default used by newBuilder and by mergeFrom's reference check.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared parser that uses the private stream constructor.
     */
    private static final com.lorbenex.polars.protobuf.Parser<FileSystem>
        PARSER = new com.lorbenex.polars.protobuf.AbstractParser<FileSystem>() {
      @java.lang.Override
      public FileSystem parsePartialFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // A new message per call.
        return new FileSystem(input, extensionRegistry);
      }
    };

    /**
     * Public access to the shared parser.
     */
    public static com.lorbenex.polars.protobuf.Parser<FileSystem> parser() {
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Parser<FileSystem> getParserForType() {
      // Instance access to the same parser.
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.proto.aurora.AuroraMeta.FileSystem getDefaultInstanceForType() {
      // Instance access to the shared default.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view shared by FileSystem and its Builder for both string-to-int maps.
   */
  public interface FileSystemOrBuilder extends
      // @@protoc_insertion_point(interface_extends:space.FileSystem)
      com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */
    int getAllPathsCount();
    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */
    boolean containsAllPaths(
        java.lang.String key);
    /**
     * Use {@link #getAllPathsMap()} instead.
     */
    @java.lang.Deprecated
    java.util.Map<java.lang.String, java.lang.Integer>
    getAllPaths();
    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */
    java.util.Map<java.lang.String, java.lang.Integer>
    getAllPathsMap();
    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */

    int getAllPathsOrDefault(
        java.lang.String key,
        int defaultValue);
    /**
     * <code>map&lt;string, sint32&gt; allPaths = 1;</code>
     */

    int getAllPathsOrThrow(
        java.lang.String key);

    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */
    int getUselessPathsCount();
    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */
    boolean containsUselessPaths(
        java.lang.String key);
    /**
     * Use {@link #getUselessPathsMap()} instead.
     */
    @java.lang.Deprecated
    java.util.Map<java.lang.String, java.lang.Integer>
    getUselessPaths();
    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */
    java.util.Map<java.lang.String, java.lang.Integer>
    getUselessPathsMap();
    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */

    int getUselessPathsOrDefault(
        java.lang.String key,
        int defaultValue);
    /**
     * <code>map&lt;string, sint32&gt; uselessPaths = 2;</code>
     */

    int getUselessPathsOrThrow(
        java.lang.String key);
  }
  /**
   * Protobuf type {@code space.SpaceMeta}
   */
  public static final class SpaceMeta extends
      com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:space.SpaceMeta)
      SpaceMetaOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use SpaceMeta.newBuilder() to construct.
    private SpaceMeta(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Used by Builder.buildPartial, which then sets name, uuid and the map.
      super(builder);
    }
    /**
     * Defaults: both strings are empty, and the map stays null until entries exist.
     */
    private SpaceMeta() {
      name_ = "";
      uuid_ = "";
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      // Fresh empty instance for reflective creation.
      return new SpaceMeta();
    }

    @java.lang.Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Returns the preserved unknown tags, which writeTo writes back.
      return this.unknownFields;
    }
    /**
     * Parsing constructor used by PARSER for the two strings and the string-to-string map.
     */
    private SpaceMeta(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      // Applies defaults first, so absent fields read as empty.
      this();
      // A null registry is refused before reading.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      // Bit 0x1 records that tableNameToUuid_ was created during this parse.
      int mutable_bitField0_ = 0;
      com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // Tag 10 is field 1, tag 18 field 2 and tag 26 a field 3 map entry, all
          // length-delimited.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unknown tags are kept. An end-group tag stops the loop.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              // Requires valid UTF-8 and throws otherwise. A repeated tag 10 keeps the last name.
              java.lang.String s = input.readStringRequireUtf8();

              name_ = s;
              break;
            }
            case 18: {
              // Same UTF-8 rule. A repeated tag 18 keeps the last uuid.
              java.lang.String s = input.readStringRequireUtf8();

              uuid_ = s;
              break;
            }
            case 26: {
              // First entry in this parse allocates the map field.
              if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                tableNameToUuid_ = com.lorbenex.polars.protobuf.MapField.newMapField(
                    TableNameToUuidDefaultEntryHolder.defaultEntry);
                mutable_bitField0_ |= 0x00000001;
              }
              // Parses one entry message. A missing key or value reads as "".
              com.lorbenex.polars.protobuf.MapEntry<java.lang.String, java.lang.String>
              tableNameToUuid__ = input.readMessage(
                  TableNameToUuidDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              // A repeated key keeps the later value: ("t", "x") then ("t", "y") leaves "y".
              tableNameToUuid_.getMutableMap().put(
                  tableNameToUuid__.getKey(), tableNameToUuid__.getValue());
              break;
            }
          }
        }
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        // The partial message goes with the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are wrapped into the protocol exception.
        throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Unknown fields are set on every exit path.
        this.unknownFields = unknownFields.build();
        // Finalises extension state. None are declared.
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Shared descriptor from the outer static block.
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_SpaceMeta_descriptor;
    }

    /**
     * Reflective map lookup. Only field 3 is a map.
     */
    @SuppressWarnings({"rawtypes"})
    @java.lang.Override
    protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
        int number) {
      switch (number) {
        case 3:
          return internalGetTableNameToUuid();
        default:
          // Other numbers throw, because name and uuid are not maps.
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the shared accessor table on first use.
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_SpaceMeta_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta.class, com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta.Builder.class);
    }

    /**
     * Field number 1, tag 10.
     */
    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString, switched and cached by the two getters. volatile publishes
     * the swap.
     */
    private volatile java.lang.Object name_;
    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    public java.lang.String getName() {
      // Reads the cached form once before testing it.
      java.lang.Object ref = name_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.lorbenex.polars.protobuf.ByteString bs = 
            (com.lorbenex.polars.protobuf.ByteString) ref;
        // Decodes once and caches the String.
        java.lang.String s = bs.toStringUtf8();
        name_ = s;
        return s;
      }
    }
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    public com.lorbenex.polars.protobuf.ByteString
        getNameBytes() {
      // Encodes once and caches the bytes. writeTo uses this form.
      java.lang.Object ref = name_;
      if (ref instanceof java.lang.String) {
        com.lorbenex.polars.protobuf.ByteString b = 
            com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        name_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 2, tag 18.
     */
    public static final int UUID_FIELD_NUMBER = 2;
    /**
     * Same String or ByteString caching as name_.
     */
    private volatile java.lang.Object uuid_;
    /**
     * <code>string uuid = 2;</code>
     * @return The uuid.
     */
    public java.lang.String getUuid() {
      // Reads the cached form once.
      java.lang.Object ref = uuid_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.lorbenex.polars.protobuf.ByteString bs = 
            (com.lorbenex.polars.protobuf.ByteString) ref;
        // Decodes and caches.
        java.lang.String s = bs.toStringUtf8();
        uuid_ = s;
        return s;
      }
    }
    /**
     * <code>string uuid = 2;</code>
     * @return The bytes for uuid.
     */
    public com.lorbenex.polars.protobuf.ByteString
        getUuidBytes() {
      // Encodes and caches. After a writeTo, uuid_ holds bytes.
      java.lang.Object ref = uuid_;
      if (ref instanceof java.lang.String) {
        com.lorbenex.polars.protobuf.ByteString b = 
            com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        uuid_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 3, sent as tag 26 entries.
     */
    public static final int TABLENAMETOUUID_FIELD_NUMBER = 3;
    /**
     * Holder class whose prototype entry is created on first use. Both key and value are strings
     * defaulting to "".
     */
    private static final class TableNameToUuidDefaultEntryHolder {
      /**
       * This prototype drives parsing, sizing and writing of the map, so its types must match the
       * descriptor for field 3.
       */
      static final com.lorbenex.polars.protobuf.MapEntry<
          java.lang.String, java.lang.String> defaultEntry =
              com.lorbenex.polars.protobuf.MapEntry
              .<java.lang.String, java.lang.String>newDefaultInstance(
                  com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_SpaceMeta_TableNameToUuidEntry_descriptor, 
                  com.lorbenex.polars.protobuf.WireFormat.FieldType.STRING,
                  "",
                  com.lorbenex.polars.protobuf.WireFormat.FieldType.STRING,
                  "");
    }
    /**
     * Null until entries exist. Read it only through internalGetTableNameToUuid.
     */
    @SuppressWarnings("serial")
    private com.lorbenex.polars.protobuf.MapField<
        java.lang.String, java.lang.String> tableNameToUuid_;
    /**
     * Substitutes a shared empty map field while null.
     */
    private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.String>
    internalGetTableNameToUuid() {
      if (tableNameToUuid_ == null) {
        return com.lorbenex.polars.protobuf.MapField.emptyMapField(
            TableNameToUuidDefaultEntryHolder.defaultEntry);
      }
      return tableNameToUuid_;
    }

    public int getTableNameToUuidCount() {
      // 0 for a null or empty map.
      return internalGetTableNameToUuid().getMap().size();
    }
    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */

    public boolean containsTableNameToUuid(
        java.lang.String key) {
      // A null key is refused before the lookup.
      if (key == null) { throw new NullPointerException(); }
      return internalGetTableNameToUuid().getMap().containsKey(key);
    }
    /**
     * Use {@link #getTableNameToUuidMap()} instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.String> getTableNameToUuid() {
      // Deprecated alias for getTableNameToUuidMap.
      return getTableNameToUuidMap();
    }
    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */
    public java.util.Map<java.lang.String, java.lang.String> getTableNameToUuidMap() {
      // Returns the backing map. A message built by a builder holds a frozen map.
      return internalGetTableNameToUuid().getMap();
    }
    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */
    public java.lang.String getTableNameToUuidOrDefault(
        java.lang.String key,
        java.lang.String defaultValue) {
      // A null key is refused.
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.String> map =
          internalGetTableNameToUuid().getMap();
      // An absent key returns defaultValue unchecked, so null may come back.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */
    public java.lang.String getTableNameToUuidOrThrow(
        java.lang.String key) {
      // A null key is refused.
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.String> map =
          internalGetTableNameToUuid().getMap();
      // An absent key fails with IllegalArgumentException without a message.
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }

    /**
     * Cached initialization result. Only 1 is stored here.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields, so the result is always true.
      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // getNameBytes caches the bytes, so writeString receives the encoded form. An empty name is
      // omitted.
      if (!getNameBytes().isEmpty()) {
        com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 1, name_);
      }
      // Same for uuid: it is omitted while empty.
      if (!getUuidBytes().isEmpty()) {
        com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 2, uuid_);
      }
      // One tag-26 entry per map pair. An empty map writes nothing.
      com.lorbenex.polars.protobuf.GeneratedMessageV3
        .serializeStringMapTo(
          output,
          internalGetTableNameToUuid(),
          TableNameToUuidDefaultEntryHolder.defaultEntry,
          3);
      // Unknown fields go last.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // The cached size is valid because the message does not change.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Matches the writeTo condition for field 1.
      if (!getNameBytes().isEmpty()) {
        size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(1, name_);
      }
      // Matches the writeTo condition for field 2.
      if (!getUuidBytes().isEmpty()) {
        size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(2, uuid_);
      }
      // Measures each pair with a temporary entry message, to match serializeStringMapTo.
      for (java.util.Map.Entry<java.lang.String, java.lang.String> entry
           : internalGetTableNameToUuid().getMap().entrySet()) {
        com.lorbenex.polars.protobuf.MapEntry<java.lang.String, java.lang.String>
        tableNameToUuid__ = TableNameToUuidDefaultEntryHolder.defaultEntry.newBuilderForType()
            .setKey(entry.getKey())
            .setValue(entry.getValue())
            .build();
        // For example, key "t" with value "u" gives an entry of 0x0A 0x01 't' plus 0x12 0x01 'u',
        // which is 6 bytes. With tag and length it counts 1+1+6 = 8.
        size += com.lorbenex.polars.protobuf.CodedOutputStream
            .computeMessageSize(3, tableNameToUuid__);
      }
      // Unknown field bytes are added last.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      // Identity shortcut.
      if (obj == this) {
       return true;
      }
      // Other classes are left to the base class.
      if (!(obj instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta)) {
        return super.equals(obj);
      }
      com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta other = (com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta) obj;

      // Compares decoded text, so the cached form does not matter.
      if (!getName()
          .equals(other.getName())) return false;
      if (!getUuid()
          .equals(other.getUuid())) return false;
      // Map contents are compared. Null and empty maps compare equal.
      if (!internalGetTableNameToUuid().equals(
          other.internalGetTableNameToUuid())) return false;
      // Unknown fields take part in equality.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      // 0 means not computed, so a real hash of 0 is recomputed each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + NAME_FIELD_NUMBER;
      // Uses the String hash, independent of the cached form.
      hash = (53 * hash) + getName().hashCode();
      hash = (37 * hash) + UUID_FIELD_NUMBER;
      hash = (53 * hash) + getUuid().hashCode();
      // The map is mixed in only when non-empty, consistent with equals.
      if (!internalGetTableNameToUuid().getMap().isEmpty()) {
        hash = (37 * hash) + TABLENAMETOUUID_FIELD_NUMBER;
        hash = (53 * hash) + internalGetTableNameToUuid().hashCode();
      }
      // Unknown fields are mixed in last.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Parses from a ByteBuffer through the shared PARSER.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(
        com.lorbenex.polars.protobuf.ByteString data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(
        com.lorbenex.polars.protobuf.ByteString data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Treats the whole array as one SpaceMeta.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(byte[] data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(
        byte[] data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream variant that surfaces stream failures as IOException.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length and then one message. At a clean end of stream the runtime returns
     * null.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Fresh builder with empty strings and no map.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's non-empty strings, its entries and its unknown fields.
     */
    public static Builder newBuilder(com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance skips merging. Others are merged, and their frozen map is copied on
      // the first write.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Builder tied to a parent for change notification.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code space.SpaceMeta}
     */
    public static final class Builder extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:space.SpaceMeta)
        com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMetaOrBuilder {
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // The Builder below is SpaceMeta's mutable counterpart. It holds name, uuid and the map
        // until buildPartial. This returns the shared SpaceMeta descriptor.
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_SpaceMeta_descriptor;
      }

      /**
       * Read-only reflective map lookup. Only 3 is valid.
       */
      @SuppressWarnings({"rawtypes"})
      protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
          int number) {
        switch (number) {
          case 3:
            return internalGetTableNameToUuid();
          default:
            throw new RuntimeException(
                "Invalid map field number: " + number);
        }
      }
      /**
       * Reflective writes use the mutable accessor, so copy-on-write applies.
       */
      @SuppressWarnings({"rawtypes"})
      protected com.lorbenex.polars.protobuf.MapField internalGetMutableMapField(
          int number) {
        switch (number) {
          case 3:
            return internalGetMutableTableNameToUuid();
          default:
            throw new RuntimeException(
                "Invalid map field number: " + number);
        }
      }
      @java.lang.Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Same accessor table, bound to both classes.
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_SpaceMeta_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta.class, com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta.Builder.class);
      }

      // Construct using com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta.newBuilder()
      private Builder() {
        // No eager setup: the map is created on first write.
        maybeForceBuilderInitialization();
      }

      private Builder(
          com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Empty flag check, because there are no singular message fields.
       */
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @java.lang.Override
      public Builder clear() {
        // Resets base builder state, including unknown fields.
        super.clear();
        name_ = "";

        uuid_ = "";

        // Clearing through the mutable accessor copies a shared map first, so a built message
        // keeps its entries.
        internalGetMutableTableNameToUuid().clear();
        return this;
      }

      @java.lang.Override
      public com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_SpaceMeta_descriptor;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta getDefaultInstanceForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta.getDefaultInstance();
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta build() {
        // The initialization check always passes.
        com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta buildPartial() {
        com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta result = new com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta(this);
        int from_bitField0_ = bitField0_;
        // Copies the raw cached form of name, String or ByteString.
        result.name_ = name_;
        // Same for uuid.
        result.uuid_ = uuid_;
        // The message takes the builder's map field itself, or the shared empty one.
        result.tableNameToUuid_ = internalGetTableNameToUuid();
        // Frozen so that later builder edits copy first and leave the message unchanged.
        result.tableNameToUuid_.makeImmutable();
        // Notifies the base builder that a message was produced.
        onBuilt();
        return result;
      }

      @java.lang.Override
      public Builder clone() {
        return super.clone();
      }
      /**
       * These reflective mutators and those that follow only delegate. They exist to return this
       * Builder type.
       */
      @java.lang.Override
      public Builder setField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @java.lang.Override
      public Builder clearField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @java.lang.Override
      public Builder clearOneof(
          com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @java.lang.Override
      public Builder setRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @java.lang.Override
      public Builder addRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * A SpaceMeta takes the typed merge. Other messages use the base class's descriptor-driven
       * merge.
       */
      @java.lang.Override
      public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
        if (other instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta) {
          return mergeFrom((com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta other) {
        // Merging the default instance is a no-op.
        if (other == com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta.getDefaultInstance()) return this;
        // Only a non-empty name from other overwrites. The raw cached form is copied, and an empty
        // name never clears an existing one.
        if (!other.getName().isEmpty()) {
          name_ = other.name_;
          onChanged();
        }
        // Same rule for uuid.
        if (!other.getUuid().isEmpty()) {
          uuid_ = other.uuid_;
          onChanged();
        }
        // Adds other's entries into an owned mutable map. Existing keys take other's values.
        internalGetMutableTableNameToUuid().mergeFrom(
            other.internalGetTableNameToUuid());
        // Unknown fields from both sides are combined.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        // No required fields, so the builder is always buildable.
        return true;
      }

      @java.lang.Override
      public Builder mergeFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Parses fully first. A failure still merges the partial message.
        com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
          // Recovers the partial message from the exception.
          parsedMessage = (com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta) e.getUnfinishedMessage();
          // Rethrows the original IOException when there is one.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            // Fields read before a failure reach this builder.
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      /**
       * String or ByteString, starting as an empty String.
       */
      private java.lang.Object name_ = "";
      /**
       * <code>string name = 1;</code>
       * @return The name.
       */
      public java.lang.String getName() {
        java.lang.Object ref = name_;
        // Decodes cached bytes once and stores the String.
        if (!(ref instanceof java.lang.String)) {
          com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          name_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string name = 1;</code>
       * @return The bytes for name.
       */
      public com.lorbenex.polars.protobuf.ByteString
          getNameBytes() {
        java.lang.Object ref = name_;
        // Encodes once and caches the bytes.
        if (ref instanceof String) {
          com.lorbenex.polars.protobuf.ByteString b = 
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          name_ = b;
          return b;
        } else {
          return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string name = 1;</code>
       * @param value The name to set.
       * @return This builder for chaining.
       */
      public Builder setName(
          java.lang.String value) {
        // null is refused. Use clearName for empty.
        if (value == null) {
    throw new NullPointerException();
  }
  
        name_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string name = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearName() {
        
        // Takes "" from the default instance, so field 1 is omitted after building.
        name_ = getDefaultInstance().getName();
        onChanged();
        return this;
      }
      /**
       * <code>string name = 1;</code>
       * @param value The bytes for name to set.
       * @return This builder for chaining.
       */
      public Builder setNameBytes(
          com.lorbenex.polars.protobuf.ByteString value) {
        // null is refused before the UTF-8 check.
        if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws, so getName can always decode the value.
  checkByteStringIsUtf8(value);
        
        name_ = value;
        onChanged();
        return this;
      }

      /**
       * String or ByteString, starting as an empty String.
       */
      private java.lang.Object uuid_ = "";
      /**
       * <code>string uuid = 2;</code>
       * @return The uuid.
       */
      public java.lang.String getUuid() {
        java.lang.Object ref = uuid_;
        // Decodes cached bytes once.
        if (!(ref instanceof java.lang.String)) {
          com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          uuid_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string uuid = 2;</code>
       * @return The bytes for uuid.
       */
      public com.lorbenex.polars.protobuf.ByteString
          getUuidBytes() {
        java.lang.Object ref = uuid_;
        // Encodes once and caches.
        if (ref instanceof String) {
          com.lorbenex.polars.protobuf.ByteString b = 
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          uuid_ = b;
          return b;
        } else {
          return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string uuid = 2;</code>
       * @param value The uuid to set.
       * @return This builder for chaining.
       */
      public Builder setUuid(
          java.lang.String value) {
        // null is refused.
        if (value == null) {
    throw new NullPointerException();
  }
  
        uuid_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string uuid = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearUuid() {
        
        // Resets to "" from the default instance.
        uuid_ = getDefaultInstance().getUuid();
        onChanged();
        return this;
      }
      /**
       * <code>string uuid = 2;</code>
       * @param value The bytes for uuid to set.
       * @return This builder for chaining.
       */
      public Builder setUuidBytes(
          com.lorbenex.polars.protobuf.ByteString value) {
        // null is refused before validation.
        if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws here.
  checkByteStringIsUtf8(value);
        
        uuid_ = value;
        onChanged();
        return this;
      }

      /**
       * Null until the first write. It may be shared with a built message and frozen.
       */
      private com.lorbenex.polars.protobuf.MapField<
          java.lang.String, java.lang.String> tableNameToUuid_;
      /**
       * Read path. It does not allocate and returns the shared empty map while null.
       */
      private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.String>
      internalGetTableNameToUuid() {
        if (tableNameToUuid_ == null) {
          return com.lorbenex.polars.protobuf.MapField.emptyMapField(
              TableNameToUuidDefaultEntryHolder.defaultEntry);
        }
        return tableNameToUuid_;
      }
      /**
       * Mutation path used by every map edit: signal change, allocate, and copy when frozen.
       */
      private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.String>
      internalGetMutableTableNameToUuid() {
        onChanged();;
        if (tableNameToUuid_ == null) {
          // The first write creates the map field from the prototype entry.
          tableNameToUuid_ = com.lorbenex.polars.protobuf.MapField.newMapField(
              TableNameToUuidDefaultEntryHolder.defaultEntry);
        }
        // A map frozen by buildPartial or taken from a message is replaced with an owned copy.
        if (!tableNameToUuid_.isMutable()) {
          tableNameToUuid_ = tableNameToUuid_.copy();
        }
        return tableNameToUuid_;
      }

      public int getTableNameToUuidCount() {
        // 0 when no map exists.
        return internalGetTableNameToUuid().getMap().size();
      }
      /**
       * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
       */

      public boolean containsTableNameToUuid(
          java.lang.String key) {
        // A null key is refused before the lookup.
        if (key == null) { throw new NullPointerException(); }
        return internalGetTableNameToUuid().getMap().containsKey(key);
      }
      /**
       * Use {@link #getTableNameToUuidMap()} instead.
       */
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, java.lang.String> getTableNameToUuid() {
        // Deprecated alias for getTableNameToUuidMap.
        return getTableNameToUuidMap();
      }
      /**
       * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
       */
      public java.util.Map<java.lang.String, java.lang.String> getTableNameToUuidMap() {
        // Current map view. Edit through put and remove.
        return internalGetTableNameToUuid().getMap();
      }
      /**
       * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
       */
      public java.lang.String getTableNameToUuidOrDefault(
          java.lang.String key,
          java.lang.String defaultValue) {
        // A null key is refused. An absent key returns the unchecked default.
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, java.lang.String> map =
            internalGetTableNameToUuid().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
       */
      public java.lang.String getTableNameToUuidOrThrow(
          java.lang.String key) {
        // A null key is refused. An absent key throws IllegalArgumentException.
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, java.lang.String> map =
            internalGetTableNameToUuid().getMap();
        if (!map.containsKey(key)) {
          throw new java.lang.IllegalArgumentException();
        }
        return map.get(key);
      }

      public Builder clearTableNameToUuid() {
        // Clears an owned copy, so a built message keeps its entries.
        internalGetMutableTableNameToUuid().getMutableMap()
            .clear();
        return this;
      }
      /**
       * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
       */

      public Builder removeTableNameToUuid(
          java.lang.String key) {
        // A null key is refused. Removing an absent key changes nothing.
        if (key == null) { throw new NullPointerException(); }
        internalGetMutableTableNameToUuid().getMutableMap()
            .remove(key);
        return this;
      }
      /**
       * Use alternate mutation accessors instead.
       */
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, java.lang.String>
      getMutableTableNameToUuid() {
        // Live map. Edits through it are not signalled again after this call.
        return internalGetMutableTableNameToUuid().getMutableMap();
      }
      /**
       * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
       */
      public Builder putTableNameToUuid(
          java.lang.String key,
          java.lang.String value) {
        // Both key and value must be non-null: each null throws NullPointerException before the
        // map is touched.
        if (key == null) { throw new NullPointerException(); }
if (value == null) {
  throw new NullPointerException();
}

        // Overwrites any existing value for the key.
        internalGetMutableTableNameToUuid().getMutableMap()
            .put(key, value);
        return this;
      }
      /**
       * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
       */

      public Builder putAllTableNameToUuid(
          java.util.Map<java.lang.String, java.lang.String> values) {
        // Adds all pairs, and existing keys take the new values. No null check is made here.
        internalGetMutableTableNameToUuid().getMutableMap()
            .putAll(values);
        return this;
      }
      /**
       * Final override so that chaining keeps the Builder type.
       */
      @java.lang.Override
      public final Builder setUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      /**
       * Final override so that chaining keeps the Builder type.
       */
      @java.lang.Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }

      
      // @@protoc_insertion_point(builder_scope:space.SpaceMeta)
    }

    // @@protoc_insertion_point(class_scope:space.SpaceMeta)
    private static final com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta DEFAULT_INSTANCE;
    static {
      // Shared default SpaceMeta with empty strings and no map.
      DEFAULT_INSTANCE = new com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta();
    }

    /**
     * Shared default used by newBuilder and by mergeFrom's reference check.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared parser that uses the private stream constructor.
     */
    private static final com.lorbenex.polars.protobuf.Parser<SpaceMeta>
        PARSER = new com.lorbenex.polars.protobuf.AbstractParser<SpaceMeta>() {
      @java.lang.Override
      public SpaceMeta parsePartialFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // A new message per call.
        return new SpaceMeta(input, extensionRegistry);
      }
    };

    /**
     * Public access to the shared parser.
     */
    public static com.lorbenex.polars.protobuf.Parser<SpaceMeta> parser() {
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Parser<SpaceMeta> getParserForType() {
      // Instance access to the same parser.
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.proto.aurora.AuroraMeta.SpaceMeta getDefaultInstanceForType() {
      // Instance access to the shared default.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view shared by SpaceMeta and its Builder: both string forms and the map accessors.
   */
  public interface SpaceMetaOrBuilder extends
      // @@protoc_insertion_point(interface_extends:space.SpaceMeta)
      com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    java.lang.String getName();
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    com.lorbenex.polars.protobuf.ByteString
        getNameBytes();

    /**
     * <code>string uuid = 2;</code>
     * @return The uuid.
     */
    java.lang.String getUuid();
    /**
     * <code>string uuid = 2;</code>
     * @return The bytes for uuid.
     */
    com.lorbenex.polars.protobuf.ByteString
        getUuidBytes();

    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */
    int getTableNameToUuidCount();
    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */
    boolean containsTableNameToUuid(
        java.lang.String key);
    /**
     * Use {@link #getTableNameToUuidMap()} instead.
     */
    @java.lang.Deprecated
    java.util.Map<java.lang.String, java.lang.String>
    getTableNameToUuid();
    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */
    java.util.Map<java.lang.String, java.lang.String>
    getTableNameToUuidMap();
    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */

    java.lang.String getTableNameToUuidOrDefault(
        java.lang.String key,
        java.lang.String defaultValue);
    /**
     * <code>map&lt;string, string&gt; tableNameToUuid = 3;</code>
     */

    java.lang.String getTableNameToUuidOrThrow(
        java.lang.String key);
  }
  /**
   * Protobuf type {@code space.AuroraTableConfig}
   */
  public static final class AuroraTableConfig extends
      com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:space.AuroraTableConfig)
      AuroraTableConfigOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use AuroraTableConfig.newBuilder() to construct.
    private AuroraTableConfig(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Used by Builder.buildPartial, which then copies the three longs.
      super(builder);
    }
    /**
     * Nothing to set: the three longs default to 0.
     */
    private AuroraTableConfig() {
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      // Fresh empty instance for reflective creation.
      return new AuroraTableConfig();
    }

    @java.lang.Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Returns preserved unknown tags, which writeTo writes back.
      return this.unknownFields;
    }
    /**
     * Parsing constructor used by PARSER for three sint64 values.
     */
    private AuroraTableConfig(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      // Defaults first, so absent values read as 0.
      this();
      // A null registry is refused before reading.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          // Tags 8, 16 and 24 are fields 1 to 3 as varints (field << 3 with wire type 0).
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unknown tags are kept. An end-group tag stops the loop.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              // ZigZag decode: varint 4 becomes 2 and 5 becomes -3. A repeated tag 8 keeps the
              // last value.
              ttl_ = input.readSInt64();
              break;
            }
            case 16: {

              // Same decoding. The last tag 16 wins.
              createTime_ = input.readSInt64();
              break;
            }
            case 24: {

              // Same decoding. The last tag 24 wins.
              finishTime_ = input.readSInt64();
              break;
            }
          }
        }
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        // The partial message goes with the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are wrapped into the protocol exception.
        throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Unknown fields are set on every exit path.
        this.unknownFields = unknownFields.build();
        // Finalises extension state. None are declared.
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Shared descriptor from the outer static block.
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_AuroraTableConfig_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the shared accessor table on first use.
      return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_AuroraTableConfig_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig.class, com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig.Builder.class);
    }

    /**
     * Field number 1, tag 8.
     */
    public static final int TTL_FIELD_NUMBER = 1;
    /**
     * Defaults to 0, which writeTo omits.
     */
    private long ttl_;
    /**
     * <code>sint64 ttl = 1;</code>
     * @return The ttl.
     */
    public long getTtl() {
      return ttl_;
    }

    /**
     * Field number 2, tag 16.
     */
    public static final int CREATETIME_FIELD_NUMBER = 2;
    /**
     * Defaults to 0 and is omitted while 0.
     */
    private long createTime_;
    /**
     * <code>sint64 createTime = 2;</code>
     * @return The createTime.
     */
    public long getCreateTime() {
      return createTime_;
    }

    /**
     * Field number 3, tag 24.
     */
    public static final int FINISHTIME_FIELD_NUMBER = 3;
    /**
     * Defaults to 0 and is omitted while 0.
     */
    private long finishTime_;
    /**
     * <code>sint64 finishTime = 3;</code>
     * @return The finishTime.
     */
    public long getFinishTime() {
      return finishTime_;
    }

    /**
     * Cached initialization result. Only 1 is stored here.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields, so the result is always true.
      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Each value is written only when non-zero. For example, ttl 3 becomes 0x08 0x06, since
      // ZigZag maps 3 to 6.
      if (ttl_ != 0L) {
        output.writeSInt64(1, ttl_);
      }
      // createTime follows with tag 16 when non-zero.
      if (createTime_ != 0L) {
        output.writeSInt64(2, createTime_);
      }
      // finishTime follows with tag 24 when non-zero.
      if (finishTime_ != 0L) {
        output.writeSInt64(3, finishTime_);
      }
      // Unknown fields go last.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // The cached size is valid because the message does not change.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Mirrors writeTo. ttl 3 adds 1 tag byte plus 1 value byte.
      if (ttl_ != 0L) {
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeSInt64Size(1, ttl_);
      }
      // Same rule for createTime.
      if (createTime_ != 0L) {
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeSInt64Size(2, createTime_);
      }
      // Same rule for finishTime.
      if (finishTime_ != 0L) {
        size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeSInt64Size(3, finishTime_);
      }
      // Unknown field bytes are added last.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      // Identity shortcut.
      if (obj == this) {
       return true;
      }
      // Other classes are left to the base class.
      if (!(obj instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig)) {
        return super.equals(obj);
      }
      com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig other = (com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig) obj;

      // Longs are compared by value. 0 and absent are the same.
      if (getTtl()
          != other.getTtl()) return false;
      if (getCreateTime()
          != other.getCreateTime()) return false;
      if (getFinishTime()
          != other.getFinishTime()) return false;
      // Unknown fields take part in equality.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      // 0 means not computed, so a real hash of 0 is recomputed each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Mixes the descriptor hash, then each field number and hashLong of its value, then the
      // unknown fields, in the same pattern as BlockDataMeta.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + TTL_FIELD_NUMBER;
      hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
          getTtl());
      hash = (37 * hash) + CREATETIME_FIELD_NUMBER;
      hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
          getCreateTime());
      hash = (37 * hash) + FINISHTIME_FIELD_NUMBER;
      hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
          getFinishTime());
      // Unknown fields are mixed in last.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Parses from a ByteBuffer through the shared PARSER.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(
        com.lorbenex.polars.protobuf.ByteString data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(
        com.lorbenex.polars.protobuf.ByteString data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Treats the whole array as one AuroraTableConfig.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(byte[] data)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(
        byte[] data,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream variant that surfaces stream failures as IOException.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length and then one message. At a clean end of stream the runtime returns
     * null.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parseFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.polars.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Fresh builder with all three values 0.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's non-zero values and unknown fields.
     */
    public static Builder newBuilder(com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance skips merging. Others are merged into a new builder.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Builder tied to a parent for change notification.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code space.AuroraTableConfig}
     */
    public static final class Builder extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:space.AuroraTableConfig)
        com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfigOrBuilder {
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // The Builder below holds the three longs until buildPartial copies them into a new
        // message. This returns the shared descriptor.
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_AuroraTableConfig_descriptor;
      }

      @java.lang.Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Same accessor table, bound to both classes.
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_AuroraTableConfig_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig.class, com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig.Builder.class);
      }

      // Construct using com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig.newBuilder()
      private Builder() {
        // No setup needed: the fields start at 0.
        maybeForceBuilderInitialization();
      }

      private Builder(
          com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Empty flag check, because there are no singular message fields.
       */
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @java.lang.Override
      public Builder clear() {
        // Resets base builder state, including unknown fields, before zeroing the three values.
        super.clear();
        ttl_ = 0L;

        createTime_ = 0L;

        finishTime_ = 0L;

        return this;
      }

      @java.lang.Override
      public com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.internal_static_space_AuroraTableConfig_descriptor;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig getDefaultInstanceForType() {
        return com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig.getDefaultInstance();
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig build() {
        // The initialization check always passes.
        com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig buildPartial() {
        // Creates the message and copies the primitives. Later builder edits do not affect it.
        com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig result = new com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig(this);
        result.ttl_ = ttl_;
        result.createTime_ = createTime_;
        result.finishTime_ = finishTime_;
        // Notifies the base builder that a message was produced.
        onBuilt();
        return result;
      }

      @java.lang.Override
      public Builder clone() {
        return super.clone();
      }
      /**
       * These reflective mutators and those that follow only delegate. They exist to return this
       * Builder type.
       */
      @java.lang.Override
      public Builder setField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @java.lang.Override
      public Builder clearField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @java.lang.Override
      public Builder clearOneof(
          com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @java.lang.Override
      public Builder setRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @java.lang.Override
      public Builder addRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * An AuroraTableConfig takes the typed merge. Other messages use the base class's
       * descriptor-driven merge.
       */
      @java.lang.Override
      public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
        if (other instanceof com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig) {
          return mergeFrom((com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig other) {
        // Merging the default instance is a no-op.
        if (other == com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig.getDefaultInstance()) return this;
        // Only non-zero values overwrite. A builder with ttl 10 keeps 10 when merging ttl 0, so
        // use clearTtl to reset it.
        if (other.getTtl() != 0L) {
          setTtl(other.getTtl());
        }
        // Same rule for createTime.
        if (other.getCreateTime() != 0L) {
          setCreateTime(other.getCreateTime());
        }
        // Same rule for finishTime.
        if (other.getFinishTime() != 0L) {
          setFinishTime(other.getFinishTime());
        }
        // Unknown fields from both sides are combined.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        // No required fields, so the builder is always buildable.
        return true;
      }

      @java.lang.Override
      public Builder mergeFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Parses fully first. A failure still merges the partial message in the finally block.
        com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
          // Recovers the partial message from the exception.
          parsedMessage = (com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig) e.getUnfinishedMessage();
          // Rethrows the original IOException when there is one.
          throw e.unwrapIOException();
        } finally {
          // Values read before a failure reach this builder.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of ttl, starting at 0.
       */
      private long ttl_ ;
      /**
       * <code>sint64 ttl = 1;</code>
       * @return The ttl.
       */
      public long getTtl() {
        return ttl_;
      }
      /**
       * <code>sint64 ttl = 1;</code>
       * @param value The ttl to set.
       * @return This builder for chaining.
       */
      public Builder setTtl(long value) {
        
        // Any long is accepted, negative values included. ZigZag keeps them compact on the wire.
        ttl_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>sint64 ttl = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearTtl() {
        
        // Restores 0, which is omitted on output.
        ttl_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Builder copy of createTime, starting at 0.
       */
      private long createTime_ ;
      /**
       * <code>sint64 createTime = 2;</code>
       * @return The createTime.
       */
      public long getCreateTime() {
        return createTime_;
      }
      /**
       * <code>sint64 createTime = 2;</code>
       * @param value The createTime to set.
       * @return This builder for chaining.
       */
      public Builder setCreateTime(long value) {
        
        // Any long is accepted unchecked.
        createTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>sint64 createTime = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearCreateTime() {
        
        // Restores 0.
        createTime_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Builder copy of finishTime, starting at 0.
       */
      private long finishTime_ ;
      /**
       * <code>sint64 finishTime = 3;</code>
       * @return The finishTime.
       */
      public long getFinishTime() {
        return finishTime_;
      }
      /**
       * <code>sint64 finishTime = 3;</code>
       * @param value The finishTime to set.
       * @return This builder for chaining.
       */
      public Builder setFinishTime(long value) {
        
        // Any long is accepted. No ordering against createTime is checked.
        finishTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>sint64 finishTime = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearFinishTime() {
        
        // Restores 0.
        finishTime_ = 0L;
        onChanged();
        return this;
      }
      /**
       * Final override so that chaining keeps the Builder type.
       */
      @java.lang.Override
      public final Builder setUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      /**
       * Final override so that chaining keeps the Builder type.
       */
      @java.lang.Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }

      
      // @@protoc_insertion_point(builder_scope:space.AuroraTableConfig)
    }

    // @@protoc_insertion_point(class_scope:space.AuroraTableConfig)
    private static final com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig DEFAULT_INSTANCE;
    static {
      // Shared default with all values 0 and no unknown fields.
      DEFAULT_INSTANCE = new com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig();
    }

    /**
     * Shared default used by newBuilder and by mergeFrom's reference check.
     */
    public static com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared parser that uses the private stream constructor.
     */
    private static final com.lorbenex.polars.protobuf.Parser<AuroraTableConfig>
        PARSER = new com.lorbenex.polars.protobuf.AbstractParser<AuroraTableConfig>() {
      @java.lang.Override
      public AuroraTableConfig parsePartialFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // A new message per call.
        return new AuroraTableConfig(input, extensionRegistry);
      }
    };

    /**
     * Public access to the shared parser.
     */
    public static com.lorbenex.polars.protobuf.Parser<AuroraTableConfig> parser() {
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Parser<AuroraTableConfig> getParserForType() {
      // Instance access to the same parser.
      return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.proto.aurora.AuroraMeta.AuroraTableConfig getDefaultInstanceForType() {
      // Instance access to the shared default.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view shared by AuroraTableConfig and its Builder.
   */
  public interface AuroraTableConfigOrBuilder extends
      // @@protoc_insertion_point(interface_extends:space.AuroraTableConfig)
      com.lorbenex.polars.protobuf.MessageOrBuilder {

    /**
     * <code>sint64 ttl = 1;</code>
     * @return The ttl.
     */
    long getTtl();

    /**
     * <code>sint64 createTime = 2;</code>
     * @return The createTime.
     */
    long getCreateTime();

    /**
     * <code>sint64 finishTime = 3;</code>
     * @return The finishTime.
     */
    long getFinishTime();
  }

  /**
   * Each message type has a descriptor and a matching accessor table. They are assigned exactly
   * once by the static block below, before any nested class can read them.
   */
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_BlockDataMeta_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_BlockDataMeta_fieldAccessorTable;
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_FileMeta_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_FileMeta_fieldAccessorTable;
  /**
   * Descriptor of the map entry type nested in FileMeta. DataMetasDefaultEntryHolder builds its
   * prototype entry from it.
   */
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_FileMeta_DataMetasEntry_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_FileMeta_DataMetasEntry_fieldAccessorTable;
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_FileSystem_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_FileSystem_fieldAccessorTable;
  /**
   * Map entry descriptor behind FileSystem's allPaths prototype entry.
   */
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_FileSystem_AllPathsEntry_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_FileSystem_AllPathsEntry_fieldAccessorTable;
  /**
   * Map entry descriptor behind FileSystem's uselessPaths prototype entry.
   */
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_FileSystem_UselessPathsEntry_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_FileSystem_UselessPathsEntry_fieldAccessorTable;
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_SpaceMeta_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_SpaceMeta_fieldAccessorTable;
  /**
   * Map entry descriptor behind SpaceMeta's map prototype entry.
   */
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_SpaceMeta_TableNameToUuidEntry_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_SpaceMeta_TableNameToUuidEntry_fieldAccessorTable;
  /**
   * Descriptor and accessor table for AuroraTableConfig.
   */
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_space_AuroraTableConfig_descriptor;
  private static final 
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_space_AuroraTableConfig_fieldAccessorTable;

  /**
   * Returns the file descriptor that the static block builds. Every per-type getDescriptor
   * resolves from it.
   */
  public static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned once in the static block. Later code only reads it through getDescriptor.
   */
  private static  com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor split across concatenated literals. The index lookups below
    // depend on the order of the types it declares, so it must change only together with them.
    java.lang.String[] descriptorData = {
      "\n\030aurora/aurora_meta.proto\022\005space\"e\n\rBlo" +
      "ckDataMeta\022\n\n\002id\030\001 \001(\022\022\016\n\006offset\030\002 \001(\022" +
      "\022\016\n\006length\030\003 \001(\022\022\026\n\016originalLength\030\004 \001" +
      "(\022\022\020\n\010checksum\030\005 \001(\014\"\312\001\n\010FileMeta\022\r\n\005xp" +
      "ath\030\001 \001(\t\022\037\n\005state\030\002 \001(\0162\020.space.FileSta" +
      "te\0221\n\tdataMetas\030\003 \003(\0132\036.space.FileMeta." +
      "DataMetasEntry\022\023\n\013corruptInfo\030\004 \001(\t\032F\n\016" +
      "DataMetasEntry\022\013\n\003key\030\001 \001(\022\022#\n\005value\030\002 " +
      "\001(\0132\024.space.BlockDataMeta:\0028\001\"\340\001\n\nFileSy" +
      "stem\0221\n\010allPaths\030\001 \003(\0132\037.space.FileSyste" +
      "m.AllPathsEntry\0229\n\014uselessPaths\030\002 \003(\0132#." +
      "space.FileSystem.UselessPathsEntry\032/\n\rAl" +
      "lPathsEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\021:" +
      "\0028\001\0323\n\021UselessPathsEntry\022\013\n\003key\030\001 \001(\t\022\r" +
      "\n\005value\030\002 \001(\021:\0028\001\"\237\001\n\tSpaceMeta\022\014\n\004name" +
      "\030\001 \001(\t\022\014\n\004uuid\030\002 \001(\t\022>\n\017tableNameToUuid\030" +
      "\003 \003(\0132%.space.SpaceMeta.TableNameToUuidE" +
      "ntry\0326\n\024TableNameToUuidEntry\022\013\n\003key\030\001 \001(" +
      "\t\022\r\n\005value\030\002 \001(\t:\0028\001\"H\n\021AuroraTableConf" +
      "ig\022\013\n\003ttl\030\001 \001(\022\022\022\n\ncreateTime\030\002 \001(\022\022\022\n\n" +
      "finishTime\030\003 \001(\022*>\n\tFileState\022\010\n\004INIT\020\000\022" +
      "\013\n\007WRITING\020\001\022\n\n\006FINISH\020\002\022\016\n\nCORRUPTION\020" +
      "\003B\042\n\040com.lorbenex.polars.proto.aurorab\006pr" +
      "oto3"
    };
    // Builds the file descriptor from the data, with an empty dependency array, so no other
    // descriptor files are needed.
    descriptor = com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor[] {
        });
    // Message type index 0 is taken as BlockDataMeta, and each later index must match the
    // declaration order in the data.
    internal_static_space_BlockDataMeta_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Property names for reflective access, listed in field-number order and matching the getter
    // and setter suffixes, for example Id for getId and setId.
    internal_static_space_BlockDataMeta_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_BlockDataMeta_descriptor,
        new java.lang.String[] { "Id", "Offset", "Length", "OriginalLength", "Checksum", });
    // Index 1 is taken as FileMeta.
    internal_static_space_FileMeta_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Four names for FileMeta's fields 1 to 4, in number order.
    internal_static_space_FileMeta_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_FileMeta_descriptor,
        new java.lang.String[] { "Xpath", "State", "DataMetas", "CorruptInfo", });
    // FileMeta's first nested type is the map entry behind dataMetas.
    internal_static_space_FileMeta_DataMetasEntry_descriptor =
      internal_static_space_FileMeta_descriptor.getNestedTypes().get(0);
    // Map entries expose only Key and Value.
    internal_static_space_FileMeta_DataMetasEntry_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_FileMeta_DataMetasEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Index 2 is taken as FileSystem.
    internal_static_space_FileSystem_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Two names, one for each map field.
    internal_static_space_FileSystem_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_FileSystem_descriptor,
        new java.lang.String[] { "AllPaths", "UselessPaths", });
    // FileSystem's nested type 0 is the allPaths entry.
    internal_static_space_FileSystem_AllPathsEntry_descriptor =
      internal_static_space_FileSystem_descriptor.getNestedTypes().get(0);
    internal_static_space_FileSystem_AllPathsEntry_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_FileSystem_AllPathsEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Nested type 1 is the uselessPaths entry. Swapping these indexes would bind each map to the
    // other's entry descriptor.
    internal_static_space_FileSystem_UselessPathsEntry_descriptor =
      internal_static_space_FileSystem_descriptor.getNestedTypes().get(1);
    internal_static_space_FileSystem_UselessPathsEntry_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_FileSystem_UselessPathsEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Index 3 is taken as SpaceMeta.
    internal_static_space_SpaceMeta_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Three names for name, uuid and the map.
    internal_static_space_SpaceMeta_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_SpaceMeta_descriptor,
        new java.lang.String[] { "Name", "Uuid", "TableNameToUuid", });
    // SpaceMeta's nested type 0 is its map entry.
    internal_static_space_SpaceMeta_TableNameToUuidEntry_descriptor =
      internal_static_space_SpaceMeta_descriptor.getNestedTypes().get(0);
    internal_static_space_SpaceMeta_TableNameToUuidEntry_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_SpaceMeta_TableNameToUuidEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Index 4 is taken as AuroraTableConfig.
    internal_static_space_AuroraTableConfig_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // Three names for the three sint64 fields, in field-number order.
    internal_static_space_AuroraTableConfig_fieldAccessorTable = new
      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_space_AuroraTableConfig_descriptor,
        new java.lang.String[] { "Ttl", "CreateTime", "FinishTime", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
