package com.fr.cbb.websocket.core;

import com.fr.cbb.websocket.utils.WebSocketEnv;
import com.fr.log.FineLoggerFactory;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.ssl.SslHandler;

import javax.net.ssl.SSLEngine;

/**
 * Channel setup of the socket.io server. Restricts the TLS protocols and cipher suites to those
 * of the running {@link WebSocketConfiguration}, when it names any.
 */
public class SocketIOChannelInitializer extends com.fr.third.socketio.SocketIOChannelInitializer {

    @Override
    protected void addSslHandler(ChannelPipeline pipeline) {
        super.addSslHandler(pipeline);
        ChannelHandler handler = pipeline.get(SSL_HANDLER);
        if (!(handler instanceof SslHandler)) {
            return;
        }
        SSLEngine engine = ((SslHandler) handler).engine();
        WebSocketConfiguration configuration = WebSocketEnv.getConfig();
        try {
            String[] protocols = configuration.getNettyProtocols();
            if (protocols != null) {
                engine.setEnabledProtocols(protocols);
            }
            String[] ciphers = configuration.getNettyCiphers();
            if (ciphers != null) {
                engine.setEnabledCipherSuites(ciphers);
            }
        } catch (IllegalArgumentException e) {
            // an unknown protocol or cipher name: keep the engine defaults
            FineLoggerFactory.getLogger().warn("websocket TLS restriction ignored: " + e.getMessage());
        }
    }
}
