/*
 * Defines the protobuf message classes and extension handles for three option messages that attach
 * to file, message and field descriptors: SchemaOptions, RecordTypeOptions, and FieldOptions with
 * its nested IndexOption. Each message class pairs an immutable instance with a Builder. The
 * instance is filled either by its stream-parsing constructor or by the Builder's buildPartial,
 * and the Builder uses has-bits and nested field builders to track what was set. Serialization,
 * equality and hashing all read the same has-bits, so a field explicitly set to its default
 * differs from an absent one. The static block at the end builds the file descriptor, wires each
 * class's descriptor and reflective accessor table by position, and binds the three extensions.
 * registerAllExtensions then puts those extensions into a caller's registry so option parsing can
 * yield typed values.
 */
package com.apple.foundationdb.record;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.DescriptorProtos;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessage;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.MessageOrBuilder;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordMetaDataOptionsProto {
  /**
   * Only static members of this holder are used, so the private constructor keeps it from being
   * instantiated; all state lives in static fields set up by the static block at the end.
   */
  private RecordMetaDataOptionsProto() {}
  public static void registerAllExtensions(
      com.lorbenex.polars.protobuf.ExtensionRegistryLite registry) {
    // All three extensions should be in the registry before descriptor options are parsed with it.
    // An extension missing from the registry has its bytes kept as unknown fields rather than as a
    // typed SchemaOptions, RecordTypeOptions or FieldOptions value.
    registry.add(com.apple.foundationdb.record.RecordMetaDataOptionsProto.schema);
    registry.add(com.apple.foundationdb.record.RecordMetaDataOptionsProto.record);
    registry.add(com.apple.foundationdb.record.RecordMetaDataOptionsProto.field);
  }

  public static void registerAllExtensions(
      com.lorbenex.polars.protobuf.ExtensionRegistry registry) {
    // ExtensionRegistry extends ExtensionRegistryLite, so the full-registry overload only casts
    // and delegates. The cast matters: it selects the Lite overload above instead of calling this
    // method again, which would recurse without end.
    registerAllExtensions(
        (com.lorbenex.polars.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Protobuf type {@code com.apple.foundationdb.record.SchemaOptions}
   *
   * <pre>
   * File-level options for the generated schema
   * </pre>
   */
  public  static final class SchemaOptions extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:com.apple.foundationdb.record.SchemaOptions)
      SchemaOptionsOrBuilder {
  /**
   * Fixed identifier for the Serializable contract that the message base class brings in; every
   * message class here declares the same value.
   */
  private static final long serialVersionUID = 0L;
    // Use SchemaOptions.newBuilder() to construct.
    private SchemaOptions(GeneratedMessageV3.Builder<?> builder) {
      // Used by the Builder's buildPartial, which assigns the field values and has-bits right
      // after this call; the super constructor takes the Builder's unknown fields.
      super(builder);
    }

    /**
     * Sets both booleans to their default, false, with no has-bit set. The default instance comes
     * from here, and the parsing constructor calls this first, so any field absent from the input
     * keeps these values and reads as unset.
     */
    private SchemaOptions() {
      splitLongRecords_ = false;
      storeRecordVersions_ = false;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parsing constructor, reached only through PARSER. It reads one tag after another until tag 0
     * (end of input) or an end-group tag. It stores fields 3 and 4 and hands every other tag to
     * parseUnknownField, so unrecognised data survives a round trip through this message.
     */
    private SchemaOptions(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      // A null registry is rejected before any byte is read. parseUnknownField consults the
      // registry for every tag that is not one of this message's own fields.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // A tag packs the field number and wire type as (number << 3) | type. readTag returns 0
          // at the end of the buffer or of the length-limited region of an enclosing message,
          // which ends the loop through case 0.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // parseUnknownField returns false only for an end-group tag, which ends this
              // message. Otherwise it copies the field into the unknown-field builder so writeTo
              // can emit it again later.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 24 is field 3 with wire type 0 (3 << 3 | 0 = 24), the varint holding
            // split_long_records. Setting bit 0x1 records presence even when the value read is
            // false.
            case 24: {
              bitField0_ |= 0x00000001;
              splitLongRecords_ = input.readBool();
              break;
            }
            // Tag 32 is 4 << 3 | 0, the varint for store_record_versions, under has-bit 0x2. If
            // the tag appears twice, the later value overwrites the earlier one, so the last
            // occurrence wins.
            case 32: {
              bitField0_ |= 0x00000002;
              storeRecordVersions_ = input.readBool();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // setUnfinishedMessage attaches this partly filled instance to the exception, so
        // Builder.mergeFrom can still keep the fields that were read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Plain I/O failures are wrapped so that callers of the parser see a single exception
        // type, and that exception also carries the partial message.
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so even an unfinished message gets a built,
        // immutable unknown-field set instead of a half-filled builder.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Reads a static field of the outer class. The first such access runs the outer static
      // block, which assigns this descriptor, so the value is in place before it is returned.
      return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_SchemaOptions_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // ensureFieldAccessorsInitialized binds the reflective accessors on first use. It pairs the
      // name stems listed in the static block with the methods of this class and its Builder, and
      // the reflective setField and getField paths depend on it.
      return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_SchemaOptions_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.class, com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.Builder.class);
    }

    /**
     * Presence bits shared by writeTo, equals, hashCode and the has-methods: 0x1 for
     * split_long_records and 0x2 for store_record_versions. A clear bit means the field was never
     * set, whatever the boolean holds.
     */
    private int bitField0_;
    public static final int SPLIT_LONG_RECORDS_FIELD_NUMBER = 3;
    private boolean splitLongRecords_;
    
    public boolean hasSplitLongRecords() {
      // Example: a message built with setSplitLongRecords(false) has bit 0x1 set, so this returns
      // true while getSplitLongRecords returns false. A message that never set the field returns
      // false from both.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    
    public boolean getSplitLongRecords() {
      // Returns false both when the field is unset and when it is set to false; use
      // hasSplitLongRecords to tell the two apart.
      return splitLongRecords_;
    }

    public static final int STORE_RECORD_VERSIONS_FIELD_NUMBER = 4;
    private boolean storeRecordVersions_;
    
    /**
     * Tests bit 0x2, which the parsing constructor sets on tag 32 and buildPartial copies from the
     * Builder's own bit 0x2.
     */
    public boolean hasStoreRecordVersions() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    
    public boolean getStoreRecordVersions() {
      return storeRecordVersions_;
    }

    /**
     * Memo for isInitialized: -1 means not yet computed, 0 false and 1 true. This message has
     * nothing to check, so the first call stores 1 and every call returns true.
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
      // Only fields whose has-bit is set are written, so an unset field and an explicit false
      // serialize differently. The explicit false costs two bytes: tag 24 and the varint 0.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBool(3, splitLongRecords_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBool(4, storeRecordVersions_);
      }
      // Unknown fields come last, after the known fields in field-number order, so bytes kept from
      // parsing are emitted again unchanged.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // The base class starts memoizedSize at -1, which marks it as not yet computed. Caching is
      // sound because the message cannot change after it is built.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Each present boolean adds two bytes, one tag byte for field 3 or 4 and one varint byte
        // for the value. Example: with both fields set and no unknown fields, the size is 4.
        size += CodedOutputStream
          .computeBoolSize(3, splitLongRecords_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBoolSize(4, storeRecordVersions_);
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
      if (!(obj instanceof com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions)) {
        // Any other object falls back to the base class comparison, which works through
        // descriptors and reflective field access instead of the typed getters used below.
        return super.equals(obj);
      }
      com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions other = (com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions) obj;

      boolean result = true;
      // Presence must match before the values are compared, so an unset field and one explicitly
      // set to false make the two messages unequal.
      result = result && (hasSplitLongRecords() == other.hasSplitLongRecords());
      if (hasSplitLongRecords()) {
        result = result && (getSplitLongRecords()
            == other.getSplitLongRecords());
      }
      result = result && (hasStoreRecordVersions() == other.hasStoreRecordVersions());
      if (hasStoreRecordVersions()) {
        result = result && (getStoreRecordVersions()
            == other.getStoreRecordVersions());
      }
      // Unknown fields take part in the comparison, so two messages that parsed different
      // unrecognised bytes are unequal even when all their known fields match.
      result = result && unknownFields.equals(other.unknownFields);
      return result;
    }

    @Override
    public int hashCode() {
      // A memoizedHashCode of 0 means the hash is not yet computed. A hash that really works out
      // to 0 is therefore computed again on every call, with the same result.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Starts from 41 and mixes in the descriptor hash. For each present field it then adds the
      // field number times 37 and the value times 53, and finally the unknown fields times 29.
      // Absent fields add nothing, in step with equals, which ignores their values.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasSplitLongRecords()) {
        hash = (37 * hash) + SPLIT_LONG_RECORDS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
            getSplitLongRecords());
      }
      if (hasStoreRecordVersions()) {
        hash = (37 * hash) + STORE_RECORD_VERSIONS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
            getStoreRecordVersions());
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Every parseFrom overload delegates to PARSER, which builds the message through the parsing
      // constructor and then checks isInitialized. The forms without a registry leave any
      // extension data as unknown fields.
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(InputStream input)
        throws IOException {
      // Stream forms go through parseWithIOException, so a real I/O error reaches the caller as an
      // IOException and is not disguised as InvalidProtocolBufferException.
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseDelimitedFrom(InputStream input)
        throws IOException {
      // The delimited form first reads a varint length prefix and then parses exactly that many
      // bytes, which lets several messages be read one after another from one stream.
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Starting from DEFAULT_INSTANCE.toBuilder() gives a fresh, empty Builder, because toBuilder
      // skips the merge for the default instance.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions prototype) {
      // Copies only the prototype's present fields and its unknown fields into a new Builder.
      // Later edits to the Builder leave the prototype unchanged.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The identity check avoids a pointless merge: the default instance has no present fields
      // and no unknown fields, so a bare Builder is equivalent.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Builds a parent-aware Builder, used when this message is edited as part of a larger
      // builder; onChanged calls in this Builder then reach that parent.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.apple.foundationdb.record.SchemaOptions}
     *
     * <pre>
     * File-level options for the generated schema
     * </pre>
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:com.apple.foundationdb.record.SchemaOptions)
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptionsOrBuilder {
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_SchemaOptions_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_SchemaOptions_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.class, com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.Builder.class);
      }

      // Construct using com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.newBuilder()
      private Builder() {
        // A Builder starts with every field at its default and every has-bit clear; instances are
        // obtained only through newBuilder, toBuilder or newBuilderForType.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // super.clear resets the unknown fields. Each field then goes back to false with its
        // has-bit cleared, so a cleared Builder builds a message equal to the default instance.
        super.clear();
        splitLongRecords_ = false;
        bitField0_ = (bitField0_ & ~0x00000001);
        storeRecordVersions_ = false;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      @Override
      public com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_SchemaOptions_descriptor;
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions getDefaultInstanceForType() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.getDefaultInstance();
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions build() {
        // build differs from buildPartial only by the isInitialized check, and for this message
        // that check passes every time.
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions buildPartial() {
        // The new message gets its own copy of the presence bits, so later edits to this Builder
        // leave messages already built unchanged.
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions result = new com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Values are copied whether or not they are present; the has-bits decide whether they
        // count. An unset boolean in this Builder is false in any case, because clear and the
        // clearX methods reset it.
        result.splitLongRecords_ = splitLongRecords_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.storeRecordVersions_ = storeRecordVersions_;
        result.bitField0_ = to_bitField0_;
        // onBuilt informs the base Builder that a message was produced from it, which the base
        // class uses for change tracking with a parent builder.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // Returns an independent Builder holding the same fields, has-bits and unknown fields;
        // later edits to either Builder leave the other unchanged.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        // The reflective setters below route through the field accessor table, which finds the
        // typed setters of this Builder by the name stems given in the static block.
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
        // Takes the typed path when the other message is a SchemaOptions; any other message is
        // merged field by field through reflection by the base class.
        if (other instanceof com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions) {
          return mergeFrom((com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions other) {
        // The identity check against the default instance skips all work, because that instance
        // has no present fields and no unknown fields.
        if (other == com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.getDefaultInstance()) return this;
        // Only present fields overwrite this Builder. Merging a message that explicitly sets
        // split_long_records to false replaces a true here, while one that leaves the field unset
        // keeps it.
        if (other.hasSplitLongRecords()) {
          setSplitLongRecords(other.getSplitLongRecords());
        }
        if (other.hasStoreRecordVersions()) {
          setStoreRecordVersions(other.getStoreRecordVersions());
        }
        // Unknown fields are merged rather than replaced, so unrecognised bytes from both sides
        // are kept.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // This Builder has nothing to check, so it is ready to build at any time.
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Parses into a separate message and merges it in the finally block, so fields read before
        // a parse error still reach this Builder before the exception is rethrown.
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions) e.getUnfinishedMessage();
          // unwrapIOException hands back the underlying I/O error when the failure came from the
          // stream rather than from malformed bytes.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message: 0x1 for split_long_records and 0x2 for
       * store_record_versions. buildPartial copies these bits into each message it builds.
       */
      private int bitField0_;

      private boolean splitLongRecords_ ;
      
      public boolean hasSplitLongRecords() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      
      public boolean getSplitLongRecords() {
        return splitLongRecords_;
      }
      
      public Builder setSplitLongRecords(boolean value) {
        // Setting the bit marks the field present even for false; onChanged then notifies a parent
        // builder if there is one.
        bitField0_ |= 0x00000001;
        splitLongRecords_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearSplitLongRecords() {
        // Clears both the bit and the value, so afterwards hasSplitLongRecords is false and
        // getSplitLongRecords reads false.
        bitField0_ = (bitField0_ & ~0x00000001);
        splitLongRecords_ = false;
        onChanged();
        return this;
      }

      private boolean storeRecordVersions_ ;
      
      public boolean hasStoreRecordVersions() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      
      public boolean getStoreRecordVersions() {
        return storeRecordVersions_;
      }
      
      public Builder setStoreRecordVersions(boolean value) {
        // Marks store_record_versions present with bit 0x2. A later merge from a message that does
        // not set this field leaves the value as it is.
        bitField0_ |= 0x00000002;
        storeRecordVersions_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearStoreRecordVersions() {
        // Drops presence and resets the value to false, leaving the Builder as if the field had
        // never been set.
        bitField0_ = (bitField0_ & ~0x00000002);
        storeRecordVersions_ = false;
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


      // @@protoc_insertion_point(builder_scope:com.apple.foundationdb.record.SchemaOptions)
    }

    // @@protoc_insertion_point(class_scope:com.apple.foundationdb.record.SchemaOptions)
    private static final com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions DEFAULT_INSTANCE;
    static {
      // The default instance comes from the no-argument constructor, so every field is unset and
      // holds its default. The schema extension declared near the end also uses it as its default
      // value.
      DEFAULT_INSTANCE = new com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions();
    }

    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * The parser's only own step is calling the parsing constructor. AbstractParser supplies the
     * byte array, ByteString, buffer and stream entry points and the initialization check.
     */
    @Deprecated public static final Parser<SchemaOptions>
        PARSER = new AbstractParser<SchemaOptions>() {
      @Override
      public SchemaOptions parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new SchemaOptions(input, extensionRegistry);
      }
    };

    public static Parser<SchemaOptions> parser() {
      // Returns the shared PARSER, the same instance that every parseFrom overload and
      // getParserForType use.
      return PARSER;
    }

    @Override
    public Parser<SchemaOptions> getParserForType() {
      return PARSER;
    }

    @Override
    public com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Implemented by both the immutable message and its Builder, so read-only code can accept either
   * one without forcing a build first.
   */
  public interface SchemaOptionsOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.apple.foundationdb.record.SchemaOptions)
      MessageOrBuilder {

    /**
     * <pre>
     * True if this file should support long records broken into multiple chunks.
     * This is compatible with records not using split (as long as they do not actually
     * grow to be too large), but it has an additional storage overhead on each value.
     * </pre>
     *
     * <code>optional bool split_long_records = 3;</code>
     */
    boolean hasSplitLongRecords();
    /**
     * <pre>
     * True if this file should support long records broken into multiple chunks.
     * This is compatible with records not using split (as long as they do not actually
     * grow to be too large), but it has an additional storage overhead on each value.
     * </pre>
     *
     * <code>optional bool split_long_records = 3;</code>
     */
    boolean getSplitLongRecords();

    /**
     * <pre>
     * True if this file should store record versions.
     * </pre>
     *
     * <code>optional bool store_record_versions = 4;</code>
     */
    boolean hasStoreRecordVersions();
    /**
     * <pre>
     * True if this file should store record versions.
     * </pre>
     *
     * <code>optional bool store_record_versions = 4;</code>
     */
    boolean getStoreRecordVersions();
  }
  /**
   * Protobuf type {@code com.apple.foundationdb.record.RecordTypeOptions}
   */
  public  static final class RecordTypeOptions extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:com.apple.foundationdb.record.RecordTypeOptions)
      RecordTypeOptionsOrBuilder {
  /**
   * Same fixed serialization identifier as the other message classes in this holder.
   */
  private static final long serialVersionUID = 0L;
    // Use RecordTypeOptions.newBuilder() to construct.
    private RecordTypeOptions(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    /**
     * Both scalars start at 0: usage_ holds the raw number of UNSET, and sinceVersion_ the int
     * default. recordTypeKey_ stays null until it is set, and its getters then substitute the
     * Value default instance.
     */
    private RecordTypeOptions() {
      usage_ = 0;
      sinceVersion_ = 0;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads fields 1 to 3. Field 3 is a nested Value, so this constructor calls Value's parser
     * through readMessage, which limits that read to the field's declared length.
     */
    private RecordTypeOptions(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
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
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1, a varint. The raw number is kept only if Usage knows it; otherwise
            // it goes into unknownFields as varint field 1, so hasUsage stays false but the value
            // is written back unchanged. Example: raw 7 is not one of 0 to 3, so valueOf returns
            // null and 7 goes to the unknown fields.
            case 8: {
              int rawValue = input.readEnum();
              com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage value = com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(1, rawValue);
              } else {
                bitField0_ |= 0x00000001;
                usage_ = rawValue;
              }
              break;
            }
            // Tag 16 is field 2, a varint read as int32. Negative since_version values are
            // accepted too, since an int32 varint carries the sign.
            case 16: {
              bitField0_ |= 0x00000002;
              sinceVersion_ = input.readInt32();
              break;
            }
            // Tag 26 is field 3 with wire type 2 (3 << 3 | 2 = 26), a length-delimited Value. If
            // the field already appeared, the new occurrence is merged onto the earlier one
            // through a sub-builder instead of replacing it, which is how the protobuf wire format
            // treats repeated singular message fields.
            case 26: {
              com.apple.foundationdb.record.RecordMetaDataProto.Value.Builder subBuilder = null;
              if (((bitField0_ & 0x00000004) == 0x00000004)) {
                subBuilder = recordTypeKey_.toBuilder();
              }
              recordTypeKey_ = input.readMessage(com.apple.foundationdb.record.RecordMetaDataProto.Value.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(recordTypeKey_);
                recordTypeKey_ = subBuilder.buildPartial();
              }
              // The has-bit is set only after readMessage returns, so a read that throws leaves
              // bit 0x4 clear.
              bitField0_ |= 0x00000004;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partial message goes with the exception, with whichever of usage, since_version and
        // record_type_key had been read by then.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        // Unknown enum numbers collected in case 8 are part of this built set, which is what lets
        // writeTo emit them again.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_RecordTypeOptions_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds this message's reflective accessors by the stems Usage, SinceVersion and
      // RecordTypeKey the first time reflection is used.
      return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_RecordTypeOptions_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.class, com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Builder.class);
    }

    /**
     * <pre>
     * Use the given kind of usage for this record type.
     * </pre>
     *
     * Protobuf enum {@code com.apple.foundationdb.record.RecordTypeOptions.Usage}
     */
    public enum Usage
        implements ProtocolMessageEnum {
      /**
       * <code>UNSET = 0;</code>
       */
      UNSET(0),
      /**
       * <code>RECORD = 1;</code>
       */
      RECORD(1),
      /**
       * <code>UNION = 2;</code>
       */
      UNION(2),
      /**
       * <code>NESTED = 3;</code>
       */
      NESTED(3),
      /**
       * Constants are declared in wire-number order 0 to 3, which keeps ordinal() equal to the
       * position of each value in the enum descriptor, as getValueDescriptor relies on.
       */
      ;

      /**
       * <code>UNSET = 0;</code>
       */
      public static final int UNSET_VALUE = 0;
      /**
       * <code>RECORD = 1;</code>
       */
      public static final int RECORD_VALUE = 1;
      /**
       * <code>UNION = 2;</code>
       */
      public static final int UNION_VALUE = 2;
      /**
       * <code>NESTED = 3;</code>
       */
      public static final int NESTED_VALUE = 3;


      /**
       * Returns the wire number, which is what writeTo and equals use. It coincides with ordinal()
       * here only because the constants are declared in number order.
       */
      public final int getNumber() {
        return value;
      }

      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static Usage valueOf(int value) {
        // Gives the same result as forNumber, including null for any number outside 0 to 3.
        return forNumber(value);
      }

      public static Usage forNumber(int value) {
        // Maps wire numbers to constants. Returning null for any other number lets parsing move
        // unknown values into the unknown-field set instead of failing. Example: forNumber(2)
        // gives UNION, and forNumber(4) gives null.
        switch (value) {
          case 0: return UNSET;
          case 1: return RECORD;
          case 2: return UNION;
          case 3: return NESTED;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<Usage>
          internalGetValueMap() {
        // Exposes number-to-constant lookup as a map object that library code can call without
        // reflection; it delegates to forNumber.
        return internalValueMap;
      }
      private static final Internal.EnumLiteMap<
          Usage> internalValueMap =
            new Internal.EnumLiteMap<Usage>() {
              @Override
              public Usage findValueByNumber(int number) {
                return Usage.forNumber(number);
              }
            };

      @Override
      public final com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        // Picks the value descriptor at index ordinal(), which is correct only while the
        // declaration order above matches the order of values in the enum's descriptor.
        return getDescriptor().getValues().get(ordinal());
      }
      @Override
      public final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      public static final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
          getDescriptor() {
        // The enum's descriptor is found by position: the first enum type nested in
        // RecordTypeOptions' descriptor.
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.getDescriptor().getEnumTypes().get(0);
      }

      /**
       * Cached once because values() allocates a fresh array on every call, and
       * valueOf(EnumValueDescriptor) indexes it.
       */
      private static final Usage[] VALUES = values();

      public static Usage valueOf(
          com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor desc) {
        // Rejects a value descriptor belonging to another enum, whose index would otherwise select
        // an unrelated constant from VALUES.
        if (desc.getType() != getDescriptor()) {
          throw new IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        // The descriptor index is the value's position within its enum, which equals the ordinal
        // of the matching constant here.
        return VALUES[desc.getIndex()];
      }

      private final int value;

      private Usage(int value) {
        this.value = value;
      }

      // @@protoc_insertion_point(enum_scope:com.apple.foundationdb.record.RecordTypeOptions.Usage)
    }

    /**
     * Presence bits: 0x1 for usage, 0x2 for since_version and 0x4 for record_type_key.
     */
    private int bitField0_;
    public static final int USAGE_FIELD_NUMBER = 1;
    /**
     * Holds the raw wire number rather than the enum constant; getUsage converts it on each call.
     */
    private int usage_;
    /**
     * <pre>
     * Use the given kind of usage for this record type.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.RecordTypeOptions.Usage usage = 1 [default = UNSET];</code>
     */
    public boolean hasUsage() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <pre>
     * Use the given kind of usage for this record type.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.RecordTypeOptions.Usage usage = 1 [default = UNSET];</code>
     */
    public com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage getUsage() {
      // Converts the stored number and falls back to UNSET if Usage does not know it, so this
      // getter does not return null. Example: usage_ of 3 gives NESTED.
      com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage result = com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage.valueOf(usage_);
      return result == null ? com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage.UNSET : result;
    }

    public static final int SINCE_VERSION_FIELD_NUMBER = 2;
    private int sinceVersion_;
    /**
     * <pre>
     * Minimum format version at which the record type exists. If unset, any version that records are written in.
     * </pre>
     *
     * <code>optional int32 since_version = 2;</code>
     */
    public boolean hasSinceVersion() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <pre>
     * Minimum format version at which the record type exists. If unset, any version that records are written in.
     * </pre>
     *
     * <code>optional int32 since_version = 2;</code>
     */
    public int getSinceVersion() {
      // Returns 0 when the field is unset; only hasSinceVersion separates an unset field from an
      // explicit 0.
      return sinceVersion_;
    }

    public static final int RECORD_TYPE_KEY_FIELD_NUMBER = 3;
    private com.apple.foundationdb.record.RecordMetaDataProto.Value recordTypeKey_;
    /**
     * <pre>
     * Specify how records of this type can be separated from records of other types in an index.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
     */
    public boolean hasRecordTypeKey() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <pre>
     * Specify how records of this type can be separated from records of other types in an index.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
     */
    public com.apple.foundationdb.record.RecordMetaDataProto.Value getRecordTypeKey() {
      // Does not return null: an absent key yields the shared Value default instance, so callers
      // must check hasRecordTypeKey to tell absence from an empty Value.
      return recordTypeKey_ == null ? com.apple.foundationdb.record.RecordMetaDataProto.Value.getDefaultInstance() : recordTypeKey_;
    }
    /**
     * <pre>
     * Specify how records of this type can be separated from records of other types in an index.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
     */
    public com.apple.foundationdb.record.RecordMetaDataProto.ValueOrBuilder getRecordTypeKeyOrBuilder() {
      // Returns the same object as getRecordTypeKey, because an immutable Value also serves as its
      // own read view.
      return recordTypeKey_ == null ? com.apple.foundationdb.record.RecordMetaDataProto.Value.getDefaultInstance() : recordTypeKey_;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // This class checks nothing here, so the first call stores 1 and later calls return the memo
      // at once.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Writes the raw number as stored. Only numbers Usage knows reach usage_, because the
        // parser sends others to unknownFields and setUsage takes a constant.
        output.writeEnum(1, usage_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, sinceVersion_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // Writes tag 26, then the nested Value's length, then its bytes; getRecordTypeKey is
        // present here because the bit test just passed.
        output.writeMessage(3, getRecordTypeKey());
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeEnumSize(1, usage_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt32Size(2, sinceVersion_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // Adds the tag byte, a varint length and the nested Value's serialized size, counted
        // exactly as writeTo will emit them.
        size += CodedOutputStream
          .computeMessageSize(3, getRecordTypeKey());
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
      if (!(obj instanceof com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions)) {
        return super.equals(obj);
      }
      com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions other = (com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions) obj;

      boolean result = true;
      result = result && (hasUsage() == other.hasUsage());
      if (hasUsage()) {
        // Compares raw numbers directly; equal numbers mean the same Usage constant.
        result = result && usage_ == other.usage_;
      }
      result = result && (hasSinceVersion() == other.hasSinceVersion());
      if (hasSinceVersion()) {
        result = result && (getSinceVersion()
            == other.getSinceVersion());
      }
      result = result && (hasRecordTypeKey() == other.hasRecordTypeKey());
      if (hasRecordTypeKey()) {
        // Compares nested keys only when both sides have one; the has-bit test above has already
        // matched their presence.
        result = result && getRecordTypeKey()
            .equals(other.getRecordTypeKey());
      }
      result = result && unknownFields.equals(other.unknownFields);
      return result;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasUsage()) {
        hash = (37 * hash) + USAGE_FIELD_NUMBER;
        // The enum contributes its raw number, which keeps the hash in step with equals, since
        // equals also compares raw numbers.
        hash = (53 * hash) + usage_;
      }
      if (hasSinceVersion()) {
        hash = (37 * hash) + SINCE_VERSION_FIELD_NUMBER;
        hash = (53 * hash) + getSinceVersion();
      }
      if (hasRecordTypeKey()) {
        hash = (37 * hash) + RECORD_TYPE_KEY_FIELD_NUMBER;
        // The nested key adds its own hash code, so equal keys give equal contributions.
        hash = (53 * hash) + getRecordTypeKey().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      // Delegates to PARSER, the same path as the SchemaOptions overloads: parse through the
      // constructor, then check initialization.
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // A fresh Builder with usage 0, since_version 0 and no key, all unset.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Copies this message into a new Builder unless this is the default instance, which has
      // nothing to copy.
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
     * Protobuf type {@code com.apple.foundationdb.record.RecordTypeOptions}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:com.apple.foundationdb.record.RecordTypeOptions)
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptionsOrBuilder {
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_RecordTypeOptions_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_RecordTypeOptions_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.class, com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Builder.class);
      }

      // Construct using com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
          // When the library's alwaysUseFieldBuilders flag is set, the nested-field builder is
          // created up front, so record_type_key is held by it from the start.
          getRecordTypeKeyFieldBuilder();
        }
      }
      @Override
      public Builder clear() {
        super.clear();
        // Restores usage_ to 0, the raw number of UNSET, and drops presence.
        usage_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        sinceVersion_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        // Without a field builder the plain reference is dropped; with one, the field builder is
        // cleared, because in that mode it is the only holder of the key.
        if (recordTypeKeyBuilder_ == null) {
          recordTypeKey_ = null;
        } else {
          recordTypeKeyBuilder_.clear();
        }
        // The has-bit is cleared after either branch, so hasRecordTypeKey reports false in both
        // modes.
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }

      @Override
      public com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_RecordTypeOptions_descriptor;
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions getDefaultInstanceForType() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.getDefaultInstance();
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions build() {
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions buildPartial() {
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions result = new com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions(this);
        // from_ reads this Builder's presence bits; to_ collects the bits for the message being
        // built.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.usage_ = usage_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.sinceVersion_ = sinceVersion_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        // When a field builder exists it holds the current value and recordTypeKey_ is null, so
        // the message's key has to come from the field builder's build().
        if (recordTypeKeyBuilder_ == null) {
          result.recordTypeKey_ = recordTypeKey_;
        } else {
          result.recordTypeKey_ = recordTypeKeyBuilder_.build();
        }
        // The message receives only the three presence bits; this Builder keeps its own bits
        // unchanged.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
        if (other instanceof com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions) {
          // Typed merge path; other message types go through the reflective merge in the base
          // class.
          return mergeFrom((com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions other) {
        // Merging the default instance changes nothing, because it has no present fields and no
        // unknown fields.
        if (other == com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.getDefaultInstance()) return this;
        if (other.hasUsage()) {
          // setUsage receives the converted constant, so only known numbers reach this Builder
          // through a merge.
          setUsage(other.getUsage());
        }
        if (other.hasSinceVersion()) {
          // A present since_version, including an explicit 0, overwrites the value held here.
          setSinceVersion(other.getSinceVersion());
        }
        if (other.hasRecordTypeKey()) {
          // Unlike the scalars, the key is merged into any existing key field by field rather than
          // replaced.
          mergeRecordTypeKey(other.getRecordTypeKey());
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
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions parsedMessage = null;
        try {
          // Same partial-merge behaviour as the other Builders: fields read before a parse error
          // are merged in the finally block before the exception propagates.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder-side presence bits with the same layout as the message's: 0x1, 0x2 and 0x4 for
       * fields 1, 2 and 3.
       */
      private int bitField0_;

      /**
       * Raw number of the chosen Usage, 0 (UNSET) until setUsage stores another.
       */
      private int usage_ = 0;
      /**
       * <pre>
       * Use the given kind of usage for this record type.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.RecordTypeOptions.Usage usage = 1 [default = UNSET];</code>
       */
      public boolean hasUsage() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <pre>
       * Use the given kind of usage for this record type.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.RecordTypeOptions.Usage usage = 1 [default = UNSET];</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage getUsage() {
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage result = com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage.valueOf(usage_);
        // Falls back to UNSET for any unknown number; setUsage is the only setter shown and stores
        // a constant's number.
        return result == null ? com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage.UNSET : result;
      }
      /**
       * <pre>
       * Use the given kind of usage for this record type.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.RecordTypeOptions.Usage usage = 1 [default = UNSET];</code>
       */
      public Builder setUsage(com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage value) {
        // Null is rejected because the field stores value.getNumber(); to unset the field, call
        // clearUsage.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        usage_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * Use the given kind of usage for this record type.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.RecordTypeOptions.Usage usage = 1 [default = UNSET];</code>
       */
      public Builder clearUsage() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Resets to 0, the number of UNSET, along with clearing the has-bit.
        usage_ = 0;
        onChanged();
        return this;
      }

      private int sinceVersion_ ;
      /**
       * <pre>
       * Minimum format version at which the record type exists. If unset, any version that records are written in.
       * </pre>
       *
       * <code>optional int32 since_version = 2;</code>
       */
      public boolean hasSinceVersion() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <pre>
       * Minimum format version at which the record type exists. If unset, any version that records are written in.
       * </pre>
       *
       * <code>optional int32 since_version = 2;</code>
       */
      public int getSinceVersion() {
        return sinceVersion_;
      }
      /**
       * <pre>
       * Minimum format version at which the record type exists. If unset, any version that records are written in.
       * </pre>
       *
       * <code>optional int32 since_version = 2;</code>
       */
      public Builder setSinceVersion(int value) {
        // Any int is accepted, negatives included; the field is written as int32 when the message
        // is serialized.
        bitField0_ |= 0x00000002;
        sinceVersion_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * Minimum format version at which the record type exists. If unset, any version that records are written in.
       * </pre>
       *
       * <code>optional int32 since_version = 2;</code>
       */
      public Builder clearSinceVersion() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to 0 and clears the bit, so an unset since_version and an explicit 0 stay
        // distinguishable.
        sinceVersion_ = 0;
        onChanged();
        return this;
      }

      /**
       * The key is held in one of two modes: in this plain reference until a field builder is
       * requested, and afterwards in the field builder alone, with this reference set to null.
       */
      private com.apple.foundationdb.record.RecordMetaDataProto.Value recordTypeKey_ = null;
      /**
       * Created lazily by getRecordTypeKeyFieldBuilder; once non-null, every accessor for the key
       * goes through it.
       */
      private SingleFieldBuilderV3<
          com.apple.foundationdb.record.RecordMetaDataProto.Value, com.apple.foundationdb.record.RecordMetaDataProto.Value.Builder, com.apple.foundationdb.record.RecordMetaDataProto.ValueOrBuilder> recordTypeKeyBuilder_;
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      public boolean hasRecordTypeKey() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataProto.Value getRecordTypeKey() {
        // In builder mode this returns the field builder's current message, so edits made through
        // getRecordTypeKeyBuilder are visible here.
        if (recordTypeKeyBuilder_ == null) {
          return recordTypeKey_ == null ? com.apple.foundationdb.record.RecordMetaDataProto.Value.getDefaultInstance() : recordTypeKey_;
        } else {
          return recordTypeKeyBuilder_.getMessage();
        }
      }
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      public Builder setRecordTypeKey(com.apple.foundationdb.record.RecordMetaDataProto.Value value) {
        // In plain mode a null value is rejected here before the reference changes; in builder
        // mode the value is handed to the field builder.
        if (recordTypeKeyBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          recordTypeKey_ = value;
          onChanged();
        } else {
          recordTypeKeyBuilder_.setMessage(value);
        }
        // The has-bit is set after either branch, so hasRecordTypeKey returns true in both modes.
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      public Builder setRecordTypeKey(
          com.apple.foundationdb.record.RecordMetaDataProto.Value.Builder builderForValue) {
        if (recordTypeKeyBuilder_ == null) {
          // The passed builder is built at once, so later changes to builderForValue do not reach
          // this field.
          recordTypeKey_ = builderForValue.build();
          onChanged();
        } else {
          recordTypeKeyBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      public Builder mergeRecordTypeKey(com.apple.foundationdb.record.RecordMetaDataProto.Value value) {
        if (recordTypeKeyBuilder_ == null) {
          // Merging into a present, non-default key copies it into a Value builder, merges the new
          // value's present fields into it and keeps the partial result; otherwise the new value
          // simply becomes the key. Example: an existing key with field A set, merged with a value
          // that sets field B, ends up with both A and B.
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              recordTypeKey_ != null &&
              recordTypeKey_ != com.apple.foundationdb.record.RecordMetaDataProto.Value.getDefaultInstance()) {
            recordTypeKey_ =
              com.apple.foundationdb.record.RecordMetaDataProto.Value.newBuilder(recordTypeKey_).mergeFrom(value).buildPartial();
          } else {
            recordTypeKey_ = value;
          }
          onChanged();
        } else {
          recordTypeKeyBuilder_.mergeFrom(value);
        }
        // Presence is set even when value is the Value default instance, so an empty key then
        // counts as present.
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      public Builder clearRecordTypeKey() {
        if (recordTypeKeyBuilder_ == null) {
          // In plain mode the reference is dropped; in builder mode the field builder is cleared
          // and stays in place.
          recordTypeKey_ = null;
          onChanged();
        } else {
          recordTypeKeyBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataProto.Value.Builder getRecordTypeKeyBuilder() {
        // Requesting the nested builder marks the field present at once, even if the returned
        // builder is never changed; the field then reads as an empty Value rather than absent.
        bitField0_ |= 0x00000004;
        onChanged();
        // Switches this Builder to builder mode for the key for good; later setters and getters go
        // through the field builder.
        return getRecordTypeKeyFieldBuilder().getBuilder();
      }
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataProto.ValueOrBuilder getRecordTypeKeyOrBuilder() {
        if (recordTypeKeyBuilder_ != null) {
          // In builder mode the current value or child builder is returned without forcing a
          // build.
          return recordTypeKeyBuilder_.getMessageOrBuilder();
        } else {
          return recordTypeKey_ == null ?
              com.apple.foundationdb.record.RecordMetaDataProto.Value.getDefaultInstance() : recordTypeKey_;
        }
      }
      /**
       * <pre>
       * Specify how records of this type can be separated from records of other types in an index.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
       */
      private SingleFieldBuilderV3<
          com.apple.foundationdb.record.RecordMetaDataProto.Value, com.apple.foundationdb.record.RecordMetaDataProto.Value.Builder, com.apple.foundationdb.record.RecordMetaDataProto.ValueOrBuilder>
          getRecordTypeKeyFieldBuilder() {
        if (recordTypeKeyBuilder_ == null) {
          // Seeds the field builder with the current key, or the Value default when absent, and
          // gives it this Builder's parent hook for change notification plus the current isClean
          // state.
          recordTypeKeyBuilder_ = new SingleFieldBuilderV3<
              com.apple.foundationdb.record.RecordMetaDataProto.Value, com.apple.foundationdb.record.RecordMetaDataProto.Value.Builder, com.apple.foundationdb.record.RecordMetaDataProto.ValueOrBuilder>(
                  getRecordTypeKey(),
                  getParentForChildren(),
                  isClean());
          // The plain reference is nulled so the field builder is the only holder of the key,
          // which is why each accessor checks recordTypeKeyBuilder_ first.
          recordTypeKey_ = null;
        }
        return recordTypeKeyBuilder_;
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


      // @@protoc_insertion_point(builder_scope:com.apple.foundationdb.record.RecordTypeOptions)
    }

    // @@protoc_insertion_point(class_scope:com.apple.foundationdb.record.RecordTypeOptions)
    private static final com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions DEFAULT_INSTANCE;
    static {
      // Built by the no-argument constructor: usage 0, since_version 0, no key, and all has-bits
      // clear.
      DEFAULT_INSTANCE = new com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions();
    }

    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    @Deprecated public static final Parser<RecordTypeOptions>
        PARSER = new AbstractParser<RecordTypeOptions>() {
      @Override
      public RecordTypeOptions parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Delegates to the parsing constructor; AbstractParser adds the entry points and the
        // isInitialized check.
        return new RecordTypeOptions(input, extensionRegistry);
      }
    };

    public static Parser<RecordTypeOptions> parser() {
      return PARSER;
    }

    @Override
    public Parser<RecordTypeOptions> getParserForType() {
      return PARSER;
    }

    @Override
    public com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read view implemented by RecordTypeOptions and its Builder, so callers can inspect usage,
   * since_version and the key on either.
   */
  public interface RecordTypeOptionsOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.apple.foundationdb.record.RecordTypeOptions)
      MessageOrBuilder {

    /**
     * <pre>
     * Use the given kind of usage for this record type.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.RecordTypeOptions.Usage usage = 1 [default = UNSET];</code>
     */
    boolean hasUsage();
    /**
     * <pre>
     * Use the given kind of usage for this record type.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.RecordTypeOptions.Usage usage = 1 [default = UNSET];</code>
     */
    com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.Usage getUsage();

    /**
     * <pre>
     * Minimum format version at which the record type exists. If unset, any version that records are written in.
     * </pre>
     *
     * <code>optional int32 since_version = 2;</code>
     */
    boolean hasSinceVersion();
    /**
     * <pre>
     * Minimum format version at which the record type exists. If unset, any version that records are written in.
     * </pre>
     *
     * <code>optional int32 since_version = 2;</code>
     */
    int getSinceVersion();

    /**
     * <pre>
     * Specify how records of this type can be separated from records of other types in an index.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
     */
    boolean hasRecordTypeKey();
    /**
     * <pre>
     * Specify how records of this type can be separated from records of other types in an index.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
     */
    com.apple.foundationdb.record.RecordMetaDataProto.Value getRecordTypeKey();
    /**
     * <pre>
     * Specify how records of this type can be separated from records of other types in an index.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.Value record_type_key = 3;</code>
     */
    com.apple.foundationdb.record.RecordMetaDataProto.ValueOrBuilder getRecordTypeKeyOrBuilder();
  }
  /**
   * <pre>
   * Options for fields.
   * </pre>
   *
   * Protobuf type {@code com.apple.foundationdb.record.FieldOptions}
   */
  public  static final class FieldOptions extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:com.apple.foundationdb.record.FieldOptions)
      FieldOptionsOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use FieldOptions.newBuilder() to construct.
    private FieldOptions(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    private FieldOptions() {
      // indexed_ starts at raw number 1, the same value that clearIndexed and Builder.clear
      // restore, so 1 acts as this field's default rather than 0; primaryKey_ starts at false.
      indexed_ = 1;
      primaryKey_ = false;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads fields 1 to 3 of FieldOptions. Field 3 is a nested IndexOption, parsed by that class's
     * PARSER within the field's length.
     */
    private FieldOptions(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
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
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1, a varint. The number is checked against Index.Type. A number that
            // type does not know goes to unknownFields under field 1 and leaves hasIndexed false,
            // while getIndexed still reports its fallback.
            case 8: {
              int rawValue = input.readEnum();
              com.apple.foundationdb.record.RecordMetaDataProto.Index.Type value = com.apple.foundationdb.record.RecordMetaDataProto.Index.Type.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(1, rawValue);
              } else {
                bitField0_ |= 0x00000001;
                indexed_ = rawValue;
              }
              break;
            }
            // Tag 16 is field 2, a varint read as the primary_key boolean under has-bit 0x2.
            case 16: {
              bitField0_ |= 0x00000002;
              primaryKey_ = input.readBool();
              break;
            }
            // Tag 26 is field 3, length-delimited, a nested IndexOption. A second occurrence is
            // merged into the first through a sub-builder, so the two option lists are
            // concatenated and later scalars win.
            case 26: {
              com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.Builder subBuilder = null;
              if (((bitField0_ & 0x00000004) == 0x00000004)) {
                subBuilder = index_.toBuilder();
              }
              index_ = input.readMessage(com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(index_);
                index_ = subBuilder.buildPartial();
              }
              // The bit is set only once the nested read has succeeded.
              bitField0_ |= 0x00000004;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partially read FieldOptions so a Builder merge can keep indexed,
        // primary_key or index if they were read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.class, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.Builder.class);
    }

    /**
     * Read view shared by IndexOption and its Builder, so code can inspect type, unique and the
     * option list on either.
     */
    public interface IndexOptionOrBuilder extends
        // @@protoc_insertion_point(interface_extends:com.apple.foundationdb.record.FieldOptions.IndexOption)
        MessageOrBuilder {

      /**
       * <pre>
       * Additional index type.
       * </pre>
       *
       * <code>optional string type = 1 [default = &quot;value&quot;];</code>
       */
      boolean hasType();
      /**
       * <pre>
       * Additional index type.
       * </pre>
       *
       * <code>optional string type = 1 [default = &quot;value&quot;];</code>
       */
      String getType();
      /**
       * <pre>
       * Additional index type.
       * </pre>
       *
       * <code>optional string type = 1 [default = &quot;value&quot;];</code>
       */
      ByteString
          getTypeBytes();

      /**
       * <pre>
       * Uniqueness option.
       * </pre>
       *
       * <code>optional bool unique = 2;</code>
       */
      boolean hasUnique();
      /**
       * <pre>
       * Uniqueness option.
       * </pre>
       *
       * <code>optional bool unique = 2;</code>
       */
      boolean getUnique();

      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      List<com.apple.foundationdb.record.RecordMetaDataProto.Index.Option> 
          getOptionsList();
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      com.apple.foundationdb.record.RecordMetaDataProto.Index.Option getOptions(int index);
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      int getOptionsCount();
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      List<? extends com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder> 
          getOptionsOrBuilderList();
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder getOptionsOrBuilder(
          int index);
    }
    /**
     * <pre>
     * Desired relationship to indexes defined at top level, for individual fields. Deprecated.
     * </pre>
     *
     * Protobuf type {@code com.apple.foundationdb.record.FieldOptions.IndexOption}
     */
    public  static final class IndexOption extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.apple.foundationdb.record.FieldOptions.IndexOption)
        IndexOptionOrBuilder {
    /**
     * Same fixed serialization identifier as the enclosing message classes.
     */
    private static final long serialVersionUID = 0L;
      // Use IndexOption.newBuilder() to construct.
      private IndexOption(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
      }

      /**
       * type_ begins as the String "value", which the getters return while the field is unset.
       * options_ starts as the shared empty list and is replaced only when parsing or a Builder
       * supplies elements.
       */
      private IndexOption() {
        type_ = "value";
        unique_ = false;
        options_ = Collections.emptyList();
      }

      @Override
      public final UnknownFieldSet
      getUnknownFields() {
        return this.unknownFields;
      }
      /**
       * Parses type, unique and any number of options. The options list is allocated lazily on the
       * first tag 26 and frozen in the finally block.
       */
      private IndexOption(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        // Bit 0x4 records whether options_ has been replaced by a private ArrayList during this
        // parse: the first option allocates the list, and the finally block knows it must be
        // frozen.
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
              default: {
                if (!parseUnknownField(input, unknownFields,
                                       extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              // Tag 10 is field 1 with wire type 2. The raw bytes are stored without decoding;
              // getType decodes them on first use, so bytes that are not valid UTF-8 do not fail
              // the parse.
              case 10: {
                ByteString bs = input.readBytes();
                bitField0_ |= 0x00000001;
                type_ = bs;
                break;
              }
              case 16: {
                bitField0_ |= 0x00000002;
                // Tag 16 is field 2, the unique flag; a repeated occurrence overwrites the earlier
                // value.
                unique_ = input.readBool();
                break;
              }
              case 26: {
                // Tag 26 is field 3, length-delimited. Each occurrence appends one Index.Option in
                // wire order. Example: three such tags give a three-element list.
                if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                  options_ = new ArrayList<com.apple.foundationdb.record.RecordMetaDataProto.Index.Option>();
                  mutable_bitField0_ |= 0x00000004;
                }
                options_.add(
                    input.readMessage(com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.PARSER, extensionRegistry));
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
          // The list is wrapped in an unmodifiable view even when parsing failed, so an unfinished
          // message also exposes a read-only list.
          if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
            options_ = Collections.unmodifiableList(options_);
          }
          this.unknownFields = unknownFields.build();
          makeExtensionsImmutable();
        }
      }
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.class, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.Builder.class);
      }

      private int bitField0_;
      public static final int TYPE_FIELD_NUMBER = 1;
      /**
       * Holds either a String or a ByteString and converts lazily in each direction; volatile
       * makes a cached conversion written by one thread visible to others.
       */
      private volatile Object type_;
      /**
       * <pre>
       * Additional index type.
       * </pre>
       *
       * <code>optional string type = 1 [default = &quot;value&quot;];</code>
       */
      public boolean hasType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <pre>
       * Additional index type.
       * </pre>
       *
       * <code>optional string type = 1 [default = &quot;value&quot;];</code>
       */
      public String getType() {
        // A ByteString is decoded on each call until a decoding proves valid UTF-8; only then is
        // the String cached in place of the bytes, so invalid input keeps its exact bytes for
        // serialization.
        Object ref = type_;
        if (ref instanceof String) {
          return (String) ref;
        } else {
          ByteString bs = 
              (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            type_ = s;
          }
          return s;
        }
      }
      /**
       * <pre>
       * Additional index type.
       * </pre>
       *
       * <code>optional string type = 1 [default = &quot;value&quot;];</code>
       */
      public ByteString
          getTypeBytes() {
        // The reverse conversion: a String is encoded once and the ByteString cached, so later
        // calls and serialization do not encode it again.
        Object ref = type_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          type_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      public static final int UNIQUE_FIELD_NUMBER = 2;
      private boolean unique_;
      /**
       * <pre>
       * Uniqueness option.
       * </pre>
       *
       * <code>optional bool unique = 2;</code>
       */
      public boolean hasUnique() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <pre>
       * Uniqueness option.
       * </pre>
       *
       * <code>optional bool unique = 2;</code>
       */
      public boolean getUnique() {
        return unique_;
      }

      public static final int OPTIONS_FIELD_NUMBER = 3;
      private List<com.apple.foundationdb.record.RecordMetaDataProto.Index.Option> options_;
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      public List<com.apple.foundationdb.record.RecordMetaDataProto.Index.Option> getOptionsList() {
        // Returns the stored list itself. It is either the shared empty list or an unmodifiable
        // list, so callers cannot alter the message through it.
        return options_;
      }
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      public List<? extends com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder> 
          getOptionsOrBuilderList() {
        return options_;
      }
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      public int getOptionsCount() {
        // Counts parsed or built options; a message that never received any returns 0 from the
        // shared empty list.
        return options_.size();
      }
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataProto.Index.Option getOptions(int index) {
        // index must address an existing element; the list's get throws otherwise.
        return options_.get(index);
      }
      /**
       * <pre>
       * Additional index options.
       * </pre>
       *
       * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder getOptionsOrBuilder(
          int index) {
        return options_.get(index);
      }

      private byte memoizedIsInitialized = -1;
      @Override
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Each Index.Option is asked for its own isInitialized, and the first one that fails
        // stores 0 in the memo.
        for (int i = 0; i < getOptionsCount(); i++) {
          if (!getOptions(i).isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
          }
        }
        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public void writeTo(CodedOutputStream output)
                          throws IOException {
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          // writeString accepts either form held in type_, encoding a String or writing a
          // ByteString's bytes as they are.
          GeneratedMessageV3.writeString(output, 1, type_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          output.writeBool(2, unique_);
        }
        // Each option is written as its own tag-26 record, so the list goes on the wire as one
        // length-delimited entry per element, in list order.
        for (int i = 0; i < options_.size(); i++) {
          output.writeMessage(3, options_.get(i));
        }
        unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          // computeStringSize likewise handles both forms of type_ and gives the byte count that
          // writeString will produce.
          size += GeneratedMessageV3.computeStringSize(1, type_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          size += CodedOutputStream
            .computeBoolSize(2, unique_);
        }
        // Sums tag, length prefix and body for each element; an empty list adds 0.
        for (int i = 0; i < options_.size(); i++) {
          size += CodedOutputStream
            .computeMessageSize(3, options_.get(i));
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
        if (!(obj instanceof com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption)) {
          return super.equals(obj);
        }
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption other = (com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption) obj;

        boolean result = true;
        result = result && (hasType() == other.hasType());
        if (hasType()) {
          // Compares the decoded Strings, so a String and a ByteString holding the same UTF-8 text
          // compare equal.
          result = result && getType()
              .equals(other.getType());
        }
        result = result && (hasUnique() == other.hasUnique());
        if (hasUnique()) {
          result = result && (getUnique()
              == other.getUnique());
        }
        // Lists compare element by element in order, with no presence bit; two empty lists are
        // equal.
        result = result && getOptionsList()
            .equals(other.getOptionsList());
        result = result && unknownFields.equals(other.unknownFields);
        return result;
      }

      @Override
      public int hashCode() {
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasType()) {
          hash = (37 * hash) + TYPE_FIELD_NUMBER;
          hash = (53 * hash) + getType().hashCode();
        }
        if (hasUnique()) {
          hash = (37 * hash) + UNIQUE_FIELD_NUMBER;
          hash = (53 * hash) + Internal.hashBoolean(
              getUnique());
        }
        // An empty list adds nothing to the hash, matching equals, where empty lists on both sides
        // compare equal.
        if (getOptionsCount() > 0) {
          hash = (37 * hash) + OPTIONS_FIELD_NUMBER;
          hash = (53 * hash) + getOptionsList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
      }

      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(InputStream input)
          throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseDelimitedFrom(InputStream input)
          throws IOException {
        return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(
          CodedInputStream input)
          throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
      }
      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() { return newBuilder(); }
      public static Builder newBuilder() {
        // A fresh Builder: type reads "value" but is unset, unique is false, and the list is
        // empty.
        return DEFAULT_INSTANCE.toBuilder();
      }
      public static Builder newBuilder(com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      @Override
      public Builder toBuilder() {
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
       * <pre>
       * Desired relationship to indexes defined at top level, for individual fields. Deprecated.
       * </pre>
       *
       * Protobuf type {@code com.apple.foundationdb.record.FieldOptions.IndexOption}
       */
      public static final class Builder extends
          GeneratedMessageV3.Builder<Builder> implements
          // @@protoc_insertion_point(builder_implements:com.apple.foundationdb.record.FieldOptions.IndexOption)
          com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOptionOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            getDescriptor() {
          return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_descriptor;
        }

        protected FieldAccessorTable
            internalGetFieldAccessorTable() {
          return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                  com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.class, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.Builder.class);
        }

        // Construct using com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.newBuilder()
        private Builder() {
          maybeForceBuilderInitialization();
        }

        private Builder(
            BuilderParent parent) {
          super(parent);
          maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
          if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            // With alwaysUseFieldBuilders set, the repeated-field builder takes over the list from
            // the start.
            getOptionsFieldBuilder();
          }
        }
        @Override
        public Builder clear() {
          super.clear();
          // type_ goes back to the String "value" with its has-bit cleared, so getType still
          // reports "value".
          type_ = "value";
          bitField0_ = (bitField0_ & ~0x00000001);
          unique_ = false;
          bitField0_ = (bitField0_ & ~0x00000002);
          // In list mode the shared empty list is restored and bit 0x4 cleared; in builder mode
          // the repeated-field builder empties itself.
          if (optionsBuilder_ == null) {
            options_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            optionsBuilder_.clear();
          }
          return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
          return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_descriptor;
        }

        @Override
        public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption getDefaultInstanceForType() {
          return com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.getDefaultInstance();
        }

        @Override
        public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption build() {
          com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        @Override
        public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption buildPartial() {
          com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption result = new com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
          }
          result.type_ = type_;
          if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
          }
          result.unique_ = unique_;
          // In list mode a privately owned list is frozen and handed to the message, and bit 0x4
          // is cleared, so the next edit in this Builder copies the list instead of changing the
          // one the message now holds.
          if (optionsBuilder_ == null) {
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
              options_ = Collections.unmodifiableList(options_);
              bitField0_ = (bitField0_ & ~0x00000004);
            }
            result.options_ = options_;
          } else {
            // In builder mode the repeated-field builder produces the message's list from its
            // current elements.
            result.options_ = optionsBuilder_.build();
          }
          // to_bitField0_ carries only bits 0x1 and 0x2. Bit 0x4 is this Builder's list-ownership
          // flag and means nothing to the message.
          result.bitField0_ = to_bitField0_;
          onBuilt();
          return result;
        }

        @Override
        public Builder clone() {
          return super.clone();
        }
        @Override
        public Builder setField(
            com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
            Object value) {
          return super.setField(field, value);
        }
        @Override
        public Builder clearField(
            com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
          return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
            com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
          return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
            com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
            int index, Object value) {
          return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
            com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
            Object value) {
          return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
          if (other instanceof com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption) {
            return mergeFrom((com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        public Builder mergeFrom(com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption other) {
          if (other == com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.getDefaultInstance()) return this;
          if (other.hasType()) {
            bitField0_ |= 0x00000001;
            // Copies the other message's type_ object as it is, String or ByteString, without
            // converting it.
            type_ = other.type_;
            onChanged();
          }
          if (other.hasUnique()) {
            setUnique(other.getUnique());
          }
          if (optionsBuilder_ == null) {
            // Appends rather than replaces: the other message's options go after this Builder's.
            // If this list is empty, the other's list is shared and bit 0x4 cleared, so a later
            // edit copies it first. Example: [a] merged with [b, c] gives [a, b, c].
            if (!other.options_.isEmpty()) {
              if (options_.isEmpty()) {
                options_ = other.options_;
                bitField0_ = (bitField0_ & ~0x00000004);
              } else {
                ensureOptionsIsMutable();
                options_.addAll(other.options_);
              }
              onChanged();
            }
          } else {
            if (!other.options_.isEmpty()) {
              // In builder mode with no elements, the field builder is disposed so the other's
              // list can be shared; it is created again only if alwaysUseFieldBuilders is set.
              if (optionsBuilder_.isEmpty()) {
                optionsBuilder_.dispose();
                optionsBuilder_ = null;
                options_ = other.options_;
                bitField0_ = (bitField0_ & ~0x00000004);
                optionsBuilder_ = 
                  GeneratedMessageV3.alwaysUseFieldBuilders ?
                     getOptionsFieldBuilder() : null;
              } else {
                // With elements already present, the other message's options are appended through
                // the field builder.
                optionsBuilder_.addAllMessages(other.options_);
              }
            }
          }
          this.mergeUnknownFields(other.unknownFields);
          onChanged();
          return this;
        }

        @Override
        public final boolean isInitialized() {
          // Walks the options the same way the message does, but without memoization, because the
          // Builder can still change.
          for (int i = 0; i < getOptionsCount(); i++) {
            if (!getOptions(i).isInitialized()) {
              return false;
            }
          }
          return true;
        }

        @Override
        public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            parsedMessage = (com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption) e.getUnfinishedMessage();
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
         * Holds a String or a ByteString, starting with the String "value"; setType and
         * setTypeBytes each store their own form.
         */
        private Object type_ = "value";
        /**
         * <pre>
         * Additional index type.
         * </pre>
         *
         * <code>optional string type = 1 [default = &quot;value&quot;];</code>
         */
        public boolean hasType() {
          return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <pre>
         * Additional index type.
         * </pre>
         *
         * <code>optional string type = 1 [default = &quot;value&quot;];</code>
         */
        public String getType() {
          Object ref = type_;
          // Same lazy decoding as the message: bytes are replaced by their String only once they
          // prove to be valid UTF-8.
          if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
              type_ = s;
            }
            return s;
          } else {
            return (String) ref;
          }
        }
        /**
         * <pre>
         * Additional index type.
         * </pre>
         *
         * <code>optional string type = 1 [default = &quot;value&quot;];</code>
         */
        public ByteString
            getTypeBytes() {
          Object ref = type_;
          if (ref instanceof String) {
            ByteString b = 
                ByteString.copyFromUtf8(
                    (String) ref);
            // Caches the encoded form, so a later getTypeBytes returns the same ByteString.
            type_ = b;
            return b;
          } else {
            return (ByteString) ref;
          }
        }
        /**
         * <pre>
         * Additional index type.
         * </pre>
         *
         * <code>optional string type = 1 [default = &quot;value&quot;];</code>
         */
        public Builder setType(
            String value) {
          // Null is rejected. The String is stored as given, and its UTF-8 encoding waits until
          // getTypeBytes or serialization.
          if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
          type_ = value;
          onChanged();
          return this;
        }
        /**
         * <pre>
         * Additional index type.
         * </pre>
         *
         * <code>optional string type = 1 [default = &quot;value&quot;];</code>
         */
        public Builder clearType() {
          bitField0_ = (bitField0_ & ~0x00000001);
          // The default instance supplies "value" again, so after clearType getType returns
          // "value" while hasType is false.
          type_ = getDefaultInstance().getType();
          onChanged();
          return this;
        }
        /**
         * <pre>
         * Additional index type.
         * </pre>
         *
         * <code>optional string type = 1 [default = &quot;value&quot;];</code>
         */
        public Builder setTypeBytes(
            ByteString value) {
          // Null is rejected. The bytes are stored as given; getType decodes them on demand and
          // caches the String only when they form valid UTF-8.
          if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
          type_ = value;
          onChanged();
          return this;
        }

        private boolean unique_ ;
        /**
         * <pre>
         * Uniqueness option.
         * </pre>
         *
         * <code>optional bool unique = 2;</code>
         */
        public boolean hasUnique() {
          return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <pre>
         * Uniqueness option.
         * </pre>
         *
         * <code>optional bool unique = 2;</code>
         */
        public boolean getUnique() {
          return unique_;
        }
        /**
         * <pre>
         * Uniqueness option.
         * </pre>
         *
         * <code>optional bool unique = 2;</code>
         */
        public Builder setUnique(boolean value) {
          // Marks unique present even for false, so a merge into another Builder overwrites that
          // Builder's value.
          bitField0_ |= 0x00000002;
          unique_ = value;
          onChanged();
          return this;
        }
        /**
         * <pre>
         * Uniqueness option.
         * </pre>
         *
         * <code>optional bool unique = 2;</code>
         */
        public Builder clearUnique() {
          bitField0_ = (bitField0_ & ~0x00000002);
          unique_ = false;
          onChanged();
          return this;
        }

        /**
         * Starts as the shared immutable empty list. Bit 0x4 of bitField0_ says whether it has
         * been replaced by an ArrayList this Builder owns.
         */
        private List<com.apple.foundationdb.record.RecordMetaDataProto.Index.Option> options_ =
          Collections.emptyList();
        private void ensureOptionsIsMutable() {
          // Copy on write: the first mutation copies whatever list is held (empty, or one shared
          // from a merged message) into a new ArrayList and sets bit 0x4, and later mutations skip
          // the copy.
          if (!((bitField0_ & 0x00000004) == 0x00000004)) {
            options_ = new ArrayList<com.apple.foundationdb.record.RecordMetaDataProto.Index.Option>(options_);
            bitField0_ |= 0x00000004;
           }
        }

        /**
         * Once created, this takes over the list and options_ is set to null, so every accessor
         * below checks which of the two modes is active.
         */
        private RepeatedFieldBuilderV3<
            com.apple.foundationdb.record.RecordMetaDataProto.Index.Option, com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder, com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder> optionsBuilder_;

        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public List<com.apple.foundationdb.record.RecordMetaDataProto.Index.Option> getOptionsList() {
          if (optionsBuilder_ == null) {
            // Hands out a read-only view, so callers cannot change the list while skipping
            // ensureOptionsIsMutable and onChanged.
            return Collections.unmodifiableList(options_);
          } else {
            return optionsBuilder_.getMessageList();
          }
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public int getOptionsCount() {
          if (optionsBuilder_ == null) {
            return options_.size();
          } else {
            return optionsBuilder_.getCount();
          }
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public com.apple.foundationdb.record.RecordMetaDataProto.Index.Option getOptions(int index) {
          if (optionsBuilder_ == null) {
            return options_.get(index);
          } else {
            return optionsBuilder_.getMessage(index);
          }
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder setOptions(
            int index, com.apple.foundationdb.record.RecordMetaDataProto.Index.Option value) {
          // Null is rejected in list mode. index must address an existing element, or the list's
          // set throws.
          if (optionsBuilder_ == null) {
            if (value == null) {
              throw new NullPointerException();
            }
            ensureOptionsIsMutable();
            options_.set(index, value);
            onChanged();
          } else {
            optionsBuilder_.setMessage(index, value);
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder setOptions(
            int index, com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder builderForValue) {
          if (optionsBuilder_ == null) {
            ensureOptionsIsMutable();
            // The element builder is built at once, so later changes to builderForValue do not
            // show up in the list.
            options_.set(index, builderForValue.build());
            onChanged();
          } else {
            optionsBuilder_.setMessage(index, builderForValue.build());
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder addOptions(com.apple.foundationdb.record.RecordMetaDataProto.Index.Option value) {
          if (optionsBuilder_ == null) {
            if (value == null) {
              throw new NullPointerException();
            }
            ensureOptionsIsMutable();
            // Appends after copying a shared list into one this Builder owns.
            options_.add(value);
            onChanged();
          } else {
            optionsBuilder_.addMessage(value);
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder addOptions(
            int index, com.apple.foundationdb.record.RecordMetaDataProto.Index.Option value) {
          if (optionsBuilder_ == null) {
            if (value == null) {
              throw new NullPointerException();
            }
            ensureOptionsIsMutable();
            // Inserts before the element at index and shifts later ones right; an index equal to
            // the size appends.
            options_.add(index, value);
            onChanged();
          } else {
            optionsBuilder_.addMessage(index, value);
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder addOptions(
            com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder builderForValue) {
          if (optionsBuilder_ == null) {
            ensureOptionsIsMutable();
            options_.add(builderForValue.build());
            onChanged();
          } else {
            optionsBuilder_.addMessage(builderForValue.build());
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder addOptions(
            int index, com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder builderForValue) {
          if (optionsBuilder_ == null) {
            ensureOptionsIsMutable();
            options_.add(index, builderForValue.build());
            onChanged();
          } else {
            optionsBuilder_.addMessage(index, builderForValue.build());
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder addAllOptions(
            Iterable<? extends com.apple.foundationdb.record.RecordMetaDataProto.Index.Option> values) {
          if (optionsBuilder_ == null) {
            ensureOptionsIsMutable();
            // Copies a shared list first, then adds every value from the iterable in its order.
            AbstractMessageLite.Builder.addAll(
                values, options_);
            onChanged();
          } else {
            optionsBuilder_.addAllMessages(values);
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder clearOptions() {
          if (optionsBuilder_ == null) {
            // Puts back the shared empty list and clears ownership, so the next add copies again.
            options_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000004);
            onChanged();
          } else {
            optionsBuilder_.clear();
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public Builder removeOptions(int index) {
          if (optionsBuilder_ == null) {
            ensureOptionsIsMutable();
            // Removes the element at index and shifts later elements left.
            options_.remove(index);
            onChanged();
          } else {
            optionsBuilder_.remove(index);
          }
          return this;
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder getOptionsBuilder(
            int index) {
          // Asking for an element builder switches this Builder to builder mode for the list for
          // good.
          return getOptionsFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder getOptionsOrBuilder(
            int index) {
          if (optionsBuilder_ == null) {
            // In list mode the stored element itself serves as its read view.
            return options_.get(index);  } else {
            return optionsBuilder_.getMessageOrBuilder(index);
          }
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public List<? extends com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder> 
             getOptionsOrBuilderList() {
          if (optionsBuilder_ != null) {
            return optionsBuilder_.getMessageOrBuilderList();
          } else {
            return Collections.unmodifiableList(options_);
          }
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder addOptionsBuilder() {
          // Appends an empty Index.Option and returns its builder; the element counts at once,
          // even if the builder is never filled in.
          return getOptionsFieldBuilder().addBuilder(
              com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.getDefaultInstance());
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder addOptionsBuilder(
            int index) {
          return getOptionsFieldBuilder().addBuilder(
              index, com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.getDefaultInstance());
        }
        /**
         * <pre>
         * Additional index options.
         * </pre>
         *
         * <code>repeated .com.apple.foundationdb.record.Index.Option options = 3;</code>
         */
        public List<com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder> 
             getOptionsBuilderList() {
          return getOptionsFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
            com.apple.foundationdb.record.RecordMetaDataProto.Index.Option, com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder, com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder> 
            getOptionsFieldBuilder() {
          if (optionsBuilder_ == null) {
            // Seeds the repeated-field builder with the current list and, through bit 0x4, tells
            // it whether that list is already owned here, so only a shared list needs copying
            // before the first change.
            optionsBuilder_ = new RepeatedFieldBuilderV3<
                com.apple.foundationdb.record.RecordMetaDataProto.Index.Option, com.apple.foundationdb.record.RecordMetaDataProto.Index.Option.Builder, com.apple.foundationdb.record.RecordMetaDataProto.Index.OptionOrBuilder>(
                    options_,
                    ((bitField0_ & 0x00000004) == 0x00000004),
                    getParentForChildren(),
                    isClean());
            // Nulled so the field builder is the single holder of the elements, matching the mode
            // checks in every accessor.
            options_ = null;
          }
          return optionsBuilder_;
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


        // @@protoc_insertion_point(builder_scope:com.apple.foundationdb.record.FieldOptions.IndexOption)
      }

      // @@protoc_insertion_point(class_scope:com.apple.foundationdb.record.FieldOptions.IndexOption)
      private static final com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption DEFAULT_INSTANCE;
      static {
        // Built by the no-argument constructor: type "value" unset, unique false unset, and an
        // empty list. FieldOptions' getIndex returns it when no index is present.
        DEFAULT_INSTANCE = new com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption();
      }

      public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      @Deprecated public static final Parser<IndexOption>
          PARSER = new AbstractParser<IndexOption>() {
        @Override
        public IndexOption parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          // Delegates to the parsing constructor; AbstractParser then checks each option's
          // initialization through isInitialized.
          return new IndexOption(input, extensionRegistry);
        }
      };

      public static Parser<IndexOption> parser() {
        return PARSER;
      }

      @Override
      public Parser<IndexOption> getParserForType() {
        return PARSER;
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
      }

    }

    /**
     * Presence bits: 0x1 for indexed, 0x2 for primary_key and 0x4 for index.
     */
    private int bitField0_;
    public static final int INDEXED_FIELD_NUMBER = 1;
    private int indexed_;
    /**
     * <code>optional .com.apple.foundationdb.record.Index.Type indexed = 1 [deprecated = true, default = INDEX];</code>
     * @deprecated com.apple.foundationdb.record.FieldOptions.indexed is deprecated.
     */
    @Deprecated public boolean hasIndexed() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional .com.apple.foundationdb.record.Index.Type indexed = 1 [deprecated = true, default = INDEX];</code>
     * @deprecated com.apple.foundationdb.record.FieldOptions.indexed is deprecated.
     */
    @Deprecated public com.apple.foundationdb.record.RecordMetaDataProto.Index.Type getIndexed() {
      // Converts the stored raw number through Index.Type.valueOf and returns INDEX whenever that
      // yields null.
      com.apple.foundationdb.record.RecordMetaDataProto.Index.Type result = com.apple.foundationdb.record.RecordMetaDataProto.Index.Type.valueOf(indexed_);
      return result == null ? com.apple.foundationdb.record.RecordMetaDataProto.Index.Type.INDEX : result;
    }

    public static final int PRIMARY_KEY_FIELD_NUMBER = 2;
    private boolean primaryKey_;
    /**
     * <pre>
     * Part of the primary key.
     * </pre>
     *
     * <code>optional bool primary_key = 2;</code>
     */
    public boolean hasPrimaryKey() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <pre>
     * Part of the primary key.
     * </pre>
     *
     * <code>optional bool primary_key = 2;</code>
     */
    public boolean getPrimaryKey() {
      // Returns false when unset; hasPrimaryKey separates unset from an explicit false.
      return primaryKey_;
    }

    public static final int INDEX_FIELD_NUMBER = 3;
    private com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption index_;
    /**
     * <pre>
     * Deprecated.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
     */
    public boolean hasIndex() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <pre>
     * Deprecated.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
     */
    public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption getIndex() {
      // An absent index yields the IndexOption default instance, whose type reads "value" and
      // whose list is empty, not null.
      return index_ == null ? com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.getDefaultInstance() : index_;
    }
    /**
     * <pre>
     * Deprecated.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
     */
    public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOptionOrBuilder getIndexOrBuilder() {
      return index_ == null ? com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.getDefaultInstance() : index_;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Only a present index is checked, and that check walks its option list; the result is
      // memoized as in the other messages.
      if (hasIndex()) {
        if (!getIndex().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Writes the raw number as stored, which the parser admitted only after Index.Type
        // recognised it.
        output.writeEnum(1, indexed_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBool(2, primaryKey_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // Writes tag 26 and the nested IndexOption; getIndex returns the stored option because bit
        // 0x4 is set.
        output.writeMessage(3, getIndex());
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeEnumSize(1, indexed_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBoolSize(2, primaryKey_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeMessageSize(3, getIndex());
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
      if (!(obj instanceof com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions)) {
        return super.equals(obj);
      }
      com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions other = (com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions) obj;

      boolean result = true;
      result = result && (hasIndexed() == other.hasIndexed());
      if (hasIndexed()) {
        // Compares raw numbers, the same way hashCode below mixes them in.
        result = result && indexed_ == other.indexed_;
      }
      result = result && (hasPrimaryKey() == other.hasPrimaryKey());
      if (hasPrimaryKey()) {
        result = result && (getPrimaryKey()
            == other.getPrimaryKey());
      }
      result = result && (hasIndex() == other.hasIndex());
      if (hasIndex()) {
        result = result && getIndex()
            .equals(other.getIndex());
      }
      result = result && unknownFields.equals(other.unknownFields);
      return result;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasIndexed()) {
        hash = (37 * hash) + INDEXED_FIELD_NUMBER;
        // The raw number goes into the hash directly, consistent with the raw comparison in
        // equals.
        hash = (53 * hash) + indexed_;
      }
      if (hasPrimaryKey()) {
        hash = (37 * hash) + PRIMARY_KEY_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
            getPrimaryKey());
      }
      if (hasIndex()) {
        hash = (37 * hash) + INDEX_FIELD_NUMBER;
        // The nested option's hash covers its type, unique flag and option list.
        hash = (53 * hash) + getIndex().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // A fresh Builder with indexed at raw 1, primary_key false and no index, all unset.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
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
     * <pre>
     * Options for fields.
     * </pre>
     *
     * Protobuf type {@code com.apple.foundationdb.record.FieldOptions}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:com.apple.foundationdb.record.FieldOptions)
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptionsOrBuilder {
      public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.class, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.Builder.class);
      }

      // Construct using com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
          // With alwaysUseFieldBuilders set, the nested index is held by its field builder from
          // the start.
          getIndexFieldBuilder();
        }
      }
      @Override
      public Builder clear() {
        super.clear();
        // indexed_ goes back to raw 1, the same starting value the constructor uses, not 0.
        indexed_ = 1;
        bitField0_ = (bitField0_ & ~0x00000001);
        primaryKey_ = false;
        bitField0_ = (bitField0_ & ~0x00000002);
        // Drops the plain reference or clears the field builder, whichever mode holds the index,
        // before the has-bit is cleared.
        if (indexBuilder_ == null) {
          index_ = null;
        } else {
          indexBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }

      @Override
      public com.lorbenex.polars.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.internal_static_com_apple_foundationdb_record_FieldOptions_descriptor;
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions getDefaultInstanceForType() {
        return com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.getDefaultInstance();
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions build() {
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions buildPartial() {
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions result = new com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.indexed_ = indexed_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.primaryKey_ = primaryKey_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        // In builder mode the index comes from the field builder's build(), because the plain
        // reference is null then.
        if (indexBuilder_ == null) {
          result.index_ = index_;
        } else {
          result.index_ = indexBuilder_.build();
        }
        // The message receives presence for all three fields; this Builder keeps its own copy.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
        if (other instanceof com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions) {
          return mergeFrom((com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions other) {
        if (other == com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.getDefaultInstance()) return this;
        if (other.hasIndexed()) {
          // getIndexed turns the raw number into an Index.Type, and setIndexed turns it back into
          // a number, so only known values pass through.
          setIndexed(other.getIndexed());
        }
        if (other.hasPrimaryKey()) {
          setPrimaryKey(other.getPrimaryKey());
        }
        if (other.hasIndex()) {
          // The nested IndexOption is merged rather than replaced, so option lists are
          // concatenated and present scalars overwrite.
          mergeIndex(other.getIndex());
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // Checks the nested index only when present, and without a memo, because the Builder can
        // still change.
        if (hasIndex()) {
          if (!getIndex().isInitialized()) {
            return false;
          }
        }
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions) e.getUnfinishedMessage();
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
       * Builder copy of the raw enum number, starting at 1 like the message's.
       */
      private int indexed_ = 1;
      /**
       * <code>optional .com.apple.foundationdb.record.Index.Type indexed = 1 [deprecated = true, default = INDEX];</code>
       * @deprecated com.apple.foundationdb.record.FieldOptions.indexed is deprecated.
       */
      @Deprecated public boolean hasIndexed() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional .com.apple.foundationdb.record.Index.Type indexed = 1 [deprecated = true, default = INDEX];</code>
       * @deprecated com.apple.foundationdb.record.FieldOptions.indexed is deprecated.
       */
      @Deprecated public com.apple.foundationdb.record.RecordMetaDataProto.Index.Type getIndexed() {
        com.apple.foundationdb.record.RecordMetaDataProto.Index.Type result = com.apple.foundationdb.record.RecordMetaDataProto.Index.Type.valueOf(indexed_);
        return result == null ? com.apple.foundationdb.record.RecordMetaDataProto.Index.Type.INDEX : result;
      }
      /**
       * <code>optional .com.apple.foundationdb.record.Index.Type indexed = 1 [deprecated = true, default = INDEX];</code>
       * @deprecated com.apple.foundationdb.record.FieldOptions.indexed is deprecated.
       */
      @Deprecated public Builder setIndexed(com.apple.foundationdb.record.RecordMetaDataProto.Index.Type value) {
        // Null is rejected; the constant's number is what gets stored and written.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        indexed_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <code>optional .com.apple.foundationdb.record.Index.Type indexed = 1 [deprecated = true, default = INDEX];</code>
       * @deprecated com.apple.foundationdb.record.FieldOptions.indexed is deprecated.
       */
      @Deprecated public Builder clearIndexed() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Restores raw 1 rather than 0, matching the constructor's default.
        indexed_ = 1;
        onChanged();
        return this;
      }

      private boolean primaryKey_ ;
      /**
       * <pre>
       * Part of the primary key.
       * </pre>
       *
       * <code>optional bool primary_key = 2;</code>
       */
      public boolean hasPrimaryKey() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <pre>
       * Part of the primary key.
       * </pre>
       *
       * <code>optional bool primary_key = 2;</code>
       */
      public boolean getPrimaryKey() {
        return primaryKey_;
      }
      /**
       * <pre>
       * Part of the primary key.
       * </pre>
       *
       * <code>optional bool primary_key = 2;</code>
       */
      public Builder setPrimaryKey(boolean value) {
        // Marks primary_key present even for false.
        bitField0_ |= 0x00000002;
        primaryKey_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * Part of the primary key.
       * </pre>
       *
       * <code>optional bool primary_key = 2;</code>
       */
      public Builder clearPrimaryKey() {
        bitField0_ = (bitField0_ & ~0x00000002);
        primaryKey_ = false;
        onChanged();
        return this;
      }

      /**
       * The index is held either in this plain reference or, once one is requested, in
       * indexBuilder_ alone, with this reference set to null.
       */
      private com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption index_ = null;
      private SingleFieldBuilderV3<
          com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.Builder, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOptionOrBuilder> indexBuilder_;
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      public boolean hasIndex() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption getIndex() {
        // In builder mode this returns the field builder's current message, so edits through
        // getIndexBuilder are visible here.
        if (indexBuilder_ == null) {
          return index_ == null ? com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.getDefaultInstance() : index_;
        } else {
          return indexBuilder_.getMessage();
        }
      }
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      public Builder setIndex(com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption value) {
        // In plain mode null is rejected before the reference changes; in builder mode the value
        // goes to the field builder.
        if (indexBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          index_ = value;
          onChanged();
        } else {
          indexBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      public Builder setIndex(
          com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.Builder builderForValue) {
        if (indexBuilder_ == null) {
          // The passed builder is built at once, so later edits to builderForValue are not
          // reflected.
          index_ = builderForValue.build();
          onChanged();
        } else {
          indexBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      public Builder mergeIndex(com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption value) {
        if (indexBuilder_ == null) {
          // Merging into a present, non-default index copies it into a builder and merges the new
          // value in, appending its options; otherwise the new value becomes the index. Example:
          // an index with options [a] merged with one holding [b] gives [a, b].
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              index_ != null &&
              index_ != com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.getDefaultInstance()) {
            index_ =
              com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.newBuilder(index_).mergeFrom(value).buildPartial();
          } else {
            index_ = value;
          }
          onChanged();
        } else {
          indexBuilder_.mergeFrom(value);
        }
        // Presence is set even when an empty default option is merged.
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      public Builder clearIndex() {
        if (indexBuilder_ == null) {
          // In plain mode the reference is dropped; in builder mode the field builder is cleared
          // and remains in charge.
          index_ = null;
          onChanged();
        } else {
          indexBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.Builder getIndexBuilder() {
        // Requesting the nested builder marks index present at once, even if the builder is never
        // touched.
        bitField0_ |= 0x00000004;
        onChanged();
        return getIndexFieldBuilder().getBuilder();
      }
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOptionOrBuilder getIndexOrBuilder() {
        if (indexBuilder_ != null) {
          return indexBuilder_.getMessageOrBuilder();
        } else {
          return index_ == null ?
              com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.getDefaultInstance() : index_;
        }
      }
      /**
       * <pre>
       * Deprecated.
       * </pre>
       *
       * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
       */
      private SingleFieldBuilderV3<
          com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.Builder, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOptionOrBuilder> 
          getIndexFieldBuilder() {
        if (indexBuilder_ == null) {
          // Seeds the field builder with the current index or its default, hooked to this
          // Builder's parent for change notification.
          indexBuilder_ = new SingleFieldBuilderV3<
              com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption.Builder, com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOptionOrBuilder>(
                  getIndex(),
                  getParentForChildren(),
                  isClean());
          // Nulled so every accessor takes the builder-mode branch from now on.
          index_ = null;
        }
        return indexBuilder_;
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


      // @@protoc_insertion_point(builder_scope:com.apple.foundationdb.record.FieldOptions)
    }

    // @@protoc_insertion_point(class_scope:com.apple.foundationdb.record.FieldOptions)
    private static final com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions DEFAULT_INSTANCE;
    static {
      // Built by the no-argument constructor, so indexed reads through raw 1 and nothing is
      // present; the field extension uses it as its default.
      DEFAULT_INSTANCE = new com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions();
    }

    public static com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    @Deprecated public static final Parser<FieldOptions>
        PARSER = new AbstractParser<FieldOptions>() {
      @Override
      public FieldOptions parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Delegates to the parsing constructor; AbstractParser adds the entry points and the
        // initialization check, which reaches into a present index.
        return new FieldOptions(input, extensionRegistry);
      }
    };

    public static Parser<FieldOptions> parser() {
      return PARSER;
    }

    @Override
    public Parser<FieldOptions> getParserForType() {
      return PARSER;
    }

    @Override
    public com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read view implemented by FieldOptions and its Builder, covering indexed, primary_key and the
   * nested index.
   */
  public interface FieldOptionsOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.apple.foundationdb.record.FieldOptions)
      MessageOrBuilder {

    /**
     * <code>optional .com.apple.foundationdb.record.Index.Type indexed = 1 [deprecated = true, default = INDEX];</code>
     * @deprecated com.apple.foundationdb.record.FieldOptions.indexed is deprecated.
     */
    @Deprecated boolean hasIndexed();
    /**
     * <code>optional .com.apple.foundationdb.record.Index.Type indexed = 1 [deprecated = true, default = INDEX];</code>
     * @deprecated com.apple.foundationdb.record.FieldOptions.indexed is deprecated.
     */
    @Deprecated com.apple.foundationdb.record.RecordMetaDataProto.Index.Type getIndexed();

    /**
     * <pre>
     * Part of the primary key.
     * </pre>
     *
     * <code>optional bool primary_key = 2;</code>
     */
    boolean hasPrimaryKey();
    /**
     * <pre>
     * Part of the primary key.
     * </pre>
     *
     * <code>optional bool primary_key = 2;</code>
     */
    boolean getPrimaryKey();

    /**
     * <pre>
     * Deprecated.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
     */
    boolean hasIndex();
    /**
     * <pre>
     * Deprecated.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
     */
    com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOption getIndex();
    /**
     * <pre>
     * Deprecated.
     * </pre>
     *
     * <code>optional .com.apple.foundationdb.record.FieldOptions.IndexOption index = 3;</code>
     */
    com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.IndexOptionOrBuilder getIndexOrBuilder();
  }

  /**
   * All three extensions use field number 1233. They do not clash, because each extends a
   * different options message: file options, message options and field options.
   */
  public static final int SCHEMA_FIELD_NUMBER = 1233;
  /**
   * <pre>
   * Extensions to descriptor.proto to hook in our options.
   * </pre>
   *
   * <code>extend .google.protobuf.FileOptions { ... }</code>
   */
  public static final
    com.lorbenex.polars.protobuf.GeneratedMessage.GeneratedExtension<
      com.lorbenex.polars.protobuf.DescriptorProtos.FileOptions,
      com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions> schema = com.lorbenex.polars.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.class,
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.SchemaOptions.getDefaultInstance());
  /**
   * Attaches RecordTypeOptions to MessageOptions. Once registered, it is read from a message
   * descriptor's options with getExtension(record).
   */
  public static final int RECORD_FIELD_NUMBER = 1233;
  /**
   * <code>extend .google.protobuf.MessageOptions { ... }</code>
   */
  public static final
    com.lorbenex.polars.protobuf.GeneratedMessage.GeneratedExtension<
      com.lorbenex.polars.protobuf.DescriptorProtos.MessageOptions,
      com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions> record = com.lorbenex.polars.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.class,
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.RecordTypeOptions.getDefaultInstance());
  /**
   * Attaches FieldOptions to the library's own FieldOptions type. The two share a simple name, so
   * the fully qualified names above tell them apart.
   */
  public static final int FIELD_FIELD_NUMBER = 1233;
  /**
   * <code>extend .google.protobuf.FieldOptions { ... }</code>
   */
  public static final
    com.lorbenex.polars.protobuf.GeneratedMessage.GeneratedExtension<
      com.lorbenex.polars.protobuf.DescriptorProtos.FieldOptions,
      com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions> field = com.lorbenex.polars.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.class,
        com.apple.foundationdb.record.RecordMetaDataOptionsProto.FieldOptions.getDefaultInstance());
  /**
   * Descriptors and accessor tables are assigned once in the static block below and read by each
   * message class's getDescriptor and internalGetFieldAccessorTable.
   */
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_com_apple_foundationdb_record_SchemaOptions_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable internal_static_com_apple_foundationdb_record_SchemaOptions_fieldAccessorTable;
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_com_apple_foundationdb_record_RecordTypeOptions_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable internal_static_com_apple_foundationdb_record_RecordTypeOptions_fieldAccessorTable;
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_com_apple_foundationdb_record_FieldOptions_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable internal_static_com_apple_foundationdb_record_FieldOptions_fieldAccessorTable;
  private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_fieldAccessorTable;

  public static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final, because it is assigned inside the assigner callback, and Java does not allow a
   * final static field to be set from an anonymous class.
   */
  private static  com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor, split into string chunks and rebuilt into a FileDescriptor
    // below. Its contents must agree with the field numbers, tags and name stems the classes above
    // rely on.
    String[] descriptorData = {
      "\n\035record_metadata_options.proto\022\035com.appl" +
      "e.foundationdb.record\032 google/protobuf/d" +
      "escriptor.proto\032\025record_metadata.proto\"J" +
      "\n\rSchemaOptions\022\032\n\022split_long_records\030\003 " +
      "\001(\010\022\035\n\025store_record_versions\030\004 \001(\010\"\356\001\n\021R" +
      "ecordTypeOptions\022L\n\005usage\030\001 \001(\01626.com.a" +
      "pple.foundationdb.record.RecordTypeOptio" +
      "ns.Usage:\005UNSET\022\025\n\rsince_version\030\002 \001(\005\022=" +
      "\n\017record_type_key\030\003 \001(\0132$.com.apple.foun" +
      "dationdb.record.Value\"5\n\005Usage\022\t\n\005UNSET\020\000" +
      "\022\n\n\006RECORD\020\001\022\t\n\005UNION\020\002\022\n\n\006NESTED\020\003\"\235\002\n\014" +
      "FieldOptions\022>\n\007indexed\030\001 \001(\0162).com.appl" +
      "e.foundationdb.record.Index.TypeB\002\030\001\022\023\n\013" +
      "primary_key\030\002 \001(\010\022F\n\005index\030\003 \001(\01327.com.a" +
      "pple.foundationdb.record.FieldOptions.In" +
      "dexOption\032p\n\013IndexOption\022\023\n\004type\030\001 \001(\t:\005" +
      "value\022\016\n\006unique\030\002 \001(\010\022<\n\007options\030\003 \003(\0132+" +
      ".com.apple.foundationdb.record.Index.Opti" +
      "on:[\n\006schema\022\034.google.protobuf.FileOptio" +
      "ns\030\321\t \001(\0132,.com.apple.foundationdb.recor" +
      "d.SchemaOptions:b\n\006record\022\037.google.protob" +
      "uf.MessageOptions\030\321\t \001(\01320.com.apple.fou" +
      "ndationdb.record.RecordTypeOptions:Z\n\005fi" +
      "eld\022\035.google.protobuf.FieldOptions\030\321\t \001(" +
      "\0132+.com.apple.foundationdb.record.FieldO" +
      "ptionsB\034B\032RecordMetaDataOptionsProto"
    };
    // The callback receives the finished FileDescriptor and stores it in descriptor; returning
    // null means no extra extension registry is needed while the descriptor is built.
    com.lorbenex.polars.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
      public ExtensionRegistry assignDescriptors(
          com.lorbenex.polars.protobuf.Descriptors.FileDescriptor root) {
        descriptor = root;
        return null;
      }
    };
    // Builds the descriptor against its two dependencies, the standard descriptor types and
    // RecordMetaDataProto. Calling their getDescriptor here also initializes those classes first.
    com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor[] {
          com.lorbenex.polars.protobuf.DescriptorProtos.getDescriptor(),
          com.apple.foundationdb.record.RecordMetaDataProto.getDescriptor(),
        }, assigner);
    // Message types are fetched by position in declaration order: SchemaOptions at 0,
    // RecordTypeOptions at 1 and FieldOptions at 2. Reordering the messages in the descriptor
    // would point these lookups at the wrong type.
    internal_static_com_apple_foundationdb_record_SchemaOptions_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are accessor stems that the reflective table expands into method names such as
    // getSplitLongRecords and hasSplitLongRecords, so they must match the methods declared above.
    internal_static_com_apple_foundationdb_record_SchemaOptions_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_apple_foundationdb_record_SchemaOptions_descriptor,
        new String[] { "SplitLongRecords", "StoreRecordVersions", });
    internal_static_com_apple_foundationdb_record_RecordTypeOptions_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_com_apple_foundationdb_record_RecordTypeOptions_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_apple_foundationdb_record_RecordTypeOptions_descriptor,
        new String[] { "Usage", "SinceVersion", "RecordTypeKey", });
    internal_static_com_apple_foundationdb_record_FieldOptions_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_com_apple_foundationdb_record_FieldOptions_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_apple_foundationdb_record_FieldOptions_descriptor,
        new String[] { "Indexed", "PrimaryKey", "Index", });
    // IndexOption is nested, so it comes from FieldOptions' own nested types rather than from the
    // file's top-level list.
    internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_descriptor =
      internal_static_com_apple_foundationdb_record_FieldOptions_descriptor.getNestedTypes().get(0);
    internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_apple_foundationdb_record_FieldOptions_IndexOption_descriptor,
        new String[] { "Type", "Unique", "Options", });
    // Binds each extension handle to its descriptor by position. The handles were created before
    // the descriptor existed and cannot serve lookups until this runs.
    schema.internalInit(descriptor.getExtensions().get(0));
    record.internalInit(descriptor.getExtensions().get(1));
    field.internalInit(descriptor.getExtensions().get(2));
    // These calls touch both dependency classes, so their static setup has finished by the time
    // this holder is usable.
    com.lorbenex.polars.protobuf.DescriptorProtos.getDescriptor();
    com.apple.foundationdb.record.RecordMetaDataProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
