package com.fr.web.socketio;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * WebSocket push server, error path: an event pushed before the server's tool box is
 * initialized (or after it closed) fails at once instead of being dropped silently.
 */
class WebSocketToolBoxTest {

    @Test
    void sendBeforeInitFails() {
        WebSocketToolBox.close();
        assertThrows(IllegalStateException.class, () -> WebSocketToolBox.sendEvent("/fdl", "client-1", "refresh"));
    }
}
