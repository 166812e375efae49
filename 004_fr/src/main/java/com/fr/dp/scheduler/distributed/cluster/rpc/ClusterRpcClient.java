/*
 * Sends commands from the scheduler to worker nodes over HTTP and keeps one client per worker node
 * id. Each call reads the node's current URL from the WorkerNodeManager and reuses the cached
 * ClientWrapper unless that URL changed. It then asks the wrapper's CommClient for a
 * RpcServiceWrapper proxy. Plain commands run on a short-lived daemon thread that the caller waits
 * on for at most 30 seconds. Stream commands pass the returned pipe to a StreamSession, which
 * reads results on its own thread until end of stream or close. Health events let the client of a
 * node that went down be removed and closed.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc;

import com.fr.comm.common.CommClient;
import com.fr.comm.common.http.HTTPCommClient;
import com.fr.comm.common.http.utils.JSONSerializeUtils;
import com.fr.comm.info.CommProperties;
import com.fr.comm.stream.CommStreamPipe;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.cluster.rpc.serialize.ConfigurationJsonDeserializer;
import com.fr.dp.scheduler.distributed.cluster.rpc.serialize.ConfigurationJsonSerializer;
import com.fr.dp.scheduler.distributed.cluster.rpc.service.ResultHolder;
import com.fr.dp.scheduler.distributed.cluster.rpc.service.RpcServiceWrapper;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.spi.health.HealthCheckListener;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcClient;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcStreamCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamCloser;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.TimeUtil;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.i18n.LanguageConfig;
import com.fr.invoke.Reflect;
import com.fr.third.fasterxml.jackson.databind.module.SimpleModule;
import com.fr.third.org.apache.http.client.config.RequestConfig;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClientBuilder;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Rpc客户端
 */
@Repository
@Conditional(ClusterLoadCondition.class)
@SuppressWarnings("unchecked")
public class ClusterRpcClient implements RpcClient, HealthCheckListener {

    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(ClusterRpcClient.class.getSimpleName());

    static {
        // Runs once when the class loads, so Configuration values in the JSON handled by
        // JSONSerializeUtils go through these serializer classes.
        SimpleModule module = new SimpleModule();
        //注意如果是Configuration的子类有其他自定义的序列化及反序列化类，需要单独再注册下module
        module.addSerializer(Configuration.class, new ConfigurationJsonSerializer());
        module.addDeserializer(Configuration.class, new ConfigurationJsonDeserializer());
        JSONSerializeUtils.registerSerializerModule(module);
    }

    private final WorkerNodeManager workerNodeManager;

    /**
     * Cached client per worker node id; an entry is replaced when the node's URL changes and
     * removed when the node goes down.
     */
    private final Map<String, ClientWrapper> clientMap = new ConcurrentHashMap<>();

    @Autowired
    public ClusterRpcClient(WorkerNodeManager workerNodeManager) {
        this.workerNodeManager = workerNodeManager;
        // Subscribes to node health events so that onWorkerDown can drop and close the cached
        // client of a node.
        workerNodeManager.registerListener(this);
    }

    @Override
    public <R> R sendCommand(String workerNodeId, RpcCommand<R> command) {
        RpcServiceWrapper service = getOrCreateCaller(workerNodeId, RpcServiceWrapper.class);
        // Remote failures are wrapped here: an IOException becomes RPC_IO_ERROR and anything else
        // becomes RPC_ERROR; the catch below passes that exception to the caller unwrapped.
        FutureTask<R> task = new FutureTask<>(() -> {
            ResultHolder<R> r;
            try {
                r = service.executeCommand(command);
            } catch (Exception ex) {
                if (ex instanceof IOException) {
                    throw FineDPException.asException(ScheduleErrorCode.RPC_IO_ERROR, ex);
                } else {
                    throw FineDPException.asException(ScheduleErrorCode.RPC_ERROR, ex);
                }
            }
            // A call can succeed at transport level yet carry a remote exception in the holder; it
            // is rethrown here before the value is read.
            r.throwIfException();
            return r.getValue();
        });
        // Running the call on its own daemon thread lets the caller stop waiting after the
        // timeout, and the thread does not keep the JVM alive.
        Thread t = new Thread(task);
        t.setName(String.format("SCHD-%s: send command [%s] to worker node [%s] start on [%s]", ClusterRpcClient.class.getSimpleName(),
                command.getClass().getSimpleName(), workerNodeId, TimeUtil.format(System.currentTimeMillis())));
        t.setDaemon(true);
        t.start();
        try {
            // Waits at most 30 seconds, far below the 15 minute socket timeout set in
            // ClientWrapper, so this is the limit a caller sees.
            return task.get(30, TimeUnit.SECONDS);
        } catch (FineDPException e) {
            throw e;
        } catch (Exception e) {
            // On timeout the task is cancelled with an interrupt and the caller gets RPC_ERROR
            // with the message "rpc timeout".
            if (e instanceof TimeoutException) {
                task.cancel(true);
                throw FineDPException.asException(ScheduleErrorCode.RPC_ERROR, "rpc timeout");
            } else if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            } else {
                throw FineDPException.asException(ScheduleErrorCode.RPC_ERROR, e);
            }
        }

    }

    @Override
    public <R> StreamCloser sendStreamCommand(String workerNodeId, RpcStreamCommand<R> command, StreamConsumer<R> consumer) {
        // Unlike sendCommand there is no timeout here; once the pipe is open, reading and error
        // reporting move to the StreamSession thread, and the returned closer ends it.
        RpcServiceWrapper service = getOrCreateCaller(workerNodeId, RpcServiceWrapper.class);
        try {
            return new StreamSession<>(service.executeStreamCommand(command), consumer);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw FineDPException.asException(ScheduleErrorCode.RPC_IO_ERROR, e);
            }
            throw FineDPException.asException(ScheduleErrorCode.RPC_ERROR, e);
        }
    }

    /**
     * Nothing is created eagerly; a client is built on the first call to the node.
     */
    @Override
    public synchronized void onWorkerUp(String workerNodeId) {

    }

    @Override
    public synchronized void onWorkerDown(String workerNodeId) {
        // Synchronized like getOrCreateClient, so a client cannot be recreated for this node while
        // it is being removed; the next call to the node builds a new one.
        ClientWrapper old = clientMap.remove(workerNodeId);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Resolves the client for the node's current URL and asks it for a proxy that implements
     * clazz.
     */
    private synchronized <C> C getOrCreateCaller(String workerNodeId, Class<C> clazz) {
        CommClient client = getOrCreateClient(workerNodeId);
        Object caller = client.createCaller(clazz);
        return (C) caller;
    }

    private synchronized CommClient getOrCreateClient(String workerNodeId) {
        // The URL is read on every call, so a node that moved to a new address gets a new client,
        // and compute closes the old one.
        String url = workerNodeManager.getNodeConnection(workerNodeId);
        return clientMap.compute(workerNodeId, (k, v) -> {
            if (v == null || !v.matchURL(url)) {
                LOG.info("create new client for worker node {} with url {}", workerNodeId, url);
                if (v != null) {
                    v.close();
                }
                return new ClientWrapper(url);
            }
            return v;
        }).getClient();
    }

    private static CommProperties parseProperties(String url) {
        URI uri = URI.create(url);
        CommProperties p = new CommProperties();
        p.put("type", "http");
        p.put("host", uri.getHost());
        p.put("port", uri.getPort());
        p.put("weight", 1);
        p.put("schema", uri.getScheme());
        // The locale is fixed into the path when the wrapper is built, so a later locale change
        // applies only to clients created after it.
        p.put("path", uri.getRawPath() + "?fr_locale=" + LanguageConfig.getInstance().getLocale());
        return p;
    }

    /**
     * Reads one stream command result on a dedicated daemon thread and forwards each value to the
     * consumer; close() can stop it from any thread.
     */
    static class StreamSession<R> implements Runnable, StreamCloser {
        private final CommStreamPipe pipe;
        private final StreamConsumer<R> consumer;
        private final AtomicBoolean closedFlag = new AtomicBoolean(false);

        public StreamSession(CommStreamPipe pipe, StreamConsumer<R> consumer) {
            this.pipe = pipe;
            this.consumer = consumer;
            // The thread starts last in the constructor, after pipe and consumer are set, so
            // reading begins as soon as the session exists.
            Thread thread = new Thread(this);
            thread.setName(String.format("SCHD-ClusterRpcClient-StreamSession-%s", Integer.toHexString(hashCode())));
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            // Each line of the stream is one JSON ResultHolder; a line whose holder or value is
            // null is skipped without calling the consumer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(pipe, StandardCharsets.UTF_8));
            try {
                while (!closedFlag.get()) {
                    String line = reader.readLine();
                    // Checking the flag again after the blocking read drops a line that arrived
                    // after close().
                    if (line == null || closedFlag.get()) {
                        return;
                    }
                    ResultHolder<?> r = (ResultHolder<?>) JSONSerializeUtils.deserialize(line, ResultHolder.class);
                    if (r != null && r.getValue() != null) {
                        consumer.consume((R) r.getValue());
                    }
                }
            } catch (IOException e) {
                // An IOException after close() is the expected result of aborting the connection,
                // so it is neither logged nor reported.
                if (!closedFlag.get()) {
                    LOG.error(e, "execute stream command error");
                    consumer.onError(e);
                }
            } catch (Throwable e) {
                LOG.error(e, "execute stream command error");
                consumer.onError(e);
            } finally {
                // After close() the connection has already been aborted, so the pipe is closed
                // here only when the stream ended or failed on its own; onClose runs in every
                // case.
                if (!closedFlag.get()) {
                    try {
                        pipe.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                consumer.onClose();
                LOG.info("stream session {} closed", Integer.toHexString(hashCode()));
            }
        }

        @Override
        public void close() {
            // Setting the flag first makes the reader treat the coming read failure as a normal
            // close. The reflective chain then aborts the underlying HTTP connection to unblock
            // readLine, and any failure on that path is ignored.
            closedFlag.set(true);
            try {
                Object in = Reflect.on(pipe).get("in");
                Object response = Reflect.on(in).get("response");
                Object connHolder = Reflect.on(response).get("connHolder");
                Reflect.on(connHolder).call("abortConnection");
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Pairs a CommClient with the URL it was built for and the HTTP client it owns, so a URL
     * change can be detected and the connections released.
     */
    static class ClientWrapper {
        private final String url;

        private final CommClient client;

        private final CloseableHttpClient customClient;

        private final Map<Class<?>, Object> callerMap = new ConcurrentHashMap<>();

        public ClientWrapper(String url) {
            this.url = url;
            HTTPCommClient httpClient = new HTTPCommClient(parseProperties(url));
            // Connect and pool-lease timeouts are 10 s (10,000 ms), and the socket read timeout is
            // 15 min (900,000 ms), which leaves room for long streams; useSystemProperties picks
            // up JVM networking settings.
            this.customClient = HttpClientBuilder.create()
                    .useSystemProperties()
                    .setDefaultRequestConfig(RequestConfig.custom()
                            .setConnectTimeout(10 * 1000)
                            .setSocketTimeout(15 * 60 * 1000)
                            .setConnectionRequestTimeout(10 * 1000)
                            .build())
                    .build();
            this.client = httpClient.withCustomHttpClient(customClient);
        }

        public boolean matchURL(String anotherUrl) {
            return Objects.equals(url, anotherUrl);
        }

        /**
         * Closing the HTTP client releases its pooled connections; an error while closing is
         * ignored because the wrapper is being discarded.
         */
        public void close() {
            try {
                customClient.close();
            } catch (IOException e) {
                // ignore
            }
        }

        public Object createCaller(Class<?> clazz) {
            // Keeps one proxy per interface class for the life of this wrapper.
            return callerMap.computeIfAbsent(clazz, client::createCaller);
        }

        public CommClient getClient() {
            return client;
        }
    }
}
