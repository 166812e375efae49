/*
 * Holds one node-selector condition: a condition type kept as its raw enum number, plus at most
 * one of three alternatives, which are a string id, a TransactionProto or a ResourceInfo4Apply.
 * The alternatives share one Object slot, condition_, and conditionCase_ records which one is
 * present (0, 2, 3 or 4, equal to the field numbers). Incoming bytes reach the private stream
 * constructor through PARSER, and every parseFrom overload leads there; writeTo and
 * getSerializedSize encode the same fields in the same order. The nested Builder keeps its own
 * copy of this state. It can hand a message-typed alternative to a lazily created nested field
 * builder, and buildPartial copies the state into a new immutable message.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.TransactionProtoOrBuilder;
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
 * Protobuf type {@code grpc.NodeSelectorConditionProto}
 */
public  final class NodeSelectorConditionProto extends
        GeneratedMessageV3 implements
        NodeSelectorConditionProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use NodeSelectorConditionProto.newBuilder() to construct.
  private NodeSelectorConditionProto(GeneratedMessageV3.Builder<?> builder) {
    // The base constructor takes the builder's unknown fields; buildPartial assigns type_,
    // condition_ and conditionCase_ after this returns.
    super(builder);
  }
  /**
   * Empty message: type 0 and, through the field initializer, conditionCase_ 0 with a null
   * condition_. DEFAULT_INSTANCE and the stream constructor (through this()) both start from here.
   */
  private NodeSelectorConditionProto() {
    type_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
          UnusedPrivateParameter unused) {
    // The protobuf runtime calls this when it needs a fresh empty instance reflectively.
    return new NodeSelectorConditionProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private NodeSelectorConditionProto(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    // Starting from the empty state means a field absent on the wire keeps its default: type 0 and
    // no condition.
    this();
    // A null registry is rejected before any bytes are consumed.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      // The loop ends at tag 0, which marks the end of input, or when parseUnknownField returns
      // false, which it does for an end-group tag.
      while (!done) {
        // A tag is the field number shifted left by three bits, OR'd with the wire type; the case
        // labels below are those combined values.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Fields this type does not know are kept in unknownFields, so writeTo re-emits them
            // and a round trip through an older reader loses nothing.
            if (!parseUnknownField(
                    input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            // Tag 8 is field 1 with wire type 0 (1<<3|0). The raw number is stored even if the
            // enum has no constant for it; getType then reports UNRECOGNIZED.
            int rawValue = input.readEnum();

            type_ = rawValue;
            break;
          }
          case 18: {
            // Tag 18 is field 2 with wire type 2 (2<<3|2). readStringRequireUtf8 fails the parse
            // on invalid UTF-8. Setting the case to 2 drops any alternative read earlier, so the
            // last alternative on the wire wins.
            String s = input.readStringRequireUtf8();
            conditionCase_ = 2;
            condition_ = s;
            break;
          }
          case 26: {
            TransactionProto.Builder subBuilder = null;
            // Tag 26 is field 3 (3<<3|2). If an earlier transaction was already parsed into this
            // oneof, the new bytes are merged into it, because repeated occurrences of a message
            // field merge. If no earlier transaction was read, the new one replaces whatever
            // alternative was there.
            if (conditionCase_ == 3) {
              subBuilder = ((TransactionProto) condition_).toBuilder();
            }
            condition_ =
                    input.readMessage(TransactionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((TransactionProto) condition_);
              condition_ = subBuilder.buildPartial();
            }
            conditionCase_ = 3;
            break;
          }
          case 34: {
            // Tag 34 is field 4 (4<<3|2), handled like field 3: a second resource merges into a
            // first one, and anything else is replaced.
            ResourceInfo4Apply.Builder subBuilder = null;
            if (conditionCase_ == 4) {
              subBuilder = ((ResourceInfo4Apply) condition_).toBuilder();
            }
            condition_ =
                    input.readMessage(ResourceInfo4Apply.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((ResourceInfo4Apply) condition_);
              condition_ = subBuilder.buildPartial();
            }
            conditionCase_ = 4;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message travels with the exception; Builder.mergeFrom at 745 takes it
      // from there and merges what was read before rethrowing.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are wrapped so callers see one exception type, again carrying the
      // partial message.
      throw new InvalidProtocolBufferException(e)
              .setUnfinishedMessage(this);
    } finally {
      // This runs on success and on failure alike, so even a partial message has its unknown
      // fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
  getDescriptor() {
    return WorkerServiceProto.internal_static_grpc_NodeSelectorConditionProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    // The accessor table backs reflective get and set by descriptor;
    // ensureFieldAccessorsInitialized binds it to this class and the Builder on first use.
    return WorkerServiceProto.internal_static_grpc_NodeSelectorConditionProto_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                    NodeSelectorConditionProto.class, NodeSelectorConditionProto.Builder.class);
  }

  /**
   * conditionCase_ names the alternative held: 0 for none, 2 for id, 3 for transaction, 4 for
   * resource. For 2, condition_ holds a String or a ByteString; for 3 a TransactionProto; for 4 a
   * ResourceInfo4Apply.
   */
  private int conditionCase_ = 0;
  private Object condition_;
  /**
   * Enum { @code grpc.NodeSelectorConditionProto.ConditionCase}
   */
  public enum ConditionCase
          implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
    /**
     * Each constant's number equals the field number it stands for, so forNumber(conditionCase_)
     * maps the stored int straight to a constant.
     */
    ID(2),
    TRANSACTION(3),
    RESOURCE(4),
    CONDITION_NOT_SET(0);
    private final int value;
    private ConditionCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ConditionCase valueOf(int value) {
      return forNumber(value);
    }

    public static ConditionCase forNumber(int value) {
      // Numbers other than 0, 2, 3 and 4 give null. The shown code only ever stores those four
      // values in conditionCase_.
      switch (value) {
        case 2: return ID;
        case 3: return TRANSACTION;
        case 4: return RESOURCE;
        case 0: return CONDITION_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public ConditionCase
  getConditionCase() {
    // equals compares this result for both messages before comparing the active alternative.
    return ConditionCase.forNumber(
            conditionCase_);
  }

  public static final int TYPE_FIELD_NUMBER = 1;
  /**
   * Raw enum number as read or set; it is kept as an int so unknown numbers survive a round trip.
   */
  private int type_;
  /**
   * <pre>
   * 条件类型
   * </pre>
   *
   * <code>.grpc.NodeSelectorConditionTypeProto type = 1;</code>
   * @return The enum numeric value on the wire for type.
   */
  @Override public int getTypeValue() {
    return type_;
  }
  /**
   * <pre>
   * 条件类型
   * </pre>
   *
   * <code>.grpc.NodeSelectorConditionTypeProto type = 1;</code>
   * @return The type.
   */
  @Override public NodeSelectorConditionTypeProto getType() {
    @SuppressWarnings("deprecation")
    NodeSelectorConditionTypeProto result = NodeSelectorConditionTypeProto.valueOf(type_);
    return result == null ? NodeSelectorConditionTypeProto.UNRECOGNIZED : result;
  }

  public static final int ID_FIELD_NUMBER = 2;
  /**
   * <pre>
   * 应用id
   * </pre>
   *
   * <code>string id = 2;</code>
   * @return Whether the id field is set.
   */
  public boolean hasId() {
    // Presence depends on the case, not the value, so an empty string id still counts as set and
    // is still written by writeTo.
    return conditionCase_ == 2;
  }
  /**
   * <pre>
   * 应用id
   * </pre>
   *
   * <code>string id = 2;</code>
   * @return The id.
   */
  public String getId() {
    // Starting from "" makes an unset or different alternative return the empty string rather than
    // null.
    Object ref = "";
    if (conditionCase_ == 2) {
      ref = condition_;
    }
    if (ref instanceof String) {
      return (String) ref;
    } else {
      // The id can be held as bytes after parsing or after getIdBytes. It is decoded once and the
      // String is stored back into condition_, but only while the id is still the active
      // alternative.
      ByteString bs =
              (ByteString) ref;
      String s = bs.toStringUtf8();
      if (conditionCase_ == 2) {
        condition_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * 应用id
   * </pre>
   *
   * <code>string id = 2;</code>
   * @return The bytes for id.
   */
  public ByteString
  getIdBytes() {
    // The mirror of getId: a String is encoded to UTF-8 once and the bytes are cached in
    // condition_, so repeated serialization does not re-encode.
    Object ref = "";
    if (conditionCase_ == 2) {
      ref = condition_;
    }
    if (ref instanceof String) {
      ByteString b =
              ByteString.copyFromUtf8(
                      (String) ref);
      if (conditionCase_ == 2) {
        condition_ = b;
      }
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TRANSACTION_FIELD_NUMBER = 3;
  /**
   * <pre>
   * 事务
   * </pre>
   *
   * <code>.grpc.TransactionProto transaction = 3;</code>
   * @return Whether the transaction field is set.
   */
  public boolean hasTransaction() {
    return conditionCase_ == 3;
  }
  /**
   * <pre>
   * 事务
   * </pre>
   *
   * <code>.grpc.TransactionProto transaction = 3;</code>
   * @return The transaction.
   */
  public TransactionProto getTransaction() {
    // Returns the shared default instance, never null, when another alternative or none is set;
    // hasTransaction tells the two cases apart.
    if (conditionCase_ == 3) {
      return (TransactionProto) condition_;
    }
    return TransactionProto.getDefaultInstance();
  }
  /**
   * <pre>
   * 事务
   * </pre>
   *
   * <code>.grpc.TransactionProto transaction = 3;</code>
   */
  public TransactionProtoOrBuilder
  getTransactionOrBuilder() {
    if (conditionCase_ == 3) {
      // A built message is immutable, so the message itself serves as the read-only view.
      return (TransactionProto) condition_;
    }
    return TransactionProto.getDefaultInstance();
  }

  public static final int RESOURCE_FIELD_NUMBER = 4;
  /**
   * <pre>
   * 资源
   * </pre>
   *
   * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
   * @return Whether the resource field is set.
   */
  public boolean hasResource() {
    return conditionCase_ == 4;
  }
  /**
   * <pre>
   * 资源
   * </pre>
   *
   * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
   * @return The resource.
   */
  public ResourceInfo4Apply getResource() {
    if (conditionCase_ == 4) {
      return (ResourceInfo4Apply) condition_;
    }
    // As with the transaction, another alternative or none yields the default instance; use
    // hasResource to detect presence.
    return ResourceInfo4Apply.getDefaultInstance();
  }
  /**
   * <pre>
   * 资源
   * </pre>
   *
   * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
   */
  public ResourceInfo4ApplyOrBuilder
  getResourceOrBuilder() {
    if (conditionCase_ == 4) {
      return (ResourceInfo4Apply) condition_;
    }
    return ResourceInfo4Apply.getDefaultInstance();
  }

  /**
   * -1 means not yet checked, 1 initialized, 0 not. This type has no required fields, so the first
   * call stores 1 and later calls return through the cache.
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

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
          throws IOException {
    // A type equal to ANY's number is left off the wire, so a reader sees the field as absent and
    // falls back to its default.
    if (type_ != NodeSelectorConditionTypeProto.ANY.getNumber()) {
      output.writeEnum(1, type_);
    }
    // conditionCase_ holds a single value, so at most one of these three blocks writes.
    // writeString accepts either the String or the cached ByteString form of the id.
    if (conditionCase_ == 2) {
      GeneratedMessageV3.writeString(output, 2, condition_);
    }
    if (conditionCase_ == 3) {
      output.writeMessage(3, (TransactionProto) condition_);
    }
    if (conditionCase_ == 4) {
      output.writeMessage(4, (ResourceInfo4Apply) condition_);
    }
    // Unknown fields kept from parsing are appended after the known ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1 and caches the result. The sum below must match writeTo field for
    // field, because length-prefixed output depends on this size.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    // The same ANY test as in writeTo keeps the computed size equal to the bytes actually written.
    if (type_ != NodeSelectorConditionTypeProto.ANY.getNumber()) {
      size += CodedOutputStream
              .computeEnumSize(1, type_);
    }
    if (conditionCase_ == 2) {
      size += GeneratedMessageV3.computeStringSize(2, condition_);
    }
    if (conditionCase_ == 3) {
      size += CodedOutputStream.computeMessageSize(3, (TransactionProto) condition_);
    }
    if (conditionCase_ == 4) {
      size += CodedOutputStream.computeMessageSize(4, (ResourceInfo4Apply) condition_);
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
    if (!(obj instanceof NodeSelectorConditionProto)) {
      // A different message type goes to the base comparison rather than returning false straight
      // away.
      return super.equals(obj);
    }
    NodeSelectorConditionProto other = (NodeSelectorConditionProto) obj;

    // Types are compared by raw number, so two UNRECOGNIZED values with different numbers are
    // unequal.
    if (type_ != other.type_) return false;
    // Comparing cases first separates, for example, an unset condition from an empty id "", which
    // has case 2 and is written to the wire.
    if (!getConditionCase().equals(other.getConditionCase())) return false;
    // Only the active alternative is compared; for case 0 there is nothing further to check.
    switch (conditionCase_) {
      case 2:
        if (!getId()
                .equals(other.getId())) return false;
        break;
      case 3:
        if (!getTransaction()
                .equals(other.getTransaction())) return false;
        break;
      case 4:
        if (!getResource()
                .equals(other.getResource())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields take part, so two messages that differ only in fields this type cannot read
    // are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // The hash is cached in memoizedHashCode, with 0 meaning not computed yet; since the message
    // cannot change, the cached value stays valid.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // The same parts as equals (type number, active alternative, unknown fields) are mixed in with
    // prime multipliers, so equal messages hash alike. Each field number is folded in before its
    // value, so an id and a resource with coincidentally equal hashes still mix differently.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + type_;
    switch (conditionCase_) {
      case 2:
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + getId().hashCode();
        break;
      case 3:
        hash = (37 * hash) + TRANSACTION_FIELD_NUMBER;
        hash = (53 * hash) + getTransaction().hashCode();
        break;
      case 4:
        hash = (37 * hash) + RESOURCE_FIELD_NUMBER;
        hash = (53 * hash) + getResource().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static NodeSelectorConditionProto parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
    // Every parseFrom overload ends in PARSER and so in the stream constructor; the byte-array,
    // ByteString and ByteBuffer forms throw InvalidProtocolBufferException directly.
    return PARSER.parseFrom(data);
  }
  public static NodeSelectorConditionProto parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NodeSelectorConditionProto parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NodeSelectorConditionProto parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NodeSelectorConditionProto parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NodeSelectorConditionProto parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NodeSelectorConditionProto parseFrom(InputStream input)
          throws IOException {
    // The stream forms go through parseWithIOException, which lets a plain IOException from the
    // stream reach the caller as is.
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
  }
  public static NodeSelectorConditionProto parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static NodeSelectorConditionProto parseDelimitedFrom(InputStream input)
          throws IOException {
    // The delimited form reads a varint length prefix first, so several messages written back to
    // back can be read from one stream in turn.
    return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input);
  }
  public static NodeSelectorConditionProto parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static NodeSelectorConditionProto parseFrom(
          CodedInputStream input)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
  }
  public static NodeSelectorConditionProto parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // The default instance's toBuilder yields an empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(NodeSelectorConditionProto prototype) {
    // An empty builder with the prototype merged in, so the prototype's type, alternative and
    // unknown fields are copied.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging the default instance would add nothing, so it gets a bare Builder.
    return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
          BuilderParent parent) {
    // The parent is notified when this builder changes, which is how an enclosing message's
    // builder learns that a nested builder was edited.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code grpc.NodeSelectorConditionProto}
   */
  public static final class Builder extends
          GeneratedMessageV3.Builder<Builder> implements
          NodeSelectorConditionProtoOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
      // The Builder reports the same descriptor and accessor table as the message, so reflective
      // access behaves the same on both.
      return WorkerServiceProto.internal_static_grpc_NodeSelectorConditionProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return WorkerServiceProto.internal_static_grpc_NodeSelectorConditionProto_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      NodeSelectorConditionProto.class, NodeSelectorConditionProto.Builder.class);
    }

    // Construct using NodeSelectorConditionProto.newBuilder()
    private Builder() {
      // The nested field builders are not created here; getTransactionFieldBuilder and
      // getResourceFieldBuilder create them on first use.
      maybeForceBuilderInitialization();
    }

    private Builder(
            BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (NodeSelectorConditionProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // The base clear resets unknown fields; the lines below reset the type to 0 and drop any
      // alternative.
      super.clear();
      type_ = 0;

      conditionCase_ = 0;
      condition_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
      return WorkerServiceProto.internal_static_grpc_NodeSelectorConditionProto_descriptor;
    }

    @Override
    public NodeSelectorConditionProto getDefaultInstanceForType() {
      return NodeSelectorConditionProto.getDefaultInstance();
    }

    @Override
    public NodeSelectorConditionProto build() {
      // The check cannot fail for this type, since the message has no required fields, so build
      // and buildPartial give the same result.
      NodeSelectorConditionProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public NodeSelectorConditionProto buildPartial() {
      // The new message gets the builder's unknown fields through the constructor at 34.
      NodeSelectorConditionProto result = new NodeSelectorConditionProto(this);
      result.type_ = type_;
      if (conditionCase_ == 2) {
        result.condition_ = condition_;
      }
      if (conditionCase_ == 3) {
        // While a nested field builder exists it owns the transaction and condition_ is null (see
        // 1132), so the value must come from the builder.
        if (transactionBuilder_ == null) {
          result.condition_ = condition_;
        } else {
          result.condition_ = transactionBuilder_.build();
        }
      }
      if (conditionCase_ == 4) {
        // Same rule for the resource: take the value from resourceBuilder_ whenever it exists.
        if (resourceBuilder_ == null) {
          result.condition_ = condition_;
        } else {
          result.condition_ = resourceBuilder_.build();
        }
      }
      result.conditionCase_ = conditionCase_;
      // onBuilt tells the base builder that a message was produced from its state.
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
      // The reflective setters and clearers here pass straight to the base class, which routes
      // them through the accessor table.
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
      // A message of the same type takes the typed merge below; any other message goes through the
      // base class's descriptor-based merge.
      if (other instanceof NodeSelectorConditionProto) {
        return mergeFrom((NodeSelectorConditionProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(NodeSelectorConditionProto other) {
      // The identity check against the default instance skips the work, since merging an empty
      // message changes nothing.
      if (other == NodeSelectorConditionProto.getDefaultInstance()) return this;
      // A type of 0 is treated as unset and does not overwrite the builder's type; any other
      // number replaces it.
      if (other.type_ != 0) {
        setTypeValue(other.getTypeValue());
      }
      // The alternative from other wins. Example: a builder holding id "a" merged with a message
      // holding a transaction ends up with just the transaction. Two transactions, or two
      // resources, are merged field by field instead.
      switch (other.getConditionCase()) {
        case ID: {
          conditionCase_ = 2;
          // The id is shared as a String or ByteString, both immutable, so no copy is needed.
          condition_ = other.condition_;
          onChanged();
          break;
        }
        case TRANSACTION: {
          mergeTransaction(other.getTransaction());
          break;
        }
        case RESOURCE: {
          mergeResource(other.getResource());
          break;
        }
        case CONDITION_NOT_SET: {
          break;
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

    @Override
    public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      NodeSelectorConditionProto parsedMessage = null;
      try {
        // The whole input is parsed into a separate message first and then merged into this
        // builder.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the partial message from the exception is kept, so the finally block
        // still merges what was read before the underlying error is rethrown.
        parsedMessage = (NodeSelectorConditionProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * The builder's own oneof state. For cases 3 and 4, condition_ is null whenever the matching
     * nested field builder exists, because the value then lives in that builder.
     */
    private int conditionCase_ = 0;
    private Object condition_;
    public ConditionCase
    getConditionCase() {
      return ConditionCase.forNumber(
              conditionCase_);
    }

    public Builder clearCondition() {
      // Only the case and slot are reset; nested field builders are left as they are.
      conditionCase_ = 0;
      condition_ = null;
      onChanged();
      return this;
    }


    private int type_ = 0;
    /**
     * <pre>
     * 条件类型
     * </pre>
     *
     * <code>.grpc.NodeSelectorConditionTypeProto type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override public int getTypeValue() {
      return type_;
    }
    /**
     * <pre>
     * 条件类型
     * </pre>
     *
     * <code>.grpc.NodeSelectorConditionTypeProto type = 1;</code>
     * @param value The enum numeric value on the wire for type to set.
     * @return This builder for chaining.
     */
    public Builder setTypeValue(int value) {
      // Any int is accepted, including numbers the enum does not define; getType then reports
      // UNRECOGNIZED.
      type_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 条件类型
     * </pre>
     *
     * <code>.grpc.NodeSelectorConditionTypeProto type = 1;</code>
     * @return The type.
     */
    @Override
    public NodeSelectorConditionTypeProto getType() {
      @SuppressWarnings("deprecation")
      NodeSelectorConditionTypeProto result = NodeSelectorConditionTypeProto.valueOf(type_);
      return result == null ? NodeSelectorConditionTypeProto.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 条件类型
     * </pre>
     *
     * <code>.grpc.NodeSelectorConditionTypeProto type = 1;</code>
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public Builder setType(NodeSelectorConditionTypeProto value) {
      if (value == null) {
        // A null constant is rejected; setTypeValue is the way to store a raw number.
        throw new NullPointerException();
      }

      type_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 条件类型
     * </pre>
     *
     * <code>.grpc.NodeSelectorConditionTypeProto type = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearType() {

      // 0 is the value the stream constructor and clear also start from.
      type_ = 0;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 应用id
     * </pre>
     *
     * <code>string id = 2;</code>
     * @return Whether the id field is set.
     */
    public boolean hasId() {
      return conditionCase_ == 2;
    }
    /**
     * <pre>
     * 应用id
     * </pre>
     *
     * <code>string id = 2;</code>
     * @return The id.
     */
    public String getId() {
      Object ref = "";
      if (conditionCase_ == 2) {
        ref = condition_;
      }
      if (!(ref instanceof String)) {
        // Same decode-and-cache step as the message's getId: bytes become a String that is kept
        // only while the id is still the active alternative.
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (conditionCase_ == 2) {
          condition_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 应用id
     * </pre>
     *
     * <code>string id = 2;</code>
     * @return The bytes for id.
     */
    public ByteString
    getIdBytes() {
      Object ref = "";
      if (conditionCase_ == 2) {
        ref = condition_;
      }
      if (ref instanceof String) {
        // The reverse cache: the String is encoded once and the bytes replace it in condition_.
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        if (conditionCase_ == 2) {
          condition_ = b;
        }
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 应用id
     * </pre>
     *
     * <code>string id = 2;</code>
     * @param value The id to set.
     * @return This builder for chaining.
     */
    public Builder setId(
            String value) {
      if (value == null) {
        // Null is rejected. Setting an id silently drops a transaction or resource held before.
        throw new NullPointerException();
      }
      conditionCase_ = 2;
      condition_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 应用id
     * </pre>
     *
     * <code>string id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearId() {
      // Clears only when the id is the active alternative; a transaction or resource stays
      // untouched.
      if (conditionCase_ == 2) {
        conditionCase_ = 0;
        condition_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <pre>
     * 应用id
     * </pre>
     *
     * <code>string id = 2;</code>
     * @param value The bytes for id to set.
     * @return This builder for chaining.
     */
    public Builder setIdBytes(
            ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The bytes are checked to be valid UTF-8 before they are stored, so they can later be
      // written and read as a string field.
      checkByteStringIsUtf8(value);
      conditionCase_ = 2;
      condition_ = value;
      onChanged();
      return this;
    }

    /**
     * Null until getTransactionFieldBuilder first runs; from then on it holds the transaction
     * value and condition_ stays null for case 3.
     */
    private SingleFieldBuilderV3<
            TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder> transactionBuilder_;
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     * @return Whether the transaction field is set.
     */
    @Override
    public boolean hasTransaction() {
      return conditionCase_ == 3;
    }
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     * @return The transaction.
     */
    @Override
    public TransactionProto getTransaction() {
      // Two storage modes: a plain message in condition_, or the nested builder's current message.
      // Either way a non-transaction case yields the default instance.
      if (transactionBuilder_ == null) {
        if (conditionCase_ == 3) {
          return (TransactionProto) condition_;
        }
        return TransactionProto.getDefaultInstance();
      } else {
        if (conditionCase_ == 3) {
          return transactionBuilder_.getMessage();
        }
        return TransactionProto.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     */
    public Builder setTransaction(TransactionProto value) {
      if (transactionBuilder_ == null) {
        // The null check covers only the plain path; with a nested builder the value is handed to
        // setMessage.
        if (value == null) {
          throw new NullPointerException();
        }
        condition_ = value;
        onChanged();
      } else {
        transactionBuilder_.setMessage(value);
      }
      // The case is set after storing, replacing any id or resource held before.
      conditionCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     */
    public Builder setTransaction(
            TransactionProto.Builder builderForValue) {
      if (transactionBuilder_ == null) {
        // The passed builder is built now, so later edits to it do not affect this builder.
        condition_ = builderForValue.build();
        onChanged();
      } else {
        transactionBuilder_.setMessage(builderForValue.build());
      }
      conditionCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     */
    public Builder mergeTransaction(TransactionProto value) {
      if (transactionBuilder_ == null) {
        // Merging into the default instance would produce an equal result, so in that case, or
        // when another alternative is active, value is stored directly. Otherwise a copy of the
        // current transaction is merged with value.
        if (conditionCase_ == 3 &&
                condition_ != TransactionProto.getDefaultInstance()) {
          condition_ = TransactionProto.newBuilder((TransactionProto) condition_)
                  .mergeFrom(value).buildPartial();
        } else {
          condition_ = value;
        }
        onChanged();
      } else {
        // With a nested builder, a transaction that is already active is merged in place; if
        // another alternative was active, value replaces it.
        if (conditionCase_ == 3) {
          transactionBuilder_.mergeFrom(value);
        } else {
          transactionBuilder_.setMessage(value);
        }
      }
      conditionCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     */
    public Builder clearTransaction() {
      if (transactionBuilder_ == null) {
        if (conditionCase_ == 3) {
          // Clearing does nothing unless a transaction is the active alternative.
          conditionCase_ = 0;
          condition_ = null;
          onChanged();
        }
      } else {
        if (conditionCase_ == 3) {
          conditionCase_ = 0;
          condition_ = null;
        }
        // The nested builder's contents are reset too, so a later getTransactionBuilder starts
        // from an empty transaction.
        transactionBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     */
    public TransactionProto.Builder getTransactionBuilder() {
      // Calling this makes transaction the active alternative even when an id or resource was set,
      // so that value is dropped.
      return getTransactionFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     */
    @Override
    public TransactionProtoOrBuilder
    getTransactionOrBuilder() {
      // With a nested builder the live builder view is returned, reflecting edits not yet built.
      if ((conditionCase_ == 3) && (transactionBuilder_ != null)) {
        return transactionBuilder_.getMessageOrBuilder();
      } else {
        if (conditionCase_ == 3) {
          return (TransactionProto) condition_;
        }
        return TransactionProto.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 事务
     * </pre>
     *
     * <code>.grpc.TransactionProto transaction = 3;</code>
     */
    private SingleFieldBuilderV3<
            TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder>
    getTransactionFieldBuilder() {
      if (transactionBuilder_ == null) {
        // When another alternative is active, the nested builder is seeded with an empty
        // transaction instead of the current condition_.
        if (!(conditionCase_ == 3)) {
          condition_ = TransactionProto.getDefaultInstance();
        }
        // isClean tells the nested builder whether this builder has unreported changes, so change
        // notifications flow up correctly.
        transactionBuilder_ = new SingleFieldBuilderV3<
                TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder>(
                (TransactionProto) condition_,
                getParentForChildren(),
                isClean());
        // Ownership passes to the nested builder; condition_ stays null for case 3 from now on,
        // which is why the getters and buildPartial check transactionBuilder_ first.
        condition_ = null;
      }
      conditionCase_ = 3;
      onChanged();;
      return transactionBuilder_;
    }

    private SingleFieldBuilderV3<
            ResourceInfo4Apply, ResourceInfo4Apply.Builder, ResourceInfo4ApplyOrBuilder> resourceBuilder_;
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     * @return Whether the resource field is set.
     */
    @Override
    public boolean hasResource() {
      // As with the transaction, presence comes from the case alone.
      return conditionCase_ == 4;
    }
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     * @return The resource.
     */
    @Override
    public ResourceInfo4Apply getResource() {
      // Same two storage modes as getTransaction: condition_ or resourceBuilder_, with the default
      // instance for any other case.
      if (resourceBuilder_ == null) {
        if (conditionCase_ == 4) {
          return (ResourceInfo4Apply) condition_;
        }
        return ResourceInfo4Apply.getDefaultInstance();
      } else {
        if (conditionCase_ == 4) {
          return resourceBuilder_.getMessage();
        }
        return ResourceInfo4Apply.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     */
    public Builder setResource(ResourceInfo4Apply value) {
      if (resourceBuilder_ == null) {
        // Null is rejected only on the plain path; with a nested builder, setMessage receives the
        // value.
        if (value == null) {
          throw new NullPointerException();
        }
        condition_ = value;
        onChanged();
      } else {
        resourceBuilder_.setMessage(value);
      }
      conditionCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     */
    public Builder setResource(
            ResourceInfo4Apply.Builder builderForValue) {
      if (resourceBuilder_ == null) {
        // Built immediately, so later changes to builderForValue are not seen here.
        condition_ = builderForValue.build();
        onChanged();
      } else {
        resourceBuilder_.setMessage(builderForValue.build());
      }
      conditionCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     */
    public Builder mergeResource(ResourceInfo4Apply value) {
      if (resourceBuilder_ == null) {
        // An empty or absent current resource is replaced outright by value; a non-default one is
        // copied and merged with value.
        if (conditionCase_ == 4 &&
                condition_ != ResourceInfo4Apply.getDefaultInstance()) {
          condition_ = ResourceInfo4Apply.newBuilder((ResourceInfo4Apply) condition_)
                  .mergeFrom(value).buildPartial();
        } else {
          condition_ = value;
        }
        onChanged();
      } else {
        // In place with the nested builder when a resource is active; otherwise value replaces the
        // other alternative.
        if (conditionCase_ == 4) {
          resourceBuilder_.mergeFrom(value);
        } else {
          resourceBuilder_.setMessage(value);
        }
      }
      conditionCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     */
    public Builder clearResource() {
      if (resourceBuilder_ == null) {
        // Has no effect unless the resource is the active alternative.
        if (conditionCase_ == 4) {
          conditionCase_ = 0;
          condition_ = null;
          onChanged();
        }
      } else {
        if (conditionCase_ == 4) {
          conditionCase_ = 0;
          condition_ = null;
        }
        // The nested builder's contents are reset as well, so a later getResourceBuilder starts
        // empty.
        resourceBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     */
    public ResourceInfo4Apply.Builder getResourceBuilder() {
      // Switches the active alternative to resource, discarding an id or transaction held before.
      return getResourceFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     */
    @Override
    public ResourceInfo4ApplyOrBuilder
    getResourceOrBuilder() {
      if ((conditionCase_ == 4) && (resourceBuilder_ != null)) {
        // The live nested-builder view is returned when one exists, including unbuilt edits.
        return resourceBuilder_.getMessageOrBuilder();
      } else {
        if (conditionCase_ == 4) {
          return (ResourceInfo4Apply) condition_;
        }
        return ResourceInfo4Apply.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 资源
     * </pre>
     *
     * <code>.grpc.ResourceInfo4Apply resource = 4;</code>
     */
    private SingleFieldBuilderV3<
            ResourceInfo4Apply, ResourceInfo4Apply.Builder, ResourceInfo4ApplyOrBuilder>
    getResourceFieldBuilder() {
      if (resourceBuilder_ == null) {
        // When the resource is not the active alternative, the nested builder starts from the
        // empty resource.
        if (!(conditionCase_ == 4)) {
          condition_ = ResourceInfo4Apply.getDefaultInstance();
        }
        resourceBuilder_ = new SingleFieldBuilderV3<
                ResourceInfo4Apply, ResourceInfo4Apply.Builder, ResourceInfo4ApplyOrBuilder>(
                (ResourceInfo4Apply) condition_,
                getParentForChildren(),
                isClean());
        // The nested builder now owns the resource; condition_ stays null for case 4 until the
        // builder is cleared of this alternative.
        condition_ = null;
      }
      conditionCase_ = 4;
      onChanged();;
      return resourceBuilder_;
    }


    @Override
    public final Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
      // Both unknown-field methods pass straight to the base builder.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * The shared empty message: type 0 and no condition. newBuilder starts from it, toBuilder checks
   * for it, and mergeFrom compares against it by identity.
   */
  private static final NodeSelectorConditionProto DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new NodeSelectorConditionProto();
  }

  public static NodeSelectorConditionProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The single parser behind every parseFrom; parsePartialFrom runs the stream constructor, which
   * throws with the partial message attached on bad input.
   */
  private static final Parser<NodeSelectorConditionProto>
          PARSER = new AbstractParser<NodeSelectorConditionProto>() {
    @Override
    public NodeSelectorConditionProto parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return new NodeSelectorConditionProto(input, extensionRegistry);
    }
  };

  public static Parser<NodeSelectorConditionProto> parser() {
    // The same PARSER instance serves parser() and getParserForType, so typed and reflective
    // parsing behave the same.
    return PARSER;
  }

  @Override
  public Parser<NodeSelectorConditionProto> getParserForType() {
    return PARSER;
  }

  @Override
  public NodeSelectorConditionProto getDefaultInstanceForType() {
    // Same DEFAULT_INSTANCE as getDefaultInstance, used by the runtime when it needs an empty
    // message of this type.
    return DEFAULT_INSTANCE;
  }

}
