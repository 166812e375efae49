/*
 * Holds a protobuf message of type lake.ValueType: an enum-coded typeInfo number plus a oneof that
 * carries at most one of a list, map or struct inner message, with unrecognised wire fields kept
 * aside. Bytes come in through the static parseFrom methods, which hand off to PARSER and the
 * private stream constructor. That constructor fills typeInfo_, valueTypeInnerCase_ and
 * valueTypeInner_, and writeTo and getSerializedSize turn the same three fields back into bytes. A
 * built message is not changed afterwards; edits go through Builder, obtained from newBuilder or
 * toBuilder, which keeps its own copies of those fields and produces a new ValueType in
 * buildPartial. In both classes valueTypeInnerCase_ is the active member's field number (2, 3 or
 * 4) or 0 for none, and valueTypeInner_ must be cast to the type that number names.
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
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code lake.ValueType}
 */
@SuppressWarnings({"unused", "ProtocolBufferOrdinal"})
public final class ValueType extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:lake.ValueType)
        ValueTypeOrBuilder {
private static final long serialVersionUID = 0L;
  // Use ValueType.newBuilder() to construct.
  private ValueType(GeneratedMessageV3.Builder<?> builder) {
    // Used by Builder.buildPartial, which copies typeInfo and the oneof into the new instance
    // itself right after this call.
    super(builder);
  }
  private ValueType() {
    // Starts with typeInfo 0 and the oneof at 0, meaning unset; DEFAULT_INSTANCE and newInstance
    // both rely on this empty state.
    typeInfo_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new ValueType();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  // Reads one message from input until readTag returns 0 at end of input, or until
  // parseUnknownField refuses an end-group tag. Each tag is (field number << 3) | wire type, so 8
  // is field 1 as a varint, and 18, 26 and 34 are fields 2, 3 and 4 as length-delimited messages.
  private ValueType(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // Rejects a null registry before any bytes are consumed.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Collects fields this schema does not know, so that they survive a round trip through
    // writeTo.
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
          case 8: {
            // The raw number is stored without checking it against ValueTypeInfo, so a number the
            // enum lacks, say 99, is kept and written back out, while getTypeInfo reports it as
            // UNRECOGNIZED.
            int rawValue = input.readEnum();

            // If field 1 appears more than once on the wire, each read overwrites the last, so the
            // final occurrence wins.
            typeInfo_ = rawValue;
            break;
          }
          case 18: {
            // If list is already the active member, the newly read list is merged into the earlier
            // one, so two field-2 records combine; if map or struct was active, it is replaced
            // here.
            ListValueTypeInner.Builder subBuilder = null;
            if (valueTypeInnerCase_ == 2) {
              subBuilder = ((ListValueTypeInner) valueTypeInner_).toBuilder();
            }
            valueTypeInner_ =
                input.readMessage(ListValueTypeInner.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((ListValueTypeInner) valueTypeInner_);
              valueTypeInner_ = subBuilder.buildPartial();
            }
            // The case is set only after readMessage returns, so a failed read leaves the previous
            // oneof state in the unfinished message.
            valueTypeInnerCase_ = 2;
            break;
          }
          case 26: {
            // Same merge-or-replace rule as for list, applied to field 3.
            MapValueTypeInner.Builder subBuilder = null;
            if (valueTypeInnerCase_ == 3) {
              subBuilder = ((MapValueTypeInner) valueTypeInner_).toBuilder();
            }
            valueTypeInner_ =
                input.readMessage(MapValueTypeInner.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((MapValueTypeInner) valueTypeInner_);
              valueTypeInner_ = subBuilder.buildPartial();
            }
            valueTypeInnerCase_ = 3;
            break;
          }
          case 34: {
            // Same merge-or-replace rule, applied to field 4.
            StructValueTypeInner.Builder subBuilder = null;
            if (valueTypeInnerCase_ == 4) {
              subBuilder = ((StructValueTypeInner) valueTypeInner_).toBuilder();
            }
            valueTypeInner_ =
                input.readMessage(StructValueTypeInner.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((StructValueTypeInner) valueTypeInner_);
              valueTypeInner_ = subBuilder.buildPartial();
            }
            valueTypeInnerCase_ = 4;
            break;
          }
          default: {
            // Any other tag is kept in unknownFields; parseUnknownField returns false for an
            // end-group tag, which ends this message.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the fields read so far, so callers such as Builder.mergeFrom can still use them.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped, so every parse error reaches the caller as one exception
      // type that carries the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even an unfinished message has its unknown fields
      // set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor comes from PdlTableMate; hashCode also mixes it in.
    return PdlTableMate.internal_static_lake_ValueType_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the reflective field accessors to this class and its Builder on first use; later calls
    // return the already bound table.
    return PdlTableMate.internal_static_lake_ValueType_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ValueType.class, ValueType.Builder.class);
  }

  // Oneof state: 0 means no member is set; otherwise it is the field number of the member held in
  // valueTypeInner_.
  private int valueTypeInnerCase_ = 0;
  // Holds a ListValueTypeInner, MapValueTypeInner or StructValueTypeInner that matches
  // valueTypeInnerCase_, and stays null while that case is 0.
  private Object valueTypeInner_;
  /**
   * Protobuf enum {@code lake.ValueType.ValueTypeInnerCase}
   */
  public enum ValueTypeInnerCase
      implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
    /**
     * Each constant carries the field number of the oneof member it stands for, and
     * VALUETYPEINNER_NOT_SET carries 0.
     */
    LIST(2),
    MAP(3),
    STRUCT(4),
    VALUETYPEINNER_NOT_SET(0);
    private final int value;
    ValueTypeInnerCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ValueTypeInnerCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps a number back to its constant; any number other than 0, 2, 3 or 4 gives null, so
     * forNumber(1) is null because field 1 is typeInfo, not a oneof member.
     */
    public static ValueTypeInnerCase forNumber(int value) {
      switch (value) {
        case 2: return LIST;
        case 3: return MAP;
        case 4: return STRUCT;
        case 0: return VALUETYPEINNER_NOT_SET;
        default: return null;
      }
    }
    @Override
    public int getNumber() {
      return this.value;
    }
  };

  @Override
  public ValueTypeInnerCase
  getValueTypeInnerCase() {
    // valueTypeInnerCase_ is only ever assigned 0, 2, 3 or 4 in this class, so this lookup never
    // yields null.
    return ValueTypeInnerCase.forNumber(
        valueTypeInnerCase_);
  }

  public static final int TYPEINFO_FIELD_NUMBER = 1;
  // Raw enum number, kept as an int so that numbers ValueTypeInfo lacks are not lost.
  private int typeInfo_;
  /**
   * <code>.lake.ValueTypeInfo typeInfo = 1;</code>
   * @return The enum numeric value on the wire for typeInfo.
   */
  @Override public int getTypeInfoValue() {
    return typeInfo_;
  }
  /**
   * <code>.lake.ValueTypeInfo typeInfo = 1;</code>
   * @return The typeInfo.
   */
  @Override public ValueTypeInfo getTypeInfo() {
    // valueOf returns null for numbers ValueTypeInfo does not define; those read as UNRECOGNIZED
    // here, while getTypeInfoValue still returns the raw number.
    ValueTypeInfo result = ValueTypeInfo.valueOf(typeInfo_);
    return result == null ? ValueTypeInfo.UNRECOGNIZED : result;
  }

  public static final int LIST_FIELD_NUMBER = 2;
  /**
   * <code>.lake.ListValueTypeInner list = 2;</code>
   * @return Whether the list field is set.
   */
  @Override
  public boolean hasList() {
    return valueTypeInnerCase_ == 2;
  }
  /**
   * <code>.lake.ListValueTypeInner list = 2;</code>
   * @return The list.
   */
  @Override
  public ListValueTypeInner getList() {
    // When list is not the active member this returns the default instance and never null; hasList
    // tells an unset list apart from an empty one.
    if (valueTypeInnerCase_ == 2) {
       return (ListValueTypeInner) valueTypeInner_;
    }
    return ListValueTypeInner.getDefaultInstance();
  }
  /**
   * <code>.lake.ListValueTypeInner list = 2;</code>
   */
  @Override
  public ListValueTypeInnerOrBuilder getListOrBuilder() {
    // On a built message there is no nested builder to expose, so this returns the same object as
    // getList.
    if (valueTypeInnerCase_ == 2) {
       return (ListValueTypeInner) valueTypeInner_;
    }
    return ListValueTypeInner.getDefaultInstance();
  }

  public static final int MAP_FIELD_NUMBER = 3;
  /**
   * <code>.lake.MapValueTypeInner map = 3;</code>
   * @return Whether the map field is set.
   */
  @Override
  public boolean hasMap() {
    return valueTypeInnerCase_ == 3;
  }
  /**
   * <code>.lake.MapValueTypeInner map = 3;</code>
   * @return The map.
   */
  @Override
  public MapValueTypeInner getMap() {
    // As with list, the default instance stands in when map is not the active member.
    if (valueTypeInnerCase_ == 3) {
       return (MapValueTypeInner) valueTypeInner_;
    }
    return MapValueTypeInner.getDefaultInstance();
  }
  /**
   * <code>.lake.MapValueTypeInner map = 3;</code>
   */
  @Override
  public MapValueTypeInnerOrBuilder getMapOrBuilder() {
    if (valueTypeInnerCase_ == 3) {
       return (MapValueTypeInner) valueTypeInner_;
    }
    return MapValueTypeInner.getDefaultInstance();
  }

  public static final int STRUCT_FIELD_NUMBER = 4;
  /**
   * <code>.lake.StructValueTypeInner struct = 4;</code>
   * @return Whether the struct field is set.
   */
  @Override
  public boolean hasStruct() {
    return valueTypeInnerCase_ == 4;
  }
  /**
   * <code>.lake.StructValueTypeInner struct = 4;</code>
   * @return The struct.
   */
  @Override
  public StructValueTypeInner getStruct() {
    // As with list, the default instance stands in when struct is not the active member.
    if (valueTypeInnerCase_ == 4) {
       return (StructValueTypeInner) valueTypeInner_;
    }
    return StructValueTypeInner.getDefaultInstance();
  }
  /**
   * <code>.lake.StructValueTypeInner struct = 4;</code>
   */
  @Override
  public StructValueTypeInnerOrBuilder getStructOrBuilder() {
    if (valueTypeInnerCase_ == 4) {
       return (StructValueTypeInner) valueTypeInner_;
    }
    return StructValueTypeInner.getDefaultInstance();
  }

  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // Memo values: -1 means not yet checked and 1 means checked. No field here is required, so the
    // first call stores 1 and every call returns true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // typeInfo is written only when it differs from BOOLEAN's number, so that value costs no
    // bytes; getSerializedSize applies the same test, and the two must stay in step or the
    // computed size will not match the bytes written.
    if (typeInfo_ != ValueTypeInfo.BOOLEAN.getNumber()) {
      output.writeEnum(1, typeInfo_);
    }
    // At most one of these three branches runs, because valueTypeInnerCase_ holds a single number.
    if (valueTypeInnerCase_ == 2) {
      output.writeMessage(2, (ListValueTypeInner) valueTypeInner_);
    }
    if (valueTypeInnerCase_ == 3) {
      output.writeMessage(3, (MapValueTypeInner) valueTypeInner_);
    }
    if (valueTypeInnerCase_ == 4) {
      output.writeMessage(4, (StructValueTypeInner) valueTypeInner_);
    }
    // Unknown fields are written last, after the known fields in field-number order.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call; a built message does not change, so the cached
    // total stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (typeInfo_ != ValueTypeInfo.BOOLEAN.getNumber()) {
      // Example: typeInfo 5 takes one tag byte plus one varint byte, 2 bytes in all.
      size += CodedOutputStream
        .computeEnumSize(1, typeInfo_);
    }
    if (valueTypeInnerCase_ == 2) {
      // A message field takes its tag, a varint length prefix and the inner message's own
      // serialized size.
      size += CodedOutputStream
        .computeMessageSize(2, (ListValueTypeInner) valueTypeInner_);
    }
    if (valueTypeInnerCase_ == 3) {
      size += CodedOutputStream
        .computeMessageSize(3, (MapValueTypeInner) valueTypeInner_);
    }
    if (valueTypeInnerCase_ == 4) {
      size += CodedOutputStream
        .computeMessageSize(4, (StructValueTypeInner) valueTypeInner_);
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
    if (!(obj instanceof ValueType)) {
      // Other message types fall back to the superclass comparison.
      return super.equals(obj);
    }
    ValueType other = (ValueType) obj;

    // Compares raw numbers, so two unrecognised values with different numbers are unequal even
    // though getTypeInfo reports both as UNRECOGNIZED.
    if (typeInfo_ != other.typeInfo_) return false;
    // Members are compared only when both sides hold the same one; two unset oneofs match.
    if (!getValueTypeInnerCase().equals(other.getValueTypeInnerCase())) return false;
    switch (valueTypeInnerCase_) {
      case 2:
        if (!getList()
            .equals(other.getList())) return false;
        break;
      case 3:
        if (!getMap()
            .equals(other.getMap())) return false;
        break;
      case 4:
        if (!getStruct()
            .equals(other.getStruct())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields count as well, so messages with equal known fields but different extra wire
    // data are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed; a hash that happens to come out as 0 is recomputed on each call,
    // with the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field adds 37 * hash + its number and then 53 * hash + its value; typeInfo is mixed in
    // every time, even when it is 0, but the oneof only when a member is set.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TYPEINFO_FIELD_NUMBER;
    hash = (53 * hash) + typeInfo_;
    switch (valueTypeInnerCase_) {
      case 2:
        hash = (37 * hash) + LIST_FIELD_NUMBER;
        hash = (53 * hash) + getList().hashCode();
        break;
      case 3:
        hash = (37 * hash) + MAP_FIELD_NUMBER;
        hash = (53 * hash) + getMap().hashCode();
        break;
      case 4:
        hash = (37 * hash) + STRUCT_FIELD_NUMBER;
        hash = (53 * hash) + getStruct().hashCode();
        break;
      case 0:
      default:
    }
    // Overflow wraps around, as int arithmetic does in Java, which is harmless for a hash.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  // In-memory inputs report bad data as InvalidProtocolBufferException; the stream forms further
  // down declare IOException, because reading the stream itself can fail.
  public static ValueType parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ValueType parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ValueType parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ValueType parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ValueType parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ValueType parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ValueType parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ValueType parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  // Reads a varint length prefix and then exactly that many bytes, so several messages can follow
  // one another on one stream; at end of stream it returns null instead of a message.
  public static ValueType parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static ValueType parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static ValueType parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ValueType parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Going through DEFAULT_INSTANCE.toBuilder() yields an empty Builder without performing a
    // merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ValueType prototype) {
    // Copies prototype's fields into a fresh builder; prototype itself is left as it was.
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
    // The parent is notified of later changes, so an enclosing builder learns that this nested
    // value changed.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code lake.ValueType}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:lake.ValueType)
      ValueTypeOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PdlTableMate.internal_static_lake_ValueType_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PdlTableMate.internal_static_lake_ValueType_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ValueType.class, ValueType.Builder.class);
    }

    // Construct using ValueType.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * Nested builders are created lazily by getListFieldBuilder, getMapFieldBuilder and
     * getStructFieldBuilder rather than here.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // super.clear drops the unknown fields; typeInfo goes back to 0 and the oneof to unset.
      super.clear();
      typeInfo_ = 0;

      valueTypeInnerCase_ = 0;
      valueTypeInner_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return PdlTableMate.internal_static_lake_ValueType_descriptor;
    }

    @Override
    public ValueType getDefaultInstanceForType() {
      return ValueType.getDefaultInstance();
    }

    @Override
    public ValueType build() {
      // ValueType.isInitialized returns true in every case, so this check never throws and build
      // gives the same result as buildPartial.
      ValueType result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public ValueType buildPartial() {
      // Copies the current values into a new message; the builder stays usable afterwards. A
      // nested builder, when present, is built, so that the message holds a finished value rather
      // than the builder.
      ValueType result = new ValueType(this);
      result.typeInfo_ = typeInfo_;
      if (valueTypeInnerCase_ == 2) {
        if (listBuilder_ == null) {
          result.valueTypeInner_ = valueTypeInner_;
        } else {
          result.valueTypeInner_ = listBuilder_.build();
        }
      }
      if (valueTypeInnerCase_ == 3) {
        if (mapBuilder_ == null) {
          result.valueTypeInner_ = valueTypeInner_;
        } else {
          result.valueTypeInner_ = mapBuilder_.build();
        }
      }
      if (valueTypeInnerCase_ == 4) {
        if (structBuilder_ == null) {
          result.valueTypeInner_ = valueTypeInner_;
        } else {
          result.valueTypeInner_ = structBuilder_.build();
        }
      }
      // The case is copied last; the branches above set valueTypeInner_ only for the active
      // member, so with case 0 it stays null.
      result.valueTypeInnerCase_ = valueTypeInnerCase_;
      // onBuilt marks the builder clean, so its parent is notified again on the next change.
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
      // Messages of this same type take the field-by-field path below; any other Message goes
      // through the reflective superclass merge.
      if (other instanceof ValueType) {
        return mergeFrom((ValueType)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ValueType other) {
      // Merging the shared default instance would change nothing, so it returns at once.
      if (other == ValueType.getDefaultInstance()) return this;
      // Only a nonzero typeInfo overwrites, so merging a message with typeInfo 0 into a builder
      // holding 3 keeps 3.
      if (other.typeInfo_ != 0) {
        setTypeInfoValue(other.getTypeInfoValue());
      }
      // A set member in other is merged into this builder's member of the same kind, or replaces a
      // different one; an unset oneof in other leaves this builder's oneof alone.
      switch (other.getValueTypeInnerCase()) {
        case LIST: {
          mergeList(other.getList());
          break;
        }
        case MAP: {
          mergeMap(other.getMap());
          break;
        }
        case STRUCT: {
          mergeStruct(other.getStruct());
          break;
        }
        case VALUETYPEINNER_NOT_SET: {
          break;
        }
      }
      // Unknown fields from other are added to this builder's, not swapped in.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so a builder can always be built.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // If parsing fails part-way, the finally block still merges whatever was read before the
      // exception is rethrown, so the builder keeps those fields.
      ValueType parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (ValueType) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException when the failure came from the
        // stream rather than from malformed data.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Same encoding as the message's oneof state; once a nested builder for the active member
     * exists, valueTypeInner_ is null and that builder holds the value.
     */
    private int valueTypeInnerCase_ = 0;
    private Object valueTypeInner_;

    @Override
    public ValueTypeInnerCase
    getValueTypeInnerCase() {
      return ValueTypeInnerCase.forNumber(
          valueTypeInnerCase_);
    }

    /**
     * Unsets the oneof without discarding any nested builder object.
     */
    public Builder clearValueTypeInner() {
      valueTypeInnerCase_ = 0;
      valueTypeInner_ = null;
      onChanged();
      return this;
    }


    /**
     * Raw enum number, 0 on a new builder.
     */
    private int typeInfo_ = 0;
    /**
     * <code>.lake.ValueTypeInfo typeInfo = 1;</code>
     * @return The enum numeric value on the wire for typeInfo.
     */
    @Override public int getTypeInfoValue() {
      return typeInfo_;
    }
    /**
     * <code>.lake.ValueTypeInfo typeInfo = 1;</code>
     * @param value The enum numeric value on the wire for typeInfo to set.
     * @return This builder for chaining.
     */
    public Builder setTypeInfoValue(int value) {
      // Accepts any int, including numbers ValueTypeInfo does not define, which getTypeInfo then
      // reports as UNRECOGNIZED.
      typeInfo_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.lake.ValueTypeInfo typeInfo = 1;</code>
     * @return The typeInfo.
     */
    @Override
    public ValueTypeInfo getTypeInfo() {
      ValueTypeInfo result = ValueTypeInfo.valueOf(typeInfo_);
      return result == null ? ValueTypeInfo.UNRECOGNIZED : result;
    }
    /**
     * <code>.lake.ValueTypeInfo typeInfo = 1;</code>
     * @param value The typeInfo to set.
     * @return This builder for chaining.
     */
    public Builder setTypeInfo(ValueTypeInfo value) {
      // A null enum is refused; clearTypeInfo is the way to reset the field.
      if (value == null) {
        throw new NullPointerException();
      }

      typeInfo_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.lake.ValueTypeInfo typeInfo = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearTypeInfo() {

      typeInfo_ = 0;
      onChanged();
      return this;
    }

    /**
     * Created on demand by getListFieldBuilder; while it is null, the list value itself sits in
     * valueTypeInner_.
     */
    private SingleFieldBuilderV3<
        ListValueTypeInner, ListValueTypeInner.Builder, ListValueTypeInnerOrBuilder> listBuilder_;
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     * @return Whether the list field is set.
     */
    @Override
    public boolean hasList() {
      return valueTypeInnerCase_ == 2;
    }
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     * @return The list.
     */
    @Override
    public ListValueTypeInner getList() {
      // There are two storage modes: without a nested builder the value is read from
      // valueTypeInner_, and with one it comes from the builder. Either way, a list that is not
      // the active member reads as the default instance.
      if (listBuilder_ == null) {
        if (valueTypeInnerCase_ == 2) {
          return (ListValueTypeInner) valueTypeInner_;
        }
        return ListValueTypeInner.getDefaultInstance();
      } else {
        if (valueTypeInnerCase_ == 2) {
          return listBuilder_.getMessage();
        }
        return ListValueTypeInner.getDefaultInstance();
      }
    }
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     */
    public Builder setList(ListValueTypeInner value) {
      // Null is refused directly on the plain path; on the nested-builder path the value is handed
      // to setMessage, which notifies the parent itself.
      if (listBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        valueTypeInner_ = value;
        onChanged();
      } else {
        listBuilder_.setMessage(value);
      }
      // Choosing list drops whatever map or struct value the oneof held.
      valueTypeInnerCase_ = 2;
      return this;
    }
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     */
    public Builder setList(
        ListValueTypeInner.Builder builderForValue) {
      if (listBuilder_ == null) {
        // The given builder is built now, so later edits to it do not reach this field.
        valueTypeInner_ = builderForValue.build();
        onChanged();
      } else {
        listBuilder_.setMessage(builderForValue.build());
      }
      valueTypeInnerCase_ = 2;
      return this;
    }
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     */
    public Builder mergeList(ListValueTypeInner value) {
      if (listBuilder_ == null) {
        // Merges into the current list only when list is active and holds something other than the
        // default instance (a reference check); otherwise value simply becomes the list, with no
        // merge built.
        if (valueTypeInnerCase_ == 2 &&
            valueTypeInner_ != ListValueTypeInner.getDefaultInstance()) {
          valueTypeInner_ = ListValueTypeInner.newBuilder((ListValueTypeInner) valueTypeInner_)
              .mergeFrom(value).buildPartial();
        } else {
          valueTypeInner_ = value;
        }
        onChanged();
      } else {
        if (valueTypeInnerCase_ == 2) {
          listBuilder_.mergeFrom(value);
        } else {
          // When list was not the active member, the old content is replaced rather than merged
          // into.
          listBuilder_.setMessage(value);
        }
      }
      valueTypeInnerCase_ = 2;
      return this;
    }
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     */
    public Builder clearList() {
      // Clearing list while map or struct is active leaves them untouched, and onChanged fires
      // only if something was removed.
      if (listBuilder_ == null) {
        if (valueTypeInnerCase_ == 2) {
          valueTypeInnerCase_ = 0;
          valueTypeInner_ = null;
          onChanged();
        }
      } else {
        if (valueTypeInnerCase_ == 2) {
          valueTypeInnerCase_ = 0;
          valueTypeInner_ = null;
        }
        // The nested builder is emptied every time but kept for later use.
        listBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     */
    public ListValueTypeInner.Builder getListBuilder() {
      // Calling this switches the oneof to list, seeding it with an empty list if another member
      // was active, and returns a builder whose edits flow back into this one.
      return getListFieldBuilder().getBuilder();
    }
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     */
    @Override
    public ListValueTypeInnerOrBuilder getListOrBuilder() {
      // When a nested builder exists this returns its live view, which changes as that builder is
      // edited.
      if ((valueTypeInnerCase_ == 2) && (listBuilder_ != null)) {
        return listBuilder_.getMessageOrBuilder();
      } else {
        if (valueTypeInnerCase_ == 2) {
          return (ListValueTypeInner) valueTypeInner_;
        }
        return ListValueTypeInner.getDefaultInstance();
      }
    }
    /**
     * <code>.lake.ListValueTypeInner list = 2;</code>
     */
    private SingleFieldBuilderV3<
        ListValueTypeInner, ListValueTypeInner.Builder, ListValueTypeInnerOrBuilder>
        getListFieldBuilder() {
      // On first use, the current list, or the default instance when list was not active, moves
      // into a new SingleFieldBuilderV3, and valueTypeInner_ is cleared because the nested builder
      // now owns the value.
      if (listBuilder_ == null) {
        if (!(valueTypeInnerCase_ == 2)) {
          valueTypeInner_ = ListValueTypeInner.getDefaultInstance();
        }
        listBuilder_ = new SingleFieldBuilderV3<
            ListValueTypeInner, ListValueTypeInner.Builder, ListValueTypeInnerOrBuilder>(
                (ListValueTypeInner) valueTypeInner_,
                getParentForChildren(),
                isClean());
        valueTypeInner_ = null;
      }
      // The case is set even when the nested builder already existed, so every call selects list.
      valueTypeInnerCase_ = 2;
      onChanged();
      return listBuilder_;
    }

    /**
     * Same lazy scheme as listBuilder_, applied to map.
     */
    private SingleFieldBuilderV3<
        MapValueTypeInner, MapValueTypeInner.Builder, MapValueTypeInnerOrBuilder> mapBuilder_;
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     * @return Whether the map field is set.
     */
    @Override
    public boolean hasMap() {
      return valueTypeInnerCase_ == 3;
    }
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     * @return The map.
     */
    @Override
    public MapValueTypeInner getMap() {
      if (mapBuilder_ == null) {
        if (valueTypeInnerCase_ == 3) {
          return (MapValueTypeInner) valueTypeInner_;
        }
        return MapValueTypeInner.getDefaultInstance();
      } else {
        if (valueTypeInnerCase_ == 3) {
          return mapBuilder_.getMessage();
        }
        return MapValueTypeInner.getDefaultInstance();
      }
    }
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     */
    public Builder setMap(MapValueTypeInner value) {
      if (mapBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        valueTypeInner_ = value;
        onChanged();
      } else {
        mapBuilder_.setMessage(value);
      }
      valueTypeInnerCase_ = 3;
      return this;
    }
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     */
    public Builder setMap(
        MapValueTypeInner.Builder builderForValue) {
      if (mapBuilder_ == null) {
        valueTypeInner_ = builderForValue.build();
        onChanged();
      } else {
        mapBuilder_.setMessage(builderForValue.build());
      }
      valueTypeInnerCase_ = 3;
      return this;
    }
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     */
    public Builder mergeMap(MapValueTypeInner value) {
      // Same rule as mergeList: an active, non-default map is merged into, and anything else is
      // replaced by value.
      if (mapBuilder_ == null) {
        if (valueTypeInnerCase_ == 3 &&
            valueTypeInner_ != MapValueTypeInner.getDefaultInstance()) {
          valueTypeInner_ = MapValueTypeInner.newBuilder((MapValueTypeInner) valueTypeInner_)
              .mergeFrom(value).buildPartial();
        } else {
          valueTypeInner_ = value;
        }
        onChanged();
      } else {
        if (valueTypeInnerCase_ == 3) {
          mapBuilder_.mergeFrom(value);
        } else {
          mapBuilder_.setMessage(value);
        }
      }
      valueTypeInnerCase_ = 3;
      return this;
    }
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     */
    public Builder clearMap() {
      // Clearing map while list or struct is active leaves them untouched.
      if (mapBuilder_ == null) {
        if (valueTypeInnerCase_ == 3) {
          valueTypeInnerCase_ = 0;
          valueTypeInner_ = null;
          onChanged();
        }
      } else {
        if (valueTypeInnerCase_ == 3) {
          valueTypeInnerCase_ = 0;
          valueTypeInner_ = null;
        }
        mapBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     */
    public MapValueTypeInner.Builder getMapBuilder() {
      // Switches the oneof to map and returns a nested builder whose edits flow back into this
      // one.
      return getMapFieldBuilder().getBuilder();
    }
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     */
    @Override
    public MapValueTypeInnerOrBuilder getMapOrBuilder() {
      if ((valueTypeInnerCase_ == 3) && (mapBuilder_ != null)) {
        return mapBuilder_.getMessageOrBuilder();
      } else {
        if (valueTypeInnerCase_ == 3) {
          return (MapValueTypeInner) valueTypeInner_;
        }
        return MapValueTypeInner.getDefaultInstance();
      }
    }
    /**
     * <code>.lake.MapValueTypeInner map = 3;</code>
     */
    private SingleFieldBuilderV3<
        MapValueTypeInner, MapValueTypeInner.Builder, MapValueTypeInnerOrBuilder>
        getMapFieldBuilder() {
      // As in getListFieldBuilder, the current map moves into the nested builder, valueTypeInner_
      // is cleared and the oneof is switched to map.
      if (mapBuilder_ == null) {
        if (!(valueTypeInnerCase_ == 3)) {
          valueTypeInner_ = MapValueTypeInner.getDefaultInstance();
        }
        mapBuilder_ = new SingleFieldBuilderV3<
            MapValueTypeInner, MapValueTypeInner.Builder, MapValueTypeInnerOrBuilder>(
                (MapValueTypeInner) valueTypeInner_,
                getParentForChildren(),
                isClean());
        valueTypeInner_ = null;
      }
      valueTypeInnerCase_ = 3;
      onChanged();
      return mapBuilder_;
    }

    /**
     * Same lazy scheme as listBuilder_, applied to struct.
     */
    private SingleFieldBuilderV3<
        StructValueTypeInner, StructValueTypeInner.Builder, StructValueTypeInnerOrBuilder> structBuilder_;
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     * @return Whether the struct field is set.
     */
    @Override
    public boolean hasStruct() {
      return valueTypeInnerCase_ == 4;
    }
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     * @return The struct.
     */
    @Override
    public StructValueTypeInner getStruct() {
      if (structBuilder_ == null) {
        if (valueTypeInnerCase_ == 4) {
          return (StructValueTypeInner) valueTypeInner_;
        }
        return StructValueTypeInner.getDefaultInstance();
      } else {
        if (valueTypeInnerCase_ == 4) {
          return structBuilder_.getMessage();
        }
        return StructValueTypeInner.getDefaultInstance();
      }
    }
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     */
    public Builder setStruct(StructValueTypeInner value) {
      if (structBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        valueTypeInner_ = value;
        onChanged();
      } else {
        structBuilder_.setMessage(value);
      }
      valueTypeInnerCase_ = 4;
      return this;
    }
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     */
    public Builder setStruct(
        StructValueTypeInner.Builder builderForValue) {
      if (structBuilder_ == null) {
        valueTypeInner_ = builderForValue.build();
        onChanged();
      } else {
        structBuilder_.setMessage(builderForValue.build());
      }
      valueTypeInnerCase_ = 4;
      return this;
    }
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     */
    public Builder mergeStruct(StructValueTypeInner value) {
      // Same rule as mergeList: an active, non-default struct is merged into, and anything else is
      // replaced by value.
      if (structBuilder_ == null) {
        if (valueTypeInnerCase_ == 4 &&
            valueTypeInner_ != StructValueTypeInner.getDefaultInstance()) {
          valueTypeInner_ = StructValueTypeInner.newBuilder((StructValueTypeInner) valueTypeInner_)
              .mergeFrom(value).buildPartial();
        } else {
          valueTypeInner_ = value;
        }
        onChanged();
      } else {
        if (valueTypeInnerCase_ == 4) {
          structBuilder_.mergeFrom(value);
        } else {
          structBuilder_.setMessage(value);
        }
      }
      valueTypeInnerCase_ = 4;
      return this;
    }
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     */
    public Builder clearStruct() {
      if (structBuilder_ == null) {
        if (valueTypeInnerCase_ == 4) {
          valueTypeInnerCase_ = 0;
          valueTypeInner_ = null;
          onChanged();
        }
      } else {
        if (valueTypeInnerCase_ == 4) {
          valueTypeInnerCase_ = 0;
          valueTypeInner_ = null;
        }
        structBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     */
    public StructValueTypeInner.Builder getStructBuilder() {
      // Switches the oneof to struct and returns a nested builder whose edits flow back into this
      // one.
      return getStructFieldBuilder().getBuilder();
    }
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     */
    @Override
    public StructValueTypeInnerOrBuilder getStructOrBuilder() {
      if ((valueTypeInnerCase_ == 4) && (structBuilder_ != null)) {
        return structBuilder_.getMessageOrBuilder();
      } else {
        if (valueTypeInnerCase_ == 4) {
          return (StructValueTypeInner) valueTypeInner_;
        }
        return StructValueTypeInner.getDefaultInstance();
      }
    }
    /**
     * <code>.lake.StructValueTypeInner struct = 4;</code>
     */
    private SingleFieldBuilderV3<
        StructValueTypeInner, StructValueTypeInner.Builder, StructValueTypeInnerOrBuilder>
        getStructFieldBuilder() {
      // As in getListFieldBuilder, the current struct moves into the nested builder,
      // valueTypeInner_ is cleared and the oneof is switched to struct.
      if (structBuilder_ == null) {
        if (!(valueTypeInnerCase_ == 4)) {
          valueTypeInner_ = StructValueTypeInner.getDefaultInstance();
        }
        structBuilder_ = new SingleFieldBuilderV3<
            StructValueTypeInner, StructValueTypeInner.Builder, StructValueTypeInnerOrBuilder>(
                (StructValueTypeInner) valueTypeInner_,
                getParentForChildren(),
                isClean());
        valueTypeInner_ = null;
      }
      valueTypeInnerCase_ = 4;
      onChanged();
      return structBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces the builder's unknown fields outright instead of merging them.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Combines the given fields with the ones already held; mergeFrom(ValueType) relies on this.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:lake.ValueType)
  }

  // @@protoc_insertion_point(class_scope:lake.ValueType)
  private static final ValueType DEFAULT_INSTANCE;
  static {
    // Built with the no-argument constructor, so it has typeInfo 0 and no oneof member;
    // newBuilder, toBuilder and mergeFrom compare against this exact object.
    DEFAULT_INSTANCE = new ValueType();
  }

  public static ValueType getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<ValueType>
      PARSER = new AbstractParser<ValueType>() {
    @Override
    public ValueType parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Every parse runs the stream constructor, and AbstractParser's parseFrom methods then check
      // isInitialized, which never fails for ValueType.
      return new ValueType(input, extensionRegistry);
    }
  };

  public static Parser<ValueType> parser() {
    // The parser keeps no state of its own, so this one instance is shared by all callers,
    // including the parseFrom methods above.
    return PARSER;
  }

  @Override
  public Parser<ValueType> getParserForType() {
    return PARSER;
  }

  @Override
  public ValueType getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
