/*
 * Holds a plan node's id and a row-count limit as two int64 values, and converts them to and from
 * the protobuf wire format. Parsing goes through PARSER, whose parsePartialFrom calls the stream
 * constructor to read tags until the input ends. Serialization goes through writeTo and
 * getSerializedSize, which both skip fields equal to zero. A built message is not changed
 * afterwards: values are set on the nested Builder and copied across by buildPartial, and a
 * Builder can start from an existing message through toBuilder or mergeFrom. DEFAULT_INSTANCE has
 * both fields at zero and backs newBuilder and getDefaultInstance.
 */
package com.lorbenex.polars.proto.v2.plannode;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 * 表示限制输出前N行数据的算子
 * </pre>
 * <p>
 * Protobuf type {@code plannode.v2.RowRestrictNodeProto}
 */
public final class RowRestrictNodeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.v2.RowRestrictNodeProto)
        RowRestrictNodeProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use RowRestrictNodeProto.newBuilder() to construct.
    private RowRestrictNodeProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private RowRestrictNodeProto() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new RowRestrictNodeProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads one message from the stream field by field, starting from the no-argument constructor
     * so both fields begin at zero and stay zero if their tags never appear.
     */
    private RowRestrictNodeProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected here, before any bytes are consumed, rather than failing
        // later inside parseUnknownField.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            // Runs until readTag returns 0, which marks the end of the input, or until
            // parseUnknownField reports a group-end tag; if a field appears more than once, the
            // later value overwrites the earlier one.
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Any tag other than 8 or 16 is kept in unknownFields rather than dropped,
                        // so writeTo can emit it again and equals and hashCode take it into
                        // account.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 8 is field number 1 shifted left by three bits with wire type 0
                    // (varint), that is (1 << 3) | 0, so it carries id.
                    case 8: {

                        id_ = input.readInt64();
                        break;
                    }
                    // Tag 16 is (2 << 3) | 0, field 2 as a varint, so it carries restrictRowCount;
                    // a field 2 sent with any other wire type gives a different tag and goes to
                    // the default branch.
                    case 16: {

                        restrictRowCount_ = input.readInt64();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so a caller such as
            // Builder.mergeFrom(CodedInputStream) can still recover the fields read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even the unfinished message attached to an
            // exception has its unknown fields set rather than null.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return PlannodeMetaV2.internal_static_plannode_v2_RowRestrictNodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The table maps descriptor fields to this class's getters and Builder's setters, and the
        // reflective setField and getField calls depend on it.
        return PlannodeMetaV2.internal_static_plannode_v2_RowRestrictNodeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        RowRestrictNodeProto.class, Builder.class);
    }

    public static final int ID_FIELD_NUMBER = 1;
    private long id_;

    /**
     * <pre>
     *缺省字段
     * </pre>
     *
     * <code>int64 id = 1;</code>
     */
    public long getId() {
        return id_;
    }

    public static final int RESTRICTROWCOUNT_FIELD_NUMBER = 2;
    private long restrictRowCount_;

    /**
     * <code>int64 restrictRowCount = 2;</code>
     */
    public long getRestrictRowCount() {
        return restrictRowCount_;
    }

    /**
     * Caches the result of isInitialized: -1 means not yet checked, 1 true, 0 false. With no
     * required fields, the check below always ends at 1.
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

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A zero value is the proto3 default and is left out of the output. For example, id 1
        // writes tag byte 0x08 then varint 0x01, two bytes, while id 0 writes nothing.
        if (id_ != 0L) {
            output.writeInt64(1, id_);
        }
        if (restrictRowCount_ != 0L) {
            output.writeInt64(2, restrictRowCount_);
        }
        // Retained unknown fields are written after the known ones, so bytes parsed from another
        // sender survive a round trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call and is reused afterwards, which is sound only
        // because a built message's fields do not change.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (id_ != 0L) {
            size += CodedOutputStream.computeInt64Size(1, id_);
        }
        if (restrictRowCount_ != 0L) {
            // computeInt64Size counts the tag plus the varint. A value of 1000 takes 1 + 2 = 3
            // bytes, while any negative value takes 1 + 10 = 11 bytes, since int64 is not zigzag
            // encoded.
            size += CodedOutputStream.computeInt64Size(2, restrictRowCount_);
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
        if (!(obj instanceof RowRestrictNodeProto)) {
            // An object of another type is passed to the superclass comparison instead of being
            // treated here as unequal.
            return super.equals(obj);
        }
        RowRestrictNodeProto other = (RowRestrictNodeProto) obj;

        if (getId()
                != other.getId()) {
            return false;
        }
        if (getRestrictRowCount()
                != other.getRestrictRowCount()) {
            return false;
        }
        // Two messages with equal id and restrictRowCount still differ if they carry different
        // unknown fields.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A stored 0 means not yet computed, so a hash that really comes out as 0 is computed
        // again on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixing in the descriptor's hash and each field number keeps messages of other types with
        // the same field values from hashing alike.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getId());
        hash = (37 * hash) + RESTRICTROWCOUNT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getRestrictRowCount());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static RowRestrictNodeProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static RowRestrictNodeProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static RowRestrictNodeProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static RowRestrictNodeProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static RowRestrictNodeProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static RowRestrictNodeProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static RowRestrictNodeProto parseFrom(InputStream input)
            throws IOException {
        // parseWithIOException lets a plain IOException from the stream pass through unwrapped,
        // while format errors still surface as InvalidProtocolBufferException.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static RowRestrictNodeProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static RowRestrictNodeProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then parses only that many bytes, so several
        // messages can be read one after another from the same stream.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static RowRestrictNodeProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static RowRestrictNodeProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static RowRestrictNodeProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public RowRestrictNodeProto.Builder newBuilderForType() {
        return newBuilder();
    }

    public static RowRestrictNodeProto.Builder newBuilder() {
        // Starting from DEFAULT_INSTANCE means a new Builder begins with id and restrictRowCount
        // at 0.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static RowRestrictNodeProto.Builder newBuilder(RowRestrictNodeProto prototype) {
        // Copies prototype's non-zero fields into a fresh Builder via
        // mergeFrom(RowRestrictNodeProto).
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public RowRestrictNodeProto.Builder toBuilder() {
        // The default instance has nothing to copy, so it gets an empty Builder without going
        // through the merge.
        return this == DEFAULT_INSTANCE
                ? new RowRestrictNodeProto.Builder() : new RowRestrictNodeProto.Builder().mergeFrom(this);
    }

    @Override
    protected RowRestrictNodeProto.Builder newBuilderForType(
            BuilderParent parent) {
        RowRestrictNodeProto.Builder builder = new RowRestrictNodeProto.Builder(parent);
        return builder;
    }

    /**
     * <pre>
     * 表示限制输出前N行数据的算子
     * </pre>
     * <p>
     * Protobuf type {@code plannode.v2.RowRestrictNodeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<RowRestrictNodeProto.Builder> implements
            // @@protoc_insertion_point(builder_implements:plannode.v2.RowRestrictNodeProto)
            RowRestrictNodeProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return PlannodeMetaV2.internal_static_plannode_v2_RowRestrictNodeProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMetaV2.internal_static_plannode_v2_RowRestrictNodeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RowRestrictNodeProto.class, RowRestrictNodeProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.proto.v2.plannode.RowRestrictNodeProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (RowRestrictNodeProto.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public RowRestrictNodeProto.Builder clear() {
            super.clear();
            // Resets both fields to 0, the same state as a new Builder, after super.clear() has
            // cleared the unknown fields.
            id_ = 0L;

            restrictRowCount_ = 0L;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return PlannodeMetaV2.internal_static_plannode_v2_RowRestrictNodeProto_descriptor;
        }

        @Override
        public RowRestrictNodeProto getDefaultInstanceForType() {
            return RowRestrictNodeProto.getDefaultInstance();
        }

        @Override
        public RowRestrictNodeProto build() {
            // isInitialized is always true for this type, so build never throws here and returns
            // what buildPartial returns.
            RowRestrictNodeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public RowRestrictNodeProto buildPartial() {
            // Each call creates a new message and copies the Builder's current values into it, so
            // later setter calls on the Builder do not change messages already built.
            RowRestrictNodeProto result = new RowRestrictNodeProto(this);

            result.id_ = id_;
            result.restrictRowCount_ = restrictRowCount_;
            // onBuilt tells the Builder's parent, if it has one, that a message was produced, so
            // later changes are reported to it again.
            onBuilt();
            return result;
        }

        @Override
        public RowRestrictNodeProto.Builder clone() {
            return super.clone();
        }

        @Override
        public RowRestrictNodeProto.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public RowRestrictNodeProto.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public RowRestrictNodeProto.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public RowRestrictNodeProto.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public RowRestrictNodeProto.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public RowRestrictNodeProto.Builder mergeFrom(Message other) {
            // A message of this exact type takes the field-by-field path; any other Message is
            // merged through the superclass's descriptor-based logic.
            if (other instanceof RowRestrictNodeProto) {
                return mergeFrom((RowRestrictNodeProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public RowRestrictNodeProto.Builder mergeFrom(RowRestrictNodeProto other) {
            // Merging the default instance would change nothing, so it returns early without
            // calling onChanged.
            if (other == RowRestrictNodeProto.getDefaultInstance()) {
                return this;
            }
            // Only non-zero values overwrite this Builder. If the Builder holds restrictRowCount
            // 10 and other holds 0, the result keeps 10, so merging can never reset a field to
            // zero; clearRestrictRowCount does that.
            if (other.getId() != 0L) {
                setId(other.getId());
            }
            if (other.getRestrictRowCount() != 0L) {
                setRestrictRowCount(other.getRestrictRowCount());
            }
            // Unknown fields from both sides are combined rather than replaced.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public RowRestrictNodeProto.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            RowRestrictNodeProto parsedMessage = null;
            try {
                // parsePartialFrom does not check isInitialized, which is fine here because this
                // type has no required fields.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the partly read message is taken from the exception before it
                // is rethrown, and unwrapIOException turns a wrapped stream error back into the
                // IOException it came from.
                parsedMessage = (RowRestrictNodeProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // The merge happens in finally, so fields read before a failure are still applied
                // to this Builder even though the call then throws.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private long id_;

        /**
         * <pre>
         *缺省字段
         * </pre>
         *
         * <code>int64 id = 1;</code>
         */
        public long getId() {
            return id_;
        }

        /**
         * <pre>
         *缺省字段
         * </pre>
         *
         * <code>int64 id = 1;</code>
         */
        public RowRestrictNodeProto.Builder setId(long value) {

            // Every long value is accepted, including 0 and negatives; 0 is indistinguishable from
            // unset once the message is serialized.
            id_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *缺省字段
         * </pre>
         *
         * <code>int64 id = 1;</code>
         */
        public RowRestrictNodeProto.Builder clearId() {

            // Clearing writes 0, which is also the value a parsed message holds when field 1 was
            // absent.
            id_ = 0L;
            onChanged();
            return this;
        }

        private long restrictRowCount_;

        /**
         * <code>int64 restrictRowCount = 2;</code>
         */
        public long getRestrictRowCount() {
            return restrictRowCount_;
        }

        /**
         * <code>int64 restrictRowCount = 2;</code>
         */
        public RowRestrictNodeProto.Builder setRestrictRowCount(long value) {

            // No range check is made, so a negative row count is stored and serialized as given.
            restrictRowCount_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int64 restrictRowCount = 2;</code>
         */
        public RowRestrictNodeProto.Builder clearRestrictRowCount() {

            restrictRowCount_ = 0L;
            onChanged();
            return this;
        }

        @Override
        public final RowRestrictNodeProto.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final RowRestrictNodeProto.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:plannode.v2.RowRestrictNodeProto)
    }

    // @@protoc_insertion_point(class_scope:plannode.v2.RowRestrictNodeProto)
    private static final RowRestrictNodeProto DEFAULT_INSTANCE;

    static {
        // Built with the no-argument constructor, so both fields are 0 and unknownFields keeps
        // whatever value the superclass assigns.
        DEFAULT_INSTANCE = new RowRestrictNodeProto();
    }

    public static RowRestrictNodeProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<RowRestrictNodeProto>
            PARSER = new AbstractParser<RowRestrictNodeProto>() {
        @Override
        public RowRestrictNodeProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse builds a fresh message through the stream constructor, which also fills
            // in the unknown fields.
            return new RowRestrictNodeProto(input, extensionRegistry);
        }
    };

    public static Parser<RowRestrictNodeProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<RowRestrictNodeProto> getParserForType() {
        return PARSER;
    }

    @Override
    public RowRestrictNodeProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
