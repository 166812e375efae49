/*
 * Holds a protobuf message whose only declared field, number 1, is a repeated list of
 * SchemaDescProto entries; fields it does not recognize are kept as unknown fields. Parsing goes
 * through the static PARSER into the private stream constructor, which reads tag by tag and
 * appends each nested entry before freezing the list. Builder keeps the list either as a plain
 * list that is copied on first write, tracked by bit 0x1 of bitField0_, or, once nested builders
 * are asked for, inside a RepeatedFieldBuilderV3; buildPartial hands whichever form is active to a
 * new message. Serialized size and hash code are memoized.
 */
package com.lorbenex.polars.api.proto;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code api.SchemaDescListProto}
 */
public final class SchemaDescListProto extends GeneratedMessageV3 implements SchemaDescListProtoOrBuilder {
  // @@protoc_insertion_point(message_implements:api.SchemaDescListProto)
  private static final long serialVersionUID = 0L;
  // Use SchemaDescListProto.newBuilder() to construct.
  private SchemaDescListProto(GeneratedMessageV3.Builder<?> builder) {
    // Fields are left at their Java defaults here; Builder.buildPartial assigns schemaDescList_
    // right after this call.
    super(builder);
  }

  private SchemaDescListProto() {
    // An empty immutable list rather than null, so the getters, writeTo and getSerializedSize can
    // always iterate without a null check.
    schemaDescList_ = Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      GeneratedMessageV3.UnusedPrivateParameter unused) {
    // Gives the runtime a fresh empty message, the same shape as DEFAULT_INSTANCE.
    return new SchemaDescListProto();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  private SchemaDescListProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the empty list, so a stream with no field-1 records yields a message with zero
    // entries.
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records whether schemaDescList_ has been replaced by a private ArrayList during this
    // parse; the first field-1 record allocates it and later records reuse it.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of the input, which ends the loop through case 0.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is (1 << 3) | 2, field 1 with the length-delimited wire type; each occurrence
          // appends one entry, so two such records give a list of size 2 in stream order.
          case 10: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              schemaDescList_ = new ArrayList<SchemaDescProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            schemaDescList_.add(
                input.readMessage(SchemaDescProto.parser(), extensionRegistry));
            break;
          }
          default: {
            // parseUnknownField keeps an unrecognized field in unknownFields so it can be written
            // back out; a false return stops the loop.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message rides on the exception, so a caller such as Builder.mergeFrom
      // can still merge what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so even a partial message gets a read-only list and built
      // unknown fields.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        schemaDescList_ = Collections.unmodifiableList(schemaDescList_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor comes from MetaAPIProto and is shared by the message and its Builder.
    return MetaAPIProto.internal_static_api_SchemaDescListProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return MetaAPIProto.internal_static_api_SchemaDescListProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            SchemaDescListProto.class, SchemaDescListProto.Builder.class);
  }

  /**
   * Used by writeTo, getSerializedSize and hashCode as the tag number for the list.
   */
  public static final int SCHEMADESCLIST_FIELD_NUMBER = 1;
  /**
   * Never null in a message: it holds either an empty list, a list wrapped read-only, or the list
   * built by the field builder.
   */
  private List<SchemaDescProto> schemaDescList_;
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  public List<SchemaDescProto> getSchemaDescListList() {
    // Returns the stored list itself without copying it.
    return schemaDescList_;
  }
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  public List<? extends SchemaDescProtoOrBuilder>
      getSchemaDescListOrBuilderList() {
    return schemaDescList_;
  }
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  public int getSchemaDescListCount() {
    return schemaDescList_.size();
  }
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  public SchemaDescProto getSchemaDescList(int index) {
    // An index outside 0 to count-1 throws from List.get.
    return schemaDescList_.get(index);
  }
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  public SchemaDescProtoOrBuilder getSchemaDescListOrBuilder(
      int index) {
    return schemaDescList_.get(index);
  }

  /**
   * -1 means not yet checked, 0 means false and 1 means true; this method only ever stores 1, so
   * it always reports true.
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
    // Each entry is written as field 1 in list order, then unknown fields, so data read with
    // unrecognized tags is written back out.
    for (int i = 0; i < schemaDescList_.size(); i++) {
      output.writeMessage(1, schemaDescList_.get(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; caching is sound because the message does not change after it is
    // built.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < schemaDescList_.size(); i++) {
      // computeMessageSize counts the tag, the length prefix and the nested body for one entry.
      size += CodedOutputStream
        .computeMessageSize(1, schemaDescList_.get(i));
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Two messages are equal when their lists match element by element in order and their unknown
    // fields match; other types go to the superclass check.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof SchemaDescListProto)) {
      return super.equals(obj);
    }
    SchemaDescListProto other = (SchemaDescListProto) obj;

    if (!getSchemaDescListList()
        .equals(other.getSchemaDescListList())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed, so a hash that happens to come out as 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts at 41, then 19*41 = 779 plus the descriptor hash; the field number and list hash are
    // mixed in only when the list is non-empty, so an empty list hashes like an absent field.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (getSchemaDescListCount() > 0) {
      hash = (37 * hash) + SCHEMADESCLIST_FIELD_NUMBER;
      hash = (53 * hash) + getSchemaDescListList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static SchemaDescListProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // The ByteBuffer, ByteString and byte[] overloads report malformed data as
    // InvalidProtocolBufferException through PARSER.
    return PARSER.parseFrom(data);
  }
  public static SchemaDescListProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SchemaDescListProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SchemaDescListProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SchemaDescListProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SchemaDescListProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SchemaDescListProto parseFrom(InputStream input)
      throws IOException {
    // The stream overloads go through parseWithIOException, so a read failure reaches the caller
    // as a plain IOException.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SchemaDescListProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static SchemaDescListProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Delimited parsing first reads a varint length and then parses only that many bytes, so
    // several messages can follow one another in one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static SchemaDescListProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SchemaDescListProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SchemaDescListProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE gives an empty Builder, because toBuilder skips merging for
    // the default instance.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SchemaDescListProto prototype) {
    // Yields a Builder holding a copy of the prototype's entries and unknown fields.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so a bare Builder is enough.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent lets this Builder report changes up to an enclosing builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.SchemaDescListProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:api.SchemaDescListProto)
      SchemaDescListProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return MetaAPIProto.internal_static_api_SchemaDescListProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MetaAPIProto.internal_static_api_SchemaDescListProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SchemaDescListProto.class, SchemaDescListProto.Builder.class);
    }

    // Construct using SchemaDescListProto.newBuilder()
    private Builder() {
      // Called by both constructors so the optional eager field builder is set up the same way in
      // either case.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When alwaysUseFieldBuilders is set, the field builder is created at once and the
      // plain-list path is never used.
      if (SchemaDescListProto.alwaysUseFieldBuilders) {
        getSchemaDescListFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Resets whichever store is active: the plain list goes back to empty and loses its
      // ownership bit, while the field builder is cleared in place.
      if (schemaDescListBuilder_ == null) {
        schemaDescList_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        schemaDescListBuilder_.clear();
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return MetaAPIProto.internal_static_api_SchemaDescListProto_descriptor;
    }

    @Override
    public SchemaDescListProto getDefaultInstanceForType() {
      return SchemaDescListProto.getDefaultInstance();
    }

    @Override
    public SchemaDescListProto build() {
      // Since isInitialized on this message always ends up true, the exception branch is not
      // reached here.
      SchemaDescListProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SchemaDescListProto buildPartial() {
      SchemaDescListProto result = new SchemaDescListProto(this);
      int from_bitField0_ = bitField0_;
      if (schemaDescListBuilder_ == null) {
        // Wrapping the owned list read-only and clearing the bit makes the next Builder mutation
        // copy first, so the built message's list is never changed afterward.
        if (((bitField0_ & 0x00000001) != 0)) {
          schemaDescList_ = Collections.unmodifiableList(schemaDescList_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.schemaDescList_ = schemaDescList_;
      } else {
        // In field-builder mode the entries, including any open nested builders, are built into
        // the message's list.
        result.schemaDescList_ = schemaDescListBuilder_.build();
      }
      // onBuilt marks the Builder as having produced a message, before it is returned.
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
      // A message of this exact type takes the typed merge below; any other type goes through the
      // superclass's descriptor-based merge.
      if (other instanceof SchemaDescListProto) {
        return mergeFrom((SchemaDescListProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SchemaDescListProto other) {
      // Merging the default instance changes nothing, so it returns early.
      if (other == SchemaDescListProto.getDefaultInstance()) return this;
      if (schemaDescListBuilder_ == null) {
        if (!other.schemaDescList_.isEmpty()) {
          // An empty list can simply share the other message's read-only list; the cleared bit
          // forces a copy before any later write.
          if (schemaDescList_.isEmpty()) {
            schemaDescList_ = other.schemaDescList_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            // Otherwise the entries are appended in order: [a] merged with [b, c] gives [a, b, c].
            ensureSchemaDescListIsMutable();
            schemaDescList_.addAll(other.schemaDescList_);
          }
          onChanged();
        }
      } else {
        if (!other.schemaDescList_.isEmpty()) {
          // An empty field builder is dropped and the other list is shared as above; a new field
          // builder is made only when alwaysUseFieldBuilders requires it.
          if (schemaDescListBuilder_.isEmpty()) {
            schemaDescListBuilder_.dispose();
            schemaDescListBuilder_ = null;
            schemaDescList_ = other.schemaDescList_;
            bitField0_ = (bitField0_ & ~0x00000001);
            schemaDescListBuilder_ =
              SchemaDescListProto.alwaysUseFieldBuilders ?
                 getSchemaDescListFieldBuilder() : null;
          } else {
            // A non-empty field builder appends the other message's entries after its own.
            schemaDescListBuilder_.addAllMessages(other.schemaDescList_);
          }
        }
      }
      // Unknown fields are merged whether or not the list changed.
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
      SchemaDescListProto parsedMessage = null;
      try {
        // Parsing into a separate message first means that on failure the finally block still
        // merges whatever was read before the error.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (SchemaDescListProto) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException when the parse failed on I/O
        // rather than on bad data.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 set means schemaDescList_ is a private ArrayList this Builder may change; clear
     * means it is shared or read-only and must be copied first.
     */
    private int bitField0_;

    private List<SchemaDescProto> schemaDescList_ =
      Collections.emptyList();
    private void ensureSchemaDescListIsMutable() {
      // Copies at most once per ownership cycle; later writes reuse the owned list until
      // buildPartial or clear drops the bit.
      if (!((bitField0_ & 0x00000001) != 0)) {
        schemaDescList_ = new ArrayList<SchemaDescProto>(schemaDescList_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Null until nested builders are needed; once created, schemaDescList_ is set to null and
     * every accessor goes through this object.
     */
    private RepeatedFieldBuilderV3<
        SchemaDescProto, SchemaDescProto.Builder, SchemaDescProtoOrBuilder> schemaDescListBuilder_;

    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public List<SchemaDescProto> getSchemaDescListList() {
      if (schemaDescListBuilder_ == null) {
        // A read-only view, so callers cannot bypass onChanged or the copy rule.
        return Collections.unmodifiableList(schemaDescList_);
      } else {
        return schemaDescListBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public int getSchemaDescListCount() {
      if (schemaDescListBuilder_ == null) {
        return schemaDescList_.size();
      } else {
        return schemaDescListBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public SchemaDescProto getSchemaDescList(int index) {
      if (schemaDescListBuilder_ == null) {
        return schemaDescList_.get(index);
      } else {
        return schemaDescListBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder setSchemaDescList(
        int index, SchemaDescProto value) {
      if (schemaDescListBuilder_ == null) {
        // A null entry is rejected on the plain-list path before anything is copied or changed.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaDescListIsMutable();
        schemaDescList_.set(index, value);
        onChanged();
      } else {
        schemaDescListBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder setSchemaDescList(
        int index, SchemaDescProto.Builder builderForValue) {
      if (schemaDescListBuilder_ == null) {
        ensureSchemaDescListIsMutable();
        // build() takes a snapshot, so later edits to builderForValue do not reach the stored
        // entry.
        schemaDescList_.set(index, builderForValue.build());
        onChanged();
      } else {
        schemaDescListBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder addSchemaDescList(SchemaDescProto value) {
      if (schemaDescListBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaDescListIsMutable();
        schemaDescList_.add(value);
        onChanged();
      } else {
        schemaDescListBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder addSchemaDescList(
        int index, SchemaDescProto value) {
      if (schemaDescListBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaDescListIsMutable();
        // Inserts at index and shifts later entries right; index may equal the count to append at
        // the end.
        schemaDescList_.add(index, value);
        onChanged();
      } else {
        schemaDescListBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder addSchemaDescList(
        SchemaDescProto.Builder builderForValue) {
      if (schemaDescListBuilder_ == null) {
        ensureSchemaDescListIsMutable();
        schemaDescList_.add(builderForValue.build());
        onChanged();
      } else {
        schemaDescListBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder addSchemaDescList(
        int index, SchemaDescProto.Builder builderForValue) {
      if (schemaDescListBuilder_ == null) {
        ensureSchemaDescListIsMutable();
        schemaDescList_.add(index, builderForValue.build());
        onChanged();
      } else {
        schemaDescListBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder addAllSchemaDescList(
        Iterable<? extends SchemaDescProto> values) {
      if (schemaDescListBuilder_ == null) {
        ensureSchemaDescListIsMutable();
        // Appends every value in iteration order to the owned list.
        AbstractMessageLite.Builder.addAll(
            values, schemaDescList_);
        onChanged();
      } else {
        schemaDescListBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder clearSchemaDescList() {
      if (schemaDescListBuilder_ == null) {
        // Shares the immutable empty list again instead of clearing in place, so a list that may
        // be shared is not changed.
        schemaDescList_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        schemaDescListBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public Builder removeSchemaDescList(int index) {
      if (schemaDescListBuilder_ == null) {
        ensureSchemaDescListIsMutable();
        // Later entries shift left by one.
        schemaDescList_.remove(index);
        onChanged();
      } else {
        schemaDescListBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public SchemaDescProto.Builder getSchemaDescListBuilder(
        int index) {
      // Switches the Builder to field-builder mode for good, so the returned nested builder can be
      // edited in place and is read at build time.
      return getSchemaDescListFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public SchemaDescProtoOrBuilder getSchemaDescListOrBuilder(
        int index) {
      if (schemaDescListBuilder_ == null) {
        // The plain list holds finished messages, which also serve as their own read-only views.
        return schemaDescList_.get(index);  } else {
        return schemaDescListBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public List<? extends SchemaDescProtoOrBuilder>
         getSchemaDescListOrBuilderList() {
      if (schemaDescListBuilder_ != null) {
        return schemaDescListBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(schemaDescList_);
      }
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public SchemaDescProto.Builder addSchemaDescListBuilder() {
      // Appends a new entry that starts as the default SchemaDescProto and returns its builder for
      // editing in place.
      return getSchemaDescListFieldBuilder().addBuilder(
          SchemaDescProto.getDefaultInstance());
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public SchemaDescProto.Builder addSchemaDescListBuilder(
        int index) {
      // Same as above, but inserts the new entry at index.
      return getSchemaDescListFieldBuilder().addBuilder(
          index, SchemaDescProto.getDefaultInstance());
    }
    /**
     * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
     */
    public List<SchemaDescProto.Builder>
         getSchemaDescListBuilderList() {
      return getSchemaDescListFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        SchemaDescProto, SchemaDescProto.Builder, SchemaDescProtoOrBuilder>
        getSchemaDescListFieldBuilder() {
      if (schemaDescListBuilder_ == null) {
        // Receives the current list, whether this Builder owns it (bit 0x1), the parent for change
        // notices, and whether the Builder is clean.
        schemaDescListBuilder_ = new RepeatedFieldBuilderV3<
            SchemaDescProto, SchemaDescProto.Builder, SchemaDescProtoOrBuilder>(
                schemaDescList_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        // Clearing the plain list leaves the field builder as the only store, so no accessor can
        // read stale entries.
        schemaDescList_ = null;
      }
      return schemaDescListBuilder_;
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


    // @@protoc_insertion_point(builder_scope:api.SchemaDescListProto)
  }

  // @@protoc_insertion_point(class_scope:api.SchemaDescListProto)
  private static final SchemaDescListProto DEFAULT_INSTANCE;
  static {
    // Built with the private no-argument constructor, so it holds an empty list and empty unknown
    // fields.
    DEFAULT_INSTANCE = new SchemaDescListProto();
  }

  public static SchemaDescListProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<SchemaDescListProto>
      PARSER = new AbstractParser<SchemaDescListProto>() {
    @Override
    public SchemaDescListProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        // Every parse overload ends here; the constructor fills the message and throws with the
        // partial message attached if it fails.
        return new SchemaDescListProto(input, extensionRegistry);
    }
  };

  public static Parser<SchemaDescListProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<SchemaDescListProto> getParserForType() {
    return PARSER;
  }

  @Override
  public SchemaDescListProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
