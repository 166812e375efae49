/*
 * Holds a protocol-buffer message made of two repeated sub-message lists, task locations and data
 * locations, plus one optional metadata sub-message, and it keeps any unknown fields read from the
 * wire. Parsing goes through PARSER into the private stream constructor, which fills the lists and
 * then freezes them. Serialization writes fields 1, 2 and 3 in that order, followed by the unknown
 * fields, and the size and hash are cached once computed. The nested Builder is the mutable side.
 * It keeps each list either as a plain list whose ownership is tracked by a bit in bitField0_, or
 * inside a field builder once nested builders are requested, and buildPartial hands those lists to
 * a new immutable message.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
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
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code api.DataResultResponse}
 */
public final class DataResultResponse extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.DataResultResponse)
        DataResultResponseOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use DataResultResponse.newBuilder() to construct.
    private DataResultResponse(GeneratedMessageV3.Builder<?> builder) {
        // Builder.buildPartial uses this constructor and assigns every field right after this
        // call, so the list and meta fields are not set here.
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE, for newInstance and, through this(), as the first step of
     * parsing; both lists start as the shared empty list and meta_ stays null, so hasMeta is
     * false.
     */
    private DataResultResponse() {
        taskLocations_ = Collections.emptyList();
        dataLocations_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a new empty message; the parameter carries no data and only selects this
        // overload.
        return new DataResultResponse();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds fields from the input whose numbers this type does not declare, or fields copied
        // from a builder; writeTo re-emits them and equals and hashCode include them.
        return this.unknownFields;
    }

    private DataResultResponse(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // this() sets both lists to the empty list first, so a stream without field 1 or 2 leaves
        // that list empty rather than null.
        this();
        // A null registry is rejected before any byte is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records that taskLocations_ has been swapped for a growable ArrayList and bit
        // 0x2 does the same for dataLocations_; the finally block wraps only the lists whose bit
        // is set.
        int mutable_bitField0_ = 0;
        // Unrecognised fields are collected here during the loop and frozen into
        // this.unknownFields in the finally block.
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, which ends the loop; any other tag is the
                // field number shifted left by three, ORed with the wire type.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is (1 << 3) | 2: field 1 with the length-delimited wire type. Each
                    // occurrence appends one element, so the list keeps wire order.
                    case 10: {
                        // On the first element only, the shared empty list is replaced with a new
                        // ArrayList; later elements reuse that list.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            taskLocations_ = new ArrayList<TaskLocationProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        taskLocations_.add(
                                input.readMessage(TaskLocationProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 18 is (2 << 3) | 2: field 2, length-delimited, handled like field 1 but
                    // under bit 0x2.
                    case 18: {
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            dataLocations_ = new ArrayList<DataLocationProto>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        dataLocations_.add(
                                input.readMessage(DataLocationProto.parser(), extensionRegistry));
                        break;
                    }
                    // Tag 26 is (3 << 3) | 2: field 3. If meta appears more than once, the later
                    // copy is merged into the earlier one instead of replacing it.
                    case 26: {
                        MetaProto.Builder subBuilder = null;
                        if (meta_ != null) {
                            subBuilder = meta_.toBuilder();
                        }
                        // The new occurrence is read on its own first; when an earlier value
                        // exists, it is then merged on top of that value through subBuilder.
                        meta_ = input.readMessage(MetaProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(meta_);
                            meta_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Any other tag, including field numbers this type does not declare, goes into
                    // the unknown-field set; parseUnknownField returns false on an end-group tag,
                    // and that stops the loop.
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
            // The partly filled message is attached to the exception, so a caller such as
            // Builder.mergeFrom can keep whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped into the protocol exception type so callers deal with
            // one exception type, again carrying the partial message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // The finally block runs on success and on failure alike, so even a partial message
            // exposes read-only lists.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                taskLocations_ = Collections.unmodifiableList(taskLocations_);
            }
            if (((mutable_bitField0_ & 0x00000002) != 0)) {
                dataLocations_ = Collections.unmodifiableList(dataLocations_);
            }
            this.unknownFields = unknownFields.build();
            // Freezes any extension data read into this message, matching the read-only lists and
            // unknown fields above.
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor comes from the shared CommonAPIProto holder, and reflection-based code
        // reads the field layout from it.
        return CommonAPIProto.internal_static_api_DataResultResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective accessors to this class and its Builder the first time they are
        // needed; later calls reuse the bound table.
        return CommonAPIProto.internal_static_api_DataResultResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DataResultResponse.class, DataResultResponse.Builder.class);
    }

    /**
     * Field numbers are kept as constants for hashCode, which mixes them in.
     */
    public static final int TASKLOCATIONS_FIELD_NUMBER = 1;
    /**
     * The list is never null in a parsed or built message, and it is empty when the field is
     * absent; the message does not modify it after construction.
     */
    private List<TaskLocationProto> taskLocations_;

    /**
     * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
     */
    @Override
    public List<TaskLocationProto> getTaskLocationsList() {
        // Returns the internal list itself, with no copy made.
        return taskLocations_;
    }

    /**
     * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
     */
    @Override
    public List<? extends TaskLocationProtoOrBuilder>
    getTaskLocationsOrBuilderList() {
        // Returns the same list typed through the read-only interface, which the wildcard allows
        // without a cast.
        return taskLocations_;
    }

    /**
     * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
     */
    @Override
    public int getTaskLocationsCount() {
        return taskLocations_.size();
    }

    /**
     * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
     */
    @Override
    public TaskLocationProto getTaskLocations(int index) {
        // Throws IndexOutOfBoundsException unless index is in 0 to getTaskLocationsCount() - 1.
        return taskLocations_.get(index);
    }

    /**
     * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
     */
    @Override
    public TaskLocationProtoOrBuilder getTaskLocationsOrBuilder(
            int index) {
        // A built element is its own read-only view, so the list element is returned directly.
        return taskLocations_.get(index);
    }

    public static final int DATALOCATIONS_FIELD_NUMBER = 2;
    /**
     * The same rules hold here as for taskLocations_: never null after construction, empty when
     * absent.
     */
    private List<DataLocationProto> dataLocations_;

    /**
     * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
     */
    @Override
    public List<DataLocationProto> getDataLocationsList() {
        // Returns the internal list without copying.
        return dataLocations_;
    }

    /**
     * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
     */
    @Override
    public List<? extends DataLocationProtoOrBuilder>
    getDataLocationsOrBuilderList() {
        return dataLocations_;
    }

    /**
     * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
     */
    @Override
    public int getDataLocationsCount() {
        return dataLocations_.size();
    }

    /**
     * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
     */
    @Override
    public DataLocationProto getDataLocations(int index) {
        // The index must be in 0 to getDataLocationsCount() - 1.
        return dataLocations_.get(index);
    }

    /**
     * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
     */
    @Override
    public DataLocationProtoOrBuilder getDataLocationsOrBuilder(
            int index) {
        // A built element is its own read-only view.
        return dataLocations_.get(index);
    }

    public static final int META_FIELD_NUMBER = 3;
    /**
     * A null value means the field is absent; getMeta hides this by returning the default
     * instance.
     */
    private MetaProto meta_;

    /**
     * <pre>
     *元数据
     * </pre>
     *
     * <code>.api.MetaProto meta = 3;</code>
     */
    @Override
    public boolean hasMeta() {
        // Presence is only a null check, so an empty MetaProto that was set on purpose still
        // counts as present and is serialized.
        return meta_ != null;
    }

    /**
     * <pre>
     *元数据
     * </pre>
     *
     * <code>.api.MetaProto meta = 3;</code>
     */
    @Override
    public MetaProto getMeta() {
        // Never returns null, so hasMeta is the only way to tell an absent meta from one that is
        // set but empty.
        return meta_ == null ? MetaProto.getDefaultInstance() : meta_;
    }

    /**
     * <pre>
     *元数据
     * </pre>
     *
     * <code>.api.MetaProto meta = 3;</code>
     */
    @Override
    public MetaProtoOrBuilder getMetaOrBuilder() {
        // The message is its own read-only view, so this just forwards to getMeta.
        return getMeta();
    }

    /**
     * -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // The cached answer is returned on every call after the first.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // This type has no required fields to check, so the first call stores 1 and reports true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in field-number order: every taskLocations element under number 1,
        // then every dataLocations element under 2, then meta under 3. Each element is
        // length-delimited, with the tag first, then the length, then the body.
        for (int i = 0; i < taskLocations_.size(); i++) {
            output.writeMessage(1, taskLocations_.get(i));
        }
        for (int i = 0; i < dataLocations_.size(); i++) {
            output.writeMessage(2, dataLocations_.get(i));
        }
        // meta is written only when it is non-null, which matches hasMeta, so an absent meta adds
        // no bytes.
        if (meta_ != null) {
            output.writeMessage(3, getMeta());
        }
        // Unknown fields go last, so parsing and re-serializing keeps fields this type does not
        // declare.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call; the message never changes afterwards, so the
        // cached value stays valid.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < taskLocations_.size(); i++) {
            // computeMessageSize counts the tag, the length prefix and the body. For example, an
            // element with a 5-byte body under field 1 costs 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, taskLocations_.get(i));
        }
        for (int i = 0; i < dataLocations_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(2, dataLocations_.get(i));
        }
        if (meta_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(3, getMeta());
        }
        // Unknown fields count toward the size because writeTo emits them too.
        size += unknownFields.getSerializedSize();
        // The cache is filled only after every part is added, so a partly computed value is never
        // stored.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity short-cut, so comparing a message with itself costs nothing.
        if (obj == this) {
            return true;
        }
        // Objects of any other class go to the superclass comparison instead of returning false
        // here.
        if (!(obj instanceof DataResultResponse)) {
            return super.equals(obj);
        }
        DataResultResponse other = (DataResultResponse) obj;

        // List equality compares element by element in order, so the same elements in a different
        // order make the messages unequal.
        if (!getTaskLocationsList()
                .equals(other.getTaskLocationsList())) {
            return false;
        }
        if (!getDataLocationsList()
                .equals(other.getDataLocationsList())) {
            return false;
        }
        // Presence is compared before value, so an absent meta and an explicitly set default
        // MetaProto count as different even though getMeta returns equal values for both.
        if (hasMeta() != other.hasMeta()) {
            return false;
        }
        if (hasMeta()) {
            if (!getMeta()
                    .equals(other.getMeta())) {
                return false;
            }
        }
        // Unknown fields also take part, so two messages that differ only in undeclared fields are
        // unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not cached. A hash that really comes out as 0 is recomputed on every call,
        // but the result is still correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starting from 41, each present field mixes in its field number and then its value hash,
        // and empty lists or an absent meta are skipped so they don't change the result. With only
        // meta set, for instance, h = 19 * 41 + descriptorHash, then h = 37 * h + 3, h = 53 * h +
        // metaHash, and finally h = 29 * h + unknownHash. Integer overflow simply wraps.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (getTaskLocationsCount() > 0) {
            hash = (37 * hash) + TASKLOCATIONS_FIELD_NUMBER;
            hash = (53 * hash) + getTaskLocationsList().hashCode();
        }
        if (getDataLocationsCount() > 0) {
            hash = (37 * hash) + DATALOCATIONS_FIELD_NUMBER;
            hash = (53 * hash) + getDataLocationsList().hashCode();
        }
        if (hasMeta()) {
            hash = (37 * hash) + META_FIELD_NUMBER;
            hash = (53 * hash) + getMeta().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        // Caching is allowed because the message is immutable.
        memoizedHashCode = hash;
        return hash;
    }

    public static DataResultResponse parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each byte-source overload runs PARSER, which parses through the stream constructor and
        // then checks isInitialized; here that check always passes.
        return PARSER.parseFrom(data);
    }

    public static DataResultResponse parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // The registry is passed through to the stream constructor, which rejects a null registry.
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DataResultResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // ByteString input follows the same parse path as the ByteBuffer overloads.
        return PARSER.parseFrom(data);
    }

    public static DataResultResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DataResultResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        // Byte-array input follows the same parse path as the other byte-source overloads.
        return PARSER.parseFrom(data);
    }

    public static DataResultResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DataResultResponse parseFrom(InputStream input)
            throws IOException {
        // parseWithIOException unwraps errors that came from the stream, so callers see the
        // original IOException rather than the wrapped protocol exception.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DataResultResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static DataResultResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can be written back to back on one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static DataResultResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // Same as the other delimited overload, with a registry passed through.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DataResultResponse parseFrom(
            CodedInputStream input)
            throws IOException {
        // Reads from an existing CodedInputStream, which stays positioned after the message so the
        // caller can keep reading.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DataResultResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Returns a new empty builder unrelated to this message's values.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // For the default instance, toBuilder skips the merge, so this is just a new empty
        // Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(DataResultResponse prototype) {
        // The prototype's values are merged into an empty builder. Its lists are shared until the
        // builder first changes them, and then they are copied.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes upward when it is used as a nested builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code api.DataResultResponse}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.DataResultResponse)
            DataResultResponseOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor as the message, so reflective access on the builder sees the same
            // fields.
            return CommonAPIProto.internal_static_api_DataResultResponse_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the reflective accessors for this builder class the first time they are
            // needed.
            return CommonAPIProto.internal_static_api_DataResultResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DataResultResponse.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.DataResultResponse.newBuilder()
        private Builder() {
            // Plain lists are used until a nested builder is first needed, unless the switch below
            // forces field builders at once.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When the library-wide alwaysUseFieldBuilders switch is on, both list field builders
            // are created here instead of on first need; meta is not included.
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getTaskLocationsFieldBuilder();
                getDataLocationsFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            // Plain lists go back to the shared empty list with their bit cleared, so the next
            // write copies first. Lists held by a field builder are cleared in place so that
            // builder stays attached. For meta, both the value and the field builder are dropped.
            super.clear();
            if (taskLocationsBuilder_ == null) {
                taskLocations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                taskLocationsBuilder_.clear();
            }
            if (dataLocationsBuilder_ == null) {
                dataLocations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
            } else {
                dataLocationsBuilder_.clear();
            }
            if (metaBuilder_ == null) {
                meta_ = null;
            } else {
                meta_ = null;
                metaBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CommonAPIProto.internal_static_api_DataResultResponse_descriptor;
        }

        @Override
        public DataResultResponse getDefaultInstanceForType() {
            return DataResultResponse.getDefaultInstance();
        }

        @Override
        public DataResultResponse build() {
            // Builds first and then checks required fields. This type has none, so build returns
            // the same result as buildPartial.
            DataResultResponse result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public DataResultResponse buildPartial() {
            // The private builder-taking constructor leaves the fields unset; they are assigned
            // below.
            DataResultResponse result = new DataResultResponse(this);
            int from_bitField0_ = bitField0_;
            if (taskLocationsBuilder_ == null) {
                // Ownership moves to the message: the list is wrapped read-only and the bit is
                // cleared, so the next change on this builder copies it. For example, add A and B,
                // build, then add C: the copy gets A, B and C, and the built message still holds A
                // and B.
                if (((bitField0_ & 0x00000001) != 0)) {
                    taskLocations_ = Collections.unmodifiableList(taskLocations_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.taskLocations_ = taskLocations_;
            } else {
                // The field builder builds an immutable list for the message.
                result.taskLocations_ = taskLocationsBuilder_.build();
            }
            if (dataLocationsBuilder_ == null) {
                if (((bitField0_ & 0x00000002) != 0)) {
                    dataLocations_ = Collections.unmodifiableList(dataLocations_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.dataLocations_ = dataLocations_;
            } else {
                result.dataLocations_ = dataLocationsBuilder_.build();
            }
            if (metaBuilder_ == null) {
                // The MetaProto instance is handed over directly, or null when meta is absent.
                result.meta_ = meta_;
            } else {
                result.meta_ = metaBuilder_.build();
            }
            // Tells the library a build has happened, so changes made later are tracked again.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // The copy is made by the superclass; this override only narrows the return type.
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // This and the reflective overrides below only narrow the return type to Builder; the
            // work is done by the descriptor-based superclass.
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
            // A message of this exact type takes the typed merge below; any other message is
            // merged field by field through descriptor reflection.
            if (other instanceof DataResultResponse) {
                return mergeFrom((DataResultResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(DataResultResponse other) {
            // Merging the default instance changes nothing, so it returns early without marking
            // the builder changed.
            if (other == DataResultResponse.getDefaultInstance()) {
                return this;
            }
            // If this builder's list is empty, the other message's list is adopted without copying
            // and the bit is cleared, so the first local write copies it. Otherwise the items are
            // appended: [A] merged with [B, C] gives [A, B, C].
            if (taskLocationsBuilder_ == null) {
                if (!other.taskLocations_.isEmpty()) {
                    if (taskLocations_.isEmpty()) {
                        taskLocations_ = other.taskLocations_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureTaskLocationsIsMutable();
                        taskLocations_.addAll(other.taskLocations_);
                    }
                    onChanged();
                }
            } else {
                // In field-builder mode, an empty field builder is disposed and the other list is
                // adopted the same way; a field builder is created again only if the library
                // switch forces it. A non-empty field builder simply appends the messages.
                if (!other.taskLocations_.isEmpty()) {
                    if (taskLocationsBuilder_.isEmpty()) {
                        taskLocationsBuilder_.dispose();
                        taskLocationsBuilder_ = null;
                        taskLocations_ = other.taskLocations_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        taskLocationsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders
                                        ? getTaskLocationsFieldBuilder() : null;
                    } else {
                        taskLocationsBuilder_.addAllMessages(other.taskLocations_);
                    }
                }
            }
            // dataLocations is merged by the same rules as taskLocations, under bit 0x2.
            if (dataLocationsBuilder_ == null) {
                if (!other.dataLocations_.isEmpty()) {
                    if (dataLocations_.isEmpty()) {
                        dataLocations_ = other.dataLocations_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureDataLocationsIsMutable();
                        dataLocations_.addAll(other.dataLocations_);
                    }
                    onChanged();
                }
            } else {
                if (!other.dataLocations_.isEmpty()) {
                    if (dataLocationsBuilder_.isEmpty()) {
                        dataLocationsBuilder_.dispose();
                        dataLocationsBuilder_ = null;
                        dataLocations_ = other.dataLocations_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        dataLocationsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders
                                        ? getDataLocationsFieldBuilder() : null;
                    } else {
                        dataLocationsBuilder_.addAllMessages(other.dataLocations_);
                    }
                }
            }
            // meta is merged into any existing value instead of replacing it; if the other message
            // has no meta, ours stays unchanged.
            if (other.hasMeta()) {
                mergeMeta(other.getMeta());
            }
            // Unknown fields from the other message are added to this builder's set.
            this.mergeUnknownFields(other.unknownFields);
            // The builder is marked changed once at the end, even when only unknown fields
            // differed.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields exist, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // The input is parsed into a separate message, which is then merged here. On failure,
            // the partial message is taken from the exception and merged in the finally block
            // before the IOException is rethrown, so fields read before the error still reach this
            // builder.
            DataResultResponse parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (DataResultResponse) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0x1 means taskLocations_ is an ArrayList this builder owns, and bit 0x2 means the
         * same for dataLocations_. A clear bit means the list may be shared, either the empty
         * singleton or a built message's list, so it must be copied before any change.
         */
        private int bitField0_;

        private List<TaskLocationProto> taskLocations_ =
                Collections.emptyList();

        /**
         * Copy-on-write: the first change after a reset, build or adopt copies the current items
         * into a new ArrayList and sets the bit; later changes write straight into that list.
         */
        private void ensureTaskLocationsIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                taskLocations_ = new ArrayList<TaskLocationProto>(taskLocations_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null until a nested builder is requested. Once it is created, taskLocations_ becomes
         * null and every access goes through the field builder.
         */
        private RepeatedFieldBuilderV3<
                TaskLocationProto, TaskLocationProto.Builder, TaskLocationProtoOrBuilder> taskLocationsBuilder_;

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        @Override
        public List<TaskLocationProto> getTaskLocationsList() {
            if (taskLocationsBuilder_ == null) {
                // A read-only view is returned so callers cannot change the list and get around
                // the ownership bit.
                return Collections.unmodifiableList(taskLocations_);
            } else {
                return taskLocationsBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        @Override
        public int getTaskLocationsCount() {
            if (taskLocationsBuilder_ == null) {
                return taskLocations_.size();
            } else {
                // In field-builder mode, the count comes from the field builder because
                // taskLocations_ is null.
                return taskLocationsBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        @Override
        public TaskLocationProto getTaskLocations(int index) {
            if (taskLocationsBuilder_ == null) {
                return taskLocations_.get(index);
            } else {
                return taskLocationsBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder setTaskLocations(
                int index, TaskLocationProto value) {
            // In plain-list mode, null is rejected here; in field-builder mode, setMessage
            // receives the value as is.
            if (taskLocationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTaskLocationsIsMutable();
                // set replaces one element in place and throws IndexOutOfBoundsException outside 0
                // to count - 1.
                taskLocations_.set(index, value);
                onChanged();
            } else {
                taskLocationsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder setTaskLocations(
                int index, TaskLocationProto.Builder builderForValue) {
            if (taskLocationsBuilder_ == null) {
                ensureTaskLocationsIsMutable();
                // builderForValue is built now, so later edits to that builder do not reach this
                // list.
                taskLocations_.set(index, builderForValue.build());
                onChanged();
            } else {
                taskLocationsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder addTaskLocations(TaskLocationProto value) {
            if (taskLocationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTaskLocationsIsMutable();
                // Each add goes through the mutable copy, so a message built earlier is not
                // affected.
                taskLocations_.add(value);
                onChanged();
            } else {
                taskLocationsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder addTaskLocations(
                int index, TaskLocationProto value) {
            if (taskLocationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTaskLocationsIsMutable();
                // Inserting at an index shifts that element and all later ones one place to the
                // right; index may equal the count to append.
                taskLocations_.add(index, value);
                onChanged();
            } else {
                taskLocationsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder addTaskLocations(
                TaskLocationProto.Builder builderForValue) {
            if (taskLocationsBuilder_ == null) {
                ensureTaskLocationsIsMutable();
                // Takes a snapshot of builderForValue, as in the set overload.
                taskLocations_.add(builderForValue.build());
                onChanged();
            } else {
                taskLocationsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder addTaskLocations(
                int index, TaskLocationProto.Builder builderForValue) {
            if (taskLocationsBuilder_ == null) {
                ensureTaskLocationsIsMutable();
                taskLocations_.add(index, builderForValue.build());
                onChanged();
            } else {
                taskLocationsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder addAllTaskLocations(
                Iterable<? extends TaskLocationProto> values) {
            if (taskLocationsBuilder_ == null) {
                ensureTaskLocationsIsMutable();
                // Copies every element of the Iterable into the owned list in iteration order.
                AbstractMessageLite.Builder.addAll(
                        values, taskLocations_);
                onChanged();
            } else {
                taskLocationsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder clearTaskLocations() {
            if (taskLocationsBuilder_ == null) {
                // Reset without allocating: the shared empty list and a cleared bit mean the next
                // change copies first.
                taskLocations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                taskLocationsBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public Builder removeTaskLocations(int index) {
            if (taskLocationsBuilder_ == null) {
                ensureTaskLocationsIsMutable();
                // Removing shifts later elements left by one; the index must be in 0 to count - 1.
                taskLocations_.remove(index);
                onChanged();
            } else {
                taskLocationsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public TaskLocationProto.Builder getTaskLocationsBuilder(
                int index) {
            // Calling this moves taskLocations permanently into field-builder mode for this
            // builder. Edits made through the returned element builder appear in the next build.
            return getTaskLocationsFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        @Override
        public TaskLocationProtoOrBuilder getTaskLocationsOrBuilder(
                int index) {
            if (taskLocationsBuilder_ == null) {
                return taskLocations_.get(index);
            } else {
                return taskLocationsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        @Override
        public List<? extends TaskLocationProtoOrBuilder>
        getTaskLocationsOrBuilderList() {
            if (taskLocationsBuilder_ != null) {
                return taskLocationsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(taskLocations_);
            }
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public TaskLocationProto.Builder addTaskLocationsBuilder() {
            // Appends a default element and returns its builder, so the caller can fill in the
            // element in place.
            return getTaskLocationsFieldBuilder().addBuilder(
                    TaskLocationProto.getDefaultInstance());
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public TaskLocationProto.Builder addTaskLocationsBuilder(
                int index) {
            // Inserts a default element at index and shifts later elements right before returning
            // the element's builder.
            return getTaskLocationsFieldBuilder().addBuilder(
                    index, TaskLocationProto.getDefaultInstance());
        }

        /**
         * <code>repeated .api.TaskLocationProto taskLocations = 1;</code>
         */
        public List<TaskLocationProto.Builder>
        getTaskLocationsBuilderList() {
            // Every element gets a builder, which forces field-builder mode.
            return getTaskLocationsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                TaskLocationProto, TaskLocationProto.Builder, TaskLocationProtoOrBuilder>
        getTaskLocationsFieldBuilder() {
            // Created lazily. It receives the current list and the ownership bit, so it knows
            // whether it may change that list or must copy it first. taskLocations_ is then set to
            // null so the data has a single owner.
            if (taskLocationsBuilder_ == null) {
                taskLocationsBuilder_ = new RepeatedFieldBuilderV3<
                        TaskLocationProto, TaskLocationProto.Builder, TaskLocationProtoOrBuilder>(
                        taskLocations_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                taskLocations_ = null;
            }
            return taskLocationsBuilder_;
        }

        /**
         * Follows the same ownership rules as taskLocations_, with bit 0x2.
         */
        private List<DataLocationProto> dataLocations_ =
                Collections.emptyList();

        /**
         * Copy-on-write for dataLocations_, mirroring ensureTaskLocationsIsMutable.
         */
        private void ensureDataLocationsIsMutable() {
            if (!((bitField0_ & 0x00000002) != 0)) {
                dataLocations_ = new ArrayList<DataLocationProto>(dataLocations_);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * Null until a nested data-location builder is requested; after that, dataLocations_ is
         * null.
         */
        private RepeatedFieldBuilderV3<
                DataLocationProto, DataLocationProto.Builder, DataLocationProtoOrBuilder> dataLocationsBuilder_;

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        @Override
        public List<DataLocationProto> getDataLocationsList() {
            if (dataLocationsBuilder_ == null) {
                // Returns a read-only view, so changes must go through the builder methods that
                // respect the ownership bit.
                return Collections.unmodifiableList(dataLocations_);
            } else {
                return dataLocationsBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        @Override
        public int getDataLocationsCount() {
            if (dataLocationsBuilder_ == null) {
                return dataLocations_.size();
            } else {
                // In field-builder mode, the count comes from the field builder.
                return dataLocationsBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        @Override
        public DataLocationProto getDataLocations(int index) {
            if (dataLocationsBuilder_ == null) {
                return dataLocations_.get(index);
            } else {
                return dataLocationsBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder setDataLocations(
                int index, DataLocationProto value) {
            if (dataLocationsBuilder_ == null) {
                // Null is rejected in plain-list mode only, as for task locations.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureDataLocationsIsMutable();
                dataLocations_.set(index, value);
                onChanged();
            } else {
                dataLocationsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder setDataLocations(
                int index, DataLocationProto.Builder builderForValue) {
            if (dataLocationsBuilder_ == null) {
                ensureDataLocationsIsMutable();
                // builderForValue is built at call time, so later edits to it are not seen.
                dataLocations_.set(index, builderForValue.build());
                onChanged();
            } else {
                dataLocationsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder addDataLocations(DataLocationProto value) {
            if (dataLocationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureDataLocationsIsMutable();
                // Appends through the owned copy, so lists of earlier built messages stay as they
                // were.
                dataLocations_.add(value);
                onChanged();
            } else {
                dataLocationsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder addDataLocations(
                int index, DataLocationProto value) {
            if (dataLocationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureDataLocationsIsMutable();
                // index may range from 0 to the current count, and later elements shift right.
                dataLocations_.add(index, value);
                onChanged();
            } else {
                dataLocationsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder addDataLocations(
                DataLocationProto.Builder builderForValue) {
            if (dataLocationsBuilder_ == null) {
                ensureDataLocationsIsMutable();
                // Snapshot of builderForValue, appended at the end.
                dataLocations_.add(builderForValue.build());
                onChanged();
            } else {
                dataLocationsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder addDataLocations(
                int index, DataLocationProto.Builder builderForValue) {
            if (dataLocationsBuilder_ == null) {
                ensureDataLocationsIsMutable();
                // Inserts a built snapshot at index.
                dataLocations_.add(index, builderForValue.build());
                onChanged();
            } else {
                dataLocationsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder addAllDataLocations(
                Iterable<? extends DataLocationProto> values) {
            if (dataLocationsBuilder_ == null) {
                ensureDataLocationsIsMutable();
                // Copies all elements from the Iterable, in order, into the owned list.
                AbstractMessageLite.Builder.addAll(
                        values, dataLocations_);
                onChanged();
            } else {
                dataLocationsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder clearDataLocations() {
            if (dataLocationsBuilder_ == null) {
                // Goes back to the shared empty list with the ownership bit cleared.
                dataLocations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                dataLocationsBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public Builder removeDataLocations(int index) {
            if (dataLocationsBuilder_ == null) {
                ensureDataLocationsIsMutable();
                // Removes one element and shifts the later ones left.
                dataLocations_.remove(index);
                onChanged();
            } else {
                dataLocationsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public DataLocationProto.Builder getDataLocationsBuilder(
                int index) {
            // Switches dataLocations into field-builder mode for this builder.
            return getDataLocationsFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        @Override
        public DataLocationProtoOrBuilder getDataLocationsOrBuilder(
                int index) {
            if (dataLocationsBuilder_ == null) {
                return dataLocations_.get(index);
            } else {
                // In field-builder mode, the element may be a live builder instead of a built
                // message.
                return dataLocationsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        @Override
        public List<? extends DataLocationProtoOrBuilder>
        getDataLocationsOrBuilderList() {
            if (dataLocationsBuilder_ != null) {
                return dataLocationsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(dataLocations_);
            }
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public DataLocationProto.Builder addDataLocationsBuilder() {
            // Appends a default DataLocationProto and returns its builder for editing in place.
            return getDataLocationsFieldBuilder().addBuilder(
                    DataLocationProto.getDefaultInstance());
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public DataLocationProto.Builder addDataLocationsBuilder(
                int index) {
            // Inserts a default element at index and returns its builder.
            return getDataLocationsFieldBuilder().addBuilder(
                    index, DataLocationProto.getDefaultInstance());
        }

        /**
         * <code>repeated .api.DataLocationProto dataLocations = 2;</code>
         */
        public List<DataLocationProto.Builder>
        getDataLocationsBuilderList() {
            // Forces field-builder mode and exposes a builder for every element.
            return getDataLocationsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                DataLocationProto, DataLocationProto.Builder, DataLocationProtoOrBuilder>
        getDataLocationsFieldBuilder() {
            if (dataLocationsBuilder_ == null) {
                // Lazily takes over the current list and its ownership bit, then sets
                // dataLocations_ to null so the field builder is the only holder.
                dataLocationsBuilder_ = new RepeatedFieldBuilderV3<
                        DataLocationProto, DataLocationProto.Builder, DataLocationProtoOrBuilder>(
                        dataLocations_,
                        ((bitField0_ & 0x00000002) != 0),
                        getParentForChildren(),
                        isClean());
                dataLocations_ = null;
            }
            return dataLocationsBuilder_;
        }

        /**
         * meta_ holds the value while metaBuilder_ is null; once metaBuilder_ exists, meta_ is set
         * to null and the field builder holds the value.
         */
        private MetaProto meta_;
        private SingleFieldBuilderV3<
                MetaProto, MetaProto.Builder, MetaProtoOrBuilder> metaBuilder_;

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        @Override
        public boolean hasMeta() {
            // Present if either holder has a value. Calling getMetaBuilder therefore makes meta
            // present even when nothing is set on the returned builder.
            return metaBuilder_ != null || meta_ != null;
        }

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        @Override
        public MetaProto getMeta() {
            if (metaBuilder_ == null) {
                // With no nested builder and no value, the default instance is returned instead of
                // null.
                return meta_ == null ? MetaProto.getDefaultInstance() : meta_;
            } else {
                return metaBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        public Builder setMeta(MetaProto value) {
            // In plain mode, null is rejected; otherwise the value replaces the previous meta
            // completely instead of being merged with it.
            if (metaBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                meta_ = value;
                onChanged();
            } else {
                metaBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        public Builder setMeta(
                MetaProto.Builder builderForValue) {
            if (metaBuilder_ == null) {
                // builderForValue is built now, so later edits to it do not change this meta.
                meta_ = builderForValue.build();
                onChanged();
            } else {
                metaBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        public Builder mergeMeta(MetaProto value) {
            // An existing meta is merged with value through a temporary builder, using
            // buildPartial so no initialization check runs. If meta is absent, value is stored as
            // is.
            if (metaBuilder_ == null) {
                if (meta_ != null) {
                    meta_ =
                            MetaProto.newBuilder(meta_).mergeFrom(value).buildPartial();
                } else {
                    meta_ = value;
                }
                onChanged();
            } else {
                // In field-builder mode, the merge happens inside the existing nested builder.
                metaBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        public Builder clearMeta() {
            if (metaBuilder_ == null) {
                // Setting meta_ to null makes hasMeta false and makes the built message omit field
                // 3.
                meta_ = null;
                onChanged();
            } else {
                meta_ = null;
                // The nested builder is dropped, so builders returned earlier by getMetaBuilder no
                // longer affect this builder.
                metaBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        public MetaProto.Builder getMetaBuilder() {

            // The builder is marked changed before the nested builder is handed out, because the
            // caller may edit meta through it.
            onChanged();
            return getMetaFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        @Override
        public MetaProtoOrBuilder getMetaOrBuilder() {
            if (metaBuilder_ != null) {
                // In field-builder mode, this may return the live nested builder instead of a
                // built MetaProto.
                return metaBuilder_.getMessageOrBuilder();
            } else {
                return meta_ == null ?
                        MetaProto.getDefaultInstance() : meta_;
            }
        }

        /**
         * <pre>
         *元数据
         * </pre>
         *
         * <code>.api.MetaProto meta = 3;</code>
         */
        private SingleFieldBuilderV3<
                MetaProto, MetaProto.Builder, MetaProtoOrBuilder>
        getMetaFieldBuilder() {
            if (metaBuilder_ == null) {
                // Seeded with getMeta(), which is the default instance when meta is absent. After
                // that, meta_ is set to null so the field builder holds the only copy.
                metaBuilder_ = new SingleFieldBuilderV3<
                        MetaProto, MetaProto.Builder, MetaProtoOrBuilder>(
                        getMeta(),
                        getParentForChildren(),
                        isClean());
                meta_ = null;
            }
            return metaBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Only makes the superclass method final and narrows its return type to Builder.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Unknown fields are merged into the existing set instead of replacing it.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:api.DataResultResponse)
    }

    // @@protoc_insertion_point(class_scope:api.DataResultResponse)
    private static final DataResultResponse DEFAULT_INSTANCE;

    static {
        // Built with the no-argument constructor: empty lists, no meta and no unknown fields. It
        // is shared by getDefaultInstance and used as the starting point for newBuilder.
        DEFAULT_INSTANCE = new DataResultResponse();
    }

    public static DataResultResponse getDefaultInstance() {
        // Always returns the same shared instance, which mergeFrom compares by identity to skip
        // empty merges.
        return DEFAULT_INSTANCE;
    }

    /**
     * Stateless parser shared by every parseFrom overload and by Builder.mergeFrom.
     */
    private static final Parser<DataResultResponse>
            PARSER = new AbstractParser<DataResultResponse>() {
        @Override
        public DataResultResponse parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // parsePartialFrom does no initialization check itself; the parseFrom methods of
            // AbstractParser add that check on top of it.
            return new DataResultResponse(input, extensionRegistry);
        }
    };

    public static Parser<DataResultResponse> parser() {
        // Exposed so other messages can read this type as a nested field, as this class does with
        // TaskLocationProto.parser().
        return PARSER;
    }

    @Override
    public Parser<DataResultResponse> getParserForType() {
        // Returns the same shared parser as parser().
        return PARSER;
    }

    @Override
    public DataResultResponse getDefaultInstanceForType() {
        // Returns the same shared instance as getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

}
