/*
 * Holds one tier record as a protobuf message: a tier type kept as its raw enum number, a disk
 * path string, and four int64 slice values (serial id, index, data offset, data length). Bytes
 * come in through PARSER, which runs the stream constructor to read tagged fields until the input
 * ends, while callers assemble values in the nested Builder, whose buildPartial copies every field
 * into a new instance. Output follows proto3 rules, so writeTo and getSerializedSize skip fields
 * that hold their default values. Serialized size and hash code are memoized on first use, and the
 * disk path flips lazily between its String and UTF-8 ByteString forms.
 */
package com.lorbenex.polars.ubs.proto;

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
 * Protobuf type {@code matrix.TierProto}
 */
public  final class TierProto extends
        GeneratedMessageV3 implements
        TierProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use TierProto.newBuilder() to construct.
  private TierProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets the same defaults that Builder.clear uses; the long fields keep Java's zero.
   * DEFAULT_INSTANCE is built here, and the parsing constructor calls this first, so any field
   * missing from the input keeps these values.
   */
  private TierProto() {
    tierType_ = 0;
    diskPath_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Called by the GeneratedMessageV3 machinery when it needs a blank instance of this exact
    // type.
    return new TierProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Decodes one message from the stream, field by field, in whatever order the tags arrive. When a
   * field number repeats, the later value replaces the earlier one, because each case simply
   * overwrites its field.
   */
  private TierProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The registry is never used for known fields, but it is passed to parseUnknownField, so a
    // null is rejected up front.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A protobuf tag is (fieldNumber << 3) | wireType, and readTag returns 0 at the end of
        // input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // 8 = (1 << 3) | 0, so this is field 1 as a varint.
          case 8: {
            // The number is stored without checking it against TierType, so values this build does
            // not know survive a parse-and-write round trip; getTierType reports them as
            // UNRECOGNIZED.
            int rawValue = input.readEnum();

            tierType_ = rawValue;
            break;
          }
          // 18 = (2 << 3) | 2, so this is field 2 as length-delimited bytes.
          case 18: {
            // Malformed UTF-8 throws InvalidProtocolBufferException here instead of storing a
            // damaged string.
            String s = input.readStringRequireUtf8();

            diskPath_ = s;
            break;
          }
          // 24, 32, 40 and 48 are fields 3 to 6, all encoded as varints (wire type 0).
          case 24: {
            sliceSerialId_ = input.readInt64();
            break;
          }
          case 32: {
            sliceIndex_ = input.readInt64();
            break;
          }
          case 40: {
            dataOffset_ = input.readInt64();
            break;
          }
          case 48: {
            dataLength_ = input.readInt64();
            break;
          }
          // Tags for unknown fields are kept in unknownFields so they are written out again later.
          // A false result signals an end-group tag, which also stops the loop.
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
      // Attaches the partly filled message so that Builder.mergeFrom can still merge whatever was
      // read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so this constructor only ever throws
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even an unfinished message carries a built
      // unknown-field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor lives in MatrixEntity; reflection-based calls such as setField and clearField
    // resolve fields through it.
    return MatrixEntity.internal_static_matrix_TierProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Links the descriptor to the accessor methods of this class and of Builder for reflective
    // access; ensureFieldAccessorsInitialized sets this up on first use.
    return MatrixEntity.internal_static_matrix_TierProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TierProto.class, Builder.class);
  }

  public static final int TIERTYPE_FIELD_NUMBER = 1;
  /**
   * Raw wire number of the enum, not a TierType reference, so out-of-range values can still be
   * stored.
   */
  private int tierType_;
  /**
   * <code>.matrix.TierType tierType = 1;</code>
   * @return The enum numeric value on the wire for tierType.
   */
  @Override public int getTierTypeValue() {
    return tierType_;
  }
  /**
   * <code>.matrix.TierType tierType = 1;</code>
   * @return The tierType.
   */
  @Override public TierType getTierType() {
    // valueOf returns null for numbers it does not know, and that null is mapped to UNRECOGNIZED
    // instead of being returned to the caller.
    TierType result = TierType.valueOf(tierType_);
    return result == null ? TierType.UNRECOGNIZED : result;
  }

  public static final int DISKPATH_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a UTF-8 ByteString, whichever was last produced. The field is
   * volatile so a converted form stored by one thread is published whole to other threads.
   */
  private volatile Object diskPath_;
  /**
   * <code>string diskPath = 2;</code>
   * @return The diskPath.
   */
  @Override
  public String getDiskPath() {
    // Decodes the bytes once and caches the String, so later calls return it straight away.
    Object ref = diskPath_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      diskPath_ = s;
      return s;
    }
  }
  /**
   * <code>string diskPath = 2;</code>
   * @return The bytes for diskPath.
   */
  @Override
  public ByteString
      getDiskPathBytes() {
    Object ref = diskPath_;
    if (ref instanceof String) {
      // Encodes once and caches the ByteString; writeTo and getSerializedSize both call this to
      // test for emptiness, so it is encoded at most once.
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      diskPath_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int SLICESERIALID_FIELD_NUMBER = 3;
  private long sliceSerialId_;
  /**
   * <pre>
   * Slice metadata
   * </pre>
   *
   * <code>int64 sliceSerialId = 3;</code>
   * @return The sliceSerialId.
   */
  @Override public long getSliceSerialId() {
    return sliceSerialId_;
  }

  public static final int SLICEINDEX_FIELD_NUMBER = 4;
  private long sliceIndex_;
  /**
   * <code>int64 sliceIndex = 4;</code>
   * @return The sliceIndex.
   */
  @Override public long getSliceIndex() {
    return sliceIndex_;
  }

  public static final int DATAOFFSET_FIELD_NUMBER = 5;
  private long dataOffset_;
  /**
   * <code>int64 dataOffset = 5;</code>
   * @return The dataOffset.
   */
  @Override public long getDataOffset() {
    return dataOffset_;
  }

  public static final int DATALENGTH_FIELD_NUMBER = 6;
  private long dataLength_;
  /**
   * <code>int64 dataLength = 6;</code>
   * @return The dataLength.
   */
  @Override public long getDataLength() {
    return dataLength_;
  }

  /**
   * -1 means not yet computed, 1 means initialized, and 0 means not initialized. The message has
   * no required fields, so the result is always true.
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
    // Fields are written in field-number order. The tier type is left out when it equals the
    // number of TierType.NAS, and each long is left out when it is 0, so a default instance writes
    // only its unknown fields.
    if (tierType_ != TierType.NAS.getNumber()) {
      output.writeEnum(1, tierType_);
    }
    if (!getDiskPathBytes().isEmpty()) {
      // writeString accepts either the String or the ByteString form held in diskPath_.
      GeneratedMessageV3.writeString(output, 2, diskPath_);
    }
    if (sliceSerialId_ != 0L) {
      output.writeInt64(3, sliceSerialId_);
    }
    if (sliceIndex_ != 0L) {
      output.writeInt64(4, sliceIndex_);
    }
    if (dataOffset_ != 0L) {
      output.writeInt64(5, dataOffset_);
    }
    if (dataLength_ != 0L) {
      output.writeInt64(6, dataLength_);
    }
    // Fields read but not recognized are written last, after the known ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call; this is safe to cache because the message's fields
    // do not change after it is built.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (tierType_ != TierType.NAS.getNumber()) {
      // Each entry costs one tag byte plus the varint. For example, sliceIndex = 5 adds 1 + 1 = 2
      // bytes, while a negative int64 such as -1 is sign-extended to a 10-byte varint and adds 11
      // bytes.
      size += CodedOutputStream
        .computeEnumSize(1, tierType_);
    }
    if (!getDiskPathBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, diskPath_);
    }
    if (sliceSerialId_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(3, sliceSerialId_);
    }
    if (sliceIndex_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(4, sliceIndex_);
    }
    if (dataOffset_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(5, dataOffset_);
    }
    if (dataLength_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(6, dataLength_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Objects that are not TierProto go to the superclass comparison rather than returning false
    // here.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof TierProto)) {
      return super.equals(obj);
    }
    TierProto other = (TierProto) obj;

    // Raw numbers are compared, so two different unrecognized tier values are not equal even
    // though both read as UNRECOGNIZED.
    if (tierType_ != other.tierType_) return false;
    // Compares the decoded strings, so a message holding the String form equals one holding the
    // same text as bytes.
    if (!getDiskPath()
        .equals(other.getDiskPath())) return false;
    if (getSliceSerialId()
        != other.getSliceSerialId()) return false;
    if (getSliceIndex()
        != other.getSliceIndex()) return false;
    if (getDataOffset()
        != other.getDataOffset()) return false;
    if (getDataLength()
        != other.getDataLength()) return false;
    // Unknown fields count toward equality: two messages with the same known fields but different
    // unknown fields are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed. A hash that actually works out to 0 is simply recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field adds its field number (times 37) and then its value (times 53) to the running
    // hash. This matches equals: the raw tier number, the decoded path string and each long all
    // feed in.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TIERTYPE_FIELD_NUMBER;
    hash = (53 * hash) + tierType_;
    hash = (37 * hash) + DISKPATH_FIELD_NUMBER;
    hash = (53 * hash) + getDiskPath().hashCode();
    hash = (37 * hash) + SLICESERIALID_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getSliceSerialId());
    hash = (37 * hash) + SLICEINDEX_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getSliceIndex());
    hash = (37 * hash) + DATAOFFSET_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getDataOffset());
    hash = (37 * hash) + DATALENGTH_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getDataLength());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static TierProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every overload delegates to PARSER, which parses the input and then checks that the result
    // is initialized.
    return PARSER.parseFrom(data);
  }
  public static TierProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TierProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TierProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TierProto parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TierProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The InputStream and CodedInputStream overloads pass I/O errors through as IOException instead
   * of wrapping them.
   */
  public static TierProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TierProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * sit one after another in a single stream.
   */
  public static TierProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static TierProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static TierProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TierProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // The default instance's toBuilder returns a fresh, empty Builder, since nothing needs to be
    // copied.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(TierProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Skipping mergeFrom for the default instance avoids a copy that would change nothing.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A parent builder is notified of changes through onChanged when this builder sits inside an
    // enclosing message's builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code matrix.TierProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      TierProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return MatrixEntity.internal_static_matrix_TierProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MatrixEntity.internal_static_matrix_TierProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              TierProto.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.ubs.proto.TierProto.newBuilder()
    private Builder() {
      // With no message-typed fields there are no nested builders, so the body creates nothing.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to the same value the private TierProto constructor uses, and the
      // superclass clears the unknown fields.
      super.clear();
      tierType_ = 0;

      diskPath_ = "";

      sliceSerialId_ = 0L;

      sliceIndex_ = 0L;

      dataOffset_ = 0L;

      dataLength_ = 0L;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return MatrixEntity.internal_static_matrix_TierProto_descriptor;
    }

    @Override
    public TierProto getDefaultInstanceForType() {
      return TierProto.getDefaultInstance();
    }

    @Override
    public TierProto build() {
      // isInitialized always returns true, so this path never throws in practice.
      TierProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public TierProto buildPartial() {
      // diskPath_ is handed over as a reference in whichever form it currently has; both String
      // and ByteString are immutable, so the builder and the message can share it.
      TierProto result = new TierProto(this);
      result.tierType_ = tierType_;
      result.diskPath_ = diskPath_;
      result.sliceSerialId_ = sliceSerialId_;
      result.sliceIndex_ = sliceIndex_;
      result.dataOffset_ = dataOffset_;
      result.dataLength_ = dataLength_;
      // onBuilt lets the superclass track that a message was produced from this builder.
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
      // A TierProto takes the typed merge below, while any other Message falls back to the
      // descriptor-driven merge in the superclass.
      if (other instanceof TierProto) {
        return mergeFrom((TierProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(TierProto other) {
      // Merging the default instance can change nothing, so the method returns at once.
      if (other == TierProto.getDefaultInstance()) return this;
      // Only non-default values are copied over. For example, if this builder has sliceIndex 7 and
      // other has 0, the 7 stays, so a merge can never reset a field to zero.
      if (other.tierType_ != 0) {
        setTierTypeValue(other.getTierTypeValue());
      }
      if (!other.getDiskPath().isEmpty()) {
        // The raw reference is copied so no String or ByteString conversion happens.
        diskPath_ = other.diskPath_;
        onChanged();
      }
      if (other.getSliceSerialId() != 0L) {
        setSliceSerialId(other.getSliceSerialId());
      }
      if (other.getSliceIndex() != 0L) {
        setSliceIndex(other.getSliceIndex());
      }
      if (other.getDataOffset() != 0L) {
        setDataOffset(other.getDataOffset());
      }
      if (other.getDataLength() != 0L) {
        setDataLength(other.getDataLength());
      }
      // Unknown fields are merged as well, so data this build does not understand carries forward
      // through the merge.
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
      TierProto parsedMessage = null;
      try {
        // parsePartialFrom skips the initialization check, which is harmless here because this
        // message has no required fields.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (TierProto) e.getUnfinishedMessage();
        // Recovers the partial message first, and the finally block merges it before the original
        // IOException is rethrown.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private int tierType_ = 0;
    /**
     * <code>.matrix.TierType tierType = 1;</code>
     * @return The enum numeric value on the wire for tierType.
     */
    @Override public int getTierTypeValue() {
      return tierType_;
    }
    /**
     * <code>.matrix.TierType tierType = 1;</code>
     * @param value The enum numeric value on the wire for tierType to set.
     * @return This builder for chaining.
     */
    public Builder setTierTypeValue(int value) {
      // Any int is accepted and stored as-is; getTierType turns unknown numbers into UNRECOGNIZED.
      tierType_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.matrix.TierType tierType = 1;</code>
     * @return The tierType.
     */
    @Override
    public TierType getTierType() {
      TierType result = TierType.valueOf(tierType_);
      return result == null ? TierType.UNRECOGNIZED : result;
    }
    /**
     * <code>.matrix.TierType tierType = 1;</code>
     * @param value The tierType to set.
     * @return This builder for chaining.
     */
    public Builder setTierType(TierType value) {
      if (value == null) {
        throw new NullPointerException();
      }

      // Stores only the enum's number, so the builder and the message both keep the raw integer
      // form.
      tierType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.matrix.TierType tierType = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearTierType() {

      tierType_ = 0;
      onChanged();
      return this;
    }

    /**
     * Starts as an empty String and, like the message field, may later hold a ByteString after
     * getDiskPathBytes runs.
     */
    private Object diskPath_ = "";
    /**
     * <code>string diskPath = 2;</code>
     * @return The diskPath.
     */
    @Override
    public String getDiskPath() {
      Object ref = diskPath_;
      // Decodes and caches the String form, mirroring the message getter.
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        diskPath_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string diskPath = 2;</code>
     * @return The bytes for diskPath.
     */
    @Override
    public ByteString
        getDiskPathBytes() {
      Object ref = diskPath_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        diskPath_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string diskPath = 2;</code>
     * @param value The diskPath to set.
     * @return This builder for chaining.
     */
    public Builder setDiskPath(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      diskPath_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string diskPath = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearDiskPath() {

      // The default instance's path is the empty string set in the private constructor.
      diskPath_ = getDefaultInstance().getDiskPath();
      onChanged();
      return this;
    }
    /**
     * <code>string diskPath = 2;</code>
     * @param value The bytes for diskPath to set.
     * @return This builder for chaining.
     */
    public Builder setDiskPathBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes must be valid UTF-8, which matches the rule readStringRequireUtf8 applies when parsing,
  // so both setters keep the field decodable.
  checkByteStringIsUtf8(value);

      // The ByteString is stored as given; getDiskPath decodes it only when first asked.
      diskPath_ = value;
      onChanged();
      return this;
    }

    private long sliceSerialId_ ;
    /**
     * <pre>
     * Slice metadata
     * </pre>
     *
     * <code>int64 sliceSerialId = 3;</code>
     * @return The sliceSerialId.
     */
    @Override public long getSliceSerialId() {
      return sliceSerialId_;
    }
    /**
     * <pre>
     * Slice metadata
     * </pre>
     *
     * <code>int64 sliceSerialId = 3;</code>
     * @param value The sliceSerialId to set.
     * @return This builder for chaining.
     */
    public Builder setSliceSerialId(long value) {

      // Any long is accepted, negative values included; onChanged notifies a parent builder, if
      // there is one.
      sliceSerialId_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Slice metadata
     * </pre>
     *
     * <code>int64 sliceSerialId = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSliceSerialId() {

      sliceSerialId_ = 0L;
      onChanged();
      return this;
    }

    private long sliceIndex_ ;
    /**
     * <code>int64 sliceIndex = 4;</code>
     * @return The sliceIndex.
     */
    @Override public long getSliceIndex() {
      return sliceIndex_;
    }
    /**
     * <code>int64 sliceIndex = 4;</code>
     * @param value The sliceIndex to set.
     * @return This builder for chaining.
     */
    public Builder setSliceIndex(long value) {

      // A value of 0 is indistinguishable from unset: writeTo skips it and mergeFrom does not copy
      // it.
      sliceIndex_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 sliceIndex = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearSliceIndex() {

      sliceIndex_ = 0L;
      onChanged();
      return this;
    }

    private long dataOffset_ ;
    /**
     * <code>int64 dataOffset = 5;</code>
     * @return The dataOffset.
     */
    @Override public long getDataOffset() {
      return dataOffset_;
    }
    /**
     * <code>int64 dataOffset = 5;</code>
     * @param value The dataOffset to set.
     * @return This builder for chaining.
     */
    public Builder setDataOffset(long value) {

      // No relation to dataLength or sliceIndex is checked; each field is stored on its own.
      dataOffset_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 dataOffset = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearDataOffset() {

      dataOffset_ = 0L;
      onChanged();
      return this;
    }

    private long dataLength_ ;
    /**
     * <code>int64 dataLength = 6;</code>
     * @return The dataLength.
     */
    @Override public long getDataLength() {
      return dataLength_;
    }
    /**
     * <code>int64 dataLength = 6;</code>
     * @param value The dataLength to set.
     * @return This builder for chaining.
     */
    public Builder setDataLength(long value) {

      dataLength_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 dataLength = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearDataLength() {

      dataLength_ = 0L;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces all unknown fields at once, while mergeUnknownFields below adds to the existing
      // set.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }
  }

  private static final TierProto DEFAULT_INSTANCE;
  static {
    // Created once when the class loads; newBuilder, getDefaultInstance and mergeFrom's
    // short-circuit all rely on this single shared instance.
    DEFAULT_INSTANCE = new TierProto();
  }

  public static TierProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<TierProto>
      PARSER = new AbstractParser<TierProto>() {
    @Override
    public TierProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new TierProto(input, extensionRegistry);
    }
  };

  /**
   * Returns the same shared parser that getParserForType returns.
   */
  public static Parser<TierProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<TierProto> getParserForType() {
    return PARSER;
  }

  @Override
  public TierProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
