/*
 * Holds one enum field, type (field number 1), stored as its raw int, and converts it between
 * protobuf wire bytes and message objects. Every static parseFrom and parseDelimitedFrom overload
 * ends in PARSER, which runs the private stream constructor. That constructor reads tags until end
 * of input, stores tag 8 in type_, and keeps every other field in unknownFields so it is written
 * back out. Messages are built through the nested Builder: it keeps its own type_, copies it into
 * a new message in buildPartial, and merges from other messages or from streams. After
 * construction a message is not changed, so its serialized size and hash code are computed once
 * and cached.
 */
package com.lorbenex.polars.server.master;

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
 * Storing type as an int rather than as the enum keeps numbers with no matching constant through a
 * parse-and-write round trip; only getType maps them to UNRECOGNIZED.
 */
public final class MasterStateProto extends
        GeneratedMessageV3 implements
        MasterStateProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Called from Builder.buildPartial, which copies type_ into the new message right after this
     * constructor returns.
     */
    private MasterStateProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }


    /**
     * Used for DEFAULT_INSTANCE, for newInstance and as the first step of the parsing constructor,
     * so each starts with type number 0.
     */
    private MasterStateProto() {
        type_ = 0;
    }

    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new MasterStateProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Worked example: the bytes 08 02 give tag 8, which is field 1 with varint wire type. readEnum
     * then returns 2, so type_ becomes 2, and the next readTag returns 0 at end of input, which
     * ends the loop.
     */
    private MasterStateProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 once the input is exhausted, which is the normal way the loop
                // stops.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField stores the field in unknownFields so writeTo can emit
                        // it again. It returns false on an end-group tag, and that also ends the
                        // loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        // The number is not checked against the known constants, so an unknown
                        // value such as 99 is kept as is.
                        int rawValue = input.readEnum();

                        type_ = rawValue;
                        break;
                    }

                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partly read message lets Builder.mergeFrom recover whatever was parsed
            // before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Plain I/O errors are wrapped so callers see one exception type, still carrying the
            // unfinished message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so unknownFields is always built before the message
            // is handed out, even a partial one.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return MasterServiceProto.internal_static_grpc_MasterStateProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return MasterServiceProto.internal_static_grpc_MasterStateProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        MasterStateProto.class, MasterStateProto.Builder.class);
    }

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>.grpc.MasterStateType type = 1;</code>
     *
     * @return The enum numeric value on the wire for type.
     */
    @Override
    public int getTypeValue() {
        return type_;
    }

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>.grpc.MasterStateType type = 1;</code>
     *
     * @return The type.
     */
    @Override
    public MasterStateType getType() {
        // valueOf returns null for a number with no constant. That case becomes UNRECOGNIZED,
        // while getTypeValue still reports the raw number.
        MasterStateType result = MasterStateType.valueOf(type_);
        return result == null ? MasterStateType.UNRECOGNIZED : result;
    }

    /**
     * Three-state cache: -1 means not yet checked, 1 means initialized and 0 means not. The only
     * value this class ever stores is 1, because the message has no required fields.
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
            throws java.io.IOException {
        // The field is written only when its number differs from MASTER_ONLINE's, so that value
        // costs no bytes on the wire. Unknown fields follow so they round-trip.
        if (type_ != MasterStateType.MASTER_ONLINE.getNumber()) {
            output.writeEnum(1, type_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means not yet computed. The cache stays valid because the message is not
        // modified after it is built.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // This condition must match the one in writeTo, or the reported size would differ from the
        // bytes actually written.
        if (type_ != MasterStateType.MASTER_ONLINE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, type_);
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
        // Objects of other types are passed to the superclass comparison rather than rejected
        // here.
        if (!(obj instanceof MasterStateProto)) {
            return super.equals(obj);
        }
        MasterStateProto other = (MasterStateProto) obj;

        // Compares raw numbers, so two messages carrying the same unrecognized number are equal.
        if (type_ != other.type_) {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed. A hash that happened to come out as 0 would therefore be
        // recomputed on every call, with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, the field number, the value and the unknown fields. Equal
        // messages share type_ and unknownFields, so they hash alike, which keeps this consistent
        // with equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The ByteBuffer, ByteString and byte[] overloads throw InvalidProtocolBufferException on bad
     * input. The stream overloads below declare IOException instead.
     */
    public static MasterStateProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static MasterStateProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static MasterStateProto parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static MasterStateProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static MasterStateProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static MasterStateProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static MasterStateProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static MasterStateProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static MasterStateProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static MasterStateProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static MasterStateProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static MasterStateProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public MasterStateProto.Builder newBuilderForType() {
        return newBuilder();
    }

    public static MasterStateProto.Builder newBuilder() {
        // Because toBuilder special-cases the default instance, this returns a fresh builder with
        // type 0.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static MasterStateProto.Builder newBuilder(MasterStateProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public MasterStateProto.Builder toBuilder() {
        // The default instance holds nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new MasterStateProto.Builder() : new MasterStateProto.Builder().mergeFrom(this);
    }

    @Override
    protected MasterStateProto.Builder newBuilderForType(
            BuilderParent parent) {
        MasterStateProto.Builder builder = new MasterStateProto.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.MasterStateProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<MasterStateProto.Builder> implements 
            // @@protoc_insertion_point(builder_implements:grpc.MasterStateProto)
            MasterStateProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MasterServiceProto.internal_static_grpc_MasterStateProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MasterServiceProto.internal_static_grpc_MasterStateProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            MasterStateProto.class, MasterStateProto.Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (MasterStateProto.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public MasterStateProto.Builder clear() {
            super.clear();
            // The superclass clears the builder's unknown fields, and this line resets the type
            // number to 0.
            type_ = 0;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MasterServiceProto.internal_static_grpc_MasterStateProto_descriptor;
        }

        @Override
        public MasterStateProto getDefaultInstanceForType() {
            return MasterStateProto.getDefaultInstance();
        }

        @Override
        public MasterStateProto build() {
            // isInitialized always returns true for this type, so build behaves like buildPartial
            // and never throws here.
            MasterStateProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public MasterStateProto buildPartial() {
            // The message receives a snapshot of the current type. Later changes to the builder do
            // not affect messages already built.
            MasterStateProto result = new MasterStateProto(this);
            result.type_ = type_;
            onBuilt();
            return result;
        }

        @Override
        public MasterStateProto.Builder clone() {
            return super.clone();
        }

        @Override
        public MasterStateProto.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public MasterStateProto.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public MasterStateProto.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public MasterStateProto.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public MasterStateProto.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public MasterStateProto.Builder mergeFrom(Message other) {
            if (other instanceof MasterStateProto) {
                return mergeFrom((MasterStateProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public MasterStateProto.Builder mergeFrom(MasterStateProto other) {
            // Merging the default instance is a no-op. It has type 0 and no unknown fields, so
            // nothing would change anyway.
            if (other == MasterStateProto.getDefaultInstance()) {
                return this;
            }
            // Only a non-zero type overwrites the builder. Example: if the builder holds 3 and
            // other holds 0, the builder keeps 3.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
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
        public MasterStateProto.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            MasterStateProto parsedMessage = null;
            try {
                // Parses into a new message first, then merges it into this builder in the finally
                // block.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the fields read before the error are still merged by the
                // finally block, and then the underlying IOException is rethrown.
                parsedMessage = (MasterStateProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * The builder's own working copy of the type, separate from any message it has built.
         */
        private int type_ = 0;

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>.grpc.MasterStateType type = 1;</code>
         *
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            return type_;
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>.grpc.MasterStateType type = 1;</code>
         *
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public MasterStateProto.Builder setTypeValue(int value) {
            // Any int is accepted without checking it against the known constants, so an
            // unrecognized number can be set deliberately.
            type_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>.grpc.MasterStateType type = 1;</code>
         *
         * @return The type.
         */
        @Override
        public MasterStateType getType() {
            MasterStateType result = MasterStateType.valueOf(type_);
            return result == null ? MasterStateType.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>.grpc.MasterStateType type = 1;</code>
         *
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public MasterStateProto.Builder setType(MasterStateType value) {
            // Null is refused; clearType is the way to reset the field.
            if (value == null) {
                throw new NullPointerException();
            }

            // Stores the constant's number, which is what buildPartial copies and writeTo encodes.
            type_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>.grpc.MasterStateType type = 1;</code>
         *
         * @return This builder for chaining.
         */
        public MasterStateProto.Builder clearType() {

            // Resets the field to number 0, the same value a new builder starts with.
            type_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final MasterStateProto.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final MasterStateProto.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.MasterStateProto)
    }

    // @@protoc_insertion_point(class_scope:grpc.MasterStateProto)
    private static final MasterStateProto DEFAULT_INSTANCE;

    static {
        // Created once with type 0 and shared. Parsing, newBuilder and mergeFrom all compare
        // against or start from this instance.
        DEFAULT_INSTANCE = new MasterStateProto();
    }

    public static MasterStateProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Holds no state of its own, so one instance is shared by every parse call.
     */
    private static final Parser<MasterStateProto>
            PARSER = new AbstractParser<MasterStateProto>() {
        @Override
        public MasterStateProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse creates a new message through the stream constructor, which consumes tags
            // until end of input.
            return new MasterStateProto(input, extensionRegistry);
        }
    };

    public static Parser<MasterStateProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<MasterStateProto> getParserForType() {
        return PARSER;
    }

    @Override
    public MasterStateProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Set by the constructors or by buildPartial and not changed afterwards, which is what makes
     * the cached size and hash valid.
     */
    private int type_;
}
