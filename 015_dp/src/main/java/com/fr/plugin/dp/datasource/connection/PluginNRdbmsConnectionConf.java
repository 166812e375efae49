package com.fr.plugin.dp.datasource.connection;

import com.fr.common.annotations.Open;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;

/**
 * <br>自定义非关系型SQL数据库的连接配置</br>
 *
 */
@Open
public abstract class PluginNRdbmsConnectionConf extends DPNRdbmsConnectionConf {

    /**
     * 返回数据库类型
     *
     * @return 数据库类型
     */
    public abstract String getDPType();

}
