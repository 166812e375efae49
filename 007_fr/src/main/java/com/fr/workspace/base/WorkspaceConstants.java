/*
 * Holds the string keys shared by the remote design client: request parameter and header names,
 * the endpoint paths the HTTP connector appends to the server address, and the field names read
 * from JSON replies.
 */
package com.fr.workspace.base;

public class WorkspaceConstants {
    // 请求参数名
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    /**
     * Besides naming a parameter, this key is also the HTTP header that carries the session token
     * on every RPC request sent to the channel endpoint.
     */
    public static final String TOKEN = "token";
    public static final String ID = "id";
    public static final String IP = "ip";

    public static final String CONTROLLER_PREFIX = "/remote/design";
    public static final String CONTROLLER_TOKEN = "/token";
    public static final String CONTROLLER_VERIFY = "/verify";
    public static final String CONTROLLER_CHECK = "/check";
    public static final String CONTROLLER_VERSION = "/version";
    public static final String CONTROLLER_BRANCH = "/branch";
    public static final String CONTROLLER_SERVICE_LIST = "/service";
    public static final String CONTROLLER_MAIN_VERSION = "/main/version";
    public static final String VT = "/vt";
    public static final String CONTROLLER_RECORD = "/record";
    /**
     * Endpoint that receives binary RPC payloads once a channel exists; the other paths here are
     * JSON requests made around login.
     */
    public static final String CONTROLLER_CHANNEL = "/channel";
    public static final String CONTROLLER_NETTY_PORT = "/netty";
    public static final String CONTROLLER_SOCKETIO_PORT = "/socketio";

    public static final String WS_NAMESPACE = "/workspace";

    public static final String WS_LOGRECORD = "remote log record";
    public static final String CONFIG_MODIFY = "config_modify";

    /**
     * The request helper reads each reply's payload from this field, such as the token from the
     * verify reply or the server version.
     */
    public static final String RESPONSE_DATA = "data";
    public static final String RESPONSE_ERROR_CODE = "errorCode";
    public static final String RESPONSE_ERROR_MSG = "errorMsg";

    public static final String NOT_SUPPORT_VT = "11100016";

    public static final String DESIGNER_JAR_VERSION="designerJarVersion";
    public static final String SERVER_JAR_VERSION="serverJarVersion";
    public static final String MAIN_VERSION="mainVersion";
    public static final String FRONT_SEED = "frontSeed";
    public static final String FRONT_SM4KEY = "frontSM4Key";
    public static final String TRANSMISSION_ENCRYPTION = "transmissionEncryption";
    public static final String ENCRYPT_VERSION = "encryptVersion";
    public static final String ENCRYPTION_TYPE = "encryptionType";
    public static final String ENCRYPTION_KEY = "encryptionKey";
    public static final String TRANS_ENCRYPT_LEVEL = "transEncryptLevel";
}
