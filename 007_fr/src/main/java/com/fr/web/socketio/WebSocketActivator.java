/*
 * Starts and stops the module's Socket.IO websocket server. start reads WebSocketConfig into a
 * WebSocketConfiguration, fills in missing request ports and switches on proxy use in cluster
 * mode, then registers the servlet filter and the javax websocket check. Under a named lock it
 * migrates stored passwords and starts the server, falling back from SSL to plain if SSL setup or
 * startup throws. startServer binds the first free configured port, wires in the interceptors and
 * listeners gathered by findMutable (including the two that prepare adds), starts the server and
 * subscribes a queue consumer that relays events to local clients. stop undoes these steps, and
 * session-channel storage setup and clearing run on one dedicated thread.
 */
package com.fr.web.socketio;

import com.fr.cbb.websocket.auth.WebSocketAuthorizationManager;
import com.fr.cbb.websocket.core.SocketIOChannelInitializer;
import com.fr.cbb.websocket.core.WebSocketClientProvider;
import com.fr.cbb.websocket.core.WebSocketConfiguration;
import com.fr.cbb.websocket.core.WebSocketServerFactory;
import com.fr.cbb.websocket.core.WebSocketServerProvider;
import com.fr.cbb.websocket.holder.ConnectHolder;
import com.fr.cbb.websocket.holder.DisconnectHolder;
import com.fr.cbb.websocket.holder.EventHolder;
import com.fr.cbb.websocket.holder.MultiTypeEventHolder;
import com.fr.cbb.websocket.interceptor.EventInterceptor;
import com.fr.cbb.websocket.interceptor.Interceptor;
import com.fr.cbb.websocket.utils.SessionChannelStorage;
import com.fr.cbb.websocket.utils.WebSocketEnv;
import com.fr.cluster.ClusterBridge;
import com.fr.collections.utils.FineLockUtils;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.config.Configuration;
import com.fr.invoke.Reflect;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineConsumer;
import com.fr.network.NetworkUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.lifecycle.ErrorTypeHelper;
import com.fr.stable.lifecycle.FineLifecycleFatalError;
import com.fr.third.socketio.SocketIOServer;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.WebSocketConfig;
import com.fr.web.socketio.auth.ServerAuthListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.EnumSet;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.DispatcherType;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class WebSocketActivator extends Activator implements Prepare {

    /**
     * Consumer of the "websocket" topic, created at the end of startServer and closed in stop.
     */
    private FineConsumer consumer;
    /**
     * Server handle set in startServer; the consumer listener reads it to find clients, so it must
     * be assigned before the consumer is created.
     */
    private WebSocketServerProvider server;
    /**
     * Key store stream kept open for the configuration, held here so clearSSL can close it if SSL
     * startup fails.
     */
    private FileInputStream keyStoreStream;
    private FileInputStream trustStoreStream;
    /**
     * One worker thread so that SessionChannelStorage init and clear run on the same named thread
     * in the order they were submitted.
     */
    private final ExecutorService websocketBootstrap = Executors.newSingleThreadExecutor(
            new NamedThreadFactory(WebSocketActivator.class.getSimpleName(), true));

    /*
     * web socket 起server
     */
    @Override
    public void start() {
        final WebSocketConfiguration configuration = new WebSocketConfiguration();
        initSocketConfig(configuration);

        // Each override applies only when set; a null payload length or an empty context or host
        // name leaves the configuration's default.
        Integer maxFramePayloadLength = com.fr.web.WebSocketConfig.getInstance().getMaxFramePayloadLength();
        if (Objects.nonNull(maxFramePayloadLength)) {
            configuration.setMaxFramePayloadLength(maxFramePayloadLength);
        }
        String socketContext = com.fr.web.WebSocketConfig.getInstance().getSocketContext();
        if (StringUtils.isNotEmpty(socketContext)) {
            configuration.setContext(socketContext);
        }
        String validHostName = com.fr.web.WebSocketConfig.getInstance().getValidHostName();
        if (StringUtils.isNotEmpty(validHostName)) {
            configuration.setHostname(validHostName);
        }

        // Fills an empty request-ports array from the single request port before the server
        // starts.
        configRequestPorts();

        // In cluster mode the persisted setting is switched to proxy use inside a configuration
        // transaction.
        if (ClusterBridge.getConfig().isCluster()) {
            Configurations.update(new WorkerAdaptor(WebSocketConfig.class) {
                @Override
                public void run() {
                    WebSocketConfig.getInstance().setUsingProxy(true);
                }
            });
        }

        // Runs before the lock and the server start, so the filter and the support check are in
        // place even if startup later fails.
        initJavaxWebSocket();

        WebSocketProtocol protocol = com.fr.web.WebSocketConfig.getInstance().getProtocol();

        // The configuration gets one listener, and startServer registers a separate instance for
        // the chosen port.
        configuration.setAuthorizationListener(new ServerAuthListener());
        try {
            // Serialises password migration and port binding among callers sharing this lock name;
            // the finally block releases it on every path.
            FineLockUtils.lockViaFineLock(WebSocketActivator.class.getSimpleName());
            // Must run before configSSL, which reads the key and trust store passwords.
            encryptPassword();

            if (protocol == WebSocketProtocol.SSL) {
                // Any exception from configSSL or from startServer, such as a missing store file,
                // is logged; SSL settings are cleared, startup is retried once as plain and PLAIN
                // is recorded. A failure on the retry reaches the outer catch.
                try {
                    configSSL(configuration);
                    startServer(configuration);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().warn(e, "Failed to use SSL when started websocket server.", e);
                    clearSSL(configuration);
                    startServer(configuration);
                    protocol = WebSocketProtocol.PLAIN;
                }
            } else {
                startServer(configuration);
            }
            // Records the protocol actually in use; for example, SSL configured but fallen back
            // gives PLAIN.
            WebSocketEnv.setProtocol(protocol);
        } catch (Exception e) {
            // Every Exception from startup is rethrown as a fatal lifecycle error of type
            // WEBSOCKET.
            throw new FineLifecycleFatalError("Failed to start websocket server.", ErrorTypeHelper.WEBSOCKET, e);
        } finally {
            FineLockUtils.unlockViaFineLock(WebSocketActivator.class.getSimpleName());
        }
    }

    private void startServer(WebSocketConfiguration configuration) throws Exception {
        // Ports are tried in their configured order. For [9001, 9002] with 9001 busy, 9002 is
        // chosen; if both are busy the result is -1 and the error lists "9001,9002".
        Integer[] port = com.fr.web.WebSocketConfig.getInstance().getPort();
        int selectAvailablePort = selectAvailablePort(port);
        if (selectAvailablePort == -1) {
            throw new FineLifecycleFatalError("Port:" + CommonUtils.join(port, ",") + " "
                    + "is already used, cannot start web socket server!", ErrorTypeHelper.WEBSOCKET);
        }
        // The running port and its authorization listener are published before the server object
        // is built.
        WebSocketEnv.setRunningPort(selectAvailablePort);
        WebSocketAuthorizationManager.registerWebSocketAuthorization(selectAvailablePort, new ServerAuthListener());

        configuration.setPort(selectAvailablePort);
        // Entries added with addMutable under each key become arrays at this point, so
        // interceptors take effect only if added before startup.
        configuration.setConnectInterceptors(findMutable(ConnectInterceptorKey.KEY).toArray(new Interceptor[0]));
        configuration.setDisconnectInterceptors(findMutable(DisconnectInterceptorKey.KEY).toArray(new Interceptor[0]));
        configuration.setEventInterceptors(findMutable(EventInterceptorKey.KEY).toArray(new EventInterceptor[0]));

        // Published only after the port and interceptors are set, so readers see the final
        // configuration.
        WebSocketEnv.setConfig(configuration);

        server = WebSocketServerFactory.registerWebSocketServer(configuration);
        SocketIOChannelInitializer initializer = new SocketIOChannelInitializer();
        server.setPipelineFactory(initializer);

        // Every registered holder is attached before startServer, so no client connects without
        // its listeners.
        for (EventHolder evenHolder : findMutable(EventKey.KEY)) {
            server.addEventListener(evenHolder);
        }
        for (MultiTypeEventHolder multiTypeEventHolder : findMutable(MultiTypeEventKey.KEY)) {
            server.addMultiTypeEventListener(multiTypeEventHolder);
        }
        for (ConnectHolder connectHolder : findMutable(ConnectKey.KEY)) {
            server.addConnectListener(connectHolder);
        }
        for (DisconnectHolder disconnectHolder : findMutable(DisconnectKey.KEY)) {
            server.addDisconnectListener(disconnectHolder);
        }

        // Reads the provider's private "socketIOServer" field by reflection to expose the
        // underlying server; renaming that field would break this at runtime.
        SocketIOServerFactory.setSocketIOServer(
                Reflect.on(server).field("socketIOServer").<SocketIOServer>get());

        server.startServer();

        // The consumer is created only after the server has started, so relayed messages look up
        // clients on a running server.
        initMessageConsumer();
    }

    private void initSocketConfig(WebSocketConfiguration configuration) {
        configuration.setRandomSession(com.fr.web.WebSocketConfig.getInstance().isRandomSession());
        // Ping timeout is fixed at 30000 ms; random sessions and the CORS origin come from the
        // config.
        configuration.setPingTimeout(30000);
        configuration.setOrigin(com.fr.web.WebSocketConfig.getInstance().getCorsOriginConfig());
    }

    private int selectAvailablePort(Integer[] port) {
        // Each Integer is unboxed here; an empty array returns -1.
        for (int p : port) {
            if (isPortAvailable(p)) {
                return p;
            }
        }
        return -1;
    }

    private boolean isPortAvailable(int port) {
        return NetworkUtils.bindable(port);
    }

    private void configSSL(WebSocketConfiguration configuration) throws FileNotFoundException {
        // Each store is configured only when its path is non-empty; a missing file throws
        // FileNotFoundException, which start treats as an SSL failure.
        String keyStore = com.fr.web.WebSocketConfig.getInstance().getKeyStore();
        if (StringUtils.isNotEmpty(keyStore)) {
            configuration.setKeyStorePassword(com.fr.web.WebSocketConfig.getInstance().getKeyStorePassword());
            configuration.setKeyStoreFormat(com.fr.web.WebSocketConfig.getInstance().getKeyStoreFormat());
            keyStoreStream = new FileInputStream(new File(keyStore));
            configuration.setKeyStore(keyStoreStream);
        }
        String trustStore = com.fr.web.WebSocketConfig.getInstance().getTrustStore();
        if (StringUtils.isNotEmpty(trustStore)) {
            configuration.setTrustStorePassword(com.fr.web.WebSocketConfig.getInstance().getTrustStorePassword());
            configuration.setTrustStoreFormat(com.fr.web.WebSocketConfig.getInstance().getTrustStoreFormat());
            trustStoreStream = new FileInputStream(new File(trustStore));
            configuration.setTrustStore(trustStoreStream);
        }

        // Netty protocol and cipher lists are set only when secure connections are enabled.
        if (com.fr.web.WebSocketConfig.getInstance().isSecureWebSocketConnection()) {
            configuration.setNettyProtocols(com.fr.web.WebSocketConfig.getInstance().getNettyEnabledProtocols());
            configuration.setNettyCiphers(com.fr.web.WebSocketConfig.getInstance().getNettyEnabledCiphers());
        }
    }

    private void clearSSL(WebSocketConfiguration configuration) {
        // Resets every field that configSSL may have set, so the plain retry carries no SSL state;
        // streams that were never opened are null when closed.
        ResourceIOUtils.close(keyStoreStream);
        keyStoreStream = null;
        ResourceIOUtils.close(trustStoreStream);
        trustStoreStream = null;
        configuration.setKeyStorePassword(null);
        configuration.setKeyStoreFormat(null);
        configuration.setKeyStore(null);
        configuration.setTrustStorePassword(null);
        configuration.setTrustStoreFormat(null);
        configuration.setTrustStore(null);
        configuration.setNettyProtocols(null);
        configuration.setNettyCiphers(null);
    }

    private void configRequestPorts() {
        // Only when the array is empty, the single request port is copied into the request-ports
        // property inside a transaction.
        if (ArrayUtils.isEmpty(com.fr.web.WebSocketConfig.getInstance().getRequestPorts())) {
            Configurations.update(new WorkerAdaptor(WebSocketConfig.class) {
                @Override
                public void run() {
                    WebSocketConfig.getInstance().setRequestPorts(com.fr.web.WebSocketConfig.getInstance().getRequestPort());
                }
            });
        }
    }

    private void encryptPassword() {
        // Outer transaction targets WebSocketConfig. If passwords are not yet flagged as
        // encrypted, the old values are read and set again through the setters, and the flag is
        // then set so later starts skip this. Empty old passwords are left untouched.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                if (!com.fr.web.WebSocketConfig.getInstance().isPasswordEncrypt()) {
                    final String originalKeyStorePassword = com.fr.web.WebSocketConfig.getInstance().getOldKeyStorePassword();
                    final String originalTrustStorePassword = com.fr.web.WebSocketConfig.getInstance().getOldTrustStorePassword();

                    //密码加密，也就是要修改WebSocketConfig对应的属性
                    Configurations.update(new WorkerAdaptor(WebSocketConfig.class) {
                        @Override
                        public void run() {
                            if (StringUtils.isNotEmpty(originalKeyStorePassword)) {
                                com.fr.web.WebSocketConfig.getInstance().setKeyStorePassword(originalKeyStorePassword);
                            }
                            if (StringUtils.isNotEmpty(originalTrustStorePassword)) {
                                com.fr.web.WebSocketConfig.getInstance().setTrustStorePassword(originalTrustStorePassword);
                            }
                            com.fr.web.WebSocketConfig.getInstance().setPwdEncrypted(true);
                        }
                    });
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{WebSocketConfig.class};
            }
        });
    }

    private void initJavaxWebSocket() {
        ServletContext context = this.getModule().findSingleton(ServletContext.class);
        context.addFilter(WebSocketFilter.class.getName(), new WebSocketFilter())
               .addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), false, "/websocket/*");
        try {
            // The Servlet API rejects addListener once the context is initialised; in that case
            // the catch runs the support check immediately instead of at contextInitialized.
            context.addListener(new ServletContextListener() {
                @Override
                public void contextInitialized(ServletContextEvent sce) {
                    checkJavaxWebSocket(sce.getServletContext());
                }

                @Override
                public void contextDestroyed(ServletContextEvent sce) {

                }
            });
        } catch (Exception e) {
            checkJavaxWebSocket(context);
        }
        // Blocks until session-channel storage is initialised on the bootstrap thread.
        initSessionChannel();
    }

    private void checkJavaxWebSocket(ServletContext context) {
        // The container exposes its javax.websocket ServerContainer under this attribute; without
        // it support is off and the use-javax setting is never applied.
        if (context.getAttribute("javax.websocket.server.ServerContainer") == null) {
            FineLoggerFactory.getLogger().error("web container don't support websocket");
            WebSocketEnv.setSupportJavaxWebSocket(false);
        } else {
            WebSocketEnv.setSupportJavaxWebSocket(true);
            FineLoggerFactory.getLogger().info("web container support websocket");
            WebSocketEnv.setUseJavaxWebSocket(com.fr.web.WebSocketConfig.getInstance().isUseJavaxWebSocket());
        }
    }

    private void initMessageConsumer() {
        // Each message names a namespace and a client id. The client is looked up on this node's
        // server, and the event is dropped when no such client is connected here. A malformed id
        // makes UUID.fromString throw inside the listener.
        consumer = MessageQueueHubManager.applyForTopicService("websocket").createTopicConsumer();
        this.consumer.setListener(message -> {
            EventData eventData = (EventData) message.getData();
            WebSocketClientProvider client = server.getSocketIOClient(eventData.getNamespace(), UUID.fromString(eventData.getClientId()));
            if (client != null) {
                client.sendEvent(eventData.getEvent(), eventData.getArgs());
            }
        });
        // Initialised after the consumer, and closed last in stop.
        WebSocketToolBox.init();
    }

    @Override
    public void stop() {
        // The null checks cover a start that failed before the server or consumer was assigned.
        if (this.server != null) {
            this.server.stopImmediately();
        }
        // Only queued; stop does not wait for the clear to finish.
        destroySessionChannel();
        if (this.consumer != null) {
            this.consumer.close();
        }
        WebSocketToolBox.close();
    }

    @Override
    public void prepare() {
        // On connect, the session id is stored under its namespace, as both key and value. On
        // disconnect it is deleted. Errors from the state service are logged so that they do not
        // interrupt the connection.
        this.addMutable(ConnectInterceptorKey.KEY, new Interceptor() {
            @Override
            public void before(WebSocketClientProvider client) {
                String namespace = client.getNameOfNamespace();
                String sessionId = client.getSessionId().toString();
                try {
                    WebSocketToolBox.getWebSocketClientStateService(namespace).put(sessionId, sessionId);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        });

        this.addMutable(DisconnectInterceptorKey.KEY, new Interceptor() {
            @Override
            public void before(WebSocketClientProvider client) {
                String namespace = client.getNameOfNamespace();
                String sessionId = client.getSessionId().toString();
                try {
                    WebSocketToolBox.getWebSocketClientStateService(namespace).delete(sessionId);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        });
    }

    private void initSessionChannel() {
        try {
            // Submits to the single thread and waits; any failure, including interruption, is
            // logged and not rethrown.
            websocketBootstrap.submit((Runnable) SessionChannelStorage::init ).get();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private void destroySessionChannel() {
        // execute returns at once, so the clear may still be running after stop returns.
        websocketBootstrap.execute((Runnable) SessionChannelStorage::clear);
    }

}
