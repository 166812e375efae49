/*
 * Holds a message made of a boolean flag and two optional nested WindowBoundProto values, lower
 * and upper, and converts it to and from protobuf wire bytes. Reading goes through the shared
 * PARSER, which runs the private stream constructor; that loop fills the three fields and keeps
 * unrecognized tags in an unknown-field set so they are written back out. The nested Builder holds
 * mutable copies of the same fields and keeps each bound either as a plain message or, once a
 * child builder is requested, inside a SingleFieldBuilderV3; buildPartial copies whichever form is
 * live into a new message. Serialized size and hash code are memoized on the message, and equals,
 * hashCode and writeTo all treat an absent bound differently from one set to its default instance.
 */
package com.lorbenex.polars.core.proto;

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
 * Protobuf type {@code plannode.WindowFrameProto}
 */
public final class WindowFrameProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.WindowFrameProto)
        WindowFrameProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use WindowFrameProto.newBuilder() to construct.
    private WindowFrameProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Produces a message with isRows false and both bounds null, so hasLower and hasUpper report
     * false; used for DEFAULT_INSTANCE and as the start of the stream constructor.
     */
    private WindowFrameProto() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new WindowFrameProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until readTag yields 0 or parseUnknownField returns false. Each tag packs the
     * field number and wire type as (number << 3) | type, which is how the case labels below are
     * formed.
     */
    private WindowFrameProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any byte is consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A return of 0 means the input is exhausted, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 8 = (1 << 3) | 0, field 1 as a varint; if the field appears twice, the later
                    // value overwrites the earlier one.
                    case 8: {

                        isRows_ = input.readBool();
                        break;
                    }
                    // 18 = (2 << 3) | 2, field 2 as a length-delimited message. When lower was
                    // already read earlier in the same input, the new copy is merged into it
                    // instead of replacing it.
                    case 18: {
                        WindowBoundProto.Builder subBuilder = null;
                        if (lower_ != null) {
                            subBuilder = lower_.toBuilder();
                        }
                        // Reads the length prefix and then parses exactly that many bytes as a
                        // WindowBoundProto.
                        lower_ = input.readMessage(WindowBoundProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            // Fields set in the later copy override those of the earlier one,
                            // while fields set only in the earlier copy survive; buildPartial
                            // skips the initialization check.
                            subBuilder.mergeFrom(lower_);
                            lower_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 26 = (3 << 3) | 2, field 3 as a length-delimited message, handled the same
                    // way as lower.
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
                    // Any other tag is kept in unknownFields so it is written back out by writeTo;
                    // a false return stops the loop.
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
            // The partly filled message is attached so a caller such as Builder.mergeFrom can
            // still take what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped so callers only see InvalidProtocolBufferException
            // from this constructor.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even the unfinished message carried by an
            // exception has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Descriptor shared by reflective access and mixed into hashCode.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return PlannodeMeta.internal_static_plannode_WindowFrameProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to this class and its Builder for reflective get and set
        // calls.
        return PlannodeMeta.internal_static_plannode_WindowFrameProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WindowFrameProto.class, WindowFrameProto.Builder.class);
    }

    /**
     * Field numbers must agree with the tags read in the stream constructor and written in
     * writeTo.
     */
    public static final int ISROWS_FIELD_NUMBER = 1;
    /**
     * Stays false unless set; false is never written to the wire.
     */
    private boolean isRows_;
    /**
     * <code>bool isRows = 1;</code>
     */
    public boolean getIsRows() {
        return isRows_;
    }

    public static final int LOWER_FIELD_NUMBER = 2;
    /**
     * Null means the bound is absent; the getter never exposes that null.
     */
    private WindowBoundProto lower_;
    /**
     * <code>.plannode.WindowBoundProto lower = 2;</code>
     */
    public boolean hasLower() {
        // The only way to tell an absent bound from one explicitly set to its default value.
        return lower_ != null;
    }
    /**
     * <code>.plannode.WindowBoundProto lower = 2;</code>
     */
    public WindowBoundProto getLower() {
        // Returns the shared default instance when absent, so callers can read fields without a
        // null check.
        return lower_ == null ? WindowBoundProto.getDefaultInstance() : lower_;
    }
    /**
     * <code>.plannode.WindowBoundProto lower = 2;</code>
     */
    public WindowBoundProtoOrBuilder getLowerOrBuilder() {
        return getLower();
    }

    public static final int UPPER_FIELD_NUMBER = 3;
    private WindowBoundProto upper_;
    /**
     * <code>.plannode.WindowBoundProto upper = 3;</code>
     */
    public boolean hasUpper() {
        return upper_ != null;
    }
    /**
     * <code>.plannode.WindowBoundProto upper = 3;</code>
     */
    public WindowBoundProto getUpper() {
        return upper_ == null ? WindowBoundProto.getDefaultInstance() : upper_;
    }
    /**
     * <code>.plannode.WindowBoundProto upper = 3;</code>
     */
    public WindowBoundProtoOrBuilder getUpperOrBuilder() {
        return getUpper();
    }

    /**
     * Memo for isInitialized: -1 not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Nothing is checked, so the first call stores 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A false flag is skipped, so a message with isRows false and no bounds writes only its
        // unknown fields, which is zero bytes when there are none.
        if (isRows_ != false) {
            output.writeBool(1, isRows_);
        }
        if (lower_ != null) {
            // Writes the tag, the nested size as a varint, then the nested bytes.
            output.writeMessage(2, getLower());
        }
        if (upper_ != null) {
            output.writeMessage(3, getUpper());
        }
        // Unknown fields go last, keeping tags this class does not know intact across a read and
        // write.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the cached value stays valid because a built message's fields
        // are not changed afterwards.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (isRows_ != false) {
            // For isRows true this adds 2: one byte for tag 8 and one byte for the value.
            size += CodedOutputStream
                    .computeBoolSize(1, isRows_);
        }
        if (lower_ != null) {
            // Tag byte plus length varint plus nested size; for example a lower bound of 3 bytes
            // adds 1 + 1 + 3 = 5.
            size += CodedOutputStream
                    .computeMessageSize(2, getLower());
        }
        if (upper_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(3, getUpper());
        }
        // Conditions and fields here must match writeTo, or the memoized size will disagree with
        // the bytes written.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WindowFrameProto)) {
            // Objects of other types fall back to the superclass comparison.
            return super.equals(obj);
        }
        WindowFrameProto other = (WindowFrameProto) obj;

        if (getIsRows()
                != other.getIsRows()) return false;
        // Presence is compared before content, so an absent lower and a lower set to its default
        // are unequal even though both getters return equal values.
        if (hasLower() != other.hasLower()) return false;
        if (hasLower()) {
            if (!getLower()
                    .equals(other.getLower())) return false;
        }
        if (hasUpper() != other.hasUpper()) return false;
        if (hasUpper()) {
            if (!getUpper()
                    .equals(other.getUpper())) return false;
        }
        // Unrecognized bytes count too: two messages with the same known fields but different
        // unknown fields are unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a hash that happens to be 0 is simply recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each present field mixes in its number and then its value, so swapping the lower and
        // upper values changes the result; it uses the same fields equals compares, so equal
        // messages hash alike.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // isRows is mixed in whether true or false, unlike the bounds, which count only when
        // present.
        hash = (37 * hash) + ISROWS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getIsRows());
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
     * Every parseFrom overload below hands the input to PARSER; byte-based ones report bad input
     * as InvalidProtocolBufferException.
     */
    public static WindowFrameProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WindowFrameProto parseFrom(
            ByteBuffer data,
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
    public static WindowFrameProto parseFrom(InputStream input)
            throws IOException {
        // Stream-based variants let plain IOException from the stream pass through instead of
        // wrapping it.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WindowFrameProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static WindowFrameProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first, so several messages can be stored one after another
        // in a single stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static WindowFrameProto parseDelimitedFrom(
            InputStream input,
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
    public Builder newBuilderForType() {
        return newBuilder();
    }
    public static Builder newBuilder() {
        // Starts from the default instance, which yields an empty builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WindowFrameProto prototype) {
        // Copies every set field of prototype into a fresh builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // A fresh builder already equals the default instance, so the merge is only done for other
        // messages.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message is edited as a nested field of another builder; onChanged calls
        // report changes to that parent.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code plannode.WindowFrameProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:plannode.WindowFrameProto)
            WindowFrameProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return PlannodeMeta.internal_static_plannode_WindowFrameProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PlannodeMeta.internal_static_plannode_WindowFrameProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WindowFrameProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.core.proto.WindowFrameProto.newBuilder()
        private Builder() {
            // Entry point for newBuilder and toBuilder.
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
            // Both bound branches drop the value and any child builder, so a later getLowerBuilder
            // or getUpperBuilder starts from the default.
            isRows_ = false;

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
            return PlannodeMeta.internal_static_plannode_WindowFrameProto_descriptor;
        }

        @Override
        public WindowFrameProto getDefaultInstanceForType() {
            return WindowFrameProto.getDefaultInstance();
        }

        @Override
        public WindowFrameProto build() {
            // The message's isInitialized always returns true, so the exception branch is not
            // reached here.
            WindowFrameProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WindowFrameProto buildPartial() {
            // Takes each bound from its child builder when one exists, otherwise from the plain
            // field; onBuilt then lets the base class record that a message was produced.
            WindowFrameProto result = new WindowFrameProto(this);
            result.isRows_ = isRows_;
            if (lowerBuilder_ == null) {
                result.lower_ = lower_;
            } else {
                // Snapshots the child builder's current state as an immutable message.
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
            // These overrides only narrow the return type to Builder so reflective calls can be
            // chained.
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
            // Same-type messages take the typed merge below; any other message goes through the
            // descriptor-based merge.
            if (other instanceof WindowFrameProto) {
                return mergeFrom((WindowFrameProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(WindowFrameProto other) {
            // Merging the default instance changes nothing, so it returns before onChanged fires.
            if (other == WindowFrameProto.getDefaultInstance()) return this;
            // Only true is copied, because false cannot be told apart from unset; merging never
            // turns a true flag in this builder back to false.
            if (other.getIsRows() != false) {
                setIsRows(other.getIsRows());
            }
            if (other.hasLower()) {
                // Bounds are merged field by field into any existing value rather than replacing
                // it.
                mergeLower(other.getLower());
            }
            if (other.hasUpper()) {
                mergeUpper(other.getUpper());
            }
            // Unknown fields of other are added to those already held here.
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
                // Parses into a separate message first and merges it only afterwards.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the partial message is still merged by the finally block before
                // the exception is rethrown.
                parsedMessage = (WindowFrameProto) e.getUnfinishedMessage();
                // Gives back the original IOException when the error wraps one.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Builder copy of the flag; buildPartial copies it into each message.
         */
        private boolean isRows_ ;
        /**
         * <code>bool isRows = 1;</code>
         */
        public boolean getIsRows() {
            return isRows_;
        }
        /**
         * <code>bool isRows = 1;</code>
         */
        public Builder setIsRows(boolean value) {

            isRows_ = value;
            // Reports the change to a parent builder, if there is one.
            onChanged();
            return this;
        }
        /**
         * <code>bool isRows = 1;</code>
         */
        public Builder clearIsRows() {

            isRows_ = false;
            onChanged();
            return this;
        }

        /**
         * At most one of lower_ and lowerBuilder_ holds the bound: once the field builder exists,
         * lower_ is null and every read goes through lowerBuilder_.
         */
        private WindowBoundProto lower_;
        private SingleFieldBuilderV3<
                WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder> lowerBuilder_;
        /**
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        public boolean hasLower() {
            // Present when either slot holds a value.
            return lowerBuilder_ != null || lower_ != null;
        }
        /**
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        public WindowBoundProto getLower() {
            if (lowerBuilder_ == null) {
                return lower_ == null ? WindowBoundProto.getDefaultInstance() : lower_;
            } else {
                // Builds the current state of the child builder.
                return lowerBuilder_.getMessage();
            }
        }
        /**
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        public Builder setLower(WindowBoundProto value) {
            // The null check is made here only in the plain-field branch; otherwise the value goes
            // straight to the field builder.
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
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        public Builder setLower(
                WindowBoundProto.Builder builderForValue) {
            if (lowerBuilder_ == null) {
                // Builds a snapshot, so later edits to builderForValue do not reach this field.
                lower_ = builderForValue.build();
                onChanged();
            } else {
                lowerBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        public Builder mergeLower(WindowBoundProto value) {
            // With no current bound the value is taken as is; otherwise it is merged in, so fields
            // set on value win and fields set only on the existing bound are kept.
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
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        public Builder clearLower() {
            // Also discards the child builder, which returns the field to plain-value mode.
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
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        public WindowBoundProto.Builder getLowerBuilder() {

            // Marks the builder changed before handing out a mutable child, since the caller is
            // expected to edit it; from then on the field stays in builder mode until clearLower
            // or clear.
            onChanged();
            return getLowerFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        public WindowBoundProtoOrBuilder getLowerOrBuilder() {
            // Returns a live view of the child builder when one exists, so reading does not force
            // a build.
            if (lowerBuilder_ != null) {
                return lowerBuilder_.getMessageOrBuilder();
            } else {
                return lower_ == null ?
                        WindowBoundProto.getDefaultInstance() : lower_;
            }
        }
        /**
         * <code>.plannode.WindowBoundProto lower = 2;</code>
         */
        private SingleFieldBuilderV3<
                WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder>
        getLowerFieldBuilder() {
            // Creates the field builder on first use, seeded with the current value or the default
            // and linked to this builder for change reports; lower_ is nulled to keep the one-slot
            // rule.
            if (lowerBuilder_ == null) {
                lowerBuilder_ = new SingleFieldBuilderV3<
                        WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder>(
                        getLower(),
                        getParentForChildren(),
                        isClean());
                lower_ = null;
            }
            return lowerBuilder_;
        }

        /**
         * Same two-slot scheme as lower_ and lowerBuilder_, held separately so the two bounds
         * never share state.
         */
        private WindowBoundProto upper_;
        private SingleFieldBuilderV3<
                WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder> upperBuilder_;
        /**
         * <code>.plannode.WindowBoundProto upper = 3;</code>
         */
        public boolean hasUpper() {
            return upperBuilder_ != null || upper_ != null;
        }
        /**
         * <code>.plannode.WindowBoundProto upper = 3;</code>
         */
        public WindowBoundProto getUpper() {
            // Reads from the child builder when one exists, otherwise from the plain field or the
            // default.
            if (upperBuilder_ == null) {
                return upper_ == null ? WindowBoundProto.getDefaultInstance() : upper_;
            } else {
                return upperBuilder_.getMessage();
            }
        }
        /**
         * <code>.plannode.WindowBoundProto upper = 3;</code>
         */
        public Builder setUpper(WindowBoundProto value) {
            // As with setLower, the null check applies only while no field builder exists.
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
         * <code>.plannode.WindowBoundProto upper = 3;</code>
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
         * <code>.plannode.WindowBoundProto upper = 3;</code>
         */
        public Builder mergeUpper(WindowBoundProto value) {
            // Merges into an existing upper bound, or adopts value directly when none is set.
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
         * <code>.plannode.WindowBoundProto upper = 3;</code>
         */
        public Builder clearUpper() {
            // Drops both the plain value and the child builder.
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
         * <code>.plannode.WindowBoundProto upper = 3;</code>
         */
        public WindowBoundProto.Builder getUpperBuilder() {

            // Signals a change before exposing the mutable child, which also switches the field
            // into builder mode.
            onChanged();
            return getUpperFieldBuilder().getBuilder();
        }
        /**
         * <code>.plannode.WindowBoundProto upper = 3;</code>
         */
        public WindowBoundProtoOrBuilder getUpperOrBuilder() {
            // Prefers the live child builder view so that no message is built just to read it.
            if (upperBuilder_ != null) {
                return upperBuilder_.getMessageOrBuilder();
            } else {
                return upper_ == null ?
                        WindowBoundProto.getDefaultInstance() : upper_;
            }
        }
        /**
         * <code>.plannode.WindowBoundProto upper = 3;</code>
         */
        private SingleFieldBuilderV3<
                WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder>
        getUpperFieldBuilder() {
            // Seeds a new field builder with the current upper value or default and nulls upper_,
            // leaving the field builder as the single holder.
            if (upperBuilder_ == null) {
                upperBuilder_ = new SingleFieldBuilderV3<
                        WindowBoundProto, WindowBoundProto.Builder, WindowBoundProtoOrBuilder>(
                        getUpper(),
                        getParentForChildren(),
                        isClean());
                upper_ = null;
            }
            return upperBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Only narrows the return type to Builder for chaining.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:plannode.WindowFrameProto)
    }

    // @@protoc_insertion_point(class_scope:plannode.WindowFrameProto)
    private static final WindowFrameProto DEFAULT_INSTANCE;
    static {
        // All fields unset; returned by getLower and getUpper for absent bounds and compared by
        // identity in mergeFrom and toBuilder.
        DEFAULT_INSTANCE = new WindowFrameProto();
    }

    public static WindowFrameProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Single shared parser used by every parseFrom overload and by getParserForType.
     */
    private static final Parser<WindowFrameProto>
            PARSER = new AbstractParser<WindowFrameProto>() {
        @Override
        public WindowFrameProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs the stream constructor; no initialization check is applied to the result.
            return new WindowFrameProto(input, extensionRegistry);
        }
    };

    public static Parser<WindowFrameProto> parser() {
        // Exposes the same PARSER instance for code that reads this message from bytes.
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
