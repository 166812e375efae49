/*
 * Holds three UTF-8 strings (tableSpace, schema and table, field numbers 1 to 3) as an immutable
 * protobuf message, plus a mutable Builder that assembles it. Parsing goes from the static
 * parseFrom methods into PARSER, which runs the stream constructor: it reads tags until the input
 * ends and keeps any unrecognised field in an unknown-field set. Each string field is an Object
 * holding either a String or a ByteString, converted on demand to whichever form a caller asks
 * for, with the converted form cached back into the field. Serialization skips empty strings, so
 * an empty value and an unset one encode the same way. Builders start from DEFAULT_INSTANCE, whose
 * three strings are all empty.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 * 表相关的信息
 * </pre>
 *
 * Protobuf type {@code api.TableAwareInfoProto}
 */
public  final class TableAwareInfoProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.TableAwareInfoProto)
        TableAwareInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use TableAwareInfoProto.newBuilder() to construct.
    private TableAwareInfoProto(GeneratedMessageV3.Builder<?> builder) {
        // The three string fields get no value here; buildPartial assigns them from the builder
        // right after calling this constructor.
        super(builder);
    }
    /**
     * Empty strings are the proto3 defaults; DEFAULT_INSTANCE, newInstance and the parsing
     * constructor all start from this state, so any field absent from the input reads as "".
     */
    private TableAwareInfoProto() {
        tableSpace_ = "";
        schema_ = "";
        table_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Gives the base class a fresh empty instance to fill when it creates messages
        // reflectively.
        return new TableAwareInfoProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Filled by the parsing constructor with every field whose tag is not 10, 18 or 26, so
        // those bytes survive a later writeTo.
        return this.unknownFields;
    }
    private TableAwareInfoProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-argument constructor first, so fields missing from the input keep their
        // empty-string defaults.
        this();
        // A null registry is rejected before any bytes are read, even if the input holds no
        // extensions.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input; any other tag is (field number << 3) |
                // wire type, so field 1 as a length-delimited string is 1*8+2 = 10, field 2 is 18
                // and field 3 is 26.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Any tag other than the three known ones is stored in unknownFields; a
                        // false return means the tag ends this message, which stops the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // Input that is not valid UTF-8 makes readStringRequireUtf8 throw instead
                        // of storing the bytes; if the same tag appears twice, the last value
                        // wins.
                        String s = input.readStringRequireUtf8();

                        tableSpace_ = s;
                        break;
                    }
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        schema_ = s;
                        break;
                    }
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        table_ = s;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the half-filled message lets a caller such as Builder.mergeFrom recover
            // the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps other I/O failures so the constructor only ever throws
            // InvalidProtocolBufferException, also carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even an unfinished message has its unknown
            // fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is owned by StatementAPIProto and shared by this class and its Builder.
        return StatementAPIProto.internal_static_api_TableAwareInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Field accessors for reflective get and set are set up lazily on first use, keyed to this
        // class and its Builder.
        return StatementAPIProto.internal_static_api_TableAwareInfoProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TableAwareInfoProto.class, TableAwareInfoProto.Builder.class);
    }

    /**
     * Also mixed into hashCode ahead of the field's value.
     */
    public static final int TABLESPACE_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; volatile so a conversion cached by one thread's
     * getter is seen whole by other threads.
     */
    private volatile Object tableSpace_;
    /**
     * <pre>
     * 表空间
     * </pre>
     *
     * <code>string tableSpace = 1;</code>
     * @return The tableSpace.
     */
    @Override
    public String getTableSpace() {
        // A parsed message already stores a String, but after getTableSpaceBytes the field holds a
        // ByteString; this decodes it once and stores the String back, so the field may switch
        // forms between calls.
        Object ref = tableSpace_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            tableSpace_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 表空间
     * </pre>
     *
     * <code>string tableSpace = 1;</code>
     * @return The bytes for tableSpace.
     */
    @Override
    public ByteString
    getTableSpaceBytes() {
        // Encodes once and caches the ByteString; writeTo and getSerializedSize call this, so
        // after serializing, the field holds bytes until the next getTableSpace.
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

    public static final int SCHEMA_FIELD_NUMBER = 2;
    private volatile Object schema_;
    /**
     * <pre>
     * 数据表空间
     * </pre>
     *
     * <code>string schema = 2;</code>
     * @return The schema.
     */
    @Override
    public String getSchema() {
        // Same lazy String and ByteString switching as getTableSpace, applied to schema_.
        Object ref = schema_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            schema_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 数据表空间
     * </pre>
     *
     * <code>string schema = 2;</code>
     * @return The bytes for schema.
     */
    @Override
    public ByteString
    getSchemaBytes() {
        // Caches the UTF-8 encoding in schema_ so that repeated serialization does not re-encode
        // the string.
        Object ref = schema_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            schema_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int TABLE_FIELD_NUMBER = 3;
    private volatile Object table_;
    /**
     * <pre>
     * 表
     * </pre>
     *
     * <code>string table = 3;</code>
     * @return The table.
     */
    @Override
    public String getTable() {
        // Same lazy decoding as the other getters, for the table field.
        Object ref = table_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            table_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 表
     * </pre>
     *
     * <code>string table = 3;</code>
     * @return The bytes for table.
     */
    @Override
    public ByteString
    getTableBytes() {
        // writeTo and equality checks on bytes rely on this to turn table_ into a ByteString once
        // and reuse it.
        Object ref = table_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            table_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * -1 means not yet checked, 0 false, 1 true; with no required fields the check always ends up
     * as 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {return true;}
        if (isInitialized == 0) {return false;}

        // No field is required, so there is nothing to validate before caching true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Empty strings are left out as proto3 defaults; the bytes getter has already converted
        // tableSpace_ to a ByteString, which writeString then writes without encoding it again.
        if (!getTableSpaceBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, tableSpace_);
        }
        if (!getSchemaBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, schema_);
        }
        if (!getTableBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, table_);
        }
        // Unknown fields go out after the known ones, so fields this type does not recognise
        // survive a parse and write round trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 for "not computed"; caching works because a built message's
        // fields never change afterwards.
        int size = memoizedSize;
        if (size != -1) {return size;}

        size = 0;
        if (!getTableSpaceBytes().isEmpty()) {
            // Counts the tag, the length prefix and the bytes: for "abc" that is 1 tag byte + 1
            // length byte + 3 = 5.
            size += GeneratedMessageV3.computeStringSize(1, tableSpace_);
        }
        if (!getSchemaBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, schema_);
        }
        if (!getTableBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, table_);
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
        if (!(obj instanceof TableAwareInfoProto)) {
            // Objects of any other type are left to the base class equality.
            return super.equals(obj);
        }
        TableAwareInfoProto other = (TableAwareInfoProto) obj;

        // Compares decoded strings, so one message holding a String and another holding a
        // ByteString with the same UTF-8 content are equal.
        if (!getTableSpace()
                .equals(other.getTableSpace())) {return false;}
        if (!getSchema()
                .equals(other.getSchema())) {return false;}
        if (!getTable()
                .equals(other.getTable())) {return false;}
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 stands for "not computed", so a hash that really is 0 is recomputed on every call,
        // with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor and then each field number before its value, each with its own
        // multiplier, so the same text in different fields gives different hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TABLESPACE_FIELD_NUMBER;
        hash = (53 * hash) + getTableSpace().hashCode();
        hash = (37 * hash) + SCHEMA_FIELD_NUMBER;
        hash = (53 * hash) + getSchema().hashCode();
        hash = (37 * hash) + TABLE_FIELD_NUMBER;
        hash = (53 * hash) + getTable().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every byte-based overload goes through PARSER and reports bad input as
     * InvalidProtocolBufferException.
     */
    public static TableAwareInfoProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static TableAwareInfoProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static TableAwareInfoProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static  TableAwareInfoProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static TableAwareInfoProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static TableAwareInfoProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream overloads let plain I/O errors surface as IOException rather than as a protocol
     * error.
     */
    public static TableAwareInfoProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static TableAwareInfoProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then only that many bytes, so several messages can be
     * read one after another from one stream.
     */
    public static TableAwareInfoProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static TableAwareInfoProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static TableAwareInfoProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static TableAwareInfoProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public TableAwareInfoProto.Builder newBuilderForType() {
        return newBuilder();
    }
    public static TableAwareInfoProto.Builder newBuilder() {
        // The default instance hands back a new empty Builder, so every new builder starts with
        // three empty strings.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static TableAwareInfoProto.Builder newBuilder(TableAwareInfoProto prototype) {
        // Only the prototype's non-empty fields and its unknown fields are copied, by the merge
        // rules of Builder.mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public TableAwareInfoProto.Builder toBuilder() {
        // Merging the default instance would copy nothing, so a plain new Builder is returned for
        // it.
        return this == DEFAULT_INSTANCE
                ? new TableAwareInfoProto.Builder() : new TableAwareInfoProto.Builder().mergeFrom(this);
    }

    @Override
    protected TableAwareInfoProto.Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is notified of changes, so an enclosing builder sees edits made through this
        // nested one.
        TableAwareInfoProto.Builder builder = new TableAwareInfoProto.Builder(parent);
        return builder;
    }
    /**
     * <pre>
     * 表相关的信息
     * </pre>
     *
     * Protobuf type {@code api.TableAwareInfoProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<TableAwareInfoProto.Builder> implements
            // @@protoc_insertion_point(builder_implements:api.TableAwareInfoProto)
            TableAwareInfoProtoOrBuilder {
        /**
         * The Builder keeps its own String or ByteString fields, uses the same lazy conversion as
         * the message, and copies them into a new message in buildPartial.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return StatementAPIProto.internal_static_api_TableAwareInfoProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return StatementAPIProto.internal_static_api_TableAwareInfoProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TableAwareInfoProto.class, TableAwareInfoProto.Builder.class);
        }

        // Construct using TableAwareInfoProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (TableAwareInfoProto.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public TableAwareInfoProto.Builder clear() {
            // Resets all three fields to "", the same state as DEFAULT_INSTANCE, after the base
            // class clears the unknown fields.
            super.clear();
            tableSpace_ = "";

            schema_ = "";

            table_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return StatementAPIProto.internal_static_api_TableAwareInfoProto_descriptor;
        }

        @Override
        public TableAwareInfoProto getDefaultInstanceForType() {
            return TableAwareInfoProto.getDefaultInstance();
        }

        @Override
        public TableAwareInfoProto build() {
            // isInitialized always returns true for this type, so build never throws here and acts
            // like buildPartial.
            TableAwareInfoProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public TableAwareInfoProto buildPartial() {
            // Copies field references rather than contents; Strings and ByteStrings are immutable
            // and the builder only reassigns its fields, so later builder edits do not reach the
            // built message.
            TableAwareInfoProto result = new TableAwareInfoProto(this);
            result.tableSpace_ = tableSpace_;
            result.schema_ = schema_;
            result.table_ = table_;
            onBuilt();
            return result;
        }

        @Override
        public TableAwareInfoProto.Builder clone() {
            return super.clone();
        }
        @Override
        public TableAwareInfoProto.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public TableAwareInfoProto.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public TableAwareInfoProto.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public TableAwareInfoProto.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public TableAwareInfoProto.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public TableAwareInfoProto.Builder mergeFrom(Message other) {
            // Messages of other types fall back to the base class's merge, which goes field by
            // field through descriptors.
            if (other instanceof TableAwareInfoProto) {
                return mergeFrom((TableAwareInfoProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public TableAwareInfoProto.Builder mergeFrom(TableAwareInfoProto other) {
            // The default instance holds only empty fields, so merging it would change nothing.
            if (other == TableAwareInfoProto.getDefaultInstance()) {return this;}
            // Only non-empty values overwrite: with this table = "t1" and other's table = "",
            // table stays "t1", so an empty string in other cannot clear a field.
            if (!other.getTableSpace().isEmpty()) {
                tableSpace_ = other.tableSpace_;
                onChanged();
            }
            if (!other.getSchema().isEmpty()) {
                schema_ = other.schema_;
                onChanged();
            }
            if (!other.getTable().isEmpty()) {
                table_ = other.table_;
                onChanged();
            }
            // Unknown fields are merged, not replaced, so fields from both sides are kept.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public TableAwareInfoProto.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            TableAwareInfoProto parsedMessage = null;
            try {
                // The constructor behind parsePartialFrom may throw with a partial message
                // attached; that message is taken from the exception below.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (TableAwareInfoProto) e.getUnfinishedMessage();
                // If an IOException caused the failure, that IOException is rethrown; otherwise
                // the protocol exception is.
                throw e.unwrapIOException();
            } finally {
                // Runs before the exception leaves, so the builder keeps every field read before
                // the failure.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Starts as the "" default so a new builder matches DEFAULT_INSTANCE.
         */
        private Object tableSpace_ = "";
        /**
         * <pre>
         * 表空间
         * </pre>
         *
         * <code>string tableSpace = 1;</code>
         * @return The tableSpace.
         */
        @Override
        public String getTableSpace() {
            // Same result as the message's getter with the branches swapped: bytes are decoded and
            // the String cached in the builder field.
            Object ref = tableSpace_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                tableSpace_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 表空间
         * </pre>
         *
         * <code>string tableSpace = 1;</code>
         * @return The bytes for tableSpace.
         */
        @Override
        public ByteString
        getTableSpaceBytes() {
            Object ref = tableSpace_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                tableSpace_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 表空间
         * </pre>
         *
         * <code>string tableSpace = 1;</code>
         * @param value The tableSpace to set.
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder setTableSpace(
                String value) {
            // Null is refused; clearTableSpace is the way to reset the field.
            if (value == null) {
                throw new NullPointerException();
            }

            tableSpace_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 表空间
         * </pre>
         *
         * <code>string tableSpace = 1;</code>
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder clearTableSpace() {

            // Reads the default instance's value, which is "", so a cleared field is left out of
            // serialization.
            tableSpace_ = getDefaultInstance().getTableSpace();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 表空间
         * </pre>
         *
         * <code>string tableSpace = 1;</code>
         * @param value The bytes for tableSpace to set.
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder setTableSpaceBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8, the same rule the parser enforces on input.
            checkByteStringIsUtf8(value);

            tableSpace_ = value;
            onChanged();
            return this;
        }

        /**
         * Same String or ByteString storage as tableSpace_, starting at "".
         */
        private Object schema_ = "";
        /**
         * <pre>
         * 数据表空间
         * </pre>
         *
         * <code>string schema = 2;</code>
         * @return The schema.
         */
        @Override
        public String getSchema() {
            Object ref = schema_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                schema_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 数据表空间
         * </pre>
         *
         * <code>string schema = 2;</code>
         * @return The bytes for schema.
         */
        @Override
        public ByteString
        getSchemaBytes() {
            Object ref = schema_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                schema_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 数据表空间
         * </pre>
         *
         * <code>string schema = 2;</code>
         * @param value The schema to set.
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder setSchema(
                String value) {
            // Null is refused; use clearSchema to reset the field to "".
            if (value == null) {
                throw new NullPointerException();
            }

            schema_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 数据表空间
         * </pre>
         *
         * <code>string schema = 2;</code>
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder clearSchema() {

            schema_ = getDefaultInstance().getSchema();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 数据表空间
         * </pre>
         *
         * <code>string schema = 2;</code>
         * @param value The bytes for schema to set.
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder setSchemaBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8, as readStringRequireUtf8 does during
            // parsing.
            checkByteStringIsUtf8(value);

            schema_ = value;
            onChanged();
            return this;
        }

        /**
         * Same String or ByteString storage as the other builder fields, starting at "".
         */
        private Object table_ = "";
        /**
         * <pre>
         * 表
         * </pre>
         *
         * <code>string table = 3;</code>
         * @return The table.
         */
        @Override
        public String getTable() {
            Object ref = table_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                table_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 表
         * </pre>
         *
         * <code>string table = 3;</code>
         * @return The bytes for table.
         */
        @Override
        public ByteString
        getTableBytes() {
            Object ref = table_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                table_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 表
         * </pre>
         *
         * <code>string table = 3;</code>
         * @param value The table to set.
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder setTable(
                String value) {
            // Null is refused; use clearTable to reset the field to "".
            if (value == null) {
                throw new NullPointerException();
            }

            table_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 表
         * </pre>
         *
         * <code>string table = 3;</code>
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder clearTable() {

            // The default instance's table is "", so after this the field is skipped on write.
            table_ = getDefaultInstance().getTable();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 表
         * </pre>
         *
         * <code>string table = 3;</code>
         * @param value The bytes for table to set.
         * @return This builder for chaining.
         */
        public TableAwareInfoProto.Builder setTableBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8, keeping the builder's bytes decodable by
            // getTable.
            checkByteStringIsUtf8(value);

            table_ = value;
            onChanged();
            return this;
        }

        @Override
        public final TableAwareInfoProto.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final TableAwareInfoProto.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:api.TableAwareInfoProto)
    }

    // @@protoc_insertion_point(class_scope:api.TableAwareInfoProto)
    private static final TableAwareInfoProto DEFAULT_INSTANCE;
    static {
        // Built once in the static initializer with three empty strings; newBuilder, the mergeFrom
        // early exit and getDefaultInstance all use this one object.
        DEFAULT_INSTANCE = new TableAwareInfoProto();
    }

    public static TableAwareInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each parse builds a new message through the stream constructor; parsePartialFrom does no
     * initialization check, and this type has no required fields to check.
     */
    private static final Parser<TableAwareInfoProto>
            PARSER = new AbstractParser<TableAwareInfoProto>() {
        @Override
        public TableAwareInfoProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new TableAwareInfoProto(input, extensionRegistry);
        }
    };

    public static Parser<TableAwareInfoProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<TableAwareInfoProto> getParserForType() {
        return PARSER;
    }

    @Override
    public TableAwareInfoProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
