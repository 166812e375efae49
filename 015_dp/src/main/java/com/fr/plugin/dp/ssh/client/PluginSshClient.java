/*
 * Wraps the host's command client so plugins can run shell commands and choose the ClientOsType
 * templates that match the remote system. Closing this wrapper closes the wrapped client, so it
 * suits try-with-resources.
 */
package com.fr.plugin.dp.ssh.client;

import com.fr.dp.component.infrastructure.connect.shell.CommandClient;
import com.fr.plugin.dp.ssh.ClientOsType;

public class PluginSshClient implements AutoCloseable {
    private final CommandClient client;

    public PluginSshClient(CommandClient client) {
        this.client = client;
    }

    /**
     * Maps the host's OS enum onto ClientOsType. Any value other than the two known families
     * throws UnsupportedOperationException.
     */
    public ClientOsType getClientOsType() {
        switch (client.getOsType()) {
            case WINDOWS:
                return ClientOsType.WINDOWS;
            case LINUX_OR_MAC:
                return ClientOsType.LINUX_OR_MAC;
            default:
                throw new UnsupportedOperationException("client os type is not supported");
        }
    }

    public String execCmd(String cmd) {
        return client.execCmd(cmd);
    }

    @Override
    public void close() throws Exception {
        client.close();
    }
}
