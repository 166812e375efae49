/*
 * Holds a protobuf message with two fields, an enum `type` (field 1) and a UTF-8 string `colName`
 * (field 2), and converts it to and from the wire format. Parsing goes through PARSER, which runs
 * the stream constructor; building goes through the nested Builder, whose buildPartial copies its
 * two fields into a new immutable message. Descriptor and field-accessor lookups come from
 * MetaAPIProto. In both classes, colName_ holds either a String or a ByteString and is converted
 * lazily, with the result cached back into the field. Serialized size and hash code are memoized
 * on the message, which is safe because the message is never mutated after construction.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code api.ColumnPositionProto}
 */
public  final class ColumnPositionProto extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.ColumnPositionProto)
        ColumnPositionProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use ColumnPositionProto.newBuilder() to construct.
    private ColumnPositionProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // Only the superclass state is set up here; buildPartial assigns type_ and colName_ right
        // after this constructor returns.
        super(builder);
    }
    /**
     * Sets the proto3 defaults. DEFAULT_INSTANCE and the stream constructor both start from these
     * values, so an absent field reads as 0 or "".
     */
    private ColumnPositionProto() {
        type_ = 0;
        colName_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new ColumnPositionProto();
    }

    @Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tag/value pairs until tag 0, which marks end of input, or until parseUnknownField
     * reports an end-group tag. A field that appears more than once keeps its last value.
     */
    private ColumnPositionProto(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        // Runs the default constructor first so that fields missing from the input keep their
        // defaults.
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (fieldNumber << 3) | wireType, so field 1 as a varint is (1<<3)|0 = 8
                // and field 2 as length-delimited is (2<<3)|2 = 18.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        int rawValue = input.readEnum();

                        // The raw number is stored without checking it against ColumnPositionType,
                        // so unknown enum values survive a parse and re-serialize; getType maps
                        // them to UNRECOGNIZED.
                        type_ = rawValue;
                        break;
                    }
                    case 18: {
                        // Rejects invalid UTF-8 with an InvalidProtocolBufferException instead of
                        // storing the bytes.
                        String s = input.readStringRequireUtf8();

                        colName_ = s;
                        break;
                    }
                    default: {
                        // Fields this message does not define, such as a field 3, are kept in
                        // unknownFields so they are written back out by writeTo.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so a caller such as
            // Builder.mergeFrom can still merge whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so this constructor throws a single exception type
            // and still carries the unfinished message.
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so the unfinished message attached to an exception
            // has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return MetaAPIProto.internal_static_api_ColumnPositionProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds reflective field access to this class and its Builder; the binding is set up on
        // first use.
        return MetaAPIProto.internal_static_api_ColumnPositionProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ColumnPositionProto.class, ColumnPositionProto.Builder.class);
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    /**
     * <code>.api.ColumnPositionType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override public int getTypeValue() {
        // Returns the stored number even when it has no matching constant, unlike getType.
        return type_;
    }
    /**
     * <code>.api.ColumnPositionType type = 1;</code>
     * @return The type.
     */
    @Override public ColumnPositionType getType() {
        // valueOf returns null for numbers with no constant, so a value read from a newer schema
        // comes back as UNRECOGNIZED rather than null.
        ColumnPositionType result = ColumnPositionType.valueOf(type_);
        return result == null ? ColumnPositionType.UNRECOGNIZED : result;
    }

    public static final int COLNAME_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString. It is volatile because the getters swap one form for
     * the other after construction, and other threads must see a fully formed reference.
     */
    private volatile Object colName_;
    /**
     * <code>string colName = 2;</code>
     * @return The colName.
     */
    @Override
    public String getColName() {
        // When parsed from the wire this is a String, because the stream constructor stores the
        // decoded text; a ByteString appears only when a Builder passed one in.
        Object ref = colName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            // Caches the decoded text so later calls skip the UTF-8 decode. Either form encodes
            // the same value, so a race between threads only repeats work.
            colName_ = s;
            return s;
        }
    }
    /**
     * <code>string colName = 2;</code>
     * @return The bytes for colName.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getColNameBytes() {
        Object ref = colName_;
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b =
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            // Caches the encoded bytes; writeTo and getSerializedSize call this getter on every
            // use to test for emptiness.
            colName_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    /**
     * -1 means not yet computed, 1 true, 0 false. No field is required, so the value only ever
     * becomes 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws IOException {
        // Proto3 leaves default scalar values off the wire; a type_ equal to COLUMN_FIRST's number
        // is skipped and reads back as the constructor default on parse.
        if (type_ != ColumnPositionType.COLUMN_FIRST.getNumber()) {
            output.writeEnum(1, type_);
        }
        // The check uses the byte form because encoding must happen anyway; writeString accepts
        // colName_ in either of its two forms.
        if (!getColNameBytes().isEmpty()) {
            com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 2, colName_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 in the superclass. Caching is valid because fields never
        // change after the message is built.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (type_ != ColumnPositionType.COLUMN_FIRST.getNumber()) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        // For example, with type_ skipped and colName "ab", this adds 1 tag byte + 1 length byte +
        // 2 data bytes = 4, so the total is 4 plus the unknown-field bytes.
        if (!getColNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, colName_);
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
        if (!(obj instanceof ColumnPositionProto)) {
            // Objects of other types go to the superclass comparison rather than returning false
            // here.
            return super.equals(obj);
        }
        ColumnPositionProto other = (ColumnPositionProto) obj;

        // Compares raw numbers, so two messages holding different unrecognized values are not
        // equal even though both report UNRECOGNIZED from getType.
        if (type_ != other.type_) return false;
        if (!getColName()
                .equals(other.getColName())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means no hash has been cached yet; once computed, the value is kept because the
        // message is immutable.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the descriptor, then each field number with its value, so equal field values
        // under different field numbers give different hashes.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        hash = (37 * hash) + COLNAME_FIELD_NUMBER;
        hash = (53 * hash) + getColName().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static ColumnPositionProto parseFrom(
            ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static ColumnPositionProto parseFrom(
            ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ColumnPositionProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static ColumnPositionProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ColumnPositionProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static ColumnPositionProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ColumnPositionProto parseFrom(InputStream input)
            throws IOException {
        // InputStream and CodedInputStream input goes through parseWithIOException, which rethrows
        // the underlying IOException directly rather than a protocol exception wrapping it.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static ColumnPositionProto parseFrom(
            InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ColumnPositionProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then only that many bytes, so several messages
        // can be read one after another from one stream.
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static ColumnPositionProto parseDelimitedFrom(
            InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ColumnPositionProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static ColumnPositionProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // The default instance has all-default fields, so toBuilder gives it an empty Builder
        // without a merge.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ColumnPositionProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Comparing by identity skips a useless merge for the shared default; any other message is
        // copied field by field through mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.ColumnPositionProto}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.ColumnPositionProto)
            ColumnPositionProtoOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return MetaAPIProto.internal_static_api_ColumnPositionProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MetaAPIProto.internal_static_api_ColumnPositionProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ColumnPositionProto.class, ColumnPositionProto.Builder.class);
        }

        // Construct using ColumnPositionProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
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
            super.clear();
            // Resets to the same defaults as the message's default constructor, so building right
            // after clear gives a message equal to the default instance.
            type_ = 0;

            colName_ = "";

            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return MetaAPIProto.internal_static_api_ColumnPositionProto_descriptor;
        }

        @Override
        public ColumnPositionProto getDefaultInstanceForType() {
            return ColumnPositionProto.getDefaultInstance();
        }

        @Override
        public ColumnPositionProto build() {
            // isInitialized is always true here, so build and buildPartial produce the same
            // result.
            ColumnPositionProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public ColumnPositionProto buildPartial() {
            // Each call creates a new message, so changing the Builder afterward does not alter
            // messages already built.
            ColumnPositionProto result = new ColumnPositionProto(this);
            result.type_ = type_;
            // Copies the reference in whichever form it is held, String or ByteString, so no UTF-8
            // conversion happens at build time.
            result.colName_ = colName_;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }
        @Override
        public Builder setField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            // A ColumnPositionProto gets the typed field-by-field merge; any other Message goes
            // through the superclass's reflective merge.
            if (other instanceof ColumnPositionProto) {
                return mergeFrom((ColumnPositionProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(ColumnPositionProto other) {
            // Merging the shared default would change nothing, so it returns at once.
            if (other == ColumnPositionProto.getDefaultInstance()) return this;
            // Only non-default values overwrite. A source with type_ 0 leaves this Builder's type
            // as it is, so a merge cannot reset a field to its default.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            if (!other.getColName().isEmpty()) {
                // Copies the internal reference rather than calling getColName, so a ByteString
                // held by the source is kept as bytes.
                colName_ = other.colName_;
                onChanged();
            }
            // Unknown fields are combined with, not replaced by, the source's.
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
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            ColumnPositionProto parsedMessage = null;
            try {
                // parsePartialFrom does not check initialization, so the parsed fields go straight
                // into this Builder.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                // On a malformed input the partly read message is taken from the exception; the
                // finally block merges it before the exception propagates, so fields read before
                // the error stay in this Builder.
                parsedMessage = (ColumnPositionProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Holds the raw wire number, so any int, including one with no ColumnPositionType
         * constant, can be stored and later written out.
         */
        private int type_ = 0;
        /**
         * <code>.api.ColumnPositionType type = 1;</code>
         * @return The enum numeric value on the wire for type.
         */
        @Override public int getTypeValue() {
            return type_;
        }
        /**
         * <code>.api.ColumnPositionType type = 1;</code>
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeValue(int value) {

            // No range check is made; a number with no constant is kept, and getType reports it as
            // UNRECOGNIZED.
            type_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.api.ColumnPositionType type = 1;</code>
         * @return The type.
         */
        @Override
        public ColumnPositionType getType() {
            // Same mapping as the message: an unknown number gives UNRECOGNIZED, never null.
            ColumnPositionType result = ColumnPositionType.valueOf(type_);
            return result == null ? ColumnPositionType.UNRECOGNIZED : result;
        }
        /**
         * <code>.api.ColumnPositionType type = 1;</code>
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(ColumnPositionType value) {
            // A null enum has no number to store, so it is rejected at once rather than when the
            // message is written.
            if (value == null) {
                throw new NullPointerException();
            }

            // Stores the constant's number, which is what travels on the wire and what equals
            // compares.
            type_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.api.ColumnPositionType type = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearType() {

            // 0 matches the message constructor's default, so a cleared type is not serialized if
            // 0 is COLUMN_FIRST's number.
            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * Same two-form storage as the message field. It is not volatile, because a Builder is
         * meant for use by one thread.
         */
        private Object colName_ = "";
        /**
         * <code>string colName = 2;</code>
         * @return The colName.
         */
        @Override
        public String getColName() {
            // A ByteString held here came from setColNameBytes, which already checked that it is
            // valid UTF-8, so decoding it gives the text exactly.
            Object ref = colName_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                colName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string colName = 2;</code>
         * @return The bytes for colName.
         */
        @Override
        public com.lorbenex.polars.protobuf.ByteString
        getColNameBytes() {
            Object ref = colName_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b =
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                colName_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string colName = 2;</code>
         * @param value The colName to set.
         * @return This builder for chaining.
         */
        public Builder setColName(
                String value) {
            // A null would break the String/ByteString invariant that the getters cast against, so
            // it is rejected here.
            if (value == null) {
                throw new NullPointerException();
            }

            colName_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string colName = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearColName() {

            // Uses the default instance's value, "", so the field matches an unset message and
            // merge and writeTo skip it.
            colName_ = getDefaultInstance().getColName();
            onChanged();
            return this;
        }
        /**
         * <code>string colName = 2;</code>
         * @param value The bytes for colName to set.
         * @return This builder for chaining.
         */
        public Builder setColNameBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Checks the bytes now so invalid UTF-8 fails in the setter, not later when getColName
            // decodes them.
            checkByteStringIsUtf8(value);

            colName_ = value;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:api.ColumnPositionProto)
    }

    // @@protoc_insertion_point(class_scope:api.ColumnPositionProto)
    private static final ColumnPositionProto DEFAULT_INSTANCE;
    static {
        // Made once in the static initializer so every default-instance request returns this same
        // object, which newBuilder and mergeFrom compare against by identity.
        DEFAULT_INSTANCE = new ColumnPositionProto();
    }

    public static ColumnPositionProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parseFrom overload goes through this parser, and it builds messages through the stream
     * constructor.
     */
    private static final com.lorbenex.polars.protobuf.Parser<ColumnPositionProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<ColumnPositionProto>() {
        @Override
        public ColumnPositionProto parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            // Errors propagate with the partly read message attached by the constructor.
            return new ColumnPositionProto(input, extensionRegistry);
        }
    };

    /**
     * Exposes the shared parser for callers that read messages generically rather than through the
     * static parseFrom methods.
     */
    public static com.lorbenex.polars.protobuf.Parser<ColumnPositionProto> parser() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<ColumnPositionProto> getParserForType() {
        return PARSER;
    }

    @Override
    public ColumnPositionProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
