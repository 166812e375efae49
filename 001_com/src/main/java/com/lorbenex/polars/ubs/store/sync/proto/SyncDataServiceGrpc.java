/*
 * Sets up the client and server plumbing for a gRPC service named by SERVICE_NAME, which has
 * thirteen unary methods. They cover reader, writer and deleter apply and release calls on a path
 * resource, chunk data get, exists, remove and add, echo, and node register and unregister. Each
 * MethodDescriptor is built lazily and cached in a volatile field under a class-wide lock, and the
 * stubs, bindService and getServiceDescriptor all read these cached descriptors. Clients pick one
 * of three stubs over a Channel (callback, blocking or future), and each stub method opens a call
 * with the matching descriptor. Servers subclass the abstract base, override the handlers they
 * serve and register it through bindService, which routes incoming calls by integer method id
 * through MethodHandlers to the overridden method.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

import com.lorbenex.polars.io.grpc.protobuf.ProtoFileDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.MethodDescriptor.MethodType;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 * Holds only static members and nested types; the service's descriptors, stub factories and server
 * base all hang off this class.
 */
public final class SyncDataServiceGrpc {

	/**
	 * Private so the holder cannot be instantiated.
	 */
	private SyncDataServiceGrpc() {
	}

	/**
	 * Fully qualified service name used by the RpcMethod annotations and by getServiceDescriptor;
	 * the builders in the descriptor getters spell out the same string literally, so a rename must
	 * touch both.
	 */
	public static final String SERVICE_NAME = "matrix.SyncDataService";

	// Static method descriptors that strictly reflect the proto.
	private static volatile MethodDescriptor<SyncApplyPathResource, Empty> getApplyReaderMethod;

	/**
	 * Returns the descriptor for the unary applyReader call, creating it on the first call and
	 * returning the cached instance afterwards. It pairs the method's full name with marshallers
	 * built from the default instances of SyncApplyPathResource and Empty, and with a schema
	 * supplier that looks the method up by the name "applyReader". The annotation repeats the name
	 * and types, so the annotation, the string literals and the supplier's name must change
	 * together or the descriptor and the schema lookup will disagree.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "applyReader",
		requestType = SyncApplyPathResource.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncApplyPathResource, Empty> getApplyReaderMethod() {
		// Reading the volatile field once into a local keeps the fast path to a single volatile
		// read and lets the return use the value this thread saw.
		MethodDescriptor<SyncApplyPathResource, Empty> getApplyReaderMethod;
		if ((getApplyReaderMethod = SyncDataServiceGrpc.getApplyReaderMethod) == null) {
			// The lock is the class monitor, shared by every descriptor getter here and by
			// getServiceDescriptor; Java monitors are reentrant, so getServiceDescriptor can call
			// these getters while it holds the lock.
			synchronized (SyncDataServiceGrpc.class) {
				// Checked again under the lock because another thread may have built the
				// descriptor between the unlocked read and acquiring the monitor; without this
				// check two distinct descriptor objects could be handed out.
				if ((getApplyReaderMethod = SyncDataServiceGrpc.getApplyReaderMethod) == null) {
					// The descriptor is fully built before the volatile write, so a thread that
					// sees a non-null field on the fast path sees a complete object.
					SyncDataServiceGrpc.getApplyReaderMethod = getApplyReaderMethod = MethodDescriptor.<SyncApplyPathResource, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "applyReader"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncApplyPathResource.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("applyReader"))
						.build();
				}
			}
		}
		// Returns the local, not the field, so no second volatile read is needed.
		return getApplyReaderMethod;
	}

	/**
	 * Holds the releaseReader descriptor once it is built; null until the first call to its
	 * getter.
	 */
	private static volatile MethodDescriptor<SyncApplyPathResource, Empty> getReleaseReaderMethod;

	/**
	 * Same double-checked build as applyReader, with the same SyncApplyPathResource request and
	 * Empty response; only the method name "releaseReader" differs, and it must match the name
	 * given to the schema supplier.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "releaseReader",
		requestType = SyncApplyPathResource.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncApplyPathResource, Empty> getReleaseReaderMethod() {
		MethodDescriptor<SyncApplyPathResource, Empty> getReleaseReaderMethod;
		if ((getReleaseReaderMethod = SyncDataServiceGrpc.getReleaseReaderMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getReleaseReaderMethod = SyncDataServiceGrpc.getReleaseReaderMethod) == null) {
					SyncDataServiceGrpc.getReleaseReaderMethod = getReleaseReaderMethod = MethodDescriptor.<SyncApplyPathResource, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "releaseReader"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncApplyPathResource.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("releaseReader"))
						.build();
				}
			}
		}
		return getReleaseReaderMethod;
	}

	/**
	 * Cache for the applyWriter descriptor, written only inside the class-monitor block of its
	 * getter.
	 */
	private static volatile MethodDescriptor<SyncApplyPathResource, Empty> getApplyWriterMethod;

	/**
	 * Builds and caches the applyWriter descriptor on first use. The request and response types
	 * match the reader pair, so the same SyncApplyPathResource message can go to applyWriter or
	 * applyReader, and only the full method name tells the server which was meant.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "applyWriter",
		requestType = SyncApplyPathResource.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncApplyPathResource, Empty> getApplyWriterMethod() {
		MethodDescriptor<SyncApplyPathResource, Empty> getApplyWriterMethod;
		if ((getApplyWriterMethod = SyncDataServiceGrpc.getApplyWriterMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getApplyWriterMethod = SyncDataServiceGrpc.getApplyWriterMethod) == null) {
					SyncDataServiceGrpc.getApplyWriterMethod = getApplyWriterMethod = MethodDescriptor.<SyncApplyPathResource, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "applyWriter"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncApplyPathResource.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("applyWriter"))
						.build();
				}
			}
		}
		return getApplyWriterMethod;
	}

	/**
	 * Cache for the releaseWriter descriptor; volatile so the unlocked first check in the getter
	 * sees a fully published value.
	 */
	private static volatile MethodDescriptor<SyncApplyPathResource, Empty> getReleaseWriterMethod;

	/**
	 * Lazily builds the releaseWriter descriptor under the class monitor, reusing the
	 * SyncApplyPathResource request and Empty response marshalling of the other path calls.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "releaseWriter",
		requestType = SyncApplyPathResource.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncApplyPathResource, Empty> getReleaseWriterMethod() {
		MethodDescriptor<SyncApplyPathResource, Empty> getReleaseWriterMethod;
		if ((getReleaseWriterMethod = SyncDataServiceGrpc.getReleaseWriterMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getReleaseWriterMethod = SyncDataServiceGrpc.getReleaseWriterMethod) == null) {
					SyncDataServiceGrpc.getReleaseWriterMethod = getReleaseWriterMethod = MethodDescriptor.<SyncApplyPathResource, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "releaseWriter"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncApplyPathResource.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("releaseWriter"))
						.build();
				}
			}
		}
		return getReleaseWriterMethod;
	}

	/**
	 * Cache for the applyDeleter descriptor, null until first requested.
	 */
	private static volatile MethodDescriptor<SyncApplyPathResource, Empty> getApplyDeleterMethod;

	/**
	 * Lazily builds the applyDeleter descriptor; like the other apply and release calls its
	 * response is Empty, so callers learn of a failure only through the call's status, not through
	 * a result field.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "applyDeleter",
		requestType = SyncApplyPathResource.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncApplyPathResource, Empty> getApplyDeleterMethod() {
		MethodDescriptor<SyncApplyPathResource, Empty> getApplyDeleterMethod;
		if ((getApplyDeleterMethod = SyncDataServiceGrpc.getApplyDeleterMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getApplyDeleterMethod = SyncDataServiceGrpc.getApplyDeleterMethod) == null) {
					SyncDataServiceGrpc.getApplyDeleterMethod = getApplyDeleterMethod = MethodDescriptor.<SyncApplyPathResource, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "applyDeleter"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncApplyPathResource.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("applyDeleter"))
						.build();
				}
			}
		}
		return getApplyDeleterMethod;
	}

	/**
	 * Cache for the releaseDeleter descriptor, null until first requested.
	 */
	private static volatile MethodDescriptor<SyncApplyPathResource, Empty> getReleaseDeleterMethod;

	/**
	 * Lazily builds the releaseDeleter descriptor, the last of the six calls that take a
	 * SyncApplyPathResource.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "releaseDeleter",
		requestType = SyncApplyPathResource.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncApplyPathResource, Empty> getReleaseDeleterMethod() {
		MethodDescriptor<SyncApplyPathResource, Empty> getReleaseDeleterMethod;
		if ((getReleaseDeleterMethod = SyncDataServiceGrpc.getReleaseDeleterMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getReleaseDeleterMethod = SyncDataServiceGrpc.getReleaseDeleterMethod) == null) {
					SyncDataServiceGrpc.getReleaseDeleterMethod = getReleaseDeleterMethod = MethodDescriptor.<SyncApplyPathResource, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "releaseDeleter"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncApplyPathResource.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("releaseDeleter"))
						.build();
				}
			}
		}
		return getReleaseDeleterMethod;
	}

	/**
	 * Cache for the getChunkData descriptor, which pairs SyncChunkDataRequest with SyncChunkData.
	 */
	private static volatile MethodDescriptor<SyncChunkDataRequest, SyncChunkData> getGetChunkDataMethod;

	/**
	 * Lazily builds the getChunkData descriptor. Three calls take a SyncChunkDataRequest:
	 * getChunkData, isChunkDataExist and removeChunkData. They differ only in response type, which
	 * is SyncChunkData, ChunkDataExistResponse and Empty respectively.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "getChunkData",
		requestType = SyncChunkDataRequest.class,
		responseType = SyncChunkData.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncChunkDataRequest, SyncChunkData> getGetChunkDataMethod() {
		MethodDescriptor<SyncChunkDataRequest, SyncChunkData> getGetChunkDataMethod;
		if ((getGetChunkDataMethod = SyncDataServiceGrpc.getGetChunkDataMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getGetChunkDataMethod = SyncDataServiceGrpc.getGetChunkDataMethod) == null) {
					SyncDataServiceGrpc.getGetChunkDataMethod = getGetChunkDataMethod = MethodDescriptor.<SyncChunkDataRequest, SyncChunkData>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "getChunkData"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncChunkDataRequest.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							SyncChunkData.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("getChunkData"))
						.build();
				}
			}
		}
		return getGetChunkDataMethod;
	}

	/**
	 * Cache for the isChunkDataExist descriptor, null until first requested.
	 */
	private static volatile MethodDescriptor<SyncChunkDataRequest, ChunkDataExistResponse> getIsChunkDataExistMethod;

	/**
	 * Lazily builds the isChunkDataExist descriptor, whose response uses the
	 * ChunkDataExistResponse marshaller rather than Empty, so the call returns a message and not
	 * only a status.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "isChunkDataExist",
		requestType = SyncChunkDataRequest.class,
		responseType = ChunkDataExistResponse.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncChunkDataRequest, ChunkDataExistResponse> getIsChunkDataExistMethod() {
		MethodDescriptor<SyncChunkDataRequest, ChunkDataExistResponse> getIsChunkDataExistMethod;
		if ((getIsChunkDataExistMethod = SyncDataServiceGrpc.getIsChunkDataExistMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getIsChunkDataExistMethod = SyncDataServiceGrpc.getIsChunkDataExistMethod) == null) {
					SyncDataServiceGrpc.getIsChunkDataExistMethod = getIsChunkDataExistMethod = MethodDescriptor.<SyncChunkDataRequest, ChunkDataExistResponse>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "isChunkDataExist"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncChunkDataRequest.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							ChunkDataExistResponse.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("isChunkDataExist"))
						.build();
				}
			}
		}
		return getIsChunkDataExistMethod;
	}

	/**
	 * Cache for the removeChunkData descriptor, null until first requested.
	 */
	private static volatile MethodDescriptor<SyncChunkDataRequest, Empty> getRemoveChunkDataMethod;

	/**
	 * Lazily builds the removeChunkData descriptor; same request type as getChunkData, with an
	 * Empty reply.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "removeChunkData",
		requestType = SyncChunkDataRequest.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncChunkDataRequest, Empty> getRemoveChunkDataMethod() {
		MethodDescriptor<SyncChunkDataRequest, Empty> getRemoveChunkDataMethod;
		if ((getRemoveChunkDataMethod = SyncDataServiceGrpc.getRemoveChunkDataMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getRemoveChunkDataMethod = SyncDataServiceGrpc.getRemoveChunkDataMethod) == null) {
					SyncDataServiceGrpc.getRemoveChunkDataMethod = getRemoveChunkDataMethod = MethodDescriptor.<SyncChunkDataRequest, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "removeChunkData"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncChunkDataRequest.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("removeChunkData"))
						.build();
				}
			}
		}
		return getRemoveChunkDataMethod;
	}

	/**
	 * Cache for the addChunkData descriptor, null until first requested.
	 */
	private static volatile MethodDescriptor<SyncAddDataRequest, Empty> getAddChunkDataMethod;

	/**
	 * Lazily builds the addChunkData descriptor; unlike the other chunk calls it takes a
	 * SyncAddDataRequest, so its request marshaller is built from that type's default instance.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "addChunkData",
		requestType = SyncAddDataRequest.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncAddDataRequest, Empty> getAddChunkDataMethod() {
		MethodDescriptor<SyncAddDataRequest, Empty> getAddChunkDataMethod;
		if ((getAddChunkDataMethod = SyncDataServiceGrpc.getAddChunkDataMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getAddChunkDataMethod = SyncDataServiceGrpc.getAddChunkDataMethod) == null) {
					SyncDataServiceGrpc.getAddChunkDataMethod = getAddChunkDataMethod = MethodDescriptor.<SyncAddDataRequest, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "addChunkData"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncAddDataRequest.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("addChunkData"))
						.build();
				}
			}
		}
		return getAddChunkDataMethod;
	}

	/**
	 * Cache for the echo descriptor, null until first requested.
	 */
	private static volatile MethodDescriptor<EchoRequest, EchoResponse> getEchoMethod;

	/**
	 * Lazily builds the echo descriptor with EchoRequest and EchoResponse marshallers; it has the
	 * same unary shape as the data calls, so it goes through the same channel and call options as
	 * they do.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "echo",
		requestType = EchoRequest.class,
		responseType = EchoResponse.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<EchoRequest, EchoResponse> getEchoMethod() {
		MethodDescriptor<EchoRequest, EchoResponse> getEchoMethod;
		if ((getEchoMethod = SyncDataServiceGrpc.getEchoMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getEchoMethod = SyncDataServiceGrpc.getEchoMethod) == null) {
					SyncDataServiceGrpc.getEchoMethod = getEchoMethod = MethodDescriptor.<EchoRequest, EchoResponse>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "echo"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							EchoRequest.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							EchoResponse.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("echo"))
						.build();
				}
			}
		}
		return getEchoMethod;
	}

	/**
	 * Cache for the registerNode descriptor, null until first requested.
	 */
	private static volatile MethodDescriptor<SyncRegisterNodeRequest, SyncRegisterNodeResult> getRegisterNodeMethod;

	/**
	 * Lazily builds the registerNode descriptor, which returns a SyncRegisterNodeResult message
	 * instead of Empty.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "registerNode",
		requestType = SyncRegisterNodeRequest.class,
		responseType = SyncRegisterNodeResult.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncRegisterNodeRequest, SyncRegisterNodeResult> getRegisterNodeMethod() {
		MethodDescriptor<SyncRegisterNodeRequest, SyncRegisterNodeResult> getRegisterNodeMethod;
		if ((getRegisterNodeMethod = SyncDataServiceGrpc.getRegisterNodeMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getRegisterNodeMethod = SyncDataServiceGrpc.getRegisterNodeMethod) == null) {
					SyncDataServiceGrpc.getRegisterNodeMethod = getRegisterNodeMethod = MethodDescriptor.<SyncRegisterNodeRequest, SyncRegisterNodeResult>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "registerNode"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncRegisterNodeRequest.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							SyncRegisterNodeResult.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("registerNode"))
						.build();
				}
			}
		}
		return getRegisterNodeMethod;
	}

	/**
	 * Cache for the unregisterNode descriptor, the last of the thirteen.
	 */
	private static volatile MethodDescriptor<SyncNodeInfo, Empty> getUnregisterNodeMethod;

	/**
	 * Lazily builds the unregisterNode descriptor; its request is a SyncNodeInfo, not the
	 * SyncRegisterNodeRequest used to register, so callers must build that message separately.
	 */
	@RpcMethod(
		fullMethodName = SERVICE_NAME + '/' + "unregisterNode",
		requestType = SyncNodeInfo.class,
		responseType = Empty.class,
		methodType = MethodType.UNARY)
	public static MethodDescriptor<SyncNodeInfo, Empty> getUnregisterNodeMethod() {
		MethodDescriptor<SyncNodeInfo, Empty> getUnregisterNodeMethod;
		if ((getUnregisterNodeMethod = SyncDataServiceGrpc.getUnregisterNodeMethod) == null) {
			synchronized (SyncDataServiceGrpc.class) {
				if ((getUnregisterNodeMethod = SyncDataServiceGrpc.getUnregisterNodeMethod) == null) {
					SyncDataServiceGrpc.getUnregisterNodeMethod = getUnregisterNodeMethod = MethodDescriptor.<SyncNodeInfo, Empty>newBuilder()
						.setType(MethodType.UNARY)
						.setFullMethodName(generateFullMethodName(
							"matrix.SyncDataService", "unregisterNode"))
						.setSampledToLocalTracing(true)
						.setRequestMarshaller(ProtoUtils.marshaller(
							SyncNodeInfo.getDefaultInstance()))
						.setResponseMarshaller(ProtoUtils.marshaller(
							Empty.getDefaultInstance()))
						.setSchemaDescriptor(new SyncDataServiceMethodDescriptorSupplier("unregisterNode"))
						.build();
				}
			}
		}
		return getUnregisterNodeMethod;
	}

	/**
	 * Creates a new async stub that supports all call types for the service
	 */
	public static SyncDataServiceStub newStub(Channel channel) {
		// The anonymous factory lets the gRPC stub machinery create stubs of this concrete type
		// through the private constructor, which code outside this class cannot call.
		AbstractStub.StubFactory<SyncDataServiceStub> factory =
			new AbstractStub.StubFactory<SyncDataServiceStub>() {
				@Override
				public SyncDataServiceStub newStub(Channel channel, CallOptions callOptions) {
					return new SyncDataServiceStub(channel, callOptions);
				}
			};
		// AbstractStub.newStub builds the first stub from the given channel with default call
		// options; later stubs made by withDeadline and similar methods go through build instead.
		return SyncDataServiceStub.newStub(factory, channel);
	}

	/**
	 * Creates a new blocking-style stub that supports unary and streaming output calls on the service
	 */
	public static SyncDataServiceBlockingStub newBlockingStub(
		Channel channel) {
		// Same factory pattern as newStub, producing blocking stubs whose calls return the
		// response or throw when the status is not OK.
		AbstractStub.StubFactory<SyncDataServiceBlockingStub> factory =
			new AbstractStub.StubFactory<SyncDataServiceBlockingStub>() {
				@Override
				public SyncDataServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
					return new SyncDataServiceBlockingStub(channel, callOptions);
				}
			};
		// Starts from default call options, which carry no deadline; set one on the returned stub
		// if a call must not wait indefinitely.
		return SyncDataServiceBlockingStub.newStub(factory, channel);
	}

	/**
	 * Creates a new ListenableFuture-style stub that supports unary calls on the service
	 */
	public static SyncDataServiceFutureStub newFutureStub(
		Channel channel) {
		// Same factory pattern again, this time for the future-returning stub.
		AbstractStub.StubFactory<SyncDataServiceFutureStub> factory =
			new AbstractStub.StubFactory<SyncDataServiceFutureStub>() {
				@Override
				public SyncDataServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
					return new SyncDataServiceFutureStub(channel, callOptions);
				}
			};
		// The stub starts from the given channel with default call options.
		return SyncDataServiceFutureStub.newStub(factory, channel);
	}

	/**
	 * Server-side base class: a service implementation extends it and overrides the handlers it
	 * supports. Each default handler replies with an UNIMPLEMENTED status through
	 * asyncUnimplementedUnaryCall, so a method that is not overridden still answers the caller
	 * instead of leaving it hanging.
	 */
	public static abstract class SyncDataServiceImplBase implements BindableService {

		public void applyReader(SyncApplyPathResource request,
								StreamObserver<Empty> responseObserver) {
			// The descriptor is passed so that the UNIMPLEMENTED error names the full method; the
			// request is unused here.
			asyncUnimplementedUnaryCall(getApplyReaderMethod(), responseObserver);
		}

		public void releaseReader(SyncApplyPathResource request,
								  StreamObserver<Empty> responseObserver) {
			asyncUnimplementedUnaryCall(getReleaseReaderMethod(), responseObserver);
		}

		public void applyWriter(SyncApplyPathResource request,
								StreamObserver<Empty> responseObserver) {
			asyncUnimplementedUnaryCall(getApplyWriterMethod(), responseObserver);
		}

		public void releaseWriter(SyncApplyPathResource request,
								  StreamObserver<Empty> responseObserver) {
			asyncUnimplementedUnaryCall(getReleaseWriterMethod(), responseObserver);
		}

		public void applyDeleter(SyncApplyPathResource request,
								 StreamObserver<Empty> responseObserver) {
			asyncUnimplementedUnaryCall(getApplyDeleterMethod(), responseObserver);
		}

		public void releaseDeleter(SyncApplyPathResource request,
								   StreamObserver<Empty> responseObserver) {
			asyncUnimplementedUnaryCall(getReleaseDeleterMethod(), responseObserver);
		}

		public void getChunkData(SyncChunkDataRequest request,
								 StreamObserver<SyncChunkData> responseObserver) {
			// An override must finish the call through responseObserver, normally with onNext
			// carrying one SyncChunkData followed by onCompleted, or with onError; a call left
			// open keeps the client waiting.
			asyncUnimplementedUnaryCall(getGetChunkDataMethod(), responseObserver);
		}

		public void isChunkDataExist(SyncChunkDataRequest request,
									 StreamObserver<ChunkDataExistResponse> responseObserver) {
			asyncUnimplementedUnaryCall(getIsChunkDataExistMethod(), responseObserver);
		}

		public void removeChunkData(SyncChunkDataRequest request,
									StreamObserver<Empty> responseObserver) {
			asyncUnimplementedUnaryCall(getRemoveChunkDataMethod(), responseObserver);
		}

		public void addChunkData(SyncAddDataRequest request,
								 StreamObserver<Empty> responseObserver) {
			asyncUnimplementedUnaryCall(getAddChunkDataMethod(), responseObserver);
		}

		public void echo(EchoRequest request,
						 StreamObserver<EchoResponse> responseObserver) {
			// Overriding echo alone is enough for a server to answer echo calls, while the other
			// twelve methods keep returning UNIMPLEMENTED.
			asyncUnimplementedUnaryCall(getEchoMethod(), responseObserver);
		}

		public void registerNode(SyncRegisterNodeRequest request,
								 StreamObserver<SyncRegisterNodeResult> responseObserver) {
			asyncUnimplementedUnaryCall(getRegisterNodeMethod(), responseObserver);
		}

		public void unregisterNode(SyncNodeInfo request,
								   StreamObserver<Empty> responseObserver) {
			asyncUnimplementedUnaryCall(getUnregisterNodeMethod(), responseObserver);
		}

		/**
		 * Final so subclasses cannot change the routing. It pairs each descriptor with a
		 * MethodHandlers whose id selects the override to call. The id given here must be the
		 * constant for the same method, or requests will reach the wrong handler and fail on a
		 * cast.
		 */
		@Override
		public final ServerServiceDefinition bindService() {
			// Uses getServiceDescriptor, so the registered methods sit under the same service name
			// and method list that the client side sees.
			return ServerServiceDefinition.builder(getServiceDescriptor())
				.addMethod(
					getApplyReaderMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncApplyPathResource,
							Empty>(
							this, METHODID_APPLY_READER)))
				.addMethod(
					getReleaseReaderMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncApplyPathResource,
							Empty>(
							this, METHODID_RELEASE_READER)))
				.addMethod(
					getApplyWriterMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncApplyPathResource,
							Empty>(
							this, METHODID_APPLY_WRITER)))
				.addMethod(
					getReleaseWriterMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncApplyPathResource,
							Empty>(
							this, METHODID_RELEASE_WRITER)))
				.addMethod(
					getApplyDeleterMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncApplyPathResource,
							Empty>(
							this, METHODID_APPLY_DELETER)))
				.addMethod(
					getReleaseDeleterMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncApplyPathResource,
							Empty>(
							this, METHODID_RELEASE_DELETER)))
				.addMethod(
					getGetChunkDataMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncChunkDataRequest,
							SyncChunkData>(
							this, METHODID_GET_CHUNK_DATA)))
				.addMethod(
					getIsChunkDataExistMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncChunkDataRequest,
							ChunkDataExistResponse>(
							this, METHODID_IS_CHUNK_DATA_EXIST)))
				.addMethod(
					getRemoveChunkDataMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncChunkDataRequest,
							Empty>(
							this, METHODID_REMOVE_CHUNK_DATA)))
				.addMethod(
					getAddChunkDataMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncAddDataRequest,
							Empty>(
							this, METHODID_ADD_CHUNK_DATA)))
				.addMethod(
					getEchoMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							EchoRequest,
							EchoResponse>(
							this, METHODID_ECHO)))
				.addMethod(
					getRegisterNodeMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncRegisterNodeRequest,
							SyncRegisterNodeResult>(
							this, METHODID_REGISTER_NODE)))
				.addMethod(
					getUnregisterNodeMethod(),
					asyncUnaryCall(
						new MethodHandlers<
							SyncNodeInfo,
							Empty>(
							this, METHODID_UNREGISTER_NODE)))
				.build();
		}
	}

	/**
	 * Callback stub: each method starts the call and returns at once, delivering the single
	 * response or the error to the given StreamObserver.
	 */
	public static final class SyncDataServiceStub extends AbstractAsyncStub<SyncDataServiceStub> {
		/**
		 * Private, so instances come only from newStub or from build.
		 */
		private SyncDataServiceStub(
			Channel channel, CallOptions callOptions) {
			super(channel, callOptions);
		}

		/**
		 * Called by AbstractStub when a derived stub is needed, such as after withDeadline, to
		 * make a copy of this type with new call options.
		 */
		@Override
		protected SyncDataServiceStub build(
			Channel channel, CallOptions callOptions) {
			return new SyncDataServiceStub(channel, callOptions);
		}

		public void applyReader(SyncApplyPathResource request,
								StreamObserver<Empty> responseObserver) {
			// Creates a fresh ClientCall from the channel with this stub's call options, then
			// sends the one request. The stub itself holds no per-call state, so one stub can be
			// shared across threads.
			asyncUnaryCall(
				getChannel().newCall(getApplyReaderMethod(), getCallOptions()), request, responseObserver);
		}

		public void releaseReader(SyncApplyPathResource request,
								  StreamObserver<Empty> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getReleaseReaderMethod(), getCallOptions()), request, responseObserver);
		}

		public void applyWriter(SyncApplyPathResource request,
								StreamObserver<Empty> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getApplyWriterMethod(), getCallOptions()), request, responseObserver);
		}

		public void releaseWriter(SyncApplyPathResource request,
								  StreamObserver<Empty> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getReleaseWriterMethod(), getCallOptions()), request, responseObserver);
		}

		public void applyDeleter(SyncApplyPathResource request,
								 StreamObserver<Empty> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getApplyDeleterMethod(), getCallOptions()), request, responseObserver);
		}

		public void releaseDeleter(SyncApplyPathResource request,
								   StreamObserver<Empty> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getReleaseDeleterMethod(), getCallOptions()), request, responseObserver);
		}

		/**
		 * Same pattern as the other callback methods, except that the observer receives a
		 * SyncChunkData rather than Empty.
		 */
		public void getChunkData(SyncChunkDataRequest request,
								 StreamObserver<SyncChunkData> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getGetChunkDataMethod(), getCallOptions()), request, responseObserver);
		}

		public void isChunkDataExist(SyncChunkDataRequest request,
									 StreamObserver<ChunkDataExistResponse> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getIsChunkDataExistMethod(), getCallOptions()), request, responseObserver);
		}

		public void removeChunkData(SyncChunkDataRequest request,
									StreamObserver<Empty> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getRemoveChunkDataMethod(), getCallOptions()), request, responseObserver);
		}

		public void addChunkData(SyncAddDataRequest request,
								 StreamObserver<Empty> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getAddChunkDataMethod(), getCallOptions()), request, responseObserver);
		}

		public void echo(EchoRequest request,
						 StreamObserver<EchoResponse> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getEchoMethod(), getCallOptions()), request, responseObserver);
		}

		public void registerNode(SyncRegisterNodeRequest request,
								 StreamObserver<SyncRegisterNodeResult> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getRegisterNodeMethod(), getCallOptions()), request, responseObserver);
		}

		public void unregisterNode(SyncNodeInfo request,
								   StreamObserver<Empty> responseObserver) {
			asyncUnaryCall(
				getChannel().newCall(getUnregisterNodeMethod(), getCallOptions()), request, responseObserver);
		}
	}

	/**
	 * Blocking stub: each method waits for the unary response and returns it, throwing the call's
	 * failure instead of returning when the status is not OK.
	 */
	public static final class SyncDataServiceBlockingStub extends AbstractBlockingStub<SyncDataServiceBlockingStub> {
		/**
		 * Private, so instances come only from newBlockingStub or from build.
		 */
		private SyncDataServiceBlockingStub(
			Channel channel, CallOptions callOptions) {
			super(channel, callOptions);
		}

		@Override
		protected SyncDataServiceBlockingStub build(
			Channel channel, CallOptions callOptions) {
			return new SyncDataServiceBlockingStub(channel, callOptions);
		}

		/**
		 * blockingUnaryCall runs the call on the calling thread and returns the Empty reply; a
		 * non-OK status surfaces as a StatusRuntimeException.
		 */
		public Empty applyReader(SyncApplyPathResource request) {
			return blockingUnaryCall(
				getChannel(), getApplyReaderMethod(), getCallOptions(), request);
		}

		public Empty releaseReader(SyncApplyPathResource request) {
			return blockingUnaryCall(
				getChannel(), getReleaseReaderMethod(), getCallOptions(), request);
		}

		public Empty applyWriter(SyncApplyPathResource request) {
			return blockingUnaryCall(
				getChannel(), getApplyWriterMethod(), getCallOptions(), request);
		}

		public Empty releaseWriter(SyncApplyPathResource request) {
			return blockingUnaryCall(
				getChannel(), getReleaseWriterMethod(), getCallOptions(), request);
		}

		public Empty applyDeleter(SyncApplyPathResource request) {
			return blockingUnaryCall(
				getChannel(), getApplyDeleterMethod(), getCallOptions(), request);
		}

		public Empty releaseDeleter(SyncApplyPathResource request) {
			return blockingUnaryCall(
				getChannel(), getReleaseDeleterMethod(), getCallOptions(), request);
		}

		/**
		 * Returns the SyncChunkData message directly; callers that need a deadline should set it
		 * on the stub first.
		 */
		public SyncChunkData getChunkData(SyncChunkDataRequest request) {
			return blockingUnaryCall(
				getChannel(), getGetChunkDataMethod(), getCallOptions(), request);
		}

		/**
		 * Returns the ChunkDataExistResponse sent by the server, or throws on a non-OK status.
		 */
		public ChunkDataExistResponse isChunkDataExist(SyncChunkDataRequest request) {
			return blockingUnaryCall(
				getChannel(), getIsChunkDataExistMethod(), getCallOptions(), request);
		}

		public Empty removeChunkData(SyncChunkDataRequest request) {
			return blockingUnaryCall(
				getChannel(), getRemoveChunkDataMethod(), getCallOptions(), request);
		}

		public Empty addChunkData(SyncAddDataRequest request) {
			return blockingUnaryCall(
				getChannel(), getAddChunkDataMethod(), getCallOptions(), request);
		}

		public EchoResponse echo(EchoRequest request) {
			return blockingUnaryCall(
				getChannel(), getEchoMethod(), getCallOptions(), request);
		}

		public SyncRegisterNodeResult registerNode(SyncRegisterNodeRequest request) {
			return blockingUnaryCall(
				getChannel(), getRegisterNodeMethod(), getCallOptions(), request);
		}

		public Empty unregisterNode(SyncNodeInfo request) {
			return blockingUnaryCall(
				getChannel(), getUnregisterNodeMethod(), getCallOptions(), request);
		}
	}

	/**
	 * Future stub: each method starts the call and returns a ListenableFuture that completes with
	 * the response or fails with the call's error.
	 */
	public static final class SyncDataServiceFutureStub extends AbstractFutureStub<SyncDataServiceFutureStub> {
		private SyncDataServiceFutureStub(
			Channel channel, CallOptions callOptions) {
			super(channel, callOptions);
		}

		/**
		 * Rebuilds this stub type with new call options for the option-setting methods inherited
		 * from the base.
		 */
		@Override
		protected SyncDataServiceFutureStub build(
			Channel channel, CallOptions callOptions) {
			return new SyncDataServiceFutureStub(channel, callOptions);
		}

		public ListenableFuture<Empty> applyReader(
			SyncApplyPathResource request) {
			// futureUnaryCall sends the request and hands back the future without waiting for the
			// reply.
			return futureUnaryCall(
				getChannel().newCall(getApplyReaderMethod(), getCallOptions()), request);
		}

		public ListenableFuture<Empty> releaseReader(
			SyncApplyPathResource request) {
			return futureUnaryCall(
				getChannel().newCall(getReleaseReaderMethod(), getCallOptions()), request);
		}

		public ListenableFuture<Empty> applyWriter(
			SyncApplyPathResource request) {
			return futureUnaryCall(
				getChannel().newCall(getApplyWriterMethod(), getCallOptions()), request);
		}

		public ListenableFuture<Empty> releaseWriter(
			SyncApplyPathResource request) {
			return futureUnaryCall(
				getChannel().newCall(getReleaseWriterMethod(), getCallOptions()), request);
		}

		public ListenableFuture<Empty> applyDeleter(
			SyncApplyPathResource request) {
			return futureUnaryCall(
				getChannel().newCall(getApplyDeleterMethod(), getCallOptions()), request);
		}

		public ListenableFuture<Empty> releaseDeleter(
			SyncApplyPathResource request) {
			return futureUnaryCall(
				getChannel().newCall(getReleaseDeleterMethod(), getCallOptions()), request);
		}

		public ListenableFuture<SyncChunkData> getChunkData(
			SyncChunkDataRequest request) {
			return futureUnaryCall(
				getChannel().newCall(getGetChunkDataMethod(), getCallOptions()), request);
		}

		public ListenableFuture<ChunkDataExistResponse> isChunkDataExist(
			SyncChunkDataRequest request) {
			return futureUnaryCall(
				getChannel().newCall(getIsChunkDataExistMethod(), getCallOptions()), request);
		}

		public ListenableFuture<Empty> removeChunkData(
			SyncChunkDataRequest request) {
			return futureUnaryCall(
				getChannel().newCall(getRemoveChunkDataMethod(), getCallOptions()), request);
		}

		public ListenableFuture<Empty> addChunkData(
			SyncAddDataRequest request) {
			return futureUnaryCall(
				getChannel().newCall(getAddChunkDataMethod(), getCallOptions()), request);
		}

		public ListenableFuture<EchoResponse> echo(
			EchoRequest request) {
			return futureUnaryCall(
				getChannel().newCall(getEchoMethod(), getCallOptions()), request);
		}

		public ListenableFuture<SyncRegisterNodeResult> registerNode(
			SyncRegisterNodeRequest request) {
			return futureUnaryCall(
				getChannel().newCall(getRegisterNodeMethod(), getCallOptions()), request);
		}

		public ListenableFuture<Empty> unregisterNode(
			SyncNodeInfo request) {
			return futureUnaryCall(
				getChannel().newCall(getUnregisterNodeMethod(), getCallOptions()), request);
		}
	}

	/**
	 * Integer ids that bindService hands to MethodHandlers and that its switch maps back to a
	 * handler. They run from 0 to 12, one per method, and must stay distinct, because two methods
	 * sharing an id would both be sent to the same case.
	 */
	private static final int METHODID_APPLY_READER = 0;
	private static final int METHODID_RELEASE_READER = 1;
	private static final int METHODID_APPLY_WRITER = 2;
	private static final int METHODID_RELEASE_WRITER = 3;
	private static final int METHODID_APPLY_DELETER = 4;
	private static final int METHODID_RELEASE_DELETER = 5;
	private static final int METHODID_GET_CHUNK_DATA = 6;
	private static final int METHODID_IS_CHUNK_DATA_EXIST = 7;
	private static final int METHODID_REMOVE_CHUNK_DATA = 8;
	private static final int METHODID_ADD_CHUNK_DATA = 9;
	private static final int METHODID_ECHO = 10;
	private static final int METHODID_REGISTER_NODE = 11;
	/**
	 * Highest id; a new method needs the next value, a case in the unary switch and a matching
	 * addMethod in bindService.
	 */
	private static final int METHODID_UNREGISTER_NODE = 12;

	/**
	 * Adapter from gRPC's server call interfaces to the service object, with one instance per
	 * method holding the service and the method id. It implements all four call shapes, but only
	 * the unary invoke does any work, since bindService registers these adapters only through
	 * asyncUnaryCall.
	 */
	private static final class MethodHandlers<Req, Resp> implements
		ServerCalls.UnaryMethod<Req, Resp>,
		ServerCalls.ServerStreamingMethod<Req, Resp>,
		ServerCalls.ClientStreamingMethod<Req, Resp>,
		ServerCalls.BidiStreamingMethod<Req, Resp> {
		private final SyncDataServiceImplBase serviceImpl;
		private final int methodId;

		/**
		 * Stores the service implementation and the id chosen in bindService; together they fix
		 * which handler this adapter calls.
		 */
		MethodHandlers(SyncDataServiceImplBase serviceImpl, int methodId) {
			this.serviceImpl = serviceImpl;
			this.methodId = methodId;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void invoke(Req request, StreamObserver<Resp> responseObserver) {
			// Switches on the stored id and casts the generic request and observer to that
			// method's types. The casts hold because bindService pairs each id with the descriptor
			// of the same method, whose marshaller produces that request type.
			switch (methodId) {
				case METHODID_APPLY_READER:
					serviceImpl.applyReader((SyncApplyPathResource) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				case METHODID_RELEASE_READER:
					serviceImpl.releaseReader((SyncApplyPathResource) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				case METHODID_APPLY_WRITER:
					serviceImpl.applyWriter((SyncApplyPathResource) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				case METHODID_RELEASE_WRITER:
					serviceImpl.releaseWriter((SyncApplyPathResource) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				case METHODID_APPLY_DELETER:
					serviceImpl.applyDeleter((SyncApplyPathResource) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				case METHODID_RELEASE_DELETER:
					serviceImpl.releaseDeleter((SyncApplyPathResource) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				case METHODID_GET_CHUNK_DATA:
					serviceImpl.getChunkData((SyncChunkDataRequest) request,
						(StreamObserver<SyncChunkData>) responseObserver);
					break;
				case METHODID_IS_CHUNK_DATA_EXIST:
					serviceImpl.isChunkDataExist((SyncChunkDataRequest) request,
						(StreamObserver<ChunkDataExistResponse>) responseObserver);
					break;
				case METHODID_REMOVE_CHUNK_DATA:
					serviceImpl.removeChunkData((SyncChunkDataRequest) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				case METHODID_ADD_CHUNK_DATA:
					serviceImpl.addChunkData((SyncAddDataRequest) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				case METHODID_ECHO:
					serviceImpl.echo((EchoRequest) request,
						(StreamObserver<EchoResponse>) responseObserver);
					break;
				case METHODID_REGISTER_NODE:
					serviceImpl.registerNode((SyncRegisterNodeRequest) request,
						(StreamObserver<SyncRegisterNodeResult>) responseObserver);
					break;
				case METHODID_UNREGISTER_NODE:
					serviceImpl.unregisterNode((SyncNodeInfo) request,
						(StreamObserver<Empty>) responseObserver);
					break;
				// bindService never passes an id outside 0 to 12, so reaching this default means
				// the id constants and the switch have drifted apart.
				default:
					throw new AssertionError();
			}
		}

		/**
		 * Streaming entry point shared by the client-streaming, server-streaming and
		 * bidi-streaming interfaces; the service has no streaming methods, so every id falls to
		 * the default.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public StreamObserver<Req> invoke(
			StreamObserver<Resp> responseObserver) {
			switch (methodId) {
				default:
					throw new AssertionError();
			}
		}
	}

	/**
	 * Base for the schema suppliers: both the file and the service descriptor come from
	 * SyncService.getDescriptor(), with the service found by the name "SyncDataService", which
	 * must match the service's name in that schema.
	 */
	private static abstract class SyncDataServiceBaseDescriptorSupplier implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
		SyncDataServiceBaseDescriptorSupplier() {
		}

		@Override
		public Descriptors.FileDescriptor getFileDescriptor() {
			return SyncService.getDescriptor();
		}

		/**
		 * Looks the service up by its short name rather than by SERVICE_NAME, which carries a
		 * prefix.
		 */
		@Override
		public Descriptors.ServiceDescriptor getServiceDescriptor() {
			return getFileDescriptor().findServiceByName("SyncDataService");
		}
	}

	/**
	 * Supplier attached to the whole ServiceDescriptor in getServiceDescriptor; it adds nothing to
	 * the base.
	 */
	private static final class SyncDataServiceFileDescriptorSupplier
		extends SyncDataServiceBaseDescriptorSupplier {
		SyncDataServiceFileDescriptorSupplier() {
		}
	}

	/**
	 * Per-method supplier attached to each MethodDescriptor, carrying the method name used for the
	 * lookup.
	 */
	private static final class SyncDataServiceMethodDescriptorSupplier
		extends SyncDataServiceBaseDescriptorSupplier
		implements ProtoMethodDescriptorSupplier {
		/**
		 * Short method name such as "applyReader", passed in by the descriptor getters; it must
		 * match a method in the service schema.
		 */
		private final String methodName;

		SyncDataServiceMethodDescriptorSupplier(String methodName) {
			this.methodName = methodName;
		}

		@Override
		public Descriptors.MethodDescriptor getMethodDescriptor() {
			// Resolves the method afresh on each call, going from file to service to method by
			// name; nothing is cached here.
			return getServiceDescriptor().findMethodByName(methodName);
		}
	}

	/**
	 * Cached ServiceDescriptor, built once by getServiceDescriptor under the class monitor.
	 */
	private static volatile ServiceDescriptor serviceDescriptor;

	/**
	 * Returns the descriptor listing the thirteen methods under SERVICE_NAME, used by bindService
	 * and available to callers; it is built on first use with the same double-checked scheme as
	 * the method getters.
	 */
	public static ServiceDescriptor getServiceDescriptor() {
		// A single volatile read serves as the fast path once the descriptor exists.
		ServiceDescriptor result = serviceDescriptor;
		if (result == null) {
			// Calls the method getters while holding the class monitor. They lock the same
			// monitor, which is reentrant, so the nesting cannot deadlock, and each getter either
			// returns its cached descriptor or builds it here.
			synchronized (SyncDataServiceGrpc.class) {
				result = serviceDescriptor;
				if (result == null) {
					// Adds the same thirteen descriptors that bindService registers, so the client
					// and server views of the service list match.
					serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
						.setSchemaDescriptor(new SyncDataServiceFileDescriptorSupplier())
						.addMethod(getApplyReaderMethod())
						.addMethod(getReleaseReaderMethod())
						.addMethod(getApplyWriterMethod())
						.addMethod(getReleaseWriterMethod())
						.addMethod(getApplyDeleterMethod())
						.addMethod(getReleaseDeleterMethod())
						.addMethod(getGetChunkDataMethod())
						.addMethod(getIsChunkDataExistMethod())
						.addMethod(getRemoveChunkDataMethod())
						.addMethod(getAddChunkDataMethod())
						.addMethod(getEchoMethod())
						.addMethod(getRegisterNodeMethod())
						.addMethod(getUnregisterNodeMethod())
						.build();
				}
			}
		}
		// Returns the local so that a thread which just built the descriptor does not read the
		// volatile field again.
		return result;
	}
}
