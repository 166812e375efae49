/*
 * Represents a window frame as an immutable message holding an integer window type and two
 * optional WindowBoundProto bounds, lower and upper. It converts that message to and from the
 * Protocol Buffers wire format. Bytes enter through the static parseFrom overloads, which hand
 * them to PARSER, which runs the private stream constructor to read tagged fields one by one.
 * Output goes through writeTo and getSerializedSize, which skip fields left at their defaults and
 * cache the computed size. The nested Builder keeps a mutable copy of the three fields, holding
 * each bound either as a plain message or as a lazily created field builder, and buildPartial
 * copies whichever is active into a fresh instance.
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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Only the constructors and Builder.buildPartial assign the three fields; after that an instance
 * changes only its cached size, hash and initialization flag.
 */
public final class WindowFrameProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.WindowFrameProto)
        WindowFrameProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use WindowFrameProto.newBuilder() to construct.
    private WindowFrameProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Builds the empty value used for DEFAULT_INSTANCE and as the starting point of parsing: type
     * number 0 and both bounds null, so hasLower and hasUpper return false.
     */
    private WindowFrameProto() {
        type_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new WindowFrameProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads one message until end of input or an end-group tag; when a field appears more than
     * once, a later type replaces the earlier one, while a repeated bound is merged into the one
     * already read.
     */
    private WindowFrameProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry must be non-null even though no extensions are read here, because it is
        // passed on to the nested bound parser and to parseUnknownField.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects tags this class does not know, so that writeTo writes them back unchanged and
        // getSerializedSize counts them.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag packs the field number and wire type as number * 8 + wireType, which is
                // how the case labels below are formed; readTag returns 0 at the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 8 = 1 * 8 + 0: field 1, type, as a varint. The raw number is stored without
                    // checking it against WindowTypeProto, so a number the enum does not know
                    // survives a parse and a re-serialization.
                    case 8: {
                        int rawValue = input.readEnum();

                        type_ = rawValue;
                        break;
                    }
                    // 18 = 2 * 8 + 2: field 2, lower, as a length-delimited nested message.
                    case 18: {
                        WindowBoundProto.Builder subBuilder = null;
                        // If lower was already seen earlier in the same input, its current value
                        // becomes a builder, so the new occurrence is merged into it instead of
                        // replacing it.
                        if (lower_ != null) {
                            subBuilder = lower_.toBuilder();
                        }
                        lower_ = input.readMessage(WindowBoundProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(lower_);
                            lower_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 26 = 3 * 8 + 2: field 3, upper, read and merged exactly as lower is above.
                    case 26: {
                        WindowBoundProto.Builder subBuilder = null;
                        if (upper_ != null) {
                            subBuilder = upper_.toBuilder();
                        }
                        upper_ = input.readMessage(WindowBoundProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(upper_);
                            upper_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    default: {
                        // parseUnknownField returns false for an end-group tag, which ends this
                        // message; any other unknown tag is stored and the loop goes on.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the fields read so far to the exception, so callers such as
            // Builder.mergeFrom can still use the partial message.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so the constructor throws only
            // InvalidProtocolBufferException, again carrying the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even a partial message gets a usable
            // unknown-field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return NodeAPIProto.internal_static_api_WindowFrameProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table is prepared on first use and links descriptor-based reflective access
        // to this class and its Builder.
        return NodeAPIProto.internal_static_api_WindowFrameProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WindowFrameProto.class, WindowFrameProto.Builder.class);
    }

    /**
     * Field numbers are the ones packed into the wire tags and are also mixed into hashCode.
     */
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Holds the enum as its raw number, not as the constant, so a value unknown to WindowTypeProto
     * is kept exactly.
     */
    private int type_;

    /**
     * <code>.api.WindowTypeProto type = 1;</code>
     */
    public int getTypeValue() {
        return type_;
    }

    /**
     * <code>.api.WindowTypeProto type = 1;</code>
     */
    public WindowTypeProto getType() {
        // A number that valueOf cannot map comes back as null and is reported as UNRECOGNIZED,
        // while getTypeValue still returns the raw number.
        WindowTypeProto result = WindowTypeProto.valueOf(type_);
        return result == null ? WindowTypeProto.UNRECOGNIZED : result;
    }

    public static final int LOWER_FIELD_NUMBER = 2;
    /**
     * Null means the bound is absent; the getters never return this null but substitute the
     * default bound.
     */
    private WindowBoundProto lower_;

    /**
     * <code>.api.WindowBoundProto lower = 2;</code>
     */
    public boolean hasLower() {
        // Presence depends only on the null check, so a bound explicitly set to the default
        // WindowBoundProto still counts as present and is still written.
        return lower_ != null;
    }

    /**
     * <code>.api.WindowBoundProto lower = 2;</code>
     */
    public WindowBoundProto getLower() {
        // An absent bound reads as WindowBoundProto's default instance, so callers need hasLower
        // to tell absent from empty.
        return lower_ == null ? WindowBoundProto.getDefaultInstance() : lower_;
    }

    /**
     * <code>.api.WindowBoundProto lower = 2;</code>
     */
    public WindowBoundProtoOrBuilder getLowerOrBuilder() {
        // The immutable message serves as its own read view, so this returns the same value as
        // getLower.
        return getLower();
    }

    public static final int UPPER_FIELD_NUMBER = 3;
    private WindowBoundProto upper_;

    /**
     * <code>.api.WindowBoundProto upper = 3;</code>
     */
    public boolean hasUpper() {
        return upper_ != null;
    }

    /**
     * <code>.api.WindowBoundProto upper = 3;</code>
     */
    public WindowBoundProto getUpper() {
        return upper_ == null ? WindowBoundProto.getDefaultInstance() : upper_;
    }

    /**
     * <code>.api.WindowBoundProto upper = 3;</code>
     */
    public WindowBoundProtoOrBuilder getUpperOrBuilder() {
        return getUpper();
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 true, 0 false.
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

        // There are no required fields to check, so the result is true and is cached on the first
        // call.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // The type is skipped when it equals ROWS's number, and each bound only when null;
        // getSerializedSize applies the same tests, so the size it reports matches what this
        // writes.
        if (type_ != WindowTypeProto.ROWS.getNumber()) {
            output.writeEnum(1, type_);
        }
        // A present bound is written even when it is empty, as a tag followed by a zero length.
        if (lower_ != null) {
            output.writeMessage(2, getLower());
        }
        if (upper_ != null) {
            output.writeMessage(3, getUpper());
        }
        // Unknown fields captured by the parser go last, so data this class cannot interpret is
        // passed through.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; because the message does not change, the first
        // computed size stays valid for later calls.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (type_ != WindowTypeProto.ROWS.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, type_);
        }
        if (lower_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getLower());
        }
        if (upper_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(3, getUpper());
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
        // An object of another type goes to the base class comparison instead of returning false
        // outright.
        if (!(obj instanceof WindowFrameProto)) {
            return super.equals(obj);
        }
        WindowFrameProto other = (WindowFrameProto) obj;

        // Types compare by raw number, so two frames holding the same unrecognized number are
        // equal.
        if (type_ != other.type_) {return false;}
        // Presence must match before values are compared, so an absent bound never equals an
        // explicitly set default bound.
        if (hasLower() != other.hasLower()) {return false;}
        if (hasLower()) {
            if (!getLower()
                    .equals(other.getLower())) {return false;}
        }
        if (hasUpper() != other.hasUpper()) {return false;}
        if (hasUpper()) {
            if (!getUpper()
                    .equals(other.getUpper())) {return false;}
        }
        // Unknown fields take part in equality, so two frames that differ only in fields this
        // class cannot read are not equal.
        if (!unknownFields.equals(other.unknownFields)) {return false;}
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a hash that works out to 0 is simply recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, then each field's number and value with fixed multipliers; a
        // bound adds to the hash only when present, mirroring equals, so equal messages hash
        // alike.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        if (hasLower()) {
            hash = (37 * hash) + LOWER_FIELD_NUMBER;
            hash = (53 * hash) + getLower().hashCode();
        }
        if (hasUpper()) {
            hash = (37 * hash) + UPPER_FIELD_NUMBER;
            hash = (53 * hash) + getUpper().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The ByteBuffer, ByteString and byte-array overloads all delegate to PARSER and report
     * malformed data as InvalidProtocolBufferException.
     */
    public static WindowFrameProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WindowFrameProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WindowFrameProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WindowFrameProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WindowFrameProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WindowFrameProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream overloads declare IOException because the stream itself can fail while it is
     * read.
     */
    public static WindowFrameProto parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WindowFrameProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a length prefix and then exactly that many bytes, so several frames written one after
     * another can be read from the same stream.
     */
    public static WindowFrameProto parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WindowFrameProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WindowFrameProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WindowFrameProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public WindowFrameProto.Builder newBuilderForType() {
        return newBuilder();
    }

    public static WindowFrameProto.Builder newBuilder() {
        // Starts from the shared empty instance, which toBuilder turns into a fresh, empty
        // Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static WindowFrameProto.Builder newBuilder(WindowFrameProto prototype) {
        // Copies prototype's set fields into a new builder under the same rules as
        // Builder.mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public WindowFrameProto.Builder toBuilder() {
        // The empty instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new WindowFrameProto.Builder() : new WindowFrameProto.Builder().mergeFrom(this);
    }

    @Override
    protected WindowFrameProto.Builder newBuilderForType(
            BuilderParent parent) {
        // A builder created with a parent notifies it when it changes, which lets a builder nested
        // inside another message's builder mark that builder as modified.
        WindowFrameProto.Builder builder = new WindowFrameProto.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code api.WindowFrameProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<WindowFrameProto.Builder> implements
            // @@protoc_insertion_point(builder_implements:api.WindowFrameProto)
            WindowFrameProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_WindowFrameProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_WindowFrameProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WindowFrameProto.class,
                            WindowFrameProto.Builder.class);
        }

        // Construct using WindowFrameProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (WindowFrameProto.alwaysUseFieldBuilders) {

            }
        }

        @Override
        public Builder clear() {
            super.clear();
            // Resets to the state of a new builder; nested bound builders are dropped rather than
            // cleared, so builders handed out earlier by getLowerBuilder or getUpperBuilder no
            // longer affect this one.
            type_ = 0;

            if (lowerBuilder_ == null) {
                lower_ = null;
            } else {
                lower_ = null;
                lowerBuilder_ = null;
            }
            if (upperBuilder_ == null) {
                upper_ = null;
            } else {
                upper_ = null;
                upperBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_WindowFrameProto_descriptor;
        }

        @Override
        public WindowFrameProto getDefaultInstanceForType() {
            return WindowFrameProto.getDefaultInstance();
        }

        @Override
        public WindowFrameProto build() {
            // The initialization check cannot fail for this type, since isInitialized returns
            // true, so build returns the same message as buildPartial.
            WindowFrameProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WindowFrameProto buildPartial() {
            // Field values are copied into a new message, so later changes to this builder's plain
            // fields do not reach the built message.
            WindowFrameProto result = new WindowFrameProto(this);
            result.type_ = type_;
            // Exactly one of lower_ and lowerBuilder_ holds the value: once a nested builder
            // exists, the plain field is null and the message comes from building it.
            if (lowerBuilder_ == null) {
                result.lower_ = lower_;
            } else {
                result.lower_ = lowerBuilder_.build();
            }
            if (upperBuilder_ == null) {
                result.upper_ = upper_;
            } else {
                result.upper_ = upperBuilder_.build();
            }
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
            // A frame is merged field by field; any other message type goes to the base class's
            // descriptor-based merge.
            if (other instanceof WindowFrameProto) {
                return mergeFrom((WindowFrameProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(WindowFrameProto other) {
            // Merging the empty instance changes nothing and skips onChanged.
            if (other == WindowFrameProto.getDefaultInstance()) {return this;}
            // Only a nonzero type overwrites: a builder holding type 2, merged with a frame whose
            // type is 0, keeps 2.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            // Bounds present in other are merged into existing ones rather than replacing them;
            // absent bounds leave this builder's values untouched.
            if (other.hasLower()) {
                mergeLower(other.getLower());
            }
            if (other.hasUpper()) {
                mergeUpper(other.getUpper());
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
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            WindowFrameProto parsedMessage = null;
            try {
                // Parses a whole frame first and merges it afterwards, so a successful read
                // follows the same rules as mergeFrom(WindowFrameProto).
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On malformed input the fields read before the error are still merged by the
                // finally block before the exception is rethrown, unwrapped to its underlying
                // IOException where it has one.
                parsedMessage = (WindowFrameProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Uses the same raw-number storage as the message field, starting at 0.
         */
        private int type_ = 0;

        /**
         * <code>.api.WindowTypeProto type = 1;</code>
         */
        public int getTypeValue() {
            return type_;
        }

        /**
         * <code>.api.WindowTypeProto type = 1;</code>
         */
        public Builder setTypeValue(int value) {
            // Accepts any int, including numbers WindowTypeProto does not define; getType then
            // reports UNRECOGNIZED.
            type_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>.api.WindowTypeProto type = 1;</code>
         */
        public WindowTypeProto getType() {
            WindowTypeProto result = WindowTypeProto.valueOf(type_);
            return result == null ? WindowTypeProto.UNRECOGNIZED : result;
        }

        /**
         * <code>.api.WindowTypeProto type = 1;</code>
         */
        public Builder setType(WindowTypeProto value) {
            // Unlike setTypeValue, the enum setter rejects null.
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.api.WindowTypeProto type = 1;</code>
         */
        public Builder clearType() {

            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * Holds lower while no nested builder exists; set to null once getLowerFieldBuilder takes
         * over.
         */
        private WindowBoundProto lower_;
        /**
         * Created on demand by getLowerFieldBuilder; while non-null, it alone owns the lower
         * value.
         */
        private SingleFieldBuilderV3<
                WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder> lowerBuilder_;

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        public boolean hasLower() {
            // Either holder counts, so once getLowerBuilder has been called, lower is present even
            // if nothing was set on it.
            return lowerBuilder_ != null || lower_ != null;
        }

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        public WindowBoundProto getLower() {
            if (lowerBuilder_ == null) {
                return lower_ == null ? WindowBoundProto.getDefaultInstance() : lower_;
            } else {
                return lowerBuilder_.getMessage();
            }
        }

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        public Builder setLower(WindowBoundProto value) {
            // When a nested builder is active, the value is handed to it instead of the plain
            // field.
            if (lowerBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                lower_ = value;
                onChanged();
            } else {
                lowerBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        public Builder setLower(
                WindowBoundProto.Builder builderForValue) {
            // The passed builder is built at call time, so later changes to builderForValue are
            // not seen here.
            if (lowerBuilder_ == null) {
                lower_ = builderForValue.build();
                onChanged();
            } else {
                lowerBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        public Builder mergeLower(WindowBoundProto value) {
            // If a lower is already present, value's fields are merged into it through a temporary
            // builder; if none is, value is stored as it is.
            if (lowerBuilder_ == null) {
                if (lower_ != null) {
                    lower_ =
                            WindowBoundProto.newBuilder(lower_).mergeFrom(value).buildPartial();
                } else {
                    lower_ = value;
                }
                onChanged();
            } else {
                lowerBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        public Builder clearLower() {
            // Clears whichever holder is active; dropping the nested builder detaches any builder
            // that getLowerBuilder returned earlier.
            if (lowerBuilder_ == null) {
                lower_ = null;
                onChanged();
            } else {
                lower_ = null;
                lowerBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        public WindowBoundProto.Builder getLowerBuilder() {

            // Marks the builder changed up front because the caller receives a mutable handle and
            // may edit lower through it.
            onChanged();
            return getLowerFieldBuilder().getBuilder();
        }

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        public WindowBoundProtoOrBuilder getLowerOrBuilder() {
            // Returns the live nested builder when one exists, which avoids a build; otherwise the
            // stored value or the default.
            if (lowerBuilder_ != null) {
                return lowerBuilder_.getMessageOrBuilder();
            } else {
                return lower_ == null ?
                        WindowBoundProto.getDefaultInstance() : lower_;
            }
        }

        /**
         * <code>.api.WindowBoundProto lower = 2;</code>
         */
        private SingleFieldBuilderV3<
                WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder>
        getLowerFieldBuilder() {
            // Moves the current lower, or the default when absent, into a new field builder linked
            // to this builder as its parent; it is created once and then reused.
            if (lowerBuilder_ == null) {
                lowerBuilder_ = new SingleFieldBuilderV3<
                        WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder>(
                        getLower(),
                        getParentForChildren(),
                        isClean());
                // Nulling the plain field keeps the rule that only one holder is set.
                lower_ = null;
            }
            return lowerBuilder_;
        }

        /**
         * Upper is held by this pair of fields under the same rules as lower_ and lowerBuilder_.
         */
        private WindowBoundProto upper_;
        private SingleFieldBuilderV3<
                WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder> upperBuilder_;

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        public boolean hasUpper() {
            return upperBuilder_ != null || upper_ != null;
        }

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        public WindowBoundProto getUpper() {
            if (upperBuilder_ == null) {
                return upper_ == null ? WindowBoundProto.getDefaultInstance() : upper_;
            } else {
                return upperBuilder_.getMessage();
            }
        }

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        public Builder setUpper(WindowBoundProto value) {
            if (upperBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                upper_ = value;
                onChanged();
            } else {
                upperBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        public Builder setUpper(
                WindowBoundProto.Builder builderForValue) {
            if (upperBuilder_ == null) {
                upper_ = builderForValue.build();
                onChanged();
            } else {
                upperBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        public Builder mergeUpper(WindowBoundProto value) {
            // Merges into an existing upper through a temporary builder, or stores value when
            // upper is absent, as mergeLower does.
            if (upperBuilder_ == null) {
                if (upper_ != null) {
                    upper_ =
                            WindowBoundProto.newBuilder(upper_).mergeFrom(value).buildPartial();
                } else {
                    upper_ = value;
                }
                onChanged();
            } else {
                upperBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        public Builder clearUpper() {
            // Clears whichever holder is active and detaches any builder that getUpperBuilder
            // returned earlier.
            if (upperBuilder_ == null) {
                upper_ = null;
                onChanged();
            } else {
                upper_ = null;
                upperBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        public WindowBoundProto.Builder getUpperBuilder() {

            onChanged();
            return getUpperFieldBuilder().getBuilder();
        }

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        public WindowBoundProtoOrBuilder getUpperOrBuilder() {
            if (upperBuilder_ != null) {
                return upperBuilder_.getMessageOrBuilder();
            } else {
                return upper_ == null ?
                        WindowBoundProto.getDefaultInstance() : upper_;
            }
        }

        /**
         * <code>.api.WindowBoundProto upper = 3;</code>
         */
        private SingleFieldBuilderV3<
                WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder>
        getUpperFieldBuilder() {
            if (upperBuilder_ == null) {
                upperBuilder_ = new SingleFieldBuilderV3<
                        WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder>(
                        getUpper(),
                        getParentForChildren(),
                        isClean());
                // Nulling the plain field keeps upper_ and upperBuilder_ from both holding a
                // value.
                upper_ = null;
            }
            return upperBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:api.WindowFrameProto)
    }

    // @@protoc_insertion_point(class_scope:api.WindowFrameProto)
    private static final WindowFrameProto DEFAULT_INSTANCE;

    static {
        // The shared empty frame, returned by getDefaultInstance, used as the short-cut case in
        // merges and as the seed for newBuilder.
        DEFAULT_INSTANCE = new WindowFrameProto();
    }

    public static WindowFrameProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * One parser object, shared by every static parse method and exposed through parser() and
     * getParserForType.
     */
    private static final Parser<WindowFrameProto>
            PARSER = new AbstractParser<WindowFrameProto>() {
        @Override
        public WindowFrameProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call creates a new instance through the parsing constructor, without checking
            // isInitialized.
            return new WindowFrameProto(input, extensionRegistry);
        }
    };

    /**
     * Lets other messages read nested frames the way the parsing constructor reads nested bounds
     * through WindowBoundProto.parser().
     */
    public static Parser<WindowFrameProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<WindowFrameProto> getParserForType() {
        return PARSER;
    }

    @Override
    public WindowFrameProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
