package com.lorbenex.rpc.client;

import com.lorbenex.grpc.shaded.io.grpc.ManagedChannel;
import com.lorbenex.grpc.shaded.io.grpc.MethodDescriptor;
import com.lorbenex.grpc.shaded.io.grpc.stub.ClientCalls;
import com.lorbenex.rpc.client.channel.FineRpcClientChannelMapper;
import com.lorbenex.rpc.common.grpc.BaseRpcServiceGrpc;
import com.lorbenex.rpc.common.invoke.Invocation;
import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.common.invoke.Result;
import com.lorbenex.rpc.common.invoke.annotation.RPCMethod;
import com.solberix.spider.SerializeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.net.SocketAddress;

/**
 * Sends invocations to a remote rpc server and waits for their results. An invocation travels as a
 * Java-serialized object on the method "BaseRpcService/blockInvoke", and the result comes back the
 * same way, so the parameters and return values of remote methods must be serializable, of classes
 * that {@link SerializeUtils#JAVA_DESERIALIZE_FILTER} allows.
 */
public final class RPCInvoker {
    private static final RPCInvoker INSTANCE = new RPCInvoker();

    private static final MethodDescriptor<Invocation, Result> BLOCK_INVOKE_METHOD =
            MethodDescriptor.<Invocation, Result>newBuilder()
                    .setType(MethodDescriptor.MethodType.UNARY)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName(BaseRpcServiceGrpc.SERVICE_NAME, "blockInvoke"))
                    .setRequestMarshaller(new SerializableMarshaller<>(Invocation.class))
                    .setResponseMarshaller(new SerializableMarshaller<>(Result.class))
                    .build();

    private RPCInvoker() {
    }

    public static RPCInvoker getInvoker() {
        return INSTANCE;
    }

    /**
     * The method both the client and the server use.
     */
    public static MethodDescriptor<Invocation, Result> blockInvokeMethod() {
        return BLOCK_INVOKE_METHOD;
    }

    /**
     * Calls the server at dest and returns the remote result; a transport failure is returned as
     * a failed result too. The observer hears about either.
     */
    public Result blockInvoke(SocketAddress dest, Invocation invocation, RPCMethod rpcMethod, ResponseObserver observer) {
        try {
            Result result = call(dest, invocation);
            observer.onResult(invocation, result);
            return result;
        } catch (RuntimeException e) {
            observer.onError(invocation, e);
            return Result.fail(e);
        }
    }

    public Result blockInvoke(SocketAddress dest, NamedInvocation invocation, RPCMethod rpcMethod, NamedResponseObserver observer) {
        try {
            Result result = call(dest, invocation);
            observer.onResult(invocation, result);
            return result;
        } catch (RuntimeException e) {
            observer.onError(invocation, e);
            return Result.fail(e);
        }
    }

    private Result call(SocketAddress dest, Invocation invocation) {
        ManagedChannel channel = FineRpcClientChannelMapper.getMapper().getChannel(dest);
        if (channel == null) {
            throw new FineRpcClientException("no channel to " + dest);
        }
        return ClientCalls.blockingUnaryCall(channel, BLOCK_INVOKE_METHOD,
                com.lorbenex.grpc.shaded.io.grpc.CallOptions.DEFAULT, invocation);
    }

    /**
     * Java serialization of one object type.
     */
    private static final class SerializableMarshaller<T extends Serializable> implements MethodDescriptor.Marshaller<T> {
        private final Class<T> type;

        private SerializableMarshaller(Class<T> type) {
            this.type = type;
        }

        @Override
        public InputStream stream(T value) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new ByteArrayInputStream(bytes.toByteArray());
        }

        @Override
        public T parse(InputStream stream) {
            try (ObjectInputStream in = new ObjectInputStream(stream)) {
                in.setObjectInputFilter(SerializeUtils.JAVA_DESERIALIZE_FILTER);
                return type.cast(in.readObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
