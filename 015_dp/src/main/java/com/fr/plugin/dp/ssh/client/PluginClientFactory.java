/*
 * Builds a PluginSshClient from the SSH connection saved under the given name.
 */
package com.fr.plugin.dp.ssh.client;

import com.fr.dp.component.infrastructure.connect.shell.CommandClientFactory;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.file.ConnectionConfig;

public class PluginClientFactory {

    public static PluginSshClient createClient(String connectionName) {
        // A stored connection of another type fails this cast with ClassCastException, while a
        // missing name gives null and reaches the check below.
        SSHConnection sshConnection = (SSHConnection) ConnectionConfig.getInstance().getConnection(connectionName);
        if (sshConnection == null) {
            throw new IllegalArgumentException(connectionName + "connection cannot find");
        }
        return new PluginSshClient(CommandClientFactory.createClient(sshConnection));
    }
}
