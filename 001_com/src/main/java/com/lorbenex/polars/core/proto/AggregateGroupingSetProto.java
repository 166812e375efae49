/*
 * Holds the protocol buffer message for one grouping set: an ordered, repeated list of
 * variable-reference messages stored as field 1 and used as grouping keys. Messages are immutable
 * once made. They come either from the parser, whose stream constructor reads tag-10 entries into
 * a list until input ends, or from the nested Builder, whose buildPartial hands its current list
 * to a new message. The Builder keeps the keys either in a plain list guarded by bit 0x1 of
 * bitField0_ or, after any nested-builder accessor is called, in a RepeatedFieldBuilderV3. The
 * descriptor and accessor tables come from PlannodeMeta, and a shared DEFAULT_INSTANCE and PARSER
 * back the static factories.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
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
import java.util.ArrayList;
import java.util.List;

/**
 复杂分组：SQL中使用 group by grouping sets/rollup/cube 相关语法
 */
public final class AggregateGroupingSetProto extends
		GeneratedMessageV3 implements
		AggregateGroupingSetProtoOrBuilder {
	private static final long serialVersionUID = 0L;
	// Use AggregateGroupingSetProto.newBuilder() to construct.
	private AggregateGroupingSetProto(GeneratedMessageV3.Builder<?> builder) {
		// Used only by Builder.buildPartial, which sets groupKeys_ on the result right after
		// construction; the base class takes over the builder's unknown fields.
		super(builder);
	}
	/**
	 * Starts from the shared immutable empty list so getters never see null; the default instance
	 * and the stream constructor both begin here.
	 */
	private AggregateGroupingSetProto() {
		groupKeys_ = java.util.Collections.emptyList();
	}

	/**
	 * Returns a new blank message with an empty key list, for the base class to use when it needs
	 * a fresh instance.
	 */
	@Override
	@SuppressWarnings({"unused"})
	protected Object newInstance(
			UnusedPrivateParameter unused) {
		return new AggregateGroupingSetProto();
	}

	/**
	 * Fields read from the wire with any tag other than 10 are kept here, so writeTo and equals
	 * still account for them.
	 */
	@Override
	public final UnknownFieldSet
	getUnknownFields() {
		return this.unknownFields;
	}
	/**
	 * Reads one message from input. Tag 0 (end of input) or a tag that parseUnknownField rejects
	 * ends the loop, tag 10 appends a key, and every other tag goes to the unknown-field set.
	 */
	private AggregateGroupingSetProto(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		this();
		// A null registry is refused before any bytes are read.
		if (extensionRegistry == null) {
			throw new NullPointerException();
		}
		// Bit 0x1 records that groupKeys_ now points to a private ArrayList rather than the shared
		// empty list.
		int mutable_bitField0_ = 0;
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
					// 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. Each
					// occurrence appends one key, so keys keep their wire order and duplicates are
					// kept.
					case 10: {
						// The first key swaps the immutable empty list for an ArrayList, since the
						// empty list cannot take an add.
						if (!((mutable_bitField0_ & 0x00000001) != 0)) {
							groupKeys_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>();
							mutable_bitField0_ |= 0x00000001;
						}
						groupKeys_.add(
								input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry));
						break;
					}
					default: {
						// Returns false on an end-group tag, which ends this message without an
						// error.
						if (!parseUnknownField(
								input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly read message is attached to the exception, so callers such as
			// Builder.mergeFrom can keep the keys read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Other I/O errors are wrapped so the constructor throws a single exception type.
			throw new InvalidProtocolBufferException(e)
					.setUnfinishedMessage(this);
		} finally {
			// Runs on success and on failure alike, so even a partly read message holds an
			// unmodifiable list and a built unknown-field set.
			if (((mutable_bitField0_ & 0x00000001) != 0)) {
				groupKeys_ = java.util.Collections.unmodifiableList(groupKeys_);
			}
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor
	getDescriptor() {
		return PlannodeMeta.internal_static_plannode_AggregateGroupingSetProto_descriptor;
	}

	@Override
	protected FieldAccessorTable
	internalGetFieldAccessorTable() {
		return PlannodeMeta.internal_static_plannode_AggregateGroupingSetProto_fieldAccessorTable
				.ensureFieldAccessorsInitialized(
						AggregateGroupingSetProto.class, Builder.class);
	}

	/**
	 * Wire field number of groupKeys; hashCode also mixes it in.
	 */
	public static final int GROUPKEYS_FIELD_NUMBER = 1;
	/**
	 * Either the shared empty list or an unmodifiable list, and never null after construction.
	 */
	private List<RowexpressionMeta.VariableReferenceProto> groupKeys_;

	/**
	 * Returns the held list itself rather than a copy.
	 */
	@Override
	public List<RowexpressionMeta.VariableReferenceProto> getGroupKeysList() {
		return groupKeys_;
	}
	@Override
	public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
	getGroupKeysOrBuilderList() {
		return groupKeys_;
	}
	@Override
	public int getGroupKeysCount() {
		return groupKeys_.size();
	}
	/**
	 * Throws IndexOutOfBoundsException when index is outside 0 to count minus 1.
	 */
	@Override
	public RowexpressionMeta.VariableReferenceProto getGroupKeys(int index) {
		return groupKeys_.get(index);
	}
	@Override
	public RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
			int index) {
		return groupKeys_.get(index);
	}

	/**
	 * -1 means not yet computed and 1 means initialized.
	 */
	private byte memoizedIsInitialized = -1;
	@Override
	public final boolean isInitialized() {
		// With no required fields to check, the first call stores 1 and every later call returns
		// true from the cache.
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

	/**
	 * Writes each key as field 1 in list order, then writes the unknown fields kept from parsing
	 * after all of the keys.
	 */
	@Override
	public void writeTo(CodedOutputStream output)
			throws IOException {
		for (int i = 0; i < groupKeys_.size(); i++) {
			output.writeMessage(1, groupKeys_.get(i));
		}
		unknownFields.writeTo(output);
	}

	@Override
	public int getSerializedSize() {
		// memoizedSize starts at -1. The total is computed once and then cached, which is valid
		// because the message never changes. Each key costs one tag byte, a varint length and its
		// own size, so a key of 5 bytes adds 1 + 1 + 5 = 7.
		int size = memoizedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		for (int i = 0; i < groupKeys_.size(); i++) {
			size += CodedOutputStream
					.computeMessageSize(1, groupKeys_.get(i));
		}
		size += unknownFields.getSerializedSize();
		memoizedSize = size;
		return size;
	}

	/**
	 * Compares the key lists element by element in order, then the unknown fields. An object of
	 * any other type goes to the base class comparison.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof AggregateGroupingSetProto)) {
			return super.equals(obj);
		}
		AggregateGroupingSetProto other = (AggregateGroupingSetProto) obj;

		if (!getGroupKeysList()
				.equals(other.getGroupKeysList())) return false;
		if (!unknownFields.equals(other.unknownFields)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// 0 means not yet computed.
		if (memoizedHashCode != 0) {
			return memoizedHashCode;
		}
		int hash = 41;
		hash = (19 * hash) + getDescriptor().hashCode();
		// The field number and list hash are mixed in only when there is at least one key, so an
		// empty message hashes from the descriptor and unknown fields alone.
		if (getGroupKeysCount() > 0) {
			hash = (37 * hash) + GROUPKEYS_FIELD_NUMBER;
			hash = (53 * hash) + getGroupKeysList().hashCode();
		}
		hash = (29 * hash) + unknownFields.hashCode();
		memoizedHashCode = hash;
		return hash;
	}

	/**
	 * Each parseFrom overload hands its input to PARSER, which builds the message through the
	 * stream constructor.
	 */
	public static AggregateGroupingSetProto parseFrom(
			java.nio.ByteBuffer data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static AggregateGroupingSetProto parseFrom(
			java.nio.ByteBuffer data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static AggregateGroupingSetProto parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static AggregateGroupingSetProto parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static AggregateGroupingSetProto parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static AggregateGroupingSetProto parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	/**
	 * The InputStream and CodedInputStream variants report read failures as IOException rather
	 * than only as InvalidProtocolBufferException.
	 */
	public static AggregateGroupingSetProto parseFrom(InputStream input)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input);
	}
	public static AggregateGroupingSetProto parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input, extensionRegistry);
	}
	/**
	 * Reads a varint length prefix first, then exactly that many bytes as one message, so several
	 * messages can be read in turn from one stream.
	 */
	public static AggregateGroupingSetProto parseDelimitedFrom(InputStream input)
			throws IOException {
		return GeneratedMessageV3
				.parseDelimitedWithIOException(PARSER, input);
	}
	public static AggregateGroupingSetProto parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3
				.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
	}
	public static AggregateGroupingSetProto parseFrom(
			CodedInputStream input)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input);
	}
	public static AggregateGroupingSetProto parseFrom(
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
	/**
	 * Starts from the default instance, which toBuilder turns into an empty Builder without any
	 * merge.
	 */
	public static Builder newBuilder() {
		return DEFAULT_INSTANCE.toBuilder();
	}
	/**
	 * Copies the prototype's keys and unknown fields into a fresh Builder.
	 */
	public static Builder newBuilder(AggregateGroupingSetProto prototype) {
		return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
	}
	@Override
	public Builder toBuilder() {
		// The default instance has nothing to copy, so it skips mergeFrom.
		return this == DEFAULT_INSTANCE
				? new Builder() : new Builder().mergeFrom(this);
	}

	@Override
	protected Builder newBuilderForType(
			BuilderParent parent) {
		// A Builder tied to a parent builder, so edits made here notify that parent.
		Builder builder = new Builder(parent);
		return builder;
	}
	/**
	 复杂分组：SQL中使用 group by grouping sets/rollup/cube 相关语法
	 */
	public static final class Builder extends
			GeneratedMessageV3.Builder<Builder> implements
			AggregateGroupingSetProtoOrBuilder {
		public static final Descriptors.Descriptor
		getDescriptor() {
			return PlannodeMeta.internal_static_plannode_AggregateGroupingSetProto_descriptor;
		}

		@Override
		protected FieldAccessorTable
		internalGetFieldAccessorTable() {
			return PlannodeMeta.internal_static_plannode_AggregateGroupingSetProto_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							AggregateGroupingSetProto.class, Builder.class);
		}

		// Construct using com.lorbenex.polars.core.proto.AggregateGroupingSetProto.newBuilder()
		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(
				BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}
		/**
		 * When alwaysUseFieldBuilders is set, switches to field-builder storage at once instead of
		 * on the first nested-builder access.
		 */
		private void maybeForceBuilderInitialization() {
			if (AggregateGroupingSetProto.alwaysUseFieldBuilders) {
				getGroupKeysFieldBuilder();
			}
		}
		/**
		 * Resets the keys in whichever storage is active. In list mode the bit is also cleared, so
		 * the next edit copies into a fresh list.
		 */
		@Override
		public Builder clear() {
			super.clear();
			if (groupKeysBuilder_ == null) {
				groupKeys_ = java.util.Collections.emptyList();
				bitField0_ = (bitField0_ & ~0x00000001);
			} else {
				groupKeysBuilder_.clear();
			}
			return this;
		}

		@Override
		public Descriptors.Descriptor
		getDescriptorForType() {
			return PlannodeMeta.internal_static_plannode_AggregateGroupingSetProto_descriptor;
		}

		@Override
		public AggregateGroupingSetProto getDefaultInstanceForType() {
			return AggregateGroupingSetProto.getDefaultInstance();
		}

		@Override
		public AggregateGroupingSetProto build() {
			// Behaves the same as buildPartial here, because the message's isInitialized has no
			// required fields to check and returns true.
			AggregateGroupingSetProto result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		@Override
		public AggregateGroupingSetProto buildPartial() {
			AggregateGroupingSetProto result = new AggregateGroupingSetProto(this);
			int from_bitField0_ = bitField0_;
			if (groupKeysBuilder_ == null) {
				// Wrapping the list and clearing bit 0x1 hands the list over to the message. Any
				// later edit on this builder goes through ensureGroupKeysIsMutable and copies the
				// list first, so the built message never changes.
				if (((bitField0_ & 0x00000001) != 0)) {
					groupKeys_ = java.util.Collections.unmodifiableList(groupKeys_);
					bitField0_ = (bitField0_ & ~0x00000001);
				}
				result.groupKeys_ = groupKeys_;
			} else {
				// The field builder produces the message list from its current entries.
				result.groupKeys_ = groupKeysBuilder_.build();
			}
			onBuilt();
			return result;
		}

		@Override
		public Builder clone() {
			return super.clone();
		}
		/**
		 * These overrides only delegate to the base class and narrow the return type to Builder
		 * for chaining.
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
		public Builder mergeFrom(Message other) {
			// A message of this exact type takes the field-aware merge below; any other message
			// goes through the base class's descriptor-based merge.
			if (other instanceof AggregateGroupingSetProto) {
				return mergeFrom((AggregateGroupingSetProto)other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		/**
		 * Appends the other message's keys after this builder's own keys, then merges its unknown
		 * fields.
		 */
		public Builder mergeFrom(AggregateGroupingSetProto other) {
			// Identity check: merging the default instance changes nothing, not even the change
			// flag.
			if (other == AggregateGroupingSetProto.getDefaultInstance()) return this;
			if (groupKeysBuilder_ == null) {
				if (!other.groupKeys_.isEmpty()) {
					// With no keys of its own, the builder shares the other message's unmodifiable
					// list and clears the bit, so a later edit copies the list instead of changing
					// the other message.
					if (groupKeys_.isEmpty()) {
						groupKeys_ = other.groupKeys_;
						bitField0_ = (bitField0_ & ~0x00000001);
					} else {
						ensureGroupKeysIsMutable();
						groupKeys_.addAll(other.groupKeys_);
					}
					onChanged();
				}
			} else {
				if (!other.groupKeys_.isEmpty()) {
					// An empty field builder is dropped and replaced by the other message's list,
					// instead of copying entries one by one. It is rebuilt right away only when
					// alwaysUseFieldBuilders is set.
					if (groupKeysBuilder_.isEmpty()) {
						groupKeysBuilder_.dispose();
						groupKeysBuilder_ = null;
						groupKeys_ = other.groupKeys_;
						bitField0_ = (bitField0_ & ~0x00000001);
						groupKeysBuilder_ =
								AggregateGroupingSetProto.alwaysUseFieldBuilders ?
										getGroupKeysFieldBuilder() : null;
					} else {
						groupKeysBuilder_.addAllMessages(other.groupKeys_);
					}
				}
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
			// Parses a whole message and merges it. If parsing fails, the finally block still
			// merges the unfinished message, when one was attached, before the underlying
			// IOException is rethrown, so the builder keeps the keys read before the error.
			AggregateGroupingSetProto parsedMessage = null;
			try {
				parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				parsedMessage = (AggregateGroupingSetProto) e.getUnfinishedMessage();
				throw e.unwrapIOException();
			} finally {
				if (parsedMessage != null) {
					mergeFrom(parsedMessage);
				}
			}
			return this;
		}
		/**
		 * Bit 0x1 set means groupKeys_ is a private ArrayList that this builder may change in
		 * place; clear means the list may be shared and must be copied before any edit.
		 */
		private int bitField0_;

		/**
		 * Used only while groupKeysBuilder_ is null, and set to null once the field builder takes
		 * over.
		 */
		private List<RowexpressionMeta.VariableReferenceProto> groupKeys_ =
				java.util.Collections.emptyList();
		/**
		 * Example: after mergeFrom shares another message's three keys, addGroupKeys first copies
		 * those three into a new ArrayList and then adds a fourth, leaving the other message's
		 * list unchanged.
		 */
		private void ensureGroupKeysIsMutable() {
			if (!((bitField0_ & 0x00000001) != 0)) {
				groupKeys_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>(groupKeys_);
				bitField0_ |= 0x00000001;
			}
		}

		/**
		 * Created lazily by getGroupKeysFieldBuilder. Once it is set, every accessor routes
		 * through it instead of groupKeys_.
		 */
		private RepeatedFieldBuilderV3<
				RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> groupKeysBuilder_;

		@Override
		public List<RowexpressionMeta.VariableReferenceProto> getGroupKeysList() {
			// In list mode the caller gets a read-only wrapper, so it cannot change builder state
			// through the returned list.
			if (groupKeysBuilder_ == null) {
				return java.util.Collections.unmodifiableList(groupKeys_);
			} else {
				return groupKeysBuilder_.getMessageList();
			}
		}
		@Override
		public int getGroupKeysCount() {
			if (groupKeysBuilder_ == null) {
				return groupKeys_.size();
			} else {
				return groupKeysBuilder_.getCount();
			}
		}
		@Override
		public RowexpressionMeta.VariableReferenceProto getGroupKeys(int index) {
			if (groupKeysBuilder_ == null) {
				return groupKeys_.get(index);
			} else {
				return groupKeysBuilder_.getMessage(index);
			}
		}
		/**
		 * Replaces the key at index, which must already exist. In list mode null is refused before
		 * any copying happens.
		 */
		public Builder setGroupKeys(
				int index, RowexpressionMeta.VariableReferenceProto value) {
			if (groupKeysBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureGroupKeysIsMutable();
				groupKeys_.set(index, value);
				onChanged();
			} else {
				groupKeysBuilder_.setMessage(index, value);
			}
			return this;
		}
		/**
		 * Stores builderForValue.build(), which is a snapshot: later changes to that builder do
		 * not reach this list.
		 */
		public Builder setGroupKeys(
				int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
			if (groupKeysBuilder_ == null) {
				ensureGroupKeysIsMutable();
				groupKeys_.set(index, builderForValue.build());
				onChanged();
			} else {
				groupKeysBuilder_.setMessage(index, builderForValue.build());
			}
			return this;
		}
		public Builder addGroupKeys(RowexpressionMeta.VariableReferenceProto value) {
			if (groupKeysBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureGroupKeysIsMutable();
				groupKeys_.add(value);
				onChanged();
			} else {
				groupKeysBuilder_.addMessage(value);
			}
			return this;
		}
		/**
		 * Inserts at index and shifts later keys right; an index equal to the count appends.
		 */
		public Builder addGroupKeys(
				int index, RowexpressionMeta.VariableReferenceProto value) {
			if (groupKeysBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureGroupKeysIsMutable();
				groupKeys_.add(index, value);
				onChanged();
			} else {
				groupKeysBuilder_.addMessage(index, value);
			}
			return this;
		}
		public Builder addGroupKeys(
				RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
			if (groupKeysBuilder_ == null) {
				ensureGroupKeysIsMutable();
				groupKeys_.add(builderForValue.build());
				onChanged();
			} else {
				groupKeysBuilder_.addMessage(builderForValue.build());
			}
			return this;
		}
		public Builder addGroupKeys(
				int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
			if (groupKeysBuilder_ == null) {
				ensureGroupKeysIsMutable();
				groupKeys_.add(index, builderForValue.build());
				onChanged();
			} else {
				groupKeysBuilder_.addMessage(index, builderForValue.build());
			}
			return this;
		}
		/**
		 * Appends every element of values in iteration order.
		 */
		public Builder addAllGroupKeys(
				Iterable<? extends RowexpressionMeta.VariableReferenceProto> values) {
			if (groupKeysBuilder_ == null) {
				ensureGroupKeysIsMutable();
				AbstractMessageLite.Builder.addAll(
						values, groupKeys_);
				onChanged();
			} else {
				groupKeysBuilder_.addAllMessages(values);
			}
			return this;
		}
		/**
		 * In list mode, falls back to the shared empty list. In builder mode, clears the field
		 * builder, which stays in use.
		 */
		public Builder clearGroupKeys() {
			if (groupKeysBuilder_ == null) {
				groupKeys_ = java.util.Collections.emptyList();
				bitField0_ = (bitField0_ & ~0x00000001);
				onChanged();
			} else {
				groupKeysBuilder_.clear();
			}
			return this;
		}
		/**
		 * Copies the list first if it is shared, then removes the key and shifts later keys left.
		 */
		public Builder removeGroupKeys(int index) {
			if (groupKeysBuilder_ == null) {
				ensureGroupKeysIsMutable();
				groupKeys_.remove(index);
				onChanged();
			} else {
				groupKeysBuilder_.remove(index);
			}
			return this;
		}
		/**
		 * Switches this builder to field-builder storage for good; edits made to the returned
		 * nested builder show up in the key list.
		 */
		public RowexpressionMeta.VariableReferenceProto.Builder getGroupKeysBuilder(
				int index) {
			return getGroupKeysFieldBuilder().getBuilder(index);
		}
		@Override
		public RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
				int index) {
			if (groupKeysBuilder_ == null) {
				return groupKeys_.get(index);  } else {
				return groupKeysBuilder_.getMessageOrBuilder(index);
			}
		}
		@Override
		public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
		getGroupKeysOrBuilderList() {
			if (groupKeysBuilder_ != null) {
				return groupKeysBuilder_.getMessageOrBuilderList();
			} else {
				return java.util.Collections.unmodifiableList(groupKeys_);
			}
		}
		/**
		 * Appends a new key builder that starts from the default instance and returns it for
		 * editing in place.
		 */
		public RowexpressionMeta.VariableReferenceProto.Builder addGroupKeysBuilder() {
			return getGroupKeysFieldBuilder().addBuilder(
					RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
		}
		public RowexpressionMeta.VariableReferenceProto.Builder addGroupKeysBuilder(
				int index) {
			return getGroupKeysFieldBuilder().addBuilder(
					index, RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
		}
		public List<RowexpressionMeta.VariableReferenceProto.Builder>
		getGroupKeysBuilderList() {
			return getGroupKeysFieldBuilder().getBuilderList();
		}
		/**
		 * On the first call, moves the current list into a new RepeatedFieldBuilderV3 and passes
		 * bit 0x1, which tells the field builder whether this builder owns the list and may change
		 * it in place. It then sets groupKeys_ to null so no path reads the stale list.
		 */
		private RepeatedFieldBuilderV3<
				RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
		getGroupKeysFieldBuilder() {
			if (groupKeysBuilder_ == null) {
				groupKeysBuilder_ = new RepeatedFieldBuilderV3<
						RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>(
						groupKeys_,
						((bitField0_ & 0x00000001) != 0),
						getParentForChildren(),
						isClean());
				groupKeys_ = null;
			}
			return groupKeysBuilder_;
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
	}

	/**
	 * The single shared empty message that newBuilder, getDefaultInstance and the identity check
	 * in mergeFrom all rely on.
	 */
	private static final AggregateGroupingSetProto DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new AggregateGroupingSetProto();
	}

	public static AggregateGroupingSetProto getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Each parsePartialFrom call builds a new message through the stream constructor.
	 */
	private static final Parser<AggregateGroupingSetProto>
			PARSER = new AbstractParser<AggregateGroupingSetProto>() {
		@Override
		public AggregateGroupingSetProto parsePartialFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return new AggregateGroupingSetProto(input, extensionRegistry);
		}
	};

	/**
	 * Returns the same shared parser that every parseFrom overload uses.
	 */
	public static Parser<AggregateGroupingSetProto> parser() {
		return PARSER;
	}

	@Override
	public Parser<AggregateGroupingSetProto> getParserForType() {
		return PARSER;
	}

	@Override
	public AggregateGroupingSetProto getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

}
