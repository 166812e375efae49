/*
 * Holds a protobuf message with six fields: a nested TableAwareInfoProto, a 64-bit and a 32-bit
 * integer, an int-keyed map of byte strings, a string-keyed map of MetaMapProto messages and a
 * boolean. The nested Builder collects values, and a separate parsing constructor fills a message
 * straight from a stream. Bytes enter through the static PARSER, which runs that constructor, and
 * leave through writeTo, whose choices getSerializedSize mirrors and caches. Builders start from
 * DEFAULT_INSTANCE via toBuilder, and buildPartial hands their map fields to the new message and
 * freezes them. Any later builder edit first copies a frozen map, so a message never changes after
 * it is made.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapEntry;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Protobuf type {@code api.AddSnapTableMetaStatementProto}
 */
public final class AddSnapTableMetaStatementProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.AddSnapTableMetaStatementProto)
        AddSnapTableMetaStatementProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use AddSnapTableMetaStatementProto.newBuilder() to construct.
    private AddSnapTableMetaStatementProto(GeneratedMessageV3.Builder<?> builder) {
        // Called from Builder.buildPartial, which then sets each field directly on the returned
        // object rather than through this constructor.
        super(builder);
    }

    /**
     * Leaves every field at its Java default: null message and maps, zero numbers and false. That
     * is the state of DEFAULT_INSTANCE and the starting point of the parsing constructor.
     */
    private AddSnapTableMetaStatementProto() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Lets the runtime create a blank instance reflectively; the result is in the same
        // all-default state as DEFAULT_INSTANCE.
        return new AddSnapTableMetaStatementProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private AddSnapTableMetaStatementProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from the empty state, so any field missing from the input keeps its default
        // value.
        this();
        // The registry is only handed on to nested parsers, but a null is rejected here before any
        // byte is read rather than partway through the stream.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records that tableMeta_ was created during this parse and bit 1 does the same for
        // columnMeta_. Without them each incoming entry would start a fresh map and drop the ones
        // read before it.
        int mutable_bitField0_ = 0;
        // Fields with unrecognised tags are collected here so a parse-then-write round trip keeps
        // them.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag packs the field number and wire type as (number << 3) | type. For
                // example 10 is field 1 with type 2 (length-delimited), 34 is field 4 with type 2,
                // and 48 is field 6 with type 0 (varint).
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns zero at the end of the input, which ends the loop.
                    case 0:
                        done = true;
                        break;
                    // The position of default among the case labels has no effect in Java.
                    // parseUnknownField stores the field in unknownFields and returns false on an
                    // end-group tag, which also ends this message.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // If field 1 occurs more than once in the stream, the later copy is merged
                        // into the earlier one instead of replacing it, as protobuf requires for
                        // message fields.
                        TableAwareInfoProto.Builder subBuilder = null;
                        if (tableAware_ != null) {
                            subBuilder = tableAware_.toBuilder();
                        }
                        tableAware_ = input.readMessage(TableAwareInfoProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(tableAware_);
                            tableAware_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 16: {
                        // A repeated occurrence of a scalar field simply overwrites the value read
                        // before it.
                        targetVersion_ = input.readInt64();
                        break;
                    }
                    case 24: {
                        tableOperationType_ = input.readInt32();
                        break;
                    }
                    case 34: {
                        // Creates the map only on the first field-4 entry of this parse, so every
                        // later entry lands in the same map.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            tableMeta_ = MapField.newMapField(
                                    TableMetaDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // Each map entry arrives as its own small key/value message. The put means
                        // a repeated key keeps the last value, so entries (3,a) then (3,b) leave
                        // {3=b}.
                        MapEntry<Integer, ByteString> tableMeta__ = input.readMessage(
                                TableMetaDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        tableMeta_.getMutableMap().put(
                                tableMeta__.getKey(), tableMeta__.getValue());
                        break;
                    }
                    case 42: {
                        // Same lazy creation as tableMeta_, tracked by bit 1, for the string-keyed
                        // map.
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            columnMeta_ = MapField.newMapField(
                                    ColumnMetaDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000002;
                        }
                        MapEntry<String, MetaMapProto> columnMeta__ = input.readMessage(
                                ColumnMetaDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        columnMeta_.getMutableMap().put(
                                columnMeta__.getKey(), columnMeta__.getValue());
                        break;
                    }
                    case 48: {
                        hasType_ = input.readBool();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached so that callers such as Builder.mergeFrom can
            // still keep the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped in the protobuf exception type this constructor
            // declares, again carrying the partial message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so the partial message attached to an exception
            // also carries the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        // The descriptor is held by StatementAPIProto and shared by the message, its Builder and
        // reflective access.
        return StatementAPIProto.internal_static_api_AddSnapTableMetaStatementProto_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
            int number) {
        // Reflective access asks for map fields by number. Only 4 and 5 are maps in this message,
        // so any other number raises a RuntimeException.
        switch (number) {
            case 4:
                return internalGetTableMeta();
            case 5:
                return internalGetColumnMeta();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table is set up on first use and then reused for reflective get and set on
        // this class and its Builder.
        return StatementAPIProto.internal_static_api_AddSnapTableMetaStatementProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AddSnapTableMetaStatementProto.class, Builder.class);
    }

    public static final int TABLEAWARE_FIELD_NUMBER = 1;
    /**
     * Null means the field is unset. The getters below turn null into the default instance, so
     * readers get a value back while hasTableAware still reports presence.
     */
    private TableAwareInfoProto tableAware_;

    /**
     * <code>.api.TableAwareInfoProto tableAware = 1;</code>
     */
    @Override
    public boolean hasTableAware() {
        return tableAware_ != null;
    }

    /**
     * <code>.api.TableAwareInfoProto tableAware = 1;</code>
     */
    @Override
    public TableAwareInfoProto getTableAware() {
        return tableAware_ == null ? TableAwareInfoProto.getDefaultInstance() : tableAware_;
    }

    /**
     * <code>.api.TableAwareInfoProto tableAware = 1;</code>
     */
    @Override
    public TableAwareInfoProtoOrBuilder getTableAwareOrBuilder() {
        // Returns the same object as getTableAware, because a finished message has no nested
        // builder to expose.
        return getTableAware();
    }

    public static final int TARGETVERSION_FIELD_NUMBER = 2;
    /**
     * A value of zero is treated as unset: writeTo skips it and Builder.mergeFrom never copies it
     * over a non-zero value.
     */
    private long targetVersion_;

    /**
     * <code>int64 targetVersion = 2;</code>
     */
    @Override
    public long getTargetVersion() {
        return targetVersion_;
    }

    public static final int TABLEOPERATIONTYPE_FIELD_NUMBER = 3;
    /**
     * Zero again means unset. No range is enforced, so any int32, including negatives, is stored
     * and written.
     */
    private int tableOperationType_;

    /**
     * <code>int32 tableOperationType = 3;</code>
     */
    @Override
    public int getTableOperationType() {
        return tableOperationType_;
    }

    public static final int TABLEMETA_FIELD_NUMBER = 4;

    private static final class TableMetaDefaultEntryHolder {
        /**
         * Kept in a holder class so it is built only when a map first needs it. It supplies the
         * key and value wire types and defaults that the entry parser and serializers use.
         */
        static final MapEntry<Integer, ByteString> defaultEntry =
                MapEntry.<Integer, ByteString>newDefaultInstance(
                        StatementAPIProto.internal_static_api_AddSnapTableMetaStatementProto_TableMetaEntry_descriptor,
                        WireFormat.FieldType.INT32,
                        0,
                        WireFormat.FieldType.BYTES,
                        ByteString.EMPTY);
    }

    /**
     * Stays null unless a parse or buildPartial supplies a map. internalGetTableMeta then
     * substitutes a shared empty field so readers never handle null.
     */
    private MapField<Integer, ByteString> tableMeta_;

    private MapField<Integer, ByteString>
    internalGetTableMeta() {
        // An unset map reads as an empty one, so getTableMetaCount returns 0 and every lookup
        // misses.
        if (tableMeta_ == null) {
            return MapField.emptyMapField(
                    TableMetaDefaultEntryHolder.defaultEntry);
        }
        return tableMeta_;
    }

    @Override
    public int getTableMetaCount() {
        return internalGetTableMeta().getMap().size();
    }

    /**
     * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
     */

    @Override
    public boolean containsTableMeta(
            int key) {

        // The key is a primitive int, so unlike the string-keyed map there is no null check.
        return internalGetTableMeta().getMap().containsKey(key);
    }

    /**
     * Use {@link #getTableMetaMap()} instead.
     */
    @Override
    @Deprecated
    public Map<Integer, ByteString> getTableMeta() {
        return getTableMetaMap();
    }

    /**
     * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
     */

    @Override
    public Map<Integer, ByteString> getTableMetaMap() {
        return internalGetTableMeta().getMap();
    }

    /**
     * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
     */

    @Override
    public ByteString getTableMetaOrDefault(
            int key,

            ByteString defaultValue) {

        Map<Integer, ByteString> map =
                internalGetTableMeta().getMap();
        // A missing key returns defaultValue unchanged, so passing null as the default makes null
        // a possible result.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
     */

    @Override
    public ByteString getTableMetaOrThrow(
            int key) {

        Map<Integer, ByteString> map =
                internalGetTableMeta().getMap();
        if (!map.containsKey(key)) {
            // A missing key counts as caller error and raises IllegalArgumentException with no
            // message.
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int COLUMNMETA_FIELD_NUMBER = 5;

    private static final class ColumnMetaDefaultEntryHolder {
        /**
         * Built only when first needed. It supplies the string key type and the message value type
         * used to parse, size and write field-5 entries.
         */
        static final MapEntry<String, MetaMapProto> defaultEntry =
                MapEntry.<String, MetaMapProto>newDefaultInstance(
                        StatementAPIProto.internal_static_api_AddSnapTableMetaStatementProto_ColumnMetaEntry_descriptor,
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.MESSAGE,
                        MetaMapProto.getDefaultInstance());
    }

    /**
     * Null until a parse or buildPartial supplies a map; internalGetColumnMeta hides the null
     * behind a shared empty field.
     */
    private MapField<String, MetaMapProto> columnMeta_;

    private MapField<String, MetaMapProto>
    internalGetColumnMeta() {
        if (columnMeta_ == null) {
            return MapField.emptyMapField(
                    ColumnMetaDefaultEntryHolder.defaultEntry);
        }
        return columnMeta_;
    }

    @Override
    public int getColumnMetaCount() {
        return internalGetColumnMeta().getMap().size();
    }

    /**
     * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
     */

    @Override
    public boolean containsColumnMeta(
            String key) {
        // A null key raises NullPointerException here, before the lookup; the same check appears
        // in every string-keyed accessor.
        if (key == null) {
            throw new NullPointerException();
        }

        return internalGetColumnMeta().getMap().containsKey(key);
    }

    /**
     * Use {@link #getColumnMetaMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, MetaMapProto> getColumnMeta() {
        return getColumnMetaMap();
    }

    /**
     * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
     */

    @Override
    public Map<String, MetaMapProto> getColumnMetaMap() {
        return internalGetColumnMeta().getMap();
    }

    /**
     * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
     */

    @Override
    public MetaMapProto getColumnMetaOrDefault(
            String key,

            MetaMapProto defaultValue) {
        if (key == null) {
            throw new NullPointerException();
        }

        Map<String, MetaMapProto> map =
                internalGetColumnMeta().getMap();
        // As with tableMeta, an absent key yields defaultValue, which may itself be null.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
     */

    @Override
    public MetaMapProto getColumnMetaOrThrow(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }

        Map<String, MetaMapProto> map =
                internalGetColumnMeta().getMap();
        if (!map.containsKey(key)) {
            // A missing key raises IllegalArgumentException without a message.
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int HASTYPE_FIELD_NUMBER = 6;
    /**
     * False is both the default and the unset state, so writeTo emits field 6 only when it is
     * true.
     */
    private boolean hasType_;

    /**
     * <code>bool hasType = 6;</code>
     */
    @Override
    public boolean getHasType() {
        return hasType_;
    }

    /**
     * Caches the result of isInitialized: -1 not yet checked, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so the first call caches 1 and returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in field-number order. Apart from the presence-tracked message, each
        // is written only when it differs from its zero default: targetVersion 0 writes nothing,
        // while 5 writes tag 16 followed by the varint 5.
        if (tableAware_ != null) {
            output.writeMessage(1, getTableAware());
        }
        if (targetVersion_ != 0L) {
            output.writeInt64(2, targetVersion_);
        }
        if (tableOperationType_ != 0) {
            output.writeInt32(3, tableOperationType_);
        }
        // Each map entry is written as its own field-4 entry message, so an empty map writes
        // nothing.
        GeneratedMessageV3
                .serializeIntegerMapTo(
                        output,
                        internalGetTableMeta(),
                        TableMetaDefaultEntryHolder.defaultEntry,
                        4);
        // Same entry-per-field encoding for the string-keyed map under field number 5.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetColumnMeta(),
                        ColumnMetaDefaultEntryHolder.defaultEntry,
                        5);
        if (hasType_) {
            output.writeBool(6, hasType_);
        }
        // Unknown fields kept from parsing go last, so the bytes read in are written back out.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. Caching is sound because a finished message never changes.
        int size = memoizedSize;
        if (size != -1) return size;

        // Every branch below must match a branch in writeTo. Otherwise the length prefix that an
        // enclosing message writes would disagree with the bytes actually emitted.
        size = 0;
        if (tableAware_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getTableAware());
        }
        if (targetVersion_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, targetVersion_);
        }
        if (tableOperationType_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, tableOperationType_);
        }
        for (Map.Entry<Integer, ByteString> entry
                : internalGetTableMeta().getMap().entrySet()) {
            // Sizes each entry by building the same key/value entry message that the map
            // serializer writes, so key and value tags and lengths are counted exactly.
            MapEntry<Integer, ByteString>
                    tableMeta__ = TableMetaDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(4, tableMeta__);
        }
        for (Map.Entry<String, MetaMapProto> entry
                : internalGetColumnMeta().getMap().entrySet()) {
            MapEntry<String, MetaMapProto>
                    columnMeta__ = ColumnMetaDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(5, columnMeta__);
        }
        if (hasType_) {
            size += CodedOutputStream
                    .computeBoolSize(6, hasType_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Checking identity first returns true for the same object without comparing fields.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AddSnapTableMetaStatementProto)) {
            // Objects that are not of this class fall back to the superclass comparison.
            return super.equals(obj);
        }
        AddSnapTableMetaStatementProto other = (AddSnapTableMetaStatementProto) obj;

        // Presence is compared first, so an unset tableAware never equals one set explicitly to
        // the default instance.
        if (hasTableAware() != other.hasTableAware()) return false;
        if (hasTableAware()) {
            if (!getTableAware()
                    .equals(other.getTableAware())) return false;
        }
        if (getTargetVersion()
                != other.getTargetVersion()) return false;
        if (getTableOperationType()
                != other.getTableOperationType()) return false;
        // A null map field and an empty one both read back as an empty map field, so they compare
        // equal.
        if (!internalGetTableMeta().equals(
                other.internalGetTableMeta())) return false;
        if (!internalGetColumnMeta().equals(
                other.internalGetColumnMeta())) return false;
        if (getHasType()
                != other.getHasType()) return false;
        // Unknown fields take part too, so two messages that differ only in unrecognised data are
        // not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode starts at 0, so a hash that happens to compute to 0 is recomputed on
        // each call; the value returned is still correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixing in the descriptor keeps messages of different types with similar field values
        // apart.
        hash = (19 * hash) + getDescriptor().hashCode();
        // Optional parts are mixed in only when present or non-empty. This matches equals: two
        // messages with empty maps hash alike whether or not a map object exists.
        if (hasTableAware()) {
            hash = (37 * hash) + TABLEAWARE_FIELD_NUMBER;
            hash = (53 * hash) + getTableAware().hashCode();
        }
        // Scalars are always mixed in, zero included, since equals compares them directly.
        hash = (37 * hash) + TARGETVERSION_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getTargetVersion());
        hash = (37 * hash) + TABLEOPERATIONTYPE_FIELD_NUMBER;
        hash = (53 * hash) + getTableOperationType();
        if (!internalGetTableMeta().getMap().isEmpty()) {
            hash = (37 * hash) + TABLEMETA_FIELD_NUMBER;
            hash = (53 * hash) + internalGetTableMeta().hashCode();
        }
        if (!internalGetColumnMeta().getMap().isEmpty()) {
            hash = (37 * hash) + COLUMNMETA_FIELD_NUMBER;
            hash = (53 * hash) + internalGetColumnMeta().hashCode();
        }
        hash = (37 * hash) + HASTYPE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getHasType());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static AddSnapTableMetaStatementProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The buffer, ByteString and byte-array forms all go through PARSER and report malformed
        // input as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static AddSnapTableMetaStatementProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AddSnapTableMetaStatementProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AddSnapTableMetaStatementProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AddSnapTableMetaStatementProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AddSnapTableMetaStatementProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AddSnapTableMetaStatementProto parseFrom(InputStream input)
            throws IOException {
        // The stream forms let an underlying IOException through as it is, instead of wrapping it
        // in a protobuf exception.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static AddSnapTableMetaStatementProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static AddSnapTableMetaStatementProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length first and then exactly that many bytes, so several messages can be
        // read in turn from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static AddSnapTableMetaStatementProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static AddSnapTableMetaStatementProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static AddSnapTableMetaStatementProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Starts from the default instance, which yields an empty Builder without copying
        // anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(AddSnapTableMetaStatementProto prototype) {
        // Equivalent to an empty builder merged with prototype. Because of proto3 merge rules,
        // zero or false scalars in prototype leave the builder's matching fields unset.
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
            GeneratedMessageV3.BuilderParent parent) {
        // The parent builder is notified when this one changes, which keeps nested builders in
        // step.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code api.AddSnapTableMetaStatementProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.AddSnapTableMetaStatementProto)
            AddSnapTableMetaStatementProtoOrBuilder {

        private int bitField0_;

        public static final Descriptors.Descriptor getDescriptor() {
            return StatementAPIProto.internal_static_api_AddSnapTableMetaStatementProto_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMapField(
                int number) {
            // Read-only lookup for reflective getters; it does not create or copy a map.
            switch (number) {
                case 4:
                    return internalGetTableMeta();
                case 5:
                    return internalGetColumnMeta();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            // Used by reflective setters. It may create the map or copy one frozen by buildPartial
            // before returning it.
            switch (number) {
                case 4:
                    return internalGetMutableTableMeta();
                case 5:
                    return internalGetMutableColumnMeta();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return StatementAPIProto.internal_static_api_AddSnapTableMetaStatementProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AddSnapTableMetaStatementProto.class, Builder.class);
        }

        // Construct using AddSnapTableMetaStatementProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // super.clear also drops unknown fields. Any nested builder is discarded rather than
            // cleared, so a TableAwareInfoProto.Builder handed out earlier no longer affects this
            // builder.
            super.clear();
            if (tableAwareBuilder_ == null) {
                tableAware_ = null;
            } else {
                tableAware_ = null;
                tableAwareBuilder_ = null;
            }
            targetVersion_ = 0L;

            tableOperationType_ = 0;

            // Clearing goes through the mutable accessors, so a map shared with a built message is
            // copied first and that message keeps its entries.
            internalGetMutableTableMeta().clear();
            internalGetMutableColumnMeta().clear();
            hasType_ = false;

            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return StatementAPIProto.internal_static_api_AddSnapTableMetaStatementProto_descriptor;
        }

        @Override
        public AddSnapTableMetaStatementProto getDefaultInstanceForType() {
            return AddSnapTableMetaStatementProto.getDefaultInstance();
        }

        @Override
        public AddSnapTableMetaStatementProto build() {
            // The message type reports itself initialized, so this check passes and build returns
            // what buildPartial produced.
            AddSnapTableMetaStatementProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public AddSnapTableMetaStatementProto buildPartial() {
            AddSnapTableMetaStatementProto result = new AddSnapTableMetaStatementProto(this);
            int from_bitField0_ = bitField0_;
            // When a nested builder exists, its current state is built now, so later edits to that
            // builder do not reach this result.
            if (tableAwareBuilder_ == null) {
                result.tableAware_ = tableAware_;
            } else {
                result.tableAware_ = tableAwareBuilder_.build();
            }
            result.targetVersion_ = targetVersion_;
            result.tableOperationType_ = tableOperationType_;
            // The map objects are handed to the result and frozen while this builder keeps the
            // same references. Its next write copies them through internalGetMutableTableMeta or
            // internalGetMutableColumnMeta: build A with {1=x}, then putTableMeta(2, y), and A
            // still holds only {1=x}.
            result.tableMeta_ = internalGetTableMeta();
            result.tableMeta_.makeImmutable();
            result.columnMeta_ = internalGetColumnMeta();
            result.columnMeta_.makeImmutable();
            result.hasType_ = hasType_;
            // Marks the builder as built, which the parent-notification machinery relies on.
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
            // Instances of this exact class take the field-by-field path below; anything else goes
            // through the generic descriptor-based merge.
            if (other instanceof AddSnapTableMetaStatementProto) {
                return mergeFrom((AddSnapTableMetaStatementProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(AddSnapTableMetaStatementProto other) {
            // Merging the default instance would change nothing, so it returns at once.
            if (other == AddSnapTableMetaStatementProto.getDefaultInstance()) return this;
            // A set tableAware is merged into the current one rather than replacing it, the same
            // as a repeated field 1 during parsing.
            if (other.hasTableAware()) {
                mergeTableAware(other.getTableAware());
            }
            // Scalars follow proto3 rules, where zero or false cannot be told apart from unset and
            // so never overwrites. A targetVersion of 5 stays 5 when merged with 0 and becomes 7
            // when merged with 7.
            if (other.getTargetVersion() != 0L) {
                setTargetVersion(other.getTargetVersion());
            }
            if (other.getTableOperationType() != 0) {
                setTableOperationType(other.getTableOperationType());
            }
            // Map entries from other are added, with other's value winning on a shared key. The
            // mutable accessor is always called, so a frozen map is copied and onChanged fires
            // even when other's map is empty.
            internalGetMutableTableMeta().mergeFrom(
                    other.internalGetTableMeta());
            internalGetMutableColumnMeta().mergeFrom(
                    other.internalGetColumnMeta());
            if (other.getHasType() != false) {
                setHasType(other.getHasType());
            }
            // Unknown fields from other are merged in too, so data this code does not recognise is
            // carried along.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            AddSnapTableMetaStatementProto parsedMessage = null;
            try {
                // Parses a complete message first and then merges it, so a partial merge happens
                // only through the exception path below.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On malformed input the fields read before the error are still merged by the
                // finally block, and the cause is rethrown as the IOException this method
                // declares.
                parsedMessage = (AddSnapTableMetaStatementProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * tableAware_ holds the value only while tableAwareBuilder_ is null. Once
         * getTableAwareFieldBuilder creates the nested builder, that builder owns the value and
         * tableAware_ is set to null.
         */
        private TableAwareInfoProto tableAware_;
        private SingleFieldBuilderV3<
                TableAwareInfoProto, TableAwareInfoProto.Builder, TableAwareInfoProtoOrBuilder> tableAwareBuilder_;

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        @Override
        public boolean hasTableAware() {
            // Reports presence in either mode; a nested builder counts as set even if nothing was
            // written to it.
            return tableAwareBuilder_ != null || tableAware_ != null;
        }

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        @Override
        public TableAwareInfoProto getTableAware() {
            // In nested-builder mode the value is read from that builder, so edits made through
            // getTableAwareBuilder show up here.
            if (tableAwareBuilder_ == null) {
                return tableAware_ == null ? TableAwareInfoProto.getDefaultInstance() : tableAware_;
            } else {
                return tableAwareBuilder_.getMessage();
            }
        }

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        public Builder setTableAware(TableAwareInfoProto value) {
            // In plain mode null is rejected here; in nested-builder mode the value is passed to
            // that builder's setMessage instead.
            if (tableAwareBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableAware_ = value;
                onChanged();
            } else {
                tableAwareBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        public Builder setTableAware(
                TableAwareInfoProto.Builder builderForValue) {
            if (tableAwareBuilder_ == null) {
                // The given builder is built right away, so its later changes do not reach this
                // builder.
                tableAware_ = builderForValue.build();
                onChanged();
            } else {
                tableAwareBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        public Builder mergeTableAware(TableAwareInfoProto value) {
            // With an existing value, the incoming one is merged into a copy of it; with none, the
            // value is stored as is. Merging into an unset field therefore just keeps value.
            if (tableAwareBuilder_ == null) {
                if (tableAware_ != null) {
                    tableAware_ =
                            TableAwareInfoProto.newBuilder(tableAware_).mergeFrom(value).buildPartial();
                } else {
                    tableAware_ = value;
                }
                onChanged();
            } else {
                tableAwareBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        public Builder clearTableAware() {
            // Drops the nested builder as well, so the next getTableAwareBuilder starts from the
            // default instance.
            if (tableAwareBuilder_ == null) {
                tableAware_ = null;
                onChanged();
            } else {
                tableAware_ = null;
                tableAwareBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        public TableAwareInfoProto.Builder getTableAwareBuilder() {

            // Switches the field to nested-builder mode. From then on, edits made on the returned
            // builder appear in getTableAware and in the next buildPartial.
            onChanged();
            return getTableAwareFieldBuilder().getBuilder();
        }

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        @Override
        public TableAwareInfoProtoOrBuilder getTableAwareOrBuilder() {
            // Returns a live view while a nested builder exists, otherwise the stored message or
            // the default instance.
            if (tableAwareBuilder_ != null) {
                return tableAwareBuilder_.getMessageOrBuilder();
            } else {
                return tableAware_ == null ?
                        TableAwareInfoProto.getDefaultInstance() : tableAware_;
            }
        }

        /**
         * <code>.api.TableAwareInfoProto tableAware = 1;</code>
         */
        private SingleFieldBuilderV3<
                TableAwareInfoProto, TableAwareInfoProto.Builder, TableAwareInfoProtoOrBuilder>
        getTableAwareFieldBuilder() {
            if (tableAwareBuilder_ == null) {
                // Seeds the nested builder with the current value, or the default instance when
                // unset, and links it to this builder so its changes propagate.
                tableAwareBuilder_ = new SingleFieldBuilderV3<>(
                        getTableAware(),
                        getParentForChildren(),
                        isClean());
                // Cleared so the nested builder is the only holder of the value from here on.
                tableAware_ = null;
            }
            return tableAwareBuilder_;
        }

        private long targetVersion_;

        /**
         * <code>int64 targetVersion = 2;</code>
         */
        @Override
        public long getTargetVersion() {
            return targetVersion_;
        }

        /**
         * <code>int64 targetVersion = 2;</code>
         */
        public Builder setTargetVersion(long value) {

            // Any long is accepted. Negative values are legal but encode as ten-byte varints on
            // the wire.
            targetVersion_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int64 targetVersion = 2;</code>
         */
        public Builder clearTargetVersion() {

            targetVersion_ = 0L;
            onChanged();
            return this;
        }

        private int tableOperationType_;

        /**
         * <code>int32 tableOperationType = 3;</code>
         */
        @Override
        public int getTableOperationType() {
            return tableOperationType_;
        }

        /**
         * <code>int32 tableOperationType = 3;</code>
         */
        public Builder setTableOperationType(int value) {

            // Any int is accepted. A negative int32 is sign-extended and also takes ten bytes on
            // the wire.
            tableOperationType_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 tableOperationType = 3;</code>
         */
        public Builder clearTableOperationType() {

            tableOperationType_ = 0;
            onChanged();
            return this;
        }

        private MapField<Integer, ByteString> tableMeta_;

        private MapField<Integer, ByteString>
        internalGetTableMeta() {
            // The read path never creates a map, so queries on an untouched builder leave the
            // field null.
            if (tableMeta_ == null) {
                return MapField.emptyMapField(
                        TableMetaDefaultEntryHolder.defaultEntry);
            }
            return tableMeta_;
        }

        private MapField<Integer, ByteString>
        internalGetMutableTableMeta() {
            // onChanged fires before the map is touched, so merely fetching the mutable map counts
            // as a change.
            onChanged();
            if (tableMeta_ == null) {
                tableMeta_ = MapField.newMapField(
                        TableMetaDefaultEntryHolder.defaultEntry);
            }
            // A map frozen by buildPartial is shared with a built message, and copying it before
            // any write keeps that message unchanged.
            if (!tableMeta_.isMutable()) {
                tableMeta_ = tableMeta_.copy();
            }
            return tableMeta_;
        }

        @Override
        public int getTableMetaCount() {
            return internalGetTableMeta().getMap().size();
        }

        /**
         * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
         */

        @Override
        public boolean containsTableMeta(
                int key) {

            return internalGetTableMeta().getMap().containsKey(key);
        }

        /**
         * Use {@link #getTableMetaMap()} instead.
         */
        @Override
        @Deprecated
        public Map<Integer, ByteString> getTableMeta() {
            return getTableMetaMap();
        }

        /**
         * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
         */

        @Override
        public Map<Integer, ByteString> getTableMetaMap() {
            return internalGetTableMeta().getMap();
        }

        /**
         * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
         */

        @Override
        public ByteString getTableMetaOrDefault(
                int key,

                ByteString defaultValue) {

            Map<Integer, ByteString> map =
                    internalGetTableMeta().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
         */

        @Override
        public ByteString getTableMetaOrThrow(
                int key) {

            Map<Integer, ByteString> map =
                    internalGetTableMeta().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        public Builder clearTableMeta() {
            // Goes through the mutable accessor, so a frozen shared map is copied before it is
            // emptied.
            internalGetMutableTableMeta().getMutableMap()
                    .clear();
            return this;
        }

        /**
         * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
         */

        public Builder removeTableMeta(
                int key) {

            // Removing a key that is not present leaves the map as it was.
            internalGetMutableTableMeta().getMutableMap()
                    .remove(key);
            return this;
        }

        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<Integer, ByteString>
        getMutableTableMeta() {
            // Returns the builder's own mutable map, so writes through it change this builder
            // directly; onChanged fires once, when the map is fetched.
            return internalGetMutableTableMeta().getMutableMap();
        }

        /**
         * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
         */
        public Builder putTableMeta(
                int key,
                ByteString value) {

            // The key is a primitive, so only the value needs a null check before insertion.
            if (value == null) {
                throw new NullPointerException();
            }

            internalGetMutableTableMeta().getMutableMap()
                    .put(key, value);
            return this;
        }

        /**
         * <code>map&lt;int32, bytes&gt; tableMeta = 4;</code>
         */

        public Builder putAllTableMeta(
                Map<Integer, ByteString> values) {
            // Copies every entry of values into the map, overwriting existing keys.
            internalGetMutableTableMeta().getMutableMap()
                    .putAll(values);
            return this;
        }

        private MapField<String, MetaMapProto> columnMeta_;

        private MapField<String, MetaMapProto>
        internalGetColumnMeta() {
            if (columnMeta_ == null) {
                return MapField.emptyMapField(
                        ColumnMetaDefaultEntryHolder.defaultEntry);
            }
            return columnMeta_;
        }

        private MapField<String, MetaMapProto>
        internalGetMutableColumnMeta() {
            // Same lazy create-then-copy-on-write step as internalGetMutableTableMeta, applied to
            // the string-keyed map.
            onChanged();
            if (columnMeta_ == null) {
                columnMeta_ = MapField.newMapField(
                        ColumnMetaDefaultEntryHolder.defaultEntry);
            }
            if (!columnMeta_.isMutable()) {
                // Copying here protects a message built earlier from edits made through this
                // builder.
                columnMeta_ = columnMeta_.copy();
            }
            return columnMeta_;
        }

        @Override
        public int getColumnMetaCount() {
            return internalGetColumnMeta().getMap().size();
        }

        /**
         * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
         */

        @Override
        public boolean containsColumnMeta(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }

            return internalGetColumnMeta().getMap().containsKey(key);
        }

        /**
         * Use {@link #getColumnMetaMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, MetaMapProto> getColumnMeta() {
            return getColumnMetaMap();
        }

        /**
         * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
         */

        @Override
        public Map<String, MetaMapProto> getColumnMetaMap() {
            return internalGetColumnMeta().getMap();
        }

        /**
         * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
         */

        @Override
        public MetaMapProto getColumnMetaOrDefault(
                String key,

                MetaMapProto defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            }

            Map<String, MetaMapProto> map =
                    internalGetColumnMeta().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
         */

        @Override
        public MetaMapProto getColumnMetaOrThrow(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }

            Map<String, MetaMapProto> map =
                    internalGetColumnMeta().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        public Builder clearColumnMeta() {
            // Clears a private copy when the current map is still shared with a built message.
            internalGetMutableColumnMeta().getMutableMap()
                    .clear();
            return this;
        }

        /**
         * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
         */

        public Builder removeColumnMeta(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }

            // The key is checked for null first; removing an absent key changes nothing.
            internalGetMutableColumnMeta().getMutableMap()
                    .remove(key);
            return this;
        }

        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<String, MetaMapProto>
        getMutableColumnMeta() {
            // Writes through the returned map go straight into this builder's map.
            return internalGetMutableColumnMeta().getMutableMap();
        }

        /**
         * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
         */
        public Builder putColumnMeta(
                String key,
                MetaMapProto value) {
            // Both key and value are checked for null before anything is inserted.
            if (key == null) {
                throw new NullPointerException();
            }
            if (value == null) {
                throw new NullPointerException();
            }

            internalGetMutableColumnMeta().getMutableMap()
                    .put(key, value);
            return this;
        }

        /**
         * <code>map&lt;string, .api.MetaMapProto&gt; columnMeta = 5;</code>
         */

        public Builder putAllColumnMeta(
                Map<String, MetaMapProto> values) {
            // Entries are copied in with putAll, so existing keys take the new values.
            internalGetMutableColumnMeta().getMutableMap()
                    .putAll(values);
            return this;
        }

        private boolean hasType_;

        /**
         * <code>bool hasType = 6;</code>
         */
        @Override
        public boolean getHasType() {
            return hasType_;
        }

        /**
         * <code>bool hasType = 6;</code>
         */
        public Builder setHasType(boolean value) {

            // Setting false makes the field equivalent to unset, and it will not be written.
            hasType_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>bool hasType = 6;</code>
         */
        public Builder clearHasType() {

            hasType_ = false;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Marked final so subclasses cannot change how unknown fields are stored.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    // @@protoc_insertion_point(class_scope:api.AddSnapTableMetaStatementProto)
    private static final AddSnapTableMetaStatementProto DEFAULT_INSTANCE;

    static {
        // Built once when the class loads, with every field at its default. It is the shared empty
        // value returned for unset references, and the base that newBuilder starts from.
        DEFAULT_INSTANCE = new AddSnapTableMetaStatementProto();
    }

    public static AddSnapTableMetaStatementProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<AddSnapTableMetaStatementProto>
            PARSER = new AbstractParser<AddSnapTableMetaStatementProto>() {
        @Override
        public AddSnapTableMetaStatementProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse entry point ends here: the parsing constructor reads fields until the
            // end of input and throws with the partial message attached on failure.
            return new AddSnapTableMetaStatementProto(input, extensionRegistry);
        }
    };

    public static Parser<AddSnapTableMetaStatementProto> parser() {
        // The same PARSER instance is used by the static parseFrom methods and by
        // getParserForType.
        return PARSER;
    }

    @Override
    public Parser<AddSnapTableMetaStatementProto> getParserForType() {
        return PARSER;
    }

    @Override
    public AddSnapTableMetaStatementProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
