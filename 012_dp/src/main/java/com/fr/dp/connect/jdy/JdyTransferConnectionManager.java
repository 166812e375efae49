/*
 * Converts a JdyConnection to and from a flat string-keyed map for transfer: serializeAttr writes
 * nine entries under the key constants below, and deserializeAttr reads the same keys back into a
 * new connection. The two methods must stay in step, because a key renamed in only one of them is
 * read back as null by the other. The class is registered as a Spring component and tied to
 * JdyConnection through getConnectionClass.
 */
package com.fr.dp.connect.jdy;

import com.fr.data.impl.Connection;
import com.fr.dp.transfer.AbstractTransferConnectionManager;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class JdyTransferConnectionManager extends AbstractTransferConnectionManager<JdyConnection> {
    /**
     * Map keys shared by serializeAttr and deserializeAttr; changing a value means maps written
     * under the previous key are no longer read.
     */
    private static final String FIELD_API_KEY = "apiKey";
    private static final String FIELD_APPS = "apps";
    private static final String FIELD_AUTO_TIMEZONE = "autoTimezone";
    private static final String FIELD_TIMEZONE = "timezone";
    private static final String FIELD_RETRY = "retry";
    private static final String FIELD_BASE_URL = "baseUrl";
    private static final String FIELD_DEPLOY_MOD = "deployMode";
    private static final String FIELD_OPEN_SSL = "openSSL";
    private static final String FIELD_CERT_FILE_PATH = "certFilePath";

    public Class<? extends Connection> getConnectionClass() {
        return JdyConnection.class;
    }

    @Override
    public void serializeAttr(Map<String, Object> map, JdyConnection connection) {
        map.put(FIELD_API_KEY, connection.getApiKey());
        map.put(FIELD_APPS, connection.getApps());
        map.put(FIELD_AUTO_TIMEZONE, connection.isAutoTimeZone());
        map.put(FIELD_TIMEZONE, connection.getTimeZone());
        map.put(FIELD_RETRY, connection.getRetry());
        map.put(FIELD_BASE_URL, connection.getBaseUrl());
        map.put(FIELD_DEPLOY_MOD, connection.getDeployMode());
        map.put(FIELD_OPEN_SSL, connection.isOpenSSL());
        map.put(FIELD_CERT_FILE_PATH, connection.getCertFilePath());
    }

    @Override
    public JdyConnection deserializeAttr(Map<String, Object> map) {
        JdyConnection connection = new JdyConnection();
        // The first five entries are cast directly, so a value of another type raises
        // ClassCastException and a missing entry passes null to the setter.
        connection.setApiKey((String) map.get(FIELD_API_KEY));
        connection.setApps((String) map.get(FIELD_APPS));
        connection.setAutoTimeZone((Boolean) map.get(FIELD_AUTO_TIMEZONE));
        connection.setTimeZone((String) map.get(FIELD_TIMEZONE));
        connection.setRetry((Integer) map.get(FIELD_RETRY));
        // Only the last four entries have defaults when absent: the built-in API base URL, SAAS
        // deploy mode, SSL off and an empty certificate path.
        String baseUrl = map.get(FIELD_BASE_URL) == null ? "https://api.jiandaoyun.com/api" : (String) map.get(FIELD_BASE_URL);
        connection.setBaseUrl(baseUrl);
        String deployMode = map.get(FIELD_DEPLOY_MOD) == null ? JdyDeployMode.SAAS.name() : (String) map.get(FIELD_DEPLOY_MOD);
        connection.setDeployMode(deployMode);
        connection.setOpenSSL(map.get(FIELD_OPEN_SSL) == null ? false : (Boolean) map.get(FIELD_OPEN_SSL));
        String certFilePath = map.get(FIELD_CERT_FILE_PATH) == null ? "" : (String) map.get(FIELD_CERT_FILE_PATH);
        connection.setCertFilePath(certFilePath);
        return connection;
    }
}
