/*
 * Lists the platform's server data sets from TableDataConfig, either as name-and-type beans or as
 * a set of names.
 */
package com.fr.decision.webservice.v10.datasource.dataset;

import com.fr.base.TableData;
import com.fr.decision.webservice.bean.dataset.ServerDataSetBean;
import com.fr.file.TableDataConfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 平台配置的服务器数据集; 与数据连接一样, 不区分用户
 */
public class ServerDataSetService {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    private static final ServerDataSetService INSTANCE = new ServerDataSetService();

    private ServerDataSetService() {
    }

    public static ServerDataSetService getInstance() {
        return INSTANCE;
    }

    /**
     * @return 该用户可以使用的服务器数据集
     */
    public List<ServerDataSetBean> getAllDataSets(String userId) {
        // The user id is not used. Each entry's type is its TableData's class name, or null when
        // the value is null.
        List<ServerDataSetBean> result = new ArrayList<>();
        for (Map.Entry<String, TableData> entry : TableDataConfig.getInstance().getTableDatas().entrySet()) {
            result.add(new ServerDataSetBean(entry.getKey(), entry.getValue() == null ? null : entry.getValue().getClass().getName()));
        }
        return result;
    }

    /**
     * @return 该用户可以使用的服务器数据集名称
     */
    public Set<String> getServerDataSetNames(String username) {
        // The username is not used; LinkedHashSet keeps the map's key order.
        return new LinkedHashSet<>(TableDataConfig.getInstance().getTableDatas().keySet());
    }
}
