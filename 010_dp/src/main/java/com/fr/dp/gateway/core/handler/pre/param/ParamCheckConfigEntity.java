/*
 * Jackson-bound settings for the parameter check: the API's declared parameters, a default page
 * size and a maximum number of returned rows. The JSON properties are bound through the annotated
 * constructor, and each field can also be replaced through its setter.
 */
package com.fr.dp.gateway.core.handler.pre.param;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.dp.property.param.DataServiceParam;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ParamCheckConfigEntity implements HandlerConfigEntity {

    private List<DataServiceParam> apiParams;
    private long defaultPageSize;
    private int returnDataMaxCount;

    @JsonCreator
    public ParamCheckConfigEntity(@JsonProperty("apiParams") List<DataServiceParam> apiParams,
                                  @JsonProperty("defaultPageSize") long defaultPageSize,
                                  @JsonProperty("returnDataMaxCount") int returnDataMaxCount) {
        // The list reference is stored as passed in.
        this.apiParams = apiParams;
        this.defaultPageSize = defaultPageSize;
        this.returnDataMaxCount = returnDataMaxCount;
    }

    public List<DataServiceParam> getApiParams() {
        return apiParams;
    }

    public void setApiParams(List<DataServiceParam> apiParams) {
        this.apiParams = apiParams;
    }

    public long getDefaultPageSize() {
        return defaultPageSize;
    }

    public void setDefaultPageSize(long defaultPageSize) {
        this.defaultPageSize = defaultPageSize;
    }

    public int getReturnDataMaxCount() {
        return returnDataMaxCount;
    }

    public void setReturnDataMaxCount(int returnDataMaxCount) {
        this.returnDataMaxCount = returnDataMaxCount;
    }

}
