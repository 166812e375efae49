/*
 * Holds an immutable message with an optional ValueType under field 1 (mainType) and an ordered
 * list of ValueType under field 2 (subTypes), plus any unrecognised fields read from the wire. The
 * parseFrom and parseDelimitedFrom overloads, and Builder.mergeFrom(CodedInputStream), read bytes
 * through PARSER into the private stream constructor. Output goes through writeTo and
 * getSerializedSize, which must write and count the same fields under the same conditions and in
 * the same order. The nested Builder collects changes, either in plain fields or in lazily created
 * field builders, and buildPartial hands that state to a new instance. Descriptor and reflection
 * tables come from PdlTableMate.
 */
package com.lorbenex.polars.lake.proto;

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
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code lake.ColumnType}
 */
public final class ColumnType extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:lake.ColumnType)
        ColumnTypeOrBuilder {
private static final long serialVersionUID = 0L;
  // Use ColumnType.newBuilder() to construct.
  private ColumnType(GeneratedMessageV3.Builder<?> builder) {
    // The superclass constructor takes the builder's unknown fields; buildPartial assigns
    // mainType_ and subTypes_ itself after this returns.
    super(builder);
  }
  private ColumnType() {
    // Starts subTypes_ as the shared empty list so DEFAULT_INSTANCE and a parsed message without
    // field 2 hold an empty list, not null; mainType_ stays null, which means unset.
    subTypes_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Lets the runtime create a blank instance without a builder; the parameter only selects this
    // overload.
    return new ColumnType();
  }

  public final UnknownFieldSet
  getUnknownFields() {
    return unknownFields;
  }
  private ColumnType(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // Rejects a null registry up front, since it is passed on to every nested readMessage call
    // below.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records that subTypes_ was swapped for a fresh ArrayList during this parse, so the
    // finally block knows to seal it.
    int mutable_bitField0_ = 0;
    // Unrecognised tags are collected here rather than dropped, so writeTo can emit them again.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs field number and wire type as (field << 3) | type; 0 marks the end of input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 with wire type 2: (1 << 3) | 2. If mainType occurs more than once,
          // the later copy is merged into the earlier one rather than replacing it, so subfields
          // set only in the first occurrence survive.
          case 10: {
            ValueType.Builder subBuilder = null;
            if (mainType_ != null) {
              subBuilder = mainType_.toBuilder();
            }
            mainType_ = input.readMessage(ValueType.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(mainType_);
              mainType_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 18 is field 2 with wire type 2: (2 << 3) | 2. Each occurrence appends one element,
          // so input order becomes list order; the first one replaces the shared empty list with
          // an ArrayList.
          case 18: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              subTypes_ = new ArrayList<ValueType>();
              mutable_bitField0_ |= 0x00000001;
            }
            subTypes_.add(
                input.readMessage(ValueType.parser(), extensionRegistry));
            break;
          }
          // When parseUnknownField returns false the loop stops, as at end of input; otherwise the
          // field is kept in unknownFields.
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
      // Attaching this half-filled instance lets callers such as
      // Builder.mergeFrom(CodedInputStream) recover the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are rethrown as a protocol exception that also carries the partial
      // message.
      throw new InvalidProtocolBufferException(e)
              .setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so even a partial message exposes a read-only list and
      // a built unknown-field set.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        subTypes_ = java.util.Collections.unmodifiableList(subTypes_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PdlTableMate.internal_static_lake_ColumnType_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds reflective accessors to this class and Builder on
    // first use; later calls reuse them.
    return PdlTableMate.internal_static_lake_ColumnType_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ColumnType.class, Builder.class);
  }

  /**
   * Field numbers match the wire tags above and are mixed into hashCode.
   */
  public static final int MAINTYPE_FIELD_NUMBER = 1;
  private ValueType mainType_;
  /**
   * <code>.lake.ValueType mainType = 1;</code>
   * @return Whether the mainType field is set.
   */
  @Override
  public boolean hasMainType() {
    // Presence is tracked by null, so a mainType set explicitly to the default ValueType still
    // reports true.
    return mainType_ != null;
  }
  /**
   * <code>.lake.ValueType mainType = 1;</code>
   * @return The mainType.
   */
  @Override
  public ValueType getMainType() {
    // Never returns null: an unset field reads as the ValueType default instance, so use
    // hasMainType to tell the two apart.
    return mainType_ == null ? ValueType.getDefaultInstance() : mainType_;
  }
  /**
   * <code>.lake.ValueType mainType = 1;</code>
   */
  @Override
  public ValueTypeOrBuilder getMainTypeOrBuilder() {
    // An immutable message serves as its own read-only view, so the value itself is returned.
    return getMainType();
  }

  public static final int SUBTYPES_FIELD_NUMBER = 2;
  private List<ValueType> subTypes_;
  /**
   * <code>repeated .lake.ValueType subTypes = 2;</code>
   */
  @Override
  public List<ValueType> getSubTypesList() {
    // Returns the stored list itself rather than a copy.
    return subTypes_;
  }
  /**
   * <code>repeated .lake.ValueType subTypes = 2;</code>
   */
  @Override
  public List<? extends ValueTypeOrBuilder>
      getSubTypesOrBuilderList() {
    return subTypes_;
  }
  /**
   * <code>repeated .lake.ValueType subTypes = 2;</code>
   */
  @Override
  public int getSubTypesCount() {
    return subTypes_.size();
  }
  /**
   * <code>repeated .lake.ValueType subTypes = 2;</code>
   */
  @Override
  public ValueType getSubTypes(int index) {
    // An index outside 0..count-1 throws IndexOutOfBoundsException from the list.
    return subTypes_.get(index);
  }
  /**
   * <code>repeated .lake.ValueType subTypes = 2;</code>
   */
  @Override
  public ValueTypeOrBuilder getSubTypesOrBuilder(
      int index) {
    return subTypes_.get(index);
  }

  /**
   * Memo for isInitialized: -1 not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    // No field is checked here, so the first call stores 1 and every call returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    // Field 1 is written only when set; an unset mainType adds no bytes.
    if (mainType_ != null) {
      output.writeMessage(1, getMainType());
    }
    // Elements go out in list order, each as its own tag-18 record, with unknown fields last;
    // getSerializedSize mirrors these conditions.
    for (int i = 0; i < subTypes_.size(); i++) {
      output.writeMessage(2, subTypes_.get(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize of -1 means not yet computed; the value is cached because an instance does not
    // change after construction.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (mainType_ != null) {
      // Example: a mainType equal to the empty ValueType costs 2 bytes, one for tag 10 and one for
      // the length 0.
      size += CodedOutputStream
        .computeMessageSize(1, getMainType());
    }
    for (int i = 0; i < subTypes_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(2, subTypes_.get(i));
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
    if (!(obj instanceof ColumnType)) {
      // Objects of other types fall through to the superclass comparison rather than returning
      // false here.
      return super.equals(obj);
    }
    ColumnType other = (ColumnType) obj;

    // Presence must match first, so an unset mainType and one set to the default are unequal,
    // although getMainType returns equal values for both.
    if (hasMainType() != other.hasMainType()) return false;
    if (hasMainType()) {
      if (!getMainType()
          .equals(other.getMainType())) return false;
    }
    // List equality is element by element in order, so the same types in a different order are
    // unequal.
    if (!getSubTypesList()
        .equals(other.getSubTypesList())) return false;
    // Unknown fields count too: two messages with identical known fields but different
    // unrecognised data are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as not computed, so a hash that happens to be 0 is recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each set field mixes in its field number, then its value, with fixed prime multipliers and
    // int wrap-around; with neither field set the result is 29 * (779 + descriptor hash) +
    // unknown-field hash, where 779 is 19 * 41.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasMainType()) {
      hash = (37 * hash) + MAINTYPE_FIELD_NUMBER;
      hash = (53 * hash) + getMainType().hashCode();
    }
    if (getSubTypesCount() > 0) {
      hash = (37 * hash) + SUBTYPES_FIELD_NUMBER;
      hash = (53 * hash) + getSubTypesList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static ColumnType parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // The byte-array, buffer and ByteString overloads all delegate to PARSER, which reads the
    // whole input as one ColumnType and throws InvalidProtocolBufferException on malformed data.
    return PARSER.parseFrom(data);
  }
  public static ColumnType parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ColumnType parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ColumnType parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ColumnType parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ColumnType parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ColumnType parseFrom(InputStream input)
      throws IOException {
    // Stream variants let I/O errors from the stream escape as IOException instead of wrapping
    // them.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ColumnType parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static ColumnType parseDelimitedFrom(InputStream input)
      throws IOException {
    // The delimited form reads a varint length prefix first and stops after that many bytes, so
    // several messages can follow one another in one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static ColumnType parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static ColumnType parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ColumnType parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from the empty default, which toBuilder turns into a fresh Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ColumnType prototype) {
    // Copies the prototype's fields into the new builder through mergeFrom(ColumnType).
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
    // The parent passed here is told of changes made through this builder when onChanged runs.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code lake.ColumnType}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:lake.ColumnType)
      ColumnTypeOrBuilder {
    /**
     * Bit 0 is set only while subTypes_ is an ArrayList owned by this builder; when clear,
     * subTypes_ may be the empty list or a read-only list shared with a message, and must be
     * copied before any change.
     */
    private int bitField0_;

    public static final Descriptors.Descriptor
        getDescriptor() {
      return PdlTableMate.internal_static_lake_ColumnType_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PdlTableMate.internal_static_lake_ColumnType_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ColumnType.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.lake.proto.ColumnType.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When the runtime flag asks for field builders up front, the subTypes field builder is
      // created now instead of on first use.
      if (ColumnType.alwaysUseFieldBuilders) {
        getSubTypesFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Both branches null mainType_; the second also drops the field builder, so later reads go
      // back to the plain field.
      if (mainTypeBuilder_ == null) {
        mainType_ = null;
      } else {
        mainType_ = null;
        mainTypeBuilder_ = null;
      }
      // With no field builder the list returns to the shared empty one and ownership is dropped;
      // with one, that builder is emptied in place.
      if (subTypesBuilder_ == null) {
        subTypes_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        subTypesBuilder_.clear();
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return PdlTableMate.internal_static_lake_ColumnType_descriptor;
    }

    @Override
    public ColumnType getDefaultInstanceForType() {
      return ColumnType.getDefaultInstance();
    }

    @Override
    public ColumnType build() {
      ColumnType result = buildPartial();
      // isInitialized returns true for every ColumnType, so this check does not throw for this
      // type.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public ColumnType buildPartial() {
      ColumnType result = new ColumnType(this);
      int from_bitField0_ = bitField0_;
      // A field builder, when present, takes precedence over mainType_, which is null in that
      // mode.
      if (mainTypeBuilder_ == null) {
        result.mainType_ = mainType_;
      } else {
        result.mainType_ = mainTypeBuilder_.build();
      }
      // The list is sealed and the ownership bit cleared before the message gets it, so a later
      // add on this builder copies the list first instead of altering the built message.
      if (subTypesBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          subTypes_ = java.util.Collections.unmodifiableList(subTypes_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.subTypes_ = subTypes_;
      } else {
        result.subTypes_ = subTypesBuilder_.build();
      }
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
      // A ColumnType takes the typed path below; any other Message is merged field by field
      // through descriptors in the superclass.
      if (other instanceof ColumnType) {
        return mergeFrom((ColumnType)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ColumnType other) {
      // Merging the default instance changes nothing, so it returns at once; identity, not
      // equality, is tested.
      if (other == ColumnType.getDefaultInstance()) return this;
      // mainType is merged into the current value field by field rather than replaced; an unset
      // mainType in other leaves it alone.
      if (other.hasMainType()) {
        mergeMainType(other.getMainType());
      }
      if (subTypesBuilder_ == null) {
        // When this builder holds no elements it shares other's list without copying and clears
        // the ownership bit, so the first later change copies it. Otherwise other's elements are
        // appended, e.g. [A] merged with [B, C] gives [A, B, C].
        if (!other.subTypes_.isEmpty()) {
          if (subTypes_.isEmpty()) {
            subTypes_ = other.subTypes_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureSubTypesIsMutable();
            subTypes_.addAll(other.subTypes_);
          }
          onChanged();
        }
      } else {
        if (!other.subTypes_.isEmpty()) {
          // An empty field builder is discarded and other's list is taken as plain data; a field
          // builder is created again only when alwaysUseFieldBuilders is set.
          if (subTypesBuilder_.isEmpty()) {
            subTypesBuilder_.dispose();
            subTypesBuilder_ = null;
            subTypes_ = other.subTypes_;
            bitField0_ = (bitField0_ & ~0x00000001);
            subTypesBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getSubTypesFieldBuilder() : null;
          } else {
            subTypesBuilder_.addAllMessages(other.subTypes_);
          }
        }
      }
      // Unknown fields from other are merged too, so nothing read from the wire is lost.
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
      ColumnType parsedMessage = null;
      try {
        // If parsing fails partway, the finally block still merges the fields read before the
        // exception reaches the caller.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (ColumnType) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException when the failure came from the
        // stream itself.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * In plain mode mainType_ holds the value; once mainTypeBuilder_ exists, mainType_ is null and
     * the field builder holds it.
     */
    private ValueType mainType_;
    private SingleFieldBuilderV3<
        ValueType, ValueType.Builder, ValueTypeOrBuilder> mainTypeBuilder_;
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     * @return Whether the mainType field is set.
     */
    public boolean hasMainType() {
      // Either mode counts as set, so merely creating the field builder, for example through
      // getMainTypeBuilder, makes this true even if nothing was edited.
      return mainTypeBuilder_ != null || mainType_ != null;
    }
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     * @return The mainType.
     */
    public ValueType getMainType() {
      if (mainTypeBuilder_ == null) {
        return mainType_ == null ? ValueType.getDefaultInstance() : mainType_;
      } else {
        return mainTypeBuilder_.getMessage();
      }
    }
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     */
    public Builder setMainType(ValueType value) {
      // Plain mode rejects null here; in builder mode the value goes to setMessage.
      if (mainTypeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        mainType_ = value;
        onChanged();
      } else {
        mainTypeBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     */
    public Builder setMainType(
        ValueType.Builder builderForValue) {
      if (mainTypeBuilder_ == null) {
        // The builder argument is built at this moment, so later edits to it do not reach this
        // field.
        mainType_ = builderForValue.build();
        onChanged();
      } else {
        mainTypeBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     */
    public Builder mergeMainType(ValueType value) {
      if (mainTypeBuilder_ == null) {
        // A value already set is merged over a copy of itself with value; an unset field simply
        // takes value.
        if (mainType_ != null) {
          mainType_ =
            ValueType.newBuilder(mainType_).mergeFrom(value).buildPartial();
        } else {
          mainType_ = value;
        }
        onChanged();
      } else {
        mainTypeBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     */
    public Builder clearMainType() {
      // In builder mode the field builder is dropped too, so hasMainType returns false afterwards.
      if (mainTypeBuilder_ == null) {
        mainType_ = null;
        onChanged();
      } else {
        mainType_ = null;
        mainTypeBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     */
    public ValueType.Builder getMainTypeBuilder() {
      
      onChanged();
      // The returned builder stays linked to this one, so edits made through it show up in the
      // next build.
      return getMainTypeFieldBuilder().getBuilder();
    }
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     */
    public ValueTypeOrBuilder getMainTypeOrBuilder() {
      if (mainTypeBuilder_ != null) {
        return mainTypeBuilder_.getMessageOrBuilder();
      } else {
        return mainType_ == null ?
            ValueType.getDefaultInstance() : mainType_;
      }
    }
    /**
     * <code>.lake.ValueType mainType = 1;</code>
     */
    private SingleFieldBuilderV3<
        ValueType, ValueType.Builder, ValueTypeOrBuilder> 
        getMainTypeFieldBuilder() {
      if (mainTypeBuilder_ == null) {
        // The field builder is seeded with the current value, or the default instance when unset,
        // and from then on owns it; mainType_ is nulled so the value lives in one place only.
        mainTypeBuilder_ = new SingleFieldBuilderV3<
            ValueType, ValueType.Builder, ValueTypeOrBuilder>(
                getMainType(),
                getParentForChildren(),
                isClean());
        mainType_ = null;
      }
      return mainTypeBuilder_;
    }

    private List<ValueType> subTypes_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write: a list this builder does not own, the shared empty list or one taken from a
     * message, is copied into a new ArrayList before the first change.
     */
    private void ensureSubTypesIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        subTypes_ = new ArrayList<ValueType>(subTypes_);
        bitField0_ |= 0x00000001;
       }
    }

    private RepeatedFieldBuilderV3<
        ValueType, ValueType.Builder, ValueTypeOrBuilder> subTypesBuilder_;

    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public List<ValueType> getSubTypesList() {
      if (subTypesBuilder_ == null) {
        // Plain mode returns a read-only view, so changes must go through the add, set and remove
        // methods.
        return java.util.Collections.unmodifiableList(subTypes_);
      } else {
        return subTypesBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public int getSubTypesCount() {
      if (subTypesBuilder_ == null) {
        return subTypes_.size();
      } else {
        return subTypesBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public ValueType getSubTypes(int index) {
      if (subTypesBuilder_ == null) {
        return subTypes_.get(index);
      } else {
        return subTypesBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder setSubTypes(
        int index, ValueType value) {
      // The index must lie within 0..count-1; anything else throws from the list's set call.
      if (subTypesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSubTypesIsMutable();
        subTypes_.set(index, value);
        onChanged();
      } else {
        subTypesBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder setSubTypes(
        int index, ValueType.Builder builderForValue) {
      if (subTypesBuilder_ == null) {
        ensureSubTypesIsMutable();
        subTypes_.set(index, builderForValue.build());
        onChanged();
      } else {
        subTypesBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder addSubTypes(ValueType value) {
      // Null is rejected in plain mode before the list is copied or changed.
      if (subTypesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSubTypesIsMutable();
        subTypes_.add(value);
        onChanged();
      } else {
        subTypesBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder addSubTypes(
        int index, ValueType value) {
      // The index may equal the current count, which appends at the end, as List.add(int, E)
      // allows.
      if (subTypesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSubTypesIsMutable();
        subTypes_.add(index, value);
        onChanged();
      } else {
        subTypesBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder addSubTypes(
        ValueType.Builder builderForValue) {
      if (subTypesBuilder_ == null) {
        ensureSubTypesIsMutable();
        subTypes_.add(builderForValue.build());
        onChanged();
      } else {
        subTypesBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder addSubTypes(
        int index, ValueType.Builder builderForValue) {
      if (subTypesBuilder_ == null) {
        ensureSubTypesIsMutable();
        subTypes_.add(index, builderForValue.build());
        onChanged();
      } else {
        subTypesBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder addAllSubTypes(
        Iterable<? extends ValueType> values) {
      if (subTypesBuilder_ == null) {
        ensureSubTypesIsMutable();
        // Values are appended in iteration order into the list this builder now owns.
        AbstractMessageLite.Builder.addAll(
            values, subTypes_);
        onChanged();
      } else {
        subTypesBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder clearSubTypes() {
      if (subTypesBuilder_ == null) {
        // Clearing swaps in the shared empty list and drops ownership instead of emptying the old
        // list, which may be shared with a built message.
        subTypes_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        subTypesBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public Builder removeSubTypes(int index) {
      if (subTypesBuilder_ == null) {
        ensureSubTypesIsMutable();
        // Removal shifts later elements down by one: removing index 0 from [A, B] leaves [B].
        subTypes_.remove(index);
        onChanged();
      } else {
        subTypesBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public ValueType.Builder getSubTypesBuilder(
        int index) {
      // Asking for an element builder switches the whole field into builder mode.
      return getSubTypesFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public ValueTypeOrBuilder getSubTypesOrBuilder(
        int index) {
      if (subTypesBuilder_ == null) {
        return subTypes_.get(index);  } else {
        return subTypesBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public List<? extends ValueTypeOrBuilder>
         getSubTypesOrBuilderList() {
      if (subTypesBuilder_ != null) {
        return subTypesBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(subTypes_);
      }
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public ValueType.Builder addSubTypesBuilder() {
      // Appends a default ValueType and returns its builder, so the new element is filled in
      // afterwards.
      return getSubTypesFieldBuilder().addBuilder(
          ValueType.getDefaultInstance());
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public ValueType.Builder addSubTypesBuilder(
        int index) {
      return getSubTypesFieldBuilder().addBuilder(
          index, ValueType.getDefaultInstance());
    }
    /**
     * <code>repeated .lake.ValueType subTypes = 2;</code>
     */
    public List<ValueType.Builder>
         getSubTypesBuilderList() {
      return getSubTypesFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        ValueType, ValueType.Builder, ValueTypeOrBuilder>
        getSubTypesFieldBuilder() {
      if (subTypesBuilder_ == null) {
        // The field builder takes the current list together with the ownership flag, which tells
        // it whether it may change that list; subTypes_ is then nulled and all access goes through
        // the field builder.
        subTypesBuilder_ = new RepeatedFieldBuilderV3<
            ValueType, ValueType.Builder, ValueTypeOrBuilder>(
                subTypes_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        subTypes_ = null;
      }
      return subTypesBuilder_;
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


    // @@protoc_insertion_point(builder_scope:lake.ColumnType)
  }

  // @@protoc_insertion_point(class_scope:lake.ColumnType)
  private static final ColumnType DEFAULT_INSTANCE;
  static {
    // Built with the no-arg constructor: mainType unset and an empty subTypes list. toBuilder and
    // mergeFrom compare against this exact object.
    DEFAULT_INSTANCE = new ColumnType();
  }

  public static ColumnType getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<ColumnType>
      PARSER = new AbstractParser<ColumnType>() {
    @Override
    public ColumnType parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new ColumnType(input, extensionRegistry);
    }
  };

  public static Parser<ColumnType> parser() {
    return PARSER;
  }

  @Override
  public Parser<ColumnType> getParserForType() {
    return PARSER;
  }

  @Override
  public ColumnType getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
