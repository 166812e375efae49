/*
 * Holds a table's database, schema and table names, two lists of nested column and partition
 * messages, and a string-to-string config map as a protobuf message, with a mutable Builder to
 * assemble it. Bytes enter through the private stream constructor, which PARSER and the static
 * parseFrom overloads reach, and leave through writeTo, whose field order and skip rules
 * getSerializedSize must match exactly. The Builder owns its lists only while a bit in bitField0_
 * says so, and owns its map only while that map is mutable; buildPartial hands both to the
 * message, so later builder edits copy them first. Each string field holds either a String or a
 * UTF-8 ByteString and converts lazily on access.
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
import com.lorbenex.polars.protobuf.MapEntry;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 湖仓表信息
 * </p>
 *
 * Protobuf type {@code api.LakeTableInfoProto}
 */
public final class LakeTableInfoProto extends
        GeneratedMessageV3 implements
        LakeTableInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use LakeTableInfoProto.newBuilder() to construct.
    private LakeTableInfoProto(GeneratedMessageV3.Builder<?> builder) {
        // The superclass constructor takes the builder's unknown fields; the declared fields stay
        // unset here and Builder.buildPartial fills them straight after this call.
        super(builder);
    }
    /**
     * Sets the proto3 defaults: empty strings and shared empty lists. DEFAULT_INSTANCE,
     * newInstance and the parsing constructor all start from this. tableConfig_ stays null, and
     * internalGetTableConfig reads null as an empty map.
     */
    private LakeTableInfoProto() {
        dbName_ = "";
        schemaName_ = "";
        tableName_ = "";
        columnInfo_ = java.util.Collections.emptyList();
        partitionFiled_ = java.util.Collections.emptyList();
    }

    /**
     * Gives the superclass machinery a blank instance with the same empty defaults as
     * DEFAULT_INSTANCE.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new LakeTableInfoProto();
    }

    /**
     * Returns the fields that parsing met but did not match, or that came from the builder.
     * writeTo writes them back out, so data this schema does not know survives a read and write
     * round trip.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }
    /**
     * Reads tag and value pairs until the stream ends or an end-group tag arrives. A field number
     * outside this message's six is not an error; its bytes go to the unknown-field set.
     */
    private LakeTableInfoProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry fails before any bytes are read. The same registry is passed down to
        // every nested readMessage call.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 marks that the column list has been created for this parse, 0x2 the partition
        // list, and 0x4 the config map. The first occurrence of each field swaps the shared empty
        // default for a fresh container that this parse owns.
        int mutable_bitField0_ = 0;
        // Unmatched fields accumulate here and are built into the message in the finally block,
        // whether parsing succeeds or fails.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, which ends the loop. Any other tag equals
                // (field number << 3) | wire type.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField keeps the skipped field's bytes. It returns false on
                        // an end-group tag, which closes this message when it is read as a group.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 = (1 << 3) | 2, so field 1 with the length-delimited wire type.
                    // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes that
                    // are not valid UTF-8. If field 1 appears twice, the last value wins.
                    case 10: {
                        String s = input.readStringRequireUtf8();

                        dbName_ = s;
                        break;
                    }
                    // Tag 18 = (2 << 3) | 2, so schema_name, decoded and checked the same way as
                    // db_name.
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        schemaName_ = s;
                        break;
                    }
                    // Tag 26 = (3 << 3) | 2, so table_name. As with the other strings, a repeated
                    // occurrence overwrites the earlier one.
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        tableName_ = s;
                        break;
                    }
                    // Tag 34 = (4 << 3) | 2. Each occurrence appends one ColumnInfoProto, so three
                    // tag-34 records give a three-element list in wire order.
                    case 34: {
                        // The starting value is an immutable empty list, so it must be replaced
                        // with an ArrayList before the first add.
                        if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                            columnInfo_ = new java.util.ArrayList<ColumnInfoProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        columnInfo_.add(
                                input.readMessage(ColumnInfoProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 42 = (5 << 3) | 2, so one PartitionFieldProto is appended per record,
                    // created lazily as for columns.
                    case 42: {
                        if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                            partitionFiled_ = new java.util.ArrayList<PartitionFieldProto>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        partitionFiled_.add(
                                input.readMessage(PartitionFieldProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 50 = (6 << 3) | 2. Each map pair arrives as its own small entry message
                    // carrying a key and a value.
                    case 50: {
                        if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                            tableConfig_ = MapField.newMapField(
                                    TableConfigDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000004;
                        }
                        MapEntry<String, String>
                                tableConfig__ = input.readMessage(
                                TableConfigDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // A key that appears again replaces the earlier value. For example,
                        // entries ("a","1") then ("a","2") leave "a" mapped to "2".
                        tableConfig_.getMutableMap().put(
                                tableConfig__.getKey(), tableConfig__.getValue());
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so a caller such as
            // Builder.mergeFrom can keep what was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped, so every parse error reaches the caller as
            // InvalidProtocolBufferException with the partial message attached.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even a partial message exposes only
            // unmodifiable lists. Lists that no record created are still the shared empty list and
            // need no wrapping.
            if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                columnInfo_ = java.util.Collections.unmodifiableList(columnInfo_);
            }
            if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                partitionFiled_ = java.util.Collections.unmodifiableList(partitionFiled_);
            }
            // The unknown fields are frozen before the message becomes visible to the parser's
            // caller.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Returns the schema descriptor held in MetaAPIProto. hashCode and the reflection accessors
     * rely on it.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return MetaAPIProto.internal_static_api_LakeTableInfoProto_descriptor;
    }

    /**
     * Reflection entry point for map fields. Only field number 6 is a map here, and any other
     * number throws.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
            int number) {
        switch (number) {
            case 6:
                return internalGetTableConfig();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }
    /**
     * Binds the descriptor to this class and its Builder. The ensure call initialises the accessor
     * table on first use and reuses it after that.
     */
    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return MetaAPIProto.internal_static_api_LakeTableInfoProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LakeTableInfoProto.class, LakeTableInfoProto.Builder.class);
    }

    /**
     * Field-number constants. hashCode mixes them in so that equal values in different fields hash
     * differently.
     */
    public static final int DB_NAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. volatile means a converted value cached by one thread
     * is seen whole by others.
     */
    @SuppressWarnings("serial")
    private volatile Object dbName_;
    /**
     * <code>string db_name = 1;</code>
     * @return The dbName.
     */
    @Override
    public String getDbName() {
        // Stored bytes are decoded once and the String replaces them. For example, after parsing,
        // the field holds a String from readStringRequireUtf8, so this takes the fast branch.
        Object ref = dbName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            dbName_ = s;
            return s;
        }
    }
    /**
     * <code>string db_name = 1;</code>
     * @return The bytes for dbName.
     */
    @Override
    public ByteString
    getDbNameBytes() {
        // The reverse cache: encodes the String to UTF-8 once and keeps the ByteString. writeTo
        // and getSerializedSize call this first, so the write that follows uses bytes already
        // encoded.
        Object ref = dbName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            dbName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Field number 2. Its storage and lazy String/ByteString conversion work the same way as
     * db_name.
     */
    public static final int SCHEMA_NAME_FIELD_NUMBER = 2;
    @SuppressWarnings("serial")
    private volatile Object schemaName_;
    /**
     * <code>string schema_name = 2;</code>
     * @return The schemaName.
     */
    @Override
    public String getSchemaName() {
        // Decodes and caches just as getDbName does. The value is never null, because the no-arg
        // constructor starts it at "".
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
     * <code>string schema_name = 2;</code>
     * @return The bytes for schemaName.
     */
    @Override
    public ByteString
    getSchemaNameBytes() {
        // Encodes and caches, so repeated size and write passes do not re-encode the schema name.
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
     * Field number 3. Its storage and conversion work the same way as the other two string fields.
     */
    public static final int TABLE_NAME_FIELD_NUMBER = 3;
    @SuppressWarnings("serial")
    private volatile Object tableName_;
    /**
     * <code>string table_name = 3;</code>
     * @return The tableName.
     */
    @Override
    public String getTableName() {
        // Decodes stored bytes once, then returns the cached String on later calls.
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
     * <code>string table_name = 3;</code>
     * @return The bytes for tableName.
     */
    @Override
    public ByteString
    getTableNameBytes() {
        // Encodes once. An empty result makes writeTo skip field 3 entirely.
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
     * Field number 4, a repeated nested message.
     */
    public static final int COLUMN_INFO_FIELD_NUMBER = 4;
    /**
     * Never null. It is the empty default, a list wrapped unmodifiable by the parser, or the list
     * that Builder.buildPartial hands over after dropping its own ownership bit.
     */
    @SuppressWarnings("serial")
    private List<ColumnInfoProto> columnInfo_;
    /**
     * <pre>
     * 字段列表
     * </pre>
     *
     * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
     */
    @Override
    public List<ColumnInfoProto> getColumnInfoList() {
        // Returns the stored list itself without copying. Every path that fills it leaves it
        // unmodifiable or the immutable empty list.
        return columnInfo_;
    }
    /**
     * <pre>
     * 字段列表
     * </pre>
     *
     * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
     */
    @Override
    public List<? extends ColumnInfoProtoOrBuilder>
    getColumnInfoOrBuilderList() {
        // The same list object, typed for callers that accept either messages or builders.
        return columnInfo_;
    }
    /**
     * <pre>
     * 字段列表
     * </pre>
     *
     * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
     */
    @Override
    public int getColumnInfoCount() {
        // Zero for a message that has no columns, which makes hashCode and writeTo skip the field.
        return columnInfo_.size();
    }
    /**
     * <pre>
     * 字段列表
     * </pre>
     *
     * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
     */
    @Override
    public ColumnInfoProto getColumnInfo(int index) {
        // An index outside 0 to count-1 throws IndexOutOfBoundsException from List.get.
        return columnInfo_.get(index);
    }
    /**
     * <pre>
     * 字段列表
     * </pre>
     *
     * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
     */
    @Override
    public ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(
            int index) {
        return columnInfo_.get(index);
    }

    /**
     * Field number 5. The partition list follows the same ownership and wrapping rules as
     * column_info.
     */
    public static final int PARTITION_FILED_FIELD_NUMBER = 5;
    /**
     * Never null: the empty default, a list made unmodifiable by the parser, or the list a builder
     * handed over.
     */
    @SuppressWarnings("serial")
    private List<PartitionFieldProto> partitionFiled_;
    /**
     * <pre>
     * 分区字段
     * </pre>
     *
     * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
     */
    @Override
    public List<PartitionFieldProto> getPartitionFiledList() {
        // Returns the stored list directly, without copying it.
        return partitionFiled_;
    }
    /**
     * <pre>
     * 分区字段
     * </pre>
     *
     * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
     */
    @Override
    public List<? extends PartitionFieldProtoOrBuilder>
    getPartitionFiledOrBuilderList() {
        return partitionFiled_;
    }
    /**
     * <pre>
     * 分区字段
     * </pre>
     *
     * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
     */
    @Override
    public int getPartitionFiledCount() {
        // Zero when no partition record was parsed or added.
        return partitionFiled_.size();
    }
    /**
     * <pre>
     * 分区字段
     * </pre>
     *
     * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
     */
    @Override
    public PartitionFieldProto getPartitionFiled(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count-1.
        return partitionFiled_.get(index);
    }
    /**
     * <pre>
     * 分区字段
     * </pre>
     *
     * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
     */
    @Override
    public PartitionFieldProtoOrBuilder getPartitionFiledOrBuilder(
            int index) {
        return partitionFiled_.get(index);
    }

    /**
     * Field number 6, a map from string to string.
     */
    public static final int TABLECONFIG_FIELD_NUMBER = 6;
    /**
     * The nested class delays building the default entry until the map is first touched. Key and
     * value are both strings whose default is "".
     */
    private static final class TableConfigDefaultEntryHolder {
        static final MapEntry<
                String, String> defaultEntry =
                MapEntry
                        .<String, String>newDefaultInstance(
                                MetaAPIProto.internal_static_api_LakeTableInfoProto_TableConfigEntry_descriptor,
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.STRING,
                                "");
    }
    /**
     * Stays null until the parser sees a tag-50 record or a builder hands over its map.
     */
    @SuppressWarnings("serial")
    private MapField<
            String, String> tableConfig_;
    /**
     * Turns a null field into an empty MapField, so every reader below can call getMap without a
     * null check.
     */
    private MapField<String, String>
    internalGetTableConfig() {
        if (tableConfig_ == null) {
            return MapField.emptyMapField(
                    TableConfigDefaultEntryHolder.defaultEntry);
        }
        return tableConfig_;
    }

    /**
     * Number of distinct keys. Duplicate keys on the wire collapse to one.
     */
    public int getTableConfigCount() {
        return internalGetTableConfig().getMap().size();
    }
    /**
     * <pre>
     * 湖仓表配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; tableConfig = 6;</code>
     */

    @Override
    public boolean containsTableConfig(
            String key) {
        // A null key throws rather than returning false, the same rule as the other keyed lookups.
        if (key == null) { throw new NullPointerException(); }
        return internalGetTableConfig().getMap().containsKey(key);
    }
    /**
     * Use {@link #getTableConfigMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getTableConfig() {
        // Kept for older callers. It returns exactly what getTableConfigMap returns.
        return getTableConfigMap();
    }
    /**
     * <pre>
     * 湖仓表配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; tableConfig = 6;</code>
     */
    @Override

    public Map<String, String> getTableConfigMap() {
        // Returns the MapField's map view. Nothing in this class modifies the map after
        // construction.
        return internalGetTableConfig().getMap();
    }
    /**
     * <pre>
     * 湖仓表配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; tableConfig = 6;</code>
     */
    @Override
    public String getTableConfigOrDefault(
            String key,
            String defaultValue) {
        // Example: with the map {"k":"v"}, ("k","d") returns "v" and ("x","d") returns "d". The
        // key is checked with containsKey, so the default appears only when the key is absent.
        if (key == null) { throw new NullPointerException(); }
        Map<String, String> map =
                internalGetTableConfig().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * 湖仓表配置
     * </pre>
     *
     * <code>map&lt;string, string&gt; tableConfig = 6;</code>
     */
    @Override

    public String getTableConfigOrThrow(
            String key) {
        // A missing key throws IllegalArgumentException. Callers that expect the key may be absent
        // should use getTableConfigOrDefault.
        if (key == null) { throw new NullPointerException(); }
        Map<String, String> map =
                internalGetTableConfig().getMap();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    /**
     * Caches the result of the check: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // This message has no required fields, so the first call stores 1 and every later call
        // returns true from the cache.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes the fields in ascending field-number order and then the unknown fields.
     * getSerializedSize must count the same bytes in the same cases.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty string is the proto3 default and is not written at all, so "" and an absent
        // field produce the same bytes.
        if (!getDbNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, dbName_);
        }
        if (!getSchemaNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, schemaName_);
        }
        if (!getTableNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, tableName_);
        }
        // Each element becomes its own tag-4 record, in list order. An empty list writes nothing.
        for (int i = 0; i < columnInfo_.size(); i++) {
            output.writeMessage(4, columnInfo_.get(i));
        }
        for (int i = 0; i < partitionFiled_.size(); i++) {
            output.writeMessage(5, partitionFiled_.get(i));
        }
        // Writes one tag-6 entry message for each key in the map.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetTableConfig(),
                        TableConfigDefaultEntryHolder.defaultEntry,
                        6);
        // Unknown fields go last, which preserves fields that other schemas added.
        unknownFields.writeTo(output);
    }

    /**
     * The result is cached in memoizedSize, where -1 means not yet computed. This is valid because
     * the message does not change after it is built.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Skips empty strings exactly as writeTo does. Without matching skips, a length-prefixed
        // write would disagree with the bytes actually written.
        if (!getDbNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, dbName_);
        }
        if (!getSchemaNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, schemaName_);
        }
        if (!getTableNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, tableName_);
        }
        // computeMessageSize counts the tag, the length prefix and the nested message's own size.
        for (int i = 0; i < columnInfo_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, columnInfo_.get(i));
        }
        for (int i = 0; i < partitionFiled_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(5, partitionFiled_.get(i));
        }
        // Builds a temporary entry for each pair so the count covers the same key and value bytes
        // that serializeStringMapTo writes.
        for (Map.Entry<String, String> entry
                : internalGetTableConfig().getMap().entrySet()) {
            MapEntry<String, String>
                    tableConfig = TableConfigDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(6, tableConfig);
        }
        size += unknownFields.getSerializedSize();
        // Stores the size only after every field is counted, so a half-finished total is never
        // cached.
        memoizedSize = size;
        return size;
    }

    /**
     * Compares all six fields and the unknown fields by value.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of another type go to the superclass comparison instead of returning false here.
        if (!(obj instanceof LakeTableInfoProto)) {
            return super.equals(obj);
        }
        LakeTableInfoProto other = (LakeTableInfoProto) obj;

        // Compares the decoded Strings, so one copy storing bytes and another storing a String
        // still compare equal.
        if (!getDbName()
                .equals(other.getDbName())) return false;
        if (!getSchemaName()
                .equals(other.getSchemaName())) return false;
        if (!getTableName()
                .equals(other.getTableName())) return false;
        if (!getColumnInfoList()
                .equals(other.getColumnInfoList())) return false;
        if (!getPartitionFiledList()
                .equals(other.getPartitionFiledList())) return false;
        // Compares the map fields by their contents, so an empty map matches a null map that reads
        // as empty.
        if (!internalGetTableConfig().equals(
                other.internalGetTableConfig())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    /**
     * Caches the hash in memoizedHashCode, where 0 means not yet computed. A hash that actually
     * comes out as 0 is simply recomputed on each call.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // The descriptor's hash goes in first, so messages of different types with the same field
        // values are unlikely to collide.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + DB_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getDbName().hashCode();
        hash = (37 * hash) + SCHEMA_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getSchemaName().hashCode();
        hash = (37 * hash) + TABLE_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getTableName().hashCode();
        // Empty lists and an empty map add nothing, which keeps the hash consistent with equals
        // for messages that only differ in whether an empty collection is set.
        if (getColumnInfoCount() > 0) {
            hash = (37 * hash) + COLUMN_INFO_FIELD_NUMBER;
            hash = (53 * hash) + getColumnInfoList().hashCode();
        }
        if (getPartitionFiledCount() > 0) {
            hash = (37 * hash) + PARTITION_FILED_FIELD_NUMBER;
            hash = (53 * hash) + getPartitionFiledList().hashCode();
        }
        if (!internalGetTableConfig().getMap().isEmpty()) {
            hash = (37 * hash) + TABLECONFIG_FIELD_NUMBER;
            hash = (53 * hash) + internalGetTableConfig().hashCode();
        }
        // Unknown fields count as well, matching equals, which also compares them.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload delegates to PARSER, whose parsePartialFrom runs the stream
     * constructor above. Malformed input surfaces as InvalidProtocolBufferException.
     */
    public static LakeTableInfoProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LakeTableInfoProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LakeTableInfoProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LakeTableInfoProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LakeTableInfoProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LakeTableInfoProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The InputStream and CodedInputStream overloads let the underlying IOException reach the
     * caller instead of the protobuf wrapper.
     */
    public static LakeTableInfoProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LakeTableInfoProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from one stream.
     */
    public static LakeTableInfoProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static LakeTableInfoProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static LakeTableInfoProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LakeTableInfoProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Every new builder starts from DEFAULT_INSTANCE, so its fields begin at the empty defaults.
     */
    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Since the fresh builder is empty, merging copies every non-empty field of the prototype and
     * yields a message equal to it.
     */
    public static Builder newBuilder(LakeTableInfoProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The default instance has nothing to merge, so a plain builder is enough. Any other instance
     * is copied in through mergeFrom.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * The parent is notified through onChanged when this nested builder is edited, so the
     * enclosing builder knows its cached state is stale.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <p>
     * 湖仓表信息
     * </p>
     *
     * Protobuf type {@code api.LakeTableInfoProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.LakeTableInfoProto)
            LakeTableInfoProtoOrBuilder {
        /**
         * Builder counterpart of the message's descriptor lookup, used by the reflection path.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MetaAPIProto.internal_static_api_LakeTableInfoProto_descriptor;
        }

        /**
         * Read-only map access for reflection. As on the message, only field 6 is accepted.
         */
        @SuppressWarnings({"rawtypes"})
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 6:
                    return internalGetTableConfig();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        /**
         * The write path for reflection. It goes through internalGetMutableTableConfig so that a
         * map shared with a built message is copied before it is changed.
         */
        @SuppressWarnings({"rawtypes"})
        protected MapField internalGetMutableMapField(
                int number) {
            switch (number) {
                case 6:
                    return internalGetMutableTableConfig();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MetaAPIProto.internal_static_api_LakeTableInfoProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LakeTableInfoProto.class, LakeTableInfoProto.Builder.class);
        }

        /**
         * Starts with "" strings, empty lists and no map. The field builders are created early
         * only when alwaysUseFieldBuilders is set.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        /**
         * When the flag is on, both repeated fields switch to field-builder mode at once rather
         * than on first builder access.
         */
        private void maybeForceBuilderInitialization() {
            if (LakeTableInfoProto.alwaysUseFieldBuilders) {
                getColumnInfoFieldBuilder();
                getPartitionFiledFieldBuilder();
            }
        }
        /**
         * Resets every field to its default. A repeated field already in field-builder mode is
         * cleared in place, because its columnInfo_ or partitionFiled_ list is null at that point.
         */
        @Override
        public Builder clear() {
            super.clear();
            dbName_ = "";
            schemaName_ = "";
            tableName_ = "";
            if (columnInfoBuilder_ == null) {
                columnInfo_ = java.util.Collections.emptyList();
                // Clearing the ownership bit means a later add first copies the empty list into a
                // new ArrayList.
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                columnInfoBuilder_.clear();
            }
            if (partitionFiledBuilder_ == null) {
                partitionFiled_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
            } else {
                partitionFiledBuilder_.clear();
            }
            // Goes through the mutable accessor, so a map already handed to a built message is
            // copied rather than cleared underneath it.
            internalGetMutableTableConfig().clear();
            return this;
        }
        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MetaAPIProto.internal_static_api_LakeTableInfoProto_descriptor;
        }
        @Override
        public LakeTableInfoProto getDefaultInstanceForType() {
            return LakeTableInfoProto.getDefaultInstance();
        }
        /**
         * Since isInitialized is always true for this message, this never throws and returns the
         * same result as buildPartial.
         */
        @Override
        public LakeTableInfoProto build() {
            LakeTableInfoProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Moves the builder's values into a new message. Lists and the map become read-only and
         * are shared with the message, and the builder drops ownership so its next edit copies
         * them.
         */
        @Override
        public LakeTableInfoProto buildPartial() {
            LakeTableInfoProto result = new LakeTableInfoProto(this);
            int from_bitField0_ = bitField0_;
            result.dbName_ = dbName_;
            result.schemaName_ = schemaName_;
            result.tableName_ = tableName_;
            if (columnInfoBuilder_ == null) {
                // When the builder owns the list, it is wrapped unmodifiable and the bit is
                // cleared. For example, after addColumnInfo(a), build(), then addColumnInfo(b),
                // the first message still has only [a], because ensureColumnInfoIsMutable copies
                // first.
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    columnInfo_ = java.util.Collections.unmodifiableList(columnInfo_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.columnInfo_ = columnInfo_;
            } else {
                // In field-builder mode, RepeatedFieldBuilderV3 produces the final list from its
                // messages and child builders.
                result.columnInfo_ = columnInfoBuilder_.build();
            }
            if (partitionFiledBuilder_ == null) {
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    partitionFiled_ = java.util.Collections.unmodifiableList(partitionFiled_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.partitionFiled_ = partitionFiled_;
            } else {
                result.partitionFiled_ = partitionFiledBuilder_.build();
            }
            // The map is shared with the result and then frozen. internalGetMutableTableConfig
            // sees isMutable false and copies it before the next builder edit.
            result.tableConfig_ = internalGetTableConfig();
            result.tableConfig_.makeImmutable();
            // Tells the superclass the build is done, so later changes are reported again through
            // onChanged.
            onBuilt();
            return result;
        }

        /**
         * These overrides only narrow the return type to this Builder so calls can be chained; the
         * behaviour stays the superclass's.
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
         * A LakeTableInfoProto takes the typed merge below. Other messages fall back to the
         * generic reflection-based merge.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof LakeTableInfoProto) {
                return mergeFrom((LakeTableInfoProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges in proto3 style: non-empty strings overwrite, lists append, map keys from other
         * replace existing ones, and unknown fields merge.
         */
        public Builder mergeFrom(LakeTableInfoProto other) {
            // Merging the default instance would change nothing, so it returns at once.
            if (other == LakeTableInfoProto.getDefaultInstance()) return this;
            // An empty string in other is treated as unset, so a merge can never blank out a name
            // this builder already has.
            if (!other.getDbName().isEmpty()) {
                dbName_ = other.dbName_;
                onChanged();
            }
            if (!other.getSchemaName().isEmpty()) {
                schemaName_ = other.schemaName_;
                onChanged();
            }
            if (!other.getTableName().isEmpty()) {
                tableName_ = other.tableName_;
                onChanged();
            }
            // List mode. If this builder's list is empty it shares other's unmodifiable list and
            // clears bit 0x1; otherwise it copies and appends. For example, [a] merged with [b, c]
            // gives [a, b, c].
            if (columnInfoBuilder_ == null) {
                if (!other.columnInfo_.isEmpty()) {
                    if (columnInfo_.isEmpty()) {
                        columnInfo_ = other.columnInfo_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureColumnInfoIsMutable();
                        columnInfo_.addAll(other.columnInfo_);
                    }
                    onChanged();
                }
            } else {
                if (!other.columnInfo_.isEmpty()) {
                    // An empty field builder is dropped and the list is shared instead, which
                    // avoids wrapping every element in a child builder. It is rebuilt at once only
                    // when alwaysUseFieldBuilders is set.
                    if (columnInfoBuilder_.isEmpty()) {
                        columnInfoBuilder_.dispose();
                        columnInfoBuilder_ = null;
                        columnInfo_ = other.columnInfo_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        columnInfoBuilder_ =
                                LakeTableInfoProto.alwaysUseFieldBuilders
                                        ? getColumnInfoFieldBuilder() : null;
                    } else {
                        columnInfoBuilder_.addAllMessages(other.columnInfo_);
                    }
                }
            }
            // Same share-or-append rule as for columns, using bit 0x2 and the partition field
            // builder.
            if (partitionFiledBuilder_ == null) {
                if (!other.partitionFiled_.isEmpty()) {
                    if (partitionFiled_.isEmpty()) {
                        partitionFiled_ = other.partitionFiled_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensurePartitionFiledIsMutable();
                        partitionFiled_.addAll(other.partitionFiled_);
                    }
                    onChanged();
                }
            } else {
                if (!other.partitionFiled_.isEmpty()) {
                    if (partitionFiledBuilder_.isEmpty()) {
                        partitionFiledBuilder_.dispose();
                        partitionFiledBuilder_ = null;
                        partitionFiled_ = other.partitionFiled_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        partitionFiledBuilder_ =
                                LakeTableInfoProto.alwaysUseFieldBuilders
                                        ? getPartitionFiledFieldBuilder() : null;
                    } else {
                        partitionFiledBuilder_.addAllMessages(other.partitionFiled_);
                    }
                }
            }
            // The mutable accessor copies a frozen map first. Keys present in both keep other's
            // value.
            internalGetMutableTableConfig().mergeFrom(
                    other.internalGetTableConfig());
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message from the stream, then merges it, so fields already set here
         * follow the merge rules above rather than being replaced.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            LakeTableInfoProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the partly read message is taken from the exception and merged
                // in the finally block before the original I/O error is rethrown.
                parsedMessage = (LakeTableInfoProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Ownership bits: 0x1 means columnInfo_ is a private ArrayList that this builder may
         * change in place, and 0x2 means the same for partitionFiled_.
         */
        private int bitField0_;

        /**
         * Holds a String or a ByteString, like the message field. The builder is not made
         * thread-safe, so the field is not volatile.
         */
        private Object dbName_ = "";
        /**
         * <code>string db_name = 1;</code>
         * @return The dbName.
         */
        public String getDbName() {
            // Decodes stored bytes once and caches the String. Bytes only get here through
            // setDbNameBytes, which has already checked them as UTF-8.
            Object ref = dbName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                dbName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string db_name = 1;</code>
         * @return The bytes for dbName.
         */
        public ByteString
        getDbNameBytes() {
            // Encodes and caches the bytes, so repeated calls return the same ByteString.
            Object ref = dbName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                dbName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string db_name = 1;</code>
         * @param value The dbName to set.
         * @return This builder for chaining.
         */
        public Builder setDbName(
                String value) {
            // A null value throws. An empty string is allowed, but writeTo then omits field 1.
            if (value == null) { throw new NullPointerException(); }
            dbName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string db_name = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearDbName() {
            // Resets to the default instance's value, which is "".
            dbName_ = getDefaultInstance().getDbName();
            onChanged();
            return this;
        }
        /**
         * <code>string db_name = 1;</code>
         * @param value The bytes for dbName to set.
         * @return This builder for chaining.
         */
        public Builder setDbNameBytes(
                ByteString value) {
            // Checks that the bytes are valid UTF-8 before storing them, so getDbName can later
            // decode without failing.
            if (value == null) { throw new NullPointerException(); }
            checkByteStringIsUtf8(value);
            dbName_ = value;
            onChanged();
            return this;
        }

        /**
         * Same String/ByteString storage as dbName_, for field 2.
         */
        private Object schemaName_ = "";
        /**
         * <code>string schema_name = 2;</code>
         * @return The schemaName.
         */
        public String getSchemaName() {
            // Decodes lazily and caches the result, as getDbName does.
            Object ref = schemaName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                schemaName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string schema_name = 2;</code>
         * @return The bytes for schemaName.
         */
        public ByteString
        getSchemaNameBytes() {
            Object ref = schemaName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                schemaName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string schema_name = 2;</code>
         * @param value The schemaName to set.
         * @return This builder for chaining.
         */
        public Builder setSchemaName(
                String value) {
            // Rejects null. An empty value leaves field 2 out of the written bytes.
            if (value == null) { throw new NullPointerException(); }
            schemaName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string schema_name = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearSchemaName() {
            schemaName_ = getDefaultInstance().getSchemaName();
            onChanged();
            return this;
        }
        /**
         * <code>string schema_name = 2;</code>
         * @param value The bytes for schemaName to set.
         * @return This builder for chaining.
         */
        public Builder setSchemaNameBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // The UTF-8 check runs before the store, so invalid bytes leave the previous value in
            // place.
            checkByteStringIsUtf8(value);
            schemaName_ = value;
            onChanged();
            return this;
        }

        /**
         * Same String/ByteString storage, for field 3.
         */
        private Object tableName_ = "";
        /**
         * <code>string table_name = 3;</code>
         * @return The tableName.
         */
        public String getTableName() {
            Object ref = tableName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                tableName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string table_name = 3;</code>
         * @return The bytes for tableName.
         */
        public ByteString
        getTableNameBytes() {
            Object ref = tableName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                tableName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string table_name = 3;</code>
         * @param value The tableName to set.
         * @return This builder for chaining.
         */
        public Builder setTableName(
                String value) {
            // Rejects null and reports the change to a parent builder, if there is one.
            if (value == null) { throw new NullPointerException(); }
            tableName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string table_name = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearTableName() {
            tableName_ = getDefaultInstance().getTableName();
            onChanged();
            return this;
        }
        /**
         * <code>string table_name = 3;</code>
         * @param value The bytes for tableName to set.
         * @return This builder for chaining.
         */
        public Builder setTableNameBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Validates the bytes first, then stores them. Decoding happens only when getTableName
            // is called.
            checkByteStringIsUtf8(value);
            tableName_ = value;
            onChanged();
            return this;
        }

        /**
         * Starts as the shared immutable empty list. It becomes null once
         * getColumnInfoFieldBuilder moves its contents into columnInfoBuilder_, so every accessor
         * branches on which of the two is live.
         */
        private List<ColumnInfoProto> columnInfo_ =
                java.util.Collections.emptyList();
        /**
         * Copy-on-write: if the builder does not own the list (bit 0x1 clear), it copies it into a
         * new ArrayList and claims ownership. Lists shared with built messages or merged from
         * other are therefore never changed.
         */
        private void ensureColumnInfoIsMutable() {
            if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                columnInfo_ = new java.util.ArrayList<ColumnInfoProto>(columnInfo_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null in list mode. Once created, it permanently holds the column elements, as messages
         * and child builders.
         */
        private RepeatedFieldBuilderV3<
                ColumnInfoProto, ColumnInfoProto.Builder, ColumnInfoProtoOrBuilder> columnInfoBuilder_;

        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public List<ColumnInfoProto> getColumnInfoList() {
            // In list mode, returns a read-only view, so callers cannot skip
            // ensureColumnInfoIsMutable.
            if (columnInfoBuilder_ == null) {
                return java.util.Collections.unmodifiableList(columnInfo_);
            } else {
                return columnInfoBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public int getColumnInfoCount() {
            if (columnInfoBuilder_ == null) {
                return columnInfo_.size();
            } else {
                return columnInfoBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public ColumnInfoProto getColumnInfo(int index) {
            if (columnInfoBuilder_ == null) {
                return columnInfo_.get(index);
            } else {
                return columnInfoBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder setColumnInfo(
                int index, ColumnInfoProto value) {
            // In list mode a null value throws before the list is copied. An index outside the
            // current size throws from List.set.
            if (columnInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnInfoIsMutable();
                columnInfo_.set(index, value);
                onChanged();
            } else {
                columnInfoBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder setColumnInfo(
                int index, ColumnInfoProto.Builder builderForValue) {
            // The passed builder is built at once, so later edits to it do not reach this list.
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                columnInfo_.set(index, builderForValue.build());
                onChanged();
            } else {
                columnInfoBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder addColumnInfo(ColumnInfoProto value) {
            // Appends to the end after taking ownership of the list, then notifies any parent.
            if (columnInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnInfoIsMutable();
                columnInfo_.add(value);
                onChanged();
            } else {
                columnInfoBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder addColumnInfo(
                int index, ColumnInfoProto value) {
            // Inserts at index, shifting later elements right. The index may equal the count to
            // append.
            if (columnInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureColumnInfoIsMutable();
                columnInfo_.add(index, value);
                onChanged();
            } else {
                columnInfoBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder addColumnInfo(
                ColumnInfoProto.Builder builderForValue) {
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                columnInfo_.add(builderForValue.build());
                onChanged();
            } else {
                columnInfoBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder addColumnInfo(
                int index, ColumnInfoProto.Builder builderForValue) {
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                columnInfo_.add(index, builderForValue.build());
                onChanged();
            } else {
                columnInfoBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder addAllColumnInfo(
                Iterable<? extends ColumnInfoProto> values) {
            // Takes ownership once and then adds every value, so the list is copied at most once
            // per batch.
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, columnInfo_);
                onChanged();
            } else {
                columnInfoBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder clearColumnInfo() {
            // In list mode it drops the list and the ownership bit rather than clearing in place,
            // since the list may be shared with a built message.
            if (columnInfoBuilder_ == null) {
                columnInfo_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                columnInfoBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public Builder removeColumnInfo(int index) {
            // Removes the element and shifts later ones left. An invalid index throws from
            // List.remove.
            if (columnInfoBuilder_ == null) {
                ensureColumnInfoIsMutable();
                columnInfo_.remove(index);
                onChanged();
            } else {
                columnInfoBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public ColumnInfoProto.Builder getColumnInfoBuilder(
                int index) {
            // Calling this switches the field to field-builder mode for the rest of this builder's
            // life.
            return getColumnInfoFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(
                int index) {
            // Returns the message, or in field-builder mode possibly a live child builder whose
            // values may still change.
            if (columnInfoBuilder_ == null) {
                return columnInfo_.get(index);
            } else {
                return columnInfoBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public List<? extends ColumnInfoProtoOrBuilder>
        getColumnInfoOrBuilderList() {
            if (columnInfoBuilder_ != null) {
                return columnInfoBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(columnInfo_);
            }
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public ColumnInfoProto.Builder addColumnInfoBuilder() {
            // Appends a child builder that starts from the default column message. Its later edits
            // show up in the next build.
            return getColumnInfoFieldBuilder().addBuilder(
                    ColumnInfoProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public ColumnInfoProto.Builder addColumnInfoBuilder(
                int index) {
            return getColumnInfoFieldBuilder().addBuilder(
                    index, ColumnInfoProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 字段列表
         * </pre>
         *
         * <code>repeated .api.ColumnInfoProto column_info = 4;</code>
         */
        public List<ColumnInfoProto.Builder>
        getColumnInfoBuilderList() {
            // The list is live: builders obtained here stay attached to this field.
            return getColumnInfoFieldBuilder().getBuilderList();
        }
        /**
         * Creates the field builder on first use and hands it the current list. The flag tells it
         * whether the list is already privately owned or must be copied first. columnInfo_ is then
         * nulled so no stale copy is used.
         */
        private RepeatedFieldBuilderV3<
                ColumnInfoProto, ColumnInfoProto.Builder, ColumnInfoProtoOrBuilder>
        getColumnInfoFieldBuilder() {
            if (columnInfoBuilder_ == null) {
                columnInfoBuilder_ = new RepeatedFieldBuilderV3<
                        ColumnInfoProto, ColumnInfoProto.Builder, ColumnInfoProtoOrBuilder>(
                        columnInfo_,
                        ((bitField0_ & 0x00000001) == 0x00000001),
                        getParentForChildren(),
                        isClean());
                columnInfo_ = null;
            }
            return columnInfoBuilder_;
        }

        /**
         * Same lifecycle as columnInfo_, using bit 0x2 and partitionFiledBuilder_.
         */
        private List<PartitionFieldProto> partitionFiled_ =
                java.util.Collections.emptyList();
        /**
         * Copy-on-write for partitions: a list not owned under bit 0x2 is copied into a new
         * ArrayList before any in-place change.
         */
        private void ensurePartitionFiledIsMutable() {
            if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                partitionFiled_ = new java.util.ArrayList<PartitionFieldProto>(partitionFiled_);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * Null in list mode. Once created, it holds the partition elements for the rest of the
         * builder's life.
         */
        private RepeatedFieldBuilderV3<
                PartitionFieldProto, PartitionFieldProto.Builder, PartitionFieldProtoOrBuilder> partitionFiledBuilder_;

        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public List<PartitionFieldProto> getPartitionFiledList() {
            // In list mode, returns a read-only view of the partitions.
            if (partitionFiledBuilder_ == null) {
                return java.util.Collections.unmodifiableList(partitionFiled_);
            } else {
                return partitionFiledBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public int getPartitionFiledCount() {
            if (partitionFiledBuilder_ == null) {
                return partitionFiled_.size();
            } else {
                return partitionFiledBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public PartitionFieldProto getPartitionFiled(int index) {
            if (partitionFiledBuilder_ == null) {
                return partitionFiled_.get(index);
            } else {
                return partitionFiledBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder setPartitionFiled(
                int index, PartitionFieldProto value) {
            // Null is rejected in list mode. An out-of-range index throws from List.set.
            if (partitionFiledBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensurePartitionFiledIsMutable();
                partitionFiled_.set(index, value);
                onChanged();
            } else {
                partitionFiledBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder setPartitionFiled(
                int index, PartitionFieldProto.Builder builderForValue) {
            // The given builder is built immediately, so later edits to it do not reach this list.
            if (partitionFiledBuilder_ == null) {
                ensurePartitionFiledIsMutable();
                partitionFiled_.set(index, builderForValue.build());
                onChanged();
            } else {
                partitionFiledBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder addPartitionFiled(PartitionFieldProto value) {
            // Appends after ensuring ownership, then reports the change.
            if (partitionFiledBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensurePartitionFiledIsMutable();
                partitionFiled_.add(value);
                onChanged();
            } else {
                partitionFiledBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder addPartitionFiled(
                int index, PartitionFieldProto value) {
            // Inserts at index. A value equal to the count appends.
            if (partitionFiledBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensurePartitionFiledIsMutable();
                partitionFiled_.add(index, value);
                onChanged();
            } else {
                partitionFiledBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder addPartitionFiled(
                PartitionFieldProto.Builder builderForValue) {
            if (partitionFiledBuilder_ == null) {
                ensurePartitionFiledIsMutable();
                partitionFiled_.add(builderForValue.build());
                onChanged();
            } else {
                partitionFiledBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder addPartitionFiled(
                int index, PartitionFieldProto.Builder builderForValue) {
            if (partitionFiledBuilder_ == null) {
                ensurePartitionFiledIsMutable();
                partitionFiled_.add(index, builderForValue.build());
                onChanged();
            } else {
                partitionFiledBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder addAllPartitionFiled(
                Iterable<? extends PartitionFieldProto> values) {
            // One ownership copy, then all values are added.
            if (partitionFiledBuilder_ == null) {
                ensurePartitionFiledIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, partitionFiled_);
                onChanged();
            } else {
                partitionFiledBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder clearPartitionFiled() {
            // Replaces the list with the empty default and clears bit 0x2, leaving any list
            // already shared with a built message untouched.
            if (partitionFiledBuilder_ == null) {
                partitionFiled_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                partitionFiledBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public Builder removePartitionFiled(int index) {
            // Shifts later partitions left. An invalid index throws.
            if (partitionFiledBuilder_ == null) {
                ensurePartitionFiledIsMutable();
                partitionFiled_.remove(index);
                onChanged();
            } else {
                partitionFiledBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public PartitionFieldProto.Builder getPartitionFiledBuilder(
                int index) {
            // Switches partitions to field-builder mode permanently and returns the child builder
            // at that index.
            return getPartitionFiledFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public PartitionFieldProtoOrBuilder getPartitionFiledOrBuilder(
                int index) {
            // In field-builder mode, the result may be a child builder that is still editable.
            if (partitionFiledBuilder_ == null) {
                return partitionFiled_.get(index);  } else {
                return partitionFiledBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public List<? extends PartitionFieldProtoOrBuilder>
        getPartitionFiledOrBuilderList() {
            if (partitionFiledBuilder_ != null) {
                return partitionFiledBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(partitionFiled_);
            }
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public PartitionFieldProto.Builder addPartitionFiledBuilder() {
            // Appends a child builder that starts from the default partition message.
            return getPartitionFiledFieldBuilder().addBuilder(
                    PartitionFieldProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public PartitionFieldProto.Builder addPartitionFiledBuilder(
                int index) {
            return getPartitionFiledFieldBuilder().addBuilder(
                    index, PartitionFieldProto.getDefaultInstance());
        }
        /**
         * <pre>
         * 分区字段
         * </pre>
         *
         * <code>repeated .api.PartitionFieldProto partition_filed = 5;</code>
         */
        public List<PartitionFieldProto.Builder>
        getPartitionFiledBuilderList() {
            // A live list of child builders attached to this field.
            return getPartitionFiledFieldBuilder().getBuilderList();
        }
        /**
         * Created once from the current partition list and its ownership flag, after which
         * partitionFiled_ is nulled.
         */
        private RepeatedFieldBuilderV3<
                PartitionFieldProto, PartitionFieldProto.Builder, PartitionFieldProtoOrBuilder>
        getPartitionFiledFieldBuilder() {
            if (partitionFiledBuilder_ == null) {
                partitionFiledBuilder_ = new RepeatedFieldBuilderV3<
                        PartitionFieldProto, PartitionFieldProto.Builder, PartitionFieldProtoOrBuilder>(
                        partitionFiled_,
                        ((bitField0_ & 0x00000002) == 0x00000002),
                        getParentForChildren(),
                        isClean());
                partitionFiled_ = null;
            }
            return partitionFiledBuilder_;
        }

        /**
         * Null until the first write through internalGetMutableTableConfig or a merge. Reads see
         * an empty map meanwhile.
         */
        private MapField<
                String, String> tableConfig_;
        /**
         * Read path: never creates or copies, so a plain lookup does not mark the builder as
         * changed.
         */
        private MapField<String, String>
        internalGetTableConfig() {
            if (tableConfig_ == null) {
                return MapField.emptyMapField(
                        TableConfigDefaultEntryHolder.defaultEntry);
            }
            return tableConfig_;
        }
        /**
         * Write path. It reports the change, creates the map if there is none, and copies it when
         * it is frozen, for example after buildPartial shared it with a message.
         */
        private MapField<String, String>
        internalGetMutableTableConfig() {
            onChanged();;
            if (tableConfig_ == null) {
                tableConfig_ = MapField.newMapField(
                        TableConfigDefaultEntryHolder.defaultEntry);
            }
            // This copy is what keeps a built message's map unchanged when the builder is edited
            // afterwards.
            if (!tableConfig_.isMutable()) {
                tableConfig_ = tableConfig_.copy();
            }
            return tableConfig_;
        }
        /**
         * Counts the keys using the read path, with no copy made.
         */
        public int getTableConfigCount() {
            return internalGetTableConfig().getMap().size();
        }
        /**
         * <pre>
         * 湖仓表配置
         * </pre>
         *
         * <code>map&lt;string, string&gt; tableConfig = 6;</code>
         */
        @Override
        public boolean containsTableConfig(
                String key) {
            // A null key throws. Presence is checked on the current map without copying it.
            if (key == null) { throw new NullPointerException(); }
            return internalGetTableConfig().getMap().containsKey(key);
        }
        /**
         * Use {@link #getTableConfigMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, String> getTableConfig() {
            // A deprecated alias for getTableConfigMap.
            return getTableConfigMap();
        }
        /**
         * <pre>
         * 湖仓表配置
         * </pre>
         *
         * <code>map&lt;string, string&gt; tableConfig = 6;</code>
         */
        @Override

        public Map<String, String> getTableConfigMap() {
            // Returns the current map view. Call putTableConfig and removeTableConfig for changes.
            return internalGetTableConfig().getMap();
        }
        /**
         * <pre>
         * 湖仓表配置
         * </pre>
         *
         * <code>map&lt;string, string&gt; tableConfig = 6;</code>
         */
        @Override
        public String getTableConfigOrDefault(
                String key,
                String defaultValue) {
            // Returns defaultValue only when the key is absent, as on the message.
            if (key == null) { throw new NullPointerException(); }
            Map<String, String> map =
                    internalGetTableConfig().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        /**
         * <pre>
         * 湖仓表配置
         * </pre>
         *
         * <code>map&lt;string, string&gt; tableConfig = 6;</code>
         */
        @Override

        public String getTableConfigOrThrow(
                String key) {
            // Throws IllegalArgumentException for a key the map does not contain.
            if (key == null) { throw new NullPointerException(); }
            Map<String, String> map =
                    internalGetTableConfig().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Clears through the mutable accessor, so only this builder's copy is emptied.
         */
        public Builder clearTableConfig() {
            internalGetMutableTableConfig().getMutableMap()
                    .clear();
            return this;
        }
        /**
         * <pre>
         * 湖仓表配置
         * </pre>
         *
         * <code>map&lt;string, string&gt; tableConfig = 6;</code>
         */

        public Builder removeTableConfig(
                String key) {
            // A null key throws. Removing an absent key leaves the map unchanged but still counts
            // as a change.
            if (key == null) { throw new NullPointerException(); }
            internalGetMutableTableConfig().getMutableMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<String, String>
        getMutableTableConfig() {
            // Returns the builder's own mutable map, copying it first if it is frozen. Writes to
            // it change this builder directly.
            return internalGetMutableTableConfig().getMutableMap();
        }
        /**
         * <pre>
         * 湖仓表配置
         * </pre>
         *
         * <code>map&lt;string, string&gt; tableConfig = 6;</code>
         */
        public Builder putTableConfig(
                String key,
                String value) {
            // Both key and value must be non-null. An existing key is overwritten.
            if (key == null) { throw new NullPointerException(); }
            if (value == null) { throw new NullPointerException(); }
            internalGetMutableTableConfig().getMutableMap()
                    .put(key, value);
            return this;
        }
        /**
         * <pre>
         * 湖仓表配置
         * </pre>
         *
         * <code>map&lt;string, string&gt; tableConfig = 6;</code>
         */

        public Builder putAllTableConfig(
                Map<String, String> values) {
            // Adds every pair from values, overwriting matching keys. The map is copied first if
            // it is frozen.
            internalGetMutableTableConfig().getMutableMap()
                    .putAll(values);
            return this;
        }
        /**
         * Replaces the unknown-field set wholesale, whereas mergeUnknownFields below combines the
         * two sets.
         */
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        /**
         * Combines other's unknown fields with this builder's. mergeFrom(LakeTableInfoProto)
         * relies on it.
         */
        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:api.LakeTableInfoProto)
    }

    // @@protoc_insertion_point(class_scope:api.LakeTableInfoProto)
    private static final LakeTableInfoProto DEFAULT_INSTANCE;
    static {
        // The shared empty instance. It is built with the no-arg constructor, so its strings are
        // "", its lists are empty and its map is null.
        DEFAULT_INSTANCE = new LakeTableInfoProto();
    }

    /**
     * Every builder starts from this instance, and mergeFrom uses it to skip merges that would
     * change nothing.
     */
    public static LakeTableInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The only parser for this type. parsePartialFrom builds a message straight from the stream.
     */
    private static final Parser<LakeTableInfoProto>
            PARSER = new AbstractParser<LakeTableInfoProto>() {
        @Override
        public LakeTableInfoProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call runs the stream constructor, so every parsed message has its own lists and
            // map.
            return new LakeTableInfoProto(input, extensionRegistry);
        }
    };

    /**
     * Exposed so that enclosing messages can parse this type as a nested field.
     */
    public static Parser<LakeTableInfoProto> parser() {
        return PARSER;
    }

    /**
     * Returns the same static parser for every instance.
     */
    @Override
    public Parser<LakeTableInfoProto> getParserForType() {
        return PARSER;
    }

    /**
     * Returns the shared empty instance, whatever this instance holds.
     */
    @Override
    public LakeTableInfoProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
