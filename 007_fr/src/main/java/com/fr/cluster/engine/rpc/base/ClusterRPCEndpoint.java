/*
 * Carries cluster RPC on a fork channel on top of the main cluster channel. Outgoing calls turn
 * node ids into member addresses from the main channel's view and go out through a
 * MessageDispatcher that waits for all replies. Each target then gets a FineResult, either the
 * decoded reply or a failure. Incoming messages reach handle, which runs the call on the target
 * registered for the method's declaring interface and returns the serialized result.
 */
package com.fr.cluster.engine.rpc.base;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.proxy.RPCProxyFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;
import com.fr.rpc.serialization.ResultSerializer;
import com.fr.rpc.serialization.SafeInvocationSerializer;
import com.fr.serialization.SerializerHelper;
import com.fr.third.jgroups.Address;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.Message;
import com.fr.third.jgroups.View;
import com.fr.third.jgroups.blocks.MessageDispatcher;
import com.fr.third.jgroups.blocks.RequestHandler;
import com.fr.third.jgroups.blocks.RequestOptions;
import com.fr.third.jgroups.blocks.ResponseMode;
import com.fr.third.jgroups.fork.ForkChannel;
import com.fr.third.jgroups.stack.ProtocolStack;
import com.fr.third.jgroups.util.FutureListener;
import com.fr.third.jgroups.util.Rsp;
import com.fr.third.jgroups.util.RspList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.function.Consumer;

/**
 * 集群调用的收发端: 在集群通道上分出一个通道, 向其他节点发送调用, 并执行其他节点发来的调用.
 * 调用的目标按方法所在的接口从 {@link RPCProxyFactory} 取得.
 */
public class ClusterRPCEndpoint implements RequestHandler {

    /**
     * Fork stack and channel ids; messages reach the endpoint on another node only through a fork
     * with the same ids.
     */
    private static final String FORK_STACK_ID = "fine-cluster-rpc-stack";

    private static final String FORK_CHANNEL_ID = "fine-cluster-rpc";

    /**
     * Kept for its view and member names, used when resolving node ids.
     */
    private final JChannel mainChannel;

    private final ForkChannel channel;

    /**
     * Sends calls and passes incoming requests to this object's handle.
     */
    private final MessageDispatcher dispatcher;

    private ClusterRPCEndpoint(JChannel mainChannel) throws Exception {
        this.mainChannel = mainChannel;
        // 栈里没有分流协议时补在栈顶
        this.channel = new ForkChannel(mainChannel, FORK_STACK_ID, FORK_CHANNEL_ID, true,
                ProtocolStack.ABOVE, mainChannel.getProtocolStack().getTopProtocol().getClass());
        // Set up before connect, so requests arriving right after connecting already have a
        // handler.
        this.dispatcher = new MessageDispatcher(channel, this);
        channel.connect(FORK_CHANNEL_ID);
    }

    /**
     * @param mainChannel 已连接的集群通道
     */
    public static ClusterRPCEndpoint start(JChannel mainChannel) {
        try {
            return new ClusterRPCEndpoint(mainChannel);
        } catch (Exception e) {
            // Any construction failure comes out as an IllegalStateException that keeps the cause.
            throw new IllegalStateException("[Cluster] Cannot start cluster rpc: " + e.getMessage(), e);
        }
    }

    public void close() {
        // The dispatcher is stopped before the channel closes, so no request is handled on a
        // closed channel.
        dispatcher.stop();
        channel.close();
    }

    /**
     * 执行其他节点发来的调用, 结果或异常序列化后返回
     */
    @Override
    public Object handle(Message msg) throws Exception {
        FineResult result = new FineResult();
        try {
            // Uses the safe invocation serializer; a decoding failure lands in the Throwable catch
            // and is returned as the result's exception.
            Invocation invocation = SerializerHelper.deserialize(msg.getBuffer(), SafeInvocationSerializer.getDefault());
            Method method = invocation.getMethod();
            // The target is looked up by the method's declaring interface, not by any concrete
            // class.
            Object target = RPCProxyFactory.getInstance().getTarget(method.getDeclaringClass());
            if (target == null) {
                throw new IllegalStateException("[Cluster] No rpc target of " + method.getDeclaringClass().getName());
            }
            // Lets the call reach methods that are not public.
            method.setAccessible(true);
            result.setResult(method.invoke(target, invocation.getParams()));
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper, so the caller sees the exception the target method
            // threw.
            result.setException(e.getTargetException());
        } catch (Throwable e) {
            // Catching Throwable means errors too are sent back as the result rather than as a
            // failed request.
            result.setException(e);
        }
        return SerializerHelper.serialize(result, ResultSerializer.getDefault());
    }

    /**
     * 发送并等待各节点的结果
     */
    Map<ClusterNode, FineResult> invoke(List<ClusterNode> nodes, Invocation invocation, long timeout) throws Exception {
        // Linked maps fix the order: nodes not in the view come first, then the reachable ones,
        // each in input order. E.g. nodes A, B, C with B missing give results B, A, C.
        Map<ClusterNode, Address> targets = new LinkedHashMap<>();
        Map<ClusterNode, FineResult> results = new LinkedHashMap<>();
        resolve(nodes, targets, results);
        // No node could be resolved: nothing is sent and every result is a failure.
        if (targets.isEmpty()) {
            return results;
        }
        // Blocks until every target replies or the timeout passes.
        RspList<Object> rsps = dispatcher.castMessage(targets.values(), message(invocation), options(timeout));
        collect(targets, rsps, results);
        return results;
    }

    /**
     * 发送, 结果全部到达或超时后交给 consumer
     */
    void invokeAsync(List<ClusterNode> nodes, Invocation invocation, long timeout, Consumer<Map<ClusterNode, FineResult>> consumer) throws Exception {
        final Map<ClusterNode, Address> targets = new LinkedHashMap<>();
        final Map<ClusterNode, FineResult> results = new LinkedHashMap<>();
        resolve(nodes, targets, results);
        if (targets.isEmpty()) {
            consumer.accept(results);
            return;
        }
        dispatcher.castMessageWithFuture(targets.values(), message(invocation), options(timeout), new FutureListener<RspList<Object>>() {
            @Override
            public void futureDone(Future<RspList<Object>> future) {
                try {
                    // If getting the future fails, every target gets that same failure, replacing
                    // any results already collected for them.
                    collect(targets, future.get(), results);
                } catch (Exception e) {
                    for (ClusterNode node : targets.keySet()) {
                        results.put(node, failure(e));
                    }
                }
                try {
                    // Consumer errors are only logged, so they do not escape the listener.
                    consumer.accept(results);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e, "[Cluster] Handle results of {} failed", invocation);
                }
            }
        });
    }

    private Message message(Invocation invocation) throws Exception {
        // No destination on the message itself; the targets are passed to the dispatcher
        // separately.
        return new Message(null, SerializerHelper.serialize(invocation, SafeInvocationSerializer.getDefault()));
    }

    private static RequestOptions options(long timeout) {
        // GET_ALL waits for a reply from each target until the timeout.
        return new RequestOptions(ResponseMode.GET_ALL, timeout);
    }

    /**
     * 节点id即成员地址的名称; 不在当前视图中的节点直接记为失败
     */
    private void resolve(List<ClusterNode> nodes, Map<ClusterNode, Address> targets, Map<ClusterNode, FineResult> results) {
        Map<String, Address> addresses = new HashMap<>();
        View view = mainChannel.getView();
        // With no view yet there are no addresses, so every node is reported unreachable.
        List<Address> members = view == null ? new ArrayList<Address>() : view.getMembers();
        for (Address address : members) {
            String name = mainChannel.getName(address);
            // Members with no logical name are keyed by their address string, so such a node
            // matches only if its id equals that string.
            addresses.put(name == null ? address.toString() : name, address);
        }
        for (ClusterNode node : nodes) {
            Address address = addresses.get(node.getID());
            if (address == null) {
                results.put(node, failure(new IllegalStateException("[Cluster] Node " + node + " is unreachable.")));
            } else {
                targets.put(node, address);
            }
        }
    }

    private static void collect(Map<ClusterNode, Address> targets, RspList<Object> rsps, Map<ClusterNode, FineResult> results) {
        for (Map.Entry<ClusterNode, Address> entry : targets.entrySet()) {
            ClusterNode node = entry.getKey();
            Rsp<Object> rsp = rsps.get(entry.getValue());
            // No entry or no reply: a suspected member is reported as suspected, anything else as
            // not answering in time.
            if (rsp == null || !rsp.wasReceived()) {
                String reason = rsp != null && rsp.wasSuspected() ? " is suspected." : " did not respond in time.";
                results.put(node, failure(new IllegalStateException("[Cluster] Node " + node + reason)));
            } else if (rsp.hasException()) {
                // A failure on the transport side; an exception thrown by the remote method
                // arrives instead inside the decoded FineResult.
                results.put(node, failure(rsp.getException()));
            } else {
                try {
                    // The reply is the byte array that handle produced on the remote node.
                    results.put(node, SerializerHelper.deserialize((byte[]) rsp.getValue(), ResultSerializer.getDefault()));
                } catch (Exception e) {
                    results.put(node, failure(e));
                }
            }
        }
    }

    /**
     * A result holding only the exception, so local and remote failures reach callers in the same
     * shape.
     */
    private static FineResult failure(Throwable e) {
        FineResult result = new FineResult();
        result.setException(e);
        return result;
    }
}
