/*
 * Carries one data-service task between the domain entity and its stored row: id, online flag, API
 * info and fetch detail. One factory copies fields from a DataServiceWorkEntity. The other
 * rebuilds them from a DataServiceTaskPersistEntity read by DataServiceWorkDAO, which turns these
 * objects back into rows when saving.
 */
package com.fr.dp.service.work.domain.dataobject;

import com.fr.dp.property.Property;
import com.fr.dp.property.serializer.JsonDeserializer;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;

/**
 * 定义了数据API发布任务id，是否上线、创建人、创建时间等
 *
 */
public class DataServiceWorkDO {

    // 任务id
    private String id;

    // 发布状态
    private boolean online;

    private APIInfo apiInfo;

    // 取数详情
    private Property detailProperty;

    /**
     * Copies references only, so the APIInfo and Property objects are shared with the entity. A
     * change made through either one shows in both.
     */
    public static DataServiceWorkDO of(DataServiceWorkEntity workEntity) {
        DataServiceWorkDO workDO = new DataServiceWorkDO();
        workDO.setId(workEntity.getId());
        workDO.setOnline(workEntity.isOnline());
        workDO.setApiInfo(workEntity.getApiInfo());
        workDO.setDetailProperty(workEntity.getDetail());
        return workDO;
    }


    public static DataServiceWorkDO of(DataServiceTaskPersistEntity taskEntity) {
        DataServiceWorkDO workDO = new DataServiceWorkDO();
        workDO.setId(taskEntity.getTaskId());
        workDO.setOnline(taskEntity.getOnline());
        // Going through the APIInfo constructor reapplies its content-type rule on every read, so
        // a stored GET row comes back with an empty content type. createTime is not carried over
        // and stays 0, and getTimeout must not return null.
        workDO.setApiInfo(new APIInfo(taskEntity.getRequestMethod(),
                taskEntity.getRequestPath(),
                taskEntity.getRequestContentType(),
                taskEntity.getDescription(),
                taskEntity.getCreator(),
                taskEntity.getTimeout()));
        // The detail column holds the JSON string that DataServiceWorkDAO writes with JsonUtil. It
        // is parsed back into a Property here.
        workDO.setDetailProperty(JsonDeserializer.parseToObject(taskEntity.getTaskDetail(), Property.class));
        return workDO;
    }

    public String getId() {
        return id;
    }

    public boolean isOnline() {
        return online;
    }

    public APIInfo getApiInfo() {
        return apiInfo;
    }

    public Property getDetailProperty() {
        return detailProperty;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setApiInfo(APIInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    public void setDetailProperty(Property detailProperty) {
        this.detailProperty = detailProperty;
    }
}
