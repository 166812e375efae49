/*
 * Serialises a LocalFileConnection to a single "path" map entry and back, running
 * PathUtil.checkPathSpan on the incoming path before it is set.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.Connection;
import com.fr.dp.connect.file.LocalFileConnection;
import com.fr.dp.transfer.AbstractTransferConnectionManager;
import com.fr.dp.util.PathUtil;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class LocalFileTransferConnectionManager extends AbstractTransferConnectionManager<LocalFileConnection> {

    @Override
    public Class<? extends Connection> getConnectionClass() {
        return LocalFileConnection.class;
    }

    @Override
    public void serializeAttr(Map<String, Object> map, LocalFileConnection connection) {
        map.put("path", connection.getPath());
    }

    @Override
    public LocalFileConnection deserializeAttr(Map<String, Object> map) {
        LocalFileConnection localFileConnection = new LocalFileConnection();
        String path = (String) map.get("path");
        // The path is checked before the connection receives it, so an imported map faces the same
        // check as the processor's JSON input.
        PathUtil.checkPathSpan(path);
        localFileConnection.setPath((String) map.get("path"));
        return localFileConnection;
    }
}
