/*
 * Holds one 32-bit integer as an immutable protobuf message and converts it to and from the wire
 * format. Reading goes through the static PARSER, which runs the stream constructor tag by tag.
 * Writing goes through writeTo and getSerializedSize, and both skip data_ when it is zero. New
 * values are made only through the nested Builder, whose buildPartial copies its own data_ into a
 * new instance. Descriptor and reflection lookups go to tables held in CommonProto, and the shared
 * DEFAULT_INSTANCE serves as the empty value for builders and merges.
 */
package com.solberix.spider.rpc.generated;

import com.lorbenex.grpc.shaded.com.google.protobuf.AbstractParser;
import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream;
import com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream;
import com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors;
import com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite;
import com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3;
import com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException;
import com.lorbenex.grpc.shaded.com.google.protobuf.Message;
import com.lorbenex.grpc.shaded.com.google.protobuf.Parser;
import com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code IntInfo}
 */
public final class IntInfo extends GeneratedMessageV3 implements IntInfoOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Used by Builder.buildPartial. The base class takes the builder's unknown fields, and the
     * caller then copies data_ itself.
     */
    private IntInfo(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Leaves data_ at 0, the default that writeTo omits; used for DEFAULT_INSTANCE and as the
     * starting point of stream parsing.
     */
    private IntInfo() {
    }

    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new IntInfo();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads fields until tag 0 (end of input) or until parseUnknownField refuses a tag, such as an
     * end-group tag. Tag 8 is field 1 with varint wire type ((1 << 3) | 0), so it fills data_. If
     * field 1 appears more than once, each read overwrites the last, so the final value wins. Any
     * other tag is kept in unknownFields so that it is written back unchanged.
     */
    private IntInfo(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // Rejects a null registry up front, before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {

                        data_ = input.readInt32();
                        break;
                    }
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
            // Attaching the partly read message lets Builder.mergeFrom keep the fields read before
            // the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so callers see one exception type, which still
            // carries the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even a partial message holds the unknown fields
            // read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return CommonProto.internal_static_IntInfo_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return CommonProto.internal_static_IntInfo_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        IntInfo.class, IntInfo.Builder.class);
    }

    /**
     * Field number 1 matches the tag 8 read by the stream constructor and written by writeTo, and
     * it is also mixed into hashCode.
     */
    public static final int DATA_FIELD_NUMBER = 1;
    private int data_;

    /**
     * <code>int32 data = 1;</code>
     */
    @Override
    public int getData() {
        return data_;
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means true and 0 means false. Only 1 is
     * ever stored, so the result is always true.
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
        // Zero is the default and is not written. A reader then finds the field absent and gets 0
        // back, so 0 and unset read the same.
        if (data_ != 0) {
            output.writeInt32(1, data_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The base class starts memoizedSize at -1. Caching after the first call holds because the
        // message never changes after it is built.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (data_ != 0) {
            // For data_ = 300 this adds 1 tag byte plus 2 varint bytes, 3 in all. A negative value
            // is sign-extended and takes 10 varint bytes, 11 in all.
            size += CodedOutputStream
                    .computeInt32Size(1, data_);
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
        // A different message type falls back to the base comparison rather than returning false
        // outright.
        if (!(obj instanceof IntInfo)) {
            return super.equals(obj);
        }
        IntInfo other = (IntInfo) obj;

        if (getData()
                != other.getData()) {
            return false;
        }
        // Unknown fields count, so two messages with equal data but different unread fields are
        // not equal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks a hash not yet computed. Because the message is immutable, caching the value is
        // consistent with equals.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + DATA_FIELD_NUMBER;
        hash = (53 * hash) + getData();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each byte-based overload hands its input to PARSER, which runs the stream constructor and
     * then checks the result. Bad input raises InvalidProtocolBufferException.
     */
    public static IntInfo parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static IntInfo parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static IntInfo parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static IntInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static IntInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static IntInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The InputStream and CodedInputStream forms go through parseWithIOException, so an I/O
     * failure reaches the caller as its own IOException rather than wrapped.
     */
    public static IntInfo parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static IntInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from the same stream.
     */
    public static IntInfo parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static IntInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static IntInfo parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static IntInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public IntInfo.Builder newBuilderForType() {
        return newBuilder();
    }

    public static IntInfo.Builder newBuilder() {
        // Starts from the empty message, which toBuilder turns into a fresh Builder without any
        // merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static IntInfo.Builder newBuilder(IntInfo prototype) {
        // Because mergeFrom copies only non-zero data, a prototype holding 0 leaves the builder at
        // its own 0.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public IntInfo.Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped.
        return this == DEFAULT_INSTANCE
                ? new IntInfo.Builder() : new IntInfo.Builder().mergeFrom(this);
    }

    @Override
    protected IntInfo.Builder newBuilderForType(
            BuilderParent parent) {
        // A builder nested under a parent reports its changes to that parent through onChanged.
        IntInfo.Builder builder = new IntInfo.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code IntInfo}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<IntInfo.Builder> implements
            IntInfoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return CommonProto.internal_static_IntInfo_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return CommonProto.internal_static_IntInfo_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            IntInfo.class, IntInfo.Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * The message has no sub-message fields, so the check has nothing to set up and its body
         * is empty.
         */
        private void maybeForceBuilderInitialization() {
            if (IntInfo.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public IntInfo.Builder clear() {
            // The base class resets the unknown fields, and then data_ goes back to 0.
            super.clear();
            data_ = 0;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CommonProto.internal_static_IntInfo_descriptor;
        }

        @Override
        public IntInfo getDefaultInstanceForType() {
            return IntInfo.getDefaultInstance();
        }

        @Override
        public IntInfo build() {
            // isInitialized always returns true here, so this check never throws and build acts
            // like buildPartial.
            IntInfo result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public IntInfo buildPartial() {
            // The constructor takes the unknown fields from this builder. data_ is copied by hand
            // because each class keeps its own private copy.
            IntInfo result = new IntInfo(this);
            result.data_ = data_;
            // Marks the builder clean so that later changes notify its parent again.
            onBuilt();
            return result;
        }

        @Override
        public IntInfo.Builder clone() {
            return super.clone();
        }

        @Override
        public IntInfo.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public IntInfo.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public IntInfo.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public IntInfo.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public IntInfo.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public IntInfo.Builder mergeFrom(Message other) {
            // A message of another type is merged field by field through reflection in the base
            // class.
            if (other instanceof IntInfo) {
                return mergeFrom((IntInfo) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public IntInfo.Builder mergeFrom(IntInfo other) {
            // Merging the empty message changes nothing, so the method returns early and skips
            // onChanged.
            if (other == IntInfo.getDefaultInstance()) {
                return this;
            }
            // Only a non-zero value overwrites. Merging data 0 into a builder holding 5 leaves 5,
            // while merging 7 gives 7.
            if (other.getData() != 0) {
                setData(other.getData());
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
        public IntInfo.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            IntInfo parsedMessage = null;
            try {
                // The input is parsed into a separate message first and then merged, so builder
                // values absent from the wire are kept.
                parsedMessage = IntInfo.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the fields read before it are still merged by the finally
                // block. The error is then rethrown, unwrapped to its IOException if one caused
                // it.
                parsedMessage = (IntInfo) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * The builder's own copy of the value, where 0 means unset and is what clear restores.
         */
        private int data_;

        /**
         * <code>int32 data = 1;</code>
         */
        @Override
        public int getData() {
            return data_;
        }

        /**
         * <code>int32 data = 1;</code>
         */
        public IntInfo.Builder setData(int value) {

            // Any int is accepted. Setting 0 gives the same wire form as clearData, since zero is
            // never written.
            data_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 data = 1;</code>
         */
        public IntInfo.Builder clearData() {

            data_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final IntInfo.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final IntInfo.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    private static final IntInfo DEFAULT_INSTANCE;

    static {
        // Created once when the class loads. toBuilder and Builder.mergeFrom compare against it by
        // identity, so it must stay this single object.
        DEFAULT_INSTANCE = new IntInfo();
    }

    public static IntInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each parsePartialFrom call builds a new message from the stream. The parseFrom helpers of
     * AbstractParser add the initialization check, which always passes here.
     */
    private static final Parser<IntInfo>
            PARSER = new AbstractParser<IntInfo>() {
        @Override
        public IntInfo parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new IntInfo(input, extensionRegistry);
        }
    };

    public static Parser<IntInfo> parser() {
        return PARSER;
    }

    @Override
    public Parser<IntInfo> getParserForType() {
        return PARSER;
    }

    @Override
    public IntInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
