/*
 * Holds a message of three UTF-8 string fields and converts it to and from the protobuf wire
 * format. Parsing runs through PARSER into the stream constructor, which reads tagged fields until
 * end of input and keeps unrecognized ones in an unknown-field set. Serialization writes only the
 * non-empty strings, then those unknown fields. The message has no setters: values are set on the
 * nested Builder, whose buildPartial copies them into a new instance. Each string is stored as
 * either a String or a ByteString, and the getters convert it lazily and cache the converted form
 * back in the field.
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

public final class LoadSchemaInfoProto extends
        GeneratedMessageV3 implements
        LoadSchemaInfoProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use LoadSchemaInfoProto.newBuilder() to construct.
    private LoadSchemaInfoProto(GeneratedMessageV3.Builder<?> builder) {
        // Used by Builder.buildPartial, which copies the three field values in right after this
        // returns.
        super(builder);
    }

    /**
     * Starts each field as the empty string, the proto3 default, so the getters never meet null.
     * Used for DEFAULT_INSTANCE, for newInstance and as the first step of the parsing constructor.
     */
    private LoadSchemaInfoProto() {
        fromTableSpaceName_ = "";
        toTableSpace_ = "";
        schemaName_ = "";
    }

    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new LoadSchemaInfoProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads one message from input. Fields absent from the input keep the empty defaults set by
     * this(). A field that appears twice is overwritten, so the last occurrence wins.
     */
    private LoadSchemaInfoProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // Rejects a null registry before anything is read, since parseUnknownField passes it on.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at end of input. Any other tag is the field number shifted
                // left by three, OR'd with the wire type. So 10, 18 and 26 are fields 1, 2 and 3
                // with the length-delimited type 2, for example 1<<3|2 = 10.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // Invalid UTF-8 makes this throw InvalidProtocolBufferException rather
                        // than store raw bytes.
                        String s = input.readStringRequireUtf8();

                        fromTableSpaceName_ = s;
                        break;
                    }
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        toTableSpace_ = s;
                        break;
                    }
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        schemaName_ = s;
                        break;
                    }
                    default: {
                        // Unrecognized tags are kept in unknownFields so they survive a later
                        // writeTo. A false return, as for an end-group tag, ends the loop just
                        // like tag 0.
                        if (!parseUnknownField(
                                input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so that Builder.mergeFrom can still merge the
            // fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so the constructor only throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so the unfinished message handed out through the
            // exception also has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is held in MetaAPIProto; reflective access such as setField and the field
        // accessor table rely on it.
        return MetaAPIProto.internal_static_api_LoadSchemaInfoProto_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to this class's and Builder's accessors for reflective get
        // and set.
        return MetaAPIProto.internal_static_api_LoadSchemaInfoProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LoadSchemaInfoProto.class, LoadSchemaInfoProto.Builder.class);
    }

    public static final int FROMTABLESPACENAME_FIELD_NUMBER = 1;
    /**
     * Holds a String or a UTF-8 ByteString with the same value. Volatile, so a conversion cached
     * by one thread is visible to others.
     */
    private volatile Object fromTableSpaceName_;
    /**
     * <code>string fromTableSpaceName = 1;</code>
     */
    public String getFromTableSpaceName() {
        // A ByteString, as left by getFromTableSpaceNameBytes or copied from a builder, is decoded
        // once and replaced by the String, so later calls skip decoding.
        Object ref = fromTableSpaceName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            fromTableSpaceName_ = s;
            return s;
        }
    }
    /**
     * <code>string fromTableSpaceName = 1;</code>
     */
    public ByteString
    getFromTableSpaceNameBytes() {
        // Mirror of the String getter: it encodes once and caches the ByteString. writeTo and
        // getSerializedSize call this, so after serialization the field holds bytes.
        Object ref = fromTableSpaceName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            fromTableSpaceName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int TOTABLESPACE_FIELD_NUMBER = 2;
    /**
     * Same String/ByteString caching as fromTableSpaceName_.
     */
    private volatile Object toTableSpace_;
    /**
     * <code>string toTableSpace = 2;</code>
     */
    public String getToTableSpace() {
        // Decodes and caches like getFromTableSpaceName.
        Object ref = toTableSpace_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            toTableSpace_ = s;
            return s;
        }
    }
    /**
     * <code>string toTableSpace = 2;</code>
     */
    public ByteString
    getToTableSpaceBytes() {
        // Encodes and caches like getFromTableSpaceNameBytes.
        Object ref = toTableSpace_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                    (String) ref);
            toTableSpace_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SCHEMANAME_FIELD_NUMBER = 3;
    /**
     * Same String/ByteString caching as fromTableSpaceName_.
     */
    private volatile Object schemaName_;
    /**
     * <code>string schemaName = 3;</code>
     */
    public String getSchemaName() {
        // Decodes and caches like getFromTableSpaceName.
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
     * <code>string schemaName = 3;</code>
     */
    public ByteString
    getSchemaNameBytes() {
        // Encodes and caches like getFromTableSpaceNameBytes.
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
     * Caches the isInitialized result: -1 means not yet computed and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so the check always succeeds and stores 1.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Empty strings are the default and are skipped. A message whose fields are all empty and
        // which has no unknown fields therefore writes zero bytes. writeString accepts either
        // stored form of the field.
        if (!getFromTableSpaceNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, fromTableSpaceName_);
        }
        if (!getToTableSpaceBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, toTableSpace_);
        }
        if (!getSchemaNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, schemaName_);
        }
        // Unknown fields go last, after the known fields in field-number order.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call; after that the stored size is reused, since the
        // message's values never change. For example, fromTableSpaceName "ab" alone gives 1 tag
        // byte + 1 length byte + 2 data bytes = 4.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getFromTableSpaceNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, fromTableSpaceName_);
        }
        if (!getToTableSpaceBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, toTableSpace_);
        }
        if (!getSchemaNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, schemaName_);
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
        // Objects of any other type fall back to the superclass comparison.
        if (!(obj instanceof LoadSchemaInfoProto)) {
            return super.equals(obj);
        }
        LoadSchemaInfoProto other = (LoadSchemaInfoProto) obj;

        // Compares the decoded Strings, so a field stored as a ByteString equals the same text
        // stored as a String.
        if (!getFromTableSpaceName()
                .equals(other.getFromTableSpaceName())) return false;
        if (!getToTableSpace()
                .equals(other.getToTableSpace())) return false;
        if (!getSchemaName()
                .equals(other.getSchemaName())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed, so a hash that happens to be 0 is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the descriptor and each field number before its value, so the same text in
        // different fields gives different hashes.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + FROMTABLESPACENAME_FIELD_NUMBER;
        hash = (53 * hash) + getFromTableSpaceName().hashCode();
        hash = (37 * hash) + TOTABLESPACE_FIELD_NUMBER;
        hash = (53 * hash) + getToTableSpace().hashCode();
        hash = (37 * hash) + SCHEMANAME_FIELD_NUMBER;
        hash = (53 * hash) + getSchemaName().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload delegates to PARSER, which runs the stream constructor. Malformed
     * input raises InvalidProtocolBufferException.
     */
    public static LoadSchemaInfoProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LoadSchemaInfoProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LoadSchemaInfoProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LoadSchemaInfoProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LoadSchemaInfoProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LoadSchemaInfoProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The InputStream and CodedInputStream forms go through parseWithIOException, so stream errors
     * surface as plain IOException.
     */
    public static LoadSchemaInfoProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LoadSchemaInfoProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, which lets several
     * messages share one stream.
     */
    public static LoadSchemaInfoProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static LoadSchemaInfoProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static LoadSchemaInfoProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LoadSchemaInfoProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public LoadSchemaInfoProto.Builder newBuilderForType() {
        return newBuilder();
    }
    public static LoadSchemaInfoProto.Builder newBuilder() {
        // Builders start from the default instance, so all three fields begin empty.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static LoadSchemaInfoProto.Builder newBuilder(LoadSchemaInfoProto prototype) {
        // Merges only the prototype's non-empty fields into an all-empty builder, which gives a
        // copy of the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public LoadSchemaInfoProto.Builder toBuilder() {
        // The default instance skips the merge because it would copy nothing.
        return this == DEFAULT_INSTANCE
                ? new LoadSchemaInfoProto.Builder() : new LoadSchemaInfoProto.Builder().mergeFrom(this);
    }

    @Override
    protected LoadSchemaInfoProto.Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        // A builder with a parent notifies that parent through onChanged whenever it is modified.
        LoadSchemaInfoProto.Builder builder = new LoadSchemaInfoProto.Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.LoadSchemaInfoProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<LoadSchemaInfoProto.Builder> implements
            // @@protoc_insertion_point(builder_implements:api.LoadSchemaInfoProto)
            LoadSchemaInfoProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MetaAPIProto.internal_static_api_LoadSchemaInfoProto_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MetaAPIProto.internal_static_api_LoadSchemaInfoProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LoadSchemaInfoProto.class, LoadSchemaInfoProto.Builder.class);
        }

        // Construct using LoadSchemaInfoProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public LoadSchemaInfoProto.Builder clear() {
            // super.clear resets the unknown fields; the three strings are then set back to empty.
            super.clear();
            fromTableSpaceName_ = "";

            toTableSpace_ = "";

            schemaName_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MetaAPIProto.internal_static_api_LoadSchemaInfoProto_descriptor;
        }

        @Override
        public LoadSchemaInfoProto getDefaultInstanceForType() {
            return LoadSchemaInfoProto.getDefaultInstance();
        }

        @Override
        public LoadSchemaInfoProto build() {
            // isInitialized on this message always returns true, so build returns the same result
            // as buildPartial.
            LoadSchemaInfoProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LoadSchemaInfoProto buildPartial() {
            // Copies the stored objects as they are, String or ByteString, without converting
            // them. onBuilt marks that a result was handed out.
            LoadSchemaInfoProto result = new LoadSchemaInfoProto(this);
            result.fromTableSpaceName_ = fromTableSpaceName_;
            result.toTableSpace_ = toTableSpace_;
            result.schemaName_ = schemaName_;
            onBuilt();
            return result;
        }

        @Override
        public LoadSchemaInfoProto.Builder clone() {
            return super.clone();
        }
        @Override
        public LoadSchemaInfoProto.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public LoadSchemaInfoProto.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public LoadSchemaInfoProto.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public LoadSchemaInfoProto.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public LoadSchemaInfoProto.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public LoadSchemaInfoProto.Builder mergeFrom(Message other) {
            // A message of this exact type takes the typed merge; any other Message goes through
            // the superclass's reflective merge.
            if (other instanceof LoadSchemaInfoProto) {
                return mergeFrom((LoadSchemaInfoProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public LoadSchemaInfoProto.Builder mergeFrom(LoadSchemaInfoProto other) {
            // Merging the default instance would change nothing, so it returns at once.
            if (other == LoadSchemaInfoProto.getDefaultInstance()) return this;
            // Only non-empty values overwrite, so an empty string in other cannot clear a value
            // already set here. For example, a builder with schemaName "a" merged with an other
            // whose schemaName is "" keeps "a".
            if (!other.getFromTableSpaceName().isEmpty()) {
                fromTableSpaceName_ = other.fromTableSpaceName_;
                onChanged();
            }
            if (!other.getToTableSpace().isEmpty()) {
                toTableSpace_ = other.toTableSpace_;
                onChanged();
            }
            if (!other.getSchemaName().isEmpty()) {
                schemaName_ = other.schemaName_;
                onChanged();
            }
            // Unknown fields are merged as well, and onChanged fires even when no known field
            // changed.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public LoadSchemaInfoProto.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // If parsing fails partway, the partial message taken from the exception is still
            // merged in the finally block before the error propagates. The builder therefore keeps
            // the fields read before the failure.
            LoadSchemaInfoProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (LoadSchemaInfoProto) e.getUnfinishedMessage();
                // Rethrows the underlying IOException when the failure came from the stream, or
                // else the parse exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Holds a String or a ByteString like the message's field, and starts empty to match the
         * message default.
         */
        private Object fromTableSpaceName_ = "";
        /**
         * <code>string fromTableSpaceName = 1;</code>
         */
        public String getFromTableSpaceName() {
            // Decodes a ByteString, as set by setFromTableSpaceNameBytes, once and caches the
            // String.
            Object ref = fromTableSpaceName_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                fromTableSpaceName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string fromTableSpaceName = 1;</code>
         */
        public ByteString
        getFromTableSpaceNameBytes() {
            Object ref = fromTableSpaceName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                fromTableSpaceName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string fromTableSpaceName = 1;</code>
         */
        public LoadSchemaInfoProto.Builder setFromTableSpaceName(
                String value) {
            // Null is rejected because the field must always hold a String or a ByteString;
            // clearFromTableSpaceName resets it instead.
            if (value == null) {
                throw new NullPointerException();
            }

            fromTableSpaceName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string fromTableSpaceName = 1;</code>
         */
        public LoadSchemaInfoProto.Builder clearFromTableSpaceName() {

            // Resets to the default instance's value, which is the empty string.
            fromTableSpaceName_ = getDefaultInstance().getFromTableSpaceName();
            onChanged();
            return this;
        }
        /**
         * <code>string fromTableSpaceName = 1;</code>
         */
        public LoadSchemaInfoProto.Builder setFromTableSpaceNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Validates the bytes as UTF-8 up front, so later decoding by the getters and writeTo
            // gets well-formed text.
            checkByteStringIsUtf8(value);

            fromTableSpaceName_ = value;
            onChanged();
            return this;
        }

        /**
         * Same dual String/ByteString storage as fromTableSpaceName_.
         */
        private Object toTableSpace_ = "";
        /**
         * <code>string toTableSpace = 2;</code>
         */
        public String getToTableSpace() {
            Object ref = toTableSpace_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                toTableSpace_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string toTableSpace = 2;</code>
         */
        public ByteString
        getToTableSpaceBytes() {
            Object ref = toTableSpace_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                toTableSpace_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string toTableSpace = 2;</code>
         */
        public LoadSchemaInfoProto.Builder setToTableSpace(
                String value) {
            // Rejects null; clearToTableSpace resets the field instead.
            if (value == null) {
                throw new NullPointerException();
            }

            toTableSpace_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string toTableSpace = 2;</code>
         */
        public LoadSchemaInfoProto.Builder clearToTableSpace() {

            toTableSpace_ = getDefaultInstance().getToTableSpace();
            onChanged();
            return this;
        }
        /**
         * <code>string toTableSpace = 2;</code>
         */
        public LoadSchemaInfoProto.Builder setToTableSpaceBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Validates UTF-8 before storing, as setFromTableSpaceNameBytes does.
            checkByteStringIsUtf8(value);

            toTableSpace_ = value;
            onChanged();
            return this;
        }

        /**
         * Same dual String/ByteString storage as fromTableSpaceName_.
         */
        private Object schemaName_ = "";
        /**
         * <code>string schemaName = 3;</code>
         */
        public String getSchemaName() {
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
         * <code>string schemaName = 3;</code>
         */
        public ByteString
        getSchemaNameBytes() {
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
         * <code>string schemaName = 3;</code>
         */
        public LoadSchemaInfoProto.Builder setSchemaName(
                String value) {
            // Rejects null; clearSchemaName resets the field instead.
            if (value == null) {
                throw new NullPointerException();
            }

            schemaName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string schemaName = 3;</code>
         */
        public LoadSchemaInfoProto.Builder clearSchemaName() {

            schemaName_ = getDefaultInstance().getSchemaName();
            onChanged();
            return this;
        }
        /**
         * <code>string schemaName = 3;</code>
         */
        public LoadSchemaInfoProto.Builder setSchemaNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Validates UTF-8 before storing, as setFromTableSpaceNameBytes does.
            checkByteStringIsUtf8(value);

            schemaName_ = value;
            onChanged();
            return this;
        }
        @Override
        public final LoadSchemaInfoProto.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the whole unknown-field set, unlike mergeUnknownFields, which combines
            // sets.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final LoadSchemaInfoProto.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:api.LoadSchemaInfoProto)
    }

    // @@protoc_insertion_point(class_scope:api.LoadSchemaInfoProto)
    private static final LoadSchemaInfoProto DEFAULT_INSTANCE;
    static {
        // The shared all-empty instance. toBuilder and mergeFrom compare against it by identity,
        // and newBuilder starts from it.
        DEFAULT_INSTANCE = new LoadSchemaInfoProto();
    }

    public static LoadSchemaInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<LoadSchemaInfoProto>
            PARSER = new AbstractParser<LoadSchemaInfoProto>() {
        @Override
        public LoadSchemaInfoProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new LoadSchemaInfoProto(input, extensionRegistry);
        }
    };

    public static Parser<LoadSchemaInfoProto> parser() {
        // Returns the same shared PARSER that every parseFrom overload uses.
        return PARSER;
    }

    @Override
    public Parser<LoadSchemaInfoProto> getParserForType() {
        // Lets generic code reach this type's parser through an instance.
        return PARSER;
    }

    @Override
    public LoadSchemaInfoProto getDefaultInstanceForType() {
        // Returns the shared empty instance for this type.
        return DEFAULT_INSTANCE;
    }

}
