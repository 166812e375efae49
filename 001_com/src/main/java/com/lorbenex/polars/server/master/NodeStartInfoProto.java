/*
 * Carries a node's startup report as a protobuf message with four fields: a role-info sub-message
 * (field 1), a machine-info sub-message (field 2), a string-to-string startup configuration map
 * (field 3) and a runtime-memory sub-message (field 4). Bytes come in through the static parseFrom
 * overloads, which all reach PARSER and then the stream-reading constructor. Messages go out
 * through writeTo, sized by getSerializedSize. New values are put together in the nested Builder,
 * and its buildPartial copies the builder state into a fresh message and freezes the map. An unset
 * sub-message is stored as null and read back as that type's default instance, so the has* methods
 * are the only way to tell "absent" from "present but empty".
 */
package com.lorbenex.polars.server.master;

import com.lorbenex.polars.api.proto.MachineInfoProto;
import com.lorbenex.polars.api.proto.MachineInfoProtoOrBuilder;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProtoOrBuilder;
import com.lorbenex.polars.api.proto.PolarsRuntimeMemoryInfoProto;
import com.lorbenex.polars.api.proto.PolarsRuntimeMemoryInfoProtoOrBuilder;

/**
 * <pre>
 *节点启动信息
 * </pre>
 *
 * Protobuf type {@code grpc.NodeStartInfoProto}
 */
public final class NodeStartInfoProto extends com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:grpc.NodeStartInfoProto)
    NodeStartInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use NodeStartInfoProto.newBuilder() to construct.
  private NodeStartInfoProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Used only by Builder.buildPartial, which fills every field right after this call returns.
    super(builder);
  }
  /**
   * Leaves all sub-message fields and the map null, which the getters report as unset or empty;
   * DEFAULT_INSTANCE and the stream constructor both start from this state.
   */
  private NodeStartInfoProto() {
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
      UnusedPrivateParameter unused) {
    // Runtime hook that returns a blank message of this type, with nothing set.
    return new NodeStartInfoProto();
  }

  @java.lang.Override
  public final com.lorbenex.polars.protobuf.UnknownFieldSet
  getUnknownFields() {
    // Holds every field whose tag the parsing switch did not recognise, so writeTo can emit it
    // again unchanged.
    return this.unknownFields;
  }
  /**
   * Reads tag after tag until the input ends. Each tag packs the field number and wire type as
   * number*8+type. Length-delimited fields have wire type 2, so field 1 gives 1*8+2 = 10, field 2
   * gives 18, field 3 gives 26 and field 4 gives 34.
   */
  private NodeStartInfoProto(
      com.lorbenex.polars.protobuf.CodedInputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any byte is read, so no half-parsed message exists in
    // that case.
    if (extensionRegistry == null) {
      throw new java.lang.NullPointerException();
    }
    // Bit 0x1 records whether startupConfig_ has already been created during this parse, so the
    // map is allocated once, on the first entry, and not replaced by later entries.
    int mutable_bitField0_ = 0;
    com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
        com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 when the input or the current length limit is exhausted, which ends
        // the loop through case 0.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            NodeRoleInfoProto.Builder subBuilder = null;
            // If field 1 appears more than once, the copies are combined rather than the last one
            // winning: the earlier value becomes a builder, the new copy is read, then merged on
            // top and built partially.
            if (roleInfo_ != null) {
              subBuilder = roleInfo_.toBuilder();
            }
            // Reads a length prefix followed by exactly that many bytes of nested message.
            roleInfo_ = input.readMessage(NodeRoleInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(roleInfo_);
              roleInfo_ = subBuilder.buildPartial();
            }

            break;
          }
          case 18: {
            MachineInfoProto.Builder subBuilder = null;
            // Same merge-on-repeat handling as field 1, applied to the machine-info sub-message.
            if (machineInfo_ != null) {
              subBuilder = machineInfo_.toBuilder();
            }
            machineInfo_ = input.readMessage(MachineInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(machineInfo_);
              machineInfo_ = subBuilder.buildPartial();
            }

            break;
          }
          case 26: {
            // Each map entry arrives as its own small key/value message under tag 26, so one map
            // of N keys produces N passes through this case.
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              startupConfig_ = com.lorbenex.polars.protobuf.MapField.newMapField(
                  StartupConfigDefaultEntryHolder.defaultEntry);
              mutable_bitField0_ |= 0x00000001;
            }
            // The entry is read with the parser of the holder's default entry; a key or value
            // missing from the entry takes that default entry's value.
            com.lorbenex.polars.protobuf.MapEntry<java.lang.String, java.lang.String>
            startupConfig = input.readMessage(
                StartupConfigDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
            // put means a later entry with the same key overwrites an earlier one; for example,
            // entries ("a","1") then ("a","2") leave the map holding "a" -> "2".
            startupConfig_.getMutableMap().put(
                startupConfig.getKey(), startupConfig.getValue());
            break;
          }
          case 34: {
            PolarsRuntimeMemoryInfoProto.Builder subBuilder = null;
            // Same merge-on-repeat handling, applied to the runtime-memory sub-message.
            if (runtimeMemoryInfo_ != null) {
              subBuilder = runtimeMemoryInfo_.toBuilder();
            }
            runtimeMemoryInfo_ = input.readMessage(PolarsRuntimeMemoryInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(runtimeMemoryInfo_);
              runtimeMemoryInfo_ = subBuilder.buildPartial();
            }

            break;
          }
          default: {
            // Unrecognised tags are copied into unknownFields. parseUnknownField returns false on
            // an end-group tag, which also stops the loop.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
      // The exception carries this partly filled message, so Builder.mergeFrom can still merge the
      // fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Any other I/O failure is wrapped in the protobuf exception type, again with the partial
      // message attached.
      throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even an unfinished message gets the unknown
      // fields gathered up to that point.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The descriptor comes from MasterServiceProto; reflection, the map entry holder and hashCode
    // all depend on it.
    return MasterServiceProto.internal_static_grpc_NodeStartInfoProto_descriptor;
  }

  @SuppressWarnings({"rawtypes"})
  @java.lang.Override
  protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
      int number) {
    // Reflective access to map fields by number; field 3 is the only map here, and any other
    // number throws.
    switch (number) {
      case 3:
        return internalGetStartupConfig();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  @java.lang.Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The accessor table is wired to this class and Builder the first time reflection needs it.
    return MasterServiceProto.internal_static_grpc_NodeStartInfoProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            NodeStartInfoProto.class, Builder.class);
  }

  /**
   * Field number constants are also mixed into hashCode, so changing one changes every hash.
   */
  public static final int ROLEINFO_FIELD_NUMBER = 1;
  /**
   * Null means unset; nothing in this class stores the default instance here.
   */
  private NodeRoleInfoProto roleInfo_;
  /**
   * <pre>
   *节点角色信息
   * </pre>
   *
   * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
   */
  @java.lang.Override
  public boolean hasRoleInfo() {
    // Presence means a non-null reference, even if the referenced message is itself empty.
    return roleInfo_ != null;
  }
  /**
   * <pre>
   *节点角色信息
   * </pre>
   *
   * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
   */
  @java.lang.Override
  public NodeRoleInfoProto getRoleInfo() {
    // Callers never get null: an unset field reads as the shared default instance.
    return roleInfo_ == null ? NodeRoleInfoProto.getDefaultInstance() : roleInfo_;
  }
  /**
   * <pre>
   *节点角色信息
   * </pre>
   *
   * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
   */
  @java.lang.Override
  public NodeRoleInfoProtoOrBuilder getRoleInfoOrBuilder() {
    // The message itself serves as the read-only view, so this returns the same object as
    // getRoleInfo.
    return getRoleInfo();
  }

  public static final int MACHINEINFO_FIELD_NUMBER = 2;
  private MachineInfoProto machineInfo_;
  /**
   * <pre>
   *机器信息（程序部署环境，以及系统信息）
   * </pre>
   *
   * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
   */
  @java.lang.Override
  public boolean hasMachineInfo() {
    // Presence test for field 2, with the same null-means-unset rule as field 1.
    return machineInfo_ != null;
  }
  /**
   * <pre>
   *机器信息（程序部署环境，以及系统信息）
   * </pre>
   *
   * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
   */
  @java.lang.Override
  public MachineInfoProto getMachineInfo() {
    // Falls back to the shared default instance when field 2 was never set.
    return machineInfo_ == null ? MachineInfoProto.getDefaultInstance() : machineInfo_;
  }
  /**
   * <pre>
   *机器信息（程序部署环境，以及系统信息）
   * </pre>
   *
   * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
   */
  @java.lang.Override
  public MachineInfoProtoOrBuilder getMachineInfoOrBuilder() {
    // Returns the message itself as the read-only view of field 2.
    return getMachineInfo();
  }

  public static final int STARTUPCONFIG_FIELD_NUMBER = 3;
  /**
   * Holder for the map's default entry, created when this class is first used. It supplies both
   * the entry parser and the string key/value types used to parse, write and size field 3.
   */
  private static final class StartupConfigDefaultEntryHolder {
    static final com.lorbenex.polars.protobuf.MapEntry<
        java.lang.String, java.lang.String> defaultEntry =
            com.lorbenex.polars.protobuf.MapEntry
            .<java.lang.String, java.lang.String>newDefaultInstance(
                MasterServiceProto.internal_static_grpc_NodeStartInfoProto_StartupConfigEntry_descriptor,
                com.lorbenex.polars.protobuf.WireFormat.FieldType.STRING,
                "",
                com.lorbenex.polars.protobuf.WireFormat.FieldType.STRING,
                "");
  }
  /**
   * Null until a map entry is parsed or a builder hands its map over. All reads go through
   * internalGetStartupConfig so that null never escapes.
   */
  @SuppressWarnings("serial")
  private com.lorbenex.polars.protobuf.MapField<
      java.lang.String, java.lang.String> startupConfig_;
  private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.String>
  internalGetStartupConfig() {
    // A null field reads as a shared empty map field, so the count is 0 and every lookup misses.
    if (startupConfig_ == null) {
      return com.lorbenex.polars.protobuf.MapField.emptyMapField(
          StartupConfigDefaultEntryHolder.defaultEntry);
    }
    return startupConfig_;
  }

  public int getStartupConfigCount() {
    // Counts distinct keys, since duplicate keys collapse during parsing.
    return internalGetStartupConfig().getMap().size();
  }
  /**
   * <pre>
   *启动配置
   * </pre>
   *
   * <code>map&lt;string, string&gt; startupConfig = 3;</code>
   */

  @java.lang.Override
  public boolean containsStartupConfig(
      java.lang.String key) {
    // A null key is rejected here, before the map is consulted.
    if (key == null) { throw new NullPointerException(); }
    return internalGetStartupConfig().getMap().containsKey(key);
  }
  /**
   * Use {@link #getStartupConfigMap()} instead.
   */
  @java.lang.Override
  @java.lang.Deprecated
  public java.util.Map<java.lang.String, java.lang.String> getStartupConfig() {
    // Deprecated alias that returns the same map as getStartupConfigMap.
    return getStartupConfigMap();
  }
  /**
   * <pre>
   *启动配置
   * </pre>
   *
   * <code>map&lt;string, string&gt; startupConfig = 3;</code>
   */
  @java.lang.Override

  public java.util.Map<java.lang.String, java.lang.String> getStartupConfigMap() {
    // Returns the map view of the map field; an unset field gives an empty map.
    return internalGetStartupConfig().getMap();
  }
  /**
   * <pre>
   *启动配置
   * </pre>
   *
   * <code>map&lt;string, string&gt; startupConfig = 3;</code>
   */
  @java.lang.Override
  public /* nullable */
java.lang.String getStartupConfigOrDefault(
      java.lang.String key,
      /* nullable */
java.lang.String defaultValue) {
    if (key == null) { throw new NullPointerException(); }
    java.util.Map<java.lang.String, java.lang.String> map =
        internalGetStartupConfig().getMap();
    // A present key returns its stored value; defaultValue is returned only when the key is
    // absent. For example, with {"a":"1"}, key "b" and default "x", the result is "x".
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <pre>
   *启动配置
   * </pre>
   *
   * <code>map&lt;string, string&gt; startupConfig = 3;</code>
   */
  @java.lang.Override

  public java.lang.String getStartupConfigOrThrow(
      java.lang.String key) {
    if (key == null) { throw new NullPointerException(); }
    java.util.Map<java.lang.String, java.lang.String> map =
        internalGetStartupConfig().getMap();
    // An absent key throws IllegalArgumentException with no message, instead of returning null.
    if (!map.containsKey(key)) {
      throw new java.lang.IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int RUNTIMEMEMORYINFO_FIELD_NUMBER = 4;
  /**
   * Null means unset, the same convention as the other two sub-message fields.
   */
  private PolarsRuntimeMemoryInfoProto runtimeMemoryInfo_;
  /**
   * <pre>
   *运行时内存信息
   * </pre>
   *
   * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
   */
  @java.lang.Override
  public boolean hasRuntimeMemoryInfo() {
    // Presence test for field 4.
    return runtimeMemoryInfo_ != null;
  }
  /**
   * <pre>
   *运行时内存信息
   * </pre>
   *
   * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
   */
  @java.lang.Override
  public PolarsRuntimeMemoryInfoProto getRuntimeMemoryInfo() {
    // Falls back to the shared default instance when field 4 is unset.
    return runtimeMemoryInfo_ == null ? PolarsRuntimeMemoryInfoProto.getDefaultInstance() : runtimeMemoryInfo_;
  }
  /**
   * <pre>
   *运行时内存信息
   * </pre>
   *
   * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
   */
  @java.lang.Override
  public PolarsRuntimeMemoryInfoProtoOrBuilder getRuntimeMemoryInfoOrBuilder() {
    // Returns the message itself as the read-only view of field 4.
    return getRuntimeMemoryInfo();
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No required-field checks exist for this message, so the first call stores 1 and later calls
    // return from the cache.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields are written in ascending number order. A sub-message is written only when its
    // reference is non-null, so unset fields cost no bytes.
    if (roleInfo_ != null) {
      output.writeMessage(1, getRoleInfo());
    }
    if (machineInfo_ != null) {
      output.writeMessage(2, getMachineInfo());
    }
    // Writes one length-delimited entry under field 3 for each key; an empty map writes nothing.
    com.lorbenex.polars.protobuf.GeneratedMessageV3
      .serializeStringMapTo(
        output,
        internalGetStartupConfig(),
        StartupConfigDefaultEntryHolder.defaultEntry,
        3);
    if (runtimeMemoryInfo_ != null) {
      output.writeMessage(4, getRuntimeMemoryInfo());
    }
    // Unknown fields go last, so data this class does not understand survives a parse-then-write
    // round trip.
    unknownFields.writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSize;
    // memoizedSize of -1 means not yet computed; after the first call the stored total is returned
    // directly.
    if (size != -1) return size;

    size = 0;
    if (roleInfo_ != null) {
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeMessageSize(1, getRoleInfo());
    }
    if (machineInfo_ != null) {
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeMessageSize(2, getMachineInfo());
    }
    // Each entry is rebuilt as a MapEntry so that its size matches what writeTo emits: tag, length
    // prefix and entry body.
    for (java.util.Map.Entry<java.lang.String, java.lang.String> entry
         : internalGetStartupConfig().getMap().entrySet()) {
      com.lorbenex.polars.protobuf.MapEntry<java.lang.String, java.lang.String>
      startupConfig__ = StartupConfigDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.lorbenex.polars.protobuf.CodedOutputStream.computeMessageSize(3, startupConfig__);
    }
    if (runtimeMemoryInfo_ != null) {
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeMessageSize(4, getRuntimeMemoryInfo());
    }
    // Unknown fields are counted too, because writeTo writes them.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    // An object of another type is handed to the superclass comparison, not simply reported
    // unequal.
    if (!(obj instanceof NodeStartInfoProto)) {
      return super.equals(obj);
    }
    NodeStartInfoProto other = (NodeStartInfoProto) obj;

    // Presence is compared before value, so "unset" differs from "set to an empty message" even
    // though both read back the same value.
    if (hasRoleInfo() != other.hasRoleInfo()) return false;
    if (hasRoleInfo()) {
      if (!getRoleInfo()
          .equals(other.getRoleInfo())) return false;
    }
    if (hasMachineInfo() != other.hasMachineInfo()) return false;
    if (hasMachineInfo()) {
      if (!getMachineInfo()
          .equals(other.getMachineInfo())) return false;
    }
    // The maps are compared by their contents.
    if (!internalGetStartupConfig().equals(
        other.internalGetStartupConfig())) return false;
    if (hasRuntimeMemoryInfo() != other.hasRuntimeMemoryInfo()) return false;
    if (hasRuntimeMemoryInfo()) {
      if (!getRuntimeMemoryInfo()
          .equals(other.getRuntimeMemoryInfo())) return false;
    }
    // Unknown fields take part in equality as well, so two messages differing only in unrecognised
    // data are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 stands for "not yet computed", so a hash that truly comes out as 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts from the descriptor's hash. Each present field mixes in its field number and then its
    // value, so the same value in two different fields hashes differently. Absent fields and an
    // empty map add nothing.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasRoleInfo()) {
      hash = (37 * hash) + ROLEINFO_FIELD_NUMBER;
      hash = (53 * hash) + getRoleInfo().hashCode();
    }
    if (hasMachineInfo()) {
      hash = (37 * hash) + MACHINEINFO_FIELD_NUMBER;
      hash = (53 * hash) + getMachineInfo().hashCode();
    }
    if (!internalGetStartupConfig().getMap().isEmpty()) {
      hash = (37 * hash) + STARTUPCONFIG_FIELD_NUMBER;
      hash = (53 * hash) + internalGetStartupConfig().hashCode();
    }
    if (hasRuntimeMemoryInfo()) {
      hash = (37 * hash) + RUNTIMEMEMORYINFO_FIELD_NUMBER;
      hash = (53 * hash) + getRuntimeMemoryInfo().hashCode();
    }
    // Unknown fields are mixed in last, matching their role in equals.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every byte-based overload passes straight to PARSER and reports bad input as
   * InvalidProtocolBufferException.
   */
  public static NodeStartInfoProto parseFrom(
      java.nio.ByteBuffer data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NodeStartInfoProto parseFrom(
      java.nio.ByteBuffer data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NodeStartInfoProto parseFrom(
      com.lorbenex.polars.protobuf.ByteString data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NodeStartInfoProto parseFrom(
      com.lorbenex.polars.protobuf.ByteString data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NodeStartInfoProto parseFrom(byte[] data)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NodeStartInfoProto parseFrom(
      byte[] data,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NodeStartInfoProto parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Stream overloads report read failures as plain IOException rather than the wrapped protobuf
    // exception.
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static NodeStartInfoProto parseFrom(
      java.io.InputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static NodeStartInfoProto parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Delimited reads expect a varint length before the message, so several messages can be read
    // one after another from one stream.
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static NodeStartInfoProto parseDelimitedFrom(
      java.io.InputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static NodeStartInfoProto parseFrom(
      com.lorbenex.polars.protobuf.CodedInputStream input)
      throws java.io.IOException {
    // Overloads that take a CodedInputStream read from the caller's stream at its current
    // position.
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static NodeStartInfoProto parseFrom(
      com.lorbenex.polars.protobuf.CodedInputStream input,
      com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE gives a builder with nothing set.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(NodeStartInfoProto prototype) {
    // Copies every set field of prototype into a fresh builder through mergeFrom.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so merging is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder with a parent reports its changes upward, so an enclosing builder knows this
    // nested value has changed.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   *节点启动信息
   * </pre>
   *
   * Protobuf type {@code grpc.NodeStartInfoProto}
   */
  public static final class Builder extends
      com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:grpc.NodeStartInfoProto)
      NodeStartInfoProtoOrBuilder {
    /**
     * Each sub-message is held in one of two places: the plain field while its field builder is
     * null, or the SingleFieldBuilderV3 once created. Creating the builder nulls the plain field,
     * and every setter and merge routes through the builder when it exists, so the two never both
     * hold a value.
     */
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return MasterServiceProto.internal_static_grpc_NodeStartInfoProto_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    protected com.lorbenex.polars.protobuf.MapField internalGetMapField(
        int number) {
      // Reflective read access to the map by field number; any number other than 3 throws.
      switch (number) {
        case 3:
          return internalGetStartupConfig();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @SuppressWarnings({"rawtypes"})
    protected com.lorbenex.polars.protobuf.MapField internalGetMutableMapField(
        int number) {
      // Reflective write access; goes through the copy-on-write accessor so a map frozen by an
      // earlier build is not modified.
      switch (number) {
        case 3:
          return internalGetMutableStartupConfig();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @java.lang.Override
    protected com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MasterServiceProto.internal_static_grpc_NodeStartInfoProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              NodeStartInfoProto.class, Builder.class);
    }

    // Construct using NodeStartInfoProto.newBuilder()
    private Builder() {
      // Builders come only from newBuilder, toBuilder or newBuilderForType, never from outside
      // this class.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      // Links this builder to a parent for change notification.
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @java.lang.Override
    public Builder clear() {
      super.clear();
      // Field builders are discarded rather than emptied, so a builder handed out earlier by
      // get*Builder no longer affects this one.
      if (roleInfoBuilder_ == null) {
        roleInfo_ = null;
      } else {
        roleInfo_ = null;
        roleInfoBuilder_ = null;
      }
      if (machineInfoBuilder_ == null) {
        machineInfo_ = null;
      } else {
        machineInfo_ = null;
        machineInfoBuilder_ = null;
      }
      // Clearing goes through the copy-on-write accessor, so a map already given to a built
      // message keeps its entries.
      internalGetMutableStartupConfig().clear();
      if (runtimeMemoryInfoBuilder_ == null) {
        runtimeMemoryInfo_ = null;
      } else {
        runtimeMemoryInfo_ = null;
        runtimeMemoryInfoBuilder_ = null;
      }
      return this;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return MasterServiceProto.internal_static_grpc_NodeStartInfoProto_descriptor;
    }

    @java.lang.Override
    public NodeStartInfoProto getDefaultInstanceForType() {
      return NodeStartInfoProto.getDefaultInstance();
    }

    @java.lang.Override
    public NodeStartInfoProto build() {
      NodeStartInfoProto result = buildPartial();
      // isInitialized below has no checks, so build returns the same result as buildPartial.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public NodeStartInfoProto buildPartial() {
      // Copies references into a fresh message. A live field builder is built first, so the result
      // holds a finished sub-message, not a builder.
      NodeStartInfoProto result = new NodeStartInfoProto(this);
      int from_bitField0_ = bitField0_;
      if (roleInfoBuilder_ == null) {
        result.roleInfo_ = roleInfo_;
      } else {
        result.roleInfo_ = roleInfoBuilder_.build();
      }
      if (machineInfoBuilder_ == null) {
        result.machineInfo_ = machineInfo_;
      } else {
        result.machineInfo_ = machineInfoBuilder_.build();
      }
      // The builder's map field is handed over and frozen. The builder keeps the same reference,
      // so its next mutation finds it immutable and copies it first, and the built message is
      // unaffected by later puts.
      result.startupConfig_ = internalGetStartupConfig();
      result.startupConfig_.makeImmutable();
      if (runtimeMemoryInfoBuilder_ == null) {
        result.runtimeMemoryInfo_ = runtimeMemoryInfo_;
      } else {
        result.runtimeMemoryInfo_ = runtimeMemoryInfoBuilder_.build();
      }
      // Tells the superclass that a build happened, so later changes are reported to a parent
      // builder.
      onBuilt();
      return result;
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      // These overrides only narrow the return type to Builder; the behaviour is the superclass's.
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
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
      // A message of the same type takes the typed field-by-field merge; any other message goes
      // through the generic reflective merge.
      if (other instanceof NodeStartInfoProto) {
        return mergeFrom((NodeStartInfoProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(NodeStartInfoProto other) {
      // The default instance has nothing set, so merging it changes nothing and returns early.
      if (other == NodeStartInfoProto.getDefaultInstance()) return this;
      if (other.hasRoleInfo()) {
        // Only sub-messages present in other are merged, and they merge into the current value
        // rather than replacing it.
        mergeRoleInfo(other.getRoleInfo());
      }
      if (other.hasMachineInfo()) {
        mergeMachineInfo(other.getMachineInfo());
      }
      // The other message's entries are put over this builder's. For example, this {"a":"1"}
      // merged with other {"a":"2","b":"3"} gives {"a":"2","b":"3"}.
      internalGetMutableStartupConfig().mergeFrom(
          other.internalGetStartupConfig());
      if (other.hasRuntimeMemoryInfo()) {
        mergeRuntimeMemoryInfo(other.getRuntimeMemoryInfo());
      }
      // Unknown fields from other are merged into this builder's unknown fields.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      // No field is required, so a builder is always ready to build.
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      NodeStartInfoProto parsedMessage = null;
      try {
        // Parses a whole message first and then merges it; the builder is never filled directly
        // from the stream.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        // On a parse error, the partly read message is taken from the exception and merged in the
        // finally block before the underlying IOException is rethrown, so fields read before the
        // failure are kept.
        parsedMessage = (NodeStartInfoProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private int bitField0_;

    /**
     * Holds field 1 only while roleInfoBuilder_ is null; after the builder is created this stays
     * null.
     */
    private NodeRoleInfoProto roleInfo_;
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        NodeRoleInfoProto, NodeRoleInfoProto.Builder, NodeRoleInfoProtoOrBuilder> roleInfoBuilder_;
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    public boolean hasRoleInfo() {
      // A live field builder counts as set even if nothing was put in it; calling
      // getRoleInfoBuilder alone makes this return true.
      return roleInfoBuilder_ != null || roleInfo_ != null;
    }
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    public NodeRoleInfoProto getRoleInfo() {
      // Reads from whichever of the two holders is active, falling back to the default instance.
      if (roleInfoBuilder_ == null) {
        return roleInfo_ == null ? NodeRoleInfoProto.getDefaultInstance() : roleInfo_;
      } else {
        return roleInfoBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    public Builder setRoleInfo(NodeRoleInfoProto value) {
      if (roleInfoBuilder_ == null) {
        // The null check applies only on the plain-field path; with a field builder the value goes
        // straight to setMessage.
        if (value == null) {
          throw new NullPointerException();
        }
        roleInfo_ = value;
        onChanged();
      } else {
        roleInfoBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    public Builder setRoleInfo(
        NodeRoleInfoProto.Builder builderForValue) {
      if (roleInfoBuilder_ == null) {
        // builderForValue is built now, so later edits to that builder do not reach this field.
        roleInfo_ = builderForValue.build();
        onChanged();
      } else {
        roleInfoBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    public Builder mergeRoleInfo(NodeRoleInfoProto value) {
      if (roleInfoBuilder_ == null) {
        // An existing value is combined with the new one through a temporary builder, with value's
        // set fields on top. With no existing value, value is stored as it is.
        if (roleInfo_ != null) {
          roleInfo_ =
            NodeRoleInfoProto.newBuilder(roleInfo_).mergeFrom(value).buildPartial();
        } else {
          roleInfo_ = value;
        }
        onChanged();
      } else {
        roleInfoBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    public Builder clearRoleInfo() {
      if (roleInfoBuilder_ == null) {
        // Clearing drops any field builder, so hasRoleInfo becomes false afterwards.
        roleInfo_ = null;
        onChanged();
      } else {
        roleInfo_ = null;
        roleInfoBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    public NodeRoleInfoProto.Builder getRoleInfoBuilder() {
      
      // Switches field 1 into builder mode if needed and returns a live builder; edits made
      // through it show up in every later build.
      onChanged();
      return getRoleInfoFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    public NodeRoleInfoProtoOrBuilder getRoleInfoOrBuilder() {
      // Gives a read-only view without forcing builder mode, unlike getRoleInfoBuilder.
      if (roleInfoBuilder_ != null) {
        return roleInfoBuilder_.getMessageOrBuilder();
      } else {
        return roleInfo_ == null ?
            NodeRoleInfoProto.getDefaultInstance() : roleInfo_;
      }
    }
    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * <code>.grpc.NodeRoleInfoProto roleInfo = 1;</code>
     */
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        NodeRoleInfoProto, NodeRoleInfoProto.Builder, NodeRoleInfoProtoOrBuilder>
        getRoleInfoFieldBuilder() {
      if (roleInfoBuilder_ == null) {
        // Created on demand from the current value (or the default), linked to this builder for
        // change notification and given the current clean state.
        roleInfoBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
            NodeRoleInfoProto, NodeRoleInfoProto.Builder, NodeRoleInfoProtoOrBuilder>(
                getRoleInfo(),
                getParentForChildren(),
                isClean());
        // The plain field is nulled so the field builder is the only holder of field 1 from now
        // on.
        roleInfo_ = null;
      }
      return roleInfoBuilder_;
    }

    /**
     * Field 2 uses the same two-holder scheme as field 1: this plain field while
     * machineInfoBuilder_ is null.
     */
    private MachineInfoProto machineInfo_;
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        MachineInfoProto, MachineInfoProto.Builder, MachineInfoProtoOrBuilder> machineInfoBuilder_;
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    public boolean hasMachineInfo() {
      // A live field builder counts as set, even when empty.
      return machineInfoBuilder_ != null || machineInfo_ != null;
    }
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    public MachineInfoProto getMachineInfo() {
      if (machineInfoBuilder_ == null) {
        // Reads whichever holder is active, defaulting when neither has a value.
        return machineInfo_ == null ? MachineInfoProto.getDefaultInstance() : machineInfo_;
      } else {
        return machineInfoBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    public Builder setMachineInfo(MachineInfoProto value) {
      if (machineInfoBuilder_ == null) {
        // Null is checked only on the plain-field path.
        if (value == null) {
          throw new NullPointerException();
        }
        machineInfo_ = value;
        onChanged();
      } else {
        machineInfoBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    public Builder setMachineInfo(
        MachineInfoProto.Builder builderForValue) {
      if (machineInfoBuilder_ == null) {
        // Built immediately; later edits to builderForValue are not seen.
        machineInfo_ = builderForValue.build();
        onChanged();
      } else {
        machineInfoBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    public Builder mergeMachineInfo(MachineInfoProto value) {
      if (machineInfoBuilder_ == null) {
        if (machineInfo_ != null) {
          // Merges into an existing value, otherwise stores value as given.
          machineInfo_ =
            MachineInfoProto.newBuilder(machineInfo_).mergeFrom(value).buildPartial();
        } else {
          machineInfo_ = value;
        }
        onChanged();
      } else {
        machineInfoBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    public Builder clearMachineInfo() {
      if (machineInfoBuilder_ == null) {
        // Clears both holders, so field 2 reads as unset.
        machineInfo_ = null;
        onChanged();
      } else {
        machineInfo_ = null;
        machineInfoBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    public MachineInfoProto.Builder getMachineInfoBuilder() {
      
      // Forces builder mode for field 2 and returns the live nested builder.
      onChanged();
      return getMachineInfoFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    public MachineInfoProtoOrBuilder getMachineInfoOrBuilder() {
      // Read-only view that leaves the storage mode unchanged.
      if (machineInfoBuilder_ != null) {
        return machineInfoBuilder_.getMessageOrBuilder();
      } else {
        return machineInfo_ == null ?
            MachineInfoProto.getDefaultInstance() : machineInfo_;
      }
    }
    /**
     * <pre>
     *机器信息（程序部署环境，以及系统信息）
     * </pre>
     *
     * <code>.grpc.MachineInfoProto machineInfo = 2;</code>
     */
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        MachineInfoProto, MachineInfoProto.Builder, MachineInfoProtoOrBuilder>
        getMachineInfoFieldBuilder() {
      if (machineInfoBuilder_ == null) {
        // Seeded from the current value; the plain field is nulled right after, so only the
        // builder holds field 2.
        machineInfoBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
            MachineInfoProto, MachineInfoProto.Builder, MachineInfoProtoOrBuilder>(
                getMachineInfo(),
                getParentForChildren(),
                isClean());
        machineInfo_ = null;
      }
      return machineInfoBuilder_;
    }

    /**
     * Null until the first mutation; buildPartial freezes whatever this holds.
     */
    private com.lorbenex.polars.protobuf.MapField<
        java.lang.String, java.lang.String> startupConfig_;
    private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.String>
    internalGetStartupConfig() {
      if (startupConfig_ == null) {
        // An untouched builder reads as an empty map without allocating one.
        return com.lorbenex.polars.protobuf.MapField.emptyMapField(
            StartupConfigDefaultEntryHolder.defaultEntry);
      }
      return startupConfig_;
    }
    private com.lorbenex.polars.protobuf.MapField<java.lang.String, java.lang.String>
    internalGetMutableStartupConfig() {
      // Change notification comes before any mutation and happens on every mutable access, even if
      // the caller then only reads the map.
      onChanged();;
      if (startupConfig_ == null) {
        startupConfig_ = com.lorbenex.polars.protobuf.MapField.newMapField(
            StartupConfigDefaultEntryHolder.defaultEntry);
      }
      // Copy-on-write: a map frozen by buildPartial is copied before editing, so messages already
      // built keep their entries.
      if (!startupConfig_.isMutable()) {
        startupConfig_ = startupConfig_.copy();
      }
      return startupConfig_;
    }
    public int getStartupConfigCount() {
      // Reads without copying, so counting entries never triggers a copy or change notification.
      return internalGetStartupConfig().getMap().size();
    }
    /**
     * <pre>
     *启动配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; startupConfig = 3;</code>
     */

    @java.lang.Override
    public boolean containsStartupConfig(
        java.lang.String key) {
      // A null key is rejected before the lookup.
      if (key == null) { throw new NullPointerException(); }
      return internalGetStartupConfig().getMap().containsKey(key);
    }
    /**
     * Use {@link #getStartupConfigMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.String> getStartupConfig() {
      // Deprecated alias for getStartupConfigMap.
      return getStartupConfigMap();
    }
    /**
     * <pre>
     *启动配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; startupConfig = 3;</code>
     */
    @java.lang.Override

    public java.util.Map<java.lang.String, java.lang.String> getStartupConfigMap() {
      // Read-only path; uses the non-copying accessor.
      return internalGetStartupConfig().getMap();
    }
    /**
     * <pre>
     *启动配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; startupConfig = 3;</code>
     */
    @java.lang.Override
    public /* nullable */
java.lang.String getStartupConfigOrDefault(
        java.lang.String key,
        /* nullable */
java.lang.String defaultValue) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.String> map =
          internalGetStartupConfig().getMap();
      // Returns defaultValue only when the key is absent, never when it is present.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     *启动配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; startupConfig = 3;</code>
     */
    @java.lang.Override

    public java.lang.String getStartupConfigOrThrow(
        java.lang.String key) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, java.lang.String> map =
          internalGetStartupConfig().getMap();
      if (!map.containsKey(key)) {
        // An absent key throws IllegalArgumentException instead of returning null.
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder clearStartupConfig() {
      // Empties the builder's own copy; maps already handed to built messages are untouched.
      internalGetMutableStartupConfig().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <pre>
     *启动配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; startupConfig = 3;</code>
     */

    public Builder removeStartupConfig(
        java.lang.String key) {
      // Removing a key that is not there leaves the map as it was, though it still counts as a
      // change.
      if (key == null) { throw new NullPointerException(); }
      internalGetMutableStartupConfig().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.String>
    getMutableStartupConfig() {
      // Deprecated: returns the live mutable map, so edits to it go straight into this builder.
      return internalGetMutableStartupConfig().getMutableMap();
    }
    /**
     * <pre>
     *启动配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; startupConfig = 3;</code>
     */
    public Builder putStartupConfig(
        java.lang.String key,
        java.lang.String value) {
      // Both arguments are checked before the map is fetched, so a rejected put neither copies the
      // map nor signals a change.
      if (key == null) { throw new NullPointerException(); }
      if (value == null) { throw new NullPointerException(); }
      internalGetMutableStartupConfig().getMutableMap()
          .put(key, value);
      return this;
    }
    /**
     * <pre>
     *启动配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; startupConfig = 3;</code>
     */

    public Builder putAllStartupConfig(
        java.util.Map<java.lang.String, java.lang.String> values) {
      // Entries from values overwrite existing entries with the same key.
      internalGetMutableStartupConfig().getMutableMap()
          .putAll(values);
      return this;
    }

    /**
     * Field 4 uses the same two-holder scheme: this plain field while runtimeMemoryInfoBuilder_ is
     * null.
     */
    private PolarsRuntimeMemoryInfoProto runtimeMemoryInfo_;
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        PolarsRuntimeMemoryInfoProto, PolarsRuntimeMemoryInfoProto.Builder, PolarsRuntimeMemoryInfoProtoOrBuilder> runtimeMemoryInfoBuilder_;
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    public boolean hasRuntimeMemoryInfo() {
      // A live field builder counts as set, even when it holds an empty message.
      return runtimeMemoryInfoBuilder_ != null || runtimeMemoryInfo_ != null;
    }
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    public PolarsRuntimeMemoryInfoProto getRuntimeMemoryInfo() {
      if (runtimeMemoryInfoBuilder_ == null) {
        // Reads whichever holder is active, falling back to the default instance.
        return runtimeMemoryInfo_ == null ? PolarsRuntimeMemoryInfoProto.getDefaultInstance() : runtimeMemoryInfo_;
      } else {
        return runtimeMemoryInfoBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    public Builder setRuntimeMemoryInfo(PolarsRuntimeMemoryInfoProto value) {
      if (runtimeMemoryInfoBuilder_ == null) {
        // Null is checked only on the plain-field path.
        if (value == null) {
          throw new NullPointerException();
        }
        runtimeMemoryInfo_ = value;
        onChanged();
      } else {
        runtimeMemoryInfoBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    public Builder setRuntimeMemoryInfo(
        PolarsRuntimeMemoryInfoProto.Builder builderForValue) {
      if (runtimeMemoryInfoBuilder_ == null) {
        // Built immediately; later edits to builderForValue do not reach field 4.
        runtimeMemoryInfo_ = builderForValue.build();
        onChanged();
      } else {
        runtimeMemoryInfoBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    public Builder mergeRuntimeMemoryInfo(PolarsRuntimeMemoryInfoProto value) {
      if (runtimeMemoryInfoBuilder_ == null) {
        if (runtimeMemoryInfo_ != null) {
          // Combines with an existing value, with the new value's set fields on top; otherwise
          // stores it directly.
          runtimeMemoryInfo_ =
            PolarsRuntimeMemoryInfoProto.newBuilder(runtimeMemoryInfo_).mergeFrom(value).buildPartial();
        } else {
          runtimeMemoryInfo_ = value;
        }
        onChanged();
      } else {
        runtimeMemoryInfoBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    public Builder clearRuntimeMemoryInfo() {
      if (runtimeMemoryInfoBuilder_ == null) {
        // Drops both holders, so field 4 reads as unset afterwards.
        runtimeMemoryInfo_ = null;
        onChanged();
      } else {
        runtimeMemoryInfo_ = null;
        runtimeMemoryInfoBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    public PolarsRuntimeMemoryInfoProto.Builder getRuntimeMemoryInfoBuilder() {
      
      // Forces builder mode for field 4 and returns a live nested builder.
      onChanged();
      return getRuntimeMemoryInfoFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    public PolarsRuntimeMemoryInfoProtoOrBuilder getRuntimeMemoryInfoOrBuilder() {
      // Read-only view that does not switch storage mode.
      if (runtimeMemoryInfoBuilder_ != null) {
        return runtimeMemoryInfoBuilder_.getMessageOrBuilder();
      } else {
        return runtimeMemoryInfo_ == null ?
            PolarsRuntimeMemoryInfoProto.getDefaultInstance() : runtimeMemoryInfo_;
      }
    }
    /**
     * <pre>
     *运行时内存信息
     * </pre>
     *
     * <code>.grpc.PolarsRuntimeMemoryInfoProto runtimeMemoryInfo = 4;</code>
     */
    private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
        PolarsRuntimeMemoryInfoProto, PolarsRuntimeMemoryInfoProto.Builder, PolarsRuntimeMemoryInfoProtoOrBuilder>
        getRuntimeMemoryInfoFieldBuilder() {
      if (runtimeMemoryInfoBuilder_ == null) {
        // Seeded from the current value; nulling the plain field leaves the builder as the only
        // holder.
        runtimeMemoryInfoBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
            PolarsRuntimeMemoryInfoProto, PolarsRuntimeMemoryInfoProto.Builder, PolarsRuntimeMemoryInfoProtoOrBuilder>(
                getRuntimeMemoryInfo(),
                getParentForChildren(),
                isClean());
        runtimeMemoryInfo_ = null;
      }
      return runtimeMemoryInfoBuilder_;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
      // These overrides only narrow the return type; the unknown-field handling is the
      // superclass's.
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:grpc.NodeStartInfoProto)
  }

  // @@protoc_insertion_point(class_scope:grpc.NodeStartInfoProto)
  private static final NodeStartInfoProto DEFAULT_INSTANCE;
  static {
    // Every field is null and the map is absent, so this instance reads as completely empty. It is
    // also the starting point of newBuilder.
    DEFAULT_INSTANCE = new NodeStartInfoProto();
  }

  public static NodeStartInfoProto getDefaultInstance() {
    // Shared by all callers; the getters return it in place of null sub-messages.
    return DEFAULT_INSTANCE;
  }

  /**
   * The single parser behind every parseFrom overload. It runs the stream constructor, which
   * attaches the unfinished message to any parse exception.
   */
  private static final com.lorbenex.polars.protobuf.Parser<NodeStartInfoProto>
      PARSER = new com.lorbenex.polars.protobuf.AbstractParser<NodeStartInfoProto>() {
    @java.lang.Override
    public NodeStartInfoProto parsePartialFrom(
        com.lorbenex.polars.protobuf.CodedInputStream input,
        com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      return new NodeStartInfoProto(input, extensionRegistry);
    }
  };

  public static com.lorbenex.polars.protobuf.Parser<NodeStartInfoProto> parser() {
    // Exposes the same parser, so callers can parse without going through the static overloads.
    return PARSER;
  }

  @java.lang.Override
  public com.lorbenex.polars.protobuf.Parser<NodeStartInfoProto> getParserForType() {
    // Instance access to the same parser that the static parser() returns.
    return PARSER;
  }

  @java.lang.Override
  public NodeStartInfoProto getDefaultInstanceForType() {
    // Every instance reports the one shared empty instance.
    return DEFAULT_INSTANCE;
  }

}
