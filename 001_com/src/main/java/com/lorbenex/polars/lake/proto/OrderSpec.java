/*
 * Holds an immutable protobuf message with one signed integer id (field 1) and an ordered list of
 * SortField entries (field 2), along with a mutable Builder that produces it. Bytes enter through
 * the parseFrom overloads, all of which go to PARSER and then to the private parsing constructor;
 * writeTo and getSerializedSize turn the message back into bytes. The Builder keeps the list
 * either as a plain list or as a RepeatedFieldBuilderV3, never both, and buildPartial passes that
 * list to the new message. DEFAULT_INSTANCE is the shared empty message, and several methods test
 * for it by identity.
 */
package com.lorbenex.polars.lake.proto;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *顺序描述
 * </pre>
 *
 * Protobuf type {@code lake.OrderSpec}
 */
public final class OrderSpec extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:lake.OrderSpec)
        OrderSpecOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use OrderSpec.newBuilder() to construct.
    private OrderSpec(GeneratedMessageV3.Builder<?> builder) {
        // Used only by buildPartial, which passes this builder and then copies id_ and
        // orderFields_ into the new object itself.
        super(builder);
    }

    /**
     * Serves DEFAULT_INSTANCE, newInstance and the parsing constructor (through this()); starting
     * with the shared immutable empty list means the getters never see a null list.
     */
    private OrderSpec() {
        orderFields_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a fresh empty message with id 0 and no order fields; the argument is ignored.
        return new OrderSpec();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds every tag the parsing constructor did not recognise; writeTo writes these back
        // after the known fields, so they survive a round trip.
        return this.unknownFields;
    }

    private OrderSpec(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-argument constructor first, so a stream with no field 2 leaves the shared
        // empty list in place.
        this();
        // A null registry fails here, before any byte is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0x1 records that orderFields_ has been swapped for a private ArrayList during this
        // parse; while it is clear, the field still holds the immutable empty list.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, and that ends the loop through case
                // 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 shifted left by 3 with wire type 0 (varint); readSInt32
                    // undoes ZigZag coding, so the wire value 5 becomes -3; if the field occurs
                    // more than once, the last value wins.
                    case 8: {

                        id_ = input.readSInt32();
                        break;
                    }
                    // Tag 18 is field 2 shifted left by 3 with wire type 2 (length-delimited);
                    // each record adds one SortField, kept in the order it appears in the stream.
                    case 18: {
                        // The first field-2 record replaces the immutable empty list with an
                        // ArrayList, and later records reuse it; adding to the empty list directly
                        // would throw.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            orderFields_ = new ArrayList<SortField>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        orderFields_.add(
                                input.readMessage(SortField.parser(), extensionRegistry));
                        break;
                    }
                    default: {
                        // Stores any other tag in unknownFields; a false result, returned for an
                        // end-group tag, stops the loop like tag 0 does.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message, so Builder.mergeFrom can still merge the fields
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped in the protocol exception type, with the same
            // partial message attached.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even the partial message attached to an
            // exception has a read-only list and a built unknown-field set.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                orderFields_ = Collections.unmodifiableList(orderFields_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor comes from PdlTableMate and is the same one the Builder reports.
        return PdlTableMate.internal_static_lake_OrderSpec_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table backs the reflective setField/getField paths; it is set up lazily for
        // this class and its Builder on first use.
        return PdlTableMate.internal_static_lake_OrderSpec_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        OrderSpec.class, Builder.class);
    }

    /**
     * Field-number constants; hashCode mixes them in so that equal values in different fields give
     * different hashes.
     */
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Zero stands for "unset": writeTo skips it, and Builder.mergeFrom does not copy it.
     */
    private int id_;

    /**
     * <pre>
     *获得id
     * </pre>
     *
     * <code>sint32 id = 1;</code>
     *
     * @return The id.
     */
    @Override
    public int getId() {
        return id_;
    }

    public static final int ORDERFIELDS_FIELD_NUMBER = 2;
    /**
     * Never null on a built or parsed message; it is either the shared empty list or a list frozen
     * during parsing or by buildPartial.
     */
    private List<SortField> orderFields_;

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    @Override
    public List<SortField> getOrderFieldsList() {
        // Returns the internal list itself, not a copy; callers must not try to change it.
        return orderFields_;
    }

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    @Override
    public List<? extends SortFieldOrBuilder>
    getOrderFieldsOrBuilderList() {
        // The same list object, typed as SortFieldOrBuilder; this compiles because SortField is a
        // subtype of that interface.
        return orderFields_;
    }

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    @Override
    public int getOrderFieldsCount() {
        // Zero for both a default message and one parsed without any field-2 records.
        return orderFields_.size();
    }

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    @Override
    public SortField getOrderFields(int index) {
        // An index outside 0 to count-1 throws IndexOutOfBoundsException from the list.
        return orderFields_.get(index);
    }

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    @Override
    public SortFieldOrBuilder getOrderFieldsOrBuilder(
            int index) {
        return orderFields_.get(index);
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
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

        // No field is checked, so the first call stores 1 and every later call returns at the
        // first test.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A zero id is left out, so a message parsed from an explicit 0 writes no field 1; for id
        // -3, ZigZag gives 5, and the bytes are 0x08 then 0x05.
        if (id_ != 0) {
            output.writeSInt32(1, id_);
        }
        // Each element is written as its own tag-18 record in list order, which the parsing
        // constructor reads back in the same order.
        for (int i = 0; i < orderFields_.size(); i++) {
            output.writeMessage(2, orderFields_.get(i));
        }
        // Unknown fields always come after the known ones, whatever their original position.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1; caching is possible because the message cannot change after
        // construction.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (id_ != 0) {
            // Tag byte plus ZigZag varint: id 1 becomes 2 and costs 1+1=2 bytes, while id 64
            // becomes 128, needs a two-byte varint, and costs 3 bytes.
            size += CodedOutputStream
                    .computeSInt32Size(1, id_);
        }
        for (int i = 0; i < orderFields_.size(); i++) {
            // Each element's size includes its tag, its length prefix and the nested message body,
            // which matches what writeMessage emits.
            size += CodedOutputStream
                    .computeMessageSize(2, orderFields_.get(i));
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
        // An object that is not an OrderSpec is handed to the base class equals rather than being
        // refused outright.
        if (!(obj instanceof OrderSpec)) {
            return super.equals(obj);
        }
        OrderSpec other = (OrderSpec) obj;

        if (getId()
                != other.getId()) {
            return false;
        }
        // List equality compares elements pairwise in order, so the same SortFields in a different
        // order make the messages unequal.
        if (!getOrderFieldsList()
                .equals(other.getOrderFieldsList())) {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; a message whose hash really comes out as 0 just recomputes
        // it on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // The id is mixed in even when it is 0, but the list is mixed in only when it is
        // non-empty; equal messages still hash alike, because equals treats two empty lists as
        // equal.
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + getId();
        if (getOrderFieldsCount() > 0) {
            hash = (37 * hash) + ORDERFIELDS_FIELD_NUMBER;
            hash = (53 * hash) + getOrderFieldsList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every byte-based overload hands off to PARSER and reports malformed data as
     * InvalidProtocolBufferException.
     */
    public static OrderSpec parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static OrderSpec parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static OrderSpec parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static OrderSpec parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static OrderSpec parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static OrderSpec parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static OrderSpec parseFrom(InputStream input)
            throws IOException {
        // The stream overloads report plain I/O failures as IOException instead of wrapping them.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static OrderSpec parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static OrderSpec parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and parses only that many bytes, so several messages
        // can sit back to back in one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static OrderSpec parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static OrderSpec parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static OrderSpec parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Gives an empty builder, just like the static newBuilder.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Since toBuilder is called on DEFAULT_INSTANCE, this returns a fresh empty Builder and
        // merges nothing.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(OrderSpec prototype) {
        // Copies the prototype's non-zero id, its order fields and its unknown fields into a new
        // builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to merge, so the merge step is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is notified when this builder changes, so an enclosing builder can mark
        // itself dirty.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * <pre>
     *顺序描述
     * </pre>
     *
     * Protobuf type {@code lake.OrderSpec}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:lake.OrderSpec)
            OrderSpecOrBuilder {
        /**
         * Reports the same descriptor as the message class.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return PdlTableMate.internal_static_lake_OrderSpec_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return PdlTableMate.internal_static_lake_OrderSpec_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            OrderSpec.class, Builder.class);
        }

        // Construct using OrderSpec.newBuilder()
        private Builder() {
            // Both constructors go through this hook, so the list mode is chosen the same way
            // whether or not there is a parent.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When the base-class flag is set, the builder switches to the field-builder form at
            // once instead of waiting for the first nested-builder call.
            if (OrderSpec.alwaysUseFieldBuilders) {
                getOrderFieldsFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            // Resets id to 0; in list mode, the list goes back to the shared empty list with the
            // owned bit cleared, and in field-builder mode, the field builder is emptied instead.
            super.clear();
            id_ = 0;

            if (orderFieldsBuilder_ == null) {
                orderFields_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                orderFieldsBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return PdlTableMate.internal_static_lake_OrderSpec_descriptor;
        }

        @Override
        public OrderSpec getDefaultInstanceForType() {
            return OrderSpec.getDefaultInstance();
        }

        @Override
        public OrderSpec build() {
            // OrderSpec.isInitialized only returns true, so build never throws here and returns
            // the same as buildPartial.
            OrderSpec result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public OrderSpec buildPartial() {
            // Fills the new message directly from the builder's fields instead of going through
            // setters.
            OrderSpec result = new OrderSpec(this);
            int from_bitField0_ = bitField0_;
            result.id_ = id_;
            if (orderFieldsBuilder_ == null) {
                // Freezing the list and clearing the owned bit gives the new message a list that
                // can't change; any later add on this builder then copies it in
                // ensureOrderFieldsIsMutable rather than changing the built message.
                if (((bitField0_ & 0x00000001) != 0)) {
                    orderFields_ = Collections.unmodifiableList(orderFields_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.orderFields_ = orderFields_;
            } else {
                // In field-builder mode, the elements come from the field builder instead, since
                // orderFields_ is null there.
                result.orderFields_ = orderFieldsBuilder_.build();
            }
            // Lets the base class know a message was built, so later changes to this builder are
            // reported again.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // These overrides only call the base class and return it typed as this Builder, so
            // calls can be chained.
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
            // An OrderSpec takes the typed merge below; any other message goes through the
            // descriptor-based merge in the base class.
            if (other instanceof OrderSpec) {
                return mergeFrom((OrderSpec) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(OrderSpec other) {
            // The identity check skips work for the shared empty instance, which would add
            // nothing.
            if (other == OrderSpec.getDefaultInstance()) {
                return this;
            }
            // A zero id in other is not copied, so a merge never resets an id: with this id 5,
            // merging other id 0 keeps 5, and merging other id 7 gives 7.
            if (other.getId() != 0) {
                setId(other.getId());
            }
            if (orderFieldsBuilder_ == null) {
                // In list mode, an empty builder list just takes over other's list with no copy
                // and clears the owned bit, so the next change copies it first; otherwise other's
                // elements are added after the existing ones.
                if (!other.orderFields_.isEmpty()) {
                    if (orderFields_.isEmpty()) {
                        orderFields_ = other.orderFields_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureOrderFieldsIsMutable();
                        orderFields_.addAll(other.orderFields_);
                    }
                    onChanged();
                }
            } else {
                if (!other.orderFields_.isEmpty()) {
                    // If the field builder is empty, it is dropped and other's list is adopted as
                    // in list mode; a new field builder is then made only if
                    // alwaysUseFieldBuilders is set.
                    if (orderFieldsBuilder_.isEmpty()) {
                        orderFieldsBuilder_.dispose();
                        orderFieldsBuilder_ = null;
                        orderFields_ = other.orderFields_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        orderFieldsBuilder_ = 
                                OrderSpec.alwaysUseFieldBuilders ?
                                        getOrderFieldsFieldBuilder() : null;
                    } else {
                        orderFieldsBuilder_.addAllMessages(other.orderFields_);
                    }
                }
            }
            // Unknown fields from other are merged into this builder's own set.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // There are no fields to check, so the builder always counts as initialized.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses a full message from the stream and merges it in, which adds to the builder's
            // current contents instead of replacing them.
            OrderSpec parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the partly read message is taken from the exception so the
                // finally block can merge it before the error is rethrown.
                parsedMessage = (OrderSpec) e.getUnfinishedMessage();
                // If the protocol exception only wraps an IOException, that original exception is
                // rethrown.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0x1 is set while orderFields_ is an ArrayList owned by this builder; when it is
         * clear, the list may be shared (the empty list or another message's list) and must be
         * copied before any change.
         */
        private int bitField0_;

        /**
         * Zero means unset, as in the message.
         */
        private int id_;

        /**
         * <pre>
         *获得id
         * </pre>
         *
         * <code>sint32 id = 1;</code>
         *
         * @return The id.
         */
        @Override
        public int getId() {
            return id_;
        }

        /**
         * <pre>
         *获得id
         * </pre>
         *
         * <code>sint32 id = 1;</code>
         *
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(int value) {

            // Any int is accepted, with no range check; onChanged passes the change on to a parent
            // builder if there is one.
            id_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *获得id
         * </pre>
         *
         * <code>sint32 id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearId() {

            // Resetting to 0 means writeTo will leave field 1 out.
            id_ = 0;
            onChanged();
            return this;
        }

        /**
         * Becomes null once getOrderFieldsFieldBuilder has moved the elements into
         * orderFieldsBuilder_.
         */
        private List<SortField> orderFields_ =
                Collections.emptyList();

        /**
         * Copy-on-write: the first change after sharing or building copies the list into a new
         * ArrayList and sets the owned bit; later changes reuse that copy.
         */
        private void ensureOrderFieldsIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                orderFields_ = new ArrayList<SortField>(orderFields_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null until a nested-builder accessor is first called; after that it holds the elements
         * and orderFields_ is null, so each list method checks which of the two is active.
         */
        private RepeatedFieldBuilderV3<
                SortField, SortField.Builder, SortFieldOrBuilder> orderFieldsBuilder_;

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        @Override
        public List<SortField> getOrderFieldsList() {
            if (orderFieldsBuilder_ == null) {
                // An unmodifiable view stops callers from changing the list around the owned-bit
                // tracking.
                return Collections.unmodifiableList(orderFields_);
            } else {
                return orderFieldsBuilder_.getMessageList();
            }
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        @Override
        public int getOrderFieldsCount() {
            // Both branches give the current number of elements, whichever form holds them.
            if (orderFieldsBuilder_ == null) {
                return orderFields_.size();
            } else {
                return orderFieldsBuilder_.getCount();
            }
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        @Override
        public SortField getOrderFields(int index) {
            if (orderFieldsBuilder_ == null) {
                return orderFields_.get(index);
            } else {
                return orderFieldsBuilder_.getMessage(index);
            }
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder setOrderFields(
                int index, SortField value) {
            if (orderFieldsBuilder_ == null) {
                // In list mode, a null element is refused here, before the list is copied or
                // changed.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOrderFieldsIsMutable();
                // The index must already exist; set does not grow the list, and an index equal to
                // the size throws.
                orderFields_.set(index, value);
                onChanged();
            } else {
                orderFieldsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder setOrderFields(
                int index, SortField.Builder builderForValue) {
            if (orderFieldsBuilder_ == null) {
                ensureOrderFieldsIsMutable();
                // The value is built at the time of the call, so later changes to builderForValue
                // are not reflected in the list.
                orderFields_.set(index, builderForValue.build());
                onChanged();
            } else {
                orderFieldsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder addOrderFields(SortField value) {
            if (orderFieldsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOrderFieldsIsMutable();
                // Adds at the end, so the write order and the order read back after parsing follow
                // the order of the calls.
                orderFields_.add(value);
                onChanged();
            } else {
                orderFieldsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder addOrderFields(
                int index, SortField value) {
            if (orderFieldsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOrderFieldsIsMutable();
                // Inserts before the element now at index and moves the later ones up; an index
                // equal to the count adds at the end.
                orderFields_.add(index, value);
                onChanged();
            } else {
                orderFieldsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder addOrderFields(
                SortField.Builder builderForValue) {
            if (orderFieldsBuilder_ == null) {
                ensureOrderFieldsIsMutable();
                orderFields_.add(builderForValue.build());
                onChanged();
            } else {
                orderFieldsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder addOrderFields(
                int index, SortField.Builder builderForValue) {
            if (orderFieldsBuilder_ == null) {
                ensureOrderFieldsIsMutable();
                orderFields_.add(index, builderForValue.build());
                onChanged();
            } else {
                orderFieldsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder addAllOrderFields(
                Iterable<? extends SortField> values) {
            if (orderFieldsBuilder_ == null) {
                ensureOrderFieldsIsMutable();
                // Copies the elements of values into the owned list one by one, keeping their
                // order.
                AbstractMessageLite.Builder.addAll(
                        values, orderFields_);
                onChanged();
            } else {
                orderFieldsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder clearOrderFields() {
            if (orderFieldsBuilder_ == null) {
                // Swapping in the shared empty list, rather than clearing in place, keeps a list
                // already handed to a built message unchanged.
                orderFields_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                orderFieldsBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public Builder removeOrderFields(int index) {
            if (orderFieldsBuilder_ == null) {
                ensureOrderFieldsIsMutable();
                // Later elements move down by one; an index outside the list throws.
                orderFields_.remove(index);
                onChanged();
            } else {
                orderFieldsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public SortField.Builder getOrderFieldsBuilder(
                int index) {
            // Switches this builder to field-builder mode for good; changes made through the
            // returned nested builder show up in this builder's list.
            return getOrderFieldsFieldBuilder().getBuilder(index);
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        @Override
        public SortFieldOrBuilder getOrderFieldsOrBuilder(
                int index) {
            if (orderFieldsBuilder_ == null) {
                return orderFields_.get(index);
            } else {
                return orderFieldsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        @Override
        public List<? extends SortFieldOrBuilder>
        getOrderFieldsOrBuilderList() {
            if (orderFieldsBuilder_ != null) {
                return orderFieldsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(orderFields_);
            }
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public SortField.Builder addOrderFieldsBuilder() {
            // Adds a default SortField at the end and returns its builder for filling in.
            return getOrderFieldsFieldBuilder().addBuilder(
                    SortField.getDefaultInstance());
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public SortField.Builder addOrderFieldsBuilder(
                int index) {
            // Same as above, but inserts at index instead of at the end.
            return getOrderFieldsFieldBuilder().addBuilder(
                    index, SortField.getDefaultInstance());
        }

        /**
         * <pre>
         *排序字段
         * </pre>
         *
         * <code>repeated .lake.SortField orderFields = 2;</code>
         */
        public List<SortField.Builder>
        getOrderFieldsBuilderList() {
            // Switches to field-builder mode and returns the nested builders in element order.
            return getOrderFieldsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
            SortField, SortField.Builder, SortFieldOrBuilder>
        getOrderFieldsFieldBuilder() {
            if (orderFieldsBuilder_ == null) {
                // Hands over the current list, whether this builder owns it (the 0x1 bit), the
                // parent for change notices and the current clean state.
                orderFieldsBuilder_ = new RepeatedFieldBuilderV3<
                    SortField, SortField.Builder, SortFieldOrBuilder>(
                        orderFields_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                // Clearing the plain list leaves the field builder as the only holder of the
                // elements.
                orderFields_ = null;
            }
            return orderFieldsBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Only calls the base class; being final stops subclasses from changing how unknown
            // fields are handled.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:lake.OrderSpec)
    }

    // @@protoc_insertion_point(class_scope:lake.OrderSpec)
    private static final OrderSpec DEFAULT_INSTANCE;

    static {
        // Created once when the class loads, with id 0 and the shared empty list.
        DEFAULT_INSTANCE = new OrderSpec();
    }

    public static OrderSpec getDefaultInstance() {
        // Builders and mergeFrom compare against this object by identity, so it must be the only
        // default instance.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<OrderSpec>
            PARSER = new AbstractParser<OrderSpec>() {
        @Override
        public OrderSpec parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new OrderSpec(input, extensionRegistry);
        }
    };

    public static Parser<OrderSpec> parser() {
        // Gives other messages this same parser, just as the parsing constructor above uses
        // SortField.parser() for its nested records.
        return PARSER;
    }

    @Override
    public Parser<OrderSpec> getParserForType() {
        return PARSER;
    }

    @Override
    public OrderSpec getDefaultInstanceForType() {
        // Returns the shared empty message, the same one that getDefaultInstance returns.
        return DEFAULT_INSTANCE;
    }

}
