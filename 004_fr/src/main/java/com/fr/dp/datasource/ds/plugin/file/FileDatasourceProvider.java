/*
 * Contract for a datasource plugin that is read and written through whole files. It supplies
 * connections built from a configuration and a DPClient per connection name. It also supplies
 * default step types and step classes derived from readAvailable and writeAvailable, which
 * PluginFileDatasource passes on to FileDatasource.
 */
package com.fr.dp.datasource.ds.plugin.file;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.plugin.DatasourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用全文件方式读写的数据库定制化provider
 * <br/>
 * xml标签 FileDatasourceProvider
 * <br/>
 */
public interface FileDatasourceProvider<E extends DPNRdbmsConnectionConf> extends DatasourceProvider {

    String XML_TAG = "FileDatasourceProvider";
    int CURRENT_LEVEL = 1;

    /**
     * 根据连接配置获得非关系型连接
     *
     * @param connectionConf 连接配置
     * @return 结果
     */
    DPNRdbmsConnection getNRdbmsConnection(E connectionConf);

    /**
     * 支持的类型
     *
     * @return reader或者writer
     */
    default PluginType[] stepTypes() {
        // The reader is checked before the writer, so that order holds in the result: read only
        // gives [READER], and neither gives an empty array, never null.
        List<PluginType> pluginTypes = new ArrayList<>();
        if (readAvailable()) {
            pluginTypes.add(PluginType.READER);
        }
        if (writeAvailable()) {
            pluginTypes.add(PluginType.WRITER);
        }

        return pluginTypes.toArray(new PluginType[0]);
    }

    default String[] stepClasses() {
        List<String> stepClasses = new ArrayList<>();
        // Built under the same checks and in the same order as stepTypes, so index i here names
        // the class for index i there; the class names are plain strings, so the compiler does not
        // check them.
        if (readAvailable()) {
            stepClasses.add("com.fr.dp.datasource.di.reader.plugin.PluginFileReader");
        }
        if (writeAvailable()) {
            stepClasses.add("com.fr.dp.datasource.di.writer.plugin.PluginFileWriter");
        }
        return stepClasses.toArray(new String[0]);
    }


    /**
     * 获得dp client用来请求数据库
     *
     * @param connName conn name
     * @return DPClient
     */
    DPClient getDPClient(String connName);

}
