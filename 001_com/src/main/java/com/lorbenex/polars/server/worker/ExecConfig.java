/*
 * Represents one execution configuration as a protocol buffers message and converts it to and from
 * the wire format. Bytes come in through the static parseFrom methods, which hand them to PARSER,
 * which runs the tag-reading constructor one field at a time. Code that builds a value in memory
 * fills a Builder, whose buildPartial copies its fields into a new instance. writeTo and
 * getSerializedSize emit only fields that differ from their defaults, plus any unknown fields that
 * were kept. The string parameter map is shared between a builder and the message it built: it is
 * frozen at build time and copied before the builder changes it again.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapEntry;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Instances come only from the parsing constructor or from Builder.buildPartial. After that, the
 * only writes are the cached String or ByteString form of the resource name and the memoized size,
 * hash and initialization flags.
 */
public final class ExecConfig extends
        GeneratedMessageV3 implements
        ExecConfigOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Every field of this instance holds its default. newBuilder and toBuilder start from it, and
     * Builder.mergeFrom returns early when handed this exact object.
     */
    private static final ExecConfig DEFAULT_INSTANCE;
    private static final Parser<ExecConfig> PARSER;
    public static final int RESOURCENAME_FIELD_NUMBER = 1;
    public static final int THREADLIMIT_FIELD_NUMBER = 2;
    public static final int MEMORYCAPACITY_FIELD_NUMBER = 3;
    public static final int PRIORITYLEVEL_FIELD_NUMBER = 4;
    public static final int QUERYTASKTYPE_FIELD_NUMBER = 5;
    public static final int PARAMETERS_FIELD_NUMBER = 6;
    public static final int EXECUTIONTIMEOUTMS_FIELD_NUMBER = 7;

    static {
        // DEFAULT_INSTANCE is created with the private no-argument constructor, so it holds an
        // empty name, zeros and no parameter map.
        DEFAULT_INSTANCE = new ExecConfig();
        PARSER = new AbstractParser<ExecConfig>() {
            // Each parse builds a fresh message by running the streaming constructor over the
            // whole input.
            public ExecConfig parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ExecConfig(input, extensionRegistry);
            }
        };
    }

    /**
     * Holds either a String or a UTF-8 ByteString. The two getters swap in whichever form they
     * convert to, so later calls of the same getter skip the conversion.
     */
    private volatile Object resourceName_;
    private int threadLimit_;
    private long memoryCapacity_;
    private int priorityLevel_;
    /**
     * Keeps the raw enum number even when QueryTaskType has no constant for it, so such a value
     * survives a parse and a re-serialize unchanged.
     */
    private int queryTaskType_;
    /**
     * Null means an empty map. Readers go through internalGetParameters, which substitutes an
     * empty map field.
     */
    private MapField<String, String> parameters_;
    private long executionTimeoutMs_;
    /**
     * -1 means not yet checked and 1 means initialized. Nothing in this class ever stores 0.
     */
    private byte memoizedIsInitialized;

    // Use ExecConfig.newBuilder() to construct.
    private ExecConfig(final GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    /**
     * Sets the defaults the parser relies on for fields that never appear in the input.
     */
    private ExecConfig() {
        this.memoizedIsInitialized = -1;
        this.resourceName_ = "";
        this.queryTaskType_ = 0;
    }

    protected Object newInstance(final UnusedPrivateParameter unused) {
        return new ExecConfig();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until the end of input (tag 0) or until parseUnknownField reports an end-group
     * tag. Each tag is the field number shifted left by three, ORed with the wire type.
     */
    private ExecConfig(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records whether parameters_ has been created during this parse, so the map is
        // allocated once, at the first entry.
        int mutable_bitField0_ = 0;
        final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        done = true;
                        continue;
                    }
                    // 10 is field 1 with wire type 2 (length-delimited). readStringRequireUtf8
                    // rejects bytes that are not valid UTF-8 instead of storing them. If a scalar
                    // field repeats, the last occurrence wins.
                    case 10: {
                        final String s = input.readStringRequireUtf8();
                        this.resourceName_ = s;
                        continue;
                    }
                    case 16: {
                        this.threadLimit_ = input.readInt32();
                        continue;
                    }
                    case 24: {
                        this.memoryCapacity_ = input.readInt64();
                        continue;
                    }
                    case 32: {
                        // Field 4 is read as unsigned 32-bit into a Java int, so a wire value of
                        // 4294967295 is stored as -1.
                        this.priorityLevel_ = input.readUInt32();
                        continue;
                    }
                    case 40: {
                        // The number is stored unchecked. getQueryTaskType maps values with no
                        // matching constant to UNRECOGNIZED.
                        final int rawValue = input.readEnum();
                        this.queryTaskType_ = rawValue;
                        continue;
                    }
                    case 50: {
                        // The first field-6 entry allocates a mutable map field. Later entries
                        // reuse it.
                        if ((mutable_bitField0_ & 0x1) == 0x0) {
                            this.parameters_ = MapField.newMapField(ParametersDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x1;
                        }
                        final MapEntry<String, String> parametersEntry = input.readMessage(ParametersDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // Each entry arrives as its own key/value message. A repeated key
                        // overwrites the earlier value, so the last one on the wire wins.
                        this.parameters_.getMutableMap().put(parametersEntry.getKey(), parametersEntry.getValue());
                        continue;
                    }
                    case 56: {
                        // Field 7 is read as unsigned 64-bit into a signed long, so values of 2^63
                        // or more come out negative.
                        this.executionTimeoutMs_ = input.readUInt64();
                        continue;
                    }
                    default: {
                        // Unrecognized tags are copied into unknownFields so they can be written
                        // back out. A false return means an end-group tag was reached.
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                            continue;
                        }
                        continue;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so callers such as Builder.mergeFrom can still
            // recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even an unfinished message has a built
            // unknown-field set.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_ExecConfig_descriptor;
    }

    /**
     * The byte-array, ByteBuffer and ByteString overloads report bad input only as
     * InvalidProtocolBufferException.
     */
    public static ExecConfig parseFrom(final ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ExecConfig parseFrom(final ByteBuffer data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ExecConfig parseFrom(final ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ExecConfig parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ExecConfig parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ExecConfig parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream overloads let I/O failures from the underlying stream surface as IOException
     * rather than wrapping them.
     */
    public static ExecConfig parseFrom(final InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ExecConfig parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then parses exactly that many bytes. This allows several
     * messages to be read back to back from one stream.
     */
    public static ExecConfig parseDelimitedFrom(final InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static ExecConfig parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ExecConfig parseFrom(final CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ExecConfig parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Starts from the default instance, which toBuilder turns into a plain new Builder with no
     * merge.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies only the prototype's non-default fields, following the rules of Builder.mergeFrom.
     */
    public static Builder newBuilder(final ExecConfig prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static ExecConfig getDefaultInstance() {
        return ExecConfig.DEFAULT_INSTANCE;
    }

    public static Parser<ExecConfig> parser() {
        return ExecConfig.PARSER;
    }

    /**
     * Lets the reflection-based accessors reach the map for field 6. Any other field number
     * throws.
     */
    protected MapField internalGetMapField(final int number) {
        switch (number) {
            case 6: {
                return this.internalGetParameters();
            }
            default: {
                throw new RuntimeException("Invalid map field number: " + number);
            }
        }
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_ExecConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(ExecConfig.class, Builder.class);
    }

    /**
     * If the stored value is a ByteString from parsing, it is decoded once and the String replaces
     * it, so later calls return the cached String.
     */
    public String getResourceName() {
        final Object ref = this.resourceName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        final ByteString bs = (ByteString) ref;
        final String s = bs.toStringUtf8();
        this.resourceName_ = s;
        return s;
    }

    /**
     * Converts a stored String to UTF-8 bytes once and keeps the bytes. writeTo and
     * getSerializedSize call this, so after serializing, getResourceName decodes again on its next
     * call.
     */
    public ByteString getResourceNameBytes() {
        final Object ref = this.resourceName_;
        if (ref instanceof String) {
            final ByteString b = ByteString.copyFromUtf8((String) ref);
            this.resourceName_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public int getThreadLimit() {
        return this.threadLimit_;
    }

    public long getMemoryCapacity() {
        return this.memoryCapacity_;
    }

    public int getPriorityLevel() {
        return this.priorityLevel_;
    }

    public int getQueryTaskTypeValue() {
        return this.queryTaskType_;
    }

    /**
     * Returns UNRECOGNIZED instead of null for a stored number that valueOf does not know.
     * getQueryTaskTypeValue still gives the raw number.
     */
    public QueryTaskType getQueryTaskType() {
        final QueryTaskType result = QueryTaskType.valueOf(this.queryTaskType_);
        return (result == null) ? QueryTaskType.UNRECOGNIZED : result;
    }

    /**
     * Returns a shared empty map field when nothing was parsed or built, so readers never see
     * null.
     */
    private MapField<String, String> internalGetParameters() {
        if (this.parameters_ == null) {
            return MapField.emptyMapField(ParametersDefaultEntryHolder.defaultEntry);
        }
        return this.parameters_;
    }

    public int getParametersCount() {
        return this.internalGetParameters().getMap().size();
    }

    public boolean containsParameters(final String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        return this.internalGetParameters().getMap().containsKey(key);
    }

    @Deprecated
    public Map<String, String> getParameters() {
        return this.getParametersMap();
    }

    public Map<String, String> getParametersMap() {
        return this.internalGetParameters().getMap();
    }

    /**
     * Checks containsKey first, so a present key always returns its stored value and the default
     * is used only when the key is absent.
     */
    public String getParametersOrDefault(final String key, final String defaultValue) {
        if (key == null) {
            throw new NullPointerException();
        }
        final Map<String, String> map = this.internalGetParameters().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * A missing key throws IllegalArgumentException with no message, rather than returning null.
     */
    public String getParametersOrThrow(final String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        final Map<String, String> map = this.internalGetParameters().getMap();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public long getExecutionTimeoutMs() {
        return this.executionTimeoutMs_;
    }

    /**
     * There are no required fields, so the first call stores 1 and every call returns true.
     */
    public final boolean isInitialized() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Fields are written in field-number order, and scalars equal to their default are skipped. A
     * message with every field at its default writes only its unknown fields.
     */
    public void writeTo(final CodedOutputStream output) throws IOException {
        // Tests emptiness on the byte form, which also converts and caches resourceName_ as bytes
        // before it is written.
        if (!this.getResourceNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.resourceName_);
        }
        if (this.threadLimit_ != 0) {
            output.writeInt32(2, this.threadLimit_);
        }
        if (this.memoryCapacity_ != 0L) {
            output.writeInt64(3, this.memoryCapacity_);
        }
        if (this.priorityLevel_ != 0) {
            output.writeUInt32(4, this.priorityLevel_);
        }
        // The enum is skipped when it equals COMMON's number. mergeFrom instead treats 0 as the
        // value it skips.
        if (this.queryTaskType_ != QueryTaskType.COMMON.getNumber()) {
            output.writeEnum(5, this.queryTaskType_);
        }
        // Writes each map entry as a separate field-6 key/value message. An empty map writes
        // nothing.
        GeneratedMessageV3.serializeStringMapTo(output, this.internalGetParameters(), ParametersDefaultEntryHolder.defaultEntry, 6);
        if (this.executionTimeoutMs_ != 0L) {
            output.writeUInt64(7, this.executionTimeoutMs_);
        }
        // Unknown fields kept from parsing are appended after all known fields.
        this.unknownFields.writeTo(output);
    }

    /**
     * The result is memoized in memoizedSize, where -1 means not yet computed. It must add up the
     * same fields under the same conditions as writeTo, or length-prefixed output would be wrong.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.getResourceNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, this.resourceName_);
        }
        if (this.threadLimit_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, this.threadLimit_);
        }
        if (this.memoryCapacity_ != 0L) {
            size += CodedOutputStream.computeInt64Size(3, this.memoryCapacity_);
        }
        if (this.priorityLevel_ != 0) {
            size += CodedOutputStream.computeUInt32Size(4, this.priorityLevel_);
        }
        if (this.queryTaskType_ != QueryTaskType.COMMON.getNumber()) {
            size += CodedOutputStream.computeEnumSize(5, this.queryTaskType_);
        }
        // Builds a temporary entry message for every parameter, because each entry's size includes
        // its own key and value tags.
        for (final Map.Entry<String, String> entry : this.internalGetParameters().getMap().entrySet()) {
            final MapEntry<String, String> parametersEntry = ParametersDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build();
            size += CodedOutputStream.computeMessageSize(6, parametersEntry);
        }
        if (this.executionTimeoutMs_ != 0L) {
            size += CodedOutputStream.computeUInt64Size(7, this.executionTimeoutMs_);
        }
        size += this.unknownFields.getSerializedSize();
        return this.memoizedSize = size;
    }

    /**
     * Any object that is not an ExecConfig is left to super.equals.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ExecConfig)) {
            return super.equals(obj);
        }
        final ExecConfig other = (ExecConfig) obj;
        // The enum is compared by raw number, so two unrecognized values are equal only when their
        // numbers match. Unknown fields must match as well.
        return this.getResourceName().equals(other.getResourceName()) && this.getThreadLimit() == other.getThreadLimit() && this.getMemoryCapacity() == other.getMemoryCapacity() && this.getPriorityLevel() == other.getPriorityLevel() && this.queryTaskType_ == other.queryTaskType_ && this.internalGetParameters().equals(other.internalGetParameters()) && this.getExecutionTimeoutMs() == other.getExecutionTimeoutMs() && this.unknownFields.equals(other.unknownFields);
    }

    /**
     * The result is memoized. Zero doubles as not computed, so a hash that really is 0 gets
     * recomputed on every call.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        }
        int hash = 41;
        // Each field number is mixed in before its value, so equal values in different fields hash
        // differently.
        hash = (19 * hash + getDescriptor().hashCode());
        hash = 37 * hash + 1;
        hash = 53 * hash + this.getResourceName().hashCode();
        hash = 37 * hash + 2;
        hash = 53 * hash + this.getThreadLimit();
        hash = 37 * hash + 3;
        hash = 53 * hash + Internal.hashLong(this.getMemoryCapacity());
        hash = 37 * hash + 4;
        hash = 53 * hash + this.getPriorityLevel();
        hash = 37 * hash + 5;
        hash = 53 * hash + this.queryTaskType_;
        // The map is hashed only when non-empty, so an absent map and an empty map give the same
        // hash, matching equals.
        if (!this.internalGetParameters().getMap().isEmpty()) {
            hash = 37 * hash + 6;
            hash = 53 * hash + this.internalGetParameters().hashCode();
        }
        hash = 37 * hash + 7;
        hash = 53 * hash + Internal.hashLong(this.getExecutionTimeoutMs());
        hash = 29 * hash + this.unknownFields.hashCode();
        return this.memoizedHashCode = hash;
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    protected Builder newBuilderForType(final BuilderParent parent) {
        final Builder builder = new Builder(parent);
        return builder;
    }

    public Parser<ExecConfig> getParserForType() {
        return ExecConfig.PARSER;
    }

    public ExecConfig getDefaultInstanceForType() {
        return ExecConfig.DEFAULT_INSTANCE;
    }

    /**
     * The default instance has nothing to copy, so it skips the merge.
     */
    public Builder toBuilder() {
        return (this == ExecConfig.DEFAULT_INSTANCE) ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * The entry prototype lives in its own holder class, so it is created the first time the map
     * is used rather than when ExecConfig loads.
     */
    private static final class ParametersDefaultEntryHolder {
        static final MapEntry<String, String> defaultEntry;

        static {
            // Keys and values are both strings that default to the empty string. The map
            // serializer and parser use this as the template for each entry message.
            defaultEntry = MapEntry.newDefaultInstance(WorkerServiceProto.internal_static_grpc_ExecConfig_ParametersEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
        }
    }

    /**
     * Mutable counterpart of ExecConfig. Each setter and clear method calls onChanged, and build
     * or buildPartial turns the current state into a new message.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements
            ExecConfigOrBuilder {
        private int bitField0_;
        private Object resourceName_;
        private int threadLimit_;
        private long memoryCapacity_;
        private int priorityLevel_;
        private int queryTaskType_;
        private MapField<String, String> parameters_;
        private long executionTimeoutMs_;

        public static final Descriptors.Descriptor getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_ExecConfig_descriptor;
        }

        protected MapField internalGetMapField(final int number) {
            switch (number) {
                case 6: {
                    return this.internalGetParameters();
                }
                default: {
                    throw new RuntimeException("Invalid map field number: " + number);
                }
            }
        }

        protected MapField internalGetMutableMapField(final int number) {
            switch (number) {
                case 6: {
                    return this.internalGetMutableParameters();
                }
                default: {
                    throw new RuntimeException("Invalid map field number: " + number);
                }
            }
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_ExecConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(ExecConfig.class, Builder.class);
        }

        private Builder() {
            this.resourceName_ = "";
            this.queryTaskType_ = 0;
            this.maybeForceBuilderInitialization();
        }

        private Builder(final BuilderParent parent) {
            super(parent);
            this.resourceName_ = "";
            this.queryTaskType_ = 0;
            this.maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (ExecConfig.alwaysUseFieldBuilders) {
            }
        }

        /**
         * Puts every field back to its default. The map is emptied through the mutable accessor,
         * so a map shared with an earlier built message is copied before it is cleared, not
         * changed in place.
         */
        public Builder clear() {
            super.clear();
            this.resourceName_ = "";
            this.threadLimit_ = 0;
            this.memoryCapacity_ = 0L;
            this.priorityLevel_ = 0;
            this.queryTaskType_ = 0;
            this.internalGetMutableParameters().clear();
            this.executionTimeoutMs_ = 0L;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_ExecConfig_descriptor;
        }

        public ExecConfig getDefaultInstanceForType() {
            return ExecConfig.getDefaultInstance();
        }

        /**
         * isInitialized is always true for this message, so build never throws and behaves like
         * buildPartial.
         */
        public ExecConfig build() {
            final ExecConfig result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }


        /**
         * Scalars and the resource name object are copied as they are. The parameter map field
         * object is handed over, not copied.
         */
        public ExecConfig buildPartial() {
            final ExecConfig result = new ExecConfig(this);
            final int from_bitField0_ = this.bitField0_;
            result.resourceName_ = this.resourceName_;
            result.threadLimit_ = this.threadLimit_;
            result.memoryCapacity_ = this.memoryCapacity_;
            result.priorityLevel_ = this.priorityLevel_;
            result.queryTaskType_ = this.queryTaskType_;
            result.parameters_ = this.internalGetParameters();
            // Freezing the shared map keeps the built message unchanged. The builder's next map
            // change copies the map first, in internalGetMutableParameters.
            result.parameters_.makeImmutable();
            result.executionTimeoutMs_ = this.executionTimeoutMs_;
            this.onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        public Builder setField(final Descriptors.FieldDescriptor field, final Object value) {
            return super.setField(field, value);
        }

        public Builder clearField(final Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearOneof(final Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder setRepeatedField(final Descriptors.FieldDescriptor field, final int index, final Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * A message of another type is merged field by field through reflection in
         * super.mergeFrom.
         */
        public Builder mergeFrom(final Message other) {
            if (other instanceof ExecConfig) {
                return this.mergeFrom((ExecConfig) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Only fields that differ from their defaults in other overwrite this builder, so merging
         * can never reset a field. For example, threadLimit 8 here and 0 in other stays 8.
         */
        public Builder mergeFrom(final ExecConfig other) {
            if (other == ExecConfig.getDefaultInstance()) {
                return this;
            }
            if (!other.getResourceName().isEmpty()) {
                // Copies the stored object directly, String or ByteString, with no decoding.
                this.resourceName_ = other.resourceName_;
                this.onChanged();
            }
            if (other.getThreadLimit() != 0) {
                this.setThreadLimit(other.getThreadLimit());
            }
            if (other.getMemoryCapacity() != 0L) {
                this.setMemoryCapacity(other.getMemoryCapacity());
            }
            if (other.getPriorityLevel() != 0) {
                this.setPriorityLevel(other.getPriorityLevel());
            }
            if (other.queryTaskType_ != 0) {
                this.setQueryTaskTypeValue(other.getQueryTaskTypeValue());
            }
            // Keys from other are put into this map. A key present in both takes other's value,
            // and keys only here are kept.
            this.internalGetMutableParameters().mergeFrom(other.internalGetParameters());
            if (other.getExecutionTimeoutMs() != 0L) {
                this.setExecutionTimeoutMs(other.getExecutionTimeoutMs());
            }
            this.mergeUnknownFields(other.unknownFields);
            this.onChanged();
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * If parsing fails partway, the finally block still merges whatever was read, and then the
         * cause is rethrown. The builder can therefore hold part of the input after an exception.
         */
        public Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
            ExecConfig parsedMessage = null;
            try {
                parsedMessage = ExecConfig.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ExecConfig) e.getUnfinishedMessage();
                // unwrapIOException rethrows the original I/O failure when there was one, rather
                // than the protocol wrapper.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        public String getResourceName() {
            final Object ref = this.resourceName_;
            if (!(ref instanceof String)) {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                this.resourceName_ = s;
                return s;
            }
            return (String) ref;
        }

        public ByteString getResourceNameBytes() {
            final Object ref = this.resourceName_;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String) ref);
                this.resourceName_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * Stores the String as given. It is encoded to UTF-8 only when bytes are first needed.
         */
        public Builder setResourceName(final String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.resourceName_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearResourceName() {
            // Takes the default instance's name, which is the empty string.
            this.resourceName_ = ExecConfig.getDefaultInstance().getResourceName();
            this.onChanged();
            return this;
        }

        /**
         * Throws if the bytes are not valid UTF-8, the same rule the parser applies to field 1.
         */
        public Builder setResourceNameBytes(final ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ExecConfig.checkByteStringIsUtf8(value);
            this.resourceName_ = value;
            this.onChanged();
            return this;
        }

        public int getThreadLimit() {
            return this.threadLimit_;
        }

        public Builder setThreadLimit(final int value) {
            this.threadLimit_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearThreadLimit() {
            this.threadLimit_ = 0;
            this.onChanged();
            return this;
        }

        public long getMemoryCapacity() {
            return this.memoryCapacity_;
        }

        public Builder setMemoryCapacity(final long value) {
            this.memoryCapacity_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearMemoryCapacity() {
            this.memoryCapacity_ = 0L;
            this.onChanged();
            return this;
        }

        public int getPriorityLevel() {
            return this.priorityLevel_;
        }

        public Builder setPriorityLevel(final int value) {
            this.priorityLevel_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearPriorityLevel() {
            this.priorityLevel_ = 0;
            this.onChanged();
            return this;
        }

        public int getQueryTaskTypeValue() {
            return this.queryTaskType_;
        }

        /**
         * Accepts any number, including ones QueryTaskType has no constant for. getQueryTaskType
         * then reports UNRECOGNIZED.
         */
        public Builder setQueryTaskTypeValue(final int value) {
            this.queryTaskType_ = value;
            this.onChanged();
            return this;
        }

        public QueryTaskType getQueryTaskType() {
            final QueryTaskType result = QueryTaskType.valueOf(this.queryTaskType_);
            return (result == null) ? QueryTaskType.UNRECOGNIZED : result;
        }

        /**
         * Stores the constant's number. Passing UNRECOGNIZED here depends on what its getNumber
         * does.
         */
        public Builder setQueryTaskType(final QueryTaskType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.queryTaskType_ = value.getNumber();
            this.onChanged();
            return this;
        }

        public Builder clearQueryTaskType() {
            this.queryTaskType_ = 0;
            this.onChanged();
            return this;
        }

        private MapField<String, String> internalGetParameters() {
            if (this.parameters_ == null) {
                return MapField.emptyMapField(ParametersDefaultEntryHolder.defaultEntry);
            }
            return this.parameters_;
        }

        /**
         * Creates the map on first use. If the map was frozen by buildPartial, it is replaced with
         * a mutable copy so the built message is not changed. It calls onChanged before anything
         * else.
         */
        private MapField<String, String> internalGetMutableParameters() {
            this.onChanged();
            if (this.parameters_ == null) {
                this.parameters_ = MapField.newMapField(ParametersDefaultEntryHolder.defaultEntry);
            }
            if (!this.parameters_.isMutable()) {
                this.parameters_ = this.parameters_.copy();
            }
            return this.parameters_;
        }

        public int getParametersCount() {
            return this.internalGetParameters().getMap().size();
        }

        public boolean containsParameters(final String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            return this.internalGetParameters().getMap().containsKey(key);
        }

        @Deprecated
        public Map<String, String> getParameters() {
            return this.getParametersMap();
        }

        public Map<String, String> getParametersMap() {
            return this.internalGetParameters().getMap();
        }

        public String getParametersOrDefault(final String key, final String defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            }
            final Map<String, String> map = this.internalGetParameters().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        public String getParametersOrThrow(final String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            final Map<String, String> map = this.internalGetParameters().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Empties the builder's own map, which may be a fresh copy. A message built earlier keeps
         * its entries.
         */
        public Builder clearParameters() {
            this.internalGetMutableParameters().getMutableMap().clear();
            return this;
        }

        public Builder removeParameters(final String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            this.internalGetMutableParameters().getMutableMap().remove(key);
            return this;
        }

        /**
         * The returned map is the builder's live map, so changes made through it go straight into
         * the builder.
         */
        @Deprecated
        public Map<String, String> getMutableParameters() {
            return this.internalGetMutableParameters().getMutableMap();
        }

        /**
         * Null keys and null values are both rejected. A key that is already present has its value
         * replaced.
         */
        public Builder putParameters(final String key, final String value) {
            if (key == null) {
                throw new NullPointerException();
            }
            if (value == null) {
                throw new NullPointerException();
            }
            this.internalGetMutableParameters().getMutableMap().put(key, value);
            return this;
        }

        public Builder putAllParameters(final Map<String, String> values) {
            this.internalGetMutableParameters().getMutableMap().putAll(values);
            return this;
        }

        public long getExecutionTimeoutMs() {
            return this.executionTimeoutMs_;
        }

        /**
         * Stored as a signed long but written as unsigned 64-bit, so a negative value goes on the
         * wire as a large unsigned number.
         */
        public Builder setExecutionTimeoutMs(final long value) {
            this.executionTimeoutMs_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearExecutionTimeoutMs() {
            this.executionTimeoutMs_ = 0L;
            this.onChanged();
            return this;
        }

        public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
