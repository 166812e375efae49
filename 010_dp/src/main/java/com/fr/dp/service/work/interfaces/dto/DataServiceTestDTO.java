/*
 * Carries the API test info, a Property detail and a map of request parameters for a data service
 * test.
 */
package com.fr.dp.service.work.interfaces.dto;

import com.fr.dp.property.Property;
import com.fr.dp.property.serializer.PropertyDeserializer;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Map;

public class DataServiceTestDTO {

    private APITestInfoDTO apiInfo;

    /**
     * Jackson reads this field through PropertyDeserializer instead of its default bean mapping.
     */
    @JsonDeserialize(using = PropertyDeserializer.class)
    private Property detail;

    /**
     * Parameter names mapped to untyped values as Jackson produces them.
     */
    private Map<String, Object> requestParam;

    public APITestInfoDTO getApiInfo() {
        return apiInfo;
    }

    public void setApiInfo(APITestInfoDTO apiInfo) {
        this.apiInfo = apiInfo;
    }

    public Property getDetail() {
        return detail;
    }

    public void setDetail(Property detail) {
        this.detail = detail;
    }

    public Map<String, Object> getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(Map<String, Object> requestParam) {
        this.requestParam = requestParam;
    }
}
