/*
 * Wraps one socket.io server built from a configuration and places the configured interceptors
 * around the listeners callers register. The constructor registers the before connect and
 * disconnect listeners and the event interceptor first, so they precede every listener added
 * later. startServer adds the after listeners only on the first start, so they follow whatever was
 * registered by then. Connect and disconnect listeners can target a named namespace, which is
 * created on demand, while event listeners always go on the server itself. Each interceptor call
 * wraps the raw client in a new WebSocketClientProvider, and an exception from one interceptor is
 * logged without stopping the others.
 */
package com.fr.cbb.websocket.core;

import com.fr.cbb.websocket.holder.ConnectHolder;
import com.fr.cbb.websocket.holder.DisconnectHolder;
import com.fr.cbb.websocket.holder.EventHolder;
import com.fr.cbb.websocket.holder.MultiTypeEventHolder;
import com.fr.cbb.websocket.interceptor.EventInterceptor;
import com.fr.cbb.websocket.interceptor.Interceptor;
import com.fr.log.FineLoggerFactory;
import com.fr.third.socketio.SocketIOClient;
import com.fr.third.socketio.SocketIONamespace;
import com.fr.third.socketio.SocketIOServer;
import com.fr.third.socketio.listener.ClientListeners;
import com.fr.third.socketio.namespace.Namespace;

import java.util.UUID;

/**
 * The socket.io server of the websocket service. Connect and disconnect interceptors of the
 * configuration run before the registered listeners ({@code before}) and after them
 * ({@code after}); event interceptors see each event before its listeners.
 * <p>
 * The server is kept in the field {@code socketIOServer}, which callers read by reflection.
 */
public class WebSocketServerProvider {

    private final SocketIOServer socketIOServer;

    private final WebSocketConfiguration configuration;

    /**
     * Volatile so isStarted reads the latest value without taking the lock that startServer and
     * stopImmediately hold.
     */
    private volatile boolean started = false;

    /**
     * Stays true after a stop, so a restart does not register the after listeners a second time;
     * only read and written under startServer's monitor.
     */
    private boolean afterInterceptorsAdded = false;

    public WebSocketServerProvider(WebSocketConfiguration configuration) {
        this.configuration = configuration;
        this.socketIOServer = new SocketIOServer(configuration);
        registerBeforeInterceptors();
    }

    private void registerBeforeInterceptors() {
        // The interceptor arrays are fetched from the configuration on every connect or
        // disconnect, not captured once here.
        socketIOServer.addConnectListener(client -> runInterceptors(configuration.getConnectInterceptors(), client, true));
        socketIOServer.addDisconnectListener(client -> runInterceptors(configuration.getDisconnectInterceptors(), client, true));
        socketIOServer.addEventInterceptor((client, eventName, args, ackRequest) -> {
            EventInterceptor[] interceptors = configuration.getEventInterceptors();
            // Skips building a client wrapper when no event interceptor is configured.
            if (interceptors.length == 0) {
                return;
            }
            WebSocketClientProvider provider = new WebSocketClientProvider(client);
            for (EventInterceptor interceptor : interceptors) {
                try {
                    interceptor.onEvent(provider, eventName, args);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Shared by the before and after listeners; the flag picks the Interceptor method, and one
     * wrapper serves all interceptors of this call.
     */
    private static void runInterceptors(Interceptor[] interceptors, SocketIOClient client, boolean before) {
        if (interceptors.length == 0) {
            return;
        }
        WebSocketClientProvider provider = new WebSocketClientProvider(client);
        for (Interceptor interceptor : interceptors) {
            try {
                if (before) {
                    interceptor.before(provider);
                } else {
                    interceptor.after(provider);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public SocketIOServer getSocketIOServer() {
        return socketIOServer;
    }

    public WebSocketConfiguration getConfiguration() {
        return configuration;
    }

    public void setPipelineFactory(com.fr.third.socketio.SocketIOChannelInitializer initializer) {
        socketIOServer.setPipelineFactory(initializer);
    }

    /**
     * Null, empty or the default name mean the server itself; any other name is looked up and
     * added when absent, so registering a listener can create a namespace.
     */
    private ClientListeners listenersOf(String namespace) {
        if (namespace == null || namespace.isEmpty() || Namespace.DEFAULT_NAME.equals(namespace)) {
            return socketIOServer;
        }
        SocketIONamespace found = socketIOServer.getNamespace(namespace);
        return found != null ? found : socketIOServer.addNamespace(namespace);
    }

    public <T> void addEventListener(EventHolder<T> holder) {
        // EventHolder has no namespace, so event listeners are always registered on the server
        // itself.
        socketIOServer.addEventListener(holder.getEventName(), holder.getEventClass(), holder.getListener());
    }

    public void addMultiTypeEventListener(MultiTypeEventHolder holder) {
        socketIOServer.addMultiTypeEventListener(holder.getEventName(), holder.getListener(), holder.getEventClasses());
    }

    public void addConnectListener(ConnectHolder holder) {
        // Goes through listenersOf, so a holder with an unknown namespace name creates that
        // namespace.
        listenersOf(holder.getNamespace()).addConnectListener(holder.getListener());
    }

    public void addDisconnectListener(DisconnectHolder holder) {
        listenersOf(holder.getNamespace()).addDisconnectListener(holder.getListener());
    }

    /**
     * Adds the "after" interceptors, on the first start only, behind all listeners registered so
     * far and starts listening.
     */
    public synchronized void startServer() {
        // A call while already running returns at once, so the server is never started twice.
        if (started) {
            return;
        }
        if (!afterInterceptorsAdded) {
            // Added behind every listener registered so far, so after runs last for those;
            // listeners added after the first start run behind the interceptors.
            socketIOServer.addConnectListener(client -> runInterceptors(configuration.getConnectInterceptors(), client, false));
            socketIOServer.addDisconnectListener(client -> runInterceptors(configuration.getDisconnectInterceptors(), client, false));
            afterInterceptorsAdded = true;
        }
        socketIOServer.start();
        // Set only once start returned; if start throws, started stays false and a later call
        // tries again.
        started = true;
        FineLoggerFactory.getLogger().info("websocket server started on port " + configuration.getPort());
    }

    /**
     * Stops the server at once, closing all client connections.
     */
    public synchronized void stopImmediately() {
        if (!started) {
            return;
        }
        // Cleared before stop, so isStarted already reports false while the server shuts down.
        started = false;
        socketIOServer.stop();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * @param namespace namespace name, null or "" for the default one
     * @return the connected client, or null
     */
    public WebSocketClientProvider getSocketIOClient(String namespace, UUID sessionId) {
        SocketIOClient client;
        // When no default namespace is found, the client is looked up on the server directly.
        if (namespace == null || namespace.isEmpty() || Namespace.DEFAULT_NAME.equals(namespace)) {
            SocketIONamespace defaultNamespace = socketIOServer.getNamespace(Namespace.DEFAULT_NAME);
            client = defaultNamespace == null ? socketIOServer.getClient(sessionId) : defaultNamespace.getClient(sessionId);
        } else {
            SocketIONamespace found = socketIOServer.getNamespace(namespace);
            // An unknown namespace gives null here and is not created, unlike in listenersOf.
            client = found == null ? null : found.getClient(sessionId);
        }
        return client == null ? null : new WebSocketClientProvider(client);
    }
}
