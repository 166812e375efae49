/*
 * Holds a query plan as an immutable protobuf message with four fields: a map from int32 node id
 * to PlanNodeWrapperProto, a root node id, a list of CTE id strings and a list of CTESourceProto
 * messages. Bytes enter through PARSER, which runs the stream constructor, and leave through
 * writeTo, which matches the byte count that getSerializedSize computes and caches. Changes go
 * through the nested Builder, which treats lists it does not own as copy-on-write; bits 0x2 and
 * 0x4 of bitField0_ mark cteIds_ and cteSources_ as privately owned. buildPartial freezes those
 * lists and shares them with the new message. Once any nested CTESourceProto builder is requested,
 * cteSources_ is set to null and a RepeatedFieldBuilderV3 holds the elements.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PidPlanNodeProto extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:plannode.v2.PidPlanNodeProto)
    PidPlanNodeProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use PidPlanNodeProto.newBuilder() to construct.
  private PidPlanNodeProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Starts both repeated fields as shared empty lists so getters never return null; nodeIdMap_
   * stays null and internalGetNodeIdMap substitutes an empty map for it.
   */
  private PidPlanNodeProto() {
    cteIds_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
    cteSources_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new PidPlanNodeProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Each tag is
   * field number shifted left by 3 plus wire type, so 10 is field 1 length-delimited, 16 is field
   * 2 varint, 26 is field 3 length-delimited and 34 is field 4 length-delimited.
   */
  private PidPlanNodeProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before anything is read, even when the input holds no nested
    // messages.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that the map was allocated, 0x2 the cteIds_ list and 0x4 the cteSources_
    // list. Each container is allocated on the first occurrence of its field, so a message that
    // lacks a field keeps the shared empty default.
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
          case 10: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              nodeIdMap_ = MapField.newMapField(
                  NodeIdMapDefaultEntryHolder.defaultEntry);
              mutable_bitField0_ |= 0x00000001;
            }
            com.lorbenex.polars.protobuf.MapEntry<Integer, PlanNodeWrapperProto>
            nodeIdMap__ = input.readMessage(
                NodeIdMapDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
            // Uses put, so if a key appears twice in the input the later entry replaces the
            // earlier one.
            nodeIdMap_.getMutableMap().put(
                nodeIdMap__.getKey(), nodeIdMap__.getValue());
            break;
          }
          case 16: {

            // A scalar field repeated in the input is read each time and the last value wins.
            rootNodeId_ = input.readInt32();
            break;
          }
          case 26: {
            // The bytes are checked as UTF-8 and invalid input throws
            // InvalidProtocolBufferException; the check happens before the list is allocated.
            String s = input.readStringRequireUtf8();
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              cteIds_ = new com.lorbenex.polars.protobuf.LazyStringArrayList();
              mutable_bitField0_ |= 0x00000002;
            }
            cteIds_.add(s);
            break;
          }
          case 34: {
            if (!((mutable_bitField0_ & 0x00000004) != 0)) {
              cteSources_ = new ArrayList<CTESourceProto>();
              mutable_bitField0_ |= 0x00000004;
            }
            cteSources_.add(
                input.readMessage(CTESourceProto.parser(), extensionRegistry));
            break;
          }
          // Unrecognised fields are kept in unknownFields, so writeTo emits them again and they
          // survive a round trip.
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
      // The partly filled message is attached to the exception so that Builder.mergeFrom can
      // recover the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are wrapped so callers only have to handle
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // This runs on failure as well, so even an unfinished message exposes only read-only lists
      // and a built unknown-field set.
      if (((mutable_bitField0_ & 0x00000002) != 0)) {
        cteIds_ = cteIds_.getUnmodifiableView();
      }
      if (((mutable_bitField0_ & 0x00000004) != 0)) {
        cteSources_ = java.util.Collections.unmodifiableList(cteSources_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PlannodeMetaV2.internal_static_plannode_v2_PidPlanNodeProto_descriptor;
  }

  /**
   * Reflection hook that maps a field number to its MapField. Only field 1 is a map; any other
   * number is a programming error and throws.
   */
  @SuppressWarnings({"rawtypes"})
  @Override
  protected MapField internalGetMapField(
      int number) {
    switch (number) {
      case 1:
        return internalGetNodeIdMap();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PlannodeMetaV2.internal_static_plannode_v2_PidPlanNodeProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            PidPlanNodeProto.class, PidPlanNodeProto.Builder.class);
  }

  public static final int NODEIDMAP_FIELD_NUMBER = 1;
  /**
   * defaultEntry describes one map entry, with an INT32 key defaulting to 0 and a message value
   * defaulting to the PlanNodeWrapperProto default instance. Parsing, sizing and empty-map
   * creation all use it as their prototype, and it is initialised on first use of the holder
   * class.
   */
  private static final class NodeIdMapDefaultEntryHolder {
    static final com.lorbenex.polars.protobuf.MapEntry<
        Integer, PlanNodeWrapperProto> defaultEntry =
            com.lorbenex.polars.protobuf.MapEntry
            .<Integer, PlanNodeWrapperProto>newDefaultInstance(
                PlannodeMetaV2.internal_static_plannode_v2_PidPlanNodeProto_NodeIdMapEntry_descriptor,
                WireFormat.FieldType.INT32,
                0,
                WireFormat.FieldType.MESSAGE,
                PlanNodeWrapperProto.getDefaultInstance());
  }
  @SuppressWarnings("serial")
  private MapField<
      Integer, PlanNodeWrapperProto> nodeIdMap_;
  /**
   * Returns a shared empty MapField when nothing was parsed or built, so readers never see null.
   */
  private MapField<Integer, PlanNodeWrapperProto>
  internalGetNodeIdMap() {
    if (nodeIdMap_ == null) {
      return MapField.emptyMapField(
          NodeIdMapDefaultEntryHolder.defaultEntry);
    }
    return nodeIdMap_;
  }

  public int getNodeIdMapCount() {
    return internalGetNodeIdMap().getMap().size();
  }
  /**
   * Map of node IDs to plan nodes
   *
   * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
   */

  @Override
  public boolean containsNodeIdMap(
      int key) {
    
    return internalGetNodeIdMap().getMap().containsKey(key);
  }
  /**
   * Use {@link #getNodeIdMapMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<Integer, PlanNodeWrapperProto> getNodeIdMap() {
    return getNodeIdMapMap();
  }
  /**
   * Map of node IDs to plan nodes
   *
   * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
   */
  @Override

  public java.util.Map<Integer, PlanNodeWrapperProto> getNodeIdMapMap() {
    return internalGetNodeIdMap().getMap();
  }
  /**
   * Map of node IDs to plan nodes
   *
   * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
   */
  @Override

  public PlanNodeWrapperProto getNodeIdMapOrDefault(
      int key,
      PlanNodeWrapperProto defaultValue) {
    
    // Returns defaultValue only when the key is absent; a present key returns its stored value.
    java.util.Map<Integer, PlanNodeWrapperProto> map =
        internalGetNodeIdMap().getMap();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * Map of node IDs to plan nodes
   *
   * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
   */
  @Override

  public PlanNodeWrapperProto getNodeIdMapOrThrow(
      int key) {
    
    java.util.Map<Integer, PlanNodeWrapperProto> map =
        internalGetNodeIdMap().getMap();
    // An absent key throws IllegalArgumentException with no message text.
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int ROOTNODEID_FIELD_NUMBER = 2;
  /**
   * Defaults to 0, and 0 is never written to the wire, so an explicit 0 and an unset id cannot be
   * told apart after parsing.
   */
  private int rootNodeId_;
  /**
   * Root node ID
   *
   * int32 root_node_id = 2;
   */
  @Override
  public int getRootNodeId() {
    return rootNodeId_;
  }

  public static final int CTEIDS_FIELD_NUMBER = 3;
  @SuppressWarnings("serial")
  private com.lorbenex.polars.protobuf.LazyStringList cteIds_;
  /**
   * CTE IDs
   *
   * repeated string cte_ids = 3;
   */
  @Override
  public com.lorbenex.polars.protobuf.ProtocolStringList
      getCteIdsList() {
    // Returns the internal list directly. After parsing or building it is a read-only view or the
    // shared empty list.
    return cteIds_;
  }
  /**
   * CTE IDs
   *
   * repeated string cte_ids = 3;
   */
  @Override
  public int getCteIdsCount() {
    return cteIds_.size();
  }
  /**
   * CTE IDs
   *
   * repeated string cte_ids = 3;
   */
  @Override
  public String getCteIds(
      int index) {
    return cteIds_.get(index);
  }
  /**
   * CTE IDs
   *
   * repeated string cte_ids = 3;
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString
      getCteIdsBytes(int index) {
    // Returns the element as UTF-8 bytes, which getRaw-based writing can also use without
    // re-encoding.
    return cteIds_.getByteString(index);
  }

  public static final int CTESOURCES_FIELD_NUMBER = 4;
  @SuppressWarnings("serial")
  private java.util.List<CTESourceProto> cteSources_;
  /**
   * CTE source plans
   *
   * repeated .plannode.v2.CTESourceProto cte_sources = 4;
   */
  @Override
  public java.util.List<CTESourceProto> getCteSourcesList() {
    // Returned without copying; the message does not modify this list after construction.
    return cteSources_;
  }
  /**
   * CTE source plans
   *
   * repeated .plannode.v2.CTESourceProto cte_sources = 4;
   */
  @Override
  public java.util.List<? extends CTESourceProtoOrBuilder> 
      getCteSourcesOrBuilderList() {
    return cteSources_;
  }
  /**
   * CTE source plans
   *
   * repeated .plannode.v2.CTESourceProto cte_sources = 4;
   */
  @Override
  public int getCteSourcesCount() {
    return cteSources_.size();
  }
  /**
   * CTE source plans
   *
   * repeated .plannode.v2.CTESourceProto cte_sources = 4;
   */
  @Override
  public CTESourceProto getCteSources(int index) {
    return cteSources_.get(index);
  }
  /**
   * CTE source plans
   *
   * repeated .plannode.v2.CTESourceProto cte_sources = 4;
   */
  @Override
  public CTESourceProtoOrBuilder getCteSourcesOrBuilder(
      int index) {
    return cteSources_.get(index);
  }

  /**
   * Cache with three states: -1 means not yet checked, 0 means false and 1 means true. No field is
   * required, so the first call always stores 1.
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
    // Writes each map entry as a length-delimited field-1 message that carries the key and value.
    GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetNodeIdMap(),
        NodeIdMapDefaultEntryHolder.defaultEntry,
        1);
    // Follows proto3 default handling: a zero root id is omitted from the output.
    if (rootNodeId_ != 0) {
      output.writeInt32(2, rootNodeId_);
    }
    for (int i = 0; i < cteIds_.size(); i++) {
      // getRaw yields either a String or a ByteString, which lets elements already held as bytes
      // be written without re-encoding.
      com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 3, cteIds_.getRaw(i));
    }
    for (int i = 0; i < cteSources_.size(); i++) {
      output.writeMessage(4, cteSources_.get(i));
    }
    // Unknown fields kept from parsing are appended after all known fields.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; caching holds because fields never change after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    for (java.util.Map.Entry<Integer, PlanNodeWrapperProto> entry
         : internalGetNodeIdMap().getMap().entrySet()) {
      // Builds a temporary MapEntry for each map entry only to measure it, so the first call costs
      // time proportional to the map size.
      com.lorbenex.polars.protobuf.MapEntry<Integer, PlanNodeWrapperProto>
      nodeIdMap__ = NodeIdMapDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.lorbenex.polars.protobuf.CodedOutputStream
          .computeMessageSize(1, nodeIdMap__);
    }
    if (rootNodeId_ != 0) {
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeInt32Size(2, rootNodeId_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < cteIds_.size(); i++) {
        dataSize += computeStringSizeNoTag(cteIds_.getRaw(i));
      }
      size += dataSize;
      // Field 3 always fits in a one-byte tag, so one byte is added per element. Example: for ids
      // "a" and "bc", dataSize is (1+1)+(1+2)=5, plus 2 tag bytes, giving 7.
      size += 1 * getCteIdsList().size();
    }
    for (int i = 0; i < cteSources_.size(); i++) {
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeMessageSize(4, cteSources_.get(i));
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
    if (!(obj instanceof PidPlanNodeProto)) {
      // Objects of other types are passed to the superclass comparison instead of returning false
      // directly.
      return super.equals(obj);
    }
    PidPlanNodeProto other = (PidPlanNodeProto) obj;

    // Compares map contents, so two maps with the same entries are equal regardless of insertion
    // order.
    if (!internalGetNodeIdMap().equals(
        other.internalGetNodeIdMap())) return false;
    if (getRootNodeId()
        != other.getRootNodeId()) return false;
    if (!getCteIdsList()
        .equals(other.getCteIdsList())) return false;
    if (!getCteSourcesList()
        .equals(other.getCteSourcesList())) return false;
    // Unknown fields take part in equality, so two messages with the same known fields but
    // different unknown bytes are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not computed. A hash that happens to compute to 0 is therefore recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor keeps messages of different types with identical fields from
    // hashing alike.
    hash = (19 * hash) + getDescriptor().hashCode();
    // An empty map or list is skipped, so empty and absent hash alike. The root id is always mixed
    // in, even when it is 0, which keeps the result consistent with equals.
    if (!internalGetNodeIdMap().getMap().isEmpty()) {
      hash = (37 * hash) + NODEIDMAP_FIELD_NUMBER;
      hash = (53 * hash) + internalGetNodeIdMap().hashCode();
    }
    hash = (37 * hash) + ROOTNODEID_FIELD_NUMBER;
    hash = (53 * hash) + getRootNodeId();
    if (getCteIdsCount() > 0) {
      hash = (37 * hash) + CTEIDS_FIELD_NUMBER;
      hash = (53 * hash) + getCteIdsList().hashCode();
    }
    if (getCteSourcesCount() > 0) {
      hash = (37 * hash) + CTESOURCES_FIELD_NUMBER;
      hash = (53 * hash) + getCteSourcesList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload delegates to PARSER, which runs the stream constructor; the overloads
   * without a registry parse nested messages with no extensions.
   */
  public static PidPlanNodeProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PidPlanNodeProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PidPlanNodeProto parseFrom(
      com.lorbenex.polars.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PidPlanNodeProto parseFrom(
      com.lorbenex.polars.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PidPlanNodeProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PidPlanNodeProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PidPlanNodeProto parseFrom(InputStream input)
      throws IOException {
    // The InputStream and CodedInputStream variants unwrap I/O errors, so they declare IOException
    // rather than InvalidProtocolBufferException.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static PidPlanNodeProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static PidPlanNodeProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first and then parses exactly that many bytes, which allows
    // several messages to be read back to back from one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static PidPlanNodeProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static PidPlanNodeProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static PidPlanNodeProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // toBuilder on DEFAULT_INSTANCE yields a fresh empty Builder with no merge step.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(PidPlanNodeProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Only a non-default instance is merged in; the default instance contributes nothing, so
    // merging it would only add work.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is notified through onChanged when this builder changes while it is nested in
    // another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code plannode.v2.PidPlanNodeProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:plannode.v2.PidPlanNodeProto)
      PidPlanNodeProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PlannodeMetaV2.internal_static_plannode_v2_PidPlanNodeProto_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
        int number) {
      switch (number) {
        case 1:
          return internalGetNodeIdMap();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    /**
     * Reflection hook for writes; it returns the copy-on-write map from
     * internalGetMutableNodeIdMap so that edits never reach a built message.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMutableMapField(
        int number) {
      switch (number) {
        case 1:
          return internalGetMutableNodeIdMap();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PlannodeMetaV2.internal_static_plannode_v2_PidPlanNodeProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              PidPlanNodeProto.class, PidPlanNodeProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.proto.v2.plannode.PidPlanNodeProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When the alwaysUseFieldBuilders flag is set, the RepeatedFieldBuilderV3 for cteSources is
     * created at construction instead of on first request.
     */
    private void maybeForceBuilderInitialization() {
      if (PidPlanNodeProto
              .alwaysUseFieldBuilders) {
        getCteSourcesFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      internalGetMutableNodeIdMap().clear();
      rootNodeId_ = 0;
      // Resets to the shared EMPTY constant and clears ownership bit 0x2, so the next add copies
      // the list instead of mutating the shared constant.
      cteIds_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
      bitField0_ = (bitField0_ & ~0x00000002);
      // In field-builder mode cteSources_ is null and the elements live in cteSourcesBuilder_, so
      // that builder must be cleared instead.
      if (cteSourcesBuilder_ == null) {
        cteSources_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
      } else {
        cteSourcesBuilder_.clear();
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return PlannodeMetaV2.internal_static_plannode_v2_PidPlanNodeProto_descriptor;
    }

    @Override
    public PidPlanNodeProto getDefaultInstanceForType() {
      return PidPlanNodeProto.getDefaultInstance();
    }

    @Override
    public PidPlanNodeProto build() {
      // isInitialized is always true for this type, so build and buildPartial produce the same
      // result.
      PidPlanNodeProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public PidPlanNodeProto buildPartial() {
      PidPlanNodeProto result = new PidPlanNodeProto(this);
      int from_bitField0_ = bitField0_;
      // The builder's map is handed to the result and frozen. Later builder edits go through
      // internalGetMutableNodeIdMap, which sees isMutable false and copies first, so the built
      // message is not affected.
      result.nodeIdMap_ = internalGetNodeIdMap();
      result.nodeIdMap_.makeImmutable();
      result.rootNodeId_ = rootNodeId_;
      // Freezes the list and drops ownership, so the builder and the result share one read-only
      // list. The next builder edit copies it through ensureCteIdsIsMutable.
      if (((bitField0_ & 0x00000002) != 0)) {
        cteIds_ = cteIds_.getUnmodifiableView();
        bitField0_ = (bitField0_ & ~0x00000002);
      }
      result.cteIds_ = cteIds_;
      if (cteSourcesBuilder_ == null) {
        if (((bitField0_ & 0x00000004) != 0)) {
          cteSources_ = java.util.Collections.unmodifiableList(cteSources_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        result.cteSources_ = cteSources_;
      } else {
        // In field-builder mode the list is produced by building every nested element builder.
        result.cteSources_ = cteSourcesBuilder_.build();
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
      // A message of this exact type takes the typed field-by-field merge; any other Message is
      // merged by reflection in the superclass.
      if (other instanceof PidPlanNodeProto) {
        return mergeFrom((PidPlanNodeProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(PidPlanNodeProto other) {
      // The default instance has no content, so merging it is skipped entirely, including the
      // onChanged call.
      if (other == PidPlanNodeProto.getDefaultInstance()) return this;
      // Entries from other overwrite entries with the same key and add new ones; keys that exist
      // only here are kept.
      internalGetMutableNodeIdMap().mergeFrom(
          other.internalGetNodeIdMap());
      // A zero root id in other is treated as unset, so a merge can never reset a non-zero id back
      // to 0.
      if (other.getRootNodeId() != 0) {
        setRootNodeId(other.getRootNodeId());
      }
      if (!other.cteIds_.isEmpty()) {
        if (cteIds_.isEmpty()) {
          // When this list is empty, other's immutable list is adopted by reference without
          // copying. Ownership bit 0x2 is cleared so that a later add copies the list before
          // changing it.
          cteIds_ = other.cteIds_;
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          ensureCteIdsIsMutable();
          cteIds_.addAll(other.cteIds_);
        }
        onChanged();
      }
      if (cteSourcesBuilder_ == null) {
        if (!other.cteSources_.isEmpty()) {
          if (cteSources_.isEmpty()) {
            cteSources_ = other.cteSources_;
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureCteSourcesIsMutable();
            cteSources_.addAll(other.cteSources_);
          }
          onChanged();
        }
      } else {
        if (!other.cteSources_.isEmpty()) {
          // When the field builder holds no elements, it is discarded and the builder falls back
          // to sharing other's list. It is recreated at once only when alwaysUseFieldBuilders is
          // set.
          if (cteSourcesBuilder_.isEmpty()) {
            cteSourcesBuilder_.dispose();
            cteSourcesBuilder_ = null;
            cteSources_ = other.cteSources_;
            bitField0_ = (bitField0_ & ~0x00000004);
            cteSourcesBuilder_ =
              PidPlanNodeProto.alwaysUseFieldBuilders ?
                 getCteSourcesFieldBuilder() : null;
          } else {
            // With a non-empty field builder, other's elements are appended after the existing
            // ones.
            cteSourcesBuilder_.addAllMessages(other.cteSources_);
          }
        }
      }
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses a whole message first and merges it afterwards. On a parse error the finally block
     * still merges the partial message before the unwrapped IOException propagates, so the builder
     * keeps every field read before the failure.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      PidPlanNodeProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (PidPlanNodeProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x2 means cteIds_ is a private mutable list and 0x4 means the same for cteSources_;
     * while a bit is clear, the matching list may be shared and must be copied before any write.
     */
    private int bitField0_;

    private MapField<
        Integer, PlanNodeWrapperProto> nodeIdMap_;
    private MapField<Integer, PlanNodeWrapperProto>
    internalGetNodeIdMap() {
      if (nodeIdMap_ == null) {
        return MapField.emptyMapField(
            NodeIdMapDefaultEntryHolder.defaultEntry);
      }
      return nodeIdMap_;
    }
    /**
     * Copy-on-write access to the map: it creates the map when absent and copies it when it is
     * immutable, for example after buildPartial froze it or after a merge shared it. onChanged
     * runs first, even if the caller then makes no change.
     */
    private MapField<Integer, PlanNodeWrapperProto>
    internalGetMutableNodeIdMap() {
      onChanged();;
      if (nodeIdMap_ == null) {
        nodeIdMap_ = MapField.newMapField(
            NodeIdMapDefaultEntryHolder.defaultEntry);
      }
      if (!nodeIdMap_.isMutable()) {
        nodeIdMap_ = nodeIdMap_.copy();
      }
      return nodeIdMap_;
    }
    public int getNodeIdMapCount() {
      return internalGetNodeIdMap().getMap().size();
    }
    /**
     * Map of node IDs to plan nodes
     *
     * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
     */
    @Override

    public boolean containsNodeIdMap(
        int key) {
      
      return internalGetNodeIdMap().getMap().containsKey(key);
    }
    /**
     * Use {@link #getNodeIdMapMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<Integer, PlanNodeWrapperProto> getNodeIdMap() {
      return getNodeIdMapMap();
    }
    /**
     * Map of node IDs to plan nodes
     *
     * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
     */
    @Override

    public java.util.Map<Integer, PlanNodeWrapperProto> getNodeIdMapMap() {
      return internalGetNodeIdMap().getMap();
    }
    /**
     * Map of node IDs to plan nodes
     *
     * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
     */
    @Override

    public PlanNodeWrapperProto getNodeIdMapOrDefault(
        int key,
        PlanNodeWrapperProto defaultValue) {
      
      java.util.Map<Integer, PlanNodeWrapperProto> map =
          internalGetNodeIdMap().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * Map of node IDs to plan nodes
     *
     * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
     */
    @Override

    public PlanNodeWrapperProto getNodeIdMapOrThrow(
        int key) {
      
      java.util.Map<Integer, PlanNodeWrapperProto> map =
          internalGetNodeIdMap().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    /**
     * Goes through the mutable accessor, so a map frozen by a previous build is copied before it
     * is cleared.
     */
    public Builder clearNodeIdMap() {
      internalGetMutableNodeIdMap().getMutableMap()
          .clear();
      return this;
    }
    /**
     * Map of node IDs to plan nodes
     *
     * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
     */

    public Builder removeNodeIdMap(
        int key) {
      
      // Removing a key that is absent leaves the map unchanged but still triggers onChanged.
      internalGetMutableNodeIdMap().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<Integer, PlanNodeWrapperProto>
    getMutableNodeIdMap() {
      return internalGetMutableNodeIdMap().getMutableMap();
    }
    /**
     * Map of node IDs to plan nodes
     *
     * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
     */
    public Builder putNodeIdMap(
        int key,
        PlanNodeWrapperProto value) {
      
      // Only the value needs a null check because the int key cannot be null.
      if (value == null) {
  throw new NullPointerException();
}

      internalGetMutableNodeIdMap().getMutableMap()
          .put(key, value);
      return this;
    }
    /**
     * Map of node IDs to plan nodes
     *
     * map&lt;int32, PlanNodeWrapperProto&gt; node_id_map = 1;
     */

    public Builder putAllNodeIdMap(
        java.util.Map<Integer, PlanNodeWrapperProto> values) {
      internalGetMutableNodeIdMap().getMutableMap()
          .putAll(values);
      return this;
    }

    private int rootNodeId_ ;
    /**
     * Root node ID
     *
     * int32 root_node_id = 2;
     */
    @Override
    public int getRootNodeId() {
      return rootNodeId_;
    }
    /**
     * Root node ID
     *
     * int32 root_node_id = 2;
     */
    public Builder setRootNodeId(int value) {

      // Accepts any int; a value of 0 behaves as unset when the built message is serialized.
      rootNodeId_ = value;
      onChanged();
      return this;
    }
    /**
     * Root node ID
     *
     * int32 root_node_id = 2;
     */
    public Builder clearRootNodeId() {
      rootNodeId_ = 0;
      onChanged();
      return this;
    }

    private com.lorbenex.polars.protobuf.LazyStringList cteIds_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
    /**
     * On the first write after the list was shared, it copies the current list (the EMPTY constant
     * or a list frozen by buildPartial) into a new LazyStringArrayList and sets bit 0x2. Later
     * writes skip the copy.
     */
    private void ensureCteIdsIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        cteIds_ = new com.lorbenex.polars.protobuf.LazyStringArrayList(cteIds_);
        bitField0_ |= 0x00000002;
       }
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public com.lorbenex.polars.protobuf.ProtocolStringList
        getCteIdsList() {
      // Callers get a read-only view and cannot change the list without going through the
      // builder's methods.
      return cteIds_.getUnmodifiableView();
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public int getCteIdsCount() {
      return cteIds_.size();
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public String getCteIds(
        int index) {
      return cteIds_.get(index);
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public com.lorbenex.polars.protobuf.ByteString
        getCteIdsBytes(int index) {
      return cteIds_.getByteString(index);
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public Builder setCteIds(
        int index, String value) {
      if (value == null) { throw new NullPointerException(); }
      ensureCteIdsIsMutable();
      // The index must lie in 0..size-1; the list copy made by ensureCteIdsIsMutable happens
      // before the bounds check.
      cteIds_.set(index, value);
      onChanged();
      return this;
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public Builder addCteIds(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      ensureCteIdsIsMutable();
      cteIds_.add(value);
      onChanged();
      return this;
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public Builder addAllCteIds(
        Iterable<String> values) {
      ensureCteIdsIsMutable();
      // Elements are appended in the iteration order of values.
      com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
          values, cteIds_);
      onChanged();
      return this;
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public Builder clearCteIds() {
      // Reassigns the EMPTY constant instead of calling clear, because the current list may itself
      // be the shared EMPTY or a frozen list.
      cteIds_ = com.lorbenex.polars.protobuf.LazyStringArrayList.EMPTY;
      bitField0_ = (bitField0_ & ~0x00000002);;
      onChanged();
      return this;
    }
    /**
     * CTE IDs
     *
     * repeated string cte_ids = 3;
     */
    public Builder addCteIdsBytes(
        com.lorbenex.polars.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // checkByteStringIsUtf8 throws before the list is touched, so invalid bytes leave the
      // builder unchanged.
      checkByteStringIsUtf8(value);
      ensureCteIdsIsMutable();
      cteIds_.add(value);
      onChanged();
      return this;
    }

    private java.util.List<CTESourceProto> cteSources_ =
      java.util.Collections.emptyList();
    private void ensureCteSourcesIsMutable() {
      if (!((bitField0_ & 0x00000004) != 0)) {
        cteSources_ = new ArrayList<CTESourceProto>(cteSources_);
        bitField0_ |= 0x00000004;
       }
    }

    /**
     * Null until nested element builders are needed. Once created it owns the elements and
     * cteSources_ becomes null, which is why every cteSources accessor branches on this field.
     */
    private RepeatedFieldBuilderV3<
        CTESourceProto, CTESourceProto.Builder, CTESourceProtoOrBuilder> cteSourcesBuilder_;

    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public java.util.List<CTESourceProto> getCteSourcesList() {
      if (cteSourcesBuilder_ == null) {
        // In plain-list mode callers get a read-only wrapper around the builder's list.
        return java.util.Collections.unmodifiableList(cteSources_);
      } else {
        return cteSourcesBuilder_.getMessageList();
      }
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public int getCteSourcesCount() {
      if (cteSourcesBuilder_ == null) {
        return cteSources_.size();
      } else {
        return cteSourcesBuilder_.getCount();
      }
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public CTESourceProto getCteSources(int index) {
      if (cteSourcesBuilder_ == null) {
        return cteSources_.get(index);
      } else {
        return cteSourcesBuilder_.getMessage(index);
      }
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder setCteSources(
        int index, CTESourceProto value) {
      if (cteSourcesBuilder_ == null) {
        // In plain-list mode null is checked here; in field-builder mode the value is passed to
        // RepeatedFieldBuilderV3.setMessage unchecked.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCteSourcesIsMutable();
        cteSources_.set(index, value);
        onChanged();
      } else {
        cteSourcesBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder setCteSources(
        int index, CTESourceProto.Builder builderForValue) {
      if (cteSourcesBuilder_ == null) {
        ensureCteSourcesIsMutable();
        // builderForValue is built at this point, so later edits to that builder do not change the
        // stored element.
        cteSources_.set(index, builderForValue.build());
        onChanged();
      } else {
        cteSourcesBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder addCteSources(CTESourceProto value) {
      if (cteSourcesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCteSourcesIsMutable();
        cteSources_.add(value);
        onChanged();
      } else {
        cteSourcesBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder addCteSources(
        int index, CTESourceProto value) {
      if (cteSourcesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCteSourcesIsMutable();
        // The index may range from 0 to size inclusive, where size appends at the end.
        cteSources_.add(index, value);
        onChanged();
      } else {
        cteSourcesBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder addCteSources(
        CTESourceProto.Builder builderForValue) {
      if (cteSourcesBuilder_ == null) {
        ensureCteSourcesIsMutable();
        cteSources_.add(builderForValue.build());
        onChanged();
      } else {
        cteSourcesBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder addCteSources(
        int index, CTESourceProto.Builder builderForValue) {
      if (cteSourcesBuilder_ == null) {
        ensureCteSourcesIsMutable();
        cteSources_.add(index, builderForValue.build());
        onChanged();
      } else {
        cteSourcesBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder addAllCteSources(
        Iterable<? extends CTESourceProto> values) {
      if (cteSourcesBuilder_ == null) {
        ensureCteSourcesIsMutable();
        com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
            values, cteSources_);
        onChanged();
      } else {
        cteSourcesBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder clearCteSources() {
      if (cteSourcesBuilder_ == null) {
        cteSources_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        cteSourcesBuilder_.clear();
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public Builder removeCteSources(int index) {
      if (cteSourcesBuilder_ == null) {
        ensureCteSourcesIsMutable();
        cteSources_.remove(index);
        onChanged();
      } else {
        cteSourcesBuilder_.remove(index);
      }
      return this;
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public CTESourceProto.Builder getCteSourcesBuilder(
        int index) {
      // Requesting an element builder switches this builder to field-builder mode for the rest of
      // its life.
      return getCteSourcesFieldBuilder().getBuilder(index);
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    @Override
    public CTESourceProtoOrBuilder getCteSourcesOrBuilder(
        int index) {
      if (cteSourcesBuilder_ == null) {
        return cteSources_.get(index);
      } else {
        return cteSourcesBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    @Override
    public java.util.List<? extends CTESourceProtoOrBuilder> 
         getCteSourcesOrBuilderList() {
      if (cteSourcesBuilder_ != null) {
        return cteSourcesBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(cteSources_);
      }
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public CTESourceProto.Builder addCteSourcesBuilder() {
      // Appends a default-valued element and returns its builder, so edits made through the
      // returned builder appear in the list.
      return getCteSourcesFieldBuilder().addBuilder(
          CTESourceProto.getDefaultInstance());
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public CTESourceProto.Builder addCteSourcesBuilder(
        int index) {
      return getCteSourcesFieldBuilder().addBuilder(
          index, CTESourceProto.getDefaultInstance());
    }
    /**
     * CTE source plans
     *
     * repeated .plannode.v2.CTESourceProto cte_sources = 4;
     */
    public java.util.List<CTESourceProto.Builder> 
         getCteSourcesBuilderList() {
      return getCteSourcesFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        CTESourceProto, CTESourceProto.Builder, CTESourceProtoOrBuilder> 
        getCteSourcesFieldBuilder() {
      // The current list is handed over together with its ownership bit, so the field builder
      // knows whether it must copy before writing. cteSources_ is then nulled so that only the
      // field builder holds the elements.
      if (cteSourcesBuilder_ == null) {
        cteSourcesBuilder_ = new RepeatedFieldBuilderV3<
            CTESourceProto, CTESourceProto.Builder, CTESourceProtoOrBuilder>(
                cteSources_,
                ((bitField0_ & 0x00000004) != 0),
                getParentForChildren(),
                isClean());
        cteSources_ = null;
      }
      return cteSourcesBuilder_;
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


    // @@protoc_insertion_point(builder_scope:plannode.v2.PidPlanNodeProto)
  }

  // @@protoc_insertion_point(class_scope:plannode.v2.PidPlanNodeProto)
  private static final PidPlanNodeProto DEFAULT_INSTANCE;
  static {
    // Built with the no-arg constructor, so every field is empty or zero; the instance is shared
    // by newBuilder, toBuilder and getDefaultInstance.
    DEFAULT_INSTANCE = new PidPlanNodeProto();
  }

  public static PidPlanNodeProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * parsePartialFrom runs the stream constructor directly and performs no initialization check.
   */
  private static final Parser<PidPlanNodeProto>
      PARSER = new AbstractParser<PidPlanNodeProto>() {
    @Override
    public PidPlanNodeProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new PidPlanNodeProto(input, extensionRegistry);
    }
  };

  public static Parser<PidPlanNodeProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<PidPlanNodeProto> getParserForType() {
    return PARSER;
  }

  @Override
  public PidPlanNodeProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
