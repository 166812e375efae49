/*
 * Adapts a FileDatasourceProvider into a FileDatasource: the constructor hands the provider's type
 * and step arrays to the parent, and the name and client lookups forward to the stored provider.
 */
package com.fr.dp.datasource.ds.plugin.file;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.ds.file.FileDatasource;

/**
 * 基于FileDatasourceProvider的文件数据源
 *
 */
public class PluginFileDatasource extends FileDatasource {

    private final FileDatasourceProvider provider;

    /**
     * 构造函数
     *
     * @param fileDatasourceProvider Provider
     */
    public PluginFileDatasource(FileDatasourceProvider fileDatasourceProvider) {
        // The step arrays are read from the provider only once, here, so a later change in its
        // readAvailable or writeAvailable does not reach this object.
        super(fileDatasourceProvider.dsType(), fileDatasourceProvider.stepClasses(), fileDatasourceProvider.stepTypes());
        this.provider = fileDatasourceProvider;
    }

    /**
     * 数据库名
     *
     * @return 数据库名
     */
    @Override
    public String dsTypeName() {
        return provider.dsTypeName();
    }

    /**
     * 获得dp client
     *
     * @param connName conn name
     * @return DPClient
     */
    @Override
    public DPClient getDPClient(String connName) {
        return provider.getDPClient(connName);
    }

}
