/*
 * Represents one data source node of a plan as an immutable protobuf message: a 64-bit Id plus a
 * one-of choice among a TableScanSource message, a BlockIteratorSource message or a CteSourceName
 * string. The outer class reads the wire format in its private stream constructor, writes it back
 * with writeTo and getSerializedSize, and gives value equality and hashing. The nested Builder
 * collects changes and turns them into new instances through buildPartial. Both classes keep the
 * one-of as a case number in dataSourceCase_ (0, 2, 3 or 4) and an untyped dataSource_ slot that
 * holds whichever member that case names. PARSER, parser() and every parseFrom overload route into
 * the stream constructor, and DEFAULT_INSTANCE is the shared empty value that newBuilder and
 * getDefaultInstance start from.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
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
 * <pre>
 * 数据源节点
 * </pre>
 *
 * Protobuf type {@code plannode.v2.DataSourceNodeProto}
 */
public final  class DataSourceNodeProto extends
        GeneratedMessageV3 implements
        DataSourceNodeProtoOrBuilder {
/**
 * Fixed at zero so Java serialization of the message does not depend on a computed class
 * fingerprint.
 */
private static final long serialVersionUID = 0L;
    // Use DataSourceNodeProto.newBuilder() to construct.
    private DataSourceNodeProto(GeneratedMessageV3.Builder<?> builder) {
        // The base class takes what it needs from the builder; buildPartial fills id_ and the
        // one-of right after this returns, so the instance is not complete until then.
        super(builder);
    }
    /**
     * Leaves every field at its Java default: Id 0, case 0 (nothing set) and a null dataSource_.
     * DEFAULT_INSTANCE, newInstance and the stream constructor all start from this state.
     */
    private DataSourceNodeProto() {
    }

    /**
     * Hands the base class a fresh empty instance of this exact type whenever it needs one
     * reflectively.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new DataSourceNodeProto();
    }

    /**
     * Holds the tags read from the wire that match none of the four known field numbers, so they
     * survive a parse and write round trip.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Parses one message from the stream field by field until end of input, filling id_ and the
     * one-of directly instead of going through a Builder.
     */
    private DataSourceNodeProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read, even though none of these fields
        // use extensions.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects every tag the switch below does not recognise; it is built into unknownFields
        // in the finally block.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type, and readTag returns 0 at the end of
                // the input, which the next case turns into loop exit.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 with the varint wire type: (1 << 3) | 0 = 8. If Id appears
                    // twice, the later value wins.
                    case 8: {

                        id_ = input.readInt64();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited: (2 << 3) | 2 = 18.
                    case 18: {
                        TableSourceProto.Builder subBuilder = null;
                        // When a TableScanSource was already read, the new one is merged into it
                        // instead of replacing it, following the protobuf rule that repeated
                        // occurrences of a singular message field combine.
                        if (dataSourceCase_ == 2) {
                            subBuilder = ((TableSourceProto) dataSource_).toBuilder();
                        }
                        dataSource_ =
                                input.readMessage(TableSourceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((TableSourceProto) dataSource_);
                            dataSource_ = subBuilder.buildPartial();
                        }
                        // Setting the case after reading means a BlockIteratorSource or
                        // CteSourceName read earlier is simply dropped; the last one-of member on
                        // the wire wins.
                        dataSourceCase_ = 2;
                        break;
                    }
                    // Tag 26 is field 3, length-delimited: (3 << 3) | 2 = 26; merged with an
                    // earlier BlockIteratorSource the same way as field 2.
                    case 26: {
                        BlockIteratorSourceProto.Builder subBuilder = null;
                        if (dataSourceCase_ == 3) {
                            subBuilder = ((BlockIteratorSourceProto) dataSource_).toBuilder();
                        }
                        dataSource_ =
                                input.readMessage(BlockIteratorSourceProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((BlockIteratorSourceProto) dataSource_);
                            dataSource_ = subBuilder.buildPartial();
                        }
                        dataSourceCase_ = 3;
                        break;
                    }
                    // Tag 34 is field 4, length-delimited: (4 << 3) | 2 = 34. The read fails on
                    // invalid UTF-8, and the String replaces any earlier member outright with no
                    // merge.
                    case 34: {
                        String s = input.readStringRequireUtf8();
                        dataSourceCase_ = 4;
                        dataSource_ = s;
                        break;
                    }
                    default: {
                        // parseUnknownField stores the field in unknownFields and returns false
                        // only for an end-group tag, which ends this message.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled instance lets a caller recover the fields read before
            // the failure, which Builder.mergeFrom relies on.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped so callers only have to catch
            // InvalidProtocolBufferException, still carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even an unfinished message has its unknown
            // fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The schema descriptor held by PlannodeMetaV2; hashCode mixes its hash in and the
        // reflective accessors are built from it.
        return PlannodeMetaV2.internal_static_plannode_v2_DataSourceNodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table drives reflective get and set by descriptor;
        // ensureFieldAccessorsInitialized binds it to these two classes on first use.
        return PlannodeMetaV2.internal_static_plannode_v2_DataSourceNodeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DataSourceNodeProto.class, DataSourceNodeProto.Builder.class);
    }

    /**
     * Protobuf enum {@code plannode.v2.DataSourceNodeProto.DataSourceCase}
     */
    public enum DataSourceCase
            implements com.lorbenex.polars.protobuf.Internal.EnumLite,
            AbstractMessageLite.InternalOneOfEnum {
        /**
         * Each constant's number equals the field number of the one-of member it names; 0 stands
         * for no member set.
         */
        TABLESCANSOURCE(2),
        BLOCKITERATORSOURCE(3),
        CTESOURCENAME(4),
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
        @Deprecated
        public static DataSourceCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a number back to its constant and returns null for any other number; forNumber(1)
         * is null because field 1 is Id, which is outside the one-of.
         */
        public static DataSourceCase forNumber(int value) {
            switch (value) {
                case 2: return TABLESCANSOURCE;
                case 3: return BLOCKITERATORSOURCE;
                case 4: return CTESOURCENAME;
                case 0: return DATASOURCE_NOT_SET;
                default: return null;
            }
        }
        public int getNumber() {
            return this.value;
        }
    };

    public DataSourceCase
    getDataSourceCase() {
        // dataSourceCase_ only ever holds 0, 2, 3 or 4, so the result here is never null.
        return DataSourceCase.forNumber(
                dataSourceCase_);
    }

    /**
     * 0 when no member is set, otherwise the field number of the active member.
     */
    private int dataSourceCase_ = 0;
    /**
     * A TableSourceProto when the case is 2, a BlockIteratorSourceProto when 3, a String or
     * ByteString when 4, and null in a fresh instance with case 0.
     */
    private Object dataSource_;
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * 0 both by default and when set to zero, which is why writeTo leaves it out at 0.
     */
    private long id_;
    /**
     * <code>int64 Id = 1;</code>
     * @return The id.
     */
    @Override
    public long getId() {
        return id_;
    }

    public static final int TABLESCANSOURCE_FIELD_NUMBER = 2;
    /**
     * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
     *
     * <pre>
     *表类型
     * </pre>
     *
     * @return Whether the tableScanSource field is set.
     */
    @Override
    public boolean hasTableScanSource() {
        // Presence comes from the case number alone, so an empty TableSourceProto that was set
        // still reports true.
        return dataSourceCase_ == 2;
    }
    /**
     * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
     *
     * <pre>
     *表类型
     * </pre>
     *
     * @return The tableScanSource.
     */
    @Override
    public TableSourceProto getTableScanSource() {
        // Never returns null: a different or missing member yields the empty default instance, so
        // callers must use hasTableScanSource to tell unset from empty.
        if (dataSourceCase_ == 2) {
            return (TableSourceProto) dataSource_;
        }
        return TableSourceProto.getDefaultInstance();
    }
    /**
     * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
     *
     * <pre>
     *表类型
     * </pre>
     */
    @Override
    public TableSourceProtoOrBuilder getTableScanSourceOrBuilder() {
        // On an immutable message the read-only view is the message itself.
        if (dataSourceCase_ == 2) {
            return (TableSourceProto) dataSource_;
        }
        return TableSourceProto.getDefaultInstance();
    }

    public static final int BLOCKITERATORSOURCE_FIELD_NUMBER = 3;
    /**
     * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
     *
     * <pre>
     * block类型
     * </pre>
     *
     * @return Whether the blockIteratorSource field is set.
     */
    @Override
    public boolean hasBlockIteratorSource() {
        // True only while BlockIteratorSource is the active member, even if that member is empty.
        return dataSourceCase_ == 3;
    }
    /**
     * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
     *
     * <pre>
     * block类型
     * </pre>
     *
     * @return The blockIteratorSource.
     */
    @Override
    public BlockIteratorSourceProto getBlockIteratorSource() {
        // Returns the empty default instance when another member or none is active.
        if (dataSourceCase_ == 3) {
            return (BlockIteratorSourceProto) dataSource_;
        }
        return BlockIteratorSourceProto.getDefaultInstance();
    }
    /**
     * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
     *
     * <pre>
     * block类型
     * </pre>
     */
    @Override
    public BlockIteratorSourceProtoOrBuilder getBlockIteratorSourceOrBuilder() {
        if (dataSourceCase_ == 3) {
            return (BlockIteratorSourceProto) dataSource_;
        }
        return BlockIteratorSourceProto.getDefaultInstance();
    }

    public static final int CTESOURCENAME_FIELD_NUMBER = 4;
    /**
     * <code>string CteSourceName = 4;</code>
     *
     * <pre>
     * cte类型
     * </pre>
     *
     * @return Whether the cteSourceName field is set.
     */
    public boolean hasCteSourceName() {
        // A CteSourceName set to the empty string still reports true here, because presence is the
        // case number.
        return dataSourceCase_ == 4;
    }
    /**
     * <code>string CteSourceName = 4;</code>
     *
     * <pre>
     * cte类型
     * </pre>
     *
     * @return The cteSourceName.
     */
    public String getCteSourceName() {
        // Starting from "" makes an inactive member read as the empty string, never null.
        Object ref = "";
        if (dataSourceCase_ == 4) {
            ref = dataSource_;
        }
        if (ref instanceof String) {
            return (String) ref;
        } else {
            // The slot holds bytes, for example after getCteSourceNameBytes or a merge from a
            // builder given setCteSourceNameBytes; they are decoded and the String is cached back.
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            // Swapping the stored form only saves later decoding; the field's value and its
            // encoded bytes stay the same.
            if (dataSourceCase_ == 4) {
                dataSource_ = s;
            }
            return s;
        }
    }
    /**
     * <code>string CteSourceName = 4;</code>
     *
     * <pre>
     * cte类型
     * </pre>
     *
     * @return The bytes for cteSourceName.
     */
    public com.lorbenex.polars.protobuf.ByteString
    getCteSourceNameBytes() {
        // Mirror of getCteSourceName: a stored String is encoded once and the ByteString is cached
        // in its place; an inactive member yields the bytes of "".
        Object ref = "";
        if (dataSourceCase_ == 4) {
            ref = dataSource_;
        }
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b =
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8((String) ref);
            if (dataSourceCase_ == 4) {
                dataSource_ = b;
            }
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    /**
     * Three-state cache: -1 not yet checked, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field of this message is required, so the first call records 1 and every call returns
        // true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields go out in ascending field-number order; Id is omitted when 0, the same as its
        // default, so a reader sees no difference.
        if (id_ != 0L) {
            output.writeInt64(1, id_);
        }
        // Only the active one-of member is written, so at most one of fields 2, 3 and 4 appears.
        if (dataSourceCase_ == 2) {
            output.writeMessage(2, (TableSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 3) {
            output.writeMessage(3, (BlockIteratorSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 4) {
            // writeString accepts either stored form, String or ByteString.
            GeneratedMessageV3.writeString(output, 4, dataSource_);
        }
        // Unknown fields go last, so bytes this class did not understand are passed on unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1; the cache holds because the fields do not change after build,
        // and the String/ByteString swap leaves the encoded length the same.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (id_ != 0L) {
            // Tag byte plus varint: Id 5 takes 1 + 1 = 2 bytes, while a negative Id takes 1 + 10 =
            // 11 bytes because int64 varints sign-extend.
            size += CodedOutputStream
                    .computeInt64Size(1, id_);
        }
        if (dataSourceCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (TableSourceProto) dataSource_);
        }
        if (dataSourceCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (BlockIteratorSourceProto) dataSource_);
        }
        // This must follow the same conditions as writeTo; if one changes without the other, the
        // sizes that delimited writes depend on come out wrong.
        if (dataSourceCase_ == 4) {
            size += GeneratedMessageV3.computeStringSize(4, dataSource_);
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
        if (!(obj instanceof DataSourceNodeProto)) {
            // Objects of other types fall back to the base class comparison.
            return super.equals(obj);
        }
        DataSourceNodeProto other = (DataSourceNodeProto) obj;

        if (getId()
                != other.getId()) return false;
        // The cases are compared first, so a message holding CteSourceName "" never equals one
        // with no member set.
        if (!getDataSourceCase().equals(other.getDataSourceCase())) return false;
        switch (dataSourceCase_) {
            case 2:
                if (!getTableScanSource()
                        .equals(other.getTableScanSource())) return false;
                break;
            case 3:
                if (!getBlockIteratorSource()
                        .equals(other.getBlockIteratorSource())) return false;
                break;
            case 4:
                // Compares decoded Strings, so one side storing a ByteString and the other a
                // String still compares equal.
                if (!getCteSourceName()
                        .equals(other.getCteSourceName())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields take part, so two messages with the same known fields but different
        // unknown ones are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode 0 means not yet computed, so a hash that happens to work out to 0 is
        // recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Every field adds 37 * hash + its field number and then 53 * hash + its value's hash; Id
        // is mixed in even when 0, matching equals, which compares it always.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getId());
        switch (dataSourceCase_) {
            case 2:
                hash = (37 * hash) + TABLESCANSOURCE_FIELD_NUMBER;
                hash = (53 * hash) + getTableScanSource().hashCode();
                break;
            case 3:
                hash = (37 * hash) + BLOCKITERATORSOURCE_FIELD_NUMBER;
                hash = (53 * hash) + getBlockIteratorSource().hashCode();
                break;
            case 4:
                hash = (37 * hash) + CTESOURCENAME_FIELD_NUMBER;
                // Uses the decoded String, so the hash does not depend on how the name is stored.
                hash = (53 * hash) + getCteSourceName().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static DataSourceNodeProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The in-memory overloads for ByteBuffer, ByteString and byte[] report malformed input as
        // InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }
    public static DataSourceNodeProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DataSourceNodeProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DataSourceNodeProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DataSourceNodeProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DataSourceNodeProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DataSourceNodeProto parseFrom(InputStream input)
            throws IOException {
        // The InputStream and CodedInputStream overloads go through parseWithIOException, so a
        // failure of the underlying stream surfaces as a plain IOException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static DataSourceNodeProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static DataSourceNodeProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // The delimited forms first read a varint length prefix, which lets several messages share
        // one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static DataSourceNodeProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static DataSourceNodeProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static DataSourceNodeProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Starting from the empty default means a new builder has Id 0 and no one-of member.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(DataSourceNodeProto prototype) {
        // Returns a builder already holding a copy of the prototype's fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Skips the merge for the default instance since there is nothing to copy.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder created with a parent reports its changes to that parent's builder through
        // onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * 数据源节点
     * </pre>
     *
     * Protobuf type {@code plannode.v2.DataSourceNodeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            DataSourceNodeProtoOrBuilder {
        public static final
        Descriptors.Descriptor getDescriptor() {
            // Same descriptor as the outer class, reachable from the builder type.
            return PlannodeMetaV2.internal_static_plannode_v2_DataSourceNodeProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMetaV2.internal_static_plannode_v2_DataSourceNodeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DataSourceNodeProto.class, DataSourceNodeProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.proto.v2.plannode.DataSourceNodeProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // The parent link is what onChanged uses to tell an enclosing builder that this one
            // changed.
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // super.clear resets the unknown fields; Id and the one-of are reset here.
            super.clear();
            id_ = 0L;

            dataSourceCase_ = 0;
            dataSource_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return PlannodeMetaV2.internal_static_plannode_v2_DataSourceNodeProto_descriptor;
        }

        @Override
        public DataSourceNodeProto getDefaultInstanceForType() {
            return DataSourceNodeProto.getDefaultInstance();
        }

        @Override
        public DataSourceNodeProto build() {
            // buildPartial never fails, and the check after it passes every time here because this
            // message has no required fields.
            DataSourceNodeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public DataSourceNodeProto buildPartial() {
            // The result takes the values without copying them; message members are immutable, so
            // later builder changes cannot reach the result.
            DataSourceNodeProto result = new DataSourceNodeProto(this);
            result.id_ = id_;
            if (dataSourceCase_ == 2) {
                // While a field builder exists, the value lives there and dataSource_ is null, so
                // the member must be built from it.
                if (tableScanSourceBuilder_ == null) {
                    result.dataSource_ = dataSource_;
                } else {
                    result.dataSource_ = tableScanSourceBuilder_.build();
                }
            }
            if (dataSourceCase_ == 3) {
                if (blockIteratorSourceBuilder_ == null) {
                    result.dataSource_ = dataSource_;
                } else {
                    result.dataSource_ = blockIteratorSourceBuilder_.build();
                }
            }
            if (dataSourceCase_ == 4) {
                result.dataSource_ = dataSource_;
            }
            // The case is copied after the slot, unconditionally; with case 0 the result's
            // dataSource_ stays null.
            result.dataSourceCase_ = dataSourceCase_;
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
            // These reflective overrides only narrow the return type to Builder; the base class
            // does the work through the accessor table.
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
            // Another DataSourceNodeProto takes the typed path below; other message types are
            // merged reflectively by the base class.
            if (other instanceof DataSourceNodeProto) {
                return mergeFrom((DataSourceNodeProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(DataSourceNodeProto other) {
            // Identity check: merging the shared empty instance changes nothing, so it returns
            // early.
            if (other == DataSourceNodeProto.getDefaultInstance()) return this;
            // Id 0 cannot be told from unset, so a zero never overwrites; this builder with Id 7
            // merged with other Id 0 keeps 7.
            if (other.getId() != 0L) {
                setId(other.getId());
            }
            switch (other.getDataSourceCase()) {
                // Message members merge into an existing member of the same kind and replace a
                // member of a different kind.
                case TABLESCANSOURCE: {
                    mergeTableScanSource(other.getTableScanSource());
                    break;
                }
                case BLOCKITERATORSOURCE: {
                    mergeBlockIteratorSource(other.getBlockIteratorSource());
                    break;
                }
                case CTESOURCENAME: {
                    // A string member simply replaces whatever is active, copying the stored form,
                    // String or ByteString, as is.
                    dataSourceCase_ = 4;
                    dataSource_ = other.dataSource_;
                    onChanged();
                    break;
                }
                case DATASOURCE_NOT_SET: {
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
            DataSourceNodeProto parsedMessage = null;
            try {
                // The stream is parsed into a separate message first, and only then merged, so the
                // builder's own fields stay intact during parsing.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the partly read message is still merged by the finally block
                // before the exception leaves, so the builder keeps the fields read so far.
                parsedMessage = (DataSourceNodeProto) e.getUnfinishedMessage();
                // Throws the original IOException when the parse error was wrapping one, otherwise
                // the parse error itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Same meaning as in the message, except that while a field builder for member 2 or 3
         * holds the active value, dataSource_ is null.
         */
        private int dataSourceCase_ = 0;
        private Object dataSource_;
        public DataSourceCase
        getDataSourceCase() {
            return DataSourceCase.forNumber(
                    dataSourceCase_);
        }

        public Builder clearDataSource() {
            // Drops whichever member is active, whatever its kind, and notifies any parent.
            dataSourceCase_ = 0;
            dataSource_ = null;
            onChanged();
            return this;
        }
        private long id_ ;
        /**
         * <code>int64 Id = 1;</code>
         * @return The id.
         */
        @Override
        public long getId() {
            return id_;
        }
        /**
         * <code>int64 Id = 1;</code>
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(long value) {

            // onChanged tells any parent builder that this builder's content changed.
            id_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 Id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearId() {

            // Zero is the default, so after this Id is left out of the encoded message.
            id_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Null until getTableScanSourceBuilder first asks for it; from then on set, merge and
         * clear of this member go through it instead of dataSource_.
         */
        private SingleFieldBuilderV3<
                TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder> tableScanSourceBuilder_;
        /**
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         *
         * @return Whether the tableScanSource field is set.
         */
        @Override
        public boolean hasTableScanSource() {
            return dataSourceCase_ == 2;
        }
        /**
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         *
         * @return The tableScanSource.
         */
        @Override
        public TableSourceProto getTableScanSource() {
            // Reads from whichever storage is in use, the slot or the field builder, and gives the
            // default instance when this member is not active.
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
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         */
        public Builder setTableScanSource(TableSourceProto value) {
            if (tableScanSourceBuilder_ == null) {
                // Null is rejected only in this branch; the field builder branch leaves the value
                // to setMessage.
                if (value == null) {
                    throw new NullPointerException();
                }
                dataSource_ = value;
                onChanged();
            } else {
                tableScanSourceBuilder_.setMessage(value);
            }
            // The case is set last, which switches the one-of and drops any other member.
            dataSourceCase_ = 2;
            return this;
        }
        /**
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         */
        public Builder setTableScanSource(
                TableSourceProto.Builder builderForValue) {
            if (tableScanSourceBuilder_ == null) {
                // The given builder is built now; later changes to it are not seen by this
                // builder.
                dataSource_ = builderForValue.build();
                onChanged();
            } else {
                tableScanSourceBuilder_.setMessage(builderForValue.build());
            }
            dataSourceCase_ = 2;
            return this;
        }
        /**
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         */
        public Builder mergeTableScanSource(TableSourceProto value) {
            if (tableScanSourceBuilder_ == null) {
                // Example: the active value has one field set and value sets another; the result
                // holds both, with value winning where both set the same field.
                if (dataSourceCase_ == 2 &&
                        dataSource_ != TableSourceProto.getDefaultInstance()) {
                    dataSource_ = TableSourceProto.newBuilder((TableSourceProto) dataSource_)
                            .mergeFrom(value).buildPartial();
                } else {
                    dataSource_ = value;
                }
                onChanged();
            } else {
                // With a field builder, an active member is merged field by field; otherwise
                // setMessage replaces whatever the field builder held before.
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
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         */
        public Builder clearTableScanSource() {
            if (tableScanSourceBuilder_ == null) {
                // Nothing happens unless TableScanSource is the active member, so another member
                // is never cleared by mistake.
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
                // The field builder's content is cleared even when another member is active.
                tableScanSourceBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         */
        public TableSourceProto.Builder
        getTableScanSourceBuilder() {
            // Returns a mutable builder for the member; as a side effect TableScanSource becomes
            // the active member, even if nothing is then set on it.
            return getTableScanSourceFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         */
        @Override
        public TableSourceProtoOrBuilder
        getTableScanSourceOrBuilder() {
            // With a field builder the view may be the live builder rather than an immutable
            // message, so it reflects later edits.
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
         * <code>.plannode.v2.TableSourceProto TableScanSource = 2;</code>
         *
         * <pre>
         *表类型
         * </pre>
         */
        private SingleFieldBuilderV3<
                TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder>
        getTableScanSourceFieldBuilder() {
            if (tableScanSourceBuilder_ == null) {
                // Seeds the field builder with the current value if this member is active, or with
                // the empty default otherwise.
                if (!(dataSourceCase_ == 2)) {
                    dataSource_ = TableSourceProto.getDefaultInstance();
                }
                tableScanSourceBuilder_ = new SingleFieldBuilderV3<
                        TableSourceProto, TableSourceProto.Builder, TableSourceProtoOrBuilder>(
                        (TableSourceProto) dataSource_,
                        getParentForChildren(),
                        isClean());
                // The value now lives only in the field builder, so the slot is nulled to keep one
                // copy.
                dataSource_ = null;
            }
            // Forced to 2 on every call, even when the field builder already existed.
            dataSourceCase_ = 2;
            onChanged();
            return tableScanSourceBuilder_;
        }

        private SingleFieldBuilderV3<
                BlockIteratorSourceProto, BlockIteratorSourceProto.Builder, BlockIteratorSourceProtoOrBuilder> blockIteratorSourceBuilder_;
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         *
         * @return Whether the blockIteratorSource field is set.
         */
        @Override
        public boolean hasBlockIteratorSource() {
            // True only while BlockIteratorSource is the active member.
            return dataSourceCase_ == 3;
        }
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         *
         * @return The blockIteratorSource.
         */
        @Override
        public BlockIteratorSourceProto getBlockIteratorSource() {
            // Reads from the slot or the field builder, whichever is in use; the default instance
            // stands in when this member is not active.
            if (blockIteratorSourceBuilder_ == null) {
                if (dataSourceCase_ == 3) {
                    return (BlockIteratorSourceProto) dataSource_;
                }
                return BlockIteratorSourceProto.getDefaultInstance();
            } else {
                if (dataSourceCase_ == 3) {
                    return blockIteratorSourceBuilder_.getMessage();
                }
                return BlockIteratorSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         */
        public Builder setBlockIteratorSource(BlockIteratorSourceProto value) {
            if (blockIteratorSourceBuilder_ == null) {
                // Null is rejected only when no field builder exists; otherwise setMessage handles
                // the value.
                if (value == null) {
                    throw new NullPointerException();
                }
                dataSource_ = value;
                onChanged();
            } else {
                blockIteratorSourceBuilder_.setMessage(value);
            }
            // Setting the case switches the one-of and drops any other member.
            dataSourceCase_ = 3;
            return this;
        }
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         */
        public Builder setBlockIteratorSource(
                BlockIteratorSourceProto.Builder builderForValue) {
            if (blockIteratorSourceBuilder_ == null) {
                // Builds the given builder at call time, so its later edits do not reach this one.
                dataSource_ = builderForValue.build();
                onChanged();
            } else {
                blockIteratorSourceBuilder_.setMessage(builderForValue.build());
            }
            dataSourceCase_ = 3;
            return this;
        }
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         */
        public Builder mergeBlockIteratorSource(BlockIteratorSourceProto value) {
            if (blockIteratorSourceBuilder_ == null) {
                // Merges field by field into an existing non-default BlockIteratorSource;
                // otherwise value simply takes the slot.
                if (dataSourceCase_ == 3 &&
                        dataSource_ != BlockIteratorSourceProto.getDefaultInstance()) {
                    dataSource_ = BlockIteratorSourceProto.newBuilder((BlockIteratorSourceProto) dataSource_)
                            .mergeFrom(value).buildPartial();
                } else {
                    dataSource_ = value;
                }
                onChanged();
            } else {
                // In field builder mode an active member merges, while an inactive one is replaced
                // by value.
                if (dataSourceCase_ == 3) {
                    blockIteratorSourceBuilder_.mergeFrom(value);
                } else {
                    blockIteratorSourceBuilder_.setMessage(value);
                }
            }
            dataSourceCase_ = 3;
            return this;
        }
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         */
        public Builder clearBlockIteratorSource() {
            if (blockIteratorSourceBuilder_ == null) {
                // Only acts when BlockIteratorSource is active, leaving other members alone.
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
                // The field builder's content is cleared whether or not this member was active.
                blockIteratorSourceBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         */
        public BlockIteratorSourceProto.Builder getBlockIteratorSourceBuilder() {
            // Makes BlockIteratorSource the active member as a side effect and returns its mutable
            // builder.
            return getBlockIteratorSourceFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         */
        @Override
        public BlockIteratorSourceProtoOrBuilder getBlockIteratorSourceOrBuilder() {
            // May return the live builder, so the view follows later edits made through it.
            if ((dataSourceCase_ == 3) && (blockIteratorSourceBuilder_ != null)) {
                return blockIteratorSourceBuilder_.getMessageOrBuilder();
            } else {
                if (dataSourceCase_ == 3) {
                    return (BlockIteratorSourceProto) dataSource_;
                }
                return BlockIteratorSourceProto.getDefaultInstance();
            }
        }
        /**
         * <code>.plannode.v2.BlockIteratorSourceProto BlockIteratorSource = 3;</code>
         *
         * <pre>
         * block类型
         * </pre>
         */
        private SingleFieldBuilderV3<
                BlockIteratorSourceProto, BlockIteratorSourceProto.Builder, BlockIteratorSourceProtoOrBuilder>
        getBlockIteratorSourceFieldBuilder() {
            if (blockIteratorSourceBuilder_ == null) {
                // Seeds from the current value when active, else from the empty default; the slot
                // is then nulled because the field builder owns the value.
                if (!(dataSourceCase_ == 3)) {
                    dataSource_ = BlockIteratorSourceProto.getDefaultInstance();
                }
                blockIteratorSourceBuilder_ = new SingleFieldBuilderV3<
                        BlockIteratorSourceProto, BlockIteratorSourceProto.Builder, BlockIteratorSourceProtoOrBuilder>(
                        (BlockIteratorSourceProto) dataSource_,
                        getParentForChildren(),
                        isClean());
                dataSource_ = null;
            }
            // The case becomes 3 on every call, whether or not the field builder was just created.
            dataSourceCase_ = 3;
            onChanged();
            return blockIteratorSourceBuilder_;
        }

        /**
         * <code>string CteSourceName = 4;</code>
         *
         * <pre>
         * cte类型
         * </pre>
         *
         * @return Whether the cteSourceName field is set.
         */
        @Override
        public boolean hasCteSourceName() {
            // Presence is the case number, so an empty name that was set still counts.
            return dataSourceCase_ == 4;
        }
        /**
         * <code>string CteSourceName = 4;</code>
         *
         * <pre>
         * cte类型
         * </pre>
         *
         * @return The cteSourceName.
         */
        @Override
        public String getCteSourceName() {
            // An inactive member reads as ""; stored bytes are decoded once and the String is
            // cached in the slot.
            Object ref = "";
            if (dataSourceCase_ == 4) {
                ref = dataSource_;
            }
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (dataSourceCase_ == 4) {
                    dataSource_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string CteSourceName = 4;</code>
         *
         * <pre>
         * cte类型
         * </pre>
         *
         * @return The bytes for cteSourceName.
         */
        @Override
        public com.lorbenex.polars.protobuf.ByteString
        getCteSourceNameBytes() {
            // An inactive member gives the bytes of ""; a stored String is encoded once and the
            // ByteString cached.
            Object ref = "";
            if (dataSourceCase_ == 4) {
                ref = dataSource_;
            }
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b =
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                if (dataSourceCase_ == 4) {
                    dataSource_ = b;
                }
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string CteSourceName = 4;</code>
         *
         * <pre>
         * cte类型
         * </pre>
         *
         * @param value The cteSourceName to set.
         * @return This builder for chaining.
         */
        public Builder setCteSourceName(
                String value) {
            // Null is rejected; the empty string is allowed and still marks CteSourceName as the
            // active member.
            if (value == null) {
                throw new NullPointerException();
            }
            dataSourceCase_ = 4;
            dataSource_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string CteSourceName = 4;</code>
         *
         * <pre>
         * cte类型
         * </pre>
         *
         * @return This builder for chaining.
         */
        public Builder clearCteSourceName() {
            // Only clears when CteSourceName is active, so a table or block source set earlier
            // stays put.
            if (dataSourceCase_ == 4) {
                dataSourceCase_ = 0;
                dataSource_ = null;
                onChanged();
            }
            return this;
        }
        /**
         * <code>string CteSourceName = 4;</code>
         *
         * <pre>
         * cte类型
         * </pre>
         *
         * @param value The bytes for cteSourceName to set.
         * @return This builder for chaining.
         */
        public Builder setCteSourceNameBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8 before storing them, the same rule the parser
            // applies through readStringRequireUtf8.
            checkByteStringIsUtf8(value);
            dataSourceCase_ = 4;
            dataSource_ = value;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the unknown fields wholesale, unlike mergeUnknownFields below, which
            // combines them.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    private static final DataSourceNodeProto DEFAULT_INSTANCE;
    static {
        // Built once with every field at its default and shared by all callers; toBuilder and
        // mergeFrom test against it by identity.
        DEFAULT_INSTANCE = new DataSourceNodeProto();
    }

    public static DataSourceNodeProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse creates a new instance through the stream constructor; the base parser's other
     * entry points all funnel into parsePartialFrom.
     */
    private static final Parser<DataSourceNodeProto>
            PARSER = new AbstractParser<DataSourceNodeProto>() {
        @Override
        public DataSourceNodeProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new DataSourceNodeProto(input, extensionRegistry);
        }
    };

    public static Parser<DataSourceNodeProto> parser() {
        // The same single parser object serves every call and every thread.
        return PARSER;
    }

    @Override
    public Parser<DataSourceNodeProto> getParserForType() {
        return PARSER;
    }

    @Override
    public DataSourceNodeProto getDefaultInstanceForType() {
        // Same shared empty instance as getDefaultInstance, reached through the message interface.
        return DEFAULT_INSTANCE;
    }

}
