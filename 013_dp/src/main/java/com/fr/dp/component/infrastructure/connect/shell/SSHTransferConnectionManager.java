/*
 * Flattens an SSHConnection into a string-keyed map and rebuilds it from one for the platform's
 * connection transfer; the four keys written by serializeAttr are the ones deserializeAttr reads,
 * so a rename must change both.
 */
package com.fr.dp.component.infrastructure.connect.shell;

import com.fr.data.impl.Connection;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.transfer.AbstractTransferConnectionManager;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class SSHTransferConnectionManager extends AbstractTransferConnectionManager<SSHConnection> {

    @Override
    public Class<? extends Connection> getConnectionClass() {
        return SSHConnection.class;
    }

    @Override
    public void serializeAttr(Map<String, Object> targetMap, SSHConnection connection) {
        targetMap.put("hostname", connection.getHostname());
        targetMap.put("port", connection.getPort());
        targetMap.put("username", connection.getUsername());
        // The password is copied in whatever form the connection holds it, with no masking or
        // re-encryption here.
        targetMap.put("password", connection.getPassword());
    }

    @Override
    public SSHConnection deserializeAttr(Map<String, Object> sourceMap) {
        SSHConnection sshConnection = new SSHConnection();
        sshConnection.setHostname((String) sourceMap.get("hostname"));
        // The port must be stored as an Integer; any other numeric type in the map fails this
        // cast.
        sshConnection.setPort((Integer) sourceMap.get("port"));
        sshConnection.setUsername((String) sourceMap.get("username"));
        sshConnection.setPassword((String) sourceMap.get("password"));
        return sshConnection;
    }
}
