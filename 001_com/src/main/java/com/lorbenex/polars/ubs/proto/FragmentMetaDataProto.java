/*
 * Defines a protocol-buffer message with two bytes fields, fragmentInfo and sliceInfo, and one
 * optional nested FragmentSliceListProto, along with its mutable Builder and a shared parser.
 * Parsing goes through PARSER into the stream-reading constructor, which reads tags until end of
 * input and keeps unrecognised fields. Serialisation goes through writeTo and getSerializedSize,
 * which skip empty bytes and an absent nested list. A Builder collects values and copies them into
 * a new instance in buildPartial. In the Builder, the nested list is held either as a plain
 * message or inside a SingleFieldBuilderV3, and creating the field builder moves the value into
 * it.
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
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Instances are never changed after construction: fields are assigned only in constructors and in
 * Builder.buildPartial. This is what allows the size and hash to be cached.
 */
public final  class FragmentMetaDataProto extends GeneratedMessageV3 implements FragmentMetaDataProtoOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use FragmentMetaDataProto.newBuilder() to construct.
  private FragmentMetaDataProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }

  /**
   * Starts both bytes fields at EMPTY so their getters never return null. fragmentSliceList_ stays
   * null, which is how the nested list is marked absent.
   */
  private FragmentMetaDataProto() {
    fragmentInfo_ = ByteString.EMPTY;
    sliceInfo_ = ByteString.EMPTY;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new FragmentMetaDataProto();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  private FragmentMetaDataProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the no-arg constructor first so that any field missing from the input keeps its empty
    // default.
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is (field number << 3) | wire type. For example, 10 is (1 << 3) | 2, meaning field
        // 1 length-delimited; 18 is field 2 and 26 is field 3, both with the same wire type. A tag
        // of 0 means the input is finished.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {

            // If field 1 appears more than once in the input, the last occurrence wins. The same
            // holds for field 2 below.
            fragmentInfo_ = input.readBytes();
            break;
          }
          case 18: {

            sliceInfo_ = input.readBytes();
            break;
          }
          case 26: {
            FragmentSliceListProto.Builder subBuilder = null;
            // A repeated field 3 is not replaced. The earlier value is copied into a builder and
            // the new one is merged on top of it, so sub-fields from both occurrences combine.
            if (fragmentSliceList_ != null) {
              subBuilder = fragmentSliceList_.toBuilder();
            }
            fragmentSliceList_ = input.readMessage(FragmentSliceListProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(fragmentSliceList_);
              fragmentSliceList_ = subBuilder.buildPartial();
            }

            break;
          }
          default: {
            // Unrecognised tags are stored in unknownFields so that writeTo can emit them again. A
            // false return stops the loop without reading further.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled object to the exception. Builder.mergeFrom uses it to keep
      // whatever was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so an unfinished message handed out through the exception
      // still has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
  getDescriptor() {
    return FragmentEntity.internal_static_matrix_FragmentMetaDataProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    return FragmentEntity.internal_static_matrix_FragmentMetaDataProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            FragmentMetaDataProto.class, FragmentMetaDataProto.Builder.class);
  }

  /**
   * Field numbers match the tag arithmetic above and are also mixed into hashCode.
   */
  public static final int FRAGMENTINFO_FIELD_NUMBER = 1;
  private ByteString fragmentInfo_;
  /**
   * <code>bytes fragmentInfo = 1;</code>
   */
  public ByteString getFragmentInfo() {
    return fragmentInfo_;
  }

  public static final int SLICEINFO_FIELD_NUMBER = 2;
  private ByteString sliceInfo_;
  /**
   * <code>bytes sliceInfo = 2;</code>
   */
  public ByteString getSliceInfo() {
    return sliceInfo_;
  }

  public static final int FRAGMENTSLICELIST_FIELD_NUMBER = 3;
  private FragmentSliceListProto fragmentSliceList_;
  /**
   * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
   */
  public boolean hasFragmentSliceList() {
    // Only the nested list has presence. The bytes fields cannot tell unset apart from empty.
    return fragmentSliceList_ != null;
  }
  /**
   * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
   */
  public FragmentSliceListProto getFragmentSliceList() {
    // Returns the shared default rather than null when absent, so callers can read sub-fields
    // without a null check.
    return fragmentSliceList_ == null ? FragmentSliceListProto.getDefaultInstance() : fragmentSliceList_;
  }
  /**
   * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
   */
  public FragmentSliceListProtoOrBuilder getFragmentSliceListOrBuilder() {
    return getFragmentSliceList();
  }

  /**
   * -1 means not yet computed, 1 means true and 0 means false. With no required fields, the first
   * call always stores 1.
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
    // Empty bytes are not written. An empty value and an unset value therefore serialise
    // identically, and both read back as EMPTY.
    if (!fragmentInfo_.isEmpty()) {
      output.writeBytes(1, fragmentInfo_);
    }
    if (!sliceInfo_.isEmpty()) {
      output.writeBytes(2, sliceInfo_);
    }
    // A present nested list is written even if it is itself empty, as tag 26 with length 0, so its
    // presence survives a round trip.
    if (fragmentSliceList_ != null) {
      output.writeMessage(3, getFragmentSliceList());
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first computation. Caching is sound because the instance never
    // changes.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // The size is the tag bytes plus the length varint plus the data. For example, a 5-byte
    // fragmentInfo adds 1 + 1 + 5 = 7.
    if (!fragmentInfo_.isEmpty()) {
      size += CodedOutputStream
          .computeBytesSize(1, fragmentInfo_);
    }
    if (!sliceInfo_.isEmpty()) {
      size += CodedOutputStream
          .computeBytesSize(2, sliceInfo_);
    }
    if (fragmentSliceList_ != null) {
      size += CodedOutputStream
          .computeMessageSize(3, getFragmentSliceList());
    }
    // Unknown fields count toward the size because writeTo appends them after the known fields.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    // Objects of another type are handed to the superclass comparison instead of returning false
    // directly.
    if (!(obj instanceof FragmentMetaDataProto)) {
      return super.equals(obj);
    }
    FragmentMetaDataProto other = (FragmentMetaDataProto) obj;

    if (!getFragmentInfo()
        .equals(other.getFragmentInfo())) return false;
    if (!getSliceInfo()
        .equals(other.getSliceInfo())) return false;
    // Presence is compared before content, so an absent list and an explicitly set empty list are
    // not equal.
    if (hasFragmentSliceList() != other.hasFragmentSliceList()) return false;
    if (hasFragmentSliceList()) {
      if (!getFragmentSliceList()
          .equals(other.getFragmentSliceList())) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A value of 0 means not yet computed. A hash that actually works out to 0 is recomputed on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + FRAGMENTINFO_FIELD_NUMBER;
    hash = (53 * hash) + getFragmentInfo().hashCode();
    hash = (37 * hash) + SLICEINFO_FIELD_NUMBER;
    hash = (53 * hash) + getSliceInfo().hashCode();
    // The nested list contributes only when present, which keeps hashCode consistent with equals.
    if (hasFragmentSliceList()) {
      hash = (37 * hash) + FRAGMENTSLICELIST_FIELD_NUMBER;
      hash = (53 * hash) + getFragmentSliceList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload delegates to PARSER. The stream variants go through
   * parseWithIOException so that I/O errors reach the caller as IOException.
   */
  public static FragmentMetaDataProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FragmentMetaDataProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FragmentMetaDataProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FragmentMetaDataProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FragmentMetaDataProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FragmentMetaDataProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FragmentMetaDataProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static FragmentMetaDataProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix before the message. This lets several messages follow one another
   * in one stream.
   */
  public static FragmentMetaDataProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static FragmentMetaDataProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static FragmentMetaDataProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static FragmentMetaDataProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public FragmentMetaDataProto.Builder newBuilderForType() { return newBuilder(); }
  public static FragmentMetaDataProto.Builder newBuilder() {
    // The default instance's toBuilder returns a fresh Builder with nothing to copy.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static FragmentMetaDataProto.Builder newBuilder(FragmentMetaDataProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public FragmentMetaDataProto.Builder toBuilder() {
    // Merging the default instance would copy nothing, so that case skips mergeFrom.
    return this == DEFAULT_INSTANCE
        ? new FragmentMetaDataProto.Builder() : new FragmentMetaDataProto.Builder().mergeFrom(this);
  }

  @Override
  protected FragmentMetaDataProto.Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is told of changes, which is how an enclosing message's builder learns that this
    // nested builder was edited.
    FragmentMetaDataProto.Builder builder = new FragmentMetaDataProto.Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code matrix.FragmentMetaDataProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<FragmentMetaDataProto.Builder> implements
      FragmentMetaDataProtoOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
      return FragmentEntity.internal_static_matrix_FragmentMetaDataProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return FragmentEntity.internal_static_matrix_FragmentMetaDataProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              FragmentMetaDataProto.class, FragmentMetaDataProto.Builder.class);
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
      if (FragmentMetaDataProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public FragmentMetaDataProto.Builder clear() {
      // Resets every field to its default. Dropping the field builder also detaches any child
      // builder handed out earlier.
      super.clear();
      fragmentInfo_ = ByteString.EMPTY;

      sliceInfo_ = ByteString.EMPTY;

      if (fragmentSliceListBuilder_ == null) {
        fragmentSliceList_ = null;
      } else {
        fragmentSliceList_ = null;
        fragmentSliceListBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
      return FragmentEntity.internal_static_matrix_FragmentMetaDataProto_descriptor;
    }

    @Override
    public FragmentMetaDataProto getDefaultInstanceForType() {
      return FragmentMetaDataProto.getDefaultInstance();
    }

    @Override
    public FragmentMetaDataProto build() {
      // isInitialized always returns true here, so build returns the same result as buildPartial.
      FragmentMetaDataProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public FragmentMetaDataProto buildPartial() {
      // Copies references rather than contents. ByteString is immutable, so the built message and
      // the Builder can share the values.
      FragmentMetaDataProto result = new FragmentMetaDataProto(this);
      result.fragmentInfo_ = fragmentInfo_;
      result.sliceInfo_ = sliceInfo_;
      // Takes the nested list from whichever holder is active: the plain field or the field
      // builder's current message.
      if (fragmentSliceListBuilder_ == null) {
        result.fragmentSliceList_ = fragmentSliceList_;
      } else {
        result.fragmentSliceList_ = fragmentSliceListBuilder_.build();
      }
      // Marks the Builder clean so that later edits notify the parent again.
      onBuilt();
      return result;
    }

    @Override
    public FragmentMetaDataProto.Builder clone() {
      return super.clone();
    }
    @Override
    public FragmentMetaDataProto.Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public FragmentMetaDataProto.Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public FragmentMetaDataProto.Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public FragmentMetaDataProto.Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public FragmentMetaDataProto.Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public FragmentMetaDataProto.Builder mergeFrom(Message other) {
      // Uses the typed merge when the argument is this message type, and falls back to the
      // descriptor-based merge otherwise.
      if (other instanceof FragmentMetaDataProto) {
        return mergeFrom((FragmentMetaDataProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public FragmentMetaDataProto.Builder mergeFrom(FragmentMetaDataProto other) {
      // Merging the default instance changes nothing, so it returns at once.
      if (other == FragmentMetaDataProto.getDefaultInstance()) return this;
      // A bytes field from other replaces the current one when other's value is not the EMPTY
      // instance. The nested list is merged sub-field by sub-field instead of being replaced.
      if (other.getFragmentInfo() != ByteString.EMPTY) {
        setFragmentInfo(other.getFragmentInfo());
      }
      if (other.getSliceInfo() != ByteString.EMPTY) {
        setSliceInfo(other.getSliceInfo());
      }
      if (other.hasFragmentSliceList()) {
        mergeFragmentSliceList(other.getFragmentSliceList());
      }
      // Unknown fields from other are added to those already held rather than replacing them.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public FragmentMetaDataProto.Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      FragmentMetaDataProto parsedMessage = null;
      try {
        // If parsing fails, the finally block still merges the partial message taken from the
        // exception before the error propagates, so the Builder keeps everything read up to that
        // point.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (FragmentMetaDataProto) e.getUnfinishedMessage();
        // If an IOException caused the failure, that IOException is rethrown instead of the
        // wrapper.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private ByteString fragmentInfo_ = ByteString.EMPTY;
    /**
     * <code>bytes fragmentInfo = 1;</code>
     */
    public ByteString getFragmentInfo() {
      return fragmentInfo_;
    }
    /**
     * <code>bytes fragmentInfo = 1;</code>
     */
    public FragmentMetaDataProto.Builder setFragmentInfo(ByteString value) {
      // A null value is rejected. clearFragmentInfo is the way to reset the field.
      if (value == null) {
        throw new NullPointerException();
      }

      fragmentInfo_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bytes fragmentInfo = 1;</code>
     */
    public FragmentMetaDataProto.Builder clearFragmentInfo() {

      // Resets to the default instance's value, which is EMPTY.
      fragmentInfo_ = getDefaultInstance().getFragmentInfo();
      onChanged();
      return this;
    }

    private ByteString sliceInfo_ = ByteString.EMPTY;
    /**
     * <code>bytes sliceInfo = 2;</code>
     */
    public ByteString getSliceInfo() {
      return sliceInfo_;
    }
    /**
     * <code>bytes sliceInfo = 2;</code>
     */
    public FragmentMetaDataProto.Builder setSliceInfo(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }

      sliceInfo_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bytes sliceInfo = 2;</code>
     */
    public FragmentMetaDataProto.Builder clearSliceInfo() {

      // Resets to EMPTY in the same way as clearFragmentInfo.
      sliceInfo_ = getDefaultInstance().getSliceInfo();
      onChanged();
      return this;
    }

    /**
     * Holds the nested list until getFragmentSliceListFieldBuilder runs. After that this field is
     * null and fragmentSliceListBuilder_ holds the value.
     */
    private FragmentSliceListProto fragmentSliceList_;
    private SingleFieldBuilderV3<
            FragmentSliceListProto, FragmentSliceListProto.Builder, FragmentSliceListProtoOrBuilder> fragmentSliceListBuilder_;
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    public boolean hasFragmentSliceList() {
      // Reports the field as present once a field builder exists, even if nothing was ever set
      // through it.
      return fragmentSliceListBuilder_ != null || fragmentSliceList_ != null;
    }
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    public FragmentSliceListProto getFragmentSliceList() {
      // Reads from the field builder when one exists; otherwise returns the plain field, or the
      // default if it is null.
      if (fragmentSliceListBuilder_ == null) {
        return fragmentSliceList_ == null ? FragmentSliceListProto.getDefaultInstance() : fragmentSliceList_;
      } else {
        return fragmentSliceListBuilder_.getMessage();
      }
    }
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    public FragmentMetaDataProto.Builder setFragmentSliceList(FragmentSliceListProto value) {
      if (fragmentSliceListBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        fragmentSliceList_ = value;
        onChanged();
      } else {
        fragmentSliceListBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    public FragmentMetaDataProto.Builder setFragmentSliceList(
        FragmentSliceListProto.Builder builderForValue) {
      if (fragmentSliceListBuilder_ == null) {
        // Builds a snapshot, so later edits to builderForValue do not reach this Builder.
        fragmentSliceList_ = builderForValue.build();
        onChanged();
      } else {
        fragmentSliceListBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    public FragmentMetaDataProto.Builder mergeFragmentSliceList(FragmentSliceListProto value) {
      if (fragmentSliceListBuilder_ == null) {
        if (fragmentSliceList_ != null) {
          // Copies the current list into a new builder, merges value on top of it and builds. If
          // no list was set, value is adopted as it is.
          fragmentSliceList_ =
              FragmentSliceListProto.newBuilder(fragmentSliceList_).mergeFrom(value).buildPartial();
        } else {
          fragmentSliceList_ = value;
        }
        onChanged();
      } else {
        fragmentSliceListBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    public FragmentMetaDataProto.Builder clearFragmentSliceList() {
      if (fragmentSliceListBuilder_ == null) {
        fragmentSliceList_ = null;
        onChanged();
      } else {
        // Drops the field builder so that the next access starts again from the plain field.
        fragmentSliceList_ = null;
        fragmentSliceListBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    public FragmentSliceListProto.Builder getFragmentSliceListBuilder() {

      // Forces field-builder mode and marks the field as present. Edits made through the returned
      // builder flow back into this Builder.
      onChanged();
      return getFragmentSliceListFieldBuilder().getBuilder();
    }
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    public FragmentSliceListProtoOrBuilder getFragmentSliceListOrBuilder() {
      if (fragmentSliceListBuilder_ != null) {
        return fragmentSliceListBuilder_.getMessageOrBuilder();
      } else {
        return fragmentSliceList_ == null ?
            FragmentSliceListProto.getDefaultInstance() : fragmentSliceList_;
      }
    }
    /**
     * <code>.matrix.FragmentSliceListProto fragmentSliceList = 3;</code>
     */
    private SingleFieldBuilderV3<
        FragmentSliceListProto, FragmentSliceListProto.Builder, FragmentSliceListProtoOrBuilder>
    getFragmentSliceListFieldBuilder() {
      if (fragmentSliceListBuilder_ == null) {
        // Seeds the field builder with the current value, or with the default, and links it to
        // this Builder for change notices. The plain field is then cleared so only one holder
        // remains active.
        fragmentSliceListBuilder_ = new SingleFieldBuilderV3<>(
            getFragmentSliceList(),
            getParentForChildren(),
            isClean());
        fragmentSliceList_ = null;
      }
      return fragmentSliceListBuilder_;
    }
    @Override
    public final FragmentMetaDataProto.Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final FragmentMetaDataProto.Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  // @@protoc_insertion_point(class_scope:matrix.FragmentMetaDataProto)
  private static final FragmentMetaDataProto DEFAULT_INSTANCE;
  static {
    // The shared default instance uses the no-arg constructor: empty bytes and no nested list.
    // newBuilder and the equality shortcuts in merge depend on it.
    DEFAULT_INSTANCE = new FragmentMetaDataProto();
  }

  public static FragmentMetaDataProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<FragmentMetaDataProto>
      PARSER = new AbstractParser<FragmentMetaDataProto>() {
    @Override
    public FragmentMetaDataProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Runs the stream constructor. Parse errors carry the unfinished message set there.
      return new FragmentMetaDataProto(input, extensionRegistry);
    }
  };

  public static Parser<FragmentMetaDataProto> parser() {
    return PARSER;
  }
  @Override
  public Parser<FragmentMetaDataProto> getParserForType() {
    return PARSER;
  }
  @Override
  public FragmentMetaDataProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
}
