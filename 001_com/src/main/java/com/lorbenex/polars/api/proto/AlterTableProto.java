/*
 * Holds one table-alteration request as an immutable protocol buffer message, with a nested
 * Builder that assembles it and a static parser that reads it from the wire. The fields are table
 * space, schema and table name strings, a new name, an int-keyed map of column infos to insert, a
 * list of column names to drop, a string-to-string map of column names, an int-keyed map of
 * accessory column infos and a version number. Data comes in through the field-reading constructor
 * or through Builder setters and build(), and goes out through writeTo, whose byte count
 * getSerializedSize computes ahead. A builder and the messages it has built may share string lists
 * and map fields, so the builder copies a shared collection before it changes it. String fields
 * hold either a String or a UTF-8 ByteString and convert lazily, caching whichever form was last
 * asked for.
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
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.LazyStringArrayList;
import com.lorbenex.polars.protobuf.LazyStringList;
import com.lorbenex.polars.protobuf.MapEntry;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.ProtocolStringList;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Protobuf type {@code api.AlterTableProto}
 */
public final class AlterTableProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.AlterTableProto)
        AlterTableProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use AlterTableProto.newBuilder() to construct.
    private AlterTableProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Sets every string to the empty string and the drop list to the shared empty list, which are
     * the field defaults; the three map fields stay null, and their internalGet accessors treat
     * null as an empty map. DEFAULT_INSTANCE, newInstance and the field-reading constructor all
     * start from this state.
     */
    private AlterTableProto() {
        tableSpace_ = "";
        tableName_ = "";
        newName_ = "";
        dropColumnNames_ = LazyStringArrayList.EMPTY;
        schemaName_ = "";
    }

    /**
     * Returns a fresh message with every field at its default, for runtime code that needs a blank
     * instance of this type.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new AlterTableProto();
    }

    /**
     * Returns the fields read from input whose numbers this type does not declare; writeTo writes
     * them back, so they survive a read and rewrite.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads fields until readTag returns 0 at end of input, or until an end-group tag stops
     * parseUnknownField. A tag is the field number shifted left by three, with the wire type in
     * the low three bits. A singular string or version that appears twice keeps the last value,
     * while map entries and drop names accumulate. On any failure the partly filled message is
     * attached to the exception, so the caller can still recover what was read.
     */
    private AlterTableProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry throws before any input is read, so no partial state is built.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Records which collections this parse has allocated: bit 0x1 for insert columns, 0x2 for
        // drop names, 0x4 for modify names and 0x8 for accessory columns. Each collection keeps
        // its shared empty default until its first entry arrives, and then a fresh instance
        // replaces it.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, and case 0 below ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), the length-delimited
                    // table space; readStringRequireUtf8 throws if the bytes are not valid UTF-8.
                    case 10: {
                        String s = input.readStringRequireUtf8();

                        tableSpace_ = s;
                        break;
                    }
                    // Tag 18 is 2 << 3 | 2, the table name, read and checked the same way.
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        tableName_ = s;
                        break;
                    }
                    // Tag 26 is 3 << 3 | 2, the new name; a second occurrence overwrites the
                    // first.
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        newName_ = s;
                        break;
                    }
                    // Tag 34 is 4 << 3 | 2: one insert-columns entry, encoded as a nested message
                    // with the key as field 1 and the value as field 2. The map is created only on
                    // the first entry, so a message without this field keeps the null field and
                    // its empty default.
                    case 34: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            insertColumns_ = MapField.newMapField(
                                    InsertColumnsDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        MapEntry<Integer, ColumnInfoProto>
                                insertColumns__ = input.readMessage(
                                InsertColumnsDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // A repeated key replaces the earlier value: with two entries for key 3,
                        // the column info from the second one is kept.
                        insertColumns_.getMutableMap().put(
                                insertColumns__.getKey(), insertColumns__.getValue());
                        break;
                    }
                    // Tag 42 is 5 << 3 | 2: each occurrence appends one name, and duplicates are
                    // kept in wire order.
                    case 42: {
                        String s = input.readStringRequireUtf8();
                        // The shared empty list is not written to, so the first name swaps in a
                        // new growable list and sets bit 0x2.
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            dropColumnNames_ = new LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        dropColumnNames_.add(s);
                        break;
                    }
                    // Tag 50 is 6 << 3 | 2: one string-to-string entry; a key seen twice keeps the
                    // last value.
                    case 50: {
                        if (!((mutable_bitField0_ & 0x00000004) != 0)) {
                            modifyColumnNames_ = MapField.newMapField(
                                    ModifyColumnNamesDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000004;
                        }
                        MapEntry<String, String>
                                modifyColumnNames__ = input.readMessage(
                                ModifyColumnNamesDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        modifyColumnNames_.getMutableMap().put(
                                modifyColumnNames__.getKey(), modifyColumnNames__.getValue());
                        break;
                    }
                    // Tag 56 is 7 << 3 | 0, a varint; readInt64 returns the signed 64-bit version,
                    // and a negative value takes ten bytes on the wire.
                    case 56: {

                        version_ = input.readInt64();
                        break;
                    }
                    // Tag 66 is 8 << 3 | 2: one accessory-column entry keyed by an int, handled
                    // like the insert-columns map but tracked by bit 0x8.
                    case 66: {
                        if (!((mutable_bitField0_ & 0x00000008) != 0)) {
                            insertAccessoryColumns_ = MapField.newMapField(
                                    InsertAccessoryColumnsDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000008;
                        }
                        MapEntry<Integer, AccessoryColumnInfoProto>
                                insertAccessoryColumns__ = input.readMessage(
                                InsertAccessoryColumnsDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        insertAccessoryColumns_.getMutableMap().put(
                                insertAccessoryColumns__.getKey(), insertAccessoryColumns__.getValue());
                        break;
                    }
                    // Tag 74 is 9 << 3 | 2, the schema name.
                    case 74: {
                        String s = input.readStringRequireUtf8();

                        schemaName_ = s;
                        break;
                    }
                    // Any other tag, including field numbers this type does not declare, is kept
                    // in unknownFields; parseUnknownField returns false on an end-group tag, and
                    // that ends this message.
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
            // Attaches the partly parsed message, so Builder.mergeFrom can still merge whatever
            // was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // A plain I/O error is wrapped, so this constructor only throws
            // InvalidProtocolBufferException, with the partial message attached.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike. Only a list this parse allocated is wrapped, so
            // even a partial message exposes its drop names read-only.
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                dropColumnNames_ = dropColumnNames_.getUnmodifiableView();
            }
            // The unknown fields gathered so far are frozen into the message here, whether parsing
            // finished or not.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * Returns the schema description of this type; hashCode mixes it in, and reflection-based code
     * uses it to find fields.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return MetaAPIProto.internal_static_api_AlterTableProto_descriptor;
    }

    /**
     * Lets reflection reach map fields by number. Only 4, 6 and 8 are map fields; any other number
     * throws a RuntimeException that names the number.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
            int number) {
        switch (number) {
            case 4:
                return internalGetInsertColumns();
            case 6:
                return internalGetModifyColumnNames();
            case 8:
                return internalGetInsertAccessoryColumns();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }
    /**
     * Binds the shared accessor table to this class and its Builder on first use; later calls get
     * the table that is already bound.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return MetaAPIProto.internal_static_api_AlterTableProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AlterTableProto.class, AlterTableProto.Builder.class);
    }

    /**
     * Field numbers are the wire identifiers; hashCode also mixes each one in, before that field's
     * value.
     */
    public static final int TABLE_SPACE_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString with the same text. It is volatile, so a form that one
     * thread's getter caches is visible to other threads.
     */
    private volatile Object tableSpace_;
    /**
     * <code>string table_space = 1;</code>
     * @return The tableSpace.
     */
    @Override
    public String getTableSpace() {
        // Reads the field once into a local, so a concurrent conversion cannot change its type
        // between the instanceof check and the cast.
        Object ref = tableSpace_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            // Decodes the parsed bytes once and stores the String back, so later calls return it
            // without decoding.
            String s = bs.toStringUtf8();
            tableSpace_ = s;
            return s;
        }
    }
    /**
     * <code>string table_space = 1;</code>
     * @return The bytes for tableSpace.
     */
    @Override
    public ByteString
    getTableSpaceBytes() {
        // Encodes to UTF-8 and caches the bytes in the field; writeTo and getSerializedSize call
        // this first, so they reuse the bytes until getTableSpace swaps the field back to a
        // String.
        Object ref = tableSpace_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            tableSpace_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int TABLE_NAME_FIELD_NUMBER = 2;
    /**
     * Field 2 uses the same lazy String-or-ByteString storage and caching as tableSpace_.
     */
    private volatile Object tableName_;
    /**
     * <code>string table_name = 2;</code>
     * @return The tableName.
     */
    @Override
    public String getTableName() {
        // Decodes and caches as getTableSpace does; an empty value reads as the empty string,
        // never null.
        Object ref = tableName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            tableName_ = s;
            return s;
        }
    }
    /**
     * <code>string table_name = 2;</code>
     * @return The bytes for tableName.
     */
    @Override
    public ByteString
    getTableNameBytes() {
        // Encodes and caches the UTF-8 form, which serialization then reuses.
        Object ref = tableName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            tableName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int NEW_NAME_FIELD_NUMBER = 3;
    /**
     * Field 3 uses the same String-or-ByteString storage; it is the empty string when absent.
     */
    private volatile Object newName_;
    /**
     * <code>string new_name = 3;</code>
     * @return The newName.
     */
    @Override
    public String getNewName() {
        // Same decode-once, cache-the-String path as the other string getters.
        Object ref = newName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            newName_ = s;
            return s;
        }
    }
    /**
     * <code>string new_name = 3;</code>
     * @return The bytes for newName.
     */
    @Override
    public ByteString
    getNewNameBytes() {
        // Caches the encoded bytes; writeTo uses them to test for emptiness and to write.
        Object ref = newName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            newName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int INSERT_COLUMNS_FIELD_NUMBER = 4;
    /**
     * Holds the prototype entry for field 4: an int32 key defaulting to 0 and a message value
     * defaulting to an empty ColumnInfoProto. Being a nested holder class, it is initialized only
     * when first used.
     */
    private static final class InsertColumnsDefaultEntryHolder {
        static final MapEntry<
                Integer, ColumnInfoProto> defaultEntry =
                MapEntry
                        .<Integer, ColumnInfoProto>newDefaultInstance(
                                MetaAPIProto.internal_static_api_AlterTableProto_InsertColumnsEntry_descriptor,
                                WireFormat.FieldType.INT32,
                                0,
                                WireFormat.FieldType.MESSAGE,
                                ColumnInfoProto.getDefaultInstance());
    }
    /**
     * Null until the parser sees the first entry or a builder hands its map over in buildPartial;
     * internalGetInsertColumns stands in an empty map for null.
     */
    @SuppressWarnings("serial")
    private MapField<
            Integer, ColumnInfoProto> insertColumns_;
    private MapField<Integer, ColumnInfoProto>
    internalGetInsertColumns() {
        // Returning a shared empty MapField for null spares every reader a null check, and an
        // absent field behaves exactly like an empty one.
        if (insertColumns_ == null) {
            return MapField.emptyMapField(
                    InsertColumnsDefaultEntryHolder.defaultEntry);
        }
        return insertColumns_;
    }

    /**
     * Counts the entries of the map view; 0 when the field never appeared.
     */
    public int getInsertColumnsCount() {
        return internalGetInsertColumns().getMap().size();
    }
    /**
     * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
     */

    @Override
    public boolean containsInsertColumns(
            int key) {

        // The int key is boxed for the lookup; an absent key returns false.
        return internalGetInsertColumns().getMap().containsKey(key);
    }
    /**
     * Use {@link #getInsertColumnsMap()} instead.
     */
    @Override
    @Deprecated
    public Map<Integer, ColumnInfoProto> getInsertColumns() {
        // Returns the same map as getInsertColumnsMap.
        return getInsertColumnsMap();
    }
    /**
     * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
     */
    @Override

    public Map<Integer, ColumnInfoProto> getInsertColumnsMap() {
        // Returns the map view without copying it.
        return internalGetInsertColumns().getMap();
    }
    /**
     * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
     */
    @Override

    public ColumnInfoProto getInsertColumnsOrDefault(
            int key,

            ColumnInfoProto defaultValue) {

        Map<Integer, ColumnInfoProto> map =
                internalGetInsertColumns().getMap();
        // containsKey is checked first, so a missing key returns defaultValue even if that is
        // null; with keys {1, 2}, key 3 returns defaultValue.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
     */
    @Override

    public ColumnInfoProto getInsertColumnsOrThrow(
            int key) {

        Map<Integer, ColumnInfoProto> map =
                internalGetInsertColumns().getMap();
        // A missing key throws IllegalArgumentException with no message instead of returning null.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int DROP_COLUMN_NAMES_FIELD_NUMBER = 5;
    /**
     * Starts as the shared empty list; the parser replaces it with a read-only view of the list it
     * filled, and buildPartial with the builder's list.
     */
    @SuppressWarnings("serial")
    private LazyStringList dropColumnNames_ =
            LazyStringArrayList.EMPTY;
    /**
     * <code>repeated string drop_column_names = 5;</code>
     * @return A list containing the dropColumnNames.
     */
    @Override
    public ProtocolStringList
    getDropColumnNamesList() {
        // Returns the stored list itself, without copying.
        return dropColumnNames_;
    }
    /**
     * <code>repeated string drop_column_names = 5;</code>
     * @return The count of dropColumnNames.
     */
    @Override
    public int getDropColumnNamesCount() {
        return dropColumnNames_.size();
    }
    /**
     * <code>repeated string drop_column_names = 5;</code>
     * @param index The index of the element to return.
     * @return The dropColumnNames at the given index.
     */
    @Override
    public String getDropColumnNames(int index) {
        // Elements stored as bytes are decoded to a String on access; an index outside 0 to count
        // minus 1 throws.
        return dropColumnNames_.get(index);
    }
    /**
     * <code>repeated string drop_column_names = 5;</code>
     * @param index The index of the value to return.
     * @return The bytes of the dropColumnNames at the given index.
     */
    @Override
    public ByteString
    getDropColumnNamesBytes(int index) {
        // Returns the element as UTF-8 bytes, encoding it when it is stored as a String.
        return dropColumnNames_.getByteString(index);
    }

    public static final int MODIFY_COLUMN_NAMES_FIELD_NUMBER = 6;
    /**
     * Holds the prototype entry for field 6: a string key and a string value, both defaulting to
     * the empty string.
     */
    private static final class ModifyColumnNamesDefaultEntryHolder {
        static final MapEntry<
                String, String> defaultEntry =
                MapEntry
                        .<String, String>newDefaultInstance(
                                MetaAPIProto.internal_static_api_AlterTableProto_ModifyColumnNamesEntry_descriptor,
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.STRING,
                                "");
    }
    /**
     * Null until an entry is parsed or a builder supplies its map; the accessor below maps null to
     * an empty map.
     */
    @SuppressWarnings("serial")
    private MapField<
            String, String> modifyColumnNames_;
    private MapField<String, String>
    internalGetModifyColumnNames() {
        // Treats a never-set field as an empty map, so getModifyColumnNamesCount returns 0 rather
        // than failing.
        if (modifyColumnNames_ == null) {
            return MapField.emptyMapField(
                    ModifyColumnNamesDefaultEntryHolder.defaultEntry);
        }
        return modifyColumnNames_;
    }

    public int getModifyColumnNamesCount() {
        return internalGetModifyColumnNames().getMap().size();
    }
    /**
     * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
     */

    @Override
    public boolean containsModifyColumnNames(
            String key) {
        // A null key throws NullPointerException here instead of reaching the map lookup.
        if (key == null) {
            throw new NullPointerException();
        }
        // Lookup is by exact string equality, so a key that differs only in letter case is a
        // different key.
        return internalGetModifyColumnNames().getMap().containsKey(key);
    }
    /**
     * Use {@link #getModifyColumnNamesMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getModifyColumnNames() {
        return getModifyColumnNamesMap();
    }
    /**
     * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
     */
    @Override

    public Map<String, String> getModifyColumnNamesMap() {
        return internalGetModifyColumnNames().getMap();
    }
    /**
     * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
     */
    @Override

    public String getModifyColumnNamesOrDefault(
            String key,

            String defaultValue) {
        // A null key is rejected even when a default value is supplied.
        if (key == null) {
            throw new NullPointerException();
        }
        Map<String, String> map =
                internalGetModifyColumnNames().getMap();
        // For the map {"a": "b"}, key "a" gives "b" and key "x" gives defaultValue.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
     */
    @Override

    public String getModifyColumnNamesOrThrow(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        Map<String, String> map =
                internalGetModifyColumnNames().getMap();
        // A missing key throws IllegalArgumentException rather than returning the empty string.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int VERSION_FIELD_NUMBER = 7;
    /**
     * Defaults to 0, which writeTo leaves out; a parsed message with no version field reads 0.
     */
    private long version_;
    /**
     * <code>int64 version = 7;</code>
     * @return The version.
     */
    @Override
    public long getVersion() {
        return version_;
    }

    /**
     * The constant has no underscore inside the name because the field's own name,
     * insertAccessoryColumns, is camel case.
     */
    public static final int INSERTACCESSORYCOLUMNS_FIELD_NUMBER = 8;
    /**
     * Holds the prototype entry for field 8: an int32 key defaulting to 0 and an
     * AccessoryColumnInfoProto value defaulting to its default instance.
     */
    private static final class InsertAccessoryColumnsDefaultEntryHolder {
        static final MapEntry<
                Integer, AccessoryColumnInfoProto> defaultEntry =
                MapEntry
                        .<Integer, AccessoryColumnInfoProto>newDefaultInstance(
                                MetaAPIProto.internal_static_api_AlterTableProto_InsertAccessoryColumnsEntry_descriptor,
                                WireFormat.FieldType.INT32,
                                0,
                                WireFormat.FieldType.MESSAGE,
                                AccessoryColumnInfoProto.getDefaultInstance());
    }
    /**
     * Null until the first entry is parsed or a builder hands its map over.
     */
    @SuppressWarnings("serial")
    private MapField<
            Integer, AccessoryColumnInfoProto> insertAccessoryColumns_;
    private MapField<Integer, AccessoryColumnInfoProto>
    internalGetInsertAccessoryColumns() {
        // A null field reads as an empty map, the same as for the other two maps.
        if (insertAccessoryColumns_ == null) {
            return MapField.emptyMapField(
                    InsertAccessoryColumnsDefaultEntryHolder.defaultEntry);
        }
        return insertAccessoryColumns_;
    }

    public int getInsertAccessoryColumnsCount() {
        // Returns 0 for an absent field, through the empty-map fallback.
        return internalGetInsertAccessoryColumns().getMap().size();
    }
    /**
     * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
     */

    @Override
    public boolean containsInsertAccessoryColumns(
            int key) {

        return internalGetInsertAccessoryColumns().getMap().containsKey(key);
    }
    /**
     * Use {@link #getInsertAccessoryColumnsMap()} instead.
     */
    @Override
    @Deprecated
    public Map<Integer, AccessoryColumnInfoProto> getInsertAccessoryColumns() {
        return getInsertAccessoryColumnsMap();
    }
    /**
     * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
     */
    @Override

    public Map<Integer, AccessoryColumnInfoProto> getInsertAccessoryColumnsMap() {
        return internalGetInsertAccessoryColumns().getMap();
    }
    /**
     * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
     */
    @Override

    public AccessoryColumnInfoProto getInsertAccessoryColumnsOrDefault(
            int key,

            AccessoryColumnInfoProto defaultValue) {

        Map<Integer, AccessoryColumnInfoProto> map =
                internalGetInsertAccessoryColumns().getMap();
        // Returns defaultValue for a missing key, which may be null; a present key returns its
        // stored value.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
     */
    @Override

    public AccessoryColumnInfoProto getInsertAccessoryColumnsOrThrow(
            int key) {

        Map<Integer, AccessoryColumnInfoProto> map =
                internalGetInsertAccessoryColumns().getMap();
        // A missing key throws IllegalArgumentException with no message.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int SCHEMA_NAME_FIELD_NUMBER = 9;
    /**
     * Field 9 uses the same String-or-ByteString storage as the other string fields and is empty
     * when absent.
     */
    private volatile Object schemaName_;
    /**
     * <pre>
     * 模式名
     * </pre>
     *
     * <code>string schema_name = 9;</code>
     * @return The schemaName.
     */
    @Override
    public String getSchemaName() {
        // Decodes bytes once and caches the String, like the other string getters.
        Object ref = schemaName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            schemaName_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 模式名
     * </pre>
     *
     * <code>string schema_name = 9;</code>
     * @return The bytes for schemaName.
     */
    @Override
    public ByteString
    getSchemaNameBytes() {
        // Encodes and caches the UTF-8 bytes, which writeTo and getSerializedSize then reuse.
        Object ref = schemaName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            schemaName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Caches the isInitialized answer: -1 means not yet checked, 0 false and 1 true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // No field here is checked, so the first call stores 1 and every later call returns true
        // from the cache.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes the fields in ascending field-number order and then the unknown fields, so the output
     * order does not depend on how the message was built. Empty strings and a zero version are
     * left out, since a reader assumes those values when a field is absent. Every map entry and
     * every list element is written as its own tagged record.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // The Bytes getter both tests for emptiness and caches the encoded form, so writeString
        // receives a ByteString and does not encode the text a second time.
        if (!getTableSpaceBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, tableSpace_);
        }
        if (!getTableNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, tableName_);
        }
        if (!getNewNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, newName_);
        }
        // Writes each entry as a nested message under field 4, holding the key as field 1 and the
        // value as field 2.
        GeneratedMessageV3
                .serializeIntegerMapTo(
                        output,
                        internalGetInsertColumns(),
                        InsertColumnsDefaultEntryHolder.defaultEntry,
                        4);
        // getRaw returns each element as stored, String or ByteString, which avoids a conversion;
        // the names are written in list order with one tag each.
        for (int i = 0; i < dropColumnNames_.size(); i++) {
            GeneratedMessageV3.writeString(output, 5, dropColumnNames_.getRaw(i));
        }
        // String map entries are written under field 6, one nested key-value message per entry.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetModifyColumnNames(),
                        ModifyColumnNamesDefaultEntryHolder.defaultEntry,
                        6);
        // A negative version is non-zero and is therefore written, taking ten bytes as a varint.
        if (version_ != 0L) {
            output.writeInt64(7, version_);
        }
        // Accessory entries are written under field 8, in the same nested key-value form as field
        // 4.
        GeneratedMessageV3
                .serializeIntegerMapTo(
                        output,
                        internalGetInsertAccessoryColumns(),
                        InsertAccessoryColumnsDefaultEntryHolder.defaultEntry,
                        8);
        if (!getSchemaNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 9, schemaName_);
        }
        // Unknown fields that were read from input are written after the declared ones.
        unknownFields.writeTo(output);
    }

    /**
     * Must count exactly the bytes writeTo produces, because callers size buffers and length
     * prefixes from it. The total is cached in memoizedSize, where -1 means not yet computed.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getTableSpaceBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, tableSpace_);
        }
        if (!getTableNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, tableName_);
        }
        if (!getNewNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, newName_);
        }
        // Sizes each entry by building a temporary MapEntry and adding a tag byte and a length
        // prefix to its body.
        for (Map.Entry<Integer, ColumnInfoProto> entry
                : internalGetInsertColumns().getMap().entrySet()) {
            MapEntry<Integer, ColumnInfoProto> insertColumns__ = InsertColumnsDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(4, insertColumns__);
        }
        {
            // Field 5's tag, 42, fits in one byte, so the total is the encoded names plus one byte
            // per name; the names "a" and "bc" give (1+1) + (1+2) + 2 = 7 bytes.
            int dataSize = 0;
            for (int i = 0; i < dropColumnNames_.size(); i++) {
                dataSize += computeStringSizeNoTag(dropColumnNames_.getRaw(i));
            }
            size += dataSize;
            size += 1 * getDropColumnNamesList().size();
        }
        for (Map.Entry<String, String> entry
                : internalGetModifyColumnNames().getMap().entrySet()) {
            // For the entry {"a": "b"} the body is 3 bytes for the key and 3 for the value, so the
            // entry adds 1 tag byte + 1 length byte + 6 = 8.
            MapEntry<String, String> modifyColumnNames__ = ModifyColumnNamesDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(6, modifyColumnNames__);
        }
        // Mirrors writeTo: a zero version adds nothing, and a negative one adds a tag byte plus
        // ten varint bytes.
        if (version_ != 0L) {
            size += CodedOutputStream.computeInt64Size(7, version_);
        }
        for (Map.Entry<Integer, AccessoryColumnInfoProto> entry
                : internalGetInsertAccessoryColumns().getMap().entrySet()) {
            MapEntry<Integer, AccessoryColumnInfoProto> insertAccessoryColumns__ = InsertAccessoryColumnsDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(8, insertAccessoryColumns__);
        }
        if (!getSchemaNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(9, schemaName_);
        }
        // Unknown fields add their own serialized size, matching their place at the end of
        // writeTo.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Two messages are equal when every field matches: strings as decoded text, maps as entry
     * sets, the drop list in order, and the unknown fields as well. An object of another class
     * falls back to the superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AlterTableProto)) {
            return super.equals(obj);
        }
        AlterTableProto other = (AlterTableProto) obj;

        // Compares decoded Strings, so one message holding bytes and another holding a String with
        // the same text are equal.
        if (!getTableSpace()
                .equals(other.getTableSpace())) return false;
        if (!getTableName()
                .equals(other.getTableName())) return false;
        if (!getNewName()
                .equals(other.getNewName())) return false;
        // Compares map contents, so a null map and an empty map are equal.
        if (!internalGetInsertColumns().equals(
                other.internalGetInsertColumns())) return false;
        if (!getDropColumnNamesList()
                .equals(other.getDropColumnNamesList())) return false;
        if (!internalGetModifyColumnNames().equals(
                other.internalGetModifyColumnNames())) return false;
        if (getVersion()
                != other.getVersion()) return false;
        if (!internalGetInsertAccessoryColumns().equals(
                other.internalGetInsertAccessoryColumns())) return false;
        if (!getSchemaName()
                .equals(other.getSchemaName())) return false;
        // Messages that differ only in their unknown fields are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    /**
     * Mixes in the descriptor, then each field number and value with the multipliers 37 and 53,
     * then the unknown fields with 29. Strings and the version always count, even at their
     * defaults; maps and the drop list count only when non-empty. An empty collection therefore
     * hashes the same as an absent one, which equals also treats as equal.
     */
    @Override
    public int hashCode() {
        // 0 marks the hash as not yet computed, so a hash that works out to 0 is recomputed on
        // every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TABLE_SPACE_FIELD_NUMBER;
        hash = (53 * hash) + getTableSpace().hashCode();
        hash = (37 * hash) + TABLE_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getTableName().hashCode();
        hash = (37 * hash) + NEW_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getNewName().hashCode();
        if (!internalGetInsertColumns().getMap().isEmpty()) {
            hash = (37 * hash) + INSERT_COLUMNS_FIELD_NUMBER;
            hash = (53 * hash) + internalGetInsertColumns().hashCode();
        }
        if (getDropColumnNamesCount() > 0) {
            hash = (37 * hash) + DROP_COLUMN_NAMES_FIELD_NUMBER;
            hash = (53 * hash) + getDropColumnNamesList().hashCode();
        }
        if (!internalGetModifyColumnNames().getMap().isEmpty()) {
            hash = (37 * hash) + MODIFY_COLUMN_NAMES_FIELD_NUMBER;
            hash = (53 * hash) + internalGetModifyColumnNames().hashCode();
        }
        hash = (37 * hash) + VERSION_FIELD_NUMBER;
        // Internal.hashLong folds the 64-bit version into an int by XORing its high and low
        // halves.
        hash = (53 * hash) + Internal.hashLong(
                getVersion());
        if (!internalGetInsertAccessoryColumns().getMap().isEmpty()) {
            hash = (37 * hash) + INSERTACCESSORYCOLUMNS_FIELD_NUMBER;
            hash = (53 * hash) + internalGetInsertAccessoryColumns().hashCode();
        }
        hash = (37 * hash) + SCHEMA_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getSchemaName().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands the input to PARSER, which runs the field-reading constructor
     * and throws InvalidProtocolBufferException on malformed data.
     */
    public static AlterTableProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AlterTableProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AlterTableProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AlterTableProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AlterTableProto parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static AlterTableProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream overloads use parseWithIOException, so a plain I/O failure reaches the caller as
     * an IOException instead of a protocol error.
     */
    public static AlterTableProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static AlterTableProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can
     * follow one another on one stream; returns null when the stream is already at its end.
     */
    public static AlterTableProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static AlterTableProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from a CodedInputStream the caller already holds, consuming only this message's
     * fields.
     */
    public static AlterTableProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static AlterTableProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the default instance, which takes the shortcut in toBuilder and merges nothing.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the set fields of prototype into a fresh builder through mergeFrom; fields still at
     * their defaults are skipped, which leaves them at their defaults.
     */
    public static Builder newBuilder(AlterTableProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance needs no merge, because a new Builder already holds every default;
        // any other message is merged in field by field.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Creates a builder tied to a parent builder, which onChanged notifies whenever this builder
     * changes.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.AlterTableProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.AlterTableProto)
            AlterTableProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MetaAPIProto.internal_static_api_AlterTableProto_descriptor;
        }

        /**
         * Same field-number mapping as the message's version, returning the current maps for
         * reading; any number other than 4, 6 or 8 throws.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 4:
                    return internalGetInsertColumns();
                case 6:
                    return internalGetModifyColumnNames();
                case 8:
                    return internalGetInsertAccessoryColumns();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        /**
         * The mutable counterpart used by reflective setters; each call goes through an
         * internalGetMutable accessor, which copies a map that buildPartial has frozen.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            switch (number) {
                case 4:
                    return internalGetMutableInsertColumns();
                case 6:
                    return internalGetMutableModifyColumnNames();
                case 8:
                    return internalGetMutableInsertAccessoryColumns();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        /**
         * Uses the same accessor table as the message, bound on first use to both classes.
         */
        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MetaAPIProto.internal_static_api_AlterTableProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AlterTableProto.class, AlterTableProto.Builder.class);
        }

        /**
         * A new builder holds every default: empty strings, the shared empty drop list, null maps
         * and version 0.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // The parent is stored by the superclass and is notified on later changes.
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (AlterTableProto.alwaysUseFieldBuilders) {
            }
        }
        /**
         * Resets every field to its default. The maps are cleared through their mutable accessors,
         * which first copy a map that is still shared with a built message, so that message keeps
         * its entries.
         */
        @Override
        public Builder clear() {
            super.clear();
            tableSpace_ = "";
            tableName_ = "";
            newName_ = "";
            internalGetMutableInsertColumns().clear();
            // Drops the reference to the current list instead of clearing it, so a list that a
            // built message holds stays intact.
            dropColumnNames_ =
                    LazyStringArrayList.EMPTY;
            // Clearing bit 0x2 marks the drop list as not owned, so the next add copies it rather
            // than writing into the shared empty list.
            bitField0_ = (bitField0_ & ~0x00000002);
            internalGetMutableModifyColumnNames().clear();
            version_ = 0L;
            internalGetMutableInsertAccessoryColumns().clear();
            schemaName_ = "";
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MetaAPIProto.internal_static_api_AlterTableProto_descriptor;
        }

        @Override
        public AlterTableProto getDefaultInstanceForType() {
            return AlterTableProto.getDefaultInstance();
        }

        /**
         * The message's isInitialized always returns true, so the check below always passes and
         * build returns the same message as buildPartial.
         */
        @Override
        public AlterTableProto build() {
            AlterTableProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Hands the builder's current values to a new message without deep copying. Maps are
         * frozen in place and then shared, so a later builder change works on a copy. The drop
         * list is wrapped read-only and its ownership bit cleared for the same reason. The builder
         * stays usable after the call.
         */
        @Override
        public AlterTableProto buildPartial() {
            // The private constructor takes only the builder's unknown fields; the declared fields
            // are assigned below.
            AlterTableProto result = new AlterTableProto(this);
            int from_bitField0_ = bitField0_;
            result.tableSpace_ = tableSpace_;
            result.tableName_ = tableName_;
            result.newName_ = newName_;
            result.insertColumns_ = internalGetInsertColumns();
            // Once frozen, the map reports isMutable false, so internalGetMutableInsertColumns
            // copies it before the next builder change and the returned message keeps its entries.
            result.insertColumns_.makeImmutable();
            // Only a list this builder allocated is wrapped; the empty default, or a list adopted
            // in mergeFrom, is passed on as it is.
            if (((bitField0_ & 0x00000002) != 0)) {
                dropColumnNames_ = dropColumnNames_.getUnmodifiableView();
                bitField0_ = (bitField0_ & ~0x00000002);
            }
            result.dropColumnNames_ = dropColumnNames_;
            result.modifyColumnNames_ = internalGetModifyColumnNames();
            result.modifyColumnNames_.makeImmutable();
            result.version_ = version_;
            result.insertAccessoryColumns_ = internalGetInsertAccessoryColumns();
            result.insertAccessoryColumns_.makeImmutable();
            result.schemaName_ = schemaName_;
            // Marks the builder clean, so its next change notifies the parent builder again.
            onBuilt();
            return result;
        }

        /**
         * These overrides return the superclass result typed as Builder, so reflective calls can
         * chain without casts.
         */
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
        /**
         * A message of this exact class takes the typed field-by-field merge; any other Message
         * goes through the descriptor-based merge in the superclass.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof AlterTableProto) {
                return mergeFrom((AlterTableProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Overwrites a singular field only when the other message's value is non-empty or
         * non-zero, so a merge never resets a field to its default: merging version 0 into a
         * builder with version 5 leaves 5. Maps merge by key with the other message's value
         * winning, and drop names are appended after the builder's own.
         */
        public Builder mergeFrom(AlterTableProto other) {
            // Merging the default instance changes nothing, so the method returns early without
            // calling onChanged.
            if (other == AlterTableProto.getDefaultInstance()) return this;
            if (!other.getTableSpace().isEmpty()) {
                // Copies the raw field, String or ByteString, which avoids a conversion.
                tableSpace_ = other.tableSpace_;
                onChanged();
            }
            if (!other.getTableName().isEmpty()) {
                tableName_ = other.tableName_;
                onChanged();
            }
            if (!other.getNewName().isEmpty()) {
                newName_ = other.newName_;
                onChanged();
            }
            // Each entry of other is put into this map; a key present in both ends with other's
            // value.
            internalGetMutableInsertColumns().mergeFrom(
                    other.internalGetInsertColumns());
            // With no names of its own, the builder adopts other's list directly instead of
            // copying it, and clears bit 0x2 so a later add copies it first. Otherwise other's
            // names are appended to a mutable copy: [a] merged with [b, c] gives [a, b, c].
            if (!other.dropColumnNames_.isEmpty()) {
                if (dropColumnNames_.isEmpty()) {
                    dropColumnNames_ = other.dropColumnNames_;
                    bitField0_ = (bitField0_ & ~0x00000002);
                } else {
                    ensureDropColumnNamesIsMutable();
                    dropColumnNames_.addAll(other.dropColumnNames_);
                }
                onChanged();
            }
            internalGetMutableModifyColumnNames().mergeFrom(
                    other.internalGetModifyColumnNames());
            // Goes through setVersion, which also calls onChanged; a zero version in other is
            // skipped.
            if (other.getVersion() != 0L) {
                setVersion(other.getVersion());
            }
            internalGetMutableInsertAccessoryColumns().mergeFrom(
                    other.internalGetInsertAccessoryColumns());
            if (!other.getSchemaName().isEmpty()) {
                schemaName_ = other.schemaName_;
                onChanged();
            }
            // Unknown fields are merged as well, so fields this type does not declare survive a
            // merge.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * No field is checked, so the builder reports itself ready in every state.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a complete message and merges it in. If parsing fails, whatever was read before
         * the failure is still merged in the finally block, and the underlying I/O cause is
         * rethrown when there is one.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            AlterTableProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (AlterTableProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Only bit 0x2 is read or written: when set, dropColumnNames_ is a list this builder
         * allocated and may change in place.
         */
        private int bitField0_;

        /**
         * Starts as the empty string and holds a String or a ByteString like the message field,
         * but it is not volatile.
         */
        private Object tableSpace_ = "";
        /**
         * <code>string table_space = 1;</code>
         * @return The tableSpace.
         */
        public String getTableSpace() {
            // Same effect as the message getter with the branches swapped: bytes are decoded once
            // and cached as a String.
            Object ref = tableSpace_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                tableSpace_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string table_space = 1;</code>
         * @return The bytes for tableSpace.
         */
        public ByteString
        getTableSpaceBytes() {
            // Encodes and caches the UTF-8 bytes, so repeated calls return the same ByteString
            // until the text is read as a String again.
            Object ref = tableSpace_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                tableSpace_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string table_space = 1;</code>
         * @param value The tableSpace to set.
         * @return This builder for chaining.
         */
        public Builder setTableSpace(
                String value) {
            // A null value throws before the field changes; onChanged then notifies any parent
            // builder.
            if (value == null) { throw new NullPointerException(); }
            tableSpace_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string table_space = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearTableSpace() {
            // Takes the value from the default instance, which is the empty string.
            tableSpace_ = getDefaultInstance().getTableSpace();
            onChanged();
            return this;
        }
        /**
         * <code>string table_space = 1;</code>
         * @param value The bytes for tableSpace to set.
         * @return This builder for chaining.
         */
        public Builder setTableSpaceBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Bytes that are not valid UTF-8 throw IllegalArgumentException, so the field only
            // ever holds decodable text.
            checkByteStringIsUtf8(value);
            tableSpace_ = value;
            onChanged();
            return this;
        }

        /**
         * Field 2 uses the same storage and accessor pattern as tableSpace_ in this builder.
         */
        private Object tableName_ = "";
        /**
         * <code>string table_name = 2;</code>
         * @return The tableName.
         */
        public String getTableName() {
            Object ref = tableName_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                tableName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string table_name = 2;</code>
         * @return The bytes for tableName.
         */
        public ByteString
        getTableNameBytes() {
            Object ref = tableName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                tableName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string table_name = 2;</code>
         * @param value The tableName to set.
         * @return This builder for chaining.
         */
        public Builder setTableName(
                String value) {
            // Null is refused, and the empty string is allowed but is left out on the wire.
            if (value == null) { throw new NullPointerException(); }
            tableName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string table_name = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearTableName() {
            tableName_ = getDefaultInstance().getTableName();
            onChanged();
            return this;
        }
        /**
         * <code>string table_name = 2;</code>
         * @param value The bytes for tableName to set.
         * @return This builder for chaining.
         */
        public Builder setTableNameBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Rejects invalid UTF-8 before the field is replaced.
            checkByteStringIsUtf8(value);
            tableName_ = value;
            onChanged();
            return this;
        }

        /**
         * Field 3 starts empty and uses the same String-or-ByteString storage.
         */
        private Object newName_ = "";
        /**
         * <code>string new_name = 3;</code>
         * @return The newName.
         */
        public String getNewName() {
            Object ref = newName_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                newName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string new_name = 3;</code>
         * @return The bytes for newName.
         */
        public ByteString
        getNewNameBytes() {
            Object ref = newName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                newName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string new_name = 3;</code>
         * @param value The newName to set.
         * @return This builder for chaining.
         */
        public Builder setNewName(
                String value) {
            // Setting the empty string has the same effect as clearNewName: the field is omitted
            // when written.
            if (value == null) { throw new NullPointerException(); }
            newName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string new_name = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearNewName() {
            newName_ = getDefaultInstance().getNewName();
            onChanged();
            return this;
        }
        /**
         * <code>string new_name = 3;</code>
         * @param value The bytes for newName to set.
         * @return This builder for chaining.
         */
        public Builder setNewNameBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // The UTF-8 check runs before assignment, so a failed call leaves the old name in
            // place.
            checkByteStringIsUtf8(value);
            newName_ = value;
            onChanged();
            return this;
        }

        /**
         * Null until first written, and possibly shared with a message built earlier, in which
         * case it is frozen and copied on the next write.
         */
        private MapField<
                Integer, ColumnInfoProto> insertColumns_;
        private MapField<Integer, ColumnInfoProto>
        internalGetInsertColumns() {
            if (insertColumns_ == null) {
                return MapField.emptyMapField(
                        InsertColumnsDefaultEntryHolder.defaultEntry);
            }
            return insertColumns_;
        }
        /**
         * Every write path comes through here. It reports the change first, creates the map on
         * first use, and copies a map that buildPartial froze, so the built message is left as it
         * was. After build(), putInsertColumns(1, c) works on a fresh copy and the earlier message
         * still lacks key 1.
         */
        private MapField<Integer, ColumnInfoProto>
        internalGetMutableInsertColumns() {
            onChanged();
            if (insertColumns_ == null) {
                insertColumns_ = MapField.newMapField(
                        InsertColumnsDefaultEntryHolder.defaultEntry);
            }
            if (!insertColumns_.isMutable()) {
                insertColumns_ = insertColumns_.copy();
            }
            return insertColumns_;
        }

        public int getInsertColumnsCount() {
            return internalGetInsertColumns().getMap().size();
        }
        /**
         * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
         */
        @Override
        public boolean containsInsertColumns(
                int key) {

            // Reads go through the non-copying accessor, so a lookup never allocates a map or
            // marks the builder changed.
            return internalGetInsertColumns().getMap().containsKey(key);
        }
        /**
         * Use {@link #getInsertColumnsMap()} instead.
         */
        @Override
        @Deprecated
        public Map<Integer, ColumnInfoProto> getInsertColumns() {
            return getInsertColumnsMap();
        }
        /**
         * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
         */
        @Override
        public Map<Integer, ColumnInfoProto> getInsertColumnsMap() {
            return internalGetInsertColumns().getMap();
        }
        /**
         * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
         */
        @Override
        public ColumnInfoProto getInsertColumnsOrDefault(
                int key,

                ColumnInfoProto defaultValue) {

            Map<Integer, ColumnInfoProto> map =
                    internalGetInsertColumns().getMap();
            // Returns defaultValue for an absent key, exactly as the message accessor does.
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        /**
         * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
         */
        @Override
        public ColumnInfoProto getInsertColumnsOrThrow(
                int key) {

            Map<Integer, ColumnInfoProto> map =
                    internalGetInsertColumns().getMap();
            // An absent key throws IllegalArgumentException rather than returning null.
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Clears through the mutable accessor, so a shared map is first copied and the copy
         * emptied, leaving the built message's entries in place.
         */
        public Builder clearInsertColumns() {
            internalGetMutableInsertColumns().getMutableMap()
                    .clear();
            return this;
        }
        /**
         * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
         */

        public Builder removeInsertColumns(
                int key) {

            // Removing an absent key changes no entry but still marks the builder changed.
            internalGetMutableInsertColumns().getMutableMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<Integer, ColumnInfoProto>
        getMutableInsertColumns() {
            // Returns the live map, so changes made through it go straight into the builder.
            return internalGetMutableInsertColumns().getMutableMap();
        }
        /**
         * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
         */
        public Builder putInsertColumns(
                int key,

                ColumnInfoProto value) {

            // A null value is refused; the key is a primitive int and needs no check.
            if (value == null) {
                throw new NullPointerException();
            }
            internalGetMutableInsertColumns().getMutableMap()
                    .put(key, value);
            return this;
        }
        /**
         * <code>map&lt;int32, api.ColumnInfoProto&gt; insert_columns = 4;</code>
         */

        public Builder putAllInsertColumns(
                Map<Integer, ColumnInfoProto> values) {
            // Copies every entry of values into this map; keys already present take the new value.
            internalGetMutableInsertColumns().getMutableMap()
                    .putAll(values);
            return this;
        }

        /**
         * Starts as the shared empty list; bit 0x2 of bitField0_ says when it may be changed in
         * place.
         */
        private LazyStringList dropColumnNames_ =
                LazyStringArrayList.EMPTY;
        /**
         * On the first write it copies the current list into a new one, whether that list is the
         * empty default, one adopted from mergeFrom or one already handed to a built message;
         * later writes reuse the copy until the bit is cleared.
         */
        private void ensureDropColumnNamesIsMutable() {
            if (!((bitField0_ & 0x00000002) != 0)) {
                dropColumnNames_ = new LazyStringArrayList(dropColumnNames_);
                bitField0_ |= 0x00000002;
            }
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @return A list containing the dropColumnNames.
         */
        public ProtocolStringList
        getDropColumnNamesList() {
            // Returns a read-only view, so editing the returned list cannot change the builder.
            return dropColumnNames_.getUnmodifiableView();
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @return The count of dropColumnNames.
         */
        public int getDropColumnNamesCount() {
            return dropColumnNames_.size();
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @param index The index of the element to return.
         * @return The dropColumnNames at the given index.
         */
        public String getDropColumnNames(int index) {
            return dropColumnNames_.get(index);
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @param index The index of the value to return.
         * @return The bytes of the dropColumnNames at the given index.
         */
        public ByteString
        getDropColumnNamesBytes(int index) {
            return dropColumnNames_.getByteString(index);
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @param index The index to set the value at.
         * @param value The dropColumnNames to set.
         * @return This builder for chaining.
         */
        public Builder setDropColumnNames(
                int index, String value) {
            // The index must lie inside the current list; set replaces an element and does not
            // insert one.
            if (value == null) { throw new NullPointerException(); }
            ensureDropColumnNamesIsMutable();
            dropColumnNames_.set(index, value);
            onChanged();
            return this;
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @param value The dropColumnNames to add.
         * @return This builder for chaining.
         */
        public Builder addDropColumnNames(
                String value) {
            // A null name throws before the list is copied.
            if (value == null) { throw new NullPointerException(); }
            ensureDropColumnNamesIsMutable();
            dropColumnNames_.add(value);
            onChanged();
            return this;
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @param values The dropColumnNames to add.
         * @return This builder for chaining.
         */
        public Builder addAllDropColumnNames(
                Iterable<String> values) {
            // Copies the list first if needed, then appends the values in iteration order.
            ensureDropColumnNamesIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, dropColumnNames_);
            onChanged();
            return this;
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearDropColumnNames() {
            // Drops the reference instead of clearing in place, so a list shared with a built
            // message keeps its names.
            dropColumnNames_ =
                    LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }
        /**
         * <code>repeated string drop_column_names = 5;</code>
         * @param value The bytes of the dropColumnNames to add.
         * @return This builder for chaining.
         */
        public Builder addDropColumnNamesBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Invalid UTF-8 throws before the list is copied or changed.
            checkByteStringIsUtf8(value);
            ensureDropColumnNamesIsMutable();
            dropColumnNames_.add(value);
            onChanged();
            return this;
        }

        /**
         * Null until first written, and frozen once buildPartial has handed it to a message.
         */
        private MapField<
                String, String> modifyColumnNames_;
        private MapField<String, String>
        internalGetModifyColumnNames() {
            if (modifyColumnNames_ == null) {
                return MapField.emptyMapField(
                        ModifyColumnNamesDefaultEntryHolder.defaultEntry);
            }
            return modifyColumnNames_;
        }
        /**
         * Same create-then-copy path as internalGetMutableInsertColumns: it reports the change
         * first, then makes sure this builder owns a mutable map.
         */
        private MapField<String, String>
        internalGetMutableModifyColumnNames() {
            onChanged();
            if (modifyColumnNames_ == null) {
                modifyColumnNames_ = MapField.newMapField(
                        ModifyColumnNamesDefaultEntryHolder.defaultEntry);
            }
            if (!modifyColumnNames_.isMutable()) {
                modifyColumnNames_ = modifyColumnNames_.copy();
            }
            return modifyColumnNames_;
        }

        public int getModifyColumnNamesCount() {
            return internalGetModifyColumnNames().getMap().size();
        }
        /**
         * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
         */
        @Override
        public boolean containsModifyColumnNames(
                String key) {
            // A null key throws instead of reaching the lookup.
            if (key == null) {
                throw new NullPointerException();
            }
            return internalGetModifyColumnNames().getMap().containsKey(key);
        }
        /**
         * Use {@link #getModifyColumnNamesMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, String> getModifyColumnNames() {
            return getModifyColumnNamesMap();
        }
        /**
         * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
         */
        @Override
        public Map<String, String> getModifyColumnNamesMap() {
            return internalGetModifyColumnNames().getMap();
        }
        /**
         * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
         */
        @Override
        public String getModifyColumnNamesOrDefault(
                String key,

                String defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            }
            Map<String, String> map =
                    internalGetModifyColumnNames().getMap();
            // A key that is present returns its stored value, even if that value is the empty
            // string.
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        /**
         * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
         */
        @Override
        public String getModifyColumnNamesOrThrow(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            Map<String, String> map =
                    internalGetModifyColumnNames().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Copies a shared map before emptying it, so the built message keeps its entries.
         */
        public Builder clearModifyColumnNames() {
            internalGetMutableModifyColumnNames().getMutableMap()
                    .clear();
            return this;
        }
        /**
         * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
         */

        public Builder removeModifyColumnNames(
                String key) {
            // A null key throws before any copy is made or any change reported.
            if (key == null) {
                throw new NullPointerException();
            }
            internalGetMutableModifyColumnNames().getMutableMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<String, String>
        getMutableModifyColumnNames() {
            return internalGetMutableModifyColumnNames().getMutableMap();
        }
        /**
         * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
         */
        public Builder putModifyColumnNames(
                String key,

                String value) {
            // Both key and value are checked for null before the map is touched.
            if (key == null) {
                throw new NullPointerException();
            }
            if (value == null) {
                throw new NullPointerException();
            }
            internalGetMutableModifyColumnNames().getMutableMap()
                    .put(key, value);
            return this;
        }
        /**
         * <code>map&lt;string, string&gt; modify_column_names = 6;</code>
         */

        public Builder putAllModifyColumnNames(
                Map<String, String> values) {
            // Copies every entry of values in; existing keys take the new values.
            internalGetMutableModifyColumnNames().getMutableMap()
                    .putAll(values);
            return this;
        }

        /**
         * 0 means unset: writeTo skips it, and mergeFrom never copies a 0 from another message.
         */
        private long version_ ;
        /**
         * <code>int64 version = 7;</code>
         * @return The version.
         */
        @Override
        public long getVersion() {
            return version_;
        }
        /**
         * <code>int64 version = 7;</code>
         * @param value The version to set.
         * @return This builder for chaining.
         */
        public Builder setVersion(long value) {

            // Any long is accepted, and 0 has the same effect as clearVersion.
            version_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 version = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearVersion() {
            // Resets to 0, the value that is left off the wire.
            version_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Null until first written; frozen once buildPartial has handed it to a message.
         */
        private MapField<
                Integer, AccessoryColumnInfoProto> insertAccessoryColumns_;
        private MapField<Integer, AccessoryColumnInfoProto>
        internalGetInsertAccessoryColumns() {
            if (insertAccessoryColumns_ == null) {
                return MapField.emptyMapField(
                        InsertAccessoryColumnsDefaultEntryHolder.defaultEntry);
            }
            return insertAccessoryColumns_;
        }
        /**
         * Reports the change, creates the map on first use and copies a frozen map, like the other
         * two mutable map accessors.
         */
        private MapField<Integer, AccessoryColumnInfoProto>
        internalGetMutableInsertAccessoryColumns() {
            onChanged();
            if (insertAccessoryColumns_ == null) {
                insertAccessoryColumns_ = MapField.newMapField(
                        InsertAccessoryColumnsDefaultEntryHolder.defaultEntry);
            }
            if (!insertAccessoryColumns_.isMutable()) {
                insertAccessoryColumns_ = insertAccessoryColumns_.copy();
            }
            return insertAccessoryColumns_;
        }

        public int getInsertAccessoryColumnsCount() {
            return internalGetInsertAccessoryColumns().getMap().size();
        }
        /**
         * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
         */
        @Override
        public boolean containsInsertAccessoryColumns(
                int key) {

            // Lookups use the non-copying accessor, so reading never allocates a map.
            return internalGetInsertAccessoryColumns().getMap().containsKey(key);
        }
        /**
         * Use {@link #getInsertAccessoryColumnsMap()} instead.
         */
        @Override
        @Deprecated
        public Map<Integer, AccessoryColumnInfoProto> getInsertAccessoryColumns() {
            return getInsertAccessoryColumnsMap();
        }
        /**
         * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
         */
        @Override
        public Map<Integer, AccessoryColumnInfoProto> getInsertAccessoryColumnsMap() {
            return internalGetInsertAccessoryColumns().getMap();
        }
        /**
         * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
         */
        @Override
        public AccessoryColumnInfoProto getInsertAccessoryColumnsOrDefault(
                int key,

                AccessoryColumnInfoProto defaultValue) {

            Map<Integer, AccessoryColumnInfoProto> map =
                    internalGetInsertAccessoryColumns().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        /**
         * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
         */
        @Override
        public AccessoryColumnInfoProto getInsertAccessoryColumnsOrThrow(
                int key) {

            Map<Integer, AccessoryColumnInfoProto> map =
                    internalGetInsertAccessoryColumns().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Empties a private copy when the map is shared with a built message.
         */
        public Builder clearInsertAccessoryColumns() {
            internalGetMutableInsertAccessoryColumns().getMutableMap()
                    .clear();
            return this;
        }
        /**
         * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
         */

        public Builder removeInsertAccessoryColumns(
                int key) {

            // An absent key leaves the entries unchanged but still marks the builder changed.
            internalGetMutableInsertAccessoryColumns().getMutableMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<Integer, AccessoryColumnInfoProto>
        getMutableInsertAccessoryColumns() {
            return internalGetMutableInsertAccessoryColumns().getMutableMap();
        }
        /**
         * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
         */
        public Builder putInsertAccessoryColumns(
                int key,

                AccessoryColumnInfoProto value) {

            // Null values are refused; int keys need no check.
            if (value == null) {
                throw new NullPointerException();
            }
            internalGetMutableInsertAccessoryColumns().getMutableMap()
                    .put(key, value);
            return this;
        }
        /**
         * <code>map&lt;int32, api.AccessoryColumnInfoProto&gt; insertAccessoryColumns = 8;</code>
         */

        public Builder putAllInsertAccessoryColumns(
                Map<Integer, AccessoryColumnInfoProto> values) {
            // Puts every entry of values into the map; keys already present are overwritten.
            internalGetMutableInsertAccessoryColumns().getMutableMap()
                    .putAll(values);
            return this;
        }

        /**
         * Field 9 starts empty and uses the same String-or-ByteString storage as the other
         * strings.
         */
        private Object schemaName_ = "";
        /**
         * <pre>
         * 模式名
         * </pre>
         *
         * <code>string schema_name = 9;</code>
         * @return The schemaName.
         */
        public String getSchemaName() {
            // Decodes bytes once and caches the String.
            Object ref = schemaName_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                schemaName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 模式名
         * </pre>
         *
         * <code>string schema_name = 9;</code>
         * @return The bytes for schemaName.
         */
        public ByteString
        getSchemaNameBytes() {
            // Encodes and caches the UTF-8 form.
            Object ref = schemaName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                schemaName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 模式名
         * </pre>
         *
         * <code>string schema_name = 9;</code>
         * @param value The schemaName to set.
         * @return This builder for chaining.
         */
        public Builder setSchemaName(
                String value) {
            // A null value throws, and the field is left unchanged.
            if (value == null) { throw new NullPointerException(); }
            schemaName_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 模式名
         * </pre>
         *
         * <code>string schema_name = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearSchemaName() {
            // Resets to the default instance's value, the empty string.
            schemaName_ = getDefaultInstance().getSchemaName();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 模式名
         * </pre>
         *
         * <code>string schema_name = 9;</code>
         * @param value The bytes for schemaName to set.
         * @return This builder for chaining.
         */
        public Builder setSchemaNameBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Invalid UTF-8 throws before the field is replaced.
            checkByteStringIsUtf8(value);
            schemaName_ = value;
            onChanged();
            return this;
        }
        /**
         * These final overrides only fix the return type to Builder for chaining.
         */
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
        // @@protoc_insertion_point(builder_scope:api.AlterTableProto)
    }
    // @@protoc_insertion_point(class_scope:api.AlterTableProto)
    private static final AlterTableProto DEFAULT_INSTANCE;
    static {
        // Created once when the class loads; getDefaultInstance, toBuilder and mergeFrom all
        // compare against this exact object by reference.
        DEFAULT_INSTANCE = new AlterTableProto();
    }
    public static AlterTableProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * The single parser of this type: parsePartialFrom runs the field-reading constructor, and the
     * parseFrom helpers inherited from AbstractParser add an isInitialized check, which always
     * passes here.
     */
    private static final Parser<AlterTableProto>
            PARSER = new AbstractParser<AlterTableProto>() {
        @Override
        public AlterTableProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new AlterTableProto(input, extensionRegistry);
        }
    };
    /**
     * Returns the same parser instance that getParserForType returns.
     */
    public static Parser<AlterTableProto> parser() {
        return PARSER;
    }
    /**
     * Lets code holding only a Message reach this type's parser, for example to read a nested
     * field of this type.
     */
    @Override
    public Parser<AlterTableProto> getParserForType() {
        return PARSER;
    }
    /**
     * Returns the shared default instance, whose fields all hold their defaults.
     */
    @Override
    public AlterTableProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
