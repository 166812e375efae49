/*
 * Chooses the client. When SSHConfig enables local execution and the connection has no hostname,
 * commands run locally. Otherwise, including when local mode is off, an SSH client is built.
 */
package com.fr.dp.component.infrastructure.connect.shell;

import com.fr.dp.component.infrastructure.connect.shell.config.SSHConfig;
import com.fr.dp.connect.shell.SSHConnection;
import com.fr.dp.util.StringUtils;

public class CommandClientFactory {

    public static CommandClient createClient(SSHConnection connection) {
        if (SSHConfig.getInstance().getEnableLocal() && StringUtils.isEmpty(connection.getHostname())) {
            return new LocalCommandClient(connection);
        }
        return new SSHClient(connection);
    }
}
