/*
 * Flattens an FTPConnection into a string-keyed map and rebuilds one from such a map, so its seven
 * attributes can pass through AbstractTransferConnectionManager.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.Connection;
import com.fr.dp.connect.ftp.FTPConnection;
import com.fr.dp.transfer.AbstractTransferConnectionManager;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class FTPTransferConnectionManager extends AbstractTransferConnectionManager<FTPConnection> {

    @Override
    public Class<? extends Connection> getConnectionClass() {
        return FTPConnection.class;
    }

    @Override
    public void serializeAttr(Map<String, Object> map, FTPConnection connection) {
        map.put("type", connection.getType());
        map.put("hostname", connection.getHostname());
        map.put("port", connection.getPort());
        map.put("username", connection.getUsername());
        // The password goes in exactly as getPassword returns it, unmasked, so deserializeAttr can
        // restore the same value.
        map.put("password", connection.getPassword());
        map.put("mode", connection.getMode());
        map.put("encoding", connection.getEncoding());
    }

    @Override
    public FTPConnection deserializeAttr(Map<String, Object> map) {
        FTPConnection ftpConnection = new FTPConnection();
        ftpConnection.setType((String) map.get("type"));
        ftpConnection.setHostname((String) map.get("hostname"));
        // The port must be stored as an Integer, and every key must match those written by
        // serializeAttr; otherwise the casts fail or yield null.
        ftpConnection.setPort((Integer) map.get("port"));
        ftpConnection.setUsername((String) map.get("username"));
        ftpConnection.setPassword((String) map.get("password"));
        ftpConnection.setMode((String) map.get("mode"));
        ftpConnection.setEncoding((String) map.get("encoding"));
        return ftpConnection;
    }

}
