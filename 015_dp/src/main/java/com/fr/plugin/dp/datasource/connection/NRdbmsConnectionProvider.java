/*
 * Factory contract that builds a DPClient of type T from a plugin non-relational connection
 * configuration of type E.
 */
package com.fr.plugin.dp.datasource.connection;

import com.fr.common.annotations.Open;
import com.fr.dp.datasource.client.DPClient;

/**
 * <br>自定义非关系型SQL数据库的DPClient</br>
 *
 */
@Open
public interface NRdbmsConnectionProvider<T extends DPClient, E extends PluginNRdbmsConnectionConf> {
    T getDPClient(E conf);
}
