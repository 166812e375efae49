/*
 * Extends the socket.io server settings with the websocket service's connect, disconnect and event
 * interceptors and with optional TLS protocol and cipher lists. Every setter and getter copies the
 * array, so later changes to a caller's array do not reach the stored settings, and the reverse
 * holds too. The interceptor getters never return null, because the fields start empty and null is
 * stored as an empty array.
 */
package com.fr.cbb.websocket.core;

import com.fr.cbb.websocket.interceptor.EventInterceptor;
import com.fr.cbb.websocket.interceptor.Interceptor;
import com.fr.third.socketio.Configuration;

/**
 * socket.io server settings plus the interceptors and the TLS protocol and cipher restrictions of
 * the websocket service.
 */
public class WebSocketConfiguration extends Configuration {

    private Interceptor[] connectInterceptors = new Interceptor[0];

    private Interceptor[] disconnectInterceptors = new Interceptor[0];

    private EventInterceptor[] eventInterceptors = new EventInterceptor[0];

    /**
     * TLS protocols the server may use; null for the JDK defaults.
     */
    private String[] nettyProtocols;

    /**
     * Cipher suites the server may use; null for the JDK defaults.
     */
    private String[] nettyCiphers;

    public WebSocketConfiguration() {
        super();
    }

    public Interceptor[] getConnectInterceptors() {
        return connectInterceptors.clone();
    }

    public void setConnectInterceptors(Interceptor[] connectInterceptors) {
        this.connectInterceptors = connectInterceptors == null ? new Interceptor[0] : connectInterceptors.clone();
    }

    public Interceptor[] getDisconnectInterceptors() {
        return disconnectInterceptors.clone();
    }

    public void setDisconnectInterceptors(Interceptor[] disconnectInterceptors) {
        this.disconnectInterceptors = disconnectInterceptors == null ? new Interceptor[0] : disconnectInterceptors.clone();
    }

    public EventInterceptor[] getEventInterceptors() {
        return eventInterceptors.clone();
    }

    public void setEventInterceptors(EventInterceptor[] eventInterceptors) {
        this.eventInterceptors = eventInterceptors == null ? new EventInterceptor[0] : eventInterceptors.clone();
    }

    public String[] getNettyProtocols() {
        return nettyProtocols == null ? null : nettyProtocols.clone();
    }

    public void setNettyProtocols(String[] nettyProtocols) {
        // A null or an empty array both become null, so an empty list cannot switch off every
        // protocol. For example, setNettyProtocols(new String[0]) makes getNettyProtocols return
        // null, and the engine keeps its defaults.
        this.nettyProtocols = nettyProtocols == null || nettyProtocols.length == 0 ? null : nettyProtocols.clone();
    }

    public String[] getNettyCiphers() {
        return nettyCiphers == null ? null : nettyCiphers.clone();
    }

    public void setNettyCiphers(String[] nettyCiphers) {
        // Follows the same rule as the protocols: null or empty means no cipher restriction.
        this.nettyCiphers = nettyCiphers == null || nettyCiphers.length == 0 ? null : nettyCiphers.clone();
    }
}
