/*
 * Fills a Configuration with the fixed settings a StarRocks Stream Load needs and bundles the
 * request parameters into load_props. setExtParams must run before setProps, because setProps only
 * adds enclose and escape after setExtParams has set column_quote and escape_char. Both the loader
 * and the stream load writer read these keys from the same configuration.
 */
package com.fr.dp.datasource.loader;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.StarRocksDatasource;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * StarRocks Stream Load 的工具类
 */
public class StarRocksStreamLoadHelper {

    /**
     * 设置Stream Load 所需要的配置信息
     */
    public static void setLoadDefaultParams(final String connName, final Configuration configuration) {

        configuration.set("column_separator", "\\x01");

        configuration.set("row_delimiter", "\\x02");

        configuration.set("NULL_CHAR", "\\N");

        //加上表名，标识更详细
        configuration.set("label_prefix", configuration.get("table") + "-");
        //设置导入数据格式
        configuration.set("format", "csv");
        configuration.set("empty_str_need_escape", Boolean.TRUE);
        // 输出目录
        configuration.set("output_dir", "stream_load_http");
        //设置特殊的配置信息
        setExtParams(connName, configuration);

        // 设置StreamLoad 的请求参数
        setProps(configuration);
    }

    /**
     * 多个配置信息合并成一个
     * @param configuration 原始配置文件
     */
    private static void setProps(final Configuration configuration) {
        Map<String, String> props = new HashMap<>();
        props.put("column_separator", configuration.getString("column_separator"));
        props.put("row_delimiter", configuration.getString("row_delimiter"));
        props.put("format", configuration.getString("format"));
        // enclose copies column_quote, but escape gets a fixed value rather than the escape_char
        // setting.
        if (configuration.get("column_quote")!=null) {
            props.put("enclose", configuration.getString("column_quote"));
        }
        if (configuration.get("escape_char")!=null) {
            props.put("escape", "\\\\");
        }
        configuration.set("load_props", props);
    }


    private static void setExtParams(final String connName, final Configuration configuration) {

        final RdbmsDatasource datasource = DPConnectionPool.getRdbmsConnection(connName).getDatasource();
        if (datasource instanceof StarRocksDatasource) {
            final StarRocksDatasource starRocksDatasource = (StarRocksDatasource) datasource;
            // Quote and escape settings are only added when this connection's StarRocks supports
            // enclose in Stream Load.
            if (starRocksDatasource.isStreamLoadSupportEnclose(connName)) {
                configuration.set("column_quote", "'");
                configuration.set("escape_char", "\\");
            }
        } else {
            throw new IllegalArgumentException("The database is not StarRocks");
        }
    }

}
