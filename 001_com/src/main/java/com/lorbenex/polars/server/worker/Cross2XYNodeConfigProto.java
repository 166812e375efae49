/*
 * Holds an immutable protobuf message with two optional nested page-info messages (x and y) and
 * three boolean flags about serializing totals and empty targets, plus a Builder that assembles
 * it. Bytes enter through the static parseFrom methods, which go through PARSER to the private
 * parsing constructor, and leave through writeTo, whose length getSerializedSize precomputes. The
 * Builder keeps each nested message either as a plain value or inside a lazily created
 * SingleFieldBuilderV3, and buildPartial copies whichever is active into a new message. Sizes,
 * hashes and the initialization check are cached on the message after first use.
 */
package com.lorbenex.polars.server.worker;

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
 * Protobuf type {@code grpc.Cross2XYNodeConfigProto}
 */
public final class Cross2XYNodeConfigProto extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:grpc.Cross2XYNodeConfigProto)
    Cross2XYNodeConfigProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use Cross2XYNodeConfigProto.newBuilder() to construct.
  private Cross2XYNodeConfigProto(GeneratedMessageV3.Builder<?> builder) {
    // The parent constructor takes only shared builder state such as unknown fields; buildPartial
    // assigns every declared field right after this call.
    super(builder);
  }
  /**
   * Leaves every field at its Java default: both page infos null (unset) and all three flags
   * false, which is exactly the state DEFAULT_INSTANCE relies on.
   */
  private Cross2XYNodeConfigProto() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Gives the runtime a fresh empty message without going through the Builder; the parameter
    // only selects this overload.
    return new Cross2XYNodeConfigProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private Cross2XYNodeConfigProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the empty state so that any field absent from the input keeps its default value.
    this();
    // A null registry is rejected up front rather than failing later, at the first nested message
    // that is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Collects fields whose tags are not handled below so they survive a parse and re-serialize
    // round trip.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs the field number and wire type as (number << 3) | type; readTag returns 0 at
        // end of input, which the first case below turns into loop exit.
        int tag = input.readTag();
        // Java matches case labels by value, not by position, so the default branch listed before
        // the numbered cases still only runs for tags that none of them match.
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false when it reads an end-group tag, which also ends this
            // message.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2 = 10.
          case 10: {
            GroupPageInfoProto.Builder subBuilder = null;
            // When field 1 appears more than once in the input, the earlier value is turned into a
            // builder so the later occurrence is merged into it instead of replacing it.
            if (xPageInfo_ != null) {
              subBuilder = xPageInfo_.toBuilder();
            }
            xPageInfo_ = input.readMessage(GroupPageInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(xPageInfo_);
              // buildPartial keeps the merged result without checking required fields, since a
              // partly read message may still be valid.
              xPageInfo_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 18 is field 2, length-delimited (2 << 3 | 2), handled the same way as xPageInfo
          // above.
          case 18: {
            GroupPageInfoProto.Builder subBuilder = null;
            if (yPageInfo_ != null) {
              subBuilder = yPageInfo_.toBuilder();
            }
            yPageInfo_ = input.readMessage(GroupPageInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(yPageInfo_);
              yPageInfo_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tags 24, 32 and 40 are fields 3, 4 and 5 with wire type 0 (varint); a repeated boolean
          // simply overwrites the earlier one.
          case 24: {

            serializeXTotal_ = input.readBool();
            break;
          }
          case 32: {

            serializeYTotal_ = input.readBool();
            break;
          }
          case 40: {

            serializeEmptyTarget_ = input.readBool();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so callers can still get at the fields read before the
      // error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Any other I/O failure is wrapped so callers deal with a single exception type that still
      // carries the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the unfinished message handed out above also
      // carries the unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return WorkerServiceProto.internal_static_grpc_Cross2XYNodeConfigProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The accessor table is set up once on first use and then reused; it serves reflective access
    // to the fields by descriptor.
    return WorkerServiceProto.internal_static_grpc_Cross2XYNodeConfigProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Cross2XYNodeConfigProto.class, Cross2XYNodeConfigProto.Builder.class);
  }

  /**
   * Field numbers are public so callers can refer to fields by number; hashCode mixes them in
   * below.
   */
  public static final int XPAGEINFO_FIELD_NUMBER = 1;
  /**
   * Null means field 1 is absent; presence is tracked by nullness, not by a separate flag.
   */
  private GroupPageInfoProto xPageInfo_;
  /**
   * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
   * @return Whether the xPageInfo field is set.
   */
  @Override
  public boolean hasXPageInfo() {
    return xPageInfo_ != null;
  }
  /**
   * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
   * @return The xPageInfo.
   */
  @Override
  public GroupPageInfoProto getXPageInfo() {
    // Never returns null: an unset field reads as the shared empty GroupPageInfoProto, so use
    // hasXPageInfo to tell unset apart from empty.
    return xPageInfo_ == null ? GroupPageInfoProto.getDefaultInstance() : xPageInfo_;
  }
  /**
   * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
   */
  @Override
  public GroupPageInfoProtoOrBuilder getXPageInfoOrBuilder() {
    // The message is immutable, so the value itself serves as the read-only view.
    return getXPageInfo();
  }

  public static final int YPAGEINFO_FIELD_NUMBER = 2;
  private GroupPageInfoProto yPageInfo_;
  /**
   * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
   * @return Whether the yPageInfo field is set.
   */
  @Override
  public boolean hasYPageInfo() {
    return yPageInfo_ != null;
  }
  /**
   * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
   * @return The yPageInfo.
   */
  @Override
  public GroupPageInfoProto getYPageInfo() {
    // As with xPageInfo, an unset field reads as the empty instance instead of null.
    return yPageInfo_ == null ? GroupPageInfoProto.getDefaultInstance() : yPageInfo_;
  }
  /**
   * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
   */
  @Override
  public GroupPageInfoProtoOrBuilder getYPageInfoOrBuilder() {
    return getYPageInfo();
  }

  public static final int SERIALIZEXTOTAL_FIELD_NUMBER = 3;
  /**
   * A plain boolean has no unset state: false is both the default and what an absent field 3
   * parses to.
   */
  private boolean serializeXTotal_;
  /**
   * <code>bool serializeXTotal = 3;</code>
   * @return The serializeXTotal.
   */
  @Override
  public boolean getSerializeXTotal() {
    return serializeXTotal_;
  }

  public static final int SERIALIZEYTOTAL_FIELD_NUMBER = 4;
  private boolean serializeYTotal_;
  /**
   * <code>bool serializeYTotal = 4;</code>
   * @return The serializeYTotal.
   */
  @Override
  public boolean getSerializeYTotal() {
    return serializeYTotal_;
  }

  public static final int SERIALIZEEMPTYTARGET_FIELD_NUMBER = 5;
  private boolean serializeEmptyTarget_;
  /**
   * <code>bool serializeEmptyTarget = 5;</code>
   * @return The serializeEmptyTarget.
   */
  @Override
  public boolean getSerializeEmptyTarget() {
    return serializeEmptyTarget_;
  }

  /**
   * Cache of the initialization check: -1 means not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field here is required, so the answer is always true once computed and is stored for
    // later calls.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields are written in field-number order; a nested message is written only when present,
    // even if it is empty.
    if (xPageInfo_ != null) {
      output.writeMessage(1, getXPageInfo());
    }
    if (yPageInfo_ != null) {
      output.writeMessage(2, getYPageInfo());
    }
    // A false flag is never written, because readers treat a missing boolean as false; a message
    // with no page infos and all flags false writes only its unknown fields.
    if (serializeXTotal_ != false) {
      output.writeBool(3, serializeXTotal_);
    }
    if (serializeYTotal_ != false) {
      output.writeBool(4, serializeYTotal_);
    }
    if (serializeEmptyTarget_ != false) {
      output.writeBool(5, serializeEmptyTarget_);
    }
    // Unknown fields kept from parsing are written last, so data from unrecognized fields passes
    // through unchanged.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1 meaning not yet computed; the fields do not change after the
    // message is returned, so one computation serves all later calls.
    int size = memoizedSize;
    if (size != -1) return size;

    // Each branch mirrors a branch of writeTo, so the sum matches the bytes written; for example,
    // serializeXTotal set to true adds 2 bytes, one for tag 24 and one for the value.
    size = 0;
    if (xPageInfo_ != null) {
      size += CodedOutputStream
        .computeMessageSize(1, getXPageInfo());
    }
    if (yPageInfo_ != null) {
      size += CodedOutputStream
        .computeMessageSize(2, getYPageInfo());
    }
    if (serializeXTotal_ != false) {
      size += CodedOutputStream
        .computeBoolSize(3, serializeXTotal_);
    }
    if (serializeYTotal_ != false) {
      size += CodedOutputStream
        .computeBoolSize(4, serializeYTotal_);
    }
    if (serializeEmptyTarget_ != false) {
      size += CodedOutputStream
        .computeBoolSize(5, serializeEmptyTarget_);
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
    // A different message type is passed to the parent's comparison rather than rejected here.
    if (!(obj instanceof Cross2XYNodeConfigProto)) {
      return super.equals(obj);
    }
    Cross2XYNodeConfigProto other = (Cross2XYNodeConfigProto) obj;

    // Presence is compared first, so an unset page info never equals one explicitly set to the
    // empty message, even though both getters return equal values.
    if (hasXPageInfo() != other.hasXPageInfo()) return false;
    if (hasXPageInfo()) {
      if (!getXPageInfo()
          .equals(other.getXPageInfo())) return false;
    }
    if (hasYPageInfo() != other.hasYPageInfo()) return false;
    if (hasYPageInfo()) {
      if (!getYPageInfo()
          .equals(other.getYPageInfo())) return false;
    }
    // Booleans are compared directly because they carry no presence of their own.
    if (getSerializeXTotal()
        != other.getSerializeXTotal()) return false;
    if (getSerializeYTotal()
        != other.getSerializeYTotal()) return false;
    if (getSerializeEmptyTarget()
        != other.getSerializeEmptyTarget()) return false;
    // Unknown fields count toward equality, so two messages that differ only in unrecognized data
    // are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed; a hash that happens to come out as 0 is just recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts from a fixed seed and the descriptor hash, then adds each field number and value with
    // different prime multipliers so that equal values in different fields give different results.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // Page infos contribute only when set, matching equals, which ignores the value of an absent
    // field.
    if (hasXPageInfo()) {
      hash = (37 * hash) + XPAGEINFO_FIELD_NUMBER;
      hash = (53 * hash) + getXPageInfo().hashCode();
    }
    if (hasYPageInfo()) {
      hash = (37 * hash) + YPAGEINFO_FIELD_NUMBER;
      hash = (53 * hash) + getYPageInfo().hashCode();
    }
    // The flags always contribute, true or false, matching how equals compares them.
    hash = (37 * hash) + SERIALIZEXTOTAL_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getSerializeXTotal());
    hash = (37 * hash) + SERIALIZEYTOTAL_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getSerializeYTotal());
    hash = (37 * hash) + SERIALIZEEMPTYTARGET_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getSerializeEmptyTarget());
    // Unknown fields are mixed in last since equals also compares them.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static Cross2XYNodeConfigProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Each parseFrom overload hands its input to PARSER, which runs the parsing constructor; they
    // differ only in input type and whether an extension registry is passed.
    return PARSER.parseFrom(data);
  }
  public static Cross2XYNodeConfigProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Cross2XYNodeConfigProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Cross2XYNodeConfigProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Cross2XYNodeConfigProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Cross2XYNodeConfigProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Cross2XYNodeConfigProto parseFrom(InputStream input)
      throws IOException {
    // Stream variants declare IOException instead of only InvalidProtocolBufferException, as
    // stream reads can fail for reasons other than bad data.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Cross2XYNodeConfigProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static Cross2XYNodeConfigProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Delimited parsing first reads a varint length prefix and then parses just that many bytes,
    // so several messages can follow one another in a single stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static Cross2XYNodeConfigProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static Cross2XYNodeConfigProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Cross2XYNodeConfigProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE makes toBuilder return an empty Builder without copying
    // anything.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Cross2XYNodeConfigProto prototype) {
    // Copies only what mergeFrom copies: set page infos, true flags and unknown fields.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The empty default instance needs no merge, which saves copying when building from scratch.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Builders made with a parent notify it through onChanged so an enclosing builder can see
    // nested edits.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code grpc.Cross2XYNodeConfigProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:grpc.Cross2XYNodeConfigProto)
      Cross2XYNodeConfigProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return WorkerServiceProto.internal_static_grpc_Cross2XYNodeConfigProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return WorkerServiceProto.internal_static_grpc_Cross2XYNodeConfigProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Cross2XYNodeConfigProto.class, Cross2XYNodeConfigProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.server.worker.Cross2XYNodeConfigProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (Cross2XYNodeConfigProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Both branches drop the stored value; when a field builder exists it is discarded too, so
      // the next access starts from the empty message rather than from old builder contents.
      if (xPageInfoBuilder_ == null) {
        xPageInfo_ = null;
      } else {
        xPageInfo_ = null;
        xPageInfoBuilder_ = null;
      }
      if (yPageInfoBuilder_ == null) {
        yPageInfo_ = null;
      } else {
        yPageInfo_ = null;
        yPageInfoBuilder_ = null;
      }
      // Flags go back to false, which is also their unset state.
      serializeXTotal_ = false;

      serializeYTotal_ = false;

      serializeEmptyTarget_ = false;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return WorkerServiceProto.internal_static_grpc_Cross2XYNodeConfigProto_descriptor;
    }

    @Override
    public Cross2XYNodeConfigProto getDefaultInstanceForType() {
      return Cross2XYNodeConfigProto.getDefaultInstance();
    }

    @Override
    public Cross2XYNodeConfigProto build() {
      // build adds the initialization check on top of buildPartial; for this type the check always
      // passes.
      Cross2XYNodeConfigProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public Cross2XYNodeConfigProto buildPartial() {
      // Each call makes a new message, so later edits to this builder do not change messages
      // already built.
      Cross2XYNodeConfigProto result = new Cross2XYNodeConfigProto(this);
      // A page info lives in only one place at a time: the plain field when no field builder
      // exists, otherwise the field builder, whose build output is taken here.
      if (xPageInfoBuilder_ == null) {
        result.xPageInfo_ = xPageInfo_;
      } else {
        result.xPageInfo_ = xPageInfoBuilder_.build();
      }
      if (yPageInfoBuilder_ == null) {
        result.yPageInfo_ = yPageInfo_;
      } else {
        result.yPageInfo_ = yPageInfoBuilder_.build();
      }
      result.serializeXTotal_ = serializeXTotal_;
      result.serializeYTotal_ = serializeYTotal_;
      result.serializeEmptyTarget_ = serializeEmptyTarget_;
      // Tells the builder machinery a message has been produced from the current state.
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
      // Same-type messages take the field-by-field merge below; other messages fall back to the
      // parent's descriptor-driven merge.
      if (other instanceof Cross2XYNodeConfigProto) {
        return mergeFrom((Cross2XYNodeConfigProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Cross2XYNodeConfigProto other) {
      // Merging the empty default instance would change nothing, so it returns at once.
      if (other == Cross2XYNodeConfigProto.getDefaultInstance()) return this;
      if (other.hasXPageInfo()) {
        // Set page infos are merged into any existing value rather than replacing it.
        mergeXPageInfo(other.getXPageInfo());
      }
      if (other.hasYPageInfo()) {
        mergeYPageInfo(other.getYPageInfo());
      }
      // Only true flags are copied, so a false in the other message never clears a true here; for
      // example, this builder's serializeXTotal true stays true after merging a message with
      // false.
      if (other.getSerializeXTotal() != false) {
        setSerializeXTotal(other.getSerializeXTotal());
      }
      if (other.getSerializeYTotal() != false) {
        setSerializeYTotal(other.getSerializeYTotal());
      }
      if (other.getSerializeEmptyTarget() != false) {
        setSerializeEmptyTarget(other.getSerializeEmptyTarget());
      }
      // Unknown fields from the other message are merged into this builder's own, not swapped in
      // for them.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // With no required fields, a builder in any state can be built.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Cross2XYNodeConfigProto parsedMessage = null;
      try {
        // parsePartialFrom runs the parsing constructor, so a parse error there still carries the
        // partly read message.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The partial message is taken from the exception so that the finally block still merges
        // what was read before the error is rethrown.
        parsedMessage = (Cross2XYNodeConfigProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        // Whether parsing succeeded or failed, every field read so far ends up in this builder.
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Holds field 1 only while xPageInfoBuilder_ is null; once the field builder is created this
     * is cleared and the field builder holds the value.
     */
    private GroupPageInfoProto xPageInfo_;
    private SingleFieldBuilderV3<
        GroupPageInfoProto, GroupPageInfoProto.Builder, GroupPageInfoProtoOrBuilder> xPageInfoBuilder_;
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     * @return Whether the xPageInfo field is set.
     */
    public boolean hasXPageInfo() {
      // Either storage being in use counts as set; a field builder created via getXPageInfoBuilder
      // makes the field present even if nothing is changed through it.
      return xPageInfoBuilder_ != null || xPageInfo_ != null;
    }
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     * @return The xPageInfo.
     */
    public GroupPageInfoProto getXPageInfo() {
      // Reads from whichever storage is active and, like the message getter, never returns null.
      if (xPageInfoBuilder_ == null) {
        return xPageInfo_ == null ? GroupPageInfoProto.getDefaultInstance() : xPageInfo_;
      } else {
        return xPageInfoBuilder_.getMessage();
      }
    }
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     */
    public Builder setXPageInfo(GroupPageInfoProto value) {
      // The null check covers only the plain-field path; with a field builder the value goes
      // straight to setMessage.
      if (xPageInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        xPageInfo_ = value;
        onChanged();
      } else {
        xPageInfoBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     */
    public Builder setXPageInfo(
        GroupPageInfoProto.Builder builderForValue) {
      // The passed builder is built now, so later edits to it do not reach this field.
      if (xPageInfoBuilder_ == null) {
        xPageInfo_ = builderForValue.build();
        onChanged();
      } else {
        xPageInfoBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     */
    public Builder mergeXPageInfo(GroupPageInfoProto value) {
      // With no field builder the merge creates a new combined message; with one, the field
      // builder merges in place.
      if (xPageInfoBuilder_ == null) {
        if (xPageInfo_ != null) {
          // Merges value onto a copy of the current message; buildPartial keeps the result even if
          // it is not fully initialized.
          xPageInfo_ =
            GroupPageInfoProto.newBuilder(xPageInfo_).mergeFrom(value).buildPartial();
        } else {
          // With nothing stored yet, the value is taken as is, which gives the same result as
          // merging into an empty message.
          xPageInfo_ = value;
        }
        onChanged();
      } else {
        xPageInfoBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     */
    public Builder clearXPageInfo() {
      // In the field builder case the builder is discarded too, so hasXPageInfo turns false and a
      // later getXPageInfoBuilder starts empty.
      if (xPageInfoBuilder_ == null) {
        xPageInfo_ = null;
        onChanged();
      } else {
        xPageInfo_ = null;
        xPageInfoBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     */
    public GroupPageInfoProto.Builder getXPageInfoBuilder() {
      
      // Marks the builder changed before handing out the nested builder, as the caller is expected
      // to edit through it.
      onChanged();
      // Creates the field builder on first call, moving the current value into it; from then on
      // buildPartial reads the field from the field builder.
      return getXPageInfoFieldBuilder().getBuilder();
    }
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     */
    public GroupPageInfoProtoOrBuilder getXPageInfoOrBuilder() {
      // Returns a live view when a field builder exists, so the result can reflect later edits;
      // otherwise the stored or empty message.
      if (xPageInfoBuilder_ != null) {
        return xPageInfoBuilder_.getMessageOrBuilder();
      } else {
        return xPageInfo_ == null ?
            GroupPageInfoProto.getDefaultInstance() : xPageInfo_;
      }
    }
    /**
     * <code>.grpc.GroupPageInfoProto xPageInfo = 1;</code>
     */
    private SingleFieldBuilderV3<
        GroupPageInfoProto, GroupPageInfoProto.Builder, GroupPageInfoProtoOrBuilder>
        getXPageInfoFieldBuilder() {
      // Lazily created once, seeded with the current value or the empty message, and given this
      // builder's parent link so nested changes reach onChanged.
      if (xPageInfoBuilder_ == null) {
        xPageInfoBuilder_ = new SingleFieldBuilderV3<
            GroupPageInfoProto, GroupPageInfoProto.Builder, GroupPageInfoProtoOrBuilder>(
                getXPageInfo(),
                getParentForChildren(),
                isClean());
        // The value now lives only in the field builder, keeping the rule that just one storage is
        // active.
        xPageInfo_ = null;
      }
      return xPageInfoBuilder_;
    }

    private GroupPageInfoProto yPageInfo_;
    private SingleFieldBuilderV3<
        GroupPageInfoProto, GroupPageInfoProto.Builder, GroupPageInfoProtoOrBuilder> yPageInfoBuilder_;
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     * @return Whether the yPageInfo field is set.
     */
    public boolean hasYPageInfo() {
      // Field 2 uses the same two-storage scheme as xPageInfo above.
      return yPageInfoBuilder_ != null || yPageInfo_ != null;
    }
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     * @return The yPageInfo.
     */
    public GroupPageInfoProto getYPageInfo() {
      if (yPageInfoBuilder_ == null) {
        return yPageInfo_ == null ? GroupPageInfoProto.getDefaultInstance() : yPageInfo_;
      } else {
        return yPageInfoBuilder_.getMessage();
      }
    }
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     */
    public Builder setYPageInfo(GroupPageInfoProto value) {
      if (yPageInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        yPageInfo_ = value;
        onChanged();
      } else {
        yPageInfoBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     */
    public Builder setYPageInfo(
        GroupPageInfoProto.Builder builderForValue) {
      if (yPageInfoBuilder_ == null) {
        yPageInfo_ = builderForValue.build();
        onChanged();
      } else {
        yPageInfoBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     */
    public Builder mergeYPageInfo(GroupPageInfoProto value) {
      if (yPageInfoBuilder_ == null) {
        if (yPageInfo_ != null) {
          // Same merge rule as mergeXPageInfo: combine with an existing value, or adopt value when
          // nothing is stored.
          yPageInfo_ =
            GroupPageInfoProto.newBuilder(yPageInfo_).mergeFrom(value).buildPartial();
        } else {
          yPageInfo_ = value;
        }
        onChanged();
      } else {
        yPageInfoBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     */
    public Builder clearYPageInfo() {
      // Like clearXPageInfo, also discards any field builder so hasYPageInfo turns false.
      if (yPageInfoBuilder_ == null) {
        yPageInfo_ = null;
        onChanged();
      } else {
        yPageInfo_ = null;
        yPageInfoBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     */
    public GroupPageInfoProto.Builder getYPageInfoBuilder() {
      
      // As with x, creating the field builder makes field 2 present from this point on.
      onChanged();
      return getYPageInfoFieldBuilder().getBuilder();
    }
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     */
    public GroupPageInfoProtoOrBuilder getYPageInfoOrBuilder() {
      if (yPageInfoBuilder_ != null) {
        return yPageInfoBuilder_.getMessageOrBuilder();
      } else {
        return yPageInfo_ == null ?
            GroupPageInfoProto.getDefaultInstance() : yPageInfo_;
      }
    }
    /**
     * <code>.grpc.GroupPageInfoProto yPageInfo = 2;</code>
     */
    private SingleFieldBuilderV3<
        GroupPageInfoProto, GroupPageInfoProto.Builder, GroupPageInfoProtoOrBuilder>
        getYPageInfoFieldBuilder() {
      if (yPageInfoBuilder_ == null) {
        yPageInfoBuilder_ = new SingleFieldBuilderV3<
            GroupPageInfoProto, GroupPageInfoProto.Builder, GroupPageInfoProtoOrBuilder>(
                getYPageInfo(),
                getParentForChildren(),
                isClean());
        // Keeps field 2 in a single storage once the field builder takes over.
        yPageInfo_ = null;
      }
      return yPageInfoBuilder_;
    }

    private boolean serializeXTotal_ ;
    /**
     * <code>bool serializeXTotal = 3;</code>
     * @return The serializeXTotal.
     */
    @Override
    public boolean getSerializeXTotal() {
      return serializeXTotal_;
    }
    /**
     * <code>bool serializeXTotal = 3;</code>
     * @param value The serializeXTotal to set.
     * @return This builder for chaining.
     */
    public Builder setSerializeXTotal(boolean value) {
      
      // Setting false is indistinguishable from clearing, since false is never written and is what
      // an absent field parses to.
      serializeXTotal_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool serializeXTotal = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSerializeXTotal() {
      
      // Resets to false, the same state as a never-set flag.
      serializeXTotal_ = false;
      onChanged();
      return this;
    }

    private boolean serializeYTotal_ ;
    /**
     * <code>bool serializeYTotal = 4;</code>
     * @return The serializeYTotal.
     */
    @Override
    public boolean getSerializeYTotal() {
      return serializeYTotal_;
    }
    /**
     * <code>bool serializeYTotal = 4;</code>
     * @param value The serializeYTotal to set.
     * @return This builder for chaining.
     */
    public Builder setSerializeYTotal(boolean value) {
      
      serializeYTotal_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool serializeYTotal = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearSerializeYTotal() {
      
      serializeYTotal_ = false;
      onChanged();
      return this;
    }

    private boolean serializeEmptyTarget_ ;
    /**
     * <code>bool serializeEmptyTarget = 5;</code>
     * @return The serializeEmptyTarget.
     */
    @Override
    public boolean getSerializeEmptyTarget() {
      return serializeEmptyTarget_;
    }
    /**
     * <code>bool serializeEmptyTarget = 5;</code>
     * @param value The serializeEmptyTarget to set.
     * @return This builder for chaining.
     */
    public Builder setSerializeEmptyTarget(boolean value) {
      
      serializeEmptyTarget_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool serializeEmptyTarget = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearSerializeEmptyTarget() {
      
      // As with the other flags, clearing and setting false leave the same state.
      serializeEmptyTarget_ = false;
      onChanged();
      return this;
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


    // @@protoc_insertion_point(builder_scope:grpc.Cross2XYNodeConfigProto)
  }

  // @@protoc_insertion_point(class_scope:grpc.Cross2XYNodeConfigProto)
  private static final Cross2XYNodeConfigProto DEFAULT_INSTANCE;
  static {
    // All fields unset and flags false; used as the empty value for getters, as the starting point
    // of newBuilder, and as the no-op case in mergeFrom.
    DEFAULT_INSTANCE = new Cross2XYNodeConfigProto();
  }

  public static Cross2XYNodeConfigProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<Cross2XYNodeConfigProto>
      PARSER = new AbstractParser<Cross2XYNodeConfigProto>() {
    @Override
    public Cross2XYNodeConfigProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Every parse path ends here, in the parsing constructor, which attaches partial results to
      // any error it throws.
      return new Cross2XYNodeConfigProto(input, extensionRegistry);
    }
  };

  public static Parser<Cross2XYNodeConfigProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<Cross2XYNodeConfigProto> getParserForType() {
    // Returns the same shared parser as parser(), for code that holds only an instance.
    return PARSER;
  }

  @Override
  public Cross2XYNodeConfigProto getDefaultInstanceForType() {
    // Same shared instance as getDefaultInstance, reached through an existing message.
    return DEFAULT_INSTANCE;
  }

}
