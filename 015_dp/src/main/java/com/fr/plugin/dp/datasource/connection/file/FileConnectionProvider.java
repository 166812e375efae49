/*
 * Builds a PluginFileClient for a file connection by asking the configuration to create its file
 * accessor and passing that accessor to the client.
 */
package com.fr.plugin.dp.datasource.connection.file;

import com.fr.plugin.dp.datasource.client.file.PluginFileClient;
import com.fr.plugin.dp.datasource.connection.NRdbmsConnectionProvider;

public class FileConnectionProvider implements NRdbmsConnectionProvider<PluginFileClient, FileNRdbmsConnectionConf> {

    @Override
    public PluginFileClient getDPClient(FileNRdbmsConnectionConf connectionConf) {
        return new PluginFileClient(connectionConf.createFileConnectionAccessor());
    }
}
