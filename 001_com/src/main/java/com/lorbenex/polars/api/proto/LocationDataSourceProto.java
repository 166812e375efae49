/*
 * Holds a message with four fields: an optional MetaProto, an optional ClusterAddressSetProto
 * location, a string dataBufferId and an int32 channelId, and converts it to and from the protobuf
 * wire format. Bytes come in through PARSER, whose parsePartialFrom runs the stream constructor,
 * and every static parseFrom overload delegates to PARSER. New values are assembled in the nested
 * Builder, which keeps mutable copies of the same fields and copies them into a fresh message in
 * buildPartial. Serialized size and hash code are cached in inherited memo fields once computed.
 * Fields at their default (unset message, empty string, zero channel) are left out of the output.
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
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf type {@code api.LocationDataSourceProto}
 */
public  final class LocationDataSourceProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.LocationDataSourceProto)
        LocationDataSourceProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use LocationDataSourceProto.newBuilder() to construct.
    private LocationDataSourceProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // Fields stay at Java defaults here, so dataBufferId_ is null, until Builder.buildPartial
        // assigns every field right after this call returns.
        super(builder);
    }
    private LocationDataSourceProto() {
        // This no-argument form backs DEFAULT_INSTANCE and the parse path; starting dataBufferId_
        // as a String lets an unset field read as an empty string rather than null.
        dataBufferId_ = "";
    }

    @Override
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a blank message with default field values, not a copy of this one.
        return new LocationDataSourceProto();
    }

    @Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        // Filled only by the stream constructor's finally block, with every tag the parse switch
        // did not recognise.
        return this.unknownFields;
    }
    private LocationDataSourceProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-argument constructor first so dataBufferId_ holds a String before any tag is
        // read.
        this();
        // A null registry is rejected up front, even when the stream contains no extensions at
        // all.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, and case 0 then ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // An unmatched tag is kept in unknownFields for re-emission;
                        // parseUnknownField returns false on an end-group tag, which also stops
                        // the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // A tag is (field number << 3) | wire type, so 10 = (1 << 3) | 2, a
                    // length-delimited message for field 1.
                    case 10: {
                        MetaProto.Builder subBuilder = null;
                        // If field 1 occurs more than once, the later copy is merged onto the
                        // earlier one rather than replacing it: the old value becomes a builder,
                        // the new one is read, then merged on top and rebuilt.
                        if (metaProto_ != null) {
                            subBuilder = metaProto_.toBuilder();
                        }
                        metaProto_ = input.readMessage(MetaProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(metaProto_);
                            metaProto_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 18 = (2 << 3) | 2; repeated occurrences of location merge in the same way as
                    // metaProto.
                    case 18: {
                        ClusterAddressSetProto.Builder subBuilder = null;
                        if (location_ != null) {
                            subBuilder = location_.toBuilder();
                        }
                        location_ = input.readMessage(ClusterAddressSetProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(location_);
                            location_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 26 = (3 << 3) | 2; readStringRequireUtf8 throws on invalid UTF-8, and a
                    // repeated occurrence simply overwrites the earlier string.
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        dataBufferId_ = s;
                        break;
                    }
                    // 32 = (4 << 3) | 0, a varint; as with the string, the last occurrence wins.
                    case 32: {

                        channelId_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message rides on the exception, so
            // Builder.mergeFrom(CodedInputStream) can still merge whatever was read before the
            // error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped into the same exception type and carry the unfinished
            // message too.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even an unfinished message carries the unknown
            // fields gathered up to that point.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is a static field of NodeAPIProto shared by the message and its Builder.
        return NodeAPIProto.internal_static_api_LocationDataSourceProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table backs reflective field access and has its accessors bound to this
        // class and Builder on first use.
        return NodeAPIProto.internal_static_api_LocationDataSourceProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LocationDataSourceProto.class, LocationDataSourceProto.Builder.class);
    }

    public static final int METAPROTO_FIELD_NUMBER = 1;
    /**
     * Null means unset; getters substitute MetaProto.getDefaultInstance() so callers never receive
     * null.
     */
    private MetaProto metaProto_;
    /**
     * <code>.api.MetaProto metaProto = 1;</code>
     */
    @Override
    public boolean hasMetaProto() {
        // Presence is tracked by null, so an explicitly set but empty MetaProto still counts as
        // present and is serialized.
        return metaProto_ != null;
    }
    /**
     * <code>.api.MetaProto metaProto = 1;</code>
     */
    @Override
    public MetaProto getMetaProto() {
        return metaProto_ == null ? MetaProto.getDefaultInstance() : metaProto_;
    }
    /**
     * <code>.api.MetaProto metaProto = 1;</code>
     */
    @Override
    public MetaProtoOrBuilder getMetaProtoOrBuilder() {
        // The message itself serves as the read-only OrBuilder view, since no nested builder
        // exists on a built message.
        return getMetaProto();
    }

    public static final int LOCATION_FIELD_NUMBER = 2;
    /**
     * Follows the same null-means-unset rule as metaProto_.
     */
    private ClusterAddressSetProto location_;
    /**
     * <pre>
     *集群地址
     * </pre>
     *
     * <code>.api.ClusterAddressSetProto location = 2;</code>
     */
    @Override
    public boolean hasLocation() {
        return location_ != null;
    }
    /**
     * <pre>
     *集群地址
     * </pre>
     *
     * <code>.api.ClusterAddressSetProto location = 2;</code>
     */
    @Override
    public ClusterAddressSetProto getLocation() {
        return location_ == null ? ClusterAddressSetProto.getDefaultInstance() : location_;
    }
    /**
     * <pre>
     *集群地址
     * </pre>
     *
     * <code>.api.ClusterAddressSetProto location = 2;</code>
     */
    @Override
    public ClusterAddressSetProtoOrBuilder getLocationOrBuilder() {
        return getLocation();
    }

    public static final int DATABUFFERID_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a UTF-8 ByteString; each getter converts on demand and stores the
     * converted form back, so the field ends up in whichever form was last requested.
     */
    private volatile Object dataBufferId_;
    /**
     * <pre>
     *获取数据集的标识
     * </pre>
     *
     * <code>string dataBufferId = 3;</code>
     */
    @Override
    public String getDataBufferId() {
        Object ref = dataBufferId_;
        // Already a String (as after parsing or setDataBufferId), so no decoding is needed.
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            // Decodes once and caches the String, so later calls take the fast branch.
            String s = bs.toStringUtf8();
            dataBufferId_ = s;
            return s;
        }
    }
    /**
     * <pre>
     *获取数据集的标识
     * </pre>
     *
     * <code>string dataBufferId = 3;</code>
     */
    @Override
    public ByteString
    getDataBufferIdBytes() {
        Object ref = dataBufferId_;
        if (ref instanceof String) {
            // Encodes once and caches the bytes; writeTo and getSerializedSize call this, so after
            // serialization the field holds the ByteString form.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            dataBufferId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int CHANNELID_FIELD_NUMBER = 4;
    /**
     * Zero doubles as unset: it is not written and not merged from another message.
     */
    private int channelId_;
    /**
     * <pre>
     *通道号
     * </pre>
     *
     * <code>int32 channelId = 4;</code>
     */
    @Override
    public int getChannelId() {
        return channelId_;
    }

    /**
     * Tri-state cache: -1 not yet checked, 1 initialized, 0 not initialized.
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

        // No field is checked here, so the first call caches 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields go out in field-number order; null message fields are skipped, while
        // set-but-empty ones are written as a tag with length 0.
        if (metaProto_ != null) {
            output.writeMessage(1, getMetaProto());
        }
        if (location_ != null) {
            output.writeMessage(2, getLocation());
        }
        // An empty string is omitted; the check converts the field to ByteString, so writeString
        // then emits the cached bytes.
        if (!getDataBufferIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, this.dataBufferId_);
        }
        // Only zero is omitted; a negative int32 is written as a ten-byte varint, so channelId -1
        // costs one tag byte plus ten value bytes.
        if (channelId_ != 0) {
            output.writeInt32(4, channelId_);
        }
        // Unknown fields are written after the known ones, so data from a newer schema survives a
        // parse and re-serialize round trip.
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 in memoizedSize means the size has not been computed yet.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        // Must follow exactly the same skip rules as writeTo; for channelId 5 the term is
        // computeInt32Size(4, 5) = 1 tag byte + 1 value byte = 2.
        size = 0;
        if (metaProto_ != null) {
            size += CodedOutputStream.computeMessageSize(1, getMetaProto());
        }
        if (location_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getLocation());
        }
        if (!getDataBufferIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, this.dataBufferId_);
        }
        if (channelId_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, channelId_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity shortcut before any field comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LocationDataSourceProto)) {
            // Any other type is left to the base class's comparison.
            return super.equals(obj);
        }
        LocationDataSourceProto other = (LocationDataSourceProto) obj;

        // Presence is compared before content, so an unset metaProto and a set-but-empty one are
        // unequal even though both getters return equal-looking values.
        if (hasMetaProto() != other.hasMetaProto()) {
            return false;
        }
        if (hasMetaProto()) {
            if (!getMetaProto()
                    .equals(other.getMetaProto())) {
                return false;
            }
        }
        if (hasLocation() != other.hasLocation()) {
            return false;
        }
        if (hasLocation()) {
            if (!getLocation()
                    .equals(other.getLocation())) {
                return false;
            }
        }
        // Compared as text, converting a ByteString form if needed; unlike the message fields,
        // there is no presence test, so unset and empty are the same.
        if (!getDataBufferId()
                .equals(other.getDataBufferId())) {
            return false;
        }
        if (getChannelId()
                != other.getChannelId()) {
            return false;
        }
        // Unknown fields also take part in equality, so two messages differing only in
        // unrecognised tags are unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks "not computed", so a hash that actually comes out as 0 is recomputed on every
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each present field mixes in its field number and then its value, e.g. channelId 7 gives
        // h = 37*h + 4, then h = 53*h + 7.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasMetaProto()) {
            hash = (37 * hash) + METAPROTO_FIELD_NUMBER;
            hash = (53 * hash) + getMetaProto().hashCode();
        }
        if (hasLocation()) {
            hash = (37 * hash) + LOCATION_FIELD_NUMBER;
            hash = (53 * hash) + getLocation().hashCode();
        }
        // The string and int are mixed in unconditionally, matching equals, which also compares
        // them without a presence check.
        hash = (37 * hash) + DATABUFFERID_FIELD_NUMBER;
        hash = (53 * hash) + getDataBufferId().hashCode();
        hash = (37 * hash) + CHANNELID_FIELD_NUMBER;
        hash = (53 * hash) + getChannelId();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The buffer, ByteString and byte-array overloads all go through PARSER and report malformed
     * input as InvalidProtocolBufferException.
     */
    public static LocationDataSourceProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LocationDataSourceProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LocationDataSourceProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LocationDataSourceProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LocationDataSourceProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LocationDataSourceProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream overloads use parseWithIOException, which surfaces an underlying IOException directly
     * instead of wrapped.
     */
    public static LocationDataSourceProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LocationDataSourceProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can
     * follow each other in one stream.
     */
    public static LocationDataSourceProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static LocationDataSourceProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static LocationDataSourceProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LocationDataSourceProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Gives a fresh empty builder, not one seeded with this message's fields.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // DEFAULT_INSTANCE.toBuilder() takes the first branch of toBuilder, so this is just a new
        // empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(LocationDataSourceProto prototype) {
        // Only the prototype's non-default fields are copied, following mergeFrom's rules.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance skips mergeFrom because it has nothing to copy.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is handed to the base builder so it can be told of changes when this builder
        // sits inside another message's builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.LocationDataSourceProto}
     */
    public  static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.LocationDataSourceProto)
            LocationDataSourceProtoOrBuilder {
        /**
         * Reports the same descriptor as the message class so reflective code sees one type for
         * both.
         */
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_LocationDataSourceProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_LocationDataSourceProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LocationDataSourceProto.class, LocationDataSourceProto.Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.LocationDataSourceProto.newBuilder()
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
            // super.clear resets base state such as unknown fields; each field then goes back to
            // its default.
            super.clear();
            // Both branches null the value; when a field builder exists it is also discarded, so
            // the next access creates a new one from scratch.
            if (metaProtoBuilder_ == null) {
                metaProto_ = null;
            } else {
                metaProto_ = null;
                metaProtoBuilder_ = null;
            }
            if (locationBuilder_ == null) {
                location_ = null;
            } else {
                location_ = null;
                locationBuilder_ = null;
            }
            // Reset to the String form, whatever form the field held before.
            dataBufferId_ = "";

            channelId_ = 0;

            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_LocationDataSourceProto_descriptor;
        }

        @Override
        public LocationDataSourceProto getDefaultInstanceForType() {
            return LocationDataSourceProto.getDefaultInstance();
        }

        @Override
        public LocationDataSourceProto build() {
            // The message's isInitialized returns true, so with the current fields this check does
            // not throw.
            LocationDataSourceProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LocationDataSourceProto buildPartial() {
            // Values are copied into the new message after construction; a field builder is built
            // first, so later edits to it do not reach this result.
            LocationDataSourceProto result = new LocationDataSourceProto(this);
            if (metaProtoBuilder_ == null) {
                result.metaProto_ = metaProto_;
            } else {
                result.metaProto_ = metaProtoBuilder_.build();
            }
            if (locationBuilder_ == null) {
                result.location_ = location_;
            } else {
                result.location_ = locationBuilder_.build();
            }
            // The reference is shared as is, in whichever String or ByteString form the builder
            // currently holds.
            result.dataBufferId_ = dataBufferId_;
            result.channelId_ = channelId_;
            // Tells the base builder a message was produced from its current state.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }
        /**
         * The reflective mutators delegate to the base builder, which routes them through the
         * field accessor table.
         */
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
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            // A LocationDataSourceProto takes the typed path below; any other message type is
            // merged reflectively by the base class.
            if (other instanceof LocationDataSourceProto) {
                return mergeFrom((LocationDataSourceProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(LocationDataSourceProto other) {
            // Merging the default instance changes nothing, so it returns at once.
            if (other == LocationDataSourceProto.getDefaultInstance()) return this;
            // Message fields are merged recursively; scalar fields overwrite only when the source
            // is non-default. With channelId 3 here, a source value of 0 leaves 3, while 9
            // replaces it, so a merge can never reset a field to empty or zero.
            if (other.hasMetaProto()) {
                mergeMetaProto(other.getMetaProto());
            }
            if (other.hasLocation()) {
                mergeLocation(other.getLocation());
            }
            if (!other.getDataBufferId().isEmpty()) {
                // Copies the raw reference, keeping whichever form the other message holds, with
                // no conversion.
                dataBufferId_ = other.dataBufferId_;
                onChanged();
            }
            if (other.getChannelId() != 0) {
                setChannelId(other.getChannelId());
            }
            // Unknown fields are appended, and onChanged runs even when no known field changed.
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // The builder has no required fields to check.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            LocationDataSourceProto parsedMessage = null;
            try {
                // parsePartialFrom skips the initialization check, so the result is merged even if
                // build would have rejected it.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // The partial message is kept so that the finally block merges it before the
                // unwrapped IOException leaves this method; the builder ends up holding everything
                // read before the error.
                parsedMessage = (LocationDataSourceProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Two slots for one field: the plain value is used until a field builder is created, after
         * which metaProto_ is nulled and the field builder alone owns the value.
         */
        private MetaProto metaProto_;
        private SingleFieldBuilderV3<
                MetaProto, MetaProto.Builder, MetaProtoOrBuilder> metaProtoBuilder_;
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        @Override
        public boolean hasMetaProto() {
            // Also true once getMetaProtoBuilder has been called, even if nothing was edited
            // through it.
            return metaProtoBuilder_ != null || metaProto_ != null;
        }
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        @Override
        public MetaProto getMetaProto() {
            if (metaProtoBuilder_ == null) {
                return metaProto_ == null ? MetaProto.getDefaultInstance() : metaProto_;
            } else {
                // With a field builder active, the current value is read from it, so edits through
                // getMetaProtoBuilder are visible.
                return metaProtoBuilder_.getMessage();
            }
        }
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        public Builder setMetaProto(MetaProto value) {
            // Null is rejected with an explicit check only on the plain path; the field-builder
            // path hands the value to setMessage.
            if (metaProtoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                metaProto_ = value;
                onChanged();
            } else {
                metaProtoBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        public Builder setMetaProto(
                MetaProto.Builder builderForValue) {
            if (metaProtoBuilder_ == null) {
                // The given builder is built immediately, so later changes to it are not seen by
                // this builder.
                metaProto_ = builderForValue.build();
                onChanged();
            } else {
                metaProtoBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        public Builder mergeMetaProto(MetaProto value) {
            // With an existing value, a new builder seeded from it is merged with value: fields
            // set in value win and the rest stay. With none, value is adopted unchanged.
            if (metaProtoBuilder_ == null) {
                if (metaProto_ != null) {
                    metaProto_ =
                            MetaProto.newBuilder(metaProto_).mergeFrom(value).buildPartial();
                } else {
                    metaProto_ = value;
                }
                onChanged();
            } else {
                metaProtoBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        public Builder clearMetaProto() {
            // The plain path only nulls the value; the field-builder path also discards the field
            // builder and does not call onChanged here.
            if (metaProtoBuilder_ == null) {
                metaProto_ = null;
                onChanged();
            } else {
                metaProto_ = null;
                metaProtoBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        public MetaProto.Builder getMetaProtoBuilder() {

            // Switches the field into field-builder mode; the returned builder edits the value in
            // place, and later build calls pick up those edits.
            onChanged();
            return getMetaProtoFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        @Override
        public MetaProtoOrBuilder getMetaProtoOrBuilder() {
            // Reads through the field builder without building it, so nested edits stay cheap.
            if (metaProtoBuilder_ != null) {
                return metaProtoBuilder_.getMessageOrBuilder();
            } else {
                return metaProto_ == null ?
                        MetaProto.getDefaultInstance() : metaProto_;
            }
        }
        /**
         * <code>.api.MetaProto metaProto = 1;</code>
         */
        private SingleFieldBuilderV3<
                MetaProto, MetaProto.Builder, MetaProtoOrBuilder>
        getMetaProtoFieldBuilder() {
            // Created lazily and seeded with getMetaProto(), the default instance when unset;
            // nulling metaProto_ afterwards keeps a single owner of the value.
            if (metaProtoBuilder_ == null) {
                metaProtoBuilder_ = new SingleFieldBuilderV3<
                        MetaProto, MetaProto.Builder, MetaProtoOrBuilder>(
                        getMetaProto(),
                        getParentForChildren(),
                        isClean());
                metaProto_ = null;
            }
            return metaProtoBuilder_;
        }

        /**
         * Uses the same two-slot scheme as metaProto: plain value until getLocationFieldBuilder
         * runs, then the field builder only.
         */
        private ClusterAddressSetProto location_;
        private SingleFieldBuilderV3<
                ClusterAddressSetProto, ClusterAddressSetProto.Builder, ClusterAddressSetProtoOrBuilder> locationBuilder_;
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        @Override
        public boolean hasLocation() {
            // Counts as present once getLocationBuilder has been called, like hasMetaProto.
            return locationBuilder_ != null || location_ != null;
        }
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        @Override
        public ClusterAddressSetProto getLocation() {
            if (locationBuilder_ == null) {
                return location_ == null ? ClusterAddressSetProto.getDefaultInstance() : location_;
            } else {
                return locationBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        public Builder setLocation(ClusterAddressSetProto value) {
            // Explicit null check only on the plain path, as in setMetaProto.
            if (locationBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                location_ = value;
                onChanged();
            } else {
                locationBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        public Builder setLocation(
                ClusterAddressSetProto.Builder builderForValue) {
            if (locationBuilder_ == null) {
                // Built at once; later edits to builderForValue do not affect this builder.
                location_ = builderForValue.build();
                onChanged();
            } else {
                locationBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        public Builder mergeLocation(ClusterAddressSetProto value) {
            // Field-by-field merge onto an existing location; with none set, value is taken
            // unchanged.
            if (locationBuilder_ == null) {
                if (location_ != null) {
                    location_ =
                            ClusterAddressSetProto.newBuilder(location_).mergeFrom(value).buildPartial();
                } else {
                    location_ = value;
                }
                onChanged();
            } else {
                locationBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        public Builder clearLocation() {
            // The field-builder branch discards the builder so the next access starts a new one.
            if (locationBuilder_ == null) {
                location_ = null;
                onChanged();
            } else {
                location_ = null;
                locationBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        public ClusterAddressSetProto.Builder getLocationBuilder() {

            // Marks the builder changed and hands out an in-place editor for location.
            onChanged();
            return getLocationFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        @Override
        public ClusterAddressSetProtoOrBuilder getLocationOrBuilder() {
            if (locationBuilder_ != null) {
                return locationBuilder_.getMessageOrBuilder();
            } else {
                return location_ == null ?
                        ClusterAddressSetProto.getDefaultInstance() : location_;
            }
        }
        /**
         * <pre>
         *集群地址
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto location = 2;</code>
         */
        private SingleFieldBuilderV3<
                ClusterAddressSetProto, ClusterAddressSetProto.Builder, ClusterAddressSetProtoOrBuilder>
        getLocationFieldBuilder() {
            // Seeded with getLocation(), then location_ is nulled so the field builder alone owns
            // the value.
            if (locationBuilder_ == null) {
                locationBuilder_ = new SingleFieldBuilderV3<
                        ClusterAddressSetProto, ClusterAddressSetProto.Builder, ClusterAddressSetProtoOrBuilder>(
                        getLocation(),
                        getParentForChildren(),
                        isClean());
                location_ = null;
            }
            return locationBuilder_;
        }

        /**
         * Same String-or-ByteString scheme as the message field, converted lazily by the two
         * getters below.
         */
        private Object dataBufferId_ = "";
        /**
         * <pre>
         *获取数据集的标识
         * </pre>
         *
         * <code>string dataBufferId = 3;</code>
         */
        @Override
        public String getDataBufferId() {
            Object ref = dataBufferId_;
            // The conversion runs only when the field holds bytes, e.g. after setDataBufferIdBytes
            // or getDataBufferIdBytes.
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                dataBufferId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         *获取数据集的标识
         * </pre>
         *
         * <code>string dataBufferId = 3;</code>
         */
        @Override
        public ByteString
        getDataBufferIdBytes() {
            Object ref = dataBufferId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                dataBufferId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         *获取数据集的标识
         * </pre>
         *
         * <code>string dataBufferId = 3;</code>
         */
        public Builder setDataBufferId(
                String value) {
            // Null is rejected; the empty string is the way to express unset.
            if (value == null) {
                throw new NullPointerException();
            }

            dataBufferId_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *获取数据集的标识
         * </pre>
         *
         * <code>string dataBufferId = 3;</code>
         */
        public Builder clearDataBufferId() {

            // Resets to the default instance's value rather than a literal, keeping the two in
            // step.
            dataBufferId_ = getDefaultInstance().getDataBufferId();
            onChanged();
            return this;
        }
        /**
         * <pre>
         *获取数据集的标识
         * </pre>
         *
         * <code>string dataBufferId = 3;</code>
         */
        public Builder setDataBufferIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before storing, matching the check on the parse path.
            checkByteStringIsUtf8(value);

            dataBufferId_ = value;
            onChanged();
            return this;
        }

        private int channelId_ ;
        /**
         * <pre>
         *通道号
         * </pre>
         *
         * <code>int32 channelId = 4;</code>
         */
        @Override
        public int getChannelId() {
            return channelId_;
        }
        /**
         * <pre>
         *通道号
         * </pre>
         *
         * <code>int32 channelId = 4;</code>
         */
        public Builder setChannelId(int value) {

            // Any int is accepted; setting 0 is indistinguishable from clearing, since zero is
            // neither serialized nor merged.
            channelId_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *通道号
         * </pre>
         *
         * <code>int32 channelId = 4;</code>
         */
        public Builder clearChannelId() {

            channelId_ = 0;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            // These overrides only delegate, fixing the return type to this Builder for chaining.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:api.LocationDataSourceProto)
    }

    // @@protoc_insertion_point(class_scope:api.LocationDataSourceProto)
    private static final LocationDataSourceProto DEFAULT_INSTANCE;
    static {
        // Built with the no-argument constructor; it is the shared empty value for
        // getDefaultInstance, the shortcut test in mergeFrom and the branch test in toBuilder.
        DEFAULT_INSTANCE = new LocationDataSourceProto();
    }

    public static LocationDataSourceProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<LocationDataSourceProto>
            PARSER = new AbstractParser<LocationDataSourceProto>() {
        @Override
        public LocationDataSourceProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // The stream constructor does the reading; on failure the exception it throws carries
            // the unfinished message.
            return new LocationDataSourceProto(input, extensionRegistry);
        }
    };

    public static Parser<LocationDataSourceProto> parser() {
        // The same single PARSER serves both this static accessor and getParserForType.
        return PARSER;
    }

    @Override
    public Parser<LocationDataSourceProto> getParserForType() {
        return PARSER;
    }

    @Override
    public LocationDataSourceProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
