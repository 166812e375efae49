package com.fr.dp.service.work.domain.repository;

import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;

import java.util.List;
import java.util.Set;

/**
 * 数据任务仓库
 *
 */
public interface DataServiceWorkRepository {

    /**
     * 根据数据任务Id获取实体对象
     *
     * @param dataServiceWorkId 数据任务Id
     * @return 数据任务实体对象
     */
    DataServiceWorkEntity get(String dataServiceWorkId);

    /**
     * 根据数据任务Path获取实体对象列表；若为空则返回空列表
     *
     * @param dataServiceWorkPath 数据任务请求路径
     * @return 数据任务实体对象列表
     */
    List<DataServiceWorkEntity> getByPath(String dataServiceWorkPath);

    /**
     * 获取全部数据任务实体列表
     *
     * @return 查询到的数据任务实体列表
     */
    List<DataServiceWorkEntity> getAll();

    /**
     * 保存数据任务
     *
     * @param dataServiceWork 待添加的数据任务
     */
    void save(DataServiceWorkEntity dataServiceWork);

    /**
     * 更新数据任务上/下线状态
     *
     * @param dataServiceWorkId  数据任务Id
     * @param dataServiceOnlineStatus 上/下线状态
     */
    void updateOnlineStatus(String dataServiceWorkId, boolean dataServiceOnlineStatus);

    /**
     * 数据任务是否已经上线
     *
     * @param dataServiceWorkId 数据发布任务Id
     * @return 是否已经上线
     */
    boolean isOnline(String dataServiceWorkId);

    /**
     * 删除数据任务
     *
     * @param dataServiceWorkId 数据任务Id
     */
    void delete(String dataServiceWorkId);

    /**
     * 获取数据任务配置
     *
     * @param distinctAppIds 所有全局唯一的appID
     * @return 对应的数据任务
     */
    List<DataServiceWorkEntity> getWorks(Set<String> distinctAppIds);

    /**
     * 获取已上线的数据发布任务appID
     *
     * @param appIds 待查询的appIds
     * @return 已上线AppId列表
     */
    List<String> getAppIdsOnline(Set<String> appIds);
}
