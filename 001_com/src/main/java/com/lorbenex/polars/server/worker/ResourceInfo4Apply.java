/*
 * Protobuf message with two fields: needMem (uint64, field 1) and needExecutor (uint32, field 2).
 * Instances are built through the nested Builder or parsed through PARSER, which calls the
 * stream-reading constructor. A field equal to zero is not written on output, and reading a
 * message without that field yields zero again. Serialized size, hash code and the initialized
 * flag are computed once and cached, because fields do not change after building. DEFAULT_INSTANCE
 * is the shared all-zero message from which new builders start.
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
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code grpc.ResourceInfo4Apply}
 */
public final class ResourceInfo4Apply extends
		GeneratedMessageV3 implements
		// @@protoc_insertion_point(message_implements:grpc.ResourceInfo4Apply)
		ResourceInfo4ApplyOrBuilder {
	private static final long serialVersionUID = 0L;

	// Use ResourceInfo4Apply.newBuilder() to construct.
	private ResourceInfo4Apply(GeneratedMessageV3.Builder<?> builder) {
		super(builder);
	}

	private ResourceInfo4Apply() {
	}

	@Override
	protected Object newInstance(
			UnusedPrivateParameter unused) {
		return new ResourceInfo4Apply();
	}

	@Override
	public final UnknownFieldSet
	getUnknownFields() {
		return this.unknownFields;
	}

	/**
	 * Reads tags until tag 0, which marks end of input, and assigns known fields. Other tags are
	 * kept in unknownFields; if parseUnknownField returns false, reading stops.
	 */
	private ResourceInfo4Apply(
            CodedInputStream input,
	                    ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		this();
		if (extensionRegistry == null) {
			throw new NullPointerException();
		}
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
					// In the protobuf wire format a tag is the field number shifted left by 3, OR
					// the wire type: 1<<3 | 0 (varint) = 8, so this is needMem.
					case 8: {

						needMem_ = input.readUInt64();
						break;
					}
					// 2<<3 | 0 (varint) = 16, so this is needExecutor.
					case 16: {

						needExecutor_ = input.readUInt32();
						break;
					}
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
			// Parse errors carry the partially read message. Plain IOExceptions are wrapped into
			// InvalidProtocolBufferException so callers see one exception type.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
		} finally {
			// Runs on success and on failure, so the unfinished message attached to an exception
			// still has its unknown fields set.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}
	public static final Descriptors.Descriptor
	getDescriptor() {
		return WorkerServiceProto.internal_static_grpc_ResourceInfo4Apply_descriptor;
	}

	@Override
	protected FieldAccessorTable
	internalGetFieldAccessorTable() {
		return WorkerServiceProto.internal_static_grpc_ResourceInfo4Apply_fieldAccessorTable
				.ensureFieldAccessorsInitialized(
						ResourceInfo4Apply.class, ResourceInfo4Apply.Builder.class);
	}

	public static final int NEEDMEM_FIELD_NUMBER = 1;
	/**
	 * A uint64 held in a Java long: values above Long.MAX_VALUE read back as negative numbers.
	 */
	private long needMem_;
	/**
	 * <code>uint64 needMem = 1;</code>
	 */
	public long getNeedMem() {
		return needMem_;
	}

	public static final int NEEDEXECUTOR_FIELD_NUMBER = 2;
	/**
	 * A uint32 held in a Java int: values above Integer.MAX_VALUE read back as negative numbers.
	 */
	private int needExecutor_;
	/**
	 * <code>uint32 needExecutor = 2;</code>
	 */
	public int getNeedExecutor() {
		return needExecutor_;
	}

	/**
	 * -1 means not yet checked. This message has no required fields, so the first call caches 1
	 * and returns true.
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
	public void writeTo(CodedOutputStream output)
			throws IOException {
		// Zero fields are omitted: a message with needMem 0 and needExecutor 0 serializes to only
		// its unknown fields, possibly zero bytes.
		if (needMem_ != 0L) {
			output.writeUInt64(1, needMem_);
		}
		if (needExecutor_ != 0) {
			output.writeUInt32(2, needExecutor_);
		}
		unknownFields.writeTo(output);
	}

	@Override
	public int getSerializedSize() {
		// -1 means not yet computed. The cached value stays valid because the fields cannot change
		// after build.
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		if (needMem_ != 0L) {
			size += CodedOutputStream
					.computeUInt64Size(1, needMem_);
		}
		if (needExecutor_ != 0) {
			size += CodedOutputStream
					.computeUInt32Size(2, needExecutor_);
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
		if (!(obj instanceof ResourceInfo4Apply)) {
			// An object of another type is handed to the superclass comparison instead of being
			// rejected here.
			return super.equals(obj);
		}
		ResourceInfo4Apply other = (ResourceInfo4Apply) obj;

		if (getNeedMem()
                != other.getNeedMem()) return false;
		if (getNeedExecutor()
                != other.getNeedExecutor()) return false;
		if (!unknownFields.equals(other.unknownFields)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// 0 doubles as "not computed", so a hash that happens to equal 0 is recomputed on every
		// call.
		if (memoizedHashCode != 0) {
			return memoizedHashCode;
		}
		// Mixes in the descriptor, then each field's number and value, then the unknown fields.
		// Internal.hashLong folds the 64-bit needMem into an int.
		int hash = 41;
		hash = (19 * hash) + getDescriptor().hashCode();
		hash = (37 * hash) + NEEDMEM_FIELD_NUMBER;
		hash = (53 * hash) + Internal.hashLong(
				getNeedMem());
		hash = (37 * hash) + NEEDEXECUTOR_FIELD_NUMBER;
		hash = (53 * hash) + getNeedExecutor();
		hash = (29 * hash) + unknownFields.hashCode();
		memoizedHashCode = hash;
		return hash;
	}

	/**
	 * Every parseFrom overload delegates to PARSER. The InputStream and CodedInputStream variants
	 * go through parseWithIOException, so they declare IOException rather than only
	 * InvalidProtocolBufferException.
	 */
	public static ResourceInfo4Apply parseFrom(
			ByteBuffer data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static ResourceInfo4Apply parseFrom(
			ByteBuffer data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static ResourceInfo4Apply parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static ResourceInfo4Apply parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static ResourceInfo4Apply parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static ResourceInfo4Apply parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static ResourceInfo4Apply parseFrom(InputStream input)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input);
	}
	public static ResourceInfo4Apply parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input, extensionRegistry);
	}
	/**
	 * Unlike parseFrom, this reads a varint length prefix and then exactly that many bytes, so
	 * several messages can follow one another on one stream.
	 */
	public static ResourceInfo4Apply parseDelimitedFrom(InputStream input)
			throws IOException {
		return GeneratedMessageV3
				.parseDelimitedWithIOException(PARSER, input);
	}
	public static ResourceInfo4Apply parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3
				.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
	}
	public static ResourceInfo4Apply parseFrom(
			CodedInputStream input)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input);
	}
	public static ResourceInfo4Apply parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessageV3
				.parseWithIOException(PARSER, input, extensionRegistry);
	}

	@Override
	public ResourceInfo4Apply.Builder newBuilderForType() { return newBuilder(); }
	public static ResourceInfo4Apply.Builder newBuilder() {
		// Starting from DEFAULT_INSTANCE gives a builder with both fields at zero.
		return DEFAULT_INSTANCE.toBuilder();
	}
	public static ResourceInfo4Apply.Builder newBuilder(ResourceInfo4Apply prototype) {
		return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
	}
	@Override
	public ResourceInfo4Apply.Builder toBuilder() {
		// The default instance skips the merge, since it would copy nothing. Any other message
		// copies its nonzero fields into the new builder.
		return this == DEFAULT_INSTANCE
				? new ResourceInfo4Apply.Builder() : new ResourceInfo4Apply.Builder().mergeFrom(this);
	}

	@Override
	protected ResourceInfo4Apply.Builder newBuilderForType(
			BuilderParent parent) {
		ResourceInfo4Apply.Builder builder = new ResourceInfo4Apply.Builder(parent);
		return builder;
	}
	/**
	 * Protobuf type {@code grpc.ResourceInfo4Apply}
	 */
	public static final class Builder extends
			GeneratedMessageV3.Builder<ResourceInfo4Apply.Builder> implements
			// @@protoc_insertion_point(builder_implements:grpc.ResourceInfo4Apply)
			ResourceInfo4ApplyOrBuilder {
		public static final Descriptors.Descriptor
		getDescriptor() {
			return WorkerServiceProto.internal_static_grpc_ResourceInfo4Apply_descriptor;
		}

		@Override
		protected FieldAccessorTable
		internalGetFieldAccessorTable() {
			return WorkerServiceProto.internal_static_grpc_ResourceInfo4Apply_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							ResourceInfo4Apply.class, ResourceInfo4Apply.Builder.class);
		}

		// Construct using com.lorbenex.polars.server.worker.ResourceInfo4Apply.newBuilder()
		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(
				BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}
		private void maybeForceBuilderInitialization() {
			if (ResourceInfo4Apply
                    .alwaysUseFieldBuilders) {
			}
		}
		@Override
		public ResourceInfo4Apply.Builder clear() {
			super.clear();
			needMem_ = 0L;

			needExecutor_ = 0;

			return this;
		}

		@Override
		public Descriptors.Descriptor
		getDescriptorForType() {
			return WorkerServiceProto.internal_static_grpc_ResourceInfo4Apply_descriptor;
		}

		@Override
		public ResourceInfo4Apply getDefaultInstanceForType() {
			return ResourceInfo4Apply.getDefaultInstance();
		}

		@Override
		public ResourceInfo4Apply build() {
			// The isInitialized check always passes for this message, so build returns the same
			// result as buildPartial.
			ResourceInfo4Apply result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		@Override
		public ResourceInfo4Apply buildPartial() {
			// Copies the builder's current values into a new message. Later setter calls on the
			// builder do not change the returned message.
			ResourceInfo4Apply result = new ResourceInfo4Apply(this);
			result.needMem_ = needMem_;
			result.needExecutor_ = needExecutor_;
			onBuilt();
			return result;
		}

		@Override
		public ResourceInfo4Apply.Builder clone() {
			return super.clone();
		}
		@Override
		public ResourceInfo4Apply.Builder setField(
				Descriptors.FieldDescriptor field,
				Object value) {
			return super.setField(field, value);
		}
		@Override
		public ResourceInfo4Apply.Builder clearField(
				Descriptors.FieldDescriptor field) {
			return super.clearField(field);
		}
		@Override
		public ResourceInfo4Apply.Builder clearOneof(
				Descriptors.OneofDescriptor oneof) {
			return super.clearOneof(oneof);
		}
		@Override
		public ResourceInfo4Apply.Builder setRepeatedField(
				Descriptors.FieldDescriptor field,
				int index, Object value) {
			return super.setRepeatedField(field, index, value);
		}
		@Override
		public ResourceInfo4Apply.Builder addRepeatedField(
				Descriptors.FieldDescriptor field,
				Object value) {
			return super.addRepeatedField(field, value);
		}
		@Override
		public ResourceInfo4Apply.Builder mergeFrom(Message other) {
			if (other instanceof ResourceInfo4Apply) {
				return mergeFrom((ResourceInfo4Apply)other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		/**
		 * Only nonzero fields of other overwrite the builder. For example, builder {needMem 5,
		 * needExecutor 0} merged with {needMem 0, needExecutor 3} becomes {5, 3}, so a merge can
		 * never reset a field to zero. Merging the default instance returns immediately.
		 */
		public ResourceInfo4Apply.Builder mergeFrom(ResourceInfo4Apply other) {
			if (other == ResourceInfo4Apply.getDefaultInstance()) return this;
			if (other.getNeedMem() != 0L) {
				setNeedMem(other.getNeedMem());
			}
			if (other.getNeedExecutor() != 0) {
				setNeedExecutor(other.getNeedExecutor());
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
		public ResourceInfo4Apply.Builder mergeFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			// If parsing fails midway, the fields read before the error are still merged in the
			// finally block, and then the IOException is rethrown.
			ResourceInfo4Apply parsedMessage = null;
			try {
				parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				parsedMessage = (ResourceInfo4Apply) e.getUnfinishedMessage();
				throw e.unwrapIOException();
			} finally {
				if (parsedMessage != null) {
					mergeFrom(parsedMessage);
				}
			}
			return this;
		}

		private long needMem_ ;
		/**
		 * <code>uint64 needMem = 1;</code>
		 */
		public long getNeedMem() {
			return needMem_;
		}
		/**
		 * <code>uint64 needMem = 1;</code>
		 */
		public ResourceInfo4Apply.Builder setNeedMem(long value) {
			
			// No range check: any long is accepted, including negative values, which stand for
			// uint64 values above Long.MAX_VALUE.
			needMem_ = value;
			onChanged();
			return this;
		}
		/**
		 * <code>uint64 needMem = 1;</code>
		 */
		public ResourceInfo4Apply.Builder clearNeedMem() {
			
			needMem_ = 0L;
			onChanged();
			return this;
		}

		private int needExecutor_ ;
		/**
		 * <code>uint32 needExecutor = 2;</code>
		 */
		public int getNeedExecutor() {
			return needExecutor_;
		}
		/**
		 * <code>uint32 needExecutor = 2;</code>
		 */
		public ResourceInfo4Apply.Builder setNeedExecutor(int value) {
			
			// No range check: negative ints stand for uint32 values above Integer.MAX_VALUE.
			needExecutor_ = value;
			onChanged();
			return this;
		}
		/**
		 * <code>uint32 needExecutor = 2;</code>
		 */
		public ResourceInfo4Apply.Builder clearNeedExecutor() {
			
			needExecutor_ = 0;
			onChanged();
			return this;
		}

		@Override
		public final ResourceInfo4Apply.Builder setUnknownFields(
				final UnknownFieldSet unknownFields) {
			return super.setUnknownFields(unknownFields);
		}

		@Override
		public final ResourceInfo4Apply.Builder mergeUnknownFields(
				final UnknownFieldSet unknownFields) {
			return super.mergeUnknownFields(unknownFields);
		}

		
		// @@protoc_insertion_point(builder_scope:grpc.ResourceInfo4Apply)
	}

	// @@protoc_insertion_point(class_scope:grpc.ResourceInfo4Apply)
	private static final ResourceInfo4Apply DEFAULT_INSTANCE;
	static {
		// The all-zero instance shared by getDefaultInstance, newBuilder and the merge shortcut.
		DEFAULT_INSTANCE = new ResourceInfo4Apply();
	}

	public static ResourceInfo4Apply getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private static final Parser<ResourceInfo4Apply>
			PARSER = new AbstractParser<ResourceInfo4Apply>() {
		@Override
		public ResourceInfo4Apply parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			// Each parse builds a fresh message through the stream-reading constructor. The public
			// parse methods then run their own initialization checks.
			return new ResourceInfo4Apply(input, extensionRegistry);
		}
	};

	public static Parser<ResourceInfo4Apply> parser() {
		return PARSER;
	}

	@Override
	public Parser<ResourceInfo4Apply> getParserForType() {
		return PARSER;
	}

	@Override
	public ResourceInfo4Apply getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

}
