/*
 * Carries nine signed 64-bit counters of runtime memory and cache sizes as an immutable protocol
 * buffer message, with a mutable Builder for assembling one. Every static parseFrom overload
 * routes to PARSER, and PARSER hands its input to the private parsing constructor, which reads
 * tags until the end of input. Output goes through writeTo, whose byte count getSerializedSize
 * predicts and caches. Builder copies its fields into a new message in buildPartial, and toBuilder
 * or newBuilder(prototype) copy values back through the typed mergeFrom. A field equal to zero is
 * treated as absent: it is not written, not merged, and reads back as zero, while unrecognised
 * fields are kept and written out again.
 */
package com.lorbenex.polars.api.proto;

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

/**
 * Fields are only assigned while an instance is being created, either in the parsing constructor
 * or in Builder.buildPartial on a fresh object. Because of this, getSerializedSize and hashCode
 * can cache their results in memoizedSize and memoizedHashCode.
 */
public final class PolarsRuntimeMemoryInfoProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.PolarsRuntimeMemoryInfoProto)
        PolarsRuntimeMemoryInfoProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use PolarsRuntimeMemoryInfoProto.newBuilder() to construct.
    private PolarsRuntimeMemoryInfoProto(GeneratedMessageV3.Builder<?> builder) {
        // Sets only what the superclass takes from the builder; buildPartial assigns the nine
        // field values right after this call returns.
        super(builder);
    }

    /**
     * Leaves every field at 0. It backs DEFAULT_INSTANCE and newInstance, and it is also the first
     * step of the parsing constructor.
     */
    private PolarsRuntimeMemoryInfoProto() {
    }

    @SuppressWarnings({"unused"})
    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Returns a new all-zero instance, not the shared DEFAULT_INSTANCE.
        return new PolarsRuntimeMemoryInfoProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        // Holds fields the parsing constructor read but did not map to numbers 1 to 9; writeTo
        // emits them again, so they survive a parse-and-write round trip.
        return unknownFields;
    }

    /**
     * Used only by PARSER. A protocol buffer tag is the field number shifted left by three bits,
     * or'd with the wire type, so varint fields 1 to 9 arrive as tags 8, 16, ..., 72. For example,
     * tag 40 is 5 << 3 | 0, which is field 5. A field that appears twice keeps its last value.
     */
    private PolarsRuntimeMemoryInfoProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // The registry must be non-null even though no extensions are read; a null fails here
        // before any byte is consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        // readInt64 decodes a varint; a negative value takes ten bytes on the
                        // wire.
                        systemMemory_ = input.readInt64();
                        break;
                    }
                    case 16: {
                        systemReserveMemory_ = input.readInt64();
                        break;
                    }
                    case 24: {
                        sparkEngineMemory_ = input.readInt64();
                        break;
                    }
                    case 32: {
                        lakeWriterMemory_ = input.readInt64();
                        break;
                    }
                    case 40: {
                        lakeWriteBlockQueueSize_ = input.readInt64();
                        break;
                    }
                    case 48: {
                        vfsCacheSize_ = input.readInt64();
                        break;
                    }
                    case 56: {
                        dcCacheSize_ = input.readInt64();
                        break;
                    }
                    case 64: {
                        dictionaryCacheSize_ = input.readInt64();
                        break;
                    }
                    case 72: {
                        calculateMemorySize_ = input.readInt64();
                        break;
                    }
                    // Any other tag lands in unknownFields instead of a named field. This includes
                    // a known number sent with another wire type, such as 10 (field 1,
                    // length-delimited). parseUnknownField returns false for an end-group tag,
                    // which also stops the loop.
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
            // Attaching this partly filled message lets Builder.mergeFrom(CodedInputStream, ...)
            // recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so callers see one exception type that still carries
            // the partial message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so the unfinished message attached to an exception
            // also has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // Returns the shared descriptor held in CommonAPIProto; reflection-based access reads
        // field names and numbers from it.
        return CommonAPIProto.internal_static_api_PolarsRuntimeMemoryInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to the getters of this class and its Builder on first use,
        // for reflective get and set.
        return CommonAPIProto.internal_static_api_PolarsRuntimeMemoryInfoProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        PolarsRuntimeMemoryInfoProto.class, PolarsRuntimeMemoryInfoProto.Builder.class);
    }

    /**
     * Field numbers 1 to 9 must agree with the tag cases in the parsing constructor and with the
     * numbers passed to writeInt64 and computeInt64Size. Changing one without the others breaks
     * reading of bytes already written.
     */
    public static final int SYSTEMMEMORY_FIELD_NUMBER = 1;
    private long systemMemory_;
    /**
     * <code>int64 systemMemory = 1;</code>
     * @return The systemMemory.
     */
    @Override
    public long getSystemMemory() {
        // Returns 0 both when the field was set to 0 and when it was missing from the parsed
        // input; the two cases cannot be told apart.
        return systemMemory_;
    }

    public static final int SYSTEMRESERVEMEMORY_FIELD_NUMBER = 2;
    private long systemReserveMemory_;
    /**
     * <code>int64 systemReserveMemory = 2;</code>
     * @return The systemReserveMemory.
     */
    @Override
    public long getSystemReserveMemory() {
        return systemReserveMemory_;
    }

    public static final int SPARKENGINEMEMORY_FIELD_NUMBER = 3;
    private long sparkEngineMemory_;
    /**
     * <code>int64 sparkEngineMemory = 3;</code>
     * @return The sparkEngineMemory.
     */
    @Override
    public long getSparkEngineMemory() {
        return sparkEngineMemory_;
    }

    public static final int LAKEWRITERMEMORY_FIELD_NUMBER = 4;
    private long lakeWriterMemory_;
    /**
     * <code>int64 lakeWriterMemory = 4;</code>
     * @return The lakeWriterMemory.
     */
    @Override
    public long getLakeWriterMemory() {
        return lakeWriterMemory_;
    }

    public static final int LAKEWRITEBLOCKQUEUESIZE_FIELD_NUMBER = 5;
    private long lakeWriteBlockQueueSize_;
    /**
     * <code>int64 lakeWriteBlockQueueSize = 5;</code>
     * @return The lakeWriteBlockQueueSize.
     */
    @Override
    public long getLakeWriteBlockQueueSize() {
        return lakeWriteBlockQueueSize_;
    }

    public static final int VFSCACHESIZE_FIELD_NUMBER = 6;
    private long vfsCacheSize_;
    /**
     * <code>int64 vfsCacheSize = 6;</code>
     * @return The vfsCacheSize.
     */
    @Override
    public long getVfsCacheSize() {
        return vfsCacheSize_;
    }

    public static final int DCCACHESIZE_FIELD_NUMBER = 7;
    private long dcCacheSize_;
    /**
     * <code>int64 dcCacheSize = 7;</code>
     * @return The dcCacheSize.
     */
    @Override
    public long getDcCacheSize() {
        return dcCacheSize_;
    }

    public static final int DICTIONARYCACHESIZE_FIELD_NUMBER = 8;
    private long dictionaryCacheSize_;
    /**
     * <code>int64 dictionaryCacheSize = 8;</code>
     * @return The dictionaryCacheSize.
     */
    @Override
    public long getDictionaryCacheSize() {
        return dictionaryCacheSize_;
    }

    public static final int CALCULATEMEMORYSIZE_FIELD_NUMBER = 9;
    private long calculateMemorySize_;
    /**
     * <code>int64 calculateMemorySize = 9;</code>
     * @return The calculateMemorySize.
     */
    @Override
    public long getCalculateMemorySize() {
        return calculateMemorySize_;
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // With no required fields there is nothing to test, so the first call stores 1 and every
        // call returns true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending number order and only when nonzero. An all-zero message
        // with no unknown fields therefore writes zero bytes.
        if (systemMemory_ != 0L) {
            output.writeInt64(1, systemMemory_);
        }
        if (systemReserveMemory_ != 0L) {
            output.writeInt64(2, systemReserveMemory_);
        }
        if (sparkEngineMemory_ != 0L) {
            output.writeInt64(3, sparkEngineMemory_);
        }
        if (lakeWriterMemory_ != 0L) {
            output.writeInt64(4, lakeWriterMemory_);
        }
        if (lakeWriteBlockQueueSize_ != 0L) {
            output.writeInt64(5, lakeWriteBlockQueueSize_);
        }
        if (vfsCacheSize_ != 0L) {
            output.writeInt64(6, vfsCacheSize_);
        }
        if (dcCacheSize_ != 0L) {
            output.writeInt64(7, dcCacheSize_);
        }
        if (dictionaryCacheSize_ != 0L) {
            output.writeInt64(8, dictionaryCacheSize_);
        }
        if (calculateMemorySize_ != 0L) {
            output.writeInt64(9, calculateMemorySize_);
        }
        // Unknown fields follow the nine known ones, in the form they were read.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until first computed; the cached value stays valid because the fields
        // never change after creation.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each nonzero field costs one tag byte plus its varint length. For example, systemMemory_
        // = 300 gives computeInt64Size(1, 300) = 1 + 2 = 3 bytes, and a value of -1 costs 1 + 10 =
        // 11 bytes.
        if (systemMemory_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(1, systemMemory_);
        }
        if (systemReserveMemory_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, systemReserveMemory_);
        }
        if (sparkEngineMemory_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(3, sparkEngineMemory_);
        }
        if (lakeWriterMemory_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(4, lakeWriterMemory_);
        }
        if (lakeWriteBlockQueueSize_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(5, lakeWriteBlockQueueSize_);
        }
        if (vfsCacheSize_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(6, vfsCacheSize_);
        }
        if (dcCacheSize_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(7, dcCacheSize_);
        }
        if (dictionaryCacheSize_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(8, dictionaryCacheSize_);
        }
        if (calculateMemorySize_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(9, calculateMemorySize_);
        }
        // The total must equal exactly what writeTo emits, since delimited writing uses this count
        // as the length prefix.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // An identical instance skips the nine comparisons.
        if (obj == this) {
            return true;
        }
        // An object of any other type is handed to the superclass comparison rather than rejected
        // here.
        if (!(obj instanceof PolarsRuntimeMemoryInfoProto)) {
            return super.equals(obj);
        }
        PolarsRuntimeMemoryInfoProto other = (PolarsRuntimeMemoryInfoProto) obj;

        // Compares every field by value, then the unknown fields, so two messages that differ only
        // in an unknown field are unequal.
        if (getSystemMemory()
                != other.getSystemMemory()) return false;
        if (getSystemReserveMemory()
                != other.getSystemReserveMemory()) return false;
        if (getSparkEngineMemory()
                != other.getSparkEngineMemory()) return false;
        if (getLakeWriterMemory()
                != other.getLakeWriterMemory()) return false;
        if (getLakeWriteBlockQueueSize()
                != other.getLakeWriteBlockQueueSize()) return false;
        if (getVfsCacheSize()
                != other.getVfsCacheSize()) return false;
        if (getDcCacheSize()
                != other.getDcCacheSize()) return false;
        if (getDictionaryCacheSize()
                != other.getDictionaryCacheSize()) return false;
        if (getCalculateMemorySize()
                != other.getCalculateMemorySize()) return false;
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A value of 0 means not yet computed; once computed, the result is kept like
        // memoizedSize.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The descriptor hash is mixed in first, so the type takes part in the hash. Each field
        // then adds its number with factor 37 and its value with factor 53 through
        // Internal.hashLong, which folds the high 32 bits into the low 32; for a value of 5,
        // hashLong returns 5.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + SYSTEMMEMORY_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getSystemMemory());
        hash = (37 * hash) + SYSTEMRESERVEMEMORY_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getSystemReserveMemory());
        hash = (37 * hash) + SPARKENGINEMEMORY_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getSparkEngineMemory());
        hash = (37 * hash) + LAKEWRITERMEMORY_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLakeWriterMemory());
        hash = (37 * hash) + LAKEWRITEBLOCKQUEUESIZE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getLakeWriteBlockQueueSize());
        hash = (37 * hash) + VFSCACHESIZE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getVfsCacheSize());
        hash = (37 * hash) + DCCACHESIZE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getDcCacheSize());
        hash = (37 * hash) + DICTIONARYCACHESIZE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getDictionaryCacheSize());
        hash = (37 * hash) + CALCULATEMEMORYSIZE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getCalculateMemorySize());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The byte-buffer, ByteString and byte-array overloads go straight to PARSER and report bad
     * input as InvalidProtocolBufferException. The stream overloads below declare IOException
     * instead.
     */
    public static PolarsRuntimeMemoryInfoProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PolarsRuntimeMemoryInfoProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PolarsRuntimeMemoryInfoProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PolarsRuntimeMemoryInfoProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PolarsRuntimeMemoryInfoProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PolarsRuntimeMemoryInfoProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * parseWithIOException lets a failure of the stream itself surface as the original IOException
     * rather than a wrapped one.
     */
    public static PolarsRuntimeMemoryInfoProto parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static PolarsRuntimeMemoryInfoProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many bytes, so several messages can be
     * read one after another from one stream.
     */
    public static PolarsRuntimeMemoryInfoProto parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static PolarsRuntimeMemoryInfoProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static PolarsRuntimeMemoryInfoProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static PolarsRuntimeMemoryInfoProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Going through DEFAULT_INSTANCE.toBuilder() yields an empty Builder without a merge step.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(PolarsRuntimeMemoryInfoProto prototype) {
        // Copies only the nonzero fields and the unknown fields of prototype, through the typed
        // mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so a bare Builder is returned; any other
        // instance is merged field by field.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A Builder created with a parent reports its modifications to that parent through
        // onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.PolarsRuntimeMemoryInfoProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.PolarsRuntimeMemoryInfoProto)
            PolarsRuntimeMemoryInfoProtoOrBuilder {
        /**
         * Builder keeps its own copy of the nine fields, all starting at 0; this getDescriptor
         * returns the same descriptor as the message class.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return CommonAPIProto.internal_static_api_PolarsRuntimeMemoryInfoProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return CommonAPIProto.internal_static_api_PolarsRuntimeMemoryInfoProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            PolarsRuntimeMemoryInfoProto.class, PolarsRuntimeMemoryInfoProto.Builder.class);
        }

        // Construct using PolarsRuntimeMemoryInfoProto.newBuilder()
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
        @Override
        public Builder clear() {
            // Resets the superclass state, including unknown fields, and then each field to 0,
            // leaving the builder equivalent to a fresh newBuilder().
            super.clear();
            systemMemory_ = 0L;

            systemReserveMemory_ = 0L;

            sparkEngineMemory_ = 0L;

            lakeWriterMemory_ = 0L;

            lakeWriteBlockQueueSize_ = 0L;

            vfsCacheSize_ = 0L;

            dcCacheSize_ = 0L;

            dictionaryCacheSize_ = 0L;

            calculateMemorySize_ = 0L;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CommonAPIProto.internal_static_api_PolarsRuntimeMemoryInfoProto_descriptor;
        }

        @Override
        public PolarsRuntimeMemoryInfoProto getDefaultInstanceForType() {
            return PolarsRuntimeMemoryInfoProto.getDefaultInstance();
        }

        @Override
        public PolarsRuntimeMemoryInfoProto build() {
            // isInitialized on the result is always true for this type, so build never throws here
            // and returns the same result as buildPartial.
            PolarsRuntimeMemoryInfoProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public PolarsRuntimeMemoryInfoProto buildPartial() {
            // Copies values into a new message; later setter calls change only the builder, not
            // messages already built.
            PolarsRuntimeMemoryInfoProto result = new PolarsRuntimeMemoryInfoProto(this);
            result.systemMemory_ = systemMemory_;
            result.systemReserveMemory_ = systemReserveMemory_;
            result.sparkEngineMemory_ = sparkEngineMemory_;
            result.lakeWriterMemory_ = lakeWriterMemory_;
            result.lakeWriteBlockQueueSize_ = lakeWriteBlockQueueSize_;
            result.vfsCacheSize_ = vfsCacheSize_;
            result.dcCacheSize_ = dcCacheSize_;
            result.dictionaryCacheSize_ = dictionaryCacheSize_;
            result.calculateMemorySize_ = calculateMemorySize_;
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
            // This override and the ones below keep the superclass behaviour and only narrow the
            // return type to Builder for chaining.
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
            // A message of this exact class takes the typed path; any other Message is merged
            // reflectively by the superclass.
            if (other instanceof PolarsRuntimeMemoryInfoProto) {
                return mergeFrom((PolarsRuntimeMemoryInfoProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(PolarsRuntimeMemoryInfoProto other) {
            // Merging the default instance would change nothing, so it returns early and skips
            // onChanged.
            if (other == PolarsRuntimeMemoryInfoProto.getDefaultInstance()) {
                return this;
            }
            // Only nonzero values overwrite, so a merge cannot reset a field to 0. Merging
            // systemMemory 0 into a builder holding 512 leaves 512, while merging 256 replaces it;
            // clearSystemMemory is the way to reset.
            if (other.getSystemMemory() != 0L) {
                setSystemMemory(other.getSystemMemory());
            }
            if (other.getSystemReserveMemory() != 0L) {
                setSystemReserveMemory(other.getSystemReserveMemory());
            }
            if (other.getSparkEngineMemory() != 0L) {
                setSparkEngineMemory(other.getSparkEngineMemory());
            }
            if (other.getLakeWriterMemory() != 0L) {
                setLakeWriterMemory(other.getLakeWriterMemory());
            }
            if (other.getLakeWriteBlockQueueSize() != 0L) {
                setLakeWriteBlockQueueSize(other.getLakeWriteBlockQueueSize());
            }
            if (other.getVfsCacheSize() != 0L) {
                setVfsCacheSize(other.getVfsCacheSize());
            }
            if (other.getDcCacheSize() != 0L) {
                setDcCacheSize(other.getDcCacheSize());
            }
            if (other.getDictionaryCacheSize() != 0L) {
                setDictionaryCacheSize(other.getDictionaryCacheSize());
            }
            if (other.getCalculateMemorySize() != 0L) {
                setCalculateMemorySize(other.getCalculateMemorySize());
            }
            // Unknown fields from other are added to those already held, not swapped in for them.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Always true, since the message has no required fields.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses into a temporary message and then merges it, so existing builder values
            // survive except where the input carries nonzero fields.
            PolarsRuntimeMemoryInfoProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Even on a parse error, the fields decoded before the failure, attached by the
                // parsing constructor, are merged in the finally block before the exception
                // propagates. unwrapIOException rethrows an underlying IOException in its original
                // form.
                parsedMessage = (PolarsRuntimeMemoryInfoProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // If no message, partial or complete, came back, the builder is left untouched.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private long systemMemory_ ;
        /**
         * <code>int64 systemMemory = 1;</code>
         * @return The systemMemory.
         */
        @Override
        public long getSystemMemory() {
            return systemMemory_;
        }
        /**
         * <code>int64 systemMemory = 1;</code>
         * @param value The systemMemory to set.
         * @return This builder for chaining.
         */
        public Builder setSystemMemory(long value) {

            // Any long is accepted, including negatives; setting 0 has the same effect as
            // clearing.
            systemMemory_ = value;
            // Tells a parent builder, if there is one, that this builder was modified.
            onChanged();
            return this;
        }
        /**
         * <code>int64 systemMemory = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearSystemMemory() {

            // 0 is the default, so after clearing, the field is left out of writeTo output and out
            // of any merge.
            systemMemory_ = 0L;
            onChanged();
            return this;
        }

        private long systemReserveMemory_ ;
        /**
         * <code>int64 systemReserveMemory = 2;</code>
         * @return The systemReserveMemory.
         */
        @Override
        public long getSystemReserveMemory() {
            return systemReserveMemory_;
        }
        /**
         * <code>int64 systemReserveMemory = 2;</code>
         * @param value The systemReserveMemory to set.
         * @return This builder for chaining.
         */
        public Builder setSystemReserveMemory(long value) {

            systemReserveMemory_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 systemReserveMemory = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearSystemReserveMemory() {

            systemReserveMemory_ = 0L;
            onChanged();
            return this;
        }

        private long sparkEngineMemory_ ;
        /**
         * <code>int64 sparkEngineMemory = 3;</code>
         * @return The sparkEngineMemory.
         */
        @Override
        public long getSparkEngineMemory() {
            return sparkEngineMemory_;
        }
        /**
         * <code>int64 sparkEngineMemory = 3;</code>
         * @param value The sparkEngineMemory to set.
         * @return This builder for chaining.
         */
        public Builder setSparkEngineMemory(long value) {

            sparkEngineMemory_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 sparkEngineMemory = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearSparkEngineMemory() {

            sparkEngineMemory_ = 0L;
            onChanged();
            return this;
        }

        private long lakeWriterMemory_ ;
        /**
         * <code>int64 lakeWriterMemory = 4;</code>
         * @return The lakeWriterMemory.
         */
        @Override
        public long getLakeWriterMemory() {
            return lakeWriterMemory_;
        }
        /**
         * <code>int64 lakeWriterMemory = 4;</code>
         * @param value The lakeWriterMemory to set.
         * @return This builder for chaining.
         */
        public Builder setLakeWriterMemory(long value) {

            lakeWriterMemory_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 lakeWriterMemory = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearLakeWriterMemory() {

            lakeWriterMemory_ = 0L;
            onChanged();
            return this;
        }

        private long lakeWriteBlockQueueSize_ ;
        /**
         * <code>int64 lakeWriteBlockQueueSize = 5;</code>
         * @return The lakeWriteBlockQueueSize.
         */
        @Override
        public long getLakeWriteBlockQueueSize() {
            return lakeWriteBlockQueueSize_;
        }
        /**
         * <code>int64 lakeWriteBlockQueueSize = 5;</code>
         * @param value The lakeWriteBlockQueueSize to set.
         * @return This builder for chaining.
         */
        public Builder setLakeWriteBlockQueueSize(long value) {

            lakeWriteBlockQueueSize_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 lakeWriteBlockQueueSize = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearLakeWriteBlockQueueSize() {

            lakeWriteBlockQueueSize_ = 0L;
            onChanged();
            return this;
        }

        private long vfsCacheSize_ ;
        /**
         * <code>int64 vfsCacheSize = 6;</code>
         * @return The vfsCacheSize.
         */
        @Override
        public long getVfsCacheSize() {
            return vfsCacheSize_;
        }
        /**
         * <code>int64 vfsCacheSize = 6;</code>
         * @param value The vfsCacheSize to set.
         * @return This builder for chaining.
         */
        public Builder setVfsCacheSize(long value) {

            vfsCacheSize_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 vfsCacheSize = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearVfsCacheSize() {

            vfsCacheSize_ = 0L;
            onChanged();
            return this;
        }

        private long dcCacheSize_ ;
        /**
         * <code>int64 dcCacheSize = 7;</code>
         * @return The dcCacheSize.
         */
        @Override
        public long getDcCacheSize() {
            return dcCacheSize_;
        }
        /**
         * <code>int64 dcCacheSize = 7;</code>
         * @param value The dcCacheSize to set.
         * @return This builder for chaining.
         */
        public Builder setDcCacheSize(long value) {

            dcCacheSize_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 dcCacheSize = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearDcCacheSize() {

            dcCacheSize_ = 0L;
            onChanged();
            return this;
        }

        private long dictionaryCacheSize_ ;
        /**
         * <code>int64 dictionaryCacheSize = 8;</code>
         * @return The dictionaryCacheSize.
         */
        @Override
        public long getDictionaryCacheSize() {
            return dictionaryCacheSize_;
        }
        /**
         * <code>int64 dictionaryCacheSize = 8;</code>
         * @param value The dictionaryCacheSize to set.
         * @return This builder for chaining.
         */
        public Builder setDictionaryCacheSize(long value) {

            dictionaryCacheSize_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 dictionaryCacheSize = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearDictionaryCacheSize() {

            dictionaryCacheSize_ = 0L;
            onChanged();
            return this;
        }

        private long calculateMemorySize_ ;
        /**
         * <code>int64 calculateMemorySize = 9;</code>
         * @return The calculateMemorySize.
         */
        @Override
        public long getCalculateMemorySize() {
            return calculateMemorySize_;
        }
        /**
         * <code>int64 calculateMemorySize = 9;</code>
         * @param value The calculateMemorySize to set.
         * @return This builder for chaining.
         */
        public Builder setCalculateMemorySize(long value) {

            calculateMemorySize_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int64 calculateMemorySize = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearCalculateMemorySize() {

            calculateMemorySize_ = 0L;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // setUnknownFields replaces the whole unknown-field set, whereas mergeUnknownFields
            // below adds to it.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:api.PolarsRuntimeMemoryInfoProto)
    }

    // @@protoc_insertion_point(class_scope:api.PolarsRuntimeMemoryInfoProto)
    private static final PolarsRuntimeMemoryInfoProto DEFAULT_INSTANCE;
    static {
        // Every field of the shared default instance is 0; toBuilder and the typed mergeFrom
        // recognise it by identity, not by equals.
        DEFAULT_INSTANCE = new PolarsRuntimeMemoryInfoProto();
    }

    public static PolarsRuntimeMemoryInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The single parser instance; parsePartialFrom delegates to the parsing constructor, and every
     * static parseFrom, getParserForType and parser() hand out this object.
     */
    private static final Parser<PolarsRuntimeMemoryInfoProto>
            PARSER = new AbstractParser<PolarsRuntimeMemoryInfoProto>() {
        @Override
        public PolarsRuntimeMemoryInfoProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new PolarsRuntimeMemoryInfoProto(input, extensionRegistry);
        }
    };

    public static Parser<PolarsRuntimeMemoryInfoProto> parser() {
        // Gives callers a reusable Parser object, for example to read a series of delimited
        // messages.
        return PARSER;
    }

    @Override
    public Parser<PolarsRuntimeMemoryInfoProto> getParserForType() {
        return PARSER;
    }

    @Override
    public PolarsRuntimeMemoryInfoProto getDefaultInstanceForType() {
        // Returns the same object as getDefaultInstance, so identity checks against it hold.
        return DEFAULT_INSTANCE;
    }

}
