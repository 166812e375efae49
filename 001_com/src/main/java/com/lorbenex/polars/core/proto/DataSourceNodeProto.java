/*
 * Holds one plan-node data source as an immutable protobuf message: a 64-bit id plus at most one
 * of five nested source messages, with the active choice tracked by the pair dataSourceCase_ and
 * dataSource_. Bytes come in through the static parseFrom methods, which pass them to PARSER and
 * from there to the stream-reading constructor. Bytes go out through writeTo, and
 * getSerializedSize must count exactly what it writes. The nested Builder keeps the same case and
 * value pair, backed on demand by one field builder per member, and buildPartial copies that pair
 * into a new message. No method changes a message once it is built, which is why its size and hash
 * can be cached on first use.
 */
package com.lorbenex.polars.core.proto;

/**
 * The member fields are assigned only by the parsing constructor and by Builder.buildPartial;
 * every public accessor below only reads them.
 */
public final class DataSourceNodeProto extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.DataSourceNodeProto)
        DataSourceNodeProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use DataSourceNodeProto.newBuilder() to construct.
    private DataSourceNodeProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Used for DEFAULT_INSTANCE, for newInstance, and as the first step of the parsing
     * constructor; it leaves id_ at 0 and dataSourceCase_ at 0, so no source is set.
     */
    private DataSourceNodeProto() {
    }

    /**
     * Gives the runtime a fresh empty message. The marker parameter only selects this overload and
     * is never read.
     */
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
            UnusedPrivateParameter unused) {
        return new DataSourceNodeProto();
    }

    /**
     * Returns the fields that the parsing constructor could not match to a known tag, so writeTo
     * can emit them again unchanged.
     */
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tags until readTag yields 0 or an unknown field ends the read. A tag packs field
     * number and wire type as (number << 3) | type. So field 1 as a varint is 8, and field 2 as a
     * length-delimited message is (2 << 3) | 2 = 18.
     */
    private DataSourceNodeProto(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read, not later inside a nested
        // readMessage call.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Gathers tags this class does not know, so that they survive a parse followed by a
        // re-serialize.
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    // Field 1 is a varint. If the id appears more than once, the last value read
                    // wins.
                    case 8: {

                        id_ = input.readInt64();
                        break;
                    }
                    // If field 2 is already the active member, the new bytes are merged into the
                    // earlier value, so two partial encodings of the same member combine. If a
                    // different member was active, it is dropped. For input carrying field 6 and
                    // then field 2, only the table-scan source remains.
                    case 18: {
                        TableSourceProto.Builder subBuilder = null;
                        if (dataSourceCase_ == 2) {
                            subBuilder = ((TableSourceProto) dataSource_).toBuilder();
                        }
                        dataSource_ =
                                input.readMessage(TableSourceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((TableSourceProto) dataSource_);
                            dataSource_ = subBuilder.buildPartial();
                        }
                        dataSourceCase_ = 2;
                        break;
                    }
                    // Field 3, tag (3 << 3) | 2 = 26, has the same TableSourceProto type as field
                    // 2. It merges only when dataSourceCase_ is already 3, so a value read earlier
                    // under field 2 is replaced, not merged.
                    case 26: {
                        TableSourceProto.Builder subBuilder = null;
                        if (dataSourceCase_ == 3) {
                            subBuilder = ((TableSourceProto) dataSource_).toBuilder();
                        }
                        dataSource_ =
                                input.readMessage(TableSourceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((TableSourceProto) dataSource_);
                            dataSource_ = subBuilder.buildPartial();
                        }
                        dataSourceCase_ = 3;
                        break;
                    }
                    // Field 4, tag (4 << 3) | 2 = 34, is read as SpiderTableSourceProto. It
                    // follows the same rule: merge into an earlier field-4 value, otherwise
                    // replace whatever member was set.
                    case 34: {
                        SpiderTableSourceProto.Builder subBuilder = null;
                        if (dataSourceCase_ == 4) {
                            subBuilder = ((SpiderTableSourceProto) dataSource_).toBuilder();
                        }
                        dataSource_ =
                                input.readMessage(SpiderTableSourceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((SpiderTableSourceProto) dataSource_);
                            dataSource_ = subBuilder.buildPartial();
                        }
                        dataSourceCase_ = 4;
                        break;
                    }
                    // Field 5, tag 42, is read as CommonTableExpressionSourceProto. A repeated
                    // field 5 merges, and any other prior member is discarded.
                    case 42: {
                        CommonTableExpressionSourceProto.Builder subBuilder = null;
                        if (dataSourceCase_ == 5) {
                            subBuilder = ((CommonTableExpressionSourceProto) dataSource_).toBuilder();
                        }
                        dataSource_ =
                                input.readMessage(CommonTableExpressionSourceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((CommonTableExpressionSourceProto) dataSource_);
                            dataSource_ = subBuilder.buildPartial();
                        }
                        dataSourceCase_ = 5;
                        break;
                    }
                    // Field 6, tag 50. dataSourceCase_ is assigned after the value, so the case
                    // always names the member that was just stored.
                    case 50: {
                        LakeTableSourceProto.Builder subBuilder = null;
                        if (dataSourceCase_ == 6) {
                            subBuilder = ((LakeTableSourceProto) dataSource_).toBuilder();
                        }
                        dataSource_ =
                                input.readMessage(LakeTableSourceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((LakeTableSourceProto) dataSource_);
                            dataSource_ = subBuilder.buildPartial();
                        }
                        dataSourceCase_ = 6;
                        break;
                    }
                    // Any other tag is kept in unknownFields. When parseUnknownField returns
                    // false, the loop stops as if the input had ended.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the error, so a caller can recover the fields
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O failures are wrapped here, so every failure leaves this constructor as
            // InvalidProtocolBufferException carrying the partial message.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike. A partial message attached to an exception
            // therefore still has its unknown fields assigned.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * Static schema lookup. The descriptor object is held by PlannodeMeta, and
     * Builder.getDescriptor returns the same object.
     */
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return PlannodeMeta.internal_static_plannode_DataSourceNodeProto_descriptor;
    }

    /**
     * Table used by the inherited reflective accessors such as getField.
     * ensureFieldAccessorsInitialized binds it to this class and to Builder when it is first used.
     */
    @Override
    protected com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PlannodeMeta.internal_static_plannode_DataSourceNodeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DataSourceNodeProto.class, DataSourceNodeProto.Builder.class);
    }

    /**
     * Field number of the active oneof member: 0 for none, otherwise 2 through 6. Every accessor
     * checks this number before casting dataSource_.
     */
    private int dataSourceCase_ = 0;
    /**
     * Message of the active member; its concrete type follows dataSourceCase_. It is
     * TableSourceProto for 2 and 3, SpiderTableSourceProto for 4, CommonTableExpressionSourceProto
     * for 5 and LakeTableSourceProto for 6.
     */
    private java.lang.Object dataSource_;
    /**
     * Public view of dataSourceCase_. Each constant carries the field number it names, and
     * DATASOURCE_NOT_SET carries 0.
     */
    public enum DataSourceCase
            implements com.lorbenex.polars.protobuf.Internal.EnumLite,
            com.lorbenex.polars.protobuf.AbstractMessageLite.InternalOneOfEnum {
        TABLESCANSOURCE(2),
        CACHESOURCE(3),
        FILTERSCANSOURCE(4),
        CTESOURCE(5),
        LAKETABLESOURCE(6),
        DATASOURCE_NOT_SET(0);
        private final int value;
        private DataSourceCase(int value) {
            this.value = value;
        }
        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static DataSourceCase valueOf(int value) {
            // Kept only as an alias; it returns exactly what forNumber returns, including null.
            return forNumber(value);
        }

        /**
         * Maps a field number back to its constant; 4 gives FILTERSCANSOURCE, for example. Numbers
         * outside 0 and 2 to 6, such as 1 or 7, give null.
         */
        public static DataSourceCase forNumber(int value) {
            switch (value) {
                case 2: return TABLESCANSOURCE;
                case 3: return CACHESOURCE;
                case 4: return FILTERSCANSOURCE;
                case 5: return CTESOURCE;
                case 6: return LAKETABLESOURCE;
                case 0: return DATASOURCE_NOT_SET;
                default: return null;
            }
        }
        public int getNumber() {
            return this.value;
        }
    };

    /**
     * Returns null for no message of this class, because the code here only ever stores 0 or 2
     * through 6 in dataSourceCase_.
     */
    public DataSourceCase
    getDataSourceCase() {
        return DataSourceCase.forNumber(
                dataSourceCase_);
    }

    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Zero is both the unset default and a legal value. writeTo skips a zero id, so after a round
     * trip the two cases look the same.
     */
    private long id_ = 0L;
    /**
     * <code>int64 id = 1;</code>
     * @return The id.
     */
    @java.lang.Override
    public long getId() {
        return id_;
    }

    public static final int TABLESCANSOURCE_FIELD_NUMBER = 2;
    /**
     * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
     * @return Whether the tableScanSource field is set.
     */
    @java.lang.Override
    public boolean hasTableScanSource() {
        // Presence is decided only by the case number, not by whether dataSource_ is non-null.
        return dataSourceCase_ == 2;
    }
    /**
     * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
     * @return The tableScanSource.
     */
    @java.lang.Override
    public TableSourceProto getTableScanSource() {
        // When another member is active, or none is, this returns the shared empty
        // TableSourceProto rather than null, so reads can be chained without null checks.
        if (dataSourceCase_ == 2) {
            return (TableSourceProto) dataSource_;
        }
        return TableSourceProto.getDefaultInstance();
    }
    /**
     * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
     */
    @java.lang.Override
    public TableSourceProtoOrBuilder getTableScanSourceOrBuilder() {
        // The message serves as its own read-only view, so this returns the same object as
        // getTableScanSource.
        if (dataSourceCase_ == 2) {
            return (TableSourceProto) dataSource_;
        }
        return TableSourceProto.getDefaultInstance();
    }

    public static final int CACHESOURCE_FIELD_NUMBER = 3;
    /**
     * <code>.plannode.TableSourceProto cacheSource = 3;</code>
     * @return Whether the cacheSource field is set.
     */
    @java.lang.Override
    public boolean hasCacheSource() {
        // Separate from hasTableScanSource even though both members hold TableSourceProto; only
        // case 3 counts here.
        return dataSourceCase_ == 3;
    }
    /**
     * <code>.plannode.TableSourceProto cacheSource = 3;</code>
     * @return The cacheSource.
     */
    @java.lang.Override
    public TableSourceProto getCacheSource() {
        // Returns the empty default even when the table-scan member is active, although that
        // member holds the same message type.
        if (dataSourceCase_ == 3) {
            return (TableSourceProto) dataSource_;
        }
        return TableSourceProto.getDefaultInstance();
    }
    /**
     * <code>.plannode.TableSourceProto cacheSource = 3;</code>
     */
    @java.lang.Override
    public TableSourceProtoOrBuilder getCacheSourceOrBuilder() {
        if (dataSourceCase_ == 3) {
            return (TableSourceProto) dataSource_;
        }
        return TableSourceProto.getDefaultInstance();
    }

    public static final int FILTERSCANSOURCE_FIELD_NUMBER = 4;
    /**
     * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
     * @return Whether the filterScanSource field is set.
     */
    @java.lang.Override
    public boolean hasFilterScanSource() {
        // True only for case 4. This member is named filterScanSource but is typed
        // SpiderTableSourceProto.
        return dataSourceCase_ == 4;
    }
    /**
     * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
     * @return The filterScanSource.
     */
    @java.lang.Override
    public SpiderTableSourceProto getFilterScanSource() {
        // Casts to SpiderTableSourceProto only under case 4. Any other case returns that type's
        // default instance.
        if (dataSourceCase_ == 4) {
            return (SpiderTableSourceProto) dataSource_;
        }
        return SpiderTableSourceProto.getDefaultInstance();
    }
    /**
     * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
     */
    @java.lang.Override
    public SpiderTableSourceProtoOrBuilder getFilterScanSourceOrBuilder() {
        if (dataSourceCase_ == 4) {
            return (SpiderTableSourceProto) dataSource_;
        }
        return SpiderTableSourceProto.getDefaultInstance();
    }

    public static final int CTESOURCE_FIELD_NUMBER = 5;
    /**
     * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
     * @return Whether the cteSource field is set.
     */
    @java.lang.Override
    public boolean hasCteSource() {
        // True only for case 5.
        return dataSourceCase_ == 5;
    }
    /**
     * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
     * @return The cteSource.
     */
    @java.lang.Override
    public CommonTableExpressionSourceProto getCteSource() {
        // Returns the empty CommonTableExpressionSourceProto when field 5 is not the active
        // member.
        if (dataSourceCase_ == 5) {
            return (CommonTableExpressionSourceProto) dataSource_;
        }
        return CommonTableExpressionSourceProto.getDefaultInstance();
    }
    /**
     * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
     */
    @java.lang.Override
    public CommonTableExpressionSourceProtoOrBuilder getCteSourceOrBuilder() {
        if (dataSourceCase_ == 5) {
            return (CommonTableExpressionSourceProto) dataSource_;
        }
        return CommonTableExpressionSourceProto.getDefaultInstance();
    }

    public static final int LAKETABLESOURCE_FIELD_NUMBER = 6;
    /**
     * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
     * @return Whether the lakeTableSource field is set.
     */
    @java.lang.Override
    public boolean hasLakeTableSource() {
        // True only for case 6.
        return dataSourceCase_ == 6;
    }
    /**
     * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
     * @return The lakeTableSource.
     */
    @java.lang.Override
    public LakeTableSourceProto getLakeTableSource() {
        // Returns the empty LakeTableSourceProto when field 6 is not the active member.
        if (dataSourceCase_ == 6) {
            return (LakeTableSourceProto) dataSource_;
        }
        return LakeTableSourceProto.getDefaultInstance();
    }
    /**
     * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
     */
    @java.lang.Override
    public LakeTableSourceProtoOrBuilder getLakeTableSourceOrBuilder() {
        if (dataSourceCase_ == 6) {
            return (LakeTableSourceProto) dataSource_;
        }
        return LakeTableSourceProto.getDefaultInstance();
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means known true, 0 means known false.
     * The only value stored here is 1.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Always true, because there is nothing to test. The first call records 1, and later calls
     * return at the first check.
     */
    @java.lang.Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @java.lang.Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Fields are written in ascending field number: a non-zero id, then the active member
        // under its own tag, then the kept unknown fields. For example, id 7 with a lake source
        // writes tag 8 and the varint 7, then tag 50, the nested length and the nested bytes.
        if (id_ != 0L) {
            output.writeInt64(1, id_);
        }
        // At most one of these five tests can pass, because dataSourceCase_ holds a single value.
        if (dataSourceCase_ == 2) {
            output.writeMessage(2, (TableSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 3) {
            output.writeMessage(3, (TableSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 4) {
            output.writeMessage(4, (SpiderTableSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 5) {
            output.writeMessage(5, (CommonTableExpressionSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 6) {
            output.writeMessage(6, (LakeTableSourceProto) dataSource_);
        }
        // Unknown fields go last, so data read under tags this class does not know is passed on
        // intact.
        unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
        // The total is cached in memoizedSize, where -1 means not yet computed. The cache is sound
        // only because the message does not change after it is built.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Uses the same non-zero test as writeTo; a zero id adds 0 bytes.
        if (id_ != 0L) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeInt64Size(1, id_);
        }
        // computeMessageSize counts the tag, the length prefix and the nested message's own size.
        // Each branch mirrors the matching write in writeTo.
        if (dataSourceCase_ == 2) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(2, (TableSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 3) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(3, (TableSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 4) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(4, (SpiderTableSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 5) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(5, (CommonTableExpressionSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 6) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(6, (LakeTableSourceProto) dataSource_);
        }
        // Unknown fields count too, matching the last step of writeTo.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DataSourceNodeProto)) {
            return super.equals(obj);
        }
        DataSourceNodeProto other = (DataSourceNodeProto) obj;

        if (getId()
                != other.getId()) return false;
        // Comparing cases first keeps a cacheSource from matching a tableScanSource with equal
        // content, since both hold TableSourceProto.
        if (!getDataSourceCase().equals(other.getDataSourceCase())) return false;
        // Only the active member is compared. Case 0 has no member left to compare.
        switch (dataSourceCase_) {
            case 2:
                if (!getTableScanSource()
                        .equals(other.getTableScanSource())) return false;
                break;
            case 3:
                if (!getCacheSource()
                        .equals(other.getCacheSource())) return false;
                break;
            case 4:
                if (!getFilterScanSource()
                        .equals(other.getFilterScanSource())) return false;
                break;
            case 5:
                if (!getCteSource()
                        .equals(other.getCteSource())) return false;
                break;
            case 6:
                if (!getLakeTableSource()
                        .equals(other.getLakeTableSource())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields take part, so two messages that differ only in unrecognised data are not
        // equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @java.lang.Override
    public int hashCode() {
        // 0 means not computed yet. A hash that happens to come out as 0 is therefore recomputed
        // on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // The descriptor is mixed in first, so messages of different types with the same field
        // values tend to hash apart.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        // hashLong folds the 64-bit id into an int before it is mixed in.
        hash = (53 * hash) + com.lorbenex.polars.protobuf.Internal.hashLong(
                getId());
        // Each member is preceded by its field number, so the same TableSourceProto hashes
        // differently under field 2 and field 3. Case 0 adds nothing, in line with equals.
        switch (dataSourceCase_) {
            case 2:
                hash = (37 * hash) + TABLESCANSOURCE_FIELD_NUMBER;
                hash = (53 * hash) + getTableScanSource().hashCode();
                break;
            case 3:
                hash = (37 * hash) + CACHESOURCE_FIELD_NUMBER;
                hash = (53 * hash) + getCacheSource().hashCode();
                break;
            case 4:
                hash = (37 * hash) + FILTERSCANSOURCE_FIELD_NUMBER;
                hash = (53 * hash) + getFilterScanSource().hashCode();
                break;
            case 5:
                hash = (37 * hash) + CTESOURCE_FIELD_NUMBER;
                hash = (53 * hash) + getCteSource().hashCode();
                break;
            case 6:
                hash = (37 * hash) + LAKETABLESOURCE_FIELD_NUMBER;
                hash = (53 * hash) + getLakeTableSource().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields are mixed in last, matching their part in equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The in-memory overloads report bad input as InvalidProtocolBufferException. All overloads
     * run PARSER, and so the parsing constructor.
     */
    public static DataSourceNodeProto parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    /**
     * The registry is passed on to the constructor, which throws at once if it is null.
     */
    public static DataSourceNodeProto parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DataSourceNodeProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DataSourceNodeProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DataSourceNodeProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DataSourceNodeProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream overloads use parseWithIOException, so I/O failures reach the caller as IOException
     * instead of being wrapped.
     */
    public static DataSourceNodeProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static DataSourceNodeProto parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a length prefix first and then only that many bytes, so several messages can be read
     * one after another from one stream.
     */
    public static DataSourceNodeProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static DataSourceNodeProto parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from an already opened CodedInputStream without its own length prefix, so the stream's
     * remaining bytes form one message.
     */
    public static DataSourceNodeProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static DataSourceNodeProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Same as the static newBuilder; the inherited API needs this instance form.
     */
    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the empty default, so toBuilder takes its first branch and returns a plain new
     * Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype into a fresh builder with mergeFrom(DataSourceNodeProto). A zero id is
     * therefore skipped, and only the active member is copied.
     */
    public static Builder newBuilder(DataSourceNodeProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The empty default is not merged, because it holds nothing. Any other message is merged into
     * a new builder, so later builder changes never reach this message.
     */
    @java.lang.Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message is nested inside a parent builder; the new builder reports its
     * changes to that parent.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
            com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code plannode.DataSourceNodeProto}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:plannode.DataSourceNodeProto)
            DataSourceNodeProtoOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor as the message's static getDescriptor.
            return PlannodeMeta.internal_static_plannode_DataSourceNodeProto_descriptor;
        }

        @Override
        protected com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMeta.internal_static_plannode_DataSourceNodeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DataSourceNodeProto.class, DataSourceNodeProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.core.proto.DataSourceNodeProto.newBuilder()
        private Builder() {
            // A top-level builder with no parent to notify.
            maybeForceBuilderInitialization();
        }

        private Builder(
                com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
            // A builder with a parent reports edits upward, so the parent knows its nested value
            // changed.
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
            id_ = 0L;

            dataSourceCase_ = 0;
            dataSource_ = null;
            return this;
        }

        @java.lang.Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return PlannodeMeta.internal_static_plannode_DataSourceNodeProto_descriptor;
        }

        @java.lang.Override
        public DataSourceNodeProto getDefaultInstanceForType() {
            // The shared empty message, used by the inherited code as this builder's type
            // template.
            return DataSourceNodeProto.getDefaultInstance();
        }

        @java.lang.Override
        public DataSourceNodeProto build() {
            DataSourceNodeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @java.lang.Override
        public DataSourceNodeProto buildPartial() {
            DataSourceNodeProto result = new DataSourceNodeProto(this);
            result.id_ = id_;
            if (dataSourceCase_ == 2) {
                if (tableScanSourceBuilder_ == null) {
                    result.dataSource_ = dataSource_;
                } else {
                    result.dataSource_ = tableScanSourceBuilder_.build();
                }
            }
            if (dataSourceCase_ == 3) {
                if (cacheSourceBuilder_ == null) {
                    result.dataSource_ = dataSource_;
                } else {
                    result.dataSource_ = cacheSourceBuilder_.build();
                }
            }
            if (dataSourceCase_ == 4) {
                if (filterScanSourceBuilder_ == null) {
                    result.dataSource_ = dataSource_;
                } else {
                    result.dataSource_ = filterScanSourceBuilder_.build();
                }
            }
            if (dataSourceCase_ == 5) {
                if (cteSourceBuilder_ == null) {
                    result.dataSource_ = dataSource_;
                } else {
                    result.dataSource_ = cteSourceBuilder_.build();
                }
            }
            if (dataSourceCase_ == 6) {
                if (lakeTableSourceBuilder_ == null) {
                    result.dataSource_ = dataSource_;
                } else {
                    result.dataSource_ = lakeTableSourceBuilder_.build();
                }
            }
            // The case is copied last, but it is the value every message accessor checks, so it
            // must name the member copied above.
            result.dataSourceCase_ = dataSourceCase_;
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
            if (other instanceof DataSourceNodeProto) {
                return mergeFrom((DataSourceNodeProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * A non-zero id in other overwrites, and a zero id is ignored, so merging cannot reset the
         * id to 0. The active member of other is merged with the current one or replaces it. For
         * example, with cacheSource C here and lakeTableSource L in other, only L remains.
         */
        public Builder mergeFrom(DataSourceNodeProto other) {
            // The shared empty message is skipped by identity, since merging it would change
            // nothing.
            if (other == DataSourceNodeProto.getDefaultInstance()) return this;
            if (other.getId() != 0L) {
                setId(other.getId());
            }
            switch (other.getDataSourceCase()) {
                case TABLESCANSOURCE: {
                    mergeTableScanSource(other.getTableScanSource());
                    break;
                }
                case CACHESOURCE: {
                    mergeCacheSource(other.getCacheSource());
                    break;
                }
                case FILTERSCANSOURCE: {
                    mergeFilterScanSource(other.getFilterScanSource());
                    break;
                }
                case CTESOURCE: {
                    mergeCteSource(other.getCteSource());
                    break;
                }
                case LAKETABLESOURCE: {
                    mergeLakeTableSource(other.getLakeTableSource());
                    break;
                }
                // An unset oneof in other leaves the current member as it is.
                case DATASOURCE_NOT_SET: {
                    break;
                }
            }
            // Unknown fields from other are added to those already held here.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @java.lang.Override
        public final boolean isInitialized() {
            return true;
        }

        @java.lang.Override
        public Builder mergeFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            DataSourceNodeProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (DataSourceNodeProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Builder-side copy of the oneof pair. When the active member has a field builder, the
         * value lives in that field builder and dataSource_ is null; otherwise dataSource_ holds
         * the immutable member message.
         */
        private int dataSourceCase_ = 0;
        private java.lang.Object dataSource_;
        public DataSourceCase
        getDataSourceCase() {
            // Never null, because every path in this builder sets dataSourceCase_ to 0 or 2
            // through 6.
            return DataSourceCase.forNumber(
                    dataSourceCase_);
        }

        /**
         * Clears whichever member is active by resetting the pair. Field builders are left as they
         * are, but buildPartial ignores them while the case is 0.
         */
        public Builder clearDataSource() {
            dataSourceCase_ = 0;
            dataSource_ = null;
            onChanged();
            return this;
        }


        /**
         * Starts at 0, the same as an unset id in a parsed message.
         */
        private long id_ ;
        /**
         * <code>int64 id = 1;</code>
         * @return The id.
         */
        @java.lang.Override
        public long getId() {
            return id_;
        }
        /**
         * <code>int64 id = 1;</code>
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(long value) {

            // Any long is accepted; setting 0 makes the id indistinguishable from unset once
            // written.
            id_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearId() {

            // Same effect as setId(0).
            id_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Created lazily by getTableScanSourceFieldBuilder. While it is null, the table-scan value
         * is held directly in dataSource_.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder> tableScanSourceBuilder_;
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         * @return Whether the tableScanSource field is set.
         */
        @java.lang.Override
        public boolean hasTableScanSource() {
            // Only the case number counts, whether or not a field builder exists.
            return dataSourceCase_ == 2;
        }
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         * @return The tableScanSource.
         */
        @java.lang.Override
        public TableSourceProto getTableScanSource() {
            // Reads from the field builder once one exists, because dataSource_ is null then. In
            // both paths the case is checked first, so an inactive member reads as empty.
            if (tableScanSourceBuilder_ == null) {
                if (dataSourceCase_ == 2) {
                    return (TableSourceProto) dataSource_;
                }
                return TableSourceProto.getDefaultInstance();
            } else {
                if (dataSourceCase_ == 2) {
                    return tableScanSourceBuilder_.getMessage();
                }
                return TableSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         */
        public Builder setTableScanSource(TableSourceProto value) {
            // Setting any member replaces the one that was active. With a field builder, the value
            // goes into it; otherwise it goes into dataSource_. Both paths make 2 the case.
            if (tableScanSourceBuilder_ == null) {
                // The null check is done here only on the path without a field builder.
                if (value == null) {
                    throw new NullPointerException();
                }
                dataSource_ = value;
                onChanged();
            } else {
                tableScanSourceBuilder_.setMessage(value);
            }
            dataSourceCase_ = 2;
            return this;
        }
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         */
        public Builder setTableScanSource(
                TableSourceProto.Builder builderForValue) {
            // The builder argument is built at once, so later changes to it do not reach this
            // builder.
            if (tableScanSourceBuilder_ == null) {
                dataSource_ = builderForValue.build();
                onChanged();
            } else {
                tableScanSourceBuilder_.setMessage(builderForValue.build());
            }
            dataSourceCase_ = 2;
            return this;
        }
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         */
        public Builder mergeTableScanSource(TableSourceProto value) {
            // Merges into the current value when field 2 is already active and holds more than the
            // empty default; otherwise value simply becomes the member. For example, with
            // cacheSource active, the result is value under case 2, and the cache source is gone.
            if (tableScanSourceBuilder_ == null) {
                // The empty-default test is by identity. Merging into an empty message would yield
                // value anyway, so value is stored directly.
                if (dataSourceCase_ == 2
                        && dataSource_ != TableSourceProto.getDefaultInstance()) {
                    dataSource_ = TableSourceProto.newBuilder((TableSourceProto) dataSource_)
                            .mergeFrom(value).buildPartial();
                } else {
                    dataSource_ = value;
                }
                onChanged();
            } else {
                if (dataSourceCase_ == 2) {
                    tableScanSourceBuilder_.mergeFrom(value);
                } else {
                    tableScanSourceBuilder_.setMessage(value);
                }
            }
            dataSourceCase_ = 2;
            return this;
        }
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         */
        public Builder clearTableScanSource() {
            // Clears only when field 2 is the active member, so clearing an inactive member never
            // drops another member's value.
            if (tableScanSourceBuilder_ == null) {
                if (dataSourceCase_ == 2) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                    onChanged();
                }
            } else {
                if (dataSourceCase_ == 2) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                }
                // With a field builder, its content is cleared as well, even when a different
                // member is active.
                tableScanSourceBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         */
        public TableSourceProto.Builder getTableScanSourceBuilder() {
            // Asking for the nested builder makes field 2 the active member at once, even if
            // nothing is then set on it.
            return getTableScanSourceFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         */
        @java.lang.Override
        public TableSourceProtoOrBuilder getTableScanSourceOrBuilder() {
            // Returns the live field builder's view when there is one, so reads see edits not yet
            // built into a message.
            if ((dataSourceCase_ == 2) && (tableScanSourceBuilder_ != null)) {
                return tableScanSourceBuilder_.getMessageOrBuilder();
            } else {
                if (dataSourceCase_ == 2) {
                    return (TableSourceProto) dataSource_;
                }
                return TableSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.TableSourceProto tableScanSource = 2;</code>
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder>
        getTableScanSourceFieldBuilder() {
            // On first use, seeds the field builder with the current value, or with an empty
            // TableSourceProto when another member was active; that other member's stored value is
            // lost. dataSource_ is then cleared, because the field builder now owns the value.
            if (tableScanSourceBuilder_ == null) {
                if (!(dataSourceCase_ == 2)) {
                    dataSource_ = TableSourceProto.getDefaultInstance();
                }
                tableScanSourceBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder>(
                        (TableSourceProto) dataSource_,
                        getParentForChildren(),
                        isClean());
                dataSource_ = null;
            }
            // The case and the change notice are applied on every call, so each call switches the
            // oneof to field 2, not just the first.
            dataSourceCase_ = 2;
            onChanged();
            return tableScanSourceBuilder_;
        }

        /**
         * Lazily created holder for field 3. While it is null, the cache source is held in
         * dataSource_.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder> cacheSourceBuilder_;
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         * @return Whether the cacheSource field is set.
         */
        @java.lang.Override
        public boolean hasCacheSource() {
            return dataSourceCase_ == 3;
        }
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         * @return The cacheSource.
         */
        @java.lang.Override
        public TableSourceProto getCacheSource() {
            // Same two-path read as getTableScanSource, keyed on case 3.
            if (cacheSourceBuilder_ == null) {
                if (dataSourceCase_ == 3) {
                    return (TableSourceProto) dataSource_;
                }
                return TableSourceProto.getDefaultInstance();
            } else {
                if (dataSourceCase_ == 3) {
                    return cacheSourceBuilder_.getMessage();
                }
                return TableSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         */
        public Builder setCacheSource(TableSourceProto value) {
            // Makes 3 the case whichever path stores the value. Only the path without a field
            // builder checks for null here.
            if (cacheSourceBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                dataSource_ = value;
                onChanged();
            } else {
                cacheSourceBuilder_.setMessage(value);
            }
            dataSourceCase_ = 3;
            return this;
        }
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         */
        public Builder setCacheSource(
                TableSourceProto.Builder builderForValue) {
            // Builds the argument immediately; the resulting message is stored, not the builder.
            if (cacheSourceBuilder_ == null) {
                dataSource_ = builderForValue.build();
                onChanged();
            } else {
                cacheSourceBuilder_.setMessage(builderForValue.build());
            }
            dataSourceCase_ = 3;
            return this;
        }
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         */
        public Builder mergeCacheSource(TableSourceProto value) {
            // Merges only into an active, non-empty field-3 value. A table-scan source under field
            // 2 is replaced, not merged, despite having the same type.
            if (cacheSourceBuilder_ == null) {
                if (dataSourceCase_ == 3
                        && dataSource_ != TableSourceProto.getDefaultInstance()) {
                    dataSource_ = TableSourceProto.newBuilder((TableSourceProto) dataSource_)
                            .mergeFrom(value).buildPartial();
                } else {
                    dataSource_ = value;
                }
                onChanged();
            } else {
                if (dataSourceCase_ == 3) {
                    cacheSourceBuilder_.mergeFrom(value);
                } else {
                    cacheSourceBuilder_.setMessage(value);
                }
            }
            dataSourceCase_ = 3;
            return this;
        }
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         */
        public Builder clearCacheSource() {
            // Does nothing to dataSource_ unless field 3 is active.
            if (cacheSourceBuilder_ == null) {
                if (dataSourceCase_ == 3) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                    onChanged();
                }
            } else {
                if (dataSourceCase_ == 3) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                }
                // With a field builder, its content is cleared whatever the active case is.
                cacheSourceBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         */
        public TableSourceProto.Builder getCacheSourceBuilder() {
            // Switches the oneof to field 3 as a side effect.
            return getCacheSourceFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         */
        @java.lang.Override
        public TableSourceProtoOrBuilder getCacheSourceOrBuilder() {
            if ((dataSourceCase_ == 3) && (cacheSourceBuilder_ != null)) {
                return cacheSourceBuilder_.getMessageOrBuilder();
            } else {
                if (dataSourceCase_ == 3) {
                    return (TableSourceProto) dataSource_;
                }
                return TableSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.TableSourceProto cacheSource = 3;</code>
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder>
        getCacheSourceFieldBuilder() {
            // Seeds from the current value only when case 3 is active; otherwise it starts from an
            // empty TableSourceProto and the previous member's value is discarded.
            if (cacheSourceBuilder_ == null) {
                if (!(dataSourceCase_ == 3)) {
                    dataSource_ = TableSourceProto.getDefaultInstance();
                }
                cacheSourceBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder>(
                        (TableSourceProto) dataSource_,
                        getParentForChildren(),
                        isClean());
                dataSource_ = null;
            }
            dataSourceCase_ = 3;
            onChanged();
            return cacheSourceBuilder_;
        }

        /**
         * Lazily created holder for field 4's SpiderTableSourceProto. While it is null, the value
         * lives in dataSource_.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                SpiderTableSourceProto, SpiderTableSourceProto.Builder, SpiderTableSourceProtoOrBuilder> filterScanSourceBuilder_;
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         * @return Whether the filterScanSource field is set.
         */
        @java.lang.Override
        public boolean hasFilterScanSource() {
            return dataSourceCase_ == 4;
        }
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         * @return The filterScanSource.
         */
        @java.lang.Override
        public SpiderTableSourceProto getFilterScanSource() {
            // Returns the field builder's current message when one exists and case 4 is active,
            // otherwise the stored value or the empty default.
            if (filterScanSourceBuilder_ == null) {
                if (dataSourceCase_ == 4) {
                    return (SpiderTableSourceProto) dataSource_;
                }
                return SpiderTableSourceProto.getDefaultInstance();
            } else {
                if (dataSourceCase_ == 4) {
                    return filterScanSourceBuilder_.getMessage();
                }
                return SpiderTableSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         */
        public Builder setFilterScanSource(SpiderTableSourceProto value) {
            // Replaces any active member and makes 4 the case.
            if (filterScanSourceBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                dataSource_ = value;
                onChanged();
            } else {
                filterScanSourceBuilder_.setMessage(value);
            }
            dataSourceCase_ = 4;
            return this;
        }
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         */
        public Builder setFilterScanSource(
                SpiderTableSourceProto.Builder builderForValue) {
            if (filterScanSourceBuilder_ == null) {
                dataSource_ = builderForValue.build();
                onChanged();
            } else {
                filterScanSourceBuilder_.setMessage(builderForValue.build());
            }
            dataSourceCase_ = 4;
            return this;
        }
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         */
        public Builder mergeFilterScanSource(SpiderTableSourceProto value) {
            if (filterScanSourceBuilder_ == null) {
                // The merge happens only when case 4 is active and its value is not the shared
                // empty instance; any other state stores value as the new member.
                if (dataSourceCase_ == 4
                        && dataSource_ != SpiderTableSourceProto.getDefaultInstance()) {
                    dataSource_ = SpiderTableSourceProto.newBuilder((SpiderTableSourceProto) dataSource_)
                            .mergeFrom(value).buildPartial();
                } else {
                    dataSource_ = value;
                }
                onChanged();
            } else {
                if (dataSourceCase_ == 4) {
                    filterScanSourceBuilder_.mergeFrom(value);
                } else {
                    filterScanSourceBuilder_.setMessage(value);
                }
            }
            dataSourceCase_ = 4;
            return this;
        }
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         */
        public Builder clearFilterScanSource() {
            // Clears the pair only for case 4; other members are left intact.
            if (filterScanSourceBuilder_ == null) {
                if (dataSourceCase_ == 4) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                    onChanged();
                }
            } else {
                if (dataSourceCase_ == 4) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                }
                filterScanSourceBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         */
        public SpiderTableSourceProto.Builder getFilterScanSourceBuilder() {
            // Obtaining this builder makes filterScanSource the active member.
            return getFilterScanSourceFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         */
        @java.lang.Override
        public SpiderTableSourceProtoOrBuilder getFilterScanSourceOrBuilder() {
            if ((dataSourceCase_ == 4) && (filterScanSourceBuilder_ != null)) {
                return filterScanSourceBuilder_.getMessageOrBuilder();
            } else {
                if (dataSourceCase_ == 4) {
                    return (SpiderTableSourceProto) dataSource_;
                }
                return SpiderTableSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.SpiderTableSourceProto filterScanSource = 4;</code>
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                SpiderTableSourceProto, SpiderTableSourceProto.Builder, SpiderTableSourceProtoOrBuilder>
        getFilterScanSourceFieldBuilder() {
            // A previous member of another type is replaced by an empty SpiderTableSourceProto
            // before the field builder takes ownership.
            if (filterScanSourceBuilder_ == null) {
                if (!(dataSourceCase_ == 4)) {
                    dataSource_ = SpiderTableSourceProto.getDefaultInstance();
                }
                filterScanSourceBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        SpiderTableSourceProto, SpiderTableSourceProto.Builder, SpiderTableSourceProtoOrBuilder>(
                        (SpiderTableSourceProto) dataSource_,
                        getParentForChildren(),
                        isClean());
                dataSource_ = null;
            }
            dataSourceCase_ = 4;
            onChanged();
            return filterScanSourceBuilder_;
        }

        /**
         * Lazily created holder for field 5. While it is null, the value lives in dataSource_.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                CommonTableExpressionSourceProto, CommonTableExpressionSourceProto.Builder, CommonTableExpressionSourceProtoOrBuilder> cteSourceBuilder_;
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         * @return Whether the cteSource field is set.
         */
        @java.lang.Override
        public boolean hasCteSource() {
            return dataSourceCase_ == 5;
        }
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         * @return The cteSource.
         */
        @java.lang.Override
        public CommonTableExpressionSourceProto getCteSource() {
            // Two-path read keyed on case 5; inactive means the empty
            // CommonTableExpressionSourceProto.
            if (cteSourceBuilder_ == null) {
                if (dataSourceCase_ == 5) {
                    return (CommonTableExpressionSourceProto) dataSource_;
                }
                return CommonTableExpressionSourceProto.getDefaultInstance();
            } else {
                if (dataSourceCase_ == 5) {
                    return cteSourceBuilder_.getMessage();
                }
                return CommonTableExpressionSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         */
        public Builder setCteSource(CommonTableExpressionSourceProto value) {
            // Replaces any active member and makes 5 the case.
            if (cteSourceBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                dataSource_ = value;
                onChanged();
            } else {
                cteSourceBuilder_.setMessage(value);
            }
            dataSourceCase_ = 5;
            return this;
        }
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         */
        public Builder setCteSource(
                CommonTableExpressionSourceProto.Builder builderForValue) {
            if (cteSourceBuilder_ == null) {
                dataSource_ = builderForValue.build();
                onChanged();
            } else {
                cteSourceBuilder_.setMessage(builderForValue.build());
            }
            dataSourceCase_ = 5;
            return this;
        }
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         */
        public Builder mergeCteSource(CommonTableExpressionSourceProto value) {
            // Merges only into an active, non-empty field-5 value; otherwise value becomes the
            // member.
            if (cteSourceBuilder_ == null) {
                if (dataSourceCase_ == 5
                        && dataSource_ != CommonTableExpressionSourceProto.getDefaultInstance()) {
                    dataSource_ = CommonTableExpressionSourceProto.newBuilder((CommonTableExpressionSourceProto) dataSource_)
                            .mergeFrom(value).buildPartial();
                } else {
                    dataSource_ = value;
                }
                onChanged();
            } else {
                if (dataSourceCase_ == 5) {
                    cteSourceBuilder_.mergeFrom(value);
                } else {
                    cteSourceBuilder_.setMessage(value);
                }
            }
            dataSourceCase_ = 5;
            return this;
        }
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         */
        public Builder clearCteSource() {
            // Clears the pair only when field 5 is active.
            if (cteSourceBuilder_ == null) {
                if (dataSourceCase_ == 5) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                    onChanged();
                }
            } else {
                if (dataSourceCase_ == 5) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                }
                cteSourceBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         */
        public CommonTableExpressionSourceProto.Builder getCteSourceBuilder() {
            // Switches the oneof to field 5 as a side effect.
            return getCteSourceFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         */
        @java.lang.Override
        public CommonTableExpressionSourceProtoOrBuilder getCteSourceOrBuilder() {
            if ((dataSourceCase_ == 5) && (cteSourceBuilder_ != null)) {
                return cteSourceBuilder_.getMessageOrBuilder();
            } else {
                if (dataSourceCase_ == 5) {
                    return (CommonTableExpressionSourceProto) dataSource_;
                }
                return CommonTableExpressionSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.CommonTableExpressionSourceProto cteSource = 5;</code>
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                CommonTableExpressionSourceProto, CommonTableExpressionSourceProto.Builder, CommonTableExpressionSourceProtoOrBuilder>
        getCteSourceFieldBuilder() {
            // Seeds from the current value under case 5, otherwise from an empty message.
            // dataSource_ is then nulled, because the field builder owns the value.
            if (cteSourceBuilder_ == null) {
                if (!(dataSourceCase_ == 5)) {
                    dataSource_ = CommonTableExpressionSourceProto.getDefaultInstance();
                }
                cteSourceBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        CommonTableExpressionSourceProto, CommonTableExpressionSourceProto.Builder, CommonTableExpressionSourceProtoOrBuilder>(
                        (CommonTableExpressionSourceProto) dataSource_,
                        getParentForChildren(),
                        isClean());
                dataSource_ = null;
            }
            dataSourceCase_ = 5;
            onChanged();
            return cteSourceBuilder_;
        }

        /**
         * Lazily created holder for field 6. While it is null, the value lives in dataSource_.
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                LakeTableSourceProto, LakeTableSourceProto.Builder, LakeTableSourceProtoOrBuilder> lakeTableSourceBuilder_;
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         * @return Whether the lakeTableSource field is set.
         */
        @java.lang.Override
        public boolean hasLakeTableSource() {
            return dataSourceCase_ == 6;
        }
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         * @return The lakeTableSource.
         */
        @java.lang.Override
        public LakeTableSourceProto getLakeTableSource() {
            // Two-path read keyed on case 6; inactive means the empty LakeTableSourceProto.
            if (lakeTableSourceBuilder_ == null) {
                if (dataSourceCase_ == 6) {
                    return (LakeTableSourceProto) dataSource_;
                }
                return LakeTableSourceProto.getDefaultInstance();
            } else {
                if (dataSourceCase_ == 6) {
                    return lakeTableSourceBuilder_.getMessage();
                }
                return LakeTableSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         */
        public Builder setLakeTableSource(LakeTableSourceProto value) {
            // Replaces any active member and makes 6 the case; only the path without a field
            // builder checks for null here.
            if (lakeTableSourceBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                dataSource_ = value;
                onChanged();
            } else {
                lakeTableSourceBuilder_.setMessage(value);
            }
            dataSourceCase_ = 6;
            return this;
        }
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         */
        public Builder setLakeTableSource(
                LakeTableSourceProto.Builder builderForValue) {
            if (lakeTableSourceBuilder_ == null) {
                dataSource_ = builderForValue.build();
                onChanged();
            } else {
                lakeTableSourceBuilder_.setMessage(builderForValue.build());
            }
            dataSourceCase_ = 6;
            return this;
        }
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         */
        public Builder mergeLakeTableSource(LakeTableSourceProto value) {
            // Merges only into an active, non-empty field-6 value; otherwise value becomes the
            // member.
            if (lakeTableSourceBuilder_ == null) {
                if (dataSourceCase_ == 6
                        && dataSource_ != LakeTableSourceProto.getDefaultInstance()) {
                    dataSource_ = LakeTableSourceProto.newBuilder((LakeTableSourceProto) dataSource_)
                            .mergeFrom(value).buildPartial();
                } else {
                    dataSource_ = value;
                }
                onChanged();
            } else {
                if (dataSourceCase_ == 6) {
                    lakeTableSourceBuilder_.mergeFrom(value);
                } else {
                    lakeTableSourceBuilder_.setMessage(value);
                }
            }
            dataSourceCase_ = 6;
            return this;
        }
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         */
        public Builder clearLakeTableSource() {
            // Clears the pair only when field 6 is active; the field builder, if any, is always
            // cleared.
            if (lakeTableSourceBuilder_ == null) {
                if (dataSourceCase_ == 6) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                    onChanged();
                }
            } else {
                if (dataSourceCase_ == 6) {
                    dataSourceCase_ = 0;
                    dataSource_ = null;
                }
                lakeTableSourceBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         */
        public LakeTableSourceProto.Builder getLakeTableSourceBuilder() {
            // Switches the oneof to field 6 as a side effect.
            return getLakeTableSourceFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         */
        @java.lang.Override
        public LakeTableSourceProtoOrBuilder getLakeTableSourceOrBuilder() {
            if ((dataSourceCase_ == 6) && (lakeTableSourceBuilder_ != null)) {
                return lakeTableSourceBuilder_.getMessageOrBuilder();
            } else {
                if (dataSourceCase_ == 6) {
                    return (LakeTableSourceProto) dataSource_;
                }
                return LakeTableSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.LakeTableSourceProto lakeTableSource = 6;</code>
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                LakeTableSourceProto, LakeTableSourceProto.Builder, LakeTableSourceProtoOrBuilder>
        getLakeTableSourceFieldBuilder() {
            // Seeds from the current value under case 6, otherwise from an empty
            // LakeTableSourceProto, and then hands ownership to the field builder.
            if (lakeTableSourceBuilder_ == null) {
                if (!(dataSourceCase_ == 6)) {
                    dataSource_ = LakeTableSourceProto.getDefaultInstance();
                }
                lakeTableSourceBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        LakeTableSourceProto, LakeTableSourceProto.Builder, LakeTableSourceProtoOrBuilder>(
                        (LakeTableSourceProto) dataSource_,
                        getParentForChildren(),
                        isClean());
                dataSource_ = null;
            }
            dataSourceCase_ = 6;
            onChanged();
            return lakeTableSourceBuilder_;
        }
        /**
         * Replaces the whole unknown-field set, unlike mergeUnknownFields, which adds to it.
         */
        @java.lang.Override
        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        /**
         * Used by mergeFrom(DataSourceNodeProto) to combine the other message's unrecognised
         * fields with these.
         */
        @java.lang.Override
        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:plannode.DataSourceNodeProto)
    }

    // @@protoc_insertion_point(class_scope:plannode.DataSourceNodeProto)
    private static final DataSourceNodeProto DEFAULT_INSTANCE;
    static {
        // The shared empty message, with id 0 and no source. newBuilder, toBuilder and mergeFrom
        // compare against it by identity.
        DEFAULT_INSTANCE = new DataSourceNodeProto();
    }

    /**
     * Returns the same object on every call.
     */
    public static DataSourceNodeProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.lorbenex.polars.protobuf.Parser<DataSourceNodeProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<DataSourceNodeProto>() {
        @java.lang.Override
        public DataSourceNodeProto parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return new DataSourceNodeProto(input, extensionRegistry);
        }
    };

    /**
     * Exposes PARSER so enclosing messages can read this type as a nested field.
     */
    public static com.lorbenex.polars.protobuf.Parser<DataSourceNodeProto> parser() {
        return PARSER;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Parser<DataSourceNodeProto> getParserForType() {
        return PARSER;
    }

    @java.lang.Override
    public DataSourceNodeProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
