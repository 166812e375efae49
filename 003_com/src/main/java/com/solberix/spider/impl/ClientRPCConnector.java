/*
 * Runs the engine in a separate local process and talks to it over plaintext gRPC on localhost.
 * start launches the process, logs its output from a single-thread executor, rebuilds the channel
 * if a destroy cleared it, then sends the kryo-serialized properties through a blocking init call;
 * status moves to STARTING and then SUCCESS or FAIL. destroy stops the process, then the channel,
 * then the log executor, leaving each null until the next start. start and destroy synchronize on
 * the singleton.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.Attributes;
import com.lorbenex.grpc.shaded.io.grpc.ManagedChannel;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.lorbenex.grpc.shaded.io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import com.solberix.config.ClientConfig;
import com.solberix.config.GrpcKey;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.SpiderLocalProcess;
import com.solberix.spider.SpiderProcess;
import com.solberix.spider.api.ClientConnector;
import com.solberix.spider.api.Status;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.InitProto;
import com.solberix.spider.rpc.generated.InitServiceGrpc;
import com.solberix.spider.utils.Banner;
import com.fr.log.FineLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public enum ClientRPCConnector implements ClientConnector {
    INSTANCE;

    private final static String CLIENT_TAG = "[spider-client]";

    /**
     * Replaced by a fresh process on each start and set to null by destroyProcess.
     */
    private SpiderProcess process = new SpiderLocalProcess();
    private BufferedReader serverReader;

    /**
     * Declared after process because buildChannel reads process during field initialisation;
     * destroy nulls it and start rebuilds it.
     */
    private ManagedChannel channel = buildChannel();

    private ExecutorService logService;
    private Status status = Status.NOT_START;

    @Override
    public synchronized void start(@NotNull Map<String, String> properties) {
        // Only a never-started or destroyed connector may start; any other state only logs a
        // warning.
        if (status != Status.NOT_START && status != Status.DESTROYED) {
            FineLoggerFactory.getLogger().warn("{} spider was started, you should call destroy first", CLIENT_TAG);
            return;
        }

        try {
            status = Status.STARTING;
            // startSpiderProcess returns false only when launching throws an IOException.
            if (startSpiderProcess()) {
                // The channel is null only after a destroy; rebuilding it here, after the new
                // process exists, takes that process's ports.
                if (channel == null) {
                    channel = buildChannel();
                }
                initSpiderWithProperties(properties);
            } else {
                throw new IllegalStateException("spider process start fail");
            }
            status = Status.SUCCESS;
        } catch (Throwable throwable) {
            FineLoggerFactory.getLogger().error("Spider start fail.", throwable);
            status = Status.FAIL;
        }
    }


    @Override
    public synchronized void destroy() {
        destroyProcess();
        shutdownChannel();
        shutdownLogService();
        // Status is set last, after all three resources are released.
        status = Status.DESTROYED;
    }

    @Override
    public Status status() {
        return status;
    }

    private synchronized void destroyProcess() {
        if (process != null) {
            process.destroy();
            FineLoggerFactory.getLogger().info("{} spider process destroyed, exit code: {}", CLIENT_TAG, process.waitForExit());
            process = null;
            // The reader is closed only when a process existed, since both are created together in
            // startSpiderProcess.
            if (serverReader != null) {
                try {
                    serverReader.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error("{} error while close server reader", CLIENT_TAG, e);
                }
                FineLoggerFactory.getLogger().info("{} closed server reader", CLIENT_TAG);
                serverReader = null;
            }
        }
    }

    private synchronized void shutdownChannel() {
        if (this.channel != null) {
            // shutdownNow cancels in-flight calls; awaitTermination waits up to five seconds and
            // its boolean result is what gets logged.
            this.channel.shutdownNow();
            try {
                FineLoggerFactory.getLogger().info("{} closed channel {}", CLIENT_TAG, this.channel.awaitTermination(5L, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the channel is still cleared below.
                Thread.currentThread().interrupt();
            }
            this.channel = null;
        }
    }

    private synchronized void shutdownLogService() {
        if (logService != null) {
            // shutdownNow interrupts the reader task; the logged boolean is true only if it ended
            // within five seconds.
            logService.shutdownNow();
            try {
                FineLoggerFactory.getLogger().info("{} closed log service {}", CLIENT_TAG, logService.awaitTermination(5L, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            logService = null;
        }
    }

    public ManagedChannel getChannel() {
        return channel;
    }

    /**
     * The local socket picker pins the client side to the process's client port, so both ends of
     * the connection come from the process; message and metadata size limits come from
     * ClientConfig.
     */
    @SuppressWarnings("deprecation")
    private ManagedChannel buildChannel() {
        return NettyChannelBuilder.forAddress("localhost", process.getServerPort())
                .maxInboundMessageSize(ClientConfig.INSTANCE.getInt(GrpcKey.GRPC_MESSAGE_MAX_SIZE))
                .maxInboundMetadataSize(ClientConfig.INSTANCE.getInt(GrpcKey.GRPC_META_MAX_SIZE))
                .localSocketPicker(new NettyChannelBuilder.LocalSocketPicker() {
                    @Override
                    public SocketAddress createSocketAddress(SocketAddress remoteAddress, Attributes attrs) {
                        return new InetSocketAddress("localhost", process.getClientPort());
                    }
                })
                .usePlaintext()
                .build();
    }

    private void initSpiderWithProperties(@NotNull Map<String, String> properties) {
        try {
            // The server process may still be starting: the call waits until the channel is ready.
            InitServiceGrpc.InitServiceBlockingStub blockingStub = InitServiceGrpc.newBlockingStub(channel).withWaitForReady()
                    .withDeadlineAfter(10, TimeUnit.MINUTES);
            // The whole property map travels as one kryo-serialized byte string.
            InitProto.ResultStruct resultStruct = blockingStub.initSpiderEngine(
                    InitProto.PropertiesStruct.newBuilder()
                            .setProperties(ByteString.copyFrom(SerializeUtils.kryoSerialize(properties)))
                            .build()
            );
            // A false result is not treated as failure: start still records SUCCESS and only the
            // banner and port log are skipped.
            if (resultStruct.getResult()) {
                FineLoggerFactory.getLogger().info(Banner.scan());
                FineLoggerFactory.getLogger().info("{} spider server start success, port {}", CLIENT_TAG, process.getServerPort());
            }
        } catch (StatusRuntimeException e) {
            // gRPC status errors are converted and rethrown, so start records FAIL.
            throw RPCExceptionUtils.handle(e);
        }
    }

    private boolean startSpiderProcess() {
        // A new process object replaces the one from field initialisation or the previous run.
        process = new SpiderLocalProcess();
        try {
            process.start();
            // The server's output is read and logged, so the process never blocks on a full pipe.
            serverReader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            logService = Executors.newSingleThreadExecutor();
            // Copied to a local so the task keeps the reader it started with even after destroy
            // nulls the field.
            BufferedReader reader = serverReader;
            logService.execute(() -> {
                try {
                    // The loop ends when the process closes its output or the read throws.
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        FineLoggerFactory.getLogger().info("{} {}", CLIENT_TAG, line);
                    }
                } catch (IOException ignore) {
                    // closed by destroy
                }
            });
        } catch (IOException e) {
            // Returning false makes start throw IllegalStateException, which ends in FAIL.
            FineLoggerFactory.getLogger().error("{} start process error", CLIENT_TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Both port getters read from the current process, so they must not be called after
     * destroyProcess.
     */
    public int getClientPort() {
        return process.getClientPort();
    }

    public int getServerPort() {
        return process.getServerPort();
    }

    /**
     * True only after destroy; a connector never started reports false.
     */
    public boolean isDestroyed() {
        return status == Status.DESTROYED;
    }
}
