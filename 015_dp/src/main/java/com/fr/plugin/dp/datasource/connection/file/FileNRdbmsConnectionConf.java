/*
 * Abstract configuration for file data sources: each subclass names its type and creates the
 * accessor provider that FileConnectionProvider wraps in a client.
 */
package com.fr.plugin.dp.datasource.connection.file;

import com.fr.common.annotations.Open;
import com.fr.plugin.dp.datasource.client.file.AbstractFileAccessorProvider;
import com.fr.plugin.dp.datasource.connection.PluginNRdbmsConnectionConf;

@Open
public abstract class FileNRdbmsConnectionConf extends PluginNRdbmsConnectionConf {

    @Override
    public abstract String getDPType();

    public abstract AbstractFileAccessorProvider createFileConnectionAccessor();
}
