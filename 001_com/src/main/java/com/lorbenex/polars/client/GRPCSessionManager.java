/*
 * Builds the client entry point and keeps its parts: a transport manager whose listener swaps in a
 * new block client each time it reports a connection, a client service manager, and a gRPC server
 * manager that exists only when the config enables it. start0 starts these in a fixed order
 * (transport, then client, then service manager, then server manager) and registers a close step
 * for each with closer. apply() hands out sessions built over whatever client is current at that
 * moment. The listener writes client and start0 reads it, so that field is the state they share.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.PolarsClientCenter;
import com.lorbenex.polars.api.PolarsClientGrpcServerManager;
import com.lorbenex.polars.api.PolarsClientServiceManager;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.SessionProvider;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.transport.TransportManager;

import io.grpc.ClientInterceptor;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type Grpc session manager.
 * 对外暴露的client接口
 */
public class GRPCSessionManager
        extends BaseCloseable
        implements PolarsClientCenter, SessionProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(GRPCSessionManager.class);

    private final Config config;
    private BlockClient client;
    private TransportManager transportManager;
    private PolarsClientServiceManager polarsClientServiceManager;
    private PolarsClientGrpcServerManager polarsClientGrpcServerManager;

    /**
     * Instantiates a new Grpc session manager.
     *
     * @param config the config
     */
    public GRPCSessionManager(Config config) {
        // Delegates with an empty interceptor array, so the clients the listener builds get no
        // interceptors.
        this(config, new ClientInterceptor[0]);
    }

    /**
     * Instantiates a new Grpc session manager.
     *
     * @param config             the config
     * @param clientInterceptors the client interceptors
     */
    public GRPCSessionManager(Config config, ClientInterceptor[] clientInterceptors) {
        this.config = config;
        transportManager = new TransportManager();
        // Runs for each reported connection: the old client is closed before a new one replaces
        // it, so only one client holds a channel at a time. Any IOException from that close is
        // rethrown unchecked.
        transportManager.addListener((connectionInfo) -> {
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    throw new RuntimeException("Client close error", e);
                }
            }
            // The mode comes from the connection's own config, not this manager's config. DIRECT
            // picks ClusterBlockClient; DEBUG, LOCAL and DIRECT_STANDALONE share LocalBlockClient;
            // any other mode throws.
            switch (connectionInfo.getConfig().getServerMode()) {
                case DIRECT:
                    client = new ClusterBlockClient(
                            connectionInfo.getConfig(),
                            connectionInfo.getPort(),
                            clientInterceptors);
                    break;
                case DEBUG:
                case LOCAL:
                case DIRECT_STANDALONE:
                    // The replacement is only constructed here. start() is called on client in
                    // start0.
                    client = new LocalBlockClient(
                            connectionInfo.getConfig(),
                            connectionInfo.getPort(),
                            clientInterceptors);
                    break;
                default:
                    throw new UnsupportedOperationException(connectionInfo.getConfig().getServerMode().toString());
            }
        });
        this.polarsClientServiceManager = SimplePolarsClientServiceManager.create(config);
        // When the flag is false the field stays null, which getPolarsClientGrpcServerManager
        // reports as an empty Optional.
        if (config.enableClientGrpcServer()) {
            this.polarsClientGrpcServerManager =
                    SimplePolarsClientGrpcServerManager.create(
                            config,
                            polarsClientServiceManager
                    );
        }
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public PolarsClientServiceManager getPolarsClientServiceManager() {
        return polarsClientServiceManager;
    }

    @Override
    public Optional<PolarsClientGrpcServerManager> getPolarsClientGrpcServerManager() {
        return Optional.ofNullable(polarsClientGrpcServerManager);
    }

    @Override
    public Session apply() {
        // Each call wraps the client current at call time. Before start, or after the close step
        // below, that value may be null.
        return new GRPCSession(client);
    }

    @Override
    protected void start0() {
        // client is assigned only by the listener registered in the constructor. That listener
        // must have run during this call for the client.start() line below to have a client.
        transportManager.start(config);
        closer.register(() -> {
            if (transportManager != null) {
                transportManager.stop();
                transportManager.stop();
            }
        });
        this.client.start();
        // Setting client to null after closing means a later listener call skips the close step
        // and does not close this client a second time.
        closer.register(() -> {
            if (client != null) {
                client.close();
                client = null;
            }
        });
        this.polarsClientServiceManager.start();
        closer.register(polarsClientServiceManager);
        // Reads the same flag as the constructor. The server manager was created only if it was
        // true there.
        if (config.enableClientGrpcServer()) {
            this.polarsClientGrpcServerManager.start();
            closer.register(polarsClientGrpcServerManager);
        }
    }
}
