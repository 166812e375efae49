/*
 * Holds an ordered, repeated list of FragmentSliceProto entries under field number 1, as an
 * immutable message plus a mutable Builder. Bytes come in through PARSER, which calls the stream
 * constructor; that constructor appends each field-1 entry, keeps unrecognized tags as unknown
 * fields, and freezes the list in its finally block. Output writes every entry as a field-1 record
 * followed by the unknown fields; the serialized size and the hash are computed once and then
 * cached. The Builder keeps the entries either in a plain list or, once a nested builder is
 * requested, in collectorBuilder_, and every accessor branches on which one is active.
 * buildPartial hands the current list to the new message and marks it shared, so later builder
 * edits copy the list first.
 */
package com.lorbenex.polars.ubs.proto;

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
 * Protobuf type {@code matrix.FragmentSliceListProto}
 */
public final class FragmentSliceListProto extends GeneratedMessageV3 implements FragmentSliceListProtoOrBuilder {
  // @@protoc_insertion_point(message_implements:matrix.FragmentSliceListProto)
private static final long serialVersionUID = 0L;
  // Use FragmentSliceListProto.newBuilder() to construct.
  private FragmentSliceListProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  private FragmentSliceListProto() {
    // The default instance and each parse start from the shared empty list, so getCollectorList
    // never returns null; parsing swaps in a new list only when a field-1 entry actually appears.
    collector_ = Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new FragmentSliceListProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private FragmentSliceListProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Delegating to this() first means a stream with no field-1 records still ends with the empty
    // list rather than null.
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records whether a private ArrayList has been allocated during this parse, so it is
    // created at most once and frozen only if it was created.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of the input, and that value ends the loop in the case
        // below.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. Repeated
          // records are appended in the order they are read, so two consecutive records give a
          // list of size 2 in stream order.
          case 10: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              collector_ = new ArrayList<FragmentSliceProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            collector_.add(
                input.readMessage(FragmentSliceProto.parser(), extensionRegistry));
            break;
          }
          default: {
            // Tags other than 10 are kept in unknownFields so that writeTo emits them again. A
            // false return from parseUnknownField stops parsing early.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches whatever was read before the error, so Builder.mergeFrom can still merge the
      // partial content before rethrowing.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the partially parsed message handed out with the
      // exception also has an unmodifiable list and its unknown fields set.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        collector_ = Collections.unmodifiableList(collector_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return FragmentEntity.internal_static_matrix_FragmentSliceListProto_descriptor;
  }

  @Override
  protected GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return FragmentEntity.internal_static_matrix_FragmentSliceListProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            FragmentSliceListProto.class, FragmentSliceListProto.Builder.class);
  }

  public static final int COLLECTOR_FIELD_NUMBER = 1;
  private List<FragmentSliceProto> collector_;
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  public List<FragmentSliceProto> getCollectorList() {
    return collector_;
  }
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  public List<? extends FragmentSliceProtoOrBuilder>
      getCollectorOrBuilderList() {
    return collector_;
  }
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  public int getCollectorCount() {
    return collector_.size();
  }
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  public FragmentSliceProto getCollector(int index) {
    return collector_.get(index);
  }
  /**
   * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
   */
  public FragmentSliceProtoOrBuilder getCollectorOrBuilder(
      int index) {
    return collector_.get(index);
  }

  /**
   * Cache states: -1 means not yet checked, 1 means true, 0 means false. This message has no check
   * that can fail, so the first call stores 1.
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
    // Each entry is written as its own field-1 record in list order, which is exactly what the
    // tag-10 branch of the parser reads back.
    for (int i = 0; i < collector_.size(); i++) {
      output.writeMessage(1, collector_.get(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 marks the size as not yet computed. Caching is possible because a built message's list is
    // unmodifiable.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < collector_.size(); i++) {
      // computeMessageSize counts the tag and the length prefix as well as the entry's own bytes.
      size += CodedOutputStream
        .computeMessageSize(1, collector_.get(i));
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
    // Objects of any other type fall back to the superclass comparison rather than returning false
    // directly.
    if (!(obj instanceof FragmentSliceListProto)) {
      return super.equals(obj);
    }
    FragmentSliceListProto other = (FragmentSliceListProto) obj;

    if (!getCollectorList()
        .equals(other.getCollectorList())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed, so a hash that genuinely works out to 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // The field number and the list are mixed in only when the list is non-empty. With an empty
    // list, for example, the hash is 29 * (19 * 41 + descriptorHash) + unknownFieldsHash.
    if (getCollectorCount() > 0) {
      hash = (37 * hash) + COLLECTOR_FIELD_NUMBER;
      hash = (53 * hash) + getCollectorList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static FragmentSliceListProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FragmentSliceListProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FragmentSliceListProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FragmentSliceListProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FragmentSliceListProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FragmentSliceListProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FragmentSliceListProto parseFrom(InputStream input)
      throws IOException {
    // The InputStream and CodedInputStream variants declare IOException, so read failures from the
    // stream reach the caller as IOException.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static FragmentSliceListProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static FragmentSliceListProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // The delimited form first reads a varint length and then exactly that many bytes, which lets
    // several messages follow one another on one stream.
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }
  public static FragmentSliceListProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static FragmentSliceListProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static FragmentSliceListProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE takes the branch in toBuilder that returns a fresh, empty
    // Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(FragmentSliceListProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Skips merging when this is the default instance, because it has nothing to copy.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code matrix.FragmentSliceListProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:matrix.FragmentSliceListProto)
      FragmentSliceListProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return FragmentEntity.internal_static_matrix_FragmentSliceListProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return FragmentEntity.internal_static_matrix_FragmentSliceListProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              FragmentSliceListProto.class, FragmentSliceListProto.Builder.class);
    }

    // Construct using FragmentSliceListProto.newBuilder()
    private Builder() {
      // alwaysUseFieldBuilders is a library flag; when it is set, the nested field builder is
      // created at once instead of on first use.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (alwaysUseFieldBuilders) {
        getCollectorFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Clearing follows whichever storage is active: the plain list is reset to the shared empty
      // list with its ownership bit cleared, and otherwise the field builder empties itself.
      if (collectorBuilder_ == null) {
        collector_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        collectorBuilder_.clear();
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return FragmentEntity.internal_static_matrix_FragmentSliceListProto_descriptor;
    }

    @Override
    public FragmentSliceListProto getDefaultInstanceForType() {
      return FragmentSliceListProto.getDefaultInstance();
    }

    @Override
    public FragmentSliceListProto build() {
      FragmentSliceListProto result = buildPartial();
      // isInitialized always returns true for this type, so in practice build behaves like
      // buildPartial.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public FragmentSliceListProto buildPartial() {
      FragmentSliceListProto result = new FragmentSliceListProto(this);
      int from_bitField0_ = bitField0_;
      // The result shares the builder's list. It is wrapped as unmodifiable and bit 0x1 is
      // cleared, so the next builder edit copies it through ensureCollectorIsMutable and leaves
      // the built message unchanged.
      if (collectorBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          collector_ = Collections.unmodifiableList(collector_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.collector_ = collector_;
      } else {
        result.collector_ = collectorBuilder_.build();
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
      if (other instanceof FragmentSliceListProto) {
        return mergeFrom((FragmentSliceListProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(FragmentSliceListProto other) {
      // An identity check against the default instance skips the merge, including the
      // unknown-field merge and the onChanged call.
      if (other == FragmentSliceListProto.getDefaultInstance()) return this;
      if (collectorBuilder_ == null) {
        if (!other.collector_.isEmpty()) {
          // When this builder's list is empty, it adopts the other message's list without copying.
          // Clearing bit 0x1 marks that list as shared, so a later add copies it first.
          if (collector_.isEmpty()) {
            collector_ = other.collector_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureCollectorIsMutable();
            collector_.addAll(other.collector_);
          }
          onChanged();
        }
      } else {
        if (!other.collector_.isEmpty()) {
          // An empty field builder is disposed of and replaced by the other message's list. It is
          // recreated at once only when alwaysUseFieldBuilders is set; otherwise it is recreated
          // on the next getCollectorFieldBuilder call.
          if (collectorBuilder_.isEmpty()) {
            collectorBuilder_.dispose();
            collectorBuilder_ = null;
            collector_ = other.collector_;
            bitField0_ = (bitField0_ & ~0x00000001);
            collectorBuilder_ = 
              alwaysUseFieldBuilders ? getCollectorFieldBuilder() : null;
          } else {
            collectorBuilder_.addAllMessages(other.collector_);
          }
        }
      }
      // Unknown fields from the other message are merged for every non-default input, even when
      // its list is empty.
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
      FragmentSliceListProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the partial message is taken from the exception and merged in the
        // finally block, so entries read before the failure are kept. unwrapIOException rethrows
        // the underlying IOException when there is one.
        parsedMessage = (FragmentSliceListProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 set means collector_ is an ArrayList that this builder owns and may change in place.
     * When it is clear, the list may be the shared empty list or a list a built message also
     * holds.
     */
    private int bitField0_;

    private List<FragmentSliceProto> collector_ =
      Collections.emptyList();
    /**
     * Copy-on-write. For example, right after buildPartial the bit is 0; addCollector then copies
     * the list into a new ArrayList, sets the bit and adds to the copy, while the built message
     * keeps its original list.
     */
    private void ensureCollectorIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        collector_ = new ArrayList<FragmentSliceProto>(collector_);
        bitField0_ |= 0x00000001;
       }
    }

    private RepeatedFieldBuilderV3<
        FragmentSliceProto, FragmentSliceProto.Builder, FragmentSliceProtoOrBuilder> collectorBuilder_;

    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public List<FragmentSliceProto> getCollectorList() {
      if (collectorBuilder_ == null) {
        // Returns an unmodifiable view, so callers cannot change the list without going through
        // the setters that call onChanged.
        return Collections.unmodifiableList(collector_);
      } else {
        return collectorBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public int getCollectorCount() {
      if (collectorBuilder_ == null) {
        return collector_.size();
      } else {
        return collectorBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public FragmentSliceProto getCollector(int index) {
      if (collectorBuilder_ == null) {
        return collector_.get(index);
      } else {
        return collectorBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder setCollector(
        int index, FragmentSliceProto value) {
      if (collectorBuilder_ == null) {
        // Null is rejected explicitly on the plain-list path. On the field-builder path the value
        // goes to setMessage instead.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCollectorIsMutable();
        collector_.set(index, value);
        onChanged();
      } else {
        collectorBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder setCollector(
        int index, FragmentSliceProto.Builder builderForValue) {
      if (collectorBuilder_ == null) {
        ensureCollectorIsMutable();
        // builderForValue.build() takes a snapshot, so later changes to that builder do not reach
        // this list.
        collector_.set(index, builderForValue.build());
        onChanged();
      } else {
        collectorBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder addCollector(FragmentSliceProto value) {
      if (collectorBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCollectorIsMutable();
        collector_.add(value);
        onChanged();
      } else {
        collectorBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder addCollector(
        int index, FragmentSliceProto value) {
      if (collectorBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCollectorIsMutable();
        collector_.add(index, value);
        onChanged();
      } else {
        collectorBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder addCollector(
        FragmentSliceProto.Builder builderForValue) {
      if (collectorBuilder_ == null) {
        ensureCollectorIsMutable();
        collector_.add(builderForValue.build());
        onChanged();
      } else {
        collectorBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder addCollector(
        int index, FragmentSliceProto.Builder builderForValue) {
      if (collectorBuilder_ == null) {
        ensureCollectorIsMutable();
        collector_.add(index, builderForValue.build());
        onChanged();
      } else {
        collectorBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder addAllCollector(
        Iterable<? extends FragmentSliceProto> values) {
      if (collectorBuilder_ == null) {
        ensureCollectorIsMutable();
        // The entries are appended after the existing ones, once ensureCollectorIsMutable has
        // given this builder its own copy.
        AbstractMessageLite.Builder.addAll(
            values, collector_);
        onChanged();
      } else {
        collectorBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder clearCollector() {
      if (collectorBuilder_ == null) {
        // Reassigns the shared empty list instead of clearing in place, because the current list
        // may also be held by a built message.
        collector_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        collectorBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public Builder removeCollector(int index) {
      if (collectorBuilder_ == null) {
        ensureCollectorIsMutable();
        collector_.remove(index);
        onChanged();
      } else {
        collectorBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public FragmentSliceProto.Builder getCollectorBuilder(
        int index) {
      // Forces a switch to field-builder mode; from then on collector_ is null and every accessor
      // takes its collectorBuilder_ branch.
      return getCollectorFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public FragmentSliceProtoOrBuilder getCollectorOrBuilder(
        int index) {
      if (collectorBuilder_ == null) {
        return collector_.get(index);  } else {
        return collectorBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public List<? extends FragmentSliceProtoOrBuilder>
         getCollectorOrBuilderList() {
      if (collectorBuilder_ != null) {
        return collectorBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(collector_);
      }
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public FragmentSliceProto.Builder addCollectorBuilder() {
      // Appends an entry with default values and returns its builder, so the caller edits the
      // entry in place rather than building it separately.
      return getCollectorFieldBuilder().addBuilder(
          FragmentSliceProto.getDefaultInstance());
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public FragmentSliceProto.Builder addCollectorBuilder(
        int index) {
      return getCollectorFieldBuilder().addBuilder(
          index, FragmentSliceProto.getDefaultInstance());
    }
    /**
     * <code>repeated .matrix.FragmentSliceProto collector = 1;</code>
     */
    public List<FragmentSliceProto.Builder>
         getCollectorBuilderList() {
      return getCollectorFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        FragmentSliceProto, FragmentSliceProto.Builder, FragmentSliceProtoOrBuilder>
        getCollectorFieldBuilder() {
      if (collectorBuilder_ == null) {
        // Passes the current list and its ownership bit to the field builder, so it knows whether
        // it must copy before changing the list. collector_ is then set to null so no code path
        // reads the stale list.
        collectorBuilder_ = new RepeatedFieldBuilderV3<
            FragmentSliceProto, FragmentSliceProto.Builder, FragmentSliceProtoOrBuilder>(
                collector_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        collector_ = null;
      }
      return collectorBuilder_;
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


    // @@protoc_insertion_point(builder_scope:matrix.FragmentSliceListProto)
  }

  // @@protoc_insertion_point(class_scope:matrix.FragmentSliceListProto)
  private static final FragmentSliceListProto DEFAULT_INSTANCE;
  static {
    // The default instance holds the empty list. newBuilder starts from it, and mergeFrom and
    // toBuilder compare against it by identity.
    DEFAULT_INSTANCE = new FragmentSliceListProto();
  }

  public static FragmentSliceListProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<FragmentSliceListProto>
      PARSER = new AbstractParser<FragmentSliceListProto>() {
    @Override
    public FragmentSliceListProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Every parseFrom variant ends here; the stream constructor does the decoding and also fills
      // in the partial result on error.
      return new FragmentSliceListProto(input, extensionRegistry);
    }
  };

  public static Parser<FragmentSliceListProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<FragmentSliceListProto> getParserForType() {
    return PARSER;
  }

  @Override
  public FragmentSliceListProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
