/*
 * Converts a PublicDatasetConnection to a string-keyed map and back for the transfer layer. Both
 * directions use the keys host, port, username, password, url and max_wait.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.Connection;
import com.fr.dp.transfer.AbstractTransferConnectionManager;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

/**
 * connection包含host、port、用户名、密码、url，以及获取数据时的等待时间
 */
@Component
public class PublicDatasetConnectionManager extends AbstractTransferConnectionManager<PublicDatasetConnection> {

    @Override
    public Class<? extends Connection> getConnectionClass() {
        return PublicDatasetConnection.class;
    }

    @Override
    public void serializeAttr(Map<String, Object> map, PublicDatasetConnection connection) {
        map.put("host", connection.getHost());
        map.put("port", connection.getPort());
        map.put("username", connection.getUsername());
        // The password is written as stored, not masked, so the round trip restores the same
        // value.
        map.put("password", connection.getPassword());
        map.put("url", connection.getUrl());
        map.put("max_wait", connection.getMaxWait());
    }

    @Override
    public PublicDatasetConnection deserializeAttr(Map<String, Object> map) {
        PublicDatasetConnection publicDatasetConnection = new PublicDatasetConnection();
        publicDatasetConnection.setHost((String) map.get("host"));
        // The port is cast to String here, matching the string comparison the processor applies to
        // it.
        publicDatasetConnection.setPort((String) map.get("port"));
        publicDatasetConnection.setUsername((String) map.get("username"));
        publicDatasetConnection.setPassword((String) map.get("password"));
        publicDatasetConnection.setUrl((String) map.get("url"));
        // max_wait is read as an Integer and widened to long. When the key is absent, the setter
        // is skipped and the new object keeps its default wait.
        Integer maxWait = (Integer) map.get("max_wait");
        if (maxWait != null) {
            publicDatasetConnection.setMaxWait(maxWait.longValue());
        }
        return publicDatasetConnection;
    }
}
