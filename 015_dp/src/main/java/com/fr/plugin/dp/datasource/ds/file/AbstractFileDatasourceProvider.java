/*
 * Base class for file datasource plugins. A subclass supplies the type identifier, the display
 * name, the read and write flags, and the support checks. This class wires those answers into the
 * host's facade and connection objects. Connections all share one FileConnectionProvider.
 * getDPClient turns a stored connection name into a file client through getNRdbmsConnection, and
 * the caller must close that client.
 */
package com.fr.plugin.dp.datasource.ds.file;

import com.fr.common.annotations.Open;
import com.fr.data.impl.Connection;
import com.fr.dp.datasource.ds.plugin.file.FileDatasourceProvider;
import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.file.ConnectionConfig;
import com.fr.plugin.dp.datasource.client.file.PluginFileClient;
import com.fr.plugin.dp.datasource.connection.PluginNRdbmsConnection;
import com.fr.plugin.dp.datasource.connection.file.FileConnectionProvider;
import com.fr.plugin.dp.datasource.connection.file.FileNRdbmsConnectionConf;
import com.fr.plugin.dp.datasource.facade.PluginDatasourceFacade;
import com.fr.stable.fun.mark.API;

/**
 * 文件数据源提供类，开发者一定要继承本类进行实现，而不是FileDatasourceProvider
 *
 */
@API(level = 1)
@Open
public abstract class AbstractFileDatasourceProvider implements FileDatasourceProvider<FileNRdbmsConnectionConf> {

    /**
     * Built once in the constructor; getDatasourceFacade hands out this same instance on every
     * call.
     */
    private final PluginDatasourceFacade pluginDatasourceFacade;

    /**
     * Shared by every PluginNRdbmsConnection that getNRdbmsConnection creates from this provider.
     */
    private final FileConnectionProvider provider = new FileConnectionProvider();

    public AbstractFileDatasourceProvider() {
        // The anonymous facade calls the outer methods on each request instead of storing their
        // results, so it always reports what the subclass answers at that moment.
        pluginDatasourceFacade = new PluginDatasourceFacade() {
            @Override
            public String dsType() {
                return AbstractFileDatasourceProvider.this.dsType();
            }

            @Override
            public boolean isSupport() {
                return AbstractFileDatasourceProvider.this.isSupport();
            }

            @Override
            public void checkSupport() {
                AbstractFileDatasourceProvider.this.checkSupport();
            }
        };
    }

    /**
     * @return 数据源门面
     */
    @Override
    public final DatasourceFacade getDatasourceFacade() {
        return pluginDatasourceFacade;
    }


    /**
     * 数据源类型，每个数据源提供类均需要提供一种类型标识(全局唯一)，以便识别
     *
     * @return 数据源类型
     */
    public abstract String dsType();

    /**
     * 数据源类型名称，不唯一，仅仅提供给前端显示使用。
     *
     * @return 数据源类型名称
     */
    public abstract String dsTypeName();

    /**
     * 是否支持读取数据
     *
     * @return 是否支持
     */
    public abstract boolean readAvailable();

    /**
     * 是否支持写入数据
     *
     * @return 是否支持
     */
    public abstract boolean writeAvailable();

    /**
     * @return 判断是否支持该引擎
     */
    public abstract boolean isSupport();

    /**
     * 判断是否支持该引擎、如果不支持，则抛出异常
     */
    public abstract void checkSupport();

    /**
     * Each call wraps the given config in a new connection object, but all of them use the same
     * provider field.
     */
    @Override
    public PluginNRdbmsConnection<PluginFileClient, FileNRdbmsConnectionConf> getNRdbmsConnection(FileNRdbmsConnectionConf connectionConf){
        return new PluginNRdbmsConnection<PluginFileClient, FileNRdbmsConnectionConf>(provider,connectionConf);
    }

    /**
     * 返回 DPClient，调用者需要自己关闭连接
     * @param connName 已经存储的的FileName
     * @return 文件客户端
     */
    @Override
    public PluginFileClient getDPClient(String connName){
        Connection connectionConf = ConnectionConfig.getInstance().getConnection(connName);
        // The connection stored under connName must be a FileNRdbmsConnectionConf; any other
        // Connection type fails this cast with ClassCastException.
        return getNRdbmsConnection((FileNRdbmsConnectionConf) connectionConf).getDPClient();
    }
}
