/*
 * Two websocket schemes, each with its scheme text; parse maps saved text back to a constant.
 */
package com.fr.web.socketio;

/**
 * WebSocket 服务的协议
 */
public enum WebSocketProtocol {

    /**
     * 明文 ws
     */
    PLAIN("ws"),

    /**
     * 加密 wss
     */
    SSL("wss");

    private final String protocol;

    WebSocketProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * @return 协议名, 保存在配置中
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @return 协议名对应的协议(不区分大小写), 无法识别时为 PLAIN
     */
    public static WebSocketProtocol parse(String protocol) {
        for (WebSocketProtocol value : values()) {
            // Matches either the scheme or the constant name, ignoring case: "WSS" and "ssl" both
            // give SSL, while null or unknown text falls through to PLAIN.
            if (value.protocol.equalsIgnoreCase(protocol) || value.name().equalsIgnoreCase(protocol)) {
                return value;
            }
        }
        return PLAIN;
    }
}
