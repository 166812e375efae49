package com.fr.web.socketio;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * WebSocket push server: the stored protocol chooses SSL start; it is read by scheme or by
 * name in any case, and a value that is not recognised starts the server plain.
 */
class WebSocketProtocolTest {

    @Test
    void storedValueSelectsSslOrFallsBackToPlain() {
        assertEquals(WebSocketProtocol.SSL, WebSocketProtocol.parse("WSS"));
        assertEquals(WebSocketProtocol.SSL, WebSocketProtocol.parse("ssl"));
        assertEquals(WebSocketProtocol.PLAIN, WebSocketProtocol.parse("tls"));
        assertEquals(WebSocketProtocol.PLAIN, WebSocketProtocol.parse(null));
    }
}
