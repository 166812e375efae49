/*
 * Holds the id, API info and detail property of a data-service work item, built directly or
 * through fromEntity from a DataServiceWorkEntity.
 */
package com.fr.dp.service.instance.domain.entity;

import com.fr.dp.property.Property;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;

public class DataServiceTask {

    public String id;

    public APIInfo apiInfo;

    public Property detail;

    public DataServiceTask(String id, APIInfo apiInfo, Property detail) {
        this.id = id;
        this.apiInfo = apiInfo;
        this.detail = detail;
    }


    public String getId() {
        return id;
    }

    public APIInfo getApiInfo() {
        return apiInfo;
    }

    public Property getDetail() {
        return detail;
    }

    /**
     * Takes the values that the entity's three getters return and passes them to the constructor
     * in the same order.
     */
    public static DataServiceTask fromEntity(DataServiceWorkEntity entity) {
        return new DataServiceTask(entity.getId(), entity.getApiInfo(), entity.getDetail());
    }

}
