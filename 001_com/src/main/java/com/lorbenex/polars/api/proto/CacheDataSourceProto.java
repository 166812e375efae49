/*
 * Holds a message of three single strings and one repeated string list, and converts it to and
 * from the protobuf wire format. Reading goes through the static PARSER, which runs the private
 * stream constructor to fill the fields tag by tag. Writing goes through writeTo and
 * getSerializedSize, which both skip empty single strings. New values are made with the nested
 * Builder, whose setters and mergeFrom change only its own fields until buildPartial hands them to
 * a fresh message. Message and Builder store each single string as either a String or a
 * ByteString, converted lazily, and the list as a LazyStringList whose ownership the Builder
 * tracks with bit 0 of a bit mask.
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
import com.lorbenex.polars.protobuf.LazyStringArrayList;
import com.lorbenex.polars.protobuf.LazyStringList;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.ProtocolStringList;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Instances come only from the Builder, from parsing, or once as DEFAULT_INSTANCE. No public
 * method changes a field value afterwards, which lets getSerializedSize and hashCode cache their
 * results.
 */
public final class CacheDataSourceProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.CacheDataSourceProto)
        CacheDataSourceProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use CacheDataSourceProto.newBuilder() to construct.
    private CacheDataSourceProto(GeneratedMessageV3.Builder<?> builder) {
        // Unknown fields come from the builder through the superclass; buildPartial assigns the
        // four field values right after this call.
        super(builder);
    }
    /**
     * Sets every field to its empty default, so an unset string reads as "" and the list reads as
     * empty rather than null; both DEFAULT_INSTANCE and the parsing constructor start from here.
     */
    private CacheDataSourceProto() {
        cacheSpace_ = "";
        cacheName_ = "";
        columnNames_ = LazyStringArrayList.EMPTY;
        cacheSchema_ = "";
    }

    /**
     * Lets the base class create a blank instance; the parameter is ignored.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new CacheDataSourceProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads fields until the stream ends or an end-group tag appears. It keeps the last value seen
     * for each single string and appends each repeated value in arrival order; for example the
     * bytes 0x1A 0x01 'a' 0x1A 0x01 'b' yield column names [a, b].
     */
    private CacheDataSourceProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is refused before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records that columnNames_ has been swapped from the shared empty list to a list
        // owned by this instance; it is a local variable because a finished message keeps no bit
        // field.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag is the field number shifted left by three bits, ORed with the wire
                // type. Every field here is length-delimited (type 2), so field 1 gives 10, field
                // 2 gives 18, field 3 gives 26 and field 4 gives 34.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unrecognised tags are kept in unknownFields, so writeTo emits them
                        // again. A false result means an end-group tag was read, and parsing stops
                        // there.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // readStringRequireUtf8 throws on bytes that are not valid UTF-8, so every
                        // stored value decodes cleanly in the getters later.
                        String s = input.readStringRequireUtf8();

                        cacheSpace_ = s;
                        break;
                    }
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        cacheName_ = s;
                        break;
                    }
                    case 26: {
                        String s = input.readStringRequireUtf8();
                        // The first value for field 3 replaces the shared empty list with a new
                        // list of this instance's own, so the shared EMPTY constant is never added
                        // to.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            columnNames_ = new LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        columnNames_.add(s);
                        break;
                    }
                    case 34: {
                        String s = input.readStringRequireUtf8();

                        cacheSchema_ = s;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the fields read so far, so a caller such as Builder.mergeFrom can still use
            // the partial result.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O errors are wrapped the same way, giving callers one exception type that
            // carries the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike. The list is frozen to a read-only view and the
            // unknown fields are built, so even a partial message offers no way to change its
            // fields.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                columnNames_ = columnNames_.getUnmodifiableView();
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * Schema description of this message type, held in NodeAPIProto; the base class's reflective
     * methods rely on it.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return NodeAPIProto.internal_static_api_CacheDataSourceProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to this class and its Builder so they can be read and set
        // by descriptor.
        return NodeAPIProto.internal_static_api_CacheDataSourceProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CacheDataSourceProto.class, CacheDataSourceProto.Builder.class);
    }

    public static final int CACHE_SPACE_FIELD_NUMBER = 1;
    /**
     * Holds either a String or the UTF-8 ByteString read from the wire. It is volatile so a
     * conversion cached by one thread is seen by others; both forms hold the same text, so a race
     * at worst repeats a conversion.
     */
    private volatile Object cacheSpace_;
    /**
     * <pre>
     * 缓存空间
     * </pre>
     *
     * <code>string cache_space = 1;</code>
     */
    public String getCacheSpace() {
        // Decodes a ByteString to a String on the first call and stores the String back, so later
        // calls skip the decoding.
        Object ref = cacheSpace_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            cacheSpace_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 缓存空间
     * </pre>
     *
     * <code>string cache_space = 1;</code>
     */
    public ByteString
    getCacheSpaceBytes() {
        // The reverse of getCacheSpace: it encodes the String to UTF-8 once and caches the
        // ByteString. writeTo and getSerializedSize call this to test for emptiness.
        Object ref = cacheSpace_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            cacheSpace_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int CACHE_NAME_FIELD_NUMBER = 2;
    private volatile Object cacheName_;
    /**
     * <pre>
     * 缓存名称
     * </pre>
     *
     * <code>string cache_name = 2;</code>
     */
    public String getCacheName() {
        // Same lazy String/ByteString caching as getCacheSpace, applied to field 2.
        Object ref = cacheName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            cacheName_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 缓存名称
     * </pre>
     *
     * <code>string cache_name = 2;</code>
     */
    public ByteString
    getCacheNameBytes() {
        Object ref = cacheName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            cacheName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int COLUMN_NAMES_FIELD_NUMBER = 3;
    /**
     * Read-only after construction: either LazyStringArrayList.EMPTY or an unmodifiable view set
     * by the parsing constructor or by buildPartial.
     */
    private LazyStringList columnNames_;
    /**
     * <pre>
     * 缓存的列
     * </pre>
     *
     * <code>repeated string column_names = 3;</code>
     */
    public ProtocolStringList
    getColumnNamesList() {
        // Returns the stored list itself with no copy; the list rejects changes.
        return columnNames_;
    }
    /**
     * <pre>
     * 缓存的列
     * </pre>
     *
     * <code>repeated string column_names = 3;</code>
     */
    public int getColumnNamesCount() {
        return columnNames_.size();
    }
    /**
     * <pre>
     * 缓存的列
     * </pre>
     *
     * <code>repeated string column_names = 3;</code>
     */
    public String getColumnNames(int index) {
        // An index outside 0..count-1 throws from the underlying list.
        return columnNames_.get(index);
    }
    /**
     * <pre>
     * 缓存的列
     * </pre>
     *
     * <code>repeated string column_names = 3;</code>
     */
    public ByteString
    getColumnNamesBytes(int index) {
        return columnNames_.getByteString(index);
    }

    public static final int CACHE_SCHEMA_FIELD_NUMBER = 4;
    private volatile Object cacheSchema_;
    /**
     * <pre>
     * 缓存的schema
     * </pre>
     *
     * <code>string cache_schema = 4;</code>
     */
    public String getCacheSchema() {
        // Same lazy String/ByteString caching as getCacheSpace, applied to field 4.
        Object ref = cacheSchema_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            cacheSchema_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 缓存的schema
     * </pre>
     *
     * <code>string cache_schema = 4;</code>
     */
    public ByteString
    getCacheSchemaBytes() {
        Object ref = cacheSchema_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            cacheSchema_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * -1 means not yet checked and 1 means initialized. This message has no required fields, so
     * the check ends at 1.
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

    /**
     * Writes fields in ascending field number, followed by the unknown fields. getSerializedSize
     * must count exactly the same fields, or any length prefix computed from it will not match the
     * bytes written here.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty single string is the default and is not written at all; a reader then sees the
        // field as unset and gets "" back.
        if (!getCacheSpaceBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, cacheSpace_);
        }
        if (!getCacheNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, cacheName_);
        }
        for (int i = 0; i < columnNames_.size(); i++) {
            // Every list element is written, empty ones included, each with its own tag 26. getRaw
            // hands over the stored String or ByteString without converting it.
            GeneratedMessageV3.writeString(output, 3, columnNames_.getRaw(i));
        }
        if (!getCacheSchemaBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 4, cacheSchema_);
        }
        // Unknown fields kept from parsing are written after the known ones.
        unknownFields.writeTo(output);
    }

    /**
     * A memoizedSize of -1 means not computed yet. The result is cached because the field values
     * never change after construction.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getCacheSpaceBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, cacheSpace_);
        }
        if (!getCacheNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, cacheName_);
        }
        {
            int dataSize = 0;
            for (int i = 0; i < columnNames_.size(); i++) {
                dataSize += computeStringSizeNoTag(columnNames_.getRaw(i));
            }
            size += dataSize;
            // computeStringSizeNoTag counts the length prefix plus the bytes, and each element
            // adds one tag byte because 26 fits in a single varint byte. Example: ["a", "bc"]
            // gives (1+1)+(1+2)=5 data bytes plus 2 tag bytes, 7 in all.
            size += 1 * getColumnNamesList().size();
        }
        if (!getCacheSchemaBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(4, cacheSchema_);
        }
        // Unknown fields count toward the size just as writeTo emits them.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares by field values, not by identity. Two messages are equal when they hold the same
     * strings, the same list in the same order and the same unknown fields, whichever String or
     * ByteString form each one stores.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CacheDataSourceProto)) {
            // Objects of other types go to the base class comparison.
            return super.equals(obj);
        }
        CacheDataSourceProto other = (CacheDataSourceProto) obj;

        if (!getCacheSpace()
                .equals(other.getCacheSpace())) return false;
        if (!getCacheName()
                .equals(other.getCacheName())) return false;
        if (!getColumnNamesList()
                .equals(other.getColumnNamesList())) return false;
        if (!getCacheSchema()
                .equals(other.getCacheSchema())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not computed, so a hash that really comes out as 0 is recomputed on each
        // call, with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the descriptor and each field number before that field's value, so equal
        // strings in different fields shift the hash differently.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + CACHE_SPACE_FIELD_NUMBER;
        hash = (53 * hash) + getCacheSpace().hashCode();
        hash = (37 * hash) + CACHE_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getCacheName().hashCode();
        // The list is mixed in only when it is non-empty.
        if (getColumnNamesCount() > 0) {
            hash = (37 * hash) + COLUMN_NAMES_FIELD_NUMBER;
            hash = (53 * hash) + getColumnNamesList().hashCode();
        }
        hash = (37 * hash) + CACHE_SCHEMA_FIELD_NUMBER;
        hash = (53 * hash) + getCacheSchema().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload goes through PARSER. Byte-based inputs throw
     * InvalidProtocolBufferException on malformed or non-UTF-8 data.
     */
    public static CacheDataSourceProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CacheDataSourceProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CacheDataSourceProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CacheDataSourceProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CacheDataSourceProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CacheDataSourceProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream-based overloads let read failures surface as IOException.
     */
    public static CacheDataSourceProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static CacheDataSourceProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then that many bytes, so several messages can be read
     * one after another from one stream.
     */
    public static CacheDataSourceProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static CacheDataSourceProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static CacheDataSourceProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static CacheDataSourceProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }
    /**
     * Starts from DEFAULT_INSTANCE, which toBuilder turns into a plain empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CacheDataSourceProto prototype) {
        // Copies the non-empty fields of prototype into a fresh Builder, following mergeFrom's
        // rules.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so a bare Builder is returned. Any other
        // message is merged into a new Builder, which may share that message's column list until
        // the Builder changes it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message sits inside a parent builder; the parent learns of changes
        // through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.CacheDataSourceProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.CacheDataSourceProto)
            CacheDataSourceProtoOrBuilder {
        /**
         * Holds pending field values in the same String-or-ByteString and list forms as the
         * message. Each setter calls onChanged so a parent builder, if any, learns of the change.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_CacheDataSourceProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_CacheDataSourceProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CacheDataSourceProto.class, CacheDataSourceProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.CacheDataSourceProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        /**
         * Resets all four fields to the defaults the message constructor uses.
         */
        @Override
        public Builder clear() {
            super.clear();
            cacheSpace_ = "";

            cacheName_ = "";

            columnNames_ = LazyStringArrayList.EMPTY;
            // Dropping ownership here means the next list change copies from EMPTY rather than
            // writing into it.
            bitField0_ = (bitField0_ & ~0x00000001);
            cacheSchema_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_CacheDataSourceProto_descriptor;
        }

        @Override
        public CacheDataSourceProto getDefaultInstanceForType() {
            return CacheDataSourceProto.getDefaultInstance();
        }

        /**
         * isInitialized on the result always returns true here, so build never throws and behaves
         * like buildPartial.
         */
        @Override
        public CacheDataSourceProto build() {
            CacheDataSourceProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public CacheDataSourceProto buildPartial() {
            // Hands its current field objects to the new message without copying them.
            CacheDataSourceProto result = new CacheDataSourceProto(this);
            int from_bitField0_ = bitField0_;
            result.cacheSpace_ = cacheSpace_;
            result.cacheName_ = cacheName_;
            // Before sharing, the list is made read-only and bit 0 is cleared. The Builder then no
            // longer owns the list, so its next list change copies it and the built message stays
            // untouched.
            if (((bitField0_ & 0x00000001) != 0)) {
                columnNames_ = columnNames_.getUnmodifiableView();
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.columnNames_ = columnNames_;
            result.cacheSchema_ = cacheSchema_;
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
            // Messages of other types fall back to the base class's merge, which goes field by
            // field through descriptors.
            if (other instanceof CacheDataSourceProto) {
                return mergeFrom((CacheDataSourceProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges by proto3 rules: a non-empty single string in other overwrites this one, an empty
         * one leaves it alone, and column names are appended. Example: this Builder has name "x"
         * and columns [a], other has name "" and columns [b]; the result keeps "x" and has [a, b].
         */
        public Builder mergeFrom(CacheDataSourceProto other) {
            // Merging the default instance changes nothing, so it returns at once.
            if (other == CacheDataSourceProto.getDefaultInstance()) {
                return this;
            }
            if (!other.getCacheSpace().isEmpty()) {
                // Copies the stored object, String or ByteString, as it is, which avoids a
                // conversion.
                cacheSpace_ = other.cacheSpace_;
                onChanged();
            }
            if (!other.getCacheName().isEmpty()) {
                cacheName_ = other.cacheName_;
                onChanged();
            }
            if (!other.columnNames_.isEmpty()) {
                if (columnNames_.isEmpty()) {
                    // While this list is empty, other's read-only list is adopted rather than
                    // copied, and bit 0 is cleared so a later add copies it first.
                    columnNames_ = other.columnNames_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    // Otherwise the list is made writable before appending, so a list shared with
                    // a built message is never changed.
                    ensureColumnNamesIsMutable();
                    columnNames_.addAll(other.columnNames_);
                }
                onChanged();
            }
            if (!other.getCacheSchema().isEmpty()) {
                cacheSchema_ = other.cacheSchema_;
                onChanged();
            }
            // Unknown fields from other are merged in whichever known fields changed.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message from the stream and merges it in. On a parse error, the fields
         * read before the error are still merged in the finally block, and then the error is
         * rethrown; if an IOException caused it, that IOException is thrown instead.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            CacheDataSourceProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (CacheDataSourceProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0 set means columnNames_ is a list this Builder created and may change. Clear means
         * the list may be EMPTY or shared with a message or another Builder.
         */
        private int bitField0_;

        private Object cacheSpace_ = "";
        /**
         * <pre>
         * 缓存空间
         * </pre>
         *
         * <code>string cache_space = 1;</code>
         */
        public String getCacheSpace() {
            Object ref = cacheSpace_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                cacheSpace_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 缓存空间
         * </pre>
         *
         * <code>string cache_space = 1;</code>
         */
        public ByteString
        getCacheSpaceBytes() {
            Object ref = cacheSpace_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                cacheSpace_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 缓存空间
         * </pre>
         *
         * <code>string cache_space = 1;</code>
         */
        public Builder setCacheSpace(
                String value) {
            // Null is rejected; use clearCacheSpace or an empty string instead.
            if (value == null) {
                throw new NullPointerException();
            }

            cacheSpace_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存空间
         * </pre>
         *
         * <code>string cache_space = 1;</code>
         */
        public Builder clearCacheSpace() {

            // Resets the field to the default instance's value, the empty string.
            cacheSpace_ = getDefaultInstance().getCacheSpace();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存空间
         * </pre>
         *
         * <code>string cache_space = 1;</code>
         */
        public Builder setCacheSpaceBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected before being stored, giving the same
            // guarantee that parsed values have.
            checkByteStringIsUtf8(value);

            cacheSpace_ = value;
            onChanged();
            return this;
        }

        private Object cacheName_ = "";
        /**
         * <pre>
         * 缓存名称
         * </pre>
         *
         * <code>string cache_name = 2;</code>
         */
        public String getCacheName() {
            Object ref = cacheName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                cacheName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 缓存名称
         * </pre>
         *
         * <code>string cache_name = 2;</code>
         */
        public ByteString
        getCacheNameBytes() {
            Object ref = cacheName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                cacheName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 缓存名称
         * </pre>
         *
         * <code>string cache_name = 2;</code>
         */
        public Builder setCacheName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            cacheName_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存名称
         * </pre>
         *
         * <code>string cache_name = 2;</code>
         */
        public Builder clearCacheName() {

            cacheName_ = getDefaultInstance().getCacheName();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存名称
         * </pre>
         *
         * <code>string cache_name = 2;</code>
         */
        public Builder setCacheNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            cacheName_ = value;
            onChanged();
            return this;
        }

        private LazyStringList columnNames_ = LazyStringArrayList.EMPTY;
        /**
         * Copy-on-write step. When the Builder does not yet own columnNames_, it copies the list
         * into a new one and sets bit 0; later calls see the bit and reuse the owned list. Every
         * list mutator calls this first.
         */
        private void ensureColumnNamesIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                columnNames_ = new LazyStringArrayList(columnNames_);
                bitField0_ |= 0x00000001;
            }
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public ProtocolStringList
        getColumnNamesList() {
            // Returns a read-only view, so callers cannot bypass ensureColumnNamesIsMutable and
            // change a list that a built message may also hold.
            return columnNames_.getUnmodifiableView();
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public int getColumnNamesCount() {
            return columnNames_.size();
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public String getColumnNames(int index) {
            return columnNames_.get(index);
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public ByteString
        getColumnNamesBytes(int index) {
            return columnNames_.getByteString(index);
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public Builder setColumnNames(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureColumnNamesIsMutable();
            // An index outside 0..count-1 is rejected by the list after ownership has already been
            // taken.
            columnNames_.set(index, value);
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public Builder addColumnNames(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureColumnNamesIsMutable();
            columnNames_.add(value);
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public Builder addAllColumnNames(
                Iterable<String> values) {
            ensureColumnNamesIsMutable();
            // Appends each value of the Iterable to the owned list, in iteration order.
            AbstractMessageLite.Builder.addAll(
                    values, columnNames_);
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public Builder clearColumnNames() {
            // Goes back to the shared EMPTY list and clears ownership instead of clearing in
            // place, since the current list may belong to a built message.
            columnNames_ = LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存的列
         * </pre>
         *
         * <code>repeated string column_names = 3;</code>
         */
        public Builder addColumnNamesBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // UTF-8 is checked before ownership is taken, so a rejected value leaves the list
            // untouched.
            checkByteStringIsUtf8(value);
            ensureColumnNamesIsMutable();
            columnNames_.add(value);
            onChanged();
            return this;
        }

        private Object cacheSchema_ = "";
        /**
         * <pre>
         * 缓存的schema
         * </pre>
         *
         * <code>string cache_schema = 4;</code>
         */
        public String getCacheSchema() {
            Object ref = cacheSchema_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                cacheSchema_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 缓存的schema
         * </pre>
         *
         * <code>string cache_schema = 4;</code>
         */
        public ByteString
        getCacheSchemaBytes() {
            Object ref = cacheSchema_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                cacheSchema_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 缓存的schema
         * </pre>
         *
         * <code>string cache_schema = 4;</code>
         */
        public Builder setCacheSchema(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            cacheSchema_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存的schema
         * </pre>
         *
         * <code>string cache_schema = 4;</code>
         */
        public Builder clearCacheSchema() {

            cacheSchema_ = getDefaultInstance().getCacheSchema();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 缓存的schema
         * </pre>
         *
         * <code>string cache_schema = 4;</code>
         */
        public Builder setCacheSchemaBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            cacheSchema_ = value;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Delegates to the base Builder, which holds the unknown fields for this Builder.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:api.CacheDataSourceProto)
    }

    // @@protoc_insertion_point(class_scope:api.CacheDataSourceProto)
    private static final CacheDataSourceProto DEFAULT_INSTANCE;
    static {
        // Created once when the class loads, with all fields at their empty defaults. It serves as
        // the starting point for newBuilder and as the identity checked in mergeFrom.
        DEFAULT_INSTANCE = new CacheDataSourceProto();
    }

    public static CacheDataSourceProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<CacheDataSourceProto>
            PARSER = new AbstractParser<CacheDataSourceProto>() {
        @Override
        public CacheDataSourceProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse makes a new message through the stream constructor, which fills the
            // fields and then freezes them.
            return new CacheDataSourceProto(input, extensionRegistry);
        }
    };

    /**
     * The same PARSER, for callers that work through the Parser interface.
     */
    public static Parser<CacheDataSourceProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<CacheDataSourceProto> getParserForType() {
        return PARSER;
    }

    @Override
    public CacheDataSourceProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
