/*
 * Keeps the websocket server settings as configuration holders, one per @Identifier key, with
 * defaults set at field initialization. Each setting has a getter and setter that read or write
 * its holder. getInstance hands out the instance managed by ConfigContext and caches it. Key and
 * trust store passwords pass through StorageEncryptors on the way in and out, while the raw
 * accessors move the stored ciphertext untouched. A few setters also push their value to
 * WebSocketEnv. getValidHostName, getAvailablePorts and isUseJavaxWebSocket combine stored values
 * with cluster or environment state, and clone gives the copy its own holders.
 */
package com.fr.web;

import com.fr.cbb.websocket.utils.WebSocketEnv;
import com.fr.cluster.ClusterBridge;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldWebSocketConfigProvider;
import com.fr.security.encryption.storage.StorageEncryptors;
import com.fr.stable.StringUtils;
import com.fr.web.socketio.WebSocketProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 关于websocket 平台默认配置文件
 *
 * @description: websocket 平台默认配置文件
 */
public class WebSocketConfig extends DefaultConfiguration implements PlatformScaffoldWebSocketConfigProvider {
    /**
     * Second default listen port; the default list is DEFAULT_PORT_1 followed by this one, so
     * getPort starts as [38888, 39888].
     */
    private static final int DEFAULT_PORT_2 = 39888;

    private static final int DEFAULT_PORT_1 = 38888;
    /**
     * Default for the single requestPort setting, which getAvailablePorts does not include; only
     * the requestPorts list takes part there.
     */
    private static final int DEFAULT_REQUEST_PORT = 38889;

    /**
     * Caches what getInstance fetched; volatile so a value written by one thread is seen by the
     * others.
     */
    private static volatile WebSocketConfig config = null;

    @Identifier("port")
    private ColConf<Collection<Integer>> port = Holders.collection(
            newList(DEFAULT_PORT_1, DEFAULT_PORT_2), Integer.class);

    @Identifier("usingProxy")
    private Conf<Boolean> usingProxy = Holders.simple(false);

    @Identifier("requestPort")
    private Conf<Integer> requestPort = Holders.simple(DEFAULT_REQUEST_PORT);

    /**
     * Passing a zero-length Integer array to the varargs newList makes the default an empty list,
     * not a one-element list holding the array.
     */
    @Identifier("requestPorts")
    private ColConf<Collection<Integer>> requestPorts = Holders.collection(newList(new Integer[0]), Integer.class);

    /**
     * When true, getValidHostName prefers the current cluster node's IP over hostName.
     */
    @Identifier("usingClusterDynamicHostName")
    private Conf<Boolean> usingClusterDynamicHostName = Holders.simple(false);

    /**
     * Fallback address for getValidHostName whenever the cluster address is not used.
     */
    @Identifier("hostName")
    private Conf<String> hostName = Holders.simple("0.0.0.0");

    @Identifier("socketContext")
    private Conf<String> socketContext = Holders.simple("/socket.io");

    /**
     * Stored as the protocol's string form; getProtocol parses it back into a WebSocketProtocol.
     */
    @Identifier("protocol")
    private Conf<String> protocol = Holders.simple(WebSocketProtocol.PLAIN.getProtocol());

    @Identifier("keyStore")
    private Conf<String> keyStore = Holders.simple("");

    /**
     * Separate from keyStorePasswordEncrypted: only getOldKeyStorePassword reads this holder, and
     * no setter in this class writes it.
     */
    @Identifier("keyStorePassword")
    private Conf<String> keyStorePassword = Holders.simple("");

    @Identifier("keyStoreFormat")
    private Conf<String> keyStoreFormat = Holders.simple("JKS");

    /**
     * Holds the key store password after StorageEncryptors.encrypt; setKeyStorePassword encrypts
     * into it and getKeyStorePassword decrypts out of it.
     */
    @Identifier("keyStorePasswordEncrypted")
    private Conf<String> keyStorePasswordEncrypted = Holders.simple("");

    @Identifier("trustStore")
    private Conf<String> trustStore = Holders.simple("");

    @Identifier("trustStorePassword")
    private Conf<String> trustStorePassword = Holders.simple("");

    @Identifier("trustStoreFormat")
    private Conf<String> trustStoreFormat = Holders.simple("JKS");

    /**
     * Same role for the trust store password as keyStorePasswordEncrypted has for the key store.
     */
    @Identifier("trustStorePasswordEncrypted")
    private Conf<String> trustStorePasswordEncrypted = Holders.simple("");

    @Identifier("randomSession")
    private Conf<Boolean> randomSession = Holders.simple(false);

    @Identifier("corsOriginConfig")
    private Conf<String> corsOriginConfig = Holders.simple("");

    @Identifier("webSocketTokenInHeader")
    private Conf<Boolean> webSocketTokenInHeader = Holders.simple(false);

    @Identifier("pwdEncrypted")
    private Conf<Boolean> pwdEncrypted = Holders.simple(false);

    /**
     * The default allows only TLSv1.2. The cipher default below lists four GCM suites, each with
     * ECDHE or DHE key exchange and RSA.
     */
    @Identifier("nettyEnabledProtocols")
    private ColConf<Collection<String>> nettyEnabledProtocols = Holders.collection(newList("TLSv1.2"), String.class);

    @Identifier("nettyEnabledCiphers")
    private ColConf<Collection<String>> nettyEnabledCiphers = Holders.collection(newList("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256"), String.class);

    @Identifier("secureWebSocketConnection")
    private Conf<Boolean> secureWebSocketConnection = Holders.simple(false);

    /**
     * 是否启用javax websocket协议，默认开启
     */
    @Identifier("useJavaxWebSocket")
    private Conf<Boolean> useJavaxWebSocket = Holders.simple(true);

    /**
     * 64 * 1024 = 65536; the two buffer sizes below default to 8 * 1024 = 8192.
     */
    @Identifier("maxFramePayloadLength")
    private Conf<Integer> maxFramePayloadLength = Holders.simple(64 * 1024);

    @Identifier("maxBinaryMessageBufferSize")
    private Conf<Integer> maxBinaryMessageBufferSize = Holders.simple(8 * 1024);

    @Identifier("maxTextMessageBufferSize")
    private Conf<Integer> maxTextMessageBufferSize = Holders.simple(8 * 1024);

    @Identifier("reconnectionAttempts")
    private Conf<Integer> reconnectionAttempts = Holders.simple(5);

    @Identifier("reconnectionDelay")
    private Conf<Integer> reconnectionDelay = Holders.simple(1);

    @Identifier("reconnectionDelayMax")
    private Conf<Integer> reconnectionDelayMax = Holders.simple(10);

    /**
     * Lazy lookup: the first call asks ConfigContext, and later calls return the cached reference
     * without asking again.
     */
    public static WebSocketConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(WebSocketConfig.class);
        }
        return config;
    }

    /**
     * Builds an ArrayList holding the arguments in order, which, unlike Arrays.asList, can grow
     * and shrink; used for the collection defaults.
     */
    private <T> List<T> newList(T... args) {
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, args);
        return list;
    }

    public Integer[] getPort() {
        // Copies the stored collection into a new array on each call, so changes to the returned
        // array don't reach the setting.
        return port.get().toArray(new Integer[0]);
    }

    public void setPort(Integer... ports) {
        // A varargs call with no arguments stores an empty list.
        port.set(Arrays.asList(ports));
    }

    public boolean isUsingProxy() {
        return usingProxy.get();
    }

    public void setUsingProxy(boolean usingProxy) {
        this.usingProxy.set(usingProxy);
    }

    public int getRequestPort() {
        return requestPort.get();
    }

    public void setRequestPort(int requestPort) {
        this.requestPort.set(requestPort);
    }

    public Integer[] getRequestPorts() {
        return requestPorts.get().toArray(new Integer[0]);
    }

    public void setRequestPorts(Integer... ports) {
        requestPorts.set(Arrays.asList(ports));
    }

    public boolean getUsingClusterDynamicHostName() {
        return usingClusterDynamicHostName.get();
    }

    public void setUsingClusterDynamicHostName(boolean usingClusterDynamicHostName) {
        this.usingClusterDynamicHostName.set(usingClusterDynamicHostName);
    }

    public String getHostName() {
        return hostName.get();
    }

    public void setHostName(String hostName) {
        this.hostName.set(hostName);
    }

    public String getSocketContext() {
        return socketContext.get();
    }

    public void setSocketContext(String socketContext) {
        // Besides storing the value, this setter updates WebSocketEnv.
        // setMaxBinaryMessageBufferSize and setMaxTextMessageBufferSize do the same, while the
        // other setters only store.
        WebSocketEnv.setSocketContext(socketContext);
        this.socketContext.set(socketContext);
    }

    public WebSocketProtocol getProtocol() {
        return WebSocketProtocol.parse(protocol.get());
    }

    public void setProtocol(WebSocketProtocol protocol) {
        this.protocol.set(protocol.getProtocol());
    }

    public String getKeyStore() {
        return keyStore.get();
    }

    public void setKeyStore(String keyStore) {
        this.keyStore.set(keyStore);
    }

    public String getOldKeyStorePassword() {
        return this.keyStorePassword.get();
    }

    public String getKeyStorePassword() {
        // Decrypts on each read, so a value put in through setKeyStoreRawPassword must already be
        // in the encrypted form, since it is decrypted here as stored.
        return StorageEncryptors.getInstance().decrypt(this.keyStorePasswordEncrypted.get());
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePasswordEncrypted.set(StorageEncryptors.getInstance().encrypt(keyStorePassword));
    }

    public String getKeyStoreRawPassword() {
        return this.keyStorePasswordEncrypted.get();
    }

    public void setKeyStoreRawPassword(String rawKeyStorePassword) {
        // Stores the given text as is, with no encryption, so it suits values read from
        // getKeyStoreRawPassword, such as when copying between configurations.
        this.keyStorePasswordEncrypted.set(rawKeyStorePassword);
    }

    public String getKeyStoreFormat() {
        return keyStoreFormat.get();
    }

    public void setKeyStoreFormat(String keyStoreFormat) {
        this.keyStoreFormat.set(keyStoreFormat);
    }

    public String getTrustStore() {
        return trustStore.get();
    }

    public void setTrustStore(String trustStore) {
        this.trustStore.set(trustStore);
    }

    public String getOldTrustStorePassword() {
        return this.trustStorePassword.get();
    }

    public String getTrustStorePassword() {
        // Same encrypt-on-write and decrypt-on-read scheme as the key store password, over
        // trustStorePasswordEncrypted.
        return StorageEncryptors.getInstance().decrypt(this.trustStorePasswordEncrypted.get());
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePasswordEncrypted.set(StorageEncryptors.getInstance().encrypt(trustStorePassword));
    }

    public String getTrustStoreRawPassword() {
        return this.trustStorePasswordEncrypted.get();
    }

    public void setTrustStoreRawPassword(String rawTrustStorePassword) {
        this.trustStorePasswordEncrypted.set(rawTrustStorePassword);
    }

    public String getTrustStoreFormat() {
        return trustStoreFormat.get();
    }

    public void setTrustStoreFormat(String trustStoreFormat) {
        this.trustStoreFormat.set(trustStoreFormat);
    }

    public boolean isRandomSession() {
        return randomSession.get();
    }

    public void setRandomSession(boolean randomSession) {
        this.randomSession.set(randomSession);
    }

    public Boolean isPasswordEncrypt() {
        // Returns the pwdEncrypted flag; the password accessors in this class don't consult it and
        // always go through the encrypted holders.
        return this.pwdEncrypted.get();
    }

    public void setPwdEncrypted(Boolean pwdEncrypted) {
        this.pwdEncrypted.set(pwdEncrypted);
    }

    public String getCorsOriginConfig() {
        return corsOriginConfig.get();
    }

    public void setCorsOriginConfig(String corsOriginConfig) {
        this.corsOriginConfig.set(corsOriginConfig);
    }

    public boolean isWebSocketTokenInHeader() {
        return webSocketTokenInHeader.get();
    }

    public void setWebSocketTokenInHeader(boolean webSocketTokenInHeader) {
        this.webSocketTokenInHeader.set(webSocketTokenInHeader);
    }

    public String[] getNettyEnabledProtocols() {
        return nettyEnabledProtocols.get().toArray(new String[0]);
    }

    public void setNettyEnabledProtocols(String... nettyEnabledProtocols) {
        this.nettyEnabledProtocols.set(Arrays.asList(nettyEnabledProtocols));
    }

    public String[] getNettyEnabledCiphers() {
        return nettyEnabledCiphers.get().toArray(new String[0]);
    }

    public void setNettyEnabledCiphers(String... nettyEnabledCiphers) {
        this.nettyEnabledCiphers.set(Arrays.asList(nettyEnabledCiphers));
    }

    public Boolean isSecureWebSocketConnection() {
        return this.secureWebSocketConnection.get();
    }

    public void setSecureWebSocketConnection(Boolean secureWebSocketConnection) {
        this.secureWebSocketConnection.set(secureWebSocketConnection);
    }

    public String getValidHostName() {
        // With the flag on and the current cluster node reporting a non-empty IP, that IP is
        // returned. With the flag off, or an empty IP, the stored hostName is returned, by default
        // 0.0.0.0.
        if (getUsingClusterDynamicHostName()) {
            String ip = ClusterBridge.getView().getCurrent().getIP();
            if (StringUtils.isNotEmpty(ip)) {
                return ip;
            }
        }
        return getHostName();
    }

    public Integer[] getAvailablePorts() {
        // LinkedHashSet keeps first-insertion order and drops repeats. Example: port [38888,
        // 39888] and requestPorts [39888, 40000] give [38888, 39888, 40000] without proxy. With
        // proxy they give [39888, 40000, 38888], because the request ports are added first.
        Set<Integer> ports = new LinkedHashSet<Integer>();
        if (isUsingProxy()) {
            Collections.addAll(ports, getRequestPorts());
            Collections.addAll(ports, getPort());
        } else {
            Collections.addAll(ports, getPort());
            Collections.addAll(ports, getRequestPorts());
        }
        return ports.toArray(new Integer[0]);
    }

    public boolean isUseJavaxWebSocket() {
        // True only when the stored flag is on and WebSocketEnv reports support, so after
        // setUseJavaxWebSocket(true) this can still return false.
        return useJavaxWebSocket.get() && WebSocketEnv.isSupportJavaxWebSocket();
    }

    public void setUseJavaxWebSocket(boolean useJavaxWebSocket) {
        // Stores only the flag; environment support is checked each time isUseJavaxWebSocket is
        // read.
        this.useJavaxWebSocket.set(useJavaxWebSocket);
    }

    public Integer getMaxFramePayloadLength() {
        return maxFramePayloadLength.get();
    }

    public void setMaxFramePayloadLength(Integer maxFramePayloadLength) {
        this.maxFramePayloadLength.set(maxFramePayloadLength);
    }

    public int getMaxBinaryMessageBufferSize() {
        return this.maxBinaryMessageBufferSize.get();
    }

    public void setMaxBinaryMessageBufferSize(int maxBinaryMessageBufferSize) {
        WebSocketEnv.setMaxBinaryMessageBufferSize(maxBinaryMessageBufferSize);
        this.maxBinaryMessageBufferSize.set(maxBinaryMessageBufferSize);
    }

    public int getMaxTextMessageBufferSize() {
        return this.maxTextMessageBufferSize.get();
    }

    public void setMaxTextMessageBufferSize(int maxTextMessageBufferSize) {
        WebSocketEnv.setMaxTextMessageBufferSize(maxTextMessageBufferSize);
        this.maxTextMessageBufferSize.set(maxTextMessageBufferSize);
    }

    public int getReconnectionAttempts() {
        return this.reconnectionAttempts.get();
    }

    public void setReconnectionAttempts(int reconnectionAttempts) {
        this.reconnectionAttempts.set(reconnectionAttempts);
    }

    public int getReconnectionDelay() {
        return this.reconnectionDelay.get();
    }

    public void setReconnectionDelay(int reconnectionDelay) {
        this.reconnectionDelay.set(reconnectionDelay);
    }

    public int getReconnectionDelayMax() {
        return this.reconnectionDelayMax.get();
    }

    public void setReconnectionDelayMax(int reconnectionDelayMax) {
        this.reconnectionDelayMax.set(reconnectionDelayMax);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so each holder is cloned below to keep the copy's
        // setters from writing into this instance's holders. A new holder field needs its own line
        // here too, or the two objects will share it.
        WebSocketConfig config = (WebSocketConfig) super.clone();
        config.port = (ColConf<Collection<Integer>>) this.port.clone();
        config.usingProxy = (Conf<Boolean>) this.usingProxy.clone();
        config.requestPort = (Conf<Integer>) this.requestPort.clone();
        config.requestPorts = (ColConf<Collection<Integer>>) this.requestPorts.clone();
        config.usingClusterDynamicHostName = (Conf<Boolean>) this.usingClusterDynamicHostName.clone();
        config.hostName = (Conf<String>) this.hostName.clone();
        config.socketContext = (Conf<String>) this.socketContext.clone();
        config.protocol = (Conf<String>) this.protocol.clone();
        config.keyStore = (Conf<String>) this.keyStore.clone();
        config.keyStorePassword = (Conf<String>) this.keyStorePassword.clone();
        config.keyStoreFormat = (Conf<String>) this.keyStoreFormat.clone();
        config.keyStorePasswordEncrypted = (Conf<String>) this.keyStorePasswordEncrypted.clone();
        config.trustStore = (Conf<String>) this.trustStore.clone();
        config.trustStorePassword = (Conf<String>) this.trustStorePassword.clone();
        config.trustStoreFormat = (Conf<String>) this.trustStoreFormat.clone();
        config.trustStorePasswordEncrypted = (Conf<String>) this.trustStorePasswordEncrypted.clone();
        config.randomSession = (Conf<Boolean>) this.randomSession.clone();
        config.corsOriginConfig = (Conf<String>) this.corsOriginConfig.clone();
        config.webSocketTokenInHeader = (Conf<Boolean>) this.webSocketTokenInHeader.clone();
        config.pwdEncrypted = (Conf<Boolean>) this.pwdEncrypted.clone();
        config.nettyEnabledProtocols = (ColConf<Collection<String>>) this.nettyEnabledProtocols.clone();
        config.nettyEnabledCiphers = (ColConf<Collection<String>>) this.nettyEnabledCiphers.clone();
        config.secureWebSocketConnection = (Conf<Boolean>) this.secureWebSocketConnection.clone();
        config.useJavaxWebSocket = (Conf<Boolean>) this.useJavaxWebSocket.clone();
        config.maxFramePayloadLength = (Conf<Integer>) this.maxFramePayloadLength.clone();
        config.maxBinaryMessageBufferSize = (Conf<Integer>) this.maxBinaryMessageBufferSize.clone();
        config.maxTextMessageBufferSize = (Conf<Integer>) this.maxTextMessageBufferSize.clone();
        config.reconnectionAttempts = (Conf<Integer>) this.reconnectionAttempts.clone();
        config.reconnectionDelay = (Conf<Integer>) this.reconnectionDelay.clone();
        config.reconnectionDelayMax = (Conf<Integer>) this.reconnectionDelayMax.clone();
        return config;
    }
}
