/*
 * Defines a Protocol Buffers message that carries an enum number in field 1 and at most one
 * detail: an InfoResponse in field 2 or a BlockProto in field 3. Instances are immutable and come
 * from one of two places. PARSER runs the stream constructor tag by tag, and the nested Builder
 * copies its state into a new instance in buildPartial. Both the message and the Builder keep the
 * detail in the pair detailCase_/detail_, where detailCase_ is 0, 2 or 3 and detail_ holds the
 * matching message, so setting one detail member drops the other. Output is driven by writeTo and
 * getSerializedSize, which must skip and include exactly the same fields.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.BlockProtoOrBuilder;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.InfoResponseOrBuilder;
import com.lorbenex.polars.protobuf.AbstractMessageLite;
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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Every field is assigned either by the stream constructor or by Builder.buildPartial before the
 * instance is handed out, and nothing changes it afterwards, which is what makes caching the size
 * and hash below valid.
 */
public final  class DictionaryMappingResponseData extends
        GeneratedMessageV3 implements
        
        DictionaryMappingResponseDataOrBuilder {
    private static final long serialVersionUID = 0L;
     
    /**
     * Used by buildPartial. The base constructor takes only shared state such as unknown fields
     * from the builder, and buildPartial assigns type_, detail_ and detailCase_ right after.
     */
    private DictionaryMappingResponseData(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Starts type_ at 0 with no detail set. Used for DEFAULT_INSTANCE, for newInstance and as the
     * first step of the parsing constructor.
     */
    private DictionaryMappingResponseData() {
        type_ = 0;
    }

    /**
     * Lets the base class create an empty instance of this type without going through a builder.
     */
    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DictionaryMappingResponseData();
    }

    /**
     * Holds fields read from input that this class doesn't recognize, so writeTo can emit them
     * again unchanged.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads one message by looping over tags until the input ends, filling type_, detail_ and
     * detailCase_ and collecting everything else into unknownFields.
     */
    private DictionaryMappingResponseData(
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
                // Each tag is the field number shifted left three bits plus the wire type. 8 =
                // (1<<3)|0 is field 1 as a varint, while 18 = (2<<3)|2 and 26 = (3<<3)|2 are
                // fields 2 and 3 as length-delimited messages. readTag returns 0 at the end of
                // input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tags not listed here go to unknownFields, including a known field number
                    // sent with another wire type, e.g. tag 10 for field 1. parseUnknownField
                    // returns false on an end-group tag, which also ends the loop.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        int rawValue = input.readEnum();

                        // The raw number is stored without checking it against
                        // DictionaryResponseType, so getTypeValue returns an undefined number as
                        // sent and getType maps it to UNRECOGNIZED.
                        type_ = rawValue;
                        break;
                    }
                    case 18: {
                        com.lorbenex.polars.api.proto.InfoResponse.Builder subBuilder = null;
                        // If field 2 already appeared earlier in the same input, the new copy is
                        // merged into the earlier one rather than replacing it, so an info sent
                        // twice yields one InfoResponse that combines both. An earlier BlockProto
                        // is simply replaced, because detailCase_ is then 3.
                        if (detailCase_ == 2) {
                            subBuilder = ((com.lorbenex.polars.api.proto.InfoResponse) detail_).toBuilder();
                        }
                        detail_ =
                                input.readMessage(com.lorbenex.polars.api.proto.InfoResponse.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((com.lorbenex.polars.api.proto.InfoResponse) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 2;
                        break;
                    }
                    case 26: {
                        com.lorbenex.polars.api.proto.BlockProto.Builder subBuilder = null;
                        // Same merge rule for a repeated field 3; a BlockProto following an
                        // InfoResponse replaces it and switches detailCase_ to 3.
                        if (detailCase_ == 3) {
                            subBuilder = ((com.lorbenex.polars.api.proto.BlockProto) detail_).toBuilder();
                        }
                        detail_ =
                                input.readMessage(com.lorbenex.polars.api.proto.BlockProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((com.lorbenex.polars.api.proto.BlockProto) detail_);
                            detail_ = subBuilder.buildPartial();
                        }
                        detailCase_ = 3;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so that a caller such as
            // Builder.mergeFrom can still keep the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Stream failures are wrapped so that every parse error leaves this constructor as
            // InvalidProtocolBufferException carrying the unfinished message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the unknown fields gathered so far are set
            // even on the unfinished message handed out with an exception.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * Reflection metadata comes from WorkerServiceProto. The same descriptor is returned by
     * Builder.getDescriptorForType and is mixed into hashCode.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_DictionaryMappingResponseData_descriptor;
    }

    /**
     * ensureFieldAccessorsInitialized binds the reflective accessors to this class and its Builder
     * the first time they are needed.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_DictionaryMappingResponseData_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DictionaryMappingResponseData.class, DictionaryMappingResponseData.Builder.class);
    }

    /**
     * Field number of the set detail member, 2 or 3, or 0 for none. Every getter below reads this
     * before casting detail_.
     */
    private int detailCase_ = 0;
    /**
     * Holds an InfoResponse when detailCase_ is 2 and a BlockProto when it is 3.
     */
    private Object detail_;
    
    /**
     * Only 0, 2 and 3 are ever stored in detailCase_, so forNumber never yields null here.
     */
    public DetailCase
    getDetailCase() {
        return DetailCase.forNumber(
                detailCase_);
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    /**
     * &lt;pre&gt;
     * Output of response type
     * &lt;/pre&gt;
     *
     * &lt;code&gt;.grpc.DictionaryResponseType type = 1;&lt;/code&gt;
     * @return The enum numeric value on the wire for type.
     */
    @Override public int getTypeValue() {
        return type_;
    }
    /**
     * &lt;pre&gt;
     * Output of response type
     * &lt;/pre&gt;
     *
     * &lt;code&gt;.grpc.DictionaryResponseType type = 1;&lt;/code&gt;
     * @return The type.
     */
    @Override public DictionaryResponseType getType() {
        // valueOf returns null for numbers DictionaryResponseType does not define, and those are
        // reported as UNRECOGNIZED instead.
        @SuppressWarnings("deprecation")
        DictionaryResponseType result = DictionaryResponseType.valueOf(type_);
        return result == null ? DictionaryResponseType.UNRECOGNIZED : result;
    }

    public static final int INFO_FIELD_NUMBER = 2;
    /**
     * &lt;pre&gt;
     * Inforesponse
     * &lt;/pre&gt;
     *
     * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
     * @return Whether the info field is set.
     */
    @Override
    public boolean hasInfo() {
        return detailCase_ == 2;
    }
    /**
     * &lt;pre&gt;
     * Inforesponse
     * &lt;/pre&gt;
     *
     * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
     * @return The info.
     */
    @Override
    public com.lorbenex.polars.api.proto.InfoResponse getInfo() {
        // Never returns null. With a block set or no detail it returns the default InfoResponse,
        // so hasInfo is needed to tell an unset info from an empty one.
        if (detailCase_ == 2) {
            return (com.lorbenex.polars.api.proto.InfoResponse) detail_;
        }
        return com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance();
    }
    /**
     * &lt;pre&gt;
     * Inforesponse
     * &lt;/pre&gt;
     *
     * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
     */
    @Override
    public InfoResponseOrBuilder getInfoOrBuilder() {
        if (detailCase_ == 2) {
            return (com.lorbenex.polars.api.proto.InfoResponse) detail_;
        }
        return com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance();
    }

    public static final int BLOCKRESPONSE_FIELD_NUMBER = 3;
    /**
     * &lt;pre&gt;
     * Block response
     * &lt;/pre&gt;
     *
     * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
     * @return Whether the blockResponse field is set.
     */
    @Override
    public boolean hasBlockResponse() {
        return detailCase_ == 3;
    }
    /**
     * &lt;pre&gt;
     * Block response
     * &lt;/pre&gt;
     *
     * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
     * @return The blockResponse.
     */
    @Override
    public com.lorbenex.polars.api.proto.BlockProto getBlockResponse() {
        // Same rule as getInfo for field 3. With info set or no detail it returns the default
        // BlockProto.
        if (detailCase_ == 3) {
            return (com.lorbenex.polars.api.proto.BlockProto) detail_;
        }
        return com.lorbenex.polars.api.proto.BlockProto.getDefaultInstance();
    }
    /**
     * &lt;pre&gt;
     * Block response
     * &lt;/pre&gt;
     *
     * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
     */
    @Override
    public BlockProtoOrBuilder getBlockResponseOrBuilder() {
        if (detailCase_ == 3) {
            return (com.lorbenex.polars.api.proto.BlockProto) detail_;
        }
        return com.lorbenex.polars.api.proto.BlockProto.getDefaultInstance();
    }

    /**
     * Three-state cache: -1 means not yet checked, 1 means initialized and 0 means not. With no
     * required fields to check, the first call stores 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) { return true; }
        if (isInitialized == 0) { return false; }

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field 1 is omitted when type_ equals the number of DictionaryResponseType.INFO, and
        // getSerializedSize tests the same condition. Changing one test without the other makes
        // the computed size disagree with the bytes written.
        if (type_ != DictionaryResponseType.INFO.getNumber()) {
            output.writeEnum(1, type_);
        }
        // At most one of these two branches runs, because detailCase_ holds a single value. With
        // detailCase_ 0, no detail is written.
        if (detailCase_ == 2) {
            output.writeMessage(2, (com.lorbenex.polars.api.proto.InfoResponse) detail_);
        }
        if (detailCase_ == 3) {
            output.writeMessage(3, (com.lorbenex.polars.api.proto.BlockProto) detail_);
        }
        // Unrecognized fields kept from parsing are written after the known ones.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize of -1 means not yet computed. Because the message never changes after
        // construction, the first result stays correct.
        int size = memoizedSize;
        if (size != -1) { return size; }

        size = 0;
        if (type_ != DictionaryResponseType.INFO.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        if (detailCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (com.lorbenex.polars.api.proto.InfoResponse) detail_);
        }
        if (detailCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (com.lorbenex.polars.api.proto.BlockProto) detail_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Two messages are equal when type_, the active detail case, the value of that active member
     * and the unknown fields all match.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of another class fall back to the base class comparison instead of returning
        // false outright.
        if (!(obj instanceof DictionaryMappingResponseData)) {
            return super.equals(obj);
        }
        DictionaryMappingResponseData other = (DictionaryMappingResponseData) obj;

        if (type_ != other.type_) return false;
        // Comparing the cases first ensures that the switch below reads the same member on both
        // sides. Otherwise getInfo on a message without info would return the default instance and
        // could match an empty info.
        if (!getDetailCase().equals(other.getDetailCase())) return false;
        switch (detailCase_) {
            case 2:
                if (!getInfo()
                        .equals(other.getInfo())) return false;
                break;
            case 3:
                if (!getBlockResponse()
                        .equals(other.getBlockResponse())) return false;
                break;
            case 0:
            default:
        }
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A cached value of 0 is treated as not computed, so a hash that happens to be 0 is
        // recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each field adds its field number and then its value, so equal values in different fields
        // mix differently. Only the active detail member is included, matching what equals
        // compares.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        switch (detailCase_) {
            case 2:
                hash = (37 * hash) + INFO_FIELD_NUMBER;
                hash = (53 * hash) + getInfo().hashCode();
                break;
            case 3:
                hash = (37 * hash) + BLOCKRESPONSE_FIELD_NUMBER;
                hash = (53 * hash) + getBlockResponse().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * All parseFrom overloads delegate to PARSER and differ only in the input source. Overloads
     * taking byte data report failures as InvalidProtocolBufferException.
     */
    public static DictionaryMappingResponseData parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DictionaryMappingResponseData parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DictionaryMappingResponseData parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DictionaryMappingResponseData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DictionaryMappingResponseData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DictionaryMappingResponseData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream overloads let an IOException from the stream itself pass through, instead of
     * reporting it as a protocol error.
     */
    public static DictionaryMappingResponseData parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static DictionaryMappingResponseData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then parses exactly that many bytes, which lets
     * several messages follow one another on one stream.
     */
    public static DictionaryMappingResponseData parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static DictionaryMappingResponseData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static DictionaryMappingResponseData parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static DictionaryMappingResponseData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public DictionaryMappingResponseData.Builder newBuilderForType() { return newBuilder(); }
    /**
     * DEFAULT_INSTANCE.toBuilder() takes the branch that returns a fresh empty Builder.
     */
    public static DictionaryMappingResponseData.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype into a fresh builder through mergeFrom, so any field still at its default
     * in prototype stays at the default.
     */
    public static DictionaryMappingResponseData.Builder newBuilder(DictionaryMappingResponseData prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The default instance gets an empty builder directly, while any other message is merged into
     * a new one. Edits to the returned builder never alter this message.
     */
    @Override
    public DictionaryMappingResponseData.Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new DictionaryMappingResponseData.Builder() : new DictionaryMappingResponseData.Builder().mergeFrom(this);
    }

    /**
     * Used when this message is nested in another builder: the parent passed here is notified when
     * this builder changes.
     */
    @Override
    protected DictionaryMappingResponseData.Builder newBuilderForType(
            BuilderParent parent) {
        DictionaryMappingResponseData.Builder builder = new DictionaryMappingResponseData.Builder(parent);
        return builder;
    }


    /**
     * Names which detail member is set. Its numbers are the field numbers stored in detailCase_,
     * with 0 meaning neither.
     */
    public enum DetailCase
            implements AbstractMessageLite.InternalOneOfEnum,
            Internal.EnumLite {
        INFO(2),
        BLOCKRESPONSE(3),
        DETAIL_NOT_SET(0);
        private final int value;
        private DetailCase(int value) {
            this.value = value;
        }

        @Deprecated
        public static DetailCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any other number, e.g. forNumber(1) is null because field 1 is not part
         * of the detail.
         */
        public static DetailCase forNumber(int value) {
            switch (value) {
                case 2: return INFO;
                case 3: return BLOCKRESPONSE;
                case 0: return DETAIL_NOT_SET;
                default: return null;
            }
        }
        @Override
        public int getNumber() {
            return this.value;
        }
    };

    /**
     * Mutable counterpart used to assemble a message. It mirrors type_, detailCase_ and detail_,
     * and for each detail member it can switch to a SingleFieldBuilderV3 that takes over holding
     * the value from detail_.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<DictionaryMappingResponseData.Builder> implements
            
                DictionaryMappingResponseDataOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {

            return WorkerServiceProto.internal_static_grpc_DictionaryMappingResponseData_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_DictionaryMappingResponseData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DictionaryMappingResponseData.class, DictionaryMappingResponseData.Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.DictionaryMappingResponseData.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (DictionaryMappingResponseData.alwaysUseFieldBuilders) {
            }
        }
        /**
         * Resets the type to 0 and drops the detail. A field builder created earlier stays
         * allocated, but buildPartial ignores it while detailCase_ is 0.
         */
        @Override
        public DictionaryMappingResponseData.Builder clear() {
            super.clear();
            type_ = 0;

            detailCase_ = 0;
            detail_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_DictionaryMappingResponseData_descriptor;
        }

        @Override
        public DictionaryMappingResponseData getDefaultInstanceForType() {
            return DictionaryMappingResponseData.getDefaultInstance();
        }

        /**
         * Throws only if the result reports itself uninitialized. With no required fields
         * isInitialized returns true, so build and buildPartial give the same result here.
         */
        @Override
        public DictionaryMappingResponseData build() {
            DictionaryMappingResponseData result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies the type and the active detail into a new message. For the active member a live
         * field builder takes priority over detail_, because once that field builder exists
         * detail_ is left null.
         */
        @Override
        public DictionaryMappingResponseData buildPartial() {
            DictionaryMappingResponseData result = new DictionaryMappingResponseData(this);
            result.type_ = type_;
            if (detailCase_ == 2) {
                if (infoBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = infoBuilder_.build();
                }
            }
            if (detailCase_ == 3) {
                if (blockResponseBuilder_ == null) {
                    result.detail_ = detail_;
                } else {
                    result.detail_ = blockResponseBuilder_.build();
                }
            }
            // Copied even when 0, so a message built without a detail reports DETAIL_NOT_SET and
            // keeps detail_ null.
            result.detailCase_ = detailCase_;
            onBuilt();
            return result;
        }

        @Override
        public DictionaryMappingResponseData.Builder clone() {
            return super.clone();
        }
        @Override
        public DictionaryMappingResponseData.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public DictionaryMappingResponseData.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public DictionaryMappingResponseData.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public DictionaryMappingResponseData.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public DictionaryMappingResponseData.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        /**
         * Uses the typed merge when other is this class; any other Message goes through the base
         * class's descriptor-driven merge.
         */
        @Override
        public DictionaryMappingResponseData.Builder mergeFrom(Message other) {
            if (other instanceof DictionaryMappingResponseData) {
                return mergeFrom((DictionaryMappingResponseData)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges field by field. The type is copied only when set, and other's detail member is
         * merged into this builder, replacing a different member set here.
         */
        public DictionaryMappingResponseData.Builder mergeFrom(DictionaryMappingResponseData other) {
            // Reference check against the shared default instance, which has no type, detail or
            // parsed unknown fields to contribute.
            if (other == DictionaryMappingResponseData.getDefaultInstance()) return this;
            // A type of 0 in other counts as unset, so merging a message with type 0 into a
            // builder holding 5 leaves 5.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            // If this builder holds a BlockProto and other holds info, mergeInfo sees detailCase_
            // 3, stores other's InfoResponse as it is and the block is dropped.
            switch (other.getDetailCase()) {
                case INFO: {
                    mergeInfo(other.getInfo());
                    break;
                }
                case BLOCKRESPONSE: {
                    mergeBlockResponse(other.getBlockResponse());
                    break;
                }
                case DETAIL_NOT_SET: {
                    break;
                }
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * No required fields, so a builder can always be built.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message first and then merges it. On a parse error the partial message
         * taken from the exception is still merged in the finally block before the error is
         * rethrown, so fields read before the error are kept.
         */
        @Override
        public DictionaryMappingResponseData.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            DictionaryMappingResponseData parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // unwrapIOException rethrows the underlying IOException when the failure came from
                // the stream rather than from malformed data.
                parsedMessage = (DictionaryMappingResponseData) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Same layout as in the message, except that detail_ is null for a member whose field
         * builder has taken over its value.
         */
        private int detailCase_ = 0;
        private Object detail_;
        
        public DetailCase
        getDetailCase() {
            return DetailCase.forNumber(
                    detailCase_);
        }

        /**
         * Resets only the case and detail_; field builders created earlier are left as they are.
         */
        public DictionaryMappingResponseData.Builder clearDetail() {
            detailCase_ = 0;
            detail_ = null;
            onChanged();
            return this;
        }


        /**
         * Raw enum number; 0 is the starting value and what clearType restores.
         */
        private int type_ = 0;
        /**
         * &lt;pre&gt;
         * Output of response type
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.DictionaryResponseType type = 1;&lt;/code&gt;
         * @return The enum numeric value on the wire for type.
         */
        @Override public int getTypeValue() {
            return type_;
        }
        /**
         * &lt;pre&gt;
         * Output of response type
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.DictionaryResponseType type = 1;&lt;/code&gt;
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public DictionaryMappingResponseData.Builder setTypeValue(int value) {
            // Accepts any int, including numbers DictionaryResponseType does not define. getType
            // then reports UNRECOGNIZED, while getTypeValue returns the number.
            type_ = value;
            onChanged();
            return this;
        }
        /**
         * &lt;pre&gt;
         * Output of response type
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.DictionaryResponseType type = 1;&lt;/code&gt;
         * @return The type.
         */
        @Override
        public DictionaryResponseType getType() {
            @SuppressWarnings("deprecation")
            DictionaryResponseType result = DictionaryResponseType.valueOf(type_);
            return result == null ? DictionaryResponseType.UNRECOGNIZED : result;
        }
        /**
         * &lt;pre&gt;
         * Output of response type
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.DictionaryResponseType type = 1;&lt;/code&gt;
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public DictionaryMappingResponseData.Builder setType(DictionaryResponseType value) {
            // Null is rejected before any state changes.
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * &lt;pre&gt;
         * Output of response type
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.DictionaryResponseType type = 1;&lt;/code&gt;
         * @return This builder for chaining.
         */
        public DictionaryMappingResponseData.Builder clearType() {

            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * Created lazily by getInfoFieldBuilder. While it exists, it holds the info value instead
         * of detail_, and each info accessor below checks it first.
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.api.proto.InfoResponse, com.lorbenex.polars.api.proto.InfoResponse.Builder, InfoResponseOrBuilder> infoBuilder_;
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         * @return Whether the info field is set.
         */
        @Override
        public boolean hasInfo() {
            return detailCase_ == 2;
        }
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         * @return The info.
         */
        @Override
        public com.lorbenex.polars.api.proto.InfoResponse getInfo() {
            // Returns the default InfoResponse when another member or none is set, so callers
            // never get null from it.
            if (infoBuilder_ == null) {
                if (detailCase_ == 2) {
                    return (com.lorbenex.polars.api.proto.InfoResponse) detail_;
                }
                return com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance();
            } else {
                if (detailCase_ == 2) {
                    return infoBuilder_.getMessage();
                }
                return com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance();
            }
        }
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         */
        public DictionaryMappingResponseData.Builder setInfo(com.lorbenex.polars.api.proto.InfoResponse value) {
            // Makes info the active member and discards a BlockProto if one was set. With a field
            // builder present, the value goes into it and detail_ is not touched.
            if (infoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                infoBuilder_.setMessage(value);
            }
            detailCase_ = 2;
            return this;
        }
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         */
        public DictionaryMappingResponseData.Builder setInfo(
                com.lorbenex.polars.api.proto.InfoResponse.Builder builderForValue) {
            // The passed builder is built once here, so later changes to builderForValue do not
            // reach this builder.
            if (infoBuilder_ == null) {
                detail_ = builderForValue.build();
                onChanged();
            } else {
                infoBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 2;
            return this;
        }
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         */
        public DictionaryMappingResponseData.Builder mergeInfo(com.lorbenex.polars.api.proto.InfoResponse value) {
            // Merges into the current info only when info is active and not the default instance,
            // e.g. a current info with one field set and a value with another field set give an
            // InfoResponse with both. Otherwise value becomes the info outright.
            if (infoBuilder_ == null) {
                if (detailCase_ == 2 &&
                        detail_ != com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance()) {
                    detail_ = com.lorbenex.polars.api.proto.InfoResponse.newBuilder((com.lorbenex.polars.api.proto.InfoResponse) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                if (detailCase_ == 2) {
                    infoBuilder_.mergeFrom(value);
                } else {
                    // This call runs when info is not the active case, and takes the passed
                    // value as the new message.
                    infoBuilder_.setMessage(value);
                }
            }
            detailCase_ = 2;
            return this;
        }
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         */
        public DictionaryMappingResponseData.Builder clearInfo() {
            // Leaves the case alone when a BlockProto is active, so clearing info never clears a
            // block. With a field builder present, its content is reset even when info is not
            // active.
            if (infoBuilder_ == null) {
                if (detailCase_ == 2) {
                    detailCase_ = 0;
                    detail_ = null;
                    onChanged();
                }
            } else {
                if (detailCase_ == 2) {
                    detailCase_ = 0;
                    detail_ = null;
                }
                infoBuilder_.clear();
            }
            return this;
        }
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         */
        public com.lorbenex.polars.api.proto.InfoResponse.Builder getInfoBuilder() {
            // Makes info the active member even if nothing was set, starting from an empty
            // InfoResponse. Edits to the returned builder appear in later builds.
            return getInfoFieldBuilder().getBuilder();
        }
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         */
        @Override
        public InfoResponseOrBuilder getInfoOrBuilder() {
            // Prefers the live field builder view so that the caller sees edits not yet built, and
            // otherwise falls back to the stored or default message.
            if ((detailCase_ == 2) && (infoBuilder_ != null)) {
                return infoBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 2) {
                    return (com.lorbenex.polars.api.proto.InfoResponse) detail_;
                }
                return com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance();
            }
        }
        /**
         * &lt;pre&gt;
         * Inforesponse
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.InfoResponse info = 2;&lt;/code&gt;
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.api.proto.InfoResponse, com.lorbenex.polars.api.proto.InfoResponse.Builder, InfoResponseOrBuilder>
        getInfoFieldBuilder() {
            // Moves the info value out of detail_ into a new SingleFieldBuilderV3, seeding it with
            // the default InfoResponse when info wasn't active. detail_ is then nulled, so only
            // the field builder holds the value.
            if (infoBuilder_ == null) {
                if (!(detailCase_ == 2)) {
                    detail_ = com.lorbenex.polars.api.proto.InfoResponse.getDefaultInstance();
                }
                // getParentForChildren lets the nested builder report its edits back to this
                // builder, and isClean passes along this builder's current clean state.
                infoBuilder_ = new SingleFieldBuilderV3<
                        com.lorbenex.polars.api.proto.InfoResponse, com.lorbenex.polars.api.proto.InfoResponse.Builder, InfoResponseOrBuilder>(
                        (com.lorbenex.polars.api.proto.InfoResponse) detail_,
                        getParentForChildren(),
                        isClean());
                detail_ = null;
            }
            // Set on every call, so merely obtaining the field builder switches the detail to
            // info.
            detailCase_ = 2;
            onChanged();
;
            return infoBuilder_;
        }

        /**
         * Counterpart of infoBuilder_ for field 3, created lazily by getBlockResponseFieldBuilder
         * and checked first by the block accessors below.
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.api.proto.BlockProto, com.lorbenex.polars.api.proto.BlockProto.Builder, BlockProtoOrBuilder> blockResponseBuilder_;
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         * @return Whether the blockResponse field is set.
         */
        @Override
        public boolean hasBlockResponse() {
            return detailCase_ == 3;
        }
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         * @return The blockResponse.
         */
        @Override
        public com.lorbenex.polars.api.proto.BlockProto getBlockResponse() {
            // Same lookup order as getInfo: the field builder if present, then detail_, and the
            // default BlockProto when field 3 isn't active.
            if (blockResponseBuilder_ == null) {
                if (detailCase_ == 3) {
                    return (com.lorbenex.polars.api.proto.BlockProto) detail_;
                }
                return com.lorbenex.polars.api.proto.BlockProto.getDefaultInstance();
            } else {
                if (detailCase_ == 3) {
                    return blockResponseBuilder_.getMessage();
                }
                return com.lorbenex.polars.api.proto.BlockProto.getDefaultInstance();
            }
        }
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         */
        public DictionaryMappingResponseData.Builder setBlockResponse(com.lorbenex.polars.api.proto.BlockProto value) {
            // Makes the block the active member and discards any InfoResponse; with a field
            // builder present the value goes into it.
            if (blockResponseBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                detail_ = value;
                onChanged();
            } else {
                blockResponseBuilder_.setMessage(value);
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         */
        public DictionaryMappingResponseData.Builder setBlockResponse(
                com.lorbenex.polars.api.proto.BlockProto.Builder builderForValue) {
            // builderForValue is built here, so later edits to it are not seen.
            if (blockResponseBuilder_ == null) {
                detail_ = builderForValue.build();
                onChanged();
            } else {
                blockResponseBuilder_.setMessage(builderForValue.build());
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         */
        public DictionaryMappingResponseData.Builder mergeBlockResponse(com.lorbenex.polars.api.proto.BlockProto value) {
            // Merges field by field only into an active, non-default BlockProto; otherwise value
            // replaces whatever detail was set.
            if (blockResponseBuilder_ == null) {
                if (detailCase_ == 3 &&
                        detail_ != com.lorbenex.polars.api.proto.BlockProto.getDefaultInstance()) {
                    detail_ = com.lorbenex.polars.api.proto.BlockProto.newBuilder((com.lorbenex.polars.api.proto.BlockProto) detail_)
                            .mergeFrom(value).buildPartial();
                } else {
                    detail_ = value;
                }
                onChanged();
            } else {
                if (detailCase_ == 3) {
                    blockResponseBuilder_.mergeFrom(value);
                } else {
                    blockResponseBuilder_.setMessage(value);
                }
            }
            detailCase_ = 3;
            return this;
        }
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         */
        public DictionaryMappingResponseData.Builder clearBlockResponse() {
            // Clears only when the block is active, so an active info is left intact; a field
            // builder is reset in either case.
            if (blockResponseBuilder_ == null) {
                if (detailCase_ == 3) {
                    detailCase_ = 0;
                    detail_ = null;
                    onChanged();
                }
            } else {
                if (detailCase_ == 3) {
                    detailCase_ = 0;
                    detail_ = null;
                }
                blockResponseBuilder_.clear();
            }
            return this;
        }
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         */
        public com.lorbenex.polars.api.proto.BlockProto.Builder getBlockResponseBuilder() {
            // Like getInfoBuilder, this switches the detail to the block and starts from an empty
            // BlockProto when none was set.
            return getBlockResponseFieldBuilder().getBuilder();
        }
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         */
        @Override
        public BlockProtoOrBuilder getBlockResponseOrBuilder() {
            // Returns the field builder's view first so that unbuilt edits are visible.
            if ((detailCase_ == 3) && (blockResponseBuilder_ != null)) {
                return blockResponseBuilder_.getMessageOrBuilder();
            } else {
                if (detailCase_ == 3) {
                    return (com.lorbenex.polars.api.proto.BlockProto) detail_;
                }
                return com.lorbenex.polars.api.proto.BlockProto.getDefaultInstance();
            }
        }
        /**
         * &lt;pre&gt;
         * Block response
         * &lt;/pre&gt;
         *
         * &lt;code&gt;.grpc.BlockProto blockResponse = 3;&lt;/code&gt;
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.api.proto.BlockProto, com.lorbenex.polars.api.proto.BlockProto.Builder, BlockProtoOrBuilder>
        getBlockResponseFieldBuilder() {
            // Hands the block value over from detail_ to a new field builder and then nulls
            // detail_. It also sets detailCase_ to 3 on every call.
            if (blockResponseBuilder_ == null) {
                if (!(detailCase_ == 3)) {
                    detail_ = com.lorbenex.polars.api.proto.BlockProto.getDefaultInstance();
                }
                blockResponseBuilder_ = new SingleFieldBuilderV3<
                        com.lorbenex.polars.api.proto.BlockProto, com.lorbenex.polars.api.proto.BlockProto.Builder, BlockProtoOrBuilder>(
                        (com.lorbenex.polars.api.proto.BlockProto) detail_,
                        getParentForChildren(),
                        isClean());
                detail_ = null;
            }
            detailCase_ = 3;
            onChanged();;
            return blockResponseBuilder_;
        }
        /**
         * Both overrides only narrow the return type to this Builder and delegate to the base
         * class.
         */
        @Override
        public final DictionaryMappingResponseData.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final DictionaryMappingResponseData.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.DictionaryMappingResponseData)
    }

    // @@protoc_insertion_point(class_scope:grpc.DictionaryMappingResponseData)
    private static final DictionaryMappingResponseData DEFAULT_INSTANCE;
    static {
        // Built with the no-argument constructor, so it has type 0 and no detail. toBuilder and
        // Builder.mergeFrom compare against this single instance by reference.
        DEFAULT_INSTANCE = new DictionaryMappingResponseData();
    }

    /**
     * Shared empty message, returned by getters such as getDefaultInstanceForType.
     */
    public static DictionaryMappingResponseData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse path ends here: parsePartialFrom runs the stream constructor, and AbstractParser
     * adds handling for byte arrays, ByteString, buffers and streams.
     */
    private static final Parser<DictionaryMappingResponseData>
            PARSER = new AbstractParser<DictionaryMappingResponseData>() {
        @Override
        public DictionaryMappingResponseData parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new DictionaryMappingResponseData(input, extensionRegistry);
        }
    };

    public static Parser<DictionaryMappingResponseData> parser() {
        return PARSER;
    }

    @Override
    public Parser<DictionaryMappingResponseData> getParserForType() {
        return PARSER;
    }

    @Override
    public DictionaryMappingResponseData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
